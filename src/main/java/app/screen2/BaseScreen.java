package app.screen2;

import core.Walker;
import core.InputHandler;
import core.Gdx;
import core.SpriteBatchHolder;
import com.prirenia.runordie.MainGame;
import scene.Stage;
import render.Batch2;
import view.InputProcessor;

/**
 * Base for screens that is also the first input handler; every key and touch callback returns
 * false so events fall through to the stage.
 */
abstract public class BaseScreen implements Walker, InputHandler {
    protected final MainGame game;
    protected Stage stage;
    private Batch2 batch;

    public BaseScreen(MainGame game) {
        this.game = game;
        Gdx.graphics.getWidth();
        Gdx.graphics.getHeight();
        stage = new Stage(new InputProcessor());
        batch = new Batch2();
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
        // Null check lets dispose run more than once; getBatch recreates the batch lazily
        // afterwards.
        if(batch != null)
            batch.dispose();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        // This screen is added before the stage, so it sees input first and the stage only gets
        // what it declines.
        SpriteBatchHolder im = new SpriteBatchHolder();
        im.add(this);
        im.add(stage);
        Gdx.input.setInputProcessor(im);
    }

    @Override
    public void render(float delta) {
        // The stage acts before the clear, so its state is current when the HUD draws this frame.
        stage.act(delta);
        Gdx.gl.glClearColor(0.5f, 0.5f, 0.5f, 1f);
        // clear the color buffer
        Gdx.gl.glClear(16384);
        drawUi();
        game.getUiCamera().update(delta);
    }

    @Override
    public void resize(int width, int height) {
        // Fonts are reloaded and the stage is cleared on every resize; a new input processor
        // replaces the old one on the stage.
        game.loadFonts();
        stage.clear();
        stage.setInputProcessor(new InputProcessor());
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public void hide() {
        // Input is detached before dispose so no event reaches a screen whose batch is gone.
        Gdx.input.setInputProcessor(null);
        dispose();

    }

    public Batch2 getBatch() {
        if (batch == null)
            batch = new Batch2();
        return batch;
    }

    public Stage getStage() {
        return stage;
    }

    public void drawUi() {

        // HUD drawing is skipped entirely when disabled; begin and end stay paired inside the
        // branch.
        if(game.isHudEnabled()) {
            batch.begin();
            game.getLeftSlideButton().draw(batch, 1f);
            game.getPromptHud().render(batch, 1f);
            game.getPromptBackground().render(batch, 1f);
            batch.end();
        }
    }

    public void setInputProcessors() {
        SpriteBatchHolder im = new SpriteBatchHolder();
        im.add(this);
        im.add(stage);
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
}
