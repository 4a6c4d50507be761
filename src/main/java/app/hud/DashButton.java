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
 * Held-button actor that keeps ion active from press or pointer enter until release or exit.
 */
public class DashButton extends Actor {

	TextureRegion region;
	private final SkillBarHud hud;

	public DashButton( final GameWorld game,SkillBarHud hud, AtlasRegion initialRegion) {

		region = initialRegion;
		this.hud = hud;

		setTouchable(Touchable.enabled);
		setWidth(2);
		setHeight(2);
		setX(-10);
		setY(-10);

		addListener(new InputListener() {
			// Hover enter activates ion as well, so a desktop pointer passing over it triggers it.
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				game.activateIon();
				region = hud.getIonPressedRegion();
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				game.deactivateIon();
				region = hud.getIonRegion();
				super.exit(event, x, y, pointer, fromActor);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.activateIon();
				region = hud.getIonPressedRegion();
				// Claiming the touch keeps touchUp routed here, so deactivateIon runs even after
				// dragging off.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.deactivateIon();
				region = hud.getIonRegion();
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
