/*
 * Holds a scene2d Stage whose viewport is sized to the given screen dimensions, together with the
 * move controller supplied by the caller.
 */
package com.prirenia.runordie.model;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.prirenia.runordie.controller.MoveController;

public class OnScreenTextManager {
    public Stage stage;
    private MoveController controller;
    private BitmapFont neoFont15;
    private BitmapFont neoFont22;

    public OnScreenTextManager(float screenWidth, float screenHeight, MoveController controller) {
        // Scaling.none keeps the world size equal to the passed screen size instead of stretching
        // it to fit the window.
        this.stage = new Stage(new ScalingViewport(Scaling.none, screenWidth, screenHeight));
        this.controller = controller;
    }
}
