package com.prirenia.runordie.controller;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;

/**
 * Lets the tween engine animate a Color's r, g and b together, or its alpha alone.
 */
public class TweenColorAccessor implements TweenAccessor<Color> {
	
	// The constants tell us what property we want to alter
	public static final int RGB = 0;
	public static final int ALPHA = 1;

	/**
	 * RGB writes three floats and ALPHA writes one; the return value tells the engine how many
	 * were filled.
	 */
	@Override
	public int getValues(Color color, int tweenType, float[] returnValues) {
		switch (tweenType) {
        case RGB:
            returnValues[0] = color.r;
            returnValues[1] = color.g;
            returnValues[2] = color.b;
            return 3;
        case ALPHA:
            returnValues[0] = color.a;
            return 1;
        default:
            assert false;
            return -1;
		}
	}

	@Override
	public void setValues(Color color, int tweenType, float[] newValues) {
		switch (tweenType) {
        case RGB:
        	// The current alpha is passed back, so an RGB tween never changes transparency.
        	color.set(newValues[0], newValues[1], newValues[2], color.a);
            break;
        case ALPHA:
        	// Only the alpha field is written; r, g and b stay as they are.
        	color.a = newValues[0];
            break;
        default:
            assert false;
            break;
		}
	}
	

}
