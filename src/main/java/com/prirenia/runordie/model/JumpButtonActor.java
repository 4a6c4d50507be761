/*
 * Maps touches on the jump button to jumpPressed and jumpReleased on the game and swaps the button
 * manager's pressed and normal textures to match. Unlike the other HUD buttons shown, it starts at
 * a usable size at the origin rather than as a small off-origin box. The enter/exit pair and the
 * touchDown/touchUp pair feed the same calls, and draw paints the last region chosen and then
 * flushes the batch.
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

public class JumpButtonActor extends Actor {

	TextureRegion region;
	private final ButtonManager hud;

	public JumpButtonActor( final MoveController game,ButtonManager hud, AtlasRegion initialRegion) {

		region = initialRegion;
		this.hud = hud;

		setTouchable(Touchable.enabled);
		
		// Starts as a 144 by 144 hit area with its bottom-left corner at (0, 0).
		setWidth(144);
		setHeight(144);
		setX(0);
		setY(0);

		addListener(new InputListener() {
			// Enter and exit also fire on pointer movement, so jumpPressed and jumpReleased can
			// come from either pair and may repeat during one touch.
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				game.jumpPressed();
				region = hud.getJumpPressedButtonTR();
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				game.jumpReleased();
				region = hud.getJumpButtonTR();
				super.exit(event, x, y, pointer, fromActor);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.jumpPressed();
				region = hud.getJumpPressedButtonTR();
				// True claims the pointer, so touchUp still reaches this listener after a drag off
				// the button.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.jumpReleased();
				region = hud.getJumpButtonTR();
			}
		});

	}
	
	@Override
	public void setBounds(float x, float y, float width, float height) {
		super.setBounds(x, y, width, height);
	}

	@Override
	public void setColor(Color color) {
		super.setColor(color);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a);
		batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		// Flushing sends everything batched so far to the GPU before draw returns, which adds a
		// draw call each frame.
		batch.flush();
	}
	

}
