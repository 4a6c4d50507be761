/*
 * Central game object that detects the platform, restores preferences and input bindings, loads
 * fonts, texture atlases and sounds, optionally connects to Steam, and hands all of it to the
 * screens through getters and setters. g() sets up the day keys, asks the ScoreService for scores,
 * reads the touch-device flags and passes a new LoadingScreen2 to e(). initialize() runs the rest
 * of startup in a fixed order: graphics prefs, sound paths, controller listener, preferences,
 * Steam, fonts, audio and atlas queuing, tween accessors, then the map hash check. loadAllAssets
 * later fetches the queued assets and builds the runner-name dialog that slideInPanel,
 * playExitTransition and submitName drive through the shared nameDialog, nameField and
 * dialogClosing fields. Daily scores move through dailyCalendar, dailyDate, scoreEntries and the
 * two top-three lists, which refreshScores and onScoresLoaded share.
 */
package com.prirenia.runordie;

import app.highscore.GameListener;
import highscore.ScoreEntry;
import app.highscore.ScoreService;

import app.screen2.BaseScreen;
import app.screen2.GameScreen;
import app.screen2.HighScoreScreen;
import app.screen2.LoadingScreen2;
import app.screen2.MainMenuScreen2;

import tween.ActorTweenAccessor;
import tween.BoundsTweenAccessor;
import tween.ColorTweenAccessor;
import tween.EntityTweenAccessor;
import tween.ImageActorTweenAccessor;
import tween.LabelTweenAccessor;
import tween.SpriteTweenAccessor;
import tween.VectorTweenAccessor;
import tween.WidgetTweenAccessor;
import tween.WindowTweenAccessor;

import a1.i_2;

import b0.Application;
import b0.Game;
import b0.Gdx;
import b0.Graphics;
import b0.Input;
import b0.Preferences;

import c0.AssetManager;

import com.badlogic.gdx.graphics.g2d.Animation;

import com.codedisaster.steamworks.SteamAPI;
import com.codedisaster.steamworks.SteamException;
import com.codedisaster.steamworks.SteamFriends;
import com.codedisaster.steamworks.SteamFriendsCallback;
import com.codedisaster.steamworks.SteamRemoteStorage;
import com.codedisaster.steamworks.SteamRemoteStorageCallback;
import com.codedisaster.steamworks.SteamUGC;
import com.codedisaster.steamworks.SteamUGCCallback;
import com.codedisaster.steamworks.SteamUGCQuery;
import com.codedisaster.steamworks.SteamUser;
import com.codedisaster.steamworks.SteamUserCallback;
import com.codedisaster.steamworks.SteamUserStats;
import com.codedisaster.steamworks.SteamUserStatsCallback;
import com.codedisaster.steamworks.SteamUtils;
import com.codedisaster.steamworks.SteamUtilsCallback;

import e1.Interpolation;

import f0.Music;
import f0.Sound;

import h1.Actor;
import h1.InputEvent;
import h1.InputListener;

import i0.Controller;
import i0.ControllerAdapter;
import i0.ControllerMapping;
import i0.Controllers;

import j1.Cell;
import j1.Dialog;
import j1.Image;
import j1.Label;
import j1.Stack;
import j1.TextField;
import j1.Window;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;

import k0.Color;
import k0.Cursor;
import k0.Pixmap;

import k1.NinePatchDrawable;
import k1.TextureRegionDrawable;

import l0.BitmapFont;
import l0.NinePatch;
import l0.Sprite;
import l0.TextureAtlas;
import l0.TextureRegion;

import x.BaseTween;
import x.Timeline;
import x.Tween;
import x.TweenCallback;
import x.TweenManager;

public class MainGame
extends Game {
    private Sound readySound;
    public BitmapFont gameOverFont;
    private SteamUGC steamUGC;
    /**
     * Persisted under the "askedForButtonSize" key; loadPreferences writes false the first time
     * the key is missing.
     */
    private boolean askedForButtonSize;
    private Sound rodRemovalSound;
    public BitmapFont starsFont;
    private SteamUtils steamUtils;
    private Sound introSound;
    private TweenManager tweenManager;
    private Sound menuClickSound;
    private TweenManager dialogTweenManager;
    private Sound menuHoverSound;
    private Sound menuTransInSound;
    /**
     * Runner-name dialog built once by buildHud; slideInPanel brings it onto a stage and
     * playExitTransition takes it away again.
     */
    private Dialog nameDialog;
    private Sound menuTransOutSound;
    /**
     * Name input inside nameDialog; resetRun puts " " back into it, and submitName trims its text
     * to get userName.
     */
    private TextField nameField;
    private Sound textLetterSound;
    private String bgAtlasPath;
    private Sound textEndSound;
    private String btAtlasPath;
    /**
     * List rebuilt by loadPreferences from the "trmp" preference string; it stays null until
     * loadPreferences has run.
     */
    private ArrayList<String> trumpets;
    private Sound deathSound;
    private String fgAtlasPath;
    private Sound landSound;
    private String obAtlasPath;
    private Music gameMusic;
    private Sound slideWarningSound;
    private String menuAtlasPath;
    private SteamFriends steamFriends;
    private Music trackMusic;
    private Sound intelSound;
    private String uiAtlasPath;
    private Music introMusic;
    private Sound shortSoundA;
    private String uiLowVramAtlasPath;
    private Music rainLoop;
    private Sound shortSoundB;
    private String introAtlasPath;
    private Sound shortSoundC;
    /**
     * Start of the next day at 00:00:00.000, set by initDates; advanceToTomorrow moves it forward
     * one more day of the year.
     */
    private Calendar nextDailyReset;
    private Sound rollSound;
    private Sound ionSound;
    private Image okButton;
    private Sound empSound;
    private Image shadowImage;
    private Sound leapSound;
    /**
     * Eight frames cut from the "flow-walkDia" sheet in buildHud, each shown for 0.1 seconds, so
     * one cycle lasts 0.8 seconds.
     */
    private Animation<TextureRegion> walkAnimation;
    private boolean disableXR;
    private Sound jumpSound;
    private Image walkImage;
    private Sound slideLoopSound;
    private Image leftArrow;
    private Sound dashSound;
    private Image rightArrow;
    private Sound diveSound;
    private Sound laserOnSound;
    private Sound laserOffSound;
    /**
     * Set by initialize to "Android", "iOS" or "PC" from the application type; only the "Android"
     * value is checked afterwards.
     */
    private String platformName;
    private Sound shortSoundD;
    private ControllerAdapter controllerListener;
    private Sound explosion1Sound;
    /**
     * yearString and dayString hold the parts of the last built day key, whether from initDates,
     * rewindDay or advanceDay.
     */
    private String yearString;
    private Sound explosion2Sound;
    private String dayString;
    private Sound explosion3Sound;
    /**
     * Day key the daily leaderboard uses; rewindDay and advanceDay move it one day back or forward
     * while scoreMode is DAILY.
     */
    private int dailyDate;
    public int totalDeaths;
    /**
     * Today at midnight when initDates runs; rewindDay and advanceDay shift it, and dailyDate is
     * rebuilt from it each time.
     */
    private Calendar dailyCalendar;
    public int totalDistance;
    private GameListener gameListener;
    private TextureAtlas bgAtlas;
    public BitmapFont distanceFont;
    private TextureAtlas fgAtlas;
    private TextureAtlas obAtlas;
    private TextureAtlas menuAtlas;
    /**
     * True for every application type other than Desktop and HeadlessDesktop (see
     * updateTouchControls); it selects the larger dialog sizes and fonts and forces ASKQR on.
     */
    private boolean highDensity;
    private TextureAtlas uiAtlas;
    private TextureAtlas introAtlas;
    private TextureAtlas btAtlas;
    private int screenWidth;
    private float buttonAlpha;
    /**
     * The "RunOrDiePrefs" preferences object; loadGraphicsPrefs obtains it first and
     * loadPreferences obtains it again.
     */
    public Preferences prefs;
    private Sprite promptBg;
    private int screenHeight;
    public boolean soundMuted;
    private Label firstLabel;
    private boolean fullscreen;
    private int steamAccountId;
    public boolean musicMuted;
    private Label secondLabel;
    private boolean quickStartDefault;
    public boolean prefsLoaded;
    private BitmapFont defaultFont;
    private boolean muteDialogSound;
    public BitmapFont monacoForDiaFont;
    public BitmapFont monacoFont;
    public int longestRun;
    public BitmapFont monaco64Font;
    public BitmapFont monaco48Font;
    private Cursor cursor;
    public BitmapFont monaco32Font;
    /**
     * A touchDown event targeted at nameField, prepared by buildHud and passed to nameField.w each
     * time slideInPanel runs.
     */
    private InputEvent touchEvent;
    public BitmapFont monaco64Font2;
    public int selectedIndex;
    private Sound safeZoneSound;
    public BitmapFont monaco48Font2;
    private SteamUser steamUser;
    public boolean active;
    private Sound speedUpSound;
    public BitmapFont monaco32Font2;
    private SteamUserStats steamUserStats;
    private Sound completeSound;
    public BitmapFont monaco32Font3;
    private SteamRemoteStorage steamRemoteStorage;
    /**
     * loadGraphicsPrefs reads a stored lowVRAM flag only while this equals "2"; resetVersion sets
     * it back to "2.1" after preferences load.
     */
    private String version = "2.1";
    /**
     * Three separate managers: textureAssets receives the atlases and soundAssets the music and
     * sounds, so unloadIntroAssets can drop the intro atlas and sound from each manager on its
     * own.
     */
    public AssetManager assets = new AssetManager();
    public AssetManager textureAssets = new AssetManager();
    public AssetManager soundAssets = new AssetManager();
    public i_2 loader = new i_2(new e0.a_2());
    public boolean enabled = true;
    /**
     * Keyboard bindings per action, filled by loadKeyBindings and saved as Hashtable.toString text
     * under "keyBindings".
     */
    public Hashtable<InputAction, Integer> keyBindings = new Hashtable<>();
    /**
     * Controller binding per action: a button number as text for type 0, or "axis:direction" for
     * type 1, as read by getControllerBindingName.
     */
    public Hashtable<InputAction, String> controllerBindings = new Hashtable<>();
    /**
     * Binding type per action, 0 for a button and 1 for an axis; each entry must match the form of
     * the text in controllerBindings.
     */
    public Hashtable<InputAction, Integer> controllerBindingTypes = new Hashtable<>();
    /**
     * Key code to key name, filled by registerKeyNames from the public fields of Input.Keys.
     */
    public Hashtable<Integer, String> keyNames = new Hashtable<>();
    /**
     * Starting volumes of 0.2; loadPreferences replaces each with its stored value, or with 0.3
     * when that key is missing.
     */
    public float soundVolume = 0.2f;
    public float musicVolume = 0.2f;
    public String userName = "";
    public boolean weeklyMode = false;
    /**
     * Day key built the same way as today; initDates and advanceToTomorrow recompute it from the
     * current clock.
     */
    public long currentDayKey = 0L;
    public int today = 0;
    /**
     * rewindDay and advanceDay shift the daily date only while this is DAILY; any other mode
     * leaves dailyDate alone.
     */
    public HighScoreScreen.ScoreMode scoreMode = HighScoreScreen.ScoreMode.DAILY;
    private String searchText = "";
    private int maxNameLength = 10;
    private Controller controller = null;
    private MainMenuScreen2.MenuState menuState = MainMenuScreen2.MenuState.Main;
    /**
     * Name list that the dialog's arrow keys cycle through via nextRunnerName; index 0, "Flow", is
     * also the name submitName uses when the field is left blank.
     */
    private String[] runnerNames = {"Flow", "Aaliyah", "Abigail", "Adalyn", "Addison", "Adeline", "Alaina", "Alexandra", "Alexis",
            "Alice", "Allison", "Alyssa", "Amelia", "Anna", "Annabelle", "Aria", "Arianna", "Aubrey", "Audrey", "Ava",
            "Avery", "Bailey", "Bella", "Brooklyn", "Callie", "Camilla", "Caroline", "Charlie", "Charlotte", "Chloe",
            "Claire", "Elena", "Eliana", "Elizabeth", "Ella", "Ellie", "Emily", "Emma", "Eva", "Evelyn", "Gabriella",
            "Gianna", "Grace", "Hailey", "Hannah", "Harper", "Isabella", "Isabelle", "Jasmine", "Jordyn", "Julia",
            "Juliana", "Kaelyn", "Kaitlyn", "Katherine", "Kayla", "Kaylee", "Keira", "Kennedy", "Kylie", "Lauren",
            "Layla", "Leah", "Lila", "Liliana", "Lillian", "Lily", "London", "Lucy", "Mackenzie", "Madelyn", "Madison",
            "Makayla", "Maria", "Maya", "Mia", "Mila", "Molly", "Natalie", "Nora", "Olivia", "Penelope", "Peyton",
            "Reagan", "Riley", "Ruby", "Sadie", "Samantha", "Sarah", "Savannah", "Scarlett", "Skyler", "Sophia",
            "Sophie", "Stella", "Sydney", "Taylor", "Victoria", "Violet", "Vivian", "Zoe"};
    /**
     * The four music paths already end in .mp3, so useMp3Sounds leaves them unchanged.
     */
    public String introMusicPath = "music/rod_intro_start_final.mp3";
    public String gameMusicPath = "music/rod_game_start_final.mp3";
    public String trackMusicPath = "music/track2.mp3";
    public String thirtySecMusicPath = "music/30sec.mp3";
    /**
     * The .ogg defaults of the sound paths below never reach a manager as long as initialize runs
     * useMp3Sounds before preloadAudio; that call replaces every one of them with its .mp3
     * counterpart.
     */
    public String rainSoundPath = "sounds/rain_loop.ogg";
    private String deathSoundPath = "sounds/death.ogg";
    private String slideWarningSoundPath = "sounds/slide_warning.ogg";
    /**
     * shortSoundPathA to shortSoundPathD all name the same file, so all four short sounds are
     * fetched from one path.
     */
    private String shortSoundPathA = "sounds/1sec.mp3";
    private String shortSoundPathB = "sounds/1sec.mp3";
    private String shortSoundPathC = "sounds/1sec.mp3";
    private String intelSoundPath = "sounds/intel_collected.ogg";
    private String rollSoundPath = "sounds/roll.ogg";
    private String landSoundPath = "sounds/land.ogg";
    private String ionSoundPath = "sounds/ion.ogg";
    private String empSoundPath = "sounds/emp.ogg";
    private String leapSoundPath = "sounds/leap.ogg";
    private String jumpSoundPath = "sounds/jump.ogg";
    private String slideLoopSoundPath = "sounds/slide_lp.ogg";
    private String dashSoundPath = "sounds/dash.ogg";
    private String diveSoundPath = "sounds/dive.ogg";
    private String laserOnSoundPath = "sounds/laser_on.ogg";
    private String laserOffSoundPath = "sounds/laser_off.ogg";
    private String shortSoundPathD = "sounds/1sec.mp3";
    private String explosion1SoundPath = "sounds/spherion_explo_01_v4.ogg";
    private String explosion2SoundPath = "sounds/spherion_explo_02_v4.ogg";
    private String explosion3SoundPath = "sounds/spherion_explo_03_v4.ogg";
    private String textLetterSoundPath = "sounds/text_letter.ogg";
    private String textEndSoundPath = "sounds/text_end.ogg";
    private String safeZoneSoundPath = "sounds/safezone.ogg";
    private String speedUpSoundPath = "sounds/speeedup.ogg";
    private String completeSoundPath = "sounds/complete.ogg";
    private String readySoundPath = "sounds/ready_go.ogg";
    private String rodRemovalSoundPath = "sounds/rod_removal.ogg";
    private String menuClickSoundPath = "sounds/menu_click.ogg";
    private String introSoundPath = "sounds/intro.ogg";
    private String menuHoverSoundPath = "sounds/menu_hover.ogg";
    private String menuTransInSoundPath = "sounds/menu_trans_in.ogg";
    private String menuTransOutSoundPath = "sounds/menu_trans_out.ogg";
    private boolean dialogOpen = false;
    /**
     * Day key of the last daily run, read from "lastDaily"; advanceToTomorrow sets it back to 0.
     */
    private int lastDaily = 0;
    private boolean introPending = true;
    private boolean hudHidden = false;
    /**
     * Latest score list, replaced through setScoreEntries; onScoresLoaded copies at most its first
     * three entries into topScores or refreshedTopScores.
     */
    private ArrayList<ScoreEntry> scoreEntries = new ArrayList<>();
    private ArrayList<String> champions = new ArrayList<>();
    /**
     * Starts out green, but loadPreferences overwrites all four components with the stored
     * BOMBCOLORR, G, B and A values or their defaults.
     */
    private Color bombColor = new Color(0.0f, 1.0f, 0.0f, 1.0f);
    private boolean lowVram = false;
    private boolean menuLocked = false;
    public boolean debugMode = false;
    /**
     * True until the first onScoresLoaded call, which fills topScores rather than
     * refreshedTopScores.
     */
    private boolean firstScoreLoad = true;
    /**
     * Set by refreshScores so that the next onScoresLoaded call fills refreshedTopScores and then
     * clears the flag.
     */
    private boolean scoreRefresh = false;
    /**
     * Top three entries from the first score load; the list object is kept and cleared before each
     * refill, so callers that hold it see the new entries.
     */
    private ArrayList<ScoreEntry> topScores = new ArrayList<>();
    /**
     * Top three entries from the load that refreshScores starts, one day before dailyDate while in
     * DAILY mode.
     */
    private ArrayList<ScoreEntry> refreshedTopScores = new ArrayList<>();
    private boolean tabPressed = false;
    private boolean tabLocked = false;
    private boolean dialogClosing = false;
    private boolean rollStage = false;
    private boolean autoRun = false;
    private int characterIndex = 0;
    private int nameIndex = 0;
    /**
     * Set from the application type by both updateTouchControls and initialize; initSteam clears
     * it when the SteamAPI.a() check fails.
     */
    private boolean steamEnabled = true;
    /**
     * Stat totals read from Steam under "kimos_total" and "deaths_total" in initSteam, with 0
     * passed as the default.
     */
    private int steamKimos = 0;
    private int steamDeaths = 0;
    /**
     * Workshop subscriptions restored from "SWMAPS"; the id list keeps order and rejects
     * duplicates, and the map gives each id its title.
     */
    private boolean workshopLoaded = false;
    private final HashMap<Long, String> workshopMapTitles = new HashMap<>();
    private final ArrayList<Long> workshopMapIds = new ArrayList<>();
    /**
     * Set first thing in a(); the Steam polling thread started in initSteam checks it on every
     * pass and leaves its loop once it is true.
     */
    protected boolean disposed;
    private int avatarIndex;
    private boolean leaderboardOpen;
    private boolean menuVisible;
    private boolean hudVisible;
    private boolean askQr;
    private boolean promptOpen;
    private boolean ftpEnabled;
    private boolean teInput;
    private boolean started;
    private boolean paused;
    private boolean focused;
    private boolean oldGpuFix;
    private ArrayList<String> messages;
    /**
     * Slot index that cycleSlot steps through 0, 1 and 2 before wrapping back to 0.
     */
    private int slotIndex;
    private boolean playing;
    private boolean oversizeChallenge;
    private boolean firstRun;
    private int menuIndex;
    /**
     * Fraction read from "buttonSizeMP" (0.5 by default); computeButtonSize converts it into
     * buttonSizePx.
     */
    private float buttonSize;
    private float buttonSizePx;
    private boolean introShown;
    /**
     * Remembers whether key 24 or 25 was down on the last poll, so holding a key changes the
     * volume only once per press.
     */
    private boolean volumeKeyHeld;
    private int lives;
    private int runCount;
    private boolean lockedIn;
    private boolean swapDisabled;
    private boolean screenFlashes;
    private boolean hasRated;
    /**
     * When set, the next onScoresLoaded call takes the first-load path without starting
     * refreshScores, and then clears the flag.
     */
    private boolean suppressRefresh;
    /**
     * Launch counter; loadPreferences adds one to the stored value and writes it back on every
     * load.
     */
    private int numberOfStarts;
    private boolean iosDevice;
    private String[] trainingNames;
    /**
     * These Steam callbacks are final, so the constructor must build them before initSteam passes
     * them to the Steam wrappers.
     */
    private final SteamFriendsCallback friendsCallback;
    private final SteamUtilsCallback utilsCallback;
    private final SteamUserCallback userCallback;
    private final SteamUserStatsCallback userStatsCallback;
    private final SteamRemoteStorageCallback remoteStorageCallback;
    private final SteamUGCCallback ugcCallback;
    /**
     * Score source; requestScores(5, this) is called with this game as the listener by both
     * requestInitialScores and refreshScores.
     */
    public ScoreService scoreService;

    static {
        "\r".charAt(0);
    }

    /**
     * Gives the fields without initializers their defaults and stores the listener; preferences
     * and assets are not touched until g() and initialize() run.
     */
    public MainGame(GameListener gameListener) {
        new ArrayList<>();
        this.disposed = false;
        this.avatarIndex = 0;
        this.leaderboardOpen = false;
        this.menuVisible = false;
        this.hudVisible = false;
        this.askQr = false;
        this.promptOpen = false;
        this.ftpEnabled = true;
        this.teInput = false;
        this.started = false;
        this.paused = false;
        this.focused = false;
        this.oldGpuFix = false;
        this.messages = new ArrayList<>();
        this.slotIndex = 0;
        this.playing = false;
        this.oversizeChallenge = false;
        this.firstRun = true;
        this.menuIndex = 0;
        this.buttonSize = 0.5f;
        this.buttonSizePx = 128.0f;
        this.introShown = false;
        this.volumeKeyHeld = false;
        this.lives = 1;
        this.runCount = 1;
        this.lockedIn = false;
        this.swapDisabled = false;
        this.screenFlashes = true;
        this.hasRated = false;
        this.suppressRefresh = false;
        this.numberOfStarts = 0;
        this.iosDevice = false;
        this.trainingNames = new String[]{"1 - Dash Training", "2 - Leap and Dive Training", "3 - Ion and Leap Training",
                "4 - EMP and Dash Training"};
        // The Steam callback objects are empty anonymous subclasses and add no handling of their
        // own.
        this.friendsCallback = new SteamFriendsCallback() {};
        this.utilsCallback = new SteamUtilsCallback() {};
        this.userCallback = new SteamUserCallback() {};
        this.userStatsCallback = new SteamUserStatsCallback() {};
        this.remoteStorageCallback = new SteamRemoteStorageCallback() {};
        this.ugcCallback = new SteamUGCCallback() {};
        this.scoreService = new ScoreService();
        this.setGameListener(gameListener);
    }

    /**
     * Brings the name dialog in. Clearing dialogClosing first lets the OK button submit again
     * after an earlier exit. When animate is true, a timeline on dialogTweenManager starts the
     * dialog at minus nameDialog.z() and moves it to targetY; that manager has to be updated
     * elsewhere for the movement to appear.
     */
    private void slideInPanel(boolean animate) {
        this.dialogClosing = false;
        if (animate) {
            // Centers the dialog on the value of Gdx.b.b(): with 720 and a dialog z() of 300, this
            // gives 360 - 150 = 210. High-density devices use the plain half, 360.
            float centeredY = Gdx.b.b() / 2.0f - this.nameDialog.z() / 2.0f;
            float targetY = this.highDensity ? Gdx.b.b() / 2.0f : centeredY;
            Timeline.J().F().G().K().G().L(Tween.M(this.nameDialog, 1).O(-this.nameDialog.z())).L(Tween.R(this.nameDialog, 1, 1.0f).O(targetY)).K().z(this.dialogTweenManager);
        }
        try {
            // If the menu shown is the settings menu, the dialog goes on that menu's stage so it
            // appears above it; otherwise it goes on the screen's own stage.
            if (((MainMenuScreen2)this.d()).getCurrentMenu().equals(((MainMenuScreen2)this.d()).getSettingsMenu())) {
                this.nameDialog.J1(((MainMenuScreen2)this.d()).getSettingsMenu().getStage());
            } else {
                this.nameDialog.J1(((BaseScreen)this.d()).getStage());
            }
            this.nameField.w(this.touchEvent);
        }
        catch (Exception e) {
            // When d() returns something other than a MainMenuScreen2, the cast above throws, and
            // the dialog goes on the BaseScreen stage without the prepared touch event being sent
            // to the field.
            this.nameDialog.J1(((BaseScreen)this.d()).getStage());
        }
    }

    private void updateTouchControls() {
        // Any application type other than the two desktop types counts as a touch device: it gets
        // high density and Steam off, and iOS additionally sets iosDevice. Desktop types reverse
        // all three flags.
        if (!Gdx.a.f().equals(Application.ApplicationType.Desktop) && !Gdx.a.f().equals(Application.ApplicationType.HeadlessDesktop)) {
            this.setHighDensity(true);
            if (Gdx.a.f().equals(Application.ApplicationType.iOS)) {
                this.iosDevice = true;
            }
            this.steamEnabled = false;
        } else {
            this.setHighDensity(false);
            this.iosDevice = false;
            this.steamEnabled = true;
        }
    }

    // Compares the SHA-256 of each endless mode map file with its expected hash and exits if any differs.
    private void verifyMapHashes() {
        String[] mapNames = new String[]{"16ndef1", "16ndef2", "16nJD1", "16nJD2", "16nST1", "16nST2", "16nIO1", "16nIO2", "16nRJ1", "16nRJ2", "16nRJ3", "16nJDRJ1", "16nJDRJ2", "16nJDRJ3", "16nJDST1", "16nJDST2", "16nJDIO1", "16nJDIO2", "16nRJST1", "16nRJST2", "16nRJIO1", "16nRJIO2", "16nSTIO1", "16nSTIO2", "16nSTEM1", "16nIOEM1", "16nJDEM1", "16nRJEM1", "16nEM1"};
        String[] expectedHashes = new String[]{"a675bf8ef9bf41d31772566d14a4efe1ad938041e1b786cfb2a1cac4f29c480b", "ec07a776f63e7c9aeea7be20b2b0342ea8ab99028a0ea54a80b49a1d36a33bd7", "4aad85cd9561cc12122f37ae572ba6d2b1008b3a099f5341e762ed436b7f7c24", "4b1e6ab4842307557cc01026ab6d35de8e11d33ed0bbfda2490d4116ea262abc", "7498af05876a73921570ff31e9bea76643fb903ab6d30f2c44dc6cb96d9de49f", "efca2cb323d3c801042c460b2b19c20e316693cbdcac7c128ea6c3a632575f04", "5c08c0c1d1a07568928c39f18d64b84f2608ce956a1f758763038fe536633ae3", "28c1e37974830c098326a59169e4d1c7785015312474e61c214ee78c86a0de3f", "d54e178aa067ef41f8af2bf2d40ed85e70992d0fb85112c56fe925b1e4b894e1", "03a4cb4f984bf82209907b4767bbe9a153249bda8c28b61a7cfd044d0a14a838", "6674103fbc0480289c333679b572769d998001db2754a9af261da1f4a9778045", "72f162a6dd7ad9db5dd592a9df533dc39e6a1790496386e439b4b505078c240c", "7df423bad53dd99c3c57a070e40c337fbe990526ad9328456b0f6bfb4f89084f", "d8e31d6bedd46403cc25fa8172c3e2706ed8dc8a3846ed12908ef9a3ce5f47ff", "f6b8efb194dd6ed37bb7ece92f0c8e402c9a36fcefc4f5f44b248fa7382bac40", "28674fcca333c42c5b9db9c12edd87716da1edd417906bf38b99327cbae6d8d9", "f5f0bcfe93a5f74a9781fd5252c9442d5ea7ce315fbd8ad34edf80d47c564e6f", "b0ed4a45f5237ca4e24ae81e351dc1ae975265202d8574f3c3f1d24b0a54d27b", "ce8cc6ff4949bc3a51fc68685b2d646ecc4c47876291d8d8d6e7ea528c312191", "d7cf4c1e1341deba53279c8d89bd6163e7a76a2db01ceb0b2c1769a30a444819", "0a10683dad56e0bf9f930687e442667ff59c9347ca24fa1375fe1fabe17c53fe", "c1f819fd44559282f0513eb2df7010a4c96bb435864c293e407098ed8a597614", "f983f17c106193572adfbfb623256de6d337c23814a79655e6aa8129100b892d", "5268008a7ad28f9f81b2f4cd8585c69ecd075f89562ad899190a26cbe2411810", "fe6fd167956e6a807116aa636eb92c2f58386eacb94fcd2dc53e7c37656e77ae", "ce0732018328a9ba818fe11ed40834d064bbaca302c56c4a68334bb0f2d74575", "d3189afb275f57af06b9921788d6b6358721f2e30074ee4f8699e8ef1e69ed29", "409a2b80058ad64305cda0152713caae88fd8f005e889b12ed0453849100d601", "71394e2e7f36784c6481e4f64438b5d76308f09a74cebd679adf96497ff42c38"};
        boolean allValid = true;
        int hashIndex = 0;
        // The bound of 29 matches the length of both arrays, and hashIndex moves in step with i,
        // so each map name is checked against the hash at its own position.
        for (int i = 0; i < 29; ++i) {
            String mapName = mapNames[i];
            // Each path is tmx/ + name + E_OLDH.tmx. sha256Hex returns "" on failure, which
            // matches none of the expected hex strings, so a failing hash counts as a mismatch.
            if (!MainGame.sha256Hex(Gdx.e.b("tmx/" + mapName + "E_OLDH.tmx").p()).equals(expectedHashes[hashIndex])) {
                System.out.println("HashWrong:" + mapName);
                allValid = false;
            }
            ++hashIndex;
        }
        // Every mismatching map is printed inside the loop before this check, so a single run
        // reports all of them together.
        if (!allValid) {
            System.out.println("Corrupted Endless Mode Map Files.");
            Gdx.a.j();
        }
    }

    /**
     * Hex encoding with two lowercase digits per byte. Adding 256 forces three hex digits, and
     * substring(1) drops the leading 1: byte 10 becomes 266, "10a", "0a"; byte -1 becomes 255 +
     * 256 = 511, "1ff", "ff". A 32-byte SHA-256 digest therefore gives 64 characters.
     */
    private static String toHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        while (i < bytes.length) {
            buffer.append(Integer.toString((bytes[i] & 0xff) + 256, 16).substring(1));
            ++i;
        }
        return buffer.toString();
    }

    /**
     * Queues each audio path with its type on soundAssets; the intro, game, track and 30-second
     * music and the rain loop are queued as Music, everything else as Sound. The paths are read at
     * call time, so useMp3Sounds has to run first.
     */
    private void preloadAudio() {
        this.soundAssets.g0(this.introSoundPath, Sound.class);
        this.soundAssets.g0(this.gameMusicPath, Music.class);
        this.soundAssets.g0(this.trackMusicPath, Music.class);
        this.soundAssets.g0(this.introMusicPath, Music.class);
        this.soundAssets.g0(this.thirtySecMusicPath, Music.class);
        this.soundAssets.g0(this.rainSoundPath, Music.class);
        this.soundAssets.g0(this.deathSoundPath, Sound.class);
        this.soundAssets.g0(this.landSoundPath, Sound.class);
        this.soundAssets.g0(this.slideWarningSoundPath, Sound.class);
        this.soundAssets.g0(this.intelSoundPath, Sound.class);
        this.soundAssets.g0(this.shortSoundPathA, Sound.class);
        this.soundAssets.g0(this.shortSoundPathB, Sound.class);
        this.soundAssets.g0(this.shortSoundPathC, Sound.class);
        this.soundAssets.g0(this.rollSoundPath, Sound.class);
        this.soundAssets.g0(this.jumpSoundPath, Sound.class);
        this.soundAssets.g0(this.ionSoundPath, Sound.class);
        this.soundAssets.g0(this.empSoundPath, Sound.class);
        this.soundAssets.g0(this.leapSoundPath, Sound.class);
        this.soundAssets.g0(this.dashSoundPath, Sound.class);
        this.soundAssets.g0(this.diveSoundPath, Sound.class);
        this.soundAssets.g0(this.slideLoopSoundPath, Sound.class);
        this.soundAssets.g0(this.menuClickSoundPath, Sound.class);
        this.soundAssets.g0(this.menuHoverSoundPath, Sound.class);
        this.soundAssets.g0(this.menuTransInSoundPath, Sound.class);
        this.soundAssets.g0(this.menuTransOutSoundPath, Sound.class);
        this.soundAssets.g0(this.laserOnSoundPath, Sound.class);
        this.soundAssets.g0(this.laserOffSoundPath, Sound.class);
        this.soundAssets.g0(this.shortSoundPathD, Sound.class);
        this.soundAssets.g0(this.explosion1SoundPath, Sound.class);
        this.soundAssets.g0(this.explosion2SoundPath, Sound.class);
        this.soundAssets.g0(this.explosion3SoundPath, Sound.class);
        this.soundAssets.g0(this.textLetterSoundPath, Sound.class);
        this.soundAssets.g0(this.textEndSoundPath, Sound.class);
        this.soundAssets.g0(this.safeZoneSoundPath, Sound.class);
        this.soundAssets.g0(this.speedUpSoundPath, Sound.class);
        this.soundAssets.g0(this.completeSoundPath, Sound.class);
        this.soundAssets.g0(this.readySoundPath, Sound.class);
        this.soundAssets.g0(this.rodRemovalSoundPath, Sound.class);
    }

    /**
     * Builds the runner-name dialog and its key and touch handlers. It reads menuAtlas, fgAtlas
     * and the monaco fonts, so it runs at the end of loadAllAssets, after the atlases are set and
     * loadFonts has run.
     */
    private void buildHud() {
        // The four 45 values are passed as the split sizes of the dialog background's nine-patch;
        // the same drawable is used for the window style and again by x1 at the end.
        NinePatch ninePatch = new NinePatch(this.menuAtlas.n("9patch"), 45, 45, 45, 45);
        NinePatchDrawable background = new NinePatchDrawable(ninePatch);
        Color white;
        Window.WindowStyle windowStyle = new Window.WindowStyle(this.monaco32Font, white = Color.e, background);
        this.nameDialog = new Dialog("", windowStyle);
        new NinePatch(this.fgAtlas.n("1pxWhite"));
        NinePatch highlightPatch = new NinePatch(this.fgAtlas.n("1pxWhite"));
        NinePatch shadePatch = new NinePatch(this.fgAtlas.n("1pxWhite"));
        highlightPatch.r(Color.i);
        shadePatch.r(Color.g);
        TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle();
        // Touch devices get the 48-size field font and desktop the 32 one; each is its own
        // BitmapFont object, separate from the fonts used for labels.
        textFieldStyle.a = this.highDensity ? this.monaco48Font2 : this.monaco32Font3;
        textFieldStyle.b = white;
        textFieldStyle.e = new TextureRegionDrawable(this.menuAtlas.n("gray"));
        textFieldStyle.h = new TextureRegionDrawable(this.menuAtlas.n("textInputCursor"));
        this.okButton = new Image(this.menuAtlas.n("OK"));
        this.shadowImage = new Image(this.menuAtlas.n("shadowDia"));
        TextureRegion walkSheet = new TextureRegion(this.fgAtlas.n("flow-walkDia"));
        // The sheet is split into 8 columns and 1 row: a sheet 800 wide gives eight regions 100
        // wide. Only row 0 is copied into walkFrames.
        TextureRegion[][] sheetFrames = walkSheet.o(walkSheet.c() / 8, walkSheet.b() / 1);
        TextureRegion[] walkFrames = new TextureRegion[8];
        int column = 0;
        int frameIndex = 0;
        while (column < 8) {
            walkFrames[frameIndex] = sheetFrames[0][column];
            ++column;
            ++frameIndex;
        }
        this.walkAnimation = new Animation<>(0.1f, walkFrames);
        Image walker = new Image((TextureRegion)this.walkAnimation.c(0.0f));
        this.walkImage = walker;
        // All high-density sizes in this dialog are 1.5 times the desktop ones: 144 x 114 against
        // 96 x 76, and likewise for the shadow (19.5 / 13), field (450 / 300), arrows (45 / 30)
        // and OK button (112.5 / 75).
        if (this.highDensity) {
            walker.q0(144.0f, 114.0f);
        } else {
            walker.q0(96.0f, 76.0f);
        }
        this.touchEvent = new InputEvent();
        (this.nameField = new TextField("", textFieldStyle)).d1(15);
        this.nameField.u0(350.0f);
        this.nameField.g1(" ");
        Sprite leftSprite = this.menuAtlas.g("arrowLeftSide");
        (this.leftArrow = new Image(leftSprite)).q0(this.okButton.z() * (this.leftArrow.L() / this.leftArrow.z()), this.okButton.z());
        // The right arrow uses the same "arrowLeftSide" sprite as the left one, with
        // rightSprite.a(true, false) applied to it.
        Sprite rightSprite = this.menuAtlas.g("arrowLeftSide");
        rightSprite.a(true, false);
        (this.rightArrow = new Image(rightSprite)).q0(this.okButton.z() * (this.rightArrow.L() / this.rightArrow.z()), this.okButton.z());
        Color labelColor;
        Label.LabelStyle labelStyle = new Label.LabelStyle(this.monaco32Font, labelColor = Color.e);
        Label.LabelStyle titleStyle = this.highDensity ? new Label.LabelStyle(this.monaco48Font, labelColor) : labelStyle;
        // With high density the title switches to the 48-size style; otherwise it shares
        // labelStyle.
        Label title = new Label("Runner's Name:", titleStyle);
        this.nameDialog.o();
        Stack runnerStack = new Stack();
        runnerStack.Y0(this.shadowImage);
        runnerStack.Y0(this.walkImage);
        float arrowWidth;
        Cell okCell;
        float okRatio;
        float okWidth;
        // Each branch adds the same rows in the same order: runner stack, title, name field, then
        // the left arrow and OK cells. Only the sizes differ, and arrowWidth and okWidth carry
        // them to the shared code after the branch.
        if (this.highDensity) {
            this.shadowImage.q0(144.0f, 19.5f);
            runnerStack.q0(144.0f, 114.0f);
            this.nameDialog.Z0(runnerStack).b(1).B(144.0f, 114.0f).e(3);
            Image shadow = this.shadowImage;
            shadow.q0(shadow.F0(), this.shadowImage.E0());
            this.nameDialog.w1();
            this.nameDialog.Z0(title).b(1).e(3);
            this.nameDialog.w1();
            this.nameDialog.Z0(this.nameField).h().j().b(1).e(3).F(450.0f);
            this.nameDialog.w1();
            Cell leftCell = this.nameDialog.Z0(this.leftArrow).y();
            float leftRatio = this.leftArrow.z() / this.leftArrow.L();
            arrowWidth = 45.0f;
            leftCell.B(45.0f, leftRatio * 45.0f).h();
            okCell = this.nameDialog.Z0(this.okButton);
            okRatio = this.okButton.z() / this.okButton.L();
            okWidth = 112.5f;
        } else {
            this.shadowImage.q0(96.0f, 13.0f);
            runnerStack.q0(96.0f, 76.0f);
            this.nameDialog.Z0(runnerStack).b(1).B(96.0f, 76.0f).e(3);
            Image shadow = this.shadowImage;
            shadow.q0(shadow.F0(), this.shadowImage.E0());
            this.nameDialog.w1();
            this.nameDialog.Z0(title).b(1).e(3);
            this.nameDialog.w1();
            this.nameDialog.Z0(this.nameField).h().j().b(1).e(3).F(300.0f);
            this.nameDialog.w1();
            Cell leftCell = this.nameDialog.Z0(this.leftArrow).y();
            float leftRatio = this.leftArrow.z() / this.leftArrow.L();
            arrowWidth = 30.0f;
            leftCell.B(30.0f, leftRatio * 30.0f).h();
            okCell = this.nameDialog.Z0(this.okButton);
            okRatio = this.okButton.z() / this.okButton.L();
            okWidth = 75.0f;
        }
        // The second size equals the width times okButton.z() / okButton.L(): a ratio of 0.4 with
        // okWidth 75 gives 75 x 30. The right arrow below is sized the same way from arrowWidth.
        okCell.B(okWidth, okRatio * okWidth).c();
        this.nameDialog.Z0(this.rightArrow).r().B(arrowWidth, this.rightArrow.z() / this.rightArrow.L() * arrowWidth).h();
        this.nameDialog.c1();
        this.nameDialog.x1(background);
        this.nameDialog.C1(false);
        this.nameDialog.t0(true);
        this.nameDialog.m(new InputListener() {
            // Down keys pick the previous suggested name, up keys the next one, enter keys submit.
            @Override
            public boolean d(InputEvent event, int keycode) {
                // Each action accepts two key codes, for example 20 or 10030 for the previous
                // name. The submit action accepts four, and any other code falls through to the
                // superclass call.
                if (keycode != 20 && keycode != 10030) {
                    if (keycode != 19 && keycode != 10020) {
                        if (keycode == 66 || keycode == 9999 || keycode == 10000 || keycode == 10001) {
                            MainGame.this.submitName();
                        }
                    } else {
                        MainGame.this.nameField.g1(MainGame.this.nextRunnerName(true));
                    }
                } else {
                    MainGame.this.nameField.g1(MainGame.this.nextRunnerName(false));
                }
                // The superclass result is returned in all cases, so handling one of these keys
                // does not change what the listener reports.
                return super.d(event, keycode);
            }
        });
        this.okButton.m(new InputListener() {
            @Override
            public boolean i(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            // Ignored while dialogClosing is true, so pressing OK again while the exit timeline
            // runs does not submit the name twice.
            @Override
            public void k(InputEvent event, float x, float y, int pointer, int button) {
                super.k(event, x, y, pointer, button);
                if (!MainGame.this.dialogClosing) {
                    MainGame.this.submitName();
                }
            }
        });
        // The event is built once and reused by every slideInPanel call, so its target and type
        // have to stay the name field and touchDown.
        this.touchEvent.n(this.nameField);
        this.touchEvent.K(InputEvent.Type.touchDown);
    }

    /**
     * Creates the two tween managers and passes each widget, sprite, color, vector and entity
     * class to Tween.L with its own accessor. This must happen before slideInPanel or
     * playExitTransition builds timelines on dialogTweenManager.
     */
    private void registerJsonSerializers() {
        this.tweenManager = new TweenManager();
        this.dialogTweenManager = new TweenManager();
        Tween.L(Label.class, new LabelTweenAccessor());
        Tween.L(Sprite.class, new SpriteTweenAccessor());
        Tween.L(Image.class, new ImageActorTweenAccessor());
        Tween.L(j1.n_2.class, new WidgetTweenAccessor());
        Tween.L(e1.n_2.class, new BoundsTweenAccessor());
        Tween.L(Actor.class, new ActorTweenAccessor());
        Tween.L(Color.class, new ColorTweenAccessor());
        Tween.L(e1.o_2.class, new VectorTweenAccessor());
        Tween.L(z0.d_2.class, new EntityTweenAccessor());
        Tween.L(Dialog.class, new WindowTweenAccessor());
    }

    private void loadGraphicsPrefs() {
        // The stored lowVRAM flag is used only when the key exists and version equals "2". In
        // every other case lowVram becomes false. The result is then written back and flushed on a
        // background thread.
        if ((this.prefs = Gdx.a.k("RunOrDiePrefs")).e("lowVRAM") && this.version.equals("2")) {
            this.lowVram = this.prefs.b("lowVRAM");
        } else {
            this.lowVram = false;
        }
        this.prefs.h("lowVRAM", this.lowVram);
        this.savePrefs();
    }

    /**
     * Hashes the UTF-8 bytes of text with SHA-256 and returns 64 lowercase hex characters. A null
     * text, or any other exception, returns "".
     */
    public static String sha256Hex(String text) {
        try {
            return MainGame.toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        }
        catch (Exception exception) {
            return "";
        }
    }

    private void resetVersion() {
        if (this.highDensity) {
            boolean ios = this.iosDevice;
        }
        // version ends as "2.1" whatever highDensity and iosDevice hold.
        this.version = "2.1";
    }

    /**
     * Replaces every sound path with its .mp3 counterpart, keeping the same base names. initialize
     * calls this on every platform before preloadAudio queues the paths.
     */
    private void useMp3Sounds() {
        this.rainSoundPath = "sounds/rain_loop.mp3";
        this.deathSoundPath = "sounds/death.mp3";
        this.slideWarningSoundPath = "sounds/slide_warning.mp3";
        this.shortSoundPathA = "sounds/1sec.mp3";
        this.shortSoundPathB = "sounds/1sec.mp3";
        this.shortSoundPathC = "sounds/1sec.mp3";
        this.intelSoundPath = "sounds/intel_collected.mp3";
        this.rollSoundPath = "sounds/roll.mp3";
        this.landSoundPath = "sounds/land.mp3";
        this.ionSoundPath = "sounds/ion.mp3";
        this.empSoundPath = "sounds/emp.mp3";
        this.leapSoundPath = "sounds/leap.mp3";
        this.jumpSoundPath = "sounds/jump.mp3";
        this.slideLoopSoundPath = "sounds/slide_lp.mp3";
        this.dashSoundPath = "sounds/dash.mp3";
        this.diveSoundPath = "sounds/dive.mp3";
        this.laserOnSoundPath = "sounds/laser_on.mp3";
        this.laserOffSoundPath = "sounds/laser_off.mp3";
        this.shortSoundPathD = "sounds/1sec.mp3";
        this.explosion1SoundPath = "sounds/spherion_explo_01_v4.mp3";
        this.explosion2SoundPath = "sounds/spherion_explo_02_v4.mp3";
        this.explosion3SoundPath = "sounds/spherion_explo_03_v4.mp3";
        this.textLetterSoundPath = "sounds/text_letter.mp3";
        this.textEndSoundPath = "sounds/text_end.mp3";
        this.safeZoneSoundPath = "sounds/safezone.mp3";
        this.speedUpSoundPath = "sounds/speeedup.mp3";
        this.completeSoundPath = "sounds/complete.mp3";
        this.readySoundPath = "sounds/ready_go.mp3";
        this.rodRemovalSoundPath = "sounds/rod_removal.mp3";
        this.menuClickSoundPath = "sounds/menu_click.mp3";
        this.introSoundPath = "sounds/intro.mp3";
        this.menuHoverSoundPath = "sounds/menu_hover.mp3";
        this.menuTransInSoundPath = "sounds/menu_trans_in.mp3";
        this.menuTransOutSoundPath = "sounds/menu_trans_out.mp3";
    }

    private void initAndroid() {
    }

    private void initSteam() {
        try {
            // Runs SteamAPI.d(); if SteamAPI.a() then reports false, steamEnabled is cleared and
            // no Steam objects are created.
            SteamAPI.d();
            if (!SteamAPI.a()) {
                this.steamEnabled = false;
            } else {
                this.steamUser = new SteamUser(this.userCallback);
                this.steamUserStats = new SteamUserStats(this.userStatsCallback);
                this.steamRemoteStorage = new SteamRemoteStorage(this.remoteStorageCallback);
                this.steamUGC = new SteamUGC(this.ugcCallback);
                (this.steamUtils = new SteamUtils(this.utilsCallback)).c(SteamUtils.NotificationPosition.BottomLeft);
                this.steamFriends = new SteamFriends(this.friendsCallback);
                // Stores the account id, which refreshWorkshopItems later looks up again from
                // steamUser for its query.
                this.steamAccountId = this.steamUser.b().a();
                // Polls Steam callbacks on a background thread every 66 ms, about 15 times a
                // second. The loop ends when SteamAPI.b() turns false or a() sets disposed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (SteamAPI.b() && !MainGame.this.disposed) {
                            SteamAPI.runCallbacks();
                            try {
                                Thread.sleep(66L);
                            }
                            catch (InterruptedException interruptedException) {
                            }
                        }
                    }
                }).start();
                this.steamKimos = this.steamUserStats.b("kimos_total", 0);
                this.steamDeaths = this.steamUserStats.b("deaths_total", 0);
                // Called last because the query needs steamUGC, steamUser and steamUtils, all of
                // which are created above. A SteamException anywhere in this block is swallowed
                // and leaves steamEnabled as it was.
                this.refreshWorkshopItems();
            }
        }
        catch (SteamException steamException) {
        }
    }

    private void playExitTransition() {
        // Set before the timeline starts so the OK listener ignores further presses until
        // slideInPanel clears the flag.
        this.dialogClosing = true;
        ((Timeline)Timeline.J().F().G().L(Tween.R(this.nameDialog, 0, 0.8f).O(0.0f)).K().G().L(Tween.R(this.nameDialog, 1, 1.0f).O(-this.nameDialog.z())).K().G()
                .w(new TweenCallback() {
            @Override
            public void a(int type, BaseTween<?> source) {
                // Runs when the timeline completes: it calls c0() on the dialog, marks it hidden
                // on the menu and re-enables input on the settings menu.
                MainGame.this.nameDialog.c0();
                ((MainMenuScreen2)MainGame.this.d()).setNameDialogVisible(false);
                ((MainMenuScreen2)MainGame.this.d()).getSettingsMenu().setInputEnabled(true);
            }
        })).K().z(this.dialogTweenManager);
        ((MainMenuScreen2)this.d()).onNameDialogClosed();
    }

    public TextureAtlas getBtAtlas() {
        return this.btAtlas;
    }

    public Sound getTextEndSound() {
        return this.textEndSound;
    }

    public boolean isMenuVisible() {
        return this.menuVisible;
    }

    public void setNameHint(String hint) {
    }

    public TextureAtlas getIntroAtlas() {
        return this.introAtlas;
    }

    public Sound getTextLetterSound() {
        return this.textLetterSound;
    }

    public boolean isHudVisible() {
        return this.hudVisible;
    }

    /**
     * Stops all three tracks before starting the one passed in, so passing one of them restarts
     * it. The three fields must already be set by loadAllAssets, and rainLoop is not stopped.
     */
    public void switchMusic(Music music) {
        this.gameMusic.stop();
        this.trackMusic.stop();
        this.introMusic.stop();
        music.N();
    }

    public void setSearchHint(String hint) {
    }

    public TextureAtlas getMenuAtlas() {
        return this.menuAtlas;
    }

    public int getLastDaily() {
        return this.lastDaily;
    }

    public boolean isWorkshopLoaded() {
        return this.workshopLoaded;
    }

    public void clearTextureCache() {
        // Everything is released inside one try, so the first exception skips the remaining
        // releases; lowVram is still set and saved afterwards. loadTextures then picks the
        // low-VRAM UI atlas when LoadingScreen2 runs again.
        try {
            this.textureAssets.r();
            this.assets.r();
            this.soundAssets.r();
            this.distanceFont.a();
            this.soundAssets.a();
            this.monacoForDiaFont.a();
            this.monacoFont.a();
            this.monaco64Font.a();
            this.monaco32Font.a();
            this.monaco32Font3.a();
            this.assets.a();
            this.textureAssets.a();
            this.introMusic.a();
            this.gameMusic.a();
            this.trackMusic.a();
            this.rainLoop.a();
            this.shortSoundA.a();
            this.dashSound.a();
            this.deathSound.a();
            this.landSound.a();
            this.slideWarningSound.a();
            this.intelSound.a();
            this.shortSoundC.a();
            this.shortSoundB.a();
            this.ionSound.a();
            this.jumpSound.a();
            this.leapSound.a();
            this.rollSound.a();
            this.slideLoopSound.a();
            this.explosion1Sound.a();
            this.shortSoundD.a();
            this.diveSound.a();
            this.textEndSound.a();
            this.textLetterSound.a();
            this.safeZoneSound.a();
            this.speedUpSound.a();
            this.completeSound.a();
            this.readySound.a();
            this.rodRemovalSound.a();
            this.introAtlas.a();
            this.menuAtlas.a();
            this.obAtlas.a();
            this.bgAtlas.a();
            this.btAtlas.a();
            this.fgAtlas.a();
            this.uiAtlas.a();
        }
        catch (Exception exception) {
        }
        this.lowVram = true;
        this.prefs.h("lowVRAM", true);
        // Flushed directly here rather than through savePrefs, so the write happens before the new
        // LoadingScreen2 is passed to e().
        this.prefs.flush();
        this.e(new LoadingScreen2(this));
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public TextureAtlas getObAtlas() {
        return this.obAtlas;
    }

    public int getRunCount() {
        return this.runCount;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public void setAskedForButtonSize(boolean asked) {
        this.askedForButtonSize = asked;
    }

    public void setIntroShown(boolean introShown) {
        this.introShown = introShown;
    }

    public TextureAtlas getBgAtlas() {
        return this.bgAtlas;
    }

    public boolean isFullscreen() {
        return this.fullscreen;
    }

    public boolean isLockedIn() {
        return this.lockedIn;
    }

    public void setAskQr(boolean askQr) {
        this.askQr = askQr;
    }

    public void setLowVram(boolean lowVram) {
        this.lowVram = lowVram;
    }

    public TextureAtlas getFgAtlas() {
        return this.fgAtlas;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    public boolean isFirstRun() {
        return this.firstRun;
    }

    public void setIntroPending(boolean introPending) {
        this.introPending = introPending;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public TextureAtlas getUiAtlas() {
        return this.uiAtlas;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public boolean isHudHidden() {
        return this.hudHidden;
    }

    public void setBtAtlas(TextureAtlas btAtlas) {
        this.btAtlas = btAtlas;
    }

    public void setMaxNameLength(int maxNameLength) {
        this.maxNameLength = maxNameLength;
    }

    /**
     * Returns a readable label for a controller binding. Type 0 gives "Button " followed by the
     * stored text. Type 1 splits "axis:direction": for "3:-1" with mapping.a equal to 3 the result
     * is "Stick Left", and an axis matching mapping.b gives Down when the direction is 1 and Up
     * otherwise. Axes 4 and 5 become "Left Trigger" and "Right Trigger", and any other axis gives
     * "Stick ". Other types, a missing entry, or a missing controller give "".
     */
    public String getControllerBindingName(InputAction action) {
        String name = "";
        try {
            int bindingType = this.controllerBindingTypes.get(action).intValue();
            String binding = this.controllerBindings.get(action);
            if (bindingType == 0) {
                name = "Button " + binding;
            } else if (bindingType == 1) {
                String prefix = "Stick ";
                String[] parts = binding.split(":");
                int axis = Integer.parseInt(parts[0]);
                int direction = Integer.parseInt(parts[1]);
                ControllerMapping mapping = this.controller.a();
                String suffix;
                if (mapping.b == axis) {
                    suffix = direction == 1 ? "Down" : "Up";
                } else if (mapping.a == axis) {
                    suffix = direction == 1 ? "Right" : "Left";
                } else {
                    if (4 == axis) {
                        prefix = "Left Trigger";
                    } else if (5 == axis) {
                        prefix = "Right Trigger";
                    }
                    suffix = "";
                }
                name = prefix + suffix;
            }
        }
        catch (Exception exception) {
        }
        return name;
    }

    public ArrayList<String> getMessages() {
        return this.messages;
    }

    public boolean isStarted() {
        return this.started;
    }

    public void setIntroAtlas(TextureAtlas introAtlas) {
        this.introAtlas = introAtlas;
    }

    public void setIntroMusic(Music music) {
        this.introMusic = music;
    }

    public Animation<TextureRegion> getWalkAnimation() {
        return this.walkAnimation;
    }

    /**
     * Sets scoreRefresh, so the next onScoresLoaded fills refreshedTopScores. In DAILY mode the
     * request is issued while dailyDate is one day back, and advanceDay moves it forward again as
     * soon as requestScores returns.
     */
    public void refreshScores() {
        this.scoreRefresh = true;
        this.rewindDay();
        this.scoreService.requestScores(5, this);
        this.advanceDay();
    }

    public boolean isFtpEnabled() {
        return this.ftpEnabled;
    }

    public void setMenuAtlas(TextureAtlas menuAtlas) {
        this.menuAtlas = menuAtlas;
    }

    public void setMenuClickSound(Sound sound) {
        this.menuClickSound = sound;
    }

    public Color getBombColor() {
        return this.bombColor;
    }

    public String getSearchText() {
        return this.searchText;
    }

    public boolean hasRated() {
        return this.hasRated;
    }

    public void setObAtlas(TextureAtlas obAtlas) {
        this.obAtlas = obAtlas;
    }

    public void setMenuHoverSound(Sound sound) {
        this.menuHoverSound = sound;
    }

    public float getButtonAlpha() {
        return this.buttonAlpha;
    }

    public int getMaxNameLength() {
        return this.maxNameLength;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setBgAtlas(TextureAtlas bgAtlas) {
        this.bgAtlas = bgAtlas;
    }

    public void setMenuTransInSound(Sound sound) {
        this.menuTransInSound = sound;
    }

    public float getButtonSizePx() {
        return this.buttonSizePx;
    }

    public Music getIntroMusic() {
        return this.introMusic;
    }

    public boolean isTabPressed() {
        return this.tabPressed;
    }

    public void setFgAtlas(TextureAtlas fgAtlas) {
        this.fgAtlas = fgAtlas;
    }

    public void setMenuTransOutSound(Sound sound) {
        this.menuTransOutSound = sound;
    }

    public float getButtonSize() {
        return this.buttonSize;
    }

    public Sound getMenuClickSound() {
        return this.menuClickSound;
    }

    public boolean isTabLocked() {
        return this.tabLocked;
    }

    public void setUiAtlas(TextureAtlas uiAtlas) {
        this.uiAtlas = uiAtlas;
    }

    public void setHighDensity(boolean highDensity) {
        this.highDensity = highDensity;
    }

    public int getCharacterIndex() {
        return this.characterIndex;
    }

    public Sound getMenuHoverSound() {
        return this.menuHoverSound;
    }

    public boolean isPromptOpen() {
        return this.promptOpen;
    }

    public void setMenuVisible(boolean menuVisible) {
        this.menuVisible = menuVisible;
    }

    public void setSwapDisabled(boolean swapDisabled) {
        this.swapDisabled = swapDisabled;
    }

    /**
     * Returns the live list; loadPreferences replaces it with a new list object when it runs.
     */
    public ArrayList<String> getChampions() {
        return this.champions;
    }

    public Sound getIntroSound() {
        return this.introSound;
    }

    public boolean isIntroShown() {
        return this.introShown;
    }

    public void setHudVisible(boolean hudVisible) {
        this.hudVisible = hudVisible;
    }

    public void setMuteDialogSound(boolean muteDialogSound) {
        this.muteDialogSound = muteDialogSound;
    }

    public Music getTrackMusic() {
        return this.trackMusic;
    }

    public Sound getMenuTransInSound() {
        return this.menuTransInSound;
    }

    public boolean isLowVram() {
        return this.lowVram;
    }

    public void setBombColor(Color color) {
        this.bombColor = color;
    }

    public void setGameListener(GameListener gameListener) {
        this.gameListener = gameListener;
    }

    public Hashtable<InputAction, Integer> getControllerBindingTypes() {
        return this.controllerBindingTypes;
    }

    public Sound getMenuTransOutSound() {
        return this.menuTransOutSound;
    }

    public boolean isDialogOpen() {
        return this.dialogOpen;
    }

    public void setButtonAlpha(float buttonAlpha) {
        this.buttonAlpha = buttonAlpha;
    }

    public void setReserved(boolean reserved) {
    }

    public Hashtable<InputAction, String> getControllerBindings() {
        return this.controllerBindings;
    }

    public Sprite getPromptBg() {
        return this.promptBg;
    }

    public boolean isHighDensity() {
        return this.highDensity;
    }

    public void setButtonSizePx(float buttonSizePx) {
        this.buttonSizePx = buttonSizePx;
    }

    public void setOldGpuFix(boolean oldGpuFix) {
        this.oldGpuFix = oldGpuFix;
    }

    public MainMenuScreen2.MenuState getMenuState() {
        return this.menuState;
    }

    public GameListener getGameListener() {
        return this.gameListener;
    }

    public boolean isSwapDisabled() {
        return this.swapDisabled;
    }

    public void setButtonSize(float buttonSize) {
        this.buttonSize = buttonSize;
    }

    public void setMenuLocked(boolean menuLocked) {
        this.menuLocked = menuLocked;
    }

    public Cursor getCursor() {
        return this.cursor;
    }

    public Calendar getNextDailyReset() {
        // Returns the mutable Calendar itself, which advanceToTomorrow moves forward in place.
        return this.nextDailyReset;
    }

    public boolean isMuteDialogSound() {
        return this.muteDialogSound;
    }

    public void setCharacterIndex(int characterIndex) {
        this.characterIndex = characterIndex;
    }

    public void setAvatarIndex(int avatarIndex) {
        this.avatarIndex = avatarIndex;
    }

    public int getMenuIndex() {
        return this.menuIndex;
    }

    // Cycles through the suggested runner names, wrapping around at both ends.
    protected String nextRunnerName(boolean forward) {
        // nameIndex starts at 0, so the first forward call gives "Aaliyah" and the first backward
        // call wraps to the last entry, "Zoe". Forward from the last index goes back to 0.
        int index;
        if (forward) {
            index = this.nameIndex;
            if (index < this.runnerNames.length - 1) {
                ++index;
            } else {
                index = 0;
            }
        } else {
            index = this.nameIndex;
            if (index <= 0) {
                index = this.runnerNames.length;
            }
            --index;
        }
        this.nameIndex = index;
        return this.runnerNames[this.nameIndex];
    }

    public boolean isOldGpuFix() {
        return this.oldGpuFix;
    }

    public void setTrackMusic(Music music) {
        this.trackMusic = music;
    }

    public void setQuickStartDefault(boolean quickStartDefault) {
        this.quickStartDefault = quickStartDefault;
    }

    public Graphics.DisplayMode getDisplayMode() {
        return Gdx.b.e();
    }

    public int getNumberOfStarts() {
        return this.numberOfStarts;
    }

    public boolean isMenuLocked() {
        return this.menuLocked;
    }

    public void setMenuState(MainMenuScreen2.MenuState menuState) {
        this.menuState = menuState;
    }

    public void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
    }

    public Controller getController() {
        return this.controller;
    }

    public int getAvatarIndex() {
        return this.avatarIndex;
    }

    public boolean isQuickStartDefault() {
        return this.quickStartDefault;
    }

    public void setWorkshopLoaded(boolean workshopLoaded) {
        this.workshopLoaded = workshopLoaded;
    }

    public void setDailyDate(int dailyDate) {
        this.dailyDate = dailyDate;
    }

    public int getLives() {
        return this.lives;
    }

    public int getDailyDate() {
        return this.dailyDate;
    }

    public boolean isAutoRun() {
        return this.autoRun;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setScreenFlashes(boolean screenFlashes) {
        this.screenFlashes = screenFlashes;
    }

    public ArrayList<ScoreEntry> getScoreEntries() {
        return this.scoreEntries;
    }

    public int getSteamDeaths() {
        return this.steamDeaths;
    }

    public boolean isLeaderboardOpen() {
        return this.leaderboardOpen;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public Music getRainLoop() {
        return this.rainLoop;
    }

    public SteamFriends getSteamFriends() {
        return this.steamFriends;
    }

    public boolean isScreenFlashes() {
        return this.screenFlashes;
    }

    public void setMenuIndex(int menuIndex) {
        this.menuIndex = menuIndex;
    }

    public void setOversizeChallenge(boolean oversizeChallenge) {
        this.oversizeChallenge = oversizeChallenge;
    }

    @Override
    public void a() {
        this.disposed = true;
        try {
            if (this.distanceFont != null) {
                this.distanceFont.a();
            }
            if (this.soundAssets != null) {
                this.soundAssets.a();
            }
            if (this.monacoForDiaFont != null) {
                this.monacoForDiaFont.a();
            }
            if (this.monacoFont != null) {
                this.monacoFont.a();
            }
            if (this.monaco64Font != null) {
                this.monaco64Font.a();
            }
            if (this.monaco32Font != null) {
                this.monaco32Font.a();
            }
            if (this.monaco32Font3 != null) {
                this.monaco32Font3.a();
            }
            if (this.assets != null) {
                this.assets.a();
            }
            if (this.textureAssets != null) {
                this.textureAssets.a();
            }
            if (this.introAtlas != null) {
                this.introAtlas.a();
            }
            if (this.menuAtlas != null) {
                this.menuAtlas.a();
            }
            if (this.obAtlas != null) {
                this.obAtlas.a();
            }
            if (this.bgAtlas != null) {
                this.bgAtlas.a();
            }
            if (this.btAtlas != null) {
                this.btAtlas.a();
            }
            if (this.fgAtlas != null) {
                this.fgAtlas.a();
            }
            if (this.uiAtlas != null) {
                this.uiAtlas.a();
            }
            if (this.steamEnabled) {
                SteamAPI.f();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        super.a();
    }

    public Music getGameMusic() {
        return this.gameMusic;
    }

    public int getSteamKimos() {
        return this.steamKimos;
    }

    public boolean isFocused() {
        return this.focused;
    }

    public void setLockedIn(boolean lockedIn) {
        this.lockedIn = lockedIn;
    }

    public void setSuppressRefresh(boolean suppressRefresh) {
        this.suppressRefresh = suppressRefresh;
    }

    public Sound getCompleteSound() {
        return this.completeSound;
    }

    public SteamRemoteStorage getSteamRemoteStorage() {
        return this.steamRemoteStorage;
    }

    public boolean isOversizeChallenge() {
        return this.oversizeChallenge;
    }

    public void setHudHidden(boolean hudHidden) {
        this.hudHidden = hudHidden;
    }

    public void setTeInput(boolean teInput) {
        this.teInput = teInput;
    }

    public Sound getSlideWarningSound() {
        return this.slideWarningSound;
    }

    public int getSteamAccountId() {
        return this.steamAccountId;
    }

    public boolean isTeInput() {
        return this.teInput;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setRollStage(boolean rollStage) {
        this.rollStage = rollStage;
    }

    public Sound getDashSound() {
        return this.dashSound;
    }

    public SteamUserStats getSteamUserStats() {
        return this.steamUserStats;
    }

    public boolean isSteamEnabled() {
        return this.steamEnabled;
    }

    public void setFtpEnabled(boolean ftpEnabled) {
        this.ftpEnabled = ftpEnabled;
    }

    public void registerControllerListener() {
        // Keeps the listener in controllerListener and tracks Controllers.b() whenever a
        // controller connects or disconnects.
        Controllers.a(this.controllerListener = new ControllerAdapter() {
            @Override
            public void c(Controller connected) {
                MainGame.this.controller = Controllers.b();
                // Bindings are reloaded when any one of the "cb", "cbt" or "newControllerBindings"
                // checks fails; otherwise the existing tables are kept.
                if (!MainGame.this.prefs.e("cb") || !MainGame.this.prefs.e("cbt") || !MainGame.this.prefs.e("newControllerBindings")) {
                    MainGame.this.loadControllerBindings();
                }
                // The class is compared exactly, so a subclass of either screen does not get
                // initController. The call happens only when that screen has no controller yet.
                if (MainGame.this.d().getClass().equals(MainMenuScreen2.class)) {
                    MainMenuScreen2 menuScreen = (MainMenuScreen2)MainGame.this.d();
                    if (menuScreen.getController() == null) {
                        menuScreen.initController();
                    }
                } else if (MainGame.this.d().getClass().equals(GameScreen.class)) {
                    GameScreen gameScreen = (GameScreen)MainGame.this.d();
                    if (gameScreen.getController() == null) {
                        gameScreen.initController();
                    }
                }
            }

            @Override
            public void d(Controller disconnected) {
                MainGame.this.controller = Controllers.b();
            }
        });
    }

    public Sound getDeathSound() {
        return this.deathSound;
    }

    public Label getFirstLabel() {
        return this.firstLabel;
    }

    public boolean isRollStage() {
        return this.rollStage;
    }

    public void setHasRated(boolean hasRated) {
        this.hasRated = hasRated;
    }

    public void setDisableXR(boolean disableXR) {
        this.disableXR = disableXR;
    }

    public Sound getEmpSound() {
        return this.empSound;
    }

    public Label getSecondLabel() {
        return this.secondLabel;
    }

    public boolean isIosDevice() {
        return this.iosDevice;
    }

    public void setLives(int lives) {
        this.lives = lives;
    }

    /**
     * Forwards the four names to the GameScreen; if d() returns another type, the cast throws and
     * the stack trace is printed.
     */
    public void updateRankings(String first, String second, String third, String fourth) {
        try {
            ((GameScreen)this.d()).updateRankings(first, second, third, fourth);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void g() {
        // initDates must run first: onScoresLoaded can reach refreshScores, which calls rewindDay,
        // and rewindDay uses dailyCalendar. updateTouchControls sets highDensity and steamEnabled
        // before LoadingScreen2 is created.
        this.initDates();
        this.requestInitialScores();
        this.updateTouchControls();
        this.e(new LoadingScreen2(this));
        // The values of Gdx.b.j(), a() and b() are recorded into fullscreen, screenWidth and
        // screenHeight after the loading screen is handed to e().
        this.fullscreen = Gdx.b.j();
        this.screenWidth = Gdx.b.a();
        this.screenHeight = Gdx.b.b();
    }

    public Sound getShortSoundC() {
        return this.shortSoundC;
    }

    public String getUiLowVramAtlasPath() {
        return this.uiLowVramAtlasPath;
    }

    public boolean isDisableXR() {
        return this.disableXR;
    }

    public void setScoreEntries(ArrayList<ScoreEntry> scoreEntries) {
        this.scoreEntries = scoreEntries;
    }

    public void resetRun() {
        ((MainMenuScreen2)this.d()).setIdleTime(0.0f);
        this.nameField.g1(" ");
        this.nameField.c1(1);
        this.userName = "";
        this.slideInPanel(true);
        this.nameDialog.I().v0(this.nameField);
        // Touch devices also get Gdx.d.k(true); submitName later calls Gdx.d.k(false).
        if (this.highDensity) {
            Gdx.d.k(true);
        }
        Gdx.d.a(this.nameDialog.I());
    }

    public Sound getShortSoundB() {
        return this.shortSoundB;
    }

    public String getUiAtlasPath() {
        return this.uiAtlasPath;
    }

    /**
     * Restores controller bindings from "cbt" (types) and "cb" (bindings). Both are stored as
     * Hashtable.toString text, for example "{JUMP=0, SLIDE=1}". The outer characters are removed
     * only when the text is longer than 2, so "{}" counts as empty. Each entry is split on "=" and
     * trimmed, PAUSE entries are skipped, and the stored names must match InputAction constants,
     * since valueOf throws otherwise.
     */
    public void loadControllerBindings() {
        this.controller = Controllers.b();
        // On the first run without the "newControllerBindings" flag, the flag is written and
        // prefs.d is called on "cbt" and "cb", so the parsing below starts from the defaults.
        if (!this.prefs.e("newControllerBindings")) {
            this.prefs.h("newControllerBindings", true);
            this.prefs.d("cbt");
            this.prefs.d("cb");
        }
        String types;
        if (this.prefs.g("cbt").length() > 2) {
            types = this.prefs.g("cbt").substring(1, this.prefs.g("cbt").length() - 1);
        } else {
            types = "";
        }
        // Default types: SLIDE uses 1 because its default binding is an axis, written as
        // "<mapping.b>:1"; every other action uses 0.
        if (types.isEmpty()) {
            this.controllerBindingTypes.put(InputAction.JUMP, 0);
            this.controllerBindingTypes.put(InputAction.SLIDE, 1);
            this.controllerBindingTypes.put(InputAction.SLOT1, 0);
            this.controllerBindingTypes.put(InputAction.SLOT2, 0);
            this.controllerBindingTypes.put(InputAction.START, 0);
            this.controllerBindingTypes.put(InputAction.QUICKSTART, 0);
        } else {
            String[] entries = types.split(",");
            boolean hasQuickStart = false;
            for (String entry : entries) {
                String[] pair = entry.split("=");
                if (!InputAction.valueOf(pair[0].trim()).equals(InputAction.PAUSE)) {
                    this.controllerBindingTypes.put(InputAction.valueOf(pair[0].trim()), Integer.valueOf(pair[1].trim()));
                    if (InputAction.valueOf(pair[0].trim()).equals(InputAction.QUICKSTART)) {
                        hasQuickStart = true;
                    }
                }
            }
            // Stored type data from before QUICKSTART existed gets QUICKSTART added as a button.
            if (!hasQuickStart) {
                this.controllerBindingTypes.put(InputAction.QUICKSTART, 0);
            }
        }
        this.prefs.a("cbt", this.controllerBindingTypes.toString());
        String bindings;
        if (this.prefs.g("cb").length() > 2) {
            bindings = this.prefs.g("cb").substring(1, this.prefs.g("cb").length() - 1);
        } else {
            bindings = "";
        }
        // Default bindings come from the connected controller's mapping, so with no controller
        // none are set and "cb" is not written back.
        if (bindings.isEmpty()) {
            Controller current = this.controller;
            if (current != null) {
                this.controllerBindings.put(InputAction.JUMP, String.valueOf(current.a().c));
                this.controllerBindings.put(InputAction.SLIDE, this.controller.a().b + ":1");
                this.controllerBindings.put(InputAction.SLOT1, String.valueOf(this.controller.a().g));
                this.controllerBindings.put(InputAction.SLOT2, String.valueOf(this.controller.a().i));
                this.controllerBindings.put(InputAction.QUICKSTART, String.valueOf(this.controller.a().e));
                this.controllerBindings.put(InputAction.START, String.valueOf(this.controller.a().f));
            }
        } else {
            String[] entries = bindings.split(",");
            for (String entry : entries) {
                String[] pair = entry.split("=");
                if (!InputAction.valueOf(pair[0].trim()).equals(InputAction.PAUSE)) {
                    this.controllerBindings.put(InputAction.valueOf(pair[0].trim()), pair[1].trim());
                }
            }
        }
        if (!this.controllerBindings.isEmpty()) {
            this.prefs.a("cb", this.controllerBindings.toString());
        }
    }

    public void setGameMusic(Music music) {
        this.gameMusic = music;
    }

    public void unloadIntroAssets() {
        this.textureAssets.n0(this.introAtlasPath);
        this.soundAssets.n0(this.introSoundPath);
    }

    public Sound getIntelSound() {
        return this.intelSound;
    }

    public void requestInitialScores() {
        // Setting firstScoreLoad makes the next onScoresLoaded call fill topScores and then start
        // refreshScores.
        this.firstScoreLoad = true;
        this.scoreService.requestScores(5, this);
    }

    // Day keys are the year followed by the day of the year.
    public void initDates() {
        // Not zero padded: day 5 gives the year digits followed by 5, and day 45 gives the year
        // digits followed by 45. today and dailyDate receive the same value.
        this.currentDayKey = Integer.parseInt(String.valueOf(Calendar.getInstance().get(1)) + Calendar.getInstance().get(6));
        this.yearString = String.valueOf(Calendar.getInstance().get(1));
        this.dayString = String.valueOf(Calendar.getInstance().get(6));
        this.setDailyDate(this.today = Integer.parseInt(this.yearString + this.dayString));
        (this.nextDailyReset = Calendar.getInstance()).add(5, 1);
        this.nextDailyReset.set(11, 0);
        this.nextDailyReset.set(12, 0);
        this.nextDailyReset.set(13, 0);
        this.nextDailyReset.set(14, 0);
        (this.dailyCalendar = Calendar.getInstance()).set(11, 0);
        this.dailyCalendar.set(12, 0);
        this.dailyCalendar.set(13, 0);
        this.dailyCalendar.set(14, 0);
    }

    public void setRainLoop(Music music) {
        this.rainLoop = music;
    }

    /**
     * Handles score responses as a small state machine. The first load, or a load while
     * suppressRefresh is set, copies up to three entries into topScores and then starts
     * refreshScores unless suppressed. The response after that, with scoreRefresh set, copies up
     * to three into refreshedTopScores. Any later response updates the main menu's leaderboard
     * view. An empty scoreEntries leaves both lists unchanged.
     */
    public void onScoresLoaded() {
        if (!this.firstScoreLoad && !this.suppressRefresh) {
            if (this.scoreRefresh) {
                this.scoreRefresh = false;
                if (!this.scoreEntries.isEmpty() && this.scoreEntries.size() > 0) {
                    this.refreshedTopScores.clear();
                    this.refreshedTopScores.add(this.scoreEntries.get(0));
                    if (this.scoreEntries.size() > 1) {
                        this.refreshedTopScores.add(this.scoreEntries.get(1));
                    }
                    if (this.scoreEntries.size() > 2) {
                        this.refreshedTopScores.add(this.scoreEntries.get(2));
                    }
                }
            } else {
                try {
                    ((MainMenuScreen2)this.d()).getLeaderboardView().update();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } else {
            this.firstScoreLoad = false;
            if (!this.scoreEntries.isEmpty() && this.scoreEntries.size() > 0) {
                this.topScores.clear();
                this.topScores.add(this.scoreEntries.get(0));
                if (this.scoreEntries.size() > 1) {
                    this.topScores.add(this.scoreEntries.get(1));
                }
                if (this.scoreEntries.size() > 2) {
                    this.topScores.add(this.scoreEntries.get(2));
                }
            }
            // When suppressed, no refresh is started and the flag is cleared, so the next
            // first-load style response refreshes as usual.
            if (!this.suppressRefresh) {
                this.refreshScores();
            } else {
                this.suppressRefresh = false;
            }
        }
    }

    public Sound getIonSound() {
        return this.ionSound;
    }

    public ArrayList<ScoreEntry> getTopScores() {
        return this.topScores;
    }

    public void loadFonts() {
        // Linear is passed twice to Q on the textures of distanceFont and gameOverFont; the other
        // fonts keep their default texture settings.
        k0.j_2 distanceTexture = (this.distanceFont = new BitmapFont(Gdx.e.b("skin/uiDistance.fnt"))).V().f();
        k0.o_2.b_2 linear = k0.o_2.b_2.Linear;
        distanceTexture.Q(linear, linear);
        this.monacoForDiaFont = new BitmapFont(Gdx.e.b("skin/monacoForDia.fnt"));
        this.monacoFont = new BitmapFont(Gdx.e.b("skin/monaco.fnt"));
        this.monaco64Font = new BitmapFont(Gdx.e.b("skin/monaco64.fnt"));
        this.monaco48Font = new BitmapFont(Gdx.e.b("skin/monaco48.fnt"));
        this.monaco32Font = new BitmapFont(Gdx.e.b("skin/monaco32.fnt"));
        // The 64, 48 and 32 fonts are loaded again as separate BitmapFont objects, so a change
        // made to one object does not affect the others built from the same file.
        this.monaco64Font2 = new BitmapFont(Gdx.e.b("skin/monaco64.fnt"));
        this.monaco48Font2 = new BitmapFont(Gdx.e.b("skin/monaco48.fnt"));
        this.monaco32Font2 = new BitmapFont(Gdx.e.b("skin/monaco32.fnt"));
        this.monaco32Font3 = new BitmapFont(Gdx.e.b("skin/monaco32.fnt"));
        this.starsFont = new BitmapFont(Gdx.e.b("skin/O0Stars.fnt"));
        (this.gameOverFont = new BitmapFont(Gdx.e.b("skin/gameOverFont.fnt"))).V().f().Q(linear, linear);
        BitmapFont font = this.defaultFont = this.monaco64Font;
        new Label.LabelStyle(font, Color.e);
    }

    public void setShortSoundA(Sound sound) {
        this.shortSoundA = sound;
    }

    public Sound getJumpSound() {
        return this.jumpSound;
    }

    public ArrayList<ScoreEntry> getRefreshedTopScores() {
        return this.refreshedTopScores;
    }

    /**
     * Records every atlas path, then queues the regular or the low-VRAM UI atlas depending on
     * lowVram. loadAllAssets picks the UI path with the same test, so lowVram must not change
     * between the two calls except through clearTextureCache, which starts loading over.
     */
    public void loadTextures() {
        this.bgAtlasPath = "images/texturesBG/textures.atlas";
        this.btAtlasPath = "images/texturesBT/textures.atlas";
        this.fgAtlasPath = "images/texturesFG/textures.atlas";
        this.obAtlasPath = "images/texturesOB/textures.atlas";
        this.menuAtlasPath = "images/texturesMN/textures.atlas";
        this.uiAtlasPath = "images/texturesUI/textures.atlas";
        this.uiLowVramAtlasPath = "images/texturesUILV/textures.atlas";
        this.introAtlasPath = "images/texturesIN/textures.atlas";
        if (!this.lowVram) {
            this.textureAssets.g0("images/texturesUI/textures.atlas", TextureAtlas.class);
        } else {
            this.textureAssets.g0("images/texturesUILV/textures.atlas", TextureAtlas.class);
        }
        this.textureAssets.g0(this.introAtlasPath, TextureAtlas.class);
        this.textureAssets.g0(this.menuAtlasPath, TextureAtlas.class);
        this.textureAssets.g0(this.bgAtlasPath, TextureAtlas.class);
        this.textureAssets.g0(this.btAtlasPath, TextureAtlas.class);
        this.textureAssets.g0(this.fgAtlasPath, TextureAtlas.class);
        this.textureAssets.g0(this.obAtlasPath, TextureAtlas.class);
        // A Pixmap of images/cursor.png is passed to Gdx.b.h with 0, 0, and the result is stored
        // as the cursor.
        this.setCursor(Gdx.b.h(new Pixmap(Gdx.e.b("images/cursor.png")), 0, 0));
    }

    public void setSlideWarningSound(Sound sound) {
        this.slideWarningSound = sound;
    }

    public Sound getLandSound() {
        return this.landSound;
    }

    public String[] getTrainingNames() {
        return this.trainingNames;
    }

    public void registerKeyNames() {
        try {
            // Maps each public int field of Input.Keys to its name. Class.getFields returns fields
            // in no fixed order, so when several names share a code, the one kept depends on that
            // order. Codes 32 and 16 are then set explicitly, and any exception skips the rest,
            // including those two.
            for (Field field : Input.Keys.class.getFields()) {
                this.keyNames.put(field.getInt(null), field.getName());
            }
            this.keyNames.put(32, "D");
            this.keyNames.put(16, "NUM_9");
        }
        catch (Exception exception) {
        }
    }

    public void setDeathSound(Sound sound) {
        this.deathSound = sound;
    }

    public void initialize() {
        // Sets steamEnabled from the application type again, independently of updateTouchControls;
        // every type other than Android and iOS counts as PC.
        if (Gdx.a.f().equals(Application.ApplicationType.Android)) {
            this.platformName = "Android";
            this.steamEnabled = false;
        } else if (!Gdx.a.f().equals(Application.ApplicationType.iOS)) {
            this.platformName = "PC";
            this.steamEnabled = true;
        } else {
            this.platformName = "iOS";
            this.steamEnabled = false;
        }
        // Order matters: loadGraphicsPrefs sets prefs and lowVram before loadTextures reads them,
        // useMp3Sounds changes the paths before preloadAudio queues them, and
        // registerJsonSerializers creates the tween managers that the name dialog's timelines
        // need.
        this.loadGraphicsPrefs();
        this.useMp3Sounds();
        this.registerControllerListener();
        this.loadPreferences();
        if (this.steamEnabled) {
            this.initSteam();
        }
        if (this.platformName.equals("Android")) {
            this.initAndroid();
        }
        this.loadFonts();
        this.preloadAudio();
        this.loadTextures();
        this.registerJsonSerializers();
        this.verifyMapHashes();
    }

    public Sound getLaserOffSound() {
        return this.laserOffSound;
    }

    public ArrayList<String> getTrumpets() {
        return this.trumpets;
    }

    /**
     * Same stored format and parsing as loadControllerBindings, applied to "keyBindings". An empty
     * or short value gives the six defaults, QUICKSTART gets 67 when the stored text lacks it, and
     * PAUSE is skipped. registerKeyNames runs at the end so every bound code can be shown with a
     * name.
     */
    public void loadKeyBindings() {
        String bindings;
        if (this.prefs.g("keyBindings").length() > 2) {
            bindings = this.prefs.g("keyBindings").substring(1, this.prefs.g("keyBindings").length() - 1);
        } else {
            bindings = "";
        }
        if (bindings.isEmpty()) {
            this.keyBindings.put(InputAction.JUMP, 19);
            this.keyBindings.put(InputAction.SLIDE, 20);
            this.keyBindings.put(InputAction.SLOT1, 52);
            this.keyBindings.put(InputAction.SLOT2, 31);
            this.keyBindings.put(InputAction.QUICKSTART, 67);
            this.keyBindings.put(InputAction.START, 66);
        } else {
            String[] entries = bindings.split(",");
            boolean hasQuickStart = false;
            for (String entry : entries) {
                String[] pair = entry.split("=");
                if (!InputAction.valueOf(pair[0].trim()).equals(InputAction.PAUSE)) {
                    this.keyBindings.put(InputAction.valueOf(pair[0].trim()), Integer.valueOf(pair[1].trim()));
                    if (InputAction.valueOf(pair[0].trim()).equals(InputAction.QUICKSTART)) {
                        hasQuickStart = true;
                    }
                }
            }
            if (!hasQuickStart) {
                this.keyBindings.put(InputAction.QUICKSTART, 67);
            }
        }
        this.prefs.a("keyBindings", this.keyBindings.toString());
        this.registerKeyNames();
    }

    public void setShortSoundC(Sound sound) {
        this.shortSoundC = sound;
    }

    public Sound getLaserOnSound() {
        return this.laserOnSound;
    }

    public TweenManager getTweenManager() {
        return this.tweenManager;
    }

    public void advanceToTomorrow() {
        // Field 6 is DAY_OF_YEAR. currentDayKey and today are rebuilt from the current clock
        // rather than from nextDailyReset, and dailyDate and dailyCalendar are not touched.
        this.getNextDailyReset().add(6, 1);
        this.currentDayKey = Integer.parseInt(String.valueOf(Calendar.getInstance().get(1)) + Calendar.getInstance().get(6));
        this.today = Integer.parseInt(String.valueOf(Calendar.getInstance().get(1)) + Calendar.getInstance().get(6));
        this.setLastDaily(0);
    }

    public void setShortSoundB(Sound sound) {
        this.shortSoundB = sound;
    }

    public Sound getRodRemovalSound() {
        return this.rodRemovalSound;
    }

    public TweenManager getDialogTweenManager() {
        return this.dialogTweenManager;
    }

    /**
     * Reads every stored setting into its field. Most settings follow one pattern: when
     * prefs.e(key) holds, the stored value is read; otherwise a default is assigned and written
     * under that key. lastDaily, longestRun, totalDeaths, totalDistance and the two volumes read
     * their defaults without writing them back.
     */
    public void loadPreferences() {
        this.soundMuted = (this.prefs = Gdx.a.k("RunOrDiePrefs")).b("soundMuted");
        this.musicMuted = this.prefs.b("musicMuted");
        if (!this.prefs.e("hideHUD")) {
            // hideHUD is written only once, defaulting to whether Gdx.b.a() is at least 1900; it
            // is read further down when the window is restored.
            this.prefs.h("hideHUD", Gdx.b.a() >= 1900);
        }
        if (this.prefs.e("disableXR")) {
            this.setDisableXR(this.prefs.b("disableXR"));
        } else {
            this.setDisableXR(false);
            this.prefs.h("disableXR", false);
        }
        if (this.prefs.e("oldgpufix")) {
            this.oldGpuFix = this.prefs.b("oldgpufix");
        } else {
            this.oldGpuFix = false;
            this.prefs.h("oldgpufix", false);
        }
        if (this.prefs.e("screenflashes")) {
            this.screenFlashes = this.prefs.b("screenflashes");
        } else {
            this.screenFlashes = true;
            this.prefs.h("screenflashes", true);
        }
        if (this.prefs.e("hasRated")) {
            this.hasRated = this.prefs.b("hasRated");
        } else {
            this.hasRated = false;
            this.prefs.h("hasRated", false);
        }
        if (this.prefs.e("quickStartDefault")) {
            this.quickStartDefault = this.prefs.b("quickStartDefault");
        } else {
            this.quickStartDefault = true;
            this.prefs.h("quickStartDefault", true);
        }
        if (this.prefs.e("muteDialogSound")) {
            this.muteDialogSound = this.prefs.b("muteDialogSound");
        } else {
            this.muteDialogSound = false;
            this.prefs.h("muteDialogSound", false);
        }
        // High-density devices always get ASKQR true, whatever was stored before.
        if (this.highDensity) {
            this.askQr = true;
            this.prefs.h("ASKQR", true);
        } else if (this.prefs.e("ASKQR")) {
            this.askQr = this.prefs.b("ASKQR");
        } else {
            this.askQr = false;
            this.prefs.h("ASKQR", false);
        }
        if (this.prefs.e("FTP")) {
            this.ftpEnabled = this.prefs.b("FTP");
        } else {
            this.ftpEnabled = true;
            this.prefs.h("FTP", true);
        }
        if (this.prefs.e("TE")) {
            this.teInput = this.prefs.b("TE");
        } else {
            this.teInput = false;
            this.prefs.h("TE", false);
        }
        if (this.prefs.e("HFE")) {
            this.setStarted(this.prefs.b("HFE"));
        } else {
            this.setStarted(false);
            this.prefs.h("HFE", false);
        }
        if (this.prefs.e("lastDaily")) {
            this.lastDaily = this.prefs.i("lastDaily");
        } else {
            this.lastDaily = 0;
        }
        if (this.prefs.e("longestRun")) {
            this.longestRun = this.prefs.i("longestRun");
        } else {
            this.longestRun = 0;
        }
        if (this.prefs.e("numberOfStarts")) {
            // Counts launches: a stored 4 becomes 5, and the first launch stores 1.
            this.numberOfStarts = this.prefs.i("numberOfStarts") + 1;
        } else {
            this.numberOfStarts = 1;
        }
        this.prefs.c("numberOfStarts", this.numberOfStarts);
        if (this.prefs.e("totalDeaths")) {
            this.totalDeaths = this.prefs.i("totalDeaths");
        } else {
            this.totalDeaths = 0;
        }
        if (this.prefs.e("totalDistance")) {
            this.totalDistance = this.prefs.i("totalDistance");
        } else {
            this.totalDistance = 0;
        }
        if (this.prefs.e("userName")) {
            this.userName = this.prefs.g("userName");
        } else if (!this.userName.equals("Flow")) {
            this.userName = "";
        }
        // Workshop maps are stored as alternating id;title pairs.
        if (this.prefs.e("SWMAPS") && !this.prefs.g("SWMAPS").isEmpty()) {
            // For example "123;Map A;456;Map B" gives ids 123 and 456 with their titles; ids
            // already in the list are skipped.
            String[] workshopEntries = this.prefs.g("SWMAPS").split(";");
            for (int i = 0; i < workshopEntries.length; i += 2) {
                if (!this.workshopMapIds.contains(Long.valueOf(workshopEntries[i]))) {
                    this.workshopMapIds.add(Long.valueOf(workshopEntries[i]));
                    this.workshopMapTitles.put(Long.valueOf(workshopEntries[i]), workshopEntries[i + 1]);
                }
            }
        }
        // Lists are stored in List.toString form, such as "[x, y]": the brackets are removed, ", "
        // becomes ",", and the text is split, giving x and y. A stored "[]" gives a list with one
        // empty string.
        this.champions = this.prefs.e("champ")
                ? new ArrayList<>(Arrays.asList(this.prefs.g("champ").substring(1, this.prefs.g("champ").length() - 1).replace(", ", ",")
                .split(","))) : new ArrayList<>();
        this.trumpets = this.prefs.e("trmp")
                ? new ArrayList<>(Arrays.asList(this.prefs.g("trmp").substring(1, this.prefs.g("trmp").length() - 1).replace(", ", ",")
                .split(","))) : new ArrayList<>();
        // A window that is not fullscreen is set to the stored size through Gdx.b.g, and hideHUD
        // without high density also calls Gdx.b.s(true). On the first run the current values are
        // stored instead, with fullscreen set to false.
        if (this.prefs.e("screenWidth")) {
            if (!this.prefs.b("fullscreen")) {
                if (this.prefs.b("hideHUD") && !this.highDensity) {
                    Gdx.b.s(true);
                }
                Gdx.b.g(this.prefs.i("screenWidth"), this.prefs.i("screenHeight"));
            }
        } else {
            this.prefs.c("screenWidth", Gdx.b.a());
            this.prefs.c("screenHeight", Gdx.b.b());
            this.prefs.h("fullscreen", false);
        }
        if (this.prefs.e("buttonSizeMP")) {
            this.buttonSize = this.prefs.f("buttonSizeMP");
        } else {
            this.buttonSize = 0.5f;
            this.prefs.j("buttonSizeMP", 0.5f);
        }
        // Must follow the buttonSize read, because computeButtonSize uses the field.
        this.buttonSizePx = this.computeButtonSize();
        if (this.prefs.e("buttonAlpha")) {
            this.buttonAlpha = this.prefs.f("buttonAlpha");
        } else {
            this.buttonAlpha = 1.0f;
            this.prefs.j("buttonAlpha", 1.0f);
        }
        this.soundVolume = this.prefs.e("soundVolume") ? this.prefs.f("soundVolume") : 0.3f;
        this.musicVolume = this.prefs.e("musicVolume") ? this.prefs.f("musicVolume") : 0.3f;
        if (this.prefs.e("BOMBCOLORR")) {
            // Default bomb components are 0.23, 0.7, 1.0 and 0.8; they replace the green set by
            // the field initializer.
            this.bombColor.a = this.prefs.f("BOMBCOLORR");
        } else {
            this.bombColor.a = 0.23f;
            this.prefs.j("BOMBCOLORR", 0.23f);
        }
        if (this.prefs.e("BOMBCOLORG")) {
            this.bombColor.b = this.prefs.f("BOMBCOLORG");
        } else {
            this.bombColor.b = 0.7f;
            this.prefs.j("BOMBCOLORG", 0.7f);
        }
        if (this.prefs.e("BOMBCOLORB")) {
            this.bombColor.c = this.prefs.f("BOMBCOLORB");
        } else {
            this.bombColor.c = 1.0f;
            this.prefs.j("BOMBCOLORB", 1.0f);
        }
        if (this.prefs.e("BOMBCOLORA")) {
            this.bombColor.d = this.prefs.f("BOMBCOLORA");
        } else {
            this.bombColor.d = 0.8f;
            this.prefs.j("BOMBCOLORA", 0.8f);
        }
        if (this.prefs.e("askedForButtonSize")) {
            this.askedForButtonSize = this.prefs.b("askedForButtonSize");
        } else {
            this.askedForButtonSize = false;
            this.prefs.h("askedForButtonSize", false);
        }
        // Key and controller bindings load after the flags, and savePrefs flushes everything,
        // including the newly written defaults, on a background thread.
        this.prefsLoaded = true;
        this.resetVersion();
        this.loadKeyBindings();
        this.loadControllerBindings();
        this.savePrefs();
    }

    public void setIntelSound(Sound sound) {
        this.intelSound = sound;
    }

    public Sound getReadySound() {
        return this.readySound;
    }

    public Dialog getNameDialog() {
        return this.nameDialog;
    }

    public void setLandSound(Sound sound) {
        this.landSound = sound;
    }

    public Sound getLeapSound() {
        return this.leapSound;
    }

    public String getVersion() {
        return this.version;
    }

    public void setExplosion1Sound(Sound sound) {
        this.explosion1Sound = sound;
    }

    /**
     * Moves dailyCalendar back one day of the year and rebuilds dailyDate from it; Calendar
     * handles the year change, so day 1 goes to the last day of the previous year. Does nothing
     * unless scoreMode is DAILY.
     */
    public void rewindDay() {
        if (this.scoreMode.equals(HighScoreScreen.ScoreMode.DAILY)) {
            this.dailyCalendar.add(6, -1);
            this.yearString = String.valueOf(this.dailyCalendar.get(1));
            this.dayString = String.valueOf(this.dailyCalendar.get(6));
            this.setDailyDate(Integer.parseInt(this.yearString + this.dayString));
        }
    }

    public Sound getRollSound() {
        return this.rollSound;
    }

    public Image getWalkImage() {
        return this.walkImage;
    }

    public void setExplosion2Sound(Sound sound) {
        this.explosion2Sound = sound;
    }

    /**
     * Mirror of rewindDay, one day forward; refreshScores pairs the two calls so dailyDate ends
     * where it began.
     */
    public void advanceDay() {
        if (this.scoreMode.equals(HighScoreScreen.ScoreMode.DAILY)) {
            this.dailyCalendar.add(6, 1);
            this.yearString = String.valueOf(this.dailyCalendar.get(1));
            this.dayString = String.valueOf(this.dailyCalendar.get(6));
            this.setDailyDate(Integer.parseInt(this.yearString + this.dayString));
        }
    }

    public Sound getSafeZoneSound() {
        return this.safeZoneSound;
    }

    public void setExplosion3Sound(Sound sound) {
        this.explosion3Sound = sound;
    }

    public float computeButtonSize() {
        // Passes Gdx.b.a() / 8 and Gdx.b.a() / 5 as the two bounds with the buttonSize fraction: a
        // value of 1280 gives bounds of 160 and 256.
        return Interpolation.a.b(Gdx.b.a() / 8.0f, Gdx.b.a() / 5.0f, this.buttonSize);
    }

    public Sound getSlideLoopSound() {
        return this.slideLoopSound;
    }

    public void cycleSlot() {
        // Steps 0, 1, 2 and back to 0; any value above 2 also goes to 0.
        int slot = this.slotIndex;
        if (slot < 2) {
            ++slot;
        } else {
            slot = 0;
        }
        this.slotIndex = slot;
    }

    // Key codes 25 and 24 lower and raise both volumes in steps of 0.05.
    public void adjustVolumeKeys() {
        if (Gdx.d.c(25) && !this.volumeKeyHeld) {
            // The checks happen before each step, so a volume below 0.05 stays where it is and one
            // above 0.95 cannot rise: 0.3 drops to 0.25 and 0.95 rises to 1.0.
            if (this.soundVolume >= 0.05f) {
                this.soundVolume -= 0.05f;
            }
            if (this.musicVolume >= 0.05f) {
                this.musicVolume -= 0.05f;
            }
        }
        if (Gdx.d.c(24) && !this.volumeKeyHeld) {
            if (this.soundVolume <= 0.95f) {
                this.soundVolume += 0.05f;
            }
            if (this.musicVolume <= 0.95f) {
                this.musicVolume += 0.05f;
            }
        }
        this.volumeKeyHeld = Gdx.d.c(25) || Gdx.d.c(24);
    }

    public void setShortSoundD(Sound sound) {
        this.shortSoundD = sound;
    }

    /**
     * Asks for the Steam user's subscribed, usable items sorted by title, starting at page 1, and
     * submits the query only when query.a() holds. It needs the objects created in initSteam.
     */
    public void refreshWorkshopItems() {
        SteamUGCQuery query = this.steamUGC.b(this.steamUser.b().a(), SteamUGC.UserUGCList.Subscribed, SteamUGC.MatchingUGCType.UsableInGame,
                SteamUGC.UserUGCListSortOrder.TitleAsc, this.steamUtils.b(), this.steamUtils.b(), 1);
        if (query.a()) {
            this.steamUGC.c(query);
        }
    }

    public Sound getSpeedUpSound() {
        return this.speedUpSound;
    }

    /**
     * Same stepping as adjustVolumeKeys, but after each change it moves the settings sliders to
     * the new volumes. This needs the inherited field a to hold a MainMenuScreen2, otherwise the
     * cast throws.
     */
    public void adjustVolumeKeysWithSound() {
        if (Gdx.d.c(25) && !this.volumeKeyHeld) {
            if (this.soundVolume >= 0.05f) {
                this.soundVolume -= 0.05f;
            }
            if (this.musicVolume >= 0.05f) {
                this.musicVolume -= 0.05f;
            }
            ((MainMenuScreen2)this.a).getSettingsMenu().getMusicSlider().R0(this.musicVolume);
            ((MainMenuScreen2)this.a).getSettingsMenu().getSoundSlider().R0(this.soundVolume);
        }
        if (Gdx.d.c(24) && !this.volumeKeyHeld) {
            if (this.soundVolume <= 0.95f) {
                this.soundVolume += 0.05f;
            }
            if (this.musicVolume <= 0.95f) {
                this.musicVolume += 0.05f;
            }
            ((MainMenuScreen2)this.a).getSettingsMenu().getMusicSlider().R0(this.musicVolume);
            ((MainMenuScreen2)this.a).getSettingsMenu().getSoundSlider().R0(this.soundVolume);
        }
        this.volumeKeyHeld = Gdx.d.c(25) || Gdx.d.c(24);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Fetches the intro atlas and sound queued by loadTextures and preloadAudio; unloadIntroAssets
     * hands the same two paths back to their managers.
     */
    public void loadIntroAssets() {
        this.setIntroAtlas((TextureAtlas)this.textureAssets.D(this.introAtlasPath));
        this.introSound = (Sound)this.soundAssets.D(this.introSoundPath);
    }

    public Sound getExplosion1Sound() {
        return this.explosion1Sound;
    }

    public void playIntelSound() {
        // The null check lets this be called before loadAllAssets has fetched the sound; it plays
        // at soundVolume unless sound is muted.
        if (!this.soundMuted && this.intelSound != null) {
            this.getIntelSound().z(this.soundVolume);
        }
    }

    public void setTabPressed(boolean tabPressed) {
        this.tabPressed = tabPressed;
    }

    /**
     * Fetches each queued asset through D and stores it. The atlases come first because promptBg
     * and buildHud read menuAtlas and fgAtlas, and buildHud runs last because it also needs the
     * fonts from loadFonts. The intro atlas and sound are fetched separately by loadIntroAssets.
     */
    public void loadAllAssets() {
        this.setBgAtlas((TextureAtlas)this.textureAssets.D(this.bgAtlasPath));
        this.setBtAtlas((TextureAtlas)this.textureAssets.D(this.btAtlasPath));
        this.setFgAtlas((TextureAtlas)this.textureAssets.D(this.fgAtlasPath));
        this.setObAtlas((TextureAtlas)this.textureAssets.D(this.obAtlasPath));
        this.setMenuAtlas((TextureAtlas)this.textureAssets.D(this.menuAtlasPath));
        String uiPath;
        if (!this.lowVram) {
            uiPath = this.uiAtlasPath;
        } else {
            uiPath = this.uiLowVramAtlasPath;
        }
        this.setUiAtlas((TextureAtlas)this.textureAssets.D(uiPath));
        this.promptBg = this.menuAtlas.g("promptBG");
        this.setTrackMusic((Music)this.soundAssets.D(this.trackMusicPath));
        this.setGameMusic((Music)this.soundAssets.D(this.gameMusicPath));
        this.setIntroMusic((Music)this.soundAssets.D(this.introMusicPath));
        this.setRainLoop((Music)this.soundAssets.D(this.rainSoundPath));
        this.setShortSoundA((Sound)this.soundAssets.D(this.shortSoundPathA));
        this.setIntelSound((Sound)this.soundAssets.D(this.intelSoundPath));
        this.setDeathSound((Sound)this.soundAssets.D(this.deathSoundPath));
        this.setLandSound((Sound)this.soundAssets.D(this.landSoundPath));
        this.setSlideWarningSound((Sound)this.soundAssets.D(this.slideWarningSoundPath));
        this.setShortSoundB((Sound)this.soundAssets.D(this.shortSoundPathB));
        this.setShortSoundC((Sound)this.soundAssets.D(this.shortSoundPathC));
        this.setShortSoundD((Sound)this.soundAssets.D(this.shortSoundPathD));
        this.setMenuClickSound((Sound)this.soundAssets.D(this.menuClickSoundPath));
        this.setMenuHoverSound((Sound)this.soundAssets.D(this.menuHoverSoundPath));
        this.setMenuTransInSound((Sound)this.soundAssets.D(this.menuTransInSoundPath));
        this.setMenuTransOutSound((Sound)this.soundAssets.D(this.menuTransOutSoundPath));
        this.setExplosion1Sound((Sound)this.soundAssets.D(this.explosion1SoundPath));
        this.setExplosion2Sound((Sound)this.soundAssets.D(this.explosion2SoundPath));
        this.setExplosion3Sound((Sound)this.soundAssets.D(this.explosion3SoundPath));
        this.rollSound = (Sound)this.soundAssets.D(this.rollSoundPath);
        this.dashSound = (Sound)this.soundAssets.D(this.dashSoundPath);
        this.jumpSound = (Sound)this.soundAssets.D(this.jumpSoundPath);
        this.leapSound = (Sound)this.soundAssets.D(this.leapSoundPath);
        this.slideLoopSound = (Sound)this.soundAssets.D(this.slideLoopSoundPath);
        this.ionSound = (Sound)this.soundAssets.D(this.ionSoundPath);
        this.empSound = (Sound)this.soundAssets.D(this.empSoundPath);
        this.diveSound = (Sound)this.soundAssets.D(this.diveSoundPath);
        this.laserOnSound = (Sound)this.soundAssets.D(this.laserOnSoundPath);
        this.laserOffSound = (Sound)this.soundAssets.D(this.laserOffSoundPath);
        this.textLetterSound = (Sound)this.soundAssets.D(this.textLetterSoundPath);
        this.safeZoneSound = (Sound)this.soundAssets.D(this.safeZoneSoundPath);
        this.speedUpSound = (Sound)this.soundAssets.D(this.speedUpSoundPath);
        this.completeSound = (Sound)this.soundAssets.D(this.completeSoundPath);
        this.readySound = (Sound)this.soundAssets.D(this.readySoundPath);
        this.rodRemovalSound = (Sound)this.soundAssets.D(this.rodRemovalSoundPath);
        this.textEndSound = (Sound)this.soundAssets.D(this.textEndSoundPath);
        // The game, track, intro and rain music each get l(true) and the current musicVolume
        // through M.
        this.gameMusic.l(true);
        this.trackMusic.l(true);
        this.introMusic.l(true);
        this.gameMusic.M(this.musicVolume);
        this.trackMusic.M(this.musicVolume);
        this.introMusic.M(this.musicVolume);
        this.rainLoop.l(true);
        this.rainLoop.M(this.musicVolume);
        this.buildHud();
    }

    public Sound getExplosion2Sound() {
        return this.explosion2Sound;
    }

    public void playMenuClickSound() {
        if (!this.soundMuted) {
            this.getMenuClickSound().z(this.soundVolume);
        }
    }

    public void setTabLocked(boolean tabLocked) {
        this.tabLocked = tabLocked;
    }

    public void savePrefs() {
        // Each call starts a new thread for the flush, so the caller is not held up while the
        // preferences are written.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MainGame.this.prefs.flush();
            }
        }).start();
    }

    public Sound getExplosion3Sound() {
        return this.explosion3Sound;
    }

    public boolean isAskedForButtonSize() {
        return this.askedForButtonSize;
    }

    public void playMenuHoverSound() {
        if (!this.soundMuted) {
            this.getMenuHoverSound().z(this.soundVolume);
        }
    }

    public void setPromptOpen(boolean promptOpen) {
        this.promptOpen = promptOpen;
    }

    public Image getLeftArrow() {
        return this.leftArrow;
    }

    public Sound getShortSoundD() {
        return this.shortSoundD;
    }

    public boolean isAskQr() {
        return this.askQr;
    }

    protected void submitName() {
        // The exit transition starts first, which sets dialogClosing so further OK presses are
        // ignored. The casts require d() to return a MainMenuScreen2.
        this.playExitTransition();
        ((MainMenuScreen2)this.d()).setNameEntryActive(false);
        ((MainMenuScreen2)this.d()).refresh();
        // The field's text is trimmed: "  Ava " becomes "Ava", and the " " placeholder or an empty
        // field becomes "Flow".
        if ((this.userName = this.nameField.R0().trim()).equals("")) {
            this.userName = "Flow";
        }
        if (this.d().getClass().equals(MainMenuScreen2.class)) {
            ((MainMenuScreen2)this.d()).getSettingsMenu().getRunnerLabel().L0("Current Runner:  " + this.userName);
        }
        this.prefs.a("userName", this.userName);
        this.savePrefs();
        // Undoes the Gdx.d.k(true) call that resetRun makes on touch devices.
        Gdx.d.k(false);
    }

    public void setLastDaily(int lastDaily) {
        this.lastDaily = lastDaily;
    }

    public Image getRightArrow() {
        return this.rightArrow;
    }

    public Sound getDiveSound() {
        return this.diveSound;
    }

    public boolean isIntroPending() {
        return this.introPending;
    }

    public void setRunCount(int runCount) {
        this.runCount = runCount;
    }

    /**
     * Binding tables are keyed by these constants and stored by name through Hashtable.toString,
     * so renaming a constant makes valueOf throw on stored entries. PAUSE is skipped by both
     * binding loaders and has no default.
     */
    public enum InputAction {
        JUMP,
        SLIDE,
        SLOT1,
        SLOT2,
        QUICKSTART,
        START,
        PAUSE
    }
}
