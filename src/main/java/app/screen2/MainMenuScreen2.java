/*
 * Runs a menu screen that hosts six menu panels, switches between them with timed crossfades, and
 * layers a bomb-colour picker, a control-button size picker, a hero-selection panel, a typed
 * character dialogue and a credits overlay on top. The constructor builds shared resources, both
 * dialogs and all panels; show() animates four frame corners in and enters the starting panel
 * after one second. render() advances music fades, the daily countdown and three tween managers,
 * draws the current panel, then each open overlay. Keyboard keys, background clicks and controller
 * events (turned into codes such as 9998 to 10050) all reach keyDown, which serves the open
 * overlay first and otherwise forwards to the current panel.
 */
package app.screen2;

import app.overlay.SkyRenderer;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.prirenia.runordie.MainGame;
import com.prirenia.runordie.MainGame.InputAction;

import controllers.Controller;
import controllers.ControllerListener;
import controllers.Controllers;

import g2d.BitmapFont;
import g2d.NinePatch;
import g2d.Sprite;
import g2d.TextureRegion;

import gdx.Gdx;
import gdx.Screen;

import graphics.Camera2D;
import graphics.Color;
import graphics.Pixmap;

import math.Vector2;

import mutable.MutableFloat;

import scene.Actor;
import scene.InputEvent;
import scene.Stage;

import tween.BaseTween;
import tween.Timeline;
import tween.Tween;
import tween.TweenCallback;
import tween.TweenManager;

import ui.HitArea;
import ui.Image;
import ui.Label;
import ui.Slider;

import uiutils.ClickListener;
import uiutils.NinePatchDrawable;
import uiutils.SpriteDrawable;
import uiutils.TextureRegionDrawable;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Builds on BaseScreen, whose stage, getBatch() and renderBase() are used throughout. Every hosted
 * panel is constructed with this screen's stage and a reference to this screen, and keyDown,
 * render and changeScreen forward calls to whichever panel is current.
 */
public class MainMenuScreen2 extends BaseScreen {
   /**
    * Nine-patch frame drawn at dialogPosition with dialogSize behind the six colour buttons while
    * colorDialogVisible is true; the size dialog draws its own copy over the same shared
    * rectangle.
    */
   private NinePatchDrawable colorDialogBackground;
   private NinePatchDrawable sizeDialogBackground;
   private Image colorHeadline;
   private Image sizeHeadline;
   private Color orangeColor;
   private Image orangeButton;
   private Color greenColor;
   private Image greenButton;
   private Color yellowColor;
   private Image yellowButton;
   private Color redColor;
   private Image redButton;
   private TextureRegionDrawable colorButtonUp;
   private TextureRegionDrawable colorButtonDown;
   private Color pinkColor;
   private Image pinkButton;
   private Color blueColor;
   private Image blueButton;
   /**
    * Set by updateTimeFlags each frame: true when the countdown is not in its final 30 minutes and
    * the stored daily day differs from today (or is 0). It decides whether updateCountdown builds
    * the "Time left" or the "Time until next Run" text and is returned by isDailyRun.
    */
   private boolean dailyAvailable;
   /**
    * True when fewer than 1 hour and 30 minutes remain until getNextDailyTime(); for example 0 h
    * 29 min gives true while 0 h 30 min or 1 h 5 min gives false.
    */
   private boolean nextRunSoon;
   private int nextRunHours;
   private int nextRunMinutes;
   /**
    * Panel that receives render and keyDown calls. It is null until the delayed enter callback
    * scheduled in show() runs, then changeScreen's switch callback replaces it; dispose and
    * changeScreen call methods on it directly.
    */
   private MenuPanel currentPanel;
   private int nextRunSeconds;
   private Sprite dimOverlay;
   /**
    * Resting Y of the shared dialog rectangle, captured when either dialog opens and written back
    * by resetSizeButtons or resetColorButtons after the slide-out.
    */
   private float savedDialogY;
   /**
    * Tween target for the dialog rectangle's Y. A fresh instance is created on each open and
    * dismiss, and render copies its value into dialogPosition.y every frame while a dialog is
    * visible, because the rectangle is a plain Vector2 that the tween cannot drive directly.
    */
   private MutableFloat dialogY;
   /**
    * Gap between the screen edge and the dialogue box, 1% of the screen width, also added to the
    * text and speaker-name offsets in createDialogue.
    */
   private float dialogueMargin;
   private SpriteDrawable yellowDown;
   private SpriteDrawable yellowUp;
   private SpriteDrawable blueDown;
   private SpriteDrawable blueUp;
   private SpriteDrawable pinkDown;
   private SpriteDrawable pinkUp;
   private SpriteDrawable greenDown;
   private SpriteDrawable greenUp;
   private SpriteDrawable orangeDown;
   private SpriteDrawable orangeUp;
   private SpriteDrawable redDown;
   private SpriteDrawable redUp;
   /**
    * Markup-coloured name shown above the dialogue text, chosen in showDialogue from the text
    * prefix.
    */
   private String speakerName;
   private Vector2 portraitSize;
   /**
    * Animation pair selected in showDialogue: drawDialogue loops the talk frames while typing and
    * plays the end frames once afterwards.
    */
   private Animation<TextureRegion> speakerEndFrames;
   private Animation<TextureRegion> speakerTalkFrames;
   private HitArea docArea;
   private Animation<TextureRegion> docEndFrames;
   private Animation<TextureRegion> docTalkFrames;
   private Animation<TextureRegion> docRunAnimation;
   private Sprite docSprite;
   /**
    * True between showColorDialog and resetColorButtons; while set, render draws the colour dialog
    * and keyDown routes navigation keys to the selector instead of the panel.
    */
   private boolean colorDialogVisible;
   /**
    * Shared by both dialogs: createColorDialog computes it from the colour buttons,
    * createSizeDialog recomputes it from the same buttons and recentres it, so both dialogs use
    * one rectangle.
    */
   private Vector2 dialogPosition;
   private Vector2 dialogSize;
   private HitArea flowArea;
   private Animation<TextureRegion> flowEndFrames;
   private Animation<TextureRegion> flowTalkFrames;
   private Animation<TextureRegion> flowRunAnimation;
   private Sprite flowSprite;
   private BitmapFont dialogueFont;
   private float savedColorHeadlineY;
   private float savedSizeHeadlineY;
   private Sprite selectHeroHeadline;
   private Sprite heroArrowLeft;
   private Sprite heroArrowRight;
   private NinePatchDrawable heroPanelBackground;
   private Vector2 heroPanelPosition;
   private Vector2 heroPanelSize;
   private Sprite bottomLeftCorner;
   private Sprite bottomRightCorner;
   private Sprite topLeftCorner;
   private Sprite topRightCorner;
   /**
    * Index into dialogueRaw of the next character the typing callback will append; reset to 0 by
    * showDialogue.
    */
   private int charIndex;
   private Camera2D camera;
   private HitArea rumplesArea;
   private Animation<TextureRegion> rumplesJumpAnimation;
   private Sprite rumplesSprite;
   /**
    * Target of the most recent changeScreen call, returned by getMenuStateCopy; null until the
    * first switch.
    */
   private MenuState lastMenuState;
   private Animation<TextureRegion> rumplesEndFrames;
   private Animation<TextureRegion> rumplesTalkFrames;
   private SkyRenderer sky;
   private Sprite docPortrait;
   private Sprite flowPortrait;
   private Sprite rumplesPortrait;
   /**
    * True from showDialogue until the hide callback fires 3 seconds after typing ends, or until
    * hero select is closed; render calls drawDialogue only while it is set.
    */
   private boolean dialogueVisible;
   /**
    * Seconds since the current music crossfade began; advanced in render while musicFading is
    * true.
    */
   private float musicFadeTime;
   /**
    * Set by toggleChallengeMusic and cleared in render once the incoming track reaches
    * game.musicVolume.
    */
   private boolean musicFading;
   /**
    * Seconds between typed characters, set to 0.05 in showDialogue; the end and hide callbacks are
    * timed from it.
    */
   private float charDelay;
   /**
    * Dialogue text including its leading colour markup, read character by character by the typing
    * callback.
    */
   private String dialogueRaw;
   /**
    * Resting Y of the top row of whichever dialog opened last (yellow button or slider), restored
    * by the reset methods so the next open starts from the right place.
    */
   private float savedTopRowY;
   private float savedBottomRowY;
   private float savedControlsY;
   private float savedArrowY;
   /**
    * Whole seconds until getNextDailyTime() minus 1800, then divided down to hours in
    * updateCountdown; it ends up holding total hours, not seconds.
    */
   private long dailySecondsLeft;
   /**
    * Whole seconds until getNextDailyTime(), reduced to hours by updateCountdown the same way.
    */
   private long nextRunSecondsLeft;
   private Vector2 speakerNamePosition;
   private Sprite dialogueBox;
   private float dialogueTextWidth;
   private Vector2 dialogueTextPosition;
   /**
    * True while the per-character tween is running; drawDialogue shows the looping talk animation
    * while it is set.
    */
   private boolean typing;
   private Animation<TextureRegion> docCoatAnimation;
   private Animation<TextureRegion> flowIdleAnimation;
   private Animation<TextureRegion> rumplesIdleAnimation;
   private TextureRegion flowSelectedRegion;
   private TextureRegion flowRegion;
   private TextureRegion rumplesLockedRegion;
   private TextureRegion rumplesSelectedRegion;
   private TextureRegion rumplesRegion;
   private TextureRegion docLockedRegion;
   private TextureRegion docSelectedRegion;
   private TextureRegion docRegion;
   private Sprite selectorLeft;
   private Sprite selectorRight;
   private Slider buttonSizeSlider;
   private Sprite jumpButton;
   private Sprite slideButton;
   private Sprite dashButton;
   private Sprite leapButton;
   private Image okButton;
   private TextureRegion docLockedSelectedRegion;
   private TextureRegion rumplesLockedSelectedRegion;
   /**
    * Yellow button Y from the previous frame; render compares it with the current Y to detect that
    * the colour buttons are still sliding.
    */
   private float lastColorRowY;
   /**
    * True on frames where the colour buttons moved since the last frame; moveSelector, setSelector
    * and keyboard colour navigation do nothing while it is set.
    */
   private boolean selectorMoving;
   private ControllerListener controllerListener;
   private Image sizeArrowLeft;
   private Image sizeArrowRight;
   /**
    * Volume render applies to the challenge track during a crossfade; it rises or falls by delta
    * per second between 0 and game.musicVolume.
    */
   private float challengeMusicVolume = 0.0F;
   /**
    * Highlighted colour index: 0 yellow, 1 blue, 2 pink on the top row, 3 green, 4 orange, 5 red
    * on the bottom row. Starts at 1 to match positionSelector(1) in createColorDialog.
    */
   private int selectedColor = 1;
   private float totalTime = 0.0F;
   /**
    * Countdown prefix plus padded digits, rebuilt every frame in updateCountdown.
    */
   private final StringBuilder fullTimeText;
   /**
    * Countdown prefix alone, returned by timeTextBuilder.
    */
   private final StringBuilder timeLabel;
   /**
    * Zero-padded digits alone such as 01:02:03, returned by timeTextBuilderShort.
    */
   private final StringBuilder timeText;
   private int dailyHours;
   private int dailyMinutes;
   private int dailySeconds;
   /**
    * While true, render swaps the avatar image to the current avatar animation frame each frame;
    * enterMain sets it when no player name exists.
    */
   private boolean nameEntryActive;
   private float docAnimTime;
   /**
    * Sprite drawn during a transition and tweened by changeScreen; panels may replace it through
    * setFadeImage.
    */
   private Sprite fadeImage;
   /**
    * When true the fade image starts at once and the other overlay waits a tenth of
    * transitionDuration; when false the order is reversed.
    */
   private boolean fadeFirst;
   /**
    * When true the fade image starts opaque and fades out while the other overlay fades in; when
    * false the opposite.
    */
   private boolean fadeVisible;
   /**
    * 1 shrinks the fade image to 75% during a transition, 2 first shrinks it to 75% and then grows
    * it back to its original size; other values leave the size unchanged.
    */
   private int fadeZoom;
   private Sprite otherOverlay;
   /**
    * 3 grows the other overlay to 150%; 0 first enlarges it to 150% and then tweens it back to its
    * original size; other values leave it unchanged.
    */
   private int overlayZoom;
   /**
    * True until the first render frame after hero select opens, when the hit areas are added to
    * the stage; set back to true when hero select closes so the next opening adds them again.
    */
   private boolean heroSelectFresh;
   private float flowAnimTime;
   /**
    * Set through setMenuOpen; while true and no hero is locked in, render draws the hero panel and
    * keyDown handles hero navigation.
    */
   private boolean heroSelectOpen;
   /**
    * Set through setLocked once a playable hero is confirmed; render stops drawing the hero panel
    * and isStartingRun reports it.
    */
   private boolean heroSelected;
   private final ShapeRenderer shapeRenderer;
   /**
    * Sliding window of the last 17 key codes as strings, matched in keyDown against fixed
    * sequences.
    */
   private final Queue<String> keyHistory;
   /**
    * Holds one markup tag while the typing callback copies it whole into dialogueText.
    */
   private final StringBuilder tagBuffer;
   private boolean creditsVisible;
   /**
    * Volume applied to both menu tracks during a crossfade; starts at game.musicVolume so the
    * first fade begins from the current level.
    */
   private float menuMusicVolume;
   private float rumplesAnimTime;
   /**
    * Previous axis values; a synthetic key is sent only when a stick crosses past plus or minus
    * 0.5 from the stored value, so holding the stick does not repeat.
    */
   protected float lastAxisY;
   protected float lastAxisX;
   /**
    * While true, render draws fadeImage and otherOverlay instead of the current panel.
    */
   private boolean transitionRunning;
   /**
    * When true, a resize to the current window size while in Options rebuilds this screen starting
    * in Options.
    */
   private boolean rebuildOnResize;
   private boolean nameDialogShown;
   /**
    * Gate for changeScreen: false until one second after show(), false from the start of each
    * switch until its switch callback runs.
    */
   private boolean transitionReady;
   /**
    * Total transition length in seconds; each crossfade tween lasts transitionDuration / 2.1 and
    * the delayed half starts transitionDuration / 10 later.
    */
   private float transitionDuration;
   /**
    * Seconds of the speaker animation, reset to 0 when typing starts and again when it ends so the
    * end frames play from their first frame.
    */
   private float dialogueTime;
   private float nameEntryTime;
   private float elapsed;
   private final StringBuilder dialogueText;
   /**
    * Separate manager for the dialogue tweens so showDialogue and hero-select closing can kill
    * them without touching menu or transition tweens.
    */
   private final TweenManager dialogueTweens;
   private float sliderHeight;
   /**
    * Set by requestControllerRefresh; render rebuilds the controller listener on its next frame.
    */
   private boolean controllerChanged;
   private boolean sizeDialogVisible;
   /**
    * Batch shader captured at construction so render can restore it after drawing locked heroes
    * with grayscaleShader.
    */
   private final ShaderProgram defaultShader;
   private final ShaderProgram grayscaleShader;
   /**
    * Panel that show() enters after the corner animation; chosen from startInOptions and then
    * overridden by menuState in the constructor.
    */
   private MenuState initialState;
   private float density;
   /**
    * True when the display density is 2.0 or more; the title font is then scaled by 1.5 and
    * isLargeScreen reports it.
    */
   private boolean highDensity;
   /**
    * Window-sized offscreen buffers; creating them is the step whose failure triggers the low-VRAM
    * exit path in the constructor.
    */
   public FrameBuffer frameBufferA;
   public FrameBuffer frameBufferB;
   /**
    * Full-screen transparent hit area added behind the dialogs and the hero panel so clicks
    * outside them are caught.
    */
   private final HitArea backgroundArea;
   private MainMenuScreen mainMenu;
   private MainMenuScreen3 modeSelectMenu;
   private OptionsScreen optionsMenu;
   private HighScoreScreen highscoresMenu;
   private ChallengeScreen challengeMenu;
   private TrainingScreen trainingMenu;
   /**
    * Credits text shown centred over an 80% black rectangle while creditsVisible is true.
    */
   private final Label creditsLabel;

   /**
    * startInOptions sets a provisional initialState and the options panel's flag; menuState then
    * replaces initialState when it is one of Main, Options, Challenge, Training or ModeSelect,
    * otherwise the provisional value stays.
    */
   public MainMenuScreen2(MainGame game, boolean startInOptions, MenuState menuState) {
      super(game);
      this.game.getHero();
      this.fullTimeText = new StringBuilder();
      this.timeLabel = new StringBuilder();
      this.timeText = new StringBuilder();
      this.dailyHours = 0;
      this.dailyMinutes = 0;
      this.dailySeconds = 0;
      this.nameEntryActive = false;
      this.docAnimTime = 0.0F;
      this.fadeImage = new Sprite();
      this.fadeFirst = true;
      this.fadeVisible = true;
      this.fadeZoom = 1;
      this.otherOverlay = new Sprite();
      this.overlayZoom = 0;
      this.heroSelectFresh = true;
      this.flowAnimTime = 0.0F;
      this.heroSelectOpen = false;
      this.heroSelected = false;
      this.shapeRenderer = new ShapeRenderer();
      this.keyHistory = new LinkedList<>();
      this.tagBuffer = new StringBuilder();
      this.creditsVisible = false;
      // menuMusicVolume begins at the current music volume so a fade toward the challenge track
      // starts from what is audible now.
      this.menuMusicVolume = this.game.musicVolume;
      this.rumplesAnimTime = 0.0F;
      this.lastAxisY = 0.0F;
      this.lastAxisX = 0.0F;
      this.transitionRunning = false;
      this.rebuildOnResize = false;
      this.nameDialogShown = false;
      this.transitionReady = false;
      this.transitionDuration = 1.0F;
      this.dialogueTime = 0.0F;
      this.nameEntryTime = 0.0F;
      this.elapsed = 0.0F;
      this.dialogueText = new StringBuilder();
      this.dialogueTweens = new TweenManager();
      this.sliderHeight = 128.0F;
      this.controllerChanged = false;
      this.sizeDialogVisible = false;
      // With pedantic off, the libGDX ShaderProgram does not throw when a uniform or attribute set
      // on it is missing from the compiled shader.
      ShaderProgram.pedantic = false;
      // Kept so render can switch back after drawing greyed-out heroes.
      this.defaultShader = this.getBatch().getShader();
      // draws locked heroes in gray
      this.grayscaleShader = new ShaderProgram(
         "attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\nuniform mat4 u_projTrans;\n \nvarying vec4 vColor;\nvarying vec2 vTexCoord;\nvoid main() {\n       vColor = a_color;\n       vTexCoord = a_texCoord0;\n       gl_Position =  u_projTrans * a_position;\n}",
         "#ifdef GL_ES\n#define LOWP lowp\nprecision mediump float;\n#else\n#define LOWP \n#endif\nvarying LOWP vec4 vColor;\nvarying vec2 vTexCoord;\nuniform sampler2D u_texture;\nuniform float grayscale;\nvoid main() {\n       vec4 texColor = texture2D(u_texture, vTexCoord);\n       \n       float gray = dot(texColor.rgb, vec3(0.299, 0.587, 0.114));\n       texColor.rgb = mix(vec3(gray), texColor.rgb, grayscale);\n       \n       gl_FragColor = texColor * vColor;\n}"
      );
      game.prepareMenu();
      game.setInMenu(true);
      // Threads are enabled only when the device reports more than one core.
      if (game.getCoreCount() > 1) {
         game.enableThreads(true);
      }

      Gdx.graphics.setVSync(game.isVSyncEnabled());
      this.initialState = startInOptions ? MenuState.Options : MenuState.Main;
      this.density = Gdx.graphics.getDensity();
      // For example a density of 2.0 or 3.0 sets highDensity and scales the title font by 1.5; a
      // density of 1.5 leaves it unchanged.
      this.highDensity = this.density >= 2.0F;
      if (this.highDensity) {
         game.titleFont.getData().setScale(1.5F);
      }

      try {
         Pixmap.Format format = Pixmap.Format.RGBA8888;
         // Both buffers match the window size at construction time; resize rebuilds the whole
         // screen when the window size changes.
         this.frameBufferA = new FrameBuffer(format, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
         this.frameBufferB = new FrameBuffer(format, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
      } catch (Exception exception) {
         // On failure the assets are cleared, low-VRAM mode is stored and flushed to preferences
         // before exiting, so the setting is on disk for the next launch.
         game.assets.clear();
         game.setLowVram(true);
         game.prefs.putBoolean("lowVRAM", true);
         game.prefs.flush();
         exception.printStackTrace();
         Gdx.app.exit();
      }

      // Stretches over the full window; the click handler plays the click sound unless the size
      // dialog is open, and when neither dialog is open it sends code 111, which keyDown in hero
      // select treats as a back key that closes the panel.
      this.backgroundArea = new HitArea();
      this.backgroundArea.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
      this.backgroundArea.setPosition(0.0F, 0.0F);
      this.backgroundArea.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            if (!MainMenuScreen2.this.sizeDialogVisible) {
               game.playClick();
            }

            if (!MainMenuScreen2.this.colorDialogVisible && !MainMenuScreen2.this.sizeDialogVisible) {
               ((MainMenuScreen2) game.getScreen()).keyDown(111);
            }
         }
      });
      // The colour dialog must be created first: createSizeDialog reads colorHeadline,
      // yellowButton and greenButton to lay out the shared dialog rectangle.
      this.createColorDialog();
      this.createSizeDialog();
      // Mirrors menuState into initialState and the game's menu state for the five states show()
      // can start from; Highscores, Graphics and Achievements fall through unchanged.
      if (menuState.equals(MenuState.Main)) {
         this.initialState = MenuState.Main;
         game.setMenuState(MenuState.Main);
      } else if (menuState.equals(MenuState.Options)) {
         this.initialState = MenuState.Options;
         game.setMenuState(MenuState.Options);
      } else if (menuState.equals(MenuState.Challenge)) {
         this.initialState = MenuState.Challenge;
         game.setMenuState(MenuState.Challenge);
      } else if (menuState.equals(MenuState.Training)) {
         this.initialState = MenuState.Training;
         game.setMenuState(MenuState.Training);
      } else if (menuState.equals(MenuState.ModeSelect)) {
         this.initialState = MenuState.ModeSelect;
         game.setMenuState(MenuState.ModeSelect);
      }

      // The challenge and training panels must exist before checkDocUnlock and checkRumplesUnlock,
      // which read their map name lists.
      this.mainMenu = new MainMenuScreen(game, this.stage, this);
      this.modeSelectMenu = new MainMenuScreen3(game, this.stage, this);
      this.optionsMenu = startInOptions ? new OptionsScreen(game, this.stage, this, true) : new OptionsScreen(game, this.stage, this, false);
      this.highscoresMenu = new HighScoreScreen(game, this.stage, this);
      this.challengeMenu = new ChallengeScreen(game, this.stage, this);
      this.trainingMenu = new TrainingScreen(game, this.stage, this);
      this.creditsLabel = new Label(
         "Hi there. May I have a second of your time? I'd like to dedicate this box of text to a special man. Without him, Run or Die could have never become what it is today and I am more thankful to this guy than I could ever express. Not for bringing me one step closer to insanity at times, but for pushing me to give this project my everything. You were not just the guy who brought the coffee. You were the reason Run or Die has become the Run or Die how we know it today. Thank You.",
         new Label.LabelStyle(game.creditsFont, Color.WHITE)
      );
      // Half the window in each dimension and centred; on a 1920x1080 window the label is 960x540
      // at (480, 270) and wraps inside that box.
      this.creditsLabel.setSize((float)Gdx.graphics.getWidth() / 2.0F, (float)Gdx.graphics.getHeight() / 2.0F);
      this.creditsLabel.setWrap(true);
      this.creditsLabel
         .setPosition(
            (float)Gdx.graphics.getWidth() / 2.0F - this.creditsLabel.getWidth() / 2.0F,
            (float)Gdx.graphics.getHeight() / 2.0F - this.creditsLabel.getHeight() / 2.0F
         );
      // Unlock flags are settled before createHeroSelect, which picks locked or unlocked portrait
      // regions from them.
      this.checkRumplesUnlock();
      this.checkDocUnlock();
      this.createHeroSelect();
      this.createDialogue();
      // Only built when a controller is present at construction; render recreates it later when
      // requestControllerRefresh is called.
      if (game.getController() != null) {
         this.createControllerListener();
      }

      Gdx.input.setCatchBackKey(false);
   }

   /**
    * Called from show() for every start state: creates the camera, four frame corners that grow
    * from the centre to the screen corners over one second, the sky renderer and the starting menu
    * music.
    */
   private void buildFrame() {
      Gdx.input.setCatchKey(3, true);
      (this.camera = new Camera2D(this.stage.getWidth(), this.stage.getHeight())).update();
      float width = this.stage.getWidth();
      float margin = 0.01F * width;
      // The top-left corner comes from the atlas; the other three are copies mirrored
      // horizontally, vertically or both.
      Sprite corner = this.topLeftCorner = this.game.getMenuAtlas().createSprite("UIcornerTopLeft");
      (this.topRightCorner = new Sprite(corner)).flip(true, false);
      (this.bottomLeftCorner = new Sprite(this.topLeftCorner)).flip(false, true);
      (this.bottomRightCorner = new Sprite(this.topLeftCorner)).flip(true, true);
      // Corners are 12% of the stage width with their aspect kept; on a 1920-wide stage a corner
      // is 230.4 wide and, for a 100x80 region, 184.32 high.
      float cornerWidth = 0.12F * width;
      float cornerHeight = this.topLeftCorner.getHeight() / this.topLeftCorner.getWidth() * cornerWidth;
      this.topLeftCorner.setSize(cornerWidth, this.topLeftCorner.getHeight() / this.topLeftCorner.getWidth() * cornerWidth);
      this.topRightCorner.setSize(this.topLeftCorner.getWidth(), this.topLeftCorner.getHeight());
      this.bottomLeftCorner.setSize(this.topLeftCorner.getWidth(), this.topLeftCorner.getHeight());
      this.bottomRightCorner.setSize(this.topLeftCorner.getWidth(), this.topLeftCorner.getHeight());
      // Only the top-left corner starts transparent; the copies were made before this line and
      // keep the atlas colour.
      this.topLeftCorner.setColor(1.0F, 1.0F, 1.0F, 0.0F);
      float halfWidth = width / 2.0F;
      // The four corners start touching at the stage centre, each on its own side of the centre
      // point.
      this.topLeftCorner.setPosition(halfWidth - this.topLeftCorner.getWidth(), this.stage.getHeight() / 2.0F);
      this.topRightCorner.setPosition(halfWidth, this.stage.getHeight() / 2.0F);
      this.bottomLeftCorner.setPosition(halfWidth - this.bottomLeftCorner.getWidth(), this.stage.getHeight() / 2.0F - this.bottomLeftCorner.getHeight());
      this.bottomRightCorner.setPosition(halfWidth, this.stage.getHeight() / 2.0F - this.bottomRightCorner.getHeight());
      // Every tween lasts one second and runs in parallel: sizes toward cornerWidth and
      // cornerHeight, opacity toward 1, and positions toward points inset by margin (1% of width)
      // from each stage corner.
      Timeline timeline = Timeline.createParallel()
         .push(Tween.to(this.topLeftCorner, 5, 1.0F).target(cornerWidth))
         .push(Tween.to(this.topRightCorner, 5, 1.0F).target(cornerWidth))
         .push(Tween.to(this.bottomLeftCorner, 5, 1.0F).target(cornerWidth))
         .push(Tween.to(this.bottomRightCorner, 5, 1.0F).target(cornerWidth))
         .push(Tween.to(this.topLeftCorner, 6, 1.0F).target(cornerHeight))
         .push(Tween.to(this.topRightCorner, 6, 1.0F).target(cornerHeight))
         .push(Tween.to(this.bottomLeftCorner, 6, 1.0F).target(cornerHeight))
         .push(Tween.to(this.bottomRightCorner, 6, 1.0F).target(cornerHeight))
         .push(Tween.to(this.topLeftCorner, 0, 1.0F).target(1.0F))
         .push(Tween.to(this.topRightCorner, 0, 1.0F).target(1.0F))
         .push(Tween.to(this.bottomLeftCorner, 0, 1.0F).target(1.0F))
         .push(Tween.to(this.bottomRightCorner, 0, 1.0F).target(1.0F))
         .push(Tween.to(this.topLeftCorner, 1, 1.0F).target(margin))
         .push(Tween.to(this.topLeftCorner, 2, 1.0F).target(this.stage.getHeight() - margin - this.topLeftCorner.getHeight()));
      // Right-aligned corners end at width minus margin; on 1920 pixels with a 230.4 corner their
      // X target is 1900.8 - 230.4 = 1670.4.
      float right = width - margin;
      timeline.push(Tween.to(this.topRightCorner, 1, 1.0F).target(right - this.topRightCorner.getWidth()))
         .push(Tween.to(this.topRightCorner, 2, 1.0F).target(this.stage.getHeight() - margin - this.topRightCorner.getHeight()))
         .push(Tween.to(this.bottomLeftCorner, 1, 1.0F).target(margin))
         .push(Tween.to(this.bottomLeftCorner, 2, 1.0F).target(margin))
         .push(Tween.to(this.bottomRightCorner, 1, 1.0F).target(right - this.topRightCorner.getWidth()))
         .push(Tween.to(this.bottomRightCorner, 2, 1.0F).target(margin))
         .start(this.game.getTweenManager());
      // Sizes are zeroed only after the targets above were computed from full sizes, so the
      // corners start collapsed and grow into place.
      this.topLeftCorner.setSize(0.0F, 0.0F);
      this.topRightCorner.setSize(0.0F, 0.0F);
      this.bottomLeftCorner.setSize(0.0F, 0.0F);
      this.bottomRightCorner.setSize(0.0F, 0.0F);
      // The sky uses a fixed 960x540 virtual size independent of the window.
      this.sky = new SkyRenderer(960.0F, 540.0F, new Vector2(30.0F, 0.0F), null, null, true, this.game);
      // Menu music starts only when music is on, nothing is queued and none of the three tracks is
      // already playing, so rebuilding the screen does not restart a running track.
      if (!this.game.musicOff
         && !this.game.isMusicQueued()
         && !this.game.getMenuMusic().isPlaying()
         && !this.game.getMenuMusicAlt().isPlaying()
         && !this.game.getChallengeMusic().isPlaying()) {
         this.game.playMusic(this.game.getMenuMusic());
      }

      Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
   }

   /**
    * Draws the box, speaker name, typed text and speaker portrait in one batch pass, then advances
    * dialogueTime so the portrait animation only progresses while the dialogue is shown.
    */
   private void drawDialogue(float delta) {
      this.getBatch().begin();
      this.dialogueBox.draw(this.getBatch());

      try {
         // Name and text use the font's colour markup, which createDialogue enables; the text
         // wraps at dialogueTextWidth.
         this.dialogueFont.draw(this.getBatch(), "[BLUE]" + this.speakerName + "[]", this.speakerNamePosition.x, this.speakerNamePosition.y);
         this.dialogueFont
            .draw(this.getBatch(), this.dialogueText, this.dialogueTextPosition.x, this.dialogueTextPosition.y, this.dialogueTextWidth, 8, true);
      } catch (Exception exception) {
      }

      // Talk frames loop while characters are still being typed; afterwards the end frames play
      // once and hold their last frame, which with three 0.15 s frames is reached after 0.3 s.
      if (this.typing) {
         // Forces an opaque batch colour so a translucent colour left by earlier drawing does not
         // fade the portrait.
         if (this.getBatch().getColor().a != 1.0F) {
            this.getBatch().setColor(1.0F, 1.0F, 1.0F, 1.0F);
         }

         this.getBatch()
            .draw(
               this.speakerTalkFrames.getKeyFrame(this.dialogueTime, true),
               this.dialogueBox.getX(),
               this.dialogueBox.getY(),
               this.portraitSize.x,
               this.portraitSize.y
            );
      } else {
         this.getBatch()
            .draw(
               this.speakerEndFrames.getKeyFrame(this.dialogueTime, false),
               this.dialogueBox.getX(),
               this.dialogueBox.getY(),
               this.portraitSize.x,
               this.portraitSize.y
            );
      }

      this.getBatch().end();
      this.dialogueTime += delta;
   }

   /**
    * Only raises the flag; render draws the overlay and the next keyDown clears it instead of
    * handling the key.
    */
   private void showCredits() {
      this.creditsVisible = true;
   }

   /**
    * Sizes the four preview control buttons from the game's button size and places them along the
    * bottom edge: jump at the left corner with slide beside it, leap at the right corner with dash
    * beside it.
    */
   private void layoutControlButtons() {
      this.game.setButtonSize(this.game.computeButtonSize());
      // All four buttons use the jump button's height-to-width ratio, so for a size of 200 and a
      // 1:1 jump sprite each becomes 200x200.
      this.jumpButton.setSize(this.game.getButtonSize(), this.game.getButtonSize() * (this.jumpButton.getHeight() / this.jumpButton.getWidth()));
      this.slideButton.setSize(this.game.getButtonSize(), this.game.getButtonSize() * (this.jumpButton.getHeight() / this.jumpButton.getWidth()));
      this.dashButton.setSize(this.game.getButtonSize(), this.game.getButtonSize() * (this.jumpButton.getHeight() / this.jumpButton.getWidth()));
      this.leapButton.setSize(this.game.getButtonSize(), this.game.getButtonSize() * (this.jumpButton.getHeight() / this.jumpButton.getWidth()));
      this.jumpButton.setPosition(0.0F, 0.0F);
      this.jumpButton.setColor(1.0F, 1.0F, 1.0F, this.game.getButtonAlpha());
      this.slideButton.setColor(1.0F, 1.0F, 1.0F, this.game.getButtonAlpha());
      this.dashButton.setColor(1.0F, 1.0F, 1.0F, this.game.getButtonAlpha());
      this.leapButton.setColor(1.0F, 1.0F, 1.0F, this.game.getButtonAlpha());
      this.slideButton.setPosition(this.jumpButton.getX() + this.jumpButton.getWidth(), 0.0F);
      // Leap and dash are placed from the window width, so on a 1920-wide window with 200-pixel
      // buttons leap sits at x 1720 and dash at x 1520.
      this.leapButton.setPosition((float)Gdx.graphics.getWidth() - this.leapButton.getWidth(), 0.0F);
      this.dashButton.setPosition(this.leapButton.getX() - this.dashButton.getWidth(), 0.0F);
   }

   /**
    * Builds the three speakers' portrait animations and lays out the dialogue box, its text area
    * and font relative to a box 70% of the window width.
    */
   private void createDialogue() {
      // Talk animations alternate two frames; end animations add a third frame reached after 0.3
      // s.
      this.docTalkFrames = new Animation<>(
         0.15F,
         new TextureRegion[]{
            new TextureRegion(this.game.getMenuAtlas().findRegion("Doc1")), new TextureRegion(this.game.getMenuAtlas().findRegion("Doc2"))
         }
      );
      this.docEndFrames = new Animation<>(
         0.15F,
         new TextureRegion[]{
            new TextureRegion(this.game.getMenuAtlas().findRegion("Doc1")),
            new TextureRegion(this.game.getMenuAtlas().findRegion("Doc2")),
            new TextureRegion(this.game.getMenuAtlas().findRegion("Doc3"))
         }
      );
      this.flowTalkFrames = new Animation<>(
         0.15F,
         new TextureRegion[]{
            new TextureRegion(this.game.getMenuAtlas().findRegion("Flow1")), new TextureRegion(this.game.getMenuAtlas().findRegion("Flow2"))
         }
      );
      this.flowEndFrames = new Animation<>(
         0.15F,
         new TextureRegion[]{
            new TextureRegion(this.game.getMenuAtlas().findRegion("Flow1")),
            new TextureRegion(this.game.getMenuAtlas().findRegion("Flow2")),
            new TextureRegion(this.game.getMenuAtlas().findRegion("Flow3"))
         }
      );
      this.rumplesTalkFrames = new Animation<>(
         0.15F,
         new TextureRegion[]{
            new TextureRegion(this.game.getMenuAtlas().findRegion("MrR1")), new TextureRegion(this.game.getMenuAtlas().findRegion("MrR2"))
         }
      );
      this.rumplesEndFrames = new Animation<>(
         0.15F,
         new TextureRegion[]{
            new TextureRegion(this.game.getMenuAtlas().findRegion("MrR1")),
            new TextureRegion(this.game.getMenuAtlas().findRegion("MrR2")),
            new TextureRegion(this.game.getMenuAtlas().findRegion("MrR3"))
         }
      );
      // On a 1920-wide window the box is 1344 wide and sits 19.2 pixels from the bottom-left
      // corner.
      float width = (float)Gdx.graphics.getWidth();
      Sprite box = this.game.getMenuAtlas().createSprite("DialogueBox");
      this.dialogueBox = box;
      float boxWidth = 0.7F * width;
      box.setSize(boxWidth, box.getHeight() / this.dialogueBox.getWidth() * boxWidth);
      this.dialogueMargin = 0.0F;
      float margin = width * 0.01F;
      this.dialogueMargin = margin;
      this.dialogueBox.setPosition(margin, margin);
      // Text starts 35% across and 43.4% up the box; the speaker name sits 28% across and 60% up,
      // both offset by the margin.
      this.dialogueTextPosition = new Vector2(
         this.dialogueMargin + this.dialogueBox.getWidth() * 0.35F, this.dialogueMargin + this.dialogueBox.getHeight() * 0.434F
      );
      this.speakerNamePosition = new Vector2(
         this.dialogueMargin + this.dialogueBox.getWidth() * 0.28F, this.dialogueMargin + this.dialogueBox.getHeight() * 0.6F
      );
      // Text wraps at 51% of the box width, 685.44 pixels on a 1920-wide window.
      this.dialogueTextWidth = boxWidth * 0.51F;
      // Falls back from the large to the medium and then the small dialogue font when a line would
      // exceed one eighth of the box height; a 200-high box allows lines up to 25 pixels.
      if ((this.dialogueFont = this.game.dialogueFontLarge).getLineHeight() > this.dialogueBox.getHeight() * 0.125F) {
         this.dialogueFont = this.game.dialogueFontMedium;
      }

      if (this.dialogueFont.getLineHeight() > this.dialogueBox.getHeight() * 0.125F) {
         this.dialogueFont = this.game.dialogueFontSmall;
      }

      // Markup must be on because every dialogue string and speaker name carries [COLOR] tags; the
      // flag is set on the game's shared font data.
      this.dialogueFont.getData().markupEnabled = true;
      // Portrait height equals the box height and its width keeps the first Doc end frame's aspect
      // ratio; the same size is used for every speaker.
      this.portraitSize = new Vector2(
         (float)this.docEndFrames.getKeyFrame(0.0F).getRegionWidth()
            / (float)this.docEndFrames.getKeyFrame(0.0F).getRegionHeight()
            * this.dialogueBox.getHeight(),
         this.dialogueBox.getHeight()
      );
   }

   /**
    * Advances all three hero timers and shows the active animation for the selected hero, and idle
    * or coat frames for the others; a selected hero that is still locked keeps its idle-style
    * animation.
    */
   private void updateHeroAnimations(float delta) {
      this.flowAnimTime += delta;
      this.docAnimTime += delta;
      this.rumplesAnimTime += delta;
      if (this.game.getHero() == 1) {
         this.flowSprite.setRegion(this.flowRunAnimation.getKeyFrame(this.flowAnimTime, true));
         this.docSprite.setRegion(this.docCoatAnimation.getKeyFrame(this.docAnimTime, true));
         this.rumplesSprite.setRegion(this.rumplesIdleAnimation.getKeyFrame(this.rumplesAnimTime, true));
      } else if (this.game.getHero() == 2) {
         this.flowSprite.setRegion(this.flowIdleAnimation.getKeyFrame(this.flowAnimTime, true));
         this.rumplesSprite.setRegion(this.rumplesIdleAnimation.getKeyFrame(this.rumplesAnimTime, true));
         if (this.game.isDocUnlocked()) {
            this.docSprite.setRegion(this.docRunAnimation.getKeyFrame(this.docAnimTime, true));
         } else {
            this.docSprite.setRegion(this.docCoatAnimation.getKeyFrame(this.docAnimTime, true));
         }
      } else {
         this.flowSprite.setRegion(this.flowIdleAnimation.getKeyFrame(this.flowAnimTime, true));
         this.docSprite.setRegion(this.docCoatAnimation.getKeyFrame(this.docAnimTime, true));
         if (this.game.isRumplesUnlocked()) {
            this.rumplesSprite.setRegion(this.rumplesJumpAnimation.getKeyFrame(this.rumplesAnimTime, true));
         } else {
            this.rumplesSprite.setRegion(this.rumplesIdleAnimation.getKeyFrame(this.rumplesAnimTime, true));
         }
      }
   }

   /**
    * Starts queued menu music once no track is playing, choosing the alternative menu track when
    * the game asks for it.
    */
   private void checkPendingMusic() {
      if (!this.game.getChallengeMusic().isPlaying()
         && !this.game.getMenuMusicAlt().isPlaying()
         && !this.game.getMenuMusic().isPlaying()
         && this.game.isMusicQueued()
         && !this.game.musicOff) {
         if (this.game.useAltMenuMusic()) {
            this.game.playMusic(this.game.getMenuMusicAlt());
         } else {
            this.game.playMusic(this.game.getMenuMusic());
         }
      }
   }

   /**
    * Used for hover and arrow navigation: plays the select sound and moves the arrows, but does
    * nothing while the buttons are sliding or when the colour is already selected.
    */
   private void moveSelector(int color) {
      if (!this.selectorMoving && this.selectedColor != color) {
         this.game.playSelectSound();
         this.positionSelector(color);
         this.selectedColor = color;
      }
   }

   /**
    * Same as moveSelector without the sound, used when a colour is confirmed.
    */
   private void setSelector(int color) {
      if (!this.selectorMoving && this.selectedColor != color) {
         this.positionSelector(color);
         this.selectedColor = color;
      }
   }

   /**
    * Cycles through heroes 1, 2, 3: direction true goes 1 to 2 to 3 to 1 and false goes 1 to 3 to
    * 2 to 1. Landing on a locked hero shows that hero's unlock hint, then the portraits and
    * sprites are refreshed.
    */
   private void cycleHero(boolean direction) {
      this.game.setPreviousHero(this.game.getHero());
      if (direction) {
         if (this.game.getHero() == 1) {
            this.game.setHero(2);
            if (!this.game.isDocUnlocked()) {
               this.showDialogue("To unlock me you just have to beat every Easy Challenge Map with at least 1 Star! Piece of cake!");
            }
         } else if (this.game.getHero() != 2) {
            this.game.setHero(1);
         } else {
            this.game.setHero(3);
            if (!this.game.isRumplesUnlocked()) {
               this.showDialogue("DIAPETHey! Unlock me! You just have to complete all Training Maps!");
            }
         }
      } else if (this.game.getHero() != 1) {
         if (this.game.getHero() == 2) {
            this.game.setHero(1);
         } else {
            this.game.setHero(2);
            if (!this.game.isDocUnlocked()) {
               this.showDialogue("To unlock me you just have to beat every Easy Challenge Map with at least 1 Star! Piece of cake!");
            }
         }
      } else {
         this.game.setHero(3);
         if (!this.game.isRumplesUnlocked()) {
            this.showDialogue("DIAPETHey! Unlock me! You just have to complete all Training Maps!");
         }
      }

      this.updateHeroFrames();
   }

   /**
    * Selects hero 1, 2 or 3 directly, remembering the previous hero; other values only refresh the
    * frames. Locked heroes get their unlock hint.
    */
   private void selectHero(int hero) {
      this.game.setPreviousHero(this.game.getHero());
      if (hero == 2) {
         this.game.setHero(2);
         if (!this.game.isDocUnlocked()) {
            this.showDialogue("To unlock me you just have to beat every Easy Challenge Map with at least 1 Star! Piece of cake!");
         }
      } else if (hero == 1) {
         this.game.setHero(1);
      } else if (hero == 3) {
         this.game.setHero(3);
         if (!this.game.isRumplesUnlocked()) {
            this.showDialogue("DIAPETHey! Unlock me! You just have to complete all Training Maps!");
         }
      }

      this.updateHeroFrames();
   }

   /**
    * Puts the two arrows on either side of the chosen colour button, vertically centred on it; any
    * value outside 2 to 5 other than 0 falls back to the blue button.
    */
   private void positionSelector(int color) {
      Actor target = this.blueButton;
      if (color == 0) {
         target = this.yellowButton;
      } else if (color != 1) {
         if (color == 2) {
            target = this.pinkButton;
         } else if (color == 3) {
            target = this.greenButton;
         } else if (color == 4) {
            target = this.orangeButton;
         } else if (color == 5) {
            target = this.redButton;
         }
      }

      this.selectorLeft
         .setPosition(
            target.getX() - this.selectorLeft.getWidth(), target.getY() + target.getHeight() / 2.0F - this.selectorLeft.getHeight() / 2.0F
         );
      this.selectorRight.setPosition(target.getRight(), target.getY() + target.getHeight() / 2.0F - this.selectorLeft.getHeight() / 2.0F);
   }

   /**
    * Splits the time until getNextDailyTime() into hours, minutes and seconds twice: once as is
    * (next run) and once 1800 seconds (30 minutes) earlier (daily). For 3723 seconds left the next
    * run reads 01:02:03 and the daily reads 00:32:03.
    */
   private void updateCountdown() {
      // Both values use integer division, so fractions of a second are dropped.
      this.dailySecondsLeft = (this.game.getNextDailyTime().getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000L - 1800L;
      this.nextRunSecondsLeft = (this.game.getNextDailyTime().getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000L;
      this.nextRunSeconds = (int)(this.nextRunSecondsLeft % 60L);
      this.nextRunSecondsLeft /= 60L;
      this.nextRunMinutes = (int)(this.nextRunSecondsLeft % 60L);
      this.nextRunSecondsLeft /= 60L;
      this.nextRunHours = (int)(this.nextRunSecondsLeft % 24L);
      this.dailySeconds = (int)(this.dailySecondsLeft % 60L);
      this.dailySecondsLeft /= 60L;
      this.dailyMinutes = (int)(this.dailySecondsLeft % 60L);
      this.dailySecondsLeft /= 60L;
      this.dailyHours = (int)(this.dailySecondsLeft % 24L);
      // Once the target time has passed the seconds remainder turns negative (Java keeps the
      // dividend's sign), so the daily is advanced and every value is recomputed from the new
      // target.
      if (this.nextRunSeconds < 0) {
         this.game.advanceDaily();
         this.dailySecondsLeft = (this.game.getNextDailyTime().getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000L - 1800L;
         this.nextRunSecondsLeft = (this.game.getNextDailyTime().getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000L;
         this.nextRunSeconds = (int)(this.nextRunSecondsLeft % 60L);
         this.nextRunSecondsLeft /= 60L;
         this.nextRunMinutes = (int)(this.nextRunSecondsLeft % 60L);
         this.nextRunSecondsLeft /= 60L;
         this.nextRunHours = (int)(this.nextRunSecondsLeft % 24L);
         this.dailySeconds = (int)(this.dailySecondsLeft % 60L);
         this.dailySecondsLeft /= 60L;
         this.dailyMinutes = (int)(this.dailySecondsLeft % 60L);
         this.dailySecondsLeft /= 60L;
         this.dailyHours = (int)(this.dailySecondsLeft % 24L);
      }

      // Flags are refreshed after the numbers so the text choice below uses the current hours and
      // minutes.
      this.updateTimeFlags();
      // While the daily is available the shorter daily countdown is shown; otherwise the countdown
      // to the next run.
      if (!this.nextRunSoon && this.dailyAvailable) {
         this.fullTimeText.delete(0, this.fullTimeText.length());
         this.timeLabel.delete(0, this.timeLabel.length());
         this.timeText.delete(0, this.timeText.length());
         // fullTimeText receives prefix and digits, timeLabel only the prefix, and timeText only
         // the digits.
         this.fullTimeText.append("Time left ");
         this.timeLabel.append("Time left ");
         // Each part below 10 gets a leading zero, so 7 hours reads 07.
         if (this.dailyHours < 10) {
            this.fullTimeText.append("0");
            this.timeText.append("0");
         }

         this.fullTimeText.append(this.dailyHours);
         this.timeText.append(this.dailyHours);
         this.fullTimeText.append(":");
         this.timeText.append(":");
         if (this.dailyMinutes < 10) {
            this.fullTimeText.append("0");
            this.timeText.append("0");
         }

         this.fullTimeText.append(this.dailyMinutes);
         this.timeText.append(this.dailyMinutes);
         this.fullTimeText.append(":");
         this.timeText.append(":");
         if (this.dailySeconds < 10) {
            this.fullTimeText.append("0");
            this.timeText.append("0");
         }

         this.fullTimeText.append(this.dailySeconds);
         this.timeText.append(this.dailySeconds);
      } else {
         this.fullTimeText.delete(0, this.fullTimeText.length());
         this.timeLabel.delete(0, this.timeLabel.length());
         this.timeText.delete(0, this.timeText.length());
         this.fullTimeText.append("Time until next Run ");
         this.timeLabel.append("Time until next Run ");
         if (this.nextRunHours < 10) {
            this.fullTimeText.append("0");
            this.timeText.append("0");
         }

         this.fullTimeText.append(this.nextRunHours);
         this.fullTimeText.append(":");
         this.timeText.append(this.nextRunHours);
         this.timeText.append(":");
         if (this.nextRunMinutes < 10) {
            this.fullTimeText.append("0");
            this.timeText.append("0");
         }

         this.fullTimeText.append(this.nextRunMinutes);
         this.fullTimeText.append(":");
         this.timeText.append(this.nextRunMinutes);
         this.timeText.append(":");
         if (this.nextRunSeconds < 10) {
            this.fullTimeText.append("0");
            this.timeText.append("0");
         }

         this.fullTimeText.append(this.nextRunSeconds);
         this.timeText.append(this.nextRunSeconds);
      }
   }

   /**
    * Highlights the portrait of the selected hero and restarts the sprite animations of heroes
    * whose displayed animation changes, picking its branches from the current and previous hero
    * and the unlock flags. Resetting a timer to 0 makes the new loop start from its first frame.
    */
   private void updateHeroFrames() {
      if (this.game.getHero() != 1) {
         if (this.game.getHero() == 2) {
            this.flowPortrait.setRegion(this.flowRegion);
            this.docPortrait.setRegion(this.docSelectedRegion);
            this.rumplesPortrait.setRegion(this.rumplesRegion);
            if (this.game.isDocUnlocked()) {
               this.docSprite.setRegion(this.docRunAnimation.getKeyFrame(0.0F, true));
               this.docAnimTime = 0.0F;
            }

            if (this.game.getPreviousHero() == 1) {
               this.flowSprite.setRegion(this.flowIdleAnimation.getKeyFrame(0.0F, true));
               this.flowAnimTime = 0.0F;
               return;
            }

            if (!this.game.isRumplesUnlocked()) {
               return;
            }

            this.rumplesSprite.setRegion(this.rumplesJumpAnimation.getKeyFrame(0.0F, true));
            this.rumplesAnimTime = 0.0F;
            return;
         }

         this.flowPortrait.setRegion(this.flowRegion);
         this.docPortrait.setRegion(this.docRegion);
         this.rumplesPortrait.setRegion(this.rumplesSelectedRegion);
         if (this.game.isRumplesUnlocked()) {
            this.rumplesSprite.setRegion(this.rumplesJumpAnimation.getKeyFrame(0.0F, true));
            this.rumplesAnimTime = 0.0F;
         }

         if (this.game.getPreviousHero() != 2) {
            this.flowSprite.setRegion(this.flowRunAnimation.getKeyFrame(0.0F, true));
            this.flowAnimTime = 0.0F;
            return;
         }

         if (!this.game.isDocUnlocked()) {
            return;
         }
      } else {
         // Flow selected: Flow's portrait is highlighted and its run loop restarts from frame
         // zero.
         this.flowPortrait.setRegion(this.flowSelectedRegion);
         this.docPortrait.setRegion(this.docRegion);
         this.rumplesPortrait.setRegion(this.rumplesRegion);
         this.flowSprite.setRegion(this.flowRunAnimation.getKeyFrame(0.0F, true));
         this.flowAnimTime = 0.0F;
         if (this.game.getPreviousHero() != 2) {
            if (!this.game.isDocUnlocked()) {
               return;
            }

            this.rumplesSprite.setRegion(this.rumplesJumpAnimation.getKeyFrame(0.0F, true));
            this.rumplesAnimTime = 0.0F;
            return;
         }

         if (!this.game.isDocUnlocked()) {
            return;
         }
      }

      // Reached by the paths that fall through the branches above; puts Doc back on the first coat
      // frame.
      this.docSprite.setRegion(this.docCoatAnimation.getKeyFrame(0.0F, true));
      this.docAnimTime = 0.0F;
   }

   /**
    * Unlocks Doc when every easy challenge map name is in the completed set; an empty list counts
    * as complete. It only ever sets the flag, never clears it.
    */
   private void checkDocUnlock() {
      String[] mapNames = this.challengeMenu.getEasyMapNames();
      boolean allCompleted = true;

      for (String mapName : mapNames) {
         if (!this.game.getCompletedChallenges().contains(mapName)) {
            allCompleted = false;
         }
      }

      if (allCompleted) {
         this.game.setDocUnlocked(true);
      }
   }

   /**
    * Unlocks Rumples when every training map name is in the completed trainings; like
    * checkDocUnlock it only sets the flag.
    */
   private void checkRumplesUnlock() {
      String[] mapNames = this.trainingMenu.getMapNames();
      boolean allCompleted = true;

      for (String mapName : mapNames) {
         if (!this.game.getCompletedTrainings().contains(mapName)) {
            allCompleted = false;
         }
      }

      if (allCompleted) {
         this.game.setRumplesUnlocked(true);
      }
   }

   /**
    * Uses the hours and minutes computed by updateCountdown; the daily counts as available only
    * outside the final 30 minutes and when the stored day is 0 or differs from today's calendar
    * field 6 value.
    */
   private void updateTimeFlags() {
      this.nextRunSoon = this.nextRunHours < 1 && this.nextRunMinutes < 30;
      this.dailyAvailable = !this.nextRunSoon
         && (this.game.getLastDailyDay() == 0 || this.game.getLastDailyDay() != Calendar.getInstance().get(6));
   }

   /**
    * Called when the size dialog has slid out: removes its actors from the stage and restores
    * their resting Y values so the next openSizeDialog slides them in to the same place.
    */
   public void resetSizeButtons() {
      this.backgroundArea.remove();
      this.buttonSizeSlider.remove();
      this.okButton.remove();
      this.sizeArrowLeft.remove();
      this.sizeArrowRight.remove();
      this.buttonSizeSlider.setY(this.savedTopRowY);
      this.okButton.setY(this.savedBottomRowY);
      this.sizeArrowLeft.setY(this.savedBottomRowY);
      this.sizeArrowRight.setY(this.savedBottomRowY);
      this.sizeHeadline.setY(this.savedSizeHeadlineY);
      this.dialogPosition.y = this.savedDialogY;
      this.sizeDialogVisible = false;
   }

   /**
    * Colour dialog counterpart of resetSizeButtons: removes the six buttons and the background
    * area, restores rows and headline to their resting Y values and clears colorDialogVisible.
    */
   public void resetColorButtons() {
      this.backgroundArea.remove();
      this.yellowButton.remove();
      this.blueButton.remove();
      this.pinkButton.remove();
      this.greenButton.remove();
      this.orangeButton.remove();
      this.redButton.remove();
      this.yellowButton.setY(this.savedTopRowY);
      this.blueButton.setY(this.savedTopRowY);
      this.pinkButton.setY(this.savedTopRowY);
      this.greenButton.setY(this.savedBottomRowY);
      this.orangeButton.setY(this.savedBottomRowY);
      this.redButton.setY(this.savedBottomRowY);
      this.colorHeadline.setY(this.savedColorHeadlineY);
      this.dialogPosition.y = this.savedDialogY;
      this.colorDialogVisible = false;
   }

   /**
    * The enter methods show a panel directly and make it current, without the crossfade
    * changeScreen uses; show() calls them once the corner animation ends.
    */
   protected void enterChallenge() {
      this.challengeMenu.show();
      this.currentPanel = this.challengeMenu;
   }

   /**
    * Paired with addControllerListener; dispose and render's controller refresh call it before
    * dropping the listener.
    */
   public void removeControllerListener() {
      Controllers.removeListener(this.controllerListener);
   }

   /**
    * First run flow: an empty player name opens name entry; otherwise a touch device that was
    * never asked gets the button size dialog.
    */
   protected void enterMain() {
      this.mainMenu.showInitial();
      this.currentPanel = this.mainMenu;
      if (this.game.playerName.equals("")) {
         this.game.nameRequested = true;
         this.game.showNameInput();
         this.nameDialogShown = true;
         this.nameEntryActive = true;
      } else if (!this.game.hasAskedForButtonSize() && this.game.isTouchDevice()) {
         this.openSizeDialog();
      }
   }

   /**
    * Key releases, typed characters, scrolls, drags, touches and mouse moves are not consumed
    * here; input is handled through keyDown and the stage's listeners.
    */
   @Override
   public boolean keyUp(int keycode) {
      return false;
   }

   protected void enterModeSelect() {
      this.modeSelectMenu.show();
      this.currentPanel = this.modeSelectMenu;
   }

   /**
    * Fades all four corners to full opacity over one second; hideCorners is the same tween toward
    * zero.
    */
   public void showCorners() {
      Timeline.createParallel()
         .push(Tween.to(this.bottomLeftCorner, 0, 1.0F).target(1.0F))
         .push(Tween.to(this.bottomRightCorner, 0, 1.0F).target(1.0F))
         .push(Tween.to(this.topRightCorner, 0, 1.0F).target(1.0F))
         .push(Tween.to(this.topLeftCorner, 0, 1.0F).target(1.0F))
         .start(this.game.getTweenManager());
   }

   @Override
   public boolean keyTyped(char character) {
      return false;
   }

   public void hideCorners() {
      Timeline.createParallel()
         .push(Tween.to(this.bottomLeftCorner, 0, 1.0F).target(0.0F))
         .push(Tween.to(this.bottomRightCorner, 0, 1.0F).target(0.0F))
         .push(Tween.to(this.topRightCorner, 0, 1.0F).target(0.0F))
         .push(Tween.to(this.topLeftCorner, 0, 1.0F).target(0.0F))
         .start(this.game.getTweenManager());
   }

   protected void enterOptions() {
      this.optionsMenu.show();
      this.currentPanel = this.optionsMenu;
   }

   /**
    * Returns the panel that currently receives render and input, or null before the first panel is
    * entered.
    */
   public MenuPanel currentStateOf() {
      return this.currentPanel;
   }

   protected void enterTraining() {
      this.trainingMenu.show();
      this.currentPanel = this.trainingMenu;
   }

   public ControllerListener getInputListener() {
      return this.controllerListener;
   }

   /**
    * Starts a typed dialogue line: a prefix in text picks the speaker, a tween adds one visible
    * character every 0.05 s, another marks typing finished, and a third hides the box 3 seconds
    * later. A new line replaces one already running by killing the dialogue tweens first.
    */
   public void showDialogue(String text) {
      // Killing the dialogue tweens stops any previous line's typing, end and hide callbacks, so
      // only the newest line changes the box.
      if (this.typing || this.dialogueVisible) {
         this.dialogueTweens.killAll();
         this.typing = false;
      }

      if (!this.typing) {
         this.dialogueVisible = true;
         // a prefix picks the speaker
         if (text.startsWith("DIAF")) {
            this.speakerTalkFrames = this.flowTalkFrames;
            this.speakerEndFrames = this.flowEndFrames;
            // replace removes every occurrence of the prefix from the text, not only the leading
            // one.
            this.dialogueRaw = text.replace("DIAF", "");
            this.speakerName = "[#77cda3]" + this.game.playerName + "[]";
         } else if (text.startsWith("DIAPET")) {
            this.speakerTalkFrames = this.rumplesTalkFrames;
            this.speakerEndFrames = this.rumplesEndFrames;
            this.dialogueRaw = text.replace("DIAPET", "");
            this.speakerName = "[#ffcc00]Mr Rumples[]";
         } else {
            this.speakerTalkFrames = this.docTalkFrames;
            this.speakerEndFrames = this.docEndFrames;
            this.dialogueRaw = text;
            this.speakerName = "[#c4c7db]Doc[]";
         }

         // The white colour tag is prepended so the text starts in white after the coloured
         // speaker name.
         this.dialogueRaw = "[WHITE]" + this.dialogueRaw;
         this.dialogueTime = 0.0F;
         this.charIndex = 0;
         this.typing = true;
         this.charDelay = 0.05F;
         this.dialogueText.delete(0, this.dialogueText.length());
         this.tagBuffer.delete(0, this.dialogueText.length());
         String raw = this.dialogueRaw;
         // Counts characters outside bracketed tags; for "[WHITE]Hi" the tag is skipped and
         // visibleChars is 2, which sets how many times the typing callback runs and when typing
         // ends.
         int visibleChars = 0;

         // markup tags are not typed out
         for (int i = 0; i < raw.length(); i++) {
            if (this.dialogueRaw.charAt(i) == "[".charAt(0)) {
               while (this.dialogueRaw.charAt(i) != "]".charAt(0)) {
                  i++;
               }
            } else {
               visibleChars++;
            }
         }

         ((Tween)Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
               // Each run first copies a whole tag such as "[WHITE]" into the text, so markup
               // never appears half-typed, then appends the next visible character. For
               // "[WHITE]Hi" the first run appends "[WHITE]H" and leaves charIndex at 8, and the
               // second appends "i".
               if (MainMenuScreen2.this.dialogueRaw.charAt(MainMenuScreen2.this.charIndex) == "[".charAt(0)) {
                  while (MainMenuScreen2.this.dialogueRaw.charAt(MainMenuScreen2.this.charIndex) != "]".charAt(0)) {
                     MainMenuScreen2.this.tagBuffer.append(MainMenuScreen2.this.dialogueRaw.charAt(MainMenuScreen2.this.charIndex));
                     MainMenuScreen2.this.charIndex++;
                  }

                  MainMenuScreen2.this.tagBuffer.append(MainMenuScreen2.this.dialogueRaw.charAt(MainMenuScreen2.this.charIndex));
                  MainMenuScreen2.this.charIndex++;
                  MainMenuScreen2.this.dialogueText.append(MainMenuScreen2.this.tagBuffer);
                  MainMenuScreen2.this.tagBuffer.delete(0, MainMenuScreen2.this.dialogueText.length());
               }

               MainMenuScreen2.this.dialogueText.append(MainMenuScreen2.this.dialogueRaw.charAt(MainMenuScreen2.this.charIndex));
               // The typing click is restarted per character, played a little louder at volumes of
               // 0.9 and above, and skipped on touch devices.
               if (!MainMenuScreen2.this.game.soundOff && !MainMenuScreen2.this.game.isSoundMuted() && !MainMenuScreen2.this.game.isTouchDevice()) {
                  MainMenuScreen2.this.game.getTypeSound().stop();
                  float volume = MainMenuScreen2.this.game.soundVolume;
                  MainMenuScreen2.this.game
                     .getTypeSound()
                     .play(volume >= 0.9F ? MainMenuScreen2.this.game.soundVolume + 0.1F : MainMenuScreen2.this.game.soundVolume);
               }

               MainMenuScreen2.this.charIndex++;
            }
         }).repeat(visibleChars - 1, this.charDelay)).start(this.dialogueTweens);
         Tween endTween = Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
               MainMenuScreen2.this.typing = false;
               MainMenuScreen2.this.dialogueTime = 0.0F;
               if (!MainMenuScreen2.this.game.soundOff && !MainMenuScreen2.this.game.isSoundMuted()) {
                  MainMenuScreen2.this.game.getTypeEndSound().play(MainMenuScreen2.this.game.soundVolume + 0.1F);
               }
            }
         });
         // Typing finishes after charDelay times the visible count, 0.1 s for two characters, and
         // the box hides 3 s later.
         float delay = this.charDelay;
         float count = (float)visibleChars;
         ((Tween)endTween.delay(delay * count)).start(this.dialogueTweens);
         ((Tween)Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
               MainMenuScreen2.this.dialogueVisible = false;
            }
         }).delay(this.charDelay * count + 3.0F)).start(this.dialogueTweens);
      }
   }

   /**
    * timeTextBuilder returns just the countdown prefix and timeTextBuilderShort just the padded
    * digits, both rebuilt each frame by updateCountdown.
    */
   public StringBuilder timeTextBuilder() {
      return this.timeLabel;
   }

   /**
    * Flips between menu and challenge music and starts render's crossfade; the incoming track is
    * muted first so it can fade in from silence. Does nothing while music is off.
    */
   public void toggleChallengeMusic() {
      if (!this.game.musicOff) {
         this.game.setChallengeMusic(!this.game.isChallengeMusic());
         this.musicFading = true;
         this.musicFadeTime = 0.0F;
         (this.game.isChallengeMusic() ? this.game.getChallengeMusic() : this.game.getMenuMusic()).setVolume(0.0F);
      }
   }

   public StringBuilder timeTextBuilderShort() {
      return this.timeText;
   }

   public Sprite getFadeImage() {
      return this.fadeImage;
   }

   @Override
   public boolean scrolled(float amountX, float amountY) {
      return false;
   }

   public Sprite getOtherOverlay() {
      return this.otherOverlay;
   }

   public HighScoreScreen getHighscoreMenu() {
      return this.highscoresMenu;
   }

   public MainMenuScreen getMainMenu() {
      return this.mainMenu;
   }

   /**
    * Returns the target of the last changeScreen call, or null if none has happened.
    */
   public MenuState getMenuStateCopy() {
      return this.lastMenuState;
   }

   public OptionsScreen getOptionsMenu() {
      return this.optionsMenu;
   }

   @Override
   public boolean touchDragged(int screenX, int screenY, int pointer) {
      return false;
   }

   /**
    * Total transition time in seconds used by changeScreen to time its tweens and callbacks.
    */
   public float getFadeDuration() {
      return this.transitionDuration;
   }

   /**
    * Reports whether the daily is available, as last set by updateTimeFlags during render.
    */
   public boolean isDailyRun() {
      return this.dailyAvailable;
   }

   public boolean isNameEntryActive() {
      return this.nameEntryActive;
   }

   /**
    * Reports whether a playable hero has been confirmed in hero select.
    */
   public boolean isStartingRun() {
      return this.heroSelected;
   }

   public boolean isLargeScreen() {
      return this.highDensity;
   }

   public boolean isNameDialogShown() {
      return this.nameDialogShown;
   }

   /**
    * Records the resting positions, moves the slider, headline, preview buttons, OK button, arrows
    * and background one screen height up, then tweens each back down, one element after another
    * because the groups sit in a sequence. dialogY carries the background's Y, copied into
    * dialogPosition by render.
    */
   public void openSizeDialog() {
      this.savedSizeHeadlineY = this.sizeHeadline.getY();
      this.savedDialogY = this.dialogPosition.y;
      this.savedTopRowY = this.buttonSizeSlider.getY();
      this.savedBottomRowY = this.okButton.getY();
      this.savedControlsY = this.jumpButton.getY();
      this.savedArrowY = this.sizeArrowLeft.getY();
      float height = (float)Gdx.graphics.getHeight();
      this.buttonSizeSlider.setY(this.buttonSizeSlider.getY() + height);
      this.sizeHeadline.setY(this.sizeHeadline.getY() + height);
      this.jumpButton.setY(this.jumpButton.getY() + height);
      this.slideButton.setY(this.slideButton.getY() + height);
      this.leapButton.setY(this.leapButton.getY() + height);
      this.dashButton.setY(this.dashButton.getY() + height);
      this.okButton.setY(this.okButton.getY() + height);
      this.sizeArrowLeft.setY(this.sizeArrowLeft.getY() + height);
      this.sizeArrowRight.setY(this.sizeArrowRight.getY() + height);
      this.dialogPosition.y += height;
      this.dialogY = new MutableFloat(this.dialogPosition.y);
      Timeline.createSequence()
         .beginSequence()
         .beginParallel()
         .push(Tween.to(this.sizeHeadline, 2, 1.0F).target(this.savedSizeHeadlineY))
         .end()
         .beginParallel()
         .push(Tween.to(this.buttonSizeSlider, 2, 1.0F).target(this.savedTopRowY))
         .end()
         .beginParallel()
         .push(Tween.to(this.jumpButton, 2, 1.0F).target(this.savedControlsY))
         .end()
         .beginParallel()
         .push(Tween.to(this.slideButton, 2, 1.0F).target(this.savedControlsY))
         .end()
         .beginParallel()
         .push(Tween.to(this.leapButton, 2, 1.0F).target(this.savedControlsY))
         .end()
         .beginParallel()
         .push(Tween.to(this.dashButton, 2, 1.0F).target(this.savedControlsY))
         .end()
         .beginParallel()
         .push(Tween.to(this.okButton, 2, 1.0F).target(this.savedBottomRowY))
         .end()
         .beginParallel()
         .push(Tween.to(this.sizeArrowLeft, 2, 1.0F).target(this.savedArrowY))
         .end()
         .beginParallel()
         .push(Tween.to(this.sizeArrowRight, 2, 1.0F).target(this.savedArrowY))
         .end()
         .beginParallel()
         .push(Tween.to(this.dialogY, 0, 1.0F).target(this.savedDialogY))
         .end()
         .start(this.game.getTweenManager());
      // The actors are added to the stage and the dialog flagged visible right away, so the
      // slide-in is drawn and clickable from its first frame.
      this.showSizeDialog();
   }

   /**
    * Hands the right music over to the next screen: leaving from the challenge panel keeps
    * challenge music at full volume and stops both menu tracks, otherwise the menu tracks stay and
    * challenge music stops. currentPanel is read first, so it must be set.
    */
   @Override
   public void dispose() {
      if (this.currentPanel.equals(this.challengeMenu) && !this.game.musicOff) {
         this.game.getChallengeMusic().setVolume(this.game.musicVolume);
         this.game.getMenuMusicAlt().setVolume(0.0F);
         this.game.getMenuMusic().setVolume(0.0F);
         this.game.getMenuMusicAlt().stop();
         this.game.getMenuMusic().stop();
      } else if (!this.game.musicOff) {
         this.game.getMenuMusicAlt().setVolume(this.game.musicVolume);
         this.game.getMenuMusic().setVolume(this.game.musicVolume);
         this.game.getChallengeMusic().setVolume(0.0F);
         this.game.getChallengeMusic().stop();
      }

      // The controller listener is removed before the stage and panels are disposed, so controller
      // events stop calling keyDown on this screen.
      this.removeControllerListener();
      super.dispose();
      if (this.shapeRenderer != null) {
         this.shapeRenderer.dispose();
      }

      this.stage.dispose();
      if (this.challengeMenu != null) {
         this.challengeMenu.dispose();
      }

      if (this.optionsMenu != null) {
         this.optionsMenu.dispose();
      }

      this.frameBufferA.dispose();
      this.frameBufferB.dispose();
   }

   /**
    * Slides the size dialog one screen height up, element by element, then, when the timeline
    * completes, removes and resets it and stores in preferences that the player was asked along
    * with the chosen size value.
    */
   public void dismissSizeDialog() {
      float height = (float)Gdx.graphics.getHeight();
      // Targets are current positions plus the window height, so the dialog leaves upward by
      // exactly one screen.
      float headlineY = this.sizeHeadline.getY() + height;
      float dialogTargetY = this.dialogPosition.y + height;
      float sliderY = this.buttonSizeSlider.getY() + height;
      float okY = this.okButton.getY() + height;
      float controlsY = this.jumpButton.getY() + height;
      float arrowY = this.sizeArrowLeft.getY() + height;
      this.dialogY = new MutableFloat(this.dialogPosition.y);
      ((Timeline)Timeline.createSequence()
            .beginSequence()
            .beginParallel()
            .push(Tween.to(this.sizeHeadline, 2, 1.0F).target(headlineY))
            .end()
            .beginParallel()
            .push(Tween.to(this.buttonSizeSlider, 2, 1.0F).target(sliderY))
            .end()
            .beginParallel()
            .push(Tween.to(this.jumpButton, 2, 1.0F).target(controlsY))
            .end()
            .beginParallel()
            .push(Tween.to(this.slideButton, 2, 1.0F).target(controlsY))
            .end()
            .beginParallel()
            .push(Tween.to(this.leapButton, 2, 1.0F).target(controlsY))
            .end()
            .beginParallel()
            .push(Tween.to(this.dashButton, 2, 1.0F).target(controlsY))
            .end()
            .beginParallel()
            .push(Tween.to(this.okButton, 2, 1.0F).target(okY))
            .end()
            .beginParallel()
            .push(Tween.to(this.sizeArrowLeft, 2, 1.0F).target(arrowY))
            .end()
            .beginParallel()
            .push(Tween.to(this.sizeArrowRight, 2, 1.0F).target(arrowY))
            .end()
            .beginParallel()
            .push(Tween.to(this.dialogY, 0, 1.0F).target(dialogTargetY))
            .end()
            .beginParallel()
            .setCallback(new TweenCallback() {
               @Override
               public void onEvent(int type, BaseTween<?> source) {
                  MainMenuScreen2.this.resetSizeButtons();
                  MainMenuScreen2.this.game.setAskedForButtonSize(true);
                  MainMenuScreen2.this.game.prefs.putBoolean("askedForButtonSize", true);
                  MainMenuScreen2.this.game.prefs.putFloat("buttonSizeMP", MainMenuScreen2.this.game.getButtonSizeValue());
                  MainMenuScreen2.this.game.prefs.flush();
               }
            }))
         .end()
         .start(this.game.getTweenManager());
   }

   /**
    * Colour dialog counterpart of openSizeDialog: saves the headline, row and background
    * positions, shifts them one screen height up and tweens each back to rest in turn.
    */
   public void openColorDialog() {
      this.savedColorHeadlineY = this.colorHeadline.getY();
      this.savedDialogY = this.dialogPosition.y;
      this.savedTopRowY = this.yellowButton.getY();
      this.savedBottomRowY = this.greenButton.getY();
      float height = (float)Gdx.graphics.getHeight();
      this.yellowButton.setY(this.yellowButton.getY() + height);
      this.blueButton.setY(this.blueButton.getY() + height);
      this.pinkButton.setY(this.pinkButton.getY() + height);
      this.greenButton.setY(this.greenButton.getY() + height);
      this.orangeButton.setY(this.orangeButton.getY() + height);
      this.redButton.setY(this.redButton.getY() + height);
      this.colorHeadline.setY(this.colorHeadline.getY() + height);
      this.dialogPosition.y += height;
      this.dialogY = new MutableFloat(this.dialogPosition.y);
      Timeline.createSequence()
         .beginSequence()
         .beginParallel()
         .push(Tween.to(this.yellowButton, 2, 1.0F).target(this.savedTopRowY))
         .end()
         .beginParallel()
         .push(Tween.to(this.blueButton, 2, 1.0F).target(this.savedTopRowY))
         .end()
         .beginParallel()
         .push(Tween.to(this.pinkButton, 2, 1.0F).target(this.savedTopRowY))
         .end()
         .beginParallel()
         .push(Tween.to(this.greenButton, 2, 1.0F).target(this.savedBottomRowY))
         .end()
         .beginParallel()
         .push(Tween.to(this.orangeButton, 2, 1.0F).target(this.savedBottomRowY))
         .end()
         .beginParallel()
         .push(Tween.to(this.redButton, 2, 1.0F).target(this.savedBottomRowY))
         .end()
         .beginParallel()
         .push(Tween.to(this.dialogY, 0, 1.0F).target(this.savedDialogY))
         .end()
         .beginParallel()
         .push(Tween.to(this.colorHeadline, 2, 1.0F).target(this.savedColorHeadlineY))
         .end()
         .start(this.game.getTweenManager());
      this.showColorDialog();
   }

   /**
    * Slides the colour elements up one screen height; when the timeline completes the dialog is
    * reset and, on a touch device that was never asked, the size dialog opens next.
    */
   public void dismissColorDialog() {
      float height = (float)Gdx.graphics.getHeight();
      float headlineY = this.colorHeadline.getY() + height;
      float dialogTargetY = this.dialogPosition.y + height;
      float topRowY = this.yellowButton.getY() + height;
      float bottomRowY = this.greenButton.getY() + height;
      this.dialogY = new MutableFloat(this.dialogPosition.y);
      ((Timeline)Timeline.createSequence()
            .beginSequence()
            .beginParallel()
            .push(Tween.to(this.yellowButton, 2, 1.0F).target(topRowY))
            .end()
            .beginParallel()
            .push(Tween.to(this.blueButton, 2, 1.0F).target(topRowY))
            .end()
            .beginParallel()
            .push(Tween.to(this.pinkButton, 2, 1.0F).target(topRowY))
            .end()
            .beginParallel()
            .push(Tween.to(this.greenButton, 2, 1.0F).target(bottomRowY))
            .end()
            .beginParallel()
            .push(Tween.to(this.orangeButton, 2, 1.0F).target(bottomRowY))
            .end()
            .beginParallel()
            .push(Tween.to(this.redButton, 2, 1.0F).target(bottomRowY))
            .end()
            .beginParallel()
            .push(Tween.to(this.dialogY, 0, 1.0F).target(dialogTargetY))
            .end()
            .beginParallel()
            .push(Tween.to(this.colorHeadline, 2, 1.0F).target(headlineY))
            .end()
            .beginParallel()
            .setCallback(new TweenCallback() {
               @Override
               public void onEvent(int type, BaseTween<?> source) {
                  MainMenuScreen2.this.resetColorButtons();
                  if (!MainMenuScreen2.this.game.hasAskedForButtonSize() && MainMenuScreen2.this.game.isTouchDevice()) {
                     MainMenuScreen2.this.openSizeDialog();
                  }
               }
            }))
         .end()
         .start(this.game.getTweenManager());
   }

   /**
    * For any of the five start states, builds the frame and enters the matching panel after 1 s,
    * when the corner animation ends; a separate call opens the changeScreen gate at the same time.
    */
   @Override
   public void show() {
      super.show();
      MenuState state = this.initialState;
      TweenCallback callback;
      if (state == MenuState.Main) {
         this.buildFrame();
         callback = new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
               MainMenuScreen2.this.enterMain();
            }
         };
         ((Tween)Tween.call(callback).delay(1.0F)).start(this.game.getTweenManager());
      } else if (state == MenuState.Options) {
         this.buildFrame();
         callback = new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
               MainMenuScreen2.this.enterOptions();
            }
         };
         ((Tween)Tween.call(callback).delay(1.0F)).start(this.game.getTweenManager());
      } else if (state == MenuState.Challenge) {
         this.buildFrame();
         callback = new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
               MainMenuScreen2.this.enterChallenge();
            }
         };
         ((Tween)Tween.call(callback).delay(1.0F)).start(this.game.getTweenManager());
      } else if (state == MenuState.Training) {
         this.buildFrame();
         callback = new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
               MainMenuScreen2.this.enterTraining();
            }
         };
         ((Tween)Tween.call(callback).delay(1.0F)).start(this.game.getTweenManager());
      } else if (state == MenuState.ModeSelect) {
         this.buildFrame();
         callback = new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
               MainMenuScreen2.this.enterModeSelect();
            }
         };
         ((Tween)Tween.call(callback).delay(1.0F)).start(this.game.getTweenManager());
      }

      ((Tween)Tween.call(new TweenCallback() {
         @Override
         public void onEvent(int type, BaseTween<?> source) {
            MainMenuScreen2.this.transitionReady = true;
         }
      }).delay(1.0F)).start(this.game.getTweenManager());
   }

   /**
    * Only sets a flag; render rebuilds the listener on its next frame.
    */
   public void requestControllerRefresh() {
      this.controllerChanged = true;
   }

   /**
    * Per-frame order: timers, controller refresh, music crossfade, avatar animation, pending
    * music, countdown, clear and sky, then either the transition sprites or the current panel,
    * tween updates, the base screen's drawing, credits, corners and dialogs, hero select, the
    * dialogue box, and finally the game overlay. Later steps draw on top of earlier ones.
    */
   @Override
   public void render(float delta) {
      this.elapsed += delta;
      this.totalTime += delta;
      // The listener is rebuilt here, on the render thread, and the options panel is told so it
      // can refresh its controller display.
      if (this.controllerChanged) {
         this.controllerChanged = false;
         if (this.controllerListener != null) {
            this.removeControllerListener();
         }

         this.createControllerListener();
         this.optionsMenu.onControllerChanged();
      }

      // Fades the outgoing side down by delta per second; once it reaches zero the incoming track
      // starts if needed and rises by delta per second until game.musicVolume. With a music volume
      // of 1 the fade takes about two seconds.
      if (this.musicFading) {
         this.musicFadeTime += delta;
         if (this.game.isChallengeMusic()) {
            if (this.menuMusicVolume > 0.0F) {
               this.menuMusicVolume -= delta;
            }

            if (this.menuMusicVolume <= 0.0F) {
               if (this.menuMusicVolume < 0.0F) {
                  this.menuMusicVolume = 0.0F;
               }

               if (!this.game.getChallengeMusic().isPlaying()) {
                  this.game.playMusic(this.game.getChallengeMusic());
               }

               this.challengeMusicVolume += delta;
            }

            if (this.challengeMusicVolume >= this.game.musicVolume) {
               this.challengeMusicVolume = this.game.musicVolume;
               this.musicFading = false;
            }
         } else {
            if (this.challengeMusicVolume > 0.0F) {
               this.challengeMusicVolume -= delta;
            }

            if (this.challengeMusicVolume <= 0.0F) {
               if (this.challengeMusicVolume < 0.0F) {
                  this.challengeMusicVolume = 0.0F;
               }

               if (!this.game.getMenuMusic().isPlaying()) {
                  this.game.playMusic(this.game.getMenuMusic());
               }

               this.menuMusicVolume += delta;
            }

            if (this.menuMusicVolume >= this.game.musicVolume) {
               this.menuMusicVolume = this.game.musicVolume;
               this.musicFading = false;
            }
         }

         // The current volumes are written to all three tracks on every frame of the fade, so the
         // alternative menu track follows the regular one.
         this.game.getMenuMusicAlt().setVolume(this.menuMusicVolume);
         this.game.getMenuMusic().setVolume(this.menuMusicVolume);
         this.game.getChallengeMusic().setVolume(this.challengeMusicVolume);
      }

      if (this.nameEntryActive) {
         this.nameEntryTime += delta;
         // A new drawable is built each frame from the avatar animation at the total elapsed time.
         this.game.getAvatarImage().setDrawable(new TextureRegionDrawable((TextureRegion)this.game.getAvatarAnimation().getKeyFrame(this.elapsed, true)));
      }

      this.checkPendingMusic();
      this.updateCountdown();
      Gdx.gl.glClear(16384);
      this.sky.render(delta);
      // During a transition the panel is not rendered; only the two transition sprites are drawn.
      if (this.transitionRunning) {
         this.getBatch().begin();

         try {
            this.fadeImage.draw(this.getBatch());
            this.otherOverlay.draw(this.getBatch());
         } catch (Exception exception) {
         }

         this.getBatch().end();
      } else if (this.currentPanel != null) {
         this.currentPanel.render(delta);
      }

      // Tweens update after the panel and before the base screen's drawing, so positions changed
      // here appear in the next frame's panel render.
      this.game.getUiTweenManager().update(delta);
      this.game.getTweenManager().update(delta);
      super.renderBase();
      // The credits are drawn over a black rectangle at 80% opacity covering the stage, with
      // blending enabled only for this step.
      if (this.creditsVisible) {
         Gdx.gl.glEnable(3042);
         Gdx.gl.glBlendFunc(770, 771);
         this.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
         this.shapeRenderer.setColor(0.0F, 0.0F, 0.0F, 0.8F);
         this.shapeRenderer.rect(0.0F, 0.0F, this.stage.getWidth(), this.stage.getHeight());
         this.shapeRenderer.end();
         this.getBatch().begin();
         this.creditsLabel.draw(this.getBatch(), 1.0F);
         this.getBatch().end();
         Gdx.gl.glDisable(3042);
      }

      this.getBatch().begin();
      this.topLeftCorner.draw(this.getBatch());
      this.topRightCorner.draw(this.getBatch());
      this.bottomLeftCorner.draw(this.getBatch());
      this.bottomRightCorner.draw(this.getBatch());
      if (this.sizeDialogVisible) {
         // Copies the tweened Y into the shared rectangle; the same is done for the colour dialog
         // below.
         if (this.dialogPosition.y != this.dialogY.floatValue()) {
            this.dialogPosition.y = this.dialogY.floatValue();
         }

         this.sizeDialogBackground.draw(this.getBatch(), this.dialogPosition.x, this.dialogPosition.y, this.dialogSize.x, this.dialogSize.y);
         this.sizeHeadline.draw(this.getBatch(), 1.0F);
         this.sizeHeadline.draw(this.getBatch(), 1.0F);
         this.buttonSizeSlider.draw(this.getBatch(), 1.0F);
         this.okButton.draw(this.getBatch(), 1.0F);
         this.sizeArrowLeft.draw(this.getBatch(), 1.0F);
         this.sizeArrowRight.draw(this.getBatch(), 1.0F);
         // Moving the slider immediately updates the game's button size and re-lays out the
         // preview buttons, so the previews follow the slider live.
         if (this.game.getButtonSizeValue() != this.buttonSizeSlider.getValue()) {
            this.game.setButtonSizeValue(this.buttonSizeSlider.getValue());
            this.game.setButtonSize(this.game.computeButtonSize());
            this.layoutControlButtons();
         }

         this.jumpButton.draw(this.getBatch());
         this.slideButton.draw(this.getBatch());
         this.dashButton.draw(this.getBatch());
         this.leapButton.draw(this.getBatch());
      }

      if (this.colorDialogVisible) {
         if (this.dialogPosition.y != this.dialogY.floatValue()) {
            this.dialogPosition.y = this.dialogY.floatValue();
         }

         this.colorDialogBackground.draw(this.getBatch(), this.dialogPosition.x, this.dialogPosition.y, this.dialogSize.x, this.dialogSize.y);
         this.colorHeadline.draw(this.getBatch(), 1.0F);
         this.colorHeadline.draw(this.getBatch(), 1.0F);
         this.yellowButton.draw(this.getBatch(), 1.0F);
         this.blueButton.draw(this.getBatch(), 1.0F);
         this.pinkButton.draw(this.getBatch(), 1.0F);
         this.greenButton.draw(this.getBatch(), 1.0F);
         this.orangeButton.draw(this.getBatch(), 1.0F);
         this.redButton.draw(this.getBatch(), 1.0F);
         // Comparing the yellow button's Y with last frame detects the slide-in or slide-out still
         // running; during it the arrows are re-placed every frame to follow the buttons.
         this.selectorMoving = this.lastColorRowY != this.yellowButton.getY();
         // The colour selector arrows are not drawn on touch devices.
         if (!this.game.isTouchDevice()) {
            if (this.selectorMoving) {
               this.positionSelector(this.selectedColor);
            }

            this.selectorLeft.draw(this.getBatch());
            this.selectorRight.draw(this.getBatch());
         }

         this.lastColorRowY = this.yellowButton.getY();
      }

      this.getBatch().end();
      // The dialogue tweens advance here, once per frame, after the menu tweens.
      this.dialogueTweens.update(delta);
      if (this.heroSelectOpen && !this.heroSelected) {
         // On the first frame after hero select opens, the hit areas are added, the mode select
         // panel's tweens are killed and it is deactivated, and the unlock hint for a locked
         // current hero is shown.
         if (this.heroSelectFresh) {
            this.stage.addActor(this.backgroundArea);
            this.stage.addActor(this.docArea);
            this.stage.addActor(this.flowArea);
            this.stage.addActor(this.rumplesArea);
            this.heroSelectFresh = false;
            this.modeSelectMenu.getTweens().killAll();
            this.modeSelectMenu.setActive(false);
            if (this.game.getHero() == 2 && !this.game.isDocUnlocked()) {
               this.showDialogue("To unlock me you just have to beat every Easy Challenge Map with at least 1 Star! Piece of cake!");
            }

            if (this.game.getHero() == 3 && !this.game.isRumplesUnlocked()) {
               this.showDialogue("DIAPETHey! Unlock me! You just have to complete all Training Maps!");
            }
         }

         // The dark overlay, panel background, headline and portraits are drawn first, then the
         // hero sprites on top of their portraits.
         this.updateHeroAnimations(delta);
         this.getBatch().begin();
         this.dimOverlay.draw(this.getBatch());
         this.heroPanelBackground.draw(this.getBatch(), this.heroPanelPosition.x, this.heroPanelPosition.y, this.heroPanelSize.x, this.heroPanelSize.y);
         this.selectHeroHeadline.draw(this.getBatch());
         this.docPortrait.draw(this.getBatch());
         this.flowPortrait.draw(this.getBatch());
         this.rumplesPortrait.draw(this.getBatch());
         this.flowSprite.draw(this.getBatch());
         // locked heroes are drawn with the grayscale shader
         if (!this.game.isDocUnlocked() && !this.game.isRumplesUnlocked()) {
            // Locked hero sprites are drawn between switching to the grayscale shader and back to
            // the default one.
            this.getBatch().setShader(this.grayscaleShader);
            this.docSprite.draw(this.getBatch());
            this.rumplesSprite.draw(this.getBatch());
            this.getBatch().setShader(this.defaultShader);
         } else if (this.game.isDocUnlocked() && !this.game.isRumplesUnlocked()) {
            this.docSprite.draw(this.getBatch());
            this.getBatch().setShader(this.grayscaleShader);
            this.rumplesSprite.draw(this.getBatch());
            this.getBatch().setShader(this.defaultShader);
         }

         if (!this.game.isDocUnlocked() && this.game.isRumplesUnlocked()) {
            this.rumplesSprite.draw(this.getBatch());
            this.getBatch().setShader(this.grayscaleShader);
            this.docSprite.draw(this.getBatch());
            this.getBatch().setShader(this.defaultShader);
         } else {
            this.docSprite.draw(this.getBatch());
            this.rumplesSprite.draw(this.getBatch());
         }

         this.getBatch().end();
      }

      // Drawn after the hero panel so the dialogue sits above it.
      if (this.dialogueVisible) {
         this.drawDialogue(delta);
      }

      this.game.renderOverlay();
   }

   /**
    * Zero sizes are ignored. A resize to a different size rebuilds the screen in Main; a resize to
    * the current size rebuilds it in Options only when rebuildOnResize is set and the game is in
    * Options. The old screen is disposed after the new one is set.
    */
   @Override
   public void resize(int width, int height) {
      if (width > 0 && height > 0) {
         if (width == Gdx.graphics.getWidth() && height == Gdx.graphics.getHeight()) {
            if (this.rebuildOnResize && this.game.getMenuState().equals(MenuState.Options)) {
               Screen oldScreen = this.game.getScreen();
               this.game.setScreen(new MainMenuScreen2(this.game, true, MenuState.Options));
               oldScreen.dispose();
            }
         } else {
            Screen oldScreen = this.game.getScreen();
            this.game.setScreen(new MainMenuScreen2(this.game, false, MenuState.Main));
            oldScreen.dispose();
         }
      }
   }

   /**
    * Returns true for every key, so the key is consumed here. Order: an open credits overlay takes
    * the key, then the key joins the history and cheat sequences are checked, then the colour
    * dialog, hero select and finally the current panel get it.
    */
   @Override
   public boolean keyDown(int keycode) {
      if (this.creditsVisible) {
         this.creditsVisible = false;
      } else {
         // The window holds at most 17 codes; the oldest is dropped before adding once it is full.
         if (this.keyHistory.size() >= 17) {
            this.keyHistory.poll();
         }

         // the last typed keys are matched against cheat codes
         this.keyHistory.add(String.valueOf(keycode));
         // The list's string form is "[a, b, ...]"; this first sequence must fill the whole
         // 17-entry window, while the later checks use contains and can match anywhere in it. Each
         // match clears the history so it fires once.
         if (this.keyHistory.toString().equals("[48, 36, 33, 46, 33, 37, 47, 42, 43, 49, 46, 34, 40, 33, 50, 33, 40]")) {
            this.game.setProgress(0);
            this.game.playCheatSound();
            this.keyHistory.clear();
         }

         if (this.keyHistory.toString().contains("37, 51, 37, 40, 40, 35, 33, 48, 48, 36, 33, 46, 33")) {
            this.game.setDebugDraw(!this.game.isDebugDraw());
            this.keyHistory.clear();
            this.game.playCheatSound();
         }

         if (this.keyHistory.toString().contains("37, 40, 43, 50, 33, 41, 46, 46, 49, 41, 44, 40, 33, 47")) {
            this.game.setRumplesUnlocked(true);
            this.keyHistory.clear();
            this.game.playCheatSound();
         }

         if (this.keyHistory.toString().contains("51, 36, 33, 46, 33, 37, 47, 48, 36, 33, 32, 43, 31")) {
            this.game.setDocUnlocked(true);
            this.keyHistory.clear();
            this.game.playCheatSound();
         }

         if (this.keyHistory.toString().contains("40, 37, 34, 33, 37, 47, 40, 37, 34, 33, 42, 29, 42, 29, 42, 29")) {
            this.game.setShowFps(!this.game.isShowFps());
            this.keyHistory.clear();
            this.game.playCheatSound();
         }

         if (this.keyHistory.toString().contains("43, 40, 32, 35, 44, 49, 34, 37, 52")) {
            this.game.setOldGpuFix(!this.game.isOldGpuFix());
            this.game.prefs.putBoolean("oldgpufix", this.game.isOldGpuFix());
            this.keyHistory.clear();
            this.game.playCheatSound();
            this.game.saveSettings();
         }

         if (this.keyHistory.toString().contains("38, 49, 47, 48, 29, 47, 33, 31, 43, 42, 32, 44, 40, 33, 29, 47, 33")) {
            this.keyHistory.clear();
            this.showCredits();
            this.game.playCheatSound();
         }

         // The two sequences cover controller codes and keyboard codes; the achievement is
         // unlocked and submitted only when signed in and not already unlocked. Keys go on to the
         // dialogs or panel only when this branch does not fire.
         if (!this.game.isKonamiUnlocked()
            && (
               this.keyHistory.toString().contains("10020, 10020, 10030, 10030, 10040, 10050, 10040, 10050, 10001, 10000")
                  || this.keyHistory.toString().contains("19, 19, 20, 20, 21, 22, 21, 22, 30, 29")
            )) {
            if (this.game.isSignedIn() && !this.game.getAchievements().isUnlocked("KONAMI_CODE", false)) {
               this.game.getAchievements().unlock("KONAMI_CODE");
               this.game.getAchievements().submit();
            }

            this.keyHistory.clear();
            this.game.setKonamiUnlocked(true);
            this.game.playCheatSound();
         } else {
            MenuPanel panel = this.currentPanel;
            if (panel != null) {
               if (this.colorDialogVisible) {
                  // Colour navigation is ignored while the buttons slide. Code 19 is checked
                  // together with the jump binding and 10020, the code the controller listener
                  // sends for up; the other directions pair the same way.
                  if (!this.selectorMoving) {
                     if (keycode == 19 || keycode == this.game.keyBindings.get(InputAction.JUMP) || keycode == 10020) {
                        // Up moves from the bottom row to the colour above it (3 to 0, 4 to 1, 5
                        // to 2); left and right stay within a row and stop at its ends.
                        if (this.selectedColor == 3) {
                           this.moveSelector(0);
                        } else if (this.selectedColor == 4) {
                           this.moveSelector(1);
                        } else if (this.selectedColor == 5) {
                           this.moveSelector(2);
                        }
                     } else if (keycode == 21 || keycode == 10040) {
                        if (this.selectedColor == 1) {
                           this.moveSelector(0);
                        } else if (this.selectedColor == 2) {
                           this.moveSelector(1);
                        } else if (this.selectedColor == 4) {
                           this.moveSelector(3);
                        } else if (this.selectedColor == 5) {
                           this.moveSelector(4);
                        }
                     } else if (keycode == 22 || keycode == 10050) {
                        if (this.selectedColor == 0) {
                           this.moveSelector(1);
                        } else if (this.selectedColor == 1) {
                           this.moveSelector(2);
                        } else if (this.selectedColor == 3) {
                           this.moveSelector(4);
                        } else if (this.selectedColor == 4) {
                           this.moveSelector(5);
                        }
                     } else if (keycode == 20 || keycode == this.game.keyBindings.get(InputAction.SLIDE) || keycode == 10030) {
                        if (this.selectedColor == 0) {
                           this.moveSelector(3);
                        } else if (this.selectedColor == 1) {
                           this.moveSelector(4);
                        } else if (this.selectedColor == 2) {
                           this.moveSelector(5);
                        }
                     } else if (keycode == 66 || keycode == this.game.keyBindings.get(InputAction.SLOT1) || keycode == 10000) {
                        // Confirms the highlighted colour; selectedColor already equals the index,
                        // so setSelector is a no-op here. An index outside 0 to 5 returns without
                        // applying anything.
                        int color = this.selectedColor;
                        Color bombColor;
                        if (color == 0) {
                           this.setSelector(0);
                           bombColor = this.yellowColor;
                        } else if (color == 1) {
                           this.setSelector(1);
                           bombColor = this.blueColor;
                        } else if (color == 2) {
                           this.setSelector(2);
                           bombColor = this.pinkColor;
                        } else if (color == 3) {
                           this.setSelector(3);
                           bombColor = this.greenColor;
                        } else if (color == 4) {
                           this.setSelector(4);
                           bombColor = this.orangeColor;
                        } else {
                           if (color != 5) {
                              return true;
                           }

                           this.setSelector(5);
                           bombColor = this.redColor;
                        }

                        this.applyBombColor(bombColor);
                     } else if (keycode == 111 || keycode == this.game.keyBindings.get(InputAction.SLOT2) || keycode == 10001 || keycode == 4) {
                        this.game.playClick();
                        this.dismissColorDialog();
                     }
                  }
               } else {
                  if (this.heroSelectOpen) {
                     // Left, up, jump and the matching controller codes step to the next hero;
                     // right, down, slide and their controller codes step back.
                     if (keycode == 19 || keycode == 21 || keycode == this.game.keyBindings.get(InputAction.JUMP) || keycode == 10040 || keycode == 10020) {
                        this.cycleHero(true);
                        return true;
                     }

                     if (keycode == 20 || keycode == 22 || keycode == this.game.keyBindings.get(InputAction.SLIDE) || keycode == 10050 || keycode == 10030) {
                        this.cycleHero(false);
                        return true;
                     }

                     // Codes that are neither confirm nor back nor quickstart are swallowed while
                     // hero select is open.
                     if (keycode != 66 && keycode != this.game.keyBindings.get(InputAction.SLOT1) && keycode != 10000) {
                        if (keycode == 111 || keycode == this.game.keyBindings.get(InputAction.SLOT2) || keycode == 10001 || keycode == 4) {
                           // Back closes hero select: pending dialogue is stopped and hidden and
                           // the hit areas leave the stage; heroSelectFresh is reset so reopening
                           // adds them again.
                           this.heroSelectOpen = false;
                           this.dialogueTweens.killAll();
                           this.typing = false;
                           this.dialogueVisible = false;
                           this.backgroundArea.remove();
                           this.docArea.remove();
                           this.flowArea.remove();
                           this.rumplesArea.remove();
                           this.heroSelectFresh = true;
                           return true;
                        }

                        // Quickstart codes (67, 9998 or the quickstart binding) lock in a playable
                        // hero and then reach the panel below; a locked Doc or Rumples makes the
                        // key do nothing.
                        if (keycode != 67 && keycode != 9998 && keycode != this.game.keyBindings.get(InputAction.QUICKSTART)
                           || (this.game.getHero() != 2 || !this.game.isDocUnlocked())
                              && (this.game.getHero() != 3 || !this.game.isRumplesUnlocked())
                              && this.game.getHero() != 1) {
                           return true;
                        }

                        this.setLocked(true);
                     } else {
                        // Confirm with a playable hero locks it in; on the main panel the
                        // quickstart binding is sent instead of the confirm key, otherwise the
                        // confirm key itself falls through to the panel.
                        if ((this.game.getHero() != 2 || !this.game.isDocUnlocked())
                           && (this.game.getHero() != 3 || !this.game.isRumplesUnlocked())
                           && this.game.getHero() != 1) {
                           return true;
                        }

                        this.setLocked(true);
                        if (this.currentPanel.equals(this.mainMenu)) {
                           this.currentPanel.keyDown(this.game.keyBindings.get(InputAction.QUICKSTART));
                           return true;
                        }
                     }

                     panel = this.currentPanel;
                  }

                  panel.keyDown(keycode);
               }
            }
         }
      }

      return true;
   }

   /**
    * Preferences are written before input is detached from this screen.
    */
   @Override
   public void hide() {
      this.game.prefs.flush();
      Gdx.input.setInputProcessor(null);
   }

   @Override
   public Stage getStage() {
      return this.stage;
   }

   public void setMenuVisible(boolean flag) {
   }

   public void setNameEntryActive(boolean active) {
      this.nameEntryActive = active;
   }

   public void setFadeImage(Sprite sprite) {
      this.fadeImage = sprite;
   }

   public void setFadeFirst(boolean first) {
      this.fadeFirst = first;
   }

   @Override
   public boolean touchUp(int screenX, int screenY, int pointer, int button) {
      return false;
   }

   public void setFadeVisible(boolean visible) {
      this.fadeVisible = visible;
   }

   /**
    * Adds the size dialog's interactive actors to the stage and flags it visible; render draws it
    * from the flag, while the stage only provides input.
    */
   public void showSizeDialog() {
      this.stage.addActor(this.backgroundArea);
      this.stage.addActor(this.buttonSizeSlider);
      this.stage.addActor(this.okButton);
      this.stage.addActor(this.sizeArrowLeft);
      this.stage.addActor(this.sizeArrowRight);
      this.sizeDialogVisible = true;
   }

   public void setFadeZoom(int zoom) {
      this.fadeZoom = zoom;
   }

   /**
    * Same for the colour dialog's six buttons; the background area goes first so the buttons lie
    * above it and receive clicks first.
    */
   public void showColorDialog() {
      this.stage.addActor(this.backgroundArea);
      this.stage.addActor(this.yellowButton);
      this.stage.addActor(this.blueButton);
      this.stage.addActor(this.pinkButton);
      this.stage.addActor(this.greenButton);
      this.stage.addActor(this.orangeButton);
      this.stage.addActor(this.redButton);
      this.colorDialogVisible = true;
   }

   public void setOtherOverlay(Sprite sprite) {
      this.otherOverlay = sprite;
   }

   public void addControllerListener() {
      Controllers.addListener(this.controllerListener);
   }

   public void setOverlayZoom(int zoom) {
      this.overlayZoom = zoom;
   }

   @Override
   public boolean mouseMoved(int screenX, int screenY) {
      return false;
   }

   /**
    * setMenuOpen shows or hides the hero panel; setLocked marks a hero as confirmed, which also
    * stops render drawing the panel.
    */
   public void setMenuOpen(boolean flag) {
      this.heroSelectOpen = flag;
   }

   public void setLocked(boolean flag) {
      this.heroSelected = flag;
   }

   @Override
   public boolean touchDown(int screenX, int screenY, int pointer, int button) {
      return false;
   }

   /**
    * Writes alpha 0.8 into the passed Color itself, so the stored colour fields keep that alpha
    * afterwards. The four components are stored in preferences, the options panel refreshes its
    * colour display, and the dialog slides out.
    */
   protected void applyBombColor(Color color) {
      color.a = 0.8F;
      this.game.setBombColor(color);
      this.game.prefs.putFloat("BOMBCOLORR", this.game.getBombColor().r);
      this.game.prefs.putFloat("BOMBCOLORG", this.game.getBombColor().g);
      this.game.prefs.putFloat("BOMBCOLORB", this.game.getBombColor().b);
      this.game.prefs.putFloat("BOMBCOLORA", this.game.getBombColor().a);
      this.game.saveSettings();
      this.optionsMenu.updateBombColor();
      this.game.playClick();
      this.dismissColorDialog();
   }

   /**
    * Switches to another panel with a crossfade: ignored unless transitionReady. The current panel
    * is hidden and the target prepared at once, two sprite tweens run, and a callback after the
    * transition makes the target current and shows it. Challenge music toggles when entering
    * Challenge or going from Challenge to ModeSelect.
    */
   public void changeScreen(final MenuState target) {
      if (this.transitionReady) {
         this.game.playClick();
         this.transitionReady = false;
         this.lastMenuState = target;
         this.currentPanel.hide();
         if (target.equals(MenuState.Main)) {
            this.mainMenu.prepare();
         } else if (target.equals(MenuState.Options)) {
            this.optionsMenu.prepare();
         } else if (target.equals(MenuState.Highscores)) {
            this.highscoresMenu.prepare();
         } else if (target.equals(MenuState.Challenge)) {
            this.toggleChallengeMusic();
            this.challengeMenu.prepare();
         } else if (target.equals(MenuState.Training)) {
            this.trainingMenu.prepare();
         } else if (target.equals(MenuState.ModeSelect)) {
            if (this.currentPanel.equals(this.challengeMenu)) {
               this.toggleChallengeMusic();
            }

            this.modeSelectMenu.prepare();
         }

         float fadeDelay = 0.0F;
         float scale = 1.0F;
         float fadeAlpha;
         float overlayAlpha;
         // Exactly one of the two sprites starts visible and fades out while the other fades in.
         if (this.fadeVisible) {
            this.fadeImage.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            this.otherOverlay.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            fadeAlpha = 0.0F;
            overlayAlpha = 1.0F;
         } else {
            this.fadeImage.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            this.otherOverlay.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            fadeAlpha = 1.0F;
            overlayAlpha = 0.0F;
         }

         float overlayDelay;
         // The delayed sprite waits a tenth of the duration, 0.1 s with the default duration of 1.
         if (this.fadeFirst) {
            overlayDelay = this.transitionDuration / 10.0F;
         } else {
            fadeDelay = this.transitionDuration / 10.0F;
            overlayDelay = 0.0F;
         }

         // Zoom 1 shrinks the fade image to 75%; zoom 2 first shrinks it to 75% and centres it,
         // then scales by 4/3 so it grows back to its original size. Either way it stays centred,
         // since its X and Y targets are computed from the scaled size.
         if (this.fadeZoom == 1) {
            scale = 0.75F;
         } else if (this.fadeZoom == 2) {
            scale = 1.3333334F;
            this.fadeImage.setSize(this.fadeImage.getWidth() * 0.75F, this.fadeImage.getHeight() * 0.75F);
            this.fadeImage
               .setPosition(
                  (float)Gdx.graphics.getWidth() / 2.0F - this.fadeImage.getWidth() / 2.0F,
                  (float)Gdx.graphics.getHeight() / 2.0F - this.fadeImage.getHeight() / 2.0F
               );
         }

         ((Timeline)Timeline.createParallel()
               .push(Tween.to(this.fadeImage, 0, this.transitionDuration / 2.1F).target(fadeAlpha))
               .push(Tween.to(this.fadeImage, 5, this.transitionDuration / 2.1F).target(this.fadeImage.getWidth() * scale))
               .push(Tween.to(this.fadeImage, 6, this.transitionDuration / 2.1F).target(this.fadeImage.getHeight() * scale))
               .push(
                  Tween.to(this.fadeImage, 1, this.transitionDuration / 2.1F)
                     .target((float)Gdx.graphics.getWidth() / 2.0F - this.fadeImage.getWidth() * scale / 2.0F)
               )
               .push(
                  Tween.to(this.fadeImage, 2, this.transitionDuration / 2.1F)
                     .target((float)Gdx.graphics.getHeight() / 2.0F - this.fadeImage.getHeight() * scale / 2.0F)
               )
               .delay(fadeDelay))
            .start(this.game.getTweenManager());
         // The scale is reassigned for the other overlay: 3 grows it to 150%, 0 first enlarges it
         // to 150% and then scales by 2/3 back to its original size; any other value leaves it at
         // 1 from the fade image's setting only when fadeZoom was neither 1 nor 2.
         if (this.overlayZoom == 3) {
            scale = 1.5F;
         } else if (this.overlayZoom == 0) {
            scale = 0.6666667F;
            this.otherOverlay.setSize(this.otherOverlay.getWidth() * 1.5F, this.otherOverlay.getHeight() * 1.5F);
            this.otherOverlay
               .setPosition(
                  (float)Gdx.graphics.getWidth() / 2.0F - this.otherOverlay.getWidth() / 2.0F,
                  (float)Gdx.graphics.getHeight() / 2.0F - this.otherOverlay.getHeight() / 2.0F
               );
         }

         ((Timeline)Timeline.createParallel()
               .push(Tween.to(this.otherOverlay, 0, this.transitionDuration / 2.1F).target(overlayAlpha))
               .push(Tween.to(this.otherOverlay, 5, this.transitionDuration / 2.1F).target(this.otherOverlay.getWidth() * scale))
               .push(Tween.to(this.otherOverlay, 6, this.transitionDuration / 2.1F).target(this.otherOverlay.getHeight() * scale))
               .push(
                  Tween.to(this.otherOverlay, 1, this.transitionDuration / 2.1F)
                     .target((float)Gdx.graphics.getWidth() / 2.0F - this.otherOverlay.getWidth() * scale / 2.0F)
               )
               .push(
                  Tween.to(this.otherOverlay, 2, this.transitionDuration / 2.1F)
                     .target((float)Gdx.graphics.getHeight() / 2.0F - this.otherOverlay.getHeight() * scale / 2.0F)
               )
               .delay(overlayDelay))
            .start(this.game.getTweenManager());
         // From here render draws the two sprites instead of the panel.
         this.transitionRunning = true;
         Tween endTween = Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
               MainMenuScreen2.this.transitionRunning = false;
            }
         });
         // Both callbacks wait duration / 2.1 + duration / 10, about 0.576 s for a duration of 1,
         // which is when the delayed crossfade ends.
         float duration = this.transitionDuration;
         ((Tween)endTween.delay(duration / 2.1F + duration / 10.0F)).start(this.game.getTweenManager());
         // Training changes only the panel, not the game's menu state; a target without a branch,
         // such as Graphics or Achievements, shows the previous panel again. transitionReady opens
         // for the next switch only after the new panel is shown.
         Tween switchTween = Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
               if (target.equals(MenuState.Main)) {
                  MainMenuScreen2.this.currentPanel = MainMenuScreen2.this.mainMenu;
                  MainMenuScreen2.this.game.setMenuState(MenuState.Main);
               } else if (target.equals(MenuState.Options)) {
                  MainMenuScreen2.this.currentPanel = MainMenuScreen2.this.optionsMenu;
                  MainMenuScreen2.this.game.setMenuState(MenuState.Options);
               } else if (target.equals(MenuState.Highscores)) {
                  MainMenuScreen2.this.currentPanel = MainMenuScreen2.this.highscoresMenu;
                  MainMenuScreen2.this.game.setMenuState(MenuState.Highscores);
               } else if (target.equals(MenuState.Challenge)) {
                  MainMenuScreen2.this.currentPanel = MainMenuScreen2.this.challengeMenu;
                  MainMenuScreen2.this.game.setMenuState(MenuState.Challenge);
               } else if (target.equals(MenuState.ModeSelect)) {
                  MainMenuScreen2.this.currentPanel = MainMenuScreen2.this.modeSelectMenu;
                  MainMenuScreen2.this.game.setMenuState(MenuState.ModeSelect);
               } else if (target.equals(MenuState.Training)) {
                  MainMenuScreen2.this.currentPanel = MainMenuScreen2.this.trainingMenu;
               }

               MainMenuScreen2.this.currentPanel.show();
               MainMenuScreen2.this.transitionReady = true;
            }
         });
         float switchDuration = this.transitionDuration;
         ((Tween)switchTween.delay(switchDuration / 2.1F + switchDuration / 10.0F)).start(this.game.getTweenManager());
      }
   }

   /**
    * Clears the buffer to transparent black; the clear colour stays transparent afterwards and
    * render's per-frame clear uses whichever clear colour is current.
    */
   public void clearFrameBufferB() {
      this.frameBufferB.begin();
      Gdx.gl20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
      Gdx.gl20.glClear(17664);
      this.frameBufferB.end();
   }

   public void setRebuildOnResize(boolean rebuild) {
      this.rebuildOnResize = rebuild;
   }

   public void clearFrameBufferA() {
      this.frameBufferA.begin();
      Gdx.gl20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
      Gdx.gl20.glClear(17664);
      this.frameBufferA.end();
   }

   public void setNameDialogShown(boolean shown) {
      this.nameDialogShown = shown;
   }

   /**
    * Builds the button size dialog: headline, OK button with arrows, a 0 to 1 slider, and four
    * preview control buttons, placed on the same rectangle as the colour dialog. It reads colour
    * dialog widgets, so createColorDialog must run first.
    */
   public void createSizeDialog() {
      (this.sizeHeadline = new Image(this.game.getMenuAtlas().findRegion("buttonSizeHeadline")))
         .setSize(
            (float)Gdx.graphics.getWidth() / 1.5F,
            (float)Gdx.graphics.getWidth() / 1.5F * (this.sizeHeadline.getHeight() / this.sizeHeadline.getWidth())
         );
      this.sizeHeadline
         .setPosition((float)Gdx.graphics.getWidth() / 2.0F - this.sizeHeadline.getWidth() / 2.0F, this.stage.getHeight() * 0.95F - this.sizeHeadline.getHeight());
      this.sizeDialogBackground = new NinePatchDrawable(new NinePatch(this.game.getMenuAtlas().findRegion("9patch"), 45, 45, 45, 45));
      Image ok = new Image(this.game.getMenuAtlas().findRegion("OK"));
      this.okButton = ok;
      ok.setSize(250.0F, ok.getHeight() / this.okButton.getWidth() * 250.0F);
      // Both arrows come from the same atlas region; the right one is flipped, and each is scaled
      // to the OK button's height.
      Sprite leftArrow = this.game.getMenuAtlas().createSprite("arrowLeftSide");
      (this.sizeArrowLeft = new Image(leftArrow))
         .setSize(this.okButton.getHeight() * (this.sizeArrowLeft.getWidth() / this.sizeArrowLeft.getHeight()), this.okButton.getHeight());
      Sprite rightArrow = this.game.getMenuAtlas().createSprite("arrowLeftSide");
      rightArrow.flip(true, false);
      (this.sizeArrowRight = new Image(rightArrow))
         .setSize(this.okButton.getHeight() * (this.sizeArrowRight.getWidth() / this.sizeArrowRight.getHeight()), this.okButton.getHeight());
      this.dialogPosition = new Vector2();
      this.dialogSize = new Vector2();
      // Padding is 20% of the colour button width, 48 pixels on a 1920-wide window, and the
      // rectangle spans the colour headline and rows plus that padding.
      float buttonWidth = (float)Gdx.graphics.getWidth() * 0.125F;
      int padding = (int)(new Vector2(buttonWidth, this.yellowButton.getWidth() / this.yellowButton.getHeight() * buttonWidth).x * 0.2F);
      this.dialogPosition.x = this.colorHeadline.getX() - (float)padding;
      this.dialogPosition.y = this.greenButton.getY() - (float)padding;
      this.dialogSize.x = this.colorHeadline.getWidth() + (float)(padding * 2);
      this.dialogSize.y = (float)(padding * 2) + this.colorHeadline.getTop() - this.greenButton.getY();
      int centerX = Gdx.graphics.getWidth() / 2;
      int centerY = Gdx.graphics.getHeight() / 2;
      // The slider covers 60% of the width, starts at the window centre height and runs from 0 to
      // 1 in steps of 0.01.
      Slider.SliderStyle style = new Slider.SliderStyle(
         new TextureRegionDrawable(this.game.getMenuAtlas().findRegion("sliderBarHighDPI")),
         new TextureRegionDrawable(this.game.getMenuAtlas().findRegion("sliderKnobHighDPI"))
      );
      (this.buttonSizeSlider = new Slider(0.0F, 1.0F, 0.01F, false, style)).setSize((float)Gdx.graphics.getWidth() * 0.6F, this.sliderHeight);
      this.buttonSizeSlider.setPosition((float)centerX - this.buttonSizeSlider.getWidth() / 2.0F, (float)centerY);
      // OK sits two of its heights below the slider; the arrows straddle OK's left and right
      // edges, half overlapping them.
      this.okButton.setPosition((float)centerX - this.okButton.getWidth() / 2.0F, this.buttonSizeSlider.getY() - this.okButton.getHeight() * 2.0F);
      float arrowY = this.okButton.getY() - this.okButton.getHeight() / 2.0F + this.sizeArrowLeft.getHeight() / 2.0F;
      this.sizeArrowLeft.setPosition(this.okButton.getX() - this.sizeArrowLeft.getWidth() / 2.0F, arrowY);
      this.sizeArrowRight.setPosition(this.okButton.getX() + this.okButton.getWidth() - this.sizeArrowLeft.getWidth() / 2.0F, arrowY);
      this.buttonSizeSlider.setValue(this.game.getButtonSizeValue());
      this.jumpButton = this.game.getControlsAtlas().createSprite("btn_jump");
      this.slideButton = this.game.getControlsAtlas().createSprite("btn_slide");
      this.dashButton = this.game.getControlsAtlas().createSprite("btn_dash");
      this.leapButton = this.game.getControlsAtlas().createSprite("btn_leap");
      // Recentres the rectangle vertically: offset is its centre minus the window centre. A
      // rectangle at Y 172 with height 700 on a 1080-high window has centre 522, offset -18, and
      // moves to Y 190.
      int offset = (int)(this.dialogPosition.y + this.dialogSize.y * 0.5F) - Gdx.graphics.getHeight() / 2;
      this.dialogPosition.y -= (float)offset;
      this.sizeHeadline.setY(this.dialogPosition.y + this.dialogSize.y - this.sizeHeadline.getHeight() * 1.5F);
      // OK starts the slide-out, whose completion stores the asked flag and size value.
      this.okButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            MainMenuScreen2.this.dismissSizeDialog();
            super.clicked(event, x, y);
         }
      });
      this.buttonSizeSlider.setValue(this.game.getButtonSizeValue());
      // Places the preview buttons at the bottom edge for the current size; openSizeDialog then
      // lifts them with the rest of the dialog.
      this.layoutControlButtons();
   }

   public void setNameEntryTime(float time) {
      this.nameEntryTime = time;
   }

   /**
    * Builds the colour picker: a headline, six tinted buttons in two rows of three, arrow
    * selectors and listeners. Both up and down drawables are the same two atlas regions tinted per
    * colour.
    */
   public void createColorDialog() {
      (this.colorHeadline = new Image(this.game.getMenuAtlas().findRegion("chooseColorHeadline")))
         .setSize(
            (float)Gdx.graphics.getWidth() / 1.5F,
            (float)Gdx.graphics.getWidth() / 1.5F * (this.colorHeadline.getHeight() / this.colorHeadline.getWidth())
         );
      this.colorHeadline
         .setPosition((float)Gdx.graphics.getWidth() / 2.0F - this.colorHeadline.getWidth() / 2.0F, this.stage.getHeight() * 0.95F - this.colorHeadline.getHeight());
      this.colorDialogBackground = new NinePatchDrawable(new NinePatch(this.game.getMenuAtlas().findRegion("9patch"), 45, 45, 45, 45));
      this.dialogPosition = new Vector2();
      this.dialogSize = new Vector2();
      this.colorButtonUp = new TextureRegionDrawable(this.game.getMenuAtlas().findRegion("chooseColor"));
      this.yellowColor = new Color(0.95F, 0.95F, 0.09F, 1.0F);
      this.blueColor = new Color(0.05F, 0.84F, 0.99F, 1.0F);
      this.pinkColor = new Color(1.0F, 0.0F, 0.6F, 1.0F);
      this.greenColor = new Color(0.51F, 0.96F, 0.17F, 1.0F);
      this.orangeColor = new Color(1.0F, 0.4F, 0.0F, 1.0F);
      this.redColor = new Color(1.0F, 0.01F, 0.2F, 1.0F);
      this.yellowUp = this.colorButtonUp.tint(this.yellowColor);
      this.blueUp = this.colorButtonUp.tint(this.blueColor);
      this.pinkUp = this.colorButtonUp.tint(this.pinkColor);
      this.greenUp = this.colorButtonUp.tint(this.greenColor);
      this.orangeUp = this.colorButtonUp.tint(this.orangeColor);
      this.redUp = this.colorButtonUp.tint(this.redColor);
      this.yellowDown = (this.colorButtonDown = new TextureRegionDrawable(this.game.getMenuAtlas().findRegion("chooseColorDown"))).tint(this.yellowColor);
      this.blueDown = this.colorButtonDown.tint(this.blueColor);
      this.pinkDown = this.colorButtonDown.tint(this.pinkColor);
      this.greenDown = this.colorButtonDown.tint(this.greenColor);
      this.orangeDown = this.colorButtonDown.tint(this.orangeColor);
      this.redDown = this.colorButtonDown.tint(this.redColor);
      this.yellowButton = new Image(this.yellowUp);
      this.blueButton = new Image(this.blueUp);
      this.pinkButton = new Image(this.pinkUp);
      this.greenButton = new Image(this.greenUp);
      this.orangeButton = new Image(this.orangeUp);
      this.redButton = new Image(this.redUp);
      // Buttons are 12.5% of the window wide. On a 1920x1080 window with a square region they are
      // 240 square, with a 120 gap: the top row at Y 620 and X 480, 840 and 1200, the bottom row
      // at Y 220.
      float buttonWidth = (float)Gdx.graphics.getWidth() * 0.125F;
      Vector2 buttonSize = new Vector2(buttonWidth, this.yellowButton.getWidth() / this.yellowButton.getHeight() * buttonWidth);
      this.yellowButton.setSize(buttonSize.x, buttonSize.y);
      this.blueButton.setSize(buttonSize.x, buttonSize.y);
      this.pinkButton.setSize(buttonSize.x, buttonSize.y);
      this.greenButton.setSize(buttonSize.x, buttonSize.y);
      this.orangeButton.setSize(buttonSize.x, buttonSize.y);
      this.redButton.setSize(buttonSize.x, buttonSize.y);
      int centerX = Gdx.graphics.getWidth() / 2;
      int topRowY = (int)((float)(Gdx.graphics.getHeight() / 2) + buttonSize.y / 3.0F);
      float halfHeight = (float)(Gdx.graphics.getHeight() / 2);
      float height = buttonSize.y;
      float width = buttonSize.x;
      float gap = width * 0.5F;
      float center = (float)centerX;
      float topY = (float)topRowY;
      this.yellowButton.setPosition(center - width * 1.5F - gap, topY);
      this.blueButton.setPosition(center - buttonSize.x * 0.5F, topY);
      this.pinkButton.setPosition(buttonSize.x * 0.5F + center + gap, topY);
      float leftX = center - buttonSize.x * 1.5F - gap;
      float bottomY = (float)((int)(halfHeight - height - height / 3.0F));
      this.greenButton.setPosition(leftX, bottomY);
      this.orangeButton.setPosition(center - buttonSize.x * 0.5F, bottomY);
      this.redButton.setPosition(center + buttonSize.x * 0.5F + gap, bottomY);
      // The rectangle wraps the headline and both rows with padding of 20% of the button width.
      int padding = (int)(buttonSize.x * 0.2F);
      this.dialogPosition.x = this.colorHeadline.getX() - (float)padding;
      this.dialogPosition.y = this.greenButton.getY() - (float)padding;
      this.dialogSize.x = this.colorHeadline.getWidth() + (float)(padding * 2);
      this.dialogSize.y = (float)(padding * 2) + this.colorHeadline.getTop() - this.greenButton.getY();
      // Recentres the rectangle vertically and moves every button and the headline by the same
      // shift so they keep their place inside it.
      int offset = (int)(this.dialogPosition.y + this.dialogSize.y * 0.5F) - Gdx.graphics.getHeight() / 2;
      float shift = (float)offset;
      this.dialogPosition.y -= shift;
      this.yellowButton.setY(this.yellowButton.getY() - shift);
      this.blueButton.setY(this.blueButton.getY() - shift);
      this.pinkButton.setY(this.pinkButton.getY() - shift);
      this.greenButton.setY(this.greenButton.getY() - shift);
      this.orangeButton.setY(this.orangeButton.getY() - shift);
      this.redButton.setY(this.redButton.getY() - shift);
      this.colorHeadline.setY(this.colorHeadline.getY() - shift);
      // Hover moves the selector with sound, pressing swaps to the darker drawable until release,
      // and a click selects and applies the colour then closes the dialog; the other five buttons
      // repeat this with their own index and colours.
      this.yellowButton.addListener(new ClickListener() {
         @Override
         public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            MainMenuScreen2.this.moveSelector(0);
            super.enter(event, x, y, pointer, fromActor);
         }

         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            MainMenuScreen2.this.yellowButton.setDrawable(MainMenuScreen2.this.yellowDown);
            return super.touchDown(event, x, y, pointer, button);
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            MainMenuScreen2.this.yellowButton.setDrawable(MainMenuScreen2.this.yellowUp);
            super.touchUp(event, x, y, pointer, button);
         }

         @Override
         public void clicked(InputEvent event, float x, float y) {
            MainMenuScreen2.this.setSelector(0);
            MainMenuScreen2.this.applyBombColor(MainMenuScreen2.this.yellowColor);
            super.clicked(event, x, y);
         }
      });
      this.blueButton.addListener(new ClickListener() {
         @Override
         public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            MainMenuScreen2.this.moveSelector(1);
            super.enter(event, x, y, pointer, fromActor);
         }

         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            MainMenuScreen2.this.blueButton.setDrawable(MainMenuScreen2.this.blueDown);
            return super.touchDown(event, x, y, pointer, button);
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            MainMenuScreen2.this.blueButton.setDrawable(MainMenuScreen2.this.blueUp);
            super.touchUp(event, x, y, pointer, button);
         }

         @Override
         public void clicked(InputEvent event, float x, float y) {
            MainMenuScreen2.this.setSelector(1);
            MainMenuScreen2.this.applyBombColor(MainMenuScreen2.this.blueColor);
            super.clicked(event, x, y);
         }
      });
      this.pinkButton.addListener(new ClickListener() {
         @Override
         public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            MainMenuScreen2.this.moveSelector(2);
            super.enter(event, x, y, pointer, fromActor);
         }

         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            MainMenuScreen2.this.pinkButton.setDrawable(MainMenuScreen2.this.pinkDown);
            return super.touchDown(event, x, y, pointer, button);
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            MainMenuScreen2.this.pinkButton.setDrawable(MainMenuScreen2.this.pinkUp);
            super.touchUp(event, x, y, pointer, button);
         }

         @Override
         public void clicked(InputEvent event, float x, float y) {
            MainMenuScreen2.this.setSelector(2);
            MainMenuScreen2.this.applyBombColor(MainMenuScreen2.this.pinkColor);
            super.clicked(event, x, y);
         }
      });
      this.greenButton.addListener(new ClickListener() {
         @Override
         public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            MainMenuScreen2.this.moveSelector(3);
            super.enter(event, x, y, pointer, fromActor);
         }

         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            MainMenuScreen2.this.greenButton.setDrawable(MainMenuScreen2.this.greenDown);
            return super.touchDown(event, x, y, pointer, button);
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            MainMenuScreen2.this.greenButton.setDrawable(MainMenuScreen2.this.greenUp);
            super.touchUp(event, x, y, pointer, button);
         }

         @Override
         public void clicked(InputEvent event, float x, float y) {
            MainMenuScreen2.this.setSelector(3);
            MainMenuScreen2.this.applyBombColor(MainMenuScreen2.this.greenColor);
            super.clicked(event, x, y);
         }
      });
      this.orangeButton.addListener(new ClickListener() {
         @Override
         public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            MainMenuScreen2.this.moveSelector(4);
            super.enter(event, x, y, pointer, fromActor);
         }

         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            MainMenuScreen2.this.orangeButton.setDrawable(MainMenuScreen2.this.orangeDown);
            return super.touchDown(event, x, y, pointer, button);
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            MainMenuScreen2.this.orangeButton.setDrawable(MainMenuScreen2.this.orangeUp);
            super.touchUp(event, x, y, pointer, button);
         }

         @Override
         public void clicked(InputEvent event, float x, float y) {
            MainMenuScreen2.this.setSelector(4);
            MainMenuScreen2.this.applyBombColor(MainMenuScreen2.this.orangeColor);
            super.clicked(event, x, y);
         }
      });
      this.redButton.addListener(new ClickListener() {
         @Override
         public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            MainMenuScreen2.this.moveSelector(5);
            super.enter(event, x, y, pointer, fromActor);
         }

         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            MainMenuScreen2.this.redButton.setDrawable(MainMenuScreen2.this.redDown);
            return super.touchDown(event, x, y, pointer, button);
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            MainMenuScreen2.this.redButton.setDrawable(MainMenuScreen2.this.redUp);
            super.touchUp(event, x, y, pointer, button);
         }

         @Override
         public void clicked(InputEvent event, float x, float y) {
            MainMenuScreen2.this.setSelector(5);
            MainMenuScreen2.this.applyBombColor(MainMenuScreen2.this.redColor);
            super.clicked(event, x, y);
         }
      });
      (this.selectorLeft = this.game.getMenuAtlas().createSprite("rodArrow"))
         .setSize(
            this.yellowButton.getHeight() * 0.75F * (this.selectorLeft.getWidth() / this.selectorLeft.getHeight()), this.yellowButton.getHeight() * 0.75F
         );
      this.selectorLeft
         .setSize(
            this.yellowButton.getHeight() * 0.75F * (this.selectorLeft.getWidth() / this.selectorLeft.getHeight()), this.yellowButton.getHeight() * 0.75F
         );
      // The left arrow is the mirrored copy; both are 75% of a button's height with the region's
      // aspect ratio kept.
      this.selectorLeft.flip(true, false);
      (this.selectorRight = this.game.getMenuAtlas().createSprite("rodArrow")).setSize(this.selectorLeft.getWidth(), this.selectorLeft.getHeight());
      // The initial arrow position matches the default selectedColor of 1, and recording the row Y
      // keeps selectorMoving false until the buttons move.
      this.positionSelector(1);
      this.lastColorRowY = this.yellowButton.getY();
   }

   /**
    * Turns controller input into synthetic key codes sent through keyDown, so menus handle
    * controllers and keyboards the same way. The listener is registered right away.
    */
   public void createControllerListener() {
      this.controllerListener = new ControllerListener() {
         @Override
         public boolean buttonUp(Controller controller, int buttonCode) {
            return false;
         }

         @Override
         public boolean axisMoved(Controller controller, int axisCode, float value) {
            // A stick sends one code per crossing: with lastAxisY at 0.2, a value of 0.7 sends
            // down (10030); a following 0.8 sends nothing because the stored value is already past
            // 0.5.
            if (axisCode == controller.getMapping().axisY) {
               if (0.5F > MainMenuScreen2.this.lastAxisY && value > 0.5F) {
                  MainMenuScreen2.this.keyDown(10030);
               } else if (-0.5F < MainMenuScreen2.this.lastAxisY && value < -0.5F) {
                  MainMenuScreen2.this.keyDown(10020);
               }

               MainMenuScreen2.this.lastAxisY = value;
            } else if (axisCode == controller.getMapping().axisX) {
               if (0.5F > MainMenuScreen2.this.lastAxisX && value > 0.5F) {
                  MainMenuScreen2.this.keyDown(10050);
               } else if (-0.5F < MainMenuScreen2.this.lastAxisX && value < -0.5F) {
                  MainMenuScreen2.this.keyDown(10040);
               }

               MainMenuScreen2.this.lastAxisX = value;
            }

            return false;
         }

         @Override
         public boolean buttonDown(Controller controller, int buttonCode) {
            int keycode;
            // Confirm maps to 10000, back to 10001, X or Y to 10002, L1 or R1 to 10003, start to
            // 9999, the quickstart button binding (binding type 0) to 9998, and the d-pad to
            // 10020, 10030, 10040 and 10050; any other button is ignored.
            if (buttonCode == controller.getMapping().buttonConfirm) {
               keycode = 10000;
            } else if (buttonCode == controller.getMapping().buttonBack) {
               keycode = 10001;
            } else if (buttonCode != controller.getMapping().buttonX && buttonCode != controller.getMapping().buttonY) {
               if (buttonCode != controller.getMapping().buttonL1 && buttonCode != controller.getMapping().buttonR1) {
                  if (buttonCode == controller.getMapping().buttonStart) {
                     keycode = 9999;
                  } else if (MainMenuScreen2.this.game.getControllerBindingTypes().get(InputAction.QUICKSTART) != null
                     && MainMenuScreen2.this.game.getControllerBindingTypes().get(InputAction.QUICKSTART) == 0
                     && Integer.parseInt(MainMenuScreen2.this.game.getControllerBindingCodes().get(InputAction.QUICKSTART)) == buttonCode) {
                     keycode = 9998;
                  } else if (buttonCode == controller.getMapping().dpadUp) {
                     keycode = 10020;
                  } else if (buttonCode == controller.getMapping().dpadDown) {
                     keycode = 10030;
                  } else if (buttonCode == controller.getMapping().dpadLeft) {
                     keycode = 10040;
                  } else {
                     if (buttonCode != controller.getMapping().dpadRight) {
                        return false;
                     }

                     keycode = 10050;
                  }
               } else {
                  keycode = 10003;
               }
            } else {
               keycode = 10002;
            }

            MainMenuScreen2.this.keyDown(keycode);
            return false;
         }
      };
      this.addControllerListener();
   }

   /**
    * Builds the hero selection panel: run, idle, coat and jump animations for the three heroes,
    * portraits picking locked or unlocked regions from the unlock flags, a centred panel, and hit
    * areas over each portrait. Layout depends on whether the window is under 1600 pixels wide.
    */
   public void createHeroSelect() {
      TextureRegion flowRunSheet = new TextureRegion(this.game.getCharacterAtlas().findRegion("flow-run"));
      // Each sheet is one row split into equal frames (8 for runs, 6 for idle and coat, 16 for
      // Rumples); at 0.1 s per frame an 8-frame run loops every 0.8 s.
      TextureRegion[][] flowRunSplit = flowRunSheet.split(flowRunSheet.getRegionWidth() / 8, flowRunSheet.getRegionHeight() / 1);
      TextureRegion[] flowRunFrames = new TextureRegion[8];

      for (int i = 0; i < 8; i++) {
         flowRunFrames[i] = flowRunSplit[0][i];
      }

      this.flowRunAnimation = new Animation<>(0.1F, flowRunFrames);
      this.flowSprite = new Sprite(this.flowRunAnimation.getKeyFrame(0.0F));
      TextureRegion flowIdleSheet = new TextureRegion(this.game.getCharacterAtlas().findRegion("flowIdle"));
      TextureRegion[][] flowIdleSplit = flowIdleSheet.split(flowIdleSheet.getRegionWidth() / 6, flowIdleSheet.getRegionHeight() / 1);
      TextureRegion[] flowIdleFrames = new TextureRegion[6];

      for (int i = 0; i < 6; i++) {
         flowIdleFrames[i] = flowIdleSplit[0][i];
      }

      this.flowIdleAnimation = new Animation<>(0.1F, flowIdleFrames);
      TextureRegion docRunSheet = new TextureRegion(this.game.getCharacterAtlas().findRegion("doc-run"));
      TextureRegion[][] docRunSplit = docRunSheet.split(docRunSheet.getRegionWidth() / 8, docRunSheet.getRegionHeight() / 1);
      TextureRegion[] docRunFrames = new TextureRegion[8];

      for (int i = 0; i < 8; i++) {
         docRunFrames[i] = docRunSplit[0][i];
      }

      this.docRunAnimation = new Animation<>(0.1F, docRunFrames);
      this.docSprite = new Sprite(this.docRunAnimation.getKeyFrame(0.0F));
      TextureRegion docCoatSheet = new TextureRegion(this.game.getCharacterAtlas().findRegion("docCoat"));
      TextureRegion[][] docCoatSplit = docCoatSheet.split(docCoatSheet.getRegionWidth() / 6, docCoatSheet.getRegionHeight() / 1);
      TextureRegion[] docCoatFrames = new TextureRegion[6];

      for (int i = 0; i < 6; i++) {
         docCoatFrames[i] = docCoatSplit[0][i];
      }

      this.docCoatAnimation = new Animation<>(0.1F, docCoatFrames);
      TextureRegion rumplesJumpSheet = new TextureRegion(this.game.getCharacterAtlas().findRegion("rumples_spritesheet_jump"));
      TextureRegion[][] rumplesJumpSplit = rumplesJumpSheet.split(rumplesJumpSheet.getRegionWidth() / 16, rumplesJumpSheet.getRegionHeight() / 1);
      TextureRegion[] rumplesJumpFrames = new TextureRegion[16];

      for (int i = 0; i < 16; i++) {
         rumplesJumpFrames[i] = rumplesJumpSplit[0][i];
      }

      this.rumplesJumpAnimation = new Animation<>(0.1F, rumplesJumpFrames);
      this.rumplesSprite = new Sprite(this.rumplesJumpAnimation.getKeyFrame(0.0F));
      TextureRegion rumplesIdleSheet = new TextureRegion(this.game.getCharacterAtlas().findRegion("rumples_spritesheet_idle1"));
      TextureRegion[][] rumplesIdleSplit = rumplesIdleSheet.split(rumplesIdleSheet.getRegionWidth() / 16, rumplesIdleSheet.getRegionHeight() / 1);
      TextureRegion[] rumplesIdleFrames = new TextureRegion[16];

      for (int i = 0; i < 16; i++) {
         rumplesIdleFrames[i] = rumplesIdleSplit[0][i];
      }

      this.rumplesIdleAnimation = new Animation<>(0.1F, rumplesIdleFrames);
      (this.heroArrowLeft = this.game.getMenuAtlas().createSprite("arrowLeftSide")).setFlipped(true);
      (this.heroArrowRight = this.game.getMenuAtlas().createSprite("arrowLeftSide")).setFlipped(false);
      this.docRegion = this.game.getMenuAtlas().findRegion("menuDoc1");
      this.docSelectedRegion = this.game.getMenuAtlas().findRegion("menuDoc2");
      this.docLockedRegion = this.game.getMenuAtlas().findRegion("menuDoc3");
      this.docLockedSelectedRegion = this.game.getMenuAtlas().findRegion("menuDoc4");
      this.rumplesRegion = this.game.getMenuAtlas().findRegion("menuMrr1");
      this.rumplesSelectedRegion = this.game.getMenuAtlas().findRegion("menuMrr2");
      this.rumplesLockedRegion = this.game.getMenuAtlas().findRegion("menuMrr3");
      this.rumplesLockedSelectedRegion = this.game.getMenuAtlas().findRegion("menuMrr4");
      this.flowRegion = this.game.getMenuAtlas().findRegion("menuFlow1");
      this.flowSelectedRegion = this.game.getMenuAtlas().findRegion("menuFlow2");
      // Locked heroes use the locked regions for both normal and selected portraits, so locked
      // status shows in the panel.
      if (!this.game.isDocUnlocked()) {
         this.docRegion = this.docLockedRegion;
         this.docSelectedRegion = this.docLockedSelectedRegion;
      }

      if (!this.game.isRumplesUnlocked()) {
         this.rumplesRegion = this.rumplesLockedRegion;
         this.rumplesSelectedRegion = this.rumplesLockedSelectedRegion;
      }

      this.flowPortrait = new Sprite(this.flowSelectedRegion);
      this.docPortrait = new Sprite(this.docRegion);
      this.rumplesPortrait = new Sprite(this.rumplesRegion);
      this.selectHeroHeadline = this.game.getMenuAtlas().createSprite("selectHeroHeadline");
      int screenHeight = Gdx.graphics.getHeight();
      int screenWidth = Gdx.graphics.getWidth();
      // Under 1600 pixels wide the sprites are 96 square and portraits 75% of their size;
      // otherwise sprites are 192 square and portraits 1.5 times their region size.
      if (screenWidth < 1600) {
         this.flowSprite.setSize(96.0F, 96.0F);
         this.docSprite.setSize(96.0F, 96.0F);
         this.rumplesSprite.setSize(96.0F, 96.0F);
         this.docPortrait.setSize(this.docPortrait.getWidth() * 0.75F, this.docPortrait.getHeight() * 0.75F);
         this.flowPortrait.setSize(this.flowPortrait.getWidth() * 0.75F, this.flowPortrait.getHeight() * 0.75F);
         this.rumplesPortrait.setSize(this.rumplesPortrait.getWidth() * 0.75F, this.rumplesPortrait.getHeight() * 0.75F);
      } else {
         this.flowSprite.setSize(192.0F, 192.0F);
         this.docSprite.setSize(192.0F, 192.0F);
         this.rumplesSprite.setSize(192.0F, 192.0F);
         this.docPortrait.setSize((float)this.docPortrait.getRegionWidth() * 1.5F, (float)this.docPortrait.getRegionHeight() * 1.5F);
         this.flowPortrait.setSize((float)this.flowPortrait.getRegionWidth() * 1.5F, (float)this.flowPortrait.getRegionHeight() * 1.5F);
         this.rumplesPortrait.setSize((float)this.rumplesPortrait.getRegionWidth() * 1.5F, (float)this.rumplesPortrait.getRegionHeight() * 1.5F);
      }

      this.heroPanelBackground = new NinePatchDrawable(new NinePatch(this.game.getMenuAtlas().findRegion("9patch"), 45, 45, 45, 45));
      this.dimOverlay = this.game.getMenuAtlas().createSprite("1pxBlack");
      float width = (float)screenWidth;
      float height = (float)screenHeight;
      this.dimOverlay.setSize(width, height);
      this.dimOverlay.setColor(1.0F, 1.0F, 1.0F, 0.75F);
      this.heroPanelSize = new Vector2(0.8F * width, 0.0F);
      this.selectHeroHeadline
         .setSize(
            this.heroPanelSize.x * 0.9F, this.heroPanelSize.x * 0.9F * (this.selectHeroHeadline.getHeight() / this.selectHeroHeadline.getWidth())
         );
      // The panel is 80% of the window wide and twice the Doc portrait's height, centred on the
      // window.
      this.heroPanelSize.y = this.docPortrait.getHeight() * 2.0F;
      float centerX = width / 2.0F;
      this.heroPanelPosition = new Vector2(centerX - this.heroPanelSize.x / 2.0F, height / 2.0F - this.heroPanelSize.y / 2.0F);
      float headlineX;
      float headlineOffset;
      if (screenWidth < 1600) {
         headlineX = centerX - this.selectHeroHeadline.getWidth() / 2.0F;
         headlineOffset = -30.0F;
      } else {
         headlineX = centerX - this.selectHeroHeadline.getWidth() / 2.0F;
         headlineOffset = -50.0F;
      }

      this.selectHeroHeadline
         .setPosition(headlineX, this.heroPanelPosition.y + headlineOffset + this.heroPanelSize.y - this.selectHeroHeadline.getHeight());
      // Flow's portrait is centred, Doc's a quarter of the width to the left and Rumples' a
      // quarter to the right, all just below the headline; each sprite sits at its portrait's
      // bottom-right corner.
      this.flowPortrait
         .setPosition(centerX - this.flowPortrait.getWidth() / 2.0F, this.selectHeroHeadline.getY() - this.flowPortrait.getHeight() * 1.1F);
      float quarterWidth = width / 4.0F;
      this.docPortrait
         .setPosition(
            centerX - quarterWidth - this.docPortrait.getWidth() / 2.0F, this.selectHeroHeadline.getY() - this.flowPortrait.getHeight() * 1.1F
         );
      this.rumplesPortrait
         .setPosition(
            centerX + quarterWidth - this.rumplesPortrait.getWidth() / 2.0F, this.selectHeroHeadline.getY() - this.flowPortrait.getHeight() * 1.1F
         );
      this.docSprite.setPosition(this.docPortrait.getX() + this.docPortrait.getWidth() - this.docSprite.getWidth(), this.docPortrait.getY());
      this.flowSprite.setPosition(this.flowPortrait.getX() + this.flowPortrait.getWidth() - this.flowSprite.getWidth(), this.flowPortrait.getY());
      this.rumplesSprite
         .setPosition(this.rumplesPortrait.getX() + this.rumplesPortrait.getWidth() - this.rumplesSprite.getWidth(), this.rumplesPortrait.getY());
      (this.docArea = new HitArea()).setSize(this.docPortrait.getWidth(), this.docPortrait.getHeight());
      // Hovering selects the hero on non-touch devices. Clicking the already selected, unlocked
      // hero locks it in and sends quickstart on the main panel or start elsewhere; on touch
      // devices clicking a locked hero selects it to show its hint.
      this.docArea.setPosition(this.docPortrait.getX(), this.docPortrait.getY());
      this.docArea.addListener(new ClickListener() {
         @Override
         public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            if (!MainMenuScreen2.this.game.isTouchDevice()) {
               MainMenuScreen2.this.selectHero(2);
            }

            super.enter(event, x, y, pointer, fromActor);
         }

         @Override
         public void clicked(InputEvent event, float x, float y) {
            if (MainMenuScreen2.this.game.isDocUnlocked()) {
               if (MainMenuScreen2.this.game.getHero() == 2) {
                  MainMenuScreen2.this.setLocked(true);
                  if (MainMenuScreen2.this.currentPanel.equals(MainMenuScreen2.this.mainMenu)) {
                     MainMenuScreen2.this.currentPanel.keyDown(MainMenuScreen2.this.game.keyBindings.get(InputAction.QUICKSTART));
                  } else {
                     MainMenuScreen2.this.currentPanel.keyDown(MainMenuScreen2.this.game.keyBindings.get(InputAction.START));
                  }
               } else if (MainMenuScreen2.this.game.getHero() != 2) {
                  MainMenuScreen2.this.selectHero(2);
               }
            } else if (MainMenuScreen2.this.game.isTouchDevice()) {
               MainMenuScreen2.this.selectHero(2);
            }

            super.clicked(event, x, y);
         }
      });
      (this.flowArea = new HitArea()).setSize(this.flowPortrait.getWidth(), this.flowPortrait.getHeight());
      // Flow has no lock: a click on Flow when already selected confirms, otherwise it selects
      // Flow.
      this.flowArea.setPosition(this.flowPortrait.getX(), this.flowPortrait.getY());
      this.flowArea.addListener(new ClickListener() {
         @Override
         public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            if (!MainMenuScreen2.this.game.isTouchDevice()) {
               MainMenuScreen2.this.selectHero(1);
            }

            super.enter(event, x, y, pointer, fromActor);
         }

         @Override
         public void clicked(InputEvent event, float x, float y) {
            if (MainMenuScreen2.this.game.getHero() == 1) {
               MainMenuScreen2.this.setLocked(true);
               if (MainMenuScreen2.this.currentPanel.equals(MainMenuScreen2.this.mainMenu)) {
                  MainMenuScreen2.this.currentPanel.keyDown(MainMenuScreen2.this.game.keyBindings.get(InputAction.QUICKSTART));
               } else {
                  MainMenuScreen2.this.currentPanel.keyDown(MainMenuScreen2.this.game.keyBindings.get(InputAction.START));
               }
            } else {
               MainMenuScreen2.this.selectHero(1);
            }

            super.clicked(event, x, y);
         }
      });
      (this.rumplesArea = new HitArea()).setSize(this.rumplesPortrait.getWidth(), this.rumplesPortrait.getHeight());
      // Rumples behaves like Doc, but a touch click on locked Rumples selects him only when he is
      // not already selected, which avoids repeating the hint.
      this.rumplesArea.setPosition(this.rumplesPortrait.getX(), this.rumplesPortrait.getY());
      this.rumplesArea.addListener(new ClickListener() {
         @Override
         public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            if (!MainMenuScreen2.this.game.isTouchDevice()) {
               MainMenuScreen2.this.selectHero(3);
            }

            super.enter(event, x, y, pointer, fromActor);
         }

         @Override
         public void clicked(InputEvent event, float x, float y) {
            if (MainMenuScreen2.this.game.isRumplesUnlocked()) {
               if (MainMenuScreen2.this.game.getHero() == 3) {
                  MainMenuScreen2.this.setLocked(true);
                  if (MainMenuScreen2.this.currentPanel.equals(MainMenuScreen2.this.mainMenu)) {
                     MainMenuScreen2.this.currentPanel.keyDown(MainMenuScreen2.this.game.keyBindings.get(InputAction.QUICKSTART));
                  } else {
                     MainMenuScreen2.this.currentPanel.keyDown(MainMenuScreen2.this.game.keyBindings.get(InputAction.START));
                  }
               } else {
                  MainMenuScreen2.this.selectHero(3);
               }
            } else if (MainMenuScreen2.this.game.isTouchDevice() && MainMenuScreen2.this.game.getHero() != 3) {
               MainMenuScreen2.this.selectHero(3);
            }

            super.clicked(event, x, y);
         }
      });
      // Sets the initial portrait highlights and sprite frames for the hero the game currently
      // has.
      this.updateHeroFrames();
   }

   /**
    * changeScreen handles Main, Options, Highscores, Challenge, Training and ModeSelect; the
    * constructor can start from Main, Options, Challenge, Training or ModeSelect.
    */
   public static enum MenuState {
      Main,
      Options,
      Graphics,
      Highscores,
      Achievements,
      Challenge,
      Training,
      ModeSelect;
   }

   public static enum GameMode {
      Normal,
      Daily,
      Tutorial,
      Training,
      Challenge;
   }
}
