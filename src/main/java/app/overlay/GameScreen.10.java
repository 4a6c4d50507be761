package app.overlay;

import anim.AnimatedFloat;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.MainGame;

import core.Gdx;

import app.hud.Level;
import app.hud.Runner;
import app.hud.TutorialScript;

import graphics.AnimationSet;
import graphics.Batch2;
import graphics.Frame;
import graphics.Sprite;

import math.Vector2;

import app.screen2.MainMenuScreen2;

import paint.Color;

import physics.World;

import tween.BaseTween;
import tween.Tween;
import tween.TweenCallback;
import tween.TweenSequence;

import ui.Label;

public class GameScreen {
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
    private Sprite dangerSprite;
    private Sprite dangerSpriteA;
    private Sprite bannerImage;
    private Batch2 batch3;
    private Sprite alertSpriteA;
    private Sprite leftSpriteRef;
    private Animation<Frame> idleAnimation;
    private World world2;
    private Animation<Frame> distanceAnim;
    private Sprite overlayImage;
    private boolean entering;
    private boolean entered;
    private Animation<Frame> deathAnimationB;
    private Animation<Frame> dustSprites;
    private Animation<Frame> burstAnimationA;
    private Animation<Frame> pose13Anims;
    private Vector2 distanceIconPosition;
    private Animation<Frame> slideAnimation;
    private Vector2 bounds2;
    private Animation<Frame> fallAnimation;
    private Animation<Frame> hitAnimation;
    private float animTime;
    private Sprite leftRunner;
    private Vector2 distanceTextPosition;
    private Animation<Frame> dashAnimation;
    private Animation<Frame> deathAnimation;
    private Animation<Frame> smokeAnimation;
    private Sprite overlaySprite;
    private boolean exiting;
    private Sprite flashSprite;
    private Animation<Frame> jumpAnimation;
    private Vector2 gridStart;
    private Vector2 gridEnd;
    private Vector2 atlasA;
    private Sprite backgroundSprite;
    private Animation<Frame> landAnimation;
    private Label.LabelStyle labelStyle;
    private Animation<Frame> bubbleAnimation;
    private int leftClipY;
    private Sprite backgroundRightSprite;
    private Animation<Frame> poofAnimation;
    private float scrollSpeed;
    private Vector2 clipOrigin;
    private Sprite backgroundLeftSprite;
    private int frameCount;
    private Sprite challengeBackground;
    private Animation<Frame> deathAnimationA;
    private int clipRows;
    private Animation<Frame> flashAnimation;
    private boolean introActive;
    private float messageTimer;
    private boolean outroActive;
    private Vector2 halfIconSize;
    private boolean deathActive;
    private Vector2 pillarLeft;
    private boolean finished3;
    private Vector2 distancePosition;
    private Vector2 leftClipSize;
    private Animation<Frame> pillarAnimationA;
    private Vector2 iconPosition;
    private Vector2 atlasB;
    private Vector2 pillarBottom;
    private Animation<Frame> spinAnimation;
    private float fadeTime;
    private Animation<Frame> rollAnimation;
    public int targetFps = 30;
    private float stepInterval = 0.1f;
    private float stateTime = 0.0f;
    private float poofTime = 0.0f;
    private float shakeTime = 0.0f;
    private float shakeX = 0.0f;
    private float shakeY = 0.0f;
    private float zoomTime = 0.0f;
    private Sprite scoreGroupLeft = new Sprite();
    private Sprite cursor = new Sprite();
    private boolean exitRequested2 = false;
    private final Vector2 leftOffset = new Vector2();
    private boolean rightActive = false;
    private final Vector2 rightOffset = new Vector2();
    private final AnimatedFloat centerScale = new AnimatedFloat(1.0f);
    private int timeoutMs = 1000;
    private float elapsed2 = 0.0f;
    public boolean paused;
    private final Array<AnimationSet.EffectEntry> effects;
    private final Array<AnimationSet.EffectEntry> hazardEffects;
    private boolean poofActive;
    private final Vector2 poofPosition;
    private final Vector2 poofSize;
    private final Vector2 dragStart;
    private final Vector2 dragEnd;
    private boolean messagesQueued;
    private boolean cameraLocked;
    private final AnimatedFloat backgroundAlpha;
    private final AnimatedFloat dashFlash;
    private final AnimatedFloat dashFlashB;
    private final AnimatedFloat colorTween;
    private float speedBoost;
    private boolean showTutorial;
    private boolean autoScroll;
    private final Color challengeColor;
    private boolean challengeActive;
    private boolean fxEnabled;
    private float stepTimer;
    private final MainGame game;
    private final Level world;
    private MainMenuScreen2.GameMode gameMode;
    private final TutorialScript script;
    private TweenSequence tweens;
    private Runner player;
    private final StringBuilder textBuilder;
    private final Batch2 effectBatch;

    private void drawScene(float delta) {
        try {
            // Any exception from applyFade is swallowed so that the rest of the frame still draws.
            this.applyFade();
        } catch (Exception ex) {}
        this.batch3.begin();
        if (this.exiting) {
            this.quit();
        }
        // This branch covers every mode except Tutorial, Training and Challenge. Challenge has its
        // own branch below, and Tutorial and Training draw no background here.
        if (!this.gameMode.equals(MainMenuScreen2.GameMode.Tutorial) && !this.gameMode.equals(MainMenuScreen2.GameMode.Training) && !this.gameMode.equals(MainMenuScreen2.GameMode.Challenge)) {
            if (!this.entered) {
                if (this.entering) {
                    if (!this.game.isLowQuality()) {
                        // The animated frame is stretched across the combined width of the centre,
                        // right and left background sprites.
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
            // Only the red channel is compared to detect a colour change. The background's current
            // alpha is kept.
            if (this.challengeActive && this.challengeBackground.getColor().r != this.challengeColor.r) {
                this.challengeBackground.setColor(this.challengeColor.r, this.challengeColor.g, this.challengeColor.b, this.challengeBackground.getColor().a);
            }
            this.challengeBackground.draw(this.batch3);
        }
        // Everything queued so far is flushed before scissoring starts, so that earlier sprites
        // are not clipped.
        this.batch3.flush();
        if (this.cameraLocked) {
            this.elapsed2 += delta;
            if (!this.game.isOldGpuFix()) {
                // 3089 = GL_SCISSOR_TEST
                Gdx.gl.glEnable(3089);
                // This clip is four times clipRows high. The later right-hand clip uses clipRows
                // alone.
                HdpiUtils.glScissor((int)this.clipOrigin.x, this.frameCount, (int)this.atlasB.x, this.clipRows * 4);
            }
            this.dangerSpriteA.draw(this.batch3);
            this.alertSpriteA.draw(this.batch3);
            this.batch3.flush();
            if (!this.game.isOldGpuFix()) {
                // Scissoring is disabled only after the clipped sprites have been flushed.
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
            // For the first 2.5 seconds the banner is drawn plainly. After that the flash
            // animation starts from time zero, or the banner takes the dashFlash alpha in low
            // quality.
            if (this.elapsed2 > 2.5f) {
                if (!this.game.isLowQuality()) {
                    this.batch3.draw(this.flashAnimation.getKeyFrame(this.elapsed2 - 2.5f, false), this.gridStart.x, this.gridStart.y, this.gridEnd.x, this.halfIconSize.y);
                    // The shared key frame is flipped vertically to draw the mirrored lower copy
                    // at iconPosition.y, then flipped back at 232 so it is left unflipped for
                    // other users of the same frame.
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
                // autoScroll acts as a one-shot reset: both intro sprites start fully transparent,
                // then the flag is cleared.
                this.dashSprite.setColor(1.0f, 1.0f, 1.0f, 0.0f);
                this.fadeSpriteB.setColor(1.0f, 1.0f, 1.0f, 0.0f);
                this.autoScroll = false;
            }
            this.elapsed2 += delta;
            if (this.game.isLowQuality()) {
                // The sprite fades in from 0.04 s to 3.3 s and fades out at 2 alpha per second
                // from 3.3 s to 3.9 s, snapping to 0 below 0.05. It is drawn only between 0.4 s
                // and 3.9 s.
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
                // The same timing as the low-quality branch, applied to dashSprite.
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
                // Each flip moves the frame to the next corner's orientation. Horizontal, then
                // both axes, then horizontal, then both axes together cancel out, so the frame
                // ends unflipped.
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
                // The same flip, draw, flip-back pattern as the flash strip; the second flip at
                // 312 restores the frame's orientation.
                this.deathAnimationA.getKeyFrame(this.elapsed2, false).flip(false, true);
                this.batch3.draw(this.deathAnimationA.getKeyFrame(this.elapsed2, false), this.gridStart.x, this.iconPosition.y, this.gridEnd.x, this.halfIconSize.y);
                this.deathAnimationA.getKeyFrame(this.elapsed2, false).flip(false, true);
                // The second pair of death animations starts 0.5 seconds after the first.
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
        // Left-lane sprites are flushed and clipped separately from the right lane, which uses a
        // different scissor box at 354.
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
            // The first sprite is chosen when the left runner is the reference sprite and the game
            // is not paused, or when the world is paused with data below 5.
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
            // The second argument is passed as the draw alpha, taken from leftOffset.x.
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
            // The same selection rule as the left lane, applied to the overlay sprite.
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
            // The step timer grows inversely with acceleration. At x = 8 and delta = 1/30 it adds
            // about 0.042 per frame and fires after roughly 12 frames. At x = 2 it adds about
            // 0.167 and fires after 3 frames.
            if ((this.stepTimer += 1.0f / this.player.getAcceleration().x * delta * 10.0f) > 0.5f) {
                if (!this.game.soundMuted) {
                    this.game.getMusicTrack().stop();
                    this.game.getMusicTrack().setVolume(this.game.soundVolume);
                }
                this.stepTimer = 0.0f;
            }
            if (this.showTutorial) {
                // speedBoost swings between 0 and 1, with showTutorial as the direction flag (true
                // means rising). At x = 4 and delta = 1/30 each frame moves it about 0.167, so one
                // sweep takes about 6 frames.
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
            // On leaving the warning state, any partial pulse is reset to full alpha and falling
            // direction. The step timer is set to 1 so the next warning's first check is already
            // past 0.5.
            this.speedBoost = 1.0f;
            this.stepTimer = 1.0f;
            this.showTutorial = false;
        }
        this.batch3.end();
    }

    private void scrollSprite(Sprite sprite) {
        // While the sprite is mid-fade (alpha between 0.05 and 0.95) and before fadeTime 2.0, it
        // scrolls seven times faster.
        if (sprite.getColor().a > 0.05f && sprite.getColor().a < 0.95f && this.fadeTime < 2.0f) {
            sprite.setX(sprite.getX() - this.scrollSpeed * this.scrollFactor * 7.0f);
        }
        else {
            sprite.setX(sprite.getX() - this.scrollSpeed * this.scrollFactor);
        }
        float time = this.fadeTime;
        if (time > 2.2f) {
            // Alpha falls 2 per second after 2.2. For example, time 2.45 gives 0.5, and from 2.7
            // on it is clamped to 0.
            if ((this.fadeOutAlpha = 1.0f - (time - 2.2f) * 2.0f) < 0.0f) {
                this.fadeOutAlpha = 0.0f;
            }
            sprite.setColor(1.0f, 1.0f, 1.0f, this.fadeOutAlpha);
        }
    }

    public void showPoof() {
        this.poofActive = true;
        this.poofTime = 0.0f;
        // The frame's pixel size is divided by 16 to get the size in world units.
        this.poofSize.set(this.poofAnimation.getKeyFrame(0.0f).getWidth() / 16.0f, this.poofAnimation.getKeyFrame(0.0f).getHeight() / 16.0f);
        // The poof is centred vertically on the player and horizontally on the player's left edge.
        this.poofPosition.set(this.player.getBounds().x - this.poofSize.x / 2.0f, this.player.getBounds().y + this.player.getBounds().height / 2.0f - this.poofSize.y / 2.0f);
        // poofActive is cleared after exactly one play of the poof animation. Calling showPoof
        // again restarts the time, but the earlier callback still fires.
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
            // Messages are shown at 0.5, 6.5, 12.5 seconds and so on, one every 6 seconds. A null
            // message array queues nothing.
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
                // The spread scales with length over world speed. For example, length 100 at speed
                // 100 gives 100 × 1 × 10 − 500 = 500, and length 50 at speed 100 gives 0.
                int spread = (int)(length * (100.0f / this.world2.getSpeed()) * 10.0f - 500.0f);
                if (hazard[3] == 1 && !this.game.soundMuted) {
                    // The hazard span is marked only for type 1 and only when sound is not muted.
                    this.world2.markHazard(start, start + length);
                }
                // Length is decremented before use, so length 25 spawns effects at start+15,
                // start+5 and start−5. Any positive length spawns at least one effect.
                while (length > 0) {
                    length -= 10;
                    // Type 2 takes from altHazardPool; every other type, including 1, takes from
                    // hazardPool.
                    AnimationSet.EffectEntry effect = (hazard[3] == 1 || hazard[3] != 2 ? this.hazardPool : this.altHazardPool).obtain();
                    effect.setPosition(start + length, this.player.getPosition().y + 18.0f);
                    com.badlogic.gdx.graphics.g2d.b_2.f_2 value = effect.getEmitters().g().h();
                    float amount = spread;
                    value.j(amount, amount);
                    effect.getEmitters().g().Y = amount;
                    this.hazardEffects.add(effect);
                }
            }
            // The hazard list is cleared and the flag reset so the same hazards are not spawned
            // again on the next call.
            this.world.getHazards().clear();
            this.world.setNewHazards(false);
        }
        // The loop walks backwards so that removeIndex(i) does not shift entries still to be
        // visited.
        for (int i = this.hazardEffects.size - 1; i >= 0; i--) {
            AnimationSet.EffectEntry effect = this.hazardEffects.get(i);
            int effectX = (int)effect.getEmitters().g().n();
            int viewX = (int)this.world.getView().getPosition().x;
            // Effects follow the player's height except while dying, when they stay where they
            // were.
            if (!this.player.getState().equals(Runner.State.DYING)) {
                effect.getEmitters().g().N(effect.getEmitters().g().n(), this.player.getPosition().y + 18.0f);
            }
            // Once set, reached stays true for the rest of this pass. Entries at lower indices
            // then keep updating even outside the draw window.
            if (effectX < viewX + 30) {
                reached = true;
            }
            // Effects are drawn only between viewX − 15 and viewX + 35.
            if (effectX < viewX + 35 && effectX > viewX - 15) {
                effect.draw(this.effectBatch, delta);
            }
            else if (reached) {
                effect.update(delta);
            }
            // After this shift, viewX is the left edge of the draw window. Effects past it are
            // returned to their pool and dropped.
            viewX -= 15;
            if (effectX < viewX) {
                effect.free();
                this.hazardEffects.removeIndex(i);
            }
        }
    }

    public void restart() {
        // Running tweens are stopped before the road is rebuilt and the intro animation is started
        // again.
        this.tweens.stop();
        this.initRoad();
        this.animateIn();
    }
}
