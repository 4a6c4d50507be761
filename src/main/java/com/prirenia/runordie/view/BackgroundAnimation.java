/*
 * Wraps a libGDX frame animation with background-scene data: a layer index, a times-of-day string,
 * a position and a chance value, all stored as given and exposed through getters and setters. Each
 * of the three constructors builds the parent animation first, then fills the same fields and
 * draws a random time offset for that instance.
 */
package com.prirenia.runordie.view;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class BackgroundAnimation extends Animation<TextureRegion> {
    /**
     * Created in each constructor and, in this class, used only there to draw the time offset.
     */
    private Random rndGen;
    /**
     * Holds the caller's vector itself, not a copy, so changing that vector later also moves this
     * animation.
     */
    private Vector2 position;

    private int layer;
    private float chance;
    private String timesOfDay;
    private float rndTimeOffset;

    public BackgroundAnimation(float frameDuration, int layer, String timesOfDay, Vector2 position, float chance, TextureRegion... keyFrames) {
        super(frameDuration, keyFrames);
        rndGen = new Random();
        this.layer = layer;
        this.position = position;
        this.chance = chance;
        this.timesOfDay = timesOfDay;
        // Sum of three uniform draws in [0, 1), so the offset lies in [0, 3) and clusters near
        // 1.5; for example, 0.2 + 0.9 + 0.4 gives 1.5.
        this.rndTimeOffset = rndGen.nextFloat() + rndGen.nextFloat() + rndGen.nextFloat();
    }

    public BackgroundAnimation(float frameDuration, Array<? extends TextureRegion> keyFrames, int layer, String timesOfDay, Vector2 position, float chance) {
        super(frameDuration, keyFrames);
        rndGen = new Random();
        this.layer = layer;
        this.position = position;
        this.chance = chance;
        this.timesOfDay = timesOfDay;
        this.rndTimeOffset = rndGen.nextFloat() + rndGen.nextFloat() + rndGen.nextFloat();
    }

    public BackgroundAnimation(float frameDuration, Array<? extends TextureRegion> keyFrames, PlayMode playType, int layer, String timesOfDay, Vector2 position, float chance) {
        // Passes the play mode to the parent, while the other two constructors use the parent's
        // default mode.
        super(frameDuration, keyFrames, playType);
        rndGen = new Random();
        this.layer = layer;
        this.position = position;
        this.chance = chance;
        this.timesOfDay = timesOfDay;
        this.rndTimeOffset = rndGen.nextFloat() + rndGen.nextFloat() + rndGen.nextFloat();
    }

    public String getTimesOfDay() {
        return timesOfDay;
    }

    public void setTimesOfDay(String timesOfDay) {
        this.timesOfDay = timesOfDay;
    }

    public float getRndTimeOffset() {
        return rndTimeOffset;
    }

    /**
     * Replaces the drawn offset without a range check, so values outside [0, 3) are accepted.
     */
    public void setRndTimeOffset(float rndTimeOffset) {
        this.rndTimeOffset = rndTimeOffset;
    }

    public Vector2 getPosition() {
        return position;
    }

    public void setPosition(Vector2 position) {
        this.position = position;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public float getChance() {
        return chance;
    }

    public void setChance(float chance) {
        this.chance = chance;
    }
}
