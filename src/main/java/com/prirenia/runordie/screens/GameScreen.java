/*
 * Runs one play session of the runner game: the constructor builds the world, renderer, move
 * controller and button manager, and render drives them each frame after a warm-up, clamping long
 * frame times. Keyboard keys, gamepad buttons, analog axes and POV hats end up in one of two
 * places. In play they fire enter/exit events at the on-screen jump, slide and slot actors. In
 * menus they call keyDown with real or synthetic keycodes that move the renderer's selection in
 * the pause, game-over and tutorial-finished menus. Result and quick-retry dialogs slide in on the
 * inherited stage and take over input until pulled out, which hands input to the game-over stage
 * and the current screen; hide tears everything down through dispose.
 */
package com.prirenia.runordie.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputEvent.Type;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.RunOrDieGame.GameKeys;
import com.prirenia.runordie.controller.FlowControllers;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.ButtonManager;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.model.World.GameState;
import com.prirenia.runordie.screens.MenuScreen.GameType;
import com.prirenia.runordie.screens.MenuScreen.MenuType;
import com.prirenia.runordie.view.WorldRenderer;

/**
 * Acts as its own InputProcessor; show puts it after the button stage in a multiplexer, so stage
 * actors see raw input first and this class handles what they pass on.
 */
public class GameScreen extends AbstractScreen implements Screen, InputProcessor {

    /**
     * POV direction codes shared by povToInt, which parses stored bindings, and the listener's
     * povDirectionToInt, which converts live hat events; both give -1 for any other direction, so
     * stored and live values compare directly.
     */
    public static int POV_NORTH = 0;
    public static int POV_EAST = 1;
    public static int POV_SOUTH = 2;
    public static int POV_WEST = 3;
    /**
     * Default length in seconds of a time stop; timeStopAmount starts at this value and render
     * compares the accumulated timer against it.
     */
    public static float PAUSETIME = 1.8f;
    public LoadingScreen loader;
    public GameType gameType;
    private boolean loadingNotDoneBefore = true;
    private Label todayLabel, weekLabel, monthLabel, allTimeLabel, textLabel, youPlacedLabel;
    /**
     * Leaderboard places shown in the result dialog; they hold "-1" until checkResults replaces
     * them, so labels built in the constructor read "-1.".
     */
    private String placeToday = "-1", placeWeek = "-1", placeMonth = "-1", placeAll = "-1";
    /**
     * Counts frames with a delta under 0.2 s, up to 10; render runs no game logic until it reaches
     * 10.
     */
    private int numberOfGoodUpdates = 0;
    private RunOrDieGame game;
    private World world;
    private WorldRenderer renderer;
    private MoveController controller;
    private ButtonManager buttonManager;
    private boolean bridgePlayed = false;
    private float timePassed = 0;
    /**
     * True from the moment a dialog is pushed until its pull-out timeline completes; while set,
     * render draws the dialog stage and menu navigation by stick or hat is ignored.
     */
    private boolean diaActive = false;
    /**
     * Set at the end of the constructor; keyDown ignores game and menu keys until then.
     */
    private boolean loadingFinished = false;
    private boolean scoreSubmitted = false; // to prevent multi submit
    private boolean ingameMusicStarted = false;
    private int i = 0;
    /**
     * One event object reused for every synthetic enter/exit fired at the button actors; each
     * caller sets its type just before firing, because the last setter wins.
     */
    private InputEvent inputE = new InputEvent();
    /**
     * Keyboard codes read from the key bindings once in the constructor; rebinding later does not
     * reach a screen already built.
     */
    private final int jump,slide,slot1,slot2,quickStart,start;

    /**
     * diaOnScreen is whichever dialog was pushed last; the controller listener closes it on
     * accept, decline or a slot button.
     */
    private Dialog resultDialog, quickRetryDialog, diaOnScreen;
    /**
     * okImage is drawn at a fixed position, while the fully transparent okImageFake of the same
     * size fills a table cell and takes the touches.
     */
    private Image okImage, arrowLeftSideForDia, arrowRightSideForDia, okImageFake,okImageFakemb;
    /**
     * Fraction of full stick deflection, in either direction, that counts as a press.
     */
    private float axisThreshhold = 0.25f;

    /**
     * Full-screen transparent image laid over mobile dialogs so a tap anywhere closes the result
     * dialog.
     */
    private Image clickGrabImage;

    // controller
    private boolean c1Pressed = false;
    /**
     * c1Pressed to c4Pressed latch jump, slide, slot1 and slot2: set when an enter event was fired
     * and cleared when the exit is sent, so repeated axis or hat events while held fire only one
     * enter.
     */
    private boolean c2Pressed = false;
    private boolean c3Pressed = false;
    private boolean c4Pressed = false;
    /**
     * Axis or hat index for jump, slide, slot1, slot2, start and quickstart in that order (c1 to
     * c6); -1 when that key has no axis or hat binding.
     */
    private int c1AxisNumber = -1;
    private int c2AxisNumber = -1;
    private int c3AxisNumber = -1;
    private int c4AxisNumber = -1;
    private int c5AxisNumber = -1;
    private int c6AxisNumber = -1;
    /**
     * For axis bindings the required sign, 1 or -1; for hat bindings a POV_ code. Example: a jump
     * binding "3:-1" of type 1 gives c1AxisNumber 3 and c1AxisVal -1, so pushing axis 3 to -0.25
     * or below jumps.
     */
    private int c1AxisVal = 0;
    private int c2AxisVal = 0;
    private int c3AxisVal = 0;
    private int c4AxisVal = 0;
    private int c5AxisVal = 0;
    private int c6AxisVal = 0;
    /**
     * Last value seen per stick axis index 0 to 3, used by menu navigation in axisMoved to fire
     * only when a value crosses the threshold.
     */
    protected float prevAxisValue0 = 0;
    protected float prevAxisValue1 = 0;
    protected float prevAxisValue2 = 0;
    protected float prevAxisValue3 = 0;

    private ControllerListener ingameControllerListener;

    /**
     * Multiplexer built in show; restoreControls reinstalls it after a dialog replaced the input
     * processor.
     */
    private InputMultiplexer plex;
    /**
     * Checked on every render; while true, each frame calls backToChallengeMenu.
     */
    private boolean challengeMapError = false;
    /**
     * Only the first resize is applied; resizeCounter then becomes 1 and later calls have no
     * effect.
     */
    private int resizeCounter = 0,width,height;
    /**
     * lostFocus is set by pause, cleared by resume, and keeps render from queueing ingame music.
     * oneKReached makes the pause menu offer BuyFV in place of Pause in its middle slot.
     */
    private boolean lostFocus = false,listenFor1k,oneKReached;
    /**
     * Makes submitTime post at most once per screen.
     */
    private boolean timeSubmitted = false;
    private boolean cursorVisible = false;

    // time stop
    private boolean timeStopActive = false;
    /**
     * While timeStopActive is set, render adds INGAME frame times to timeStopTimer and skips game
     * updates until the timer reaches timeStopAmount; render never resets the timer.
     */
    private float timeStopTimer = 0, timeStopAmount = PAUSETIME;

    // continues
    private int numberOfContinues = 3;
    /**
     * Starts equal to numberOfContinues; the game-over menu offers Continue in Normal games only
     * while this is above zero.
     */
    private int continuesLeft;
    /**
     * Once true, the score is not submitted and UP never moves onto the submit entry.
     */
    private boolean continueUsed = false;
    /**
     * Arms the tutorial game-over Main Menu entry: the first accept sets it and only a later
     * accept leaves.
     */
    private boolean pressedOnce = false;

    private final FPSLogger fpsLogger;

    /**
     * Order matters: the world reads from the loader before the loading texture is freed, the
     * renderer comes before the move controller, and both come before the button manager, which is
     * given to the world before the demo world is created and Bob starts running. Input is
     * installed in show, not here.
     */
    public GameScreen(RunOrDieGame runOrDieGame, LoadingScreen loader, GameType gameType) {
		super(runOrDieGame);

        this.loader = loader;
        this.game = runOrDieGame;
        this.gameType = gameType;

        jump = game.keyBindings.get(GameKeys.JUMP);
        slide = game.keyBindings.get(GameKeys.SLIDE);
        slot1 = game.keyBindings.get(GameKeys.SLOT1);
        slot2 = game.keyBindings.get(GameKeys.SLOT2);
        quickStart = game.keyBindings.get(GameKeys.QUICKSTART);
        start = game.keyBindings.get(GameKeys.START);

        // apply continues
        if(game.isLifeCheat())
        {
        	// With the life cheat the player gets 10 continues instead of 3.
        	numberOfContinues = 10;
        }
        continuesLeft = numberOfContinues;

        // load and fill theWorld and screenRenderer
        world = new World(game,loader,gameType);
        // The world has already been built from the loader at this point, so the loading texture
        // can be freed.
        loader.disposeLoadingTexture();
        clickGrabImage = new Image(game.getAtlasForMenu().findRegion("OK"));
        // Sized to the screen at construction; later resizes do not change it.
        clickGrabImage.setSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
        clickGrabImage.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A tap anywhere while the grab image is on the stage closes the result dialog and
                // puts the game-over selection on Continue or Main Menu.
                pullDialogFromScreen(resultDialog);
                restoreFocus();
                setCursorAfterSubmitScore();
                return true; // return true if touchUp should not be called
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Fully transparent, so it catches taps without being seen.
        clickGrabImage.setColor(0,0,0,0f);


        // create result dialog
        createResultDialog();
        // Both dialogs are built up front and only shown later through pushDialogToScreen; this
        // one runs second and reassigns the shared OK and arrow fields.
        createQuickRestartDialog();
        // The controller listener reads renderer, world and controller only when events arrive, so
        // it can be built before those exist.
        setupControllerConfig();

        // create controller and renderer
        renderer = new WorldRenderer(world, game,this,gameType);
        // The move controller needs the renderer, and the renderer gets the controller back
        // through setController once it exists.
        controller = new MoveController(world, renderer, this,game);

        // button manager needs controller and renderer
        buttonManager = new ButtonManager(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), controller, this, game, world, renderer);
        renderer.setController(controller);
        world.setButtonManager(buttonManager);
        world.createDemoWorld();
        controller.runBob();       
        
        fpsLogger = new FPSLogger();
        
        // Menu music stops looping so its current pass ends; render queues ingame music only while
        // that track is not playing.
        game.getMenuMusicStart().setLooping(false);
        ingameMusicStarted = false;
        loadingFinished = true;

        inputE.setType(Type.enter);

        if(!game.isFV() && !gameType.equals(GameType.Normal) && gameType.equals(GameType.Daily))
        {
        }

        game.setBeenIngame(true);
        
        //cursor
        Gdx.input.setCursorCatched(true);
    }


	/**
	 * Binding type 0 is a button whose binding string is a plain index, type 1 an axis stored as
	 * "index:sign", and type 2 a hat stored as "index:direction". Only types 1 and 2 are parsed
	 * here; button strings are parsed on each event. Example: a slide binding "0:south" of type 2
	 * gives c2AxisNumber 0 and c2AxisVal POV_SOUTH (2). A string with no ':' or a non-numeric
	 * index throws here and aborts construction.
	 */
	private void setupControllerConfig() {

        // read axis (type 1) and pov (type 2) controller bindings
        if(game.getControllerBindingTypes().get(GameKeys.JUMP) == 1)
        {
            c1AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.JUMP).split(":")[0]);
            c1AxisVal = Integer.parseInt(game.getControllerBindings().get(GameKeys.JUMP).split(":")[1]);
        }
        if(game.getControllerBindingTypes().get(GameKeys.SLIDE) == 1)
        {
            c2AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLIDE).split(":")[0]);
            c2AxisVal = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLIDE).split(":")[1]);
        }
        if(game.getControllerBindingTypes().get(GameKeys.SLOT1) == 1)
        {
            c3AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT1).split(":")[0]);
            c3AxisVal = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT1).split(":")[1]);
        }
        if(game.getControllerBindingTypes().get(GameKeys.SLOT2) == 1)
        {
            c4AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT2).split(":")[0]);
            c4AxisVal = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT2).split(":")[1]);
        }
        if(game.getControllerBindingTypes().get(GameKeys.START) == 1)
        {
            c5AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.START).split(":")[0]);
            c5AxisVal = Integer.parseInt(game.getControllerBindings().get(GameKeys.START).split(":")[1]);
        }
        if(game.getControllerBindingTypes().get(GameKeys.QUICKSTART) == 1)
        {
            c6AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.QUICKSTART).split(":")[0]);
            c6AxisVal = Integer.parseInt(game.getControllerBindings().get(GameKeys.QUICKSTART).split(":")[1]);
        }
        if(game.getControllerBindingTypes().get(GameKeys.JUMP) == 2)
        {
            c1AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.JUMP).split(":")[0]);
            c1AxisVal = povToInt(game.getControllerBindings().get(GameKeys.JUMP).split(":")[1]);
        }
        if(game.getControllerBindingTypes().get(GameKeys.SLIDE) == 2)
        {
            c2AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLIDE).split(":")[0]);
            c2AxisVal = povToInt(game.getControllerBindings().get(GameKeys.SLIDE).split(":")[1]);
        }
        if(game.getControllerBindingTypes().get(GameKeys.SLOT1) == 2)
        {
            c3AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT1).split(":")[0]);
            c3AxisVal = povToInt(game.getControllerBindings().get(GameKeys.SLOT1).split(":")[1]);
        }
        if(game.getControllerBindingTypes().get(GameKeys.SLOT2) == 2)
        {
            c4AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT2).split(":")[0]);
            c4AxisVal = povToInt(game.getControllerBindings().get(GameKeys.SLOT2).split(":")[1]);
        }
        if(game.getControllerBindingTypes().get(GameKeys.START) == 2)
        {
            c5AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.START).split(":")[0]);
            c5AxisVal = povToInt(game.getControllerBindings().get(GameKeys.START).split(":")[1]);
        }
        if(game.getControllerBindingTypes().get(GameKeys.QUICKSTART) == 2)
        {
            c6AxisNumber = Integer.parseInt(game.getControllerBindings().get(GameKeys.QUICKSTART).split(":")[0]);
            c6AxisVal = povToInt(game.getControllerBindings().get(GameKeys.QUICKSTART).split(":")[1]);
        }

        // Handling depends on the world state when an event arrives: INGAME without the
        // tutorial-finished menu drives the action actors through handleButton, while PAUSE,
        // GAMEOVER or the tutorial-finished menu turn events into keyDown codes for menu
        // navigation. Every callback returns false, so the event is not marked handled.
        ingameControllerListener = new ControllerListener()
        {
            @Override
            public void connected(Controller controller) {
            }

            @Override
            public void disconnected(Controller controller) {
            }

            @Override
            public boolean buttonDown(Controller controllerGamePad, int buttonIndex) {

                // Any button first dismisses a tutorial text pause and does nothing else.
                if(renderer.isTutTextPauseActive())
                {
                    GameScreen.this.controller.stopTutTextPause();
                }
                else if (world.gameState == GameState.INGAME && !renderer.isShowTutFinished()) {

                    // Debug output on every in-game button press.
                    System.out.println("Controller config:Slot1" + game.getControllerBindings().get(GameKeys.SLOT1) + " Slot2:" + game.getControllerBindings().get(GameKeys.SLOT2));
                    System.out.println("Controller btn Nr:" + buttonIndex);

                    // The && stops before parseInt unless the binding is a button binding, so an
                    // axis string like "3:-1" is never parsed as one integer. If several actions
                    // share one button index, each of them fires.
                    if (game.getControllerBindingTypes().get(GameKeys.JUMP) == 0 && Integer.parseInt(game.getControllerBindings().get(GameKeys.JUMP)) == buttonIndex) {
                        handleButton(GameKeys.JUMP, true);
                    }
                    if (game.getControllerBindingTypes().get(GameKeys.SLIDE) == 0 && Integer.parseInt(game.getControllerBindings().get(GameKeys.SLIDE)) == buttonIndex) {
                        handleButton(GameKeys.SLIDE, true);
                    }
                    if (game.getControllerBindingTypes().get(GameKeys.SLOT1) == 0 && Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT1)) == buttonIndex) {
                        handleButton(GameKeys.SLOT1, true);
                    }
                    if (game.getControllerBindingTypes().get(GameKeys.SLOT2) == 0 && Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT2)) == buttonIndex) {
                        handleButton(GameKeys.SLOT2, true);
                    }
                    if (game.getControllerBindingTypes().get(GameKeys.START) == 0 && Integer.parseInt(game.getControllerBindings().get(GameKeys.START)) == buttonIndex) {
                        // Start and quickstart reuse keyDown with synthetic codes 9999 and 9998,
                        // so pad and keyboard share one code path.
                        keyDown(9999);
                    }
                    if (game.getControllerBindingTypes().get(GameKeys.QUICKSTART) == 0 && Integer.parseInt(game.getControllerBindings().get(GameKeys.QUICKSTART)) == buttonIndex) {
                        keyDown(9998);
                    }
                } else if (world.gameState == World.GameState.PAUSE || world.gameState == GameState.GAMEOVER || renderer.isShowTutFinished()) {
                    // In menus, start and quickstart always act; accept, decline and button-bound
                    // slot keys then close an open dialog, and only without a dialog are accept
                    // and decline forwarded.
                    if (game.getControllerBindingTypes().get(GameKeys.START) == 0 && Integer.parseInt(game.getControllerBindings().get(GameKeys.START)) == buttonIndex) // START BUTTON
                    {
                        keyDown(9999);
                    }
                    if (game.getControllerBindingTypes().get(GameKeys.QUICKSTART) == 0 && Integer.parseInt(game.getControllerBindings().get(GameKeys.QUICKSTART)) == buttonIndex) // QUICKSTART BUTTON
                    {
                        keyDown(9998);
                    }

                    // close an open dialog, otherwise pass accept/decline on to the menu
                    if ((buttonIndex == game.controllerMenuAccept || buttonIndex == game.controllerMenuDecline ||
                            (game.getControllerBindingTypes().get(GameKeys.SLOT1) == 0 && Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT1)) == buttonIndex) ||
                            (game.getControllerBindingTypes().get(GameKeys.SLOT2) == 0 && Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT2)) == buttonIndex)) && diaActive) {
                        pullDialogFromScreen(diaOnScreen);
                        restoreFocus();
                    } else {

                        // With no dialog open, accept becomes code 10000, which keyDown treats as
                        // accept in every menu, and decline becomes 10001.
                        if (buttonIndex == game.controllerMenuAccept) {
                            keyDown(10000);

                        } else if (buttonIndex == game.controllerMenuDecline) {
                            keyDown(10001);
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean buttonUp(Controller controller, int buttonIndex) {
                // Releases only; unlike buttonDown there is no tutorial-pause check, and
                // handleButton ignores a release when nothing is latched.
                if (world.gameState == World.GameState.INGAME && !renderer.isShowTutFinished()) {
                    if (game.getControllerBindingTypes().get(GameKeys.JUMP) == 0 && Integer.parseInt(game.getControllerBindings().get(GameKeys.JUMP)) == buttonIndex) {
                        handleButton(GameKeys.JUMP, false);
                    }
                    if (game.getControllerBindingTypes().get(GameKeys.SLIDE) == 0 && Integer.parseInt(game.getControllerBindings().get(GameKeys.SLIDE)) == buttonIndex) {
                        handleButton(GameKeys.SLIDE, false);
                    }
                    if (game.getControllerBindingTypes().get(GameKeys.SLOT1) == 0 && Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT1)) == buttonIndex) {
                        handleButton(GameKeys.SLOT1, false);
                    }
                    if (game.getControllerBindingTypes().get(GameKeys.SLOT2) == 0 && Integer.parseInt(game.getControllerBindings().get(GameKeys.SLOT2)) == buttonIndex) {
                        handleButton(GameKeys.SLOT2, false);
                    }
                }
                return false;
            }

            @Override
            public boolean axisMoved(Controller controller, int axisIndex, float value) {

                // Axis in this struct gives us which stick: LEFT XAXIS TOP LEFT 0 RIGHT XAXIS TOP RIGHT 2 LEFT YAXIS TOP LEFT 1 RIGHT YAXIS TOP RIGHT 3
                if (world.gameState == World.GameState.INGAME && !renderer.isShowTutFinished()) {

                    // Presses during a tutorial text pause become releases, so a stick held
                    // through the pause does not act until a further axis event arrives past the
                    // threshold. A sign other than 1 or -1 never fires.
                    if (game.getControllerBindingTypes().get(GameKeys.JUMP) == 1 && c1AxisNumber == axisIndex) {
                        if (c1AxisVal == 1) // if triggered on upwards value>0.25f and also has to fall below that treshhold to trigger again. in this way we avoid having to set the stick to 0 in the middle to trigger a new jump
                        {
                            if (value >= axisThreshhold && !renderer.isTutTextPauseActive()) {
                                handleButton(GameKeys.JUMP, true);
                            } else {
                                handleButton(GameKeys.JUMP, false);
                            }
                        } else if (c1AxisVal == -1)
                        {
                            if (value <= -axisThreshhold && !renderer.isTutTextPauseActive()) {
                                handleButton(GameKeys.JUMP, true);
                            } else {
                                handleButton(GameKeys.JUMP, false);
                            }
                        }
                    }
                    if (game.getControllerBindingTypes().get(GameKeys.SLIDE) == 1 && c2AxisNumber == axisIndex) {
                        if (c2AxisVal == 1) {
                            if (value >= axisThreshhold && !renderer.isTutTextPauseActive()) {
                                handleButton(GameKeys.SLIDE, true);
                            } else {
                                handleButton(GameKeys.SLIDE, false);
                            }
                        } else if (c2AxisVal == -1) {
                            if (value <= -axisThreshhold && !renderer.isTutTextPauseActive()) {
                                handleButton(GameKeys.SLIDE, true);
                            } else {
                                handleButton(GameKeys.SLIDE, false);
                            }
                        }
                    }
                    if (game.getControllerBindingTypes().get(GameKeys.SLOT1) == 1 && c3AxisNumber == axisIndex) {
                        if (c3AxisVal == 1) {
                            if (value >= axisThreshhold && !renderer.isTutTextPauseActive()) {
                                handleButton(GameKeys.SLOT1, true);
                            } else {
                                handleButton(GameKeys.SLOT1, false);
                            }
                        } else if (c3AxisVal == -1) {
                            if (value <= -axisThreshhold && !renderer.isTutTextPauseActive()) {
                                handleButton(GameKeys.SLOT1, true);
                            } else {
                                handleButton(GameKeys.SLOT1, false);
                            }
                        }
                    }
                    if (game.getControllerBindingTypes().get(GameKeys.SLOT2) == 1 && c4AxisNumber == axisIndex) {
                        if (c4AxisVal == 1) {
                            if (value >= axisThreshhold && !renderer.isTutTextPauseActive()) {
                                handleButton(GameKeys.SLOT2, true);
                            } else {
                                handleButton(GameKeys.SLOT2, false);
                            }
                        } else if (c4AxisVal == -1) {
                            if (value <= -axisThreshhold && !renderer.isTutTextPauseActive()) {
                                handleButton(GameKeys.SLOT2, true);
                            } else {
                                handleButton(GameKeys.SLOT2, false);
                            }
                        }
                    }
                    // Start and quickstart on an axis have no latch: every axis event past the
                    // threshold calls keyDown again, so small movements of a held stick repeat
                    // them.
                    if (game.getControllerBindingTypes().get(GameKeys.START) == 1 && c5AxisNumber == axisIndex) {
                        if (c5AxisVal == 1) {
                            if (value >= axisThreshhold && !renderer.isTutTextPauseActive()) {
                                keyDown(9999);
                            }
                        } else if (c5AxisVal == -1) {
                            if (value <= -axisThreshhold && !renderer.isTutTextPauseActive()) {
                                keyDown(9999);
                            }
                        }
                    }
                    if (game.getControllerBindingTypes().get(GameKeys.QUICKSTART) == 1 && c6AxisNumber == axisIndex) {
                        if (c6AxisVal == 1) {
                            if (value >= axisThreshhold && !renderer.isTutTextPauseActive()) {
                                keyDown(9998);
                            }
                        } else if (c6AxisVal == -1) {
                            if (value <= -axisThreshhold && !renderer.isTutTextPauseActive()) {
                                keyDown(9998);
                            }
                        }
                    }
                } else {
                    // Menu navigation reads stick axes 0 to 3 directly and ignores axis bindings.
                    // A move fires only on the event that crosses the threshold from inside: prev
                    // 0.1 then 0.4 fires, prev 0.4 then 0.8 does not. prevAxisValue is recorded
                    // only in this branch, so values seen in play or while a dialog is open are
                    // not kept.
                    if (!diaActive && (world.gameState == World.GameState.PAUSE || world.gameState == GameState.GAMEOVER || renderer.isShowTutFinished())) {

                        if (axisIndex == 0) {
                            if (axisThreshhold > prevAxisValue0 && value > axisThreshhold) {
                                keyDown(10030); //DOWN
                            } else if (-axisThreshhold < prevAxisValue0 && value < -axisThreshhold) {
                                keyDown(10020); //UP
                            }
                            prevAxisValue0 = value;
                        } else if (axisIndex == 2) {
                            if (axisThreshhold > prevAxisValue2 && value > axisThreshhold) {
                                keyDown(10030); //DOWN
                            } else if (-axisThreshhold < prevAxisValue2 && value < -axisThreshhold) {
                                keyDown(10020); //UP
                            }
                            prevAxisValue2 = value;
                        } else if (axisIndex == 1) {
                            if (axisThreshhold > prevAxisValue1 && value > axisThreshhold) {
                                keyDown(10050); //RIGHT
                            } else if (-axisThreshhold < prevAxisValue1 && value < -axisThreshhold) {
                                keyDown(10040); //LEFT
                            }
                            prevAxisValue1 = value;
                        } else if (axisIndex == 3) {
                            if (axisThreshhold > prevAxisValue3 && value > axisThreshhold) {
                                keyDown(10050); //RIGHT
                            } else if (-axisThreshhold < prevAxisValue3 && value < -axisThreshhold) {
                                keyDown(10040); //LEFT
                            }
                            prevAxisValue3 = value;
                        }
                    }
                }


                return false;
            }

            @Override
            public boolean povMoved(Controller controller, int povIndex, PovDirection value) {
                // Any hat direction other than the bound one releases, including diagonals, which
                // povDirectionToInt maps to -1; rolling from north to north-east therefore
                // releases a north-bound jump.
                if (world.gameState == World.GameState.INGAME && !renderer.isShowTutFinished()) {
                    if (game.getControllerBindingTypes().get(GameKeys.JUMP) == 2 && c1AxisNumber == povIndex) {
                        if (c1AxisVal == povDirectionToInt(value)) {
                            handleButton(GameKeys.JUMP, true);
                        } else {
                            handleButton(GameKeys.JUMP, false);
                        }
                    }
                    if (game.getControllerBindingTypes().get(GameKeys.SLIDE) == 2 && c2AxisNumber == povIndex) {
                        if (c2AxisVal == povDirectionToInt(value)) {
                            handleButton(GameKeys.SLIDE, true);
                        } else {
                            handleButton(GameKeys.SLIDE, false);
                        }
                    }
                    if (game.getControllerBindingTypes().get(GameKeys.SLOT1) == 2 && c3AxisNumber == povIndex) {
                        if (c3AxisVal == povDirectionToInt(value)) {
                            handleButton(GameKeys.SLOT1, true);
                        } else {
                            handleButton(GameKeys.SLOT1, false);
                        }
                    }
                    if (game.getControllerBindingTypes().get(GameKeys.SLOT2) == 2 && c4AxisNumber == povIndex) {
                        if (c4AxisVal == povDirectionToInt(value)) {
                            handleButton(GameKeys.SLOT2, true);
                        } else {
                            handleButton(GameKeys.SLOT2, false);
                        }
                    }
                } else {
                    if (!diaActive && (world.gameState == World.GameState.PAUSE || world.gameState == World.GameState.GAMEOVER || renderer.isShowTutFinished())) {
                        // In menus the hat maps straight to the synthetic codes 10020 up, 10030
                        // down, 10040 left and 10050 right; each hat event with one of these
                        // directions moves the selection once.
                        if (POV_NORTH == povDirectionToInt(value)) {
                            keyDown(10020);
                        } else if (POV_SOUTH == povDirectionToInt(value)) {
                            keyDown(10030);
                        } else if (POV_WEST == povDirectionToInt(value)) {
                            keyDown(10040);
                        } else if (POV_EAST == povDirectionToInt(value)) {
                            keyDown(10050);
                        }
                    }
                }
                return false;
            }

            // Diagonals and center give -1, which matches no stored binding.
            private int povDirectionToInt(PovDirection value) {

                return value.equals(PovDirection.north) ? POV_NORTH :
                        value.equals(PovDirection.east) ? POV_EAST :
                                value.equals(PovDirection.south) ? POV_SOUTH :
                                        value.equals(PovDirection.west) ? POV_WEST : -1;
            }

            @Override
            public boolean xSliderMoved(Controller controller, int sliderIndex, boolean value) {
                return false; // sorry no support
            }

            @Override
            public boolean ySliderMoved(Controller controller, int sliderIndex, boolean value) {
                return false; // sorry no support
            }

            @Override
            public boolean accelerometerMoved(Controller controller, int accelerometerIndex, Vector3 value) {
                return false; // sorry no support
            }
        };

        // The listener is registered only if a gamepad is present when the screen is built;
        // dispose removes it under the same check.
        if (game.getGamePad() != null) {
            FlowControllers.addListener(ingameControllerListener);
        }
	}

	/**
	 * Case-insensitive, so "North" gives 0; any other text, diagonals included, gives -1.
	 */
	private int povToInt(String binding) {
        return binding.toLowerCase().equals("north") ? POV_NORTH :
                binding.toLowerCase().equals("east") ? POV_EAST :
                        binding.toLowerCase().equals("south") ? POV_SOUTH :
                                binding.toLowerCase().equals("west") ? POV_WEST : -1;
    }

	/**
	 * Forces every action actor back to released and clears all four latches, so the next press
	 * fires enter again.
	 */
	public void resetKeys()
	{
		 inputE.setType(Type.exit);
         buttonManager.getJumpActor().fire(inputE);
         buttonManager.getSlideActor().fire(inputE);
         buttonManager.slot1.fire(inputE);
         buttonManager.slot2.fire(inputE);
         c1Pressed = false;
         c2Pressed = false;
         c3Pressed = false;
         c4Pressed = false;
	}

    /**
     * The parameter named jump is the key being handled and b is true for press, false for
     * release. A press during a tutorial text pause only ends the pause. Presses are dropped while
     * buttons are disabled or the actor is not touchable, but a latched key always gets its
     * release, so an actor is not left pressed.
     */
    protected void handleButton(GameKeys jump, boolean b) {
        if (renderer.isTutTextPauseActive() && b)
        {
        	controller.stopTutTextPause();
        }
        else
        {
	        //MAPPINGS WE ARE FOCUSING ON: jump, slide, slot1, slot2
	        if (jump.equals(GameKeys.JUMP) && b && !controller.buttonsDisabled && buttonManager.getJumpActor().getTouchable() == Touchable.enabled) {
	            if (!c1Pressed) {
	                inputE.setType(Type.enter);
	                buttonManager.getJumpActor().fire(inputE);
	                c1Pressed = true;
	            }
	        } else if (c1Pressed && jump.equals(GameKeys.JUMP) && !b) {
	            inputE.setType(Type.exit);
	            buttonManager.getJumpActor().fire(inputE);
	            c1Pressed = false;
	        }
	
	        if (jump.equals(GameKeys.SLIDE) && b && !controller.buttonsDisabled && buttonManager.getSlideActor().getTouchable() == Touchable.enabled) {
	            if (!c2Pressed) {
	                inputE.setType(Type.enter);
	                buttonManager.getSlideActor().fire(inputE);
	                c2Pressed = true;
	            }
	        } else if (c2Pressed && jump.equals(GameKeys.SLIDE) && !b) {
	            inputE.setType(Type.exit);
	            buttonManager.getSlideActor().fire(inputE);
	            c2Pressed = false;
	        }
	
	        // For slots the latch is tested first: a press while latched or a release without a
	        // latch does nothing. In the tutorial a press with Bob's hitbox at x 600 is dropped
	        // without setting the latch, so a later event past x 650 can still press.
	        if (!c3Pressed && jump.equals(GameKeys.SLOT1) && b) {
	            inputE.setType(Type.enter);
	            if (buttonManager.slot1 != null && buttonManager.slot1.getTouchable() == Touchable.enabled && !controller.buttonsDisabled) {
	                // in the tutorial the slots only work past x 650
	                if (gameType.equals(GameType.Tutorial)) {
	                    if (controller.getBob().getBoundsHitBox().x > 650f) {
	                        buttonManager.slot1.fire(inputE);
	                        c3Pressed = true;
	                    }
	                } else {
	                    buttonManager.slot1.fire(inputE);
	                    c3Pressed = true;
	                }
	            }
	        } else if (c3Pressed && jump.equals(GameKeys.SLOT1) && !b) {
	            inputE.setType(Type.exit);
	            buttonManager.slot1.fire(inputE);
	            c3Pressed = false;
	        }
	
	        if (!c4Pressed && jump.equals(GameKeys.SLOT2) && b) {
	            inputE.setType(Type.enter);
	            if (buttonManager.slot2 != null && buttonManager.slot2.getTouchable() == Touchable.enabled && !controller.buttonsDisabled) {
	                // in the tutorial the slots only work past x 650
	                if (gameType.equals(GameType.Tutorial)) {
	                    if (controller.getBob().getBoundsHitBox().x > 650f) {
	                        buttonManager.slot2.fire(inputE);
	                        c4Pressed = true;
	                    }
	                } else {
	                    buttonManager.slot2.fire(inputE);
	                    c4Pressed = true;
	                }
	            }
	        } else if (c4Pressed && jump.equals(GameKeys.SLOT2) && !b) {
	            inputE.setType(Type.exit);
	            buttonManager.slot2.fire(inputE);
	            c4Pressed = false;
	        }
        }
    }

    /**
     * Plays the transition-out sound unless muted, then installs input with the button stage ahead
     * of this screen. Catching the back key lets the Android back button reach keyDown as keycode
     * 4.
     */
    @Override
    public void show() {

        if (!game.soundMuted) {
            game.getMenuSoundTransIn().stop();
            game.getMenuSoundTransOut().play(game.soundVolume);
        }
        
        plex = new InputMultiplexer();
    	plex.addProcessor(renderer.getTheButtonStage());
    	plex.addProcessor(this);
        Gdx.input.setInputProcessor(plex);
        Gdx.input.setCatchBackKey(true);
    }

    /**
     * Each frame: advance asset loading and the all-time tweens, maybe queue ingame music, then
     * after the warm-up run one clamped logic step unless a time stop is active, draw the world,
     * prompts and any dialog, handle volume keys, and leave for the challenge menu on a map error.
     */
    @Override
    public void render(float delta) {

        game.manager.update();
        game.getTweenManagerAllTime().update(delta);
        // play ingame music after loading finishes
          if (game.manager.getProgress() >= 1.0f && (world.gameState == GameState.INGAME || world.gameState == GameState.PAUSE || world.gameState == GameState.GAMEOVER) && !lostFocus && !game.getChallengeMusic().isPlaying() &&
              !game.getMenuMusicStart().isPlaying() && !game.musicMuted && !game.getIngameMusicStart().isPlaying()) {

        	 // Queued only once all assets are loaded, in a play state, with focus held, music
        	 // unmuted and none of the challenge, menu or ingame start tracks playing; the test
        	 // runs every frame, so the track is queued again whenever all of them have stopped.
        	 game.queueTrack(game.getIngameMusicStart());   
             game.setBeenPlayingIngameMusic(true);

          }

        if (loadingNotDoneBefore) {
            loadingNotDoneBefore = false;
        }

        if (!loadingNotDoneBefore) {

            // clear screen
            Gdx.gl.glClearColor(1f, 0f, 1f, 1f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            // only start updating after 10 updates with a small delta, the first updates can have big delta times
            if (delta < 0.2 && numberOfGoodUpdates < 10) {
                // Frames of 0.2 s or more do not count, but the counter never goes back down, so
                // once 10 short frames were seen, updates run whatever later deltas are.
                numberOfGoodUpdates++;
            }
            if (numberOfGoodUpdates == 10) {

                // time stop
                if (timeStopActive && (world.getGameState().equals(GameState.INGAME) )) {

                    // The timer advances only in INGAME, so a paused game keeps the time stop
                    // waiting.
                    timeStopTimer += delta;
                    if (timeStopTimer >= timeStopAmount) {
                        timeStopActive = false;
                    }
                }

                if (!timeStopActive) {

                    // init ingame menu when needed
                    if (renderer.getTheButtonStage().getActors().size == 0 && world.gameState.equals(World.GameState.INGAME)) {
                        // The ingame buttons are set up lazily the first time INGAME is reached
                        // with an empty button stage.
                        buttonManager.setIngameMenu();
                    }

                    // game logic update
                    if (delta < 0.02f) 
                    {
                        // The gameplay tween manager advances only in INGAME and GAMEOVER, so its
                        // tweens freeze during PAUSE; the all-time manager above runs in every
                        // state.
                        controller.update(delta);

                        if (world.getGameState().equals(GameState.INGAME) || world.getGameState().equals(GameState.GAMEOVER)) {

                            game.getTweenManager().update(delta);
                        }

                    } 
                    else 
                    { // drop frames and update game with spikes normalized to 50 FPS.
                        // At 20 FPS (delta 0.05) each frame still advances only 0.02 s, so game
                        // time runs at 40% of real time instead of taking large steps.
                        controller.update(0.02f);

                        if (world.getGameState().equals(GameState.INGAME) || world.getGameState().equals(GameState.GAMEOVER)) {
                            game.getTweenManager().update(0.02f);
                        }

                    }
                    
                    if(listenFor1k)
                    {
                    	// With the full version the listener is switched off; otherwise, once
                    	// Bob's hitbox reaches x 1000 in play, oneKReached is set, pause() pauses
                    	// the game and music and sets lostFocus, and the renderer shows its FV
                    	// screen.
                    	if(game.isFV())
                		{
                			listenFor1k = false;
                			renderer.fvp();
                			oneKReached = false;
                		}
                		else
                		{
		            		if(controller.getBob().getBoundsHitBox().x >= 1000f && world.gameState == GameState.INGAME)
		            		{
		                   		oneKReached = true;
		                		pause();
		                		renderer.showFVScreen();
		            		}
                		} 
                    }
                }
            }

            // Drawing happens whether or not logic ran this frame, so the scene stays visible
            // during warm-up and time stops.
            renderer.render();

            super.renderPromptMessages();

            // dialog
            if (diaActive) {
                // The inherited stage holds the dialogs and is acted and drawn only while one is
                // active, its slide-out included.
                stage.act();
                stage.draw();
            }
        }

        // soundsettings
        game.manageVolumeKeysIngame();
        
        if(challengeMapError)
        {
        	// Runs every frame while the flag is set; it is not cleared here.
        	controller.backToChallengeMenu();
        }
        
    } // end render

    /**
     * Polls the pad directly: button 0 jumps and axis 0 above 0.25 slides through controller
     * calls, while axis 4 past plus or minus 0.25, or buttons 4 and 5, press slot1 and slot2
     * through the actors. It shares the c1 to c4 latches with handleButton.
     */
    private void handleControllerInput() {

        // jump down
        if (game.getGamePad().getButton(0) && !controller.buttonsDisabled && buttonManager.getJumpActor().getTouchable() == Touchable.enabled) {

            if (!c1Pressed) {
            	controller.jumpPressed();
                c1Pressed = true;
            }
        }
        // jump up
        else {
            if (c1Pressed) {
                c1Pressed = false;
                controller.jumpReleased();
            }
        }
        // slide down
        if (game.getGamePad().getAxis(0) > 0.25f && !controller.buttonsDisabled && buttonManager.getSlideActor().getTouchable() == Touchable.enabled) {
            if (!c2Pressed) {
                controller.slidePressed();
                c2Pressed = true;
            }
        }
        // slide up
        else {
            if (c2Pressed) {
                controller.slideReleased();
                c2Pressed = false;
            }
        }
        // slot1 down
        if (!c3Pressed && (game.getGamePad().getAxis(4) > 0.25f || game.getGamePad().getButton(4))) {
            inputE.setType(Type.enter);
            if (buttonManager.slot1 != null && buttonManager.slot1.getTouchable() == Touchable.enabled && !controller.buttonsDisabled) {
                // in the tutorial the slots only work past x 650
                if (gameType.equals(GameType.Tutorial)) {
                    if (controller.getBob().getBoundsHitBox().x > 650f) {
                        buttonManager.slot1.fire(inputE);
                        c3Pressed = true;
                    }
                } else {
                    buttonManager.slot1.fire(inputE);
                    c3Pressed = true;
                }
            }
        }
        // slot1 up
        else {
            if (c3Pressed) {
                inputE.setType(Type.exit);
                buttonManager.slot1.fire(inputE);
                c3Pressed = false;
            }
        }
        // slot2 down

        if (!c4Pressed && (game.getGamePad().getAxis(4) < -0.25f || game.getGamePad().getButton(5)))
        {
            inputE.setType(Type.enter);
            if (buttonManager.slot2 != null && buttonManager.slot2.getTouchable() == Touchable.enabled && !controller.buttonsDisabled) {
                // in the tutorial the slots only work past x 650
                if (gameType.equals(GameType.Tutorial)) {
                    if (controller.getBob().getBoundsHitBox().x > 650f) {
                        buttonManager.slot2.fire(inputE);
                        c4Pressed = true;
                    }
                } else {
                    buttonManager.slot2.fire(inputE);
                    c4Pressed = true;
                }
            }
        }
        // slot2 up
        else {
            if (c4Pressed) {
                inputE.setType(Type.exit);
                buttonManager.slot2.fire(inputE);
                c4Pressed = false;
            }
        }
    }


    /**
     * Only the first call reaches the renderer; a later resize to 1280x720 leaves the renderer
     * size and the stored width and height unchanged.
     */
    @Override
    public void resize(int width, int height) {
    	
    	if(resizeCounter == 0)
    	{
	    	renderer.setSize(width, height);
	    	this.width = width;
	    	this.height = height;
	    	resizeCounter++;
    	}
    }

    /**
     * Removes all input first so no key reaches a screen being torn down, then disposes it.
     */
    @Override
    public void hide() { 
    	
    	Gdx.input.setInputProcessor(null);
    	dispose();
    }

    /**
     * Called on focus loss and from render at the 1000 mark. Only a running game not on the
     * tutorial-finished menu is switched to pause; music pauses in every state.
     */
    @Override
    public void pause() { 
    	
    	lostFocus = true;
    	if(world.getGameState().equals(GameState.INGAME) && !renderer.isShowTutFinished())
    	{
    		controller.pausePressed();
    	}
    	controller.pauseMusic();
    }

    /**
     * Does not unpause the game; it clears lostFocus and resumes music, leaving the pause menu to
     * the player.
     */
    @Override
    public void resume() { 
    	
    	lostFocus = false;
    	controller.resumeMusic();
    }

    /**
     * World, renderer, buttonManager and controller are nulled after being disposed, so keyDown's
     * null checks make late key events do nothing. Tweens on both managers are killed so none runs
     * on freed objects, and System.gc only requests a collection.
     */
    @Override
    public void dispose() {

        if (game.getGamePad() != null) {
            FlowControllers.removeListener(ingameControllerListener);
        }
        controller.stopAllSounds();
        renderer.dispose();
        world.dispose();
        loader.dispose();
        buttonManager.dispose();

        world = null;

        renderer = null;
        buttonManager = null;
        controller = null;

        // kill any tweens still running
        game.getTweenManager().killAll();
        game.getTweenManagerAllTime().killAll();

        super.dispose();
        System.gc();
    }

    public boolean isInCheckpointStage() {
        return controller.isInCheckpointStage();
    }

    /**
     * Keycodes 19, 20, 21, 22 and 66 are the libGDX DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT and
     * ENTER keys, and 111 and 4 are ESCAPE and BACK. Codes 9998 and up are synthetic, sent by the
     * controller listener. The method always returns true, so no processor after this one in a
     * multiplexer sees keys.
     */
    @Override
    public boolean keyDown(int keycode) {

        // Used by every branch below that presses an action actor; keyUp sends the matching exit.
        inputE.setType(Type.enter);

        if (renderer != null) {
            if (renderer.isTutTextPauseActive()) {
                controller.stopTutTextPause();
            } else if (loadingFinished && world != null && renderer != null && buttonManager != null) {
                // INGAME covers both play and the tutorial-finished menu; otherwise PAUSE and
                // GAMEOVER each have a menu. The quickstart check after these branches runs in
                // every state.
                if (world.gameState.equals(GameState.INGAME)) {
                    if (renderer.isShowTutFinished()) {

                        // TUTORIAL/TRAINING FINISHED MENU
                        if (renderer.getTimeSinceGameOver() > 1f) {
                            // The menu takes input only once more than 1 s has passed since it
                            // appeared; accept is slot1, Enter, 10000 or 9999.
                            if (keycode == slot1 || keycode == 66 || keycode == 10000 || keycode == 9999) {
                                // MAIN MENU
                                if (renderer.getSelectedItem().equals(renderer.getMainMenuGameOverImage())) {
                                    // Main Menu goes back to the matching list: Challenge and
                                    // Training to their own menus, any other mode to mode select.
                                    if (gameType.equals(GameType.Challenge)) {
                                        game.setScreen(new MenuScreen(game, false, MenuType.Challenge));
                                    } else if (gameType.equals(GameType.Training)) {
                                        game.setScreen(new MenuScreen(game, false, MenuType.Training));
                                    } else {
                                        game.setScreen(new MenuScreen(game, false, MenuType.ModeSelect));
                                    }
                                }
                                // RETRY
                                else if (renderer.getSelectedItem().equals(renderer.getRetryGameOverImage())) {
                                    if (gameType.equals(GameType.Training)) {
                                        controller.nextTraining();
                                    } else {
                                        controller.restartPressed();
                                    }
                                }
                                // QUIT
                                else if (renderer.getSelectedItem().equals(renderer.getQuitGameGameOverImage())) {
                                    // Quit exits the app except on iOS, where it does nothing.
                                    if (!game.isiOSVersion()) {
                                        Gdx.app.exit();
                                    }
                                }
                                // START GAME
                                else if (renderer.getSelectedItem().equals(renderer.getStartGameImage())) {
                                    controller.startGame();
                                }
                            }
                            // UP
                            else if (keycode == jump || keycode == 19 || keycode == 10020) {
                                // Outside the tutorial the list reads Retry, Main Menu, Quit from
                                // top to bottom; in the tutorial it is Start Game above Main Menu.
                                // In Training, maps whose name starts with 4 offer no Retry, so UP
                                // stays on Main Menu; a name not starting with a digit makes
                                // parseInt throw.
                                if (!gameType.equals(GameType.Tutorial)) {
                                    if (renderer.getSelectedItem().equals(renderer.getMainMenuGameOverImage())) {
                                        if (gameType.equals(GameType.Training)) {
                                            // no retry for maps starting with 4
                                            if (Integer.parseInt(game.getMapToLoad().substring(0, 1)) != 4) {
                                                renderer.setMouseOverTo(renderer.getRetryGameOverImage());
                                            }
                                        } else {
                                            renderer.setMouseOverTo(renderer.getRetryGameOverImage());
                                        }
                                    } else if (renderer.getSelectedItem().equals(renderer.getQuitGameGameOverImage())) {
                                        renderer.setMouseOverTo(renderer.getMainMenuGameOverImage());
                                    }
                                } else if (renderer.getSelectedItem().equals(renderer.getMainMenuGameOverImage())) {
                                    renderer.setMouseOverTo(renderer.getStartGameImage());
                                }
                            }
                            // DOWN
                            else if (keycode == slide || keycode == 20 || keycode == 10030) {
                                // Quit is never reached on iOS, so DOWN from Main Menu stays put
                                // there.
                                if (!gameType.equals(GameType.Tutorial)) {
                                    if (renderer.getSelectedItem().equals(renderer.getRetryGameOverImage())) {
                                        renderer.setMouseOverTo(renderer.getMainMenuGameOverImage());
                                    } else if (renderer.getSelectedItem().equals(renderer.getMainMenuGameOverImage()) && !game.isiOSVersion()) {
                                        renderer.setMouseOverTo(renderer.getQuitGameGameOverImage());
                                    }
                                } else if (renderer.getSelectedItem().equals(renderer.getStartGameImage())) {
                                    renderer.setMouseOverTo(renderer.getMainMenuGameOverImage());
                                }
                            }
                        }

                    } else {

                        // In play each bound key fires enter at its actor if touchable and buttons
                        // are enabled; keyboard presses do not use the c1 to c4 latches.
                        if (keycode == jump) {

                            if (buttonManager.getJumpActor().getTouchable() == Touchable.enabled && !controller.buttonsDisabled) {
                                buttonManager.getJumpActor().fire(inputE);
                            }

                        } else if (keycode == slide) {
                            if (buttonManager.getSlideActor().getTouchable() == Touchable.enabled && !controller.buttonsDisabled) {
                                buttonManager.getSlideActor().fire(inputE);
                            }
                        } else if (keycode == slot1) {
                            if (buttonManager.slot1 != null && buttonManager.slot1.getTouchable() == Touchable.enabled && !controller.buttonsDisabled) {

                                // Same tutorial gate at hitbox x 650 as handleButton.
                                if (gameType.equals(GameType.Tutorial)) {
                                    if (controller.getBob().getBoundsHitBox().x > 650f) {
                                        buttonManager.slot1.fire(inputE);
                                    }
                                } else {
                                    buttonManager.slot1.fire(inputE);
                                }
                            }
                        } else if (keycode == slot2) {
                            if (buttonManager.slot2 != null && buttonManager.slot2.getTouchable() == Touchable.enabled && !controller.buttonsDisabled) {
                                if (gameType.equals(GameType.Tutorial)) {
                                    if (controller.getBob().getBoundsHitBox().x > 650f) {
                                        buttonManager.slot2.fire(inputE);
                                    }
                                } else {
                                    buttonManager.slot2.fire(inputE);
                                }
                            }
                        } else if (keycode == start || keycode == 9999) { // START BUTTON

                            if (world.getGameState().equals(GameState.INGAME)||world.getGameState().equals(GameState.PAUSE)) {
                                controller.pausePressed();
                            } else if (world.getGameState().equals(GameState.GAMEOVER)) {
                                if (renderer.getTimeSinceGameOver() > 0.2f)
                                {
                                	controller.restartPressed();
                                }
                            }
                        }
                        // 111 =escape 4= back device
                        if (keycode == 111 || keycode == 4) {
                            // Escape and back also pause; this test is outside the chain above, so
                            // it runs even after another key matched.
                            controller.pausePressed();
                        }
                    }

                } else {


                    // PAUSE STATE //*******************************
                    if (world.gameState.equals(GameState.PAUSE)) {

                        // Accept in pause is start, slot1 or 10000; 9999 is not an accept here but
                        // resumes further down.
                        if (keycode == start || keycode == slot1 || keycode == 10000) {

                            // RETRY
                            if (renderer.getSelectedItem().equals(renderer.getRetry())) {
                                // Retry depends on the mode: the tutorial resumes if already at a
                                // checkpoint stage and otherwise resets world and controller to
                                // the last checkpoint, Training always resets to the checkpoint,
                                // Daily leaves for mode select, and other modes restart.
                                if (gameType.equals(GameType.Tutorial)) {
                                    if (controller.isInCheckpointStage()) {
                                        controller.resumeGame();
                                    } else {
                                        world.resetToLastCheckpoint();
                                        controller.resetToLastCheckpoint();
                                    }
                                } else if (gameType.equals(GameType.Training)) {
                                    world.resetToLastCheckpoint();
                                    controller.resetToLastCheckpoint();
                                } else if (gameType.equals(GameType.Daily))
                                {
                                	game.setScreen(new MenuScreen(game, false, MenuType.ModeSelect));
                                } else {
                                    controller.restartPressed();
                                }

                            }// MAIN MENU
                            else if (renderer.getSelectedItem() == renderer.getMainMenu()) {
                                if (gameType.equals(GameType.Challenge)) {
                                    game.setScreen(new MenuScreen(game, false, MenuType.Challenge));
                                } else if (gameType.equals(GameType.Training)) {
                                    game.setScreen(new MenuScreen(game, false, MenuType.Training));
                                } else
                                {
                                	game.setScreen(new MenuScreen(game, false, MenuType.ModeSelect));
                                }

                            } else if (renderer.getSelectedItem().equals(renderer.getPause()) || renderer.getSelectedItem().equals(renderer.getPlay())) {
                                controller.resumeGame();
                            } else if (renderer.getSelectedItem().equals(renderer.getBuyFV())) {
                                // Starts the full-version purchase through the game's request
                                // handler.
                                game.getMyRequestHandler().purchaseFull();
                            }
                        }

                        // LEFT
                        else if (keycode == 21 || keycode == jump || keycode == 10040) {
                            // RETRY -> PAUSE/BUYFV
                            if (renderer.getSelectedItem().equals(renderer.getRetry())) {
                                // The pause row reads Main Menu, Pause/Play or BuyFV, Retry from
                                // left to right, with BuyFV in the middle once the 1000 mark was
                                // reached; here jump also moves left and slide moves right.
                                if (oneKReached) {
                                    renderer.setMouseOverTo(renderer.getBuyFV());
                                } else {
                                    renderer.setMouseOverTo(renderer.getPause());
                                }
                            }
                            // PLAY/PAUSE/BUYFV -> MAINMENU
                            else if (!renderer.getSelectedItem().equals(renderer.getMainMenu())) {
                                if (renderer.getSelectedItem().equals(renderer.getPause()) || renderer.getSelectedItem().equals(renderer.getPlay()) || renderer.getSelectedItem().equals(renderer.getBuyFV())) {
                                    renderer.setMouseOverTo(renderer.getMainMenu());
                                }
                            }
                        }
                        // RIGHT
                        else if (keycode == 22 || keycode == slide || keycode == 10050) {

                            // RETRY
                            if (!renderer.getSelectedItem().equals(renderer.getRetry())) {
                                // MAINMENU
                                if (renderer.getSelectedItem().equals(renderer.getMainMenu())) {
                                    // Right from Main Menu goes to the middle entry and from there
                                    // to Retry, which is the right end.
                                    if (oneKReached) {
                                        renderer.setMouseOverTo(renderer.getBuyFV());
                                    } else {
                                        renderer.setMouseOverTo(renderer.getPause());
                                    }
                                }
                                // PLAY/PAUSE/BUYFV
                                else if (renderer.getSelectedItem().equals(renderer.getPause()) || renderer.getSelectedItem().equals(renderer.getPlay()) || renderer.getSelectedItem().equals(renderer.getBuyFV())) {
                                    renderer.setMouseOverTo(renderer.getRetry());
                                }
                            }
                        }


                        // keycode enter/start for controller
                        else if (keycode == 111 || keycode == 9999 || keycode == 4) {//111 =escape
                            // Escape, back and 9999 resume at once, whatever is selected.
                            controller.resumeGame();

                        }


                    } // RETRY/QUIT position
                    else if (world.gameState.equals(GameState.GAMEOVER)) {

                    	// Within the first second after game over only start or 9999 act, taking
                    	// the quick retry path below; after that second they act as accept on the
                    	// selection.
                    	if(renderer.getTimeSinceGameOver() > 1f)
                        {
	                        if (keycode == slot1 || keycode == 10000 || keycode == start || keycode == 9999) // menuAccept
	                        {
	                            // RETRY
	                            if (renderer.getSelectedItem().equals(renderer.getRetryGameOverImage())) {
	                                // resume or quick retry
	                                if (gameType.equals(GameType.Tutorial)) {
	                                    if (controller.isInCheckpointStage()) {
	                                        controller.resumeGame();
	                                    } else {
	                                        world.resetToLastCheckpoint();
	                                        controller.resetToLastCheckpoint();
	                                    }
	                                } else if (gameType.equals(GameType.Training)) {
	                                    world.resetToLastCheckpoint();
	                                    controller.resetToLastCheckpoint();
	                                } else if (gameType.equals(GameType.Daily)) {
	                                    game.setScreen(new MenuScreen(game, false, MenuType.ModeSelect));
	                                } else {
	                                    // The first Retry outside Tutorial, Training and Daily
	                                    // shows the quick retry hint; pushing it stores ASKQR, so
	                                    // later retries restart straight away.
	                                    if (game.isAskedForQuickRetry()) {
	                                        controller.restartPressed();
	                                    } else {
	                                        showQuickRetryDialog();
	                                    }
	                                }
	
	                            }// CONTINUE
	                            else if (renderer.getSelectedItem().equals(renderer.getContinueGameOverImage())) {
	
	                                controller.useContinue();
	
	                            } else if (renderer.getSelectedItem().equals(renderer.getSubmitScoreGameOverImage())) {
	
	                                // Same guard as submitScore, which also limits submission to
	                                // once per screen.
	                                if (game.isFV() && !continueUsed) {
	                                    submitScore();
	                                }
	
	                            } // MAIN MENU
	                            else if (renderer.getSelectedItem().equals(renderer.getMainMenuGameOverImage())) {
	                                if (gameType.equals(GameType.Challenge)) {
	                                    game.setScreen(new MenuScreen(game, false, MenuType.Challenge));
	                                } else if (gameType.equals(GameType.Training)) {
	                                    game.setScreen(new MenuScreen(game, false, MenuType.Training));
	                                } else if (gameType.equals(GameType.Tutorial)) {
	                                    // to avoid accidental pushes!
	                                    if (pressedOnce) {
	                                        game.setScreen(new MenuScreen(game, false, MenuType.ModeSelect));
	                                    } else {
	                                        pressedOnce = true;
	                                    }
	                                } else
	                                {
	                                	game.setScreen(new MenuScreen(game, false, MenuType.ModeSelect));
	                                }
	
	                            } else if (renderer.getSelectedItem().equals(renderer.getQuitGameGameOverImage())) {
	                                if (!game.isiOSVersion()) {
	                                    Gdx.app.exit();
	                                }
	                            }
	                        }
	                        // UP
	                        else if (keycode == jump || keycode == 19 || keycode == 10020) {
	
	                            // CONTINUE
	                            if (renderer.getSelectedItem().equals(renderer.getContinueGameOverImage())) {
	
	                                // The game-over column reads, top to bottom, Submit Score,
	                                // Continue, Retry, Main Menu, Quit. Submit is reachable only
	                                // when online, no continue was used and the mode is not
	                                // Tutorial, Training or Challenge; Continue only in Normal
	                                // with continues left.
	                                if (game.onlineAvailable && !continueUsed && !gameType.equals(GameType.Tutorial) && !gameType.equals(GameType.Training) && !gameType.equals(GameType.Challenge)) {
	                                    renderer.setMouseOverTo(renderer.getSubmitScoreGameOverImage());
	                                }
	                            }
	                            // RETRY
	                            else if (renderer.getSelectedItem().equals(renderer.getRetryGameOverImage())) {
	                                if (gameType.equals(GameType.Normal) && continuesLeft > 0) {
	                                    renderer.setMouseOverTo(renderer.getContinueGameOverImage());
	
	                                }
	                            } // MAIN MENU
	                            else if (renderer.getSelectedItem().equals(renderer.getMainMenuGameOverImage())) {
	                                // Daily has no Retry or Continue row in this navigation, so UP
	                                // from Main Menu goes straight to Submit Score.
	                                if (!gameType.equals(GameType.Daily)) {
	                                    renderer.setMouseOverTo(renderer.getRetryGameOverImage());
	
	                                }
	                                else 
	                                {	
		                     			if(game.onlineAvailable && !continueUsed && !gameType.equals(GameType.Tutorial) && !gameType.equals(GameType.Training) && !gameType.equals(GameType.Challenge)){
		                        			renderer.setMouseOverTo(renderer.getSubmitScoreGameOverImage());
		                     			} 
	                                }
	                            }// QUIT
	                            else if (renderer.getSelectedItem().equals(renderer.getQuitGameGameOverImage())) {
	                                renderer.setMouseOverTo(renderer.getMainMenuGameOverImage());
	                            }
	
	                        }
	                        // DOWN
	                        else if (keycode == slide || keycode == 20 || keycode == 10030) {
	
	                            // RETRY
	                            if (renderer.getSelectedItem().equals(renderer.getRetryGameOverImage())) {
	                                renderer.setMouseOverTo(renderer.getMainMenuGameOverImage());
	                            } // CONTINUE
	                            else if (renderer.getSelectedItem().equals(renderer.getContinueGameOverImage())) {
	                                renderer.setMouseOverTo(renderer.getRetryGameOverImage());
	                            } // SUBMIT SCORE
	                            else if (renderer.getSelectedItem().equals(renderer.getSubmitScoreGameOverImage())) {
	                                // DOWN from Submit goes to the next row that exists: Continue,
	                                // else Retry, or Main Menu for Daily.
	                                if (!gameType.equals(GameType.Daily)) {
	                                    if (gameType.equals(GameType.Normal) && continuesLeft > 0) {
	                                        renderer.setMouseOverTo(renderer.getContinueGameOverImage());
	                                    } else {
	                                        renderer.setMouseOverTo(renderer.getRetryGameOverImage());
	                                    }
	                                } else {
	                                    renderer.setMouseOverTo(renderer.getMainMenuGameOverImage());
	                                }
	                            } // MAIN MENU
	                            else if (renderer.getSelectedItem().equals(renderer.getMainMenuGameOverImage())) {
	                                // Quit is not offered in the tutorial or on iOS.
	                                if (!gameType.equals(GameType.Tutorial) && !game.isiOSVersion()) {
	                                    renderer.setMouseOverTo(renderer.getQuitGameGameOverImage());
	                                }
	                            } // QUIT stays selected
	                            else if (renderer.getSelectedItem().equals(renderer.getQuitGameGameOverImage())) {
	                            }
	                        }
                        }
                        else if (keycode == start || keycode == 9999)
                        {
                            // The early start mirrors Retry, except that in other modes, once
                            // quick retry was asked, it spends a continue in Normal while any are
                            // left and restarts otherwise.
                            if (gameType.equals(GameType.Tutorial)) {
                                if (controller.isInCheckpointStage()) {
                                    controller.resumeGame();
                                } else {
                                    world.resetToLastCheckpoint();
                                    controller.resetToLastCheckpoint();
                                }
                            } else if (gameType.equals(GameType.Training)) {
                                world.resetToLastCheckpoint();
                                controller.resetToLastCheckpoint();
                            } else if (gameType.equals(GameType.Daily)) {
                                game.setScreen(new MenuScreen(game, false, MenuType.ModeSelect));
                            } else {
                                if (game.isAskedForQuickRetry())
                                {
                                    if (gameType.equals(GameType.Normal) && continuesLeft > 0)
                                    {
                                        controller.useContinue();
                                    }
                                    else
                                    {
                                    	 controller.restartPressed();
                                    }
                                } else
                                {
                                    showQuickRetryDialog();
                                }
                            }


                        }
                    }
                }
                // quickstart.keycode for controller
                if (keycode == 9998 || keycode == quickStart) {

                    // Quickstart in Tutorial or Training returns to the last checkpoint, or
                    // resumes when the tutorial is already at a checkpoint stage, except on the
                    // tutorial-finished menu; other modes restart on the fast lane. A key bound to
                    // both quickstart and a menu action does both.
                    if (gameType.equals(GameType.Tutorial) || gameType.equals(GameType.Training)) {
                        if (!renderer.isShowTutFinished()) {
                            if (gameType.equals(GameType.Tutorial) && controller.isInCheckpointStage()) {
                                controller.resumeGame();
                            } else {
                                world.resetToLastCheckpoint();
                                controller.resetToLastCheckpoint();
                            }
                        }

                    } else {

                        controller.restartFastLanePressed();
                    }

                }
            } // end gamestate menu
        }
        return true;
    }

    /**
     * Posts Bob's hitbox x truncated to an int, so 1234.9 posts 1234. It needs the full version
     * and no continue used, runs once per screen, and greys the submit image to mark it sent.
     */
    public void submitScore() {
        if (game.isFV() && !continueUsed) {
            if (!scoreSubmitted) {
                renderer.getSubmitScoreGameOverImage().setColor(0.5f, 0.5f, 0.5f, 1);
                scoreSubmitted = true;
                game.scoreImplementation.PostHighScore(game.userName, (int) controller.getBob().getPositionHitBox().x, game, gameType);
            }
        }
    }

    /**
     * Posts the negated round time in whole milliseconds, truncated toward zero: -12.3456 s from
     * getTimeThisRound posts 12345. Later calls do nothing.
     */
    public void submitTime() {

        if(!timeSubmitted)
        {
        	timeSubmitted = true;
        	game.scoreImplementation.PostTime(game.userName, (int) (-controller.getTimeThisRound() * 1000), game,gameType);
            System.out.println("SubmittedTimeInms:" + (int) (-controller.getTimeThisRound() * 1000));
        }
    }

    /**
     * Stores the four places, rewrites the labels and shows the result dialog; the labels change
     * even when showResultDialog then declines to show it.
     */
    public void checkResults(String day, String week, String month, String all) {
        
    	placeToday = day;
        placeWeek = week;
        placeMonth = month;
        placeAll = all;
        
        // A place of three or more characters other than "100" becomes "Unranked": "7", "-1" and
        // "100" stay as they are, while "101" is replaced.
        if(placeToday.length() > 2 && !placeToday.equals("100"))
        {
        	placeToday = "Unranked";
        }

        if(placeWeek.length() > 2 && !placeWeek.equals("100"))
        {
        	placeWeek = "Unranked";
        }
        
        if(placeMonth.length() > 2 && !placeMonth.equals("100"))
        {
        	placeMonth = "Unranked";
        }
        
        if(placeAll.length() > 2 && !placeAll.equals("100"))
        {
        	placeAll = "Unranked";
        }
        
        // FINAL SET OF THE TEXT
        todayLabel.setText("Today: " + placeToday + ".");
        weekLabel.setText("This Week: " + placeWeek + ".");
        monthLabel.setText("This Month: " + placeMonth + ".");
        if(gameType.equals(GameType.Daily))
        {
        	allTimeLabel.setText("This Daily: " + placeAll + ".");
        }
        else
        {
        	allTimeLabel.setText("All Time: " + placeAll + ".");
        }
        showResultDialog();
    }

    /**
     * Sends exit to the released key's actor when touchable, without checking buttonsDisabled, so
     * a press that began before buttons were disabled is still released. Every key is reported as
     * handled.
     */
    @Override
    public boolean keyUp(int keycode) {

        inputE.setType(Type.exit);
        if (keycode == jump) {
            if (buttonManager.getJumpActor().getTouchable() == Touchable.enabled) {
                buttonManager.getJumpActor().fire(inputE);
            }
        } else if (keycode == slide) {
            if (buttonManager.getSlideActor().getTouchable() == Touchable.enabled) {
                buttonManager.getSlideActor().fire(inputE);
            }
        } else if (keycode == slot1) {
            if (buttonManager.slot1 != null && buttonManager.slot1.getTouchable() == Touchable.enabled) {
                buttonManager.slot1.fire(inputE);
            }
        } else if (keycode == slot2) {
            if (buttonManager.slot2 != null && buttonManager.slot2.getTouchable() == Touchable.enabled) {
                buttonManager.slot2.fire(inputE);
            }
        }

        return true;

    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Touch and mouse events return false so none is consumed here; the button stage ahead of this
     * screen in the multiplexer handles them.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    /**
     * Builds the leaderboard dialog: a heading, then Today, This Week and This Month rows except
     * in Daily, then an All Time or This Daily row, and an OK button, flanked by arrows on
     * desktop. Fonts and sizes step up on mobile.
     */
    private void createResultDialog() {

        // The 45 px borders on each side stay unscaled while the middle stretches.
        NinePatch tmpDialogBackground = new NinePatch(game.getAtlasForMenu().findRegion("9patch"), 45, 45, 45, 45);
        NinePatchDrawable tmpDialogBackgroundDrawable = new NinePatchDrawable(tmpDialogBackground);
        
        Window.WindowStyle tmpWindowStyle = new Window.WindowStyle(game.monaco32, Color.WHITE, tmpDialogBackgroundDrawable);
        if(game.isMobileVersion())
        {
        	tmpWindowStyle = new Window.WindowStyle(game.monaco48, Color.WHITE, tmpDialogBackgroundDrawable);
        }
        resultDialog = new Dialog("", tmpWindowStyle);

        NinePatch tmpWhite = new NinePatch(game.getAtlasForRenderer().findRegion("1pxWhite"));
        NinePatchDrawable tmpWhiteDrawable = new NinePatchDrawable(tmpWhite);
        
        okImage = new Image(game.getAtlasForMenu().findRegion("OK"));
        okImageFake = new Image(game.getAtlasForMenu().findRegion("OK"));
        okImageFakemb = new Image(game.getAtlasForMenu().findRegion("OK"));

        // arrowleftside
        Sprite tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        arrowLeftSideForDia = new Image(tmpArrow);

        // arrowRightSide
        tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        // The right arrow is the left arrow sprite mirrored horizontally.
        tmpArrow.flip(true, false);
        arrowRightSideForDia = new Image(tmpArrow);

        // create labels
        Label.LabelStyle tmpLabelStyle = new Label.LabelStyle(game.monaco32, Color.WHITE);
        Label.LabelStyle tmpLabelStyleHead = new Label.LabelStyle(game.monaco48, Color.WHITE);
        if (game.isMobileVersion())
        {
        	tmpLabelStyle = new Label.LabelStyle(game.monaco48, Color.WHITE);
        	tmpLabelStyleHead = new Label.LabelStyle(game.monaco64, Color.WHITE);
        }
        youPlacedLabel = new Label("You Placed:", tmpLabelStyleHead);
        todayLabel = new Label("Today: " + placeToday + ".", tmpLabelStyle);
        weekLabel = new Label("This Week: " + placeWeek + ".", tmpLabelStyle);
        monthLabel = new Label("This Month: " + placeMonth + ".", tmpLabelStyle);
        if(gameType.equals(GameType.Daily))
        {
        	allTimeLabel = new Label("This Daily: " + placeAll + ".", tmpLabelStyle);
        }
        else
        {
        	allTimeLabel = new Label("All Time: " + placeAll + ".", tmpLabelStyle);
        }

        if(game.isMobileVersion())
        {
        	// Example: on a 1920 px wide mobile screen with a 200x100 OK region, okImage becomes
        	// 150x75 at x 83 in Daily and x 101 otherwise.
        	if(Gdx.graphics.getWidth() >= 1900)
        	{
        		okImage.setSize(150f, 150f * ((float) okImage.getHeight() / (float) okImage.getWidth()));
        		if(gameType.equals(GameType.Daily))
        		{	
        			okImage.setPosition(83f, 45f);
        		}
        		else
        		{
            		okImage.setPosition(101f, 45f);
        		}
        	}
        	else
        	{
        		okImage.setSize(113f, 113f * ((float) okImage.getHeight() / (float) okImage.getWidth()));
        		okImage.setPosition(138f, 45f);
        	}
        }
        else
        {
	        okImage.setSize(75f, 75f * ((float) okImage.getHeight() / (float) okImage.getWidth()));
	        okImage.setPosition(93f, 45f);
        }
        // The invisible copy has okImage's size so its table cell reserves that space and catches
        // touches.
        okImageFake.setSize(okImage.getWidth(),okImage.getHeight());
        okImageFakemb.setSize(okImage.getWidth(),okImage.getHeight() * 0.1f);
        okImageFake.setColor(0,0,0,0f);
        okImageFakemb.setColor(0,0,0,0f);
        
        // Arrows are scaled to okImage's height, keeping their aspect ratio, and placed against
        // its left and right edges.
        arrowLeftSideForDia.setSize((float) (okImage.getHeight() * (arrowLeftSideForDia.getWidth() / arrowLeftSideForDia.getHeight())), okImage.getHeight());
        arrowRightSideForDia.setSize((float) (okImage.getHeight() * (arrowRightSideForDia.getWidth() / arrowRightSideForDia.getHeight())), okImage.getHeight());
        arrowLeftSideForDia.setPosition(okImage.getX() - arrowLeftSideForDia.getWidth(), okImage.getY());
        arrowRightSideForDia.setPosition(okImage.getRight(), okImage.getY());


        resultDialog.clear();
        resultDialog.add(youPlacedLabel).expandX();
        if(!gameType.equals(GameType.Daily))
        {
        	resultDialog.row();
        	resultDialog.add(todayLabel).expandX();
        	resultDialog.row();
        	resultDialog.add(weekLabel).expandX();
        	resultDialog.row();
        	resultDialog.add(monthLabel).expandX();
        }
        resultDialog.row();
        resultDialog.add(allTimeLabel).expandX();
        resultDialog.row();
        if(!game.isMobileVersion())
        {
        	// addActor places an image at its own position outside the table layout, while add
        	// creates a laid-out cell.
        	resultDialog.addActor(arrowLeftSideForDia);
        }
        resultDialog.addActor(okImage);
        resultDialog.add(okImageFake);
        if(!game.isMobileVersion())
        {
        	resultDialog.addActor(arrowRightSideForDia);
        }
        resultDialog.row();
        if(game.isMobileVersion())
        {
        	// An empty row 30% of the OK height adds space at the bottom on mobile.
        	resultDialog.add().height(okImageFake.getHeight() * 0.3f);
        }
        resultDialog.center();
        resultDialog.setBackground(tmpDialogBackgroundDrawable);
        // Positions off the stage are allowed, so the slide-in can start below the screen.
        resultDialog.setKeepWithinStage(false);
        resultDialog.setVisible(true);
        
        if(game.isMobileVersion())
        {
            resultDialog.setWidth(225);
        }
        else
        {
        	resultDialog.setWidth(150);
        }
        
        resultDialog.addListener(new InputListener() {

            @Override
            public boolean keyDown(InputEvent event, int keycode) {

                // Escape, Enter and the slot keys close it; the listener gets key events while the
                // dialog holds keyboard focus on the stage.
                if (keycode == 111 || keycode == 66 || keycode == game.keyBindings.get(GameKeys.SLOT1) || keycode == game.keyBindings.get(GameKeys.SLOT2)) {

                    pullDialogFromScreen(resultDialog);
                    restoreFocus();
                    setCursorAfterSubmitScore();
                }
                return super.keyDown(event, keycode);

            }

        });


        // Touching the transparent OK closes the dialog, restores focus and moves the game-over
        // selection.
        okImageFake.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pullDialogFromScreen(resultDialog);
                restoreFocus();
                setCursorAfterSubmitScore();
                return true; // return true if touchUp should not be called
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });


    }

    /**
     * After the result dialog closes, the game-over selection goes to Continue in Normal mode and
     * to Main Menu otherwise, without the hover sound.
     */
    protected void setCursorAfterSubmitScore() {
        // continue or main menu
        if (gameType.equals(GameType.Normal)) {
            renderer.setMouseOverToNoSound(renderer.getContinueGameOverImage());
        } else {
            renderer.setMouseOverToNoSound(renderer.getMainMenuGameOverImage());
        }
    }

    /**
     * Builds the hint telling the player about the quickstart key, naming the pad binding too when
     * a gamepad was present. It reassigns okImage, okImageFake and both arrow fields, so after
     * construction those fields and the arrow getters refer to this dialog's images.
     */
    private void createQuickRestartDialog() {

        NinePatch tmpDialogBackground = new NinePatch(game.getAtlasForMenu().findRegion("9patch"), 45, 45, 45, 45);
        NinePatchDrawable tmpDialogBackgroundDrawable = new NinePatchDrawable(tmpDialogBackground);
        
        Window.WindowStyle tmpWindowStyle = new Window.WindowStyle(game.monaco32, Color.WHITE, tmpDialogBackgroundDrawable);
        if(game.isMobileVersion())
        {
        	tmpWindowStyle = new Window.WindowStyle(game.monaco48, Color.WHITE, tmpDialogBackgroundDrawable);
        }
        
        quickRetryDialog = new Dialog("", tmpWindowStyle);

        okImage = new Image(game.getAtlasForMenu().findRegion("OK"));
        okImageFake = new Image(game.getAtlasForMenu().findRegion("OK"));

        // arrowleftside
        Sprite tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        arrowLeftSideForDia = new Image(tmpArrow);

        // arrowRightSide
        tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        tmpArrow.flip(true, false);
        arrowRightSideForDia = new Image(tmpArrow);

        // create labels
        Label.LabelStyle tmpLabelStyle = new Label.LabelStyle(game.monaco32, Color.WHITE);
        if (game.isMobileVersion())
        {
        	tmpLabelStyle = new Label.LabelStyle(game.monaco48, Color.WHITE);
        }
        
        if (game.getGamePad() != null) {
            textLabel = new Label("You can quick retry by pressing " + game.keyNames.get(game.keyBindings.get(GameKeys.QUICKSTART)) + " or " + game.getBindingName(GameKeys.QUICKSTART) + " or enable always quick retry in the options menu!", tmpLabelStyle);
        } else {
            textLabel = new Label("You can quick retry by pressing " + game.keyNames.get(game.keyBindings.get(GameKeys.QUICKSTART)) + " or enable always quick retry in the options menu!", tmpLabelStyle);
        }

        textLabel.setWrap(true);
        textLabel.setAlignment(Align.center);
        
        if(game.isMobileVersion())
        {
            textLabel.setWidth(225);
            textLabel.setHeight(270);
            // Height follows width at the region's aspect ratio; a 200x100 region gives 113x56.5
            // on mobile.
            okImage.setSize(113f, okImage.getHeight() / okImage.getWidth() * 113f);
            okImage.setPosition(175f, 10f + 57f);
        }
        else
        {
        	textLabel.setWidth(150);
            textLabel.setHeight(180);
            okImage.setSize(75f, okImage.getHeight() / okImage.getWidth() * 75f);
            okImage.setPosition(135f, 10f + 35f);        }

        okImageFake.setSize(okImage.getWidth(),okImage.getHeight());
        okImageFake.setColor(0,0,0,0f);
        arrowLeftSideForDia.setSize((float) (okImage.getHeight() * (arrowLeftSideForDia.getWidth() / arrowLeftSideForDia.getHeight())), okImage.getHeight());
        arrowRightSideForDia.setSize((float) (okImage.getHeight() * (arrowRightSideForDia.getWidth() / arrowRightSideForDia.getHeight())), okImage.getHeight());
        arrowLeftSideForDia.setPosition(okImage.getX() - arrowLeftSideForDia.getWidth(), okImage.getY());
        arrowRightSideForDia.setPosition(okImage.getRight(), okImage.getY());

        quickRetryDialog.clear();
        if(game.isMobileVersion())
        {
	        quickRetryDialog.add(textLabel).width(375).height(225);
        }
        else
        {
        	quickRetryDialog.add(textLabel).width(250).height(150);
        }
        quickRetryDialog.row();
        quickRetryDialog.addActor(arrowLeftSideForDia);
        quickRetryDialog.addActor(okImage);
        quickRetryDialog.add(okImageFake);
        quickRetryDialog.addActor(arrowRightSideForDia);
        quickRetryDialog.center();
        quickRetryDialog.setBackground(tmpDialogBackgroundDrawable);
        quickRetryDialog.setKeepWithinStage(false);
        quickRetryDialog.setVisible(true);

        quickRetryDialog.addListener(new InputListener() {

            @Override
            public boolean keyDown(InputEvent event, int keycode) {

                // Same closing keys as the result dialog.
                if (keycode == 111 || keycode == 66 || keycode == game.keyBindings.get(GameKeys.SLOT1) || keycode == game.keyBindings.get(GameKeys.SLOT2)) {

                    pullDialogFromScreen(quickRetryDialog);
                    restoreFocus();
                }
                return super.keyDown(event, keycode);

            }

        });


        // Closes the hint without moving the game-over selection.
        okImageFake.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pullDialogFromScreen(quickRetryDialog);
                restoreFocus();
                return true; // return true if touchUp should not be called
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });


    }
    
    /**
     * Makes the dialog the active one, slides it in when comeIn is true, and routes all input to
     * the dialog stage alone, so game keys stop reaching this screen until pullDialogFromScreen
     * hands input back.
     */
    private void pushDialogToScreen(boolean comeIn, final Dialog dialog) {

        if (dialog.equals(quickRetryDialog)) {
            // Showing the quick retry hint marks it as asked, in memory and in saved preferences
            // under ASKQR, so it is not shown again.
            game.setAskedForQuickRetry(true);
            game.prefs.putBoolean("ASKQR", true);
            game.prefs.flush();
        }

        // Target position: on a 1080 px desktop screen, 1080 / 2.5 = 432 minus half the result
        // dialog's height; on mobile a quarter of the screen, 270.
        float diaY = Gdx.graphics.getHeight() / 2.5f - resultDialog.getHeight() / 2f;
        if (game.isMobileVersion())
        {
        	diaY = Gdx.graphics.getHeight() / 4f;
        }
        
        // set active dialog
        diaOnScreen = dialog;
        diaActive = true;

        if (comeIn) 
        {
            // slide the dialog in from below the screen
            Timeline tmpTimeline = Timeline.createSequence();
            // Tween type 1 of the dialog is set to minus the result dialog's height and tweened to
            // diaY over one second on the all-time manager, which render updates in every state;
            // the empty first sequence adds nothing.
            tmpTimeline.beginParallel()
                    .beginSequence().end()
                    .beginSequence()
                    .push(Tween.set(dialog, 1).target(-resultDialog.getHeight()))
                    .push(Tween.to(dialog, 1, 1f).target(diaY))
                    .end().start(game.getTweenManagerAllTime());
        }
        
        // show +stage
        InputMultiplexer plex = new InputMultiplexer();
        plex.addProcessor(stage);
        Gdx.input.setInputProcessor(plex);
        // The dialog goes on the stage at once; the running tween then moves it.
        dialog.show(stage);
        if (game.isMobileVersion())
        {
        	// On mobile the full-screen grab image goes on top, so any tap closes the result
        	// dialog.
        	stage.addActor(clickGrabImage);
        }
    }



    /**
     * Tweens type 0 of the dialog to 0 over 0.8 s and type 1 to minus the result dialog's height
     * over 1 s, in parallel. diaActive and input stay as they are until the timeline completes, so
     * the dialog is still drawn while it leaves.
     */
    private void pullDialogFromScreen(final Dialog dialog) {

        Timeline tmpTimeline = Timeline.createSequence();
                tmpTimeline.beginParallel()
                .beginSequence()
                .push(Tween.to(dialog, 0, 0.8f).target(0))
                .end()
                .beginSequence()
                .push(Tween.to(dialog, 1, 1f).target(-resultDialog.getHeight()))
                .end()
                .beginSequence()
                .setCallback(new TweenCallback() {

                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // On completion no dialog is active, resultDialog is taken off the stage,
                        // and input goes to the game-over stage plus whatever screen is current at
                        // that moment, not to the multiplexer from show.
                        diaActive = false;
                        resultDialog.remove();

                        InputMultiplexer plex = new InputMultiplexer();
                        plex.addProcessor(renderer.getGameOverStage());
                        plex.addProcessor((InputProcessor) game.getScreen());
                        Gdx.input.setInputProcessor(plex);
                    }
                })
                .end().start(game.getTweenManagerAllTime());
        
        // The grab image is removed at once, not when the tween ends.
        if (game.isMobileVersion())
        {
        	clickGrabImage.remove();
        }
    }

    /**
     * Shows results only during game over and only if no dialog is up; otherwise nothing is shown.
     */
    private void showResultDialog()
    {
    	if (!diaActive && world.gameState.equals(World.GameState.GAMEOVER)) 
        {
            pushDialogToScreen(true, resultDialog);
        }
    }

    /**
     * Ignored while any dialog is active.
     */
    public void showQuickRetryDialog()
    {
        if (!diaActive) {
            pushDialogToScreen(true, quickRetryDialog);
        }
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public WorldRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(WorldRenderer renderer) {
        this.renderer = renderer;
    }

    public MoveController getController() {
        return controller;
    }

    public void setController(MoveController controller) {
        this.controller = controller;
    }

    public ButtonManager getButtonManager() {
        return buttonManager;
    }

    public void setButtonManager(ButtonManager buttonManager) {
        this.buttonManager = buttonManager;
    }

    public RunOrDieGame getGame() {
        return game;
    }

    public void setGame(RunOrDieGame game) {
        this.game = game;
    }

    public LoadingScreen getLoader() {
        return loader;
    }

    public void setLoader(LoadingScreen loader) {
        this.loader = loader;
    }

	public int getJump() {
		return jump;
	}

	public int getSlide() {
		return slide;
	}

	public int getSlot1() {
		return slot1;
	}

	public int getSlot2() {
		return slot2;
	}

	public Image getArrowLeftSideForDia() {
		return arrowLeftSideForDia;
	}

	public void setArrowLeftSideForDia(Image arrowLeftSideForDia) {
		this.arrowLeftSideForDia = arrowLeftSideForDia;
	}

	public Image getArrowRightSideForDia() {
		return arrowRightSideForDia;
	}

	public void setArrowRightSideForDia(Image arrowRightSideForDia) {
		this.arrowRightSideForDia = arrowRightSideForDia;
	}

	public boolean isChallengeMapError() {
		return challengeMapError;
	}

	public void setChallengeMapError(boolean challengeMapError) {
		this.challengeMapError = challengeMapError;
	}	
	
    /**
     * Draws the current frame without clearing the screen or advancing logic, tweens or assets.
     */
    public void renderForFBO()
    {
    	renderer.render();
        super.renderPromptMessages();
        if (diaActive) {
            stage.act();
            stage.draw();
        }
    }

	public InputMultiplexer getPlex() {
		return plex;
	}

	public void setPlex(InputMultiplexer plex) {
		this.plex = plex;
	}

	/**
	 * Reinstalls the multiplexer from show, button stage first; before show has run, plex is null
	 * and null is installed.
	 */
	public void restoreControls() {
	
		Gdx.input.setInputProcessor(plex);
	}

	public boolean isTimeStopActive() {
		return timeStopActive;
	}

	/**
	 * render never resets timeStopTimer, so a stop started while the old timer is still at or
	 * above timeStopAmount ends on the next INGAME frame.
	 */
	public void setTimeStopActive(boolean timeStopActive) {
		this.timeStopActive = timeStopActive;
	}

	public float getTimeStopAmount() {
		return timeStopAmount;
	}

	public void setTimeStopAmount(float timeStopAmount) {
		this.timeStopAmount = timeStopAmount;
	}

	public float getTimeStopTimer() {
		return timeStopTimer;
	}

	public void setTimeStopTimer(float timeStopTimer) {
		this.timeStopTimer = timeStopTimer;
	}

	public int getNumberOfContinues() {
		return numberOfContinues;
	}

	/**
	 * Changing this does not touch continuesLeft, which the constructor copied from it.
	 */
	public void setNumberOfContinues(int numberOfContinues) {
		this.numberOfContinues = numberOfContinues;
	}

	public int getContinuesLeft() {
		return continuesLeft;
	}

	public void setContinuesLeft(int continuesLeft) {
		this.continuesLeft = continuesLeft;
	}

	public boolean isContinueUsed() {
		return continueUsed;
	}

	/**
	 * True blocks score submission and keeps UP from reaching the submit entry.
	 */
	public void setContinueUsed(boolean continueUsed) {
		this.continueUsed = continueUsed;
	}   

	
}
