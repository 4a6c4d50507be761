package app.hud;

import app.screen.GameWorld;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Held-button actor: dash stays active from press or pointer enter until release or exit.
 */
public class MoveButton extends Actor {

	TextureRegion region;
	private final SkillBarHud hud;

	public MoveButton(final GameWorld game, SkillBarHud hud, AtlasRegion initialRegion) {

		region = initialRegion;
		this.hud = hud;

		setTouchable(Touchable.enabled);
		setWidth(2);
		setHeight(2);
		setX(-10);
		setY(-10);

		addListener(new InputListener() {
			// enter and exit also toggle dash, so hovering a desktop pointer activates it without
			// any press.
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				region = hud.getDiveButton();
				game.activateDash();
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				region = hud.getDashRegion();
				game.deactivateDash();
				super.exit(event, x, y, pointer, fromActor);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				region = hud.getDiveButton();
				game.activateDash();
				// Returning true claims the touch so touchUp is delivered to this listener even if
				// the finger moves off.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Texture and dash state always change together, so the icon reflects whether dash
				// is active.
				region = hud.getDashRegion();
				game.deactivateDash();
			}
		});

	}

	@Override
	public void draw(Batch b, float parentAlpha) {
		Color color = getColor();
		b.setColor(color.r, color.g, color.b, color.a );
		b.draw(region, getX(), getY(), getWidth(), getHeight(), getOriginX(), getOriginY(), getScaleX(), getScaleY(), getRotation());
	}

}
