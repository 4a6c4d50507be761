package com.prirenia.runordie.view;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.Laser;
import com.prirenia.runordie.model.TutorialTextProvider;
import com.prirenia.runordie.model.World;

public class WorldRenderer {

    private final World world;
    private final RunOrDieGame game;

    // Game
    private Animation<TextureRegion> laserionBeamVert;
    private Animation<TextureRegion> laserionBeamHori;
    private Animation<TextureRegion> laserionLeft;
    private Animation<TextureRegion> laserionRight;
    private Animation<TextureRegion> laserionTop;
    private Animation<TextureRegion> laserionBottom;
    private Animation<TextureRegion> empEffectAnimation;
    private Animation<TextureRegion> empDwEffectAnimation;
    private float empEffectAnimationStateTime;

    // Objects
    private Array<ParticleEffectPool.PooledEffect> effects;
    private Array<ParticleEffectPool.PooledEffect> lightEffects;
    private ParticleEffectPool.PooledEffect bobBombEffect;
    private Vector2 bobBombEffectPosition;
    private Vector2 bobBombEffectRealPosition;
    private Vector2 bobBombEffectPositionOffset;

    // Fonts
    private BitmapFont fontForDia;

    private boolean writingTut;
    private boolean tutTextPauseActive;

    // Final stage dialog
    private Vector2 dialogFrameSize;
    private Animation<TextureRegion> dialogPortraitEnd;
    private Animation<TextureRegion> dialogPortraitLoop;
    private String dialogCharName;
    private int enFinDiaCount;
    private float enFinDiaTimer;
    private float enFinLastDiaTime;
    private boolean enFinDiaActivated;

    // Tutorial
    private Sprite tutTextBackground;
    private Vector2 tutDocTextPosition;
    private Vector2 tutTextPosition;
    private float tutTextLength;
    private final StringBuilder tutTextBuilder;

    /** Game Elements **/
    private Flow flow;

    private SpriteBatch spriteBatch;
    private SpriteBatch textBatch;
    private boolean speedUpMessageShown;

    private float timeDelta;
    private int tmpI;
    private boolean showNewSpeedUp;

    private MoveController controller;

    private TutorialTextProvider tutTxtProvider;
    private float timeSinceTutMsgStarted;
    private boolean isIngame;

    /**
     * Runs every frame. While in game it first eases the trailing position toward the target, then
     * draws the effect whether or not in game.
     */
    private void drawBombParticle() {
        if(isIngame) {
            tmpI = 0;

            // Let the real position trail the target position in small steps, adding particles along the way
            if(timeDelta < 0.01f) {
                // Each axis moves a fixed fraction of its remaining gap. It never overshoots and
                // stops once the two values are equal.
                for(; tmpI < 10; tmpI++) {
                    if(bobBombEffectPosition.y > bobBombEffectRealPosition.y)
                        bobBombEffectRealPosition.y += (bobBombEffectPosition.y - bobBombEffectRealPosition.y) * 0.05f;
                    else if(bobBombEffectPosition.y < bobBombEffectRealPosition.y)
                        bobBombEffectRealPosition.y -= (bobBombEffectRealPosition.y - bobBombEffectPosition.y) * 0.05f;

                    if(bobBombEffectPosition.x > bobBombEffectRealPosition.x)
                        bobBombEffectRealPosition.x += (bobBombEffectPosition.x - bobBombEffectRealPosition.x) * 0.05f;
                    else if(bobBombEffectPosition.x < bobBombEffectRealPosition.x)
                        bobBombEffectRealPosition.x -= (bobBombEffectRealPosition.x - bobBombEffectPosition.x) * 0.05f;

                    bobBombEffect.setPosition(bobBombEffectRealPosition.x + bobBombEffectPositionOffset.x, bobBombEffectRealPosition.y + bobBombEffectPositionOffset.y);

                    // No particles are added while the bomb colour is almost fully transparent, so
                    // a faded bomb leaves no trail.
                    if(game.getBombColor().a > 0.01f)
                        bobBombEffect.getEmitters().get(0).addParticle();
                }
            } else {
                for(; tmpI < 14; tmpI++) {
                    if(bobBombEffectPosition.y > bobBombEffectRealPosition.y)
                        bobBombEffectRealPosition.y += (bobBombEffectPosition.y - bobBombEffectRealPosition.y) * 0.04f;
                    else if(bobBombEffectPosition.y < bobBombEffectRealPosition.y)
                        bobBombEffectRealPosition.y -= (bobBombEffectRealPosition.y - bobBombEffectPosition.y) * 0.04f;

                    if(bobBombEffectPosition.x > bobBombEffectRealPosition.x)
                        bobBombEffectRealPosition.x += (bobBombEffectPosition.x - bobBombEffectRealPosition.x) * 0.04f;
                    else if(bobBombEffectPosition.x < bobBombEffectRealPosition.x)
                        bobBombEffectRealPosition.x -= (bobBombEffectRealPosition.x - bobBombEffectPosition.x) * 0.04f;

                    bobBombEffect.setPosition(bobBombEffectRealPosition.x + bobBombEffectPositionOffset.x, bobBombEffectRealPosition.y + bobBombEffectPositionOffset.y);

                    if(game.getBombColor().a > 0.01f)
                        bobBombEffect.getEmitters().get(0).addParticle();
                }
            }
        }

        // Sets the final position after the sub-steps, so the effect is drawn from this position.
        bobBombEffect.setPosition(bobBombEffectPosition.x + bobBombEffectPositionOffset.x, bobBombEffectRealPosition.y + bobBombEffectPositionOffset.y);
        bobBombEffect.draw(spriteBatch, timeDelta);
    }

    /**
     * Speed effects only advance and expire while a speed-up message flag is set. Otherwise they
     * stay frozen in the list.
     */
    private void drawSpeedEffects() {
        if(speedUpMessageShown || showNewSpeedUp) {
            // Walks backwards so that removeIndex does not shift entries that have not been
            // visited yet.
            for(int i = effects.size - 1; i >= 0; i--) {
                ParticleEffectPool.PooledEffect effect = effects.get(i);
                effect.draw(spriteBatch, timeDelta);
                if(effect.isComplete()) {
                    // Completed effects go back to their pool before they are dropped from the
                    // list. Keep this order so that no pooled effect is lost.
                    effect.free();
                    effects.removeIndex(i);
                }
            }
        }
    }

    /**
     * Same backward walk and pool return as the speed effects, but it runs every frame with no
     * flag.
     */
    private void drawLightEffects() {
        for(int i = lightEffects.size - 1; i >= 0; --i) {
            ParticleEffectPool.PooledEffect effect = lightEffects.get(i);
            effect.draw(spriteBatch, timeDelta);
            if(effect.isComplete()) {
                effect.free();
                lightEffects.removeIndex(i);
            }
        }
    }

    private void checkForNextTutorialText() {
        // Shows the next text once the flow's hit box has passed that text's x place.
        if(tutTxtProvider.getNextTextPlace() < flow.getBoundsHitBox().x)
            showTutMessage(tutTxtProvider.getNextText());
    }

    /**
     * Each line is scheduled on the game's tween manager, 6 s apart, starting at 0.5 s: 0.5, 6.5,
     * 12.5 and so on. A null dialog schedules nothing.
     */
    public void startHalfwayDialog() {
        String[] dia = tutTxtProvider.getHalfwayDialog();
        if (dia != null) {
            float waitTime = 0.5f;
            for (final String text : dia) {
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        showTutMessage(text);
                    }
                }).delay(waitTime)
                        .start(game.getTweenManager());
                waitTime += 6f;
            }
        }
    }

    /**
     * Lines start at 0.2 s and are 6 s apart, except that the gap after the second line is only 3
     * s. The times are 0.2, 6.2, 9.2, 15.2 and so on.
     */
    public void startFinalStageDialog() {
        String[] dia = tutTxtProvider.getFinalStageDialog();
        if (dia != null) {
            float waitTime = 0.2f;
            int i = 0;
            for (final String text : dia) {
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        showTutMessage(text);
                    }
                }).delay(waitTime)
                        .start(game.getTweenManager());
                waitTime += 6f;
                // i is the index of the line just scheduled, so only the gap that follows line
                // index 1 is shortened.
                if (i == 1)
                    waitTime -= 3f;
                i++;
            }
        }
    }

    public void startRandomDialog() {
        String[] dia = tutTxtProvider.getRandomDialog();
        if (dia != null) {
            float waitTime = 0.5f;
            for (final String text : dia) {
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        showTutMessage(text);
                    }
                }).delay(waitTime)
                        .start(game.getTweenManager());
                waitTime += 6f;
            }
        }
    }

    /**
     * Only resets the counters. The lines appear when manageEndFinDia is called each frame.
     */
    public void startEnFinDialog() {
        enFinDiaCount = 0;
        enFinDiaTimer = 0f;
        enFinDiaActivated = true;
        enFinLastDiaTime = 0f;
    }

    /**
     * Line 0 shows right away. Each later line waits a fixed gap after the previous scheduled
     * time. Because enFinLastDiaTime is advanced by the gap and not set to the timer, frame
     * overshoot does not pile up. After 22 lines no branch matches and nothing more is shown.
     */
    private void manageEndFinDia() {
        enFinDiaTimer += timeDelta;
        // Only the branch for the current count is tested, so at most one line advances per frame.
        if(enFinDiaCount == 0) showNextEnFiaText();
        else if(enFinDiaCount == 1 && enFinDiaTimer > enFinLastDiaTime + 3.5f) {
            showNextEnFiaText();
            enFinLastDiaTime += 3.5f;
        } else if(enFinDiaCount == 2 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 3 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 4 && enFinDiaTimer > enFinLastDiaTime + 6.8f) {
            showNextEnFiaText();
            enFinLastDiaTime += 6.8f;
        } else if(enFinDiaCount == 5 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 6 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 7 && enFinDiaTimer > enFinLastDiaTime + 2.7f) {
            showNextEnFiaText();
            enFinLastDiaTime += 2.7f;
        } else if(enFinDiaCount == 8 && enFinDiaTimer > enFinLastDiaTime + 4.5) {
            showNextEnFiaText();
            enFinLastDiaTime += 4.5;
        } else if(enFinDiaCount == 9 && enFinDiaTimer > enFinLastDiaTime + 8.5) {
            showNextEnFiaText();
            enFinLastDiaTime += 8.5;
        } else if(enFinDiaCount == 10 && enFinDiaTimer > enFinLastDiaTime + 6f) {
            showNextEnFiaText();
            enFinLastDiaTime += 6f;
        } else if(enFinDiaCount == 11 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 12 && enFinDiaTimer > enFinLastDiaTime + 4.25f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4.25f;
        } else if(enFinDiaCount == 13 && enFinDiaTimer > enFinLastDiaTime + 2.8f) {
            showNextEnFiaText();
            enFinLastDiaTime += 2.8f;
        } else if(enFinDiaCount == 14 && enFinDiaTimer > enFinLastDiaTime + 7f) {
            showNextEnFiaText();
            enFinLastDiaTime += 7f;
        } else if(enFinDiaCount == 15 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 16 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 17 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 18 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 19 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 20 && enFinDiaTimer > enFinLastDiaTime + 4f) {
            showNextEnFiaText();
            enFinLastDiaTime += 4f;
        } else if(enFinDiaCount == 21 && enFinDiaTimer > enFinLastDiaTime + 6f) {
            showNextEnFiaText();
            enFinLastDiaTime += 6f;
        }
    }

    /**
     * The count is passed before it is incremented, so the provider gets the index of the line
     * being shown.
     */
    private void showNextEnFiaText() {
        showTutMessage(tutTxtProvider.getNextEnFinText(enFinDiaCount));
        enFinDiaCount++;
    }

    /**
     * Draws the background, the speaker name and the wrapped text, then the portrait on top of the
     * background's corner.
     */
    private void drawTutMsg() {
        tutTextBackground.draw(textBatch);
        try {
            // The name is wrapped in colour markup, so the font must have markup enabled for the
            // tags to be hidden.
            fontForDia.draw(textBatch, "[BLUE]" + dialogCharName + "[]", tutDocTextPosition.x, tutDocTextPosition.y);
            fontForDia.draw(textBatch, tutTextBuilder, tutTextPosition.x, tutTextPosition.y, tutTextLength, Align.left, true);
        } catch(Exception e) {
            System.out.println(e);
        }

        if(writingTut) {
            // Resets a batch colour that may have been faded, so the portrait is drawn fully
            // opaque.
            if(textBatch.getColor().a != 1f)
                textBatch.setColor(1f, 1f, 1f, 1f);
            textBatch.draw(dialogPortraitLoop.getKeyFrame(timeSinceTutMsgStarted, true), tutTextBackground.getX(), tutTextBackground.getY(), dialogFrameSize.x, dialogFrameSize.y);
        } else if(!tutTextPauseActive)
            textBatch.draw(dialogPortraitEnd.getKeyFrame(timeSinceTutMsgStarted, false), tutTextBackground.getX(), tutTextBackground.getY(), dialogFrameSize.x, dialogFrameSize.y);
        else
            textBatch.draw(dialogPortraitEnd.getKeyFrame(10f, false), tutTextBackground.getX(), tutTextBackground.getY(), dialogFrameSize.x, dialogFrameSize.y);
        timeSinceTutMsgStarted += timeDelta;
    }

    /**
     * Begins and ends its own batch, so it must not be called while spriteBatch is already
     * drawing.
     */
    private void drawEmpEffect() {
        spriteBatch.begin();
        // Draw left
        spriteBatch.draw(empEffectAnimation.getKeyFrame(empEffectAnimationStateTime), (controller.getEmpRect().x - 5f) + controller.getEmpRect().width - 1f, controller.getEmpYPosition(), 7, 17);
        // flip mutates the shared region, so the next draw is mirrored. The second flip restores
        // it. Each flip must stay paired, or every later frame comes out mirrored.
        empEffectAnimation.getKeyFrame(empEffectAnimationStateTime).flip(true, false);

        // Draw right
        spriteBatch.draw(empEffectAnimation.getKeyFrame(empEffectAnimationStateTime), controller.getEmpRectBw().x, controller.getEmpYPosition(), 7, 17);
        empEffectAnimation.getKeyFrame(empEffectAnimationStateTime).flip(true, false);

        // Emp Dw effects
        spriteBatch.draw(empDwEffectAnimation.getKeyFrame(empEffectAnimationStateTime), controller.getEmpRectDw().x, controller.getEmpRectDw().y, 17, 7);
        // The same paired flip, done vertically, for the upper copy.
        empDwEffectAnimation.getKeyFrame(empEffectAnimationStateTime).flip(false, true);
        spriteBatch.draw(empDwEffectAnimation.getKeyFrame(empEffectAnimationStateTime), controller.getEmpRectUw().x, controller.getEmpRectUw().y, 17, 7);
        empDwEffectAnimation.getKeyFrame(empEffectAnimationStateTime).flip(false, true);
        spriteBatch.end();

        // This state time is only advanced here, so the animation pauses whenever the effect is
        // not drawn.
        empEffectAnimationStateTime += timeDelta;
    }

    /**
     * Both laser sets are drawn with the same routine. Both sets are drawn in full on every call.
     */
    private void drawLasers() {
        for(Laser laser : world.getLoadedLasersAlpha())
            laserMiniFunc(laser);
        for(Laser laser : world.getLoadedLasersBeta())
            laserMiniFunc(laser);
    }

    private void laserMiniFunc(Laser laser) {
        // The timer only advances while the laser is on, so a switched-off laser holds its current
        // emitter frame.
        if(laser.turnedOn)
            laser.animationTimer += timeDelta;

        if(laser.horizontal) {
            spriteBatch.draw(laserionLeft.getKeyFrame(laser.animationTimer, true), laser.getLaserStartBlock().x, laser.getLaserStartBlock().y, 1f, 1f);
            spriteBatch.draw(laserionRight.getKeyFrame(laser.animationTimer, true), laser.getLaserEndBlock().x, laser.getLaserEndBlock().y, 1f, 1f);
            if (laser.turnedOn) {
                // A one-unit beam is drawn as a single region. Longer beams are tiled one unit per
                // step instead of being stretched.
                if (laser.getLaserRect().getWidth() == 1f)
                    spriteBatch.draw(laserionBeamHori.getKeyFrame(laser.animationTimer, true), laser.getLaserRect().x, laser.getLaserRect().y, laser.getLaserRect().width, 1f);
                else
                    for (int i = 0; i < laser.getLaserRect().width; i++)
                        spriteBatch.draw(laserionBeamHori.getKeyFrame(laser.animationTimer, true), laser.getLaserRect().x + i, laser.getLaserRect().y, 1f, 1f);
            } else {
                if (laser.getLaserRect().getWidth() != 1f)
                    for (int i = 0; i < laser.getLaserRect().width; i++) {
                    }
            }
        } else {
            // Vertical lasers use the bottom emitter at the start block and the top emitter at the
            // end block.
            spriteBatch.draw(laserionBottom.getKeyFrame(laser.animationTimer, true), laser.getLaserStartBlock().x, laser.getLaserStartBlock().y, 1f, 1f);
            spriteBatch.draw(laserionTop.getKeyFrame(laser.animationTimer, true), laser.getLaserEndBlock().x, laser.getLaserEndBlock().y, 1f, 1f);
            if (laser.turnedOn) {
                if (laser.getLaserRect().height == 1f)
                    spriteBatch.draw(laserionBeamVert.getKeyFrame(laser.animationTimer, true), laser.getLaserRect().x, laser.getLaserRect().y, 1f, laser.getLaserRect().height);
                else
                    for (int i = 0; i < laser.getLaserRect().height; i++)
                        spriteBatch.draw(laserionBeamVert.getKeyFrame(laser.animationTimer, true), laser.getLaserRect().x, laser.getLaserRect().y + i, 1f, 1f);
            } else {
                if (laser.getLaserRect().height != 1f)
                    for (int i = 0; i < laser.getLaserRect().height; i++) {
                    }
            }
        }
    }
}
