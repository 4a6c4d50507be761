package com.prirenia.runordie.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ScreenUtils;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.LoadingScreen;
import com.prirenia.runordie.screens.MenuScreen;

public class MoveController {


    private boolean enFinEndPosReached;
    private float timeThisRound;


    private final RunOrDieGame game;
    private final World world;
    private final GameScreen gameScreen;


    public void setEnFinEndPosReached(boolean enFinEndPosReached) {
        this.enFinEndPosReached = enFinEndPosReached;
    }

    public float getTimeThisRound() {
        return this.timeThisRound;
    }

    public void setTimeThisRound(float timeThisRound) {
        this.timeThisRound = timeThisRound;
    }

    public World getWorld() {
        return this.world;
    }

    public GameScreen getGameScreen() {
        return this.gameScreen;
    }

    public void stopReadyGo() {
        // Ends the time-stop and sets its timer back to 10.
        this.gameScreen.setTimeStopActive(false);
        this.gameScreen.setTimeStopTimer(10.0F);
    }

    public enum ControllerKeys {
        LEFT,
        RIGHT,
        JUMP,
        FIRE,
        DASH,
        SHIELD,
        STOMP,
        SLIDE,
        ROCKETJUMP,
        ION,
        EMP
    }

    public void nextTraining() {
        // While a restart is already under way, further calls do nothing, so only one load is
        // started.
        if (!this.game.isCurrentlyRestarting()) {
            // The first character of the map name must be a digit; subtracting one gives a
            // zero-based index, so "2..." gives 1, which advances to 2, the third training map,
            // while "4..." gives 3 and stays there.
            int mapNumber = Integer.parseInt(this.game.getMapToLoad().substring(0, 1)) - 1;
            if (mapNumber < 3) {
                mapNumber++;
            }
            //load the next training map, staying on the last one
            this.game.setMapToLoad(this.game.getTrainingMapNames()[mapNumber]);
            this.game.setCurrentlyRestarting(true);
            this.game.setFastLane(true);
            // Grabs the current frame so the loading screen can show it; the pixmap is disposed
            // once the texture is built from it.
            Pixmap bla = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            Texture blaT = new Texture(bla, Pixmap.Format.RGB565, false);
            TextureRegion blaT2 = new TextureRegion(blaT);
            bla.dispose();
            this.game.setScreen(new LoadingScreen(this.game, blaT2, MenuScreen.GameType.Training));
        }
    }

    public enum Cause {
        BLOCK,
        DEATHTILE,
        SPHERION,
        OBJECT,
        LASER,
        SPEEDZERO
    }
}
