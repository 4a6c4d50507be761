/*
 * Contract for sub-screens: per-frame render, key handling, show and hide hooks, and setPreRender.
 */
package com.prirenia.runordie.screens;

public interface SubScreenInterface {

	public abstract void render(float delta);

	public abstract boolean keyDown(int keycode);
	
	public abstract void showSubScreen();
	
	public abstract void hideSubScreen();
	
	public abstract void setPreRender();
	
}
