package com.prirenia.runordie.view;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.primitives.MutableFloat;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.Spherion;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Holds the view's drawing state: cached animations, sprites, labels, stages, particle pools and
 * scratch values. The final frame durations must each be assigned exactly once in every
 * constructor, or the class will not compile.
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
    private boolean transitionAccomplished;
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
    private Label continuesLeftLabel;

    private Image mainMenu;
    private Image pause;
    private Image play;
    private Image retry;
    private Image quitGameGameOverImage;
    private Image startGameImage;
    private Image mainMenuGameOverImage;
    private Image retryGameOverImage;
    private Image continueGameOverImage;
    private Image submitScoreGameOverImage;
    private Image mbRestartButton;
    private Image selectedItem;

    /**
     * A LabelStyle is shared by every Label built from it, so editing this style changes all of
     * those labels at once.
     */
    private Label.LabelStyle achievementStyle;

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

    private float currentStateTime;

    private float arrowAlpha;

    /**
     * DecimalFormat is not thread-safe. These instances are meant to be used from one thread,
     * which in libGDX is the render thread.
     */
    private DecimalFormat dfDistance;
    private DecimalFormat dfSpeed;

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
    private float timeDelta;
    private float todIndex;

    private float pauseDelta;

    private float tutTextLength;

    private float szLetterDuration;

    private float szPushAmount;

    private float suLetterDuration;
    private float suLetterHeight;

    private int suBaseSpeed;

    private float flowSpriteXOffset;
    /**
     * Frame durations are fixed when the object is built. To change animation speed, change the
     * value in the constructor; the Animation objects only pick it up when they are built.
     */
    private final float docIdleBreathFrameDuration;
    private final float docThumbsFrameDuration;
    private final float docThumbsIdleFrameDuration;
    private final float docChinrubFrameDuration;
    private final float docTypingFrameDuration;
    private final float docGlassesFrameDuration;
    private final float docCoatFrameDuration;

    private final float flowSleepIntroFrameDuration;
    private final float flowSleepLoopFrameDuration;
    private final float flowSleepExtroFrameDuration;
    private final float flowHuffingFrameDuration;
    private final float flowIdleFrameDuration;


    private final float mrRumplesIdleFrameDuration;
    private final float mrRumplesIdleEarFrameDuration;
    private final float treadmillFrameDuration;
    private final float mrRumplesJumpFrameDuration;
    private final float mrRumplesRunFrameDuration;

    private final float walkingFrameDuration;
    private final float runningFrameDuration;
    private final float rollingFrameDuration;
    private final float stompRollingFrameDuration;
    private final float fallLoopingFrameDuration;
    private final float stompingFrameDuration;
    private final float jumpingFrameDuration;
    private final float dashingP1FrameDuration;
    private final float dashingP2FrameDuration;

    private final float fallingFrameDuration;
    /**
     * The only frame duration here that is not final, so it may be changed after construction. An
     * animation already built with the old value keeps that old value.
     */
    private float slidingFrameDuration;


    private final float rocketJumpFrameDuration;
    private final float rocketFallFrameDuration;

    private final float ionP1FrameDuration;
    private final float ionP2FrameDuration;
    private final float dieFrameDuration;

    private final float empEffectFrameDuration;

    private final float spherionExtensionFrameDuration;

    private final float spherionBodyIdleFrameDuration;
    private final float spherionDestroyFrameDuration;

    private final float spherionBodyRedGlowFrameDuration;

    private final float arrowBlockAniDuration;
    private final float cameraAniDuration;
    private final float intelAniDuration;

    private final float laserionFrameDuration;


    /**
     * State times for the one-shot effect animations, each kept on its own clock so that one
     * effect can restart without disturbing the others.
     */
    private float dashEffectAnimationStateTime;
    private float empEffectAnimationStateTime;
    private float stompToGroundEffectAnimationStateTime;
    private float rocketJumpEffectAnimationStateTime;
    private float ionCannonEffectAnimationStateTime;

    private boolean mrRidleFirst;
    /**
     * A probability for the ear-twitch idle variant, compared against a random number when the
     * idle animation is picked.
     */
    private float mrRIdleEarChance;

    private int soundCounter;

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

    private boolean newSkillsIn;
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

    private boolean loadingBar;
    private boolean loadingBarIn;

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

    private float blinkMultiplier;


    private Image buyFV;

    private Sprite tutTextBackground;

    private Label.LabelStyle intelUpStyle;

    private Sprite greyBarSpriteTop;
    private Sprite redBarSpriteTop;
    private Sprite greyBarSpriteBottom;
    private Sprite redBarSpriteBottom;

}
