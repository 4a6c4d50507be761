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
 * Held-button actor that keeps jump active while pressed or hovered, using the hud's jump
 * textures.
 */
public class PauseButton extends Actor {

	TextureRegion region;
	private final SkillBarHud hud;

	public PauseButton( final GameWorld game,SkillBarHud hud, AtlasRegion initialRegion) {

		region = initialRegion;
		this.hud = hud;

		setTouchable(Touchable.enabled);
		
		// Unlike its sibling buttons it starts at full size, 144 by 144 at the origin, so it is
		// hit-testable immediately.
		setWidth(144);
		setHeight(144);
		setX(0);
		setY(0);

		addListener(new InputListener() {
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				// Hover enter activates jump too; a pointer moving over the button jumps without a
				// click.
				game.activateJump();
				region = hud.getJumpPressedRegion();
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				game.deactivateJump();
				region = hud.getJumpRegion();
				super.exit(event, x, y, pointer, fromActor);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.activateJump();
				region = hud.getJumpPressedRegion();
				// Returning true claims the touch so the matching touchUp always reaches this
				// listener.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.deactivateJump();
				region = hud.getJumpRegion();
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
		batch.draw(region, getX(), getY(), getWidth(), getHeight(), getOriginX(), getOriginY(), getScaleX(), getScaleY(), getRotation());
		// Flushing right after drawing submits this quad before anything drawn later in the batch.
		batch.flush();
	}
	

}
