package com.prirenia.runordie.view;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.primitives.MutableFloat;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.model.Doc;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.MrRumples;
import com.prirenia.runordie.model.TutorialTextProvider;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

/**
 * Renderer state for one game session, holding the per-frame timers, flags, tweened values,
 * cameras, batches and map renderers used to draw the world, HUD, tutorial text and effects.
 */
public class WorldRenderer {
    private float stomp1EffectAnimationStateTime;
    private float stomp2EffectAnimationStateTime;
    /**
     * Each of these arrays holds tile map layer indices for one drawing pass. Keeping them
     * separate lets the passes be drawn at different points in the frame, so sprites can appear
     * between map layers.
     */
    private final int[] layersBehind;
    private final int[] layersInterior;
    private final int[] layersBetween;
    private final int[] layersInFront;
    private final int[] layersXRay;
    private final ShapeRenderer gameOverRenderer;
    private float timeSinceGameOver;
    private float totalTimeSinceGameOver;
    private final Sprite bobBlinkFrame;
    private Sprite blue1;
    private Sprite blue2;
    private Sprite blue3;
    private Sprite blue4;
    private Sprite blue5;
    private Sprite blueRun1;
    private Sprite blueRun2;
    private Sprite blueRun3;
    private Sprite blueRun4;
    private Sprite blueRun5;
    private boolean calledSpeed1;
    private boolean calledSpeed2;
    private boolean calledSpeed3;
    private boolean calledSpeed4;
    private boolean calledSpeed5;
    private boolean drewSpeed1;
    private boolean drewSpeed2;
    private boolean drewSpeed3;
    private boolean drewSpeed4;
    private boolean drewSpeed5;
    private Sprite powerUpBarOne;
    private Sprite powerUpBarTwo;
    private boolean fadeInBlueBarTop;
    private Vector2 fadeInBlueBarTopAlpha;
    private boolean fadeInBlueBarBottom;
    private Vector2 fadeInBlueBarBottomAlpha;
    /**
     * MutableFloat values can be driven by the Tween Engine, so each alpha here can be animated by
     * a TweenManager instead of being stepped by hand every frame.
     */
    private MutableFloat powerUpTextOneAlpha;
    private MutableFloat powerUpTextTwoAlpha;
    private MutableFloat enFinUIAlpha;
    private int nextDistanceGrowAt;
    private float distanceBombIndicatorTime;
    private float tmpAnimationTimer;
    private boolean powerUpUiTransitionOneActive;
    private boolean powerUpUiTransitionTwoActive;
    private boolean powerUpUiTransitionOneFinished;
    private boolean powerUpUiTransitionTwoFinished;
    private boolean arrowAlphaUp;
    private final Hashtable<String, TextureRegion> objectTextures;
    /**
     * The animation tables are keyed by String. Hashtable rejects null keys and null values, so a
     * lookup or insert with null throws instead of being ignored.
     */
    private final Hashtable<String, Animation<com.badlogic.gdx.graphics.g2d.TextureRegion>> objectAnimations;
    private final Hashtable<String, Animation<TextureRegion>> spherionAnimations;
    public boolean stompActive;
    private boolean speedUpMessageShown;
    private boolean safezoneMessageShown;
    private boolean intelUpMessageShown;
    private boolean achievementMessageShown;
    private int numberOfQueuedAchievementMessages;
    private Array<ParticleEffectPool.PooledEffect> effects;
    private Array<ParticleEffectPool.PooledEffect> lightEffects;
    private Vector2 speedEffectAlpha;
    private int numberOfEffectAnimationsOccuring;
    /**
     * The effect arrays use the libGDX Array, which is unordered-safe to iterate only if no
     * element is removed during the same loop; remove entries after iterating or iterate in
     * reverse.
     */
    private final Array<EffectAnimation> effectAnimations;
    private final Array<ParticleEffectPool.PooledEffect> particleEffects;
    private final Array<ParticleEffectPool.PooledEffect> weatherEffects;
    private boolean debug;
    private float xRayAlpha;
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
    private boolean calledSetupUIOnce;
    private GlyphLayout distanceGlyl;
    private boolean tutTextPauseActive;
    private boolean tutTextPauseInc;
    private boolean tutTextPauseMessageStillThere;
    private Vector2 tmpBombPosition;
    protected boolean pressedOnce;
    private final RunOrDieGame game;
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
}
