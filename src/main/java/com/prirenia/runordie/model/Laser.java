/*
 * Splits one map rectangle describing a laser into a 1 by 1 block at each end, the beam between
 * them, and a thinner collision strip along the middle of the beam. Orientation follows the shape:
 * a rectangle wider than tall is horizontal, and anything else, squares included, is vertical.
 * timer starts from the given startTimer value.
 */
package com.prirenia.runordie.model;

import com.badlogic.gdx.math.Rectangle;

public class Laser {
	public static final float LASER_COOLDOWN = 1f;
	private Rectangle laserRect = new Rectangle();
	private Rectangle laserCollisionRect = new Rectangle();
	private Rectangle laserStartBlock = new Rectangle();
	private Rectangle laserEndBlock = new Rectangle();
	public float timer = 0;
	public float animationTimer = 0;
	public boolean turnedOn = true;
	public boolean nearEnough = false;
	public boolean horizontal;
	
	/**
	 * Example: a rectangle at (2, 5) of size 6 by 1 gives a start block at (2, 5), an end block at
	 * (7, 5) and a beam at x 3 of width 4. The collision strip is 0.2 high at y 5.4, centred
	 * because 0.4 + 0.2 + 0.4 = 1. The source rectangle is only read, never stored.
	 */
	public Laser(Rectangle completeLaser, float startTimer){
		timer = startTimer;
		laserStartBlock.setSize(1f, 1f);
		laserEndBlock.setSize(1f, 1f);
		Rectangle tmpRect = completeLaser;
		if(tmpRect.getWidth() > tmpRect.getHeight()){
			laserStartBlock.setPosition(tmpRect.x, tmpRect.y);
			laserEndBlock.setPosition(tmpRect.x + tmpRect.width - 1f, tmpRect.y);
			laserRect.setSize(tmpRect.width - 2f, 1f);
			laserRect.setPosition(tmpRect.x + 1f, tmpRect.y);
			laserCollisionRect.setSize(tmpRect.width - 2f, 0.2f);
			laserCollisionRect.setPosition(tmpRect.x + 1f, tmpRect.y + 0.4f);
			horizontal = true;
		}
		else{
			laserStartBlock.setPosition(tmpRect.x, tmpRect.y);
			laserEndBlock.setPosition(tmpRect.x, tmpRect.y + tmpRect.height - 1f);
			laserRect.setSize(1f, tmpRect.height - 2f);
			laserRect.setPosition(tmpRect.x, tmpRect.y + 1f);
			laserCollisionRect.setSize(0.2f, tmpRect.height - 2f);
			laserCollisionRect.setPosition(tmpRect.x + 0.4f, tmpRect.y + 1f);
			horizontal = false;
		}
	
	}
	
	
	public Rectangle getLaserRect() {
		return laserRect;
	}
	public void setLaserRect(Rectangle laserRect) {
		this.laserRect = laserRect;
	}
	public Rectangle getLaserStartBlock() {
		return laserStartBlock;
	}
	public void setLaserStartBlock(Rectangle laserStartBlock) {
		this.laserStartBlock = laserStartBlock;
	}
	public Rectangle getLaserEndBlock() {
		return laserEndBlock;
	}
	public void setLaserEndBlock(Rectangle laserEndBlock) {
		this.laserEndBlock = laserEndBlock;
	}
	public Rectangle getLaserCollisionRect() {
		return laserCollisionRect;
	}
	public void setLaserCollisionRect(Rectangle laserCollisionRect) {
		this.laserCollisionRect = laserCollisionRect;
	}
}
