package com.prirenia.runordie.controller;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Lets the tween engine animate an Actor's alpha, y position and colour; also used for Dialogs
 * and Tables, which have no accessor of their own.
 */
public class TweenActorAccessor implements TweenAccessor<Actor> {
	
	// The constants tell us what property we want to alter
	public static final int ALPHA = 0;
	/**
	 * The codes only need to be distinct within this accessor; 2 is not used.
	 */
	public static final int POSITIONY = 1;
    public static final int COLOR = 3;

	/**
	 * The return value is the number of floats written: 3 for COLOR and 1 otherwise, so
	 * returnValues must hold at least three.
	 */
	@Override
	public int getValues(Actor actor, int tweenType, float[] returnValues) {
		// COLOR reports r, g and b; the other types report one value.
		switch (tweenType) {
        case ALPHA:
            returnValues[0] = actor.getColor().a;
            return 1;
        case POSITIONY:
            returnValues[0] = actor.getY();
            return 1;
        case COLOR:
            returnValues[0] = actor.getColor().r;
            returnValues[1] = actor.getColor().g;
            returnValues[2] = actor.getColor().b;
            return 3;
        default:
            // This only stops the program when assertions are enabled; otherwise -1 is returned
            // for an unknown tween type.
            assert false;
            return -1;
		}
	}

	@Override
	public void setValues(Actor actor, int tweenType, float[] newValues) {
		switch (tweenType) {
        case ALPHA:
        	// The current r, g and b are passed back, so only alpha changes and the tint is kept.
        	actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, newValues[0]);
            break;
        case POSITIONY:
        	actor.setY(newValues[0]);
            break;
        case COLOR:
        	// Only the tint changes; the current alpha is kept.
        	actor.setColor(newValues[0], newValues[1], newValues[2], actor.getColor().a);
            break;
        default:
            assert false;
            break;
		}
	}
	

}
