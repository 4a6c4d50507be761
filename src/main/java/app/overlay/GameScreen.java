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

public class GameScreen {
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
    private float animTime4 = 0.0f;
    private final j_2 flashSprite = new j_2();
    private final j_2 buttonSprite = new j_2();
    private final j_2 empEffect = new j_2();
    private final j_2 tintTop = new j_2();
    private final j_2 tintBottom = new j_2();
    private final j_2 tintLeft = new j_2();
    private final j_2 tintRight = new j_2();
    private final j_2 tintFill = new j_2();
    private boolean overlayShown = false;
    private boolean introDone = false;
    private int timeoutMs = 1000;
    public boolean paused;
    private boolean removePauseMenu;
    private final Array<g_2.a_2> activeActors;
    private final Array<g_2.a_2> activeProjectiles;
    private int comboCount;
    private final Array<DialogueEvent> eventQueue;
    private final Array<g_2.a_2> deadActors;
    private final Array<g_2.a_2> activeCoins;
    private boolean bonusActive;
    private float currentVolume;
    private boolean drawTrails;
    private boolean adShown;
    private boolean ballLaunched;
    private boolean drawWalls;
    private boolean drawSmoke;
    private boolean drawTopPanel;
    private final o_2 cloudStartPos;
    private final o_2 cloudEndPos;
    private final o_2 backCamera;
    private final o_2 cameraTarget;
    private final o_2 cameraPan;
    private final o_2 frontCamera;
    private final o_2 exitPosition;
    private final o_2 cameraOffset;
    private final o_2 cameraSize;
    private final o_2 destroyTileSize;
    private final ArrayList<z0.d_2> bullets;
    private final ArrayList<z0.d_2> activeEvents;
    private float cameraX;
    private boolean dialogActive;
    private final o_2 cameraPosition;
    private String currentTodValue;
    private com.badlogic.gdx.graphics.glutils.c_2 frameBuffer;
    private m_2 backgroundTexture;
    private boolean cameraLocked;
    private float scrollSpeed;
    private boolean debugMode;
    private boolean effectsStarted;
    private final k0.b_2 tint;
    private final k0.b_2 tintColor;
    private float effectTime;
    private final a0.a_2 leftEyeValue;
    private final a0.a_2 alphaTween;
    private final a0.a_2 dashFlash;
    private final a0.a_2 dashFlashB;
    private final a0.a_2 colorTween;
    private final a0.a_2 sizeTween;
    private final a0.a_2 fadeScale;
    private boolean cameraLocked2;
    private int dialogDepth;
    private final o_2 cameraSize2;
    private final o_2 cameraDirection;
    private boolean hudVisible;
    private boolean inputEnabled;
    private float speedBoost;
    private boolean showTutorial;
    private boolean showPause;
    private boolean showHelp;
    private final o_2 playerPosition;
    private String characterName;
    private int deathCount;
    private boolean checkpointReached;
    private float countdownTime;
    private boolean autoScroll;
    private float hitFlash2;
    private final k0.b_2 challengeColor;
    private boolean challengeActive;
    private final a0.a_2 fadeTween;
    private final a0.a_2 lookAtY;
    private final a0.a_2 pulseTween;
    private final a0.a_2 bounceTween;
    private boolean finished2;
    private int stageIndex;
    private boolean autoPlay;
    private boolean cameraLocked3;
    private boolean fxEnabled;
    private float gaugeTime;
    private boolean boostActive;
    private float stepTimer;
    private final Random random;
    private boolean isFlashing;
    private float elapsed;
    private boolean finishing;
    private boolean adWatched;
    private boolean layoutDone;
    private final l0.d_2 textLayout;
    private boolean countdownActive;
    private boolean exitRequested;
    private boolean countdownPending;
    private final o_2 camera;
    private final MainGame game;
    private final Level levelState2;
    private MainMenuScreen.GameMode gameMode;
    private final app.screen2.GameScreen saveState;
    private final TutorialScript tutorial;
    private final i_2 shakeEffect;
    private i_2 zoomEffect;
    private Runner runner;
    private final StringBuilder sb;
    private final StringBuilder sb3;
    private final StringBuilder sb4;
    private int screenWidth;
    private int screenHeight;
    private final float density;
    private final k0.l_2 cam;
    private final k0.l_2 cam2;
    private final k0.l_2 cam3;
    private final k0.l_2 cam_fixed;
    private final k0.l_2 cam_fixed_1;
    private final k_2 batch;
    private final k_2 shaderBatch;
    private x_2 cameraFocus;
    private final c1.b_2 fontB;
    private final c1.b_2 fontS;
    private Hero hero;
    private Typist attackArea;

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

        this.game = game;
        this.levelState2 = levelState;
        this.gameMode = gameMode;
        this.saveState = saveState;
        this.tutorial = new TutorialScript(game, gameMode);

        shakeEffect = new i_2();
        zoomEffect = new i_2();
        runner = levelState.getPlayer();
        sb = new StringBuilder();
        sb3 = new StringBuilder();
        sb4 = new StringBuilder();
        screenWidth = b0.i_2.b.a();
        screenHeight = b0.i_2.b.b();
        density = b0.i_2.b.i();

        // world height that keeps the screen's aspect ratio for 20 units
        gameScale = 20.0f / ((float) b0.i_2.b.a() / b0.i_2.b.b());

        // frameRate is passed here as the viewport width in world units, 30 by default. cam and
        // cam2 are then centred at half that width minus each layer's offset.
        cam = new k0.l_2(frameRate, gameScale);
        cam.a.l(
                ((float) frameRate / 2.0f) - levelState.frontOffsetX,
                (gameScale / 2.0f) - levelState.frontOffsetY,
                0);

        cam2 = new k0.l_2(frameRate, gameScale);
        cam2.a.l(
                ((float) frameRate / 2.0f) - levelState.backOffsetX,
                (gameScale / 2.0f) - levelState.backOffsetY,
                0);

        cam3 = new k0.l_2(frameRate, gameScale);
        cam_fixed = new k0.l_2(screenWidth, screenHeight);
        cam_fixed.c();
        cam_fixed_1 = new k0.l_2(screenWidth, screenHeight);
        cam_fixed_1.a.l(0, 0, 0);
        cam_fixed_1.c();

        new Random();
        cam.c();
        cam2.c();

        batch = new k_2();
        shaderBatch = new k_2();

        initAndroid();
        initLabels();

        cameraFocus = new x_2();
        cameraFocus.q0(b0.i_2.b.a(), b0.i_2.b.b());
        // The 0.0625 factor maps 16-pixel map tiles to one world unit.
        fontB = new c1.b_2(levelState.frontMap, 0.0625f);
        fontB.Y(cam);
        fontS = new c1.b_2(levelState.backMap, 0.0625f);
        fontS.Y(cam2);

        hero = new Hero(new o_2(0.0f, 0.0f), game);
        attackArea = new Typist(new o_2(0.0f, 0.0f), game);

        startIntro2();
        animateFocus();
        createStage();
        layoutElements();
        initPixelSprites();
    }

    /**
     * Fills the bounds rectangle with 1x1 tiles of currentFrame3, starting at the bounds origin
     * (e, f). Widths and heights are truncated to whole tiles, so a width of 3.7 draws 3 columns.
     */
    private void drawTiles() {
        for (int x = 0; x < (int) bounds.d(); ++x) {
            for (int y = 0; y < (int) bounds.c(); ++y) {
                batch.J(currentFrame3, x + bounds.e(), y + bounds.f(), 1.0f, 1.0f);
            }
        }
    }

    /**
     * Fades the sprite to full alpha after the given delay. The completion callback then forces it
     * to opaque white, so the final state does not depend on where the tween stopped.
     */
    private void fadeInSprite(j_2 sprite, float delay) {
        x.c_2.J().M(delay).L(x.d_2.R(sprite, 0, fadeDuration).O(1.0f)).w(new x.f_2() {
            @Override
            public void a(int type, x.a_2<?> source) {
                sprite.E(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }).z(game.getTweenManager());
    }

    /**
     * Slides the intro sprites and curtains, all timed from the intro duration. The curtains close
     * over a third of that duration after waiting half of it.
     */
    private void startIntro2() {
        inputEnabled = true;

        // The front sprite takes the back sprite's original value before the back sprite is
        // zeroed, so this order must be kept.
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

        // Both curtains are sized from the left curtain's height, and the right curtain is placed
        // at the left curtain's width, so the left curtain must be sized first.
        levelState2.intro.getLeftCurtain().M(b0.i_2.b.a() / 2.0f + 1.0f, levelState2.intro.getLeftCurtain().s());
        levelState2.intro.getRightCurtain().M(b0.i_2.b.a() / 2.0f + 1.0f, levelState2.intro.getLeftCurtain().s());

        levelState2.intro.getRightCurtain().N(levelState2.intro.getLeftCurtain().x());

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
                        // This callback runs after the full intro duration has passed. Despite the
                        // comment above, it sets inputEnabled to false at that point, while
                        // startIntro2 set it to true at the start.
                        inputEnabled = false;
                    }
                }).d(levelState2.intro.getDuration())
                .z(game.getTweenManager());
    }

    /**
     * Restarts the tint from the base tint's alpha (d) and fades the shared tintColor to 0 over 1
     * second. applyTint must run each frame for the tint sprites to follow this fade.
     */
    private void fadeTint() {
        k0.b_2 color = tintColor;
        color.d = tint.d;
        x.d_2.R(color, 1, 1.0f).O(0.0f).z(game.getTweenManager());
    }

    private void applyTint() {
        tintTop.F(tintColor);
        tintBottom.F(tintColor);
        tintLeft.F(tintColor);
        tintRight.F(tintColor);
        tintFill.F(tintColor);
    }

    /**
     * Places the sprite 85% of the anchor's x() past the anchor's y(), at the shared label height.
     */
    private void placeBeside(j_2 anchor, j_2 sprite) {
        sprite.I(anchor.y() + anchor.x() * 0.85f, labelPosition.c);
    }

    /**
     * Scales the sprite to iconHeight while keeping its aspect ratio, then hides it. For example,
     * a 40x20 sprite with iconHeight 30 becomes 60x30.
     */
    private void hideAtIconHeight(j_2 sprite) {
        sprite.M(iconHeight * (sprite.x() / sprite.s()), iconHeight);
        sprite.E(1.0f, 1.0f, 1.0f, 0.0f);
    }

    private void renderFrame2() {
        drawScene();
        playerState.update(frameDelta);
        if (playerState.isMoving()) {
            playerState.move(frameDelta);
            playerState.animate(frameDelta);
        }

        // This block runs once per death screen: hudVisible is cleared below, so the labels are
        // laid out and the fade-in tweens are started only on the first frame.
        if (hudVisible) {

            if (game.showsControls()) {
                foreground.X(levelState2.controls.getLeftButton());
                foreground.X(levelState2.controls.getRightButton());
            }
            // The distance comes from the y component (b) of the player's position.
            float distance = levelState2.getPlayer().getPosition().b;

            if (playerState.isNewHighscore()) {
                speakerName = "highscore!!! " + scoreFormat.format(distance) + " kimos";
            } else {
                speakerName = "distance: " + scoreFormat.format(distance) + " kimos";
            }

            l0.d_2 layout = new l0.d_2();
            layout.h(game.titleFont, speakerName);
            statusX = ((float) screenWidth / 2.0f) - (layout.d / 2.0f);

            resultText = "Current Highscore: " + playerState.getHighscore() + " kimos";

            // The width thresholds 1900 and 1200 choose large, medium or small fonts. The same
            // thresholds are repeated where the text is drawn, so the measured x positions match
            // the font actually used; change both places together.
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

            if (levelState2.isComplete() == true) {

                completeSprite = game.getAtlas().g("Complete");
                completeSprite.M(((float) screenWidth / 1.5f),
                        screenWidth / 1.5f * completeSprite.s() / completeSprite.x());
                completeSprite.I(screenWidth / 2 - completeSprite.x() / 2.0f,
                        screenHeight * 0.95f - completeSprite.s());
            }

            // Every result widget starts fully transparent here, and the tweens below fade it to
            // alpha 1 over 3 seconds.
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

            // In Daily mode, or when sharing is locked, the share button fades only to half alpha,
            // presumably to show it as unavailable.
            if (gameMode.equals(MainMenuScreen.GameMode.Daily) || saveState.isShareLocked()) {
                x.d_2.R(shareButton, 0, 3.0f).O(0.5f).z(game.getUiTweenManager());
            } else {
                x.d_2.R(shareButton, 0, 3.0f).O(1).z(game.getUiTweenManager());
            }

            // The continue button and multiplier label are full alpha only in Normal mode with
            // continues left on an unfinished level. They are half alpha in other Normal cases and
            // stay invisible in other modes.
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
            fadingIn = !fadingIn;
        }

        if (fadingIn == true) {
            // The step is doubled below 0.5, so a full 0 to 1 sweep takes about 0.75 seconds: 0.25
            // s for the lower half at 2 per second plus 0.5 s for the upper half at 1 per second.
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

        saveState.getLeftArrow().h0(1, 1, 1, fadePhase);
        saveState.getRightArrow().h0(1, 1, 1, fadePhase);

        arrowLeft.E(1, 1, 1, fadePhase);
        arrowRight.E(1, 1, 1, fadePhase);

        if (animTime4 < 3.0f) {
            animTime4 += b0.i_2.b.f();
        }

        timeB += b0.i_2.b.f();

        if (!game.isEffectsDisabled()) {
            if (!levelState2.isComplete()) {
                // The flash overlay starts only after timeB passes pulseActors.b() and loops from
                // then on. It is drawn at half alpha, and the batch colour is reset to opaque
                // right after so later draws are not tinted.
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
                    // The dim animation is sampled from the moment the flash threshold is crossed,
                    // so it starts on its first frame rather than partway through.
                    if (timeB > pulseActors.b()) {
                        batch3.s(1.0f, 1.0f, 1.0f, 0.5f);
                        batch3.q();
                        batch3.J(dimAnimation.getKeyFrame(timeB - pulseActors.b(), false), 0, 0, screenWidth, screenHeight);
                        batch3.h();
                    }
                }
            }
        }

        if (!playerState.isSafe() &&
                !levelState2.isComplete() &&
                !playerState.getDeathCause().equals(PlayerState.DeathCause.DEATHTILE)) {
            // The pulse overlay plays once, without looping, and only while animTime4 is within
            // pulseActors.a(). It is skipped for the DEATHTILE death cause, the same cause
            // excluded from the dim overlay above.
            if (animTime4 <= pulseActors.a()) {

                batch3.s(1, 1, 1, 1);
                batch3.q();
                batch3.J(pulseActors.getKeyFrame(animTime4, false), 0, 0, screenWidth, screenHeight);
                batch3.h();
            }
        }

        // animTime4 stops growing once it reaches 3, so the dim overlay alpha tops out near 0.2,
        // for example 1.5 s gives 0.1.
        bubbleAlpha = (animTime4 / 3.0f) * 0.2f;
        // glowScale falls as animTime4 grows, for example 0.3 s gives 1.0 and 3 s gives 0.1. At
        // animTime4 of exactly 0 the division gives positive infinity rather than throwing.
        glowScale = ((1.50f) / (animTime4 * 5))
                * 1.0f;

        // GL_BLEND with GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
        b0.i_2.g.k(3042);
        b0.i_2.g.q(770, 771);

        shapeRenderer.setProjectionMatrix(cam_fixed.f);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        // A new colour object is allocated each frame for the dim rect.
        shapeRenderer.setColor(new k0.b_2(0, 0, 0, bubbleAlpha));

        // The rect is offset by half the screen, which assumes cam_fixed is centred on the origin.
        shapeRenderer.rect(-screenWidth / 2.0f, -screenHeight / 2.0f,
                screenWidth, screenHeight);

        shapeRenderer.end();

        shaderBatch.q();

        if (!gameMode.equals(MainMenuScreen.GameMode.Tutorial)
                && !gameMode.equals(MainMenuScreen.GameMode.Training)
                && !gameMode.equals(MainMenuScreen.GameMode.Challenge)) {
            // The result text takes its alpha from backButton2, so it fades in together with the
            // buttons' 3 second tween.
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

        b0.i_2.g.V(3042);

        batch3.q();
        // The arrows appear only after 2 seconds, even though their alpha is pulsed from the first
        // frame.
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

        drawFade();

        batch3.h();

        foreground.W(b0.i_2.b.f());
        foreground.f0();

        shaderBatch.q();
        // The locked notice shows only outside the full version and only in Normal or Daily mode.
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

        if (game.isGlowEnabled() == true) {
            b0.i_2.g.k(3042);
            b0.i_2.g.q(770, 771);

            shapeRenderer.setProjectionMatrix(cam_fixed.f);

            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            // The glow is only drawn once animTime4 passes pulseActors.b() and before 3 s, so the
            // infinite or very large glowScale values of the first frames are never used as an
            // alpha.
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
}
