/*
 * Rocket jump control that holds the action for as long as a pointer is on the button. Pressing on
 * the button, or sliding onto it, calls rocketJumpPressed and shows the leap-pressed sprite.
 * Lifting, or sliding off, calls rocketJumpReleased and restores the idle leap sprite. Both
 * sprites come from the ButtonManager passed in. The enter and exit handlers let a finger that
 * moves between buttons hand over the action without lifting.
 */
package com.prirenia.runordie.model;

import com.prirenia.runordie.controller.MoveController;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class RocketJumpButtonActor extends Actor {
    TextureRegion region;
    /**
     * Kept for the draw state; the listener reads the constructor's skins parameter, which is the
     * same object.
     */
    private final ButtonManager skins;
    public RocketJumpButtonActor(MoveController world, ButtonManager skins, TextureAtlas.AtlasRegion sprite) {
        this.region = sprite;
        this.skins = skins;
        super.setTouchable(Touchable.enabled);
        super.setWidth(2f);
        super.setHeight(2f);
        super.setX(-10);
        super.setY(-10);

        addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Activating on enter as well as touchDown means sliding a finger onto the button
                // also triggers it. It can then be activated twice per touch, so
                // rocketJumpPressed has to tolerate repeats.
                world.rocketJumpPressed();
                RocketJumpButtonActor.this.region = skins.getLeapPressedButtonTR();
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // scene2d also sends enter and exit for plain mouse movement with no button held,
                // so on desktop hovering over and off the button presses and releases the jump.
                world.rocketJumpReleased();
                RocketJumpButtonActor.this.region = skins.getLeapButtonTR();
                super.exit(event, x, y, pointer, toActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                world.rocketJumpPressed();
                RocketJumpButtonActor.this.region = skins.getLeapPressedButtonTR();

                // Returning true gives this listener touch focus, so touchUp arrives even when the
                // pointer is lifted away from the button.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // After a drag off the button, exit has already released, and this call repeats
                // the release once the finger lifts.
                world.rocketJumpReleased();
                RocketJumpButtonActor.this.region = skins.getLeapButtonTR();
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a);
        // Only the actor colour's alpha is used, so fading a parent group does not fade this
        // button.
        batch.draw(
                region,
                getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(),
                getScaleY(),
                getRotation()
        );
    }
}
