/*
 * Stomp control that reports press and release to the MoveController and swaps its drawn region
 * between the pressed and idle dive sprites. A touch that starts on the button runs touchDown
 * (press), sliding off runs exit (release and idle sprite), and lifting the finger then runs
 * touchUp, which releases a second time because the listener holds touch focus. Sliding onto the
 * button during a touch started elsewhere presses through enter alone. stompPressed and
 * stompReleased can therefore each be called twice for one gesture.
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
 * Stomp control. The pressed sprite comes from getDivePressedButtonTR and the idle sprite from
 * getDiveButtonTR.
 */
public class StompButtonActor extends Actor {
    TextureRegion region;
    /**
     * Held for the draw state; the listener uses the captured constructor parameter.
     */
    private final ButtonManager skins;
    public StompButtonActor(MoveController world, ButtonManager skins, TextureAtlas.AtlasRegion sprite) {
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
                world.stompPressed();
                StompButtonActor.this.region = skins.getDivePressedButtonTR();
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                world.stompReleased();
                StompButtonActor.this.region = skins.getDiveButtonTR();
                super.exit(event, x, y, pointer, toActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                world.stompPressed();
                StompButtonActor.this.region = skins.getDivePressedButtonTR();

                // Returning true keeps this listener as touch focus until the pointer lifts.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                world.stompReleased();
                StompButtonActor.this.region = skins.getDiveButtonTR();
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        // Drawn with the actor's colour alone; parentAlpha is not multiplied in.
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
