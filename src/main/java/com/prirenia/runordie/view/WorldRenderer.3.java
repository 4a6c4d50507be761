package com.prirenia.runordie.view;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.Doc;
import com.prirenia.runordie.model.MrRumples;
import com.prirenia.runordie.model.TutorialTextProvider;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

public class WorldRenderer {

    public static float CAMERA_HEIGHT;
    public int CAMERA_WIDTH = 30;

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
    private final Array<EffectAnimation> effectAnimations = new Array<EffectAnimation>();
    private final Array<ParticleEffectPool.PooledEffect> particleEffects = new Array<>();

    private boolean debug = false;

    private float xRayAlpha = 1f;

    private final World world;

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
}
