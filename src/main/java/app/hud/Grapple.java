/*
 * Holds the mutable state of one grapple: a tip rectangle, the scene props of its source, length
 * and velocity values, flags, a rotation, and two lists of directions. The tip comes either from a
 * player's bounds or from another grapple's tip. Other code drives the grapple through plain
 * getters and setters. Nothing here advances it on its own, and destroy only moves the state to
 * DESTROYED.
 */
package app.hud;

import e1.Rectangle;
import e1.Vector2;
import java.util.ArrayList;
import y0.ObjectProps;
import z0.Entity;

public class Grapple {

    ObjectProps scene;
    	float length = 0.0f; 
    	float velocity = 0;
    	float maxLength = 0.0f;
    	boolean attached = false;
    	boolean retracting=false;
        /**
         * Both lists start empty and the getters hand them out by reference, so callers fill and
         * change these lists directly.
         */
        ArrayList<GrappleDirection> points = new ArrayList<>();
    	ArrayList<GrappleDirection> trailPoints = new ArrayList<>();
        float rotation = 0;
        boolean hit = false;
        Rectangle tip ;
        GrappleState state;
        /**
         * Takes only the tip and the scene from the given grapple. Its length, velocity, flags,
         * rotation and lists are not carried over; they start at their field defaults, and the
         * state restarts at IDLE.
         */
        public Grapple(Grapple currentGrapple) {
            tip = new Rectangle(currentGrapple.tip);
            new Vector2(tip.b, tip.c);
            state = GrappleState.IDLE;
            this.scene =  currentGrapple.scene;
        }
        /**
         * Builds the tip from the player's bounds and uses the player's props as the scene.
         */
        public Grapple(Entity player){
            this.tip = new Rectangle(player.getBounds());
            new Vector2(tip.b, tip.c);
        state = GrappleState.IDLE;
            this.scene = player.getProps();
        }
        /**
         * Only the state changes here; the flags, values and lists keep what they held.
         */
        public void destroy() {
            this.state = GrappleState.DESTROYED;
        }
        public ArrayList<GrappleDirection> getPoints() {
            return points;
        }
        public Rectangle getTip() {
            return tip;
        }
    public float getMaxLength() {
        return maxLength;
    }
        public ArrayList<GrappleDirection> getTrailPoints() {
            return trailPoints;
        }
        public float getVelocity() {
            return velocity;
        }
        public GrappleState getState() {
            return state;
        }
        public float getRotation() {
            return rotation;
        }
        public float getLength() {
            return length;
        }
        public boolean isHit() {
            return hit;
        }
        public boolean isAttached() {
            return attached;
        }
        public boolean isRetracting() {
            return retracting;
        }
        public void setHit(boolean hit) {
            this.hit = hit;
        }
        public void setAttached(boolean attached) {
            this.attached = attached;
        }
        public void setRetracting(boolean retracting) {

            this.retracting = retracting;
        }

        public void setMaxLength(float maxLength) {
            this.maxLength = maxLength;
        }
        public void setVelocity(float velocity) {
            this.velocity = velocity;
        }
        public void setState(GrappleState state) {
            this.state = state;
        }
        public void setRotation(float rotation) {
            this.rotation = rotation;
        }
        public void setLength(float length) {
            this.length = length;
        }
        public enum GrappleDirection {
            UP,DOWN,LEFT,RIGHT
        }
        public enum GrappleState {
        IDLE, FLYING, EXTENDING, EXTENDED, EXTENDINGAGAIN, DESTROYED
    }
   
}
