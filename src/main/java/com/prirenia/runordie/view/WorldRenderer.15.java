package com.prirenia.runordie.view;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.Spherion;
import com.prirenia.runordie.model.Spherion.Extension;
import com.prirenia.runordie.model.World;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Renders the world's spherions, map objects and intel pickups. The scratch fields tmp,
 * objectFrame, tmpString, tmpObjectName and the extension lists are shared by every draw call, so
 * one call must finish before the next one starts.
 */
public class WorldRenderer {

    private TextureRegion bobDying;
    private MoveController controller;
    private boolean inCheckpoint;
    private Rectangle tmp;
    private Flow flow;
    private String tmpObjectName;
    private String tmpString;
    private TextureRegion objectFrame;
    private Animation<TextureRegion> challengePickupAnimation;
    private ParallaxBackground rbg;
    private SpriteBatch spriteBatch;
    private float timeTotal;
    private float todIndex;
    private ArrayList<Spherion.Extension> tmpExtensions;
    private ArrayList<Spherion.Extension> tmpSecondExtensions;
    private Animation<TextureRegion> spherionBodyIdle;
    private Animation<TextureRegion> spherionBodyIdleRed;
    private Animation<TextureRegion> spherionBodyIdleRedGlow;
    private Animation<TextureRegion> edgeDownLeft;
    private Animation<TextureRegion> edgeDownLeftIdle;
    private Animation<TextureRegion> edgeDownRight;
    private Animation<TextureRegion> edgeDownRightIdle;
    private Animation<TextureRegion> edgeUpLeft;
    private Animation<TextureRegion> edgeUpLeftIdle;
    private Animation<TextureRegion> edgeUpRight;
    private Animation<TextureRegion> edgeUpRightIdle;
    private Animation<TextureRegion> wallLeft;
    private Animation<TextureRegion> wallRight;
    private Animation<TextureRegion> wallUp;
    private Animation<TextureRegion> wallDown;
    private Animation<TextureRegion> spherionWallGlowUp;
    private Animation<TextureRegion> spherionWallGlowLeft;
    private Animation<TextureRegion> spherionWallGlowRight;
    private final Hashtable<String, TextureRegion> objectTextures;
    private final Hashtable<String, Animation<TextureRegion>> objectAnimations;
    private final ArrayList<RectangleMapObject> objectsToRemove;
    private final ArrayList<RectangleMapObject> collisionObjectsToRemove;
    private final World world;

    /**
     * Draws a spherion and also advances its state machine (IDLE, EXTENDING, EXTENDED) and its
     * timers. It does nothing while the hitbox lies more than 30 units right of the flow bounds.
     */
    private void sphereonMiniFunc(Spherion spherion, float delta) {
        tmp = spherion.getHitbox();
        if (tmp.x <= flow.getBoundsHitBox().x + 30) {
            //if the spherion has a secondary extension request add it to the main one list
            if (!spherion.getSecondExtensions().isEmpty()) {
                // While idle, queued second extensions join the main list at once. Otherwise they
                // wait behind the extendedAgain flag and play on the second timer.
                if (spherion.getState().equals(Spherion.State.IDLE)) {
                    spherion.getExtensions().addAll(spherion.getSecondExtensions());
                } else {
                    spherion.setExtendedAgain(true);
                }
            }
            // Extending starts only while idle and inside a window around the flow bounds: x from
            // 5 below to 20 above, y from 12 below to 14 above. With an empty extension list the
            // spherion stays idle.
            if (spherion.getState().equals(Spherion.State.IDLE) && tmp.x <= flow.getBoundsHitBox().x + 20 && tmp.x >= flow.getBoundsHitBox().x - 5
                    && tmp.y <= flow.getBoundsHitBox().y + 14 && tmp.y >= flow.getBoundsHitBox().y - 12) {
                // Without this check an idle spherion with nothing to extend would enter EXTENDING
                // and play edge animations for no walls.
                if (!spherion.getExtensions().isEmpty()) {
                    spherion.setState(Spherion.State.EXTENDING);
                }
            }
            //get current available extensions and secondary requested extensions lists
            tmpExtensions = spherion.getExtensions();
            // These are the spherion's own lists, not copies, so later addAll and clear calls show
            // up here.
            tmpSecondExtensions = spherion.getSecondExtensions();
            //draw host spherion's body
            if (spherion.getState().equals(Spherion.State.IDLE)) {
                //draw idle animation
                objectFrame = this.spherionBodyIdle.getKeyFrame(spherion.getIdleTimer(), true);
                // The idle body loops on the idle timer, so it stays in step with the idle edge
                // frames.
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
            } else {
                //draw idle red animations overlay
                objectFrame = this.spherionBodyIdleRed.getKeyFrame(spherion.getIdleTimer(), true);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                // The red glow runs on the main timer, so it keeps pulsing through EXTENDING and
                // EXTENDED.
                objectFrame = this.spherionBodyIdleRedGlow.getKeyFrame(spherion.getTimer(), true);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
            }
            //draw extensions
            if (spherion.getState().equals(Spherion.State.EXTENDED)) {
                // In EXTENDED the timer only drives the looping glows, so it is advanced before
                // drawing.
                spherion.setTimer(spherion.getTimer() + delta);
                //draw the edge blocks
                if (tmpExtensions.contains(Extension.LEFT) || tmpExtensions.contains(Extension.UP)) {
                    // A corner is fully open when either of its two adjacent sides is extended.
                    // That is why UP appears in both upper corners and DOWN in both lower ones.
                    objectFrame = this.edgeUpLeftIdle.getKeyFrame(spherion.getIdleTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                } else {
                    if (spherion.isExtendedAgain() && tmpSecondExtensions.contains(Extension.LEFT) || tmpSecondExtensions.contains(Extension.UP)) {
                        // The corner opens along with a pending second extension and plays once on
                        // the second timer.
                        objectFrame = this.edgeUpLeft.getKeyFrame(spherion.getSecondTimer(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    } else {
                        // Key frame 0 is the closed corner.
                        objectFrame = this.edgeUpLeft.getKeyFrame(0, false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                if (tmpExtensions.contains(Extension.RIGHT) || tmpExtensions.contains(Extension.UP)) {
                    objectFrame = this.edgeUpRightIdle.getKeyFrame(spherion.getIdleTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                } else {
                    if (spherion.isExtendedAgain() && tmpSecondExtensions.contains(Extension.RIGHT) || tmpSecondExtensions.contains(Extension.UP)) {
                        objectFrame = this.edgeUpRight.getKeyFrame(spherion.getSecondTimer(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    } else {
                        objectFrame = this.edgeUpRight.getKeyFrame(0, false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                if (tmpExtensions.contains(Extension.RIGHT) || tmpExtensions.contains(Extension.DOWN)) {
                    objectFrame = this.edgeDownRightIdle.getKeyFrame(spherion.getIdleTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                } else {
                    if (spherion.isExtendedAgain() && tmpSecondExtensions.contains(Extension.RIGHT) || tmpSecondExtensions.contains(Extension.DOWN)) {
                        objectFrame = this.edgeDownRight.getKeyFrame(spherion.getSecondTimer(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    } else {
                        objectFrame = this.edgeDownRight.getKeyFrame(0, false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                if (tmpExtensions.contains(Extension.LEFT) || tmpExtensions.contains(Extension.DOWN)) {
                    objectFrame = this.edgeDownLeftIdle.getKeyFrame(spherion.getIdleTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                } else {
                    if (spherion.isExtendedAgain() && tmpSecondExtensions.contains(Extension.LEFT) || tmpSecondExtensions.contains(Extension.DOWN)) {
                        objectFrame = this.edgeDownLeft.getKeyFrame(spherion.getSecondTimer(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    } else {
                        objectFrame = this.edgeDownLeft.getKeyFrame(0, false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                //draw existing wall animations
                if (tmpExtensions.contains(Extension.LEFT)) {
                    // Asking for the key frame at the full duration of a non-looping animation
                    // returns its last frame, which is a fully built wall drawn as a still image.
                    objectFrame = this.wallLeft.getKeyFrame(this.wallLeft.getAnimationDuration(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    objectFrame = this.spherionWallGlowLeft.getKeyFrame(spherion.getTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if (tmpExtensions.contains(Extension.UP)) {
                    objectFrame = this.wallUp.getKeyFrame(this.wallLeft.getAnimationDuration(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    objectFrame = this.spherionWallGlowUp.getKeyFrame(spherion.getTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if (tmpExtensions.contains(Extension.DOWN)) {
                    // Only the down wall has no glow overlay.
                    objectFrame = this.wallDown.getKeyFrame(this.wallLeft.getAnimationDuration(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if (tmpExtensions.contains(Extension.RIGHT)) {
                    objectFrame = this.wallRight.getKeyFrame(this.wallLeft.getAnimationDuration(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    objectFrame = this.spherionWallGlowRight.getKeyFrame(spherion.getTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
            } else if (spherion.getState().equals(Spherion.State.EXTENDING)) {
                //draw the edge blocks
                if (!tmpExtensions.contains(Extension.LEFT) && !tmpExtensions.contains(Extension.UP)) {
                    objectFrame = this.edgeUpLeft.getKeyFrame(0, false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                } else {
                    // Open corners play once on the main timer, starting from frame 0 when
                    // extending begins.
                    objectFrame = this.edgeUpLeft.getKeyFrame(spherion.getTimer(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if (!tmpExtensions.contains(Extension.RIGHT) && !tmpExtensions.contains(Extension.UP)) {
                    objectFrame = this.edgeUpRight.getKeyFrame(0, false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                } else {
                    objectFrame = this.edgeUpRight.getKeyFrame(spherion.getTimer(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if (!tmpExtensions.contains(Extension.RIGHT) && !tmpExtensions.contains(Extension.DOWN)) {
                    objectFrame = this.edgeDownRight.getKeyFrame(0, false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                } else {
                    objectFrame = this.edgeDownRight.getKeyFrame(spherion.getTimer(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if (!tmpExtensions.contains(Extension.LEFT) && !tmpExtensions.contains(Extension.DOWN)) {
                    objectFrame = this.edgeDownLeft.getKeyFrame(0, false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                } else {
                    objectFrame = this.edgeDownLeft.getKeyFrame(spherion.getTimer(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                // Walls start growing only after the corner animation has run its full length.
                if (spherion.getTimer() > this.edgeUpLeft.getAnimationDuration()) {
                    //draw the wall animations
                    if (tmpExtensions.contains(Extension.LEFT)) {
                        // Wall time is shifted back by the edge duration. For example, with a 0.4
                        // s edge and a timer of 0.7 s, the wall shows its 0.3 s frame.
                        objectFrame = this.wallLeft.getKeyFrame(spherion.getTimer() - this.edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                        objectFrame = this.spherionWallGlowLeft.getKeyFrame(spherion.getTimer(), true);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if (tmpExtensions.contains(Extension.UP)) {
                        objectFrame = this.wallUp.getKeyFrame(spherion.getTimer() - this.edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                        objectFrame = this.spherionWallGlowUp.getKeyFrame(spherion.getTimer(), true);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if (tmpExtensions.contains(Extension.DOWN)) {
                        objectFrame = this.wallDown.getKeyFrame(spherion.getTimer() - this.edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if (tmpExtensions.contains(Extension.RIGHT)) {
                        objectFrame = this.wallRight.getKeyFrame(spherion.getTimer() - this.edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                        objectFrame = this.spherionWallGlowRight.getKeyFrame(spherion.getTimer(), true);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    // Once the shifted time covers the whole wall animation, the state becomes
                    // EXTENDED and the static last-frame drawing takes over.
                    if (spherion.getTimer() - this.edgeDownLeft.getAnimationDuration() >= this.wallLeft.getAnimationDuration()) {
                        spherion.setState(Spherion.State.EXTENDED);
                    }
                }
                // The timer is advanced after drawing, so the first EXTENDING frame is drawn at
                // time 0.
                spherion.setTimer(spherion.getTimer() + delta);
            } else if (spherion.getState().equals(Spherion.State.IDLE)) {
                objectFrame = this.edgeUpLeft.getKeyFrame(0, false);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                objectFrame = this.edgeUpRight.getKeyFrame(0, false);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                objectFrame = this.edgeDownLeft.getKeyFrame(0, false);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                objectFrame = this.edgeDownRight.getKeyFrame(0, false);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
            }
            // A second extension plays on top of whichever state is current, driven only by the
            // second timer.
            if (spherion.isExtendedAgain()) {
                // As in the first phase, the second walls wait until the corner animation has
                // finished.
                if (spherion.getSecondTimer() > this.edgeDownLeft.getAnimationDuration()) {
                    //draw the wall animations
                    if (tmpSecondExtensions.contains(Extension.LEFT)) {
                        objectFrame = this.wallLeft.getKeyFrame(spherion.getSecondTimer() - this.edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if (tmpSecondExtensions.contains(Extension.UP)) {
                        objectFrame = this.wallUp.getKeyFrame(spherion.getSecondTimer() - this.edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if (tmpSecondExtensions.contains(Extension.DOWN)) {
                        objectFrame = this.wallDown.getKeyFrame(spherion.getSecondTimer() - this.edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if (tmpSecondExtensions.contains(Extension.RIGHT)) {
                        objectFrame = this.wallRight.getKeyFrame(spherion.getSecondTimer() - this.edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                // The threshold is edge duration plus wall duration, the same end point the first
                // phase uses.
                if (spherion.getSecondTimer() >= this.wallLeft.getAnimationDuration() + this.edgeDownLeft.getAnimationDuration()) {
                    spherion.setExtendedAgain(false);
                    // The second list is merged before it is cleared. Clearing first would drop
                    // the new walls, and from then on they are drawn as permanent EXTENDED walls.
                    spherion.getExtensions().addAll(spherion.getSecondExtensions());
                    spherion.getSecondExtensions().clear();
                }
                // The second timer grows only while extendedAgain is set, so it is held once the
                // flag drops.
                spherion.setSecondTimer(spherion.getSecondTimer() + delta);
            }
        }
    }

    /**
     * Draws all random objects for this frame. When all four lists are empty, nothing is drawn and
     * the shared fields keep their last values.
     */
    public void drawObjects() {
        if (!this.world.getRndObjectsAlpha().isEmpty() || !this.world.getRndObjectsBeta().isEmpty() || !this.world.getRndCollisionObjectsAlpha().isEmpty() || !this.world.getRndCollisionObjectsBeta().isEmpty()) {
            // Fallback frame for this pass.
            objectFrame = this.bobDying;
            // The checkpoint flag is read once per pass, so every object in this pass is filtered
            // the same way.
            inCheckpoint = this.controller.isInCheckpointStage();
            // Frame time for time-of-day animations: Morning 0.05, Dawn 0.15, Night 0.25, Dusk
            // 0.35, each 0.1 apart. Any other name keeps 0, the first frame.
            todIndex = 0;
            if (this.rbg.getTimeOfDay().equals("Morning")) {
                todIndex = 0.05f;
            } else if (this.rbg.getTimeOfDay().equals("Dawn")) {
                todIndex = 0.15f;
            } else if (this.rbg.getTimeOfDay().equals("Night")) {
                todIndex = 0.25f;
            } else if (this.rbg.getTimeOfDay().equals("Dusk")) {
                todIndex = 0.35f;
            }
            for (RectangleMapObject object : this.world.getRndObjectsAlpha()) {
                drawSingleObject(object);
            }
            for (RectangleMapObject object : this.world.getRndObjectsBeta()) {
                drawSingleObject(object);
            }
            for (RectangleMapObject object : this.world.getRndCollisionObjectsAlpha()) {
                // Collision objects are passed on only within 40 units right of the flow bounds.
                // drawSingleObject then applies its own 30-unit limit.
                if (object.getRectangle().x < this.flow.getBoundsHitBox().x + 40.f) {
                    drawSingleObject(object);
                }
            }
            for (RectangleMapObject object : this.world.getRndCollisionObjectsBeta()) {
                if (object.getRectangle().x < this.flow.getBoundsHitBox().x + 40.f) {
                    drawSingleObject(object);
                }
            }
            // Removals are collected while the loops run and applied afterwards, so no list is
            // changed while it is being iterated.
            if (!this.objectsToRemove.isEmpty()) {
                // The same object is removed from both lists, so it does not matter which list it
                // came from.
                this.world.getRndObjectsAlpha().removeAll(this.objectsToRemove);
                this.world.getRndObjectsBeta().removeAll(this.objectsToRemove);
                this.objectsToRemove.clear();
            }
            if (!this.collisionObjectsToRemove.isEmpty()) {
                this.world.getRndCollisionObjectsAlpha().removeAll(this.collisionObjectsToRemove);
                this.world.getRndCollisionObjectsBeta().removeAll(this.collisionObjectsToRemove);
                this.collisionObjectsToRemove.clear();
            }
        }
    }

    /**
     * Draws one map object if it lies within 30 units right of the flow bounds. Objects out of
     * range are left untouched for a later frame.
     */
    private void drawSingleObject(RectangleMapObject object) {
        tmp = object.getRectangle();
        tmpObjectName = object.getName();
        if (tmp.x <= this.flow.getBoundsHitBox().x + 30) {
            // Each object needs a "tod" property. A missing value would make this call throw.
            tmpString = object.getProperties().get("tod").toString();
            // An empty tod means the object shows at any time of day. Outside a checkpoint it must
            // match the current time of day; inside one it must match the next.
            if (tmpString.isEmpty() || (tmpString.contains(this.rbg.getTimeOfDay()) && !this.inCheckpoint) || (tmpString.contains(this.rbg.getNextTimeOfDay()) && this.inCheckpoint)) {
                // The order of these checks matters: "TodANI" and "NLANI" both contain "ANI", so
                // they must be tested before the plain "ANI" case.
                if (tmpObjectName.contains("TodANI")) {
                    //if animation is changing depending on the time of the day then set state according to the tod the background is in
                    objectFrame = this.objectAnimations.get(tmpObjectName).getKeyFrame(this.todIndex, false);
                } else if (tmpObjectName.contains("NLANI")) {
                    //non-looping animation, driven by its trigger timer once triggered
                    if (object.getProperties().containsKey("triggerAni") && Boolean.parseBoolean(object.getProperties().get("triggerAni").toString())) {
                        // The casts need the timer properties to be stored as float values. Once
                        // triggered, the animation follows triggerTimer and ignores the global
                        // time.
                        objectFrame = this.objectAnimations.get(tmpObjectName).getKeyFrame((float) object.getProperties().get("triggerTimer"), false);
                    } else {
                        // The per-object "timer" works as a start offset added to the running
                        // total, so identical objects do not animate in step.
                        objectFrame = this.objectAnimations.get(tmpObjectName).getKeyFrame((float) object.getProperties().get("timer") + this.timeTotal, false);
                    }
                } else if (tmpObjectName.contains("ANI")) {
                    //looping animation, driven by its trigger timer once triggered
                    if (object.getProperties().containsKey("triggerAni") && Boolean.parseBoolean(object.getProperties().get("triggerAni").toString())) {
                        objectFrame = this.objectAnimations.get(tmpObjectName).getKeyFrame((float) object.getProperties().get("triggerTimer"), true);
                    } else {
                        objectFrame = this.objectAnimations.get(tmpObjectName).getKeyFrame((float) object.getProperties().get("timer") + this.timeTotal, true);
                    }
                } else {
                    // Plain textures are looked up by object name. A name missing from the table
                    // gives a null frame.
                    objectFrame = this.objectTextures.get(tmpObjectName);
                }
                // A BlockUpDownANI larger than one unit in either direction is drawn as a grid of
                // 1x1 tiles instead of one stretched frame.
                if (tmpObjectName.equals("BlockUpDownANI") && (tmp.getWidth() > 1 || tmp.getHeight() > 1)) {
                    drawUpDownBlock();
                } else {
                    this.spriteBatch.draw(objectFrame, tmp.getX(), tmp.getY(), tmp.getWidth(), tmp.getHeight());
                }
            } else {
                // Objects that fail the time-of-day test are queued for removal from both lists.
                this.objectsToRemove.add(object);
            }
        }
    }

    private void drawUpDownBlock() {
        // The sizes are truncated to whole tiles. For example, a 2.7 by 1.0 block gives 2 tiles
        // across and 1 tile down, and a size below 1 draws nothing.
        for (int j = 0; j < (int) tmp.getWidth(); j++) {
            for (int i = 0; i < (int) tmp.getHeight(); i++) {
                this.spriteBatch.draw(objectFrame, tmp.getX() + j, tmp.getY() + i, 1, 1);
            }
        }
    }

    /**
     * Every loaded intel rectangle shows the looping pickup animation, and all of them share the
     * global time, so they stay in step.
     */
    private void drawIntel() {
        for (Rectangle intel : this.world.getLoadedIntel()) {
            this.spriteBatch.draw(this.challengePickupAnimation.getKeyFrame(this.timeTotal, true), intel.getX(), intel.getY(), intel.getWidth(), intel.getHeight());
        }
    }
}
