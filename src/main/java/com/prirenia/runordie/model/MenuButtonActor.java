/*
 * Draws the atlas region "menuButton" as a touchable actor that sends menuPressed on press and
 * menuReleased on release. The texture never changes with the touch state.
 */
package com.prirenia.runordie.model;

import com.prirenia.runordie.controller.MoveController;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class MenuButtonActor extends Actor {

	TextureRegion region;
	
	public MenuButtonActor( final MoveController game, TextureAtlas atlas) {

		region = atlas.findRegion("menuButton");

		// Until its bounds are set, touches register only in the 2 by 2 box at (-10, -10).
		setTouchable(Touchable.enabled);
		setWidth(2);
		setHeight(2);
		setX(-10);
		setY(-10);

		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.menuPressed();
				// Returning true keeps touchUp routed here, so menuReleased follows even when the
				// pointer leaves the actor.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.menuReleased();
			}
		});

	}

	@Override
	public void draw(Batch b, float parentAlpha) {
		Color color = getColor();
		// Alpha is multiplied by parentAlpha, so fading a parent group fades this button too.
		b.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		b.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}

}
