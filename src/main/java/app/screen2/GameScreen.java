package app.screen2;

import app.hud.Level;
import app.hud.Level.GameState;
import app.hud.SkillBarHud;
import app.screen.GameWorld;
import app.screen2.MainMenuScreen2.GameMode;
import app.screen2.MainMenuScreen2.MenuState;
import app.ui.GameUi;

import b0.m_2;
import b0.n_2;

import com.prirenia.runordie.MainGame;
import com.prirenia.runordie.MainGame.InputAction;

import j1.z_2;

/**
 * This class is responsible for passing the key and controller events of the game to the stage, so that they can be
 * parsed by the relevant UI elements
 */
public class GameScreen extends BaseScreen {
    /**
     * Read only when a GameScreen is created, as the starting value of slowMoTargetTime; changing
     * it later does not affect screens already built, which use setSlowMotionDuration instead.
     */
    public static float defaultSlowMotionDuration = 1.8f;

    /**
     * Holds the right arrow of whichever dialog was built last. buildQuickRetryDialog runs after
     * buildResultsDialog, so this field, okButton, confirmButton and arrowLeftButton end up
     * pointing at the quick retry dialog's buttons, and getArrowRightButton returns that one.
     */
    private j1.e_2 arrowRightButton;

    /**
     * Header of the results dialog; the four rank labels that follow are rewritten by
     * updateRankings.
     */
    private j1.h_2 placedLabel;

    private j1.h_2 retryLabel;

    private j1.h_2 weekLabel;

    private j1.h_2 monthLabel;

    /**
     * Reads "This Daily:" in Daily mode and "All Time:" otherwise, both when it is built and when
     * updateRankings rewrites it.
     */
    private j1.h_2 allTimeLabel;

    /**
     * Sized to match okButton and given 0,0,0,0 through h0; its click listener is what slides the
     * dialog out.
     */
    private j1.e_2 confirmButton;

    /**
     * Sized from okButton with one tenth of its z() value and given 0,0,0,0 through h0, like
     * confirmButton.
     */
    private j1.e_2 collapsedButton;

    /**
     * Controller processor built by registerInputHandlers. It stays null until that runs, which
     * the constructor does only when getControllerState() is non-null, so e(delta) checks for null
     * before handing the old processor to i0.h_2.e during a rebind.
     */
    private i0.d_2 inputProcessor;

    private j1.d_2 quickRetryDialog;

    /**
     * The dialog last passed to showDialog; the controller handler slides this one out when a
     * close button is pressed while dialogCreation is true.
     */
    private j1.d_2 currentDialog;

    private j1.h_2 todayLabel;

    /**
     * Built in d() from the health bar and this screen and then installed through b0.i_2.d.a;
     * restoreInputProcessor installs the same instance again after a dialog has swapped in another
     * m_2.
     */
    private m_2 screenMessage;

    private boolean finishPending;

    /**
     * When set, pause navigation moves between the score board and the retry and left buttons
     * instead of using the pause button.
     */
    private boolean finishing;

    /**
     * Results dialog; its z() value is also used to position whichever dialog showDialog or
     * slideOutDialog moves.
     */
    private j1.d_2 resultsDialog;

    private boolean firstFrame = true;

    private j1.e_2 okButton;

    private j1.e_2 arrowLeftButton;

    /**
     * Rank strings shown in the results labels; "-1" is displayed until updateRankings supplies
     * values, e.g. "Today: -1.".
     */
    private String todayRank = "-1";

    private String weekRank = "-1";

    private String monthRank = "-1";

    private String allTimeRank = "-1";

    /**
     * Counts calls to e(delta) whose delta is below 0.2, up to 10. The world is not stepped and
     * slow motion does not advance until the count reaches 10, so slow calls at the start do not
     * count toward it.
     */
    private int warmupFrames = 0;

    /**
     * True from showDialog until the callback of slideOutDialog's sequence. While it is true, no
     * second dialog opens, stick navigation after play is ignored, the controller's confirm and
     * slot buttons close currentDialog, and e(delta) makes the extra stage.V() and stage.f0()
     * calls.
     */
    private boolean dialogCreation = false;

    /**
     * Set at the end of the constructor; g() ignores input until then.
     */
    private boolean started = false;

    /**
     * Limits requestContinue to one request per screen instance; nothing in this class clears it.
     */
    private boolean rewardRequested = false;

    /**
     * Single event object reused for every HUD button dispatch. Its type is set to enter or exit
     * right before each w(inputEvent) call, so any new dispatch must set the type first or it
     * inherits the last one.
     */
    private final h1.f_2 inputEvent = new h1.f_2();

    /**
     * The four hint flags record that an enter event was sent for a held controller action, so
     * repeated held reports send enter once and the release sends exit once.
     */
    private boolean jumpHintActive = false;

    private boolean slideHintActive = false;

    private boolean slot1HintActive = false;

    private boolean slot2HintActive = false;

    /**
     * Key codes read from keyBindings once in the constructor; a rebinding made while this screen
     * exists does not change them, although the dialog key listeners read keyBindings again on
     * each key.
     */
    private final int jumpKey;

    /**
     * Axis codes parsed from the part before the colon of an axis binding; -1 means none has been
     * parsed, and b() compares these values against axisCode.
     */
    private int jumpKeyCode = -1;

    private final int slideKey;

    private int slideKeyCode = -1;

    private final int slot1Key;

    private int slot1KeyCode = -1;

    private final int slot2Key;

    private int slot2KeyCode = -1;

    private final int startKey;

    private int startKeyCode = -1;

    private final int quickstartKey;

    private int quickstartKeyCode = -1;

    /**
     * Direction parsed after the colon of an axis binding: 1 fires on values at or above 0.25, -1
     * on values at or below -0.25, and the default 0 matches neither, so that axis never reports
     * the action.
     */
    private int jumpSwipeDirection = 0;

    private int slideSwipeDirection = 0;

    private int slot1SwipeDirection = 0;

    private int slot2SwipeDirection = 0;

    private int startSwipeDirection = 0;

    private int quickstartSwipeDirection = 0;

    /**
     * Last stick values seen on mapping.b and mapping.a while not playing. b() sends a navigation
     * code only when a value crosses 0.25 or -0.25 from the inner side, so holding the stick gives
     * one move rather than one per event.
     */
    protected float lastLeftPan = 0;

    protected float lastRightPan = 0;

    /**
     * Set by requestKeyRebind; e(delta) consumes it by rebuilding the controller processor from
     * the current bindings.
     */
    private boolean keyRebind = false;

    /**
     * Lets only the first f(width, height) call reach player.layout.
     */
    private int resizeFlag = 0;

    /**
     * Set by b() and cleared by c(); while it is set, e(delta) does not start the game music.
     */
    private boolean paused = false;

    /**
     * Limits submitTime to one submission per screen instance.
     */
    private boolean timeSubmitted = false;

    /**
     * While slowMo is true, e(delta) does not call controller.step at all. slowMoTimer grows only
     * while the state is INGAME, and slowMo clears when the timer reaches slowMoTargetTime.
     */
    private boolean slowMo = false;

    private float slowMoTimer = 0f;

    private float slowMoTargetTime = defaultSlowMotionDuration;

    /**
     * 3 by default and 10 when hasExtraRevives() is true; copied into revives in the constructor.
     */
    private int maxRevives = 3;

    /**
     * Reported by isContinueUsed. Once it is set, game over navigation no longer offers the
     * continue button and requestContinue does nothing.
     */
    private boolean reviveUsed = false;

    /**
     * Checked by c(): when set, the screen switches to the main menu after the timers are
     * restored.
     */
    private boolean exitFlag = false;

    /**
     * In Tutorial mode, leaving from the exit button after game over takes two confirms: the first
     * sets this flag and the second leaves for mode select.
     */
    private boolean exitFlag2 = false;

    private boolean showFps = false;

    /**
     * Count that g() compares with 0 to choose between revive and restart in Normal mode; any
     * value above 0 allows focusing the player actor and reviving.
     */
    private int revives;

    public LoadingScreen world;

    private MainGame game2;

    public GameMode mode;

    /**
     * Level state machine whose state field drives every branch of g() and of the controller
     * handler; a() sets it and the next three fields to null.
     */
    private Level stateMachine;

    private GameUi player;

    private GameWorld controller;

    private SkillBarHud buttonPanel;

    /**
     * Extra OK button that showDialog adds to the stage only when isMusicOn() is true; clicking it
     * closes the results dialog and restores the default focus.
     */
    private final j1.e_2 overlayButton;


    /**
     * Creates the game screen for the given mode and builds its dialogs, input handlers and game objects
     *
     * @param game         the game object itself
     * @param gameWorld    the LoadingScreen object which has been instantiated by the calling class
     * @param modeFromMenu the selected mode the game should run
     */
    public GameScreen(MainGame game, LoadingScreen gameWorld, GameMode modeFromMenu) {
        super(game);
        this.world = gameWorld;
        this.game2 = game;
        mode = modeFromMenu;
        jumpKey = game.keyBindings.get(InputAction.JUMP);
        slideKey = game2.keyBindings.get(InputAction.SLIDE);
        slot1Key = game2.keyBindings.get(InputAction.SLOT1);
        slot2Key = game2.keyBindings.get(InputAction.SLOT2);
        quickstartKey = game2.keyBindings.get(InputAction.QUICKSTART);
        startKey = game2.keyBindings.get(InputAction.START);

        // Example: with extra revives the session starts with revives = 10, otherwise with 3;
        // setReviveLimit can change the count later.
        if (game2.hasExtraRevives()) {
            maxRevives = 10;
        }

        revives = maxRevives;

        // The Level must exist before GameUi, GameWorld and SkillBarHud, which all receive it.
        stateMachine = new Level(game2, world, mode);

        world.prepare();

        // Build overlay button
        overlayButton = new j1.e_2(game2.getUiAtlas().n("OK"));
        // The overlay button gets the same pair of b0.i_2.b values that is later passed to
        // SkillBarHud.
        overlayButton.q0(b0.i_2.b.a(), b0.i_2.b.b());
        overlayButton.m(new h1.g_2() {
            @Override
            public void k(h1.f_2 event, float x, float y, int pointer, int button) {
                super.k(event, x, y, pointer, button);
            }

            // Clicking the overlay slides out resultsDialog, runs onDialogClosed and places the
            // cursor with focusDefaultOption, the same steps as the results dialog's own close
            // keys.
            @Override
            public boolean i(h1.f_2 event, float x, float y, int pointer, int button) {
                slideOutDialog(resultsDialog);
                onDialogClosed();
                focusDefaultOption();
                return true;
            }
        });
        overlayButton.h0(0, 0, 0, 0);


        // Both builders assign okButton, confirmButton and the arrow fields, so the second call
        // decides what those fields hold.
        buildResultsDialog();

        buildQuickRetryDialog();


        // Handlers are created before player and controller exist; their bodies read those fields
        // only when an event arrives.
        if (game2.getControllerState() != null) {
            //if a controller is connected, then initialise the controller classes
            registerInputHandlers();
        }


        // GameUi, GameWorld and SkillBarHud depend on one another: GameWorld takes the GameUi,
        // SkillBarHud takes both, and setPlayer hands the GameWorld back to GameUi once it exists,
        // so this order must be kept.
        player = new GameUi(this.stateMachine, game2, this, mode);


        controller = new GameWorld(this.stateMachine, this.player, this, game2);
        buttonPanel = new SkillBarHud(b0.i_2.b.a(), b0.i_2.b.b(), this.controller, this, game2, this.stateMachine, this.player);
        this.player.setPlayer(controller);
        // The SkillBarHud becomes the Level's listener before the first stateMachine.update().
        this.stateMachine.setListener(this.buttonPanel);

        stateMachine.update();

        // controller.init() runs only after every cross reference has been set.
        controller.init();

        new k0.g_2();

        game2.getMenuMusic().l(false);

        // From here on, g() acts on input.
        started = true;
        // inputEvent starts with the enter type.
        inputEvent.K(h1.f_2.a_2.enter);

        if (!game2.isAutoStart() && !mode.equals(GameMode.Normal)) {
            mode.equals(GameMode.Daily);
        }

        game2.setInGame(true);

        b0.i_2.d.l(true);

    }


    /**
     * Builds the quick retry dialog: a hint label, then a row of left arrow, OK, confirm and right
     * arrow, plus a key listener and a click listener that slide it out. With isMusicOn() true it
     * uses the medium font and the larger sizes; otherwise the small font and sizes two thirds as
     * large, e.g. 150 against 225 and 250 against 375.
     */
    private void buildQuickRetryDialog() {

        // init quick retry dialog...
        l0.e_2 region = new l0.e_2(game2.getUiAtlas().n("9patch"), 45, 45, 45, 45);
        k1.i_2 background = new k1.i_2(region);
        k0.b_2 fontColor = k0.b_2.e;
        z_2.d_2 dialogStyle = new z_2.d_2(game2.smallFont, fontColor, background);

        if (game2.isMusicOn()) {
            dialogStyle = new z_2.d_2(game2.mediumFont, fontColor, background);
        }

        quickRetryDialog = new j1.d_2("", dialogStyle);

        // Add buttons
        okButton = new j1.e_2(game2.getUiAtlas().n("OK"));

        confirmButton = new j1.e_2(game2.getUiAtlas().n("OK"));

        l0.j_2 arrowLeftSprite = game2.getUiAtlas().g("arrowLeftSide");

        arrowLeftButton = new j1.e_2(arrowLeftSprite);

        l0.j_2 arrowRightSprite = game2.getUiAtlas().g("arrowLeftSide");

        arrowRightSprite.a(true, false);

        arrowRightButton = new j1.e_2(arrowRightSprite);

        // Build dialog

        j1.h_2.a_2 labelStyle = new j1.h_2.a_2(game2.smallFont, fontColor);

        if (game2.isMusicOn()) {
            labelStyle = new j1.h_2.a_2(game2.mediumFont, fontColor);
        }

        // With a controller state present, the hint names both the key from keyNames and the
        // controller label from getBindingLabel; without one, only the key.
        if (game2.getControllerState() != null) {
            retryLabel = new j1.h_2("You can quick retry by pressing " + game2.keyNames
                    .get(game2.keyBindings.get(InputAction.QUICKSTART)) + " or " + game2.getBindingLabel(
                    InputAction.QUICKSTART) + " or enable always quick retry in the options menu!", labelStyle);
        } else {
            retryLabel = new j1.h_2("You can quick retry by pressing " + game2.keyNames
                    .get(game2.keyBindings.get(InputAction.QUICKSTART))
                    + " or enable always quick retry in the options menu!", labelStyle);
        }

        retryLabel.M0(true);

        retryLabel.H0(1);

        if (game2.isMusicOn()) {

            retryLabel.u0(225f);
            retryLabel.k0(270f);

            // The second argument keeps okButton's z()/L() ratio: with z() 40 and L() 80 it is 0.5
            // * 113 = 56.5.
            okButton.q0(113, (okButton.z() / okButton.L()) * 113);
            okButton.n0(175, 67);

        } else {

            retryLabel.u0(150f);
            retryLabel.k0(180f);

            okButton.q0(75, (okButton.z() / okButton.L()) * 75);
            okButton.n0(135, 45);
        }

        confirmButton.q0(okButton.L(), okButton.z());

        confirmButton.h0(0, 0, 0, 0);

        // Each arrow is scaled to okButton's z() while keeping its own L()/z() ratio; e.g.
        // okButton z() 50 and an arrow with L() 30 and z() 60 give 25 and 50.
        arrowLeftButton.q0(okButton.z() * (arrowLeftButton.L() / arrowLeftButton.z()), okButton.z());

        arrowRightButton.q0(okButton.z() * (arrowRightButton.L() / arrowRightButton.z()), okButton.z());

        // The arrows are placed from okButton's M(), E() and O() values only after all sizing,
        // because the left arrow's offset subtracts its own new L().
        arrowLeftButton.n0(okButton.M() - arrowLeftButton.L(), okButton.O());

        arrowRightButton.n0(okButton.E(), okButton.O());

        // init quick retry dialog
        quickRetryDialog.o();
        // Label cell of 375 by 225 with the larger fonts, 250 by 150 otherwise.
        if (game2.isMusicOn()) {
            quickRetryDialog.Z0(retryLabel).F(375).p(225);
        } else {
            quickRetryDialog.Z0(retryLabel).F(250).p(150);
        }
        quickRetryDialog.w1();
        quickRetryDialog.B0(arrowLeftButton);
        quickRetryDialog.B0(okButton);
        quickRetryDialog.Z0(confirmButton);
        quickRetryDialog.B0(arrowRightButton);
        quickRetryDialog.c1();
        quickRetryDialog.x1(background);
        quickRetryDialog.C1(false);
        quickRetryDialog.t0(true);

        // Escape, enter or either slot binding closes the dialog. The bindings are read on each
        // key, so a rebinding applies here, and super.d still runs afterwards.
        quickRetryDialog.m(new h1.g_2() {
            @Override
            public boolean d(h1.f_2 event, int keycode) {
                // 111 is escape, 66 is enter
                if (keycode == 111 || keycode == 66 || keycode == game2.keyBindings.get(InputAction.SLOT1)
                        || keycode == game2.keyBindings.get(InputAction.SLOT2)) {
                    slideOutDialog(quickRetryDialog);

                    onDialogClosed();
                }
                return super.d(event, keycode);
            }
        });


        //LISTENERS

        confirmButton.m(new h1.g_2() {

            @Override
            public void k(h1.f_2 event, float x, float y, int pointer, int button) {
                super.k(event, x, y, pointer, button);
            }

            @Override
            public boolean i(h1.f_2 event, float x, float y, int pointer, int button) {
                // Unlike the results dialog, closing this one does not call focusDefaultOption.
                slideOutDialog(quickRetryDialog);

                onDialogClosed();

                return true;
            }
        });


    }

    /**
     * Builds the results dialog: a header, rank rows depending on the mode, and a button row, with
     * a key listener and a click listener that slide it out and restore the default focus. It
     * reads mode and isMusicOn(), so both must be set before it runs.
     */
    private void buildResultsDialog() {
        // init results dialog...
        l0.e_2 region = new l0.e_2(game2.getUiAtlas().n("9patch"), 45, 45, 45, 45);
        k1.i_2 background = new k1.i_2(region);
        k0.b_2 fontColor = k0.b_2.e;
        z_2.d_2 dialogStyle = new z_2.d_2(game2.smallFont, fontColor, background);

        if (game2.isMusicOn()) {
            dialogStyle = new z_2.d_2(game2.mediumFont, fontColor, background);
        }

        resultsDialog = new j1.d_2("", dialogStyle);

        // Add buttons
        l0.e_2 bgPatch = new l0.e_2(game2.getBaseAtlas().n("1pxWhite"));

        new k1.i_2(bgPatch);

        okButton = new j1.e_2(game2.getUiAtlas().n("OK"));

        confirmButton = new j1.e_2(game2.getUiAtlas().n("OK"));

        collapsedButton = new j1.e_2(game2.getUiAtlas().n("OK"));

        l0.j_2 arrowLeftSprite = game2.getUiAtlas().g("arrowLeftSide");

        arrowLeftButton = new j1.e_2(arrowLeftSprite);

        l0.j_2 arrowRightSprite = game2.getUiAtlas().g("arrowLeftSide");

        arrowRightSprite.a(true, false);

        arrowRightButton = new j1.e_2(arrowRightSprite);

        // Build dialog

        j1.h_2.a_2 labelStyle = new j1.h_2.a_2(game2.smallFont, fontColor);
        j1.h_2.a_2 bigLabelStyle = new j1.h_2.a_2(game2.mediumFont, fontColor);

        if (game2.isMusicOn()) {
            labelStyle = new j1.h_2.a_2(game2.mediumFont, fontColor);
            bigLabelStyle = new j1.h_2.a_2(game2.largeFont, fontColor);
        }

        placedLabel = new j1.h_2("You Placed:", bigLabelStyle);

        // Labels start with the default "-1" ranks and are rewritten by updateRankings.
        todayLabel = new j1.h_2("Today: " + todayRank + ".", labelStyle);

        weekLabel = new j1.h_2("This Week: " + weekRank + ".", labelStyle);

        monthLabel = new j1.h_2("This Month: " + monthRank + ".", labelStyle);

        if (mode.equals(GameMode.Daily)) {
            allTimeLabel = new j1.h_2("This Daily: " + allTimeRank + ".", labelStyle);
        } else {
            allTimeLabel = new j1.h_2("All Time: " + allTimeRank + ".", labelStyle);
        }

        if (game2.isMusicOn()) {

            // With the larger fonts, okButton gets 150 and an offset of 83 in Daily mode or 101
            // otherwise when b0.i_2.b.a() is at least 1900, and 113 with 138 below that; the small
            // fonts use 75 with 93.
            if (b0.i_2.b.a() >= 1900) {
                okButton.q0(150, (okButton.z() / okButton.L()) * 150);
                if (mode.equals(GameMode.Daily)) {
                    okButton.n0(83, 45);
                } else {
                    okButton.n0(101, 45);
                }
            } else {
                okButton.q0(113, (okButton.z() / okButton.L()) * 113);
                okButton.n0(138, 45);
            }
        } else {

            okButton.q0(75, (okButton.z() / okButton.L()) * 75);
            okButton.n0(93, 45);
        }

        confirmButton.q0(okButton.L(), okButton.z());

        collapsedButton.q0(okButton.L(), okButton.z() * 0.1f);

        confirmButton.h0(0, 0, 0, 0);

        collapsedButton.h0(0, 0, 0, 0);

        arrowLeftButton.q0(okButton.z() * (arrowLeftButton.L() / arrowLeftButton.z()), okButton.z());

        arrowRightButton.q0(okButton.z() * (arrowRightButton.L() / arrowRightButton.z()), okButton.z());

        arrowLeftButton.n0(okButton.M() - arrowLeftButton.L(), okButton.O());

        arrowRightButton.n0(okButton.E(), okButton.O());

        // init results dialog
        resultsDialog.o();

        // Daily results show only the header and the daily rank; the other modes add the today,
        // week and month rows.
        resultsDialog.Z0(placedLabel).h();
        if (!mode.equals(GameMode.Daily)) {
            resultsDialog.w1();
            resultsDialog.Z0(todayLabel).h();
            resultsDialog.w1();

            resultsDialog.Z0(weekLabel).h();
            resultsDialog.w1();

            resultsDialog.Z0(monthLabel).h();
        }
        resultsDialog.w1();

        resultsDialog.Z0(allTimeLabel).h();
        resultsDialog.w1();
        // The arrow buttons appear in this dialog only when isMusicOn() is false.
        if (!game2.isMusicOn()) {
            resultsDialog.B0(arrowLeftButton);
        }
        resultsDialog.B0(okButton);
        resultsDialog.Z0(confirmButton);
        if (!game2.isMusicOn()) {
            resultsDialog.B0(arrowRightButton);
        }
        resultsDialog.w1();

        // With the larger fonts, the last cell gets p() of 0.3 times confirmButton's z().
        if (game2.isMusicOn()) {
            resultsDialog.Y0().p(confirmButton.z() * 0.3f);
        }

        resultsDialog.c1();
        resultsDialog.x1(background);
        resultsDialog.C1(false);
        resultsDialog.t0(true);

        // u0 receives 225 with the larger fonts and 150 otherwise, the same values the quick retry
        // label uses.
        if (game2.isMusicOn()) {
            resultsDialog.u0(225f);
        } else {

            resultsDialog.u0(150f);
        }

        // Same close keys as the quick retry dialog, but closing the results also moves the cursor
        // through focusDefaultOption.
        resultsDialog.m(new h1.g_2() {
            @Override
            public boolean d(h1.f_2 event, int keycode) {
                // 111 is escape, 66 is enter
                if (keycode == 111 || keycode == 66 || keycode == game2.keyBindings.get(InputAction.SLOT1)
                        || keycode == game2.keyBindings.get(InputAction.SLOT2)) {

                    slideOutDialog(resultsDialog);

                    onDialogClosed();

                    focusDefaultOption();
                }
                return super.d(event, keycode);
            }
        });


        //LISTENERS

        confirmButton.m(new h1.g_2() {

            @Override
            public void k(h1.f_2 event, float x, float y, int pointer, int button) {
                super.k(event, x, y, pointer, button);
            }

            @Override
            public boolean i(h1.f_2 event, float x, float y, int pointer, int button) {
                slideOutDialog(resultsDialog);

                onDialogClosed();

                focusDefaultOption();

                return true;
            }
        });
    }

    /**
     * Runs a two-step x.c_2 sequence on the dialog, whose second step targets minus
     * resultsDialog's z(). Its callback is the only place dialogCreation returns to false; it also
     * calls resultsDialog.c0() and installs an m_2 holding the player's right stage and game2.d().
     * Until the callback runs, the stage-only m_2 from showDialog stays installed.
     */
    private void slideOutDialog(final j1.d_2 dialog) {
        ((x.c_2) x.c_2.J().F().G().L(x.d_2
                .R(dialog, 0, 0.8f).O(0))
                .K().G().L(x.d_2.R(dialog, 1, 1f)
                .O(-resultsDialog.z()))
                .K().G().w(new x.f_2() {
            @Override
            public void a(int type, x.a_2<?> source) {
                dialogCreation = false;
                resultsDialog.c0();
                m_2 multiplexer = new m_2();
                multiplexer.a(player.getRightStage());
                multiplexer.a((n_2) game2.d());
                b0.i_2.d.a(multiplexer);

            }
        })).K().z(game2.getUiCamera());

        // Mirrors showDialog, which adds overlayButton to the stage only when isMusicOn() is true.
        if (game2.isMusicOn()) {
            overlayButton.c0();
        }
    }

    private void showDialog(boolean animate, j1.d_2 dialog) {
        // Showing the quick retry dialog records it in game2 and persists ASKQR first, so even a
        // dialog closed at once counts as asked; g() offers the dialog only while
        // isQuickRetryAsked() is false.
        if (dialog.equals(quickRetryDialog)) {
            game2.setQuickRetryAsked(true);
            game2.prefs.h("ASKQR", true);
            game2.prefs.flush();
        }

        // Example: with b0.i_2.b.b() at 1080 and resultsDialog.z() at 300, dialogLeft is 432 - 150
        // = 282; with the larger fonts it is 1080 / 4 = 270.
        float dialogLeft = b0.i_2.b.b() / 2.5f - resultsDialog.z() / 2;

        if (game2.isMusicOn()) {
            dialogLeft = b0.i_2.b.b() / 4f;
        }

        currentDialog = dialog;

        // Set before the animation and the input swap, so showQuickRetryDialog and
        // showResultsIfGameOver refuse a second dialog while this one is open.
        dialogCreation = true;
        // With animate true, a sequence from minus resultsDialog's z() to dialogLeft runs through
        // the UI camera; with false the dialog is attached without it.
        if (animate) {
            x.c_2.J().F().G().K().G()
                    .L(x.d_2.M(dialog, 1).O(-resultsDialog.z()))
                    .L(x.d_2.R(dialog, 1, 1f).O(dialogLeft))
                    .K().z(game2.getUiCamera());
        }

        // The new m_2 holds only stage, leaving out this screen and the health bar that d()
        // installed.
        m_2 multiplexer = new m_2();
        multiplexer.a(stage);
        b0.i_2.d.a(multiplexer);

        dialog.J1(stage);

        if (game2.isMusicOn()) {
            stage.X(overlayButton);
        }
    }

    /**
     * Parses the controller bindings and builds the processor. getLowerBindings() holds 1 for an
     * axis binding, stored as "axis:direction", and 0 for a button binding, stored as a plain
     * button index. Only axis bindings are parsed here; button bindings are parsed on each event.
     * Example: "3:-1" gives axis 3 and direction -1.
     */
    private void registerInputHandlers() {

        if (game2.getLowerBindings().get(InputAction.JUMP) == 1) {
            // Integer.parseInt on both halves needs the exact axis:direction form.
            jumpKeyCode = Integer.parseInt(game2.getControllerBindings().get(InputAction.JUMP).split(":")[0]);
            jumpSwipeDirection = Integer.parseInt(game2.getControllerBindings().get(InputAction.JUMP).split(":")[1]);

        }

        if (game2.getLowerBindings().get(InputAction.SLIDE) == 1) {

            slideKeyCode = Integer.parseInt(game2.getControllerBindings().get(InputAction.SLIDE).split(":")[0]);
            slideSwipeDirection = Integer.parseInt(game2.getControllerBindings().get(InputAction.SLIDE).split(":")[1]);

        }

        if (game2.getLowerBindings().get(InputAction.SLOT1) == 1) {

            slot1KeyCode = Integer.parseInt(game2.getControllerBindings().get(InputAction.SLOT1).split(":")[0]);
            slot1SwipeDirection = Integer.parseInt(game2.getControllerBindings().get(InputAction.SLOT1).split(":")[1]);

        }

        if (game2.getLowerBindings().get(InputAction.SLOT2) == 1) {

            slot2KeyCode = Integer.parseInt(game2.getControllerBindings().get(InputAction.SLOT2).split(":")[0]);
            slot2SwipeDirection = Integer.parseInt(game2.getControllerBindings().get(InputAction.SLOT2).split(":")[1]);

        }

        if (game2.getLowerBindings().get(InputAction.START) == 1) {

            startKeyCode = Integer.parseInt(game2.getControllerBindings().get(InputAction.START).split(":")[0]);
            startSwipeDirection = Integer.parseInt(game2.getControllerBindings().get(InputAction.START).split(":")[1]);

        }

        if (game2.getLowerBindings().get(InputAction.QUICKSTART) == 1) {

            quickstartKeyCode = Integer.parseInt(game2.getControllerBindings().get(InputAction.QUICKSTART).split(":")[0]);
            quickstartSwipeDirection = Integer.parseInt(game2.getControllerBindings().get(InputAction.QUICKSTART).split(":")[1]);

        }

        inputProcessor = new i0.c_2() {
            @Override
            public boolean a(i0.b_2 pad, int buttonIndex) {
                if (stateMachine.state == GameState.INGAME && !player.isComplete()) {
                    if (game2.getLowerBindings().get(InputAction.JUMP) == 0) {
                        if (Integer.parseInt(game2.getControllerBindings().get(InputAction.JUMP)) == buttonIndex) {
                            setButtonPressed(InputAction.JUMP, false);
                        }
                    }

                    if (game2.getLowerBindings().get(InputAction.SLIDE) == 0) {
                        if (Integer.parseInt(game2.getControllerBindings().get(InputAction.SLIDE)) == buttonIndex) {
                            setButtonPressed(InputAction.SLIDE, false);
                        }
                    }

                    if (game2.getLowerBindings().get(InputAction.SLOT1) == 0) {
                        if (Integer.parseInt(game2.getControllerBindings().get(InputAction.SLOT1)) == buttonIndex) {
                            setButtonPressed(InputAction.SLOT1, false);
                        }
                    }

                    if (game2.getLowerBindings().get(InputAction.SLOT2) == 0) {
                        if (Integer.parseInt(game2.getControllerBindings().get(InputAction.SLOT2)) == buttonIndex) {
                            setButtonPressed(InputAction.SLOT2, false);
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean b(i0.b_2 pad, int axisCode, float value) {
                try {

                    if (stateMachine.state == GameState.INGAME && !player.isComplete()) {
                        if (game2.getLowerBindings().get(InputAction.JUMP) == 1) {
                            if (jumpKeyCode == axisCode) {
                                if (jumpSwipeDirection == 1) {
                                    setButtonPressed(InputAction.JUMP, (value >= 0.25f && !player.isDialogDone()));
                                } else if (jumpSwipeDirection == -1) {
                                    setButtonPressed(InputAction.JUMP, (value <= -0.25f && !player.isDialogDone()));
                                }
                            }
                        }

                        if (game2.getLowerBindings().get(InputAction.SLIDE) == 1) {
                            if (slideKeyCode == axisCode) {
                                if (slideSwipeDirection == 1) {
                                    setButtonPressed(InputAction.SLIDE, (value >= 0.25f && !player.isDialogDone()));
                                } else if (slideSwipeDirection == -1) {
                                    setButtonPressed(InputAction.SLIDE, (value <= -0.25f && !player.isDialogDone()));
                                }

                            }
                        }

                        if (game2.getLowerBindings().get(InputAction.SLOT1) == 1) {
                            if (slot1KeyCode == axisCode) {
                                if (slot1SwipeDirection == 1) {
                                    setButtonPressed(InputAction.SLOT1, (value >= 0.25f && !player.isDialogDone()));
                                } else if (slot1SwipeDirection == -1) {
                                    setButtonPressed(InputAction.SLOT1, (value <= -0.25f && !player.isDialogDone()));
                                }
                            }
                        }

                        if (game2.getLowerBindings().get(InputAction.SLOT2) == 1) {
                            if (slot2KeyCode == axisCode) {
                                if (slot2SwipeDirection == 1) {
                                    setButtonPressed(InputAction.SLOT2, (value >= 0.25f && !player.isDialogDone()));
                                } else if (slot2SwipeDirection == -1) {
                                    setButtonPressed(InputAction.SLOT2, (value <= -0.25f && !player.isDialogDone()));
                                }
                            }
                        }
                        // START and QUICKSTART axes only trigger and have no release: they call
                        // g(9999) or g(9998) on every event whose value is past the threshold.
                        if (game2.getLowerBindings().get(InputAction.START) == 1) {
                            if (startKeyCode == axisCode) {
                                if (startSwipeDirection == 1) {
                                    if (value >= 0.25f && !player.isDialogDone()) {
                                        GameScreen.this.g(9999);
                                    }
                                } else if (startSwipeDirection == -1) {
                                    if (value <= -0.25f && !player.isDialogDone()) {
                                        GameScreen.this.g(9999);
                                    }
                                }

                            }
                        }

                        if (game2.getLowerBindings().get(InputAction.QUICKSTART) == 1) {
                            if (quickstartKeyCode == axisCode) {
                                if (quickstartSwipeDirection == 1) {
                                    if (value >= 0.25f && !player.isDialogDone()) {
                                        GameScreen.this.g(9998);
                                    }
                                } else if (quickstartSwipeDirection == -1) {
                                    if (value <= -0.25f && !player.isDialogDone()) {
                                        GameScreen.this.g(9998);
                                    }
                                }

                            }
                        }

                    } else {
                        // After play (pause, game over or complete) and with no dialog open, the
                        // sticks become navigation: mapping.b gives 10030 above 0.25 and 10020
                        // below -0.25, and mapping.a gives 10050 and 10040. Example: a last value
                        // of 0.1 and then 0.4 sends 10030; a following 0.5 sends nothing.
                        if (!dialogCreation && (stateMachine.state == GameState.PAUSE || stateMachine.state == GameState.GAMEOVER || player.isComplete())) {
                            i0.g_2 mapping = game2.getControllerState().a();

                            if (axisCode == mapping.b) {
                                if (0.25f > lastLeftPan && value > 0.25f) {
                                    GameScreen.this.g(10030);
                                } else if (-0.25f < lastLeftPan && value < -0.25f) {
                                    GameScreen.this.g(10020);
                                }

                                lastLeftPan = value;
                            } else if (axisCode == mapping.a) {
                                if (0.25f > lastRightPan && value > 0.25f) {
                                    GameScreen.this.g(10050);
                                } else if (-0.25f < lastRightPan && value < -0.25f) {
                                    GameScreen.this.g(10040);
                                }

                                lastRightPan = value;
                            }
                        }
                    }


                } catch (Exception e) {

                }
                return false;
            }

            @Override
            public boolean e(i0.b_2 pad, int buttonIndex) {

                if (player.isDialogDone()) {
                    controller.advanceDialog();
                } else {

                    if (stateMachine.state == GameState.INGAME && !player.isComplete()) {
                        if (game2.getLowerBindings().get(InputAction.JUMP) == 0) {
                            if (Integer.parseInt(game2.getControllerBindings().get(InputAction.JUMP)) == buttonIndex) {
                                setButtonPressed(InputAction.JUMP, true);
                            }
                        }

                        if (game2.getLowerBindings().get(InputAction.SLIDE) == 0) {
                            if (Integer.parseInt(game2.getControllerBindings().get(InputAction.SLIDE)) == buttonIndex) {
                                setButtonPressed(InputAction.SLIDE, true);
                            }
                        }

                        if (game2.getLowerBindings().get(InputAction.SLOT1) == 0) {
                            if (Integer.parseInt(game2.getControllerBindings().get(InputAction.SLOT1)) == buttonIndex) {
                                setButtonPressed(InputAction.SLOT1, true);
                            }
                        }

                        if (game2.getLowerBindings().get(InputAction.SLOT2) == 0) {
                            if (Integer.parseInt(game2.getControllerBindings().get(InputAction.SLOT2)) == buttonIndex) {
                                setButtonPressed(InputAction.SLOT2, true);
                            }
                        }

                        if (game2.getLowerBindings().get(InputAction.START) == 0) {
                            if (Integer.parseInt(game2.getControllerBindings().get(InputAction.START)) == buttonIndex) {
                                GameScreen.this.g(9999);
                            }
                        }

                        if (game2.getLowerBindings().get(InputAction.QUICKSTART) == 0) {
                            if (Integer.parseInt(game2.getControllerBindings().get(InputAction.QUICKSTART)) == buttonIndex) {
                                GameScreen.this.g(9998);
                            }
                        }

                    } else if (stateMachine.state == GameState.PAUSE || stateMachine.state == GameState.GAMEOVER || player.isComplete()) {

                        // After play, START and QUICKSTART buttons still map to g(9999) and
                        // g(9998).
                        if (game2.getLowerBindings().get(InputAction.START) == 0) {
                            if (Integer.parseInt(game2.getControllerBindings().get(InputAction.START)) == buttonIndex) {
                                GameScreen.this.g(9999);
                            }
                        }

                        if (game2.getLowerBindings().get(InputAction.QUICKSTART) == 0) {
                            if (Integer.parseInt(game2.getControllerBindings().get(InputAction.QUICKSTART)) == buttonIndex) {
                                GameScreen.this.g(9998);
                            }
                        }

                        // While a dialog is open, mapping.c, mapping.d or a slot button closes
                        // currentDialog instead of confirming; otherwise mapping.c sends 10000 and
                        // mapping.d sends 10001.
                        if ((buttonIndex == game2.getControllerState().a().c || buttonIndex == game2.getControllerState().a().d || (
                                game2.getLowerBindings().get(InputAction.SLOT1) == 0 && Integer.parseInt(game2.getControllerBindings().get(InputAction.SLOT1)) == buttonIndex) || (
                                game2
                                        .getLowerBindings().get(InputAction.SLOT2) == 0 && Integer.parseInt(game2.getControllerBindings().get(InputAction.SLOT2)) == buttonIndex
                                )) && dialogCreation
                        ) {
                            slideOutDialog(currentDialog);

                            onDialogClosed();
                        } else if (buttonIndex == game2.getControllerState().a().c) {

                            GameScreen.this.g(10000);

                        } else if (buttonIndex == game2.getControllerState().a().d) {

                            GameScreen.this.g(10001);
                        }

                        // Buttons mapping.k, l, m and n send 10020, 10030, 10040 and 10050, the
                        // same codes the sticks produce, so g() handles stick and button
                        // navigation alike.
                        i0.g_2 mapping = game2.getControllerState().a();

                        if (buttonIndex == mapping.k) {
                            GameScreen.this.g(10020);
                        } else if (buttonIndex == mapping.l) {
                            GameScreen.this.g(10030);
                        } else if (buttonIndex == mapping.m) {
                            GameScreen.this.g(10040);
                        } else if (buttonIndex == mapping.n) {
                            GameScreen.this.g(10050);
                        } else {
                            return false;
                        }
                    }
                }

                return false;
            }
        };

        // Handed to i0.h_2.a only with a controller state present; a() and the rebind path in
        // e(delta) pass the same object to i0.h_2.e.
        if (game2.getControllerState() != null) {
            //if a controller is connected, then initialise the controller classes
            i0.h_2.a(inputProcessor);
        }
    }


    /**
     * If the game has finished, display the results  dialog
     */
    private void showResultsIfGameOver() {
        // An open dialog blocks the results, so rankings that arrive while the quick retry dialog
        // is up do not replace it.
        if (dialogCreation) {
            return;
        }

        if (stateMachine.state.equals(GameState.GAMEOVER)) {
            showDialog(true, resultsDialog);
        }
    }

    /**
     * Sends the exit event to the HUD button bound to the key, paired with the enter event that
     * g() sends for the same key. Disabled or missing slot buttons receive nothing, and the method
     * returns true in every case.
     */
    @Override
    public boolean D(int keycode) {


        inputEvent.K(h1.f_2.a_2.exit);

        if (keycode == jumpKey) {
            if (buttonPanel.getJumpButton().K() == h1.i_2.enabled) {
                buttonPanel.getJumpButton()
                        .w(inputEvent);
            } else {
                return true;
            }
        } else if (keycode == slideKey) {

            if (buttonPanel.getSlideButton().K() == h1.i_2.enabled) {
                buttonPanel.getSlideButton()
                        .w(inputEvent);
            } else {
                return true;
            }
        } else if (keycode == slot1Key) {

            if (buttonPanel.primarySlot != null && buttonPanel.primarySlot.K() == h1.i_2.enabled) {
                buttonPanel.primarySlot.w(inputEvent);
            } else {
                return true;
            }
        } else if (keycode == slot2Key) {

            if (buttonPanel.secondarySlot != null && buttonPanel.secondarySlot.K() == h1.i_2.enabled) {
                buttonPanel.secondarySlot.w(inputEvent);
            } else {
                return true;
            }
        }

        return true;
    }


    @Override
    public boolean F(char character) {
        return false;
    }

    @Override
    public boolean L(float amountX, float amountY) {
        return false;
    }

    /**
     * Updates the ranking labels with the given values and shows the results dialog if the game is over. Rankings
     * longer than two characters, other than "100", are shown as "Unranked"
     *
     * @param today   the ranking in today's leader board
     * @param week    the ranking in this week's leader board
     * @param month   the ranking in this month's leader board
     * @param allTime the ranking in the all time (or daily) leader board
     */
    public void updateRankings(String today, String week, String month, String allTime) {
        // Example: ("7", "100", "101", "-1") shows 7, 100, Unranked and -1; "-1" has length 2, so
        // it is kept.
        todayRank = today;
        weekRank = week;
        monthRank = month;
        allTimeRank = allTime;

        if (todayRank.length() > 2 && !todayRank.equals("100")) {
            todayRank = "Unranked";
        }

        if (weekRank.length() > 2 && !weekRank.equals("100")) {
            weekRank = "Unranked";
        }

        if (monthRank.length() > 2 && !monthRank.equals("100")) {
            monthRank = "Unranked";
        }

        if (allTimeRank.length() > 2 && !allTimeRank.equals("100")) {
            allTimeRank = "Unranked";
        }


        // Labels are rewritten from the normalized strings, with the same Daily wording choice as
        // buildResultsDialog.
        todayLabel.L0("Today: " + todayRank + ".");

        weekLabel.L0("This Week: " + weekRank + ".");

        monthLabel.L0("This Month: " + monthRank + ".");

        if (mode.equals(GameMode.Daily)) {
            allTimeLabel.L0("This Daily: " + allTimeRank + ".");
        } else {
            allTimeLabel.L0("All Time: " + allTimeRank + ".");
        }

        // Rankings may arrive after game over; the results dialog then opens here unless one is
        // already open.
        showResultsIfGameOver();
    }


    @Override
    public boolean Q(int screenX, int screenY, int pointer) {
        return false;
    }

    /**
     * @return the left arrow button
     */
    public j1.e_2 getArrowLeftButton() {
        return arrowLeftButton;
    }

    /**
     * @return the right arrow button
     */
    public j1.e_2 getArrowRightButton() {
        return arrowRightButton;
    }

    /**
     * @return the {@link SkillBarHud} instantiated when creating this GameScreen object
     */
    public SkillBarHud getButtonPanel() {
        return buttonPanel;
    }

    /**
     * @return the number of revives left in this GameScreen
     */
    public int getReviveLimit() {
        // Same count that g() compares with 0; setReviveLimit replaces it.
        return revives;
    }

    /**
     * @return the object used for parsing controller/joypad events
     */
    public i0.d_2 getInputProcessor() {
        return inputProcessor;
    }

    /**
     * @return the player object instantiated when creating this GameScreen object
     */
    public GameUi getPlayer() {
        return player;
    }

    /**
     * This is a general purpose method to allow highlighting a button's animation by passing the action of the button
     * to highlight, and a boolean state to determine whether to animate the button or return it to normal state
     *
     * @param button       the input action of the button
     * @param buttonHeld   a boolean state to determine whether to animate the button or return it to normal state
     */
    protected void setButtonPressed(InputAction button, boolean buttonHeld) {
        // A press while isDialogDone() advances the dialog and changes no hint; releases fall
        // through, so a held hint can still be cleared.
        if (player.isDialogDone() && buttonHeld) {
            controller.advanceDialog();
        } else {

            // A JUMP press sends enter once per hold, only if the jump button is enabled and the
            // controller is not finishing. A release sends exit only when a press was recorded, so
            // a release without a press is ignored.
            if (button.equals(InputAction.JUMP) && buttonHeld && !controller.finishing
                    && buttonPanel.getJumpButton().K() == h1.i_2.enabled) {
                if (!jumpHintActive) {
                    inputEvent.K(h1.f_2.a_2.enter);
                    buttonPanel.getJumpButton().w(inputEvent);
                    jumpHintActive = true;
                }
            } else if (jumpHintActive && button.equals(InputAction.JUMP) && !buttonHeld) {
                inputEvent.K(h1.f_2.a_2.exit);
                buttonPanel.getJumpButton().w(inputEvent);
                jumpHintActive = false;
            }

            if (button.equals(InputAction.SLIDE) && buttonHeld && !controller.finishing
                    && buttonPanel.getSlideButton().K() == h1.i_2.enabled) {
                if (!slideHintActive) {
                    inputEvent.K(h1.f_2.a_2.enter);
                    buttonPanel.getSlideButton().w(inputEvent);
                    slideHintActive = true;
                }
            } else if (slideHintActive && button.equals(InputAction.SLIDE) && !buttonHeld) {
                inputEvent.K(h1.f_2.a_2.exit);
                buttonPanel.getSlideButton().w(inputEvent);
                slideHintActive = false;
            }

            // Slot presses also need the slot to exist and, in Tutorial mode,
            // controller.getPlayer().b().b above 650; e.g. 651 passes and 650 does not. The enter
            // type is set even when these checks fail, but nothing is dispatched then.
            if (!slot1HintActive && button.equals(InputAction.SLOT1)) {
                if (buttonHeld) {
                    inputEvent.K(h1.f_2.a_2.enter);
                    if (buttonPanel.primarySlot != null && buttonPanel.primarySlot.K() == h1.i_2.enabled && !controller.finishing && (!mode
                            .equals(GameMode.Tutorial) || controller.getPlayer()
                            .b().b > 650)) {
                        buttonPanel.primarySlot.w(inputEvent);
                        slot1HintActive = true;
                    }
                }
            } else if (slot1HintActive && button.equals(InputAction.SLOT1)) {
                // slot1HintActive only became true after primarySlot passed its null check, so the
                // release dispatch uses it directly.
                if (!buttonHeld) {
                    inputEvent.K(h1.f_2.a_2.exit);
                    buttonPanel.primarySlot.w(inputEvent);
                    slot1HintActive = false;
                }
            }

            if (!slot2HintActive && button.equals(InputAction.SLOT2)) {
                if (buttonHeld) {
                    inputEvent.K(h1.f_2.a_2.enter);
                    if (buttonPanel.secondarySlot != null && buttonPanel.secondarySlot.K() == h1.i_2.enabled
                            && !controller.finishing && (!mode.equals(GameMode.Tutorial) || controller.getPlayer()
                            .b().b > 650)) {
                        buttonPanel.secondarySlot.w(inputEvent);
                        slot2HintActive = true;
                    }
                }
            } else if (slot2HintActive && button.equals(InputAction.SLOT2)) {
                if (!buttonHeld) {
                    inputEvent.K(h1.f_2.a_2.exit);
                    buttonPanel.secondarySlot.w(inputEvent);
                    slot2HintActive = false;
                }
            }
        }

    }

    /**
     * @return the boolean value indicating whether the player has already continued a game once
     */
    public boolean isContinueUsed() {
        return reviveUsed;
    }


    @Override
    public void a() {

        // Teardown order: the controller processor goes to i0.h_2.e before the objects it reads
        // are disposed, then the controller, UI, state machine, world and skill bar are disposed
        // and nulled. Nulling player makes any later g() call return at its first check.
        if (game2.getControllerState() != null) {
            i0.h_2.e(inputProcessor);
        }

        controller.dispose();
        player.dispose();

        stateMachine.dispose();
        world.a();
        buttonPanel.dispose();

        stateMachine = null;
        player = null;
        buttonPanel = null;
        controller = null;

        game2.getHudCamera().b();
        game2.getUiCamera().b();

        super.a();

        System.gc();
    }

    /**
     * @return the paused state reported by the game world
     */
    public boolean isGameActive() {

        // Tutorial handling in g() uses this same isPaused() value to choose resume over a
        // rebuild.
        return controller.isPaused();
    }

    @Override
    public void b() {
        // Marks the screen paused, which keeps e(delta) from starting the music; during active
        // play it also calls controller.retryLevel(), the same call that escape makes in g().
        paused = true;

        if (stateMachine.getState().equals(GameState.INGAME) && !player.isComplete()) {

            controller.retryLevel();

        }

        // Ability timers are updated in every state, not only during play; c() calls restoreTimers
        // on the way back.
        controller.updateAbilityTimers();
    }

    /**
     * @return whether the slowMotionActive flag is set to true or false
     */
    public boolean isSlowMotionActive() {
        return slowMo;
    }

    @Override
    public void c() {
        // When exitFlag has been set through setExitFlag, this call switches to the main menu
        // after the timers are restored.
        paused = false;


        controller.restoreTimers();

        if (exitFlag) {

            game2.e(new MainMenuScreen2(game2, false, MenuState.Main));

        }
    }


    @Override
    public void d() {
        // Plays the end sound unless soundMuted, then installs an m_2 holding the health bar and
        // this screen; restoreInputProcessor reuses the same m_2 later.
        if (!game2.soundMuted) {
            game2.getLevelMusic().stop();
            game2.getEndSound().z(game2.soundVolume);
        }

        screenMessage = new m_2();
        screenMessage.a(player.getHealthBar());
        screenMessage.a(this);
        b0.i_2.d.a(screenMessage);

        b0.i_2.d.b(3, true);
    }

    @Override
    public void e(float delta) {

        // On each call it updates the stage textures and the UI camera, applies a pending rebind
        // and starts the music when ready, then clears and draws. The world advances only after
        // warm-up and outside slow motion, and game2.update() runs on every call.
        game2.stageTextures.o0();

        game2.getUiCamera().d(delta);

        // The old processor must go to i0.h_2.e before registerInputHandlers replaces the field,
        // since the old object cannot be reached afterwards.
        if (keyRebind) {
            keyRebind = false;
            if (inputProcessor != null) {
                i0.h_2.e(inputProcessor);
            }
            registerInputHandlers();

        }

        // Checked on every call, so the game music starts again on a later call whenever
        // getGameMusic().I() turns false while the other conditions hold; setMusicStarted records
        // the start.
        if (game2.stageTextures.Z() >= 1f) {
            if ((stateMachine.state == GameState.INGAME || stateMachine.state == GameState.PAUSE || stateMachine.state == GameState.GAMEOVER) && !paused
                    && !game2.getStartMusic().I() && !game2.getMenuMusic().I()) {
                if (!game2.musicMuted && !game2.getGameMusic().I()) {
                    game2.playMusic(game2.getGameMusic());

                    game2.setMusicStarted(true);

                }
            }
        }

        if (firstFrame) {
            firstFrame = false;
        }
        if (!firstFrame) {
            b0.i_2.g.j(0.15294118f, 0.15294118f, 0.1882353f, 1);
            // 16384 is the color buffer bit
            b0.i_2.g.l0(16384);

            // Example: a first delta of 0.5 does not count, and ten later deltas of 0.016 bring
            // the count to 10.
            if (delta < 0.2 && warmupFrames < 10) {
                warmupFrames++;
            }

            if (warmupFrames == 10) {
                if (slowMo && stateMachine.getState().equals(GameState.INGAME)) {
                    slowMoTimer += delta;
                    // Example: with the default 1.8 target and deltas of 0.016, slowMo clears
                    // around the 113th counted INGAME call. slowMoTimer is not reset here, so a
                    // new period ends on its first counted call unless setSlowMotionTimer lowers
                    // it first.
                    if (slowMoTimer >= slowMoTargetTime) {
                        slowMo = false;
                    }
                }

                if (!slowMo) {
                    // While the health bar's j0().c is 0 during play, the skill bar is refreshed
                    // on every call.
                    if (player.getHealthBar().j0().c == 0) {
                        if (stateMachine.state.equals(GameState.INGAME)) {
                            buttonPanel.refresh();
                        }
                    }

                    // The step is capped at 0.02: a delta of 0.016 steps 0.016, but a delta of
                    // 0.05 steps only 0.02, so slow calls slow the game down instead of making
                    // larger jumps. The HUD camera moves by the same amount, and only in INGAME
                    // and GAMEOVER.
                    if (delta < 0.02f) {
                        controller.step(delta);
                        if (stateMachine.getState().equals(GameState.INGAME) || stateMachine.getState().equals(GameState.GAMEOVER)) {

                            game2.getHudCamera()
                                    .d(delta);
                        }
                    } else {
                        controller.step(0.02f);
                        if (stateMachine.getState().equals(GameState.INGAME) || stateMachine.getState().equals(GameState.GAMEOVER)) {
                            game2.getHudCamera().d(0.02f);
                        }
                    }

                    if (finishPending) {
                        if (game2.isAutoStart()) {
                            finishPending = false;
                            player.cancelFinish();
                            finishing = false;
                        } else if (controller.getPlayer().b().b >= 1000 && stateMachine.state == GameState.INGAME) {

                            finishing = true;
                            b();
                            player.showFinish();
                        }
                    }
                }

            }

            // player.update() and drawing run on every call, during warm-up and slow motion too,
            // so the screen keeps drawing while the world stands still.
            player.update();
            super.drawStage();

            if (dialogCreation) {
                stage.V();
                stage.f0();
            }

        }

        game2.update();

        // setShowFps turns on controller.drawDebug(), which runs after everything else.
        if (showFps) {
            controller.drawDebug();
        }

    }

    /**
     * Only sets a flag: the controller processor is rebuilt on the next e(delta), so changed
     * controller bindings take effect there, while the final key code fields are not read again.
     */
    public void requestKeyRebind() {
        keyRebind = true;
    }

    @Override
    public void f(int width, int height) {

        // Example: calls with 1920x1080 and then 1280x720 lay out only for 1920x1080; all later
        // sizes are ignored.
        if (resizeFlag == 0) {
            player.layout(width, height);

            resizeFlag++;
        }

    }

    public void resetButtonHints() {

        // Sends exit to all four HUD buttons and clears every hint flag, so the next controller
        // press goes out as a fresh enter.
        inputEvent.K(h1.f_2.a_2.exit);
        buttonPanel.getJumpButton().w(inputEvent);
        buttonPanel.getSlideButton().w(inputEvent);
        buttonPanel.primarySlot.w(inputEvent);
        buttonPanel.secondarySlot.w(inputEvent);

        jumpHintActive = false;
        slideHintActive = false;
        slot1HintActive = false;
        slot2HintActive = false;

    }

    @Override
    public boolean g(int keyCode) {

        // The type is set to enter before any branch, so every button dispatched from g() gets
        // enter; D sends exit.
        inputEvent.K(h1.f_2.a_2.enter);

        // a() nulls player, so calls after disposal stop here.
        if (player == null) {
            return true;
        }

        // While isDialogDone() is true, any code only advances the dialog; no focus or restart
        // handling runs.
        if (player.isDialogDone()) {
            controller.advanceDialog();
        } else {

            // started becomes true only at the end of the constructor, and a() nulls these fields,
            // so input before setup ends or after disposal is skipped.
            if (started && stateMachine != null && player != null && buttonPanel != null) {
                if (!stateMachine.state.equals(GameState.INGAME)) {


                    if (stateMachine.state.equals(GameState.PAUSE)) {
                        // In the pause menu, startKey, slot1Key or 10000 activate the focused
                        // button, while the controller's 9999 reaches the last branch and resumes
                        // play directly.
                        if (keyCode == startKey || keyCode == slot1Key || keyCode == 10000) {

                            if (player.getFocusedButton().equals(player.getRetryButton())) {


                                // On retry, Tutorial resumes a paused controller and otherwise
                                // rebuilds and starts the level, Training always rebuilds, Daily
                                // leaves for mode select, and the other modes call restartGame.
                                if (mode.equals(GameMode.Tutorial)) {
                                    if (!controller.isPaused()) {
                                        stateMachine.rebuildLevel();
                                        controller.startLevel();
                                    } else {
                                        controller.resume();

                                    }
                                } else if (mode.equals(GameMode.Training)) {
                                    stateMachine.rebuildLevel();
                                    controller.startLevel();
                                } else if (mode.equals(GameMode.Daily)) {
                                    game2.e(new MainMenuScreen2(game2, false, MenuState.ModeSelect));
                                } else {
                                    controller.restartGame();
                                }

                            } else if (player.getFocusedButton() == player.getLeftButton()) {
                                if (mode.equals(GameMode.Challenge)) {

                                    game2.e(new MainMenuScreen2(game2, false, MenuState.Challenge));
                                } else if (mode.equals(GameMode.Training)) {
                                    game2.e(new MainMenuScreen2(game2, false, MenuState.Training));
                                } else {
                                    game2.e(new MainMenuScreen2(game2, false, MenuState.ModeSelect));
                                }
                            } else if (player.getFocusedButton().equals(player.getPauseButton()) || player.getFocusedButton().equals(player.getMenuButton())) {
                                controller.resume();
                            } else if (player.getFocusedButton().equals(player.getScoreBoard())) {


                                game2.getLeaderboard().e();
                            }
                        } else if (keyCode == 21 || keyCode == jumpKey || keyCode == 10040) {
                            // Moving left: retry goes to the pause button, or to the score board
                            // while finishing, and pause, menu or score board go to the left
                            // button; the left button keeps focus.
                            if (player.getFocusedButton().equals(player.getRetryButton())) {
                                if (!finishing) {
                                    player.setFocusActor(player.getPauseButton());
                                } else {
                                    player.setFocusActor(player.getScoreBoard());
                                }
                            } else if (!player.getFocusedButton().equals(player.getLeftButton())
                                    && (player.getFocusedButton().equals(player.getPauseButton())
                                    || player.getFocusedButton().equals(player.getMenuButton()) || player.getFocusedButton().equals(player.getScoreBoard()))) {
                                player.setFocusActor(player.getLeftButton());
                            }
                        } else if (keyCode == 22 || keyCode == slideKey || keyCode == 10050) {
                            // Moving right reverses that: the left button goes to pause or score
                            // board, those go to retry, and retry keeps focus.
                            if (!player.getFocusedButton().equals(player.getRetryButton())) {
                                if (player.getFocusedButton().equals(player.getLeftButton())) {
                                    if (!finishing) {
                                        player.setFocusActor(player.getPauseButton());
                                    } else {
                                        player.setFocusActor(player.getScoreBoard());
                                    }
                                } else if (player.getFocusedButton().equals(player.getPauseButton())
                                        || player.getFocusedButton().equals(player.getMenuButton())
                                        || player.getFocusedButton().equals(player.getScoreBoard())) {
                                    player.setFocusActor(player.getRetryButton());
                                }
                            }
                        } else if (keyCode == 111 || keyCode == 9999 || keyCode == 4) {
                            // 111 is escape, 4 is back
                            controller.resume();
                        }
                    } else if (stateMachine.state.equals(GameState.GAMEOVER)) {
                        // After game over, focus handling waits until getElapsedTime() exceeds 1;
                        // before that only startKey or 9999 act, through the quick path in the
                        // else branch below.
                        if (player.getElapsedTime() > 1) {
                            if (keyCode == slot1Key || keyCode == 10000
                                    || keyCode == startKey || keyCode == 9999) {

                                // On next training, Tutorial resumes or rebuilds, Training
                                // rebuilds and Daily leaves for mode select. The other modes
                                // restart directly once quick retry has been asked, or show the
                                // question first.
                                if (player.getFocusedButton().equals(player.getNextTrainingButton())) {
                                    if (mode.equals(GameMode.Tutorial)) {
                                        if (controller.isPaused()) {
                                            controller.resume();
                                        } else {
                                            stateMachine.rebuildLevel();
                                            controller.startLevel();
                                        }
                                    }
                                    else if (mode.equals(GameMode.Training)) {
                                        stateMachine.rebuildLevel();
                                        controller.startLevel();

                                    } else if (mode.equals(GameMode.Daily)) {
                                        game2.e(new MainMenuScreen2(game2,
                                                false,
                                                MenuState.ModeSelect));
                                    } else {
                                        if (game2.isQuickRetryAsked()) {
                                            controller.restartGame();
                                        } else {
                                            showQuickRetryDialog();
                                        }

                                    }
                                } else if (player.getFocusedButton().equals(player.getPlayerActor())) {
                                    // Focus on the player actor revives.
                                    controller.revive();
                                } else if (player.getFocusedButton().equals(player.getContinueButton())) {
                                    // A continue is requested only when isAutoStart() is true and
                                    // none has been used; requestContinue itself also refuses a
                                    // second request.
                                    if (game2.isAutoStart() && !reviveUsed) {
                                        requestContinue();
                                    }
                                } else if (player.getFocusedButton().equals(player.getExitButton())) {
                                    if (mode.equals(GameMode.Challenge)) {
                                        game2.e(new MainMenuScreen2(game2, false, MenuState.Challenge));
                                    } else if (mode.equals(GameMode.Training)) {
                                        game2.e(new MainMenuScreen2(game2, false, MenuState.Training));
                                    } else if (mode.equals(GameMode.Tutorial)) {
                                        // Example: the first confirm sets exitFlag2 and stays on
                                        // the screen, and the second leaves for mode select;
                                        // exitFlag2 is not cleared here.
                                        if (!exitFlag2) {
                                            exitFlag2 = true;
                                        } else {
                                            game2.e(new MainMenuScreen2(game2, false, MenuState.ModeSelect));
                                        }

                                    } else {
                                        game2.e(new MainMenuScreen2(game2, false, MenuState.ModeSelect));
                                    }

                                }
                            } else if (keyCode == jumpKey || keyCode == 19 || keyCode == 10020) {
                                // The upward focus order is exit, next training, player actor,
                                // continue. Reaching the player actor needs Normal mode and
                                // revives above 0; reaching continue needs continueEnabled, no
                                // used continue and a mode other than Tutorial, Training or
                                // Challenge.
                                if (player.getFocusedButton().equals(player.getPlayerActor())) {
                                    if (game2.continueEnabled && !reviveUsed && !mode.equals(GameMode.Tutorial) && !mode
                                            .equals(GameMode.Training) && !mode.equals(GameMode.Challenge)) {
                                        player.setFocusActor(player.getContinueButton());
                                    }
                                } else if (player.getFocusedButton().equals(player.getNextTrainingButton())) {
                                    if (mode.equals(GameMode.Normal) && revives > 0) {
                                        player.setFocusActor(player.getPlayerActor());
                                    }
                                } else if (player.getFocusedButton().equals(player.getExitButton())) {
                                    // In Daily mode, up from exit skips next training and goes to
                                    // continue when that is allowed.
                                    if (!mode.equals(GameMode.Daily)) {
                                        player.setFocusActor(player.getNextTrainingButton());
                                    } else if (game2.continueEnabled && !reviveUsed && !mode.equals(GameMode.Tutorial) && !mode
                                            .equals(GameMode.Training) && !mode.equals(GameMode.Challenge)) {
                                        player.setFocusActor(player.getContinueButton());
                                    }

                                }
                            } else if (keyCode == slideKey || keyCode == 20 || keyCode == 10030) {
                                // Down reverses the order. From continue, Daily goes to exit, a
                                // mode other than Normal or one with no revives left goes to next
                                // training, and Normal with revives left goes to the player actor.
                                if (player.getFocusedButton().equals(player.getNextTrainingButton())) {
                                    player.setFocusActor(player.getExitButton());
                                } else if (player.getFocusedButton().equals(player.getPlayerActor())) {

                                    player.setFocusActor(player.getNextTrainingButton());
                                } else if (player.getFocusedButton().equals(player.getContinueButton())) {
                                    if (mode.equals(GameMode.Daily)) {
                                        player.setFocusActor(player.getExitButton());
                                    } else if (!mode.equals(GameMode.Normal) || revives <= 0) {
                                        player.setFocusActor(player.getNextTrainingButton());
                                    } else {
                                        player.setFocusActor(player.getPlayerActor());
                                    }


                                }
                            }
                        } else if (keyCode == startKey || keyCode == 9999) {
                            // Quick path for the first second after game over: the mode handling
                            // matches next training, except that Normal mode with revives left
                            // revives instead of restarting once quick retry has been asked.
                            if (mode.equals(GameMode.Tutorial)) {
                                if (controller.isPaused()) {
                                    controller.resume();
                                } else {
                                    stateMachine.rebuildLevel();
                                    controller.startLevel();
                                }
                            } else if (mode.equals(GameMode.Training)) {
                                stateMachine.rebuildLevel();
                                controller.startLevel();
                            } else if (!mode.equals(GameMode.Daily)) {
                                if (game2.isQuickRetryAsked()) {
                                    if (!mode.equals(GameMode.Normal) || revives <= 0) {
                                        controller.restartGame();
                                    } else {
                                        controller.revive();
                                    }
                                } else {
                                    showQuickRetryDialog();
                                }
                            } else {
                                game2.e(new MainMenuScreen2(game2, false, MenuState.ModeSelect));
                            }
                        }
                    }
                } else if (!player.isComplete()) {
                    // During play, HUD buttons get the enter event for their keys under the same
                    // enabled, finishing and Tutorial b().b > 650 rules as setButtonPressed.
                    if (keyCode == jumpKey) {
                        if (buttonPanel.getJumpButton().K() == h1.i_2.enabled && !controller.finishing) {
                            buttonPanel.getJumpButton()
                                    .w(inputEvent);
                        }
                    } else if (keyCode == slideKey) {
                        if (buttonPanel.getSlideButton().K() == h1.i_2.enabled && !controller.finishing) {
                            buttonPanel.getSlideButton()
                                    .w(inputEvent);
                        }
                    } else if (keyCode == slot1Key) {
                        if (buttonPanel.primarySlot != null && buttonPanel.primarySlot.K() == h1.i_2.enabled && !controller.finishing && (!mode
                                .equals(GameMode.Tutorial) || controller.getPlayer()
                                .b().b > 650)) {
                            buttonPanel.primarySlot.w(inputEvent);
                        }
                    } else if (keyCode == slot2Key) {
                        if (buttonPanel.secondarySlot != null && buttonPanel.secondarySlot.K() == h1.i_2.enabled
                                && !controller.finishing && (!mode.equals(GameMode.Tutorial) || controller.getPlayer()
                                .b().b > 650)) {
                            buttonPanel.secondarySlot.w(inputEvent);
                        }
                    } else if (keyCode == startKey || keyCode == 9999) {
                        // In this branch the state is INGAME, so startKey or 9999 calls
                        // controller.retryLevel(), as escape and back do below.
                        if (stateMachine.getState().equals(GameState.INGAME) || stateMachine.getState()
                                .equals(GameState.PAUSE)) {
                            controller.retryLevel();
                        } else if (stateMachine.getState().equals(
                                GameState.GAMEOVER)) {
                            if (player.getElapsedTime() > 0.2f) {
                                controller.restartGame();
                            }
                        }
                    }

                    // 111 is escape, 4 is back
                    if (keyCode == 111 || keyCode == 4) {
                        controller.retryLevel();
                    }

                } else if (player.getElapsedTime() > 1) {
                    // 66 is enter
                    if (keyCode == slot1Key || keyCode == 66 || keyCode == 10000
                            || keyCode == 9999) {
                        // On a completed level, after more than a second, confirm acts on the
                        // exit, next training or complete button.
                        if (player.getFocusedButton().equals(player.getExitButton())) {
                            if (mode.equals(GameMode.Challenge)) {
                                game2.e(new MainMenuScreen2(game2, false, MenuState.Challenge));
                            } else if (mode.equals(GameMode.Training)) {
                                game2.e(new MainMenuScreen2(game2, false, MenuState.Training));
                            } else {
                                game2.e(new MainMenuScreen2(game2, false, MenuState.ModeSelect));
                            }

                        } else if (player.getFocusedButton().equals(player.getNextTrainingButton())) {
                            // Next training starts the following training in Training mode and
                            // restarts the run in any other mode.
                            if (mode.equals(GameMode.Training)) {
                                controller.startNextTraining();
                            } else {
                                controller.restartGame();
                            }

                        } else if (player.getFocusedButton().equals(player.getCompleteButton())) {
                            controller.advanceTutorial();
                        }
                    } else if (keyCode == jumpKey || keyCode == 19 || keyCode == 10020) {
                        if (mode.equals(GameMode.Tutorial)) {
                            if (player.getFocusedButton().equals(player.getExitButton())) {
                                player.setFocusActor(player.getCompleteButton());
                            }
                        } else {
                            if (player.getFocusedButton().equals(player.getExitButton())) {
                                // Outside Tutorial, up from exit moves to next training, except in
                                // Training mode when the first character of getSearchText() parses
                                // to 4; e.g. text starting with "4" keeps focus on exit, while "2"
                                // moves it.
                                if (!mode.equals(GameMode.Training) || Integer
                                        .parseInt(game2.getSearchText().substring(0, 1)) != 4) {
                                    player.setFocusActor(player.getNextTrainingButton());
                                }
                            }
                        }


                    } else if (keyCode == slideKey || keyCode == 20 || keyCode == 10030) {
                        if (mode.equals(GameMode.Tutorial)) {
                            if (player.getFocusedButton().equals(player.getCompleteButton())) {
                                player.setFocusActor(player.getExitButton());
                            }

                        } else {

                            if (player.getFocusedButton().equals(player.getNextTrainingButton())) {
                                player.setFocusActor(player.getExitButton());
                            }
                        }
                    }
                }

                // Quickstart is checked after every state branch, so it also acts during pause,
                // game over and completion: Tutorial and Training rebuild or resume unless the
                // level is complete, and every other mode calls quickRestart.
                if (keyCode == quickstartKey || keyCode == 9998) {
                    if (mode.equals(GameMode.Tutorial) || mode.equals(GameMode.Training)) {
                        if (!player.isComplete()) {
                            if (mode.equals(GameMode.Tutorial) && controller.isPaused()) {
                                controller.resume();
                            } else {
                                stateMachine.rebuildLevel();
                                controller.startLevel();

                            }
                        }

                    } else {
                        controller.quickRestart();
                    }
                }
            }

        }

        // Returns true in every case, including when player is null.
        return true;
    }

    public void restoreInputProcessor() {

        // Reinstalls the m_2 built in d(); before d() has run, this passes null.
        b0.i_2.d.a(screenMessage);
    }

    @Override
    public void h() {

        // Clears what was passed to b0.i_2.d.a, then runs the full teardown in a().
        b0.i_2.d.a(null);

        a();

    }

    /**
     * @param showFps whether the game world should draw its debug output each frame
     */
    public void setShowFps(boolean showFps) {
        this.showFps = showFps;
    }

    /**
     * @param reviveUsed the boolean value indicating if the player has already continued the game once during a run
     */
    public void setContinueUsed(boolean reviveUsed) {
        this.reviveUsed = reviveUsed;

    }

    /**
     * g() revives only while this count is above 0 in Normal mode; 0 or less turns the revive
     * paths into restarts.
     */
    public void setReviveLimit(int revives) {
        this.revives = revives;

    }

    /**
     * Places the cursor on the default option once a dialog has been closed
     */
    protected void focusDefaultOption() {
        // Normal mode, the only mode whose navigation reaches the player actor, places the cursor
        // there; the other modes start on exit.
        if (mode.equals(GameMode.Normal)) {
            player.placeCursor(player.getPlayerActor());
        } else {
            player.placeCursor(player.getExitButton());
        }
    }

    /**
     * Sets whether resuming this screen should return to the main menu
     * @param exitFlag the boolean state of exitFlag
     */
    public void setExitFlag(boolean exitFlag) {
        this.exitFlag = exitFlag;
    }

    /**
     * Can be used to start and stop slow motion on demand
     * @param slowMo on/off flag for slow motion
     */
    public void setSlowMotionActive(boolean slowMo) {
        // Setting true stops world stepping in e(delta) until the timer reaches slowMoTargetTime
        // or this is called with false.
        this.slowMo = slowMo;
    }

    @Override
    public boolean n(int x, int y, int pointer, int button) {
        return false;
    }

    /**
     * Sets the total time period for which slow motion should run
     * @param slowMoTargetTime the new time period of slow motion
     */
    public void setSlowMotionDuration(float slowMoTargetTime) {
        this.slowMoTargetTime = slowMoTargetTime;
    }

    /**
     * Sets the time for which slow motion has already been running
     * @param slowMoTimer the elapsed slow motion time
     */
    public void setSlowMotionTimer(float slowMoTimer) {
        // e(delta) never resets the timer, so a new period counts on from whatever value is set
        // here.
        this.slowMoTimer = slowMoTimer;
    }

    public void showQuickRetryDialog() {
        // Refused while any dialog is open; showDialog then marks quick retry as asked.
        if (!dialogCreation) {
            showDialog(true, quickRetryDialog);
        }
    }

    @Override
    public boolean r(int screenX, int screenY) {
        return false;
    }

    /**
     * Requests a continue for the current run, at most once per screen session, and greys out the continue button
     */
    public void requestContinue() {
        if (game2.isAutoStart() && !reviveUsed && !rewardRequested) {
            // The continue button gets 0.5, 0.5, 0.5, 1 through h0 before the request. Example: a
            // player value i().b of 123.9 is sent as 123, because the cast truncates.
            player.getContinueButton().h0(0.5f, 0.5f, 0.5f, 1f);

            rewardRequested = true;

            game2.scoreService.requestContinue(game2.userName, (int) controller.getPlayer().i().b, game2, mode);
        }
    }

    /**
     * Submits the run time once
     */
    public void submitTime() {
        if (!timeSubmitted) {
            timeSubmitted = true;
            // Example: a getTime() of 12.3456 gives 12345.6, which is negated to -12345.6 and cast
            // to -12345; the same value is printed.
            game2.scoreService.submitTime(game2.userName, (int) -((controller.getTime() * 1000)), game2, mode);

            System.out.println("SubmittedTimeInms:" + (int) -((controller.getTime() * 1000)));
        }
    }

    @Override
    public boolean u(int screenX, int screenY, int pointer, int button) {
        return false;
    }
}
