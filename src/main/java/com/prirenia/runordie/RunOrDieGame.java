/*
 * Holds the state every screen shares and runs the loading sequence. create registers the tween
 * accessors, works out the platform and today's daily seed, and shows the splash screen. The
 * splash screen calls bootUp to read preferences, start Steam and queue assets, then
 * finishLoadingIntro and finishUpLoading to take the loaded assets out of the managers.
 * Preferences are read into fields at boot and written back through flushPrefs, with lists and
 * bindings stored as their toString text. Steam callbacks are pumped from render, so publish,
 * Workshop and stats replies arrive on the render thread and update the flags and files the
 * challenge screen reads.
 */
package com.prirenia.runordie;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import com.codedisaster.steamworks.SteamAPI;
import com.codedisaster.steamworks.SteamAuth;
import com.codedisaster.steamworks.SteamFriends;
import com.codedisaster.steamworks.SteamFriendsCallback;
import com.codedisaster.steamworks.SteamID;
import com.codedisaster.steamworks.SteamLeaderboardEntriesHandle;
import com.codedisaster.steamworks.SteamLeaderboardHandle;
import com.codedisaster.steamworks.SteamPublishedFileID;
import com.codedisaster.steamworks.SteamRemoteStorage;
import com.codedisaster.steamworks.SteamRemoteStorageCallback;
import com.codedisaster.steamworks.SteamResult;
import com.codedisaster.steamworks.SteamUGC;
import com.codedisaster.steamworks.SteamUGCCallback;
import com.codedisaster.steamworks.SteamUGCDetails;
import com.codedisaster.steamworks.SteamUGCHandle;
import com.codedisaster.steamworks.SteamUGCQuery;
import com.codedisaster.steamworks.SteamUser;
import com.codedisaster.steamworks.SteamUserCallback;
import com.codedisaster.steamworks.SteamUserStats;
import com.codedisaster.steamworks.SteamUserStatsCallback;
import com.codedisaster.steamworks.SteamUtils;
import com.codedisaster.steamworks.SteamUtilsCallback;

import com.prirenia.runordie.controller.FlowControllers;
import com.prirenia.runordie.controller.TweenActorAccessor;
import com.prirenia.runordie.controller.TweenColorAccessor;
import com.prirenia.runordie.controller.TweenImageAccessor;
import com.prirenia.runordie.controller.TweenLabelAccessor;
import com.prirenia.runordie.controller.TweenRectangleAccessor;
import com.prirenia.runordie.controller.TweenRectangleMapObjectAccessor;
import com.prirenia.runordie.controller.TweenSpriteAccessor;
import com.prirenia.runordie.controller.TweenVector2Accessor;
import com.prirenia.runordie.scoreoid.Score;
import com.prirenia.runordie.scoreoid.ScoreService;
import com.prirenia.runordie.screens.ChallengeModeSubScreen;
import com.prirenia.runordie.screens.HighscoresSubScreen;
import com.prirenia.runordie.screens.MenuScreen;
import com.prirenia.runordie.screens.SplashScreen;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Holds what all screens share: the asset managers and the loaded atlases, fonts, sounds and
 * music, the preferences, key and controller bindings, the daily's day and seed, highscore lists,
 * the platform handler, Steam and the runner-name dialog.
 */
public class RunOrDieGame extends Game {

	/**
	 * Both binding tables are keyed by these constants, and the three default arrays below are
	 * indexed by their ordinal. A new constant therefore needs a matching entry in each array, or
	 * the default lookup throws ArrayIndexOutOfBoundsException.
	 */
	public enum GameKeys {
		JUMP, SLIDE, SLOT1, SLOT2, QUICKSTART, START
	}

	// Defaults by GameKeys order: UP, DOWN, X, C, Backspace, Enter
	private static final int[] DEFAULT_KEYS = { 19, 20, 52, 31, 67, 66 };
	// Pad defaults by GameKeys order: type 0 is a button, 1 an axis stored as "axis:direction"
	private static final int[] DEFAULT_CONTROLLER_TYPES = { 0, 1, 0, 0, 0, 0 };
	/**
	 * Default pad bindings by ordinal. A button binding is its index, so "0" is button 0. An axis
	 * binding is "axis:direction", so SLIDE's "1:1" is axis 1 in the positive direction, which
	 * getBindingName shows as "Stick Down".
	 */
	private static final String[] DEFAULT_CONTROLLER_BINDINGS = { "0", "1:1", "2", "3", "6", "7" };

	private final String version = "2.1";
	/**
	 * Set once by the constructor; the launcher passes a handler that is given this game back
	 * afterwards, so each holds the other before the application starts.
	 */
	private final IActivityRequestHandler myRequestHandler;

	/**
	 * Besides textureManager and soundManager, a third manager that dispose and restart release
	 * and replace together with the other two.
	 */
	public AssetManager manager = new AssetManager();
	/**
	 * Holds only the texture atlases queued in bootUp; finishUpLoading and finishLoadingIntro read
	 * them back by the same path strings.
	 */
	public AssetManager textureManager = new AssetManager();
	/**
	 * Holds every Sound and Music queued in bootUp, keyed by path; asking for a path that was
	 * never queued makes get fail.
	 */
	public AssetManager soundManager = new AssetManager();
	/**
	 * Resolves map files as internal files, so map paths are relative to the assets folder the
	 * launcher runs in.
	 */
	public TmxMapLoader tmxLoader = new TmxMapLoader(new InternalFileHandleResolver());

	/**
	 * Null until bootUp runs, so flushPrefs and anything else that touches the preferences must
	 * come after the splash screen has booted.
	 */
	public Preferences prefs;

	public BitmapFont monaco32, monaco48, monaco64, monaco128;
	public BitmapFont monaco64fd, monaco48fd, monaco32fd;
	public BitmapFont stars, uiDistance, gameOverDistanceOnlyFont;

	/**
	 * Game key to keycode. loadKeyBindings fills it from the saved text and then tops up any
	 * missing key with its default, so after loading it holds all six keys.
	 */
	public Hashtable<GameKeys, Integer> keyBindings = new Hashtable<GameKeys, Integer>();
	/**
	 * Keycode to Input.Keys constant name, filled by reflection in registerKeyNames for showing
	 * bindings by name.
	 */
	public Hashtable<Integer, String> keyNames = new Hashtable<Integer, String>();
	/**
	 * Pad binding text per key: a button index, "axis:direction", or for type 2 a text whose
	 * second ":"-part is a D-pad direction such as "north".
	 */
	public Hashtable<GameKeys, String> controllerBindings = new Hashtable<GameKeys, String>();
	/**
	 * Binding kind per key, read by getBindingName: 0 is a button, 1 an axis, 2 a D-pad direction.
	 * It is kept paired with controllerBindings by loadControllerBindings.
	 */
	public Hashtable<GameKeys, Integer> controllerBindingTypes = new Hashtable<GameKeys, Integer>();
	/**
	 * Pad button codes for accept and back in menus; resetControllerMenuKeys sets them from the
	 * platform.
	 */
	public int controllerMenuAccept = 0;
	public int controllerMenuDecline = 1;

	public boolean soundMuted, musicMuted;
	/**
	 * Both start at 0.3, the same defaults loadPreferences uses when nothing is saved. The volume
	 * keys keep them roughly between 0 and 1 in steps of 0.05.
	 */
	public float soundVolume = 0.3f;
	public float musicVolume = 0.3f;

	/**
	 * Empty until a name is submitted or loaded; showUserPwDialog clears it again while the dialog
	 * is open.
	 */
	public String userName = "";
	/**
	 * Lifetime totals, loaded from preferences and reset by clearPreferences.
	 */
	public int longestRun, totalDeaths, totalDistance;
	/**
	 * The daily's seed as produced by dayKey: set for today in create and for the new day in
	 * loadNextDailySeed.
	 */
	public long randomSeed;

	/**
	 * Asked by getTop3 for the daily list, with this game passed along so the reply can fill the
	 * top-3 lists.
	 */
	public ScoreService scoreImplementation = new ScoreService();
	/**
	 * dailyMinusOne and dailyPlusOne only move dailyDay while this is DAILY.
	 */
	public HighscoresSubScreen.Cat highscoreCat = HighscoresSubScreen.Cat.ENWEEK;
	public boolean onlineAvailable;

	public boolean runOOM, askedForLogin, processingInput, drawTraces;

	/**
	 * Only one of the two UI atlases is ever loaded. bootUp and finishUpLoading choose between
	 * them with the same lowVram test, so lowVram must not change between those two calls.
	 */
	private final String textureAtlasUIString = "images/texturesUI/textures.atlas";
	private final String textureAtlasUILowVRAMString = "images/texturesUILV/textures.atlas";
	private final String textureAtlasMenuString = "images/texturesMN/textures.atlas";
	private final String textureAtlasRendererString = "images/texturesFG/textures.atlas";
	private final String textureAtlasObjectsString = "images/texturesOB/textures.atlas";
	private final String textureAtlasParallaxBGString = "images/texturesBG/textures.atlas";
	private final String textureAtlasButtonsString = "images/texturesBT/textures.atlas";
	private final String textureAtlasIntroString = "images/texturesIN/textures.atlas";

	private final String menuMusicPath = "music/rod_intro_start_final.mp3";
	private final String ingameMusicPath = "music/rod_game_start_final.mp3";
	private final String challengeMusicPath = "music/track2.mp3";
	private final String rainMusicPath = "sounds/rain_loop.mp3";
	/**
	 * Each path here is queued in bootUp, and finishUpLoading fetches the same literals one by
	 * one. A path added or renamed here needs the matching change there, or the fetch fails.
	 */
	private final String[] soundPaths = { "sounds/slide_lp.mp3", "sounds/roll.mp3",
			"sounds/land.mp3", "sounds/jump.mp3", "sounds/leap.mp3", "sounds/dive.mp3",
			"sounds/dash.mp3", "sounds/ion.mp3", "sounds/emp.mp3", "sounds/laser_on.mp3",
			"sounds/laser_off.mp3", "sounds/intel_collected.mp3", "sounds/death.mp3",
			"sounds/complete.mp3", "sounds/ready_go.mp3", "sounds/safezone.mp3",
			"sounds/speeedup.mp3", "sounds/rod_removal.mp3", "sounds/slide_warning.mp3",
			"sounds/text_letter.mp3", "sounds/text_end.mp3", "sounds/spherion_explo_01_v4.mp3",
			"sounds/spherion_explo_02_v4.mp3", "sounds/spherion_explo_03_v4.mp3",
			"sounds/1sec.mp3", "sounds/menu_click.mp3", "sounds/menu_hover.mp3",
			"sounds/menu_trans_in.mp3", "sounds/menu_trans_out.mp3" };
	/**
	 * Loaded with the other sounds but taken out early by finishLoadingIntro and released by
	 * unloadLoadingIntro, because only the splash screen plays it.
	 */
	private final String introSoundPath = "sounds/intro.mp3";

	/**
	 * Stay null until finishUpLoading, or finishLoadingIntro for the intro atlas. After restart
	 * they still point at atlases of the disposed managers until loading finishes again.
	 */
	private TextureAtlas atlasForMenu, atlasForUI, atlasForRenderer, atlasForObjects,
			atlasForParallaxBG, atlasForButtons, atlasForIntro;
	/**
	 * Built in bootUp from images/cursor.png with its hotspot at the top-left pixel.
	 */
	private Cursor cursor;

	/**
	 * Filled by finishUpLoading from soundManager; the three fields loaded from "sounds/1sec.mp3"
	 * hold the same Sound object, since the manager keeps one asset per path.
	 */
	private Sound ingameSoundSlide, ingameSoundRoll, ingameSoundLand, ingameSoundJump,
			ingameSoundRocketJump, ingameSoundStomp, ingameSoundDash, ingameSoundIon,
			ingameSoundEMP, ingameSoundLaserOn, ingameSoundLaserOff, ingameSoundIntelCollected,
			ingameSoundDeath, ingameSoundComplete, ingameSoundReadyGo, ingameSoundSafezone,
			ingameSoundSpeedUp, ingameSoundRODRemoval, ingameSoundDangerWarning,
			ingameSoundTutLetter, ingameSoundTutFinishedSentence, ingameSoundSpherionDestruction,
			ingameSoundSpherionDestructionAlt, ingameSoundSpherionDestructionAlt2,
			ingameSoundExplosion1, ingameSoundGlass1, ingameSoundSpherionExtension,
			menuSoundClick, menuSoundHover, menuSoundTransIn, menuSoundTransOut, menuSoundIntro;
	/**
	 * All four loop and start at musicVolume, set in finishUpLoading. queueTrack stops the first
	 * three but never the rain track.
	 */
	private Music menuMusicStart, ingameMusicStart, challengeMusic, ingameMusicRain;

	/**
	 * Handed out by getTweenManager; the code shown starts no tweens on it.
	 */
	private TweenManager tweenManager = new TweenManager();
	/**
	 * The runner-name dialog's slide and fade tweens run here.
	 */
	private TweenManager tweenManagerAllTime = new TweenManager();

	// The runner-name dialog
	private Dialog userPwDia;
	/**
	 * Limited to 15 characters. It starts with a single space that submitRunnerName trims off.
	 */
	private TextField nameField;
	private Image walkFrame, arrowLeftSide, arrowRightSide;
	/**
	 * Eight frames at 0.1 s, so one walk cycle lasts 0.8 s; handed out by getBobWalkAnimation for
	 * whoever draws walkFrame.
	 */
	private Animation<TextureRegion> bobWalkAnimation;
	/**
	 * Set on the first submit, so an Enter key and an OK tap in the same close do not save the
	 * name or start the closing tweens twice.
	 */
	private boolean dialogClosing;
	/**
	 * Position in runnerNames of the last suggestion. Starting at 0, the first "next" press gives
	 * index 1.
	 */
	private int nameIndex = 0;
	/**
	 * Suggestions cycled by the up and down keys in the name dialog. Index 0 is also the name a
	 * blank submission falls back to.
	 */
	private final String[] runnerNames = { "Flow", "Aaliyah", "Abigail", "Adalyn", "Addison",
			"Adeline", "Alaina", "Alexandra", "Alexis", "Alice", "Allison", "Alyssa", "Amelia",
			"Anna", "Annabelle", "Aria", "Arianna", "Aubrey", "Audrey", "Ava", "Avery", "Bailey",
			"Bella", "Brooklyn", "Callie", "Camilla", "Caroline", "Charlie", "Charlotte", "Chloe",
			"Claire", "Elena", "Eliana", "Elizabeth", "Ella", "Ellie", "Emily", "Emma", "Eva",
			"Evelyn", "Gabriella", "Gianna", "Grace", "Hailey", "Hannah", "Harper", "Isabella",
			"Isabelle", "Jasmine", "Jordyn", "Julia", "Juliana", "Kaelyn", "Kaitlyn", "Katherine",
			"Kayla", "Kaylee", "Keira", "Kennedy", "Kylie", "Lauren", "Layla", "Leah", "Lila",
			"Liliana", "Lillian", "Lily", "London", "Lucy", "Mackenzie", "Madelyn", "Madison",
			"Makayla", "Maria", "Maya", "Mia", "Mila", "Molly", "Natalie", "Nora", "Olivia",
			"Penelope", "Peyton", "Reagan", "Riley", "Ruby", "Sadie", "Samantha", "Sarah",
			"Savannah", "Scarlett", "Skyler", "Sophia", "Sophie", "Stella", "Sydney", "Taylor",
			"Victoria", "Violet", "Vivian", "Zoe" };

	/**
	 * Shown as the names of the four training maps; getTrainingMapNames returns this array itself.
	 */
	private final String[] trainingMapNames = { "1 - Dash Training", "2 - Leap and Dive Training",
			"3 - Ion and Leap Training", "4 - EMP and Dash Training" };

	// Settings and state the screens get and set
	private boolean mobileVersion, iOSVersion;
	/**
	 * Loaded from preferences in loadPreferences, except outOfMem. The setters only change the
	 * field; saving is up to the caller.
	 */
	private boolean outOfMem, lowVram, oldGpuFix, screenflashes = true, quickStartDefault = true,
			muteDialogSound, xRDisabled, hasRated;
	/**
	 * loadPreferences changes this instance in place, while setBombColor replaces it; a screen
	 * holding the old instance then no longer sees updates.
	 */
	private Color bombColor = new Color(0.23f, 0.7f, 1f, 0.8f);
	/**
	 * buttonSize is derived from buttonSizeMultiplier by doButtonSizeLerp when preferences load;
	 * setting the multiplier alone does not recompute it.
	 */
	private float buttonAlpha = 1f, buttonSizeMultiplier = 0.5f, buttonSize = 128f;
	/**
	 * Start as the window's size in create; loadPreferences replaces them with the saved size only
	 * when restoring a windowed mode.
	 */
	private int lastKnownWidth, lastKnownHeight;
	private boolean lastKnownFullscreen, justAppliedNewVideoSettings,
			justReversedNewVideoSettings, restoringDefaults;
	private MenuScreen.MenuType currentMenu = MenuScreen.MenuType.Main;
	private Controller gamePad;
	private boolean startedAsGamepad;
	/**
	 * True while either volume key is down, so one press changes the volume once however many
	 * frames it is held.
	 */
	private boolean volumeKeyHeld;

	private int heroSelected = 1, lastHeroSelected = 1;
	private boolean docUnlocked, mrrUnlocked;
	private int challengeDifficultySelected = ChallengeModeSubScreen.EASY;
	private boolean userChallenge;
	private String mapToLoad = "";
	/**
	 * Read from the "champ" and "trmp" preferences; the getters return these lists themselves, so
	 * callers edit them in place.
	 */
	private ArrayList<String> challengeModeProgress = new ArrayList<String>();
	private ArrayList<String> trainingModeProgress = new ArrayList<String>();
	private boolean fastLane, finishedEndless, trueEndless, askedForTut, askedForQuickRetry;
	private boolean beenIngame, beenPlayingIngameMusic, switchToCM, currentlyRestarting;
	private int maximumSpeed = 15;
	private int deathCounter;
	/**
	 * Set from outside through the setters; only the counter is changed here, by
	 * incrementLastLoadedCounter.
	 */
	private ArrayList<String> lastLoadedNameList = new ArrayList<String>();
	private String lastLoadedAlpha, lastLoadedBeta;
	private int lastLoadedCounter;
	private int numberOfStarts;
	private boolean notShowProgressAgain;
	private boolean fv, kc, iwngtf, lifeCheat;

	// The daily: the next reset (tomorrow 00:00), the day the daily leaderboard shows
	private Calendar nextDay;
	/**
	 * A separate clone of nextDay moved back a day, so browsing the daily leaderboard with
	 * dailyMinusOne or dailyPlusOne never moves the reset time.
	 */
	private Calendar dailyDay;
	/**
	 * Loaded from "lastDaily"; loadNextDailySeed and clearPreferences set it back to 0.
	 */
	private int lastDailyDone;

	/**
	 * Replaced whole by setHighscoreList; the two top-3 lists are only returned, for the score
	 * reply to fill.
	 */
	private ArrayList<Score> highscoreList = new ArrayList<Score>();
	private ArrayList<Score> top3Highscores = new ArrayList<Score>();
	private ArrayList<Score> top3LastHighscores = new ArrayList<Score>();
	private boolean top3Update;

	// Steam
	private boolean useSteam;
	private SteamUser steamUser;
	private SteamUserStats steamUserStats;
	private SteamRemoteStorage steamRemoteStorage;
	private SteamUGC steamUGC;
	private SteamUtils steamUtils;
	private SteamFriends steamFriends;
	/**
	 * Stays 0 unless Steam starts, in which case it is the running user's account ID.
	 */
	private int steamAccountId;
	private int steamKimosTotal, steamDeathsTotal;
	/**
	 * Publishing flags: currentlyPublishing is cleared on success, failure or after the preview
	 * pass; sameUpload marks the second pass; firstTimePublish mirrors the "FTP" preference.
	 */
	private boolean currentlyPublishing, sameUpload, firstTimePublish = true;
	private int publishStatus;
	/**
	 * Pending Workshop downloads by file handle; entries go in when the query reply arrives and
	 * come out as each download result comes back.
	 */
	private final HashMap<SteamUGCHandle, SteamUGCDetails> workshopDownloads = new HashMap<SteamUGCHandle, SteamUGCDetails>();

	public RunOrDieGame(IActivityRequestHandler handler) {
		this.myRequestHandler = handler;
	}

	/**
	 * Screens are not created yet here, so nothing reads preferences: those load later in bootUp
	 * once the splash screen calls it.
	 */
	@Override
	public void create() {
		// The tween engine looks up an accessor by the tweened object's class, so these must be
		// registered before any tween targets a Label, Actor, Image, Sprite, Color, Rectangle,
		// Vector2 or RectangleMapObject.
		Tween.registerAccessor(Label.class, new TweenLabelAccessor());
		Tween.registerAccessor(RectangleMapObject.class, new TweenRectangleMapObjectAccessor());
		Tween.registerAccessor(Actor.class, new TweenActorAccessor());
		Tween.registerAccessor(Image.class, new TweenImageAccessor());
		Tween.registerAccessor(Sprite.class, new TweenSpriteAccessor());
		Tween.registerAccessor(Color.class, new TweenColorAccessor());
		Tween.registerAccessor(Rectangle.class, new TweenRectangleAccessor());
		Tween.registerAccessor(Vector2.class, new TweenVector2Accessor());

		// Touch builds (anything but the desktop) get the mobile layout; Steam is desktop only.
		Application.ApplicationType type = Gdx.app.getType();
		// Any type other than Desktop and HeadlessDesktop, so Android, iOS and WebGL all count as
		// mobile.
		mobileVersion = !type.equals(Application.ApplicationType.Desktop)
				&& !type.equals(Application.ApplicationType.HeadlessDesktop);
		iOSVersion = type.equals(Application.ApplicationType.iOS);
		// Reads mobileVersion, so it has to come after the platform test.
		resetControllerMenuKeys();

		// The window's starting size, kept until loadPreferences restores a saved windowed size.
		lastKnownWidth = Gdx.graphics.getWidth();
		lastKnownHeight = Gdx.graphics.getHeight();
		lastKnownFullscreen = Gdx.graphics.isFullscreen();

		// The reset is tomorrow at local midnight; the daily of today is the leaderboard's day.
		nextDay = Calendar.getInstance();
		// add, not roll, so the last day of a year carries into the next year. The next four sets
		// move the time to midnight at the start of that day.
		nextDay.add(Calendar.DAY_OF_YEAR, 1);
		nextDay.set(Calendar.HOUR_OF_DAY, 0);
		nextDay.set(Calendar.MINUTE, 0);
		nextDay.set(Calendar.SECOND, 0);
		nextDay.set(Calendar.MILLISECOND, 0);
		// Clones nextDay, so nextDay must be fully set first.
		resetDailyDay();
		// Today's daily seed; dailyDay is today here, since resetDailyDay just set it.
		randomSeed = dayKey(dailyDay);

		// The splash screen takes over: it calls bootUp and the finishing methods in turn.
		setScreen(new SplashScreen(this));
	}

	/**
	 * Called by the splash screen once it shows: loads the preferences, bindings and fonts, starts
	 * Steam and queues every atlas, sound and music on the managers, which the splash screen then
	 * updates.
	 */
	public void bootUp() {
		// Must come first, since loadPreferences, the bindings and flushPrefs all use prefs.
		prefs = Gdx.app.getPreferences("RunOrDiePrefs");
		loadPreferences();
		// Steam only on desktop, and only once: after restart the splash screen boots again, but
		// steamUser is then already set.
		if (!mobileVersion && steamUser == null) {
			initSteam();
		}
		// After loadPreferences, so a restart reloads the fonts that restart disposed.
		loadFonts();

		// load only queues. The assets exist once the splash screen has updated the managers to
		// completion, which is why they are fetched later in finishLoadingIntro and
		// finishUpLoading.
		soundManager.load(introSoundPath, Sound.class);
		soundManager.load(menuMusicPath, Music.class);
		soundManager.load(ingameMusicPath, Music.class);
		soundManager.load(challengeMusicPath, Music.class);
		soundManager.load(rainMusicPath, Music.class);
		for (String path : soundPaths) {
			soundManager.load(path, Sound.class);
		}

		// Only one of the two UI atlases is queued, chosen by the low VRAM setting.
		textureManager.load(lowVram ? textureAtlasUILowVRAMString : textureAtlasUIString, TextureAtlas.class);
		// Every atlas is queued in one pass; the intro atlas is taken out early by
		// finishLoadingIntro.
		textureManager.load(textureAtlasIntroString, TextureAtlas.class);
		textureManager.load(textureAtlasMenuString, TextureAtlas.class);
		textureManager.load(textureAtlasParallaxBGString, TextureAtlas.class);
		textureManager.load(textureAtlasButtonsString, TextureAtlas.class);
		textureManager.load(textureAtlasRendererString, TextureAtlas.class);
		textureManager.load(textureAtlasObjectsString, TextureAtlas.class);

		// The pixmap is only needed to build the cursor and is disposed right after.
		Pixmap cursorPixmap = new Pixmap(Gdx.files.internal("images/cursor.png"));
		cursor = Gdx.graphics.newCursor(cursorPixmap, 0, 0);
		cursorPixmap.dispose();
	}

	/**
	 * Reads every saved setting into its field, supplying defaults for missing keys, and writes
	 * back the values it derives so the next start reads the same. It ends with one flush.
	 */
	private void loadPreferences() {
		soundMuted = prefs.getBoolean("soundMuted");
		musicMuted = prefs.getBoolean("musicMuted");
		soundVolume = prefs.getFloat("soundVolume", 0.3f);
		musicVolume = prefs.getFloat("musicVolume", 0.3f);
		lowVram = prefs.getBoolean("lowVRAM", false);
		// Saved only on first start: true when the window is at least 1900 pixels wide, so a
		// 1920-wide first start opens later windows undecorated.
		if (!prefs.contains("hideHUD")) {
			prefs.putBoolean("hideHUD", Gdx.graphics.getWidth() >= 1900);
		}
		xRDisabled = prefs.getBoolean("disableXR", false);
		oldGpuFix = prefs.getBoolean("oldgpufix", false);
		screenflashes = prefs.getBoolean("screenflashes", true);
		hasRated = prefs.getBoolean("hasRated", false);
		quickStartDefault = prefs.getBoolean("quickStartDefault", true);
		muteDialogSound = prefs.getBoolean("muteDialogSound", false);
		// Touch builds never show the quick retry hint.
		if (mobileVersion) {
			prefs.putBoolean("ASKQR", true);
		}
		// On touch builds the flag was just forced true, so the quick-retry hint counts as already
		// asked there.
		askedForQuickRetry = prefs.getBoolean("ASKQR", false);
		askedForTut = prefs.getBoolean("askedForTut", false);
		firstTimePublish = prefs.getBoolean("FTP", true);
		trueEndless = prefs.getBoolean("TE", false);
		finishedEndless = prefs.getBoolean("HFE", false);
		// Reaching the lab unlocks Doc; the easy challenge route is checked by the menu.
		docUnlocked = finishedEndless;
		lastDailyDone = prefs.getInteger("lastDaily", 0);
		longestRun = prefs.getInteger("longestRun", 0);
		totalDeaths = prefs.getInteger("totalDeaths", 0);
		totalDistance = prefs.getInteger("totalDistance", 0);
		// Counts this start too: with 4 saved, this run is start 5 and 5 is written back.
		numberOfStarts = prefs.getInteger("numberOfStarts", 0) + 1;
		prefs.putInteger("numberOfStarts", numberOfStarts);
		userName = prefs.getString("userName", "");
		// A missing key reads as an empty string, which readList turns into an empty list.
		challengeModeProgress = readList(prefs.getString("champ"));
		trainingModeProgress = readList(prefs.getString("trmp"));

		buttonSizeMultiplier = prefs.getFloat("buttonSizeMP", 0.5f);
		// Needs buttonSizeMultiplier, loaded on the line before; uses the current window width.
		buttonSize = doButtonSizeLerp();
		buttonAlpha = prefs.getFloat("buttonAlpha", 1f);
		// The four channels are read separately, so a missing one falls back to its own default.
		bombColor.set(prefs.getFloat("BOMBCOLORR", 0.23f), prefs.getFloat("BOMBCOLORG", 0.7f),
				prefs.getFloat("BOMBCOLORB", 1f), prefs.getFloat("BOMBCOLORA", 0.8f));

		// The window the options saved; the first start records the current one.
		if (!mobileVersion) {
			// A saved width means the options have stored a window before; the first start takes
			// the else branch.
			if (prefs.contains("screenWidth")) {
				if (prefs.getBoolean("fullscreen")) {
					// Fullscreen always uses the display's current mode, whatever size was saved,
					// and leaves lastKnownWidth and lastKnownHeight at the size create recorded.
					Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
				} else {
					if (prefs.getBoolean("hideHUD")) {
						// Undecorated is applied before the size, and only in windowed mode.
						Gdx.graphics.setUndecorated(true);
					}
					Gdx.graphics.setWindowedMode(prefs.getInteger("screenWidth"), prefs.getInteger("screenHeight"));
					lastKnownWidth = prefs.getInteger("screenWidth");
					lastKnownHeight = prefs.getInteger("screenHeight");
				}
				lastKnownFullscreen = prefs.getBoolean("fullscreen");
			} else {
				// First start: record the current window as windowed, so the next start takes the
				// restore branch.
				prefs.putInteger("screenWidth", Gdx.graphics.getWidth());
				prefs.putInteger("screenHeight", Gdx.graphics.getHeight());
				prefs.putBoolean("fullscreen", false);
			}
			// Vsync is changed only if the options saved it; otherwise the launcher's setting
			// stays.
			if (prefs.contains("vSync")) {
				Gdx.graphics.setVSync(prefs.getBoolean("vSync"));
			}
		}

		// Both loaders write their tables back as text but do not flush; the flush below saves
		// them along with everything above.
		loadKeyBindings();
		loadControllerBindings();
		flushPrefs();
	}

	// Lists are stored in their toString form "[a, b, c]".
	private ArrayList<String> readList(String stored) {
		// "[a, b]" becomes "a, b", then "a,b", then the list a, b. "[]" and "" have length 2 or
		// less and give an empty list.
		if (stored.length() > 2) {
			return new ArrayList<String>(Arrays.asList(stored.substring(1, stored.length() - 1).replace(", ", ",").split(",")));
		}
		return new ArrayList<String>();
	}

	// Bindings are stored in the Hashtable's toString form "{JUMP=19, SLIDE=20}".
	private String[] readBindings(String stored) {
		// "{JUMP=19, SLIDE=20}" becomes the entries "JUMP=19" and " SLIDE=20"; callers trim each
		// half. Values must therefore contain no comma, which holds for keycodes and
		// "axis:direction".
		if (stored.length() > 2) {
			return stored.substring(1, stored.length() - 1).split(",");
		}
		return new String[0];
	}

	/**
	 * Each font loads its own texture from the skin folder; only uiDistance and the game-over font
	 * get linear filtering, so they stay smooth when scaled.
	 */
	private void loadFonts() {
		uiDistance = new BitmapFont(Gdx.files.internal("skin/uiDistance.fnt"));
		uiDistance.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		monaco128 = new BitmapFont(Gdx.files.internal("skin/monaco.fnt"));
		monaco64 = new BitmapFont(Gdx.files.internal("skin/monaco64.fnt"));
		monaco48 = new BitmapFont(Gdx.files.internal("skin/monaco48.fnt"));
		monaco32 = new BitmapFont(Gdx.files.internal("skin/monaco32.fnt"));
		// Own instances for the dialogs, which switch markup on
		monaco64fd = new BitmapFont(Gdx.files.internal("skin/monaco64.fnt"));
		monaco48fd = new BitmapFont(Gdx.files.internal("skin/monaco48.fnt"));
		monaco32fd = new BitmapFont(Gdx.files.internal("skin/monaco32.fnt"));
		stars = new BitmapFont(Gdx.files.internal("skin/O0Stars.fnt"));
		gameOverDistanceOnlyFont = new BitmapFont(Gdx.files.internal("skin/gameOverFont.fnt"));
		gameOverDistanceOnlyFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
	}

	/**
	 * Releases each font's texture; called by restart and dispose.
	 */
	private void disposeFonts() {
		BitmapFont[] fonts = { uiDistance, monaco128, monaco64, monaco48, monaco32, monaco64fd,
				monaco48fd, monaco32fd, stars, gameOverDistanceOnlyFont };
		for (BitmapFont font : fonts) {
			// Fonts are null before bootUp has loaded them, for example when the game closes
			// during the splash screen.
			if (font != null) {
				font.dispose();
			}
		}
	}

	/** The intro atlas and sound, once the splash screen sees all loaders done. */
	public void finishLoadingIntro() {
		// get fails for assets not yet loaded, so this must follow the managers finishing.
		atlasForIntro = textureManager.get(textureAtlasIntroString, TextureAtlas.class);
		menuSoundIntro = soundManager.get(introSoundPath, Sound.class);
	}

	/** Takes everything out of the managers and builds the runner-name dialog. */
	public void finishUpLoading() {
		// Needs every queued asset loaded, and must run before the dialog is built, since
		// buildRunnerNameDialog uses the menu and renderer atlases.
		atlasForMenu = textureManager.get(textureAtlasMenuString, TextureAtlas.class);
		// Same choice as in bootUp; if lowVram had changed in between, the requested atlas was
		// never queued and get fails.
		atlasForUI = textureManager.get(lowVram ? textureAtlasUILowVRAMString : textureAtlasUIString, TextureAtlas.class);
		atlasForRenderer = textureManager.get(textureAtlasRendererString, TextureAtlas.class);
		atlasForObjects = textureManager.get(textureAtlasObjectsString, TextureAtlas.class);
		atlasForParallaxBG = textureManager.get(textureAtlasParallaxBGString, TextureAtlas.class);
		atlasForButtons = textureManager.get(textureAtlasButtonsString, TextureAtlas.class);

		menuMusicStart = soundManager.get(menuMusicPath, Music.class);
		ingameMusicStart = soundManager.get(ingameMusicPath, Music.class);
		challengeMusic = soundManager.get(challengeMusicPath, Music.class);
		ingameMusicRain = soundManager.get(rainMusicPath, Music.class);
		// Muting is not applied here; only looping and volume are set.
		Music[] tracks = { menuMusicStart, ingameMusicStart, challengeMusic, ingameMusicRain };
		for (Music track : tracks) {
			track.setLooping(true);
			track.setVolume(musicVolume);
		}

		ingameSoundSlide = sound("sounds/slide_lp.mp3");
		ingameSoundRoll = sound("sounds/roll.mp3");
		ingameSoundLand = sound("sounds/land.mp3");
		ingameSoundJump = sound("sounds/jump.mp3");
		ingameSoundRocketJump = sound("sounds/leap.mp3");
		ingameSoundStomp = sound("sounds/dive.mp3");
		ingameSoundDash = sound("sounds/dash.mp3");
		ingameSoundIon = sound("sounds/ion.mp3");
		ingameSoundEMP = sound("sounds/emp.mp3");
		ingameSoundLaserOn = sound("sounds/laser_on.mp3");
		ingameSoundLaserOff = sound("sounds/laser_off.mp3");
		ingameSoundIntelCollected = sound("sounds/intel_collected.mp3");
		ingameSoundDeath = sound("sounds/death.mp3");
		ingameSoundComplete = sound("sounds/complete.mp3");
		ingameSoundReadyGo = sound("sounds/ready_go.mp3");
		ingameSoundSafezone = sound("sounds/safezone.mp3");
		ingameSoundSpeedUp = sound("sounds/speeedup.mp3");
		ingameSoundRODRemoval = sound("sounds/rod_removal.mp3");
		ingameSoundDangerWarning = sound("sounds/slide_warning.mp3");
		ingameSoundTutLetter = sound("sounds/text_letter.mp3");
		ingameSoundTutFinishedSentence = sound("sounds/text_end.mp3");
		ingameSoundSpherionDestruction = sound("sounds/spherion_explo_01_v4.mp3");
		ingameSoundSpherionDestructionAlt = sound("sounds/spherion_explo_02_v4.mp3");
		ingameSoundSpherionDestructionAlt2 = sound("sounds/spherion_explo_03_v4.mp3");
		ingameSoundExplosion1 = sound("sounds/1sec.mp3");
		ingameSoundGlass1 = sound("sounds/1sec.mp3");
		ingameSoundSpherionExtension = sound("sounds/1sec.mp3");
		menuSoundClick = sound("sounds/menu_click.mp3");
		menuSoundHover = sound("sounds/menu_hover.mp3");
		menuSoundTransIn = sound("sounds/menu_trans_in.mp3");
		menuSoundTransOut = sound("sounds/menu_trans_out.mp3");

		// Built last, because it needs the menu and renderer atlases and the fonts loaded above.
		buildRunnerNameDialog();
	}

	/**
	 * Shortens the lookups above; fails if the path was never queued in soundPaths.
	 */
	private Sound sound(String path) {
		return soundManager.get(path, Sound.class);
	}

	/** Frees what only the splash screen uses. */
	public void unloadLoadingIntro() {
		// Must come after finishLoadingIntro and after the splash screen stops using the intro
		// atlas and sound, since unloading disposes them.
		textureManager.unload(textureAtlasIntroString);
		soundManager.unload(introSoundPath);
	}

	/**
	 * After running out of memory while loading: frees everything, switches to the low VRAM UI
	 * atlas for good and boots again from the splash screen.
	 */
	public void restart() {
		// One failing release must not stop the restart.
		try {
			// Fonts go first; an exception anywhere in the block is printed, and the remaining
			// disposals are skipped.
			disposeFonts();
			manager.dispose();
			textureManager.dispose();
			soundManager.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fresh managers, so bootUp's load calls queue everything again.
		manager = new AssetManager();
		textureManager = new AssetManager();
		soundManager = new AssetManager();
		// Saved and flushed at once, so the low-VRAM UI atlas is also chosen on every later start,
		// not just for this reboot.
		lowVram = true;
		prefs.putBoolean("lowVRAM", true);
		prefs.flush();
		// The splash screen runs bootUp again, which reloads preferences (keeping lowVRAM true),
		// fonts and assets; Steam is not started twice.
		setScreen(new SplashScreen(this));
	}

	@Override
	public void render() {
		// Draws the current screen first, then lets Steam deliver any callbacks queued since the
		// last frame.
		super.render();
		if (useSteam) {
			// Callbacks run here, on the render thread, which lets the Steam callbacks below touch
			// screens and files directly.
			SteamAPI.runCallbacks();
		}
	}

	@Override
	public void dispose() {
		// Everything in one try, so a failure is printed and the rest of the block is skipped, but
		// super.dispose still runs.
		try {
			disposeFonts();
			manager.dispose();
			textureManager.dispose();
			soundManager.dispose();
			if (useSteam) {
				// Cleared first, so render stops pumping callbacks even if a later dispose throws.
				useSteam = false;
				steamUser.dispose();
				steamUserStats.dispose();
				steamRemoteStorage.dispose();
				steamUGC.dispose();
				steamUtils.dispose();
				steamFriends.dispose();
				SteamAPI.shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Game's own dispose, which hides the current screen.
		super.dispose();
	}

	/* ---------------------------------------------------------------- runner-name dialog */

	private void buildRunnerNameDialog() {
		// Touch builds draw the dialog 1.5 times larger.
		float scale = mobileVersion ? 1.5f : 1f;
		// Touch builds use the 48 font, at the same 1.5 scale as the sizes below.
		BitmapFont font = mobileVersion ? monaco48 : monaco32;
		// 45 pixels on every side stay unstretched when the dialog grows.
		NinePatchDrawable background = new NinePatchDrawable(new NinePatch(atlasForMenu.findRegion("9patch"), 45, 45, 45, 45));
		// The title is empty, so the window shows no title text.
		userPwDia = new Dialog("", new Window.WindowStyle(monaco32, Color.WHITE, background));

		TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle();
		textFieldStyle.font = font;
		textFieldStyle.fontColor = Color.WHITE;
		textFieldStyle.background = new TextureRegionDrawable(atlasForMenu.findRegion("gray"));
		textFieldStyle.cursor = new TextureRegionDrawable(atlasForMenu.findRegion("textInputCursor"));
		// The single space makes the field show a cursor after it; it is trimmed away on submit.
		nameField = new TextField(" ", textFieldStyle);
		nameField.setMaxLength(15);

		Image okImage = new Image(atlasForMenu.findRegion("OK"));
		Image shadow = new Image(atlasForMenu.findRegion("shadowDia"));

		// The walk strip is one row of eight frames, 0.1 s each.
		TextureRegion walkSheet = atlasForRenderer.findRegion("flow-walkDia");
		// One row of eight equal frames: a 768-pixel-wide strip gives 96-pixel frames.
		TextureRegion[][] sheetFrames = walkSheet.split(walkSheet.getRegionWidth() / 8, walkSheet.getRegionHeight());
		TextureRegion[] walkFrames = new TextureRegion[8];
		for (int i = 0; i < 8; i++) {
			walkFrames[i] = sheetFrames[0][i];
		}
		// walkFrame starts on the first frame; getWalkFrame and getBobWalkAnimation let the caller
		// swap frames as time passes.
		bobWalkAnimation = new Animation<TextureRegion>(0.1f, walkFrames);
		walkFrame = new Image(walkFrames[0]);

		Sprite leftSprite = atlasForMenu.createSprite("arrowLeftSide");
		arrowLeftSide = new Image(leftSprite);
		// The right arrow reuses the left arrow's region, flipped horizontally.
		Sprite rightSprite = atlasForMenu.createSprite("arrowLeftSide");
		rightSprite.flip(true, false);
		arrowRightSide = new Image(rightSprite);

		Stack runner = new Stack();
		runner.add(shadow);
		runner.add(walkFrame);
		// The runner cell below is 96 by 76 times the scale; the shadow spans its full width.
		shadow.setSize(96 * scale, 13 * scale);

		// Drops the content and button tables Dialog builds by default, so the dialog holds only
		// the rows added here.
		userPwDia.clear();
		userPwDia.add(runner).align(Align.center).size(96 * scale, 76 * scale).colspan(3);
		userPwDia.row();
		userPwDia.add(new Label("Runner's Name:", new Label.LabelStyle(font, Color.WHITE))).align(Align.center).colspan(3);
		userPwDia.row();
		userPwDia.add(nameField).align(Align.center).colspan(3).width(300 * scale);
		userPwDia.row();
		float arrowWidth = 30 * scale;
		float okWidth = 75 * scale;
		// Each image keeps its aspect ratio: the height is height/width times the chosen width, so
		// a 60 by 40 arrow at width 30 is 20 high.
		userPwDia.add(arrowLeftSide).right().size(arrowWidth, leftSprite.getHeight() / leftSprite.getWidth() * arrowWidth);
		userPwDia.add(okImage).size(okWidth, okImage.getHeight() / okImage.getWidth() * okWidth);
		userPwDia.add(arrowRightSide).left().size(arrowWidth, rightSprite.getHeight() / rightSprite.getWidth() * arrowWidth);
		// Sizes the window to the rows, so getHeight is correct for the slide tweens that read it.
		userPwDia.pack();
		userPwDia.setMovable(false);

		// Up and down pick the next or previous suggested name, accept keys submit.
		userPwDia.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// 20 and 19 are the default slide and jump keycodes (down and up). Down gives the
				// previous suggested name and up the next; the other listed codes are treated the
				// same way.
				if (keycode == 20 || keycode == 10030) {
					nameField.setText(nextRunnerName(false));
				} else if (keycode == 19 || keycode == 10020) {
					nameField.setText(nextRunnerName(true));
				} else if (keycode == 66 || keycode == 9999 || keycode == 10000 || keycode == 10001) {
					submitRunnerName();
				}
				// InputListener's keyDown returns false, so the key is not marked handled and the
				// focused text field and other listeners still get it.
				return super.keyDown(event, keycode);
			}
		});
		okImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Accepting the touch-down is what makes scene2d deliver the touchUp that submits.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				submitRunnerName();
			}
		});
	}

	// Cycles through the suggested names, wrapping at both ends.
	private String nextRunnerName(boolean forward) {
		// With n names: from n-1 forward goes to 0, and from 0 back goes to n-1.
		if (forward) {
			nameIndex = nameIndex < runnerNames.length - 1 ? nameIndex + 1 : 0;
		} else {
			nameIndex = nameIndex > 0 ? nameIndex - 1 : runnerNames.length - 1;
		}
		return runnerNames[nameIndex];
	}

	/**
	 * Opens the runner-name dialog over the menu. Keys go to the menu's stage, with the text field
	 * focused, until the name is submitted.
	 */
	public void showUserPwDialog() {
		// Casts without checking, so this may only be called while the menu screen is showing.
		MenuScreen menuScreen = (MenuScreen) getScreen();
		dialogClosing = false;
		// Cursor at 1, after the space, so typed text follows it.
		nameField.setText(" ");
		nameField.setCursorPosition(1);
		// Cleared while the dialog is open; submitRunnerName sets the final name.
		userName = "";
		// Added to the menu's stage; the sequence below then places it below the screen and slides
		// it up over one second.
		userPwDia.show(menuScreen.getStage());
		// Desktop centres the dialog vertically; touch builds put its bottom edge at mid-screen.
		float targetY = mobileVersion ? Gdx.graphics.getHeight() / 2f : Gdx.graphics.getHeight() / 2f - userPwDia.getHeight() / 2f;
		// Runs on the all-time manager, like the closing tweens in submitRunnerName.
		Timeline.createSequence()
				.push(Tween.set(userPwDia, TweenActorAccessor.POSITIONY).target(-userPwDia.getHeight()))
				.push(Tween.to(userPwDia, TweenActorAccessor.POSITIONY, 1f).target(targetY))
				.start(tweenManagerAllTime);
		menuScreen.getStage().setKeyboardFocus(nameField);
		if (mobileVersion) {
			Gdx.input.setOnscreenKeyboardVisible(true);
		}
		// Hands keys and touches to the menu's stage, so the text field and the dialog listener
		// above receive them.
		Gdx.input.setInputProcessor(menuScreen.getStage());
	}

	// A blank name becomes "Flow". The menu's dialog flags are cleared and input goes back to it.
	private void submitRunnerName() {
		// The first submit wins; later ones return until showUserPwDialog clears the flag.
		if (dialogClosing) {
			return;
		}
		dialogClosing = true;
		// Fades over 0.8 s while sliding below the screen over 1 s; the callback fires when the
		// timeline completes and removes the dialog then.
		Timeline.createParallel()
				.push(Tween.to(userPwDia, TweenActorAccessor.ALPHA, 0.8f).target(0))
				.push(Tween.to(userPwDia, TweenActorAccessor.POSITIONY, 1f).target(-userPwDia.getHeight()))
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						userPwDia.remove();
					}
				})
				.start(tweenManagerAllTime);

		// Trimming drops the leading space the field starts with, so an untouched field gives ""
		// and the "Flow" fallback.
		userName = nameField.getText().trim();
		if (userName.equals("")) {
			userName = "Flow";
		}
		prefs.putString("userName", userName);
		flushPrefs();
		Gdx.input.setOnscreenKeyboardVisible(false);
		// Unlike showUserPwDialog, this checks the screen, since the name may be submitted after
		// the menu has gone.
		if (getScreen() instanceof MenuScreen) {
			MenuScreen menuScreen = (MenuScreen) getScreen();
			menuScreen.setRunnerNameDiaActive(false);
			menuScreen.setDiaActive(false);
			menuScreen.getOptionsSubScreen().getRunnerDialogDescLabel().setText("Current Runner:  " + userName);
			menuScreen.getOptionsSubScreen().setSafeToDia(true);
			menuScreen.restoreFocus();
		}
	}

	public Dialog getUserPwDia() {
		return userPwDia;
	}

	public Image getWalkFrame() {
		return walkFrame;
	}

	public Animation<TextureRegion> getBobWalkAnimation() {
		return bobWalkAnimation;
	}

	public Image getArrowLeftSide() {
		return arrowLeftSide;
	}

	public Image getArrowRightSide() {
		return arrowRightSide;
	}

	/* ---------------------------------------------------------------- preferences, bindings */

	public void flushPrefs() {
		prefs.flush();
	}

	/** Wipes the saved game and the progress kept from it. */
	public void clearPreferences() {
		// Wipes every saved key, bindings and window settings included. The in-memory fields reset
		// below; the rest, such as volumes and bindings, keep their current values until
		// preferences load again.
		prefs.clear();
		prefs.flush();
		// Cleared in place, so lists handed out by the getters see the change.
		challengeModeProgress.clear();
		trainingModeProgress.clear();
		finishedEndless = false;
		trueEndless = false;
		lastDailyDone = 0;
		longestRun = 0;
		totalDeaths = 0;
		totalDistance = 0;
		askedForTut = false;
		askedForQuickRetry = false;
		firstTimePublish = true;
		userName = "";
	}

	/**
	 * Rebuilt from scratch: saved entries first, then defaults for any missing key, then written
	 * back so every key is saved.
	 */
	public void loadKeyBindings() {
		keyBindings.clear();
		for (String entry : readBindings(prefs.getString("keyBindings"))) {
			String[] pair = entry.split("=");
			// The name must match a GameKeys constant and the value must parse as an int, or
			// valueOf throws and loading stops.
			keyBindings.put(GameKeys.valueOf(pair[0].trim()), Integer.valueOf(pair[1].trim()));
		}
		// With nothing saved, all six keys get DEFAULT_KEYS by ordinal, so JUMP gets 19.
		for (GameKeys key : GameKeys.values()) {
			if (!keyBindings.containsKey(key)) {
				keyBindings.put(key, DEFAULT_KEYS[key.ordinal()]);
			}
		}
		// Written back in the same text form readBindings parses; flushing is left to the caller.
		prefs.putString("keyBindings", keyBindings.toString());
		// Called on each load; keyNames is not cleared, but the same codes get the same names
		// again.
		registerKeyNames();
	}

	public void loadControllerBindings() {
		controllerBindingTypes.clear();
		controllerBindings.clear();
		for (String entry : readBindings(prefs.getString("cbt"))) {
			String[] pair = entry.split("=");
			controllerBindingTypes.put(GameKeys.valueOf(pair[0].trim()), Integer.valueOf(pair[1].trim()));
		}
		for (String entry : readBindings(prefs.getString("cb"))) {
			String[] pair = entry.split("=");
			controllerBindings.put(GameKeys.valueOf(pair[0].trim()), pair[1].trim());
		}
		for (GameKeys key : GameKeys.values()) {
			// Missing in either table resets both for that key, so a type is never left paired
			// with another key's binding text.
			if (!controllerBindingTypes.containsKey(key) || !controllerBindings.containsKey(key)) {
				controllerBindingTypes.put(key, DEFAULT_CONTROLLER_TYPES[key.ordinal()]);
				controllerBindings.put(key, DEFAULT_CONTROLLER_BINDINGS[key.ordinal()]);
			}
		}
		// Both written back as toString text, without a flush.
		prefs.putString("cbt", controllerBindingTypes.toString());
		prefs.putString("cb", controllerBindings.toString());
	}

	/**
	 * Every public int of Input.Keys, keycode to name. Where names share a code the later one
	 * wins, so 32 and 16 are named again afterwards.
	 */
	private void registerKeyNames() {
		try {
			// getFields returns only public fields; static int constants are read with a null
			// instance.
			for (Field field : Input.Keys.class.getFields()) {
				if (field.getType() == int.class) {
					// put overwrites, so where two constants share a code the name read last
					// stays, which depends on reflection order. The two lines after fix the names
					// for codes 32 and 16.
					keyNames.put(field.getInt(null), field.getName());
				}
			}
			keyNames.put(32, "D");
			keyNames.put(16, "NUM_9");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The pad binding as the labels show it: a button, a stick direction or a D-pad direction. */
	public String getBindingName(GameKeys key) {
		String name = "";
		try {
			// A key missing from the table makes the unboxing throw, which the catch turns into
			// "".
			int bindingType = controllerBindingTypes.get(key);
			// Button bindings have no ":" and give one part; axis and D-pad bindings give two.
			String[] binding = controllerBindings.get(key).split(":");
			if (bindingType == 0) {
				name = "Button " + binding[0];
			} else if (bindingType == 1) {
				int axis = Integer.parseInt(binding[0]);
				int direction = Integer.parseInt(binding[1]);
				// Direction 1 is down or right; any other direction is up or left. Axes other than
				// 0, 1, 4 and 5 show just "Stick ".
				if (axis == 1) {
					name = direction == 1 ? "Stick Down" : "Stick Up";
				} else if (axis == 0) {
					name = direction == 1 ? "Stick Right" : "Stick Left";
				} else if (axis == 4) {
					name = "Left Trigger";
				} else if (axis == 5) {
					name = "Right Trigger";
				} else {
					name = "Stick ";
				}
			} else if (bindingType == 2) {
				// A type 2 binding with no ":" has no second part, so binding[1] throws and the
				// name stays "".
				if (binding[1].equals("north")) {
					name = "D-Pad Up";
				} else if (binding[1].equals("south")) {
					name = "D-Pad Down";
				} else if (binding[1].equals("west")) {
					name = "D-Pad Left";
				} else if (binding[1].equals("east")) {
					name = "D-Pad Right";
				} else {
					name = "D-Pad " + binding[1];
				}
			}
		} catch (Exception e) {
		}
		// "" for anything that failed or has an unknown type.
		return name;
	}

	public Hashtable<GameKeys, String> getControllerBindings() {
		return controllerBindings;
	}

	public Hashtable<GameKeys, Integer> getControllerBindingTypes() {
		return controllerBindingTypes;
	}

	/** The last connected pad becomes the game pad. */
	public void setupController() {
		// Each connected pad overwrites gamePad, so the last in the list wins; with none
		// connected, gamePad keeps its previous value, which may be null.
		for (Controller controller : FlowControllers.getControllers()) {
			gamePad = controller;
		}
	}

	/** Accept and back on the pad: A and B, which touch builds report as their key codes. */
	public void resetControllerMenuKeys() {
		// Needs mobileVersion, so create calls this only after working it out.
		if (mobileVersion) {
			controllerMenuAccept = 96;
			controllerMenuDecline = 97;
		} else {
			controllerMenuAccept = 0;
			controllerMenuDecline = 1;
		}
	}

	public Controller getGamePad() {
		return gamePad;
	}

	public void setGamePad(Controller gamePad) {
		this.gamePad = gamePad;
	}

	public boolean isStartedAsGamepad() {
		return startedAsGamepad;
	}

	public void setStartedAsGamepad(boolean startedAsGamepad) {
		this.startedAsGamepad = startedAsGamepad;
	}

	/* ---------------------------------------------------------------- assets */

	public TextureAtlas getAtlasForMenu() {
		return atlasForMenu;
	}

	public TextureAtlas getAtlasForUI() {
		return atlasForUI;
	}

	public void setAtlasForUI(TextureAtlas atlasForUI) {
		this.atlasForUI = atlasForUI;
	}

	public String getTextureAtlasUIString() {
		return textureAtlasUIString;
	}

	public String getTextureAtlasUILowVRAMString() {
		return textureAtlasUILowVRAMString;
	}

	public TextureAtlas getAtlasForRenderer() {
		return atlasForRenderer;
	}

	public TextureAtlas getAtlasForObjects() {
		return atlasForObjects;
	}

	public TextureAtlas getAtlasForParallaxBG() {
		return atlasForParallaxBG;
	}

	public TextureAtlas getAtlasForButtons() {
		return atlasForButtons;
	}

	public TextureAtlas getAtlasForIntro() {
		return atlasForIntro;
	}

	public Cursor getCursor() {
		return cursor;
	}

	public Graphics.DisplayMode getDisplayMode() {
		return Gdx.graphics.getDisplayMode();
	}

	public String getVersion() {
		return version;
	}

	public Sound getIngameSoundSlide() {
		return ingameSoundSlide;
	}

	public Sound getIngameSoundRoll() {
		return ingameSoundRoll;
	}

	public Sound getIngameSoundLand() {
		return ingameSoundLand;
	}

	public Sound getIngameSoundJump() {
		return ingameSoundJump;
	}

	public Sound getIngameSoundRocketJump() {
		return ingameSoundRocketJump;
	}

	public Sound getIngameSoundStomp() {
		return ingameSoundStomp;
	}

	public Sound getIngameSoundDash() {
		return ingameSoundDash;
	}

	public Sound getIngameSoundIon() {
		return ingameSoundIon;
	}

	public Sound getIngameSoundEMP() {
		return ingameSoundEMP;
	}

	public Sound getIngameSoundLaserOn() {
		return ingameSoundLaserOn;
	}

	public Sound getIngameSoundLaserOff() {
		return ingameSoundLaserOff;
	}

	public Sound getIngameSoundIntelCollected() {
		return ingameSoundIntelCollected;
	}

	public Sound getIngameSoundDeath() {
		return ingameSoundDeath;
	}

	public Sound getIngameSoundComplete() {
		return ingameSoundComplete;
	}

	public Sound getIngameSoundReadyGo() {
		return ingameSoundReadyGo;
	}

	public Sound getIngameSoundSafezone() {
		return ingameSoundSafezone;
	}

	public Sound getIngameSoundSpeedUp() {
		return ingameSoundSpeedUp;
	}

	public Sound getIngameSoundRODRemoval() {
		return ingameSoundRODRemoval;
	}

	public Sound getIngameSoundDangerWarning() {
		return ingameSoundDangerWarning;
	}

	public Sound getIngameSoundTutLetter() {
		return ingameSoundTutLetter;
	}

	public Sound getIngameSoundTutFinishedSentence() {
		return ingameSoundTutFinishedSentence;
	}

	public Sound getIngameSoundSpherionDestruction() {
		return ingameSoundSpherionDestruction;
	}

	public Sound getIngameSoundSpherionDestructionAlt() {
		return ingameSoundSpherionDestructionAlt;
	}

	public Sound getIngameSoundSpherionDestructionAlt2() {
		return ingameSoundSpherionDestructionAlt2;
	}

	public Sound getIngameSoundExplosion1() {
		return ingameSoundExplosion1;
	}

	public Sound getIngameSoundGlass1() {
		return ingameSoundGlass1;
	}

	public Sound getIngameSoundSpherionExtension() {
		return ingameSoundSpherionExtension;
	}

	public Sound getMenuSoundClick() {
		return menuSoundClick;
	}

	public Sound getMenuSoundIntro() {
		return menuSoundIntro;
	}

	public Sound getMenuSoundTransIn() {
		return menuSoundTransIn;
	}

	public Sound getMenuSoundTransOut() {
		return menuSoundTransOut;
	}

	public Music getMenuMusicStart() {
		return menuMusicStart;
	}

	public Music getIngameMusicStart() {
		return ingameMusicStart;
	}

	public Music getChallengeMusic() {
		return challengeMusic;
	}

	public Music getIngameMusicRain() {
		return ingameMusicRain;
	}

	/* ---------------------------------------------------------------- music and sounds */

	/** Stops the other tracks and plays the given one. */
	public void queueTrack(Music track) {
		// Music.stop rewinds, so passing a track that is already playing restarts it from the
		// beginning. The rain track is never stopped here and can play alongside.
		menuMusicStart.stop();
		ingameMusicStart.stop();
		challengeMusic.stop();
		track.play();
	}

	/**
	 * The intel-collected sound at the current sound volume, unless sounds are muted.
	 */
	public void playBling() {
		if (!soundMuted) {
			ingameSoundIntelCollected.play(soundVolume);
		}
	}

	public void playMenuClickSound() {
		if (!soundMuted) {
			menuSoundClick.play(soundVolume);
		}
	}

	public void playMenuHoverSound() {
		if (!soundMuted) {
			menuSoundHover.play(soundVolume);
		}
	}

	/**
	 * The volume keys move both volumes by 0.05, once per press. Only touch devices have them (the
	 * desktop backend knows no such key).
	 */
	public void manageVolumeKeysIngame() {
		if (!mobileVersion) {
			return;
		}
		// Only on the first frame of a press; volumeKeyHeld stays true until both keys are
		// released.
		if (Gdx.input.isKeyPressed(Input.Keys.VOLUME_DOWN) && !volumeKeyHeld) {
			// A step is skipped when it would cross the bound: 0.3 goes to 0.25, but 0.04 stays at
			// 0.04.
			if (soundVolume >= 0.05f) {
				soundVolume -= 0.05f;
			}
			if (musicVolume >= 0.05f) {
				musicVolume -= 0.05f;
			}
		}
		if (Gdx.input.isKeyPressed(Input.Keys.VOLUME_UP) && !volumeKeyHeld) {
			// Allowed up to 0.95, so the highest value reached is about 1.0.
			if (soundVolume <= 0.95f) {
				soundVolume += 0.05f;
			}
			if (musicVolume <= 0.95f) {
				musicVolume += 0.05f;
			}
		}
		// Set after the checks above, so the frame a key goes down still sees the old false value
		// and changes the volume once.
		volumeKeyHeld = Gdx.input.isKeyPressed(Input.Keys.VOLUME_DOWN) || Gdx.input.isKeyPressed(Input.Keys.VOLUME_UP);
	}

	/** As in game, and the option sliders follow. */
	public void manageVolumeKeysMenu() {
		if (!mobileVersion) {
			return;
		}
		// Worked out before the call below, because that call sets volumeKeyHeld to true while a
		// key is down and the press could no longer be detected.
		boolean pressed = !volumeKeyHeld && (Gdx.input.isKeyPressed(Input.Keys.VOLUME_DOWN) || Gdx.input.isKeyPressed(Input.Keys.VOLUME_UP));
		manageVolumeKeysIngame();
		// The sliders are moved only on a new press and only on the menu screen.
		if (pressed && getScreen() instanceof MenuScreen) {
			((MenuScreen) getScreen()).getOptionsSubScreen().getMusicVolumeSlider().setValue(musicVolume);
			((MenuScreen) getScreen()).getOptionsSubScreen().getSoundVolumeSlider().setValue(soundVolume);
		}
	}

	public TweenManager getTweenManager() {
		return tweenManager;
	}

	public TweenManager getTweenManagerAllTime() {
		return tweenManagerAllTime;
	}

	/* ---------------------------------------------------------------- settings */

	public boolean isOutOfMem() {
		return outOfMem;
	}

	public void setOutOfMem(boolean outOfMem) {
		this.outOfMem = outOfMem;
	}

	public MenuScreen.MenuType getCurrentMenu() {
		return currentMenu;
	}

	public void setCurrentMenu(MenuScreen.MenuType currentMenu) {
		this.currentMenu = currentMenu;
	}

	public boolean isLowVram() {
		return lowVram;
	}

	public void setLowVram(boolean lowVram) {
		this.lowVram = lowVram;
	}

	public boolean isOldGpuFix() {
		return oldGpuFix;
	}

	public void setOldGpuFix(boolean oldGpuFix) {
		this.oldGpuFix = oldGpuFix;
	}

	public boolean isScreenflashes() {
		return screenflashes;
	}

	public void setScreenflashes(boolean screenflashes) {
		this.screenflashes = screenflashes;
	}

	public boolean isQuickStartDefault() {
		return quickStartDefault;
	}

	public void setQuickStartDefault(boolean quickStartDefault) {
		this.quickStartDefault = quickStartDefault;
	}

	public boolean isMuteDialogSound() {
		return muteDialogSound;
	}

	public void setMuteDialogSound(boolean muteDialogSound) {
		this.muteDialogSound = muteDialogSound;
	}

	public Color getBombColor() {
		return bombColor;
	}

	public void setBombColor(Color bombColor) {
		this.bombColor = bombColor;
	}

	public float getButtonAlpha() {
		return buttonAlpha;
	}

	public void setButtonAlpha(float buttonAlpha) {
		this.buttonAlpha = buttonAlpha;
	}

	public float getButtonSizeMultiplier() {
		return buttonSizeMultiplier;
	}

	public void setButtonSizeMultiplier(float buttonSizeMultiplier) {
		this.buttonSizeMultiplier = buttonSizeMultiplier;
	}

	/** The button width in pixels, from an eighth to a fifth of the screen by the multiplier. */
	public float doButtonSizeLerp() {
		// At width 960: the eighth is 120, the fifth 192, and a multiplier of 0.5 gives 120 + 72 ×
		// 0.5 = 156.
		float small = Gdx.graphics.getWidth() / 8f;
		return small + (Gdx.graphics.getWidth() / 5f - small) * buttonSizeMultiplier;
	}

	public float getButtonSize() {
		return buttonSize;
	}

	public void setButtonSize(float buttonSize) {
		this.buttonSize = buttonSize;
	}

	public boolean isxRDisabled() {
		return xRDisabled;
	}

	public int getLastKnownWidth() {
		return lastKnownWidth;
	}

	public void setLastKnownWidth(int lastKnownWidth) {
		this.lastKnownWidth = lastKnownWidth;
	}

	public int getLastKnownHeight() {
		return lastKnownHeight;
	}

	public void setLastKnownHeight(int lastKnownHeight) {
		this.lastKnownHeight = lastKnownHeight;
	}

	public boolean getLastKnownFullscreen() {
		return lastKnownFullscreen;
	}

	public void setLastKnownFullscreen(boolean lastKnownFullscreen) {
		this.lastKnownFullscreen = lastKnownFullscreen;
	}

	public boolean isJustAppliedNewVideoSettings() {
		return justAppliedNewVideoSettings;
	}

	public void setJustAppliedNewVideoSettings(boolean justAppliedNewVideoSettings) {
		this.justAppliedNewVideoSettings = justAppliedNewVideoSettings;
	}

	public boolean isJustReversedNewVideoSettings() {
		return justReversedNewVideoSettings;
	}

	public void setJustReversedNewVideoSettings(boolean justReversedNewVideoSettings) {
		this.justReversedNewVideoSettings = justReversedNewVideoSettings;
	}

	public boolean isRestoringDefaults() {
		return restoringDefaults;
	}

	public void setRestoringDefaults(boolean restoringDefaults) {
		this.restoringDefaults = restoringDefaults;
	}

	public boolean isMobileVersion() {
		return mobileVersion;
	}

	public boolean isiOSVersion() {
		return iOSVersion;
	}

	/* ---------------------------------------------------------------- run and progress */

	public int getHeroSelected() {
		return heroSelected;
	}

	public void setHeroSelected(int heroSelected) {
		this.heroSelected = heroSelected;
	}

	public int getLastHeroSelected() {
		return lastHeroSelected;
	}

	public void setLastHeroSelected(int lastHeroSelected) {
		this.lastHeroSelected = lastHeroSelected;
	}

	public boolean isDocUnlocked() {
		return docUnlocked;
	}

	public void setDocUnlocked(boolean docUnlocked) {
		this.docUnlocked = docUnlocked;
	}

	public boolean isMrrUnlocked() {
		return mrrUnlocked;
	}

	public void setMrrUnlocked(boolean mrrUnlocked) {
		this.mrrUnlocked = mrrUnlocked;
	}

	public int getChallengeDifficultySelected() {
		return challengeDifficultySelected;
	}

	public void setChallengeDifficultySelected(int challengeDifficultySelected) {
		this.challengeDifficultySelected = challengeDifficultySelected;
	}

	public boolean isUserChallenge() {
		return userChallenge;
	}

	public void setUserChallenge(boolean userChallenge) {
		this.userChallenge = userChallenge;
	}

	public String getMapToLoad() {
		return mapToLoad;
	}

	public void setMapToLoad(String mapToLoad) {
		this.mapToLoad = mapToLoad;
	}

	public String[] getTrainingMapNames() {
		return trainingMapNames;
	}

	public ArrayList<String> getChallengeModeProgress() {
		return challengeModeProgress;
	}

	public ArrayList<String> getTrainingModeProgress() {
		return trainingModeProgress;
	}

	public boolean isFastLane() {
		return fastLane;
	}

	public void setFastLane(boolean fastLane) {
		this.fastLane = fastLane;
	}

	public boolean isFinishedEndless() {
		return finishedEndless;
	}

	public void setFinishedEndless(boolean finishedEndless) {
		this.finishedEndless = finishedEndless;
	}

	public boolean isTrueEndless() {
		return trueEndless;
	}

	public void setTrueEndless(boolean trueEndless) {
		this.trueEndless = trueEndless;
	}

	public boolean isAskedForTut() {
		return askedForTut;
	}

	public void setAskedForTut(boolean askedForTut) {
		this.askedForTut = askedForTut;
	}

	public boolean isAskedForQuickRetry() {
		return askedForQuickRetry;
	}

	public void setAskedForQuickRetry(boolean askedForQuickRetry) {
		this.askedForQuickRetry = askedForQuickRetry;
	}

	public boolean isBeenIngame() {
		return beenIngame;
	}

	public void setBeenIngame(boolean beenIngame) {
		this.beenIngame = beenIngame;
	}

	public boolean isBeenPlayingIngameMusic() {
		return beenPlayingIngameMusic;
	}

	public void setBeenPlayingIngameMusic(boolean beenPlayingIngameMusic) {
		this.beenPlayingIngameMusic = beenPlayingIngameMusic;
	}

	public boolean isSwitchToCM() {
		return switchToCM;
	}

	public void setSwitchToCM(boolean switchToCM) {
		this.switchToCM = switchToCM;
	}

	public boolean isCurrentlyRestarting() {
		return currentlyRestarting;
	}

	public void setCurrentlyRestarting(boolean currentlyRestarting) {
		this.currentlyRestarting = currentlyRestarting;
	}

	public int getMaximumSpeed() {
		return maximumSpeed;
	}

	public void setMaximumSpeed(int maximumSpeed) {
		this.maximumSpeed = maximumSpeed;
	}

	public int getDeathCounter() {
		return deathCounter;
	}

	public void setDeathCounter(int deathCounter) {
		this.deathCounter = deathCounter;
	}

	public ArrayList<String> getLastLoadedNameList() {
		return lastLoadedNameList;
	}

	public void setLastLoadedAlpha(String lastLoadedAlpha) {
		this.lastLoadedAlpha = lastLoadedAlpha;
	}

	public void setLastLoadedBeta(String lastLoadedBeta) {
		this.lastLoadedBeta = lastLoadedBeta;
	}

	public void setLastLoadedCounter(int lastLoadedCounter) {
		this.lastLoadedCounter = lastLoadedCounter;
	}

	public void incrementLastLoadedCounter() {
		lastLoadedCounter++;
	}

	public int getNumberOfStarts() {
		return numberOfStarts;
	}

	public boolean isHasRated() {
		return hasRated;
	}

	public void setNotShowProgressAgain(boolean notShowProgressAgain) {
		this.notShowProgressAgain = notShowProgressAgain;
	}

	/* ---------------------------------------------------------------- the daily */

	// Day keys are the year followed by the day of the year, unpadded.
	private long dayKey(Calendar day) {
		// The two numbers are joined as text: day 5 appends "5" and day 45 appends "45" to the
		// year's digits, so day 45 gives a key one digit longer than day 5.
		return Long.parseLong(String.valueOf(day.get(Calendar.YEAR)) + day.get(Calendar.DAY_OF_YEAR));
	}

	private void resetDailyDay() {
		// A clone, so later moves of dailyDay leave nextDay alone.
		dailyDay = (Calendar) nextDay.clone();
		dailyDay.add(Calendar.DAY_OF_YEAR, -1);
	}

	public Calendar getNextDay() {
		return nextDay;
	}

	/** The reset has passed: the next one is a day later, and the seed is the new day's. */
	public void loadNextDailySeed() {
		// Advances the reset by exactly one day per call: a reset at the start of day d+1 moves to
		// the start of day d+2, and the seed becomes the key of day d+1.
		nextDay.add(Calendar.DAY_OF_YEAR, 1);
		Calendar today = (Calendar) nextDay.clone();
		today.add(Calendar.DAY_OF_YEAR, -1);
		randomSeed = dayKey(today);
		// Marks today's daily as not yet done. dailyDay is not moved here; getTop3 resets it.
		lastDailyDone = 0;
	}

	/** The day whose daily the highscore list shows; dailyMinusOne/dailyPlusOne move it. */
	public Calendar getDailyDay() {
		return dailyDay;
	}

	public void dailyMinusOne() {
		// Any other highscore category leaves the day unchanged.
		if (highscoreCat.equals(HighscoresSubScreen.Cat.DAILY)) {
			dailyDay.add(Calendar.DAY_OF_YEAR, -1);
		}
	}

	public void dailyPlusOne() {
		if (highscoreCat.equals(HighscoresSubScreen.Cat.DAILY)) {
			dailyDay.add(Calendar.DAY_OF_YEAR, 1);
		}
	}

	public int getLastDailyDone() {
		return lastDailyDone;
	}

	public void setLastDailyDone(int lastDailyDone) {
		this.lastDailyDone = lastDailyDone;
	}

	/* ---------------------------------------------------------------- highscores */

	public ArrayList<Score> getHighscoreList() {
		return highscoreList;
	}

	public void setHighscoreList(ArrayList<Score> highscoreList) {
		this.highscoreList = highscoreList;
	}

	public ArrayList<Score> getTop3Highscores() {
		return top3Highscores;
	}

	public ArrayList<Score> getTop3LastHighscores() {
		return top3LastHighscores;
	}

	/** Asks for the current daily's list, whose reply fills the top-3 lists. */
	public void getTop3() {
		// Drops any day the leaderboard was browsed to, so the request is for today's daily.
		resetDailyDay();
		scoreImplementation.OpenHighScores(5, this);
	}

	public void setTop3Update(boolean top3Update) {
		this.top3Update = top3Update;
	}

	/** The runner's Steam account, sent with a score (0 without Steam). */
	public int getSteamAppId() {
		return steamAccountId;
	}

	/* ---------------------------------------------------------------- platform and full version */

	public IActivityRequestHandler getMyRequestHandler() {
		return myRequestHandler;
	}

	public boolean isFV() {
		return fv;
	}

	/**
	 * The platform handler reports a bought full version (on the render thread). An open challenge
	 * screen unlocks its maps.
	 */
	public void fullVersionPurchased() {
		// The flag is set whatever screen is showing; only an active challenge sub screen is told,
		// through ulFV.
		fv = true;
		if (getScreen() instanceof MenuScreen) {
			MenuScreen menuScreen = (MenuScreen) getScreen();
			if (menuScreen.getActiveSubScreen() == menuScreen.getChallengeModeSubScreen()) {
				menuScreen.getChallengeModeSubScreen().ulFV();
			}
		}
	}

	public boolean isKc() {
		return kc;
	}

	public void setKc(boolean kc) {
		this.kc = kc;
	}

	public boolean isIwngtf() {
		return iwngtf;
	}

	public void setIwngtf(boolean iwngtf) {
		this.iwngtf = iwngtf;
	}

	public boolean isLifeCheat() {
		return lifeCheat;
	}

	public void setLifeCheat(boolean lifeCheat) {
		this.lifeCheat = lifeCheat;
	}

	/* ---------------------------------------------------------------- Steam */

	/**
	 * Starts Steam and its interfaces. Without a running client, or where the natives don't load,
	 * the game goes on without Steam.
	 */
	private void initSteam() {
		try {
			// All interfaces are created only after init succeeds, since each registers its
			// callback with the running API.
			if (SteamAPI.init()) {
				steamUser = new SteamUser(userCallback);
				steamUserStats = new SteamUserStats(userStatsCallback);
				steamRemoteStorage = new SteamRemoteStorage(remoteStorageCallback);
				steamUGC = new SteamUGC(ugcCallback);
				steamUtils = new SteamUtils(utilsCallback);
				steamUtils.setOverlayNotificationPosition(SteamUtils.NotificationPosition.BottomLeft);
				steamFriends = new SteamFriends(friendsCallback);
				// Read after the user interface exists; the account ID becomes getSteamAppId's
				// value.
				steamAccountId = steamUser.getSteamID().getAccountID();
				useSteam = true;
				// The totals are read once the stats arrive.
				steamUserStats.requestCurrentStats();
				// Needs steamUGC and steamUtils, created above; the reply arrives through
				// ugcCallback.
				downloadSubbedMaps();
			} else {
				useSteam = false;
			}
		} catch (Throwable t) {
			// SteamException, or the natives not loading (no Steam build for this machine)
			System.out.println("Steam not available: " + t);
			// Catching Throwable also covers UnsatisfiedLinkError from missing natives, which is
			// not an Exception.
			useSteam = false;
		}
	}

	public boolean isUseSteam() {
		return useSteam;
	}

	public SteamUserStats getSteamUserStats() {
		return steamUserStats;
	}

	public SteamRemoteStorage getSteamRemoteStorage() {
		return steamRemoteStorage;
	}

	public SteamFriends getSteamFriends() {
		return steamFriends;
	}

	public int getSteamKimosTotal() {
		return steamKimosTotal;
	}

	public int getSteamDeathsTotal() {
		return steamDeathsTotal;
	}

	/** Asks Steam for the subscribed Workshop maps; they are downloaded into challenges/. */
	public void downloadSubbedMaps() {
		// Subscribed items usable in game, by title ascending, for this app as both creator and
		// consumer, first page only.
		SteamUGCQuery query = steamUGC.createQueryUserUGCRequest(steamAccountId, SteamUGC.UserUGCList.Subscribed,
				SteamUGC.MatchingUGCType.UsableInGame, SteamUGC.UserUGCListSortOrder.TitleAsc,
				steamUtils.getAppID(), steamUtils.getAppID(), 1);
		// An invalid query is dropped and nothing is downloaded.
		if (query.isValid()) {
			steamUGC.sendQueryUGCRequest(query);
		}
	}

	public boolean isCurrentlyPublishing() {
		return currentlyPublishing;
	}

	public void setCurrentlyPublishing(boolean currentlyPublishing) {
		this.currentlyPublishing = currentlyPublishing;
	}

	public int getPublishStatus() {
		return publishStatus;
	}

	public void setPublishStatus(int publishStatus) {
		this.publishStatus = publishStatus;
	}

	/** True while the second pass of a publish uploads the map after its preview "customMap". */
	public boolean isSameUpload() {
		return sameUpload;
	}

	public boolean isFirstTimePublish() {
		return firstTimePublish;
	}

	public void setFirstTimePublish(boolean firstTimePublish) {
		this.firstTimePublish = firstTimePublish;
	}

	/**
	 * Clears both flags, so the challenge screen can start a new publish and sees the failure
	 * code.
	 */
	private void publishFailed(int status) {
		publishStatus = status;
		currentlyPublishing = false;
		sameUpload = false;
	}

	private final SteamUserStatsCallback userStatsCallback = new SteamUserStatsCallback() {
		@Override
		public void onUserStatsReceived(long gameId, SteamID steamIDUser, SteamResult result) {
			// A missing stat reads as 0.
			steamKimosTotal = steamUserStats.getStatI("kimos_total", 0);
			steamDeathsTotal = steamUserStats.getStatI("deaths_total", 0);
		}

		// The totals stay current after each store of the stats.
		@Override
		public void onUserStatsStored(long gameId, SteamResult result) {
			steamKimosTotal = steamUserStats.getStatI("kimos_total", 0);
			steamDeathsTotal = steamUserStats.getStatI("deaths_total", 0);
		}

		@Override
		public void onUserStatsUnloaded(SteamID steamIDUser) {
		}

		@Override
		public void onUserAchievementStored(long gameId, boolean isGroupAchievement, String achievementName,
				int curProgress, int maxProgress) {
		}

		@Override
		public void onLeaderboardFindResult(SteamLeaderboardHandle leaderboard, boolean found) {
		}

		@Override
		public void onLeaderboardScoresDownloaded(SteamLeaderboardHandle leaderboard,
				SteamLeaderboardEntriesHandle entries, int numEntries) {
		}

		@Override
		public void onLeaderboardScoreUploaded(boolean success, SteamLeaderboardHandle leaderboard, int score,
				boolean scoreChanged, int globalRankNew, int globalRankPrevious) {
		}

		@Override
		public void onGlobalStatsReceived(long gameId, SteamResult result) {
		}
	};

	/**
	 * A publish uploads the preview "customMap" first, then (in a second pass of the challenge
	 * screen) the map, and publishes the map once both are shared.
	 */
	private final SteamRemoteStorageCallback remoteStorageCallback = new SteamRemoteStorageCallback() {
		@Override
		public void onFileShareResult(SteamUGCHandle fileHandle, String fileName, SteamResult result) {
			// Any failed share, preview or map, ends the publish.
			if (result != SteamResult.OK) {
				publishFailed(ChallengeModeSubScreen.PBFAIL);
			} else if (fileName.equalsIgnoreCase("customMap")) {
				if (getScreen() instanceof MenuScreen) {
					// Set before the second pass starts, so the challenge screen sees isSameUpload
					// true while uploading the map.
					sameUpload = true;
					currentlyPublishing = false;
					((MenuScreen) getScreen()).getChallengeModeSubScreen().reallyPublishMap();
				} else {
					// Without the menu screen, no challenge screen is left to run the second pass.
					publishFailed(ChallengeModeSubScreen.PBFAIL);
				}
			} else {
				sameUpload = false;
				publishStatus = ChallengeModeSubScreen.PBPUBLISHING;
				// Publishes the map with "customMap" as its preview, mapToLoad as title, an empty
				// description and no tags; the result arrives in onPublishFileResult.
				steamRemoteStorage.publishWorkshopFile(fileName, "customMap", steamUtils.getAppID(), mapToLoad, "",
						SteamRemoteStorage.PublishedFileVisibility.Public, new String[0],
						SteamRemoteStorage.WorkshopFileType.Community);
			}
		}

		// A downloaded Workshop map is written to challenges/; an open challenge screen lists it
		// once all are in.
		@Override
		public void onDownloadUGCResult(SteamUGCHandle fileHandle, SteamResult result) {
			// Removed first, so the table empties as results come in, failed downloads included; a
			// handle not in the table gives null and writes nothing.
			SteamUGCDetails details = workshopDownloads.remove(fileHandle);
			if (details != null && result == SteamResult.OK) {
				// Sized to the file as the query reported it; read is the number of bytes ugcRead
				// actually returned.
				ByteBuffer buffer = ByteBuffer.allocateDirect(details.getFileSize());
				int read = steamRemoteStorage.ugcRead(fileHandle, buffer, details.getFileSize(), 0,
						SteamRemoteStorage.UGCReadAction.ContinueReadingUntilFinished);
				byte[] bytes = new byte[read];
				buffer.get(bytes);
				// Overwrites any earlier copy of the same name, so a map downloaded again replaces
				// the old file.
				Gdx.files.local("challenges/" + details.getFileName() + ".tmx").writeBytes(bytes, false);
			}
			// Checked on every result, so the challenge list is refreshed only after the last
			// pending download comes back.
			if (workshopDownloads.isEmpty() && getScreen() instanceof MenuScreen) {
				MenuScreen menuScreen = (MenuScreen) getScreen();
				if (menuScreen.getActiveSubScreen() == menuScreen.getChallengeModeSubScreen()) {
					menuScreen.getChallengeModeSubScreen().updateForWorkshop();
				}
			}
		}

		@Override
		public void onPublishFileResult(SteamPublishedFileID publishedFileID, boolean needsToAcceptWLA,
				SteamResult result) {
			// Three outcomes: a failed call, success pending the Workshop agreement, and success.
			if (result != SteamResult.OK) {
				publishFailed(ChallengeModeSubScreen.PBFAIL);
			} else if (needsToAcceptWLA) {
				publishFailed(ChallengeModeSubScreen.PBFAILWLA);
			} else {
				// Only here does a publish end successfully; the status stays until the screen
				// changes it.
				publishStatus = ChallengeModeSubScreen.PBSUCCESS;
				currentlyPublishing = false;
			}
		}

		@Override
		public void onUpdatePublishedFileResult(SteamPublishedFileID publishedFileID, boolean needsToAcceptWLA,
				SteamResult result) {
		}
	};

	private final SteamUGCCallback ugcCallback = new SteamUGCCallback() {
		// Every subscribed map of the reply is downloaded.
		@Override
		public void onUGCQueryCompleted(SteamUGCQuery query, int numResultsReturned, int totalMatchingResults,
				boolean isCachedData, SteamResult result) {
			// A failed query downloads nothing, but the query is still released below.
			if (result == SteamResult.OK) {
				for (int i = 0; i < numResultsReturned; i++) {
					SteamUGCDetails details = new SteamUGCDetails();
					if (steamUGC.getQueryUGCResult(query, i, details)) {
						// Stored before the download starts, so onDownloadUGCResult finds the
						// details when the result comes back.
						workshopDownloads.put(details.getFileHandle(), details);
						// Priority 0; each result arrives through
						// remoteStorageCallback.onDownloadUGCResult.
						steamRemoteStorage.ugcDownload(details.getFileHandle(), 0);
					}
				}
			}
			// The query handle is no longer needed once its results are copied into the details.
			steamUGC.releaseQueryUserUGCRequest(query);
		}

		@Override
		public void onSubscribeItem(SteamPublishedFileID publishedFileID, SteamResult result) {
		}

		@Override
		public void onUnsubscribeItem(SteamPublishedFileID publishedFileID, SteamResult result) {
		}

		@Override
		public void onRequestUGCDetails(SteamUGCDetails details, SteamResult result) {
		}

		@Override
		public void onCreateItem(SteamPublishedFileID publishedFileID, boolean needsToAcceptWLA, SteamResult result) {
		}

		@Override
		public void onSubmitItemUpdate(boolean needsToAcceptWLA, SteamResult result) {
		}

		@Override
		public void onDownloadItemResult(int appID, SteamPublishedFileID publishedFileID, SteamResult result) {
		}

		@Override
		public void onUserFavoriteItemsListChanged(SteamPublishedFileID publishedFileID, boolean wasAddRequest,
				SteamResult result) {
		}

		@Override
		public void onSetUserItemVote(SteamPublishedFileID publishedFileID, boolean voteUp, SteamResult result) {
		}

		@Override
		public void onGetUserItemVote(SteamPublishedFileID publishedFileID, boolean votedUp, boolean votedDown,
				boolean voteSkipped, SteamResult result) {
		}

		@Override
		public void onStartPlaytimeTracking(SteamResult result) {
		}

		@Override
		public void onStopPlaytimeTracking(SteamResult result) {
		}

		@Override
		public void onStopPlaytimeTrackingForAllItems(SteamResult result) {
		}
	};

	private final SteamUserCallback userCallback = new SteamUserCallback() {
		@Override
		public void onValidateAuthTicket(SteamID steamID, SteamAuth.AuthSessionResponse authSessionResponse,
				SteamID ownerSteamID) {
		}

		@Override
		public void onMicroTxnAuthorization(int appID, long orderID, boolean authorized) {
		}
	};

	// Steam shutting down ends the callback pump.
	private final SteamUtilsCallback utilsCallback = new SteamUtilsCallback() {
		@Override
		public void onSteamShutdown() {
			// With the flag cleared, render stops calling runCallbacks and dispose skips the Steam
			// teardown.
			useSteam = false;
		}
	};

	private final SteamFriendsCallback friendsCallback = new SteamFriendsCallback() {
		@Override
		public void onSetPersonaNameResponse(boolean success, boolean localSuccess, SteamResult result) {
		}

		@Override
		public void onPersonaStateChange(SteamID steamID, SteamFriends.PersonaChange change) {
		}

		@Override
		public void onGameOverlayActivated(boolean active) {
		}

		@Override
		public void onGameLobbyJoinRequested(SteamID steamIDLobby, SteamID steamIDFriend) {
		}

		@Override
		public void onAvatarImageLoaded(SteamID steamID, int image, int width, int height) {
		}

		@Override
		public void onFriendRichPresenceUpdate(SteamID steamIDFriend, int appID) {
		}

		@Override
		public void onGameRichPresenceJoinRequested(SteamID steamIDFriend, String connect) {
		}
	};
}
