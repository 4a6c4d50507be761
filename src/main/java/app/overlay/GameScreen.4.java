package app.overlay;

import com.badlogic.gdx.graphics.g2d.Animation;
import e1.Vec2;

import l0.Batch2;
import l0.Frame;
import l0.FrameSprite;

import app.hud.Level;
import app.hud.Runner;
import app.hud.Runner.RunnerState;
import app.screen2.MainMenuScreen2;
import com.prirenia.runordie.MainGame;

public class GameScreen {

    private final MainGame game;
    private float bounceTime = .1f;
    private boolean dialogOpen;
    private boolean drawSmoke;
    private boolean drawTrails;
    private Frame bodyRegion;
    private final FrameSprite dashEffect = new FrameSprite();
    private float drawOffsetX;
    private MainMenuScreen2.GameMode gameMode;
    private RunnerState currentState;
    private Vec2 effectPosition;
    private final Vec2 cameraSize2;
    private final Vec2 cameraOffset;
    private FrameSprite anchor;
    private Frame aimTexture;
    private final Batch2 batch2;
    private boolean active;
    private Vec2 distanceIconPosition;
    private float stateTime;
    private Animation<Frame> dashFrames2;
    private Animation<Frame> attackFrames;
    private Animation<Frame> deathAnimationB;
    private Animation<Frame> diveFrames;
    private Animation<Frame> crouchFrames2;
    private Animation<Frame> emptyFramesB;
    private Animation<Frame> attackFrames2;
    private Animation<Frame> dashEffectAnimation;
    private Animation<Frame> fadeActors;
    private Animation<Frame> fallFrames;
    private Animation<Frame> dashFramesB;
    private Animation<Frame> stompEffectAnimation;
    private Animation<Frame> hitAnimation;
    private Animation<Frame> fallbackDuration;
    private Animation<Frame> climbFrames;
    private Animation<Frame> landFrames;
    private Animation<Frame> dashSecondAnimation;
    private Animation<Frame> crouchFrames;
    private Animation<Frame> exitFrames;
    private Animation<Frame> landingAnimation;
    private Animation<Frame> dashFramesC;
    private Animation<Frame> jumpAnimationA;
    private Animation<Frame> fgSprites;
    private Animation<Frame> deathFrames;
    private Animation<Frame> rocketJumpFrames;
    private Animation<Frame> rocketJumpEffectFrames;
    private Animation<Frame> fallLoopEffectFrames;

    private Animation<Frame> flowRunBlinkAnim;
    private Animation<Frame> flowSlideBlinkAnim;
    private Animation<Frame> flowSlideAnim;
    private Animation<Frame> flowIonChargeBlinkAnim;
    private Animation<Frame> flowSleepLoopAnim;
    private Animation<Frame> sleepingStartAnimation;
    private Animation<Frame> flowHuffingAnim;
    private Animation<Frame> flowJumpBlinkAnim;
    private Animation<Frame> flowIdleAnim;
    private FrameSprite backgroundSprite;
    private Runner player;
    private boolean boostActive;
    private final Level world;
    private Vec2 bounds2;

    /**
     * Picks the body and effect frames for the runner's current state, places the effect
     * next to the runner's body and draws both.
     */
    private void updateAnimation() {
        // Draws one frame of the runner: picks the body frame and the effect frame from the
        // runner's state, places the effect against the body bounds, then draws the body and, when
        // allowed, the effect. All animations and the runner must be set before the first call.
        currentState = player.getState();

        cameraSize2.set(3f, 3f);
        // The runner's speed value is used as the animation clock for every branch below, so each
        // state's frames advance with it rather than with a separate timer.
        stateTime = player.getSpeed();
        drawOffsetX = 0;
        // The effect layer is drawn for every state except IDLE; DYING clears this again below.
        // IDLE, HUFFING, SLEEPING and SHIELDING keep it true, so a stale effect region and
        // position from the previous state can still be drawn for them.
        dialogOpen = !currentState.equals(RunnerState.IDLE);

        if (currentState.equals(RunnerState.RUNNING)) {
            // While boosting with boost at or below 5, the body shows the fgSprites loop until
            // boostActive is set; after that bodyRegion keeps whatever frame it last held.
            if (player.isBoosting() && player.getBoost() <= 5f) {
                if (!boostActive)
                    bodyRegion = fgSprites.getKeyFrame(stateTime, true);
                // Below 2.5 boost, the intro starts only when the loop happens to be showing frame
                // 6, so the hand-off lines up with that pose. Otherwise the frame is picked again
                // from the same clock, which gives the same frame, and the check repeats next
                // call.
                if (player.getBoost() <= 2.5f && !boostActive) {
                    // Needs fgSprites to have at least seven key frames, or this index throws.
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
                // The clock is wrapped by the animation length so the index matches the looping
                // frame shown. For example, with an assumed duration of 0.8 and a clock of 1.0,
                // the index is taken at 0.2. Each case gives the effect's offset from the body
                // bounds for that frame. An index with no case leaves the previous position in
                // place.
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
            // bounceTime is set only in this branch and is not read in this method.
            bounceTime = (player.getAcceleration().x / 10f);

            bodyRegion = flowSlideAnim.getKeyFrame(stateTime, true);
            dashEffect.setRegion(flowSlideBlinkAnim.getKeyFrame(stateTime, true));

            // Position effect (front point position)
            if (game.getLives() == 1 || world.isEndShown()) {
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
            // Same size as set at the top of the method, so this does not change the draw size.
            cameraSize2.set(3f, 3f);

        } else if (currentState.equals(RunnerState.ROCKETJUMPING)) {
            // The rocket jump plays once (no looping), so the index below is taken from the raw
            // clock without wrapping. Once past the last frame, getKeyFrameIndex stays on the last
            // frame, which is why cases 2 to 4 share one position.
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
            // Only the body changes here. The effect region and position keep their last values.
            bodyRegion = aimTexture;
        } else if (currentState.equals(RunnerState.JUMPING)) {

            // Upward acceleration selects the rising jump frames. Otherwise the falling frames
            // depend on whether the jump came from a rocket jump.
            if (player.getAcceleration().y > 0) {

                bodyRegion = flowJumpBlinkAnim.getKeyFrame(stateTime, false);
                // Jumping frames are drawn shifted left by this amount. The same shift is taken
                // off the effect below, so both stay aligned.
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
                // Two-stage fall: a one-shot lead-in plays first. After its duration, the loop
                // below runs on the clock minus that duration, so the loop starts at its own frame
                // 0.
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
                        // The shifted clock is wrapped by the loop length so the index matches the
                        // looping frame actually drawn.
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
                // Same two-stage layout as the rocket-jump fall, with fallFrames as the lead-in.
                // The loop part shares dashFrames2 and its offsets, and uses state number 4 like
                // the branch above.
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
            // Dash and jump-dash share frames. attackFrames2 plays once, then dashSecondAnimation
            // continues from the end of that duration.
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
                // The effect's second stage is timed against a fixed 0.08 offset, not the length
                // of attackFrames2, so the effect and body stages only line up if that length is
                // 0.08.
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
            // The first 0.4 of the clock plays the charge-up frames once. After that, the loop
            // frames run on the clock minus 0.4.
            if (stateTime < 0.4f) {
                bodyRegion = fadeActors.getKeyFrame(stateTime, false);
                dashEffect.setRegion(flowIonChargeBlinkAnim.getKeyFrame(stateTime, false));

                if (game.getLives() == 1 || world.isEndShown()) {
                    switch (fadeActors.getKeyFrameIndex(stateTime)) {
                        // The cases are listed out of order, but each one is still keyed by its
                        // own index.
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
            // Nothing is drawn while dying. The effect position is moved to -100, -100 so a later
            // state does not show it at the old spot.
            dialogOpen = false;
            // Move the effect off-screen
            effectPosition.set(-100f, -100f);
        } else if (currentState.equals(RunnerState.IDLE)) {
            // Idle, huffing and sleeping read speed directly rather than the stateTime copy. The
            // value is the same, because stateTime was just set from speed.
            bodyRegion = flowIdleAnim.getKeyFrame(player.getSpeed(), true);
        } else if (currentState.equals(RunnerState.HUFFING)) {
            bodyRegion = flowHuffingAnim.getKeyFrame(player.getSpeed(), true);
        } else if (currentState.equals(RunnerState.SLEEPING)) {
            // Sleeping plays the start animation once, then switches to the loop, which is indexed
            // by the unshifted clock.
            if (player.getSpeed() < sleepingStartAnimation.getAnimationDuration()) {
                bodyRegion =sleepingStartAnimation.getKeyFrame(player.getSpeed(), false);
            } else {
                bodyRegion =flowSleepLoopAnim.getKeyFrame(player.getSpeed(), true);
            }
        } else if (currentState.equals(RunnerState.ROLLING)) {
            // A roll after a stomp uses the hit frames. Otherwise it uses the climb frames. The
            // effect offsets below always follow the climb frame index, even when the hit frames
            // are shown.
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

        // The returned frame is thrown away, so this call has no effect on what is drawn.
        deathFrames.getKeyFrame(0.1f, true);
        // bodyRegion can still be null before any state has assigned it, for example on a first
        // frame in DYING; drawing is skipped then.
        if (!currentState.equals(RunnerState.DYING) && bodyRegion != null) {
            // The body is drawn at the runner's world position, moved left by the state's offset,
            // at cameraSize2 size.
            batch2.draw(bodyRegion,player.getWorldPosition().x - drawOffsetX,
                player.getWorldPosition().y,cameraSize2.x,cameraSize2.y);



            // With one life, the effect position is moved by the same left shift as the body. This
            // runs once per call, after the position was set fresh from the body bounds, so the
            // shift does not add up across frames. It does add up in the states that do not reset
            // the position.
            if (game.getLives() == 1) {
                effectPosition.set(effectPosition.x-drawOffsetX,effectPosition.y);
            }
        }
// The effect is drawn only with one life or once the end is shown, the same condition under which
// the offset tables are used. The sprite is placed at the body's own origin and size, not at
// effectPosition, which this method only stores.
if (dialogOpen && (game.getLives() == 1 || world.isEndShown())) {
            dashEffect.setPosition(player.getWorldPosition().x-drawOffsetX,player.getWorldPosition().y);
            dashEffect.setSize(cameraSize2.x,cameraSize2.y);
            dashEffect.draw(batch2);
        }
    }
}
