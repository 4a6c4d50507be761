package com.prirenia.runordie.controller;

import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.Laser;
import com.prirenia.runordie.model.Spherion;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;
import com.prirenia.runordie.view.WorldRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class MoveController {
    private final RunOrDieGame game;
    private final World world;
    private Flow flow;
    private final WorldRenderer renderer;
    private final GameScreen gameScreen;

    private int empSoundCount;

    private boolean lightON;
    private boolean bombOff;
    private int enFinVal;
    private int kimosToTreadMill;
    private boolean stopFlow;
    private boolean camCentered;
    private boolean uiFadedOut;

    private boolean docInitiated;

    private boolean enFinEndPosReached;
    public boolean buttonsDisabled;
    private boolean buttonsAlreadyDisabled;
    private boolean buttonsUnloaded;
    private float timeSinceEndPosReached;
    private float dashEndTargetVel;
    private float dashStartVel;
    private float dashTargetVel;

    // time since bob's checkpoint reached
    public float timeSpentInCheckpoint;

    // used to cap speed at checkpoints
    private boolean velocityThrottled;

    private float dashTimer;
    private boolean dashing;

    private void manageEnFin(float delta) {
        if (world.isEnFin() && world.getEnFinX() != 0) {
            timeSpentInCheckpoint += delta;
            // The speed counts as reached only inside the band 9.999 to 10.001. Once it gets
            // there, the 5/-5 nudges below stop, and they also stop after 5 seconds in the
            // checkpoint whether the band was hit or not.
            if (!velocityThrottled && flow.getVelocity().x >= 9.999f && flow.getVelocity().x <= 10.001f) {
                velocityThrottled = true;
            }
            // The nudges below overwrite the acceleration every frame, which is why they are gated
            // on velocityThrottled and the 5 second window.
            if (flow.getVelocity().x < 10 && !velocityThrottled && timeSpentInCheckpoint <= 5) {
                tmpVec.set(5f, 0);
                flow.getAcceleration().set(tmpVec);
            }
            if (flow.getVelocity().x > 10 && !velocityThrottled && timeSpentInCheckpoint <= 5) {
                tmpVec.set(-5f, 0);
                flow.getAcceleration().set(tmpVec);
            }

            if (world.isEnFinReached() && !game.isIwngtf() && !timeSubmitted) {
                timeSubmitted = true;
                gameScreen.submitTime();
            }

            // Flow brakes at -15 once past this point and is pinned at 0 when its velocity turns
            // negative, so it never slides back; enFinEndPosReached is set once here and never
            // cleared.
            if (flow.getBoundsHitBox().x >= (world.getEnFinX() + kimosToTreadMill - 2)) {
                if (flow.getVelocity().x > 0) {
                    tmpVec.set(-15f, 0);
                    flow.getAcceleration().set(tmpVec);
                } else if (flow.getVelocity().x != 0) {
                    flow.getVelocity().x = 0;
                    enFinEndPosReached = true;
                } else if (flow.getVelocity().x == 0 && !enFinEndPosReached) {
                    enFinEndPosReached = true;
                }
            }

            if (flow.getBoundsHitBox().x >= (world.getEnFinX()) && !uiFadedOut) {
                uiFadedOut = true;
                renderer.fadeOutUIforEnFin();
            }
            // These thresholds are offsets back from the treadmill point. The dialog starts 430
            // units before it, Mr Rumples at 150, Doc at 30, the camera at 9 and the brake at 2,
            // so they fire in that order as Flow moves right. Each runs at most once per run
            // because of its flag.
            if (flow.getBoundsHitBox().x >= (world.getEnFinX() + kimosToTreadMill - 9) && !camCentered) {
                camCentered = true;
                renderer.centerCamForEnding();
            }
            if (flow.getBoundsHitBox().x >= (world.getEnFinX() + kimosToTreadMill - 150) && !mrRInitiated) {
                mrRInitiated = true;
                renderer.getMrRumples().initiate();
            }
            if (flow.getBoundsHitBox().x >= (world.getEnFinX() + kimosToTreadMill - 30) && !docInitiated) {
                docInitiated = true;
                renderer.getDoc().initiate();
            }
            if (flow.getBoundsHitBox().x >= (world.getEnFinX() + kimosToTreadMill - 430) && !diaStarted) {
                diaStarted = true;
                renderer.startEnFinDialog();
            }
            if (enFinEndPosReached) {
                timeSinceEndPosReached += delta;
            }

            // Dialog timer cues in seconds: the light at 62.7, the bomb fade at 65, then Flow's
            // stop at 69. update() calls gameOver once the timer passes 104.
            if (renderer.getEnFinDiaTimer() > 62.7f && !lightON) {
                lightON = true;
                renderer.turnOnTheLight();
            }
            if (renderer.getEnFinDiaTimer() > 65f && !bombOff) {
                bombOff = true;
                renderer.fadeOutBomb();
            }

            if (renderer.getEnFinDiaTimer() > 69 && !stopFlow) {
                stopFlow = true;
                flow.initiateStop();
            }
            // Every release handler is called while the buttons are disabled, so no held action
            // keeps running through the ending. This only fires within the first half second after
            // enFin starts.
            if (!buttonsDisabled && timeSpentInCheckpoint <= 0.5f) {
                world.buttonManager.disableButtons();
                jumpReleased();
                slideReleased();
                dashReleased();
                shieldReleased();
                ionReleased();
                rocketJumpReleased();
                empReleased();
                stompReleased();
                buttonsDisabled = true;
                buttonsAlreadyDisabled = true;
            }
            // buttonsUnloaded is never set in this method, so once 2.5 seconds have passed
            // disableButtons is called again on every frame.
            if (!buttonsUnloaded && timeSpentInCheckpoint >= 2.5f) {
                world.buttonManager.disableButtons();
            }
        }
    }

    private void checkForEnFin() {
        // Only Normal games can reach the ending. It starts when enFinVal is exactly 7777, and
        // resetting the timer and the throttle here makes manageEnFin's 5 second window start
        // fresh.
        if (!world.isEnFin() && gameScreen.gameType.equals(MenuScreen.GameType.Normal) && enFinVal == 7777) {
            world.setEnFin(true);
            timeSpentInCheckpoint = 0;
            velocityThrottled = false;
        }
    }

    // exponential ease-in curve
    private final float computeExpoIn(float t) {
        // Returns 0 at t == 0 and 1 at t == 1. For example, t = 0.5 gives 2^-5 = 0.03125.
        return (t == 0) ? 0 : (float) Math.pow(2, 10 * (t - 1));
    }

    /**
     * Dash profile: hold dashStartVel for 0.08 s, then ease down over 0.15 s until 0.23 s, then
     * settle at dashEndTargetVel and end the dash.
     */
    private void handleDash(float delta) {
        dashTimer += delta;
        if (dashTimer <= 0.08f) {
            currentDashVelocity.x = dashStartVel;
        } else if (dashTimer > 0.08f && dashTimer < 0.23f) {
            if (currentDashVelocity.x > dashEndTargetVel) {
                // The factor 6.66666 maps the 0.15 s window onto t in 0..1. At dashTimer 0.155, t
                // is 0.5, so the speed is dashStartVel - 0.03125 * dashTargetVel. The result is
                // clamped so it never drops below dashEndTargetVel.
                currentDashVelocity.x = dashStartVel - (computeExpoIn((dashTimer - 0.08f) * 6.66666f) * dashTargetVel);
                if (currentDashVelocity.x < dashEndTargetVel) {
                    currentDashVelocity.x = dashEndTargetVel;
                }
            }
        } else {
            currentDashVelocity.x = dashEndTargetVel;
            dashing = false;
        }
    }

    /**
     * Elapsed-time counters in milliseconds. Their starting values differ per action.
     */
    private long dashPressedTime = 50001;
    private long stompPressedTime = 50001;
    private long ionPressedTime = 0;
    private long rocketJumpPressedTime = 50001;
    private long empPressedTime = 0;

    /**
     * The forward and backward rectangles grow by 40 units per second on each side, and the up and
     * down rectangles are only shifted. The EMP lasts 0.75 s.
     */
    public void moveEMP(float delta) {
        empRectFw.width += delta * 40;
        empRectBw.width += delta * 40;
        empRectBw.x -= delta * 40;
        empRectUw.y += delta * 40;
        empRectDw.y -= delta * 40;
        empTimer += delta;
        if (empTimer >= 0.75f) {
            empActive = false;
        }

    }

    /**
     * Lasers switch back on 1 s after they go off. empSoundCount caps the laser-on sound at two
     * plays per frame across both laser lists.
     */
    public void manageLasers(float delta) {
        empSoundCount = 0;
        for (Laser laser : world.getLoadedLasersAlpha()) {
            if (!laser.turnedOn) {
                laser.timer += delta;
                if (laser.timer >= 1.0f) {
                    laser.turnedOn = true;
                    // The sound plays only for lasers near Flow. A laser stays marked nearEnough
                    // once it has been found near.
                    if (!game.soundMuted && empSoundCount < 2) {
                        if (laser.nearEnough || isLaserNearEnough(laser)) {
                            game.getIngameSoundLaserOn().play(game.soundVolume);
                            empSoundCount++;
                        }
                    }
                }
            }
        }
        for (Laser laser : world.getLoadedLasersBeta()) {
            if (!laser.turnedOn) {
                laser.timer += delta;
                if (laser.timer >= 1.0f) {
                    laser.turnedOn = true;
                    if (!game.soundMuted && empSoundCount < 2) {
                        if (laser.nearEnough || isLaserNearEnough(laser)) {
                            game.getIngameSoundLaserOn().play(game.soundVolume);
                            empSoundCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the forward and backward EMP rectangles are tested against laser ends. A laser that is
     * hit turns off and its timer resets, so it comes back 1 s later through manageLasers.
     */
    public void empAllTheThings(float delta) {
        empSoundCount = 0;
        for (Laser laser : world.getLoadedLasersAlpha()) {
            if (laser.turnedOn) {
                if (laser.getLaserStartBlock().overlaps(empRectFw) || laser.getLaserEndBlock().overlaps(empRectFw) || laser.getLaserStartBlock().overlaps(empRectBw) || laser.getLaserEndBlock().overlaps(empRectBw)) {
                    if (!game.soundMuted && empSoundCount < 2) {
                        if (isLaserNearEnough(laser)) {
                            empSoundCount++;
                            game.getIngameSoundLaserOff().play(game.soundVolume);
                        }
                    }
                    laser.turnedOn = false;
                    laser.timer = 0;
                }
            }
        }
        for (Laser laser : world.getLoadedLasersBeta()) {
            if (laser.turnedOn) {
                if (laser.getLaserStartBlock().overlaps(empRectFw) || laser.getLaserEndBlock().overlaps(empRectFw) || laser.getLaserStartBlock().overlaps(empRectBw) || laser.getLaserEndBlock().overlaps(empRectBw)) {
                    if (!game.soundMuted && empSoundCount < 2) {
                        if (isLaserNearEnough(laser)) {
                            empSoundCount++;
                            game.getIngameSoundLaserOff().play(game.soundVolume);
                        }
                    }
                    laser.turnedOn = false;
                    laser.timer = 0;
                }
            }
        }
    }

    /**
     * For a horizontal laser, it counts as near when it spans Flow's x or one of its ends lies
     * between 7 units left and 30 units right of Flow, and its y is within -10..+12 of Flow.
     * Vertical lasers use the same test with the axes swapped and ±12 on y. A true result also
     * sets laser.nearEnough.
     */
    private boolean isLaserNearEnough(Laser laser) {
        if (laser.horizontal) {
            if (((laser.getLaserRect().x <= flow.getBoundsHitBox().x
                    && laser.getLaserRect().x + laser.getLaserRect().width >= flow.getBoundsHitBox().x)
                    || (laser.getLaserRect().x >= flow.getBoundsHitBox().x - 7 && laser.getLaserRect().x <= flow.getBoundsHitBox().x + 30)
                    || (laser.getLaserRect().x + laser.getLaserRect().width >= flow.getBoundsHitBox().x - 7 && laser.getLaserRect().x + laser.getLaserRect().width <= flow.getBoundsHitBox().x + 30))
                    && laser.getLaserRect().y < flow.getBoundsHitBox().y + 12 && laser.getLaserRect().y > flow.getBoundsHitBox().y - 10) {
                laser.nearEnough = true;
                return true;
            }
        } else {
            if (((laser.getLaserRect().y <= flow.getBoundsHitBox().y
                    && laser.getLaserRect().y + laser.getLaserRect().height >= flow.getBoundsHitBox().y)
                    || (laser.getLaserRect().y >= flow.getBoundsHitBox().y - 12 && laser.getLaserRect().y <= flow.getBoundsHitBox().y + 12)
                    || (laser.getLaserRect().y + laser.getLaserRect().height >= flow.getBoundsHitBox().y - 12 && laser.getLaserRect().y + laser.getLaserRect().height <= flow.getBoundsHitBox().y + 12))
                    && laser.getLaserRect().x < flow.getBoundsHitBox().x + 30 && laser.getLaserRect().x > flow.getBoundsHitBox().x - 7) {
                laser.nearEnough = true;
                return true;
            }
        }
        return false;
    }

    private float tmpBobX;
    private float tmpBobY;
    private ArrayList<RectangleMapObject> triggerObjectsToRemove;

    private void checkForTriggerObjects() {
        tmpBobX = flow.getBoundsHitBox().x;
        tmpBobY = flow.getBoundsHitBox().y;
        if (!world.getActiveTriggeredObjectsAlpha().isEmpty()) {
            for (RectangleMapObject triggerObject : world.getActiveTriggeredObjectsAlpha()) {
                // triggerXFrom must be present, since its value is cast to float. The other bounds
                // are optional, and a missing one counts as matched. Every bound is an offset from
                // the object's rectangle origin.
                if (tmpBobX >= triggerObject.getRectangle().x + (float) triggerObject.getProperties().get("triggerXFrom")) {
                    if (triggerObject.getProperties().containsKey("triggerXTo")) {
                        if (tmpBobX <= triggerObject.getRectangle().x + (float) triggerObject.getProperties().get("triggerXTo")) {
                            if (triggerObject.getProperties().containsKey("triggerYFrom")) {
                                if (tmpBobY >= triggerObject.getRectangle().y + (float) triggerObject.getProperties().get("triggerYFrom")) {
                                    if (triggerObject.getProperties().containsKey("triggerYTo")) {
                                        if (tmpBobY <= triggerObject.getRectangle().y + (float) triggerObject.getProperties().get("triggerYTo")) {
                                            triggerSingleObject(triggerObject);
                                        }
                                    } else {
                                        triggerSingleObject(triggerObject);
                                    }
                                }
                            } else {
                                triggerSingleObject(triggerObject);
                            }
                        }
                    } else {
                        triggerSingleObject(triggerObject);
                    }
                }
            }
            // Objects that fired are removed only after the loop, because removing them during
            // iteration would break the iterator. The removal covers both lists, so an object held
            // in both fires once.
            checkForObjectsToClear();
        }
        if (!world.getActiveTriggeredObjectsBeta().isEmpty()) {
            for (RectangleMapObject triggerObject : world.getActiveTriggeredObjectsBeta()) {
                if (tmpBobX >= triggerObject.getRectangle().x + (float) triggerObject.getProperties().get("triggerXFrom")) {
                    if (triggerObject.getProperties().containsKey("triggerXTo")) {
                        if (tmpBobX <= triggerObject.getRectangle().x + (float) triggerObject.getProperties().get("triggerXTo")) {
                            if (triggerObject.getProperties().containsKey("triggerYFrom")) {
                                if (tmpBobY >= triggerObject.getRectangle().y + (float) triggerObject.getProperties().get("triggerYFrom")) {
                                    if (triggerObject.getProperties().containsKey("triggerYTo")) {
                                        if (tmpBobY <= triggerObject.getRectangle().y + (float) triggerObject.getProperties().get("triggerYTo")) {
                                            triggerSingleObject(triggerObject);
                                        }
                                    } else {
                                        triggerSingleObject(triggerObject);
                                    }
                                }
                            } else {
                                triggerSingleObject(triggerObject);
                            }
                        }
                    } else {
                        triggerSingleObject(triggerObject);
                    }
                }
            }
            checkForObjectsToClear();
        }

    }

    private void triggerSingleObject(RectangleMapObject triggerObject) {
        world.triggerObject(triggerObject, 0);
        triggerObjectsToRemove.add(triggerObject);
    }

    private void checkForObjectsToClear() {
        if (!triggerObjectsToRemove.isEmpty()) {
            world.getActiveTriggeredObjectsAlpha().removeAll(triggerObjectsToRemove);
            world.getActiveTriggeredObjectsBeta().removeAll(triggerObjectsToRemove);
            triggerObjectsToRemove.clear();
        }
    }

    private boolean xRTurnedOn;

    public boolean isxRTurnedOn() {
        return xRTurnedOn;
    }

    public void setxRTurnedOn(boolean xRTurnedOn) {
        this.xRTurnedOn = xRTurnedOn;
    }

    public void update(float delta) {
        if (world.gameState == World.GameState.INGAME) {
            if (!renderer.isEnFinBobEndFrameReached()) {
                updateWhileIngame(delta);
            } else {
                timeSinceEndPosReached += delta;
                if (renderer.getEnFinDiaTimer() > 104f) {
                    if (!world.gameState.equals(World.GameState.GAMEOVER)) {
                        gameOver();
                    }
                }
            }
        } else if (world.gameState == World.GameState.PAUSE) {
            // While paused, the press timers keep advancing by the frame time in milliseconds.
            long tmp = (long) (delta * 1000);
            dashPressedTime += tmp;
            ionPressedTime += tmp;
            rocketJumpPressedTime += tmp;
            stompPressedTime += tmp;
            empPressedTime += tmp;
        } else if (world.gameState == World.GameState.GAMEOVER) {
            // The zero vector is created once and reused, so the game-over screen does not
            // allocate on every frame.
            if (nullVector == null) {
                nullVector = new Vector2(0, 0);
            }
            renderer.setParallaxSpeed(nullVector);
        }
    }

    private final Pool<Rectangle> rectPool;
    private final Vector2 tmpVec;
    private final ArrayList<RectangleMapObject> maybeCollidingObjects;
    private final ArrayList<Spherion> maybeCollidingSpherions;
    private final ArrayList<Laser> maybeCollidingLasers;
    private final ArrayList<int[]> cellPositions;
    private Map<int[], TiledMapTileLayer.Cell> cellMap;
    private Flow.State bobState;
    private Vector2 nullVector;

    private int startX, startY, endX, endY;

    private boolean timeSubmitted;
    private boolean mrRInitiated;

    /**
     * The probe is a fixed 0.8 x 1.9 rectangle at the hitbox origin. The candidate row is the one
     * containing the hitbox's top edge.
     */
    private boolean doesBobHitHisHead() {
        bobState = flow.getState();
        Rectangle bobRect = rectPool.obtain();
        bobRect.set(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y, 0.8f, 1.9f);
        startX = (int) flow.getBoundsHitBox().x;
        endX = (int) (flow.getBoundsHitBox().x + flow.getBoundsHitBox().width);
        startY = endY = (int) Math.floor(flow.getBoundsHitBox().y + flow.getBoundsHitBox().height);

        getObjectsWhichCouldCollide(startX, startY, endX, endY);
        for (RectangleMapObject rectangleObject : maybeCollidingObjects) {
            if (bobRect.overlaps(rectangleObject.getRectangle())) {
                return true;
            }
        }
        getSpherionsWhichCouldCollide(startX, startY, endX, endY);
        for (Spherion ent : maybeCollidingSpherions) {
            if (bobRect.overlaps(ent.getHitbox())) {
                return true;
            }
        }
        getLasersWhichCouldCollide(startX, startY, endX, endY);
        for (Laser laser : maybeCollidingLasers) {
            if (bobRect.overlaps(laser.getLaserStartBlock()) || bobRect.overlaps(laser.getLaserEndBlock())) {
                return true;
            }
        }

        // These are cleared before refilling so tiles from earlier queries are not tested again.
        cellMap.clear();
        cellPositions.clear();
        getLayerTilesWithOffset(startX, startY, endX, endY, 2);
        for (int[] pos : cellPositions) {
            // Each cell is tested as a 1x1 rectangle. Pooled rectangles must be freed on every
            // return path. The earlier early returns do not free bobRect.
            Rectangle rect = rectPool.obtain();
            rect.set(pos[0], pos[1], 1f, 1f);
            if (bobRect.overlaps(rect)) {
                rectPool.free(rect);
                rectPool.free(bobRect);
                return true;
            }
            rectPool.free(rect);
        }
        rectPool.free(bobRect);
        return false;
    }

    private Rectangle empRectFw;
    private Rectangle empRectBw;
    private Rectangle empRectUw;
    private Rectangle empRectDw;

    public Vector2 currentDashVelocity;
    private boolean empActive;
    private float empTimer;
    private boolean diaStarted;
}
