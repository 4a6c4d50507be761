/*
 * Draws one frame of the running game each call. renderGame picks a time step from the level state
 * and advances the world. It then moves the two player cameras and the world camera onto the
 * runner and draws the background into an off-screen frame buffer. The tile map layers, world
 * sprites, power-up effects and HUD are stacked over it in a fixed order. renderPaused draws a
 * complete game frame first, then dims it and animates a blinking pause title and a cross-fading
 * play button. The delta chosen at the top of renderGame is shared by every draw and update call
 * made later in the same frame.
 */
package screen;

import anim.AnimatedFloat;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.MainGame;

import core.Gdx;

import entities.TouchArea;

import geometry.Bounds;
import geometry.Vector2;

import graphics.Camera;
import graphics.Color;
import graphics.Pixmap;
import graphics.Texture;
import graphics.TextureSettings;

import java.text.DecimalFormat;
import java.util.Random;

import maps.MapRenderer;

import menu.MainMenuScreen;
import menu.PlayScreen;

import scene.Stage;

import sprites.Font;
import sprites.Frame;
import sprites.Sprite;
import sprites.SpriteBatch;
import sprites.TextureAtlas;

import timing.Callback;

import widgets.ImageActor;
import widgets.Label;

import app.hud.Level;
import world.PickupSpawner;
import app.hud.Runner;
import world.Spawner;
import world.Track;

/**
 * Renders the running game into an off-screen frame buffer, the world and HUD
 * layers on top of it, and the pause overlay.
 */
public class GameScreen {
    private Animation<Frame> runAnimation;
    private Animation<Frame> jumpAnimation;
    private float shakeTime;
    private Font.Data scoreFontData;
    private SpriteBatch hudBatch;
    private Font.Data titleFontData;
    private Sprite backgroundSprite;
    private Stage hudStage;
    private Background background;
    private int touchY;
    private float frameDelta;
    private TouchArea touchArea;
    private int touchX;
    private Sprite groundSprite;
    private Animation<Frame> fallAnimation;
    private Animation<Frame> slideAnimation;
    private Animation<Frame> deathAnimation;
    private Animation<Frame> coinAnimation;
    private Vector2 startPosition;
    private Animation<Frame> explosionAnimation;
    private Label messageLabel;
    private Vector2 cameraTarget;
    private Vector2 touchPoint;
    private Sprite logoSprite;
    private Animation<Frame> dustAnimation;
    private Animation<Frame> splashAnimation;
    private Animation<Frame> sparkAnimation;
    private Animation<Frame> smokeAnimation;
    private Sprite arrowSprite;
    private Sprite heartSprite;
    private Sprite starSprite;
    private Animation<Frame> flameAnimation;
    private Sprite baselineSprite;
    private Sprite medalSprite;
    private float nudgeStep;
    private Sprite flagSprite;
    private Animation<Frame> portalAnimation;
    private Sprite bannerSprite;
    /**
     * Time step for the current frame, set at the start of renderGame and passed to every update
     * and draw helper; zero while the world is frozen.
     */
    private float delta;
    /**
     * Sum of the steps actually applied, so capped frames add at most 0.02 each and frozen frames
     * add nothing.
     */
    private float elapsedTime;
    private boolean inGame;
    private Vector2 markerPosition;
    private Sprite overlaySprite;
    private Sprite pauseTitleSprite;
    private float shakeStrength;
    private Sprite pauseHintSprite;
    /**
     * Alpha of the pause title and hint, moved toward 0 or 1 by renderPaused and clamped to that
     * range.
     */
    private float blinkAlpha;
    private ImageActor playButton;
    private Animation<Frame> shieldAnimation;
    private ImageActor playButtonHighlight;
    private Animation<Frame> magnetAnimation;
    private ImageActor selectedButton;
    private Animation<Frame> boostAnimation;
    private DecimalFormat decimalFormat;
    private boolean extraStep;
    private Animation<Frame> trailAnimation;
    private Animation<Frame> warningAnimation;
    /**
     * Horizontal lead of every camera ahead of the runner, applied as cameraLead / 3.5; the
     * default 30 gives about 8.57 units.
     */
    public int cameraLead = 30;
    /**
     * Single-index layer lists handed to the map renderers so each call draws exactly one layer.
     */
    private final int[] firstLayer = {0};
    private final int[] secondLayer = {1};
    private final int[] thirdLayer = {2};
    private final int[] fourthLayer = {3};
    private final ShapeRenderer shapeRenderer = new ShapeRenderer();
    private final AnimatedFloat pulseScale = new AnimatedFloat(1.0F);
    private final AnimatedFloat pulseAlpha = new AnimatedFloat(1.0F);
    private final AnimatedFloat overlayAlpha = new AnimatedFloat(1.0F);
    private int scoreLimit = 1000;
    private float scrollOffset = 0.0F;
    private boolean blinkRising = true;
    private boolean debugOverlay;
    private final Array<TextureAtlas.TextureAtlasPart> effectRegions;
    private final Array<TextureAtlas.TextureAtlasPart> particleRegions;
    private boolean highlightTouchArea;
    private boolean magnetActive;
    private boolean invincibleActive;
    private boolean slowMotionActive;
    private boolean doubleJumpActive;
    private boolean shieldActive;
    private boolean boostActive;
    private final Vector2 tmpVector;
    private final Vector2 tmpVector2;
    private boolean showFps;
    /**
     * Created lazily on the first renderGame call and reused afterwards; stays null if creation
     * fails.
     */
    private FrameBuffer frameBuffer;
    private Frame frameRegion;
    private boolean showControls;
    private boolean tutorialEnded;
    private boolean resultsPending;
    private final AnimatedFloat cameraTweenX;
    private final AnimatedFloat cameraTweenY;
    private final AnimatedFloat worldCameraTweenX;
    private final AnimatedFloat worldCameraTweenY;
    /**
     * While set and the runner is alive, the cameras take their positions from the tween values
     * instead of following the runner.
     */
    private boolean cameraTweening;
    private boolean overlayFading;
    private boolean runnerActive;
    private boolean labelVisible;
    private final MainGame game;
    private final Level level;
    private MainMenuScreen.GameMode gameMode;
    private final PlayScreen playScreen;
    private final Track track;
    private final Callback tasks;
    private Callback uiTasks;
    private Runner runner;
    private int screenWidth;
    private int screenHeight;
    private final Camera playerOneCamera;
    private final Camera playerTwoCamera;
    private final Camera worldCamera;
    private final Camera hudCamera;
    private final Camera frameBufferCamera;
    private final SpriteBatch worldBatch;
    private final MapRenderer mapRenderer;
    private final MapRenderer secondMapRenderer;
    private Spawner spawner;
    private PickupSpawner pickupSpawner;

    /**
     * Draws 0, 1 or 2 from a new Random on each call and maps 0 to "you rock!", 1 to "mastered!"
     * and 2 to "you are unstoppable!".
     */
    private String randomPraise() {
        int pick = new Random().nextInt(3);
        return pick != 0 ? pick != 1 ? pick != 2 ? "you are awesome!" : "you are unstoppable!" : "mastered!"
                : "you rock!";
    }

    private void renderGame() {
        // Cached for later checks in this frame: the timer, FPS, progress bar and HUD stage all
        // depend on it.
        inGame = level.getState().equals(Level.GameState.INGAME);
        // After game over the real frame time is used uncapped, so end-of-run animations keep
        // playing.
        if (level.getState().equals(Level.GameState.GAMEOVER)) {
            delta = Gdx.graphics.getDeltaTime();
            elapsedTime += delta;
        } else if (!inGame) {
            delta = 0.0F;
        } else if (playScreen.isPaused()) {
            delta = 0.0F;
            uiTasks.update(Gdx.graphics.getDeltaTime());
        } else {
            // cap the frame step
            if ((delta = Gdx.graphics.getDeltaTime()) > 0.02F) {
                delta = 0.02F;
            }
            elapsedTime += delta;
        }
        // The world is stepped before the cameras are placed, so they follow the runner's updated
        // position.
        if (level.isPlaying()) {
            stepWorld();
            if (extraStep) {
                stepExtra();
            }
        }
        // A dead runner moves the cameras on x only, each keeping its current y. With cameraLead
        // 30 the x target is the runner's x + 1.5 + 8.571, minus the per-player offset.
        if (runner.isDead()) {
            playerOneCamera.position.set(runner.getPosition().x + 1.5F + cameraLead / 3.5F - level.playerOneOffsetX,
                    playerOneCamera.position.y, 0.0F);
            playerTwoCamera.position.set(runner.getPosition().x + 1.5F + cameraLead / 3.5F - level.playerTwoOffsetX,
                    playerTwoCamera.position.y, 0.0F);
            worldCamera.position.set(runner.getPosition().x + 1.5F + cameraLead / 3.5F, worldCamera.position.y, 0.0F);
        } else if (cameraTweening) {
            (level.activePlayer == 1 ? playerOneCamera : playerTwoCamera).position.set(cameraTweenX.floatValue(),
                    cameraTweenY.floatValue(), 0.0F);
            worldCamera.position.set(worldCameraTweenX.floatValue(), worldCameraTweenY.floatValue(), 0.0F);
        } else {
            // follow the runner, player cameras rounded to three decimals
            playerOneCamera.position.set(
                    (float) (Math.round((runner.getPosition().x + 1.5F + cameraLead / 3.5F - level.playerOneOffsetX) * 1000.0) / 1000.0),
                    (float) (Math.round((runner.getPosition().y + 1.5F - level.playerOneOffsetY) * 1000.0) / 1000.0),
                    0.0F);
            playerTwoCamera.position.set(
                    (float) (Math.round((runner.getPosition().x + 1.5F + cameraLead / 3.5F - level.playerTwoOffsetX) * 1000.0) / 1000.0),
                    (float) (Math.round((runner.getPosition().y + 1.5F - level.playerTwoOffsetY) * 1000.0) / 1000.0),
                    0.0F);
            worldCamera.position.set(runner.getPosition().x + 1.5F + cameraLead / 3.5F, runner.getPosition().y + 1.5F, 0.0F);
        }
        // Cameras must be updated before setView so the map renderers use this frame's matrices.
        playerOneCamera.update();
        playerTwoCamera.update();
        worldCamera.update();
        mapRenderer.setView(playerOneCamera);
        secondMapRenderer.setView(playerTwoCamera);
        if (gameMode.equals(MainMenuScreen.GameMode.Tutorial)) {
            updateTutorial();
        }
        try {
            // The buffer is 960 wide, and its height keeps the screen's aspect ratio. On a
            // 1920x1080 screen that is 1080 / 1920 * 480 * 2 = 540. Nearest filtering keeps pixels
            // sharp when stretched, and the region is flipped vertically so the buffer texture
            // draws upright.
            if (frameBuffer == null) {
                frameBuffer = new FrameBuffer(Pixmap.Format.RGB888,
                        960, (int) ((float) screenHeight / screenWidth * 480.0F * 2.0F), false);
                frameRegion = new Frame(frameBuffer.getColorBufferTexture());
                Texture texture = frameRegion.getTexture();
                TextureSettings.Filter filter = TextureSettings.Filter.Nearest;
                texture.setFilter(filter, filter);
                frameRegion.flip(false, true);
            }
            frameBuffer.begin();
        } catch (Exception e) {
            playScreen.setFrameBufferFailed(true);
        }
        background.render(delta);
        if (frameBuffer != null) {
            frameBuffer.end();
            worldBatch.setProjectionMatrix(frameBufferCamera.combined);
            worldBatch.begin();
            // The buffer image is stretched over the whole screen; the corner at minus half the
            // size places it around an origin-centred frameBufferCamera.
            worldBatch.draw(frameRegion, -screenWidth / 2, -screenHeight / 2, screenWidth, screenHeight);
            worldBatch.end();
        }
        worldBatch.setProjectionMatrix(worldCamera.combined);
        worldBatch.begin();
        drawBackground(delta);
        worldBatch.end();
        // Layers go bottom to top. For layer 2 the second renderer draws before the first one, the
        // reverse of layers 0 and 1. The second renderer joins in only when viewMode is 3.
        mapRenderer.render(firstLayer);
        if (level.viewMode == 3) {
            secondMapRenderer.render(firstLayer);
        }
        // Both map batches are reset to opaque white before layer 1, so a tint left from earlier
        // drawing does not carry over.
        mapRenderer.getBatch().setColor(1.0F, 1.0F, 1.0F, 1.0F);
        secondMapRenderer.getBatch().setColor(1.0F, 1.0F, 1.0F, 1.0F);
        mapRenderer.render(secondLayer);
        if (level.viewMode == 3) {
            secondMapRenderer.render(secondLayer);
        }
        if (level.viewMode == 3) {
            secondMapRenderer.render(thirdLayer);
        }
        mapRenderer.render(thirdLayer);
        worldBatch.setProjectionMatrix(worldCamera.combined);
        worldBatch.begin();
        drawSky();
        drawScenery(delta);
        drawTerrain();
        if (gameMode.equals(MainMenuScreen.GameMode.Challenge)) {
            drawChallengeGoal();
        }
        if (game.effectsEnabled) {
            drawWeather();
            drawLightning();
        }
        // Spawners and the runner advance only while playing. Challenge mode keeps its spawners
        // and obstacles moving outside play, but draws no props there.
        if (level.isPlaying()) {
            spawner.update(delta);
            pickupSpawner.update(delta);
            // runnerActive gates only the runner's update; drawRunner below still runs every
            // frame.
            if (runnerActive) {
                runner.update(delta);
            }
            drawProps();
            drawObstacles();
            drawCoins();
        } else if (gameMode.equals(MainMenuScreen.GameMode.Challenge)) {
            spawner.update(delta);
            pickupSpawner.update(delta);
            drawObstacles();
            drawCoins();
        }
        drawPickups();
        if (level.isPlaying()) {
            drawTrail();
        }
        drawRunner();
        // Each active power-up draws its own effect over the runner independently, so several can
        // show at once.
        if (boostActive) {
            drawBoost(delta);
        }
        if (shieldActive) {
            drawShield(delta);
        }
        if (invincibleActive) {
            drawInvincibility(delta);
        }
        if (magnetActive) {
            drawMagnet(delta);
        }
        if (slowMotionActive) {
            drawSlowMotion(delta);
        }
        if (doubleJumpActive) {
            drawDoubleJump(delta);
        }
        drawFloatingTexts(delta);
        drawParticles(delta);
        drawForeground();
        worldBatch.end();
        // The highlight is drawn after worldBatch has ended, so the shape renderer and the batch
        // never draw at the same time.
        if (highlightTouchArea) {
            Gdx.gl.glEnable(3042);
            Gdx.gl.glBlendFunc(770, 771);
            shapeRenderer.setProjectionMatrix(worldCamera.combined);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(new Color(1.0F, 1.0F, 1.0F, 0.7F));
            Bounds bounds = touchArea.getBounds();
            shapeRenderer.rect(bounds.x, bounds.y, bounds.width, bounds.height);
            shapeRenderer.end();
            Gdx.gl.glDisable(3042);
        }
        // Layer 3 goes over all world sprites and the touch highlight.
        if (level.viewMode == 3) {
            secondMapRenderer.render(fourthLayer);
        }
        mapRenderer.render(fourthLayer);
        if (!game.isScoreHidden()) {
            drawScore(delta);
        }
        if (touchArea.isTouched()) {
            drawTouchFeedback();
        }
        drawDistance();
        if (inGame || level.getState().equals(Level.GameState.PAUSE)) {
            drawTimer(delta);
        }
        // Both task queues run on the game step. While paused this step is zero, so only the
        // real-time update at the top moves uiTasks.
        tasks.update(delta);
        uiTasks.update(delta);
        drawTransitions();
        hudBatch.begin();
        // The overlay's alpha follows the tween only while fading; otherwise it keeps whatever
        // colour it last had.
        if (overlayFading) {
            overlaySprite.setColor(1.0F, 1.0F, 1.0F, overlayAlpha.floatValue());
        }
        if (!game.isTouchMode()) {
            overlaySprite.draw(hudBatch);
        }
        drawHudIcons();
        drawHudLabels();
        // hudBatch is ended before the shape renderer draws the 0.4 black dim, then restarted so
        // the label draws on top of the dim.
        if (labelVisible) {
            hudBatch.end();
            // dim the screen behind the label
            Gdx.gl.glEnable(3042);
            Gdx.gl.glBlendFunc(770, 771);
            shapeRenderer.setProjectionMatrix(hudCamera.combined);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(new Color(0.0F, 0.0F, 0.0F, 0.4F));
            shapeRenderer.rect(-screenWidth / 2.0F, -screenHeight / 2.0F, screenWidth, screenHeight);
            shapeRenderer.end();
            Gdx.gl.glDisable(3042);
            hudBatch.begin();
            messageLabel.draw(hudBatch, 1.0F);
        }
        // FPS and progress show only in game or in PAUSE state; Tutorial and Training never show
        // the progress bar.
        if (inGame || level.getState().equals(Level.GameState.PAUSE)) {
            if (showFps) {
                drawFps();
            }
            if (!gameMode.equals(MainMenuScreen.GameMode.Tutorial) && !gameMode.equals(MainMenuScreen.GameMode.Training)) {
                drawProgress();
            }
        }
        // The fade is the last thing drawn in the HUD batch, so it covers every HUD element.
        drawScreenFade();
        hudBatch.end();
        // The stage acts every frame in game but draws only in touch mode.
        if (inGame) {
            hudStage.act(delta);
            if (game.isTouchMode()) {
                hudStage.draw();
            }
        }
        if (showControls) {
            Gdx.gl.glEnable(3042);
            Gdx.gl.glBlendFunc(770, 771);
            hudBatch.begin();
            // edge pieces sit outside their buttons
            level.controls.getLeftEdge().setX(level.controls.getLeftButton().getX() - level.controls.getLeftEdge().getWidth());
            level.controls.getRightEdge().setX(level.controls.getRightButton().getX() + level.controls.getRightButton().getWidth());
            level.controls.getLeftButton().draw(hudBatch);
            level.controls.getRightButton().draw(hudBatch);
            level.controls.getRightEdge().draw(hudBatch);
            level.controls.getLeftEdge().draw(hudBatch);
            level.controls.getJumpButton().draw(hudBatch);
            level.controls.getActionButton().draw(hudBatch);
            hudBatch.end();
            Gdx.gl.glDisable(3042);
        }
        if (debugOverlay) {
            drawDebugOverlay();
        }
        // Input is read after the frame is drawn, so its effects show from the next frame on.
        handleInput();
        // The tutorial prompt shows once the runner passes world x 700 and hides before that; at
        // exactly 700 neither branch runs.
        if (gameMode.equals(MainMenuScreen.GameMode.Tutorial) && !tutorialEnded && runner.getWorldPosition().x > 700.0F) {
            endTutorial();
            playScreen.getTutorialPrompt().show();
        } else if (gameMode.equals(MainMenuScreen.GameMode.Tutorial) && !tutorialEnded && runner.getWorldPosition().x < 700.0F) {
            playScreen.getTutorialPrompt().hide();
        }
        // Results are opened only after everything in this frame has been drawn.
        if (resultsPending) {
            showResults();
        }
    }

    /**
     * Puts sprite directly right of anchor on the baseline sprite's y, so rows line up: an anchor
     * at x 50 and width 30 places it at x 80.
     */
    private void placeRightOf(Sprite anchor, Sprite sprite) {
        sprite.setPosition(anchor.getX() + anchor.getWidth(), baselineSprite.getY());
    }

    /**
     * The game frame is drawn first, so the pause dim and menu cover it.
     */
    private void renderPaused() {
        renderGame();
        float step = Gdx.graphics.getDeltaTime();
        frameDelta = step;
        // Direction flips whenever alpha sits exactly at 0 or 1, and the clamps below ensure it
        // gets there. Starting at 0 it flips down, clamps at 0, then flips up. Below 0.5 the rate
        // doubles: at a 0.016 s step it climbs 0.032 per frame until 0.5, then 0.016.
        float alpha = blinkAlpha;
        // reverse the blink direction at either end
        if (alpha == 1.0F || alpha == 0.0F) {
            blinkRising ^= true;
        }
        if (blinkRising) {
            blinkAlpha = alpha + (alpha < 0.5F ? step * 2.0F : step);
            if (blinkAlpha > 1.0F) {
                blinkAlpha = 1.0F;
            }
        } else {
            blinkAlpha = alpha - (alpha < 0.5F ? step * 2.0F : step);
            if (blinkAlpha < 0.0F) {
                blinkAlpha = 0.0F;
            }
        }
        pauseTitleSprite.setColor(1.0F, 1.0F, 1.0F, blinkAlpha);
        pauseHintSprite.setColor(1.0F, 1.0F, 1.0F, blinkAlpha);
        // A 0.6 black rectangle covers the whole centred HUD area behind the pause menu.
        Gdx.gl.glEnable(3042);
        Gdx.gl.glBlendFunc(770, 771);
        shapeRenderer.setProjectionMatrix(hudCamera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(new Color(0.0F, 0.0F, 0.0F, 0.6F));
        shapeRenderer.rect(-screenWidth / 2.0F, -screenHeight / 2.0F, screenWidth, screenHeight);
        shapeRenderer.end();
        Gdx.gl.glDisable(3042);
        // cross-fade between the plain and highlighted play button
        if (!selectedButton.equals(playButton) && !selectedButton.equals(playButtonHighlight)
                && !(touchX > playButton.getLeft() && touchX < playButton.getRight()
                        && touchY > playButton.getBottom() && touchY < playButton.getTop())) {
            if (playButtonHighlight.getColor().a > 0.0F) {
                playButtonHighlight.setColor(1.0F, 1.0F, 1.0F, playButtonHighlight.getColor().a - frameDelta * 2.0F);
            }
            if (playButton.getColor().a < 1.0F) {
                playButton.setColor(1.0F, 1.0F, 1.0F, playButton.getColor().a + frameDelta * 2.0F);
            }
        } else {
            if (playButton.getColor().a > 0.0F) {
                playButton.setColor(1.0F, 1.0F, 1.0F, playButton.getColor().a - frameDelta * 2.0F);
            }
            if (playButtonHighlight.getColor().a < 1.0F) {
                playButtonHighlight.setColor(1.0F, 1.0F, 1.0F, playButtonHighlight.getColor().a + frameDelta * 2.0F);
            }
        }
        // The stage uses real frame time, because delta is zero while paused and would stop its
        // actions.
        hudStage.act(Gdx.graphics.getDeltaTime());
        hudStage.draw();
        // Title and hint go after the stage so they draw on top, and the screen fade covers them
        // last.
        hudBatch.begin();
        pauseTitleSprite.draw(hudBatch);
        pauseHintSprite.draw(hudBatch);
        drawScreenFade();
        hudBatch.end();
    }

    /**
     * Moves the sprite by nudgeStep, up when the flag is true and down otherwise; x is left
     * unchanged.
     */
    private void nudgeVertically(Sprite sprite, boolean up) {
        sprite.setY(up ? sprite.getY() + nudgeStep : sprite.getY() - nudgeStep);
    }
}
