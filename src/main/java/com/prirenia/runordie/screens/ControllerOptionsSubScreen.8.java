package com.prirenia.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.prirenia.runordie.RunOrDieGame;

public class ControllerOptionsSubScreen implements SubScreenInterface{

    /** Reference to the game. */
    private RunOrDieGame game;
    /** The currently selected Actor. Used to attach the selector graphic. */
    private Actor selectedItem;

    private Image selectedDiaItem;
    private Image noImage;
    private Image yesImage;

    private Image arrowLeftSideForDia;

    private Image arrowRightSideForDia;

    private Label videoSettingsTextLabel;
    private StringBuilder videoSettingsCountdown = new StringBuilder("Would you like to keep those Settings? 5.00");
    /** The font used for menu text elements. */
    private BitmapFont fontToUse;
    private TextButton quickStartButton;
    private Image quickStartDefaultToggle;

    private TextButton slideButton;
    private TextButton jumpButton;
    private TextButton upperSkillButton;
    private TextButton bottomSkillButton;
    private TextButton startButton;
    private Image controlsImage;


    private Dialog videoSettingsDialog;

    private int newWidth, newHeight;

    private boolean newFullscreen, newVsync, newBorderless;
    private boolean newMuteDialogSound, newQuickStartDefault;
    private boolean loadingAtlases;
    private boolean newLowVRAM;

    private Image vSyncToggle;
    private Image borderlessToggle;

    private Image lowVRAMToggle;

    private Image dialogSFXToggle;


    private Image windowedFullscreenToggle;


    private Image screenFlashToggle;

    private Slider musicVolumeSlider;
    private Slider soundVolumeSlider;


    private Image colorPicker;

    private Slider redSlider;
    private Slider greenSlider;
    private Slider blueSlider;
    private Slider alphaSlider;

    private CheckBox musicMuteCheckbox;
    private CheckBox soundMuteCheckbox;

    private Sprite arrowLeftSide;

    private Sprite arrowRightSide;

    private TextButton applyVideo, chooseBombColorButton, showRunnerDialogButton,
                     restoreDefaultButton, clearSaveButton,
                     showControlsDialogButton;

    private TextureRegionDrawable onOffOnD, onOffOffD;

    private Slider buttonSizeSlider;

    private Vector2 selectorSize, selectorPosition;
    /**
     * Clears the Preferences, and resets some values
     */
    protected void clearSave(){
        game.clearPreferences();

        game.setDocUnlocked(false);
        game.setMrrUnlocked(false);

        restoreDefaults();

    }



    /**
     * Loads the assets depending on the Low VRAM toggle
     */
    protected void updateLowVRAM(){
        if(newLowVRAM){
            // The atlas for the other mode may never have been loaded, so a failed unload is
            // swallowed and the switch goes on to queue the wanted atlas.
            try {
                game.textureManager.unload(game.getTextureAtlasUIString());
            }catch(Exception e){}

            // The toggle shows the off drawable while low VRAM is on, and the on drawable while it
            // is off; restoreDefaults uses the same pairing for the dialog sound toggle.
            game.textureManager.load(game.getTextureAtlasUILowVRAMString(), TextureAtlas.class);
            lowVRAMToggle.setDrawable(onOffOffD);
        }else{
            try {
                game.textureManager.unload(game.getTextureAtlasUILowVRAMString());
            }catch(Exception e){}
            game.textureManager.load(game.getTextureAtlasUIString(), TextureAtlas.class);
            lowVRAMToggle.setDrawable(onOffOnD);
        }

        // Set only after load is queued on the texture manager; finishAtlasLoading clears it once
        // the new atlas is fetched, so the flag marks the window in which the UI atlas may not be
        // ready yet.
        loadingAtlases = true;
    }

    /**
     * Finishes loading the assets and stores the Low VRAM setting.
     */
    protected void finishAtlasLoading(){
        if(newLowVRAM){
            // Requires the atlas queued by updateLowVRAM to be fully loaded; get on the texture
            // manager for an unfinished asset does not return it.
            game.setAtlasForUI((TextureAtlas) game.textureManager.get(game.getTextureAtlasUILowVRAMString()));
            game.setLowVram(true);
        }else{
            game.setAtlasForUI((TextureAtlas) game.textureManager.get(game.getTextureAtlasUIString()));
            game.setLowVram(false);
        }

        // The setting is written only after the new atlas is in use, so the stored flag always
        // matches the atlas that actually loaded.
        game.prefs.putBoolean("lowVRAM", game.isLowVram());
        game.flushPrefs();
        loadingAtlases = false;
    }

    /**
     * Sets the button texts to the keyboard keys. Does NOT apply those changes!
     */
    protected void setKeyboardKeys(){
        jumpButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.JUMP)));
        slideButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE)));
        upperSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1)));
        bottomSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2)));
        startButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.START)));
        quickStartButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)));
    }


    /**
     * Sets the button texts to the controller keys. Does NOT apply those changes!
     */
    protected void setControllerKeys(){
        jumpButton.setText(game.getBindingName(RunOrDieGame.GameKeys.JUMP));
        slideButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLIDE));
        upperSkillButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLOT1));
        bottomSkillButton.setText(game.getBindingName(RunOrDieGame.GameKeys.SLOT2));
        startButton.setText(game.getBindingName(RunOrDieGame.GameKeys.START));
        quickStartButton.setText(game.getBindingName(RunOrDieGame.GameKeys.QUICKSTART));
    }

    /**
     * Restores defaults. Needs to set some properties in order, to repair default behaviour.
     */
    protected void restoreDefaults(){

        if(!game.isMobileVersion()) {
            // Desktop only: window size, VSync and borderless settings are skipped on the mobile
            // version, both here and when applying below.
            game.setRestoringDefaults(true); // set the restoringDefaults flag to true

            newWidth = 960; // set the width and height
            newHeight = 540;
            newFullscreen = false;
            newVsync = false;


            // VSync is applied at once, while size, fullscreen and borderless only take effect in
            // the applyVideoSettings calls at the end of this method.
            Gdx.graphics.setVSync(false); // apply Vsync setting instantly

            // The LWJGL undecorated property must be false before applyVideoSettings recreates the
            // window, or the window would stay borderless.
            System.setProperty("org.lwjgl.opengl.Window.undecorated", "false"); // set borderless to false

            game.prefs.putBoolean("vSync", false); // set Vsync to false in preferences
            game.prefs.putBoolean("hideHUD", false); // set Hide hud to false

        }

        newMuteDialogSound = false; // set mute dialog sound to false
        newQuickStartDefault = false; // set quick start default to false

        game.musicMuted = false; // set music muted to false and its toggle
        musicMuteCheckbox.setChecked(false);

        game.soundMuted = false; // set sound muted to false and its toggle
        soundMuteCheckbox.setChecked(false);

        // Multiplier 0.5 is the slider value; the actual button size is derived from it by the
        // lerp, so the multiplier must be set before doButtonSizeLerp runs.
        game.setButtonSizeMultiplier(200.0f / 400.0f); // default button size
        game.setButtonSize(game.doButtonSizeLerp());
        buttonSizeSlider.setValue(game.getButtonSizeMultiplier());

        game.soundVolume = 0.3f; // sound volume to 0.3f
        game.musicVolume = 0.3f; // same for music volume

        // The bomb color is changed in place on the game's Color object, and refreshBombColor then
        // copies it into the sliders and the color preview.
        game.getBombColor().set(1.0f, 0.0f, 0.0f, 0.8f); // Reset the bomb color
            refreshBombColor();
        musicVolumeSlider.setValue(game.musicVolume); // Set Slider UI values to the now set values
        soundVolumeSlider.setValue(game.soundVolume);

        // Apply and save the preferences

        game.setMuteDialogSound(newMuteDialogSound);
        game.setQuickStartDefault(newQuickStartDefault);

        game.prefs.putBoolean("musicMuted", false);
        game.prefs.putFloat("musicVolume", game.musicVolume);
        game.prefs.putFloat("soundVolume", game.soundVolume);
        game.prefs.putFloat("BOMBCOLORA", game.getBombColor().a);
        game.prefs.putFloat("BOMBCOLORR", game.getBombColor().r);
        game.prefs.putFloat("BOMBCOLORG", game.getBombColor().g);
        game.prefs.putFloat("BOMBCOLORB", game.getBombColor().b);
        game.prefs.putBoolean("soundMuted", false);
        game.prefs.putBoolean("muteDialogSound", false);
        game.prefs.putBoolean("quickStartDefault", false);

        // Empty strings clear the stored bindings, so the loadKeyBindings and
        // loadControllerBindings calls below must come after the flush in order to read the
        // cleared values.
        game.prefs.putString("cb", ""); // clear the stored bindings

        game.prefs.putString("cbt", "");
        game.prefs.putString("keyBindings", "");
        game.prefs.flush(); // flush the new preferences

        // update the toggles to their values
        quickStartDefaultToggle.setDrawable(onOffOffD);
        vSyncToggle.setDrawable(onOffOffD);
        borderlessToggle.setDrawable(onOffOffD);
        dialogSFXToggle.setDrawable(onOffOnD);

        // reload the key bindings and set the button text to their new values
        game.loadKeyBindings();
        game.loadControllerBindings();

        jumpButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.JUMP)));
        slideButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE)));
        upperSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1)));
        bottomSkillButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2)));
        startButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.START)));
        quickStartButton.setText(game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)));


        if(!game.isMobileVersion()) {

            // Applying a size equal to the current one may not change the window, so the height is
            // set to 718 first, applied, and then restored. The second applyVideoSettings call
            // below then forces a real change to 960x540 even when the window already has that
            // size.
            if (Gdx.graphics.getWidth() == newWidth && Gdx.graphics.getHeight() == newHeight) {
                int tmpHeight = newHeight; // Work-Around: apply a different height first, then the real one
                newHeight = 718;
                applyVideoSettings();
                newHeight = tmpHeight;
            }

            newBorderless = false; // set borderless mode to false
            applyVideoSettings(); // apply video settings
        }

    }

    /**
     * Refreshes the bomb color
     */
    public void refreshBombColor(){
        alphaSlider.setValue(game.getBombColor().a);
        redSlider.setValue(game.getBombColor().r);
        greenSlider.setValue(game.getBombColor().g);
        blueSlider.setValue(game.getBombColor().b);
        colorPicker.setColor(game.getBombColor());
    }

    /**
     * Sets the given Toggle as selected item, and sets everything about the selector.
     * @param menuItem The given toggle.
     */
    private void setMouseOverTo(Actor menuItem) {

            // The hover sound only plays when the selection actually changes, so repeated enter
            // events over the same item stay silent.
            if (menuItem != selectedItem) {
                game.playMenuHoverSound(); // PLAY SOUND when not hovering over this one already.
            }
            selectedItem = menuItem; // Set Selected item to the new item

            // Toggles get a frame 120% wide, shifted left by 10% of the width so it stays
            // centered. For a 100-wide toggle, the frame is 120 wide and starts at x - 10.
            if (menuItem.equals(quickStartDefaultToggle) || menuItem.equals(vSyncToggle)
                    || menuItem.equals(borderlessToggle) || menuItem.equals(lowVRAMToggle) || menuItem.equals(screenFlashToggle) ||
                    menuItem.equals(dialogSFXToggle)) {
                // The height is always 125% and moved down by 12.5%, so the frame reaches 12.5%
                // above and below the item.
                selectorSize.set(menuItem.getWidth() * 1.2f, menuItem.getHeight() * 1.25f); // Make width 1.2 times bigger
                selectorPosition.set(menuItem.getX() - menuItem.getWidth() * 0.1f, // place it at -10% in width
                        menuItem.getY() - menuItem.getHeight() * 0.125f); // and height
            } else if (menuItem.equals(windowedFullscreenToggle) || menuItem.equals(applyVideo) ||
                    menuItem.equals(showRunnerDialogButton) || menuItem.equals(controlsImage) ||
                    menuItem.equals(showControlsDialogButton) || menuItem.equals(chooseBombColorButton)
            || menuItem.equals(restoreDefaultButton) || menuItem.equals(clearSaveButton)) {
                // Wide buttons get only 110% width and a 5% shift. For a 200-wide button, the
                // frame is 220 wide and starts at x - 10.
                selectorSize.set(menuItem.getWidth() * 1.1f, menuItem.getHeight() * 1.25f); // 110% width
                selectorPosition.set(menuItem.getX() - menuItem.getWidth() * 0.05f, // -5%
                        menuItem.getY() - menuItem.getHeight() * 0.125f);
            } else {
                // Other items, such as sliders, keep their exact width and only get the taller
                // frame.
                selectorSize.set(menuItem.getWidth(), menuItem.getHeight() * 1.25f); // else, just set height
                selectorPosition.set(menuItem.getX(), menuItem.getY() - menuItem.getHeight() * 0.125f);
            }

    }

    /**
     * Sets the given Toggle as selected item, and sets everything about the selector.
     * No sound will be played
     * @param menuItem The given toggle.
     */
    private void setMouseOverToNoSound(Actor menuItem) {

        // Same layout as setMouseOverTo without the sound, for selecting items programmatically.
        selectedItem = menuItem;

        if (menuItem.equals(quickStartDefaultToggle) || menuItem.equals(vSyncToggle)
                || menuItem.equals(borderlessToggle) || menuItem.equals(screenFlashToggle) || menuItem.equals(lowVRAMToggle) || menuItem.equals(dialogSFXToggle)) {
            selectorSize.set(menuItem.getWidth() * 1.2f, menuItem.getHeight() * 1.25f); // Make width 1.2 times bigger
            selectorPosition.set(menuItem.getX() - menuItem.getWidth() * 0.1f, // place it at -10% in width
                    menuItem.getY() - menuItem.getHeight() * 0.125f); // and height
        } else if (menuItem.equals(windowedFullscreenToggle) || menuItem.equals(applyVideo) ||
                menuItem.equals(showRunnerDialogButton) || menuItem.equals(controlsImage) ||
                menuItem.equals(showControlsDialogButton) || menuItem.equals(chooseBombColorButton)
                || menuItem.equals(restoreDefaultButton) || menuItem.equals(clearSaveButton)) {
            selectorSize.set(menuItem.getWidth() * 1.1f, menuItem.getHeight() * 1.25f); // 110% width
            selectorPosition.set(menuItem.getX() - menuItem.getWidth() * 0.05f, // -5%
                    menuItem.getY() - menuItem.getHeight() * 0.125f);
        } else {
            selectorSize.set(menuItem.getWidth(), menuItem.getHeight() * 1.25f); // else, just set height
            selectorPosition.set(menuItem.getX(), menuItem.getY() - menuItem.getHeight() * 0.125f);
        }
    }

    /**
     * Creates the video settings dialog, so a dialog appears, asking the player "Would you like to keep those settings".
     */
    private void createVideoSettingsDialog(){

        NinePatch tmpDialogBackground = new NinePatch( game.getAtlasForMenu().findRegion("9patch"),
                45, 45, 45, 45);
        NinePatchDrawable tmpDialogBackgroundDrawable = new NinePatchDrawable(tmpDialogBackground);

        Window.WindowStyle tmpWindowStyle = new Window.WindowStyle(fontToUse, Color.WHITE, tmpDialogBackgroundDrawable);

        videoSettingsDialog = new Dialog("",tmpWindowStyle);



        NinePatch tmpWhite = new NinePatch(game.getAtlasForRenderer().findRegion("1pxWhite"));
        NinePatchDrawable tmpSelectDrawable = new NinePatchDrawable(tmpWhite);



        yesImage = new Image(game.getAtlasForMenu().findRegion("Yes"));
        noImage = new Image(game.getAtlasForMenu().findRegion("No"));

        // The Yes image is scaled to 75 wide, keeping its aspect. No and both arrows then take
        // Yes's height, so every item in the row is the same height.
        yesImage.setSize(75, 75 * (yesImage.getHeight() / yesImage.getWidth()));
        noImage.setSize(yesImage.getHeight() * (noImage.getWidth() / noImage.getHeight()), yesImage.getHeight());

        Sprite tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        arrowLeftSideForDia = new Image(tmpArrow);
        // The aspect ratio is taken from the arrowLeftSide and arrowRightSide sprites, so both
        // must already exist when the dialog is built.
        arrowLeftSideForDia.setSize(yesImage.getHeight() * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight()), yesImage.getHeight());

        tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        // The right arrow is the left arrow region flipped horizontally.
        tmpArrow.flip(true, false);

        arrowRightSideForDia = new Image(tmpArrow);
        arrowRightSideForDia.setSize(yesImage.getHeight() * (arrowRightSide.getWidth() / arrowRightSide.getHeight()), yesImage.getHeight());

        int labelHeight = 100;
        int labelWidth = 200;

        if(Gdx.graphics.getWidth() > 1900){ // bigger label on large screens
            labelHeight = 150;
            labelWidth = 300;
        }

        Label.LabelStyle tmpLabelStyle = new Label.LabelStyle(fontToUse, Color.WHITE);
        // The label reads the shared StringBuilder, so updating the countdown text there changes
        // what the dialog shows.
        videoSettingsTextLabel = new Label(videoSettingsCountdown, tmpLabelStyle);
        videoSettingsTextLabel.setWrap(true);

        videoSettingsDialog.clear();
        videoSettingsDialog.add(videoSettingsTextLabel).width(labelWidth).height(labelHeight).padLeft(4 * 10.0f);
        videoSettingsDialog.row();
        videoSettingsDialog.add(yesImage).size(yesImage.getWidth(), yesImage.getHeight()).center();
        videoSettingsDialog.row();
        // The arrows are added as free actors rather than table cells, so their positions must be
        // set by hand beside the selected image.
        videoSettingsDialog.addActor(arrowLeftSideForDia);
        videoSettingsDialog.add(noImage).size(noImage.getWidth(), noImage.getHeight()).center();
        videoSettingsDialog.addActor(arrowRightSideForDia);

        videoSettingsDialog.center();
        videoSettingsDialog.setBackground(tmpDialogBackgroundDrawable);
        videoSettingsDialog.setKeepWithinStage(false);
        videoSettingsDialog.setVisible(true);
        // noImage is selected by default, so confirming without moving reverts the settings.
        arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());
        arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
        selectedDiaItem = noImage;


        // 10030, 10020, 10000 and 9999 are the game's controller key codes
        videoSettingsDialog.addListener(new InputListener(){
            @Override
            public boolean keyDown(InputEvent event, int keycode) {

                // Down moves from Yes to No, and Up moves from No to Yes; with only two items, the
                // checks on the current selection keep the keys from doing anything else.
                if((keycode == Input.Keys.DOWN ||
                            keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE) || keycode == 10030) &&
                            selectedDiaItem.equals(yesImage)) {
                    selectedDiaItem = noImage;
                    arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());
                    arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
                }

                if((keycode == Input.Keys.UP ||
                        keycode == game.keyBindings.get(RunOrDieGame.GameKeys.JUMP) || keycode == 10020) &&
                        selectedDiaItem.equals(noImage)) {

                    selectedDiaItem = yesImage;
                    arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
                    arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
                }

                // Confirming with Yes only closes the dialog and keeps the settings; confirming
                // with No reverts them.
                if(keycode == Input.Keys.ENTER ||
                        keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1) || keycode == 10000 || keycode == 9999){

                    if(selectedDiaItem.equals(yesImage)){
                        pullDialogFromScreen(videoSettingsDialog);
                    } else {
                        reverseVideoSettings();
                    }
                }

                return super.keyDown(event, keycode);
            }
        });

        yesImage.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pullDialogFromScreen(videoSettingsDialog);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                selectedDiaItem = yesImage;
                arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
                arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());

                super.enter(event, x, y, pointer, fromActor);
            }
        });

        noImage.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Touching No both closes the dialog and reverts the settings.
                pullDialogFromScreen(videoSettingsDialog);
                reverseVideoSettings();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                selectedDiaItem = noImage;
                arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());
                arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
                super.enter(event, x, y, pointer, fromActor);
            }
        });
    }
}
