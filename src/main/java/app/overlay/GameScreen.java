/*
 * Draws and animates the in-game layers of a side-scrolling run: the runner and two helper
 * characters, map objects, grapples, hazards, particle pools, the HUD, the dialogue box and the
 * result panel. The constructor builds the cameras, batches and labels, then starts the intro
 * tweens. Each frame, updateForState picks renderFrame2, updateFade or renderFrame from the world
 * state. Most timed effects follow one pattern: a public start method sets a flag and zeroes a
 * timer, a tween callback on one of the game's tween managers clears the flag later, and a draw
 * method advances the timer by the frame delta while the flag is set. Many frames, timers and
 * flags are fields shared by several methods, and the drawing methods that flip a shared frame for
 * a mirrored draw flip it back afterwards.
 */
package app.overlay;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;

import com.prirenia.runordie.MainGame;

import app.hud.Hero;
import app.hud.Level;
import app.hud.Runner;
import app.hud.TutorialScript;
import app.hud.Typist;
import app.player.PlayerState;
import app.screen2.MainMenuScreen;

import e1.n_2;
import e1.o_2;

import h1.h_2;

import j1.x_2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import l0.g_2;
import l0.j_2;
import l0.k_2;
import l0.m_2;

import x.i_2;

import anim.AnimatedFloat;
import app.hud.Grapple;
import app.hud.Hitbox;
import app.hud.PhysicsWorld;
import app.hud.Route.RunDirection;
import app.hud.Runner.RunnerState;
import app.screen.GameWorld;
import app.screen2.MainMenuScreen2;
import assets.AssetLoader;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.graphics.glutils.t_2;
import core.App;
import core.Gdx;
import data.GameConfig.GameMode;
import data.GameData;
import e1.Vec2;
import entities.Entity;
import entity.Entity;
import geom.Bounds;
import geom.SpawnPoint;
import geom.Vector2;
import gfx.Batch2;
import gfx.EffectPool;
import gfx.Frame;
import gfx.GlyphLabel;
import gfx.Sprite;
import graphics.AnimationSet;
import graphics.AssetLoader;
import graphics.Atlas;
import graphics.Batch2;
import graphics.Color;
import graphics.Font;
import graphics.Frame;
import graphics.Missile;
import graphics.PhysicsWorld;
import graphics.Sprite;
import l0.Batch2;
import l0.Frame;
import l0.FrameSprite;
import level.Walker;
import loader.ParticleLoader;
import maps.Entity;
import maps.MapObject;
import math.Bounds;
import math.SpawnPoint;
import math.Vector2;
import paint.Color;
import paint.Palette;
import physics.World;
import platform.Platform;
import render.AnimationSet;
import render.AssetLoader;
import render.Atlas;
import render.Batch2;
import render.Color;
import render.Frame;
import render.PhysicsWorld;
import render.RenderContext;
import render.Sprite;
import scene.Stage;
import stage.Stage;
import state.LevelState;
import tween.Action;
import tween.AnimatedFloat;
import tween.BaseTween;
import tween.Ease;
import tween.Timeline;
import tween.Tween;
import tween.TweenCallback;
import tween.TweenEquations;
import tween.TweenManager;
import tween.TweenSequence;
import ui.CameraTarget;
import ui.ImageActor;
import ui.Label;
import ui.Panel;
import values.AnimatedFloat;
import values.MutableFloat;
import widgets.CameraTarget;
import widgets.Label;

import java.text.DecimalFormat;
import java.util.Iterator;

/**
 * gameScale is the only mutable static field and every construction overwrites it, so all
 * instances read the value computed by the most recently built screen.
 */
public class GameScreen {
    /**
     * Height in world units of the play cameras, computed in the constructor from the same two
     * calls that give screenWidth and screenHeight. For 1920 by 1080 the ratio is 1.7778 and
     * gameScale is 20 / 1.7778 = 11.25.
     */
    public static float gameScale;
    private Animation<m_2> backgroundAnimation;
    private g_2 effectPool;
    private Animation<m_2> foregroundAnimation;
    private float shakeFactor;
    private Animation<m_2> effectAnimation;
    private m_2 currentFrame3;
    private m_2 groundTile;
    private m_2 aimTexture;
    private n_2 bounds;
    private o_2 distanceTextPosition;
    private j_2 backgroundSprite;
    private Animation<m_2> overlayAnimation;
    private float frameDelta;
    private float lastDelta;
    private int vertexCount;
    private int vertexStride;
    private float statusY;
    private h_2 backdrop;
    private j1.h_2 leftMenu;
    private h_2 foreground;
    private j1.h_2 bottomMenu;
    private j1.h_2 shipMenu;
    private float fadeDuration;
    /**
     * Passed as the first size of the three k0.l_2 play cameras, with gameScale as the second;
     * half of it also feeds each camera's first position value, and startJumpTween adds frameRate
     * / 3.5 (about 8.571 for 30) to its camera targets.
     */
    public int frameRate = 30;
    private float frameInterval = 0.1f;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    private float velocityX = 0.0f;
    private float velocityY = 0.0f;
    private float shakeTime = 0.0f;
    private float zoomTime = 0.0f;
    private final int[] laneOneIndices = {1};
    private final int[] laneTwoIndices = {2};
    private final int[] fallIndex = {3};
    private final ShapeRenderer shapeRenderer = new ShapeRenderer();
    /**
     * Seconds spent on the result screen. renderFrame2 advances it until it reaches 3 and
     * resetStage sets it back to 0; it gates the arrows (after 2 s), the death pulse frames, the
     * dim rectangle's alpha and the glow flash.
     */
    private float animTime4 = 0.0f;
    /**
     * flashSprite, buttonSprite and empEffect join ghostSpriteC and ghostSpriteD as the five
     * afterimages of startTrail. initPixelSprites sizes them 3 by 3 and tints them, startTrail's
     * callbacks copy bodyRegion into each one at staggered delays, and updateTriggers draws each
     * one inside its own time window.
     */
    private final j_2 flashSprite = new j_2();
    private final j_2 buttonSprite = new j_2();
    private final j_2 empEffect = new j_2();
    /**
     * Five border sprites that applyTint keeps on the single tintColor, so one fade of tintColor
     * in fadeTint recolours all of them together.
     */
    private final j_2 tintTop = new j_2();
    private final j_2 tintBottom = new j_2();
    private final j_2 tintLeft = new j_2();
    private final j_2 tintRight = new j_2();
    private final j_2 tintFill = new j_2();
    private boolean overlayShown = false;
    private boolean introDone = false;
    private int timeoutMs = 1000;
    /**
     * Public. updateSpawns copies levelState.isPaused() into it, and drawScene picks the "on" lane
     * sprite only while it is false, or while world2 is paused with data below 5.
     */
    public boolean paused;
    private boolean removePauseMenu;
    /**
     * Effect entries started by animateOut. updateParticles draws them while isFlashing is set and
     * frees each one that completes; updateFlashes frees whatever is left when the flash time runs
     * out.
     */
    private final Array<g_2.a_2> activeActors;
    /**
     * Light-particle entries added one second after fireProjectile. renderEffects draws them and
     * frees finished ones during the first five seconds of the aim guide; updateEffects frees the
     * rest after that.
     */
    private final Array<g_2.a_2> activeProjectiles;
    /**
     * Kept equal to the number of entries in eventQueue. drawEffects and addSpawnEvent add one per
     * queued event, and drawEffects subtracts one when an event's animation has played, so
     * comboCount > 0 is the test for drawing any queued event.
     */
    private int comboCount;
    /**
     * Pickup and spawn events waiting to play their one-shot animation at their point;
     * disposeResources clears it.
     */
    private final Array<DialogueEvent> eventQueue;
    private final Array<g_2.a_2> deadActors;
    private final Array<g_2.a_2> activeCoins;
    private boolean bonusActive;
    private float currentVolume;
    private boolean drawTrails;
    private boolean adShown;
    /**
     * Guard for startExit. It is true from the call until the retry animation has played once, so
     * repeated calls inside that window return at once; resetStage also clears it.
     */
    private boolean ballLaunched;
    private boolean drawWalls;
    private boolean drawSmoke;
    private boolean drawTopPanel;
    /**
     * Position and size of the intro animation drawn by drawIntro. startIntro3 sets the size from
     * the first frame's pixels divided by 16 and the position so the frame is centred over the
     * runner's body.
     */
    private final o_2 cloudStartPos;
    private final o_2 cloudEndPos;
    private final o_2 backCamera;
    private final o_2 cameraTarget;
    /**
     * Position and size that drawFrame uses for the fallback animation. startOverlay sets them
     * from the runner's body bounds and from the first frame's pixel size divided by 16.
     */
    private final o_2 cameraPan;
    private final o_2 frontCamera;
    /**
     * Filled by startExit: cameraOffset holds the retry animation's first frame size in units
     * (pixels / 16), and exitPosition centres that size horizontally over the runner's body, at
     * the body's bottom.
     */
    private final o_2 exitPosition;
    private final o_2 cameraOffset;
    private final o_2 cameraSize;
    private final o_2 destroyTileSize;
    /**
     * Map objects whose time-of-day tag does not match the current phase. handleEvent only
     * collects them here, and updateSpawns removes them from the world's solid and hazard lists
     * after its loops, rather than inside the loops that are iterating those same lists.
     */
    private final ArrayList<z0.d_2> bullets;
    /**
     * Removed from the world's active solid and hazard lists at the end of updateSpawns, in the
     * same way as bullets.
     */
    private final ArrayList<z0.d_2> activeEvents;
    /**
     * Time into the speaker portrait animation drawn by drawHud. typeDialogue sets it to 0 when a
     * line starts typing and again when typing ends, so the end animation starts from its first
     * frame.
     */
    private float cameraX;
    /**
     * True while a typed line is on screen. typeDialogue sets it; the closing callback of the
     * line, or finishStage, clears it only when dialogDepth shows that no newer line is still
     * waiting to close.
     */
    private boolean dialogActive;
    /**
     * Last spot drawSpinner used while bounceTime was below 0.6; from then on the spinner frames
     * stay there instead of following the runner.
     */
    private final o_2 cameraPosition;
    /**
     * Time-of-day tag of the object handleEvent is drawing, read from that object's "tod"
     * property.
     */
    private String currentTodValue;
    private com.badlogic.gdx.graphics.glutils.c_2 frameBuffer;
    private m_2 backgroundTexture;
    /**
     * Turns on drawScene's clipped banner branch and the elapsed2 timer that times it.
     */
    private boolean cameraLocked;
    /**
     * Shared by two methods: updateTriggers uses it as the afterimage timer while debugMode is set
     * (startTrail zeroes it first), and scrollSprite multiplies it by scrollFactor for the
     * per-call shift.
     */
    private float scrollSpeed;
    /**
     * Set by startTrail and cleared half a second later (0.3 + 0.2) or by resetStage; while it is
     * set, updateTriggers advances scrollSpeed and draws the five afterimages.
     */
    private boolean debugMode;
    /**
     * True while updateEffects2 is in a fast stretch. Setting it marks the first fast frame, so
     * the sprites are re-tinted once, and the first slow frame after it clears the flag, so the
     * fade colour is reset once.
     */
    private boolean effectsStarted;
    /**
     * Colour of the speed afterimages: blue (0.5, 0.5, 1) with alpha 0.6 at start. updateEffects2
     * rewrites its red, green and blue from the runner's speed and always passes the current alpha
     * back in.
     */
    private final k0.b_2 tint;
    /**
     * Built as a copy of tint and changed only by fadeTint, so fading the border sprites leaves
     * the afterimage tint untouched.
     */
    private final k0.b_2 tintColor;
    /**
     * Seconds into the current afterimage cycle shared by updateEffects2 and updateSteps; the
     * capture thresholds 0.06, 0.12, 0.18, 0.24 and 0.30 are measured against it.
     */
    private float effectTime;
    /**
     * Alpha of the distance text in drawModeText. startIntro4 tweens it up to countdownTime and
     * startBounce tweens it down to 0.
     */
    private final a0.a_2 leftEyeValue;
    private final a0.a_2 alphaTween;
    /**
     * Alpha for the low-quality banner and lane sprites in drawScene; startOutro sets it to 0 and
     * tweens it to 1 over the exit animation time. dashFlashB does the same for the two flash
     * sprites of the clipped banner branch.
     */
    private final a0.a_2 dashFlash;
    private final a0.a_2 dashFlashB;
    /**
     * Alpha source of the intro banner in drawScene. startIntro's outer callback sets it to 0 and
     * tweens it to 1 over 1.5 s after a 0.4-second wait.
     */
    private final a0.a_2 colorTween;
    /**
     * startPulse sets sizeTween to a tenth of the bomb colour's alpha and fadeScale to 1, then
     * tweens both to 0 over 2 s; while sizeTween is above 0, applyFade2 feeds it to the projectile
     * emitter and fadeScale to the dash effect's alpha.
     */
    private final a0.a_2 sizeTween;
    private final a0.a_2 fadeScale;
    /**
     * True while a dialogue line is typing. drawHud loops the talking portrait while it is set,
     * and typeDialogue uses it to tell whether an earlier line is being interrupted.
     */
    private boolean cameraLocked2;
    /**
     * Number of typed lines whose closing callback has not yet run. Only the line that closes
     * while the depth is below 2 clears dialogActive, so an older line closing late cannot hide a
     * newer one.
     */
    private int dialogDepth;
    /**
     * Draw size in world units of the runner body and its dash effect. updateAnimation resets it
     * to 3 by 3 on every call, which matches setFramePos mapping a 48-pixel cell to 3 units.
     */
    private final o_2 cameraSize2;
    /**
     * Only x is read: it is the alpha of the white flash in drawFlipOverlay, which animateIcons
     * tweens up to 0.8 in 0.1 s and back to 0 in 0.3 s.
     */
    private final o_2 cameraDirection;
    /**
     * When true, the next renderFrame2 call measures the result texts, restarts the result
     * fade-ins and then clears it; resetStage sets it again for the next run.
     */
    private boolean hudVisible;
    private boolean inputEnabled;
    /**
     * Pulse value of the low-speed warning in drawScene, moving between 0 and 1; showTutorial
     * holds the direction the pulse is currently moving.
     */
    private float speedBoost;
    private boolean showTutorial;
    private boolean showPause;
    private boolean showHelp;
    /**
     * Offset added to targetPos and effectPosition when updateFollow places the projectile effect.
     */
    private final o_2 playerPosition;
    /**
     * Markup-coloured speaker name drawn by drawHud; typeDialogue replaces this default with one
     * of three coloured names chosen by the line's prefix.
     */
    private String characterName;
    /**
     * In challenge mode, the collected count last written into hudText by drawModeText, so the
     * text is rebuilt only when the count changes.
     */
    private int deathCount;
    /**
     * Lets drawModeText replace the " - " placeholder only once, on the first call that sees a
     * non-zero bonus count.
     */
    private boolean checkpointReached;
    /**
     * Alpha used for the challenge counter text, and the value leftEyeValue is tweened to in
     * startIntro4.
     */
    private float countdownTime;
    /**
     * One-shot flag for drawScene's intro branch: its first pass sets dashSprite and fadeSpriteB
     * to alpha 0 and then clears the flag.
     */
    private boolean autoScroll;
    private float hitFlash2;
    /**
     * Tint of the challenge background; playPulseAnimation tweens it towards (0.5, 1, 0.5) and
     * drawScene copies it to the background while challengeActive is set.
     */
    private final k0.b_2 challengeColor;
    private boolean challengeActive;
    /**
     * Four values set and tweened together by startJumpTween; each one moves by 2 over 2 seconds
     * from its start value.
     */
    private final a0.a_2 fadeTween;
    private final a0.a_2 lookAtY;
    private final a0.a_2 pulseTween;
    private final a0.a_2 bounceTween;
    /**
     * Set by resetStage and cleared by animateIn's last callback; while it is set, updateFollow
     * skips its easing and updateEffects2 skips its trail upkeep.
     */
    private boolean finished2;
    private int stageIndex;
    /**
     * One-shot flag for applyFade2: its first call places the helper characters near the
     * checkpoint and swaps four animations to their Next versions.
     */
    private boolean autoPlay;
    private boolean cameraLocked3;
    /**
     * Set by startBounce; from then on drawScene copies centerScale into the alpha of the HUD
     * sprites so they fade together with it.
     */
    private boolean fxEnabled;
    /**
     * Time used for the gauge animation in drawGauge; it advances at a rate that depends on the
     * runner's speed or boost.
     */
    private float gaugeTime;
    /**
     * Latched by updateAnimation when the boost run reaches key frame 6 and player.startIntro()
     * has been called. Once set, updateAnimation stops choosing boost frames and drawGauge skips
     * its boost branch.
     */
    private boolean boostActive;
    /**
     * Timer of the low-speed warning sound. It starts at 1, above the 0.5 trigger, so the first
     * warning frame plays the sound at once.
     */
    private float stepTimer;
    private final Random random;
    /**
     * Set by animateOut. updateParticles and updateFlashes do their work only while it is true,
     * and updateFlashes clears it once elapsedTime2 passes flashDuration.
     */
    private boolean isFlashing;
    /**
     * Seconds since the aim guide got a height, advanced in updateEffects; the guide's projectiles
     * play only during the first 5.
     */
    private float elapsed;
    /**
     * True until the first updateEffects call after the 5-second mark; hideAimGuide clears it, so
     * the guide is hidden only once per showing.
     */
    private boolean finishing;
    /**
     * True from fireProjectile until one second after hideAimGuide; while it is set, drawGauge
     * draws the flash animation beside the bar.
     */
    private boolean adWatched;
    private boolean layoutDone;
    /**
     * Reused layout for measuring hudText, so drawModeText can right-align the text without
     * building a new layout every frame.
     */
    private final l0.d_2 textLayout;
    /**
     * Set when a line that ends in the exit marker finishes typing. drawHud then holds the
     * portrait at a time past the end animation's length, and finishStage clears it.
     */
    private boolean countdownActive;
    private boolean exitRequested;
    /**
     * Set by a line's closing callback when it finds countdownActive, so that line's depth
     * decrement is left to finishStage.
     */
    private boolean countdownPending;
    /**
     * Scratch point for applyState and selectPose: setFramePos writes the effect anchor here, and
     * the caller copies it into effectPosition.
     */
    private final o_2 camera;
    private final MainGame game;
    private final Level levelState2;
    private MainMenuScreen.GameMode gameMode;
    /**
     * Passed in by the caller; renderFrame2 reads its arrows, its continue count and its share
     * lock.
     */
    private final app.screen2.GameScreen saveState;
    private final TutorialScript tutorial;
    private final i_2 shakeEffect;
    private i_2 zoomEffect;
    private Runner runner;
    private final StringBuilder sb;
    private final StringBuilder sb3;
    private final StringBuilder sb4;
    /**
     * Read once in the constructor. Layout code uses these cached values, while a few methods read
     * the live size from Gdx.graphics or Platform.graphics instead.
     */
    private int screenWidth;
    private int screenHeight;
    private final float density;
    /**
     * cam and cam2 are the front and back play cameras, each offset by the level's own front or
     * back offsets; cam3 has no offset, and cam_fixed and cam_fixed_1 are built from the cached
     * screen size.
     */
    private final k0.l_2 cam;
    private final k0.l_2 cam2;
    private final k0.l_2 cam3;
    private final k0.l_2 cam_fixed;
    private final k0.l_2 cam_fixed_1;
    /**
     * shaderBatch draws the result texts in renderFrame2; both batches are released in
     * disposeResources.
     */
    private final k_2 batch;
    private final k_2 shaderBatch;
    /**
     * Sized to the screen in the constructor; typeDialogue's end callback hands it to buttonStage
     * for an exit line, and finishStage removes it.
     */
    private x_2 cameraFocus;
    /**
     * fontB and fontS are built from the level's front and back maps with 0.0625, which is 1/16,
     * the same pixels-per-unit ratio as the /16 size conversions elsewhere, and each is bound
     * through Y to the camera carrying the matching offsets.
     */
    private final c1.b_2 fontB;
    private final c1.b_2 fontS;
    private Hero hero;
    private Typist attackArea;

    /**
     * Field defaults come first, then the references, then the cached screen metrics, because the
     * camera sizes and initLabels read screenWidth, screenHeight and gameScale. The closing calls
     * run in a fixed order: startIntro2 needs the level's intro sprites, animateFocus needs
     * dashEffect (a field initialiser, so it exists before this body runs), and initPixelSprites
     * applies tint, which is set near the top of this body.
     */
    public GameScreen(final Level levelState, final MainGame game, final app.screen2.GameScreen saveState,
                      final MainMenuScreen.GameMode gameMode) {
        new Hashtable<>();
        paused = false;
        removePauseMenu = false;
        activeActors = new Array<>();
        activeProjectiles = new Array<>();
        new o_2(1.0f, 0.0f);
        comboCount = 0;
        eventQueue = new Array<>();
        deadActors = new Array<>();
        activeCoins = new Array<>();
        bonusActive = false;
        currentVolume = 1.0f;
        drawTrails = false;
        adShown = false;
        ballLaunched = false;
        drawWalls = false;
        drawSmoke = false;
        drawTopPanel = false;
        cloudStartPos = new o_2();
        cloudEndPos = new o_2();
        backCamera = new o_2();
        cameraTarget = new o_2();
        cameraPan = new o_2();
        frontCamera = new o_2();
        exitPosition = new o_2();
        cameraOffset = new o_2();
        cameraSize = new o_2();
        destroyTileSize = new o_2();
        bullets = new ArrayList<>();
        activeEvents = new ArrayList<>();
        cameraX = 0.0f;
        dialogActive = false;
        cameraPosition = new o_2(0.0f, 0.0f);
        currentTodValue = "";
        frameBuffer = null;
        backgroundTexture = null;
        cameraLocked = false;
        scrollSpeed = 0.0f;
        debugMode = false;
        effectsStarted = false;
        tint = new k0.b_2(0.5f, 0.5f, 1f, 0.6f);
        tintColor = new k0.b_2(tint);
        effectTime = 0.0f;
        leftEyeValue = new a0.a_2(0.0f);
        alphaTween = new a0.a_2(0.0f);
        dashFlash = new a0.a_2(0.0f);
        dashFlashB = new a0.a_2(0.0f);
        colorTween = new a0.a_2(0.0f);
        sizeTween = new a0.a_2(0.0f);
        fadeScale = new a0.a_2(0.0f);
        cameraLocked2 = false;
        dialogDepth = 0;
        new ArrayList<>();
        cameraSize2 = new o_2(3.0f, 3.0f);
        cameraDirection = new o_2(1.0f, 0.0f);
        hudVisible = true;
        inputEnabled = true;
        speedBoost = 1.0f;
        showTutorial = false;
        showPause = false;
        showHelp = false;
        playerPosition = new o_2();
        characterName = "Doc";
        deathCount = 0;
        checkpointReached = false;
        countdownTime = 0.6f;
        autoScroll = true;
        hitFlash2 = 0.0f;
        challengeColor = new k0.b_2(1f, 1f, 1f, 1f);
        challengeActive = false;
        fadeTween = new a0.a_2(0.0f);
        lookAtY = new a0.a_2(0.0f);
        pulseTween = new a0.a_2(0.0f);
        bounceTween = new a0.a_2(0.0f);
        finished2 = false;
        stageIndex = 0;
        autoPlay = true;
        cameraLocked3 = false;
        fxEnabled = false;
        gaugeTime = 0.0f;
        boostActive = false;
        stepTimer = 1.0f;
        random = new Random();
        isFlashing = false;
        elapsed = 0.0f;
        finishing = true;
        adWatched = false;
        layoutDone = false;
        textLayout = new l0.d_2();
        countdownActive = false;
        exitRequested = false;
        countdownPending = false;
        camera = new o_2(0.0f, 0.0f);

        // levelState is stored under both levelState2 and world, so both names refer to the same
        // Level in every method.
        this.game = game;
        this.levelState2 = levelState;
        this.world = levelState;
        this.gameMode = gameMode;
        this.saveState = saveState;
        this.tutorial = new TutorialScript(game, gameMode);

        shakeEffect = new i_2();
        zoomEffect = new i_2();
        // runner holds the level's player from construction; the per-frame methods use player
        // instead, which setLevel assigns.
        runner = levelState.getPlayer();
        sb = new StringBuilder();
        sb3 = new StringBuilder();
        sb4 = new StringBuilder();
        // screenWidth and screenHeight are cached here once; the gameScale line below calls the
        // same sources again rather than reading these fields.
        screenWidth = b0.i_2.b.a();
        screenHeight = b0.i_2.b.b();
        density = b0.i_2.b.i();

        // world height that keeps the screen's aspect ratio for 20 units
        gameScale = 20.0f / ((float) b0.i_2.b.a() / b0.i_2.b.b());

        // The values passed to cam.a.l are half of each camera size minus the level's front
        // offsets: with frameRate 30, gameScale 11.25 and offsets of 2 and 1 they are 13.5 and
        // 4.625.
        cam = new k0.l_2(frameRate, gameScale);
        cam.a.l(
                ((float) frameRate / 2.0f) - levelState.frontOffsetX,
                (gameScale / 2.0f) - levelState.frontOffsetY,
                0);

        // cam2 repeats the same setup with the back offsets, so the back map can sit at a
        // different offset from the front map.
        cam2 = new k0.l_2(frameRate, gameScale);
        cam2.a.l(
                ((float) frameRate / 2.0f) - levelState.backOffsetX,
                (gameScale / 2.0f) - levelState.backOffsetY,
                0);

        cam3 = new k0.l_2(frameRate, gameScale);
        // cam_fixed and cam_fixed_1 use the cached screen size; renderFrame2 pairs cam_fixed.f
        // with rectangles that start at minus half the screen size, while cam_fixed_1 gets zeros
        // through its a.l.
        cam_fixed = new k0.l_2(screenWidth, screenHeight);
        cam_fixed.c();
        cam_fixed_1 = new k0.l_2(screenWidth, screenHeight);
        cam_fixed_1.a.l(0, 0, 0);
        cam_fixed_1.c();

        new Random();
        // cam and cam2 receive their c() call only after all cameras exist; the two screen-sized
        // cameras already had theirs right after their own setup.
        cam.c();
        cam2.c();

        batch = new k_2();
        shaderBatch = new k_2();

        initAndroid();
        // initLabels needs screenHeight, set above, for its font fit, and it creates batch3, which
        // most screen-space draw methods use afterwards.
        initLabels();

        cameraFocus = new x_2();
        cameraFocus.q0(b0.i_2.b.a(), b0.i_2.b.b());
        fontB = new c1.b_2(levelState.frontMap, 0.0625f);
        fontB.Y(cam);
        fontS = new c1.b_2(levelState.backMap, 0.0625f);
        fontS.Y(cam2);

        hero = new Hero(new o_2(0.0f, 0.0f), game);
        attackArea = new Typist(new o_2(0.0f, 0.0f), game);

        // startIntro2 blocks input until its tweens finish; the calls after it set up the dash
        // effect pulse, the sky renderer, the layout and the afterimage sprites.
        startIntro2();
        animateFocus();
        createStage();
        layoutElements();
        initPixelSprites();
    }

    /**
     * Loops over (int) bounds.d() columns and (int) bounds.c() rows and draws currentFrame3 as a
     * 1-by-1 tile at each cell, offset by bounds.e() and bounds.f(). handleEvent uses it for a
     * BlockUpDownANI larger than one unit, so the block is repeated rather than stretched.
     * Fractional counts are truncated: 2.7 gives 2 tiles.
     */
    private void drawTiles() {
        for (int x = 0; x < (int) bounds.d(); ++x) {
            for (int y = 0; y < (int) bounds.c(); ++y) {
                batch.J(currentFrame3, x + bounds.e(), y + bounds.f(), 1.0f, 1.0f);
            }
        }
    }

    /**
     * Builds a chain on x.c_2 that waits the given delay and runs a type 0 step on the sprite over
     * fadeDuration towards 1, then starts it on game.getTweenManager(). fadeDuration is read when
     * this method is called, so a later change in animateIcons does not affect chains already
     * built.
     */
    private void fadeInSprite(j_2 sprite, float delay) {
        x.c_2.J().M(delay).L(x.d_2.R(sprite, 0, fadeDuration).O(1.0f)).w(new x.f_2() {
            @Override
            public void a(int type, x.a_2<?> source) {
                // The callback sets the sprite's colour to opaque white through E(1, 1, 1, 1), so
                // the sprite ends fully opaque once the chain completes.
                sprite.E(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }).z(game.getTweenManager());
    }

    /**
     * Sets the intro sprites to their start values and starts three chains on
     * game.getTweenManager(): one for the front and back sprites, one for the two curtains and one
     * callback that re-enables input. All three take levelState2.intro.getDuration() as their time
     * base, so changing that duration scales the whole intro.
     */
    private void startIntro2() {
        inputEnabled = false;

        // The front sprite takes the back sprite's z() value first and the back sprite is set to 0
        // afterwards; the order matters, because the second line overwrites the value the first
        // one reads.
        levelState2.intro.getFrontSprite().O(levelState2.intro.getBackSprite().z());
        levelState2.intro.getBackSprite().O(0.0f);
        x.c_2.I()
                .L(x.d_2.R(levelState2.intro.getFrontSprite(), 1, levelState2.intro.getDuration())
                        .O(-levelState2.intro.getBackSprite().x() + levelState2.intro.getFrontSprite().x() * 1.1f)
                        .H(x.h_2.a))
                .L(x.d_2.R(levelState2.intro.getBackSprite(), 1, levelState2.intro.getDuration())
                        .O(levelState2.intro.getGuideSprite().x())
                        .H(x.h_2.a))
                .z(game.getTweenManager());

        // Both curtains get the same two values, half of b0.i_2.b.a() plus 1 and the left
        // curtain's s(); the right curtain then also takes the left curtain's x() through N.
        levelState2.intro.getLeftCurtain().M(b0.i_2.b.a() / 2.0f + 1.0f, levelState2.intro.getLeftCurtain().s());
        levelState2.intro.getRightCurtain().M(b0.i_2.b.a() / 2.0f + 1.0f, levelState2.intro.getLeftCurtain().s());

        levelState2.intro.getRightCurtain().N(levelState2.intro.getLeftCurtain().x());

        // Each curtain step uses a third of the intro duration and the chain is passed half the
        // duration through d; with a 3-second intro those are 1 and 1.5.
        x.c_2.I()
                .L(x.d_2.R(levelState2.intro.getLeftCurtain(), 5, levelState2.intro.getDuration() / 3.0f)
                        .O(0.0f)
                        .H(x.h_2.a))
                .L(x.d_2.R(levelState2.intro.getRightCurtain(), 1, levelState2.intro.getDuration() / 3.0f)
                        .O(b0.i_2.b.a())
                        .H(x.h_2.a))
                .d(levelState2.intro.getDuration() / 2.0f)
                .z(game.getTweenManager());

        // input stays blocked until the intro has played
        x.d_2.G(new x.f_2() {
                    @Override
                    public void a(int type, x.a_2<?> source) {
                        // This callback runs after the full intro duration has passed. It sets
                        // inputEnabled to true at that point, releasing the block that
                        // startIntro2 set at the start.
                        inputEnabled = true;
                    }
                }).d(levelState2.intro.getDuration())
                .z(game.getTweenManager());
    }

    /**
     * Copies field d of tint into tintColor, then starts a one-second type 1 tween of tintColor
     * towards 0 on game.getTweenManager(). applyTint has to run while it plays for the border
     * sprites to show the change.
     */
    private void fadeTint() {
        k0.b_2 color = tintColor;
        color.d = tint.d;
        x.d_2.R(color, 1, 1.0f).O(0.0f).z(game.getTweenManager());
    }

    /**
     * Pushes tintColor to the five border sprites. It reads the colour at call time, so it has to
     * be called every frame while fadeTint's tween is running.
     */
    private void applyTint() {
        tintTop.F(tintColor);
        tintBottom.F(tintColor);
        tintLeft.F(tintColor);
        tintRight.F(tintColor);
        tintFill.F(tintColor);
    }

    /**
     * Places sprite at anchor.y() plus 0.85 of anchor.x() on its first axis and at labelPosition.c
     * on the second. Example: anchor.y() 100 and anchor.x() 40 give 134.
     */
    private void placeBeside(j_2 anchor, j_2 sprite) {
        sprite.I(anchor.y() + anchor.x() * 0.85f, labelPosition.c);
    }

    /**
     * Gives the sprite iconHeight as its second size and keeps its x()-to-s() ratio for the first:
     * a sprite with x() 60 and s() 30 gets 2 * iconHeight and iconHeight. It then sets E(1, 1, 1,
     * 0).
     */
    private void hideAtIconHeight(j_2 sprite) {
        sprite.M(iconHeight * (sprite.x() / sprite.s()), iconHeight);
        sprite.E(1.0f, 1.0f, 1.0f, 0.0f);
    }

    /**
     * Frame method for the INGAME state, chosen by updateForState. It draws the scene, updates
     * playerState, builds the result texts once per run, pulses the selection arrows, then draws
     * overlays, texts and stage actors in layers; each layer has its own begin and end pair, so
     * the blend switches and shape renderer calls sit between batches, never inside one.
     */
    private void renderFrame2() {
        drawScene(frameDelta);
        // playerState.update runs every frame; move and animate run only while
        // playerState.isMoving() is true.
        playerState.update(frameDelta);
        if (playerState.isMoving()) {
            playerState.move(frameDelta);
            playerState.animate(frameDelta);
        }

        // Runs once per run, because it ends by clearing hudVisible and only resetStage sets it
        // again. It builds and measures the texts for centring, picks a font by screen width and
        // starts the fade-in tweens of the result widgets.
        if (hudVisible) {

            if (game.showsControls()) {
                foreground.X(levelState2.controls.getLeftButton());
                foreground.X(levelState2.controls.getRightButton());
            }
            // The distance shown is field b of the player's position, formatted by scoreFormat
            // (",##0"), so 12345.6 becomes "12,346".
            float distance = levelState2.getPlayer().getPosition().b;

            if (playerState.isNewHighscore()) {
                speakerName = "highscore!!! " + scoreFormat.format(distance) + " kimos";
            } else {
                speakerName = "distance: " + scoreFormat.format(distance) + " kimos";
            }

            // A fresh layout measures each string, and statusX is half the screen width minus half
            // of layout.d: layout.d 300 on a 1280 screen gives 490.
            l0.d_2 layout = new l0.d_2();
            layout.h(game.titleFont, speakerName);
            statusX = ((float) screenWidth / 2.0f) - (layout.d / 2.0f);

            resultText = "Current Highscore: " + playerState.getHighscore() + " kimos";

            // Font size follows screenWidth: above 1900 large, above 1200 medium, otherwise small,
            // so 1280 picks medium. The drawing code below uses the same thresholds, so each text
            // is drawn in the font it was measured with.
            if (screenWidth > 1900) {
                layout.h(game.largeFont, resultText);
                resultX = ((float) screenWidth / 2.0f) - (layout.d / 2.0f);

                lockedText = "LOCKED in Free Version";
                layout.h(game.largeFont, lockedText);
                lockedTextX = ((float) screenWidth / 2.0f) - (layout.d / 2.0f);
            } else if (screenWidth > 1200) {
                layout.h(game.mediumFont, resultText);
                resultX = ((float) screenWidth / 2.0f) - (layout.d / 2.0f);

                lockedText = "LOCKED in Free Version";
                layout.h(game.mediumFont, lockedText);
                lockedTextX = ((float) screenWidth / 2.0f) - (layout.d / 2.0f);
            } else {
                layout.h(game.smallFont, resultText);
                resultX = ((float) screenWidth / 2.0f) - (layout.d / 2.0f);

                lockedText = "LOCKED in Free Version";
                layout.h(game.smallFont, lockedText);
                lockedTextX = ((float) screenWidth / 2.0f) - (layout.d / 2.0f);
            }

            // The complete banner is given screenWidth / 1.5 and that value times s()/x(), then
            // placed at half the screen minus half its x(), and at 95% of screenHeight minus its
            // s(). On a 1280 screen the first value is 853.3.
            if (levelState2.isComplete() == true) {

                completeSprite = game.getAtlas().g("Complete");
                completeSprite.M(((float) screenWidth / 1.5f),
                        screenWidth / 1.5f * completeSprite.s() / completeSprite.x());
                completeSprite.I(screenWidth / 2 - completeSprite.x() / 2.0f,
                        screenHeight * 0.95f - completeSprite.s());
            }

            // Every result widget starts transparent here and fades in over 3 seconds on the UI
            // tween manager; the share, continue and multiplier widgets get their own target alpha
            // below.
            hudVisible = false;
            multiplierLabel.h0(1, 1, 1, 0);
            backButton.h0(1, 1, 1, 0);

            shareButton.h0(1, 1, 1, 0);
            continueButton.h0(1, 1, 1, 0);
            retryButton.h0(1, 1, 1, 0);
            backButton2.h0(1, 1, 1, 0);

            completeSprite.E(1, 1, 1, 0);

            distanceLabel.E(1, 1, 1, 0);

            badgeLabel.E(1, 1, 1, 0);

            musicButton.h0(1, 1, 1, 0);

            x.c_2.I()
                    .L(x.d_2.R(distanceLabel, 0, 3.0f).O(1))
                    .L(x.d_2.R(badgeLabel, 0, 3.0f).O(1))
                    .L(x.d_2.R(completeSprite, 0, 3.0f).O(1))
                    .L(x.d_2.R(retryButton, 0, 3.0f).O(1))
                    .L(x.d_2.R(musicButton, 0, 3.0f).O(1))
                    .L(x.d_2.R(backButton2, 0, 3.0f).O(1))
                    .z(game.getUiTweenManager());

            // Share is dimmed to 0.5 in Daily mode or when the save reports sharing as locked,
            // otherwise it fades to full alpha.
            if (gameMode.equals(MainMenuScreen.GameMode.Daily) || saveState.isShareLocked()) {
                x.d_2.R(shareButton, 0, 3.0f).O(0.5f).z(game.getUiTweenManager());
            } else {
                x.d_2.R(shareButton, 0, 3.0f).O(1).z(game.getUiTweenManager());
            }

            // Continue and the multiplier reach full alpha only in Normal mode with continues left
            // on an unfinished level, are dimmed to 0.5 in the other Normal cases, and stay at 0
            // in every other mode.
            if (gameMode.equals(MainMenuScreen.GameMode.Normal) && saveState.getContinueCount() > 0 && !levelState2.isComplete()) {
                x.d_2.R(continueButton, 0, 3.0f).O(1).z(game.getUiTweenManager());
                x.d_2.R(multiplierLabel, 0, 3.0f).O(1).z(game.getUiTweenManager());
            } else if (gameMode.equals(MainMenuScreen.GameMode.Normal)) {
                x.d_2.R(continueButton, 0, 3.0f).O(0.5f).z(game.getUiTweenManager());
                x.d_2.R(multiplierLabel, 0, 3.0f).O(0.5f).z(game.getUiTweenManager());
            }

        }

        // pulse the arrows' alpha between 0 and 1, twice as fast in the lower half
        if (fadePhase == 1.0f || fadePhase == 0) {
            // The direction flips only when fadePhase sits exactly at 0 or 1, which the clamps
            // below guarantee. Worked: with a step of 0.016 per call, 0 to 0.5 takes 16 calls at
            // double rate and 0.5 to 1 takes about 32.
            fadingIn = !fadingIn;
        }

        if (fadingIn == true) {
            if (fadePhase < 0.5f) {
                fadePhase += b0.i_2.b.f() * 2.0f;
            } else {
                fadePhase += b0.i_2.b.f() * 1.0f;
            }
            if (fadePhase > 1.0f) {
                fadePhase = 1.0f;
            }
        } else if (fadingIn == false) {
            if (fadePhase < 0.5f) {
                fadePhase -= b0.i_2.b.f() * 2.0f;
            } else {
                fadePhase -= b0.i_2.b.f() * 1.0f;
            }
            if (fadePhase < 0) {
                fadePhase = 0;
            }
        }

        // The save screen's arrows and this screen's two arrows all take fadePhase, so the four
        // pulse in step.
        saveState.getLeftArrow().h0(1, 1, 1, fadePhase);
        saveState.getRightArrow().h0(1, 1, 1, fadePhase);

        arrowLeft.E(1, 1, 1, fadePhase);
        arrowRight.E(1, 1, 1, fadePhase);

        // animTime4 stops advancing once it reaches 3, since the glow and dim only use it up to
        // there; timeB keeps counting for the flash frames.
        if (animTime4 < 3.0f) {
            animTime4 += b0.i_2.b.f();
        }

        timeB += b0.i_2.b.f();

        // Flash frames need effects enabled and an unfinished level. The first overlay loops
        // flashAnimation at half alpha once timeB passes pulseActors.b(); the second plays
        // dimAnimation from that same moment, only while the player is not safe and did not die on
        // a death tile.
        if (!game.isEffectsDisabled()) {
            if (!levelState2.isComplete()) {
                if (timeB > pulseActors.b()) {
                    batch3.q();
                    batch3.flush();

                    batch3.s(1.0f, 1.0f, 1.0f, 0.5f);
                    batch3.J(flashAnimation.getKeyFrame(timeB, true), 0, 0, screenWidth, screenHeight);
                    batch3.s(1, 1, 1, 1);
                    batch3.h();
                }
                if (!playerState.isSafe() &&
                        !playerState.getDeathCause().equals(PlayerState.DeathCause.DEATHTILE)) {
                    if (timeB > pulseActors.b()) {
                        batch3.s(1.0f, 1.0f, 1.0f, 0.5f);
                        batch3.q();
                        batch3.J(dimAnimation.getKeyFrame(timeB - pulseActors.b(), false), 0, 0, screenWidth, screenHeight);
                        batch3.h();
                    }
                }
            }
        }

        // The death pulse plays pulseActors from animTime4 = 0 and stops drawing once animTime4
        // passes pulseActors.a(); death-tile deaths and finished levels skip it.
        if (!playerState.isSafe() &&
                !levelState2.isComplete() &&
                !playerState.getDeathCause().equals(PlayerState.DeathCause.DEATHTILE)) {
            if (animTime4 <= pulseActors.a()) {

                batch3.s(1, 1, 1, 1);
                batch3.q();
                batch3.J(pulseActors.getKeyFrame(animTime4, false), 0, 0, screenWidth, screenHeight);
                batch3.h();
            }
        }

        // bubbleAlpha grows with animTime4 to at most 0.2 at 3 seconds (1.5 s gives 0.1).
        // glowScale is 1.5 / (5 * animTime4), so 0.5 s gives 0.6 and the glow rectangle's alpha,
        // glowScale / 4, is 0.15 at that time.
        bubbleAlpha = (animTime4 / 3.0f) * 0.2f;
        glowScale = ((1.50f) / (animTime4 * 5))
                * 1.0f;

        // GL_BLEND with GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
        b0.i_2.g.k(3042);
        b0.i_2.g.q(770, 771);

        shapeRenderer.setProjectionMatrix(cam_fixed.f);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        // A new colour object is built each frame with bubbleAlpha as alpha, and the rectangle
        // spans the whole screen from minus half its width and height, drawn with cam_fixed.f.
        shapeRenderer.setColor(new k0.b_2(0, 0, 0, bubbleAlpha));

        shapeRenderer.rect(-screenWidth / 2.0f, -screenHeight / 2.0f,
                screenWidth, screenHeight);

        shapeRenderer.end();

        shaderBatch.q();

        // The headline and highscore texts are skipped in Tutorial, Training and Challenge, and
        // Daily shows only the headline. Their alpha is read from backButton2.x().d, so they fade
        // in with that button's 3-second tween.
        if (!gameMode.equals(MainMenuScreen.GameMode.Tutorial)
                && !gameMode.equals(MainMenuScreen.GameMode.Training)
                && !gameMode.equals(MainMenuScreen.GameMode.Challenge)) {
            game.titleFont.s(1, 1, 1, backButton2.x().d);
            game.titleFont.g(shaderBatch, speakerName,
                    statusX, statusY);

            if (!gameMode.equals(MainMenuScreen.GameMode.Daily)) {
                if (screenWidth > 1900) {
                    game.largeFont.s(1, 1, 1, backButton2.x().d);
                    game.largeFont.g(shaderBatch, resultText,
                            resultX, resultY);
                } else if (screenWidth > 1200) {
                    game.mediumFont.s(1, 1, 1, backButton2.x().d);
                    game.mediumFont.g(shaderBatch, resultText,
                            resultX, resultY);
                } else {
                    game.smallFont.s(1, 1, 1, backButton2.x().d);
                    game.smallFont.g(shaderBatch, resultText,
                            resultX, resultY);
                }
            }
        }

        shaderBatch.h();

        // Turns 3042 off after the text pass, matching the k(3042) call before the dim rectangle.
        b0.i_2.g.V(3042);

        batch3.q();
        // Arrows appear only after 2 seconds on the result screen; the distance and badge labels
        // are hidden in Tutorial, Training and Challenge, the complete banner only in Tutorial.
        if (animTime4 > 2.0f) {
            arrowLeft.p(batch3);
            arrowRight.p(batch3);
        }

        if (!gameMode.equals(MainMenuScreen.GameMode.Tutorial)
                && !gameMode.equals(MainMenuScreen.GameMode.Training)
                && !gameMode.equals(MainMenuScreen.GameMode.Challenge)) {
            distanceLabel.p(batch3);
            badgeLabel.p(batch3);
        }
        if (!gameMode.equals(MainMenuScreen.GameMode.Tutorial)) {
            completeSprite.p(batch3);
        }

        // drawFade runs inside this batch3 begin and end pair because it draws achievementIcon
        // with batch3.
        drawFade();

        batch3.h();

        // The foreground stage is advanced by the same b0.i_2.b.f() value the arrows use, then
        // drawn through f0.
        foreground.W(b0.i_2.b.f());
        foreground.f0();

        shaderBatch.q();
        // The locked notice shows only in the free version and only in Normal or Daily mode, at
        // submitBottomY, using the same width thresholds and the same alpha source as the other
        // texts.
        if (!game.isFullVersion() && (gameMode.equals(MainMenuScreen.GameMode.Normal) || gameMode.equals(MainMenuScreen.GameMode.Daily))) {
            if (screenWidth > 1900) {
                game.largeFont.s(1, 1, 1, backButton2.x().d);
                game.largeFont.g(shaderBatch, lockedText,
                        lockedTextX, submitBottomY);
            } else if (screenWidth > 1200) {
                game.mediumFont.s(1, 1, 1, backButton2.x().d);
                game.mediumFont.g(shaderBatch, lockedText,
                        lockedTextX, submitBottomY);
            } else {
                game.smallFont.s(1, 1, 1, backButton2.x().d);
                game.smallFont.g(shaderBatch, lockedText,
                        lockedTextX, submitBottomY);
            }

        }

        shaderBatch.h();

        // The glow flash is a white full-screen fill with alpha glowScale / 4, drawn only while
        // animTime4 lies between pulseActors.b() and 3 and glow is enabled in the game settings.
        if (game.isGlowEnabled() == true) {
            b0.i_2.g.k(3042);
            b0.i_2.g.q(770, 771);

            shapeRenderer.setProjectionMatrix(cam_fixed.f);

            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            if (animTime4 > pulseActors.b()
                    && animTime4 < 3.0f) {
                shapeRenderer.setColor(new k0.b_2(1.0f, 1.0f, 1.0f, glowScale / 4.0f));
                shapeRenderer.rect(-screenWidth / 2.0f, -screenHeight / 2.0f,
                        screenWidth, screenHeight);
            }

            shapeRenderer.end();

            b0.i_2.g.V(3042);
        }
    }

	/**
	 * Body frame chosen by updateAnimation for the current state; updateSteps and startTrail copy
	 * it into the afterimage sprites, so each afterimage shows the pose of the moment it was
	 * captured.
	 */
	private Frame bodyRegion;
	private Frame altRegion;

	/**
	 * Horizontal shift subtracted from the runner's draw position: 0 by default, 0.125 while
	 * rising in a jump and 0.25 for falling and post-rocket frames; the effect anchors and
	 * afterimages use the same shift.
	 */
	private float drawOffsetX;

	/**
	 * The five afterimages of updateSteps and updateEffects2, captured 0.06 s apart in this order
	 * and drawn 3 by 3 in the afterimage tint.
	 */
	private final Sprite particlesN = new Sprite();
	private final Sprite coinSprite = new Sprite();
	private final Sprite particlesP = new Sprite();
	private final Sprite particlesQ = new Sprite();
	private final Sprite particlesR = new Sprite();
	private float alpha;
	/**
	 * Time used to pick the frame of time-of-day animations (TodANI names) in handleEvent, which
	 * play without looping.
	 */
	private float dayTime;

	/**
	 * Capture flags of updateSteps: each marks that its afterimage already took this cycle's
	 * frame, so a sprite is captured once per cycle rather than on every frame past its threshold.
	 */
	private boolean finished = false;
	private boolean flagT = false;
	private boolean flagU = false;
	private boolean flagV = false;
	private boolean flagW = false;
	/**
	 * drawFade draws achievementIcon only while this is set; updateFlash clears it once hitFlash2
	 * passes 0.75.
	 */
	private boolean gameOverShown;

	/**
	 * Alpha sources for leftRunner and overlaySprite. applyFade applies them only while they are
	 * below 1, so at 1 the sprites keep whatever alpha other code gave them.
	 */
	private final AnimatedFloat tweenA = new AnimatedFloat(1.0f);
	private final AnimatedFloat tweenB = new AnimatedFloat(1.0f);

	private boolean flagT2;
	private PhysicsWorld.TextureAtlasPart cameraMotion;
	private AnimationSet.EffectEntry activeProjectile;
	private Vector2 bounds2;
	private boolean active;

	private ImageActor musicButton;

	/**
	 * Full badge of the letter row; layoutBody sizes it to scale and centres it, and animateIcons
	 * shows it after the letters.
	 */
	private Sprite anchorSprite;

	private Sprite cardA;

	private Sprite bodySprite;
	private Sprite buttonSpriteP;
	private Sprite backSprite;
	private Sprite buttonSpriteD;
	private Sprite buttonSpriteU;

	/**
	 * Current left and right lane sprites; resetStage and drawScene compare them with
	 * leftSpriteRef and overlayImage to choose between the "on" and "off" sprites.
	 */
	private Sprite leftRunner, overlaySprite;
	private Sprite ionSpriteA;
	/**
	 * World point the dash effect and projectile trail aim at. updateAnimation sets it from
	 * per-frame offsets, applyState or selectPose, and updateFollow eases targetPos towards it.
	 */
	private Vector2 effectPosition;
	/**
	 * Letter sprites that layoutBody lays out in a row and animateIcons pops in one after another;
	 * cloudSpriteJ is a copy of the full badge used for the zoom-out burst.
	 */
	private Sprite cloudSpriteA;
	private Sprite chest;
	private Sprite cloudSpriteC;
	private Sprite cloudSpriteD;
	private Sprite cloudSpriteE;
	private Sprite cloudSpriteF;
	private Sprite cloudSpriteG;
	private Sprite cloudSpriteH;
	private Sprite cloudSpriteJ;

	private Sprite buttonSpriteE;
	private Sprite buttonSpriteP2;

	private Animation<Frame> diveFrames;

	private Animation<Frame> fallAnimationB;
	private Animation<Frame> emptyFramesB;

	private Animation<Frame> hitAnimation;

	private Sprite anchor;
	private Sprite overlayImage;
	private Sprite iconSprite;
	private Sprite badgeSprite;

	/**
	 * Pass counter of updateFollow's easing loops.
	 */
	private int iterCount;
	/**
	 * Start of the row built by layoutArms; initButtons sets it from the screen size and the music
	 * setting.
	 */
	private Vector2 buttonPos;
	private float lifeTime;

	/**
	 * World-space batch for the runner, map, effect and character draws; disposeResources releases
	 * it.
	 */
	private final Batch2 batch2;

	/**
	 * Frame delta read by many per-frame timers: afterimages, flashes, wall edges, gauge, dialogue
	 * portrait and trigger timers.
	 */
	private float frameDelta2;

	//Animation
	private float elapsed2 = 0f;

	private Animation<Frame> attackFrames, attackFrames2;
	private Animation<Frame> crouchFrames2;
	private Animation<Frame> deathFrames, deathFrames2, deathAnimationB;
	private Animation<Frame> dashFrames2, dashSecondAnimation;

	private Animation<Frame> fallFrames;
	private Animation<Frame> landFrames;
	private Animation<Frame> earAnims;
	private Animation<Frame> flowSlideAnim;
	private Animation<Frame> jumpAnimationA;
	private Animation<Frame> climbFrames;
	private Animation<Frame> coinAnimation;
	private Animation<Frame> fadeActors;
	private Animation<Frame> pose4bAnims;
	private Animation<Frame> bladeSprites;
	private Animation<Frame> pillarAnimation;
	private Animation<Frame> dustSprites;
	private Animation<Frame> buttonActors;

	/**
	 * Same Level as levelState2; see the constructor.
	 */
	private final Level world;
	/**
	 * Tutorial script read by checkBoundary, scheduleOpeningLines and scheduleClosingLines;
	 * resetStage moves its start x to the player.
	 */
	private final TutorialScript backdrop3;

	private final AssetLoader assetLoader;
	/**
	 * Used as the y of drawScene's right-side scissor box; resetStage sets it from gridStart.y and
	 * resetWiggle sets it to 0.
	 */
	private int frameCount;
	/**
	 * Runner state read at the top of updateAnimation and reused by updateSteps and updateEffects2
	 * later in the same frame.
	 */
	private Runner.RunnerState currentState;
	/**
	 * Runner read by most per-frame methods; setLevel replaces it.
	 */
	private Runner player;

	/**
	 * While true, drawFlipOverlay draws the letter row and updateFollow runs its easing;
	 * animateIcons sets it and drawFlipOverlay clears it once fadeTime passes fadeDuration.
	 */
	private boolean flipped;

	/**
	 * Position and size drawCoinAnimation draws its frame with.
	 */
	private final Vector2 coinPosition;
	private final Vector2 coinSize;

	/**
	 * Eased trail position relative to playerPosition; updateFollow moves it towards
	 * effectPosition by a few percent per pass.
	 */
	private Vector2 targetPos;

	/**
	 * Width given to anchorSprite in layoutBody; initSafezone sets it to 70% of the screen width.
	 */
	private float scale;


	/**
	 * Builds the letter row: anchorSprite and cloudSpriteJ are sized from scale and centred, both
	 * transparent, then cloudSpriteA to cloudSpriteH are chained from the badge's corner. It needs
	 * initSafezone first, which sets scale and creates cloudSpriteJ. Worked: a 1000-wide screen
	 * gives scale 700; a 350 by 100 badge becomes 700 by 200 and sits at x = 150.
	 */
	private void layoutBody() {
		Sprite sprite;
		sprite = anchorSprite;
		// The height keeps the image ratio: getHeight / getWidth times scale.
		sprite.setSize(scale, (sprite.getHeight() / sprite.getWidth()) * scale);
		sprite = anchorSprite;
		sprite.setPosition(Gdx.graphics.getWidth() / 2.0f - sprite.getWidth() / 2, Gdx.graphics.getHeight() / 2.0f - sprite.getHeight() / 2);
		sprite = cloudSpriteJ;
		// cloudSpriteJ takes anchorSprite's already scaled size and position, so the burst copy
		// starts exactly over the badge.
		sprite.setSize(scale, (anchorSprite.getHeight() / anchorSprite.getWidth()) * scale);
		sprite = cloudSpriteJ;
		sprite.setPosition(Gdx.graphics.getWidth() / 2.0f - anchorSprite.getWidth() / 2, Gdx.graphics.getHeight() / 2.0f - anchorSprite.getHeight() / 2);
		sprite = anchorSprite;
		sprite.setColor(1, 1, 1, 0);
		sprite = cloudSpriteJ;
		sprite.setColor(1, 1, 1, 0);
		sprite = cloudSpriteA;
		sprite.setPosition(anchorSprite.getX(), anchorSprite.getY());
		// Each alignSprite call places the second sprite after the first; some letters are then
		// pulled left by a share of the previous letter's width (0.28, 0.39 and 0.175) to tighten
		// those particular gaps.
		alignSprite(cloudSpriteA, chest);
		sprite = chest;
		sprite.setX(sprite.getX() - cloudSpriteA.getWidth() * 0.28f);
		alignSprite(chest, cloudSpriteC);
		alignSprite(cloudSpriteC, cloudSpriteD);
		sprite = cloudSpriteD;
		sprite.setX(sprite.getX() - cloudSpriteC.getWidth() * 0.39f);
		alignSprite(cloudSpriteD, cloudSpriteE);
		sprite = cloudSpriteE;
		sprite.setX(sprite.getX() - cloudSpriteD.getWidth() * 0.175f);
		alignSprite(cloudSpriteE, cloudSpriteF);
		alignSprite(cloudSpriteF, cloudSpriteG);
		alignSprite(cloudSpriteG, cloudSpriteH);
		// layoutActor and shiftPosition run only after every letter has its x, because the chain
		// above reads each previous letter's position; shiftPosition alternates true and false
		// along the row.
		layoutActor(cloudSpriteA);
		layoutActor(chest);
		layoutActor(cloudSpriteC);
		layoutActor(cloudSpriteD);
		layoutActor(cloudSpriteE);
		layoutActor(cloudSpriteF);
		layoutActor(cloudSpriteG);
		layoutActor(cloudSpriteH);
		shiftPosition(cloudSpriteA, true);
		shiftPosition(chest, false);
		shiftPosition(cloudSpriteC, true);
		shiftPosition(cloudSpriteD, false);
		shiftPosition(cloudSpriteE, true);
		shiftPosition(cloudSpriteF, false);
		shiftPosition(cloudSpriteG, true);
		shiftPosition(cloudSpriteH, false);
	}

	/**
	 * Counts hitFlash2 up by frameDelta2 and clears gameOverShown once it passes 0.75 s, which
	 * stops drawFade from drawing achievementIcon.
	 */
	private void updateFlash() {
		if ((hitFlash2 += frameDelta2) > 0.75f) {
			gameOverShown = false;
		}
	}

	/**
	 * Lays out the seven-sprite row used by animateOut: bodySprite at buttonPos, each next sprite
	 * placed by positionSprite after the previous one, all made transparent so animateOut's tweens
	 * can bring them in. buttonSpriteP and buttonSpriteU are pushed right by 0.2 and 0.7 of their
	 * own width before the next sprite is placed from them.
	 */
	private void layoutArms() {
		Sprite sprite;
		sprite = bodySprite;
		Vector2 ce = buttonPos;
		sprite.setPosition(ce.x, ce.y);
		sprite = bodySprite;
		sprite.setColor(1, 1, 1, 0);
		sprite = buttonSpriteP;
		sprite.setColor(1, 1, 1, 0);
		sprite = buttonSpriteE;
		sprite.setColor(1, 1, 1, 0);
		sprite = backSprite;
		sprite.setColor(1, 1, 1, 0);
		sprite = buttonSpriteD;
		sprite.setColor(1, 1, 1, 0);
		sprite = buttonSpriteU;
		sprite.setColor(1, 1, 1, 0);
		sprite = buttonSpriteP2;
		sprite.setColor(1, 1, 1, 0);
		positionSprite(bodySprite, buttonSpriteP);
		sprite = buttonSpriteP;
		sprite.setX(sprite.getX() + buttonSpriteP.getWidth() * 0.2f);
		positionSprite(buttonSpriteP, buttonSpriteE);
		positionSprite(buttonSpriteE, backSprite);
		positionSprite(backSprite, buttonSpriteD);
		positionSprite(buttonSpriteD, buttonSpriteU);
		sprite = buttonSpriteU;
		sprite.setX(sprite.getX() + buttonSpriteU.getWidth() * 0.7f);
		positionSprite(buttonSpriteU, buttonSpriteP2);
	}

	/**
	 * Applies tweenA's value as leftRunner's alpha and tweenB's value as overlaySprite's alpha,
	 * both keeping the red, green and blue that leftRunner currently has; a value of 1 or more is
	 * skipped. drawScene calls this inside a try block.
	 */
	private void applyFade() {

		if ((alpha = this.tweenA.floatValue()) < 1) {
			if (leftRunner != null) {
				leftRunner.setColor(leftRunner.getColor().r, leftRunner.getColor().g, leftRunner.getColor().b, alpha);
			}
		}

		if ((alpha = this.tweenB.floatValue()) < 1) {
			if (overlaySprite != null)
				overlaySprite.setColor(leftRunner.getColor().r, leftRunner.getColor().g, leftRunner.getColor().b, alpha);
		}
	}

	// Turns a pixel anchor inside frame "num" of a sheet of 48px-wide cells into world units relative to the player
	private void setFramePos(int num, int rootX, int rootY) {
		// Worked: frame 1 with root (64, 25) gives an x offset of (64 - 48) * 3 / 48 = 1.0 and a y
		// offset of (48 - 25) * 3 / 48 = 1.4375. A 48-pixel cell maps to 3 units, and rootY counts
		// down from the top of the cell, hence 48 - rootY.
		camera.x = (player.getPosition().x) + (((rootX - num * 48) * 3) / 48f);
		camera.y = (player.getPosition().y) + (((48 - rootY) * 3) / 48f);
	}

	//스탭 애니메이션
	private void updateSteps() {
		// Once effectTime passes 0.24000001 the cycle restarts: time returns to 0 and all five
		// capture flags clear, so each threshold below can fire again. When effectTime is past a
		// sprite's threshold and its flag is clear, that sprite copies bodyRegion and the runner's
		// position minus drawOffsetX.
		if (effectTime > 0.24000001f) {
			effectTime = 0;
			finished = false;
			flagT = false;
			flagU = false;
			flagV = false;
			flagW = false;
		}

		// While jumping, drawOffsetX matches updateAnimation's choice: 0.125 while the y velocity
		// is positive, 0.25 otherwise, so afterimages line up with the drawn body.
		if (currentState.equals(Runner.RunnerState.JUMPING)) {
			if (player.getVelocity().y > 0) {
				drawOffsetX = 0.125f;
			} else {
				float at;
				Animation<Frame> ani;
				if (player.getState().equals(Runner.RunnerState.ROCKETJUMPING)) {
					at = stateTime;
					ani = emptyFramesB;
				} else {
					at = stateTime;
					ani = crouchFrames2;
				}
				float duration = ani.a();
				int gt = (at < duration ? -1 : (at == duration ? 0 : 1));
				drawOffsetX = 0.25f;
			}
		}

		if (effectTime > 0.06f) {
			if (!finished) {//0.06
				finished = true;
				particlesN.setRegion(bodyRegion);
				particlesN.setPosition(player.getPosition().x - drawOffsetX, player.getPosition().y);
			}
		}

		if (effectTime > 0.12f) {
			if (!flagT) {//0.12
				flagT = true;
				coinSprite.setRegion(bodyRegion);
				coinSprite.setPosition(player.getPosition().x - drawOffsetX, player.getPosition().y);
			}
		}

		if (effectTime > 0.17999999f) {
			if (!flagU) {//0.18
				flagU = true;
				particlesP.setRegion(bodyRegion);
				particlesP.setPosition(player.getPosition().x - drawOffsetX, player.getPosition().y);
			}
		}

		if (effectTime > 0.24f) {
			if (!flagV) {//0.24
				flagV = true;
				particlesQ.setRegion(bodyRegion);
				particlesQ.setPosition(player.getPosition().x - drawOffsetX, player.getPosition().y);
			}
		}

		if (effectTime > 0.29999998f) {
			if (!flagW) {//0.30
				flagW = true;
				particlesR.setRegion(bodyRegion);
				particlesR.setPosition(player.getPosition().x - drawOffsetX, player.getPosition().y);
			}
		}
	}

	/**
	 * Once the tutorial script's trigger x is behind the x of the player's bounds, the script's
	 * next line is typed. The method keeps no flag of its own, so each call types one line while
	 * the condition holds.
	 */
	private void checkBoundary() {
		TutorialScript backdrop = backdrop3;
		if (backdrop.getTriggerX() < player.getBounds().x) {
			typeDialogue(backdrop.getNextLine());
		}
	}

	/**
	 * Positions the dash effect for a runner with two lives: num selects an animation, the current
	 * key frame index picks a pixel anchor, and setFramePos turns it into world units in camera,
	 * which is copied into effectPosition at the end. An index with no case, or a num outside 1 to
	 * 13, leaves camera at its previous values. selectPose does the same with other anchors for
	 * three lives.
	 */
	private void applyState(int num) {
		float stateTime2;
		switch (num) {
			case 1:
				stateTime2 = stateTime;
				switch (attackFrames2.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 29, 21);
						break;
					case 1:
						setFramePos(1, 64, 25);
						break;
					case 2:
						setFramePos(2, 110, 20);
						break;
				}
				break;
			case 2:
				// The second dash animation starts where the first ends, so its time is stateTime
				// minus attackFrames2.a().
				stateTime2 = stateTime - attackFrames2.a();
				switch (dashSecondAnimation.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 17, 22);
						break;
					case 1:
						setFramePos(1, 65, 22);
						break;
					case 2:
						setFramePos(2, 112, 22);
						break;
					case 3:
						setFramePos(3, 160, 22);
						break;
				}
				break;
			case 3:
				stateTime2 = stateTime;
				switch (crouchFrames2.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 13, 22);
						break;
					case 1:
						setFramePos(1, 61, 21);
						break;
					case 2:
						setFramePos(2, 110, 21);
						break;
				}
				break;
			case 4:
				// Pose 4 loops: the time after emptyFramesB.a() is wrapped by dustSprites.a(), so
				// the anchor keeps cycling with the looping frames.
				stateTime2 = (stateTime - emptyFramesB.a()) % dustSprites.a();
				switch (dustSprites.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 11, 21);
						break;
					case 1:
						setFramePos(1, 60, 20);
						break;
					case 2:
						setFramePos(2, 108, 19);
						break;
					case 3:
						setFramePos(3, 156, 19);
						break;
				}
				break;
			case 5:
				// Pose 5 starts at 0.4 s, the point where updateAnimation switches IONING from its
				// charge frames to its loop, and wraps by fallFrames.a().
				switch (fallFrames.getKeyFrameIndex((stateTime - 0.4f) % fallFrames.a())) {
					case 0:
						setFramePos(0, 37, 22);
						break;
					case 1:
						setFramePos(1, 85, 22);
						break;
				}
				break;
			case 6:
				stateTime2 = stateTime;
				switch (jumpAnimationA.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 20, 27);
						break;
					case 1:
						setFramePos(1, 64, 36);
						break;
					case 2:
						setFramePos(2, 112, 35);
						break;
				}
				break;
			case 7:
				stateTime2 = stateTime;
				switch (landFrames.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 14, 20);
						break;
					case 1:
						setFramePos(1, 61, 20);
						break;
					case 2:
						setFramePos(2, 109, 20);
						break;
				}
				break;
			case 8:
				stateTime2 = stateTime;
				switch (emptyFramesB.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 16, 20);
						break;
					case 1:
						setFramePos(1, 63, 22);
						break;
					case 2:
						setFramePos(2, 108, 20);
						break;
					case 3:
						setFramePos(3, 156, 19);
						break;
				}
				// Poses 8 and 9 subtract drawOffsetX from the anchor so it follows the same shift
				// as the drawn body.
				camera.x -= drawOffsetX;
				break;
			case 9:
				stateTime2 = stateTime;
				switch (hitAnimation.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 15, 24);
						break;
					case 1:
						setFramePos(1, 62, 23);
						break;
					case 2:
						setFramePos(2, 109, 22);
						break;
					case 3:
						setFramePos(3, 158, 22);
						break;
					case 4:
						setFramePos(4, 207, 22);
						break;
				}
				camera.x -= drawOffsetX;
				break;
			case 10:
				stateTime2 = stateTime;
				switch (climbFrames.getKeyFrameIndex(stateTime2)) {
					case 0:
						setFramePos(0, 12, 13);
						break;
					case 1:
						setFramePos(1, 64, 43);
						break;
					case 2:
						setFramePos(2, 110, 42);
						break;
					case 3:
						setFramePos(3, 164, 25);
						break;
					case 4:
						setFramePos(4, 218, 14);
						break;
					case 5:
						setFramePos(5, 275, 20);
						break;
				}
				break;
			case 11:
				stateTime2 = stateTime;
				// Death frames loop, so the time is wrapped by deathFrames.a() before taking the
				// index; eight anchors cover frames 0 to 7.
				switch (deathFrames.getKeyFrameIndex(stateTime2 % deathFrames.a())) {
					case 0:
						setFramePos(0, 25, 28);
						break;
					case 1:
						setFramePos(1, 71, 25);
						break;
					case 2:
						setFramePos(2, 118, 21);
						break;
					case 3:
						setFramePos(3, 167, 24);
						break;
					case 4:
						setFramePos(4, 217, 28);
						break;
					case 5:
						setFramePos(5, 274, 29);
						break;
					case 6:
						setFramePos(6, 324, 26);
						break;
					case 7:
						setFramePos(7, 370, 28);
						break;
				}
				break;
			case 12:
				stateTime2 = stateTime;
				switch (pose4bAnims.getKeyFrameIndex(stateTime2 % pose4bAnims.a())) {
					case 0:
						setFramePos(0, 10, 45);
						break;
					case 1:
						setFramePos(1, 58, 45);
						break;
					case 2:
						setFramePos(2, 106, 45);
						break;
					case 3:
						setFramePos(3, 154, 45);
						break;
				}
				break;
			case 13:
				stateTime2 = stateTime;
				switch (flowSlideAnim.getKeyFrameIndex(stateTime2 % flowSlideAnim.a())) {
					case 0:
						setFramePos(0, 11, 12);
						break;
					case 1:
						setFramePos(1, 59, 12);
						break;
					case 2:
						setFramePos(2, 107, 12);
						break;
					case 3:
						setFramePos(3, 155, 12);
						break;
				}
				break;
		}
		effectPosition.set(camera.x, camera.y);
	}

	/**
	 * Eases the projectile trail towards effectPosition while flipped is set and finished2 is not.
	 * Each pass moves targetPos a fixed share of the remaining gap and places the projectile
	 * there: frames shorter than 0.01 s get 10 passes of 5%, longer ones 14 passes of 4%. Worked:
	 * a 1-unit gap shrinks to 0.95^10 = 0.599 or 0.96^14 = 0.565. The final placement takes
	 * effectPosition.x but the eased targetPos.y.
	 */
	private void updateFollow() {
		if (flipped && !finished2) {
			Vector2 pp = playerPosition;

			iterCount = 0;
			if (frameDelta2 < 0.01f) {
				while (iterCount < 10) {Vector2 vm = targetPos;
					if (effectPosition.y > vm.y) vm.y = vm.y+(effectPosition.y-vm.y)*0.05f;
					else if (effectPosition.y < vm.y) vm.y = vm.y-(vm.y-effectPosition.y)*0.05f;
					if (effectPosition.x > vm.x) vm.x = vm.x+(effectPosition.x-vm.x)*0.05f;
					else if (effectPosition.x < vm.x) vm.x = vm.x-(vm.x-effectPosition.x)*0.05f;
					activeProjectile.setPosition(vm.x + pp.x, vm.y + pp.y);
					// The first emitter's b() is called only while the bomb colour's alpha is
					// above 0.01.
					if (game.getBombColor().a > 0.01f) ((com.badlogic.gdx.graphics.g2d.b_2) activeProjectile.getEmitters().get(0)).b();
					++iterCount;
				}
			} else {
				while (iterCount < 14) {Vector2 vm = targetPos;
					if (effectPosition.y > vm.y) vm.y = vm.y+(effectPosition.y-vm.y)*0.04f;
					else if (effectPosition.y < vm.y) vm.y = vm.y-(vm.y-effectPosition.y)*0.04f;
					if (effectPosition.x > vm.x) vm.x = vm.x+(effectPosition.x-vm.x)*0.04f;
					else if (effectPosition.x < vm.x) vm.x = vm.x-(vm.x-effectPosition.x)*0.04f;
					activeProjectile.setPosition(vm.x + pp.x, vm.y + pp.y);
					if (game.getBombColor().a > 0.01f) ((com.badlogic.gdx.graphics.g2d.b_2) activeProjectile.getEmitters().get(0)).b();
					++iterCount;
				}
			}
		}
		activeProjectile.setPosition(effectPosition.x+playerPosition.x, targetPos.y+playerPosition.y);
		activeProjectile.draw(batch2, frameDelta2);
	}

	/**
	 * When the world has a listener, darkens its primary and secondary bounds with 40% black
	 * rectangles, using the same blend setup and the same minus-half-screen offset as the
	 * full-screen fills in renderFrame2; blending is turned off again at the end.
	 */
	private void renderShadow() {
		if (world.listener != null) {
			Gdx.gl.glEnable(3042);
			Gdx.gl.glBlendFunc(770, 771);

			shapeRenderer.U(assetLoader.projection);
			shapeRenderer.g(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.setColor(new Color(0.0f, 0.0f, 0.0f, 0.4f));
			Bounds area = world.listener.getPrimaryBounds();
			shapeRenderer.F(area.x - screenWidth / 2f, area.y - screenHeight / 2f, area.width, area.height);
			Bounds area2 = world.listener.getSecondaryBounds();
			shapeRenderer.F(area2.x - screenWidth / 2f, area2.y - screenHeight / 2f, area2.width, area2.height);
			shapeRenderer.h();

			Gdx.gl.glDisable(3042);
		}
	}

	/**
	 * Draws the coin frame for elapsed2 and then advances elapsed2. elapsed2 is shared with
	 * drawScene's timed branches, so calling both in one frame advances it twice.
	 */
	private void drawCoinAnimation(float delta) {
		batch2.draw(coinAnimation.getKeyFrame(elapsed2), coinPosition.x, coinPosition.y, coinSize.x, coinSize.y);
		elapsed2 += delta;
	}
    /**
     * Frames of the Typist helper drawn by drawCharacter, one animation per pose.
     */
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> docBreathAnim;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> docGlassesAnim;
    private Sprite computerSprite;
    private Frame currentFrame;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> alternateEffectFrames;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> coatAnims;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> pose12Anims;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> docThumbsAnim;
    private app.screen.GameWorld levelState;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> chinRubAnims;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> docThumbsIdleAnim;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> docTypingAnim;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> footAnims;
    private Vector2 tempPosition;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> pose9Frames;
    private Sprite backgroundLeftSprite;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> awakeFrames;
    private ui.Label.LabelStyle labelStyle;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> verticalEdgeFrames;
    private ui.Panel panel;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> horizontalEdgeFrames;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> idleAltFrames;
    private com.badlogic.gdx.graphics.g2d.Animation<Frame> fallbackDuration;
    /**
     * Time of drawOverlay's wall-edge frames; setIntroProgress can set it directly and resetStage
     * returns it to 0.
     */
    private float animTime2 = 0.0F;
    private final util.Tween firstTween = new util.Tween(1.0F);
    private final util.Tween secondTween = new util.Tween(1.0F);
    /**
     * The Typist helper; its pose and stateTime decide which frame drawCharacter shows, and
     * applyFade2 places it on first use.
     */
    private app.hud.Typist particles;

    // Places the effect for the current key frame of the given pose, then moves it to the camera.
    private void selectPose(int pose) {
        // Used when the game reports three lives. The anchors differ from applyState's, and each
        // case uses the index returned by the animation's e(...) method. Worked: pose 1 at index 2
        // anchors at (124, 30), which setFramePos turns into x + 1.75 and y + 1.125 from the
        // player.
        switch (pose) {
            case 1 -> {
                switch (attackFrames2.e(stateTime)) {
                    case 0 -> {
                        setFramePos(0, 18, 30);
                    }
                    case 1 -> {
                        setFramePos(1, 63, 29);
                    }
                    case 2 -> {
                        setFramePos(2, 124, 30);
                    }
                }
                break;
            }
            case 2 -> {
                switch (dashSecondAnimation.e(stateTime - attackFrames2.a())) {
                    case 0 -> {
                        setFramePos(0, 28, 34);
                    }
                    case 1 -> {
                        setFramePos(1, 66, 39);
                    }
                    case 2 -> {
                        setFramePos(2, 109, 32);
                    }
                    case 3 -> {
                        setFramePos(3, 159, 29);
                    }
                }
                break;
            }
            case 3 -> {
                switch (landFrames.e(stateTime)) {
                    case 0 -> {
                        setFramePos(0, 18, 23);
                    }
                    case 1 -> {
                        setFramePos(1, 67, 25);
                    }
                    case 2 -> {
                        setFramePos(2, 115, 27);
                    }
                }
                break;
            }
            case 4 -> {
                // Like applyState's pose 4, the time after emptyFramesB.a() wraps, here by
                // pose4bAnims.a().
                switch (pose4bAnims.e((stateTime - emptyFramesB.a()) % (pose4bAnims.a()))) {
                    case 0 -> {
                        setFramePos(0, 18, 31);
                    }
                    case 1 -> {
                        setFramePos(1, 65, 31);
                    }
                    case 2 -> {
                        setFramePos(2, 113, 31);
                    }
                    case 3 -> {
                        setFramePos(3, 161, 31);
                    }
                }
                break;
            }
            case 5 -> {
                switch (fadeActors.e((stateTime - .4F) % (fadeActors.a()))) {
                    case 0 -> {
                        setFramePos(0, 34, 27);
                    }
                    case 1 -> {
                        setFramePos(1, 82, 27);
                    }
                }
                break;
            }
            case 6 -> {
                switch (crouchFrames2.e(stateTime)) {
                    case 0 -> {
                        setFramePos(0, 29, 36);
                    }
                    case 1 -> {
                        setFramePos(1, 67, 34);
                    }
                    case 2 -> {
                        setFramePos(2, 117, 31);
                    }
                }
                break;
            }
            case 7 -> {
                switch (fallFrames.e(stateTime)) {
                    case 0 -> {
                        setFramePos(0, 16, 22);
                    }
                    case 1 -> {
                        setFramePos(1, 64, 21);
                    }
                    case 2 -> {
                        setFramePos(2, 113, 21);
                    }
                }
                break;
            }
            case 8 -> {
                switch (emptyFramesB.e(stateTime)) {
                    case 0 -> {
                        setFramePos(0, 15, 24);
                    }
                    case 1 -> {
                        setFramePos(1, 63, 24);
                    }
                    case 2 -> {
                        setFramePos(2, 114, 26);
                    }
                    case 3 -> {
                        setFramePos(3, 162, 26);
                    }
                }
                break;
            }
            case 9 -> {
                switch (pose9Frames.e(stateTime)) {
                    case 0 -> {
                        setFramePos(0, 18, 27);
                    }
                    case 1 -> {
                        setFramePos(1, 66, 25);
                    }
                    case 2 -> {
                        setFramePos(2, 114, 27);
                    }
                    case 3 -> {
                        setFramePos(3, 162, 25);
                    }
                    case 4 -> {
                        setFramePos(4, 210, 24);
                    }
                }
                break;
            }
            case 10 -> {
                switch (climbFrames.e(stateTime)) {
                    case 0 -> {
                        setFramePos(0, 23, 24);
                    }
                    case 1 -> {
                        setFramePos(1, 79, 38);
                    }
                    case 2 -> {
                        setFramePos(2, 119, 37);
                    }
                    case 3 -> {
                        setFramePos(3, 169, 37);
                    }
                    case 4 -> {
                        setFramePos(4, 210, 39);
                    }
                    case 5 -> {
                        setFramePos(5, 257, 36);
                    }
                }
                break;
            }
            case 11 -> {
                // The three-life death run has twelve anchors, for indexes 0 to 11, looping by
                // deathFrames.a().
                switch (deathFrames.e(stateTime % deathFrames.a())) {
                    case 0 -> {
                        setFramePos(0, 21, 31);
                    }
                    case 1 -> {
                        setFramePos(1, 69, 30);
                    }
                    case 2 -> {
                        setFramePos(2, 116, 27);
                    }
                    case 3 -> {
                        setFramePos(3, 164, 28);
                    }
                    case 4 -> {
                        setFramePos(4, 211, 34);
                    }
                    case 5 -> {
                        setFramePos(5, 258, 35);
                    }
                    case 6 -> {
                        setFramePos(6, 307, 34);
                    }
                    case 7 -> {
                        setFramePos(7, 357, 31);
                    }
                    case 8 -> {
                        setFramePos(8, 405, 27);
                    }
                    case 9 -> {
                        setFramePos(9, 452, 27);
                    }
                    case 10 -> {
                        setFramePos(10, 500, 31);
                    }
                    case 11 -> {
                        setFramePos(11, 548, 33);
                    }
                }
                break;
            }
            case 13 -> {
                switch (diveFrames.e(stateTime % diveFrames.a())) {
                    case 0 -> {
                        setFramePos(0, 23, 27);
                    }
                    case 1 -> {
                        setFramePos(1, 71, 27);
                    }
                    case 2 -> {
                        setFramePos(2, 119, 27);
                    }
                    case 3 -> {
                        setFramePos(3, 167, 27);
                    }
                }
                break;
            }
            case 12 -> {
                switch (pose12Anims.e(stateTime % pose12Anims.a())) {
                    case 0 -> {
                        setFramePos(0, 19, 44);
                    }
                    case 1 -> {
                        setFramePos(1, 68, 45);
                    }
                    case 2 -> {
                        setFramePos(2, 116, 43);
                    }
                    case 3 -> {
                        setFramePos(3, 165, 45);
                    }
                }
                break;
            }
        }
        effectPosition.set(camera.x, camera.y);
    }

    /**
     * Picks the Typist's frame from its pose, draws it at its position 3 by 3, and in Normal mode
     * also draws the computer prop. A pose not listed here leaves currentFrame at the frame chosen
     * on the previous call.
     */
    private void drawCharacter() {
        if (!particles.getPose().equals(app.hud.Typist.Pose.GLASSES)) {
            if (particles.getPose().equals(app.hud.Typist.Pose.IDLE)) {
                currentFrame = docBreathAnim.getKeyFrame(particles.getStateTime(), true);
            } else if (particles.getPose().equals(app.hud.Typist.Pose.TYPING)) {
                currentFrame = docTypingAnim.getKeyFrame(particles.getStateTime(), true);
            } else if (particles.getPose().equals(app.hud.Typist.Pose.CHINRUB)) {
                currentFrame = chinRubAnims.getKeyFrame(particles.getStateTime(), false);
                // Chin rub and coat play once: after their length the Typist switches to COATIDLE,
                // and the frame drawn in that same call is the last of the one-shot.
                if (particles.getStateTime() > chinRubAnims.a())
                    particles.setPose(app.hud.Typist.Pose.COATIDLE);
            } else if (particles.getPose().equals(app.hud.Typist.Pose.COAT)) {
                currentFrame = coatAnims.getKeyFrame(particles.getStateTime(), false);
                if (particles.getStateTime() > coatAnims.a())
                    particles.setPose(app.hud.Typist.Pose.COATIDLE);
            } else if (particles.getPose().equals(app.hud.Typist.Pose.COATIDLE)) {
                currentFrame = coatAnims.getKeyFrame(particles.getStateTime(), true);
            } else if (particles.getPose().equals(app.hud.Typist.Pose.THUMBSUPANDIDLE)) {
                // Thumbs up plays once, then the idle loop starts using the same stateTime, so it
                // enters mid-cycle: with 0.1-second frames, stateTime 0.55 shows frame 5 of the
                // six idle frames.
                if (particles.getStateTime() < docThumbsAnim.a()) {
                    currentFrame = docThumbsAnim.getKeyFrame(particles.getStateTime(), false);
                } else {
                    currentFrame = docThumbsIdleAnim.getKeyFrame(particles.getStateTime(), true);
                }
            }
        } else {
            currentFrame = docGlassesAnim.getKeyFrame(particles.getStateTime(), true);
           // Glasses loops until its time passes twice docGlassesAnim.a(), then the pose becomes
           // COATIDLE.
           if (particles.getStateTime() > docGlassesAnim.a()*2) {
                particles.setPose(app.hud.Typist.Pose.COATIDLE);
           }
        }
        // The frame belongs to the shared animation, so a flip here is undone at the end of the
        // method.
        if (particles.isFlipped())
            currentFrame.flip(true, false);
        // The Typist is hidden only at challenge stage 2; the computer prop appears only in Normal
        // mode, 9.9 units right of the world's base x plus the level scroll, sized 21 by 33 pixels
        // at 16 pixels per unit.
        if (!gameMode.equals(menus.ModeSelectScreen.GameMode.Challenge)
                || game.getChallengeStage() != 2) {
            batch2.draw(currentFrame, particles.getPosition().x, particles.getPosition().y,
                    3F, 3F);
        }
        if (gameMode.equals(menus.ModeSelectScreen.GameMode.Normal)) {
            batch2.draw(computerSprite, (9.9F + (world.getBaseX() + levelState.getScrollX())), world.getBaseY(),
                    21 / 16f, (33 / 16f));
        }

        // Flip the shared frame back so the next draw starts unflipped.
        if (particles.isFlipped())
            currentFrame.flip(true, false);
    }

    /**
     * Moves new pickup points from the world into eventQueue, plays the pickup sound once per
     * batch, then draws every queued event's one-shot animation at its point.
     */
    private void drawEffects(float delta) {
        if (world.isPointsSet()) {
            int lane = -1;
            for (var spawn : world.getPoints()) {
                eventQueue.a(new DialogueEvent(new SpawnPoint(spawn.x, spawn.y, spawn.type)));
                comboCount++;
                lane = (int) spawn.type;
            }
            // The sound depends only on the last point's type: points of types 130 then 1 play it,
            // 1 then 130 do not.
            if (!game.muted && (lane == 1 || lane == 10)) {
                game.getAudio().play(game.pickupSound);
            }
            world.setPointsSet(false);
            world.getPoints().clear();
        }
        // Each event picks its animation by point type (1 and 10, 130, anything else) and draws a
        // 1-by-1 frame at its point without looping; once its stateTime reaches the animation's
        // a() it is handed to eventQueue.o(i) and comboCount drops. Time advances after drawing,
        // so the first frame shown is at time 0.
        if (comboCount > 0) {
            int i = 0;
            for (var event : eventQueue) {
                Animation<Frame> animation;
                switch ((int) event.getPoint().type) {
                    case 1, 10 -> animation = idleAltFrames;
                    case 130 -> animation = alternateEffectFrames;
                    default -> animation = fallbackDuration;
                }
                float stateTime = event.getStateTime();
                Frame frame = animation.getKeyFrame(stateTime, false);
                batch2.draw(frame, event.getPoint().x, event.getPoint().y, 1f, 1f);
                if (stateTime >= animation.a()) {
                    comboCount--;
                    eventQueue.o(i);
                }
                event.update(delta);
                i++;
            }
        }
    }

    /**
     * Draws the four wall edges around the level: vertical frames 7 by 17 at the left and right
     * walls, horizontal frames 17 by 7 at the top and bottom. The left frame starts 6 units left
     * of the wall's right edge, so it reaches 1 unit past it. animTime2 advances by frameDelta2
     * after the batch ends.
     */
    private void drawOverlay() {
        Batch2 b = this.batch2;
        b.begin();
        b.draw(verticalEdgeFrames.c(animTime2),
                levelState.getLeftWall().x - 5f + levelState.getLeftWall().width - 1, levelState.getWallY(), 7f, 17f);
        // Each mirrored draw is followed by the opposite flip, leaving the shared frame as it was
        // for the next caller: horizontal for the right wall, vertical for the bottom wall.
        verticalEdgeFrames.c(animTime2).flip(true, false);
        b.draw(verticalEdgeFrames.c(animTime2), levelState.getRightWall().x,
                levelState.getWallY(), 7f, 17f);
        verticalEdgeFrames.c(animTime2).flip(true, false);
        b.draw(horizontalEdgeFrames.c(animTime2), levelState.getTopWall().x, levelState.getTopWall().y,
                17f, 7f);
        horizontalEdgeFrames.c(animTime2).flip(false, true);
        b.draw(horizontalEdgeFrames.c(animTime2), levelState.getBottomWall().x, levelState.getBottomWall().y,
                17f, 7f);
        horizontalEdgeFrames.c(animTime2).flip(false, true);
        b.end();
        animTime2 += frameDelta2;
    }

    /**
     * Timer of drawSpinner; SLIDING in updateAnimation sets it to the x acceleration / 10, while
     * playFinishAnimation and resetStage set it to 0.
     */
    private float bounceTime = .1f;
    /**
     * Whether updateAnimation may draw the dash effect this frame: true for every state except
     * IDLE and DYING.
     */
    private boolean dialogOpen;
    /**
     * Effect sprite drawn over the runner; updateAnimation chooses its frame, animateFocus pulses
     * it and startPulse stops that pulse.
     */
    private final FrameSprite dashEffect = new FrameSprite();
    private Vec2 distanceIconPosition;
    private Animation<Frame> dashEffectAnimation;
    private Animation<Frame> dashFramesB;
    private Animation<Frame> stompEffectAnimation;
    private Animation<Frame> crouchFrames;
    private Animation<Frame> exitFrames;
    private Animation<Frame> landingAnimation;
    private Animation<Frame> dashFramesC;
    private Animation<Frame> fgSprites;
    private Animation<Frame> rocketJumpFrames;
    private Animation<Frame> rocketJumpEffectFrames;
    private Animation<Frame> fallLoopEffectFrames;

    private Animation<Frame> flowRunBlinkAnim;
    private Animation<Frame> flowSlideBlinkAnim;
    private Animation<Frame> flowIonChargeBlinkAnim;
    private Animation<Frame> flowSleepLoopAnim;
    private Animation<Frame> sleepingStartAnimation;
    private Animation<Frame> flowHuffingAnim;
    private Animation<Frame> flowJumpBlinkAnim;
    private Animation<Frame> flowIdleAnim;

    /**
     * Picks the body and effect frames for the runner's current state, places the effect
     * next to the runner's body and draws both.
     */
    private void updateAnimation() {
        // stateTime takes player.getSpeed(), so every body and effect frame below is timed by that
        // value; drawOffsetX and cameraSize2 return to their defaults on each call before a state
        // may change them.
        currentState = player.getState();

        cameraSize2.set(3f, 3f);
        stateTime = player.getSpeed();
        drawOffsetX = 0;
        dialogOpen = !currentState.equals(RunnerState.IDLE);

        if (currentState.equals(RunnerState.RUNNING)) {
            // Boost running shows fgSprites while boost is 5 or less. Once boost drops to 2.5 the
            // code waits for key frame 6 before calling player.startIntro() and latching
            // boostActive, so the hand-off happens on that frame; after the latch bodyRegion is no
            // longer updated here.
            if (player.isBoosting() && player.getBoost() <= 5f) {
                if (!boostActive)
                    bodyRegion = fgSprites.getKeyFrame(stateTime, true);
                if (player.getBoost() <= 2.5f && !boostActive) {
                    if (bodyRegion.equals(fgSprites.getKeyFrames()[6])) {
                        player.startIntro();
                        boostActive = true;
                    } else {
                        stateTime = player.getSpeed();
                        bodyRegion = fgSprites.getKeyFrame(stateTime, true);
                    }
                }
            } else {
                bodyRegion = deathFrames.getKeyFrame(stateTime, true);
            }

            // Effect position follows the current run frame
            if (game.getLives() == 1 || world.isEndShown()) {
                switch (deathFrames.getKeyFrameIndex(stateTime %
                                                     (deathFrames.getAnimationDuration()))) {
                    case 0:
                        effectPosition.set((player.getBodyBounds().x)+1.4399999f,player.getBodyBounds().y+.63f);
                        break;
                    case 1:
                        effectPosition.set(player.getBodyBounds().x+1.6800001f,player.getBodyBounds().y+.81000006f);
                        break;
                    case 2:
                        effectPosition.set(player.getBodyBounds().x+1.8000001f,player.getBodyBounds().y+1.05f);
                        break;
                    case 3:
                        effectPosition.set((player.getBodyBounds().x)+1.8000001f,
                                (player.getBodyBounds().y+.99f));
                        break;
                    case 4:
                        effectPosition.set(player.getBodyBounds().x+1.56f,player.getBodyBounds().y+.63f);
                        break;
                    case 5:
                        effectPosition.set(player.getBodyBounds().x+1.5f,player.getBodyBounds().y+.87f);
                        break;
                    case 6:
                        effectPosition.set(player.getBodyBounds().x+1.6200001f,player.getBodyBounds().y+.99f);
                        break;
                    case 7:
                        effectPosition.set((player.getBodyBounds().x)+
                                1.6800001f,(player.getBodyBounds()
                                .y+.99f));
                        break;
                }
            } else {
                if (game.getLives() == 2) {
                    applyState(11);
                } else if (game.getLives() == 3) {
                    selectPose(11);

                }
            }

            dashEffect.setRegion(flowRunBlinkAnim.getKeyFrame(stateTime, true));

        } else if (currentState.equals(RunnerState.SLIDING)) {
            // While sliding, bounceTime follows the x acceleration / 10, so drawSpinner's 0.6
            // threshold is crossed once that acceleration exceeds 6.
            bounceTime = (player.getAcceleration().x / 10f);

            bodyRegion = flowSlideAnim.getKeyFrame(stateTime, true);
            dashEffect.setRegion(flowSlideBlinkAnim.getKeyFrame(stateTime, true));

            // Position effect (front point position)
            if (game.getLives() == 1 || world.isEndShown()) {
                // All four slide frames share one offset, x + 1.065 and y + 0.51.
                switch (flowSlideAnim.getKeyFrameIndex(stateTime % (flowSlideAnim.getAnimationDuration()))) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        effectPosition.set((player.getBodyBounds().x) + 1.0649999f, (player.getBodyBounds().y + 0.51f));
                        break;

                }
            } else {
                if (game.getLives() == 2) {
                    applyState(12);
                } else if (game.getLives() == 3) {
                    selectPose(12);

                }
            }
            cameraSize2.set(3f, 3f);

        } else if (currentState.equals(RunnerState.ROCKETJUMPING)) {
            bodyRegion = rocketJumpFrames.getKeyFrame(stateTime, false);
            dashEffect.setRegion(rocketJumpEffectFrames.getKeyFrame(stateTime, false));

            if (game.getLives() == 1 || world.isEndShown()) {
                switch (rocketJumpFrames.getKeyFrameIndex(stateTime)) {
                    case 0:
                        effectPosition.set((player.getBodyBounds().x) + 1.4399999f, (player.getBodyBounds().y + 1.3199999f));
                        break;
                    case 1:
                        effectPosition.set((player.getBodyBounds().x) + 1.5f, (player.getBodyBounds().y + 1.38f));
                        break;
                    case 2:
                    case 3:
                    case 4:
                        effectPosition.set((player.getBodyBounds().x) + 1.6200001f, (player.getBodyBounds().y + 1.3199999f));
                        break;
                }
            } else {
                if (game.getLives() == 2) {
                    applyState(9);
                } else if (game.getLives() == 3) {
                    selectPose(9);

                }
            }
        } else if (currentState.equals(RunnerState.STOMPING)) {
            bodyRegion = diveFrames.getKeyFrame(stateTime, true);
            dashEffect.setRegion(stompEffectAnimation.getKeyFrame(stateTime, false));

            if (game.getLives() == 1 || world.isEndShown()) {
                switch (diveFrames.getKeyFrameIndex(stateTime % (diveFrames.getAnimationDuration()))) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        effectPosition.set((player.getBodyBounds().x) + 1.5f, (player.getBodyBounds().y + 0.99f));
                        break;
                }
            } else {
                if (game.getLives() == 2) {
                    applyState(13);
                } else if (game.getLives() == 3) {
                    selectPose(13);

                }
            }
        } else if (currentState.equals(RunnerState.SHIELDING)) {
            // Shielding draws aimTexture and sets no effect frame or position.
            bodyRegion = aimTexture;
        } else if (currentState.equals(RunnerState.JUMPING)) {

            // Jumping has three paths: rising (positive y acceleration) uses the jump blink
            // frames; after a rocket jump, deathAnimationB plays once and dashFrames2 loops from
            // its end; otherwise fallFrames plays once and dashFrames2 loops from its end. Loop
            // times subtract the one-shot's length so the loop starts at its own frame 0.
            if (player.getAcceleration().y > 0) {

                bodyRegion = flowJumpBlinkAnim.getKeyFrame(stateTime, false);
                drawOffsetX = 0.125f;

                dashEffect.setRegion(attackFrames.getKeyFrame(stateTime, false));

                if (game.getLives() == 1 || world.isEndShown()) {
                    switch (flowJumpBlinkAnim.getKeyFrameIndex(stateTime)) {
                        case 0:
                            effectPosition.set((player.getBodyBounds().x) + 1.4399999f, (player.getBodyBounds().y + 1.3199999f));
                            break;
                        case 1:
                            effectPosition.set((player.getBodyBounds().x) + 1.4399999f, (player.getBodyBounds().y + 1.38f));
                            break;
                        case 2:
                            effectPosition.set((player.getBodyBounds().x) + 1.5f, (player.getBodyBounds().y + 1.38f));
                            break;

                    }
                } else {
                    if (game.getLives() == 2) {
                        applyState(7);
                    } else if (game.getLives() == 3) {
                        selectPose(7);

                    }
                }

            } else if (player.getPreviousState().equals(RunnerState.ROCKETJUMPING)) {
                if (stateTime < deathAnimationB.getAnimationDuration()) {
                    bodyRegion = deathAnimationB.getKeyFrame(stateTime, false);
                    drawOffsetX = 0.25f;

                    dashEffect.setRegion(emptyFramesB.getKeyFrame(stateTime, false));

                    if (game.getLives() == 1 || world.isEndShown()) {
                        switch (deathAnimationB.getKeyFrameIndex(stateTime)) {
                            case 0:
                                effectPosition.set((player.getBodyBounds().x) + 1.56f, (player.getBodyBounds().y + 1.4399999f));
                                break;
                            case 1:
                                effectPosition.set((player.getBodyBounds().x) + 1.125f, (player.getBodyBounds().y + 1.4399999f));
                                break;
                            case 2:
                                effectPosition.set((player.getBodyBounds().x) + 0.99f, (player.getBodyBounds().y + 1.56f));
                                break;
                            case 3:
                                effectPosition.set((player.getBodyBounds().x) + 1.26f, (player.getBodyBounds().y + 1.38f));
                                break;
                        }
                    } else {
                        if (game.getLives() == 2) {
                            applyState(8);
                        } else if (game.getLives() == 3) {
                            selectPose(8);

                        }
                    }
                } else {
                    bodyRegion = dashFrames2.getKeyFrame(stateTime - deathAnimationB.getAnimationDuration(), true);
                    drawOffsetX = 0.25f;

                    dashEffect.setRegion(dashFramesB.getKeyFrame(stateTime - deathAnimationB.getAnimationDuration(), true));

                    if (game.getLives() == 1 || world.isEndShown()) {
                        switch (dashFrames2.getKeyFrameIndex((stateTime - deathAnimationB.getAnimationDuration()) % ((dashFrames2.getAnimationDuration())))) {
                            case 0:
                                effectPosition.set((player.getBodyBounds().x) + 1.5f, (player.getBodyBounds().y + 1.14f));
                                break;
                            case 1:
                                effectPosition.set((player.getBodyBounds().x) + 1.5f, (player.getBodyBounds().y + 1.2f));
                                break;
                            case 2:
                                effectPosition.set((player.getBodyBounds().x) + 1.5f, (player.getBodyBounds().y + 1.14f));
                                break;
                            case 3:
                                effectPosition.set((player.getBodyBounds().x) + 1.4399999f, (player.getBodyBounds().y + 1.14f));
                                break;
                        }
                    } else {
                        if (game.getLives() == 2) {
                            applyState(4);
                        } else if (game.getLives() == 3) {
                            selectPose(4);

                        }
                    }
                }
            } else {
                if (stateTime < fallFrames.getAnimationDuration()) {
                    bodyRegion = fallFrames.getKeyFrame(stateTime, false);
                    drawOffsetX = 0.25f;

                    dashEffect.setRegion(dashFramesB.getKeyFrame(stateTime, false));

                    if (game.getLives() == 1 || world.isEndShown()) {
                        switch (fallFrames.getKeyFrameIndex(stateTime)) {
                            case 0:
                                effectPosition.set((player.getBodyBounds().x) + 1.4399999f, (player.getBodyBounds().y + 1.3199999f));
                                break;
                            case 1:
                            case 2:
                                effectPosition.set((player.getBodyBounds().x) + 1.4399999f, (player.getBodyBounds().y + 1.26f));
                                break;
                        }
                    } else {
                        if (game.getLives() == 2) {
                            applyState(3);
                        } else if (game.getLives() == 3) {
                            selectPose(3);

                        }

                    }

                } else {
                    bodyRegion = dashFrames2.getKeyFrame(stateTime - fallFrames.getAnimationDuration(), true);
                    drawOffsetX = 0.25f;

                    dashEffect.setRegion(fallLoopEffectFrames.getKeyFrame(stateTime - fallFrames.getAnimationDuration(), true));

                    if (game.getLives() == 1 || world.isEndShown()) {
                        switch (dashFrames2.getKeyFrameIndex(((stateTime - fallFrames.getAnimationDuration()) % dashFrames2.getAnimationDuration()))) {
                            case 0:
                                effectPosition.set((player.getBodyBounds().x) + 1.5f, (player.getBodyBounds().y + 1.14f));
                                break;
                            case 1:
                                effectPosition.set((player.getBodyBounds().x) + 1.5f, (player.getBodyBounds().y + 1.2f));
                                break;
                            case 2:
                                effectPosition.set((player.getBodyBounds().x) + 1.5f, (player.getBodyBounds().y + 1.14f));
                                break;
                            case 3:
                                effectPosition.set((player.getBodyBounds().x) + 1.4399999f, (player.getBodyBounds().y + 1.14f));
                                break;
                        }
                    } else {
                        if (game.getLives() == 2) {
                            applyState(4);
                        } else if (game.getLives() == 3) {
                            selectPose(4);

                        }
                    }
                }
            }
        } else if (currentState.equals(RunnerState.JUMPDASHING) || currentState.equals(RunnerState.DASHING)) {
            // Dash and jump-dash play attackFrames2 first and dashSecondAnimation after it; the
            // second part's effect frames use stateTime - 0.08 rather than the first part's
            // length.
            if (stateTime < attackFrames2.getAnimationDuration()) {
                bodyRegion = attackFrames2.getKeyFrame(stateTime, false);
                dashEffect.setRegion(dashEffectAnimation.getKeyFrame(stateTime, false));

                if (game.getLives() == 1 || world.isEndShown()) {
                    switch (attackFrames2.getKeyFrameIndex(stateTime)) {
                        case 0:
                            effectPosition.set(player.getBodyBounds().x + 1.26f, player.getBodyBounds().y + 1.2f);
                            break;
                        case 1:
                            effectPosition.set((player.getBodyBounds().x + 1.3199999f), (player.getBodyBounds().y + (1.14f)));
                            break;
                        case 2:
                            effectPosition.set((player.getBodyBounds().x + 1.5f), (player.getBodyBounds().y + (1.2f)));
                            break;
                    }
                } else {
                    if (game.getLives() == 2) {
                        applyState(1);
                    } else if (game.getLives() == 3) {
                        selectPose(1);

                    }
                }

            } else {
                bodyRegion = dashSecondAnimation.getKeyFrame(stateTime - attackFrames2.getAnimationDuration(), false);
                dashEffect.setRegion(dashFramesC.getKeyFrame(stateTime - .08f, false));

                if (game.getLives() == 1 || world.isEndShown()) {
                    switch (dashSecondAnimation.getKeyFrameIndex(stateTime - attackFrames2.getAnimationDuration())) {
                        case 0:
                            effectPosition.set(player.getBodyBounds().x + 1.5f, player.getBodyBounds().y + 1.2f);
                            break;
                        case 1:
                            effectPosition.set((player.getBodyBounds().x + 1.4399999f), (player.getBodyBounds().y + (1.3199999f)));
                            break;
                        case 2:
                            effectPosition.set((player.getBodyBounds().x + 0.99f), (player.getBodyBounds().y + (1.38f)));
                            break;
                        case 3:
                            effectPosition.set((player.getBodyBounds().x + 1.125f), (player.getBodyBounds().y + (1.3199999f)));
                            break;
                    }
                } else {
                    if (game.getLives() == 2) {
                        applyState(2);
                    } else if (game.getLives() == 3) {
                        selectPose(2);

                    }
                }
            }
        } else if (currentState.equals(RunnerState.IONING)) {
            // Ion charge switches at 0.4 s from fadeActors to the looping crouchFrames2;
            // applyState and selectPose use the same 0.4 for pose 5.
            if (stateTime < 0.4f) {
                bodyRegion = fadeActors.getKeyFrame(stateTime, false);
                dashEffect.setRegion(flowIonChargeBlinkAnim.getKeyFrame(stateTime, false));

                if (game.getLives() == 1 || world.isEndShown()) {
                    switch (fadeActors.getKeyFrameIndex(stateTime)) {
                        case 0:
                            effectPosition.set(player.getBodyBounds().x + 1.1850001f, player.getBodyBounds().y + 0.87f);
                            break;
                        case 2:
                            effectPosition.set((player.getBodyBounds().x + 1.1850001f), (player.getBodyBounds().y + (0.81000006f)));
                            break;
                        case 1:
                            effectPosition.set((player.getBodyBounds().x + 1.26f), (player.getBodyBounds().y + (0.93f)));
                            break;

                    }
                } else {
                    if (game.getLives() == 2) {
                        applyState(6);
                    } else if (game.getLives() == 3) {
                        selectPose(6);

                    }
                }

            } else {
                bodyRegion = crouchFrames2.getKeyFrame(stateTime - 0.4f, true);
                dashEffect.setRegion(fallbackDuration.getKeyFrame(stateTime - 0.4f, true));

                if (game.getLives() == 1 || world.isEndShown()) {
                    switch (crouchFrames2.getKeyFrameIndex((stateTime - 0.4f) % ((crouchFrames2.getAnimationDuration())))) {
                        case 0:
                        case 1:
                            effectPosition.set(player.getBodyBounds().x + 1.38f, player.getBodyBounds().y + 0.93f);
                            break;
                    }

                } else {
                    if (game.getLives() == 2) {
                        applyState(5);
                    } else if (game.getLives() == 3) {
                        selectPose(5);

                    }
                }
            }
        } else if (currentState.equals(RunnerState.DYING)) {
            // Dying hides the effect: dialogOpen becomes false and effectPosition moves to (-100,
            // -100).
            dialogOpen = false;
            // Move the effect off-screen
            effectPosition.set(-100f, -100f);
        } else if (currentState.equals(RunnerState.IDLE)) {
            // Idle, huffing and sleeping time their frames from player.getSpeed() directly;
            // sleeping plays its start animation once, then its loop.
            bodyRegion = flowIdleAnim.getKeyFrame(player.getSpeed(), true);
        } else if (currentState.equals(RunnerState.HUFFING)) {
            bodyRegion = flowHuffingAnim.getKeyFrame(player.getSpeed(), true);
        } else if (currentState.equals(RunnerState.SLEEPING)) {
            if (player.getSpeed() < sleepingStartAnimation.getAnimationDuration()) {
                bodyRegion =sleepingStartAnimation.getKeyFrame(player.getSpeed(), false);
            } else {
                bodyRegion =flowSleepLoopAnim.getKeyFrame(player.getSpeed(), true);
            }
        } else if (currentState.equals(RunnerState.ROLLING)) {
            // Rolling out of a stomp uses hitAnimation, any other roll uses climbFrames; the
            // effect offsets follow climbFrames' index either way.
            bodyRegion =(player.getPreviousState().equals(RunnerState.STOMPING)) ?hitAnimation.getKeyFrame(stateTime, false):
                climbFrames.getKeyFrame(stateTime, false);
            dashEffect.setRegion(landFrames.getKeyFrame(stateTime, false));

            if (game.getLives() == 1 || world.isEndShown()) {
                switch (climbFrames.getKeyFrameIndex(stateTime)) {
                    case 0:
                        effectPosition.set(player.getBodyBounds().x + 1.38f, player.getBodyBounds().y + 0.54f);
                        break;
                    case 1:
                        effectPosition.set((player.getBodyBounds().x + 1.38f), (player.getBodyBounds().y + (.75f)));
                        break;
                    case 2:
                        effectPosition.set((player.getBodyBounds().x + 1.5f), (player.getBodyBounds().y + (.3f)));
                        break;
                    case 3:
                        effectPosition.set((player.getBodyBounds().x + 1.26f), (player.getBodyBounds().y + (.24f)));
                        break;
                    case 4:
                        effectPosition.set((player.getBodyBounds().x + 1.1850001f), (player.getBodyBounds().y + (.24f)));
                        break;
                    case 5:
                        effectPosition.set((player.getBodyBounds().x + 1.3199999f), (player.getBodyBounds().y + (.57f)));
                        break;
                }

            } else {
                if (game.getLives() == 2) {
                    applyState(10);
                } else if (game.getLives() == 3) {
                    selectPose(10);
                }

            }
        }

        deathFrames.getKeyFrame(0.1f, true);
        // The body is skipped while dying or when no frame has been chosen; its x is shifted left
        // by drawOffsetX and its size is cameraSize2.
        if (!currentState.equals(RunnerState.DYING) && bodyRegion != null) {
            batch2.draw(bodyRegion,player.getWorldPosition().x - drawOffsetX,
                player.getWorldPosition().y,cameraSize2.x,cameraSize2.y);



            // The one-life offsets above do not include drawOffsetX, so it is subtracted here
            // after the body is drawn.
            if (game.getLives() == 1) {
                effectPosition.set(effectPosition.x-drawOffsetX,effectPosition.y);
            }
        }
// The dash effect is drawn only with one life or at the end screen, at the body's draw spot and
// size.
if (dialogOpen && (game.getLives() == 1 || world.isEndShown())) {
            dashEffect.setPosition(player.getWorldPosition().x-drawOffsetX,player.getWorldPosition().y);
            dashEffect.setSize(cameraSize2.x,cameraSize2.y);
            dashEffect.draw(batch2);
        }
    }
    /**
     * Frames of the Hero helper drawn by drawCharacter2.
     */
    private Animation<Frame> rumplesRunAnim;
    private Animation<Frame> idleAnim;
    private Animation<Frame> jumpAnim;
    private Animation<Frame> earAnim;
    private Animation<Frame> flashAnim;
    private Animation<Frame> gaugeAnim;


    private final Sprite ghostSpriteC = new Sprite();
    private final Sprite ghostSpriteD = new Sprite();

    private final Vector2 destroyTilePosition;
    private Vector2 startPoint;
    private Vector2 endPoint;


    private Animation<Frame> spinAnim;
    private Animation<Frame> coinAnim;
    private Animation<Frame> fallbackAnim;


    /**
     * Screen-space batch created in initLabels; the HUD, result screen, road, flashes and letter
     * row draw with it.
     */
    private Batch2 batch3;
    /**
     * Road scroll position, edge scroll position and road alpha; initRoad creates them on every
     * call and animateIn tweens them.
     */
    private AnimatedFloat  leftArmAngle;
    private AnimatedFloat edgesX;
    private AnimatedFloat alpha2;
    /**
     * Reused text of the distance or challenge counter built by drawModeText.
     */
    private final StringBuilder hudText;

    private float elapsedTime;
    /**
     * drawCharacter2 uses wasIdle to spot a new entry into IDLE and idleTimer as the chance of
     * playing the ear twitch.
     */
    private boolean wasIdle;
    private float idleTimer;
    /**
     * ",##0" groups thousands and drops decimals.
     */
    private DecimalFormat scoreFormat;

    private float dimAlpha;


    private Animation<Frame> introFrames;


    private Frame roadTexture;
    private Frame edgesTexture;
    private Sprite cloudA, cloudB;
    private Sprite cardB, cardC;
    private Vector2 roadPos;
    private Vector2 edgesSize;
    private Vector2 edgesPos;
    private Sprite safezoneFull;
    private Sprite szS, szA, szF, szE1, szZ, szO, szN, szE2;


    private boolean isQueued = false;
    private boolean aimVisible;

    /**
     * entered becomes true when startIntro4's callback fires; drawScene draws the animated
     * distance background while entering is set and the static one once entered.
     */
    private boolean entered;
    private boolean entering;
    private int gapSpacing;


    /**
     * Points and trail of the grapple updateExtension is drawing.
     */
    private ArrayList<Grapple.GrappleDirection> currentContacts;

    private float marginX;

    private Hero backgroundEffects;

    private Label.LabelStyle distanceText2;

    /**
     * aimGuide is grown by fireProjectile and shrunk by hideAimGuide; updateEffects draws it only
     * while its height is above 0.
     */
    private Sprite challengeBackground,
            barSprite,aimGuide;


    private ImageActor achievementIcon;

    private float buttonGap;

    /**
     * Builds and draws the HUD counter: collected/bonus in Challenge mode, the runner's distance
     * in the other modes except Training.
     */
    private void drawModeText() {
        if (gameMode.equals(MainMenuScreen2.GameMode.Challenge)){
            // " - " is a placeholder until the bonus count is non-zero; after that the text is
            // rebuilt as collected/bonus, such as "3/10", only when the collected count changes.
            if (hudText.length() == 0) hudText.append(" - ");
            if (world.getBonusCount() != 0 && !checkpointReached){
                checkpointReached = true;
                hudText.delete(0, hudText.length());
                hudText.append(deathCount);
                hudText.append("/");
                hudText.append(world.getBonusCount());
            }
            if (levelState.getCollected() != deathCount){
                deathCount = levelState.getCollected();
                hudText.delete(0, hudText.length());
                hudText.append(deathCount);
                hudText.append("/");
                hudText.append(world.getBonusCount());
            }
        }else if (!gameMode.equals(MainMenuScreen2.GameMode.Training)){
            hudText.delete(0, hudText.length());
            hudText.append(scoreFormat.format(world.getPlayer().getWorldPosition().x));
        }
            // The challenge counter ends at 60% of the background width (x minus text width) with
            // alpha countdownTime. The distance text ends near the right of the three-part
            // background and draws only while entered or entering outside Training and Tutorial.
            // Worked: background x 100, width 400 and text width 80 give x = 260.
            if (gameMode.equals(MainMenuScreen2.GameMode.Challenge)) {
                game.font.setColor(challengeColor.r, challengeColor.g, challengeColor.b, countdownTime);
                textLayout.setText(game.font, hudText);
                game.font.draw(batch3, hudText,
                        challengeBackground.getX() + challengeBackground.getWidth() * 0.60f - textLayout.width,
                        challengeBackground.getY() + challengeBackground.getHeight() * 0.2f + game.font.getCapHeight() / 2f);
            }else{
                if (!((entered && !gameMode.equals(MainMenuScreen2.GameMode.Training) && !gameMode.equals(MainMenuScreen2.GameMode.Tutorial)) || (entering && !gameMode.equals(MainMenuScreen2.GameMode.Training) && !gameMode.equals(MainMenuScreen2.GameMode.Tutorial)))) {
                    return;
                }
                game.font.setColor(1f, 1f, 1f, leftEyeValue.floatValue());
                textLayout.setText(game.font, hudText);

                game.font.draw(batch3, hudText,
                        backgroundSprite.getX() + backgroundSprite.getWidth() + backgroundRightSprite.getWidth() - backgroundLeftSprite.getWidth() * 0.05f - textLayout.width,
                        backgroundSprite.getY() + backgroundSprite.getHeight() * 0.23f + game.font.getCapHeight() / 2f);
            }




        // Restores the shared font to opaque white for later users.
        game.font.setColor(1f, 1f, 1f, 1f);
    }

    /**
     * Each rectangle gets the looping spin frame at elapsedTime, stretched to the rectangle.
     */
    private void drawPlatforms(){
        for (Bounds p : world.getRectList()) {
            batch2.draw(spinAnim.getKeyFrame(elapsedTime, true), p.getX(), p.getY(),
                    p.getWidth(), p.getHeight());
        }
    }

    /**
     * Makes the level camera follow 1.75 hit-widths ahead of the player, then draws the coin
     * animation at its pixel size divided by 16. While bounceTime is below 0.6 the frame sits one
     * hit-width left of the player and that spot is remembered; afterwards it stays at the
     * remembered spot. bounceTime advances after the draw.
     */
    private void drawSpinner(float delta) {

        levelState.getCamera().followX(levelState.getPlayer().getHitBounds().x+levelState.getPlayer().getHitBounds().width*1.75f);
        if (bounceTime < 0.6f) {
            batch2.draw(coinAnim.getKeyFrame(bounceTime),
                    player.getHitBounds().x - player.getHitBounds().width, player.getHitBounds().y, (coinAnim.getKeyFrame(0f)).getRegionWidth()/16f, (coinAnim.getKeyFrame(0f)).getRegionHeight()/16f);
            cameraPosition.set(player.getHitBounds().x - player.getHitBounds().width, player.getHitBounds().y);

        } else {
            batch2.draw(coinAnim.getKeyFrame(bounceTime),
                    cameraPosition.x, cameraPosition.y, (coinAnim.getKeyFrame(0f)).getRegionWidth()/16f, (coinAnim.getKeyFrame(0f)).getRegionHeight()/16f);
        }
        bounceTime +=delta;
    }

    /**
     * Runs only while aimGuide has a height. For the first 5 seconds it draws the guide and plays
     * its projectiles; after that it starts the hide once (guarded by finishing), keeps drawing
     * while aimVisible is set, and frees every projectile still active, last index first.
     */
    private void updateEffects(){

            if (aimGuide.getHeight() > 0f) {
                elapsed += frameDelta2;
                if (elapsed < 5) {
                    aimGuide.draw(batch2);
                    renderEffects();
                } else {

                        if (finishing) {
                            aimVisible = true;
                            hideAimGuide();
                        }
                        if (aimVisible) {
                            aimGuide.draw(batch2);
                        }
                        if (activeProjectiles.size > 0) {
                            for (int i = activeProjectiles.size - 1; i >= 0; i--) {
                                activeProjectiles.get(i).free();
                            }
                            activeProjectiles.clear();
                        }
                    }
            }

    }
    /**
     * Draws the gauge beside the last checkpoint. The gauge only advances once the player is past
     * checkpoint + grid size - 4. Without boost it moves by delta * (1 - acceleration / 10):
     * acceleration 8 at 0.016 s gives 0.0032, 10 stops it and above 10 runs it backwards. With
     * boost and no latch it moves by delta * boost / 10.
     */
    private void drawGauge(){

        if (player.getHitBounds().x > levelState.getGridSize()+world.getLastCheckpointX()-4){
            if (!player.isBoosting()){
                gaugeTime+= (frameDelta2-(player.getAcceleration().x/10)*frameDelta2);
            }else if (!boostActive){
                gaugeTime+= (frameDelta2-(1-player.getBoost().floatValue()/10)*frameDelta2);
            }
        }

       // The bar is 31 by 12 units, starting 12 left of checkpoint + grid size; the gauge strip is
       // 6 by 1, one unit below and to the left of that point.
       batch2.draw(barSprite,world.getLastCheckpointX()+ levelState.getGridSize()-12, world.getCameraY(),31, 12);
        if (adWatched) {
            batch2.draw(flashAnim.getKeyFrame(elapsedTime, true), 7.3125f+(world.getLastCheckpointX() + levelState.getGridSize()),
                    world.getCameraY(), 7.5f, 3.5625f);
        }

            batch2.draw(gaugeAnim.getKeyFrame(gaugeTime, true),
                    world.getLastCheckpointX()+ levelState.getGridSize() - 1, world.getCameraY()-1,
                    6, 1);

    }

    /**
     * Layer B is drawn before layer A, so A's hitboxes appear on top.
     */
    private void drawObstacles() {
        for (Hitbox obstacles : world.getLayerObjectsB()) {
            drawHitbox(obstacles);
        }
        for (Hitbox obstacles : world.getLayerObjectsA()) {
            drawHitbox(obstacles);
        }
    }
    /**
     * Sets up the road and the ready/go signs for restart.
     */
    private void initRoad() {
        Random random = new Random();
        // Textures and sign sprites are created on the first call only; sizes, positions and the
        // random start offsets are recomputed on every call.
        if (roadTexture == null ){
            roadTexture = new Frame(game.getAtlas().findRegion("RGrod"));
            edgesTexture = new Frame(game.getAtlas().findRegion("RGedges"));
            cloudA = new Sprite(game.getAtlas().createSprite("RGready_flat"));
            cloudB = new Sprite(game.getAtlas().createSprite("RGready_flat"));
            cardA =  new Sprite(game.getAtlas().createSprite("RGready"));
            cardB =  new Sprite(game.getAtlas().createSprite("RGgo"));
            cardC =  new Sprite(game.getAtlas().createSprite("RGgo"));
        }


         // Worked: screenWidth 1280 and a 256 by 64 road region give tiles 640 by 160 and
         // baseScale 2.5; a 32 by 96 edge region then becomes 80 by 240.
         bounds2 = new Vector2(screenWidth / 2f, (screenWidth / 2f) * ((float) roadTexture.getRegionHeight() / roadTexture.getRegionWidth()));
        float baseScale = bounds2.x / roadTexture.getRegionWidth();

         roadPos  = new Vector2(0, screenHeight / 2f - bounds2.y / 2);
         // The road starts up to one tile left of the screen and the edges two to three tiles
         // left, chosen at random so each start has a different phase.
         leftArmAngle = new AnimatedFloat (0f - random.nextFloat() * bounds2.x);

        edgesSize = new Vector2((edgesTexture.getRegionWidth()*baseScale),(baseScale*edgesTexture.getRegionHeight()));
         edgesPos  = new Vector2(0, screenHeight / 2f - edgesSize.y / 2);
         edgesX = new AnimatedFloat(-edgesSize.x*2 - random.nextFloat() * edgesSize.x);

        alpha2 = new AnimatedFloat( 0.0f);

        // Ready signs start above and below the screen, the card in the middle
        cloudA.setSize(screenWidth * 0.51f,screenWidth * 0.51f * (cloudA.getHeight() / cloudA.getWidth()));
        cloudB.setSize(cloudA.getWidth(),cloudA.getHeight());
        cardA.setSize(cloudA.getWidth(),cloudA.getHeight());

        cloudA.setPosition((screenWidth / 2f) - cloudA.getWidth() / 2f, screenHeight + cloudA.getHeight());
        cloudB.setPosition((screenWidth / 2f) - cloudB.getWidth() / 2f, -cloudB.getHeight());
        cardA.setPosition((screenWidth / 2f) - cardA.getWidth() / 2f, (screenHeight / 2f) - cardA.getHeight()/2f);

        cloudA.setColor(1f,1f,1f, 0.5f);
        cloudB.setColor(1f,1f,1f,0.5f);
        cardA.setColor(1f,1f,1f,0f);
        // The go cards are 36.25% of the screen width and centred; cardC sits on cardB so
        // animateIn can enlarge it as a burst.
        cardB.setSize(screenWidth * 0.3625f,screenWidth * 0.3625f * cardB.getHeight() / cardB.getWidth());
        cardC.setSize(cardB.getWidth(),cardB.getHeight());

        cardB.setPosition((screenWidth / 2f) - cardB.getWidth() / 2f, (screenHeight / 2f) - cardB.getHeight()/2f);
        cardC.setPosition(cardB.getX(), cardB.getY());

        cardB.setColor(1f,1f,1f, 0f);
        cardC.setColor(1f,1f,1f, 0f);


    }


    /**
     * Walks from the last index down, so removeIndex never shifts an entry into a slot the loop
     * has yet to visit.
     */
    private void renderEffects() {
        for (int i = activeProjectiles.size - 1; i >= 0; i--) {
            EffectPool.EffectEntry entry = activeProjectiles.get(i);
            entry.draw(batch2, frameDelta2);
            if (entry.isComplete()) {
                entry.free();
                activeProjectiles.removeIndex(i);
            }
        }

    }


    /**
     * Loads the letter sprites and the full badge, copies the badge into cloudSpriteJ, and sets
     * marginX to 10% of the screen height and scale to 70% of its width before layoutBody, which
     * reads both.
     */
    private void initSafezone() {

            szS   = game.getAtlas().createSprite("sz_s");
            szA   = game.getAtlas().createSprite("sz_a");
            szF = game.getAtlas().createSprite("sz_f");
            szE1= game.getAtlas().createSprite("sz_e1");
            szZ= game.getAtlas().createSprite("sz_z");
            szO = game.getAtlas().createSprite("sz_o");
            szN = game.getAtlas().createSprite("sz_n");
            szE2= game.getAtlas().createSprite("sz_e2");
            safezoneFull = game.getAtlas().createSprite("safezoneFull");
            cloudSpriteJ = new Sprite(safezoneFull);
            marginX = Platform.graphics.getHeight() * 0.1f;
            scale = Platform.graphics.getWidth() * 0.7f;

       layoutBody();


    }

    /**
     * Draws achievementIcon only in the INGAME state and only while gameOverShown is set; it has
     * to run between batch3's begin and end.
     */
    private void drawFade() {
        if (world.getState().equals(Level.GameState.INGAME)) {
            if (gameOverShown) achievementIcon.draw(batch3, 1f);
        }
    }


    /**
     * Loads the seven sprites of the animateOut row, starts their rise animations and lays them
     * out with layoutArms.
     */
    private void initButtons() {

            bodySprite = game.getAtlas().createSprite("su_s");
            buttonSpriteP = game.getAtlas().createSprite("su_p");
            buttonSpriteE  = game.getAtlas().createSprite("su_e");
            backSprite  = game.getAtlas().createSprite("su_e2");
            buttonSpriteD = game.getAtlas().createSprite("su_d");
            buttonSpriteU = game.getAtlas().createSprite("su_u");
            buttonSpriteP2 = game.getAtlas().createSprite("su_p2");

        buttonGap = Platform.graphics.getHeight() / 10f;
        // Worked: on 1920 by 1080 with music off buttonPos is (1248, 756); with music on it is
        // (960, 540).
        if (!game.isMusicOn()) buttonPos = new Vector2(Platform.graphics.getWidth() * 0.65f, Platform.graphics.getHeight() * 0.8f - buttonGap);
        else buttonPos = new Vector2(Platform.graphics.getWidth()*0.5f, Platform.graphics.getHeight()*0.6f - buttonGap);
        gapSpacing = 90;


        animateSpriteRise(bodySprite);
                animateSpriteRise(buttonSpriteP);
        animateSpriteRise(buttonSpriteE);
        animateSpriteRise(backSprite);
        animateSpriteRise(buttonSpriteD);
        animateSpriteRise(buttonSpriteU);
        animateSpriteRise(buttonSpriteP2);


        layoutArms();
        // dimAlpha later sets animateOut's stagger: 0.25 * 0.4 = 0.1 s between sprites.
        dimAlpha = 0.25f;
    }




    /**
     * Picks the Hero's frame from its state, flips it if facing left, draws it 3 by 3 and flips it
     * back. A state that sets no frame leaves currentFrame at the one used last.
     */
    private void drawCharacter2() {
        if (backgroundEffects.getState().equals(Hero.HeroState.WALKING)) {
            currentFrame = rumplesRunAnim.getKeyFrame(backgroundEffects.getStateTime(), true);
        }
        else if (backgroundEffects.getState().equals(Hero.HeroState.IDLE)){
            // Entering IDLE gives the ear twitch a 0.7 starting chance.
            if (wasIdle) {
                wasIdle = false;
                idleTimer = 0.7f;
            }
            if (backgroundEffects.getAnimation().equals(Hero.HeroAnimation.EAR)) {
                if (earAnim.isAnimationFinished(backgroundEffects.getStateTime())){
                    backgroundEffects.setAnimation(Hero.HeroAnimation.IDLE);
                    backgroundEffects.setStateTime(0);
                    currentFrame = earAnim.getKeyFrame(0, false);
                }else{
                    currentFrame = earAnim.getKeyFrame(backgroundEffects.getStateTime(), false);
                }
            }else if ((backgroundEffects.getAnimation().equals(Hero.HeroAnimation.IDLE)) ) {
                if (idleAnim.isAnimationFinished(backgroundEffects.getStateTime())) {
                    // Each finished idle cycle rolls against idleTimer: on success the ear twitch
                    // plays and the chance drops to 0.2; on failure it rises by 0.2. From 0.7, a
                    // miss gives 0.9 and a second miss 1.1, which always succeeds.
                    if (idleTimer >= random.nextFloat()) {
                        idleTimer = 0.2f;
                        backgroundEffects.setAnimation(Hero.HeroAnimation.EAR);
                        currentFrame = earAnim.getKeyFrame(0, false);
                    } else {
                        idleTimer +=0.2f;
                        currentFrame = idleAnim.getKeyFrame(0, false);

                    }
                    backgroundEffects.setStateTime(0);
                }else{
                    currentFrame = idleAnim.getKeyFrame(backgroundEffects.getStateTime(), false);
                }
            }
        }
        else if (backgroundEffects.getState().equals(Hero.HeroState.JUMPING)) {

            Animation<Frame> anim= jumpAnim;
            // The jump returns to IDLE only when the Hero is on the ground and the jump frames
            // have finished; the timer restarts each time they finish.
            if (backgroundEffects.isOnGround() && jumpAnim.isAnimationFinished(backgroundEffects.getStateTime())) {
                backgroundEffects.setState(Hero.HeroState.IDLE);
                anim = idleAnim;
            }
            currentFrame = anim.getKeyFrame(backgroundEffects.getStateTime(), true);

            if (jumpAnim.isAnimationFinished(backgroundEffects.getStateTime())) {
                backgroundEffects.setStateTime(0);
            }
        }
        if (!backgroundEffects.getState().equals(Hero.HeroState.IDLE) && !wasIdle) wasIdle = true;
        if (backgroundEffects.isFacingLeft()) {
            currentFrame.flip(true, false);
        }
        // Hidden only in Challenge mode when lives are 3.
        if (!gameMode.equals(MainMenuScreen2.GameMode.Challenge) ||  game.getLives() !=3) batch2.draw(currentFrame, backgroundEffects.getPosition().x, backgroundEffects.getPosition().y, 3, 3);
        // flip the shared frame back after drawing
        if (backgroundEffects.isFacingLeft()) {
            currentFrame.flip(true, false);
        }

    }

    /**
     * Gives all ten afterimage sprites the 3-by-3 runner size and the current tint; updateEffects2
     * re-tints the five particle sprites as the speed changes.
     */
    private void initPixelSprites() {
        flashSprite.setSize(3, 3);
        ghostSpriteC.setSize(3, 3);
        ghostSpriteD.setSize(3, 3);
        buttonSprite.setSize(3, 3);
        empEffect.setSize(3, 3);

        flashSprite.setColor(tint);
        ghostSpriteC.setColor(tint);
        ghostSpriteD.setColor(tint);
        buttonSprite.setColor(tint);
        empEffect.setColor(tint);

                particlesN.setSize(3, 3);
                coinSprite.setSize(3, 3);
                particlesP.setSize(3, 3);
                particlesQ.setSize(3, 3);
                particlesR.setSize(3, 3);

            particlesN.setColor(tint);
            coinSprite.setColor(tint);
            particlesP.setColor(tint);
            particlesQ.setColor(tint);
            particlesR.setColor(tint);

    }






    /**
     * Draws five road tiles and eight edge tiles from their scroll positions at alpha alpha2,
     * restores opaque white, then draws the five signs with their own colours.
     */
    private void drawRoad() {
        batch3.setColor(1f, 1f, 1f, alpha2.floatValue());
        for (int i = 0; i < 5; i++) {
            batch3.draw(roadTexture, leftArmAngle.floatValue()+ i * bounds2.x,
                    roadPos.y, bounds2.x, bounds2.y);
        }
        /* Draw 8 edge tiles */
        for (int i = 0; i < 8; i++) {
            batch3.draw(edgesTexture, edgesX.floatValue()+ (i * edgesSize.x),
                    edgesPos.y, edgesSize.x, edgesSize.y);
        }
        batch3.setColor(1f, 1f, 1f,1f);



        /* Draw signs */
        cloudA.draw(batch3);
        cloudB.draw(batch3);
        cardA.draw(batch3);
        cardB.draw(batch3);
        cardC.draw(batch3);
    }

    private Animation<Frame> blockRightAnimation;
    private Animation<Frame> bgSprites;
    private AnimationSet boxParticles;
    private Animation<Frame> backgroundRegions;
    private AnimationSet bulletLeft;
    private Animation<Frame> blockLeftRightAnimation;
    private Frame fxFrame;
    private String currentEventName;
    private Frame pixelRegion;
    private boolean isNight;
    /**
     * Sky renderer that gives the current and next day phase names; handleEvent and updateSpawns
     * read them.
     */
    private SkyRenderer clock;
    private Animation<Frame> flagAnimX;
    private Animation<Frame> pose13Anims;
    private Animation<Frame> flagAnimY;
    private Animation<Frame> burstAnimationB;
    private Animation<Frame> coinSprites;
    private Animation<Frame> edgeRightAnimation;
    private Animation<Frame> boxAnim;
    private Animation<Frame> edgeLeftAnimation;
    private Animation<Frame> edgeTopAnimation;
    private Sprite headSprite;
    private Animation<Frame> keyAnim;
    private Animation<Frame> toiletAnim;
    private Animation<Frame> throneAnim;
    private Sprite fistRight;
    private float fadeTime;
    private int spriteIndex;
    private Vector2 tempPoint;
    private Animation<Frame> flashAnimation;
    private Animation<Frame> wallAnimation;
    private float fxTimer;
    private boolean exiting;
    private Sprite footDown;
    private float gravity;
    private Animation<Frame> pillarAnimationA;
    private Label label;
    private int fxCounter = 0;
    private Animation<Frame> dashAnim;
    private float elapsedTime2;
    private Animation<Frame> blockUpAnimation;
    private float flashDuration;
    private float fxDeltaTime = 0;
    private float elapsedY = 0;
    private float destroyTileTime = 0;
    private final Sprite tempSprite = new Sprite();
    private Sprite cursor = new Sprite();
    private boolean exitRequested2 = false;
    private float elapsed3 = 0;
    /**
     * Static frames and animations by map object name; handleEvent looks the object's name up
     * directly, so map names must match these keys.
     */
    private final Hashtable<String, Frame> actorsByName = new Hashtable<>();
    private final Hashtable<String, Animation<Frame>> animationCache = new Hashtable<>();
    /**
     * unusedPool holds the effects from processHitEvents until each one is done.
     */
    private final Array<AnimationSet.EffectEntry> pendingEffects;
    private final Array<AnimationSet.EffectEntry> unusedPool;
    private boolean hideOverlay;
    private boolean isTopMenu;
    private boolean introShown;
    private final TutorialScript worldRenderer;
    private Runner user;

    /**
     * While flipped is set, advances fadeTime and draws the letter row and both badges; when
     * screen flashes are enabled it adds a white full-screen fill with alpha cameraDirection.x.
     * flipped is cleared once fadeTime passes fadeDuration, 5 seconds when animateIcons started
     * it.
     */
    private void drawFlipOverlay() {
        if (flipped) {
            fadeTime += frameDelta2;
            cloudSpriteA.draw(batch3);
            chest.draw(batch3);
            cloudSpriteC.draw(batch3);
            cloudSpriteD.draw(batch3);
            cloudSpriteE.draw(batch3);
            cloudSpriteF.draw(batch3);
            cloudSpriteG.draw(batch3);
            cloudSpriteH.draw(batch3);
            anchorSprite.draw(batch3);
            cloudSpriteJ.draw(batch3);
            if (game.isScreenFlashes()) {
                // batch3 is ended before the shape pass and begun again after it, so the batch and
                // the shape renderer never draw at the same time.
                batch3.end();
                // alpha blending for the white flash overlay
                Gdx.gl.glEnable(3042);
                Gdx.gl.glBlendFunc(770, 771);
                shapeRenderer.setProjectionMatrix(assetLoader.projectionMatrix);
                shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                shapeRenderer.setColor(new Color(1.0F, 1.0F, 1.0F, cameraDirection.x));
                shapeRenderer.rect(-screenWidth / 2.0F, -screenHeight / 2.0F, screenWidth, screenHeight);
                shapeRenderer.end();
                Gdx.gl.glDisable(3042);
                batch3.begin();
            }
            if(fadeTime > fadeDuration){
                flipped = false;
            }
        }
    }

    /**
     * While isFlashing is set, fades and draws the seven sprites of the animateOut row; once
     * elapsedTime2 passes flashDuration it clears the flag and frees every effect still in
     * activeActors, last first.
     */
    private void updateFlashes() {
        if (isFlashing) {
            elapsedTime2 += frameDelta2;
            fadeSprite(bodySprite);
            fadeSprite(buttonSpriteP);
            fadeSprite(buttonSpriteE);
            fadeSprite(backSprite);
            fadeSprite(buttonSpriteD);
            fadeSprite(buttonSpriteU);
            fadeSprite(buttonSpriteP2);
            bodySprite.draw(batch3);
            buttonSpriteP.draw(batch3);
            buttonSpriteE.draw(batch3);
            backSprite.draw(batch3);
            buttonSpriteD.draw(batch3);
            buttonSpriteU.draw(batch3);
            buttonSpriteP2.draw(batch3);
            if(elapsedTime2 > flashDuration){
                isFlashing = false;
                for (int i = activeActors.size - 1; i >= 0; i--) {
                    AnimationSet.EffectEntry effect = activeActors.get(i);
                    effect.free();
                }
                activeActors.clear();
            }
        }
    }

    /**
     * Types line fxCounter of the script, then moves the counter on; updateWave reads the same
     * counter.
     */
    private void nextDialogue() {
        typeDialogue(worldRenderer.getLine(fxCounter));
        fxCounter++;
    }

    /**
     * Turns the world's queued jump points into effects: type 100 takes from batch, 110 from
     * bulletLeft and 120 from boxParticles; other types are skipped. Then it updates every pending
     * effect and frees the done ones, last index first.
     */
    private void processHitEvents(float deltaTime) {
        if (world.isMapFlag()) {
            int i = -1;
            for (SpawnPoint point : world.getJumpStack()) {
                i = (int) point.type;
                Missile effect;
                switch (i) {
                    case 100:
                        effect = (AnimationSet.EffectEntry) batch.obtain();
                        break;
                    case 110:
                        effect = (AnimationSet.EffectEntry) bulletLeft.obtain();
                        break;
                    case 120:
                        effect = (AnimationSet.EffectEntry) boxParticles.obtain();
                        break;
                    default:
                        continue;
                }

                effect.setPosition(point.x, point.y);
                ((Array) unusedPool).add(effect);

            }
            world.getJumpStack().clear();
            world.setMapFlag(false);
            // The sound choice uses i, the type of the last point in the stack, even if that point
            // was skipped.
            if(!game.soundMuted) {
                switch (i) {
                    case 100:
                        game.getSnowButton().setVolume(game.soundVolume);
                        break;
                    case 120:
                        game.getRainButton().setVolume(game.soundVolume);
                        break;
                }
            }
        }
        for (int i = unusedPool.size - 1; i >= 0; i--) {
            AnimationSet.EffectEntry effect = unusedPool.get(i);
            effect.update(batch2, deltaTime);

            if (effect.isDone()) {
                effect.free();
                unusedPool.removeIndex(i);
            }
        }
    }

    /**
     * Schedules the intro on the HUD tween manager. If the game is not over, the distance
     * animations are swapped for reversed blade and fall animations and both timings come from
     * animation lengths; otherwise the defaults 4.5 and 1.2 apply. Worked with the defaults: the
     * outer callback runs 1.2 + 2.5 = 3.7 s after the call and the inner one 4.5 s later, at 8.2
     * s.
     */
    private void startIntro() {
        elapsed3 = 0;
        float introRight = 4.5F;
        float introLeft = 1.2F;
        if(!game.isGameOver()) {
            dustSprites = bladeSprites;
            pose13Anims = fallAnimationB;
            dustSprites.setPlayMode(Animation.PlayMode.REVERSED);
            pose13Anims.setPlayMode(Animation.PlayMode.REVERSED);
            introRight = pillarAnimationA.getAnimationDuration();
            introLeft = flashAnimation.getAnimationDuration();
        }
        // introRight is reassigned above, so the anonymous callback cannot read it; delay holds
        // its final value for the inner callback.
        float delay = introRight;
        ((tween.Tween) tween.Tween.sequence(new tween.TweenCallback() {
            @Override
            public void onEvent(int type, tween.Action<?> action) {
                elapsed3 = 0;
                isTopMenu = false;
                exiting = true;
                introShown = true;
                cardA.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                cardB.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                colorTween.setValue(0.0F);
                ((tween.Tween)((tween.Tween)tween.Tween.to(colorTween, 0, 1.5F).target(1.0F)).delay(0.4F)).start(game.getHudCamera());
                ((tween.Tween) tween.Tween.sequence(new tween.TweenCallback() {
                    @Override
                    public void onEvent(int type, tween.Action<?> action) {
                        exiting = false;
                        if(!game.isGameOver()) {
                            dustSprites.setPlayMode(Animation.PlayMode.NORMAL);
                            pose13Anims.setPlayMode(Animation.PlayMode.NORMAL);
                        }
                        startOutro();
                    }
                }).delay(delay)).start(game.getHudCamera());
            }
        }).delay(introLeft + 2.5F)).start(game.getHudCamera());
    }

    /**
     * Draws the intro frame at cloudStartPos with cloudEndPos as its size, then advances elapsedY.
     */
    private void drawIntro(final float delta) {
        batch2.draw(introFrames.getKeyFrame(elapsedY), cloudStartPos.x, cloudStartPos.y, cloudEndPos.x, cloudEndPos.y);
        elapsedY += delta;
    }

    private void drawHitbox(Hitbox box) {
        if (box.active) {
            box.offset += frameDelta2;
        }
        if (box.horizontal) {
            batch2.draw(burstAnimationB.getKeyFrame(box.offset, true), box.getStartSensor().x, box.getStartSensor().y, 1, 1);
            batch2.draw(coinSprites.getKeyFrame(box.offset, true), box.getEndSensor().x, box.getEndSensor().y, 1, 1);
            if(!box.active){
                if(box.getBottomSensor().getWidth() != 1) {
                    for (int i = 0; i < box.getBottomSensor().width; i++) {
                    }
                }
            }else {
                if(box.getBottomSensor().getWidth() != 1) {
                    for (int i = 0; i < box.getBottomSensor().width; i++) {
                        batch2.draw(edgeTopAnimation.getKeyFrame(box.offset, true), box.getBottomSensor().x + i, box.getBottomSensor().y, 1, 1);
                    }
                }else {
                    batch2.draw(edgeTopAnimation.getKeyFrame(box.offset, true), box.getBottomSensor().x, box.getBottomSensor().y, box.getBottomSensor().width, 1);
                }
            }
        } else {
            batch2.draw(landingAnimation.getKeyFrame(box.offset, true), box.getStartSensor().x, box.getStartSensor().y, 1, 1);
            batch2.draw(edgeRightAnimation.getKeyFrame(box.offset, true), box.getEndSensor().x, box.getEndSensor().y, 1, 1);
            if(!box.active){
                if(box.getBottomSensor().height != 1) {
                    for (int i = 0; i < box.getBottomSensor().height; i++) {
                    }
                }
            }else {
                if(box.getBottomSensor().height != 1) {
                    for (int i = 0; i < box.getBottomSensor().height; i++) {
                        batch2.draw(edgeLeftAnimation.getKeyFrame(box.offset, true), box.getBottomSensor().x, box.getBottomSensor().y + i, 1, 1);
                    }
                }else {
                    batch2.draw(edgeLeftAnimation.getKeyFrame(box.offset, true), box.getBottomSensor().x, box.getBottomSensor().y, 1, box.getBottomSensor().height);
                }
            }
        }
    }

    private void showRocketJumpPanel() {
        showPause = true;
        drawTopPanel(GameWorld.InputAction.ROCKETJUMP, GameWorld.InputAction.STOMP);
    }

    private void handleEvent(Entity event) {
        bounds = event.getBounds();
        currentEventName = event.getName();
        if (bounds.x <= user.getHitBounds().x + 30) {
            // time-of-day tagged events that do not match the current phase are queued instead of drawn
            if (!(currentTodValue = event.getProperties().get("tod").toString()).isEmpty()
                    && (!currentTodValue.contains(clock.getCurrentPhase()) || isNight)
                    && (!currentTodValue.contains(clock.getNextPhase()) || !isNight)) {
                bullets.add(event);
            } else {
                boolean isNactAnim = currentEventName.contains("NLANI");
                if (currentEventName.contains("TodANI")) {
                    currentFrame3 = animationCache.get(currentEventName).getKeyFrame(dayTime, false);
                } else if (isNactAnim) {
                    if(!event.getProperties().containsKey("triggerAni") ||
                            !Boolean.parseBoolean(event.getProperties().get("triggerAni").toString())) {
                        currentFrame3 = animationCache.get(currentEventName).getKeyFrame(elapsedTime + (Float) event.getProperties().get("timer"), false);
                    }else{
                        currentFrame3 = animationCache.get(currentEventName).getKeyFrame((Float) event.getProperties().get("triggerTimer"), false);
                    }
                } else if (currentEventName.contains("ANI")) {
                    if(!event.getProperties().containsKey("triggerAni") ||
                            !Boolean.parseBoolean(event.getProperties().get("triggerAni").toString())) {
                        currentFrame3 = animationCache.get(currentEventName).getKeyFrame(elapsedTime + (Float) event.getProperties().get("timer"), true);
                    }else{
                        currentFrame3 = animationCache.get(currentEventName).getKeyFrame((Float) event.getProperties().get("triggerTimer"), true);
                    }
                }else {
                    currentFrame3 = actorsByName.get(currentEventName);
                }
                if(currentEventName.equals("BlockUpDownANI") && (bounds.getWidth() > 1.0F || bounds.getHeight() > 1.0F)){
                    drawTiles();
                }else {
                    batch2.draw(currentFrame3, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                }
            }
        }
    }

    private void initAnimations() {
        PhysicsWorld assets = game.getAssets();
        // BlockUp animation
        Frame tempSheetBlockUp = new Frame(assets.get("BlockUpANI"));
        Frame[][] blockUpGrid = tempSheetBlockUp.split(tempSheetBlockUp.getWidth() / 4, tempSheetBlockUp.getHeight() / 1);
        Frame[] blockUpFrames = new Frame[4];
        int blockUpIndex = 0;
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < 4; j++) {
                blockUpFrames[blockUpIndex++] = blockUpGrid[i][j];
            }
        }
        blockUpAnimation = new Animation(0.2f, blockUpFrames);
        // BlockRight animation
        Frame tempSheetBlockRight = new Frame(assets.get("BlockRightANI"));
        Frame[][] blockRightGrid = tempSheetBlockRight.split(tempSheetBlockRight.getWidth() / 4, tempSheetBlockRight.getHeight() / 1);
        Frame[] blockRightFrames = new Frame[4];
        int blockRightIndex = 0;
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < 4; j++) {
                blockRightFrames[blockRightIndex++] = blockRightGrid[i][j];
            }
        }
        blockRightAnimation = new Animation(0.2f, blockRightFrames);
        // BlockLeft animation
        Frame tempSheetBlockLeft = new Frame(assets.get("BlockLeftANI"));
        Frame[][] blockLeftGrid = tempSheetBlockLeft.split(tempSheetBlockLeft.getWidth() / 4, tempSheetBlockLeft.getHeight() / 1);
        Frame[] blockLeftFrames = new Frame[4];
        int blockLeftIndex = 0;
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < 4; j++) {
                blockLeftFrames[blockLeftIndex++] = blockLeftGrid[i][j];
            }
        }
        bgSprites = new Animation(0.2f, blockLeftFrames);
        // BlockUpDown animation
        Frame tempSheetBlockDown = new Frame(assets.get("BlockUpDownANI"));
        Frame[][] blockDownGrid = tempSheetBlockDown.split(tempSheetBlockDown.getWidth() / 4, tempSheetBlockDown.getHeight() / 1);
        Frame[] blockDownFrames = new Frame[4];
        int blockDownIndex = 0;
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < 4; j++) {
                blockDownFrames[blockDownIndex++] = blockDownGrid[i][j];
            }
        }
        backgroundRegions = new Animation(0.2f, blockDownFrames);
        // BlockLeftRight animation
        Frame tempSheetBlockLeftRight = new Frame(assets.get("BlockLeftRightANI"));
        Frame[][] blockLeftRightGrid = tempSheetBlockLeftRight.split(tempSheetBlockLeftRight.getWidth() / 4, tempSheetBlockLeftRight.getHeight() / 1);
        Frame[] blockLeftRightFrames = new Frame[4];
        int blockLeftRightIndex = 0;
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < 4; j++) {
                blockLeftRightFrames[blockLeftRightIndex++] = blockLeftRightGrid[i][j];
            }
        }
        blockLeftRightAnimation = new Animation(0.2f, blockLeftRightFrames);

        animationCache.put("BlockUpANI", blockUpAnimation);
        animationCache.put("BlockRightANI", blockRightAnimation);
        animationCache.put("BlockLeftANI", bgSprites);
        animationCache.put("BlockUpDownANI", backgroundRegions);
        animationCache.put("BlockLeftRightANI", blockLeftRightAnimation);
    }



    private Animation<Frame> idleFrames;
    private Animation<Frame> extendedRightFrames;
    private Animation<Frame> extendFrames;
    private Animation<Frame> dashFrames;
    private Animation<Frame> edgeUpLeftIdleAnim;
    private Animation<Frame> bodyFrames;
    private Animation<Frame> bodyStretchFrames;
    private Frame currentSprite;
    private Animation<Frame> deathSprites;
    private Animation<Frame> edgeUpRightIdleAnim;
    private Animation<Frame> edgeUpRightExtendAnim;
    private Animation<Frame> edgeDownRightExtendAnim;
    private Animation<Frame> downStartFrames;
    private Animation<Frame> downBackFrames;
    private Animation<Frame> downEndFrames;
    private final int[] idleIndex = {0};
    private Label blockSheet, achievementLabel;
    private float achievementIconAlpha;
    private Animation<Frame> burstAnimationA;
    private Animation<Frame> deathAnimationA;

    private Sprite leftLeg;
    private Atlas stageTexture;

    private boolean flagX = false,
            flagY = false,
            flagZ = false;
    private boolean dirty = false;
    private boolean flagB0 = false;

    protected boolean achievementShown;

    private Vector2 halfIconSize;
    private float statusX;
    private float bubbleAlpha;
    private boolean fadingIn = true;
    private float fadePhase;
    private float exitTimer = 0f, fadeRate = .1f;
    private int charIndex;
    private ArrayList<Grapple.GrappleDirection> pendingTrail;

    private void updateExtension(Grapple grapple, float delta) {

        bounds = grapple.getTip();
        if (bounds.x <= player.getHitBounds().x + 30) {

            if (!grapple.getTrailPoints().isEmpty()) {
                if (grapple.getState().equals(Grapple.GrappleState.IDLE)) {
                    grapple.getPoints().addAll(grapple.getTrailPoints());
                } else {
                    grapple.setAttached(true);
                }
            }
            // start extending once the tip is close enough to the player
            if (grapple.getState().equals(Grapple.GrappleState.IDLE) &&
                    bounds.x <= player.getHitBounds().x + 20 && bounds.x >= player.getHitBounds().x - 5 && bounds.y <= player.getHitBounds().y + 14 && bounds.y >= player.getHitBounds().y - 12 && !grapple.getPoints().isEmpty())
                grapple.setState(Grapple.GrappleState.EXTENDING);


            currentContacts = grapple.getPoints();
            pendingTrail = grapple.getTrailPoints();

            if (grapple.getState().equals(Grapple.GrappleState.IDLE))
                currentFrame3 = idleFrames.getKeyFrame(grapple.getMaxLength(), true);
            else {
                currentFrame3 = extendFrames.getKeyFrame(grapple.getMaxLength(), true);
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);

                currentFrame3 = deathAnimationA.getKeyFrame(grapple.getLength(), true);
            }
            batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
            if (grapple.getState().equals(Grapple.GrappleState.EXTENDED)) {
                grapple.setLength(grapple.getLength() + delta);
                currentFrame3 = currentContacts.contains(Grapple.GrappleDirection.LEFT) || currentContacts.contains(Grapple.GrappleDirection.UP) ?
                        edgeUpLeftIdleAnim.getKeyFrame(grapple.getMaxLength(), true) : ((grapple.isAttached() && pendingTrail.contains(Grapple.GrappleDirection.LEFT)) || pendingTrail.contains(Grapple.GrappleDirection.UP) ?
                        coinAnimation.getKeyFrame(grapple.getVelocity(), false) : coinAnimation.getKeyFrame(0, false));
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = currentContacts.contains(Grapple.GrappleDirection.RIGHT) || currentContacts.contains(Grapple.GrappleDirection.UP) ?
                        edgeUpRightIdleAnim.getKeyFrame(grapple.getMaxLength(), true) : ((grapple.isAttached() && pendingTrail.contains(Grapple.GrappleDirection.RIGHT)) || pendingTrail.contains(Grapple.GrappleDirection.UP) ?
                        edgeUpRightExtendAnim.getKeyFrame(grapple.getVelocity(), false) : edgeUpRightExtendAnim.getKeyFrame(0, false));
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = currentContacts.contains(Grapple.GrappleDirection.RIGHT) || currentContacts.contains(Grapple.GrappleDirection.DOWN) ?
                        downStartFrames.getKeyFrame(grapple.getMaxLength(), true) : ((grapple.isAttached() && pendingTrail.contains(Grapple.GrappleDirection.RIGHT)) || pendingTrail.contains(Grapple.GrappleDirection.DOWN) ?
                        edgeDownRightExtendAnim.getKeyFrame(grapple.getVelocity(), false) : edgeDownRightExtendAnim.getKeyFrame(0, false));
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = currentContacts.contains(Grapple.GrappleDirection.LEFT) || currentContacts.contains(Grapple.GrappleDirection.DOWN) ?
                        bodyStretchFrames.getKeyFrame(grapple.getMaxLength(), true) : ((grapple.isAttached() && pendingTrail.contains(Grapple.GrappleDirection.LEFT)) || pendingTrail.contains(Grapple.GrappleDirection.DOWN) ?
                        downBackFrames.getKeyFrame(grapple.getVelocity(), false) : downBackFrames.getKeyFrame(0, false));
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                if (currentContacts.contains(Grapple.GrappleDirection.LEFT)) {
                    currentFrame3 = bodyFrames.getKeyFrame(bodyFrames.a(), false);
                    batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    currentFrame3 = burstAnimationA.getKeyFrame(grapple.getLength(), true);
                    batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                }
                if (currentContacts.contains(Grapple.GrappleDirection.UP)) {
                    currentFrame3 = dashFrames.getKeyFrame(bodyFrames.a(), false);
                    batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    currentFrame3 = deathSprites.getKeyFrame(grapple.getLength(), true);
                    batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                }
                if (currentContacts.contains(Grapple.GrappleDirection.DOWN)) {
                    currentFrame3 = downEndFrames.getKeyFrame(bodyFrames.a(), false);
                    batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                }
                if (currentContacts.contains(Grapple.GrappleDirection.RIGHT)) {
                    currentFrame3 = extendedRightFrames.getKeyFrame(bodyFrames.a(), false);
                    batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    currentFrame3 = hitAnimation.getKeyFrame(grapple.getLength(), true);
                    batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                }
            } else if (grapple.getState().equals(Grapple.GrappleState.EXTENDING)) {

                currentFrame3 = currentContacts.contains(Grapple.GrappleDirection.LEFT) || currentContacts.contains(Grapple.GrappleDirection.UP) ? coinAnimation.getKeyFrame(grapple.getLength(), false) : coinAnimation.getKeyFrame(0, false);
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = currentContacts.contains(Grapple.GrappleDirection.RIGHT) || currentContacts.contains(Grapple.GrappleDirection.UP) ? edgeUpRightExtendAnim.getKeyFrame(grapple.getLength(), false) : edgeUpRightExtendAnim.getKeyFrame(0, false);
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = currentContacts.contains(Grapple.GrappleDirection.RIGHT) || currentContacts.contains(Grapple.GrappleDirection.DOWN) ? edgeDownRightExtendAnim.getKeyFrame(grapple.getLength(), false) : edgeDownRightExtendAnim.getKeyFrame(0, false);
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = currentContacts.contains(Grapple.GrappleDirection.LEFT) || currentContacts.contains(Grapple.GrappleDirection.DOWN) ? downBackFrames.getKeyFrame(grapple.getLength(), false) : downBackFrames.getKeyFrame(0, false);
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                if (grapple.getLength() > coinAnimation.a()) {
                    if (currentContacts.contains(Grapple.GrappleDirection.LEFT)) {
                        currentFrame3 = bodyFrames.getKeyFrame(grapple.getLength() - downBackFrames.a(), false);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                        currentFrame3 = burstAnimationA.getKeyFrame(grapple.getLength(), true);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                    if (currentContacts.contains(Grapple.GrappleDirection.UP)) {
                        currentFrame3 = dashFrames.getKeyFrame(grapple.getLength() - downBackFrames.a(), false);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                        currentFrame3 = deathSprites.getKeyFrame(grapple.getLength(), true);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                    if (currentContacts.contains(Grapple.GrappleDirection.DOWN)) {
                        currentFrame3 = downEndFrames.getKeyFrame(grapple.getLength() - downBackFrames.a(), false);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                    if (currentContacts.contains(Grapple.GrappleDirection.RIGHT)) {
                        currentFrame3 = extendedRightFrames.getKeyFrame(grapple.getLength() - downBackFrames.a(), false);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                        currentFrame3 = hitAnimation.getKeyFrame(grapple.getLength(), true);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                    if (grapple.getLength() - downBackFrames.a() >= bodyFrames.a())
                        grapple.setState(Grapple.GrappleState.EXTENDED);
                }
                grapple.setLength(grapple.getLength() + delta);
            } else if (grapple.getState().equals(Grapple.GrappleState.IDLE)) {
                currentFrame3 = coinAnimation.getKeyFrame(0, false);
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = edgeUpRightExtendAnim.getKeyFrame(0, false);
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = downBackFrames.getKeyFrame(0, false);
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                currentFrame3 = edgeDownRightExtendAnim.getKeyFrame(0, false);
                batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
            }

            if (grapple.isAttached()) {
                if (grapple.getVelocity() > downBackFrames.a()) {
                    if (pendingTrail.contains(Grapple.GrappleDirection.LEFT)) {
                        currentFrame3 = bodyFrames.getKeyFrame(grapple.getVelocity() - downBackFrames.a(), false);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                    if (pendingTrail.contains(Grapple.GrappleDirection.UP)) {
                        currentFrame3 = dashFrames.getKeyFrame(grapple.getVelocity() - downBackFrames.a(), false);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                    if (pendingTrail.contains(Grapple.GrappleDirection.DOWN)) {
                        currentFrame3 = downEndFrames.getKeyFrame(grapple.getVelocity() - downBackFrames.a(), false);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                    if (pendingTrail.contains(Grapple.GrappleDirection.RIGHT)) {
                        currentFrame3 = extendedRightFrames.getKeyFrame(grapple.getVelocity() - downBackFrames.a(), false);
                        batch2.draw(currentFrame3, bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                }
                // the trail is merged into the points once its animation has played
                if (grapple.getVelocity() >= bodyFrames.a() + downBackFrames.a()) {
                    grapple.setAttached(false);
                    grapple.getPoints().addAll(grapple.getTrailPoints());
                    grapple.getTrailPoints().clear();
                }
                grapple.setVelocity(grapple.getVelocity() + delta);
            }
        }

    }

    private void updateParticles() {

        if (isFlashing) {
            for (int n = activeActors.c - 1; n >= 0; n--) {
                AnimationSet.EffectEntry i = activeActors.h(n);
                i.draw(batch2, frameDelta2);
                if (i.isComplete()) {
                    i.free();
                    activeActors.o(n);
                }
            }
        }
    }

    private void updateEffects2() {

        if (currentState != null && !finished2 && !currentState.equals(Runner.RunnerState.STOMPING)
                && player.getAcceleration().x < 10.1f && (flagX || flagY || flagZ || dirty || flagB0)) {
            effectTime += frameDelta2;

            if (effectsStarted) {
                resetFadeColor();
                effectsStarted = false;
                achievementShown = false;
                // allow the trail to be cleared again after two seconds
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, Action<?> b) {
                        achievementShown = true;
                    }
                }).delay(2f).start(game.getTweenManager());
            }
            updateSteps();
            clearTints();

            if (flagX) particlesN.draw(batch2);
            if (flagY) coinSprite.draw(batch2);
            if (flagZ) particlesP.draw(batch2);
            if (dirty) particlesQ.draw(batch2);
            if (flagB0) particlesR.draw(batch2);

            if (achievementShown && !effectsStarted) {
                finished = false;
                flagT = false;
                flagU = false;
                flagV = false;
                flagW = false;
                flagX = false;
                flagY = false;
                flagZ = false;
                dirty = false;
                flagB0 = false;
                effectTime = 0f;
            }
        }
        if (!(player.getAcceleration().x >= 10.1f) && !(currentState != null && currentState.equals(Runner.RunnerState.STOMPING)))
            return;
        if (!effectsStarted) {
            effectsStarted = true;
            effectTime = 0f;
            particlesN.setColor(tint);
            coinSprite.setColor(tint);
            particlesP.setColor(tint);
            particlesQ.setColor(tint);
            particlesR.setColor(tint);
        }
        // the tint shifts from blue towards orange as the speed rises
        if (player.getAcceleration().x < 12.f) {
            tint.set(0.5f, 0.5f, 1f, tint.a);
        } else if (player.getAcceleration().x >= 12.f && player.getAcceleration().x <= 14.02f && levelState.getMaxSpeed() > 12f) {
            tint.set(0.5f + 0.44f * (player.getAcceleration().x - 12.f) / 2.f, 0.5f + 0.122f * (player.getAcceleration().x - 12.f) / 2.f, 1f - 0.69f * (player.getAcceleration().x - 12.f) / 2.f, tint.a);
        } else if (player.getAcceleration().x > 14.f && levelState.getMaxSpeed() > 12f) {
            tint.set(0.94f, .622f - .022f * (player.getAcceleration().x - 14.f) / 2.f, 0.31f, tint.a);
        }

        particlesN.setColor(tint);
        coinSprite.setColor(tint);
        particlesP.setColor(tint);
        particlesQ.setColor(tint);
        particlesR.setColor(tint);
        effectTime += frameDelta2;
        updateSteps();

        if (effectTime > 0.06f || flagX) {
            particlesN.draw(batch2);
            flagX = true;
        }

        if (effectTime > 0.12f || flagY) {
            coinSprite.draw(batch2);
            flagY = true;
        }

        if (effectTime > 0.17999999f || flagZ) {
            particlesP.draw(batch2);
            flagZ = true;
        }

        if (effectTime > 0.24f || dirty) {
            particlesQ.draw(batch2);
            dirty = true;
        }

        if (effectTime > 0.29999998f || flagB0) {
            particlesR.draw(batch2);
            flagB0 = true;
        }


    }


    private void initLabels() {
        batch3 = new Batch2();
        new DecimalFormat("0.00");

        scoreFormat = new DecimalFormat(",##0");
        // shrink the font until a line fits into an eighteenth of the screen height
        float scale = 1;
        while (game.font.getLineHeight() > screenHeight / 18) {
            game.font.getData().setScale(scale);
            scale -= 0.01f;
        }
        stageTexture = game.font;
        labelStyle = new Label.LabelStyle(stageTexture, Color.WHITE);
        new Label.LabelStyle(game.altFont, Color.WHITE);

        achievementIcon = screenWidth < 1900 ? new ImageActor(game.getTextures().findRegion("intel_acquired")) : new ImageActor(game.getTextures().findRegion("intel_acquiredHD"));
        achievementIcon.setColor(1, 1, 1, 0);
        leftMenu = new Label("ACHIEVEMENT", labelStyle);
        leftMenu.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - leftMenu.getHeight());
        blockSheet = new Label("UNLOCKED", labelStyle);
        blockSheet.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - leftMenu.getHeight() - blockSheet.getHeight());

        achievementLabel = new Label("ACHIEVEMENT UNLOCKED", labelStyle);
        achievementLabel.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - achievementLabel.getHeight());


        bottomMenu = new Label("ACHIEVEMENT UNLOCKED", labelStyle);
        bottomMenu.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - bottomMenu.getHeight());

    }
	private AnimationSet speedParticlePool;
	private AnimationSet glassParticlePool;
	private AnimationSet boxParticlePool;
	private Sprite loadingSpriteAlt;
	private AnimationSet stompParticlePool;
	private Animation<Frame> rumplesIdleAnim;
	private Sprite skillHudFlippedSprite;
	private AnimationSet rainParticlePool;
	private Animation<Frame> rumplesIdleAltAnim;
	private Animation<Frame> labMachinesAnim;
	private Sprite skillHudSprite;
	private Animation<Frame> wallLeftExtendAnim;
	private AnimationSet snowParticlePool;
	private Animation<Frame> treadmillAnim;
	private Sprite lightSprite;
	private Sprite loadingSprite;
	private Animation<Frame> wallRightExtendAnim;
	private Sprite dangerBackgroundSprite;
	private Animation<Frame> collectAnim;
	private Sprite labSprite;
	private Frame shieldFrame;
	private Sprite blueTopSprite;
	private Animation<Frame> wallUpExtendAnim;
	private Sprite warningSprite;
	private AnimationSet lightParticlePool;
	private Frame deadFrame;
	private Sprite redTopSprite;
	private Animation<Frame> wallDownExtendAnim;
	private Sprite dangerSprite;
	private Sprite greyTopSprite;
	private Animation<Frame> walkAnim;
	private Sprite blueBottomSprite;
	private Animation<Frame> runAnim;
	private Atlas.Region doorRegion;
	private Atlas.Region gateRegion;
	private Sprite redBottomSprite;
	private Animation<Frame> runBlinkAnim;
	private Bounds currentBounds;
	private Animation<Frame> docCoatAnim;
	private Atlas.Region gateTopRegion;
	private Sprite greyBottomSprite;
	private Atlas.Region blockRegion;
	private Sprite leapTopSprite;
	private Animation<Frame> jumpBlinkAnim;
	private float dialogueTextWidth;
	private Sprite dashTopSprite;
	private Animation<Frame> fallAnim;
	private Vector2 dialogueTextPosition;
	private Sprite diveTopSprite;
	private Animation<Frame> fallBlinkAnim;
	private SkyRenderer skyRenderer;
	private Animation<Frame> edgeUpLeftExtendAnim;
	private Vector2 dialogueNamePosition;
	private Animation<Frame> rumplesJumpAnim;
	private Sprite ionTopSprite;
	private Animation<Frame> slideAnim;
	private Font dialogueFont;
	private Sprite leapTopSpriteAlt;
	private Animation<Frame> slideBlinkAnim;
	private RenderContext renderContext;
	private Animation<Frame> docChinrubAnim;
	private Sprite dashTopSpriteAlt;
	private Animation<Frame> ionChargeAnim;
	private Animation<Frame> distanceAnim;
	private Animation<Frame> arrowsDownAnim;
	private Sprite diveTopSpriteAlt;
	private Animation<Frame> ionChargeBlinkAnim;
	private Animation<Frame> edgeDownLeftIdleAnim;
	private Sprite ionTopSpriteAlt;
	private Animation<Frame> ionBlastAnim;
	private Animation<Frame> edgeDownLeftExtendAnim;
	private Animation<Frame> ionBlastBlinkAnim;
	private Animation<Frame> edgeDownRightIdleAnim;
	private Animation<Frame> dashStartAnim;
	private AnimationSet bombParticlePool;
	private Animation<Frame> dashStartBlinkAnim;
	private Animation<Frame> spherionIdleAnim;
	private Animation<Frame> spherionDestroyAnim;
	private Animation<Frame> stompStartAnim;
	private Animation<Frame> destroyTileAnim;
	private Animation<Frame> blackLampAnim;
	private float stompStartTime = 0.0f;
	private final Vector2 stompStartPosition;
	private final Vector2 stompStartSize;
	private final Level level;

	private void drawRows(float delta) {
		//Spherions being destroyed
		if (!level.getDestroyedSpherions().isEmpty()) {
			for (Walker walker : level.getDestroyedSpherions()) {
				currentBounds = walker.getBounds();
				if (walker.getStateTime() < spherionDestroyAnim.a()) {
					batch.draw(spherionDestroyAnim.getKeyFrame(walker.getStateTime(), false), currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height);
					walker.setStateTime(walker.getStateTime() + delta);
				}
			}
		}

		if (!level.getMovingEdges().isEmpty()) {
			for (Walker walker : level.getMovingEdges()) {
				drawMovingPart(walker, delta);
			}
		}

		if (!level.getMovingWalls().isEmpty()) {
			for (Walker walker : level.getMovingWalls()) {
				drawMovingPart(walker, delta);
			}
		}
	}

	private void drawStompStart(float delta) {
		batch.draw(stompStartAnim.getKeyFrame(stompStartTime), stompStartPosition.b, stompStartPosition.c, stompStartSize.b, stompStartSize.c);
		stompStartTime += delta;
	}

	private void createStage() {
		skyRenderer = new SkyRenderer(960.0f, 540.0f, new Vector2(0.0f, 0.0f), renderContext, this, false, game);
	}

	private void drawDestroyTile(float delta) {
		batch.draw(destroyTileAnim.getKeyFrame(destroyTileTime), destroyTilePosition.b, destroyTilePosition.c, destroyTileSize.b, destroyTileSize.c);
		destroyTileTime += delta;
	}

	private void loadAssets() {
		Atlas hudAtlas = game.getHudAtlas();
		skillHudSprite = hudAtlas.createSprite("_staticHUDSkill");
		skillHudFlippedSprite = new Sprite(skillHudSprite);
		skillHudFlippedSprite.a(false, true);
		loadingSprite = hudAtlas.createSprite("fuFloLoading116");
		loadingSpriteAlt = hudAtlas.createSprite("fuFloLoading116");
		blueTopSprite = hudAtlas.createSprite("BlueTop");
		redTopSprite = hudAtlas.createSprite("RedTop");
		greyTopSprite = hudAtlas.createSprite("GreyTop");
		blueBottomSprite = hudAtlas.createSprite("BlueBottom");
		redBottomSprite = hudAtlas.createSprite("RedBottom");
		greyBottomSprite = hudAtlas.createSprite("GreyBottom");
		dashTopSprite = hudAtlas.createSprite("top_dash");
		leapTopSprite = hudAtlas.createSprite("top_leap");
		diveTopSprite = hudAtlas.createSprite("top_dive");
		ionTopSprite = hudAtlas.createSprite("top_ion");
		empTopSprite = hudAtlas.createSprite("top_emp");
		dashTopSpriteAlt = hudAtlas.createSprite("top_dash");
		leapTopSpriteAlt = hudAtlas.createSprite("top_leap");
		diveTopSpriteAlt = hudAtlas.createSprite("top_dive");
		ionTopSpriteAlt = hudAtlas.createSprite("top_ion");
		empTopSpriteAlt = hudAtlas.createSprite("top_emp");
		challengeSprite = hudAtlas.createSprite("ChallengeUI");
		distanceLeftSprite = hudAtlas.createSprite("distanceLeft");
		distanceMiddleSprite = hudAtlas.createSprite("distanceMiddle");
		distanceRightSprite = hudAtlas.createSprite("distanceRight");

		Sprite dialogueBox = game.getDialogueAtlas().createSprite("DialogueBox");
		dialogueBoxSprite = dialogueBox;
		float dialogueWidth = viewportWidth * 0.7f;
		dialogueBox.M(dialogueWidth, dialogueBox.s() / dialogueBoxSprite.x() * dialogueWidth);
		dialogueMargin = 0.0f;
		dialogueMargin = viewportWidth * 0.01f;
		Vector2 namePosition;
		//Dialogue box in the top right corner, otherwise in the bottom left corner
		if (game.isDialogueAtTop()) {
			dialogueBoxSprite.I(Gdx.b.a() - dialogueBoxSprite.x() * 0.91f, Gdx.b.b() - dialogueBoxSprite.s() - dialogueMargin * 8.0f);
			dialogueTextPosition = new Vector2(dialogueBoxSprite.y() + dialogueBoxSprite.x() * 0.35f, dialogueBoxSprite.z() + dialogueBoxSprite.s() * 0.434f);
			namePosition = new Vector2(dialogueBoxSprite.y() + dialogueBoxSprite.x() * 0.28f, dialogueBoxSprite.z() + dialogueBoxSprite.s() * 0.6f);
		} else {
			dialogueBoxSprite.I(dialogueMargin, dialogueMargin);
			dialogueTextPosition = new Vector2(dialogueMargin + dialogueBoxSprite.x() * 0.35f, dialogueMargin + dialogueBoxSprite.s() * 0.434f);
			namePosition = new Vector2(dialogueMargin + dialogueBoxSprite.x() * 0.28f, dialogueMargin + dialogueBoxSprite.s() * 0.6f);
		}
		dialogueNamePosition = namePosition;
		dialogueTextWidth = dialogueWidth * 0.51f;

		//Fall back to smaller fonts while the line is too tall for the box
		dialogueFont = game.largeFont;
		if (dialogueFont.getLineHeight() > dialogueBoxSprite.s() * 0.125f)
			dialogueFont = game.mediumFont;
		if (dialogueFont.getLineHeight() > dialogueBoxSprite.s() * 0.125f)
			dialogueFont = game.smallFont;

		game.getDialogueAtlas().findRegion("nextTraining");
		dialogueFont.getData().markupEnabled = true;
		if (!game.skipHudAnimations()) {
			Frame[] tempFrames = new Frame[40];
			//Retrieve frames
			String suffix = "";

			for (int i = 0; i < 40; i++) {
				if (i < 10) {
					suffix = "00" + i;
				} else if (i >= 100) {
					suffix = String.valueOf(i);
				} else {
					suffix = "0" + i;
				}

				tempFrames[i] = new Frame(hudAtlas.findRegion("Skill" + suffix));
			}
			skillStartAnim = new Animation<>(0.03f, tempFrames);
			tempFrames = new Frame[40];

			for (int i = 81; i < 121; i++) {
				if (i < 10) {
					suffix = "00" + i;
				} else if (i >= 100) {
					suffix = String.valueOf(i);
				} else {
					suffix = "0" + i;
				}

				tempFrames[i - 81] = new Frame(hudAtlas.findRegion("Skill" + suffix));
			}
			skillEndAnim = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[61];

			for (int i = 0; i < 61; i++) {
				if (i < 10)
					suffix = "0" + i;
				else
					suffix = String.valueOf(i);

				tempFrames[i] = new Frame(hudAtlas.findRegion("Distance" + suffix));
			}
			distanceAnim = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[150];

			for (int i = 0; i < 150; i++) {
				if (i < 10) {
					suffix = "00" + i;
				} else if (i >= 100) {
					suffix = String.valueOf(i);
				} else {
					suffix = "0" + i;
				}

				tempFrames[i] = new Frame(hudAtlas.findRegion("Loading" + suffix));
			}
			loadingAnim = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[15];

			for (int i = 0; i < 15; i++) {
				if (i < 10) {
					suffix = "00" + i;
				} else if (i >= 100) {
					suffix = String.valueOf(i);
				} else {
					suffix = "0" + i;
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("Static" + suffix));
			}
			staticAnim = new Animation<>(0.05f, tempFrames);

			tempFrames = new Frame[81];

			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]Dash" + suffix));
			}
			dashTopAnim = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[81];

			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]Dash" + suffix));
			}
			dashTopAnimAlt = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[81];

			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]Ion" + suffix));
			}
			ionTopAnim = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[81];

			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]Ion" + suffix));
			}
			ionTopAnimAlt = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[81];

			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]Leap" + suffix));
			}
			leapTopAnim = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[81];

			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]Leap" + suffix));
			}
			leapTopAnimAlt = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[81];

			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]Dive" + suffix));
			}
			diveTopAnim = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[81];

			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]Dive" + suffix));
			}
			diveTopAnimAlt = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[81];

			for (int i = 0; i < 81; i++) {
				if (i < 10) {
					suffix = "0" + i;
				} else if (i < 100) {
					suffix = String.valueOf(i);
				}
				tempFrames[i] = new Frame(hudAtlas.findRegion("[Top]EMP" + suffix));
			}
			empTopAnim = new Animation<>(0.03f, tempFrames);

			tempFrames = new Frame[] {new Frame(hudAtlas.findRegion("Glass1")),
					new Frame(hudAtlas.findRegion("Glass2")),
					new Frame(hudAtlas.findRegion("Glass3")),
					new Frame(hudAtlas.findRegion("Glass4"))};
			glassAnim = new Animation<>(0.07f, tempFrames);
		}
		Atlas flowAtlas = game.getFlowAtlas();
		Atlas itemAtlas = game.getItemAtlas();

		flowAtlas.findRegion("flow-slide");
		flowAtlas.findRegion("flow-slide-blink");
		shieldFrame = flowAtlas.findRegion("flow-shield");
		deadFrame = flowAtlas.findRegion("flow-dead");
		flowAtlas.findRegion("flow-stomp");
		flowAtlas.findRegion("flow-stomp-blink");

		game.getItemAtlas().findRegion("doorOne1x2");
		doorRegion = itemAtlas.findRegion("doorOne1x2");
		blockRegion = itemAtlas.findRegion("blockOne2x2");
		itemAtlas.findRegion("RopeClamp1x4");
		gateRegion = itemAtlas.findRegion("Gate1x6");
		gateTopRegion = itemAtlas.findRegion("gateTop1x1");

		dangerBackgroundSprite = flowAtlas.createSprite("dangerWarningBG");
		dangerSprite = flowAtlas.createSprite("danger");
		warningSprite = flowAtlas.createSprite("warning");
		regionsByName.put("doorOne1x2", doorRegion);
		regionsByName.put("blockOne2x2", blockRegion);
		regionsByName.put("Gate1x6", gateRegion);
		regionsByName.put("gateTop1x1", gateTopRegion);

		//Dialogue portraits
		docTalkAnim = new Animation<>(
				0.15f,
				new Frame[]{new Frame(game.getDialogueAtlas().findRegion("Doc1")),
						new Frame(game.getDialogueAtlas().findRegion("Doc2"))
				});
		docTalkLongAnim = new Animation<>(
				0.15f,
				new Frame[]{new Frame(game.getDialogueAtlas().findRegion("Doc1")),
						new Frame(game.getDialogueAtlas().findRegion("Doc2")),
						new Frame(game.getDialogueAtlas().findRegion("Doc3"))
				});
		flowTalkAnim = new Animation<>(
				0.15f,
				new Frame[]{new Frame(game.getDialogueAtlas().findRegion("Flow1")),
						new Frame(game.getDialogueAtlas().findRegion("Flow2"))
				});
		flowTalkLongAnim = new Animation<>(
				0.15f,
				new Frame[]{new Frame(game.getDialogueAtlas().findRegion("Flow1")),
						new Frame(game.getDialogueAtlas().findRegion("Flow2")),
						new Frame(game.getDialogueAtlas().findRegion("Flow3"))
				});
		petTalkAnim = new Animation<>(
				0.15f,
				new Frame[]{new Frame(game.getDialogueAtlas().findRegion("MrR1")),
						new Frame(game.getDialogueAtlas().findRegion("MrR2"))
				});
		petTalkLongAnim = new Animation<>(
				0.15f,
				new Frame[]{new Frame(game.getDialogueAtlas().findRegion("MrR1")),
						new Frame(game.getDialogueAtlas().findRegion("MrR2")),
						new Frame(game.getDialogueAtlas().findRegion("MrR3"))
				});
		portraitSize = new Vector2(dialogueBoxSprite.s() * ((float) docTalkLongAnim.getKeyFrame(0.0f).getRegionWidth() / docTalkLongAnim.getKeyFrame(0.0f).getRegionHeight()), dialogueBoxSprite.s());

		String characterAppearance;
		if (game.getCharacter() == 1)
			characterAppearance = "flow";
		else if (game.getCharacter() == 2)
			characterAppearance = "doc";
		else
			characterAppearance = "rumples";

		Frame tempFrame;
		Frame[][] regions;
		Frame[] temp;
		int i, col;

		//Load walking frames
		tempFrame = new Frame(flowAtlas.findRegion("flow-walk"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 8, tempFrame.getRegionHeight() / 1);
		temp = new Frame[8];
		for (col = i = 0; i < 8; col++, i++)
			temp[col] = regions[0][i];
		walkAnim = new Animation<>(0.05f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-walk-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 8, tempFrame.getRegionHeight() / 1);
		temp = new Frame[8];
		for (col = i = 0; i < 8; col++, i++)
			temp[col] = regions[0][i];
		new Animation<>(0.05f, temp);

		int runFrameCount;
		if (game.getCharacter() == 3)
			runFrameCount = 12;
		else
			runFrameCount = 8;
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-run"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / runFrameCount, tempFrame.getRegionHeight() / 1);
		temp = new Frame[runFrameCount];
		for (col = i = 0; i < runFrameCount; col++, i++)
			temp[col] = regions[0][i];
		runAnim = new Animation<>(0.07f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-run"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 8, tempFrame.getRegionHeight() / 1);
		temp = new Frame[8];
		for (col = i = 0; i < 8; col++, i++)
			temp[col] = regions[0][i];
		flowRunAnim = new Animation<>(0.07f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-run-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 8, tempFrame.getRegionHeight() / 1);
		temp = new Frame[8];
		for (col = i = 0; i < 8; col++, i++)
			temp[col] = regions[0][i];
		runBlinkAnim = new Animation<>(0.07f, temp);

		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-jump"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		jumpAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-jump-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		jumpBlinkAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-fall"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		fallAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-fall"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		flowFallAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-fall-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		fallBlinkAnim = new Animation<>(0.12f, temp);

		//Slide
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-slide"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		slideAnim = new Animation<>(slideFrameDuration, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-slide-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		slideBlinkAnim = new Animation<>(slideFrameDuration, temp);

		//Roll
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-roll"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		rollAnim = new Animation<>(0.083333336f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-roll"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		flowRollAnim = new Animation<>(0.083333336f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-roll-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		rollBlinkAnim = new Animation<>(0.083333336f, temp);

		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-roll"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		rollAnimAlt = new Animation<>(0.083333336f, temp);

		//Fall Loop
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-fallLoop"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		fallLoopAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-fallLoop"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		flowFallLoopAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-fallLoop-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		fallLoopBlinkAnim = new Animation<>(0.1f, temp);

		//Stomp
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-stomp"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		stompAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-stomp-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		stompBlinkAnim = new Animation<>(0.1f, temp);

		//Charge
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-ionCharge"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		ionChargeAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-ionCharge-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		ionChargeBlinkAnim = new Animation<>(0.1f, temp);

		//Blast
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-ionBlast"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 2, tempFrame.getRegionHeight() / 1);
		temp = new Frame[2];
		for (col = i = 0; i < 2; col++, i++)
			temp[col] = regions[0][i];
		ionBlastAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-ionBlast-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 2, tempFrame.getRegionHeight() / 1);
		temp = new Frame[2];
		for (col = i = 0; i < 2; col++, i++)
			temp[col] = regions[0][i];
		ionBlastBlinkAnim = new Animation<>(0.1f, temp);

		//Dash1
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-dash1"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		dashStartAnim = new Animation<>(0.08f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-dash1-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 3; col++, i++)
			temp[col] = regions[0][i];
		dashStartBlinkAnim = new Animation<>(0.08f, temp);

		//Dash2
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-dash2"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		dashEndAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-dash2-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		dashEndBlinkAnim = new Animation<>(0.1f, temp);

		//RocketUp
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-rocketUp"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 5, tempFrame.getRegionHeight() / 1);
		temp = new Frame[5];
		for (col = i = 0; i < 5; col++, i++)
			temp[col] = regions[0][i];
		rocketUpAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-rocketUp-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 5, tempFrame.getRegionHeight() / 1);
		temp = new Frame[5];
		for (col = i = 0; i < 5; col++, i++)
			temp[col] = regions[0][i];
		rocketUpBlinkAnim = new Animation<>(0.12f, temp);

		//RocketDown
		tempFrame = new Frame(flowAtlas.findRegion(characterAppearance + "-rocketDown"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		rocketDownAnim = new Animation<>(0.115f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flow-rocketDown-blink"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		rocketDownBlinkAnim = new Animation<>(0.115f, temp);

		//Explosion
		temp = new Frame[11];
		for (i = 0; i < 11; i++) {
			String frameSuffix = (i < 10 ? "0" : "") + i;
			temp[i] = new Frame(itemAtlas.findRegion("Explosion_new_clean" + frameSuffix));
		}
		explosionAnim = new Animation<>(0.09f, temp);

		// EMP Animations
		temp = new Frame[16];
		for (i = 0; i < 16; i++) {
			String frameSuffix = (i < 10 ? "000" : "00") + i;
			temp[i] = new Frame(flowAtlas.findRegion("EMPsmall" + frameSuffix));
		}
		empSmallAnim = new Animation<>(0.047f, temp);

		temp = new Frame[16];
		for (i = 0; i < 16; i++) {
			String frameSuffix = (i < 10 ? "000" : "00") + i;
			temp[i] = new Frame(flowAtlas.findRegion("EMPsmalld" + frameSuffix));
		}
		empSmallDarkAnim = new Animation<>(0.047f, temp);

		//Doc Animations
		tempFrame = new Frame(flowAtlas.findRegion("docBreath"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		docBreathAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("docThumbs"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 5, tempFrame.getRegionHeight() / 1);
		temp = new Frame[5];
		for (col = i = 0; i < 5; col++, i++)
			temp[col] = regions[0][i];
		docThumbsAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("docThumbsIdle"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		docThumbsIdleAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("docChinrub"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 9, tempFrame.getRegionHeight() / 1);
		temp = new Frame[9];
		for (col = i = 0; i < 9; col++, i++)
			temp[col] = regions[0][i];
		docChinrubAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("docCoat"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		docCoatAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("docTyping"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 9, tempFrame.getRegionHeight() / 1);
		temp = new Frame[9];
		for (col = i = 0; i < 9; col++, i++)
			temp[col] = regions[0][i];
		docTypingAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("docGlasses"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 7, tempFrame.getRegionHeight() / 1);
		temp = new Frame[7];
		for (col = i = 0; i < 7; col++, i++)
			temp[col] = regions[0][i];
		docGlassesAnim = new Animation<>(0.025f, temp);

		//Rumples Animations
		tempFrame = new Frame(flowAtlas.findRegion("rumples_spritesheet_idle1"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 16, tempFrame.getRegionHeight() / 1);
		temp = new Frame[16];
		for (col = i = 0; i < 16; col++, i++)
			temp[col] = regions[0][i];
		rumplesIdleAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("rumples_spritesheet_idle2"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 16, tempFrame.getRegionHeight() / 1);
		temp = new Frame[16];
		for (col = i = 0; i < 16; col++, i++)
			temp[col] = regions[0][i];
		rumplesIdleAltAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("rumples_spritesheet_jump"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 16, tempFrame.getRegionHeight() / 1);
		temp = new Frame[16];
		for (col = i = 0; i < 16; col++, i++)
			temp[col] = regions[0][i];
		rumplesJumpAnim = new Animation<>(0.08f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("rumples_spritesheet_run"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 8, tempFrame.getRegionHeight() / 1);
		temp = new Frame[8];
		for (col = i = 0; i < 8; col++, i++)
			temp[col] = regions[0][i];
		rumplesRunAnim = new Animation<>(0.018f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("treadmill"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 4; col++, i++)
			temp[col] = regions[0][i];
		treadmillAnim = new Animation<>(0.02f, temp);

		//Lab Backgrounds
		tempFrame = new Frame(game.getItemAtlas().findRegion("Lab Machines"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 11, tempFrame.getRegionHeight() / 1);
		temp = new Frame[11];
		for (col = i = 0; i < 11; col++, i++)
			temp[col] = regions[0][i];
		labMachinesAnim = new Animation<>(0.1f, temp);

		labSprite = game.getItemAtlas().createSprite("theLab");
		computerSprite = game.getItemAtlas().createSprite("Computer");
		lightSprite = game.getItemAtlas().createSprite("Light");
		lightSprite.M(0.0f, 0.0f);

		//Flow Crowd
		tempFrame = new Frame(flowAtlas.findRegion("flowIdle"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		flowIdleAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flowHuffing"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 8, tempFrame.getRegionHeight() / 1);
		temp = new Frame[8];
		for (col = i = 0; i < 8; col++, i++)
			temp[col] = regions[0][i];
		flowHuffingAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flowSleepLoop"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 10, tempFrame.getRegionHeight() / 1);
		temp = new Frame[10];
		for (col = i = 0; i < 10; col++, i++)
			temp[col] = regions[0][i];
		flowSleepLoopAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flowSleepIntro"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 6; col++, i++)
			temp[col] = regions[0][i];
		flowSleepIntroAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("flowSleepExtro"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 10, tempFrame.getRegionHeight() / 1);
		temp = new Frame[10];
		for (col = i = 0; i < 10; col++, i++)
			temp[col] = regions[0][i];
		new Animation<>(0.12f, temp);

		flowAtlas.findRegion("flow-up");
		flowAtlas.findRegion("flow-down");

		//Lamps
		tempFrame = new Frame(itemAtlas.findRegion("blackLampPostFlickerANI1x1"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 13, tempFrame.getRegionHeight() / 1);
		temp = new Frame[13];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 13; j++, col++)
				temp[col] = regions[i][j];
		blackLampAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("blueLampPostFlickerANI1x1"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 13, tempFrame.getRegionHeight() / 1);
		temp = new Frame[13];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 13; j++, col++)
				temp[col] = regions[i][j];
		blueLampAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("lamppostTodANI1x4"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 4; j++, col++)
				temp[col] = regions[i][j];
		lamppostAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(game.getHudAtlas().findRegion("arrowsUpANI64x64"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		arrowsUpAnim = new Animation<>(0.25f, temp);

		tempFrame = new Frame(game.getHudAtlas().findRegion("arrowsDownANI64x64"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		arrowsDownAnim = new Animation<>(0.25f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("cameraNLANI1x1"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 4, tempFrame.getRegionHeight() / 1);
		temp = new Frame[4];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 4; j++, col++)
				temp[col] = regions[i][j];
		cameraAnim = new Animation<>(0.2f, temp);

		tempFrame = new Frame(game.getFlowAtlas().findRegion("collect-sequence"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 7, tempFrame.getRegionHeight() / 1);
		temp = new Frame[7];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 7; j++, col++)
				temp[col] = regions[i][j];
		collectAnim = new Animation<>(0.06f, temp);

		manageAnimations();

		animationCache.put("cameraNLANI1x1", cameraAnim);
		animationCache.put("blackLampPostFlickerANI1x1", blackLampAnim);
		animationCache.put("blueLampPostFlickerANI1x1", blueLampAnim);
		animationCache.put("lamppostTodANI1x4", lamppostAnim);
		animationCache.put("arrowsUpANI2x2", arrowsUpAnim);
		animationCache.put("arrowsDownANI2x2", arrowsDownAnim);

		//Lasers
		tempFrame = new Frame(itemAtlas.findRegion("laserions-beam-vert"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		laserVerticalAnim = new Animation<>(0.11f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("laserions-beam-hori"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		laserHorizontalAnim = new Animation<>(0.11f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("laserions-left"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		laserLeftAnim = new Animation<>(0.11f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("laserions-right"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		laserRightAnim = new Animation<>(0.11f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("laserions-top"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		laserTopAnim = new Animation<>(0.11f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("laserions-bottom"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		laserBottomAnim = new Animation<>(0.11f, temp);

		//Spherion
		tempFrame = new Frame(itemAtlas.findRegion("spherionBodyIdle"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 1, tempFrame.getRegionHeight() / 1);
		temp = new Frame[1];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 1; j++, col++)
				temp[col] = regions[i][j];
		spherionIdleAnim = new Animation<>(0.2f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("spherionDestroy"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 8, tempFrame.getRegionHeight() / 1);
		temp = new Frame[8];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 8; j++, col++)
				temp[col] = regions[i][j];
		spherionDestroyAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("spherionBodyRed"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 1, tempFrame.getRegionHeight() / 1);
		temp = new Frame[1];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 1; j++, col++)
				temp[col] = regions[i][j];
		spherionRedAnim = new Animation<>(0.2f, temp);

		//Glow
		tempFrame = new Frame(itemAtlas.findRegion("spherionBodyRedGlow"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 12, tempFrame.getRegionHeight() / 1);
		temp = new Frame[12];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 12; j++, col++)
				temp[col] = regions[i][j];
		spherionGlowAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("leftGlow"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 12, tempFrame.getRegionHeight() / 1);
		temp = new Frame[12];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 12; j++, col++)
				temp[col] = regions[i][j];
		leftGlowAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("upGlow"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 12, tempFrame.getRegionHeight() / 1);
		temp = new Frame[12];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 12; j++, col++)
				temp[col] = regions[i][j];
		upGlowAnim = new Animation<>(0.1f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("rightGlow"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 12, tempFrame.getRegionHeight() / 1);
		temp = new Frame[12];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 12; j++, col++)
				temp[col] = regions[i][j];
		rightGlowAnim = new Animation<>(0.1f, temp);

		//Edge Extends
		tempFrame = new Frame(itemAtlas.findRegion("edgeUpLeftExtend"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 3; j++, col++)
				temp[col] = regions[i][j];
		edgeUpLeftExtendAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("edgeUpLeftExtendedIdle"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 1, tempFrame.getRegionHeight() / 1);
		temp = new Frame[1];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 1; j++, col++)
				temp[col] = regions[i][j];
		edgeUpLeftIdleAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("edgeUpRightExtend"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 3; j++, col++)
				temp[col] = regions[i][j];
		edgeUpRightExtendAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("edgeUpRightExtendedIdle"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 1, tempFrame.getRegionHeight() / 1);
		temp = new Frame[1];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 1; j++, col++)
				temp[col] = regions[i][j];
		edgeUpRightIdleAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("edgeDownLeftExtend"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 3; j++, col++)
				temp[col] = regions[i][j];
		edgeDownLeftExtendAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("edgeDownLeftExtendedIdle"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 1, tempFrame.getRegionHeight() / 1);
		temp = new Frame[1];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 1; j++, col++)
				temp[col] = regions[i][j];
		edgeDownLeftIdleAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("edgeDownRightExtend"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 3, tempFrame.getRegionHeight() / 1);
		temp = new Frame[3];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 3; j++, col++)
				temp[col] = regions[i][j];
		edgeDownRightExtendAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("edgeDownRightExtendedIdle"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 1, tempFrame.getRegionHeight() / 1);
		temp = new Frame[1];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 1; j++, col++)
				temp[col] = regions[i][j];
		edgeDownRightIdleAnim = new Animation<>(0.12f, temp);

		//Wall Extends
		tempFrame = new Frame(itemAtlas.findRegion("wallLeftExtend"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 2, tempFrame.getRegionHeight() / 1);
		temp = new Frame[2];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 2; j++, col++)
				temp[col] = regions[i][j];
		wallLeftExtendAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("wallRightExtend"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 2, tempFrame.getRegionHeight() / 1);
		temp = new Frame[2];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 2; j++, col++)
				temp[col] = regions[i][j];
		wallRightExtendAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("wallUpExtend"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 2, tempFrame.getRegionHeight() / 1);
		temp = new Frame[2];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 2; j++, col++)
				temp[col] = regions[i][j];
		wallUpExtendAnim = new Animation<>(0.12f, temp);

		tempFrame = new Frame(itemAtlas.findRegion("wallDownExtend"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 2, tempFrame.getRegionHeight() / 1);
		temp = new Frame[2];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 2; j++, col++)
				temp[col] = regions[i][j];
		wallDownExtendAnim = new Animation<>(0.12f, temp);

		//Effects
		tempFrame = new Frame(flowAtlas.findRegion("effect-rocketJump"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 10, tempFrame.getRegionHeight() / 1);
		temp = new Frame[10];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 10; j++, col++)
				temp[col] = regions[i][j];
		rocketJumpEffectAnim = new Animation<>(0.05f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("effect-dash"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		dashEffectAnim = new Animation<>(0.05f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("effect-stompEnd"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 6, tempFrame.getRegionHeight() / 1);
		temp = new Frame[6];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 6; j++, col++)
				temp[col] = regions[i][j];
		stompEndAnim = new Animation<>(0.1f, temp);

		//Sheet of 8 rows and 2 columns
		tempFrame = new Frame(flowAtlas.findRegion("effect-ionBeam"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 2, tempFrame.getRegionHeight() / 8);
		temp = new Frame[16];
		for (col = i = 0; i < 8; i++)
			for (int j = 0; j < 2; j++, col++)
				temp[col] = regions[i][j];
		ionBeamAnim = new Animation<>(0.05f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("effect-stompStart"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 5, tempFrame.getRegionHeight() / 1);
		temp = new Frame[5];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 5; j++, col++)
				temp[col] = regions[i][j];
		stompStartAnim = new Animation<>(0.075f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("destroyTile"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 10, tempFrame.getRegionHeight() / 1);
		temp = new Frame[10];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 10; j++, col++)
				temp[col] = regions[i][j];
		destroyTileAnim = new Animation<>(0.05f, temp);

		tempFrame = new Frame(flowAtlas.findRegion("destroyTile"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 8, tempFrame.getRegionHeight() / 1);
		temp = new Frame[8];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 8; j++, col++)
				temp[col] = regions[i][j];
		destroyTileShortAnim = new Animation<>(0.1f, temp);

		//Laboratory
		tempFrame = new Frame(game.getItemAtlas().findRegion("CMDisk"));
		regions = tempFrame.split(tempFrame.getRegionWidth() / 18, tempFrame.getRegionHeight() / 1);
		temp = new Frame[18];
		for (col = i = 0; i < 1; i++)
			for (int j = 0; j < 18; j++, col++)
				temp[col] = regions[i][j];
		diskAnim = new Animation<>(0.1f, temp);

		//Load Particles
		ParticleLoader.Parameters particleParameters = new ParticleLoader.Parameters();
		particleParameters.atlasFile = "images/texturesFG/textures.atlas";
		game.assetManager.load("particles/glass1", Missile.class, particleParameters);
		game.assetManager.finishLoading();

		Missile glassParticle = game.assetManager.get("particles/glass1");
		glassParticlePool = new AnimationSet(glassParticle, 1, 5);

		Missile bombParticle = new Missile();
		bombParticle.load(Gdx.e.b("particles/bombNew"), game.getDialogueAtlas());
		bombParticlePool = new AnimationSet(bombParticle, 2, 10);

		particleOffset.set(0.1f, -0.1f);

		//Tint the bomb effect with the theme color
		bombEffect = bombParticlePool.obtain();
		bombEffect.getEmitters().get(0).l().f()[0] = game.getThemeColor().r;
		bombEffect.getEmitters().get(0).l().f()[1] = game.getThemeColor().g;
		bombEffect.getEmitters().get(0).l().f()[2] = game.getThemeColor().b;
		bombEffect.getEmitters().get(0).m().r(game.getThemeColor().a * 0.1f);

		bombStart = new Vector2(0.0f, 0.0f);
		bombEnd = new Vector2(0.0f, 0.0f);

		Missile speedParticle = new Missile();
		speedParticle.load(Gdx.e.b("particles/speed"), game.getFlowAtlas());
		speedParticlePool = new AnimationSet(speedParticle, 2, 10);

		Missile lightParticle = new Missile();
		lightParticle.load(Gdx.e.b("particles/lightParticle"), game.getFlowAtlas());
		lightParticlePool = new AnimationSet(lightParticle, 2, 10);

		Missile stompParticle = new Missile();
		stompParticle.load(Gdx.e.b("particles/stomp1"), flowAtlas);
		stompParticlePool = new AnimationSet(stompParticle, 10, 20);

		Missile boxParticle = new Missile();
		boxParticle.load(Gdx.e.b("particles/box1"), flowAtlas);
		boxParticlePool = new AnimationSet(boxParticle, 10, 20);

		Missile rainingParticle = new Missile();
		rainingParticle.load(Gdx.e.b("particles/rainWithWind"), game.getFlowAtlas());
		rainParticlePool = new AnimationSet(rainingParticle, 20, 50);

		Missile snowingParticle = new Missile();
		snowingParticle.load(Gdx.e.b("particles/snowWithWind"), game.getFlowAtlas());
		snowParticlePool = new AnimationSet(snowingParticle, 20, 50);
	}
    private final StringBuilder debugBuilder;
    private final ArrayList<Entity> entities;
    private float trailFadeTime;
    private float delayTrail1;
    private float delayTrail2;
    private float delayTrail3;
    private float delayTrail4;
    private float fifthTriggerTime;
    private float dialogueSpacing;
    private Vector2 dialogueAnchorA;
    private Vector2 dialogueAnchorB;
    private float beatLength;
    private Animation<Frame> speakerFrames;
    private Atlas activeHintBox;
    private float wiggleOffset;
    private Vector2 spriteOffset;
    private Animation<Frame> speakerEndFrames;
    private Animation<Frame> retryFrames;
    private Animation<Frame> rippleSprites;
    private Sprite characterSprite;
    private Animation<Frame> wallFrames;
    private Animation<Frame> climbFramesNext;
    private Animation<Frame> wallFramesNext;
    private Animation<Frame> deathFramesNext;
    private Animation<Frame> fadeActorsNext;
    private Animation<Frame> beamSprites;
    private float animTime3 = 0.0F;

    /** Draws the current frame of the fallback animation and advances its timer. */
    private void drawFrame(float delta) {
        Batch2 batch = this.batch2;
        Frame frame = this.fallbackDuration.getKeyFrame(this.animTime3);

        Vector2 v = this.cameraPan;
        Vector2 v2 = this.frontCamera;

        batch.draw(frame, v.x, v.y, v2.x, v2.y);

        this.animTime3 += delta;
    }

    private void shiftTriggerTimers() {
        if (!this.world.getWaveObjects().isEmpty()) {
            Iterator<Entity> iterator = this.world.getWaveObjects().iterator();

            while(iterator.hasNext()) {
                MapObject mapObject = iterator.next();
                mapObject.getProperties().put("triggerTimer", this.frameDelta2 + Float.parseFloat(mapObject.getProperties().get("triggerTimer").toString()));
            }
        }

        if (!this.world.getWaveSolids().isEmpty()) {
            Iterator<Entity> iterator = this.world.getWaveSolids().iterator();

            while(iterator.hasNext()) {
                MapObject mapObject = iterator.next();
                mapObject.getProperties().put("triggerTimer", this.frameDelta2 + Float.parseFloat(mapObject.getProperties().get("triggerTimer").toString()));
            }
        }
    }

    private void drawGlow(Sprite sprite, float delta) {
        Timeline.sequence().delay(delta).push(Tween.to(sprite, 0, this.beatLength).target(1.0F)).push(Tween.to(sprite, 2, this.beatLength).target(this.anchorSprite.getY())).start(this.game.getHudCamera());
    }

    /** Draws each trail sprite while the running timer lies inside its time window. */
    private void updateTriggers() {
        if (this.debugMode) {
            this.scrollSpeed += this.frameDelta2;

            try {
                if (this.scrollSpeed > this.delayTrail1 && this.scrollSpeed < this.delayTrail1 + this.trailFadeTime) {
                    this.flashSprite.draw(this.batch2);
                }

                if (this.scrollSpeed > this.delayTrail2 && this.scrollSpeed < this.delayTrail2 + this.trailFadeTime) {
                    this.ghostSpriteC.draw(this.batch2);
                }

                if (this.scrollSpeed > this.delayTrail3 && this.scrollSpeed < this.delayTrail3 + this.trailFadeTime) {
                    this.ghostSpriteD.draw(this.batch2);
                }

                if (this.scrollSpeed > this.delayTrail4 && this.scrollSpeed < this.delayTrail4 + this.trailFadeTime) {
                    this.buttonSprite.draw(this.batch2);
                }

                if (this.scrollSpeed > this.fifthTriggerTime && this.scrollSpeed < this.fifthTriggerTime + this.trailFadeTime) {
                    this.empEffect.draw(this.batch2);
                }
            } catch (Exception ignored) {
            }

        }
    }

    private void applyFade2() {
        if (this.autoPlay) {
            this.autoPlay = false;
            this.particles.setPosition(this.world.getLastCheckpointX() + this.levelState.getGridSize() + 8, this.world.getCameraY());
            this.backgroundEffects.setPosition(this.world.getLastCheckpointX() + this.levelState.getGridSize() - 120, this.world.getCameraY());
            this.climbFrames = this.climbFramesNext;
            this.deathFrames = this.deathFramesNext;
            this.fadeActors = this.fadeActorsNext;
            this.wallFrames = this.wallFramesNext;
        }

        if (this.sizeTween.floatValue() > 0.0F) {
            this.dashEffect.setColor(this.dashEffect.getColor().r, this.dashEffect.getColor().g, this.dashEffect.getColor().b, this.fadeScale.floatValue());
            ((com.badlogic.gdx.graphics.g2d.b_2) this.activeProjectile.getEmitters().get(0)).m().r(this.sizeTween.floatValue());
            ((com.badlogic.gdx.graphics.g2d.b_2) this.activeProjectile.getEmitters().get(0)).m().k(this.sizeTween.floatValue());
            ((com.badlogic.gdx.graphics.g2d.b_2) this.activeProjectile.getEmitters().get(0)).m().i(this.sizeTween.floatValue());
            ((com.badlogic.gdx.graphics.g2d.b_2) this.activeProjectile.getEmitters().get(0)).m().q(this.sizeTween.floatValue());
        }


    }

    private void drawHud() {
        this.characterSprite.draw(this.batch3);

        try {
            this.activeHintBox.draw(this.batch3, "[BLUE]" + this.characterName + "[]", this.dialogueAnchorB.x, this.dialogueAnchorB.y);
            this.activeHintBox.draw(this.batch3, this.debugBuilder, this.dialogueAnchorA.x, this.dialogueAnchorA.y, this.dialogueSpacing, 8, true);
        } catch (Exception e) {
            System.out.println(e);
        }

        Frame frame;

        if (this.cameraLocked2) {
            if (this.batch3.getColor().a != 1.0F) {
                this.batch3.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            frame = (Frame)this.speakerFrames.getKeyFrame(this.cameraX, true);
            this.batch3.draw(frame, this.characterSprite.getX(), this.characterSprite.getY(), this.spriteOffset.x, this.spriteOffset.y);
            this.cameraX += this.frameDelta2;
        } else if (this.countdownActive) {
            frame = (Frame)this.speakerEndFrames.getKeyFrame(10.0F, false);
            this.batch3.draw(frame, this.characterSprite.getX(), this.characterSprite.getY(), this.spriteOffset.x, this.spriteOffset.y);
            this.cameraX += this.frameDelta2;
        } else {
            frame = (Frame)this.speakerEndFrames.getKeyFrame(this.cameraX, false);
            this.batch3.draw(frame, this.characterSprite.getX(), this.characterSprite.getY(), this.spriteOffset.x, this.spriteOffset.y);
            this.cameraX += this.frameDelta2;
        }

    }

    /** Advances the wave timer and starts the next wave once the current wave's delay has passed. */
    private void updateWave() {
        this.wiggleOffset += this.frameDelta2;
        if (this.fxCounter == 0) {
            this.advanceWave();
        } else if (this.fxCounter == 1 && this.wiggleOffset > this.shakeX + 3.5F) {
            this.advanceWave();
            this.shakeX += 3.5F;
        } else if (this.fxCounter == 2 && this.wiggleOffset > this.shakeX + 4.0F) {
            this.advanceWave();
            this.shakeX += 4.0F;
        } else if (this.fxCounter == 3 && this.wiggleOffset > this.shakeX + 4.0F) {
            this.advanceWave();
            this.shakeX += 4.0F;
        } else if (this.fxCounter == 4 && this.wiggleOffset > this.shakeX + 6.8F) {
            this.advanceWave();
            this.shakeX += 6.8F;
        } else if (this.fxCounter == 5 && this.wiggleOffset > this.shakeX + 4.0F) {
            this.advanceWave();
            this.shakeX += 4.0F;
        } else if (this.fxCounter == 6 && this.wiggleOffset > this.shakeX + 4.0F) {
            this.advanceWave();
            this.shakeX += 4.0F;
        } else if (this.fxCounter == 7 && this.wiggleOffset > this.shakeX + 2.7F) {
            this.advanceWave();
            this.shakeX += 2.7F;
        } else if (this.fxCounter == 8 && this.wiggleOffset > this.shakeX + 4.5) {
            this.advanceWave();
            this.shakeX += 4.5F;
        } else if (this.fxCounter == 9 && this.wiggleOffset > this.shakeX + 8.5) {
            this.advanceWave();
            this.shakeX += 8.5F;
        } else if (this.fxCounter == 10 && this.wiggleOffset > this.shakeX + 6.0F) {
            this.advanceWave();
            this.shakeX += 6.0F;
        } else if (this.fxCounter == 11 && this.wiggleOffset > this.shakeX + 4.0F) {
            this.advanceWave();
            this.shakeX += 4.0F;
        } else if (this.fxCounter == 12 && this.wiggleOffset > this.shakeX + 4.25F) {
            this.advanceWave();
            this.shakeX += 4.25F;
        } else if (this.fxCounter == 13 && this.wiggleOffset > this.shakeX + 2.8F) {
            this.advanceWave();
            this.shakeX += 2.8F;
        } else if (this.fxCounter == 14 && this.wiggleOffset > this.shakeX + 7.0F) {
            this.advanceWave();
            this.shakeX += 7.0F;
        } else if (this.fxCounter == 15 && this.wiggleOffset > this.shakeX + 4.0F) {
            this.advanceWave();
            this.shakeX += 4.0F;
        } else if (this.fxCounter == 16 && this.wiggleOffset > this.shakeX + 4.0F) {
            this.advanceWave();
            this.shakeX += 4.0F;
        } else if (this.fxCounter == 17 && this.wiggleOffset > this.shakeX + 4.0F) {
            this.advanceWave();
            this.shakeX += 4.0F;
        } else if (this.fxCounter == 18 && this.wiggleOffset > this.shakeX + 4.0F) {
            this.advanceWave();
            this.shakeX += 4.0F;
        } else if (this.fxCounter == 19 && this.wiggleOffset > this.shakeX + 4.0F) {
            this.advanceWave();
            this.shakeX += 4.0F;
        } else if (this.fxCounter == 20 && this.wiggleOffset > this.shakeX + 4.0F) {
            this.advanceWave();
            this.shakeX += 4.0F;
        } else if (this.fxCounter == 21 && this.wiggleOffset > this.shakeX + 6.0F) {
            this.advanceWave();
            this.shakeX += 6.0F;
        }

    }
    private AnimationSet trailPool;
    private int scrollFactor;
    private Animation<Frame> runAnimation;
    private AnimationSet sparkPool;
    private Sprite fadeSpriteB;
    private float fadeOutAlpha;
    private AnimationSet hazardPool;
    private Sprite flashSpriteA;
    private Sprite bannerSprite;
    private AnimationSet altHazardPool;
    private Sprite flashSpriteB;
    private Sprite dashSprite;
    private Sprite bonusSprite;
    private Frame iconFrame;
    private Sprite alertSpriteB;
    private Sprite logoGlow;
    private Sprite dangerSpriteA;
    private Sprite bannerImage;
    private Sprite alertSpriteA;
    private Sprite leftSpriteRef;
    private Animation<Frame> idleAnimation;
    private World world2;
    private Animation<Frame> slideAnimation;
    private Animation<Frame> fallAnimation;
    private float animTime;
    private Animation<Frame> dashAnimation;
    private Animation<Frame> deathAnimation;
    private Animation<Frame> smokeAnimation;
    private Animation<Frame> jumpAnimation;
    private Vector2 gridStart;
    private Vector2 gridEnd;
    private Vector2 atlasA;
    private Animation<Frame> landAnimation;
    private Animation<Frame> bubbleAnimation;
    private int leftClipY;
    private Animation<Frame> poofAnimation;
    private Vector2 clipOrigin;
    private int clipRows;
    private boolean introActive;
    private float messageTimer;
    private boolean outroActive;
    private boolean deathActive;
    private Vector2 pillarLeft;
    private boolean finished3;
    private Vector2 distancePosition;
    private Vector2 leftClipSize;
    private Vector2 iconPosition;
    private Vector2 atlasB;
    private Vector2 pillarBottom;
    private Animation<Frame> spinAnimation;
    private Animation<Frame> rollAnimation;
    public int targetFps = 30;
    private float stepInterval = 0.1f;
    private float stateTime = 0.0f;
    private float poofTime = 0.0f;
    private float shakeX = 0.0f;
    private float shakeY = 0.0f;
    private Sprite scoreGroupLeft = new Sprite();
    private final Vector2 leftOffset = new Vector2();
    private boolean rightActive = false;
    private final Vector2 rightOffset = new Vector2();
    private final AnimatedFloat centerScale = new AnimatedFloat(1.0f);
    private final Array<AnimationSet.EffectEntry> effects;
    private final Array<AnimationSet.EffectEntry> hazardEffects;
    private boolean poofActive;
    private final Vector2 poofPosition;
    private final Vector2 poofSize;
    private final Vector2 dragStart;
    private final Vector2 dragEnd;
    private boolean messagesQueued;
    private final AnimatedFloat backgroundAlpha;
    private final TutorialScript script;
    private TweenSequence tweens;
    private final StringBuilder textBuilder;
    private final Batch2 effectBatch;

    private void drawScene(float delta) {
        try {
            this.applyFade();
        } catch (Exception ex) {}
        this.batch3.begin();
        if (this.exiting) {
            this.quit();
        }
        if (!this.gameMode.equals(MainMenuScreen2.GameMode.Tutorial) && !this.gameMode.equals(MainMenuScreen2.GameMode.Training) && !this.gameMode.equals(MainMenuScreen2.GameMode.Challenge)) {
            if (!this.entered) {
                if (this.entering) {
                    if (!this.game.isLowQuality()) {
                        this.batch3.draw(this.distanceAnim.getKeyFrame(this.animTime), this.backgroundSprite.getX(), this.backgroundSprite.getY(), this.backgroundSprite.getWidth() + this.backgroundRightSprite.getWidth() + this.backgroundLeftSprite.getWidth(), this.backgroundSprite.getHeight());
                    }
                    else {
                        this.backgroundSprite.draw(this.batch3, this.backgroundAlpha.floatValue());
                        this.backgroundRightSprite.draw(this.batch3, this.backgroundAlpha.floatValue());
                        this.backgroundLeftSprite.draw(this.batch3, this.backgroundAlpha.floatValue());
                    }
                    this.animTime += delta;
                }
            }
            else {
                if (this.fxEnabled) {
                    this.backgroundSprite.setColor(1.0f, 1.0f, 1.0f, this.centerScale.floatValue());
                    this.backgroundRightSprite.setColor(1.0f, 1.0f, 1.0f, this.centerScale.floatValue());
                    this.backgroundLeftSprite.setColor(1.0f, 1.0f, 1.0f, this.centerScale.floatValue());
                }
                this.backgroundSprite.draw(this.batch3);
                this.backgroundRightSprite.draw(this.batch3);
                this.backgroundLeftSprite.draw(this.batch3);
            }
        }
        else if (this.gameMode.equals(MainMenuScreen2.GameMode.Challenge)) {
            if (this.challengeActive && this.challengeBackground.getColor().r != this.challengeColor.r) {
                this.challengeBackground.setColor(this.challengeColor.r, this.challengeColor.g, this.challengeColor.b, this.challengeBackground.getColor().a);
            }
            this.challengeBackground.draw(this.batch3);
        }
        this.batch3.flush();
        if (this.cameraLocked) {
            this.elapsed2 += delta;
            if (!this.game.isOldGpuFix()) {
                // 3089 = GL_SCISSOR_TEST
                Gdx.gl.glEnable(3089);
                HdpiUtils.glScissor((int)this.clipOrigin.x, this.frameCount, (int)this.atlasB.x, this.clipRows * 4);
            }
            this.dangerSpriteA.draw(this.batch3);
            this.alertSpriteA.draw(this.batch3);
            this.batch3.flush();
            if (!this.game.isOldGpuFix()) {
                Gdx.gl.glDisable(3089);
            }
            if (!this.game.isLowQuality()) {
                this.batch3.draw(this.dustSprites.getKeyFrame(this.elapsed2, false), this.bounds2.x, this.bounds2.y, this.distanceIconPosition.x, this.distanceIconPosition.y);
                this.batch3.draw(this.pose13Anims.getKeyFrame(this.elapsed2, false), this.distanceTextPosition.x, this.distanceTextPosition.y, this.distanceIconPosition.x, this.distanceIconPosition.y);
            }
            else {
                this.flashSpriteA.draw(this.batch3, this.dashFlashB.floatValue());
                this.flashSpriteB.draw(this.batch3, this.dashFlashB.floatValue());
            }
            if (this.elapsed2 > 2.5f) {
                if (!this.game.isLowQuality()) {
                    this.batch3.draw(this.flashAnimation.getKeyFrame(this.elapsed2 - 2.5f, false), this.gridStart.x, this.gridStart.y, this.gridEnd.x, this.halfIconSize.y);
                    this.flashAnimation.getKeyFrame(this.elapsed2 - 2.5f, false).flip(false, true);
                    this.batch3.draw(this.flashAnimation.getKeyFrame(this.elapsed2 - 2.5f, false), this.gridStart.x, this.iconPosition.y, this.gridEnd.x, this.halfIconSize.y);
                    this.flashAnimation.getKeyFrame(this.elapsed2 - 2.5f, false).flip(false, true);
                }
                else {
                    this.bannerSprite.draw(this.batch3, this.dashFlash.floatValue());
                }
            }
            else {
                this.bannerSprite.draw(this.batch3);
            }
        }
        else if (this.introActive || this.outroActive) {
            if (this.autoScroll) {
                this.dashSprite.setColor(1.0f, 1.0f, 1.0f, 0.0f);
                this.fadeSpriteB.setColor(1.0f, 1.0f, 1.0f, 0.0f);
                this.autoScroll = false;
            }
            this.elapsed2 += delta;
            if (this.game.isLowQuality()) {
                if (this.elapsed2 > 0.04f && this.elapsed2 < 3.3f && this.fadeSpriteB.getColor().a < 0.95f) {
                    this.fadeSpriteB.setColor(1.0f, 1.0f, 1.0f, this.colorTween.floatValue());
                }
                if (this.elapsed2 > 3.3f && this.elapsed2 < 3.9f && this.fadeSpriteB.getColor().a > 0.05f) {
                    this.fadeSpriteB.setColor(1.0f, 1.0f, 1.0f, this.fadeSpriteB.getColor().a - 2.0f * delta);
                    if (this.fadeSpriteB.getColor().a < 0.05f) {
                        this.fadeSpriteB.setColor(1.0f, 1.0f, 1.0f, 0.0f);
                    }
                }
                if (this.elapsed2 > 0.4f && this.elapsed2 < 3.9f) {
                    this.fadeSpriteB.draw(this.batch3);
                }
            }
            else {
                if (this.elapsed2 > 0.04f && this.elapsed2 < 3.3f && this.dashSprite.getColor().a < 0.95f) {
                    this.dashSprite.setColor(1.0f, 1.0f, 1.0f, this.colorTween.floatValue());
                }
                if (this.elapsed2 > 3.3f && this.elapsed2 < 3.9f && this.dashSprite.getColor().a > 0.05f) {
                    this.dashSprite.setColor(1.0f, 1.0f, 1.0f, this.dashSprite.getColor().a - 2.0f * delta);
                    if (this.dashSprite.getColor().a < 0.05f) {
                        this.dashSprite.setColor(1.0f, 1.0f, 1.0f, 0.0f);
                    }
                }
                if (this.elapsed2 > 0.4f && this.elapsed2 < 3.9f) {
                    this.dashSprite.draw(this.batch3);
                }

                // The same frame is flipped between the four pillar corners and ends unflipped.
                this.batch3.draw(this.pillarAnimationA.getKeyFrame(this.elapsed2, false), this.pillarLeft.x, this.pillarLeft.y, this.halfIconSize.x, this.halfIconSize.y);
                this.pillarAnimationA.getKeyFrame(this.elapsed2, false).flip(true, false);

                this.batch3.draw(this.pillarAnimationA.getKeyFrame(this.elapsed2, false), this.distancePosition.x, this.distancePosition.y, this.halfIconSize.x, this.halfIconSize.y);
                this.pillarAnimationA.getKeyFrame(this.elapsed2, false).flip(true, true);

                this.batch3.draw(this.pillarAnimationA.getKeyFrame(this.elapsed2, false), this.iconPosition.x, this.iconPosition.y, this.halfIconSize.x, this.halfIconSize.y);
                this.pillarAnimationA.getKeyFrame(this.elapsed2, false).flip(true, false);

                this.batch3.draw(this.pillarAnimationA.getKeyFrame(this.elapsed2, false), this.pillarBottom.x, this.pillarBottom.y, this.halfIconSize.x, this.halfIconSize.y);
                this.pillarAnimationA.getKeyFrame(this.elapsed2, false).flip(true, true);
            }
        }
        else if (this.deathActive) {
            this.elapsed2 += delta;
            if (!this.game.isOldGpuFix()) {
                Gdx.gl.glEnable(3089);
                HdpiUtils.glScissor((int)this.clipOrigin.x, this.frameCount, (int)this.atlasB.x, this.clipRows * 4);
            }
            this.dangerSpriteA.draw(this.batch3);
            this.alertSpriteA.draw(this.batch3);
            this.batch3.flush();
            if (!this.game.isOldGpuFix()) {
                Gdx.gl.glDisable(3089);
            }
            if (this.game.isLowQuality()) {
                this.bannerSprite.draw(this.batch3, this.dashFlash.floatValue());
                this.leftRunner.draw(this.batch3, this.dashFlash.floatValue());
                this.overlaySprite.draw(this.batch3, this.dashFlash.floatValue());
            }
            else {
                this.batch3.draw(this.deathAnimationA.getKeyFrame(this.elapsed2, false), this.gridStart.x, this.gridStart.y, this.gridEnd.x, this.halfIconSize.y);
                this.deathAnimationA.getKeyFrame(this.elapsed2, false).flip(false, true);
                this.batch3.draw(this.deathAnimationA.getKeyFrame(this.elapsed2, false), this.gridStart.x, this.iconPosition.y, this.gridEnd.x, this.halfIconSize.y);
                this.deathAnimationA.getKeyFrame(this.elapsed2, false).flip(false, true);
                if (this.elapsed2 > 0.5f) {
                    this.batch3.draw(this.deathAnimationB.getKeyFrame(this.elapsed2 - 0.5f, false), this.bounds2.x, this.bounds2.y, this.distanceIconPosition.x, this.distanceIconPosition.y);
                    this.batch3.draw(this.burstAnimationA.getKeyFrame(this.elapsed2 - 0.5f, false), this.distanceTextPosition.x, this.distanceTextPosition.y, this.distanceIconPosition.x, this.distanceIconPosition.y);
                }
            }
        }
        if (this.finished3) {
            if (this.fxEnabled) {
                this.bannerSprite.setColor(1.0f, 1.0f, 1.0f, this.centerScale.floatValue());
            }
            this.bannerSprite.draw(this.batch3);
        }
        this.batch3.flush();
        if (!this.game.isOldGpuFix()) {
            Gdx.gl.glEnable(3089);
            HdpiUtils.glScissor((int)this.atlasA.x, this.leftClipY, (int)this.leftClipSize.x, this.clipRows);
        }
        if (this.finished3 && !this.deathActive) {
            if (this.fxEnabled) {
                this.scoreGroupLeft.setColor(1.0f, 1.0f, 1.0f, this.centerScale.floatValue());
            }
            this.scoreGroupLeft.draw(this.batch3);
        }
        if (this.exitRequested2 && !this.deathActive) {
            Sprite laneSprite;
            if ((this.leftRunner == this.leftSpriteRef && !this.paused) || (this.world2.isPaused() && this.world2.data < 5.0f)) {
                if (this.fxEnabled) {
                    this.dangerSpriteA.setColor(1.0f, 1.0f, 1.0f, this.centerScale.floatValue());
                }
                laneSprite = this.dangerSpriteA;
            }
            else {
                if (this.fxEnabled) {
                    this.alertSpriteB.setColor(1.0f, 1.0f, 1.0f, this.centerScale.floatValue());
                }
                laneSprite = this.alertSpriteB;
            }
            laneSprite.draw(this.batch3, this.leftOffset.x);
        }
        this.batch3.flush();
        if (!this.game.isOldGpuFix()) {
            HdpiUtils.glScissor((int)this.clipOrigin.x, this.frameCount, (int)this.atlasB.x, this.clipRows);
        }
        if (this.finished3 && !this.deathActive) {
            if (this.fxEnabled) {
                this.cursor.setColor(1.0f, 1.0f, 1.0f, this.centerScale.floatValue());
            }
            this.cursor.draw(this.batch3);
        }
        if (this.rightActive && !this.deathActive) {
            Sprite laneSprite;
            if ((this.overlaySprite == this.overlayImage && !this.paused) || (this.world2.isPaused() && this.world2.data < 5.0f)) {
                if (this.fxEnabled) {
                    this.alertSpriteA.setColor(1.0f, 1.0f, 1.0f, this.centerScale.floatValue());
                }
                laneSprite = this.alertSpriteA;
            }
            else {
                if (this.fxEnabled) {
                    this.bannerImage.setColor(1.0f, 1.0f, 1.0f, this.centerScale.floatValue());
                }
                laneSprite = this.bannerImage;
            }
            laneSprite.draw(this.batch3, this.rightOffset.x);
        }
        this.batch3.flush();
        if (!this.game.isOldGpuFix()) {
            Gdx.gl.glDisable(3089);
        }
        if (this.finished3) {
            if (this.fxEnabled) {
                this.leftRunner.setColor(1.0f, 1.0f, 1.0f, this.centerScale.floatValue());
            }
            this.leftRunner.draw(this.batch3);
        }
        if (this.finished3) {
            if (this.fxEnabled) {
                this.overlaySprite.setColor(1.0f, 1.0f, 1.0f, this.centerScale.floatValue());
            }
            this.overlaySprite.draw(this.batch3);
        }
        // Low speed warning: pulse the warning sprites and repeat the sound faster the slower the runner is.
        if (!this.world.isEndShown() && this.player.getAcceleration().x <= 8.0f && this.player.getAcceleration().x > 0.0f && !this.player.isDead()) {
            if ((this.stepTimer += 1.0f / this.player.getAcceleration().x * delta * 10.0f) > 0.5f) {
                if (!this.game.soundMuted) {
                    this.game.getMusicTrack().stop();
                    this.game.getMusicTrack().setVolume(this.game.soundVolume);
                }
                this.stepTimer = 0.0f;
            }
            if (this.showTutorial) {
                if ((this.speedBoost += 1.0f / this.player.getAcceleration().x * delta * 20.0f) > 1.0f) {
                    this.speedBoost = 1.0f;
                    this.showTutorial = false;
                }
            }
            else if ((this.speedBoost -= 1.0f / this.player.getAcceleration().x * delta * 20.0f) < 0.0f) {
                this.speedBoost = 0.0f;
                this.showTutorial = true;
            }
            this.logoGlow.setColor(1.0f, 1.0f, 1.0f, this.speedBoost);
            this.dangerSprite.setColor(1.0f, 1.0f, 1.0f, this.speedBoost);
            this.bonusSprite.draw(this.batch3);
            (this.player.getAcceleration().x <= 4.0f ? this.dangerSprite : this.logoGlow).draw(this.batch3);
        }
        else if (this.speedBoost != 0.0f) {
            this.speedBoost = 1.0f;
            this.stepTimer = 1.0f;
            this.showTutorial = false;
        }
        this.batch3.end();
    }

    private void scrollSprite(Sprite sprite) {
        if (sprite.getColor().a > 0.05f && sprite.getColor().a < 0.95f && this.fadeTime < 2.0f) {
            sprite.setX(sprite.getX() - this.scrollSpeed * this.scrollFactor * 7.0f);
        }
        else {
            sprite.setX(sprite.getX() - this.scrollSpeed * this.scrollFactor);
        }
        float time = this.fadeTime;
        if (time > 2.2f) {
            if ((this.fadeOutAlpha = 1.0f - (time - 2.2f) * 2.0f) < 0.0f) {
                this.fadeOutAlpha = 0.0f;
            }
            sprite.setColor(1.0f, 1.0f, 1.0f, this.fadeOutAlpha);
        }
    }

    public void showPoof() {
        this.poofActive = true;
        this.poofTime = 0.0f;
        this.poofSize.set(this.poofAnimation.getKeyFrame(0.0f).getWidth() / 16.0f, this.poofAnimation.getKeyFrame(0.0f).getHeight() / 16.0f);
        this.poofPosition.set(this.player.getBounds().x - this.poofSize.x / 2.0f, this.player.getBounds().y + this.player.getBounds().height / 2.0f - this.poofSize.y / 2.0f);
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                GameScreen.this.poofActive = false;
            }
        }).delay(this.poofAnimation.getAnimationDuration()).start(this.game.getTweenManager());
    }

    public void queueMessages() {
        String[] messages = this.script.getMessages();
        if (messages != null) {
            float delay = 0.5f;
            for (String message : messages) {
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        GameScreen.this.typeDialogue(message);
                    }
                }).delay(delay).start(this.game.getTweenManager());
                delay += 6.0f;
            }
        }
    }

    public void updateHazards(float delta) {
        boolean reached = false;
        if (this.world.hasNewHazards()) {
            // Each hazard is {length, start x, ?, type}; one effect is spawned every 10 units of its length.
            for (int[] hazard : this.world.getHazards()) {
                int length = hazard[0];
                int start = hazard[1];
                int spread = (int)(length * (100.0f / this.world2.getSpeed()) * 10.0f - 500.0f);
                if (hazard[3] == 1 && !this.game.soundMuted) {
                    this.world2.markHazard(start, start + length);
                }
                while (length > 0) {
                    length -= 10;
                    AnimationSet.EffectEntry effect = (hazard[3] == 1 || hazard[3] != 2 ? this.hazardPool : this.altHazardPool).obtain();
                    effect.setPosition(start + length, this.player.getPosition().y + 18.0f);
                    com.badlogic.gdx.graphics.g2d.b_2.f_2 value = effect.getEmitters().g().h();
                    float amount = spread;
                    value.j(amount, amount);
                    effect.getEmitters().g().Y = amount;
                    this.hazardEffects.add(effect);
                }
            }
            this.world.getHazards().clear();
            this.world.setNewHazards(false);
        }
        for (int i = this.hazardEffects.size - 1; i >= 0; i--) {
            AnimationSet.EffectEntry effect = this.hazardEffects.get(i);
            int effectX = (int)effect.getEmitters().g().n();
            int viewX = (int)this.world.getView().getPosition().x;
            if (!this.player.getState().equals(Runner.State.DYING)) {
                effect.getEmitters().g().N(effect.getEmitters().g().n(), this.player.getPosition().y + 18.0f);
            }
            if (effectX < viewX + 30) {
                reached = true;
            }
            if (effectX < viewX + 35 && effectX > viewX - 15) {
                effect.draw(this.effectBatch, delta);
            }
            else if (reached) {
                effect.update(delta);
            }
            viewX -= 15;
            if (effectX < viewX) {
                effect.free();
                this.hazardEffects.removeIndex(i);
            }
        }
    }

    public void restart() {
        this.tweens.stop();
        this.initRoad();
        this.animateIn();
    }
    private ImageActor continueButton;
    private AnimationSet bulletRight;
    private AnimationSet bulletUp;
    private AnimationSet lightParticles;
    private Animation<Frame> overlayActors;
    private Sprite groundShadow;
    private Animation<Frame> introAnimation;
    private Stage buttonStage;
    private ImageActor menuButton;
    private ImageActor startGameLargeButton;
    private Label multiplierLabel;
    private boolean closing;
    private Vector2 hudOrigin;
    private int leftOriginX;
    private float scrollAmount;
    private int boundsLeft;
    private int boundsRight;
    private int leftEdge;
    private int baseX;
    private float frontScale;
    private Stage backdrop2;
    private ImageActor leftButton;
    private ImageActor pauseRetryButton;
    private ImageActor pauseButton;
    private ImageActor menuButton2;

    private final int[] jumpLevels = {5};

    private float timeB = 0.0F;
    private final Sprite backgroundRightSprite = new Sprite();
    private final AnimatedFloat leftScale = new AnimatedFloat(1.0F);
    private final AnimatedFloat rightScale = new AnimatedFloat(1.0F);

    private final Palette palette;

    public void startIntro3() {
        drawTopPanel = true;
        elapsedY = 0.0F;
        cloudEndPos.set(introFrames.getKeyFrame(0.0F).getRegionWidth() / 16.0F, introFrames.getKeyFrame(0.0F).getRegionHeight() / 16.0F);
        cloudStartPos.set(player.getBodyBounds().x + player.getBodyBounds().width / 2.0F - cloudEndPos.x / 2.0F, player.getBodyBounds().y);
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                drawTopPanel = false;
            }

        }).delay(introFrames.getAnimationDuration()).start(game.getHudCamera());
    }

    public void startPulse() {
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                sizeTween.setValue(game.getBombColor().alpha * 0.1F);
                fadeScale.setValue(1.0F);
                game.getHudCamera().killTarget(dashEffect);
                Tween.to(sizeTween, 0, 2.0F).target(0.0F).start(game.getHudCamera());
                Tween.to(fadeScale, 0, 2.0F).target(0.0F).start(game.getHudCamera());
            }

        }).delay(0.0F).start(game.getHudCamera());
    }

    public void startExit() {
        if (ballLaunched) {
            return;
        }
        ballLaunched = true;
        exitTimer = 0.0F;
        cameraOffset.set(retryFrames.getKeyFrame(0.0F).getRegionWidth() / 16.0F, retryFrames.getKeyFrame(0.0F).getRegionHeight() / 16.0F);
        exitPosition.set(player.getBodyBounds().x + player.getBodyBounds().width / 2.0F - cameraOffset.x / 2.0F, player.getBodyBounds().y);
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                ballLaunched = false;
            }

        }).delay(retryFrames.getAnimationDuration()).start(game.getHudCamera());
    }

    public void startTrail() {
        if ((!game.prefsLoaded) || !(player.getAcceleration().x < 10.1F)) {
            return;
        }
        scrollSpeed = 0.0F;
        debugMode = true;
        delayTrail1 = 0.03F;
        delayTrail2 = 0.09F;
        delayTrail3 = 0.15F;
        delayTrail4 = 0.2F;
        fifthTriggerTime = 0.3F;
        trailFadeTime = 0.2F;
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                debugMode = false;
            }

        }).delay(fifthTriggerTime + trailFadeTime).start(game.getHudCamera());
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                flashSprite.setRegion(bodyRegion);
                flashSprite.setPosition(player.getBodyBounds().x, player.getBodyBounds().y);
            }

        }).delay(delayTrail1).start(game.getHudCamera());
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                ghostSpriteC.setRegion(bodyRegion);
                ghostSpriteC.setPosition(player.getBodyBounds().x, player.getBodyBounds().y);
            }

        }).delay(delayTrail2).start(game.getHudCamera());
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                ghostSpriteD.setRegion(bodyRegion);
                ghostSpriteD.setPosition(player.getBodyBounds().x, player.getBodyBounds().y);
            }

        }).delay(delayTrail3).start(game.getHudCamera());
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                buttonSprite.setRegion(bodyRegion);
                buttonSprite.setPosition(player.getBodyBounds().x, player.getBodyBounds().y);
            }

        }).delay(delayTrail4).start(game.getHudCamera());
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                empEffect.setRegion(bodyRegion);
                empEffect.setPosition(player.getBodyBounds().x, player.getBodyBounds().y);
            }

        }).delay(fifthTriggerTime).start(game.getHudCamera());
    }

    public void startOverlay() {
        adShown = true;
        animTime3 = 0.0F;
        frontCamera.set(fallbackDuration.getKeyFrame(0.0F).getRegionWidth() / 16.0F, fallbackDuration.getKeyFrame(0.0F).getRegionHeight() / 16.0F);
        cameraPan.set(player.getBodyBounds().x, player.getBodyBounds().y);
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                adShown = false;
            }

        }).delay(fallbackDuration.getAnimationDuration()).start(game.getHudCamera());
    }

    public void finishStage() {
        cameraFocus.remove();
        countdownActive = false;
        if (countdownPending) {
            if (dialogDepth < 2) {
                dialogActive = false;
            }
            dialogDepth--;
        }
        countdownPending = false;
    }

    public void startBounce() {
        Tween.to(centerScale, 0, 1.5F).target(0.0F).start(game.getHudCamera());
        Tween.to(leftEyeValue, 0, 1.5F).target(0.0F).start(game.getHudCamera());
        fxEnabled = true;
    }

    public void clearEntities() {
        leftButton.remove();
        pauseRetryButton.remove();
        menuButton2.remove();
        pauseButton.remove();
    }

    public void playFinishAnimation() {
        scrollAmount += 2.0F;
        drawTrails = true;
        bounceTime = 0.0F;
        Bounds bounds = levelState.getBounds();
        Tween.set(bounds, 3).target(0.0F).start(game.getHudCamera());
        Tween.to(bounds, 3, 0.6F).ease(TweenEquations.f).target(1.0F).start(game.getHudCamera());
        Tween.to(bounds, 0, 0.6F).ease(TweenEquations.f).target(bounds.y - 0.5F).start(game.getHudCamera());
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                drawTrails = false;
            }

        }).delay(0.6F).start(game.getHudCamera());
    }

    public void updateForState() {
        PhysicsWorld.State state = world.state;
        if (state == PhysicsWorld.State.INGAME) {
            renderFrame2();
        } else if (state == PhysicsWorld.State.PAUSE) {
            updateFade();
        } else if (state == PhysicsWorld.State.GAMEOVER) {
            renderFrame();
        }
    }

    public void layoutButtons() {
        startGameLargeButton.remove();
        menuButton.remove();
        buttonStage.addActor(pauseButton);
        buttonStage.addActor(menuButton2);
        leftButton.setX(pauseButton.getX() - leftButton.getWidth() - App.graphics.getWidth() / 40.0F);
        pauseRetryButton.setX(pauseButton.getRight() + App.graphics.getWidth() / 40.0F);
        placeCursor(pauseButton);
    }

    public void updateHud() {
        clock.setLocationName(world.getAltMapTag());
    }

    public Sprite getRightSpriteOff() {
        return bannerImage;
    }

    public Sprite getLeftSpriteOff() {
        return alertSpriteB;
    }

    public ImageActor getScoreBoard() {
        return menuButton;
    }

    public void addButtonsToStage() {
        buttonStage.addActor(leftButton);
        buttonStage.addActor(pauseRetryButton);
        buttonStage.addActor(menuButton2);
        buttonStage.addActor(pauseButton);
    }

    public ImageActor getPlayerActor() {
        return continueButton;
    }

    public void hideAimGuide() {
        finishing = false;
        Timeline.createParallel().push(Tween.to(aimGuide, 6, 1.0F).target(0.0F)).push(Tween.to(aimGuide, 2, 1.0F).target(world.getCameraY() + 4.375F)).start(game.getHudCamera());
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                aimVisible = false;
                adWatched = false;
            }

        }).delay(1.0F).start(game.getHudCamera());
    }

    public Label getProgressBar() {
        return multiplierLabel;
    }

    public void fireProjectile() {
        aimGuide.setPosition(world.getLastCheckpointX() + levelState.getOffsetX() - 0.25F, world.getCameraY() + 4.375F);
        aimGuide.setSize(4.5F, 0.0F);
        adWatched = true;
        Timeline.createParallel().push(Tween.to(aimGuide, 6, 1.0F).target(4.375F)).push(Tween.to(aimGuide, 2, 1.0F).target(world.getCameraY())).start(game.getHudCamera());
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                AnimationSet.EffectEntry arrow = (AnimationSet.EffectEntry) lightParticles.obtain();
                arrow.setPosition(world.getLastCheckpointX() + levelState.getOffsetX() - 0.25F + 2.25F, world.getCameraY() + 1);
                arrow.setDuration(2000);
                activeProjectiles.add(arrow);
            }

        }).delay(1.0F).start(game.getHudCamera());
        if (!game.soundMuted) {
            game.getIntroSound().play(game.soundVolume);
        }
    }

    public void playPulseAnimation() {
        challengeActive = true;
        Tween.to(challengeColor, 0, 1.0F).target(0.5F, 1.0F, 0.5F).start(game.getHudCamera());
    }

    public Typist getStageMap() {
        return particles;
    }

    public void resetStage() {
        animateFocus();
        finished2 = true;
        App.input.setCatchBackKey(true);
        ((com.badlogic.gdx.graphics.g2d.b_2) activeProjectile.getEmitters().first()).F();
        if (gameMode.equals(GameMode.Tutorial) && levelState.isPaused()) {
            startOutro();
        }
        shakeTimer.killAll();
        if (gameMode.equals(GameMode.Tutorial)) {
            audio.killAll();
            closing = false;
            levelState.resetDailyBonus();
        }
        animTime4 = 0.0F;
        timeB = 0.0F;
        dialogActive = false;
        cameraX = 0.0F;
        charIndex = 0;
        cameraLocked2 = false;
        debugMode = false;
        bounceTime = 0.0F;
        elapsedY = 0.0F;
        exitTimer = 0.0F;
        destroyTileTime = 0.0F;
        animTime2 = 0.0F;
        drawSmoke = false;
        drawTrails = false;
        drawTopPanel = false;
        ballLaunched = false;
        drawWalls = false;
        adShown = false;
        hudOrigin = new Vector2(leftEdge, 0.0F);
        leftOriginX = (int) gridStart.y;
        clipOrigin = new Vector2(baseX, 0.0F);
        frameCount = (int) gridStart.y;
        if (leftRunner != null && leftRunner.equals(leftSpriteRef)) {
            scoreGroupLeft.set(dangerSpriteA);
        } else if (leftRunner != null) {
            scoreGroupLeft.set(alertSpriteB);
        }
        if (overlaySprite != null && overlaySprite.equals(overlayImage)) {
            cursor.set(alertSpriteA);
        } else if (overlaySprite != null) {
            cursor.set(bannerImage);
        }
        leftScale.setValue(1.0F);
        rightScale.setValue(1.0F);
        if (leftRunner != null) {
            leftRunner.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
        if (overlaySprite != null) {
            overlaySprite.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
        atlasA = new Vector2(boundsLeft - leftEdge, 0.0F);
        atlasB = new Vector2(boundsRight - baseX, 0.0F);
        debugBuilder.delete(0, debugBuilder.length());
        tagBuilder.delete(0, tagBuilder.length());
        dialogDepth = 0;
        hudVisible = true;
        clearEntities();
        backdrop3.setStartX((int) player.getHitBounds().x);
    }

    public float getSpeedScale() {
        return wiggleOffset;
    }

    public void setLevel(Runner level) {
        player = level;
    }

    public Stage getRightStage() {
        return foreground;
    }

    public void setLives(int lives) {
        disksCollected = lives;
    }

    public void startJumpTween() {
        cameraLocked3 = true;
        // Start offsets are rounded to three decimals
        if (world.activeMap == 1) {
            fadeTween.setValue((float) (Math.round(((player.getCenter().x + 1.5F) + frameRate / 3.5F - world.secondOffsetX) * 1000.0D) / 1000.0D));
            lookAtY.setValue((float) (Math.round(((player.getCenter().y + 1.5F) - world.secondFloorY) * 1000.0D) / 1000.0D));
            pulseTween.setValue(player.getCenter().x + 1.5F + frameRate / 3.5F);
            bounceTween.setValue(player.getCenter().y + 1.5F);
            Timeline.createParallel().push(Tween.to(fadeTween, 0, 2.0F).target((float) (Math.round(((player.getCenter().x + 1.5F) + frameRate / 3.5F - world.secondOffsetX) * 1000.0D) / 1000.0D) + 2.0F)).push(Tween.to(lookAtY, 0, 2.0F).target((float) (Math.round(((player.getCenter().y + 1.5F) - world.secondFloorY) * 1000.0D) / 1000.0D) + 2.0F)).push(Tween.to(pulseTween, 0, 2.0F).target(player.getCenter().x + 2.0F + 1.5F + frameRate / 3.5F)).push(Tween.to(bounceTween, 0, 2.0F).target(player.getCenter().y + 2.0F + 1.5F)).start(game.getHudCamera());
        } else {
            fadeTween.setValue((float) (Math.round(((player.getCenter().x + 1.5F) + frameRate / 3.5F - world.firstOffsetX) * 1000.0D) / 1000.0D));
            lookAtY.setValue((float) (Math.round(((player.getCenter().y + 1.5F) - world.firstFloorY) * 1000.0D) / 1000.0D));
            pulseTween.setValue(player.getCenter().x + 1.5F + frameRate / 3.5F);
            bounceTween.setValue(player.getCenter().y + 1.5F);
            Timeline.createParallel().push(Tween.to(fadeTween, 0, 2.0F).target((float) (Math.round(((player.getCenter().x + 1.5F) + frameRate / 3.5F - world.firstOffsetX) * 1000.0D) / 1000.0D) + 2.0F)).push(Tween.to(lookAtY, 0, 2.0F).target((float) (Math.round(((player.getCenter().y + 1.5F) - world.firstFloorY) * 1000.0D) / 1000.0D) + 2.0F)).push(Tween.to(pulseTween, 0, 2.0F).target(player.getCenter().x + 2.0F + 1.5F + frameRate / 3.5F)).push(Tween.to(bounceTween, 0, 2.0F).target(player.getCenter().y + 2.0F + 1.5F)).start(game.getHudCamera());
        }
    }


    public GameMode getGameMode() {
        return gameMode;
    }


    public void setPlayer(GameWorld session) {
        levelState = session;
        clock.setSession(session);
    }


    public Sprite getRightSpriteOn() {
        return alertSpriteA;
    }

    public void disposeResources() {
        if (frameBuffer != null) {
            frameBuffer.dispose();
        }
        if (clock != null) {
            clock.clearEmitters();
        }
        shakeTimer.killAll();
        audio.killAll();
        batch2.dispose();
        batch3.dispose();
        buttonStage.dispose();
        backdrop2.dispose();
        foreground.dispose();
        shapeRenderer.dispose();
        shaderBatch.dispose();
        fontLarge.dispose();
        fontSmall.dispose();
        eventQueue.clear();
        batch.dispose();
        bulletRight.dispose();
        activeCoins.clear();
        bulletLeft.dispose();
        bulletUp.dispose();
        bodyModel.dispose();
        bombParticles.dispose();
        activeProjectile.dispose();
    }

    public Sprite getLeftSpriteOn() {
        return dangerSpriteA;
    }

    public void setIntroProgress(float time) {
        animTime2 = time;
    }

    public ImageActor getLeftButton() {
        return leftButton;
    }

    public void setFocusActor(ImageActor actor) {
        if (actor != activeButton) {
            game.playClickSound();
        }
        activeButton = actor;
        if (actor.equals(pauseButton) || actor.equals(menuButton2)) {
            arrowLeft.setPosition(pauseButton.getX() - arrowLeft.getWidth(), pauseButton.getY() + pauseButton.getHeight() / 2.0F - arrowLeft.getHeight() / 2.0F);
            arrowRight.setPosition(pauseButton.getX() + pauseButton.getWidth(), pauseButton.getY() + pauseButton.getHeight() / 2.0F - arrowRight.getHeight() / 2.0F);
        } else {
            arrowLeft.setPosition(actor.getX() - arrowLeft.getWidth() * 0.5F, actor.getY() + actor.getHeight() / 2.0F - arrowLeft.getHeight() / 2.0F);
            arrowRight.setPosition(actor.getX() + actor.getWidth() - arrowRight.getWidth() * 0.5F, actor.getY() + actor.getHeight() / 2.0F - arrowLeft.getHeight() / 2.0F);
        }
    }

    public ImageActor getSelectedActor() {
        return backButton2;
    }

    public void placeCursor(ImageActor actor) {
        activeButton = actor;
        if (actor.equals(pauseButton) || actor.equals(menuButton2)) {
            arrowLeft.setPosition(pauseButton.getX() - arrowLeft.getWidth(), pauseButton.getY() + pauseButton.getHeight() / 2.0F - arrowLeft.getHeight() / 2.0F);
            arrowRight.setPosition(pauseButton.getX() + pauseButton.getWidth(), pauseButton.getY() + pauseButton.getHeight() / 2.0F - arrowRight.getHeight() / 2.0F);
        } else {
            arrowLeft.setPosition(actor.getX() - arrowLeft.getWidth() * 0.5F, actor.getY() + actor.getHeight() / 2.0F - arrowLeft.getHeight() / 2.0F);
            arrowRight.setPosition(actor.getX() + actor.getWidth() - arrowRight.getWidth() * 0.5F, actor.getY() + actor.getHeight() / 2.0F - arrowLeft.getHeight() / 2.0F);
        }
    }

    public Hero getCameraController() {
        return backgroundEffects;
    }

    public ImageActor getPauseButton() {
        return pauseButton;
    }

    private static final String SYMBOL_CHAR = "[";

    private AnimationSet bodyModel;
    private AnimationSet impactEffects;
    private Frame idleFrame;
    private Frame activeFrame;
    private Frame baseFrame;
    private Animation<Frame> runFrames;
    private float phaseTime;
    private Animation<Frame> jumpFrames;
    private Animation<Frame> slideFrames;
    private boolean inProgress;
    private Vector2 leftArmOffset;
    private float stateTimer;
    private Animation<Frame> docFrames;
    private Animation<Frame> docEndFrames;
    private Animation<Frame> diafFrames;
    private Animation<Frame> diafEndFrames;
    private int tickCount;
    private Timeline flyInTween;
    private String dialogueText;
    private Timeline lineTween;
    private Animation<Frame> hitFrames;
    private Timeline closeTween;
    private float pulseTime;
    private Animation<Frame> petFrames;
    private boolean isExitAnimActive;
    private float charDelay;
    private Animation<Frame> petEndFrames;
    private float glowTime;
    private Stage hudStage;
    private Vector2 slideOffset;
    private String titleText;
    private Stage menuStage;
    private Label scoreLabel;
    private Runner.Mode runnerMode;
    private boolean wiggling;
    private float boltAnimationTime;
    private float boltDuration;
    public int frameLimit = 30;
    private float stepTime = 0.1F;
    private float scrollX = 0.0F;
    private float scrollY = 0.0F;
    private final int[] minValues = {1};
    private final int[] maxValues = {5};
    private final t_2 renderer = new t_2();
    private float shakeAmount = 0.0F;
    private final Sprite glowSprite = new Sprite();
    private final Sprite shadowSprite = new Sprite();
    private final Sprite trailSprite = new Sprite();
    private final Sprite markerSprite = new Sprite();
    private final Sprite fadeSprite = new Sprite();
    private boolean shaking = false;
    private boolean dimmed = false;
    private Sprite pauseSprite = new Sprite();
    private boolean frozen = false;
    private final Vector2 shakeOffset = new Vector2();
    private boolean started = false;
    private int threshold = 1000;
    private float outroTimer = 0.0F;
    private boolean ready;
    private final TweenManager shakeTimer;
    private TweenManager audio;
    private final StringBuilder scoreBuilder;
    private final StringBuilder tagBuilder;
    private final AssetLoader assets;
    private final GameData gameData;

    public void updateSpawns() {
        if (!world.getSolidObjects().isEmpty() || !world.getHazards().isEmpty() || !world.getActiveSolids().isEmpty() || !world.getActiveHazards().isEmpty()) {
            activeFrame = currentSprite;

            paused = levelState.isPaused();
            phaseTime = 0.0f;

            if (clock.getCurrentPhase().equals("Morning")) {
                phaseTime = 0.05f;
            } else if (clock.getCurrentPhase().equals("Dawn")) {
                phaseTime = 0.15f;
            } else if (clock.getCurrentPhase().equals("Night")) {
                phaseTime = 0.25f;
            } else if (clock.getCurrentPhase().equals("Dusk")) {
                phaseTime = 0.35f;
            }
            for (Entity event : world.getSolidObjects())
                handleEvent(event);
            for (Entity event : world.getHazards())
                handleEvent(event);
            for (Entity event : world.getActiveSolids()) {
                if (event.getPosition().x < player.getHitBounds().x + 40.0f)
                    handleEvent(event);
            }
            for (Entity event : world.getActiveHazards()) {
                if (event.getPosition().x < player.getHitBounds().x + 40.0f)
                    handleEvent(event);
            }


            if (!bullets.isEmpty()) {
                world.getSolidObjects().removeAll(bullets);
                world.getHazards().removeAll(bullets);
                bullets.clear();
            }
            if (!activeEvents.isEmpty()) {
                world.getActiveSolids().removeAll(activeEvents);
                world.getActiveHazards().removeAll(activeEvents);
                activeEvents.clear();
            }
        }
    }


    public boolean isDialogDone() {
        return countdownActive;
    }

    public void typeDialogue(String text) {
        if (cameraLocked2) {
            shakeTimer.stop();
            cameraLocked2 = false;
            dialogDepth -= 1;
        }
        dialogActive = true;
        if (text.startsWith("DIAF")) {
            speakerFrames = diafFrames;
            speakerEndFrames = diafEndFrames;
            dialogueText = text.replace("DIAF", "");
            characterName = "[#77cda3]" + game.userName + "[]";
        } else if (text.startsWith("DIAPET")) {
            speakerFrames = petFrames;
            speakerEndFrames = petEndFrames;
            dialogueText = text.replace("DIAPET", "");
            characterName = "[#ffcc00]Mr Rumples[]";
        } else {
            speakerFrames = docFrames;
            speakerEndFrames = docEndFrames;
            dialogueText = text;
            characterName = "[#c4c7db]Doc[]";
        }
        char symbol = SYMBOL_CHAR.charAt(0);
        if (dialogueText.endsWith("31347")) {
            exitRequested = true;
            dialogueText = dialogueText.replace("31347", "");
        } else {
            exitRequested = false;
        }
        dialogueText = "[WHITE]" + dialogueText;
        cameraX = 0;
        charIndex = 0;
        cameraLocked2 = true;
        charDelay = 0.05f;
        debugBuilder.delete(0, debugBuilder.length());
        tagBuilder.delete(0, debugBuilder.length());
        dialogDepth += 1;
        // Counts the visible characters, skipping [markup] tags.
        int steps = 0;
        for (int u = 0; u < dialogueText.length(); u++) {
            if (dialogueText.charAt(u) == symbol) {
                while (dialogueText.charAt(u) != "]".charAt(0))
                    u += 1;
            } else
                steps += 1;
        }
        Tween c2 = Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, Action<?> source) {
                if (dialogueText.charAt(charIndex) == SYMBOL_CHAR.charAt(0)) {
                    while (dialogueText.charAt(charIndex) != "]".charAt(0)) {
                        tagBuilder.append(dialogueText.charAt(charIndex));
                        charIndex++;
                    }
                    tagBuilder.append(dialogueText.charAt(charIndex));
                    charIndex++;
                    debugBuilder.append(tagBuilder);
                    tagBuilder.delete(0, debugBuilder.length());
                }
                debugBuilder.append(dialogueText.charAt(charIndex));
                if (!game.soundMuted && !game.isMuteDialogSound() && world.state.equals(Level.GameState.INGAME) && !game.isMusicOn()) {
                    game.getLaserOnButton().stop();
                    game.getLaserOnButton().setVolume(game.soundVolume >= 0.9f ? game.soundVolume + 0.1f : game.soundVolume);
                }
                charIndex += 1;
            }
        });
        c2.repeat(steps - 1, charDelay).start(shakeTimer);

        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, Action<?> source) {
                cameraLocked2 = false;
                cameraX = 0;
                if (!game.soundMuted && !game.isMuteDialogSound() && world.state.equals(Level.GameState.INGAME))
                    game.getIonButton().setVolume(game.soundVolume);
                if (exitRequested) {
                    countdownActive = true;
                    buttonStage.setCameraFocus(cameraFocus);
                    levelState.resetDashCounter();
                }
            }
        }).delay(charDelay * steps).start(shakeTimer);
        float delayTime = 3.0f;

        if (exitRequested)
            delayTime = 0;

        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, Action<?> source) {
                if (!countdownActive) {
                    if (dialogDepth < 2)
                        dialogActive = false;
                    dialogDepth -= 1;
                    countdownPending = false;
                } else {
                    countdownPending = true;
                }
            }
        }).delay(charDelay * steps + delayTime).start(shakeTimer);
    }


    protected void startIntro4() {
        stateTimer = 0;
        inProgress = true;
        entered = false;
        float duration;
        if (!game.isTrainingMode())
            duration = distanceAnim.a();
        else
            duration = 1.83f;

        Tween.to(leftEyeValue, 0, duration / 2).target(countdownTime).delay(duration / 2).
                start(game.getTweenTarget());
        Tween.to(alphaTween, 0, duration / 2).target(1).delay(duration / 2).
                start(game.getTweenTarget());
        Tween.call(new TweenCallback() {
            public void onEvent(int type, Action<?> source) {
                inProgress = false;
                entered = true;
            }
        }).delay(duration).start(game.getTweenTarget());
    }

    public void animateFocus() {
        Tween.set(dashEffect, 0).target(0.0f)
                .start(game.getTweenTarget());
        dashEffect.setColor(game.getBombColor());
        Timeline.createSequence()
                .push(Tween.to(dashEffect, 0, 0.1f)
                        .target(game.getBombColor().alpha * 0.8f)
                        .ease(Ease.LINEAR))
                .pushPause(0.7f)
                .push(Tween.to(dashEffect, 0, 0.1f)
                        .target(game.getBombColor().alpha * 0.5f)
                        .ease(Ease.LINEAR))
                .pushPause(0.1f)
                .repeat(-1, 0)
                .start(game.getTweenTarget());
    }

    public void resetWiggle() {
        frameCount = 0;
        fadeRate = 0;
        wiggling = true;
        elapsed2 = 0;
    }

    protected void startOutro() {
        outroTimer = 0;
        exiting = false;
        isExitAnimActive = true;
        leftOffset.x = baseX;
        slideOffset = new Vector2(0, 0);
        float offset;
        float startval;

        if (!game.isTrainingMode()) {
            startval = exitFrames.a();
            offset = bladeSprites.a();
        } else {
            startval = 1.2f;
            offset = 2.43f;
        }

        dashFlash.setValue(0);
        Timeline.createSequence().parallel()
                .push(Tween.to(slideOffset, 0, startval)
                        .target(boundsRight - baseX)
                        .ease(Ease.EASE_OUT))
                .push(Tween.to(dashFlash, 0, startval)
                        .target(1))
                .end().start(game.getTweenTarget());

        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, Action<?> source) {
                outroTimer = 0;
                isExitAnimActive = false;
                finished3 = true;
            }
        }).delay(offset + 0.7f).start(game.getTweenTarget());
    }

    public void scheduleOpeningLines() {
        String[] lines = backdrop3.getNearEndLines();
        if (lines != null) {
            float t = 0.2f;
            for (int c = 0; c < lines.length; c++) {
                final String line = lines[c];
                Tween.call(new TweenCallback() {
                    public void onEvent(int type, Action<?> source) {
                        typeDialogue(line);
                    }
                }).delay(t).start(game.getTweenTarget());
                t += 6;
                if (c == 1)
                    t -= 3;
            }
        }
    }

    public void scheduleClosingLines() {
        String[] lines = backdrop3.getHalfwayLines();
        if (lines != null) {
            float t = 0.5f;
            for (final String line : lines) {
                Tween.call(new TweenCallback() {
                    public void onEvent(int type, Action<?> source) {
                        typeDialogue(line);
                    }
                }).delay(t).start(game.getTweenTarget());
                t += 6;
            }
        }
    }

    public void addSpawnEvent(float left, float top, int speed) {
        eventQueue.a(new DialogueEvent(new SpawnPoint(left, top, speed)));
        comboCount++;
    }

    public void animateIn() {
        closing = true;
        game.stopBackgroundMusic();
        Timeline.createSequence()
                .parallel()
                .push(Tween.to(alpha2, 0, 0.5f)
                        .target(0.55f)
                        .ease(Ease.EASE_OUT))
                .push(Tween.to(leftArmAngle, 0, 2.5f)
                        .target(leftArmAngle.floatValue() - leftArmOffset.x * 0.4f)
                        .ease(Ease.EASE_OUT))
                .push(Tween.to(edgesX, 0, 2.5f)
                        .target(edgesX.floatValue() + edgesSize.x * 0.4f)
                        .ease(Ease.EASE_OUT))
                .end()
                .start(audio);
        lineTween = Timeline.createSequence()
                .delay(0.5f)
                .parallel()
                .push(Tween.to(cloudA, 2, 0.33f)
                        .target(cardA.getScale())
                        .ease(Ease.EASE_IN_OUT))
                .push(Tween.to(cloudB, 2, 0.33f)
                        .target(cardA.getScale())
                        .ease(Ease.EASE_IN_OUT))
                .end()
                .start(audio);
        flyInTween = Timeline.createSequence()
                .delay(lineTween.getDuration())
                .parallel()
                .push(Tween.set(cloudA, 0)
                        .target(0))
                .push(Tween.set(cloudB, 0)
                        .target(0))
                .push(Tween.set(cardA, 0)
                        .target(1))
                .end()
                .start(audio);
        closeTween = Timeline.createSequence()
                .delay(flyInTween.getDuration() + 1)
                .parallel()
                .push(Tween.set(cardA, 0)
                        .target(0))
                .push(Tween.set(cardB, 0)
                        .target(1))
                .push(Tween.set(cardC, 0)
                        .target(1))
                .push(Tween.to(cardC, 0, 0.33f)
                        .target(0))
                .push(Tween.to(cardC, 5, 0.33f)
                        .target(cardC.getWidth() * 2))
                .push(Tween.to(cardC, 6, 0.33f)
                        .target(cardC.getHeight() * 2))
                .push(Tween.to(cardC, 1, 0.33f)
                        .target(screenWidth / 2f - cardC.getWidth() * 2f / 2))
                .push(Tween.to(cardC, 2, 0.33f)
                        .target(screenHeight / 2f - cardC.getHeight() * 2f / 2))
                .end()
                .start(audio);
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, Action<?> source) {
                closing = false;
                if (finished2)
                    finished2 = false;
            }
        }).delay(closeTween.getDuration()).start(audio);
    }

    public void animateIcons() {
        layoutBody();
        beatLength = 0.15f;
        flipped = true;
        fadeTime = 0;
        fadeDuration = 5;
        if (!game.soundMuted)
            game.getSlideButton().setVolume(game.soundVolume);
        Timeline.createSequence()
                .push(Tween.to(cameraDirection, 0, 0.1f).target(0.8f))
                .push(Tween.to(cameraDirection, 0, 0.3f).target(0.0f))
                .start(game.getTweenTarget());
        drawGlow(cloudSpriteA, 0);
        drawGlow(chest, beatLength * 1 * 0.7f);
        drawGlow(cloudSpriteC, beatLength * 1 + beatLength * 0.7f);
        drawGlow(cloudSpriteD, beatLength * 2 + beatLength * 0.7f);
        drawGlow(cloudSpriteE, beatLength * 3 + beatLength * 0.7f);
        drawGlow(cloudSpriteF, beatLength * 4 + beatLength * 0.7f);
        drawGlow(cloudSpriteG, beatLength * 5 + beatLength * 0.7f);
        drawGlow(cloudSpriteH, beatLength * 6 + beatLength * 0.7f);
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, Action<?> source) {
                cloudSpriteA.setColor(1, 1, 1, 0);
                chest.setColor(1, 1, 1, 0);
                cloudSpriteC.setColor(1, 1, 1, 0);
                cloudSpriteD.setColor(1, 1, 1, 0);
                cloudSpriteE.setColor(1, 1, 1, 0);
                cloudSpriteF.setColor(1, 1, 1, 0);
                cloudSpriteG.setColor(1, 1, 1, 0);
                cloudSpriteH.setColor(1, 1, 1, 0);
            }
        }).delay(beatLength * 8 * 1.15f).start(game.getTweenTarget());
        Timeline.createSequence()
                .delay(beatLength * 8 * 1.05f)
                .parallel()
                .push(Tween.set(anchorSprite, 0).target(1))
                .push(Tween.set(cloudSpriteJ, 0).target(1))
                .push(Tween.to(cloudSpriteJ, 0, 0.5f).target(0))
                .push(Tween.to(cloudSpriteJ, 5, 0.5f).target(cloudSpriteJ.getWidth() * 2))
                .push(Tween.to(cloudSpriteJ, 6, 0.5f).target(cloudSpriteJ.getHeight() * 2))
                .push(Tween.to(cloudSpriteJ, 1, 0.5f).target(screenWidth / 2f - cloudSpriteJ.getWidth() * 2f / 2))
                .push(Tween.to(cloudSpriteJ, 2, 0.5f).target(screenHeight / 2f - cloudSpriteJ.getHeight() * 2f / 2))
                .end().start(game.getTweenTarget());
        Tween.to(anchorSprite, 0, 1).target(0)
                .delay(beatLength * 8 * 1.05f + 1).start(game.getTweenTarget());
    }

    public void animateOut() {
        layoutArms();
        isFlashing = true;
        boltAnimationTime = 0;
        boltDuration = 2.8f;
        if (!game.soundMuted)
            game.getLeapButton().setVolume(game.soundVolume);
        AnimationSet.EffectEntry entity = bodyModel.obtain();
        entity.setPosition(player.getHitBounds().x, player.getHitBounds().y);
        entity.setSpeed(world.getScrollSpeed() > 10.0f ? 900 : 1300);
        activeActors.a(entity);
        tweenSpriteIn(bodySprite, 0);
        tweenSpriteIn(buttonSpriteP, dimAlpha * 1 * 0.4f);
        tweenSpriteIn(buttonSpriteE, dimAlpha * 2 * 0.4f);
        tweenSpriteIn(backSprite, dimAlpha * 3 * 0.4f);
        tweenSpriteIn(buttonSpriteD, dimAlpha * 4 * 0.4f);
        tweenSpriteIn(buttonSpriteU, dimAlpha * 5 * 0.4f);
        tweenSpriteIn(buttonSpriteP2, dimAlpha * 6 * 0.4f);
    }

}
