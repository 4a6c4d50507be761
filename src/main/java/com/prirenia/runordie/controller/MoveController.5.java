package com.prirenia.runordie.controller;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.Laser;
import com.prirenia.runordie.model.Spherion;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoveController {
    private final World world;
    private final GameScreen gameScreen;
    private Flow flow;
    private float lastObjectX;
    private RectangleMapObject groundedObject;

    private List<Rectangle> totalStompTile, totalEffect, totalWall;

    // helper variables
    private float oldY, timeSinceRollStart, tmpFloat, maxForce, tmpMoveY, tmpMoveX,
            tmpAddedForce, tmpMoveDuration, timePassedAfterDeathTile, saveV1, saveV2;
    private Vector2 tmpForceVector;
    private int startX, startY, endX, endY, soundCounter, tmpPosX, tmpPosY, activeOffsetX, activeOffsetY, saveCounter, prevSaveCounter;
    private Vector2 bobPositionSpriteVector;
    private TiledMapTileLayer layer;
    private TiledMapTileLayer.Cell tmpCell1, tmpCell2;
    private final ArrayList<int[]> cellPositions;
    private String tmpProperty;
    private Flow.State bobState;
    private Rectangle tmpRectangle, tmpRect;

    // is bob on moving object?
    private boolean groundedOnMovingObject, lastGroundedOnMovingObject;
    public enum Cause { BLOCK, DEATHTILE, SPHERION, OBJECT, LASER, SPEEDZERO }
    private Cause causeOfDeath;
    private boolean bobsaved, firstUpdate, grounded, groundedThisFrame, beingMoved;

    //rectangle pool for collision detection
    private final Pool<Rectangle> rectPool;

    //Lists and Maps for retrieving information
    private final ArrayList<Spherion> maybeCollidingSpherions;
    private final ArrayList<RectangleMapObject> maybeCollidingObjects;
    private final ArrayList<Laser> maybeCollidingLasers;
    private Map<int[], TiledMapTileLayer.Cell> cellMap;

    /**
     * Runs one physics step for Flow: blocks, objects, lasers and spherions are resolved on X
     * first and then on Y, after which the corrected velocity is applied to the position. Velocity
     * is scaled to a per-frame distance here and scaled back by 1/delta near the end, so every
     * comparison in between works in world units per frame. delta must be non-zero, or both
     * scalings break.
     */
    private void checkCollisionWithBlocks(float delta) {
        // Velocity becomes a displacement for this frame, for example 6 units/s at delta 0.016
        // gives 0.096 units. All overlap tests below add this displacement to the hit box.
        flow.getVelocity().scl(delta);

        bobState = flow.getState();
        // Remembers the save count from the start of the frame. If no save happens during the
        // frame, the counter is cleared at the end, so a save only keeps blocking further saves
        // while saves keep happening on consecutive frames.
        prevSaveCounter = saveCounter;

        // stop Bob if he left the map
        if (checkIfOutOfMap()) {
            // A zero X velocity at the end of the step triggers the game-over check, so leaving
            // the map ends the run through the speed-zero path.
            flow.getVelocity().x = 0;
            causeOfDeath = Cause.SPEEDZERO;
        }

        // The hit box size depends on the state: sliding is 1.2 by 0.7, rolling is 0.8 by 0.8, and
        // anything else is 0.8 by 1.9. This rectangle comes from the pool and must be freed before
        // the method returns.
        Rectangle bobRect = rectPool.obtain();
        if (bobState == Flow.State.SLIDING) {
            bobRect.set(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y, 1.2f, 0.7f);
        } else if (bobState == Flow.State.ROLLING) {
            bobRect.set(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y, 0.8f, 0.8f);
        } else {
            bobRect.set(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y, 0.8f, 1.9f);
        }
        flow.setBoundsHitBox(bobRect);

        //Check for collides with block on X axis
        startY = (int) flow.getBoundsHitBox().y;
        endY = (int) (flow.getBoundsHitBox().y + flow.getBoundsHitBox().height);
        // Only the single tile column at the leading right edge after this frame's X move is
        // checked horizontally, for example x 3.5 + width 0.8 + velocity 0.1 floors to column 4.
        startX = endX = (int) Math.floor(flow.getBoundsHitBox().x + flow.getBoundsHitBox().width + flow.getVelocity().x);

        // Both the cell map and the position list are refilled by the tile lookup below. Clearing
        // them first keeps last frame's cells out of this frame's checks.
        cellMap.clear();
        cellPositions.clear();
        getObjectsWhichCouldCollide(startX, startY, endX, endY);

        // This first pass handles objects that already overlap Flow before the move. Each one
        // either pushes Flow clear and continues to the next, or kills Flow and stops the loop.
        for (RectangleMapObject tmpRectangleMapObject : maybeCollidingObjects) {
            tmpRectangle = tmpRectangleMapObject.getRectangle();
            if (!bobRect.overlaps(tmpRectangle)) continue;

            // Integer tile coordinates for looking up neighbouring cells in the collision layer.
            // The active offset shifts world tiles into layer coordinates.
            tmpPosX = (int) bobRect.x;
            tmpPosY = (int) bobRect.y;

            // check lowest corner of object
            if (bobRect.y >= tmpRectangle.y && bobRect.y < tmpRectangle.y + tmpRectangle.height && bobRect.x > tmpRectangle.x + tmpRectangle.width - 0.5) {
                // is there a tile to the right of object?
                if ((bobState.equals(Flow.State.SLIDING) && layer.getCell(tmpPosX + 1 - activeOffsetX, tmpPosY - activeOffsetY) == null)
                        || (layer.getCell(tmpPosX + 1 - activeOffsetX, tmpPosY - activeOffsetY) == null
                        && layer.getCell(tmpPosX + 1 - activeOffsetX, tmpPosY + 1 - activeOffsetY) == null)) {
                    //if object moves horizontally
                    if (!((String) tmpRectangleMapObject.getProperties().get("xMov")).isEmpty()
                            && !((String) tmpRectangleMapObject.getProperties().get("xMov")).equalsIgnoreCase("0")) {
                        // The gap between Flow and the object's right edge is used as the push
                        // distance.
                        tmpAddedForce = (tmpRectangle.x + tmpRectangle.width) - flow.getPositionHitBox().x;
                        tmpMoveX = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("xMov"));
                        tmpMoveDuration = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("duration"));
                        // The object's speed in units per second comes from its xMov and duration
                        // properties. The push added to Flow's velocity is capped so Flow is never
                        // carried faster than the object moves per frame.
                        maxForce = tmpMoveX / tmpMoveDuration;
                        if (maxForce < delta / tmpAddedForce) tmpAddedForce = maxForce * delta;
                        if (flow.getVelocity().x + tmpAddedForce <= maxForce * delta) {
                            flow.getVelocity().add(tmpAddedForce, 0);
                        }
                    }
                    // Flow is snapped to the object's right edge so the overlap is gone before the
                    // velocity is applied.
                    flow.getPositionHitBox().x = tmpRectangle.x + tmpRectangle.width;
                    bobRect.x = flow.getPositionHitBox().x;
                    flow.setBoundsHitBox(bobRect);
                    beingMoved = true;
                    continue;
                } else {
                    causeOfDeath = Cause.OBJECT;
                    flow.getVelocity().x = 0;
                }
                break;
            } else if (bobRect.y > tmpRectangle.y) { // check mid-lower corner of object
                // is there a tile above the object?
                if (layer.getCell(tmpPosX - activeOffsetX, tmpPosY + 1 - activeOffsetY) == null
                        && layer.getCell(tmpPosX - activeOffsetX, tmpPosY + 2 - activeOffsetY) == null) {
                    // new lower bound if Rock detected
                    tmpFloat = (tmpRectangle.y + tmpRectangle.height) - flow.getPositionHitBox().y;
                    // Gaps smaller than 0.1 are treated as zero so that tiny corrections do not
                    // add jitter to the vertical push.
                    if (tmpFloat < 0.1) tmpFloat = 0;
                    //if object moves vertically
                    if (groundedOnMovingObject) {
                        tmpAddedForce = tmpFloat;
                        tmpMoveY = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("yMov"));
                        tmpMoveDuration = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("duration"));
                        maxForce = tmpMoveY/tmpMoveDuration;
                        tmpForceVector = new Vector2(0,tmpAddedForce);
                        // Compares the per-frame gap, converted to units per second, with the
                        // object's vertical speed. Only 90% of the push is added, and only while
                        // the total stays within one frame of the object's travel.
                        if (maxForce < tmpForceVector.scl(1/delta).y) tmpAddedForce = maxForce * delta;
                        if (flow.getVelocity().y + tmpAddedForce*0.9f <= maxForce * delta) flow.getVelocity().add(0, tmpAddedForce*0.9f);
                    }
                    flow.getPositionHitBox().y = tmpRectangle.y + tmpRectangle.height;
                    bobRect.y = flow.getPositionHitBox().y;
                    flow.setBoundsHitBox(bobRect);
                    beingMoved = true;
                    continue;
                } else {
                    causeOfDeath = Cause.OBJECT;
                    flow.getVelocity().x = 0;
                }
                break;
            } else if (bobRect.y < tmpRectangle.y) { // check upper corner of object
                // was Bob grounded on the moving object in the last frame?
                if (lastGroundedOnMovingObject) {
                    // Flow is only carried if he is still below the object's top and horizontally
                    // over it. Otherwise the object is skipped without killing him.
                    if (flow.getPositionHitBox().y < tmpRectangle.y + tmpRectangle.height
                            && flow.getPositionHitBox().x + flow.getBoundsHitBox().width > tmpRectangle.x
                            && flow.getBoundsHitBox().x < tmpRectangle.x + tmpRectangle.width) {
                        // new lower bound if clingy Rock detected
                        tmpFloat = (tmpRectangle.y + tmpRectangle.height) - flow.getPositionHitBox().y;
                        if (tmpFloat < 0.1) tmpFloat = 0;

                        tmpAddedForce = tmpFloat;

                        tmpMoveY = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("yMov"));
                        tmpMoveDuration = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("duration"));
                        maxForce = tmpMoveY/tmpMoveDuration;
                        tmpForceVector = new Vector2(0,tmpAddedForce);
                        if (maxForce < tmpForceVector.scl(1/delta).y) tmpAddedForce = maxForce * delta;
                        if (flow.getVelocity().y + tmpAddedForce*0.9f <= maxForce * delta) flow.getVelocity().add(0, tmpAddedForce*0.9f);

                        flow.getPositionHitBox().y = tmpRectangle.y + tmpRectangle.height;
                        bobRect.y = flow.getPositionHitBox().y;
                        flow.setBoundsHitBox(bobRect);
                        beingMoved = true;
                    }
                    continue;
                } else if (layer.getCell(tmpPosX - activeOffsetX, tmpPosY - 1 - activeOffsetY) == null) {
                    // place Bob below the object if no Tile is beneath him
                    flow.getPositionHitBox().y = tmpRectangle.y - flow.getBoundsHitBox().height;
                    bobRect.y = flow.getPositionHitBox().y;
                    flow.setBoundsHitBox(bobRect);
                    beingMoved = true;
                    continue;
                } else {
                    // The first hit at head height forces a slide, which uses the 0.7-high box and
                    // may let Flow pass underneath. If he is already sliding, the hit is fatal.
                    if (!flow.getState().equals(Flow.State.SLIDING)) {
                        flow.setState(Flow.State.SLIDING);
                        bobState = flow.getState();
                        bobRect.set(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y, 1.2f, 0.7f);
                        flow.setBoundsHitBox(bobRect);
                    } else {
                        flow.getVelocity().x = 0;
                        causeOfDeath = Cause.OBJECT;
                    }
                }
                break;
            } else {
                if ((bobState.equals(Flow.State.SLIDING)
                        && layer.getCell(tmpPosX + 1 - activeOffsetX, tmpPosY - activeOffsetY) == null)
                        || (layer.getCell(tmpPosX + 1 - activeOffsetX, tmpPosY - activeOffsetY) == null
                        && layer.getCell(tmpPosX + 1 - activeOffsetX, tmpPosY + 1 - activeOffsetY) == null)) {
                    //if object moves horizontally
                    if (!((String) tmpRectangleMapObject.getProperties().get("xMov")).isEmpty()
                            && !((String) tmpRectangleMapObject.getProperties().get("xMov")).equalsIgnoreCase("0")) {
                        tmpAddedForce = (tmpRectangle.x + tmpRectangle.width) - flow.getPositionHitBox().x;
                        tmpMoveX = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("xMov"));
                        tmpMoveDuration = Float.parseFloat((String) tmpRectangleMapObject.getProperties().get("duration"));
                        maxForce = tmpMoveX / tmpMoveDuration;
                        if (maxForce < delta / tmpAddedForce) tmpAddedForce = maxForce * delta;
                        if (flow.getVelocity().x + tmpAddedForce <= maxForce * delta) {
                            flow.getVelocity().add(tmpAddedForce, 0);
                        }
                    }
                    flow.getPositionHitBox().x = tmpRectangle.x + tmpRectangle.width;
                    bobRect.x = flow.getPositionHitBox().x;
                    flow.setBoundsHitBox(bobRect);
                    beingMoved = true;
                    continue;
                } else {
                    causeOfDeath = Cause.OBJECT;
                    flow.getVelocity().x = 0;
                }
                break;
            }
        }

        // move collision rectangle by X velocity
        bobRect.x += flow.getVelocity().x;

        getObjectsWhichCouldCollide(startX, startY, endX, endY);
        getSpherionsWhichCouldCollide(startX, startY, endX, endY);
        getLasersWhichCouldCollide(startX, startY, endX, endY);

        // Refills the cell map and position list with solid cells in the probed range. The
        // argument 2 is passed through as the layer index also used for the collision layer below.
        getLayerTilesWithOffset(startX, startY, endX, endY, 2);

        // Laser emitter blocks act as solid tiles that Flow can be nudged over or under. The beam
        // itself is only fatal while the laser is turned on.
        for (Laser laser : maybeCollidingLasers) {
            bobsaved = false;
            if (bobRect.overlaps(laser.getLaserStartBlock()) || bobRect.overlaps(laser.getLaserEndBlock())) {
                if (bobRect.overlaps(laser.getLaserStartBlock())) {
                    tmpRect.x = laser.getLaserStartBlock().x;
                    tmpRect.y = laser.getLaserStartBlock().y;
                } else {
                    tmpRect.x = laser.getLaserEndBlock().x;
                    tmpRect.y = laser.getLaserEndBlock().y;
                }
                tmpRect.height = 1;
                tmpRect.width = 1;
                // A save moves Flow vertically over or under the edge he clipped. Only one save is
                // allowed while saveCounter is non-zero, so a second hit in a saving streak is
                // fatal.
                if (saveCounter == 0) { // if no other circumstance saves currently
                    // get Bobs position and possible positions to check collisions for
                    tmpPosX = (int) bobRect.x;
                    tmpPosY = (int) bobRect.y;
                    // check which area of the Tile is being hit
                    if ((1 - (bobRect.y - Math.floor(bobRect.y))) <= saveV2
                            && bobRect.y <= tmpRect.y + tmpRect.height
                            && bobRect.y >= tmpRect.y) { // is Tile hit from below?
                        // have to check which world is being used to get the collision map
                        if (world.activeStage == 1) layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
                        else layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
                        // if not -> corresponding corner, save Bob
                        tmpCell1 = layer.getCell(tmpPosX - activeOffsetX, tmpPosX + 2 - activeOffsetY);
                        if (layer.getCell(tmpPosX - activeOffsetX, (int) (tmpRect.y + tmpRect.getHeight()) - activeOffsetY) == null
                                && layer.getCell(tmpPosX - activeOffsetX, (int) (tmpRect.y + tmpRect.getHeight()) + 1 - activeOffsetY) == null
                                && tmpPosX < tmpRect.x) {
                            // Lifts Flow 0.1 above the top of the block.
                            flow.getPositionHitBox().y = tmpRect.y + tmpRect.getHeight() + 0.1f;
                            bobRect.y = flow.getPositionHitBox().y;
                            bobsaved = true;
                            saveCounter += 1;
                        }
                    } else if ((1 - (bobRect.y - Math.floor(bobRect.y))) >= saveV1
                            && (bobRect.y + bobRect.height) <= tmpRect.y + tmpRect.height
                            && (bobRect.y + bobRect.height) >= tmpRect.y) { // is Tile hit from above?
                        // have to check which world is being used to get the collision map
                        if (world.activeStage == 1) layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
                        else layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
                        // if not, corresponding corner, save Bob
                        tmpCell1 = layer.getCell(tmpPosX - activeOffsetX, tmpPosY + 2 - activeOffsetY);
                        if (layer.getCell(tmpPosX + 1 - activeOffsetX, (int) tmpRect.y - 1 - activeOffsetY) == null
                                && layer.getCell(tmpPosX + 1 - activeOffsetX, (int) tmpRect.y - 2 - activeOffsetY) == null
                                && tmpPosX < tmpRect.x) {
                            // Lowers Flow to just above the floor of his current tile, for example
                            // from y 4.3 to 4.01.
                            flow.getPositionHitBox().y -= (bobRect.y - tmpPosY - 0.01f);
                            bobRect.y = flow.getPositionHitBox().y;
                            bobsaved = true;
                            saveCounter += 1;
                        }
                    }
                    if (!bobsaved) {
                        flow.getVelocity().x = 0;
                        causeOfDeath = Cause.LASER;
                        break;
                    }
                } else {
                    flow.getVelocity().x = 0;
                    causeOfDeath = Cause.LASER;
                    break;
                }
            } else if (laser.turnedOn) {
                if (bobRect.overlaps(laser.getLaserCollisionRect())) {
                    flow.getVelocity().x = 0;
                    causeOfDeath = Cause.LASER;
                    break;
                }
            }
        }

        soundCounter = 0;
        // A spherion kills Flow in the listed states. In any other state Flow destroys it instead.
        for (Spherion spherion : maybeCollidingSpherions) {
            bobsaved = false;
            if (bobRect.overlaps(spherion.getHitbox())) {
                //if Bob does not kill Spherion
                if (bobState.equals(Flow.State.RUNNING) || bobState.equals(Flow.State.JUMPING)
                        || bobState.equals(Flow.State.ROLLING) || bobState.equals(Flow.State.SLIDING)
                        || bobState.equals(Flow.State.IONING)) {
                    if (saveCounter == 0) { // if no other circumstance saves currently
                        // get Bobs position and possible positions to check collisions for
                        tmpPosX = (int) bobRect.x;
                        tmpPosY = (int) bobRect.y;
                        // check which area of the Spherion is being hit
                        if ((1 - (bobRect.y - Math.floor(bobRect.y))) <= saveV2
                                && bobRect.y <= spherion.getHitbox().y + spherion.getHitbox().height && bobRect.y >= spherion.getHitbox().y) {
                            // is Spherion hit from below?
                            // have to check which world is being used to get the collision map
                            if (world.activeStage == 1) layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
                            else layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
                            // if not, corresponding corner, save Bob
                            tmpCell1 = layer.getCell(tmpPosX - activeOffsetX, tmpPosX + 2 - activeOffsetY);
                            if (layer.getCell(tmpPosX - activeOffsetX, (int) (spherion.getHitbox().y) + 1 - activeOffsetY) == null
                                    && layer.getCell(tmpPosX - activeOffsetX, (int) (spherion.getHitbox().y) + 2 - activeOffsetY) == null) {
                                // Raises Flow to the next tile boundary plus 0.1, for example from
                                // y 4.8 to 5.1.
                                flow.getPositionHitBox().y += (1 - (bobRect.y - tmpPosY)) + 0.1f;
                                bobRect.y = flow.getPositionHitBox().y;
                                bobsaved = true;
                                saveCounter += 1;
                                continue;
                            }
                        } else if ((1 - (bobRect.y - Math.floor(bobRect.y))) >= saveV1
                                && (bobRect.y + bobRect.height) <= spherion.getHitbox().y + spherion.getHitbox().height
                                && (bobRect.y + bobRect.height) >= spherion.getHitbox().y) { // is Spherion hit from above?
                            // have to check which world is being used to get the collision map
                            if (world.activeStage == 1) layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
                            else layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
                            // if not, corresponding corner, save Bob
                            tmpCell1 = layer.getCell(tmpPosX - activeOffsetX, tmpPosY + 2 - activeOffsetY);
                            if (layer.getCell(tmpPosX - activeOffsetX, (int) (spherion.getHitbox().y) - 1 - activeOffsetY) == null
                                    && layer.getCell(tmpPosX - activeOffsetX, (int) (spherion.getHitbox().y) - 2 - activeOffsetY) == null) {
                                flow.getPositionHitBox().y -= (bobRect.y - tmpPosY - 0.01f);
                                bobRect.y = flow.getPositionHitBox().y;
                                bobsaved = true;
                                saveCounter += 1;
                            }
                        }
                        if (!bobsaved) {
                            flow.getVelocity().x = 0;
                            causeOfDeath = Cause.SPHERION;
                            break;
                        }
                    } else {
                        flow.getVelocity().x = 0;
                        causeOfDeath = Cause.SPHERION;
                        break;
                    }
                } else {
                    destroySpherion(spherion);
                }
            }
        }

        // Same save-or-die rule for objects after the X move. Here the thresholds measure the
        // overlap depth against the object's own edges rather than Flow's position inside the
        // tile.
        for (RectangleMapObject tmpRectangleMapObject : maybeCollidingObjects) {
            bobsaved = false;
            if (bobRect.overlaps(tmpRectangleMapObject.getRectangle())) {
                if (saveCounter == 0) { // if no other circumstance saves currently
                    // get Bobs position and possible positions to check collisions for
                    tmpPosX = (int) bobRect.x;
                    tmpPosY = (int) bobRect.y;
                    // check which area of the Rock is being hit
                    if ((((tmpRectangleMapObject.getRectangle().y + tmpRectangleMapObject.getRectangle().height) - bobRect.y) <= saveV1
                            && bobRect.y <= tmpRectangleMapObject.getRectangle().y + tmpRectangleMapObject.getRectangle().height
                            && bobRect.y >= tmpRectangleMapObject.getRectangle().y)) { // is Rock hit from below?
                        // have to check which world is being used to get the collision map
                        if (world.activeStage == 1) layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
                        else layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
                        // if not, corresponding corner, save Bob
                        tmpCell1 = layer.getCell(tmpPosX - activeOffsetX, tmpPosX + 2 - activeOffsetY);
                        if (layer.getCell(tmpPosX - activeOffsetX, (int) (tmpRectangleMapObject.getRectangle().y + tmpRectangleMapObject.getRectangle().getHeight()) - activeOffsetY) == null
                                && layer.getCell(tmpPosX - activeOffsetX, (int) (tmpRectangleMapObject.getRectangle().y + tmpRectangleMapObject.getRectangle().getHeight()) + 1 - activeOffsetY) == null
                                && tmpPosX < tmpRectangleMapObject.getRectangle().x) {
                            flow.getPositionHitBox().y = tmpRectangleMapObject.getRectangle().y + tmpRectangleMapObject.getRectangle().getHeight() + 0.1f;
                            bobRect.y = flow.getPositionHitBox().y;
                            bobsaved = true;
                            saveCounter += 1;
                        }
                    } else if ((((bobRect.y + bobRect.height) - tmpRectangleMapObject.getRectangle().y) <= saveV2)
                            && (bobRect.y + bobRect.height) <= tmpRectangleMapObject.getRectangle().y + tmpRectangleMapObject.getRectangle().height
                            && (bobRect.y + bobRect.height) >= tmpRectangleMapObject.getRectangle().y) { // is Rock hit from above?
                        // have to check which world is being used to get the collision map
                        if (world.activeStage == 1) layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
                        else layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
                        // if not, corresponding corner, save Bob
                        tmpCell1 = layer.getCell(tmpPosX - activeOffsetX, tmpPosY + 2 - activeOffsetY);
                        if (layer.getCell(tmpPosX + 1 - activeOffsetX, (int) (tmpRectangleMapObject.getRectangle().y) - 1 - activeOffsetY) == null
                                && layer.getCell(tmpPosX + 1 - activeOffsetX, (int) (tmpRectangleMapObject.getRectangle().y) - 2 - activeOffsetY) == null
                                && tmpPosX < tmpRectangleMapObject.getRectangle().x) {
                            flow.getPositionHitBox().y -= (bobRect.y - tmpPosY - 0.01f);
                            bobRect.y = flow.getPositionHitBox().y;
                            bobsaved = true;
                            saveCounter += 1;
                        }
                    }
                    if (!bobsaved) {
                        flow.getVelocity().x = 0;
                        causeOfDeath = Cause.OBJECT;
                        break;
                    }
                } else {
                    flow.getVelocity().x = 0;
                    causeOfDeath = Cause.OBJECT;
                    break;
                }
            }
        }

        // Handles solid cells in the probed column. A cell without a Behaviour property is a plain
        // block. The first matching behaviour branch that acts ends the loop.
        for (int[] position : cellPositions) {
            Rectangle rect = rectPool.obtain();
            rect.set(position[0], position[1], 1, 1);
            tmpProperty = "";
            if (cellMap.get(position).getTile().getProperties().containsKey("Behaviour"))
                tmpProperty = (String) cellMap.get(position).getTile().getProperties().get("Behaviour");
            bobsaved = false;
            // Compares by reference with the literal set just above. This only matches while no
            // Behaviour property was found.
            if (tmpProperty == "") {
                // is Block collided with?
                if (bobRect.overlaps(rect)) {
                    if (saveCounter == 0) { // if no other circumstance saves currently
                        // check which area of the Block is being hit
                        if ((1 - (bobRect.y - Math.floor(bobRect.y))) <= saveV2
                                && bobRect.y <= rect.y + rect.height && bobRect.y >= rect.y) { // is Block hit from below?
                            // have to check which world is being used to get the collision map
                            if (world.activeStage == 1)
                                layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
                            else layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
                            // save Bob
                            tmpCell1 = layer.getCell(position[0] - activeOffsetX, position[1] + 1 - activeOffsetY);
                            tmpCell2 = layer.getCell(position[0] - activeOffsetX, position[1] + 2 - activeOffsetY);
                            // A save is allowed when both cells above are empty or are breakable
                            // JumpDash cells.
                            if ((tmpCell1 == null && tmpCell2 == null)
                                    || ((tmpCell1 != null && tmpCell1.getTile().getProperties().containsKey("Behaviour") && ((String) tmpCell1.getTile().getProperties().get("Behaviour")).contains("JumpDash")) && tmpCell2 == null)
                                    || ((tmpCell2 != null && tmpCell2.getTile().getProperties().containsKey("Behaviour") && ((String) tmpCell2.getTile().getProperties().get("Behaviour")).contains("JumpDash")) && tmpCell1 == null)
                                    || ((tmpCell2 != null && tmpCell2.getTile().getProperties().containsKey("Behaviour") && ((String) tmpCell2.getTile().getProperties().get("Behaviour")).contains("JumpDash")) && (tmpCell1 != null && tmpCell1.getTile().getProperties().containsKey("Behaviour") && ((String) tmpCell1.getTile().getProperties().get("Behaviour")).contains("JumpDash")))) {
                                flow.getPositionHitBox().y += ((1 - (bobRect.y - Math.floor(bobRect.y))) + 0.1f);
                                bobRect.y = flow.getPositionHitBox().y;
                                bobsaved = true;
                                saveCounter += 1;
                            }
                        } else if ((1 - (bobRect.y - Math.floor(bobRect.y))) >= saveV1
                                && (bobRect.y + bobRect.height <= rect.y + rect.height)
                                && (bobRect.y + bobRect.height) >= rect.y) { // is Block hit from above?
                            // have to check which world is being used to get the collision map
                            if (world.activeStage == 1) layer = (TiledMapTileLayer) world.getStageAlpha().getLayers().get(2);
                            else layer = (TiledMapTileLayer) world.getStageBeta().getLayers().get(2);
                            // save Bob
                            tmpCell1 = layer.getCell(position[0] - activeOffsetX, position[1] - 1 - activeOffsetY);
                            tmpCell2 = layer.getCell(position[0] - activeOffsetX, position[1] - 2 - activeOffsetY);
                            if ((tmpCell1 == null && tmpCell2 == null)
                                    || ((tmpCell1 != null && tmpCell1.getTile().getProperties().containsKey("Behaviour") && ((String) tmpCell1.getTile().getProperties().get("Behaviour")).contains("JumpDash")) && tmpCell2 == null)
                                    || ((tmpCell2 != null && tmpCell2.getTile().getProperties().containsKey("Behaviour") && ((String) tmpCell2.getTile().getProperties().get("Behaviour")).contains("JumpDash")) && tmpCell1 == null)
                                    || ((tmpCell2 != null && tmpCell2.getTile().getProperties().containsKey("Behaviour") && ((String) tmpCell2.getTile().getProperties().get("Behaviour")).contains("JumpDash")) && (tmpCell1 != null && tmpCell1.getTile().getProperties().containsKey("Behaviour") && ((String) tmpCell1.getTile().getProperties().get("Behaviour")).contains("JumpDash")))) {
                                flow.getPositionHitBox().y -= ((bobRect.y - Math.floor(bobRect.y)) - 0.01f);
                                bobRect.y = flow.getPositionHitBox().y;
                                bobsaved = true;
                                saveCounter += 1;
                            } else if (tmpCell1 == null && flow.getBoundsHitBox().height == 1) {
                                flow.getPositionHitBox().y -= ((bobRect.y - Math.floor(bobRect.y)) - 0.01f);
                                bobRect.y = flow.getPositionHitBox().y;
                                bobsaved = true;
                                saveCounter += 1;
                            }
                        }
                        if (!bobsaved) {
                            flow.getVelocity().x = 0;
                            causeOfDeath = Cause.BLOCK;
                            break;
                        }
                    } else {
                        flow.getVelocity().x = 0;
                        causeOfDeath = Cause.BLOCK;
                        break;
                    }
                }
            } else if (tmpProperty.contains("Shield")) {// is Block collided with?
                if (!bobState.equals(Flow.State.SHIELDING)) {
                    if (bobRect.overlaps(rect)) flow.getVelocity().x = 0;
                }
                // The Shield branch breaks on any Shield cell, whether or not it overlaps, so
                // cells after it in the list are not checked this frame.
                break;
            } else if (tmpProperty.contains("JumpDash")) {// is Block collided with?
                if (bobRect.overlaps(rect)) {
                    // is there a collision with Square horizontally?
                    if ((bobState == Flow.State.JUMPDASHING)
                            || (bobState == Flow.State.DASHING)) {
                        if (tmpProperty.contains("JumpDashSingle")) {// is Square collided with?
                            // In a dash state the wall is destroyed: a single cell for
                            // JumpDashSingle, otherwise the whole connected structure found by
                            // getTotalStructure.
                            world.destroyTileAt(position[0] - activeOffsetX, position[1] - activeOffsetY, activeOffsetX, activeOffsetY, true);
                        } else {
                            // Structure lookup and destruction take layer coordinates, so the
                            // offset is removed here.
                            rect.set(position[0] - activeOffsetX, position[1] - activeOffsetY, 1, 1);
                            totalWall = world.getTotalStructure(rect, "JumpDash", true);
                            for (Rectangle wallPiece : totalWall) {
                                world.destroyTileAt((int) wallPiece.x, (int) wallPiece.y, activeOffsetX, activeOffsetY, true);
                            }
                        }
                    } else {
                        flow.getVelocity().x = 0;
                        causeOfDeath = Cause.BLOCK;
                        if (grounded) flow.setState(Flow.State.RUNNING);
                    }
                    break;
                }
            } else if (tmpProperty.contains("EffectVert")) {// is Square collided with?
                if (bobRect.overlaps(rect)) {
                    rect.set(position[0] - activeOffsetX, position[1] - activeOffsetY, 1, 1);
                    // destroy Square and adjacent ones if any
                    totalEffect = world.getTotalStructure(rect, "EffectVert", true);
                    for (Rectangle effectPiece : totalEffect) {
                        world.destroyTileAt((int) effectPiece.x, (int) effectPiece.y, activeOffsetX, activeOffsetY, true);
                    }
                    break;
                }
            } else if (tmpProperty.contains("EffectSingle")) {// is Square collided with?
                if (bobRect.overlaps(rect)) {
                    // destroy only this Square
                    world.destroyTileAt(position[0] - activeOffsetX, position[1] - activeOffsetY, activeOffsetX, activeOffsetY, true);
                    break;
                }
            }
        }

        // Puts the box back at the X position corrected by the pushes, before the Y axis is
        // checked.
        bobRect.x = flow.getPositionHitBox().x; //set Rectangle to Bobs new X position, so collision detection still works

        // check Y axis at Bobs current X range
        startX = (int) flow.getBoundsHitBox().x;
        endX = (int) (flow.getBoundsHitBox().x + flow.getBoundsHitBox().width);
        // moving down -> check lower collision, otherwise upper
        if (flow.getVelocity().y < 0) {
            // Falling probes the row below the feet, and otherwise the row above the head, each
            // after the Y displacement.
            startY = endY = (int) Math.floor(flow.getBoundsHitBox().y + flow.getVelocity().y);
        } else {
            startY = endY = (int) Math.floor(flow.getBoundsHitBox().y + flow.getBoundsHitBox().height + flow.getVelocity().y);
        }
        // move collision rectangle by Y velocity
        bobRect.y += flow.getVelocity().y;

        cellPositions.clear();
        cellMap.clear();
        getObjectsWhichCouldCollide(startX, startY, endX, endY);
        getSpherionsWhichCouldCollide(startX, startY, endX, endY);
        getLasersWhichCouldCollide(startX, startY, endX, endY);

        // get all Blocks and Rocks in surrounding area
        getLayerTilesWithOffset(startX, startY, endX, endY, 2);

        // Keeps last frame's moving-object contact so that clingy objects can carry Flow even when
        // he does not overlap them this frame.
        lastGroundedOnMovingObject = groundedOnMovingObject;
        groundedOnMovingObject = false;
        for (RectangleMapObject tmpRectangleMapObject : maybeCollidingObjects) {
            if (bobRect.overlaps(tmpRectangleMapObject.getRectangle())) {
                if (flow.getVelocity().y < 0) { // is Bob falling onto the Rock?
                    grounded = true;
                    groundedThisFrame = true;
                    //checks specific Rock is moving
                    if (Boolean.parseBoolean((String) tmpRectangleMapObject.getProperties().get("moving"))) {
                        if (groundedOnMovingObject) { // is Rock in contact?
                            // When another moving object was already found this frame, Flow is
                            // carried by that object's X shift since the last frame.
                            flow.getPositionHitBox().x += groundedObject.getRectangle().x - lastObjectX;
                        }
                        groundedOnMovingObject = true;
                        groundedObject = tmpRectangleMapObject;
                        lastObjectX = groundedObject.getRectangle().x;
                    }
                    if (bobState.equals(Flow.State.STOMPING)) {
                        makeBobRoll();
                    } else if (bobState.equals(Flow.State.SLIDING)) {
                        flow.setState(Flow.State.SLIDING);
                    } else if (bobState.equals(Flow.State.DASHING)
                            || bobState.equals(Flow.State.JUMPDASHING)) {
                        flow.setState(Flow.State.DASHING);
                    } else if (bobState.equals(Flow.State.SHIELDING)) {
                        flow.setState(Flow.State.SHIELDING);
                    } else if (bobState.equals(Flow.State.IONING)) {
                        flow.setState(Flow.State.IONING);
                    } else if (bobState.equals(Flow.State.JUMPING)) {
                        // A landing from more than 5 units below the jump's peak, or more than 3
                        // below the take-off height, becomes a roll. Otherwise Flow goes back to
                        // running.
                        if ((flow.getHighestYInJump() - 5 > flow.getBoundsHitBox().y)
                                || flow.getBoundsHitBox().getY() < flow.getLastYBeforeJump() - 3) {
                            makeBobRoll();
                        } else {
                            flow.setState(Flow.State.RUNNING);
                        }
                    } else if (!bobState.equals(Flow.State.ROLLING)) {
                        flow.setState(Flow.State.RUNNING);
                    }
                }
                // Any vertical overlap stops vertical motion, whether Flow lands on the object or
                // bumps into it from below.
                flow.getVelocity().y = 0;
                break;
            }
        }

        for (Laser laser : maybeCollidingLasers) {
            if (bobRect.overlaps(laser.getLaserStartBlock()) || bobRect.overlaps(laser.getLaserEndBlock())) {
                if (flow.getVelocity().y < 0) { // is Bob falling onto the laser block?
                    grounded = true;
                    groundedThisFrame = true;
                    if (bobState.equals(Flow.State.SLIDING)) {
                        flow.setState(Flow.State.SLIDING);
                    } else if (bobState.equals(Flow.State.JUMPING)) {
                        if ((flow.getHighestYInJump() - 5 > flow.getBoundsHitBox().y)
                                || flow.getBoundsHitBox().getY() < flow.getLastYBeforeJump() - 3) {
                            makeBobRoll();
                        } else {
                            flow.setState(Flow.State.RUNNING);
                        }
                    } else if (!bobState.equals(Flow.State.ROLLING)) {
                        flow.setState(Flow.State.RUNNING);
                    }
                }
                flow.getVelocity().y = 0;
                break;
            } else if (laser.turnedOn) {
                if (bobRect.overlaps(laser.getLaserCollisionRect())) {
                    flow.getVelocity().x = 0;
                    causeOfDeath = Cause.LASER;
                    break;
                }
            }
        }

        for (Spherion spherion : maybeCollidingSpherions) {
            if (bobRect.overlaps(spherion.getHitbox())) {
                //if player does not kill spherion
                if (bobState.equals(Flow.State.RUNNING) || bobState.equals(Flow.State.JUMPING)
                        || bobState.equals(Flow.State.ROLLING) || bobState.equals(Flow.State.SLIDING)) {
                    if (flow.getVelocity().y < 0) { // is Bob falling onto the Spherion?
                        grounded = true;
                        groundedThisFrame = true;
                        if (bobState.equals(Flow.State.SLIDING)) {
                            flow.setState(Flow.State.SLIDING);
                        } else if (bobState.equals(Flow.State.JUMPING)) {
                            if ((flow.getHighestYInJump() - 5 > flow.getBoundsHitBox().y)
                                    || flow.getBoundsHitBox().getY() < flow.getLastYBeforeJump() - 3) {
                                makeBobRoll();
                            } else {
                                flow.setState(Flow.State.RUNNING);
                            }
                        } else if (!bobState.equals(Flow.State.ROLLING)) {
                            flow.setState(Flow.State.RUNNING);
                        }
                    }
                    flow.getVelocity().y = 0;
                    break;
                } else {
                    destroySpherion(spherion);
                }
            }
        }

        // tmpProperty is reset only once before the loop, so a Behaviour value from an earlier
        // cell carries over to later cells that have none.
        tmpProperty = "";
        for (int[] position : cellPositions) {
            Rectangle rect = rectPool.obtain();
            rect.set(position[0], position[1], 1, 1);
            if (cellMap.get(position).getTile().getProperties().containsKey("Behaviour"))
                tmpProperty = (String) cellMap.get(position).getTile().getProperties().get("Behaviour");
            // Non-short-circuit ORs. Plain and JumpDash cells are both standable vertically.
            if (tmpProperty == "" | tmpProperty.contains("JumpDash") | tmpProperty.contains("JumpDashSingle")) {
                if (bobRect.overlaps(rect)) {
                    if (flow.getVelocity().y < 0) { // is Bob falling onto the Block?
                        grounded = true;
                        groundedThisFrame = true;
                        if (bobState.equals(Flow.State.STOMPING)) {
                            makeBobRoll();
                        } else if (bobState.equals(Flow.State.SLIDING)) {
                            flow.setState(Flow.State.SLIDING);
                        } else if (bobState.equals(Flow.State.DASHING)
                                || bobState.equals(Flow.State.JUMPDASHING)) {
                            flow.setState(Flow.State.DASHING);
                        } else if (bobState.equals(Flow.State.SHIELDING)) {
                            flow.setState(Flow.State.SHIELDING);
                        } else if (bobState.equals(Flow.State.IONING)) {
                            flow.setState(Flow.State.IONING);
                        } else if (bobState.equals(Flow.State.JUMPING)) {
                            if ((flow.getHighestYInJump() - 5 > flow.getBoundsHitBox().y)
                                    || flow.getBoundsHitBox().getY() < flow.getLastYBeforeJump() - 3) {
                                makeBobRoll();
                            } else {
                                flow.setState(Flow.State.RUNNING);
                            }
                        } else if (!bobState.equals(Flow.State.ROLLING)) {
                            flow.setState(Flow.State.RUNNING);
                        }
                    }
                    flow.getVelocity().y = 0;
                    break;
                }
            } else if (tmpProperty.contains("EffectHori")) {// is Square collided with?
                if (bobRect.overlaps(rect)) {
                    rect.set(position[0] - activeOffsetX, position[1] - activeOffsetY, 1, 1);
                    // destroy Square and adjacent ones if any
                    totalEffect = world.getTotalStructure(rect, "EffectHori", false);
                    for (Rectangle effectPiece : totalEffect) {
                        world.destroyTileAt((int) effectPiece.x, (int) effectPiece.y, activeOffsetX, activeOffsetY, true);
                    }
                    break;
                }
            } else if (tmpProperty.contains("Stomp")) {// is Square collided with vertically?
                if (bobRect.overlaps(rect)) {
                    // Stomping or rocket-jumping breaks Stomp cells. Any other state treats them
                    // as ground.
                    if (bobState == Flow.State.STOMPING || bobState == Flow.State.ROCKETJUMPING) {
                        // destroy Square and, unless single, the adjacent ones
                        if (tmpProperty.contains("StompSingle")) {
                            world.destroyTileAt(position[0] - activeOffsetX, position[1] - activeOffsetY, activeOffsetX, activeOffsetY, true);
                        } else {
                            rect.set(position[0] - activeOffsetX, position[1] - activeOffsetY, 1, 1);
                            totalStompTile = world.getTotalStructure(rect, "Stomp", false);
                            for (Rectangle stompTilePiece : totalStompTile) {
                                world.destroyTileAt((int) stompTilePiece.x, (int) stompTilePiece.y, activeOffsetX, activeOffsetY, true);
                            }
                        }
                    } else {
                        if (flow.getVelocity().y < 0) { // is Bob falling onto the Block?
                            grounded = true;
                            groundedThisFrame = true;
                            if (bobState.equals(Flow.State.SLIDING)) {
                                flow.setState(Flow.State.SLIDING);
                            } else if (bobState.equals(Flow.State.DASHING)
                                    || bobState.equals(Flow.State.JUMPDASHING)) {
                                flow.setState(Flow.State.DASHING);
                            } else if (bobState.equals(Flow.State.SHIELDING)) {
                                flow.setState(Flow.State.SHIELDING);
                            } else if (bobState.equals(Flow.State.IONING)) {
                                flow.setState(Flow.State.IONING);
                            } else if (bobState.equals(Flow.State.JUMPING)) {
                                if ((flow.getHighestYInJump() - 5 > flow.getBoundsHitBox().y)
                                        || flow.getBoundsHitBox().getY() < flow.getLastYBeforeJump() - 3) {
                                    makeBobRoll();
                                } else {
                                    flow.setState(Flow.State.RUNNING);
                                }
                            } else if (!bobState.equals(Flow.State.ROLLING)) {
                                flow.setState(Flow.State.RUNNING);
                            }
                        }
                        flow.getVelocity().y = 0;
                        break;
                    }
                }
            } else if (tmpProperty.contains("Death")) {
                if (bobRect.overlaps(rect)) {
                    // A death tile does not stop Flow at once. It marks the run and releases every
                    // input, and the DYING state follows after 0.7 s of accumulated time.
                    setDeathTileHit(true);
                    causeOfDeath = Cause.DEATHTILE;
                    flow.setWillDie();
                    dashReleased();
                    slideReleased();
                    ionReleased();
                    rocketJumpReleased();
                    jumpReleased();
                    empReleased();
                    stompReleased();
                    world.buttonManager.disableButtons();
                }
            }

            // Returns the pooled per-cell rectangle. Cells that exit the loop early through break
            // skip this call.
            rectPool.free(rect);
        }

        // reset Y value to new corrected position
        bobRect.y = flow.getPositionHitBox().y;

        // Stores the Y position before the move, to measure vertical change against.
        oldY = flow.getPositionHitBox().y;
        // add velocity vector to coordinates to go to new position
        flow.getPositionHitBox().add(flow.getVelocity());
        // set position for collision Rectangle
        flow.getBoundsHitBox().x = flow.getPositionHitBox().x;
        flow.getBoundsHitBox().y = flow.getPositionHitBox().y;
        // set position for sprite render
        bobPositionSpriteVector.set(flow.getPositionHitBox().x, flow.getPositionHitBox().y);
        flow.setPositionSprite(bobPositionSpriteVector);
        // Converts the displacement back to units per second for the next frame.
        flow.getVelocity().scl(1.0f / delta);

        if (!groundedOnMovingObject) {
            // Vertical speed above 2.5 units/s in either direction counts as airborne. The
            // take-off height is recorded only on the frame Flow leaves the ground.
            if (flow.getVelocity().y > 2.5f
                    || flow.getVelocity().y < -2.5f) { // are we moving up or down?
                if (grounded) flow.setLastYBeforeJump(flow.getBoundsHitBox().getY());
                grounded = false;
                groundedOnMovingObject = false;
            }
        }

        // track how long Flow has been rolling
        if (flow.getState().equals(Flow.State.ROLLING)) timeSinceRollStart += delta;

        // check for intel hits in challenge mode
        if (gameScreen.gameType.equals(MenuScreen.GameType.Challenge)) {
            checkForIntelHit();
        }

        // Clears the save streak once a frame passes with no new save, which re-enables saving.
        if (saveCounter != 0) {
            if (prevSaveCounter == saveCounter) {
                saveCounter = 0;
            }
        }

        rectPool.free(bobRect);//set back

        if (flow.willDie()) timePassedAfterDeathTile += delta;
        // Precedence is (not finished AND x velocity not positive AND not the first update) OR
        // death-tile time of at least 0.7 s. So a death tile always ends the run, even after the
        // finish.
        if (!world.isEnFinReached() && flow.getVelocity().x <= 0 && !firstUpdate || timePassedAfterDeathTile >= 0.7f) {
            flow.setState(Flow.State.DYING);
            // Any death other than a death tile is reported as speed zero here, which overwrites
            // the more specific cause set earlier.
            if (causeOfDeath != Cause.DEATHTILE) {
                causeOfDeath = Cause.SPEEDZERO;
            }
            gameOver();
        }
        // Remaining map objects and spherions are streamed in a part at a time each frame.
        if (!world.getObjectsToLoad().isEmpty()) world.loadMapObjectsInParts();
        if (!world.getSpherionsToLoad().isEmpty()) world.loadSpherionsInParts();
    }

}
