package app.overlay;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.MainGame;

import core.App;

import data.GameConfig.GameMode;

import math.Bounds;
import math.Vector2;

import scene.Stage;

import ui.CameraTarget;
import ui.ImageActor;
import ui.Label;
import java.util.ArrayList;

import graphics.AnimationSet;
import graphics.Batch2;
import graphics.Frame;
import graphics.Sprite;

import paint.Color;
import paint.Palette;

import app.hud.Hero;
import app.hud.PhysicsWorld;
import app.hud.Route.RunDirection;
import app.hud.Runner;
import app.hud.Typist;
import app.screen.GameWorld;

import tween.BaseTween;
import tween.Timeline;
import tween.Tween;
import tween.TweenCallback;
import tween.TweenEquations;

import values.AnimatedFloat;

public class GameScreen {
    private ImageActor continueButton;
    private Frame bodyRegion;
    private AnimationSet bulletLeft;
    private Animation<Frame> dashFrames;
    private AnimationSet bulletRight;
    private AnimationSet bulletUp;
    private String currentEventName;
    private Sprite aimGuide;
    private Animation<Frame> crouchFrames;
    private Frame aimTexture;
    private Sprite alertSpriteB;
    private Animation<Frame> blockLeftRightAnimation;
    private float delayTrail1;
    private AnimationSet lightParticles;
    private Frame currentSprite;
    private Animation<Frame> flowJumpBlinkAnim;
    private boolean dirty;
    private float delayTrail2;
    private boolean aimVisible;
    private Sprite dangerSpriteA;
    private float delayTrail3;
    private Sprite bannerImage;
    private Animation<Frame> flowRunBlinkAnim;
    private float delayTrail4;
    private Animation<Frame> overlayActors;
    private float fifthTriggerTime;
    private Sprite alertSpriteA;
    private Animation<Frame> attackFrames;
    private float trailFadeTime;
    private Sprite groundShadow;
    private Animation<Frame> introAnimation;
    private ArrayList<RunDirection> currentContacts;
    private Animation<Frame> downEndFrames;
    private ArrayList<RunDirection> pendingTrail;
    private Stage buttonStage;
    private Sprite leftSpriteRef;
    private Animation<Frame> deathFrames;
    private SkyRenderer clock;
    private ImageActor menuButton;
    private GameWorld levelState;
    private ImageActor startGameLargeButton;
    private Sprite overlayImage;
    private AnimationSet.EffectEntry activeProjectile;
    private Label multiplierLabel;
    private Sprite leftRunner;
    private Sprite overlaySprite;
    private boolean closing;
    private Vector2 gridStart;
    private Animation<Frame> introFrames;
    private Vector2 hudOrigin;
    private Animation<Frame> fallbackDuration;
    private int leftOriginX;
    private Sprite backgroundLeftSprite;
    private float scrollAmount;
    private Vector2 clipOrigin;
    private int frameCount;
    private Animation<Frame> retryFrames;
    private int boundsLeft;
    private int boundsRight;
    private int charIndex;
    private int leftEdge;
    private int baseX;
    private Vector2 atlasA;
    private float frontScale;
    private Stage backdrop2;
    private Vector2 atlasB;
    private Stage foreground;
    private ImageActor leftButton;
    private Label blockSheet;
    private ImageActor pauseRetryButton;
    private ImageActor pauseButton;
    private ImageActor menuButton2;

    public int frameRate = 30;

    private float fadeRate = 0.1F;
    private float animTime2 = 0.0F;
    private float elapsed2 = 0.0F;
    private float animTime3 = 0.0F;
    private float elapsedY = 0.0F;
    private float bounceTime = 0.0F;
    private float exitTimer = 0.0F;
    private float destroyTileTime = 0.0F;

    private final int[] idleIndex = {0};
    private final int[] laneOneIndices = {1};
    private final int[] fallIndex = {3};
    private final int[] jumpLevels = {5};

    private final ShapeRenderer shapeRenderer = new ShapeRenderer();
    private float animTime4 = 0.0F;
    private float timeB = 0.0F;
    private final Sprite dashEffect = new Sprite();
    private final Sprite flashSprite = new Sprite();
    private final Sprite ghostSpriteC = new Sprite();
    private final Sprite ghostSpriteD = new Sprite();
    private final Sprite buttonSprite = new Sprite();
    private final Sprite empEffect = new Sprite();
    private final Sprite coinSprite = new Sprite();
    private final Sprite backgroundRightSprite = new Sprite();
    private boolean finished = false;
    private Sprite scoreGroupLeft = new Sprite();
    private Sprite cursor = new Sprite();
    private final AnimatedFloat leftScale = new AnimatedFloat(1.0F);
    private final AnimatedFloat rightScale = new AnimatedFloat(1.0F);
    private final AnimatedFloat centerScale = new AnimatedFloat(1.0F);

    private int timeoutMs = 1000;
    private final Array<AnimationSet.EffectEntry> activeProjectiles;
    private int comboCount;
    private final Array<DialogueEvent> eventQueue;
    private final Array<AnimationSet.EffectEntry> deadActors;
    private final Array<AnimationSet.EffectEntry> activeCoins;
    private boolean drawTrails;
    private boolean adShown;
    private boolean ballLaunched;
    private boolean drawWalls;
    private boolean drawSmoke;
    private boolean drawTopPanel;
    private final Vector2 cloudStartPos;
    private final Vector2 cloudEndPos;
    private final Vector2 cameraPan;
    private final Vector2 frontCamera;
    private final Vector2 exitPosition;
    private final Vector2 cameraOffset;
    private float cameraX;
    private boolean dialogActive;
    private final Vector2 cameraPosition;
    private float scrollSpeed;
    private boolean debugMode;
    private final AnimatedFloat leftEyeValue;
    private final AnimatedFloat sizeTween;
    private final AnimatedFloat fadeScale;
    private boolean cameraLocked2;
    private int dialogDepth;
    private final Color challengeColor;
    private boolean challengeActive;
    private boolean fxEnabled;
    private boolean finishing;
    private boolean adWatched;
    private boolean countdownActive;
    private boolean countdownPending;
    private final MainGame game;
    private final PhysicsWorld world;
    private Runner player;
    private final Palette palette;
    private final Batch2 batch2;
    private CameraTarget cameraFocus;
    private Typist particles;

    public void startIntro3() {
        drawTopPanel = true;
        elapsedY = 0.0F;
        // Region sizes are divided by 16 to turn pixels into world units, so a 64x32 px first
        // frame gives 4x2 units. The intro is drawn centred on the player's body horizontally and
        // starts at the body's bottom edge.
        cloudEndPos.set(introFrames.getKeyFrame(0.0F).getRegionWidth() / 16.0F, introFrames.getKeyFrame(0.0F).getRegionHeight() / 16.0F);
        // The X value is the body centre minus half the intro width, so the animation sits centred
        // over the player.
        cloudStartPos.set(player.getBodyBounds().x + player.getBodyBounds().width / 2.0F - cloudEndPos.x / 2.0F, player.getBodyBounds().y);
        // drawTopPanel switches off after exactly one play of introFrames. Changing the
        // animation's frame durations changes how long the panel stays visible.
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
                // The pulse starts at one tenth of the bomb colour's alpha and full fade scale.
                // Both values then fall to 0 over 2 seconds.
                sizeTween.setValue(game.getBombColor().alpha * 0.1F);
                fadeScale.setValue(1.0F);
                // Tweens still running on dashEffect are killed before the new ones start, so an
                // earlier pulse cannot keep writing values.
                game.getHudCamera().killTarget(dashEffect);
                Tween.to(sizeTween, 0, 2.0F).target(0.0F).start(game.getHudCamera());
                Tween.to(fadeScale, 0, 2.0F).target(0.0F).start(game.getHudCamera());
            }

        }).delay(0.0F).start(game.getHudCamera());
    }

    public void startExit() {
        // This flag guards against re-entry. A second call before the retry animation ends does
        // nothing, so the exit position is not moved mid-animation.
        if (ballLaunched) {
            return;
        }
        ballLaunched = true;
        exitTimer = 0.0F;
        // The size comes from the first retry frame in world units (pixels / 16). The position is
        // centred over the player body, as in startIntro3.
        cameraOffset.set(retryFrames.getKeyFrame(0.0F).getRegionWidth() / 16.0F, retryFrames.getKeyFrame(0.0F).getRegionHeight() / 16.0F);
        exitPosition.set(player.getBodyBounds().x + player.getBodyBounds().width / 2.0F - cameraOffset.x / 2.0F, player.getBodyBounds().y);
        // The flag is cleared only after one full play of retryFrames. Only then can startExit run
        // again.
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                ballLaunched = false;
            }

        }).delay(retryFrames.getAnimationDuration()).start(game.getHudCamera());
    }

    public void startTrail() {
        // The trail is skipped until prefs are loaded. It is also skipped unless the player's X
        // acceleration is below 10.1; a NaN value skips it as well.
        if ((!game.prefsLoaded) || !(player.getAcceleration().x < 10.1F)) {
            return;
        }
        scrollSpeed = 0.0F;
        debugMode = true;
        // These are the capture times for the five ghost copies, in seconds after the call. Each
        // later delay must stay larger than the one before, or the ghosts are captured out of
        // order.
        delayTrail1 = 0.03F;
        delayTrail2 = 0.09F;
        delayTrail3 = 0.15F;
        delayTrail4 = 0.2F;
        fifthTriggerTime = 0.3F;
        trailFadeTime = 0.2F;
        // debugMode stays on until the last capture (0.3 s) plus the fade time (0.2 s), so it
        // switches off at 0.5 s.
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                debugMode = false;
            }

        }).delay(fifthTriggerTime + trailFadeTime).start(game.getHudCamera());
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                // Each callback samples the body frame and position at its own moment. This is
                // what spaces the ghosts along the path the player actually took.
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
        // The overlay's size comes from its first frame in world units. Unlike the intro and exit,
        // it is anchored at the body's corner, not centred.
        frontCamera.set(fallbackDuration.getKeyFrame(0.0F).getRegionWidth() / 16.0F, fallbackDuration.getKeyFrame(0.0F).getRegionHeight() / 16.0F);
        cameraPan.set(player.getBodyBounds().x, player.getBodyBounds().y);
        // adShown is cleared after one full play of fallbackDuration.
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                adShown = false;
            }

        }).delay(fallbackDuration.getAnimationDuration()).start(game.getHudCamera());
    }

    public void finishStage() {
        // cameraFocus is removed on every call, whatever the countdown state.
        cameraFocus.remove();
        countdownActive = false;
        // dialogDepth is decremented only when a countdown was pending. dialogActive is cleared
        // only if the depth was below 2 before the decrement; for example, a depth of 1 goes to 0
        // and closes the dialog. Calling this twice in a row decrements at most once, because
        // countdownPending is cleared below.
        if (countdownPending) {
            if (dialogDepth < 2) {
                dialogActive = false;
            }
            dialogDepth--;
        }
        countdownPending = false;
    }

    public void startBounce() {
        // The centre scale and the left eye value both shrink to 0 over 1.5 s. fxEnabled is set at
        // once and is not tied to the tweens finishing.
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
        // scrollAmount grows by 2 on every call and is never reset here.
        scrollAmount += 2.0F;
        drawTrails = true;
        bounceTime = 0.0F;
        Bounds bounds = levelState.getBounds();
        // Tween type 3 on the bounds is snapped to 0 first, so the 0.6 s rise to 1 always starts
        // from the same value. Type 0 moves the bounds down by 0.5 over the same 0.6 s.
        Tween.set(bounds, 3).target(0.0F).start(game.getHudCamera());
        Tween.to(bounds, 3, 0.6F).ease(TweenEquations.f).target(1.0F).start(game.getHudCamera());
        Tween.to(bounds, 0, 0.6F).ease(TweenEquations.f).target(bounds.y - 0.5F).start(game.getHudCamera());
        // The 0.6 s delay matches the tween length, so trails stop drawing when the motion ends.
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                drawTrails = false;
            }

        }).delay(0.6F).start(game.getHudCamera());
    }

    public void updateForState() {
        PhysicsWorld.State state = world.state;
        // Any other state draws nothing from this method.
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
        // The side buttons sit one fortieth of the screen width from pauseButton; on an 800 px
        // wide screen that is a 20 px gap.
        leftButton.setX(pauseButton.getX() - leftButton.getWidth() - App.graphics.getWidth() / 40.0F);
        pauseRetryButton.setX(pauseButton.getRight() + App.graphics.getWidth() / 40.0F);
        // placeCursor is used instead of setFocusActor, so laying out the buttons never plays a
        // click.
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
        // This reverses fireProjectile. Over 1 s the height (type 6) shrinks to 0 while Y (type 2)
        // rises back to cameraY + 4.375, so the guide's top edge stays fixed as it collapses.
        Timeline.createParallel().push(Tween.to(aimGuide, 6, 1.0F).target(0.0F)).push(Tween.to(aimGuide, 2, 1.0F).target(world.getCameraY() + 4.375F)).start(game.getHudCamera());
        // aimVisible and adWatched are cleared only when the collapse has finished.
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
        // The guide starts with zero height at cameraY + 4.375. Its X is the last checkpoint
        // shifted by the level offset, minus 0.25.
        aimGuide.setPosition(world.getLastCheckpointX() + levelState.getOffsetX() - 0.25F, world.getCameraY() + 4.375F);
        aimGuide.setSize(4.5F, 0.0F);
        adWatched = true;
        // Over 1 s the height grows to 4.375 while Y drops to cameraY. The top edge stays where it
        // was and the guide extends downward.
        Timeline.createParallel().push(Tween.to(aimGuide, 6, 1.0F).target(4.375F)).push(Tween.to(aimGuide, 2, 1.0F).target(world.getCameraY())).start(game.getHudCamera());
        Tween.call(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                AnimationSet.EffectEntry arrow = (AnimationSet.EffectEntry) lightParticles.obtain();
                // The extra 2.25 is half the guide's 4.5 width. Together with the −0.25 above, the
                // arrow starts at the guide's horizontal centre and one unit above cameraY.
                arrow.setPosition(world.getLastCheckpointX() + levelState.getOffsetX() - 0.25F + 2.25F, world.getCameraY() + 1);
                // Each arrow gets a duration of 2000.
                arrow.setDuration(2000);
                activeProjectiles.add(arrow);
            }

        }).delay(1.0F).start(game.getHudCamera());
        // The intro sound plays immediately, not when the arrow spawns.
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
        if (saveData.mode.equals(GameMode.Tutorial)) {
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
        // The HUD and clip origins are rebuilt from the stored edges. Both frame counters restart
        // at the Y of gridStart, truncated to an int.
        hudOrigin = new Vector2(leftEdge, 0.0F);
        leftOriginX = (int) gridStart.y;
        clipOrigin = new Vector2(baseX, 0.0F);
        frameCount = (int) gridStart.y;
        // The left runner's score sprite takes the "on" variant when the runner is leftSpriteRef,
        // otherwise the "off" one. When there is no runner, the sprite is left unchanged.
        if (leftRunner != null && leftRunner.equals(leftSpriteRef)) {
            scoreGroupLeft.set(dangerSpriteA);
        } else if (leftRunner != null) {
            scoreGroupLeft.set(alertSpriteB);
        }
        // The same choice is made for the overlay side, between alertSpriteA and bannerImage.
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
        // The atlas offsets are each side's bounds measured relative to that side's starting edge.
        atlasA = new Vector2(boundsLeft - leftEdge, 0.0F);
        atlasB = new Vector2(boundsRight - baseX, 0.0F);
        debugBuilder.delete(0, debugBuilder.length());
        tagBuilder.delete(0, tagBuilder.length());
        dialogDepth = 0;
        hudVisible = true;
        // The four buttons are taken off the stage before the backdrop is realigned to the
        // player's hit bounds.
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
            // Start offsets are relative to the second map's origin. frameRate / 3.5 uses float
            // division, so at 30 fps it adds about 8.571. Rounding keeps three decimals; for
            // example, 12.34567 becomes 12.346.
            fadeTween.setValue((float) (Math.round(((player.getCenter().x + 1.5F) + frameRate / 3.5F - world.secondOffsetX) * 1000.0D) / 1000.0D));
            lookAtY.setValue((float) (Math.round(((player.getCenter().y + 1.5F) - world.secondFloorY) * 1000.0D) / 1000.0D));
            pulseTween.setValue(player.getCenter().x + 1.5F + frameRate / 3.5F);
            bounceTween.setValue(player.getCenter().y + 1.5F);
            // All four values rise by 2 over 2 seconds. The targets repeat the start formulas plus
            // 2, so they must be changed together with the setValue lines.
            Timeline.createParallel().push(Tween.to(fadeTween, 0, 2.0F).target((float) (Math.round(((player.getCenter().x + 1.5F) + frameRate / 3.5F - world.secondOffsetX) * 1000.0D) / 1000.0D) + 2.0F)).push(Tween.to(lookAtY, 0, 2.0F).target((float) (Math.round(((player.getCenter().y + 1.5F) - world.secondFloorY) * 1000.0D) / 1000.0D) + 2.0F)).push(Tween.to(pulseTween, 0, 2.0F).target(player.getCenter().x + 2.0F + 1.5F + frameRate / 3.5F)).push(Tween.to(bounceTween, 0, 2.0F).target(player.getCenter().y + 2.0F + 1.5F)).start(game.getHudCamera());
        } else {
            // This is the same computation as for map 1, but against the first map's origin and
            // floor.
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
        // frameBuffer and clock may be null here, so they are checked. Everything else below is
        // disposed without a check.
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
        // The click plays only when focus moves to a different actor. Re-selecting the same button
        // stays silent.
        if (actor != activeButton) {
            game.playClickSound();
        }
        activeButton = actor;
        // pauseButton and menuButton2 share one arrow position. Both arrows frame pauseButton,
        // even when menuButton2 is the focus.
        if (actor.equals(pauseButton) || actor.equals(menuButton2)) {
            arrowLeft.setPosition(pauseButton.getX() - arrowLeft.getWidth(), pauseButton.getY() + pauseButton.getHeight() / 2.0F - arrowLeft.getHeight() / 2.0F);
            arrowRight.setPosition(pauseButton.getX() + pauseButton.getWidth(), pauseButton.getY() + pauseButton.getHeight() / 2.0F - arrowRight.getHeight() / 2.0F);
        } else {
            // Other actors get arrows that overlap their edges by half the arrow width. Both
            // arrows are centred vertically using arrowLeft's height.
            arrowLeft.setPosition(actor.getX() - arrowLeft.getWidth() * 0.5F, actor.getY() + actor.getHeight() / 2.0F - arrowLeft.getHeight() / 2.0F);
            arrowRight.setPosition(actor.getX() + actor.getWidth() - arrowRight.getWidth() * 0.5F, actor.getY() + actor.getHeight() / 2.0F - arrowLeft.getHeight() / 2.0F);
        }
    }

    public ImageActor getSelectedActor() {
        return backButton2;
    }

    public void placeCursor(ImageActor actor) {
        // This is the same placement as setFocusActor but with no sound, for moving focus from
        // code.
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

}
