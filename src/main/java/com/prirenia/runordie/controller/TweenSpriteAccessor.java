/*
 * Lets the tween engine animate one float of a Sprite at a time: alpha, x, y, width or height.
 * getValues and setValues switch on the same tween-type constants; the engine reads the start
 * values through getValues and then writes interpolated values through setValues.
 */
package com.prirenia.runordie.controller;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Lets the tween engine animate a Sprite's alpha, position and size, one float per tween type.
 */
public class TweenSpriteAccessor implements TweenAccessor<Sprite> {
	
	// The constants tell us what property we want to alter
	public static final int ALPHA = 0;
	public static final int POSITIONX = 1;
    public static final int POSITIONY = 2;
    public static final int WIDTH = 5;
    public static final int HEIGHT = 6;

	/**
	 * Returns how many floats were written, which is 1 for every known type. An unknown type trips
	 * the assert only when assertions are enabled, and otherwise returns -1.
	 */
	@Override
	public int getValues(Sprite sprite, int tweenType, float[] returnValues) {
		switch (tweenType) {
        case ALPHA:
            returnValues[0] = sprite.getColor().a;
            return 1;
        case POSITIONX:
            returnValues[0] = sprite.getX();
            return 1;
        case POSITIONY:
            returnValues[0] = sprite.getY();
            return 1;
        case WIDTH:
            returnValues[0] = sprite.getWidth();
            return 1;
        case HEIGHT:
            returnValues[0] = sprite.getHeight();
            return 1;
        default:
            assert false;
            return -1;
		}
	}

	@Override
	public void setValues(Sprite sprite, int tweenType, float[] newValues) {
		switch (tweenType) {
        case ALPHA:
        	sprite.setAlpha(newValues[0]);
            break;
        case POSITIONX:
        	sprite.setX(newValues[0]);
            break;
        case POSITIONY:
        	sprite.setY(newValues[0]);
            break;
        // Width and height tween separately, so each case passes the current other dimension to
        // setSize to keep it unchanged.
        case WIDTH:
        	sprite.setSize(newValues[0], sprite.getHeight());
            break;
        case HEIGHT:
        	sprite.setSize(sprite.getWidth(), newValues[0]);
            break;
        default:
            assert false;
            break;
		}
	}
	

}
