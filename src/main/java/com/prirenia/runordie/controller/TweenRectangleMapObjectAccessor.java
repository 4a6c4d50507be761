/*
 * Lets the tween engine animate the position or size of a map object's rectangle, one float at a
 * time. The engine calls getValues to read the starting value and setValues for each interpolated
 * step, passing one of the four constants as the tween type. Unknown types trip the assertion, or
 * are ignored when assertions are off.
 */
package com.prirenia.runordie.controller;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.maps.objects.RectangleMapObject;

public class TweenRectangleMapObjectAccessor implements TweenAccessor<RectangleMapObject> {
	
	// The constants tell us what property we want to alter
	public static final int POSITIONY = 0;
    public static final int POSITIONX = 1;
    public static final int WIDTH = 2;
    public static final int HEIGHT = 3;

	@Override
	public int getValues(RectangleMapObject rect, int tweenType, float[] returnValues) {
		switch (tweenType) {
        case POSITIONY:
            // Each property is a single float, so one slot is filled and 1 is returned as the
            // component count.
            returnValues[0] = rect.getRectangle().getY();
            return 1;
        case POSITIONX:
            returnValues[0] = rect.getRectangle().getX();
            return 1;
        case WIDTH:
            returnValues[0] = rect.getRectangle().getWidth();
            return 1;
        case HEIGHT:
            returnValues[0] = rect.getRectangle().getHeight();
            return 1;
        default:
            assert false;
            return -1;
		}
	}

	@Override
	public void setValues(RectangleMapObject rect, int tweenType, float[] newValues) {
		switch (tweenType) {
        case POSITIONY:
        	// The rectangle returned by getRectangle is changed in place, so the map object's own
        	// bounds move with the tween.
        	rect.getRectangle().setY(newValues[0]);
            break;
        case POSITIONX:
        	rect.getRectangle().setX(newValues[0]);
            break;
        case WIDTH:
        	rect.getRectangle().setWidth(newValues[0]);
            break;
        case HEIGHT:
        	rect.getRectangle().setHeight(newValues[0]);
            break;
        default:
            assert false;
            break;
		}
	}
	

}
