/*
 * Submit-score button that draws the atlas region named "submit" scaled to the actor's bounds. Its
 * listener claims every touch by returning true from touchDown and does nothing on touchUp, so a
 * press is reported as handled but triggers no game action.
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

public class SubmitScoreButtonActor  extends Actor {

    TextureRegion sprite;
    public SubmitScoreButtonActor(MoveController world,  TextureAtlas atlas) {
       // findRegion returns null if the atlas lacks "submit", and draw would then fail.
       sprite= atlas.findRegion("submit");
        super.setTouchable(Touchable.enabled);
        super.setWidth(2f);
        super.setHeight(2f);
        super.setX(-10);
        super.setY(-10);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A true return marks the event handled and makes this listener the touch focus
                // for the matching touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        // parentAlpha is multiplied in, so the button fades with its parent group.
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
