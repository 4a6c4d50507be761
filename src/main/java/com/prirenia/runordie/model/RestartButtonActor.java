/*
 * Restart button actor for a scene2d stage that draws one texture region and asks the
 * MoveController to restart on a completed click. ClickListener's touchDown and touchUp swap the
 * region between the pressed and idle restart sprites taken from the game screen's button manager.
 * clicked fires only when the press is also released over the actor, so sliding off before lifting
 * restores the idle sprite without restarting. The actor starts 2 by 2 units at (-10, -10), and
 * nothing in this class moves it afterwards.
 */
package com.prirenia.runordie.model;

import com.prirenia.runordie.controller.MoveController;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Restart button. A full click restarts the run, and pressing shows the pressed sprite.
 */
public class RestartButtonActor extends Actor {
    TextureRegion sprite;

    public RestartButtonActor(MoveController world, TextureAtlas.AtlasRegion sprite) {
        this.sprite = sprite;
        // Without an enabled touchable state the stage's hit test skips the actor and the listener
        // never receives events.
        super.setTouchable(Touchable.enabled);
        super.setWidth(2f);
        super.setHeight(2f);
        super.setX(-10);
        super.setY(-10);

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Reads the region from the button manager on every press, not from a cached skin.
                RestartButtonActor.this.sprite = world.getGameScreen().getButtonManager().getRestartPressedButtonTR();
                // ClickListener's own touchDown returns true for a press it tracks, which gives it
                // the touchUp it needs to decide whether a click happened.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                RestartButtonActor.this.sprite = world.getGameScreen().getButtonManager().getRestartButtonTR();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The restart request is sent before ClickListener's bookkeeping runs, in the same
                // click event.
                world.restartPressed();
                super.clicked(event, x, y);
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Tints with the actor's own colour and alpha; parentAlpha is not applied here.
        Color c = getColor();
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
