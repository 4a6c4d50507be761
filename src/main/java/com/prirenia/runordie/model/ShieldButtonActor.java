/*
 * Shield control that calls shieldPressed when a touch starts on the button and shieldReleased
 * when that touch ends. It has no enter or exit handling, so only a touch that begins on the
 * button activates the shield. The sprite is the atlas region named "shield" and does not change
 * between the pressed and idle states.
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

public class ShieldButtonActor extends Actor {
    TextureRegion sprite;
    public ShieldButtonActor(MoveController world, ButtonManager skins, TextureAtlas atlas) {
       // findRegion gives null when the atlas has no region with this name, and the batch draw
       // would then fail.
       sprite = atlas.findRegion("shield");
        super.setTouchable(Touchable.enabled);
        super.setWidth(2f);
        super.setHeight(2f);
        super.setX(-10);
        super.setY(-10);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                world.shieldPressed();
                // Taking touch focus makes touchUp arrive even if the finger is lifted elsewhere,
                // so sliding off keeps the shield on until the finger lifts.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                world.shieldReleased();
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        // Multiplies by parentAlpha, so fading an ancestor group also fades this button.
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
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
