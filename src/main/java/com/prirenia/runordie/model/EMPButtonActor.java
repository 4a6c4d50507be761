/*
 * Maps touches on the EMP button to empPressed and empReleased on the game and swaps the button
 * manager's pressed and normal textures to match. Unlike the dash button, each handler notifies
 * the game before changing the texture. Both the enter/exit pair and the touchDown/touchUp pair
 * drive the same calls.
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

public class EMPButtonActor extends Actor {

	TextureRegion region;
	private final ButtonManager hud;

	public EMPButtonActor( final MoveController game,ButtonManager hud, AtlasRegion initialRegion) {

		region = initialRegion;
		this.hud = hud;

		// The starting 2 by 2 box at (-10, -10) is the whole hit area until the bounds are
		// changed.
		setTouchable(Touchable.enabled);
		setWidth(2);
		setHeight(2);
		setX(-10);
		setY(-10);

		addListener(new InputListener() {
			// Pointer movement onto or off the actor also fires enter and exit, so empPressed and
			// empReleased may be called more than once for one touch.
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				game.empPressed();
				region = hud.getEmpPressedButtonTR();
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				game.empReleased();
				region = hud.getEmpButtonTR();
				super.exit(event, x, y, pointer, fromActor);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.empPressed();
				region = hud.getEmpPressedButtonTR();
				// Claiming the pointer here keeps the later touchUp routed to this listener.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.empReleased();
				region = hud.getEmpButtonTR();
			}
		});

	}

	@Override
	public void draw(Batch b, float parentAlpha) {
		Color color = getColor();
		// Colour is copied straight from the actor; parentAlpha is ignored.
		b.setColor(color.r, color.g, color.b, color.a );
		b.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}

}
