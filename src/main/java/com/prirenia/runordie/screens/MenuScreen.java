/*
 * Runs the game's main menu as one libGDX screen that holds several sub screens (main, mode
 * select, options, highscores, challenge, training) and swaps between them with a staged fade of
 * two framebuffer sprites. The constructor builds every sub screen, the hero select overlay, the
 * bomb color chooser and the dialog box. show() plays an intro of four growing corner brackets
 * and, after timeForAbstract seconds, opens the sub screen picked from the constructor's MenuType.
 * Each render pass draws the parallax background, then the fade sprites or the active sub screen,
 * then brackets, color chooser, hero overlay and typed dialog on top, while cross-fading menu and
 * challenge music and refreshing the daily countdown. Keyboard, click widgets and the controller
 * listener all end in keyDown, which routes input to the color chooser, the hero overlay or the
 * active sub screen, in that order of priority; safeToSwap blocks sub screen changes until the
 * intro and each swap animation have finished.
 */
package com.prirenia.runordie.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.FlowControllers;
import com.prirenia.runordie.view.ParallaxBackground;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Implements InputProcessor so that click listeners and the controller listener can call keyDown
 * directly; every other InputProcessor callback returns false and consumes nothing.
 */
public class MenuScreen extends AbstractScreen implements Screen, InputProcessor {

    /**
     * Enums
     */
    public enum MenuType {
        /**
         * Main, Options, Challenge, Training and ModeSelect each select a sub screen in the
         * constructor and in show(); setNextSubScreen also accepts Highscores.
         */
        Main, Options, Graphics, Highscores, Achievements, Challenge, Training, ModeSelect
    }

    public enum GameType {
        Normal, Daily, Tutorial, Training, Challenge
    }
    

    /**
     * Static Final constants
     */

    public static final int SMALLTONORMAL = 2;
    /**
     * Scale-transition codes for the fade sprites. setNextSubScreen shrinks fboBack when
     * fboBackType is 1 (NORMALTOSMALL) and grows it back from small when it is 2 (SMALLTONORMAL);
     * it enlarges fboFront when fboFrontType is 3 (NORMALTOBIG) and shrinks it from enlarged when
     * it is 0 (BIGTONORMAL).
     */
    public static final int BIGTONORMAL = 0;
    public static final int NORMALTOSMALL = 1;
    public static final int NORMALTOBIG = 3;

    /**
     * Indices of the six bomb colors in the order createColorChooseDialog lays them out: 0 to 2 on
     * the top row, 3 to 5 on the bottom. colorSelected and setArrowsForColor use the same
     * numbering.
     */
    private static final int YELLOW = 0;
    private static final int BLUE = 1;
    private static final int PINK = 2;
    private static final int GREEN = 3;
    private static final int ORANGE = 4;
    private static final int RED = 5;

    /**
     * Grayscale shader used to draw locked heroes
     */
    private final String VERT = "attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\nuniform mat4 u_projTrans;\n \nvarying vec4 vColor;\nvarying vec2 vTexCoord;\nvoid main() {\n       vColor = a_color;\n       vTexCoord = a_texCoord0;\n       gl_Position =  u_projTrans * a_position;\n}";
    /**
     * The fragment shader computes a luma value with the 0.299/0.587/0.114 weights and mixes it
     * with the texture color by the grayscale uniform: at 0 the output is fully gray, at 1 it
     * keeps the original color. The result is still multiplied by the vertex color, so sprite tint
     * and alpha still apply.
     */
    private final String FRAG = "#ifdef GL_ES\n#define LOWP lowp\nprecision mediump float;\n#else\n#define LOWP \n#endif\nvarying LOWP vec4 vColor;\nvarying vec2 vTexCoord;\nuniform sampler2D u_texture;\nuniform float grayscale;\nvoid main() {\n       vec4 texColor = texture2D(u_texture, vTexCoord);\n       \n       float gray = dot(texColor.rgb, vec3(0.299, 0.587, 0.114));\n       texColor.rgb = mix(vec3(gray), texColor.rgb, grayscale);\n       \n       gl_FragColor = texColor * vColor;\n}";
    /**
     * Batch shader captured in the constructor, so render can switch back to it after drawing
     * locked heroes with the grayscale shader.
     */
    private ShaderProgram defaultShader;
    private ShaderProgram shader;
    
    /**
     * Camera for the LoadingScreen Abstract
     */
    private OrthographicCamera loadingCam;

    /**
     * ShapeRenderer used for the background of the overlay message
     */
    private final ShapeRenderer loadingRenderer = new ShapeRenderer();

    /**
     * Created once by setupController and registered again by activateController. It is removed
     * from FlowControllers in deactivateController and dispose, so a screen that is gone no longer
     * gets controller events.
     */
    private ControllerListener menuControllerListener;

    /**
     * Display density from Gdx.graphics. A value of 2 or more sets highDensity, which enlarges the
     * stars font by half.
     */
    private float density;

    private boolean highDensity;

    /**
     * Seconds since the last gamepad check in render. Once it exceeds 2, controllers are scanned
     * again when none is set, and it restarts at 0.
     */
    private float controllerTimer = 0;

    /**
     * Bracket Sprites for the corners of the screen
     */
    private Sprite hudUL;
    /**
     * Copies of hudUL flipped horizontally, vertically or both, so one atlas region serves all
     * four screen corners.
     */
    private Sprite hudUR;
    private Sprite hudDL;
    private Sprite hudDR;

    /**
     * Window-sized RGBA8888 buffers with a depth buffer, created in the constructor. If creating
     * either one throws, the constructor switches to the low-VRAM preference and asks the app to
     * exit.
     */
    public FrameBuffer frameBufferFront;
    public FrameBuffer frameBufferBack;

    /**
     * SubScreen variables
     */
    private SubScreenInterface activeSubScreen;
    /**
     * Target of the swap in progress. The delayed callback in setNextSubScreen reads it to decide
     * which sub screen becomes active.
     */
    private MenuType nextSubScreenType;
    /**
     * Sub screen that show() opens after the intro. The constructor first sets it from the
     * resizing flag, then overrides it from menuType.
     */
    private MenuType screenType;

    /**
     * Click catchers for Hero Selection and the color chooser
     */
    private Widget clickSucker;
    /**
     * Invisible widgets sized and placed over the three hero portraits. On desktop, hovering
     * selects the hero; a click confirms or selects it, as set up in setupHeroSelect.
     */
    private Widget docClickerImage;
    private Widget flowClickerImage;
    private Widget mrrClickerImage;

    /**
     * Sub Screens
     */
    private MainSubScreen mainSubScreen;
    private ModeSelectSubScreen modeSelectSubScreen;
    private ControllerOptionsSubScreen optionsSubScreen;
    private HighscoresSubScreen highscoresSubScreen;
    private ChallengeModeSubScreen challengeModeSubScreen;
    private TrainingModeSubScreen trainingModeSubScreen;
    /**
     * Text drawn full screen while mmessage is true; keyDown clears mmessage on the next key.
     */
    private Label label;

    /**
     * Hero Select Variables
     */
    
    //Bools
    private boolean firstTimeHeroSelect = true;
    /**
     * heroSelect turns the hero overlay on. Once heroSelected is true, render stops drawing the
     * overlay even while heroSelect stays set.
     */
    private boolean heroSelect = false;
    private boolean heroSelected = false;
    /**
     * True while the color buttons are still being tweened. render derives it each frame by
     * comparing colorOneButton's y with lastButtonY, and keyboard color navigation is ignored
     * while it holds.
     */
    private boolean buttonsMoving;
    /**
     * True between activateColorChooser and deactivateColorChooser. While it is set, keyDown sends
     * every key to the color grid and clicks on clickSucker do not act as ESCAPE.
     */
    private boolean colorChooseActive;
    
    //Animations
    private Animation<TextureRegion> docRunAnimation;
    /**
     * Run and idle loops cut from one-row sprite sheets in setupHeroSelect. The selected hero
     * plays its run loop and the others idle, as driven by manageAnimations.
     */
    private Animation<TextureRegion> flowRunAnimation;
	private Animation<TextureRegion> mrrRunAnimation;
	private Animation<TextureRegion> mrrIdleAnimation;
	private Animation<TextureRegion> flowIdleAnimation;
	private Animation<TextureRegion> docIdleAnimation;
	
	/**
	 * Portrait regions for selected and unselected states. For a locked hero the first two are
	 * replaced by the locked variants, so setHeroColors can assign portraits without checking
	 * locks.
	 */
	private TextureRegion mrrUnselected;
    private TextureRegion mrrSelected;
    private TextureRegion mrrLocked;
    private TextureRegion mrrLockedSelected;
    
    private Sprite mrrPortrait;
    private Sprite mrrSprite;
	
	private TextureRegion docUnselected;
	private TextureRegion docSelected;
	private TextureRegion docLocked;
	private TextureRegion docLockedSelected;
	
	private TextureRegion flowUnselected;
	private TextureRegion flowSelected;
	
	private Sprite flowSprite;
	private Sprite flowPortrait;
	private Sprite docSprite;
	private Sprite docPortrait;
	/**
	 * One-pixel black sprite stretched over the whole screen at 75% alpha, drawn behind the hero
	 * overlay.
	 */
	private Sprite bgDarker;
	private Sprite selectorArrowUp;
	private Sprite selectorArrowDown;
	private Sprite heroSelectHeadline;
    
    //Timers
    private float flowTimer = 0;
    private float docTimer = 0;
    private float mrrTimer = 0;
	
    /**
     * Normal and pressed drawables for each color, made as tinted copies of one white region.
     * touchDown and touchUp on each button swap between them.
     */
    private Drawable c1up;
    private Drawable c2up;
    private Drawable c3up;
    private Drawable c4up;
    private Drawable c5up;
    private Drawable c6up;

    /**
     * Nine-patch panel behind the hero overlay, drawn at hsBackgroundPosition with
     * hsBackgroundSize.
     */
    private NinePatchDrawable hsBackground;

    private Vector2 hsBackgroundPosition;
    private Vector2 hsBackgroundSize;
    
    private Sprite arrowLeft;
    
    /**
     * colorOneButton's y in the previous frame; render compares it with the current y to set
     * buttonsMoving.
     */
    private float lastButtonY;
    /**
     * Resting y of the top and bottom color rows. moveColorChooserIn saves them and
     * deactivateColorChooser writes them back.
     */
    private float tmpY1;
    private float tmpY2;
    private Sprite arrowRight;

    private Drawable c1down;

    private Drawable c2down;

    private Drawable c3down;

    private Drawable c4down;

    private Drawable c5down;

    private Drawable c6down;

    private Image colorFiveButton;

    private Image colorFourButton;

    private Image colorOneButton;

    private Image colorSixButton;

    private TextureRegionDrawable colorTex;

    private TextureRegionDrawable colorTexDown;

    private Image colorThreeButton;

    private Image colorTwoButton;

    private Color colorFive;

    private Color colorFour;

    private Color colorOne;

    private Color colorSix;

    private Color colorThree;

    private Color colorTwo;

    private Image colorChooserHeadline;

    private NinePatchDrawable colorChooserBackgroundDrawable;

    /**
     * Position and size of the color chooser panel. While the chooser is active, render copies
     * bgfloat into the y every frame, so the slide tweens move the panel through bgfloat.
     */
    private Vector2 colorChooserBGPosition;

    private Vector2 colorChooserBGSize;

    /**
     * Tweenable holder for the panel's y during slides. Both move methods create a fresh one that
     * starts at the current panel y.
     */
    private MutableFloat bgfloat;

    /**
     * Resting y of the headline, and with bgY of the panel. moveColorChooserIn saves them and
     * deactivateColorChooser restores them.
     */
    private float headlineY;

    private float bgY;

    /**
     * Current challenge music volume during a cross-fade. render raises or lowers it by delta, one
     * unit per second, and caps it at game.musicVolume.
     */
    private float cmVolume = 0f;

    /**
     * Index 0 to 5 of the highlighted color. It starts at 1, matching the setArrowsForColor(1)
     * call in createColorChooseDialog.
     */
    private int colorSelected = 1;

    /**
     * Music switching between menu and challenge music
     */
    private boolean switchingMusic;
    private float switchTimer;
    private float musicTimer = 0f;
    private boolean musicToggle = false;

    /**
     * Dialog portraits
     */
    private String dialogCharName;
    /**
     * Portrait animations picked for each message in showTutMessage. The loop plays while letters
     * appear; the end animation plays once afterwards.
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
     * Menu background
     */
    private ParallaxBackground rbg;

    private boolean controllerMenu = false;

    /**
     * Hero selected in MainScreen: 1 = Flow, 2 = Doc, 3 = Mr Rumples
     */
    private int currentHeroSelected = game.getHeroSelected();

    /**
     * Countdown texts rebuilt every frame by calcDailyCountDown. dailyCountDownSB holds the label
     * and the clock, dailyCountDownSBMS1 only the label, and dailyCountDownSBMS2 only the clock
     * digits.
     */
    private final StringBuilder dailyCountDownSB = new StringBuilder();
    private final StringBuilder dailyCountDownSBMS1 = new StringBuilder();
    private final StringBuilder dailyCountDownSBMS2 = new StringBuilder();
    /**
     * Seconds until 30 minutes before the next daily start, then reduced in place to whole hours.
     * togoUntilNextStart counts down to the start itself.
     */
    private long togo;
    private long togoUntilNextStart;

    /**
     * Margin of the dialog box from the lower-left screen corner, equal to 1% of the screen width.
     */
    private float diaSpacer;
    
    // Abstract
    private float timeForAbstract = 1f;
    /**
     * Size of the dialog portrait. Its height equals the box height and its width follows the
     * aspect ratio of the Doc end frame.
     */
    private Vector2 dialogFrameSize;

    // Texts
    private String tmpTutFullText;
    /**
     * Collects one markup tag, such as [WHITE], so the typing callback can add the whole tag to
     * tutTextBuilder in a single step.
     */
    private StringBuilder markUpTextBuilder = new StringBuilder();
    /**
     * Anchors for the message text and the speaker name inside the dialog box, given as fractions
     * of the box size.
     */
    private Vector2 tutTextPosition;
    private Vector2 tutDocTextPosition;
    /**
     * Index of the next character of tmpTutFullText that the typing callback appends. A markup tag
     * advances it by the tag's whole length.
     */
    private int lastLetterNumber;
    /**
     * The last 17 keycodes pressed, oldest first. keyDown compares its toString form with fixed
     * sequences.
     */
    private final Queue<String> lts = new LinkedList<String>();
    /**
     * The leading DIAPET tag makes showTutMessage show this text with the pet portrait and name;
     * the tag is removed before display.
     */
    private String mrRumplesUnlockText = "DIAPETHey! Unlock me! You just have to complete all Training Maps!";
    /**
     * This text has no speaker prefix, so showTutMessage shows it with the Doc portrait and name.
     */
    private String docUnlockText = "To unlock me you just have to beat every Easy Challenge Map with at least 1 Star! Piece of cake!";

    /**
     * Set when the login dialog is opened. While it is true, render advances timeSpentInDia and
     * updates the walk frame from the Bob animation.
     */
    private boolean diaActive = false;

    private int dailyHoursUntilNextStart;

    private int dailyMinutesUntilNextStart;

    private int dailySecondsUntilNextStart;
    private int dailyHours = 0;
    private int dailyMinutes = 0;
    private int dailySeconds = 0;
    /**
     * Recomputed every frame by dailyAvailable(), so the setters further down only hold until the
     * next render.
     */
    private boolean dailyAvailable;
    private boolean dailyDisabled;

    /**
     * Sprites that render draws instead of the active sub screen while renderFades is true.
     * setNextSubScreen tweens their alpha, size and position.
     */
    private Sprite fboBack = new Sprite();
    /**
     * When true, fboBack's tweens start at once and fboFront's start a tenth of timeForSubFadeOut
     * later. When false the order is reversed.
     */
    private boolean fboBackFirst = true;
    /**
     * When true, fboBack fades from 1 to 0 while fboFront fades from 0 to 1. When false, the
     * directions swap.
     */
    private boolean fboBackGetsHidden = true;
    /**
     * A value of 1 shrinks fboBack to fboSmallScale, and 2 starts it at that scale and grows it
     * back. Any other value only fades it.
     */
    private int fboBackType = 1;
    private float fboBigScale = 1.5f;
    private Sprite fboFront = new Sprite();
    /**
     * A value of 3 enlarges fboFront to fboBigScale, and 0 starts it enlarged and shrinks it back.
     * Any other value only fades it.
     */
    private int fboFrontType = 0;
    private float fboSmallScale = 0.75f;
    /**
     * Base time for a swap. Each fade tween takes this value divided by 2.1, and the swap
     * completes after that plus a tenth of it: at 1 s, about 0.48 + 0.1 = 0.58 s.
     */
    private float timeForSubFadeOut = 1f;
    private Label runnerName;
    /**
     * The largest of the three monaco fonts whose line height fits one eighth of the dialog box
     * height; markup is enabled on it.
     */
    private BitmapFont fontForDia;
    /**
     * Seconds between two typed letters; showTutMessage sets it to 0.05.
     */
    private float timeForTutLetterToAppear;

    public boolean isDiaActive() {
        return diaActive;
    }

    public void setDiaActive(final boolean diaActive) {
        this.diaActive = diaActive;
    }

    public Table getTableLogin() {
        return tableLogin;
    }

    public void setTableLogin(final Table tableLogin) {
        this.tableLogin = tableLogin;
    }
    
    private Table tableLogin;

    public Animation<TextureRegion> getDocIdleAnimation() {
		return docIdleAnimation;
	}

	public void setDocIdleAnimation(Animation<TextureRegion> docIdleAnimation) {
		this.docIdleAnimation = docIdleAnimation;
	}

	public Animation<TextureRegion> getFlowIdleAnimation() {
		return flowIdleAnimation;
	}

	public void setFlowIdleAnimation(Animation<TextureRegion> flowIdleAnimation) {
		this.flowIdleAnimation = flowIdleAnimation;
	}

	public Animation<TextureRegion> getMrrIdleAnimation() {
		return mrrIdleAnimation;
	}

	public void setMrrIdleAnimation(Animation<TextureRegion> mrrIdleAnimation) {
		this.mrrIdleAnimation = mrrIdleAnimation;
	}

	/**
	 * When true, render dims the screen to 80% black and draws label on top. keyDown clears it on
	 * the next key and does nothing else with that key.
	 */
	private boolean mmessage = false;

    /**
     * While true, render draws fboBack and fboFront instead of the active sub screen.
     * setNextSubScreen sets it, and a tween callback clears it when the fade ends.
     */
    private boolean renderFades = false;

    /**
     * Checked in resize. Only setResizing changes it; the constructor's parameter of the same name
     * is a separate value.
     */
    private boolean resizing = false;

    /**
     * Set together with diaActive when showMainSubScreenFT opens the login dialog.
     */
    private boolean runnerNameDiaActive = false;
    
    /**
     * Gate for setNextSubScreen. It is false during the intro and during each swap; the delayed
     * callbacks in show() and setNextSubScreen set it back to true.
     */
    private boolean safeToSwap = false;

    /**
     * Clock for the dialog portrait, advanced by drawTutMsg each frame. It restarts at 0 when a
     * message starts and again when typing ends, so the end animation plays from its first frame.
     */
    private float timeSinceTutMsgStarted = 0f;

    private float timeSpentInDia = 0;

    /**
     * Seconds since this screen began rendering. resize rebuilds the options menu only after 2 s,
     * and the dialog walk frame uses it as its clock.
     */
    private float timeSpentInMenu = 0f;

    /**
     * Text typed so far, including any markup tags already passed; drawTutMsg draws it every
     * frame.
     */
    private StringBuilder tutTextBuilder = new StringBuilder();

    /**
     * Wrap width for the dialog text, 51% of the box width.
     */
    private float tutTextLength;

    private Sprite tutTextBackground;

    /**
     * Separate tween manager for the dialog typing, so killAll can stop a message without touching
     * other menu tweens. render updates it every frame.
     */
    private TweenManager tweenManagerForTexts = new TweenManager();
    
    /**
     * True while letters are still being added; it makes drawTutMsg use the looping portrait
     * instead of the end animation.
     */
    private boolean writingTut;

    private float uc = .4f;

    private int z = 0;

    /**
     * Creates the menu and opens the given sub menu once the intro is done.
     */
    public MenuScreen(final RunOrDieGame game, final boolean resizing, MenuType menuType) {
    	super(game);

        // Non-pedantic mode keeps setting a uniform the shader lacks from throwing. The batch's
        // default shader is kept, so locked heroes can be drawn gray and the batch then restored.
        ShaderProgram.pedantic = false;
        defaultShader = getBatch().getShader();
        shader = new ShaderProgram(VERT, FRAG);
    	
        game.getTop3();
        game.setTop3Update(true);
        
        
        // From the second start on, quick start becomes the default.
        if (game.getNumberOfStarts() > 1) {
            game.setQuickStartDefault(true);
        }
        
        Gdx.graphics.setCursor(game.getCursor());

        // A resize rebuild reopens options, otherwise main. The menuType branch below replaces
        // this default when it names one of five sub menus.
        if (resizing) {
        	screenType = MenuType.Options;
        } else {
        	screenType = MenuType.Main;
        }

        // A density of 2 or more counts as high density.
        density = Gdx.graphics.getDensity();
        if (density >= 2) {
            highDensity = true;
        } else {
            highDensity = false;
        }
        if (highDensity) {
        	game.stars.getData().setScale(1.5f);
        }

        // If allocating either buffer throws, textures are cleared, lowVRAM is stored and flushed
        // to the preferences, and the app is asked to exit.
        try {
        frameBufferFront = new FrameBuffer(
                Pixmap.Format.RGBA8888,
                Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight(),
                true
                );
        frameBufferBack = new FrameBuffer(
                Pixmap.Format.RGBA8888,
                Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight(),
                true
                );
        } catch (Exception e) {
        	game.textureManager.clear();
        	game.setLowVram(true);
        	game.prefs.putBoolean("lowVRAM", true);
        	game.prefs.flush();
            e.printStackTrace();
            Gdx.app.exit();
        }
        // Full-screen invisible widget that catches clicks landing outside the hero portraits or
        // color buttons. It is always added to the stage before those widgets, so the widgets
        // added after it are hit first. A click plays the click sound and, unless the color
        // chooser is open, acts like ESCAPE on the current screen.
        clickSucker = new Widget();
        clickSucker.setSize(Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight());
        clickSucker.setPosition(0, 0);
        clickSucker.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x,
                    final float y) {
            	game.getMenuSoundClick().play(game.soundVolume);
                if (!colorChooseActive) {
                    ((MenuScreen) game.getScreen()).keyDown(Keys.ESCAPE);
                }
            }
        });



        createColorChooseDialog();
        
        // Any of these five types overrides the default set above; any other type keeps that
        // default.
        if (menuType.equals(MenuType.Main)) {
        	screenType = MenuType.Main;
        	game.setCurrentMenu(MenuType.Main);
        } else if (menuType.equals(MenuType.Options)) {
        	screenType = MenuType.Options;
        	game.setCurrentMenu(MenuType.Options);
        } else if (menuType.equals(MenuType.Challenge)) {
        	screenType = MenuType.Challenge;
        	game.setCurrentMenu(MenuType.Challenge);
        } else if (menuType.equals(MenuType.Training)) {
        	screenType = MenuType.Training;
        	game.setCurrentMenu(MenuType.Training);
        } else if (menuType.equals(MenuType.ModeSelect)) {
        	screenType = MenuType.ModeSelect;
        	game.setCurrentMenu(MenuType.ModeSelect);
        }

        // Each sub screen receives the shared stage and a reference back to this screen; the
        // options sub screen also gets the resizing flag.
        mainSubScreen = new MainSubScreen(game, getStage(), this);
        modeSelectSubScreen = new ModeSelectSubScreen(game, getStage(), this);
        if (resizing) {
        	optionsSubScreen = new ControllerOptionsSubScreen(game, getStage(), this, true);
        } else {
        	optionsSubScreen = new ControllerOptionsSubScreen(game, getStage(), this, false);
        }
        highscoresSubScreen = new HighscoresSubScreen(game, getStage(), this);
        challengeModeSubScreen = new ChallengeModeSubScreen(game, getStage(),
                this);
        trainingModeSubScreen = new TrainingModeSubScreen(game, getStage(),
        		this);
        // Wrapping label half the screen wide and half as high, centered; render draws it only
        // while mmessage is set.
        label = new Label(
                "Hi there. May I have a second of your time?"
                        + " I'd like to dedicate this box of text to a special man. Without him,"
                        + " Run or Die could have never become what it is today and I am more thankful"
                        + " to this guy than I could ever express. "
                        + "Not for bringing me one step closer to insanity at times, but for"
                        + " pushing me to give this project my everything."
                        + " You were not just the guy who brought the coffee."
                        + " You were the reason Run or Die has become the Run or Die how we know it today."
                        + " Thank You.",
                new Label.LabelStyle(game.monaco32, Color.WHITE));
        label.setSize(Gdx.graphics.getWidth() / 2f,
                Gdx.graphics.getHeight() / 2f);
        label.setWrap(true);
        label.setPosition(Gdx.graphics.getWidth() / 2f - label.getWidth()
                / 2f, Gdx.graphics.getHeight() / 2f - label.getHeight() / 2f);

        
        // The unlock checks run before setupHeroSelect because it chooses locked or unlocked
        // portrait regions from the flags they may set. setupController comes last and registers
        // the listener that calls keyDown.
        checkIfMrRumplesUnlocked();
        checkIfDocUnlocked();
        setupHeroSelect();
        initializeTextDialog();
        setupController();
        Gdx.input.setCursorCatched(false);
    }

    /**
     * Rebuilds the menu when the window changes size; this screen disposes itself right after
     * setting its replacement. At an unchanged size it rebuilds only the options menu, and only
     * when resizing is set, at least 2 s have passed and options is the current menu. Any real
     * size change, for example from 1280x720 to 1920x1080, restarts at the main menu.
     */
    @Override
    public void resize(final int width, final int height) {
        if (width == Gdx.graphics.getWidth()
                && height == Gdx.graphics.getHeight()) {
        	if (resizing && timeSpentInMenu >= 2 && game.getCurrentMenu().equals(MenuType.Options)) {
        		game.setScreen(new MenuScreen(game, true, MenuType.Options));
        		dispose();
        	}
        } else {
        	game.setScreen(new MenuScreen(game, false, MenuType.Main));
        	dispose();
        }
    }

    /**
     * Unlocks mrr once every training stage name appears in the training progress. An empty stage
     * list also counts as all finished. It never locks the hero again.
     */
    private void checkIfMrRumplesUnlocked ()
    {
      boolean finishedAll = true;
      for (final String string : trainingModeSubScreen.getTrainingstages())
        if (!game.getTrainingModeProgress().contains(string))
          finishedAll = false;
      if (finishedAll)
        game.setMrrUnlocked(true);
    }

    /**
     * Unlocks Doc once every easy challenge stage appears in the challenge progress. As above, an
     * empty list counts as finished, and this never locks again.
     */
    private void checkIfDocUnlocked()
    {
      boolean finishedAll = true;
      for (final String string : challengeModeSubScreen.getEasyStages())
        if (!game.getChallengeModeProgress().contains(string))
          finishedAll = false;
      if (finishedAll)
        game.setDocUnlocked(true);
    }

    /**
     * Cuts every run and idle sheet into frames, loads portrait regions, lays out the overlay
     * relative to the screen size and creates the three click widgets. Flow and Doc have 8 run and
     * 6 idle frames and mrr has 16 of each, all at 0.1 s per frame, so an 8-frame loop repeats
     * every 0.8 s. It ends with setHeroColors so portraits match the stored selection.
     */
    public void setupHeroSelect() {
        // Frame width is the sheet width divided by the frame count; a 1024 px wide sheet with 8
        // frames gives 128 px frames. Dividing the height by 1 keeps the full height as a single
        // row.
        int numberOfFrames = 8;

        TextureRegion runSheet = new TextureRegion(
                                                       game.getAtlasForRenderer().findRegion("flow-run"));
        TextureRegion[][] tmpFrames = runSheet.split(
            runSheet.getRegionWidth() / numberOfFrames,
                runSheet.getRegionHeight() / 1);
            TextureRegion[] runFrames = new TextureRegion[numberOfFrames];
            int index = 0;
            for (int j = 0; j < numberOfFrames; j++) {
                runFrames[index++] = tmpFrames[0][j];
            }
        
            flowRunAnimation = new Animation<TextureRegion>(0.1f,
                    runFrames);
            // The sprite starts on the first run frame; manageAnimations replaces its region every
            // frame while the overlay shows.
            flowSprite = new Sprite(flowRunAnimation.getKeyFrame(0));
            
            numberOfFrames = 6;
            TextureRegion idleSheet = new TextureRegion(
                    game.getAtlasForRenderer().findRegion("flowIdle"));
            tmpFrames = idleSheet.split(
                    idleSheet.getRegionWidth() / numberOfFrames,
                    idleSheet.getRegionHeight() / 1);
            TextureRegion[] idleFrames = new TextureRegion[numberOfFrames];
            index = 0;
            for (int j = 0; j < numberOfFrames; j++) {
                idleFrames[index++] = tmpFrames[0][j];
            }
                flowIdleAnimation = new Animation<TextureRegion>(0.1f,
                    idleFrames);
        
        
            numberOfFrames = 8;
                TextureRegion docRunSheet = new TextureRegion(
                    game.getAtlasForRenderer().findRegion("doc-run"));
                tmpFrames = docRunSheet.split(
                    docRunSheet.getRegionWidth() / numberOfFrames,
                        docRunSheet.getRegionHeight() / 1);
            TextureRegion[] docRunFrames = new TextureRegion[numberOfFrames];
            index = 0;
            for (int j = 0; j < numberOfFrames; j++) {
                docRunFrames[index++] = tmpFrames[0][j];
            }
                docRunAnimation = new Animation<TextureRegion>(0.1f,
                    docRunFrames);
                docSprite = new Sprite(docRunAnimation.getKeyFrame(0));
            
                numberOfFrames = 6;
                TextureRegion docIdleSheet = new TextureRegion(
                        game.getAtlasForRenderer().findRegion("docCoat"));
                tmpFrames = docIdleSheet.split(
                        docIdleSheet.getRegionWidth() / numberOfFrames,
                        docIdleSheet.getRegionHeight() / 1);
                TextureRegion[] docIdleFrames = new TextureRegion[numberOfFrames];
                index = 0;
                for (int j = 0; j < numberOfFrames; j++) {
                	docIdleFrames[index++] = tmpFrames[0][j];
                }
                docIdleAnimation = new Animation<TextureRegion>(0.1f,
                		docIdleFrames);
            
            // mrr's run sheet has 16 frames, so its loop lasts 1.6 s.
            numberOfFrames = 16;
        TextureRegion mrrRunSheet = new TextureRegion(
                                                          game.getAtlasForRenderer().findRegion("rumples_spritesheet_jump"));
            tmpFrames = mrrRunSheet.split(
                mrrRunSheet.getRegionWidth() / numberOfFrames,
                    mrrRunSheet.getRegionHeight() / 1);
        TextureRegion[] mrrRunFrames = new TextureRegion[numberOfFrames];
                index = 0;
            for (int j = 0; j < numberOfFrames; j++) {
                mrrRunFrames[index++] = tmpFrames[0][j];
            }
            mrrRunAnimation = new Animation<TextureRegion>(0.1f,
                mrrRunFrames);
                mrrSprite = new Sprite(mrrRunAnimation.getKeyFrame(0));
            
            numberOfFrames = 16;
            TextureRegion mrrIdleSheet = new TextureRegion(
                    game.getAtlasForRenderer().findRegion(
                            "rumples_spritesheet_idle1"));
            tmpFrames = mrrIdleSheet.split(
                    mrrIdleSheet.getRegionWidth() / numberOfFrames,
                    mrrIdleSheet.getRegionHeight() / 1);
            TextureRegion[] mrrIdleFrames = new TextureRegion[numberOfFrames];
            index = 0;
            for (int j = 0; j < numberOfFrames; j++) {
                mrrIdleFrames[index++] = tmpFrames[0][j];
            }
            mrrIdleAnimation = new Animation<TextureRegion>(0.1f,
                    mrrIdleFrames);
            
            // Both arrows come from the same left-pointing region, turned 90 degrees clockwise for
            // down and counter-clockwise for up.
            selectorArrowDown = game.getAtlasForMenu().createSprite("arrowLeftSide");
            selectorArrowDown.rotate90(true);
            selectorArrowUp = game.getAtlasForMenu().createSprite("arrowLeftSide");
            selectorArrowUp.rotate90(false);
            
            docUnselected =  game.getAtlasForMenu().findRegion("menuDoc1");
            docSelected =  game.getAtlasForMenu().findRegion("menuDoc2");
            docLocked = game.getAtlasForMenu().findRegion("menuDoc3");
            docLockedSelected = game.getAtlasForMenu().findRegion("menuDoc4");
            
            mrrUnselected =  game.getAtlasForMenu().findRegion("menuMrr1");
            mrrSelected =  game.getAtlasForMenu().findRegion("menuMrr2");
            mrrLocked = game.getAtlasForMenu().findRegion("menuMrr3");
            mrrLockedSelected = game.getAtlasForMenu().findRegion("menuMrr4");
            
            flowUnselected =  game.getAtlasForMenu().findRegion("menuFlow1");
            flowSelected =  game.getAtlasForMenu().findRegion("menuFlow2");
            
            // A locked hero shows locked regions in both states, so selecting it changes only
            // between the two locked images.
            if (!game.isDocUnlocked()) {
                docUnselected = docLocked;
                docSelected = docLockedSelected;
            }
            if (!game.isMrrUnlocked()) {
                mrrUnselected = mrrLocked;
                mrrSelected = mrrLockedSelected;
            }
            
            flowPortrait = new Sprite(flowSelected);
            docPortrait = new Sprite(docUnselected);
            mrrPortrait = new Sprite(mrrUnselected);
            
            heroSelectHeadline = game.getAtlasForMenu().createSprite("selectHeroHeadline");
            
            int height = Gdx.graphics.getHeight();
            int width = Gdx.graphics.getWidth();
            
            // Screens narrower than 1600 px get 96 px hero sprites and portraits at 0.75 of their
            // region size. Wider screens get 192 px sprites and portraits at 1.5 times.
            if (width < 1600 ) {
                flowSprite.setSize(96, 96);
                docSprite.setSize(96, 96);
                mrrSprite.setSize(96, 96);
                docPortrait.setSize(docPortrait.getWidth() * 0.75f, docPortrait.getHeight() * 0.75f);
                flowPortrait.setSize(flowPortrait.getWidth() * 0.75f, flowPortrait.getHeight() * 0.75f);
                mrrPortrait.setSize(mrrPortrait.getWidth() * 0.75f, mrrPortrait.getHeight() * 0.75f);
            } else {
                flowSprite.setSize(192, 192);
                docSprite.setSize(192, 192);
                mrrSprite.setSize(192, 192);
                docPortrait.setSize(docPortrait.getRegionWidth() * 1.5f, docPortrait.getRegionHeight() * 1.5f);
                flowPortrait.setSize(flowPortrait.getRegionWidth() * 1.5f, flowPortrait.getRegionHeight() * 1.5f);
                mrrPortrait.setSize(mrrPortrait.getRegionWidth() * 1.5f, mrrPortrait.getRegionHeight() * 1.5f);
            }
            
            // Nine-patch with fixed 45 px borders on all sides, so its corners keep their size
            // when it is stretched.
            hsBackground = new NinePatchDrawable(new NinePatch (game.getAtlasForMenu().findRegion("9patch"), 45, 45, 45, 45));
            bgDarker = game.getAtlasForMenu().createSprite("1pxBlack");
            bgDarker.setSize(width, height);
            bgDarker.setColor(1f, 1f, 1f, .75f);
            // The panel is 80% of the screen width, and its height is set below. The headline
            // spans 90% of that width with its aspect ratio kept: at 1920 px the panel is 1536 px
            // wide and the headline 1382.4 px.
            hsBackgroundSize = new Vector2((float)width * .8f, 0f);
            heroSelectHeadline.setSize(hsBackgroundSize.x * .9f, hsBackgroundSize.x * .9f * (heroSelectHeadline.getHeight() / heroSelectHeadline.getWidth()));
            int xSpacer = -15;
            int ySpacer = 0;
            if (width < 1600) {
                
            } else {
                xSpacer = xSpacer * 2;
                ySpacer = ySpacer * 2;
            }
            // The panel is twice the Doc portrait height and centered on the screen.
            hsBackgroundSize.y = docPortrait.getHeight() * 2;
            hsBackgroundPosition = new Vector2(width / 2f - hsBackgroundSize.x / 2f, height / 2f - hsBackgroundSize.y / 2f);

            // The headline top sits 30 px below the panel top, or 50 px on wide screens.
            if (width < 1600) {
                heroSelectHeadline.setPosition(width / 2f - heroSelectHeadline.getWidth() / 2f,-30f + hsBackgroundPosition.y + hsBackgroundSize.y - heroSelectHeadline.getHeight());
            } else {
                heroSelectHeadline.setPosition(width / 2f - heroSelectHeadline.getWidth() / 2f,-50f + hsBackgroundPosition.y + hsBackgroundSize.y - heroSelectHeadline.getHeight());
            }
            // The portraits share one row below the headline, with a gap of a tenth of a portrait
            // height. Doc is centered at a quarter of the width, flow at half, and mrr at three
            // quarters.
            flowPortrait.setPosition(width / 2f - flowPortrait.getWidth() / 2f, heroSelectHeadline.getY() - flowPortrait.getHeight() * 1.1f);
            docPortrait.setPosition(width / 2f - width / 4f - docPortrait.getWidth() / 2f, heroSelectHeadline.getY() - flowPortrait.getHeight() * 1.1f);
            mrrPortrait.setPosition(width / 2f + width / 4f - mrrPortrait.getWidth() / 2f, heroSelectHeadline.getY() - flowPortrait.getHeight() * 1.1f);
            
            // Each hero sprite sits in the bottom-right corner inside its portrait.
            docSprite.setPosition(docPortrait.getX() + docPortrait.getWidth() - docSprite.getWidth(),
                    docPortrait.getY());
            flowSprite.setPosition(flowPortrait.getX() + flowPortrait.getWidth() - flowSprite.getWidth(),
                    flowPortrait.getY());
            mrrSprite.setPosition(mrrPortrait.getX() + mrrPortrait.getWidth() - mrrSprite.getWidth(),
                    mrrPortrait.getY());
            
            // On desktop, hover previews the hero. Clicking the hero that is already selected and
            // unlocked confirms it and forwards QUICKSTART to the main sub screen or START to any
            // other. Clicking another hero selects it. On mobile, where there is no hover, a click
            // on locked Doc still selects it so the unlock message appears.
            docClickerImage = new Widget();
            docClickerImage.setSize(docPortrait.getWidth(),
                    docPortrait.getHeight());
            docClickerImage.setPosition(docPortrait.getX(),docPortrait.getY());
            docClickerImage.addListener(new ClickListener() {
                @Override
                public void enter(final InputEvent event, final float x,
                        final float y, final int pointer, final Actor fromActor) {
                	if (!game.isMobileVersion()) {
                		selectTouchNewHero(2);
                	}
                    super.enter(event, x, y, pointer, fromActor);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (game.isDocUnlocked()) {
                        if (game.getHeroSelected() == 2) {
                            setHeroSelected(true);
                            if (activeSubScreen.equals(mainSubScreen)) {
                                activeSubScreen
                                        .keyDown(game.keyBindings
                                                .get(RunOrDieGame.GameKeys.QUICKSTART));
                            } else {
                                activeSubScreen
                                        .keyDown(game.keyBindings
                                                .get(RunOrDieGame.GameKeys.START));
                            }
                        } else if (game.getHeroSelected() != 2){
                            selectTouchNewHero(2);
                        }
                    } else {
                        if (game.isMobileVersion()) {
                            selectTouchNewHero(2);
                        }
                    }
                    super.clicked(event, x, y);
                }

            });
            // Flow has no lock check: a click either confirms flow or selects it.
            flowClickerImage = new Widget();
            flowClickerImage.setSize(flowPortrait.getWidth(),
                    flowPortrait.getHeight());
            flowClickerImage.setPosition(flowPortrait.getX(),flowPortrait.getY());
            flowClickerImage.addListener(new ClickListener() {

                @Override
                public void enter(final InputEvent event, final float x,
                        final float y, final int pointer, final Actor fromActor) {
                	if (!game.isMobileVersion()) {
                		selectTouchNewHero(1);
                	}
                    super.enter(event, x, y, pointer, fromActor);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (game.getHeroSelected() == 1) {
                        setHeroSelected(true);
                        if (activeSubScreen.equals(mainSubScreen)) {
                            activeSubScreen.keyDown(game.keyBindings
                                    .get(RunOrDieGame.GameKeys.QUICKSTART));
                        } else {
                            activeSubScreen.keyDown(game.keyBindings
                                    .get(RunOrDieGame.GameKeys.START));
                        }
                    } else {
                        selectTouchNewHero(1);
                    }
                    super.clicked(event, x, y);
                }
            });

            // Works like Doc's widget, except that on mobile a locked mrr is selected again only
            // when it is not already selected.
            mrrClickerImage = new Widget();
            mrrClickerImage.setSize(mrrPortrait.getWidth(),
                    mrrPortrait.getHeight());
            mrrClickerImage.setPosition(mrrPortrait.getX(), mrrPortrait.getY());
            mrrClickerImage.addListener(new ClickListener() {

                @Override
                public void enter(final InputEvent event, final float x,
                        final float y, final int pointer, final Actor fromActor) {
                	if (!game.isMobileVersion()) {
                		selectTouchNewHero(3);
                	}
                    super.enter(event, x, y, pointer, fromActor);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (game.isMrrUnlocked()) {
                        if (game.getHeroSelected() == 3) {
                            setHeroSelected(true);
                            if (activeSubScreen.equals(mainSubScreen)) {
                                activeSubScreen.keyDown(game.keyBindings
                                        .get(RunOrDieGame.GameKeys.QUICKSTART));
                            } else {
                                activeSubScreen.keyDown(game.keyBindings
                                        .get(RunOrDieGame.GameKeys.START));
                            }
                        } else {
                            selectTouchNewHero(3);
                        }
                    } else {
                        if (game.isMobileVersion()) {
                            if (game.getHeroSelected() != 3) {
                                selectTouchNewHero(3);
                            }
                        }
                    }
                    super.clicked(event, x, y);
                }
            });

            setHeroColors();

    }

    /**
     * Sets the portrait regions for game.getHeroSelected(), where 1 is flow, 2 is Doc and anything
     * else is mrr. It also resets the sprite frame and timer of the new hero and, depending on
     * getLastHeroSelected and the unlock flags, of one other hero. manageAnimations then drives
     * the sprites from those timers.
     */
    private void setHeroColors() {
        if (game.getHeroSelected() == 1) {
            flowPortrait.setRegion(flowSelected);
            docPortrait.setRegion(docUnselected);
            mrrPortrait.setRegion(mrrUnselected);

            flowSprite.setRegion(flowRunAnimation.getKeyFrame(0f, true));
            flowTimer = 0;
            if (game.getLastHeroSelected() == 2) {
            	if (game.isDocUnlocked()) {
            		docSprite.setRegion(docIdleAnimation.getKeyFrame(0f, true));
                    docTimer = 0;
            	}
            } else {
            	if (game.isDocUnlocked()) {
            		mrrSprite.setRegion(mrrRunAnimation.getKeyFrame(0f, true));
                    mrrTimer = 0;
                }
            }
            
        } else if (game.getHeroSelected() == 2) {
            flowPortrait.setRegion(flowUnselected);
            docPortrait.setRegion(docSelected);
            mrrPortrait.setRegion(mrrUnselected);
            if (game.isDocUnlocked()) {
                docSprite.setRegion(docRunAnimation.getKeyFrame(0f, true));
                docTimer = 0;
            }

            if (game.getLastHeroSelected() == 1) {
                flowSprite.setRegion(flowIdleAnimation.getKeyFrame(0f, true));
                flowTimer = 0;
            } else {
            	if (game.isMrrUnlocked()) {
            		mrrSprite.setRegion(mrrRunAnimation.getKeyFrame(0f, true));
                    mrrTimer = 0;
                }
            }


        } else {
            flowPortrait.setRegion(flowUnselected);
            docPortrait.setRegion(docUnselected);
            mrrPortrait.setRegion(mrrSelected);

            if (game.isMrrUnlocked()) {
                mrrSprite.setRegion(mrrRunAnimation.getKeyFrame(0f, true));
                mrrTimer = 0;
            }

            if (game.getLastHeroSelected() == 2) {
            	if (game.isDocUnlocked()) {
            		docSprite.setRegion(docIdleAnimation.getKeyFrame(0f, true));
                    docTimer = 0;
            	}
            } else {
            	flowSprite.setRegion(flowRunAnimation.getKeyFrame(0f, true));
                flowTimer = 0;
            }

        }
    }

    /**
     * Starts the intro and, after timeForAbstract (1 s) on the always-running tween manager, opens
     * the sub screen chosen in the constructor. The last callback sets safeToSwap at that same
     * moment, so setNextSubScreen is ignored until the first sub screen is up.
     */
    @Override
    public void show() {
        super.show();

        if (screenType == MenuType.Main) {
            showAbstract();

            ((Tween) Tween.call(new TweenCallback() {

                @Override
                public void onEvent(final int type,
                        final BaseTween<?> baseTween) {
                    showMainSubScreenFT();
                }
            }).delay(timeForAbstract)).start(game.getTweenManagerAllTime());
        } else if (screenType == MenuType.Options) {
            showAbstract();

            ((Tween) Tween.call(new TweenCallback() {
                @Override
                public void onEvent(final int type,
                        final BaseTween<?> baseTween) {
                    showOptionsSubScreen();
                }
            }).delay(timeForAbstract)).start(game.getTweenManagerAllTime());
        } else if (screenType == MenuType.Challenge) {
            showAbstract();

             ((Tween) Tween.call(new TweenCallback() {
                 @Override
                 public void onEvent(final int type,
                         final BaseTween<?> baseTween) {
                     showChallengeSubScreen();
                 }

             }).delay(timeForAbstract)).start(game.getTweenManagerAllTime());

        } else if (screenType == MenuType.Training) {
        	showAbstract();
        	

            ((Tween) Tween.call(new TweenCallback() {

                @Override
                public void onEvent(final int type,
                        final BaseTween<?> baseTween) {
                    showTrainingSubScreen();
                }
            }).delay(timeForAbstract)).start(game.getTweenManagerAllTime());

        } else if (screenType == MenuType.ModeSelect) {
        	showAbstract();
        	

            ((Tween) Tween.call(new TweenCallback() {

                @Override
                public void onEvent(final int type,
                        final BaseTween<?> baseTween) {
                    showModeSelectSubScreen();
                }
            }).delay(timeForAbstract)).start(game.getTweenManagerAllTime());

        }
        ((Tween) Tween.call(new TweenCallback() {

            @Override
            public void onEvent(final int type, final BaseTween<?> baseTween) {
                safeToSwap = true;
            }
        }).delay(timeForAbstract)).start(game.getTweenManagerAllTime());
     }

     /**
      * Opens the main sub screen through its first-time variant and makes it active. An empty
      * game.userName also opens the login dialog and marks the dialog as active, which starts the
      * walk animation in render.
      */
     protected void showMainSubScreenFT() {

        mainSubScreen.showSubScreenFT();
        activeSubScreen = mainSubScreen;
        if (game.userName.equals("")) {
            game.askedForLogin = true;
            game.showUserPwDialog();
            runnerNameDiaActive = true;
            diaActive = true;

        }

    }

    public void switchMainToHighscores() {

    }

    /**
     * Show Methods for Submenus Starts the showSubScreen from the given class
     */
    protected void showOptionsSubScreen() {
        optionsSubScreen.showSubScreen();
        activeSubScreen = optionsSubScreen;
    }

    protected void showChallengeSubScreen() {
        challengeModeSubScreen.showSubScreen();
        activeSubScreen = challengeModeSubScreen;
    }

    protected void showModeSelectSubScreen() {
        modeSelectSubScreen.showSubScreen();
        activeSubScreen = modeSelectSubScreen;
    }

    protected void showTrainingSubScreen() {
    	trainingModeSubScreen.showSubScreen();
    	activeSubScreen = trainingModeSubScreen;
    }

    /**
     * Passes every connected controller to game.setGamePad in turn, so the last one listed is
     * kept. The listener is removed before it is added, so a repeated call, such as the one after
     * a rescan in render, does not register it twice.
     */
    public void activateController() {
        for (Controller controller : FlowControllers.getControllers()) {
            game.setGamePad(controller);
        }
        FlowControllers.removeListener(menuControllerListener);
        FlowControllers.addListener(menuControllerListener);
    }

    public void deactivateController() {
            FlowControllers.removeListener(menuControllerListener);
    }

    /**
     * Rebuilds the daily countdown texts from game.getNextDay(). togo counts to 30 minutes before
     * that moment and togoUntilNextStart to the moment itself, both in whole seconds, then split
     * into hours, minutes and seconds. With 3725 s left, the next start is 01:02:05 and the time
     * left is 1925 s, or 00:32:05.
     */
    private void calcDailyCountDown() {
        // With an offset of 30 minutes
        togo = (game.getNextDay().getTimeInMillis() - Calendar.getInstance().getTimeInMillis())/1000 - 1800;
        
        // Without offset: time until the next daily starts
        togoUntilNextStart = (game.getNextDay().getTimeInMillis() - Calendar.getInstance().getTimeInMillis())/1000;
        
        // Repeated %60 and /60 split the seconds into parts. Hours use %24, so only the part below
        // a full day is shown.
        dailySecondsUntilNextStart = (int) (togoUntilNextStart % 60);
        togoUntilNextStart /= 60;
        dailyMinutesUntilNextStart = (int) (togoUntilNextStart % 60);
        togoUntilNextStart /= 60;
        dailyHoursUntilNextStart = (int) (togoUntilNextStart % 24);
        
        dailySeconds = (int) (togo % 60);
        togo /= 60;
        dailyMinutes = (int) (togo % 60);
        togo /= 60;
        dailyHours = (int) (togo % 24);
        // Java's % keeps the sign of the dividend, so a next-day moment in the past gives negative
        // seconds. The next seed is then loaded and every value is computed again.
        if (dailySecondsUntilNextStart < 0) {
            game.loadNextDailySeed();
            togo = (game.getNextDay().getTimeInMillis() - Calendar.getInstance().getTimeInMillis())/1000 - 1800;
            togoUntilNextStart = (game.getNextDay().getTimeInMillis() - Calendar.getInstance().getTimeInMillis())/1000;
            dailySecondsUntilNextStart = (int) (togoUntilNextStart % 60);
            togoUntilNextStart /= 60;
            dailyMinutesUntilNextStart = (int) (togoUntilNextStart % 60);
            togoUntilNextStart /= 60;
            dailyHoursUntilNextStart = (int) (togoUntilNextStart % 24);
            
            dailySeconds = (int) (togo % 60);
            togo /= 60;
            dailyMinutes = (int) (togo % 60);
            togo /= 60;
            dailyHours = (int) (togo % 24);
        }
        // Decides which text to build from the hours and minutes until the next start that were
        // just computed.
        dailyAvailable();
        if (!dailyDisabled && dailyAvailable) {
            // All three builders are cleared and refilled every frame. MS1 gets only the label and
            // MS2 only the zero-padded clock, for example 00:32:05.
            dailyCountDownSB.delete(0, dailyCountDownSB.length());
            dailyCountDownSBMS1.delete(0, dailyCountDownSBMS1.length());
            dailyCountDownSBMS2.delete(0, dailyCountDownSBMS2.length());
            dailyCountDownSB.append("Time left ");
            dailyCountDownSBMS1.append("Time left ");
            if (dailyHours < 10) {
                dailyCountDownSB.append("0");
                dailyCountDownSBMS2.append("0");
            }
            dailyCountDownSB.append(dailyHours);
            dailyCountDownSBMS2.append(dailyHours);
            dailyCountDownSB.append(":");
            dailyCountDownSBMS2.append(":");
            if (dailyMinutes < 10) {
                dailyCountDownSB.append("0");
                dailyCountDownSBMS2.append("0");
            }
            dailyCountDownSB.append(dailyMinutes);
            dailyCountDownSBMS2.append(dailyMinutes);
            dailyCountDownSB.append(":");
            dailyCountDownSBMS2.append(":");
            if (dailySeconds < 10) {
                dailyCountDownSB.append("0");
                dailyCountDownSBMS2.append("0");
            }
            dailyCountDownSB.append(dailySeconds);
            dailyCountDownSBMS2.append(dailySeconds);
       
        } else {
            // Outside the available window the clock counts to the next start instead, for example
            // 01:02:05.
            dailyCountDownSB.delete(0, dailyCountDownSB.length());
            dailyCountDownSBMS1.delete(0, dailyCountDownSBMS1.length());
            dailyCountDownSBMS2.delete(0, dailyCountDownSBMS2.length());
            dailyCountDownSB.append("Time until next Run ");
            dailyCountDownSBMS1.append("Time until next Run ");
            if (dailyHoursUntilNextStart < 10) {
                dailyCountDownSB.append("0");
                dailyCountDownSBMS2.append("0");
            }
            dailyCountDownSB.append(dailyHoursUntilNextStart);
            dailyCountDownSB.append(":");
            dailyCountDownSBMS2.append(dailyHoursUntilNextStart);
            dailyCountDownSBMS2.append(":");
            if (dailyMinutesUntilNextStart < 10) {
                dailyCountDownSB.append("0");
                dailyCountDownSBMS2.append("0");
            }
            dailyCountDownSB.append(dailyMinutesUntilNextStart);
            dailyCountDownSB.append(":");
            dailyCountDownSBMS2.append(dailyMinutesUntilNextStart);
            dailyCountDownSBMS2.append(":");
            if (dailySecondsUntilNextStart < 10) {
                dailyCountDownSB.append("0");
                dailyCountDownSBMS2.append("0");
            }
            dailyCountDownSB.append(dailySecondsUntilNextStart);
            dailyCountDownSBMS2.append(dailySecondsUntilNextStart);
        }
        
    }

    /**
     * Disables the daily in the last 30 minutes before the next start: 0 hours and under 30
     * minutes left, so 00:29:59 disables it but 00:30:00 or 01:10:00 do not. Otherwise the daily
     * is available unless the last completed daily falls on today's day of the year; a value of 0
     * counts as never done.
     */
    private void dailyAvailable() {
        if (dailyHoursUntilNextStart < 1 && dailyMinutesUntilNextStart < 30) {
            dailyDisabled = true;
        } else {
            dailyDisabled = false;
        }
        if (!dailyDisabled && (game.getLastDailyDone() == 0 || game.getLastDailyDone() != Calendar.getInstance().get(Calendar.DAY_OF_YEAR))) {
            dailyAvailable = true;
        } else {
            dailyAvailable = false;
        }

    }

    /**
     * Plays the intro. The four corner brackets start at zero size, their inner corners meeting at
     * the stage center. Over timeForAbstract they grow to 12% of the stage width, fade in and
     * slide to the corners with a 1% margin; at 1920 px wide they are 230.4 px wide and 19.2 px
     * from the edges. It also creates the parallax background and may queue the menu music.
     */
    private void showAbstract() {

        Gdx.input.setCatchBackKey(true);
        loadingCam = new OrthographicCamera(
                getStage().getWidth(), getStage().getHeight());
        loadingCam.update();
        

        final float width = getStage().getWidth();
        final float hudSpacer = width * 0.01f;

        hudUL = game.getAtlasForMenu().createSprite("UIcornerTopLeft");
        hudUR = new Sprite(hudUL);
        hudUR.flip(true, false);
        hudDL = new Sprite(hudUL);
        hudDL.flip(false, true);
        hudDR = new Sprite(hudUL);
        hudDR.flip(true, true);

        // Targets come from the bracket's full size. The timeline below also reads
        // hudUL.getHeight() while it is being built, so it must be built before the sizes are set
        // to 0.
        float timeToExpand = timeForAbstract;
        float targetWidth = width * 0.12f;
        float targetHeight = (width * 0.12f)
                * (hudUL.getHeight() / hudUL.getWidth());

        hudUL.setSize(width * 0.12f, (width * 0.12f)
                        * (hudUL.getHeight() / hudUL.getWidth()));
        hudUR.setSize(hudUL.getWidth(), hudUL.getHeight());
        hudDL.setSize(hudUL.getWidth(), hudUL.getHeight());
        hudDR.setSize(hudUL.getWidth(), hudUL.getHeight());

        hudUL.setColor(1f, 1f, 1f, 0f);
        // Start positions put each bracket's inner corner at the stage center: UL above-left, UR
        // above-right, DL below-left and DR below-right.
        hudUL.setPosition(width / 2 - hudUL.getWidth(), getStage().getHeight()
                / 2);
        hudUR.setPosition(width / 2, getStage().getHeight() / 2);
        hudDL.setPosition(width / 2 - hudDL.getWidth(), getStage().getHeight()
                / 2 - hudDL.getHeight());
        hudDR.setPosition(width / 2, getStage().getHeight() / 2
                - hudDR.getHeight());

        // Tween types: 0 = alpha, 1 = x, 2 = y, 5 = width, 6 = height
        Timeline.createParallel()
                .push(Tween.to(hudUL, 5, timeToExpand)
                        .target(targetWidth))
                .push(Tween.to(hudUR, 5, timeToExpand)
                        .target(targetWidth))
                .push(Tween.to(hudDL, 5, timeToExpand)
                        .target(targetWidth))
                .push(Tween.to(hudDR, 5, timeToExpand)
                        .target(targetWidth))
                .push(Tween.to(hudUL, 6, timeToExpand)
                        .target(targetHeight))
                .push(Tween.to(hudUR, 6, timeToExpand)
                        .target(targetHeight))
                .push(Tween.to(hudDL, 6, timeToExpand)
                        .target(targetHeight))
                .push(Tween.to(hudDR, 6, timeToExpand)
                        .target(targetHeight))
                .push(Tween.to(hudUL, 0, timeToExpand).target(
                        1)).push(Tween.to(hudUR, 0, timeToExpand)
                        .target(1))
                .push(Tween.to(hudDL, 0, timeToExpand).target(
                        1)).push(Tween.to(hudDR, 0, timeToExpand)
                        .target(1))
                .push(Tween.to(hudUL, 1, timeToExpand)
                        .target(hudSpacer))
                .push(Tween.to(hudUL, 2, timeToExpand)
                        .target(getStage().getHeight() - hudSpacer
                                - hudUL.getHeight()))
                .push(Tween.to(hudUR, 1, timeToExpand)
                        .target(width - hudSpacer - hudUR.getWidth()))
                .push(Tween.to(hudUR, 2, timeToExpand)
                        .target(getStage().getHeight() - hudSpacer
                                - hudUR.getHeight()))
                .push(Tween.to(hudDL, 1, timeToExpand)
                        .target(hudSpacer))
                .push(Tween.to(hudDL, 2, timeToExpand)
                        .target(hudSpacer))
                .push(Tween.to(hudDR, 1, timeToExpand)
                        .target(width - hudSpacer - hudUR.getWidth()))
                .push(Tween.to(hudDR, 2, timeToExpand)
                        .target(hudSpacer)).start(game.getTweenManagerAllTime());

        // Tweens read their start values on their first update, so this zero size, set after
        // start(), is where the growth begins.
        hudUL.setSize(0, 0);
        hudUR.setSize(0, 0);
        hudDL.setSize(0, 0);
        hudDR.setSize(0, 0);

        
        rbg = new ParallaxBackground(960, 540, new Vector2(30, 0), null, null, true, game);
        
        // Queues the menu track only on a visit that does not follow a game, when music is not
        // muted and none of the three tracks is already playing.
        if (!game.musicMuted && !game.isBeenIngame()
                && !game.getMenuMusicStart().isPlaying()
                && !game.getIngameMusicStart().isPlaying()
                && !game.getChallengeMusic().isPlaying()) {
            game.queueTrack(game.getMenuMusicStart());
        }
        
        Gdx.gl.glClearColor(0, 0, 0, 1f);
    }

    /**
     * Flushes the preferences and detaches the input processor, so this screen stops receiving
     * events once another screen takes over.
     */
    @Override
    public void hide() {

        game.prefs.flush();
        Gdx.input.setInputProcessor(null);

    }

    /**
     * Prepares the music for whatever comes next. Leaving from the challenge sub screen sets
     * challenge music to game.musicVolume and stops the other two tracks. Otherwise the menu and
     * ingame tracks get that volume and challenge music stops. It then releases the controller
     * listener, the stage, two sub screens and both framebuffers.
     */
    @Override
    public void dispose() {
        if (activeSubScreen.equals(challengeModeSubScreen)
                && !game.musicMuted) {
            game.getChallengeMusic().setVolume(game.musicVolume);
            game.getIngameMusicStart().setVolume(0f);
            game.getMenuMusicStart().setVolume(0f);
            game.getIngameMusicStart().stop();
            game.getMenuMusicStart().stop();
        } else if (!game.musicMuted) {
            game.getIngameMusicStart().setVolume(game.musicVolume);
            game.getMenuMusicStart().setVolume(game.musicVolume);
            game.getChallengeMusic().setVolume(0f);
            game.getChallengeMusic().stop();
        }
        FlowControllers.removeListener(menuControllerListener);
        
        super.dispose();
        if (loadingRenderer != null) {
            loadingRenderer.dispose();
        }
        getStage().dispose();
        if (challengeModeSubScreen != null) {
            challengeModeSubScreen.dispose();
        }
        if (optionsSubScreen != null) {
            optionsSubScreen.dispose();
        }
        frameBufferFront.dispose();
        frameBufferBack.dispose();
    }

    public void updateRunnerName(final String newName) {
        runnerName.setText("Runner : " + newName);
    }

    /**
     * Per frame: timers and controller rescan, music cross-fade, dialog walk frame, music upkeep
     * and daily countdown. Then it draws the background, the fade sprites or the active sub
     * screen, updates the tweens, and draws prompts, the message overlay, brackets, color chooser,
     * hero overlay and dialog box, each later item on top. Tweens are updated after the sub screen
     * has drawn, so new values show from the next frame.
     */
    @Override
    public void render(final float delta) {
    	timeSpentInMenu += delta;
    	controllerTimer += delta;
    	// Every 2 s, if no gamepad is set, controllers are scanned again on a new thread. The
    	// follow-up is posted with postRunnable so it runs on the render thread; when a pad
    	// appears, the listener is registered again, option labels are refreshed and menu keys are
    	// reset.
    	if (controllerTimer > 2) {
    		if (game.getGamePad() == null) {
    			new Thread(new Runnable() {

					@Override
					public void run() {
						FlowControllers.reInitialize();
						Gdx.app.postRunnable(new Runnable() {

							@Override
							public void run() {
								game.setupController();

								if (game.getGamePad() != null) {
									setupController();
									optionsSubScreen.setControllerLabels();
									game.resetControllerMenuKeys();
								}
							}
							
						});
					}
    				
    			}).start();
    		}
    		controllerTimer = 0;
    	}

        // Cross-fade at one volume unit per second. The outgoing level falls to 0 (mnVolume covers
        // the menu and ingame tracks), then the incoming track is queued if it is silent and rises
        // to game.musicVolume. At 0.8, each half takes 0.8 s, 1.6 s in all, and then
        // switchingMusic ends.
        if (switchingMusic) {
            switchTimer += delta;
            if (game.isSwitchToCM()) {
                if (mnVolume > 0) {
                    mnVolume -= delta;
                }
                if (mnVolume <= 0) {
                    if (mnVolume < 0) {
                        mnVolume = 0;
                    }
                    if (!game.getChallengeMusic().isPlaying()) {
                        game.queueTrack(game.getChallengeMusic());
                    }
                    cmVolume += delta;
                }
                if (cmVolume >= game.musicVolume) {
                    cmVolume = game.musicVolume;
                    switchingMusic = false;
                }
            } else {
                if (cmVolume > 0) {
                    cmVolume -= delta;
                }
                if (cmVolume <= 0) {
                    if (cmVolume < 0) {
                        cmVolume = 0;
                    }
                    if (!game.getMenuMusicStart().isPlaying()) {
                        game.queueTrack(game.getMenuMusicStart());
                    }
                    mnVolume += delta;
                }
                if (mnVolume >= game.musicVolume) {
                    mnVolume = game.musicVolume;
                    switchingMusic = false;
                }
            }
            // Both non-challenge tracks share mnVolume, so whichever one plays fades in the same
            // way.
            game.getIngameMusicStart().setVolume(mnVolume);
            game.getMenuMusicStart().setVolume(mnVolume);
            game.getChallengeMusic().setVolume(cmVolume);
        }
        // While a dialog is active, the walk frame follows the Bob animation, using
        // timeSpentInMenu as its clock.
        if (diaActive) {
            timeSpentInDia += delta;
            game.getWalkFrame().setDrawable(new TextureRegionDrawable((TextureRegion) game
                    .getBobWalkAnimation().getKeyFrame(timeSpentInMenu, true)));
        }
        manageMusic();
        calcDailyCountDown();
        
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        
        rbg.render(delta);
        
        // During a swap the framebuffer sprites take the place of the sub screen. An exception
        // while drawing them is swallowed, so the batch still ends.
        if (renderFades) {
            getBatch().begin();
            try {
                fboBack.draw(getBatch());
                fboFront.draw(getBatch());
            } catch (final Exception e) {
            }
            getBatch().end();
        } else if (activeSubScreen != null) {
            activeSubScreen.render(delta);
        }

        // Both game tween managers advance here; the intro, the swaps and the color chooser slides
        // run on the all-time manager.
        game.getTweenManager().update(delta);
        game.getTweenManagerAllTime().update(delta);

        super.renderPromptMessages();
        
        if (mmessage) {
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            loadingRenderer.begin(ShapeRenderer.ShapeType.Filled);
            loadingRenderer.setColor(0, 0, 0, 0.8f);
            loadingRenderer.rect(0, 0, getStage().getWidth(), getStage()
                    .getHeight());
            loadingRenderer.end();
            getBatch().begin();
            label.draw(getBatch(), 1f);
            getBatch().end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }
        // Brackets are drawn every frame; fadeOutBrackets and fadeInBrackets change only their
        // alpha.
        getBatch().begin();
         hudUL.draw(getBatch());
         hudUR.draw(getBatch());
         hudDL.draw(getBatch());
         hudDR.draw(getBatch());
         // The panel follows bgfloat, which the slide tweens move. The headline and buttons are
         // drawn here directly with the batch.
         if (colorChooseActive) {
                if (colorChooserBGPosition.y != bgfloat.floatValue()) {
                    colorChooserBGPosition.y = bgfloat.floatValue();
                }
                 colorChooserBackgroundDrawable.draw(getBatch(),
                         colorChooserBGPosition.x, colorChooserBGPosition.y,
                         colorChooserBGSize.x, colorChooserBGSize.y);
                 colorChooserHeadline.draw(getBatch(), 1f);
                 colorChooserHeadline.draw(getBatch(), 1f);
                 colorOneButton.draw(getBatch(), 1f);
                 colorTwoButton.draw(getBatch(), 1f);
                 colorThreeButton.draw(getBatch(), 1f);
                 colorFourButton.draw(getBatch(), 1f);
                 colorFiveButton.draw(getBatch(), 1f);
                 colorSixButton.draw(getBatch(), 1f);
                 // buttonsMoving is true on any frame where the top-left button's y changed since
                 // the previous frame. While it holds, the arrows are placed again each frame to
                 // follow the selected button.
                 buttonsMoving = lastButtonY != colorOneButton.getY();
                 if (!game.isMobileVersion()) {
                     if (buttonsMoving) {
                         setArrowsForColor(colorSelected);
                     }
                     arrowLeft.draw(getBatch());
                     arrowRight.draw(getBatch());
                 }

            lastButtonY = colorOneButton.getY();
         }
         getBatch().end();

         tweenManagerForTexts.update(delta);
         // Hero overlay, drawn until heroSelected is set. On first entry the click widgets are
         // added above clickSucker, any mode-select message is stopped, and a locked selected hero
         // shows its unlock message.
         if (heroSelect && !heroSelected) {

             if (firstTimeHeroSelect) {
                 getStage().addActor(clickSucker);

                 getStage().addActor(docClickerImage);
                 getStage().addActor(flowClickerImage);
                 getStage().addActor(mrrClickerImage);
                 firstTimeHeroSelect = false;

                 modeSelectSubScreen.getTweenManagerForTexts().killAll();
                modeSelectSubScreen.setShowTutMsg(false);

				if (game.getHeroSelected() == 2
						&& !game.isDocUnlocked()) {
					showTutMessage(docUnlockText);
				}
				if (game.getHeroSelected() == 3
						&& !game.isMrrUnlocked()) {
					showTutMessage(mrRumplesUnlockText);
				}
             }
             manageAnimations(delta);
             getBatch().begin();
             // Draw order: darkening layer, panel, headline, the three portraits, then the hero
             // sprites over them.
             bgDarker.draw(getBatch());
                    hsBackground.draw(getBatch(), hsBackgroundPosition.x,
                            hsBackgroundPosition.y, hsBackgroundSize.x,
                        hsBackgroundSize.y);
             heroSelectHeadline.draw(getBatch());
			docPortrait.draw(getBatch());
			flowPortrait.draw(getBatch());
			mrrPortrait.draw(getBatch());
			// Flow has no lock and is drawn before any shader switch. Each branch restores the
			// default shader before end(), so later batches draw in color.
			flowSprite.draw(getBatch());
			// Locked heroes are drawn with the grayscale shader
			if (!game.isDocUnlocked() && !game.isMrrUnlocked()) {
				getBatch().setShader(shader);
				docSprite.draw(getBatch());
				mrrSprite.draw(getBatch());
				getBatch().setShader(defaultShader);
			} else if (game.isDocUnlocked() && !game.isMrrUnlocked()) {
				docSprite.draw(getBatch());
				getBatch().setShader(shader);
				mrrSprite.draw(getBatch());
				getBatch().setShader(defaultShader);
			} else if (!game.isDocUnlocked() && game.isMrrUnlocked()) {
				mrrSprite.draw(getBatch());
				getBatch().setShader(shader);
				docSprite.draw(getBatch());
				getBatch().setShader(defaultShader);
			} else {
				docSprite.draw(getBatch());
				mrrSprite.draw(getBatch());
			}
             getBatch().end();
         }
         // Drawn last, so the dialog box covers the hero overlay and the sub screen.
         if (showTutMsg) {
                drawTutMsg(delta);
         }
        
        game.manageVolumeKeysMenu();

    }

    /**
     * Advances all three clocks and shows the run loop for the selected hero and idle loops for
     * the others; a locked selected hero keeps idling. Selection 1 is flow, 2 is Doc, and anything
     * else is mrr.
     */
    private void manageAnimations(float delta) {
		flowTimer += delta;
		docTimer += delta;
		mrrTimer += delta;
		
		if (game.getHeroSelected() == 1) {
			flowSprite.setRegion(flowRunAnimation.getKeyFrame(flowTimer, true));
			docSprite.setRegion(docIdleAnimation.getKeyFrame(docTimer, true));
			mrrSprite.setRegion(mrrIdleAnimation.getKeyFrame(mrrTimer, true));
		} else if (game.getHeroSelected() == 2){
			flowSprite.setRegion(flowIdleAnimation.getKeyFrame(flowTimer, true));
			mrrSprite.setRegion(mrrIdleAnimation.getKeyFrame(mrrTimer, true));
			if (game.isDocUnlocked()) {
				docSprite.setRegion(docRunAnimation.getKeyFrame(docTimer, true));
			} else {
				docSprite.setRegion(docIdleAnimation.getKeyFrame(docTimer, true));
			}
		} else {
			flowSprite.setRegion(flowIdleAnimation.getKeyFrame(flowTimer, true));
			docSprite.setRegion(docIdleAnimation.getKeyFrame(docTimer, true));
			if (game.isMrrUnlocked()) {
				mrrSprite.setRegion(mrrRunAnimation.getKeyFrame(mrrTimer, true));
			} else {
				mrrSprite.setRegion(mrrIdleAnimation.getKeyFrame(mrrTimer, true));
			}
		}
		
	}

	/**
	 * Steps to the next hero and records the previous one for setHeroColors. With left true it
	 * cycles 1, 2, 3, 1; with left false it cycles 1, 3, 2, 1. Landing on a locked hero shows its
	 * unlock message.
	 */
	private void selectNewHero(final boolean left) {

		game.setLastHeroSelected(game.getHeroSelected());

		if (left) {
			if (game.getHeroSelected() == 1) {
				game.setHeroSelected(2);
				if (!game.isDocUnlocked()) {
					showTutMessage(docUnlockText);
				}
			} else if (game.getHeroSelected() == 2) {
				game.setHeroSelected(3);
				if (!game.isMrrUnlocked()) {
					showTutMessage(mrRumplesUnlockText);
				}
			} else {
				game.setHeroSelected(1);
			}
		} else {
			if (game.getHeroSelected() == 1) {

				game.setHeroSelected(3);
				if (!game.isMrrUnlocked()) {
					showTutMessage(mrRumplesUnlockText);
				}
			} else if (game.getHeroSelected() == 2) {
				game.setHeroSelected(1);
			} else {
				game.setHeroSelected(2);
				if (!game.isDocUnlocked()) {
					showTutMessage(docUnlockText);
				}
			}
		}
		setHeroColors();
	}

	/**
	 * Selects hero 1, 2 or 3 directly and shows the unlock message for a locked one. Any other
	 * number changes only the last-selected record.
	 */
	private void selectTouchNewHero(final int heroNumber) {

		game.setLastHeroSelected(game.getHeroSelected());

		if (heroNumber == 2) {
			{
				game.setHeroSelected(2);
				if (!game.isDocUnlocked()) {
					showTutMessage(docUnlockText);
				}
			}
		} else if (heroNumber == 1) {
			game.setHeroSelected(1);
		} else if (heroNumber == 3) {
			game.setHeroSelected(3);
			if (!game.isMrrUnlocked()) {
				showTutMessage(mrRumplesUnlockText);
			}
		}
		setHeroColors();
	}

    /**
     * Restarts music that has run out after a visit to the game. When none of the three tracks
     * plays and music is not muted, it queues the ingame track if game.isBeenPlayingIngameMusic()
     * is set, otherwise the menu track.
     */
    private void manageMusic() {
        if (!game.getChallengeMusic().isPlaying()
                && !game.getIngameMusicStart().isPlaying()
                && !game.getMenuMusicStart().isPlaying()
                && game.isBeenIngame()
                && !game.musicMuted) {
            if (game.isBeenPlayingIngameMusic()) {
                game.queueTrack(game.getIngameMusicStart());
            } else {
                game.queueTrack(game.getMenuMusicStart());
            }
        }
    }
    

    /**
     * Clears color to transparent black, along with depth and stencil; begin and end bind the
     * buffer only for this call.
     */
    public void clearFrontFrameBuffer() {
        frameBufferFront.begin();
        Gdx.gl20.glClearColor(0, 0, 0, 0);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        frameBufferFront.end();
    }

    /**
     * Same clear as above, for the back buffer.
     */
    public void clearBackFrameBuffer() {
        frameBufferBack.begin();
        Gdx.gl20.glClearColor(0, 0, 0, 0);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        frameBufferBack.end();
    }

    /**
     * Method used for a easier way to show the correct Submenu
     * @param nextSubScreenType
     */
    public void setNextSubScreen(final MenuType nextSubScreenType) {
    	// Ignored while the intro or another swap runs. It hides the current sub screen and
    	// prepares the target with setPreRender, then animates fboBack and fboFront in parallel.
    	// After the fades it makes the target active and shows it.
    	if (safeToSwap) {
    	game.playMenuClickSound();
        safeToSwap = false;
        
        this.nextSubScreenType = nextSubScreenType;
        activeSubScreen.hideSubScreen();
        
        if (nextSubScreenType.equals(MenuType.Main)) {
        	mainSubScreen.setPreRender();
        } else if (nextSubScreenType.equals((MenuType.Options))) {
        	optionsSubScreen.setPreRender();
        } else if (nextSubScreenType.equals(MenuType.Highscores)) {
        	highscoresSubScreen.setPreRender();
        } else if (nextSubScreenType.equals(MenuType.Challenge)) {
        	// Entering the challenge menu, or leaving it for mode select, toggles the music
        	// cross-fade.
        	switchMusic();
        	challengeModeSubScreen.setPreRender();
        } else if (nextSubScreenType.equals(MenuType.Training)) {
        	trainingModeSubScreen.setPreRender();
        } else if (nextSubScreenType.equals(MenuType.ModeSelect)) {
        	if (activeSubScreen.equals(challengeModeSubScreen)) {
        		switchMusic();
        	}
        	modeSelectSubScreen.setPreRender();
        }
        

        // tmpScale is the factor the size tweens reach; at 1 only the alpha changes.
        float tmpScale = 1f;
        float backAlphaTo;
        float frontAlphaTo;

        if (fboBackGetsHidden) {
            fboBack.setColor(1f, 1f, 1f, 1f);
            fboFront.setColor(1f, 1f, 1f, 0f);
            backAlphaTo = 0;
            frontAlphaTo = 1;
        } else {
            fboBack.setColor(1f, 1f, 1f, 0f);
            fboFront.setColor(1f, 1f, 1f, 1f);
            backAlphaTo = 1;
            frontAlphaTo = 0;
        }

        float backDelay;
        float frontDelay;

        // The second sprite's tweens wait a tenth of timeForSubFadeOut, 0.1 s at the default of 1
        // s.
        if (fboBackFirst) {
            backDelay = 0;
            frontDelay = timeForSubFadeOut / 10f;
        } else {
            backDelay = timeForSubFadeOut / 10f;
            frontDelay = 0;
        }

        // Type 2 first shrinks fboBack to 0.75 and centers it, then grows it by 1/0.75, about
        // 1.333, back to its old size. Type 1 shrinks it from its current size to 0.75.
        if (fboBackType == 1) {
            tmpScale = fboSmallScale;
        } else if (fboBackType == 2) {
            tmpScale = 1f / fboSmallScale;
            fboBack.setSize(fboBack.getWidth() * fboSmallScale, fboBack.getHeight() * fboSmallScale);
            fboBack.setPosition(Gdx.graphics.getWidth() / 2f - fboBack.getWidth() / 2f, Gdx.graphics.getHeight() / 2f - fboBack.getHeight() / 2f);
        }

        // Position targets center the sprite on the window at its target size, so it scales about
        // the screen center. At 1920 px wide with type 1, the width goes to 1440 and x to 240.
        Timeline.createParallel()
            .push(Tween.to(fboBack, 0, timeForSubFadeOut / 2.1f).target(backAlphaTo))
                .push(Tween.to(fboBack, 5, timeForSubFadeOut / 2.1f).target(fboBack.getWidth() * tmpScale))
                .push(Tween.to(fboBack, 6, timeForSubFadeOut / 2.1f).target(fboBack.getHeight() * tmpScale))
                .push(Tween.to(fboBack, 1, timeForSubFadeOut / 2.1f).target(Gdx.graphics.getWidth() / 2f - fboBack.getWidth() * tmpScale / 2f))
                .push(Tween.to(fboBack, 2, timeForSubFadeOut / 2.1f).target(Gdx.graphics.getHeight() / 2f - fboBack.getHeight() * tmpScale / 2f))
                .delay(backDelay).start(game.getTweenManagerAllTime());
        
        // Type 0 starts fboFront at 1.5 times and centered, for example 2880 px wide at x = -480
        // on a 1920 px screen, then shrinks it by 1/1.5 back to 1920 at x = 0. Type 3 grows it to
        // 1.5 times.
        if (fboFrontType == 3) {
            tmpScale = fboBigScale;
        } else if (fboFrontType == 0) {
            tmpScale = 1f / fboBigScale;
            fboFront.setSize(fboFront.getWidth() * fboBigScale, fboFront.getHeight() * fboBigScale);
            fboFront.setPosition(Gdx.graphics.getWidth() / 2f - fboFront.getWidth() / 2f, Gdx.graphics.getHeight() / 2f - fboFront.getHeight() / 2f);
        }

        Timeline.createParallel()
            .push(Tween.to(fboFront, 0, timeForSubFadeOut / 2.1f).target(frontAlphaTo))
                .push(Tween.to(fboFront, 5, timeForSubFadeOut / 2.1f).target(fboFront.getWidth() * tmpScale))
                .push(Tween.to(fboFront, 6, timeForSubFadeOut / 2.1f).target(fboFront.getHeight() * tmpScale))
                .push(Tween.to(fboFront, 1, timeForSubFadeOut / 2.1f).target(Gdx.graphics.getWidth() / 2f  - fboFront.getWidth() * tmpScale / 2f))
                .push(Tween.to(fboFront, 2, timeForSubFadeOut / 2.1f).target(Gdx.graphics.getHeight() / 2f - fboFront.getHeight() * tmpScale / 2f))
                .delay(frontDelay).start(game.getTweenManagerAllTime());
        
        // Both callbacks fire after one fade plus the stagger, about 0.58 s at 1 s; until then
        // render shows only the fade sprites.
        renderFades = true;
        ((Tween)Tween.call(new TweenCallback() {
                @Override
                public void onEvent(final int type, final BaseTween <?>baseTween) {
                    renderFades = false;
                }
        }).delay((timeForSubFadeOut / 2.1f) + (timeForSubFadeOut / 10f))).start(game.getTweenManagerAllTime());
        
        ((Tween) Tween.call(new TweenCallback() {

                @Override
                public void onEvent(final int type, final BaseTween<?> baseTween) {
                   
                	// The Training branch sets only the active sub screen; the other branches also
                	// record the current menu in game.
                	if (nextSubScreenType.equals(MenuType.Main)) {
                        activeSubScreen = mainSubScreen;
                        game.setCurrentMenu(MenuType.Main);
                    } else if (nextSubScreenType.equals((MenuType.Options))) {
                        activeSubScreen = optionsSubScreen;
                        game.setCurrentMenu(MenuType.Options);
                    } else if (nextSubScreenType.equals(MenuType.Highscores)) {
                        activeSubScreen = highscoresSubScreen;
                        game.setCurrentMenu(MenuType.Highscores);
                    } else if (nextSubScreenType.equals(MenuType.Challenge)) {
                        activeSubScreen = challengeModeSubScreen;
                        game.setCurrentMenu(MenuType.Challenge);
                    } else if (nextSubScreenType.equals(MenuType.ModeSelect)) {
                        activeSubScreen = modeSelectSubScreen;
                        game.setCurrentMenu(MenuType.ModeSelect);
                    } else if (nextSubScreenType.equals(MenuType.Training)) {
                    	activeSubScreen = trainingModeSubScreen;
                    }
                    activeSubScreen.showSubScreen();
                    
                    safeToSwap = true;
                }
            }).delay(timeForSubFadeOut / 2.1f
                            + (timeForSubFadeOut / 10f)))
            .start(game.getTweenManagerAllTime());
    }
    }

    @Override
    public Stage getStage() {
        return stage;
    }

    /**
     * Input Handling Methods
     */
    private float mnVolume = game.musicVolume;
    
    /**
     * Last value seen on each stick axis. The controller listener uses them to fire only when an
     * axis crosses the 0.5 threshold; which axis each one tracks depends on the platform branch.
     */
    protected float prevAxisValue0 = 0f;
    protected float prevAxisValue1 = 0f;
    protected float prevAxisValue2 = 0f;
    protected float prevAxisValue3 = 0f;

    /**
     * Single entry point for keys from the keyboard, click widgets and the controller. A pending
     * message is only dismissed. Otherwise the key joins the 17-key history, fixed sequences in
     * that history change game flags, and the key is routed to the color chooser, the hero overlay
     * or the active sub screen. From the listener: 10000 accept, 10001 decline,
     * 10020/10030/10040/10050 up/down/left/right, 9999 and 9998 the START and QUICKSTART bindings.
     * Always returns true.
     */
    @Override
    public boolean keyDown(final int keycode) {

        if (mmessage) {
            mmessage = false;
        } else {
            // Holds at most 17 entries, the length of the longest sequence checked, dropping the
            // oldest first.
            if (lts.size() >= 17) {
                lts.poll();
            }
            lts.add(String.valueOf(keycode));
            // This sequence must fill the whole history; the checks after it only need the
            // sequence somewhere inside, since toString joins entries with ", " inside brackets. A
            // match clears the history so it cannot fire again on the next key.
            if (lts.toString()
                    .equals("[48, 36, 33, 46, 33, 37, 47, 42, 43, 49, 46, 34, 40, 33, 50, 33, 40]")) {
                // Resets the last-daily marker to 0, which dailyAvailable treats as never done.
                game.setLastDailyDone(0);
                game.playBling();
                lts.clear();
            }
            if (lts.toString()
                    .contains("37, 51, 37, 40, 40, 35, 33, 48, 48, 36, 33, 46, 33")) {
                game.setIwngtf(!game.isIwngtf());
                lts.clear();
                game.playBling();
            }
            if (lts.toString()
                    .contains("37, 40, 43, 50, 33, 41, 46, 46, 49, 41, 44, 40, 33, 47")) {
                game.setMrrUnlocked(true);
                lts.clear();
                game.playBling();
            }
            if (lts.toString()
                    .contains("51, 36, 33, 46, 33, 37, 47, 48, 36, 33, 32, 43, 31")) {
                game.setDocUnlocked(true);
                lts.clear();
                game.playBling();
            }
            if (lts.toString()
                    .contains("40, 37, 34, 33, 37, 47, 40, 37, 34, 33, 42, 29, 42, 29, 42, 29")) {
                game.setLifeCheat(!game.isLifeCheat());
                lts.clear();
                game.playBling();
            }
            if (lts.toString()
                    .contains("43, 40, 32, 35, 44, 49, 34, 37, 52")) {
                // Toggles the flag, stores it under oldgpufix and flushes.
                game.setOldGpuFix(game.isOldGpuFix() ? false : true);
                game.prefs.putBoolean("oldgpufix", game.isOldGpuFix());
                lts.clear();
                game.playBling();
                game.flushPrefs();
            }
            if (lts.toString()
                    .contains("38, 49, 47, 48, 29, 47, 33, 31, 43, 42, 32, 44, 40, 33, 29, 47, 33")) {
                lts.clear();
                showMoriMessage();
                game.playBling();
            }
            // This check gates normal handling: the key reaches the menus below only when it does
            // not fire, even if an earlier sequence just matched. The sequence is accepted as
            // controller codes or keyboard codes and works only once, because isKc then stays set.
            if (!game.isKc()
                    && (lts.toString()
                            .contains("10020, 10020, 10030, 10030, 10040, 10050, 10040, 10050, 10001, 10000")
                            || lts.toString()
                                    .contains("19, 19, 20, 20, 21, 22, 21, 22, 30, 29"))) {
                // The achievement is set and stored only when the game uses Steam and it is not
                // already achieved.
                if (game.isUseSteam()) {
                    if (!game.getSteamUserStats().isAchieved(
                            "KONAMI_CODE", false)) {
                        game.getSteamUserStats().setAchievement(
                                "KONAMI_CODE");
                        game.getSteamUserStats().storeStats();
                    }
                }
                lts.clear();
                game.setKc(true);
                game.playBling();

            } else {

                // No key is routed before the first sub screen exists.
                if (activeSubScreen != null) {
                    if (colorChooseActive) {
                        // Color grid: 0 1 2 on top, 3 4 5 below. Left and right stop at the row
                        // ends, and up and down move between rows in the same column; down from 1
                        // goes to 4. Keys are ignored while the buttons slide.
                        if (!buttonsMoving) {
                            if (keycode == Keys.UP
                                    || keycode == game.keyBindings
                                            .get(RunOrDieGame.GameKeys.JUMP)
                                    || keycode == 10020) {
                                if (colorSelected == 3) {
                                    selectColor(0);
                                } else if (colorSelected == 4) {
                                    selectColor(1);
                                } else if (colorSelected == 5) {
                                    selectColor(2);
                                }
                            } else if (keycode == Keys.LEFT || keycode == 10040) {
                                if (colorSelected == 1) {
                                    selectColor(0);
                                } else if (colorSelected == 2) {
                                    selectColor(1);
                                } else if (colorSelected == 4) {
                                    selectColor(3);
                                } else if (colorSelected == 5) {
                                    selectColor(4);
                                }
                            } else if (keycode == Keys.RIGHT || keycode == 10050) {
                                if (colorSelected == 0) {
                                    selectColor(1);
                                } else if (colorSelected == 1) {
                                    selectColor(2);
                                } else if (colorSelected == 3) {
                                    selectColor(4);
                                } else if (colorSelected == 4) {
                                    selectColor(5);
                                }
                            } else if (keycode == Keys.DOWN
                                    || keycode == game.keyBindings
                                            .get(RunOrDieGame.GameKeys.SLIDE)
                                    || keycode == 10030) {
                                if (colorSelected == 0) {
                                    selectColor(3);
                                } else if (colorSelected == 1) {
                                    selectColor(4);
                                } else if (colorSelected == 2) {
                                    selectColor(5);
                                }
                            } else if (keycode == Keys.ENTER
                                    || keycode == game.keyBindings
                                        .get(RunOrDieGame.GameKeys.SLOT1)
                                    || keycode == 10000) {
                                // Confirming moves the highlight without sound, then chooseColor
                                // stores the color and slides the chooser out.
                                if (colorSelected == 0) {
                                    selectColorNoSound(0);
                                    chooseColor(colorOne);
                                } else if (colorSelected == 1) {
                                    selectColorNoSound(1);
                                    chooseColor(colorTwo);
                                } else if (colorSelected == 2) {
                                    selectColorNoSound(2);
                                    chooseColor(colorThree);
                                } else if (colorSelected == 3) {
                                    selectColorNoSound(3);
                                    chooseColor(colorFour);
                                } else if (colorSelected == 4) {
                                    selectColorNoSound(4);
                                    chooseColor(colorFive);
                                } else if (colorSelected == 5) {
                                    selectColorNoSound(5);
                                    chooseColor(colorSix);
                                }
                            } else if (keycode == Keys.ESCAPE
                                    || keycode == game.keyBindings
                                        .get(RunOrDieGame.GameKeys.SLOT2)
                                    || keycode == 10001
                                    || keycode == Keys.BACK) {
                                game.playMenuClickSound();
                                moveColorChooserOut();
                            }
                        }
                    } else {
                        if (!heroSelect) {
                            activeSubScreen.keyDown(keycode);
                        } else {
                            // In the hero overlay, up or left and down or right step through the
                            // heroes. Confirm works only on an unlocked hero and sends QUICKSTART
                            // to the main sub screen or the same key to any other.
                            if (keycode == Keys.UP
                                    || keycode == Keys.LEFT
                                    || keycode == game.keyBindings
                                            .get(RunOrDieGame.GameKeys.JUMP)
                                    || keycode == 10040 || keycode == 10020) {

                                selectNewHero(true);

                            } else if (keycode == Keys.DOWN
                                    || keycode == Keys.RIGHT
                                    || keycode == game.keyBindings
                                            .get(RunOrDieGame.GameKeys.SLIDE)
                                    || keycode == 10050 || keycode == 10030) {
                                selectNewHero(false);

                            } else if (keycode == Keys.ENTER
                                    || keycode == game.keyBindings
                                            .get(RunOrDieGame.GameKeys.SLOT1)
                                    || keycode == 10000) {
                                if ((game.getHeroSelected() == 2 && game
                                        .isDocUnlocked())
                                        || (game.getHeroSelected() == 3 && game
                                                .isMrrUnlocked())
                                        || game.getHeroSelected() == 1) {
                                    setHeroSelected(true);
                                	if (activeSubScreen
                                			.equals(mainSubScreen)) {
                                        activeSubScreen
                                                .keyDown(game.keyBindings
                												.get(RunOrDieGame.GameKeys.QUICKSTART));
                                    } else {
                                        activeSubScreen.keyDown(keycode);
                                    }
                                }
                            } else if (
            					keycode == Keys.ESCAPE
            					|| keycode == game.keyBindings
            							.get(RunOrDieGame.GameKeys.SLOT2)
            					|| keycode == 10001
            					|| keycode == Keys.BACK) {
                                // Closing the overlay stops the dialog, removes the click widgets
                                // and resets firstTimeHeroSelect, so render adds them again next
                                // time.
                                heroSelect = false;
                                tweenManagerForTexts.killAll();
                                writingTut = false;
                                showTutMsg = false;
                                clickSucker.remove();
                                docClickerImage.remove();
                                flowClickerImage.remove();
                                mrrClickerImage.remove();
                                firstTimeHeroSelect = true;
                            } else if (keycode == Keys.DEL || keycode == 9998
                                    || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)) {
                                // Quickstart keys confirm an unlocked hero and pass the key itself
                                // on to the sub screen.
                                if ((game.getHeroSelected() == 2 && game
                                        .isDocUnlocked())
                                        || (game.getHeroSelected() == 3 && game
                                                .isMrrUnlocked())
                                        || game.getHeroSelected() == 1) {
                                    setHeroSelected(true);
                                    activeSubScreen.keyDown(keycode);
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

	/**
	 * Moves the highlight and plays the hover sound. Choosing the color already highlighted, or
	 * any call while the buttons slide, does nothing.
	 */
	private void selectColor(int newColor) {
		if (!buttonsMoving) {
			if (colorSelected != newColor) {
				game.playMenuHoverSound();
				setArrowsForColor(newColor);
				colorSelected = newColor;
			}
		}
	}

	/**
	 * Same as selectColor without the sound; used on confirm, where chooseColor plays the click
	 * sound.
	 */
	private void selectColorNoSound(int newColor) {
		if (!buttonsMoving) {
			if (colorSelected != newColor) {
				setArrowsForColor(newColor);
				colorSelected = newColor;
			}
		}
	}

    private void showMoriMessage() {
        mmessage = true;
    }

    /**
     * These InputProcessor callbacks return false, so they consume no events.
     */
    @Override
    public boolean keyUp(final int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(final char character) {

        return false;
    }

    @Override
    public boolean touchDown(final int screenX, final int screenY,
            final int pointer, final int button) {
        return false;
    }

    @Override
    public boolean touchUp(final int screenX, final int screenY,
            final int pointer, final int button) {
        return false;
    }

    @Override
    public boolean touchDragged(final int screenX, final int screenY,
            final int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(final int screenX, final int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(final int amount) {
        return false;
    }

    /**
     * Builds the menu controller listener once and registers it through activateController on
     * every call. The listener turns buttons, stick moves and hat moves into synthetic key codes
     * and calls keyDown, so controller input follows the keyboard rules. Mobile and desktop use
     * different button and axis numbers.
     */
    private void setupController() {
    	if (menuControllerListener == null) {
            menuControllerListener = new ControllerListener() {
            	// Only desktop axis 4 uses this; the other axes keep their last value in the
            	// screen's prevAxisValue fields. 0.5 is the trigger threshold.
            	private float prevAxisValue4;
                private float axisThreshhold = .5f;

                @Override
                public void connected(Controller controller) {
                }

                @Override
                public void disconnected(Controller controller) {

                }

                @Override
                public boolean buttonDown(Controller controller, int buttonIndex) {
                	// Mobile: accept and decline come from game settings, and buttons 100 and 101
                	// give 10002 and 10003. A START or QUICKSTART binding of type 0 is a button
                	// index stored as a string, which is parsed and compared.
                	if (game.isMobileVersion()) {
                		if (buttonIndex == game.controllerMenuAccept) {
						keyDown(10000);
                		} else if (buttonIndex == game.controllerMenuDecline) {
							keyDown(10001);
                		} else if (buttonIndex == 100){
                			keyDown(10002);
                		} else if (buttonIndex == 101){
                			keyDown(10003);
                		} else if ((Integer) game.getControllerBindingTypes()
                				.get(RunOrDieGame.GameKeys.START) == 0
                				&& Integer.parseInt((String) game
                						.getControllerBindings().get(
                								RunOrDieGame.GameKeys.START)) == buttonIndex) {
                			keyDown(9999);
                		} else if ((Integer) game.getControllerBindingTypes()
                				.get(RunOrDieGame.GameKeys.QUICKSTART) == 0
                				&& Integer.parseInt((String) game
                						.getControllerBindings().get(
                								RunOrDieGame.GameKeys.QUICKSTART)) == buttonIndex) {
                			keyDown(9998);
                		}
                	} else {
                		// Desktop uses buttons 4 and 5 for 10002 and 10003; everything else
                		// matches the mobile branch.
                		if (buttonIndex == game.controllerMenuAccept) {
                			keyDown(10000);
                		} else if (buttonIndex == game.controllerMenuDecline) {
                			keyDown(10001);
                		} else if (buttonIndex == 4){
                			keyDown(10002);
                		} else if (buttonIndex == 5){
                			keyDown(10003);
                		} else if ((Integer) game.getControllerBindingTypes()
                				.get(RunOrDieGame.GameKeys.START) == 0
                				&& Integer.parseInt((String) game
                						.getControllerBindings().get(
                								RunOrDieGame.GameKeys.START)) == buttonIndex) {
                			keyDown(9999);
                		} else if ((Integer) game.getControllerBindingTypes()
                				.get(RunOrDieGame.GameKeys.QUICKSTART) == 0
                				&& Integer.parseInt((String) game
                						.getControllerBindings().get(
                								RunOrDieGame.GameKeys.QUICKSTART)) == buttonIndex) {
                			keyDown(9998);
                		}
                	}
                    return false;
                }

                @Override
                public boolean buttonUp(Controller controller, int buttonIndex) {
                	return false;
                }

                // A key fires only when an axis crosses the 0.5 threshold, not while it stays past
                // it. Going from 0.3 to 0.7 sends one code, 0.7 to 0.9 sends nothing, and 0.7
                // straight to -0.7 sends the opposite direction. A positive vertical value means
                // down (10030).
                @Override
                public boolean axisMoved(Controller controller, int axisIndex, float value) {
                	// Mobile reads vertical from axes 1 and 3 and horizontal from axes 0 and 2.
                	// Desktop swaps this to 0 and 2 vertical and 1 and 3 horizontal, and adds axis
                	// 4 for 10002 and 10003.
                	if (game.isMobileVersion()) {
                        if (axisIndex == 1) {
                            if (axisThreshhold > prevAxisValue0 && value > axisThreshhold) {
                                keyDown(10030);
                            } else if (-axisThreshhold < prevAxisValue0 && value < -axisThreshhold) {
                                keyDown(10020);
                            }
                            prevAxisValue0 = value;
                        } else if (axisIndex == 3) {
                            if (axisThreshhold > prevAxisValue2 && value > axisThreshhold) {
                                keyDown(10030);
                            } else if (-axisThreshhold < prevAxisValue2 && value < -axisThreshhold) {
                                keyDown(10020);
                            }
                            prevAxisValue2 = value;
                        } else if (axisIndex == 0) {
                            if (axisThreshhold > prevAxisValue1 && value > axisThreshhold) {
                                keyDown(10050);
                            } else if (-axisThreshhold < prevAxisValue1 && value < -axisThreshhold) {
                                keyDown(10040);
                            }
                            prevAxisValue1 = value;
                        } else if (axisIndex == 2) {
                            if (axisThreshhold > prevAxisValue3 && value > axisThreshhold) {
                                keyDown(10050);
                            } else if (-axisThreshhold < prevAxisValue3 && value < -axisThreshhold) {
                                keyDown(10040);
                            }
                            prevAxisValue3 = value;
                        } 
                	} else {
                        if (axisIndex == 0) {
                            if (axisThreshhold > prevAxisValue0 && value > axisThreshhold) {
                                keyDown(10030);
                            } else if (-axisThreshhold < prevAxisValue0 && value < -axisThreshhold) {
                                keyDown(10020);
                            }
                            prevAxisValue0 = value;
                        } else if (axisIndex == 2) {
                            if (axisThreshhold > prevAxisValue2 && value > axisThreshhold) {
                                keyDown(10030);
                            } else if (-axisThreshhold < prevAxisValue2 && value < -axisThreshhold) {
                                keyDown(10020);
                            }
                            prevAxisValue2 = value;
                        } else if (axisIndex == 1) {
                            if (axisThreshhold > prevAxisValue1 && value > axisThreshhold) {
                                keyDown(10050);
                            } else if (-axisThreshhold < prevAxisValue1 && value < -axisThreshhold) {
                                keyDown(10040);
                            }
                            prevAxisValue1 = value;
                        } else if (axisIndex == 3) {
                            if (axisThreshhold > prevAxisValue3 && value > axisThreshhold) {
                                keyDown(10050);
                            } else if (-axisThreshhold < prevAxisValue3 && value < -axisThreshhold) {
                                keyDown(10040);
                            }
                            prevAxisValue3 = value;
                        } else if (axisIndex == 4) {
                            if (axisThreshhold > prevAxisValue4 && value > axisThreshhold) {
                                keyDown(10002);
                            } else if (-axisThreshhold < prevAxisValue4 && value < -axisThreshhold) {
                                keyDown(10003);
                            }
                            prevAxisValue4 = value;
                        }
                	}
                	return false;
                }
                

                // On desktop the four hat directions map to the same codes as the sticks; mobile
                // ignores the hat. Diagonals and center become -1 in povDirectionToInt.
                @Override
                public boolean povMoved(Controller controller, int povIndex, PovDirection value) {
            		if (!game.isMobileVersion()) {
            	        if (GameScreen.POV_NORTH == povDirectionToInt(value)) {
            	        	keyDown(10020);
            	        } else if (GameScreen.POV_SOUTH == povDirectionToInt(value)) {
            	        	keyDown(10030);
            	        } else if (GameScreen.POV_WEST == povDirectionToInt(value)) {
            	        	keyDown(10040);
            	        } else if (GameScreen.POV_EAST == povDirectionToInt(value)) {
            	        	keyDown(10050);
            	        }
            		}
                	return false;
                }

                private int povDirectionToInt(PovDirection povDirection) {
                    return povDirection.equals(PovDirection.north) ? GameScreen.POV_NORTH
                            : povDirection.equals(PovDirection.east) ? GameScreen.POV_EAST
                                    : povDirection.equals(PovDirection.south) ? GameScreen.POV_SOUTH
                                            : povDirection.equals(PovDirection.west) ? GameScreen.POV_WEST
                                                    : -1;
                }

                @Override
                public boolean xSliderMoved(Controller controller, int sliderIndex, boolean value) {
                	return false;
                }

                @Override
                public boolean ySliderMoved(Controller controller, int sliderIndex, boolean value) {
                	return false;
                }

                @Override
                public boolean accelerometerMoved(Controller controller, int accelerometerIndex, Vector3 value) {
                	return false;
                }
            };
    	}
        activateController();
    }

    /**
     * Flips the challenge-music target and starts the cross-fade in render. The incoming track is
     * muted first so it rises from silence. When music is muted nothing changes, not even the
     * target.
     */
    public void switchMusic() {
         if (!game.musicMuted) {
            game.setSwitchToCM(!game.isSwitchToCM());
    
            switchingMusic = true;
            switchTimer = 0f;
            if (game.isSwitchToCM()) {
                game.getChallengeMusic().setVolume(0f);
            } else {
                game.getMenuMusicStart().setVolume(0f);
            }
        }

    }

    /**
     * Fades all four brackets to alpha 0 (tween type 0) over 1 s without moving them;
     * fadeInBrackets does the reverse.
     */
    public void fadeOutBrackets() {
        Timeline.createParallel()
                .push(Tween.to(hudDL, 0, 1f).target(0))
                .push(Tween.to(hudDR, 0, 1f).target(0))
                .push(Tween.to(hudUR, 0, 1f).target(0))
                .push(Tween.to(hudUL, 0, 1f).target(0))
                .start(game.getTweenManagerAllTime());
    }

    public void fadeInBrackets() {
        Timeline.createParallel().push(Tween.to(hudDL, 0, 1f).target(1))
                .push(Tween.to(hudDR, 0, 1f).target(1))
                .push(Tween.to(hudUR, 0, 1f).target(1))
                .push(Tween.to(hudUL, 0, 1f).target(1))
                .start(game.getTweenManagerAllTime());
    }

    /**
     * Builds the portrait animations and the dialog box layout once. Loop animations alternate two
     * frames every 0.15 s. End animations add a third frame and play without looping in
     * drawTutMsg, so they rest on it after 0.45 s. The box is 70% of the screen width at its own
     * aspect ratio, placed 1% of the width from the lower-left corner.
     */
    private void initializeTextDialog() {

            docPortraitLoop = new Animation<TextureRegion>(0.15f,
                    new TextureRegion(game.getAtlasForMenu()
                            .findRegion("Doc1")), new TextureRegion(game
                            .getAtlasForMenu().findRegion("Doc2")));

            docPortraitEnd = new Animation<TextureRegion>(0.15f,
                    new TextureRegion(game.getAtlasForMenu()
                            .findRegion("Doc1")), new TextureRegion(game
                            .getAtlasForMenu().findRegion("Doc2")),
                    new TextureRegion(game.getAtlasForMenu()
                            .findRegion("Doc3")));

            flowPortraitLoop = new Animation<TextureRegion>(0.15f,
                    new TextureRegion(game.getAtlasForMenu()
                            .findRegion("Flow1")), new TextureRegion(game
                            .getAtlasForMenu().findRegion("Flow2")));

            flowPortraitEnd = new Animation<TextureRegion>(0.15f,
                    new TextureRegion(game.getAtlasForMenu()
                            .findRegion("Flow1")), new TextureRegion(game
                            .getAtlasForMenu().findRegion("Flow2")),
                            new TextureRegion(game.getAtlasForMenu()
                                    .findRegion("Flow3")));

            petPortraitLoop = new Animation<TextureRegion>(0.15f,
                    new TextureRegion(game.getAtlasForMenu()
                            .findRegion("MrR1")), new TextureRegion(game
                            .getAtlasForMenu().findRegion("MrR2")));

            petPortraitEnd = new Animation<TextureRegion>(0.15f,
                    new TextureRegion(game.getAtlasForMenu()
                            .findRegion("MrR1")), new TextureRegion(game
                            .getAtlasForMenu().findRegion("MrR2")),
                    new TextureRegion(game.getAtlasForMenu()
                            .findRegion("MrR3")));

            float width = Gdx.graphics.getWidth();

            tutTextBackground = game
                    .getAtlasForMenu().createSprite("DialogueBox");
            float diaBoxWidth = width * .7f;
            tutTextBackground.setSize(diaBoxWidth,
                    (tutTextBackground.getHeight()
                            / tutTextBackground.getWidth())
                            * diaBoxWidth);

            diaSpacer = 0f;

            diaSpacer = .01f * width;

            tutTextBackground.setPosition(diaSpacer, diaSpacer);

            // The text starts 35% across and 43.4% up the box; the speaker name starts 28% across
            // and 60% up.
            tutTextPosition = new Vector2(diaSpacer + tutTextBackground.getWidth()
                    * 0.35f, diaSpacer + tutTextBackground.getHeight() * 0.434f);

            tutDocTextPosition = new Vector2(diaSpacer + tutTextBackground.getWidth()
                    * 0.28f, diaSpacer + tutTextBackground.getHeight() * 0.6f);

            tutTextLength = diaBoxWidth * 0.51f;
            fontForDia = game.monaco64fd;

        // Steps down from the 64 font to the 48 and then the 32 while the line height exceeds
        // 12.5% of the box height; a 240 px tall box allows 30 px. The 32 font is kept even if it
        // is still taller.
        if (fontForDia.getLineHeight() > tutTextBackground.getHeight() * .125f) {
            fontForDia = game.monaco48fd;
            }
            if (fontForDia.getLineHeight() > tutTextBackground.getHeight() * .125f) {
                fontForDia = game.monaco32fd;
            }

            // Markup is needed for the [#rrggbb] and [WHITE] tags that showTutMessage adds.
            fontForDia.getData().markupEnabled = true;

            // The portrait width keeps the Doc end frame's aspect ratio at the box height; a
            // 200x300 frame in a 240 px tall box gives 160x240.
            dialogFrameSize = new Vector2(
                    (docPortraitEnd.getKeyFrame(0f).getRegionWidth()
                            / (float) docPortraitEnd
                                    .getKeyFrame(0f).getRegionHeight())
                            * tutTextBackground.getHeight(),
                    tutTextBackground.getHeight());

    }

    /**
     * Saves the resting y values, lifts the headline, panel and buttons by one screen height, then
     * tweens them back down over 1 s. The panel y travels through bgfloat, which render copies
     * every frame. The chooser is activated at once, but keyboard selection waits until the
     * buttons stop moving.
     */
    public void moveColorChooserIn() {
        headlineY = colorChooserHeadline.getY();
        bgY = colorChooserBGPosition.y;
        tmpY1 = colorOneButton.getY();
        tmpY2 = colorFourButton.getY();
        float h = Gdx.graphics.getHeight();
        colorOneButton.setY(colorOneButton.getY() + h);
        colorTwoButton.setY(colorTwoButton.getY() + h);
        colorThreeButton.setY(colorThreeButton.getY() + h);
        colorFourButton.setY(colorFourButton.getY() + h);
        colorFiveButton.setY(colorFiveButton.getY() + h);
        colorSixButton.setY(colorSixButton.getY() + h);
        colorChooserHeadline.setY(colorChooserHeadline.getY() + h);
        colorChooserBGPosition.y += h;
        
        bgfloat = new MutableFloat(colorChooserBGPosition.y);
        // Each element gets its own sequence inside one parallel block, so all slides run at the
        // same time.
        Timeline.createSequence()
                .beginParallel()
                .beginSequence()
                    .push(Tween.to(colorOneButton, 2, 1f)
                                .target(tmpY1)).end()
                .beginSequence()
                    .push(Tween.to(colorTwoButton, 2, 1f)
                                .target(tmpY1)).end()
                .beginSequence()
                    .push(Tween.to(colorThreeButton, 2, 1f)
                                .target(tmpY1)).end()
                .beginSequence()
                    .push(Tween.to(colorFourButton, 2, 1f)
                                .target(tmpY2)).end()
                .beginSequence()
                    .push(Tween.to(colorFiveButton, 2, 1f)
                                .target(tmpY2)).end()
                .beginSequence()
                    .push(Tween.to(colorSixButton, 2, 1f)
                                .target(tmpY2)).end()
                .beginSequence()
                    .push(Tween.to(bgfloat, 0, 1f).target(bgY)).end()
                .beginSequence()
                        .push(Tween.to(colorChooserHeadline, 2, 1f).target(headlineY))
                        .end().start(game.getTweenManagerAllTime());
        
        activateColorChooser();
    }

    /**
     * Slides everything up by one screen height over 1 s and deactivates the chooser when the
     * timeline ends. The locals shadow the saved fields, so those fields keep the resting
     * positions that deactivateColorChooser restores.
     */
    public void moveColorChooserOut() {

        float h = Gdx.graphics.getHeight();
        
        float headlineY = colorChooserHeadline.getY() + h;
        float bgY = colorChooserBGPosition.y + h;
        float tmpY1   = colorOneButton.getY() + h;
        float tmpY2   = colorFourButton.getY() + h;
        
        // The panel tween starts from the current panel y.
        bgfloat = new MutableFloat(colorChooserBGPosition.y);
        
        ((Timeline) Timeline.createSequence()
                .beginParallel()
                .beginSequence()
                .push(Tween.to(colorOneButton, 2, 1f)
                            .target(tmpY1)).end()
                .beginSequence()
                .push(Tween.to(colorTwoButton, 2, 1f)
                            .target(tmpY1)).end()
                .beginSequence()
                    .push(Tween.to(colorThreeButton, 2, 1f)
                                .target(tmpY1)).end()
               .beginSequence()
                    .push(Tween.to(colorFourButton, 2, 1f)
                                .target(tmpY2)).end()
                .beginSequence()
                    .push(Tween.to(colorFiveButton, 2, 1f)
                                .target(tmpY2)).end()
                .beginSequence()
                    .push(Tween.to(colorSixButton, 2, 1f)
                                .target(tmpY2)).end()
                .beginSequence()
                    .push(Tween.to(bgfloat, 0, 1f).target(bgY))
                .end().beginSequence()
                .push(Tween.to(colorChooserHeadline, 2, 1f)
                        .target(headlineY)).end()
                .beginSequence()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                    deactivateColorChooser();
                    }
                }))
                .end().start(game.getTweenManagerAllTime());
    }

    /**
     * Builds the six tinted buttons, headline, panel and arrows and lays them out in two rows of
     * three around the screen center. Nothing is added to the stage here; activateColorChooser
     * does that.
     */
    public void createColorChooseDialog() {
        colorChooserHeadline = new Image(game
                .getAtlasForMenu().findRegion("chooseColorHeadline"));
        // The headline is two thirds of the screen width with its aspect ratio kept, and its top
        // starts at 95% of the stage height before the vertical centering below.
        colorChooserHeadline.setSize(
                Gdx.graphics.getWidth() / 1.5f,
                (Gdx.graphics.getWidth() / 1.5f)
                        * (colorChooserHeadline.getHeight() 
                                / colorChooserHeadline.getWidth()));
        colorChooserHeadline.setPosition(
                Gdx.graphics.getWidth() / 2f - colorChooserHeadline.getWidth()
                        / 2f,
                        getStage().getHeight() * .95f
                        - colorChooserHeadline.getHeight());
        
        colorChooserBackgroundDrawable = new NinePatchDrawable(
                new NinePatch(game
                        .getAtlasForMenu().findRegion("9patch"), 45, 45, 45,
                        45));
        
        colorChooserBGPosition = new Vector2();
        colorChooserBGSize = new Vector2();
        
        colorTex = new TextureRegionDrawable(
                game.getAtlasForMenu().findRegion("chooseColor"));
        // colorOne to colorSix follow the index order 0 to 5 used by keyDown and
        // setArrowsForColor.
        colorOne = new Color(.95f, .95f, .08f, 1f);
        colorTwo = new Color(0.05f, 0.84f, .99f, 1f);
        colorThree = new Color(1, 0, .6f, 1f);
        colorFour = new Color(.51f, .96f, .17f, 1f);
        colorFive = new Color(1f, .4f, 0f, 1f);
        colorSix = new Color(1f, .01f, .2f, 1f);
        
        // tint makes a new drawable from the white region for each color, for both the normal and
        // pressed states.
        c1up = colorTex.tint(colorOne);
        c2up = colorTex.tint(colorTwo);
        c3up = colorTex.tint(colorThree);
        c4up = colorTex.tint(colorFour);
        c5up = colorTex.tint(colorFive);
        c6up = colorTex.tint(colorSix);
        
        colorTexDown = new TextureRegionDrawable(
                game.getAtlasForMenu().findRegion("chooseColorDown"));
        
        c1down = colorTexDown.tint(colorOne);
        c2down = colorTexDown.tint(colorTwo);
        c3down = colorTexDown.tint(colorThree);
        c4down = colorTexDown.tint(colorFour);
        c5down = colorTexDown.tint(colorFive);
        c6down = colorTexDown.tint(colorSix);
        
        colorOneButton = new Image(c1up);
        colorTwoButton = new Image(c2up);
        colorThreeButton = new Image(c3up);
        colorFourButton = new Image(c4up);
        colorFiveButton = new Image(c5up);
        colorSixButton = new Image(c6up);
        
        // Buttons are one eighth of the screen width wide; their height multiplies that by the
        // region's width-to-height ratio. On a 1920 px screen they are 240 px wide.
        final float sizePara = Gdx.graphics.getWidth() * .125f;
        final Vector2 buttonSize = new Vector2(
                sizePara,
                (colorOneButton.getWidth() 
                        / colorOneButton.getHeight()) * sizePara);
        colorOneButton.setSize(buttonSize.x, buttonSize.y);
        colorTwoButton.setSize(buttonSize.x, buttonSize.y);
        colorThreeButton.setSize(buttonSize.x, buttonSize.y);
        colorFourButton.setSize(buttonSize.x, buttonSize.y);
        colorFiveButton.setSize(buttonSize.x, buttonSize.y);
        colorSixButton.setSize(buttonSize.x, buttonSize.y);
        
        // Columns start at middle - 1.5w - spacer, middle - 0.5w and middle + 0.5w + spacer, with
        // spacer = w/2; at 1920 px with w = 240 that gives 480, 840 and 1200, leaving 120 px gaps.
        // The rows sit a third of the button height above and below the middle, so the gap between
        // them is two thirds of a button height.
        int middleX = Gdx.graphics.getWidth() / 2;
        int rowOneY = (int) (Gdx.graphics.getHeight() / 2 + buttonSize.y / 3f);
        int rowTwoY = (int) (Gdx.graphics.getHeight() / 2 
                - buttonSize.y - buttonSize.y / 3f);
        
        final float xSpacer = buttonSize.x * 0.5f;
        colorOneButton.setPosition(
                middleX - buttonSize.x * 1.5f - xSpacer, rowOneY);
        colorTwoButton.setPosition(
                middleX - buttonSize.x * 0.5f, rowOneY);
        colorThreeButton.setPosition(
                middleX + buttonSize.x * 0.5f + xSpacer, rowOneY);
        colorFourButton.setPosition(
                middleX - buttonSize.x * 1.5f - xSpacer, rowTwoY);
        colorFiveButton.setPosition(
                middleX - buttonSize.x * 0.5f, rowTwoY);
        colorSixButton.setPosition(
                middleX + buttonSize.x * 0.5f + xSpacer, rowTwoY);
        
        // The panel extends a fifth of the button width beyond the headline on each side, and from
        // below the bottom row to above the headline.
        final int bgSpacer = (int) (buttonSize.x * 0.2f);
        colorChooserBGPosition.x = colorChooserHeadline.getX() - bgSpacer;
        colorChooserBGPosition.y = colorFourButton.getY() - bgSpacer;
        colorChooserBGSize.x = bgSpacer * 2 + colorChooserHeadline.getWidth();
        colorChooserBGSize.y = bgSpacer * 2 + colorChooserHeadline.getTop() 
                - colorFourButton.getY();

        // Center the whole dialog vertically
        int yOffset = (int) (colorChooserBGPosition.y
                + colorChooserBGSize.y * 0.5f) - Gdx.graphics.getHeight() / 2;
        // yOffset is how far the panel center lies above the screen middle; subtracting it from
        // every element keeps their spacing. A panel from 200 to 1000 on a 1080 px screen has its
        // center at 600, an offset of 60, and moves to 140 to 940.
        colorChooserBGPosition.y -= yOffset;
        colorOneButton.setY(colorOneButton.getY() - yOffset);
        colorTwoButton.setY(colorTwoButton.getY() - yOffset);
        colorThreeButton.setY(colorThreeButton.getY() - yOffset);
        colorFourButton.setY(colorFourButton.getY() - yOffset);
        colorFiveButton.setY(colorFiveButton.getY() - yOffset);
        colorSixButton.setY(colorSixButton.getY() - yOffset);
        colorChooserHeadline.setY(colorChooserHeadline.getY() - yOffset);
        
        // For each button: hover highlights with sound, a click confirms silently before
        // chooseColor plays the click sound, and touchDown and touchUp swap the pressed and normal
        // drawables.
        colorOneButton.addListener(new ClickListener() {

            @Override
            public void clicked(final InputEvent event, final float x,
                    final float y) {
            	selectColorNoSound(0);
                chooseColor(colorOne);

                super.clicked(event, x, y);
            }

            @Override
            public void enter(final InputEvent event, final float x,
                    final float y, final int pointer, final Actor fromActor) {
            	selectColor(0);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                colorOneButton.setDrawable(c1down);
                return super.touchDown(event, x, y, pointer, button);
            }
            
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                colorOneButton.setDrawable(c1up);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        colorTwoButton.addListener(new ClickListener() {

            @Override
            public void clicked(final InputEvent event, final float x,
                    final float y) {
            	selectColorNoSound(1);
                chooseColor(colorTwo);

                super.clicked(event, x, y);
            }

            @Override
            public void enter(final InputEvent event, final float x,
                    final float y, final int pointer, final Actor fromActor) {
            	selectColor(1);
                super.enter(event, x, y, pointer, fromActor);
            }
            
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                colorTwoButton.setDrawable(c2down);
                return super.touchDown(event, x, y, pointer, button);
            }
            
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                colorTwoButton.setDrawable(c2up);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        colorThreeButton.addListener(new ClickListener() {

            @Override
            public void clicked(final InputEvent event, final float x,
                    final float y) {
            	selectColorNoSound(2);
                chooseColor(colorThree);

                super.clicked(event, x, y);
            }

            @Override
            public void enter(final InputEvent event, final float x,
                    final float y, final int pointer, final Actor fromActor) {
            	selectColor(2);
                super.enter(event, x, y, pointer, fromActor);
            }
            
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                colorThreeButton.setDrawable(c3down);
                return super.touchDown(event, x, y, pointer, button);
            }
            
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                colorThreeButton.setDrawable(c3up);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        colorFourButton.addListener(new ClickListener() {

            @Override
            public void clicked(final InputEvent event, final float x,
                    final float y) {
            	selectColorNoSound(3);
                chooseColor(colorFour);

                super.clicked(event, x, y);
            }

            @Override
            public void enter(final InputEvent event, final float x,
                    final float y, final int pointer, final Actor fromActor) {
            	selectColor(3);
                super.enter(event, x, y, pointer, fromActor);
            }
            
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                colorFourButton.setDrawable(c4down);
                return super.touchDown(event, x, y, pointer, button);
            }
            
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                colorFourButton.setDrawable(c4up);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        colorFiveButton.addListener(new ClickListener() {

            @Override
            public void clicked(final InputEvent event, final float x,
                    final float y) {
            	selectColorNoSound(4);
                chooseColor(colorFive);

                super.clicked(event, x, y);
            }

            @Override
            public void enter(final InputEvent event, final float x,
                    final float y, final int pointer, final Actor fromActor) {
            	selectColor(4);
                super.enter(event, x, y, pointer, fromActor);
            }
            
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                colorFiveButton.setDrawable(c5down);
                return super.touchDown(event, x, y, pointer, button);
            }
            
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                colorFiveButton.setDrawable(c5up);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        colorSixButton.addListener(new ClickListener() {

            @Override
            public void clicked(final InputEvent event, final float x,
                    final float y) {
            	selectColorNoSound(5);
                chooseColor(colorSix);

                super.clicked(event, x, y);
            }

            @Override
            public void enter(final InputEvent event, final float x,
                    final float y, final int pointer, final Actor fromActor) {
            	selectColor(5);
                super.enter(event, x, y, pointer, fromActor);
            }
            
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                colorSixButton.setDrawable(c6down);
                return super.touchDown(event, x, y, pointer, button);
            }
            
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                colorSixButton.setDrawable(c6up);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // The arrows are three quarters of the button height with the region's aspect ratio kept,
        // and the left one is mirrored. Both start at the second color, matching colorSelected =
        // 1.
        arrowLeft = game.getAtlasForMenu().createSprite("rodArrow");
        arrowLeft.setSize(
                (colorOneButton.getHeight() * 0.75f) * (arrowLeft.getWidth()
                        / arrowLeft.getHeight()),
                (colorOneButton.getHeight() * .75f));
        arrowLeft.setSize(
                (colorOneButton.getHeight() * 0.75f) * (arrowLeft.getWidth()
                        / arrowLeft.getHeight()),
                (colorOneButton.getHeight() * .75f));
        arrowLeft.flip(true, false);
        arrowRight = game.getAtlasForMenu().createSprite("rodArrow");
        arrowRight.setSize(arrowLeft.getWidth(), arrowLeft.getHeight());
        setArrowsForColor(1);
        // Baseline for buttonsMoving, so render does not see movement on the first frame.
        lastButtonY = colorOneButton.getY();

    }

    /**
     * Places the arrows to the left and right of the button for index 0 to 5, centered on it
     * vertically; any other index falls back to the second button.
     */
    private void setArrowsForColor(int i) {
        Image tmpButton = colorTwoButton;
        if (i == 0) {
            tmpButton = colorOneButton;
        } else if (i == 1) {
            tmpButton = colorTwoButton;
        } else if (i == 2) {
            tmpButton = colorThreeButton;
        } else if (i == 3) {
            tmpButton = colorFourButton;
        } else if (i == 4) {
            tmpButton = colorFiveButton;
        } else if (i == 5) {
            tmpButton = colorSixButton;
        }
        arrowLeft.setPosition(
                tmpButton.getX() - arrowLeft.getWidth(),
                tmpButton.getY() + tmpButton.getHeight() / 2f
                        - arrowLeft.getHeight() / 2f);
        arrowRight.setPosition(
                tmpButton.getRight(),
                tmpButton.getY() + tmpButton.getHeight() / 2f
                        - arrowLeft.getHeight() / 2f);

    }

    /**
     * Stores the picked color as the bomb color with alpha 0.8, which changes the shared Color
     * object itself. It writes the four channels to the preferences and flushes them, calls
     * optionsSubScreen.refreshBombColor(), plays the click sound and slides the chooser out.
     */
    protected void chooseColor(final Color color) {
        color.a = 0.8f;
        game.setBombColor(color);
        game.prefs.putFloat("BOMBCOLORR", game.getBombColor().r);
        game.prefs.putFloat("BOMBCOLORG", game.getBombColor().g);
        game.prefs.putFloat("BOMBCOLORB", game.getBombColor().b);
        game.prefs.putFloat("BOMBCOLORA", game.getBombColor().a);
        game.flushPrefs();
        optionsSubScreen.refreshBombColor();
        game.playMenuClickSound();
        moveColorChooserOut();
    }

    /**
     * Adds clickSucker first, so the buttons added after it are hit before it. colorChooseActive
     * then sends keys to the color grid.
     */
    public void activateColorChooser() {
        getStage().addActor(clickSucker);
        getStage().addActor(colorOneButton);
        getStage().addActor(colorTwoButton);
        getStage().addActor(colorThreeButton);
        getStage().addActor(colorFourButton);
        getStage().addActor(colorFiveButton);
        getStage().addActor(colorSixButton);
        colorChooseActive = true;

    }

    /**
     * Removes the actors and resets every element to the resting y values saved by
     * moveColorChooserIn, ready for the next slide-in.
     */
    public void deactivateColorChooser() {
        clickSucker.remove();
        colorOneButton.remove();
        colorTwoButton.remove();
        colorThreeButton.remove();
        colorFourButton.remove();
        colorFiveButton.remove();
        colorSixButton.remove();

        
        colorOneButton.setY(tmpY1);
        colorTwoButton.setY(tmpY1);
        colorThreeButton.setY(tmpY1);
        colorFourButton.setY(tmpY2);
        colorFiveButton.setY(tmpY2);
        colorSixButton.setY(tmpY2);

        colorChooserHeadline.setY(headlineY);
        colorChooserBGPosition.y = bgY;

        colorChooseActive = false;
    }

    /**
     * True while the dialog box is drawn; it stays true for 3 s after typing ends.
     */
    private boolean showTutMsg;

    /**
     * Starts typing a new dialog message, replacing any message in progress. A leading DIAF picks
     * the flow portrait and the user's name, DIAPET the pet portrait and Mr Rumples, and anything
     * else Doc; the tag is removed and [WHITE] is put in front. Letters appear every 0.05 s, a
     * closing sound plays when done, and the box hides 3 s later; 40 visible letters take 2 s and
     * the box closes at 5 s.
     */
    public void showTutMessage(final String text) {
        // killAll stops the old typing and hide callbacks and writingTut is cleared, so the block
        // below always runs.
        if (writingTut || showTutMsg) {
            tweenManagerForTexts.killAll();
            writingTut = false;
        }
        if (!writingTut) {

            showTutMsg = true;

            // replace removes every occurrence of the tag, not only the leading one.
            if (text.startsWith("DIAF")) {
                dialogPortraitLoop = flowPortraitLoop;
                dialogPortraitEnd = flowPortraitEnd;
                tmpTutFullText = text.replace("DIAF", "");
                dialogCharName = "[#77cda3]"+game.userName+"[]";
            } else if (text.startsWith("DIAPET")) {
                dialogPortraitLoop = petPortraitLoop;
                dialogPortraitEnd = petPortraitEnd;
                tmpTutFullText = text.replace("DIAPET", "");
                dialogCharName = "[#ffcc00]Mr Rumples[]";
            } else {

                dialogPortraitLoop = docPortraitLoop;
                dialogPortraitEnd = docPortraitEnd;
                tmpTutFullText = text;
                dialogCharName = "[#c4c7db]Doc[]";
            }
            tmpTutFullText = "[WHITE]" + tmpTutFullText;

            timeSinceTutMsgStarted = 0f;
            lastLetterNumber = 0;
            writingTut = true;
            timeForTutLetterToAppear = 0.05f;
            tutTextBuilder .delete(0, tutTextBuilder .length());
            markUpTextBuilder.delete(0, tutTextBuilder.length());

            // Count the visible letters, skipping markup tags
            int numberOfRealLetters = 0;
            // [WHITE]Hi! counts 3 letters: the scan jumps from each [ to its matching ] without
            // counting.
            String tmpText = tmpTutFullText;
            for (int i = 0; i < tmpText.length(); i++) {
                if (tmpTutFullText.charAt(i) == "[".charAt(0)) {

                    while (tmpTutFullText.charAt(i) != "]".charAt(0)) {
                        i++;
                    }
                } else {

                    numberOfRealLetters++;
                }
            }

            // repeat(n - 1) gives n calls in all, one per visible letter: the first at once, then
            // one every 0.05 s.
            markUpNumber = 0;
            ((Tween) Tween.call(new TweenCallback() {

                private int letterSound;

                @Override
                public void onEvent(final int type,
                        final BaseTween<?> baseTween) {
                    // A tag is copied whole in a single step, so markup never appears half typed;
                    // the letter after the tag is added in the same call.
                    if (tmpTutFullText.charAt(lastLetterNumber) == "["
                            .charAt(0)) {
                        while (tmpTutFullText.charAt(lastLetterNumber) != "]"
                                .charAt(0)) {

                            markUpTextBuilder.append(tmpTutFullText
                                    .charAt(lastLetterNumber));
                            lastLetterNumber++;

                        }
                        markUpTextBuilder.append(tmpTutFullText
                                .charAt(lastLetterNumber));
                        lastLetterNumber++;
                        tutTextBuilder.append(markUpTextBuilder);

                        markUpTextBuilder.delete(0, tutTextBuilder.length());

                    }
                    tutTextBuilder.append(tmpTutFullText
                            .charAt(lastLetterNumber));
                    // The letter sound restarts for each letter; at a volume of 0.9 or more it
                    // plays 0.1 louder.
                    if (!game.soundMuted
                            && !game.isMuteDialogSound()) {
                        game.getIngameSoundTutLetter().stop();
                        if (game.soundVolume >= 0.9f) {
                            game.getIngameSoundTutLetter().play(
                                    game.soundVolume + .1f);
                        } else {
                            game.getIngameSoundTutLetter().play(
                                    game.soundVolume);
                        }
                    }
                    lastLetterNumber++;
                }
            }).repeat(numberOfRealLetters - 1, timeForTutLetterToAppear))
                    .start(tweenManagerForTexts);

            // Set FinishedSpeaking Tween
            ((Tween) Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> baseTween) {
                    // Resetting the clock here makes the end portrait animation start from its
                    // first frame.
                    writingTut = false;
                    timeSinceTutMsgStarted = 0f;
                    if (!game.soundMuted
                            && !game.isMuteDialogSound()) {
                        game.getIngameSoundTutFinishedSentence().play(
                                game.soundVolume + .1f);
                    }
                }
            }).delay(timeForTutLetterToAppear * numberOfRealLetters))
                    .start(tweenManagerForTexts);
            ((Tween) Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> baseTween) {
                    showTutMsg = false;
                }
            }).delay(timeForTutLetterToAppear * numberOfRealLetters + 3f))
                    .start(tweenManagerForTexts);
        }
    }

    /**
     * Draws the box, the speaker name and the typed text, wrapped to tutTextLength and
     * left-aligned (8). It then draws the portrait on the box's left edge: the looping animation
     * while typing, the end animation once typing stops. Font errors are swallowed so the batch
     * still ends.
     */
    private void drawTutMsg(final float delta) {
        getBatch().begin();
        tutTextBackground.draw(getBatch());
        

        try {
            fontForDia.draw(getBatch(), "[BLUE]"+dialogCharName+"[]",tutDocTextPosition.x, tutDocTextPosition.y);
            fontForDia.draw(getBatch(), tutTextBuilder, tutTextPosition.x,
                tutTextPosition.y, tutTextLength, 8, true);
        } catch (Exception e) {
        }
        if (writingTut) {
            // Sets the batch tint to opaque white before drawing the portrait.
            if (getBatch().getColor().a != 1) {
                getBatch().setColor(1f, 1f, 1f, 1f);
            }
            getBatch().draw(
                    dialogPortraitLoop.getKeyFrame(timeSinceTutMsgStarted, true),
                    tutTextBackground.getX(), tutTextBackground.getY(),
                    dialogFrameSize.x, dialogFrameSize.y);

        } else {
            getBatch().draw(dialogPortraitEnd.getKeyFrame(
                    timeSinceTutMsgStarted, false), tutTextBackground.getX(),
                    tutTextBackground.getY(), dialogFrameSize.x,
                    dialogFrameSize.y);
        }
        getBatch().end();
        timeSinceTutMsgStarted += delta;
    }

    public float getTimeForSubFadeOut() {
        return timeForSubFadeOut;
    }

    public void setTimeForSubFadeOut(final float timeForSubFadeOut) {
        this.timeForSubFadeOut = timeForSubFadeOut;
    }

    public MainSubScreen getMainSubScreen() {
        return mainSubScreen;
    }

    public void setMainSubScreen(final MainSubScreen mainSubScreen) {
        this.mainSubScreen = mainSubScreen;
    }

    private int markUpNumber;

    public ControllerOptionsSubScreen getOptionsSubScreen() {
        return optionsSubScreen;
    }

    public void setOptionsSubScreen(
            final ControllerOptionsSubScreen optionsSubScreen) {
        this.optionsSubScreen = optionsSubScreen;
    }

    public StringBuilder getDailyCountDownSB() {
        return dailyCountDownSB;
    }

    public boolean isDailyAvailable() {
        return dailyAvailable;
    }

    /**
     * render recomputes this every frame, so a value set here holds only until the next frame.
     */
    public void setDailyAvailable(final boolean dailyAvailable) {
        this.dailyAvailable = dailyAvailable;
    }

    public boolean isDailyDisabled() {
        return dailyDisabled;
    }

    public void setDailyDisabled(final boolean dailyDisabled) {
        this.dailyDisabled = dailyDisabled;
    }

    public HighscoresSubScreen getHighscoresSubScreen() {
        return highscoresSubScreen;
    }

    public void setHighscoresSubScreen(final HighscoresSubScreen highscoresSubScreen) {
        this.highscoresSubScreen = highscoresSubScreen;
    }

    public boolean isControllerMenu() {
        return controllerMenu;
    }

    public void setControllerMenu(final boolean controllerMenu) {
        this.controllerMenu = controllerMenu;
    }

    public Sprite getFboFront() {
        return fboFront;
    }

    public void setFboFront(final Sprite fboFront) {
        this.fboFront = fboFront;
    }

    public Sprite getFboBack() {
        return fboBack;
    }

    public void setFboBack(final Sprite fboBack) {
        this.fboBack = fboBack;
    }

    public int getFboFrontType() {
        return fboFrontType;
    }

    public void setFboFrontType(final int fboFrontType) {
        this.fboFrontType = fboFrontType;
    }

    public int getFboBackType() {
        return fboBackType;
    }

    public void setFboBackType(final int fboBackType) {
        this.fboBackType = fboBackType;
    }

    public boolean isFboBackFirst() {
        return fboBackFirst;
    }

    public void setFboBackFirst(final boolean fboBackFirst) {
        this.fboBackFirst = fboBackFirst;
    }

    public boolean isFboBackGetsHidden() {
        return fboBackGetsHidden;
    }

    public void setFboBackGetsHidden(final boolean fboBackGetsHidden) {
        this.fboBackGetsHidden = fboBackGetsHidden;
    }

    public ChallengeModeSubScreen getChallengeModeSubScreen() {
        return challengeModeSubScreen;
    }

    public void setChallengeModeSubScreen(
            final ChallengeModeSubScreen challengeModeSubScreen) {
        this.challengeModeSubScreen = challengeModeSubScreen;
    }

    public SubScreenInterface getActiveSubScreen() {
        return activeSubScreen;
    }

    /**
     * render, keyDown and setNextSubScreen all work on this sub screen. When it is null, render
     * draws no sub screen and keyDown routes no keys.
     */
    public void setActiveSubScreen(final SubScreenInterface activeSubScreen) {
        this.activeSubScreen = activeSubScreen;
    }

    public ModeSelectSubScreen getModeSelectSubScreen() {
        return modeSelectSubScreen;
    }

    public void setModeSelectSubScreen(
            final ModeSelectSubScreen modeSelectSubScreen) {
        this.modeSelectSubScreen = modeSelectSubScreen;
    }

    public MenuType getNextSubScreenType() {
        return nextSubScreenType;
    }

    public void setNextSubScreenType(MenuType nextSubScreenType) {
        this.nextSubScreenType = nextSubScreenType;
    }

    public float getTimeSpentInDia() {
        return timeSpentInDia;
    }

    public void setTimeSpentInDia(float timeSpentInDia) {
        this.timeSpentInDia = timeSpentInDia;
    }

    /**
     * Reports safeToSwap. Setting it to true lets the next setNextSubScreen call run even while an
     * animation is still playing.
     */
    public boolean isSaveToSwap() {
        return safeToSwap;
    }

    public void setSaveToSwap(boolean saveToSwap) {
        this.safeToSwap = saveToSwap;
    }

    public boolean isResizing() {
        return resizing;
    }

    public void setResizing(boolean resizing) {
        this.resizing = resizing;
    }

    public boolean isRunnerNameDiaActive() {
        return runnerNameDiaActive;
    }

    public void setRunnerNameDiaActive(boolean runnerNameDiaActive) {
        this.runnerNameDiaActive = runnerNameDiaActive;
    }

    public ControllerListener getMenuControllerListener() {
        return menuControllerListener;
    }

    public void setMenuControllerListener(ControllerListener menuControllerListener) {
        this.menuControllerListener = menuControllerListener;
    }

    public TrainingModeSubScreen getTrainingModeSubScreen() {
        return trainingModeSubScreen;
    }

    public void setTrainingModeSubScreen(
            TrainingModeSubScreen trainingModeSubScreen) {
        this.trainingModeSubScreen = trainingModeSubScreen;
    }

    public StringBuilder getDailyCountDownSBMS1() {
        return dailyCountDownSBMS1;
    }

    public StringBuilder getDailyCountDownSBMS2() {
        return dailyCountDownSBMS2;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public boolean isHighDensity() {
        return highDensity;
    }

    public void setHighDensity(boolean highDensity) {
        this.highDensity = highDensity;
    }

    public boolean isHeroSelected() {
        return heroSelected;
    }

    /**
     * Setting this to true stops render from drawing the hero overlay; the overlay's confirm paths
     * call it before forwarding the key.
     */
    public void setHeroSelected(boolean heroSelected) {
        this.heroSelected = heroSelected;
    }
    
    public boolean isHeroSelect() {
        return heroSelect;
    }

    /**
     * Turns the hero overlay on; render adds its click widgets the first time it draws the
     * overlay.
     */
    public void setHeroSelect(boolean heroSelect) {
        this.heroSelect = heroSelect;
    }

}
