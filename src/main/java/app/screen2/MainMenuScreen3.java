/*
 * Runs the game-mode selection menu. It builds image buttons for endless, challenge, introduction,
 * training and daily play, a back button, and check boxes that pick between two endless variants.
 * Pointer and key input move a single highlighted selection and launch the chosen mode or submenu.
 * Each new selection recolours its button and starts a speaker dialogue, revealed one character at
 * a time by tweens on the private TweenManager, which onUpdate advances every frame. The hosting
 * MainMenuScreen2 calls onStart to render these actors into one of its frame buffers as an overlay
 * sprite, onFinish to put the buttons back on its menu stage, and onUpdate and onKey every frame
 * and key press.
 */
package app.screen2;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.prirenia.runordie.MainGame;
import com.prirenia.runordie.MainGame.InputAction;

import core.Gdx;

import g2d.BitmapFont;
import g2d.GlyphLayout;
import g2d.NinePatch;
import g2d.Sprite;
import g2d.TextureRegion;

import graphics.Color;
import graphics.OrthographicCamera;
import graphics.Pixmap;
import graphics.Texture;

import math.Vector2;

import scene.Actor;
import scene.InputEvent;
import scene.InputListener;
import scene.Stage;
import scene.Touchable;

import tween.BaseTween;
import tween.Timeline;
import tween.Tween;
import tween.TweenCallback;
import tween.TweenManager;

import ui.CheckBox;
import ui.Dialog;
import ui.Image;
import ui.Label;
import ui.Window;

import utils.ClickListener;
import utils.NinePatchDrawable;
import utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.Calendar;

public class MainMenuScreen3 implements LoadingListener {

    /**
     * Game object that supplies the UI atlases, fonts, key bindings, sounds, preferences and the
     * flags that choose sizes and branches throughout this class.
     */
    private final MainGame g;

    private final Stage stage;
    /**
     * Owner of this sub-screen: it provides the sprite batch, stages and frame buffers, changes
     * menu state, and answers readiness and daily-availability queries.
     */
    private final MainMenuScreen2 screenManager; //MenuScreen Manager

    /**
     * Actors that onStart, onFinish and drawTransitionFrame add and remove as a group. The four
     * endless-choice actors are listed only if g.isEndlessChoiceEnabled() was true when the
     * constructor ran.
     */
    private final ArrayList<Actor> menuButtons;
    private final GlyphLayout glyphLayout;
    /**
     * Pointer position recorded in onFinish. The hover handlers select a button only once the
     * pointer has left this spot, so a pointer that happens to rest over a button when the screen
     * appears does not steal the selection.
     */
    private final Vector2 pointerPosition;

    private final OrthographicCamera camera;

    /**
     * Each mode button has a colour drawable for when it is selected and a black-and-white one for
     * when it is not. selectButton swaps between the two.
     */
    private final TextureRegionDrawable endlessColorDrawable;

    private final TextureRegionDrawable endlessBWDrawable;

    //new game mode buttons
    private final CheckBox trueEndlessCheckBox;

    private final CheckBox reachLabCheckBox;
    private final Image leftArrowSelector;
    private final Image rightArrowSelector;

    private final Image modeSelectHeadline;

    private final Image endlessButton;

    private final TextureRegionDrawable challengeColorDrawable;

    private final TextureRegionDrawable challengeBWDrawable;

    private final TextureRegionDrawable introColorDrawable;

    private final TextureRegionDrawable introBWDrawable;

    private final TextureRegionDrawable dailyColorDrawable;

    private final TextureRegionDrawable dailyBWDrawable;
    /**
     * Drawable that updateDailyButton puts on the daily button while screenManager reports the
     * daily run as unavailable.
     */
    private final TextureRegionDrawable dailyLockDrawable;

    private final TextureRegionDrawable trainingColorDrawable;
    private final TextureRegionDrawable trainingBWDrawable;

    private final Image challengeButton;
    private final Image introButton;
    private final Image dailyButton;
    private final Image trainingButton;
    private final Image backButton;
    
    /**
     * Button currently highlighted. It starts as endlessButton and is only replaced inside
     * selectButton, so it is never null once the constructor returns. Handlers compare it with
     * equals to decide what a click or key means.
     */
    private Image selectedButton;

    private final Sprite arrowLeft;
    private final Sprite arrowRight;

    /**
     * Each speaker has a two-frame looping animation that drawDialogue shows while text is still
     * being revealed, and a three-frame animation played once after the text is complete.
     */
    private Animation<TextureRegion> docAnimation;
    private Animation<TextureRegion> docAnimationLong;
    private Animation<TextureRegion> flowAnimation;
    private Animation<TextureRegion> flowAnimationLong;

    private Animation<TextureRegion> rumplesAnimation;
    private Animation<TextureRegion> rumplesAnimationLong;

    /**
     * Animation pair for the current speaker, chosen in showDialogue from the text's prefix.
     */
    private Animation<TextureRegion> activeAnimation;
    private Animation<TextureRegion> activeAnimationLong;

    /**
     * Seconds since the current dialogue started or since its text finished revealing. It is reset
     * to zero at both points so each animation starts from its first frame.
     */
    private float dialogueTime;

    private float dialogueMargin;

    private Sprite dialogueBox;

    /**
     * Despite the name, x holds the portrait's drawn width and y its height. drawDialogue passes
     * both as the size at the dialogue box's origin.
     */
    private Vector2 portraitPosition;

    private Vector2 bodyTextPosition;

    private Vector2 nameTextPosition;

    /**
     * Wrap width for the body text, equal to 51% of the dialogue box width.
     */
    private float dialogueWidth;

    private BitmapFont dialogueFont;

    /**
     * Full text of the current dialogue, with its speaker prefix removed and a leading "[WHITE]"
     * markup tag added. The reveal tween reads from it through charIndex.
     */
    private String dialogueText;
    private String speakerName;

    /**
     * First-play prompt that offers the introduction before another mode starts. While it is open,
     * onKey forwards keys to it.
     */
    private Dialog dialog;

    private Image yesButton;

    private Image leftArrowChoice;
    private Image rightArrowChoice;

    private Image noButton;

    /**
     * Which of yes or no the choice arrows currently point at. The dialog's keyDown handler acts
     * on it.
     */
    private Image selectedChoice;
    
    /**
     * Alpha for the pulsing selection arrows. onUpdate clamps it to the range 0 to 1 and reverses
     * direction whenever it reaches either end.
     */
    private float pulseAlpha = 1.0F;
    
    /**
     * Total time accumulated by onUpdate. The arrows start pulsing only after it passes 0.5
     * seconds.
     */
    private float elapsedTime = 0.0F;
    
    private boolean pulseUp = true;
    
    /**
     * Makes sure the pulse is restarted from zero exactly once, the first time the arrows become
     * visible after onFinish.
     */
    private boolean introStarted = false;
    
    /**
     * Single event object reused by onKey to forward key presses to the dialog, so no event is
     * allocated per key.
     */
    private final InputEvent inputEvent;

    /**
     * Index of the next character of dialogueText for the reveal callback to copy. It is reset to
     * 0 by showDialogue.
     */
    private int charIndex;

    /**
     * dialogShowing is true while characters are still being revealed. dialogPending is true while
     * the dialogue box is drawn at all, which lasts until 3 seconds after the reveal ends.
     */
    private boolean dialogShowing;
    private boolean dialogPending;

    /**
     * Seconds between revealed characters. showDialogue sets it to 0.05.
     */
    private float textSpeed;

    /**
     * shownText holds the part of the dialogue drawn so far. tagBuffer collects one markup tag so
     * the whole tag is appended in one step and never shows half-typed.
     */
    private final StringBuilder shownText;
    private final StringBuilder tagBuffer;

    private TweenManager actions;

    private Label topRunnersLabel;
    private String topRunnersText = "";

    /**
     * True between onStart and onFinish. While it is set, onUpdate leaves the arrow alpha alone.
     */
    private boolean inactive;

    /**
     * Builds and lays out every actor relative to the stage size, loads the dialogue assets, wires
     * the listeners and fills menuButtons. Later steps read sizes set by earlier ones, so the
     * order matters.
     */
    public MainMenuScreen3(final MainGame game_, Stage stage_, MainMenuScreen2 menuScreen_)
    {
        new Color(0, 0, 0, 0.7f);
        menuButtons = new ArrayList<>();
        pointerPosition = new Vector2(0, 0);
        dialogShowing = false;
        dialogPending = false;
        dialogueTime = 0.0f;
        shownText = new StringBuilder();
        tagBuffer = new StringBuilder();
        actions = new TweenManager();
        g = game_;
        stage = stage_;
        screenManager = menuScreen_;
        // The weekly top-runner banner is built only when at least three entries exist, since it
        // reads indices 0 to 2. Its y is the stage height plus its own height, so it starts just
        // above the visible area; with a 720-high stage and a 20-high label it sits at y 740.
        if (!game_.getTopRunners().isEmpty() && game_.getTopRunners().size() >= 3)
        {
            topRunnersText = "This Weeks Top Runners - 1st " + game_.getTopRunners().get(0).name + " : " + game_.getTopRunners().get(0).distance + " kimos      " +
                    "2nd " + game_.getTopRunners().get(1).name + " : " + game_.getTopRunners().get(1).distance + " kimos      " +
                    "3rd " + game_.getTopRunners().get(2).name + " : " + game_.getTopRunners().get(2).distance + " kimos";
            Label.LabelStyle textStyle = new Label.LabelStyle(g.smallFont, Color.e);
            topRunnersLabel = new Label(topRunnersText, textStyle);
            topRunnersLabel.setPosition((stage.getWidth() * 0.5F) - (topRunnersLabel.getWidth() * 0.5F), stage.getHeight() + topRunnersLabel.getHeight());
            stage.addActor(topRunnersLabel);
        }
        // The manager prepares its mode-select state before any layout here.
        screenManager.prepareModeSelect();
        
        inactive = false;

        inputEvent = new InputEvent();

        Gdx.input.setCatchKey(3, true);
        camera = new OrthographicCamera(stage_.getWidth(), stage_.getHeight());
        camera.update();
        float screenW = stage_.getWidth();
        float screenH = stage_.getHeight();
        glyphLayout = new GlyphLayout();

        //new game mode buttons
        endlessColorDrawable = new TextureRegionDrawable(game_.getUiAtlas().findRegion("msEndlessColor"));
        endlessBWDrawable = new TextureRegionDrawable(game_.getUiAtlas().findRegion("msEndlessBW"));
        endlessButton = new Image(game_.getUiAtlas().findRegion("msEndlessColor"));
        // The endless button is 80% of the stage width, and its height keeps the region's aspect
        // ratio. For a 500x200 region on a 1280-wide stage it becomes 1024 by 409.6, centred
        // horizontally with its bottom at 52% of the height.
        endlessButton.setSize(0.8f * screenW, (endlessButton.getHeight() / endlessButton.getWidth()) * (0.8f * screenW));
        endlessButton.setPosition((screenW / 2f) - endlessButton.getWidth() / 2f, stage_.getHeight() * 0.52f);

        // Check-box font choice: the small font by default, the medium font when the back buffer
        // is at least 1900 wide, and the large font whenever g.isMusicOn() is true. The later
        // assignment overrides the earlier ones.
        CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(game_.getUiAtlas().findRegion("checkBox")),
                new TextureRegionDrawable(game_.getUiAtlas().findRegion("checkboxSelect")), game_.smallFont, Color.e);

        if (Gdx.graphics.getWidth() >= 1900)
            style = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(game_.getUiAtlas().findRegion("checkBox")),
                    new TextureRegionDrawable(game_.getUiAtlas().findRegion("checkboxSelect")), game_.mediumFont, Color.e);

        if (game_.isMusicOn())
            style = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(game_.getUiAtlas().findRegion("checkBox")),
                    new TextureRegionDrawable(game_.getUiAtlas().findRegion("checkboxSelect")), game_.largeFont, Color.e);

        trueEndlessCheckBox = new CheckBox(" True Endless", style);
        // Both check boxes sit inside the endless button, 5% in from its left edge. True Endless
        // is at 35% of the button's height, and Reach The Lab is 1.35 check-box heights above it.
        trueEndlessCheckBox.setPosition(endlessButton.getX() + endlessButton.getWidth() * 0.05f, endlessButton.getY() + endlessButton.getHeight() * 0.35f);

        reachLabCheckBox = new CheckBox(" Reach The Lab", style);

        reachLabCheckBox.setPosition(endlessButton.getX() + endlessButton.getWidth() * 0.05f, trueEndlessCheckBox.getY() + trueEndlessCheckBox.getHeight() * 1.35f);

        // The boxes mirror the persisted g.isTeInput(), so exactly one of them starts checked.
        if (game_.isTeInput())
        {
            trueEndlessCheckBox.setChecked(true);
            reachLabCheckBox.setChecked(false);
        }
        else
        {
            trueEndlessCheckBox.setChecked(false);
            reachLabCheckBox.setChecked(true);
        }

        leftArrowSelector = new Image(game_.getUiAtlas().findRegion("leftarrowSelect"));
        rightArrowSelector = new Image(game_.getUiAtlas().findRegion("rightarrowSelect"));

        // When g.isMusicOn() is true, both selector arrows are drawn at twice their region size.
        if (game_.isMusicOn())
        {
            leftArrowSelector.setSize(leftArrowSelector.getWidth() * 2, leftArrowSelector.getHeight() * 2);
            rightArrowSelector.setSize(rightArrowSelector.getWidth() * 2, rightArrowSelector.getHeight() * 2);
        }

        // Both selector arrows are centred vertically on the gap between the top of True Endless
        // and the bottom of Reach The Lab. The left arrow sits just before the boxes and the right
        // arrow just after Reach The Lab's right edge.
        rightArrowSelector.setPosition(reachLabCheckBox.getRight(), trueEndlessCheckBox.getTop() + (reachLabCheckBox.getY() - trueEndlessCheckBox.getTop()) / 2f - leftArrowSelector.getHeight() / 2f);

        leftArrowSelector.setPosition(trueEndlessCheckBox.getX() - leftArrowSelector.getWidth(), trueEndlessCheckBox.getTop()
                + (reachLabCheckBox.getY() - trueEndlessCheckBox.getTop()) / 2f - leftArrowSelector.getHeight() / 2f);

        modeSelectHeadline = new Image(game_.getUiAtlas().findRegion("modeSelectHeadline"));

        // The headline is two thirds of the stage width with its aspect ratio kept, and its top
        // edge is at 95% of the stage height.
        modeSelectHeadline.setSize(screenW / 1.5f, (modeSelectHeadline.getHeight() / modeSelectHeadline.getWidth()) * (screenW / 1.5f));

        modeSelectHeadline.setPosition((screenW / 2f) - modeSelectHeadline.getWidth() / 2f, stage_.getHeight() * 0.95f - modeSelectHeadline.getHeight());

        challengeColorDrawable = new TextureRegionDrawable(game_.getUiAtlas().findRegion("msChallengeColor"));
        challengeBWDrawable = new TextureRegionDrawable(game_.getUiAtlas().findRegion("msChallengeBW"));

        challengeButton = new Image(game_.getUiAtlas().findRegion("msChallengeBW"));
        // Each of the four small buttons is 17% of the width, with 4% gaps between them: 4 × 17% +
        // 3 × 4% = 80%, which matches the endless button's width. The row therefore starts and
        // ends under its edges.
        challengeButton.setSize(0.17f * screenW, (challengeButton.getHeight() / challengeButton.getWidth()) * (0.17f * screenW));
        // The small row's top edge sits 2% of the stage height below the endless button.
        challengeButton.setPosition(endlessButton.getX(), endlessButton.getY() - challengeButton.getHeight() - screenH * 0.02f);

        introColorDrawable = new TextureRegionDrawable(game_.getUiAtlas().findRegion("msIntroductionColor"));
        introBWDrawable = new TextureRegionDrawable(game_.getUiAtlas().findRegion("msIntroductionBW"));
        introButton = new Image(game_.getUiAtlas().findRegion("msIntroductionBW"));
        introButton.setSize(0.17f * screenW, (introButton.getHeight() / introButton.getWidth()) * (0.17f * screenW));
        introButton.setPosition(challengeButton.getRight() + 0.04f * screenW, challengeButton.getY());

        trainingColorDrawable = new TextureRegionDrawable(game_.getUiAtlas().findRegion("msTrainingColor"));
        trainingBWDrawable = new TextureRegionDrawable(game_.getUiAtlas().findRegion("msTrainingBW"));
        trainingButton = new Image(game_.getUiAtlas().findRegion("msTrainingBW"));
        trainingButton.setSize(0.17f * screenW, (trainingButton.getHeight() / trainingButton.getWidth()) * (0.17f * screenW));
        trainingButton.setPosition(introButton.getRight() + 0.04f * screenW, challengeButton.getY());

        dailyColorDrawable = new TextureRegionDrawable(game_.getUiAtlas().findRegion("msDailyColor"));
        dailyBWDrawable = new TextureRegionDrawable(game_.getUiAtlas().findRegion("msDailyBW"));
        dailyLockDrawable = new TextureRegionDrawable(game_.getUiAtlas().findRegion("msDailyLOCK"));

        // The daily button starts from its black-and-white drawable. updateDailyButton replaces it
        // with the lock drawable on the first frame if the daily run is unavailable.
        dailyButton = new Image(dailyBWDrawable);
        dailyButton.setSize(0.17f * screenW, (dailyButton.getHeight() / dailyButton.getWidth()) * (0.17f * screenW));
        dailyButton.setPosition(trainingButton.getRight() + 0.04f * screenW, challengeButton.getY());

        backButton = new Image(game_.getUiAtlas().findRegion("backToMainMenu"));
        // The back button is the width divided by 2.5 when g.isMusicOn() is true and by 3.5
        // otherwise. Its y is 4% of the width, not of the height.
        backButton.setSize(screenW / (game_.isMusicOn() ? 2.5f : 3.5f), (backButton.getHeight() / backButton.getWidth()) * (screenW / (game_.isMusicOn() ? 2.5f : 3.5f)));
        backButton.setPosition((screenW / 2f) - backButton.getWidth() / 2f, 0.04f * screenW);

        arrowLeft = game_.getUiAtlas().createSprite("arrowLeftSide");
        // The arrow is as tall as the back button, and its width keeps its aspect ratio.
        arrowLeft.setSize(backButton.getHeight() * (arrowLeft.getWidth() / arrowLeft.getHeight()), backButton.getHeight());
        arrowLeft.setPosition(backButton.getX() - arrowLeft.getWidth(), backButton.getY());

        // The right arrow copies the left sprite's size and region, then is mirrored horizontally.
        arrowRight = new Sprite(arrowLeft);
        arrowRight.flip(true, false);
        arrowRight.setPosition(backButton.getX() + backButton.getWidth(), backButton.getY());

        // buildTutorialDialog reads arrowLeft and arrowRight to size its choice arrows, so it must
        // run after they exist. bindListeners must run after every button it attaches to has been
        // built.
        buildTutorialDialog();

        loadDialogueAssets();

        bindListeners();

        // List order is the order actors are added to a stage, which sets their drawing order. The
        // endless-choice actors are included only when that choice is enabled.
        menuButtons.add(modeSelectHeadline);
        menuButtons.add(endlessButton);
        if (g.isEndlessChoiceEnabled())
        {
            menuButtons.add(trueEndlessCheckBox);
            menuButtons.add(reachLabCheckBox);
            menuButtons.add(leftArrowSelector);
            menuButtons.add(rightArrowSelector);
        }
        menuButtons.add(trainingButton);
        menuButtons.add(challengeButton);
        menuButtons.add(dailyButton);
        menuButtons.add(introButton);
        menuButtons.add(backButton);

        selectedButton = endlessButton;
    }

    /**
     * Attaches the pointer listeners. The check boxes and selector arrows change the endless
     * variant at once. Each mode button selects itself on the first click and acts on the second,
     * and the back button returns to the main menu on any click.
     */
    private void bindListeners()
    {
        trueEndlessCheckBox.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                selectTrueEndless();
                super.clicked(event, x, y);
            }
        });
        reachLabCheckBox.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                selectReachLab();
                super.clicked(event, x, y);
            }
        });
        // Both selector arrows flip the variant, whichever one was clicked.
        leftArrowSelector.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                toggleEndlessMode();
                super.clicked(event, x, y);
            }
        });

        rightArrowSelector.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                toggleEndlessMode();
                super.clicked(event, x, y);
            }
        });

        // hovering only selects once the pointer has moved away from where it was when the screen was shown
        endlessButton.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
            {
                // Hover selection needs both pointer coordinates to differ from the recorded
                // position. It is also switched off while g.isMusicOn() is true, for every mode
                // button but not for the back button.
                if ((pointerPosition.x != Gdx.input.getX() && pointerPosition.y != Gdx.input.getY()) && (!g.isMusicOn()))
                {
                    selectButton(endlessButton);
                }
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
            }

            @Override
            public boolean mouseMoved(InputEvent event, float x, float y) {
                return super.mouseMoved(event, x, y);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Two-step click: the first click only highlights the button and starts its
                // description, and a click on the already selected button enters the mode.
                if (selectedButton == endlessButton)
                    enterMode(MainMenuScreen2.GameMode.Normal);
                else
                    selectButton(endlessButton);
                super.clicked(event, x, y);
            }
        });

        trainingButton.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
            {
                if ((pointerPosition.x != Gdx.input.getX() && pointerPosition.y != Gdx.input.getY()) && (!g.isMusicOn()))
                {
                    selectButton(trainingButton);
                }
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (selectedButton == trainingButton)
                {
                    // When g.isVisible() is true the training submenu opens. Otherwise startGame
                    // shows the introduction prompt instead.
                    if (g.isVisible())
                        screenManager.changeScreen(MainMenuScreen2.MenuState.Training);
                    else
                        startGame();
                }
                else
                {
                    selectButton(trainingButton);
                }
                super.clicked(event, x, y);
            }
        });

        challengeButton.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
            {
                if ((pointerPosition.x != Gdx.input.getX() && pointerPosition.y != Gdx.input.getY()) && (!g.isMusicOn()))
                {
                    selectButton(challengeButton);
                }
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (selectedButton == challengeButton)
                {
                    if (g.isVisible())
                        screenManager.changeScreen(MainMenuScreen2.MenuState.Challenge);
                    else
                        startGame();
                }
                else
                {
                    selectButton(challengeButton);
                }
                super.clicked(event, x, y);
            }
        });

        dailyButton.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
            {
                if ((pointerPosition.x != Gdx.input.getX() && pointerPosition.y != Gdx.input.getY()) && (!g.isMusicOn()))
                {
                    selectButton(dailyButton);
                }
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Clicking the selected daily button goes through enterMode, which still checks
                // readiness before a run starts.
                if (selectedButton == dailyButton)
                    enterMode(MainMenuScreen2.GameMode.Daily);
                else
                    selectButton(dailyButton);
                super.clicked(event, x, y);
            }
        });

        introButton.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
            {
                if ((pointerPosition.x != Gdx.input.getX() && pointerPosition.y != Gdx.input.getY()) && (!g.isMusicOn()))
                {
                    selectButton(introButton);
                }
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (selectedButton == introButton)
                    enterMode(MainMenuScreen2.GameMode.Tutorial);
                else
                    selectButton(introButton);
                super.clicked(event, x, y);
            }
        });

        backButton.addListener(new ClickListener()
        {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
            {
                // Unlike the mode buttons, the back button's hover has no g.isMusicOn() check.
                if (pointerPosition.x != Gdx.input.getX() && pointerPosition.y != Gdx.input.getY())
                {
                    selectButton(backButton);
                }
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The back button needs no prior selection: one click changes the menu state.
                screenManager.changeScreen(MainMenuScreen2.MenuState.Main);
                super.clicked(event, x, y);
            }
        });
    }

    /**
     * Called every frame from onUpdate. It keeps the daily button's touchability and drawable in
     * step with screenManager.isDailyAvailable(). Each branch only does work on a change of state,
     * so steady frames cost a couple of comparisons.
     */
    private void updateDailyButton()
    {
        if (screenManager.isDailyAvailable())
        {
            // Only the disabled-to-available transition passes this return. It restores full
            // opacity and the colour or black-and-white drawable that matches the current
            // selection.
            if (dailyButton.getTouchable() != Touchable.disabled)
                return;
            dailyButton.setTouchable(Touchable.enabled);
            dailyButton.setColor(1f, 1f, 1f, 1f);
            if (selectedButton.equals(dailyButton))
                dailyButton.setDrawable(dailyColorDrawable);
            else
                dailyButton.setDrawable(dailyBWDrawable);
        }
        else
        {
            // While unavailable, the button stops receiving touches and shows the lock drawable.
            // equals avoids resetting a drawable that is already in place.
            if (dailyButton.getTouchable() == Touchable.enabled)
            {
                dailyButton.setTouchable(Touchable.disabled);
            }
            if (!dailyButton.getDrawable().equals(dailyLockDrawable))
                dailyButton.setDrawable(dailyLockDrawable);
        }
    }

    /**
     * Builds the introduction prompt: a nine-patch window holding a wrapped question, a yes row
     * and a no row. Two arrow images mark the current choice. A key listener and touch listeners
     * decide between starting the tutorial and continuing to the selected mode.
     */
    private void buildTutorialDialog()
    {
        // The nine-patch keeps 45 pixels on each side unstretched, so the window's corners keep
        // their shape at any size.
        NinePatch patch = new NinePatch(g.getUiAtlas().findRegion("9patch"), 45, 45, 45, 45);
        NinePatchDrawable patchDrawable = new NinePatchDrawable(patch);
        Window.WindowStyle style = new Window.WindowStyle(g.smallFont, Color.e, patchDrawable);

        if (g.isMusicOn())
            style = new Window.WindowStyle(g.mediumFont, Color.e, patchDrawable);
        dialog = new Dialog("", style);

        NinePatch whitePatch = new NinePatch(g.getCommonAtlas().findRegion("1pxWhite"));
        new NinePatchDrawable(whitePatch);

        yesButton = new Image(g.getUiAtlas().findRegion("Yes"));

        noButton = new Image(g.getUiAtlas().findRegion("No"));

        // The yes button is 75 wide by default. When g.isMusicOn() is true it is 150 on back
        // buffers at least 1900 wide and 113 otherwise. Its height follows the region's aspect
        // ratio.
        float yesDimension = 75f;

        if (g.isMusicOn())
        {
            if (Gdx.graphics.getWidth() >= 1900)
                yesDimension = 150f;
            else
                yesDimension = 113f;
            yesButton.setSize(yesDimension, (yesButton.getHeight() / yesButton.getWidth()) * yesDimension);
        }
        else
            yesButton.setSize(yesDimension, (yesButton.getHeight() / yesButton.getWidth()) * yesDimension);

        // The no button takes the yes button's height, and its width keeps its own aspect ratio,
        // so both rows line up.
        noButton.setSize(yesButton.getHeight() * (noButton.getWidth() / noButton.getHeight()), yesButton.getHeight());

        Sprite arrowLeftSprite = g.getUiAtlas().createSprite("arrowLeftSide");

        leftArrowChoice = new Image(arrowLeftSprite);
        // The choice arrows are as tall as the yes button, and their widths use the aspect ratio
        // of the constructor's arrowLeft and arrowRight sprites.
        leftArrowChoice.setSize(yesButton.getHeight() * (arrowLeft.getWidth() / arrowLeft.getHeight()), yesButton.getHeight());

        Sprite arrowRightSprite = g.getUiAtlas().createSprite("arrowLeftSide");
        arrowRightSprite.flip(true, false);

        rightArrowChoice = new Image(arrowRightSprite);
        rightArrowChoice.setSize(yesButton.getHeight() * (arrowRight.getWidth() / arrowRight.getHeight()), yesButton.getHeight());

        Label.LabelStyle labelStyle = new Label.LabelStyle(g.smallFont, Color.e);

        if (g.isMusicOn())
            labelStyle = new Label.LabelStyle(g.mediumFont, Color.e);
        
        Label speakerText = new Label("Looks like it is your first time. Would you like to play the Introduction first?", labelStyle);
        speakerText.setWrap(true);
        dialog.o();
        if (g.isMusicOn())
            dialog.add(speakerText).F(375f).p(150);
        else
            dialog.add(speakerText).F(250f).p(100);

        dialog.row();

        // The arrows are added as free actors rather than table cells, so the table layout never
        // moves them. Every change of choice places them by hand.
        dialog.addActor(leftArrowChoice);

        dialog.add(yesButton).B(yesButton.getWidth(), yesButton.getHeight()).c();

        dialog.addActor(rightArrowChoice);

        dialog.row();
        dialog.add(noButton).B(noButton.getWidth(), noButton.getHeight()).c();

        dialog.c1();

        dialog.x1(patchDrawable);

        dialog.C1(false);
        dialog.t0(true);

        selectedChoice = yesButton;

        // The arrows start beside yes. hideTutorialDialog repeats this placement from a tween
        // callback when it animates the dialog in.
        leftArrowChoice.setPosition(yesButton.getX() - leftArrowChoice.getWidth(), yesButton.getY());

        rightArrowChoice.setPosition(yesButton.getRight(), yesButton.getY());

        // Handles keys that onKey forwards while the prompt is open. The first code group moves
        // the choice to no, the second moves it back to yes, and the third confirms. Moves that
        // would not change the choice are ignored.
        dialog.addListener(new InputListener()
        {
            @Override
            public boolean keyDown(InputEvent event, int keycode)
            {
                if (keycode == 20 || keycode == g.keyBindings.get(InputAction.SLIDE) || keycode == 10030)
                {
                    if (selectedChoice.equals(yesButton))
                    {
                        selectedChoice = noButton;
                        leftArrowChoice.setPosition(noButton.getX() - leftArrowChoice.getWidth(), noButton.getY());
                        rightArrowChoice.setPosition(noButton.getRight(), noButton.getY());
                    }
                }
                if (keycode == 19 || keycode == g.keyBindings.get(InputAction.JUMP) || keycode == 10020)
                {
                    if (selectedChoice.equals(noButton))
                    {
                        selectedChoice = yesButton;
                        leftArrowChoice.setPosition(yesButton.getX() - leftArrowChoice.getWidth(), yesButton.getY());
                        rightArrowChoice.setPosition(yesButton.getRight(), yesButton.getY());
                    }
                }
                if (keycode == 66 || keycode == g.keyBindings.get(InputAction.SLOT1) || keycode == 10000)
                {
                    if (selectedChoice.equals(yesButton))
                    {
                        // Confirming yes starts the tutorial through enterMode, which lets the
                        // Tutorial mode skip the readiness check.
                        enterMode(MainMenuScreen2.GameMode.Tutorial);
                    }
                    else
                    {
                        // Declining closes the prompt and gives input back to the manager, then
                        // routes by the menu selection exactly as the no button's touch does. If
                        // the introduction or back button is selected, nothing further happens.
                        screenManager.setDialogOpen(false);
                        dialog.remove();
                        screenManager.restoreInput();
                        if (selectedButton.equals(endlessButton))
                        {
                            enterMode(MainMenuScreen2.GameMode.Normal);
                        }
                        else if (selectedButton.equals(dailyButton))
                        {
                            enterMode(MainMenuScreen2.GameMode.Daily);
                        }
                        else if (selectedButton.equals(trainingButton))
                        {
                            screenManager.changeScreen(MainMenuScreen2.MenuState.Training);
                        }
                        else if (selectedButton.equals(challengeButton))
                        {
                            screenManager.changeScreen(MainMenuScreen2.MenuState.Challenge);
                        }
                    }
                }
                return super.keyDown(event, keycode);
            }
        });

        // Hovering yes moves the arrows to it. Touching it starts the tutorial immediately and
        // returns true so the touch is consumed.
        yesButton.addListener(new InputListener()
        {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                selectedChoice = yesButton;
                leftArrowChoice.setPosition(yesButton.getX() - leftArrowChoice.getWidth(), yesButton.getY());
                rightArrowChoice.setPosition(yesButton.getRight(), yesButton.getY());
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                enterMode(MainMenuScreen2.GameMode.Tutorial);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchUp(event, x, y, pointer, button);
            }
        });

        noButton.addListener(new InputListener()
        {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                selectedChoice = noButton;
                leftArrowChoice.setPosition(noButton.getX() - leftArrowChoice.getWidth(), noButton.getY());
                rightArrowChoice.setPosition(noButton.getRight(), noButton.getY());
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // The touch path for no repeats the decline logic in the key handler above, so any
                // change to one must be made in both.
                screenManager.setDialogOpen(false);
                dialog.remove();
                screenManager.restoreInput();
                if (selectedButton.equals(endlessButton))
                {
                    enterMode(MainMenuScreen2.GameMode.Normal);
                }
                else if (selectedButton.equals(dailyButton))
                {
                    enterMode(MainMenuScreen2.GameMode.Daily);
                }
                else if (selectedButton.equals(trainingButton))
                {
                    screenManager.changeScreen(MainMenuScreen2.MenuState.Training);
                }
                else if (selectedButton.equals(challengeButton))
                {
                    screenManager.changeScreen(MainMenuScreen2.MenuState.Challenge);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Draws one frame of the dialogue box inside its own batch begin/end, so the caller must not
     * hold the batch open. It then advances dialogueTime by delta after drawing.
     */
    private void drawDialogue(float delta)
    {
        screenManager.getBatch().begin();
        dialogueBox.draw(screenManager.getBatch());
        try
        {
            // Exceptions thrown while drawing the name or the body text are swallowed, so the
            // portrait and batch end still run and the frame completes.
            dialogueFont.draw(screenManager.getBatch(), "[BLUE]" + speakerName + "[]", nameTextPosition.x, nameTextPosition.y);
            dialogueFont.draw(screenManager.getBatch(), shownText, bodyTextPosition.x, bodyTextPosition.y, dialogueWidth, 8, true);
        }
        catch (Exception ignored) {
        }

        // While characters are still appearing, the two-frame animation loops. Afterwards the
        // three-frame one plays once and stays on its last frame. At 0.15 s per frame and t = 0.4,
        // the loop shows frame 0 (2 mod 2) and the long one shows frame 2.
        if (dialogShowing)
        {
            // The batch colour is forced back to opaque so an alpha left by an earlier draw does
            // not fade the portrait.
            if (screenManager.getBatch().getColor().a != 1.0f)
                screenManager.getBatch().setColor(1.0f, 1.0f, 1.0f, 1.0f);

            screenManager.getBatch().draw(activeAnimation.getKeyFrame(dialogueTime, true), dialogueBox.getX(), dialogueBox.getY(), portraitPosition.x, portraitPosition.y);

        }
        else
        {
            screenManager.getBatch().draw(activeAnimationLong.getKeyFrame(dialogueTime, false), dialogueBox.getX(), dialogueBox.getY(), portraitPosition.x, portraitPosition.y);
        }
        screenManager.getBatch().end();
        dialogueTime += delta;
    }

    /**
     * Builds the speaker animations at 0.15 s per frame, then sizes the dialogue box, text
     * anchors, wrap width and font from the back-buffer width.
     */
    private void loadDialogueAssets()
    {
        TextureRegion[] docFrames = new TextureRegion[2];
        docFrames[0] = new TextureRegion(g.getUiAtlas().findRegion("Doc1"));
        docFrames[1] = new TextureRegion(g.getUiAtlas().findRegion("Doc2"));
        docAnimation = new Animation<>(0.15f, docFrames);

        TextureRegion[] docFramesLong = new TextureRegion[3];
        docFramesLong[0] = new TextureRegion(g.getUiAtlas().findRegion("Doc1"));
        docFramesLong[1] = new TextureRegion(g.getUiAtlas().findRegion("Doc2"));
        docFramesLong[2] = new TextureRegion(g.getUiAtlas().findRegion("Doc3"));

        docAnimationLong = new Animation<>(0.15f, docFramesLong);

        TextureRegion[] flowFrames = new TextureRegion[2];
        flowFrames[0] = new TextureRegion(g.getUiAtlas().findRegion("Flow1"));
        flowFrames[1] = new TextureRegion(g.getUiAtlas().findRegion("Flow2"));

        flowAnimation = new Animation<>(0.15f, flowFrames);

        TextureRegion[] flowFramesLong = new TextureRegion[3];
        flowFramesLong[0] = new TextureRegion(g.getUiAtlas().findRegion("Flow1"));
        flowFramesLong[1] = new TextureRegion(g.getUiAtlas().findRegion("Flow2"));
        flowFramesLong[2] = new TextureRegion(g.getUiAtlas().findRegion("Flow3"));
        flowAnimationLong = new Animation<>(0.15f, flowFramesLong);

        TextureRegion[] rumplesFrames = new TextureRegion[2];
        rumplesFrames[0] = new TextureRegion(g.getUiAtlas().findRegion("MrR1"));
        rumplesFrames[1] = new TextureRegion(g.getUiAtlas().findRegion("MrR2"));

        rumplesAnimation = new Animation<>(0.15f, rumplesFrames);

        TextureRegion[] rumplesFramesLong = new TextureRegion[3];
        rumplesFramesLong[0] = new TextureRegion(g.getUiAtlas().findRegion("MrR1"));
        rumplesFramesLong[1] = new TextureRegion(g.getUiAtlas().findRegion("MrR2"));
        rumplesFramesLong[2] = new TextureRegion(g.getUiAtlas().findRegion("MrR3"));
        rumplesAnimationLong = new Animation<>(0.15f, rumplesFramesLong);


        // For a 1280-wide back buffer, the box is 896 wide, inset by a 12.8 margin, with a wrap
        // width of 896 × 0.51 = 456.96. The body text starts 35% across and 43.4% up the box, and
        // the name 28% across and 60% up.
        float width = Gdx.graphics.getWidth();
        dialogueBox = g.getUiAtlas().createSprite("DialogueBox");
        dialogueBox.setSize(width * 0.7f, width * 0.7f * (dialogueBox.getHeight() / dialogueBox.getWidth()));
        dialogueMargin = 0.0f;
        dialogueMargin = width * 0.01f;
        dialogueBox.setPosition(dialogueMargin, dialogueMargin);
        bodyTextPosition = new Vector2(dialogueMargin + dialogueBox.getWidth() * 0.35f, dialogueMargin + dialogueBox.getHeight() * 0.434f);
        nameTextPosition = new Vector2(dialogueMargin + dialogueBox.getWidth() * 0.28f, dialogueMargin + dialogueBox.getHeight() * 0.60f);
        dialogueWidth = width * 0.7f * 0.51f;

        // pick the largest dialogue font that still fits the box
        dialogueFont = g.dialogueFontLarge;
        // A font is rejected when its line height is more than an eighth of the box height. For a
        // 300-high box the limit is 37.5, so a 40-high large font falls through to medium, and
        // then to small if medium is also too tall.
        if (dialogueFont.getLineHeight() > dialogueBox.getHeight() * 0.125f)
        {
            dialogueFont = g.dialogueFontMedium;
        }
        if (dialogueFont.getLineHeight() > dialogueBox.getHeight() * 0.125f)
        {
            dialogueFont = g.dialogueFontSmall;
        }

        // Markup must be on for the colour tags in speakerName and dialogueText to render as
        // colours rather than literal brackets. The flag is set on the shared font data.
        dialogueFont.getData().markupEnabled = true;

        // The portrait is as tall as the box, with its width taken from the first long Doc frame's
        // aspect ratio. Every speaker is drawn at this one size.
        portraitPosition = new Vector2(dialogueBox.getHeight() * ((float) docAnimationLong.getKeyFrame(0.0F).getRegionWidth() / docAnimationLong.getKeyFrame(0.0F).getRegionHeight()), dialogueBox.getHeight());
    }

    /**
     * Shows the prompt on the manager's stage. With modeSelect true it first starts a one-second
     * timeline that moves the dialog from minus its own height to the back-buffer height / 2.5
     * minus half its height, plus a callback that puts the choice arrows back beside yes. With a
     * 1080 back buffer and a 300-high dialog the target is 432 − 150 = 282.
     */
    private void hideTutorialDialog(boolean modeSelect)
    {
        if (modeSelect)
        {
            Timeline.J().F().G().K().G().push(Tween.set(dialog, 1).target(-dialog.getHeight())).push(Tween.to(dialog, 1, 1f).target((Gdx.graphics.getHeight() / 2.5f) - dialog.getHeight() / 2f)).K().start(g.getUiCamera());
            Tween.call(new TweenCallback()
            {
                @Override
                public void onEvent(int type, BaseTween<?> source)
                {
                    leftArrowChoice.setPosition(yesButton.getX() - leftArrowChoice.getWidth(), yesButton.getY());
                    rightArrowChoice.setPosition(yesButton.getRight(), yesButton.getY());
                }
            }).start(g.getUiCamera());
        }
        dialog.show(screenManager.getStage());
    }

    /**
     * Moves the highlight: the old button reverts to black and white and the new one turns colour
     * and shows its description dialogue. Selecting the button that is already selected does
     * nothing, with no sound and no restarted text.
     */
    private void selectButton(Image next)
    {
    	if (next != selectedButton)
    		g.playClickSound();

        if (!next.equals(selectedButton))
        {
            //previous button set back to normal
            if (selectedButton.equals(endlessButton))
            {
                endlessButton.setDrawable(endlessBWDrawable);
            }
            else if (selectedButton.equals(dailyButton))
            {
                dailyButton.setDrawable(dailyBWDrawable);
            }
            else if (selectedButton.equals(challengeButton))
            {
                challengeButton.setDrawable(challengeBWDrawable);
            }
            else if (selectedButton.equals(trainingButton))
            {
                trainingButton.setDrawable(trainingBWDrawable);
            }
            else if (selectedButton.equals(introButton))
            {
                introButton.setDrawable(introBWDrawable);
            }

            //handle new button
            if (next.equals(backButton))
            {
            	// Choosing back stops any dialogue: both flags are cleared, the reveal tweens are
            	// killed, the back button is made opaque again after showDialogue hid it, and the
            	// back arrows are placed on its sides.
            	dialogPending = false;
                dialogShowing = false;
                actions.killAll();
                backButton.setColor(1f, 1f, 1f, 1f);
                arrowLeft.setPosition(next.getX() - arrowLeft.getWidth(), next.getY());
                arrowRight.setPosition(next.getX() + next.getWidth(), next.getY());
            }
            else if (next.equals(endlessButton))
            {
                endlessButton.setDrawable(endlessColorDrawable);
                String endlessStep3Msg;
                // The endless description follows the variant currently stored in g.isTeInput().
                if (g.isTeInput())
                    endlessStep3Msg = "DIAPETRun as far as you can. The city is huge!";
                else
                    endlessStep3Msg = "DIAPETMake your way to the docs lab. How far might it be?";
                showDialogue(endlessStep3Msg);
            }
            else if (next.equals(dailyButton))
            {
                dailyButton.setDrawable(dailyColorDrawable);
                String dailyMsg = "DIAPETOne run per day, compete against other players across the globe in the same run!";
                showDialogue(dailyMsg);
            }
            else if (next.equals(challengeButton))
            {
                challengeButton.setDrawable(challengeColorDrawable);
                String challengeMsg = "DIAPETSingle map challenges, can you gather all the intel?";
                showDialogue(challengeMsg);
            }
            else if (next.equals(trainingButton))
            {
                trainingButton.setDrawable(trainingColorDrawable);
                String trainingMsg = "DIAPETTrain to get more accustomed with the R.O.D. suits abilities";
                showDialogue(trainingMsg);
            }
            else if (next.equals(introButton))
            {
                introButton.setDrawable(introColorDrawable);
                // This text has no speaker prefix, so showDialogue gives it to the Doc speaker.
                String introMsg = "Learn the basics and get introduced to the world of Alice City in a tutorial";
                showDialogue(introMsg);
            }
            selectedButton = next;
        }
    }

    /**
     * Runs when g.isVisible() is false. It stores that the introduction was offered, both in g and
     * in the persisted "askedForTut" preference, marks the dialog open, shows the prompt, and
     * sends all input to the dialog's stage until it is closed.
     */
    private void startGame()
    {
        g.setAskedForTutorial(true);
        g.prefs.putBoolean("askedForTut", true);
        g.flushPrefs();
        screenManager.setDialogOpen(true);

        hideTutorialDialog(true);

        Gdx.input.setInputProcessor(dialog.getStage());
    }

    /**
     * Starts a mode unless the manager is not ready, in which case it shows the not-ready notice
     * instead; Tutorial skips that check. A non-tutorial mode may divert to the introduction
     * prompt. Otherwise the current menu is captured into a texture and LoadingScreen takes over.
     */
    private void enterMode(MainMenuScreen2.GameMode gameMode)
    {
        if (!screenManager.isReadyToStart() && !gameMode.equals(MainMenuScreen2.GameMode.Tutorial))
        {
            screenManager.setShowNotReady(true);
            return;
        }
        else
        {
            // Quick start stays set only if it was already set and the mode is neither Tutorial
            // nor Daily.
            g.setQuickStart(g.isQuickStart() && !gameMode.equals(MainMenuScreen2.GameMode.Tutorial) && !gameMode.equals(MainMenuScreen2.GameMode.Daily));
            if (!g.isVisible() && !gameMode.equals(MainMenuScreen2.GameMode.Tutorial))
            {
                startGame();
            }
            else
            {
                if (gameMode.equals(MainMenuScreen2.GameMode.Tutorial))
                {
                    g.setQuickStart(false);
                    g.setAskedForTutorial(true);
                    g.prefs.putBoolean("askedForTut", true);
                    g.flushPrefs();
                }
                // render the current menu into a texture for the loading screen
                final GLFrameBuffer<Texture> buff = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
                // The manager renders and then onUpdate(0) draws this screen into the buffer. A
                // zero delta leaves tweens, the pulse and dialogue time where they were, so the
                // capture matches what was last on screen. RGB565 keeps no alpha.
                buff.begin();
                screenManager.render(0);
                onUpdate(0);
                buff.end();
                final TextureRegion frame = new TextureRegion(buff.getColorBufferTexture());
                if (gameMode.equals(MainMenuScreen2.GameMode.Daily))
                {
                    // Starting a daily run stores the day of the year in g and in preferences.
                    // Which day counts as available is decided in screenManager.
                    g.setLastDailyDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                    g.prefs.c("lastDaily", g.getLastDailyDay());
                    g.flushPrefs();
                }
                // The new screen receives the captured frame before the manager is disposed, so
                // the texture outlives this menu.
                g.setScreen(new LoadingScreen(g, frame, gameMode));
                screenManager.dispose();
            }
        }
    }

    /**
     * Same flow as enterMode, except that quick start is forced on for every non-tutorial mode.
     * The readiness check has no Tutorial exemption here. onKey uses it only to launch Normal
     * mode.
     */
    private void enterModeForced(MainMenuScreen2.GameMode gameMode)
    {
        if (!screenManager.isReadyToStart())
        {
            screenManager.setShowNotReady(true);
        }
        else
        {
            g.setQuickStart(true);
            if (!g.isVisible() && !gameMode.equals(MainMenuScreen2.GameMode.Tutorial))
            {
                startGame();
            }
            else
            {
                if (gameMode.equals(MainMenuScreen2.GameMode.Tutorial))
                {
                    g.setQuickStart(false);
                    g.setAskedForTutorial(true);
                    g.prefs.putBoolean("askedForTut", true);
                    g.flushPrefs();
                }
                final GLFrameBuffer<Texture> buff = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
                buff.begin();
                screenManager.render(0);
                onUpdate(0);
                buff.end();
                final TextureRegion frame = new TextureRegion(buff.getColorBufferTexture());
                if (gameMode.equals(MainMenuScreen2.GameMode.Daily))
                {
                    g.setLastDailyDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                    g.prefs.c("lastDaily", g.getLastDailyDay());
                    g.flushPrefs();
                }
                g.setScreen(new LoadingScreen(g, frame, gameMode));
                screenManager.dispose();
            }
        }
    }

    public void disableButtons()
    {
    	for(Actor button : menuButtons)
        {
            button.setTouchable(Touchable.disabled);
        }
    }

    /**
     * Makes every listed actor touchable again, except the daily button while screenManager
     * reports it unavailable.
     */
    public void enableButtons()
    {
    	for(Actor button : menuButtons)
        {

            if (button.equals(dailyButton))
            {
                if (screenManager.isDailyAvailable())
                {
                    button = dailyButton;
                }
                else
                {
                    continue;
                }
            }
            
            button.setTouchable(Touchable.enabled);
        }
    }

    /**
     * Exposes the tween manager that drives the dialogue reveal and its timed follow-ups.
     */
    public TweenManager getActions()
    {
        return actions;
    }

    /**
     * Renders the menu into the manager's current overlay buffer for a transition, then detaches
     * the buttons so they exist only in that captured image.
     */
    public void drawTransitionFrame()
    {
        for (Actor button : menuButtons)
        {
            screenManager.menuStage.addActor(button);
            endlessButton.setDrawable(endlessColorDrawable);
            challengeButton.setDrawable(challengeBWDrawable);
            dailyButton.setDrawable(dailyBWDrawable);
            trainingButton.setDrawable(trainingBWDrawable);
            introButton.setDrawable(introBWDrawable);
            // The assignment runs before the call, so selectButton receives the button that is
            // already selected and returns without a sound or a dialogue. Together with the
            // drawable resets above, this leaves endless as the coloured selection in the capture.
            selectButton(selectedButton = endlessButton);
        }
        backButton.setColor(1f, 1f, 1f, 1f);
        // Buffer A and its overlay sprite are used while the current overlay is A, and buffer B
        // otherwise. After capture, A sets a border width of 0 and B sets colour slot 2.
        if (screenManager.getCurrentOverlay().equals(screenManager.getOverlayA()))
        {
            screenManager.prepareBufferA();
            screenManager.bufferA.begin();

            Gdx.gl.glClearColor(0f, 0f, 0f, 0f);

            stage.k0().T(-1, -1);
            // Two passes with different blend settings. The first draws the stage without the
            // endless-choice actors. Then every menu actor is detached, only the four
            // endless-choice actors are re-added, and the second pass draws those over the first.
            // They are detached again afterwards.
            Gdx.gl20.glBlendFuncSeparate(1, 771, 1, 772);
            if (g.isEndlessChoiceEnabled())
            {
                leftArrowSelector.remove();
                rightArrowSelector.remove();
                trueEndlessCheckBox.remove();
                reachLabCheckBox.remove();
            }
            stage.draw();
            for(Actor button : menuButtons)
            {
                button.remove();
            }
            if (g.isEndlessChoiceEnabled())
            {
                stage.addActor(leftArrowSelector);
                stage.addActor(rightArrowSelector);
                stage.addActor(trueEndlessCheckBox);
                stage.addActor(reachLabCheckBox);
            }

            Gdx.gl20.glBlendFuncSeparate(770, 771, 1, 771);

            stage.draw();

            if (g.isEndlessChoiceEnabled())
            {
                leftArrowSelector.remove();
                rightArrowSelector.remove();
                trueEndlessCheckBox.remove();
                reachLabCheckBox.remove();
            }

            screenManager.getBatch().begin();

            // Font for the daily countdown: small at 1400 or less when g.isMusicOn() is false,
            // medium below 1900, large otherwise. The two lines are centred under the daily button
            // at 0.5 and 1.5 line heights; a button at x 900, 200 wide, with 80-wide text gives x
            // = 900 + 100 − 40 = 960.
            if (Gdx.graphics.getWidth() <= 1400 && !g.isMusicOn()) {
                glyphLayout.setText(g.smallFont, screenManager.timeTextBuilder());
                g.smallFont.draw(screenManager.getBatch(), screenManager.timeTextBuilder(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.smallFont.getLineHeight() * 0.5f);
                glyphLayout.setText(g.smallFont, screenManager.timeTextBuilderShort());
                g.smallFont.draw(screenManager.getBatch(), screenManager.timeTextBuilderShort(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.smallFont.getLineHeight() * 1.5f);
            }
            else if (Gdx.graphics.getWidth() < 1900) {
                glyphLayout.setText(g.mediumFont, screenManager.timeTextBuilder());
                g.mediumFont.draw(screenManager.getBatch(), screenManager.timeTextBuilder(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.mediumFont.getLineHeight() * 0.5f);
                glyphLayout.setText(g.mediumFont, screenManager.timeTextBuilderShort());
                g.mediumFont.draw(screenManager.getBatch(), screenManager.timeTextBuilderShort(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.mediumFont.getLineHeight() * 1.5f);
            }
            else {
                glyphLayout.setText(g.largeFont, screenManager.timeTextBuilder());
                g.largeFont.draw(screenManager.getBatch(), screenManager.timeTextBuilder(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.largeFont.getLineHeight() * 0.5f);
                glyphLayout.setText(g.largeFont, screenManager.timeTextBuilderShort());
                g.largeFont.draw(screenManager.getBatch(), screenManager.timeTextBuilderShort(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.largeFont.getLineHeight() * 1.5f);
            }
            screenManager.getBatch().end();
            screenManager.bufferA.end();
            // Frame-buffer textures come out upside down when drawn as a sprite, so the overlay is
            // flipped vertically.
            screenManager.setOverlaySprite(new Sprite(screenManager.bufferA.getColorBufferTexture()));
            screenManager.getOverlaySprite().flip(false, true);
            screenManager.setBorderWidth(0);
        }
        else
        {
            screenManager.prepareBufferB();
            screenManager.bufferB.begin();

            Gdx.gl.glClearColor(0, 0, 0, 0);

            stage.k0().T(-1, -1);
            Gdx.gl20.glBlendFuncSeparate(1, 771, 1, 772);
            if (g.isEndlessChoiceEnabled())
            {
                leftArrowSelector.remove();
                rightArrowSelector.remove();
                trueEndlessCheckBox.remove();
                reachLabCheckBox.remove();
            }
            stage.draw();
            for(Actor button : menuButtons)
            {
                button.remove();
            }
            if (g.isEndlessChoiceEnabled())
            {
                stage.addActor(leftArrowSelector);
                stage.addActor(rightArrowSelector);
                stage.addActor(trueEndlessCheckBox);
                stage.addActor(reachLabCheckBox);
            }

            Gdx.gl20.glBlendFuncSeparate(770, 771, 1, 771);

            stage.draw();

            if (g.isEndlessChoiceEnabled())
            {
                leftArrowSelector.remove();
                rightArrowSelector.remove();
                trueEndlessCheckBox.remove();
                reachLabCheckBox.remove();
            }

            screenManager.getBatch().begin();

            if (Gdx.graphics.getWidth() <= 1400 && !g.isMusicOn()) {
                glyphLayout.setText(g.smallFont, screenManager.timeTextBuilder());
                g.smallFont.draw(screenManager.getBatch(), screenManager.timeTextBuilder(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.smallFont.getLineHeight() * 0.5f);
                glyphLayout.setText(g.smallFont, screenManager.timeTextBuilderShort());
                g.smallFont.draw(screenManager.getBatch(), screenManager.timeTextBuilderShort(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.smallFont.getLineHeight() * 1.5f);
            }
            else if (Gdx.graphics.getWidth() < 1900) {
                glyphLayout.setText(g.mediumFont, screenManager.timeTextBuilder());
                g.mediumFont.draw(screenManager.getBatch(), screenManager.timeTextBuilder(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.mediumFont.getLineHeight() * 0.5f);
                glyphLayout.setText(g.mediumFont, screenManager.timeTextBuilderShort());
                g.mediumFont.draw(screenManager.getBatch(), screenManager.timeTextBuilderShort(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.mediumFont.getLineHeight() * 1.5f);
            }
            else {
                glyphLayout.setText(g.largeFont, screenManager.timeTextBuilder());
                g.largeFont.draw(screenManager.getBatch(), screenManager.timeTextBuilder(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.largeFont.getLineHeight() * 0.5f);
                glyphLayout.setText(g.largeFont, screenManager.timeTextBuilderShort());
                g.largeFont.draw(screenManager.getBatch(), screenManager.timeTextBuilderShort(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.largeFont.getLineHeight() * 1.5f);
            }
            screenManager.getBatch().end();
            screenManager.bufferB.end();
            screenManager.setOverlaySpriteB(new Sprite(screenManager.bufferB.getColorBufferTexture()));

            screenManager.getOverlaySpriteB().flip(false, true);
            screenManager.setColorSlot(2);
        }
        // The buttons stay off every stage until onFinish adds them back to the menu stage.
        for (Actor button : menuButtons)
        {
            button.remove();
        }
    }

    /**
     * Lets the host start or stop dialogue-box drawing from outside.
     */
    public void setDialogPending(boolean dialogPending_)
    {
        dialogPending = dialogPending_;
    }

    /**
     * Starts a new dialogue, replacing any one in progress. It picks the speaker from the prefix,
     * resets the reveal state, and queues three tweens on actions: the per-character reveal, the
     * end of the reveal, and hiding the box 3 seconds later.
     */
    public void showDialogue(String dialog)
    {

        // Any running or lingering dialogue has its tweens killed first, so old callbacks cannot
        // append to the new text.
        if (dialogShowing || dialogPending)
        {
            actions.killAll();
            dialogShowing = false;
        }

        // After the block above dialogShowing is always false, so this body runs on every call.
        if (!dialogShowing)
        {
        	// The back button is hidden while the dialogue box is up. The last tween makes it
        	// visible again.
        	backButton.setColor(1f, 1f, 1f, 0f);

            dialogPending = true;

            // Prefix "DIAF" gives the player's name as speaker, "DIAPET" the second portrait set,
            // and any other text the Doc. replace removes every occurrence of the prefix, not only
            // the leading one.
            if (dialog.startsWith("DIAF"))
            {
                activeAnimation = flowAnimation;
                activeAnimationLong = flowAnimationLong;
                dialogueText = dialog.replace("DIAF", "");
                speakerName = "[#77cda3]" + g.playerName + "[]";
            }
            else if (dialog.startsWith("DIAPET"))
            {
                activeAnimation = rumplesAnimation;
                activeAnimationLong = rumplesAnimationLong;
                dialogueText = dialog.replace("DIAPET", "");
                speakerName = "[#ffcc00]Mr Rumples[]";
            }
            else
            {
                activeAnimation = docAnimation;
                activeAnimationLong = docAnimationLong;
                dialogueText = dialog;
                speakerName = "[#c4c7db]Doc[]";
            }
            dialogueText = "[WHITE]" + dialogueText;
            dialogueTime = 0.0F;
            charIndex = 0;
            dialogShowing = true;
            this.textSpeed = 0.05F;

            shownText.delete(0, shownText.length());
            tagBuffer.delete(0, shownText.length());
            // count the visible characters, skipping [markup] tags
            String bufferText = dialogueText;
            // Every "[" must have a matching "]" later in the text, or the inner scan runs past
            // the end. For "[WHITE]Hi" the tag is skipped and the count is 2.
            int unescapedLength = 0;
            for (int i = 0; i < bufferText.length(); i++)
            {
                if (dialogueText.charAt(i) == "[".charAt(0))
                {
                    while (dialogueText.charAt(i) != "]".charAt(0))
                    {
                        i++;
                    }
                    continue;
                }
                unescapedLength++;
            }

            // reveal one character per step, copying whole markup tags at once
            Tween.call(new TweenCallback()
            {
                // Each call copies any markup tag in full, then appends one visible character.
                // With g.isMusicOn() false and sound not muted, it restarts the typing sound,
                // raised by 0.1 when the volume is at least 0.9.
                @Override
                public void onEvent(int type, BaseTween<?> source)
                {
                    if (dialogueText.charAt(charIndex) == "[".charAt(0))
                    {
                        while (dialogueText.charAt(charIndex) != "]".charAt(0))
                        {
                            tagBuffer.append(dialogueText.charAt(charIndex));
                            charIndex++;
                        }
                        tagBuffer.append(dialogueText.charAt(charIndex));
                        charIndex++;

                        shownText.append(tagBuffer);
                        tagBuffer.delete(0, shownText.length());
                    }
                    shownText.append(dialogueText.charAt(charIndex));
                    if (!g.soundMuted && !g.isMuteDialogSound() && !g.isMusicOn())
                    {
                        g.getLaserOnButton().stop();

                        if (g.soundVolume >= 0.9f)
                            g.getLaserOnButton().play(g.soundVolume + 0.1f);
                        else
                            g.getLaserOnButton().play(g.soundVolume);
                    }
                    charIndex++;
                }
            }).repeat(unescapedLength - 1, textSpeed).start(actions);
            
            // Fires when the last character is due: 40 visible characters at 0.05 s end at 2.0 s.
            // Clearing dialogShowing switches drawDialogue to the one-shot animation, and
            // resetting the time starts that animation at its first frame.
            Tween task = Tween.call(new TweenCallback() {
                @Override
            	public void onEvent(int type, BaseTween<?> source) {
                dialogShowing = false;
                dialogueTime = 0.0F;
                if (!g.soundMuted && !g.isMuteDialogSound())
                {
                    g.getIonButton().play(g.soundVolume + 0.1f);
                }
            }
            });
            task.delay(textSpeed * unescapedLength).start(actions);
            
            // Three seconds after the reveal, the box stops being drawn and the back button
            // becomes visible again.
            Tween.call(new TweenCallback()
            {
                @Override
                public void onEvent(int type, BaseTween<?> source)
                {
                    dialogPending = false;
                    backButton.setColor(1f, 1f, 1f, 1f);
                }
            }).delay(textSpeed * unescapedLength + 3.0F).start(actions);
        }
    }


    /**
     * Forces the Reach The Lab variant and persists it under "TE". If endless is not selected it
     * selects it, which shows the matching description; otherwise it restarts the description for
     * the new variant. Nothing happens while the endless choice is disabled.
     */
    protected void selectReachLab()
    {
        if (g.isEndlessChoiceEnabled())
        {
            g.setTeInput(false);
            reachLabCheckBox.setChecked(true);
            trueEndlessCheckBox.setChecked(false);

            g.prefs.putBoolean("TE", g.isTeInput());
            g.flushPrefs();

            if (!selectedButton.equals(endlessButton))
                selectButton(endlessButton);
            else
            {
                String endlessStep3Msg;
                if (g.isTeInput())
                    endlessStep3Msg = "DIAPETRun as far as you can. The city is huge!";
                else
                    endlessStep3Msg = "DIAPETMake your way to the Docs Lab. How far might it be?";
                showDialogue(endlessStep3Msg);
            }
        }
    }

    /**
     * Flips between the two endless variants, keeps the check boxes in step with g.setTeInput, and
     * persists the result. onKey also calls it when the horizontal keys are pressed on the endless
     * button.
     */
    protected void toggleEndlessMode()
    {
        if (g.isEndlessChoiceEnabled())
        {
            if (trueEndlessCheckBox.isChecked())
            {
                trueEndlessCheckBox.setChecked(false);
                reachLabCheckBox.setChecked(true);
                g.setTeInput(false);
            }
            else
            {
                trueEndlessCheckBox.setChecked(true);
                reachLabCheckBox.setChecked(false);
                g.setTeInput(true);
            }
            g.prefs.putBoolean("TE", g.isTeInput());
            g.flushPrefs();

            if (!selectedButton.equals(endlessButton))
                selectButton(endlessButton);
            else
            {
                String endlessStep3Msg;
                if (g.isTeInput())
                    endlessStep3Msg = "DIAPETRun as far as you can. The city is huge!";
                else
                    endlessStep3Msg = "DIAPETMake your way to the Docs Lab. How far might it be?";
                showDialogue(endlessStep3Msg);
            }
        }
    }

    /**
     * Counterpart of selectReachLab that forces True Endless, with the same persistence and
     * dialogue handling.
     */
    protected void selectTrueEndless()
    {
        if (g.isEndlessChoiceEnabled())
        {
            g.setTeInput(true);
            reachLabCheckBox.setChecked(false);
            trueEndlessCheckBox.setChecked(true);

            g.prefs.putBoolean("TE", g.isTeInput());
            g.flushPrefs();

            if (!selectedButton.equals(endlessButton))
                selectButton(endlessButton);
            else
            {
                String endlessStep3Msg;
                if (g.isTeInput())
                    endlessStep3Msg = "DIAPETRun as far as you can. The city is huge!";
                else
                    endlessStep3Msg = "DIAPETMake your way to the Docs Lab. How far might it be?";
                showDialogue(endlessStep3Msg);
            }
        }
    }

    /**
     * Called by the host when a transition into this screen begins. It kills dialogue, marks the
     * screen inactive, and captures the menu into an overlay buffer the same way
     * drawTransitionFrame does.
     */
    @Override
    public void onStart()
    {
        dialogShowing = false;
        dialogPending = false;
        actions.killAll();
        inactive = true;
        for (Actor button : menuButtons)
        {
            stage.addActor(button);
        }
        // If the manager's load state is Main, options and challenge are locked, buffer A is used
        // and the border width is 3. Otherwise they are unlocked, buffer B is used and colour slot
        // 1 is set.
        if (screenManager.heroNinePatchLoad().equals(MainMenuScreen2.MenuState.Main))
        {
            screenManager.setOptionsAvailable(false);
            screenManager.setChallengeUnlocked(false);
            screenManager.prepareBufferA();
            screenManager.bufferA.begin();

            Gdx.gl.glClearColor(0f, 0f, 0f, 0f);

            stage.k0().T(-1, -1);
            Gdx.gl20.glBlendFuncSeparate(1, 771, 1, 772);
            if (g.isEndlessChoiceEnabled())
            {
                leftArrowSelector.remove();
                rightArrowSelector.remove();
                trueEndlessCheckBox.remove();
                reachLabCheckBox.remove();
            }
            stage.draw();
            for(Actor button : menuButtons)
            {
                button.remove();
            }
            if (g.isEndlessChoiceEnabled())
            {
                stage.addActor(leftArrowSelector);
                stage.addActor(rightArrowSelector);
                stage.addActor(trueEndlessCheckBox);
                stage.addActor(reachLabCheckBox);
            }

            Gdx.gl20.glBlendFuncSeparate(770, 771, 1, 771);

            stage.draw();

            if (g.isEndlessChoiceEnabled())
            {
                leftArrowSelector.remove();
                rightArrowSelector.remove();
                trueEndlessCheckBox.remove();
                reachLabCheckBox.remove();
            }

            screenManager.getBatch().begin();

            if (Gdx.graphics.getWidth() <= 1400 && !g.isMusicOn()) {
                glyphLayout.setText(g.smallFont, screenManager.timeTextBuilder());
                g.smallFont.draw(screenManager.getBatch(), screenManager.timeTextBuilder(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.smallFont.getLineHeight() * 0.5f);
                glyphLayout.setText(g.smallFont, screenManager.timeTextBuilderShort());
                g.smallFont.draw(screenManager.getBatch(), screenManager.timeTextBuilderShort(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.smallFont.getLineHeight() * 1.5f);
            }
            else if (Gdx.graphics.getWidth() < 1900) {
                glyphLayout.setText(g.mediumFont, screenManager.timeTextBuilder());
                g.mediumFont.draw(screenManager.getBatch(), screenManager.timeTextBuilder(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.mediumFont.getLineHeight() * 0.5f);
                glyphLayout.setText(g.mediumFont, screenManager.timeTextBuilderShort());
                g.mediumFont.draw(screenManager.getBatch(), screenManager.timeTextBuilderShort(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.mediumFont.getLineHeight() * 1.5f);
            }
            else {
                glyphLayout.setText(g.largeFont, screenManager.timeTextBuilder());
                g.largeFont.draw(screenManager.getBatch(), screenManager.timeTextBuilder(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.largeFont.getLineHeight() * 0.5f);
                glyphLayout.setText(g.largeFont, screenManager.timeTextBuilderShort());
                g.largeFont.draw(screenManager.getBatch(), screenManager.timeTextBuilderShort(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.largeFont.getLineHeight() * 1.5f);
            }
            screenManager.getBatch().end();
            screenManager.bufferA.end();

            screenManager.setOverlaySprite(new Sprite(screenManager.bufferA.getColorBufferTexture()));
            screenManager.getOverlaySprite().flip(false, true);

            screenManager.setBorderWidth(3);
        }
        else
        {
            screenManager.setOptionsAvailable(true);
            screenManager.setChallengeUnlocked(true);

            screenManager.prepareBufferB();
            screenManager.bufferB.begin();

            Gdx.gl.glClearColor(0, 0, 0, 0);

            stage.k0().T(-1, -1);
            Gdx.gl20.glBlendFuncSeparate(1, 771, 1, 772);
            if (g.isEndlessChoiceEnabled())
            {
                leftArrowSelector.remove();
                rightArrowSelector.remove();
                trueEndlessCheckBox.remove();
                reachLabCheckBox.remove();
            }
            stage.draw();
            for(Actor button : menuButtons)
            {
                button.remove();
            }
            if (g.isEndlessChoiceEnabled())
            {
                stage.addActor(leftArrowSelector);
                stage.addActor(rightArrowSelector);
                stage.addActor(trueEndlessCheckBox);
                stage.addActor(reachLabCheckBox);
            }

            Gdx.gl20.glBlendFuncSeparate(770, 771, 1, 771);

            stage.draw();

            if (g.isEndlessChoiceEnabled())
            {
                leftArrowSelector.remove();
                rightArrowSelector.remove();
                trueEndlessCheckBox.remove();
                reachLabCheckBox.remove();
            }

            screenManager.getBatch().begin();

            if (Gdx.graphics.getWidth() <= 1400 && !g.isMusicOn()) {
                glyphLayout.setText(g.smallFont, screenManager.timeTextBuilder());
                g.smallFont.draw(screenManager.getBatch(), screenManager.timeTextBuilder(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.smallFont.getLineHeight() * 0.5f);
                glyphLayout.setText(g.smallFont, screenManager.timeTextBuilderShort());
                g.smallFont.draw(screenManager.getBatch(), screenManager.timeTextBuilderShort(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.smallFont.getLineHeight() * 1.5f);
            }
            else if (Gdx.graphics.getWidth() < 1900) {
                glyphLayout.setText(g.mediumFont, screenManager.timeTextBuilder());
                g.mediumFont.draw(screenManager.getBatch(), screenManager.timeTextBuilder(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.mediumFont.getLineHeight() * 0.5f);
                glyphLayout.setText(g.mediumFont, screenManager.timeTextBuilderShort());
                g.mediumFont.draw(screenManager.getBatch(), screenManager.timeTextBuilderShort(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.mediumFont.getLineHeight() * 1.5f);
            }
            else {
                glyphLayout.setText(g.largeFont, screenManager.timeTextBuilder());
                g.largeFont.draw(screenManager.getBatch(), screenManager.timeTextBuilder(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.largeFont.getLineHeight() * 0.5f);
                glyphLayout.setText(g.largeFont, screenManager.timeTextBuilderShort());
                g.largeFont.draw(screenManager.getBatch(), screenManager.timeTextBuilderShort(),
                        dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.largeFont.getLineHeight() * 1.5f);
            }
            screenManager.getBatch().end();
            screenManager.bufferB.end();

            screenManager.setOverlaySpriteB(new Sprite(screenManager.bufferB.getColorBufferTexture()));
            screenManager.getOverlaySpriteB().flip(false, true);

            screenManager.setColorSlot(1);
        }

        // The buttons are detached once captured. onFinish puts them back when the transition
        // ends.
        for(Actor button : menuButtons)
        {
            button.remove();
        }

    }

    /**
     * Called when the transition ends. It records the pointer for the hover guard, returns the
     * buttons to the menu stage, applies the menu lock, and selects endless.
     */
    @Override
    public void onFinish()
    {
        pointerPosition.set(Gdx.input.getX(), Gdx.input.getY());
        screenManager.isDailyAvailable();
        inactive = false;
        introStarted = false;
        for (Actor button : menuButtons)
        {
            screenManager.menuStage.addActor(button);
        }
        // Buttons are enabled first, then disabled again as a group when g.menuLocked is set.
        enableButtons();
        if (g.menuLocked)
        {
            disableButtons();
        }
        Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        // If endless was already selected, selectButton does nothing, so no description plays on
        // return.
        selectButton(endlessButton);
    }

    @Override
    public void onUpdate(float delta)
    {
        // Advancing the tweens before drawing lets a character due this frame appear in this
        // frame's dialogue text.
        elapsedTime += delta;
        actions.update(delta);
        
        // The clamps below leave the alpha at exactly 0 or 1, which is what triggers the reversal.
        // It moves at 2 per second below 0.5 and 1 per second above, so one sweep from 0 to 1
        // takes 0.25 + 0.5 = 0.75 s.
        if ((this.pulseAlpha == 1.0F) || (this.pulseAlpha == 0.0F)) {
            this.pulseUp = (!this.pulseUp);
        }
        if (this.pulseUp)
        {
            if (this.pulseAlpha < 0.5F) {
                this.pulseAlpha += delta * 2.0F;
            } else {
                this.pulseAlpha += delta;
            }
            if (this.pulseAlpha > 1.0F) {
                this.pulseAlpha = 1.0F;
            }
        }
        else
        {
            if (this.pulseAlpha < 0.5F) {
                this.pulseAlpha -= delta * 2.0F;
            } else {
                this.pulseAlpha -= delta;
            }
            if (this.pulseAlpha < 0.0F) {
                this.pulseAlpha = 0.0F;
            }
        }

        updateDailyButton();
        stage.act(delta);

        // The dialogue box is drawn before the stage, so stage actors appear on top of it.
        if (dialogPending)
        {
            drawDialogue(delta);
        }

        // Daily countdown, drawn every frame under the daily button using the same font thresholds
        // as the captured overlays.
        screenManager.getBatch().begin();

        if (Gdx.graphics.getWidth() <= 1400 && !g.isMusicOn()) {
            glyphLayout.setText(g.smallFont, screenManager.timeTextBuilder());
            g.smallFont.draw(screenManager.getBatch(), screenManager.timeTextBuilder(),
                    dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.smallFont.getLineHeight() * 0.5f);
            glyphLayout.setText(g.smallFont, screenManager.timeTextBuilderShort());
            g.smallFont.draw(screenManager.getBatch(), screenManager.timeTextBuilderShort(),
                    dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.smallFont.getLineHeight() * 1.5f);
        }
        else if (Gdx.graphics.getWidth() < 1900) {
            glyphLayout.setText(g.mediumFont, screenManager.timeTextBuilder());
            g.mediumFont.draw(screenManager.getBatch(), screenManager.timeTextBuilder(),
                    dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.mediumFont.getLineHeight() * 0.5f);
            glyphLayout.setText(g.mediumFont, screenManager.timeTextBuilderShort());
            g.mediumFont.draw(screenManager.getBatch(), screenManager.timeTextBuilderShort(),
                    dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.mediumFont.getLineHeight() * 1.5f);
        }
        else {
            glyphLayout.setText(g.largeFont, screenManager.timeTextBuilder());
            g.largeFont.draw(screenManager.getBatch(), screenManager.timeTextBuilder(),
                    dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.largeFont.getLineHeight() * 0.5f);
            glyphLayout.setText(g.largeFont, screenManager.timeTextBuilderShort());
            g.largeFont.draw(screenManager.getBatch(), screenManager.timeTextBuilderShort(),
                    dailyButton.getX() + dailyButton.getWidth() / 2f - glyphLayout.width / 2f, dailyButton.getY() - g.largeFont.getLineHeight() * 1.5f);
        }
        screenManager.getBatch().end();
        stage.draw();
        screenManager.getBatch().begin();
        // Once half a second has passed outside a transition, the pulse restarts from zero a
        // single time and then drives every arrow alpha. The back arrows are drawn only when back
        // is selected and no dialog is open; otherwise g's own arrow and thumb sprites take the
        // alpha and are drawn elsewhere.
        if (elapsedTime > 0.5F && !inactive) {
        	if (!introStarted) {
        		pulseAlpha = 0.0f;
        		introStarted = true;
        	}
            arrowLeft.setColor(1.0f, 1.0f, 1.0f, pulseAlpha);
            arrowRight.setColor(1.0f, 1.0f, 1.0f, pulseAlpha);
            leftArrowChoice.setColor(1.0F, 1.0F, 1.0F, pulseAlpha);
            rightArrowChoice.setColor(1.0F, 1.0F, 1.0F, pulseAlpha);
            if ((!screenManager.isDialogOpen()) && selectedButton.equals(backButton)) {
                arrowLeft.draw(screenManager.getBatch());
                arrowRight.draw(screenManager.getBatch());
            } else {
                g.getLeftArrow().setColor(1.0F, 1.0F, 1.0F, pulseAlpha);
                g.getVerticalThumb().setColor(1.0F, 1.0F, 1.0F, pulseAlpha);
            }
        }
        screenManager.getBatch().end();
    }

    /**
     * Handles one key press. While the prompt is open, the key goes to the dialog. Otherwise one
     * group returns to the main menu, four groups move the selection, one confirms, and one more
     * launches directly. Every key is reported as handled.
     */
    @Override
    public boolean onKey(int code)
    {
        if (screenManager.isDialogOpen())
        {
            // forward the key to the open dialog as a down/up pair
            inputEvent.setKeyCode(code);
            // The key is sent as a down event followed by an up event on the same reused object.
            // Only keyDown is handled by the dialog's listener.
            inputEvent.setType(InputEvent.Type.keyDown);
            dialog.fire(inputEvent);
            inputEvent.setType(InputEvent.Type.keyUp);
            dialog.fire(inputEvent);
        } 
        else
        {
            MainMenuScreen2.MenuState nextScreen;
            // Codes 111, 4 and 10001, or the SLOT2 binding, leave for the main menu from any
            // selection.
            if (code == 111 || code == g.keyBindings.get(InputAction.SLOT2) || code == 10001 || code == 4)
            {
                nextScreen = MainMenuScreen2.MenuState.Main;
                screenManager.changeScreen(nextScreen);
                return true;
            }
            
            // Downward group: endless moves to challenge, any of the four small buttons moves to
            // back, and back stays where it is.
            if (code == 20 || code == g.keyBindings.get(InputAction.SLIDE) || code == 10030)
            {
        		Image next;
                if (!selectedButton.equals(endlessButton))
                {
                	if (selectedButton.equals(dailyButton) || selectedButton.equals(challengeButton) || selectedButton.equals(trainingButton) || selectedButton.equals(introButton))
                	{
                		next = backButton;
                	}
                	else if (selectedButton.equals(backButton))
                	{
                		return true;
                	}
                	else
                	{
                		return true;
                	}
                }
                else
                {
                	next = challengeButton;
                }

                selectButton(next);

                return true;
            }
            else if (code == 19 || code == g.keyBindings.get(InputAction.JUMP) || code == 10020)
            {
        		Image next;
                if (!selectedButton.equals(endlessButton))
                {
                	if (selectedButton.equals(trainingButton) || selectedButton.equals(challengeButton) || selectedButton.equals(dailyButton) || selectedButton.equals(introButton))
                	{
                		next = endlessButton;
                	}
                	else if (selectedButton.equals(backButton))
                	{
                		next = challengeButton;
                	}
                	else
                	{
                		return true;
                	}
                }
                else
                {
                	return true;
                }

                selectButton(next);

                return true;
            }
            else if (code == 22 || code == 10050)
            {
        		Image next;
                if (!selectedButton.equals(endlessButton))
                {
                	if (selectedButton.equals(trainingButton))
                	{
                		if (screenManager.isDailyAvailable())
                		{
                			next = dailyButton;
                		}
                		else
                		{
                			next =  challengeButton;
                		}
                	}
                	else if (selectedButton.equals(challengeButton))
                	{
                		next =  introButton;
                	}
                	else if (selectedButton.equals(dailyButton))
                	{
                		next =  challengeButton;
                	}
                	else if (selectedButton.equals(introButton))
                	{
                		next =  trainingButton;
                	}
                	else if (selectedButton.equals(backButton))
                	{
                		return true;
                	}
                	else
                	{
                		return true;
                	}
                }
                else
                {
                    toggleEndlessMode();
                    return true;
                }

                selectButton(next);

                return true;
            }
            else if (code == 21 || code == 10040)
            {
        		Image next;
                if (!selectedButton.equals(endlessButton))
                {
                	if (selectedButton.equals(trainingButton))
                	{
                		next =  introButton;
                	}
                	else if (selectedButton.equals(challengeButton))
                	{
                		if (screenManager.isDailyAvailable())
                		{
                			next = dailyButton;
                		}
                		else
                		{
                			next =  trainingButton;
                		}
                	}
                	else if (selectedButton.equals(dailyButton))
                	{
                		next =  trainingButton;
                	}
                	else if (selectedButton.equals(introButton))
                	{
                		next =  challengeButton;
                	}
                	else if (selectedButton.equals(backButton))
                	{
                		return true;
                	}
                	else
                	{
                		return true;
                	}
                }
                else
                {
                    toggleEndlessMode();
                    return true;
                }

                selectButton(next);

                return true;
            }
            else if (code == 66 || code == g.keyBindings.get(InputAction.SLOT1) || code == 10000 || code == 9999)
            {
                g.setControllerLaunch(code == 10000 || code == 9999);
                if (!g.isVisible() && !selectedButton.equals(introButton))
                {
                    startGame();
                    return true;
                }
                else
                {
                    // Endless, introduction and daily start through enterMode. Training, challenge
                    // and back change the menu state through the shared call below.
                    if (selectedButton.equals(endlessButton))
                    {
                    	enterMode(MainMenuScreen2.GameMode.Normal);
                        return true;
                    }
                    else if (selectedButton.equals(trainingButton))
                    {
                        nextScreen = MainMenuScreen2.MenuState.Training;
                    }
                    else if (selectedButton.equals(challengeButton))
                    {
                        nextScreen = MainMenuScreen2.MenuState.Challenge;
                    }
                    else if (selectedButton.equals(introButton))
                    {
                        enterMode(MainMenuScreen2.GameMode.Tutorial);
                        return true;
                    }
                    else if (selectedButton.equals(dailyButton))
                    {
                        enterMode(MainMenuScreen2.GameMode.Daily);
                        return true;
                    }
                    else if (selectedButton.equals(backButton))
                    {	
                        nextScreen = MainMenuScreen2.MenuState.Main;
                    }
                    else
                    {
                        return true;
                    }
                }
                screenManager.changeScreen(nextScreen);
                return true;
            }
            else
            {
                // Only codes 67 and 9998 get past this check; the others are swallowed.
                if (code == 57 || code == 58 || (code != 67 && code != 9998))
                {
                    return true;
                }
                g.setControllerLaunch(code == 9998);
                // Direct launch: the daily button starts a daily run through enterMode, and any
                // other selection forces Normal mode with quick start, whatever is highlighted.
                if (!selectedButton.equals(dailyButton))
                {
                    enterModeForced(MainMenuScreen2.GameMode.Normal);
                }
                else
                {
                	enterMode(MainMenuScreen2.GameMode.Daily);
                }
                return true;
            }
        }
        // Reached only after forwarding a key to the dialog.
        return true;
    }
}
