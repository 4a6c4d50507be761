/*
 * Runs the player's per-frame movement, collision and run flow for one game screen. Input
 * callbacks only set flags in the static controllerKeys map. update() sends INGAME frames to
 * updateWhileIngame, which reads those flags through processInputWhileIngame, applies state
 * changes, gravity and acceleration, and then calls checkCollisionWithBlocks to resolve the move
 * against map objects, spherions, lasers and tiles on layer 2 before integrating velocity. The
 * same loop streams stages in, runs the timed checkpoint and enFin sequences, drives the dash, EMP
 * and ion abilities with millisecond cooldowns, and ends the run in gameOver. All methods share
 * the Flow object taken from the world, many scratch fields, and activeOffsetX/Y, which convert
 * world coordinates to tile-layer indices.
 */
package com.prirenia.runordie.controller;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ScreenUtils;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.model.Doc;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.Laser;
import com.prirenia.runordie.model.MrRumples;
import com.prirenia.runordie.model.Spherion;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.LoadingScreen;
import com.prirenia.runordie.screens.MenuScreen;
import com.prirenia.runordie.screens.TrainingModeSubScreen;
import com.prirenia.runordie.view.WorldRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Most fields are per-run flags or scratch values that several methods overwrite in turn.
 * controllerKeys is static, so held-key state outlives an instance; the constructor and
 * resetToLastCheckpoint clear it by calling each *Released method.
 */
public class MoveController {

    /**
     * Set into causeOfDeath while collisions are resolved, or by killBob. When
     * checkCollisionWithBlocks ends the run, any cause other than DEATHTILE is overwritten with
     * SPEEDZERO before gameOver runs. gameOver reads DEATHTILE to decide whether the death sound
     * plays.
     */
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
    /**
     * Not final because resetToLastCheckpoint and runBob fetch the Flow again from the world,
     * which may hand out a fresh object after a reset.
     */
    private Flow flow;

    private float tmpFloat;
    private Vector2 tmpForceVector;
    private float maxForce;
    private float tmpAddedForce;

    /**
     * Stays set across frames until the collision step sees vertical speed above 2.5 in either
     * direction, or an ability launches Bob upward.
     */
    private boolean grounded = false;
    /**
     * Cleared at the start of every updateWhileIngame and set only by the Y pass of
     * checkCollisionWithBlocks when Bob lands. The fall check near the end of the frame skips Bob
     * in any frame where this is true.
     */
    private boolean groundedThisFrame = false;

    private float achievementTimer = 0f;

    private boolean diaStarted;

    private final WorldRenderer renderer;
    private final GameScreen gameScreen;

    private long timeForUpdate;
    private TiledMapTileLayer layer;
    /**
     * Keys are int[] arrays, which hash by identity, so a lookup only succeeds with the very array
     * stored in cellPositions. The collision loops iterate cellPositions and look up with those
     * instances, and both collections are cleared together before each tile gather.
     */
    private Map<int[], TiledMapTileLayer.Cell> cellMap = new HashMap<>();

    private float currentMaxVel;
    private float currentSlideDecceleration;

    public int collectedCoins = 0;
    /**
     * The parallax speed last sent to the renderer, in velocity units times 10; it changes only
     * when the accumulated change in velocity reaches 1 on an axis.
     */
    private final Vector2 currentSpeed = new Vector2(0f, 0f);

    private boolean speedingUp;

    private boolean uiFadedOut;

    /**
     * Identity-keyed like cellMap; calcLayerTilesForIon stores each int[] in both ionCellPositions
     * and this map, so the helper must be given an array from that list.
     */
    private final Map<int[], TiledMapTileLayer.Cell> ionCellMap = new HashMap<>();

    private Rectangle tmpRectangleForCollision = new Rectangle();
    private ArrayList<RectangleMapObject> triggerObjectsToRemove = new ArrayList<>();
    private ArrayList<Spherion> spherionsToDestroy = new ArrayList<>();

    private int currentHighscore = 0;

    /**
     * Seconds since launchEmp; moveEMP clears empActive once this reaches 0.75, which stops the
     * EMP sweep.
     */
    private float empTimer = 0f;
    private boolean dashing = false;

    private boolean nextMapAligned = false;

    private int empSoundCount;

    private boolean firstTimeAfterFirstPhaseDash;

    /**
     * Set by pauseMusic to 0 when nothing was playing, 2 for menu music, 4 for in-game music and 5
     * for challenge music. resumeMusic and menuPressed restart the matching track.
     */
    private int playedTrack;

    /**
     * Dash easing state filled by initiateDash and advanced by handleDash; dashTimer counts
     * seconds since the dash started.
     */
    private float dashTimer;
    private float dashStartVel;
    private float dashEndTargetVel;
    private float dashTargetVel;
    private float dashInterpolation;

    private Random rndGenForSounds = new Random();

    /**
     * Accumulates raw frame time only after the hitbox passes x 122 and before enFin is reached,
     * so clamping delta does not shorten the recorded time.
     */
    private float timeThisRound = 0f;

    /**
     * Counts edge saves, where Bob is nudged over or under an obstacle, during the X pass. While
     * it is non-zero, any further X overlap is fatal. It goes back to 0 at the end of a collision
     * step that added no save, so a save protects one frame and the next frame with an overlap
     * kills.
     */
    private int saveCounter = 0;

    private boolean preIonActive = false;

    private int tmpPosX;
    private int tmpPosY;

    /**
     * Checkpoint flags: velocityThrottled latches once speed sits within 0.001 of 10,
     * velocityBoosted once speed reaches the max after 12 s, and speedUpShown once the speed-up
     * notice has been shown. All three are cleared when Bob leaves the checkpoint stage.
     */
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

    /**
     * countBad and countGood tally frames with delta at or above, or below, 0.020 s; both are
     * zeroed each time the next stage is decided.
     */
    private int countBad = 0;

    private int countGood = 0;
    /**
     * checkForEnFin switches the world into enFin only when this equals 7777, the value enToTheFin
     * writes.
     */
    private int enFinVal = 5000;
    /**
     * Distance past world.getEnFinX() at which Bob is braked. The other manageEnFin thresholds are
     * measured back from it: with 464 the dialog starts at +34, MrRumples at +314, Doc at +434,
     * camera centring at +455 and braking at +462.
     */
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

    /**
     * buttonsDisabled and buttonsAlreadyDisabled latch once a checkpoint or enFin has turned
     * buttons off in its first 0.5 s; they are reset when Bob leaves a checkpoint stage.
     */
    public boolean buttonsDisabled = false;
    public boolean buttonsEnabled = false;

    private boolean buttonsAlreadyDisabled;
    private boolean buttonsLoaded = false;

    private boolean empActive = false;

    private boolean buttonsUnloaded = false;

    /**
     * Button stage first, then the screen, so UI buttons get touch and click events before the
     * screen's own input handling.
     */
    private InputMultiplexer ingamePlex;

    private boolean beingMoved;
    private String bigDeltaText;
    private float bobCurrentVelocityY;
    private float bobLastVelocityY;
    private Flow.State bobState;
    private boolean bobsaved;
    private int coinToBeRemoved;
    private int endX;
    private int endY;
    private RectangleMapObject groundedObject;
    /**
     * groundedObject and lastObjectX record which moving map object Bob stands on and its x in the
     * previous frame.
     */
    private boolean groundedOnMovingObject;
    private int i;
    /**
     * jumpPressedTime and jumpingPressed bracket a jump press; a press older than 150 ms clears
     * jumpingPressed.
     */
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
    private Array<Rectangle> tmpRects = new Array<>();
    private int tmpSoundId;
    private String[] tmpStringArray;
    private List<Rectangle> totalEffect;
    private List<Rectangle> totalRocketJumpTile;
    private List<Rectangle> totalStompTile;
    private List<Rectangle> totalWall;
    private float velDeltaFromLastParallaxSpeedChangeY;
    /**
     * Wall-clock timestamps compared with System.currentTimeMillis(). A start of 50001 makes the
     * elapsed time larger than any cooldown. While paused, update() adds the paused milliseconds
     * to each so cooldowns do not run out during a pause.
     */
    private long dashPressedTime = 50001L;
    private long rocketJumpPressedTime = 50001L;
    private long stompPressedTime = 50001L;
    private final long shieldPressedTime = 10001L;
    private long ionPressedTime = 50001L;
    private boolean alreadyDashed = false;
    /**
     * Cooldowns in milliseconds, checked in processInputWhileIngame against now minus the matching
     * pressed time; the dash value of 1200 is longer than the 620 ms the dash state lasts.
     */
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
    /**
     * The first ingame frame forces delta to 0.01 and clears this before the collision step, so a
     * large first frame time cannot launch Bob.
     */
    private boolean firstUpdate = true;
    private boolean nextStageLoaded = false;
    private boolean nextStageDecided = false;
    private boolean lastStageResetted = false;
    private final Rectangle bobHitBox = new Rectangle();
    private Rectangle ionHitBox = new Rectangle();
    private final Vector2 tmpVec = new Vector2();
    private boolean inCheckpointStage = false;
    public float timeSpentInCheckpoint = 0f;
    /**
     * Origin of the active stage in world tile units. Code subtracts it from a world position to
     * get a layer cell index and adds it back when storing positions. It is replaced by
     * world.nextActiveStagePositionX/Y whenever Bob enters a new stage.
     */
    private int activeOffsetX = 0;
    private int activeOffsetY = 50000;
    /**
     * Horizontal speed captured when a dash starts and restored when the dash state ends after 620
     * ms.
     */
    private float velXBeforeDash = 0f;
    private final float velOfLastParallaxSpeedChange = 0f;
    /**
     * Running sum of x velocity change since the parallax speed was last pushed; the Y counterpart
     * is declared further up.
     */
    private float velDeltaFromLastParallaxSpeedChangeX = 0f;
    private float bobLastVelocityX = 0f;
    private float bobCurrentVelocityX = 0f;
    private Flow.State lastState = Flow.State.RUNNING;
    /**
     * The gap grace counter in updateWhileIngame: it rises on frames where a running or sliding
     * Bob has no object just below him, and Bob falls once it passes 10. It is zeroed after 1 s of
     * timeAfterLastPossibleFallOff.
     */
    private int reallyGroundedCounter = 0;
    private float timeAfterLastPossibleFallOffNormalizer = 0f;
    private float timeAfterLastPossibleFallOff = 0f;
    private boolean xRTurnedOn = false;
    private int stageCounter = 0;
    /**
     * Thresholds on the part of a tile Bob's feet sit above, used to sort hits into from below (1
     * - frac <= saveV2) or from above (1 - frac >= saveV1). For example, y 4.7 gives 0.3, which
     * counts as from below; y 4.2 gives 0.8, which counts as from above; y 4.5 gives 0.5, which
     * matches neither and is fatal.
     */
    private float saveV1 = 0.55f;
    private float saveV2 = 0.45f;
    /**
     * Pooled rectangles for hitbox and tile tests. Each obtain should be matched by a free so the
     * pool keeps reusing objects instead of allocating every frame.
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
     * Four EMP sweep rectangles. Fw and Bw grow sideways at 40 units/s from Bob's centre, while Uw
     * and Dw move up and down. Only Fw and Bw are tested against lasers in empAllTheThings.
     */
    private Rectangle empRectFw = new Rectangle(0f, 0f, 1f, 50f);
    private Rectangle empRectBw = new Rectangle(0f, 0f, 1f, 50f);
    private Rectangle empRectUw = new Rectangle(0f, 0f, 17f, 1f);
    private Rectangle empRectDw = new Rectangle(0f, 0f, 17f, 1f);
    /**
     * Set when a stage entry reports an incoming background swap; the next frame where Bob's
     * hitbox x reaches world.getSwapPosition() swaps the parallax background and clears this.
     */
    private boolean listenForSwap = false;
    public Vector2 currentDashVelocity = new Vector2(0f, 0f);
    private boolean stompAvailable = false;
    private final Array<Integer> tmpIntArray = new Array<>(2);
    private final Array<Integer> tmpIntArray2 = new Array<>(2);
    private int prevSaveCounter = 0;
    private boolean rainPlaying = false;
    private boolean rainIncoming = false;
    /**
     * x is the rain start position and y is the end position minus 40; see prepareRainSound.
     */
    private Vector2 rainPositions = new Vector2(0f, 0f);
    /**
     * Only x is used: a tween drives it toward the target volume, and updateWhileIngame copies it
     * into the rain music each frame while fading.
     */
    private final Vector2 rainVolume = new Vector2(0f, 0f);
    private ArrayList<Rectangle> intelToRemove = new ArrayList<>();
    private Vector2 nullVector = new Vector2(0f, 0f);
    private Vector2 bobPositionSpriteVector = new Vector2(0f, 0f);
    private Rectangle tmpRect = new Rectangle(0f, 0f, 1f, 1f);
    private float empYPosition = 0f;
    private boolean deathTileHit = false;
    private boolean lastGroundedOnMovingObject = false;
    /**
     * Ids of spherion destruction sounds started in the last second. Each entry is removed by a
     * timeline one second later, and new sounds are skipped once 60 are listed.
     */
    private final ArrayList<Integer> destructionSounds = new ArrayList<>();

    // ###########################
    // Controller flags
    // ###########################
    public enum ControllerKeys {
        LEFT, RIGHT, JUMP, FIRE, DASH, SHIELD, STOMP, SLIDE, ROCKETJUMP, ION, EMP
    }

    /**
     * Shared held-key state: press and release methods write it, and only processInputWhileIngame
     * reads it once per frame.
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

    /**
     * Wires the controller to the world, renderer and screen. It resets key state, schedules the
     * timed intro tweens and installs the in-game input multiplexer.
     */
    public MoveController(World world, WorldRenderer renderer, final GameScreen gameScreen, final RunOrDieGame game) {
        this.game = game;
        this.world = world;
        this.flow = this.world.getBob();
        this.renderer = renderer;
        this.gameScreen = gameScreen;

        // Slide deceleration is the max speed divided by 2.5 and negated: max 10 gives -4
        // units/s², max 14 gives -5.6. The checkpoint speed-up recomputes it.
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

        game.setCurrentlyRestarting(false);

        //init tween stuff
        if (!game.isKc()) {
            // Repeats every second with no end (repeat count -1) and clears objects and spherions
            // Bob has passed, but leaves them in place once enFin is reached.
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    if (!world.isEnFinReached()) {
                        world.removePassedObjectsAndSpherions();
                    }
                }
            }).repeat(-1, 1f).start(game.getTweenManager());
        }

        // Scripted intro for normal runs only. At 1.8 s Bob enters IONING with sound, and the
        // cannon fires 0.4 s later. Jump is pressed at 5.7 s and released at 6.0 s, a 0.3 s hold.
        // Setting ionPressedTime lets the 1000 ms IONING timeout in updateWhileIngame end the
        // pose.
        if (!game.isKc() && !gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) && !gameScreen.gameType.equals(MenuScreen.GameType.Training) && !gameScreen.gameType.equals(MenuScreen.GameType.Challenge) && !game.isFastLane()) {
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    flow.setState(Flow.State.IONING);
                    bobState = Flow.State.IONING;
                    if (!game.soundMuted) {
                        game.getIngameSoundIon().play(game.soundVolume);
                    }
                    Tween.call(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            fireTheCannon();
                        }
                    }).delay(0.4f).start(game.getTweenManager());

                    // Also starts the ion cooldown clock, although ionOnCooldown is not set by
                    // this scripted path.
                    ionPressedTime = System.currentTimeMillis();
                }
            }).delay(1.8f).start(game.getTweenManager());

            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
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

        // Challenge runs open with MrRumples jumping at x 95, one tile above the active stage's y
        // offset plus 25, facing left; updateWhileIngame turns him right once Bob passes x 96.
        if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {
            //introMrR
            this.renderer.getMrRumples().placeMrRumples(95f, world.currentYOffsetAlpha + 25 + 1);
            this.renderer.getMrRumples().setState(MrRumples.State.JUMPING);
            this.renderer.getMrRumples().setFacingLeft(true);
        }

        // Replaces whatever input processor was active; finishTutorial and gameOver later swap in
        // a multiplexer headed by the game-over stage.
        ingamePlex = new InputMultiplexer();
        ingamePlex.addProcessor(renderer.getTheButtonStage());
        ingamePlex.addProcessor((InputProcessor) game.getScreen());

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
     * Takes an int that is widened to the long field, so it can only set timestamps that fit in an
     * int, such as the small reset values.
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
     * Puts both the hitbox and the sprite at tile (3, 3) and starts Bob airborne, so the next
     * collision step lands him.
     */
    public void resetBob() {
        flow.setPositionHitBox(new Vector2(3, 3));
        flow.setPositionSprite(new Vector2(3, 3));
        flow.setState(Flow.State.JUMPING);
    }

    /**
     * Only acts when more than a second has passed since game over. Normal, Daily and Challenge
     * modes spend one of the continues and need no kc flag and no enFin; Tutorial and Training can
     * continue without limit. The world is reset before this controller so the flow re-fetched
     * below is the restored one.
     */
    public void useContinue() {
        if (!gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) && !gameScreen.gameType.equals(MenuScreen.GameType.Training)) {
            if (gameScreen.getContinuesLeft() > 0 && !game.isKc() && !world.isEnFinReached()) {
                if (renderer.getTimeSinceGameOver() > 1f) {
                    gameScreen.setContinueUsed(true);
                    gameScreen.setContinuesLeft(gameScreen.getContinuesLeft() - 1);
                    renderer.getContinuesLeftLabel().setText("  " + gameScreen.getContinuesLeft() + "x");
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

    /**
     * Brings the controller back to a fresh in-run state after the world has been reset. It clears
     * death, dash, EMP, ion and xR flags, releases every key and reapplies button states. Bob
     * restarts airborne at the world's current max speed.
     */
    public void resetToLastCheckpoint() {
        if (gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
            playReadyGo();
        }
        // periodically clean up objects and spherions the player has already passed
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                world.removePassedObjectsAndSpherions();
            }
        }).repeat(-1, 1.0f).start(game.getTweenManager());
        gameScreen.restoreControls();
        gameScreen.resetKeys();
        deathTileHit = false;
        causeOfDeath = null;
        nextMapAligned = false;
        flow = world.getBob();
        flow.setStateTime(0.0f);
        nextXR = null;
        empActive = false;
        empTimer = 0.75f;
        xRTurnedOn = false;
        dashOnCooldown = false;
        rocketJumpOnCooldown = false;
        stompOnCooldown = false;
        ionOnCooldown = false;
        empOnCooldown = false;
        dashing = false;
        preIonActive = false;
        dashReleased();
        empReleased();
        stompReleased();
        rocketJumpReleased();
        ionReleased();
        jumpReleased();
        slideReleased();
        // 5001 ms is smaller than the 50001 used at start, but still makes now minus the timestamp
        // exceed every cooldown, so all abilities are usable at once.
        dashPressedTime = 5001L;
        stompPressedTime = 5001L;
        empPressedTime = 5001L;
        ionPressedTime = 5001L;
        rocketJumpPressedTime = 5001L;
        world.buttonManager.resetAllButtons();
        flow.setState(Flow.State.JUMPING);
        // Bob resumes at full speed right away, skipping the slow acceleration ladder used after a
        // stop.
        flow.getVelocity().x = world.getCurrentMaxVel();
        timePassedAfterDeathTile = 0.0f;
        renderer.setBob(flow);
        renderer.resetToLastCheckpoint();
        world.buttonManager.setIngameMenu();
        world.buttonManager.enableButtons();
    }

    /**
     * Re-fetches Bob from the world and sets his horizontal speed to 10 without touching his
     * state.
     */
    public void runBob() {
        flow = world.getBob();
        flow.getVelocity().x = 10.0f;
    }

    public int getStompCooldown() {
        return stompCooldown;
    }

    public void setStompCooldown(int stompCooldown) {
        this.stompCooldown = stompCooldown;
    }

    public int getRocketJumpCooldown() {
        return rocketJumpCooldown;
    }

    public void setRocketJumpCooldown(int rocketJumpCooldown) {
        this.rocketJumpCooldown = rocketJumpCooldown;
    }

    public int getIonCooldown() {
        return ionCooldown;
    }

    public void setIonCooldown(int ionCooldown) {
        this.ionCooldown = ionCooldown;
    }

    public void leftPressed() {
        // Only the put has an effect; the outer get looks up the previous Boolean returned by put
        // as a key, and its result is discarded. The other press and release methods follow the
        // same pattern.
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.LEFT, true));
    }

    public void rightPressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.RIGHT, true));
    }

    public void jumpPressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.JUMP, true));
    }

    public void firePressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.FIRE, true));
    }

    public void leftReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.LEFT, false));
    }

    public void dashPressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.DASH, true));
    }

    public void dashReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.DASH, false));
    }

    public void rocketJumpPressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.ROCKETJUMP, true));
    }

    public void rocketJumpReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.ROCKETJUMP, false));
    }

    public void ionPressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.ION, true));
    }

    public void ionReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.ION, false));
    }

    public void empPressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.EMP, true));
    }

    public void empReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.EMP, false));
    }

    /**
     * pauseGame acts as a toggle: from INGAME it pauses, from PAUSE it resumes, and from any other
     * state it goes to the menu.
     */
    public void pausePressed() {
        pauseGame();
    }

    /**
     * Restarts the track recorded by pauseMusic before leaving, but only for track codes 2 and 4;
     * challenge music (5) is left paused.
     */
    public void menuPressed() {
        if (!game.musicMuted) {
            if (this.playedTrack == 2) {
                game.getMenuMusicStart().play();
            } else if (this.playedTrack == 4) {
                game.getIngameMusicStart().play();
            }
        }
        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.ModeSelect));
    }

    public void backToChallengeMenu() {
        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Challenge));
    }

    public void menuReleased() {
    }

    public void playPressed() {
        resumeGame();
    }

    public void playReleased() {
    }

    /**
     * Guarded by isCurrentlyRestarting so repeated presses create only one loading screen. The
     * current frame is captured into an RGB565 texture for the loading screen background, and the
     * pixmap is freed once the texture holds the pixels. Daily runs restart as Normal.
     */
    public void restartPressed() {
        if (!game.isCurrentlyRestarting()) {
            game.setCurrentlyRestarting(true);
            // Fast lane is on for mobile builds, or when quick start is the default and the mode
            // is neither Tutorial nor Daily; it is cleared in every other case.
            if (game.isMobileVersion() || (game.isQuickStartDefault() && !(gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) || gameScreen.gameType.equals(MenuScreen.GameType.Daily)))) {
                game.setFastLane(true);
            } else {
                game.setFastLane(false);
            }
            Pixmap bla = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            TextureRegion fboRegion = new TextureRegion(new Texture(bla, Pixmap.Format.RGB565, false));
            bla.dispose();
            if (gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Tutorial));
            } else if (gameScreen.gameType.equals(MenuScreen.GameType.Training)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Training));
            } else if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Challenge));
            } else if (gameScreen.gameType.equals(MenuScreen.GameType.Daily)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Normal));
            } else if (gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Normal));
            }
        }
    }

    /**
     * Always loads a Normal run. Unlike restartPressed, mobile builds keep fast lane off in
     * Tutorial mode.
     */
    public void startGame() {
        if (!game.isCurrentlyRestarting()) {
            game.setCurrentlyRestarting(true);
            if ((game.isMobileVersion() && !gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)) || (game.isQuickStartDefault() && !(gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) || gameScreen.gameType.equals(MenuScreen.GameType.Daily)))) {
                game.setFastLane(true);
            } else {
                game.setFastLane(false);
            }
            Pixmap bla = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            TextureRegion fboRegion = new TextureRegion(new Texture(bla));
            bla.dispose();
            game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Normal));
        }
    }

    /**
     * Turns fast lane on for any mode except Tutorial and Training, and leaves the previous
     * setting unchanged for those two.
     */
    public void restartFastLanePressed() {
        if (!game.isCurrentlyRestarting()) {
            game.setCurrentlyRestarting(true);
            if (!(gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) || gameScreen.gameType.equals(MenuScreen.GameType.Training))) {
                game.setFastLane(true);
            }
            Pixmap bla = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            TextureRegion fboRegion = new TextureRegion(new Texture(bla));
            bla.dispose();
            if (gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Tutorial));
            } else if (gameScreen.gameType.equals(MenuScreen.GameType.Training)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Training));
            } else if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Challenge));
            } else if (gameScreen.gameType.equals(MenuScreen.GameType.Daily)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Normal));
            } else if (gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
                game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Normal));
            }
        }
    }

    public void shieldPressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.SHIELD, true));
    }

    public void shieldReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.SHIELD, false));
    }

    public void slidePressed() {

        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.SLIDE, true));
    }

    public void slideReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.SLIDE, false));
    }

    public void stompPressed() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.STOMP, true));
    }

    public void stompReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.STOMP, false));
    }

    public void rightReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.RIGHT, false));
    }

    /**
     * Also clears jumpingPressed so the 150 ms jump-hold window in processInputWhileIngame cannot
     * carry into the next press.
     */
    public void jumpReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.JUMP, false));
        jumpingPressed = false;
    }

    public void fireReleased() {
        MoveController.controllerKeys.get(MoveController.controllerKeys.put(ControllerKeys.FIRE, false));
    }

    /**
     * Pauses whatever is playing. If several tracks play, the later checks win, so challenge music
     * (5) overrides in-game (4), which overrides menu (2). Rain is paused but not recorded in
     * playedTrack.
     */
    public void pauseMusic() {
        musicMutedForPause = true;

        playedTrack = 0;
        if (!game.musicMuted) {
            if (game.getMenuMusicStart().isPlaying()) {
                game.getMenuMusicStart().pause();
                playedTrack = 2;
            }
            if (game.getIngameMusicStart().isPlaying()) {
                game.getIngameMusicStart().pause();
                playedTrack = 4;
            }
            if (game.getChallengeMusic().isPlaying()) {
                game.getChallengeMusic().pause();
                playedTrack = 5;
            }
            if (game.getIngameMusicRain().isPlaying()) {
                game.getIngameMusicRain().pause();
            }
        }

    }

    /**
     * All ability keys are released first so a key held when the pause began does not still read
     * as pressed after resuming.
     */
    private void pauseGame() {
        slideReleased();
        jumpReleased();
        dashReleased();
        rocketJumpReleased();
        stompReleased();
        empReleased();
        ionReleased();
        gameScreen.resetKeys();
        renderer.addPauseMenu();
        Gdx.input.setCursorCatched(false);
        if (world.getGameState().equals(World.GameState.INGAME)) {
            world.setGameState(World.GameState.PAUSE);
            world.buttonManager.setPauseMenu();
            renderer.setMouseOverToNoSound(renderer.getPause());
            if (!game.soundMuted) {
                // Every in-game sound effect is paused, not stopped, so resumeGame can continue
                // each one from where it was.
                game.getIngameSoundSlide().pause();
                game.getIngameSoundDash().pause();
                game.getIngameSoundRocketJump().pause();
                game.getIngameSoundJump().pause();
                game.getIngameSoundStomp().pause();
                game.getIngameSoundIon().pause();
                game.getIngameSoundEMP().pause();
                game.getIngameSoundRoll().pause();
                game.getIngameSoundReadyGo().pause();
                game.getIngameSoundSafezone().pause();
                game.getIngameSoundSpeedUp().pause();
                game.getIngameSoundRODRemoval().pause();
                game.getIngameSoundDangerWarning().pause();
                game.getIngameSoundLand().pause();
                game.getIngameSoundIntelCollected().pause();
                game.getIngameSoundLaserOn().pause();
                game.getIngameSoundLaserOff().pause();
                game.getIngameSoundSpherionDestructionAlt().pause();
                game.getIngameSoundSpherionDestructionAlt2().pause();
                game.getIngameSoundTutLetter().pause();
                game.getIngameSoundTutFinishedSentence().pause();
                game.getIngameSoundExplosion1().pause();
                game.getIngameSoundGlass1().pause();
                game.getIngameSoundSpherionDestruction().pause();
                game.getIngameSoundSpherionExtension().pause();

            }
        } else if (world.getGameState().equals(World.GameState.PAUSE)) {
            resumeGame();
        } else {
            menuPressed();
        }
    }


    /**
     * Ends a Tutorial, Training or Challenge run and records progress in the preferences.
     * Challenge progress is a flat list of triples: map name, "collected/total" intel, and a
     * "true"/"false" finished flag. Training progress uses pairs: map name and a finished flag.
     * The lists are saved through their toString form.
     */
    private void finishTutorial() {
        slideReleased();
        jumpReleased();
        dashReleased();
        rocketJumpReleased();
        stompReleased();
        empReleased();
        ionReleased();
        Gdx.input.setCursorCatched(false);


        if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {
            // The first finish of a map appends its triple with finished "false"; the flag is set
            // to "true" further down in every case, so a replay only updates the best intel count
            // and the flag.
            if (!game.getChallengeModeProgress().contains(game.getMapToLoad())) {
                game.getChallengeModeProgress().add(game.getMapToLoad());
                game.getChallengeModeProgress().add(collectedIntel + "/" + world.getTotalIntel());
                game.getChallengeModeProgress().add("false");
            }
            // Parses the number before the slash of the stored entry: a stored "2/5" against
            // collectedIntel 3 is replaced with "3/5", while 1 leaves it as it is.
            if (Integer.parseInt(game.getChallengeModeProgress().get(game.getChallengeModeProgress().indexOf(game.getMapToLoad()) + 1).trim().split("/")[0]) < collectedIntel) {
                game.getChallengeModeProgress().set(game.getChallengeModeProgress().indexOf(game.getMapToLoad()) + 1, collectedIntel + "/" + world.getTotalIntel());
            }
            renderer.setChallengeFinishValues(collectedIntel);
            game.getChallengeModeProgress().set(game.getChallengeModeProgress().indexOf(game.getMapToLoad()) + 2, "true");
            game.prefs.putString("champ", game.getChallengeModeProgress().toString());
            game.flushPrefs();
        } else if (gameScreen.gameType.equals(MenuScreen.GameType.Training)) {

            if (!game.getTrainingModeProgress().contains(game.getMapToLoad())) {
                game.getTrainingModeProgress().add(game.getMapToLoad());
                game.getTrainingModeProgress().add("false");
            }
            game.getTrainingModeProgress().set(game.getTrainingModeProgress().indexOf(game.getMapToLoad()) + 1, "true");
            game.prefs.putString("trmp", game.getTrainingModeProgress().toString());
            game.flushPrefs();

            boolean containsAll = true;
            // Every training stage must appear in the progress list before the TRAINING_COMPLETE
            // achievement is set on the user stats service.
            for (String map : TrainingModeSubScreen.trainingStages) {
                if (!game.getTrainingModeProgress().contains(map)) {
                    containsAll = false;
                }
            }

            if (game.isUseSteam() && containsAll && !game.getSteamUserStats().isAchieved("TRAINING_COMPLETE", false)) {
                game.getSteamUserStats().setAchievement("TRAINING_COMPLETE");
                game.getSteamUserStats().storeStats();
            }
        }

        // Input moves to the game-over stage first, then the screen, replacing the in-game
        // multiplexer.
        InputMultiplexer plex = new InputMultiplexer();
        plex.addProcessor(renderer.getGameOverStage());
        plex.addProcessor((InputProcessor) game.getScreen());
        Gdx.input.setInputProcessor(plex);

        if (!game.soundMuted) {
            game.getIngameSoundComplete().play(game.soundVolume);
        }
        // With two items per training map, 8 items means four maps are recorded; with three per
        // challenge map, 15 means five. Each plays the unlock sound until the matching unlock flag
        // is set.
        if (game.getTrainingModeProgress().size() == 8 && !game.isMrrUnlocked()) {
            game.playBling();
        }
        if (game.getChallengeModeProgress().size() == 15 && !game.isDocUnlocked()) {
            game.playBling();
        }
        renderer.setTutorialFinishedScreen();
    }

    public void resumeMusic() {
        if (!game.musicMuted) {
            if (this.playedTrack == 2) {
                game.getMenuMusicStart().play();
            }
            if (this.playedTrack == 4) {
                game.getIngameMusicStart().play();
            }
            if (this.playedTrack == 5) {
                game.getChallengeMusic().play();
            }
            if (game.getIngameMusicRain().isPlaying()) {
                game.getIngameMusicRain().play();
            }
        }
    }

    /**
     * Resumes every effect paused in pauseGame, sets the world back to INGAME and shows the
     * in-game buttons. Mobile builds also run the ready-go countdown before play continues.
     */
    public void resumeGame() {
        renderer.removePauseMenu();
        Gdx.input.setCursorCatched(true);
        if (!game.soundMuted) {
            game.getIngameSoundSlide().resume();
            game.getIngameSoundDash().resume();
            game.getIngameSoundRocketJump().resume();
            game.getIngameSoundJump().resume();
            game.getIngameSoundStomp().resume();
            game.getIngameSoundIon().resume();
            game.getIngameSoundEMP().resume();
            game.getIngameSoundRoll().resume();
            game.getIngameSoundReadyGo().resume();
            game.getIngameSoundSafezone().resume();
            game.getIngameSoundSpeedUp().resume();
            game.getIngameSoundRODRemoval().resume();
            game.getIngameSoundDangerWarning().resume();
            game.getIngameSoundLand().resume();
            game.getIngameSoundIntelCollected().resume();
            game.getIngameSoundLaserOn().resume();
            game.getIngameSoundLaserOff().resume();
            game.getIngameSoundSpherionDestructionAlt().resume();
            game.getIngameSoundSpherionDestructionAlt2().resume();
            game.getIngameSoundTutLetter().resume();
            game.getIngameSoundTutFinishedSentence().resume();
            game.getIngameSoundExplosion1().resume();
            game.getIngameSoundGlass1().resume();
            game.getIngameSoundSpherionDestruction().resume();
            game.getIngameSoundSpherionExtension().resume();
        }
        world.setGameState(World.GameState.INGAME);
        world.buttonManager.setIngameMenu();
        if (game.isMobileVersion()) {
            playReadyGo();
        }
    }

    /**
     * Starts a time stop lasting GameScreen.PAUSETIME from a zeroed timer, then has the renderer
     * play the second part of the ready-go cue.
     */
    public void playReadyGo() {
        gameScreen.setTimeStopAmount(GameScreen.PAUSETIME);
        gameScreen.setTimeStopActive(true);
        gameScreen.setTimeStopTimer(0.0f);
        renderer.playReadyGoPart2();
    }

    /**
     * A time stop of 999999 seconds holds the game until stopTutTextPause ends it through
     * playReadyGo.
     */
    public void initiateTutTextPause() {
        gameScreen.setTimeStopAmount(999999.0f);
        gameScreen.setTimeStopActive(true);
        gameScreen.setTimeStopTimer(0.0f);
    }

    public void stopTutTextPause() {
        renderer.stopTutTextPause();
        playReadyGo();
    }

    private void restartGame() {

    }

    /**
     * True once Bob passes 60 tiles into the active stage. For example, with the alpha stage
     * active at offset 200, loading starts once hitbox x exceeds 260. It stays false after loading
     * until a stage entry resets nextStageLoaded.
     */
    private boolean needToLoadNextStage() {
        if (!nextStageLoaded) {
            if (world.activeStage == 1) {
                return (flow.getPositionHitBox().x > world.currentXOffsetAlpha + 60);
            } else {
                return (flow.getPositionHitBox().x > world.currentXOffsetBeta + 60);
            }
        } else {
            return false;
        }
    }

    /**
     * The next stage is decided 5 tiles before it is loaded (offset + 55). In a checkpoint stage
     * the choice is made after 6 s spent there instead of by position.
     */
    private boolean needToDecideNextStage() {
        if (!nextStageDecided) {
            if (isInCheckpointStage()) {
                return (timeSpentInCheckpoint >= 6.0f);
            } else if (world.activeStage == 1) {
                return (flow.getPositionHitBox().x > world.currentXOffsetAlpha + 55);
            } else {
                return (flow.getPositionHitBox().x > world.currentXOffsetBeta + 55);
            }
        } else {
            return false;
        }
    }

  /**
   * Order inside a frame matters: stage bookkeeping and triggers run first, then input, then state
   * changes and forces, then collision and movement, then velocity integration, stage streaming,
   * parallax and sounds, and last the mode-specific finish checks.
   */
  private void updateWhileIngame(float delta) {
    timeForUpdate = System.currentTimeMillis();
    if (flow.getBoundsHitBox().x > 122 && !world.isEnFinReached()) {
      timeThisRound += Gdx.graphics.getRawDeltaTime();
    }
    if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {

    }
    // Resets the grounded flag of the previous frame
    if (groundedThisFrame) {
      groundedThisFrame = false;
    }

    if (firstUpdate) {
      delta = 0.01f;
      firstUpdate = false;
    }
    bigDeltaText = "Big Delta: " + delta;
    // Clamps frame time to 0.17 s, so after a hitch Bob moves at most 3.4 tiles in one frame at
    // speed 20 instead of tunnelling through blocks.
    if (delta > 0.17f)
      delta = 0.17f;

    // Dash
    if (dashing) {
      handleDash(delta);
    }
    // The ion beam fires 0.4 s into Bob's IONING state time, matching the 0.4 s delay used by the
    // intro sequence.
    if (preIonActive && flow.getStateTime() >= .4f) {
      fireTheCannon();
      preIonActive = false;
    }
    manageEnFin(delta);

    if(listenForSwap && world.getSwapPosition() <= flow.getPositionHitBox().x){
      renderer.swapParallaxBG();
      listenForSwap = false;
    }


    //check for/manage xR areas
    if (nextXR == null && !world.getxRAreas().isEmpty()) {
      // xR areas are handled one at a time from the world's queue: x is where the area starts and
      // y where it ends. In Training, Tutorial and Normal modes a copy is also recorded as used.
      nextXR = world.getxRAreas().poll();
      if (gameScreen.gameType.equals(MenuScreen.GameType.Training)
          || gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)
          || gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
        world.getxRAreasUsed().add(new Vector2(nextXR));
      }
    }

    // Turned on 7 tiles before the area starts and off 3 tiles before it ends; for an area (100,
    // 140) that is x 93 to x 137.
    if (nextXR != null && !xRTurnedOn && flow.getPositionHitBox().x >= nextXR.x - 7) {
      xRTurnedOn = true;
    }

    if (nextXR != null && xRTurnedOn && flow.getPositionHitBox().x >= nextXR.y - 3) {
      xRTurnedOn = false;
      nextXR = null;
    }

    // Checks if we are in checkpoint stage and handles it according to the velocity
    if (inCheckpointStage) {
      // Checkpoint timeline by seconds spent here: 0–5 s pull speed toward 10, 0–0.5 s freeze
      // buttons and start dialog, 2.5 s unload the buttons, 5 s load the next stage pool and maybe
      // raise the speed, 11 s show the speed-up notice, and 12 s accelerate back to the max.
      timeSpentInCheckpoint += delta;
      if (!velocityThrottled && flow.getVelocity().x >= 10f - 0.001f && flow.getVelocity().x <= 10f + 0.001f) {
        velocityThrottled = true;
      }
      // Accelerates at ±5 units/s² toward 10 until the speed is seen within 0.001 of 10; from 14
      // the braking alone takes about 0.8 s.
      if (flow.getVelocity().x < 10f && !velocityThrottled && timeSpentInCheckpoint <= 5) {
        tmpVec.set(5, 0);
        flow.getAcceleration().set(tmpVec);
      }
      if (flow.getVelocity().x > 10f && !velocityThrottled && timeSpentInCheckpoint <= 5) {
        tmpVec.set(-5, 0);
        flow.getAcceleration().set(tmpVec);
      }



      if (!buttonsDisabled && timeSpentInCheckpoint <= .5f) {

        world.buttonManager.disableButtons();
        jumpReleased();
        slideReleased();
        dashReleased();
        shieldReleased();
        ionReleased();
        rocketJumpReleased();
        empReleased();
        stompReleased();

        buttonsDisabled = true;
        buttonsAlreadyDisabled = true;
        //Starting new safezone
        renderer.startNewSafezone();
        renderer.initiateTimeOfDayChange();
        if (gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
          //if it's the halfway checkpoint, trigger special dialog
          if (world.getTotalNumberOfCheckpoints() == (world.getEnFinNumberOfCheckpoints() / 2) && !game.isTrueEndless() && !halfwayDone) {
            renderer.startHalfwayDialog();
            halfwayDone = true;
          }
          //if it's the start of the last checkpoint, trigger special final dialog
          else if (world.getTotalNumberOfCheckpoints() == world.getEnFinNumberOfCheckpoints()
              && !game.isTrueEndless()) {
            renderer.startFinalStageDialog();
          } else {
            //otherwise start a random dialog
            renderer.startRandomDialog();
          }
        }
      }
      if (!buttonsUnloaded && timeSpentInCheckpoint >= 2.5f) {
        world.buttonManager.disableButtons();
        world.buttonManager.unloadActiveButtons();
        buttonsUnloaded = true;
        //loads the next active buttons
        world.buttonManager.setNextButtons();

      }

      if (!buttonsLoaded && timeSpentInCheckpoint >= 5f) {
        world.updateCurrentStagePool();
        buttonsLoaded = true;
        speedingUp = false;
        //Bob gets sped up after enough checkpoints on the lower speed levels
        if (!(currentMaxVel > 14) && !gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)) {
          if (currentMaxVel == 10 && world.getNumberOfCheckpoints() == 1) {
            world.setNumberOfCheckpoints(0);
            currentMaxVel += 2;
            world.setCurrentMaxVel(currentMaxVel);
            speedingUp = true;
          } else if (currentMaxVel == 12 && world.getNumberOfCheckpoints() == 2) {
            world.setNumberOfCheckpoints(0);
            currentMaxVel += 2;
            world.setCurrentMaxVel(currentMaxVel);
            speedingUp = true;
          }
        }
        currentSlideDecceleration = -(currentMaxVel / 2.5f);
        world.setCurrentMaxVel(currentMaxVel);
      }
      // Shows the speedup notification later in the checkpoint
      if (speedingUp && timeSpentInCheckpoint >= 11f && !speedUpShown) {
        renderer.startNewSpeedUp();
        speedUpShown = true;
      }

      // After 12 s Bob accelerates at 5 units/s² until he reaches currentMaxVel; reaching it
      // latches velocityBoosted and stops the boost.
      if (timeSpentInCheckpoint >= 12f && flow.getVelocity().x < currentMaxVel && !velocityBoosted) {
        tmpVec.set(5, 0);
        flow.getAcceleration().set(tmpVec);
      }

      if (timeSpentInCheckpoint >= 12f && flow.getVelocity().x >= currentMaxVel) {
        velocityBoosted = true;
      }

      if (!buttonsEnabled && timeSpentInCheckpoint >= 12f) {
      }

    }

    // The next map is aligned 35 tiles before its start, once per stage, and not after game over.
    if (nextStageLoaded && !nextMapAligned && !world.gameState.equals(World.GameState.GAMEOVER)
        && flow.getPositionHitBox().x >= world.nextActiveStagePositionX - 35) {
      world.alignNextMap();
      nextMapAligned = true;
    }

    //Run this whenever Bob enters a new stage
    if (flow.getPositionHitBox().x >= world.nextActiveStagePositionX - 0.5f) {
      if (world.checkpointIncoming) {
        //Setting the bool when new checkpoint stage is entered so its halted later
        world.checkpointIncoming = false;
        inCheckpointStage = true;
        //Disabling buttons
        world.buttonManager.disableButtons();
      } else if (inCheckpointStage) {
        inCheckpointStage = false;
        //Resetting the checkpoint variables for next time.
        timeSpentInCheckpoint = 0f;
        buttonsEnabled = false;
        buttonsDisabled = false;
        buttonsAlreadyDisabled = false;
        buttonsLoaded = false;
        buttonsUnloaded = false;
        velocityBoosted = false;
        velocityThrottled = false;
        speedUpShown = false;
      }
      //The next stage is now the active one
      stageCounter++;
      // From here on, tile lookups use the new stage's origin; the world swaps which of alpha and
      // beta is active.
      activeOffsetX = world.nextActiveStagePositionX;
      activeOffsetY = world.nextActiveStagePositionY;
      world.setNextStageActive();
      nextMapAligned = false;
      if(world.isSwapIncoming()){
        listenForSwap = true;
        swapPosition = world.getSwapPosition();
        world.setSwapIncoming(false);
      }

      nextStageLoaded = false;
      nextStageDecided = false;
      lastStageResetted = false;
    }

    // Triggers are checked before input, so objects set in motion this frame are already moving
    // when collisions are resolved.
    checkForTriggerObjects();

    // The EMP rectangles grow before lasers are tested, so the overlap test uses this frame's
    // reach.
    if (empActive) {
      moveEMP(delta);
      empAllTheThings(delta);
    }

    manageLasers(delta);

    processInputWhileIngame();

    // Idle timers advance for spherions in both loaded stages, whichever stage is active.
    for(Spherion spherion : world.getLoadedSpherionsAlpha()){
      spherion.setIdleTimer(spherion.getIdleTimer() + delta);
    }

    for(Spherion spherion: world.getLoadedSpherionsBeta()){
      spherion.setIdleTimer(spherion.getIdleTimer() + delta);
    }

    // Snapshot of the state after input. The checks below test this snapshot, so a state set by
    // one check is not seen by the next until bobState is read again.
    bobState = flow.getState();

    // Checks if Bob is back on his feet
    if (grounded && !bobState.equals(Flow.State.ROLLING) && !bobState.equals(Flow.State.IONING) && !bobState.equals(Flow.State.SHIELDING) &&
        !bobState.equals(Flow.State.STOMPING)) {
      if (bobState.equals(Flow.State.JUMPING) || bobState.equals(Flow.State.ROCKETJUMPING)) {
        if (!bobState.equals(Flow.State.SLIDING)) {
          if ((!bobState.equals(Flow.State.DASHING) || !bobState.equals(Flow.State.JUMPDASHING)) && !renderer.isEnFinBobEndFrameReached()) {
            flow.setState(Flow.State.RUNNING);
            alreadyDashed = false;
          }
        }
      }
    }

    //checks if Bob is done rolling so that he can stop sliding
    if (bobState.equals(Flow.State.ROLLING) && timeSinceRollStart > .5f) {
      if (!doesBobHitHisHead()) {
        flow.setState(Flow.State.RUNNING);
      } else {
        flow.setState(Flow.State.SLIDING);
      }
    }
    //checks if Bob should slide again
    else if (bobState.equals(Flow.State.ROLLING) && timeSinceRollStart > .385f) {
      if (doesBobHitHisHead()) {
        flow.setState(Flow.State.SLIDING);
      }
    }

    // Any state missing from this list falls back to RUNNING and dashing is allowed again.
    if (!bobState.equals(Flow.State.ROLLING) && !bobState.equals(Flow.State.IONING) && !bobState.equals(Flow.State.ROCKETJUMPING) && !bobState.equals(Flow.State.JUMPING) && !bobState.equals(Flow.State.STOMPING) && !bobState.equals(Flow.State.DASHING) && !bobState.equals(Flow.State.SLIDING)&& !bobState.equals(Flow.State.SHIELDING)&& !bobState.equals(Flow.State.JUMPDASHING) && !renderer.isEnFinBobEndFrameReached()) {
      flow.setState(Flow.State.RUNNING);
      alreadyDashed = false;
    }

    //checks if Bob is done Ioning
    if (bobState.equals(Flow.State.IONING) && (System.currentTimeMillis() - ionPressedTime) > 1000.0f) {
      if (grounded) {
        flow.setState(Flow.State.JUMPING);
        grounded = false;
      } else {
        flow.setState(Flow.State.JUMPING);
      }
    }

    // Checks if Bob is done dashing
    if (bobState.equals(Flow.State.DASHING) || bobState.equals(Flow.State.JUMPDASHING)) {
      // A dash state lasts 620 ms of wall time. Until then, x velocity is forced to the eased dash
      // speed from handleDash; afterwards the speed from before the dash is restored.
      if (System.currentTimeMillis() - dashPressedTime > 620) {
        if (bobState.equals(Flow.State.DASHING)) {
          flow.setState(Flow.State.JUMPING);
          grounded = false;
        } else if (bobState.equals(Flow.State.JUMPDASHING)) {
          flow.setState(Flow.State.JUMPING);
        }
        alreadyDashed = false;
        tmpVec.set(velXBeforeDash, flow.getVelocity().y);
        flow.getVelocity().set(tmpVec);
      } else {
        tmpVec.set(currentDashVelocity.x, flow.getVelocity().y);
        flow.getVelocity().set(tmpVec);
      }
    }
    // Rocketjump turns into a normal jump once Bob starts falling
    if (bobState.equals(Flow.State.ROCKETJUMPING)) {

      // ROCKETJUMPING becomes ordinary JUMPING once Bob stops rising, which also makes the stomp
      // button available.
      if (flow.getVelocity().y <= 0) {
        flow.setState(Flow.State.JUMPING);
      }
    }

    // Checks if Bob should continue running on top of a possible gap without falling
    if ((bobState.equals(Flow.State.RUNNING) || bobState.equals(Flow.State.SLIDING)) && !grounded && !groundedOnMovingObject) {

      // Probes half a tile below the hitbox for a map object. The counter goes up once on the
      // first unsupported frame, then every frame once the normalizer time reaches 0.2 s. After
      // more than 10 increments Bob is made to fall.
      tmpRect.set(flow.getBoundsHitBox());
      tmpRect.y -= 0.5f;

      tmpBool = false;
      for(RectangleMapObject ob : maybeCollidingObjects) {
        if (ob.getRectangle().overlaps(tmpRect)) {
          tmpBool = true;
        }
      }
      if(!tmpBool){
        if(reallyGroundedCounter == 0) {
          reallyGroundedCounter++;
        }
        if(timeAfterLastPossibleFallOffNormalizer >= .2) {
          reallyGroundedCounter++;
        }
        if (reallyGroundedCounter > 10) {
          flow.setState(Flow.State.JUMPING);
          reallyGroundedCounter = 0;
        }
      }
    }
    // Once counting has begun, the counter is zeroed after more than a second, giving a fresh
    // grace period for the next gap.
    if(reallyGroundedCounter > 0){
      timeAfterLastPossibleFallOff += delta;
      timeAfterLastPossibleFallOffNormalizer += delta;
      if(timeAfterLastPossibleFallOff > 1){
        reallyGroundedCounter = 0;
        timeAfterLastPossibleFallOff = 0f;
      }
    }

    bobState = flow.getState();

    // The stomp button is shown as active exactly while Bob is JUMPING; the third branch keeps it
    // inactive in every other state.
    if (!stompAvailable && bobState.equals(Flow.State.JUMPING)) {
      stompAvailable = true;
      world.buttonManager.setStompActive();
    } else if (stompAvailable && !bobState.equals(Flow.State.JUMPING)) {
      stompAvailable = false;
      world.buttonManager.setStompInActive();
    } else if (!stompAvailable && !bobState.equals(Flow.State.JUMPING)) {
      world.buttonManager.setStompInActive();
    }

    //Applies gravity to Bob unless he is dashing
    final float maxYVel = -25;

    // Gravity of -40 is set only while falling slower than -25. During a dash the first 0.32 s of
    // state time hold y velocity at 0, unless Bob stands on a moving object, where normal gravity
    // applies; after that a weaker -10 pull applies.
    if (!bobState.equals(Flow.State.JUMPDASHING) && !bobState.equals(Flow.State.DASHING)) {
      if (flow.getVelocity().y > maxYVel) {
        flow.getAcceleration().y = -40.0f;
      }
    } else if (flow.getStateTime() > 0.32f) {
      flow.getAcceleration().y = -10.0f;
    } else if (groundedOnMovingObject) {
      flow.getAcceleration().y = -40.0f;
    } else {
      flow.getVelocity().y = 0;

    }

    // While ioning Bob hovers with zero vertical velocity, except on a moving object, where
    // gravity keeps him on it.
    if (bobState.equals(Flow.State.IONING)) {
      // Keeps Bob from falling while ioning unless he is on a moving object
      if (groundedOnMovingObject) {
        flow.getAcceleration().y = -40.0f;
      } else {
        flow.getVelocity().y = 0;

      }
    }

    // Run acceleration ladder: 9 below speed 5, 6 below 8, 3 below the max, 0 at the max. For
    // example, at speed 6 Bob gains 6 units/s². It is skipped in a checkpoint before the 12 s mark
    // and during an active enFin, where the throttle sets acceleration.
    if ((bobState.equals(Flow.State.RUNNING) || bobState.equals(Flow.State.ROLLING) || bobState.equals(Flow.State.SHIELDING)) && ((!inCheckpointStage || timeSpentInCheckpoint >= 12f) && (!world.isEnFin() || world.getEnFinX() == 0))) {
      if (flow.getVelocity().x < 5) {
        tmpVec.set(9, flow.getAcceleration().y);
        flow.getAcceleration().set(tmpVec);
      }
      else if (flow.getVelocity().x < 8) {
        tmpVec.set(6, flow.getAcceleration().y);
        flow.getAcceleration().set(tmpVec);
      } else if (flow.getVelocity().x < currentMaxVel) {
        tmpVec.set(3, flow.getAcceleration().y);
        flow.getAcceleration().set(tmpVec );
      } else {
        tmpVec.set(0, flow.getAcceleration().y);
        flow.getAcceleration().set(tmpVec);
      }
    }

    // Checks if Bob is currently in a slide to reduce his speed
    if (bobState == Flow.State.SLIDING) {
      tmpVec.set(currentSlideDecceleration, flow.getAcceleration().y);
      flow.getAcceleration().set(tmpVec);

    } else if (bobState == Flow.State.STOMPING) {
      // A stomp keeps its downward speed but never falls faster than -30.
      if (flow.getVelocity().y >= -30)
      {
        tmpVec.set(flow.getVelocity());
        flow.getVelocity().set(tmpVec);
      } else {
        tmpVec.set(flow.getVelocity().x, -30);
        flow.getVelocity().set(tmpVec);
      }
    }
    // Collision runs before the speed limit and the integration below, so it moves Bob with the
    // velocity left over from the previous frame plus the changes made above.
    checkCollisionWithBlocks(delta);

    // Limit maximum velocity of Bob
    if (flow.getVelocity().x > currentMaxVel + .1 && grounded && !bobState.equals(Flow.State.JUMPDASHING) && !bobState.equals(Flow.State.DASHING)) {
      tmpVec.set(-20, flow.getAcceleration().y);
      flow.getAcceleration().set(tmpVec);

    } else if (flow.getVelocity().x > currentMaxVel + .1 && !bobState.equals(Flow.State.JUMPDASHING) && !bobState.equals(Flow.State.DASHING)){
      tmpVec.set(-10, flow.getAcceleration().y);
      flow.getAcceleration().set(tmpVec);

    }

    // Apply acceleration to change velocity by delta
    flow.getAcceleration().scl(delta);
    // Acceleration was scaled in place to a per-frame change above, so it is added directly. For
    // example, 3 units/s² at delta 0.016 adds 0.048. Code that sets acceleration in a later frame
    // overwrites this scaled value.
    flow.getVelocity().add(flow.getAcceleration().x, flow.getAcceleration().y);

    //Bob only runs on his own once enFin is reached
    if (!world.isEnFinReached() && velocityThrottled) {
      flow.update(delta);
    } else if (world.isEnFinReached()) {// Call Flow's justRun method to handle all the actions while automatically running after enfin
      if(!renderer.isEnFinBobEndFrameReached()) {
        flow.justRun(delta);
      }
    } else {
      flow.update(delta);
    }

    //remembers the top of the jump
    if (!grounded && flow.getVelocity().y <= 0 && bobLastVelocityY >= 0) {
      flow.setHighestYInJump(flow.getBoundsHitBox().y);
    }

    //Check whether the next stage has to be decided or loaded
    if (needToDecideNextStage()) {
      countGood = 0;
      countBad = 0;

      checkForEnFin();
      world.preloadNextStage();

      nextStageDecided = true;
    }
    if (needToLoadNextStage()) {
      // A load can report false, in which case it is retried on later frames. The renderer
      // receives the stage that is not active, beta while alpha is active and the other way round.
      if (world.loadNextStage()) {
        if (world.activeStage == 1) {
          renderer.setStageRendererBeta(world.stageBeta);
        } else {
          renderer.setStageRendererAlpha(world.stageAlpha);
        }
        nextStageLoaded = true;
      }
    }


    //Update the current speed to move the parallax background
    bobCurrentVelocityX = flow.getVelocity().x;

    // Changes in velocity are summed until one axis reaches 1, and only then is parallax updated.
    // For example, x going 10 → 10.4 → 10.8 → 11.1 sends 111 at the third step.
    velDeltaFromLastParallaxSpeedChangeX += bobCurrentVelocityX - bobLastVelocityX;

    bobCurrentVelocityY = flow.getVelocity().y;


    //If Bob is grounded the parallax background y value should be 0.0 for him to feel stable.
    if (grounded && flow.getVelocity().y != 0) {
      bobCurrentVelocityY = 0.0f;
    }

    velDeltaFromLastParallaxSpeedChangeY += bobCurrentVelocityY - bobLastVelocityY;

    //when both x and y differ enough from the last recorded delta, we update both at the same time
    if (Math.abs(velDeltaFromLastParallaxSpeedChangeX) >= 1.0f && Math.abs(velDeltaFromLastParallaxSpeedChangeY) >= 1.0f) {
      tmpVec.set(bobCurrentVelocityX * 10.0f, bobCurrentVelocityY * 10.0f);
      currentSpeed.set(tmpVec);
      renderer.setParallaxSpeed(currentSpeed);
      velDeltaFromLastParallaxSpeedChangeX = 0.0f;
      velDeltaFromLastParallaxSpeedChangeY = 0.0f;
    } else if (Math.abs(velDeltaFromLastParallaxSpeedChangeX) >= 1.0f) {
      tmpVec.set(bobCurrentVelocityX * 10.0f, currentSpeed.y);
      currentSpeed.set(tmpVec);
      renderer.setParallaxSpeed(currentSpeed);
      velDeltaFromLastParallaxSpeedChangeX = 0.0f;
    } else if (Math.abs(velDeltaFromLastParallaxSpeedChangeY) >= 1.0f) {
      tmpVec.set(currentSpeed.x, bobCurrentVelocityY * 10.0f);
      currentSpeed.set(tmpVec);
      renderer.setParallaxSpeed(currentSpeed);
      velDeltaFromLastParallaxSpeedChangeY = 0.0f;
    }

    bobLastVelocityX = flow.getVelocity().x;
    bobLastVelocityY = flow.getVelocity().y;

    // Once Bob stops at the enFin end position, parallax is forced to zero every frame.
    if(enFinEndPosReached){
      tmpVec.set(0, 0);
      currentSpeed.set(tmpVec);
      renderer.setParallaxSpeed(currentSpeed);
    }

    // Rain fades in once Bob's hitbox passes the start position, and fades out at the end position
    // stored 40 tiles early.
    if(rainIncoming && (flow.getBoundsHitBox().x) >= rainPositions.x){
      fadeInRainSound();
      rainIncoming = false;
      rainPlaying = true;
    }

    if(rainPlaying){
      // The tweened volume is copied into the music only while it is below 1 when playing, or
      // above 0 when fading out.
      if(rainVolume.x < 1.0f) {
        game.getIngameMusicRain().setVolume(rainVolume.x);
      }

      if((flow.getBoundsHitBox().x) >= rainPositions.y){
        fadeOutRainSound();
        rainPlaying = false;
      }
    } else {
      if(rainVolume.x > 0) {
        game.getIngameMusicRain().setVolume(rainVolume.x);
      }
    }


    if(delta < .020f) {
      countGood++;
    } else {
      countBad++;
    }

    // Lets Bob fall when there is no ground below him
    if (!groundedOnMovingObject && !lastGroundedOnMovingObject) {
      // A fall needs the last move to have changed y by 5 units/s or more, no landing this frame,
      // a running, rolling or sliding state, no tile one row below the left edge of the hitbox,
      // and no object within half a tile below.
      if (Math.abs(flow.getLastYPosition() - flow.getBoundsHitBox().y) / delta >= 5) {
        if (!groundedThisFrame) {
          if (flow.getState().equals(Flow.State.RUNNING) || flow.getState().equals(Flow.State.ROLLING) || flow.getState().equals(Flow.State.SLIDING)) {
            if (world.activeStage == 1) {
              layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
            } else {
              layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
            }
            // The layer is indexed with the active stage origin removed; the row is one below the
            // floor of Bob's y.
            tmpCell1 = layer.getCell((int) Math.floor(flow.getBoundsHitBox().x) - activeOffsetX, (int) Math.floor(flow.getBoundsHitBox().y) - 1 - activeOffsetY);
            if (tmpCell1 == null) {
              tmpRect.set(flow.getBoundsHitBox());
              tmpRect.y -= 0.5f;

              tmpBool = false;
              for(RectangleMapObject ob : maybeCollidingObjects) {
                if (ob.getRectangle().overlaps(tmpRect)) {
                  tmpBool = true;
                }
              }
              if(!tmpBool) {
                flow.setState(Flow.State.JUMPING);
                grounded = false;
              }
            }
          }
        }
      }
    }

    lastState = flow.getState();
    // Stored for the next frame's vertical-speed test above.
    flow.setLastYPosition(flow.getBoundsHitBox().y);

    //Challenge mode: place Doc near the finish
    if(gameScreen.gameType.equals(MenuScreen.GameType.Challenge) && !docPlaced && (flow.getBoundsHitBox().x) > (world.getTrainingWidthToFinish() - 33)){
      renderer.getDoc().placeDoc(world.currentXOffsetAlpha + 7, world.nextActiveStagePositionY + 11 + 1);
      renderer.getDoc().setState(Doc.State.COATIDLE);
      renderer.getDoc().setFacingLeft(true);

      docPlaced = true;
    }
    if(gameScreen.gameType.equals(MenuScreen.GameType.Challenge) && !docThumbs && (flow.getBoundsHitBox().x) > (world.getTrainingWidthToFinish() - 10)){
      renderer.getDoc().setState(Doc.State.THUMBSUPANDIDLE);
      docThumbs = true;
    }

    if(gameScreen.gameType.equals(MenuScreen.GameType.Challenge) && !rumplesTurned && (flow.getBoundsHitBox().x) > 96){
      renderer.getMrRumples().setFacingLeft(false);
      rumplesTurned = true;
    }

    //Finishes tutorial, training and challenge runs
    if(gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) && !renderer.isShowTutFinished() && (flow.getBoundsHitBox().x) > 3850){
      // The tutorial finishes at a fixed x of 3850, while Training and Challenge use the world's
      // finish width. The renderer's finished flag stops the call from repeating.
      finishTutorial();
    }

    if(gameScreen.gameType.equals(MenuScreen.GameType.Training) && !renderer.isShowTutFinished() && (flow.getBoundsHitBox().x) > world.getTrainingWidthToFinish()){
      finishTutorial();
    }

    if(gameScreen.gameType.equals(MenuScreen.GameType.Challenge) && !renderer.isShowTutFinished() && (flow.getBoundsHitBox().x) > world.getTrainingWidthToFinish()){
      finishTutorial();
    }
  }

    /**
     * Runs only once enFin is active and has an x. It copies the checkpoint speed throttle, then
     * fires one-shot events at set distances past getEnFinX() and at set times on the renderer's
     * enFin dialog timer.
     */
    private void manageEnFin(float delta) {
        if (world.isEnFin() && world.getEnFinX() != 0) {
            timeSpentInCheckpoint += delta;
            if (!velocityThrottled && flow.getVelocity().x >= 9.999f && flow.getVelocity().x <= 10.001f) {
                velocityThrottled = true;
            }
            if (flow.getVelocity().x < 10 && !velocityThrottled && timeSpentInCheckpoint <= 5) {
                tmpVec.set(5f, 0);
                flow.getAcceleration().set(tmpVec);
            }
            if (flow.getVelocity().x > 10 && !velocityThrottled && timeSpentInCheckpoint <= 5) {
                tmpVec.set(-5f, 0);
                flow.getAcceleration().set(tmpVec);
            }

            // The finishing time is submitted once, and not at all when game.isIwngtf() is true.
            if (world.isEnFinReached() && !game.isIwngtf() && !timeSubmitted) {
                timeSubmitted = true;
                gameScreen.submitTime();
            }

            // Past enFin x + kimosToTreadMill - 2, Bob brakes at -15 units/s² until his speed
            // stops being positive. That speed is then zeroed and the end position latched.
            if (flow.getBoundsHitBox().x >= (world.getEnFinX() + kimosToTreadMill - 2)) {
                if (flow.getVelocity().x > 0) {
                    tmpVec.set(-15f, 0);
                    flow.getAcceleration().set(tmpVec);
                } else if (flow.getVelocity().x != 0) {
                    flow.getVelocity().x = 0;
                    enFinEndPosReached = true;
                } else if (flow.getVelocity().x == 0 && !enFinEndPosReached) {
                    enFinEndPosReached = true;
                }
            }

            if (flow.getBoundsHitBox().x >= (world.getEnFinX()) && !uiFadedOut) {
                uiFadedOut = true;
                renderer.fadeOutUIforEnFin();
            }
            if (flow.getBoundsHitBox().x >= (world.getEnFinX() + kimosToTreadMill - 9) && !camCentered) {
                camCentered = true;
                renderer.centerCamForEnding();
            }
            // With kimosToTreadMill 464 and enFin x 10000, MrRumples starts at 10314, Doc at 10434
            // and the camera centres at 10455; the dialog starts at 10034 in the check below.
            if (flow.getBoundsHitBox().x >= (world.getEnFinX() + kimosToTreadMill - 150) && !mrRInitiated) {
                mrRInitiated = true;
                renderer.getMrRumples().initiate();
            }
            if (flow.getBoundsHitBox().x >= (world.getEnFinX() + kimosToTreadMill - 30) && !docInitiated) {
                docInitiated = true;
                renderer.getDoc().initiate();
            }
            if (flow.getBoundsHitBox().x >= (world.getEnFinX() + kimosToTreadMill - 430) && !diaStarted) {
                diaStarted = true;
                renderer.startEnFinDialog();
            }
            if (enFinEndPosReached) {
                timeSinceEndPosReached += delta;
            }

            // Dialog timer marks: the light turns on after 62.7 s, the bomb fades after 65 s and
            // Flow is told to stop after 69 s; each fires once.
            if (renderer.getEnFinDiaTimer() > 62.7f && !lightON) {
                lightON = true;
                renderer.turnOnTheLight();
            }
            if (renderer.getEnFinDiaTimer() > 65f && !bombOff) {
                bombOff = true;
                renderer.fadeOutBomb();
            }

            if (renderer.getEnFinDiaTimer() > 69 && !stopFlow) {
                stopFlow = true;
                flow.initiateStop();
            }
            // The same first-0.5 s lockout as a checkpoint, releasing every key so nothing held
            // carries into the ending.
            if (!buttonsDisabled && timeSpentInCheckpoint <= 0.5f) {
                world.buttonManager.disableButtons();
                jumpReleased();
                slideReleased();
                dashReleased();
                shieldReleased();
                ionReleased();
                rocketJumpReleased();
                empReleased();
                stompReleased();
                buttonsDisabled = true;
                buttonsAlreadyDisabled = true;
            }
            if (!buttonsUnloaded && timeSpentInCheckpoint >= 2.5f) {
                world.buttonManager.disableButtons();
            }
        }
    }

    private void checkForEnFin() {
        // Switches only in Normal mode and only after enToTheFin. The throttle is restarted by
        // zeroing the shared checkpoint timer and velocityThrottled.
        if (!world.isEnFin() && gameScreen.gameType.equals(MenuScreen.GameType.Normal) && enFinVal == 7777) {
            world.setEnFin(true);
            timeSpentInCheckpoint = 0;
            velocityThrottled = false;
        }
    }

    // exponential ease-in curve
    private final float computeExpoIn(float t) {
        // Returns 2^(10(t-1)): t = 1 gives 1, t = 0.5 gives 2^-5 = 0.03125, and t = 0 is forced to
        // 0 instead of about 0.001, so the curve starts exactly at zero.
        return (t == 0) ? 0 : (float) Math.pow(2, 10 * (t - 1));
    }

    /**
     * Three phases: hold the start speed for 0.08 s, ease down over 0.15 s, then snap to the end
     * speed and stop. For a start of 30 and end of 12 (drop 18), at 0.155 s the scaled t is 0.5
     * and the speed is 30 - 0.03125 × 18 ≈ 29.44; by 0.23 s it reaches 12.
     */
    private void handleDash(float delta) {
        dashTimer += delta;
        if (dashTimer <= 0.08f) {
            currentDashVelocity.x = dashStartVel;
        } else if (dashTimer > 0.08f && dashTimer < 0.23f) {
            if (currentDashVelocity.x > dashEndTargetVel) {
                // Multiplying by 6.66666 maps the 0.15 s easing window onto t from 0 to 1; the
                // result is never allowed below the end speed.
                currentDashVelocity.x = dashStartVel - (computeExpoIn((dashTimer - 0.08f) * 6.66666f) * dashTargetVel);
                if (currentDashVelocity.x < dashEndTargetVel) {
                    currentDashVelocity.x = dashEndTargetVel;
                }
            }
        } else {
            currentDashVelocity.x = dashEndTargetVel;
            dashing = false;
        }
    }

    /**
     * Starts at 0, unlike the other pressed times, which has the same effect: now minus 0 exceeds
     * any cooldown.
     */
    private long empPressedTime = 0;

    /**
     * Each sweep edge travels 40 units/s, so within the 0.75 s life the forward and backward
     * rectangles grow about 30 tiles each, the backward one extending to the left.
     */
    public void moveEMP(float delta) {
        empRectFw.width += delta * 40;
        empRectBw.width += delta * 40;
        empRectBw.x -= delta * 40;
        empRectUw.y += delta * 40;
        empRectDw.y -= delta * 40;
        empTimer += delta;
        if (empTimer >= 0.75f) {
            empActive = false;
        }

    }

    /**
     * A switched-off laser turns back on after 1 s. At most two switch-on sounds play per frame
     * across both stages, and only for lasers near Bob now or flagged near before.
     */
    public void manageLasers(float delta) {
        empSoundCount = 0;
        for (Laser laser : world.getLoadedLasersAlpha()) {
            if (!laser.turnedOn) {
                laser.timer += delta;
                if (laser.timer >= 1.0f) {
                    laser.turnedOn = true;
                    if (!game.soundMuted && empSoundCount < 2) {
                        if (laser.nearEnough || isLaserNearEnough(laser)) {
                            game.getIngameSoundLaserOn().play(game.soundVolume);
                            empSoundCount++;
                        }
                    }
                }
            }
        }
        for (Laser laser : world.getLoadedLasersBeta()) {
            if (!laser.turnedOn) {
                laser.timer += delta;
                if (laser.timer >= 1.0f) {
                    laser.turnedOn = true;
                    if (!game.soundMuted && empSoundCount < 2) {
                        if (laser.nearEnough || isLaserNearEnough(laser)) {
                            game.getIngameSoundLaserOn().play(game.soundVolume);
                            empSoundCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Any laser whose start or end block meets a sideways sweep is turned off and its timer reset,
     * so it comes back 1 s later. A laser still in the sweep is caught again on each frame the EMP
     * stays active. Switch-off sounds are limited to two per frame.
     */
    public void empAllTheThings(float delta) {
        empSoundCount = 0;
        for (Laser laser : world.getLoadedLasersAlpha()) {
            if (laser.turnedOn) {
                if (laser.getLaserStartBlock().overlaps(empRectFw) || laser.getLaserEndBlock().overlaps(empRectFw) || laser.getLaserStartBlock().overlaps(empRectBw) || laser.getLaserEndBlock().overlaps(empRectBw)) {
                    if (!game.soundMuted && empSoundCount < 2) {
                        if (isLaserNearEnough(laser)) {
                            empSoundCount++;
                            game.getIngameSoundLaserOff().play(game.soundVolume);
                        }
                    }
                    laser.turnedOn = false;
                    laser.timer = 0;
                }
            }
        }
        for (Laser laser : world.getLoadedLasersBeta()) {
            if (laser.turnedOn) {
                if (laser.getLaserStartBlock().overlaps(empRectFw) || laser.getLaserEndBlock().overlaps(empRectFw) || laser.getLaserStartBlock().overlaps(empRectBw) || laser.getLaserEndBlock().overlaps(empRectBw)) {
                    if (!game.soundMuted && empSoundCount < 2) {
                        if (isLaserNearEnough(laser)) {
                            empSoundCount++;
                            game.getIngameSoundLaserOff().play(game.soundVolume);
                        }
                    }
                    laser.turnedOn = false;
                    laser.timer = 0;
                }
            }
        }
    }

    /**
     * A laser counts as near when, along its axis, it covers Bob or one of its ends lies within a
     * window around him (7 behind to 30 ahead horizontally, ±12 vertically), and its other
     * coordinate is close. A hit latches nearEnough so later switch-ons play sound without the
     * test.
     */
    private boolean isLaserNearEnough(Laser laser) {
        if (laser.horizontal) {
            if (((laser.getLaserRect().x <= flow.getBoundsHitBox().x
                    && laser.getLaserRect().x + laser.getLaserRect().width >= flow.getBoundsHitBox().x)
                    || (laser.getLaserRect().x >= flow.getBoundsHitBox().x - 7 && laser.getLaserRect().x <= flow.getBoundsHitBox().x + 30)
                    || (laser.getLaserRect().x + laser.getLaserRect().width >= flow.getBoundsHitBox().x - 7 && laser.getLaserRect().x + laser.getLaserRect().width <= flow.getBoundsHitBox().x + 30))
                    && laser.getLaserRect().y < flow.getBoundsHitBox().y + 12 && laser.getLaserRect().y > flow.getBoundsHitBox().y - 10) {
                laser.nearEnough = true;
                return true;
            }
        } else {
            if (((laser.getLaserRect().y <= flow.getBoundsHitBox().y
                    && laser.getLaserRect().y + laser.getLaserRect().height >= flow.getBoundsHitBox().y)
                    || (laser.getLaserRect().y >= flow.getBoundsHitBox().y - 12 && laser.getLaserRect().y <= flow.getBoundsHitBox().y + 12)
                    || (laser.getLaserRect().y + laser.getLaserRect().height >= flow.getBoundsHitBox().y - 12 && laser.getLaserRect().y + laser.getLaserRect().height <= flow.getBoundsHitBox().y + 12))
                    && laser.getLaserRect().x < flow.getBoundsHitBox().x + 30 && laser.getLaserRect().x > flow.getBoundsHitBox().x - 7) {
                laser.nearEnough = true;
                return true;
            }
        }
        return false;
    }

    /**
     * An object fires when Bob's hitbox is within its window, given as offsets from the object's
     * rectangle. triggerXFrom is required; a missing triggerXTo, triggerYFrom or triggerYTo leaves
     * that side open. For example, x 100 with from -20 and to 5 fires for Bob x from 80 to 105.
     */
    private void checkForTriggerObjects() {
        tmpBobX = flow.getBoundsHitBox().x;
        tmpBobY = flow.getBoundsHitBox().y;
        if (!world.getActiveTriggeredObjectsAlpha().isEmpty()) {
            for (RectangleMapObject triggerObject : world.getActiveTriggeredObjectsAlpha()) {
                if (tmpBobX >= triggerObject.getRectangle().x + (float) triggerObject.getProperties().get("triggerXFrom")) {
                    if (triggerObject.getProperties().containsKey("triggerXTo")) {
                        if (tmpBobX <= triggerObject.getRectangle().x + (float) triggerObject.getProperties().get("triggerXTo")) {
                            if (triggerObject.getProperties().containsKey("triggerYFrom")) {
                                if (tmpBobY >= triggerObject.getRectangle().y + (float) triggerObject.getProperties().get("triggerYFrom")) {
                                    if (triggerObject.getProperties().containsKey("triggerYTo")) {
                                        if (tmpBobY <= triggerObject.getRectangle().y + (float) triggerObject.getProperties().get("triggerYTo")) {
                                            triggerSingleObject(triggerObject);
                                        }
                                    } else {
                                        triggerSingleObject(triggerObject);
                                    }
                                }
                            } else {
                                triggerSingleObject(triggerObject);
                            }
                        }
                    } else {
                        triggerSingleObject(triggerObject);
                    }
                }
            }
            // Fired objects are removed after the loop ends, because removing them from a list
            // while iterating it would throw.
            checkForObjectsToClear();
        }
        if (!world.getActiveTriggeredObjectsBeta().isEmpty()) {
            for (RectangleMapObject triggerObject : world.getActiveTriggeredObjectsBeta()) {
                if (tmpBobX >= triggerObject.getRectangle().x + (float) triggerObject.getProperties().get("triggerXFrom")) {
                    if (triggerObject.getProperties().containsKey("triggerXTo")) {
                        if (tmpBobX <= triggerObject.getRectangle().x + (float) triggerObject.getProperties().get("triggerXTo")) {
                            if (triggerObject.getProperties().containsKey("triggerYFrom")) {
                                if (tmpBobY >= triggerObject.getRectangle().y + (float) triggerObject.getProperties().get("triggerYFrom")) {
                                    if (triggerObject.getProperties().containsKey("triggerYTo")) {
                                        if (tmpBobY <= triggerObject.getRectangle().y + (float) triggerObject.getProperties().get("triggerYTo")) {
                                            triggerSingleObject(triggerObject);
                                        }
                                    } else {
                                        triggerSingleObject(triggerObject);
                                    }
                                }
                            } else {
                                triggerSingleObject(triggerObject);
                            }
                        }
                    } else {
                        triggerSingleObject(triggerObject);
                    }
                }
            }
            checkForObjectsToClear();
        }

    }

    private void triggerSingleObject(RectangleMapObject triggerObject) {
        // The trigger is recorded for removal so it fires only once.
        world.triggerObject(triggerObject, 0);
        triggerObjectsToRemove.add(triggerObject);
    }

    private void checkForObjectsToClear() {
        if (!triggerObjectsToRemove.isEmpty()) {
            // Removed from both lists because the caller does not track which stage the object
            // came from.
            world.getActiveTriggeredObjectsAlpha().removeAll(triggerObjectsToRemove);
            world.getActiveTriggeredObjectsBeta().removeAll(triggerObjectsToRemove);
            triggerObjectsToRemove.clear();
        }
    }

    public boolean isxRTurnedOn() {
        return xRTurnedOn;
    }

    public void setxRTurnedOn(boolean xRTurnedOn) {
        this.xRTurnedOn = xRTurnedOn;
    }

    /**
     * Only INGAME frames move Bob. After the enFin end frame, time still counts and game over
     * comes once the dialog timer passes 104 s. Pausing pushes every pressed time forward by the
     * paused milliseconds, so a dash pressed 300 ms before a 2 s pause still reads 300 ms old on
     * resume.
     */
    public void update(float delta) {
        if (world.gameState == World.GameState.INGAME) {
            if (!renderer.isEnFinBobEndFrameReached()) {
                updateWhileIngame(delta);
            } else {
                timeSinceEndPosReached += delta;
                if (renderer.getEnFinDiaTimer() > 104f) {
                    if (!world.gameState.equals(World.GameState.GAMEOVER)) {
                        gameOver();
                    }
                }
            }
        } else if (world.gameState == World.GameState.PAUSE) {
            long tmp = (long) (delta * 1000);
            dashPressedTime += tmp;
            ionPressedTime += tmp;
            rocketJumpPressedTime += tmp;
            stompPressedTime += tmp;
            empPressedTime += tmp;
        } else if (world.gameState == World.GameState.GAMEOVER) {
            if (nullVector == null) {
                nullVector = new Vector2(0, 0);
            }
            // Parallax is zeroed on every frame of game over; the null check rebuilds the vector
            // if it was cleared.
            renderer.setParallaxSpeed(nullVector);
        }
    }

    /**
     * Tests whether the standing box (0.8 × 1.9) at Bob's current position would overlap an
     * object, spherion, laser end block or tile. The candidates come from the row at the top of
     * his current hitbox, so a slide or roll only ends when there is headroom.
     */
    private boolean doesBobHitHisHead() {
        bobState = flow.getState();
        Rectangle bobRect = rectPool.obtain();
        bobRect.set(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y, 0.8f, 1.9f);
        startX = (int) flow.getBoundsHitBox().x;
        endX = (int) (flow.getBoundsHitBox().x + flow.getBoundsHitBox().width);
        startY = endY = (int) Math.floor(flow.getBoundsHitBox().y + flow.getBoundsHitBox().height);

        getObjectsWhichCouldCollide(startX, startY, endX, endY);
        for (RectangleMapObject rectangleObject : maybeCollidingObjects) {
            if (bobRect.overlaps(rectangleObject.getRectangle())) {
                return true;
            }
        }
        getSpherionsWhichCouldCollide(startX, startY, endX, endY);
        for (Spherion ent : maybeCollidingSpherions) {
            if (bobRect.overlaps(ent.getHitbox())) {
                return true;
            }
        }
        getLasersWhichCouldCollide(startX, startY, endX, endY);
        for (Laser laser : maybeCollidingLasers) {
            if (bobRect.overlaps(laser.getLaserStartBlock()) || bobRect.overlaps(laser.getLaserEndBlock())) {
                return true;
            }
        }

        // Both tile collections are cleared before the gather, because getLayerTilesWithOffset
        // only appends.
        cellMap.clear();
        cellPositions.clear();
        getLayerTilesWithOffset(startX, startY, endX, endY, 2);
        for (int[] pos : cellPositions) {
            Rectangle rect = rectPool.obtain();
            rect.set(pos[0], pos[1], 1f, 1f);
            if (bobRect.overlaps(rect)) {
                rectPool.free(rect);
                rectPool.free(bobRect);
                return true;
            }
            rectPool.free(rect);
        }
        rectPool.free(bobRect);
        return false;
    }

    /**
     * Velocity is scaled to a per-frame displacement at the start and scaled back at the end, so
     * all tests in between work in tiles per frame. For example, speed 12 at delta 0.016 is a step
     * of 0.192. The X axis is resolved before Y, each against a one-tile strip just ahead of Bob.
     */
    private void checkCollisionWithBlocks(float delta) {
        flow.getVelocity().scl(delta);

        bobState = flow.getState();
        prevSaveCounter = saveCounter;

        // stop Bob if he left the map
        if (checkIfOutOfMap()) {
            flow.getVelocity().x = 0;
            causeOfDeath = Cause.SPEEDZERO;
        }

        // The hitbox follows the state: 1.2 × 0.7 sliding, 0.8 × 0.8 rolling, and 0.8 × 1.9
        // otherwise.
        Rectangle bobRect = rectPool.obtain();
        if (bobState == Flow.State.SLIDING) {
            bobRect.set(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y, 1.2f, 0.7f);
        } else if (bobState == Flow.State.ROLLING) {
            bobRect.set(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y, 0.8f, 0.8f);
        } else {
            bobRect.set(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y, 0.8f, 1.9f);
        }
        flow.setBoundsHitBox(bobRect);

        //Check for collides with block on X axis
        startY = (int) flow.getBoundsHitBox().y;
        endY = (int) (flow.getBoundsHitBox().y + flow.getBoundsHitBox().height);
        // X probe column: the tile at Bob's leading edge after this frame's step. For example, x
        // 10.3 with width 0.8 and step 0.192 gives floor(11.292) = 11.
        startX = endX = (int) Math.floor(flow.getBoundsHitBox().x + flow.getBoundsHitBox().width + flow.getVelocity().x);

        cellMap.clear();
        cellPositions.clear();
        getObjectsWhichCouldCollide(startX, startY, endX, endY);

        // A pre-pass over objects that already overlap Bob before he moves, as happens when a
        // moving object runs into him. Depending on where they overlap, Bob is pushed to the
        // object's right edge, placed on top, placed below, forced to slide, or killed with cause
        // OBJECT.
        for (RectangleMapObject tmpRectangleMapObject : maybeCollidingObjects) {
            tmpRectangle = tmpRectangleMapObject.getRectangle();
            if (!bobRect.overlaps(tmpRectangle)) continue;

            tmpPosX = (int) bobRect.x;
            tmpPosY = (int) bobRect.y;

            // check lowest corner of object
            if (bobRect.y >= tmpRectangle.y && bobRect.y < tmpRectangle.y + tmpRectangle.height && bobRect.x > tmpRectangle.x + tmpRectangle.width - 0.5) {
                // is there a tile to the right of object?
                if ((bobState.equals(Flow.State.SLIDING) && layer.getCell(tmpPosX + 1 - activeOffsetX, tmpPosY - activeOffsetY) == null)
                        || (layer.getCell(tmpPosX + 1 - activeOffsetX, tmpPosY - activeOffsetY) == null
                        && layer.getCell(tmpPosX + 1 - activeOffsetX, tmpPosY + 1 - activeOffsetY) == null)) {
                    //if object moves horizontally
                    if (!((String) tmpRectangleMapObject.getProperties().get("xMov")).isEmpty()
                            && !((String) tmpRectangleMapObject.getProperties().get("xMov")).equalsIgnoreCase("0")) {
                        // Carried sideways by a moving object: the gap between its right edge and
                        // Bob is added to x velocity, capped at xMov divided by the object's move
                        // duration per second. The push is only applied if the velocity stays
                        // within that cap.
                        tmpAddedForce = (tmpRectangle.x + tmpRectangle.width) - flow.getPositionHitBox().x;
                        tmpMoveX = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("xMov"));
                        tmpMoveDuration = world.moveDurationOf(tmpRectangleMapObject);
                        maxForce = tmpMoveX / tmpMoveDuration;
                        if (maxForce < delta / tmpAddedForce) tmpAddedForce = maxForce * delta;
                        if (flow.getVelocity().x + tmpAddedForce <= maxForce * delta) {
                            flow.getVelocity().add(tmpAddedForce, 0);
                        }
                    }
                    flow.getPositionHitBox().x = tmpRectangle.x + tmpRectangle.width;
                    bobRect.x = flow.getPositionHitBox().x;
                    flow.setBoundsHitBox(bobRect);
                    beingMoved = true;
                    continue;
                } else {
                    causeOfDeath = Cause.OBJECT;
                    flow.getVelocity().x = 0;
                }
                // The first fatal object ends the pre-pass, since Bob's speed is already zero.
                break;
            } else if (bobRect.y > tmpRectangle.y) { // check mid-lower corner of object
                // is there a tile above the object?
                if (layer.getCell(tmpPosX - activeOffsetX, tmpPosY + 1 - activeOffsetY) == null
                        && layer.getCell(tmpPosX - activeOffsetX, tmpPosY + 2 - activeOffsetY) == null) {
                    // new lower bound if Rock detected
                    tmpFloat = (tmpRectangle.y + tmpRectangle.height) - flow.getPositionHitBox().y;
                    // Gaps under 0.1 are ignored so Bob is not pulled up by tiny differences.
                    if (tmpFloat < 0.1) tmpFloat = 0;
                    //if object moves vertically
                    if (groundedOnMovingObject) {
                        tmpAddedForce = tmpFloat;
                        tmpMoveY = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("yMov"));
                        tmpMoveDuration = world.moveDurationOf(tmpRectangleMapObject);
                        maxForce = tmpMoveY/tmpMoveDuration;
                        tmpForceVector = new Vector2(0,tmpAddedForce);
                        if (maxForce < tmpForceVector.scl(1/delta).y) tmpAddedForce = maxForce * delta;
                        if (flow.getVelocity().y + tmpAddedForce*0.9f <= maxForce * delta) flow.getVelocity().add(0, tmpAddedForce*0.9f);
                    }
                    flow.getPositionHitBox().y = tmpRectangle.y + tmpRectangle.height;
                    bobRect.y = flow.getPositionHitBox().y;
                    flow.setBoundsHitBox(bobRect);
                    beingMoved = true;
                    continue;
                } else {
                    causeOfDeath = Cause.OBJECT;
                    flow.getVelocity().x = 0;
                }
                break;
            } else if (bobRect.y < tmpRectangle.y) { // check upper corner of object
                // was Bob grounded on the moving object in the last frame?
                if (lastGroundedOnMovingObject) {
                    if (flow.getPositionHitBox().y < tmpRectangle.y + tmpRectangle.height
                            && flow.getPositionHitBox().x + flow.getBoundsHitBox().width > tmpRectangle.x
                            && flow.getBoundsHitBox().x < tmpRectangle.x + tmpRectangle.width) {
                        // new lower bound if clingy Rock detected
                        tmpFloat = (tmpRectangle.y + tmpRectangle.height) - flow.getPositionHitBox().y;
                        if (tmpFloat < 0.1) tmpFloat = 0;

                        tmpAddedForce = tmpFloat;

                        tmpMoveY = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("yMov"));
                        tmpMoveDuration = world.moveDurationOf(tmpRectangleMapObject);
                        maxForce = tmpMoveY/tmpMoveDuration;
                        tmpForceVector = new Vector2(0,tmpAddedForce);
                        if (maxForce < tmpForceVector.scl(1/delta).y) tmpAddedForce = maxForce * delta;
                        if (flow.getVelocity().y + tmpAddedForce*0.9f <= maxForce * delta) flow.getVelocity().add(0, tmpAddedForce*0.9f);

                        flow.getPositionHitBox().y = tmpRectangle.y + tmpRectangle.height;
                        bobRect.y = flow.getPositionHitBox().y;
                        flow.setBoundsHitBox(bobRect);
                        beingMoved = true;
                    }
                    continue;
                } else if (layer.getCell(tmpPosX - activeOffsetX, tmpPosY - 1 - activeOffsetY) == null) {
                    // place Bob below the object if no Tile is beneath him
                    flow.getPositionHitBox().y = tmpRectangle.y - flow.getBoundsHitBox().height;
                    bobRect.y = flow.getPositionHitBox().y;
                    flow.setBoundsHitBox(bobRect);
                    beingMoved = true;
                    continue;
                } else {
                    if (!flow.getState().equals(Flow.State.SLIDING)) {
                        flow.setState(Flow.State.SLIDING);
                        bobState = flow.getState();
                        bobRect.set(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y, 1.2f, 0.7f);
                        flow.setBoundsHitBox(bobRect);
                    } else {
                        flow.getVelocity().x = 0;
                        causeOfDeath = Cause.OBJECT;
                    }
                }
                break;
            } else {
                if ((bobState.equals(Flow.State.SLIDING)
                        && layer.getCell(tmpPosX + 1 - activeOffsetX, tmpPosY - activeOffsetY) == null)
                        || (layer.getCell(tmpPosX + 1 - activeOffsetX, tmpPosY - activeOffsetY) == null
                        && layer.getCell(tmpPosX + 1 - activeOffsetX, tmpPosY + 1 - activeOffsetY) == null)) {
                    //if object moves horizontally
                    if (!((String) tmpRectangleMapObject.getProperties().get("xMov")).isEmpty()
                            && !((String) tmpRectangleMapObject.getProperties().get("xMov")).equalsIgnoreCase("0")) {
                        tmpAddedForce = (tmpRectangle.x + tmpRectangle.width) - flow.getPositionHitBox().x;
                        tmpMoveX = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("xMov"));
                        tmpMoveDuration = world.moveDurationOf(tmpRectangleMapObject);
                        maxForce = tmpMoveX / tmpMoveDuration;
                        if (maxForce < delta / tmpAddedForce) tmpAddedForce = maxForce * delta;
                        if (flow.getVelocity().x + tmpAddedForce <= maxForce * delta) {
                            flow.getVelocity().add(tmpAddedForce, 0);
                        }
                    }
                    flow.getPositionHitBox().x = tmpRectangle.x + tmpRectangle.width;
                    bobRect.x = flow.getPositionHitBox().x;
                    flow.setBoundsHitBox(bobRect);
                    beingMoved = true;
                    continue;
                } else {
                    causeOfDeath = Cause.OBJECT;
                    flow.getVelocity().x = 0;
                }
                break;
            }
        }

        // move collision rectangle by X velocity
        bobRect.x += flow.getVelocity().x;

        // The candidate sets are refreshed for the same probe column; each getter clears its list
        // before filling it.
        getObjectsWhichCouldCollide(startX, startY, endX, endY);
        getSpherionsWhichCouldCollide(startX, startY, endX, endY);
        getLasersWhichCouldCollide(startX, startY, endX, endY);

        getLayerTilesWithOffset(startX, startY, endX, endY, 2);

        // Laser end blocks are solid and can be stepped around by an edge save. The beam is only
        // tested when no end block overlaps and the laser is on. The first fatal hit stops the
        // loop.
        for (Laser laser : maybeCollidingLasers) {
            bobsaved = false;
            if (bobRect.overlaps(laser.getLaserStartBlock()) || bobRect.overlaps(laser.getLaserEndBlock())) {
                if (bobRect.overlaps(laser.getLaserStartBlock())) {
                    tmpRect.x = laser.getLaserStartBlock().x;
                    tmpRect.y = laser.getLaserStartBlock().y;
                } else {
                    tmpRect.x = laser.getLaserEndBlock().x;
                    tmpRect.y = laser.getLaserEndBlock().y;
                }
                tmpRect.height = 1;
                tmpRect.width = 1;
                // Edge saves only happen when no save was made in the previous frame; otherwise
                // any overlap is fatal.
                if (saveCounter == 0) { // if no other circumstance saves currently
                    // get Bobs position and possible positions to check collisions for
                    tmpPosX = (int) bobRect.x;
                    tmpPosY = (int) bobRect.y;
                    // check which area of the Tile is being hit
                    if ((1 - (bobRect.y - Math.floor(bobRect.y))) <= saveV2
                            && bobRect.y <= tmpRect.y + tmpRect.height
                            && bobRect.y >= tmpRect.y) { // is Tile hit from below?
                        // have to check which world is being used to get the collision map
                        if (world.activeStage == 1) layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
                        else layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
                        // if not -> corresponding corner, save Bob
                        tmpCell1 = layer.getCell(tmpPosX - activeOffsetX, tmpPosX + 2 - activeOffsetY);
                        if (layer.getCell(tmpPosX - activeOffsetX, (int) (tmpRect.y + tmpRect.getHeight()) - activeOffsetY) == null
                                && layer.getCell(tmpPosX - activeOffsetX, (int) (tmpRect.y + tmpRect.getHeight()) + 1 - activeOffsetY) == null
                                && tmpPosX < tmpRect.x) {
                            // From below, with no tile at or just above the block's top and the
                            // block ahead of Bob, he is lifted 0.1 above the block.
                            flow.getPositionHitBox().y = tmpRect.y + tmpRect.getHeight() + 0.1f;
                            bobRect.y = flow.getPositionHitBox().y;
                            bobsaved = true;
                            saveCounter += 1;
                        }
                    } else if ((1 - (bobRect.y - Math.floor(bobRect.y))) >= saveV1
                            && (bobRect.y + bobRect.height) <= tmpRect.y + tmpRect.height
                            && (bobRect.y + bobRect.height) >= tmpRect.y) { // is Tile hit from above?
                        // have to check which world is being used to get the collision map
                        if (world.activeStage == 1) layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
                        else layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
                        // if not, corresponding corner, save Bob
                        tmpCell1 = layer.getCell(tmpPosX - activeOffsetX, tmpPosY + 2 - activeOffsetY);
                        if (layer.getCell(tmpPosX + 1 - activeOffsetX, (int) tmpRect.y - 1 - activeOffsetY) == null
                                && layer.getCell(tmpPosX + 1 - activeOffsetX, (int) tmpRect.y - 2 - activeOffsetY) == null
                                && tmpPosX < tmpRect.x) {
                            // From above, Bob is pushed down to just over his whole tile row: y
                            // 4.2 with row 4 gives 4.2 - (0.2 - 0.01) = 4.01.
                            flow.getPositionHitBox().y -= (bobRect.y - tmpPosY - 0.01f);
                            bobRect.y = flow.getPositionHitBox().y;
                            bobsaved = true;
                            saveCounter += 1;
                        }
                    }
                    if (!bobsaved) {
                        flow.getVelocity().x = 0;
                        causeOfDeath = Cause.LASER;
                        break;
                    }
                } else {
                    flow.getVelocity().x = 0;
                    causeOfDeath = Cause.LASER;
                    break;
                }
            } else if (laser.turnedOn) {
                if (bobRect.overlaps(laser.getLaserCollisionRect())) {
                    flow.getVelocity().x = 0;
                    causeOfDeath = Cause.LASER;
                    break;
                }
            }
        }

        soundCounter = 0;
        // Spherions hurt Bob while running, jumping, rolling, sliding or ioning; in any other
        // state, such as a dash or stomp, he destroys them. soundCounter is zeroed here and limits
        // destruction sounds to one per collision step.
        for (Spherion spherion : maybeCollidingSpherions) {
            bobsaved = false;
            if (bobRect.overlaps(spherion.getHitbox())) {
                //if Bob does not kill Spherion
                if (bobState.equals(Flow.State.RUNNING) || bobState.equals(Flow.State.JUMPING)
                        || bobState.equals(Flow.State.ROLLING) || bobState.equals(Flow.State.SLIDING)
                        || bobState.equals(Flow.State.IONING)) {
                    if (saveCounter == 0) { // if no other circumstance saves currently
                        // get Bobs position and possible positions to check collisions for
                        tmpPosX = (int) bobRect.x;
                        tmpPosY = (int) bobRect.y;
                        // check which area of the Spherion is being hit
                        if ((1 - (bobRect.y - Math.floor(bobRect.y))) <= saveV2
                                && bobRect.y <= spherion.getHitbox().y + spherion.getHitbox().height && bobRect.y >= spherion.getHitbox().y) {
                            // is Spherion hit from below?
                            // have to check which world is being used to get the collision map
                            if (world.activeStage == 1) layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
                            else layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
                            // if not, corresponding corner, save Bob
                            tmpCell1 = layer.getCell(tmpPosX - activeOffsetX, tmpPosX + 2 - activeOffsetY);
                            if (layer.getCell(tmpPosX - activeOffsetX, (int) (spherion.getHitbox().y) + 1 - activeOffsetY) == null
                                    && layer.getCell(tmpPosX - activeOffsetX, (int) (spherion.getHitbox().y) + 2 - activeOffsetY) == null) {
                                // Lifts Bob by the rest of his tile plus 0.1: y 4.7 becomes 4.7 +
                                // 0.3 + 0.1 = 5.1.
                                flow.getPositionHitBox().y += (1 - (bobRect.y - tmpPosY)) + 0.1f;
                                bobRect.y = flow.getPositionHitBox().y;
                                bobsaved = true;
                                saveCounter += 1;
                                continue;
                            }
                        } else if ((1 - (bobRect.y - Math.floor(bobRect.y))) >= saveV1
                                && (bobRect.y + bobRect.height) <= spherion.getHitbox().y + spherion.getHitbox().height
                                && (bobRect.y + bobRect.height) >= spherion.getHitbox().y) { // is Spherion hit from above?
                            // have to check which world is being used to get the collision map
                            if (world.activeStage == 1) layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
                            else layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
                            // if not, corresponding corner, save Bob
                            tmpCell1 = layer.getCell(tmpPosX - activeOffsetX, tmpPosY + 2 - activeOffsetY);
                            if (layer.getCell(tmpPosX - activeOffsetX, (int) (spherion.getHitbox().y) - 1 - activeOffsetY) == null
                                    && layer.getCell(tmpPosX - activeOffsetX, (int) (spherion.getHitbox().y) - 2 - activeOffsetY) == null) {
                                flow.getPositionHitBox().y -= (bobRect.y - tmpPosY - 0.01f);
                                bobRect.y = flow.getPositionHitBox().y;
                                bobsaved = true;
                                saveCounter += 1;
                            }
                        }
                        if (!bobsaved) {
                            flow.getVelocity().x = 0;
                            causeOfDeath = Cause.SPHERION;
                            break;
                        }
                    } else {
                        flow.getVelocity().x = 0;
                        causeOfDeath = Cause.SPHERION;
                        break;
                    }
                } else {
                    destroySpherion(spherion);
                }
            }
        }

        // Object hits are graded by distance from the object's own edges, not by tile fractions.
        // With an object top of 5 and Bob at 4.6 the distance is 0.4 ≤ saveV1 (0.55), so it counts
        // as a hit from below and Bob may be lifted to 5.1.
        for (RectangleMapObject tmpRectangleMapObject : maybeCollidingObjects) {
            bobsaved = false;
            if (bobRect.overlaps(tmpRectangleMapObject.getRectangle())) {
                if (saveCounter == 0) { // if no other circumstance saves currently
                    // get Bobs position and possible positions to check collisions for
                    tmpPosX = (int) bobRect.x;
                    tmpPosY = (int) bobRect.y;
                    // check which area of the Rock is being hit
                    if ((((tmpRectangleMapObject.getRectangle().y + tmpRectangleMapObject.getRectangle().height) - bobRect.y) <= saveV1
                            && bobRect.y <= tmpRectangleMapObject.getRectangle().y + tmpRectangleMapObject.getRectangle().height
                            && bobRect.y >= tmpRectangleMapObject.getRectangle().y)) { // is Rock hit from below?
                        // have to check which world is being used to get the collision map
                        if (world.activeStage == 1) layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
                        else layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
                        // if not, corresponding corner, save Bob
                        tmpCell1 = layer.getCell(tmpPosX - activeOffsetX, tmpPosX + 2 - activeOffsetY);
                        if (layer.getCell(tmpPosX - activeOffsetX, (int) (tmpRectangleMapObject.getRectangle().y + tmpRectangleMapObject.getRectangle().getHeight()) - activeOffsetY) == null
                                && layer.getCell(tmpPosX - activeOffsetX, (int) (tmpRectangleMapObject.getRectangle().y + tmpRectangleMapObject.getRectangle().getHeight()) + 1 - activeOffsetY) == null
                                && tmpPosX < tmpRectangleMapObject.getRectangle().x) {
                            flow.getPositionHitBox().y = tmpRectangleMapObject.getRectangle().y + tmpRectangleMapObject.getRectangle().getHeight() + 0.1f;
                            bobRect.y = flow.getPositionHitBox().y;
                            bobsaved = true;
                            saveCounter += 1;
                        }
                    } else if ((((bobRect.y + bobRect.height) - tmpRectangleMapObject.getRectangle().y) <= saveV2)
                            && (bobRect.y + bobRect.height) <= tmpRectangleMapObject.getRectangle().y + tmpRectangleMapObject.getRectangle().height
                            && (bobRect.y + bobRect.height) >= tmpRectangleMapObject.getRectangle().y) { // is Rock hit from above?
                        // have to check which world is being used to get the collision map
                        if (world.activeStage == 1) layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
                        else layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
                        // if not, corresponding corner, save Bob
                        tmpCell1 = layer.getCell(tmpPosX - activeOffsetX, tmpPosY + 2 - activeOffsetY);
                        if (layer.getCell(tmpPosX + 1 - activeOffsetX, (int) (tmpRectangleMapObject.getRectangle().y) - 1 - activeOffsetY) == null
                                && layer.getCell(tmpPosX + 1 - activeOffsetX, (int) (tmpRectangleMapObject.getRectangle().y) - 2 - activeOffsetY) == null
                                && tmpPosX < tmpRectangleMapObject.getRectangle().x) {
                            flow.getPositionHitBox().y -= (bobRect.y - tmpPosY - 0.01f);
                            bobRect.y = flow.getPositionHitBox().y;
                            bobsaved = true;
                            saveCounter += 1;
                        }
                    }
                    if (!bobsaved) {
                        flow.getVelocity().x = 0;
                        causeOfDeath = Cause.OBJECT;
                        break;
                    }
                } else {
                    flow.getVelocity().x = 0;
                    causeOfDeath = Cause.OBJECT;
                    break;
                }
            }
        }

        // Tile behaviour decides the outcome. Plain tiles block with an edge save; Shield tiles
        // stop Bob unless he is shielding; JumpDash tiles break under a dash and kill otherwise;
        // EffectVert and EffectSingle tiles break on contact. The loop ends at the first Shield
        // cell it reaches, whether or not it overlaps.
        for (int[] position : cellPositions) {
            Rectangle rect = rectPool.obtain();
            rect.set(position[0], position[1], 1, 1);
            tmpProperty = "";
            if (cellMap.get(position).getTile().getProperties().containsKey("Behaviour"))
                tmpProperty = (String) cellMap.get(position).getTile().getProperties().get("Behaviour");
            bobsaved = false;
            if (tmpProperty == "") {
                // is Block collided with?
                if (bobRect.overlaps(rect)) {
                    if (saveCounter == 0) { // if no other circumstance saves currently
                        // check which area of the Block is being hit
                        if ((1 - (bobRect.y - Math.floor(bobRect.y))) <= saveV2
                                && bobRect.y <= rect.y + rect.height && bobRect.y >= rect.y) { // is Block hit from below?
                            // have to check which world is being used to get the collision map
                            if (world.activeStage == 1)
                                layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
                            else layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
                            // save Bob
                            tmpCell1 = layer.getCell(position[0] - activeOffsetX, position[1] + 1 - activeOffsetY);
                            tmpCell2 = layer.getCell(position[0] - activeOffsetX, position[1] + 2 - activeOffsetY);
                            // The two cells above count as free when each is empty or a JumpDash
                            // tile, so Bob can step up onto a ledge topped by a breakable wall.
                            if ((tmpCell1 == null && tmpCell2 == null)
                                    || ((tmpCell1 != null && tmpCell1.getTile().getProperties().containsKey("Behaviour") && ((String) tmpCell1.getTile().getProperties().get("Behaviour")).contains("JumpDash")) && tmpCell2 == null)
                                    || ((tmpCell2 != null && tmpCell2.getTile().getProperties().containsKey("Behaviour") && ((String) tmpCell2.getTile().getProperties().get("Behaviour")).contains("JumpDash")) && tmpCell1 == null)
                                    || ((tmpCell2 != null && tmpCell2.getTile().getProperties().containsKey("Behaviour") && ((String) tmpCell2.getTile().getProperties().get("Behaviour")).contains("JumpDash")) && (tmpCell1 != null && tmpCell1.getTile().getProperties().containsKey("Behaviour") && ((String) tmpCell1.getTile().getProperties().get("Behaviour")).contains("JumpDash")))) {
                                // y 4.7 becomes 4.7 + (1 - 0.7) + 0.1 = 5.1, just above the block.
                                flow.getPositionHitBox().y += ((1 - (bobRect.y - Math.floor(bobRect.y))) + 0.1f);
                                bobRect.y = flow.getPositionHitBox().y;
                                bobsaved = true;
                                saveCounter += 1;
                            }
                        } else if ((1 - (bobRect.y - Math.floor(bobRect.y))) >= saveV1
                                && (bobRect.y + bobRect.height <= rect.y + rect.height)
                                && (bobRect.y + bobRect.height) >= rect.y) { // is Block hit from above?
                            // have to check which world is being used to get the collision map
                            if (world.activeStage == 1) layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
                            else layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
                            // save Bob
                            tmpCell1 = layer.getCell(position[0] - activeOffsetX, position[1] - 1 - activeOffsetY);
                            tmpCell2 = layer.getCell(position[0] - activeOffsetX, position[1] - 2 - activeOffsetY);
                            if ((tmpCell1 == null && tmpCell2 == null)
                                    || ((tmpCell1 != null && tmpCell1.getTile().getProperties().containsKey("Behaviour") && ((String) tmpCell1.getTile().getProperties().get("Behaviour")).contains("JumpDash")) && tmpCell2 == null)
                                    || ((tmpCell2 != null && tmpCell2.getTile().getProperties().containsKey("Behaviour") && ((String) tmpCell2.getTile().getProperties().get("Behaviour")).contains("JumpDash")) && tmpCell1 == null)
                                    || ((tmpCell2 != null && tmpCell2.getTile().getProperties().containsKey("Behaviour") && ((String) tmpCell2.getTile().getProperties().get("Behaviour")).contains("JumpDash")) && (tmpCell1 != null && tmpCell1.getTile().getProperties().containsKey("Behaviour") && ((String) tmpCell1.getTile().getProperties().get("Behaviour")).contains("JumpDash")))) {
                                // Moves Bob down to 0.01 above his row's floor: 4.2 becomes 4.2 -
                                // (0.2 - 0.01) = 4.01.
                                flow.getPositionHitBox().y -= ((bobRect.y - Math.floor(bobRect.y)) - 0.01f);
                                bobRect.y = flow.getPositionHitBox().y;
                                bobsaved = true;
                                saveCounter += 1;
                            } else if (tmpCell1 == null && flow.getBoundsHitBox().height == 1) {
                                flow.getPositionHitBox().y -= ((bobRect.y - Math.floor(bobRect.y)) - 0.01f);
                                bobRect.y = flow.getPositionHitBox().y;
                                bobsaved = true;
                                saveCounter += 1;
                            }
                        }
                        if (!bobsaved) {
                            flow.getVelocity().x = 0;
                            causeOfDeath = Cause.BLOCK;
                            break;
                        }
                    } else {
                        flow.getVelocity().x = 0;
                        causeOfDeath = Cause.BLOCK;
                        break;
                    }
                }
            } else if (tmpProperty.contains("Shield")) {// is Block collided with?
                if (!bobState.equals(Flow.State.SHIELDING)) {
                    if (bobRect.overlaps(rect)) flow.getVelocity().x = 0;
                }
                break;
            } else if (tmpProperty.contains("JumpDash")) {// is Block collided with?
                if (bobRect.overlaps(rect)) {
                    // is there a collision with Square horizontally?
                    if ((bobState == Flow.State.JUMPDASHING)
                            || (bobState == Flow.State.DASHING)) {
                        if (tmpProperty.contains("JumpDashSingle")) {// is Square collided with?
                            // Destroy calls take stage-local coordinates plus the stage origin
                            // separately; a Single tile breaks alone, while any other JumpDash
                            // tile takes its connected structure with it.
                            world.destroyTileAt(position[0] - activeOffsetX, position[1] - activeOffsetY, activeOffsetX, activeOffsetY, true);
                        } else {
                            rect.set(position[0] - activeOffsetX, position[1] - activeOffsetY, 1, 1);
                            totalWall = world.getTotalStructure(rect, "JumpDash", true);
                            for (Rectangle wallPiece : totalWall) {
                                world.destroyTileAt((int) wallPiece.x, (int) wallPiece.y, activeOffsetX, activeOffsetY, true);
                            }
                        }
                    } else {
                        flow.getVelocity().x = 0;
                        causeOfDeath = Cause.BLOCK;
                        // A blocked non-dashing Bob on the ground is reset to RUNNING so the death
                        // sequence starts from a standing pose.
                        if (grounded) flow.setState(Flow.State.RUNNING);
                    }
                    break;
                }
            } else if (tmpProperty.contains("EffectVert")) {// is Square collided with?
                if (bobRect.overlaps(rect)) {
                    // The structure search takes the rectangle in stage-local coordinates; the
                    // last argument is passed as true here and false for the horizontal and stomp
                    // structures in the Y pass.
                    rect.set(position[0] - activeOffsetX, position[1] - activeOffsetY, 1, 1);
                    // destroy Square and adjacent ones if any
                    totalEffect = world.getTotalStructure(rect, "EffectVert", true);
                    for (Rectangle effectPiece : totalEffect) {
                        world.destroyTileAt((int) effectPiece.x, (int) effectPiece.y, activeOffsetX, activeOffsetY, true);
                    }
                    break;
                }
            } else if (tmpProperty.contains("EffectSingle")) {// is Square collided with?
                if (bobRect.overlaps(rect)) {
                    // destroy only this Square
                    world.destroyTileAt(position[0] - activeOffsetX, position[1] - activeOffsetY, activeOffsetX, activeOffsetY, true);
                    break;
                }
            }
        }

        // The X step is undone on the test rectangle so the Y pass tests vertical movement from
        // Bob's corrected x; his position has not moved yet.
        bobRect.x = flow.getPositionHitBox().x; //set Rectangle to Bobs new X position, so collision detection still works

        // check Y axis at Bobs current X range
        startX = (int) flow.getBoundsHitBox().x;
        // Y probe row: the row under his feet after the step when falling, otherwise the row at
        // his head. For example, y 5.0 with step -0.3 gives floor(4.7) = 4.
        endX = (int) (flow.getBoundsHitBox().x + flow.getBoundsHitBox().width);
        // moving down -> check lower collision, otherwise upper
        if (flow.getVelocity().y < 0) {
            startY = endY = (int) Math.floor(flow.getBoundsHitBox().y + flow.getVelocity().y);
        } else {
            startY = endY = (int) Math.floor(flow.getBoundsHitBox().y + flow.getBoundsHitBox().height + flow.getVelocity().y);
        }
        // move collision rectangle by Y velocity
        bobRect.y += flow.getVelocity().y;

        cellPositions.clear();
        cellMap.clear();
        getObjectsWhichCouldCollide(startX, startY, endX, endY);
        getSpherionsWhichCouldCollide(startX, startY, endX, endY);
        getLasersWhichCouldCollide(startX, startY, endX, endY);

        // get all Blocks and Rocks in surrounding area
        getLayerTilesWithOffset(startX, startY, endX, endY, 2);

        // The previous frame's moving-object flag is kept for the pre-pass and the fall check,
        // then cleared so only a landing this frame sets it again.
        lastGroundedOnMovingObject = groundedOnMovingObject;
        groundedOnMovingObject = false;
        for (RectangleMapObject tmpRectangleMapObject : maybeCollidingObjects) {
            if (bobRect.overlaps(tmpRectangleMapObject.getRectangle())) {
                // Landing picks the next state: STOMPING rolls, and JUMPING rolls after a drop of
                // more than 5 from the apex or landing more than 3 below takeoff. For example,
                // apex 12 and landing at 6 rolls because 7 > 6. Other action states continue on
                // the ground.
                if (flow.getVelocity().y < 0) { // is Bob falling onto the Rock?
                    grounded = true;
                    groundedThisFrame = true;
                    //checks specific Rock is moving
                    if (Boolean.parseBoolean((String) tmpRectangleMapObject.getProperties().get("moving"))) {
                        if (groundedOnMovingObject) { // is Rock in contact?
                            flow.getPositionHitBox().x += groundedObject.getRectangle().x - lastObjectX;
                        }
                        groundedOnMovingObject = true;
                        groundedObject = tmpRectangleMapObject;
                        lastObjectX = groundedObject.getRectangle().x;
                    }
                    if (bobState.equals(Flow.State.STOMPING)) {
                        makeBobRoll();
                    } else if (bobState.equals(Flow.State.SLIDING)) {
                        flow.setState(Flow.State.SLIDING);
                    } else if (bobState.equals(Flow.State.DASHING)
                            || bobState.equals(Flow.State.JUMPDASHING)) {
                        flow.setState(Flow.State.DASHING);
                    } else if (bobState.equals(Flow.State.SHIELDING)) {
                        flow.setState(Flow.State.SHIELDING);
                    } else if (bobState.equals(Flow.State.IONING)) {
                        flow.setState(Flow.State.IONING);
                    } else if (bobState.equals(Flow.State.JUMPING)) {
                        if ((flow.getHighestYInJump() - 5 > flow.getBoundsHitBox().y)
                                || flow.getBoundsHitBox().getY() < flow.getLastYBeforeJump() - 3) {
                            makeBobRoll();
                        } else {
                            flow.setState(Flow.State.RUNNING);
                        }
                    } else if (!bobState.equals(Flow.State.ROLLING)) {
                        flow.setState(Flow.State.RUNNING);
                    }
                }
                // Vertical speed is zeroed on any overlap, even while rising, so a hit from below
                // acts as a ceiling.
                flow.getVelocity().y = 0;
                break;
            }
        }

        // Laser end blocks act as floors and ceilings like objects; a lit beam kills from any
        // direction.
        for (Laser laser : maybeCollidingLasers) {
            if (bobRect.overlaps(laser.getLaserStartBlock()) || bobRect.overlaps(laser.getLaserEndBlock())) {
                if (flow.getVelocity().y < 0) { // is Bob falling onto the laser block?
                    grounded = true;
                    groundedThisFrame = true;
                    if (bobState.equals(Flow.State.SLIDING)) {
                        flow.setState(Flow.State.SLIDING);
                    } else if (bobState.equals(Flow.State.JUMPING)) {
                        if ((flow.getHighestYInJump() - 5 > flow.getBoundsHitBox().y)
                                || flow.getBoundsHitBox().getY() < flow.getLastYBeforeJump() - 3) {
                            makeBobRoll();
                        } else {
                            flow.setState(Flow.State.RUNNING);
                        }
                    } else if (!bobState.equals(Flow.State.ROLLING)) {
                        flow.setState(Flow.State.RUNNING);
                    }
                }
                flow.getVelocity().y = 0;
                break;
            } else if (laser.turnedOn) {
                if (bobRect.overlaps(laser.getLaserCollisionRect())) {
                    flow.getVelocity().x = 0;
                    causeOfDeath = Cause.LASER;
                    break;
                }
            }
        }

        // The landing list has no IONING, so an ioning Bob who lands on a spherion destroys it
        // instead of standing on it.
        for (Spherion spherion : maybeCollidingSpherions) {
            if (bobRect.overlaps(spherion.getHitbox())) {
                //if player does not kill spherion
                if (bobState.equals(Flow.State.RUNNING) || bobState.equals(Flow.State.JUMPING)
                        || bobState.equals(Flow.State.ROLLING) || bobState.equals(Flow.State.SLIDING)) {
                    if (flow.getVelocity().y < 0) { // is Bob falling onto the Spherion?
                        grounded = true;
                        groundedThisFrame = true;
                        if (bobState.equals(Flow.State.SLIDING)) {
                            flow.setState(Flow.State.SLIDING);
                        } else if (bobState.equals(Flow.State.JUMPING)) {
                            if ((flow.getHighestYInJump() - 5 > flow.getBoundsHitBox().y)
                                    || flow.getBoundsHitBox().getY() < flow.getLastYBeforeJump() - 3) {
                                makeBobRoll();
                            } else {
                                flow.setState(Flow.State.RUNNING);
                            }
                        } else if (!bobState.equals(Flow.State.ROLLING)) {
                            flow.setState(Flow.State.RUNNING);
                        }
                    }
                    flow.getVelocity().y = 0;
                    break;
                } else {
                    destroySpherion(spherion);
                }
            }
        }

        // tmpProperty is reset for each cell, so a Behaviour value from an earlier cell does not
        // carry over to later cells that have none.
        tmpProperty = "";
        // Plain and JumpDash tiles act as floors. EffectHori tiles break along their structure.
        // Stomp tiles break under a stomp or rocket jump and act as floors otherwise. Death tiles
        // start a 0.7 s countdown instead of killing at once.
        for (int[] position : cellPositions) {
            Rectangle rect = rectPool.obtain();
            rect.set(position[0], position[1], 1, 1);
            tmpProperty = "";
            if (cellMap.get(position).getTile().getProperties().containsKey("Behaviour"))
                tmpProperty = (String) cellMap.get(position).getTile().getProperties().get("Behaviour");
            if (tmpProperty == "" | tmpProperty.contains("JumpDash") | tmpProperty.contains("JumpDashSingle")) {
                if (bobRect.overlaps(rect)) {
                    if (flow.getVelocity().y < 0) { // is Bob falling onto the Block?
                        grounded = true;
                        groundedThisFrame = true;
                        if (bobState.equals(Flow.State.STOMPING)) {
                            makeBobRoll();
                        } else if (bobState.equals(Flow.State.SLIDING)) {
                            flow.setState(Flow.State.SLIDING);
                        } else if (bobState.equals(Flow.State.DASHING)
                                || bobState.equals(Flow.State.JUMPDASHING)) {
                            flow.setState(Flow.State.DASHING);
                        } else if (bobState.equals(Flow.State.SHIELDING)) {
                            flow.setState(Flow.State.SHIELDING);
                        } else if (bobState.equals(Flow.State.IONING)) {
                            flow.setState(Flow.State.IONING);
                        } else if (bobState.equals(Flow.State.JUMPING)) {
                            if ((flow.getHighestYInJump() - 5 > flow.getBoundsHitBox().y)
                                    || flow.getBoundsHitBox().getY() < flow.getLastYBeforeJump() - 3) {
                                makeBobRoll();
                            } else {
                                flow.setState(Flow.State.RUNNING);
                            }
                        } else if (!bobState.equals(Flow.State.ROLLING)) {
                            flow.setState(Flow.State.RUNNING);
                        }
                    }
                    flow.getVelocity().y = 0;
                    break;
                }
            } else if (tmpProperty.contains("EffectHori")) {// is Square collided with?
                if (bobRect.overlaps(rect)) {
                    rect.set(position[0] - activeOffsetX, position[1] - activeOffsetY, 1, 1);
                    // destroy Square and adjacent ones if any
                    totalEffect = world.getTotalStructure(rect, "EffectHori", false);
                    for (Rectangle effectPiece : totalEffect) {
                        world.destroyTileAt((int) effectPiece.x, (int) effectPiece.y, activeOffsetX, activeOffsetY, true);
                    }
                    break;
                }
            } else if (tmpProperty.contains("Stomp")) {// is Square collided with vertically?
                if (bobRect.overlaps(rect)) {
                    if (bobState == Flow.State.STOMPING || bobState == Flow.State.ROCKETJUMPING) {
                        // destroy Square and, unless single, the adjacent ones
                        if (tmpProperty.contains("StompSingle")) {
                            world.destroyTileAt(position[0] - activeOffsetX, position[1] - activeOffsetY, activeOffsetX, activeOffsetY, true);
                        } else {
                            rect.set(position[0] - activeOffsetX, position[1] - activeOffsetY, 1, 1);
                            totalStompTile = world.getTotalStructure(rect, "Stomp", false);
                            for (Rectangle stompTilePiece : totalStompTile) {
                                world.destroyTileAt((int) stompTilePiece.x, (int) stompTilePiece.y, activeOffsetX, activeOffsetY, true);
                            }
                        }
                    } else {
                        if (flow.getVelocity().y < 0) { // is Bob falling onto the Block?
                            grounded = true;
                            groundedThisFrame = true;
                            if (bobState.equals(Flow.State.SLIDING)) {
                                flow.setState(Flow.State.SLIDING);
                            } else if (bobState.equals(Flow.State.DASHING)
                                    || bobState.equals(Flow.State.JUMPDASHING)) {
                                flow.setState(Flow.State.DASHING);
                            } else if (bobState.equals(Flow.State.SHIELDING)) {
                                flow.setState(Flow.State.SHIELDING);
                            } else if (bobState.equals(Flow.State.IONING)) {
                                flow.setState(Flow.State.IONING);
                            } else if (bobState.equals(Flow.State.JUMPING)) {
                                if ((flow.getHighestYInJump() - 5 > flow.getBoundsHitBox().y)
                                        || flow.getBoundsHitBox().getY() < flow.getLastYBeforeJump() - 3) {
                                    makeBobRoll();
                                } else {
                                    flow.setState(Flow.State.RUNNING);
                                }
                            } else if (!bobState.equals(Flow.State.ROLLING)) {
                                flow.setState(Flow.State.RUNNING);
                            }
                        }
                        flow.getVelocity().y = 0;
                        break;
                    }
                }
            } else if (tmpProperty.contains("Death")) {
                if (bobRect.overlaps(rect)) {
                    // Every key is released and the buttons disabled, so no input can change the
                    // outcome during the countdown.
                    setDeathTileHit(true);
                    causeOfDeath = Cause.DEATHTILE;
                    flow.setWillDie();
                    dashReleased();
                    slideReleased();
                    ionReleased();
                    rocketJumpReleased();
                    jumpReleased();
                    empReleased();
                    stompReleased();
                    world.buttonManager.disableButtons();
                }
            }

            rectPool.free(rect);
        }

        // reset Y value to new corrected position
        bobRect.y = flow.getPositionHitBox().y;

        // After both passes have adjusted position and velocity, the final displacement is applied
        // and the bounds and sprite follow the hitbox.
        oldY = flow.getPositionHitBox().y;
        // add velocity vector to coordinates to go to new position
        flow.getPositionHitBox().add(flow.getVelocity());
        // set position for collision Rectangle
        flow.getBoundsHitBox().x = flow.getPositionHitBox().x;
        flow.getBoundsHitBox().y = flow.getPositionHitBox().y;
        // set position for sprite render
        bobPositionSpriteVector.set(flow.getPositionHitBox().x, flow.getPositionHitBox().y);
        flow.setPositionSprite(bobPositionSpriteVector);
        // Velocity goes back to per-second units for the forces applied later in
        // updateWhileIngame.
        flow.getVelocity().scl(1.0f / delta);

        // Vertical speed above 2.5 in either direction means Bob left the ground. If he was
        // grounded, his takeoff height is recorded for the next landing's roll check.
        if (!groundedOnMovingObject) {
            if (flow.getVelocity().y > 2.5f
                    || flow.getVelocity().y < -2.5f) { // are we moving up or down?
                if (grounded) flow.setLastYBeforeJump(flow.getBoundsHitBox().getY());
                grounded = false;
                groundedOnMovingObject = false;
            }
        }

        // track how long Flow has been rolling
        if (flow.getState().equals(Flow.State.ROLLING)) timeSinceRollStart += delta;

        // check for intel hits in challenge mode
        if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {
            checkForIntelHit();
        }

        // A frame that adds no new save clears saveCounter, so edge saves become possible again.
        if (saveCounter != 0) {
            if (prevSaveCounter == saveCounter) {
                saveCounter = 0;
            }
        }

        rectPool.free(bobRect);//set back

        if (flow.willDie()) timePassedAfterDeathTile += delta;
        // && binds tighter than ||: the run ends when Bob has stopped outside enFin after the
        // first frame, or when 0.7 s have passed since a death tile, whatever his speed.
        if (!world.isEnFinReached() && flow.getVelocity().x <= 0 && !firstUpdate || timePassedAfterDeathTile >= 0.7f) {
            flow.setState(Flow.State.DYING);
            if (causeOfDeath != Cause.DEATHTILE) {
                causeOfDeath = Cause.SPEEDZERO;
            }
            gameOver();
        }
        // Pending objects and spherions are loaded a part at a time across frames instead of all
        // at once.
        if (!world.getObjectsToLoad().isEmpty()) world.loadMapObjectsInParts();
        if (!world.getSpherionsToLoad().isEmpty()) world.loadSpherionsInParts();
    }

    private void checkForIntelHit() {
        for (Rectangle r : world.getLoadedIntel()) {
            // Picked-up intel is collected into a list and removed after the loop, because
            // removing from a list while iterating it would throw.
            if (flow.getBoundsHitBox().overlaps(r)) {                      /*   Pick up Intel  */
                // trigger intel hit animation
                intelToRemove.add(r);
                collectedIntel++;
                if (!game.soundMuted)
                    game.getIngameSoundIntelCollected().play(game.soundVolume);
                renderer.startIntelPickupAnimation(r.x, r.y, 130);
                renderer.showIntelGatheredMessage();

                // The all-collected message fires when the count matches the world total exactly.
                if (collectedIntel == world.getTotalIntel()) {
                    renderer.allIntelCollected();
                }
            }
        }
        if (!intelToRemove.isEmpty()) {
            for (Rectangle r : intelToRemove) {
                world.getLoadedIntel().remove(r);
            }
        }
    }

    private boolean checkIfOutOfMap() {
        // True when the hitbox is below either stage's map height value.
        return flow.getBoundsHitBox().y < world.getMapHeightAlpha() || flow.getBoundsHitBox().y < world.getMapHeightBeta();
    }

    /**
     * This funktion is called as soon as a spherion is destroyed
     * * RECALCULATE EXTENSION
     * * ADDS A SOUND TO THE PLAYING ONES IF LESS THAN 60 ARE PLAYING
     * * TRIGGER SPHERION DESTRUCTION-ANIMATION
     * * REMOVES THE SPHERION FROM RESPECTIVE STAGE
     *
     * @param s     the spherion to be destroyed
     */
    private void destroySpherion(Spherion s) {        /*   SPHERION DESTROYED   */

        // Extensions are recalculated before the spherion is removed, while it is still in the
        // loaded lists.
        world.calculateSingleExtension(s, true, false);

        // only show sound when less than 60 spherions are blowing up
        if (!game.soundMuted && destructionSounds.size() < 60 && soundCounter < 1) {

            // turn off all previously playing spherion sounds
            game.getIngameSoundSpherionDestruction().stop();
            game.getIngameSoundSpherionDestructionAlt().stop();
            game.getIngameSoundSpherionDestructionAlt2().stop();

            // One of the three destruction sounds is picked at random, and earlier ones are
            // stopped first so only one plays.
            tmpInt = rndGenForSounds.nextInt(3);

            // Pitch is 1 ± up to 0.1: a draw of 0.6 gives 0.06, and a negative coin flip makes the
            // pitch 0.94.
            tmpFloat = rndGenForSounds.nextFloat() / 10;
            if (rndGenForSounds.nextBoolean()) {
                tmpFloat = -tmpFloat;
            }

            tmpFloat += 1;

            // Volume gets 0.02 extra unless that would go past 1.
            if (game.soundVolume < 0.98f) {
                if (tmpInt == 0)
                    tmpSoundId = (int) game.getIngameSoundSpherionDestruction().play(game.soundVolume + 0.02f, tmpFloat, 0);
                else if (tmpInt == 1)
                    tmpSoundId = (int) game.getIngameSoundSpherionDestructionAlt().play(game.soundVolume + 0.02f, tmpFloat, 0);
                else if (tmpInt == 2)
                    tmpSoundId = (int) game.getIngameSoundSpherionDestructionAlt2().play(game.soundVolume + 0.02f, tmpFloat, 0);
            } else {
                if (tmpInt == 0)
                    tmpSoundId = (int) game.getIngameSoundSpherionDestruction().play(game.soundVolume, tmpFloat, 0);
                else if (tmpInt == 1)
                    tmpSoundId = (int) game.getIngameSoundSpherionDestructionAlt().play(game.soundVolume, tmpFloat, 0);
                else if (tmpInt == 2)
                    tmpSoundId = (int) game.getIngameSoundSpherionDestructionAlt2().play(game.soundVolume, tmpFloat, 0);
            }

            destructionSounds.add(tmpSoundId);
            soundCounter++;
            // The oldest entry is dropped one second later, so destructionSounds counts the sounds
            // of the last second.
            Timeline.createSequence().pushPause(1f).setCallback(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    destructionSounds.remove(0);
                }
            }).start(game.getTweenManager());
        }
        s.destroy();
        // Removed from both stage lists because only one of them holds it; the destroyed list
        // keeps it for later handling.
        world.getLoadedSpherionsAlpha().remove(s);
        world.getLoadedSpherionsBeta().remove(s);
        world.getDestroyedSpherions().add(s);
    }

    /**
     * The stomp impact effect plays only when the roll comes from a stomp. Zeroing the jump
     * heights means the next landing cannot trigger another roll until a new jump records fresh
     * heights.
     */
    private void makeBobRoll() {
        if (flow.getState().equals(Flow.State.STOMPING)) {
            renderer.playStompHitGroundEffect();
        }
        flow.setState(Flow.State.ROLLING);

        timeSinceRollStart = 0f;
        flow.setLastYBeforeJump(0);
        flow.setHighestYInJump(0);
    }

    /**
     * Ends the current run: updates statistics and highscore, stops sounds and shows the game over menu.
     */
    private void gameOver() {
        // Only the distance added since the last game over is counted, so continues are not
        // counted twice. For example, dying at 800 adds 800, and dying at 1100 after a continue
        // adds 300.
        int additionalRunDistance = (int) flow.getPositionHitBox().x - lastRunDistance;
        lastRunDistance = (int) flow.getPositionHitBox().x;

        newHighscore = false;
        // show an ad every second death
        game.setDeathCounter(game.getDeathCounter() + 1);
        // The counter is reset when an ad is requested, and the 0.3 s delay lets the death screen
        // appear first; game.isFV() turns this off.
        if (!game.isFV() && game.getDeathCounter() >= 2) {
            game.setDeathCounter(0);
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    System.out.println("CALLING AD");
                    game.getMyRequestHandler().showAds(true);
                }
            }).delay(0.3f).start(game.getTweenManager());
        }

        // The ion sound is cut only if Bob died in the first 0.4 s of ioning, before the beam
        // fired.
        if (flow.getLastState().equals(Flow.State.IONING) && flow.getLastStateTime() < 0.4f)
            game.getIngameSoundIon().stop();
        Gdx.input.setCursorCatched(false);

        // Totals and the user stats service are updated in Normal mode only. With game.isKc()
        // true, only the SHORTEST_RUN achievement is granted and the flag is cleared; otherwise
        // kimos and death totals are updated, and distance achievements need a run without a
        // continue.
        if (gameScreen.gameType.equals(MenuScreen.GameType.Normal)) {
            game.totalDeaths += 1;
            game.totalDistance += additionalRunDistance;
            if (game.isUseSteam()) {
                game.setNotShowProgressAgain(false);
                if (game.isKc()) {
                    if (!game.getSteamUserStats().isAchieved("SHORTEST_RUN", false)) {
                        game.getSteamUserStats().setAchievement("SHORTEST_RUN");
                    }
                    game.setKc(false);
                } else {
                    game.getSteamUserStats().setStatI("kimos_total", game.getSteamKimosTotal() + additionalRunDistance);
                    game.getSteamUserStats().setStatI("deaths_total", game.getSteamDeathsTotal() + 1);

                    if (!gameScreen.isContinueUsed()) {
                        if (lastRunDistance >= 1000 && !game.getSteamUserStats().isAchieved("SINGLE_DISTANCE_1000", false))
                            game.getSteamUserStats().setAchievement("SINGLE_DISTANCE_1000");
                        if (lastRunDistance >= 2000 && !game.getSteamUserStats().isAchieved("SINGLE_DISTANCE_2000", false))
                            game.getSteamUserStats().setAchievement("SINGLE_DISTANCE_2000");
                        if (lastRunDistance >= 3000 && !game.getSteamUserStats().isAchieved("SINGLE_DISTANCE_3000", false))
                            game.getSteamUserStats().setAchievement("SINGLE_DISTANCE_3000");
                    }

                }

                game.getSteamUserStats().storeStats();
            }

            game.prefs.putInteger("totalDeaths", game.totalDeaths);
            game.prefs.putInteger("totalDistance", game.totalDistance);
            game.flushPrefs();
        }

        // Highscore
        currentHighscore = game.longestRun;
        if (game.longestRun < lastRunDistance && gameScreen.gameType.equals(MenuScreen.GameType.Normal) && !gameScreen.isContinueUsed()) {
            game.longestRun = lastRunDistance;
            game.prefs.putInteger("longestRun", lastRunDistance);
            game.flushPrefs();
            newHighscore = true;
        }


        // Sounds
        if (!game.soundMuted) {
            // The death sound is skipped for death tiles and after enFin is reached.
            if (causeOfDeath != Cause.DEATHTILE && !world.isEnFinReached()) {
                game.getIngameSoundDeath().play(game.soundVolume);
            }

            game.getIngameSoundSlide().stop();
            game.getIngameSoundDash().stop();
            game.getIngameSoundRocketJump().stop();
            game.getIngameSoundJump().stop();
            game.getIngameSoundStomp().stop();
            game.getIngameSoundRoll().stop();
            game.getIngameSoundExplosion1().stop();
            game.getIngameSoundGlass1().stop();
            game.getIngameSoundDangerWarning().stop();
            game.getIngameSoundLand().stop();
        }

        if (!game.musicMuted) {
        }

        // The state changes before the game-over menu is built, so update() stops moving Bob from
        // the next frame.
        world.setGameState(World.GameState.GAMEOVER);
        world.buttonManager.setGameOverMenu(newHighscore);

        InputMultiplexer plex = new InputMultiplexer();
        plex.addProcessor(renderer.getGameOverStage());
        plex.addProcessor((InputProcessor) game.getScreen());
        Gdx.input.setInputProcessor(plex);

        // Picks the button under the pointer that stays silent: main menu for Daily (after
        // submitting the score when online), Continue when continues remain in Normal, Retry
        // otherwise.
        if (gameScreen.gameType.equals(MenuScreen.GameType.Daily)) {
            if (game.onlineAvailable) {
                gameScreen.submitScore();
                renderer.setMouseOverToNoSound(renderer.getMainMenuGameOverImage());
            } else {
                renderer.setMouseOverToNoSound(renderer.getMainMenuGameOverImage());
            }
        } else if (gameScreen.gameType.equals(MenuScreen.GameType.Normal) && gameScreen.getContinuesLeft() > 0) {
            renderer.setMouseOverToNoSound(renderer.getContinueGameOverImage());
        } else {
            renderer.setMouseOverToNoSound(renderer.getRetryGameOverImage());
        }
    }

    /**
     * Collects every non-empty cell in an inclusive box, given in world tiles, from the active
     * stage layer. Positions are stored in world tiles: with origin x 200, world x 205 reads layer
     * x 5 and is stored as 205. Each cell gets a fresh array, which is also its key in cellMap.
     */
    private void getLayerTilesWithOffset(int minX, int minY, int maxX, int maxY, int layerNumber) {
        if (world.activeStage == 1)
            layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(layerNumber);
        else
            layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(layerNumber);

        for (int y = minY - activeOffsetY; y <= maxY - activeOffsetY; y++) {
            for (int x = minX - activeOffsetX; x <= maxX - activeOffsetX; x++) {
                tmpCell1 = layer.getCell(x, y);
                if (tmpCell1 != null) {
                    int[] tmpPositionArray = {activeOffsetX + x, activeOffsetY + y};
                    cellPositions.add(tmpPositionArray);
                    cellMap.put(tmpPositionArray, tmpCell1);
                }
            }
        }
    }

    /**
     * Keeps an object only when the query box lies inside its rectangle widened by 2 left and
     * right, 4 below and 2 above. For x 10 and width 3 that needs minX > 8 and maxX < 15. Both
     * stage lists are searched.
     */
    private void getObjectsWhichCouldCollide(int minX, int minY, int maxX, int maxY) {
        maybeCollidingObjects.clear();

        for (RectangleMapObject rmo : world.getRndCollisionObjectsAlpha()) {
            tmpRectangleForCollision = rmo.getRectangle();

            if (minX > tmpRectangleForCollision.x - 2 && maxX < tmpRectangleForCollision.x + tmpRectangleForCollision.width + 2) {
                if (minY > tmpRectangleForCollision.y - 4 && maxY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + 2) {
                    maybeCollidingObjects.add(rmo);
                }
            }
        }

        for (RectangleMapObject rmo : world.getRndCollisionObjectsBeta()) {
            tmpRectangleForCollision = rmo.getRectangle();

            if (minX > tmpRectangleForCollision.x - 2 && maxX < tmpRectangleForCollision.x + tmpRectangleForCollision.width + 2) {
                if (minY > tmpRectangleForCollision.y - 4 && maxY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + 2) {
                    maybeCollidingObjects.add(rmo);
                }
            }
        }
    }

    /**
     * Same containment test as for objects, using each spherion hitbox from both stages.
     */
    private void getSpherionsWhichCouldCollide(int minX, int minY, int maxX, int maxY) {
        maybeCollidingSpherions.clear();

        for (Spherion s : world.getLoadedSpherionsAlpha()) {
            tmpRectangleForCollision = s.getHitbox();

            if (minX > tmpRectangleForCollision.x - 2 && maxX < tmpRectangleForCollision.x + tmpRectangleForCollision.width + 2) {
                if (minY > tmpRectangleForCollision.y - 4 && maxY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + 2) {
                    maybeCollidingSpherions.add(s);
                }
            }
        }
        for (Spherion s : world.getLoadedSpherionsBeta()) {
            tmpRectangleForCollision = s.getHitbox();

            if (minX > tmpRectangleForCollision.x - 2 && maxX < tmpRectangleForCollision.x + tmpRectangleForCollision.width + 2) {
                if (minY > tmpRectangleForCollision.y - 4 && maxY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + 2) {
                    maybeCollidingSpherions.add(s);
                }
            }
        }
    }

    /**
     * The box extends from the laser's start block across its beam length plus one block, so the
     * far end block is included; both stages are searched.
     */
    private void getLasersWhichCouldCollide(int minX, int minY, int maxX, int maxY) {
        maybeCollidingLasers.clear();

        for (Laser laser : world.getLoadedLasersAlpha()) {
            tmpRectangleForCollision = laser.getLaserStartBlock();

            if (minX > tmpRectangleForCollision.x - 2 && maxX < tmpRectangleForCollision.x + tmpRectangleForCollision.width + laser.getLaserCollisionRect().getWidth() + 1 + 2) {
                if (minY > tmpRectangleForCollision.y - 4 && maxY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + laser.getLaserCollisionRect().getHeight() + 1 + 2) {
                    maybeCollidingLasers.add(laser);
                }
            }
        }

        for (Laser laser : world.getLoadedLasersBeta()) {
            tmpRectangleForCollision = laser.getLaserStartBlock();

            if (minX > tmpRectangleForCollision.x - 2 && maxX < tmpRectangleForCollision.x + tmpRectangleForCollision.width + laser.getLaserCollisionRect().getWidth() + 1 + 2) {
                if (minY > tmpRectangleForCollision.y - 4 && maxY < tmpRectangleForCollision.y + tmpRectangleForCollision.height + laser.getLaserCollisionRect().getHeight() + 1 + 2) {
                    maybeCollidingLasers.add(laser);
                }
            }
        }
    }

    /**
     * Caches the cells under the ion hit box in the active stage and, when three stages are
     * rendered, in the other stage using the next stage's origin. Arrays are compared by value
     * because they hash by identity, so a cell is cached only once.
     */
    private void calcLayerTilesForIon() {
        nextXOffset = world.nextActiveStagePositionX;
        nextYOffset = world.nextActiveStagePositionY;

        if (world.activeStage == 1)
            layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
        else
            layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);

        for (int y = (int) (ionHitBox.y - activeOffsetY); y <= ionHitBox.y + ionHitBox.height - activeOffsetY; y++) {
            for (int x = (int) (ionHitBox.x - activeOffsetX); x <= ionHitBox.x + ionHitBox.width - activeOffsetX; x++) {
                tmpCell1 = layer.getCell(x, y);
                if (tmpCell1 != null) {
                    int[] tmpPositionArray = {activeOffsetX + x, activeOffsetY + y};
                    tmpBool = false;
                    for (int[] i : ionCellPositions) {
                        if (i[0] == tmpPositionArray[0] && i[1] == tmpPositionArray[1])
                            tmpBool = true;
                    }
                    if (!tmpBool) {
                        ionCellPositions.add(tmpPositionArray);
                        ionCellMap.put(tmpPositionArray, tmpCell1);
                    }
                }
            }
        }
        if (world.stagesToRender == 3) {
            if (world.activeStage == 2)
                layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
            else
                layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);

            for (int y = (int) (ionHitBox.y - nextYOffset); y <= ionHitBox.y + ionHitBox.height - nextYOffset; y++) {
                for (int x = (int) (ionHitBox.x - nextXOffset); x <= ionHitBox.x + ionHitBox.width - nextXOffset; x++) {
                    tmpCell1 = layer.getCell(x, y);
                    if (tmpCell1 != null) {
                        int[] tmpPositionArray = {nextXOffset + x, nextYOffset + y};
                        // compare by value, arrays do not implement equals
                        tmpBool = false;
                        for (int[] i : ionCellPositionsNextStage) {
                            if (i[0] == tmpPositionArray[0] && i[1] == tmpPositionArray[1])
                                tmpBool = true;
                        }
                        if (!tmpBool) {
                            ionCellPositionsNextStage.add(tmpPositionArray);
                            ionCellMapNextStage.put(tmpPositionArray, tmpCell1);
                        }
                    }
                }
            }
        }
    }

	public boolean isEnFinEndPosReached() {
		return enFinEndPosReached;
	}

	/**
	 * Checks run in a fixed order and bobState is updated after each one, so later checks see
	 * earlier choices. For example, jump and dash together from RUNNING first jump, and the dash
	 * then sees JUMPING and becomes JUMPDASHING.
	 */
	private boolean processInputWhileIngame() {
		bobState = flow.getState();
		// handle jump button press
		if (controllerKeys.get(ControllerKeys.JUMP)) {
			// need to check if Bob is currently in a state where he can jump
			if (bobState.equals(Flow.State.RUNNING)
					|| bobState.equals(Flow.State.ROLLING)) {

				// A jump is allowed only from RUNNING or ROLLING; it sets 14 upward and records
				// the takeoff height used by the landing roll check.
				jumpingPressed = true;
				if (!game.soundMuted) {
					game.getIngameSoundJump().play(game.soundVolume);
				}
				jumpPressedTime = System.currentTimeMillis();
				flow.setState(Flow.State.JUMPING);
				bobState = Flow.State.JUMPING;
				flow.getVelocity().y = 14f;
				grounded = false;
				groundedOnMovingObject = false;
				flow.setLastYBeforeJump(flow.getBoundsHitBox().getY());
			} else if (jumpingPressed
					&& System.currentTimeMillis() - jumpPressedTime < 150) {

			} else if (jumpingPressed
					&& System.currentTimeMillis() - jumpPressedTime >= 150) {

				// After 150 ms the hold flag clears; within that window a held key has no further
				// effect.
				jumpingPressed = false;
			}
		}
		// handle rocketJump button press
		if (controllerKeys.get(ControllerKeys.ROCKETJUMP) && !rocketJumpOnCooldown) {

			// check if Bob is in a state where he can jump again
			if (bobState.equals(Flow.State.RUNNING)
					|| bobState.equals(Flow.State.ROLLING)
					|| bobState.equals(Flow.State.JUMPING)
					|| bobState.equals(Flow.State.STOMPING)
					|| bobState.equals(Flow.State.SLIDING)) {

				// A rocket jump works from the ground or mid-air (jumping or stomping) and sets 24
				// upward; the cooldown starts immediately.
				renderer.playRocketJumpEffect();
				if (!game.soundMuted) {
					game.getIngameSoundRocketJump().play(game.soundVolume);
				}
				renderer.startTracer();
				flow.getVelocity().y = 24f;
				flow.setState(Flow.State.ROCKETJUMPING);
				bobState = Flow.State.ROCKETJUMPING;
				grounded = false;
				groundedOnMovingObject = false;
				// remember the height the jump started from
				flow.setLastYBeforeJump(flow.getBoundsHitBox().getY());

				rocketJumpPressedTime = System.currentTimeMillis();
				rocketJumpOnCooldown = true;
				world.buttonManager.setRocketJumpOnCoolDown();
			}
		}
		// handle slide button press
		if (controllerKeys.get(ControllerKeys.SLIDE) && grounded
				&& (bobState == Flow.State.RUNNING || bobState == Flow.State.SLIDING || bobState
						.equals(Flow.State.ROLLING))) {

			// Bob is on the ground and able to slide
			flow.setState(Flow.State.SLIDING);
			// Sliding needs the key, ground contact, and RUNNING, SLIDING or ROLLING; each frame
			// the key is held re-applies it.
			bobState = Flow.State.SLIDING;
		}
		// handle dash button press
		if (controllerKeys.get(ControllerKeys.DASH)
				&& !alreadyDashed
				&& bobState != Flow.State.ROCKETJUMPING
				&& bobState != Flow.State.IONING
				&& bobState != Flow.State.SLIDING
				&& bobState != Flow.State.SHIELDING
				&& bobState != Flow.State.JUMPDASHING
				&& bobState != Flow.State.DASHING
				&& !dashOnCooldown) {
			// The speed before the dash is kept for the restore at 620 ms. An airborne dash
			// becomes JUMPDASHING and resets both jump heights to the current y, so landing after
			// it does not roll.
			velXBeforeDash = flow.getVelocity().x;
			if (bobState.equals(Flow.State.JUMPING)
					|| bobState.equals(Flow.State.STOMPING)) {

				flow.setState(Flow.State.JUMPDASHING);
				bobState = Flow.State.JUMPDASHING;
				flow.setLastYBeforeJump(flow.getBoundsHitBox().getY());
				flow.setHighestYInJump(flow.getBoundsHitBox().getY());
			} else if (bobState.equals(Flow.State.RUNNING)
					|| bobState.equals(Flow.State.ROLLING)) {

				flow.setState(Flow.State.DASHING);
				bobState = Flow.State.DASHING;
			}

			alreadyDashed = true;
			dashOnCooldown = true;

			renderer.startTracer();
			renderer.playDashEffect();
			if (!game.soundMuted) {
				game.getIngameSoundDash().play(game.soundVolume);
			}

			float y = flow.getVelocity().y;
			float vX = flow.getVelocity().x;

			// The dash starts at 2.5 times the current speed; 12 becomes 30.
			currentDashVelocity.x = vX * 2.5f;

			// Must run here: initiateDash reads the still-unchanged velocity x as the end speed,
			// before the next lines overwrite it with the dash speed.
			initiateDash();

			// on a moving object the vertical velocity is kept, otherwise it is cleared
			if (groundedOnMovingObject) {
				tmpVec.set(currentDashVelocity.x, flow.getVelocity().y);
				flow.getVelocity().set(tmpVec);
			} else {
				tmpVec.set(currentDashVelocity.x, 0);
				flow.getVelocity().set(tmpVec);
			}

			dashPressedTime = System.currentTimeMillis();

			world.buttonManager.setDashOnCoolDown();
		}
		// A stomp is allowed only while JUMPING; it keeps horizontal speed and drives Bob down at
		// -30.
		if (controllerKeys.get(ControllerKeys.STOMP)
				&& bobState != Flow.State.STOMPING && !stompOnCooldown && bobState.equals(Flow.State.JUMPING)) {

			// start stomping
			renderer.playStomp1Effect();
			if (!game.soundMuted) {
				game.getIngameSoundStomp().play(game.soundVolume);
			}
			flow.setState(Flow.State.STOMPING);
			bobState = Flow.State.STOMPING;
			float y = flow.getVelocity().y;
			float vX = flow.getVelocity().x;

			tmpVec.set(vX, -30f);
			flow.getVelocity().set(tmpVec);
			stompPressedTime = System.currentTimeMillis();
			stompOnCooldown = true;
			world.buttonManager.setStompOnCoolDown();
		}
		// The beam itself fires 0.4 s later through preIonActive in updateWhileIngame.
		if (controllerKeys.get(ControllerKeys.ION) && !ionOnCooldown
				&& (bobState.equals(Flow.State.RUNNING)
						|| bobState.equals(Flow.State.ROLLING)
						|| bobState.equals(Flow.State.JUMPING) || bobState
							.equals(Flow.State.STOMPING))) {

			// start firing ion cannon
			flow.setState(Flow.State.IONING);
			bobState = Flow.State.IONING;
			if (!game.soundMuted) {
				game.getIngameSoundIon().play(game.soundVolume);
			}

			preIonActive = true;

			ionPressedTime = System.currentTimeMillis();
			ionOnCooldown = true;
			world.buttonManager.setIonOnCoolDown();
		}
		// The EMP fires in any state; only its cooldown limits it.
		if (controllerKeys.get(ControllerKeys.EMP) && !empOnCooldown) {
			launchEmp();
			if (!game.soundMuted) {
				game.getIngameSoundEMP().play(game.soundVolume);
			}
			empPressedTime = System.currentTimeMillis();
			empOnCooldown = true;
			world.buttonManager.setEmpOnCoolDown();
		}

		// logic for stopping the abilities

		// stop sliding, because slide button was released
		if (!controllerKeys.get(ControllerKeys.SLIDE)
				&& bobState == Flow.State.SLIDING) {
			// Releasing slide in the air resumes JUMPING. On the ground Bob runs only with
			// headroom; otherwise he keeps sliding until a later frame has room.
			if (!grounded) {
				flow.setState(Flow.State.JUMPING);
			}
			// if head hits no ground for rolling
			else if (!doesBobHitHisHead()) {
				flow.setState(Flow.State.RUNNING);
			}
			// if head hits ground for rolling, continue to slide
		}
		// stop shielding, because shield button was released
		if (!controllerKeys.get(ControllerKeys.SHIELD)
				&& bobState == Flow.State.SHIELDING && grounded) {

			// Releasing shield on the ground runs, and in the air jumps.
			flow.setState(Flow.State.RUNNING);
		}
		// condition if the shield button is released in the air
		else if (!controllerKeys.get(ControllerKeys.SHIELD)
				&& bobState == Flow.State.SHIELDING && !grounded) {
			flow.setState(Flow.State.JUMPING);
		}
		// resetCooldowns
		if (System.currentTimeMillis() - dashPressedTime > dashCooldown
				&& (dashOnCooldown)) {
			// Cooldowns end on wall time: a dash pressed at time t can be used again after t +
			// 1200 ms, and the button is shown off cooldown at that moment.
			world.buttonManager.setDashOffCoolDown();
			dashOnCooldown = false;
		}

		if (System.currentTimeMillis() - rocketJumpPressedTime > rocketJumpCooldown
				&& (rocketJumpOnCooldown)) {
			world.buttonManager.setRocketJumpOffCoolDown();
			rocketJumpOnCooldown = false;
		}
		if (System.currentTimeMillis() - stompPressedTime > stompCooldown
				&& (stompOnCooldown)) {
			world.buttonManager.setStompOffCoolDown();
			stompOnCooldown = false;
		}
		if (System.currentTimeMillis() - ionPressedTime > ionCooldown
				&& (ionOnCooldown)) {
			world.buttonManager.setIonOffCoolDown();
			ionOnCooldown = false;
		}
		if (System.currentTimeMillis() - empPressedTime > empCooldown
				&& (empOnCooldown)) {
			world.buttonManager.setEmpOffCoolDown();
			empOnCooldown = false;
		}

		return false;
	}

	private void initiateDash() {
		// dashTargetVel is the total drop: a start of 30 and end of 12 give 18, which handleDash
		// scales by the easing curve.
		dashTimer = 0;
		dashStartVel = currentDashVelocity.x;
		dashEndTargetVel = flow.getVelocity().x;
		dashTargetVel = dashStartVel - dashEndTargetVel;
		dashInterpolation = (dashTargetVel - dashEndTargetVel)
				/ 0.4f;
		dashing = true;
		firstTimeAfterFirstPhaseDash = true;
	}

	/*
	 * Positions the EMP blast rectangles around the player and starts the EMP
	 * effect
	 */
	private void launchEmp() {
		// Resets the sideways sweeps to 1 unit wide. Both are 50 tall, spanning 25 below to 25
		// above Bob's position; the forward one starts at his centre and the backward one one unit
		// left of it. The vertical bars are 17 wide, starting 7 left of centre.
		empRectFw.width = 1f;
		empRectBw.width = 1f;
		// Stored for the renderer through getEmpYPosition; it is 6.75 below the hitbox bottom.
		empYPosition = flow.getBoundsHitBox().y - 6.75f;
		empRectFw.setPosition(flow.getPositionHitBox().x
				+ flow.getBoundsHitBox().width / 2, flow.getPositionHitBox().y
				- 25);
		empRectBw.setPosition(flow.getPositionHitBox().x
				+ flow.getBoundsHitBox().width / 2 - 1, flow
				.getPositionHitBox().y - 25f);
		empRectDw.setPosition(
				flow.getPositionHitBox().x + flow.getBoundsHitBox().width / 2
						- 7, flow.getPositionHitBox().y - 1f);
		empRectUw.setPosition(
				flow.getPositionHitBox().x + flow.getBoundsHitBox().width / 2
						- 7, flow.getPositionHitBox().y - 5f);
		renderer.setEmpEffectAnimationStateTime(0.0f);
		empTimer = 0f;
		empActive = true;
	}

	/**
	 * The beam is 35 wide and 3.1 tall from the sprite's left edge, starting 1 below the sprite.
	 * Hits are collected first and destroyed after, because destroySpherion removes them from the
	 * lists being iterated. The hit box is then left as a 30 × 2.1 rectangle starting 1.5 sprite
	 * widths ahead, and that is what getIonHitBox returns.
	 */
	private void fireTheCannon() {
		// destroy every spherion inside the ion beam

		ionHitBox.set(flow.getBoundsSprite().x,
				flow.getBoundsSprite().y - 1f, 35, 3.1f);

		// check for possible spherions to destroy
		for (Spherion spherion : world.getLoadedSpherionsAlpha()) {
			if (spherion.getHitbox().overlaps(ionHitBox)) {
				spherionsToDestroy.add(spherion);
			}
		}
		for (Spherion spherion : world.getLoadedSpherionsBeta()) {
			if (spherion.getHitbox().overlaps(ionHitBox)) {
				spherionsToDestroy.add(spherion);
			}
		}
		if (!spherionsToDestroy.isEmpty()) {
			for (Spherion spherion : spherionsToDestroy) {
				destroySpherion(spherion);
			}
			spherionsToDestroy.clear();
		}
		ionHitBox.set(flow.getBoundsSprite().x,
				flow.getBoundsSprite().y + flow.getBoundsSprite().getHeight()
						/ 2, 35, 2.1f);
		// The tile caches are emptied so the next ion cell gather starts fresh.
		ionCellPositions.clear();
		ionCellMap.clear();
		ionCellMapNextStage.clear();
		ionCellPositionsNextStage.clear();

		ionHitBox.set(flow.getBoundsSprite().x + flow.getBoundsSprite()
				.getWidth() * 1.5f, flow.getBoundsSprite().y
				+ flow.getBoundsSprite().getHeight() / 2, 30, 2.1f);

		renderer.fireTheCannon();
	}

	/* currentStage: true = currentStage, false = nextStage */
	private void destructionHelperFunction(int[] position, int offsetX,
			int offsetY, boolean currentStage) {
		// position must be an array taken from the matching ion position list, because the maps
		// hash int[] keys by identity. offsetX/Y must be the origin of the stage that list belongs
		// to.
		if (currentStage) {
			tmpMap = ionCellMap;
		} else {
			tmpMap = ionCellMapNextStage;
		}
		if (tmpRect == null) {
			tmpRect = new Rectangle();
		}
		tmpRect.set(position[0], position[1], 1, 1);
		// Only cells inside the current ion hit box break: JumpDash and EffectVert cells take
		// their connected structure, EffectSingle breaks alone, and other cells are left alone.
		if (ionHitBox.overlaps(tmpRect)) {
			tmpProperty = "";
			if (tmpMap.get(position).getTile().getProperties().get("Behaviour") != null) {
				tmpProperty = (String) tmpMap.get(position).getTile()
						.getProperties().get("Behaviour");
				if (tmpProperty.contains("JumpDash")) {
					tmpRect.set(position[0] - offsetX, position[1] - offsetY, 1,
							1);
					totalWall = world.getTotalStructure(tmpRect,
							"JumpDash", true);
					for (Rectangle wallPiece : totalWall) {
						world.destroyTileAt((int) wallPiece.x,
								(int) wallPiece.y, offsetX, offsetY, currentStage);
					}
				} else if (tmpProperty.contains("EffectVert")) {
					tmpRect.set(position[0] - offsetX, position[1] - offsetY, 1,
							1);
					totalWall = world.getTotalStructure(tmpRect, "EffectVert",
							true);
					for (Rectangle wallPiece : totalWall) {
						world.destroyTileAt((int) wallPiece.x,
								(int) wallPiece.y, offsetX, offsetY, currentStage);
					}
				} else if (tmpProperty.contains("EffectSingle")) {
					world.destroyTileAt(position[0] - offsetX,
							position[1] - offsetY, offsetX, offsetY, currentStage);
				}
			}
		}
	}

	public Rectangle getIonHitBox() {
		return this.ionHitBox;
	}

	public void setIonHitBox(Rectangle ionHitBox) {
		this.ionHitBox = ionHitBox;
	}

	public void dispose() {
		// cellMap is set to null after clearing, so this controller must not run a collision step
		// afterwards.
		blockTiles.clear();
		cellPositions.clear();
		ionCellMap.clear();
		ionCellPositions.clear();
		cellMap.clear();
		cellMap = null;
		tmpRects.clear();
	}

	public Rectangle getHitbox() {
		return flow.getBoundsHitBox();
	}

	/**
	 * Stops every in-game effect and the rain music without checking the mute flag, since stopping
	 * a silent sound does nothing.
	 */
	public void stopAllSounds() {
		game.getIngameSoundSlide().stop();
		game.getIngameSoundDash().stop();
		game.getIngameSoundRocketJump().stop();
		game.getIngameSoundJump().stop();
		game.getIngameSoundStomp().stop();
		game.getIngameSoundIon().stop();
		game.getIngameSoundEMP().stop();
		game.getIngameSoundRoll().stop();
		game.getIngameSoundReadyGo().stop();
		game.getIngameSoundSpeedUp().stop();
		game.getIngameSoundSafezone().stop();
		game.getIngameMusicRain().stop();
		game.getIngameSoundDangerWarning().stop();
		game.getIngameSoundLand().stop();
		game.getIngameSoundIntelCollected().stop();
		game.getIngameSoundLaserOn().stop();
		game.getIngameSoundLaserOff().stop();
		game.getIngameSoundSpherionDestructionAlt().stop();
		game.getIngameSoundSpherionDestructionAlt2().stop();
		game.getIngameSoundTutLetter().stop();
		game.getIngameSoundTutFinishedSentence().stop();
		game.getIngameSoundExplosion1().stop();
		game.getIngameSoundGlass1().stop();
		game.getIngameSoundSpherionDestruction().stop();
		game.getIngameSoundSpherionExtension().stop();
	}

	/**
	 * Rain fades out 40 tiles before the end: start 500 and end 900 fade in at 500 and out at 860.
	 */
	public void prepareRainSound(final int startPos, final int endPos) {
		rainPositions.set(startPos, endPos - 40);
		rainIncoming = true;
	}

	private void fadeInRainSound() {
		// Playback starts at volume 0, and the tween raises rainVolume.x to the game's sound
		// volume over 5 s; updateWhileIngame applies it each frame.
		game.getIngameMusicRain().setVolume(0);
		game.getIngameMusicRain().play();
		Tween.to(rainVolume, 0, 5f).target(game.soundVolume)
				.start(game.getTweenManager());
	}

	private void fadeOutRainSound() {
		// Volume falls to 0 over 2.5 s and the music stops at the same moment through a delayed
		// call.
		Tween.to(rainVolume, 0, 2.5f).target(0f).start(game.getTweenManager());
		Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				game.getIngameMusicRain().stop();
			}
		}).delay(2.5f).start(game.getTweenManager());
	}

	public Vector2 getRainPositions() {
		return rainPositions;
	}

	public void setRainPositions(Vector2 rainPositions) {
		this.rainPositions = rainPositions;
	}

	public Cause getCauseOfDeath() {
		return causeOfDeath;
	}

	public void setCauseOfDeath(Cause causeOfDeath) {
		this.causeOfDeath = causeOfDeath;
	}

	/**
	 * Only zeroes speed and sets the cause; the next collision step ends the run and changes the
	 * cause to SPEEDZERO.
	 */
	public void killBob() {
		causeOfDeath = Cause.BLOCK;
		flow.getVelocity().x = 0;
	}

	public int getEmpCooldown() {
		return empCooldown;
	}

	public void setEmpCooldown(int empCooldown) {
		this.empCooldown = empCooldown;
	}

	public boolean isEmpActive() {
		return empActive;
	}

	public void setEmpActive(boolean empActive) {
		this.empActive = empActive;
	}

	public Rectangle getEmpRect() {
		return empRectFw;
	}

	public boolean isNewHighscore() {
		return newHighscore;
	}

	public void setNewHighscore(boolean newHighscore) {
		this.newHighscore = newHighscore;
	}

	public void setEmpRect(Rectangle empRect) {
		// Replaces the forward sweep rectangle that moveEMP grows and empAllTheThings tests.
		this.empRectFw = empRect;
	}

	public Rectangle getEmpRectBw() {
		return empRectBw;
	}

	public void setEmpRectBw(Rectangle empRectBw) {
		this.empRectBw = empRectBw;
	}

	public int getCurrentHighscore() {
		return currentHighscore;
	}

	public void setCurrentHighscore(int currentHighscore) {
		this.currentHighscore = currentHighscore;
	}

	public Rectangle getEmpRectUw() {
		return empRectUw;
	}

	public void setEmpRectUw(Rectangle empRectUw) {
		this.empRectUw = empRectUw;
	}

	public Rectangle getEmpRectDw() {
		return empRectDw;
	}

	public void setEmpRectDw(Rectangle empRectDw) {
		this.empRectDw = empRectDw;
	}

	public int getCollectedIntel() {
		return collectedIntel;
	}

	public void setCollectedIntel(int collectedIntel) {
		this.collectedIntel = collectedIntel;
	}

	public float getEmpYPosition() {
		return empYPosition;
	}

	public void setEmpYPosition(float empYPosition) {
		this.empYPosition = empYPosition;
	}

	public boolean isDeathTileHit() {
		return deathTileHit;
	}

	public void setDeathTileHit(boolean deathTileHit) {
		this.deathTileHit = deathTileHit;
	}

	public float getTimeSinceEndPosReached() {
		return timeSinceEndPosReached;
	}

	public void setTimeSinceEndPosReached(float timeSinceEndPosReached) {
		this.timeSinceEndPosReached = timeSinceEndPosReached;
	}

	public void enToTheFin() {
		// Makes the next stage decision start enFin in a Normal run; see checkForEnFin.
		enFinVal = 7777;
	}

	public int getKimosToTreadMill() {
		return kimosToTreadMill;
	}

	public void setKimosToTreadMill(int kimosToTreadMill) {
		this.kimosToTreadMill = kimosToTreadMill;
	}


    public void setEnFinEndPosReached(boolean enFinEndPosReached) {
        this.enFinEndPosReached = enFinEndPosReached;
    }

    public float getTimeThisRound() {
        return this.timeThisRound;
    }

    public void setTimeThisRound(float timeThisRound) {
        this.timeThisRound = timeThisRound;
    }

    public World getWorld() {
        return this.world;
    }

    public GameScreen getGameScreen() {
        return this.gameScreen;
    }

    /**
     * The timer is set past any normal pause length, and the flag cleared, so the countdown ends
     * at once.
     */
    public void stopReadyGo() {
        this.gameScreen.setTimeStopActive(false);
        this.gameScreen.setTimeStopTimer(10.0F);
    }

    public void nextTraining() {
        if (!this.game.isCurrentlyRestarting()) {
            // The map name's first character is read as a 1-based digit and turned into an index,
            // then moved one step on while below 3. A name starting with 1 loads entry 1, the
            // second map; one starting with 4 reloads entry 3.
            int mapNumber = Integer.parseInt(this.game.getMapToLoad().substring(0, 1)) - 1;
            if (mapNumber < 3) {
                mapNumber++;
            }
            //load the next training map, staying on the last one
            this.game.setMapToLoad(this.game.getTrainingMapNames()[mapNumber]);
            this.game.setCurrentlyRestarting(true);
            this.game.setFastLane(true);
            // Same screenshot hand-off as a restart: the frame is copied into an RGB565 texture
            // for the loading screen, and the pixmap is freed once the texture holds it.
            Pixmap bla = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            Texture blaT = new Texture(bla, Pixmap.Format.RGB565, false);
            TextureRegion blaT2 = new TextureRegion(blaT);
            bla.dispose();
            this.game.setScreen(new LoadingScreen(this.game, blaT2, MenuScreen.GameType.Training));
        }
    }

}
