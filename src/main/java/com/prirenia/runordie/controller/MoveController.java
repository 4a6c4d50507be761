package com.prirenia.runordie.controller;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.Laser;
import com.prirenia.runordie.model.MrRumples;
import com.prirenia.runordie.model.Spherion;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;
import com.prirenia.runordie.view.WorldRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MoveController {

    public enum Cause {
        BLOCK, DEATHTILE, SPHERION, OBJECT, LASER, SPEEDZERO
    }

    // ##### FINAL FIELDS #######
    private static final float ACCELERATION = 20f;
    private static final float ACCELERATION_DASH = 20f;
    private static final float CHECKPOINTVELOCITY = 10f;
    private static final float DAMP = 0.9f;
    private static final float DASHVELOCITYMULTIPLIER = 2.5f;
    private static final float EMPTRAVELTIME = 0.75f;
    private static final float GENERALACCELERATION = 3f;
    private static final float GRAVITY = -40f;
    private static final float HEIGHT_DIFFERENCE_BEFORE_ROLLING = 3f;
    private static final long LONG_JUMP_PRESS = 150L;
    private static final float MAXNORMALFORCE = 25f;
    private static final float MAX_JUMP_SPEED = 14f;
    private static final float MAX_VEL = 20f;
    private static final float ROCKET_JUMP_SPEED = 24f;
    private static final float STOMP_VEL = -30f;

    private final RunOrDieGame game;
    private final World world;
    private Flow flow;

    private float tmpFloat;
    private Vector2 tmpForceVector;
    private float maxForce;
    private float tmpAddedForce;

    private boolean grounded = false;
    private boolean groundedThisFrame = false;

    private float achievementTimer = 0f;

    private boolean diaStarted;

    private final WorldRenderer renderer;
    private final GameScreen gameScreen;

    private long timeForUpdate;
    private TiledMapTileLayer layer;
    /**
     * The keys are int arrays, which use identity equality and hashing, so a lookup only works
     * with the exact array instance that was stored, not with a new array holding equal values.
     */
    private Map<int[], TiledMapTileLayer.Cell> cellMap = new HashMap<>();

    private float currentMaxVel;
    private float currentSlideDecceleration;

    public int collectedCoins = 0;
    private final Vector2 currentSpeed = new Vector2(0f, 0f);

    private boolean speedingUp;

    private boolean uiFadedOut;

    /**
     * Same identity-keyed rule as cellMap: keys are int arrays, so entries must be found with the
     * stored instance.
     */
    private final Map<int[], TiledMapTileLayer.Cell> ionCellMap = new HashMap<>();

    private Rectangle tmpRectangleForCollision = new Rectangle();
    private ArrayList<RectangleMapObject> triggerObjectsToRemove = new ArrayList<>();
    private ArrayList<Spherion> spherionsToDestroy = new ArrayList<>();

    private int currentHighscore = 0;

    private float empTimer = 0f;
    private boolean dashing = false;

    private boolean nextMapAligned = false;

    private int empSoundCount;

    private boolean firstTimeAfterFirstPhaseDash;

    private int playedTrack;

    private float dashTimer;
    private float dashStartVel;
    private float dashEndTargetVel;
    private float dashTargetVel;
    private float dashInterpolation;

    private Random rndGenForSounds = new Random();

    private float timeThisRound = 0f;

    private int saveCounter = 0;

    private boolean preIonActive = false;

    private int tmpPosX;
    private int tmpPosY;

    private boolean velocityBoosted = false;
    private boolean velocityThrottled = false;
    private boolean speedUpShown = false;

    private boolean musicMutedForPause = false;
    private final float velocityBoostMultiplier = 1f;

    private boolean mrRInitiated = false;
    private boolean docThumbs = false;
    private boolean docPlaced = false;
    private boolean rumplesTurned = false;
    private boolean camCentered = false;
    private boolean halfwayDone = false;

    private int countBad = 0;

    private int countGood = 0;
    private int enFinVal = 5000;
    private int kimosToTreadMill = 464;
    private boolean enFinEndPosReached = false;
    private float timeSinceEndPosReached = 0f;
    private boolean docInitiated = false;

    private boolean bombOff = false;
    private boolean stopFlow = false;
    private int lastRunDistance = 0;

    private boolean timeSubmitted = false;

    private int collectedIntel = 0;

    public InputMultiplexer pausePlex;

    public boolean buttonsDisabled = false;
    public boolean buttonsEnabled = false;

    private boolean buttonsAlreadyDisabled;
    private boolean buttonsLoaded = false;

    private boolean empActive = false;

    private boolean buttonsUnloaded = false;

    private InputMultiplexer ingamePlex;

    private boolean beingMoved;
    private String bigDeltaText;
    private float bobCurrentVelocityY;
    private float bobLastVelocityY;
    private Flow.State bobState;
    private boolean bobsaved;
    private int coinToBeRemoved;
    private long empPressedTime;
    private int endX;
    private int endY;
    private RectangleMapObject groundedObject;
    private boolean groundedOnMovingObject;
    private int i;
    private long jumpPressedTime;
    private boolean jumpingPressed;
    private float lastObjectX;
    private boolean lightON;
    private Rectangle maybeHitbox;
    private boolean newHighscore;
    private int nextXOffset;
    private Vector2 nextXR;
    private int nextYOffset;
    private float oldY;
    private int soundCounter;
    private int startX;
    private int startY;
    private int swapPosition;
    private float tmpBobX;
    private float tmpBobY;
    private boolean tmpBool;
    private TiledMapTileLayer.Cell tmpCell1;
    private TiledMapTileLayer.Cell tmpCell2;
    private int tmpInt;
    private Map<int[], TiledMapTileLayer.Cell> tmpMap;
    private float tmpMoveDuration;
    private float tmpMoveX;
    private float tmpMoveY;
    private String tmpProperty;
    private Rectangle tmpRectangle;
    private Array<Rectangle> tmpRects;
    private int tmpSoundId;
    private String[] tmpStringArray;
    private List<Rectangle> totalEffect;
    private List<Rectangle> totalRocketJumpTile;
    private List<Rectangle> totalStompTile;
    private List<Rectangle> totalWall;
    private float velDeltaFromLastParallaxSpeedChangeY;
    /**
     * The start value 50001 ms is larger than every cooldown below, so any code that treats
     * elapsed time against these values should find the ability ready at the start.
     */
    private long dashPressedTime = 50001L;
    private long rocketJumpPressedTime = 50001L;
    private long stompPressedTime = 50001L;
    private final long shieldPressedTime = 10001L;
    private long ionPressedTime = 50001L;
    private boolean alreadyDashed = false;
    private int dashCooldown = 1200;
    private int stompCooldown = 1000;
    private int empCooldown = 1500;
    private int rocketJumpCooldown = 2000;
    private int ionCooldown = 3000;
    private float timeSinceRollStart = 0f;
    private float timePassedAfterDeathTile = 0f;
    private final float maxEndVel = 14f;
    private final float maxVelStepSize = 2f;
    public boolean dashOnCooldown = false;
    private boolean rocketJumpOnCooldown = false;
    private boolean stompOnCooldown = false;
    private boolean ionOnCooldown = false;
    private boolean empOnCooldown = false;
    private boolean firstUpdate = true;
    private boolean nextStageLoaded = false;
    private boolean nextStageDecided = false;
    private boolean lastStageResetted = false;
    private final Rectangle bobHitBox = new Rectangle();
    private Rectangle ionHitBox = new Rectangle();
    private final Vector2 tmpVec = new Vector2();
    private boolean inCheckpointStage = false;
    public float timeSpentInCheckpoint = 0f;
    private int activeOffsetX = 0;
    private int activeOffsetY = 50000;
    private float velXBeforeDash = 0f;
    private final float velOfLastParallaxSpeedChange = 0f;
    private float velDeltaFromLastParallaxSpeedChangeX = 0f;
    private float bobLastVelocityX = 0f;
    private float bobCurrentVelocityX = 0f;
    private Flow.State lastState = Flow.State.RUNNING;
    private int reallyGroundedCounter = 0;
    private float timeAfterLastPossibleFallOffNormalizer = 0f;
    private float timeAfterLastPossibleFallOff = 0f;
    private boolean xRTurnedOn = false;
    private int stageCounter = 0;
    private float saveV1 = 0.55f;
    private float saveV2 = 0.45f;
    /**
     * Reuses Rectangle instances for collision checks instead of allocating new ones each frame.
     * Obtained rectangles should go back to the pool once they are no longer used.
     */
    private final Pool<Rectangle> rectPool = new Pool<Rectangle>() {
        @Override
        protected Rectangle newObject() {
            return new Rectangle();
        }
    };
    private final Array<Rectangle> blockTiles = new Array<>();
    private final ArrayList<int[]> cellPositions = new ArrayList<>();
    private final ArrayList<RectangleMapObject> maybeCollidingObjects = new ArrayList<>();
    private final ArrayList<Laser> maybeCollidingLasers = new ArrayList<>();
    private final ArrayList<Spherion> maybeCollidingSpherions = new ArrayList<>();
    private final ArrayList<Spherion> spherionsToExtend = new ArrayList<>();
    private final ArrayList<int[]> ionCellPositions = new ArrayList<>();
    private final Map<int[], TiledMapTileLayer.Cell> ionCellMapNextStage = new HashMap<>();
    private final ArrayList<int[]> ionCellPositionsNextStage = new ArrayList<>();
    /**
     * The forward and backward areas are 1 wide and 50 tall, and the upward and downward ones are
     * 17 wide and 1 tall. Their positions start at the origin.
     */
    private Rectangle empRectFw = new Rectangle(0f, 0f, 1f, 50f);
    private Rectangle empRectBw = new Rectangle(0f, 0f, 1f, 50f);
    private Rectangle empRectUw = new Rectangle(0f, 0f, 17f, 1f);
    private Rectangle empRectDw = new Rectangle(0f, 0f, 17f, 1f);
    private boolean listenForSwap = false;
    public Vector2 currentDashVelocity = new Vector2(0f, 0f);
    private boolean stompAvailable = false;
    private final Array<Integer> tmpIntArray = new Array<>(2);
    private final Array<Integer> tmpIntArray2 = new Array<>(2);
    private int prevSaveCounter = 0;
    private boolean rainPlaying = false;
    private boolean rainIncoming = false;
    private Vector2 rainPositions = new Vector2(0f, 0f);
    private final Vector2 rainVolume = new Vector2(0f, 0f);
    private ArrayList<Rectangle> intelToRemove = new ArrayList<>();
    private Vector2 nullVector = new Vector2(0f, 0f);
    private Vector2 bobPositionSpriteVector = new Vector2(0f, 0f);
    private Rectangle tmpRect = new Rectangle(0f, 0f, 1f, 1f);
    private float empYPosition = 0f;
    private boolean deathTileHit = false;
    private boolean lastGroundedOnMovingObject = false;
    private final ArrayList<Integer> destructionSounds = new ArrayList<>();

    // ###########################
    // Controller flags
    // ###########################
    public enum ControllerKeys {
        LEFT, RIGHT, JUMP, FIRE, DASH, SHIELD, STOMP, SLIDE, ROCKETJUMP, ION, EMP
    }

    /**
     * Shared static state across all controller instances. Every key starts as false, so a lookup
     * never returns null for any ControllerKeys value.
     */
    static Map<ControllerKeys, Boolean> controllerKeys = new HashMap<ControllerKeys, Boolean>();

    static {
        controllerKeys.put(ControllerKeys.LEFT, false);
        controllerKeys.put(ControllerKeys.RIGHT, false);
        controllerKeys.put(ControllerKeys.JUMP, false);
        controllerKeys.put(ControllerKeys.FIRE, false);
        controllerKeys.put(ControllerKeys.DASH, false);
        controllerKeys.put(ControllerKeys.SHIELD, false);
        controllerKeys.put(ControllerKeys.STOMP, false);
        controllerKeys.put(ControllerKeys.SLIDE, false);
        controllerKeys.put(ControllerKeys.ROCKETJUMP, false);
        controllerKeys.put(ControllerKeys.ION, false);
        controllerKeys.put(ControllerKeys.EMP, false);
    }

    private Cause causeOfDeath;

    public MoveController(World world, WorldRenderer renderer, final GameScreen gameScreen, final RunOrDieGame game) {
        this.game = game;
        this.world = world;
        this.flow = this.world.getBob();
        this.renderer = renderer;
        this.gameScreen = gameScreen;

        this.currentMaxVel = this.world.getCurrentMaxVel();
        this.currentSlideDecceleration = -(this.currentMaxVel / 2.5f);

        //reset properties
        dashReleased();
        slideReleased();
        ionReleased();
        rocketJumpReleased();
        jumpReleased();
        empReleased();
        stompReleased();

        // The restart flag is cleared only after the input state has been reset, so the game
        // counts as restarting until this controller is in a clean state.
        game.setCurrentlyRestarting(false);

        //init tween stuff
        if (!game.isKc()) {
            // Runs once a second forever (repeat -1 with a 1 second delay) on the game's tween
            // manager, so passed objects and spherions are removed in batches instead of every
            // frame. Once the end is reached, nothing more is removed.
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    if (!world.isEnFinReached()) {
                        world.removePassedObjectsAndSpherions();
                    }
                }
            }).repeat(-1, 1f).start(game.getTweenManager());
        }

        // Plays the scripted opening only in regular runs. Tutorial, training, challenge, fast
        // lane and the isKc mode skip it, so their start is not steered automatically.
        if (!game.isKc() && !gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) && !gameScreen.gameType.equals(MenuScreen.GameType.Training) && !gameScreen.gameType.equals(MenuScreen.GameType.Challenge) && !game.isFastLane()) {
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    // bobState is set to the same state as the flow, so code that reads either one
                    // sees IONING at the same time.
                    flow.setState(Flow.State.IONING);
                    bobState = Flow.State.IONING;
                    if (!game.soundMuted) {
                        game.getIngameSoundIon().play(game.soundVolume);
                    }
                    // The cannon fires 0.4 seconds after the ion state and sound start, so the
                    // shot happens after the animation has begun. In total this is about 2.2
                    // seconds after construction.
                    Tween.call(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            fireTheCannon();
                        }
                    }).delay(0.4f).start(game.getTweenManager());

                    // The timestamp is set here, when the scripted ion starts, so the ion cooldown
                    // counts from this scripted use as if the player had pressed it.
                    ionPressedTime = System.currentTimeMillis();
                }
            }).delay(1.8f).start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    // A scripted jump press at 5.7 seconds with the release at 6.0 seconds. The
                    // 0.3 second hold is longer than LONG_JUMP_PRESS (150 ms), so the press is
                    // held past that threshold. The two delays must stay in this order, or the
                    // release runs first and the jump stays held.
                    jumpPressed();
                }
            }).delay(5.7f).start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    jumpReleased();
                }
            }).delay(6.0f).start(game.getTweenManager());
        }

        // In challenge mode the renderer's MrRumples is placed, facing left in a jumping state, 26
        // units above the world's current alpha Y offset and at x 95.
        if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {
            //introMrR
            this.renderer.getMrRumples().placeMrRumples(95f, world.currentYOffsetAlpha + 25 + 1);
            this.renderer.getMrRumples().setState(MrRumples.State.JUMPING);
            this.renderer.getMrRumples().setFacingLeft(true);
        }

        // The button stage is added before the game screen, so on-screen buttons get each event
        // first and can consume it before the screen's own input handling sees it.
        ingamePlex = new InputMultiplexer();
        ingamePlex.addProcessor(renderer.getTheButtonStage());
        // This assumes the current screen implements InputProcessor; otherwise the cast throws a
        // ClassCastException.
        ingamePlex.addProcessor((InputProcessor) game.getScreen());

        // Replaces whatever input processor was active before, so from here on input only goes to
        // this multiplexer.
        Gdx.input.setInputProcessor(ingamePlex);

    }

    public float getCurrentMaxVel() {
        return currentMaxVel;
    }

    public void setCurrentMaxVel(float currentMaxVel) {
        this.currentMaxVel = currentMaxVel;
    }

    public boolean isInCheckpointStage() {
        return inCheckpointStage;
    }

    public long getDashPressedTime() {
        return dashPressedTime;
    }

    /**
     * Takes an int, which widens to the long field, so only times up to Integer.MAX_VALUE can be
     * set through this method.
     */
    public void setDashPressedTime(int dashPressedTime) {
        this.dashPressedTime = dashPressedTime;
    }

    public int getDashCooldown() {
        return dashCooldown;
    }

    public void setDashCooldown(int dashCooldown) {
        this.dashCooldown = dashCooldown;
    }

    public float getBobCurrentVelocityX() {
        return bobCurrentVelocityX;
    }

    public void setBobCurrentVelocityX(float bobCurrentVelocityX) {
        this.bobCurrentVelocityX = bobCurrentVelocityX;
    }

    public Flow getBob() {
        return flow;
    }

    /**
     * Puts the hitbox and the sprite at the same point, (3, 3), and switches to the jumping state,
     * so the flow falls from there instead of starting on the ground.
     */
    public void resetBob() {
        flow.setPositionHitBox(new Vector2(3, 3));
        flow.setPositionSprite(new Vector2(3, 3));
        flow.setState(Flow.State.JUMPING);
    }

    /**
     * Outside tutorial and training, a continue needs one left, not the isKc mode, and the end not
     * yet reached, and it uses up one continue. Tutorial and training reset without any limit. In
     * both cases at least one second must have passed since game over, so an input made at the
     * moment of death does not trigger it right away.
     */
    public void useContinue() {
        if (!gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) && !gameScreen.gameType.equals(MenuScreen.GameType.Training)) {
            if (gameScreen.getContinuesLeft() > 0 && !game.isKc() && !world.isEnFinReached()) {
                if (renderer.getTimeSinceGameOver() > 1f) {
                    gameScreen.setContinueUsed(true);
                    gameScreen.setContinuesLeft(gameScreen.getContinuesLeft() - 1);
                    // The label is updated after the decrement, so it shows the continues still
                    // remaining.
                    renderer.getContinuesLeftLabel().setText("  " + gameScreen.getContinuesLeft() + "x");
                    // The world is reset to the checkpoint first, then the controller, so the
                    // controller's reset reads the state the world has already restored.
                    world.resetToLastCheckpoint();
                    resetToLastCheckpoint();
                }
            }
        } else {
            if (renderer.getTimeSinceGameOver() > 1f) {
                world.resetToLastCheckpoint();
                resetToLastCheckpoint();
            }
        }

    }
}
