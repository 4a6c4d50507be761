package com.prirenia.runordie.view;
import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.primitives.MutableFloat;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.Doc;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.Laser;
import com.prirenia.runordie.model.MrRumples;
import com.prirenia.runordie.model.Spherion;
import com.prirenia.runordie.model.Spherion.Extension;
import com.prirenia.runordie.model.TutorialTextProvider;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

/**
 * Holds the view's drawing state: cached animations, sprites, labels, stages, particle pools and
 * scratch values.
 */
public class WorldRenderer {

    /**
     * Integer codes for the player's animation states, numbered 1 to 13 in alphabetical order of
     * name. Each value must stay unique, because two states sharing a code would be
     * indistinguishable wherever these are compared.
     */
    private static final int BDASH1 = 1;
    private static final int BDASH2 = 2;
    private static final int BFALL = 3;
    private static final int BFALLLOOP = 4;
    private static final int BIONBLAST = 5;
    private static final int BIONCHARGE = 6;
    private static final int BJUMP = 7;
    /**
     * Name key for the up-down block animation, kept as a constant so every lookup uses the same
     * spelling.
     */
    private static final String BLOCKUPDOWNNAME="BlockUpDownANI";
    private static final int BROCKETDOWN = 8;
    private static final int BROCKETUP = 9;
    private static final int BROLL = 10;
    private static final int BRUN = 11;
    private static final int BSLIDE = 12;
    private static final int BSTOMP = 13;
    /**
     * Public, static and not final, so one value is shared by every instance and can be reassigned
     * from outside. Anything that reads it before it is set gets 0.
     */
    public static float CAMERA_HEIGHT;

    /**
     * Public keys that pick which speaker a dialog uses. Callers compare against these exact
     * strings, so changing a value changes which dialog matches.
     */
    public static final String DIALOG_FLOW = "DIAF";
    public static final String DIALOG_MRRUMPLES = "DIAPET";

    private Timeline a;
    private Timeline b;
    private Timeline c;
    private Timeline d;

    /**
     * Protected rather than private, so code outside this class can read or set it.
     */
    protected boolean traceFadeOutFinished;

    private float fullszWidth;
    private float tmpAlpha;
    private float tmpAlpha2;
    private float tmpAlphaText;
    private float tmpFloat;
    private float tmpTextLockedPositionX;
    private float tmpTextLockedPositionY;
    private float tmpTextPositionX;
    private float tmpTextPositionY;
    private float traceStayTime;

    private int lastLetterNumber;
    private int markUpNumber;
    private int runDistance;
    private int tmpI;
    private int tmpX;
    private int tmpY;


    /**
     * Scratch lists that are reused instead of being allocated anew. They hold only what the most
     * recent use put there, so don't keep a reference to one across uses.
     */
    private ArrayList<Spherion.Extension> tmpExtensions;
    private ArrayList<Spherion.Extension> tmpSecondExtensions;

    private BitmapFont achievementFont;
    private BitmapFont fontForDia;

    private Label achievementMessagePartOne;
    private Label achievementMessagePartTwo;
    private Label achievementTextMessagePartOne;
    private Label achievementTextMessagePartTwo;
    private Label checkpointMessage;
    /**
     * Label that indicates how many continues are left
     */
    private Label continuesLeftLabel;

    private Image mainMenu;
    private Image pause;
    private Image play;
    private Image retry;
    private Image quitGameGameOverImage;
    private Image startGameImage;
    private Image mainMenuGameOverImage;
    private Image retryGameOverImage;
    /**
     * Image to continue the run after game over
     */
    private Image continueGameOverImage;
    private Image submitScoreGameOverImage;
    private Image mbRestartButton;
    private Image selectedItem;

    /**
     * A LabelStyle is shared by every Label built from it, so editing this style changes all of
     * those labels at once.
     */
    private Label.LabelStyle achievementStyle;

    /** The MoveController used to determine player actions. */
    private MoveController controller;

    private Sprite yourDistanceSprite;

    private Label tutTextPauseLabel;


    private Vector2 powerUpPosition;
    private Vector2 distanceLeftSize;
    private Vector2 powerUpPositionUL;
    private Vector2 powerUpPositionUR;
    private Vector2 powerUpPositionDL;
    private Vector2 powerUpPositionDR;
    private Vector2 powerUpSize;
    private Vector2 powerUpSizeHalf;
    private Vector2 powerUpTextSize;
    private Vector2 powerUpTextPositionTop;
    private Vector2 powerUpTextPositionBottom;
    private Vector2 scissorOnePositionX;
    private Vector2 scissorTwoPositionX;
    /** The computed bomb position on the Flow sprite. */
    private Vector2 bobBombEffectPosition;
    private Vector2 scissorOneWidth;
    private Vector2 scissorTwoWidth;
    private Vector2 distanceSizeMultiplier;
    private Vector2 tutTextPosition;
    private Vector2 tutDocTextPosition;
    private Vector2 suStartPos;
    private Vector2 dangerWarningPosition;
    private Vector2 dialogFrameSize;

    private Animation<TextureRegion> arrowsDownAnimation;
    private Animation<TextureRegion> arrowsUpAnimation;

    private Sprite arrowLeftSide;
    private Sprite arrowRightSide;

    private Animation<TextureRegion> blackLampPostFlickerAnimation;
    private Animation<TextureRegion> blueLampPostFlickerAnimation;



    private Animation<TextureRegion> bobRollAnimation;
    /** Bob's animations. */
    private Animation<TextureRegion> bobRunAnimation;
    private Animation<TextureRegion> bobStompAnimation;
    private Animation<TextureRegion> bobStompRollAnimation;
    private Animation<TextureRegion> bobWalkAnimation;

    private Animation<TextureRegion> bobRollBlinkAnimation;
    private Animation<TextureRegion> bobRunBlinkAnimation;
    private Animation<TextureRegion> bobWalkBlinkAnimation;

    private Animation<TextureRegion> bobIonP1Animation;
    private Animation<TextureRegion> bobIonP1BlinkAnimation;
    private Animation<TextureRegion> bobIonP2Animation;
    private Animation<TextureRegion> bobIonP2BlinkAnimation;

    private Animation<TextureRegion> bobRocketFallAnimation;
    private Animation<TextureRegion> bobRocketFallBlinkAnimation;
    private Animation<TextureRegion> bobRocketJumpAnimation;
    private Animation<TextureRegion> bobRocketJumpBlinkAnimation;

    private Animation<TextureRegion> bobDashP1Animation;
    private Animation<TextureRegion> bobDashP1BlinkAnimation;
    private Animation<TextureRegion> bobDashP2Animation;
    private Animation<TextureRegion> bobDashP2BlinkAnimation;
    private Animation<TextureRegion> bobFallAnimation;
    private Animation<TextureRegion> bobFallBlinkAnimation;
    private Animation<TextureRegion> bobFallLoopAnimation;
    private Animation<TextureRegion> bobFallLoopBlinkAnimation;
    private Animation<TextureRegion> bobJumpAnimation;
    private Animation<TextureRegion> bobJumpBlinkAnimation;

    private Animation<TextureRegion> bobSlideAnimation;
    private Animation<TextureRegion> bobSlideBlinkAnimation;
    private Animation<TextureRegion> bobStompBlinkAnimation;

    private float bobHeightInNormal;

    private Animation<TextureRegion> cameraAnimation;

    private Animation<TextureRegion> challengePickupAnimation;



    private Animation<TextureRegion> distanceBombIndicator;

    private Animation<TextureRegion> distanceUITransitionIn;


    private Animation<TextureRegion> docChinrubAnimation;
    private Animation<TextureRegion> docCoatAnimation;
    private Animation<TextureRegion> docGlassesAnimation;
    private Animation<TextureRegion> docIdleBreathAnimation;
    private Animation<TextureRegion> docThumbsAnimation;
    private Animation<TextureRegion> docThumbsIdleAnimation;
    private Animation<TextureRegion> docTypingAnimation;


    private Sprite docsLab;
    private Sprite labPC;
    private Sprite labLight;
    private Animation<TextureRegion> labMachinesAnimation;
    private Animation<TextureRegion> treadmillAnimation;

    private Animation<TextureRegion> edgeDownLeft;
    private Animation<TextureRegion> edgeDownLeftIdle;
    private Animation<TextureRegion> edgeDownRight;
    private Animation<TextureRegion> edgeDownRightIdle;
    private Animation<TextureRegion> edgeUpLeft;
    private Animation<TextureRegion> edgeUpLeftIdle;
    private Animation<TextureRegion> edgeUpRight;
    private Animation<TextureRegion> edgeUpRightIdle;

    private Animation<TextureRegion> endFallAnimation;
    private Animation<TextureRegion> endFallLoopAnimation;
    private Animation<TextureRegion> endRollAnimation;
    private Animation<TextureRegion> endRunAnimation;


    private Animation<TextureRegion> explosionWallAnimation;

    private Animation<TextureRegion> flowDieAnimation;
    private Animation<TextureRegion> flowHuffingAnimation;
    private Animation<TextureRegion> flowIdleAnimation;
    private Animation<TextureRegion> flowSleepExtroAnimation;
    private Animation<TextureRegion> flowSleepIntroAnimation;
    private Animation<TextureRegion> flowSleepLoopAnimation;

    private Animation<TextureRegion> glassShatterAnimation;

    private Flow.State flowState;

    private Vector2 bobBombEffectRealPosition;

    private Animation<TextureRegion> laserGateAnimation;
    private Animation<TextureRegion> laserionLeft;
    private Animation<TextureRegion> laserionRight;
    private Animation<TextureRegion> laserionTop;
    private Animation<TextureRegion> laserionBottom;
    private Animation<TextureRegion> laserionBeamHori;
    private Animation<TextureRegion> laserionBeamVert;

    private Animation<TextureRegion> lampPostToDAnimation;

    private Animation<TextureRegion> mrRIdleAnimation;
    private Animation<TextureRegion> mrRIdleEarAnimation;
    private Animation<TextureRegion> mrRJumpAnimation;
    private Animation<TextureRegion> mrRRunAnimation;

    private Animation<TextureRegion> petPortraitEnd;
    private Animation<TextureRegion> petPortraitLoop;

    private Animation<TextureRegion> powerUpTextOneAni;
    private Animation<TextureRegion> powerUpTextOneAniOld;
    private Animation<TextureRegion> powerUpTextTwoAni;
    private Animation<TextureRegion> powerUpTextTwoAniOld;
    private Animation<TextureRegion> powerUpUiSpriteLoadingNewInTop;
    private Animation<TextureRegion> powerUpUiSpriteLoadingNewOutTop;
    private Animation<TextureRegion> powerUpUiSpriteTransitionInFlowTop;
    private Animation<TextureRegion> powerUpUiSpriteTransitionInMoriTop;
    private Animation<TextureRegion> powerUpUiSpriteTransitionInTop;
    private Animation<TextureRegion> powerUpUiSpriteTransitionInNewTop;
    private Animation<TextureRegion> powerUpUiSpriteTransitionOutNewTop;
    private Animation<TextureRegion> rocketJumpEffectAnimation;
    private Animation<TextureRegion> stompStartEffectAnimation;
    private Animation<TextureRegion> stomp2EffectAnimation;
    private Animation<TextureRegion> stompToGroundEffectAnimation;
    private Animation<TextureRegion> ionCannonEffectAnimation;

    private Animation<TextureRegion> wallDown;
    private Animation<TextureRegion> wallLeft;
    private Animation<TextureRegion> wallRight;
    private Animation<TextureRegion> wallUp;


    private Animation<TextureRegion> diveTransitionBottom;
    private Animation<TextureRegion> diveTransitionTop;
    private Animation<TextureRegion> ionTransitionBottom;
    private Animation<TextureRegion> ionTransitionTop;
    private Animation<TextureRegion> leapTransitionBottom;
    private Animation<TextureRegion> leapTransitionTop;
    private Animation<TextureRegion> empTransitionTop;


    private Animation<TextureRegion> blockLeftAnimation;
    private Animation<TextureRegion> blockRightAnimation;
    private Animation<TextureRegion> blockUpAnimation;
    private Animation<TextureRegion> blockDownAnimation;
    private Animation<TextureRegion> blockUpDownAnimation;
    private Animation<TextureRegion> blockUpRightAnimation;
    private Animation<TextureRegion> blockDownRightAnimation;
    private Animation<TextureRegion> blockDownLeftAnimation;
    private Animation<TextureRegion> blockUpLeftAnimation;
    private Animation<TextureRegion> blockUpLeftDownRightAnimation;
    private Animation<TextureRegion> blockLeftRightAnimation;
    private Animation<TextureRegion> blockUpRightDownLeftAnimation;


    //HP
    private Animation<TextureRegion> spherionBodyIdle;
    private Animation<TextureRegion> spherionBodyIdleRedGlow;
    private Animation<TextureRegion> spherionBodyIdleRed;
    private Animation<TextureRegion> spherionWallGlowLeft;
    private Animation<TextureRegion> spherionWallGlowRight;
    private Animation<TextureRegion> spherionWallGlowUp;

    // UI
    private Animation<TextureRegion> intelAnimation;
    private Sprite intelUI;

    private Animation<TextureRegion> dashTransitionBottom;
    private Animation<TextureRegion> dashTransitionTop;

    private Animation<TextureRegion> staticNoise;

    /** The total time (in seconds) the current state has been playing.**/
    private float currentStateTime;

    private float arrowAlpha;

    /**
     * DecimalFormat is not thread-safe. These instances are meant to be used from one thread,
     * which in libGDX is the render thread.
     */
    private DecimalFormat dfDistance;
    private DecimalFormat dfSpeed;

    /**
     * Parallax Background
     */
    private ParallaxBackground rbg;
    /**
     * Pools hand out PooledEffect instances. An effect must go back to its own pool with free()
     * when it is finished, or the pool keeps creating new ones.
     */
    private ParticleEffectPool rainEffectPool;
    private ParticleEffectPool lightEffectPool;
    private ParticleEffectPool snowEffectPool;
    private ParticleEffectPool speedEffectPool;
    private ParticleEffectPool bombEffectPool;
    private ParticleEffectPool stomp1EffectPool;
    private ParticleEffectPool box1EffectPool;
    private ParticleEffectPool glassEffectPool;


    /**
     * Obtained from one of the pools above. Once freed it may be handed out again, so this
     * reference must be cleared or replaced after freeing.
     */
    private ParticleEffectPool.PooledEffect bobBombEffect;

    private Animation<TextureRegion> spherionDestroyAnimation;
    private Animation<TextureRegion> destroyTileAnimation;

    /**
     * A separate batch for text lets text be drawn with its own projection matrix. A SpriteBatch
     * holds native resources and must be disposed when it is no longer needed.
     */
    private SpriteBatch textBatch;

    private Sprite dangerWarningBG;
    private Sprite dangerSign;

    private Sprite warningSign;
    private TextureAtlas.AtlasRegion endingGate;
    private TextureAtlas.AtlasRegion endingGateTop;

    /**
     * Scratch rectangle and matrices, reused each frame so that drawing allocates nothing. Their
     * contents are only valid until the next use.
     */
    private Rectangle tmp;
    private Matrix4 tmpMatrix;
    private Matrix4 tmpMatrixTwo;

    private String distanceText;
    private String markUpString;
    private String speedText;
    private String tmpObjectName;
    private String tmpText;
    private String tmpTextCurrentHS;
    private String tmpTextLocked;
    private String tmpTutFullText;



    // Stage
    private Stage pauseStage;
    private Stage gameOverStage;
    private Stage theButtonStage;

    /**
     * An instance field, unlike CAMERA_HEIGHT, that starts at 30 and is public and mutable, so
     * other code may change it.
     */
    public int CAMERA_WIDTH = 30;

    private float ppuX;
    private float ppuY;

    private float time1;
    private float time2;
    private float time3;
    private float time4;
    private float time5;

    private float timeForTutLetterToAppear;
    private float timeForTutTextToAppear;

    private float timeTotal;
    private float todIndex;

    private float pauseDelta;

    private float tutTextLength;

    private float szLetterDuration;

    private float szPushAmount;

    private float suLetterDuration;
    private float suLetterHeight;

    private int suBaseSpeed;

    /** The horizontal offset of the Flow sprite, removed from the bomb position in some states. */
    private float flowSpriteXOffset;


    private boolean mrRidleFirst;
    /**
     * A probability for the ear-twitch idle variant, compared against a random number when the
     * idle animation is picked.
     */
    private float mrRIdleEarChance;

    private int uiSpacer;

    private TextureAtlas.AtlasRegion starTextureRegion;
    private TextureAtlas.AtlasRegion noStarTextureRegion;

    private Sprite star1Sprite;
    private Sprite star2Sprite;
    private Sprite star3Sprite;

    /**
     * Counts only the current run, so it must be reset when a new run starts.
     */
    private int collectedIntel; // intel collected in this run

    private boolean drawNewCountdown;

    private float newDelta;

    /**
     * A MutableFloat can be animated by the tween engine, which writes each new value into it in
     * place, so the sprite alpha has to be read from it every frame.
     */
    private MutableFloat stripesAlpha;

    private float diaSpacer;


    private int enFinDiaCount;

    private int tmpSoundId;

    private TextureAtlas.AtlasRegion objectBlock1;
    private TextureAtlas.AtlasRegion objectDoor1;
    private TextureAtlas.AtlasRegion objectRopeClamp;

    private boolean inCheckpoint;

    private Image intelUpMessage;

    private TextureRegion nextTrainingTR;

    private TextureRegion objectFrame;
    private TextureRegion flowFrame;
    private TextureRegion docFrame;
    private TextureRegion mrRumplesFrame;

    private NinePatchDrawable tutTextBackgroundDrawable;

    private TextureRegion bobJump1Frame;
    private TextureRegion bobFall1Frame;
    private TextureRegion bobFallRight;
    private TextureRegion bobJumpRight;
    private TextureRegion bobSlide;
    private TextureRegion bobSlideBlink;
    private TextureRegion bobStomp;
    private TextureRegion bobStompBlink;
    private TextureRegion bobDying;
    private TextureRegion bobShield;

    /** The effect animations. */
    private Animation<TextureRegion> dashEffectAnimation;
    private Animation<TextureRegion> empDwEffectAnimation;
    private Animation<TextureRegion> empEffectAnimation;
    private Animation<TextureRegion> docPortraitLoop;
    private Animation<TextureRegion> docPortraitEnd;
    private Animation<TextureRegion> flowPortraitLoop;
    private Animation<TextureRegion> flowPortraitEnd;
    private Animation<TextureRegion> dialogPortraitLoop;
    private Animation<TextureRegion> dialogPortraitEnd;
    private Animation<TextureRegion> loadingSpriteCompleteTop;

    private Sprite suU;
    private Sprite szE1;
    private Sprite szA;
    private Sprite szZ;
    private Sprite szS;
    private Sprite szN;
    private Sprite szO;
    private Sprite szE2;
    private Sprite szF;
    private Sprite suP1;
    private Sprite suP2;
    private Sprite safezoneFull;
    private Sprite suE1;
    private Sprite suE2;
    private Sprite suD;
    private Sprite suS;

    private Sprite stompTextSpriteTop;
    private Sprite stompTextSpriteBottom;

    private Sprite rocketJumpTextSpriteTop;
    private Sprite rocketJumpTextSpriteBottom;

    private Sprite ionTextSpriteTop;
    private Sprite ionTextSpriteBottom;

    private Sprite empTextSpriteTop;
    private Sprite empTextSpriteBottom;

    private Sprite powerUpUiSpriteBottom;

    private Sprite powerUpLoadingSpriteWord;
    private Sprite powerUpLoadingSpriteWordLOWVRAM;

    private float newCamPosXAlpha;
    private float newCamPosXBeta;
    private float newCamPosXBob;

    private float newSpeedUpTimer;
    private float newSpeedUpTimeTotal;
    private float newSpeedUpAlpha;

    private float newSafezoneTimer;
    private float safezoneTimeTotal;
    private int scissorHeight;

    /**
     * Together with loadingDistanceUITimer, this tracks the distance UI slide-in, which is drawn
     * over time from distanceUITransitionIn.
     */
    private boolean loadingDistanceUI;
    private float loadingDistanceUITimer;

    /**
     * The scissor start, end and Y values are whole numbers because scissor rectangles are given
     * in whole pixels on screen.
     */
    private int scissorOneStartPositionX;
    private int scissorTwoStartPositionX;
    private int scissorOneEndPositionX;
    private int scissorTwoEndPositionX;
    private int scissorOnePositionY;
    private int scissorTwoPositionY;

    private Sprite safezoneFullFront;

    private Sprite powerUpTextOne;
    private Sprite powerUpTextTwo;
    private Sprite powerUpUi;
    private Sprite powerUpUiSprite;
    private Sprite powerUpUiLoadingSpriteTop;
    private Sprite powerUpTextOneOld;
    private Sprite powerUpTextTwoOld;
    private Sprite powerUpUiTwo;

    private boolean showNewSafezone;

    private boolean isIngame;

    private Sprite dividerSprite;

    private Image fvEndReached;

    private boolean enFinDiaActivated;
    private float enFinDiaTimer;
    private float enFinLastDiaTime;


    private TextureRegion coinTextureRegion;

    private Sprite fadeInSprite;
    private Sprite fadeInLogo;

    private Sprite fadeInFlow;

    private float tmpTextCurrentHSPositionX;
    private float tmpTextCurrentHSPositionY;
    private Sprite hudUL;
    private Sprite hudUR;
    private Sprite hudDL;
    private Sprite hudDR;

    private Sprite readyOne;
    private Sprite readyTwo;
    private Sprite readyFinal;

    private Sprite starUILeftSprite;
    private Sprite starUIRightSprite;
    private Sprite gameOverSprite;
    private Sprite gameModeSprite;

    private Sprite dashTextSpriteTop;
    private Sprite dashTextSpriteBottom;

    private Sprite goStay;
    private Sprite goGo;

    private Vector2 ncdRodPosition;
    private Vector2 ncdRodSize;
    private Vector2 ncdRodBorderPosition;
    private Vector2 ncdRodBorderSize;
    private TextureRegion ncdRodTR;
    private TextureRegion ncdRodBorderTR;
    /**
     * Tween targets for the countdown rod and its border. Tweens write these values in place, so
     * keep the same instance for as long as a tween may still be running on it.
     */
    private MutableFloat ncdRodX;
    private Sprite distanceLeft;
    private Sprite distanceRight;

    private MutableFloat ncdRodBorderX;

    private Sprite distanceMiddle;
    private float distanceBombIndicatorWidth;


    private boolean distanceUILoaded;

    private boolean stillDrawLight;

    private Sprite blueBarSpriteTop;
    private Sprite blueBarSpriteBottom;

    private boolean blinking;

    /** Blink multiplier, raised when the ion cannon fires. */
    private float blinkMultiplier;


    /**
     * Widgets
     */
    private Image buyFV;

    private Sprite tutTextBackground;

    private Label.LabelStyle intelUpStyle;

    private Sprite greyBarSpriteTop;
    private Sprite redBarSpriteTop;
    private Sprite greyBarSpriteBottom;
    private Sprite redBarSpriteBottom;

    private final Array<ParticleEffectPool.PooledEffect> weatherEffects;
    private boolean showIonCannon;
    private boolean showStompToGroundEffectAnimation;
    private boolean showStomp1EffectAnimation;
    private boolean showStomp2EffectAnimation;
    private boolean showDashEffectAnimation;
    private boolean showRocketJumpEffectAnimation;
    private final Vector2 rocketJumpEffectAnimationPosition;
    private final Vector2 rocketJumpEffectAnimationSize;
    private final Vector2 dashEffectAnimationPosition;
    private final Vector2 dashEffectAnimationSize;
    private final Vector2 stompToGroundEffectAnimationPosition;
    private final Vector2 stompToGroundEffectAnimationSize;
    private final Vector2 stomp1EffectAnimationPosition;
    private final Vector2 stomp1EffectAnimationSize;
    private final Vector2 stomp2EffectAnimationPosition;
    private final Vector2 stomp2EffectAnimationSize;
    /**
     * Map objects are collected here instead of being removed at once, so the map's object lists
     * are not changed while they are being iterated.
     */
    private final ArrayList<RectangleMapObject> objectsToRemove;
    private final ArrayList<RectangleMapObject> collisionObjectsToRemove;
    private float timeSinceTutMsgStarted;
    private boolean showTutMsg;
    private final Vector2 lastIonPos;
    private String tmpString;
    /**
     * Off-screen frame buffer state. The region wraps the buffer's texture, so it must be rebuilt
     * whenever the buffer is recreated.
     */
    private boolean m_fboEnabled;
    private FrameBuffer m_fbo;
    private TextureRegion m_fboRegion;
    private boolean kickOldPowerUpsOut;
    private float loadingBarTime;
    private float preKickOutTime;
    private float tracerTime;
    private boolean tracing;
    private boolean runTracing;
    private Color traceColor;
    private Color tmpTraceColor;
    private float speedTraceTime;
    private float speedTraceFrameTime;
    private float speedTraceStayTime;
    private float traceVelocity;
    private float traceFadeOutTime;
    private MutableFloat distanceAlpha;
    private MutableFloat distanceUIAlpha;
    private MutableFloat powerUpUIAlpha;
    private MutableFloat powerUpTextAlpha;
    private MutableFloat loadingTextAlpha;
    private MutableFloat enFinBombAlpha;
    private MutableFloat enFinBombBlinkAlpha;
    private boolean drawCountDown;
    private boolean writingTut;
    private int numberOfMessages;
    /**
     * Tweens started for tutorial messages are kept so they can be stopped or finished together
     * when a message ends early.
     */
    private ArrayList<Tween> tutTweens;
    private Vector2 currentSize;
    private Vector2 safeZoneFlashFloat;
    private boolean gameOverFirst;
    private boolean fadingIn;
    private float dangerWarningAlpha;
    private boolean dangerWarningAlphaUp;
    private boolean tutorialPowerUpsShown;
    private boolean showTutFinished;
    private Vector2 bobBombEffectPositionOffset;
    private String dialogCharName;
    private int collectedIntelShown;
    private boolean didUpdateIntelUI;
    private float intelAlpha;
    private boolean firstTimeLB;
    private float intelTimer;
    private Color intelUIColor;
    private boolean allIntelCollected;
    private MutableFloat camMapX;
    private MutableFloat camMapY;
    private MutableFloat camFlowX;
    private MutableFloat camFlowY;
    /** Counts time-of-day changes for the ALL_TIMES achievement. */
    private int changeCounter;
    private boolean firstTimeEndFin;
    private boolean camGettingCentered;
    private boolean fadingUIOutForEnFin;
    private float treadMillTime;
    private boolean enFinBobEndFrameReached;
    private float dwSoundTimer;
    private Random rndGen;
    private boolean showNewSpeedUp;
    private float labMachinesFrameDuration;
    private float llTime;
    private boolean firstTimeAfterLight;
    private boolean labStuffOn;
    private float fallXOffset;
    /**
     * False until the end of the first setupUI call; it gates the font rescaling loops and
     * addMenuListeners so they only run once.
     */
    private boolean calledSetupUIOnce;
    private GlyphLayout distanceGlyl;
    private boolean tutTextPauseActive;
    private boolean tutTextPauseInc;
    private boolean tutTextPauseMessageStillThere;
    /** Scratch vector holding the computed bomb position. */
    private Vector2 tmpBombPosition;
    protected boolean pressedOnce;
    /** The one and only instance of the game.*/
    private final RunOrDieGame game;
    /** The world to be rendered. */
    private final World world;
    private MenuScreen.GameType gameType;
    private GameScreen gameScreen;
    private TutorialTextProvider tutTxtProvider;
    /**
     * Texts and the ready/go countdown use separate TweenManagers, so each can be updated or
     * cleared without touching the other's tweens.
     */
    private TweenManager tweenManagerForTexts;
    private TweenManager tweenManagerForReadyGo;
    private Flow flow;
    /**
     * StringBuilders are reused across frames to build HUD, tutorial and markup text without
     * allocating a new String for each piece.
     */
    private final StringBuilder hudTextBuilder;
    private final StringBuilder tutTextBuilder;
    private final StringBuilder markUpTextBuilder;
    /**
     * Screen size in pixels and display density, used to scale the HUD and text.
     */
    private int width;
    private int height;
    private float density;
    private boolean highDensity;
    /**
     * Separate cameras let the two stage renderers, the player, the game over overlay and the
     * background each keep their own projection and scroll position.
     */
    private final OrthographicCamera camAlpha;
    private final OrthographicCamera camBeta;
    private final OrthographicCamera camBob;
    private final OrthographicCamera gameOverCam;
    private final OrthographicCamera bgCam;
    private int randomStageTest;
    private SpriteBatch spriteBatch;
    /**
     * The game over text has its own batch so its projection can stay fixed while the main batch
     * follows the world cameras.
     */
    private final SpriteBatch gameOverTextBatch;
    private Widget tutTextOnClickWidget;
    /**
     * One tiled map renderer per stage camera; each draws the map layers through its own view.
     */
    private final OrthogonalTiledMapRenderer stageRendererAlpha;
    private final OrthogonalTiledMapRenderer stageRendererBeta;
    private Doc doc;
    private MrRumples mrRumples;

    // FrameDurations
    private final float docIdleBreathFrameDuration = 1 / 10f;
    private final float docThumbsFrameDuration = 1/10f;
    private final float docThumbsIdleFrameDuration = 1/10f;
    private final float docChinrubFrameDuration = 1/10f;
    private final float docTypingFrameDuration = 1/10f;
    /**
     * The glasses animation runs four times faster than the other Doc animations.
     */
    private final float docGlassesFrameDuration = 1/40f;
    private final float docCoatFrameDuration = 1/10f;

    private final float flowSleepIntroFrameDuration = 0.12f;
    private final float flowSleepLoopFrameDuration = 0.12f;
    private final float flowSleepExtroFrameDuration = 0.12f;
    private final float flowHuffingFrameDuration = 0.12f;
    private final float flowIdleFrameDuration = 0.12f;

    private final float treadmillFrameDuration = 1 / 50f;
    private final float mrRumplesIdleFrameDuration = 1 / 10f;
    private final float mrRumplesIdleEarFrameDuration = 1 / 10f;
    private final float mrRumplesJumpFrameDuration  = 0.08f;
    /**
     * At 0.018 s per frame, this is the fastest frame rate in the set.
     */
    private final float mrRumplesRunFrameDuration = 0.018f;
    private final float walkingFrameDuration = 0.05f;
    private final float runningFrameDuration = 0.07f;
    private final float rollingFrameDuration = 2/24f;
    private final float stompRollingFrameDuration = 2/24f;
    private final float fallLoopingFrameDuration = 1/10f;
    private final float stompingFrameDuration = 1/10f;
    private final float jumpingFrameDuration = 0.12f;
    private final float dashingP1FrameDuration = 0.08f;
    private final float dashingP2FrameDuration = 1/10f;
    private final float fallingFrameDuration = 0.12f;
    /**
     * The only frame duration here that is not final, so it may be changed after construction. An
     * animation already built with the old value keeps that old value.
     */
    private float slidingFrameDuration = 1/10f;

    private final float rocketJumpFrameDuration = 0.12f;
    private final float rocketFallFrameDuration = 0.115f;
    private final float ionP1FrameDuration = 1/10f;
    private final float ionP2FrameDuration = 1/10f;
    private final float dieFrameDuration = 0.09f;
    private final float empEffectFrameDuration = 0.047f;

    private final float spherionExtensionFrameDuration = 0.12f;
    private final float spherionBodyIdleFrameDuration = 0.2f;
    private final float spherionDestroyFrameDuration = 0.1f;
    private final float spherionBodyRedGlowFrameDuration = 0.1f;
    private final float arrowBlockAniDuration = 0.2f;
    private final float cameraAniDuration = 0.2f;
    private final float intelAniDuration = 0.06f;

    private final float laserionFrameDuration = 0.11f;

    // Animations
    private float empEffectAnimationStateTime = 0f;
    private float dashEffectAnimationStateTime = 0f;
    private float stompToGroundEffectAnimationStateTime = 0f;
    private float rocketJumpEffectAnimationStateTime = 0f;
    private float ionCannonEffectAnimationStateTime = 0f;
    private float stomp1EffectAnimationStateTime = 0f;
    private float stomp2EffectAnimationStateTime = 0f;

    /**
     * Map layer indices are passed as arrays because the tiled map renderer draws layers by index
     * lists. Each group is drawn in its own pass.
     */
    private final int[] layersBehind = {0};
    private final int[] layersInterior = {1};
    private final int[] layersBetween = {2};
    private final int[] layersInFront = {3};
    private final int[] layersXRay = {5};

    private final ShapeRenderer gameOverRenderer = new ShapeRenderer();

    private float timeSinceGameOver = 0;
    private float totalTimeSinceGameOver = 0;

    /**
     * Blinking Bob Frame
     */
    private final Sprite bobBlinkFrame = new Sprite();

    private Sprite blue1 = new Sprite();
    private Sprite blue2 = new Sprite();
    private Sprite blue3 = new Sprite();
    private Sprite blue4 = new Sprite();
    private Sprite blue5 = new Sprite();

    private Sprite blueRun1 = new Sprite();
    private Sprite blueRun2 = new Sprite();
    private Sprite blueRun3 = new Sprite();
    private Sprite blueRun4 = new Sprite();
    private Sprite blueRun5 = new Sprite();

    private boolean calledSpeed1 = false;
    private boolean calledSpeed2 = false;
    private boolean calledSpeed3 = false;
    private boolean calledSpeed4 = false;
    private boolean calledSpeed5 = false;

    private boolean drewSpeed1 = false;
    private boolean drewSpeed2 = false;
    private boolean drewSpeed3 = false;
    private boolean drewSpeed4 = false;
    private boolean drewSpeed5 = false;

    // UI
    private Sprite powerUpBarOne = new Sprite();
    private Sprite powerUpBarTwo = new Sprite();

    private boolean fadeInBlueBarTop = false;
    private Vector2 fadeInBlueBarTopAlpha = new Vector2();
    private boolean fadeInBlueBarBottom = false;
    private Vector2 fadeInBlueBarBottomAlpha = new Vector2();
    /**
     * MutableFloat values can be driven by the Tween Engine, so each alpha here can be animated by
     * a TweenManager instead of being stepped by hand every frame.
     */
    private MutableFloat powerUpTextOneAlpha = new MutableFloat(1);
    private MutableFloat powerUpTextTwoAlpha = new MutableFloat(1);
    private MutableFloat enFinUIAlpha = new MutableFloat(1);
    /**
     * This is the distance at which the distance display next grows. It starts at 1000.
     */
    private int nextDistanceGrowAt = 1000;
    private float distanceBombIndicatorTime = 0;
    private float tmpAnimationTimer = 0f;
    private boolean powerUpUiTransitionOneActive = false;
    private boolean powerUpUiTransitionTwoActive = false;
    private boolean powerUpUiTransitionOneFinished = false;
    private boolean powerUpUiTransitionTwoFinished = false;
    private boolean arrowAlphaUp = true;
    private final Hashtable<String, TextureRegion> objectTextures = new Hashtable<>();
    /**
     * The animation tables are keyed by String. Hashtable rejects null keys and null values, so a
     * lookup or insert with null throws instead of being ignored.
     */
    private final Hashtable<String, Animation<TextureRegion>> objectAnimations = new Hashtable<>();
    private final Hashtable<String, Animation<TextureRegion>> spherionAnimations = new Hashtable<>();
    public boolean stompActive = false;
    private boolean speedUpMessageShown = false;
    private boolean safezoneMessageShown = false;
    private boolean intelUpMessageShown = false;
    private boolean achievementMessageShown = false;
    private int numberOfQueuedAchievementMessages = 0;


    // Effects
    private Array<ParticleEffectPool.PooledEffect> effects = new Array<ParticleEffectPool.PooledEffect>();
    private Array<ParticleEffectPool.PooledEffect> lightEffects = new Array<ParticleEffectPool.PooledEffect>();
    private Vector2 speedEffectAlpha = new Vector2(1, 0);
    private int numberOfEffectAnimationsOccuring = 0;
    /**
     * The effect arrays use the libGDX Array, which is unordered-safe to iterate only if no
     * element is removed during the same loop; remove entries after iterating or iterate in
     * reverse.
     */
    private final Array<EffectAnimation> effectAnimations = new Array<EffectAnimation>();
    private final Array<ParticleEffectPool.PooledEffect> particleEffects = new Array<>();

    private boolean debug = false;

    private float xRayAlpha = 1f;

    /**
     * The constructor sets up all render state, cameras and batches for one world. It reads the
     * screen size from Gdx, so the graphics context must already exist.
     */
    public WorldRenderer(World world, RunOrDieGame game, GameScreen gameScreen, MenuScreen.GameType gt) {

        weatherEffects = new Array<ParticleEffectPool.PooledEffect>();
        showIonCannon = false;
        showStompToGroundEffectAnimation = false;
        showStomp1EffectAnimation = false;
        showStomp2EffectAnimation = false;
        showDashEffectAnimation = false;
        showRocketJumpEffectAnimation = false;
        rocketJumpEffectAnimationPosition = new Vector2();
        rocketJumpEffectAnimationSize = new Vector2();
        dashEffectAnimationPosition = new Vector2();
        dashEffectAnimationSize = new Vector2();
        stompToGroundEffectAnimationPosition = new Vector2();
        stompToGroundEffectAnimationSize = new Vector2();
        stomp1EffectAnimationPosition = new Vector2();
        stomp1EffectAnimationSize = new Vector2();
        stomp2EffectAnimationPosition = new Vector2();
        stomp2EffectAnimationSize = new Vector2();
        objectsToRemove = new ArrayList<>();
        collisionObjectsToRemove = new ArrayList<>();
        timeSinceTutMsgStarted = 0f;
        showTutMsg = false;
        lastIonPos = new Vector2(0, 0);
        tmpString = new String();
        m_fboEnabled = true;
        m_fbo = null;
        m_fboRegion = null;
        kickOldPowerUpsOut = false;
        // This is a time in seconds that the loading bar uses.
        loadingBarTime = 6f;
        // This delay in seconds, shorter than the loading bar time, comes before old power-ups are
        // kicked out.
        preKickOutTime = 2.5f;
        tracerTime = 0f;
        tracing = false;
        runTracing = false;
        traceColor = new Color(0.5f, 0.5f, 1f, 0.6f);
        tmpTraceColor = new Color(traceColor);
        speedTraceTime = 0f;
        speedTraceFrameTime = 0.06f;
        speedTraceStayTime = 0.18f;
        traceVelocity = 10.1f;
        traceFadeOutTime = 2f;
        distanceAlpha = new MutableFloat(0f);
        distanceUIAlpha = new MutableFloat(0f);
        powerUpUIAlpha = new MutableFloat(0f);
        powerUpTextAlpha = new MutableFloat(0f);
        loadingTextAlpha = new MutableFloat(0f);
        enFinBombAlpha = new MutableFloat(0f);
        enFinBombBlinkAlpha = new MutableFloat(0f);
        drawCountDown = false;
        writingTut = false;
        numberOfMessages = 0;
        tutTweens = new ArrayList<>();
        currentSize = new Vector2(3, 3);
        safeZoneFlashFloat = new Vector2(1, 0);
        gameOverFirst = true;
        fadingIn = true;
        dangerWarningAlpha = 1f;
        dangerWarningAlphaUp = false;
        tutorialPowerUpsShown = false;
        showTutFinished = false;
        bobBombEffectPositionOffset = new Vector2();
        // The dialog starts out attributed to Doc.
        dialogCharName = "Doc";
        collectedIntelShown = 0;
        didUpdateIntelUI = false;
        intelAlpha = 0.6f;
        firstTimeLB = true;
        intelTimer = 0f;
        intelUIColor = new Color(1f, 1f, 1f, 1f);
        allIntelCollected = false;
        camMapX = new MutableFloat(0f);
        camMapY = new MutableFloat(0f);
        camFlowX = new MutableFloat(0f);
        camFlowY = new MutableFloat(0f);
        changeCounter = 0;
        firstTimeEndFin = true;
        camGettingCentered = false;
        fadingUIOutForEnFin = false;
        treadMillTime = 0f;
        enFinBobEndFrameReached = false;
        dwSoundTimer = 1f;
        rndGen = new Random();
        showNewSpeedUp = false;
        labMachinesFrameDuration = 0.1f;
        llTime = 0f;
        firstTimeAfterLight = true;
        labStuffOn = false;
        fallXOffset = 0.25f;
        calledSetupUIOnce = false;
        distanceGlyl = new GlyphLayout();
        tutTextPauseActive = false;
        tutTextPauseInc = false;
        tutTextPauseMessageStillThere = false;
        tmpBombPosition = new Vector2(0, 0);
        pressedOnce = false;

        this.game = game;
        this.world = world;
        this.gameType = gt;
        this.gameScreen = gameScreen;

        tutTxtProvider = new TutorialTextProvider(game);

        tweenManagerForTexts = new TweenManager();
        tweenManagerForReadyGo = new TweenManager();

        // The player model is taken from the world once, so a later replacement of it in World is
        // not seen here.
        flow = world.getBob();

        hudTextBuilder = new StringBuilder();
        tutTextBuilder = new StringBuilder();
        markUpTextBuilder = new StringBuilder();

        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();

        density = Gdx.graphics.getDensity();
        // Density 2 or higher counts as high density.
        highDensity = density >= 2;

        float wwidth = Gdx.graphics.getWidth();
        float hheight = Gdx.graphics.getHeight();
        float ratio = wwidth / hheight;
        // Viewport height is derived from the screen aspect with a fixed 20 world units, e.g.
        // 1920x1080 gives ratio 1.777 and a height of about 11.25 units. This is static, so every
        // renderer instance shares the last value written.
        CAMERA_HEIGHT = 20f / ratio;

        // ALPHA
        // Load cams and size them according to devices resolution //
        camAlpha = new OrthographicCamera(CAMERA_WIDTH, CAMERA_HEIGHT);
        // The camera is centred on half the viewport, minus the world's current offset for this
        // stage, so the offset moves the view away from the map origin.
        camAlpha.position.set(CAMERA_WIDTH / 2f - world.currentXOffsetAlpha, CAMERA_HEIGHT / 2f - world.currentYOffsetAlpha, 0f);

        // BETA
        camBeta = new OrthographicCamera(CAMERA_WIDTH, CAMERA_HEIGHT);
        // Same centring as the alpha camera, using the beta stage's own offsets.
        camBeta.position.set(CAMERA_WIDTH / 2f - world.currentXOffsetBeta, CAMERA_HEIGHT / 2f - world.currentYOffsetBeta, 0f);

        // BOB
        camBob = new OrthographicCamera(CAMERA_WIDTH, CAMERA_HEIGHT);

        // Sized in pixels rather than world units, so overlays drawn with it map one unit to one
        // screen pixel.
        gameOverCam = new OrthographicCamera(width, height);
        gameOverCam.update();

        // Centred on the origin, so background coordinates run from minus half to plus half of the
        // screen size.
        bgCam = new OrthographicCamera(width, height);
        bgCam.position.set(0, 0, 0);
        bgCam.update();

        new Random();
        randomStageTest = 0;

        // The cameras must be updated before their renderers take them through setView below, or
        // the map renderers would use stale matrices.
        camAlpha.update();
        camBeta.update();

        // End of camera initializing //

        spriteBatch = new SpriteBatch();
        gameOverTextBatch = new SpriteBatch();


        // Textures and fonts are loaded before the map renderers and UI setup that draw with them.
        loadTextures();
        loadFontishStuff();

        tutTextOnClickWidget = new Widget();
        tutTextOnClickWidget.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // A scale of 1/16 makes one 16 px tile one world unit, which matches the unit-based camera
        // sizes.
        stageRendererAlpha = new OrthogonalTiledMapRenderer(world.stageAlpha, (1 / 16f));
        // Each tile is 16x16 pixels, set units such that each tile is one unit
        stageRendererAlpha.setView(camAlpha);

        stageRendererBeta = new OrthogonalTiledMapRenderer(world.stageBeta, (1 / 16f));
        // Each tile is 16x16 pixels, set units such that each tile is one unit
        stageRendererBeta.setView(camBeta);

        // Setup DOC
        doc = new Doc(new Vector2(0,0), game);

        // Setup MrRumples
        mrRumples = new MrRumples(new Vector2(0,0), game);

        // Fade and blink start from the constructor, so they are already running on the first
        // frame.
        fadeIn();

        startBlinking();


        loadParallax();

        // The UI setup runs here once with the start-up size and again on every setSize call.
        setupUI();
        setupTracer();
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
        float ww = w;
        float hh = h;
        float tmpRatio =  ww / hh;
        // The width change applies only to the mobile build, and desktop keeps the default width.
        if (game.isMobileVersion()) {
            // Only these two exact widths switch the mobile camera to 32 units. Any other width
            // keeps the previous CAMERA_WIDTH, and once set to 32 it is never reset to 30.
            if (w == 2048 || w == 1024) {
                CAMERA_WIDTH = 32;
            }
        }
        // Recomputed from the current CAMERA_WIDTH, so a 2048 px wide mobile screen at ratio 1.333
        // gives 32 / 1.333 = 24 units. This overwrites the 20-unit value set in the constructor.
        CAMERA_HEIGHT = CAMERA_WIDTH / tmpRatio;
        // The viewports change but these three cameras are not updated here. Their matrices take
        // the new size on their next update call.
        camAlpha.viewportHeight = CAMERA_HEIGHT;
        camBeta.viewportHeight = CAMERA_HEIGHT;
        camBob.viewportHeight = CAMERA_HEIGHT;
        camAlpha.viewportWidth = CAMERA_WIDTH;
        camBeta.viewportWidth = CAMERA_WIDTH;
        camBob.viewportWidth = CAMERA_WIDTH;
        // The game over and background cameras work in pixels, so they follow the raw screen size
        // and are updated at once.
        gameOverCam.viewportWidth = w;
        gameOverCam.viewportHeight = h;
        gameOverCam.update();
        bgCam.viewportWidth = w;
        bgCam.viewportHeight = h;
        bgCam.update();
        // UI layout depends on the new width and height, so it is rebuilt after every resize.
        setupUI();
        // rbg may not exist yet when a resize arrives, so the call is skipped until it is created.
        if (rbg != null) {
            // The background camera height scales with the screen aspect. At 1920x1080 it is 480 *
            // 1.777 * 2, about 1706, truncated to int. The live Gdx size is read here, not the w
            // and h passed in.
            rbg.setCamera(960, (int) ((float) (480 * ((float) Gdx.graphics.getWidth()/ (float) Gdx.graphics.getHeight())) * 2));
        }
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Marks the tutorial power-ups as shown, then assigns rocket jump and stomp as the two
     * power-ups, in that order.
     */
    private void showTutorialPowerUps() {
		tutorialPowerUpsShown = true;
		setNewPowerUps(MoveController.ControllerKeys.ROCKETJUMP, MoveController.ControllerKeys.STOMP);
	}

  private boolean loadingBarIn = false, loadingBar = false, newSkillsIn = false, transitionAccomplished = false;

  // returns the time until the new power-ups are fully shown
  public float setNewPowerUps(final MoveController.ControllerKeys tmpPuOne, final MoveController.ControllerKeys tmpPuTwo) {

    loadingBarIn = false;
    loadingBar = false;
    newSkillsIn = false;
    transitionAccomplished = false;

    powerUpUiTransitionOneFinished = false;
    powerUpUiTransitionTwoFinished = false;

    // Copy the current texts before the branches below reassign powerUpTextOne and powerUpTextTwo,
    // so the outgoing skills can still be drawn. On the first call both are null and no copy is
    // made.
    if (powerUpTextOne != null) {
      powerUpTextOneOld = new Sprite(powerUpTextOne);
    }
    if (powerUpTextTwo != null) {
      powerUpTextTwoOld = new Sprite(powerUpTextTwo);
    }
    // reset loading word
    powerUpLoadingSpriteWord.setColor(1.0f, 1.0f, 1.0f, 0.0f);
    powerUpLoadingSpriteWordLOWVRAM.setColor(1.0f, 1.0f, 1.0f, 0.0f);
    // With no controller, or outside checkpoint stages, kickOldPowerUpsOut keeps its current
    // value. The new skills are then loaded directly after waitTime.
    if (controller != null) {
      // play the kick old powerups out UI animations only in checkpoint mode
      if (controller.isInCheckpointStage()) {
        // mark that old powerups have to be removed
        powerUpUIAlpha.setValue(1.0f);
        powerUpTextAlpha.setValue(1.0f);
        kickOldPowerUpsOut = true;

        tmpAnimationTimer = 0.0f;
        // reset scissor two
        scissorTwoPositionX.x = scissorTwoStartPositionX;
        // A new Vector2 is assigned, so any tween still running on the previous instance no longer
        // moves this field. The width starts at the full scissor span and shrinks to 0 while the
        // position slides to the end.
        scissorTwoWidth = new Vector2(scissorTwoEndPositionX - scissorTwoStartPositionX, 0.0f);

        Timeline.createSequence().beginParallel().
                push(
                        Tween.to(
                                scissorTwoPositionX,
                                0,
                                preKickOutTime * 1.0f
                        ).target(
                                scissorTwoEndPositionX
                        ).ease(
                                TweenEquations.easeNone
                        )
                ).push(
                Tween.to(
                        scissorTwoWidth,
                        0,
                        preKickOutTime * 1.0f
                ).target(
                        0.0f
                ).ease(
                        TweenEquations.easeNone
                )
        ).push(

                Tween.to(
                        powerUpTextAlpha,
                        0,
                        preKickOutTime
                ).target(
                        0.0f
                ).start(game.getTweenManager())
            )
                .start(game.getTweenManager());

        // The UI frame fades only after a 1.2 s delay, so it stays visible while the scissor and
        // text tweens above run.
        Tween.to( powerUpUIAlpha, 0, preKickOutTime ).target(0.0f).delay(1.2f).start(game.getTweenManager());

      }
    }

    // The default 6 s delay is kept for the kick-out path and the normal modes. It is zero for
    // Tutorial, Training, Challenge and fast-lane games.
    int waitTime = 6;

    if (kickOldPowerUpsOut) {
      kickOutOldSkillsAndLoadNew();
    } else {
      if (gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Training) || gameType.equals(MenuScreen.GameType.Challenge)) {
        waitTime = 0;
      } else if (game.isFastLane()) {
        waitTime = 0;
      } else {
        waitTime = 6;
      }
      Tween.call(
              new TweenCallback() {
                @Override
                public void onEvent(final int type, final BaseTween<?> source) {
                  loadDistanceUI();

                  loadNewSkillsIn();
                }
              }
      ).delay(waitTime).start(game.getTweenManager());

      if (!gameType.equals(MenuScreen.GameType.Tutorial)) {
        // A readyGoDelay of 4.0 s is used by default, 0.5 s in fast lane and 1.5 s in Training.
        // Training overrides fast lane because it is checked last.
        float readyGoDelay = 4.0f;
        if (game.isFastLane()) {
          readyGoDelay = 0.5f;
        }
        if (gameType.equals(MenuScreen.GameType.Training)) {
          readyGoDelay = 1.5f;
        }

        // Starting 0.33 s early and chaining part 2 after 0.33 s makes part 2 land exactly at
        // readyGoDelay. For example, with a 4.0 s delay the sound starts at 3.67 s and part 2
        // plays at 4.0 s.
        Tween.call(
                new TweenCallback() {
                  @Override
                  public void onEvent(final int type, final BaseTween<?> source) {
                    if (game.soundMuted == false) {
                      game.getIngameSoundReadyGo().play(game.soundVolume);
                    }

                    Tween.call(
                            new TweenCallback() {
                              @Override
                              public void onEvent(final int type, final BaseTween<?> source) {
                                playReadyGoPart2();
                              }
                            }
                    ).delay(0.33f).start(game.getTweenManager());

                  }
                }
        ).delay(readyGoDelay - 0.33f).start(game.getTweenManager());
      }

    }

    if (tmpPuOne == MoveController.ControllerKeys.DASH) {
      powerUpTextOne = dashTextSpriteTop;
      powerUpTextOneAni = dashTransitionTop;
    }  else if ( tmpPuOne == MoveController.ControllerKeys.ROCKETJUMP) {
      powerUpTextOne = rocketJumpTextSpriteTop;
      powerUpTextOneAni = leapTransitionTop;

    } else if ( tmpPuOne == MoveController.ControllerKeys.STOMP) {
      powerUpTextOne = stompTextSpriteTop;
      powerUpTextOneAni = diveTransitionTop;

    }
	  else if( tmpPuOne == MoveController.ControllerKeys.ION ) {
	      powerUpTextOne = ionTextSpriteTop;
	      powerUpTextOneAni = ionTransitionTop;

	    }
	  else if( tmpPuOne == MoveController.ControllerKeys.EMP ) {
	      powerUpTextOne = empTextSpriteTop;
	      powerUpTextOneAni = empTransitionTop;

	    }
    // tmpPuOne must be one of the five keys handled above. Otherwise powerUpTextOne keeps its
    // previous value, or is null on the first call and throws here.
    powerUpTextOne.setSize(powerUpTextSize.x, powerUpTextSize.y);
    powerUpTextOne.setPosition(powerUpTextPositionTop.x, powerUpTextPositionTop.y);

    if (tmpPuTwo == MoveController.ControllerKeys.DASH) {
      powerUpTextTwo = dashTextSpriteBottom;
      powerUpTextTwoAni = dashTransitionBottom;

    }  else if ( tmpPuTwo == MoveController.ControllerKeys.ROCKETJUMP ) {
      powerUpTextTwo = rocketJumpTextSpriteBottom;
      powerUpTextTwoAni = leapTransitionBottom;

    } else if ( tmpPuTwo == MoveController.ControllerKeys.STOMP) {
      powerUpTextTwo = stompTextSpriteBottom;
      powerUpTextTwoAni = diveTransitionBottom;

    }
      else if( tmpPuTwo == MoveController.ControllerKeys.ION ) {
        powerUpTextTwo = ionTextSpriteBottom;
        powerUpTextTwoAni = ionTransitionBottom;

      }
      else if( tmpPuTwo == MoveController.ControllerKeys.EMP ) {
        powerUpTextTwo = empTextSpriteBottom;
        powerUpTextTwoAni = empTransitionTop;

      }

    // The same precondition applies to tmpPuTwo.
    powerUpTextTwo.setSize(powerUpTextSize.x, powerUpTextSize.y);
    powerUpTextTwo.setPosition(powerUpTextPositionBottom.x, powerUpTextPositionBottom.y);

    // STOMP gets the grey bar; every other skill gets the blue one.
    if (tmpPuOne == MoveController.ControllerKeys.STOMP) {
      powerUpBarOne.set(greyBarSpriteTop);
    } else {
      powerUpBarOne.set(blueBarSpriteTop);
    }
    if (tmpPuTwo == MoveController.ControllerKeys.STOMP) {
      powerUpBarTwo.set(greyBarSpriteBottom);
    } else {
      powerUpBarTwo.set(blueBarSpriteBottom);
    }

    // The returned time depends on whether old power-ups are kicked out first. With kick-out it
    // adds the pre-kick-out time, the transition-out and loading-complete animations, the new text
    // animation and 0.2 s. Without it, Tutorial, Training and Challenge return a flat 1.0 s; other
    // modes return text animation + 0.2 s + waitTime. For example, a 2.43 s animation with
    // waitTime 6 gives 8.63 s.
    if (!game.isLowVram()) {
      return (kickOldPowerUpsOut ? powerUpTextOneAni.getAnimationDuration() + 0.2f + loadingSpriteCompleteTop.getAnimationDuration() + powerUpUiSpriteTransitionOutNewTop.getAnimationDuration() + preKickOutTime :
                      (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge) ? powerUpTextOneAni.getAnimationDuration() + 0.2f + waitTime : 1.0f));
    } else {
      // Low-VRAM builds use fixed durations instead of reading the animations. For example,
      // waitTime 6 gives 2.63 + 6 = 8.63 s, and a kick-out gives 8.33 s plus preKickOutTime.
      return (kickOldPowerUpsOut ? 8.33f + preKickOutTime :
                      (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge) ? 2.63f + waitTime : 1.0f));
    }
  }

  protected void loadDistanceUI() {
    loadingDistanceUITimer = 0.0f;
    loadingDistanceUI = true;
    distanceUILoaded = false;

    float duration;
    if (!game.isLowVram()) {
      duration = distanceUITransitionIn.getAnimationDuration();
    } else {
      duration = 1.83f;
    }

    // Both fades start halfway through the transition and last the other half, so they end
    // together with it. For example, on low VRAM the 1.83 s transition gives a 0.915 s delay and a
    // 0.915 s fade.
    Tween.to(distanceAlpha,
                    0, duration / 2.0f
    ).target(
            intelAlpha
    ).delay(
            duration / 2.0f
    ).start(game.getTweenManager());

    Tween.to(distanceUIAlpha,
            0, duration / 2.0f
    ).target(
            1.0f
    ).delay(
            duration / 2.0f
    ).start(game.getTweenManager());

    // This flips the loading flags only after the full transition duration, after both fades have
    // finished.
    Tween.call(
            new TweenCallback() {
              @Override
              public void onEvent(final int type, final BaseTween<?> source) {
                loadingDistanceUI = false;
                distanceUILoaded = true;
              }
            }
    ).delay(duration).start(game.getTweenManager());
  }

  /**
   * Sequence: wait preKickOutTime + transitionOutDuration, then show the loading bar for
   * loadingCompleteDuration, then bring the new skills in. On low VRAM that is preKickOutTime +
   * 1.2 s, then 4.5 s.
   */
  private void kickOutOldSkillsAndLoadNew() {
    tmpAnimationTimer = 0.0f;

    float loadingCompleteDuration;
    float transitionOutDuration;

    if (!game.isLowVram()) {
      // The old animations share instances with the current ones. Setting REVERSED plays the
      // outgoing text backwards, and the mode is set back to NORMAL before loadNewSkillsIn reuses
      // them.
      powerUpTextOneAniOld = powerUpTextOneAni;
      powerUpTextTwoAniOld = powerUpTextTwoAni;

      powerUpTextOneAniOld.setPlayMode(Animation.PlayMode.REVERSED);
      powerUpTextTwoAniOld.setPlayMode(Animation.PlayMode.REVERSED);
    
    loadingCompleteDuration = loadingSpriteCompleteTop.getAnimationDuration();
    transitionOutDuration = powerUpUiSpriteTransitionOutNewTop.getAnimationDuration();
    } else {
      loadingCompleteDuration = 4.5f;
      transitionOutDuration = 1.2f;
    }

    float oldSkillsFadeDuration = loadingCompleteDuration;

    Tween.call(
            new TweenCallback() {
              @Override
              public void onEvent(final int type, final BaseTween<?> source) {
                tmpAnimationTimer = 0.0f;
                kickOldPowerUpsOut = false;
                loadingBar = true;

                // firstTimeLB is set here, each time the loading bar starts.
                firstTimeLB = true;

                powerUpLoadingSpriteWord.setColor(1.0f, 1.0f, 1.0f, 0.0f);
                powerUpLoadingSpriteWordLOWVRAM.setColor(1.0f, 1.0f, 1.0f, 0.0f);

                // The loading text is reset to invisible, then fades in over 1.5 s after a 0.4 s
                // delay.
                loadingTextAlpha.setValue(0.0f);

                Tween.to(loadingTextAlpha, 0, 1.5f).target(1.0f).delay(0.4f).start(game.getTweenManager());

                Tween.call(
                        new TweenCallback() {
                          @Override
                          public void onEvent(final int type, final BaseTween<?> source) {
                            // On low VRAM the REVERSED mode was never set, so there is nothing to
                            // restore.
                            loadingBar = false;
                            if (!game.isLowVram()) {
                              powerUpTextOneAniOld.setPlayMode(Animation.PlayMode.NORMAL);
                              powerUpTextTwoAniOld.setPlayMode(Animation.PlayMode.NORMAL);
                            }
                            loadNewSkillsIn();
                          }
                        }
                ).delay(oldSkillsFadeDuration).start(game.getTweenManager());

              }
            }
    ).delay(preKickOutTime + transitionOutDuration).start(game.getTweenManager());

  }

  protected void loadNewSkillsIn() {
    tmpAnimationTimer = 0.0f;
    loadingBar = false;
    newSkillsIn = true;

    float transitionInDuration;
    float skillTextDuration;

    // start scissor tween
    scissorTwoPositionX.x = scissorTwoStartPositionX;
    // The width restarts from zero and grows to the full scissor span, the reverse of the kick-out
    // tween.
    scissorTwoWidth = new Vector2(0.0f, 0.0f);

    if (!game.isLowVram()) {
      transitionInDuration = powerUpUiSpriteTransitionInNewTop.getAnimationDuration();
      skillTextDuration = powerUpTextOneAni.getAnimationDuration();
    } else {
      transitionInDuration = 1.2f;
      skillTextDuration = 2.43f;
    }

    // The UI alpha is forced to 0 so the fade-in below always starts from invisible, even if an
    // earlier fade did not finish.
    powerUpUIAlpha.setValue(0.0f);

    Timeline.createSequence().beginParallel().
            push(
                    Tween.to(
                            scissorTwoWidth,
                            0,
                            transitionInDuration
                    ).target(
                            scissorTwoEndPositionX - scissorTwoStartPositionX
                    ).ease(
                            TweenEquations.easeNone
                    )
            ).push(
            Tween.to(
                    powerUpUIAlpha,
                    0,
                    transitionInDuration
            ).target(
                    1.0f
            )
    ).end().start(game.getTweenManager());

      // transitionAccomplished becomes true 0.7 s after the skill text animation length. For
      // example, on low VRAM that is 0.7 + 2.43 = 3.13 s.
      Tween.call(
            new TweenCallback() {
              @Override
              public void onEvent(final int type, final BaseTween<?> source) {
                tmpAnimationTimer = 0.0f;

                newSkillsIn = false;
                transitionAccomplished = true;
              }
            }
    ).delay(0.7f + skillTextDuration).start(game.getTweenManager());
  }

	public void setStageRendererAlpha(final TiledMap newStage) {
		stageRendererAlpha.setMap(world.stageAlpha);
	}
	

	  public void setStageRendererBeta(final TiledMap newStage) {
	    stageRendererBeta.setMap(world.stageBeta);
	  }

  private void setupTracer() {
    // blue shadow sprites
    blue1.setSize(3.0f, 3.0f);
    blue2.setSize(3.0f, 3.0f);
    blue3.setSize(3.0f, 3.0f);
    blue4.setSize(3.0f, 3.0f);
    blue5.setSize(3.0f, 3.0f);

    blue1.setColor(traceColor);
    blue2.setColor(traceColor);
    blue3.setColor(traceColor);
    blue4.setColor(traceColor);
    blue5.setColor(traceColor);

    blueRun1.setSize(3.0f, 3.0f);
    blueRun2.setSize(3.0f, 3.0f);
    blueRun3.setSize(3.0f, 3.0f);
    blueRun4.setSize(3.0f, 3.0f);
    blueRun5.setSize(3.0f, 3.0f);

    blueRun1.setColor(traceColor);
    blueRun2.setColor(traceColor);
    blueRun3.setColor(traceColor);
    blueRun4.setColor(traceColor);
    blueRun5.setColor(traceColor);


  }



    /**
     * Can be called again after a resize: null checks keep existing objects and only sizes and
     * positions are recomputed. Rules kept: width, height, gameType, gameScreen and the
     * atlas-backed sprites must already be set.
     */
    private void setupUI() {
        if (tutTextPauseLabel == null) {
            String tmp = "Press any key to continue !";
            if (game.isMobileVersion()) {
                tmp = "Touch to continue !";
            }
            Label.LabelStyle ttls = new Label.LabelStyle(game.monaco64, Color.WHITE);

            GlyphLayout glyl = new GlyphLayout(game.monaco64, tmp);
            tutTextPauseLabel = new Label(tmp, ttls);
            // Centres the label with the real backbuffer size from Gdx.graphics rather than width
            // and height, so it stays centred even if those fields differ from the window.
            tutTextPauseLabel.setPosition(Gdx.graphics.getWidth() / 2f - glyl.width / 2f, Gdx.graphics.getHeight() / 2f - glyl.height / 2f);
        }

        // Integer division before widening, so the fractional part is dropped: a width of 1030
        // gives 257, not 257.5.
        float skillUiWidth = width / 4;

        // Reset to the atlas region size first so the aspect ratios read below come from the
        // texture and not from an earlier call's layout.
        distanceLeft.setSize(distanceLeft.getRegionWidth(), distanceLeft.getRegionHeight());
        distanceMiddle.setSize(distanceMiddle.getRegionWidth(), distanceMiddle.getRegionHeight());
        distanceRight.setSize(distanceRight.getRegionWidth(), distanceRight.getRegionHeight());
        // The left distance piece takes a sixth of the width and keeps its aspect ratio: width
        // 1200 and a 300x100 region give 200x66.7.
        distanceLeftSize = new Vector2(width / 6, (width / 6) * (distanceLeft.getHeight() / distanceLeft.getWidth()));

        // Fraction of the native size that was removed; with the numbers above that is
        // (300-200)/300 = 0.333 on both axes.
        distanceSizeMultiplier = new Vector2((distanceLeft.getWidth() - distanceLeftSize.x) / distanceLeft.getWidth(), (distanceLeft.getHeight() - distanceLeftSize.y) / distanceLeft.getHeight());

        uiSpacer = height / 30;
        distanceLeft.setSize(distanceLeftSize.x, distanceLeftSize.y);
        // Middle and right pieces are scaled to the left piece's height so the three form one
        // strip; their widths follow each region's own ratio.
        distanceMiddle.setSize(distanceLeft.getHeight() * (distanceMiddle.getWidth() / distanceMiddle.getHeight()), distanceLeft.getHeight());
        distanceRight.setSize(distanceLeft.getHeight() * (distanceRight.getWidth() / distanceRight.getHeight()), distanceLeft.getHeight());

        // uiSpacer (height/30, integer) is the margin from the top-left corner; each later piece
        // is placed at the right edge of the one before it.
        distanceLeft.setPosition(uiSpacer, height - uiSpacer - distanceLeft.getHeight());
        distanceMiddle.setPosition(distanceLeft.getX() + distanceLeft.getWidth(), distanceLeft.getY());
        distanceRight.setPosition(distanceMiddle.getX() + distanceMiddle.getWidth(), distanceMiddle.getY());




        // In Challenge mode the intel panel sits at the same top-left spot, and the power-up box
        // and distance font are fitted to it instead of the distance strip.
        if (gameType.equals(MenuScreen.GameType.Challenge)) {
            intelUI.setSize(width / 3, width / 3 * (intelUI.getHeight() / intelUI.getWidth()));
            intelUI.setPosition(uiSpacer, height - uiSpacer - intelUI.getHeight());
        }

        // Height comes from the bar sprite's current aspect ratio, so the bar sprites must keep
        // their region proportions until this line runs.
        powerUpSize = new Vector2(skillUiWidth, (blueBarSpriteTop.getHeight() / blueBarSpriteTop.getWidth()) * skillUiWidth);

        // On mobile the box sits top-left, right after the distance or intel strip, 2% below the
        // top edge; otherwise it goes bottom-right with a width/100 margin.
        if (game.isMobileVersion()) {
            if (gameType.equals(MenuScreen.GameType.Challenge)) {
                powerUpPosition = new Vector2(intelUI.getX() + intelUI.getWidth(), height * 0.98f - powerUpSize.y);
            } else {
                powerUpPosition = new Vector2(distanceRight.getX() + distanceRight.getWidth(), height * 0.98f - powerUpSize.y);

            }
        } else {
            powerUpPosition = new Vector2(width - skillUiWidth - width / 100f, width / 100f);
        }

        powerUpSizeHalf = new Vector2(powerUpSize.x / 2, powerUpSize.y / 2);

        // The fractions place the label inside the skill frame art: with skillUiWidth 300, the
        // text is 84.5 wide and starts 95.9 px in.
        powerUpTextSize = new Vector2(0.2816f * skillUiWidth, 0.2816f * skillUiWidth * (dashTextSpriteTop.getHeight() / dashTextSpriteTop.getWidth()));
        powerUpTextPositionBottom = new Vector2(powerUpPosition.x + 0.3197f * skillUiWidth, powerUpPosition.y);
        powerUpTextPositionTop = new Vector2(powerUpPosition.x + 0.3197f * skillUiWidth, powerUpPosition.y + powerUpSize.y - powerUpTextSize.y);

        // The four quarter origins split the box into 2x2 cells of powerUpSizeHalf each.
        powerUpPositionDL = new Vector2(powerUpPosition.x, powerUpPosition.y);
        powerUpPositionDR = new Vector2(powerUpPosition.x + powerUpSizeHalf.x, powerUpPosition.y);

        powerUpPositionUL = new Vector2(powerUpPosition.x, powerUpPosition.y + powerUpSizeHalf.y);
        powerUpPositionUR = new Vector2(powerUpPosition.x + powerUpSizeHalf.x, powerUpPosition.y + powerUpSizeHalf.y);

        powerUpLoadingSpriteWord.setSize(powerUpSize.x * 0.33333333f, powerUpSize.y * 0.2623f);
        powerUpLoadingSpriteWord.setPosition(powerUpPosition.x + (powerUpSize.x * 0.335f), powerUpPosition.y + powerUpSize.y * 0.375f);

        powerUpLoadingSpriteWordLOWVRAM.setSize(powerUpSize.x, powerUpSize.x * (powerUpLoadingSpriteWordLOWVRAM.getHeight() / powerUpLoadingSpriteWordLOWVRAM.getWidth()));
        powerUpLoadingSpriteWordLOWVRAM.setPosition(powerUpPosition.x, powerUpPosition.y + powerUpSize.y * 0.5f - powerUpLoadingSpriteWordLOWVRAM.getHeight() / 2);

        //SETUP BAR SPRITES
        blueBarSpriteTop.setSize(powerUpSize.x, powerUpSize.y);
        redBarSpriteTop.setSize(powerUpSize.x, powerUpSize.y);
        greyBarSpriteTop.setSize(powerUpSize.x, powerUpSize.y);
        blueBarSpriteBottom.setSize(powerUpSize.x, powerUpSize.y);
        redBarSpriteBottom.setSize(powerUpSize.x, powerUpSize.y);
        greyBarSpriteBottom.setSize(powerUpSize.x, powerUpSize.y);


        blueBarSpriteTop.setPosition(powerUpPosition.x, powerUpPosition.y);
        redBarSpriteTop.setPosition(powerUpPosition.x, powerUpPosition.y);
        greyBarSpriteTop.setPosition(powerUpPosition.x, powerUpPosition.y);
        blueBarSpriteBottom.setPosition(powerUpPosition.x, powerUpPosition.y);
        redBarSpriteBottom.setPosition(powerUpPosition.x, powerUpPosition.y);
        greyBarSpriteBottom.setPosition(powerUpPosition.x, powerUpPosition.y);

        // The two bars copy the blue sprites' region, size and position, so this must follow the
        // bar setSize and setPosition calls.
        powerUpBarOne.set(blueBarSpriteTop);
        powerUpBarTwo.set(blueBarSpriteBottom);
        powerUpUi = powerUpUiSprite;

        powerUpUiSprite.setSize(powerUpSize.x, powerUpSize.y);
        powerUpUiSprite.setPosition(powerUpPosition.x, powerUpPosition.y);






        // The clip span runs from 6% to 76.64% of the bar width: a 300 px bar clips from x+18 to
        // x+229, a width of 211. Values are cut to int for pixel scissor rectangles.
        scissorHeight = (int) powerUpBarOne.getHeight();
        scissorOneStartPositionX = (int)(powerUpBarOne.getX() + (powerUpBarOne.getWidth() * 0.06f));
        scissorTwoStartPositionX = (int)(powerUpBarTwo.getX() + (powerUpBarTwo.getWidth() * 0.06f));
        scissorOnePositionX = new Vector2(scissorOneStartPositionX, 0);
        scissorOnePositionY = (int) powerUpPosition.y;
        scissorTwoPositionX = new Vector2(scissorTwoStartPositionX, 0);
        scissorTwoPositionY = (int) powerUpPosition.y;
        scissorOneEndPositionX = (int) (powerUpBarOne.getX() + (powerUpBarOne.getWidth() * 0.7664f));
        scissorTwoEndPositionX = (int) (powerUpBarTwo.getX() + (powerUpBarTwo.getWidth() * 0.7664f));
        scissorOneWidth = new Vector2(scissorOneEndPositionX - scissorOneStartPositionX, 0);
        scissorTwoWidth = new Vector2(scissorTwoEndPositionX - scissorTwoStartPositionX, 0);


        // Shrinks the distance font in steps of 0.01 until its line height is at most 65% of the
        // strip (or intel panel) height. It starts from scale 1 and runs only on the first call,
        // so a later resize keeps the first scale.
        if (!calledSetupUIOnce) {
            float i = 1f;
            game.uiDistance.getData().setScale(1f);
            if (!gameType.equals(MenuScreen.GameType.Challenge)) {
                while (game.uiDistance.getLineHeight() > distanceLeft.getHeight() * 0.65f) {
                    i -= 0.01f;
                    game.uiDistance.getData().setScale(i);
                }
            } else {
                while (game.uiDistance.getLineHeight() > intelUI.getHeight() * 0.65f) {
                    i -= 0.01f;
                    game.uiDistance.getData().setScale(i);
                }
            }
        }



        //PAUSE STAGE
        if (startGameImage == null) {
            startGameImage = new Image(game.getAtlasForMenu().findRegion("startGame"));
        }
        if (mainMenu == null) {
            mainMenu = new Image(game.getAtlasForMenu().findRegion("psMainMenu"));
        }
        if (retry == null) {
            retry = new Image(game.getAtlasForMenu().findRegion("goRetry"));
        }
        if (pause == null) {
            pause = new Image(game.getAtlasForMenu().findRegion("pause"));
        }
        if (play == null) {
            play = new Image(game.getAtlasForMenu().findRegion("play"));
        }

        if (buyFV == null) {
            buyFV = new Image(game.getAtlasForMenu().findRegion("startGame"));
        }
        if (fvEndReached == null) {
            fvEndReached = new Image(game.getAtlasForMenu().findRegion("startGame"));
        }
        // The height uses width/height of the current image instead of height/width. Placed at 70%
        // of the screen height.
        fvEndReached.setSize(Gdx.graphics.getWidth() * 0.8f, fvEndReached.getWidth() / fvEndReached.getHeight() * Gdx.graphics.getWidth() * 0.8f);
        fvEndReached.setPosition(Gdx.graphics.getWidth() * 0.5f - fvEndReached.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.7f);

        // The stage is built once with an unscaled viewport of width x height; the actors added
        // here are resized below on every call.
        if (pauseStage == null) {
            pauseStage = new Stage(new ScalingViewport(Scaling.none, width, height));
            pauseStage.addActor(mainMenu);
            pauseStage.addActor(retry);
            pauseStage.addActor(play);
            pauseStage.addActor(pause);
        }



        if (theButtonStage == null) {
            setTheButtonStage(new Stage(new ScalingViewport(Scaling.none, width, height)));
        }

        if (gameOverStage == null) {
            gameOverStage = new Stage(new ScalingViewport(Scaling.none, width, height));
        }

        if (gameOverSprite == null) {
            gameOverSprite = game.getAtlasForMenu().createSprite("goGameOver");
        }

        // The title takes two thirds of the width, with its top at 90% of the height.
        gameOverSprite.setSize(width / 1.5f, (width / 1.5f) * gameOverSprite.getHeight() / gameOverSprite.getWidth());
        gameOverSprite.setPosition(width / 2 - gameOverSprite.getWidth() / 2, height * 0.9f - gameOverSprite.getHeight());

        // Anchor Y for the distance banner; the later game-over items are stacked downward from
        // here and from the submit button.
        tmpTextPositionY = gameOverSprite.getY() + gameOverSprite.getHeight() * 0.05f - height / 50f;
        tmpTextCurrentHSPositionY = tmpTextPositionY - height / 10f;

        if (yourDistanceSprite == null) {
            yourDistanceSprite = game.getAtlasForMenu().createSprite("goDistance");
        }
        if (gameType.equals(MenuScreen.GameType.Challenge)) {
            yourDistanceSprite.setSize(width / 1.1f, width / 1.1f * yourDistanceSprite.getHeight() / yourDistanceSprite.getWidth());
        } else {
            yourDistanceSprite.setSize(width / 1.1f, width / 1.1f * yourDistanceSprite.getHeight() / yourDistanceSprite.getWidth());
        }
        yourDistanceSprite.setPosition(width / 2f - (yourDistanceSprite.getWidth() / 2), tmpTextPositionY - yourDistanceSprite.getHeight());



        if (submitScoreGameOverImage == null) {
            submitScoreGameOverImage = new Image(game.getAtlasForMenu().findRegion("goSubmitScore"));
        }



        // The submit button's height is the base unit for the game-over and pause buttons below;
        // mobile makes it larger (width/3.5 instead of width/4).
        if (game.isMobileVersion()) {
            submitScoreGameOverImage.setSize(width / 3.5f, width / 3.5f * (submitScoreGameOverImage.getHeight() / submitScoreGameOverImage.getWidth()));
        } else {
            submitScoreGameOverImage.setSize(width / 4f, width / 4f * (submitScoreGameOverImage.getHeight() / submitScoreGameOverImage.getWidth()));
        }
        submitScoreGameOverImage.setPosition(width / 2 - (submitScoreGameOverImage.getWidth() / 2), tmpTextCurrentHSPositionY
                - submitScoreGameOverImage.getHeight() - height / 15f);
        // Stored before the divider and buttons are placed beneath it.
        tmpTextLockedPositionY = submitScoreGameOverImage.getY();



        if (mbRestartButton == null) {
            mbRestartButton = new Image(game.getAtlasForButtons().findRegion("btn_restart"));
        }
        mbRestartButton.setSize(game.getButtonSize(), game.getButtonSize() * (mbRestartButton.getHeight() / mbRestartButton.getWidth()));
        mbRestartButton.setPosition(width - mbRestartButton.getWidth(), 0);

        if (dividerSprite == null) {
            dividerSprite = game.getAtlasForMenu().createSprite("goDivider");
        }
        dividerSprite.setSize(width / 3.5f, width / 3.5f * dividerSprite.getHeight() / dividerSprite.getWidth());
        dividerSprite.setPosition(width / 2f - dividerSprite.getWidth() / 2, submitScoreGameOverImage.getY()
                - dividerSprite.getHeight() - height / 25f);

        // Star sprites and brackets are used only outside Normal and Daily. They are created
        // together, so checking starUILeftSprite alone is enough.
        if (!gameType.equals(MenuScreen.GameType.Normal) && !gameType.equals(MenuScreen.GameType.Daily)) {
            if (starUILeftSprite == null) {
                starUILeftSprite = game.getAtlasForMenu().createSprite("StarBracket");
                starUIRightSprite = game.getAtlasForMenu().createSprite("StarBracket");
                starUIRightSprite.flip(true, false);
                star1Sprite = game.getAtlasForMenu().createSprite("noStar");
                star2Sprite = game.getAtlasForMenu().createSprite("noStar");
                star3Sprite = game.getAtlasForMenu().createSprite("noStar");
                starTextureRegion = game.getAtlasForMenu().findRegion("Star");
                noStarTextureRegion = game.getAtlasForMenu().findRegion("noStar");
            }

            // Stars are 8% of the height tall; 2 is centred and 1 and 3 sit width/40 to each side.
            star1Sprite.setSize(height * 0.08f * (star1Sprite.getWidth() / star1Sprite.getHeight()), height * 0.08f);
            star2Sprite.setSize(star1Sprite.getWidth(), star1Sprite.getHeight());
            star3Sprite.setSize(star1Sprite.getWidth(), star1Sprite.getHeight());

            star2Sprite.setPosition(width / 2f - star2Sprite.getWidth() / 2, yourDistanceSprite.getY() - (height / 20f) - star2Sprite.getHeight());
            star1Sprite.setPosition(star2Sprite.getX() - width / 40f - star1Sprite.getWidth(), star2Sprite.getY());
            star3Sprite.setPosition(star2Sprite.getX() + star2Sprite.getWidth() + width / 40f, star2Sprite.getY());

            starUILeftSprite.setSize(star1Sprite.getHeight() * (starUILeftSprite.getWidth() / starUILeftSprite.getHeight()), star1Sprite.getHeight());
            starUIRightSprite.setSize(starUILeftSprite.getWidth(), starUILeftSprite.getHeight());

            // Brackets overlap the outer stars by 10% of a star width.
            starUILeftSprite.setPosition(star1Sprite.getX() - starUILeftSprite.getWidth() + star1Sprite.getWidth() * 0.1f, star1Sprite.getY());
            starUIRightSprite.setPosition(star3Sprite.getX() + star3Sprite.getWidth() - star3Sprite.getWidth() * 0.1f, star1Sprite.getY());
        }

        if (continueGameOverImage == null) {
            continueGameOverImage = new Image(game.getAtlasForMenu().findRegion("btn_continue"));
        }
        continueGameOverImage.setSize(submitScoreGameOverImage.getHeight() * (continueGameOverImage.getWidth() / continueGameOverImage.getHeight()), submitScoreGameOverImage.getHeight());
        continueGameOverImage.setPosition(width / 2 - continueGameOverImage.getWidth() / 2, dividerSprite.getY()
                - continueGameOverImage.getHeight() - height / 22f);


        //INIT FONT
        Label.LabelStyle ls;
        // Picks the font size by screen width: above 1900 gets 64, above 1200 gets 48, else 32.
        if (width > 1900) {
            ls = new Label.LabelStyle(game.monaco64, Color.WHITE);
        } else if (width > 1200) {
            ls = new Label.LabelStyle(game.monaco48, Color.WHITE);
        } else {
            ls = new Label.LabelStyle(game.monaco32, Color.WHITE);
        }

        if (continuesLeftLabel == null) {
            // The count is read only when the label is created, so later calls do not refresh the
            // text.
            continuesLeftLabel = new Label("  " + gameScreen.getContinuesLeft() + "x", ls);
        }
        continuesLeftLabel.setPosition(continueGameOverImage.getRight(), continueGameOverImage.getY());

        if (retryGameOverImage == null) {
            retryGameOverImage = new Image(game.getAtlasForMenu().findRegion("goRetry"));
        }
        retryGameOverImage.setSize(submitScoreGameOverImage.getHeight() * (retryGameOverImage.getWidth() / retryGameOverImage.getHeight()), submitScoreGameOverImage.getHeight());
        // Only Normal shows Continue, so only there does retry go under it; the other modes put it
        // right below the divider.
        if (gameType.equals(MenuScreen.GameType.Normal)) {
            retryGameOverImage.setPosition(width / 2 - retryGameOverImage.getWidth() / 2, continueGameOverImage.getY() - retryGameOverImage.getHeight() - height / 30f);
        } else {
            retryGameOverImage.setPosition(width / 2 - retryGameOverImage.getWidth() / 2, dividerSprite.getY()
                    - retryGameOverImage.getHeight() - height / 22f);
        }

        // Parked off-screen and not touchable; in Tutorial it is added to the game-over stage, but
        // with this position it stays hidden.
        startGameImage.setPosition(-300f, -300f);
        startGameImage.setTouchable(Touchable.disabled);

        // Greyed out when offline; the listener is not disabled here.
        if (!game.onlineAvailable)
            submitScoreGameOverImage.setColor(0.5f, 0.5f, 0.5f, 1);

        if (mainMenuGameOverImage == null) {
            if (gameType.equals(MenuScreen.GameType.Challenge)) {
                mainMenuGameOverImage = new Image(game.getAtlasForMenu().findRegion("goBackToChallenge"));
            } else if (gameType.equals(MenuScreen.GameType.Training)) {
                mainMenuGameOverImage = new Image(game.getAtlasForMenu().findRegion("goBackToTraining"));
            } else {
                mainMenuGameOverImage = new Image(game.getAtlasForMenu().findRegion("goBackToMainMenu"));
            }
        }
        mainMenuGameOverImage.setSize(submitScoreGameOverImage.getHeight() * (mainMenuGameOverImage.getWidth() / mainMenuGameOverImage.getHeight()), submitScoreGameOverImage.getHeight());
        mainMenuGameOverImage.setPosition(width / 2 - mainMenuGameOverImage.getWidth() / 2, retryGameOverImage.getY() - mainMenuGameOverImage.getHeight() - height / 30f);

        if (quitGameGameOverImage == null) {
            quitGameGameOverImage = new Image(game.getAtlasForMenu().findRegion("exitGame"));
        }
        quitGameGameOverImage.setSize(submitScoreGameOverImage.getHeight() * (quitGameGameOverImage.getWidth() / quitGameGameOverImage.getHeight()), submitScoreGameOverImage.getHeight());
        quitGameGameOverImage.setPosition(width / 2 - quitGameGameOverImage.getWidth() / 2, mainMenuGameOverImage.getY() - quitGameGameOverImage.getHeight() - height / 30f);


        play.setName("play");
        pause.setName("pause");
        retry.setName("pauseRetry");
        mainMenu.setName("pauseMainMenu");

        // On mobile play and pause are 2.5 and mainMenu and retry 1.5 submit heights tall; on
        // desktop 2 and 1.
        if (game.isMobileVersion()) {
            play.setSize(2.5f * submitScoreGameOverImage.getHeight() * (play.getWidth() / play.getHeight()), 2.5f * submitScoreGameOverImage.getHeight());
            pause.setSize(2.5f * submitScoreGameOverImage.getHeight() * (pause.getWidth() / pause.getHeight()), 2.5f * submitScoreGameOverImage.getHeight());
            mainMenu.setSize(1.5f * submitScoreGameOverImage.getHeight() * (mainMenu.getWidth() / mainMenu.getHeight()), 1.5f * submitScoreGameOverImage.getHeight());
            retry.setSize(1.5f * (retry.getWidth() / retry.getHeight()) * submitScoreGameOverImage.getHeight(), 1.5f * submitScoreGameOverImage.getHeight());
        } else {
            play.setSize(2f * submitScoreGameOverImage.getHeight() * (play.getWidth() / play.getHeight()), 2f * submitScoreGameOverImage.getHeight());
            pause.setSize(2f * submitScoreGameOverImage.getHeight() * (pause.getWidth() / pause.getHeight()), 2f * submitScoreGameOverImage.getHeight());
            mainMenu.setSize(submitScoreGameOverImage.getHeight() * (mainMenu.getWidth() / mainMenu.getHeight()), submitScoreGameOverImage.getHeight());
            retry.setSize(retry.getWidth() / retry.getHeight() * submitScoreGameOverImage.getHeight(), submitScoreGameOverImage.getHeight());
        }
        startGameImage.setSize(submitScoreGameOverImage.getHeight() * (startGameImage.getWidth() / startGameImage.getHeight()), submitScoreGameOverImage.getHeight());
        // Starts fully transparent; pause and play share the screen centre and are told apart by
        // alpha.
        play.setColor(1, 1, 1, 0);
        play.setPosition(width / 2 - play.getWidth() / 2, height / 2 - play.getHeight() / 2);
        pause.setPosition(width / 2 - pause.getWidth() / 2, height / 2 - pause.getHeight() / 2);
        // Main menu and retry sit width/10 to each side of play, so play must be positioned first.
        mainMenu.setPosition(play.getX() - (width / 10) - mainMenu.getWidth(), height / 2 - mainMenu.getHeight() / 2);
        retry.setPosition(play.getX() + play.getWidth() + (width / 10), height / 2 - retry.getHeight() / 2);

        buyFV.setPosition(width / 2 - buyFV.getWidth() / 2, height / 2 - buyFV.getHeight() / 2);


        //PAUSE TUT ARROWS

        if (arrowLeftSide == null) {
            arrowLeftSide = game.getAtlasForMenu().createSprite("arrowLeftSide");
        }

        arrowLeftSide.setSize(submitScoreGameOverImage.getHeight() * 1.05f * (arrowLeftSide.getWidth() / arrowLeftSide.getHeight()), submitScoreGameOverImage.getHeight() * 1.05f);

        if (arrowRightSide == null) {
            // Copied after the left arrow is resized, so the mirrored arrow takes the same size.
            arrowRightSide = new Sprite(arrowLeftSide);
            arrowRightSide.flip(true, false);
        }


        arrowLeftSide.setPosition(pause.getX() - arrowLeftSide.getWidth(), pause.getY() + pause.getHeight() / 2 - arrowLeftSide.getHeight() / 2);
        arrowRightSide.setPosition(pause.getX() + pause.getWidth(), pause.getY() + pause.getHeight() / 2 - arrowRightSide.getHeight() / 2);

        arrowAlpha = 1;


        // Scales the game-over distance font up or down in 0.01 steps from its current scale until
        // its line height meets 1.65 times a button height; first call only. Each loop stops just
        // past the target, so the result can be slightly over or under.
        if (!calledSetupUIOnce) {
            float i = 1f;
            if (game.gameOverDistanceOnlyFont.getLineHeight() > mainMenuGameOverImage.getHeight() * 1.65f) {
                i = game.gameOverDistanceOnlyFont.getScaleX();
                while (game.gameOverDistanceOnlyFont.getLineHeight() > mainMenuGameOverImage.getHeight() * 1.65f) {
                    i -= 0.01f;
                    game.gameOverDistanceOnlyFont.getData().setScale(i);
                }
            } else if (game.gameOverDistanceOnlyFont.getLineHeight() < mainMenuGameOverImage.getHeight() * 1.65f) {
                i = game.gameOverDistanceOnlyFont.getScaleX();
                while (game.gameOverDistanceOnlyFont.getLineHeight() < mainMenuGameOverImage.getHeight() * 1.65f) {
                    i += 0.01f;
                    game.gameOverDistanceOnlyFont.getData().setScale(i);
                }
            }
        }




        // One corner region is mirrored into the other three; they are created together, so
        // checking hudUL covers all four.
        if (hudUL == null) {
            hudUL = game.getAtlasForMenu().createSprite("UIcornerTopLeft");

            hudUR = new Sprite(hudUL);
            hudDL = new Sprite(hudUL);
            hudDR = new Sprite(hudUL);

            hudUR.flip(true, false);
            hudDL.flip(false, true);
            hudDR.flip(true, true);
        }

        hudUL.setSize(width * 0.12f, width * 0.12f * (hudUL.getHeight() / hudUL.getWidth()));
        hudUR.setSize(hudUL.getWidth(), hudUL.getHeight());
        hudDL.setSize(hudUL.getWidth(), hudUL.getHeight());
        hudDR.setSize(hudUL.getWidth(), hudUL.getHeight());
        // Corners start invisible.
        hudUL.setColor(1, 1, 1, 0);
        hudUR.setColor(1, 1, 1, 0);
        hudDL.setColor(1, 1, 1, 0);
        hudDR.setColor(1, 1, 1, 0);

        float hudSpacer = width * 0.01f;
        hudUL.setPosition(hudSpacer, height - hudSpacer - hudUL.getHeight());
        hudUR.setPosition(width - hudSpacer - hudUR.getWidth(), height - hudSpacer - hudUR.getHeight());
        hudDL.setPosition(hudSpacer, hudSpacer);
        hudDR.setPosition(width - hudSpacer - hudDR.getWidth(), hudSpacer);

        // Stage actors are added on every call; the Stage does not remove a previous copy before
        // re-adding one.
        if (!gameType.equals(MenuScreen.GameType.Daily))
            gameOverStage.addActor(retryGameOverImage);
        if (gameType.equals(MenuScreen.GameType.Normal)) {
            gameOverStage.addActor(continueGameOverImage);
            gameOverStage.addActor(continuesLeftLabel);
        }

        if (!gameType.equals(MenuScreen.GameType.Tutorial) && !game.isiOSVersion())
            gameOverStage.addActor(quitGameGameOverImage);

        // Submit is offered only in Normal, Daily and any other mode not listed here; Tutorial
        // gets the start button instead.
        if (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)) {
            gameOverStage.addActor(submitScoreGameOverImage);
        } else if (gameType.equals(MenuScreen.GameType.Tutorial)) {
            gameOverStage.addActor(startGameImage);
        }
        gameOverStage.addActor(mainMenuGameOverImage);

        setupNewCountDown();
        setupNewSafezone();

        setupNewSpeedUp();

        // Listeners are attached once so repeated setup does not stack handlers.
        if (!calledSetupUIOnce)
            addMenuListeners();




        // Width/8 but never below the native region width, and 2x the native size on screens 1900
        // or wider, which overrides the first size.
        dangerWarningBG.setSize(width / 8, width / 8 * (dangerWarningBG.getHeight() / dangerWarningBG.getWidth()));
        if (dangerWarningBG.getRegionWidth() > dangerWarningBG.getWidth()) {
            dangerWarningBG.setSize(dangerWarningBG.getRegionWidth(), dangerWarningBG.getRegionHeight());
        }
        if (width >= 1900) {
            dangerWarningBG.setSize(dangerWarningBG.getRegionWidth() * 2, dangerWarningBG.getRegionHeight() * 2);
        }
        // Three camera units in screen pixels; CAMERA_HEIGHT of 0 would make this infinity.
        bobHeightInNormal = height / CAMERA_HEIGHT * 3;
        dangerSign.setSize(dangerWarningBG.getWidth(), dangerWarningBG.getHeight());
        warningSign.setSize(dangerWarningBG.getWidth(), dangerWarningBG.getHeight());


        // Placed at 18.3% of the width, just below the vertical centre less half the bob height.
        dangerWarningPosition = new Vector2(width * 0.183f - dangerWarningBG.getWidth() / 2, height / 2f - bobHeightInNormal / 2 - dangerWarningBG.getHeight());
        dangerWarningBG.setPosition(dangerWarningPosition.x, dangerWarningPosition.y);
        dangerSign.setPosition(dangerWarningPosition.x, dangerWarningPosition.y);
        warningSign.setPosition(dangerWarningPosition.x, dangerWarningPosition.y);



        intelUpMessage.setPosition(width * 0.16f, height / 2f + bobHeightInNormal / 3);

        // Created on every call, replacing the previous sprite; unknown modes fall back to the
        // endless art.
        if (gameType.equals(MenuScreen.GameType.Normal)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeEndless");
        } else if (gameType.equals(MenuScreen.GameType.Daily)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeDaily");
        } else if (gameType.equals(MenuScreen.GameType.Challenge)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeChallenge");
        } else if (gameType.equals(MenuScreen.GameType.Training)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeTraining");
        } else if (gameType.equals(MenuScreen.GameType.Tutorial)) {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeIntroduction");
        } else {
            gameModeSprite = game.getAtlasForUI().createSprite("gameModeEndless");
        }

        gameModeSprite.setSize(height / 7f * (gameModeSprite.getWidth() / gameModeSprite.getHeight()), height / 7f);
        // Uses the backbuffer height for the top edge, with a height/60 margin.
        gameModeSprite.setPosition(width - gameModeSprite.getWidth(), Gdx.graphics.getHeight() - gameModeSprite.getHeight() - height / 60f);
        // Drawn at 40% opacity.
        gameModeSprite.setColor(1, 1, 1, 0.4f);
        calledSetupUIOnce = true;

    }

	// * * * * * * * * * * * * SAFEZONE * * * * * * * * * * * *
	
	// * * * * * * * *     * * NEW COUNTDOWN * * * * * * * * * * *
	
	public void startNewSafezone(){
		// Reset must run first so every letter is transparent and pushed off the baseline before
		// the new letter tweens start.
		resetNewSafezone();

		// Must be set before the startLetter calls, because startLetter reads szLetterDuration for
		// each tween's length.
		szLetterDuration = 0.15f;
		showNewSafezone = true;
		newSafezoneTimer = 0f;
		safezoneTimeTotal = 5f;
		
		if (!game.soundMuted){
			game.getIngameSoundSafezone().play(game.soundVolume);
		}
		
		// Flashes the value up to 0.8 in 0.1s, then back to 0 over 0.3s.
		Timeline.createSequence()
				.push(Tween.to(safeZoneFlashFloat, 0, 0.1f).target(0.8f))
				.push(Tween.to(safeZoneFlashFloat, 0, 0.3f).target(0f))
				.start(game.getTweenManager());
		
		// Letters after the first are offset by an extra 0.7 slot, except szA, which gets only 0.7
		// slot; with 0.15s slots szA starts at 0.105s and szF at 0.255s, so the first two letters
		// land close together.
		startLetter(szS, 0f);
		startLetter(szA, szLetterDuration * 1.0f*0.7f);
		// Each letter starts one slot after the previous one plus the 0.7 slot offset, e.g. szF at
		// 0.15 + 0.105 = 0.255s.
		startLetter(szF, szLetterDuration * 1.0f + szLetterDuration * 0.7f);
		startLetter(szE1,szLetterDuration * 2f + szLetterDuration * 0.7f);
		startLetter(szZ, szLetterDuration * 3f + szLetterDuration * 0.7f);
		startLetter(szO, szLetterDuration * 4f + szLetterDuration * 0.7f);
		startLetter(szN, szLetterDuration * 5f + szLetterDuration * 0.7f);
		startLetter(szE2,szLetterDuration * 6f + szLetterDuration * 0.7f);

		// Hides every letter at 8 x 0.15 x 1.15 = 1.38s, after the last letter (started at 6.7 x
		// 0.15 = 1.005s) has finished its 0.15s tween.
		Tween.call(new TweenCallback() {
			public void onEvent(int type, BaseTween<?> source) {
				szS.setColor(1f, 1f, 1f, 0f);
				szA.setColor(1f, 1f, 1f, 0f);
				szF.setColor(1f, 1f, 1f, 0f);
				szE1.setColor(1f, 1f, 1f, 0f);
				szZ.setColor(1f, 1f, 1f, 0f);
				szO.setColor(1f, 1f, 1f, 0f);
				szN.setColor(1f, 1f, 1f, 0f);
				szE2.setColor(1f, 1f, 1f, 0f);
			}
		}).delay(szLetterDuration * 8f * 1.15f).start(game.getTweenManager());
	
		float extrudeDuration = 0.5f;
		
		// Starts just before the hide callback (8 letter slots x 1.05 vs x 1.15), so the full
		// banner is already set to opaque when the individual letters are set back to transparent.
		Timeline.createSequence().delay(szLetterDuration * 8f * 1.05f) 
										.beginParallel()
												//set opacity
												.push(Tween.set(safezoneFull, 0).target(1f))
												.push(Tween.set(safezoneFullFront, 0).target(1f))
												//tween
												.push(Tween.to(safezoneFullFront, 0, extrudeDuration).target(0f))
												.push(Tween.to(safezoneFullFront, 5, extrudeDuration).target(safezoneFullFront.getWidth() * 2f))
												.push(Tween.to(safezoneFullFront, 6, extrudeDuration).target(safezoneFullFront.getHeight() * 2f))
												.push(Tween.to(safezoneFullFront, 1, extrudeDuration).target((width / 2f) - (safezoneFullFront.getWidth() * 2f / 2f)))
												.push(Tween.to(safezoneFullFront, 2, extrudeDuration).target((height / 2f) - (safezoneFullFront.getHeight() * 2f / 2f)))
										.end()
									.start(game.getTweenManager());
		
		// Fades the full banner over one second, beginning one second after the extrude sequence
		// starts; the 0.5s extrude has finished by then.
		Tween.to(safezoneFull, 0, 1f).target(0f).delay((szLetterDuration * 8f * 1.05f) + 1f).start(game.getTweenManager());
	}
	
	private void setupNewCountDown() {
		Random rndGen = new Random();
		// Atlas regions and sprites are created only on the first call; later calls only resize
		// and reposition them.
		if (ncdRodTR == null ){
			ncdRodTR = new TextureRegion(game.getAtlasForUI().findRegion("RGrod"));
			ncdRodBorderTR = new TextureRegion(game.getAtlasForUI().findRegion("RGedges"));
			
			readyOne = new Sprite(game.getAtlasForUI().createSprite("RGready_flat"));
			readyTwo = new Sprite(game.getAtlasForUI().createSprite("RGready_flat"));
			readyFinal = new Sprite(game.getAtlasForUI().createSprite("RGready"));
			goStay = new Sprite(game.getAtlasForUI().createSprite("RGgo"));
			goGo = new Sprite(game.getAtlasForUI().createSprite("RGgo"));
		}
		
		//set size
		ncdRodSize = new Vector2(width / 2f, (width / 2f) * ((float)ncdRodTR.getRegionHeight() / (float)ncdRodTR.getRegionWidth()));
		// Scale from atlas pixels to screen size, so the border keeps the same scale as the rod.
		float tmpMp = (ncdRodSize.x / ncdRodTR.getRegionWidth());
		
		//set position
		ncdRodPosition = new Vector2(0f, (height / 2f) - (ncdRodSize.y / 2f));
		// Starts the rod up to one rod width to the left of zero, at a random offset each time the
		// countdown is set up.
		ncdRodX = new MutableFloat((-0) - (rndGen.nextFloat() * ncdRodSize.x));
		
		ncdRodBorderSize = new Vector2(ncdRodBorderTR.getRegionWidth() * tmpMp, ncdRodBorderTR.getRegionHeight() * tmpMp);
		ncdRodBorderPosition = new Vector2(0f, (height / 2f) - (ncdRodBorderSize.y / 2f));
		// Starts the border between two and three border widths to the left of zero.
		ncdRodBorderX = new MutableFloat((-ncdRodBorderSize.x * 2f) - (rndGen.nextFloat() * ncdRodBorderSize.x));
		
		// GET READY !!
		stripesAlpha = new MutableFloat(0f);
		
		//set size
		readyOne.setSize(width * 0.51f, (width * 0.51f) * (readyOne.getHeight() / readyOne.getWidth()) );
		// Both other ready sprites copy readyOne's size, so readyOne must be sized first.
		readyTwo.setSize(readyOne.getWidth(),readyOne.getHeight());
		readyFinal.setSize(readyOne.getWidth(), readyOne.getHeight());
		
		// readyOne starts above the top of the screen and readyTwo below the bottom, both half
		// transparent.
		readyOne.setPosition(((width / 2f) - (readyOne.getWidth() / 2f)), height + (readyOne.getHeight()));
		readyTwo.setPosition(((width / 2f) - (readyTwo.getWidth() / 2f)), -readyTwo.getHeight());
		readyFinal.setPosition((width / 2f) - readyFinal.getWidth() / 2f, (height / 2f) - (readyFinal.getHeight() / 2f));
		
		readyOne.setColor(1f, 1f, 1f, 0.5f);
		readyTwo.setColor(1f, 1f, 1f, 0.5f);
		readyFinal.setColor(1f, 1f, 1f, 0f);
		
		// GO GO GO !!
		// set size
		goStay.setSize(width * 0.3625f, (width * 0.3625f) * (goStay.getHeight() / goStay.getWidth()) );
		goGo.setSize(goStay.getWidth(), goStay.getHeight());
		
		goStay.setPosition(((width / 2f) - (goStay.getWidth() / 2f)), (height / 2f) - (goStay.getHeight() / 2f));
		goGo.setPosition(goStay.getX(), goStay.getY());
		
		goStay.setColor(1f, 1f, 1f, 0f);
		goGo.setColor(1f, 1f, 1f, 0f);
	}
	
	/**
	 * Setup the new style safezone entry
	 */
	private void setupNewSafezone() {
		szS = game.getAtlasForUI().createSprite("sz_s");
		szA = game.getAtlasForUI().createSprite("sz_a");
		szF = game.getAtlasForUI().createSprite("sz_f");
		szE1 = game.getAtlasForUI().createSprite("sz_e1");
		szZ = game.getAtlasForUI().createSprite("sz_z");
		szO = game.getAtlasForUI().createSprite("sz_o");
		szN = game.getAtlasForUI().createSprite("sz_n");
		szE2 = game.getAtlasForUI().createSprite("sz_e2");
		safezoneFull = game.getAtlasForUI().createSprite("safezoneFull");
		// The front copy is made from the already created banner sprite so that it shares the same
		// region.
		safezoneFullFront = new Sprite(safezoneFull);
		
		// Push and banner width come from the screen size when setup runs, so a later resize keeps
		// the old values until setup is called again.
		szPushAmount = Gdx.graphics.getHeight() * 0.10f;     //10% of height
		fullszWidth = Gdx.graphics.getWidth() * 0.7f;        //70% of width
		// Needs safezoneFull and every letter sprite created above, because reset reads their
		// sizes and positions.
		resetNewSafezone();
	}
	
	private void szHelpPush(Sprite szLetter, boolean up) {
		if (up) szLetter.setY(szLetter.getY() + szPushAmount);
		else szLetter.setY(szLetter.getY() - szPushAmount);
	}

	private void szHelpPos(Sprite szLetterBefore, Sprite szLetterAfter) {
		// Places the next letter at the right edge of the one before and aligns it to the banner's
		// Y; any extra overlap is applied by the caller afterwards.
		szLetterAfter.setPosition(szLetterBefore.getX() + szLetterBefore.getWidth(), safezoneFull.getY());
	}

	private void szHelpSize(Sprite szLetter) {
		// Scales the letter to the banner height while keeping its own aspect ratio.
		szLetter.setSize(safezoneFull.getHeight()*(szLetter.getWidth() / szLetter.getHeight()), safezoneFull.getHeight());
		szLetter.setColor(1f, 1f, 1f, 0f);
	}

	private void resetNewSafezone() {
		// set size / position / color
		safezoneFull.setSize(fullszWidth, fullszWidth * (safezoneFull.getHeight() / safezoneFull.getWidth()));
		safezoneFull.setPosition(Gdx.graphics.getWidth() / 2f - safezoneFull.getWidth() / 2f, Gdx.graphics.getHeight() / 2f - safezoneFull.getHeight() / 2f);
		
		safezoneFullFront.setSize(fullszWidth, fullszWidth * (safezoneFull.getHeight() / safezoneFull.getWidth()));
		safezoneFullFront.setPosition(Gdx.graphics.getWidth() / 2f - safezoneFull.getWidth() / 2f, Gdx.graphics.getHeight() / 2f - safezoneFull.getHeight() / 2f);
		
		safezoneFull.setColor(1f, 1f, 1f, 0f);
		safezoneFullFront.setColor(1f, 1f, 1f, 0f);
		
		// Letters are placed before they are resized, so the gaps use the atlas widths rather than
		// the scaled widths.
		szS.setPosition(safezoneFull.getX(), safezoneFull.getY());
		szHelpPos(szS, szA);
		//overlap a bit
		szA.setX(szA.getX() - (szS.getWidth() * 0.28f));
		szHelpPos(szA, szF);
		
		szHelpPos(szF, szE1);
		szE1.setX(szE1.getX() - (szF.getWidth() * 0.39f));
		
		szHelpPos(szE1, szZ);
		szZ.setX(szZ.getX() - (szE1.getWidth() * 0.175f));
		
		szHelpPos(szZ, szO);
		szHelpPos(szO, szN);
		szHelpPos(szN, szE2);
		szHelpSize(szS);
		szHelpSize(szA);
		szHelpSize(szF);
		szHelpSize(szE1);
		szHelpSize(szZ);
		szHelpSize(szO);
		szHelpSize(szN);
		szHelpSize(szE2);
		//up/down push
		szHelpPush(szS, true);
		szHelpPush(szA, false);
		szHelpPush(szF, true);
		szHelpPush(szE1, false);
		szHelpPush(szZ, true);
		szHelpPush(szO, false);
		szHelpPush(szN, true);
		szHelpPush(szE2, false);
	}
	
	private void startLetter(Sprite szLetter, float delay) {
		// tween params
		Timeline.createParallel()
				.delay(delay)
				.push(Tween.to(szLetter, 0, szLetterDuration).target(1f))                               // opacity
				.push(Tween.to(szLetter, 2, szLetterDuration).target(safezoneFull.getY()))  // position
				.start(game.getTweenManager());
	}

	private void setupNewSpeedUp() {
		suS = game.getAtlasForUI().createSprite("su_s");
		suP1 = game.getAtlasForUI().createSprite("su_p");
		suE1 = game.getAtlasForUI().createSprite("su_e");
		suE2 = game.getAtlasForUI().createSprite("su_e2");
		suD = game.getAtlasForUI().createSprite("su_d");
		suU = game.getAtlasForUI().createSprite("su_u");
		suP2 = game.getAtlasForUI().createSprite("su_p2");
		// Letter height is 10% of the screen height; every speed-up letter is scaled from it.
		suLetterHeight = Gdx.graphics.getHeight() / 10f;      //very dependent on Gdx.graphics.getHeight()!
			
		if (game.isMobileVersion()) {
			suStartPos = new Vector2(Gdx.graphics.getWidth() * 0.50f, Gdx.graphics.getHeight() * 0.6f - suLetterHeight);
		} else {
			suStartPos = new Vector2(Gdx.graphics.getWidth() * 0.65f, Gdx.graphics.getHeight() * 0.8f - suLetterHeight);
		}
		
		suBaseSpeed = 90;
		
		suHelpSize(suS);
		suHelpSize(suP1);
		suHelpSize(suE1);
		suHelpSize(suE2);
		suHelpSize(suD);
		suHelpSize(suU);
		suHelpSize(suP2);

		// suLetterDuration is set after this reset, which does not read it.
		resetNewSpeedUp();
		suLetterDuration = 0.25f;
	}
	
	public void startNewSpeedUp() {
		resetNewSpeedUp();
		showNewSpeedUp = true;
		newSpeedUpTimer = 0f;
		newSpeedUpTimeTotal = 2.8f;
		
		if (!game.soundMuted){
			game.getIngameSoundSpeedUp().play(game.soundVolume);
		}
		
		// play gfx at player's position
		ParticleEffectPool.PooledEffect effect = speedEffectPool.obtain();
		effect.setPosition(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y);
		// Faster top speed gives a shorter particle effect.
		if (world.getCurrentMaxVel() > 10f) {
			effect.setDuration(900);
		} else {
			effect.setDuration(1300);
		}
		effects.add(effect);

		// Letters start every 0.4 slot, 0.1s apart with a 0.25s slot, so their fades overlap.
		startSuLetter(suS, suLetterDuration * 0f);
		startSuLetter(suP1, suLetterDuration * 1f * 0.4f);
		startSuLetter(suE1, suLetterDuration * 2f * 0.4f);
		startSuLetter(suE2, suLetterDuration * 3f * 0.4f);
		startSuLetter(suD, suLetterDuration * 4f * 0.4f);
		startSuLetter(suU, suLetterDuration * 5f * 0.4f);
		startSuLetter(suP2, suLetterDuration * 6f * 0.4f);
	}

	private void startSuLetter(final Sprite szLetter, float delay) {
		Timeline.createSequence()
				.pushPause(delay)
				.push(Tween.to(szLetter, 0, suLetterDuration).target(1f))
				.setCallback(new TweenCallback() {
					public void onEvent(int type, BaseTween<?> source) {
						szLetter.setColor(1f, 1f, 1f, 1f);
					}
				})
		.start(game.getTweenManager());
	}
	
	/**
	 * Needs setupNewSpeedUp to have sized the letters and set suStartPos first.
	 */
	private void resetNewSpeedUp() {
		suS.setPosition(suStartPos.x, suStartPos.y);
		suS.setColor(1f, 1f, 1f, 0f);

		suP1.setColor(1f, 1f, 1f, 0f);
		suE1.setColor(1f, 1f, 1f, 0f);
		suE2.setColor(1f, 1f, 1f, 0f);
		suD.setColor(1f, 1f, 1f, 0f);
		suU.setColor(1f, 1f, 1f, 0f);
		suP2.setColor(1f, 1f, 1f, 0f);
		
		suHelpPos(suS, suP1);
		// Adds extra spacing after P and after U beyond the usual 0.85 letter-width step.
		suP1.setX(suP1.getX() + suP1.getWidth() * 0.2f);
		suHelpPos(suP1, suE1);
		suHelpPos(suE1, suE2);
		suHelpPos(suE2, suD);
		suHelpPos(suD, suU);
		suU.setX(suU.getX() + suU.getWidth() * 0.7f);
		suHelpPos(suU, suP2);
	}

	private void suHelpPos(Sprite szLetterBefore, Sprite szLetterAfter) {
		// Steps 85% of the previous letter's width, so neighbouring letters overlap slightly.
		szLetterAfter.setPosition(szLetterBefore.getX() + (szLetterBefore.getWidth() * 0.85f), suStartPos.y);
	}

	private void suHelpSize(Sprite szLetter) {
		szLetter.setSize(suLetterHeight * (szLetter.getWidth() / szLetter.getHeight()), suLetterHeight);
		szLetter.setColor(1f, 1f, 1f, 0f);
	}


    /**
     * Standard Variables: World, GameType
     */


    /**
     * Standard Variables
     */

    private Timeline rodTimeline;
    private Timeline readyTimeline;
    private Timeline readyResetTimeline;
    private Timeline goTimeline;


    private void addMenuListeners() {


        mainMenuGameOverImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (gameType.equals(MenuScreen.GameType.Challenge)){
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Challenge));
                } else if (gameType.equals(MenuScreen.GameType.Training)){
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Training));
                } else {
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.ModeSelect));
                }
                super.clicked(event, x, y);
            }

            @Override
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(mainMenuGameOverImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        buyFV.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.getMyRequestHandler().purchaseFull();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(buyFV);
                super.enter(event, x, y, pointer, fromActor);
            }

        });

        mbRestartButton.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (gameType.equals(MenuScreen.GameType.Tutorial)){
                    world.resetToLastCheckpoint();
                    controller.resetToLastCheckpoint();
                } else
                if (gameType.equals(MenuScreen.GameType.Training)){
                    // In Training, a game over goes back to the last checkpoint. Before a game
                    // over, this button restarts instead.
                    if (world.gameState == World.GameState.GAMEOVER){
                        world.resetToLastCheckpoint();
                        controller.resetToLastCheckpoint();
                    } else {
                        controller.restartPressed();
                    }

                } else if (gameType.equals(MenuScreen.GameType.Daily)){
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.ModeSelect));
                } else if (!gameType.equals(MenuScreen.GameType.Normal) || gameScreen.getContinuesLeft() <= 0 || game.isKc() || world.isEnFinReached())
                {
                    controller.restartPressed();
                } else {
                    controller.useContinue();
                }

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        continueGameOverImage.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                controller.useContinue();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // The hover highlight is shown only while continues remain, but a touch still
                // calls useContinue whatever the count.
                if (gameScreen.getContinuesLeft() > 0) {
                    setMouseOverTo(continueGameOverImage);
                }
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        retryGameOverImage.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (gameType.equals(MenuScreen.GameType.Tutorial)){
                    world.resetToLastCheckpoint();
                    controller.resetToLastCheckpoint();
                } else
                if (gameType.equals(MenuScreen.GameType.Training)){
                    // Here Training behaves differently from the restart button: if the game is
                    // not over, this moves on to the next training.
                    if (world.gameState == World.GameState.GAMEOVER){
                        world.resetToLastCheckpoint();
                        controller.resetToLastCheckpoint();
                    } else {
                    controller.nextTraining();
                }

                } else if (gameType.equals(MenuScreen.GameType.Daily)){
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.ModeSelect));
                }else
                {
                    controller.restartPressed();
                }


                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(retryGameOverImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        submitScoreGameOverImage.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // A score is submitted only when isFV is set and no continue has been used in this
                // run.
                if (game.isFV() && !gameScreen.isContinueUsed()){
                    gameScreen.submitScore();
                }

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (game.onlineAvailable && !gameScreen.isContinueUsed()) {
                    setMouseOverTo(submitScoreGameOverImage);
                }
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        quitGameGameOverImage.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // The exit call is skipped on the iOS build, and so is the hover highlight.
                if (!game.isiOSVersion()) {
                    Gdx.app.exit();
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (!game.isiOSVersion()) {
                    setMouseOverTo(quitGameGameOverImage);
                }
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        tutTextOnClickWidget.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (tutTextPauseActive){
                    controller.stopTutTextPause();
                }
                super.clicked(event, x, y);
            }
        });

        mainMenu.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The pause menu buttons act only while the world is paused, so touches in any
                // other state are ignored.
                if (world.gameState == World.GameState.PAUSE) {
                    if (gameType.equals(MenuScreen.GameType.Challenge)){
                        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Challenge));
                    } else if (gameType.equals(MenuScreen.GameType.Training)){
                        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Training));
                    } else {
                        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.ModeSelect));
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(mainMenu);
                super.enter(event, x, y, pointer, fromActor);
            }

        });

        retry.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (world.gameState == World.GameState.PAUSE) {
                    if (gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Training)){
                        world.resetToLastCheckpoint();
                        controller.resetToLastCheckpoint();
                    } else if (gameType.equals(MenuScreen.GameType.Daily)){
                        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.ModeSelect));
                    } else {
                        controller.restartPressed();
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(retry);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        pause.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (world.gameState == World.GameState.PAUSE) {
                    controller.resumeGame();
                }

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(pause);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        startGameImage.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {


                controller.startGame();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(startGameImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

    }

    /**
     * Runs the ready and go countdown on its own tween manager. The timelines all start together
     * and are lined up by their delays instead of being chained.
     */
    public void startNewCountdown(){

        drawNewCountdown = true;

        float duration = 2.5f;

        if (game.isFastLane()) {
        }

        // Over the 2.5 s countdown, the rod moves left by 40 % of its width while its border moves
        // right by 40 % of the border width. The stripes fade in over the first half second. All
        // of these start from their current values, so calling this again before they are reset
        // moves them further.
        rodTimeline = Timeline.createSequence().beginParallel()
                .push(Tween.to(stripesAlpha, 0, 0.5f).target(0.55f).ease(TweenEquations.easeNone))
                .push(Tween.to(ncdRodX, 0, duration).target(ncdRodX.floatValue() - ncdRodSize.x * 0.4f).ease(TweenEquations.easeNone))
                .push(Tween.to(ncdRodBorderX, 0, duration).target(ncdRodBorderX.floatValue() + ncdRodBorderSize.x * 0.4f).ease(TweenEquations.easeNone))
                .end().start(tweenManagerForReadyGo);

        readyTimeline = Timeline.createSequence().delay(0.5f).beginParallel()
                .push(Tween.to(readyOne, 2, 0.33f).target(readyFinal.getY()).ease(TweenEquations.easeInSine))
                .push(Tween.to(readyTwo, 2, 0.33f).target(readyFinal.getY()).ease(TweenEquations.easeInSine))
                .end().start(tweenManagerForReadyGo);

        // This starts after the whole ready timeline, including its 0.5 s delay, so the two ready
        // halves are hidden and the combined ready sprite is shown only once they have slid onto
        // it.
        readyResetTimeline = Timeline.createSequence().delay(readyTimeline.getFullDuration()).beginParallel()
                .push(Tween.set(readyOne, 0).target(0f))
                .push(Tween.set(readyTwo, 0).target(0f))
                .push(Tween.set(readyFinal, 0).target(1f))
                .end().start(tweenManagerForReadyGo);

        // The delay is the reset timeline's full duration plus one second. The reset uses only set
        // tweens, so this comes to about the ready duration plus one second, measured from the
        // same start. That keeps the combined ready visible for roughly one second before the go
        // sprites replace it.
        goTimeline = Timeline.createSequence().delay(readyResetTimeline.getFullDuration()+1).beginParallel()
                .push(Tween.set(readyFinal, 0).target(0f))
                .push(Tween.set(goStay, 0).target(1f))
                .push(Tween.set(goGo, 0).target(1f))
                .push(Tween.to(goGo, 0, 0.33f).target(0f))
                .push(Tween.to(goGo, 5, 0.33f).target(goGo.getWidth()*2))
                .push(Tween.to(goGo, 6, 0.33f).target(goGo.getHeight()*2))
                .push(Tween.to(goGo, 1, 0.33f).target(width/2f-goGo.getWidth()*2/2))
                .push(Tween.to(goGo, 2, 0.33f).target(height/2f-goGo.getHeight()*2/2))
                .end().start(tweenManagerForReadyGo);

        // drawNewCountdown is cleared only after the go timeline's full delay and length have
        // passed, so the countdown graphics keep drawing until the go animation has finished.
        Tween.call(new TweenCallback(){
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                drawNewCountdown= false;
            }
        }).delay(goTimeline.getFullDuration()).start(tweenManagerForReadyGo);

    }

    private void tryToGrowDistance(){
        if (flow.getBoundsHitBox().x > nextDistanceGrowAt) {

            // The new width is 2.3 times the old one (old plus 1.3 times old), so a 40 wide middle
            // becomes 92. The right cap is moved to the new end right after, so the two sprites
            // stay joined.
            distanceMiddle.setSize(distanceMiddle.getWidth() + (distanceMiddle.getWidth() * 1.3f), distanceMiddle.getHeight());
            distanceRight.setPosition(distanceMiddle.getX() + (distanceMiddle.getWidth()), distanceMiddle.getY());

            // Each growth moves the next threshold tenfold further, so the widget widens once per
            // extra digit of distance, e.g. at 100, 1000, 10000 when the threshold starts at 100.
            // Because the field is an int, repeated growth overflows after about nine steps.
            nextDistanceGrowAt *= 10;
        }
    }

    private void fadeIn(){

        fadingIn = true;

        // The lower fade rectangle takes the upper one's position, and the upper one is then moved
        // to 0. Both then slide over the loader duration.
        world.loader.getLowerFadeRect().setY(world.loader.getUpperFadeRect().getY());
        world.loader.getUpperFadeRect().setY(0f);

        Timeline.createParallel()
                .push(Tween.to(world.loader.getLowerFadeRect() , 1, world.loader.getDuration2()).target(-world.loader.getUpperFadeRect().getWidth()+world.loader.getLowerFadeRect().getWidth()*1.1f)
                        .ease(TweenEquations.easeNone))
                .push(Tween.to(world.loader.getUpperFadeRect() , 1, world.loader.getDuration2()).target(world.loader.getLowerRect().getWidth())
                        .ease(TweenEquations.easeNone))
                .start(game.getTweenManager());

        world.loader.getLine().setSize(Gdx.graphics.getWidth()/2f+1, world.loader.getLine().getHeight());
        world.loader.getLine2().setSize(Gdx.graphics.getWidth()/2f+1, world.loader.getLine().getHeight());
        // The two lines start side by side, each half the screen wide plus one pixel so there is
        // no gap between them. They begin moving halfway through the fade and take a third of its
        // duration.
        world.loader.getLine2().setX( world.loader.getLine().getWidth());

        Timeline.createParallel()
                .push(Tween.to(world.loader.getLine() , 5,world.loader.getDuration2()/3f).target(0f)
                        .ease(TweenEquations.easeNone))
                .push(Tween.to(world.loader.getLine2() , 1, world.loader.getDuration2()/3f).target(Gdx.graphics.getWidth())
                        .ease(TweenEquations.easeNone))
                .delay(world.loader.getDuration2()/2f)
                .start(game.getTweenManager());


        // fadingIn stays true for the full loader duration and is then cleared by this callback.
        Tween.call(new TweenCallback(){
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                fadingIn= false;
            }
        }).delay(world.loader.getDuration2()).start(game.getTweenManager());
    }

    public void startBlinking(){

        // The blink alpha starts at 0 and then loops forever between 80 % and 50 % of the bomb
        // colour's alpha. Each loop lasts 1 s: 0.1 s up, a 0.7 s hold, 0.1 s down and a 0.1 s
        // pause. Calling this again adds another endless timeline on the same sprite.
        Tween.set(bobBlinkFrame, 0).target(0).start(game.getTweenManager());
        bobBlinkFrame.setColor(game.getBombColor());

        Timeline.createSequence().push(Tween.to(bobBlinkFrame, 0, 0.1f).target(game.getBombColor().a*0.8f).ease(TweenEquations.easeOutSine)).pushPause(0.7f)
                .push(Tween.to(bobBlinkFrame, 0, 0.1f).target(game.getBombColor().a*0.5f).ease(TweenEquations.easeOutSine)).pushPause(0.1f)
                .repeat(Tween.INFINITY, 0f)
                .start(game.getTweenManager());

    }

    public void setParallaxSpeed(Vector2 speed){
        rbg.setSpeed(speed);
    }

    private void loadParallax(){
        rbg = new ParallaxBackground(960, 540, new Vector2(0, 0), controller, this, false, game);
    }

    private void loadSounds(){

    }

    private void loadFontishStuff(){


        textBatch = new SpriteBatch();

        dfSpeed = new DecimalFormat("0.00");
        dfDistance = new DecimalFormat(",##0");

        // shrink the font until its cap height fits into an 18th of the screen height
        float variable = 1;
        // Each pass sets the scale from a value that drops by 0.01, so the first pass runs at
        // scale 1 and later passes shrink it. The loop only ends once the cap height fits, so the
        // font must be able to reach that height before the scale gets near zero. Note that
        // height/18 is an integer division.
        while (game.monaco128.getCapHeight() > height/18) {
            game.monaco128.getData().setScale(variable);
            variable -= .01f;
        }

        // The achievement labels share the font instance from the game, so the scale set above
        // also changes that font wherever else it is used.
        achievementFont = game.monaco128;
        achievementStyle = new Label.LabelStyle(achievementFont, Color.WHITE);
        intelUpStyle = new Label.LabelStyle(game.monaco32, Color.WHITE);

        // Screens narrower than 1900 pixels use the normal intel image, and wider ones use the HD
        // region. The image starts fully transparent.
        if (width<1900){
            intelUpMessage = new Image(game.getAtlasForRenderer().findRegion("intel_acquired"));
        } else {
            intelUpMessage = new Image(game.getAtlasForRenderer().findRegion("intel_acquiredHD"));
        }
        intelUpMessage.setColor(1, 1, 1, 0);


        achievementMessagePartOne = new Label("ACHIEVEMENT", achievementStyle);
        // The labels are placed at the right screen edge, just off screen, and at the top. The
        // second line sits one label height below the first.
        achievementMessagePartOne.setPosition(Gdx.graphics.getWidth() , Gdx.graphics.getHeight()-achievementMessagePartOne.getHeight());
        achievementMessagePartTwo = new Label("UNLOCKED", achievementStyle);
        achievementMessagePartTwo.setPosition(Gdx.graphics.getWidth() , Gdx.graphics.getHeight()-achievementMessagePartOne.getHeight()-achievementMessagePartTwo.getHeight());

        achievementTextMessagePartOne = new Label("ACHIEVEMENT UNLOCKED", achievementStyle);
        achievementTextMessagePartOne.setPosition(Gdx.graphics.getWidth() , Gdx.graphics.getHeight()-achievementTextMessagePartOne.getHeight());
        achievementTextMessagePartTwo = new Label("ACHIEVEMENT UNLOCKED", achievementStyle);
        achievementTextMessagePartTwo.setPosition(Gdx.graphics.getWidth() , Gdx.graphics.getHeight()-achievementTextMessagePartTwo.getHeight());
    }


    /**
     * Builds every region, sprite, animation and particle pool from the game's atlases. The order
     * matters. The UI atlas is read first, then the dialogue box layout, then the low-VRAM-gated
     * transitions. After that the local atlasForWorld is reassigned to the renderer atlas, and
     * every later lookup through it goes to that atlas.
     */
    private void loadTextures() {
        // Despite its name, this starts out as the UI atlas. The glass shatter frames further down
        // are looked up through it before it is reassigned.
        TextureAtlas atlasForWorld = game.getAtlasForUI();
        powerUpUiSprite = game.getAtlasForUI().createSprite("_staticHUDSkill");
        // The bottom HUD skill sprite is a vertically flipped copy of the top one, so a single
        // atlas region serves both edges.
        powerUpUiSpriteBottom = new Sprite(powerUpUiSprite);
        powerUpUiSpriteBottom.flip(false, true);

        powerUpLoadingSpriteWord = game.getAtlasForUI().createSprite("fuFloLoading116");
        // The low-VRAM word sprite comes from the same region as the normal one.
        powerUpLoadingSpriteWordLOWVRAM = game.getAtlasForUI().createSprite("fuFloLoading116");

        blueBarSpriteTop = game.getAtlasForUI().createSprite("BlueTop");
        redBarSpriteTop = game.getAtlasForUI().createSprite("RedTop");
        greyBarSpriteTop = game.getAtlasForUI().createSprite("GreyTop");
        blueBarSpriteBottom = game.getAtlasForUI().createSprite("BlueBottom");
        redBarSpriteBottom = game.getAtlasForUI().createSprite("RedBottom");
        greyBarSpriteBottom = game.getAtlasForUI().createSprite("GreyBottom");

        dashTextSpriteTop = game.getAtlasForUI().createSprite("top_dash");
        rocketJumpTextSpriteTop = game.getAtlasForUI().createSprite("top_leap");
        stompTextSpriteTop = game.getAtlasForUI().createSprite("top_dive");
        ionTextSpriteTop = game.getAtlasForUI().createSprite("top_ion");
        empTextSpriteTop = game.getAtlasForUI().createSprite("top_emp");

        // The bottom text sprites load the same "top_" regions as the top sprites.
        dashTextSpriteBottom = game.getAtlasForUI().createSprite("top_dash");
        rocketJumpTextSpriteBottom = game.getAtlasForUI().createSprite("top_leap");
        stompTextSpriteBottom = game.getAtlasForUI().createSprite("top_dive");
        ionTextSpriteBottom = game.getAtlasForUI().createSprite("top_ion");
        empTextSpriteBottom = game.getAtlasForUI().createSprite("top_emp");

        intelUI = game.getAtlasForUI().createSprite("ChallengeUI");
        distanceLeft = game.getAtlasForUI().createSprite("distanceLeft");
        distanceMiddle = game.getAtlasForUI().createSprite("distanceMiddle");
        distanceRight = game.getAtlasForUI().createSprite("distanceRight");

        tutTextBackground = game.getAtlasForMenu().createSprite("DialogueBox");
        // Scales the dialogue box to 70% of the screen width while keeping the region's aspect
        // ratio. For example, width 1000 with a 400x100 region gives a box of 700 by 175.
        tutTextBackground.setSize(0.7f * width, tutTextBackground.getHeight() / tutTextBackground.getWidth() * (0.7f * width));
        // diaSpacer is 1% of the width, so width 1000 gives 10. It is the margin unit for the box.
        diaSpacer = 0.01f * width;
        // On mobile the box sits at the top right. The x position is screenWidth minus 91% of the
        // box width, so 9% of the box runs past the right edge. The top gap is 8 spacers, which is
        // 80 at width 1000. On other platforms the box sits one spacer in from the bottom-left
        // corner.
        if (game.isMobileVersion()) {
            tutTextBackground.setPosition(
                    (Gdx.graphics.getWidth() - (tutTextBackground.getWidth() * 0.91f)),
                    (Gdx.graphics.getHeight() - tutTextBackground.getHeight() - (diaSpacer* 8)));
            // Text anchors are fractions of the box size. Plain text starts at 35%/43.4% of the
            // box, and the doctor's text starts at 28%/60%. These must move with the box artwork
            // if it changes.
            tutTextPosition = new Vector2(tutTextBackground.getX() + (tutTextBackground.getWidth() * 0.35f),
                    tutTextBackground.getY() + (tutTextBackground.getHeight() * 0.434f)
            );
            tutDocTextPosition = new Vector2(tutTextBackground.getX() + (tutTextBackground.getWidth() * 0.28f),
                    tutTextBackground.getY() + (tutTextBackground.getHeight() * 0.6f)
            );
        } else {
            tutTextBackground.setPosition(diaSpacer, diaSpacer);
            // Same fractions as the mobile branch, measured from the bottom-left spacer offset
            // instead.
            tutTextPosition = new Vector2(diaSpacer + (tutTextBackground.getWidth() * 0.35f),
                    diaSpacer + (tutTextBackground.getHeight() * 0.434f)
            );
            tutDocTextPosition = new Vector2(diaSpacer + (tutTextBackground.getWidth() * 0.28f),
                    diaSpacer + (tutTextBackground.getHeight() * 0.6f)
            );
        }

        // Dialogue lines wrap at 51% of the box width. At a 700 box width that is 357.
        tutTextLength = 0.51f * tutTextBackground.getWidth();


        // Chooses the largest font whose line height fits within 12.5% of the box height. With a
        // 175-high box the limit is 21.875. If the 48 font is still too tall it falls to 32, and
        // 32 is used even if it is also too tall.
        fontForDia = game.monaco64fd;
        if (fontForDia.getLineHeight() > tutTextBackground.getHeight() * 0.125f) {
            fontForDia = game.monaco48fd;
        }
        if (fontForDia.getLineHeight() > tutTextBackground.getHeight() * 0.125f) {
            fontForDia = game.monaco32fd;
        }

        nextTrainingTR = game.getAtlasForMenu().findRegion("nextTraining");

        // Enables colour markup on the chosen font's shared data. This affects every other user of
        // that same font object.
        fontForDia.getData().markupEnabled = true;

        // Reused as the zero-padded frame number suffix by all the numbered-region loops below.
        String tmpNumber = "";
        // numberOfFrames is a shared counter. Each block sets it before use, except where a block
        // relies on the value left by the previous one.
        int numberOfFrames = 40;
        // When low VRAM is reported, none of the transition, loading, static or glass animations
        // in this block are created, and those fields stay unset.
        if(!game.isLowVram()){
            TextureRegion[] powerUpUiSpriteTransitionInFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                // Pads to three digits to match the atlas names. For example, 7 gives "Skill007"
                // and 42 gives "Skill042".
                if (i < 10) {
                    tmpNumber = "00" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = "0" + String.valueOf(i);
                } else {
                    tmpNumber = String.valueOf(i);
                }
                powerUpUiSpriteTransitionInFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("Skill" + tmpNumber)
                );
            }
            powerUpUiSpriteTransitionInNewTop = new Animation<TextureRegion>(0.03f, powerUpUiSpriteTransitionInFrames);

            // The out transition takes the last 40 of 121 frames. frameOffset is 81, so this loads
            // Skill081 through Skill120 into indices 0 to 39.
            int frameOffset = 121-numberOfFrames;
            TextureRegion[] powerUpUiSpriteTransitionOutFrames = new TextureRegion[numberOfFrames];
            for (int i = frameOffset; i < numberOfFrames+frameOffset; i++) {
                if (i < 10) {
                    tmpNumber = "00" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = "0" + String.valueOf(i);
                } else {
                    tmpNumber = String.valueOf(i);
                }
                // Subtracting the offset maps the atlas numbers 81 to 120 onto array slots 0 to
                // 39.
                powerUpUiSpriteTransitionOutFrames[i-frameOffset]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("Skill" + tmpNumber)
                );
            }
            powerUpUiSpriteTransitionOutNewTop = new Animation<TextureRegion>(0.03f, powerUpUiSpriteTransitionOutFrames);

            // Distance frames use two-digit names, Distance00 to Distance60. At 0.03 s each, 61
            // frames last about 1.83 s.
            int numberOfFrames2 = 61;
            TextureRegion[] distanceUITransitionInFrames = new TextureRegion[numberOfFrames2];
            for (int i = 0; i < numberOfFrames2; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else {
                    tmpNumber = String.valueOf(i);
                }
                distanceUITransitionInFrames[i] = new TextureRegion(game.getAtlasForUI().findRegion("Distance" + tmpNumber));
            }
            distanceUITransitionIn = new Animation<TextureRegion>(0.03f, distanceUITransitionInFrames);

            // There are 150 three-digit Loading frames. At 0.03 s each that is 4.5 s.
            numberOfFrames = 150;
            TextureRegion[] loadingSpriteCompleteFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "00" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = "0" + String.valueOf(i);
                } else {
                    tmpNumber = String.valueOf(i);
                }
                loadingSpriteCompleteFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("Loading" + tmpNumber)
                );
            }
            loadingSpriteCompleteTop = new Animation<TextureRegion>(0.03f, loadingSpriteCompleteFrames);



            numberOfFrames = 15;
            TextureRegion[] staticNoiseFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "00" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = "0" + String.valueOf(i);
                } else {
                    tmpNumber = String.valueOf(i);
                }
                staticNoiseFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("Static" + tmpNumber)
                );
            }
            // Static noise runs slower than the other HUD strips, at 0.05 s per frame. Its 15
            // frames last 0.75 s.
            staticNoise = new Animation<TextureRegion>(0.05f, staticNoiseFrames);


            // The [Top] transition strips use two-digit names, 00 to 80. The loop never reaches
            // 100, so the missing third branch is never needed. At 0.03 s each, 81 frames last
            // 2.43 s.
            numberOfFrames = 81;
            TextureRegion[] dashTopTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                dashTopTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]Dash" + tmpNumber)
                );
            }
            dashTransitionTop = new Animation<TextureRegion>(0.03f, dashTopTransitionFrames);

            numberOfFrames = 81;
            TextureRegion[] dashBottomTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                // The bottom dash animation loads the same "[Top]Dash" regions as the top one.
                dashBottomTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]Dash" + tmpNumber)
                );
            }
            dashTransitionBottom = new Animation<TextureRegion>(0.03f, dashBottomTransitionFrames);

            numberOfFrames = 81;
            TextureRegion[] ionTopTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                ionTopTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]Ion" + tmpNumber)
                );
            }
            ionTransitionTop = new Animation<TextureRegion>(0.03f, ionTopTransitionFrames);

            numberOfFrames = 81;
            TextureRegion[] ionBottomTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                // The bottom ion animation loads the same "[Top]Ion" regions as the top one.
                ionBottomTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]Ion" + tmpNumber)
                );
            }
            ionTransitionBottom = new Animation<TextureRegion>(0.03f, ionBottomTransitionFrames);

            numberOfFrames = 81;
            TextureRegion[] leapTopTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                leapTopTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]Leap" + tmpNumber)
                );
            }
            leapTransitionTop = new Animation<TextureRegion>(0.03f, leapTopTransitionFrames);

            numberOfFrames = 81;
            TextureRegion[] leapBottomTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                // The bottom leap animation loads the same "[Top]Leap" regions as the top one.
                leapBottomTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]Leap" + tmpNumber)
                );
            }
            leapTransitionBottom = new Animation<TextureRegion>(0.03f, leapBottomTransitionFrames);


            numberOfFrames = 81;
            TextureRegion[] diveTopTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                diveTopTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]Dive" + tmpNumber)
                );
            }
            diveTransitionTop = new Animation<TextureRegion>(0.03f, diveTopTransitionFrames);

            numberOfFrames = 81;
            TextureRegion[] diveBottomTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                // The bottom dive animation loads the same "[Top]Dive" regions as the top one.
                diveBottomTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]Dive" + tmpNumber)
                );
            }
            diveTransitionBottom = new Animation<TextureRegion>(0.03f, diveBottomTransitionFrames);

            numberOfFrames = 81;
            TextureRegion[] empTopTransitionFrames = new TextureRegion[numberOfFrames];
            for (int i = 0; i < numberOfFrames; i++) {
                if (i < 10) {
                    tmpNumber = "0" + String.valueOf(i);
                } else if (i < 100) {
                    tmpNumber = String.valueOf(i);
                }
                empTopTransitionFrames[i]
                        = new TextureRegion(
                        game.getAtlasForUI().findRegion("[Top]EMP" + tmpNumber)
                );
            }
            empTransitionTop = new Animation<TextureRegion>(0.03f, empTopTransitionFrames);

            TextureRegion[] glassShatterFrames = new TextureRegion[4];
            // These Glass regions come from the UI atlas, because atlasForWorld has not been
            // reassigned yet.
            glassShatterFrames[0] = new TextureRegion(atlasForWorld.findRegion("Glass1"));
            glassShatterFrames[1] = new TextureRegion(atlasForWorld.findRegion("Glass2"));
            glassShatterFrames[2] = new TextureRegion(atlasForWorld.findRegion("Glass3"));
            glassShatterFrames[3] = new TextureRegion(atlasForWorld.findRegion("Glass4"));
            glassShatterAnimation = new Animation<TextureRegion>(0.07f, glassShatterFrames);

        }


/////////////////////////////////////////////////////////////////////////////////////////////////


        atlasForWorld = game.getAtlasForRenderer();
        // From here on, atlasForWorld refers to the renderer atlas that holds the player and
        // effect strips.
        TextureAtlas atlasForObjects = game.getAtlasForObjects();

        // player atlas
        bobSlide = atlasForWorld.findRegion("flow-slide");
        bobSlideBlink = atlasForWorld.findRegion("flow-slide-blink");
        bobShield = atlasForWorld.findRegion("flow-shield");
        bobDying = atlasForWorld.findRegion("flow-dead");
        bobStomp = atlasForWorld.findRegion("flow-stomp");
        bobStompBlink = atlasForWorld.findRegion("flow-stomp-blink");

        // The coin region reuses the door region name.
        coinTextureRegion = game.getAtlasForObjects().findRegion("doorOne1x2");

        //objects
        objectDoor1 = atlasForObjects.findRegion("doorOne1x2");
        objectBlock1 = atlasForObjects.findRegion("blockOne2x2");
        objectRopeClamp = atlasForObjects.findRegion("RopeClamp1x4");
        endingGate = atlasForObjects.findRegion("Gate1x6");
        endingGateTop = atlasForObjects.findRegion("gateTop1x1");

        dangerWarningBG = atlasForWorld.createSprite("dangerWarningBG");
        dangerSign = atlasForWorld.createSprite("danger");
        warningSign = atlasForWorld.createSprite("warning");

        // objectTextures is keyed by atlas region name. A map key must match the name objects use
        // to look it up.
        objectTextures.put("doorOne1x2", objectDoor1);
        objectTextures.put("blockOne2x2", objectBlock1);

        objectTextures.put("Gate1x6", endingGate);
        objectTextures.put("gateTop1x1", endingGateTop);


        TextureRegion[] profPortraitFrames = new TextureRegion[2];
        profPortraitFrames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc1"));
        profPortraitFrames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc2"));
        // Portrait loops alternate two frames at 0.15 s each. The End variants add a third frame,
        // for 0.45 s in total.
        docPortraitLoop = new Animation<TextureRegion>(0.15f, profPortraitFrames);

        TextureRegion[] profPortrait2Frames = new TextureRegion[3];
        profPortrait2Frames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc1"));
        profPortrait2Frames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc2"));
        profPortrait2Frames[2] = new TextureRegion(game.getAtlasForMenu().findRegion("Doc3"));
        docPortraitEnd = new Animation<TextureRegion>(0.15f, profPortrait2Frames);


        TextureRegion[] flowPortraitFrames = new TextureRegion[2];
        flowPortraitFrames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow1"));
        flowPortraitFrames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow2"));
        flowPortraitLoop = new Animation<TextureRegion>(0.15f, flowPortraitFrames);

        TextureRegion[] flowPortrait2Frames = new TextureRegion[3];
        flowPortrait2Frames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow1"));
        flowPortrait2Frames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow2"));
        flowPortrait2Frames[2] = new TextureRegion(game.getAtlasForMenu().findRegion("Flow3"));
        flowPortraitEnd = new Animation<TextureRegion>(0.15f, flowPortrait2Frames);

        TextureRegion[] petPortraitFrames = new TextureRegion[2];
        petPortraitFrames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR1"));
        petPortraitFrames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR2"));
        petPortraitLoop = new Animation<TextureRegion>(0.15f, petPortraitFrames);

        TextureRegion[] petPortrait2Frames = new TextureRegion[3];
        petPortrait2Frames[0] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR1"));
        petPortrait2Frames[1] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR2"));
        petPortrait2Frames[2] = new TextureRegion(game.getAtlasForMenu().findRegion("MrR3"));
        petPortraitEnd = new Animation<TextureRegion>(0.15f, petPortrait2Frames);

        // The portrait frame takes the dialogue box height, with its width scaled by the aspect
        // ratio of the first portrait frame. For example, a 200x250 region with a 175-high box
        // gives a width of 140.
        float dW = tutTextBackground.getHeight() * ((float)docPortraitEnd.getKeyFrame(0).getRegionWidth()/(float)docPortraitEnd.getKeyFrame(0).getRegionHeight());
        float dH = tutTextBackground.getHeight();
        dialogFrameSize = new Vector2(dW, dH);

        numberOfFrames = 8;
        String spritePrefix = "flow";
        // The hero choice picks the prefix for character-specific strips. 1 selects "flow", 2
        // selects "doc", and any other value selects "rumples". Blink and "end" variants always
        // load the flow strips whatever the hero.
        if(game.getHeroSelected() == 1){
            spritePrefix = "flow";
        }else if(game.getHeroSelected() == 2){
            spritePrefix = "doc";
        }else{
            spritePrefix = "rumples";
        }
        // WALK animation
        TextureRegion[][] tmpFrames;
        TextureRegion bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-walk"));
        // Cuts a horizontal strip into numberOfFrames equal columns in one row. Integer division
        // drops leftover pixels. For example, a width of 803 split into 8 gives 100-pixel frames,
        // and the last 3 pixels are unused.
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        int index = 0;
        TextureRegion[] tmpFrames2 = new TextureRegion[numberOfFrames];
        // The outer loop runs over the single row produced by a height divisor of 1.
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        bobWalkAnimation = new Animation<TextureRegion>(0.05f, tmpFrames2);

        numberOfFrames = 8;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-walk-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        TextureRegion[] tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobWalkBlinkAnimation = new Animation<TextureRegion>(0.05f, tmpFrames3);

        // RUN animation
        if(game.getHeroSelected() == 3){
            numberOfFrames = 12;
        }else{
            numberOfFrames = 8;
        }
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix + "-run"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobRunAnimation = new Animation<TextureRegion>(0.07f, tmpFrames3);

        numberOfFrames = 8;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-run"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        TextureRegion[] tmpFrames4 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames4[index++] = tmpFrames[i][j];
            }
        }
        // endRunAnimation is always built from the flow strip, independent of the selected hero.
        endRunAnimation = new Animation<TextureRegion>(0.07f, tmpFrames4);

        numberOfFrames = 8;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-run-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobRunBlinkAnimation = new Animation<TextureRegion>(0.07f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // JUMP animation
        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-jump"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobJumpAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-jump-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobJumpBlinkAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // FALL animation
        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-fall"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobFallAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

        // No reassignment here, so the count of 3 carries over from the fall block above.
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-fall"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        endFallAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-fall-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobFallBlinkAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // SLIDE animation
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-slide"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        // The slide frame timing comes from the slidingFrameDuration field rather than a literal.
        bobSlideAnimation = new Animation<TextureRegion>(slidingFrameDuration, tmpFrames3);

        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-slide-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobSlideBlinkAnimation = new Animation<TextureRegion>(slidingFrameDuration, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // ROLL animation
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-roll"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        // 1/12 s per frame is 12 fps, so 6 frames make a 0.5 s roll.
        bobRollAnimation = new Animation<TextureRegion>(1f/12f, tmpFrames3);

        // The count of 6 carries over from the roll block above.
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-roll"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        endRollAnimation = new Animation<TextureRegion>(1f/12f, tmpFrames3);

        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-roll-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobRollBlinkAnimation = new Animation<TextureRegion>(1f/12f, tmpFrames3);
        //stomp roll animation
        numberOfFrames = 6;
        index = 0;
        // The stomp roll uses the same hero roll strip and timing as bobRollAnimation, kept as a
        // separate Animation object.
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-roll"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobStompRollAnimation = new Animation<TextureRegion>(1f/12f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // FALL LOOP animation
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-fallLoop"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobFallLoopAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-fallLoop"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        endFallLoopAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-fallLoop-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobFallLoopBlinkAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // STOMP animation
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-stomp"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobStompAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-stomp-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobStompBlinkAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // ION animation
        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-ionCharge"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobIonP1Animation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-ionCharge-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobIonP1BlinkAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        // The ion blast strip has 2 frames, against 3 for the charge strip.
        numberOfFrames = 2;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-ionBlast"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobIonP2Animation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 2;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-ionBlast-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobIonP2BlinkAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // DASH animation
        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-dash1"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobDashP1Animation = new Animation<TextureRegion>(0.08f, tmpFrames3);

        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-dash1-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobDashP1BlinkAnimation = new Animation<TextureRegion>(0.08f, tmpFrames3);

        // Dash phase 2 has 4 frames at 0.1 s, while phase 1 has 3 frames at 0.08 s.
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-dash2"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobDashP2Animation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-dash2-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobDashP2BlinkAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // ROCKET JUMP animation
        numberOfFrames = 5;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-rocketUp"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobRocketJumpAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

        numberOfFrames = 5;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-rocketUp-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobRocketJumpBlinkAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // ROCKET FALL animation
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion(spritePrefix +"-rocketDown"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobRocketFallAnimation = new Animation<TextureRegion>(0.115f, tmpFrames3);

        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flow-rocketDown-blink"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        bobRocketFallBlinkAnimation = new Animation<TextureRegion>(0.115f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // DIE animation
        numberOfFrames = 11;
        TextureRegion[] bobDieFrames = new TextureRegion[numberOfFrames];
        for (int i = 0; i < numberOfFrames; i++) {
            if(i<10){
                tmpNumber = "0"+ String.valueOf(i);
            }else{
                tmpNumber = ""+ String.valueOf(i);
            }
            bobDieFrames[i]
                    = new TextureRegion(
                    atlasForObjects.findRegion("Explosion_new_clean" + tmpNumber)
            );
        }
        flowDieAnimation = new Animation<TextureRegion>(0.09f, bobDieFrames);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // EMP effect
        numberOfFrames = 16;
        TextureRegion[] empEffectFrames = new TextureRegion[numberOfFrames];
        for (int i = 0; i < numberOfFrames; i++) {
            // EMP frames are padded to four digits. For example, 3 gives "EMPsmall0003" and 12
            // gives "EMPsmall0012".
            if(i<10){
                tmpNumber = "000"+ String.valueOf(i);
            }else{
                tmpNumber = "00"+ String.valueOf(i);
            }
            empEffectFrames[i]
                    = new TextureRegion(
                    atlasForWorld.findRegion("EMPsmall" + tmpNumber)
            );
        }
        empEffectAnimation = new Animation<TextureRegion>(0.047f, empEffectFrames);


        // EMP effect, downward variant
        numberOfFrames = 16;
        // The downward EMP variant uses the "EMPsmalld" prefix with the same padding and timing.
        TextureRegion[] empDwEffectFrames = new TextureRegion[numberOfFrames];
        for (int i = 0; i < numberOfFrames; i++) {
            if(i<10){
                tmpNumber = "000"+ String.valueOf(i);
            }else{
                tmpNumber = "00"+ String.valueOf(i);
            }
            empDwEffectFrames[i]
                    = new TextureRegion(
                    atlasForWorld.findRegion("EMPsmalld" + tmpNumber)
            );
        }
        empDwEffectAnimation = new Animation<TextureRegion>(0.047f, empDwEffectFrames);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // DocIdle animation
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("docBreath"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        docIdleBreathAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 5;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("docThumbs"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        docThumbsAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("docThumbsIdle"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        docThumbsIdleAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 9;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("docChinrub"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        docChinrubAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("docCoat"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        docCoatAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 9;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("docTyping"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        docTypingAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 7;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("docGlasses"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        // The glasses animation runs at 0.025 s per frame, so its 7 frames last 0.175 s.
        docGlassesAnimation = new Animation<TextureRegion>(0.025f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // MR Rumplesnugget Idle animation
        numberOfFrames = 16;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("rumples_spritesheet_idle1"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        mrRIdleAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 16;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("rumples_spritesheet_idle2"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        mrRIdleEarAnimation = new Animation<TextureRegion>(0.1f, tmpFrames3);

        numberOfFrames = 16;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("rumples_spritesheet_jump"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        mrRJumpAnimation = new Animation<TextureRegion>(0.08f, tmpFrames3);


        numberOfFrames = 8;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("rumples_spritesheet_run"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        // The run strip at 0.018 s per frame completes a cycle of 8 frames in 0.144 s.
        mrRRunAnimation = new Animation<TextureRegion>(0.018f, tmpFrames3);
/////////////////////////////////////////////////////////////////////////////////////////////////
        // treadmill animation
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("treadmill"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        treadmillAnimation = new Animation<TextureRegion>(0.02f, tmpFrames3);

////////////Lab and Computer/////////////////////////////////////////////////////////////////////////////
        numberOfFrames = 11;
        index = 0;
        // The lab strip is in the objects atlas and is timed by the labMachinesFrameDuration
        // field.
        bGSSTR = new TextureRegion(game.getAtlasForObjects().findRegion("Lab Machines"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        labMachinesAnimation = new Animation<TextureRegion>(labMachinesFrameDuration, tmpFrames3);

        docsLab = game.getAtlasForObjects().createSprite("theLab");
        labPC = game.getAtlasForObjects().createSprite("Computer");
        labLight = game.getAtlasForObjects().createSprite("Light");
        // A zero size keeps the light sprite invisible until something resizes it.
        labLight.setSize(0, 0);

        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flowIdle"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        flowIdleAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

        numberOfFrames = 8;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flowHuffing"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        flowHuffingAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

        numberOfFrames = 10;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flowSleepLoop"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        flowSleepLoopAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flowSleepIntro"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        flowSleepIntroAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

        numberOfFrames = 10;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("flowSleepExtro"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        flowSleepExtroAnimation = new Animation<TextureRegion>(0.12f, tmpFrames3);

/////////////////////////////////////////////////////////////////////////////////////////////////
        bobJump1Frame = atlasForWorld.findRegion("flow-up");
        bobFall1Frame = atlasForWorld.findRegion("flow-down");
/////////////////////////////////////////////////////////////////////////////////////////////////
        //blackLampPostFlickerAnimation
        numberOfFrames = 13;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("blackLampPostFlickerANI1x1"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        // numberOfFrames * 1 is frames times rows. It must equal the number of cells copied by the
        // loops.
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        blackLampPostFlickerAnimation = new Animation<TextureRegion>(0.1f, tmpFrames2);

        //blueLampPostFlickerAnimation
        numberOfFrames = 13;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("blueLampPostFlickerANI1x1"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        blueLampPostFlickerAnimation = new Animation<TextureRegion>(0.1f, tmpFrames2);

        //lampPostToDAnimation
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("lamppostTodANI1x4"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        lampPostToDAnimation = new Animation<TextureRegion>(0.1f, tmpFrames2);


        //arrows up animate
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(game.getAtlasForUI().findRegion("arrowsUpANI64x64"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        arrowsUpAnimation = new Animation<TextureRegion>(0.25f, tmpFrames2);
/////////////////////////////////////////////////////////////////////////////////////////////////

        //arrows down animate
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(game.getAtlasForUI().findRegion("arrowsDownANI64x64"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        arrowsDownAnimation = new Animation<TextureRegion>(0.25f, tmpFrames2);
/////////////////////////////////////////////////////////////////////////////////////////////////
        //laser gate animate
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("laserGateNLANI1x2"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        laserGateAnimation = new Animation<TextureRegion>(0.09f, tmpFrames2);


        //camera animation
        numberOfFrames = 4;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("cameraNLANI1x1"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        cameraAnimation = new Animation<TextureRegion>(0.2f, tmpFrames2);


        //intel animation
        numberOfFrames = 7;
        index = 0;
        bGSSTR = new TextureRegion(game.getAtlasForRenderer().findRegion("collect-sequence"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        intelAnimation = new Animation<TextureRegion>(0.06f, tmpFrames2);

        loadArrowBlocks();

        // objectAnimations is keyed by the name objects use for lookup. This map is filled only
        // after all the animations it references exist.
        objectAnimations.put("cameraNLANI1x1", cameraAnimation);
        objectAnimations.put("blackLampPostFlickerANI1x1", blackLampPostFlickerAnimation);
        objectAnimations.put("blueLampPostFlickerANI1x1", blueLampPostFlickerAnimation);
        objectAnimations.put("lamppostTodANI1x4", lampPostToDAnimation);
        // The arrow animations are registered under "...2x2" keys, although they were loaded from
        // the "...64x64" regions.
        objectAnimations.put("arrowsUpANI2x2", arrowsUpAnimation);
        objectAnimations.put("arrowsDownANI2x2", arrowsDownAnimation);
        objectAnimations.put("laserGateNLANI1x2", laserGateAnimation);


        //laserion beam vertical
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("laserions-beam-vert"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        laserionBeamVert = new Animation<TextureRegion>(0.11f, tmpFrames2);



        //laserion beam horizontal
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("laserions-beam-hori"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        laserionBeamHori = new Animation<TextureRegion>(0.11f, tmpFrames2);


        //laserion left
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("laserions-left"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        laserionLeft = new Animation<TextureRegion>(0.11f, tmpFrames2);

        //laserion right
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("laserions-right"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        laserionRight = new Animation<TextureRegion>(0.11f, tmpFrames2);


        //laserion top
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("laserions-top"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        laserionTop = new Animation<TextureRegion>(0.11f, tmpFrames2);

        //laserion bottom
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("laserions-bottom"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        laserionBottom = new Animation<TextureRegion>(0.11f, tmpFrames2);


        //spherion body idle
        numberOfFrames = 1;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("spherionBodyIdle"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        spherionBodyIdle = new Animation<TextureRegion>(0.2f, tmpFrames2);


        //spherion body destroy
        numberOfFrames = 8;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("spherionDestroy"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        spherionDestroyAnimation = new Animation<TextureRegion>(0.1f, tmpFrames2);



        //spherion body idleRed
        numberOfFrames = 1;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("spherionBodyRed"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        spherionBodyIdleRed = new Animation<TextureRegion>(0.2f, tmpFrames2);


        //spherion body idleRedGlow
        numberOfFrames = 12;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("spherionBodyRedGlow"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        spherionBodyIdleRedGlow = new Animation<TextureRegion>(0.1f, tmpFrames2);


        //spherion glowLeft
        numberOfFrames = 12;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("leftGlow"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        spherionWallGlowLeft = new Animation<TextureRegion>(0.1f, tmpFrames2);

        //spherion glowUp
        numberOfFrames = 12;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("upGlow"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        spherionWallGlowUp = new Animation<TextureRegion>(0.1f, tmpFrames2);

        //spherion glowRight
        numberOfFrames = 12;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("rightGlow"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        spherionWallGlowRight = new Animation<TextureRegion>(0.1f, tmpFrames2);


        //edgeUpLeft
        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("edgeUpLeftExtend"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        edgeUpLeft = new Animation<TextureRegion>(0.12f, tmpFrames2);


        //edgeUpLeft IDLE
        numberOfFrames = 1;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("edgeUpLeftExtendedIdle"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        edgeUpLeftIdle = new Animation<TextureRegion>(0.12f, tmpFrames2);


        //edgeUpRight
        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("edgeUpRightExtend"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        edgeUpRight = new Animation<TextureRegion>(0.12f, tmpFrames2);

        //edgeUpRight IDLE
        numberOfFrames = 1;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("edgeUpRightExtendedIdle"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        edgeUpRightIdle = new Animation<TextureRegion>(0.12f, tmpFrames2);


        //edgeDownLeft
        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("edgeDownLeftExtend"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        edgeDownLeft = new Animation<TextureRegion>(0.12f, tmpFrames2);

        //edgeDownLeft IDLE
        numberOfFrames = 1;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("edgeDownLeftExtendedIdle"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        edgeDownLeftIdle = new Animation<TextureRegion>(0.12f, tmpFrames2);


        //edgeDownRight
        numberOfFrames = 3;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("edgeDownRightExtend"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        edgeDownRight = new Animation<TextureRegion>(0.12f, tmpFrames2);

        //edgeDownRight IDLE
        numberOfFrames = 1;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("edgeDownRightExtendedIdle"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        edgeDownRightIdle = new Animation<TextureRegion>(0.12f, tmpFrames2);

        //wallLeft
        numberOfFrames = 2;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("wallLeftExtend"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        wallLeft = new Animation<TextureRegion>(0.12f, tmpFrames2);

        //wallRight
        numberOfFrames = 2;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("wallRightExtend"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        wallRight = new Animation<TextureRegion>(0.12f, tmpFrames2);

        //wallUp
        numberOfFrames = 2;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("wallUpExtend"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        wallUp = new Animation<TextureRegion>(0.12f, tmpFrames2);

        //wallDown
        numberOfFrames = 2;
        index = 0;
        bGSSTR = new TextureRegion(atlasForObjects.findRegion("wallDownExtend"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames2 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames2[index++] = tmpFrames[i][j];
            }
        }
        wallDown = new Animation<TextureRegion>(0.12f, tmpFrames2);

/////////////////////////////////////////////////////////////////////////////////////////////////
        //EFFECT ANIMATIONS

        //rocketJumpEffectAnimation
        numberOfFrames = 10;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("effect-rocketJump"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        tmpFrames3 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames3[index++] = tmpFrames[i][j];
            }
        }
        rocketJumpEffectAnimation = new Animation<TextureRegion>(0.05f, tmpFrames3);

        //dashEffectAnimation
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("effect-dash"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        TextureRegion[] tmpFrames5 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames5[index++] = tmpFrames[i][j];
            }
        }
        dashEffectAnimation = new Animation<TextureRegion>(0.05f, tmpFrames5);

        //stompToGroundAnimation
        numberOfFrames = 6;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("effect-stompEnd"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        TextureRegion[] tmpFrames6 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames6[index++] = tmpFrames[i][j];
            }
        }
        stompToGroundEffectAnimation = new Animation<TextureRegion>(0.1f, tmpFrames6);

        //ionCannonEffectAnimation
        numberOfFrames = 2;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("effect-ionBeam"));
        // The ion beam sheet is a grid of 2 columns by 8 rows. It is read row by row into 16
        // frames, which last 0.8 s at 0.05 s each.
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 8);
        TextureRegion[] tmpFrames7 = new TextureRegion[numberOfFrames * 8];
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames7[index++] = tmpFrames[i][j];
            }
        }
        ionCannonEffectAnimation = new Animation<TextureRegion>(0.05f, tmpFrames7);


        //stompStartEffectAnimation
        numberOfFrames = 5;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("effect-stompStart"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        TextureRegion[] tmpFrames8 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames8[index++] = tmpFrames[i][j];
            }
        }
        stompStartEffectAnimation = new Animation<TextureRegion>(0.075f, tmpFrames8);


        //box stomp destroy animation
        numberOfFrames = 10;
        index = 0;
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("destroyTile"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        TextureRegion[] tmpFrames9 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames9[index++] = tmpFrames[i][j];
            }
        }
        stomp2EffectAnimation = new Animation<TextureRegion>(0.05f, tmpFrames9);


        //explosion box destroy animation
        numberOfFrames = 8;
        index = 0;
        // The same "destroyTile" strip is split into 8 columns here and 10 columns for
        // stomp2EffectAnimation. The two animations therefore cut it into frames of different
        // widths.
        bGSSTR = new TextureRegion(atlasForWorld.findRegion("destroyTile"));
        tmpFrames = bGSSTR.split(bGSSTR.getRegionWidth() / numberOfFrames, bGSSTR.getRegionHeight() / 1);
        TextureRegion[] tmpFrames10 = new TextureRegion[numberOfFrames * 1];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames10[index++] = tmpFrames[i][j];
            }
        }
        destroyTileAnimation = new Animation<TextureRegion>(0.1f, tmpFrames10);


/////////////////////////////////////////////////////////////////////////////////////////////////


        // challenge pickup animation
        numberOfFrames = 18;
        // The pickup disk strip is cut into 18 frames. At 0.1 s each that is 1.8 s per cycle.
        TextureRegion bobIdleTR = new TextureRegion(game.getAtlasForObjects().findRegion("CMDisk"));
        TextureRegion[][] tmpFrames11 = bobIdleTR.split(bobIdleTR.getRegionWidth() / numberOfFrames, bobIdleTR.getRegionHeight() / 1);
        int index2 = 0;
        TextureRegion[] tmpFrames12 = new TextureRegion[numberOfFrames];
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < numberOfFrames; j++) {
                tmpFrames12[index2++] = tmpFrames11[i][j];
            }
        }
        challengePickupAnimation = new Animation<TextureRegion>(0.1f, tmpFrames12);
/////////////////////////////////////////////////////////////////////////////////////////////////////


/////////////////////////////////////////////////////////////////////////////////////////////
        //LOAD & CREATE PARTICLES AND POOLS

        String glass1String = ("particles/glass1");
        ParticleEffectLoader.ParticleEffectParameter fu = new ParticleEffectLoader.ParticleEffectParameter();
        // The glass particle images are resolved from this atlas file through the asset manager.
        fu.atlasFile = "images/texturesFG/textures.atlas";
        game.textureManager.load(glass1String, ParticleEffect.class, fu);
        // finishLoading blocks until the effect is loaded. The get call on the next line requires
        // it to be loaded.
        game.textureManager.finishLoading();

        ParticleEffect glassEffect = game.textureManager.get(glass1String);
        // The pool starts with 1 effect and keeps at most 5 freed effects for reuse.
        glassEffectPool = new ParticleEffectPool(glassEffect, 1, 5);


        ParticleEffect box1Effect = new ParticleEffect();
        // The other effects are loaded directly, not through the asset manager. Each pool copies
        // this template effect.
        box1Effect.load(Gdx.files.internal("particles/box1"), atlasForWorld);
        box1EffectPool = new ParticleEffectPool(box1Effect, 10, 20);



        ParticleEffect stomp1Effect = new ParticleEffect();
        stomp1Effect.load(Gdx.files.internal("particles/stomp1"), atlasForWorld);
        stomp1EffectPool = new ParticleEffectPool(stomp1Effect, 10, 20);



        ParticleEffect bombEffect = new ParticleEffect();
        bombEffect.load(Gdx.files.internal("particles/bombNew"), game.getAtlasForMenu());
        bombEffectPool = new ParticleEffectPool(bombEffect, 2, 10);
        bobBombEffectPositionOffset.set(0.1f, -0.1f);
        // A single bomb effect is obtained once and kept for the player. The tint below applies
        // only to this instance, not to the pool template.
        bobBombEffect = bombEffectPool.obtain();
        // Tint colour slots 0, 1 and 2 are red, green and blue. They are set from the chosen bomb
        // colour.
        bobBombEffect.getEmitters()
                .get(0)
                .getTint()
                .getColors()[0] = game.getBombColor().r;

        bobBombEffect.getEmitters()
                .get(0)
                .getTint()
                .getColors()[1] = game.getBombColor().g;

        bobBombEffect.getEmitters()
                .get(0)
                .getTint()
                .getColors()[2] = game.getBombColor().b;

        // Peak transparency is one tenth of the colour's alpha. For example, an alpha of 1 gives
        // 0.1.
        bobBombEffect.getEmitters()
                .get(0)
                .getTransparency()
                .setHighMax(game.getBombColor().a * 0.1f);
        bobBombEffectPosition = new Vector2(0, 0);
        bobBombEffectRealPosition = new Vector2(0, 0);


        ParticleEffect speedEffect = new ParticleEffect();
        speedEffect.load(Gdx.files.internal("particles/speed"), game.getAtlasForRenderer());
        speedEffectPool = new ParticleEffectPool(speedEffect, 2, 10);


        ParticleEffect lightEffect = new ParticleEffect();
        lightEffect.load(Gdx.files.internal("particles/lightParticle"), game.getAtlasForRenderer());
        lightEffectPool = new ParticleEffectPool(lightEffect, 2, 10);


        ParticleEffect rainEffect = new ParticleEffect();
        rainEffect.load(Gdx.files.internal("particles/rainWithWind"), game.getAtlasForRenderer());
        // Weather pools start at 20 and retain up to 50 effects. They are larger than the other
        // pools.
        rainEffectPool = new ParticleEffectPool(rainEffect, 20, 50);

        ParticleEffect snowEffect = new ParticleEffect();
        snowEffect.load(Gdx.files.internal("particles/snowWithWind"), game.getAtlasForRenderer());
        snowEffectPool = new ParticleEffectPool(snowEffect, 20, 50);
    }


	/**
	 * Loads the textures for the arrow Blocks.
	 */
	private void loadArrowBlocks() {
		int height2 = 1;
		int width2 = 4;
		TextureRegion temp;
		TextureAtlas atlasForObjects = game.getAtlasForObjects();

		temp = new TextureRegion(atlasForObjects.findRegion("BlockUpLeftANI"));
		// Frame size uses integer division, so any remainder is dropped. For example, a 130 px
		// wide strip gives 32 px frames, and the last 2 px are never shown.
		TextureRegion[][] blockUpLeftFrames = temp.split(
				temp.getRegionWidth() / width2, temp.getRegionHeight()
						/ height2);
		// Every animation gets a fresh array because the Animation built from it keeps that
		// reference. Refilling one shared array would give all blocks the last block's frames.
		TextureRegion[] blockUpLeftAniFrames = new TextureRegion[4];
		int index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}

		// Each frame lasts 0.2 s, so one full cycle of 4 frames takes 0.8 s.
		blockUpLeftAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(atlasForObjects.findRegion("BlockUpRightANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}

		blockUpRightAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(
				atlasForObjects.findRegion("BlockDownRightANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}
		blockDownRightAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(atlasForObjects.findRegion("BlockDownLeftANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}
		blockDownLeftAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(atlasForObjects.findRegion("BlockUpANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}

		blockUpAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(atlasForObjects.findRegion("BlockRightANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}

		blockRightAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(atlasForObjects.findRegion("BlockDownANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}

		blockDownAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(atlasForObjects.findRegion("BlockLeftANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}
		blockLeftAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(
				atlasForObjects.findRegion("BlockUpRightDownLeftANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}

		blockUpRightDownLeftAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(
				atlasForObjects.findRegion("BlockUpLeftDownRightANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}
		blockUpLeftDownRightAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(atlasForObjects.findRegion("BlockUpDownANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}
		blockUpDownAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		temp = new TextureRegion(atlasForObjects.findRegion("BlockLeftRightANI"));
		blockUpLeftFrames = temp.split(temp.getRegionWidth() / width2,
				temp.getRegionHeight() / height2);
		blockUpLeftAniFrames = new TextureRegion[4];
		index = 0;
		for (int i2 = 0; i2 < height2; i2++) {
			for (int j2 = 0; j2 < width2; j2++) {
				blockUpLeftAniFrames[index++] = blockUpLeftFrames[i2][j2];
			}
		}
		blockLeftRightAnimation = new Animation<TextureRegion>(0.2f / 1,
				blockUpLeftAniFrames);

		// The map keys are the same strings as the atlas region names, so a lookup by region name
		// finds the matching animation.
		objectAnimations.put("BlockUpLeftANI", blockUpLeftAnimation);
		objectAnimations.put("BlockUpANI", blockUpAnimation);
		objectAnimations.put("BlockUpRightANI", blockUpRightAnimation);
		objectAnimations.put("BlockRightANI", blockRightAnimation);
		objectAnimations.put("BlockDownRightANI", blockDownRightAnimation);
		objectAnimations.put("BlockDownANI", blockDownAnimation);
		objectAnimations.put("BlockDownLeftANI", blockDownLeftAnimation);
		objectAnimations.put("BlockLeftANI", blockLeftAnimation);
		objectAnimations.put("BlockUpLeftDownRightANI",
				blockUpLeftDownRightAnimation);
		objectAnimations.put("BlockUpRightDownLeftANI", blockUpRightDownLeftAnimation);
		objectAnimations.put("BlockUpDownANI", blockUpDownAnimation);
		objectAnimations.put("BlockLeftRightANI", blockLeftRightAnimation);

	}
	
	public void setTutorialFinishedScreen() {
		showTutFinished = true;
		if (!gameType.equals(MenuScreen.GameType.Tutorial)) {
			setMouseOverToNoSound(mainMenuGameOverImage);
			startGameImage.remove();
			mbRestartButton.remove();
			gameOverSprite = game.getAtlasForMenu()
					.createSprite("Complete");
			// The banner is scaled to two thirds of the screen width and keeps the atlas aspect
			// ratio. For example, at width 1200 a 600x150 sprite becomes 800x200, with its top at
			// 95% of the screen height.
			gameOverSprite.setSize(width / 1.5f, width / 1.5f
					* gameOverSprite.getHeight() / gameOverSprite.getWidth());
			gameOverSprite.setPosition(width / 2 - gameOverSprite.getWidth()
					/ 2, height * 0.95f - gameOverSprite.getHeight());
			if (gameType.equals(MenuScreen.GameType.Training)) {
				retryGameOverImage.remove();

				// In Training the retry button is swapped for a "nextTraining" button. The new
				// button is scaled to the submit-score button's height and keeps its own aspect
				// ratio, then centred below the divider with a gap of height/22.
				retryGameOverImage = new Image(game.getAtlasForMenu()
						.findRegion("nextTraining"));
				retryGameOverImage.setSize(submitScoreGameOverImage.getHeight()
						* (retryGameOverImage.getWidth() / retryGameOverImage.getHeight()),
						submitScoreGameOverImage.getHeight());
				retryGameOverImage.setPosition(width / 2
						- retryGameOverImage.getWidth() / 2, dividerSprite.getY() - retryGameOverImage.getHeight() - height/22f);
				retryGameOverImage.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x,
							float y, int pointer, int button) {
						if(gameType.equals(MenuScreen.GameType.Tutorial)) {
							world.resetToLastCheckpoint();
							controller.resetToLastCheckpoint();
						} else if(gameType.equals(MenuScreen.GameType.Training)) {
							// In Training this button serves two cases. After a game over it
							// reloads the last checkpoint; otherwise it moves on to the next
							// training map.
							if(world.gameState == World.GameState.GAMEOVER) {
								world.resetToLastCheckpoint();
								controller.resetToLastCheckpoint();
							} else {
								controller.nextTraining();
							}
						} else if(gameType.equals(MenuScreen.GameType.Daily)){
							game.setScreen(new MenuScreen(game, false,
									MenuScreen.MenuType.ModeSelect));
						} else {
							controller.restartPressed();
						}
						return super.touchDown(event, x, y, pointer, button);
					}

					@Override
					public void enter(InputEvent event, float x, float y,
							int pointer, Actor fromActor) {
						setMouseOverTo(retryGameOverImage);
						super.enter(event, x, y, pointer, fromActor);
					}
				});
				// The first character of the map name must be a digit, otherwise parseInt throws
				// NumberFormatException. An empty name makes substring throw. Maps whose name
				// starts with 4 get no next-training button.
				if (Integer.parseInt(game.getMapToLoad().substring(0, 1)) != 4) {
					gameOverStage.addActor(retryGameOverImage);
				}
			}
		} else {
			gameOverStage.addActor(startGameImage);
			// The start button takes the retry button's vertical slot, read here before the retry
			// button is removed from the stage.
			startGameImage.setPosition(width/2f - startGameImage.getWidth()/2f, retryGameOverImage.getY());
			startGameImage.setTouchable(Touchable.enabled);
			this.setMouseOverToNoSound(startGameImage);
			retryGameOverImage.remove();
			mbRestartButton.remove();
			gameOverSprite = game.getAtlasForMenu()
					.createSprite("Complete");
			// The Tutorial banner is a little smaller, at width/1.75, and sits lower, with its top
			// at 90% of the height.
			gameOverSprite.setSize(width / 1.75f, width / 1.75f
					* gameOverSprite.getHeight() / gameOverSprite.getWidth());
			gameOverSprite.setPosition(width / 2 - gameOverSprite.getWidth()
					/ 2, height * 0.9f - gameOverSprite.getHeight());
		}
		// All remaining buttons are left fully transparent. They stay on the stage, and the
		// listeners attached to them are not disabled by this step.
		startGameImage.setColor(1f, 1f, 1f, 0f);
		retryGameOverImage.setColor(1f, 1f, 1f, 0f);
		mainMenuGameOverImage.setColor(1f,1f,1f, 0f);
		// Submit-score is removed in every branch. Its height was still read above for sizing,
		// which works because remove() only detaches the actor.
		submitScoreGameOverImage.remove();
	}
	
	/**
	 * Shows the "intel gathered" message, restarting it if it is already showing.
	 */
	public void showIntelGatheredMessage() {
		intelUpMessageShown = true;
		intelTimer = 0;
		// Any running tweens on the message are killed first. Otherwise an older fade or rise
		// would keep writing alpha and Y and fight the new animation.
		game.getTweenManager().killTarget(intelUpMessage);
		intelUpMessage.setColor(Color.WHITE);
		// The message starts a third of bobHeightInNormal above the screen centre and rises to
		// half of it in 0.75 s while fading out. For example, with bobHeightInNormal = 60 it moves
		// from centre + 20 to centre + 30.
		intelUpMessage.setY(height/2f + bobHeightInNormal/3f);

		// tween type 2 moves the message up, tween type 0 fades it out
		Timeline.createParallel()
				.push(Tween.to(intelUpMessage, 2, 0.75f)
						.target(height/2f + bobHeightInNormal/2f).ease(
								TweenEquations.easeNone))
				.push(Tween.to(intelUpMessage, 0, 0.75f)
						.target(0).ease(TweenEquations.easeInQuart))
				.start(game.getTweenManager());
	}

	public void showAchievementUnlockedMessage(int achievementType) {
	}

	/**
	 * Both tiled-map renderers get the same tile tint. The player/sprite batch gets its own tint,
	 * which applies to everything that batch draws later.
	 */
	public void setRenderColors(Color currentTileColor,
			Color currentPlayerColor) {
		stageRendererAlpha.getBatch().setColor(currentTileColor);
		stageRendererBeta.getBatch().setColor(currentTileColor);
		spriteBatch.setColor(currentPlayerColor);
	}

    /**
     * Returns the view to the state it had at the last checkpoint. Running effects, tutorial text,
     * scissor masks and power-up bars are all cleared, so nothing from the failed attempt carries
     * into the retry.
     */
    public void resetToLastCheckpoint() {

        startBlinking();

        Gdx.input.setCursorCatched(true);

        // Reset bob bomb if used
        ((ParticleEmitter) bobBombEffect.getEmitters().first()).reset();

        if (gameType.equals(MenuScreen.GameType.Tutorial) && controller.isInCheckpointStage()) {
            loadNewSkillsIn();
        }

        tweenManagerForTexts.killAll();
        // The ready-go tweens are killed only in the tutorial. In other modes a countdown already
        // running keeps going through the reset.
        if (gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)) {
            tweenManagerForReadyGo.killAll();
            drawNewCountdown = false;
            controller.stopReadyGo();
        }

        timeSinceGameOver = 0;
        totalTimeSinceGameOver = 0;
        showTutMsg = false;
        timeSinceTutMsgStarted = 0;
        lastLetterNumber = 0;
        writingTut = false;

        ionCannonEffectAnimationStateTime = 0;
        rocketJumpEffectAnimationStateTime = 0;
        stomp1EffectAnimationStateTime = 0;
        stomp2EffectAnimationStateTime = 0;
        empEffectAnimationStateTime = 0;

        showDashEffectAnimation = false;
        showIonCannon = false;
        showRocketJumpEffectAnimation = false;
        showStomp1EffectAnimation = false;
        showStomp2EffectAnimation = false;
        showStompToGroundEffectAnimation = false;

        // Reset scissors positions
        scissorOnePositionX = new Vector2(scissorOneStartPositionX, 0);
        scissorOnePositionY = (int) powerUpPosition.y;
        scissorTwoPositionX = new Vector2(scissorTwoStartPositionX, 0);
        scissorTwoPositionY = (int) powerUpPosition.y;

        // If stomp the background is grey
        if (powerUpTextOne != null && powerUpTextOne.equals(stompTextSpriteTop)) {
            powerUpBarOne.set(greyBarSpriteTop);
        } else if (powerUpTextOne != null) {
            powerUpBarOne.set(blueBarSpriteTop);
        }

        if (powerUpTextTwo != null && powerUpTextTwo.equals(stompTextSpriteBottom)) {
            powerUpBarTwo.set(greyBarSpriteBottom);
        } else if (powerUpTextTwo != null) {
            powerUpBarTwo.set(blueBarSpriteBottom);
        }

        // The tween targets and the sprite colours are both set back to fully opaque. Setting only
        // one would let the next tween start from a faded value.
        powerUpTextOneAlpha.setValue(1f);
        powerUpTextTwoAlpha.setValue(1f);
        if (powerUpTextOne != null) {
            powerUpTextOne.setColor(1f, 1f, 1f, 1f);
        }
        if (powerUpTextTwo != null) {
            powerUpTextTwo.setColor(1f, 1f, 1f, 1f);
        }

        // Reset scissors
        scissorOneWidth = new Vector2(scissorOneEndPositionX - scissorOneStartPositionX, 0);
        scissorTwoWidth = new Vector2(scissorTwoEndPositionX - scissorTwoStartPositionX, 0);

        tutTextBuilder.delete(0, tutTextBuilder.length());
        markUpTextBuilder.delete(0, markUpTextBuilder.length());
        numberOfMessages = 0;

        // Marks that the next game over is the first one since this reset.
        gameOverFirst = true;

        removePauseMenu();

        // Tutorial messages restart from Flow's current X, so messages before the checkpoint are
        // not shown again.
        tutTxtProvider.resetToPlace((int) flow.getBoundsHitBox().x);
    }

    public void playReadyGoPart2() {
        // Old countdown tweens are killed before new ones are built. Otherwise both sets would
        // drive the same sprites.
        tweenManagerForReadyGo.killAll();
        setupNewCountDown();
        startNewCountdown();
    }

    private void renderIngame() {
        isIngame = world.getGameState().equals(World.GameState.INGAME);

        // Game over uses the real, unclamped delta so its animations run at normal speed even
        // after a frame hitch.
        if (world.getGameState().equals(World.GameState.GAMEOVER)) {
            timeDelta = Gdx.graphics.getDeltaTime();
            timeTotal += timeDelta;
        } else if (!isIngame) {
            timeDelta = 0;
        } else if (gameScreen.isTimeStopActive()) {
            timeDelta = 0;
            tweenManagerForReadyGo.update(Gdx.graphics.getDeltaTime());
        } else {
            timeDelta = Gdx.graphics.getDeltaTime();

            // Long frames are capped at 0.02 s. After a stall, the world advances at most that
            // much per frame instead of jumping ahead.
            if (timeDelta > 0.02f) {
                timeDelta = 0.02f;
            }

            timeTotal += timeDelta;
        }

        if (world.isEnFinReached()) {
            manageEndFin();
            if (enFinDiaActivated) {
                manageEndFinDia();
            }
        }

        // Set camera positions, centered on Flow's hitbox (size 3)
        if (flow.willDie()) {
            // While Flow is about to die, only X follows Flow and Y stays where it was, so the
            // camera stops tracking the fall. The 3f / 2 is half the hitbox. CAMERA_WIDTH / 3.5f
            // puts Flow left of centre: with a width of 30, the view looks about 8.57 units ahead.
            camAlpha.position.set(flow.getPositionHitBox().x + 3f / 2
                    + CAMERA_WIDTH / 3.5f - world.currentXOffsetAlpha, camAlpha.position.y, 0);
            camBeta.position.set(flow.getPositionHitBox().x + 3f / 2
                    + CAMERA_WIDTH / 3.5f - world.currentXOffsetBeta, camBeta.position.y, 0);
            camBob.position.set(flow.getPositionHitBox().x + 3f / 2
                    + CAMERA_WIDTH / 3.5f, camBob.position.y, 0);
        } else {
            if (!camGettingCentered) {
                // Map camera positions are rounded to three decimals, for example 12.34567 becomes
                // 12.346. camBob is left unrounded.
                camAlpha.position.set((float) (Math.round((flow.getPositionHitBox().x + 3f / 2
                        + CAMERA_WIDTH / 3.5f - world.currentXOffsetAlpha) * 1000d) / 1000d),
                        (float) (Math.round((flow.getPositionHitBox().y + 3f / 2
                                - world.currentYOffsetAlpha) * 1000d) / 1000d), 0);
                camBeta.position.set((float) (Math.round((flow.getPositionHitBox().x + 3f / 2
                        + CAMERA_WIDTH / 3.5f - world.currentXOffsetBeta) * 1000d) / 1000d),
                        (float) (Math.round((flow.getPositionHitBox().y + 3f / 2
                                - world.currentYOffsetBeta) * 1000d) / 1000d), 0);
                camBob.position.set(flow.getPositionHitBox().x + 3f / 2
                        + CAMERA_WIDTH / 3.5f, flow.getPositionHitBox().y + 3f / 2, 0);
            } else {
                // While centering, only the active stage's map camera follows the tweened values.
                // The other map camera keeps its last position.
                if (world.activeStage == 1) {
                    camAlpha.position.set(camMapX.floatValue(),
                            camMapY.floatValue(), 0);
                    camBob.position.set(camFlowX.floatValue(), camFlowY.floatValue(), 0);
                } else {
                    camBeta.position.set(camMapX.floatValue(),
                            camMapY.floatValue(), 0);
                    camBob.position.set(camFlowX.floatValue(), camFlowY.floatValue(), 0);
                }
            }
        }

        camAlpha.update();
        camBeta.update();
        camBob.update();
        stageRendererAlpha.setView(camAlpha);
        stageRendererBeta.setView(camBeta);

        // Set texts
        if (gameType.equals(MenuScreen.GameType.Tutorial)) {
            checkForNextTutorialText();
        }

        // Render frame buffer
        if (m_fboEnabled) {
            if (m_fbo == null) {
                // The buffer is created once, on first use. It is 960 wide, and its height keeps
                // the screen ratio at twice 480 scaled. For example, a 1280x720 screen gives 480 *
                // 0.5625 * 2 = 540.
                m_fbo = new FrameBuffer(Pixmap.Format.RGB888, 3 * 320,
                        (int) (480f * ((float) height / width) * 2f), false);
                m_fboRegion = new TextureRegion(m_fbo.getColorBufferTexture());
                m_fboRegion.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
                // The frame buffer texture is upside down relative to the sprite batch, so the
                // region is flipped once here.
                m_fboRegion.flip(false, true);
            }
            m_fbo.begin();
        }

        rbg.render(timeDelta);

        if (m_fbo != null) {
            m_fbo.end();
            spriteBatch.setProjectionMatrix(bgCam.combined);
            spriteBatch.begin();
            // The low-resolution background is stretched over the whole screen, centred on bgCam.
            // Nearest filtering keeps its pixels sharp.
            spriteBatch.draw(m_fboRegion, -width / 2, -height / 2, width, height);
            spriteBatch.end();
        }

        // Weather
        spriteBatch.setProjectionMatrix(camBob.combined);
        spriteBatch.begin();
        drawWeatherParticles(timeDelta);
        spriteBatch.end();

        // Render maps
        stageRendererAlpha.render(layersBehind);

        // The second stage is drawn only when stagesToRender is 3.
        if (world.stagesToRender == 3) {
            stageRendererBeta.render(layersBehind);
        }

        // Reset
        stageRendererAlpha.getBatch().setColor(1f, 1f, 1f, 1f);
        stageRendererBeta.getBatch().setColor(1f, 1f, 1f, 1f);

        stageRendererAlpha.render(layersInterior);

        if (world.stagesToRender == 3) {
            stageRendererBeta.render(layersInterior);
        }

        // For the between layers, beta is drawn before alpha, the reverse of the earlier passes,
        // so alpha's between layer ends up on top.
        if (world.stagesToRender == 3) {
            stageRendererBeta.render(layersBetween);
        }
        stageRendererAlpha.render(layersBetween);

        spriteBatch.setProjectionMatrix(camBob.combined);
        spriteBatch.begin();
        drawObjects();
        drawSpherions(timeDelta);
        drawLasers();

        if (gameType.equals(MenuScreen.GameType.Challenge)) {
            drawIntel();
        }

        if (game.drawTraces) {
            drawSpeedTrace();
            drawTrace();
        }

        if (world.isEnFinReached()) {
            doc.update(timeDelta);
            mrRumples.update(timeDelta);
            if (enFinBobEndFrameReached) {
                flow.update(timeDelta);
            }
            drawLabStuff();
            drawDoc();
            drawMrRumples();
        } else {
            if (gameType.equals(MenuScreen.GameType.Challenge)) {
                doc.update(timeDelta);
                mrRumples.update(timeDelta);
                drawDoc();
                drawMrRumples();
            }
        }

        drawFlow();

        if (world.isEnFinReached()) {
            drawLabLight();
        }

        drawBombParticle();

        if (showRocketJumpEffectAnimation) {
            drawRocketJumpEffect(timeDelta);
        }

        if (showDashEffectAnimation) {
            drawDashEffect(timeDelta);
        }

        if (showStompToGroundEffectAnimation) {
            drawStompToGroundEffect(timeDelta);
        }

        if (showIonCannon) {
            drawIonBeam(timeDelta);
        }

        if (showStomp1EffectAnimation) {
            drawStomp1Effect(timeDelta);
        }

        if (showStomp2EffectAnimation) {
            drawStomp2Effect(timeDelta);
        }

        drawEffectsAnimations(timeDelta);
        drawParticleEffects(timeDelta);
        drawSpeedEffects();

        // The sprite batch has to be closed here because the map renderers use their own batch for
        // the front layers.
        spriteBatch.end();

        if (world.stagesToRender == 3) {
            stageRendererBeta.render(layersInFront);
        }

        stageRendererAlpha.render(layersInFront);

        if (!game.isxRDisabled()) {
            renderXRay(timeDelta);
        }

        if (controller.isEmpActive()) {
            drawEmpEffect();
        }

        tryToGrowDistance();

        if (isIngame || world.getGameState().equals(World.GameState.PAUSE)) {
            drawUI(timeDelta);
        }

        // These tweens advance with the game delta. They freeze when the game is not in play and
        // follow the 0.02 s cap.
        tweenManagerForTexts.update(timeDelta);
        tweenManagerForReadyGo.update(timeDelta);

        drawCooldowns();

        if (fadingUIOutForEnFin) {
            // Fading for the ending only changes the game-mode sprite's alpha; the tween sets the
            // value.
            gameModeSprite.setColor(1f, 1f, 1f, enFinUIAlpha.floatValue());
        }

        textBatch.begin();
        if (!game.isMobileVersion()) {
            gameModeSprite.draw(textBatch);
        }

        // Draw safezone message
        drawNewSafezone();
        drawNewSpeedUp();

        // textBatch must end before ShapeRenderer begins. The screen is dimmed with 40% black,
        // then the batch is reopened so the label and later text draw on top.
        if (tutTextPauseActive) {
            textBatch.end();
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
            gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
            gameOverRenderer.setColor(new Color(0, 0, 0, .4f));
            gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
            gameOverRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
            textBatch.begin();
            tutTextPauseLabel.draw(textBatch, 1f);
        }

        // Draw tutorial text
        if (isIngame || world.getGameState().equals(World.GameState.PAUSE)) {
            if (showTutMsg) {
                drawTutMsg();
            }

            if (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training)) {
                if (gameType.equals(MenuScreen.GameType.Challenge)) {
                    drawHUDText();
                } else {
                    drawHUDText();
                }
            }
        }

        drawMessages();
        textBatch.end();

        if (isIngame) {
            theButtonStage.act(timeDelta);
            if (game.isMobileVersion()) {
                theButtonStage.draw();
            }
        }

        if (fadingIn) {
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            textBatch.begin();
            // Each solid rect is placed against the edge of the opposite fade rect, so the
            // loader's bars stay joined as the fade rects move.
            world.loader.getUpperRect().setX(world.loader.getLowerFadeRect().getX() - world.loader.getUpperRect().getWidth());
            world.loader.getLowerRect().setX(world.loader.getUpperFadeRect().getX() + world.loader.getUpperFadeRect().getWidth());
            world.loader.getLowerFadeRect().draw(textBatch);
            world.loader.getUpperFadeRect().draw(textBatch);
            world.loader.getLowerRect().draw(textBatch);
            world.loader.getUpperRect().draw(textBatch);
            world.loader.getLine().draw(textBatch);
            world.loader.getLine2().draw(textBatch);
            textBatch.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        } else if (fadeInSprite != null) {
        }

        if (intelUpMessageShown) {
            advanceIntelUp();
        }

        manageAnimatedTriggerObjects();

        // The power-up tutorial starts once Flow passes X 700; before that, skill buttons stay
        // disabled. At exactly 700 neither branch runs.
        if (gameType.equals(MenuScreen.GameType.Tutorial) && !tutorialPowerUpsShown
                && flow.getBoundsHitBox().x > 700) {
            showTutorialPowerUps();
            gameScreen.getButtonManager().enableSkillButtonsOnly();
        } else if (gameType.equals(MenuScreen.GameType.Tutorial) && !tutorialPowerUpsShown
                && flow.getBoundsHitBox().x < 700) {
            gameScreen.getButtonManager().disableSkillButtonsOnly();
        }

        if (showTutFinished) {
            renderTutorialFinished();
        }
    }

    private void drawNewSafezone() {
        if (showNewSafezone) {
            // The timer uses the game delta, so the message stays on screen while time is frozen.
            newSafezoneTimer += timeDelta;

            szS.draw(textBatch);
            szA.draw(textBatch);
            szF.draw(textBatch);
            szE1.draw(textBatch);
            szZ.draw(textBatch);
            szO.draw(textBatch);
            szN.draw(textBatch);
            szE2.draw(textBatch);
            safezoneFull.draw(textBatch);
            safezoneFullFront.draw(textBatch);

            // The flash needs ShapeRenderer, so the text batch is ended and reopened around it.
            // Callers can keep drawing to textBatch afterwards.
            if (game.isScreenflashes()) {
                textBatch.end();

                Gdx.gl.glEnable(GL20.GL_BLEND);
                Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
                gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
                gameOverRenderer.setColor(new Color(1, 1, 1, safeZoneFlashFloat.x));
                gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
                gameOverRenderer.end();
                Gdx.gl.glDisable(GL20.GL_BLEND);

                textBatch.begin();
            }

            // The check is strict, so the message lasts at least safezoneTimeTotal seconds.
            if (newSafezoneTimer > safezoneTimeTotal) {
                showNewSafezone = false;
            }
        }
    }

    private void drawNewSpeedUp() {
        if (showNewSpeedUp) {
            newSpeedUpTimer += timeDelta;

            moveSuLetter(suS);
            moveSuLetter(suP1);
            moveSuLetter(suE1);
            moveSuLetter(suE2);
            moveSuLetter(suD);
            moveSuLetter(suU);
            moveSuLetter(suP2);

            suS.draw(textBatch);
            suP1.draw(textBatch);
            suE1.draw(textBatch);
            suE2.draw(textBatch);
            suD.draw(textBatch);
            suU.draw(textBatch);
            suP2.draw(textBatch);

            if (newSpeedUpTimer > newSpeedUpTimeTotal) {
                showNewSpeedUp = false;

                // Pooled effects are handed back to their pool before the list is cleared. The
                // clear keeps any effect from being freed twice.
                for (int i = effects.size - 1; i >= 0; i--) {
                    ParticleEffectPool.PooledEffect effect = effects.get(i);
                    effect.free();
                }

                effects.clear();
            }
        }
    }

	private Timeline effectTimeline;

	/**
	 * Move the speed up letter and fade it out over time
	 *
	 * @param letter
	 */
	private void moveSuLetter(final Sprite letter) {
		// The letter moves seven times faster only while partly faded (alpha strictly between 0.05
		// and 0.95) and during the first 2 seconds; otherwise it drifts at base speed.
		if (letter.getColor().a > 0.05f && letter.getColor().a < 0.95f
				&& newSpeedUpTimer < 2f) {
			letter.setX(letter.getX() - timeDelta * suBaseSpeed * 7);
		} else {
			letter.setX(letter.getX() - timeDelta * suBaseSpeed);
		}
		// After 2.2 s alpha falls linearly at 2 per second, clamped to 0. For example, at 2.45 s
		// alpha = 1 - 0.25 * 2 = 0.5, and from 2.7 s on it is 0.
		if (newSpeedUpTimer > 2.2f) {
			newSpeedUpAlpha = 1 - (newSpeedUpTimer - 2.2f) * 2;
			if (newSpeedUpAlpha < 0) {
				newSpeedUpAlpha = 0;
			}
			letter.setColor(1, 1, 1, newSpeedUpAlpha);

		}
	}

	/**
	 * Animates the treadmill only once flow's hit box is within 4 units of it. Frame time advances
	 * by timeDelta scaled by (1 - speed/10), so at velocity 10 the belt stands still and at
	 * velocity 5 it runs at half rate.
	 */
	private void drawLabStuff() {
		// only move the treadmill once flow is near it
		if (flow.getBoundsHitBox().x > controller.getKimosToTreadMill()
				+ world.getEnFinX() - 4) {
			if (!flow.isStopInitiated()) {
				treadMillTime += timeDelta - flow.getVelocity().x / 10
						* timeDelta;
			} else if (!enFinBobEndFrameReached) {
				// While stopping, the scale is the stopping velocity over 10 instead, and the belt
				// freezes for good once flow's end frame is reached.
				treadMillTime += timeDelta
						- (1 - flow.getStoppingStateVel().floatValue() / 10) * timeDelta;
			}
		}

		spriteBatch.draw(docsLab, world.getEnFinX()
				+ controller.getKimosToTreadMill() - 12, world.getEnFinY(),
				31f, 12f);
		if (labStuffOn) {
			// machine
			spriteBatch.draw(
					labMachinesAnimation.getKeyFrame(timeTotal, true),
					world.getEnFinX() + controller.getKimosToTreadMill()
							+ 7.3125f, world.getEnFinY(), 7.5f, 3.5625f);

		}
		// treadmill
		spriteBatch.draw(
				treadmillAnimation.getKeyFrame(treadMillTime, true),
				world.getEnFinX() + controller.getKimosToTreadMill() - 1,
				world.getEnFinY() - 1, 6f, 1f);

	}

	/**
	 * draw the lab light and its effects
	 */
	private void drawLabLight() {
		if (labLight.getHeight() > 0) {

			llTime += timeDelta;

			// The light and its particles are shown for 5 seconds, counted only while the light
			// has a height above 0.
			if (llTime < 5f) {
				labLight.draw(spriteBatch);
				drawLightEffects();
			} else {
				// turnOffTheLight runs only while firstTimeAfterLight is set; stillDrawLight keeps
				// the light drawn after that point.
				if (firstTimeAfterLight) {
					stillDrawLight = true;
					turnOffTheLight();
				}

				if (stillDrawLight) {
					labLight.draw(spriteBatch);
				}

				// Effects are freed back to their pool before the array is cleared, and the array
				// is emptied so this happens only once.
				if (lightEffects.size > 0) {
					// return the light effects to their pool
					for (int i = lightEffects.size - 1; i >= 0; i--) {
						lightEffects.get(i).free();
					}
					lightEffects.clear();
				}
			}
		}
	}

	private void drawDoc() {
		// GLASSES plays twice and then switches to COATIDLE; CHINRUB and COAT play once and then
		// switch to COATIDLE as well.
		if (doc.getState().equals(Doc.State.GLASSES)) {
			docFrame = docGlassesAnimation.getKeyFrame(doc.getStateTime(),
					true);
			if (doc.getStateTime() > docGlassesAnimation.getAnimationDuration() * 2) {
				doc.setState(Doc.State.COATIDLE);
			}
		} else if (doc.getState().equals(Doc.State.IDLE)) {
			docFrame = docIdleBreathAnimation
					.getKeyFrame(doc.getStateTime(), true);
		} else if (doc.getState().equals(Doc.State.TYPING)) {
			docFrame = docTypingAnimation
					.getKeyFrame(doc.getStateTime(), true);
		} else if (doc.getState().equals(Doc.State.CHINRUB)) {
			docFrame = docChinrubAnimation.getKeyFrame(doc.getStateTime(),
					false);
			if (doc.getStateTime() > docChinrubAnimation.getAnimationDuration()) {
				doc.setState(Doc.State.COATIDLE);
			}
		} else if (doc.getState().equals(Doc.State.COAT)) {
			docFrame = docCoatAnimation
					.getKeyFrame(doc.getStateTime(), false);
			if (doc.getStateTime() > docCoatAnimation.getAnimationDuration()) {
				doc.setState(Doc.State.COATIDLE);
			}
		} else if (doc.getState().equals(Doc.State.COATIDLE)) {
			docFrame = docCoatAnimation
					.getKeyFrame(doc.getStateTime(), true);
		} else if (doc.getState().equals(Doc.State.THUMBSUPANDIDLE)) {
			// Plays the thumbs animation once, then loops the idle thumbs animation. It uses the
			// same state time, so the loop does not start from frame 0.
			if (doc.getStateTime() < docThumbsAnimation.getAnimationDuration()) {
				docFrame = docThumbsAnimation.getKeyFrame(doc.getStateTime(),
						false);
			} else {
				docFrame = docThumbsIdleAnimation.getKeyFrame(
						doc.getStateTime(), true);
			}

		}

		// docFrame is a shared TextureRegion, so flipping it changes every later use of that
		// frame; it is flipped here for drawing and flipped back below, and both flips must stay
		// paired.
		if (doc.isFacingLeft()) {
			docFrame.flip(true, false);
		}
		// In Challenge mode with hero 2 selected, Doc is not drawn.
		if (!gameType.equals(MenuScreen.GameType.Challenge) || game.getHeroSelected() != 2) {
			spriteBatch.draw(docFrame, doc.getPositionSprite().x, doc
					.getPositionSprite().y, 3f, 3f);

		}

		if (gameType.equals(MenuScreen.GameType.Normal)) {
			// PC
			spriteBatch.draw(labPC, world.getEnFinX()
					+ controller.getKimosToTreadMill() + 9.9f,
					world.getEnFinY(), 1.3125f, 2.0625f);

		}
		// Undoes the flip above so the shared frame is left unflipped for the next caller.
		if (doc.isFacingLeft()) {
			docFrame.flip(true, false);

		}

	}

	private void drawMrRumples() {
		if (mrRumples.getState().equals(MrRumples.State.WALKING)) {
			mrRumplesFrame = mrRRunAnimation.getKeyFrame(
					mrRumples.getStateTime(), true);
		} else if (mrRumples.getState().equals(MrRumples.State.IDLE)) {

			// On entering IDLE the ear chance resets to 0.7, so the first idle loop is likely to
			// twitch the ear.
			if (mrRidleFirst) {
				mrRidleFirst = false;
				mrRIdleEarChance = .7f;
			}

			if (mrRumples.getIdleState().equals(MrRumples.MrRIdleState.EAR)) {
				// if active
				if (mrRIdleEarAnimation.isAnimationFinished(mrRumples
						.getStateTime())) {
					mrRumples.setIdleState(MrRumples.MrRIdleState.IDLE);
					mrRumples.setStateTime(0);
					mrRumplesFrame = mrRIdleEarAnimation.getKeyFrame(0, false);
				} else {
					mrRumplesFrame = mrRIdleEarAnimation.getKeyFrame(
							mrRumples.getStateTime(), false);
				}
			} else if (mrRumples.getIdleState()
					.equals(MrRumples.MrRIdleState.IDLE)) {
				if (mrRIdleAnimation.isAnimationFinished(mrRumples
						.getStateTime())) {
					// After each finished idle loop the ear plays with probability
					// mrRIdleEarChance. A twitch drops it to 0.2, each loop without one raises it
					// by 0.2, so after 0.2 it reaches 1.0 within four misses and then always
					// fires.
					if (mrRIdleEarChance >= rndGen.nextFloat()) {
						mrRIdleEarChance = .2f;
						mrRumples.setIdleState(MrRumples.MrRIdleState.EAR);
						mrRumplesFrame = mrRIdleEarAnimation.getKeyFrame(0,
								false);
					} else {
						mrRIdleEarChance += .2f;
						mrRumplesFrame = mrRIdleAnimation
								.getKeyFrame(0, false);
					}
					// Resets state time in both branches so the next animation starts from its
					// first frame.
					mrRumples.setStateTime(0);
				} else {
					mrRumplesFrame = mrRIdleAnimation.getKeyFrame(
							mrRumples.getStateTime(), false);
				}

			}

		} else if (mrRumples.getState().equals(MrRumples.State.JUMPING)) {
			// A queued idle takes effect only once the current jump animation has finished, so a
			// jump is never cut short.
			if (mrRumples.isIdleQueued()
					&& mrRJumpAnimation.isAnimationFinished(mrRumples
							.getStateTime())) {
				mrRumples.setState(MrRumples.State.IDLE);
				mrRumplesFrame = mrRIdleAnimation.getKeyFrame(
						mrRumples.getStateTime(), true);
			} else {
				mrRumplesFrame = mrRJumpAnimation.getKeyFrame(
						mrRumples.getStateTime(), true);
			}
			// Restarts state time after each full jump so the looping jump and any queued idle
			// begin from zero.
			if (mrRJumpAnimation.isAnimationFinished(mrRumples.getStateTime())) {
				mrRumples.setStateTime(0);
			}
		}

		// Rearms the ear chance reset for the next time Mr Rumples goes idle.
		if (!mrRumples.getState().equals(MrRumples.State.IDLE) && !mrRidleFirst) {
			mrRidleFirst = true;
		}

		// Same paired flip as for Doc: mrRumplesFrame is shared and must be flipped back after
		// drawing.
		if (mrRumples.isFacingLeft()) {
			mrRumplesFrame.flip(true, false);
		}
		// In Challenge mode with hero 3 selected, Mr Rumples is not drawn.
		if (!gameType.equals(MenuScreen.GameType.Challenge)
				|| game.getHeroSelected() != 3) {
			spriteBatch.draw(mrRumplesFrame, mrRumples.getPositionSprite().x,
					mrRumples.getPositionSprite().y, 3f, 3f);

		}
		if (mrRumples.isFacingLeft()) {
			mrRumplesFrame.flip(true, false);
		}
	}


	/**
	 * Runs through a zero-delay tween call. The bomb starts at a tenth of the bomb colour alpha
	 * and the blink at 1, and both fade to 0 over 2 seconds. Any tween still running on the blink
	 * frame is killed first so it cannot override the fade.
	 */
	public void fadeOutBomb() {
		Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				enFinBombAlpha.setValue(game.getBombColor().a * .1f);
				enFinBombBlinkAlpha.setValue(1);
				game.getTweenManager().killTarget(bobBlinkFrame);
				Tween.to(enFinBombAlpha, 0, 2f).target(0)
						.start(game.getTweenManager());
				Tween.to(enFinBombBlinkAlpha, 0, 2f).target(0)
						.start(game.getTweenManager());
			}
		}).delay(0).start(game.getTweenManager());

	}

	/**
	 * Snaps the camera values to flow's hit box centre (x + 1.5), placed CAMERA_WIDTH / 3.5 ahead
	 * (about 8.57 when the width is 30). It then tweens all four values by 2 units on each axis
	 * over 2 seconds. The map values subtract the offset of the active stage and are rounded to
	 * three decimals.
	 */
	public void centerCamForEnding() {
		camGettingCentered = true;
		float tweenTime = 2f;
		float camOffsetX = 2f;
		float camOffsetY = 2f;

		if (world.activeStage == 1) {
			camMapX.setValue((float) (Math
					.round((flow.getPositionHitBox().x + 3f / 2
							+ CAMERA_WIDTH / 3.5f - world.currentXOffsetAlpha) * 1000.0) / 1000.0));
			camMapY.setValue((float) (Math.round((flow.getPositionHitBox().y
					+ 3f / 2 - world.currentYOffsetAlpha) * 1000.0) / 1000.0));
			camFlowX.setValue(flow.getPositionHitBox().x + 3f / 2
					+ CAMERA_WIDTH / 3.5f);
			camFlowY.setValue(flow.getPositionHitBox().y + 3f / 2);
			Timeline
					.createParallel()
					.push(Tween
							.to(camMapX, 0, tweenTime)
							.target((float) (Math.round((flow.getPositionHitBox().x
									+ 3f / 2 + CAMERA_WIDTH / 3.5f - world.currentXOffsetAlpha) * 1000.0) / 1000.0)
									+ camOffsetX))
					.push(Tween.to(camMapY, 0, tweenTime).target(
							(float) (Math.round((flow.getPositionHitBox().y
									+ 3f / 2 - world.currentYOffsetAlpha) * 1000.0) / 1000.0)
									+ camOffsetY))
					.push(Tween.to(camFlowX, 0, tweenTime).target(
							flow.getPositionHitBox().x + camOffsetX
									+ 3f / 2 + CAMERA_WIDTH / 3.5f))
					.push(Tween.to(camFlowY, 0, tweenTime).target(
							flow.getPositionHitBox().y + camOffsetY
									+ 3f / 2)).start(game.getTweenManager());
		} else {
			camMapX.setValue((float) (Math
					.round((flow.getPositionHitBox().x + 3f / 2
							+ CAMERA_WIDTH / 3.5f - world.currentXOffsetBeta) * 1000.0) / 1000.0));
			camMapY.setValue((float) (Math.round((flow.getPositionHitBox().y
					+ 3f / 2 - world.currentYOffsetBeta) * 1000.0) / 1000.0));
			camFlowX.setValue(flow.getPositionHitBox().x + 3f / 2
					+ CAMERA_WIDTH / 3.5f);
			camFlowY.setValue(flow.getPositionHitBox().y + 3f / 2);
			Timeline.createParallel()
					.push(Tween
							.to(camMapX, 0, tweenTime)
							.target((float) (Math.round((flow.getPositionHitBox().x
									+ 3f / 2 + CAMERA_WIDTH / 3.5f - world.currentXOffsetBeta) * 1000.0) / 1000.0)
									+ camOffsetX))
					.push(Tween.to(camMapY, 0, tweenTime).target(
							(float) (Math.round((flow.getPositionHitBox().y
									+ 3f / 2 - world.currentYOffsetBeta) * 1000.0) / 1000.0)
									+ camOffsetY))
					.push(Tween.to(camFlowX, 0, tweenTime).target(
							flow.getPositionHitBox().x + camOffsetX
									+ 3f / 2 + CAMERA_WIDTH / 3.5f))
					.push(Tween.to(camFlowY, 0, tweenTime).target(
							flow.getPositionHitBox().y + camOffsetY
									+ 3f / 2)).start(game.getTweenManager());
		}

	}

	private void manageEndFin() {
		// Runs once: it places Doc and Mr Rumples relative to the treadmill and swaps flow's
		// animations for the ending set.
		if (firstTimeEndFin) {
			firstTimeEndFin = false;
			// endFin

			doc.placeDoc(world.getEnFinX()
					+ controller.getKimosToTreadMill() + 8, world.getEnFinY());
			// place MrR
			mrRumples.placeMrRumples(world.getEnFinX()
					+ controller.getKimosToTreadMill() - 120, world.getEnFinY());

			// set animations
			bobRollAnimation = endRollAnimation;
			bobRunAnimation = endRunAnimation;
			bobFallAnimation = endFallAnimation;
			bobFallLoopAnimation = endFallLoopAnimation;
		}

		// While the bomb is fading, the blink frame alpha and all four transparency bounds of the
		// first emitter follow the tweened values.
		if (enFinBombAlpha.floatValue() > 0) {
			// handles bobs final face

			bobBlinkFrame.setColor(bobBlinkFrame.getColor().r, bobBlinkFrame
					.getColor().g, bobBlinkFrame.getColor().b,
					enFinBombBlinkAlpha.floatValue());

			bobBombEffect.getEmitters().get(0).getTransparency()
					.setHighMax(enFinBombAlpha.floatValue());
			bobBombEffect.getEmitters().get(0).getTransparency()
					.setLowMax(enFinBombAlpha.floatValue());
			bobBombEffect.getEmitters().get(0).getTransparency()
					.setLow(enFinBombAlpha.floatValue());
			bobBombEffect.getEmitters().get(0).getTransparency()
					.setHigh(enFinBombAlpha.floatValue());
		}
	}

	private void advanceIntelUp() {
		intelTimer += timeDelta;
		// Hides the intel message once its timer passes 0.75 seconds; the timer itself is not
		// reset here.
		if (intelTimer > 0.75f) {
			intelUpMessageShown = false;
		}
	}

    /**
     * Runs every frame. While in game it first eases the trailing position toward the target, then
     * draws the effect whether or not in game.
     */
    private void drawBombParticle() {
        if(isIngame) {
            tmpI = 0;

            // Let the real position trail the target position in small steps, adding particles along the way
            if(timeDelta < 0.01f) {
                // Each axis moves a fixed fraction of its remaining gap. It never overshoots and
                // stops once the two values are equal.
                for(; tmpI < 10; tmpI++) {
                    if(bobBombEffectPosition.y > bobBombEffectRealPosition.y)
                        bobBombEffectRealPosition.y += (bobBombEffectPosition.y - bobBombEffectRealPosition.y) * 0.05f;
                    else if(bobBombEffectPosition.y < bobBombEffectRealPosition.y)
                        bobBombEffectRealPosition.y -= (bobBombEffectRealPosition.y - bobBombEffectPosition.y) * 0.05f;

                    if(bobBombEffectPosition.x > bobBombEffectRealPosition.x)
                        bobBombEffectRealPosition.x += (bobBombEffectPosition.x - bobBombEffectRealPosition.x) * 0.05f;
                    else if(bobBombEffectPosition.x < bobBombEffectRealPosition.x)
                        bobBombEffectRealPosition.x -= (bobBombEffectRealPosition.x - bobBombEffectPosition.x) * 0.05f;

                    bobBombEffect.setPosition(bobBombEffectRealPosition.x + bobBombEffectPositionOffset.x, bobBombEffectRealPosition.y + bobBombEffectPositionOffset.y);

                    // No particles are added while the bomb colour is almost fully transparent, so
                    // a faded bomb leaves no trail.
                    if(game.getBombColor().a > 0.01f)
                        bobBombEffect.getEmitters().get(0).addParticle();
                }
            } else {
                for(; tmpI < 14; tmpI++) {
                    if(bobBombEffectPosition.y > bobBombEffectRealPosition.y)
                        bobBombEffectRealPosition.y += (bobBombEffectPosition.y - bobBombEffectRealPosition.y) * 0.04f;
                    else if(bobBombEffectPosition.y < bobBombEffectRealPosition.y)
                        bobBombEffectRealPosition.y -= (bobBombEffectRealPosition.y - bobBombEffectPosition.y) * 0.04f;

                    if(bobBombEffectPosition.x > bobBombEffectRealPosition.x)
                        bobBombEffectRealPosition.x += (bobBombEffectPosition.x - bobBombEffectRealPosition.x) * 0.04f;
                    else if(bobBombEffectPosition.x < bobBombEffectRealPosition.x)
                        bobBombEffectRealPosition.x -= (bobBombEffectRealPosition.x - bobBombEffectPosition.x) * 0.04f;

                    bobBombEffect.setPosition(bobBombEffectRealPosition.x + bobBombEffectPositionOffset.x, bobBombEffectRealPosition.y + bobBombEffectPositionOffset.y);

                    if(game.getBombColor().a > 0.01f)
                        bobBombEffect.getEmitters().get(0).addParticle();
                }
            }
        }

        // Sets the final position after the sub-steps, so the effect is drawn from this position.
        bobBombEffect.setPosition(bobBombEffectPosition.x + bobBombEffectPositionOffset.x, bobBombEffectRealPosition.y + bobBombEffectPositionOffset.y);
        bobBombEffect.draw(spriteBatch, timeDelta);
    }

    /**
     * Speed effects only advance and expire while a speed-up message flag is set. Otherwise they
     * stay frozen in the list.
     */
    private void drawSpeedEffects() {
        if(speedUpMessageShown || showNewSpeedUp) {
            // Walks backwards so that removeIndex does not shift entries that have not been
            // visited yet.
            for(int i = effects.size - 1; i >= 0; i--) {
                ParticleEffectPool.PooledEffect effect = effects.get(i);
                effect.draw(spriteBatch, timeDelta);
                if(effect.isComplete()) {
                    // Completed effects go back to their pool before they are dropped from the
                    // list. Keep this order so that no pooled effect is lost.
                    effect.free();
                    effects.removeIndex(i);
                }
            }
        }
    }

    /**
     * Same backward walk and pool return as the speed effects, but it runs every frame with no
     * flag.
     */
    private void drawLightEffects() {
        for(int i = lightEffects.size - 1; i >= 0; --i) {
            ParticleEffectPool.PooledEffect effect = lightEffects.get(i);
            effect.draw(spriteBatch, timeDelta);
            if(effect.isComplete()) {
                effect.free();
                lightEffects.removeIndex(i);
            }
        }
    }

    private void checkForNextTutorialText() {
        // Shows the next text once the flow's hit box has passed that text's x place.
        if(tutTxtProvider.getNextTextPlace() < flow.getBoundsHitBox().x)
            showTutMessage(tutTxtProvider.getNextText());
    }

    /**
     * Each line is scheduled on the game's tween manager, 6 s apart, starting at 0.5 s: 0.5, 6.5,
     * 12.5 and so on. A null dialog schedules nothing.
     */
    public void startHalfwayDialog() {
        String[] dia = tutTxtProvider.getHalfwayDialog();
        if (dia != null) {
            float waitTime = 0.5f;
            for (final String text : dia) {
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        showTutMessage(text);
                    }
                }).delay(waitTime)
                        .start(game.getTweenManager());
                waitTime += 6f;
            }
        }
    }

    /**
     * Lines start at 0.2 s and are 6 s apart, except that the gap after the second line is only 3
     * s. The times are 0.2, 6.2, 9.2, 15.2 and so on.
     */
    public void startFinalStageDialog() {
        String[] dia = tutTxtProvider.getFinalStageDialog();
        if (dia != null) {
            float waitTime = 0.2f;
            int i = 0;
            for (final String text : dia) {
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        showTutMessage(text);
                    }
                }).delay(waitTime)
                        .start(game.getTweenManager());
                waitTime += 6f;
                // i is the index of the line just scheduled, so only the gap that follows line
                // index 1 is shortened.
                if (i == 1)
                    waitTime -= 3f;
                i++;
            }
        }
    }

    public void startRandomDialog() {
        String[] dia = tutTxtProvider.getRandomDialog();
        if (dia != null) {
            float waitTime = 0.5f;
            for (final String text : dia) {
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        showTutMessage(text);
                    }
                }).delay(waitTime)
                        .start(game.getTweenManager());
                waitTime += 6f;
            }
        }
    }

    /**
     * Only resets the counters. The lines appear when manageEndFinDia is called each frame.
     */
    public void startEnFinDialog() {
        enFinDiaCount = 0;
        enFinDiaTimer = 0f;
        enFinDiaActivated = true;
        enFinLastDiaTime = 0f;
    }

    /**
     * Line 0 shows right away. Each later line waits a fixed gap after the previous scheduled
     * time. Because enFinLastDiaTime is advanced by the gap and not set to the timer, frame
     * overshoot does not pile up. After 22 lines no branch matches and nothing more is shown.
     */
    private void manageEndFinDia() {
        enFinDiaTimer += timeDelta;
        // Only the branch for the current count is tested, so at most one line advances per frame.
        if(enFinDiaCount == 0) showNextEnFiaText();
        else if(enFinDiaCount == 1 && enFinDiaTimer > enFinLastDiaTime + 3.5f) {
            showNextEnFiaText();
            enFinLastDiaTime += 3.5f;
        } else if(enFinDiaCount == 2 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 3 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 4 && enFinDiaTimer > enFinLastDiaTime + 6.8f) {
            showNextEnFiaText();
            enFinLastDiaTime += 6.8f;
        } else if(enFinDiaCount == 5 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 6 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 7 && enFinDiaTimer > enFinLastDiaTime + 2.7f) {
            showNextEnFiaText();
            enFinLastDiaTime += 2.7f;
        } else if(enFinDiaCount == 8 && enFinDiaTimer > enFinLastDiaTime + 4.5) {
            showNextEnFiaText();
            enFinLastDiaTime += 4.5;
        } else if(enFinDiaCount == 9 && enFinDiaTimer > enFinLastDiaTime + 8.5) {
            showNextEnFiaText();
            enFinLastDiaTime += 8.5;
        } else if(enFinDiaCount == 10 && enFinDiaTimer > enFinLastDiaTime + 6f) {
            showNextEnFiaText();
            enFinLastDiaTime += 6f;
        } else if(enFinDiaCount == 11 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 12 && enFinDiaTimer > enFinLastDiaTime + 4.25f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4.25f;
        } else if(enFinDiaCount == 13 && enFinDiaTimer > enFinLastDiaTime + 2.8f) {
            showNextEnFiaText();
            enFinLastDiaTime += 2.8f;
        } else if(enFinDiaCount == 14 && enFinDiaTimer > enFinLastDiaTime + 7f) {
            showNextEnFiaText();
            enFinLastDiaTime += 7f;
        } else if(enFinDiaCount == 15 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 16 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 17 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 18 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 19 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 20 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 21 && enFinDiaTimer > enFinLastDiaTime + 6f) {
            showNextEnFiaText();
            enFinLastDiaTime += 6f;
        }
    }

    /**
     * The count is passed before it is incremented, so the provider gets the index of the line
     * being shown.
     */
    private void showNextEnFiaText() {
        showTutMessage(tutTxtProvider.getNextEnFinText(enFinDiaCount));
        enFinDiaCount++;
    }

    /**
     * Draws the background, the speaker name and the wrapped text, then the portrait on top of the
     * background's corner.
     */
    private void drawTutMsg() {
        tutTextBackground.draw(textBatch);
        try {
            // The name is wrapped in colour markup, so the font must have markup enabled for the
            // tags to be hidden.
            fontForDia.draw(textBatch, "[BLUE]" + dialogCharName + "[]", tutDocTextPosition.x, tutDocTextPosition.y);
            fontForDia.draw(textBatch, tutTextBuilder, tutTextPosition.x, tutTextPosition.y, tutTextLength, Align.left, true);
        } catch(Exception e) {
            System.out.println(e);
        }

        if(writingTut) {
            // Resets a batch colour that may have been faded, so the portrait is drawn fully
            // opaque.
            if(textBatch.getColor().a != 1f)
                textBatch.setColor(1f, 1f, 1f, 1f);
            textBatch.draw(dialogPortraitLoop.getKeyFrame(timeSinceTutMsgStarted, true), tutTextBackground.getX(), tutTextBackground.getY(), dialogFrameSize.x, dialogFrameSize.y);
        } else if(!tutTextPauseActive)
            textBatch.draw(dialogPortraitEnd.getKeyFrame(timeSinceTutMsgStarted, false), tutTextBackground.getX(), tutTextBackground.getY(), dialogFrameSize.x, dialogFrameSize.y);
        else
            textBatch.draw(dialogPortraitEnd.getKeyFrame(10f, false), tutTextBackground.getX(), tutTextBackground.getY(), dialogFrameSize.x, dialogFrameSize.y);
        timeSinceTutMsgStarted += timeDelta;
    }

    /**
     * Begins and ends its own batch, so it must not be called while spriteBatch is already
     * drawing.
     */
    private void drawEmpEffect() {
        spriteBatch.begin();
        // Draw left
        spriteBatch.draw(empEffectAnimation.getKeyFrame(empEffectAnimationStateTime), (controller.getEmpRect().x - 5f) + controller.getEmpRect().width - 1f, controller.getEmpYPosition(), 7, 17);
        // flip mutates the shared region, so the next draw is mirrored. The second flip restores
        // it. Each flip must stay paired, or every later frame comes out mirrored.
        empEffectAnimation.getKeyFrame(empEffectAnimationStateTime).flip(true, false);

        // Draw right
        spriteBatch.draw(empEffectAnimation.getKeyFrame(empEffectAnimationStateTime), controller.getEmpRectBw().x, controller.getEmpYPosition(), 7, 17);
        empEffectAnimation.getKeyFrame(empEffectAnimationStateTime).flip(true, false);

        // Emp Dw effects
        spriteBatch.draw(empDwEffectAnimation.getKeyFrame(empEffectAnimationStateTime), controller.getEmpRectDw().x, controller.getEmpRectDw().y, 17, 7);
        // The same paired flip, done vertically, for the upper copy.
        empDwEffectAnimation.getKeyFrame(empEffectAnimationStateTime).flip(false, true);
        spriteBatch.draw(empDwEffectAnimation.getKeyFrame(empEffectAnimationStateTime), controller.getEmpRectUw().x, controller.getEmpRectUw().y, 17, 7);
        empDwEffectAnimation.getKeyFrame(empEffectAnimationStateTime).flip(false, true);
        spriteBatch.end();

        // This state time is only advanced here, so the animation pauses whenever the effect is
        // not drawn.
        empEffectAnimationStateTime += timeDelta;
    }

    /**
     * Both laser sets are drawn with the same routine. Both sets are drawn in full on every call.
     */
    private void drawLasers() {
        for(Laser laser : world.getLoadedLasersAlpha())
            laserMiniFunc(laser);
        for(Laser laser : world.getLoadedLasersBeta())
            laserMiniFunc(laser);
    }

    private void laserMiniFunc(Laser laser) {
        // The timer only advances while the laser is on, so a switched-off laser holds its current
        // emitter frame.
        if(laser.turnedOn)
            laser.animationTimer += timeDelta;

        if(laser.horizontal) {
            spriteBatch.draw(laserionLeft.getKeyFrame(laser.animationTimer, true), laser.getLaserStartBlock().x, laser.getLaserStartBlock().y, 1f, 1f);
            spriteBatch.draw(laserionRight.getKeyFrame(laser.animationTimer, true), laser.getLaserEndBlock().x, laser.getLaserEndBlock().y, 1f, 1f);
            if (laser.turnedOn) {
                // A one-unit beam is drawn as a single region. Longer beams are tiled one unit per
                // step instead of being stretched.
                if (laser.getLaserRect().getWidth() == 1f)
                    spriteBatch.draw(laserionBeamHori.getKeyFrame(laser.animationTimer, true), laser.getLaserRect().x, laser.getLaserRect().y, laser.getLaserRect().width, 1f);
                else
                    for (int i = 0; i < laser.getLaserRect().width; i++)
                        spriteBatch.draw(laserionBeamHori.getKeyFrame(laser.animationTimer, true), laser.getLaserRect().x + i, laser.getLaserRect().y, 1f, 1f);
            } else {
                if (laser.getLaserRect().getWidth() != 1f)
                    for (int i = 0; i < laser.getLaserRect().width; i++) {
                    }
            }
        } else {
            // Vertical lasers use the bottom emitter at the start block and the top emitter at the
            // end block.
            spriteBatch.draw(laserionBottom.getKeyFrame(laser.animationTimer, true), laser.getLaserStartBlock().x, laser.getLaserStartBlock().y, 1f, 1f);
            spriteBatch.draw(laserionTop.getKeyFrame(laser.animationTimer, true), laser.getLaserEndBlock().x, laser.getLaserEndBlock().y, 1f, 1f);
            if (laser.turnedOn) {
                if (laser.getLaserRect().height == 1f)
                    spriteBatch.draw(laserionBeamVert.getKeyFrame(laser.animationTimer, true), laser.getLaserRect().x, laser.getLaserRect().y, 1f, laser.getLaserRect().height);
                else
                    for (int i = 0; i < laser.getLaserRect().height; i++)
                        spriteBatch.draw(laserionBeamVert.getKeyFrame(laser.animationTimer, true), laser.getLaserRect().x, laser.getLaserRect().y + i, 1f, 1f);
            } else {
                if (laser.getLaserRect().height != 1f)
                    for (int i = 0; i < laser.getLaserRect().height; i++) {
                    }
            }
        }
    }


	/**
	 * Draws the whole HUD in one batch pass. Branch order matters: only one of kick-out, loading
	 * bar or new-skills-in is drawn per frame, in that priority, and the scissored bars are drawn
	 * after them so they sit on top.
	 */
	private void drawUI(float delta){
		// Updating the power-up text alpha; failures are ignored
		try{
			updatePowerUpTextAlpha();
		}catch (Exception e){
		}

		textBatch.begin();

		// Drawing Countdown
		if(drawNewCountdown){
			drawNewCountdown();
		}
		// Draws the DistanceUI
		if(gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Training) || gameType.equals(MenuScreen.GameType.Challenge)){
			if(gameType.equals(MenuScreen.GameType.Challenge)){
				if(allIntelCollected){
					// The intel color is copied only when the red channel differs, and the
					// sprite's current alpha is kept.
					if(intelUI.getColor().r != intelUIColor.r)
					intelUI.setColor(intelUIColor.r,intelUIColor.g,intelUIColor.b,intelUI.getColor().a);
				}
				intelUI.draw(textBatch);
			}
		}else{
			if(distanceUILoaded){
				if(fadingUIOutForEnFin){
					distanceLeft.setColor(1,1,1, enFinUIAlpha.floatValue());
					distanceMiddle.setColor(1,1,1, enFinUIAlpha.floatValue());
					distanceRight.setColor(1,1,1, enFinUIAlpha.floatValue());
				}
				distanceLeft.draw(textBatch);
				distanceMiddle.draw(textBatch);
				distanceRight.draw(textBatch);
			}else{
				if(loadingDistanceUI){
					if(!game.isLowVram()){
						// The transition is stretched across the combined width of all three
						// distance pieces. Its timer advances only while loading.
						textBatch.draw(distanceUITransitionIn.getKeyFrame(loadingDistanceUITimer),
								distanceLeft.getX(),distanceLeft.getY(),
								distanceLeft.getWidth()+distanceMiddle.getWidth()+distanceRight.getWidth(), distanceLeft.getHeight());
					}else{
						distanceLeft.draw(textBatch, distanceUIAlpha.floatValue());
						distanceMiddle.draw(textBatch, distanceUIAlpha.floatValue());
						distanceRight.draw(textBatch, distanceUIAlpha.floatValue());
					}
					loadingDistanceUITimer += delta;
				}
			}
		}

		// Flushes before the scissor is turned on, because scissor state applies at draw time.
		// Without it, sprites already queued would be clipped by the next scissor rectangle.
		textBatch.flush();
		
		// Kicks out the old row of PowerUps and draws the new one
		if(kickOldPowerUpsOut){
			tmpAnimationTimer += delta;
			// Setting up the special scissor
			if(!game.isOldGpuFix()){
				Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
				// The height is scissorHeight*4 so that this one rectangle clips both grey bars
				// during the transition. The integer casts drop the fractional part of the stored
				// positions.
				Gdx.gl.glScissor((int)scissorTwoPositionX.x, scissorTwoPositionY, (int)scissorTwoWidth.x, scissorHeight*4);
			}
			greyBarSpriteTop.draw(textBatch);
			greyBarSpriteBottom.draw(textBatch);
			// The grey bars must be flushed while the scissor is still on. After the scissor is
			// disabled they would be drawn unclipped.
			textBatch.flush();
			if(!game.isOldGpuFix())
				Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);

			if(!game.isLowVram()){
				textBatch.draw(powerUpTextOneAniOld.getKeyFrame(tmpAnimationTimer,false),
						powerUpTextPositionTop.x,powerUpTextPositionTop.y,
						powerUpTextSize.x,powerUpTextSize.y);
				textBatch.draw(powerUpTextTwoAniOld.getKeyFrame(tmpAnimationTimer,false),
						powerUpTextPositionBottom.x,powerUpTextPositionBottom.y,
						powerUpTextSize.x,powerUpTextSize.y);
			}else{
				powerUpTextOneOld.draw(textBatch, powerUpTextAlpha.floatValue());
				powerUpTextTwoOld.draw(textBatch, powerUpTextAlpha.floatValue());
			}
			// For preKickOutTime seconds the old box stays static. After that the new box
			// animation runs from its own zero time, which is tmpAnimationTimer minus
			// preKickOutTime.
			if(tmpAnimationTimer>preKickOutTime){
				// Drawing the new ones
				if(!game.isLowVram()){
					// Bottom One
					textBatch.draw(powerUpUiSpriteTransitionOutNewTop.getKeyFrame(tmpAnimationTimer-preKickOutTime, false),
							powerUpPosition.x, powerUpPosition.y,
							powerUpSize.x, powerUpSizeHalf.y);
					// The key frame region is shared by every caller, so flipping it to draw the
					// mirrored top half must be undone right after. Without the second flip the
					// bottom half would be drawn upside down on the next frame.
					powerUpUiSpriteTransitionOutNewTop.getKeyFrame(tmpAnimationTimer-preKickOutTime,false).flip(false,true);
					// Draws the top one
					textBatch.draw(powerUpUiSpriteTransitionOutNewTop.getKeyFrame(tmpAnimationTimer-preKickOutTime,false),
							powerUpPosition.x, powerUpPositionUL.y,
							powerUpSize.x, powerUpSizeHalf.y);
					powerUpUiSpriteTransitionOutNewTop.getKeyFrame(tmpAnimationTimer-preKickOutTime,false).flip(false,true);

				}else{
					// Draws the LOW VRAM New SpriteBox
					powerUpUiSprite.draw(textBatch, powerUpUIAlpha.floatValue());
				}
			}else{
				powerUpUiSprite.draw(textBatch);
			}
		}
		// Draws the LoadingBar
		else if(loadingBarIn){
			// The alpha of both word variants is reset once per loading run, so a word left
			// visible from an earlier run does not flash.
			if(firstTimeLB){
				powerUpLoadingSpriteWord.setColor(1,1,1,0);
				powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,0);
				firstTimeLB = false;
			}
			tmpAnimationTimer += delta;
			if (!game.isLowVram()) {
				// Loading Word fadein time
				if(tmpAnimationTimer>0.04f && tmpAnimationTimer < 3.3f ){
					if(powerUpLoadingSpriteWord.getColor().a<0.95f)
					powerUpLoadingSpriteWord.setColor(1,1,1,loadingTextAlpha.floatValue());
				}
				if(tmpAnimationTimer > 3.3f && tmpAnimationTimer < 3.9f ){
					if(powerUpLoadingSpriteWord.getColor().a>0.05f){
						powerUpLoadingSpriteWord.setColor(1,1,1,powerUpLoadingSpriteWord.getColor().a-(2f*delta));
						if(powerUpLoadingSpriteWord.getColor().a<0.05f){
							powerUpLoadingSpriteWord.setColor(1,1,1,0);
						}
					}
				}
				// The word is drawn only from 0.4 to 3.9 seconds, even though its alpha starts
				// changing at 0.04.
				if(tmpAnimationTimer>0.4f && tmpAnimationTimer < 3.9f )
					powerUpLoadingSpriteWord.draw(textBatch);

				textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPositionDL.x,powerUpPositionDL.y,
						powerUpSizeHalf.x,powerUpSizeHalf.y);
				// One quarter graphic is flipped in place to make all four corners: DL unflipped,
				// DR flipped in x, UL flipped in x and y, UR flipped in y. The last flip restores
				// the region to its original orientation for the next frame.
				loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true,false);
				textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPositionDR.x,powerUpPositionDR.y,
						powerUpSizeHalf.x,powerUpSizeHalf.y);
				loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true,true);
				textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPositionUL.x,powerUpPositionUL.y,
						powerUpSizeHalf.x,powerUpSizeHalf.y);
				loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true,false);
				textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPositionUR.x,powerUpPositionUR.y,
						powerUpSizeHalf.x,powerUpSizeHalf.y);
				// This flip undoes the vertical flip left from the UL step, so the shared region
				// is unflipped again before the next frame.
				loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true,true);
			}else{
				// Loading Word fadein time
				if(tmpAnimationTimer>0.04f && tmpAnimationTimer < 3.3f ){
					if(powerUpLoadingSpriteWordLOWVRAM.getColor().a<0.95f)
					powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,loadingTextAlpha.floatValue());
				}
				if(tmpAnimationTimer > 3.3f && tmpAnimationTimer < 3.9f ){
					if(powerUpLoadingSpriteWordLOWVRAM.getColor().a>0.05f){
						powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,powerUpLoadingSpriteWordLOWVRAM.getColor().a-(2f*delta));
						if(powerUpLoadingSpriteWordLOWVRAM.getColor().a<0.05f){
							powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,0);
						}
					}
				}
				if(tmpAnimationTimer>0.4f && tmpAnimationTimer < 3.9f )
					powerUpLoadingSpriteWordLOWVRAM.draw(textBatch);
			}
		}
		else if(loadingBar){
			if(firstTimeLB){
				powerUpLoadingSpriteWord.setColor(1,1,1,0);
				powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,0);
				firstTimeLB = false;
			}
			tmpAnimationTimer += delta;
			if (!game.isLowVram()) {
				// Loading Word fadein time
				if(tmpAnimationTimer>0.04f && tmpAnimationTimer < 3.3f ){
					if(powerUpLoadingSpriteWord.getColor().a<0.95f)
					powerUpLoadingSpriteWord.setColor(1,1,1,loadingTextAlpha.floatValue());
				}
				if(tmpAnimationTimer > 3.3f && tmpAnimationTimer < 3.9f ){
					if(powerUpLoadingSpriteWord.getColor().a>0.05f){
						powerUpLoadingSpriteWord.setColor(1,1,1,powerUpLoadingSpriteWord.getColor().a-(2f*delta));
						if(powerUpLoadingSpriteWord.getColor().a<0.05f){
							powerUpLoadingSpriteWord.setColor(1,1,1,0);
						}
					}
				}
				if(tmpAnimationTimer>0.4f && tmpAnimationTimer < 3.9f )
					powerUpLoadingSpriteWord.draw(textBatch);

				textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPositionDL.x,powerUpPositionDL.y,
						powerUpSizeHalf.x,powerUpSizeHalf.y);
				loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true,false);
				textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPositionDR.x,powerUpPositionDR.y,
						powerUpSizeHalf.x,powerUpSizeHalf.y);
				loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true,true);
				textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPositionUL.x,powerUpPositionUL.y,
						powerUpSizeHalf.x,powerUpSizeHalf.y);
				loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true,false);
				textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPositionUR.x,powerUpPositionUR.y,
						powerUpSizeHalf.x,powerUpSizeHalf.y);
				loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true,true);
			}else{
				// Loading Word fadein time
				if(tmpAnimationTimer>0.04f && tmpAnimationTimer < 3.3f ){
					if(powerUpLoadingSpriteWordLOWVRAM.getColor().a<0.95f)
						powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,loadingTextAlpha.floatValue());
				}
				if(tmpAnimationTimer > 3.3f && tmpAnimationTimer < 3.9f ){
					if(powerUpLoadingSpriteWordLOWVRAM.getColor().a>0.05f){
						powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,powerUpLoadingSpriteWordLOWVRAM.getColor().a-(2f*delta));
						if(powerUpLoadingSpriteWordLOWVRAM.getColor().a<0.05f){
							powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,0);
						}
					}
				}
				if(tmpAnimationTimer>0.4f && tmpAnimationTimer < 3.9f )
					powerUpLoadingSpriteWordLOWVRAM.draw(textBatch);
			}
		}
		// draws the New Skills In
		else if(newSkillsIn){
			tmpAnimationTimer += delta;
			if(!game.isOldGpuFix()){
				Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
				Gdx.gl.glScissor((int)scissorTwoPositionX.x, scissorTwoPositionY, (int)scissorTwoWidth.x, scissorHeight*4);
			}
			greyBarSpriteTop.draw(textBatch);
			greyBarSpriteBottom.draw(textBatch);
			textBatch.flush();
			if(!game.isOldGpuFix())
				Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
			if (!game.isLowVram()) {
				// Bottom One
				textBatch.draw(powerUpUiSpriteTransitionInNewTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPosition.x, powerUpPosition.y,
						powerUpSize.x, powerUpSizeHalf.y);
				// Same pairing as the kick-out branch: flip for the top half, then flip back, so
				// the shared region is left unflipped.
				powerUpUiSpriteTransitionInNewTop.getKeyFrame(tmpAnimationTimer, false).flip(false,true);
				// Draws the top one
				textBatch.draw(powerUpUiSpriteTransitionInNewTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPosition.x, powerUpPositionUL.y,
						powerUpSize.x, powerUpSizeHalf.y);
				powerUpUiSpriteTransitionInNewTop.getKeyFrame(tmpAnimationTimer, false).flip(false,true);
				// The texts start 0.5 seconds after the box, and their animation clock is shifted
				// by the same amount.
				if(tmpAnimationTimer>0.5f){
				textBatch.draw(powerUpTextOneAni.getKeyFrame(tmpAnimationTimer-0.5f, false),
						powerUpTextPositionTop.x,powerUpTextPositionTop.y,
						powerUpTextSize.x,powerUpTextSize.y);
				textBatch.draw(powerUpTextTwoAni.getKeyFrame(tmpAnimationTimer-0.5f, false),
						powerUpTextPositionBottom.x,powerUpTextPositionBottom.y,
						powerUpTextSize.x,powerUpTextSize.y);
				}
			} else {
				// Draws the LOW VRAM New SpriteBox
				powerUpUiSprite.draw(textBatch, powerUpUIAlpha.floatValue());
				powerUpTextOne.draw(textBatch, powerUpUIAlpha.floatValue());
				powerUpTextTwo.draw(textBatch, powerUpUIAlpha.floatValue());

			}
		}
		
		// Draws the default PowerUpUI
		if(transitionAccomplished){
			if(fadingUIOutForEnFin){
				powerUpUiSprite.setColor(1,1,1, enFinUIAlpha.floatValue());
			}
			powerUpUiSprite.draw(textBatch);
		}

		// Queued sprites must reach the GPU before the one-bar scissor is set, or the power-up UI
		// box would be clipped to the top bar.
		textBatch.flush();
		// Setting up the OneBar scissor
		if(!game.isOldGpuFix()){
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
			Gdx.gl.glScissor((int)scissorOnePositionX.x, scissorOnePositionY, (int)scissorOneWidth.x, scissorHeight);
		}

		// Draws Top Powerup Bar (only if no new skills are coming in)
		if(transitionAccomplished&&!newSkillsIn){
			if(fadingUIOutForEnFin){
				powerUpBarOne.setColor(1,1,1, enFinUIAlpha.floatValue());
			}
			powerUpBarOne.draw(textBatch);
		}
			
		// Draws the top blue or grey Bar (only if no new skills are coming in)
		if(fadeInBlueBarTop&&!newSkillsIn){
			// Java's && binds tighter than ||, so the grey bar shows either when stomp text is
			// present while stomp is inactive, or during the first 5 seconds of a checkpoint.
			if(powerUpTextOne==stompTextSpriteTop&&!stompActive||controller.isInCheckpointStage()&&controller.timeSpentInCheckpoint<5f){
				if(fadingUIOutForEnFin){
					greyBarSpriteTop.setColor(1,1,1, enFinUIAlpha.floatValue());
				}
				// The fade-in alpha is passed per draw. The setColor alpha only takes effect when
				// fading out for the end.
				greyBarSpriteTop.draw(textBatch, fadeInBlueBarTopAlpha.x);
			}else{
			if(fadingUIOutForEnFin){
				blueBarSpriteTop.setColor(1,1,1, enFinUIAlpha.floatValue());
			}
			blueBarSpriteTop.draw(textBatch, fadeInBlueBarTopAlpha.x);
			}
		}
		// Flushes the top bar while the top scissor is still active. The bottom bar then reuses
		// the same enabled scissor test with only a new rectangle.
		textBatch.flush();
			
		// Setting up the twoBar scissor
		if(!game.isOldGpuFix())
			Gdx.gl.glScissor((int)scissorTwoPositionX.x, scissorTwoPositionY, (int)scissorTwoWidth.x, scissorHeight);
		// Draws Bottom Powerup Bar (only if no new skills are coming in)
		if(transitionAccomplished&&!newSkillsIn){
			if(fadingUIOutForEnFin){
				powerUpBarTwo.setColor(1,1,1, enFinUIAlpha.floatValue());
			}
			powerUpBarTwo.draw(textBatch);
		}

		
		// Draws the bottom blue or grey Bar (only if no new skills are coming in)
		if(fadeInBlueBarBottom&&!newSkillsIn){
			if(powerUpTextTwo==stompTextSpriteBottom&&!stompActive||controller.isInCheckpointStage()&&controller.timeSpentInCheckpoint<5f){
				if(fadingUIOutForEnFin){
					greyBarSpriteBottom.setColor(1,1,1, enFinUIAlpha.floatValue());
				}
				greyBarSpriteBottom.draw(textBatch, fadeInBlueBarBottomAlpha.x);
			}else{
				if(fadingUIOutForEnFin){
					blueBarSpriteBottom.setColor(1,1,1, enFinUIAlpha.floatValue());
				}
				blueBarSpriteBottom.draw(textBatch, fadeInBlueBarBottomAlpha.x);
			}
		}
		// The last flush under the bottom scissor. The power-up texts drawn after this point are
		// not clipped.
		textBatch.flush();
		// Removing the scissor
		if(!game.isOldGpuFix())
			Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);

		if(transitionAccomplished){
			if(fadingUIOutForEnFin){
				powerUpTextOne.setColor(1,1,1, enFinUIAlpha.floatValue());
			}
			powerUpTextOne.draw(textBatch);
		}
		if(transitionAccomplished){
			if(fadingUIOutForEnFin){
				powerUpTextTwo.setColor(1,1,1, enFinUIAlpha.floatValue());
			}
			powerUpTextTwo.draw(textBatch);
		}
		// Drawing the DangerWarning if needed
		if(!world.isEnFinReached()&&flow.getVelocity().x<=8f&& flow.getVelocity().x>0&&!flow.willDie()){
			// Sound repeats faster the slower the flow is
			dwSoundTimer += ((1f/flow.getVelocity().x)*delta)*10f;
			if(dwSoundTimer>0.5f){
				if(!game.soundMuted){
					game.getIngameSoundDangerWarning().stop();
					game.getIngameSoundDangerWarning().play(game.soundVolume);
				}
				dwSoundTimer = 0;
			}
			// Warning alpha pulses between empty and full
			if(dangerWarningAlphaUp){
				// The alpha moves by 20*delta/speed per second. At speed 4 a full 0 to 1 sweep
				// takes 0.2 seconds. It is clamped at each end, and the direction reverses there.
				dangerWarningAlpha += ((1f/flow.getVelocity().x)*delta)*20f;
				if(dangerWarningAlpha>1f){
					dangerWarningAlpha = 1;
					dangerWarningAlphaUp = false;
				}
			}else{
				dangerWarningAlpha -= ((1f/flow.getVelocity().x)*delta)*20f;
				if(dangerWarningAlpha<0f){
					dangerWarningAlpha = 0;
					dangerWarningAlphaUp = true;
				}
			}
			warningSign.setColor(1,1,1,dangerWarningAlpha);
			dangerSign.setColor(1,1,1,dangerWarningAlpha);
			dangerWarningBG.draw(textBatch);
			// Slower flow shows the danger sign
			if(flow.getVelocity().x<=4f){
				dangerSign.draw(textBatch);
			}
			// Otherwise the warning sign
			else{
				warningSign.draw(textBatch);
			}
		}else{
			// When the warning ends, its state is primed so the next warning starts at full alpha
			// fading down. The sound timer at 1 makes the sound play on the first frame of the
			// next warning.
			if(dangerWarningAlpha!=0){
				dangerWarningAlpha = 1;
				dwSoundTimer = 1;
				dangerWarningAlphaUp = false;
			}
		}
		textBatch.end();
	}

	private float timeDelta= 0;

	private int soundCounter = 0;


	private void drawNewCountdown(){
		// Stripe rods use the tweened alpha; the colour is set back to opaque before the sprites
		// so they are not faded too.
		textBatch.setColor(1f, 1f, 1f, stripesAlpha.floatValue());
		// Five rods and eight border pieces are laid side by side, each offset by its own width
		// from the tweened x.
		for(int i=0; i<5;i++) {
			 textBatch.draw(ncdRodTR, ncdRodX.floatValue()+ncdRodSize.x*i, ncdRodPosition.y,
					 ncdRodSize.x, ncdRodSize.y);
		}
		for(int i=0; i<8;i++) {
			textBatch.draw(ncdRodBorderTR , ncdRodBorderX.floatValue()+ncdRodBorderSize.x*i, ncdRodBorderPosition.y,
					ncdRodBorderSize.x, ncdRodBorderSize.y);
		}
		textBatch.setColor(1f, 1f, 1f, 1f);
		readyOne.draw(textBatch);
		readyTwo.draw(textBatch);
		readyFinal.draw(textBatch);
		goStay.draw(textBatch);
		goGo.draw(textBatch);
	}

	private void manageAnimatedTriggerObjects() {
		if(!world.getActiveAnimationObjectsAlpha().isEmpty()){
			for(RectangleMapObject rmo: world.getActiveAnimationObjectsAlpha()){
				// Each active trigger's timer is stored as a property and advanced by this frame's
				// delta; it must already hold a parseable number or this throws.
				rmo.getProperties().put("triggerTimer", timeDelta+
						Float.parseFloat(rmo.getProperties().get("triggerTimer").toString()));
			}
		}
		if(!world.getActiveAnimationObjectsBeta().isEmpty()){
			for(RectangleMapObject rmo: world.getActiveAnimationObjectsBeta()){
				rmo.getProperties().put("triggerTimer", timeDelta+
						Float.parseFloat(rmo.getProperties().get("triggerTimer").toString()));
			}
		}
	}


	public float getTimeTotal() {
		return timeTotal;
	}


	public void setTimeTotal(float timeTotal) {
		this.timeTotal=timeTotal;
	}


	public  boolean isIngame() {
		return isIngame;
	}

	public  void setIngame(boolean isIngame) {
		this.isIngame = isIngame;
	}



	private void drawCooldowns() {
	}

	private void drawIonBeam(float delta) {
		// The ion hitbox is moved to 1.75 hitbox widths right of bob's left edge on every call,
		// whether or not the effect is still drawn.
		controller.getIonHitBox().setX(controller.getBob().getBoundsHitBox().x+controller.getBob().getBoundsHitBox().width*1.75f);
		// For the first 0.6 s of the effect the beam follows the flow hitbox, one hitbox width to
		// its left; after that it stays at the last recorded position.
		if(ionCannonEffectAnimationStateTime< 0.6f) {
			// Draw size divides the first frame's pixel size by 16, so every frame uses the same
			// world size; a 64 px region becomes 4 units.
			spriteBatch.draw(ionCannonEffectAnimation.getKeyFrame(ionCannonEffectAnimationStateTime),
					flow.getBoundsHitBox().x - flow.getBoundsHitBox().width, flow.getBoundsHitBox().y,
					ionCannonEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f,
					ionCannonEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);
			lastIonPos.set(flow.getBoundsHitBox().x - flow.getBoundsHitBox().width,  flow.getBoundsHitBox().y);
		}else {
			spriteBatch.draw(ionCannonEffectAnimation.getKeyFrame(ionCannonEffectAnimationStateTime),
					lastIonPos.x, lastIonPos.y,
					ionCannonEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f,
					ionCannonEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);
		}
		// State time grows with no reset or upper bound here, so whoever starts the effect must
		// reset it.
		ionCannonEffectAnimationStateTime += delta;
	}

	private void drawMessages() {
		final boolean isIngame = world.getGameState().equals(World.GameState.INGAME);
		if (isIngame) {
			// While an achievement message is also shown, the intel-up message drops to half
			// opacity so the two do not compete.
			if (intelUpMessageShown) {
				if (achievementMessageShown) {
					intelUpMessage.draw(textBatch, .5f);
				} else {
					intelUpMessage.draw(textBatch, 1);
				}
			}
		}
		// Achievement labels are drawn in any game state, not only in-game.
		if (achievementMessageShown) {
			achievementMessagePartOne.draw(textBatch, 1);
			achievementMessagePartTwo.draw(textBatch, 1);
			achievementTextMessagePartOne.draw(textBatch, 1);
			achievementTextMessagePartTwo.draw(textBatch, 1);
		}
	}

	private void renderXRay(float delta) {

		if( controller.isxRTurnedOn()) {
			// X-ray on fades the layer out at 1.75 per second, so full to zero takes about 0.57 s;
			// the clamp keeps a large delta from going negative.
			if(xRayAlpha > 0f) xRayAlpha -= 1.75f*delta;
			if(xRayAlpha < 0f) xRayAlpha=0f;

		}
		if( !controller.isxRTurnedOn()) {
			// X-ray off fades the layer back in at the same rate, clamped at full opacity.
			if(xRayAlpha< 1f) {
				xRayAlpha += 1.75f*delta;
				if(xRayAlpha >1f) xRayAlpha = 1f;
			}
		}

		try {
			// Both blocks require layer index 5 to exist; a map with 4 or 5 layers passes the
			// count check, then get(5) throws and the x-ray pass is silently skipped by the catch.
			if (world.stagesToRender == 3 &&
					stageRendererBeta.getMap().getLayers().getCount()>3) {
				stageRendererBeta.getMap().getLayers().get(5).setOpacity(xRayAlpha);
				stageRendererBeta.render(layersXRay);
			}
		}catch (Exception e){
			// x-ray rendering failures are ignored
		}


		try {

			if(stageRendererAlpha.getMap().getLayers().getCount()>3) {
				stageRendererAlpha.getMap().getLayers().get(5).setOpacity(xRayAlpha);
				stageRendererAlpha.render(layersXRay);

			}
		}catch (Exception e){
			// x-ray rendering failures are ignored
		}

	}

	private void drawSpherions(float delta) {
		if(!world.getDestroyedSpherions().isEmpty()){
			for(Spherion spherion: world.getDestroyedSpherions()){
				tmp=spherion.getHitbox();
				// Once the destroy animation is done the spherion is neither drawn nor advanced,
				// so its time stops near the animation's duration.
				if(spherion.getTimeSinceDestruction()<spherionDestroyAnimation.getAnimationDuration()){

					spriteBatch.draw(spherionDestroyAnimation.getKeyFrame(spherion.
									getTimeSinceDestruction(),false),
							tmp.x,tmp.y, tmp.width, tmp.height);

					spherion.setTimeSinceDestruction(spherion.getTimeSinceDestruction() + delta);
				}
			}
		}

		// The counter is cleared before the loaded spherions are processed so each frame counts
		// from zero.
		soundCounter = 0;
		if(!world.getLoadedSpherionsAlpha().isEmpty()){
			for(Spherion spherion: world.getLoadedSpherionsAlpha()){
				sphereonMiniFunc(spherion, delta) ;
			}
		}
		if(!world.getLoadedSpherionsBeta().isEmpty()){
			for(Spherion spherion: world.getLoadedSpherionsBeta()){
				sphereonMiniFunc(spherion, delta) ;
			}
		}
	}

    /**
     * Draws a spherion and also advances its state machine (IDLE, EXTENDING, EXTENDED) and its
     * timers. It does nothing while the hitbox lies more than 30 units right of the flow bounds.
     */
    private void sphereonMiniFunc(Spherion spherion, float delta) {
        tmp = spherion.getHitbox();
        if (tmp.x <= flow.getBoundsHitBox().x + 30) {
            //if the spherion has a secondary extension request add it to the main one list
            if (!spherion.getSecondExtensions().isEmpty()) {
                // While idle, queued second extensions join the main list at once. Otherwise they
                // wait behind the extendedAgain flag and play on the second timer.
                if (spherion.getState().equals(Spherion.State.IDLE)) {
                    spherion.getExtensions().addAll(spherion.getSecondExtensions());
                } else {
                    spherion.setExtendedAgain(true);
                }
            }
            // Extending starts only while idle and inside a window around the flow bounds: x from
            // 5 below to 20 above, y from 12 below to 14 above. With an empty extension list the
            // spherion stays idle.
            if (spherion.getState().equals(Spherion.State.IDLE) && tmp.x <= flow.getBoundsHitBox().x + 20 && tmp.x >= flow.getBoundsHitBox().x - 5
                    && tmp.y <= flow.getBoundsHitBox().y + 14 && tmp.y >= flow.getBoundsHitBox().y - 12) {
                // Without this check an idle spherion with nothing to extend would enter EXTENDING
                // and play edge animations for no walls.
                if (!spherion.getExtensions().isEmpty()) {
                    spherion.setState(Spherion.State.EXTENDING);
                }
            }
            //get current available extensions and secondary requested extensions lists
            tmpExtensions = spherion.getExtensions();
            // These are the spherion's own lists, not copies, so later addAll and clear calls show
            // up here.
            tmpSecondExtensions = spherion.getSecondExtensions();
            //draw host spherion's body
            if (spherion.getState().equals(Spherion.State.IDLE)) {
                //draw idle animation
                objectFrame = this.spherionBodyIdle.getKeyFrame(spherion.getIdleTimer(), true);
                // The idle body loops on the idle timer, so it stays in step with the idle edge
                // frames.
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
            } else {
                //draw idle red animations overlay
                objectFrame = this.spherionBodyIdleRed.getKeyFrame(spherion.getIdleTimer(), true);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                // The red glow runs on the main timer, so it keeps pulsing through EXTENDING and
                // EXTENDED.
                objectFrame = this.spherionBodyIdleRedGlow.getKeyFrame(spherion.getTimer(), true);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
            }
            //draw extensions
            if (spherion.getState().equals(Spherion.State.EXTENDED)) {
                // In EXTENDED the timer only drives the looping glows, so it is advanced before
                // drawing.
                spherion.setTimer(spherion.getTimer() + delta);
                //draw the edge blocks
                if (tmpExtensions.contains(Extension.LEFT) || tmpExtensions.contains(Extension.UP)) {
                    // A corner is fully open when either of its two adjacent sides is extended.
                    // That is why UP appears in both upper corners and DOWN in both lower ones.
                    objectFrame = this.edgeUpLeftIdle.getKeyFrame(spherion.getIdleTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                } else {
                    if (spherion.isExtendedAgain() && tmpSecondExtensions.contains(Extension.LEFT) || tmpSecondExtensions.contains(Extension.UP)) {
                        // The corner opens along with a pending second extension and plays once on
                        // the second timer.
                        objectFrame = this.edgeUpLeft.getKeyFrame(spherion.getSecondTimer(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    } else {
                        // Key frame 0 is the closed corner.
                        objectFrame = this.edgeUpLeft.getKeyFrame(0, false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                if (tmpExtensions.contains(Extension.RIGHT) || tmpExtensions.contains(Extension.UP)) {
                    objectFrame = this.edgeUpRightIdle.getKeyFrame(spherion.getIdleTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                } else {
                    if (spherion.isExtendedAgain() && tmpSecondExtensions.contains(Extension.RIGHT) || tmpSecondExtensions.contains(Extension.UP)) {
                        objectFrame = this.edgeUpRight.getKeyFrame(spherion.getSecondTimer(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    } else {
                        objectFrame = this.edgeUpRight.getKeyFrame(0, false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                if (tmpExtensions.contains(Extension.RIGHT) || tmpExtensions.contains(Extension.DOWN)) {
                    objectFrame = this.edgeDownRightIdle.getKeyFrame(spherion.getIdleTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                } else {
                    if (spherion.isExtendedAgain() && tmpSecondExtensions.contains(Extension.RIGHT) || tmpSecondExtensions.contains(Extension.DOWN)) {
                        objectFrame = this.edgeDownRight.getKeyFrame(spherion.getSecondTimer(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    } else {
                        objectFrame = this.edgeDownRight.getKeyFrame(0, false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                if (tmpExtensions.contains(Extension.LEFT) || tmpExtensions.contains(Extension.DOWN)) {
                    objectFrame = this.edgeDownLeftIdle.getKeyFrame(spherion.getIdleTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                } else {
                    if (spherion.isExtendedAgain() && tmpSecondExtensions.contains(Extension.LEFT) || tmpSecondExtensions.contains(Extension.DOWN)) {
                        objectFrame = this.edgeDownLeft.getKeyFrame(spherion.getSecondTimer(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    } else {
                        objectFrame = this.edgeDownLeft.getKeyFrame(0, false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                //draw existing wall animations
                if (tmpExtensions.contains(Extension.LEFT)) {
                    // Asking for the key frame at the full duration of a non-looping animation
                    // returns its last frame, which is a fully built wall drawn as a still image.
                    objectFrame = this.wallLeft.getKeyFrame(this.wallLeft.getAnimationDuration(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    objectFrame = this.spherionWallGlowLeft.getKeyFrame(spherion.getTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if (tmpExtensions.contains(Extension.UP)) {
                    objectFrame = this.wallUp.getKeyFrame(this.wallLeft.getAnimationDuration(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    objectFrame = this.spherionWallGlowUp.getKeyFrame(spherion.getTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if (tmpExtensions.contains(Extension.DOWN)) {
                    // Only the down wall has no glow overlay.
                    objectFrame = this.wallDown.getKeyFrame(this.wallLeft.getAnimationDuration(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if (tmpExtensions.contains(Extension.RIGHT)) {
                    objectFrame = this.wallRight.getKeyFrame(this.wallLeft.getAnimationDuration(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    objectFrame = this.spherionWallGlowRight.getKeyFrame(spherion.getTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
            } else if (spherion.getState().equals(Spherion.State.EXTENDING)) {
                //draw the edge blocks
                if (!tmpExtensions.contains(Extension.LEFT) && !tmpExtensions.contains(Extension.UP)) {
                    objectFrame = this.edgeUpLeft.getKeyFrame(0, false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                } else {
                    // Open corners play once on the main timer, starting from frame 0 when
                    // extending begins.
                    objectFrame = this.edgeUpLeft.getKeyFrame(spherion.getTimer(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if (!tmpExtensions.contains(Extension.RIGHT) && !tmpExtensions.contains(Extension.UP)) {
                    objectFrame = this.edgeUpRight.getKeyFrame(0, false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                } else {
                    objectFrame = this.edgeUpRight.getKeyFrame(spherion.getTimer(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if (!tmpExtensions.contains(Extension.RIGHT) && !tmpExtensions.contains(Extension.DOWN)) {
                    objectFrame = this.edgeDownRight.getKeyFrame(0, false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                } else {
                    objectFrame = this.edgeDownRight.getKeyFrame(spherion.getTimer(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if (!tmpExtensions.contains(Extension.LEFT) && !tmpExtensions.contains(Extension.DOWN)) {
                    objectFrame = this.edgeDownLeft.getKeyFrame(0, false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                } else {
                    objectFrame = this.edgeDownLeft.getKeyFrame(spherion.getTimer(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                // Walls start growing only after the corner animation has run its full length.
                if (spherion.getTimer() > this.edgeUpLeft.getAnimationDuration()) {
                    //draw the wall animations
                    if (tmpExtensions.contains(Extension.LEFT)) {
                        // Wall time is shifted back by the edge duration. For example, with a 0.4
                        // s edge and a timer of 0.7 s, the wall shows its 0.3 s frame.
                        objectFrame = this.wallLeft.getKeyFrame(spherion.getTimer() - this.edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                        objectFrame = this.spherionWallGlowLeft.getKeyFrame(spherion.getTimer(), true);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if (tmpExtensions.contains(Extension.UP)) {
                        objectFrame = this.wallUp.getKeyFrame(spherion.getTimer() - this.edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                        objectFrame = this.spherionWallGlowUp.getKeyFrame(spherion.getTimer(), true);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if (tmpExtensions.contains(Extension.DOWN)) {
                        objectFrame = this.wallDown.getKeyFrame(spherion.getTimer() - this.edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if (tmpExtensions.contains(Extension.RIGHT)) {
                        objectFrame = this.wallRight.getKeyFrame(spherion.getTimer() - this.edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                        objectFrame = this.spherionWallGlowRight.getKeyFrame(spherion.getTimer(), true);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    // Once the shifted time covers the whole wall animation, the state becomes
                    // EXTENDED and the static last-frame drawing takes over.
                    if (spherion.getTimer() - this.edgeDownLeft.getAnimationDuration() >= this.wallLeft.getAnimationDuration()) {
                        spherion.setState(Spherion.State.EXTENDED);
                    }
                }
                // The timer is advanced after drawing, so the first EXTENDING frame is drawn at
                // time 0.
                spherion.setTimer(spherion.getTimer() + delta);
            } else if (spherion.getState().equals(Spherion.State.IDLE)) {
                objectFrame = this.edgeUpLeft.getKeyFrame(0, false);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                objectFrame = this.edgeUpRight.getKeyFrame(0, false);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                objectFrame = this.edgeDownLeft.getKeyFrame(0, false);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                objectFrame = this.edgeDownRight.getKeyFrame(0, false);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
            }
            // A second extension plays on top of whichever state is current, driven only by the
            // second timer.
            if (spherion.isExtendedAgain()) {
                // As in the first phase, the second walls wait until the corner animation has
                // finished.
                if (spherion.getSecondTimer() > this.edgeDownLeft.getAnimationDuration()) {
                    //draw the wall animations
                    if (tmpSecondExtensions.contains(Extension.LEFT)) {
                        objectFrame = this.wallLeft.getKeyFrame(spherion.getSecondTimer() - this.edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if (tmpSecondExtensions.contains(Extension.UP)) {
                        objectFrame = this.wallUp.getKeyFrame(spherion.getSecondTimer() - this.edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if (tmpSecondExtensions.contains(Extension.DOWN)) {
                        objectFrame = this.wallDown.getKeyFrame(spherion.getSecondTimer() - this.edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if (tmpSecondExtensions.contains(Extension.RIGHT)) {
                        objectFrame = this.wallRight.getKeyFrame(spherion.getSecondTimer() - this.edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                // The threshold is edge duration plus wall duration, the same end point the first
                // phase uses.
                if (spherion.getSecondTimer() >= this.wallLeft.getAnimationDuration() + this.edgeDownLeft.getAnimationDuration()) {
                    spherion.setExtendedAgain(false);
                    // The second list is merged before it is cleared. Clearing first would drop
                    // the new walls, and from then on they are drawn as permanent EXTENDED walls.
                    spherion.getExtensions().addAll(spherion.getSecondExtensions());
                    spherion.getSecondExtensions().clear();
                }
                // The second timer grows only while extendedAgain is set, so it is held once the
                // flag drops.
                spherion.setSecondTimer(spherion.getSecondTimer() + delta);
            }
        }
    }

    /**
     * Draws all random objects for this frame. When all four lists are empty, nothing is drawn and
     * the shared fields keep their last values.
     */
    public void drawObjects() {
        if (!this.world.getRndObjectsAlpha().isEmpty() || !this.world.getRndObjectsBeta().isEmpty() || !this.world.getRndCollisionObjectsAlpha().isEmpty() || !this.world.getRndCollisionObjectsBeta().isEmpty()) {
            // Fallback frame for this pass.
            objectFrame = this.bobDying;
            // The checkpoint flag is read once per pass, so every object in this pass is filtered
            // the same way.
            inCheckpoint = this.controller.isInCheckpointStage();
            // Frame time for time-of-day animations: Morning 0.05, Dawn 0.15, Night 0.25, Dusk
            // 0.35, each 0.1 apart. Any other name keeps 0, the first frame.
            todIndex = 0;
            if (this.rbg.getTimeOfDay().equals("Morning")) {
                todIndex = 0.05f;
            } else if (this.rbg.getTimeOfDay().equals("Dawn")) {
                todIndex = 0.15f;
            } else if (this.rbg.getTimeOfDay().equals("Night")) {
                todIndex = 0.25f;
            } else if (this.rbg.getTimeOfDay().equals("Dusk")) {
                todIndex = 0.35f;
            }
            for (RectangleMapObject object : this.world.getRndObjectsAlpha()) {
                drawSingleObject(object);
            }
            for (RectangleMapObject object : this.world.getRndObjectsBeta()) {
                drawSingleObject(object);
            }
            for (RectangleMapObject object : this.world.getRndCollisionObjectsAlpha()) {
                // Collision objects are passed on only within 40 units right of the flow bounds.
                // drawSingleObject then applies its own 30-unit limit.
                if (object.getRectangle().x < this.flow.getBoundsHitBox().x + 40.f) {
                    drawSingleObject(object);
                }
            }
            for (RectangleMapObject object : this.world.getRndCollisionObjectsBeta()) {
                if (object.getRectangle().x < this.flow.getBoundsHitBox().x + 40.f) {
                    drawSingleObject(object);
                }
            }
            // Removals are collected while the loops run and applied afterwards, so no list is
            // changed while it is being iterated.
            if (!this.objectsToRemove.isEmpty()) {
                // The same object is removed from both lists, so it does not matter which list it
                // came from.
                this.world.getRndObjectsAlpha().removeAll(this.objectsToRemove);
                this.world.getRndObjectsBeta().removeAll(this.objectsToRemove);
                this.objectsToRemove.clear();
            }
            if (!this.collisionObjectsToRemove.isEmpty()) {
                this.world.getRndCollisionObjectsAlpha().removeAll(this.collisionObjectsToRemove);
                this.world.getRndCollisionObjectsBeta().removeAll(this.collisionObjectsToRemove);
                this.collisionObjectsToRemove.clear();
            }
        }
    }

    /**
     * Draws one map object if it lies within 30 units right of the flow bounds. Objects out of
     * range are left untouched for a later frame.
     */
    private void drawSingleObject(RectangleMapObject object) {
        tmp = object.getRectangle();
        tmpObjectName = object.getName();
        if (tmp.x <= this.flow.getBoundsHitBox().x + 30) {
            // Each object needs a "tod" property. A missing value would make this call throw.
            tmpString = object.getProperties().get("tod").toString();
            // An empty tod means the object shows at any time of day. Outside a checkpoint it must
            // match the current time of day; inside one it must match the next.
            if (tmpString.isEmpty() || (tmpString.contains(this.rbg.getTimeOfDay()) && !this.inCheckpoint) || (tmpString.contains(this.rbg.getNextTimeOfDay()) && this.inCheckpoint)) {
                // The order of these checks matters: "TodANI" and "NLANI" both contain "ANI", so
                // they must be tested before the plain "ANI" case.
                if (tmpObjectName.contains("TodANI")) {
                    //if animation is changing depending on the time of the day then set state according to the tod the background is in
                    objectFrame = this.objectAnimations.get(tmpObjectName).getKeyFrame(this.todIndex, false);
                } else if (tmpObjectName.contains("NLANI")) {
                    //non-looping animation, driven by its trigger timer once triggered
                    if (object.getProperties().containsKey("triggerAni") && Boolean.parseBoolean(object.getProperties().get("triggerAni").toString())) {
                        // The casts need the timer properties to be stored as float values. Once
                        // triggered, the animation follows triggerTimer and ignores the global
                        // time.
                        objectFrame = this.objectAnimations.get(tmpObjectName).getKeyFrame((float) object.getProperties().get("triggerTimer"), false);
                    } else {
                        // The per-object "timer" works as a start offset added to the running
                        // total, so identical objects do not animate in step.
                        objectFrame = this.objectAnimations.get(tmpObjectName).getKeyFrame((float) object.getProperties().get("timer") + this.timeTotal, false);
                    }
                } else if (tmpObjectName.contains("ANI")) {
                    //looping animation, driven by its trigger timer once triggered
                    if (object.getProperties().containsKey("triggerAni") && Boolean.parseBoolean(object.getProperties().get("triggerAni").toString())) {
                        objectFrame = this.objectAnimations.get(tmpObjectName).getKeyFrame((float) object.getProperties().get("triggerTimer"), true);
                    } else {
                        objectFrame = this.objectAnimations.get(tmpObjectName).getKeyFrame((float) object.getProperties().get("timer") + this.timeTotal, true);
                    }
                } else {
                    // Plain textures are looked up by object name. A name missing from the table
                    // gives a null frame.
                    objectFrame = this.objectTextures.get(tmpObjectName);
                }
                // A BlockUpDownANI larger than one unit in either direction is drawn as a grid of
                // 1x1 tiles instead of one stretched frame.
                if (tmpObjectName.equals("BlockUpDownANI") && (tmp.getWidth() > 1 || tmp.getHeight() > 1)) {
                    drawUpDownBlock();
                } else {
                    this.spriteBatch.draw(objectFrame, tmp.getX(), tmp.getY(), tmp.getWidth(), tmp.getHeight());
                }
            } else {
                // Objects that fail the time-of-day test are queued for removal from both lists.
                this.objectsToRemove.add(object);
            }
        }
    }

    private void drawUpDownBlock() {
        // The sizes are truncated to whole tiles. For example, a 2.7 by 1.0 block gives 2 tiles
        // across and 1 tile down, and a size below 1 draws nothing.
        for (int j = 0; j < (int) tmp.getWidth(); j++) {
            for (int i = 0; i < (int) tmp.getHeight(); i++) {
                this.spriteBatch.draw(objectFrame, tmp.getX() + j, tmp.getY() + i, 1, 1);
            }
        }
    }

    /**
     * Every loaded intel rectangle shows the looping pickup animation, and all of them share the
     * global time, so they stay in step.
     */
    private void drawIntel() {
        for (Rectangle intel : this.world.getLoadedIntel()) {
            this.spriteBatch.draw(this.challengePickupAnimation.getKeyFrame(this.timeTotal, true), intel.getX(), intel.getY(), intel.getWidth(), intel.getHeight());
        }
    }

    public void drawWeatherParticles(float deltaTime) {

        if (world.isWeatherParticlesOccuring()) {

            for (int[] weatherPosition : world.getWeatherStack()) {
                int stageWidth = weatherPosition[0];

                int lengthOfRain = stageWidth;
                // Example: with stageWidth 100 and a max velocity of 10, the duration is 100 * 10
                // * 10 - 500 = 9500. A higher max velocity gives a shorter duration, and small
                // widths or high velocities can make it zero or negative.
                int durationOfRain = (int) (stageWidth * (100f / controller.getCurrentMaxVel()) * 10 - 500);

                int absoluteXPositionOfRainStart = weatherPosition[1];

                // The rain sound is prepared once per stack entry, and only for type 1. Type 2
                // gets no sound, and any other type also renders as rain but stays silent.
                if (weatherPosition[3] == 1 && !game.soundMuted) {
                    controller.prepareRainSound(absoluteXPositionOfRainStart, absoluteXPositionOfRainStart + stageWidth);
                }

                // Spawns one emitter every 10 units, walking from the far end of the stage back to
                // its start. Because the decrement runs before the position is set, the first
                // emitter sits at start + width - 10 and the last one sits exactly at start. A
                // width of 0 or less spawns nothing.
                while (lengthOfRain > 0) {
                    lengthOfRain -= 10;
                    ParticleEffectPool.PooledEffect effect;

                    if (weatherPosition[3] == 1) {
                        effect = rainEffectPool.obtain();
                    } else if (weatherPosition[3] == 2) {
                        effect = snowEffectPool.obtain();
                    } else {
                        effect = rainEffectPool.obtain();
                    }
                    effect.setPosition(absoluteXPositionOfRainStart + lengthOfRain, flow.getBoundsHitBox().y + 18);

                    ((ParticleEmitter) effect.getEmitters().first()).getDuration().setLow(durationOfRain, durationOfRain);
                    ((ParticleEmitter) effect.getEmitters().first()).duration = durationOfRain;

                    weatherEffects.add(effect);
                }
            }

            // Clearing the stack and resetting the flag means each queued entry is turned into
            // emitters only once. Without this, emitters would pile up again on every frame.
            world.getWeatherStack().clear();
            world.setWeatherParticlesOccuring(false);
        }

        boolean rainInc = false;
        // Iterating backwards lets removeIndex(i) run without skipping the next element.
        for (int i = weatherEffects.size - 1; i >= 0; i--) {
            ParticleEffectPool.PooledEffect effect = weatherEffects.get(i);

            int emitterX = (int) ((ParticleEmitter) effect.getEmitters().first()).getX();
            int bobX = (int) world.getBob().getPositionHitBox().x;

            // The rain follows the flow's vertical position while the flow is alive. During DYING
            // the emitters stay at their last height.
            if (!flow.getState().equals(Flow.State.DYING)) {
                ((ParticleEmitter) effect.getEmitters().first()).setPosition(((ParticleEmitter) effect.getEmitters().first()).getX(), flow.getBoundsHitBox().y + 18);
            }

            // Once any emitter at or behind bobX + 30 has been seen in this backward pass, rainInc
            // stays true. Every emitter visited after it then keeps advancing even when it is not
            // drawn.
            if (emitterX < (bobX + 30)) {
                rainInc = true;
            }

            // Only emitters between bobX - 15 and bobX + 35 are drawn. Drawing also advances their
            // simulation, so update() is not called for these.
            if (emitterX < (bobX + 35) && emitterX > bobX - 15) {
                effect.draw(spriteBatch, deltaTime);

            } else if (rainInc) { //affects particles not close by. Apply time to particle to keep cycle going
                effect.update(deltaTime);
            }

            // Emitters that fall more than 15 units behind bob are returned to their pool. They
            // never come back into view.
            if (emitterX < (bobX) - 15) {
                effect.free();
                weatherEffects.removeIndex(i);
            }
        }
    }


    private void drawParticleEffects(float deltaTime) {
        if (world.isParticleEffectsOccuring()) {

            int particleType = -1;
            for (Vector3 particlePosition : world.getParticleEffectStack()) {

                // The z component carries the effect type. Only 100, 110 and 120 spawn anything,
                // and other values are ignored.
                particleType = (int) particlePosition.z;
                switch (particleType) {
                    case 100:
                        ParticleEffectPool.PooledEffect effectGlass = glassEffectPool.obtain();
                        effectGlass.setPosition(particlePosition.x, particlePosition.y);
                        particleEffects.add(effectGlass);
                        break;

                    case 110:
                        ParticleEffectPool.PooledEffect effectStomp = stomp1EffectPool.obtain();
                        effectStomp.setPosition(particlePosition.x, particlePosition.y);
                        particleEffects.add(effectStomp);
                        break;

                    case 120:
                        ParticleEffectPool.PooledEffect effectBox1 = box1EffectPool.obtain();
                        effectBox1.setPosition(particlePosition.x, particlePosition.y);
                        particleEffects.add(effectBox1);
                        break;
                    default:
                        break;
                }



            }
            world.getParticleEffectStack().clear();
            world.setParticleEffectsOccuring(false);

            // Only the type of the last stack entry decides the sound, so a whole batch plays at
            // most one sound. An empty stack leaves the type at -1, and nothing plays.
            if (!game.soundMuted) {
                switch (particleType) {
                    case 100:
                        game.getIngameSoundGlass1().play(game.soundVolume);
                        break;

                    case 120:
                        game.getIngameSoundExplosion1().play(game.soundVolume);
                        break;
                    default:
                        break;
                }

            }
        }


        for (int i = particleEffects.size - 1; i >= 0; i--) {
            ParticleEffectPool.PooledEffect effect = particleEffects.get(i);
            // draw() both advances and renders the effect. A completed effect is still drawn once
            // on the frame it is freed.
            effect.draw(spriteBatch, deltaTime);
            if (effect.isComplete()) {
                effect.free();
                particleEffects.removeIndex(i);
            }
        }
    }

    public void startIntelPickupAnimation(float x, float y, int z) {
        effectAnimations.add(new EffectAnimation(new Vector3(x, y, z)));
        // The counter has to rise together with each add, because drawEffectsAnimations only draws
        // while the counter is above zero.
        numberOfEffectAnimationsOccuring++;
    }

    private void drawEffectsAnimations(float deltaTime) {

        if (world.isGeneralEffectsOccuring()) {
            int lastTypeParam = -1;
            for (Vector3 effectParams : world.getGeneralEffectStack()) {
                effectAnimations.add(new EffectAnimation(new Vector3(effectParams.x, effectParams.y, effectParams.z)));
                numberOfEffectAnimationsOccuring++;
                lastTypeParam = (int) effectParams.z;
            }
            // As with particles, the sound follows only the last queued effect type, so types 1
            // and 10 give a single explosion per batch.
            if (!game.soundMuted) {
                switch (lastTypeParam) {
                    case 1:
                        game.getIngameSoundExplosion1().play(game.soundVolume);
                        break;
                    case 10:
                        game.getIngameSoundExplosion1().play(game.soundVolume);
                        break;
                    default:
                        break;
                }

            }
            world.setGeneralEffectsOccuring(false);
            world.getGeneralEffectStack().clear();
        }

        // The counter mirrors the size of effectAnimations. If the two fall out of step,
        // animations are either skipped or never drawn.
        if (numberOfEffectAnimationsOccuring > 0) {

            int i = 0;
            for (EffectAnimation effectAnimation : effectAnimations) {

                // the z component of the position holds the effect type
                Animation<TextureRegion> tmpAnimation;
                // Types 1 and 10 share the tile animation, 130 is the intel pickup, and every
                // other value falls back to the wall explosion.
                switch ((int) effectAnimation.getPosition().z) {
                    case 1:
                        tmpAnimation = destroyTileAnimation;
                        break;
                    case 10:
                        tmpAnimation = destroyTileAnimation;
                        break;
                    case 130:
                        tmpAnimation = intelAnimation;
                        break;
                    default:
                        tmpAnimation = explosionWallAnimation;
                        break;
                }

                float frameTimeSinceStart = effectAnimation.getKeyFrameTime();
                TextureRegion tmpRegion = tmpAnimation.getKeyFrame(frameTimeSinceStart, false);

                // Draws a region 1 by 1 in size, so positions here are in world units rather than
                // pixels.
                spriteBatch.draw(tmpRegion,
                        effectAnimation.getPosition().x,
                        effectAnimation.getPosition().y,
                        1,
                        1);

                // The finished animation is removed at index i while the loop goes on, and i is
                // still incremented. The item that moves into slot i is not visited this frame,
                // and a later removal in the same frame can hit the wrong index.
                if (frameTimeSinceStart >= tmpAnimation.getAnimationDuration()) {
                    numberOfEffectAnimationsOccuring --;
                    effectAnimations.removeIndex(i);
                }

                // Time is added after the duration check, so the last frame is shown at least once
                // before removal.
                effectAnimation.addKeyFrameTime(deltaTime);

                i++;
            }
        }
    }

    private void renderTutorialFinished() {
        // gameOverFirst makes the layout, texts, star regions and tweens run only on the first
        // frame of the game-over screen. Later frames only animate and draw.
        if (gameOverFirst) {
            runDistance = (int) world.getBob().getPositionSprite().x;

            // Training and Tutorial show the awesome text instead of the disk count.
            if(!gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Tutorial)){
                tmpText = "disks collected: " + collectedIntel + "/" + world.getTotalIntel();
            } else {
                tmpText = getAwesomeText();
            }

            GlyphLayout glyl = new GlyphLayout(game.gameOverDistanceOnlyFont, tmpText);
            tmpTextPositionX = (width / 2.0f) - (glyl.width / 2.0f);


            // Stars: all disks give three, any disks give two, and none gives one. If total intel
            // is 0, the first branch is taken and counts as a perfect run.
            if(collectedIntel == world.getTotalIntel()){
                setMouseOverToNoSound(mainMenuGameOverImage);
                tmpTextCurrentHS = "Perfect Run!";
                star1Sprite.setRegion(starTextureRegion);
                star2Sprite.setRegion(starTextureRegion);
                star3Sprite.setRegion(starTextureRegion);
            } else if (collectedIntel > 0){
                setMouseOverToNoSound(retryGameOverImage);
                tmpTextCurrentHS = "Great Run!";
                star1Sprite.setRegion(starTextureRegion);
                star2Sprite.setRegion(starTextureRegion);
            } else {
                setMouseOverToNoSound(retryGameOverImage);
                tmpTextCurrentHS = "Good Run!";
                star1Sprite.setRegion(starTextureRegion);
            }

            // Reads the first character of the map name as a digit. This throws if the name is
            // empty or does not start with a digit.
            if(gameScreen.gameType.equals(MenuScreen.GameType.Training) && Integer.parseInt(game.getMapToLoad().substring(0,1)) != 4){
                setMouseOverToNoSound(retryGameOverImage);
            }
            // The font size is chosen by screen width. These thresholds must match the ones used
            // when drawing below, or the centring will be wrong.
            if (width > 1900) {
                glyl.setText(game.monaco64, tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = (width / 2.0f) - (glyl.width / 2.0f);
            } else if (width > 1200) {
                glyl.setText(game.monaco48, tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = (width / 2.0f) - (glyl.width / 2.0f);
            } else {
                glyl.setText(game.monaco32, tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = (width / 2.0f) - (glyl.width / 2.0f);
            }

            tmpTextPositionY = gameOverSprite.getY() + (gameOverSprite.getHeight() * 0.05f) - (height / 50.0f);
            tmpTextCurrentHSPositionY = star1Sprite.getY() - (height / 40.0f);

            yourDistanceSprite.setPosition((width / 2.0f) - (yourDistanceSprite.getWidth() / 2), tmpTextPositionY - yourDistanceSprite.getHeight());

            gameOverFirst = false;


            // Everything starts fully transparent so the parallel timeline can fade it to alpha 1
            // over tta seconds.
            startGameImage.getColor().a = 0f;
            retryGameOverImage.getColor().a = 0f;
            submitScoreGameOverImage.getColor().a = 0f;
            mainMenuGameOverImage.getColor().a = 0f;
            quitGameGameOverImage.getColor().a = 0f;

            gameOverSprite.setColor(1, 1, 1, 0);
            yourDistanceSprite.setColor(1, 1, 1, 0);
            dividerSprite.setColor(1, 1, 1, 0);

            star1Sprite.setColor(1, 1, 1, 0);
            star2Sprite.setColor(1, 1, 1, 0);
            star3Sprite.setColor(1, 1, 1, 0);
            starUILeftSprite.setColor(1, 1, 1, 0);
            starUIRightSprite.setColor(1, 1, 1, 0);

            //sequenceTimeline
            float tta = 3f;
            if(!gameType.equals(MenuScreen.GameType.Tutorial)){
                // All tweens run in parallel on the all-time tween manager, which keeps them
                // running even if the gameplay tween manager is paused. intelUI fades out while
                // everything else fades in.
                Timeline.createParallel()
                        .push(Tween.to(starUIRightSprite, 0, tta).target(1))
                        .push(Tween.to(starUILeftSprite, 0, tta).target(1))
                        .push(Tween.to(star3Sprite, 0, tta).target(1))
                        .push(Tween.to(star2Sprite, 0, tta).target(1))
                        .push(Tween.to(star1Sprite, 0, tta).target(1))
                        .push(Tween.to(yourDistanceSprite, 0, tta).target(1))
                        .push(Tween.to(gameOverSprite, 0, tta).target(1))
                        .push(Tween.to(retryGameOverImage, 0, tta).target(1))
                        .push(Tween.to(mainMenuGameOverImage, 0, tta).target(1))
                        .push(Tween.to(quitGameGameOverImage, 0, tta).target(1))
                        .push(Tween.to(intelUI, 0, tta).target(0))
                        .start(game.getTweenManagerAllTime());
            } else {
                Timeline.createParallel()
                        .push(Tween.to(gameOverSprite, 0, tta).target(1))
                        .push(Tween.to(mainMenuGameOverImage, 0, tta).target(1))
                        .push(Tween.to(startGameImage, 0, tta).target(1))
                        .start(game.getTweenManagerAllTime());
            }
        }

        // In Challenge mode intelAlpha only ever follows intelUI's alpha downward.
        if(gameType.equals(MenuScreen.GameType.Challenge) && intelAlpha > intelUI.getColor().a){
            intelAlpha = intelUI.getColor().a;
        }

        // The direction flips only when alpha hits exactly 0 or 1. The clamps below make sure
        // those exact values are reached.
        if (arrowAlpha == 1f || arrowAlpha == 0) {
            arrowAlphaUp = !arrowAlphaUp;
        }
        if (arrowAlphaUp) {
            //split for slower interp
            if (arrowAlpha < 0.5f) {
                // Below 0.5 the alpha changes at twice the rate, so the pulse lingers near full
                // brightness.
                arrowAlpha += Gdx.graphics.getDeltaTime() * 2;
            } else {
                arrowAlpha += Gdx.graphics.getDeltaTime();
            }
            if (arrowAlpha > 1f) {
                arrowAlpha = 1f;
            }
        } else {
            if (arrowAlpha < 0.5f) {
                arrowAlpha -= Gdx.graphics.getDeltaTime() * 2;
            } else {
                arrowAlpha -= Gdx.graphics.getDeltaTime();
            }
            if (arrowAlpha < 0f) {
                arrowAlpha = 0f;
            }
        }
        arrowLeftSide.setColor(1, 1, 1, arrowAlpha);
        arrowRightSide.setColor(1, 1, 1, arrowAlpha);

        //fade in the black overlay
        if (timeSinceGameOver < 3f) {
            timeSinceGameOver += Gdx.graphics.getDeltaTime();
        }
        // After 3 seconds: the overlay reaches alpha 0.5 and the text reaches 1. The timer stops
        // advancing at 3 seconds.
        tmpAlpha = (timeSinceGameOver / 3f) * 0.5f;
        // This falls off as 1/(4t). At t = 0 it divides by zero and gives Infinity, and at t = 0.5
        // it is 0.5.
        tmpAlpha2 = (1f / (timeSinceGameOver * 4)) * 1f;
        tmpAlphaText = (timeSinceGameOver / 3f) * 1f;

        //darken the screen and draw the result texts
        Gdx.gl.glEnable(GL20.GL_BLEND);
        // Standard alpha blending is needed here, because otherwise the translucent black overlay
        // would draw as opaque.
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
        gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
        gameOverRenderer.setColor(new Color(0, 0, 0, tmpAlpha));
        // The rectangle is centred on the origin, which assumes the game-over camera is centred at
        // (0, 0).
        gameOverRenderer.rect(-width / 2.0f, -height / 2.0f, width, height);
        gameOverRenderer.end();

        gameOverTextBatch.begin();
        if(!gameType.equals(MenuScreen.GameType.Tutorial)){
            // The text alpha follows the main menu button's tween, so the text fades in together
            // with the buttons.
            game.gameOverDistanceOnlyFont.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
            game.gameOverDistanceOnlyFont.draw(gameOverTextBatch, tmpText, tmpTextPositionX, tmpTextPositionY);
        }

        if(!gameType.equals(MenuScreen.GameType.Daily) && !gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training)){
            if (width > 1900) {
                game.monaco64.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
                game.monaco64.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
            } else if (width > 1200) {
                game.monaco48.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
                game.monaco48.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
            } else {
                game.monaco32.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
                game.monaco32.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
            }
        }
        gameOverTextBatch.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);


        //delay arrows for a bit. Sprites drawn on top of shapeRenderer
        textBatch.begin();
        // The arrows stay hidden for the first 2 seconds.
        if(timeSinceGameOver > 2f){
            arrowLeftSide.draw(textBatch);
            arrowRightSide.draw(textBatch);
        }
        starUILeftSprite.draw(textBatch);
        starUIRightSprite.draw(textBatch);

        star1Sprite.draw(textBatch);
        star2Sprite.draw(textBatch);
        star3Sprite.draw(textBatch);

        gameOverSprite.draw(textBatch);
        yourDistanceSprite.draw(textBatch);
        dividerSprite.draw(textBatch);

        drawMessages();
        textBatch.end();


        // The stage draws after the text batch ends, so its buttons sit above the sprites.
        gameOverStage.act(Gdx.graphics.getDeltaTime());
        gameOverStage.draw();

        if(gameType.equals(MenuScreen.GameType.Challenge) || gameType.equals(MenuScreen.GameType.Training)){
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            if(game.isScreenflashes()){
                //white flash on top of everything
                gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
                gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
            // The flash starts after one frame of the dying animation and lasts until 3 seconds.
            // Because tmpAlpha2 / 2 decays, the flash fades out.
            if (timeSinceGameOver > flowDieAnimation.getFrameDuration() && timeSinceGameOver < 3f) {
                gameOverRenderer.setColor(new Color(1, 1, 1, tmpAlpha2 / 2));
                gameOverRenderer.rect(-width / 2.0f, -height / 2.0f, width, height);
            }
                gameOverRenderer.end();
            }

        }
    }





    /**
     * Draws one game-over frame on top of the live game scene. The first call does one-time setup,
     * and later calls animate the overlays from the elapsed time.
     */
    private void renderGameOver() {
        // The game scene is drawn first so every overlay below blends over it. Lasers and the EMP
        // keep moving after death.
        renderIngame();

        controller.manageLasers(timeDelta);
        if(controller.isEmpActive()) {
            controller.empAllTheThings(timeDelta);
            controller.moveEMP(timeDelta);
        }

        // This runs only on the first game-over frame, because gameOverFirst is cleared below.
        // Texts, positions and fade tweens are built once and reused every later frame.
        if (gameOverFirst) {
            if(game.isMobileVersion()) {
                gameOverStage.addActor(world.buttonManager.getRestartActor());
                gameOverStage.addActor(world.buttonManager.getContinueActor());
            }

            // The distance is truncated toward zero by the int cast, so 123.9 becomes 123.
            runDistance = (int) world.getBob().getPositionSprite().x;

            if (controller.isNewHighscore()) {
                tmpText = "highscore!!! " + dfDistance.format(world.getBob().getPositionSprite().x) + " kimos";
            } else {
                tmpText = "distance: " + dfDistance.format(world.getBob().getPositionSprite().x) + " kimos";
            }
            GlyphLayout glyl = new GlyphLayout();
            glyl.setText(game.gameOverDistanceOnlyFont, tmpText);
            // Centres the text horizontally. For example, with width 1080 and a text 400 wide, x =
            // 540 - 200 = 340.
            tmpTextPositionX = (width / 2f - glyl.width / 2);

            tmpTextCurrentHS = ("Current Highscore: " + controller.getCurrentHighscore() + " kimos");

            tmpTextLocked = ("LOCKED in Free Version");

            // These width thresholds must stay the same as the ones used when drawing at 291 and
            // 336. Otherwise a text is centred with one font's width and drawn with another.
            if (width > 1900) {
                glyl.setText(game.monaco64, tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = (width / 2f - glyl.width / 2);
                glyl.setText(game.monaco64, tmpTextLocked);
                tmpTextLockedPositionX = (width / 2f - glyl.width / 2);
            } else if (width > 1200) {
                glyl.setText(game.monaco48, tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = (width / 2f - glyl.width / 2);
                glyl.setText(game.monaco48, tmpTextLocked);
                tmpTextLockedPositionX = (width / 2f - glyl.width / 2);
            } else {
                glyl.setText(game.monaco32, tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = (width / 2f - glyl.width / 2);
                glyl.setText(game.monaco32, tmpTextLocked);
                tmpTextLockedPositionX = (width / 2f - glyl.width / 2);
            }
            if (world.isEnFinReached()) {
                gameOverSprite = game.getAtlasForMenu().createSprite("Complete");
                // Keeps the atlas region's aspect ratio at two thirds of the screen width. For
                // example, width 1200 gives 800 wide, and a 400x100 region becomes 800x200.
                gameOverSprite.setSize(width / 1.5f, width / 1.5f * gameOverSprite.getHeight() / gameOverSprite.getWidth());

                gameOverSprite.setPosition(width / 2 - gameOverSprite.getWidth() / 2,
                        height * 0.95f - gameOverSprite.getHeight());
            }

            gameOverFirst = false;

            // Every element starts fully transparent so the tweens below fade it in from 0.
            continuesLeftLabel.setColor(1, 1, 1, 0);

            startGameImage.setColor(1, 1, 1, 0);

            submitScoreGameOverImage.setColor(1, 1, 1, 0);
            continueGameOverImage.setColor(1, 1, 1, 0);
            retryGameOverImage.setColor(1, 1, 1, 0);
            mainMenuGameOverImage.setColor(1, 1, 1, 0);
            quitGameGameOverImage.setColor(1, 1, 1, 0);

            gameOverSprite.setColor(1, 1, 1, 0);
            yourDistanceSprite.setColor(1, 1, 1, 0);
            dividerSprite.setColor(1, 1, 1, 0);
            mbRestartButton.setColor(1, 1, 1, 0);



            // Fade duration in seconds. It matches the 3 second cap on timeSinceGameOver, so the
            // text fades (which follow mainMenuGameOverImage's alpha) finish together with the
            // overlay ramps.
            float tta = 3f;


            Timeline.createParallel()
                    .push(Tween.to(yourDistanceSprite, 0, tta).target(1))
                    .push(Tween.to(dividerSprite, 0, tta).target(1))
                    .push(Tween.to(gameOverSprite, 0, tta).target(1))
                    .push(Tween.to(retryGameOverImage, 0, tta).target(1))
                    .push(Tween.to(mbRestartButton, 0, tta).target(1))
                    .push(Tween.to(mainMenuGameOverImage, 0, tta).target(1))
                    .push(Tween.to(quitGameGameOverImage, 0, tta).target(1))
                    .start(game.getTweenManagerAllTime());


            // Submit is shown at half alpha in Daily runs or once a continue has been used, and at
            // full alpha otherwise.
            if (!gameType.equals(MenuScreen.GameType.Daily) && !gameScreen.isContinueUsed())
                Tween.to(submitScoreGameOverImage, 0, tta).target(1).start(game.getTweenManagerAllTime());
            else
                Tween.to(submitScoreGameOverImage, 0, tta).target(0.5f).start(game.getTweenManagerAllTime());
            // Continue reaches full alpha only in Normal runs with continues left that did not
            // reach the end. Other Normal runs get half alpha. All other game types leave it at 0,
            // so it stays invisible.
            if (gameType.equals(MenuScreen.GameType.Normal)
                    && gameScreen.getContinuesLeft() > 0 && !world.isEnFinReached()) {
                Tween.to(continueGameOverImage, 0, tta).target(1).start(game.getTweenManagerAllTime());
                Tween.to(continuesLeftLabel, 0, tta).target(1).start(game.getTweenManagerAllTime());
            }
            else if(gameType.equals(MenuScreen.GameType.Normal)){
                Tween.to(continueGameOverImage, 0, tta).target((float)0.5).start(game.getTweenManagerAllTime());
                Tween.to(continuesLeftLabel, 0, tta).target((float)0.5).start(game.getTweenManagerAllTime());
            }


        }

        // The pulse direction flips only when alpha sits exactly on 0 or 1. The clamps below
        // guarantee those exact values are reached. Below 0.5 alpha changes twice as fast, so a
        // full rise takes about 0.25 s + 0.5 s = 0.75 s.
        if (arrowAlpha == 1 || arrowAlpha == 0) {
            arrowAlphaUp = !arrowAlphaUp;
        }
        if (arrowAlphaUp) {
            if (arrowAlpha < 0.5f) {
                arrowAlpha += (Gdx.graphics.getDeltaTime() * 2f);
            } else {
                arrowAlpha += Gdx.graphics.getDeltaTime();
            }
            if (arrowAlpha > 1)
                arrowAlpha = 1;
        } else {
            if (arrowAlpha < 0.5f) {
                arrowAlpha -= (Gdx.graphics.getDeltaTime() * 2f);
            } else {
                arrowAlpha -= Gdx.graphics.getDeltaTime();
            }
            if (arrowAlpha < 0)
                arrowAlpha = 0;
        }

        // The dialog arrows owned by gameScreen pulse in step with this renderer's arrows.
        gameScreen.getArrowLeftSideForDia().setColor(1, 1, 1, arrowAlpha);
        gameScreen.getArrowRightSideForDia().setColor(1, 1, 1, arrowAlpha);

        arrowLeftSide.setColor(1, 1, 1, arrowAlpha);
        arrowRightSide.setColor(1, 1, 1, arrowAlpha);


        // Stops growing once it reaches 3 or more, which freezes the fades driven by it.
        // totalTimeSinceGameOver keeps counting for the looping noise.
        if (timeSinceGameOver < 3) {
            timeSinceGameOver += Gdx.graphics.getDeltaTime();
        }
        totalTimeSinceGameOver += Gdx.graphics.getDeltaTime();

        if (!game.isLowVram() && !world.isEnFinReached()) {
            // The noise starts only after one flowDie frame duration has passed. It loops, at half
            // alpha, for as long as the game-over screen shows.
            if (totalTimeSinceGameOver > flowDieAnimation.getFrameDuration()) {
                textBatch.begin();
                textBatch.flush();
                textBatch.setColor(1, 1, 1, 0.5f);
                textBatch.draw(staticNoise.getKeyFrame(totalTimeSinceGameOver, true), 0, 0, width, height);
                textBatch.setColor(1, 1, 1, 1);
                textBatch.end();
            }

            if (!controller.isDeathTileHit()
                    && !controller.getCauseOfDeath().equals(MoveController.Cause.DEATHTILE)) {
                if (totalTimeSinceGameOver > flowDieAnimation.getFrameDuration()) {
                    textBatch.setColor(1, 1, 1, 0.5f);
                    textBatch.begin();
                    // The shatter time is shifted by that same frame duration, so the shatter
                    // starts at its first frame exactly when the noise appears. It plays once,
                    // without looping.
                    textBatch.draw(glassShatterAnimation.getKeyFrame(totalTimeSinceGameOver
                            - flowDieAnimation.getFrameDuration(), false), 0, 0, width, height);
                    textBatch.end();
                }
            }
        }

        // The flowDie animation is skipped for death-tile deaths and for completed runs.
        if (!controller.isDeathTileHit()
                && !world.isEnFinReached()
                && !controller.getCauseOfDeath().equals(MoveController.Cause.DEATHTILE)) {
            // flowDie plays once and then stops being drawn.
            if (timeSinceGameOver <= flowDieAnimation.getAnimationDuration()) {
                textBatch.setColor(1, 1, 1, 1);
                textBatch.begin();
                textBatch.draw(flowDieAnimation.getKeyFrame(timeSinceGameOver, false), 0, 0, width, height);
                textBatch.end();
            }
        }
        // The black overlay ramps from 0 to 0.2 over 3 s. For example, at 1.5 s it is 0.1.
        tmpAlpha = 0.2f * (timeSinceGameOver / 3f);

        // This equals 0.3 / t, so it decays fast. At t = 0.6 it is 0.5, and it is drawn at a
        // quarter of that, 0.125. It is only used while t is above a frame duration, so t is never
        // 0 there.
        tmpAlpha2 = ((1.5f / (timeSinceGameOver * 5)) * 1f);

        tmpAlphaText = ((timeSinceGameOver / 3f) * 1f);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
        gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
        gameOverRenderer.setColor(new Color(0, 0, 0, tmpAlpha));
        // gameOverCam is centred on the origin, so the rectangle starts at minus half the size in
        // order to cover the whole screen.
        gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
        gameOverRenderer.end();

        gameOverTextBatch.begin();
        // Tutorial, Training and Challenge runs show no distance text or divider.
        if (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)) {
            // Text alpha follows mainMenuGameOverImage, so the text fades in together with the
            // tweened buttons.
            game.gameOverDistanceOnlyFont.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
            game.gameOverDistanceOnlyFont.draw(gameOverTextBatch, tmpText, tmpTextPositionX, tmpTextPositionY);
            // Daily runs show no current-highscore line.
            if (!gameType.equals(MenuScreen.GameType.Daily)) {
                if (width > 1900) {
                    game.monaco64.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
                    game.monaco64.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
                } else if (width > 1200) {
                    game.monaco48.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
                    game.monaco48.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
                } else {
                    game.monaco32.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
                    game.monaco32.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
                }
            }
        }
        gameOverTextBatch.end();


        Gdx.gl.glDisable(GL20.GL_BLEND);



        textBatch.begin();
        // The arrows appear only after 2 s of game over.
        if (timeSinceGameOver > 2) {
            arrowLeftSide.draw(textBatch);
            arrowRightSide.draw(textBatch);
        }
        if (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)) {
            yourDistanceSprite.draw(textBatch);
            dividerSprite.draw(textBatch);

        }
        if (!gameType.equals(MenuScreen.GameType.Tutorial))
            gameOverSprite.draw(textBatch);

        // drawMessages must run while textBatch is begun.
        drawMessages();

        textBatch.end();



        gameOverStage.act(Gdx.graphics.getDeltaTime());
        gameOverStage.draw();



        // This second text pass runs after the stage draws, so the locked note is drawn on top of
        // the buttons.
        gameOverTextBatch.begin();
        if (!game.isFV() && (gameType.equals(MenuScreen.GameType.Normal) || gameType.equals(MenuScreen.GameType.Daily))) {
            if (width > 1900) {
                game.monaco64.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
                game.monaco64.draw(gameOverTextBatch, tmpTextLocked, tmpTextLockedPositionX, tmpTextLockedPositionY);
            } else if (width > 1200) {
                game.monaco48.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
                game.monaco48.draw(gameOverTextBatch, tmpTextLocked, tmpTextLockedPositionX, tmpTextLockedPositionY);
            } else {
                game.monaco32.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
                game.monaco32.draw(gameOverTextBatch, tmpTextLocked, tmpTextLockedPositionX, tmpTextLockedPositionY);
            }

        }
        gameOverTextBatch.end();
        // The white flash is drawn last so it covers everything. It shows only between one flowDie
        // frame duration and 3 s.
        if (game.isScreenflashes()) {
            Gdx.gl.glEnable(GL20.GL_BLEND);

            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
            gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);

            if (timeSinceGameOver > flowDieAnimation.getFrameDuration() && timeSinceGameOver < 3) {
                gameOverRenderer.setColor(new Color(1, 1, 1, (tmpAlpha2 / 4)));
                gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
            }


            gameOverRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }


    }

    /**
     * Only INGAME, PAUSE and GAMEOVER draw anything. Any other state renders nothing.
     */
    public void render() {
        if (world.gameState == World.GameState.INGAME)
            renderIngame();
        else if (world.gameState == World.GameState.PAUSE)
            renderPause();
        else if (world.gameState == World.GameState.GAMEOVER)
            renderGameOver();
    }






    /**
     * Draws the game dimmed under a fixed 0.6 black overlay, with pulsing arrows and a pause/play
     * cross-fade.
     */
    private void renderPause() {

        renderIngame();

        // This frame's delta, shared by the arrow pulse and the button fades below.
        pauseDelta = Gdx.graphics.getDeltaTime();

        if (arrowAlpha == 1 || arrowAlpha == 0) {
            arrowAlphaUp = !arrowAlphaUp;
        }

        if (arrowAlphaUp) {
            if (arrowAlpha < 0.5f) {
                arrowAlpha += (pauseDelta * 2f);
            } else {
                arrowAlpha += pauseDelta;
            }
            if (arrowAlpha > 1)
                arrowAlpha = 1;
        } else {
            if (arrowAlpha < 0.5f) {
                arrowAlpha -= (pauseDelta * 2f);
            } else {
                arrowAlpha -= pauseDelta;
            }
            if (arrowAlpha < 0)
                arrowAlpha = 0;
        }
        arrowLeftSide.setColor(1, 1, 1, arrowAlpha);
        arrowRightSide.setColor(1, 1, 1, arrowAlpha);

        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
        gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
        gameOverRenderer.setColor(new Color(0, 0, 0, 0.6f));
        gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
        gameOverRenderer.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);
        // While pause or play is selected, or the last input point lies strictly inside the pause
        // bounds, pause fades out and play fades in at 2 alpha per second. Otherwise the reverse
        // happens.
        if (selectedItem.equals(pause) || selectedItem.equals(play) || (tmpX > pause.getX() && tmpX < pause.getRight() && tmpY > pause.getY() && tmpY < pause.getTop())) {
            if (pause.getColor().a > 0)
                pause.setColor(1, 1, 1, pause.getColor().a - pauseDelta * 2);
            if (play.getColor().a < 1)
                play.setColor(1, 1, 1, play.getColor().a + pauseDelta * 2);
        } else {
            if (play.getColor().a > 0)
                play.setColor(1, 1, 1, play.getColor().a - pauseDelta * 2);
            if (pause.getColor().a < 1)
                pause.setColor(1, 1, 1, pause.getColor().a + pauseDelta * 2);
        }

        theButtonStage.act(Gdx.graphics.getDeltaTime());
        theButtonStage.draw();


        textBatch.begin();
        arrowLeftSide.draw(textBatch);
        arrowRightSide.draw(textBatch);
        drawMessages();
        textBatch.end();
    }

    // Effects

    // Challenge mode shows collected/total intel, the other scored modes show the distance run
    private void drawHUDText() {
        // Only Challenge mode rebuilds the text as intel counts. Training leaves the builder as it
        // is, and every other mode rewrites it each frame with the runner's x position.
        if (!gameType.equals(MenuScreen.GameType.Challenge)) {
            if (!gameType.equals(MenuScreen.GameType.Training)) {
                hudTextBuilder.delete(0, hudTextBuilder.length());
                hudTextBuilder.append(dfDistance.format(world.getBob().getPositionSprite().x));
            }
        } else {
            // Seeds a placeholder so Challenge mode has something to draw before the intel total
            // is known. It is written only while the builder is empty, so it never overwrites a
            // real count.
            if (hudTextBuilder.length() == 0) hudTextBuilder.append(" - ");

            // The first count is written once, on the first frame where the total is non-zero. The
            // flag stops it being rebuilt every frame after that; later rebuilds happen only when
            // the collected count changes.
            if (world.getTotalIntel() != 0 && !didUpdateIntelUI) {
                didUpdateIntelUI = true;

                hudTextBuilder.delete(0, hudTextBuilder.length());
                hudTextBuilder.append(collectedIntelShown);
                hudTextBuilder.append("/");
                hudTextBuilder.append(world.getTotalIntel());
            }

            // Rebuilding only on a change avoids reformatting the string every frame. For example,
            // after 3 of 10 intel are collected the builder holds "3/10" until the count moves
            // again.
            if (controller.getCollectedIntel() != collectedIntelShown) {
                collectedIntelShown = controller.getCollectedIntel();

                hudTextBuilder.delete(0, hudTextBuilder.length());
                hudTextBuilder.append(collectedIntelShown);
                hudTextBuilder.append("/");
                hudTextBuilder.append(world.getTotalIntel());
            }
        }

        // The text colour carries a fading alpha, so it is reset to opaque white after each draw.
        // Otherwise the next user of the shared font inherits the tint.
        if (gameType.equals(MenuScreen.GameType.Challenge)) {
            game.uiDistance.setColor(intelUIColor.r, intelUIColor.g, intelUIColor.b, intelAlpha);
            // The layout is measured first because its width is subtracted from the x position.
            // This right-aligns the text, so a longer count or distance grows to the left.
            distanceGlyl.setText(game.uiDistance, hudTextBuilder);
            // The text ends at 60% of the intel icon's width and sits at 20% of its height, lifted
            // by half a line height.
            game.uiDistance.draw(textBatch, hudTextBuilder, intelUI.getX() + intelUI.getWidth() * 0.6f - distanceGlyl.width, intelUI.getY() + intelUI.getHeight() * 0.2f + game.uiDistance.getLineHeight() / 2f);

            game.uiDistance.setColor(1, 1, 1, 1);
        } else if (distanceUILoaded && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Tutorial)) {
            game.uiDistance.setColor(1, 1, 1, distanceAlpha.floatValue());
            distanceGlyl.setText(game.uiDistance, hudTextBuilder);
            // The right edge is the end of the left and middle frame pieces, less 5% of the right
            // piece's width. The text is right-aligned against that point.
            game.uiDistance.draw(textBatch, hudTextBuilder, distanceLeft.getX() + distanceLeft.getWidth() + distanceMiddle.getWidth() - distanceRight.getWidth() * 0.05f - distanceGlyl.width, distanceLeft.getY() + distanceLeft.getHeight() * 0.23f + game.uiDistance.getLineHeight() / 2f);

            game.uiDistance.setColor(1, 1, 1, 1);
        } else if (loadingDistanceUI && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Tutorial)) {
            game.uiDistance.setColor(1, 1, 1, distanceAlpha.floatValue());
            distanceGlyl.setText(game.uiDistance, hudTextBuilder);
            game.uiDistance.draw(textBatch, hudTextBuilder, distanceLeft.getX() + distanceLeft.getWidth() + distanceMiddle.getWidth() - distanceRight.getWidth() * 0.05f - distanceGlyl.width, distanceLeft.getY() + distanceLeft.getHeight() * 0.23f + game.uiDistance.getLineHeight() / 2f);

            game.uiDistance.setColor(1, 1, 1, 1);
        }
    }


    /**
     * Releases GPU resources and stops running tweens. The frame buffer and parallax background
     * may be null and are checked first. Every other field used here must already be set, or this
     * throws.
     */
    public void dispose(){
		if(m_fbo != null)
			m_fbo.dispose();
		
        if (rbg != null) rbg.dispose();
        tweenManagerForTexts.killAll();
        tweenManagerForReadyGo.killAll();
        spriteBatch.dispose();
        textBatch.dispose();

        theButtonStage.dispose();
        pauseStage.dispose();
        gameOverStage.dispose();

        gameOverRenderer.dispose();
        gameOverTextBatch.dispose();

        stageRendererAlpha.dispose();
        stageRendererBeta.dispose();

        // Clearing the pools drops their cached effects. The effect held for the runner's bomb is
        // disposed separately below.
        effectAnimations.clear();

        glassEffectPool.clear();
        rainEffectPool.clear();
        weatherEffects.clear();
        stomp1EffectPool.clear();
        snowEffectPool.clear();
        speedEffectPool.clear();
        bombEffectPool.clear();

        bobBombEffect.dispose();
	}

    /**
     * Picks one of three messages at random. nextInt(3) only returns 0 to 2, so the default case
     * is never reached.
     */
    private String getAwesomeText() {
        String tmpString;
        switch (new Random().nextInt(3)) {
            case 0:
                tmpString = "you rock!";
                break;
            case 1:
                tmpString = "mastered!";
                break;
            case 2:
                tmpString = "you are unstoppable!";
                break;
            default:
                tmpString = "you are awesome!";
        }

        return tmpString;
    }

    /**
     * Draws the current frame and then advances its timer by delta. Each of these effect methods
     * follows this order, so the first frame shown is at time zero. Resetting the state time
     * restarts the animation.
     */
    private void drawRocketJumpEffect(final float delta) {
        spriteBatch.draw(rocketJumpEffectAnimation.getKeyFrame(rocketJumpEffectAnimationStateTime), rocketJumpEffectAnimationPosition.x, rocketJumpEffectAnimationPosition.y, rocketJumpEffectAnimationSize.x, rocketJumpEffectAnimationSize.y);
        rocketJumpEffectAnimationStateTime += delta;
    }

    private void drawDashEffect(final float delta) {
        spriteBatch.draw(dashEffectAnimation.getKeyFrame(dashEffectAnimationStateTime), dashEffectAnimationPosition.x, dashEffectAnimationPosition.y, dashEffectAnimationSize.x, dashEffectAnimationSize.y);
        dashEffectAnimationStateTime += delta;
    }

    private void drawStompToGroundEffect(final float delta) {
        spriteBatch.draw(stompToGroundEffectAnimation.getKeyFrame(stompToGroundEffectAnimationStateTime), stompToGroundEffectAnimationPosition.x, stompToGroundEffectAnimationPosition.y, stompToGroundEffectAnimationSize.x, stompToGroundEffectAnimationSize.y);
        stompToGroundEffectAnimationStateTime += delta;
    }

    private void drawStomp1Effect(final float delta) {
        spriteBatch.draw(stompStartEffectAnimation.getKeyFrame(stomp1EffectAnimationStateTime), stomp1EffectAnimationPosition.x, stomp1EffectAnimationPosition.y, stomp1EffectAnimationSize.x, stomp1EffectAnimationSize.y);
        stomp1EffectAnimationStateTime += delta;
    }

    private void drawStomp2Effect(final float delta) {
        spriteBatch.draw(stomp2EffectAnimation.getKeyFrame(stomp2EffectAnimationStateTime), stomp2EffectAnimationPosition.x, stomp2EffectAnimationPosition.y, stomp2EffectAnimationSize.x, stomp2EffectAnimationSize.y);
        stomp2EffectAnimationStateTime += delta;
    }
	
	
	private void drawFlow()
	{
		// This state is shared by the whole method. Size, offset and blinking are reset on every
		// call so values left over from the previous state do not leak into this frame.
		flowState = flow.getState();
		currentSize.set(3,3);
		currentStateTime = flow.getStateTime();
		flowSpriteXOffset = 0;
		blinking = false;
		// Every state except idle may draw the blink overlay. Dying turns blinking back off below.
		if(!flowState.equals(Flow.State.IDLE))
		{
			blinking = true;
		}
		if(flowState.equals(Flow.State.RUNNING))
		{
			if(flow.isStopInitiated())
			{
				// Below a stopping velocity of 5 the hero walks instead of running, and below 2.5
				// the code starts waiting for the end frame. Between the two thresholds it only
				// walks.
				if(flow.getStoppingStateVel().floatValue() <= 5)
				{
					// Once the end frame has been reached, the walk frame is no longer updated, so
					// the last frame chosen stays on screen while the end sequence runs.
					if(!enFinBobEndFrameReached)
						flowFrame = bobWalkAnimation.getKeyFrame(currentStateTime,true);
					// the end sequence starts once the walk animation reaches its seventh frame
					if(flow.getStoppingStateVel().floatValue() <= 2.5f && !enFinBobEndFrameReached)
					{
						// The end sequence starts only when the walk animation shows its seventh
						// key frame (index 6), so the hero stops on a fixed pose rather than
						// mid-stride. The flag then keeps initiateEndSequence from being called
						// again on later frames.
						if(flowFrame.equals(bobWalkAnimation.getKeyFrames()[6]))
						{
							flow.initiateEndSequence();
							enFinBobEndFrameReached = true;
						}
						else
						{
							// The state time is read again and the walk frame recomputed, so the
							// next pass compares against a fresh frame until index 6 comes up.
							currentStateTime = flow.getStateTime();
							flowFrame = bobWalkAnimation.getKeyFrame(currentStateTime,true);
						}
					}
				}
				else
					flowFrame = bobRunAnimation.getKeyFrame(currentStateTime,true);
			}
			else
				flowFrame = bobRunAnimation.getKeyFrame(currentStateTime,true);
			// The per-frame offset tables apply to hero 1, and to every hero once the level end is
			// reached. Heroes 2 and 3 get their bomb position from a helper instead. The number
			// passed to the helper is fixed per state and phase, and the same number is reused
			// wherever two branches share an animation, as both fall loops do with 4.
			if(game.getHeroSelected() == 1 || world.isEnFinReached())
			{
			// The running animation loops, so the state time is wrapped into one cycle with the
			// modulo before asking for the frame index; each of the eight frames gets its own
			// bomb-effect offset from the sprite bounds.
			switch(bobRunAnimation.getKeyFrameIndex(currentStateTime%bobRunAnimation.getAnimationDuration()))
			{
				case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 0.63f);
				break;
				case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6800001f, flow.getBoundsSprite().y + 0.81000006f);
				break;
				case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.8000001f, flow.getBoundsSprite().y + 1.05f);
				break;
				case 3: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.8000001f, flow.getBoundsSprite().y + 0.99f);
				break;
				case 4: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.56f, flow.getBoundsSprite().y + 0.63f);
				break;
				case 5: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.50f, flow.getBoundsSprite().y + 0.87f);
				break;
				case 6: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6200001f, flow.getBoundsSprite().y + 0.99f);
				break;
				case 7: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6800001f, flow.getBoundsSprite().y + 0.99f);
				break;
			}
			}
			else if(game.getHeroSelected() == 2)
				{
					setDocBombPosition(11);
				}
			else if(game.getHeroSelected() == 3)
			{
				setMrrBombPosition(11);
			}
			bobBlinkFrame.setRegion(bobRunBlinkAnimation.getKeyFrame(currentStateTime, true));
		}
		else if(flowState.equals(Flow.State.SLIDING))
		{
			// This value is derived from horizontal speed (for example, a velocity of 20 gives 2),
			// but it is not applied to the slide animation here.
			slidingFrameDuration = flow.getVelocity().x/10;
			flowFrame = bobSlideAnimation.getKeyFrame(currentStateTime, true);
			bobBlinkFrame.setRegion(bobSlideBlinkAnimation.getKeyFrame(currentStateTime, true));
			if(game.getHeroSelected() == 1 || world.isEnFinReached())
			{
			// All four slide frames share one offset, so the switch only fixes the effect to the
			// sprite while sliding.
			switch(bobSlideAnimation.getKeyFrameIndex(currentStateTime%bobSlideAnimation.getAnimationDuration()))
			{
			case 0:bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.0649999f, flow.getBoundsSprite().y + 0.51f);
			break;
			case 1:bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.0649999f, flow.getBoundsSprite().y + 0.51f);
			break;
			case 2:bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.0649999f, flow.getBoundsSprite().y + 0.51f);
			break;
			case 3:bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.0649999f, flow.getBoundsSprite().y + 0.51f);
			break;
			}
			}
			else if(game.getHeroSelected() == 2)
				{
					setDocBombPosition(12);
				}
			else if(game.getHeroSelected() == 3)
			{
				setMrrBombPosition(12);
			}
			currentSize.set(3,3);
		}
		else if(flowState.equals(Flow.State.ROCKETJUMPING))
		{
			flowFrame = bobRocketJumpAnimation.getKeyFrame(currentStateTime, false);
			bobBlinkFrame.setRegion(bobRocketJumpBlinkAnimation.getKeyFrame(currentStateTime, false));
			if(game.getHeroSelected() == 1 || world.isEnFinReached())
			{
			switch(bobRocketJumpAnimation.getKeyFrameIndex(currentStateTime))
			{
			case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.3199999f);
			break;
			case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.38f);
			break;
			case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6200001f, flow.getBoundsSprite().y + 1.3199999f);
			break;
			case 3: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6200001f, flow.getBoundsSprite().y + 1.3199999f);
			break;
			case 4: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.6200001f, flow.getBoundsSprite().y + 1.3199999f);
			break;
			}
			}
			else if(game.getHeroSelected() == 2)
				{
					setDocBombPosition(9);
				}
			else if(game.getHeroSelected() == 3)
			{
				setMrrBombPosition(9);
			}
		}
		else if(flowState.equals(Flow.State.STOMPING))
		{
			flowFrame = bobStompAnimation.getKeyFrame(currentStateTime, true);
			// Unlike the looping stomp frame, the stomp blink overlay is sampled without looping,
			// so it holds its last frame.
			bobBlinkFrame.setRegion(bobStompBlinkAnimation.getKeyFrame(currentStateTime, false));
			if(game.getHeroSelected() == 1 || world.isEnFinReached())
			{
			switch(bobStompAnimation.getKeyFrameIndex(currentStateTime%bobStompAnimation.getAnimationDuration()))
			{
			case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.99f);
			break;
			case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.99f);
			break;
			case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.99f);
			break;
			case 3: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 0.99f);
			break;
			
			}
			}
			else if(game.getHeroSelected() == 2)
				{
					setDocBombPosition(13);
				}
			else if(game.getHeroSelected() == 3)
			{
				setMrrBombPosition(13);
			}
		}
		else if(flowState.equals(Flow.State.SHIELDING))
		{
			flowFrame = bobShield;
		}
		else if(flowState.equals(Flow.State.JUMPING))
		{
			if(flow.getVelocity().y > 0)
				{
					flowFrame = bobJumpAnimation.getKeyFrame(currentStateTime, false);
					// While rising, the sprite shifts back by half the fall offset. Falling uses
					// the full offset, so the pose moves smoothly between rise and fall.
					flowSpriteXOffset = fallXOffset/2;
					bobBlinkFrame.setRegion(bobJumpBlinkAnimation.getKeyFrame(currentStateTime, false));
				if(game.getHeroSelected() == 1 || world.isEnFinReached())
				{
				switch(bobJumpAnimation.getKeyFrameIndex(currentStateTime))
				{
				case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.3199999f);
				break;
				case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.38f);
				break;
				case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.38f);
				break;
				}
			 }
				else if(game.getHeroSelected() == 2)
				{
					setDocBombPosition(7);
				}
				else if(game.getHeroSelected() == 3)
				{
					setMrrBombPosition(7);
				}
			}
			else
				if(flow.getLastState().equals(Flow.State.ROCKETJUMPING))
				{
					// After a rocket jump, the rocket-fall animation plays once and then hands
					// over to the fall loop. Any other jump uses the plain fall animation below as
					// its one-shot lead-in.
					if(currentStateTime < bobRocketFallAnimation.getAnimationDuration())
					{
						flowFrame = bobRocketFallAnimation.getKeyFrame(currentStateTime, false);
						flowSpriteXOffset = fallXOffset;
						bobBlinkFrame.setRegion(bobRocketFallBlinkAnimation.getKeyFrame(currentStateTime, false));
						if(game.getHeroSelected() == 1 || world.isEnFinReached())
						{
						switch(bobRocketFallAnimation.getKeyFrameIndex(currentStateTime))
						{
						case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.56f, flow.getBoundsSprite().y + 1.4399999f);
						break;
						case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.125f, flow.getBoundsSprite().y + 1.4399999f);
						break;
						case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 0.99f, flow.getBoundsSprite().y + 1.56f);
						break;
						case 3: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.26f, flow.getBoundsSprite().y + 1.38f);
						break;
					
						}
					  }
						else if(game.getHeroSelected() == 2)
						{
							setDocBombPosition(8);
						}
						else if(game.getHeroSelected() == 3)
						{
							setMrrBombPosition(8);
						}
					}
					else
					{
						// The fall loop starts where the one-shot rocket fall ended, so the rocket
						// fall duration is subtracted. Otherwise the loop would begin partway
						// through a cycle.
						flowFrame = bobFallLoopAnimation.getKeyFrame(currentStateTime - bobRocketFallAnimation.getAnimationDuration(), true);	
						flowSpriteXOffset = fallXOffset;
						bobBlinkFrame.setRegion(bobFallBlinkAnimation.getKeyFrame(currentStateTime - bobRocketFallAnimation.getAnimationDuration(), true));
						if(game.getHeroSelected() == 1 || world.isEnFinReached())
						{
						// The offset time is wrapped by the loop duration so the index stays
						// inside the four looped frames however long the fall lasts.
						switch(bobFallLoopAnimation.getKeyFrameIndex((currentStateTime- bobRocketFallAnimation.getAnimationDuration())%bobFallLoopAnimation.getAnimationDuration()))
						{
						case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.14f);
						break;
						case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.2f);
						break;
						case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.14f);
						break;
						case 3: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.14f);
						break;
							}
						}
						else if(game.getHeroSelected() == 2)
						{
							setDocBombPosition(4);
						}
						else if(game.getHeroSelected() == 3)
						{
							setMrrBombPosition(4);
						}
					}
				}
				else 
					if(currentStateTime < bobFallAnimation.getAnimationDuration())
					{
						flowFrame = bobFallAnimation.getKeyFrame(currentStateTime, false);
						flowSpriteXOffset = fallXOffset;
						bobBlinkFrame.setRegion(bobFallBlinkAnimation.getKeyFrame(currentStateTime, false));
						if(game.getHeroSelected() == 1 || world.isEnFinReached())
						{
						switch(bobFallAnimation.getKeyFrameIndex(currentStateTime))
						{
						case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.3199999f);
						break;
						case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.26f);
						break;
						case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.26f);
						break;
						}
						}
						else if(game.getHeroSelected() == 2)
						{
							setDocBombPosition(3);
						}
						else if(game.getHeroSelected() == 3)
						{
							setMrrBombPosition(3);
						}
					}
					else
					{
						flowFrame = bobFallLoopAnimation.getKeyFrame(currentStateTime - bobFallAnimation.getAnimationDuration(), true);	
						flowSpriteXOffset = fallXOffset;
						bobBlinkFrame.setRegion(bobFallLoopBlinkAnimation.getKeyFrame(currentStateTime - bobFallAnimation.getAnimationDuration(), true));
						if(game.getHeroSelected() == 1|| world.isEnFinReached())
						{
						switch(bobFallLoopAnimation.getKeyFrameIndex((currentStateTime - bobFallAnimation.getAnimationDuration())%bobFallLoopAnimation.getAnimationDuration()))
						{
						case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.14f);
						break;
						case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.2f);
						break;
						case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.14f);
						break;
						case 3: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.14f);
						break;
							}
						}
						else if(game.getHeroSelected() == 2)
						{
							setDocBombPosition(4);
						}
						else if(game.getHeroSelected() == 3)
						{
							setMrrBombPosition(4);
						}
					}
		}
		else if(flowState.equals(Flow.State.JUMPDASHING) || flowState.equals(Flow.State.DASHING))
		{
			// A dash plays part 1 once, then part 2 is timed from the end of part 1, so part 2
			// always starts on its first frame.
			if(currentStateTime < bobDashP1Animation.getAnimationDuration())
			{
				flowFrame = bobDashP1Animation.getKeyFrame(currentStateTime, false);
				bobBlinkFrame.setRegion(bobDashP1BlinkAnimation.getKeyFrame(currentStateTime, false));
			if(game.getHeroSelected() == 1 || world.isEnFinReached())
			{
				switch(bobDashP1Animation.getKeyFrameIndex(currentStateTime))
				{
					case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.26f, flow.getBoundsSprite().y + 1.2f);
					break;
					case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.3199999f, flow.getBoundsSprite().y + 1.14f);
					break;
					case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.2f);
					break;
				}
			}
			else if(game.getHeroSelected() == 2)
			{
				setDocBombPosition(1);
			}
			else if(game.getHeroSelected() == 3)
			{
				setMrrBombPosition(1);
			}
			}
			else
			{
				flowFrame = bobDashP2Animation.getKeyFrame(currentStateTime - bobDashP1Animation.getAnimationDuration(), false);
				bobBlinkFrame.setRegion(bobDashP2BlinkAnimation.getKeyFrame(currentStateTime - 0.08f, false));
			if(game.getHeroSelected() == 1 || world.isEnFinReached())
			{
				switch(bobDashP2Animation.getKeyFrameIndex(currentStateTime - bobDashP1Animation.getAnimationDuration()))
				{
					case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.5f, flow.getBoundsSprite().y + 1.2f);
					break;
					case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.4399999f, flow.getBoundsSprite().y + 1.3199999f);
					break;
					case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 0.99f, flow.getBoundsSprite().y + 1.38f);
					break;
					case 3: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.125f, flow.getBoundsSprite().y + 1.3199999f);
					break;
				}
			}
			else if(game.getHeroSelected() == 2)
			{
				setDocBombPosition(2);
			}
			else if(game.getHeroSelected() == 3)
			{
				setMrrBombPosition(2);
			}
				
			}
		}
		else if(flowState.equals(Flow.State.IONING))
		{
			// Ion part 1 lasts a fixed 0.4 seconds, and part 2 loops on time measured from that
			// point. If part 1's frame count or speed changes, this constant must change with it.
			if(currentStateTime < 0.4f)
				{
					flowFrame = bobIonP1Animation.getKeyFrame(currentStateTime,false);
					bobBlinkFrame.setRegion(bobIonP1BlinkAnimation.getKeyFrame(currentStateTime, false));
				if(game.getHeroSelected() == 1|| world.isEnFinReached())
				{
				switch(bobIonP1Animation.getKeyFrameIndex(currentStateTime))
				{
					case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.1850001f, flow.getBoundsSprite().y + 0.87f);
					break;
					case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.26f, flow.getBoundsSprite().y + 0.93f);
					break;
					case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.1850001f, flow.getBoundsSprite().y + 0.81000006f);
					break;
				}
				}
				else if(game.getHeroSelected() == 2)
				{
					setDocBombPosition(6);
				}
				else if(game.getHeroSelected() == 3)
				{
					setMrrBombPosition(6);
				}
				}
				else
					{
						flowFrame = bobIonP2Animation.getKeyFrame(currentStateTime - 0.4f,true);
						bobBlinkFrame.setRegion(bobIonP2BlinkAnimation.getKeyFrame(currentStateTime - 0.4f, true));
						if(game.getHeroSelected() == 1|| world.isEnFinReached())
						{
						// Part 2 loops, so its elapsed time is wrapped before the index lookup.
						// Without the wrap, the index would be clamped to the last frame.
						switch(bobIonP2Animation.getKeyFrameIndex((currentStateTime - 0.4f)%bobIonP2Animation.getAnimationDuration()))
						{
						case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.38f, flow.getBoundsSprite().y + 0.93f);
						break;
						case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.38f, flow.getBoundsSprite().y + 0.93f);
						break;
						}
						}
						else if(game.getHeroSelected() == 2)
						{
							setDocBombPosition(5);
						}
						else if(game.getHeroSelected() == 3)
						{
							setMrrBombPosition(5);
						}
					}
		}
		else if(flowState.equals(Flow.State.DYING))
		{
			blinking = false;
			// Moving the bomb effect far off-screen hides it while dying, because the hero sprite
			// is not drawn in this state.
			bobBombEffectPosition.set(-100, -100);
		}
		else if(flowState.equals(Flow.State.IDLE))
		{
			flowFrame = flowIdleAnimation.getKeyFrame(flow.getStateTime(),true);
		}
		else if(flowState.equals(Flow.State.HUFFING))
		{
			flowFrame = flowHuffingAnimation.getKeyFrame(flow.getStateTime(),true);
		}
		else if(flowState.equals(Flow.State.SLEEPING))
		{
			// Sleeping plays the intro once and then switches to the loop. The loop is sampled on
			// the full state time, not time since the intro ended.
			if(flow.getStateTime() < flowSleepIntroAnimation.getAnimationDuration())
			{
				flowFrame = flowSleepIntroAnimation.getKeyFrame(flow.getStateTime(),false);
			}
			else
			{
				flowFrame = flowSleepLoopAnimation.getKeyFrame(flow.getStateTime(), true);
			}
		}
		else if(flowState.equals(Flow.State.ROLLING))
		{
			if(flow.getLastState().equals(Flow.State.STOMPING))
			{
				flowFrame = bobStompRollAnimation.getKeyFrame(currentStateTime, false);
				bobBlinkFrame.setRegion(bobRollBlinkAnimation.getKeyFrame(currentStateTime, false));
			}
			else
				{
					flowFrame = bobRollAnimation.getKeyFrame(currentStateTime, false);
					bobBlinkFrame.setRegion(bobRollBlinkAnimation.getKeyFrame(currentStateTime, false));
				}
			if(game.getHeroSelected() == 1 || world.isEnFinReached())
			{
			// The roll offsets are keyed to the plain roll animation's frame index even when the
			// stomp-roll frames are drawn, so the two animations are expected to share frame
			// timing.
			switch(bobRollAnimation.getKeyFrameIndex(currentStateTime))
			{
			case 0: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.38f, flow.getBoundsSprite().y + 0.54f);
			break;
			case 1: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.38f, flow.getBoundsSprite().y + 0.75f);
			break;
			case 2: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.50f, flow.getBoundsSprite().y + 0.3f);
			break;
			case 3: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.26f, flow.getBoundsSprite().y + 0.24f);
			break;
			case 4: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.1850001f, flow.getBoundsSprite().y + 0.24f);
			break;
			case 5: bobBombEffectPosition.set(flow.getBoundsSprite().x + 1.3199999f, flow.getBoundsSprite().y + 0.57f);
			break;
			}
			}
			else if(game.getHeroSelected() == 2)
			{
				setDocBombPosition(10);
			}
			else if(game.getHeroSelected() == 3)
			{
				setMrrBombPosition(10);
			}
		}
			
			if(flowFrame == bobRunAnimation.getKeyFrame(0.1f, true))
			{
			}

			// Dying is skipped, and so is a null frame, which can occur if no state branch has set
			// one yet.
			if (!flowState.equals(Flow.State.DYING) && flowFrame != null) {
				spriteBatch.draw(flowFrame, flow.getPositionSprite().x - flowSpriteXOffset, flow.getPositionSprite().y, currentSize.x, currentSize.y);
				// For hero 1, the bomb effect is shifted by the same offset as the sprite so the
				// effect stays attached to the drawn pose. The per-frame positions above are
				// computed before this offset.
				if(game.getHeroSelected() == 1)
					bobBombEffectPosition.set(bobBombEffectPosition.x - flowSpriteXOffset, bobBombEffectPosition.y);
			}
			
			if(blinking)
				{
					// The blink overlay is drawn on top of the hero with the same position and
					// size, so it has to follow the main draw call. Its region was set in the
					// matching state branch.
					if(game.getHeroSelected() == 1 || world.isEnFinReached())
					{
					bobBlinkFrame.setPosition(flow.getPositionSprite().x - flowSpriteXOffset, flow.getPositionSprite().y);
					bobBlinkFrame.setSize(currentSize.x,currentSize.y);
					bobBlinkFrame.draw(spriteBatch);
					}
				}
	}
		
    /////////////////////////////////////////////////////////////////////////
    //// Members
    /////////////////////////////////////////////////////////////////////////

    /**
     * Calculate the position of the bomb relative to the Flow's current sprite. This function takes
     * the position of the bomb in the sprite sheet and produces the relative position in world coordinates.
     * @param frame The animation state to evaluate
     */
    private void setDocBombPosition(int frame) {
        int x;
        int y;

        if (frame == 1) {

            int i = bobDashP1Animation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 29;
                    y = 21;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 64;
                    y = 25;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 110;
                    y = 20;
                    calcAbsPosition(2, x, y);
                    break;
                default:
                    // do nothing
            }

        }
        else if (frame == 11) {

            // Taking the remainder wraps the time back into a single cycle, so the key-frame index
            // stays within the cases listed below for as long as the run lasts.
            int i = bobRunAnimation.getKeyFrameIndex(this.currentStateTime % bobRunAnimation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 25;
                    y = 28;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 71;
                    y = 25;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 118;
                    y = 21;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 167;
                    y = 24;
                    calcAbsPosition(3, x, y);
                    break;
                case 4:
                    x = 217;
                    y = 28;
                    calcAbsPosition(4, x, y);
                    break;
                case 5:
                    x = 274;
                    y = 29;
                    calcAbsPosition(5, x, y);
                    break;
                case 6:
                    x = 324;
                    y = 26;
                    calcAbsPosition(6, x, y);
                    break;
                case 7:
                    x = 370;
                    y = 28;
                    calcAbsPosition(7, x, y);
                    break;
                default:
                    // do nothing
            }

        }
        else if (frame == 2) {

            // Dash part 2 is taken to start once part 1's full duration has elapsed, so its time
            // is shifted back by that duration. Before that point the argument is negative.
            int i = bobDashP2Animation.getKeyFrameIndex(this.currentStateTime - bobDashP1Animation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 17;
                    y = 22;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 65;
                    y = 22;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 112;
                    y = 22;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 160;
                    y = 22;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 3) {

            int i = bobFallAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 13;
                    y = 22;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 61;
                    y = 21;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 110;
                    y = 21;
                    calcAbsPosition(2, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 4) {

            // The time is shifted back by the rocket-fall duration, so the loop is taken to start
            // once bobRocketFallAnimation has finished. The remainder then keeps it cycling. If
            // the shifted time is negative, Java's % keeps the sign, so the result passed in stays
            // negative.
            int i = bobFallLoopAnimation.getKeyFrameIndex((this.currentStateTime - bobRocketFallAnimation.getAnimationDuration()) % bobFallLoopAnimation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 11;
                    y = 21;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 60;
                    y = 20;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 108;
                    y = 19;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 156;
                    y = 19;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 5) {

            // Firing that ION cannon... just need to check the 2nd part (fire)
            int i = bobIonP2Animation.getKeyFrameIndex((this.currentStateTime - 0.4f) % bobIonP2Animation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 37;
                    y = 22;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 85;
                    y = 22;
                    calcAbsPosition(1, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 6) {

            // charging the ION cannon
            int i = bobIonP1Animation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 20;
                    y = 27;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 64;
                    y = 36;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 112;
                    y = 35;
                    calcAbsPosition(2, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 7) {

            // jumping
            int i = bobJumpAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 14;
                    y = 20;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 61;
                    y = 20;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 109;
                    y = 20;
                    calcAbsPosition(2, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 8) {

            //
            // falling w/ rocket boots
            //

            int i = bobRocketFallAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 16;
                    y = 20;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 63;
                    y = 22;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 108;
                    y = 20;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 156;
                    y = 19;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

            // remove the sprite's horizontal offset
            tmpBombPosition.x -= flowSpriteXOffset;

        } else if (frame == 9) {

            //
            // *FIRE* rocket boots jumping
            //

            int i = bobRocketJumpAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 15;
                    y = 24;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 62;
                    y = 23;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 109;
                    y = 22;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 158;
                    y = 22;
                    calcAbsPosition(3, x, y);
                    break;
                case 4:
                    x = 207;
                    y = 22;
                    calcAbsPosition(4, x, y);
                    break;
                default:
                    // do nothing
            }

            // remove the sprite's horizontal offset
            tmpBombPosition.x -= flowSpriteXOffset;

        } else if (frame == 10) {

            //
            // rolling
            //

            int i = bobRollAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 12;
                    y = 13;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 64;
                    y = 43;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 110;
                    y = 42;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 164;
                    y = 25;
                    calcAbsPosition(3, x, y);
                    break;
                case 4:
                    x = 218;
                    y = 14;
                    calcAbsPosition(4, x, y);
                    break;
                case 5:
                    x = 275;
                    y = 20;
                    calcAbsPosition(5, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 12) {

            //
            // sliding
            //

            int i = bobSlideAnimation.getKeyFrameIndex(this.currentStateTime % bobSlideAnimation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 10;
                    y = 45;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 58;
                    y = 45;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 106;
                    y = 45;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 154;
                    y = 45;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 13) {

            //
            // stomp
            //

            int i = bobStompAnimation.getKeyFrameIndex(this.currentStateTime % bobStompAnimation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 11;
                    y = 12;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 59;
                    y = 12;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 107;
                    y = 12;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 155;
                    y = 12;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        }

        // Copies whatever tmpBombPosition holds, even when no case matched. An unmatched state or
        // key-frame index leaves the last computed position in place rather than clearing it.
        bobBombEffectPosition.set(tmpBombPosition.x, tmpBombPosition.y);

    }

    /**
     * Calculate the position of the bomb relative to the Flow's current sprite. This function takes
     * the position of the bomb in the sprite sheet and produces the relative position in world coordinates.
     * @param frame The animation state to evaluate
     */
    private void setMrrBombPosition(int frame) {
        int x;
        int y;

        if (frame == 1) {

            int i = bobDashP1Animation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 18;
                    y = 30;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 63;
                    y = 29;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 124;
                    y = 30;
                    calcAbsPosition(2, x, y);
                    break;
                default:
                    // do nothing
            }

        }
        else if (frame == 11) {

            int i = bobRunAnimation.getKeyFrameIndex(this.currentStateTime % bobRunAnimation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 21;
                    y = 31;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 69;
                    y = 30;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 116;
                    y = 27;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 164;
                    y = 28;
                    calcAbsPosition(3, x, y);
                    break;
                case 4:
                    x = 211;
                    y = 34;
                    calcAbsPosition(4, x, y);
                    break;
                case 5:
                    x = 258;
                    y = 35;
                    calcAbsPosition(5, x, y);
                    break;
                case 6:
                    x = 307;
                    y = 34;
                    calcAbsPosition(6, x, y);
                    break;
                case 7:
                    x = 357;
                    y = 31;
                    calcAbsPosition(7, x, y);
                    break;
                case 8:
                    x = 405;
                    y = 27;
                    calcAbsPosition(8, x, y);
                    break;
                case 9:
                    x = 452;
                    y = 27;
                    calcAbsPosition(9, x, y);
                    break;
                case 10:
                    x = 500;
                    y = 31;
                    calcAbsPosition(10, x, y);
                    break;
                case 11:
                    x = 548;
                    y = 33;
                    calcAbsPosition(11, x, y);
                    break;
                default:
                    // do nothing
            }

        }
        else if (frame == 2) {

            int i = bobDashP2Animation.getKeyFrameIndex(this.currentStateTime - bobDashP1Animation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 28;
                    y = 34;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 66;
                    y = 39;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 109;
                    y = 32;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 159;
                    y = 29;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 3) {


            int i = bobFallAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 18;
                    y = 23;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 67;
                    y = 25;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 115;
                    y = 27;
                    calcAbsPosition(2, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 4) {

            int i = bobFallLoopAnimation.getKeyFrameIndex((this.currentStateTime - bobRocketFallAnimation.getAnimationDuration()) % bobFallLoopAnimation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 18;
                    y = 31;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 65;
                    y = 31;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 113;
                    y = 31;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 161;
                    y = 31;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 5) {

            // Firing that ION cannon... just need to check the 2nd part (fire)
            int i = bobIonP2Animation.getKeyFrameIndex((this.currentStateTime - 0.4f) % bobIonP2Animation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 34;
                    y = 27;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 82;
                    y = 27;
                    calcAbsPosition(1, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 6) {

            // charging the ION cannon
            int i = bobIonP1Animation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 29;
                    y = 36;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 67;
                    y = 34;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 117;
                    y = 31;
                    calcAbsPosition(2, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 7) {

            // jumping
            int i = bobJumpAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 16;
                    y = 22;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 64;
                    y = 21;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 113;
                    y = 21;
                    calcAbsPosition(2, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 8) {

            //
            // falling w/ rocket boots
            //

            int i = bobRocketFallAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 15;
                    y = 24;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 63;
                    y = 24;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 114;
                    y = 26;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 162;
                    y = 26;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 9) {

            //
            // *FIRE* rocket boots jumping
            //

            int i = bobRocketJumpAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 18;
                    y = 27;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 66;
                    y = 25;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 114;
                    y = 27;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 162;
                    y = 25;
                    calcAbsPosition(3, x, y);
                    break;
                case 4:
                    x = 210;
                    y = 24;
                    calcAbsPosition(4, x, y);
                    break;
                default:
                    // do nothing
            }


        } else if (frame == 10) {

            //
            // rolling
            //

            int i = bobRollAnimation.getKeyFrameIndex(this.currentStateTime);

            switch (i) {
                case 0:
                    x = 23;
                    y = 24;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 79;
                    y = 38;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 119;
                    y = 37;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 169;
                    y = 37;
                    calcAbsPosition(3, x, y);
                    break;
                case 4:
                    x = 210;
                    y = 39;
                    calcAbsPosition(4, x, y);
                    break;
                case 5:
                    x = 257;
                    y = 36;
                    calcAbsPosition(5, x, y);
                    break;
                default:
                    // do nothing
            }


        } else if (frame == 12) {

            //
            // sliding
            //

            int i = bobSlideAnimation.getKeyFrameIndex(this.currentStateTime % bobSlideAnimation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 19;
                    y = 44;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 68;
                    y = 45;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 116;
                    y = 43;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 165;
                    y = 45;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        } else if (frame == 13) {

            //
            // stomp
            //

            int i = bobStompAnimation.getKeyFrameIndex(this.currentStateTime % bobStompAnimation.getAnimationDuration());

            switch (i) {
                case 0:
                    x = 23;
                    y = 27;
                    calcAbsPosition(0, x, y);
                    break;
                case 1:
                    x = 71;
                    y = 27;
                    calcAbsPosition(1, x, y);
                    break;
                case 2:
                    x = 119;
                    y = 27;
                    calcAbsPosition(2, x, y);
                    break;
                case 3:
                    x = 167;
                    y = 27;
                    calcAbsPosition(3, x, y);
                    break;
                default:
                    // do nothing
            }

        }

        bobBombEffectPosition.set(tmpBombPosition.x, tmpBombPosition.y);
    }

    // converts a pixel position inside a 48px sprite-sheet frame to world units (3 units per frame)
    private void calcAbsPosition(int frameNumber, int x, int y) {
        // Worked example: frame 2 with x = 110 gives (110 - 96) * 3 / 48 = 0.875 world units right
        // of the sprite's left edge. The frame's pixel offset is found by subtracting frameNumber
        // * 48, so x must lie within that frame's 48-pixel column of the sheet.
        tmpBombPosition.x = flow.getBoundsSprite().x + ((x - (frameNumber * 48)) * 3) / 48.0f;
        // Sheet y counts down from the top of the frame, while world y counts up from the sprite's
        // bottom edge, hence 48 - y. Example: y = 21 gives (48 - 21) * 3 / 48 = 1.6875 units above
        // the sprite's y.
        tmpBombPosition.y = flow.getBoundsSprite().y + ((48 - y) * 3) / 48.0f;
    }

    /**
     * rbg must already exist, because the controller is also handed on to the background.
     */
    public void setController(MoveController controller) {
        this.controller = controller;
        rbg.setController(controller);
    }

    public void swapParallaxBG() {
        rbg.swapToNewEnvironment(world.getStageEnvironmentSuffix());
    }

    public void playRocketJumpEffect() {
        showRocketJumpEffectAnimation = true;

        rocketJumpEffectAnimationStateTime = 0;
        // Region pixels divided by 16 give world units. The size is taken from key frame 0, so all
        // frames are assumed to share one size.
        rocketJumpEffectAnimationSize.set(rocketJumpEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f,
                rocketJumpEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);

        // Centres the effect horizontally on the sprite, with its bottom resting on the sprite's
        // bottom edge.
        rocketJumpEffectAnimationPosition.set(flow.getBoundsSprite().x + flow.getBoundsSprite().width/2f - rocketJumpEffectAnimationSize.x/2f,
                flow.getBoundsSprite().y);

        // call ourselves back after the animation is finished to "turn off" the animation
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                showRocketJumpEffectAnimation = false;
            }
        }).delay(rocketJumpEffectAnimation.getAnimationDuration())
                .start(game.getTweenManager());
    }

    public void playStomp1Effect() {
        // While a stomp-start effect is showing, further calls are ignored. This keeps its state
        // time from resetting and stops a second hide-callback from being queued.
        if (!showStomp1EffectAnimation) {
            showStomp1EffectAnimation = true;

            stomp1EffectAnimationStateTime = 0;
            stomp1EffectAnimationSize.set(stompStartEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f,
                    stompStartEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);

            stomp1EffectAnimationPosition.set(flow.getBoundsSprite().x + flow.getBoundsSprite().width / 2f - stomp1EffectAnimationSize.x / 2f,
                    flow.getBoundsSprite().y);

            // call ourselves back after the animation is finished to "turn off" the animation
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    showStomp1EffectAnimation = false;
                }
            }).delay(stompStartEffectAnimation.getAnimationDuration())
                    .start(game.getTweenManager());
        }
    }

    public void playStomp2Effect() {
        if (!showStomp2EffectAnimation) {
            showStomp2EffectAnimation = true;

            stomp2EffectAnimationStateTime = 0;
            stomp2EffectAnimationSize.set(stomp2EffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f,
                    stomp2EffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);

            // The effect's top is placed at the sprite's bottom, so it hangs below Flow.
            stomp2EffectAnimationPosition.set(flow.getBoundsSprite().x + flow.getBoundsSprite().width / 2f - stomp2EffectAnimationSize.x / 2f,
                    flow.getBoundsSprite().y - stomp2EffectAnimationSize.y);

            // call ourselves back after the animation is finished to "turn off" the animation
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    showStomp2EffectAnimation = false;
                }
            }).delay(stomp2EffectAnimation.getAnimationDuration())
                    .start(game.getTweenManager());
        }
    }

    public void playDashEffect() {
        // Unlike the stomp effects, a repeat call restarts the effect. The earlier callback still
        // fires after its own delay, so it may hide the newer effect early.
        showDashEffectAnimation = true;

        dashEffectAnimationStateTime = 0;
        dashEffectAnimationSize.set(dashEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f,
                dashEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);

        // Centred on the sprite's left edge horizontally and on its middle vertically.
        dashEffectAnimationPosition.set(flow.getBoundsSprite().x - dashEffectAnimationSize.x/2f,
                flow.getBoundsSprite().y + flow.getBoundsSprite().height/2f - dashEffectAnimationSize.y/2f);

        // call ourselves back after the animation is finished to "turn off" the animation
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                showDashEffectAnimation = false;
            }
        }).delay(dashEffectAnimation.getAnimationDuration())
                .start(game.getTweenManager());

    }

    public void playStompHitGroundEffect() {
        showStompToGroundEffectAnimation = true;

        stompToGroundEffectAnimationStateTime = 0;
        stompToGroundEffectAnimationSize.set(stompToGroundEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f,
                stompToGroundEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);

        stompToGroundEffectAnimationPosition.set(flow.getBoundsSprite().x, flow.getBoundsSprite().y);

        // call ourselves back after the animation is finished to "turn off" the animation
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                showStompToGroundEffectAnimation = false;
            }
        }).delay(stompToGroundEffectAnimation.getAnimationDuration())
                .start(game.getTweenManager());
    }

    public void fireTheCannon() {
        // Added to on every shot and never reduced in this code.
        this.blinkMultiplier += 2f;

        showIonCannon = true;
        ionCannonEffectAnimationStateTime = 0;

        Rectangle ionBeam = controller.getIonHitBox();

        final float maxHeight = 1f;

        // start with a zero-height beam (tween type 3)
        Tween.set(ionBeam, 3).target(0).start(game.getTweenManager());

        // grow the beam to its full height
        Tween.to(ionBeam, 3, 0.6f).ease(TweenEquations.easeInOutExpo).target(maxHeight).start(game.getTweenManager());

        // move the beam down by half its height while it grows (tween type 0)
        Tween.to(ionBeam, 0, 0.6f).ease(TweenEquations.easeInOutExpo).target(ionBeam.y - (maxHeight / 2f)).start(game.getTweenManager());


        // call ourselves back after the animation is finished to "turn off" the animation
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                showIonCannon = false;
            }
        }).delay(1.2f)
                .start(game.getTweenManager());
    }

    public void initiateTimeOfDayChange() {
        rbg.changeToNextTimeOfDay();

        changeCounter++;

        // The counter is never reset, so this check runs on every change from the fourth onward.
        // The isAchieved test keeps it from setting and storing the achievement again.
        if (changeCounter >= 4) {
            // enough time-of-day changes... time to reward them!
            if (game.isUseSteam()) {
                // only bother with the achievements if we can actually set them
                if (!game.getSteamUserStats().isAchieved("ALL_TIMES", false)) {
                    game.getSteamUserStats().setAchievement("ALL_TIMES");
                    game.getSteamUserStats().storeStats();
                }
            }
        }
    }

    //The elements that are drawn to the world
    private Timeline timeline;
    /**
     * The scissor test used for UI Elements
     */


    public void fadeOutUIforEnFin(){
        //Fade out the UI and the distance display
        Tween.to(enFinUIAlpha, 0, 1.5f).target(0).start(game.getTweenManager());
        Tween.to(distanceAlpha, 0, 1.5f).target(0).start(game.getTweenManager());
        fadingUIOutForEnFin = true;
    }

    private void updatePowerUpTextAlpha(){
        //Set fades for Stomp and Rocket Jump labels
        tmpFloat = powerUpTextOneAlpha.floatValue();
        // Values of 1 or more are not written, so the color set by the cooldown callback is not
        // overwritten every frame once the fade is done.
        if(tmpFloat < 1 && powerUpTextOne != null)
            powerUpTextOne.setColor(powerUpTextOne.getColor().r, powerUpTextOne.getColor().g, powerUpTextOne.getColor().b, tmpFloat);

        tmpFloat = powerUpTextTwoAlpha.floatValue();
        if(tmpFloat < 1 && powerUpTextTwo != null)
            powerUpTextTwo.setColor(powerUpTextTwo.getColor().r, powerUpTextTwo.getColor().g, powerUpTextTwo.getColor().b, tmpFloat);
    }

    /**
     * Will trigger the cooldown animations for the bar and label when the power up is activated.
     * @param cooldownTime cooldown of the power up in milliseconds
     */
    public void setpowerUpOneOnCooldown(final float cooldownTime){
        // Any exception in the cooldown setup is swallowed, so a null sprite or field silently
        // skips the rest of the animation; steps after the failing one never start.
        try {
            //Set fade for label
            tmpFloat = 0.7f;
            // The label alpha starts at 0.7 and the tween raises it back to 1;
            // updatePowerUpTextAlpha only pushes the value into the sprite while it is below 1.
            powerUpTextOneAlpha.setValue(tmpFloat);
            powerUpTextOne.setColor(tmpFloat, tmpFloat, tmpFloat, tmpFloat);

            //Hide the blue bar that will be shown as fade
            fadeInBlueBarTopAlpha.x = 0;

            //The background is red since the power up is on cooldown
            powerUpBarOne.set(redBarSpriteTop);

            //After half of the time, start to fade in the blue bar that signals that power up
            //is ready to be used again
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    fadeInBlueBarTop = true;

                    //The state of the label will always be ready once the blue bar has faded in completely
                    Tween.to(powerUpTextOneAlpha, 0, (cooldownTime / 1000f) * 0.5f).target(1).ease(TweenEquations.easeNone).start(game.getTweenManager());
                }
            }).delay((cooldownTime / 1000f) * 0.5f).start(game.getTweenManager());

            //Fade in the blue bar and start this halfway through the cooldown of the power up,
            //so that the player knows how much time is remaining
            Tween.to(fadeInBlueBarTopAlpha, 0, (cooldownTime / 1000f) * 0.5f).target(1).ease(TweenEquations.easeNone).delay((cooldownTime / 1000f) * 0.5f).start(game.getTweenManager());

            //The sequence will play in reverse for 20% of the cooldown time, and then be played forwards for 80% of the
            //cooldown time
            Timeline.createSequence()
                    .beginParallel()
                        .push(Tween.to(scissorOnePositionX, 0, (cooldownTime / 1000f) * 0.2f).target(scissorOneEndPositionX).ease(TweenEquations.easeOutSine))
                        .push(Tween.to(scissorOneWidth, 0, (cooldownTime / 1000f) * 0.2f).target(0).ease(TweenEquations.easeOutSine))
                    .end()
                    .beginParallel()
                        .push(Tween.to(scissorOnePositionX, 0, (cooldownTime / 1000f) * 0.8f).target(scissorOneStartPositionX))
                        .push(Tween.to(scissorOneWidth, 0,  (cooldownTime / 1000f) * 0.8f).target(scissorOneEndPositionX - scissorOneStartPositionX))
                    .end()
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            fadeInBlueBarTop = false;
                            powerUpTextOne.setColor(1, 1, 1, 1);
                            // The bar turns blue only when this slot is not a stomp that is
                            // inactive, and the player is not within the first 5 seconds of a
                            // checkpoint stage; otherwise it ends grey.
                            if( !(powerUpTextOne == stompTextSpriteTop && !stompActive) && !(controller.isInCheckpointStage() && controller.timeSpentInCheckpoint < 5f))
                                powerUpBarOne.set(blueBarSpriteTop);
                            else
                                powerUpBarOne.set(greyBarSpriteTop);
                        }
                    })
                    .start(game.getTweenManager());
        }
        catch (Exception e){}
    }

    /**
     * Will trigger the cooldown animations for the bar and label when the power up is activated.
     * @param cooldownTime cooldown of the power up in milliseconds
     */
    public void setpowerUpTwoOnCooldown(final float cooldownTime){
        // Mirrors setpowerUpOneOnCooldown for the bottom bar; any exception is swallowed the same
        // way.
        try {
            tmpFloat = 0.7f;
            powerUpTextTwoAlpha.setValue(tmpFloat);
            powerUpTextTwo.setColor(tmpFloat, tmpFloat, tmpFloat, tmpFloat);

            powerUpBarTwo.set(redBarSpriteBottom);

            //After half of the time, start to fade in the blue bar that signals that power up
            //is ready to be used again
            fadeInBlueBarBottomAlpha.x = 0;
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    fadeInBlueBarBottom = true;

                    //The state of the label will always be ready once the blue bar has faded in completely
                    Tween.to(powerUpTextTwoAlpha, 0, (cooldownTime / 1000f) * 0.5f).target(1).ease(TweenEquations.easeNone).start(game.getTweenManager());
                }
            }).delay((cooldownTime / 1000f) * 0.5f).start(game.getTweenManager());

            Tween.to(fadeInBlueBarBottomAlpha, 0, (cooldownTime / 1000f) * 0.5f).target(1).ease(TweenEquations.easeNone).delay((cooldownTime / 1000f) * 0.5f).start(game.getTweenManager());

            Timeline.createSequence()
                    .beginParallel()
                    .push(Tween.to(scissorTwoPositionX, 0, (cooldownTime / 1000f) * 0.2f).target(scissorTwoEndPositionX).ease(TweenEquations.easeOutSine))
                    .push(Tween.to(scissorTwoWidth, 0, (cooldownTime / 1000f) * 0.2f).target(0).ease(TweenEquations.easeOutSine))
                    .end()
                    .beginParallel()
                    .push(Tween.to(scissorTwoPositionX, 0, (cooldownTime / 1000f) * 0.8f).target(scissorTwoStartPositionX))
                    .push(Tween.to(scissorTwoWidth, 0,  (cooldownTime / 1000f) * 0.8f).target(scissorTwoEndPositionX - scissorTwoStartPositionX))
                    .end()
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            powerUpTextTwo.setColor(1, 1, 1, 1);
                            fadeInBlueBarBottom = false;
                            // The same blue/grey rule as the top bar, applied to the bottom stomp
                            // sprite and bar.
                            if( !(powerUpTextTwo == stompTextSpriteBottom && !stompActive) && !(controller.isInCheckpointStage() && controller.timeSpentInCheckpoint < 5f))
                                powerUpBarTwo.set(blueBarSpriteBottom);
                            else
                                powerUpBarTwo.set(greyBarSpriteBottom);
                        }
                    })
                    .start(game.getTweenManager());

        }
        catch (Exception e){

        }
    }

    public void startTracer(){
        // Short traces are only started when trace drawing is enabled and the flow is slower than
        // the speed that triggers the continuous run trace, so the two kinds do not overlap.
        if(game.drawTraces && flow.getVelocity().x < traceVelocity) {
            tracerTime = 0;
            tracing = true;
            // Each timeN is both the delay before sprite N copies the current frame and the start
            // of its draw window in drawTrace, so these values must stay in increasing order.
            time1 = 0.03f;
            time2 = 0.09f;
            time3 = 0.15f;
            time4 = 0.2f;
            time5 = 0.3f;
            traceStayTime = 0.2f;

            //After the trace animation is done, stop drawing
            //This time is the delay of the last trace sprite (time5)
            //plus how long the last trace sprite stays on screen
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    tracing = false;
                }
            })
                    .delay(time5 + traceStayTime)
                    .start(game.getTweenManager());

            //Each of these calls sets a trace sprite to the current frame and position after its delay
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    blue1.setRegion(flowFrame);
                    blue1.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            })
                    .delay(time1)
                    .start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    blue2.setRegion(flowFrame);
                    blue2.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            })
                    .delay(time2)
                    .start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    blue3.setRegion(flowFrame);
                    blue3.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            })
                    .delay(time3)
                    .start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    blue4.setRegion(flowFrame);
                    blue4.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            })
                    .delay(time4)
                    .start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    blue5.setRegion(flowFrame);
                    blue5.setPosition(flow.getBoundsSprite().x, flow.getBoundsSprite().y);
                }
            })
                    .delay(time5)
                    .start(game.getTweenManager());
        }
    }

    private void drawSpeedTrace(){
        // This branch keeps drawing sprites already placed after the flow drops below trace speed,
        // so they can fade out instead of vanishing; it needs at least one sprite drawn before.
        if(flowState != null && !flowState.equals(Flow.State.STOMPING) && flow.getVelocity().x < traceVelocity && (drewSpeed1 || drewSpeed2 || drewSpeed3 || drewSpeed4 || drewSpeed5)){
            /*Draw fading traces
            This way, if there is a call to stop tracing, the
            remaining traces on screen have a chance to fade*/

            speedTraceTime += timeDelta;

            //If tracing has just stopped, start the fade out
            if(runTracing){
                startToFadeOutTrace();
                runTracing = false;
                traceFadeOutFinished = false;
                //After a certain timer, the trace sprites are cleared
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        traceFadeOutFinished = true;
                    }
                })
                        .delay(traceFadeOutTime)
                        .start(game.getTweenManager());
            }

            calculateNewTraceFrames();
            fadeOutTrace();

            if(drewSpeed1)
                blueRun1.draw(spriteBatch);
            if(drewSpeed2)
                blueRun2.draw(spriteBatch);
            if(drewSpeed3)
                blueRun3.draw(spriteBatch);
            if(drewSpeed4)
                blueRun4.draw(spriteBatch);
            if(drewSpeed5)
                blueRun5.draw(spriteBatch);

            //Once the fade out has taken place for a horizontal run, reset the sprites and calls
            //This way it allows for seamless transitions between horizontal runs
            if(traceFadeOutFinished && !runTracing){
                calledSpeed1 = false;
                calledSpeed2 = false;
                calledSpeed3 = false;
                calledSpeed4 = false;
                calledSpeed5 = false;

                drewSpeed1 = false;
                drewSpeed2 = false;
                drewSpeed3 = false;
                drewSpeed4 = false;
                drewSpeed5 = false;
                speedTraceTime = 0;
            }
        }

        // Stomping draws the run trace at any speed.
        if(flow.getVelocity().x >= traceVelocity || (flowState != null && flowState.equals(Flow.State.STOMPING))){
            // Only on entering the run trace are the sprites given full traceColor, replacing the
            // fading tmpTraceColor left over from a previous fade.
            if(!runTracing){
                runTracing = true;
                speedTraceTime = 0;

                blueRun1.setColor(traceColor);
                blueRun2.setColor(traceColor);
                blueRun3.setColor(traceColor);
                blueRun4.setColor(traceColor);
                blueRun5.setColor(traceColor);
            }

            //Set the trace color according to speed, so that there is a visual distinction to signify that you have reached a new tier
            if(flow.getVelocity().x < 12f){
                traceColor.set(0.5f, 0.5f, 1, traceColor.a);
            }
            else if (flow.getVelocity().x >= 12f && flow.getVelocity().x <= 14.020f && controller.getCurrentMaxVel() > 12){
                traceColor.set(0.5f + 0.44f * ((flow.getVelocity().x - 12f) / 2f), 0.5f + 0.122f * ((flow.getVelocity().x - 12f) / 2f), 1 - 0.69f * ((flow.getVelocity().x - 12f) / 2f), traceColor.a);
            }
            else if(flow.getVelocity().x > 14f && controller.getCurrentMaxVel() > 12) {
                traceColor.set(0.94f, 0.622f - 0.022f * ((flow.getVelocity().x - 14f) / 2f), 0.31f, traceColor.a);
            }

            blueRun1.setColor(traceColor);
            blueRun2.setColor(traceColor);
            blueRun3.setColor(traceColor);
            blueRun4.setColor(traceColor);
            blueRun5.setColor(traceColor);

            speedTraceTime += timeDelta;

            calculateNewTraceFrames();

            // Sprite N first appears after N frame intervals; once its drewSpeed flag is set it
            // keeps drawing every frame even after speedTraceTime is reset.
            if(speedTraceTime > speedTraceFrameTime * 1 || drewSpeed1) {
                blueRun1.draw(spriteBatch);
                drewSpeed1 = true;
            }
            if(speedTraceTime > speedTraceFrameTime * 2 || drewSpeed2) {
                blueRun2.draw(spriteBatch);
                drewSpeed2 = true;
            }
            if(speedTraceTime > speedTraceFrameTime * 3 || drewSpeed3) {
                blueRun3.draw(spriteBatch);
                drewSpeed3 = true;
            }
            if(speedTraceTime > speedTraceFrameTime * 4 || drewSpeed4) {
                blueRun4.draw(spriteBatch);
                drewSpeed4 = true;
            }
            if(speedTraceTime > speedTraceFrameTime * 5 || drewSpeed5) {
                blueRun5.draw(spriteBatch);
                drewSpeed5 = true;
            }
        }
    }

    private void calculateNewTraceFrames(){
        //If the amount of time to delay the trace has passed, start from beginning
        if(speedTraceTime > speedTraceStayTime + speedTraceFrameTime){
            speedTraceTime = 0;
            calledSpeed1 = false;
            calledSpeed2 = false;
            calledSpeed3 = false;
            calledSpeed4 = false;
            calledSpeed5 = false;
        }

        //Offset sprites while Bob is rocket jumping or jumping
        if(flowState.equals(Flow.State.JUMPING)){
            if(flow.getVelocity().y > 0){
                // While rising the sprites shift by half the fall offset; while falling by the
                // full offset.
                flowSpriteXOffset = fallXOffset / 2;
            }
            else if(flow.getLastState().equals(Flow.State.ROCKETJUMPING)){
                if(currentStateTime < bobRocketFallAnimation.getAnimationDuration()){
                    flowSpriteXOffset = fallXOffset;
                }
                else
                    flowSpriteXOffset = fallXOffset;
            }
            else{
                if(currentStateTime < bobFallAnimation.getAnimationDuration()){
                    flowSpriteXOffset = fallXOffset;
                }
                else
                    flowSpriteXOffset = fallXOffset;
            }
        }


        //If new frames need to be called then set them to the current frame
        if(speedTraceTime > speedTraceFrameTime * 1 && !calledSpeed1) {
            calledSpeed1 = true;
            blueRun1.setRegion(flowFrame);
            blueRun1.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);
        }
        if(speedTraceTime > speedTraceFrameTime * 2 && !calledSpeed2){
            calledSpeed2 = true;
            blueRun2.setRegion(flowFrame);
            blueRun2.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);
        }
        if(speedTraceTime > speedTraceFrameTime * 3 && !calledSpeed3){
            calledSpeed3 = true;
            blueRun3.setRegion(flowFrame);
            blueRun3.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);
        }
        if(speedTraceTime > speedTraceFrameTime * 4 && !calledSpeed4){
            calledSpeed4 = true;
            blueRun4.setRegion(flowFrame);
            blueRun4.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);
        }
        if(speedTraceTime > speedTraceFrameTime * 5 && !calledSpeed5){
            calledSpeed5 = true;
            blueRun5.setRegion(flowFrame);
            blueRun5.setPosition(flow.getBoundsSprite().x - flowSpriteXOffset, flow.getBoundsSprite().y);
        }
    }

    private void startToFadeOutTrace(){
        // The fade starts from the current trace alpha, so the trace does not jump to full opacity
        // before fading. Tween type 1 on the color is taken here as its alpha, tweened to 0 over 1
        // s.
        tmpTraceColor.a = traceColor.a;
        Tween.to(tmpTraceColor, 1, 1f).target(0).start(game.getTweenManager());
    }

    /**
     * Applies the fading color to all run sprites every frame while the fade runs.
     */
    private void fadeOutTrace(){
        blueRun1.setColor(tmpTraceColor);
        blueRun2.setColor(tmpTraceColor);
        blueRun3.setColor(tmpTraceColor);
        blueRun4.setColor(tmpTraceColor);
        blueRun5.setColor(tmpTraceColor);
    }

    private void drawTrace(){
        if(tracing){
            tracerTime += timeDelta;
            // Any exception while drawing is swallowed, so the trace is skipped for that frame
            // instead of stopping rendering.
            try {
                // Each sprite is drawn only in its window (timeN, timeN + traceStayTime), both
                // ends exclusive.
                if (tracerTime > time1 && tracerTime < time1 + traceStayTime)
                    blue1.draw(spriteBatch);
                if (tracerTime > time2 && tracerTime < time2 + traceStayTime)
                    blue2.draw(spriteBatch);
                if (tracerTime > time3 && tracerTime < time3 + traceStayTime)
                    blue3.draw(spriteBatch);
                if (tracerTime > time4 && tracerTime < time4 + traceStayTime)
                    blue4.draw(spriteBatch);
                if (tracerTime > time5 && tracerTime < time5 + traceStayTime)
                    blue5.draw(spriteBatch);
            }
            catch (Exception e){}
        }
    }

    /**
     * Set the menu mover to have the arrow around the menu item
     */
    public void setMouseOverTo(Image menuItem){
        // The hover sound plays only when the selection changes, not on repeated calls for the
        // same item.
        if(menuItem != selectedItem) {
            game.playMenuHoverSound();
        }
        selectedItem = menuItem;
        // Pause and play share a position, so the arrows are placed from pause's bounds in either
        // case.
        if(menuItem.equals(pause) || menuItem.equals(play)) {
            arrowLeftSide.setPosition(pause.getX() - arrowLeftSide.getWidth(), pause.getY() + pause.getHeight() / 2 - arrowLeftSide.getHeight() / 2);
            arrowRightSide.setPosition(pause.getX() + pause.getWidth(), pause.getY() + pause.getHeight() / 2 - arrowRightSide.getHeight() / 2);
        }
        else {
            // Other items get arrows overlapping half their width into the item, unlike the
            // full-width offset used for pause.
            arrowLeftSide.setPosition(menuItem.getX() - arrowLeftSide.getWidth() * 0.5f, menuItem.getY() + menuItem.getHeight() / 2 - arrowLeftSide.getHeight() / 2);
            arrowRightSide.setPosition(menuItem.getX() + menuItem.getWidth() - arrowRightSide.getWidth() * 0.5f, menuItem.getY() + menuItem.getHeight() / 2 - arrowLeftSide.getHeight() / 2);
        }
    }
    
    /**
     * Sets the selection without a hover sound and places the two side arrows around it. Pause and
     * play share one spot, so both use pause's bounds, with the arrows fully outside the image.
     * Other items get arrows that overlap the item edge by half an arrow width.
     */
    public void setMouseOverToNoSound(Image menuItem) {
        selectedItem = menuItem;
        if(menuItem.equals(pause) || menuItem.equals(play)){
            arrowLeftSide.setPosition(pause.getX() - arrowLeftSide.getWidth(), pause.getY() + (pause.getHeight() / 2) - (arrowLeftSide.getHeight() / 2));
            arrowRightSide.setPosition(pause.getX() + pause.getWidth(), pause.getY() + (pause.getHeight() / 2) - (arrowRightSide.getHeight() / 2));
        } else {
            arrowLeftSide.setPosition(menuItem.getX() - (arrowLeftSide.getWidth() * 0.5f), menuItem.getY() + (menuItem.getHeight() / 2) - (arrowLeftSide.getHeight() / 2));
            arrowRightSide.setPosition(menuItem.getX() + menuItem.getWidth() - (arrowRightSide.getWidth() * 0.5f), menuItem.getY() + (menuItem.getHeight() / 2) - (arrowLeftSide.getHeight() / 2));
        }
    }
    /* END GFX **/
    
    /* END HUD */
    
    /* Dialog */

    public void showTutMessage(String text) {
        // A message still being typed is cut off: its tweens are killed, so its own hide callback
        // never runs and its count is taken back here instead.
        if (writingTut) {
            tweenManagerForTexts.killAll();
            writingTut = false;
            numberOfMessages--;
        }

        // Set before the tweens start so the dialog box is drawn from the first letter on.
        showTutMsg = true;

        // setting the correct animations for who is talking
        if (text.startsWith("DIAF")) {
            dialogPortraitLoop = flowPortraitLoop;
            dialogPortraitEnd = flowPortraitEnd;
            tmpTutFullText = text.replace("DIAF", ""); 

            dialogCharName = "[#77cda3]" + game.userName + "[]";

        } else if (text.startsWith("DIAPET")){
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
        // check if the text wants to come with a small pause at the end
        if (tmpTutFullText.endsWith("31347")) {
            tutTextPauseInc = true;
            tmpTutFullText = tmpTutFullText.replace("31347", "");
        } else {
            tutTextPauseInc = false;            
        }
        // The leading colour tag makes the text start in white whatever colour was used before.
        tmpTutFullText = "[WHITE]" + tmpTutFullText;

        // Typing state is reset so the letter callback starts again at index 0 of the new text.
        timeSinceTutMsgStarted = 0;
        lastLetterNumber = 0;
        writingTut = true;

        timeForTutLetterToAppear = 0.05f;

        tutTextBuilder.delete(0, tutTextBuilder.length());
        markUpTextBuilder.delete(0, tutTextBuilder.length());

        // Each message adds one here and takes one away when it hides. A count of 2 or more means
        // a newer message is on screen, and an older one's hide must not clear showTutMsg.
        numberOfMessages += 1;

        /* to get the numbers of chars drawn, we need to cycle through the text and count the chars,
        ignoring the mark up code chars between the [] */
        int numberOfRealLetters = 0;
        // Only visible letters count toward timing. A markup run such as "[WHITE]" is skipped up
        // to its closing bracket, so it adds no letters and no delay.
        for (int i = 0; i < tmpTutFullText.length(); i++) {
            if (tmpTutFullText.charAt(i) == "[".charAt(0)) {
                for (; tmpTutFullText.charAt(i) != "]".charAt(0); i++) {
                }
            } else {
                numberOfRealLetters++;
            }
        }

        markUpNumber = 0;
        // the first call appends a letter too, so it is repeated one time less than there are letters
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> bt) {
                // A markup run is copied whole in the same tick as the letter after it, so a tag
                // is never half shown and never costs a tick of its own.
                if (tmpTutFullText.charAt(lastLetterNumber) == "[".charAt(0)) {
                    for (; tmpTutFullText.charAt(lastLetterNumber) != "]".charAt(0); lastLetterNumber++) {
                        markUpTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));
                    }
                    markUpTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));
                    lastLetterNumber++;
                    tutTextBuilder.append(markUpTextBuilder);
                    markUpTextBuilder.delete(0, tutTextBuilder.length());
                } 
                // Exactly one visible letter is added per tick. lastLetterNumber always points at
                // the next character still to copy.
                tutTextBuilder.append(tmpTutFullText.charAt(lastLetterNumber));
                if (!game.soundMuted) {  
                    if (!game.isMuteDialogSound()) {
                        if (world.gameState.equals(World.GameState.INGAME)) {
                            // The letter sound is stopped before it plays again, so fast typing
                            // gives one sound per letter instead of overlapping ones. It only
                            // plays while the game state is INGAME.
                            game.getIngameSoundTutLetter().stop();
                            // At volumes of 0.9 and up, the letter sound is raised by 0.1 over the
                            // set volume.
                            if(game.soundVolume >= 0.9f){
                                game.getIngameSoundTutLetter().play(game.soundVolume + 0.1f);
                            } else {
                                game.getIngameSoundTutLetter().play(game.soundVolume);
                            }
                            }
                    }
                }
                lastLetterNumber++;
            }
        }).repeat(numberOfRealLetters - 1, timeForTutLetterToAppear).start(tweenManagerForTexts);

        // Runs after the last letter. At 0.05 s per letter, a 40-letter message finishes typing at
        // 2.0 s.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> bt) {
                writingTut = false;
                timeSinceTutMsgStarted = 0;
                if (!game.soundMuted) {  
                    if (!game.isMuteDialogSound()) {
                        if (world.gameState.equals(World.GameState.INGAME)) {
                            game.getIngameSoundTutFinishedSentence().play(game.soundVolume);
                                }}} 
                // For a pause message, the click widget is put on the button stage and the
                // controller is told, so a click can end the pause.
                if(tutTextPauseInc){
                    tutTextPauseActive = true;
                    theButtonStage.addActor(tutTextOnClickWidget);
                    controller.initiateTutTextPause();
                }
            }
        }).delay(timeForTutLetterToAppear * (numberOfRealLetters)).start(tweenManagerForTexts);
        
        
        // A normal message stays 3 s after typing ends, so 40 letters hide at 5.0 s. A pause
        // message reaches its hide check right when typing ends.
        float tmpTimeToDisappear = 3f;
        if(tutTextPauseInc){
            tmpTimeToDisappear = 0;
        }
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> bt) {
                // While a pause is active, hiding is left to stopTutTextPause. The flag below
                // tells it that this message still has to be taken down.
                if(!tutTextPauseActive){
                    // Only the last message still counted may clear the box. An older message's
                    // timer just lowers the count.
                    if (numberOfMessages <2){
                        showTutMsg = false;
                    }
                    numberOfMessages -= 1;
                    tutTextPauseMessageStillThere = false;
                } else {
                    tutTextPauseMessageStillThere = true;
                }
            }
        }).delay(timeForTutLetterToAppear * (numberOfRealLetters) + tmpTimeToDisappear).start(tweenManagerForTexts);
    }
    
    /**
     * Ends a text pause: the click widget is removed, and if the message's hide time has already
     * passed, the hide it skipped is done here.
     */
    public void stopTutTextPause(){
        tutTextOnClickWidget.remove();
        tutTextPauseActive = false;
        if(tutTextPauseMessageStillThere){
            if(numberOfMessages <2){
                showTutMsg = false;
            }
            numberOfMessages--;
        }
        tutTextPauseMessageStillThere = false;
    }

    /**
     * Fades the intel UI colour over 1 s toward 0.5, 1, 0.5 on the game's shared tween manager.
     */
    public void allIntelCollected() {
        // The flag is set at once. The colour tween only changes how the intel UI looks over the
        // next second.
        allIntelCollected = true;  
        Tween.to(intelUIColor, 0, 1f).target(0.5f, 1, 0.5f).start(game.getTweenManager());
    }

    public void turnOnTheLight() {  
        // The light starts 4.375 above the finish point with height 0, so it can grow into place.
        // Its x of -0.25 with width 4.5 puts the middle at +2.0.
        labLight.setPosition(world.getEnFinX() + controller.getKimosToTreadMill() - 0.25f, world.getEnFinY() + 4.375f);
        labLight.setSize(4.5f, 0);
        float lDur = 1f;
        labStuffOn = true;
        // Both tweens last lDur, so they end together, at the same moment the particle callback
        // below fires.
        Timeline.createParallel()
                .push(Tween.to(labLight, 6, lDur).target(4.375f))
                .push(Tween.to(labLight, 2, lDur).target(world.getEnFinY()))
                .start(game.getTweenManager());

        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> bt) {
                ParticleEffectPool.PooledEffect effect = lightEffectPool.obtain();
                // The x offset of -0.25 + 2.25 puts the effect at the middle of the 4.5-wide
                // light, one unit above the finish point's y.
                effect.setPosition(world.getEnFinX() + controller.getKimosToTreadMill() - 0.25f + 2.25f, world.getEnFinY() + 1);                           
                // The effect is added to lightEffects and is not freed here.
                effect.setDuration(2000);
                lightEffects.add(effect);
            }
        }).delay(lDur).start(game.getTweenManager());

        if (!game.soundMuted) {
            game.getIngameSoundRODRemoval().play(game.soundVolume);
        }
    }

    /**
     * The reverse of turnOnTheLight: height goes back to 0 and y goes back up by 4.375 over the
     * same 1 s.
     */
    public void turnOffTheLight() {
        firstTimeAfterLight = false;
        float lDur = 1f;
        Timeline.createParallel()
                .push(Tween.to(labLight, 6, lDur).target(0))
                .push(Tween.to(labLight, 2, lDur).target(world.getEnFinY() + 4.375f))
                .start(game.getTweenManager());

        // The drawing flags are only cleared after the 1 s tween ends, so the light stays visible
        // while it shrinks.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> bt) {
                stillDrawLight = false;
                labStuffOn = false;
            }
        }).delay(lDur).start(game.getTweenManager());
    }

    public void setChallengeFinishValues(int collectedIntel) {
        this.collectedIntel = collectedIntel;
    }
    
    /* GETTERS & SETTERS */

    public Sprite getPowerUpBarOne() {
        return powerUpBarOne;
    }

    public void setPowerUpBarOne(Sprite powerUpBarOne) {
        this.powerUpBarOne = powerUpBarOne;
    }

    public Sprite getPowerUpBarTwo() {
        return powerUpBarTwo;
    }

    public void setPowerUpBarTwo(Sprite powerUpBarTwo) {
        this.powerUpBarTwo = powerUpBarTwo;
    }

    public Sprite getBlueBarSpriteTop() {
        return blueBarSpriteTop;
    }

    public void setBlueBarSpriteTop(Sprite blueBarSpriteTop) {
        this.blueBarSpriteTop = blueBarSpriteTop;
    }

    public Sprite getRedBarSpriteTop() {
        return redBarSpriteTop;
    }

    public void setRedBarSpriteTop(Sprite redBarSpriteTop) {
        this.redBarSpriteTop = redBarSpriteTop;
    }

    public Sprite getGreyBarSpriteTop() {
        return greyBarSpriteTop;
    }

    public void setGreyBarSpriteTop(Sprite greyBarSpriteTop) {
        this.greyBarSpriteTop = greyBarSpriteTop;
    }

    public Sprite getBlueBarSpriteBottom() {
        return blueBarSpriteBottom;
    }

    public void setBlueBarSpriteBottom(Sprite blueBarSpriteBottom) {
        this.blueBarSpriteBottom = blueBarSpriteBottom;
    }

    public Sprite getRedBarSpriteBottom() {
        return redBarSpriteBottom;
    }

    public void setRedBarSpriteBottom(Sprite redBarSpriteBottom) {
        this.redBarSpriteBottom = redBarSpriteBottom;
    }

    public Sprite getGreyBarSpriteBottom() {
        return greyBarSpriteBottom;
    }

    public void setGreyBarSpriteBottom(Sprite greyBarSpriteBottom) {
        this.greyBarSpriteBottom = greyBarSpriteBottom;
    }

    public Sprite getPowerUpTextOne() {
        return powerUpTextOne;
    }

    public void setPowerUpTextOne(Sprite powerUpTextOne) {
        this.powerUpTextOne = powerUpTextOne;
    }

    public Sprite getPowerUpTextTwo() {
        return powerUpTextTwo;
    }

    public void setPowerUpTextTwo(Sprite powerUpTextTwo) {
        this.powerUpTextTwo = powerUpTextTwo;
    }

    public Stage getPauseStage() {
        return pauseStage;
    }

    public void setPauseStage(Stage pauseStage) {
        this.pauseStage = pauseStage;
    }

    public Stage getGameOverStage() {
        return gameOverStage;
    }

    public void setGameOverStage(Stage gameOverStage) {
        this.gameOverStage = gameOverStage;
    }

    public Image getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Image selectedItem) {
        this.selectedItem = selectedItem;
    }

    public Image getMainMenu() {
        return mainMenu;
    }

    public void setMainMenu(Image mainMenu) {
        this.mainMenu = mainMenu;
    }

    public Image getRetry() {
        return retry;
    }

    public void setRetry(Image retry) {
        this.retry = retry;
    }

    public Image getPause() {
        return pause;
    }

    public void setPause(Image pause) {
        this.pause = pause;
    }

    public Image getPlay() {
        return play;
    }

    public void setPlay(Image play) {
        this.play = play;
    }

    public Flow getBob() {
        return flow;
    }

    public void setBob(Flow flow) {
        this.flow = flow;
    } 

    public Image getSubmitScoreGameOverImage() {
        return submitScoreGameOverImage;
    }

    public void setSubmitScoreGameOverImage(Image submitScoreGameOverImage) {
        this.submitScoreGameOverImage = submitScoreGameOverImage;
    }

    public Image getQuitGameGameOverImage() {
        return quitGameGameOverImage;
    }

    public void setQuitGameGameOverImage(Image quitGameGameOverImage) {
        this.quitGameGameOverImage = quitGameGameOverImage;
    }

    public Image getMainMenuGameOverImage() {
        return mainMenuGameOverImage;
    }

    public void setMainMenuGameOverImage(Image mainMenuGameOverImage) {
        this.mainMenuGameOverImage = mainMenuGameOverImage;
    }

    public Image getRetryGameOverImage() {
        return retryGameOverImage;
    }

    public void setRetryGameOverImage(Image retryGameOverImage) {
        this.retryGameOverImage = retryGameOverImage;
    }

    public float getTimeSinceGameOver() {
        return timeSinceGameOver;
    }

    public void setTimeSinceGameOver(float timeSinceGameOver) {
        this.timeSinceGameOver = timeSinceGameOver;
    }

    public boolean isShowTutFinished() {
        return showTutFinished;
    }

    public void setShowTutFinished(boolean showTutFinished) {
        this.showTutFinished = showTutFinished;
    }

    public Image getStartGameImage() {
        return startGameImage;
    }

    public void setStartGameImage(Image startGameImage) {
        this.startGameImage = startGameImage;
    }

    public float getEmpEffectAnimationStateTime() {
        return empEffectAnimationStateTime;
    }

    public void setEmpEffectAnimationStateTime(float empEffectAnimationStateTime) {
        this.empEffectAnimationStateTime = empEffectAnimationStateTime;
    }

    public MenuScreen.GameType getGameType() {
        return gameType;
    }

    public void setGameType(MenuScreen.GameType gameType) {
        this.gameType = gameType;
    }

    public boolean isLoadingBarIn() {
        return loadingBarIn;
    }

    /**
     * When the loading bar comes in, both loading word sprites are made fully transparent, so they
     * can fade in from alpha 0. Setting false leaves their colour as it is.
     */
    public void setLoadingBarIn(boolean loadingBarIn) {
        this.loadingBarIn = loadingBarIn;
        if(loadingBarIn){
            powerUpLoadingSpriteWord.setColor(1, 1, 1, 0);
            powerUpLoadingSpriteWordLOWVRAM.setColor(1, 1, 1, 0);
        }
    }

    public Doc getDoc() {
        return doc;
    }

    public void setDoc(Doc doc) {
        this.doc = doc;
    }

    public MrRumples getMrRumples() {
        return mrRumples;
    }

    public void setMrRumples(MrRumples mrRumples) {
        this.mrRumples = mrRumples;
    }

    public boolean isEnFinBobEndFrameReached() {
        return enFinBobEndFrameReached;
    }

    public void setEnFinBobEndFrameReached(boolean enFinBobEndFrameReached) {
        this.enFinBobEndFrameReached = enFinBobEndFrameReached;
    }

    public float getEnFinDiaTimer() {
        return enFinDiaTimer;
    }

    public void setEnFinDiaTimer(float enFinDiaTimer) {
        this.enFinDiaTimer = enFinDiaTimer;
    }

    public Stage getTheButtonStage() {
        return theButtonStage;
    }

    public void setTheButtonStage(Stage theButtonStage) {
        this.theButtonStage = theButtonStage;
    }   

    /**
     * Order of addActor sets draw order: pause is added last, so it is drawn on top of play at the
     * shared spot.
     */
    public void addPauseMenu() {
        theButtonStage.addActor(mainMenu);
        theButtonStage.addActor(retry);
        theButtonStage.addActor(play);
        theButtonStage.addActor(pause);
    }
    
    public void removePauseMenu() {
        mainMenu.remove();
        retry.remove();
        play.remove();
        pause.remove();
    }

    /**
     * Swaps pause and play for the end screen and centres the menu around buyFV. The gap is 1/40
     * of the screen width, e.g. 32 px on a 1280-wide screen.
     */
    public void showFVScreen() {
        pause.remove();
        play.remove();
        theButtonStage.addActor(fvEndReached);
        theButtonStage.addActor(buyFV);
        // mainMenu's right edge sits one gap to the left of buyFV.
        mainMenu.setX(buyFV.getX() - mainMenu.getWidth() - Gdx.graphics.getWidth() / 40f);
        // retry's left edge sits one gap to the right of buyFV's right edge.
        retry.setX(buyFV.getRight()  + Gdx.graphics.getWidth() / 40f);
        setMouseOverToNoSound(buyFV);
    }
    
    /**
     * Undoes showFVScreen: the pause controls come back and main menu and retry are spaced around
     * pause again with the same 1/40-width gap.
     */
    public void fvp() {
        fvEndReached.remove();
        buyFV.remove();
        theButtonStage.addActor(pause);
        theButtonStage.addActor(play);
        mainMenu.setX(pause.getX() - mainMenu.getWidth() - Gdx.graphics.getWidth() / 40f);
        retry.setX(pause.getRight()  + Gdx.graphics.getWidth() / 40f);
        setMouseOverToNoSound(pause);
    }

    public Image getBuyFV() {
        return buyFV;
    }

    public void setBuyFV(Image buyFV) {
        this.buyFV = buyFV;
    }

    public Image getContinueGameOverImage() {
        return continueGameOverImage;
    }

    public void setContinueGameOverImage(Image continueGameOverImage) {
        this.continueGameOverImage = continueGameOverImage;
    }

    public Label getContinuesLeftLabel() {
        return continuesLeftLabel;
    }

    public void setContinuesLeftLabel(Label continuesLeftLabel) {
        this.continuesLeftLabel = continuesLeftLabel;
    }

    public boolean isTutTextPauseActive() {
        return tutTextPauseActive;
    }

    public void setTutTextPauseActive(boolean tutTextPauseActive) {
        this.tutTextPauseActive = tutTextPauseActive;
    }

    public TweenManager getTweenManagerForReadyGo() {
        return tweenManagerForReadyGo;
    }

    public void setTweenManagerForReadyGo(TweenManager tweenManagerForReadyGo) {
        this.tweenManagerForReadyGo = tweenManagerForReadyGo;
    }

    public Widget getTutTextOnClickWidget() {
        return tutTextOnClickWidget;
    }

    public void setTutTextOnClickWidget(Widget tutTextOnClickWidget) {
        this.tutTextOnClickWidget = tutTextOnClickWidget;
    }
}
