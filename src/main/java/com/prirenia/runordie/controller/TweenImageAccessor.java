package com.prirenia.runordie.controller;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Lets the tween engine animate an Image's alpha and y position, one float per tween type.
 */
public class TweenImageAccessor implements TweenAccessor<Image> {
	
	// The constants tell us what property we want to alter
	public static final int ALPHA = 0;
    public static final int POSITIONY = 2;

	/**
	 * Each tween type reads or writes a single float, so getValues always returns 1 for a known
	 * type.
	 */
	@Override
	public int getValues(Image image, int tweenType, float[] returnValues) {
		switch (tweenType) {
        case ALPHA:
            returnValues[0] = image.getColor().a;
            return 1;
        case POSITIONY:
            // scene2d positions are the bottom-left corner in parent coordinates, so this tweens
            // the bottom edge.
            returnValues[0] = image.getY();
            return 1;
        // With assertions disabled, an unknown type returns -1 instead of stopping.
        default:
            assert false;
            return -1;
		}
	}

	@Override
	public void setValues(Image image, int tweenType, float[] newValues) {
		switch (tweenType) {
        case ALPHA:
        	// Only alpha changes; the current r, g and b are passed back so the tint is kept.
        	image.setColor(image.getColor().r, image.getColor().g, image.getColor().b, newValues[0]);
            break;
        case POSITIONY:
        	image.setY(newValues[0]);
            break;
        default:
            assert false;
            break;
		}
	}
	

}
