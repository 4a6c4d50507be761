package com.prirenia.runordie.controller;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector2;

/**
 * Lets the tween engine animate a Vector2's x, which the game uses as a plain animated value
 * (volumes, alphas, scissor positions and widths).
 */
public class TweenVector2Accessor implements TweenAccessor<Vector2> {

	// The constants tell us what property we want to alter
	public static final int POSITIONX = 0;

	/**
	 * Only x is read and written; y is never touched, so a Vector2 can serve as a single animated
	 * float.
	 */
	@Override
	public int getValues(Vector2 vector, int tweenType, float[] returnValues) {
		switch (tweenType) {
        case POSITIONX:
            returnValues[0] = vector.x;
            return 1;
        default:
            assert false;
            return -1;
		}
	}

	@Override
	public void setValues(Vector2 vector, int tweenType, float[] newValues) {
		switch (tweenType) {
        case POSITIONX:
        	// Writes x in place, so any holder of this Vector2 sees the tweened value at once.
        	vector.x = newValues[0];
            break;
        default:
            assert false;
            break;
		}
	}

}
