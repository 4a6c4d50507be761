/*
 * Lets the tween engine animate a scene2d Label's alpha, y or x. The engine reads the current
 * value through getValues and writes each interpolated value back through setValues, and one of
 * the three type constants selects the property.
 */
package com.prirenia.runordie.controller;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class TweenLabelAccessor implements TweenAccessor<Label> {
	
	// The constants tell us what property we want to alter
	public static final int ALPHA = 0;
	public static final int POSITIONY = 1;
    public static final int POSITIONX = 2;

	@Override
	public int getValues(Label label, int tweenType, float[] returnValues) {
		switch (tweenType) {
        case ALPHA:
            returnValues[0] = label.getColor().a;
            return 1;
        case POSITIONY:
            returnValues[0] = label.getY();
            return 1;
        case POSITIONX:
            returnValues[0] = label.getX();
            return 1;
        default:
            assert false;
            // For an unknown type the assertion stops execution only when assertions are enabled;
            // otherwise -1 is returned as the value count.
            return -1;
		}
	}

	@Override
	public void setValues(Label label, int tweenType, float[] newValues) {
		switch (tweenType) {
        case ALPHA:
        	// Only alpha changes here. Red, green and blue are read back from the label's current
        	// color, so its tint is kept.
        	label.setColor(label.getColor().r, label.getColor().g, label.getColor().b, newValues[0]);
            break;
        case POSITIONY:
        	label.setY(newValues[0]);
            break;
        case POSITIONX:
        	label.setX(newValues[0]);
            break;
        default:
            assert false;
            break;
		}
	}
	

}
