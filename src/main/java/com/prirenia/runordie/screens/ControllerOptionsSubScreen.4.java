package com.prirenia.runordie.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.prirenia.runordie.RunOrDieGame;

/**
 * Options sub-screen that builds and animates the dialog for viewing and rebinding the game keys,
 * and drives it from the keyboard.
 */
public class ControllerOptionsSubScreen implements SubScreenInterface {

    /**
     * Set to false when the dialog is pulled away; while true, the slide-in callback also lines
     * the dialog arrows up beside noImage.
     */
    private boolean videoDiaActive = false;

    private Actor selectedButtonDiaItem;
    /**
     * Cleared when a dialog starts sliding in and set again only by the pull-away callback.
     */
    private boolean safeToDia = true;

    private RunOrDieGame game;
    private MenuScreen menuScreen;

    private Stage dialogStage;

    private BitmapFont fontToUse;
    private TextButton.TextButtonStyle textButtonStyle;
    private boolean keyboardSelected;
    private Sprite arrowLeftSide;
    private Sprite arrowRightSide;
    private Image okImage;

    /**
     * While true, the next key pressed in the dialog becomes the binding for gettingKeyType
     * instead of moving the selection.
     */
    private boolean gettingKey = false;
    private RunOrDieGame.GameKeys gettingKeyType;
    //Buttons showing the current binding of each game key
    private TextButton jumpButton;
    private TextButton slideButton;
    private TextButton upperSkillButton;
    private TextButton bottomSkillButton;
    private TextButton startButton;
    private TextButton quickStartButton;
    private Dialog buttonDialog;

    private Image diaSelectorNP;
    private Vector2 diaSelectorSize;
    private Vector2 diaSelectorPosition;
    private Image arrowLeftSideForDia;
    private Image arrowRightSideForDia;
    private Image noImage;

    private void createButtonDialog(){
        //Create nPatch that will actually use
        NinePatch tmpDialogBackground = new NinePatch(game.getAtlasForMenu().findRegion("9patch"), 45, 45, 45, 45);
        NinePatchDrawable tmpDialogBackgroundDrawable = new NinePatchDrawable(tmpDialogBackground);
        Window.WindowStyle windowStyle;
        windowStyle = new Window.WindowStyle(fontToUse, Color.WHITE, tmpDialogBackgroundDrawable);

        //This is the listener used for the keyboard
        InputListener keyboardListener;
        buttonDialog = new Dialog("", windowStyle);

        //The white np
        NinePatch whiteNP;
        whiteNP = new NinePatch(game.getAtlasForRenderer().findRegion("1pxWhite"));
        new NinePatchDrawable(whiteNP);

        okImage = new Image(game.getAtlasForMenu().findRegion("OK"));
        // The width is fixed at 75 and the height keeps the region's ratio: a 150x100 region
        // becomes 75x50.
        okImage.setSize(75f, 75f * (okImage.getHeight() / okImage.getWidth()));
        Sprite tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        arrowLeftSideForDia = new Image(tmpArrow);
        // The arrow is as tall as the OK image, with its width taken from arrowLeftSide's ratio,
        // so arrowLeftSide must already be set before this method runs.
        arrowLeftSideForDia.setSize(okImage.getHeight() * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight()), okImage.getHeight());

        tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        tmpArrow.flip(true,false);
        arrowRightSideForDia = new Image(tmpArrow);
        // This uses arrowRightSide's ratio, so that sprite must also be set before this runs.
        arrowRightSideForDia.setSize(okImage.getHeight() * (arrowRightSide.getWidth() / arrowRightSide.getHeight()), okImage.getHeight());

        Label.LabelStyle labelStyle = new Label.LabelStyle(fontToUse,Color.WHITE);
        Label jumpLabel = new Label("Jump:", labelStyle);
        Label slideLabel = new Label("Slide:", labelStyle);
        Label upperSkillLabel = new Label("First Skill:",labelStyle);
        Label bottomSkillLabel = new Label("Second Skill:", labelStyle);
        Label startLabel = new Label("Start:",labelStyle);
        Label quickStartLabel = new Label("Quick Start:",labelStyle);

        jumpButton = new TextButton(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.JUMP)), textButtonStyle);
        slideButton = new TextButton(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE)), textButtonStyle);
        upperSkillButton = new TextButton(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1)), textButtonStyle);
        bottomSkillButton = new TextButton(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2)), textButtonStyle);
        startButton = new TextButton(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.START)), textButtonStyle);
        quickStartButton = new TextButton(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)), textButtonStyle);

        // Clearing first lets the dialog be rebuilt without stacking a second copy of the rows.
        buttonDialog.clear();

        // The selector is added before the table cells, so it is drawn beneath them and shows as a
        // frame behind the selected item.
        buttonDialog.addActor(diaSelectorNP);

        buttonDialog.add(jumpLabel).expandX().right().padTop(30f);
        buttonDialog.add(jumpButton).width(200f).left().padRight(30f).padTop(30f);
        buttonDialog.add(upperSkillLabel).expandX().right().padTop(30f);
        buttonDialog.add(upperSkillButton).width(200f).left().padTop(30f);

        buttonDialog.row();
        buttonDialog.add(slideLabel).expandX().right();
        buttonDialog.add(slideButton).width(200f).left();
        buttonDialog.add(bottomSkillLabel).expandX().right();
        buttonDialog.add(bottomSkillButton).width(200f).left();

        buttonDialog.row();
        buttonDialog.add(startLabel).expandX().right();
        buttonDialog.add(startButton).width(200f).left();
        buttonDialog.add(quickStartLabel).expandX().right();
        buttonDialog.add(quickStartButton).width(200f).left().padRight(30f);

        buttonDialog.row();

        // colspan(4) centres OK under all four columns of the label/button rows.
        buttonDialog.add(okImage).size(okImage.getWidth(), okImage.getHeight()).center().colspan(4).padBottom(20f);
        buttonDialog.center();

        //set bg of buttonDialog
        buttonDialog.setBackground(tmpDialogBackgroundDrawable);
        buttonDialog.setKeepWithinStage(false);
        //Making sure that the buttonDialog is visible
        buttonDialog.setVisible(true);


        // OK is the starting selection. Its position is read before the table has been laid out,
        // so the frame is placed again once the slide-in has finished.
        selectedButtonDiaItem = okImage;
        //frame the selected item with the selector
        diaSelectorSize.set(selectedButtonDiaItem.getWidth() * 1.1f, selectedButtonDiaItem.getHeight() * 1.25f);
        diaSelectorPosition.set(selectedButtonDiaItem.getX() - (selectedButtonDiaItem.getWidth() * 0.05f), selectedButtonDiaItem.getY() - (selectedButtonDiaItem.getHeight() * 0.125f));
        diaSelectorNP.setSize(diaSelectorSize.x, diaSelectorSize.y);
        diaSelectorNP.setPosition(diaSelectorPosition.x, diaSelectorPosition.y);

        keyboardListener = new InputListener(){
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Capture mode accepts any key, navigation keys included. It returns before the
                // navigation checks so the captured key does not also move the selection.
                if(gettingKey){
                    //store the pressed key as the new binding
                    game.keyBindings.put(gettingKeyType,
                            keycode);
                    gettingKey = false;
                    enableAllTheButtons();
                    if(gettingKeyType.equals(RunOrDieGame.GameKeys.JUMP)){
                        jumpButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.JUMP)));
                    }else if(gettingKeyType.equals(RunOrDieGame.GameKeys.SLIDE)){
                        slideButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE)));
                    }else if(gettingKeyType.equals(RunOrDieGame.GameKeys.SLOT1)){
                        upperSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1)));
                    }else if(gettingKeyType.equals(RunOrDieGame.GameKeys.SLOT2)){
                        bottomSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2)));
                    }else if(gettingKeyType.equals(RunOrDieGame.GameKeys.START)){
                        startButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.START)));
                    }else if(gettingKeyType.equals(RunOrDieGame.GameKeys.QUICKSTART)){
                        quickStartButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)));
                    }
                    // The whole map is saved as its toString form, so whatever reads "keyBindings"
                    // back must parse that format.
                    game.prefs.putString("keyBindings",game.keyBindings.toString());
                    //flush changes
                    game.flushPrefs();
                    return super.keyDown(event, keycode);
                }

                //recognizes all the keys we care about
                if(keycode == Input.Keys.UP || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.JUMP) || keycode == 10020){
                    if(selectedButtonDiaItem == okImage){
                        setDiaMouseOver(startButton);
                    }else if(selectedButtonDiaItem == startButton){
                        setDiaMouseOver(slideButton);
                    }else if(selectedButtonDiaItem == slideButton){
                        setDiaMouseOver(jumpButton);
                    }else if(selectedButtonDiaItem == quickStartButton){
                        setDiaMouseOver(bottomSkillButton);
                    }else if(selectedButtonDiaItem == bottomSkillButton){
                        setDiaMouseOver(upperSkillButton);
                    }else if(selectedButtonDiaItem == jumpButton || selectedButtonDiaItem == upperSkillButton){
                        setDiaMouseOver(okImage);
                    }
                }else if(keycode == Input.Keys.DOWN || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE) || keycode == 10030){
                    if(selectedButtonDiaItem == okImage){
                        setDiaMouseOver(jumpButton);
                    }else if(selectedButtonDiaItem == startButton || selectedButtonDiaItem == quickStartButton){
                        setDiaMouseOver(okImage);
                    }else if(selectedButtonDiaItem == slideButton){
                        setDiaMouseOver(startButton);
                    }else if(selectedButtonDiaItem == bottomSkillButton){
                        setDiaMouseOver(quickStartButton);
                    }else if(selectedButtonDiaItem == upperSkillButton){
                        setDiaMouseOver(bottomSkillButton);
                    }else if(selectedButtonDiaItem == jumpButton ){
                        setDiaMouseOver(slideButton);
                    }
                }else if(keycode == Input.Keys.LEFT || keycode == 10040){
                    if(selectedButtonDiaItem == quickStartButton){
                        setDiaMouseOver(startButton);
                    }else if(selectedButtonDiaItem == bottomSkillButton){
                        setDiaMouseOver(slideButton);
                    }else if(selectedButtonDiaItem == upperSkillButton){
                        setDiaMouseOver(jumpButton);
                    }
                }else if(keycode == Input.Keys.RIGHT || keycode == 10050){
                    if(selectedButtonDiaItem == startButton){
                        setDiaMouseOver(quickStartButton);
                    }else if(selectedButtonDiaItem == slideButton){
                        setDiaMouseOver(bottomSkillButton);
                    }else if(selectedButtonDiaItem == jumpButton){
                        setDiaMouseOver(upperSkillButton);
                    }
                }else if(keycode == Input.Keys.ENTER || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1) || keycode == 10000){
                    click(selectedButtonDiaItem);
                }else if(keycode == Input.Keys.ESCAPE || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2) || keycode == 10001 || keycode ==  Input.Keys.BACK){
                    if(selectedButtonDiaItem.equals(okImage)){
                        click(selectedButtonDiaItem);
                    }else{
                        setDiaMouseOver(okImage);
                    }
                }
                return super.keyDown(event, keycode);
            }

            private void setDiaMouseOver(Actor menuItem){
                selectedButtonDiaItem = menuItem;
                //frame the selected item with the selector
                diaSelectorSize.set(menuItem.getWidth() * 1.1f, menuItem.getHeight() * 1.25f);
                diaSelectorPosition.set(menuItem.getX() - (menuItem.getWidth() * 0.05f), menuItem.getY() - (menuItem.getHeight() * 0.125f));
                diaSelectorNP.setSize(diaSelectorSize.x, diaSelectorSize.y);
                diaSelectorNP.setPosition(diaSelectorPosition.x, diaSelectorPosition.y);
            }
        };

        buttonDialog.addListener(keyboardListener);

        //OK closes the dialog
        okImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pullDialogFromScreen(buttonDialog);
                menuScreen.restoreFocus();
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

            }
        });

        // When no keyboard is in use, the button labels are replaced with the controller binding
        // names.
        if (!keyboardSelected){
            //This is what we are drawing on buttons for controllers
            jumpButton.setText(game.getBindingName(RunOrDieGame.GameKeys.JUMP));
            slideButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLIDE));
            upperSkillButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLOT1));
            bottomSkillButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLOT2));
            startButton.setText(game.getBindingName(RunOrDieGame.GameKeys.START));
            quickStartButton.setText(game.getBindingName(RunOrDieGame.GameKeys.QUICKSTART));
        }

    }
    /**
     * comeIn selects the slide-in animation. When it is false, the dialog is shown in place with
     * no tween and no re-framing of the selector.
     */
    private void pushDialogToScreen(boolean comeIn, final Dialog dialog){
        safeToDia = false;
        if(comeIn) {
            Timeline tmpTimeline;
            tmpTimeline = Timeline.createSequence();
            tmpTimeline.beginParallel()
                    .beginSequence().end()
                    .beginSequence()
                    .push(Tween.set(dialog, 1).target(-dialog.getHeight()))
                    .push(Tween.to(dialog, 1, 1f).target(Gdx.graphics.getHeight() / 2.5f - (dialog.getHeight() / 2)))
                    .end()
                    .start(game.getTweenManagerAllTime());
            // The 1-second delay matches the slide-in, so the selector and arrows are placed using
            // the laid-out positions of the settled dialog.
            Tween.call(new TweenCallback(){
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    //frame the selected item with the selector
                    diaSelectorSize.set(selectedButtonDiaItem.getWidth() * 1.1f, selectedButtonDiaItem.getHeight() * 1.25f);
                    diaSelectorPosition.set(selectedButtonDiaItem.getX() - (selectedButtonDiaItem.getWidth() * 0.05f), selectedButtonDiaItem.getY() - (selectedButtonDiaItem.getHeight() * 0.125f));
                    diaSelectorNP.setSize(diaSelectorSize.x, diaSelectorSize.y);
                    diaSelectorNP.setPosition(diaSelectorPosition.x, diaSelectorPosition.y);
                    if(videoDiaActive){
                        arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());
                        arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
                    }
                }
            }).delay(1f).start(game.getTweenManagerAllTime());

        }

        // The dialog is shown straight away in both cases; the tween only moves it while it is
        // already on the stage.
        dialog.show(dialogStage);
    }

    /**
     * Input to the dialog is switched off first, so no keys reach it while it is sliding away.
     */
    private void pullDialogFromScreen(final Dialog dialog){
        deactivateControllerListener();
        videoDiaActive = false;
        menuScreen.setDiaActive(false);
        Timeline tmpTimeline;
        tmpTimeline = Timeline.createSequence();
        // The type-0 tween and the slide off screen run in parallel. The dialog is removed from
        // the stage, and safeToDia set again, only in the callback.
        tmpTimeline.beginParallel()
                .beginSequence().push(Tween.to(dialog, 0, 0.8f).target(0)).end()
                .beginSequence().push(Tween.to(dialog, 1, 1f).target(-dialog.getHeight())).end()
                .beginSequence().setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                dialog.remove();
                safeToDia = true;
            }
        }).end()
        .start(game.getTweenManagerAllTime())
        ;
        menuScreen.restoreFocus();
    }
}
