/*
 * Tracks one effect's position and its elapsed animation time, which starts at zero and changes
 * only through addKeyFrameTime; the position vector is kept by reference.
 */
package com.prirenia.runordie.view;

import com.badlogic.gdx.math.Vector3;

public class EffectAnimation {
    private float timeOfAnimation;
    private Vector3 position;

    public EffectAnimation(Vector3 position) {
        this.timeOfAnimation = 0;
        this.position = position;
    }

    public Vector3 getPosition() {
        return position;
    }

    public void addKeyFrameTime(float timeDelta){
        this.timeOfAnimation+=timeDelta;
    }

    public float getKeyFrameTime(){
        return timeOfAnimation;
    }

}
