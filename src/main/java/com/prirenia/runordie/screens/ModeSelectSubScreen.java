/*
 * Runs the menu's mode-selection page: it builds one large endless-mode banner, a row of four
 * smaller mode tiles, and a back button, all sized as fractions of the stage width, and keeps
 * exactly one of them as selectedItem. Keys, gamepad codes and pointer listeners all change the
 * selection through setMouseOverTo, which swaps colour and black-and-white drawables and starts a
 * letter-by-letter hint message whose timing lives in a private TweenManager that render advances
 * and drawTutMsg paints. Confirming a choice goes one of three ways: a one-time dialog asks about
 * the introduction first, control passes to another menu sub screen, or startGame renders the
 * current frame into a frame buffer and hands it to a LoadingScreen. setPreRender and
 * hideSubScreen draw the page into the menu screen's front or back frame buffer so the menu can
 * fade between sub screens. Actors live in actorList and are only on a stage while the page is
 * shown or being captured.
 */
package com.prirenia.runordie.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.scoreoid.Score;

import java.util.ArrayList;
import java.util.Calendar;

public class ModeSelectSubScreen implements SubScreenInterface {
    /**
     * Pulse value in [0, 1] shared by the back-button arrows, the dialog arrows and the game-wide
     * arrows; render moves it and clamps it at both ends.
     */
    private float arrowAlpha = 1;

    private int startGameImageMaxWidth = 450;

    private final Color fontColor = new Color(0, 0, 0, 0.7f);

    /**
     * Grows by delta every render call and nothing in this class resets it, so the 0.5 s arrow
     * delay in render applies once per instance, not once per showing.
     */
    private float timeSpentInMenu = 0f;
    /**
     * Direction of the pulse; render flips it whenever arrowAlpha sits exactly on 0 or 1, which
     * only happens after a clamp.
     */
    private boolean arrowAlphaUp = true;
    private float timeToAppear = 0.5f;
    /**
     * Cleared by showSubScreen so that the first render after the delay forces arrowAlpha to 0 and
     * the arrows fade in instead of popping in at full opacity.
     */
    private boolean arrowInitialized = false;

    /**
     * Arrows around the back button are plain sprites drawn with the menu batch in render, not
     * stage actors, so they need no removal when the page hides.
     */
    private Sprite arrowLeftSide;
    private Sprite arrowRightSide;

    private boolean cButtonHandled = false;

    /**
     * Stays empty unless the game supplies at least three top scores.
     */
    private String top3Text = "";

    /**
     * Everything this page adds to or removes from a stage; the four endless-option widgets are
     * only members once the endless run has been finished, and insertion order is the order they
     * are added to the stage, which decides which one draws on top.
     */
    private ArrayList<Actor> actorList  = new ArrayList<Actor>();

    /**
     * Pointer position recorded in showSubScreen; the hover listeners ignore enter events until
     * the pointer has moved away from it, so a cursor resting over a tile when the page opens does
     * not steal the selection.
     */
    private Vector2 initialMousePosition = new Vector2(0f, 0f);

    private Image modeSelectHeadline;

    private Image endlessModeImage;
    /**
     * Each mode image owns a colour drawable shown while it is selected and a black-and-white one
     * otherwise; setMouseOverTo and setPreRender swap between them.
     */
    private TextureRegionDrawable endlessModeColorDrawable;
    private TextureRegionDrawable endlessModeBWDrawable;

    /**
     * Applied by checkDaily whenever the daily run is not available, regardless of which drawable
     * was there before.
     */
    private TextureRegionDrawable dailyRunLockedDrawable;
    private TextureRegionDrawable dailyRunBWDrawable;
    private TextureRegionDrawable dailyRunColorDrawable;

    private Image challengeModeImage;
    private TextureRegionDrawable challengeBWDrawable;
    private TextureRegionDrawable challengeColorDrawable;

    private Image trainingGroundsImage;
    private TextureRegionDrawable trainingBWDrawable;
    private TextureRegionDrawable trainingColorDrawable;

    private Image introductionImage;
    private TextureRegionDrawable introBWDrawable;
    private TextureRegionDrawable introColorDrawable;

    private Image dailyRunImage;

    private Image backToMainMenuImage;

    /**
     * Current selection; the constructor sets it to the endless banner and it is never set to null
     * afterwards, which the many unguarded equals calls on it rely on.
     */
    private Image selectedItem;

    /**
     * The arrows and the two checkboxes form the endless-mode option switch; the two checkboxes
     * are always set as a pair so exactly one is checked.
     */
    private Image resArrowLeft;
    private Image resArrowRight;
    private CheckBox reachTheLabCheckbox;
    private CheckBox trueEndlessCheckbox;

    /**
     * True only while letters of a hint are still being typed out; it picks the looping portrait
     * animation in drawTutMsg.
     */
    private boolean writingTut = false;
    /**
     * True while the dialogue box is drawn, which covers the typing time plus the three-second
     * hold after it.
     */
    private boolean showTutMsg = false;

    /**
     * Clock for the portrait animations; reset when a message starts and again when typing ends so
     * the closing animation plays from its first frame.
     */
    private float timeSinceTutMsgStarted = 0;
    /**
     * Text revealed so far, including any colour tags copied in whole so the font never sees half
     * a tag.
     */
    private StringBuilder tutTextBuilder = new StringBuilder();
    private StringBuilder markUpTextBuilder = new StringBuilder();
    /**
     * Seconds between two revealed letters; showTutMessage sets it to 0.05.
     */
    private float timeForTutLetterToAppear;
    /**
     * Kept apart from the game-wide tween manager so killAll here cancels only hint tweens; render
     * advances it every frame.
     */
    private TweenManager tweenManagerForTexts = new TweenManager();
    /**
     * The message being typed, prefixed with a white colour tag and with its speaker prefix
     * removed.
     */
    private String tmpTutFullText;
    /**
     * Index into tmpTutFullText of the next character the typing callback will read; it also steps
     * over whole colour tags.
     */
    private int lastLetterNumber;
    private int numberOfMessages;
    private int markUpNumber;
    /**
     * Point at one of the three loop/end animation pairs below, chosen by the message's speaker
     * prefix in showTutMessage.
     */
    private Animation<TextureRegion> dialogPortraitLoop;
    private Animation<TextureRegion> dialogPortraitEnd;

    private Animation<TextureRegion> docPortraitLoop;
    private Animation<TextureRegion> docPortraitEnd;
    private Animation<TextureRegion> flowPortraitLoop;
    private Animation<TextureRegion> flowPortraitEnd;
    private Animation<TextureRegion> petPortraitLoop;
    private Animation<TextureRegion> petPortraitEnd;

    /**
     * Dialogue box sprite, 70% of the screen width, anchored at the bottom-left corner with a
     * diaSpacer margin.
     */
    private Sprite tutTextBackground;

    /**
     * Margin of 1% of the screen width around the dialogue box.
     */
    private float diaSpacer;
    /**
     * Largest dialogue font whose line height fits within an eighth of the box height, with the
     * smallest as the last choice.
     */
    private BitmapFont fontForDia;
    /**
     * Speaker name already wrapped in its own colour tag.
     */
    private String dialogCharName;
    /**
     * Baseline positions inside the box for the speaker name and for the message body, both
     * derived from the box size.
     */
    private Vector2 tutDocTextPosition;
    private Vector2 tutTextPosition;
    /**
     * Wrap width for the message body, 51% of the box width.
     */
    private float tutTextLength;
    /**
     * Stays null when fewer than three top scores exist.
     */
    private Label top3Label;
    private float timeToFadeOut;

    /**
     * One event object reused for every key forwarded to the dialog, so no new event is created
     * per key press.
     */
    private InputEvent inputKD;

    /**
     * One-time dialog asking whether to play the introduction; built once and reused.
     */
    private Dialog tutDialog;

    /**
     * Yes or No image inside the dialog; starts as Yes so the dialog's key handler never compares
     * against null.
     */
    private Image selectedDiaItem;

    private Image yesImage;
    private Image noImage;

    /**
     * Actors added to the dialog outside its table layout, so they are positioned by hand every
     * time the dialog selection changes.
     */
    private Image arrowLeftSideForDia;
    private Image arrowRightSideForDia;

    private float halfStageWidth;
    private float halfStageHeight;

    /**
     * Size the speaker portrait is drawn at: box height tall, width from the portrait's aspect
     * ratio.
     */
    private Vector2 dialogFrameSize;

    private MenuScreen menuScreen;
    private Stage stage;

    private RunOrDieGame game;
    private OrthographicCamera loadingCam;
    /**
     * Reused layout used only to measure the countdown text so it can be centred under the daily
     * tile.
     */
    private GlyphLayout mcglyl;
    /**
     * Set by hideSubScreen and cleared by showSubScreen; while set, render draws no selection
     * arrows.
     */
    private boolean hiding;

    /**
     * All actors are built once here; the order matters because the checkboxes are placed relative
     * to the endless banner, createTutDialog reads the already sized back-button arrows, and
     * listeners are attached only after every actor they reference exists.
     */
    public ModeSelectSubScreen(RunOrDieGame game, Stage stage, MenuScreen ms) {
        this.game = game;
        this.stage = stage;
        this.menuScreen = ms;


        // Reading indexes 0 to 2 requires at least three entries; each entry is cast to Score to
        // read its name and kimos.
        if(!game.getTop3Highscores().isEmpty() && game.getTop3Highscores().size() >= 3) {
            top3Text = "This Weeks Top Runners - 1st "+((Score) game.getTop3Highscores().get(0)).runnerName+" : "+((Score) game.getTop3Highscores().get(0)).kimos+" kimos      2nd "+((Score) game.getTop3Highscores().get(1)).runnerName+" : "+((Score) game.getTop3Highscores().get(1)).kimos+" kimos      3rd "+((Score) game.getTop3Highscores().get(2)).runnerName+" : "+((Score) game.getTop3Highscores().get(2)).kimos+" kimos";
            Label.LabelStyle top3LabelStyle = new Label.LabelStyle(game.monaco32, Color.WHITE);
            top3Label = new Label(top3Text, top3LabelStyle);

            // Centred horizontally and placed above the top edge, so it starts out of view; for a
            // 1920-wide stage and a 1200-wide label x is 960 − 600 = 360.
            top3Label.setPosition(stage.getWidth() * 0.5f - top3Label.getWidth() * 0.5f, stage.getHeight() + top3Label.getHeight());
            this.stage.addActor(top3Label);
        }

        timeToFadeOut = ms.getTimeForSubFadeOut();


        hiding = false;
        // Reused by keyDown to forward key presses to the dialog.
        inputKD = new InputEvent();

        // Asks the backend to deliver the platform back key as an input event instead of handling
        // it itself, so keyDown can react to it.
        Gdx.input.setCatchBackKey(true);
        loadingCam = new OrthographicCamera(stage.getWidth(), stage.getHeight());
        loadingCam.update();

        float width = stage.getWidth();
        float height = stage.getHeight();

        float onePercent = width * 0.01f;

        mcglyl = new GlyphLayout();

        endlessModeColorDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msEndlessColor"));

        endlessModeBWDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msEndlessBW"));

        endlessModeImage = new Image( game.getAtlasForMenu().findRegion("msEndlessColor"));

        // Four tiles at 17% each plus three 4% gaps add up to 80% of the width, exactly the width
        // of the endless banner, so the tile row starting at the banner's x ends flush with its
        // right edge; for width 1000 that is 4 × 170 + 3 × 40 = 800.
        float modeWidth = width * 0.17f;
        float modeSpacer = (width * 0.04f);
        if(!(width / 5 >= startGameImageMaxWidth)) {
            int wideModeWidth = (int)(width * 0.18f);
        }

        // The banner keeps its texture aspect ratio at 80% of the width and is centred; for width
        // 1280 it is 1024 wide at x = 640 − 512 = 128, with its bottom at 52% of the stage height.
        endlessModeImage.setSize(width * 0.80f, width * 0.80f * (endlessModeImage.getHeight() / endlessModeImage.getWidth()));
        endlessModeImage.setPosition(width / 2 - endlessModeImage.getWidth() / 2, stage.getHeight() * 0.52f);

        // Checkbox font follows the screen width, and the mobile check comes last so mobile always
        // gets the largest font whatever the width.
        CheckBox.CheckBoxStyle cbStyle = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkBox")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkboxSelect")), game.monaco32, Color.WHITE);
        if(Gdx.graphics.getWidth() >= 1900) {
            cbStyle = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkBox")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkboxSelect")),game.monaco48, Color.WHITE);
        }
        if(game.isMobileVersion()) {
            cbStyle = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkBox")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkboxSelect")),game.monaco64, Color.WHITE);
        }
        trueEndlessCheckbox = new CheckBox(" True Endless", cbStyle);
        // Option checkboxes sit inside the banner, 5% from its left edge; true endless is at 35%
        // of its height and reach-the-lab is 1.35 checkbox heights above it.
        trueEndlessCheckbox.setPosition(endlessModeImage.getX() + endlessModeImage.getWidth() * 0.05f, endlessModeImage.getY() + endlessModeImage.getHeight() * 0.35f);

        reachTheLabCheckbox = new CheckBox(" Reach The Lab", cbStyle);
        reachTheLabCheckbox.setPosition(endlessModeImage.getX() + endlessModeImage.getWidth() * 0.05f, trueEndlessCheckbox.getY() + trueEndlessCheckbox.getHeight()* 1.35f);


        // Checks exactly one box to mirror the stored game setting.
        if(game.isTrueEndless()) {
            trueEndlessCheckbox.setChecked(true);
            reachTheLabCheckbox.setChecked(false);
        }else {
            trueEndlessCheckbox.setChecked(false);
            reachTheLabCheckbox.setChecked(true);
        }

        resArrowLeft = new Image(game.getAtlasForMenu().findRegion("leftarrowSelect"));
        resArrowRight = new Image(game.getAtlasForMenu().findRegion("rightarrowSelect"));


        // Arrows are doubled on mobile to give a larger touch target.
        if(game.isMobileVersion()) {
            resArrowLeft.setSize(resArrowLeft.getWidth()*2, resArrowLeft.getHeight() * 2);
            resArrowRight.setSize(resArrowRight.getWidth() * 2, resArrowRight.getHeight() * 2);
        }

        // Both option arrows are centred vertically in the gap between the top of the true-endless
        // box and the bottom of the reach-the-lab box, the right one at the reach-the-lab box's
        // right edge and the left one just left of the true-endless box.
        resArrowRight.setPosition(reachTheLabCheckbox.getRight(), trueEndlessCheckbox.getTop() +  ((reachTheLabCheckbox.getY()  - trueEndlessCheckbox.getTop())/ 2) - resArrowLeft.getHeight() / 2);
        resArrowLeft.setPosition(trueEndlessCheckbox.getX() - resArrowLeft.getWidth(), trueEndlessCheckbox.getTop() + ((reachTheLabCheckbox.getY() - trueEndlessCheckbox.getTop()) / 2) - resArrowLeft.getHeight() / 2);

        modeSelectHeadline = new Image(game.getAtlasForMenu().findRegion("modeSelectHeadline"));
        // Headline takes two thirds of the width, keeps its aspect ratio and has its top edge at
        // 95% of the stage height.
        modeSelectHeadline.setSize(width / 1.5f, width / 1.5f * (modeSelectHeadline.getHeight() / modeSelectHeadline.getWidth()));
        modeSelectHeadline.setPosition(width / 2 - modeSelectHeadline.getWidth() / 2, stage.getHeight() * 0.95f - modeSelectHeadline.getHeight());

        challengeColorDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msChallengeColor"));
        challengeBWDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msChallengeBW"));

        // Tiles start black-and-white because the endless banner is the initial selection.
        challengeModeImage = new Image(game.getAtlasForMenu().findRegion("msChallengeBW"));
        challengeModeImage.setSize(modeWidth, (challengeModeImage.getHeight() / challengeModeImage.getWidth()) * modeWidth );
        // Tile row sits 2% of the stage height below the banner.
        challengeModeImage.setPosition((endlessModeImage.getX()), endlessModeImage.getY() - challengeModeImage.getHeight() - (0.02f * height));

        introColorDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msIntroductionColor"));
        introBWDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msIntroductionBW"));

        introductionImage = new Image(game.getAtlasForMenu().findRegion("msIntroductionBW"));
        introductionImage.setSize(modeWidth, (introductionImage.getHeight() / introductionImage.getWidth()) * modeWidth );
        introductionImage.setPosition(challengeModeImage.getRight() + modeSpacer, challengeModeImage.getY());

        trainingColorDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msTrainingColor"));
        trainingBWDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msTrainingBW"));

        trainingGroundsImage = new Image(game.getAtlasForMenu().findRegion("msTrainingBW"));
        trainingGroundsImage.setSize(modeWidth, (trainingGroundsImage.getHeight() / trainingGroundsImage.getWidth()) * modeWidth );
        trainingGroundsImage.setPosition(introductionImage.getRight() + modeSpacer, challengeModeImage.getY());

        dailyRunColorDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msDailyColor"));
        dailyRunBWDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msDailyBW"));
        dailyRunLockedDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("msDailyLOCK"));

        // Starts black-and-white; on the first render checkDaily swaps in the locked drawable if
        // the daily run is unavailable.
        dailyRunImage = new Image(dailyRunBWDrawable);
        dailyRunImage.setSize(modeWidth, (dailyRunImage.getHeight() / dailyRunImage.getWidth()) * modeWidth );
        dailyRunImage.setPosition(trainingGroundsImage.getRight() + modeSpacer, challengeModeImage.getY());


        backToMainMenuImage = new Image(game.getAtlasForMenu().findRegion("backToMainMenu"));
        // Back button is 40% of the width on mobile and about 28.6% on desktop, with its bottom
        // edge the same 4%-of-width gap above the screen bottom as between the tiles.
        if(game.isMobileVersion() ) {
            backToMainMenuImage.setSize(width / 2.5f, width / 2.5f * (backToMainMenuImage.getHeight() / backToMainMenuImage.getWidth()));
        }else {
            backToMainMenuImage.setSize(width / 3.5f, width / 3.5f * (backToMainMenuImage.getHeight() / backToMainMenuImage.getWidth()));
        }
        backToMainMenuImage.setPosition(width / 2 - backToMainMenuImage.getWidth() / 2, modeSpacer);

        arrowLeftSide = game.getAtlasForMenu().createSprite("arrowLeftSide");
        // Arrow height matches the back button and its width keeps the arrow's aspect ratio; it is
        // placed flush against the button's left edge.
        arrowLeftSide.setSize(backToMainMenuImage.getHeight() * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight()), backToMainMenuImage.getHeight());
        arrowLeftSide.setPosition(backToMainMenuImage.getX() - arrowLeftSide.getWidth(), backToMainMenuImage.getY());

        // Copies the left arrow, including its size, then mirrors it horizontally and places it
        // flush against the button's right edge.
        arrowRightSide = new Sprite(arrowLeftSide);
        arrowRightSide.flip(true, false);
        arrowRightSide.setPosition(backToMainMenuImage.getX() + backToMainMenuImage.getWidth(), backToMainMenuImage.getY() );

        // Must run after the back-button arrows are sized, because the dialog arrows borrow their
        // aspect ratio.
        createTutDialog();



        initializeTextDialog();

        // Listeners need every image and checkbox built above.
        addListeners();

        //add actors to actorList

        actorList.add(modeSelectHeadline);

        actorList.add(endlessModeImage);
        // The endless option switch is only put on screen once the endless run has been finished;
        // the toggle methods also do nothing before that.
        if(game.isFinishedEndless()) {
            actorList.add(trueEndlessCheckbox);
            actorList.add(reachTheLabCheckbox);
            actorList.add(resArrowLeft);
            actorList.add(resArrowRight);
        }
        actorList.add(trainingGroundsImage);
        actorList.add(challengeModeImage);
        actorList.add(dailyRunImage);
        actorList.add(introductionImage);

        actorList.add(backToMainMenuImage);

        // Initial selection; every later call to setMouseOverTo compares against it.
        selectedItem = endlessModeImage;
    }

    /**
     * Makes the page live: records the pointer for the hover guard, clears the hiding flag,
     * re-arms the arrow fade-in and puts the actors on the menu stage; the final setMouseOverTo
     * changes nothing when the banner is already selected, so no hover sound or hint plays then.
     */
    @Override
    public void showSubScreen() {
        initialMousePosition.set(Gdx.input.getX(), Gdx.input.getY());
        if(menuScreen.isDailyAvailable()) {

        }

        hiding = false;


        arrowInitialized = false;

        for(Actor actor : actorList) {

            menuScreen.stage.addActor(actor);
        }
        // Touches are enabled first and then disabled again while the game reports that it is
        // processing input, so the page starts inert in that case.
        enableTouches();
        if(game.processingInput) {
            disableTouches();
        }

        Gdx.gl.glClearColor(0, 0, 0, 1);

        setMouseOverTo(endlessModeImage);


    }

    /**
     * Stops any hint, then renders the page once into one of the menu screen's frame buffers so
     * the menu can fade it out, and finally takes every actor off the stage; the destination
     * buffer depends on whether the next sub screen is the main menu.
     */
    @Override
    public void hideSubScreen() {

        writingTut = false;
        showTutMsg = false;

        tweenManagerForTexts.killAll();

        hiding = true;

        // Puts the actors back on the stage so the capture below contains them even if they were
        // removed earlier.
        for(Actor actor : actorList) {
            stage.addActor(actor);
        }

        if (menuScreen.getNextSubScreenType().equals(MenuScreen.MenuType.Main)) {
            //we fade out towards menu
            menuScreen.setFboBackFirst(false);
            menuScreen.setFboBackGetsHidden(false);
            menuScreen.clearFrontFrameBuffer();
            // Main-menu branch: render into the front frame buffer and tag the resulting sprite
            // with type 3 for the menu screen.
            menuScreen.frameBufferFront.begin();
            Gdx.gl.glClearColor(0, 0, 0, 0);
            // Passing -1 tells the batch not to set a blend function of its own, so the separate
            // blend function set next stays in effect while the stage draws.
            stage.getBatch().setBlendFunction(-1, -1);
            Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA,
                    GL20.GL_ONE, GL20.GL_DST_ALPHA);
            // First pass leaves out the four option widgets and draws everything else with colour
            // added on top of the buffer.
            if(game.isFinishedEndless()) {
                resArrowLeft.remove();
                resArrowRight.remove();
                trueEndlessCheckbox.remove();
                reachTheLabCheckbox.remove();
            }
            stage.draw();

            // Second pass removes the page's actors, puts only the option widgets back and draws
            // the stage again with ordinary alpha blending; the widgets are then taken off once
            // more.
            for(Actor actor : actorList) {
                actor.remove();
            }
            if(game.isFinishedEndless()) {
                stage.addActor(resArrowLeft);
                stage.addActor(resArrowRight);
                stage.addActor(trueEndlessCheckbox);
                stage.addActor(reachTheLabCheckbox);
            }

            Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA,
                    GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

            stage.draw();
            if(game.isFinishedEndless()) {
                resArrowLeft.remove();
                resArrowRight.remove();
                trueEndlessCheckbox.remove();
                reachTheLabCheckbox.remove();
            }

            // Two countdown lines are drawn half a line and one and a half lines below the daily
            // tile, centred on it; the font follows the width: desktop at 1400 or less uses the 32
            // font, anything below 1900 uses 48, otherwise 64, so a 1280-wide mobile screen gets
            // 48 and any 1920-wide screen gets 64.
            menuScreen.getBatch().begin();
            if(Gdx.graphics.getWidth() <= 1400 && !game.isMobileVersion()) {
                mcglyl.setText(game.monaco32, menuScreen.getDailyCountDownSBMS1());
                game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco32.getLineHeight()*0.5f));
                mcglyl.setText(game.monaco32, menuScreen.getDailyCountDownSBMS2());
                game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco32.getLineHeight()*1.5f));
            }else if(Gdx.graphics.getWidth() < 1900){
                mcglyl.setText(game.monaco48, menuScreen.getDailyCountDownSBMS1());
                game.monaco48.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco48.getLineHeight()*0.5f));
                mcglyl.setText(game.monaco48, menuScreen.getDailyCountDownSBMS2());
                game.monaco48.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco48.getLineHeight()*1.5f));
            }else {
                mcglyl.setText(game.monaco64, menuScreen.getDailyCountDownSBMS1());
                game.monaco64.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco64.getLineHeight()*0.5f));
                mcglyl.setText(game.monaco64, menuScreen.getDailyCountDownSBMS2());
                game.monaco64.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco64.getLineHeight()*1.5f));
            }
            menuScreen.getBatch().end();

            menuScreen.frameBufferFront.end();
            // Frame-buffer textures come out upside down relative to a sprite's texture
            // coordinates, hence the vertical flip.
            menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
            menuScreen.getFboFront().flip(false, true);
            menuScreen.setFboFrontType(3);
        } else {
            // Any other next screen: render into the back frame buffer, mark it as drawn first and
            // hidden, and tag it with type 1.
            menuScreen.setFboBackFirst(true);
            menuScreen.setFboBackGetsHidden(true);
            menuScreen.clearBackFrameBuffer();

            menuScreen.frameBufferBack.begin();
            Gdx.gl.glClearColor(0, 0, 0, 0);
            stage.getBatch().setBlendFunction(-1, -1);
            Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA,
                    GL20.GL_ONE, GL20.GL_DST_ALPHA);
            if(game.isFinishedEndless()) {
                resArrowLeft.remove();
                resArrowRight.remove();
                trueEndlessCheckbox.remove();
                reachTheLabCheckbox.remove();
            }
            stage.draw();

            for(Actor actor : actorList) {
                actor.remove();
            }
            if(game.isFinishedEndless()) {
                stage.addActor(resArrowLeft);
                stage.addActor(resArrowRight);
                stage.addActor(trueEndlessCheckbox);
                stage.addActor(reachTheLabCheckbox);
            }

            Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA,
                    GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

            stage.draw();
            if(game.isFinishedEndless()) {
                resArrowLeft.remove();
                resArrowRight.remove();
                trueEndlessCheckbox.remove();
                reachTheLabCheckbox.remove();
            }

            menuScreen.getBatch().begin();
            if(Gdx.graphics.getWidth() <= 1400 && !game.isMobileVersion()) {
                mcglyl.setText(game.monaco32, menuScreen.getDailyCountDownSBMS1());
                game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco32.getLineHeight()*0.5f));
                mcglyl.setText(game.monaco32, menuScreen.getDailyCountDownSBMS2());
                game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco32.getLineHeight()*1.5f));
            }else if(Gdx.graphics.getWidth() < 1900){
                mcglyl.setText(game.monaco48, menuScreen.getDailyCountDownSBMS1());
                game.monaco48.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco48.getLineHeight()*0.5f));
                mcglyl.setText(game.monaco48, menuScreen.getDailyCountDownSBMS2());
                game.monaco48.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco48.getLineHeight()*1.5f));
            }else {
                mcglyl.setText(game.monaco64, menuScreen.getDailyCountDownSBMS1());
                game.monaco64.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco64.getLineHeight()*0.5f));
                mcglyl.setText(game.monaco64, menuScreen.getDailyCountDownSBMS2());
                game.monaco64.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco64.getLineHeight()*1.5f));
            }
            menuScreen.getBatch().end();
            menuScreen.frameBufferBack.end();
            menuScreen.setFboBack(new Sprite(menuScreen.frameBufferBack.getColorBufferTexture()));
            menuScreen.getFboBack().flip(false, true);
            menuScreen.setFboBackType(1);
        }

        // Leaves no actor of this page on the stage after hiding.
        for(Actor actor:actorList) {
            actor.remove();
        }
    }

    /**
     * Per-frame order: advance hint tweens, step the arrow pulse, sync the daily tile, act the
     * stage, draw the dialogue box, draw the daily countdown, draw the stage, then draw the
     * arrows; the dialogue box is drawn before the stage, so stage actors end up on top of it.
     */
    @Override
    public void render(float delta) {
        timeSpentInMenu += delta;

        tweenManagerForTexts.update(delta);

        // Pulse moves twice as fast below 0.5; from 0 a full rise takes 0.25 s to reach 0.5 and
        // another 0.5 s to reach 1, 0.75 s in all, and the same on the way down.
        if (arrowAlpha == 1 || arrowAlpha == 0) arrowAlphaUp = !arrowAlphaUp;
        if (arrowAlphaUp) {
            if (arrowAlpha < 0.5f)  arrowAlpha += delta * 2;
            else arrowAlpha += delta;
            if (arrowAlpha > 1) arrowAlpha = 1;
        } else {
            if (arrowAlpha < 0.5f)  arrowAlpha -= delta * 2;
            else arrowAlpha -= delta;
            if (arrowAlpha < 0) arrowAlpha = 0;
        }

        // Runs before stage.act so the daily tile's touchability and drawable are current for this
        // frame's input and drawing.
        checkDaily();

        stage.act(delta);

        if(showTutMsg) {
            drawTutMsg(delta);
        }

        menuScreen.getBatch().begin();
        if(Gdx.graphics.getWidth() <= 1400 && !game.isMobileVersion()) {
            mcglyl.setText(game.monaco32, menuScreen.getDailyCountDownSBMS1());
            game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco32.getLineHeight()*0.5f));
            mcglyl.setText(game.monaco32, menuScreen.getDailyCountDownSBMS2());
            game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco32.getLineHeight()*1.5f));
        } else if(Gdx.graphics.getWidth() < 1900) {
            mcglyl.setText(game.monaco48, menuScreen.getDailyCountDownSBMS1());
            game.monaco48.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco48.getLineHeight()*0.5f));
            mcglyl.setText(game.monaco48, menuScreen.getDailyCountDownSBMS2());
            game.monaco48.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco48.getLineHeight()*1.5f));
        } else {
            mcglyl.setText(game.monaco64, menuScreen.getDailyCountDownSBMS1());
            game.monaco64.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco64.getLineHeight()*0.5f));
            mcglyl.setText(game.monaco64, menuScreen.getDailyCountDownSBMS2());
            game.monaco64.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco64.getLineHeight()*1.5f));
        }
        menuScreen.getBatch().end();

        stage.draw();

        menuScreen.getBatch().begin();
        // Arrows appear only after half a second on this page and never during the hide capture.
        if(timeSpentInMenu > timeToAppear && !hiding) {
            if(!arrowInitialized) {
                arrowAlpha = 0;
                arrowInitialized = true;
            }
            arrowLeftSide.setColor(1, 1, 1, arrowAlpha);
            arrowRightSide.setColor(1, 1, 1, arrowAlpha);
            // The dialog arrows are actors inside the dialog, so only their tint is set here; the
            // dialog draws them itself.
            arrowLeftSideForDia.setColor(1, 1, 1, arrowAlpha);
            arrowRightSideForDia.setColor(1, 1, 1, arrowAlpha);
            // Back-button arrows are drawn only when the back button is selected and no dialog is
            // open; otherwise only the game-wide arrows get the pulse tint, for whoever draws
            // them.
            if (!menuScreen.isDiaActive() && (selectedItem.equals(backToMainMenuImage))) {
                arrowLeftSide.draw(menuScreen.getBatch());
                arrowRightSide.draw(menuScreen.getBatch());
            } else {
                game.getArrowLeftSide().setColor(1, 1, 1, arrowAlpha);
                game.getArrowRightSide().setColor(1, 1, 1, arrowAlpha);
            }
        }
        menuScreen.getBatch().end();

    }

    /**
     * Syncs the daily tile with the menu screen's availability each frame; touchability changes
     * only on transitions, while the locked drawable is enforced on every frame the run is
     * unavailable.
     */
    private void checkDaily() {
        if (menuScreen.isDailyAvailable()) {
            if(dailyRunImage.getTouchable() == Touchable.disabled) {
                // On becoming available the tile is made opaque and given the colour drawable only
                // if it is the current selection.
                dailyRunImage.setTouchable(Touchable.enabled);
                
                dailyRunImage.setColor(1, 1, 1, 1);
                if (selectedItem.equals(dailyRunImage)) {
                    dailyRunImage.setDrawable(dailyRunColorDrawable);
                } else {
                    dailyRunImage.setDrawable(dailyRunBWDrawable);
                }
            }
        } else {
            if(dailyRunImage.getTouchable() == Touchable.enabled) {
                dailyRunImage.setTouchable(Touchable.disabled);
            }

            if(!dailyRunImage.getDrawable().equals(dailyRunLockedDrawable)) {
                dailyRunImage.setDrawable(dailyRunLockedDrawable);
            }
        }

    }

    /**
     * Always reports the key as handled. While the dialog is open each key is forwarded to it as a
     * key-down followed by a key-up with the same code, and the page itself ignores the key.
     */
    @Override
    public boolean keyDown(int keycode) {
        if (menuScreen.isDiaActive()) {
            inputKD.setKeyCode(keycode);
            inputKD.setType(InputEvent.Type.keyDown);
            tutDialog.fire(inputKD);
            inputKD.setType(InputEvent.Type.keyUp);
            tutDialog.fire(inputKD);
        } else if (keycode == Input.Keys.ESCAPE || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2) || keycode == 10001 || keycode == 4) {
            menuScreen.setNextSubScreen(MenuScreen.MenuType.Main);
        } else if (keycode == Input.Keys.DOWN || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE) || keycode == 10030) {


            if(selectedItem.equals(endlessModeImage)) {
                setMouseOverTo(challengeModeImage);
            }else if(selectedItem.equals(trainingGroundsImage)) {
                setMouseOverTo(backToMainMenuImage);
            }else if(selectedItem.equals(challengeModeImage)) {
                setMouseOverTo(backToMainMenuImage);
            }else if(selectedItem.equals(introductionImage)) {
                setMouseOverTo(backToMainMenuImage);
            }else if(selectedItem.equals(dailyRunImage)) {
                setMouseOverTo(backToMainMenuImage);
            }else if(selectedItem.equals(backToMainMenuImage)) {

            }
        } else if (keycode == Input.Keys.UP || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.JUMP) || keycode == 10020) {

            if(selectedItem.equals(trainingGroundsImage)) {
                setMouseOverTo(endlessModeImage);
            }else if(selectedItem.equals(challengeModeImage)) {
                setMouseOverTo(endlessModeImage);
            }else if(selectedItem.equals(dailyRunImage)) {
                setMouseOverTo(endlessModeImage);
            }else if(selectedItem.equals(introductionImage)) {
                setMouseOverTo(endlessModeImage);
            }else if(selectedItem.equals(backToMainMenuImage)) {
                setMouseOverTo(challengeModeImage);
            }else if(selectedItem.equals(endlessModeImage)) {

            }

        } else if (keycode == Input.Keys.RIGHT || keycode == 10050) {


            if(selectedItem.equals(endlessModeImage)) {
                toggleTrueEndless();
            }else if(selectedItem.equals(trainingGroundsImage)) {
                if(menuScreen.isDailyAvailable()) {
                    setMouseOverTo(dailyRunImage);
                }else {
                    setMouseOverTo(challengeModeImage);
                }
            }else if(selectedItem.equals(challengeModeImage)) {
                setMouseOverTo(introductionImage);
            }else if(selectedItem.equals(introductionImage)) {
                setMouseOverTo(trainingGroundsImage);
            }else if(selectedItem.equals(dailyRunImage)) {
                setMouseOverTo(challengeModeImage);
            }else if(selectedItem.equals(backToMainMenuImage)) {

            }
        } else if (keycode == Input.Keys.LEFT || keycode == 10040) {

            if(selectedItem.equals(endlessModeImage)) {
                toggleTrueEndless();
            }else if(selectedItem.equals(trainingGroundsImage)) {
                setMouseOverTo(introductionImage);
            }else if(selectedItem.equals(challengeModeImage)) {
                if(menuScreen.isDailyAvailable()) {
                    setMouseOverTo(dailyRunImage);
                }else {
                    setMouseOverTo(trainingGroundsImage);
                }
            }else if(selectedItem.equals(dailyRunImage)) {
                setMouseOverTo(trainingGroundsImage);
            }else if(selectedItem.equals(introductionImage)) {
                setMouseOverTo(challengeModeImage);
            }else if(selectedItem.equals(backToMainMenuImage)) {

            }

        } else if (keycode == Input.Keys.ENTER || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1) || keycode == 10000 || keycode == 9999) {
            if(keycode == 10000 || keycode == 9999) {
                game.setStartedAsGamepad(true);
            }else {
                game.setStartedAsGamepad(false);
            }

            // Until the introduction question has been asked, confirming anything except the
            // introduction tile opens the dialog instead, and that includes the back button.
            if(!game.isAskedForTut() && !selectedItem.equals(introductionImage)) {
                showTutDialog();
            }else {
                if(selectedItem.equals(endlessModeImage)) {
                    startGame(MenuScreen.GameType.Normal);
                }else if(selectedItem.equals(trainingGroundsImage)) {
                    menuScreen.setNextSubScreen(MenuScreen.MenuType.Training);
                }else if(selectedItem.equals(challengeModeImage)) {
                    menuScreen.setNextSubScreen(MenuScreen.MenuType.Challenge);
                }else if(selectedItem.equals(introductionImage)) {
                    startGame(MenuScreen.GameType.Tutorial);
                }else if(selectedItem.equals(dailyRunImage)) {
                    startGame(MenuScreen.GameType.Daily);
                }else if(selectedItem.equals(backToMainMenuImage)) {
                    menuScreen.setNextSubScreen(MenuScreen.MenuType.Main);
                }

            }
        } else if (keycode == Input.Keys.DEL || keycode == 9998) {
            // start with fast lane enabled
            if(keycode == 9998) {
                game.setStartedAsGamepad(true);
            }else {
                game.setStartedAsGamepad(false);
            }

            if(selectedItem.equals(dailyRunImage)) {
                startGame(MenuScreen.GameType.Daily);
            }else {
                startGameFL(MenuScreen.GameType.Normal);
            }
            }
        return true;
    }

    /**
     * The daily tile is only enabled while the daily run is available; otherwise its current
     * touchability is left alone.
     */
    public void enableTouches() {
        for(Actor actor : actorList) {
            if(actor.equals(dailyRunImage)) {
                if(menuScreen.isDailyAvailable()) {
                    dailyRunImage.setTouchable(Touchable.enabled);
                }
            }else {
                actor.setTouchable(Touchable.enabled);
            }

        }
    }

    /**
     * Disables every listed actor, the daily tile included.
     */
    public void disableTouches() {
        for(Actor actor : actorList) {
            actor.setTouchable(Touchable.disabled);
        }
    }

    /**
     * Wires pointer input. The checkboxes set their option directly and the option arrows flip it;
     * each mode tile selects itself on the first click and acts on a click while already selected,
     * so touch users tap twice; hovering selects on desktop only.
     */
    private void addListeners() {

        trueEndlessCheckbox.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Forcing the option afterwards keeps the two boxes exclusive whatever the
                // checkbox's own click handling did to its state.
                toggleTrueEndlessClick();

                super.clicked(event, x, y);
            }
        });

        reachTheLabCheckbox.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toggleReachTheLabClick();

                super.clicked(event, x, y);
            }
        });

        resArrowLeft.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                toggleTrueEndless();

                super.clicked(event, x, y);
            }
        });

        resArrowRight.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                toggleTrueEndless();

                super.clicked(event, x, y);
            }
        });

        endlessModeImage.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Second click on the already selected banner starts a normal run; startGame
                // itself still routes through hero selection and the introduction question.
                if(selectedItem == endlessModeImage) {
                    startGame(MenuScreen.GameType.Normal);
                }else {
                    setMouseOverTo(endlessModeImage);
                }
                super.clicked(event, x, y);
            }

            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public boolean mouseMoved (InputEvent event, float x, float y) {

                return super.mouseMoved(event, x, y);
            }

            @Override
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Both coordinates must differ from the ones recorded in showSubScreen, so a
                // pointer that has only moved horizontally does not change the selection; mobile
                // ignores enter events entirely because a touch also produces them.
                if(initialMousePosition.x != Gdx.input.getX() && initialMousePosition.y != Gdx.input.getY() && !game.isMobileVersion()) {
                    setMouseOverTo(endlessModeImage);
                }

                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {


                super.exit(event, x, y, pointer, toActor);
            }
        });
        trainingGroundsImage.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                if(selectedItem == trainingGroundsImage) {
                    // Training is only entered once the introduction question has been asked;
                    // otherwise the dialog opens first.
                    if(game.isAskedForTut()) {
                        menuScreen.setNextSubScreen(MenuScreen.MenuType.Training);
                    }else {
                        showTutDialog();
                    }

                }else {
                    setMouseOverTo(trainingGroundsImage);
                }

                super.clicked(event, x, y);
            }

            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if(initialMousePosition.x != Gdx.input.getX() && initialMousePosition.y != Gdx.input.getY() && !game.isMobileVersion()) {
                    setMouseOverTo(trainingGroundsImage);
                }

                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {


                super.exit(event, x, y, pointer, toActor);
            }
        });
        challengeModeImage.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                if(selectedItem == challengeModeImage) {
                    // Same rule as the training tile: the dialog comes first until the question
                    // has been asked.
                    if(game.isAskedForTut()) {
                        menuScreen.setNextSubScreen(MenuScreen.MenuType.Challenge);
                    }else {
                        showTutDialog();
                    }
                }else {
                    setMouseOverTo(challengeModeImage);
                }
                super.clicked(event, x, y);
            }

            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if(initialMousePosition.x != Gdx.input.getX() && initialMousePosition.y != Gdx.input.getY() && !game.isMobileVersion()) {
                    setMouseOverTo(challengeModeImage);
                }

                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {


                super.exit(event, x, y, pointer, toActor);
            }
        });
        dailyRunImage.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Daily starts through startGame, which asks the introduction question itself when
                // needed.
                if(selectedItem == dailyRunImage) {
                    startGame(MenuScreen.GameType.Daily);
                }else {
                    setMouseOverTo(dailyRunImage);
                }
                super.clicked(event, x, y);
            }

            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if(initialMousePosition.x != Gdx.input.getX() && initialMousePosition.y != Gdx.input.getY() && !game.isMobileVersion()) {
                    setMouseOverTo(dailyRunImage);
                }

                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {


                super.exit(event, x, y, pointer, toActor);
            }
        });
        introductionImage.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Introduction starts directly; startGame marks the question as asked when the
                // tutorial is chosen.
                if(selectedItem == introductionImage) {
                    startGame(MenuScreen.GameType.Tutorial);
                }else {
                    setMouseOverTo(introductionImage);
                }
                super.clicked(event, x, y);
            }

            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if(initialMousePosition.x != Gdx.input.getX() && initialMousePosition.y != Gdx.input.getY() && !game.isMobileVersion()) {
                    setMouseOverTo(introductionImage);
                }

                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {

                super.exit(event, x, y, pointer, toActor);
            }
        });
        backToMainMenuImage.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Back acts on the first click, unlike the mode tiles.
                menuScreen.setNextSubScreen(MenuScreen.MenuType.Main);
                super.clicked(event, x, y);
            }

            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Unlike the mode tiles there is no mobile check here, so a touch that enters the
                // back button after the pointer has moved selects it.
                if(initialMousePosition.x != Gdx.input.getX() && initialMousePosition.y != Gdx.input.getY()) {
                    setMouseOverTo(backToMainMenuImage);
                }

                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {

                super.exit(event, x, y, pointer, toActor);
            }
        });
    }

    /**
     * Flips the endless option, stores it under "TE" and flushes at once; it does nothing until
     * the endless run is finished. If the banner is not selected it is selected, which also shows
     * the matching hint; otherwise the hint is shown again for the new option.
     */
    protected void toggleTrueEndless() {
        if(game.isFinishedEndless()) {
            if(trueEndlessCheckbox.isChecked()) {
                trueEndlessCheckbox.setChecked(false);
                reachTheLabCheckbox.setChecked(true);
                game.setTrueEndless(false);
            }else {
                trueEndlessCheckbox.setChecked(true);
                reachTheLabCheckbox.setChecked(false);
                game.setTrueEndless(true);
            }

            game.prefs.putBoolean("TE", game.isTrueEndless());
            game.flushPrefs();

            if (!selectedItem.equals(endlessModeImage)) {
                setMouseOverTo(endlessModeImage);
            } else {
                if(game.isTrueEndless()) {
                    showTutMessage("DIAPETRun as far as you can. The city is huge!");
                }else {
                    showTutMessage("DIAPETMake your way to the Docs Lab. How far might it be?");
                }
            }
        }
    }

    /**
     * Sets true endless on rather than flipping it, so clicking an already checked box keeps it
     * checked; saving and hint handling are the same as in toggleTrueEndless.
     */
    protected void toggleTrueEndlessClick() {
        if(game.isFinishedEndless()) {

                game.setTrueEndless(true);
                reachTheLabCheckbox.setChecked(false);
                trueEndlessCheckbox.setChecked(true);


            game.prefs.putBoolean("TE", game.isTrueEndless());
            game.flushPrefs();

            if (!selectedItem.equals(endlessModeImage)) {
                setMouseOverTo(endlessModeImage);
            } else {
                if(game.isTrueEndless()) {
                    showTutMessage("DIAPETRun as far as you can. The city is huge!");
                }else {
                    showTutMessage("DIAPETMake your way to the Docs Lab. How far might it be?");
                }
            }
        }
    }

    /**
     * Mirror of toggleTrueEndlessClick for the reach-the-lab option: the option is set off, never
     * flipped.
     */
    protected void toggleReachTheLabClick() {
        if(game.isFinishedEndless()) {

            game.setTrueEndless(false);
            reachTheLabCheckbox.setChecked(true);
            trueEndlessCheckbox.setChecked(false);


            game.prefs.putBoolean("TE", game.isTrueEndless());
            game.flushPrefs();

            if (!selectedItem.equals(endlessModeImage)) {
                setMouseOverTo(endlessModeImage);
            } else {
                if(game.isTrueEndless()) {
                    showTutMessage("DIAPETRun as far as you can. The city is huge!");
                }else {
                    showTutMessage("DIAPETMake your way to the Docs Lab. How far might it be?");
                }
            }
        }
    }

    /**
     * Builds the introduction prompt once: a nine-patch window with 45-pixel borders, a wrapped
     * question label, then a row with Yes and a row with No. The hand-placed arrows follow
     * whichever answer is selected, and key and touch listeners either start the tutorial or
     * continue with the mode that was selected.
     */
    private void createTutDialog() {
        NinePatch tmpDialogBackground = new NinePatch(game.getAtlasForMenu().findRegion("9patch"), 45, 45, 45, 45);
        NinePatchDrawable tmpDialogBackgroundDrawable = new NinePatchDrawable(tmpDialogBackground);
        Window.WindowStyle tmpWindowStyle = new Window.WindowStyle(game.monaco32, Color.WHITE, tmpDialogBackgroundDrawable);
        if(game.isMobileVersion()) {
            tmpWindowStyle = new Window.WindowStyle(game.monaco48, Color.WHITE, tmpDialogBackgroundDrawable);
        }

        tutDialog = new Dialog("", tmpWindowStyle);

        NinePatch tmpWhite = new NinePatch(game.getAtlasForRenderer().findRegion("1pxWhite"));
        NinePatchDrawable tmpWhiteDrawable = new NinePatchDrawable(tmpWhite);

        yesImage = new Image(game.getAtlasForMenu().findRegion("Yes"));
        noImage = new Image(game.getAtlasForMenu().findRegion("No"));
        // Yes is 150 pixels wide on mobile screens at least 1900 wide, 113 on smaller mobile
        // screens and 75 on desktop; No is scaled to the same height.
        if(game.isMobileVersion()) {
            if(Gdx.graphics.getWidth() >= 1900) {
                yesImage.setSize(150, (yesImage.getHeight() / yesImage.getWidth()) * 150);
            }else {
                yesImage.setSize(113, (yesImage.getHeight() / yesImage.getWidth()) * 113);
            }
        }else {
            yesImage.setSize(75, (yesImage.getHeight() / yesImage.getWidth()) * 75);
        }
        noImage.setSize(yesImage.getHeight() * (noImage.getWidth() / noImage.getHeight()), yesImage.getHeight());

        Sprite tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        arrowLeftSideForDia = new Image(tmpArrow);
        // Dialog arrows reuse the back-button arrows' aspect ratio at the Yes height, which is why
        // the constructor sizes those first.
        arrowLeftSideForDia.setSize(yesImage.getHeight() * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight()), yesImage.getHeight());

        tmpArrow = game.getAtlasForMenu().createSprite("arrowLeftSide");
        tmpArrow.flip(true, false);
        arrowRightSideForDia = new Image(tmpArrow);
        arrowRightSideForDia.setSize(yesImage.getHeight() * (arrowRightSide.getWidth() / arrowRightSide.getHeight()), yesImage.getHeight());



        Label.LabelStyle tmpLabelStyle = new Label.LabelStyle(game.monaco32, Color.WHITE);
        if(game.isMobileVersion()) {
            tmpLabelStyle = new Label.LabelStyle(game.monaco48, Color.WHITE);
        }

        Label tutTextLabel = new Label("Looks like it is your first time. Would you like to play the Introduction first?", tmpLabelStyle);
        tutTextLabel.setWrap(true);

        // Clearing first ensures the table holds only the cells added below.
        tutDialog.clear();
        if(game.isMobileVersion() ) {
            tutDialog.add(tutTextLabel).width(375).height(150);
        }else {
            tutDialog.add(tutTextLabel).width(250).height(100);
        }
        tutDialog.row();
        // Arrows are added as free actors, not table cells, so the layout does not move them and
        // they are placed by hand.
        tutDialog.addActor(arrowLeftSideForDia);
        tutDialog.add(yesImage).size(yesImage.getWidth(), yesImage.getHeight()).center();
        tutDialog.addActor(arrowRightSideForDia);
        tutDialog.row();
        tutDialog.add(noImage).size(noImage.getWidth(), noImage.getHeight()).center();

        tutDialog.center();
        tutDialog.setBackground(tmpDialogBackgroundDrawable);
        tutDialog.setKeepWithinStage(false);
        tutDialog.setVisible(true);

        // to prevent selectedDiaItem == null
        selectedDiaItem = yesImage;

        // Placed beside Yes now; pushDialogToScreen places them again through a callback once the
        // dialog is shown.
        arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
        arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());


        // Receives the key events forwarded by keyDown. Down moves from Yes to No and up from No
        // to Yes, with no wrap. Confirm accepts Enter, the SLOT1 binding and code 10000 only: Yes
        // starts the tutorial, while No closes the dialog and continues with the page's selection;
        // for the introduction tile or the back button No only closes it.
        tutDialog.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {

                if(keycode == Input.Keys.DOWN || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE) || keycode == 10030) {
                    if(selectedDiaItem.equals(yesImage)) {
                        selectedDiaItem = noImage;
                        arrowLeftSideForDia.setPosition(noImage.getX() - arrowLeftSideForDia.getWidth(), noImage.getY());
                        arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
                    }
                }

                if(keycode == Input.Keys.UP || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.JUMP) || keycode == 10020) {
                    if(selectedDiaItem.equals(noImage)) {
                        selectedDiaItem = yesImage;
                        arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
                        arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
                    }
                }

                if(keycode == Input.Keys.ENTER || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1) || keycode == 10000) {
                    if(selectedDiaItem.equals(yesImage)) {
                        startGame(MenuScreen.GameType.Tutorial);
                    }else {
                        // Clearing the dialog flag first returns keyDown to normal handling before
                        // any screen change below.
                        menuScreen.setDiaActive(false);
                        tutDialog.remove();
                        menuScreen.restoreFocus();
                        if(selectedItem.equals(endlessModeImage)) {
                            startGame(MenuScreen.GameType.Normal);
                        }else if(selectedItem.equals(dailyRunImage)){
                            startGame(MenuScreen.GameType.Daily);
                        }else if(selectedItem.equals(trainingGroundsImage)) {
                            menuScreen.setNextSubScreen(MenuScreen.MenuType.Training);
                        }else if(selectedItem.equals(challengeModeImage)) {
                            menuScreen.setNextSubScreen(MenuScreen.MenuType.Challenge);
                        }
                    }
                }

                return super.keyDown(event, keycode);
            }
        });

        // Yes acts on press rather than release; hovering over it moves the selection and the
        // arrows to it.
        yesImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                startGame(MenuScreen.GameType.Tutorial);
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
        // No acts on press: closes the dialog, restores focus and continues with the selected mode
        // exactly as the keyboard No path does.
        noImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                menuScreen.setDiaActive(false);
                tutDialog.remove();
                menuScreen.restoreFocus();
                if(selectedItem.equals(endlessModeImage)) {
                    startGame(MenuScreen.GameType.Normal);
                }else if(selectedItem.equals(dailyRunImage)){
                    startGame(MenuScreen.GameType.Daily);
                }else if(selectedItem.equals(trainingGroundsImage)) {
                    menuScreen.setNextSubScreen(MenuScreen.MenuType.Training);
                }else if(selectedItem.equals(challengeModeImage)) {
                    menuScreen.setNextSubScreen(MenuScreen.MenuType.Challenge);
                }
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

    /**
     * When comeIn is set, tween value 1 of the dialog, as handled by the accessor registered for
     * it, is set to minus the dialog height and animated over one second to a fifth of the screen
     * height minus half the dialog height; with a 1080-high screen and a 300-high dialog the
     * target is 432 − 150 = 282. Both tweens run on the game-wide manager.
     */
    private void pushDialogToScreen(boolean comeIn) {
        if (comeIn) {
            Timeline tmpTimeline = Timeline.createSequence();
            tmpTimeline.beginParallel()
                    .beginSequence()
                    .end()
                    .beginSequence()
                    .push(Tween.set(tutDialog, 1).target(-tutDialog.getHeight()))
                    .push(Tween.to(tutDialog, 1, 1f).target(Gdx.graphics.getHeight() / 2.5f - tutDialog.getHeight() / 2))
                    .end()
                    .start(game.getTweenManagerAllTime());

            // Zero-delay callback on the same manager, so it runs on that manager's next update
            // after the dialog has been shown and laid out, and puts the arrows beside Yes.
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    arrowLeftSideForDia.setPosition(yesImage.getX() - arrowLeftSideForDia.getWidth(), yesImage.getY());
                    arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
                }
            }).start(game.getTweenManagerAllTime());
        }

        // The dialog is shown on the menu screen's stage even when comeIn is false.
        tutDialog.show(menuScreen.getStage());
        System.out.println("showing");
    }

    private void pullDialogFromScreen() {
        menuScreen.setDiaActive(false);
        Timeline tmpTimeline = Timeline.createSequence();
        tmpTimeline.beginParallel()
                .beginSequence()
                .push(Tween.to(tutDialog, 0, 0.8f).target(0))
                .end()
                .beginSequence()
                .push(Tween.to(tutDialog, 1, 1.0f).target(-tutDialog.getHeight()))
                .end()
                .beginSequence()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        tutDialog.remove();
                    }
                })
                .end()
                .start(game.getTweenManagerAllTime());
    }

    /**
     * The question is stored as asked and flushed before the dialog appears, so it is asked at
     * most once even if the app closes with the dialog open. The dialog flag makes keyDown forward
     * keys, and input goes straight to the dialog's stage.
     */
    private void showTutDialog() {

        game.setAskedForTut(true);

        game.prefs.putBoolean("askedForTut", true);
        game.flushPrefs();
        menuScreen.setDiaActive(true);
        pushDialogToScreen(true);
        Gdx.input.setInputProcessor(tutDialog.getStage());
    }

    /**
     * Central selection change; nothing happens when the item is already selected, so repeated
     * hover events play no sound and restart no hint. The old item returns to black-and-white (the
     * back button has no such variant) and the new one gets its colour drawable and hint.
     * selectedItem is only updated at the end because every branch above compares against the
     * previous selection.
     */
    private void setMouseOverTo(Image menuItem) {

        if(menuItem != selectedItem) {

            game.playMenuHoverSound();
        }

        if(!menuItem.equals(selectedItem)) {
            if(selectedItem.equals(endlessModeImage)) {
                endlessModeImage.setDrawable(endlessModeBWDrawable);
            }else if(selectedItem.equals(dailyRunImage)) {
                dailyRunImage.setDrawable(dailyRunBWDrawable);
            }else if(selectedItem.equals(challengeModeImage)) {
                challengeModeImage.setDrawable(challengeBWDrawable);
            }else if(selectedItem.equals(trainingGroundsImage)) {
                trainingGroundsImage.setDrawable(trainingBWDrawable);
            } else if(selectedItem.equals(introductionImage)) {
                introductionImage.setDrawable(introBWDrawable);
            }

            // Selecting the back button cancels any hint and makes the button opaque again, since
            // showTutMessage hides it while a message is up, and moves the arrows beside it.
            if(menuItem.equals(backToMainMenuImage)) {
                showTutMsg = false;
                writingTut = false;
                tweenManagerForTexts.killAll();
                backToMainMenuImage.setColor(1, 1, 1, 1);
                arrowLeftSide.setPosition(menuItem.getX() - arrowLeftSide.getWidth(), menuItem.getY());
                arrowRightSide.setPosition(menuItem.getX() + menuItem.getWidth(), menuItem.getY());
            }

            // The banner hint depends on the current endless option, so it matches whichever
            // checkbox is checked.
            if(menuItem.equals(endlessModeImage)) {
                endlessModeImage.setDrawable(endlessModeColorDrawable);
                if(game.isTrueEndless()) {
                    showTutMessage("DIAPETRun as far as you can. The city is huge!");
                }else {
                    showTutMessage("DIAPETMake your way to the Docs Lab. How far might it be?");
                }
            } else if(menuItem.equals(dailyRunImage)) {
                dailyRunImage.setDrawable(dailyRunColorDrawable);
                showTutMessage("DIAPETOne Run per Day, compete against the rest of the world in the exact same run!");
            } else if(menuItem.equals(challengeModeImage)) {
                challengeModeImage.setDrawable(challengeColorDrawable);
                showTutMessage("DIAPETSingle Map challenges, can you gather all the Intel?");
            } else if(menuItem.equals(trainingGroundsImage)) {
                trainingGroundsImage.setDrawable(trainingColorDrawable);
                showTutMessage("DIAPETTraining grounds for you to get more accustomed with the R.O.D. Suit");
            } else if(menuItem.equals(introductionImage)) {
                introductionImage.setDrawable(introColorDrawable);
                // No speaker prefix, so showTutMessage uses the Doc portrait and name for this
                // hint.
                showTutMessage("I will prepare you for your journey, hop in and let's go!");
            }


            selectedItem = menuItem;
        }
    }

    /**
     * Three gates before a run starts: without a selected hero any mode except the tutorial asks
     * the menu to show hero selection and stops; fast lane is turned on only when quick start is
     * the default and the mode is neither tutorial nor daily; without the introduction question
     * asked, any mode except the tutorial opens the dialog. Only after all three does the screen
     * switch.
     */
    private void startGame(MenuScreen.GameType gt) {
        if(!menuScreen.isHeroSelected() && !gt.equals(MenuScreen.GameType.Tutorial)) {
            menuScreen.setHeroSelect(true);
        }else {
            if(game.isQuickStartDefault() && !gt.equals(MenuScreen.GameType.Tutorial) && !gt.equals(MenuScreen.GameType.Daily)) {
                game.setFastLane(true);
            }else {
                game.setFastLane(false);
            }

            if(!game.isAskedForTut() && !gt.equals(MenuScreen.GameType.Tutorial)) {
                showTutDialog();
            }else {

                if(gt.equals(MenuScreen.GameType.Tutorial)) {
                    // Choosing the tutorial always runs without fast lane and counts as having
                    // answered the question.
                    game.setFastLane(false);
                    game.setAskedForTut(true);

                    game.prefs.putBoolean("askedForTut", true);
                    game.flushPrefs();
                }

                // capture the current menu frame for the loading screen

                FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
                // Renders the menu and this page into a full-window frame buffer with delta 0 so
                // nothing advances during the capture; the loading screen receives this image.
                fbo.begin();

                menuScreen.render(0);
                render(0);

                fbo.end();

                TextureRegion fboRegion = new TextureRegion(fbo.getColorBufferTexture());

                if(gt.equals(MenuScreen.GameType.Daily)) {
                    // Records today's day of the year under "lastDaily" before leaving the menu.
                    game.setLastDailyDone(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));

                    game.prefs.putInteger("lastDaily", game.getLastDailyDone());
                    game.flushPrefs();
                }

                // The menu screen is disposed only after the new screen has been set.
                game.setScreen(new LoadingScreen(game, fboRegion, gt));
                menuScreen.dispose();
            }
        }

    }

    /**
     * Same flow as startGame except that fast lane is always switched on before the tutorial
     * check, and the hero-selection gate applies to every mode, the tutorial included.
     */
    private void startGameFL(MenuScreen.GameType gt) {
        if(!menuScreen.isHeroSelected()) {
            menuScreen.setHeroSelect(true);
        }else {
            game.setFastLane(true);

            if(!game.isAskedForTut() && !gt.equals(MenuScreen.GameType.Tutorial)) {
                showTutDialog();
            }else {

                if(gt.equals(MenuScreen.GameType.Tutorial)) {
                    game.setFastLane(false);
                    game.setAskedForTut(true);

                    game.prefs.putBoolean("askedForTut", true);
                    game.flushPrefs();
                }

                // capture the current menu frame for the loading screen

                FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
                fbo.begin();

                menuScreen.render(0);
                render(0);

                fbo.end();

                TextureRegion fboRegion = new TextureRegion(fbo.getColorBufferTexture());

                if(gt.equals(MenuScreen.GameType.Daily)) {
                    game.setLastDailyDone(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));

                    game.prefs.putInteger("lastDaily", game.getLastDailyDone());
                    game.flushPrefs();
                }

                game.setScreen(new LoadingScreen(game, fboRegion, gt));
                menuScreen.dispose();
            }
        }

    }

    /**
     * Builds three speaker portrait pairs, each a two-frame loop for typing and a three-frame
     * closing animation at 0.15 s per frame, then sizes the dialogue box and derives text
     * positions, wrap width, font and portrait size from it. Sizes use the screen width, not the
     * stage width.
     */
    private void initializeTextDialog() {
        TextureRegion[] tempTextureRegionArray;
        tempTextureRegionArray = new TextureRegion[2];
        tempTextureRegionArray[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc1"));
        tempTextureRegionArray[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc2"));

        docPortraitLoop = new Animation<TextureRegion>(0.15f, tempTextureRegionArray);

        tempTextureRegionArray = new TextureRegion[3];
        tempTextureRegionArray[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc1"));
        tempTextureRegionArray[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc2"));
        tempTextureRegionArray[2] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc3"));

        docPortraitEnd = new Animation<TextureRegion>(0.15f, tempTextureRegionArray);

        tempTextureRegionArray = new TextureRegion[2];
        tempTextureRegionArray[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow1"));
        tempTextureRegionArray[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow2"));

        flowPortraitLoop = new Animation<TextureRegion>(0.15f, tempTextureRegionArray);

        tempTextureRegionArray = new TextureRegion[3];
        tempTextureRegionArray[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow1"));
        tempTextureRegionArray[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow2"));
        tempTextureRegionArray[2] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow3"));

        flowPortraitEnd = new Animation<TextureRegion>(0.15f, tempTextureRegionArray);

        tempTextureRegionArray = new TextureRegion[2];
        tempTextureRegionArray[0] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR1"));
        tempTextureRegionArray[1] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR2"));

        petPortraitLoop = new Animation<TextureRegion>(0.15f, tempTextureRegionArray);

        tempTextureRegionArray = new TextureRegion[3];
        tempTextureRegionArray[0] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR1"));
        tempTextureRegionArray[1] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR2"));
        tempTextureRegionArray[2] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR3"));

        petPortraitEnd = new Animation<TextureRegion>(0.15f, tempTextureRegionArray);

        float width = Gdx.graphics.getWidth();

        tutTextBackground = game.getAtlasForMenu().createSprite("DialogueBox");
        // For a 1920-wide screen the box is 1344 wide, the margin 19.2, the body text starts at x
        // = 19.2 + 470.4 = 489.6 and wraps at 685.44.
        float diaBoxWidth = width * 0.7f;
        tutTextBackground.setSize(diaBoxWidth, tutTextBackground.getHeight()/tutTextBackground.getWidth() * diaBoxWidth);
        diaSpacer = 0;
        diaSpacer = 0.01f * width;
        tutTextBackground.setPosition(diaSpacer, diaSpacer);

        float tutTextX = diaSpacer + tutTextBackground.getWidth() * 0.35f;
        float tutTextY = diaSpacer + tutTextBackground.getHeight() * 0.434f;

        tutTextPosition = new Vector2(tutTextX, tutTextY);

        float tutDocTextX = diaSpacer + tutTextBackground.getWidth() * 0.28f;
        float tutDocTextY = diaSpacer + tutTextBackground.getHeight() * 0.60f;

        tutDocTextPosition = new Vector2(tutDocTextX, tutDocTextY);

        tutTextLength = diaBoxWidth * 0.51f;


        fontForDia = game.monaco64fd;
        // The font is stepped down while its line height exceeds an eighth of the box height; for
        // a 300-high box the limit is 37.5, and the smallest font is kept even if it still exceeds
        // it.
        if(fontForDia.getLineHeight() > tutTextBackground.getHeight() * 0.125f) {
            fontForDia = game.monaco48fd;
        }

        if(fontForDia.getLineHeight() > tutTextBackground.getHeight() * 0.125f) {
            fontForDia = game.monaco32fd;
        }

        // Switches on colour-tag parsing on the shared font object itself, so every other draw
        // with this font also reads square-bracket tags.
        fontForDia.getData().markupEnabled = true;

        // Portrait width comes from the first closing frame of the Doc animation, and that size is
        // used for every speaker.
        float frameWidth = (float) docPortraitEnd.getKeyFrame(0).getRegionWidth() / docPortraitEnd.getKeyFrame(0).getRegionHeight() * tutTextBackground.getHeight();
        float frameHeight = tutTextBackground.getHeight();

        dialogFrameSize = new Vector2(frameWidth, frameHeight);
    }

    /**
     * Restarts the hint box with a new message: any running message is cancelled and the text is
     * typed one visible letter every 0.05 s with a sound per letter, a chime when typing ends and
     * the box hidden three seconds later. A leading "DIAF" or "DIAPET" picks the speaker, anything
     * else uses Doc.
     */
    public void showTutMessage(String string) {
        if(writingTut || showTutMsg) {

            tweenManagerForTexts.killAll();
            writingTut = false;
        }


        // writingTut is false at this point in every case, so the body always runs.
        if(!writingTut) {


            // Back button is hidden while the box is up; the final callback and setMouseOverTo
            // make it visible again.
            backToMainMenuImage.setColor(1, 1, 1, 0.0f);
            showTutMsg = true;

            // replace removes every occurrence of the prefix text, not only the leading one.
            if (string.startsWith("DIAF")) {
                dialogPortraitLoop = flowPortraitLoop;
                dialogPortraitEnd = flowPortraitEnd;
                tmpTutFullText = string.replace("DIAF", "");
                dialogCharName = "[#77cda3]"+game.userName+"[]";
            } else if (string.startsWith("DIAPET")) {
                dialogPortraitLoop = petPortraitLoop;
                dialogPortraitEnd = petPortraitEnd;
                tmpTutFullText = string.replace("DIAPET", "");
                dialogCharName = "[#ffcc00]Mr Rumples[]";
            } else {
                dialogPortraitLoop = docPortraitLoop;
                dialogPortraitEnd = docPortraitEnd;
                tmpTutFullText = string;
                dialogCharName = "[#c4c7db]Doc[]";
            }

            // The message always begins with a colour tag, which the first typing callback copies
            // together with the first letter.
            tmpTutFullText = "[WHITE]" + tmpTutFullText;

            timeSinceTutMsgStarted = 0;
            lastLetterNumber = 0;
            writingTut = true;
            timeForTutLetterToAppear = 0.05f;

            // Clears the reveal buffer of the previous message.
            tutTextBuilder.delete(0, tutTextBuilder.length());
            markUpTextBuilder.delete(0, tutTextBuilder.length());

            // Counts visible characters, skipping everything from '[' through the matching ']';
            // "[WHITE]Hi" gives 2. Every '[' needs a closing ']', or charAt runs past the end and
            // throws.
            int numberOfRealLetters = 0;
            String tmpText = tmpTutFullText;
            for(int i = 0; i < tmpText.length(); i++) {
                if(tmpTutFullText.charAt(i) == "[".charAt(0)) {
                    while(tmpTutFullText.charAt(i) != "]".charAt(0)) {
                        i++;
                    }
                } else {
                    numberOfRealLetters++;
                }
            }


            markUpNumber = 0;

            // Runs once at start and then numberOfRealLetters − 1 more times, 0.05 s apart, so it
            // fires exactly once per visible letter. When the next character opens a tag, the
            // whole tag is copied first and the following letter is revealed in the same call, so
            // "[WHITE]Hi" reveals "[WHITE]H" and then "i".
            Tween.call(new TweenCallback() {
                private int letterSound;

                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    if (tmpTutFullText.charAt(lastLetterNumber) == "[".charAt(0)) {
                        while (tmpTutFullText.charAt(lastLetterNumber) != "]".charAt(0)) {
                            markUpTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));
                            lastLetterNumber++;
                        }
                        markUpTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));
                        lastLetterNumber++;
                        tutTextBuilder.append(markUpTextBuilder);
                        markUpTextBuilder.delete(0, tutTextBuilder.length());
                    }
                    tutTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));
                    // The letter sound is stopped before replaying so quick letters do not stack;
                    // at a volume of 0.9 or more it plays 0.1 louder.
                    if (!game.soundMuted && !game.isMuteDialogSound()) {
                        game.getIngameSoundTutLetter().stop();

                        if (game.soundVolume >= 0.9f) {
                            game.getIngameSoundTutLetter().play(game.soundVolume + 0.1f);
                        } else {
                            game.getIngameSoundTutLetter().play(game.soundVolume);
                        }
                    }
                    lastLetterNumber++;
                }
            }).repeat(numberOfRealLetters - 1, timeForTutLetterToAppear).start(tweenManagerForTexts);

            // Fires one interval after the last letter, at 0.05 × letters seconds; for 40 letters
            // that is 2.0 s. Resetting the clock makes the closing portrait animation start from
            // its first frame.
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    writingTut = false;
                    timeSinceTutMsgStarted = 0;
                    if (!game.soundMuted && !game.isMuteDialogSound()) {
                        game.getIngameSoundTutFinishedSentence().play(game.soundVolume + 0.1f);
                    }
                }
            }).delay(timeForTutLetterToAppear * numberOfRealLetters).start(tweenManagerForTexts);

            // Hides the box three seconds after typing ends, 5.0 s after the start for 40 letters.
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    showTutMsg = false;
                    backToMainMenuImage.setColor(1, 1, 1, 1);
                }
            }).delay(timeForTutLetterToAppear * numberOfRealLetters + 3).start(tweenManagerForTexts);
        }
    }

    public TweenManager getTweenManagerForTexts() {
        return tweenManagerForTexts;
    }

    /**
     * Replacing the manager leaves any tweens still pending on the old one unadvanced, because
     * render only updates the current one.
     */
    public void setTweenManagerForTexts(TweenManager tweenManagerForTexts) {
        this.tweenManagerForTexts = tweenManagerForTexts;
    }

    /**
     * Draws the box, the coloured speaker name, the revealed text wrapped at tutTextLength, and
     * the speaker portrait over the box's left end; it also advances the portrait clock after
     * drawing.
     */
    private void drawTutMsg(float delta) {
        menuScreen.getBatch().begin();
        tutTextBackground.draw(menuScreen.getBatch());

        try {
            // The name carries its own colour tag inside the outer one, so its own colour is the
            // one shown.
            fontForDia.draw(menuScreen.getBatch(), "[BLUE]" + dialogCharName + "[]", tutDocTextPosition.x, tutDocTextPosition.y);
            fontForDia.draw(menuScreen.getBatch(), tutTextBuilder, tutTextPosition.x, tutTextPosition.y, tutTextLength, 8, true);
        }catch(Exception e) {
        }

        // While typing, the two-frame loop repeats; afterwards the closing animation plays once
        // and holds its last frame. The batch is reset to full opacity so the portrait does not
        // inherit a faded tint from earlier draws.
        if(writingTut) {
            if(menuScreen.getBatch().getColor().a != 1) {
                menuScreen.getBatch().setColor(1,1,1,1);
            }

            menuScreen.getBatch().draw(dialogPortraitLoop.getKeyFrame(timeSinceTutMsgStarted, true), tutTextBackground.getX(), tutTextBackground.getY(), dialogFrameSize.x, dialogFrameSize.y);
        } else {
            menuScreen.getBatch().draw(dialogPortraitEnd.getKeyFrame(timeSinceTutMsgStarted, false), tutTextBackground.getX(), tutTextBackground.getY(), dialogFrameSize.x, dialogFrameSize.y);
        }

        menuScreen.getBatch().end();



        timeSinceTutMsgStarted += delta;
    }

    /**
     * Prepares the page's first image before it becomes active: every drawable is reset so only
     * the banner is in colour, and selectedItem is set to the banner just before setMouseOverTo,
     * which therefore plays no sound and starts no hint. It then renders into the front buffer,
     * tagged type 0, when the main sub screen is active, or otherwise into the back buffer, tagged
     * type 2, using the same two-pass drawing as hideSubScreen.
     */
    @Override
    public void setPreRender() {
        for (Actor actor : actorList) {
            menuScreen.stage.addActor(actor);
            // These resets sit inside the loop and repeat for each actor, with the same result
            // each time.
            endlessModeImage.setDrawable(endlessModeColorDrawable);
            challengeModeImage.setDrawable(challengeBWDrawable);
            dailyRunImage.setDrawable(dailyRunBWDrawable);
            trainingGroundsImage.setDrawable(trainingBWDrawable);
            introductionImage.setDrawable(introBWDrawable);

            selectedItem = endlessModeImage;

            setMouseOverTo(endlessModeImage);
        }
        // Back button is made opaque in case a hint had hidden it.
        backToMainMenuImage.setColor(1, 1, 1, 1);

        if (menuScreen.getActiveSubScreen().equals(menuScreen.getMainSubScreen())) {
            menuScreen.clearFrontFrameBuffer();
            menuScreen.frameBufferFront.begin();
            Gdx.gl.glClearColor(0, 0, 0, 0);
            stage.getBatch().setBlendFunction(-1, -1);
            Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA,
                    GL20.GL_ONE, GL20.GL_DST_ALPHA);
            if(game.isFinishedEndless()) {
                resArrowLeft.remove();
                resArrowRight.remove();
                trueEndlessCheckbox.remove();
                reachTheLabCheckbox.remove();
            }
            stage.draw();

            for(Actor actor : actorList) {
                actor.remove();
            }
            if(game.isFinishedEndless()) {
                stage.addActor(resArrowLeft);
                stage.addActor(resArrowRight);
                stage.addActor(trueEndlessCheckbox);
                stage.addActor(reachTheLabCheckbox);
            }

            Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA,
                    GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

            stage.draw();
            if(game.isFinishedEndless()) {
                resArrowLeft.remove();
                resArrowRight.remove();
                trueEndlessCheckbox.remove();
                reachTheLabCheckbox.remove();
            }

            menuScreen.getBatch().begin();
            if(Gdx.graphics.getWidth() <= 1400 && !game.isMobileVersion()) {
                mcglyl.setText(game.monaco32, menuScreen.getDailyCountDownSBMS1());
                game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco32.getLineHeight()*0.5f));
                mcglyl.setText(game.monaco32, menuScreen.getDailyCountDownSBMS2());
                game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco32.getLineHeight()*1.5f));
            }else if(Gdx.graphics.getWidth() < 1900){
                mcglyl.setText(game.monaco48, menuScreen.getDailyCountDownSBMS1());
                game.monaco48.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco48.getLineHeight()*0.5f));
                mcglyl.setText(game.monaco48, menuScreen.getDailyCountDownSBMS2());
                game.monaco48.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco48.getLineHeight()*1.5f));
            }else {
                mcglyl.setText(game.monaco64, menuScreen.getDailyCountDownSBMS1());
                game.monaco64.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco64.getLineHeight()*0.5f));
                mcglyl.setText(game.monaco64, menuScreen.getDailyCountDownSBMS2());
                game.monaco64.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco64.getLineHeight()*1.5f));
            }
            menuScreen.getBatch().end();

            menuScreen.frameBufferFront.end();
            menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
            menuScreen.getFboFront().flip(false, true);
            menuScreen.setFboFrontType(0);
        } else {
            menuScreen.clearBackFrameBuffer();

            menuScreen.frameBufferBack.begin();
            Gdx.gl.glClearColor(0, 0, 0, 0);
            stage.getBatch().setBlendFunction(-1, -1);
            Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA,
                    GL20.GL_ONE, GL20.GL_DST_ALPHA);
            if(game.isFinishedEndless()) {
                resArrowLeft.remove();
                resArrowRight.remove();
                trueEndlessCheckbox.remove();
                reachTheLabCheckbox.remove();
            }
            stage.draw();

            for(Actor actor : actorList) {
                actor.remove();
            }
            if(game.isFinishedEndless()) {
                stage.addActor(resArrowLeft);
                stage.addActor(resArrowRight);
                stage.addActor(trueEndlessCheckbox);
                stage.addActor(reachTheLabCheckbox);
            }

            Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA,
                    GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

            stage.draw();
            if(game.isFinishedEndless()) {
                resArrowLeft.remove();
                resArrowRight.remove();
                trueEndlessCheckbox.remove();
                reachTheLabCheckbox.remove();
            }

            menuScreen.getBatch().begin();
            if(Gdx.graphics.getWidth() <= 1400 && !game.isMobileVersion()) {
                mcglyl.setText(game.monaco32, menuScreen.getDailyCountDownSBMS1());
                game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco32.getLineHeight()*0.5f));
                mcglyl.setText(game.monaco32, menuScreen.getDailyCountDownSBMS2());
                game.monaco32.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco32.getLineHeight()*1.5f));
            }else if(Gdx.graphics.getWidth() < 1900){
                mcglyl.setText(game.monaco48, menuScreen.getDailyCountDownSBMS1());
                game.monaco48.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco48.getLineHeight()*0.5f));
                mcglyl.setText(game.monaco48, menuScreen.getDailyCountDownSBMS2());
                game.monaco48.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco48.getLineHeight()*1.5f));
            }else {
                mcglyl.setText(game.monaco64, menuScreen.getDailyCountDownSBMS1());
                game.monaco64.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS1(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco64.getLineHeight()*0.5f));
                mcglyl.setText(game.monaco64, menuScreen.getDailyCountDownSBMS2());
                game.monaco64.draw(menuScreen.getBatch(), menuScreen.getDailyCountDownSBMS2(), dailyRunImage.getX() + (dailyRunImage.getWidth()/2) - mcglyl.width/2, dailyRunImage.getY() - (game.monaco64.getLineHeight()*1.5f));
            }
            menuScreen.getBatch().end();

            menuScreen.frameBufferBack.end();
            menuScreen.setFboBack(new Sprite(menuScreen.frameBufferBack.getColorBufferTexture()));
            menuScreen.getFboBack().flip(false, true);
            menuScreen.setFboBackType(2);
        }
        // As in hideSubScreen, no actor of this page stays on the stage after the capture.
        for (Actor actor : actorList) {
            actor.remove();
        }
    }

    public boolean isShowTutMsg() {
        return showTutMsg;
    }

    /**
     * Setting this false hides the box and stops its portrait clock, but leaves the hint tweens
     * running, so typing callbacks keep filling the text until they finish.
     */
    public void setShowTutMsg(boolean showTutMsg) {
        this.showTutMsg = showTutMsg;
    }
}
