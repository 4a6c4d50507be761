/*
 * Wraps the pause button as a scene2d actor whose ClickListener swaps between the button manager's
 * pressed and normal pause textures on touchDown and touchUp. Only a completed click reaches the
 * game, through pausePressed. The constructor's sprite is only the first texture shown; after the
 * first touch, draw paints whichever region the listener last picked.
 */
package com.prirenia.runordie.model;

import com.prirenia.runordie.controller.MoveController;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Pause button. A click calls pausePressed, and pressing swaps between
 * the pause sprites.
 */
public class PauseButtonActor extends Actor {
    TextureRegion sprite;
    public PauseButtonActor(final MoveController world, final ButtonManager skins, TextureAtlas.AtlasRegion sprite) {
        this.sprite = sprite;
        // Until its bounds are changed, the hit area is a 2 by 2 box at (-10, -10).
        super.setTouchable(Touchable.enabled);
        super.setWidth(2f);
        super.setHeight(2f);
        super.setX(-10);
        super.setY(-10);

        addListener(new ClickListener() {
            // The handle and enter overrides only pass through to ClickListener, so its press
            // tracking and click detection are unchanged.
            @Override
            public boolean handle(Event event) {
                return super.handle(event);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Fires only on a full click, meaning the press and release happen on the actor.
                // Releasing elsewhere does not pause.
                world.pausePressed();
                super.clicked(event, x, y);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The pressed texture is set before super.touchDown runs, so it changes even if
                // ClickListener declines the pointer.
                PauseButtonActor.this.sprite = skins.getPausePressedButtonTR();
                // Taking the pointer here is what lets touchUp and clicked arrive later for this
                // press.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Every release restores the normal texture, including a release off the button
                // that does not count as a click.
                PauseButtonActor.this.sprite = skins.getPauseButtonTR();
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        // The actor's own alpha is applied without parentAlpha.
        batch.setColor(c.r, c.g, c.b, c.a);
        batch.draw(
                sprite,
                getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(),
                getScaleY(),
                getRotation()
        );
    }
}
