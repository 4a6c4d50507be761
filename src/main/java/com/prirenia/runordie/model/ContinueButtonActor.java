/*
 * Draws a touchable continue button that shows its pressed texture while held and calls
 * useContinue when a full click lands on it. Only the first texture comes from the constructor; on
 * each press and release the region is fetched again from the game screen's button manager, and
 * draw paints whichever region was set last.
 */
package com.prirenia.runordie.model;

import com.prirenia.runordie.controller.MoveController;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ContinueButtonActor extends Actor {

	TextureRegion region;

	public ContinueButtonActor(final MoveController game, AtlasRegion initialRegion) {

		region = initialRegion;

		// Until its bounds are changed, the hit area is only the 2 by 2 box at (-10, -10).
		setTouchable(Touchable.enabled);
		setWidth(2);
		setHeight(2);
		setX(-10);
		setY(-10);

		addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x2, float y, int pointer, int button) {
				// The pressed texture comes from the button manager at touch time, not from the
				// constructor's initialRegion.
				region = game.getGameScreen().getButtonManager().getContinuePressedButtonTR();
				return super.touchDown(event, x2, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x2, float y, int pointer, int button) {
				// Runs on release whether or not the click completed, so the normal texture comes
				// back even after dragging off.
				region = game.getGameScreen().getButtonManager().getContinueButtonTR();
				super.touchUp(event, x2, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.useContinue();
				super.clicked(event, x, y);
			}
		});

	}

	@Override
	public void draw(Batch b, float parentAlpha) {
		Color color = getColor();
		// The actor's own alpha is used as is; parentAlpha is not applied.
		b.setColor(color.r, color.g, color.b, color.a );
		b.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}

}
