/*
 * Builds the playing field of an endless runner from TMX tile maps and keeps two maps loaded at
 * once. While the player crosses the active map (activeStage is ALPHA or BETA), the next stage is
 * chosen, queued in the game's asset manager and joined to the right of the active map. Each
 * stage's objects are read into lists for that stage, with rectangles converted from pixels to
 * tile units plus the stage's world offset. These objects are tweened or triggered obstacles,
 * spherions, lasers, checkpoints, intel and xR areas. The code relies on this order:
 * preloadNextStage picks and queues a stage, loadNextStage places it horizontally once its file is
 * loaded and collects the exits of the stage being left, alignNextMap places it vertically and
 * reads its objects, and setNextStageActive swaps the two roles. Many scratch fields such as
 * tmpRectangle, objectRecMapObject and tmpCurrentXOffset are shared between methods, so each
 * method sets them before use and calls must not interleave.
 */
package com.prirenia.runordie.model;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Timer;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.screens.LoadingScreen;
import com.prirenia.runordie.screens.MenuScreen;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Stack;

public class World {

    /**
     * Keys read from TMX map properties and map-object properties. Most lookups call toString() on
     * the value, and libGDX returns null for an absent key. So an object needs each key it is read
     * for, even with an empty value, or the read throws.
     */
    public final static String PROPERTY_CHANCE = "chance";
    public final static String PROPERTY_PAUSEONEDURATION = "pauseOne";
    public final static String PROPERTY_PAUSETWODURATION = "pauseTwo";
    public final static String PROPERTY_MOVEDURATION = "duration";
    public final static String PROPERTY_EASEFUNCTION = "ease";
    public final static String PROPERTY_MOVING = "moving";
    public final static String PROPERTY_YSTART = "yStart";
    public final static String PROPERTY_YEND = "yEnd";
    public final static String PROPERTY_MOVETOX = "xMov";
    public final static String PROPERTY_MOVETOY = "yMov";
    public final static String PROPERTY_TRIGGEREDX = "trigger";
    public final static String PROPERTY_TRIGGEREDY = "triggerY";
    public final static String PROPERTY_ISANITRIGGERED = "triggerAni";
    public final static String PROPERTY_GOTANITRIGGERED = "GotAniTriggered";
    public final static String PROPERTY_TIMER = "timer";
    public final static String PROPERTY_TRIGGERTIMER = "triggerTimer";
    public final static String PROPERTY_TIMINGOFFSET = "timing";
    public final static String PROPERTY_MAPWIDTH = "width";
    public final static String PROPERTY_MAPHEIGHT = "height";
    public final static String PROPERTY_TIMEOFDAY = "TimeOfDay";
    public final static String PROPERTY_WEATHER = "Weather";
    public final static String PROPERTY_GROUP = "group";
    public final static String PROPERTY_TRIGGERVALUEXFROM = "triggerXFrom";
    public final static String PROPERTY_TRIGGERVALUEXTO = "triggerXTo";
    public final static String PROPERTY_TRIGGERVALUEYFROM = "triggerYFrom";
    public final static String PROPERTY_TRIGGERVALUEYTO = "triggerYTo";
    public final static String PROPERTY_MAXSPEED = "Speed";
    public final static String PROPERTY_SKILLS = "Skills";
    public final static String PROPERTY_XRAYFROMTO = "XRFT";
    public final static String PROPERTY_BEHAVIOUR = "Behaviour";
    public final static String PROPERTY_COLLIDING = "collision";
    public final static String PROPERTY_ENVIRONMENTCHANGETO = "ECT";
    public final static String PROPERTY_ENVIRONMENTCHANGETOPOSITION = "ECTSP";

    /**
     * Tile behaviour names as written in a tile's Behaviour property. This class matches behaviour
     * values with contains(), so one value can name several of these.
     */
    public final static String BEHAVIOUR_BLOCKS = "Block";
    public final static String BEHAVIOUR_STOMP = "Stomp";
    public final static String BEHAVIOUR_ROCKETJUMP = "RocketJump";
    public final static String BEHAVIOUR_JUMPDASH = "JumpDash";
    public final static String BEHAVIOUR_SLIDE = "Slide";
    public final static String BEHAVIOUR_SHIELD = "Shield";
    public final static String BEHAVIOUR_STOMPSINGLE = "StompSingle";
    public final static String BEHAVIOUR_ROCKETJUMPSINGLE = "RocketJumpSingle";
    public final static String BEHAVIOUR_JUMPDASHSINGLE = "JumpDashSingle";
    public final static String BEHAVIOUR_EFFECTHORI = "EffectHori";
    public final static String BEHAVIOUR_EFFECTVERT = "EffectVert";
    public final static String BEHAVIOUR_EFFECTSINGLE = "EffectSingle";

    /**
     * Indices into a stage's layer list. Layers 2, 4 and 6 are read from every stage. Layers 7, 8
     * and 9 are read only when the map has more layers than that index.
     */
    public final static int LAYER_BG = 0;
    public final static int LAYER_INTERIOR = 1;
    public final static int LAYER_BLOCKS = 2;
    public final static int LAYER_FG = 3;
    public final static int LAYER_RNDOBJECTS = 4;
    public final static int LAYER_XR = 5;
    public final static int LAYER_COLOBJECTS = 6;
    public final static int LAYER_SPHERIONS = 7;
    public final static int LAYER_LASERS = 8;
    public final static int LAYER_CHECKPOINTS_INTEL = 9;

    /**
     * Effect codes stored as the z component of the Vector3 entries that setTileEffect pushes. The
     * x and y components hold the destroyed tile's world position.
     */
    public final static int EFFECT_DESTROYBOX1 = 1;
    public final static int EFFECT_DESTROYBOX1P = 120;
    public final static int EFFECT_DESTROYWALL1 = 10;
    public final static int EFFECT_DESTROYGLASS1 = 100;
    public final static int EFFECT_DESTROYFLOOR1 = 110;
    public final static int EFFECT_ACQUIREINTEL = 130;

    /**
     * Pixels per tile. Map-object rectangles are in pixels and are divided by this before the
     * stage offset is added, e.g. pixel x 320 becomes tile 20, and tile 120 on a stage that starts
     * at x 100.
     */
    public final static int TILE_SIZE = 16;

    /**
     * Values taken by activeStage, naming which of the two loaded maps the player is on.
     */
    public final static int ALPHA = 1;
    public final static int BETA = 2;
    public final static int BOTH = 3;

    public enum GameState {INGAME, MENU, GAMEOVER, PAUSE}

    public GameState gameState = GameState.INGAME;

    /**
     * World tile offsets of the alpha map's lower-left corner. The beta pair below does the same
     * for the other map, and loadNextStage and alignNextMap set the offsets of whichever map is
     * being placed.
     */
    public int currentXOffsetAlpha = 0;
    /**
     * Base row of the whole world. The player's start position and every later Y offset are
     * measured from it.
     */
    public int currentYOffsetAlpha = 50000;
    /**
     * Tile x and y at which the next stage begins. setNextStageActive advances the x by the width
     * of the stage that has just become active, and alignNextMap sets the y.
     */
    public int nextActiveStagePositionX = 0;
    public int nextActiveStagePositionY = currentYOffsetAlpha;

    private int weatherType;

    public int currentXOffsetBeta = 0;
    public int currentYOffsetBeta = currentYOffsetAlpha;


    /**
     * Either ALPHA or BETA. Most readers combine it with loadPrologueObjects to choose which
     * stage's lists receive newly read objects.
     */
    public int activeStage = 1;
    /**
     * clearVisibleStages sets this to 1 or 2, and loadNextStage sets it to 3 once it has placed a
     * new map.
     */
    public int stagesToRender = 1;

    /**
     * updateCurrentStagePool asks it which skill buttons are active, so setButtonManager has to
     * run before any pool rebuild.
     */
    public ButtonManager buttonManager;

    private String[] possibleYStarts;

    public final static int WEATHER_NONE = 0;
    public final static int WEATHER_RAIN = 1;
    public final static int WEATHER_SNOW = 2;

    /**
     * The two maps used in turn. The one the player is not on is replaced by loadNextStage.
     */
    public TiledMap stageAlpha;
    public TiledMap stageBeta;

    /**
     * Running total of map widths in Training and Challenge runs, starting with the prologue's
     * width.
     */
    private int trainingWidthToFinish = 0;

    /**
     * Set by readTmxProperties to the stage's Y offset minus its map height. Both start at 500
     * until a stage has been read.
     */
    private int mapHeightAlpha = 500;
    private int mapHeightBeta = 500;

    /**
     * Non-colliding objects of each stage, including the random decorations. Outside Tutorial,
     * Training and Normal they are dropped once the player is 15 tiles past their left edge.
     */
    private final ArrayList<RectangleMapObject> rndObjectsAlpha = new ArrayList<RectangleMapObject>();
    private final ArrayList<RectangleMapObject> rndObjectsBeta = new ArrayList<RectangleMapObject>();

    /**
     * Objects the player can collide with, one list per stage. An object without a collision
     * property counts as colliding.
     */
    public ArrayList<RectangleMapObject> rndCollisionObjectsAlpha = new ArrayList<RectangleMapObject>();
    public ArrayList<RectangleMapObject> rndCollisionObjectsBeta = new ArrayList<RectangleMapObject>();

    /**
     * Spherions of each stage, built from the spherion layer. A rectangle larger than one tile
     * yields one spherion per tile.
     */
    public ArrayList<Spherion> loadedSpherionsAlpha = new ArrayList<Spherion>();
    public ArrayList<Spherion> loadedSpherionsBeta = new ArrayList<Spherion>();
    public ArrayList<Spherion> loadedSpherions = new ArrayList<Spherion>();

    /**
     * Copies taken once all of a stage's spherions are built, in Tutorial, Training and Normal
     * only. resetToLastCheckpoint makes fresh copies of these, so the backups stay unchanged
     * across several resets.
     */
    public ArrayList<Spherion> loadedSpherionsBackupAlpha = new ArrayList<Spherion>();
    public ArrayList<Spherion> loadedSpherionsBackupBeta = new ArrayList<Spherion>();
    public ArrayList<Spherion> loadedSpherionsBackup = new ArrayList<Spherion>();

    /**
     * Lasers of each stage, each built with a random float from rndGen.
     */
    public ArrayList<Laser> loadedLasersBeta = new ArrayList<Laser>();
    public ArrayList<Laser> loadedLasersAlpha = new ArrayList<Laser>();
    public ArrayList<Laser> loadedLasers = new ArrayList<Laser>();

    /**
     * readLasers fills these with the same Laser instances that sit in the live lists, not copies.
     */
    public ArrayList<Laser> loadedLasersBackupAlpha = new ArrayList<Laser>();
    public ArrayList<Laser> loadedLasersBackupBeta = new ArrayList<Laser>();
    public ArrayList<Laser> loadedLasersBackup = new ArrayList<Laser>();

    /**
     * Checkpoint rectangles in world tiles. No two share an x, because readCheckpoints skips
     * duplicates.
     */
    public ArrayList<Rectangle> loadedCheckpoints = new ArrayList<Rectangle>();
    public ArrayList<Rectangle> loadedIntel = new ArrayList<Rectangle>();

    /**
     * Spherions being removed over two passes of removePassedObjectsAndSpherions. The first pass
     * sets their destruction flag and the second drops them.
     */
    public ArrayList<Spherion> destroyedSpherions = new ArrayList<Spherion>();

    private final Timer buttonsUnloaded = new Timer();

    private boolean worldCreated = false;

    /**
     * Pending effects stored as (x, y, effect code). setTileEffect pushes entries and sets the
     * matching occurring flag.
     */
    public Stack<Vector3> generalEffectStack = new Stack<Vector3>();
    public Stack<Vector3> particleEffectStack = new Stack<Vector3>();
    /**
     * Each entry is {map width, x offset, y offset, weather type} for a stage that gets rain or
     * snow.
     */
    public Stack<int[]> weatherStack = new Stack<int[]>();
    private boolean generalEffectsOccuring = false;
    private boolean particleEffectsOccuring = false;
    public boolean weatherParticlesOccuring = false;

    /**
     * Speed tier that selects the stage pool. Below 12 the E or base lists apply, from 12 up to
     * below 14 the M lists, and from 14 up the H lists, with the VH lists added further along.
     */
    private float currentMaxVel = 10;
    /**
     * Regular stage file names are built as tmx/ + name + stageEnvironmentSuffix +
     * stageMaxVelSuffix + .tmx, e.g. a name plus E_OLD plus S.
     */
    private String stageMaxVelSuffix = "E";
    private String stageEnvironmentSuffix = "E_OLD";

    private boolean urf = false; //debug variable

    private float nextCheckpointStageMultiplier = 1f;
    public boolean checkpointIncoming = false;

    /**
     * Supplies the 1x1 rectangles that getTotalStructure returns.
     */
    private final Pool<Rectangle> rectPool = new Pool<Rectangle>() {
        @Override
        protected Rectangle newObject() {
            return new Rectangle();
        }
    };

    /**
     * Counts stage swaps since the last environment change. decideNextStage considers a change
     * only once this count reaches leastNumberOfSameEnvironmentStages.
     */
    private int stagesAfterLastChange = 0;
    private final int maxNumberOfSameEnvironmentStages = 10001;
    private final int leastNumberOfSameEnvironmentStages = 10000;
    /**
     * xR areas stored as (start x, end x) in world tiles, in the order their stages were read.
     */
    private Queue<Vector2> xRAreas = new LinkedList<Vector2>();
    private ArrayList<Vector2> xRAreasUsed = new ArrayList<Vector2>();
    private int testStageNumber = 1;

    /**
     * Collision-layer objects waiting for loadMapObjectsInParts, which handles at most 50 of them
     * per call.
     */
    private ArrayList<RectangleMapObject> objectsToLoad = new ArrayList<RectangleMapObject>();

    /**
     * Clones kept for checkpoint resets in Tutorial, Training and Normal. The objectsToReLoad
     * lists hold colliding moving objects without an x trigger. The untriggered lists hold
     * colliding moving objects that have one.
     */
    private ArrayList<RectangleMapObject> objectsToReLoadAlpha = new ArrayList<RectangleMapObject>();
    private ArrayList<RectangleMapObject> objectsToReLoadBeta = new ArrayList<RectangleMapObject>();
    private ArrayList<RectangleMapObject> untriggeredObjectsToReLoadAlpha = new ArrayList<RectangleMapObject>();
    private ArrayList<RectangleMapObject> untriggeredObjectsToReLoadBeta = new ArrayList<RectangleMapObject>();
    private ArrayList<RectangleMapObject> objectsToRemove = new ArrayList<RectangleMapObject>();
    private ArrayList<RectangleMapObject> collisionObjectsToRemove = new ArrayList<RectangleMapObject>();
    /**
     * The triggered lists hold objects with trigger ranges that wait for the player. The animation
     * lists receive objects whose triggerAni is true once triggerObject has run for them.
     */
    private ArrayList<RectangleMapObject> activeTriggeredObjectsAlpha = new ArrayList<RectangleMapObject>();
    private ArrayList<RectangleMapObject> activeTriggeredObjectsBeta = new ArrayList<RectangleMapObject>();
    private ArrayList<RectangleMapObject> activeAnimationObjectsAlpha = new ArrayList<RectangleMapObject>();
    private ArrayList<RectangleMapObject> activeAnimationObjectsBeta = new ArrayList<RectangleMapObject>();
    private ArrayList<Spherion.Extension> tmpPossibleExtensions = new ArrayList<Spherion.Extension>();
    /**
     * Spherion-layer rectangles waiting for loadSpherionsInParts, which handles at most five per
     * call.
     */
    private ArrayList<RectangleMapObject> spherionsToLoad = new ArrayList<RectangleMapObject>();
    private ArrayList<PolylineMapObject> pathsToLoad = new ArrayList<PolylineMapObject>();
    private ArrayList<Spherion> spherionsToRemove = new ArrayList<Spherion>();
    private ArrayList<Laser> lasersToRemove = new ArrayList<Laser>();
    private ArrayList<RectangleMapObject> activeTriggeredSpherions = new ArrayList<RectangleMapObject>();
    /**
     * Exit rows of the stage being left. loadYEnds fills this list and alignNextMap reads it.
     */
    private ArrayList<Integer> possibleYEnds = new ArrayList<Integer>();
    /**
     * Start delay for each collision-object group number. Index 0 holds 0, so a group number can
     * index the list directly.
     */
    private ArrayList<Float> rndGroupTimeOffsets = new ArrayList<Float>();
    private ArrayList<Float> spherionGroupTimeOffsets = new ArrayList<Float>();
    /**
     * loadNextStageIntoMemory sets both flags. didLoadNextMapFromMemory lets loadNextStage place a
     * queued map only once.
     */
    private boolean didLoadNextMapIntoMemory = false;
    private boolean didLoadNextMapFromMemory = false;

    /**
     * Scratch 1x1 rectangle reused while spherions are built. Each Spherion gets a new
     * RectangleMapObject at this rectangle's position.
     */
    private Rectangle tmpSpherionRectangle = new Rectangle(0, 0, 1, 1);
    private RectangleMapObject tmpRmo;
    private RectangleMapObject objectRecMapObject;
    private Rectangle tmpRectangle;
    private Rectangle maybeHitbox;
    private Spherion tmpSpherion;
    private PolylineMapObject objectPolyLineMapObject;
    private TiledMapTileLayer layer;
    /**
     * True until the first calculateExtensions call ends. While it is true,
     * calculateSingleExtension checks blocks on the alpha map only.
     */
    private boolean firstTimeLoadingExtensions = true;
    private int tmpInt;
    private int tmpIntAlpha;
    private int tmpIntBeta;
    private int maxObjects;
    private int tmpMapHeightOffset;
    private String rainFromTo;
    /**
     * numberOfCheckpoints and totalNumberOfCheckpoints rise together when preloadNextStage
     * schedules a checkpoint stage. Only the total is compared with enFinNumberOfCheckpoints.
     */
    private int numberOfCheckpoints = 0;
    private int totalNumberOfCheckpoints = 0;
    private boolean nextTutCheckpointComing = false;
    private boolean didUpTheDifficulty = false;
    private boolean trainingMapLoaded = false;
    private int totalIntel = 0;

    /**
     * enFin becomes true on the setNextStageActive call after finalStage is set. enFinReached and
     * enFinX are set on the call after that.
     */
    private boolean enFin = false;
    private boolean enFinReached = false;
    private int enFinX = 0;
    private int enFinNumberOfCheckpoints = 8; // dont forget to adjust iwngtf!
    private boolean finalStage = false;
    private String environmentChangeTo;
    private int swapPosition;
    private boolean swapIncoming;

    /**
     * World offsets of the stage currently being read. Every reader sets them before it converts
     * rectangles, because earlier readers leave other values behind.
     */
    private int tmpCurrentXOffset;
    private int tmpCurrentYOffset;
    /**
     * Start row of the next stage as computed by alignNextMap. setNextStageActive adds it to the
     * stage's Y for the Normal-mode respawn point.
     */
    private int nextYStartHeight = 0;
    public LoadingScreen loader;
    private final RunOrDieGame game;
    private MenuScreen.GameType gameType;
    /**
     * The player. Its hitbox position drives object removal, stage choice, checkpoint placement
     * and the choice of exit row.
     */
    Flow flow;
    private int numberOfGroups;
    private int numberOfSpherionGroups;
    private int enFinY;
    /**
     * Point where resetToLastCheckpoint respawns the player, one row above this rectangle's y.
     */
    private Rectangle lastPassedCheckpoint;
    /**
     * Spacing between checkpoint stages: 9999 in Tutorial or when urf is set, otherwise 450.
     * preloadNextStage sets it back to 450 whenever a checkpoint comes.
     */
    private int checkpointStageAfter;
    /**
     * Player x at which the next checkpoint stage is picked. It drops by one for every other stage
     * that is picked.
     */
    private int nextCheckpointStageIn;
    /**
     * Seeded for Daily and Tutorial runs so those runs repeat. Every random choice in this class
     * draws from it, so adding a draw or changing the order of draws changes the stage sequence.
     */
    private Random rndGen;

    private MapProperties tmpProperties;
    private String[] tmpStringArray;
    private int tmpHighest;
    private int tmpTranslatedHeight;
    private int realHighest;
    private float tmpBobHeight;
    private int tmpStartOffset;
    private String debugStageName;
    private boolean resettedToCheckpoint;
    private String tmpBehaviour;
    private TiledMapTileLayer.Cell tmpCell;
    private boolean firstStage;
    private boolean loadPrologueObjects;
    private String xRAreaString;
    private String[] areaPairs;
    private String[] areaValues;

    /**
     * Sets the rules that depend on the game mode, creates the player at its start position and
     * reads the prologue stage into the alpha lists. The prologue must already be loaded in
     * game.manager and must carry a width and a single-integer yEnd.
     */
    public World(RunOrDieGame game, LoadingScreen loader, MenuScreen.GameType gt) {
        this.loader = loader;
        this.game = game;
        this.gameType = gt;

        int tutorialSeed = 2;
        // With this game flag set, the number of checkpoints that ends a Normal run drops from 8
        // to 4.
        if (game.isIwngtf()) {
            enFinNumberOfCheckpoints = 4;
        }
        // Normal runs respawn at this fixed point until the first stage swap moves it. Other modes
        // start at the origin and take the farthest checkpoint passed when they reset.
        if (gameType.equals(MenuScreen.GameType.Normal)) {
            lastPassedCheckpoint = new Rectangle(83, 50022, 1, 1);
        } else {
            lastPassedCheckpoint = new Rectangle();
        }
        if (urf) {
            checkpointStageAfter = 9999;
        } else if (gameType.equals(MenuScreen.GameType.Tutorial)) {
            checkpointStageAfter = 9999;
        } else {
            checkpointStageAfter = 450;
        }

        // A Daily run needs a non-zero seed so every player gets the same stage sequence. Without
        // one the game returns to mode select, and rndGen is only an unseeded placeholder.
        if (game.randomSeed != 0 && gameType.equals(MenuScreen.GameType.Daily)) {
            rndGen = new Random(game.randomSeed);
        } else if (gameType.equals(MenuScreen.GameType.Daily)) {
            game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.ModeSelect));
            rndGen = new Random();
        } else if (gameType.equals(MenuScreen.GameType.Tutorial)){
            rndGen = new Random(tutorialSeed);
        } else {
            rndGen = new Random();
        }
        nextCheckpointStageIn = checkpointStageAfter;

        // Player start in tiles, measured from the prologue's corner. A Normal fast-lane run
        // starts at (81, 50030), a Challenge run without fast lane at (14, 50027), and Training at
        // (50, 50027) whatever the lane.
        int x = 14;
        int y = 37;
        if (game.isFastLane()) {
            if (gameType.equals(MenuScreen.GameType.Normal)) {
                x = 81;
                y = 30;
            } else if (gameType.equals(MenuScreen.GameType.Challenge)) {
                x = 55;
                y = 27;
            }
        } else {
            if (gameType.equals(MenuScreen.GameType.Challenge)) {
                x = 14;
                y = 27;
            }
        }
        if (gameType.equals(MenuScreen.GameType.Training)) {
            x = 50;
            y = 27;
        }

        flow = new Flow(new Vector2(currentXOffsetAlpha + x, currentYOffsetAlpha + y), game);
        // A fast-lane Normal run starts in the air, in the jumping state and already moving down
        // at 6.
        if (gameType.equals(MenuScreen.GameType.Normal) && game.isFastLane()) {
            flow.setState(Flow.State.JUMPING);
            flow.getVelocity().y = -6f;
        }

        firstStage = true;
        loadPrologueObjects = true;
        // Maps are fetched from the asset manager through a TmxMapLoader that reads internal
        // files.
        game.manager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
        if (gameType.equals(MenuScreen.GameType.Tutorial)) {
            stageAlpha = game.manager.get("tmx/" + loader.prologueTutorialStageName + ".tmx");
        } else if (gameType.equals(MenuScreen.GameType.Training)) {
            stageAlpha = game.manager.get("tmx/" + loader.prologueTrainingStageName + ".tmx");
            // Training and Challenge add the prologue's width to trainingWidthToFinish.
            trainingWidthToFinish += Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_MAPWIDTH).toString());
        }
        else if (gameType.equals(MenuScreen.GameType.Challenge)) {
            TiledMap tmpMap;
            // User challenges live under challenges/ and built-in ones under challengeMode/. The
            // selected challenge map is fetched here only to read its Speed property, which
            // replaces the game's maximum speed when present.
            if (game.isUserChallenge()) {
                stageAlpha = game.manager.get("challenges/" + loader.prologueChallengeStageName + ".tmx");
                tmpMap = game.manager.get("challenges/" + game.getMapToLoad() + ".tmx");
            }
            else {
                stageAlpha = game.manager.get("challengeMode/" + loader.prologueChallengeStageName + ".tmx");
                tmpMap = game.manager.get("challengeMode/" + game.getMapToLoad() + ".tmx");
            }
            trainingWidthToFinish += Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_MAPWIDTH).toString());
            if (tmpMap.getProperties().containsKey(PROPERTY_MAXSPEED)) {
                game.setMaximumSpeed(Integer.parseInt(tmpMap.getProperties().get(PROPERTY_MAXSPEED).toString()));
            }
            // currentMaxVel follows the game's speed, so updateCurrentStagePool later picks the
            // matching tier.
            currentMaxVel = game.getMaximumSpeed();
        } else {
            stageAlpha = game.manager.get("tmx/" + loader.prologueStageName + ".tmx");
        }

        // The next stage starts right after the prologue. Its row comes from the prologue's yEnd,
        // e.g. a 60-row prologue with yEnd 20 gives 50000 + 9 = 50009.
        nextActiveStagePositionX = Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_MAPWIDTH).toString());
        nextActiveStagePositionY += translateAbsoluteHeightToOffset(Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_YEND).toString()), stageAlpha);

        // At this point activeStage is ALPHA and loadPrologueObjects is true, so every reader
        // files the prologue's objects in the alpha lists.
        readMapObjects(stageAlpha, currentXOffsetAlpha, currentYOffsetAlpha);

        //xRAreas
        try {
            // The XRFT property holds from-to pairs such as 10-30,50-70. A pair is kept only when
            // its end lies within the map width, and a missing property skips the whole block.
            xRAreaString = stageAlpha.getProperties().get(PROPERTY_XRAYFROMTO).toString();
            if (!xRAreaString.isEmpty()) {
                areaPairs = xRAreaString.split(",");
                for (String areaPair : areaPairs) {
                    areaValues = areaPair.split("-");
                    if (Integer.parseInt(areaValues[1]) <= Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_MAPWIDTH).toString())) {
                        xRAreas.add(new Vector2(Integer.parseInt(areaValues[0]) + tmpCurrentXOffset, Integer.parseInt(areaValues[1]) + tmpCurrentXOffset));
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void preloadStages() {
    }

    private void checkIfAllMapsAvailable() {
        boolean allAvailable = true;
        for (String stageName : loader.allStagesS) {
            if (!Gdx.files.internal("tmx/" + stageName + "E_OLDE.tmx").exists()) {
                allAvailable = false;
                System.out.println(stageName + "E_OLDE.tmx is missing!");
            }
        }
        for (String stageName : loader.allStagesS) {
            if (!Gdx.files.internal("tmx/" + stageName + "E_OLDS.tmx").exists()) {
                allAvailable = false;
                System.out.println(stageName + "E_OLDS.tmx is missing!");
            }
        }
        for (String stageName : loader.allStagesM) {
            if (!Gdx.files.internal("tmx/" + stageName + "E_OLDM.tmx").exists()) {
                allAvailable = false;
                System.out.println(stageName + "E_OLDM.tmx is missing!");
            }
        }
        for (String stageName : loader.allStagesH) {
            if (!Gdx.files.internal("tmx/" + stageName + "E_OLDH.tmx").exists()) {
                allAvailable = false;
                System.out.println(stageName + "E_OLDH.tmx is missing!");
            }
        }
        System.out.println("All Maps exist? " + allAvailable);
    }

    /**
     * Fills possibleYEnds from the stage's comma-separated yEnd, or with half the map height when
     * yEnd is missing or empty. For example, 12,30 gives [12, 30], and a 40-row map without yEnd
     * gives [20].
     */
    private void loadYEnds(TiledMap stage) {
        possibleYEnds.clear();
        if (stage.getProperties().containsKey(PROPERTY_YEND) && !stage.getProperties().get(PROPERTY_YEND).toString().isEmpty()) {
            String[] tmpStringArray = stage.getProperties().get(PROPERTY_YEND).toString().split(",");
            for (String yEnd : tmpStringArray) {
                possibleYEnds.add(Integer.parseInt(yEnd));
            }
        } else {
            possibleYEnds.add(Integer.parseInt(stage.getProperties().get(PROPERTY_MAPHEIGHT).toString()) / 2);
        }
    }

    /**
     * Copies a map object with its own Rectangle, so converting to tile units and tweening never
     * change the map's original object. This matters because the same map file can be read again
     * after a reset or reload.
     */
    private RectangleMapObject cloneRectangleMapObject(RectangleMapObject rmo) {
        RectangleMapObject newRmo = new RectangleMapObject(rmo.getRectangle().x, rmo.getRectangle().y, rmo.getRectangle().width, rmo.getRectangle().height);
        newRmo.setColor(rmo.getColor());
        newRmo.setName(rmo.getName());
        newRmo.setOpacity(rmo.getOpacity());
        newRmo.setVisible(rmo.isVisible());
        newRmo.getProperties().putAll(rmo.getProperties());

        return newRmo;
    }

    private RectangleMapObject cloneRectangleMapObjectWithNewRectangle(RectangleMapObject rmo, Rectangle rec) {
        RectangleMapObject newRmo = new RectangleMapObject(rec.x, rec.y, rec.width, rec.height);
        newRmo.setColor(rmo.getColor());
        newRmo.setName(rmo.getName());
        newRmo.setOpacity(rmo.getOpacity());
        newRmo.setVisible(rmo.isVisible());
        newRmo.getProperties().putAll(rmo.getProperties());

        return newRmo;
    }

    /**
     * Reads one stage's objects at the given world offset: spherions, lasers and checkpoints or
     * intel first, then decorations, then the collision layer. The reload and backup lists of the
     * inactive stage are cleared first, and that stage receives the objects unless prologue
     * objects are being read.
     */
    private void readMapObjects(TiledMap stage, int currentXOffset, int currentYOffset) {
        if (activeStage == ALPHA) {
            objectsToReLoadBeta.clear();
            untriggeredObjectsToReLoadBeta.clear();
            loadedLasersBackupBeta.clear();
            loadedSpherionsBackupBeta.clear();
        } else {
            objectsToReLoadAlpha.clear();
            untriggeredObjectsToReLoadAlpha.clear();
            loadedLasersBackupAlpha.clear();
            loadedSpherionsBackupAlpha.clear();
        }
        // Layers 7 and up are optional, so a map with fewer layers has no spherions, lasers,
        // checkpoints or intel.
        if (stage.getLayers().getCount() > 7) {
            readSpherions(stage, currentXOffset, currentYOffset);
        }
        if (stage.getLayers().getCount() > 8) {
            readLasers(stage, currentXOffset, currentYOffset);
        }
        // Checkpoints and intel share layer 9. Tutorial and Training read it as checkpoints,
        // Challenge reads it as intel, and Normal doesn't read it at all.
        if (gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Training)) {
            if (stage.getLayers().getCount() > 9) {
                readCheckpoints(stage, currentXOffset, currentYOffset);
            }
        }
        if (gameType.equals(MenuScreen.GameType.Challenge)) {
            if (stage.getLayers().getCount() > 9) {
                readIntel(stage, currentXOffset, currentYOffset);
            }
        }
        // Each decoration is cloned, converted to world tiles and kept according to its chance.
        // For example, 0.25 keeps it when nextFloat() is at most 0.25, and an empty chance always
        // keeps it.
        for (MapObject mo : stage.getLayers().get(LAYER_RNDOBJECTS).getObjects()) {
            objectRecMapObject = cloneRectangleMapObject((RectangleMapObject) mo);
            tmpRectangle = objectRecMapObject.getRectangle();
            tmpRectangle.set(tmpRectangle.getX() / TILE_SIZE + currentXOffset, tmpRectangle.getY() / TILE_SIZE + currentYOffset, tmpRectangle.getWidth() / TILE_SIZE, tmpRectangle.getHeight() / TILE_SIZE);
            if (objectRecMapObject.getProperties().get(PROPERTY_CHANCE).toString().isEmpty() || rndGen.nextFloat() <= Float.parseFloat((String) objectRecMapObject.getProperties().get(PROPERTY_CHANCE))) {
                // Random timer value in [0, 4): a whole number from 0 to 3 plus a fraction.
                objectRecMapObject.getProperties().put(PROPERTY_TIMER, rndGen.nextInt(4) + rndGen.nextFloat());
                // Objects go to the beta lists only when alpha is active and the prologue is done,
                // which is when the inactive beta map is being filled.
                if (activeStage == ALPHA && !loadPrologueObjects) {
                    rndObjectsBeta.add(objectRecMapObject);
                } else {
                    rndObjectsAlpha.add(objectRecMapObject);
                }
            }
        }
        // The highest group number decides how many shared delays to roll. For example, groups 1
        // and 3 give three random delays plus the 0 at index 0.
        numberOfGroups = 0;
        for (MapObject mo : stage.getLayers().get(LAYER_COLOBJECTS).getObjects()) {
            if (mo.getProperties().containsKey(PROPERTY_GROUP) && !mo.getProperties().get(PROPERTY_GROUP).toString().isEmpty()) {
                if (Integer.parseInt(mo.getProperties().get(PROPERTY_GROUP).toString()) > numberOfGroups) {
                    numberOfGroups = Integer.parseInt(mo.getProperties().get(PROPERTY_GROUP).toString());
                }
            }
        }
        rndGroupTimeOffsets.clear();
        rndGroupTimeOffsets.add(0f);
        for (int i = 0; i < numberOfGroups; i++) {
            // Each group gets one delay in [0, 5), so all of its members start in step.
            rndGroupTimeOffsets.add(rndGen.nextInt(5) + rndGen.nextFloat());
        }
        // The whole collision layer is queued. This call loads the first batch, and later calls to
        // loadMapObjectsInParts handle the rest.
        for (MapObject mo : stage.getLayers().get(LAYER_COLOBJECTS).getObjects()) {
            objectsToLoad.add((RectangleMapObject) mo);
        }
        loadMapObjectsInParts();
    }

    /**
     * Adds the stage's checkpoint rectangles in world tiles, using the inactive stage's offsets. A
     * checkpoint whose x is already known is skipped, so reading a stage again adds nothing.
     */
    private void readCheckpoints(TiledMap stage, int currentXOffset, int currentYOffset) {
        if (activeStage == ALPHA) {
            tmpCurrentXOffset = currentXOffsetBeta;
            tmpCurrentYOffset = currentYOffsetBeta;
        } else {
            tmpCurrentXOffset = currentXOffsetAlpha;
            tmpCurrentYOffset = currentYOffsetAlpha;
        }
        if (gameType.equals(MenuScreen.GameType.Tutorial)) {
        }
        for (MapObject mo : stage.getLayers().get(LAYER_CHECKPOINTS_INTEL).getObjects()) {
            tmpRectangle = new Rectangle(((RectangleMapObject) mo).getRectangle());
            tmpRectangle.set(tmpRectangle.getX() / TILE_SIZE + tmpCurrentXOffset, tmpRectangle.getY() / TILE_SIZE + tmpCurrentYOffset, tmpRectangle.getWidth() / TILE_SIZE, tmpRectangle.getHeight() / TILE_SIZE);
            boolean alreadyIn = false;
            for (Rectangle checkpoint : loadedCheckpoints) {
                if (tmpRectangle.x == checkpoint.x) {
                    alreadyIn = true;
                }
            }
            if (!alreadyIn) {
                loadedCheckpoints.add(new Rectangle(tmpRectangle));
            }
        }
    }

    /** An object's move duration in seconds; 2 seconds is the default when none is given. */
    public float moveDurationOf(RectangleMapObject rmo) {
        // The duration key must be present, even with an empty value, because its value is read
        // through toString(). For example, 1.5 gives 1.5 seconds.
        String duration = rmo.getProperties().get(PROPERTY_MOVEDURATION).toString();
        return duration.isEmpty() ? 2f : Float.parseFloat(duration);
    }

    /**
     * Rebuilds the active stage's objects as they were when read, and respawns the player at
     * lastPassedCheckpoint. Every tween is killed, and both stages' spherion, collision, triggered
     * and animation lists are cleared. Only the active stage's entries are rebuilt.
     */
    public void resetToLastCheckpoint() {

        // Stays true so other code can see that a reset happened. In this class only the setter
        // clears it.
        resettedToCheckpoint = true;

        game.getTweenManager().killAll();

        loadedSpherionsAlpha.clear();
        loadedSpherionsBeta.clear();

        rndCollisionObjectsAlpha.clear();
        rndCollisionObjectsBeta.clear();

        activeTriggeredObjectsAlpha.clear();
        activeTriggeredObjectsBeta.clear();

        activeAnimationObjectsAlpha.clear();
        activeAnimationObjectsBeta.clear();
        // The reload lists are cloned again on every reset, so their entries stay in their read
        // state for any later reset.
        ArrayList<RectangleMapObject> tmpArray = new ArrayList<RectangleMapObject>();

        if (activeStage == ALPHA) {
            for (RectangleMapObject rectangleMapObject : objectsToReLoadAlpha) {
                tmpArray.add(cloneRectangleMapObject(rectangleMapObject));
            }
            for (RectangleMapObject rmo : tmpArray) {
                // Each clone restarts at a random point within one move duration. For example,
                // duration 2 with nextFloat 0.3 delays it by 0.6.
                triggerObject(rmo, rndGen.nextFloat()*moveDurationOf(rmo));
            }
            rndCollisionObjectsAlpha.addAll(tmpArray);
            tmpArray.clear();
        } else {
            for (RectangleMapObject rectangleMapObject : objectsToReLoadBeta) {
                tmpArray.add(cloneRectangleMapObject(rectangleMapObject));
            }
            for (RectangleMapObject rmo : tmpArray) {
                triggerObject(rmo, rndGen.nextFloat()*moveDurationOf(rmo));
            }
            rndCollisionObjectsBeta.addAll(tmpArray);
            tmpArray.clear();
        }

        // Objects with an x trigger go back to waiting in the triggered list. The others, if they
        // have a duration key, start tweening right away.
        if (gameType.equals(MenuScreen.GameType.Training) || gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Normal)) {
            if (activeStage == ALPHA) {
                for (RectangleMapObject rectangleMapObject : untriggeredObjectsToReLoadAlpha) {
                    tmpArray.add(cloneRectangleMapObject(rectangleMapObject));
                }
                for (RectangleMapObject rectangleMapObject : tmpArray) {
                    if (rectangleMapObject.getProperties().containsKey(PROPERTY_TRIGGEREDX) && !rectangleMapObject.getProperties().get(PROPERTY_TRIGGEREDX).toString().isEmpty()) {
                        activeTriggeredObjectsAlpha.add(rectangleMapObject);
                    } else if (rectangleMapObject.getProperties().containsKey(PROPERTY_MOVEDURATION)) {
                        triggerObject(rectangleMapObject, rndGen.nextFloat()*moveDurationOf(rectangleMapObject));
                    }
                }
                rndCollisionObjectsAlpha.addAll(tmpArray);
            } else {
                for (RectangleMapObject rectangleMapObject : untriggeredObjectsToReLoadBeta) {
                    tmpArray.add(cloneRectangleMapObject(rectangleMapObject));
                }
                for (RectangleMapObject rectangleMapObject : tmpArray) {
                    if (rectangleMapObject.getProperties().containsKey(PROPERTY_TRIGGEREDX) && !rectangleMapObject.getProperties().get(PROPERTY_TRIGGEREDX).toString().isEmpty()) {
                        activeTriggeredObjectsBeta.add(rectangleMapObject);
                    } else if (rectangleMapObject.getProperties().containsKey(PROPERTY_MOVEDURATION)) {
                        triggerObject(rectangleMapObject, rndGen.nextFloat()*moveDurationOf(rectangleMapObject));
                    }
                }
                rndCollisionObjectsBeta.addAll(tmpArray);
            }
            tmpArray.clear();
        }

        // Spherions come back as new copies of the backups. The inactive stage's lasers are
        // dropped.
        if (activeStage == ALPHA) {
            for (Spherion spherion : loadedSpherionsBackupAlpha) {
                loadedSpherionsAlpha.add(new Spherion(spherion));
            }
            loadedLasersBeta.clear();
        } else {
            for (Spherion spherion : loadedSpherionsBackupBeta) {
                loadedSpherionsBeta.add(new Spherion(spherion));
            }
            loadedLasersAlpha.clear();
        }
        // With isReset set, the extensions of the restored spherions are computed against the
        // active map's block layer.
        calculateExtensionsForReset();
        // The lasers that remain restart switched on, with their timer at 1.
        for (Laser laser : loadedLasersAlpha) {
            laser.timer = 1f;
            laser.turnedOn = true;
        }
        for (Laser laser : loadedLasersBeta) {
            laser.timer = 1f;
            laser.turnedOn = true;
        }
        // Outside Normal, the respawn point becomes the checkpoint with the largest x that is
        // still left of the player and beyond the current one. For example, with checkpoints at
        // 100, 300 and 500, the player at 420 and the last one at 100, the result is 300. Normal
        // keeps the point stored by setNextStageActive.
        if (!gameType.equals(MenuScreen.GameType.Normal)) {
            if (lastPassedCheckpoint == null) {
                lastPassedCheckpoint = new Rectangle(0, 0, 1, 1);
            }
            for (Rectangle checkpoint : loadedCheckpoints) {
                if (flow.getBoundsHitBox().x > checkpoint.x && checkpoint.x > lastPassedCheckpoint.x) {
                    lastPassedCheckpoint = checkpoint;
                }
            }
        }

        // The queue is drained and refilled in its old order, keeping only areas that start at or
        // after the respawn x. For example, with areas starting at 80 and 140 and the checkpoint
        // at 100, only the second area remains.
        while (!xRAreas.isEmpty()) {
            xRAreasUsed.add(xRAreas.poll());
        }
        for (Vector2 xrArea : xRAreasUsed) {
            if (xrArea.x >= lastPassedCheckpoint.x) {
                xRAreas.add(xrArea);
            }
        }
        xRAreasUsed.clear();
        // A new Flow object replaces the old one, so code holding the previous reference must
        // fetch it again through getBob.
        flow = new Flow(new Vector2(lastPassedCheckpoint.x, lastPassedCheckpoint.y + 1), game);
        gameState = GameState.INGAME;
    }

    /**
     * Builds one Laser per rectangle on the laser layer, each with a random float, and places it
     * with the inactive stage's offsets. The backup list then receives the same instances that the
     * live list holds.
     */
    private void readLasers(TiledMap stage, int currentXOffset, int currentYOffset) {
        if (activeStage == ALPHA) {
            tmpCurrentXOffset = currentXOffsetBeta;
            tmpCurrentYOffset = currentYOffsetBeta;
        } else {
            tmpCurrentXOffset = currentXOffsetAlpha;
            tmpCurrentYOffset = currentYOffsetAlpha;
        }
        for (MapObject mo : stage.getLayers().get(LAYER_LASERS).getObjects()) {
            tmpRectangle = new Rectangle(((RectangleMapObject) mo).getRectangle());
            tmpRectangle.set(tmpRectangle.getX() / TILE_SIZE + tmpCurrentXOffset, tmpRectangle.getY() / TILE_SIZE + tmpCurrentYOffset, tmpRectangle.getWidth() / TILE_SIZE, tmpRectangle.getHeight() / TILE_SIZE);
            if (activeStage == ALPHA && !loadPrologueObjects) {
                loadedLasersBeta.add(new Laser(tmpRectangle, rndGen.nextFloat()));
            } else {
                loadedLasersAlpha.add(new Laser(tmpRectangle, rndGen.nextFloat()));
            }
        }
        // The backup gets the whole live list. Lasers still left in that list from earlier stages
        // are added to the backup again as well.
        if (activeStage == ALPHA && !loadPrologueObjects) {
            loadedLasersBackupBeta.addAll(loadedLasersBeta);
        } else {
            loadedLasersBackupAlpha.addAll(loadedLasersAlpha);
        }
    }

    /**
     * Queues the rectangle objects of the spherion layer and loads the first batch at once.
     * Polyline objects are skipped.
     */
    private void readSpherions(TiledMap stage, int currentXOffset, int currentYOffset) {
        tmpInt = 0;
        for (MapObject mo : stage.getLayers().get(LAYER_SPHERIONS).getObjects()) {
            if (mo.getClass().equals(RectangleMapObject.class)) {
                tmpInt++;
                spherionsToLoad.add((RectangleMapObject) mo);
            } else if (mo.getClass().equals(PolylineMapObject.class)) {
            }
        }
        loadSpherionsInParts();
    }

    /**
     * Turns at most five queued rectangles into spherions per call. When the queue is empty, it
     * takes the backups and computes extensions, so extensions exist only after the last batch.
     */
    public void loadSpherionsInParts() {
        tmpInt = 0;
        maxObjects = 5;
        if (activeStage == ALPHA) {
            tmpCurrentXOffset = currentXOffsetBeta;
            tmpCurrentYOffset = currentYOffsetBeta;
        } else {
            tmpCurrentXOffset = currentXOffsetAlpha;
            tmpCurrentYOffset = currentYOffsetAlpha;
        }
        if (spherionsToLoad.size() <= maxObjects) {
            maxObjects = spherionsToLoad.size();
        }
        while (tmpInt < maxObjects) {
            objectRecMapObject = spherionsToLoad.get(0);
            tmpRectangle = new Rectangle(objectRecMapObject.getRectangle());
            tmpRectangle.set(tmpRectangle.getX() / TILE_SIZE + tmpCurrentXOffset, tmpRectangle.getY() / TILE_SIZE + tmpCurrentYOffset, tmpRectangle.getWidth() / TILE_SIZE, tmpRectangle.getHeight() / TILE_SIZE);
            tmpProperties = objectRecMapObject.getProperties();
            // Only still spherions are built, meaning those with no moveType or with moveType
            // still in any letter case. Other entries are dequeued and dropped.
            if (!tmpProperties.containsKey("moveType") || tmpProperties.containsKey("moveType") && tmpProperties.get("moveType").toString().equalsIgnoreCase("still")) {
                if (tmpRectangle.width == 1 && tmpRectangle.height == 1) {
                    tmpSpherionRectangle.setPosition(tmpRectangle.x, tmpRectangle.y);
                    objectRecMapObject = new RectangleMapObject(tmpSpherionRectangle.x, tmpSpherionRectangle.y, 1, 1);
                    tmpSpherion = new Spherion(objectRecMapObject);
                    tmpSpherion.setIdleTimer(rndGen.nextFloat());
                    if (activeStage == ALPHA && !loadPrologueObjects) {
                        loadedSpherionsBeta.add(tmpSpherion);
                    } else {
                        loadedSpherionsAlpha.add(tmpSpherion);
                    }
                } else {
                    // A larger rectangle is filled with one spherion per tile. For example, a 48
                    // by 32 pixel object becomes 3 by 2 tiles and yields six spherions at (x+i,
                    // y+j).
                    for (int i = 0; i < tmpRectangle.width; i++) {
                        for (int j = 0; j < tmpRectangle.height; j++) {
                            tmpSpherionRectangle.setPosition(tmpRectangle.x + i, tmpRectangle.y + j);
                            objectRecMapObject = new RectangleMapObject(tmpSpherionRectangle.x, tmpSpherionRectangle.y, 1, 1);
                            tmpSpherion = new Spherion(objectRecMapObject);
                            tmpSpherion.setIdleTimer(rndGen.nextFloat());
                            if (activeStage == ALPHA && !loadPrologueObjects) {
                                loadedSpherionsBeta.add(tmpSpherion);
                            } else {
                                loadedSpherionsAlpha.add(tmpSpherion);
                            }
                        }
                    }
                }
            }

            spherionsToLoad.remove(0);
            tmpInt++;
        }
        // Backups are taken only in the modes that reset to checkpoints. They are copies, so
        // changes to the live spherions don't reach them.
        if (spherionsToLoad.isEmpty()) {
            if (gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Training) || gameType.equals(MenuScreen.GameType.Normal)) {
                if (activeStage == ALPHA && !loadPrologueObjects) {
                    ArrayList<Spherion> tmpArray = loadedSpherionsBeta;
                    for (Spherion spherion : tmpArray) {
                        loadedSpherionsBackupBeta.add(new Spherion(spherion));
                    }
                } else {
                    ArrayList<Spherion> tmpArray = loadedSpherionsAlpha;
                    for (Spherion spherion : tmpArray) {
                        loadedSpherionsBackupAlpha.add(new Spherion(spherion));
                    }
                }
            }
            calculateExtensions();
        }
    }

    /**
     * Computes extensions for the spherions of the stage just filled that don't have them yet. It
     * then clears firstTimeLoadingExtensions, so later stages check their own block layer.
     */
    private void calculateExtensions() {
        ArrayList<Spherion> tmpArray;
        if (activeStage == ALPHA && !loadPrologueObjects) {
            tmpArray = loadedSpherionsBeta;
        } else {
            tmpArray = loadedSpherionsAlpha;
        }
        for (Spherion spherion : tmpArray) {
            if (!spherion.isExtensionsLoaded()) {
                calculateSingleExtension(spherion, false, false);
            }
        }
        firstTimeLoadingExtensions = false;
    }

    /**
     * Does the same for the active stage's freshly restored spherions, passing isReset so their
     * own map's block layer is used.
     */
    private void calculateExtensionsForReset() {
        ArrayList<Spherion> tmpArray;
        if (activeStage == ALPHA) {
            tmpArray = loadedSpherionsAlpha;
        } else {
            tmpArray = loadedSpherionsBeta;
        }
        for (Spherion spherion : tmpArray) {
            if (!spherion.isExtensionsLoaded()) {
                calculateSingleExtension(spherion, false, true);
            }
        }
    }

    /**
     * Finds the free sides of a spherion. It starts with all four directions, removes each side
     * where a spherion of either stage or a block tile sits, and stores the rest. With
     * isSecondExtension, it instead records on each adjacent spherion the side that faces this
     * one.
     */
    public void calculateSingleExtension(Spherion spherion, boolean isSecondExtension, boolean isReset) {
        tmpRectangle = spherion.getHitbox();
        // Picks the block layer and offsets of the map the spherion lives on. On the first pass
        // that is alpha. After that it is the inactive map for newly read stages and the active
        // map on reset, with a fall back to alpha when reading beta throws.
        if (firstTimeLoadingExtensions) {
            layer = (TiledMapTileLayer) stageAlpha.getLayers().get(LAYER_BLOCKS);
            tmpCurrentYOffset = currentYOffsetAlpha;
        } else if (activeStage == ALPHA) {
            if (isReset) {
                layer = (TiledMapTileLayer) stageAlpha.getLayers().get(LAYER_BLOCKS);
                tmpCurrentYOffset = currentYOffsetAlpha;
                tmpCurrentXOffset = currentXOffsetAlpha;
            }
            else {
                try {
                    if (stageBeta != null) {
                        layer = (TiledMapTileLayer) stageBeta.getLayers().get(LAYER_BLOCKS);
                        tmpCurrentYOffset = currentYOffsetBeta;
                        tmpCurrentXOffset = currentXOffsetBeta;
                    }
                } catch (Exception ignored) {
                    layer = (TiledMapTileLayer) stageAlpha.getLayers().get(LAYER_BLOCKS);
                    tmpCurrentYOffset = currentYOffsetAlpha;
                    tmpCurrentXOffset = currentXOffsetAlpha;
                }
            }
        } else {
            if (isReset) {
                try {
                    if (stageBeta != null) {
                        layer = (TiledMapTileLayer) stageBeta.getLayers().get(LAYER_BLOCKS);
                        tmpCurrentYOffset = currentYOffsetBeta;
                        tmpCurrentXOffset = currentXOffsetBeta;
                    }
                } catch (Exception ignored) {
                    layer = (TiledMapTileLayer) stageAlpha.getLayers().get(LAYER_BLOCKS);
                    tmpCurrentYOffset = currentYOffsetAlpha;
                    tmpCurrentXOffset = currentXOffsetAlpha;
                }
            }
            else {
                layer = (TiledMapTileLayer) stageAlpha.getLayers().get(LAYER_BLOCKS);
                tmpCurrentYOffset = currentYOffsetAlpha;
                tmpCurrentXOffset = currentXOffsetAlpha;
            }
        }
        if (isSecondExtension) {
            for (Spherion maybeTriggeredSpherion : loadedSpherionsAlpha) {
                maybeHitbox = maybeTriggeredSpherion.getHitbox();
                // A neighbour one tile to the right gets LEFT, since this spherion lies to its
                // left. The other three cases mirror this one.
                if (maybeHitbox.x == (tmpRectangle.x + 1) && maybeHitbox.y == (tmpRectangle.y)) {
                    maybeTriggeredSpherion.getSecondExtensions().add(Spherion.Extension.LEFT);
                } else if (maybeHitbox.x == (tmpRectangle.x - 1) && maybeHitbox.y == (tmpRectangle.y)) {
                    maybeTriggeredSpherion.getSecondExtensions().add(Spherion.Extension.RIGHT);
                } else if (maybeHitbox.x == tmpRectangle.x && maybeHitbox.y == (tmpRectangle.y + 1)) {
                    maybeTriggeredSpherion.getSecondExtensions().add(Spherion.Extension.DOWN);
                } else if (maybeHitbox.x == tmpRectangle.x && maybeHitbox.y == (tmpRectangle.y - 1)) {
                    maybeTriggeredSpherion.getSecondExtensions().add(Spherion.Extension.UP);
                }
            }
            for (Spherion maybeTriggeredSpherion : loadedSpherionsBeta) {
                maybeHitbox = maybeTriggeredSpherion.getHitbox();
                if (maybeHitbox.x == (tmpRectangle.x + 1) && maybeHitbox.y == (tmpRectangle.y)) {
                    maybeTriggeredSpherion.getSecondExtensions().add(Spherion.Extension.LEFT);
                } else if (maybeHitbox.x == (tmpRectangle.x - 1) && maybeHitbox.y == (tmpRectangle.y)) {
                    maybeTriggeredSpherion.getSecondExtensions().add(Spherion.Extension.RIGHT);
                } else if (maybeHitbox.x == tmpRectangle.x && maybeHitbox.y == (tmpRectangle.y + 1)) {
                    maybeTriggeredSpherion.getSecondExtensions().add(Spherion.Extension.DOWN);
                } else if (maybeHitbox.x == tmpRectangle.x && maybeHitbox.y == (tmpRectangle.y - 1)) {
                    maybeTriggeredSpherion.getSecondExtensions().add(Spherion.Extension.UP);
                }
            }
        } else {
            tmpPossibleExtensions.clear();
            tmpPossibleExtensions.add(Spherion.Extension.LEFT);
            tmpPossibleExtensions.add(Spherion.Extension.RIGHT);
            tmpPossibleExtensions.add(Spherion.Extension.UP);
            tmpPossibleExtensions.add(Spherion.Extension.DOWN);
            // Any spherion of either stage directly next to this one removes that direction, e.g.
            // one at (x+1, y) removes RIGHT.
            for (Spherion maybeTriggeredSpherion : loadedSpherionsAlpha) {
                maybeHitbox = maybeTriggeredSpherion.getHitbox();
                if (maybeHitbox.x == (tmpRectangle.x + 1) && maybeHitbox.y == (tmpRectangle.y)) {
                    tmpPossibleExtensions.remove(Spherion.Extension.RIGHT);
                } else if (maybeHitbox.x == (tmpRectangle.x - 1) && maybeHitbox.y == (tmpRectangle.y)) {
                    tmpPossibleExtensions.remove(Spherion.Extension.LEFT);
                } else if (maybeHitbox.x == tmpRectangle.x && maybeHitbox.y == (tmpRectangle.y + 1)) {
                    tmpPossibleExtensions.remove(Spherion.Extension.UP);
                } else if (maybeHitbox.x == tmpRectangle.x && maybeHitbox.y == (tmpRectangle.y - 1)) {
                    tmpPossibleExtensions.remove(Spherion.Extension.DOWN);
                }
            }
            for (Spherion maybeTriggeredSpherion : loadedSpherionsBeta) {
                maybeHitbox = maybeTriggeredSpherion.getHitbox();
                if (maybeHitbox.x == (tmpRectangle.x + 1) && maybeHitbox.y == (tmpRectangle.y)) {
                    tmpPossibleExtensions.remove(Spherion.Extension.RIGHT);
                } else if (maybeHitbox.x == (tmpRectangle.x - 1) && maybeHitbox.y == (tmpRectangle.y)) {
                    tmpPossibleExtensions.remove(Spherion.Extension.LEFT);
                } else if (maybeHitbox.x == tmpRectangle.x && maybeHitbox.y == (tmpRectangle.y + 1)) {
                    tmpPossibleExtensions.remove(Spherion.Extension.UP);
                } else if (maybeHitbox.x == tmpRectangle.x && maybeHitbox.y == (tmpRectangle.y - 1)) {
                    tmpPossibleExtensions.remove(Spherion.Extension.DOWN);

                }
            }
            // Tiles are looked up in map-local cells, which are the world position minus the map
            // offset. For example, a spherion at (120, 50010) on a map at (100, 50000) tests cell
            // (21, 10) for RIGHT and (20, 9) for DOWN.
            if (layer.getCell((int) (tmpRectangle.x) + 1 - tmpCurrentXOffset, (int) tmpRectangle.y - tmpCurrentYOffset) != null) {
                tmpPossibleExtensions.remove(Spherion.Extension.RIGHT);
            }
            if (layer.getCell((int) (tmpRectangle.x) - 1 - tmpCurrentXOffset, (int) tmpRectangle.y - tmpCurrentYOffset) != null) {
                tmpPossibleExtensions.remove(Spherion.Extension.LEFT);
            }
            if (layer.getCell((int) tmpRectangle.x - tmpCurrentXOffset, (int) (tmpRectangle.y) + 1 - tmpCurrentYOffset) != null) {
                tmpPossibleExtensions.remove(Spherion.Extension.UP);
            }
            if (layer.getCell((int) tmpRectangle.x - tmpCurrentXOffset, (int) (tmpRectangle.y) - 1 - tmpCurrentYOffset) != null) {
                tmpPossibleExtensions.remove(Spherion.Extension.DOWN);
            }
            // The flag keeps calculateExtensions and calculateExtensionsForReset from adding the
            // same directions a second time.
            spherion.extensions.addAll(tmpPossibleExtensions);
            spherion.setExtensionsLoaded(true);
        }
    }

    /**
     * Records the intel rectangles of a Challenge stage in world tiles and counts them in
     * totalIntel. It converts the rectangle held by the map object itself, where readCheckpoints
     * and readLasers work on a new Rectangle.
     */
    public void readIntel(TiledMap stage, int currentXOffset, int currentYOffset) {
        tmpInt = 0;
        if (activeStage == ALPHA) {
            tmpCurrentXOffset = currentXOffsetBeta;
            tmpCurrentYOffset = currentYOffsetBeta;
        } else {
            tmpCurrentXOffset = currentXOffsetAlpha;
            tmpCurrentYOffset = currentYOffsetAlpha;
        }
        for (MapObject mo : stage.getLayers().get(LAYER_CHECKPOINTS_INTEL).getObjects()) {
            if (mo.getClass().equals(RectangleMapObject.class)) {
                tmpRectangle = ((RectangleMapObject) mo).getRectangle();
                tmpRectangle.set(tmpRectangle.getX() / TILE_SIZE + tmpCurrentXOffset, tmpRectangle.getY() / TILE_SIZE + tmpCurrentYOffset, tmpRectangle.getWidth() / TILE_SIZE, tmpRectangle.getHeight() / TILE_SIZE);
                loadedIntel.add(new Rectangle(tmpRectangle));
                totalIntel++;
            }
        }
    }

    public ArrayList<Spherion> getLoadedSpherions() {
        return loadedSpherions;
    }

    public void setLoadedSpherions(ArrayList<Spherion> loadedSpherions) {
        this.loadedSpherions = loadedSpherions;
    }

    public ArrayList<RectangleMapObject> getSpherionsToLoad() {
        return spherionsToLoad;
    }

    public void setSpherionsToLoad(ArrayList<RectangleMapObject> spherionsToLoad) {
        this.spherionsToLoad = spherionsToLoad;
    }

    public ArrayList<Spherion> getSpherionsToRemove() {
        return spherionsToRemove;
    }

    public void setSpherionsToRemove(ArrayList<Spherion> spherionsToRemove) {
        this.spherionsToRemove = spherionsToRemove;
    }

    /**
     * Loads up to 50 queued collision-layer objects. Each is cloned, converted to world tiles,
     * kept according to its chance and given a start time, then filed by whether it moves, waits
     * for a trigger, animates or collides. Objects that aren't kept are still dequeued.
     */
    public void loadMapObjectsInParts() {
        tmpInt = 0;
        maxObjects = 50;
        if (activeStage == ALPHA) {
            tmpCurrentXOffset = currentXOffsetBeta;
            tmpCurrentYOffset = currentYOffsetBeta;
        } else {
            tmpCurrentXOffset = currentXOffsetAlpha;
            tmpCurrentYOffset = currentYOffsetAlpha;
        }
        if (objectsToLoad.size() > 50) {
            maxObjects = 50;
        } else {
            maxObjects = objectsToLoad.size();
        }
        while (tmpInt < maxObjects) {
            objectRecMapObject = cloneRectangleMapObject(objectsToLoad.get(0));
            tmpRectangle = objectRecMapObject.getRectangle();
            tmpRectangle.set(tmpRectangle.getX() / TILE_SIZE + tmpCurrentXOffset, tmpRectangle.getY() / TILE_SIZE + tmpCurrentYOffset, tmpRectangle.getWidth() / TILE_SIZE, tmpRectangle.getHeight() / TILE_SIZE);
            if (objectRecMapObject.getProperties().get(PROPERTY_CHANCE).toString().isEmpty() || rndGen.nextFloat() <= Float.parseFloat((String) objectRecMapObject.getProperties().get(PROPERTY_CHANCE))) {
                float tmpOne;
                float tmpTwo;
                float tmpDuration;
                float tmpTiming;
                // Empty pause values count as 0. Together with twice the move duration, the two
                // pauses make up one full cycle.
                if (!objectRecMapObject.getProperties().get(PROPERTY_PAUSEONEDURATION).toString().isEmpty()) {
                    tmpOne = Float.parseFloat((String) objectRecMapObject.getProperties().get(PROPERTY_PAUSEONEDURATION));
                } else {
                    tmpOne = 0;
                }
                if (!objectRecMapObject.getProperties().get(PROPERTY_PAUSETWODURATION).toString().isEmpty()) {
                    tmpTwo = Float.parseFloat((String) objectRecMapObject.getProperties().get(PROPERTY_PAUSETWODURATION));
                } else {
                    tmpTwo = 0;
                }
                tmpDuration = moveDurationOf(objectRecMapObject);
                // Grouped objects share their group's delay. Others get a random whole-second
                // delay within one cycle plus a fraction. For example, pauses 1 and 0.5 with
                // duration 2 give nextInt(5), so 0 to 4 plus a fraction.
                if (objectRecMapObject.getProperties().containsKey(PROPERTY_GROUP) && !objectRecMapObject.getProperties().get(PROPERTY_GROUP).toString().isEmpty()) {
                    tmpTiming = rndGroupTimeOffsets.get(Integer.parseInt(objectRecMapObject.getProperties().get(PROPERTY_GROUP).toString()));
                } else {
                    tmpTiming = rndGen.nextInt((int) (tmpOne + tmpTwo + 2 * tmpDuration)) + rndGen.nextFloat();
                }
                // The timing property adds a fixed shift on top of either delay.
                if (!objectRecMapObject.getProperties().get(PROPERTY_TIMINGOFFSET).toString().isEmpty()) {
                    tmpTiming += Float.parseFloat((String) objectRecMapObject.getProperties().get(PROPERTY_TIMINGOFFSET));
                }
                if (Boolean.parseBoolean(objectRecMapObject.getProperties().get(PROPERTY_MOVING).toString())) {
                    // A moving object without an x trigger starts its tween now. One with a
                    // trigger is only parsed here and waits in the triggered list.
                    if (objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDX).toString().isEmpty()) {
                        triggerObject(objectRecMapObject, tmpTiming);
                    }
                    else {
                        // A value of the form from,to becomes triggerXFrom and, when present,
                        // triggerXTo as floats. For example, 12,18 gives 12 and 18. triggerY is
                        // parsed the same way when it is set.
                        tmpStringArray = objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDX).toString().split(",");
                        objectRecMapObject.getProperties().put(PROPERTY_TRIGGERVALUEXFROM, Float.parseFloat(tmpStringArray[0]));
                        if (tmpStringArray.length > 1) {
                            objectRecMapObject.getProperties().put(PROPERTY_TRIGGERVALUEXTO, Float.parseFloat(tmpStringArray[1]));
                        }
                        if (objectRecMapObject.getProperties().containsKey(PROPERTY_TRIGGEREDY) && !objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDY).toString().isEmpty()) {
                            tmpStringArray = objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDY).toString().split(",");
                            objectRecMapObject.getProperties().put(PROPERTY_TRIGGERVALUEYFROM, Float.parseFloat(tmpStringArray[0]));
                            if (tmpStringArray.length > 1) {
                                objectRecMapObject.getProperties().put(PROPERTY_TRIGGERVALUEYTO, Float.parseFloat(tmpStringArray[1]));
                            }
                        }
                        objectRecMapObject.getProperties().put(PROPERTY_TIMER, tmpTiming);
                        // The trigger timer starts at zero, and the start delay is kept in the
                        // timer property.
                        objectRecMapObject.getProperties().put(PROPERTY_TRIGGERTIMER, 0f);

                        if (activeStage == ALPHA && !loadPrologueObjects) {
                            activeTriggeredObjectsBeta.add(objectRecMapObject);
                        } else {
                            activeTriggeredObjectsAlpha.add(objectRecMapObject);
                        }
                    }
                    objectRecMapObject.getProperties().put(PROPERTY_TIMER, tmpTiming);
                    // A missing collision property counts as colliding. The value false makes the
                    // object a plain decoration, which gets no reload copy.
                    if (objectRecMapObject.getProperties().containsKey(PROPERTY_COLLIDING)) {
                        if (Boolean.parseBoolean(objectRecMapObject.getProperties().get(PROPERTY_COLLIDING).toString())) {
                            if (activeStage == ALPHA && !loadPrologueObjects) {
                                rndCollisionObjectsBeta.add(objectRecMapObject);
                            } else {
                                rndCollisionObjectsAlpha.add(objectRecMapObject);
                            }
                            // In the modes with checkpoint resets, a clone of the just-read object
                            // goes to the matching reload list, so a reset starts from this state.
                            if (gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Training) || gameType.equals(MenuScreen.GameType.Normal)) {
                                if (!objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDX).toString().isEmpty()) {
                                    if (activeStage == ALPHA && !loadPrologueObjects) {
                                        untriggeredObjectsToReLoadBeta.add(cloneRectangleMapObject(objectRecMapObject));
                                    } else {
                                        untriggeredObjectsToReLoadAlpha.add(cloneRectangleMapObject(objectRecMapObject));
                                    }
                                } else {
                                    if (activeStage == ALPHA && !loadPrologueObjects) {
                                        objectsToReLoadBeta.add(cloneRectangleMapObject(objectRecMapObject));
                                    } else {
                                        objectsToReLoadAlpha.add(cloneRectangleMapObject(objectRecMapObject));
                                    }
                                }
                            }
                        } else {
                            if (activeStage == ALPHA && !loadPrologueObjects) {
                                rndObjectsBeta.add(objectRecMapObject);
                            } else {
                                rndObjectsAlpha.add(objectRecMapObject);
                            }
                        }
                    } else {
                        if (activeStage == ALPHA && !loadPrologueObjects) {
                            rndCollisionObjectsBeta.add(objectRecMapObject);
                        } else {
                            rndCollisionObjectsAlpha.add(objectRecMapObject);
                        }
                        if (gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Training) || gameType.equals(MenuScreen.GameType.Normal)) {
                            if (!objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDX).toString().isEmpty()) {
                                if (activeStage == ALPHA && !loadPrologueObjects) {
                                    untriggeredObjectsToReLoadBeta.add(cloneRectangleMapObject(objectRecMapObject));
                                } else {
                                    untriggeredObjectsToReLoadAlpha.add(cloneRectangleMapObject(objectRecMapObject));
                                }
                            } else {
                                if (activeStage == ALPHA && !loadPrologueObjects) {
                                    objectsToReLoadBeta.add(cloneRectangleMapObject(objectRecMapObject));
                                } else {
                                    objectsToReLoadAlpha.add(cloneRectangleMapObject(objectRecMapObject));
                                }
                            }
                        }
                    }
                } else {
                    // Non-moving objects with triggerAni set also wait in the triggered list. They
                    // get no reload copies, so resetToLastCheckpoint doesn't rebuild them.
                    if (objectRecMapObject.getProperties().containsKey(PROPERTY_ISANITRIGGERED) && Boolean.parseBoolean(objectRecMapObject.getProperties().get(PROPERTY_ISANITRIGGERED).toString())) {
                        tmpStringArray = objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDX).toString().split(",");
                        objectRecMapObject.getProperties().put(PROPERTY_TRIGGERVALUEXFROM, Float.parseFloat(tmpStringArray[0]));
                        if (tmpStringArray.length > 1) {
                            objectRecMapObject.getProperties().put(PROPERTY_TRIGGERVALUEXTO, Float.parseFloat(tmpStringArray[1]));
                        }
                        if (objectRecMapObject.getProperties().containsKey(PROPERTY_TRIGGEREDY) && !objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDY).toString().isEmpty()) {
                            tmpStringArray = objectRecMapObject.getProperties().get(PROPERTY_TRIGGEREDY).toString().split(",");
                            objectRecMapObject.getProperties().put(PROPERTY_TRIGGERVALUEYFROM, Float.parseFloat(tmpStringArray[0]));
                            if (tmpStringArray.length > 1) {
                                objectRecMapObject.getProperties().put(PROPERTY_TRIGGERVALUEYTO, Float.parseFloat(tmpStringArray[1]));
                            }
                        }
                        objectRecMapObject.getProperties().put(PROPERTY_TRIGGERTIMER, 0f);

                        if (activeStage == ALPHA && !loadPrologueObjects) {
                            activeTriggeredObjectsBeta.add(objectRecMapObject);
                        } else {
                            activeTriggeredObjectsAlpha.add(objectRecMapObject);
                        }
                        if (objectRecMapObject.getProperties().containsKey(PROPERTY_COLLIDING)) {
                            if (Boolean.parseBoolean(objectRecMapObject.getProperties().get(PROPERTY_COLLIDING).toString())) {
                                if (activeStage == ALPHA && !loadPrologueObjects) {
                                    rndCollisionObjectsBeta.add(objectRecMapObject);
                                } else {
                                    rndCollisionObjectsAlpha.add(objectRecMapObject);
                                }
                            } else {
                                if (activeStage == ALPHA && !loadPrologueObjects) {
                                    rndObjectsBeta.add(objectRecMapObject);
                                } else {
                                    rndObjectsAlpha.add(objectRecMapObject);
                                }
                            }
                        } else {
                            if (activeStage == ALPHA && !loadPrologueObjects) {
                                rndCollisionObjectsBeta.add(objectRecMapObject);
                            } else {
                                rndCollisionObjectsAlpha.add(objectRecMapObject);
                            }
                        }
                    } else {
                        // Static objects only get their timer and are filed by their collision
                        // property.
                        objectRecMapObject.getProperties().put(PROPERTY_TIMER, tmpTiming);
                        if (objectRecMapObject.getProperties().containsKey(PROPERTY_COLLIDING)) {
                            if (Boolean.parseBoolean(objectRecMapObject.getProperties().get(PROPERTY_COLLIDING).toString())) {
                                if (activeStage == ALPHA && !loadPrologueObjects) {
                                    rndCollisionObjectsBeta.add(objectRecMapObject);
                                } else {
                                    rndCollisionObjectsAlpha.add(objectRecMapObject);
                                }
                            } else {
                                if (activeStage == ALPHA && !loadPrologueObjects) {
                                    rndObjectsBeta.add(objectRecMapObject);
                                } else {
                                    rndObjectsAlpha.add(objectRecMapObject);
                                }
                            }
                        } else {
                            if (activeStage == ALPHA && !loadPrologueObjects) {
                                rndCollisionObjectsBeta.add(objectRecMapObject);
                            } else {
                                rndCollisionObjectsAlpha.add(objectRecMapObject);
                            }
                        }
                    }
                }
            }
            // The object is dequeued whether or not its chance kept it.
            objectsToLoad.remove(0);
            tmpInt++;
        }
    }

    public ArrayList<RectangleMapObject> getUntriggeredObjectsToReLoadAlpha() {
        return untriggeredObjectsToReLoadAlpha;
    }

    public void setUntriggeredObjectsToReLoadAlpha(ArrayList<RectangleMapObject> untriggeredObjectsToReLoadAlpha) {
        this.untriggeredObjectsToReLoadAlpha = untriggeredObjectsToReLoadAlpha;
    }

    public ArrayList<RectangleMapObject> getUntriggeredObjectsToReLoadBeta() {
        return untriggeredObjectsToReLoadBeta;
    }

    public void setUntriggeredObjectsToReLoadBeta(ArrayList<RectangleMapObject> untriggeredObjectsToReLoadBeta) {
        this.untriggeredObjectsToReLoadBeta = untriggeredObjectsToReLoadBeta;
    }

    /**
     * Starts the endless back-and-forth tween of a moving object and registers objects whose
     * triggerAni is true. The path runs between the rectangle's position at the time of the call
     * and that position plus xMov and yMov.
     */
    public void triggerObject(RectangleMapObject object, float timerOffset) {
        tmpRectangle = object.getRectangle();
        // When moving is true, xMov and yMov must be numbers, because both are parsed without a
        // default.
        if (Boolean.parseBoolean(object.getProperties().get(PROPERTY_MOVING).toString())) {
            float tmpOne;
            float tmpTwo;
            float tmpDuration;
            TweenEquation tmpEeaseFunction;
            if (!object.getProperties().get(PROPERTY_PAUSEONEDURATION).toString().isEmpty()) {
                tmpOne = Float.parseFloat((String) object.getProperties().get(PROPERTY_PAUSEONEDURATION));
            } else {
                tmpOne = 0;
            }
            if (!object.getProperties().get(PROPERTY_PAUSETWODURATION).toString().isEmpty()) {
                tmpTwo = Float.parseFloat((String) object.getProperties().get(PROPERTY_PAUSETWODURATION));
            } else {
                tmpTwo = 0;
            }
            // Both axes run in parallel. Each moves by its offset over the duration, pauses for
            // pauseOne, then moves back over the duration, and the timeline repeats forever with
            // pauseTwo between rounds. For example, duration 2 with pauses 1 and 0.5 gives a
            // 5-second round and a 0.5 gap, all after timerOffset.
            tmpDuration = moveDurationOf(object);
            // Any non-empty ease value selects easeInOutSine. An empty one moves at constant
            // speed.
            if (!object.getProperties().get(PROPERTY_EASEFUNCTION).toString().isEmpty()) {
                tmpEeaseFunction = TweenEquations.easeInOutSine;
            } else {
                tmpEeaseFunction = TweenEquations.easeNone;
            }
            // tween type 1 moves along x, tween type 0 along y
            Timeline.createSequence().beginParallel()
                    .beginSequence()
                    .push(Tween.to(object, 1, tmpDuration).target(tmpRectangle.x + (Float.parseFloat((String) object.getProperties().get(PROPERTY_MOVETOX)))).ease(tmpEeaseFunction)).pushPause(tmpOne)
                    .push(Tween.to(object, 1, tmpDuration).target(tmpRectangle.x).ease(tmpEeaseFunction)).repeat(Tween.INFINITY, tmpTwo).end()
                    .beginSequence()
                    .push(Tween.to(object, 0, tmpDuration).target(tmpRectangle.y + (Float.parseFloat((String) object.getProperties().get(PROPERTY_MOVETOY)))).ease(tmpEeaseFunction)).pushPause(tmpOne)
                    .push(Tween.to(object, 0, tmpDuration).target(tmpRectangle.y).ease(tmpEeaseFunction))
                    .end().repeat(Tween.INFINITY, tmpTwo)
                    .end().delay(timerOffset).start(game.getTweenManager());
        }
        // Objects whose triggerAni is true are filed in the animation list of the stage being
        // filled.
        if (object.getProperties().containsKey(PROPERTY_ISANITRIGGERED) && Boolean.parseBoolean(object.getProperties().get(PROPERTY_ISANITRIGGERED).toString())) {
            if (activeStage == ALPHA && !loadPrologueObjects) {
                activeAnimationObjectsBeta.add(object);
            } else {
                activeAnimationObjectsAlpha.add(object);
            }
        }
    }

    /**
     * Turns a destroyed tile's behaviour into an effect at its world position. The first matching
     * substring wins, and a tile without a match adds nothing.
     */
    private void setTileEffect(TiledMapTileLayer layer, TiledMapTileLayer.Cell tmpCell, Vector2 absolutePosition) {
        if (tmpCell.getTile().getProperties().containsKey(PROPERTY_BEHAVIOUR)) {
            tmpBehaviour = tmpCell.getTile().getProperties().get(PROPERTY_BEHAVIOUR).toString();
            // Box1s and Wall1 go to the general effect stack. Glass1, Box1p and Floor1 go to the
            // particle effect stack.
            if (tmpBehaviour.contains("Box1s")) {
                generalEffectStack.add(new Vector3(absolutePosition.x, absolutePosition.y, EFFECT_DESTROYBOX1));
                generalEffectsOccuring = true;
            } else if (tmpBehaviour.contains("Wall1")) {
                generalEffectStack.add(new Vector3(absolutePosition.x, absolutePosition.y, EFFECT_DESTROYWALL1));
                generalEffectsOccuring = true;
            } else if (tmpBehaviour.contains("Glass1")) {
                particleEffectStack.add(new Vector3(absolutePosition.x, absolutePosition.y, EFFECT_DESTROYGLASS1));
                particleEffectsOccuring = true;
            } else if (tmpBehaviour.contains("Box1p")) {
                particleEffectStack.add(new Vector3(absolutePosition.x, absolutePosition.y, EFFECT_DESTROYBOX1P));
                particleEffectsOccuring = true;
            } else if (tmpBehaviour.contains("Floor1")) {
                particleEffectStack.add(new Vector3(absolutePosition.x, absolutePosition.y, EFFECT_DESTROYFLOOR1));
                particleEffectsOccuring = true;
            }
        }
    }

    /**
     * Clears the block cell (x, y) of the active map when currentStage is true, and of the other
     * map otherwise. It then queues that tile's effect at (x + activeOffsetX, y + activeOffsetY).
     * x and y are map-local, so the caller passes the offset of the map it names.
     */
    public void destroyTileAt(int x, int y, int activeOffsetX, int activeOffsetY, boolean currentStage) {
        Vector2 tmpIn = new Vector2(x, y);
        Vector2 tmpEx = new Vector2(x + activeOffsetX, y + activeOffsetY);
        if (activeStage == ALPHA) {
            if (currentStage) {
                layer = (TiledMapTileLayer) stageAlpha.getLayers().get(LAYER_BLOCKS);
                tmpCell = layer.getCell(x, y);
                layer.setCell(x, y, null);
            } else {
                layer = (TiledMapTileLayer) stageBeta.getLayers().get(LAYER_BLOCKS);
                tmpCell = layer.getCell(x, y);
                layer.setCell(x, y, null);
            }
        } else {
            if (!currentStage) {
                layer = (TiledMapTileLayer) stageAlpha.getLayers().get(LAYER_BLOCKS);
                tmpCell = layer.getCell(x, y);
                layer.setCell(x, y, null);
            } else {
                layer = (TiledMapTileLayer) stageBeta.getLayers().get(LAYER_BLOCKS);
                tmpCell = layer.getCell(x, y);
                layer.setCell(x, y, null);
            }
        }
        // An empty cell means there was no tile, so no effect is queued.
        if (layer != null && tmpCell != null) {
            setTileEffect(layer, tmpCell, tmpEx);
        }
    }

    /**
     * Hands the player over to the stage placed last. It records the Normal-mode respawn point and
     * does the end-of-run bookkeeping, then swaps activeStage and moves nextActiveStagePositionX
     * past the new stage. For example, 200 plus a width of 80 gives 280.
     */
    public void setNextStageActive() {
        stagesAfterLastChange++;
        firstStage = false;
        // The respawn point sits at the player's x, one row above the new stage's start row.
        lastPassedCheckpoint.setX(flow.getPositionHitBox().x);
        lastPassedCheckpoint.setY(nextActiveStagePositionY + nextYStartHeight + 1);

        setDebugStageName(loader.nextStageName + "E_OLD" + stageMaxVelSuffix);
        // enFin was set by the previous swap, so this swap enters the end stage. The progress
        // flags and preferences are written only the first time a run gets this far.
        if (enFin) {
            enFinX = nextActiveStagePositionX;
            enFinReached = true;
            if (!game.isFinishedEndless()) {
                game.setFinishedEndless(true);
                game.setDocUnlocked(true);
                game.prefs.putBoolean("HFE", true);
                game.setTrueEndless(true);
                game.prefs.putBoolean("TE", true);
            }
            // Unless the iwngtf flag is on, the achievement is set and stored once, and only when
            // it isn't achieved yet.
            if (!game.isIwngtf()) {
                if (game.isUseSteam()) {
                    game.setNotShowProgressAgain(true);
                    if (!game.getSteamUserStats().isAchieved("REACH_THE_LAB", false)) {
                        game.getSteamUserStats().setAchievement("REACH_THE_LAB");
                        game.getSteamUserStats().storeStats();
                    }
                }
            }
        }
        // Because enFin is set after the check above, setting it here takes effect on the next
        // swap.
        if (finalStage) {
            enFin = true;
        }
        // The width added is the width of the map that now becomes active, so
        // nextActiveStagePositionX lands at that map's right edge.
        if (activeStage == ALPHA) {
            activeStage = BETA;
            nextActiveStagePositionX += Integer.parseInt(stageBeta.getProperties().get(PROPERTY_MAPWIDTH).toString());
        } else if (activeStage == BETA) {
            activeStage = ALPHA;
            nextActiveStagePositionX += Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_MAPWIDTH).toString());
        }
    }

    /**
     * True from the moment readTmxProperties finds a valid environment change until a caller
     * clears it. While it is true, further changes are ignored.
     */
    public boolean isSwapIncoming() {
        return swapIncoming;
    }

    public void setSwapIncoming(boolean environmentSwapIncoming) {
        this.swapIncoming = environmentSwapIncoming;
    }

    /**
     * Sets stagesToRender to 1 on alpha and 2 on beta, replacing the 3 that loadNextStage set.
     */
    public void clearVisibleStages() {
        if (activeStage == ALPHA) {
            stagesToRender = 1;
        } else {
            stagesToRender = 2;
        }
    }

    /**
     * Chooses the next stage's name and queues its file. It also frees the file of the stage
     * before the current one, and once per run it raises the stage pool.
     */
    public void preloadNextStage() {
        // Once the player passes x 300, the pool is rebuilt once and the speed suffix changes from
        // E to S.
        if (!didUpTheDifficulty && flow.getBoundsHitBox().x > 300f) {
            updateCurrentStagePool();
            stageMaxVelSuffix = "S";
            didUpTheDifficulty = true;
        }
        // Nothing is unloaded before the first swap. The previous stage's speed suffix isn't
        // stored, so H, M, S and E are tried in turn. libGDX's AssetManager.unload throws for a
        // file that isn't loaded, which moves on to the next suffix.
        if (!firstStage) {
            if (loader.lastStageName.contains(loader.prologueTutorialStageName)) {
                game.manager.unload("tmx/" + loader.prologueTutorialStageName + ".tmx");
            }
            else if (loader.lastStageName.contains(loader.prologueStageName)) {
                game.manager.unload("tmx/" + loader.prologueStageName + ".tmx");
            }
            else {
                try {
                    game.manager.unload("tmx/" + loader.lastStageName + stageEnvironmentSuffix + "H.tmx");
                } catch (Exception e) {
                    try {
                        game.manager.unload("tmx/" + loader.lastStageName + stageEnvironmentSuffix + "M.tmx");
                    } catch (Exception e1) {
                        try {
                            game.manager.unload("tmx/" + loader.lastStageName + stageEnvironmentSuffix + "S.tmx");
                        } catch (Exception e2) {
                            try {
                                game.manager.unload("tmx/" + loader.lastStageName + stageEnvironmentSuffix + "E.tmx");
                            } catch (Exception e3) {

                            }
                        }
                    }
                }
            }
        }
        // In Tutorial, a checkpoint stage is forced near the start and again between x 2170 and
        // 2500.
        if (gameType.equals(MenuScreen.GameType.Tutorial)) {
            if (flow.getBoundsHitBox().x < 100) {
                nextTutCheckpointComing = true;
            }
            if (flow.getBoundsHitBox().x > 2170 && flow.getBoundsHitBox().x < 2500) {
                nextTutCheckpointComing = true;
            }
        }
        // A Normal run gets its final stage once totalNumberOfCheckpoints reaches
        // enFinNumberOfCheckpoints, unless the run is already true endless. The end stage follows
        // once enFin is set.
        if (gameType.equals(MenuScreen.GameType.Normal) && enFin) {
            loader.lastStageName = loader.nextStageName;
            loader.nextStageName = loader.enFinStageName;
        } else if (
                gameType.equals(MenuScreen.GameType.Normal) && totalNumberOfCheckpoints == enFinNumberOfCheckpoints && !game.isTrueEndless()) {
            loader.lastStageName = loader.nextStageName;
            loader.nextStageName = loader.enLastStageName;
            setFinalStage(true);
        }
        else {
            if (!gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)) {
                // A checkpoint stage comes once the player passes nextCheckpointStageIn, and the
                // next threshold is set 625 further on. For example, 450 passed at x 460 becomes
                // 1075.
                if ((flow.getBoundsHitBox().x > nextCheckpointStageIn) || (gameType.equals(MenuScreen.GameType.Tutorial) && nextTutCheckpointComing)) {
                    checkpointStageAfter = 450;
                    nextTutCheckpointComing = false;
                    nextCheckpointStageIn = (int) nextCheckpointStageIn + (int) checkpointStageAfter + 175;
                    numberOfCheckpoints++;
                    totalNumberOfCheckpoints++;
                    nextCheckpointStageMultiplier += 0.5f;
                    loader.lastStageName = loader.nextStageName;
                    loader.nextStageName = loader.checkpointStageName;
                    checkpointIncoming = true;
                } else {
                    // Each ordinary stage lowers the threshold by one, so the next checkpoint
                    // comes slightly sooner.
                    nextCheckpointStageIn--;
                    decideNextStage();
                    checkpointIncoming = false;
                }
            } else {
                // Training and Challenge never schedule checkpoint stages here.
                nextCheckpointStageIn--;
                decideNextStage();
                checkpointIncoming = false;
            }
        }

        loadNextStageIntoMemory();
    }

    /**
     * Drops whatever is more than 15 tiles behind the player and kills its tweens. Lasers and
     * objects are removed only outside Tutorial, Training and Normal. Spherions are removed in
     * every mode.
     */
    public void removePassedObjectsAndSpherions() {
        if (!loadedLasersAlpha.isEmpty() && !gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Normal)) {
            for (Laser object : loadedLasersAlpha) {
                if (flow.getBoundsHitBox().x > object.getLaserEndBlock().x + 15) {
                    lasersToRemove.add(object);
                }
            }
            loadedLasersAlpha.removeAll(lasersToRemove);
            lasersToRemove.clear();
        }
        if (!loadedLasersBeta.isEmpty() && !gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Normal)) {
            for (Laser object : loadedLasersBeta) {
                if (flow.getBoundsHitBox().x > object.getLaserEndBlock().x + 15) {
                    lasersToRemove.add(object);
                }
            }
            loadedLasersBeta.removeAll(lasersToRemove);
            lasersToRemove.clear();
        }
        if (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Normal)) {
            if (!rndObjectsAlpha.isEmpty()) {
                for (RectangleMapObject object : rndObjectsAlpha) {
                    // Plain objects are measured from their left edge, and collision objects from
                    // their right edge.
                    if (flow.getBoundsHitBox().x > object.getRectangle().x + 15) {
                        objectsToRemove.add(object);
                        game.getTweenManager().killTarget(object);
                        if (activeAnimationObjectsAlpha.contains(object)) {
                            activeAnimationObjectsAlpha.remove(object);
                        }
                    }
                }
                rndObjectsAlpha.removeAll(objectsToRemove);
                objectsToRemove.clear();
            }
            if (!rndObjectsBeta.isEmpty()) {
                for (RectangleMapObject object : rndObjectsBeta) {
                    if (flow.getBoundsHitBox().x > object.getRectangle().x + 15) {
                        objectsToRemove.add(object);
                        game.getTweenManager().killTarget(object);
                        if (activeAnimationObjectsBeta.contains(object)) {
                            activeAnimationObjectsBeta.remove(object);
                        }
                    }
                }
                rndObjectsBeta.removeAll(objectsToRemove);
                objectsToRemove.clear();
            }
            if (!rndCollisionObjectsAlpha.isEmpty()) {
                for (RectangleMapObject object : rndCollisionObjectsAlpha) {
                    if (flow.getBoundsHitBox().x > object.getRectangle().x + object.getRectangle().width + 15) {
                        collisionObjectsToRemove.add(object);
                        game.getTweenManager().killTarget(object);
                        if (activeAnimationObjectsAlpha.contains(object)) {
                            activeAnimationObjectsAlpha.remove(object);
                        }
                    }
                }
                rndCollisionObjectsAlpha.removeAll(collisionObjectsToRemove);
                collisionObjectsToRemove.clear();
            }
            if (!rndCollisionObjectsBeta.isEmpty()) {
                for (RectangleMapObject object : rndCollisionObjectsBeta) {
                    if (flow.getBoundsHitBox().x > object.getRectangle().x + object.getRectangle().width + 15) {
                        collisionObjectsToRemove.add(object);
                        game.getTweenManager().killTarget(object);
                        if (activeAnimationObjectsBeta.contains(object)) {
                            activeAnimationObjectsBeta.remove(object);
                        }
                    }
                }
                rndCollisionObjectsBeta.removeAll(collisionObjectsToRemove);
                collisionObjectsToRemove.clear();
            }
        }
        // A destroyed spherion survives one extra pass: the first pass sets its flag and the next
        // one removes it.
        if (!destroyedSpherions.isEmpty()) {
            for (Spherion spherion : destroyedSpherions) {
                if (spherion.isDestructionFlag()) {
                    spherionsToRemove.add(spherion);
                } else {
                    spherion.setDestructionFlag(true);
                }
            }
            destroyedSpherions.removeAll(spherionsToRemove);
            spherionsToRemove.clear();
        }
        // Passed spherions also lose their tweens, so the tween manager stops updating them.
        if (!loadedSpherionsAlpha.isEmpty()) {
            for (Spherion spherion : loadedSpherionsAlpha) {
                if (flow.getBoundsHitBox().x > spherion.getHitbox().x + spherion.getHitbox().width + 15) {
                    spherionsToRemove.add(spherion);
                    game.getTweenManager().killTarget(spherion);
                }
            }
            loadedSpherionsAlpha.removeAll(spherionsToRemove);
            spherionsToRemove.clear();
        }
        if (!loadedSpherionsBeta.isEmpty()) {
            for (Spherion spherion : loadedSpherionsBeta) {
                if (flow.getBoundsHitBox().x > spherion.getHitbox().x + spherion.getHitbox().width + 15) {
                    spherionsToRemove.add(spherion);
                    game.getTweenManager().killTarget(spherion);
                }
            }
            loadedSpherionsBeta.removeAll(spherionsToRemove);
            spherionsToRemove.clear();
        }
    }

    /**
     * Queues the chosen stage's file in the asset manager, which loads it asynchronously, and
     * records its path in the game's list so dispose can unload it. The two flags then let
     * loadNextStage place the map once.
     */
    public void loadNextStageIntoMemory() {
        if (urf || gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Training)) {
            if (!game.manager.isLoaded("tmx/" + loader.nextStageName + ".tmx")) {
                game.manager.load("tmx/" + loader.nextStageName + ".tmx", TiledMap.class);
                setNextLastLoadedMap("tmx/" + loader.nextStageName + ".tmx");
                game.incrementLastLoadedCounter();
            }
        }
        else if (gameType.equals(MenuScreen.GameType.Challenge)) {
            if (game.isUserChallenge()) {
                if (!game.manager.isLoaded("challenges/" + loader.nextStageName + ".tmx")) {
                    game.manager.load("challenges/" + loader.nextStageName + ".tmx", TiledMap.class);
                    setNextLastLoadedMap("challenges/" + loader.nextStageName + ".tmx");
                    game.incrementLastLoadedCounter();
                }
            }
            else {
                if (!game.manager.isLoaded("challengeMode/" + loader.nextStageName + ".tmx")) {
                    game.manager.load("challengeMode/" + loader.nextStageName + ".tmx", TiledMap.class);
                    setNextLastLoadedMap("challengeMode/" + loader.nextStageName + ".tmx");
                    game.incrementLastLoadedCounter();
                }
            }
        } else {
            // The final and end stages always use the E_OLD environment with H speed. Other stages
            // use the current suffixes.
            if (!enFin && !finalStage) {
                if (!game.manager.isLoaded("tmx/" + loader.nextStageName + stageEnvironmentSuffix + stageMaxVelSuffix + ".tmx")) {
                    game.manager.load("tmx/" + loader.nextStageName + stageEnvironmentSuffix + stageMaxVelSuffix + ".tmx", TiledMap.class);
                    setNextLastLoadedMap("tmx/" + loader.nextStageName + stageEnvironmentSuffix + stageMaxVelSuffix + ".tmx");
                    game.incrementLastLoadedCounter();
                }
            } else {
                game.manager.load("tmx/" + loader.nextStageName + "E_OLDH.tmx", TiledMap.class);
                setNextLastLoadedMap("tmx/" + loader.nextStageName + "E_OLDH.tmx");
                game.incrementLastLoadedCounter();
            }
        }
        // From here on, loadNextStage may place the map once its file reports as loaded.
        didLoadNextMapIntoMemory = true;
        didLoadNextMapFromMemory = false;
    }

    /**
     * Records a path so that dispose can unload it later.
     */
    private void setNextLastLoadedMap(String mapName) {
        game.getLastLoadedNameList().add(mapName);
    }

    /**
     * Returns true at most once per queued stage, when its file is loaded. The map becomes the
     * inactive stage, placed right after the active one; for example, alpha at x 0 with width 80
     * puts beta at x 80. The exits of the stage being left are read here, and alignNextMap needs
     * them next.
     */
    public boolean loadNextStage() {
        boolean loaded = false;
        if (!urf && !gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)) {
            // Either the suffixed file or the end-stage file counts, since loadNextStageIntoMemory
            // may have queued either one.
            if (game.manager.isLoaded("tmx/" + loader.nextStageName + stageEnvironmentSuffix + stageMaxVelSuffix + ".tmx") || game.manager.isLoaded("tmx/" + loader.nextStageName + "E_OLDH.tmx")) {
                if (!didLoadNextMapFromMemory) {
                    didLoadNextMapFromMemory = true;
                    if (activeStage == ALPHA) {
                        currentXOffsetBeta = currentXOffsetAlpha + Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_MAPWIDTH).toString());
                        if (!enFin && !finalStage) {
                            stageBeta = game.manager.get("tmx/" + loader.nextStageName + stageEnvironmentSuffix + stageMaxVelSuffix + ".tmx");
                        } else {
                            stageBeta = game.manager.get("tmx/" + loader.nextStageName + "E_OLDH.tmx");
                        }
                        loadYEnds(stageAlpha);
                        stagesToRender = 3;
                    } else if (activeStage == BETA) {
                        currentXOffsetAlpha = currentXOffsetBeta + Integer.parseInt(stageBeta.getProperties().get(PROPERTY_MAPWIDTH).toString());
                        if (!enFin && !finalStage) {
                            stageAlpha = game.manager.get("tmx/" + loader.nextStageName + stageEnvironmentSuffix + stageMaxVelSuffix + ".tmx");
                        } else {
                            stageAlpha = game.manager.get("tmx/" + loader.nextStageName + "E_OLDH.tmx");
                        }
                        loadYEnds(stageBeta);
                        stagesToRender = 3;
                    }
                    loaded = true;
                }
            }
        }
        else if (game.manager.isLoaded("tmx/" + loader.nextStageName + ".tmx") || (game.manager.isLoaded("challenges/" + loader.nextStageName + ".tmx")) || (game.manager.isLoaded("challengeMode/" + loader.nextStageName + ".tmx"))) {
            // Tutorial, Training, Challenge and test stages use plain names without suffixes.
            if (!didLoadNextMapFromMemory) {
                didLoadNextMapFromMemory = true;
                if (activeStage == ALPHA) {
                    currentXOffsetBeta = currentXOffsetAlpha + Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_MAPWIDTH).toString());
                    if (gameType.equals(MenuScreen.GameType.Challenge)) {
                        if (game.isUserChallenge()) {
                            stageBeta = game.manager.get("challenges/" + loader.nextStageName + ".tmx");
                        }
                        else {
                            stageBeta = game.manager.get("challengeMode/" + loader.nextStageName + ".tmx");
                        }
                    }
                    else {
                        stageBeta = game.manager.get("tmx/" + loader.nextStageName + ".tmx");
                    }
                    // In this branch the new map's width is added to trainingWidthToFinish.
                    trainingWidthToFinish += Integer.parseInt(stageBeta.getProperties().get(PROPERTY_MAPWIDTH).toString());
                    loadYEnds(stageAlpha);
                    stagesToRender = 3;
                } else if (activeStage == BETA) {
                    currentXOffsetAlpha = currentXOffsetBeta + Integer.parseInt(stageBeta.getProperties().get(PROPERTY_MAPWIDTH).toString());
                    if (gameType.equals(MenuScreen.GameType.Challenge)) {
                        if (game.isUserChallenge()) {
                            stageAlpha = game.manager.get("challenges/" + loader.nextStageName + ".tmx");
                        }
                        else {
                            stageAlpha = game.manager.get("challengeMode/" + loader.nextStageName + ".tmx");
                        }
                    }
                    else {
                        stageAlpha = game.manager.get("tmx/" + loader.nextStageName + ".tmx");
                    }
                    loadYEnds(stageBeta);
                    stagesToRender = 3;
                }
                loaded = true;
            }
        }
        return loaded;
    }

    /**
     * Places the inactive map vertically so that its start row meets the chosen exit row of the
     * active map, then reads its properties and objects. It needs possibleYEnds and the new map
     * set by loadNextStage.
     */
    public void alignNextMap() {
        // Map heights are parsed here for the centring and exit calculations below.
        tmpIntAlpha = Integer.parseInt(stageAlpha.getProperties().get(PROPERTY_MAPHEIGHT).toString());
        tmpIntBeta = Integer.parseInt(stageBeta.getProperties().get(PROPERTY_MAPHEIGHT).toString());
        // Maps of different heights are centred against each other. For example, heights 60 and 40
        // give an offset of 10.
        if (activeStage == ALPHA) {
            if (stageAlpha.getProperties().get(PROPERTY_MAPHEIGHT).equals(stageBeta.getProperties().get(PROPERTY_MAPHEIGHT))) {
                tmpMapHeightOffset = 0;
            } else {
                tmpMapHeightOffset = (tmpIntAlpha - tmpIntBeta) / 2;
            }
            // With several start rows, one is picked at random. Without yStart, the start row is
            // mapHeight/2 + 1, e.g. 21 for 40 rows, and no shift is added.
            if (stageBeta.getProperties().containsKey(PROPERTY_YSTART) && !stageBeta.getProperties().get(PROPERTY_YSTART).toString().isEmpty()) {
                possibleYStarts = stageBeta.getProperties().get(PROPERTY_YSTART).toString().split(",");
                if (possibleYStarts.length > 0) {
                    int tmpRndI = rndGen.nextInt(possibleYStarts.length);
                    // For example, yStart 15 on a 40-row map gives a start row of 25 and a shift
                    // of -4.
                    nextYStartHeight = translateYStartToAbsolute(Integer.parseInt(possibleYStarts[tmpRndI]), stageBeta);
                    tmpStartOffset = -translateAbsoluteHeightToOffset(Integer.parseInt(possibleYStarts[tmpRndI]), stageBeta);
                } else {
                    nextYStartHeight = translateYStartToAbsolute(Integer.parseInt(possibleYStarts[0]), stageBeta);
                    tmpStartOffset = -translateAbsoluteHeightToOffset(Integer.parseInt(possibleYStarts[0]), stageBeta);
                }
            } else {
                nextYStartHeight = translateYStartToAbsolute(Integer.parseInt((stageBeta.getProperties().get(PROPERTY_MAPHEIGHT).toString())) / 2 - 1, stageBeta);
                tmpStartOffset = 0;
            }
            // A single exit is used as it is. With several exits, the player's height above the
            // map offset picks the highest exit row still at or below the player.
            if (possibleYEnds.size() == 1) {
                // The new Y offset is the sum of the centring, the start-row shift, the active
                // map's offset and the offset of the exit.
                nextActiveStagePositionY = currentYOffsetBeta = tmpMapHeightOffset + tmpStartOffset + currentYOffsetAlpha + translateAbsoluteHeightToOffset(possibleYEnds.get(0), stageAlpha);
            } else {
                // For example, on a 60-row map, exits 10 and 40 sit at rows 50 and 20. A player 35
                // rows up takes row 20, which is exit 40. If no exit qualifies, exit 0 is used.
                tmpBobHeight = flow.getBoundsHitBox().y - currentYOffsetAlpha;
                tmpHighest = -999;
                tmpTranslatedHeight = 0;
                realHighest = 0;
                for (int possibleHeight : possibleYEnds) {
                    tmpTranslatedHeight = tmpIntAlpha - possibleHeight;
                    if (tmpBobHeight >= tmpTranslatedHeight && tmpTranslatedHeight > tmpHighest) {
                        tmpHighest = tmpTranslatedHeight;
                        realHighest = possibleHeight;
                    }
                }
                nextActiveStagePositionY = currentYOffsetBeta = tmpMapHeightOffset + tmpStartOffset + currentYOffsetAlpha + translateAbsoluteHeightToOffset(realHighest, stageAlpha);
            }
            // For the end stage, the first yStart also fixes enFinY.
            if (enFin) {
                setYForEndFin(Integer.parseInt(possibleYStarts[0]), stageBeta);
            }
            // The new map's objects are read only now, once its offsets are final.
            readTmxProperties(BETA);
        } else {
            // Same as the branch above, with the roles of alpha and beta swapped.
            if (stageBeta.getProperties().get(PROPERTY_MAPHEIGHT).equals(stageAlpha.getProperties().get(PROPERTY_MAPHEIGHT))) {
                tmpMapHeightOffset = 0;
            } else {
                tmpMapHeightOffset = (tmpIntBeta - tmpIntAlpha) / 2;
            }
            if (stageAlpha.getProperties().containsKey(PROPERTY_YSTART) && !stageAlpha.getProperties().get(PROPERTY_YSTART).toString().isEmpty()) {
                possibleYStarts = stageAlpha.getProperties().get(PROPERTY_YSTART).toString().split(",");
                if (possibleYStarts.length > 0) {
                    int tmpRndI = rndGen.nextInt(possibleYStarts.length);
                    nextYStartHeight = translateYStartToAbsolute(Integer.parseInt(possibleYStarts[tmpRndI]), stageAlpha);
                    tmpStartOffset = -translateAbsoluteHeightToOffset(Integer.parseInt(possibleYStarts[tmpRndI]), stageAlpha);
                } else {
                    nextYStartHeight = translateYStartToAbsolute(Integer.parseInt(possibleYStarts[0]), stageAlpha);
                    tmpStartOffset = -translateAbsoluteHeightToOffset(Integer.parseInt(possibleYStarts[0]), stageAlpha);
                }
            } else {
                nextYStartHeight = translateYStartToAbsolute(Integer.parseInt((stageAlpha.getProperties().get(PROPERTY_MAPHEIGHT).toString())) / 2 - 1, stageAlpha);
                tmpStartOffset = 0;
            }
            if (possibleYEnds.size() == 1) {
                nextActiveStagePositionY = currentYOffsetAlpha = tmpMapHeightOffset + tmpStartOffset + currentYOffsetBeta + translateAbsoluteHeightToOffset(possibleYEnds.get(0), stageBeta);
            } else {
                tmpBobHeight = flow.getBoundsHitBox().y - currentYOffsetBeta;
                tmpHighest = -999;
                tmpTranslatedHeight = 0;
                realHighest = 0;
                for (int possibleHeight : possibleYEnds) {
                    tmpTranslatedHeight = tmpIntBeta - possibleHeight;
                    if (tmpBobHeight >= tmpTranslatedHeight && tmpTranslatedHeight > tmpHighest) {
                        tmpHighest = tmpTranslatedHeight;
                        realHighest = possibleHeight;
                    }
                }
                nextActiveStagePositionY = currentYOffsetAlpha = tmpMapHeightOffset + tmpStartOffset + currentYOffsetBeta + translateAbsoluteHeightToOffset(realHighest, stageBeta);
            }
            if (enFin) {
                setYForEndFin(Integer.parseInt(possibleYStarts[0]), stageAlpha);
            }
            readTmxProperties(ALPHA);
        }
    }

    /**
     * Shift from a map's middle row to a given row, computed as -(height + 1 - mapHeight / 2) with
     * integer halving. For example, row 20 of a 60-row map gives 9.
     */
    private int translateAbsoluteHeightToOffset(int height, TiledMap stage) {
        return -(height + 1 - Integer.parseInt(stage.getProperties().get(PROPERTY_MAPHEIGHT).toString()) / 2);
    }

    /**
     * Computed as mapHeight - yStart, e.g. yStart 15 on 40 rows gives 25.
     */
    private int translateYStartToAbsolute(int yStart, TiledMap stage) {
        return Integer.parseInt(stage.getProperties().get(PROPERTY_MAPHEIGHT).toString()) - yStart;
    }

    /**
     * enFinY comes from the end stage's start row and nextActiveStagePositionY, minus 29. For
     * example, row 15 on 40 rows with the next Y at 50000 gives 23 + 50000 - 29 = 49994.
     */
    private void setYForEndFin(int height, TiledMap stage) {
        int tmpOffset;
        if (activeStage == ALPHA) {
            tmpOffset = currentYOffsetBeta;
        } else {
            tmpOffset = currentYOffsetAlpha;
        }
        enFinY = -(height + 2 - Integer.parseInt(stage.getProperties().get(PROPERTY_MAPHEIGHT).toString())) + nextActiveStagePositionY;
        enFinY -= 29;
    }

    /**
     * Reads the objects and stage properties of the map just aligned, either alpha or beta:
     * weather, a pending environment change and xR areas. Each of these three reads sits in its
     * own try block, so a missing or malformed property skips only that part.
     */
    private void readTmxProperties(int alphaOrBeta) {
        // After the first call this stays false, so readers file objects by activeStage alone.
        loadPrologueObjects = false;
        TiledMap tmpMap;
        int tmpCurrentXOffset;
        int tmpCurrentYOffset;
        if (alphaOrBeta == BETA) {
            tmpMap = stageBeta;
            tmpCurrentXOffset = currentXOffsetBeta;
            tmpCurrentYOffset = currentYOffsetBeta;
            // Stores the new stage's Y offset minus its height.
            mapHeightBeta = currentYOffsetBeta - Integer.parseInt(tmpMap.getProperties().get(PROPERTY_MAPHEIGHT).toString());
        } else {
            tmpMap = stageAlpha;
            tmpCurrentXOffset = currentXOffsetAlpha;
            tmpCurrentYOffset = currentYOffsetAlpha;
            mapHeightAlpha = currentYOffsetAlpha - Integer.parseInt(tmpMap.getProperties().get(PROPERTY_MAPHEIGHT).toString());
        }
        readMapObjects(tmpMap, tmpCurrentXOffset, tmpCurrentYOffset);

        // read next weather
        try {
            // Weather is skipped on Android and iOS. Rain or snow named in the map is used as it
            // is. None or an empty value rolls 0 to 9, giving a 10% chance of rain and 10% of
            // snow. Any other value means no weather.
            if (Gdx.app.getType().equals(Application.ApplicationType.Android) || Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
            } else {
                rainFromTo = tmpMap.getProperties().get(PROPERTY_WEATHER).toString();
                weatherType = WEATHER_NONE;
                if (rainFromTo.equals("rain") || rainFromTo.equals("Rain")) {
                    weatherType = WEATHER_RAIN;
                } else if (rainFromTo.equals("snow") || rainFromTo.equals("Snow")) {
                    weatherType = WEATHER_SNOW;
                } else if (rainFromTo.equals("none") || rainFromTo.equals("None") || rainFromTo.equals("")) {
                    switch (rndGen.nextInt(10)) {
                        case 0:
                            weatherType = WEATHER_RAIN;
                            break;
                        case 1:
                            weatherType = WEATHER_SNOW;
                            break;
                        default:
                            weatherType = WEATHER_NONE;
                            break;
                    }
                }
                if (weatherType != WEATHER_NONE) {
                    weatherParticlesOccuring = true;
                    // Only stages with weather push an entry, so consumers of weatherStack see one
                    // entry per stage with rain or snow.
                    int[] tmpArray = {Integer.parseInt(tmpMap.getProperties().get(PROPERTY_MAPWIDTH).toString()), tmpCurrentXOffset, tmpCurrentYOffset, weatherType};
                    weatherStack.add(tmpArray);
                }
            }
        } catch (Exception ignored) {
        }

        //read next Environment to change to
        try {
            // The change is taken only if its name is one of loader's environment suffixes and no
            // swap is pending. The swap x is the map's ECTSP value plus the map's x offset.
            environmentChangeTo = tmpMap.getProperties().get(PROPERTY_ENVIRONMENTCHANGETO).toString();
            boolean found = false;
            for (int i = 0; i < loader.allEnvironmentSuffixes.length; i++) {
                if (loader.allEnvironmentSuffixes[i].equals(environmentChangeTo)) {
                    found = true;
                    break;
                }
            }
            if (found && !swapIncoming) {
                swapPosition = Integer.parseInt(tmpMap.getProperties().get(PROPERTY_ENVIRONMENTCHANGETOPOSITION).toString()) + tmpCurrentXOffset;
                swapIncoming = true;
            }
        } catch (Exception ignored) {

        }

        //xRAreas
        try {
            // Pieces without a dash are skipped. A pair is kept when its end lies within the map
            // width. For example, 10-30,50-90 on an 80-wide map at x 400 adds only (410, 430).
            xRAreaString = tmpMap.getProperties().get(PROPERTY_XRAYFROMTO).toString();
            areaPairs = xRAreaString.split(",");
            for (String string : areaPairs) {
                if (string.contains("-")) {
                    areaValues = string.split("-");
                    if (Integer.parseInt(areaValues[1]) <= Integer.parseInt(tmpMap.getProperties().get(PROPERTY_MAPWIDTH).toString())) {
                        xRAreas.add(new Vector2(Integer.parseInt(areaValues[0]) + tmpCurrentXOffset, Integer.parseInt(areaValues[1]) + tmpCurrentXOffset));
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public String getStageEnvironmentSuffix() {
        return stageEnvironmentSuffix;
    }

    public void setStageEnvironmentSuffix(String stageEnvironmentSuffix) {
        this.stageEnvironmentSuffix = stageEnvironmentSuffix;
    }

    /**
     * World x at which the pending environment swap happens.
     */
    public int getSwapPosition() {
        return swapPosition;
    }

    public void setSwapPosition(int swapPosition) {
        this.swapPosition = swapPosition;
    }

    /**
     * Picks loader.nextStageName for Normal-style runs, then lets the test, Tutorial, Training and
     * Challenge rules override the pick.
     */
    private void decideNextStage() {
        loader.lastStageName = loader.nextStageName;
        String oldStageEnvironmentSuffix;
        int i = 0;
        // The loop runs while nextStageName is the same String object as lastStageName, since ==
        // compares references. So it always runs once, and a rejected pick, which is set back to
        // lastStageName, forces another draw.
        while (loader.nextStageName == loader.lastStageName) {
            // Once stagesAfterLastChange reaches 10000, the roll from nextInt(10001), which is at
            // most 10000, always passes. The code then picks a different environment suffix and a
            // transition stage named with the old suffix.
            if (stagesAfterLastChange >= leastNumberOfSameEnvironmentStages && stagesAfterLastChange >= rndGen.nextInt(maxNumberOfSameEnvironmentStages)) {
                oldStageEnvironmentSuffix = stageEnvironmentSuffix;
                stagesAfterLastChange = 0;
                while (oldStageEnvironmentSuffix.equals(stageEnvironmentSuffix)) {
                    stageEnvironmentSuffix = loader.allEnvironmentSuffixes[rndGen.nextInt(loader.allEnvironmentSuffixes.length)];
                }
                loader.nextStageName = loader.transitionStageName + rndGen.nextInt(loader.numberOfTransitionStagesEachMinusOne) + oldStageEnvironmentSuffix;
            } else {
                // A pool pick whose name contains def is rejected up to twice per call and
                // accepted after that.
                loader.nextStageName = loader.currentStagePool.get(rndGen.nextInt(loader.currentStagePool.size()));
                if (loader.nextStageName.contains("def") && i < 2) {
                    loader.nextStageName = loader.lastStageName;
                    i++;
                }
                // Stages containing stomp are rejected while the next stage's Y is below 100.
                if (nextActiveStagePositionY < 100 && loader.nextStageName.contains("stomp")) {
                    loader.nextStageName = loader.lastStageName;
                }
            }
            setDebugStageName(loader.lastStageName + "E_OLD" + stageMaxVelSuffix);
        }
        // With urf set, every pick other than a checkpoint stage is replaced by test1, test2 and
        // test3 in a cycle.
        if (urf && !loader.nextStageName.equalsIgnoreCase(loader.checkpointStageName)) {
            loader.nextStageName = "test" + testStageNumber;
            testStageNumber++;
            if (testStageNumber > 3) {
                testStageNumber = 1;
            }
        }
        // Tutorial picks run tutorial1, then tutorial2, then tutorial3 for every stage after that.
        if (gameType.equals(MenuScreen.GameType.Tutorial) && !loader.nextStageName.equalsIgnoreCase(loader.checkpointStageName)) {
            loader.nextStageName = "tutorial" + testStageNumber;
            testStageNumber++;
            if (testStageNumber > 3) {
                testStageNumber = 3;
            }
        }
        // Training and Challenge load the selected map once and then their end stage. Both use the
        // trainingMapLoaded flag.
        if (gameType.equals(MenuScreen.GameType.Training)) {
            if (!trainingMapLoaded) {
                loader.nextStageName = game.getMapToLoad();
                trainingMapLoaded = true;
            } else {
                loader.nextStageName = "TrainingEnd";
            }
        }
        if (gameType.equals(MenuScreen.GameType.Challenge)) {
            if (!trainingMapLoaded) {
                loader.nextStageName = game.getMapToLoad();
                trainingMapLoaded = true;
            } else {
                loader.nextStageName = "ChallengeEnd";
            }
        }
    }

    /**
     * Rebuilds loader.currentStagePool from the speed tier, the player's x and the skill buttons
     * now active. The default list is always added, each skill's list when its button is active,
     * and each pair's list when both buttons are active. It reads buttonManager, so
     * setButtonManager must come first.
     */
    public void updateCurrentStagePool(){
        loader.currentStagePool.clear();
        if (currentMaxVel < 12) {
            // Below speed 12, the E lists apply during the first 500 tiles and the base lists
            // after that.
            if (flow.getBoundsHitBox().x < 500) {
                for (String stageName : loader.defaultStagesE) {
                    loader.currentStagePool.add(stageName);
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())) {
                    for (String stageName : loader.jumpDashStagesE) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
                    for (String stageName : loader.rocketJumpStagesE) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
                    for (String stageName : loader.jumpDashRocketJumpStagesE) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
                    for (String stageName : loader.stompStagesE) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                    for (String stageName : loader.ionStagesE) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
                    for (String stageName : loader.jumpDashStompStagesE) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                    for (String stageName : loader.jumpDashIonStagesE) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor()) && buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
                    for (String stageName : loader.rocketJumpStompStagesE) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor()) && buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                    for (String stageName : loader.rocketJumpIonStagesE) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor()) && buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                    for (String stageName : loader.stompIonStagesE) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                    for (String stageName : loader.stompEmpStagesE) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                    for (String stageName : loader.jumpDashEmpStagesE) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                    for (String stageName : loader.rocketJumpEmpStagesE) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                    for (String stageName : loader.ionEmpStagesE) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                    for (String stageName : loader.empStagesE) {
                        loader.currentStagePool.add(stageName);
                    }
                }
            } else {
                for (String stageName : loader.defaultStages) {
                    loader.currentStagePool.add(stageName);
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())) {
                    for (String stageName : loader.jumpDashStages) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
                    for (String stageName : loader.rocketJumpStages) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
                    for (String stageName : loader.jumpDashRocketJumpStages) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
                    for (String stageName : loader.stompStages) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                    for (String stageName : loader.ionStages) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
                    for (String stageName : loader.jumpDashStompStages) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                    for (String stageName : loader.jumpDashIonStages) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor()) && buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
                    for (String stageName : loader.rocketJumpStompStages) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor()) && buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                    for (String stageName : loader.rocketJumpIonStages) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor()) && buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                    for (String stageName : loader.stompIonStages) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                    for (String stageName : loader.stompEmpStages) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                    for (String stageName : loader.jumpDashEmpStages) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                    for (String stageName : loader.rocketJumpEmpStages) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                    for (String stageName : loader.ionEmpStages) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                    for (String stageName : loader.empStages) {
                        loader.currentStagePool.add(stageName);
                    }
                }
            }
        }
        else if (currentMaxVel < 14) {//MINIMUM 12
            // From 12 up to below 14, the M lists are used with the same button rules.
            for (String stageName : loader.defaultStagesM) {
                loader.currentStagePool.add(stageName);
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())) {
                for (String stageName : loader.jumpDashStagesM) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
                for (String stageName : loader.rocketJumpStagesM) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
                for (String stageName : loader.jumpDashRocketJumpStagesM) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
                for (String stageName : loader.stompStagesM) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                for (String stageName : loader.ionStagesM) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
                for (String stageName : loader.jumpDashStompStagesM) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                for (String stageName : loader.jumpDashIonStagesM) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor()) && buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
                for (String stageName : loader.rocketJumpStompStagesM) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor()) && buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                for (String stageName : loader.rocketJumpIonStagesM) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor()) && buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                for (String stageName : loader.stompIonStagesM) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                for (String stageName : loader.stompEmpStagesM) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                for (String stageName : loader.jumpDashEmpStagesM) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                for (String stageName : loader.rocketJumpEmpStagesM) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                for (String stageName : loader.ionEmpStagesM) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                for (String stageName : loader.empStagesM) {
                    loader.currentStagePool.add(stageName);
                }
            }
        } else {
            // From 14 up, the H lists are used.
            for (String stageName : loader.defaultStagesH) {
                loader.currentStagePool.add(stageName);
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())) {
                for (String stageName : loader.jumpDashStagesH) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
                for (String stageName : loader.rocketJumpStagesH) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
                for (String stageName : loader.jumpDashRocketJumpStagesH) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
                for (String stageName : loader.stompStagesH) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                for (String stageName : loader.ionStagesH) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
                for (String stageName : loader.jumpDashStompStagesH) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                for (String stageName : loader.jumpDashIonStagesH) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor()) && buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
                for (String stageName : loader.rocketJumpStompStagesH) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor()) && buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                for (String stageName : loader.rocketJumpIonStagesH) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor()) && buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                for (String stageName : loader.stompIonStagesH) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                for (String stageName : loader.stompEmpStagesH) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                for (String stageName : loader.jumpDashEmpStagesH) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                for (String stageName : loader.rocketJumpEmpStagesH) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                for (String stageName : loader.ionEmpStagesH) {
                    loader.currentStagePool.add(stageName);
                }
            }
            if (buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                for (String stageName : loader.empStagesH) {
                    loader.currentStagePool.add(stageName);
                }
            }
            // From x 3000 on, the VH lists are added on top of the H lists, so both sets can be
            // drawn.
            if (flow.getBoundsHitBox().x >= 3000) {
                for (String stageName : loader.defaultStagesVH) {
                    loader.currentStagePool.add(stageName);
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor())) {
                    for (String stageName : loader.jumpDashStagesVH) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
                    for (String stageName : loader.rocketJumpStagesVH) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor())) {
                    for (String stageName : loader.jumpDashRocketJumpStagesVH) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
                    for (String stageName : loader.stompStagesVH) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                    for (String stageName : loader.ionStagesVH) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
                    for (String stageName : loader.jumpDashStompStagesVH) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                    for (String stageName : loader.jumpDashIonStagesVH) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor()) && buttonManager.getActiveButtons().contains(buttonManager.getStompActor())) {
                    for (String stageName : loader.rocketJumpStompStagesVH) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor()) && buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                    for (String stageName : loader.rocketJumpIonStagesVH) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor()) && buttonManager.getActiveButtons().contains(buttonManager.getIonActor())) {
                    for (String stageName : loader.stompIonStagesVH) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getStompActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                    for (String stageName : loader.stompEmpStagesVH) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getJumpDashActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                    for (String stageName : loader.jumpDashEmpStagesVH) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getRocketJumpActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                    for (String stageName : loader.rocketJumpEmpStagesVH) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getIonActor()) && buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                    for (String stageName : loader.ionEmpStagesVH) {
                        loader.currentStagePool.add(stageName);
                    }
                }
                if (buttonManager.getActiveButtons().contains(buttonManager.getEmpActor())) {
                    for (String stageName : loader.empStagesVH) {
                        loader.currentStagePool.add(stageName);
                    }
                }
            }
        }
    }

    /**
     * Builds the first stage pool. worldCreated makes every later call do nothing.
     */
    public void createDemoWorld() {
        if (!worldCreated) {
            preloadStages();
            updateCurrentStagePool();
            worldCreated = true;
        }
    }

    private TiledMap getActiveStage() {
        return activeStage == ALPHA ? stageAlpha : stageBeta;
    }

    private TiledMap getInactiveStage() {
        return activeStage == BETA ? stageAlpha : stageBeta;
    }

    /**
     * Collects the run of connected tiles whose behaviour contains type, starting from wall. It
     * walks up (vert) or right first, then down or left, and returns each tile as a 1x1 rectangle
     * from rectPool. Coordinates are used directly as cell indices in both maps' block layers.
     */
    public List<Rectangle> getTotalStructure(Rectangle wall, String type, boolean vert) {
        List<Rectangle> walls = new ArrayList<Rectangle>();

        int posY = (int) wall.y;
        int posX = (int) wall.x;
        Rectangle rect = rectPool.obtain();
        TiledMapTileLayer layer;
        TiledMapTileLayer.Cell nextPossibleWall;
        rect.set(posX, posY, 1, 1);
        walls.add(rect);
        boolean goFurther = true;
        Rectangle rectNext;
        while (goFurther) {
            // The layer is fetched on each step, so the walk always follows the map that is active
            // at that moment.
            layer = (TiledMapTileLayer) getActiveStage().getLayers().get(LAYER_BLOCKS);
            if (vert) {
                nextPossibleWall = layer.getCell(posX, posY + 1);
            } else {
                nextPossibleWall = layer.getCell(posX + 1, posY);
            }
            if (nextPossibleWall != null) {
                if (nextPossibleWall.getTile().getProperties().get(PROPERTY_BEHAVIOUR) != null) {
                    if (nextPossibleWall.getTile().getProperties().get(PROPERTY_BEHAVIOUR).toString().contains(type)) {
                        rectNext = rectPool.obtain();
                        if (vert) {
                            posY++;
                            rectNext.set(posX, posY, 1, 1);
                        } else {
                            posX++;
                            rectNext.set(posX, posY, 1, 1);
                        }
                        walls.add(rectNext);
                    } else {
                        goFurther = false;
                    }
                } else {
                    goFurther = false;
                }
            } else {
                goFurther = false;
            }
        }
        // Within 30 tiles of the next stage, the forward walk continues in the inactive map. An
        // exception there ends this part of the walk.
        if (nextActiveStagePositionX - flow.getBoundsHitBox().x < 30) {
            goFurther = true;
            while (goFurther) {
                try {
                    layer = (TiledMapTileLayer) getInactiveStage().getLayers().get(LAYER_BLOCKS);
                    if (vert) {
                        nextPossibleWall = layer.getCell(posX, posY + 1);
                    } else {
                        nextPossibleWall = layer.getCell(posX + 1, posY);
                    }
                    if (nextPossibleWall != null) {
                        if (nextPossibleWall.getTile().getProperties().get(PROPERTY_BEHAVIOUR) != null) {
                            if (nextPossibleWall.getTile().getProperties().get(PROPERTY_BEHAVIOUR).toString().contains(type)) {
                                rectNext = rectPool.obtain();
                                if (vert) {
                                    posY++;
                                    rectNext.set(posX, posY, 1, 1);
                                } else {
                                    posX++;
                                    rectNext.set(posX, posY, 1, 1);
                                }
                                walls.add(rectNext);
                            } else {
                                goFurther = false;
                            }
                        } else {
                            goFurther = false;
                        }
                    } else {
                        goFurther = false;
                    }
                } catch (Exception ignored) {
                    break;
                }
            }
        }

        // The second walk goes the other way from the start row.
        posY = (int) wall.y;
        goFurther = true;
        while (goFurther) {
            layer = (TiledMapTileLayer) getActiveStage().getLayers().get(LAYER_BLOCKS);
            if (vert) {
                nextPossibleWall = layer.getCell(posX, posY - 1);
            } else {
                nextPossibleWall = layer.getCell(posX - 1, posY);
            }
            if (nextPossibleWall != null) {
                if (nextPossibleWall.getTile().getProperties().get(PROPERTY_BEHAVIOUR) != null) {
                    if (nextPossibleWall.getTile().getProperties().get(PROPERTY_BEHAVIOUR).toString().contains(type)) {
                        rectNext = rectPool.obtain();
                        if (vert) {
                            posY--;
                            rectNext.set(posX, posY, 1, 1);
                        } else {
                            posX--;
                            rectNext.set(posX, posY, 1, 1);
                        }
                        walls.add(rectNext);
                    } else {
                        goFurther = false;
                    }
                } else {
                    goFurther = false;
                }
            } else {
                goFurther = false;
            }
        }

        // The backward walk may also continue in the inactive map. Any exception ends it quietly
        // and keeps the tiles found so far.
        float distanceToNextStage = nextActiveStagePositionX - flow.getBoundsHitBox().x;
        try {
            if (distanceToNextStage < 30) {
                goFurther = true;
                while (goFurther) {
                    TiledMapTileLayer inactiveLayer = (TiledMapTileLayer) getInactiveStage().getLayers().get(LAYER_BLOCKS);
                    if (vert) {
                        nextPossibleWall = inactiveLayer.getCell(posX, posY - 1);
                    } else {
                        nextPossibleWall = inactiveLayer.getCell(posX - 1, posY);
                    }
                    if (nextPossibleWall != null) {
                        if (nextPossibleWall.getTile().getProperties().get(PROPERTY_BEHAVIOUR) != null) {
                            if (nextPossibleWall.getTile().getProperties().get(PROPERTY_BEHAVIOUR).toString().contains(type)) {
                                rectNext = rectPool.obtain();
                                if (vert) {
                                    posY--;
                                    rectNext.set(posX, posY, 1, 1);
                                } else {
                                    posX--;
                                    rectNext.set(posX, posY, 1, 1);
                                }
                                walls.add(rectNext);
                            } else {
                                goFurther = false;
                            }
                        } else {
                            goFurther = false;
                        }
                    } else {
                        goFurther = false;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return walls;
    }

    public void setButtonManager(ButtonManager buttonManager) {
        this.buttonManager = buttonManager;
    }

    /**
     * Unloads every recorded stage path that is still loaded and empties that list. It then clears
     * the object lists and disposes the two current maps.
     */
    public void dispose() {
        for (String name : game.getLastLoadedNameList()) {
            if (game.manager.isLoaded(name)) {
                game.manager.unload(name);
            }
        }
        game.getLastLoadedNameList().clear();
        rectPool.clear();
        collisionObjectsToRemove.clear();
        activeAnimationObjectsAlpha.clear();
        activeAnimationObjectsBeta.clear();
        activeTriggeredObjectsAlpha.clear();
        activeTriggeredObjectsBeta.clear();
        objectsToLoad.clear();
        objectsToRemove.clear();
        rndCollisionObjectsAlpha.clear();
        rndCollisionObjectsBeta.clear();
        rndObjectsAlpha.clear();
        rndObjectsBeta.clear();
        lasersToRemove.clear();
        loadedCheckpoints.clear();
        loadedLasersAlpha.clear();
        loadedLasersBeta.clear();
        loadedLasersBackup.clear();
        loadedLasersBackupAlpha.clear();
        loadedLasersBackupBeta.clear();
        loadedSpherionsAlpha.clear();
        loadedSpherionsBeta.clear();
        loadedSpherionsBackup.clear();
        loadedSpherionsBackupAlpha.clear();
        loadedSpherionsBackupBeta.clear();
        if (stageAlpha != null) {
            stageAlpha.dispose();
        }
        if (stageBeta != null) {
            stageBeta.dispose();
        }
        spherionGroupTimeOffsets.clear();
        spherionsToLoad.clear();
        spherionsToRemove.clear();
    }

    public Stack<int[]> getWeatherStack() {
        return weatherStack;
    }

    public void setWeatherStack(Stack<int[]> rainStack) {
        this.weatherStack = rainStack;
    }

    public boolean isParticleEffectsOccuring() {
        return particleEffectsOccuring;
    }

    public void setParticleEffectsOccuring(boolean particleEffectsOccuring) {
        this.particleEffectsOccuring = particleEffectsOccuring;
    }

    public float getCurrentMaxVel() {
        return currentMaxVel;
    }

    /**
     * Only exactly 12 or 14 change the file suffix, to M or H. Any other value keeps the current
     * suffix.
     */
    public void setCurrentMaxVel(float currentMaxVel) {
        this.currentMaxVel = currentMaxVel;
        if (currentMaxVel == 12) {
            stageMaxVelSuffix = "M";
        } else if (currentMaxVel == 14) {
            stageMaxVelSuffix = "H";
        }
    }

    public GameState getGameState() {
        return gameState;
    }

    public void setGameState(GameState gameState) {
        this.gameState = gameState;
    }

    public boolean isGeneralEffectsOccuring() {
        return generalEffectsOccuring;
    }

    public void setGeneralEffectsOccuring(boolean generalEffectsOccuring) {
        this.generalEffectsOccuring = generalEffectsOccuring;
    }

    public Stack<Vector3> getGeneralEffectStack() {
        return generalEffectStack;
    }

    public void setGeneralEffectStack(Stack<Vector3> generalEffectStack) {
        this.generalEffectStack = generalEffectStack;
    }

    public boolean isWeatherParticlesOccuring() {
        return weatherParticlesOccuring;
    }

    public void setWeatherParticlesOccuring(boolean weatherParticlesOccuring) {
        this.weatherParticlesOccuring = weatherParticlesOccuring;
    }

    public Stack<Vector3> getParticleEffectStack() {
        return particleEffectStack;
    }

    public void setParticleEffectStack(Stack<Vector3> particleEffectStack) {
        this.particleEffectStack = particleEffectStack;
    }

    public Queue<Vector2> getxRAreas() {
        return xRAreas;
    }

    public void setxRAreas(Queue<Vector2> xRAreas) {
        this.xRAreas = xRAreas;
    }

    /**
     * resetToLastCheckpoint replaces this object, so fetch it again after a reset.
     */
    public Flow getBob() {
        return flow;
    }

    public TiledMap getStageAlpha() {
        return stageAlpha;
    }

    public TiledMap getStageBeta() {
        return stageBeta;
    }

    public ArrayList<RectangleMapObject> getCollisionObjectsToRemove() {
        return collisionObjectsToRemove;
    }

    public void setCollisionObjectsToRemove(ArrayList<RectangleMapObject> collisionObjectsToRemove) {
        this.collisionObjectsToRemove = collisionObjectsToRemove;
    }

    public ArrayList<RectangleMapObject> getObjectsToLoad() {
        return objectsToLoad;
    }

    public void setObjectsToLoad(ArrayList<RectangleMapObject> objectsToLoad) {
        this.objectsToLoad = objectsToLoad;
    }

    public ArrayList<Spherion> getDestroyedSpherions() {
        return destroyedSpherions;
    }

    public void setDestroyedSpherions(ArrayList<Spherion> destroyedSpherions) {
        this.destroyedSpherions = destroyedSpherions;
    }

    public ArrayList<Laser> getLoadedLasers() {
        return loadedLasers;
    }

    public void setLoadedLasers(ArrayList<Laser> loadedLasers) {
        this.loadedLasers = loadedLasers;
    }

    public int getNumberOfCheckpoints() {
        return numberOfCheckpoints;
    }

    public void setNumberOfCheckpoints(int numberOfCheckpoints) {
        this.numberOfCheckpoints = numberOfCheckpoints;
    }

    public int getMapHeightAlpha() {
        return mapHeightAlpha;
    }

    public void setMapHeightAlpha(int mapHeightAlpha) {
        this.mapHeightAlpha = mapHeightAlpha;
    }

    public int getMapHeightBeta() {
        return mapHeightBeta;
    }

    public void setMapHeightBeta(int mapHeightBeta) {
        this.mapHeightBeta = mapHeightBeta;
    }

    public int getTrainingWidthToFinish() {
        return trainingWidthToFinish;
    }

    public void setTrainingWidthToFinish(int trainingWidthToFinish) {
        this.trainingWidthToFinish = trainingWidthToFinish;
    }

    public ArrayList<Rectangle> getLoadedIntel() {
        return loadedIntel;
    }

    public void setLoadedIntel(ArrayList<Rectangle> loadedIntel) {
        this.loadedIntel = loadedIntel;
    }

    public int getTotalIntel() {
        return totalIntel;
    }

    public void setTotalIntel(int totalIntel) {
        this.totalIntel = totalIntel;
    }

    public void hardSWAP() {
        for (int i = 0; i < 1000; i++) {
            if (stageAlpha.getTileSets().getTileSet(0).getTile(i) != null) {
            }
        }
    }

    public ArrayList<Vector2> getxRAreasUsed() {
        return xRAreasUsed;
    }

    public void setxRAreasUsed(ArrayList<Vector2> xRAreasUsed) {
        this.xRAreasUsed = xRAreasUsed;
    }

    public String getDebugStageName() {
        return debugStageName;
    }

    public void setDebugStageName(String debugStageName) {
        this.debugStageName = debugStageName;
    }

    public boolean isEnFin() {
        return enFin;
    }

    public void setEnFin(boolean enFin) {
        this.enFin = enFin;
    }

    public int getEnFinX() {
        return enFinX;
    }

    public void setEnFinX(int enFinX) {
        this.enFinX = enFinX;
    }

    public boolean isEnFinReached() {
        return enFinReached;
    }

    public void setEnFinReached(boolean enFinReached) {
        this.enFinReached = enFinReached;
    }

    public int getEnFinY() {
        return enFinY;
    }

    public void setEnFinY(int enFinY) {
        this.enFinY = enFinY;
    }

    public boolean isFinalStage() {
        return finalStage;
    }

    public void setFinalStage(boolean finalStage) {
        this.finalStage = finalStage;
    }

    public int getEnFinNumberOfCheckpoints() {
        return enFinNumberOfCheckpoints;
    }

    public void setEnFinNumberOfCheckpoints(int enFinNumberOfCheckpoints) {
        this.enFinNumberOfCheckpoints = enFinNumberOfCheckpoints;
    }

    public int getTotalNumberOfCheckpoints() {
        return totalNumberOfCheckpoints;
    }

    public void setTotalNumberOfCheckpoints(int totalNumberOfCheckpoints) {
        this.totalNumberOfCheckpoints = totalNumberOfCheckpoints;
    }

    public boolean isResettedToCheckpoint() {
        return resettedToCheckpoint;
    }

    public void setResettedToCheckpoint(boolean resettedToCheckpoint) {
        this.resettedToCheckpoint = resettedToCheckpoint;
    }

    public ArrayList<Spherion> getLoadedSpherionsAlpha() {
        return loadedSpherionsAlpha;
    }

    public void setLoadedSpherionsAlpha(ArrayList<Spherion> loadedSpherionsAlpha) {
        this.loadedSpherionsAlpha = loadedSpherionsAlpha;
    }

    public ArrayList<Spherion> getLoadedSpherionsBeta() {
        return loadedSpherionsBeta;
    }

    public void setLoadedSpherionsBeta(ArrayList<Spherion> loadedSpherionsBeta) {
        this.loadedSpherionsBeta = loadedSpherionsBeta;
    }

    public ArrayList<Laser> getLoadedLasersBeta() {
        return loadedLasersBeta;
    }

    public void setLoadedLasersBeta(ArrayList<Laser> loadedLasersBeta) {
        this.loadedLasersBeta = loadedLasersBeta;
    }

    public ArrayList<Laser> getLoadedLasersAlpha() {
        return loadedLasersAlpha;
    }

    public void setLoadedLasersAlpha(ArrayList<Laser> loadedLasersAlpha) {
        this.loadedLasersAlpha = loadedLasersAlpha;
    }

    public ArrayList<RectangleMapObject> getActiveTriggeredObjectsAlpha() {
        return activeTriggeredObjectsAlpha;
    }

    public void setActiveTriggeredObjectsAlpha(ArrayList<RectangleMapObject> activeTriggeredObjectsAlpha) {
        this.activeTriggeredObjectsAlpha = activeTriggeredObjectsAlpha;
    }

    public ArrayList<RectangleMapObject> getActiveTriggeredObjectsBeta() {
        return activeTriggeredObjectsBeta;
    }

    public void setActiveTriggeredObjectsBeta(ArrayList<RectangleMapObject> activeTriggeredObjectsBeta) {
        this.activeTriggeredObjectsBeta = activeTriggeredObjectsBeta;
    }

    public ArrayList<RectangleMapObject> getRndCollisionObjectsAlpha() {
        return rndCollisionObjectsAlpha;
    }

    public void setRndCollisionObjectsAlpha(ArrayList<RectangleMapObject> rndCollisionObjectsAlpha) {
        this.rndCollisionObjectsAlpha = rndCollisionObjectsAlpha;
    }

    public ArrayList<RectangleMapObject> getRndCollisionObjectsBeta() {
        return rndCollisionObjectsBeta;
    }

    public void setRndCollisionObjectsBeta(ArrayList<RectangleMapObject> rndCollisionObjectsBeta) {
        this.rndCollisionObjectsBeta = rndCollisionObjectsBeta;
    }

    public ArrayList<RectangleMapObject> getRndObjectsAlpha() {
        return rndObjectsAlpha;
    }

    public ArrayList<RectangleMapObject> getRndObjectsBeta() {
        return rndObjectsBeta;
    }

    public ArrayList<RectangleMapObject> getActiveAnimationObjectsAlpha() {
        return activeAnimationObjectsAlpha;
    }

    public void setActiveAnimationObjectsAlpha(ArrayList<RectangleMapObject> activeAnimationObjectsAlpha) {
        this.activeAnimationObjectsAlpha = activeAnimationObjectsAlpha;
    }

    public ArrayList<RectangleMapObject> getActiveAnimationObjectsBeta() {
        return activeAnimationObjectsBeta;
    }

    public void setActiveAnimationObjectsBeta(ArrayList<RectangleMapObject> activeAnimationObjectsBeta) {
        this.activeAnimationObjectsBeta = activeAnimationObjectsBeta;
    }

    public ArrayList<RectangleMapObject> getObjectsToReLoadAlpha() {
        return objectsToReLoadAlpha;
    }

    public void setObjectsToReLoadAlpha(ArrayList<RectangleMapObject> objectsToReLoadAlpha) {
        this.objectsToReLoadAlpha = objectsToReLoadAlpha;
    }

    public ArrayList<RectangleMapObject> getObjectsToReLoadBeta() {
        return objectsToReLoadBeta;
    }

    public void setObjectsToReLoadBeta(ArrayList<RectangleMapObject> objectsToReLoadBeta) {
        this.objectsToReLoadBeta = objectsToReLoadBeta;
    }
}
