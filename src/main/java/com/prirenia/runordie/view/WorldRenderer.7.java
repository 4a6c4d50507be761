package com.prirenia.runordie.view;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;

import java.text.DecimalFormat;

public class WorldRenderer {

    /**
     * Widgets
     */
    private Image buyFV;

    private Image submitScoreGameOverImage;
    private Image retryGameOverImage;
    private Image quitGameGameOverImage;
    private Image continueGameOverImage;
    private Image mainMenuGameOverImage;

    private Widget tutTextOnClickWidget;
    private Image startGameImage;


    private Image mbRestartButton;

    private Image mainMenu;
    private Image pause;

    private Image retry;


    private Image intelUpMessage;

    private Label achievementMessagePartOne;
    private Label achievementMessagePartTwo;

    private Label achievementTextMessagePartOne;
    private Label achievementTextMessagePartTwo;

    private Label.LabelStyle achievementStyle;
    private Label.LabelStyle intelUpStyle;
    private BitmapFont achievementFont;


    private Sprite distanceMiddle;
    private Sprite distanceRight;

    private Sprite goGo;
    private Sprite goStay;

    private Sprite readyOne;
    private Sprite readyTwo;
    private Sprite readyFinal;

    /**
     * Standard Variables: World, GameType
     */

    private final RunOrDieGame game;
    private final World world;

    private MenuScreen.GameType gameType;
    private GameScreen gameScreen;
    private MoveController controller;


    /**
     * SpriteBatch for Text
     */
    private SpriteBatch textBatch;

    /**
     * Parallax Background
     */
    private ParallaxBackground rbg;

    /**
     * Standard Variables
     */

    private Vector2 ncdRodSize;
    private MutableFloat ncdRodX;
    private Vector2 ncdRodBorderSize;
    private MutableFloat ncdRodBorderX;
    private MutableFloat stripesAlpha;
    private Timeline rodTimeline;
    private Timeline readyTimeline;
    private Timeline readyResetTimeline;
    private Timeline goTimeline;

    private int width, height;
    private Flow flow;

    private DecimalFormat dfSpeed;
    private DecimalFormat dfDistance;

    private boolean drawNewCountdown;

    /**
     * Blinking Bob Frame
     */
    private final Sprite bobBlinkFrame;

    private int nextDistanceGrowAt;


    private boolean fadingIn;
    private boolean tutTextPauseActive;

    private TweenManager tweenManagerForReadyGo;


    private void addMenuListeners() {


        mainMenuGameOverImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (gameType.equals(MenuScreen.GameType.Challenge)){
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Challenge));
                } else if (gameType.equals(MenuScreen.GameType.Training)){
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Training));
                } else {
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.ModeSelect));
                }
                super.clicked(event, x, y);
            }

            @Override
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(mainMenuGameOverImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        buyFV.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.getMyRequestHandler().purchaseFull();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(buyFV);
                super.enter(event, x, y, pointer, fromActor);
            }

        });

        mbRestartButton.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (gameType.equals(MenuScreen.GameType.Tutorial)){
                    world.resetToLastCheckpoint();
                    controller.resetToLastCheckpoint();
                } else
                if (gameType.equals(MenuScreen.GameType.Training)){
                    // In Training, a game over goes back to the last checkpoint. Before a game
                    // over, this button restarts instead.
                    if (world.gameState == World.GameState.GAMEOVER){
                        world.resetToLastCheckpoint();
                        controller.resetToLastCheckpoint();
                    } else {
                        controller.restartPressed();
                    }

                } else if (gameType.equals(MenuScreen.GameType.Daily)){
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.ModeSelect));
                } else if (!gameType.equals(MenuScreen.GameType.Normal) || gameScreen.getContinuesLeft() <= 0 || game.isKc() || world.isEnFinReached())
                {
                    controller.restartPressed();
                } else {
                    controller.useContinue();
                }

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        continueGameOverImage.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                controller.useContinue();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // The hover highlight is shown only while continues remain, but a touch still
                // calls useContinue whatever the count.
                if (gameScreen.getContinuesLeft() > 0) {
                    setMouseOverTo(continueGameOverImage);
                }
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        retryGameOverImage.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (gameType.equals(MenuScreen.GameType.Tutorial)){
                    world.resetToLastCheckpoint();
                    controller.resetToLastCheckpoint();
                } else
                if (gameType.equals(MenuScreen.GameType.Training)){
                    // Here Training behaves differently from the restart button: if the game is
                    // not over, this moves on to the next training.
                    if (world.gameState == World.GameState.GAMEOVER){
                        world.resetToLastCheckpoint();
                        controller.resetToLastCheckpoint();
                    } else {
                    controller.nextTraining();
                }

                } else if (gameType.equals(MenuScreen.GameType.Daily)){
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.ModeSelect));
                }else
                {
                    controller.restartPressed();
                }


                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(retryGameOverImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        submitScoreGameOverImage.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // A score is submitted only when isFV is set and no continue has been used in this
                // run.
                if (game.isFV() && !gameScreen.isContinueUsed()){
                    gameScreen.submitScore();
                }

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (game.onlineAvailable && !gameScreen.isContinueUsed()) {
                    setMouseOverTo(submitScoreGameOverImage);
                }
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        quitGameGameOverImage.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // The exit call is skipped on the iOS build, and so is the hover highlight.
                if (!game.isiOSVersion()) {
                    Gdx.app.exit();
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (!game.isiOSVersion()) {
                    setMouseOverTo(quitGameGameOverImage);
                }
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        tutTextOnClickWidget.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (tutTextPauseActive){
                    controller.stopTutTextPause();
                }
                super.clicked(event, x, y);
            }
        });

        mainMenu.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The pause menu buttons act only while the world is paused, so touches in any
                // other state are ignored.
                if (world.gameState == World.GameState.PAUSE) {
                    if (gameType.equals(MenuScreen.GameType.Challenge)){
                        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Challenge));
                    } else if (gameType.equals(MenuScreen.GameType.Training)){
                        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Training));
                    } else {
                        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.ModeSelect));
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(mainMenu);
                super.enter(event, x, y, pointer, fromActor);
            }

        });

        retry.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (world.gameState == World.GameState.PAUSE) {
                    if (gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Training)){
                        world.resetToLastCheckpoint();
                        controller.resetToLastCheckpoint();
                    } else if (gameType.equals(MenuScreen.GameType.Daily)){
                        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.ModeSelect));
                    } else {
                        controller.restartPressed();
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(retry);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        pause.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (world.gameState == World.GameState.PAUSE) {
                    controller.resumeGame();
                }

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(pause);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        startGameImage.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {


                controller.startGame();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(startGameImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

    }

    /**
     * Runs the ready and go countdown on its own tween manager. The timelines all start together
     * and are lined up by their delays instead of being chained.
     */
    public void startNewCountdown(){

        drawNewCountdown = true;

        float duration = 2.5f;

        if (game.isFastLane()) {
        }

        // Over the 2.5 s countdown, the rod moves left by 40 % of its width while its border moves
        // right by 40 % of the border width. The stripes fade in over the first half second. All
        // of these start from their current values, so calling this again before they are reset
        // moves them further.
        rodTimeline = Timeline.createSequence().beginParallel()
                .push(Tween.to(stripesAlpha, 0, 0.5f).target(0.55f).ease(TweenEquations.easeNone))
                .push(Tween.to(ncdRodX, 0, duration).target(ncdRodX.floatValue() - ncdRodSize.x * 0.4f).ease(TweenEquations.easeNone))
                .push(Tween.to(ncdRodBorderX, 0, duration).target(ncdRodBorderX.floatValue() + ncdRodBorderSize.x * 0.4f).ease(TweenEquations.easeNone))
                .end().start(tweenManagerForReadyGo);

        readyTimeline = Timeline.createSequence().delay(0.5f).beginParallel()
                .push(Tween.to(readyOne, 2, 0.33f).target(readyFinal.getY()).ease(TweenEquations.easeInSine))
                .push(Tween.to(readyTwo, 2, 0.33f).target(readyFinal.getY()).ease(TweenEquations.easeInSine))
                .end().start(tweenManagerForReadyGo);

        // This starts after the whole ready timeline, including its 0.5 s delay, so the two ready
        // halves are hidden and the combined ready sprite is shown only once they have slid onto
        // it.
        readyResetTimeline = Timeline.createSequence().delay(readyTimeline.getFullDuration()).beginParallel()
                .push(Tween.set(readyOne, 0).target(0f))
                .push(Tween.set(readyTwo, 0).target(0f))
                .push(Tween.set(readyFinal, 0).target(1f))
                .end().start(tweenManagerForReadyGo);

        // The delay is the reset timeline's full duration plus one second. The reset uses only set
        // tweens, so this comes to about the ready duration plus one second, measured from the
        // same start. That keeps the combined ready visible for roughly one second before the go
        // sprites replace it.
        goTimeline = Timeline.createSequence().delay(readyResetTimeline.getFullDuration()+1).beginParallel()
                .push(Tween.set(readyFinal, 0).target(0f))
                .push(Tween.set(goStay, 0).target(1f))
                .push(Tween.set(goGo, 0).target(1f))
                .push(Tween.to(goGo, 0, 0.33f).target(0f))
                .push(Tween.to(goGo, 5, 0.33f).target(goGo.getWidth()*2))
                .push(Tween.to(goGo, 6, 0.33f).target(goGo.getHeight()*2))
                .push(Tween.to(goGo, 1, 0.33f).target(width/2f-goGo.getWidth()*2/2))
                .push(Tween.to(goGo, 2, 0.33f).target(height/2f-goGo.getHeight()*2/2))
                .end().start(tweenManagerForReadyGo);

        // drawNewCountdown is cleared only after the go timeline's full delay and length have
        // passed, so the countdown graphics keep drawing until the go animation has finished.
        Tween.call(new TweenCallback(){
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                drawNewCountdown= false;
            }
        }).delay(goTimeline.getFullDuration()).start(tweenManagerForReadyGo);

    }

    private void tryToGrowDistance(){
        if (flow.getBoundsHitBox().x > nextDistanceGrowAt) {

            // The new width is 2.3 times the old one (old plus 1.3 times old), so a 40 wide middle
            // becomes 92. The right cap is moved to the new end right after, so the two sprites
            // stay joined.
            distanceMiddle.setSize(distanceMiddle.getWidth() + (distanceMiddle.getWidth() * 1.3f), distanceMiddle.getHeight());
            distanceRight.setPosition(distanceMiddle.getX() + (distanceMiddle.getWidth()), distanceMiddle.getY());

            // Each growth moves the next threshold tenfold further, so the widget widens once per
            // extra digit of distance, e.g. at 100, 1000, 10000 when the threshold starts at 100.
            // Because the field is an int, repeated growth overflows after about nine steps.
            nextDistanceGrowAt *= 10;
        }
    }

    private void fadeIn(){

        fadingIn = true;

        // The lower fade rectangle takes the upper one's position, and the upper one is then moved
        // to 0. Both then slide over the loader duration.
        world.loader.getLowerFadeRect().setY(world.loader.getUpperFadeRect().getY());
        world.loader.getUpperFadeRect().setY(0f);

        Timeline.createParallel()
                .push(Tween.to(world.loader.getLowerFadeRect() , 1, world.loader.getDuration2()).target(-world.loader.getUpperFadeRect().getWidth()+world.loader.getLowerFadeRect().getWidth()*1.1f)
                        .ease(TweenEquations.easeNone))
                .push(Tween.to(world.loader.getUpperFadeRect() , 1, world.loader.getDuration2()).target(world.loader.getLowerRect().getWidth())
                        .ease(TweenEquations.easeNone))
                .start(game.getTweenManager());

        world.loader.getLine().setSize(Gdx.graphics.getWidth()/2f+1, world.loader.getLine().getHeight());
        world.loader.getLine2().setSize(Gdx.graphics.getWidth()/2f+1, world.loader.getLine().getHeight());
        // The two lines start side by side, each half the screen wide plus one pixel so there is
        // no gap between them. They begin moving halfway through the fade and take a third of its
        // duration.
        world.loader.getLine2().setX( world.loader.getLine().getWidth());

        Timeline.createParallel()
                .push(Tween.to(world.loader.getLine() , 5,world.loader.getDuration2()/3f).target(0f)
                        .ease(TweenEquations.easeNone))
                .push(Tween.to(world.loader.getLine2() , 1, world.loader.getDuration2()/3f).target(Gdx.graphics.getWidth())
                        .ease(TweenEquations.easeNone))
                .delay(world.loader.getDuration2()/2f)
                .start(game.getTweenManager());


        // fadingIn stays true for the full loader duration and is then cleared by this callback.
        Tween.call(new TweenCallback(){
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                fadingIn= false;
            }
        }).delay(world.loader.getDuration2()).start(game.getTweenManager());
    }

    public void startBlinking(){

        // The blink alpha starts at 0 and then loops forever between 80 % and 50 % of the bomb
        // colour's alpha. Each loop lasts 1 s: 0.1 s up, a 0.7 s hold, 0.1 s down and a 0.1 s
        // pause. Calling this again adds another endless timeline on the same sprite.
        Tween.set(bobBlinkFrame, 0).target(0).start(game.getTweenManager());
        bobBlinkFrame.setColor(game.getBombColor());

        Timeline.createSequence().push(Tween.to(bobBlinkFrame, 0, 0.1f).target(game.getBombColor().a*0.8f).ease(TweenEquations.easeOutSine)).pushPause(0.7f)
                .push(Tween.to(bobBlinkFrame, 0, 0.1f).target(game.getBombColor().a*0.5f).ease(TweenEquations.easeOutSine)).pushPause(0.1f)
                .repeat(Tween.INFINITY, 0f)
                .start(game.getTweenManager());

    }

    public void setParallaxSpeed(Vector2 speed){
        rbg.setSpeed(speed);
    }

    private void loadParallax(){
        rbg = new ParallaxBackground(960, 540, new Vector2(0, 0), controller, this, false, game);
    }

    private void loadSounds(){

    }

    private void loadFontishStuff(){


        textBatch = new SpriteBatch();

        dfSpeed = new DecimalFormat("0.00");
        dfDistance = new DecimalFormat(",##0");

        // shrink the font until its cap height fits into an 18th of the screen height
        float variable = 1;
        // Each pass sets the scale from a value that drops by 0.01, so the first pass runs at
        // scale 1 and later passes shrink it. The loop only ends once the cap height fits, so the
        // font must be able to reach that height before the scale gets near zero. Note that
        // height/18 is an integer division.
        while (game.monaco128.getCapHeight() > height/18) {
            game.monaco128.getData().setScale(variable);
            variable -= .01f;
        }

        // The achievement labels share the font instance from the game, so the scale set above
        // also changes that font wherever else it is used.
        achievementFont = game.monaco128;
        achievementStyle = new Label.LabelStyle(achievementFont, Color.WHITE);
        intelUpStyle = new Label.LabelStyle(game.monaco32, Color.WHITE);

        // Screens narrower than 1900 pixels use the normal intel image, and wider ones use the HD
        // region. The image starts fully transparent.
        if (width<1900){
            intelUpMessage = new Image(game.getAtlasForRenderer().findRegion("intel_acquired"));
        } else {
            intelUpMessage = new Image(game.getAtlasForRenderer().findRegion("intel_acquiredHD"));
        }
        intelUpMessage.setColor(1, 1, 1, 0);


        achievementMessagePartOne = new Label("ACHIEVEMENT", achievementStyle);
        // The labels are placed at the right screen edge, just off screen, and at the top. The
        // second line sits one label height below the first.
        achievementMessagePartOne.setPosition(Gdx.graphics.getWidth() , Gdx.graphics.getHeight()-achievementMessagePartOne.getHeight());
        achievementMessagePartTwo = new Label("UNLOCKED", achievementStyle);
        achievementMessagePartTwo.setPosition(Gdx.graphics.getWidth() , Gdx.graphics.getHeight()-achievementMessagePartOne.getHeight()-achievementMessagePartTwo.getHeight());

        achievementTextMessagePartOne = new Label("ACHIEVEMENT UNLOCKED", achievementStyle);
        achievementTextMessagePartOne.setPosition(Gdx.graphics.getWidth() , Gdx.graphics.getHeight()-achievementTextMessagePartOne.getHeight());
        achievementTextMessagePartTwo = new Label("ACHIEVEMENT UNLOCKED", achievementStyle);
        achievementTextMessagePartTwo.setPosition(Gdx.graphics.getWidth() , Gdx.graphics.getHeight()-achievementTextMessagePartTwo.getHeight());
    }
}
