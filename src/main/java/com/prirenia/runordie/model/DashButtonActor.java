/*
 * Maps touches on the dash button to dashPressed and dashReleased on the game, and swaps between
 * the button manager's pressed and normal textures to match. The enter/exit pair and the
 * touchDown/touchUp pair drive the same two calls, and draw paints the region chosen last.
 */
package com.prirenia.runordie.model;

import com.prirenia.runordie.controller.MoveController;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class DashButtonActor extends Actor {

	TextureRegion region;
	private final ButtonManager hud;

	public DashButtonActor(final MoveController game, ButtonManager hud, AtlasRegion initialRegion) {

		region = initialRegion;
		this.hud = hud;

		// Until its bounds are set elsewhere, touches register only inside this 2 by 2 box at
		// (-10, -10).
		setTouchable(Touchable.enabled);
		setWidth(2);
		setHeight(2);
		setX(-10);
		setY(-10);

		addListener(new InputListener() {
			// Enter and exit also fire when a pointer moves onto or off the actor, so dashPressed
			// and dashReleased can arrive from either pair and may repeat during one touch.
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				region = hud.getDashPressedButtonTR();
				game.dashPressed();
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				region = hud.getDashButtonTR();
				game.dashReleased();
				super.exit(event, x, y, pointer, fromActor);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				region = hud.getDashPressedButtonTR();
				game.dashPressed();
				// Returning true claims the pointer, so touchUp comes here even when the release
				// happens off the button.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				region = hud.getDashButtonTR();
				game.dashReleased();
			}
		});

	}

	@Override
	public void draw(Batch b, float parentAlpha) {
		Color color = getColor();
		b.setColor(color.r, color.g, color.b, color.a );
		b.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}

}
