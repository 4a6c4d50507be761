/*
 * Builds an endless run from tile maps held in two slots, currentMap and nextMap, placing each new
 * map to the right of the other and aligning its floor row with where the previous map ends.
 * advanceTile picks the next map name through checkpoints, end and boss rules or nextSpawn, and
 * saveMap hands that path to stageTextures. advanceMap then puts the map into the inactive slot
 * and reads the active map's exit rows, computeLayout aligns the map and calls loadMapData to
 * spawn its objects, and updateScroll flips activeMap and extends levelWidth. Spawned objects,
 * grapples and hitboxes go into paired lists, one per slot, chosen by the shared test activeMap ==
 * 1 && !introDone. rebuildLevel restores the active slot's lists from stored copies after a
 * respawn, cullObjects drops what the player has passed, and clearLevel releases everything.
 */
package app.hud;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Stack;

import com.prirenia.runordie.MainGame;
import app.hud.Grapple.GrappleDirection;
import app.hud.Runner.RunnerState;
import app.screen2.LoadingScreen;
import app.screen2.MainMenuScreen2;
import app.screen2.MainMenuScreen2.GameMode;
import app.screen2.MainMenuScreen2.MenuState;
import l1.d0_2;

/**
 * Streams the level as two alternating tile maps (slot 1 = currentMap, slot 2 = nextMap)
 * and keeps the objects, grapple points and hitboxes that belong to them.
 */
public class Level {
    /**
     * secondOffsetX and secondFloorY place the map in the currentMap slot. The constructor loads
     * currentMap at them, and advanceMap sets secondOffsetX to firstOffsetX plus nextMap's width
     * whenever it refills that slot.
     */
    public int secondOffsetX = 0;
    public int secondFloorY = 50000;
    /**
     * firstOffsetX and firstFloorY place the map in the nextMap slot. advanceMap sets firstOffsetX
     * to secondOffsetX plus currentMap's width, and computeLayout sets firstFloorY. Both pairs
     * start at 0 and 50000, so during construction either pair places the first map the same way.
     */
    public int firstOffsetX = 0;
    public int firstFloorY = 50000;
    /**
     * levelWidth is the right edge of the active map. It starts at the first map's width, and
     * updateScroll adds the newly active map's width on each flip, so widths 100 and then 80 give
     * 180.
     */
    public int levelWidth = 0;

    /**
     * levelEndY is the floor value of the most recently laid-out map. The constructor adds
     * computeY of the first map's yEnd to it, and computeLayout overwrites it in the same
     * assignment as firstFloorY or secondFloorY.
     */
    public int levelEndY = 50000;

    public int activeMap = 1; // which map slot is currently active (1 or 2)
    /**
     * loadCount is set to 3 by each advanceMap call that loads a map; no other method in this
     * class changes it.
     */
    public int loadCount = 1;
    public GameState state = GameState.INGAME;
    /**
     * The constructor adds the first map's width to totalWidth in Training and Challenge.
     * advanceMap adds the width of each map it puts into the nextMap slot in Tutorial, Training
     * and Challenge.
     */
    private int totalWidth = 0;

    /**
     * Both values are a floor minus a map height, written by loadMapData: topHeight for nextMap at
     * firstFloorY, otherHeight for currentMap at secondFloorY. For example, floor 49995 and height
     * 30 give 49965. They are read through getTopHeight and getLowerHeight.
     */
    private int otherHeight = 500;
    private int topHeight = 500;

    private z0.d_2 currentObject;

    /**
     * The split between solidObjects and hazardObjects is by slot. Layer-4 objects and
     * non-colliding layer-6 objects from currentMap go into solidObjects, and the same kinds from
     * nextMap go into hazardObjects.
     */
    private final ArrayList<z0.d_2> solidObjects = new ArrayList<>();
    private final ArrayList<z0.d_2> hazardObjects = new ArrayList<>();
    /**
     * activeSolids holds the colliding layer-6 objects of currentMap and activeHazards those of
     * nextMap. rebuildLevel clears both lists and refills the active slot's list from stored
     * copies.
     */
    public ArrayList<z0.d_2> activeSolids = new ArrayList<>();
    public ArrayList<z0.d_2> activeHazards = new ArrayList<>();
    /**
     * leftWalkers (currentMap) and rightWalkers (nextMap) hold one Grapple per covered tile of the
     * layer-7 objects. The spare lists keep copies made once a map's layer-7 queue is empty, and
     * rebuildLevel recreates walkers from them.
     */
    public ArrayList<Grapple> leftWalkers = new ArrayList<>();
    public ArrayList<Grapple> rightWalkers = new ArrayList<>();
    public ArrayList<Grapple> spareLeftWalkers = new ArrayList<>();
    public ArrayList<Grapple> spareRightWalkers = new ArrayList<>();
    public ArrayList<Grapple> spareLayerObjects = new ArrayList<>();
    /**
     * layerObjectsA receives layer-8 hitboxes from nextMap and layerObjectsB those from
     * currentMap. addLayerObjects then appends all of A to D, or all of B to C; D and C were
     * cleared at the start of the same loadObjects call.
     */
    public ArrayList<Hitbox> layerObjectsA = new ArrayList<>();
    public ArrayList<Hitbox> layerObjectsB = new ArrayList<>();
    private final ArrayList<Hitbox> hitboxRemoval = new ArrayList<>();
    public ArrayList<Hitbox> layerObjectsC = new ArrayList<>();
    public ArrayList<Hitbox> layerObjectsD = new ArrayList<>();
    public ArrayList<Hitbox> layerObjectsE = new ArrayList<>();
    /**
     * rectList holds layer-9 rectangles in Tutorial and Training, at most one per distinct b
     * value, and rebuildLevel picks the respawn point from it. bonusRects holds layer-9 rectangles
     * in Challenge, and getRectList returns bonusRects.
     */
    public ArrayList<e1.n_2> rectList = new ArrayList<>();
    public ArrayList<e1.n_2> bonusRects = new ArrayList<>();
    /**
     * xrftText, xrftParts and xrftPair are scratch values for parsing the XRFT map value. The
     * constructor and loadMapData reuse them, so they hold only the last parse.
     */
    private String xrftText;
    private String[] xrftParts;
    private String[] xrftPair;
    /**
     * No method in this class adds to flyingWalkers. cullObjects marks each entry hit on one pass
     * and removes it on the next.
     */
    public ArrayList<Grapple> flyingWalkers = new ArrayList<>();
    /**
     * finishedFlag makes update run buildTileOptions only on its first call.
     */
    private boolean finishedFlag = false;

    public a1.b_2 currentMap;
    public a1.b_2 nextMap;

    /**
     * Every random choice in this class comes from this one generator, from map picks to timers
     * and hitbox values. With the fixed seeds used in Daily and Tutorial, the results repeat as
     * long as the same calls happen in the same order.
     */
    private Random random;
    Runner player;
    /**
     * probeTile and applyBehaviour push points for Box1s and Wall1 tiles onto leftPointStack, and
     * points for Glass1, Box1p and Floor1 tiles onto rightPointStack. getPointsStack returns the
     * left stack and getJumpStack the right one.
     */
    public Stack<e1.p_2> leftPointStack = new Stack<>();
    public Stack<e1.p_2> rightPointStack = new Stack<>();
    /**
     * jumpStack holds weather payloads {map width, x offset, floor, weatherKind} pushed by
     * loadMapData and is returned by getWeatherStack.
     */
    public Stack<int[]> jumpStack = new Stack<>();

    /**
     * pointsSet turns true when applyBehaviour pushes onto leftPointStack, and bonusSet when it
     * pushes onto rightPointStack. Callers reset them through setPointsSet and setMapFlag.
     */
    private boolean pointsSet = false;
    private boolean bonusSet = false;
    public boolean weatherSet = false;
    /**
     * scrollSpeed selects the tile tier in buildTileOptions: below 12, below 14, or 14 and above.
     * It starts at 10, the constructor replaces it in Challenge, and setDifficulty changes it
     * otherwise.
     */
    private float scrollSpeed = 10.0F;
    /**
     * In Normal and Daily, map paths are selectedTile + altMapTag + modeTag. setDifficulty changes
     * modeTag, and nextSpawn replaces altMapTag with a different entry of randomTiles once counter
     * reaches 10000.
     */
    private String modeTag = "E";
    private String altMapTag = "E_OLD";

    // Bottom-left respawn tracking
    private e1.n_2 respawnRect;
    private float speedFactor = 1.0F;

    /**
     * modeEntered is true after an advanceTile call that crossed a checkpoint and false after one
     * that picked a regular map. The end and boss branches leave it as it was.
     */
    public boolean modeEntered = false;

    /**
     * findPath takes its result rectangles from objectPool through f(), and clearLevel calls a()
     * on the pool. The anonymous subclass supplies new e1.n_2 instances from e().
     */
    private final l1.n_2<e1.n_2> objectPool = new l1.n_2<e1.n_2>() {
        @Override
        protected e1.n_2 e() {
            return new e1.n_2();
        }
    };

    /**
     * counter counts updateScroll calls since its last reset. At 10000, nextSpawn switches
     * altMapTag and sets counter back to 0.
     */
    private int counter = 0;

    /**
     * pendingRects holds XRFT pairs from each loaded map, already shifted by that map's x offset.
     * rebuildLevel keeps only entries whose b is at least respawnRect.b, using collectedRects as
     * its scratch list.
     */
    private Queue<e1.o_2> pendingRects = new LinkedList<>();
    private ArrayList<e1.o_2> collectedRects = new ArrayList<>();

    /**
     * tutorialIndex names the next tutorial map in nextSpawn. It yields tutorial1, tutorial2 and
     * tutorial3, then stays at 3.
     */
    private int tutorialIndex = 1;

    /**
     * tileQueue holds raw layer-6 objects waiting for layoutRects, which takes at most 50 from the
     * front per call. getTileQueue exposes it.
     */
    private ArrayList<z0.d_2> tileQueue = new ArrayList<>();
    /**
     * behindTiles and frontTiles (currentMap), and behindSolids and frontSolids (nextMap), keep
     * copies of moving, colliding layer-6 objects in Tutorial, Training and Normal. A front entry
     * has a trigger; a behind entry does not. rebuildLevel recreates objects from these lists.
     */
    private ArrayList<z0.d_2> behindTiles = new ArrayList<>();
    private ArrayList<z0.d_2> behindSolids = new ArrayList<>();
    private ArrayList<z0.d_2> frontTiles = new ArrayList<>();
    private ArrayList<z0.d_2> frontSolids = new ArrayList<>();

    /**
     * Scratch lists for cullObjects. Entries are gathered during the loop and removed afterwards,
     * because removing from a list inside its own for-each loop would throw
     * ConcurrentModificationException.
     */
    private final ArrayList<z0.d_2> cullBufferA = new ArrayList<>();
    private ArrayList<z0.d_2> cullBufferB = new ArrayList<>();

    /**
     * hazardsTimed (currentMap) and hazardsAfter (nextMap) hold triggered objects. Each stores
     * triggerXFrom, an optional triggerXTo, optional triggerYFrom and triggerYTo, and a
     * triggerTimer that starts at 0.
     */
    private ArrayList<z0.d_2> hazardsTimed = new ArrayList<>();
    private ArrayList<z0.d_2> hazardsAfter = new ArrayList<>();

    /**
     * placeObject adds triggerAni objects to waveObjects for currentMap or to waveSolids for
     * nextMap. cullObjects removes an entry here when it culls the same object from its main list.
     */
    private ArrayList<z0.d_2> waveObjects = new ArrayList<>();
    private ArrayList<z0.d_2> waveSolids = new ArrayList<>();

    /**
     * walkerDirections is layoutWalker's scratch list of the sides still free; it is rebuilt on
     * every non-skipValid call.
     */
    private final ArrayList<GrappleDirection> walkerDirections = new ArrayList<>();
    /**
     * spawnedSolids queues layer-7 objects whose class is exactly z0.d_2. buildLayerObjects takes
     * at most 5 from the front per call, and getBonusObjects returns this queue.
     */
    private ArrayList<z0.d_2> spawnedSolids = new ArrayList<>();

    private ArrayList<Grapple> temp2 = new ArrayList<>();

    /**
     * maxGroup is the highest group number among the layer-6 objects of the map being loaded.
     * groupTimers gets maxGroup + 1 entries, so groups 0 to maxGroup can be indexed.
     */
    private int maxGroup;

    /**
     * layer, cell, offsetX and offsetY are shared scratch state that several methods overwrite. On
     * the first frame layoutWalker sets only layer and offsetY, so offsetX keeps whatever the
     * previous placement method wrote.
     */
    private a1.f_2 layer;
    private a1.f_2.a_2 cell;
    private int offsetX;
    private int offsetY;

    private e1.n_2 currentRect;
    private e1.n_2 tempRect;

    /**
     * spawnedCount and spawnLimit are the batch counters for layoutRects and buildLayerObjects.
     * addBonusRects also resets spawnedCount.
     */
    private int spawnedCount;
    /**
     * nextCheckpoint starts at stageDistance: 450, or 9999 in Tutorial. advanceTile raises it by
     * 625 at each checkpoint and lowers it by 1 on each regular pick.
     */
    private int stageDistance;
    private int nextCheckpoint;
    private String behaviour;
    private int spawnLimit;

    /**
     * weather and weatherKind are scratch values for loadMapData's weather step. ectName,
     * ectSpawnX and ectFound record the first map, since ectFound was last cleared, whose ECT
     * value matches an entry of randomTiles.
     */
    private String weather;
    private String ectName;
    private int ectSpawnX;
    private boolean ectFound;
    /**
     * bonusCount increases once for each rectangle added to bonusRects; this class never resets
     * it.
     */
    private int bonusCount;

    private int weatherKind;

    /**
     * heightOptions holds the candidate exit rows of the active map. readHeights fills it from
     * advanceMap, and computeLayout reads it.
     */
    private final ArrayList<Integer> heightOptions = new ArrayList<>();

    /**
     * groupTimers[0] is 0, and each group from 1 to maxGroup gets its own random delay in [0, 5).
     * All objects of one group therefore share the same start delay.
     */
    private final ArrayList<Float> groupTimers = new ArrayList<>();
    private final ArrayList<Float> groupOffsets = new ArrayList<>();

    /**
     * A successful advanceMap sets mapLoading and saveMap clears it, so advanceMap can load at
     * most one map between saveMap calls.
     */
    private boolean mapLoading = false;

    /**
     * stageIndex counts checkpoints. In Normal, when it equals maxBoost, advanceTile picks the
     * boss map.
     */
    private int stageIndex = 0;
    /**
     * tutorialFlag forces a checkpoint in Tutorial. trainingFlag makes Training and Challenge pick
     * the searched map once and the end map on every later pick.
     */
    private boolean tutorialFlag = false;
    private boolean trainingFlag = false;

    /**
     * zeroRect is reused by buildLayerObjects to hold each grapple's cell position before the
     * grapple object is built.
     */
    private final e1.n_2 zeroRect = new e1.n_2(0.0F, 0.0F, 1.0F, 1.0F);
    /**
     * firstFrame stays true until the first resetTimers call. Until then layoutWalker always reads
     * currentMap's layer 2 with secondFloorY.
     */
    private boolean firstFrame = true;
    /**
     * levelOffset goes up by one at each checkpoint and can also be set by setFirstFrame.
     */
    private int levelOffset = 0;

    private final GameMode levelMode;
    /**
     * reachedEnd switches Normal map paths to the E_OLDH variant and makes advanceTile pick
     * normalEndTile. forceNormal is set when the boss map is chosen and turns reachedEnd on at the
     * next updateScroll.
     */
    private boolean reachedEnd = false;
    private boolean endShown = false;
    private boolean forceNormal = false;

    public LoadingScreen loadingScreen;
    private final MainGame game;

    /**
     * introPending stays true until the first updateScroll call, and while it holds advanceTile
     * unloads nothing. introDone is true only during construction; once loadMapData clears it,
     * every grouping test reduces to activeMap == 1.
     */
    private boolean introPending;
    private boolean introDone;

    /**
     * These fields are computeLayout's scratch values for choosing yStart and yEnd rows. Each
     * layout call overwrites them.
     */
    private String[] triggerParts;
    private float playerRelativeY;
    private int bestHeight;
    private int yStartOffset;
    private int mapHeightOffset;
    private int firstMapHeight;
    private int secondMapHeight;
    private int candidateHeight;
    private int chosenYEnd;
    private String[] yStartOptions;
    private Grapple newGrapple;
    private y0.h_2 currentProps;
    private int cameraY;
    /**
     * lastCheckpointX is set to levelWidth on every updateScroll call while reachedEnd holds.
     */
    private int lastCheckpointX = 0;

    public SkillBarHud listener;

    public int getMaxBoost() {
        return maxBoost;
    }

    /**
     * maxBoost is the checkpoint count at which Normal mode picks the boss map. It is 8, or 4 if
     * game.isMovingOn() was true at construction.
     */
    private int maxBoost = 8;

    /**
     * startOffsetY is computeOffset of the start row that computeLayout chose, i.e. map height
     * minus row. updateScroll adds it into the respawn value.
     */
    private int startOffsetY = 0;

    /**
     * Sets the mode-dependent constants, seeds random, creates the Runner, loads the first map
     * into the currentMap slot and spawns its objects. Every layout step after the seeding draws
     * from random, so a fixed seed also fixes the first map's timers and hitbox values.
     */
    public Level(MainGame g, LoadingScreen ls, GameMode selected) {
        new ArrayList<>();
        new ArrayList<>();
        new d0_2();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();

        loadingScreen = ls;
        game = g;

        levelMode = selected;

        // With isMovingOn() the boss map comes after four checkpoints instead of eight.
        if (g.isMovingOn()) {
            maxBoost = 4;
        }

        // Normal starts with a fixed respawn rectangle. Other modes start from a default one,
        // which rebuildLevel moves to the furthest rectList entry the player has passed.
        if (selected.equals(GameMode.Normal)) {
            respawnRect = new e1.n_2(83.0F, 50022.0F, 1.0F, 1.0F);
        } else {
            respawnRect = new e1.n_2();
        }

        // Tutorial's first distance checkpoint is at 9999, so earlier checkpoints come only from
        // tutorialFlag. The first checkpoint resets stageDistance to 450 for all later steps.
        if (selected.equals(GameMode.Tutorial)) {
            stageDistance = 9999;
        } else {
            stageDistance = 450;
        }

        // Daily runs are seeded with the day's value, so every player gets the same map sequence.
        // Without that value the game returns to mode select, and an unseeded random is used.
        if (g.todayDate != 0L && selected.equals(GameMode.Daily)) {
            random = new Random(g.todayDate);
        } else if (selected.equals(GameMode.Daily)) {
            random = new Random();
            game.setScreen(new MainMenuScreen2(game, false, MenuState.ModeSelect));
        } else if (selected.equals(GameMode.Tutorial)) {
            // Tutorial uses the fixed seed 2, so its rolls repeat on every run. nextSpawn still
            // overrides the names it picks with tutorial1 to tutorial3.
            random = new Random(2);
        } else {
            random = new Random();
        }

        nextCheckpoint = stageDistance;

        // The start position is (secondOffsetX + newDefault, secondFloorY + startY). With
        // isHidden() false, Normal keeps newDefault 14 and copies startDefault 37 into startY,
        // giving (14, 50037). Training keeps startY 27 and uses newDefault 50, giving (50, 50027).
        int startDefault = 37;
        int newDefault = 14;
        int startY = 27;

        if (g.isHidden()) {
            if (selected.equals(GameMode.Normal)) {
                newDefault = 81;
                startDefault = 30;
            } else if (selected.equals(GameMode.Challenge)) {
                newDefault = 55;
                startDefault = 27;
            }
        } else if (selected.equals(GameMode.Challenge)) {
            startDefault = 27;
        }

        if (selected.equals(GameMode.Training)) {
            newDefault = 50;
        } else {
            startY = startDefault;
        }

        player = new Runner(new e1.o_2(secondOffsetX + newDefault, secondFloorY + startY), g);

        if (selected.equals(GameMode.Normal) && g.isHidden()) {
            player.setState(RunnerState.JUMPING);
            player.getAcceleration().c = -6.0F;
        }

        // introPending blocks unloading until updateScroll runs. introDone sends the first map's
        // objects into the currentMap group: activeMap is 1 here, so the test activeMap == 1 &&
        // !introDone is false.
        introPending = true;
        introDone = true;

        g.stageTextures.j0(a1.b_2.class, new a1.i_2(new e0.a_2()));

        // Tutorial, Training and Normal load from tmx/. Challenge loads from challenges/ when
        // game.isPaused() is true and from challengeMode/ otherwise.
        if (selected.equals(GameMode.Tutorial)) {
            currentMap = (a1.b_2) g.stageTextures.D("tmx/" + loadingScreen.tutorialTile + ".tmx");
        } else if (selected.equals(GameMode.Training)) {
            currentMap = (a1.b_2) g.stageTextures.D("tmx/" + loadingScreen.trainingTile + ".tmx");
            totalWidth = totalWidth + Integer.parseInt(getMap().n().b("width").toString());
        } else if (selected.equals(GameMode.Challenge)) {
            // In Challenge, the map named by getSearchText is read only for its Speed value, which
            // is passed to setChallengeSpeed; the level itself starts with challengeTile.
            // scrollSpeed then comes from game.getMaxNameLength() and decides the tier in
            // buildTileOptions.
            y0.b_2 challengeMap;
            if (g.isPaused()) {
                currentMap = (a1.b_2) g.stageTextures.D("challenges/" + loadingScreen.challengeTile + ".tmx");
                challengeMap = (a1.b_2) g.stageTextures.D("challenges/" + g.getSearchText() + ".tmx");
            } else {
                currentMap = (a1.b_2) g.stageTextures.D("challengeMode/" + loadingScreen.challengeTile + ".tmx");
                challengeMap = (a1.b_2) g.stageTextures.D("challengeMode/" + g.getSearchText() + ".tmx");
            }
            totalWidth = totalWidth + Integer.parseInt(getMap().n().b("width").toString());
            if (challengeMap.n().a("Speed")) {
                int speedOverride = Integer.parseInt(challengeMap.n().b("Speed").toString());
                g.setChallengeSpeed(speedOverride);
            }
            scrollSpeed = g.getMaxNameLength();
        } else {
            currentMap = (a1.b_2) g.stageTextures.D("tmx/" + loadingScreen.normalTile + ".tmx");
        }
        levelWidth = Integer.parseInt(getMap().n().b("width").toString());
        // yEnd goes through a single Integer.parseInt here, so the first map's yEnd must be one
        // integer, unlike the comma lists readHeights accepts later. With height 30 and yEnd 20,
        // levelEndY becomes 50000 - 6 = 49994.
        levelEndY = levelEndY + computeY(Integer.parseInt(getMap().n().b("yEnd").toString()), getMap());
        // The first map is placed with the second pair, 0 and 50000. The first pair holds the same
        // values at this point, so methods that read either pair during construction agree.
        loadObjects(getMap(), secondOffsetX, secondFloorY);

        // XRFT is a comma list of a-b pairs, and a pair is kept when its second number is at most
        // the map width. With width 50, "5-12,40-60" keeps (5, 12) and drops (40, 60). offsetX is
        // still 0 here. Any exception, including an entry without a dash, ends parsing and skips
        // the remaining pairs.
        try {
            xrftText = getMap().n().b("XRFT").toString();
            if (!(xrftText.isEmpty())) {
                xrftParts = xrftText.split(",");
                for (String part : xrftParts) {
                    xrftPair = part.split("-");
                    int startTile = Integer.parseInt(xrftPair[1]);
                    int widthTiles = Integer.parseInt(getMap().n().b("width").toString());
                    if (startTile <= widthTiles) {
                        int x1 = Integer.parseInt(xrftPair[0]) + offsetX;
                        int x2 = Integer.parseInt(xrftPair[1]) + offsetX;
                        pendingRects.add(new e1.o_2(x1, x2));
                    }
                }
            }
        } catch (Exception e) {
            // Maps without a valid XRFT property are ignored.
        }
    }

    /**
     * Records a point for tiles whose Behaviour marks them as breakable.
     */
    private void applyBehaviour(a1.f_2 layer, a1.f_2.a_2 cell, e1.o_2 p) {
        // The checks run in order and the first match wins, so a Behaviour containing both Box1s
        // and Glass1 only pushes onto leftPointStack. Each point takes p's b and c plus a fixed
        // third value: 1 or 10 on the left stack, 100, 120 or 110 on the right.
        if (!cell.d().e().a("Behaviour")) return;

        behaviour = cell.d().e().b("Behaviour").toString();
        if (behaviour.contains("Box1s")) {
            leftPointStack.add(new e1.p_2(p.b, p.c, 1.0F));
            pointsSet = true;
        } else if (behaviour.contains("Wall1")) {
            leftPointStack.add(new e1.p_2(p.b, p.c, 10.0F));
            pointsSet = true;
        } else if (behaviour.contains("Glass1")) {
            rightPointStack.add(new e1.p_2(p.b, p.c, 100.0F));
            bonusSet = true;
        } else if (behaviour.contains("Box1p")) {
            rightPointStack.add(new e1.p_2(p.b, p.c, 120.0F));
            bonusSet = true;
        } else if (behaviour.contains("Floor1")) {
            rightPointStack.add(new e1.p_2(p.b, p.c, 110.0F));
            bonusSet = true;
        }
    }

    /**
     * Sets cameraY = levelEndY - (mapHeight + 2 - height) - 29. With row 12 and height 30, v is
     * -16 and cameraY becomes levelEndY - 13. computeLayout calls it only while reachedEnd holds,
     * right after it updates levelEndY.
     */
    private void computeHeightOffset(int mapHeight, a1.b_2 map) {
        int mh = Integer.parseInt(map.n().b("height").toString());
        int v = (mapHeight + 2) - mh;
        cameraY = (-v) + levelEndY;
        cameraY = cameraY - 29;
    }

    /**
     * Computes an offset to keep the floor stable when switching between maps.
     */
    private int computeY(int targetYEnd, a1.b_2 map) {
        // Returns -(targetYEnd + 1 - height / 2) using integer division. Height 30 with yEnd 20
        // gives -(21 - 15) = -6, and height 31 gives the same value. yEnd 10 on height 30 gives
        // +4.
        int mapHeight = Integer.parseInt(map.n().b("height").toString());
        int z = (-(targetYEnd + 1 - mapHeight / 2));
        return z;
    }

    /**
     * Distance from the given row to the map height.
     */
    private int computeOffset(int mapHeight, a1.b_2 map) {
        // Returns height minus the row. Height 30 and row 12 give 18. computeLayout passes the
        // chosen yStart row, or height / 2 - 1 when there is none, so height 30 gives 16.
        int h = Integer.parseInt(map.n().b("height").toString());
        int offset = (h - mapHeight);
        return offset;
    }

    /**
     * Lays out each grapple of the group just loaded that is not yet retracting: rightWalkers
     * (nextMap) when activeMap is 1 after construction, otherwise leftWalkers. layoutWalker marks
     * each one retracting, so a repeat call skips them. Clearing firstFrame makes later
     * layoutWalker calls choose the layer by slot instead of always using currentMap.
     */
    private void resetTimers() {
        if (activeMap == 1 && !introDone) {
            for (Grapple walker : rightWalkers) {
                if (!walker.isRetracting()) {
                    layoutWalker(walker, false, false);
                }
            }
        } else {
            for (Grapple walker : leftWalkers) {
                if (!walker.isRetracting()) {
                    layoutWalker(walker, false, false);
                }
            }
        }
        firstFrame = false;
    }

    /**
     * rebuildLevel calls this after refilling the active slot's walkers from the spare copies.
     * Passing secondFloor true makes layoutWalker read the active map's layer: currentMap for
     * leftWalkers when activeMap is 1, nextMap for rightWalkers when it is 2.
     */
    private void spawnWalkers() {
        if (activeMap == 1) {
            for (Grapple grapple : leftWalkers) {
                if (!(grapple.isRetracting())) {
                    layoutWalker(grapple, false, true);
                }
            }
        } else {
            for (Grapple grapple : rightWalkers) {
                if (!(grapple.isRetracting())) {
                    layoutWalker(grapple, false, true);
                }
            }
        }
    }

    /**
     * Builds a new z0.d_2 from source.j()'s b, c, d and e, then passes over source's a(), b(),
     * c(), e() and d() values. The placement code then calls h() on the new object's j() rather
     * than on the object the map holds.
     */
    private z0.d_2 copyObject(z0.d_2 source) {
        z0.d_2 temp = new z0.d_2(source.j().b, source.j().c, source.j().d, source.j().e);
        temp.f(source.a());
        temp.g(source.b());
        temp.h(source.c());
        temp.i(source.e());
        temp.d().e(source.d());
        return temp;
    }

    private void nextSpawn() {
        // Remembers the previous pick so the loop can reject a repeat. The loop compares
        // references, so it ends as soon as selectedTile holds a different String object.
        loadingScreen.currentTile = loadingScreen.selectedTile;

        int defaultCycles = 0;

        // Reference comparison: repeat until a different entry has been picked.
        while (loadingScreen.selectedTile == loadingScreen.currentTile) {

            // random.nextInt(10001) never exceeds 10000, so this branch runs exactly when counter
            // has reached 10000. It swaps altMapTag for another randomTiles entry and builds the
            // name from randomPrefix, a roll below randomRange and the old tag: prefix p, roll 3
            // and old tag T give p3T.
            if (counter >= 10000 && (counter >= random.nextInt(10001))) {

                String b = altMapTag;
                counter = 0;

                // randomTiles must contain at least one entry different from the old tag;
                // otherwise this loop cannot end.
                while (b.equals(altMapTag)) {
                    int r = random.nextInt(loadingScreen.randomTiles.length);
                    altMapTag = loadingScreen.randomTiles[r];
                }

                // The concatenation produces a new String object, so the reference test of the
                // outer loop always ends after this branch.
                loadingScreen.selectedTile =
                    loadingScreen.randomPrefix +
                        random.nextInt(loadingScreen.randomRange) +
                        b;

            } else {
                // Every entry is equally likely, so a name added by several skill lists in
                // buildTileOptions is picked more often. Drawing the very object held in
                // currentTile yields the same reference and repeats the loop.
                int r = random.nextInt(loadingScreen.tileOptions.size());
                loadingScreen.selectedTile = loadingScreen.tileOptions.get(r);

                // Names containing def are rejected on the first two draws that hit them and
                // accepted from the third. A rejection restores currentTile, which makes the loop
                // run again.
                if (
                    loadingScreen.selectedTile.contains("def") &&
                        defaultCycles < 2
                ) {
                    loadingScreen.selectedTile = loadingScreen.currentTile;
                    defaultCycles++;
                }

                // While levelEndY is below 100, every name containing stomp is rejected, with no
                // limit on retries.
                if (
                    levelEndY < 100 &&
                        loadingScreen.selectedTile.contains("stomp")
                ) {
                    loadingScreen.selectedTile = loadingScreen.currentTile;
                }
            }

            logPath(loadingScreen.currentTile + "E_OLD" + modeTag);
        }

        // These overrides run after the loop, so the random draws above still happen and a seeded
        // sequence stays in step. Tutorial replaces any pick except endTile (compared ignoring
        // case) with tutorial1, tutorial2, and then tutorial3 for every later pick.
        if (levelMode.equals(GameMode.Tutorial)) {
            if (!loadingScreen.selectedTile.equalsIgnoreCase(loadingScreen.endTile)) {
                loadingScreen.selectedTile = "tutorial" + tutorialIndex;
                tutorialIndex++;
                if (tutorialIndex > 3) {
                    tutorialIndex = 3;
                }
            }
        }

        // Training and Challenge share trainingFlag. The first pick is the map named by
        // getSearchText, and every later pick is TrainingEnd or ChallengeEnd.
        if (levelMode.equals(GameMode.Training)) {
            if (!trainingFlag) {
                loadingScreen.selectedTile = game.getSearchText();
                trainingFlag = true;
            } else {
                loadingScreen.selectedTile = "TrainingEnd";
            }
        }

        if (levelMode.equals(GameMode.Challenge)) {
            if (!trainingFlag) {
                loadingScreen.selectedTile = game.getSearchText();
                trainingFlag = true;
            } else {
                loadingScreen.selectedTile = "ChallengeEnd";
            }
        }
    }

    private void readHeights(a1.b_2 map) {
        // Each entry goes through Integer.parseInt, so it must be a plain integer without spaces.
        // "12,20" gives [12, 20], and a missing or empty yEnd on height 30 gives [15]. A value
        // made only of commas splits into nothing and leaves the list empty; computeLayout then
        // ends up with yEnd 0.
        heightOptions.clear();

        if (
            map.n().a("yEnd") &&
                !map.n().b("yEnd").toString().isEmpty()
        ) {
            String[] parts = map.n().b("yEnd").toString().split(",");
            for (int i = 0; i < parts.length; i++) {
                heightOptions.add(Integer.parseInt(parts[i]));
            }
        } else {
            heightOptions.add(
                Integer.parseInt(map.n().b("height").toString()) / 2
            );
        }
    }

    private void noop() {}

    private void addRects(a1.b_2 data, int offsetX_Left, int offsetY_Left) {

        // Uses the offsets of the slot being loaded, not the parameters: the first pair while
        // activeMap is 1, the second pair otherwise.
        if (activeMap == 1) {
            offsetX = firstOffsetX;
            offsetY = firstFloorY;
        } else {
            offsetX = secondOffsetX;
            offsetY = secondFloorY;
        }

        levelMode.equals(GameMode.Tutorial);

        // Each layer-9 value is divided by 16, and offsetX and offsetY are added to the first two,
        // so 160 becomes 10 plus offsetX. A rectangle whose b equals the b of any rectList entry
        // is skipped, which keeps only the first rectangle for each b value.
        for (y0.f_2 obj : data.g().b(9).b()) {
            currentRect = new e1.n_2(((z0.d_2) obj).j());
            currentRect.h(
                currentRect.e() / 16.0F + offsetX,
                currentRect.f() / 16.0F + offsetY,
                currentRect.d() / 16.0F,
                currentRect.c() / 16.0F
            );

            boolean added = false;

            for (e1.n_2 n : rectList) {
                if (currentRect.b == n.b) {
                    added = true;
                }
            }

            if (!added) {
                rectList.add(new e1.n_2(currentRect));
            }
        }
    }

    /**
     * Returns the active slot's map: currentMap for slot 1, nextMap for slot 2. otherMapData
     * returns the opposite map.
     */
    private a1.b_2 activeMapData() {
        if (activeMap == 1) {
            return currentMap;
        } else {
            return nextMap;
        }
    }

    private void addLayerObjects(a1.b_2 data, int offsetX_Left, int offsetY_Left) {

        if (activeMap == 1) {
            offsetX = firstOffsetX;
            offsetY = firstFloorY;
        } else {
            offsetX = secondOffsetX;
            offsetY = secondFloorY;
        }

        // Layer-8 objects are scaled and shifted like the other layers. Each Hitbox gets its own
        // random float in [0, 1), so the number of these objects also changes which values later
        // rolls produce.
        for (y0.f_2 obj : data.g().b(8).b()) {
            currentRect = new e1.n_2(((z0.d_2) obj).j());
            currentRect.h(
                currentRect.e() / 16.0F + offsetX,
                currentRect.f() / 16.0F + offsetY,
                currentRect.d() / 16.0F,
                currentRect.c() / 16.0F
            );
            if ((activeMap == 1 && !introDone)) {
                layerObjectsA.add(
                    new Hitbox(
                        currentRect,
                        random.nextFloat()
                    )
                );
            } else {
                layerObjectsB.add(
                    new Hitbox(
                        currentRect,
                        random.nextFloat()
                    )
                );
            }
        }
        // D or C receives the whole of A or B. loadObjects cleared D or C earlier in the same
        // call, using the same activeMap test.
        if ((activeMap == 1 && !introDone)) {
            layerObjectsD.addAll(layerObjectsA);
        } else {
            layerObjectsC.addAll(layerObjectsB);
        }
    }

    private void loadObjects(a1.b_2 data, int offsetX_Left, int offsetY_Left) {
        // Clears the stored lists of the slot about to be refilled: the nextMap group while
        // activeMap is 1, the currentMap group otherwise.
        if (activeMap == 1) {
            behindSolids.clear();
            frontSolids.clear();
            layerObjectsD.clear();
            spareRightWalkers.clear();
        } else {
            behindTiles.clear();
            frontTiles.clear();
            layerObjectsC.clear();
            spareLeftWalkers.clear();
        }

        // The value from data.g().c() gates the optional layers: above 7 for layer 7 grapples,
        // above 8 for layer 8 hitboxes, and above 9 for layer 9 rectangles, which are respawn
        // rectangles in Tutorial and Training and bonus rectangles in Challenge.
        int count = data.g().c();
        if (count > 7) {
            addSolidObjects(data, offsetX_Left, offsetY_Left);
        }

        if (count > 8) {
            addLayerObjects(data, offsetX_Left, offsetY_Left);
        }

        if (
            (levelMode.equals(GameMode.Tutorial) || levelMode.equals(GameMode.Training)) &&
                count > 9
        ) {
            addRects(data, offsetX_Left, offsetY_Left);
        }

        if (
            levelMode.equals(GameMode.Challenge) &&
                count > 9
        ) {
            addBonusRects(data, offsetX_Left, offsetY_Left);
        }

        // Layer-4 objects are the only ones placed with the offset parameters rather than the slot
        // offsets chosen from activeMap.
        for (y0.f_2 obj : data.g().b(4).b()) {
            currentObject = copyObject((z0.d_2) obj);
            currentRect = currentObject.j();
            currentRect.h(
                currentRect.e() / 16.0F + offsetX_Left,
                currentRect.f() / 16.0F + offsetY_Left,
                currentRect.d() / 16.0F,
                currentRect.c() / 16.0F
            );

            try {
                // An empty chance keeps the object. Otherwise it is kept when a roll in [0, 1) is
                // at most the value, so "0.25" keeps about a quarter. A kept object gets a timer
                // in [0, 4). A parse failure drops only that object and prints the stack trace.
                if (currentObject.d().b("chance").toString().isEmpty() ||
                    random.nextFloat() <= Float.parseFloat((String) currentObject.d().b("chance"))
                ) {
                    currentObject.d().d("timer", random.nextInt(4) + random.nextFloat());
                    if (activeMap == 1 && !introDone) {
                        hazardObjects.add(currentObject);
                    } else {
                        solidObjects.add(currentObject);
                    }
                }
            } catch (Exception e) {
                System.out.println("Map Object error");
                e.printStackTrace();
            }
        }

        // maxGroup stays 0 when no layer-6 object has a group, leaving groupTimers with only the
        // group-0 entry.
        maxGroup = 0;
        for (y0.f_2 obj : data.g().b(6).b()) {
            if (
                obj.d().a("group") &&
                    !obj.d().b("group").toString().isEmpty() &&
                    Integer.parseInt(obj.d().b("group").toString()) > maxGroup
            ) {
                maxGroup = Integer.parseInt(obj.d().b("group").toString());
            }
        }

        groupTimers.clear();
        groupTimers.add(0.0F);

        // Index 0 holds the fixed 0.0 delay for group 0, and indices 1 to maxGroup get nextInt(5)
        // + nextFloat, which lies in [0, 5). With maxGroup 3 the list has four entries.
        for (int i = 0; i < maxGroup; i++) {
            groupTimers.add(random.nextInt(5) + random.nextFloat());
        }

        // The raw layer-6 objects are queued, and layoutRects places up to 50 of them at once. The
        // rest wait for later layoutRects calls.
        for (y0.f_2 obj : data.g().b(6).b()) {
            tileQueue.add((z0.d_2) obj);
        }
        layoutRects();
    }

    private void addSolidObjects(a1.b_2 data, int offsetX_Left, int offsetY_Left) {
        // getClass().equals accepts only the exact class z0.d_2, so subclasses and z0.c_2 objects
        // are not queued. buildLayerObjects then converts up to 5 queued objects.
        for (y0.f_2 obj : data.g().b(7).b()) {
            if (obj.getClass().equals(z0.d_2.class)) {
                spawnedSolids.add((z0.d_2) obj);
            } else if (obj.getClass().equals(z0.c_2.class)) {
                // Other object types are not collected.
            }
        }
        buildLayerObjects();
    }

    /**
     * The argument is a slot number, not a coordinate: 1 loads nextMap at the first pair and 2
     * loads currentMap at the second pair. Clearing introDone makes every grouping test from here
     * on depend only on activeMap.
     */
    private void loadMapData(int offsetY) {

        introDone = false;
        a1.b_2 data;
        int targetOffsetX;
        int targetFloor;

        if (offsetY == 1) {
            data = nextMap;
            targetOffsetX = firstOffsetX;
            targetFloor = firstFloorY;
            topHeight = targetFloor - Integer.parseInt(data.n().b("height").toString());
        } else {
            data = currentMap;
            targetOffsetX = secondOffsetX;
            targetFloor = secondFloorY;
            otherHeight = targetFloor - Integer.parseInt(data.n().b("height").toString());
        }

        loadObjects(data, targetOffsetX, targetFloor);

        try {
            // Weather is only used on desktop builds.
            if (b0.i_2.a.f().equals(b0.c_2.a_2.Android) ||
                b0.i_2.a.f().equals(b0.c_2.a_2.iOS)) {
            } else {
                weather = data.n().b("Weather").toString();
                weatherKind = 0;

                // Only these exact spellings match: rain or Rain gives 1, and snow or Snow gives
                // 2. none, None or empty gives 1 with chance 1/10, 2 with chance 1/10, and 0
                // otherwise. Any other text leaves weatherKind at 0.
                if (weather.equals("rain") || weather.equals("Rain")) {
                    weatherKind = 1;
                } else if (weather.equals("snow") || weather.equals("Snow")) {
                    weatherKind = 2;
                } else if (weather.equals("none") || weather.equals("None") || weather.equals("")) {
                    int rr = random.nextInt(10);
                    if (rr == 0) weatherKind = 1;
                    else if (rr == 1) weatherKind = 2;
                    else weatherKind = 0;
                }

                // A payload is pushed only for kinds 1 and 2. weatherSet then stays true until
                // setFlagOne clears it.
                if (weatherKind != 0) {
                    weatherSet = true;
                    int mapWidth = Integer.parseInt(data.n().b("width").toString());
                    int[] payload = new int[]{mapWidth, targetOffsetX, targetFloor, weatherKind};
                    jumpStack.add(payload);
                }
            }
        } catch (Exception e) {
            // ignore
        }

        try {
            // Records ECTSP plus the slot's x offset only for the first map whose ECT equals an
            // entry of randomTiles, until setEctFound(false) is called. Any failure in this step
            // skips it silently.
            ectName = data.n().b("ECT").toString();
            boolean known = false;

            for (int p = 0; p < loadingScreen.randomTiles.length; p++) {
                if (loadingScreen.randomTiles[p].equals(ectName)) {
                    known = true;
                    break;
                }
            }

            if (known && !ectFound) {
                ectSpawnX = Integer.parseInt(data.n().b("ECTSP").toString()) + targetOffsetX;
                ectFound = true;
            }
        } catch (Exception e) {
            // ignore
        }

        try {
            // Same a-b format as in the constructor, but entries without a dash are skipped, and
            // pairs are shifted by the x offset of the slot being loaded. A malformed number still
            // ends the loop for the remaining pairs.
            xrftText = data.n().b("XRFT").toString();

            xrftParts = xrftText.split(",");
            for (String part : xrftParts) {
                if (part.contains("-")) {
                    xrftPair = part.split("-");
                    int startLocal = Integer.parseInt(xrftPair[1]);
                    int mapW = Integer.parseInt(data.n().b("width").toString());
                    if (startLocal <= mapW) {
                        int x1 = Integer.parseInt(xrftPair[0]) + targetOffsetX;
                        int x2 = Integer.parseInt(xrftPair[1]) + targetOffsetX;
                        pendingRects.add(new e1.o_2(x1, x2));
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private a1.b_2 otherMapData() {
        if (activeMap == 2) {
            return currentMap;
        } else {
            return nextMap;
        }
    }

    private void addSavedMap(String s) {
        // Every path recorded here is handled and then forgotten by clearLevel.
        game.getChampions().add(s);
    }

    public ArrayList<Grapple> getLeftWalkers() {
        return leftWalkers;
    }

    /**
     * Flips to the slot computeLayout has just filled. The respawn value and the end-of-level
     * bookkeeping are updated before the flip, using the values from before it.
     */
    public void updateScroll() {
        // counter feeds nextSpawn's 10000 threshold. Clearing introPending lets advanceTile unload
        // maps from now on.
        counter++;
        introPending = false;
        // respawnRect follows the player's centre b and takes levelEndY + startOffsetY + 1;
        // levelEndY 49995 and startOffsetY 20 give 50016.
        respawnRect.n(player.getCenter().b);
        respawnRect.o(levelEndY + startOffsetY + 1);
        logPath(loadingScreen.selectedTile + "E_OLD" + modeTag);

        // Runs on every call while reachedEnd holds. The calls on game and game.prefs are skipped
        // while isPromptOpen() is true. The stats flag is read first, so unlockFlag and saveFlags
        // run only while getFlag returns false, and only when isMovingOn() is false and
        // isWebMode() is true.
        if (reachedEnd) {
            lastCheckpointX = levelWidth;

            endShown = true;
            if (!game.isPromptOpen()) {
                game.setHfeUnlocked(true);
                game.setTeSeen(true);
                game.prefs.h("HFE", true);
                game.setTeDone(true);
                game.prefs.h("TE", true);
            }
            if (!game.isMovingOn() && game.isWebMode()) {
                game.setStatsDirty(true);
                if (!game.getSteamStats().getFlag("REACH_THE_LAB", false)) {
                    game.getSteamStats().unlockFlag("REACH_THE_LAB");
                    game.getSteamStats().saveFlags();
                }
            }
        }
        // forceNormal sets reachedEnd only after the block above has run, so its effects start
        // with the next call.
        if (forceNormal) {
            reachedEnd = true;
        }

        // Flips the active slot and adds the newly active map's width, keeping levelWidth at its
        // right edge. With currentMap 100 wide and nextMap 80, levelWidth goes from 100 to 180.
        if (activeMap == 1) {
            activeMap = 2;
            levelWidth += Integer.parseInt(nextMap.n().b("width").toString());
        } else if (activeMap == 2) {
            activeMap = 1;
            levelWidth += Integer.parseInt(currentMap.n().b("width").toString());
        }
    }

    public ArrayList<Grapple> getRightWalkers() {
        return rightWalkers;
    }

    /**
     * Sets levelOffset, which advanceTile also increments at each checkpoint; firstFrame is not
     * touched.
     */
    public void setFirstFrame(int firstFrame) {
        this.levelOffset = firstFrame;
    }

    public int getLowerHeight() {
        return otherHeight;
    }

    /**
     * Sets bonusSet, the flag applyBehaviour raises when rightPointStack grows.
     */
    public void setMapFlag(boolean mapFlag) {
        this.bonusSet = mapFlag;
    }

    public int getTopHeight() {
        return topHeight;
    }

    public void setEctFound(boolean ectFound) {
        this.ectFound = ectFound;
    }

    public int getLevelOffset() {
        return this.levelOffset;
    }

    public ArrayList<z0.d_2> getTileQueue() {
        return tileQueue;
    }

    /**
     * Sets weatherSet, which loadMapData raises when it pushes a weather payload.
     */
    public void setFlagOne(boolean flagOne) {
        this.weatherSet = flagOne;
    }

    /**
     * Returns rightPointStack, the Glass1, Box1p and Floor1 points. The weather payloads in
     * jumpStack come from getWeatherStack.
     */
    public Stack<e1.p_2> getJumpStack() {
        return rightPointStack;
    }

    public ArrayList<z0.d_2> getActiveSolids() {
        return activeSolids;
    }

    public ArrayList<z0.d_2> getActiveHazards() {
        return activeHazards;
    }

    public ArrayList<z0.d_2> getSolidObjects() {
        return solidObjects;
    }

    public void placeObject(z0.d_2 tile, float trailSpeed) {
        // Only the text true, in any case, turns on motion, because Boolean.parseBoolean returns
        // false for any other text. currentRect here is the tile's own j() value, and the targets
        // are measured from it.
        currentRect = tile.j();

        if (Boolean.parseBoolean(tile.d().b("moving").toString())) {
            // pauseOne and pauseTwo default to 0 and duration to 2 when empty. These values and
            // xMov and yMov must parse as floats, otherwise NumberFormatException leaves this
            // method; layoutRects catches it around its own calls.
            float i = 0.0F;
            float j = 0.0F;
            float k;

            if (!tile.d().b("pauseOne").toString().isEmpty()) {
                i = Float.parseFloat((String) tile.d().b("pauseOne"));
            }

            if (!tile.d().b("pauseTwo").toString().isEmpty()) {
                j = Float.parseFloat((String) tile.d().b("pauseTwo"));
            }

            if (!tile.d().b("duration").toString().isEmpty()) {
                k = Float.parseFloat((String) tile.d().b("duration"));
            } else {
                k = 2.0F;
            }

            x.g_2 ease;
            // Any non-empty ease text selects x.h_2.e, and the text itself is not read further.
            if (!tile.d().b("ease").toString().isEmpty()) {
                ease = x.h_2.e;
            } else {
                ease = x.h_2.a;
            }

            // Moves back and forth on both axes in parallel, yoyo-repeating forever.
            x.c_2.J()
                .F()

                .G()
                .L(
                    x.d_2.R(tile, 1, k)
                        .O(
                            currentRect.b + Float.parseFloat((String) tile.d().b("xMov"))
                        )
                        .H(ease)
                )
                .M(i)
                .L(
                    x.d_2.R(tile, 1, k)
                        .O(currentRect.b)
                        .H(ease)
                )
                .t(-1, j)
                .K()

                .G()
                .L(
                    x.d_2.R(tile, 0, k)
                        .O(
                            currentRect.c + Float.parseFloat((String) tile.d().b("yMov"))
                        )
                        .H(ease)
                )
                .M(i)
                .L(
                    x.d_2.R(tile, 0, k)
                        .O(currentRect.c)
                        .H(ease)
                )
                .K()
                .t(-1, j)

                .K()
                .d(trailSpeed)
                .z(game.getHudCamera());
        }

        // Objects flagged triggerAni go into waveObjects for the currentMap group or into
        // waveSolids for nextMap, whether or not they move.
        if (
            tile.d().a("triggerAni") &&
                Boolean.parseBoolean(tile.d().b("triggerAni").toString())
        ) {
            if ((activeMap == 1 && !introDone)) {
                waveSolids.add(tile);
            } else {
                waveObjects.add(tile);
            }
        }
    }

    public ArrayList<z0.d_2> getHazards() {
        return hazardObjects;
    }

    /**
     * Rebuilds the list of map names to pick from, by speed tier, distance and equipped skills.
     */
    public void buildTileOptions() {
        // Each tier adds its base list, then one list per equipped skill and one per equipped
        // pair, covering all ten pairs of the five skills. At speed 10, b 300 and the first and
        // third skills, the options are introTiles, introFirstTiles, introThirdTiles and
        // introFirstThirdTiles. Lists are appended without removing duplicates, so a repeated name
        // weighs more in nextSpawn.
        loadingScreen.tileOptions.clear();
        // Below 12 the intro lists apply while b is under 500 and the easy lists after that; from
        // 12 up to 14, medium; from 14, hard. listener must be set through setListener before this
        // runs, since every branch calls it.
        float speed = scrollSpeed;
        if (speed < 12.0F) {
            if (player.getHitBounds().b < 500.0F) {
                for (String s : loadingScreen.introTiles) {
                    loadingScreen.tileOptions.add(s);
                }
                if (listener.getSkills().contains(listener.getFirstSkill())) {
                    for (String s : loadingScreen.introFirstTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFourthSkill())) {
                    for (String s : loadingScreen.introFourthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getFourthSkill())) {
                    for (String s : loadingScreen.introFirstFourthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getSecondSkill())) {
                    for (String s : loadingScreen.introSecondTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getThirdSkill())) {
                    for (String s : loadingScreen.introThirdTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getSecondSkill())) {
                    for (String s : loadingScreen.introFirstSecondTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getThirdSkill())) {
                    for (String s : loadingScreen.introFirstThirdTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFourthSkill()) && listener.getSkills().contains(listener.getSecondSkill())) {
                    for (String s : loadingScreen.introSecondFourthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFourthSkill()) && listener.getSkills().contains(listener.getThirdSkill())) {
                    for (String s : loadingScreen.introThirdFourthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getSecondSkill()) && listener.getSkills().contains(listener.getThirdSkill())) {
                    for (String s : loadingScreen.introSecondThirdTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getSecondSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                    for (String s : loadingScreen.introSecondFifthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                    for (String s : loadingScreen.introFirstFifthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFourthSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                    for (String s : loadingScreen.introFourthFifthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getThirdSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                    for (String s : loadingScreen.introThirdFifthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFifthSkill())) {
                    for (String s : loadingScreen.introFifthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
            } else {
                // From b 500 on, the easy lists take the place of the intro lists; nothing from
                // the intro tier is added.
                for (String s : loadingScreen.easyTiles) {
                    loadingScreen.tileOptions.add(s);
                }
                if (listener.getSkills().contains(listener.getFirstSkill())) {
                    for (String s : loadingScreen.easyFirstTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFourthSkill())) {
                    for (String s : loadingScreen.easyFourthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getFourthSkill())) {
                    for (String s : loadingScreen.easyFirstFourthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getSecondSkill())) {
                    for (String s : loadingScreen.easySecondTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getThirdSkill())) {
                    for (String s : loadingScreen.easyThirdTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getSecondSkill())) {
                    for (String s : loadingScreen.easyFirstSecondTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getThirdSkill())) {
                    for (String s : loadingScreen.easyFirstThirdTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFourthSkill()) && listener.getSkills().contains(listener.getSecondSkill())) {
                    for (String s : loadingScreen.easySecondFourthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFourthSkill()) && listener.getSkills().contains(listener.getThirdSkill())) {
                    for (String s : loadingScreen.easyThirdFourthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getSecondSkill()) && listener.getSkills().contains(listener.getThirdSkill())) {
                    for (String s : loadingScreen.easySecondThirdTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getSecondSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                    for (String s : loadingScreen.easySecondFifthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                    for (String s : loadingScreen.easyFirstFifthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFourthSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                    for (String s : loadingScreen.easyFourthFifthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getThirdSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                    for (String s : loadingScreen.easyThirdFifthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFifthSkill())) {
                    for (String s : loadingScreen.easyFifthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
            }
        } else if (speed < 14.0F) {
            // The medium tier does not look at the player's position at all.
            for (String s : loadingScreen.mediumTiles) {
                loadingScreen.tileOptions.add(s);
            }
            if (listener.getSkills().contains(listener.getFirstSkill())) {
                for (String s : loadingScreen.mediumFirstTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFourthSkill())) {
                for (String s : loadingScreen.mediumFourthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getFourthSkill())) {
                for (String s : loadingScreen.mediumFirstFourthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getSecondSkill())) {
                for (String s : loadingScreen.mediumSecondTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getThirdSkill())) {
                for (String s : loadingScreen.mediumThirdTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getSecondSkill())) {
                for (String s : loadingScreen.mediumFirstSecondTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getThirdSkill())) {
                for (String s : loadingScreen.mediumFirstThirdTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFourthSkill()) && listener.getSkills().contains(listener.getSecondSkill())) {
                for (String s : loadingScreen.mediumSecondFourthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFourthSkill()) && listener.getSkills().contains(listener.getThirdSkill())) {
                for (String s : loadingScreen.mediumThirdFourthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getSecondSkill()) && listener.getSkills().contains(listener.getThirdSkill())) {
                for (String s : loadingScreen.mediumSecondThirdTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getSecondSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                for (String s : loadingScreen.mediumSecondFifthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                for (String s : loadingScreen.mediumFirstFifthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFourthSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                for (String s : loadingScreen.mediumFourthFifthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getThirdSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                for (String s : loadingScreen.mediumThirdFifthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFifthSkill())) {
                for (String s : loadingScreen.mediumFifthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
        } else {
            // Hard is chosen for speeds of 14 and above, including any value setDifficulty passes
            // that is not below 14.
            for (String s : loadingScreen.hardTiles) {
                loadingScreen.tileOptions.add(s);
            }
            if (listener.getSkills().contains(listener.getFirstSkill())) {
                for (String s : loadingScreen.hardFirstTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFourthSkill())) {
                for (String s : loadingScreen.hardFourthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getFourthSkill())) {
                for (String s : loadingScreen.hardFirstFourthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getSecondSkill())) {
                for (String s : loadingScreen.hardSecondTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getThirdSkill())) {
                for (String s : loadingScreen.hardThirdTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getSecondSkill())) {
                for (String s : loadingScreen.hardFirstSecondTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getThirdSkill())) {
                for (String s : loadingScreen.hardFirstThirdTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFourthSkill()) && listener.getSkills().contains(listener.getSecondSkill())) {
                for (String s : loadingScreen.hardSecondFourthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFourthSkill()) && listener.getSkills().contains(listener.getThirdSkill())) {
                for (String s : loadingScreen.hardThirdFourthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getSecondSkill()) && listener.getSkills().contains(listener.getThirdSkill())) {
                for (String s : loadingScreen.hardSecondThirdTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getSecondSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                for (String s : loadingScreen.hardSecondFifthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                for (String s : loadingScreen.hardFirstFifthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFourthSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                for (String s : loadingScreen.hardFourthFifthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getThirdSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                for (String s : loadingScreen.hardThirdFifthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            if (listener.getSkills().contains(listener.getFifthSkill())) {
                for (String s : loadingScreen.hardFifthTiles) {
                    loadingScreen.tileOptions.add(s);
                }
            }
            // From b 3000 on, the lateHard lists are added on top of the hard lists rather than
            // replacing them, using the same skill and pair rules.
            if (player.getHitBounds().b >= 3000.0F) {
                for (String s : loadingScreen.lateHardTiles) {
                    loadingScreen.tileOptions.add(s);
                }
                if (listener.getSkills().contains(listener.getFirstSkill())) {
                    for (String s : loadingScreen.lateHardFirstTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFourthSkill())) {
                    for (String s : loadingScreen.lateHardFourthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getFourthSkill())) {
                    for (String s : loadingScreen.lateHardFirstFourthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getSecondSkill())) {
                    for (String s : loadingScreen.lateHardSecondTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getThirdSkill())) {
                    for (String s : loadingScreen.lateHardThirdTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getSecondSkill())) {
                    for (String s : loadingScreen.lateHardFirstSecondTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getThirdSkill())) {
                    for (String s : loadingScreen.lateHardFirstThirdTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFourthSkill()) && listener.getSkills().contains(listener.getSecondSkill())) {
                    for (String s : loadingScreen.lateHardSecondFourthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFourthSkill()) && listener.getSkills().contains(listener.getThirdSkill())) {
                    for (String s : loadingScreen.lateHardThirdFourthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getSecondSkill()) && listener.getSkills().contains(listener.getThirdSkill())) {
                    for (String s : loadingScreen.lateHardSecondThirdTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getSecondSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                    for (String s : loadingScreen.lateHardSecondFifthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFirstSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                    for (String s : loadingScreen.lateHardFirstFifthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFourthSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                    for (String s : loadingScreen.lateHardFourthFifthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getThirdSkill()) && listener.getSkills().contains(listener.getFifthSkill())) {
                    for (String s : loadingScreen.lateHardThirdFifthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
                if (listener.getSkills().contains(listener.getFifthSkill())) {
                    for (String s : loadingScreen.lateHardFifthTiles) {
                        loadingScreen.tileOptions.add(s);
                    }
                }
            }
        }
    }

    public ArrayList<z0.d_2> getBonusObjects() {
        return spawnedSolids;
    }

    public a1.b_2 getMap() {
        return currentMap;
    }

    public a1.b_2 getNextMap() {
        return nextMap;
    }

    public String getAltMapTag() {
        return altMapTag;
    }

    public int getEctSpawnX() {
        return ectSpawnX;
    }

    public int getBonusCount() {
        return bonusCount;
    }

    public int getStageIndex() {
        return stageIndex;
    }

    /**
     * Collects the run of layer-2 tiles whose Behaviour contains the given text, going both ways
     * along one axis and continuing into the other map when the player is near the level end.
     */
    public List<e1.n_2> findPath(e1.n_2 start, String direction, boolean allowAcrossSegments) {
        List<e1.n_2> results = new ArrayList<>();
        // walkerX follows start.c and startX follows start.b. allowAcrossSegments true steps along
        // c, false steps along b. Cells are looked up without subtracting any slot offset, so
        // start must already be in layer coordinates.
        int walkerX = (int) start.c;
        int startX = (int) start.b;

        // The start cell is always the first result, even when its own Behaviour does not contain
        // direction.
        e1.n_2 current = objectPool.f();
        current.h(startX, walkerX, 1.0F, 1.0F);
        results.add(current);
        boolean hit = true;
        boolean good = true;
        a1.f_2 layer2;
        // Forward pass: adds one cell at a time while the next cell's Behaviour contains
        // direction. If the cells at b + 1 and b + 2 match and b + 3 does not, two results are
        // added.
        while (good) {
            layer2 = (a1.f_2) this.activeMapData().g().b(2);
            a1.f_2.a_2 cell = allowAcrossSegments ? layer2.o(startX, walkerX + 1) : layer2.o(startX + 1, walkerX);
            if (cell != null && cell.d().e().b("Behaviour") != null && cell.d().e().b("Behaviour").toString().contains(direction)) {
                e1.n_2 n;
                n = objectPool.f();
                if (allowAcrossSegments) {
                    walkerX++;
                } else {
                    startX++;
                }
                n.h(startX, walkerX, 1.0F, 1.0F);
                results.add(n);
            } else {
                good = false;
            }
        }
        // m is the distance between the player's b and levelWidth. Under 30, the walk continues
        // into the other slot's layer 2 from where it stopped, and any exception there just ends
        // that extension.
        float m = levelWidth - player.getHitBounds().b;
        if (m < 30) {
            good = true;
            while (good) {
                try {
                    layer2 = (a1.f_2) this.otherMapData().g().b(2);
                    a1.f_2.a_2 cell = allowAcrossSegments ? layer2.o(startX, walkerX + 1) : layer2.o(startX + 1, walkerX);
                    if (cell != null && cell.d().e().b("Behaviour") != null && cell.d().e().b("Behaviour").toString().contains(direction)) {
                        e1.n_2 n;
                        n = objectPool.f();
                        if (allowAcrossSegments) {
                            walkerX++;
                            n.h(startX, walkerX, 1.0F, 1.0F);
                        } else {
                            startX++;
                            n.h(startX, walkerX, 1.0F, 1.0F);
                        }
                        results.add(n);
                    } else {
                        good = false;
                    }
                } catch (Exception e) {
                    break;
                }
            }
        }
        // The backward pass restarts walkerX at start.c and mirrors the forward pass, including
        // the extension into the other map.
        walkerX = (int) start.c;
        while (hit) {
            layer2 = (a1.f_2) this.activeMapData().g().b(2);
            a1.f_2.a_2 cell = allowAcrossSegments ? layer2.o(startX, walkerX - 1) : layer2.o(startX - 1, walkerX);
            if (cell != null && cell.d().e().b("Behaviour") != null && cell.d().e().b("Behaviour").toString().contains(direction)) {
                e1.n_2 n;
                n = objectPool.f();
                if (allowAcrossSegments) {
                    walkerX--;
                } else {
                    startX--;
                }
                n.h(startX, walkerX, 1.0F, 1.0F);
                results.add(n);
            } else {
                hit = false;
            }
        }
        if (m < 30) {
            good = true;
            while (good) {
                try {
                    layer2 = (a1.f_2) this.otherMapData().g().b(2);
                    a1.f_2.a_2 cell = allowAcrossSegments ? layer2.o(startX, walkerX - 1) : layer2.o(startX - 1, walkerX);
                    if (cell != null && cell.d().e().b("Behaviour") != null && cell.d().e().b("Behaviour").toString().contains(direction)) {
                        e1.n_2 n;
                        n = objectPool.f();
                        if (allowAcrossSegments) {
                            walkerX--;
                            n.h(startX, walkerX, 1.0F, 1.0F);
                        } else {
                            startX--;
                            n.h(startX, walkerX, 1.0F, 1.0F);
                        }
                        results.add(n);
                    } else {
                        good = false;
                    }
                } catch (Exception e) {
                    break;
                }
            }
        }
        return results;
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public Stack<int[]> getWeatherStack() {
        return jumpStack;
    }

    public Queue<e1.o_2> getPendingRects() {
        return pendingRects;
    }

    public ArrayList<e1.o_2> getCollectedRects() {
        return collectedRects;
    }

    public boolean isReachedEnd() {
        return reachedEnd;
    }

    public boolean isEndShown() {
        return endShown;
    }

    public boolean isPointsSet() {
        return pointsSet;
    }

    /**
     * Aligns the inactive map's floor with the active one, picks its start row and loads its objects.
     */
    public void computeLayout() {
        // Reads both maps' heights and heightOptions, so it needs advanceMap to have filled the
        // inactive slot and run readHeights first.
        firstMapHeight = Integer.parseInt(currentMap.n().b("height").toString());
        secondMapHeight = Integer.parseInt(nextMap.n().b("height").toString());
        // activeMap 1 aligns nextMap (first pair) to currentMap. The else branch mirrors this with
        // the slots swapped.
        if (activeMap == 1) {
            // The stored height values are compared with equals. When they differ, the offset is
            // half the height difference by integer division: 30 and 20 give 5, and 21 and 30 give
            // -4.
            if (currentMap.n().b("height").equals(nextMap.n().b("height"))) {
                mapHeightOffset = 0;
            } else {
                mapHeightOffset = (firstMapHeight - secondMapHeight) / 2;
            }
            // A random yStart entry sets startOffsetY = height - row and yStartOffset = row + 1 -
            // height / 2. Height 30 and row 10 give 20 and -4. Without yStart the row is height /
            // 2 - 1 and yStartOffset is 0.
            if (nextMap.n().a("yStart") && !nextMap.n().b("yStart").toString().isEmpty()) {
                yStartOptions = nextMap.n().b("yStart").toString().split(",");
                String chosen;
                if (yStartOptions.length > 0) {
                    int pick = random.nextInt(yStartOptions.length);
                    startOffsetY = computeOffset(Integer.parseInt(yStartOptions[pick]), nextMap);
                    chosen = yStartOptions[pick];
                } else {
                    startOffsetY = computeOffset(Integer.parseInt(yStartOptions[0]), nextMap);
                    chosen = yStartOptions[0];
                }
                yStartOffset = -computeY(Integer.parseInt(chosen), nextMap);
            } else {
                startOffsetY = computeOffset(Integer.parseInt(nextMap.n().b("height").toString()) / 2 - 1, nextMap);
                yStartOffset = 0;
            }
            int base;
            int yEnd;
            if (heightOptions.size() == 1) {
                base = mapHeightOffset + yStartOffset + secondFloorY;
                yEnd = heightOptions.get(0);
            } else {
                // Use the highest floor exit that is still below the player.
                playerRelativeY = player.getHitBounds().c - secondFloorY;
                bestHeight = -999;
                candidateHeight = 0;
                chosenYEnd = 0;
                // Current height 30 with options 10 and 20 gives heights 20 and 10. With
                // playerRelativeY 15 only 10 fits, so yEnd becomes 20. If no option fits, yEnd
                // stays 0.
                for (Integer option : heightOptions) {
                    int value = option;
                    int height = firstMapHeight - value;
                    candidateHeight = height;
                    if (playerRelativeY >= height && height > bestHeight) {
                        bestHeight = height;
                        chosenYEnd = value;
                    }
                }
                base = mapHeightOffset + yStartOffset + secondFloorY;
                yEnd = chosenYEnd;
            }
            // Same heights, yStart 10 and a single option 15: base = 0 - 4 + 50000 = 49996,
            // computeY(15) on height 30 is -1, so firstFloorY and levelEndY become 49995.
            levelEndY = firstFloorY = base + computeY(yEnd, currentMap);
            // cameraY uses the first entry of yStartOptions, which holds the last yStart list
            // parsed by any computeLayout call.
            if (reachedEnd) {
                computeHeightOffset(Integer.parseInt(yStartOptions[0]), nextMap);
            }
            // loadMapData(1) spawns nextMap's objects at firstOffsetX and the new firstFloorY.
            loadMapData(1);
        } else {
            // Mirror case: aligns currentMap, in the second pair, to nextMap. Heights, yStart and
            // the exit choice are read from the swapped maps.
            if (nextMap.n().b("height").equals(currentMap.n().b("height"))) {
                mapHeightOffset = 0;
            } else {
                mapHeightOffset = (secondMapHeight - firstMapHeight) / 2;
            }
            if (currentMap.n().a("yStart") && !currentMap.n().b("yStart").toString().isEmpty()) {
                yStartOptions = currentMap.n().b("yStart").toString().split(",");
                String chosen;
                if (yStartOptions.length > 0) {
                    int pick = random.nextInt(yStartOptions.length);
                    startOffsetY = computeOffset(Integer.parseInt(yStartOptions[pick]), currentMap);
                    chosen = yStartOptions[pick];
                } else {
                    startOffsetY = computeOffset(Integer.parseInt(yStartOptions[0]), currentMap);
                    chosen = yStartOptions[0];
                }
                yStartOffset = -computeY(Integer.parseInt(chosen), currentMap);
            } else {
                startOffsetY = computeOffset(Integer.parseInt(currentMap.n().b("height").toString()) / 2 - 1, currentMap);
                yStartOffset = 0;
            }
            int base;
            int yEnd;
            if (heightOptions.size() == 1) {
                base = mapHeightOffset + yStartOffset + firstFloorY;
                yEnd = heightOptions.get(0);
            } else {
                playerRelativeY = player.getHitBounds().c - firstFloorY;
                bestHeight = -999;
                candidateHeight = 0;
                chosenYEnd = 0;
                for (Integer option : heightOptions) {
                    int value = option;
                    int height = secondMapHeight - value;
                    candidateHeight = height;
                    if (playerRelativeY >= height && height > bestHeight) {
                        bestHeight = height;
                        chosenYEnd = value;
                    }
                }
                base = mapHeightOffset + yStartOffset + firstFloorY;
                yEnd = chosenYEnd;
            }
            // levelEndY and secondFloorY are set together, then loadMapData(2) spawns currentMap's
            // objects at secondOffsetX and the new secondFloorY.
            levelEndY = secondFloorY = base + computeY(yEnd, nextMap);
            if (reachedEnd) {
                computeHeightOffset(Integer.parseInt(yStartOptions[0]), currentMap);
            }
            loadMapData(2);
        }
    }

    public boolean isMapFlag() {
        return bonusSet;
    }

    public boolean isEctFound() {
        return ectFound;
    }

    public boolean isWeatherSet() {
        return weatherSet;
    }

    /**
     * The grapple's tip position is compared with every other grapple and with the layer-2 tiles
     * of the slot chosen below. The outcome is either directions added to its neighbours, or its
     * own free sides.
     */
    public void layoutWalker(Grapple grapple, boolean skipValid, boolean secondFloor) {
        currentRect = grapple.getTip();
        // On the first frame currentMap is used with secondFloorY, and offsetX keeps its earlier
        // value. After that, secondFloor picks the slot: false means nextMap when activeMap is 1
        // and currentMap when it is 2; true means the reverse.
        if (firstFrame) {
            layer = (a1.f_2) currentMap.g().b(2);
            offsetY = secondFloorY;
        } else {
            boolean useNextMap = activeMap == 1 ? !secondFloor : secondFloor;
            boolean fallback = !useNextMap;
            // Without a next map the previous layer and offsets are kept.
            if (useNextMap && nextMap != null) {
                try {
                    layer = (a1.f_2) nextMap.g().b(2);
                    offsetY = firstFloorY;
                    offsetX = firstOffsetX;
                } catch (Exception e) {
                    fallback = true;
                }
            }
            // Falls back to currentMap with the second pair when nextMap is not selected or its
            // layer lookup throws.
            if (fallback) {
                layer =
                    (a1.f_2) currentMap.g().b(2);
                offsetY = secondFloorY;
                offsetX = secondOffsetX;
            }
        }

        // With skipValid the grapple gets nothing itself. Each grapple exactly one cell away
        // receives the direction pointing back at it, so a neighbour at b + 1 gets LEFT.
        if (skipValid) {
            // Tell neighbouring grapples which side the new one is on.
            for (Grapple temp : leftWalkers) {
                tempRect = temp.getTip();
                if (tempRect.b == currentRect.b + 1 && tempRect.c == currentRect.c) {
                    temp.getTrailPoints().add(GrappleDirection.LEFT);
                } else if (tempRect.b == currentRect.b - 1 && tempRect.c == currentRect.c) {
                    temp.getTrailPoints().add(GrappleDirection.RIGHT);
                } else if (tempRect.b == currentRect.b && tempRect.c == currentRect.c + 1) {
                    temp.getTrailPoints().add(GrappleDirection.DOWN);
                } else if (tempRect.b == currentRect.b && tempRect.c == currentRect.c - 1) {
                    temp.getTrailPoints().add(GrappleDirection.UP);
                }
            }
            for (Grapple temp : rightWalkers) {
                tempRect = temp.getTip();
                if (tempRect.b == currentRect.b + 1 && tempRect.c == currentRect.c) {
                    temp.getTrailPoints().add(GrappleDirection.LEFT);
                } else if (tempRect.b == currentRect.b - 1 && tempRect.c == currentRect.c) {
                    temp.getTrailPoints().add(GrappleDirection.RIGHT);
                } else if (tempRect.b == currentRect.b && tempRect.c == currentRect.c + 1) {
                    temp.getTrailPoints().add(GrappleDirection.DOWN);
                } else if (tempRect.b == currentRect.b && tempRect.c == currentRect.c - 1) {
                    temp.getTrailPoints().add(GrappleDirection.UP);
                }
            }
        } else {
            // Keep only the sides that are free of other grapples and of solid tiles.
            walkerDirections.clear();
            walkerDirections.add(GrappleDirection.LEFT);
            walkerDirections.add(GrappleDirection.RIGHT);
            walkerDirections.add(GrappleDirection.UP);
            walkerDirections.add(GrappleDirection.DOWN);
            // A grapple at b + 1 removes RIGHT and one at c + 1 removes UP. The grapple itself
            // matches none of the four offsets, so it never blocks its own sides.
            for (Grapple temp : leftWalkers) {
                tempRect = temp.getTip();

                if (tempRect.b == currentRect.b + 1 && tempRect.c == currentRect.c) {
                    walkerDirections.remove(GrappleDirection.RIGHT);
                } else if (tempRect.b == currentRect.b - 1 && tempRect.c == currentRect.c) {
                    walkerDirections.remove(GrappleDirection.LEFT);
                } else if (tempRect.b == currentRect.b && tempRect.c == currentRect.c + 1) {
                    walkerDirections.remove(GrappleDirection.UP);
                } else if (tempRect.b == currentRect.b && tempRect.c == currentRect.c - 1) {
                    walkerDirections.remove(GrappleDirection.DOWN);
                }
            }
            for (Grapple temp : rightWalkers) {
                tempRect = temp.getTip();
                if (tempRect.b == currentRect.b + 1 && tempRect.c == currentRect.c) {
                    walkerDirections.remove(GrappleDirection.RIGHT);
                } else if (tempRect.b == currentRect.b - 1 && tempRect.c == currentRect.c) {
                    walkerDirections.remove(GrappleDirection.LEFT);
                } else if (tempRect.b == currentRect.b && tempRect.c == currentRect.c + 1) {
                    walkerDirections.remove(GrappleDirection.UP);
                } else if (tempRect.b == currentRect.b && tempRect.c == currentRect.c - 1) {
                    walkerDirections.remove(GrappleDirection.DOWN);
                }
            }

            // The tip is converted to layer coordinates by subtracting the slot offsets. A tip at
            // (12, 50003) with offsets (0, 50000) checks cells (13, 3), (11, 3), (12, 4) and (12,
            // 2).
            if (layer.o((int) currentRect.b + 1 - offsetX, (int) currentRect.c - offsetY) != null) {
                walkerDirections.remove(GrappleDirection.RIGHT);
            }
            if (layer.o((int) currentRect.b - 1 - offsetX, (int) currentRect.c - offsetY) != null) {
                walkerDirections.remove(GrappleDirection.LEFT);
            }
            if (layer.o((int) currentRect.b - offsetX, (int) currentRect.c + 1 - offsetY) != null) {
                walkerDirections.remove(GrappleDirection.UP);
            }
            if (layer.o((int) currentRect.b - offsetX, (int) currentRect.c - 1 - offsetY) != null) {
                walkerDirections.remove(GrappleDirection.DOWN);
            }
            // The remaining directions are appended to points, and the retracting mark makes
            // resetTimers and spawnWalkers skip this grapple from now on.
            grapple.points.addAll(walkerDirections);
            grapple.setRetracting(true);
        }
    }

    /**
     * Places up to 50 queued layer-6 objects, sorting them into the solid, hazard and trigger lists.
     */
    public void layoutRects() {
        // Places at most 50 queued layer-6 objects per call, so a large queue is spread over
        // several calls: 120 queued objects take calls of 50, 50 and 20.
        spawnedCount = 0;
        int batchSize = 50;
        spawnLimit = 50;

        if (activeMap == 1) {
            offsetX = firstOffsetX;
            offsetY = firstFloorY;
        } else {
            offsetX = secondOffsetX;
            offsetY = secondFloorY;
        }

        spawnLimit = tileQueue.size() <= batchSize
            ? tileQueue.size()
            : batchSize;

        while ((spawnedCount < spawnLimit)) {

            currentObject = (copyObject(tileQueue.get(0)));
            currentRect = currentObject.j();
            currentRect.h(
                currentRect.e() / 16.0F + offsetX,
                currentRect.f() / 16.0F + offsetY,
                currentRect.d() / 16.0F,
                currentRect.c() / 16.0F
            );
            try {
                // Same chance rule as for layer 4: empty keeps the object, otherwise it is kept
                // when a roll in [0, 1) is at most the value.
                if (currentObject.d().b("chance").toString().isEmpty() ||
                    random.nextFloat() <= Float.parseFloat((String) currentObject.d().b("chance"))
                ) {
                    float pauseOne = !currentObject.d().b("pauseOne").toString().isEmpty()
                        ? Float.parseFloat((String) currentObject.d().b("pauseOne")) : 0.0F;
                    float pauseTwo = !currentObject.d().b("pauseTwo").toString().isEmpty()
                        ? Float.parseFloat((String) currentObject.d().b("pauseTwo")) : 0.0F;
                    float duration = !currentObject.d().b("duration").toString().isEmpty()
                        ? Float.parseFloat((String) currentObject.d().b("duration")) : 2.0F;
                    float delay;
                    // Grouped objects share groupTimers[group], and a group above maxGroup throws,
                    // which drops the object. Others get nextInt of the truncated cycle pauseOne +
                    // pauseTwo + 2 × duration plus a fraction; the defaults 0, 0 and 2 give [0,
                    // 4). A cycle under 1, such as duration 0.3, makes nextInt(0) throw
                    // IllegalArgumentException, which also drops the object.
                    if (currentObject.d().a("group") && !currentObject.d().b("group").toString().isEmpty()) {
                        delay = groupTimers.get(Integer.parseInt(currentObject.d().b("group").toString())).floatValue();
                    } else {
                        delay = random.nextInt((int) (pauseOne + pauseTwo + duration * 2.0F)) + random.nextFloat();
                    }
                    // timing adds a fixed shift: a delay of 1.5 with timing 2 becomes 3.5.
                    if (!currentObject.d().b("timing").toString().isEmpty()) {
                        delay += Float.parseFloat((String) currentObject.d().b("timing"));
                    }
                    // active marks the nextMap group. Every list choice below uses it to pick
                    // between the currentMap and nextMap lists.
                    boolean active = activeMap == 1 && !introDone;

                    if (!Boolean.parseBoolean(currentObject.d().b("moving").toString())) {
                        if (currentObject.d().a("triggerAni")
                            && Boolean.parseBoolean(currentObject.d().b("triggerAni").toString())) {
                            // trigger holds either "from" or "from,to", so "12,18" stores
                            // triggerXFrom 12 and triggerXTo 18, and triggerY follows the same
                            // format. An empty trigger here makes parseFloat throw, and the object
                            // is dropped.
                            triggerParts = currentObject.d().b("trigger").toString().split(",");
                            currentObject.d().d("triggerXFrom", Float.parseFloat(triggerParts[0]));
                            if (triggerParts.length > 1) {
                                currentObject.d().d("triggerXTo", Float.parseFloat(triggerParts[1]));
                            }
                            if (currentObject.d().a("triggerY") && !currentObject.d().b("triggerY").toString().isEmpty()) {
                                triggerParts = currentObject.d().b("triggerY").toString().split(",");
                                currentObject.d().d("triggerYFrom", Float.parseFloat(triggerParts[0]));
                                if (triggerParts.length > 1) {
                                    currentObject.d().d("triggerYTo", Float.parseFloat(triggerParts[1]));
                                }
                            }
                            currentObject.d().d("triggerTimer", 0.0F);
                            if (active) {
                                hazardsAfter.add(currentObject);
                            } else {
                                hazardsTimed.add(currentObject);
                            }
                        } else {
                            currentObject.d().d("timer", delay);
                        }
                        // Collision is on by default. Objects without a collision entry, or with
                        // true, go to activeSolids or activeHazards, and the rest to solidObjects
                        // or hazardObjects.
                        if (!currentObject.d().a("collision")
                            || Boolean.parseBoolean(currentObject.d().b("collision").toString())) {
                            if (active) {
                                activeHazards.add(currentObject);
                            } else {
                                activeSolids.add(currentObject);
                            }
                        } else if (active) {
                            hazardObjects.add(currentObject);
                        } else {
                            solidObjects.add(currentObject);
                        }
                    } else {
                        // A moving object without a trigger starts its motion now through
                        // placeObject, with the delay passed as trailSpeed. A triggered one only
                        // stores its ranges and waits in hazardsTimed or hazardsAfter.
                        if (currentObject.d().b("trigger").toString().isEmpty()) {
                            placeObject(currentObject, delay);
                        } else {
                            triggerParts = currentObject.d().b("trigger").toString().split(",");
                            currentObject.d().d("triggerXFrom", Float.parseFloat(triggerParts[0]));
                            if (triggerParts.length > 1) {
                                currentObject.d().d("triggerXTo", Float.parseFloat(triggerParts[1]));
                            }
                            if (currentObject.d().a("triggerY") && !currentObject.d().b("triggerY").toString().isEmpty()) {
                                triggerParts = currentObject.d().b("triggerY").toString().split(",");
                                currentObject.d().d("triggerYFrom", Float.parseFloat(triggerParts[0]));
                                if (triggerParts.length > 1) {
                                    currentObject.d().d("triggerYTo", Float.parseFloat(triggerParts[1]));
                                }
                            }
                            currentObject.d().d("timer", delay);
                            currentObject.d().d("triggerTimer", 0.0F);
                            if (active) {
                                hazardsAfter.add(currentObject);
                            } else {
                                hazardsTimed.add(currentObject);
                            }
                        }
                        // timer is written again for both moving kinds, so triggered moving
                        // objects also carry the delay.
                        currentObject.d().d("timer", delay);
                        if (!currentObject.d().a("collision")
                            || Boolean.parseBoolean(currentObject.d().b("collision").toString())) {
                            if (active) {
                                activeHazards.add(currentObject);
                            } else {
                                activeSolids.add(currentObject);
                            }
                            // Keep pristine copies so moving objects can be rebuilt on respawn.
                            if (levelMode.equals(GameMode.Tutorial) || levelMode.equals(GameMode.Training)
                                || levelMode.equals(GameMode.Normal)) {
                                // Triggered objects are copied to the front lists and the others
                                // to the behind lists. Only moving, colliding objects in Tutorial,
                                // Training and Normal are copied.
                                if (!currentObject.d().b("trigger").toString().isEmpty()) {
                                    if (active) {
                                        frontSolids.add(copyObject(currentObject));
                                    } else {
                                        frontTiles.add(copyObject(currentObject));
                                    }
                                } else if (active) {
                                    behindSolids.add(copyObject(currentObject));
                                } else {
                                    behindTiles.add(copyObject(currentObject));
                                }
                            }
                        } else if (active) {
                            hazardObjects.add(currentObject);
                        } else {
                            solidObjects.add(currentObject);
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("Map Object Error");
                e.printStackTrace();
            }
            // The front entry is removed even when placing it threw, so a bad object is not
            // retried on the next call.
            tileQueue.remove(0);
            spawnedCount++;
        }
    }

    public boolean advanceMap() {
        // Swaps the next loaded map into the inactive slot.
        if (levelMode.equals(GameMode.Tutorial) || levelMode.equals(GameMode.Training) || levelMode.equals(GameMode.Challenge)) {
            // Proceeds when f0 is true for one of the three directories and no earlier load is
            // still waiting for saveMap. The path actually loaded depends on the mode and on
            // game.isPaused(), not on which of the three tests passed.
            if ((game.stageTextures.f0("tmx/" + loadingScreen.selectedTile + ".tmx") || game.stageTextures.f0("challenges/" + loadingScreen.selectedTile + ".tmx") || game.stageTextures.f0("challengeMode/" + loadingScreen.selectedTile + ".tmx")) && !mapLoading) {
                mapLoading = true;
                // With activeMap 1, nextMap is placed right after currentMap and heightOptions is
                // read from currentMap, the active map. The activeMap 2 branch mirrors this for
                // currentMap.
                if (activeMap == 1) {
                    firstOffsetX = secondOffsetX + Integer.parseInt(currentMap.n().b("width").toString());
                    if (levelMode.equals(GameMode.Challenge)) {
                        if (game.isPaused()) {
                            nextMap = (a1.b_2) game.stageTextures.D("challenges/" + loadingScreen.selectedTile + ".tmx");
                        } else {
                            nextMap = (a1.b_2) game.stageTextures.D("challengeMode/" + loadingScreen.selectedTile + ".tmx");
                        }
                    } else {
                        nextMap = (a1.b_2) game.stageTextures.D("tmx/" + loadingScreen.selectedTile + ".tmx");
                    }
                    totalWidth = totalWidth + Integer.parseInt(nextMap.n().b("width").toString());
                    readHeights(getMap());
                } else if (activeMap == 2) {
                    secondOffsetX = firstOffsetX + Integer.parseInt(nextMap.n().b("width").toString());
                    if (levelMode.equals(GameMode.Challenge)) {
                        if (game.isPaused()) {
                            currentMap = (a1.b_2) game.stageTextures.D("challenges/" + loadingScreen.selectedTile + ".tmx");
                        } else {
                            currentMap = (a1.b_2) game.stageTextures.D("challengeMode/" + loadingScreen.selectedTile + ".tmx");
                        }
                    } else {
                        currentMap = (a1.b_2) game.stageTextures.D("tmx/" + loadingScreen.selectedTile + ".tmx");
                    }
                    readHeights(getNextMap());
                } else {
                    // An activeMap other than 1 or 2 returns true without loading, leaving
                    // mapLoading set and loadCount unchanged.
                    return true;
                }
                // Reaching this point means a map was put into the inactive slot; computeLayout
                // can now align it.
                loadCount = 3;
                return true;
            }
            return false;
        } else {
            // Normal and Daily paths append altMapTag and modeTag, so selectedTile a12 with the
            // starting tags gives tmx/a12E_OLDE.tmx. After reachedEnd or forceNormal, the E_OLDH
            // variant is loaded instead.
            if ((game.stageTextures.f0("tmx/" + loadingScreen.selectedTile + altMapTag + modeTag + ".tmx") || game.stageTextures.f0("tmx/" + loadingScreen.selectedTile + "E_OLDH.tmx")) && !mapLoading) {
                mapLoading = true;
                if (activeMap == 1) {
                    firstOffsetX = secondOffsetX + Integer.parseInt(currentMap.n().b("width").toString());
                    if (reachedEnd || forceNormal) {
                        nextMap = (a1.b_2) game.stageTextures.D("tmx/" + loadingScreen.selectedTile + "E_OLDH.tmx");
                    } else {
                        nextMap = (a1.b_2) game.stageTextures.D("tmx/" + loadingScreen.selectedTile + altMapTag + modeTag + ".tmx");
                    }
                    readHeights(getMap());
                } else if (activeMap == 2) {
                    secondOffsetX = firstOffsetX + Integer.parseInt(nextMap.n().b("width").toString());

                    if (reachedEnd || forceNormal) {
                        currentMap = (a1.b_2) game.stageTextures.D("tmx/" + loadingScreen.selectedTile + "E_OLDH.tmx");
                    } else {
                        currentMap = (a1.b_2) game.stageTextures.D("tmx/" + loadingScreen.selectedTile + altMapTag + modeTag + ".tmx");
                    }
                    readHeights(getNextMap());
                } else {
                    return true;
                }
                loadCount = 3;

                return true;
            }
            return false;
        }
    }

    public void update() {
        // Builds the tile options only on the first call. Later changes to speed or skills take
        // effect only through a direct buildTileOptions call.
        if (!(finishedFlag)) {
            noop();
            buildTileOptions();
            finishedFlag = true;
        }
    }

    public void saveMap() {
        // Passes the selected map's path to stageTextures.g0, records it for clearLevel, then
        // clears mapLoading so advanceMap can load again. Every branch ends by clearing
        // mapLoading.
        if (levelMode.equals(GameMode.Tutorial) || levelMode.equals(GameMode.Training)) {
            if (!(game.stageTextures.f0("tmx/" + loadingScreen.selectedTile + ".tmx"))) {
                game.stageTextures.g0("tmx/" + loadingScreen.selectedTile + ".tmx", a1.b_2.class);
                addSavedMap("tmx/" + loadingScreen.selectedTile + ".tmx");
                game.saveProgress();
            }
        } else if (levelMode.equals(GameMode.Challenge)) {
            // Challenge returns early when f0 is already true for the path; mapLoading is still
            // cleared before returning.
            if (game.isPaused()) {
                if (game.stageTextures.f0("challenges/" + loadingScreen.selectedTile + ".tmx")) {
                    mapLoading = false;
                    return;
                }
                game.stageTextures.g0("challenges/" + loadingScreen.selectedTile + ".tmx", a1.b_2.class);
                addSavedMap("challenges/" + loadingScreen.selectedTile + ".tmx");
            } else {
                if (game.stageTextures.f0("challengeMode/" + loadingScreen.selectedTile + ".tmx")) {
                    mapLoading = false;
                    return;
                }
                game.stageTextures.g0("challengeMode/" + loadingScreen.selectedTile + ".tmx", a1.b_2.class);
                addSavedMap("challengeMode/" + loadingScreen.selectedTile + ".tmx");
            }
            game.saveProgress();

        } else {
            // After reachedEnd or forceNormal, the E_OLDH path is passed to g0 and recorded every
            // time, without the f0 test the regular path goes through.
            if (reachedEnd || forceNormal) {
                game.stageTextures.g0("tmx/" + loadingScreen.selectedTile + "E_OLDH.tmx", a1.b_2.class);
                addSavedMap("tmx/" + loadingScreen.selectedTile + "E_OLDH.tmx");
                game.saveProgress();
            } else {
                if (!game.stageTextures.f0("tmx/" + loadingScreen.selectedTile + altMapTag + modeTag + ".tmx")) {
                    game.stageTextures.g0("tmx/" + loadingScreen.selectedTile + altMapTag + modeTag + ".tmx", a1.b_2.class);
                    addSavedMap("tmx/" + loadingScreen.selectedTile + altMapTag + modeTag + ".tmx");
                    game.saveProgress();
                }
            }
        }
        mapLoading = false;
    }

    /**
     * Turns up to 5 queued layer-7 objects into grapple points, one per covered tile.
     */
    public void buildLayerObjects() {
        // Converts at most 5 queued layer-7 objects per call into grapples, using the slot offsets
        // chosen by activeMap.
        spawnedCount = 0;
        spawnLimit = 5;

        if (activeMap == 1) {
            offsetX = firstOffsetX;
            offsetY = firstFloorY;
        } else {
            offsetX = secondOffsetX;
            offsetY = secondFloorY;
        }

        if (spawnedSolids.size() <= spawnLimit) {
            spawnLimit = spawnedSolids.size();
        }

        while (spawnedCount < spawnLimit) {
            currentObject = spawnedSolids.get(0);
            currentRect = new e1.n_2(currentObject.j());
            currentRect.h(
                currentRect.e() / 16.0F + offsetX,
                currentRect.f() / 16.0F + offsetY,
                currentRect.d() / 16.0F,
                currentRect.c() / 16.0F
            );
            currentProps = currentObject.d();
            // Only objects without a moveType, or with moveType still in any case, become
            // grapples. Any other object leaves the queue without producing one.
            if (!currentProps.a("moveType")
                || currentProps.b("moveType").toString().equalsIgnoreCase("still")) {
                // A one-by-one rectangle gives one grapple, and a larger one gives one per cell.
                // With d 2 and e 3 that makes six grapples, at b to b + 1 and c to c + 2.
                if (currentRect.d != 1.0F || currentRect.e != 1.0F) {
                    for (int i = 0; i < currentRect.d; i++) {
                        for (int j = 0; j < currentRect.e; j++) {
                            zeroRect.k(currentRect.b + i, currentRect.c + j);
                            currentObject = new z0.d_2(zeroRect.b, zeroRect.c, 1.0F, 1.0F);
                            newGrapple = new Grapple(currentObject);
                            // Each grapple's timer is a random value in [0, 1), so grapples from
                            // one object do not start in step.
                            newGrapple.setTimer(random.nextFloat());
                            if (activeMap == 1 && !introDone) {
                                rightWalkers.add(newGrapple);
                            } else {
                                leftWalkers.add(newGrapple);
                            }
                        }
                    }
                } else {
                    zeroRect.k(currentRect.b, currentRect.c);
                    currentObject = new z0.d_2(zeroRect.b, zeroRect.c, 1.0F, 1.0F);
                    newGrapple = new Grapple(currentObject);
                    newGrapple.setTimer(random.nextFloat());
                    if (activeMap == 1 && !introDone) {
                        rightWalkers.add(newGrapple);
                    } else {
                        leftWalkers.add(newGrapple);
                    }
                }
            }
            spawnedSolids.remove(0);
            spawnedCount++;
        }

        // Once the queue is empty, copies for rebuildLevel are stored in Tutorial, Training and
        // Normal, and resetTimers lays the group out. With more than five queued objects this
        // waits for a later call.
        if (spawnedSolids.isEmpty()) {
            if (levelMode.equals(GameMode.Tutorial) || levelMode.equals(GameMode.Training) || levelMode.equals(GameMode.Normal)) {
                if (activeMap == 1 && !introDone) {
                    for (Grapple walker : rightWalkers) {
                        spareRightWalkers.add(new Grapple(walker));
                    }
                } else {
                    for (Grapple walker : leftWalkers) {
                        spareLeftWalkers.add(new Grapple(walker));
                    }
                }
            }
            resetTimers();
        }
    }

    /**
     * startX and startY pick the cell, and the delta only shifts the stored point: start (4, 7)
     * with delta (1, 0) reads cell (4, 7) and pushes (5, 7). The coordinates go to layer.o as they
     * are, so they must be layer-local.
     */
    public void probeTile(int startX, int startY, int dX, int dY, boolean startLeft) {

        new e1.o_2(startX, startY);
        e1.o_2 pos = new e1.o_2(dX + startX, dY + startY);

        // Pick the map the tile belongs to, relative to the active slot.
        if (activeMap == 1) {
            // startLeft true selects the active slot's map, and false selects the other slot's
            // map.
            if (startLeft) {
                layer =
                    (a1.f_2) currentMap.g().b(2);
            } else {
                layer =
                    (a1.f_2) nextMap.g().b(2);
            }
        } else {
            if (!startLeft) {
                layer =
                    (a1.f_2) currentMap.g().b(2);
            } else {
                layer =
                    (a1.f_2) nextMap.g().b(2);
            }
        }
        // The cell is read before layer.t is called with null for the same position, so
        // applyBehaviour receives the cell as it was read.
        cell = layer.o(startX, startY);
        layer.t(startX, startY, null);

        if (layer != null && cell != null) {
            applyBehaviour(layer, cell, pos);
        }
    }

    /**
     * Releases every map this level recorded and empties all object, hitbox and walker lists, so
     * the instance holds no map content afterwards.
     */
    public void clearLevel() {

        // Unload every map this level loaded.
        for (String name : game.getChampions()) {
            // Calls n0 only on recorded paths for which f0 is true, then forgets the whole list,
            // including paths that were skipped.
            if (game.stageTextures.f0(name)) {
                game.stageTextures.n0(name);
            }
        }
        game.getChampions().clear();
        // Calls a() on objectPool, which also holds the rectangles findPath handed out.
        objectPool.a();

        cullBufferB.clear();
        waveObjects.clear();
        waveSolids.clear();
        hazardsTimed.clear();
        hazardsAfter.clear();
        tileQueue.clear();
        cullBufferA.clear();
        activeSolids.clear();
        activeHazards.clear();
        solidObjects.clear();
        hazardObjects.clear();
        hitboxRemoval.clear();
        rectList.clear();
        layerObjectsB.clear();
        layerObjectsA.clear();
        layerObjectsE.clear();
        layerObjectsC.clear();
        layerObjectsD.clear();
        leftWalkers.clear();
        rightWalkers.clear();
        spareLayerObjects.clear();
        spareLeftWalkers.clear();
        spareRightWalkers.clear();

        if (currentMap != null) {
            currentMap.a();
        }
        if (nextMap != null) {
            nextMap.a();
        }
        groupOffsets.clear();
        spawnedSolids.clear();
        temp2.clear();
    }

    /**
     * Chooses the next map name and passes it to saveMap. Exactly one of the end, boss, checkpoint
     * and regular branches runs, tested in that order.
     */
    public void advanceTile() {

        // Unload the map that has scrolled away.
        if (!introPending) {
            // Names containing the tutorial or normal tile name use a fixed path. Others try the
            // H, M, S and E suffixes in turn, moving to the next only when n0 throws.
            if (loadingScreen.currentTile.contains(loadingScreen.tutorialTile)) {
                game.stageTextures.n0(
                    "tmx/" + loadingScreen.tutorialTile + ".tmx"
                );
            } else if (loadingScreen.currentTile.contains(loadingScreen.normalTile)) {
                game.stageTextures.n0(
                    "tmx/" + loadingScreen.normalTile + ".tmx"
                );
            } else {
                try {
                    game.stageTextures.n0(
                        "tmx/" + loadingScreen.currentTile + altMapTag + "H.tmx"
                    );
                } catch (Exception e) {
                    try {
                        game.stageTextures.n0(
                            "tmx/" + loadingScreen.currentTile + altMapTag + "M.tmx"
                        );
                    } catch (Exception e1) {
                        try {
                            game.stageTextures.n0(
                                "tmx/" + loadingScreen.currentTile + altMapTag + "S.tmx"
                            );
                        } catch (Exception e2) {
                            try {
                                game.stageTextures.n0(
                                    "tmx/" + loadingScreen.currentTile + altMapTag + "E.tmx"
                                );
                            } catch (Exception e3) {
                                // ignore
                            }
                        }
                    }
                }
            }
        }

        // Tutorial completion tracking
        if (levelMode.equals(GameMode.Tutorial)) {
            // In Tutorial, b below 100 or between 2170 and 2500 sets tutorialFlag, which forces
            // the checkpoint branch below.
            if (player.getHitBounds().b < 100.0F) {
                tutorialFlag = true;
            }
            if (player.getHitBounds().b > 2170.0F && player.getHitBounds().b < 2500.0F) {
                tutorialFlag = true;
            }
        }

        // Normal mode end / boss sequence
        if (levelMode.equals(GameMode.Normal) && reachedEnd) {
            // While reachedEnd holds, Normal always picks normalEndTile.
            loadingScreen.currentTile = loadingScreen.selectedTile;
            loadingScreen.selectedTile = loadingScreen.normalEndTile;
        }
        else if (levelMode.equals(GameMode.Normal) && stageIndex == maxBoost && !game.isTeInput()) {
            // The boss map is picked when stageIndex equals maxBoost and isTeInput() is false.
            // forceNormal then sets reachedEnd at the next updateScroll, after which the end
            // branch takes over.
            loadingScreen.currentTile = loadingScreen.selectedTile;
            loadingScreen.selectedTile = loadingScreen.normalBossTile;
            setForceNormal(true);
        }

        // Stage checkpoint
        else if (
            !levelMode.equals(GameMode.Training) &&
                !levelMode.equals(GameMode.Challenge) &&
                (
                    player.getHitBounds().b > nextCheckpoint ||
                        (levelMode.equals(GameMode.Tutorial) && tutorialFlag)
                )
        ) {
            // Each checkpoint moves nextCheckpoint by 450 + 175 = 625. Normal checks at 450 first
            // and 1075 next, less one for each regular pick in between. Tutorial's 9999 is
            // followed by 10624. Training and Challenge never take this branch.
            stageDistance = 450;
            tutorialFlag = false;
            nextCheckpoint += stageDistance;
            nextCheckpoint += 175;
            levelOffset++;
            stageIndex++;
            speedFactor = speedFactor + 0.5F;

            loadingScreen.currentTile = loadingScreen.selectedTile;
            loadingScreen.selectedTile = loadingScreen.endTile;

            modeEntered = true;
        }
        else {
            // Regular pick: lowers the next checkpoint by one and chooses a new map through
            // nextSpawn.
            nextCheckpoint--;
            nextSpawn();
            modeEntered = false;
        }

        // saveMap runs after every branch, so the chosen name reaches stageTextures in the same
        // call.
        saveMap();
    }

    public ArrayList<z0.d_2> getWaveObjects() {
        return waveObjects;
    }

    public ArrayList<z0.d_2> getWaveSolids() {
        return waveSolids;
    }

    /**
     * Uses the slot offsets like addRects, but keeps every z0.d_2 object without removing
     * duplicates, counting each in bonusCount. h() is called on the map object's own j() value,
     * not on a new e1.n_2.
     */
    public void addBonusRects(a1.b_2 data, int offsetX_Left, int offsetY_Left) {
        spawnedCount = 0;

        if (activeMap == 1) {
            offsetX = firstOffsetX;
            offsetY = firstFloorY;
        } else {
            offsetX = secondOffsetX;
            offsetY = secondFloorY;
        }

        for (y0.f_2 obj : data.g().b(9).b()) {
            if (obj.getClass().equals(z0.d_2.class)) {

                currentRect = ((z0.d_2) obj).j();
                currentRect.h(
                    currentRect.e() / 16.0F + offsetX,
                    currentRect.f() / 16.0F + offsetY,
                    currentRect.d() / 16.0F,
                    currentRect.c() / 16.0F
                );
                bonusRects.add(new e1.n_2(currentRect));
                bonusCount++;
            }
        }
    }

    public ArrayList<z0.d_2> getHazardsTimed() {
        return hazardsTimed;
    }

    public ArrayList<z0.d_2> getHazardsAfter() {
        return hazardsAfter;
    }

    public Runner getPlayer() {
        return player;
    }

    public float getScrollSpeed() {
        return scrollSpeed;
    }

    public ArrayList<Grapple> getFlyingWalkers() {
        return flyingWalkers;
    }

    /**
     * Removes what lies more than 15 units behind the player's b. Hitboxes and map objects are
     * culled only outside Tutorial, Training and Normal, while grapples are culled in every mode.
     */
    public void cullObjects() {

        // Hitboxes the player has passed (challenge and daily modes only)
        if (
            !layerObjectsB.isEmpty() &&
                !levelMode.equals(GameMode.Tutorial) &&
                !levelMode.equals(GameMode.Training) &&
                !levelMode.equals(GameMode.Normal)
        ) {
            for (Hitbox obj : layerObjectsB) {
                // A hitbox whose end sensor is at 100 is dropped once the player's b passes 115.
                if (player.getHitBounds().b > obj.getEndSensor().b + 15.0F) {
                    hitboxRemoval.add(obj);
                }
            }
            layerObjectsB.removeAll(hitboxRemoval);
            hitboxRemoval.clear();
        }

        if (
            !layerObjectsA.isEmpty() &&
                !levelMode.equals(GameMode.Tutorial) &&
                !levelMode.equals(GameMode.Training) &&
                !levelMode.equals(GameMode.Normal)
        ) {
            for (Hitbox n : layerObjectsA) {
                if (player.getHitBounds().b > n.getEndSensor().b + 15.0F) {
                    hitboxRemoval.add(n);
                }
            }
            layerObjectsA.removeAll(hitboxRemoval);
            hitboxRemoval.clear();
        }

        // Solid / hazard objects
        if (
            !levelMode.equals(GameMode.Tutorial) &&
                !levelMode.equals(GameMode.Training) &&
                !levelMode.equals(GameMode.Normal)
        ) {
            if (!solidObjects.isEmpty()) {
                for (z0.d_2 obj : solidObjects) {
                    // solidObjects and hazardObjects test only b + 15, while the colliding lists
                    // also add the width d. With the player at 120, an object at b 100 with d 4
                    // leaves activeSolids (120 > 119), and one with d 6 stays.
                    if (player.getHitBounds().b > obj.j().b + 15.0F) {
                        cullBufferA.add(obj);
                        // Each culled object is also passed to game.getHudCamera().c and removed
                        // from its wave list.
                        game.getHudCamera().c(obj);
                        waveObjects.remove(obj);
                    }
                }
                solidObjects.removeAll(cullBufferA);
                cullBufferA.clear();
            }

            if (!hazardObjects.isEmpty()) {
                for (z0.d_2 obj : hazardObjects) {
                    if (player.getHitBounds().b > obj.j().b + 15.0F) {
                        cullBufferA.add(obj);
                        game.getHudCamera().c(obj);
                        waveSolids.remove(obj);
                    }
                }
                hazardObjects.removeAll(cullBufferA);
                cullBufferA.clear();
            }

            if (!activeSolids.isEmpty()) {
                for (z0.d_2 obj : activeSolids) {
                    if (player.getHitBounds().b > obj.j().b + obj.j().d + 15.0F) {
                        cullBufferB.add(obj);
                        game.getHudCamera().c(obj);
                        waveObjects.remove(obj);
                    }
                }
                activeSolids.removeAll(cullBufferB);
                cullBufferB.clear();
            }

            if (!activeHazards.isEmpty()) {
                for (z0.d_2 obj : activeHazards) {
                    if (player.getHitBounds().b > obj.j().b + obj.j().d + 15.0F) {
                        cullBufferB.add(obj);
                        game.getHudCamera().c(obj);
                        waveSolids.remove(obj);
                    }
                }
                activeHazards.removeAll(cullBufferB);
                cullBufferB.clear();
            }
        }

        // Walkers
        if (!flyingWalkers.isEmpty()) {
            // An entry needs two calls to go: the first sets its hit flag and the next removes it.
            // An entry that was already hit goes at once.
            for (Grapple temp : flyingWalkers) {
                if (temp.isHit()) {
                    temp2.add(temp);
                } else {
                    temp.setHit(true);
                }
            }
            flyingWalkers.removeAll(temp2);
            temp2.clear();
        }
        // Walkers are tested against the end of their tip, b + d + 15, like the colliding object
        // lists.
        if (!leftWalkers.isEmpty()) {
            for (Grapple temp : leftWalkers) {
                if (player.getHitBounds().b > (temp.getTip().b + temp.getTip().d) + 15.0F) {
                    temp2.add(temp);
                    game.getHudCamera().c(temp);
                }
            }
            leftWalkers.removeAll(temp2);
            temp2.clear();
        }
        if (!rightWalkers.isEmpty()) {
            for (Grapple temp : rightWalkers) {
                if (player.getHitBounds().b > (temp.getTip().b + temp.getTip().d) + 15.0F) {
                    temp2.add(temp);
                    game.getHudCamera().c(temp);
                }
            }
            rightWalkers.removeAll(temp2);
            temp2.clear();
        }
    }

    public int getMaxBoostValue() {
        return maxBoost;
    }

    /**
     * Restores the active slot after a respawn from stored copies and places a new Runner at the
     * respawn point. Call it with activeMap still pointing at the slot the player is in.
     */
    public void rebuildLevel() {
        // Calls b() on the HUD camera before the object lists are cleared and refilled.
        game.getHudCamera().b();
        leftWalkers.clear();
        rightWalkers.clear();
        activeSolids.clear();
        activeHazards.clear();
        hazardsTimed.clear();
        hazardsAfter.clear();
        waveObjects.clear();
        waveSolids.clear();
        ArrayList<z0.d_2> temp = new ArrayList<>();
        // With activeMap 1, the behind copies of currentMap refill activeSolids; otherwise
        // nextMap's copies refill activeHazards.
        if (activeMap == 1) {
            for (z0.d_2 obj : behindTiles) {
                temp.add(
                    copyObject(obj)
                );
            }

            // Moving objects restart from fresh copies with a random trailSpeed in [0, duration);
            // duration defaults to 2, and duration 3 gives [0, 3).
            for (z0.d_2 obj : temp) {
                placeObject(
                    obj,
                    random.nextFloat() * (obj.d().b("duration").toString().isEmpty()
                        ? 2.0F : Float.parseFloat(obj.d().b("duration").toString()))
                );
            }

            activeSolids.addAll(
                temp
            );
        } else {
            for (z0.d_2 obj : behindSolids) {
                temp.add(
                    copyObject(obj)
                );
            }

            for (z0.d_2 obj : temp) {
                placeObject(
                    obj,
                    random.nextFloat() * (obj.d().b("duration").toString().isEmpty()
                        ? 2.0F : Float.parseFloat(obj.d().b("duration").toString()))
                );
            }
            activeHazards.addAll(
                temp
            );
        }
        temp.clear();
        // Front copies with a trigger go back to the timed lists and wait there. The others
        // restart only if they have a duration entry.
        if (levelMode.equals(GameMode.Training) || levelMode.equals(GameMode.Tutorial) || levelMode.equals(GameMode.Normal)) {
            if (activeMap == 1) {
                for (z0.d_2 obj : frontTiles) {
                    temp.add(
                        this.copyObject(obj)
                    );
                }
                for (z0.d_2 obj : temp) {
                    if (
                        obj.d().a("trigger") &&
                            !obj.d().b("trigger").toString().isEmpty()
                    ) {
                        hazardsTimed.add(obj);
                    } else if (obj.d().a("duration")) {
                        placeObject(
                            obj,
                            random.nextFloat() * (obj.d().b("duration").toString().isEmpty()
                                ? 2.0F : Float.parseFloat(obj.d().b("duration").toString()))
                        );
                    }
                }
                activeSolids.addAll(
                    temp
                );
            } else {
                for (z0.d_2 obj : frontSolids) {
                    temp.add(
                        this.copyObject(obj)
                    );
                }
                for (z0.d_2 obj : temp) {
                    if (
                        obj.d().a("trigger") &&
                            !obj.d().b("trigger").toString().isEmpty()
                    ) {
                        hazardsAfter.add(obj);
                    } else if (obj.d().a("duration")) {
                        placeObject(
                            obj,
                            random.nextFloat() * (obj.d().b("duration").toString().isEmpty()
                                ? 2.0F : Float.parseFloat(obj.d().b("duration").toString()))
                        );
                    }
                }
                activeHazards.addAll(
                    temp
                );
            }
            temp.clear();
        }

        ArrayList<Hitbox> rebuildableObjects;
        // Walkers are recreated from the spare copies of the active slot. spawnWalkers then lays
        // out those that are not retracting.
        if (activeMap == 1) {
            for (Grapple obj : spareLeftWalkers) {
                leftWalkers.add(new Grapple(obj));
            }
            rebuildableObjects = layerObjectsA;
        } else {
            for (Grapple obj : spareRightWalkers) {
                rightWalkers.add(new Grapple(obj));
            }
            rebuildableObjects = layerObjectsB;
        }
        // rebuildableObjects is layerObjectsA when activeMap is 1 and layerObjectsB otherwise. The
        // hitboxes left in both lists are then reset to scale 1 and active.
        rebuildableObjects.clear();
        spawnWalkers();
        for (Hitbox n : layerObjectsB) {
            n.scale = 1.0F;
            n.active = true;
        }
        for (Hitbox n : layerObjectsA) {
            n.scale = 1.0F;
            n.active = true;
        }

        // Respawn at the furthest checkpoint rect the player has passed.
        if (!levelMode.equals(GameMode.Normal)) {

            if (respawnRect == null) {
                respawnRect = new e1.n_2(0.0F, 0.0F, 1.0F, 1.0F);
            }
            // Outside Normal, respawnRect moves to the furthest rectList entry the player has
            // passed that lies beyond it. Entries at 40 and 90 with the player at 100 move it to
            // 90.
            for (e1.n_2 b : rectList) {
                if (player.getHitBounds().b > b.b && b.b > respawnRect.b) {
                    respawnRect = b;
                }
            }
        }
        // All pending pairs are drained, and only those with b at least respawnRect.b are queued
        // again. Pairs (5, 12) and (40, 60) with respawn b 30 keep only (40, 60).
        while (!pendingRects.isEmpty()) {
            collectedRects.add(pendingRects.poll());
        }
        for (e1.o_2 v : collectedRects) {
            if (v.b >= respawnRect.b) {
                pendingRects.add(v);
            }
        }
        collectedRects.clear();
        // The new Runner starts at respawnRect's b with c raised by 1, and state returns to
        // INGAME.
        player = new Runner(
            new e1.o_2(respawnRect.b, respawnRect.c + 1.0F),
            game
        );

        state = GameState.INGAME;
    }

    public int getLastCheckpointX() {
        return lastCheckpointX;
    }

    public void setListener(SkillBarHud listener) {
        this.listener = listener;
    }

    public int getCameraY() {
        return cameraY;
    }

    public void setDifficulty(float trailSpeed_) {
        // Only exactly 12 or 14 changes modeTag, to M or H. Any other value keeps the previous tag
        // but still changes the tier, so 13 uses the medium lists with the earlier tag.
        this.scrollSpeed = trailSpeed_;

        if (trailSpeed_ == 12.0F) {
            modeTag = "M";
        } else if (trailSpeed_ == 14.0F) {
            modeTag = "H";
        }
    }

    public GameState getState() {
        return state;
    }

    public void logPath(String path) {
    }

    public Stack<e1.p_2> getPointsStack() {
        return leftPointStack;
    }

    public void setReachedEnd(boolean reachedEnd) {
        this.reachedEnd = reachedEnd;
    }

    public void setForceNormal(boolean forceNormal) {
        this.forceNormal = forceNormal;
    }

    /**
     * Returns bonusRects, the Challenge rectangles, rather than rectList.
     */
    public ArrayList<e1.n_2> getRectList() {
        return bonusRects;
    }

    public void setState(GameState ingame) {
        state = ingame;
    }

    public ArrayList<Hitbox> getLayerObjectsB() {
        return layerObjectsB;
    }

    public void setPointsSet(boolean pointsSet) {
        this.pointsSet = pointsSet;
    }

    public ArrayList<Hitbox> getLayerObjectsA() {
        return layerObjectsA;
    }

    /**
     * Run states held in state. rebuildLevel returns to INGAME, and setState lets callers switch
     * between states.
     */
    public enum GameState {
        INGAME,
        MENU,
        GAMEOVER,
        PAUSE
    }
}
