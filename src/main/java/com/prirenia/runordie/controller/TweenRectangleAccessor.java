package com.prirenia.runordie.controller;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Rectangle;

/**
 * Lets the tween engine animate a Rectangle's y position and height, one float per tween type.
 */
public class TweenRectangleAccessor implements TweenAccessor<Rectangle> {
	
	// The constants tell us what property we want to alter
	public static final int POSITIONY = 0;
    public static final int HEIGHT = 3;

	/**
	 * Both types use a single float, so getValues returns 1 for each.
	 */
	@Override
	public int getValues(Rectangle rect, int tweenType, float[] returnValues) {
		switch (tweenType) {
        case POSITIONY:
            returnValues[0] = rect.getY();
            return 1;
        case HEIGHT:
            returnValues[0] = rect.getHeight();
            return 1;
        default:
            assert false;
            return -1;
		}
	}

	@Override
	public void setValues(Rectangle rect, int tweenType, float[] newValues) {
		switch (tweenType) {
        case POSITIONY:
        	// Only y moves; the height stays, so the whole rectangle shifts vertically.
        	rect.setY(newValues[0]);
            break;
        case HEIGHT:
        	// y is kept, so the bottom edge stays fixed and the rectangle grows or shrinks from
        	// the top.
        	rect.setHeight(newValues[0]);
            break;
        default:
            assert false;
            break;
		}
	}
	

}
