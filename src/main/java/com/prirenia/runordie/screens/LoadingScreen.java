/*
 * Shows a loading display between the menu and GameScreen: it plays a tear transition over a
 * snapshot of the previous screen, queues the tiled maps for the chosen game type, and shows a
 * running hero, a random tip and the key bindings while the asset manager loads. The constructor
 * sizes and places every sprite from the screen size and picks the prologue stage names. show()
 * builds the animations and labels, queues the maps and starts the tear tweens on the game's
 * shared tween manager. render() advances that manager with a clamped delta and polls
 * game.manager.update(); once the maps are loaded and a time threshold passes, it draws the closed
 * panels and replaces itself with a GameScreen. The snapshot texture and loadingStage are released
 * only through disposeLoadingTexture().
 */
package com.prirenia.runordie.screens;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.RunOrDieGame.GameKeys;

import java.util.ArrayList;
import java.util.Random;

/**
 * Relies on AbstractScreen for game, stage and getBatch(); the inherited stage is only reset in
 * resize, while the labels live in the separate loadingStage.
 */
public class LoadingScreen extends AbstractScreen {

	/**
	 * Receives the current blink keyframe each frame and is the target of the endless yoyo tween
	 * started in show(); render draws the blink frames from bobBlinkSprite directly, not from this
	 * sprite.
	 */
	private final Sprite bobBlinkSpriteFrame = new Sprite();
	private Animation<TextureRegion> bobBlinkSprite;
	private Animation<TextureRegion> bobSprite;
	/**
	 * Sum of clamped frame deltas since the first render; drives the animation keyframes and the 3
	 * s and 3.35 s thresholds in render.
	 */
	private float totalTime = 0f;
	/**
	 * Length in seconds of the tear sweep, set by startTearAnimation: 0.25 in fast lane, 0.5
	 * otherwise; in fast lane the screen may leave once totalTime passes it.
	 */
	private float duration2;
	
	public String[] allMaxVelSuffixes = {"S"};
	public String[] allEnvironmentSuffixes = {"E_OLD"};
	
	/**
	 * Stage name lists by skill combination; the S, E, M and H sets hold the same names, and
	 * fillAllStagesArrays flattens each set in this declaration order.
	 */
	public String[] defaultStages = { "16ndef1", "16ndef2" };
	
	public String[] jumpDashStages = { "16nJD1", "16nJD2", "16nJD3" };
	public String[] stompStages = { "16nST1", "16nST2", "16nST3" };
	public String[] ionStages = { "16nIO1", "16nIO2", "16nIO3" };
	public String[] rocketJumpStages = { "16nRJ1", "16nRJ2", "16nRJ3" };
	
	public String[] jumpDashRocketJumpStages = {"16nJDRJ1", "16nJDRJ2", "16nJDRJ3"};
	public String[] jumpDashStompStages = { "16nJDST1", "16nJDST2", "16nJDST3" };
	public String[] jumpDashIonStages = { "16nJDIO1", "16nJDIO2" };
	public String[] rocketJumpStompStages = { "16nRJST1", "16nRJST2" };
	public String[] rocketJumpIonStages = { "16nRJIO1", "16nRJIO2" };
	public String[] stompIonStages = { "16nSTIO1", "16nSTIO2" };
	public String[] stompEmpStages = { "16nSTEM1", "16nSTEM2" };
	public String[] ionEmpStages = { "16nIOEM1", "16nIOEM2" };
	public String[] jumpDashEmpStages = { "16nJDEM1", "16nJDEM2" };
	public String[] rocketJumpEmpStages = { "16nRJEM1", "16nRJEM2" };
	public String[] empStages = { "16nEM1", "16nEM2", "16nEM3" };
	
	public String[] defaultStagesE = { "16ndef1", "16ndef2" };
	
	public String[] jumpDashStagesE = { "16nJD1", "16nJD2", "16nJD3" };
	public String[] stompStagesE = { "16nST1", "16nST2", "16nST3" };
	public String[] ionStagesE = { "16nIO1", "16nIO2", "16nIO3" };
	public String[] rocketJumpStagesE = { "16nRJ1", "16nRJ2", "16nRJ3" };
	public String[] jumpDashRocketJumpStagesE = {"16nJDRJ1", "16nJDRJ2", "16nJDRJ3"};
	public String[] jumpDashStompStagesE = { "16nJDST1", "16nJDST2", "16nJDST3" };
	public String[] jumpDashIonStagesE = { "16nJDIO1", "16nJDIO2" };
	public String[] rocketJumpStompStagesE = { "16nRJST1", "16nRJST2" };
	public String[] rocketJumpIonStagesE = { "16nRJIO1", "16nRJIO2" };
	public String[] stompIonStagesE = { "16nSTIO1", "16nSTIO2" };
	public String[] stompEmpStagesE = { "16nSTEM1", "16nSTEM2" };
	public String[] ionEmpStagesE = { "16nIOEM1", "16nIOEM2" };
	public String[] jumpDashEmpStagesE = { "16nJDEM1", "16nJDEM2" };
	public String[] rocketJumpEmpStagesE = { "16nRJEM1", "16nRJEM2" };
	public String[] empStagesE = { "16nEM1", "16nEM2", "16nEM3" };
	
	public String[] defaultStagesM = { "16ndef1", "16ndef2" };
	
	public String[] jumpDashStagesM = { "16nJD1", "16nJD2", "16nJD3" };
	public String[] stompStagesM = { "16nST1", "16nST2", "16nST3" };
	public String[] ionStagesM = { "16nIO1", "16nIO2", "16nIO3" };
	public String[] rocketJumpStagesM = { "16nRJ1", "16nRJ2", "16nRJ3" };
	public String[] jumpDashRocketJumpStagesM = {"16nJDRJ1", "16nJDRJ2", "16nJDRJ3"};
	public String[] jumpDashStompStagesM = { "16nJDST1", "16nJDST2", "16nJDST3" };
	public String[] jumpDashIonStagesM = { "16nJDIO1", "16nJDIO2" };
	public String[] rocketJumpStompStagesM = { "16nRJST1", "16nRJST2" };
	public String[] rocketJumpIonStagesM = { "16nRJIO1", "16nRJIO2" };
	public String[] stompIonStagesM = { "16nSTIO1", "16nSTIO2" };
	public String[] stompEmpStagesM = { "16nSTEM1", "16nSTEM2" };
	public String[] ionEmpStagesM = { "16nIOEM1", "16nIOEM2" };
	public String[] jumpDashEmpStagesM = { "16nJDEM1", "16nJDEM2" };
	public String[] rocketJumpEmpStagesM = { "16nRJEM1", "16nRJEM2" };
	public String[] empStagesM = { "16nEM1", "16nEM2", "16nEM3" };
	
	public String[] defaultStagesH = { "16ndef1", "16ndef2" };
	
	public String[] jumpDashStagesH = { "16nJD1", "16nJD2", "16nJD3" };
	public String[] stompStagesH = { "16nST1", "16nST2", "16nST3" };
	public String[] ionStagesH = { "16nIO1", "16nIO2", "16nIO3" };
	public String[] rocketJumpStagesH = { "16nRJ1", "16nRJ2", "16nRJ3" };
	public String[] jumpDashRocketJumpStagesH = {"16nJDRJ1", "16nJDRJ2", "16nJDRJ3"};
	public String[] jumpDashStompStagesH = { "16nJDST1", "16nJDST2", "16nJDST3" };
	public String[] jumpDashIonStagesH = { "16nJDIO1", "16nJDIO2" };
	public String[] rocketJumpStompStagesH = { "16nRJST1", "16nRJST2" };
	public String[] rocketJumpIonStagesH = { "16nRJIO1", "16nRJIO2" };
	public String[] stompIonStagesH = { "16nSTIO1", "16nSTIO2" };
	public String[] stompEmpStagesH = { "16nSTEM1", "16nSTEM2" };
	public String[] ionEmpStagesH = { "16nIOEM1", "16nIOEM2" };
	public String[] jumpDashEmpStagesH = { "16nJDEM1", "16nJDEM2" };
	public String[] rocketJumpEmpStagesH = { "16nRJEM1", "16nRJEM2" };
	public String[] empStagesH = { "16nEM1", "16nEM2", "16nEM3" };
	
	/**
	 * The VH set has an empty default list and one name per combination, and fillAllStagesArrays
	 * adds it to none of the allStagesArray lists.
	 */
	public String[] defaultStagesVH = { };
	
	public String[] jumpDashStagesVH = { "16nVHJD1"};
	public String[] stompStagesVH = {"16nVHST1"};
	public String[] ionStagesVH = {"16nVHIO1"};
	public String[] rocketJumpStagesVH = { "16nVHRJ1" };
	public String[] rocketJumpEmpStagesVH = {"16nVHRJEM1"};
	public String[] jumpDashRocketJumpStagesVH = {"16nVHJDRJ1"};
	public String[] jumpDashStompStagesVH = { "16nVHJDST1" };
	public String[] jumpDashIonStagesVH = {"16nVHJDIO1"};
	public String[] rocketJumpStompStagesVH = { "16nVHRJST1" };
	public String[] rocketJumpIonStagesVH = {"16nVHRJIO1"};
	public String[] stompIonStagesVH = {"16nVHSTIO1"};
	public String[] stompEmpStagesVH = { "16nVHSTEM1" };
	public String[] ionEmpStagesVH = {"16nVHIOEM1"};
	public String[] jumpDashEmpStagesVH = { "16nVHJDEM1" };
	public String[] empStagesVH = { "16nVHEM1" };
	
	public ArrayList<String> usedStages = new ArrayList<String>();
	
	public ArrayList<String> currentStagePool = new ArrayList<String>();
	public ArrayList<String> currentTransitionStagePool = new ArrayList<String>();
	
	/**
	 * After fillAllStagesArrays each holds the 16 arrays of its set; the allStages lists below
	 * hold the same names flattened.
	 */
	public ArrayList<String[]> allStagesArrayS = new ArrayList<String[]>();
	public ArrayList<String[]> allStagesArrayE = new ArrayList<String[]>();
	public ArrayList<String[]> allStagesArrayM = new ArrayList<String[]>();
	public ArrayList<String[]> allStagesArrayH = new ArrayList<String[]>();
	
	/**
	 * After one fillAllStagesArrays call each list holds 39 names: 2 from the default list plus 37
	 * from the fifteen skill lists.
	 */
	public ArrayList<String> allStagesS = new ArrayList<String>();
	public ArrayList<String> allStagesE = new ArrayList<String>();
	public ArrayList<String> allStagesM = new ArrayList<String>();
	public ArrayList<String> allStagesH = new ArrayList<String>();
	
	public String enFinStageName = "16nEnFin";
	public String enLastStageName = "16nEnLast";
	public String checkpointStageName = "16nCheckpoint";
	public String transitionStageName = "16nTransition";
	
	/**
	 * The prologue names select the first map queued in show(); the directory prefix they get
	 * there depends on the game type.
	 */
	public String prologueStageName = "16prologue";
	
	public String prologueTutorialStageName = "16prologueTutorial";
	
	public String prologueTrainingStageName = "TrainingPrologue";
	public String prologueChallengeStageName = "ChallengePrologue";
    public int numberOfTransitionStagesEachMinusOne = 1;
	
    /**
     * Keeps the normal-mode path from creating GameScreen more than once, since render keeps
     * running after the threshold is reached.
     */
    private boolean didLoadGameScreen = false;
    
	private Sprite fadedBG;
	private Sprite lowerFadeRect;
	private Sprite upperFadeRect;
	private Sprite upperRect;
	private Sprite lowerRect;
	private Sprite line;
	private Sprite line2;
	
	/**
	 * Texture behind the snapshot region given to the constructor; disposed only in
	 * disposeLoadingTexture, so fadedBG must not be drawn after that call.
	 */
	private Texture fboTex;
	
	/**
	 * Set once the closing step has begun: in normal mode it guards startFadeAnimationSlow, in
	 * fast lane it guards the GameScreen switch; resize clears it.
	 */
	private boolean hasStartedFading;
	
	/**
	 * May differ from the constructor argument, because isKc() forces Normal.
	 */
	private MenuScreen.GameType gameType;
	
	/**
	 * Both are set to the prologue stage name of the game type in the constructor.
	 */
	public String lastStageName;
	public String nextStageName;
	
	private Sprite loadingBg;
	private Sprite loadingLeft;
	
	/**
	 * Side in pixels of the square the runner frame is drawn into: 144 above 1900 px width, 96
	 * otherwise.
	 */
	private int flowSize;
	
	private Sprite tvbg;
	
	/**
	 * Lower-left corner that centres loadingBg on screen; the hint, runner and button anchors are
	 * all offsets from it.
	 */
	private int bgStartX;
    private int bgStartY;
	
	/**
	 * Anchors given as fractions of loadingBg's size from bgStart, so they scale with the 1024x576
	 * or full-size background.
	 */
	private Vector2 hintTextStart;
	private Vector2 flowPosition;
	
	private Vector2 btULPosition;
	private Vector2 btULLabelPosition;
	private Vector2 btURPosition;
	private Vector2 btURLabelPosition;
	private Vector2 btDLPosition;
	private Vector2 btDLLabelPosition;
	private Vector2 btDRPosition;
	private Vector2 btDRLabelPosition;
	
	
	private String loadingMessage;
	private Label tipOfTheDayLabel;
	private String tipOfTheDayString;
	private float tmpTextPositionX;
	private float tmpTextPositionY;
	
	/**
	 * Layout of the tip text measured on one line without wrapping; its height moves the label
	 * down in show().
	 */
	private GlyphLayout totdglyl;
	
	/**
	 * Holds the tip and key-binding labels; separate from the inherited stage and disposed in
	 * disposeLoadingTexture.
	 */
	private Stage loadingStage;
	
	/**
	 * Tips for show(); the desktop list names the QUICKSTART key in two entries, and the mobile
	 * list leaves those two out.
	 */
	private String tipOfTheDayArray[];
	
	/**
	 * Logo sized to 1.5 times the screen width and centred with alpha 0 in the constructor.
	 */
	private Sprite fadeInLogo;

	/**
	 * fboRegion's texture becomes fadedBG, drawn at the origin behind the tear panels. All sizes
	 * come from the screen size at construction; resize later rebuilds only the inherited stage's
	 * viewport.
	 */
	public LoadingScreen(final RunOrDieGame game, TextureRegion fboRegion, MenuScreen.GameType gt) {
		super(game);
		// The QUICKSTART key name is looked up once here, so a binding changed after construction
		// does not show in these tips.
		tipOfTheDayArray = new String[] {
				"With a well timed dash you can even close the biggest gaps.",
				"Dash and Ion cancel any Up or Downward movement",
				"You can take the fast lane if you press " + game.keyNames.get(game.keyBindings.get(GameKeys.QUICKSTART)) + " to retry!",
				"Button mashing kills kittens. Stay strong and do not mash buttons!",
				"Keeping cool in desperate situations can save your life!",
				"The Doc has a pet called Mr Rumples",
				"The creator of Run or Die ran more than 2 Million kimos total",
				"The programmer finds it easiest to play one handed using only 3 fingers",
				"There is a Training mode where you can get accustomed to the R.O.D. suit",
				"There is an Intro where the Doc brings you up to speed and explains the R.O.D.'s functionalities",
				"Dive not only works to destroy Sphereons, but it also grounds you faster",
				"The Doc can communicate with Flow via the R.O.D. Suit",
				"The Slide slows you down. Use it to get enough time in tight quarters",
				"Pressing " + game.keyNames.get(game.keyBindings.get(GameKeys.QUICKSTART)) + " on the Main Menu screen instantly starts Endless Mode",
				"Check out the Steam Workshop for User Created Challenge Maps"
		};
		if(game.isMobileVersion()){ 
			tipOfTheDayArray = new String[] {
					"With a well timed dash you can even close the biggest gaps.",
					"Dash and Ion cancel any Up or Downward movement",
					"Button mashing kills kittens. Stay strong and do not mash buttons!",
					"Keeping cool in desperate situations can save your life!",
					"The Doc has a pet called Mr Rumples",
					"The creator of Run or Die ran more than 2 Million kimos total",
					"The programmer finds it easiest to play one handed using only 3 fingers",
					"There is a Training mode where you can get accustomed to the R.O.D. suit",
					"There is an Intro where the Doc brings you up to speed and explains the R.O.D.'s functionalities",
					"Dive not only works to destroy Sphereons, but it also grounds you faster",
					"The Doc can communicate with Flow via the R.O.D. Suit",
					"The Slide slows you down. Use it to get enough time in tight quarters",
					"Check out the Steam Workshop for User Created Challenge Maps"
			};
		}
		
		
		
		// Captures the cursor while this screen is up.
		Gdx.input.setCursorCatched(true);
		loadingStage = new Stage(new ScreenViewport());
		fboTex = fboRegion.getTexture();
		
		
		this.gameType = gt;
		
		
		// When isKc() is true the screen runs as Normal with fast lane off, whatever gt was.
		if(game.isKc() == true){
			this.gameType = MenuScreen.GameType.Normal;
			game.setFastLane(false);
		}
		
		// The tutorial is forced to hero 1, which show() maps to the flow run sheet with the blink
		// overlay.
		if(gameType.equals(MenuScreen.GameType.Tutorial))
			game.setHeroSelected(1);
		
				
		fadedBG = new Sprite(fboTex);
		// Framebuffer textures are stored upside down relative to sprite coordinates, so the
		// snapshot is flipped vertically.
		fadedBG.flip(false, true);
		// Gradient edge panels of 30% width and half height; the upper one is a horizontally
		// mirrored copy so its gradient faces the other way.
		lowerFadeRect = game.getAtlasForMenu().createSprite("fadeGreyWhite");
		lowerFadeRect.setSize(Gdx.graphics.getWidth() * 0.3f, Gdx.graphics.getHeight() * 0.5f);
		upperFadeRect = new Sprite(lowerFadeRect);
		upperFadeRect.flip(true, false);
		
		// Solid grey panels stretched from a 1 px region to full width and half height; during the
		// sweep each trails its gradient edge.
		upperRect = game.getAtlasForMenu().createSprite("1pxGrey");
		upperRect.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() * 0.5f);
		lowerRect = new Sprite(upperRect);
		
		// Start positions: the upper edge just past the right border in the top half, the lower
		// edge just past the left border in the bottom half, so the sweep enters from opposite
		// sides.
		upperFadeRect.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() * 0.5f);
		lowerFadeRect.setPosition(-lowerFadeRect.getWidth(), 0);
		
		// Initial grey panel positions; render's loading branch recomputes both from the edge
		// positions every frame before drawing.
		upperRect.setPosition(upperFadeRect.getX() + upperFadeRect.getWidth(), upperFadeRect.getY());
		lowerRect.setPosition(lowerFadeRect.getX() + lowerRect.getWidth(), lowerFadeRect.getY());
		
		// Seam 1 px wide and 4% of the height, starting at 48% so it spans the middle band up to
		// 52%; line2 is a copy one pixel to the left.
		line = game.getAtlasForMenu().createSprite("line");
		line.setSize(1f, Gdx.graphics.getHeight() * 0.04f);
		line.setPosition(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() * 0.48f);
		
		line2 = new Sprite(line);
		line2.setX(Gdx.graphics.getWidth() / 2f - 1f);
		
		
		// Normal and any type not listed here use prologueStageName.
		if(this.gameType.equals(MenuScreen.GameType.Tutorial) == true){
			this.lastStageName = prologueTutorialStageName;
			this.nextStageName = prologueTutorialStageName;
		} else if(this.gameType.equals(MenuScreen.GameType.Training) == true){
			this.lastStageName = prologueTrainingStageName;
			this.nextStageName = prologueTrainingStageName;
		} else if(this.gameType.equals(MenuScreen.GameType.Challenge) == true){
			this.lastStageName = prologueChallengeStageName;
			this.nextStageName = prologueChallengeStageName;
		} else {
			this.lastStageName = prologueStageName;
			this.nextStageName = prologueStageName;
		}
		
		// Vertical pixel offset added to every button anchor: 4, or 6 above 1900 px width.
		int bho = 4;
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		// Above 1900 px width the background keeps its atlas size and the larger panel and runner
		// are used; otherwise it is scaled to 1024x576 with the smaller ones.
		if(width > 1900){
			bho = 6;
			loadingBg = game.getAtlasForMenu().createSprite("LoadingScreen1080");
			loadingLeft = game.getAtlasForMenu().createSprite("ScariotLoadingPanel1080p");
			flowSize = 144;
		} else{
			loadingBg = game.getAtlasForMenu().createSprite("LoadingScreen1080");
			loadingBg.setSize(1024f, 576f);
			loadingLeft = game.getAtlasForMenu().createSprite("ScariotLoadingPanel");
			flowSize = 96;
		}
		tvbg = new Sprite(game.getAtlasForMenu().createSprite("LoadingBGFlow"));
		// Below 1280 px width the backdrop is fixed at 1280x720 and centred, cropping the edges.
		// Outside a 0.05 band around 16:9 (1.7278 to 1.8278) it takes the full width with its
		// atlas aspect, centred vertically; otherwise it is stretched to the screen. E.g.
		// 1920x1200 gives 1.6, so the width is 1920 and the height is 1920 times the region's
		// height/width ratio.
		if(width < 1280){
			tvbg.setSize(1280f, 720f);
			tvbg.setPosition(width / 2f - tvbg.getWidth() / 2f, height / 2f - tvbg.getHeight() / 2f);

		} else if((width / (float)height > 1.8277777f) || (width / (float)height < 1.7277778f)){
			tvbg.setSize(width, width * (tvbg.getHeight() / tvbg.getWidth()));
			tvbg.setPosition(width / 2f - tvbg.getWidth() / 2f, height / 2f - tvbg.getHeight() / 2f);
		} else {
			tvbg.setSize(width, height);
		}
		
		// Centres loadingBg; Gdx.graphics.getWidth() / 2 is integer division. E.g. a 1280x720
		// screen with the 1024x576 background gives bgStartX 128 and bgStartY 72.
		bgStartX = (int) (Gdx.graphics.getWidth() / 2 - loadingBg.getWidth() / 2f);
		bgStartY = (int) (Gdx.graphics.getHeight() / 2 - loadingBg.getHeight() / 2f); 
		
		
		
		// Continuing that example, the hint anchor lands near (594.9, 561.6) and the runner near
		// (763.0, 157.0).
		hintTextStart = new Vector2(bgStartX + (0.456f * loadingBg.getWidth()),
									bgStartY + (0.85f * loadingBg.getHeight()));
		
		flowPosition = new Vector2(bgStartX + (0.6201f * loadingBg.getWidth()),
									bgStartY + (0.1475f * loadingBg.getHeight()));
		
		// Button anchors form a 2x2 grid: left column at 0.4765 and right at 0.7158 of the width,
		// upper row at 0.5087 and lower at 0.4132 of the height. Each label anchor sits 0.0723 or
		// 0.0732 of the width to the right of its button.
		btULPosition = new Vector2(bgStartX + (0.4765f * loadingBg.getWidth()),
									bgStartY + (0.5087f * loadingBg.getHeight()) + bho);
		btULLabelPosition = new Vector2(bgStartX + (0.5488f * loadingBg.getWidth()),
												   bgStartY + (0.5087f * loadingBg.getHeight()) + bho);
		
		btURPosition = new Vector2(bgStartX + (0.7158f * loadingBg.getWidth()),
									bgStartY + (0.5087f * loadingBg.getHeight()) + bho);
		btURLabelPosition = new Vector2(bgStartX + (0.789f * loadingBg.getWidth()),
												   bgStartY + (0.5087f * loadingBg.getHeight()) + bho);
		
		btDLPosition = new Vector2(bgStartX + (0.4765f * loadingBg.getWidth()),
									bgStartY + (0.4132f * loadingBg.getHeight()) + bho);
		btDLLabelPosition = new Vector2(bgStartX + (0.5488f * loadingBg.getWidth()),
												   bgStartY + (0.4132f * loadingBg.getHeight()) + bho);
		
		btDRPosition = new Vector2(bgStartX + (0.7158f * loadingBg.getWidth()),
				   					bgStartY + (0.4132f * loadingBg.getHeight()) + bho);
		btDRLabelPosition = new Vector2(bgStartX + (0.789f * loadingBg.getWidth()),
				   						bgStartY + (0.4132f * loadingBg.getHeight()) + bho);
		
		loadingBg.setPosition(bgStartX, bgStartY);
		loadingLeft.setPosition(bgStartX, bgStartY);
		
		// Scaled to 1.5 times the screen width with its aspect kept and centred, so it overhangs
		// every edge; it starts fully transparent.
		fadeInLogo = game.getAtlasForMenu().createSprite("rodLogo");
		fadeInLogo.setSize((width * 1.5f), width * 1.5f * (fadeInLogo.getHeight()/fadeInLogo.getWidth()));
		fadeInLogo.setPosition(width / 2 - fadeInLogo.getWidth() / 2, height / 2 - fadeInLogo.getHeight() / 2);
		fadeInLogo.setColor(1, 1, 1, 0);
	}
	
	/**
	 * Fills the four allStagesArray lists with 16 arrays each, then flattens each one into the
	 * matching allStages list. Nothing is cleared first, so a second call appends every array and
	 * name again.
	 */
	private void fillAllStagesArrays(){
		{
		allStagesArrayE.add(defaultStagesE);
		allStagesArrayE.add(jumpDashStagesE);
		allStagesArrayE.add(stompStagesE);
		allStagesArrayE.add(ionStagesE);
		allStagesArrayE.add(rocketJumpStagesE);
		
		allStagesArrayE.add(jumpDashRocketJumpStagesE);
		allStagesArrayE.add(jumpDashStompStagesE);
		allStagesArrayE.add(jumpDashIonStagesE);
		allStagesArrayE.add(rocketJumpStompStagesE);
		allStagesArrayE.add(rocketJumpIonStagesE);
		allStagesArrayE.add(stompIonStagesE);
		allStagesArrayE.add(stompEmpStagesE);
		allStagesArrayE.add(ionEmpStagesE);
		allStagesArrayE.add(jumpDashEmpStagesE);
		allStagesArrayE.add(rocketJumpEmpStagesE);
		allStagesArrayE.add(empStagesE);
		
		allStagesArrayS.add(defaultStages);
		allStagesArrayS.add(jumpDashStages);
		allStagesArrayS.add(stompStages);
		allStagesArrayS.add(ionStages);
		allStagesArrayS.add(rocketJumpStages);
		
		allStagesArrayS.add(jumpDashRocketJumpStages);
		allStagesArrayS.add(jumpDashStompStages);
		allStagesArrayS.add(jumpDashIonStages);
		allStagesArrayS.add(rocketJumpStompStages);
		allStagesArrayS.add(rocketJumpIonStages);
		allStagesArrayS.add(stompIonStages);
		allStagesArrayS.add(stompEmpStages);
		allStagesArrayS.add(ionEmpStages);
		allStagesArrayS.add(jumpDashEmpStages);
		allStagesArrayS.add(rocketJumpEmpStages);
		allStagesArrayS.add(empStages);
		
		allStagesArrayM.add(defaultStagesM);
		allStagesArrayM.add(jumpDashStagesM);
		allStagesArrayM.add(stompStagesM);
		allStagesArrayM.add(ionStagesM);
		allStagesArrayM.add(rocketJumpStagesM);
		
		allStagesArrayM.add(jumpDashRocketJumpStagesM);
		allStagesArrayM.add(jumpDashStompStagesM);
		allStagesArrayM.add(jumpDashIonStagesM);
		allStagesArrayM.add(rocketJumpStompStagesM);
		allStagesArrayM.add(rocketJumpIonStagesM);
		allStagesArrayM.add(stompIonStagesM);
		allStagesArrayM.add(stompEmpStagesM);
		allStagesArrayM.add(ionEmpStagesM);
		allStagesArrayM.add(jumpDashEmpStagesM);
		allStagesArrayM.add(rocketJumpEmpStagesM);
		allStagesArrayM.add(empStagesM);
		
		allStagesArrayH.add(defaultStagesH);
		allStagesArrayH.add(jumpDashStagesH);
		allStagesArrayH.add(stompStagesH);
		allStagesArrayH.add(ionStagesH);
		allStagesArrayH.add(rocketJumpStagesH);
		
		allStagesArrayH.add(jumpDashRocketJumpStagesH);
		allStagesArrayH.add(jumpDashStompStagesH);
		allStagesArrayH.add(jumpDashIonStagesH);
		allStagesArrayH.add(rocketJumpStompStagesH);
		allStagesArrayH.add(rocketJumpIonStagesH);
		allStagesArrayH.add(stompIonStagesH);
		allStagesArrayH.add(stompEmpStagesH);
		allStagesArrayH.add(ionEmpStagesH);
		allStagesArrayH.add(jumpDashEmpStagesH);
		allStagesArrayH.add(rocketJumpEmpStagesH);
		allStagesArrayH.add(empStagesH);
		}
		
		// Flattening keeps list order and then element order, e.g. allStagesE starts 16ndef1,
		// 16ndef2, 16nJD1.
		for(String strings[] : allStagesArrayE){
			for(String it : strings){
				allStagesE.add(it);
			}
		}
		
		for(String strings[] : allStagesArrayS){
			for(String it : strings){
				allStagesS.add(it);
			}
		}
		
		for(String strings[] : allStagesArrayM){
			for(String it : strings){
				allStagesM.add(it);
			}
		}
		
		for(String strings[] : allStagesArrayH){
			for(String it : strings){
				allStagesH.add(it);
			}
		}
	}
	
	/**
	 * Builds everything tied to the current hero and bindings, queues the maps and starts the
	 * tear; it relies on the sprites and anchors the constructor already made.
	 */
	@Override
	public void show() {
		// Tutorial and Training never use the fast lane, so they always get the full loading
		// display and the 3 s minimum.
		if(this.gameType.equals(MenuScreen.GameType.Tutorial) == true || this.gameType.equals(MenuScreen.GameType.Training) == true){
			game.setFastLane(false);
		}
		if(!game.soundMuted){
			game.getMenuSoundTransIn().play(game.soundVolume);
		}
		fadedBG.setPosition(0, 0);
		
		
		// Run sheets are one row of equal frames: 8 for flow and doc, 12 for rumples; any hero
		// value other than 2 or 3 falls back to flow.
		int numberOfFrames = 8;
		
		String name = "flow";
		
		if(game.getHeroSelected() == 2){
			name = "doc";
		} else if(game.getHeroSelected() == 3){
			numberOfFrames = 12;
			name = "rumples";
		}

		TextureRegion runSheet = new TextureRegion(game.getAtlasForRenderer().findRegion(name + "-run"));
		// Cell width is the sheet width divided by the frame count, e.g. a 768 px wide 12-frame
		// sheet gives 64 px cells; only row 0 is copied.
		TextureRegion[][] tmpFrames = runSheet.split(runSheet.getRegionWidth() / numberOfFrames, runSheet.getRegionHeight() / 1);
		TextureRegion[] runFrames = new TextureRegion[numberOfFrames]; 

		int index = 0;
		for (int j = 0; j < numberOfFrames; ++j) {
			runFrames[index++] = tmpFrames[0][j];
		}

		// At 0.08 s per frame one loop lasts 0.64 s with 8 frames or 0.96 s with 12.
		bobSprite = new Animation<TextureRegion>(0.08f, runFrames);
		
		numberOfFrames = 8;
		
		// The blink overlay always comes from the flow sheet with 8 frames; render draws it only
		// for hero 1.
		TextureRegion runBlinkSheet = new TextureRegion(game.getAtlasForRenderer().findRegion("flow" + "-run-blink")); 
		TextureRegion[][] blinkTmpFrames = runBlinkSheet.split(runBlinkSheet.getRegionWidth() / numberOfFrames, runBlinkSheet.getRegionHeight() / 1);
		TextureRegion[] runBlinkFrames = new TextureRegion[numberOfFrames]; 

		int blinkIndex = 0;
		for (int j = 0; j < numberOfFrames; ++j) {
			runBlinkFrames[blinkIndex++] = blinkTmpFrames[0][j];
		}

		bobBlinkSprite = new Animation<TextureRegion>(0.08f, runBlinkFrames);
		bobBlinkSpriteFrame.setRegion(bobBlinkSprite.getKeyFrame(0f, true));
		// Tween type 0 on the blink sprite is set to 0, then driven to 1 over 2 s with sine easing
		// and bounced back and forth forever, since repeatYoyo gets -1.
		Tween.set(bobBlinkSpriteFrame, 0).target(0f).start(game.getTweenManager());
		Tween.to(bobBlinkSpriteFrame, 0, 2f).target(1.0f).ease(TweenEquations.easeOutSine).repeatYoyo(-1, 0f).start(game.getTweenManager());
		
		Random rndGen = new Random();
		
		Label.LabelStyle totdStyle;
		Label.LabelStyle keyBindStyle;
		Label.LabelStyle keyBindStyleBlack;
		
		// Fonts follow the same 1900 px width split as the background; button captions are black
		// and action texts white.
		if(Gdx.graphics.getWidth() > 1900){
			totdStyle = new LabelStyle(game.monaco48, new Color(1f,1f,1f,1f));
			keyBindStyle = new LabelStyle(game.monaco48, new Color(1f,1f,1f,1f));
			keyBindStyleBlack = new LabelStyle(game.monaco48, new Color(0f,0f,0f,1f));
		} else {
			totdStyle = new LabelStyle(game.monaco32, new Color(1f,1f,1f,1f));
			keyBindStyle = new LabelStyle(game.monaco32, new Color(1f,1f,1f,1f));
			keyBindStyleBlack = new LabelStyle(game.monaco32, new Color(0f,0f,0f,1f));
		}
		
		tipOfTheDayString = tipOfTheDayArray[rndGen.nextInt(tipOfTheDayArray.length)];
		
		tipOfTheDayLabel = new Label(tipOfTheDayArray[rndGen.nextInt(tipOfTheDayArray.length)], totdStyle);
		// The layout measures the label's text on one line, before the wrap width below is set.
		totdglyl = new GlyphLayout(totdStyle.font, tipOfTheDayLabel.getText().toString());
		
		tipOfTheDayLabel.setWrap(true);
		// Wraps the tip inside 36% of the background width, e.g. about 368.6 px on the 1024 px
		// background.
		tipOfTheDayLabel.setWidth(loadingBg.getWidth() * 0.36f);
		tipOfTheDayLabel.setAlignment(Align.left);
		
		
		Label jumpButtonLabel;
		Label slideButtonLabel;
		Label slot1ButtonLabel;
		Label slot2ButtonLabel;
		
		// Gamepad binding names take priority over the mobile captions; keyboard names are used
		// only when neither applies.
		if(game.isStartedAsGamepad())
		{
			jumpButtonLabel 	= new Label(game.getBindingName(GameKeys.JUMP), keyBindStyleBlack);
			slideButtonLabel 	= new Label(game.getBindingName(GameKeys.SLIDE), keyBindStyleBlack);
			slot1ButtonLabel 	= new Label(game.getBindingName(GameKeys.SLOT1), keyBindStyleBlack);
			slot2ButtonLabel 	= new Label(game.getBindingName(GameKeys.SLOT2), keyBindStyleBlack);
		}
		else if(game.isMobileVersion())
		{
			jumpButtonLabel 	= new Label("Left Button 1", keyBindStyleBlack);
			slideButtonLabel 	= new Label("Left Button 2", keyBindStyleBlack);
			slot1ButtonLabel 	= new Label("Right Button 1", keyBindStyleBlack);
			slot2ButtonLabel 	= new Label("Right Button 2", keyBindStyleBlack);
		}
		else 
		{
			jumpButtonLabel 	= new Label(game.keyNames.get(game.keyBindings.get(GameKeys.JUMP)), keyBindStyleBlack);
			slideButtonLabel 	= new Label(game.keyNames.get(game.keyBindings.get(GameKeys.SLIDE)), keyBindStyleBlack);
			slot1ButtonLabel 	= new Label(game.keyNames.get(game.keyBindings.get(GameKeys.SLOT1)), keyBindStyleBlack);
			slot2ButtonLabel 	= new Label(game.keyNames.get(game.keyBindings.get(GameKeys.SLOT2)), keyBindStyleBlack);
		}
		
		Label jumpLabel = new Label(": Jump", keyBindStyle);
		Label slideLabel = new Label(": Slide", keyBindStyle);
		Label slot1Label = new Label(": Upper Skill", keyBindStyle);
		Label slot2Label = new Label(": Lower Skill", keyBindStyle);
		
		
		// Button captions are centred horizontally on their anchor; the action texts start at
		// their label anchor.
		jumpButtonLabel.setPosition(btULPosition.x - (jumpButtonLabel.getWidth() / 2f), btULPosition.y);
		jumpLabel.setPosition(btULLabelPosition.x, btULLabelPosition.y);
		
		slideButtonLabel.setPosition(btDLPosition.x - (slideButtonLabel.getWidth() / 2f), btDLPosition.y);
		slideLabel.setPosition(btDLLabelPosition.x, btDLLabelPosition.y);
		
		slot1ButtonLabel.setPosition(btURPosition.x - (slot1ButtonLabel.getWidth() / 2f), btURPosition.y);
		slot1Label.setPosition(btURLabelPosition.x, btURLabelPosition.y);
		
		slot2ButtonLabel.setPosition(btDRPosition.x - (slot2ButtonLabel.getWidth() / 2f), btDRPosition.y);
		slot2Label.setPosition(btDRLabelPosition.x, btDRLabelPosition.y);
		
		// Moves the tip down by its measured height so the text hangs below the hint anchor
		// instead of rising above it.
		tipOfTheDayLabel.setPosition(hintTextStart.x, hintTextStart.y - totdglyl.height);
		
		loadingStage.addActor(tipOfTheDayLabel);
		
		loadingStage.addActor(jumpLabel);
		loadingStage.addActor(slideLabel);
		loadingStage.addActor(slot1Label);
		loadingStage.addActor(slot2Label);
		
		loadingStage.addActor(jumpButtonLabel);
		loadingStage.addActor(slideButtonLabel);
		loadingStage.addActor(slot1ButtonLabel);
		loadingStage.addActor(slot2ButtonLabel);
		
		// Registers the game's tmx loader for TiledMap before anything is queued, so every load
		// below uses it.
		game.manager.setLoader(TiledMap.class, game.tmxLoader);
		
		// The counter is reset, then incremented once per queued map: once for Tutorial and
		// Normal, twice for Training and Challenge, matching the names added to the last-loaded
		// list.
		game.setLastLoadedCounter(0);
		
		// load() only queues the map; it is read while render calls game.manager.update().
		if(this.gameType.equals(MenuScreen.GameType.Tutorial) == true){
			game.manager.load("tmx/" + this.prologueTutorialStageName + ".tmx", TiledMap.class);
			game.setLastLoadedAlpha("tmx/" + this.prologueTutorialStageName + ".tmx");
			
			game.incrementLastLoadedCounter();
			
			game.getLastLoadedNameList().add("tmx/" + this.prologueTutorialStageName + ".tmx");
		} else if(this.gameType.equals(MenuScreen.GameType.Training) == true){
			game.manager.load("tmx/" + this.prologueTrainingStageName + ".tmx", TiledMap.class);
			game.manager.load("tmx/" + game.getMapToLoad() + ".tmx", TiledMap.class);
			game.setLastLoadedAlpha("tmx/" + this.prologueTrainingStageName + ".tmx");
			game.setLastLoadedBeta("tmx/" + game.getMapToLoad() + ".tmx");
			game.getLastLoadedNameList().add("tmx/" + this.prologueTrainingStageName + ".tmx");
			game.getLastLoadedNameList().add("tmx/" + game.getMapToLoad() + ".tmx");
			
			game.incrementLastLoadedCounter();
			game.incrementLastLoadedCounter();
		} else if(this.gameType.equals(MenuScreen.GameType.Challenge) == true){
			// User challenges are read from challenges/ and built-in ones from challengeMode/. Any
			// exception while queuing prints its trace and switches to the challenge menu, and
			// startTearAnimation below still runs.
			try {
				if(game.isUserChallenge()){
					game.manager.load("challenges/" + this.prologueChallengeStageName + ".tmx", TiledMap.class);
					game.manager.load("challenges/" + game.getMapToLoad() + ".tmx", TiledMap.class);
					game.setLastLoadedAlpha("challenges/" + this.prologueChallengeStageName + ".tmx");
					game.setLastLoadedBeta("challenges/" + game.getMapToLoad() + ".tmx");
					game.getLastLoadedNameList().add("challenges/" + this.prologueChallengeStageName + ".tmx");
					game.getLastLoadedNameList().add("challenges/" + game.getMapToLoad() + ".tmx");
					
					game.incrementLastLoadedCounter();
					game.incrementLastLoadedCounter();
				} else {
					game.manager.load("challengeMode/" + this.prologueChallengeStageName + ".tmx", TiledMap.class);
					game.manager.load("challengeMode/" + game.getMapToLoad() + ".tmx", TiledMap.class);
					game.setLastLoadedAlpha("challengeMode/" + this.prologueChallengeStageName + ".tmx");
					game.setLastLoadedBeta("challengeMode/" + game.getMapToLoad() + ".tmx");
					game.getLastLoadedNameList().add("challengeMode/" + this.prologueChallengeStageName + ".tmx");
					game.getLastLoadedNameList().add("challengeMode/" + game.getMapToLoad() + ".tmx");
					
					game.incrementLastLoadedCounter();
					game.incrementLastLoadedCounter();
				}
			} catch (Exception e) {
				e.printStackTrace();
				game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Challenge));
			}
			
		} else {
			game.manager.load("tmx/" + this.prologueStageName + ".tmx", TiledMap.class);
			game.setLastLoadedAlpha("tmx/" + this.prologueStageName + ".tmx");
			game.getLastLoadedNameList().add("tmx/" + this.prologueStageName + ".tmx");
			
			game.incrementLastLoadedCounter();
		}
	
		startTearAnimation();
	}

	/**
	 * Only the inherited stage gets a new viewport; sprites and anchors keep their
	 * construction-time sizes. Clearing hasStartedFading lets the guarded closing action run
	 * again.
	 */
	@Override
	public void resize(int width, int height) {

		stage.setViewport(new ScreenViewport());
		
		hasStartedFading = false;

	}

	/**
	 * Each frame advances the tweens and draws the loading display unless in fast lane. It then
	 * draws either the sweeping tear over the snapshot or, once loading and timing allow, the
	 * closed panels before GameScreen takes over.
	 */
	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(39f/255f, 39f/255f, 48f/255f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Caps each frame at 0.02 s so a stall while maps load cannot skip tweens or thresholds;
		// e.g. a 0.1 s frame adds only 0.02 to totalTime, so reaching 3 s takes at least 150
		// frames.
		if (delta > 0.02f) {
			delta = 0.02f;
		}
	
		game.getTweenManager().update(delta);
		
		totalTime += delta;
		
		
		// The loading display is skipped in fast lane, leaving only the tear.
		if(!game.isFastLane()){
			getBatch().begin();
				tvbg.draw(getBatch());
				loadingBg.draw(getBatch());
			getBatch().end();

			loadingStage.act(delta);
			loadingStage.draw();
					
			// Keeps the tweened blink sprite on the current keyframe; the draw below takes frames
			// from the animation directly.
			bobBlinkSpriteFrame.setRegion(bobBlinkSprite.getKeyFrame(totalTime, true));
			
			getBatch().begin();		
				// The hero's run frame is stretched into a flowSize square at the runner anchor;
				// for hero 1 the blink frame is drawn over it at the same place and time.
				getBatch().draw(bobSprite.getKeyFrame(totalTime, true), flowPosition.x, flowPosition.y, flowSize, flowSize);
				if(game.getHeroSelected() == 1)
					getBatch().draw(bobBlinkSprite.getKeyFrame(totalTime, true), flowPosition.x, flowPosition.y, flowSize, flowSize); 
			getBatch().end();
	}
	
		// game.manager.update() loads a step and returns true only when the queue is done. Fast
		// lane may leave once loaded and past duration2 (0.25 s); otherwise the loaded queue must
		// also reach 3 s. If the left side calls update() and still fails, the right side calls it
		// again in the same frame.
		if((game.isFastLane() && game.manager.update() && totalTime > duration2) || (game.manager.update() && totalTime >= 3f)){
			// In normal mode the first qualifying frame starts the 0.35 s fade back to 1, the
			// reverse of the drop in startTearAnimation.
			if(!hasStartedFading && !game.isFastLane()){
				hasStartedFading = true;
				startFadeAnimationSlow();
			}
			getBatch().begin();
				// Pins the panels in their closed state: both grey halves at x 0 and the gradient
				// edges at the positions the tear tweens end on.
				lowerRect.setX(0);
				upperRect.setX(0);
				
				// The seam is stretched across the screen unless the game's current screen is
				// already a GameScreen.
				if(!game.getScreen().getClass().equals(GameScreen.class)){
					line.setSize(Gdx.graphics.getWidth(), line.getHeight());
					line.setX(0);
				}
				
				upperFadeRect.setX(-upperFadeRect.getWidth());
				lowerFadeRect.setX(lowerRect.getWidth());

				lowerRect.draw(getBatch());
				upperRect.draw(getBatch());

				line.draw(getBatch());
			getBatch().end();
			
			// Fast lane switches on the first qualifying frame; hasStartedFading limits this to
			// one switch.
			if(game.isFastLane() && !hasStartedFading){
				hasStartedFading = true;
				game.setScreen(new GameScreen(game, this, this.gameType));
			}
			if(!game.isFastLane()){

				// 3.35 s is the 3 s threshold plus the 0.35 s slow fade. If loading finishes
				// later, e.g. the first qualifying frame comes at 4 s, the fade starts and
				// GameScreen is created in that same frame.
				if(totalTime >= 3.35f && !didLoadGameScreen){
					didLoadGameScreen = true;
					game.setScreen(new GameScreen(game, this, this.gameType));
				}
			}
			
		} else {
			// Blending is enabled so translucent panel pixels mix with the snapshot, and it is
			// disabled again after the batch ends.
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			getBatch().begin();
				fadedBG.draw(getBatch());
				
				
				// Each grey half follows its tweened edge: the upper one to its right, the lower
				// one to its left. On a 1280 px screen the upper edge moves from 1280 to -384,
				// taking upperRect from 1664 to 0; the lower edge moves from -384 to 1280, taking
				// lowerRect from -1664 to 0.
				upperRect.setPosition(upperFadeRect.getX() + upperFadeRect.getWidth(), upperRect.getY());
				lowerRect.setPosition(lowerFadeRect.getX() - lowerRect.getWidth(), lowerRect.getY());
				
				lowerFadeRect.draw(getBatch());
				upperFadeRect.draw(getBatch());
				
				lowerRect.draw(getBatch());
				upperRect.draw(getBatch());

				line.draw(getBatch());
			getBatch().end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}
		
		// Checked every frame: when no challenge, menu-start or in-game-start music is playing and
		// music is not muted, the in-game start track is queued.
		if(game.getChallengeMusic().isPlaying() == false && game.getMenuMusicStart().isPlaying() == false && game.musicMuted == false && game.getIngameMusicStart().isPlaying() == false){
			game.queueTrack(game.getIngameMusicStart());  
		}
	}

	/**
	 * Starts the tear tweens on the shared manager. The edges sweep across in duration2; in normal
	 * mode the panels and seam then drop over 0.35 s after a 0.1 s pause; the seam tweens begin
	 * halfway through the sweep.
	 */
	private void startTearAnimation(){
		float duration = 0f;
		
		// duration is 0.35 in both branches; only the sweep length differs.
		if(game.isFastLane()){
			duration = 0.35f;
			duration2 = 0.25f;
		} else {
			duration = 0.35f;
			duration2 = 0.5f;
		}
		
		// Both edges travel to the same values render's loaded branch assigns with setX, so the
		// two states line up.
		Timeline.createParallel()
			.push(Tween.to(upperFadeRect, 1, duration2).target(-upperFadeRect.getWidth()).ease(TweenEquations.easeNone))
			.push(Tween.to(lowerFadeRect, 1, duration2).target(lowerRect.getWidth()).ease(TweenEquations.easeNone))
		.start(game.getTweenManager());
		
		// Only normal mode drops the panels, from 0.10 + duration2 = 0.6 s until 0.95 s; fadedBG
		// is set to 0 at once at the 0.6 s mark.
		if(!game.isFastLane()){
			Timeline.createParallel()
			.push(Tween.set(fadedBG, 0).target(0.0f))
			.push(Tween.to(line, 0, duration).target(0.0f))
			.push(Tween.to(lowerRect, 0, duration).target(0.0f))
			.push(Tween.to(lowerFadeRect, 0, duration).target(0.0f))
			.push(Tween.to(upperRect, 0, duration).target(0.0f))
			.push(Tween.to(upperFadeRect, 0, duration).target(0.0f))
			.delay(0.10f + duration2)
			.start(game.getTweenManager());
		}

		// Seam tweens start at duration2 / 2 and last duration2 / 3: 0.25 to 0.417 s in normal
		// mode, 0.125 to 0.208 s in fast lane. Their targets, the screen width and 0, are the same
		// values render later gives the seam's width and x.
		Timeline.createParallel()
			.push(Tween.to(line, 5, duration2 / 3).target(Gdx.graphics.getWidth()).ease(TweenEquations.easeNone))
			.push(Tween.to(line, 1, duration2 / 3).target(0).ease(TweenEquations.easeNone))
			.delay(duration2 / 2) 
			.start(game.getTweenManager());
	}
	
	/**
	 * Drives tween type 0 of the seam and all four panels back to 1 over 0.35 s; fadedBG is not
	 * included.
	 */
	private void startFadeAnimationSlow(){
		Timeline.createParallel().push(Tween.to(line, 0, 0.35f).target(1f))
				.push(Tween.to(lowerRect, 0, 0.35f).target(1f))
				.push(Tween.to(lowerFadeRect, 0, 0.35f).target(1f))
				.push(Tween.to(upperRect, 0, 0.35f).target(1f))
				.push(Tween.to(upperFadeRect, 0, 0.35f).target(1f)).start(game.getTweenManager());
	}
	
	/**
	 * Releases the snapshot texture and loadingStage. dispose() only defers to the superclass, so
	 * this is the only release of either here, and neither may be used afterwards.
	 */
	public void disposeLoadingTexture(){
		fboTex.dispose();
		this.loadingStage.dispose();
	}

	/**
	 * Does nothing, so every resource stays alive until disposeLoadingTexture is called.
	 */
	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Accessors for the panel and seam sprites. A setter swaps the sprite that render positions
	 * and draws, but tweens already started keep animating the object they were given.
	 */
	public Sprite getUpperRect() {
		return upperRect;
	}

	public void setUpperRect(Sprite upperRect) {
		this.upperRect = upperRect;
	}

	public Sprite getLowerRect() {
		return lowerRect;
	}

	public void setLowerRect(Sprite lowerRect) {
		this.lowerRect = lowerRect;
	}

	public Sprite getLowerFadeRect() {
		return lowerFadeRect;
	}

	public void setLowerFadeRect(Sprite lowerFadeRect) {
		this.lowerFadeRect = lowerFadeRect;
	}

	public Sprite getUpperFadeRect() {
		return upperFadeRect;
	}

	public void setUpperFadeRect(Sprite upperFadeRect) {
		this.upperFadeRect = upperFadeRect;
	}
	
	public Sprite getLine() {
		return line;
	}

	public void setLine(Sprite line) {
		this.line = line;
	}

	/**
	 * duration2 is overwritten by each startTearAnimation call.
	 */
	public float getDuration2() {
		return duration2;
	}

	public void setDuration2(float duration2) {
		this.duration2 = duration2;
	}

	public Sprite getLine2() {
		return line2;
	}

	public void setLine2(Sprite line2) {
		this.line2 = line2;
	}
}
