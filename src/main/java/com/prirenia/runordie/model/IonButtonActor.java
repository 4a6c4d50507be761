/*
 * Maps touches on the ion button to ionPressed and ionReleased on the game, showing the button
 * manager's pressed texture while held. Two listener paths feed the same calls: enter and exit on
 * pointer movement, and touchDown and touchUp on presses. Each handler notifies the game first and
 * then picks the region that draw paints.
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

public class IonButtonActor extends Actor {

	TextureRegion region;
	private final ButtonManager hud;

	public IonButtonActor( final MoveController game,ButtonManager hud, AtlasRegion initialRegion) {

		region = initialRegion;
		this.hud = hud;

		// The initial 2 by 2 size at (-10, -10) keeps the touch area tiny until real bounds are
		// given.
		setTouchable(Touchable.enabled);
		setWidth(2);
		setHeight(2);
		setX(-10);
		setY(-10);

		addListener(new InputListener() {
			// Enter fires when any pointer moves over the actor, so ionPressed can run without a
			// press and can run again alongside touchDown.
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				game.ionPressed();
				region = hud.getIonPressedButtonTR();
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				// Exit pairs with enter, so leaving the button also sends ionReleased and brings
				// back the normal texture.
				game.ionReleased();
				region = hud.getIonButtonTR();
				super.exit(event, x, y, pointer, fromActor);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.ionPressed();
				region = hud.getIonPressedButtonTR();
				// Claiming the touch keeps touchUp routed here, so ionReleased runs even after
				// dragging off.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.ionReleased();
				region = hud.getIonButtonTR();
			}
		});

	}

	@Override
	public void draw(Batch b, float parentAlpha) {
		Color color = getColor();
		// Only the actor's own colour tints the draw; parentAlpha plays no part.
		b.setColor(color.r, color.g, color.b, color.a );
		b.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}

}
