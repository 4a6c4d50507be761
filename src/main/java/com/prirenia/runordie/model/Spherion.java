/*
 * Models one map-placed sphere enemy as a mutable record of its state: hitbox, positions, motion
 * path, extension directions, timers and destruction bookkeeping. Constructors build it from a
 * Tiled rectangle object or another instance and always start it in IDLE. Apart from destroy(),
 * nothing here changes state on its own. Whatever drives the enemy reads and writes these fields
 * through the accessors.
 */
package com.prirenia.runordie.model;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class Spherion  {

    public enum Extension {
        UP, DOWN, LEFT, RIGHT
    }

    /**
     * Every constructor sets IDLE and destroy() sets DESTROYED. The other states are reached only
     * through setState.
     */
    public enum State {
        IDLE, FLYING, EXTENDING, EXTENDED, EXTENDINGAGAIN, DESTROYED
    }

    State state;

    /**
     * Public key names for the map object's custom properties; this class never reads them itself.
     */
    public static final String PROPERTY_MOVETYPE = "moveType";
    public static final String PROPERTY_EXTENSIONS = "extensions";

    //position and dimension fields
    boolean extended;
    /**
     * Holds its own copy of the map rectangle, so moving the hitbox leaves the map object
     * unchanged.
     */
    Rectangle hitbox;
    /**
     * currentPosition, startPosition and motionPath stay null until their setters are called, so
     * readers must expect null.
     */
    Vector2 currentPosition;
    Vector2 endPosition;
    Vector2 startPosition;
    float roration;
    Polyline motionPath;

    /**
     * Timers start at zero and change only through their setters; no method here advances them.
     */
    float timer = 0;
    float secondTimer = 0;
    float idleTimer = 0;
    boolean extendedAgain = false;
    boolean extensionsLoaded = false;
    /**
     * Both lists start empty. The second constructor and the setters store the caller's list
     * itself, so later edits by the caller show up here.
     */
    ArrayList<Extension> extensions = new ArrayList<Extension>();
    ArrayList<Extension> secondExtensions = new ArrayList<Extension>();

    float timeSinceDestruction = 0;
    boolean destructionFlag = false;

    // custom properties
    MapProperties properties;

    /**
     * endPosition starts at the hitbox corner: a rectangle at x=32, y=64 gives endPosition (32,
     * 64).
     */
    public Spherion(RectangleMapObject minionObject) {
        this.hitbox = new Rectangle(minionObject.getRectangle());
        this.endPosition = new Vector2(hitbox.x, hitbox.y);
        this.state = State.IDLE;
        // The map object's property set is shared, not copied, so edits through either side are
        // visible to both.
        this.properties = minionObject.getProperties();
    }

    public Spherion(RectangleMapObject minionObject, ArrayList<Extension> ext) {
        this.hitbox = new Rectangle(minionObject.getRectangle());
        this.endPosition = new Vector2(hitbox.x, hitbox.y);
        this.state = State.IDLE;
        this.properties = minionObject.getProperties();
        this.extensions = ext;
    }

    public Spherion(RectangleMapObject objectRecMapObject, boolean looping) {
    }

    /**
     * Only the hitbox and properties come from the source. endPosition is rebuilt from the copied
     * hitbox corner and state resets to IDLE, while lists, timers and flags take their defaults.
     */
    public Spherion(Spherion minionObject) {
        this.hitbox = new Rectangle(minionObject.hitbox);
        this.endPosition = new Vector2(hitbox.x, hitbox.y);
        this.state = State.IDLE;
        this.properties = minionObject.properties;
    }

    /**
     * Only the state changes; destructionFlag and timeSinceDestruction keep their current values.
     */
    public void destroy(){
        this.state = State.DESTROYED;
    }

    public Rectangle getHitbox() {
        return hitbox;
    }

    /**
     * Stores the given rectangle by reference and does not move endPosition to match.
     */
    public void setHitbox(Rectangle hitbox) {
        this.hitbox = hitbox;
    }

    public Vector2 getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(Vector2 currentPosition) {
        this.currentPosition = currentPosition;
    }

    public float getRoration() {
        return roration;
    }

    public void setRoration(float roration) {
        this.roration = roration;
    }

    public Vector2 getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(Vector2 endPosition) {
        this.endPosition = endPosition;
    }

    public Vector2 getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(Vector2 startPosition) {
        this.startPosition = startPosition;
    }

    public Polyline getMotionPath() {
        return motionPath;
    }

    public void setMotionPath(Polyline motionPath) {
        this.motionPath = motionPath;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public MapProperties getProperties() {
        return properties;
    }

    public void setProperties(MapProperties properties) {
        this.properties = properties;
    }

    public ArrayList<Extension> getExtensions() {
        return extensions;
    }

    public void setExtensions(ArrayList<Extension> extensions) {
        this.extensions = extensions;
    }

    public float getTimer() {
        return timer;
    }

    public void setTimer(float timer) {
        this.timer = timer;
    }

    public float getTimeSinceDestruction() {
        return timeSinceDestruction;
    }

    public void setTimeSinceDestruction(float timeSinceDestruction) {
        this.timeSinceDestruction = timeSinceDestruction;
    }

    public boolean isDestructionFlag() {
        return destructionFlag;
    }

    public void setDestructionFlag(boolean destructionFlag) {
        this.destructionFlag = destructionFlag;
    }

    public ArrayList<Extension> getSecondExtensions() {
        return secondExtensions;
    }

    public void setSecondExtensions(ArrayList<Extension> secondExtensions) {
        this.secondExtensions = secondExtensions;
    }

    public float getSecondTimer() {
        return secondTimer;
    }

    public void setSecondTimer(float secondTimer) {
        this.secondTimer = secondTimer;
    }

    public boolean isExtendedAgain() {
        return extendedAgain;
    }

    public void setExtendedAgain(boolean extendedAgain) {
        this.extendedAgain = extendedAgain;
    }

    public boolean isExtensionsLoaded() {
        return extensionsLoaded;
    }

    public void setExtensionsLoaded(boolean extensionsLoaded) {
        this.extensionsLoaded = extensionsLoaded;
    }

    public float getIdleTimer() {
        return idleTimer;
    }

    public void setIdleTimer(float idleTimer) {
        this.idleTimer = idleTimer;
    }
}
