/*
 * Builds and drives the in-game HUD and overlays: the progress bars, score boxes, pause buttons
 * and the end-of-run results screen. layoutElements works out all geometry from screenWidth,
 * screenHeight and gameMode, and creates missing sprites, images and stages. Only its first call,
 * while layoutDone is false, fits fonts and attaches listeners through addButtonListeners. Those
 * listeners send input to levelState, runner or a new MainMenuScreen2, depending on gameMode and
 * runner.state. renderGameOver runs every frame after a run ends and reads retryButton and
 * menuButton, which layoutElements creates when they are null. updateCharacterAlpha and
 * updateScoreBackground are small per-frame updates that keep their progress in fields between
 * calls.
 */
package overlay;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.MainGame;

import anim.AnimatedFloat;

import audio.SoundEffect;

import game.Controller;
import game.Director;
import game.Route;
import game.ScoreBoard;
import game.Settings;
import app.hud.TutorialScript;

import geometry.Bounds;
import geometry.Point;

import graphics.AnimationSet;
import graphics.Drawer;
import graphics.Frame;
import graphics.GlyphLabel;
import graphics.PhysicsWorld;
import graphics.Tint;
import graphics.Visual;

import items.Item;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import menu.MenuHost;
import menu.MenuPages;

import scene.Scene;

import services.Service;

import shapes.Area;
import shapes.Rgba;

import tween.Cue;
import tween.Sequence;

import widgets.CameraTarget;
import widgets.ImageActor;
import widgets.TextActor;

import app.hud.Level;
import app.hud.Runner;
import app.screen.GameWorld;
import app.screen2.MainMenuScreen2;
import app.screen2.MainMenuScreen2.GameMode;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import core.Gdx;
import g2d.AnimationSet;
import g2d.Batch2;
import g2d.Font;
import g2d.Frame;
import g2d.Sprite;
import g2d.TextLayout;
import graphics.ViewCamera;
import listeners.ClickListener;
import math.Bounds;
import math.Vector2;
import model.CharacterModel;
import scene.Actor;
import scene.InputEvent;
import scene.InputListener;
import scene.Stage;
import tween.Timeline;
import tween.Tween;
import ui.CameraTarget;
import ui.ImageActor;
import ui.Label;

/**
 * HUD and overlay layout for the in-game screen: progress bars, score panels,
 * pause buttons and the game-over buttons.
 *
 * Every final field below that has no initializer must be assigned exactly once in each
 * constructor, or the class will not compile.
 */
public class GameScreen {
    /**
     * Static, so every instance shares one value; layoutElements divides screenHeight by it to get
     * bottomOffset, so changing it moves the bonus sprites on the next layout.
     */
    public static float gameScale;
    private Animation<Frame> animation1;
    private AnimationSet animationSet1;
    private float value1;
    private ImageActor image1;
    private Animation<Frame> animation2;
    private int count1;
    private Animation<Frame> animation3;
    private AnimationSet animationSet2;
    private AnimationSet animationSet3;
    private ImageActor image2;
    private Visual visual1;
    private Animation<Frame> animation4;
    private float value2;
    private Frame frame1;
    private Animation<Frame> animation5;
    private AnimationSet animationSet4;
    private float value3;
    private Animation<Frame> animation6;
    private Visual visual2;
    private Frame frame2;
    private Visual visual3;
    private Animation<Frame> animation7;
    private AnimationSet animationSet5;
    private ImageActor image3;
    private Visual visual4;
    private Animation<Frame> animation8;
    private Animation<Frame> animation9;
    private Frame frame3;
    private Visual visual5;
    private Animation<Frame> animation10;
    private AnimationSet animationSet6;
    private String message1;
    private Visual visual6;
    private Animation<Frame> animation11;
    private Visual visual7;
    private Visual visual8;
    private Animation<Frame> animation12;
    private Frame frame4;
    private Visual visual9;
    private Animation<Frame> animation13;
    private Visual visual10;
    private Frame frame5;
    private Visual visual11;
    private Animation<Frame> animation14;
    private float value4;
    private Visual visual12;
    private float value5;
    private AnimationSet animationSet7;
    private Frame frame6;
    private Visual visual13;
    private Animation<Frame> animation15;
    private boolean flag1;
    private float value6;
    private Visual visual14;
    private int count2;
    private boolean flag2;
    private Visual visual15;
    private Animation<Frame> animation16;
    private float value7;
    private float value8;
    private Point point1;
    private Visual visual16;
    private Visual visual17;
    private Animation<Frame> animation17;
    private GlyphLabel.Line glyphLine1;
    private float value9;
    private Visual visual18;
    private Animation<Frame> animation18;
    private GlyphLabel.Line glyphLine2;
    private Visual visual19;
    private Animation<Frame> animation19;
    private PhysicsWorld world1;
    private Bounds bounds1;
    private float value10;
    private Visual visual20;
    private Animation<Frame> animation20;
    private GlyphLabel.Line glyphLine3;
    private Visual visual21;
    private Animation<Frame> animation21;
    private GlyphLabel.Line glyphLine4;
    private float value11;
    private Visual visual22;
    private boolean flag3;
    private Visual visual23;
    private Animation<Frame> animation22;
    private ArrayList<Route.Segment> segments1;
    private float value12;
    private Visual visual24;
    private float value13;
    private float value14;
    private Visual visual25;
    private Animation<Frame> animation23;
    private ArrayList<Route.Segment> segments2;
    protected boolean flag4;
    private Point point2;
    private GlyphLabel.Line glyphLine5;
    private Scene scene1;
    private Visual visual26;
    private Animation<Frame> animation24;
    private Hud hud;
    private Animation<Frame> animation25;
    private int count3;
    private Point point3;
    private Animation<Frame> animation26;
    private Visual visual27;
    private Animation<Frame> animation27;
    private Animation<Frame> animation28;
    private float value15;
    private Tint tint1;
    private Animation<Frame> animation29;
    private ImageActor image4;
    private Visual visual28;
    private Animation<Frame> animation30;
    private Service service;
    private Animation<Frame> animation31;
    private int count4;
    private Animation<Frame> animation32;
    private ImageActor image5;
    private Visual visual29;
    private Animation<Frame> animation33;
    private Animation<Frame> animation34;
    private Animation<Frame> animation35;
    private Animation<Frame> animation36;
    private Frame frame7;
    private Animation<Frame> animation37;
    private Visual visual30;
    private Animation<Frame> animation38;
    private Animation<Frame> animation39;
    private boolean flag5;
    private float value16;
    private Point point4;
    private Animation<Frame> animation40;
    private String message2;
    private Visual visual31;
    private Animation<Frame> animation41;
    private Animation<Frame> animation42;
    private boolean flag6;
    private float value17;
    private Frame frame8;
    private Animation<Frame> animation43;
    private float value18;
    private Animation<Frame> animation44;
    private Animation<Frame> animation45;
    private Animation<Frame> animation46;
    private String message3;
    private Point point5;
    private Animation<Frame> animation47;
    private float value19;
    private Animation<Frame> animation48;
    private Animation<Frame> animation49;
    private Animation<Frame> animation50;
    private AnimationSet animationSet8;
    private Point point6;
    private Animation<Frame> animation51;
    private Animation<Frame> animation52;
    private Animation<Frame> animation53;
    private Animation<Frame> animation54;
    private AnimationSet.Entry animationEntry1;
    private Point point7;
    private Animation<Frame> animation55;
    private TextActor textActor1;
    private Animation<Frame> animation56;
    private Animation<Frame> animation57;
    private Point point8;
    private AnimatedFloat animatedFloat1;
    private Visual visual32;
    private Animation<Frame> animation58;
    private Point point9;
    private AnimatedFloat animatedFloat2;
    private Visual visual33;
    private Animation<Frame> animation59;
    private Animation<Frame> animation60;
    private AnimatedFloat animatedFloat3;
    private Visual visual34;
    private Point point10;
    private Animation<Frame> animation61;
    private Animation<Frame> animation62;
    private int count5;
    private Visual visual35;
    private TextActor textActor2;
    private Point point11;
    private Animation<Frame> animation63;
    private Animation<Frame> animation64;
    private float value20;
    private Animation<Frame> animation65;
    private Visual visual36;
    private Visual visual37;
    private Point point12;
    private Animation<Frame> animation66;
    private Animation<Frame> animation67;
    private Animation<Frame> animation68;
    private Animation<Frame> animation69;
    private Visual visual38;
    private Visual visual39;
    private Visual visual40;
    private Animation<Frame> animation70;
    private Animation<Frame> animation71;
    private Animation<Frame> animation72;
    private Animation<Frame> animation73;
    private Visual visual41;
    private Animation<Frame> animation74;
    private Visual visual42;
    private Animation<Frame> animation75;
    private Animation<Frame> animation76;
    private Animation<Frame> animation77;
    private Animation<Frame> animation78;
    private boolean flag7;
    private Visual visual43;
    private Animation<Frame> animation79;
    private Visual visual44;
    private Animation<Frame> animation80;
    private Animation<Frame> animation81;
    private Animation<Frame> animation82;
    private Animation<Frame> animation83;
    private Visual visual45;
    private Animation<Frame> animation84;
    private Point point13;
    private Visual visual46;
    private Animation<Frame> animation85;
    private Animation<Frame> animation86;
    private Animation<Frame> animation87;
    private Animation<Frame> animation88;
    private Visual visual47;
    private float value21;
    private Animation<Frame> animation89;
    private Point point14;
    private Animation<Frame> animation90;
    private Animation<Frame> animation91;
    private Animation<Frame> animation92;
    private Point point15;
    private Visual visual48;
    private float value22;
    private Point point16;
    private Visual visual49;
    private Animation<Frame> animation93;
    private TextActor.Style textStyle;
    private Animation<Frame> animation94;
    private Animation<Frame> animation95;
    private Animation<Frame> animation96;
    private Visual visual50;
    private boolean flag8;
    private ImageActor image6;
    private int count6;
    private Visual visual51;
    private Animation<Frame> animation97;
    private float value23;
    private float value24;
    private Visual visual52;
    private Animation<Frame> animation98;
    private Visual visual53;
    private float value25;
    private Point point17;
    private Visual visual54;
    private Animation<Frame> animation99;
    private float value26;
    private Visual visual55;
    private Animation<Frame> animation100;
    private Visual visual56;
    private float value27;
    private int count7;
    private Visual visual57;
    private Animation<Frame> animation101;
    private boolean flag9;
    private Animation<Frame> animation102;
    private Cue cue1;
    private Visual visual58;
    private int count8;
    private Point point18;
    private Animation<Frame> animation103;
    private Animation<Frame> animation104;
    private String message4;
    private Animation<Frame> animation105;
    private Cue cue2;
    private float value28;
    private int count9;
    private Animation<Frame> animation106;
    private boolean flag10;
    private Visual visual59;
    private Cue cue3;
    private Visual visual60;
    private int count10;
    private Animation<Frame> animation107;
    private float value29;
    private boolean flag11;
    private int count11;
    private Point point19;
    private Animation<Frame> animation108;
    private Visual visual61;
    private int count12;
    private Visual visual62;
    private float value30;
    private boolean flag12;
    private float value31;
    private Point point20;
    private Animation<Frame> animation109;
    private Visual visual63;
    private int count13;
    private Visual visual64;
    private ImageActor image7;
    private float value32;
    private boolean flag13;
    private Visual visual65;
    private Point point21;
    private Visual visual66;
    private Point point22;
    private float value33;
    private float value34;
    private Animation<Frame> animation110;
    private Point point23;
    private Visual visual67;
    private Scene scene2;
    private Point point24;
    private TextActor textActor3;
    private String message5;
    private Animation<Frame> animation111;
    private Point point25;
    private Visual visual68;
    private Scene scene3;
    private ImageActor image8;
    private TextActor textActor4;
    private boolean flag14;
    private Animation<Frame> animation112;
    private Animation<Frame> animation113;
    private Point point26;
    private ImageActor image9;
    private TextActor textActor5;
    private TutorialScript.Step tutorialStep;
    private Animation<Frame> animation114;
    private float value35;
    private Animation<Frame> animation115;
    private Visual visual69;
    private ImageActor image10;
    private Animation<Frame> animation116;
    private TextActor textActor6;
    private Animation<Frame> animation117;
    private Visual visual70;
    private int count14;
    private float value36;
    private ImageActor image11;
    private Animation<Frame> animation118;
    private Animation<Frame> animation119;
    private Tint tint2;
    private Visual visual71;
    private float value37;
    private ImageActor image12;
    private Animation<Frame> animation120;
    private DecimalFormat decimalFormat;
    private Animation<Frame> animation121;
    private int count15;
    private boolean flag15;
    private float value38;
    private Visual visual72;
    private Animation<Frame> animation122;
    private Animation<Frame> animation123;
    private ImageActor image13;
    private float value39;
    private float value40;
    private Animation<Frame> animation124;
    private Animation<Frame> animation125;
    private ImageActor image14;
    private float value41;
    public int frameRate = 30;
    private float fadeRate = 0.1F;
    private float fadeAlpha = 0.0F;
    private float frameDelta = 0.0F;
    private float alpha = 0.0F;
    private float animTime2 = 0.0F;
    private float elapsed2 = 0.0F;
    private float animTime3 = 0.0F;
    private float elapsedY = 0.0F;
    private final int[] idleIndex = {0};
    private final int[] laneOneIndices = {1};
    private final int[] laneTwoIndices = {2};
    private final int[] fallIndex = {3};
    /**
     * Passed unchanged to refreshParts on both character models in updateCharacterAlpha each time
     * a part's alpha is changed.
     */
    private final int[] jumpLevels = {5};
    /**
     * Reused for both the full-screen dim and the white flash in renderGameOver; each use sets the
     * UI camera matrix and brackets drawing with begin and end, because it cannot be reused while
     * still open.
     */
    private final ShapeRenderer shapeRenderer = new ShapeRenderer();
    private float animTime4 = 0.0F;
    private float timeB = 0.0F;
    private final Visual visual73 = new Visual();
    private final Visual visual74 = new Visual();
    private final Visual visual75 = new Visual();
    private final Visual visual76 = new Visual();
    private final Visual visual77 = new Visual();
    private final Visual visual78 = new Visual();
    private final Visual visual79 = new Visual();
    private final Visual visual80 = new Visual();
    private final Visual visual81 = new Visual();
    private final Visual visual82 = new Visual();
    private final Visual visual83 = new Visual();
    private boolean finished = false;
    private boolean flag16 = false;
    private boolean flag17 = false;
    private boolean flag18 = false;
    private boolean flag19 = false;
    private boolean flag20 = false;
    private boolean flag21 = false;
    private boolean flag22 = false;
    private boolean flag23 = false;
    private boolean flag24 = false;
    private Visual visual84 = new Visual();
    private Visual visual85 = new Visual();
    private boolean rightActive = false;
    private final Point leftOffset = new Point();
    private boolean flag25 = false;
    private final Point rightOffset = new Point();
    private final AnimatedFloat scaleFloat = new AnimatedFloat(1.0F);
    private final AnimatedFloat leftScale = new AnimatedFloat(1.0F);
    private final AnimatedFloat rightScale = new AnimatedFloat(1.0F);
    private int count16 = 1000;
    private float value42 = 0.0F;
    private boolean flag26 = true;
    private final Hashtable<String, Frame> framesByName = new Hashtable<>();
    private final Hashtable<String, Animation<Frame>> animationsByName = new Hashtable<>();
    public boolean flag27;
    private boolean flag28;
    private final Array<AnimationSet.Entry> entries1;
    private final Array<AnimationSet.Entry> entries2;
    private int count17;
    private final Array<Popup> popups;
    private final Array<AnimationSet.Entry> entries3;
    private final Array<AnimationSet.Entry> entries4;
    private boolean flag29;
    private float value43;
    private boolean flag30;
    private boolean flag31;
    private boolean flag32;
    private boolean flag33;
    private boolean flag34;
    private boolean flag35;
    private final Point point27;
    private final Point point28;
    private final Point point29;
    private final Point point30;
    private final Point point31;
    private final Point point32;
    private final Point point33;
    private final Point point34;
    private final Point point35;
    private final Point point36;
    private final ArrayList<Item> items1;
    private final ArrayList<Item> items2;
    private float value44;
    private boolean flag36;
    private final Point point37;
    private String message6;
    private com.badlogic.gdx.graphics.glutils.c_2 glObject;
    private Frame frame9;
    private boolean flag37;
    private float value45;
    private boolean flag38;
    private boolean flag39;
    private final Rgba rgba1;
    private final Rgba rgba2;
    private float value46;
    private final AnimatedFloat animatedFloat4;
    private final AnimatedFloat animatedFloat5;
    private final AnimatedFloat animatedFloat6;
    private final AnimatedFloat animatedFloat7;
    private final AnimatedFloat animatedFloat8;
    private final AnimatedFloat animatedFloat9;
    private final AnimatedFloat animatedFloat10;
    private boolean flag40;
    private int count18;
    private final Point point38;
    private final Point point39;
    private boolean flag41;
    private boolean flag42;
    private float value47;
    private boolean flag43;
    private boolean flag44;
    private boolean flag45;
    private final Point point40;
    private String message7;
    private int count19;
    private boolean flag46;
    private float value48;
    private boolean flag47;
    private float value49;
    private final Rgba rgba3;
    private boolean flag48;
    private final AnimatedFloat animatedFloat11;
    private final AnimatedFloat animatedFloat12;
    private final AnimatedFloat animatedFloat13;
    private final AnimatedFloat animatedFloat14;
    private boolean flag49;
    private int count20;
    private boolean flag50;
    private boolean flag51;
    private boolean flag52;
    private float value50;
    private boolean flag53;
    private float value51;
    private final Random random;
    private boolean flag54;
    private float value52;
    private boolean flag55;
    private boolean flag56;
    private boolean flag57;
    private final Drawer drawer;
    private boolean flag58;
    private boolean flag59;
    private boolean flag60;
    private final Point point41;
    private final MainGame game;
    private final Settings settings;
    private MenuPages.Page menuPage;
    private final MenuHost menuHost;
    private final ScoreBoard scoreBoard;
    private final Sequence sequence1;
    private Sequence sequence2;
    private TutorialScript tutorialScript;
    private final StringBuilder textBuilder1;
    private final StringBuilder textBuilder2;
    private final StringBuilder textBuilder3;
    private int count21;
    private int count22;
    private final float pixelDensity;
    private final Area area1;
    private final Area area2;
    private final Area area3;
    private final Area area4;
    private final Area area5;
    private final PhysicsWorld world2;
    private final PhysicsWorld world3;
    private CameraTarget cameraTarget;
    private final SoundEffect soundEffect1;
    private final SoundEffect soundEffect2;
    private Director director;
    private Controller controller;
    private ImageActor retryButton;
    private ImageActor reviveButton;
    private ImageActor tutorialDoneButton;
    private Animation<Frame> overlayActors;
    private Sprite backdrop;
    private int disksCollected;
    private Animation<Frame> fgSprites;
    private Sprite resultsIcon;
    private Sprite anchor;
    private Sprite diskIcon;
    private Sprite backgroundLeftSprite;
    private Batch2 spriteBatch;
    private Bounds bounds;
    private Sprite starLeft;
    private Sprite backgroundRightSprite;
    private AnimationSet.Region altRegion;
    private Sprite starMiddle;
    private Sprite starRight;
    private Animation<Frame> bladeSprites;
    private AnimationSet.Region fullStarRegion;
    private ImageActor shareButton;
    private GameWorld levelState;
    private Sprite backgroundSprite;
    private float resultX;
    private float resultY;
    private Animation<Frame> actors;
    private String resultText;
    private Sprite completeSprite;
    private Sprite logoImage;
    private Animation<Frame> buttonActors;
    private Sprite iconReference;
    private Animation<Frame> fallbackDuration;
    private Sprite hitFlash;
    private Animation<Frame> hitAnimation;
    private Label.LabelStyle labelStyle;
    private Animation<Frame> pulseActors;
    private ImageActor continueButton;
    private Sprite scoreBackground;
    private Sprite scoreEnd;
    private int stateIndex;
    private Sprite fadeSprite;
    /**
     * Recomputed every game-over frame as elapsed / 3 * 0.5, so the black overlay goes from clear
     * to half opacity over the first three seconds, e.g. 1.5 s gives 0.25.
     */
    private float dimAlpha;
    private Sprite pulseLeft;
    /**
     * Recomputed as 1 / (elapsed * 4): it is 0.5 at elapsed 0.5 and about 0.083 at elapsed 3, and
     * renderGameOver draws the flash at half this value.
     */
    private float flashAlpha;
    private Sprite pulseRight;
    private float statusX;
    private Vector2 startPoint;
    /**
     * Shared alpha of pulseLeft and pulseRight, kept between 0 and 1 by the clamps in
     * renderGameOver; pulseRising flips only when it lands exactly on either end.
     */
    private float pulseAlpha;
    private float statusY;
    private Vector2 endPoint;
    private String statusText;
    private Stage stage;
    private ImageActor pauseMenuButton;
    private ImageActor pauseRetryButton;
    private ImageActor pauseResumeButton;
    private Sprite resultsTitle;
    private Sprite resultsFrame;
    private Sprite resultsPanel;
    private ImageActor adButton;
    private ImageActor menuButton;
    private float fadeStep = 0.1F;
    private float offsetX = 0.0F;
    private float offsetY = 0.0F;
    private float stateTime = 0.0F;
    /**
     * Seconds since the results screen began, from summed frame deltas; it stops growing once it
     * reaches 3, but the last step can pass 3 slightly, e.g. 2.99 plus 0.016 gives 3.006.
     */
    private float elapsed = 0.0F;
    private boolean flagV = false;
    private boolean flagY = false;
    private boolean flagZ = false;
    /**
     * Distance threshold for the next widening in updateScoreBackground; it starts at 1000 and is
     * multiplied by ten each time it is passed.
     */
    private int timeoutMs2 = 1000;
    /**
     * Direction of the pulse in renderGameOver; true means pulseAlpha rises on the next frame that
     * does not start at 0 or 1.
     */
    private boolean pulseRising = true;
    private final Hashtable<String, Frame> actorsByName = new Hashtable<>();
    private boolean ballLaunched;
    /**
     * Alpha given to part 5 of each character rig; updateCharacterAlpha moves it 1.75 per unit of
     * delta, so a full fade takes about 0.57 of delta time.
     */
    private float characterAlpha;
    private boolean bonusActive;
    private boolean fadingIn;
    /**
     * Set before the results screen opens; renderGameOver does its one-time layout and tween setup
     * while it is true and clears it so later frames only draw.
     */
    private boolean resultsPending;
    /**
     * Only lowered, never raised, in the shown code: in Challenge it follows the lowest alpha seen
     * on fadeSprite.
     */
    private float minFadeAlpha;
    /**
     * Read by the cameraFocus click listener; while false, clicks on it do not close the popup.
     */
    private boolean popupClosable;
    private final Runner runner;
    private GameMode gameMode;
    private final screen2.GameScreen saveData;
    private Level level;
    private final StringBuilder textBuilder;
    /**
     * Stored as int, so expressions such as screenWidth / 4 and screenWidth / 6 in layoutElements
     * use integer division before any float step, e.g. 1081 / 4 gives 270.
     */
    private int screenWidth;
    private int screenHeight;
    private final ViewCamera mainCamera;
    private final ViewCamera bgCamera;
    private final ViewCamera uiCamera;
    private final Batch2 textBatch;
    private CameraTarget cameraFocus;
    private final CharacterModel characterModel;
    private final CharacterModel partnerModel;

    // Draws the end-of-run screen; the first call after a run ends also lays out the results and starts their fade-in.
    private void renderGameOver() {
        // One-time setup of the results: text, star count, focus, positions and the fade-in
        // sequence; it must finish before the drawing below uses statusX, resultX and the others.
        if (resultsPending) {
            float playerSpeed = runner.getPlayer().getMotion().speed;
            // Training and Tutorial runs show a line from randomPraise; every other mode shows a
            // count such as "disks collected: 3/5".
            statusText = !gameMode.equals(GameMode.Training) && !gameMode.equals(GameMode.Tutorial)
                    ? "disks collected: " + disksCollected + "/" + runner.getTotalDisks() : randomPraise();
            TextLayout layout = new TextLayout(game.statusFont, statusText);
            // Centres the status line with the width measured from the layout just built, e.g.
            // 1920 wide and a 600-wide string gives x = 960 - 300 = 660.
            statusX = screenWidth / 2.0F - layout.width / 2.0F;
            Frame earnedStar;
            // Equality is tested before "> 0", so a level with zero disks in total also counts as
            // perfect: with 0 of 0 the first branch wins and all three stars are filled.
            if (disksCollected == runner.getTotalDisks()) {
                setFocusActor(menuButton);
                resultText = "Perfect Run!";
                starLeft.setRegion(fullStarRegion);
                starMiddle.setRegion(fullStarRegion);
                earnedStar = starRight;
            } else if (disksCollected > 0) {
                setFocusActor(retryButton);
                resultText = "Great Run!";
                starLeft.setRegion(fullStarRegion);
                earnedStar = starMiddle;
            } else {
                setFocusActor(retryButton);
                resultText = "Good Run!";
                earnedStar = starLeft;
            }
            // Filling the last earned star once here, instead of in every branch, means each
            // branch sets only the stars before it.
            earnedStar.setRegion(fullStarRegion);
            // In Training, focus goes back to retryButton whenever the first character of
            // game.getVersionName() parsed as an integer is not 4; parseInt throws if that
            // character is not a digit.
            if (saveData.mode.equals(GameMode.Training) && Integer.parseInt(game.getVersionName().substring(0, 1)) != 4) {
                setFocusActor(retryButton);
            }
            int width = screenWidth;
            // Result font follows width: above 1900 pixels large, above 1200 medium, else small;
            // reusing layout replaces the status measurement, so resultX below centres the result
            // string.
            layout.setText(width > 1900 ? game.largeFont : width > 1200 ? game.mediumFont : game.smallFont, resultText);
            resultX = screenWidth / 2.0F - layout.width / 2.0F;
            // statusY sits just above the bottom of resultsPanel: 5% of the panel height up, then
            // a fiftieth of the screen height down, e.g. 21.6 pixels at 1080 high.
            statusY = resultsPanel.getY() + resultsPanel.getHeight() * 0.05F - screenHeight / 50.0F;
            resultY = starLeft.getY() - screenHeight / 40.0F;
            resultsTitle.setPosition(screenWidth / 2.0F - resultsTitle.getWidth() / 2.0F, statusY - resultsTitle.getHeight());
            // Cleared here so later frames skip this block; the alpha resets below happen only
            // once per results screen, and the tweens started here then own those alphas.
            resultsPending = false;
            // Every results element starts fully transparent so that nothing shows before its
            // tween in the sequence reaches it.
            tutorialDoneButton.getColor().alpha = 0.0F;
            retryButton.getColor().alpha = 0.0F;
            adButton.getColor().alpha = 0.0F;
            menuButton.getColor().alpha = 0.0F;
            resultsPanel.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            resultsTitle.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            resultsFrame.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            starLeft.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            starMiddle.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            starRight.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            resultsIcon.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            diskIcon.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            Timeline sequence;
            Tween lastTween;
            // Outside Tutorial, nine elements fade to full alpha one after another, each with a
            // duration of 3.0, and fadeSprite then fades to zero as the tenth step.
            if (!gameMode.equals(GameMode.Tutorial)) {
                sequence = Timeline.createSequence().push(Tween.to(diskIcon, 0, 3.0F).target(1.0F))
                        .push(Tween.to(resultsIcon, 0, 3.0F).target(1.0F))
                        .push(Tween.to(starRight, 0, 3.0F).target(1.0F))
                        .push(Tween.to(starMiddle, 0, 3.0F).target(1.0F))
                        .push(Tween.to(starLeft, 0, 3.0F).target(1.0F))
                        .push(Tween.to(resultsTitle, 0, 3.0F).target(1.0F))
                        .push(Tween.to(resultsPanel, 0, 3.0F).target(1.0F))
                        .push(Tween.to(retryButton, 0, 3.0F).target(1.0F))
                        .push(Tween.to(menuButton, 0, 3.0F).target(1.0F));
                // Held apart so both branches can push their own final step with the single start
                // call below.
                lastTween = Tween.to(fadeSprite, 0, 3.0F).target(0.0F);
            } else {
                // Tutorial shows only the panel, the menu button and finally tutorialDoneButton;
                // the stars, icons and retry button stay at the alpha set above.
                sequence = Timeline.createSequence().push(Tween.to(resultsPanel, 0, 3.0F).target(1.0F))
                        .push(Tween.to(menuButton, 0, 3.0F).target(1.0F));
                lastTween = Tween.to(tutorialDoneButton, 0, 3.0F).target(1.0F);
            }
            // The sequence runs on the game's shared tween manager, so it advances only while that
            // manager is updated elsewhere each frame.
            sequence.push(lastTween).start(game.getTweenManager());
        }
        // Runs every frame, not only in the setup block, so minFadeAlpha keeps tracking the fade
        // as the tween lowers fadeSprite.
        if (gameMode.equals(GameMode.Challenge) && minFadeAlpha > fadeSprite.getColor().alpha) {
            minFadeAlpha = fadeSprite.getColor().alpha;
        }
        // Pulse the blinking sprites between fully transparent and fully opaque
        float alpha = pulseAlpha;
        // Direction flips only on an exact 0 or 1, which the clamps below produce; a value that
        // reaches an end without a clamp step still flips on the next frame.
        if (alpha == 1.0F || alpha == 0.0F) {
            pulseRising = !pulseRising;
        }
        if (pulseRising) {
            // Below 0.5 the change is twice the frame delta, so the faint half of each pulse
            // passes quicker: at delta 0.016 a rise from 0.3 gives 0.332, from 0.8 gives 0.816.
            pulseAlpha = alpha + (alpha < 0.5F ? Gdx.graphics.getDeltaTime() * 2.0F : Gdx.graphics.getDeltaTime());
            if (pulseAlpha > 1.0F) {
                pulseAlpha = 1.0F;
            }
        } else {
            pulseAlpha = alpha - (alpha < 0.5F ? Gdx.graphics.getDeltaTime() * 2.0F : Gdx.graphics.getDeltaTime());
            if (pulseAlpha < 0.0F) {
                pulseAlpha = 0.0F;
            }
        }
        pulseLeft.setColor(1.0F, 1.0F, 1.0F, pulseAlpha);
        pulseRight.setColor(1.0F, 1.0F, 1.0F, pulseAlpha);
        // Capping the growth at 3 stops dimAlpha near 0.5 and keeps the flash window below closed
        // once three seconds have passed.
        if (elapsed < 3.0F) {
            elapsed = elapsed + Gdx.graphics.getDeltaTime();
        }
        dimAlpha = elapsed / 3.0F * 0.5F;
        flashAlpha = 1.0F / (elapsed * 4.0F) * 1.0F;
        // GL_BLEND with GL_SRC_ALPHA / GL_ONE_MINUS_SRC_ALPHA
        Gdx.gl.glEnable(3042);
        Gdx.gl.glBlendFunc(770, 771);
        shapeRenderer.setProjectionMatrix(uiCamera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        // Black fill across the whole UI camera area; the rect starts at minus half the screen
        // size, so the UI camera is taken to be centred on the origin.
        shapeRenderer.setColor(new Tint(0.0F, 0.0F, 0.0F, dimAlpha));
        shapeRenderer.rect(-screenWidth / 2.0F, -screenHeight / 2.0F, screenWidth, screenHeight);
        shapeRenderer.end();
        textBatch.begin();
        if (!gameMode.equals(GameMode.Tutorial)) {
            // Status and result text take menuButton's alpha each frame, so they fade in with that
            // button's step of the sequence and not on their own.
            game.statusFont.setColor(1.0F, 1.0F, 1.0F, menuButton.getColor().alpha);
            game.statusFont.draw(textBatch, statusText, statusX, statusY);
        }
        // The "Perfect/Great/Good Run!" line is drawn only in modes other than Daily, Tutorial and
        // Training; resultText is still set for those modes.
        if (!gameMode.equals(GameMode.Daily) && !gameMode.equals(GameMode.Tutorial) && !gameMode.equals(GameMode.Training)) {
            Font resultFont;
            // Same width thresholds as the one-time layout, so the font drawn here matches the one
            // that resultX was measured with.
            if (screenWidth > 1900) {
                game.largeFont.setColor(1.0F, 1.0F, 1.0F, menuButton.getColor().alpha);
                resultFont = game.largeFont;
            } else if (screenWidth > 1200) {
                game.mediumFont.setColor(1.0F, 1.0F, 1.0F, menuButton.getColor().alpha);
                resultFont = game.mediumFont;
            } else {
                game.smallFont.setColor(1.0F, 1.0F, 1.0F, menuButton.getColor().alpha);
                resultFont = game.smallFont;
            }
            resultFont.draw(textBatch, resultText, resultX, resultY);
        }
        textBatch.end();
        Gdx.gl.glDisable(3042);
        spriteBatch.begin();
        // Pulse sprites appear only after two seconds, so they do not blink over the first part of
        // the dim fade.
        if (elapsed > 2.0F) {
            pulseLeft.draw(spriteBatch);
            pulseRight.draw(spriteBatch);
        }
        // Draw order sets layering: the icons and stars come before the panel, title and frame,
        // and all of them come after the text drawn above.
        resultsIcon.draw(spriteBatch);
        diskIcon.draw(spriteBatch);
        starLeft.draw(spriteBatch);
        starMiddle.draw(spriteBatch);
        starRight.draw(spriteBatch);
        resultsPanel.draw(spriteBatch);
        resultsTitle.draw(spriteBatch);
        resultsFrame.draw(spriteBatch);
        drawExtraSprites();
        spriteBatch.end();
        // The stage holds the buttons, so they are updated and drawn over the sprites each frame.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        // The flash is limited to Challenge and Training and is also skipped when
        // game.isFlashEnabled() is false.
        if (gameMode.equals(GameMode.Challenge) || gameMode.equals(GameMode.Training)) {
            Gdx.gl.glEnable(3042);
            Gdx.gl.glBlendFunc(770, 771);
            if (game.isFlashEnabled()) {
                shapeRenderer.setProjectionMatrix(uiCamera.combined);
                shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                // White flash that fades out until three seconds have passed
                if (elapsed > fallbackDuration.b() && elapsed < 3.0F) {
                    // Drawn at half of flashAlpha, e.g. about 0.17 at elapsed 1.5 when flashAlpha
                    // is about 0.167 times two, and fainter as elapsed rises.
                    shapeRenderer.setColor(new Tint(1.0F, 1.0F, 1.0F, flashAlpha / 2.0F));
                    shapeRenderer.rect(-screenWidth / 2.0F, -screenHeight / 2.0F, screenWidth, screenHeight);
                }
                shapeRenderer.end();
            }
        }
    }

    // Scales the sprite to the reference height, keeping its aspect ratio, and hides it.
    private void fitToReferenceHeight(Sprite sprite) {
        // Height is taken from iconReference and width keeps the sprite's own ratio, e.g. a 200 by
        // 100 sprite with a reference height of 50 becomes 100 by 50.
        sprite.setSize(iconReference.getHeight() * (sprite.getWidth() / sprite.getHeight()), iconReference.getHeight());
        sprite.setColor(1.0F, 1.0F, 1.0F, 0.0F);
    }

    /**
     * Attaches every button listener; layoutElements calls it only while layoutDone is false, so
     * repeat layouts do not stack duplicate listeners on the same actors.
     */
    private void addButtonListeners() {
        // menuButton and cameraFocus react through clicked, while the other buttons act in
        // touchDown; each hover handler that calls placeCursor moves the cursor to its own button.
        menuButton.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                placeCursor(menuButton);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The menu page opened matches the mode just played: Challenge and Training go
                // back to their own pages, and every other mode goes to mode selection.
                if (gameMode.equals(GameMode.Challenge)) {
                    game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.Challenge));
                } else if (gameMode.equals(GameMode.Training)) {
                    game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.Training));
                } else {
                    game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.ModeSelect));
                }
                // Called after setScreen has already been asked to switch, so anything it does
                // runs while the new menu screen is being set.
                super.clicked(event, x, y);
            }
        });
        // The share button has no mode check here; any touch calls the share handler.
        shareButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                placeCursor(shareButton);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.getShareHandler().share();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // Unlike the other buttons, its hover handler does not call placeCursor, so hovering the
        // continue button does not move the cursor.
        continueButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Tutorial always resets the runner and restarts the level; the branches below
                // cover every other mode.
                if (!gameMode.equals(GameMode.Tutorial)) {
                    // In Training a finished run restarts the same level after resetting the
                    // runner, while a run still in progress starts a new run.
                    if (gameMode.equals(GameMode.Training)) {
                        if (runner.state == Runner.State.GAMEOVER) {
                            runner.reset();
                            levelState.restart();
                        } else {
                            levelState.startNewRun();
                        }
                    } else if (gameMode.equals(GameMode.Daily)) {
                        game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.ModeSelect));
                    } else if (gameMode.equals(GameMode.Normal) && saveData.getReviveCount() > 0 && !game.isReviveBlocked()
                            && !runner.hasRevived()) {
                        levelState.revive();
                    } else {
                        levelState.startNewRun();
                    }
                } else {
                    runner.reset();
                    levelState.restart();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // Hover moves the cursor only when revives remain, but touchDown revives with no such
        // check.
        reviveButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (saveData.getReviveCount() > 0) {
                    placeCursor(reviveButton);
                }
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                levelState.revive();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // Retry in Daily leaves for mode selection instead of replaying; other non-tutorial modes
        // apart from Training start a new run.
        retryButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                placeCursor(retryButton);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!gameMode.equals(GameMode.Tutorial)) {
                    if (!gameMode.equals(GameMode.Training)) {
                        if (gameMode.equals(GameMode.Daily)) {
                            game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.ModeSelect));
                        } else {
                            levelState.startNewRun();
                        }
                    } else if (runner.state != Runner.State.GAMEOVER) {
                        levelState.finishTraining();
                    } else {
                        runner.reset();
                        levelState.restart();
                    }
                } else {
                    runner.reset();
                    levelState.restart();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // The hover needs ads enabled and no ad watched yet; touchDown needs an ad loaded and none
        // watched; a second touch after a watch does nothing.
        adButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (game.adsEnabled && !saveData.isAdWatched()) {
                    placeCursor(adButton);
                }
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (game.isAdLoaded() && !saveData.isAdWatched()) {
                    saveData.watchAd();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // Closes the popup on click only while popupClosable is true.
        cameraFocus.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (popupClosable) {
                    levelState.closePopup();
                }
                super.clicked(event, x, y);
            }
        });
        // The pause-screen buttons act only while runner.state is PAUSE, so their touches are
        // ignored in any other state even if the buttons are visible.
        pauseMenuButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                placeCursor(pauseMenuButton);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Same page routing as menuButton, but guarded by the pause state.
                if (runner.state == Runner.State.PAUSE) {
                    if (gameMode.equals(GameMode.Challenge)) {
                        game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.Challenge));
                    } else if (gameMode.equals(GameMode.Training)) {
                        game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.Training));
                    } else {
                        game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.ModeSelect));
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        pauseRetryButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                placeCursor(pauseRetryButton);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (runner.state == Runner.State.PAUSE) {
                    // Tutorial and Training restart in place after a runner reset; Daily returns
                    // to mode selection; other modes start a new run.
                    if (!gameMode.equals(GameMode.Tutorial) && !gameMode.equals(GameMode.Training)) {
                        if (gameMode.equals(GameMode.Daily)) {
                            game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.ModeSelect));
                        } else {
                            levelState.startNewRun();
                        }
                    } else {
                        runner.reset();
                        levelState.restart();
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // Resume also requires the PAUSE state; levelState.resume is not called in any other
        // state.
        pauseResumeButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                placeCursor(pauseResumeButton);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (runner.state == Runner.State.PAUSE) {
                    levelState.resume();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // No mode check: any touch on this button calls finishTutorial.
        tutorialDoneButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                placeCursor(tutorialDoneButton);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // No guard against repeat touches here, so each touch calls finishTutorial again.
                levelState.finishTutorial();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    // Fades the character models out while the level is paused and back in afterwards.
    private void updateCharacterAlpha(float delta) {
        // Paused: alpha drops by 1.75 per unit of delta, then is clamped to 0, e.g. 0.5 with delta
        // 0.1 gives 0.325.
        if (levelState.isPaused()) {
            float alpha = characterAlpha;
            if (alpha > 0.0F) {
                characterAlpha = alpha - delta * 1.75F;
            }
            if (characterAlpha < 0.0F) {
                characterAlpha = 0.0F;
            }
        }
        // Checked again instead of with else, so isPaused is read twice and the two branches see
        // separate answers.
        if (!levelState.isPaused()) {
            float alpha = characterAlpha;
            // Adds 1.75 per unit of delta and clamps at 1, e.g. 0.9 with delta 0.1 gives 1.075 and
            // is set to 1.
            if (alpha < 1.0F && (characterAlpha = alpha + delta * 1.75F) > 1.0F) {
                characterAlpha = 1.0F;
            }
        }
        // The partner model is updated only when runner.characterType is 3; any exception here is
        // swallowed so the main character below is still updated.
        try {
            if (runner.characterType == 3 && partnerModel.getRig().getParts().size() > 3) {
                partnerModel.getRig().getParts().get(5).setAlpha(characterAlpha);
                partnerModel.refreshParts(jumpLevels);
            }
        } catch (Exception ignored) {
            // failures here are ignored
        }
        // Main character: part 5 gets the shared alpha and its parts are refreshed with
        // jumpLevels; any exception is dropped and the frame goes on.
        try {
            if (characterModel.getRig().getParts().size() > 3) {
                characterModel.getRig().getParts().get(5).setAlpha(characterAlpha);
                characterModel.refreshParts(jumpLevels);
            }
        } catch (Exception ignored) {
            // failures here are ignored
        }
    }

    // Widens the score background each time the distance passes the next power of ten.
    private void updateScoreBackground() {
        // One widening per call at most: if distance jumps past two thresholds at once, the second
        // is handled on the next call.
        if (level.getStats().distance > timeoutMs2) {
            Sprite background = scoreBackground;
            // The new width is old width plus 1.3 times old width, so each step makes it 2.3 times
            // as wide, e.g. 100 becomes 230; height is kept.
            background.setSize(background.getWidth() + scoreBackground.getWidth() * 1.3F, scoreBackground.getHeight());
            scoreEnd.setPosition(scoreBackground.getX() + scoreBackground.getWidth(), scoreBackground.getY());
            // Moves the threshold up, e.g. from 1000 to 10000, so the same distance cannot widen
            // the background twice.
            timeoutMs2 *= 10;
        }
    }

    private Sprite progressBarLine;
    private Image backButton;
    private Sprite bannerSprite;
    private Sprite dashSprite;
    private Sprite bonusSprite;
    private Sprite leftBarBack;
    private Sprite dangerSprite;
    private float bottomOffset;
    private Sprite leftBarFill;
    private Sprite leftBarFront;
    private Vector2 logoPosition;
    private Sprite starBadge;
    private Sprite rightBarBack;
    private Sprite starBracketRight;
    private Sprite rightBarFill;
    private Sprite goodRunLabel;
    private Sprite rightBarFront;
    private Sprite greatRunLabel;
    private Sprite noStarRight;
    private Sprite endA2;
    private TextureAtlas.AtlasRegion fadeAction;
    private Stage buttonStage;
    private Image startGameLargeButton;
    private float labelY;
    private Label multiplierLabel;
    private Vector2 gemIconPos;
    private Label fadeOverlay;
    private Vector2 gemBoxPos;
    private Vector2 gemTextPos;
    private Sprite cornerTopRight;
    private Sprite cornerBottomLeft;
    private Animation<TextureRegion> animation;
    private Vector2 itemProgressBarPos;
    private Sprite cornerBottomRight;
    private Vector2 itemProgressBarSize;
    private Vector2 origin;
    private Sprite bgRoad;
    private LabelStyle hudLabelStyle;
    private Sprite iconSprite;
    private Image musicButton;
    private int healthBarRedBottom;
    private Sprite farBox;
    private Vector2 destination;
    private Sprite paintBox;
    private int rightBorder;
    private Sprite floorBox;
    private int clipRows;
    private Vector2 sideBoxSize;
    private int maxRight;
    private Sprite modeSprite;
    private int maxLeft;
    private Vector2 healthBarSize;
    private int baseX;
    private Sprite arrowLeft;
    private Vector2 progressBarRight;
    private int baseY;
    private Sprite arrowRight;
    private Image achievementIcon;
    private Vector2 distanceBoxPos;
    private Vector2 jump;
    private float fadePhase;
    private float cameraShake;
    private Vector2 distanceIconPos;
    private Stage backdrop2;
    private Vector2 recover;
    private Label statusLabel;
    private Vector2 distanceTextPos;
    private Stage foreground;
    private Image leftButton;
    private Image pauseButton;
    private Sprite distanceSprite;
    private Image menuButton2;
    private Sprite dividerSprite;
    private int sideMargin;
    private Image backButton2;
    /**
     * Starts as an empty sprite, not null, because layoutElements calls B on it with leftBarBack
     * before reading its geometry.
     */
    private Sprite scoreGroupLeft = new Sprite();
    private Sprite cursor = new Sprite();
    private float barProgress = 0.0F;
    private final Vector2 cameraPan;
    private final Vector2 cameraSize;
    private final Vector2 destroyTileSize;
    /**
     * False until the end of the first layoutElements call; while false that call also fits fonts
     * and attaches listeners, which later calls skip.
     */
    private boolean layoutDone;
    private final screens.GameScreen screen;

    /**
     * Recomputes all HUD and overlay geometry from screenWidth, screenHeight and gameMode; safe to
     * call again, since actors are created only when null and the one-time work is gated by
     * layoutDone.
     */
    private void layoutElements() {
        // Built only once; its text comes from game.isMusicOn() at that moment, and later calls
        // keep the same label and position.
        if (fadeOverlay == null) {
            String str;

            if(game.isMusicOn()) {
                str = "Touch to continue !";
            }else {
                str = "Press any key to continue !";
            }
            LabelStyle pressKeyLabelStyle = new LabelStyle(game.fontLarge, Color.e);
            GlyphLayout fTest = new GlyphLayout(game.fontLarge, str);
            fadeOverlay = new Label(str, pressKeyLabelStyle);
            fadeOverlay.n0(Gdx.b.a() / 2f - fTest.d / 2, Gdx.b.b() / 2f - fTest.e / 2);
        }

        // startX is a quarter of the screen width after integer division, e.g. 1920 gives 480; the
        // progress bars and gem offsets below are scaled from it.
        float startX = screenWidth / 4;
        bgRoad.M(bgRoad.c(), bgRoad.b());
        farBox.M(farBox.c(), farBox.b());
        paintBox.M(paintBox.c(), paintBox.b());
        // Width is a sixth of the screen, e.g. 1920 / 6 = 320, and height keeps bgRoad's ratio of
        // s() to x().
        sideBoxSize = new Vector2(screenWidth / 6, screenWidth / 6 * (bgRoad.s() / bgRoad.x()));
        new Vector2((bgRoad.x() - sideBoxSize.b) / bgRoad.x(), (bgRoad.s() - sideBoxSize.c) / bgRoad.s());
        // Margin is a thirtieth of the screen height with integer division, e.g. 1080 gives 36.
        sideMargin = screenHeight / 30;

        // farBox and paintBox take their sizes from bgRoad's new s(), so bgRoad must be updated
        // first.
        bgRoad.M(sideBoxSize.b, sideBoxSize.c);
        farBox.M(bgRoad.s() * (farBox.x() / farBox.s()), bgRoad.s());
        paintBox.M(bgRoad.s() * (paintBox.x() / paintBox.s()), bgRoad.s());

        // The three boxes are placed left to right: each one's position comes from the previous
        // box's y() plus x(), so this order must be kept.
        bgRoad.I(sideMargin, screenHeight - sideMargin - bgRoad.s());
        farBox.I(bgRoad.y() + bgRoad.x(), bgRoad.z());
        paintBox.I(farBox.y() + farBox.x(), farBox.z());

        // Challenge also sizes floorBox to a third of the screen width, placed by the same margin
        // as bgRoad.
        if(gameMode.equals(MainMenuScreen2.GameMode.Challenge)) {
            floorBox.M(screenWidth / 3, screenWidth / 3 * (floorBox.s() / floorBox.x()));
            floorBox.I(sideMargin, screenHeight - sideMargin - floorBox.s());
        }

        // Bar width is startX and height follows leftBarBack's ratio, e.g. with a ratio of 0.25 a
        // 480-wide bar is 120 high.
        itemProgressBarSize = new Vector2(startX, leftBarBack.s() / leftBarBack.x() * startX);

        // With music on, the bar sits right of paintBox (floorBox in Challenge) with its top at
        // 98% of the height; otherwise it goes bottom right with a 1% margin.
        if(game.isMusicOn()) {
            itemProgressBarPos = new Vector2(paintBox.y() + paintBox.x(), (float) screenHeight * 0.98f - itemProgressBarSize.c);
            if (gameMode.equals(MainMenuScreen2.GameMode.Challenge))
                itemProgressBarPos = new Vector2(floorBox.y() + floorBox.x(), (float) screenHeight * 0.98f - itemProgressBarSize.c);
        }else{
            // Example at 1920 wide: x = 1920 - 480 - 19.2 = 1420.8 and y = 19.2, so its right edge
            // is 19.2 from the screen edge.
            itemProgressBarPos = new Vector2(screenWidth - startX - (float) screenWidth / 100, (float) screenWidth / 100 );
        }

        // Half the bar in each direction; these halves split the bar area into the four positions
        // computed below.
        healthBarSize = new Vector2(itemProgressBarSize.b / 2, itemProgressBarSize.c / 2);

        // 젬 마크, 젬 텍스트, 젬박스
        gemIconPos = new Vector2(startX * 0.2816f, endA2.s() / endA2.x() * (startX * 0.2816f));
        // Text and box start 0.3197 of startX into the bar, 153.456 at 480; the box is moved up so
        // its top lines up with the top of the bar.
        gemTextPos = new Vector2(itemProgressBarPos.b + startX * 0.3197f, itemProgressBarPos.c);
        gemBoxPos = new Vector2(itemProgressBarPos.b + startX * 0.3197f, itemProgressBarPos.c + itemProgressBarSize.c - gemIconPos.c);

        // 프로그래스바, 거리들 왼쪽
        progressBarRight = new Vector2(itemProgressBarPos.b, itemProgressBarPos.c);
        distanceBoxPos = new Vector2(itemProgressBarPos.b + healthBarSize.b, itemProgressBarPos.c);
        distanceIconPos = new Vector2(itemProgressBarPos.b, itemProgressBarPos.c + healthBarSize.c);
        distanceTextPos = new Vector2(itemProgressBarPos.b + healthBarSize.b, itemProgressBarPos.c + healthBarSize.c);

        // Dash covers a third of the bar width and 26.23% of its height, inset 33.5% across and
        // 37.5% up.
        dashSprite.M(itemProgressBarSize.b * 0.33333334f, itemProgressBarSize.c * 0.2623f);
        dashSprite.I(itemProgressBarPos.b + itemProgressBarSize.b * 0.335f, itemProgressBarPos.c + itemProgressBarSize.c * 0.375f);

        progressBarLine.M(itemProgressBarSize.b, progressBarLine.s() / progressBarLine.x() * itemProgressBarSize.b);
        // The line keeps its own ratio and is centred on the bar's vertical middle by subtracting
        // half its s().
        progressBarLine.I(itemProgressBarPos.b, itemProgressBarPos.c + itemProgressBarSize.c * 0.5f - progressBarLine.s() / 2);

        // All six bar layers get the same size and position below, so they stack exactly on one
        // another.
        leftBarBack.M(itemProgressBarSize.b, itemProgressBarSize.c);
        leftBarFill.M(itemProgressBarSize.b, itemProgressBarSize.c);
        leftBarFront.M(itemProgressBarSize.b, itemProgressBarSize.c);
        rightBarBack.M(itemProgressBarSize.b, itemProgressBarSize.c);
        rightBarFill.M(itemProgressBarSize.b, itemProgressBarSize.c);
        rightBarFront.M(itemProgressBarSize.b, itemProgressBarSize.c);

        leftBarBack.I(itemProgressBarPos.b, itemProgressBarPos.c);
        leftBarFill.I(itemProgressBarPos.b, itemProgressBarPos.c);
        leftBarFront.I(itemProgressBarPos.b, itemProgressBarPos.c);
        rightBarBack.I(itemProgressBarPos.b, itemProgressBarPos.c);
        rightBarFill.I(itemProgressBarPos.b, itemProgressBarPos.c);
        rightBarFront.I(itemProgressBarPos.b, itemProgressBarPos.c);


        // B runs on these two first because the values that follow are read from scoreGroupLeft
        // and cursor, not from the bar sprites.
        scoreGroupLeft.B(leftBarBack);
        cursor.B(rightBarBack);
        bannerSprite.M(itemProgressBarSize.b, itemProgressBarSize.c);
        bannerSprite.I(itemProgressBarPos.b, itemProgressBarPos.c);

        // Cast to int truncates, e.g. 120.7 gives 120.
        clipRows = (int) scoreGroupLeft.s();
        // Start points 6% in: with y() 1420.8 and x() 480, baseX = (int) 1449.6 = 1449.
        baseX = (int) (scoreGroupLeft.y() + scoreGroupLeft.x() * 0.06f);
        baseY = (int) (cursor.y() + cursor.x() * 0.06f);
        origin = new Vector2(baseX, 0);
        healthBarRedBottom = (int) itemProgressBarPos.c;
        destination = new Vector2(baseY, 0);
        rightBorder = (int) itemProgressBarPos.c;

        // End points 76.64% in: with the same numbers, maxRight = (int) 1788.672 = 1788, so jump
        // holds 1788 - 1449 = 339.
        maxRight = (int) (scoreGroupLeft.y() + scoreGroupLeft.x() * 0.7664f);
        maxLeft = (int) (cursor.y() + cursor.x() * 0.7664f);
        jump = new Vector2(maxRight - baseX, 0);
        recover = new Vector2(maxLeft - baseY, 0);

        // 상단 박스 높이에 맞을 때까지 글꼴 크기를 줄인다
        if (!layoutDone) {
            // Fitting starts again from a factor of 1 so the result does not depend on any earlier
            // scale.
            game.scoreFont.F().m(1);

            if (!gameMode.equals(MainMenuScreen2.GameMode.Challenge)) {
                float zoom = 1;
                // Shrinks in 0.01 steps until game.scoreFont.Q() is at most 65% of bgRoad.s();
                // Challenge uses floorBox instead, since that box is the one sized for that mode.
                while (game.scoreFont.Q() > bgRoad.s() * 0.65f) {
                    zoom -= 0.01f;
                    game.scoreFont.F().m(zoom);
                }
            } else {
                float zoom = 1;
                while (game.scoreFont.Q() > floorBox.s() * 0.65f) {
                    zoom -= 0.01f;
                    game.scoreFont.F().m(zoom);
                }
            }
        }

        // Each image is created from the UI atlas only when null, so later calls keep the same
        // actors and their listeners.
        if (backButton == null) {
            backButton = new Image(game.getUiAtlas().n("startGame"));
        }
        // 게임 일시 정지 버튼 왼쪽 메뉴 버튼
        if (leftButton == null){
            leftButton = new Image(game.getUiAtlas().n("psMainMenu"));
        }
        // 게임 일시 정지 버튼 오른쪽 다시시작 버튼
        if (pauseRetryButton == null){
            pauseRetryButton = new Image(game.getUiAtlas().n("goRetry"));
        }
        // 게임 일시 정지 버튼
        if (pauseButton == null){
            pauseButton = new Image(game.getUiAtlas().n("pause"));
        }
        // 게임 일시 정지 버튼 중앙 재개 버튼
        if (menuButton2 == null){
            menuButton2 = new Image(game.getUiAtlas().n("play"));
        }

        if (menuButton == null) {
            menuButton = new Image(this.game.getUiAtlas().n("startGame"));
        }

        if (startGameLargeButton == null) {
            startGameLargeButton = new Image(game.getUiAtlas().n("startGame"));
        }

        // Width is 80% of Gdx.b.a() and height is scaled by the image's own L() to z() ratio; x
        // uses half of L(), y is 70% of Gdx.b.b().
        startGameLargeButton.q0(Gdx.b.a() * 0.8f, (startGameLargeButton.L()/startGameLargeButton.z()) * Gdx.b.a() * 0.8f);
        startGameLargeButton.n0(Gdx.b.a() * 0.5f - startGameLargeButton.L() * 0.5f, Gdx.b.b() * 0.7f);

        // 일시 정지 화면 스테이지
        if (backdrop2 == null) {
            backdrop2 = new Stage(new ScalingViewport(Scaling.c, screenWidth, screenHeight));
            backdrop2.X(leftButton); // 왼쪽 창 -> 메인 메뉴
            backdrop2.X(pauseRetryButton); // 오른쪽 창 -> 다시시작 메뉴
            backdrop2.X(menuButton2); // 중앙 창 -> 재개 메뉴
            backdrop2.X(pauseButton); // 일시정지 버튼
        }
        if (buttonStage == null) {
            // The new stage goes to setHealthBar only while buttonStage is still null.
            setHealthBar(new Stage(new ScalingViewport(Scaling.c, screenWidth, screenHeight)));
        }

        if (foreground == null) {
            foreground = new Stage(new ScalingViewport(Scaling.c, (float) screenWidth, (float) screenHeight));
        }

        if (completeSprite == null) {
            completeSprite = this.game.getUiAtlas().g("goGameOver");
        }
        // Width is two thirds of the screen, e.g. 1280 at 1920, and top at 90% of the height;
        // cameraShake and resultY below are read from its z() and s().
        completeSprite.M((float) screenWidth / 1.5f, ((float) screenWidth / 1.5f) * completeSprite.s() / completeSprite.x());
        completeSprite.I(screenWidth / 2 - completeSprite.x() / 2, (float) screenHeight * 0.9f - completeSprite.s());
        cameraShake = completeSprite.z() + completeSprite.s() * 0.05f - (float) screenHeight / 50;
        // resultY is a tenth of the screen height below cameraShake, e.g. 108 pixels at 1080 high.
        resultY = cameraShake - (float) screenHeight / 10;

        // 거리 표시 스프라이트
        if (distanceSprite == null) {
            distanceSprite = this.game.getUiAtlas().g("goDistance");
        }
        gameMode.equals(MainMenuScreen2.GameMode.Challenge);
        // Width is screenWidth / 1.1, about 1745.5 at 1920, and it hangs just below cameraShake.
        distanceSprite.M((float) screenWidth / 1.1f, ((float) screenWidth / 1.1f) * distanceSprite.s() / distanceSprite.x());
        distanceSprite.I((float) screenWidth / 2 - distanceSprite.x() / 2, cameraShake - distanceSprite.s());

        // 기록 저장 버튼
        if (shareButton == null) {
            shareButton = new Image(game.getUiAtlas().n("goSubmitScore"));
        }
        // Share button is a bit wider with music on: 1920 / 3.5 ≈ 548.6 against 1920 / 4 = 480;
        // its height keeps the image ratio.
        if(game.isMusicOn()){
            shareButton.q0((float) screenWidth / 3.5f, ((float) screenWidth / 3.5f) * (shareButton.z() / shareButton.L()));
        }else{
            shareButton.q0((float) screenWidth / 4f, ((float) screenWidth / 4f) * (shareButton.z() / shareButton.L()));
        }
        // The screenWidth / 2 term uses integer division; the button sits a fifteenth of the
        // screen height below resultY.
        shareButton.n0(screenWidth / 2 - shareButton.L() / 2, resultY - shareButton.z() - screenHeight / 15f);

        labelY = shareButton.O();

        if (musicButton == null) {
            musicButton = new Image(game.getButtonAtlas().n("btn_restart"));
        }
        // Width from game.getButtonSizePx() with height in the image's ratio, placed at the right
        // edge on the x axis and at 0 on the y axis.
        musicButton.q0(game.getButtonSizePx(), game.getButtonSizePx() * (musicButton.z() / musicButton.L()));
        musicButton.n0(screenWidth - musicButton.L(), 0);

        // 기록 저장 버튼과 이어하기 버튼 사이 구분선
        if (dividerSprite == null) {
            dividerSprite = this.game.getUiAtlas().g("goDivider");
        }
        // Divider matches the larger share width and sits a twenty-fifth of the height below the
        // share button.
        dividerSprite.M((float) screenWidth / 3.5f, ((float) screenWidth / 3.5f) * dividerSprite.s() / dividerSprite.x());
        dividerSprite.I((float) screenWidth / 2 - dividerSprite.x() / 2, shareButton.O() - dividerSprite.s() - screenHeight / 25f);

        // 게임모드에 따라 별 수 구분하고 별 모양 넣는 부분
        if(!gameMode.equals(MainMenuScreen2.GameMode.Normal) && !gameMode.equals(MainMenuScreen2.GameMode.Daily)) {
            // The atlas lookups run once; later calls only resize and reposition the same star
            // sprites.
            if (starBadge == null) {
                starBadge = this.game.getUiAtlas().g("StarBracket");
                starBracketRight = this.game.getUiAtlas().g("StarBracket");
                starBracketRight.a(true, false);
                goodRunLabel = this.game.getUiAtlas().g("noStar");
                greatRunLabel = this.game.getUiAtlas().g("noStar");
                noStarRight = this.game.getUiAtlas().g("noStar");
                fadeAction = this.game.getUiAtlas().n("Star");
                this.game.getUiAtlas().n("noStar");
            }
            // Each slot is 8% of the height, 86.4 at 1080, with width in its own ratio; the middle
            // slot is centred and the others sit screenWidth / 40 to either side.
            goodRunLabel.M((float) screenHeight * 0.08f * (goodRunLabel.x() / goodRunLabel.s()), (float) screenHeight * 0.08f);
            greatRunLabel.M(goodRunLabel.x(), goodRunLabel.s());
            noStarRight.M(goodRunLabel.x(), goodRunLabel.s());
            greatRunLabel.I((float) screenWidth / 2 - greatRunLabel.x() / 2, distanceSprite.z() - (float) screenHeight / 20 - greatRunLabel.s());
            goodRunLabel.I(greatRunLabel.y() - (float) screenWidth / 40 - goodRunLabel.x(), greatRunLabel.z());
            noStarRight.I(greatRunLabel.y() + greatRunLabel.x() + (float) screenWidth / 40, greatRunLabel.z());

            // Brackets take the slot height and overlap each outer slot by 10% of its width.
            starBadge.M(goodRunLabel.s() * (starBadge.x() / starBadge.s()), goodRunLabel.s());
            starBracketRight.M(starBadge.x(), starBadge.s());

            starBadge.I(goodRunLabel.y() - starBadge.x() + goodRunLabel.x() * 0.1f, goodRunLabel.z());
            starBracketRight.I(noStarRight.y() + noStarRight.x() - noStarRight.x() * 0.1f, goodRunLabel.z());
        }

        // 이어하기 버튼
        if (continueButton == null) {
            continueButton = new Image(game.getUiAtlas().n("btn_continue"));
        }
        // Continue, retry and backButton2 all take the share button's height and keep their own
        // width ratio, so the result buttons line up.
        continueButton.q0(shareButton.z() * (continueButton.L() / continueButton.z()), shareButton.z());
        continueButton.n0(screenWidth / 2 - continueButton.L() / 2, dividerSprite.z() - continueButton.z() - (float) screenHeight / 22);

        // 이어하기 버튼에 n배 표시하는 부분
        LabelStyle labelStyle;
        // Same width thresholds as renderGameOver: above 1900 large, above 1200 medium, else
        // small.
        if (screenWidth > 1900) labelStyle = new LabelStyle(game.fontLarge, Color.e);
        else if (screenWidth > 1200) labelStyle = new LabelStyle(game.fontMedium, Color.e);
        else  labelStyle = new LabelStyle(game.fontSmall, Color.e);
        // Made once, so its text keeps the value of screen.getReviveLimit() from the first layout.
        if(multiplierLabel == null){
            multiplierLabel = new Label("  " + screen.getReviveLimit() +"x", labelStyle);
        }
        multiplierLabel.n0(continueButton.E(), continueButton.O());
        // 재시작 버튼
        if (retryButton == null) {
            retryButton = new Image(game.getUiAtlas().n("goRetry"));
        }
        retryButton.q0(shareButton.z() * (retryButton.L() / retryButton.z()), shareButton.z());
        // In Normal, retry goes under the continue button; in other modes it takes continue's
        // place, a twenty-second of the height below the divider.
        if (gameMode.equals(MainMenuScreen2.GameMode.Normal)) {
            retryButton.n0(screenWidth / 2 - retryButton.L() / 2, continueButton.O() - retryButton.z() - (float) screenHeight / 30);
        }else{
            retryButton.n0(screenWidth / 2 - retryButton.L() / 2, dividerSprite.z() - retryButton.z() - (float) screenHeight / 22);
        }

        backButton.n0(-300, -300);
        backButton.s0(Touchable.disabled);

        if(!game.running){
            shareButton.h0(0.5f,0.5f,0.5f,1);
        }

        // 메인화면으로 (뒤로가기 버튼)
        if(backButton2 == null){
            if (gameMode.equals(MainMenuScreen2.GameMode.Challenge)) {
                backButton2 = new Image(game.getUiAtlas().n("goBackToChallenge"));
            } else if (gameMode.equals(MainMenuScreen2.GameMode.Training)) {
                backButton2 = new Image(game.getUiAtlas().n("goBackToTraining"));
            } else {
                backButton2 = new Image(game.getUiAtlas().n("goBackToMainMenu"));
            }
        }
        backButton2.q0(shareButton.z() * (backButton2.L() / backButton2.z()), shareButton.z());
        // backButton2 is stacked a thirtieth of the height below retryButton, so retry must be
        // placed first.
        backButton2.n0(screenWidth / 2 - backButton2.L() / 2, retryButton.O() - backButton2.z() - (float)screenHeight / 30);

        menuButton2.l0("play");
        pauseButton.l0("pause");
        pauseRetryButton.l0("pauseRetry");
        leftButton.l0("pauseMainMenu");

        // Pause-screen sizes are multiples of the share height: 2.5 for the centre buttons and 1.5
        // for the sides with music on, and 2.0 and 1.0 otherwise.
        if(game.isMusicOn()) {
            menuButton2.q0(shareButton.z() * 2.5f * (menuButton2.L() / menuButton2.z()), shareButton.z() * 2.5f);
            pauseButton.q0(shareButton.z() * 2.5f * (pauseButton.L() / pauseButton.z()), shareButton.z() * 2.5f);
            leftButton.q0(shareButton.z() * 1.5f * (leftButton.L() / leftButton.z()), shareButton.z() * 1.5f);
            pauseRetryButton.q0((pauseRetryButton.L() / pauseRetryButton.z()) * 1.5f * shareButton.z(), shareButton.z() * 1.5f);
        }else{
            menuButton2.q0(shareButton.z() * 2.0f * (menuButton2.L() / menuButton2.z()), shareButton.z() * 2.0f);
            pauseButton.q0(shareButton.z() * 2.0f * (pauseButton.L() / pauseButton.z()), shareButton.z() * 2.0f);
            leftButton.q0(shareButton.z() * 1 * (leftButton.L() / leftButton.z()), shareButton.z());
            pauseRetryButton.q0((pauseRetryButton.L() / pauseRetryButton.z()) * shareButton.z(), shareButton.z());
        }
        backButton.q0(shareButton.z() * (backButton.L() / backButton.z()), shareButton.z());

        menuButton2.h0(1, 1,1,0);

        menuButton2.n0(screenWidth / 2 - menuButton2.L() / 2, screenHeight / 2 - menuButton2.z() / 2);
        pauseButton.n0(screenWidth / 2 - pauseButton.L() / 2, screenHeight / 2 - pauseButton.z() / 2);
        // Side buttons are placed from menuButton2's M() and L() with a gap of a tenth of the
        // screen width, so menuButton2 must be positioned first.
        leftButton.n0(menuButton2.M() - screenWidth / 10 - leftButton.L(), screenHeight / 2 - leftButton.z() / 2);
        pauseRetryButton.n0(menuButton2.M() + menuButton2.L() + screenWidth / 10, screenHeight / 2 - pauseRetryButton.z() / 2);

        menuButton.n0(screenWidth / 2 - menuButton.L() / 2, screenHeight / 2 - menuButton.z() / 2);

        // 일시정지 버튼과 각 버튼(메인메뉴, 재시작) 사이 화살표
        if (arrowLeft == null) {
            arrowLeft = this.game.getUiAtlas().g("arrowLeftSide");
        }
        arrowLeft.M((shareButton.z() * 1.05f) * (arrowLeft.x() / arrowLeft.s()), shareButton.z() * 1.05f);

        // arrowRight is built from arrowLeft once, so it takes the settings arrowLeft had at that
        // moment.
        if (arrowRight == null) {
            arrowRight = new Sprite(arrowLeft);
            arrowRight.a(true, false);
        }

        // The arrows are placed from pauseButton's M(), O() and z(), so pauseButton must already
        // be positioned.
        arrowLeft.I(pauseButton.M() - arrowLeft.x(), pauseButton.O() + pauseButton.z() / 2 - arrowLeft.s() / 2);
        arrowRight.I(pauseButton.M() + pauseButton.L(), pauseButton.O() + pauseButton.z() / 2 - arrowRight.s() / 2);

        fadePhase = 1;

        // 버튼 높이에 맞게 글꼴 크기를 조절한다
        if (!layoutDone) {
            // Moves the factor from X() in 0.01 steps, down while Q() is above 1.65 times
            // backButton2.z() and up while below, stopping once Q() crosses that target.
            if (game.buttonFont.Q() > backButton2.z() * 1.65f) {
                float zoom = game.buttonFont.X();
                while (game.buttonFont.Q() > backButton2.z() * 1.65f) {
                    zoom -= 0.01f;
                    game.buttonFont.F().m(zoom);
                }
            } else if (game.buttonFont.Q() < backButton2.z() * 1.65f) {
                float zoom = game.buttonFont.X();
                while (game.buttonFont.Q() < backButton2.z() * 1.65f) {
                    zoom += 0.01f;
                    game.buttonFont.F().m(zoom);
                }
            }
        }

        // One corner sprite is loaded and copied three times; the copies are made once, so later
        // calls only resize and place all four.
        if (backdrop == null) {
            backdrop = this.game.getUiAtlas().g("UIcornerTopLeft");
            cornerTopRight = new Sprite(backdrop);
            cornerBottomLeft = new Sprite(backdrop);
            cornerBottomRight = new Sprite(backdrop);
            cornerTopRight.a(true,false);
            cornerBottomLeft.a(false,true);
            cornerBottomRight.a(true,true);
        }
        // Corners are 12% of the screen width, 230.4 at 1920, with height in the image ratio.
        backdrop.M((float)screenWidth * 0.12f, (float)screenWidth * 0.12f * (backdrop.s() / backdrop.x()));
        cornerTopRight.M(backdrop.x(), backdrop.s());
        cornerBottomLeft.M(backdrop.x(), backdrop.s());
        cornerBottomRight.M(backdrop.x(), backdrop.s());

        backdrop.E(1f,1f,1f,0f);
        cornerTopRight.E(1f,1f,1f,0f);
        cornerBottomLeft.E(1f,1f,1f,0f);
        cornerBottomRight.E(1f,1f,1f,0f);

        // This local sideMargin is 1% of the width and hides the field of the same name, which was
        // set from the height above.
        float sideMargin = (float) screenWidth * 0.01f;
        backdrop.I(sideMargin, screenHeight - sideMargin - backdrop.s());
        cornerTopRight.I(screenWidth - sideMargin - cornerTopRight.x(), screenHeight - sideMargin - cornerTopRight.s());
        cornerBottomLeft.I(sideMargin, sideMargin);
        cornerBottomRight.I(screenWidth - sideMargin - cornerBottomRight.x(), sideMargin);

        // Foreground contents depend on mode: retry for every mode but Daily, continue and its
        // label only for Normal, share only outside Tutorial, Training and Challenge, and
        // backButton2 always.
        if(!gameMode.equals(MainMenuScreen2.GameMode.Daily)) {
            foreground.X(retryButton);
        }
        if(gameMode.equals(MainMenuScreen2.GameMode.Normal)){
            foreground.X(continueButton);
            foreground.X(multiplierLabel);
        }
        if(gameMode.equals(MainMenuScreen2.GameMode.Tutorial) || gameMode.equals(MainMenuScreen2.GameMode.Training) || gameMode.equals(MainMenuScreen2.GameMode.Challenge)){
            if(gameMode.equals(MainMenuScreen2.GameMode.Tutorial)) {
                foreground.X(backButton);
            }
        }else{
            foreground.X(shareButton);
        }
        foreground.X(backButton2);

        // These three run on every layout, after the foreground stage and its buttons exist.
        initRoad();
        initSafezone();
        initButtons();

        if (!layoutDone) {
            addButtonListeners();
        }

        // Width is an eighth of the screen, 240 at 1920; when bonusSprite.c() is larger than the
        // new x(), the c() and b() pair is applied instead.
        bonusSprite.M(screenWidth / 8,screenWidth / 8 * (bonusSprite.s() / bonusSprite.x()));
        if (bonusSprite.c() > bonusSprite.x()) {
            bonusSprite.M(bonusSprite.c(), bonusSprite.b());
        }
        // 고해상도 화면에서 두 배 확대
        if (screenWidth >= 1900) {
            bonusSprite.M(bonusSprite.c() * 2, bonusSprite.b() * 2);
        }
        // screenHeight / gameScale times 3; the logo, danger and hit sprites below are moved down
        // by half of it.
        bottomOffset = screenHeight / gameScale * 3;
        hitFlash.M(bonusSprite.x(), bonusSprite.s());
        dangerSprite.M(bonusSprite.x(), bonusSprite.s());

        // x is 18.3% of the width less half the sprite width, e.g. 1920 * 0.183 - 120 = 231.36
        // when the sprite is 240 wide.
        logoPosition = new Vector2(screenWidth * 0.183f - bonusSprite.x() / 2, screenHeight / 2f - bottomOffset / 2 - bonusSprite.s());
        bonusSprite.I(logoPosition.b, logoPosition.c);
        dangerSprite.I(logoPosition.b, logoPosition.c);
        hitFlash.I(logoPosition.b, logoPosition.c);

        achievementIcon.n0(screenWidth * 0.16f, screenHeight / 2f + bottomOffset / 3);

        // Normal and any mode not listed get the endless image; the others each get their own.
        if(!gameMode.equals(MainMenuScreen2.GameMode.Normal)){
            if(gameMode.equals(MainMenuScreen2.GameMode.Daily)){
                modeSprite = game.getModeAtlas().g("gameModeDaily");
            }else if(gameMode.equals(MainMenuScreen2.GameMode.Challenge)){
                modeSprite = game.getModeAtlas().g("gameModeChallenge");
            }else if(gameMode.equals(MainMenuScreen2.GameMode.Training)){
                modeSprite = game.getModeAtlas().g("gameModeTraining");
            }else if(gameMode.equals(MainMenuScreen2.GameMode.Tutorial)){
                modeSprite = game.getModeAtlas().g("gameModeIntroduction");
            }else {
                modeSprite = game.getModeAtlas().g("gameModeEndless");
            }
        }else{
            modeSprite = game.getModeAtlas().g("gameModeEndless");
        }
        // Height is a seventh of the screen with a float cast first, 154.29 at 1080; it sits at
        // the right edge, a sixtieth of the height below Gdx.b.b().
        modeSprite.M(((float)screenHeight / 7) * (modeSprite.x() / modeSprite.s()), (float)screenHeight / 7);
        modeSprite.I( screenWidth - modeSprite.x(),  Gdx.b.b()-modeSprite.s() - ((float)screenHeight / 60));

        modeSprite.E(1,1,1,0.4f);

        // Set last, so if any step above throws, the next call repeats the font fitting and
        // listener setup.
        layoutDone = true;
    }

}
