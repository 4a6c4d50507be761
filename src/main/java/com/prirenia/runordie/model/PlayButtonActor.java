/*
 * Draws the atlas region "play" as a touchable actor that calls playPressed on press and
 * playReleased on release. The texture stays the same in both states, and the world object is the
 * only state the listener uses.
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
 * Resumes the game on press and calls playReleased on release.
 */
public class PlayButtonActor  extends Actor {

    TextureRegion sprite;
    public PlayButtonActor(MoveController world,  TextureAtlas atlas) {
       sprite= atlas.findRegion("play");
        // Starting as a 2 by 2 box at (-10, -10) limits touches to that box until real bounds are
        // set.
        super.setTouchable(Touchable.enabled);
        super.setWidth(2f);
        super.setHeight(2f);
        super.setX(-10);
        super.setY(-10);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                world.playPressed();
                // Returning true claims the pointer, so the touchUp below is delivered even after
                // dragging off the actor.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Called on every release, including one right after the resume above, so playReleased
                // must handle the order resume followed by pause.
                world.playReleased();
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        // Multiplying by parentAlpha lets a fading parent group fade this button along with it.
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
