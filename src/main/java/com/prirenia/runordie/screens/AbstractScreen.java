/*
 * Base for the game's screens, combining the libGDX Screen lifecycle with an InputProcessor. Each
 * screen owns a Stage on a ScreenViewport and a SpriteBatch that dispose frees and getBatch
 * rebuilds on demand. show installs an input multiplexer that asks the screen first and the stage
 * second, and hide detaches input and frees the batch. render advances the stage, clears to grey,
 * runs the prompt hook and updates the game's all-time tween manager. Every input method here
 * returns false, so by default each event reaches the stage.
 */
package com.prirenia.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.prirenia.runordie.RunOrDieGame;

abstract public class AbstractScreen implements Screen, InputProcessor {
    /**
     * Used each frame in render to reach the game-wide tween manager.
     */
    protected final RunOrDieGame game;
    protected Stage stage;
    /**
     * Null after dispose until getBatch is next called.
     */
    private SpriteBatch batch;

    public AbstractScreen(RunOrDieGame game) {
        this.game = game;
        Gdx.graphics.getWidth();
        Gdx.graphics.getHeight();
        stage = new Stage(new ScreenViewport());
        batch = new SpriteBatch();
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public void dispose() {
        // The null guard lets dispose run more than once, for example from hide and again from the
        // game.
        if(batch != null)
            batch.dispose();
        batch = null;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        restoreFocus();
    }

    @Override
    public void render(float delta) {
        // Stage actions advance before the clear and prompt drawing in the same frame.
        stage.act(delta);
        Gdx.gl.glClearColor(0.5f, 0.5f, 0.5f, 1f);
        // clear the color buffer
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        renderPromptMessages();
        // Tweens advance every frame that render runs, after the clear.
        game.getTweenManagerAllTime().update(delta);
    }

    @Override
    public void resize(int width, int height) {
        // Only the stage gets a new viewport; the game has no font reload to call here.
        stage.setViewport(new ScreenViewport());
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public void hide() {
        // Clearing the processor stops a hidden screen from receiving input; only the batch is
        // freed, and the stage is kept for a later show.
        Gdx.input.setInputProcessor(null);
        dispose();

    }

    public SpriteBatch getBatch() {
        // Rebuilds the batch lazily, so a screen shown again after hide gets a working batch.
        if (batch == null)
            batch = new SpriteBatch();
        return batch;
    }

    public Stage getStage() {
        return stage;
    }

    public void renderPromptMessages() {

        // The game holds no prompt overlay to draw (no HUD switch, slide button, prompt HUD or
        // prompt background), so nothing is drawn here.
    }

    public void restoreFocus() {
        // The screen comes first, so a subclass handler that returns true consumes the event
        // before the stage sees it.
        InputMultiplexer im = new InputMultiplexer();
        im.addProcessor(this);
        im.addProcessor(stage);
        Gdx.input.setInputProcessor(im);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    /** The wheel goes on to the older one-step scrolled(int) that the screens override. */
    @Override
    public boolean scrolled(float amountX, float amountY) {
        // Only the sign of the vertical amount is kept: 2.5 becomes 1, -0.3 becomes -1 and 0 stays
        // 0.
        return scrolled((int) Math.signum(amountY));
    }

    /**
     * Receives -1, 0 or 1 from the float overload; returns false so the event passes on.
     */
    public boolean scrolled(int amount) {
        return false;
    }
}
