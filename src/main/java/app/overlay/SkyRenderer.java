/*
 * Draws a parallax backdrop that steps through four times of day, with small sprite animations
 * placed on its layers. A queue of phase names decides the current phase and the next one. Eight
 * layers are built in pairs: one layer of each pair uses the current phase and the other uses the
 * next. While the session is paused, each pair is cross-faded using the session's
 * distanceTravelled over 10 units. Once the session resumes, the queue advances and the layer
 * textures are reloaded for the new next phase. partitionEmitters and recycleEmitters move the
 * animations between lists that render reads at each draw.
 */
package app.overlay;

import a1.TiledMap;
import app.hud.Level;
import app.screen.ColorAccessor;
import app.screen.GameWorld;
import app.screen2.MainMenuScreen2;
import b0.Gdx;
import com.prirenia.runordie.MainGame;
import e1.Vector2;
import k0.Camera;
import k0.Color;
import k0.OrthographicCamera;
import l0.TextureRegion;
import l0.k_2;
import x.Tween;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class SkyRenderer {
    /**
     * The base rotation order for the queue. None of these names contains another, so the contains
     * tests in render and partitionEmitters match exactly one phase.
     */
    private static final String[] PHASE_NAMES = {"Morning", "Dusk", "Night", "Dawn"};

    private final k_2 batch;
    private final MainGame game;
    private Camera worldCamera;
    private Camera uiCamera;
    /**
     * Holds offset.c times delta cast to int. With c = 120 and delta 0.016, the product is 1.92
     * and this holds 1.
     */
    private int pixelOffsetY;
    private float scrollY;
    private float scrollX;
    /**
     * Vertical scroll bound for kind 0 to 2 layers, also passed negated to the mid and near
     * layers. With a level and gameScale 20 it is 16*20/2 + 64 = 224. Without a level it is 104.
     */
    public float clampRange;
    private final String[] phaseNames;
    private final SkyLayer[] layers;
    private String currentPhase;
    /**
     * The head of this queue is always the phase after currentPhase, because each poll of
     * currentPhase is followed by adding it back at the tail. The queue therefore keeps all four
     * names.
     */
    private final Queue<String> timePhases;
    private GameWorld session;
    private final GameScreen level;
    /**
     * Stays 0 at a ratio of 16:9 or wider. At a ratio of 1.5 it becomes -180 + 212 = 32, which
     * render subtracts from scrollY.
     */
    private float aspectOffset;
    private String locationName;
    /**
     * Set once the cross-fade reaches 10 units. Cleared only in the render pass that advances the
     * phase after the session stops being paused.
     */
    private boolean transitionDone;
    private boolean narrowScreen;
    private final Vector2 offset;
    /**
     * fadeIn and fadeOut are always complementary. Both are derived from distanceTravelled in
     * render and then passed with the emitter draws.
     */
    private float fadeIn;
    private float fadeOut;
    /**
     * Reset only for kind 0 layers. Kind 1 and 2 layers read whatever the last kind 0 layer left
     * here.
     */
    private boolean wrapped;
    private float unitScale;
    private float layerScale;
    /**
     * Flipped on each phase advance. It picks which layer of a pair varies during the cross-fade
     * while the other one is passed 1.
     */
    private boolean forward;
    private String layerPrefix;
    private final Color baseTint;
    /**
     * Filled once in the constructor with one Color per phase. refreshPhase copies the upcoming
     * phase's entry into indoorTint.
     */
    private final Hashtable<String, Color> phaseTints;
    private final Color indoorTint;
    /**
     * Keeps the value of batch.G().d read before an emitter draw, so it can be passed back after
     * that draw.
     */
    private float savedAlpha;

    private FrameAnimation chimneySmoke1;
    private FrameAnimation chimneySmoke2;
    private FrameAnimation chimneySmoke3;
    private FrameAnimation chimneySmoke4;
    private FrameAnimation campfireSmoke;
    private FrameAnimation oFlicker;
    private FrameAnimation tFlicker;

    private final Random random;
    /**
     * Master list filled once by loadEmitters. The other three lists only ever hold members of
     * this one.
     */
    private final ArrayList<FrameAnimation> emitters;
    /**
     * Emitters whose name did not contain the phase given to the last partitionEmitters call.
     * Drawn with fadeOut.
     */
    private final ArrayList<FrameAnimation> offPhaseEmitters;
    /**
     * Emitters carried over from pendingEmitters whose name matched the phase they were sorted
     * against.
     */
    private final ArrayList<FrameAnimation> onPhaseEmitters;
    /**
     * A random pick of emitters for the phase passed to partitionEmitters, which render draws on
     * current-phase layers.
     */
    private final ArrayList<FrameAnimation> pendingEmitters;

    /**
     * level decides the sizing: a non-null level derives scales and cameras from
     * GameScreen.gameScale, while a null level uses fixed 16:9 values. Callers may pass a null
     * session and set it later with setSession.
     */
    public SkyRenderer(float viewportWidth, float viewportHeight, Vector2 initialOffset,
                       GameWorld session, GameScreen level, boolean debug, MainGame game) {
        this.savedAlpha = 0f;
        this.locationName = "E_OLD";
        this.transitionDone = false;
        this.offset = new Vector2();
        this.fadeOut = 1f;
        this.fadeIn = 0f;
        this.forward = true;
        this.timePhases = (Queue<String>) new LinkedList();
        this.phaseNames = PHASE_NAMES;
        this.baseTint = new Color();
        this.phaseTints = new Hashtable<>();
        this.indoorTint = new Color();
        this.emitters = new ArrayList<>();
        this.offPhaseEmitters = new ArrayList<>();
        this.onPhaseEmitters = new ArrayList<>();
        this.pendingEmitters = new ArrayList<>();
        this.game = game;
        this.random = new Random();
        this.level = level;
        Tween.L(Color.class, new ColorAccessor());
        // Must run before partitionEmitters at the end of the constructor, which reads the
        // emitters list this fills.
        loadEmitters();
        if (level != null) {
            // With gameScale 20 this is 1.5, which makes layerScale 1.5 / 1.7777778 = 0.84375.
            this.unitScale = 30.0f / GameScreen.gameScale;
            this.aspectOffset = 0.0f;
            float aspect = (float) Gdx.b.a() / Gdx.b.b();
            if (aspect < 1.7777778f) {
                this.aspectOffset = -(120.0f * aspect) + 212.0f;
            }
            // The multiply by 1.0f makes this a float division. A 4:3 ratio (1.333) marks the
            // screen narrow, while 16:10 (1.6) does not.
            if (Gdx.b.a() / (Gdx.b.b() * 1.0f) <= 1.4f) {
                this.narrowScreen = true;
            }
        } else {
            // Equal to the constant it is divided by at the layerScale step, so without a level
            // layerScale is exactly 1.
            this.unitScale = 1.7777778f;
        }
        // Queue starts as Morning, Dusk, Night, Dawn, with Morning at the head.
        for (int i = 0; i < this.phaseNames.length; i++) {
            this.timePhases.add(this.phaseNames[i]);
        }
        if (this.level != null && this.level.getGameMode().equals(MainMenuScreen2.GameMode.Challenge)) {
            TiledMap map;
            if (game.isPaused()) {
                map = (TiledMap) game.assetManager.D("challenges/" + game.getSearchText() + ".tmx");
            } else {
                map = (TiledMap) game.assetManager.D("challengeMode/" + game.getSearchText() + ".tmx");
            }
            int shift = 0;
            if (map.n().a("TimeOfDay")) {
                String phase = map.n().b("TimeOfDay").toString();
                // The total rotation before the first poll is shift + 2 whatever the music
                // setting: either here, or as shift here plus the two rotations below. From
                // Morning, Dusk, Night, Dawn, Morning gives 4 and starts at Morning, Dawn gives 3
                // and starts at Dawn, Dusk gives 5 and starts at Dusk, and Night gives 2 and
                // starts at Night. An unlisted value keeps shift 0, so it also starts at Night.
                switch (phase) {
                    case "Morning":
                        shift = 2;
                        break;
                    case "Dawn":
                        shift = 1;
                        break;
                    case "Dusk":
                        shift = 3;
                        break;
                    case "Night":
                        shift = 0;
                        break;
                }
                // rotate the queue so the map's time of day comes first
                int i2 = game.isMusicOn() ? shift + 2 : shift;
                while (i2 > 0) {
                    this.timePhases.add(this.timePhases.poll());
                    i2--;
                }
            }
        }
        // Outside challenge mode this alone sets the start: Morning with music on, Night with
        // music off.
        if (!game.isMusicOn()) {
            this.timePhases.add(this.timePhases.poll());
            this.timePhases.add(this.timePhases.poll());
        }
        // Keyed by the same strings as the queue, so lookups with timePhases.peek() always find an
        // entry.
        this.phaseTints.put(this.phaseNames[0], new Color(0.1f, 0.1f, 0.1f, 1.0f));
        this.phaseTints.put(this.phaseNames[1], new Color(0.2f, 0.2f, 0.2f, 1.0f));
        this.phaseTints.put(this.phaseNames[2], new Color(0.65f, 0.65f, 0.65f, 1.0f));
        this.phaseTints.put(this.phaseNames[3], new Color(1.0f, 1.0f, 0.85f, 1.0f));
        // For example, a head of Morning makes currentPhase Morning and leaves Dusk at the head,
        // so the second layer of each pair starts on Dusk.
        this.currentPhase = this.timePhases.poll();
        this.timePhases.add(this.currentPhase);
        this.layerScale = this.unitScale / 1.7777778f;
        float farLayerX;
        // Horizontal parallax factors for near, mid and far layers: 0.5, 0.2 and 0.1 with a level,
        // and 1.0, 0.6 and 0.25 without one.
        float parallaxX = 1.0f;
        float midLayerX = 0.2f;
        if (this.level != null) {
            this.clampRange = (16.0f * GameScreen.gameScale) / 2.0f + 64.0f;
            parallaxX = 0.5f;
            farLayerX = 0.1f;
        } else {
            farLayerX = 0.25f;
            midLayerX = 0.6f;
            this.clampRange = 104.0f;
        }
        // The kind values are 4 for sky, 2 for Third, 1 for Second and 0 for First. render
        // branches on kind and processes layers in this array order, sky first and First last.
        // Within each pair, the first layer is named for currentPhase and the second for the queue
        // head.
        this.layers = new SkyLayer[]{
                new SkyLayer(game.getAtlas().n(this.currentPhase + "Sky"), new Vector2(0.0f, 0.0f), new Vector2(0.0f, 0.0f), new Vector2(0.0f, 0.0f), this.currentPhase + "Sky", 4, 1.0f, 1.0f),
                new SkyLayer(game.getAtlas().n(this.timePhases.peek() + "Sky"), new Vector2(0.0f, 0.0f), new Vector2(0.0f, 0.0f), new Vector2(0.0f, 0.0f), this.timePhases.peek() + "Sky", 4, 1.0f, 1.0f),
                new SkyLayer(game.getAtlas().n("ThirdE_OLD_" + this.currentPhase), new Vector2(farLayerX, 0.0f), new Vector2(0.0f, 0.0f), new Vector2(0.0f, 0.0f), "ThirdE_OLD_" + this.currentPhase, 2, 1.0f, 1.0f),
                new SkyLayer(game.getAtlas().n("ThirdE_OLD_" + this.timePhases.peek()), new Vector2(farLayerX, 0.0f), new Vector2(0.0f, 0.0f), new Vector2(0.0f, 0.0f), "ThirdE_OLD_" + this.timePhases.peek(), 2, 1.0f, 1.0f),
                new SkyLayer(game.getAtlas().n("SecondE_OLD_" + this.currentPhase), new Vector2(midLayerX, 0.08f), new Vector2(0.0f, -this.clampRange), new Vector2(0.0f, 0.0f), "SecondE_OLD_" + this.currentPhase, 1, 2.0f, 1.3333334f),
                new SkyLayer(game.getAtlas().n("SecondE_OLD_" + this.timePhases.peek()), new Vector2(midLayerX, 0.08f), new Vector2(0.0f, -this.clampRange), new Vector2(0.0f, 0.0f), "SecondE_OLD_" + this.timePhases.peek(), 1, 2.0f, 1.3333334f),
                new SkyLayer(game.getAtlas().n("FirstE_OLD_" + this.currentPhase), new Vector2(parallaxX, 0.1f), new Vector2(0.0f, -this.clampRange), new Vector2(0.0f, 0.0f), "FirstE_OLD_" + this.currentPhase, 0, 4.0f, 2.0f),
                new SkyLayer(game.getAtlas().n("FirstE_OLD_" + this.timePhases.peek()), new Vector2(parallaxX, 0.1f), new Vector2(0.0f, -this.clampRange), new Vector2(0.0f, 0.0f), "FirstE_OLD_" + this.timePhases.peek(), 0, 4.0f, 2.0f)
        };
        this.offset.h(initialOffset);
        this.session = session;
        if (this.level != null) {
            // Height scales with gameScale: 20 gives 320 units against a fixed width of 480.
            this.worldCamera = new OrthographicCamera(480.0f, GameScreen.gameScale * 16.0f);
            this.uiCamera = new OrthographicCamera(480.0f, GameScreen.gameScale * 16.0f);
        } else {
            this.worldCamera = new OrthographicCamera(480.0f, 270.0f);
            this.uiCamera = new OrthographicCamera(480.0f, 270.0f);
        }
        this.batch = new k_2();
        // Called here to reset baseTint to white before render first reads its components.
        applyTint();
        // pendingEmitters is still empty at this point, so this call only picks the starting
        // random set for the current phase.
        partitionEmitters(this.currentPhase);
    }

    /**
     * Two passes. First, each emitter picked in the previous call is moved to onPhaseEmitters or
     * offPhaseEmitters by whether its name contains phase. Then pendingEmitters is refilled from
     * the master list. An emitter is picked when its name contains phase, it is not already
     * on-phase, and getFrameDuration() is at least nextFloat(). Since nextFloat is in [0,1), a
     * value v between 0 and 1 passes with chance v, and 1 or more always passes.
     */
    private void partitionEmitters(String phase) {
        Iterator<FrameAnimation> it = this.pendingEmitters.iterator();
        while (it.hasNext()) {
            FrameAnimation emitter = it.next();
            if (emitter.getName().contains(phase)) {
                this.onPhaseEmitters.add(emitter);
            } else {
                this.offPhaseEmitters.add(emitter);
            }
        }
        this.pendingEmitters.clear();
        Iterator<FrameAnimation> it2 = this.emitters.iterator();
        while (it2.hasNext()) {
            FrameAnimation emitter2 = it2.next();
            if (emitter2.getName().contains(phase) && emitter2.getFrameDuration() >= this.random.nextFloat() && !this.onPhaseEmitters.contains(emitter2)) {
                this.pendingEmitters.add(emitter2);
            }
        }
    }

    /**
     * Puts the on-phase set back into pendingEmitters and empties both sorted lists. The next
     * partitionEmitters call then sorts them again against the new phase.
     */
    private void recycleEmitters() {
        this.pendingEmitters.addAll(this.onPhaseEmitters);
        this.onPhaseEmitters.clear();
        this.offPhaseEmitters.clear();
    }

    /**
     * Each sheet is passed to o with c() divided by the column count and b() divided by 1. Only
     * row 0 of the result is read, giving 8, 10, 13 and 13 frames. The four chimney animations
     * share one frame array and differ only in position.
     */
    private void loadEmitters() {
        TextureRegion smokeSheet = new TextureRegion(this.game.getAtlas().n("chimneySmoke"));
        TextureRegion[][] smokeFrames = smokeSheet.o(smokeSheet.c() / 8, smokeSheet.b() / 1);
        TextureRegion[] smokeAnim = new TextureRegion[8];
        int i = 0;
        for (int col = 0; col < 8; col++) {
            smokeAnim[i++] = smokeFrames[0][col];
        }
        this.chimneySmoke1 = new FrameAnimation(0.16f, 0, "MorningDawnNight", new Vector2(153.0f, 252.0f), 0.5f, smokeAnim);
        this.chimneySmoke2 = new FrameAnimation(0.16f, 0, "MorningDawnNight", new Vector2(1891.0f, 248.0f), 0.5f, smokeAnim);
        this.chimneySmoke3 = new FrameAnimation(0.16f, 0, "MorningDawnNight", new Vector2(713.0f, 353.0f), 0.5f, smokeAnim);
        this.chimneySmoke4 = new FrameAnimation(0.16f, 0, "MorningDawnNight", new Vector2(725.0f, 357.0f), 0.5f, smokeAnim);
        this.emitters.add(this.chimneySmoke1);
        this.emitters.add(this.chimneySmoke2);
        this.emitters.add(this.chimneySmoke3);
        this.emitters.add(this.chimneySmoke4);
        TextureRegion campfireSheet = new TextureRegion(this.game.getAtlas().n("campfire"));
        TextureRegion[][] campfireFrames = campfireSheet.o(campfireSheet.c() / 10, campfireSheet.b() / 1);
        TextureRegion[] fireAnim = new TextureRegion[10];
        int j = 0;
        for (int col2 = 0; col2 < 10; col2++) {
            fireAnim[j++] = campfireFrames[0][col2];
        }
        this.campfireSmoke = new FrameAnimation(0.15f, 1, "Night", new Vector2(851.0f, 163.0f), 0.8f, fireAnim);
        this.emitters.add(this.campfireSmoke);
        TextureRegion oFlickerSheet = new TextureRegion(this.game.getAtlas().n("O_flicker"));
        TextureRegion[][] oFlickerFrames = oFlickerSheet.o(oFlickerSheet.c() / 13, oFlickerSheet.b() / 1);
        TextureRegion[] oFlickerAnim = new TextureRegion[13];
        int k = 0;
        for (int col3 = 0; col3 < 13; col3++) {
            oFlickerAnim[k++] = oFlickerFrames[0][col3];
        }
        this.oFlicker = new FrameAnimation(0.1f, 0, "Night", new Vector2(223.0f, 324.0f), 0.5f, oFlickerAnim);
        this.emitters.add(this.oFlicker);
        TextureRegion tFlickerSheet = new TextureRegion(this.game.getAtlas().n("T_flicker"));
        TextureRegion[][] tFlickerFrames = tFlickerSheet.o(tFlickerSheet.c() / 13, tFlickerSheet.b() / 1);
        TextureRegion[] tFlickerAnim = new TextureRegion[13];
        int l = 0;
        for (int col4 = 0; col4 < 13; col4++) {
            tFlickerAnim[l++] = tFlickerFrames[0][col4];
        }
        this.tFlicker = new FrameAnimation(0.1f, 0, "Night", new Vector2(1776.0f, 329.0f), 0.5f, tFlickerAnim);
        this.emitters.add(this.tFlicker);
    }

    /**
     * Passes plain white with a fourth value of 1 to both baseTint and the batch. Callers use it
     * to undo any value left over from a cross-fade.
     */
    private void applyTint() {
        this.baseTint.h(1.0f, 1.0f, 1.0f, 1.0f);
        this.batch.s(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Does nothing for the location OurIndoorMall. Otherwise the current picks are sorted against
     * the upcoming phase, not the current one, and a new random set is drawn for it.
     */
    public void refreshPhase() {
        if (!this.locationName.equals("OurIndoorMall")) {
            partitionEmitters(this.timePhases.peek());
            this.indoorTint.i(this.phaseTints.get(this.timePhases.peek()));
        }
    }

    /**
     * The master emitters list is kept, so a later partitionEmitters call can still pick from it.
     */
    public void clearEmitters() {
        this.pendingEmitters.clear();
        this.onPhaseEmitters.clear();
        this.offPhaseEmitters.clear();
        this.batch.a();
    }

    public String getNextPhase() {
        return this.timePhases.peek();
    }

    public String getCurrentPhase() {
        return this.currentPhase;
    }

    public void render(float delta) {
        // While the level is launched and the session paused, baseTint is reset to white on every
        // frame before the cross-fade reads it.
        if (this.level != null && this.level.isLaunched()) {
            if (this.session != null && this.session.isPaused()) {
                applyTint();
            }
        }
        // The cameras move only with no session or while the player is not stopped. Only the
        // offset.c step is truncated to an int.
        if (this.session == null || !this.session.getPlayer().isStopped()) {
            this.pixelOffsetY = (int) (this.offset.c * delta);
            this.worldCamera.a.a(this.offset.b * delta, this.pixelOffsetY, 0.0f);
            if (this.session != null && this.session.getLevel().state.equals(Level.GameState.INGAME)) {
                // uiCamera moves at a fixed 20 units per second, and only in the INGAME state.
                this.uiCamera.a.a(20.0f * delta, 0.0f, 0.0f);
            }
        }
        for (SkyLayer layer : this.layers) {
            this.batch.U(this.worldCamera.d);
            // Cross-fade step. At distanceTravelled 4, fadeOut is 0.6 and fadeIn is 0.4. With
            // forward true, current-phase layers get 1 and next-phase layers get 0.4. With forward
            // false, current-phase layers get (10 - 4) / 10 = 0.6 and next-phase layers get 1. At
            // 10 or more, current-phase layers get 0 and transitionDone is set.
            if (this.session != null && this.session.isPaused() && !this.transitionDone) {
                if (layer.name.contains(this.currentPhase)) {
                    float t = this.session.distanceTravelled;
                    if (t < 10.0f) {
                        this.fadeOut = 1.0f - (t / 10.0f);
                        this.fadeIn = t / 10.0f;
                        // 3042 is GL_BLEND
                        Gdx.g.V(3042);
                        if (this.forward) {
                            this.batch.s(this.baseTint.a, this.baseTint.b, this.baseTint.c, 1.0f);
                        } else {
                            this.batch.s(this.baseTint.a, this.baseTint.b, this.baseTint.c, (10.0f - this.session.distanceTravelled) / 10.0f);
                        }
                    } else {
                        this.batch.s(this.baseTint.a, this.baseTint.b, this.baseTint.c, 0.0f);
                        this.fadeOut = 0.0f;
                        this.fadeIn = 1.0f;
                        this.transitionDone = true;
                    }
                } else if (layer.name.contains(this.timePhases.peek())) {
                    float t2 = this.session.distanceTravelled;
                    if (t2 < 10.0f) {
                        if (this.forward) {
                            this.batch.s(this.baseTint.a, this.baseTint.b, this.baseTint.c, t2 / 10.0f);
                        } else {
                            this.batch.s(this.baseTint.a, this.baseTint.b, this.baseTint.c, 1.0f);
                        }
                    } else {
                        this.batch.s(this.baseTint.a, this.baseTint.b, this.baseTint.c, 1.0f);
                        this.transitionDone = true;
                    }
                } else {
                    this.batch.s(this.baseTint.a, this.baseTint.b, this.baseTint.c, 1.0f);
                }
            }
            // Once finished, the pair is held at 0 for current-phase layers and 1 for the rest
            // until the session resumes.
            if (this.transitionDone) {
                if (layer.name.contains(this.currentPhase)) {
                    this.batch.s(this.baseTint.a, this.baseTint.b, this.baseTint.c, 0.0f);
                } else {
                    this.batch.s(this.baseTint.a, this.baseTint.b, this.baseTint.c, 1.0f);
                }
            }
            // Runs once per transition, inside the per-layer loop, so the layers after this one in
            // the array are already tested against the new phases in the same frame. For example,
            // current Morning with queue Dusk, Night, Dawn, Morning becomes current Dusk with
            // Night at the head. Layers still named for Morning are then renamed for Night.
            if (this.transitionDone && this.session != null && !this.session.isPaused()) {
                this.transitionDone = false;
                recycleEmitters();
                this.forward = !this.forward;
                String lastPhase = this.currentPhase;
                this.currentPhase = this.timePhases.poll();
                this.timePhases.add(this.currentPhase);
                if (this.currentPhase.equals("Dawn") || this.currentPhase.equals("Dusk")) {
                    // Gives uiCamera.a.b a value in (-800, 700], so Dawn and Dusk skies start at a
                    // random horizontal point.
                    this.uiCamera.a.b = 700.0f - (this.random.nextFloat() * 1500.0f);
                }
                int idx = 0;
                for (SkyLayer layer2 : this.layers) {
                    if (layer2.name.equals(lastPhase + "H")) {
                        this.layers[idx].name = this.timePhases.peek() + "H";
                        this.layers[idx].frame = this.game.getAtlas().n(this.timePhases.peek() + "H");
                    } else if (layer2.name.equals(lastPhase + "Sky")) {
                        this.layers[idx].name = this.timePhases.peek() + "Sky";
                        this.layers[idx].frame = this.game.getAtlas().n(this.timePhases.peek() + "Sky");
                    } else if (layer2.kind == 0 && layer2.name.contains(lastPhase)) {
                        this.layerPrefix = layer2.name;
                        this.layerPrefix = this.layerPrefix.replace(lastPhase, "");
                        this.layers[idx].name = this.layerPrefix + this.timePhases.peek();
                        this.layers[idx].frame = this.game.getAtlas().n(this.layerPrefix + this.timePhases.peek());
                    } else if (layer2.kind == 1 && layer2.name.contains(lastPhase)) {
                        this.layerPrefix = layer2.name;
                        this.layerPrefix = this.layerPrefix.replace(lastPhase, "");
                        this.layers[idx].name = this.layerPrefix + this.timePhases.peek();
                        this.layers[idx].frame = this.game.getAtlas().n(this.layerPrefix + this.timePhases.peek());
                    } else if (layer2.kind == 2 && layer2.name.contains(lastPhase)) {
                        this.layerPrefix = layer2.name;
                        this.layerPrefix = this.layerPrefix.replace(lastPhase, "");
                        this.layers[idx].name = this.layerPrefix + this.timePhases.peek();
                        this.layers[idx].frame = this.game.getAtlas().n(this.layerPrefix + this.timePhases.peek());
                    }
                    idx++;
                }
                applyTint();
            }
            // Outside a pause, layers named only for the next phase are skipped, so only the
            // current-phase layer of each pair is processed.
            if (this.session != null && this.session.isPaused() || layer.name.contains(this.currentPhase) || !layer.name.contains(this.timePhases.peek())) {
                this.batch.q();
                if (layer.kind == 4) {
                    // Java's % keeps the dividend's sign. With a span of 500 and uiCamera.a.b of
                    // 1200, the result is -120 % 500 = -120, and the line below shifts it to -620,
                    // so tiling starts left of the view.
                    this.scrollX = 0.1f * (-this.uiCamera.a.b) % (layer.frame.c() + layer.spacing.b);
                    this.scrollX += -(layer.frame.c() + layer.spacing.b);
                } else {
                    this.scrollX = layer.parallax.b * (-this.worldCamera.a.b) % (layer.frame.c() + layer.spacing.b);
                }
                // With a negative offset.b, the start moves one more span to the left.
                if (this.offset.b < 0.0f) {
                    this.scrollX += -(layer.frame.c() + layer.spacing.b);
                }
                // Runs at least once and steps scrollX by one span until it reaches worldCamera.j
                // times widthFactor. Each pass handles one horizontal tile along with its
                // emitters.
                do {
                    this.scrollY = this.worldCamera.a.c * layer.parallax.c;
                    // aspectOffset is skipped only for a layer whose name is exactly a bare phase
                    // name.
                    if (!layer.name.equals(this.currentPhase) && !layer.name.equals(this.timePhases.peek())) {
                        this.scrollY -= this.aspectOffset;
                    }
                    if (layer.kind == 0 || layer.kind == 1 || layer.kind == 2) {
                        if (layer.kind == 0) {
                            this.wrapped = false;
                        }
                        // Clamped to plus or minus clampRange: with 224, a scrollY of 300 becomes
                        // 224. Kind 2 layers are forced to 0 either way.
                        if (this.scrollY > this.clampRange) {
                            if (layer.kind == 0) {
                                this.wrapped = true;
                            }
                            this.scrollY = this.clampRange;
                        }
                        if (this.scrollY < (-this.clampRange)) {
                            if (layer.kind == 0) {
                                this.wrapped = true;
                            }
                            this.scrollY = -this.clampRange;
                        }
                        if (this.wrapped && layer.kind == 2) {
                            this.scrollY = 0.0f;
                        }
                        if (layer.kind == 2) {
                            this.scrollY = 0.0f;
                        }
                    }
                    if (layer.name.equals(this.currentPhase + "H") || layer.name.equals(this.timePhases.peek() + "H")) {
                        if (this.session == null) {
                            this.batch.J(layer.frame, (-this.worldCamera.j) / 2.0f + layer.offset.b, (-this.worldCamera.k) / 2.0f + layer.offset.c, this.worldCamera.j, this.worldCamera.k);
                        } else {
                            this.batch.J(layer.frame, (-this.worldCamera.j) / 2.0f + this.scrollX + layer.offset.b, (-this.worldCamera.k) / 2.0f + (-this.scrollY) + layer.offset.c, this.worldCamera.j, this.worldCamera.k);
                        }
                    } else if (layer.name.equals(this.currentPhase + "Sky") || layer.name.equals(this.timePhases.peek() + "Sky")) {
                        // With no session, and always for DawnSky and DuskSky, the sky is placed
                        // without scroll, using uiCamera's j and k.
                        if (this.session == null || layer.name.equals("DawnSky") || layer.name.equals("DuskSky")) {
                            this.batch.J(layer.frame, (-this.uiCamera.j) / 2.0f + layer.offset.b, (-this.uiCamera.k) / 2.0f + layer.offset.c, this.uiCamera.j, this.uiCamera.k);
                        } else {
                            this.batch.J(layer.frame, (-this.uiCamera.j) / 2.0f + this.scrollX + layer.offset.b, (-this.uiCamera.k) / 2.0f + (-this.scrollY) + layer.offset.c, this.uiCamera.j, this.uiCamera.k);
                        }
                    } else if (this.narrowScreen) {
                        // On narrow screens the kind 2 height is a further 1.3 times larger.
                        if (layer.kind == 2) {
                            this.batch.J(layer.frame, (-this.worldCamera.j) / 2.0f + this.scrollX + layer.offset.b, (-this.worldCamera.k) / 2.0f + (-this.scrollY) + layer.offset.c, this.worldCamera.j * layer.widthFactor, (this.worldCamera.k * layer.heightFactor * this.layerScale) * 1.3f);
                        } else {
                            this.batch.J(layer.frame, (-this.worldCamera.j) / 2.0f + this.scrollX + layer.offset.b, (-this.worldCamera.k) / 2.0f + (-this.scrollY) + layer.offset.c, this.worldCamera.j * layer.widthFactor, this.worldCamera.k * layer.heightFactor * this.layerScale);
                        }
                    } else {
                        this.batch.J(layer.frame, (-this.worldCamera.j) / 2.0f + this.scrollX + layer.offset.b, (-this.worldCamera.k) / 2.0f + (-this.scrollY) + layer.offset.c, this.worldCamera.j * layer.widthFactor, this.worldCamera.k * layer.heightFactor * this.layerScale);
                    }
                    if (this.level != null) {
                        // The three emitter lists are only read when a level exists, because they
                        // use its getTicks() count plus each emitter's offset. Pending and
                        // off-phase emitters appear only on layers named for the current phase.
                        // Any batch.G().d value changed for them is passed back right after each
                        // one.
                        for (FrameAnimation fx : this.pendingEmitters) {
                            if (layer.kind == fx.getPlayMode() && layer.name.contains(this.currentPhase)) {
                                if (this.session.isPaused()) {
                                    this.savedAlpha = this.batch.G().d;
                                    this.batch.s(1.0f, 1.0f, 1.0f, this.fadeIn);
                                }
                                this.batch.J(fx.frameAt(this.level.getTicks() + fx.getOffset(), true), (-this.worldCamera.j) / 2.0f + this.scrollX + layer.offset.b + fx.getTrack().b, (-this.worldCamera.k) / 2.0f + (-this.scrollY) + layer.offset.c + fx.getTrack().c, fx.scaledSize(0.1f).c(), fx.scaledSize(0.1f).b());
                                if (this.session.isPaused()) {
                                    this.batch.s(1.0f, 1.0f, 1.0f, this.savedAlpha);
                                }
                            }
                        }
                        for (FrameAnimation fx2 : this.offPhaseEmitters) {
                            if (layer.kind == fx2.getPlayMode() && layer.name.contains(this.currentPhase)) {
                                this.savedAlpha = this.batch.G().d;
                                this.batch.s(1.0f, 1.0f, 1.0f, this.fadeOut);
                                this.batch.J(fx2.frameAt(this.level.getTicks() + fx2.getOffset(), true), (-this.worldCamera.j) / 2.0f + this.scrollX + layer.offset.b + fx2.getTrack().b, (-this.worldCamera.k) / 2.0f + (-this.scrollY) + layer.offset.c + fx2.getTrack().c, fx2.scaledSize(0.1f).c(), fx2.scaledSize(0.1f).b());
                                this.batch.s(1.0f, 1.0f, 1.0f, this.savedAlpha);
                            }
                        }
                        // On-phase emitters have no phase check, so they appear on every layer
                        // whose kind equals their getPlayMode().
                        for (FrameAnimation fx3 : this.onPhaseEmitters) {
                            if (layer.kind == fx3.getPlayMode()) {
                                this.batch.J(fx3.frameAt(this.level.getTicks() + fx3.getOffset(), true), (-this.worldCamera.j) / 2.0f + this.scrollX + layer.offset.b + fx3.getTrack().b, (-this.worldCamera.k) / 2.0f + (-this.scrollY) + layer.offset.c + fx3.getTrack().c, fx3.scaledSize(0.1f).c(), fx3.scaledSize(0.1f).b());
                            }
                        }
                    }
                    // Advances by frame.c() plus spacing.b. onResize sets spacing so that this sum
                    // equals worldCamera.j times widthFactor.
                    this.scrollX += layer.frame.c() + layer.spacing.b;
                } while (this.scrollX < this.worldCamera.j * layer.widthFactor);
                this.batch.h();
                // Repeated after batch.h for any layer in the pair while the fade is under 10
                // units.
                if (this.session != null && this.session.isPaused() && !this.transitionDone && (layer.name.contains(this.currentPhase) || layer.name.equals(this.timePhases.peek()) || layer.name.contains(this.timePhases.peek()))) {
                    if (this.session.distanceTravelled < 10.0f) {
                        Gdx.g.V(3042);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds both cameras from GameScreen.gameScale, not from the passed sizes, and randomizes
     * uiCamera's start as a phase advance does. Each layer's spacing.b becomes j times widthFactor
     * minus frame.c(): with j 480 and widthFactor 2, the tile span is 960.
     */
    public void onResize(int screenWidth, int screenHeight) {
        this.worldCamera = new OrthographicCamera(480.0f, GameScreen.gameScale * 16.0f);
        this.uiCamera = new OrthographicCamera(480.0f, GameScreen.gameScale * 16.0f);
        this.uiCamera.a.b = 700.0f - (this.random.nextFloat() * 1500.0f);
        this.unitScale = 30.0f / GameScreen.gameScale;
        this.layerScale = this.unitScale / 1.7777778f;
        for (SkyLayer layer : this.layers) {
            layer.spacing = new Vector2(this.worldCamera.j * layer.widthFactor - layer.frame.c(), this.worldCamera.k * layer.heightFactor - layer.frame.b());
        }
    }

    public void setSession(GameWorld session) {
        this.session = session;
    }

    public void setOffset(Vector2 newOffset) {
        // Negative values of c are stretched by 1.1, so -50 becomes -55. Zero, and NaN (which
        // fails the comparison), are stored as 0.
        if (Math.abs(newOffset.c) > 0.0f) {
            if (newOffset.c < 0.0f) {
                this.offset.g(newOffset.b, newOffset.c * 1.1f);
            } else {
                this.offset.g(newOffset.b, newOffset.c);
            }
        } else {
            this.offset.g(newOffset.b, 0.0f);
        }
    }

    /**
     * Only First, Second and Third layers are renamed, in that order of checks, to the prefix plus
     * the name, and their frames are reloaded. Sky layers are passed over. OurIndoorMall also
     * resets the tint, and refreshPhase ignores that location.
     */
    public void setLocationName(String name) {
        this.locationName = name;
        for (SkyLayer layer : this.layers) {
            if (layer.name.contains("First")) {
                layer.setName("First" + this.locationName);
            } else if (layer.name.contains("Second")) {
                layer.setName("Second" + this.locationName);
            } else if (layer.name.contains("Third")) {
                layer.setName("Third" + this.locationName);
            } else {
                continue;
            }
            layer.setFrame(this.game.getAtlas().n(layer.name));
        }
        if (name.equals("OurIndoorMall")) {
            applyTint();
        }
    }
}
