package app.overlay;

import anim.AnimatedFloat;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.prirenia.runordie.MainGame;
import entities.Entity;
import graphics.AnimationSet;
import graphics.Atlas;
import graphics.Batch2;
import graphics.Frame;
import graphics.Sprite;
import app.hud.Hero;
import app.hud.Level;
import app.hud.TutorialScript;
import app.hud.Typist;
import maps.MapObject;
import math.Vector2;
import app.screen.GameWorld;
import tween.Timeline;
import tween.Tween;
import ui.Label;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class GameScreen {
    private final MainGame game;
    private final Level world;
    private GameWorld levelState;
    private final TutorialScript backdrop3;
    private final StringBuilder hudText;
    private final StringBuilder debugBuilder;
    private final Batch2 batch2;
    private final Vector2 cameraPan;
    private final com.badlogic.gdx.utils.a_2<AnimationSet.EffectEntry> activeActors;
    private Sprite backgroundRightSprite;
    private final AnimatedFloat sizeTween;
    private final AnimatedFloat fadeScale;
    private final Vector2 frontCamera;
    private final Vector2 cameraOffset;
    private final ArrayList<Entity> entities;
    private float trailFadeTime;
    private Batch2 batch3;
    private Sprite backdrop;
    private Animation<Frame> fallbackDuration;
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
    private Label leftMenu;
    private Animation<Frame> wallAnimation;
    private Animation<Frame> hitAnimation;
    private AnimationSet.EffectEntry activeProjectile;
    private Atlas activeHintBox;
    private float wiggleOffset;
    private float shakeX;
    private int fxCounter;
    private String characterName;
    private Typist particles;
    private Hero backgroundEffects;
    private boolean countdownActive;
    private boolean cameraLocked2;
    private float cameraX;
    private Vector2 spriteOffset;
    private Animation<Frame> speakerEndFrames;
    private Animation<Frame> emptyFramesB;
    private boolean finished2;
    private Animation<Frame> retryFrames;
    private Animation<Frame> blockUpAnimation;
    private Animation<Frame> diveFrames;
    private Animation<Frame> rippleSprites;
    private Sprite anchor;
    private Sprite anchorSprite;
    private Sprite characterSprite;
    private Animation<Frame> climbFrames;
    private Animation<Frame> wallFrames;
    private Animation<Frame> climbFramesNext;
    private Animation<Frame> wallFramesNext;
    private Animation<Frame> deathFrames;
    private Animation<Frame> deathFramesNext;
    private Animation<Frame> fadeActors;
    private Animation<Frame> fadeActorsNext;
    private Animation<Frame> landFrames;
    private Animation<Frame> beamSprites;
    private Animation<Frame> landingAnimation;
    private boolean autoPlay;
    private DecimalFormat scoreFormat;
    private float animTime3 = 0.0F;
    private float scrollSpeed;
    private final Sprite dashEffect = new Sprite();
    private final Sprite flashSprite = new Sprite();
    private final Sprite ghostSpriteC = new Sprite();
    private final Sprite ghostSpriteD = new Sprite();
    private final Sprite buttonSprite = new Sprite();
    private final Sprite empEffect = new Sprite();
    private float frameDelta2;
    private int frameCount;
    private boolean debugMode;
    private boolean exitRequested2 = false;

    /** Draws the current frame of the fallback animation and advances its timer. */
    private void drawFrame(float delta) {
        Batch2 batch = this.batch2;
        Frame frame = this.fallbackDuration.getKeyFrame(this.animTime3);

        Vector2 v = this.cameraPan;
        Vector2 v2 = this.frontCamera;

        batch.draw(frame, v.x, v.y, v2.x, v2.y);

        // The timer advances after drawing, so the first call shows the frame at time 0.
        this.animTime3 += delta;
    }

    /**
     * Adds this frame's delta to the triggerTimer property of every wave object and wave solid.
     * Each one must carry that property, because it is read through toString before parsing.
     */
    private void shiftTriggerTimers() {
        if (!this.world.getWaveObjects().isEmpty()) {
            Iterator<Entity> iterator = this.world.getWaveObjects().iterator();

            while(iterator.hasNext()) {
                MapObject mapObject = iterator.next();
                // The value is parsed from its text form, so a stored String or a number both
                // work. It is written back as a Float.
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

    /**
     * Runs after the given delay. The second tween starts only when the first has finished, each
     * lasting beatLength, and it targets anchorSprite's Y as read when the timeline is built.
     */
    private void drawGlow(Sprite sprite, float delta) {
        Timeline.sequence().delay(delta).push(Tween.to(sprite, 0, this.beatLength).target(1.0F)).push(Tween.to(sprite, 2, this.beatLength).target(this.anchorSprite.getY())).start(this.game.getHudCamera());
    }

    /** Draws each trail sprite while the running timer lies inside its time window. */
    private void updateTriggers() {
        if (this.debugMode) {
            this.scrollSpeed += this.frameDelta2;

            // Any exception while drawing ends the remaining checks for this frame only. The timer
            // has already advanced.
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

    /**
     * autoPlay is a one-shot flag. It is cleared first, so the repositioning and the swap to the
     * "Next" animations happen once per setting.
     */
    private void applyFade2() {
        if (this.autoPlay) {
            this.autoPlay = false;
            // Both are placed relative to the last checkpoint plus one grid cell: particles 8
            // units right, backgroundEffects 120 units left. For example, checkpoint 100 and grid
            // 32 give x 140 and x 12.
            this.particles.setPosition(this.world.getLastCheckpointX() + this.levelState.getGridSize() + 8, this.world.getCameraY());
            this.backgroundEffects.setPosition(this.world.getLastCheckpointX() + this.levelState.getGridSize() - 120, this.world.getCameraY());
            this.climbFrames = this.climbFramesNext;
            this.deathFrames = this.deathFramesNext;
            this.fadeActors = this.fadeActorsNext;
            this.wallFrames = this.wallFramesNext;
        }

        // Emitter scaling and dash alpha are only updated while sizeTween is positive. After it
        // reaches zero, the last applied values stay as they are.
        if (this.sizeTween.floatValue() > 0.0F) {
            // Only alpha changes; the dash sprite's existing RGB is kept.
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
            // The libGDX colour markup wraps the name, and "[]" restores the previous colour. The
            // dialogue text wraps at dialogueSpacing.
            this.activeHintBox.draw(this.batch3, "[BLUE]" + this.characterName + "[]", this.dialogueAnchorB.x, this.dialogueAnchorB.y);
            this.activeHintBox.draw(this.batch3, this.debugBuilder, this.dialogueAnchorA.x, this.dialogueAnchorA.y, this.dialogueSpacing, 8, true);
        } catch (Exception e) {
            System.out.println(e);
        }

        Frame frame;

        if (this.cameraLocked2) {
            // Resets the batch to opaque white before the looping speaker animation, so an earlier
            // tint or fade does not carry over. It writes only when alpha differs.
            if (this.batch3.getColor().a != 1.0F) {
                this.batch3.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            // While cameraLocked2 is set, the speaker animation loops.
            frame = (Frame)this.speakerFrames.getKeyFrame(this.cameraX, true);
            this.batch3.draw(frame, this.characterSprite.getX(), this.characterSprite.getY(), this.spriteOffset.x, this.spriteOffset.y);
            // cameraX advances in every branch, so switching branches continues from the time
            // already elapsed.
            this.cameraX += this.frameDelta2;
        } else if (this.countdownActive) {
            // A fixed, non-looping time of 10 holds the end animation on its last frame, provided
            // the animation is shorter than 10 seconds.
            frame = (Frame)this.speakerEndFrames.getKeyFrame(10.0F, false);
            this.batch3.draw(frame, this.characterSprite.getX(), this.characterSprite.getY(), this.spriteOffset.x, this.spriteOffset.y);
            this.cameraX += this.frameDelta2;
        } else {
            // Otherwise the end animation plays once from cameraX and then holds its last frame.
            frame = (Frame)this.speakerEndFrames.getKeyFrame(this.cameraX, false);
            this.batch3.draw(frame, this.characterSprite.getX(), this.characterSprite.getY(), this.spriteOffset.x, this.spriteOffset.y);
            this.cameraX += this.frameDelta2;
        }

    }

    /** Advances the wave timer and starts the next wave once the current wave's delay has passed. */
    private void updateWave() {
        // The clock runs every call, even when no threshold is reached, so time spent before case
        // 1 counts toward its 3.5 delay.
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
}
