/*
 * Builds and runs the main menu: a logo, a column of up to five image buttons flanked by pulsing
 * arrows, a credits overlay, a rate prompt with an animated character, two three-row daily score
 * tabs that slide in from above, and a yes/no dialog that starts the tutorial or a normal run. The
 * constructor lays everything out and collects the actors in a list. animateIn or onFinish puts
 * that list on the stage and starts the fade and slide tweens, onStart snapshots the stage and
 * removes the actors, and onUpdate draws the free sprites every frame. Keys reach onKey and
 * pointer input reaches the listeners; both move the shared selectedButton and pass menu changes
 * to the MainMenuScreen2 manager. Starting a mode renders one frame into an offscreen buffer and
 * hands that image to a LoadingScreen.
 */
package app.screen2;

import app.highscore.HighscoreEntry;
import app.screen2.MainMenuScreen2.GameMode;
import app.screen2.MainMenuScreen2.MenuState;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.prirenia.runordie.MainGame;
import com.prirenia.runordie.MainGame.InputAction;

import java.util.ArrayList;
import java.util.Calendar;

// Tween types used here: 0 fades the alpha, 1 and 2 move an actor vertically.
public class MainMenuScreen implements LoadingListener {

    private final MainGame game;
    private final Stage stage;
    private final InputEvent inputEvent;
    /**
     * Owner of the menu flow: it receives setMenuState calls, holds the menu-open flag that
     * enterMode checks, owns the offscreen buffers used by drawFrame and onStart, and supplies the
     * batch that onUpdate draws into.
     */
    private final MainMenuScreen2 screenManager;
    /**
     * Full-screen widget that is on the stage only while the credits show; its click listener
     * calls hideCredits, so a tap anywhere dismisses them.
     */
    private final Widget overlay;
    /**
     * Every actor this menu places on the stage. animateIn and onFinish add all of them, and
     * drawFrame and onStart remove all of them, so anything shown through the stage must be listed
     * here.
     */
    private final ArrayList<Actor> actors;
    private final Image logo;
    private final Image startButton;
    private final Image optionsButton;
    private final Image highscoresButton;
    private final Image creditsButton;
    private final Image exitButton;
    private final OrthographicCamera viewport;
    /**
     * Arrows drawn by onUpdate on either side of selectedButton; selectButton moves them and their
     * alpha follows pulseAlpha.
     */
    private final Sprite arrowSprite;
    private final Sprite arrowFlippedSprite;
    private final Label versionLabel;
    /**
     * Rumple and shadow sprites and the jump animation are created in loadRumpleAnimation and
     * drawn by onUpdate only while showRateMe is set.
     */
    private Sprite rumpleSprite;
    private Sprite shadowSprite;
    private Animation<TextureRegion> jumpAnimation;
    /**
     * Pulse direction, flipped by onUpdate only when pulseAlpha sits exactly on 0 or 1, which the
     * clamps there guarantee happens.
     */
    private boolean pulseUp;
    /**
     * Seconds summed by onUpdate; it picks the jump animation frame and holds the arrows back
     * until it passes 0.5.
     */
    private float elapsed;
    /**
     * True from showCredits until the fade-out tween ends. While true, onUpdate draws the credits
     * sprite, hovering does not move the selection, button presses are ignored and any key hides
     * the credits.
     */
    private boolean creditsActive;
    /**
     * Set while the fade-out runs, so repeated clicks or keys start only one fade.
     */
    private boolean creditsHiding;
    /**
     * Set by onStart and cleared by animateIn and onFinish; while it is set, onUpdate skips
     * drawing and tinting the arrows.
     */
    private boolean leaving;
    private Dialog tutorialDialog;
    private Image yesButton;
    private Image noButton;
    private Image yesArrow;
    private Image noArrow;
    /**
     * Menu button that keys act on. It stays null until selectButtonSilently runs in animateIn or
     * onFinish, or until a hover calls selectButton, and onKey's navigation calls equals on it.
     */
    private Image selectedButton;
    /**
     * Yes or No choice inside the tutorial dialog, kept apart from selectedButton; it starts on
     * yesButton.
     */
    private Image dialogSelection;
    private Image dailyTitle;
    private Image dailyTab;
    private Table dailyTable;
    private Label.LabelStyle listStyle1;
    private Label.LabelStyle listStyle2;
    private Label.LabelStyle listStyle1Highlight;
    private Label.LabelStyle listStyle2Highlight;
    /**
     * Size shared by both score tabs. createLabelStyles sets it and must run before either table
     * is built.
     */
    private float dailyTabWidth;
    private float dailyTabHeight;
    /**
     * Resting Y positions recorded before the daily actors are moved above the screen; the slide
     * tweens in animateIn and onFinish move them back to these values.
     */
    private float dailyTableY;
    private float dailyTabY;
    private float dailyTitleY;
    /**
     * Arrow opacity, kept within 0 to 1 by the clamps in onUpdate.
     */
    private float pulseAlpha;
    /**
     * Lets the arrows start from fully transparent on the first frame they appear after each
     * animateIn or onFinish.
     */
    private boolean arrowsShown;
    private NinePatch dailyTabPatch;
    private Image lastDailyTab;
    private Image lastDailyTitle;
    private Table lastDailyTable;
    private NinePatch lastDailyTabPatch;
    private float lastDailyTitleY;
    private float lastDailyTabY;
    private float lastDailyTableY;
    /**
     * True only when the matching build method finished without an exception; it gates the
     * slide-in tweens for that tab.
     */
    private boolean hasDailyScores;
    private boolean hasLastDailyScores;
    private Image rateMeButton;
    /**
     * Whether the rate button's character and shadow are drawn. It is cleared one second after the
     * rate button is clicked, when the fade ends.
     */
    private boolean showRateMe;
    /**
     * Full-screen credits image, drawn last in onUpdate so it covers everything; only its alpha is
     * tweened.
     */
    private final Sprite creditsSprite;

    /**
     * Lays out every widget from the stage and screen size, wires the listeners and fills actors,
     * but puts nothing on the stage. The order matters. loadRumpleAnimation creates rateMeButton
     * before it is listed. The buttons are placed before buildDailyTable, which positions its tab
     * from highscoresButton. createLabelStyles runs before both table builders, because they use
     * its styles and tab size.
     */
    public MainMenuScreen(final MainGame game, final Stage stage, final MainMenuScreen2 screenManager) {
        new Color(0, 0, 0, 0.7f);
        elapsed = 0;
        pulseUp = true;
        pulseAlpha = 1;
        arrowsShown = false;
        actors = new ArrayList<Actor>();
        dailyTabWidth = 371;
        dailyTabHeight = 220;
        hasDailyScores = false;
        hasLastDailyScores = false;

        this.game = game;
        this.stage = stage;
        this.screenManager = screenManager;

        // Example: with a launch count of 3, isMusicOn() true and isDisabledXr() false, the rate
        // prompt shows; a launch count of 2 hides it.
        showRateMe = game.getLaunchCount() > 2 && game.isMusicOn() && !game.isDisabledXr();
        loadRumpleAnimation();

        creditsSprite = game.getUiAtlas().createSprite("Credits");
        // Covers the whole screen and starts at alpha 0, so it stays invisible until showCredits
        // tweens it up.
        creditsSprite.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        creditsSprite.setColor(1, 1, 1, 0f);
        creditsActive = false;

        screenManager.clearBackdrop();

        leaving = false;

        inputEvent = new InputEvent();
        inputEvent.setType(InputEvent.Type.keyTyped);

        // Tells libGDX to catch the HOME key rather than let the platform handle it.
        Gdx.input.setCatchKey(Input.Keys.HOME, true);

        viewport = new OrthographicCamera(stage.getWidth(), stage.getHeight());
        viewport.update();

        logo = new Image(game.getUiAtlas().findRegion("rodLogo"));
        float vwidth = stage.getWidth();
        float vheight = Gdx.graphics.getHeight();

        float logoRatio = logo.getWidth() / logo.getHeight();
        float paddingLeft = vwidth * 0.01f;

        // The logo height is a quarter of the stage height and its width keeps the region's
        // aspect. On a 720-high stage it is 180 high, its top sits 57.6 below the stage top, and
        // its y is 720 − 57.6 − 180 = 482.4.
        logo.setSize(stage.getHeight() * 0.25f * logoRatio, stage.getHeight() * 0.25f);
        logo.setPosition(stage.getWidth() / 2 - logo.getWidth() / 2, stage.getHeight() - (stage.getHeight() * 0.08f) - logo.getHeight());

        startButton = new Image(game.getUiAtlas().findRegion("startGame"));
        float buttonWidth;
        // Button width is chosen from isMusicOn() and the tutorial check. On a 1280-wide stage:
        // 448 (35%) when both hold, 384 (30%) with music on and the tutorial not done, and 320
        // (25%) with music off. With music off the width is capped at 419, so a 1920-wide stage
        // gets 419 instead of 480.
        if (game.isMusicOn() && screenManager.isTutorialDoneCheck())
            buttonWidth = (int) (vwidth * 0.35f);
        else if (!game.isMusicOn()) {
            double buttWidth = vwidth * 0.25f;
            if (buttWidth >= 419) {
                buttonWidth = (int) 419;
            } else
                buttonWidth = (int) (vwidth * 0.25f);
        } else
            buttonWidth = (int) (vwidth * 0.30f);

        // Vertical gap between stacked buttons: 1080 / 26 ≈ 41.5 on a 1080-high screen.
        float padding = vheight / 26f;

        // The height follows the start image's aspect at the chosen width, and every other menu
        // button copies this height.
        startButton.setSize(buttonWidth, startButton.getHeight() / startButton.getWidth() * buttonWidth);
        // Centred horizontally; its bottom edge sits a tenth (or, with music off, an eighth) of
        // the stage height below the logo's bottom edge.
        if (game.isMusicOn())
            startButton.setPosition(vwidth / 2 - buttonWidth / 2, logo.getY() - (stage.getHeight() / 10f));
        else
            startButton.setPosition(vwidth / 2 - buttonWidth / 2, logo.getY() - (stage.getHeight() / 8f));

        optionsButton = new Image(game.getUiAtlas().findRegion("Options"));
        // Same height as the start button, with the width taken from the options image's own
        // aspect.
        optionsButton.setSize(startButton.getHeight() * (optionsButton.getWidth() / optionsButton.getHeight()), startButton.getHeight());
        optionsButton.setPosition(vwidth / 2 - optionsButton.getWidth() / 2, startButton.getY() - optionsButton.getHeight() - padding);

        highscoresButton = new Image(game.getUiAtlas().findRegion("Highscores"));
        highscoresButton.setSize(startButton.getHeight() * (highscoresButton.getWidth() / highscoresButton.getHeight()), startButton.getHeight());
        // Each button is placed one height plus padding below the previous one, so the column
        // grows downward from the start button.
        highscoresButton.setPosition(vwidth / 2 - highscoresButton.getWidth() / 2, optionsButton.getY() - (highscoresButton.getHeight()) - padding);

        creditsButton = new Image(game.getUiAtlas().findRegion("credits"));
        creditsButton.setSize(startButton.getHeight() * (creditsButton.getWidth() / creditsButton.getHeight()), startButton.getHeight());
        creditsButton.setPosition(vwidth / 2 - creditsButton.getWidth() / 2, highscoresButton.getY() - creditsButton.getHeight() - padding);

        exitButton = new Image(game.getUiAtlas().findRegion("exitGame"));
        exitButton.setSize(startButton.getHeight() * (exitButton.getWidth() / exitButton.getHeight()), startButton.getHeight());
        exitButton.setPosition(vwidth / 2 - exitButton.getWidth() / 2, creditsButton.getY() - exitButton.getHeight() - padding);

        overlay = new Widget();
        // Sized to the whole screen so its click listener catches a tap anywhere while it is on
        // the stage.
        overlay.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // Arrow
        arrowSprite = game.getUiAtlas().createSprite("arrowLeftSide");
        // Slightly taller than a button (1.05×) and keeps the arrow region's aspect. These
        // start-up positions are replaced by selectButton once a button is selected.
        arrowSprite.setSize(startButton.getHeight() * 1.05f * (arrowSprite.getWidth() / arrowSprite.getHeight()), startButton.getHeight() * 1.05f);
        arrowSprite.setPosition(startButton.getX() - arrowSprite.getWidth(), startButton.getY());
        arrowFlippedSprite = new Sprite(arrowSprite);
        arrowFlippedSprite.flip(true, false);
        arrowFlippedSprite.setPosition(startButton.getX() + startButton.getWidth(), startButton.getY());

        Label.LabelStyle versionLabelStyle = new Label.LabelStyle(game.smallFont, Color.WHITE);
        versionLabel = new Label("Version: " + game.getVersionText(), versionLabelStyle);
        // paddingLeft is 1% of the stage width, so the label sits 4% of the width in from the
        // right and the bottom; at 1280 wide that is 51.2.
        versionLabel.setPosition(vwidth - paddingLeft * 4 - versionLabel.getWidth(), paddingLeft * 4);

        // Sets the list styles and tab size that both table builders read, so it must precede
        // them.
        createLabelStyles();

        buildDailyTable();
        buildLastDailyTable();

        // Tutorial/Normal Dialog
        NinePatch patch = new NinePatch(game.getUiAtlas().findRegion("9patch"), 45, 45, 45, 45);
        NinePatchDrawable patchDrawable = new NinePatchDrawable(patch);
        Window.WindowStyle dialogStyle = new Window.WindowStyle(game.smallFont, Color.WHITE, patchDrawable);
        // The large font is used only when isMusicOn() is true; otherwise the small-font style is
        // shared.
        Window.WindowStyle dialogStyleCustom = game.isMusicOn() ? new Window.WindowStyle(game.largeFont, Color.WHITE, patchDrawable) : dialogStyle;
        tutorialDialog = new Dialog("", dialogStyleCustom);
        NinePatch dot = new NinePatch(game.getStageAtlas().findRegion("1pxWhite"));
        new NinePatchDrawable(dot);
        yesButton = new Image(game.getUiAtlas().findRegion("Yes"));
        noButton = new Image(game.getUiAtlas().findRegion("No"));

        if (game.isMusicOn()) {
            // The Yes button is 113 or 75 wide with its height from its aspect, and No copies that
            // height so the two match.
            yesButton.setSize(113, 113 * (yesButton.getHeight() / yesButton.getWidth()));
        } else {
            yesButton.setSize(75, 75 * (yesButton.getHeight() / yesButton.getWidth()));
        }
        noButton.setSize(yesButton.getHeight() * (noButton.getWidth() / noButton.getHeight()), yesButton.getHeight());
        Sprite yesScale = game.getUiAtlas().createSprite("arrowLeftSide");
        yesArrow = new Image(yesScale);
        // Both arrows use the menu arrow's aspect at the Yes button's height.
        yesArrow.setSize(yesButton.getHeight() * (arrowSprite.getWidth() / arrowSprite.getHeight()), yesButton.getHeight());
        Sprite noScale = game.getUiAtlas().createSprite("arrowLeftSide");
        noScale.flip(true, false);
        noArrow = new Image(noScale);
        noArrow.setSize(yesButton.getHeight() * (arrowFlippedSprite.getWidth() / arrowFlippedSprite.getHeight()), yesButton.getHeight());

        Label.LabelStyle dialogTextStyle = new Label.LabelStyle(game.smallFont, Color.WHITE);
        Label.LabelStyle dialogTextStyleCustom = game.isMusicOn() ? new Label.LabelStyle(game.largeFont, Color.WHITE) : dialogTextStyle;
        Label dialogText = new Label("Looks like it is your first time. Would you like to play the Introduction first?", dialogTextStyleCustom);
        dialogText.setWrap(true);

        tutorialDialog.defaults();
        if (game.isMusicOn()) {
            // Fixed cell size for the wrapped question text: 375×150 with the large font and
            // 250×100 otherwise.
            tutorialDialog.add(dialogText).width(375).height(150);
        } else
            tutorialDialog.add(dialogText).width(250).height(100);

        tutorialDialog.row();
        // The arrows are added as free actors rather than table cells, so pack does not place
        // them; their positions are set by hand below and in the listeners.
        tutorialDialog.addActor(yesArrow);
        tutorialDialog.add(yesButton).size(yesButton.getWidth(), yesButton.getHeight()).center();
        tutorialDialog.addActor(noArrow);
        tutorialDialog.row();
        tutorialDialog.add(noButton).size(noButton.getWidth(), noButton.getHeight()).center();
        // Must come before the arrow positions are computed, because pack lays out the cells that
        // give yesButton its x and y.
        tutorialDialog.pack();
        tutorialDialog.setBackground(patchDrawable);
        tutorialDialog.setMovable(false);
        tutorialDialog.setVisible(true);

        dialogSelection = yesButton;
        // The left arrow ends at Yes's left edge and the right arrow starts at its right edge;
        // both are in the dialog's coordinates.
        yesArrow.setPosition(yesButton.getX() - yesArrow.getWidth(), yesButton.getY());
        noArrow.setPosition(yesButton.getRight(), yesButton.getY());

        // Keyboard handling for the dialog. Down moves only from Yes to No, Up only from No to
        // Yes, and confirm starts the mode under the current choice.
        tutorialDialog.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Down, the bound slide key or code 10030 selects No. With only two options there
                // is no wrap-around.
                if ((keycode == Input.Keys.DOWN || keycode == game.keyBindings.get(InputAction.SLIDE) || keycode == 10030) && dialogSelection.equals(yesButton)) {
                    dialogSelection = noButton;
                    yesArrow.setPosition(noButton.getX() - yesArrow.getWidth(), noButton.getY());
                    noArrow.setPosition(noButton.getRight(), noButton.getY());
                }

                if ((keycode == Input.Keys.UP || keycode == game.keyBindings.get(InputAction.JUMP) || keycode == 10020) && dialogSelection.equals(noButton)) {
                    dialogSelection = yesButton;
                    yesArrow.setPosition(yesButton.getX() - yesArrow.getWidth(), yesButton.getY());
                    noArrow.setPosition(yesButton.getRight(), yesButton.getY());
                }

                // Enter, the first slot binding or code 10000 starts the Tutorial when Yes is
                // chosen and a Normal run when No is chosen.
                if (keycode == Input.Keys.ENTER || keycode == game.keyBindings.get(InputAction.SLOT1) || keycode == 10000) {
                    if (dialogSelection.equals(yesButton))
                        enterMode(GameMode.Tutorial);
                    else
                        enterMode(GameMode.Normal);
                }
                return super.keyDown(event, keycode);
            }

        });

        // Hovering Yes moves the choice and arrows to it; pressing it starts the Tutorial at once,
        // on touch down rather than release.
        yesButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                dialogSelection = yesButton;
                yesArrow.setPosition(yesButton.getX() - yesArrow.getWidth(), yesButton.getY());
                noArrow.setPosition(yesButton.getRight(), yesButton.getY());
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                enterMode(GameMode.Tutorial);
                return true;
            }
        });

        // Mirror of the Yes listener: hovering selects No and pressing it starts a Normal run.
        noButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                dialogSelection = noButton;
                yesArrow.setPosition(noButton.getX() - yesArrow.getWidth(), noButton.getY());
                noArrow.setPosition(noButton.getRight(), noButton.getY());
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                enterMode(GameMode.Normal);
                return true;
            }
        });

        addButtonListeners();

        // Stage children draw in the order they are added, and the daily tab actors were appended
        // earlier by the build methods, so the logo, rate button, label and buttons draw on top of
        // them.
        actors.add(logo);

        // The rate button is listed only when the prompt is enabled; hideRateMe takes it out of
        // the list again.
        if (showRateMe) {
            actors.add(rateMeButton);
        }

        actors.add(versionLabel);

        actors.add(startButton);
        actors.add(optionsButton);
        actors.add(highscoresButton);
        actors.add(creditsButton);

        // The exit button is left off the stage under the same game flag that also blocks
        // selecting it and exiting in the listeners and in onKey.
        if (!game.isSteamActive())
            actors.add(exitButton);
    }

    /**
     * Appends one blank row with the same cell sizes as a score row, so padded rows line up with
     * real ones. even picks the row background, continuing the alternation.
     */
    private void addTableHeader(boolean even, Table table) {
        Label.LabelStyle style;
        if (even)
            style = listStyle1;
        else
            style = listStyle2;

        table.row();
        Label label1 = new Label(" ", style);
        Label label2 = new Label(" ", style);
        Label label3 = new Label(" ", style);
        Label label4 = new Label(" ", style);
        label4.setAlignment(Align.right);

        // The fixed columns take 280 of the 420-wide table in the large layout (31.25 + 80 +
        // 168.75), and 240 of the 331-wide table otherwise; the score column expands into the rest
        // (140 or 91).
        if (game.isMusicOn() && Gdx.graphics.getWidth() >= 1920) {
            table.add(label1).size(31.25f, 50);
            table.add(label2).size(80, 50);
            table.add(label3).size(168.75f, 50);
            table.add(label4).height(50).fill().expand().align(Align.right);
        } else {
            table.add(label1).size(25, 40);
            table.add(label2).size(75, 40);
            table.add(label3).size(140, 40);
            table.add(label4).height(40).fill().expand().align(Align.right);
        }
    }

    /**
     * Wires the credits overlay and the five menu buttons. Hovering a button selects it and
     * pressing it acts on touch down; both are ignored while the credits show.
     */
    private void addButtonListeners() {
        // Any click on the full-screen overlay hides the credits; the overlay exists on the stage
        // only between showCredits and hideCredits.
        overlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideCredits();
                super.clicked(event, x, y);
            }
        });

        // Hover selects this button with a sound; pressing it switches the manager to ModeSelect
        // unless the credits show.
        startButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (!creditsActive) {
                    selectButton(startButton);
                }
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.exit(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean mouseMoved(InputEvent event, float x, float y) {
                return super.mouseMoved(event, x, y);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!creditsActive) {
                    screenManager.setMenuState(MenuState.ModeSelect);
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Same pattern as the start button, opening the Options state.
        optionsButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (!creditsActive) {
                    selectButton(optionsButton);
                }
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.exit(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!creditsActive) {
                    screenManager.setMenuState(MenuState.Options);
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Same pattern, opening the Highscores state.
        highscoresButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (!creditsActive) {
                    selectButton(highscoresButton);
                }
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.exit(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!creditsActive) {
                    screenManager.setMenuState(MenuState.Highscores);
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Same pattern, but pressing it shows the credits overlay instead of changing the menu
        // state.
        creditsButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (!creditsActive) {
                    selectButton(creditsButton);
                }
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.exit(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!creditsActive) {
                    showCredits();
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Hover and press both do nothing while the game flag checked here is set; otherwise a
        // press ends the application through Gdx.app.exit.
        exitButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (!creditsActive && !game.isSteamActive()) {
                    selectButton(exitButton);
                }
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.exit(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!creditsActive && !game.isSteamActive()) {
                    Gdx.app.exit();
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Has no body. onUpdate calls it every frame before the stage acts, so code added here runs
     * once per frame.
     */
    private void updateBackdrop() {
    }

    // Fades the credits out and returns to the menu; ignored while already fading out
    private void hideCredits() {
        // creditsActive stays true until the tween callback runs, so the credits sprite keeps
        // drawing while it fades; the overlay is removed at once so it stops catching clicks.
        if (!creditsHiding) {
            creditsHiding = true;
            screenManager.toggleSound();
            screenManager.disableInput();
            overlay.remove();
            // Fades the credits alpha to 0 over one second, then clears creditsActive in the
            // callback.
            Tween.to(creditsSprite, 0, 1)
                    .target(0)
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            creditsActive = false;
                        }
                    })
                    .start(game.getUiCamera());
        }
    }

    /**
     * Puts the overlay on the stage and fades the credits in over one second. Clearing
     * creditsHiding allows the next hideCredits call to start a fade.
     */
    private void showCredits() {
        screenManager.toggleSound();
        screenManager.enableInput();
        stage.addActor(overlay);
        Tween.to(creditsSprite, 0, 1).target(1).start(game.getUiCamera());
        creditsActive = true;
        creditsHiding = false;
    }

    /**
     * Fades the rate button, character and shadow out together over one second. A separate
     * one-second-delayed sequence then clears showRateMe and removes the button from the stage and
     * from actors, so removal happens when the fade ends.
     */
    private void hideRateMe() {
        Timeline.createParallel()
                .push(Tween.to(rateMeButton, 0, 1).target(0))
                .push(Tween.to(rumpleSprite, 0, 1).target(0))
                .push(Tween.to(shadowSprite, 0, 1).target(0))
                .start(game.getUiCamera());
        Timeline.createSequence()
                .delay(1)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        showRateMe = false;
                        rateMeButton.remove();
                        actors.remove(rateMeButton);
                    }
                })
                .start(game.getUiCamera());
    }

    /**
     * Chooses the large layout only when isMusicOn() is true and the screen is at least 1920 wide.
     * In that case the tab is 1.25× the default, 463.75 × 275 instead of 371 × 220.
     */
    private void createLabelStyles() {
        if (game.isMusicOn() && Gdx.graphics.getWidth() >= 1920) {
            dailyTabWidth = 463.75f;
            dailyTabHeight = 275;
        } else {
            dailyTabWidth = 371;
            dailyTabHeight = 220;
        }

        if (game.isMusicOn() && Gdx.graphics.getWidth() >= 1920) {
            // All four styles use white text; they differ only in the background region assigned
            // below, with separate plain and highlight backgrounds for even and odd rows.
            listStyle1 = new Label.LabelStyle(game.largeFont, Color.WHITE);
            listStyle2 = new Label.LabelStyle(game.largeFont, Color.WHITE);
            listStyle1Highlight = new Label.LabelStyle(game.largeFont, Color.WHITE);
            listStyle2Highlight = new Label.LabelStyle(game.largeFont, Color.WHITE);
        } else {
            listStyle1 = new Label.LabelStyle(game.smallFont, Color.WHITE);
            listStyle2 = new Label.LabelStyle(game.smallFont, Color.WHITE);
            listStyle1Highlight = new Label.LabelStyle(game.smallFont, Color.WHITE);
            listStyle2Highlight = new Label.LabelStyle(game.smallFont, Color.WHITE);
        }

        listStyle1.background = new TextureRegionDrawable(game.getUiAtlas().findRegion("1pxList1tr"));
        listStyle2.background = new TextureRegionDrawable(game.getUiAtlas().findRegion("1pxList2tr"));
        listStyle1Highlight.background = new TextureRegionDrawable(game.getUiAtlas().findRegion("1pxList1gtr"));
        listStyle2Highlight.background = new TextureRegionDrawable(game.getUiAtlas().findRegion("1pxList2gtr"));
    }

    /**
     * Plays the select sound only when the selection actually changes. Each arrow overlaps a
     * button edge by half its width and is centred vertically. Example: a button at x = 400 and
     * 400 wide with 60-wide arrows puts the left arrow at 370 and the right arrow at 770.
     */
    private void selectButton(Image button) {
        if (selectedButton != button) {
            game.playSelectSound();
        }
        selectedButton = button;
        arrowSprite.setPosition(button.getX() - arrowSprite.getWidth() * 0.5f, button.getY() + button.getHeight() / 2 - arrowSprite.getHeight() / 2);
        arrowFlippedSprite.setPosition(button.getX() + button.getWidth() - arrowFlippedSprite.getWidth() * 0.5f, button.getY() + button.getHeight() / 2 - arrowSprite.getHeight() / 2);
    }

    /**
     * Same placement as selectButton without the sound; used when the menu appears so the first
     * selection is silent.
     */
    private void selectButtonSilently(Image button) {
        selectedButton = button;
        arrowSprite.setPosition(button.getX() - arrowSprite.getWidth() * 0.5f, button.getY() + button.getHeight() / 2 - arrowSprite.getHeight() / 2);
        arrowFlippedSprite.setPosition(button.getX() + button.getWidth() - arrowFlippedSprite.getWidth() * 0.5f, button.getY() + button.getHeight() / 2 - arrowSprite.getHeight() / 2);
    }

    /**
     * Builds the rate prompt: the button, a character playing a looping jump animation from a
     * sprite sheet, and its shadow, all placed relative to the button.
     */
    private void loadRumpleAnimation() {
        TextureRegion sheet = new TextureRegion(game.getStageAtlas().findRegion("rumples_spritesheet_jump"));
        // The sheet is one row of 16 equal frames, so it splits by a sixteenth of its width and by
        // its full height.
        TextureRegion[][] tiles = sheet.split(sheet.getRegionWidth() / 16, sheet.getRegionHeight() / 1);
        TextureRegion[] frames = new TextureRegion[16];
        int index = 0;
        for (int i = 0; i < 16; i++) {
            frames[index++] = tiles[0][i];
        }
        // At 0.085 s per frame, one loop of 16 frames lasts 1.36 s.
        jumpAnimation = new Animation<TextureRegion>(0.085f, frames);
        rumpleSprite = new Sprite(jumpAnimation.getKeyFrame(0f));
        shadowSprite = game.getUiAtlas().createSprite("shadow");

        rateMeButton = new Image(game.getUiAtlas().findRegion("RateMeClean"));
        // Width comes from game.getRateButtonSize() and height keeps the image's aspect; the
        // button sits 7.5% of the screen width and 5% of the height from the bottom-left corner.
        rateMeButton.setSize(game.getRateButtonSize(), game.getRateButtonSize() * (rateMeButton.getHeight() / rateMeButton.getWidth()));
        rateMeButton.setPosition(Gdx.graphics.getWidth() * 0.075f, Gdx.graphics.getHeight() * 0.05f);

        // The character is a square half the button's width, centred on the button and raised 30%
        // of its height. The shadow is a quarter of the width and is tucked under the character,
        // overlapping 30% of its own height.
        rumpleSprite.setSize(rateMeButton.getWidth() / 2, rateMeButton.getWidth() / 2);
        shadowSprite.setSize(rateMeButton.getWidth() / 4, rateMeButton.getWidth() / 4 * (shadowSprite.getHeight() / shadowSprite.getWidth()));
        rumpleSprite.setPosition(rateMeButton.getX() + rateMeButton.getWidth() / 2 - rumpleSprite.getWidth() / 2, rateMeButton.getY() + rateMeButton.getHeight() * 0.3f);
        shadowSprite.setPosition(rateMeButton.getX() + rateMeButton.getWidth() / 2 - shadowSprite.getWidth() / 2, rumpleSprite.getY() - shadowSprite.getHeight() * 0.3f);

        // Asks the game's rate handler to rate the game, then fades the prompt out and removes it.
        rateMeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getRateHandler().rateGame();
                hideRateMe();
                super.clicked(event, x, y);
            }
        });
    }

    /**
     * Same path as enterMode, except it always sets skip-tutorial to true; onKey uses it for quick
     * start. When the manager's menu is not yet open, this call only marks it open, and the mode
     * starts on a later call.
     */
    private void enterModeDirect(GameMode mode) {
		if (!screenManager.isMenuOpen()) {
			screenManager.setMenuOpen(true);
		} else {
			game.setSkipTutorial(true);
			
			// Renders one frame of the manager and this menu with zero delta into a screen-sized
			// offscreen buffer; the LoadingScreen receives that texture as its image.
			FrameBuffer blurBuffer = new FrameBuffer(Pixmap.Format.RGB565, (int)Gdx.graphics.getWidth(), (int)Gdx.graphics.getHeight(), false);
			blurBuffer.begin();
			screenManager.update(0);
			onUpdate(0);
			blurBuffer.end();
			TextureRegion texture = new TextureRegion(blurBuffer.getColorBufferTexture());

			if (mode.equals(GameMode.Daily)) {
				// A Daily run stores today's day of the year and writes the current streak under
				// "lastDaily" in the preferences before saving.
				game.setTodayDateInt(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
				game.prefs.put("lastDaily", game.getDailyStreak());
				game.save();
			}

			// The manager is disposed right after the screen switch, so nothing on this menu
			// should touch it afterwards.
			game.setScreen(new LoadingScreen(game, texture, mode));
			screenManager.dispose();
		}
	}

    /**
     * Starts the given mode. If the manager's menu is not yet open, the call only marks it open
     * and returns, so the mode is entered on a later call once it is open.
     */
    private void enterMode(GameMode mode) {
		if (!screenManager.isMenuOpen()) {
			screenManager.setMenuOpen(true);
		} else {
			// Skip is true only when the tutorial is done and the mode is neither Tutorial nor
			// Daily. Tutorial done with Normal gives true; with Tutorial or Daily it gives false.
			game.setSkipTutorial(game.isTutorialDone() && !mode.equals(GameMode.Tutorial) && !mode.equals(GameMode.Daily));

			FrameBuffer blurBuffer = new FrameBuffer(Pixmap.Format.RGB565, (int)Gdx.graphics.getWidth(), (int)Gdx.graphics.getHeight(), false);
			blurBuffer.begin();
			screenManager.update(0);
			onUpdate(0);
			blurBuffer.end();
			TextureRegion texture = new TextureRegion(blurBuffer.getColorBufferTexture());

			if (mode.equals(GameMode.Daily)) {
				game.setTodayDateInt(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
				game.prefs.put("lastDaily", game.getDailyStreak());
				game.save();
			}

			game.setScreen(new LoadingScreen(game, texture, mode));
			screenManager.dispose();
		}
	}

    /**
     * Builds the "this daily" tab from game.getStartRuns(). It fills one four-cell row per entry,
     * pads to three rows, records the resting positions, then moves the tab, table and title above
     * the screen for the slide-in.
     */
    private void buildDailyTable() {
        // The four numbers are the NinePatch left, right, top and bottom insets of the tab image.
        dailyTabPatch = new NinePatch(game.getUiAtlas().findRegion("topDailyTabletr"), 250, 120, 80, 45);
        dailyTab = new Image(dailyTabPatch);
        dailyTab.setSize(dailyTabWidth, dailyTabHeight);
        // Centred in the space right of the highscores button and at 45% of the screen height.
        // Example: 1280 wide with the button's right edge at 800 gives a centre of 1040, so x =
        // 1040 − 185.5 = 854.5.
        dailyTab.setPosition(highscoresButton.getRight() + (Gdx.graphics.getWidth() - highscoresButton.getRight()) / 2 - dailyTab.getWidth() / 2, Gdx.graphics.getHeight() * 0.45f - dailyTab.getHeight() / 2);

        dailyTitle = new Image(game.getUiAtlas().findRegion("top3ThisDaily"));
        if (game.isMusicOn() && Gdx.graphics.getWidth() >= 1920) {
            dailyTitle.setSize(dailyTitle.getWidth() * 1.25f, dailyTitle.getHeight() * 1.25f);
        } else {
            dailyTitle.setSize(dailyTitle.getWidth() * 0.9f, dailyTitle.getHeight() * 0.9f);
        }
        // The title's bottom edge sits on the tab's top edge, horizontally centred.
        dailyTitle.setPosition(dailyTab.getX() + dailyTab.getWidth() / 2 - (dailyTitle.getWidth() / 2), dailyTab.getTop());

        dailyTable = new Table();
        if (game.isMusicOn() && Gdx.graphics.getWidth() >= 1920) {
            // The table is 88 shorter than the tab, inset 21 from its left edge and placed 70
            // below its top.
            dailyTable.setSize(420, dailyTab.getHeight() - 88);
        } else {
            dailyTable.setSize(331, dailyTab.getHeight() - 88);
        }
        dailyTable.setPosition(dailyTab.getX() + 21, dailyTab.getTop() - dailyTable.getHeight() - 70);
        int addedScores = 0;
        // If building throws, hasDailyScores stays false and the actors are never listed, so the
        // tab neither shows nor slides.
        try {
            if (!game.getStartRuns().isEmpty()) {
                boolean even = true;
                for (HighscoreEntry entry : game.getStartRuns()) {
                    dailyTable.row();
                    Label.LabelStyle style;

                    // Rows alternate between the two backgrounds, starting with style 1. The
                    // highlight variant is used when the entry's name equals the player's
                    // userName.
                    if (even)
                        if (game.userName.equals(entry.name))
                            style = listStyle1Highlight;
                        else
                            style = listStyle1;
                    else if (game.userName.equals(entry.name))
                        style = listStyle2Highlight;
                    else
                        style = listStyle2;

                    Label label1 = new Label(" ", style);
                    // Each row has four cells: a blank spacer, the rank with a dot, the name, and
                    // the score padded with spaces on the right. refreshScoreLabels relies on this
                    // layout.
                    Label label2 = new Label(entry.rank + ".", style);
                    Label label3 = new Label(String.valueOf(entry.name), style);
                    Label label4 = new Label(entry.score + "   ", style);
                    label4.setAlignment(Align.right);
                    if (game.isMusicOn() && Gdx.graphics.getWidth() >= 1920) {
                        dailyTable.add(label1).size(31.25f, 50);
                        dailyTable.add(label2).size(80, 50);
                        dailyTable.add(label3).size(168.75f, 50);
                        dailyTable.add(label4).height(50).fill().expand().align(Align.right);
                    } else {

                        dailyTable.add(label1).size(25, 40);
                        dailyTable.add(label2).size(75, 40);
                        dailyTable.add(label3).size(140, 40);
                        dailyTable.add(label4).height(40).fill().expand().align(Align.right);
                    }

                    addedScores++;
                    even = !even;
                }
            }

            // Pad the table to three rows
            if (addedScores == 2) {
                // Padding continues the row parity. After two entries (even, odd) the next row is
                // even; after one entry, odd then even. Three or more entries add no padding, so
                // the table always has at least three rows, twelve cells.
                addTableHeader(true, dailyTable);
            } else if (addedScores == 1) {
                addTableHeader(false, dailyTable);
                addTableHeader(true, dailyTable);
            } else if (addedScores == 0) {
                addTableHeader(true, dailyTable);
                addTableHeader(false, dailyTable);
                addTableHeader(true, dailyTable);
            }

            // Recorded before the move below; the slide tweens use these as targets.
            dailyTitleY = dailyTitle.getY();
            dailyTabY = dailyTab.getY();
            dailyTableY = dailyTable.getY();

            // Start above the screen so the tab can slide in
            dailyTab.setY(Gdx.graphics.getHeight());
            // The table and title shift by the same amount as the tab, so their layout relative to
            // it is kept. Example: a tab at y = 376 moved to a screen top of 1080 shifts each by
            // 704.
            dailyTable.setY(dailyTable.getY() + dailyTab.getY() - dailyTabY);
            dailyTitle.setY(dailyTitle.getY() + dailyTab.getY() - dailyTabY);

            actors.add(dailyTab);
            actors.add(dailyTable);
            actors.add(dailyTitle);
            hasDailyScores = true;
        } catch (Exception e) {
            e.printStackTrace();
            hasDailyScores = false;
        }
    }

    private void buildLastDailyTable() {
        lastDailyTabPatch = new NinePatch(game.getUiAtlas().findRegion("topDailyTabletr"), 250, 120, 80, 45);
        lastDailyTab = new Image(lastDailyTabPatch);
        lastDailyTab.setSize(dailyTabWidth, dailyTabHeight);
        // Mirrors the first tab across the screen's vertical centre line, so it reads dailyTab and
        // must run after buildDailyTable. Example: 1280 wide with dailyTab's right edge at 1040
        // gives x = 240.
        lastDailyTab.setPosition(Gdx.graphics.getWidth() - dailyTab.getRight(), Gdx.graphics.getHeight() * 0.45f - lastDailyTab.getHeight() / 2);

        lastDailyTitle = new Image(game.getUiAtlas().findRegion("top3LastDaily"));
        if (game.isMusicOn() && Gdx.graphics.getWidth() >= 1920) {
            lastDailyTitle.setSize(lastDailyTitle.getWidth() * 1.25f, lastDailyTitle.getHeight() * 1.25f);
        } else {
            lastDailyTitle.setSize(lastDailyTitle.getWidth() * 0.9f, lastDailyTitle.getHeight() * 0.9f);
        }
        lastDailyTitle.setPosition(lastDailyTab.getX() + lastDailyTab.getWidth() / 2 - (lastDailyTitle.getWidth() / 2), lastDailyTab.getTop());

        lastDailyTable = new Table();
        if (game.isMusicOn() && Gdx.graphics.getWidth() >= 1920) {
            lastDailyTable.setSize(420, lastDailyTab.getHeight() - 88);
        } else {
            lastDailyTable.setSize(331, lastDailyTab.getHeight() - 88);
        }
        lastDailyTable.setPosition(lastDailyTab.getX() + 21, lastDailyTab.getTop() - lastDailyTable.getHeight() - 70);
        boolean even = true;
        int addedScores = 0;
        try {
            // Reads game.getFinishedRuns(). An empty list just falls through to three padding
            // rows.
            for (HighscoreEntry entry : game.getFinishedRuns()) {
                lastDailyTable.row();
                Label.LabelStyle style;
                if (even)
                    if (game.userName.equals(entry.name))
                        style = listStyle1Highlight;
                    else
                        style = listStyle1;
                else if (game.userName.equals(entry.name))
                    style = listStyle2Highlight;
                else
                    style = listStyle2;

                Label label1 = new Label(" ", style);
                Label label2 = new Label(entry.rank + ".", style);
                Label label3 = new Label(String.valueOf(entry.name), style);
                Label label4 = new Label(entry.score + "   ", style);
                label4.setAlignment(Align.right);
                if (game.isMusicOn() && Gdx.graphics.getWidth() >= 1920) {
                    lastDailyTable.add(label1).size(31.25f, 50);
                    lastDailyTable.add(label2).size(80, 50);
                    lastDailyTable.add(label3).size(168.75f, 50);
                    lastDailyTable.add(label4).height(50).fill().expand().align(Align.right);
                } else {

                    lastDailyTable.add(label1).size(25, 40);
                    lastDailyTable.add(label2).size(75, 40);
                    lastDailyTable.add(label3).size(140, 40);
                    lastDailyTable.add(label4).height(40).fill().expand().align(Align.right);
                }
                addedScores++;
                even = !even;
            }

            // Pad the table to three rows
            if (addedScores == 2) {
                addTableHeader(true, lastDailyTable);
            } else if (addedScores == 1) {
                addTableHeader(false, lastDailyTable);
                addTableHeader(true, lastDailyTable);
            } else if (addedScores == 0) {
                addTableHeader(true, lastDailyTable);
                addTableHeader(false, lastDailyTable);
                addTableHeader(true, lastDailyTable);
            }

            lastDailyTitleY = lastDailyTitle.getY();
            lastDailyTabY = lastDailyTab.getY();
            lastDailyTableY = lastDailyTable.getY();

            // Start above the screen so the tab can slide in
            lastDailyTab.setY(Gdx.graphics.getHeight());
            lastDailyTable.setY(lastDailyTable.getY() + lastDailyTab.getY() - lastDailyTabY);
            lastDailyTitle.setY(lastDailyTitle.getY() + lastDailyTab.getY() - lastDailyTabY);

            actors.add(lastDailyTab);
            actors.add(lastDailyTable);
            actors.add(lastDailyTitle);
            hasLastDailyScores = true;
        } catch (Exception e) {
            e.printStackTrace();
            hasLastDailyScores = false;
        }
    }

    /**
     * Rewrites ranks, names and scores of the first three rows of the this-daily table from
     * game.getStartRuns(), then restyles each row by whether its name cell matches userName. Rows
     * with no entry keep their existing text. Any exception is printed and skipped.
     */
    private void refreshScoreLabels() {
        try {
            // Runs only with at least the twelve cells of three rows. Cell 4k+1 holds the rank,
            // 4k+2 the name and 4k+3 the score of row k.
            if (dailyTable != null && dailyTable.getCells().size >= 12) {
                if (game.getStartRuns().size() >= 1) {
                    ((Label) dailyTable.getCells().get(1).getActor()).setText("1.");
                    ((Label) dailyTable.getCells().get(2).getActor()).setText(game.getStartRuns().get(0).name);
                    ((Label) dailyTable.getCells().get(3).getActor()).setText(game.getStartRuns().get(0).score + "   ");
                }
                if (game.getStartRuns().size() >= 2) {
                    ((Label) dailyTable.getCells().get(5).getActor()).setText("2.");
                    ((Label) dailyTable.getCells().get(6).getActor()).setText(game.getStartRuns().get(1).name);
                    ((Label) dailyTable.getCells().get(7).getActor()).setText(game.getStartRuns().get(1).score + "   ");
                }
                if (game.getStartRuns().size() >= 3) {
                    ((Label) dailyTable.getCells().get(9).getActor()).setText("3.");
                    ((Label) dailyTable.getCells().get(10).getActor()).setText(game.getStartRuns().get(2).name);
                    ((Label) dailyTable.getCells().get(11).getActor()).setText(game.getStartRuns().get(2).score + "   ");
                }

                // Row 0 and row 2 use style 1 and row 1 uses style 2, matching the parity used
                // when the table was built.
                if (game.userName.equals(((Label) dailyTable.getCells().get(2).getActor()).getText().toString())) {
                    ((Label) dailyTable.getCells().get(0).getActor()).setStyle(listStyle1Highlight);
                    ((Label) dailyTable.getCells().get(1).getActor()).setStyle(listStyle1Highlight);
                    ((Label) dailyTable.getCells().get(2).getActor()).setStyle(listStyle1Highlight);
                    ((Label) dailyTable.getCells().get(3).getActor()).setStyle(listStyle1Highlight);
                } else {
                    ((Label) dailyTable.getCells().get(0).getActor()).setStyle(listStyle1);
                    ((Label) dailyTable.getCells().get(1).getActor()).setStyle(listStyle1);
                    ((Label) dailyTable.getCells().get(2).getActor()).setStyle(listStyle1);
                    ((Label) dailyTable.getCells().get(3).getActor()).setStyle(listStyle1);

                }

                if (game.userName.equals(((Label) dailyTable.getCells().get(6).getActor()).getText().toString())) {
                    ((Label) dailyTable.getCells().get(4).getActor()).setStyle(listStyle2Highlight);
                    ((Label) dailyTable.getCells().get(5).getActor()).setStyle(listStyle2Highlight);
                    ((Label) dailyTable.getCells().get(6).getActor()).setStyle(listStyle2Highlight);
                    ((Label) dailyTable.getCells().get(7).getActor()).setStyle(listStyle2Highlight);
                } else {
                    ((Label) dailyTable.getCells().get(4).getActor()).setStyle(listStyle2);
                    ((Label) dailyTable.getCells().get(5).getActor()).setStyle(listStyle2);
                    ((Label) dailyTable.getCells().get(6).getActor()).setStyle(listStyle2);
                    ((Label) dailyTable.getCells().get(7).getActor()).setStyle(listStyle2);

                }
                if (game.userName.equals(((Label) dailyTable.getCells().get(10).getActor()).getText().toString())) {
                    ((Label) dailyTable.getCells().get(8).getActor()).setStyle(listStyle1Highlight);
                    ((Label) dailyTable.getCells().get(9).getActor()).setStyle(listStyle1Highlight);
                    ((Label) dailyTable.getCells().get(10).getActor()).setStyle(listStyle1Highlight);
                    ((Label) dailyTable.getCells().get(11).getActor()).setStyle(listStyle1Highlight);
                } else {
                    ((Label) dailyTable.getCells().get(8).getActor()).setStyle(listStyle1);
                    ((Label) dailyTable.getCells().get(9).getActor()).setStyle(listStyle1);
                    ((Label) dailyTable.getCells().get(10).getActor()).setStyle(listStyle1);
                    ((Label) dailyTable.getCells().get(11).getActor()).setStyle(listStyle1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only pointer input to the five menu buttons is blocked. The rate button is not affected, and
     * keys still reach onKey.
     */
    public void disableButtons() {
        startButton.setTouchable(Touchable.disabled);
        optionsButton.setTouchable(Touchable.disabled);
        highscoresButton.setTouchable(Touchable.disabled);
        creditsButton.setTouchable(Touchable.disabled);
        exitButton.setTouchable(Touchable.disabled);
    }

    public void enableButtons() {
        startButton.setTouchable(Touchable.enabled);
        optionsButton.setTouchable(Touchable.enabled);
        highscoresButton.setTouchable(Touchable.enabled);
        creditsButton.setTouchable(Touchable.enabled);
        exitButton.setTouchable(Touchable.enabled);
    }

    /**
     * Briefly puts the actors on the manager's stage, renders the stage into bufferB, stores the
     * result as the manager's corner sprite with colour slot 2, then takes the actors off again.
     */
    public void drawFrame() {
        for (Actor a : actors) {
            screenManager.stage.addActor(a);
        }
        screenManager.clearBufferA();

        screenManager.bufferB.begin();
        // The -1 values make the batch leave the blend function alone, so the separate function
        // set on the next line is used while drawing into the buffer.
        stage.getBatch().setBlendFunction(-1, -1);
        Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);

        stage.draw();
        screenManager.bufferB.end();
        // Framebuffer textures come out upside down in GL's coordinates, so the sprite is flipped
        // vertically.
        screenManager.setCornerSprite(new Sprite(screenManager.bufferB.getColorBufferTexture()));
        screenManager.getCornerSprite().flip(false, true);
        screenManager.setColorSlot(2);

        for (Actor a : actors) {
            a.remove();
        }
    }

    /**
     * Shows the menu. It resets state, fades the listed widgets in from alpha 0 over half a
     * second, slides the two score tabs down after 1 and 1.5 seconds, refreshes the scores, and
     * puts the actors on the stage. The start button is then selected without a sound.
     */
    public void animateIn() {
        screenManager.resetMenuState();
        leaving = false;
        arrowsShown = false;
        logo.setColor(1, 1, 1, 0f);
        startButton.setColor(1, 1, 1, 0f);
        versionLabel.setColor(1, 1, 1, 0f);
        exitButton.setColor(1, 1, 1, 0f);
        optionsButton.setColor(1, 1, 1, 0f);
        highscoresButton.setColor(1, 1, 1, 0f);
        creditsButton.setColor(1, 1, 1, 0f);
        rateMeButton.setColor(1, 1, 1, 0f);
        shadowSprite.setColor(1, 1, 1, 0f);
        rumpleSprite.setColor(1, 1, 1, 0f);

        Timeline.createParallel()
                .push(Tween.to(logo, 0, 0.5f).target(1))
                .push(Tween.to(versionLabel, 0, 0.5f).target(1))
                .push(Tween.to(startButton, 0, 0.5f).target(1))
                .push(Tween.to(optionsButton, 0, 0.5f).target(1))
                .push(Tween.to(highscoresButton, 0, 0.5f).target(1))
                .push(Tween.to(creditsButton, 0, 0.5f).target(1))
                .push(Tween.to(exitButton, 0, 0.5f).target(1))
                .push(Tween.to(rateMeButton, 0, 0.5f).target(1))
                .push(Tween.to(rumpleSprite, 0, 0.5f).target(1))
                .push(Tween.to(shadowSprite, 0, 0.5f).target(1))
                .delay(0f)
                .start(game.getUiCamera());

        // Each tab tween runs for one second with ease-out and lands on the Y values recorded at
        // build time. The second tab starts half a second later, so the two arrive staggered.
        if (hasDailyScores) {
            Timeline.createSequence()
                    .delay(1)
                    .beginParallel()
                    .push(Tween.to(dailyTitle, 2, 1)
                            .ease(TweenEquations.easeOutQuad)
                            .target(dailyTitleY))

                    .push(Tween.to(dailyTab, 2, 1)
                            .ease(TweenEquations.easeOutQuad)
                            .target(dailyTabY))

                    .push(Tween.to(dailyTable, 1, 1)
                            .ease(TweenEquations.easeOutQuad)
                            .target(dailyTableY))
                    .end()
                    .start(game.getUiCamera());
        }

        if (hasLastDailyScores) {
            Timeline.createSequence()
                    .delay(1.5f)
                    .beginParallel()
                    .push(Tween.to(lastDailyTitle, 2, 1)
                            .ease(TweenEquations.easeOutQuad)
                            .target(lastDailyTitleY))

                    .push(Tween.to(lastDailyTab, 2, 1)
                            .ease(TweenEquations.easeOutQuad)
                            .target(lastDailyTabY))

                    .push(Tween.to(lastDailyTable, 1, 1)
                            .ease(TweenEquations.easeOutQuad)
                            .target(lastDailyTableY))
                    .end()
                    .start(game.getUiCamera());
        }

        refreshScoreLabels();

        for (Actor a : actors) {
            stage.addActor(a);
        }

        // Buttons are re-enabled first, then disabled again while game.dailyChallenge is set.
        enableButtons();

        if (game.dailyChallenge) {
            disableButtons();
        }

        Gdx.gl.glClearColor(0, 0, 0, 1.0f);
        selectButtonSilently(startButton);
    }

    /**
     * Called when loading starts. It marks the menu as leaving so arrows stop drawing, snapshots
     * the stage into bufferB with colour slot 1, and takes every actor off the stage.
     */
    @Override
    public void onStart() {
        leaving = true;
        screenManager.setMenuVisible(true);
        screenManager.setChallengeUnlocked(true);
        screenManager.clearBufferA();

        screenManager.bufferB.begin();
        stage.getBatch().setBlendFunction(-1, -1);
        Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);

        stage.draw();
        screenManager.bufferB.end();
        screenManager.setCornerSprite(new Sprite(screenManager.bufferB.getColorBufferTexture()));
        screenManager.getCornerSprite().flip(false, true);
        screenManager.setColorSlot(1);

        for (Actor a : actors) {
            a.remove();
        }
    }

    /**
     * Like animateIn but without the fade-in. Only the credits button's alpha is forced to 1, and
     * tabs already at their resting Y stay in place under their tweens.
     */
    @Override
    public void onFinish() {
        screenManager.resetMenuState();
        leaving = false;
        arrowsShown = false;
        creditsButton.setColor(1, 1, 1, 1f);

        if (hasDailyScores) {
            Timeline.createSequence()
                    .delay(1)
                    .beginParallel()
                    .push(Tween.to(dailyTitle, 2, 1)
                            .ease(TweenEquations.easeOutQuad)
                            .target(dailyTitleY))

                    .push(Tween.to(dailyTab, 2, 1)
                            .ease(TweenEquations.easeOutQuad)
                            .target(dailyTabY))

                    .push(Tween.to(dailyTable, 1, 1)
                            .ease(TweenEquations.easeOutQuad)
                            .target(dailyTableY))
                    .end()
                    .start(game.getUiCamera());
        }

        if (hasLastDailyScores) {
            Timeline.createSequence()
                    .delay(1.5f)
                    .beginParallel()
                    .push(Tween.to(lastDailyTitle, 2, 1)
                            .ease(TweenEquations.easeOutQuad)
                            .target(lastDailyTitleY))

                    .push(Tween.to(lastDailyTab, 2, 1)
                            .ease(TweenEquations.easeOutQuad)
                            .target(lastDailyTabY))

                    .push(Tween.to(lastDailyTable, 1, 1)
                            .ease(TweenEquations.easeOutQuad)
                            .target(lastDailyTableY))
                    .end()
                    .start(game.getUiCamera());
        }

        refreshScoreLabels();

        for (Actor a : actors) {
            stage.addActor(a);
        }

        enableButtons();

        if (game.dailyChallenge) {
            disableButtons();
        }

        Gdx.gl.glClearColor(0, 0, 0, 1.0f);
        selectButtonSilently(startButton);
    }

    /**
     * Advances the arrow pulse and the jump animation, acts on and draws the stage, then draws the
     * free sprites into the manager's batch. The credits sprite is drawn last so it covers the
     * rest.
     */
    @Override
    public void onUpdate(float delta) {
        elapsed += delta;
        // Example with delta 0.1 going up: 0.95 becomes 1.05 and is clamped to 1, and on the next
        // frame the direction flips to down.
        if (pulseAlpha == 1 || pulseAlpha == 0)
            pulseUp = !pulseUp;

        if (pulseUp) {
            // Below half opacity the alpha changes twice as fast, so the arrows spend less time
            // nearly invisible.
            if (pulseAlpha < 0.5f) {
                pulseAlpha += 2 * delta;
            } else
                pulseAlpha += delta;
            if (pulseAlpha > 1)
                pulseAlpha = 1;
        } else {
            if (pulseAlpha < 0.5f) {
                pulseAlpha -= 2 * delta;
            } else
                pulseAlpha -= delta;
            if (pulseAlpha < 0)
                pulseAlpha = 0;
        }

        updateBackdrop();

        stage.act(delta);
        stage.draw();
        screenManager.getBatch().begin();

        // Picks the looping frame from elapsed even when the prompt is hidden, so the animation
        // stays in step.
        rumpleSprite.setRegion(jumpAnimation.getKeyFrame(elapsed, true));
        if (showRateMe) {
            shadowSprite.draw(screenManager.getBatch());
            rumpleSprite.draw(screenManager.getBatch());
        }
        // Resetting pulseAlpha to 0 on the first visible frame makes the arrows fade in from
        // transparent rather than appear at full opacity.
        if (elapsed > 0.5f && !leaving) {
            if (!arrowsShown) {
                pulseAlpha = 0f;
                arrowsShown = true;
            }

            arrowSprite.setColor(1, 1, 1, pulseAlpha);
            arrowFlippedSprite.setColor(1, 1, 1, pulseAlpha);
            yesArrow.setColor(1, 1, 1, pulseAlpha);
            noArrow.setColor(1, 1, 1, pulseAlpha);
            // Once the manager is ready, the menu arrows are not drawn; the pulse instead tints
            // the game's left arrow and vertical thumb.
            if (!screenManager.isReady()) {
                arrowSprite.draw(screenManager.getBatch());
                arrowFlippedSprite.draw(screenManager.getBatch());
            } else {
                game.getLeftArrow().setColor(1, 1, 1, pulseAlpha);
                game.getVerticalThumb().setColor(1, 1, 1, pulseAlpha);
            }
        }
        if (creditsActive) {
            creditsSprite.draw(screenManager.getBatch());
        }
        screenManager.getBatch().end();
    }

    /**
     * Every path returns true, so this consumes every key. Keys go to the HUD while the manager is
     * ready and accepting; otherwise they close the credits or drive the menu.
     */
    @Override
    public boolean onKey(int keycode) {
        // The single reused InputEvent is fired on the HUD stage as keyDown and then keyUp with
        // the same keycode.
        if (screenManager.isReady() && screenManager.isAccepting()) {
            System.out.println("FIRE!!!");
            inputEvent.setKeyCode(keycode);
            inputEvent.setType(InputEvent.Type.keyDown);
            game.getHudStage().fire(inputEvent);
            inputEvent.setType(InputEvent.Type.keyUp);
            game.getHudStage().fire(inputEvent);
        } else if (creditsActive) {
            // Any key closes the credits. Navigation does not run on the same press.
            hideCredits();
        } else {
            // The first back-type press moves the selection to exit, unless the game flag blocks
            // it. A further press while exit is selected ends the application only for the BACK
            // key.
            if (keycode == Input.Keys.ESCAPE || keycode == game.keyBindings.get(InputAction.SLOT2) || keycode == 10001 || keycode == Input.Keys.BACK) {
                if (!selectedButton.equals(exitButton)) {
                    if (!game.isSteamActive())
                        selectButton(exitButton);
                } else {
                    if (keycode == Input.Keys.BACK && !game.isSteamActive())
                        Gdx.app.exit();
                }
            } else if (keycode == Input.Keys.DOWN || keycode == game.keyBindings.get(InputAction.SLIDE) || keycode == 10030) {
                // Down steps start → options → highscores → credits → exit and stays on the last
                // reachable button; exit is skipped when the game flag is set.
                if (!selectedButton.equals(startButton)) {
                    if (selectedButton.equals(optionsButton)) {
                        selectButton(highscoresButton);
                    } else if (selectedButton.equals(highscoresButton)) {
                        selectButton(creditsButton);
                    } else if (selectedButton.equals(creditsButton)) {
                        if (!game.isSteamActive()) {
                            selectButton(exitButton);
                        }
                    }
                } else {
                    selectButton(optionsButton);

                }
            } else if (keycode == Input.Keys.UP || keycode == game.keyBindings.get(InputAction.JUMP) || keycode == 10020) {
                // Up steps back toward start and does nothing when start is already selected.
                if (!selectedButton.equals(startButton)) {
                    if (selectedButton.equals(optionsButton)) {
                        selectButton(startButton);
                    } else if (selectedButton.equals(highscoresButton)) {
                        selectButton(optionsButton);
                    } else if (selectedButton.equals(creditsButton)) {
                        selectButton(highscoresButton);
                    } else if (selectedButton.equals(exitButton)) {
                        selectButton(creditsButton);
                    }
                }
            } else if (keycode == Input.Keys.ENTER || keycode == game.keyBindings.get(InputAction.SLOT1) || keycode == game.keyBindings.get(InputAction.START) || keycode == 10000 || keycode == 9999) {
                // Some confirm codes also tell the manager that confirm was pressed before the
                // selected button acts. Start, options and highscores change the menu state, and
                // credits opens the overlay.
                if (keycode == 10001 || keycode == Input.Keys.BACK || keycode == 10000 || keycode == 9999)
                    screenManager.setConfirmPressed(true);
                if (selectedButton.equals(startButton)) {
                    screenManager.setMenuState(MenuState.ModeSelect);
                    return true;
                } else if (selectedButton.equals(optionsButton)) {
                    screenManager.setMenuState(MenuState.Options);
                    return true;
                } else if (selectedButton.equals(highscoresButton)) {
                    screenManager.setMenuState(MenuState.Highscores);
                    return true;
                } else if (selectedButton.equals(creditsButton)) {
                    showCredits();
                } else if (selectedButton.equals(exitButton) && !game.isSteamActive()) {
                    Gdx.app.exit();
                    return true;
                }
            } else if (keycode != Input.Keys.ALT_LEFT && keycode != Input.Keys.ALT_RIGHT && (keycode == Input.Keys.DEL || keycode == 9998 || keycode == game.keyBindings.get(InputAction.QUICKSTART))) {
                // Quick start skips the menu and enters a Normal run directly. Alt keys are
                // excluded, and the quick-start flag is true only for code 9998.
                game.setQuickStart(keycode == 9998);
                enterModeDirect(GameMode.Normal);
            }
        }

        return true;

    }

}
