/*
 * Slide control that mirrors its state in two places: the MoveController's slidePressed and
 * slideReleased calls, and the region that draw renders. The pressed and idle slide sprites are
 * fetched from the ButtonManager at each transition. Handling enter and exit as well as touchDown
 * and touchUp means a finger can slide onto or off the button mid-touch.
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

/**
 * Slide control. Slide stays active while the pointer is down on the
 * button or over it.
 */
public class SlideButtonActor extends Actor {
    TextureRegion region;
    /**
     * Kept for the draw state; the listener closes over the constructor parameter of the same
     * name.
     */
    private final ButtonManager skins;
    public SlideButtonActor(MoveController world, ButtonManager skins, TextureAtlas.AtlasRegion sprite) {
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
                // Enter and touchDown both activate, so slidePressed may be called twice in one
                // press.
                world.slidePressed();
                SlideButtonActor.this.region = skins.getSlidePressedButtonTR();
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // Releasing on exit ends the slide as soon as the finger leaves the button, before
                // it is lifted.
                world.slideReleased();
                SlideButtonActor.this.region = skins.getSlideButtonTR();
                super.exit(event, x, y, pointer, toActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                world.slidePressed();
                SlideButtonActor.this.region = skins.getSlidePressedButtonTR();

                // Touch focus returned here is what delivers touchUp after the finger has moved
                // off the actor.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                world.slideReleased();
                // Exit and touchUp both deactivate, so slideReleased must accept repeated calls.
                SlideButtonActor.this.region = skins.getSlideButtonTR();
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        // parentAlpha is ignored; only the actor's own colour and alpha tint the sprite.
        batch.setColor(c.r, c.g, c.b, c.a);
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
