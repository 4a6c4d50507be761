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

public class JumpButton extends Actor {

	TextureRegion region;
	private final SkillBarHud hud;

	public JumpButton( final GameWorld game,SkillBarHud hud, AtlasRegion initialRegion) {

		region = initialRegion;
		this.hud = hud;

		setTouchable(Touchable.enabled);
		setWidth(2);
		setHeight(2);
		setX(-10);
		setY(-10);

		addListener(new InputListener() {
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				game.activateEmp();
				region = hud.getEmpPressedRegion();
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				game.deactivateEmp();
				region = hud.getEmpRegion();
				super.exit(event, x, y, pointer, fromActor);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.activateEmp();
				region = hud.getEmpPressedRegion();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.deactivateEmp();
				region = hud.getEmpRegion();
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
