package com.prirenia.runordie.view;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;

import java.text.DecimalFormat;

public class WorldRenderer {
    private Animation<TextureRegion> staticNoise;

    private Animation<TextureRegion> flowDieAnimation;
    private Animation<TextureRegion> glassShatterAnimation;
    private MoveController controller;
    private float pauseDelta;

    /**
     * Image to continue the run after game over
     */
    private Image continueGameOverImage;

    /**
     * Label that indicates how many continues are left
     */
    private Label continuesLeftLabel;

    private float arrowAlpha;

    private Image retryGameOverImage, mainMenuGameOverImage;
    private Image quitGameGameOverImage, submitScoreGameOverImage;
    private Sprite gameOverSprite, dividerSprite, yourDistanceSprite;
    private Image pause, play, selectedItem;
    private Stage gameOverStage;

    private Image mbRestartButton;
    private Image startGameImage;

    private final RunOrDieGame game;
    private final World world;
    private Sprite arrowLeftSide;
    private final OrthographicCamera gameOverCam;
    private Sprite arrowRightSide;
    private final SpriteBatch gameOverTextBatch;
    private float tmpAlpha, tmpAlpha2;


    private final ShapeRenderer gameOverRenderer;
    private Stage theButtonStage;





    private float timeDelta;

    private int runDistance;
    private float timeSinceGameOver;
    private boolean gameOverFirst;
    private float totalTimeSinceGameOver;
    private String tmpText, tmpTextCurrentHS, tmpTextLocked;
    private float tmpTextPositionX, tmpTextPositionY;
    private float tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY;
    private float tmpTextLockedPositionX, tmpTextLockedPositionY;


    private boolean arrowAlphaUp;



    private DecimalFormat dfDistance;

    private GameScreen gameScreen;

    private float tmpAlphaText;


    private int width, height;
    private int tmpY;
    private int tmpX;
    private MenuScreen.GameType gameType;



    private SpriteBatch textBatch;

    /**
     * Draws one game-over frame on top of the live game scene. The first call does one-time setup,
     * and later calls animate the overlays from the elapsed time.
     */
    private void renderGameOver() {
        // The game scene is drawn first so every overlay below blends over it. Lasers and the EMP
        // keep moving after death.
        renderIngame();

        controller.manageLasers(timeDelta);
        if(controller.isEmpActive()) {
            controller.empAllTheThings(timeDelta);
            controller.moveEMP(timeDelta);
        }

        // This runs only on the first game-over frame, because gameOverFirst is cleared below.
        // Texts, positions and fade tweens are built once and reused every later frame.
        if (gameOverFirst) {
            if(game.isMobileVersion()) {
                gameOverStage.addActor(world.buttonManager.getRestartActor());
                gameOverStage.addActor(world.buttonManager.getContinueActor());
            }

            // The distance is truncated toward zero by the int cast, so 123.9 becomes 123.
            runDistance = (int) world.getBob().getPositionSprite().x;

            if (controller.isNewHighscore()) {
                tmpText = "highscore!!! " + dfDistance.format(world.getBob().getPositionSprite().x) + " kimos";
            } else {
                tmpText = "distance: " + dfDistance.format(world.getBob().getPositionSprite().x) + " kimos";
            }
            GlyphLayout glyl = new GlyphLayout();
            glyl.setText(game.gameOverDistanceOnlyFont, tmpText);
            // Centres the text horizontally. For example, with width 1080 and a text 400 wide, x =
            // 540 - 200 = 340.
            tmpTextPositionX = (width / 2f - glyl.width / 2);

            tmpTextCurrentHS = ("Current Highscore: " + controller.getCurrentHighscore() + " kimos");

            tmpTextLocked = ("LOCKED in Free Version");

            // These width thresholds must stay the same as the ones used when drawing at 291 and
            // 336. Otherwise a text is centred with one font's width and drawn with another.
            if (width > 1900) {
                glyl.setText(game.monaco64, tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = (width / 2f - glyl.width / 2);
                glyl.setText(game.monaco64, tmpTextLocked);
                tmpTextLockedPositionX = (width / 2f - glyl.width / 2);
            } else if (width > 1200) {
                glyl.setText(game.monaco48, tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = (width / 2f - glyl.width / 2);
                glyl.setText(game.monaco48, tmpTextLocked);
                tmpTextLockedPositionX = (width / 2f - glyl.width / 2);
            } else {
                glyl.setText(game.monaco32, tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = (width / 2f - glyl.width / 2);
                glyl.setText(game.monaco32, tmpTextLocked);
                tmpTextLockedPositionX = (width / 2f - glyl.width / 2);
            }
            if (world.isEnFinReached()) {
                gameOverSprite = game.getAtlasForMenu().createSprite("Complete");
                // Keeps the atlas region's aspect ratio at two thirds of the screen width. For
                // example, width 1200 gives 800 wide, and a 400x100 region becomes 800x200.
                gameOverSprite.setSize(width / 1.5f, width / 1.5f * gameOverSprite.getHeight() / gameOverSprite.getWidth());

                gameOverSprite.setPosition(width / 2 - gameOverSprite.getWidth() / 2,
                        height * 0.95f - gameOverSprite.getHeight());
            }

            gameOverFirst = false;

            // Every element starts fully transparent so the tweens below fade it in from 0.
            continuesLeftLabel.setColor(1, 1, 1, 0);

            startGameImage.setColor(1, 1, 1, 0);

            submitScoreGameOverImage.setColor(1, 1, 1, 0);
            continueGameOverImage.setColor(1, 1, 1, 0);
            retryGameOverImage.setColor(1, 1, 1, 0);
            mainMenuGameOverImage.setColor(1, 1, 1, 0);
            quitGameGameOverImage.setColor(1, 1, 1, 0);

            gameOverSprite.setColor(1, 1, 1, 0);
            yourDistanceSprite.setColor(1, 1, 1, 0);
            dividerSprite.setColor(1, 1, 1, 0);
            mbRestartButton.setColor(1, 1, 1, 0);



            // Fade duration in seconds. It matches the 3 second cap on timeSinceGameOver, so the
            // text fades (which follow mainMenuGameOverImage's alpha) finish together with the
            // overlay ramps.
            float tta = 3f;


            Timeline.createParallel()
                    .push(Tween.to(yourDistanceSprite, 0, tta).target(1))
                    .push(Tween.to(dividerSprite, 0, tta).target(1))
                    .push(Tween.to(gameOverSprite, 0, tta).target(1))
                    .push(Tween.to(retryGameOverImage, 0, tta).target(1))
                    .push(Tween.to(mbRestartButton, 0, tta).target(1))
                    .push(Tween.to(mainMenuGameOverImage, 0, tta).target(1))
                    .push(Tween.to(quitGameGameOverImage, 0, tta).target(1))
                    .start(game.getTweenManagerAllTime());


            // Submit is shown at half alpha in Daily runs or once a continue has been used, and at
            // full alpha otherwise.
            if (!gameType.equals(MenuScreen.GameType.Daily) && !gameScreen.isContinueUsed())
                Tween.to(submitScoreGameOverImage, 0, tta).target(1).start(game.getTweenManagerAllTime());
            else
                Tween.to(submitScoreGameOverImage, 0, tta).target(0.5f).start(game.getTweenManagerAllTime());
            // Continue reaches full alpha only in Normal runs with continues left that did not
            // reach the end. Other Normal runs get half alpha. All other game types leave it at 0,
            // so it stays invisible.
            if (gameType.equals(MenuScreen.GameType.Normal)
                    && gameScreen.getContinuesLeft() > 0 && !world.isEnFinReached()) {
                Tween.to(continueGameOverImage, 0, tta).target(1).start(game.getTweenManagerAllTime());
                Tween.to(continuesLeftLabel, 0, tta).target(1).start(game.getTweenManagerAllTime());
            }
            else if(gameType.equals(MenuScreen.GameType.Normal)){
                Tween.to(continueGameOverImage, 0, tta).target((float)0.5).start(game.getTweenManagerAllTime());
                Tween.to(continuesLeftLabel, 0, tta).target((float)0.5).start(game.getTweenManagerAllTime());
            }


        }

        // The pulse direction flips only when alpha sits exactly on 0 or 1. The clamps below
        // guarantee those exact values are reached. Below 0.5 alpha changes twice as fast, so a
        // full rise takes about 0.25 s + 0.5 s = 0.75 s.
        if (arrowAlpha == 1 || arrowAlpha == 0) {
            arrowAlphaUp = !arrowAlphaUp;
        }
        if (arrowAlphaUp) {
            if (arrowAlpha < 0.5f) {
                arrowAlpha += (Gdx.graphics.getDeltaTime() * 2f);
            } else {
                arrowAlpha += Gdx.graphics.getDeltaTime();
            }
            if (arrowAlpha > 1)
                arrowAlpha = 1;
        } else {
            if (arrowAlpha < 0.5f) {
                arrowAlpha -= (Gdx.graphics.getDeltaTime() * 2f);
            } else {
                arrowAlpha -= Gdx.graphics.getDeltaTime();
            }
            if (arrowAlpha < 0)
                arrowAlpha = 0;
        }

        // The dialog arrows owned by gameScreen pulse in step with this renderer's arrows.
        gameScreen.getArrowLeftSideForDia().setColor(1, 1, 1, arrowAlpha);
        gameScreen.getArrowRightSideForDia().setColor(1, 1, 1, arrowAlpha);

        arrowLeftSide.setColor(1, 1, 1, arrowAlpha);
        arrowRightSide.setColor(1, 1, 1, arrowAlpha);


        // Stops growing once it reaches 3 or more, which freezes the fades driven by it.
        // totalTimeSinceGameOver keeps counting for the looping noise.
        if (timeSinceGameOver < 3) {
            timeSinceGameOver += Gdx.graphics.getDeltaTime();
        }
        totalTimeSinceGameOver += Gdx.graphics.getDeltaTime();

        if (!game.isLowVram() && !world.isEnFinReached()) {
            // The noise starts only after one flowDie frame duration has passed. It loops, at half
            // alpha, for as long as the game-over screen shows.
            if (totalTimeSinceGameOver > flowDieAnimation.getFrameDuration()) {
                textBatch.begin();
                textBatch.flush();
                textBatch.setColor(1, 1, 1, 0.5f);
                textBatch.draw(staticNoise.getKeyFrame(totalTimeSinceGameOver, true), 0, 0, width, height);
                textBatch.setColor(1, 1, 1, 1);
                textBatch.end();
            }

            if (!controller.isDeathTileHit()
                    && !controller.getCauseOfDeath().equals(MoveController.Cause.DEATHTILE)) {
                if (totalTimeSinceGameOver > flowDieAnimation.getFrameDuration()) {
                    textBatch.setColor(1, 1, 1, 0.5f);
                    textBatch.begin();
                    // The shatter time is shifted by that same frame duration, so the shatter
                    // starts at its first frame exactly when the noise appears. It plays once,
                    // without looping.
                    textBatch.draw(glassShatterAnimation.getKeyFrame(totalTimeSinceGameOver
                            - flowDieAnimation.getFrameDuration(), false), 0, 0, width, height);
                    textBatch.end();
                }
            }
        }

        // The flowDie animation is skipped for death-tile deaths and for completed runs.
        if (!controller.isDeathTileHit()
                && !world.isEnFinReached()
                && !controller.getCauseOfDeath().equals(MoveController.Cause.DEATHTILE)) {
            // flowDie plays once and then stops being drawn.
            if (timeSinceGameOver <= flowDieAnimation.getAnimationDuration()) {
                textBatch.setColor(1, 1, 1, 1);
                textBatch.begin();
                textBatch.draw(flowDieAnimation.getKeyFrame(timeSinceGameOver, false), 0, 0, width, height);
                textBatch.end();
            }
        }
        // The black overlay ramps from 0 to 0.2 over 3 s. For example, at 1.5 s it is 0.1.
        tmpAlpha = 0.2f * (timeSinceGameOver / 3f);

        // This equals 0.3 / t, so it decays fast. At t = 0.6 it is 0.5, and it is drawn at a
        // quarter of that, 0.125. It is only used while t is above a frame duration, so t is never
        // 0 there.
        tmpAlpha2 = ((1.5f / (timeSinceGameOver * 5)) * 1f);

        tmpAlphaText = ((timeSinceGameOver / 3f) * 1f);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
        gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
        gameOverRenderer.setColor(new Color(0, 0, 0, tmpAlpha));
        // gameOverCam is centred on the origin, so the rectangle starts at minus half the size in
        // order to cover the whole screen.
        gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
        gameOverRenderer.end();

        gameOverTextBatch.begin();
        // Tutorial, Training and Challenge runs show no distance text or divider.
        if (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)) {
            // Text alpha follows mainMenuGameOverImage, so the text fades in together with the
            // tweened buttons.
            game.gameOverDistanceOnlyFont.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
            game.gameOverDistanceOnlyFont.draw(gameOverTextBatch, tmpText, tmpTextPositionX, tmpTextPositionY);
            // Daily runs show no current-highscore line.
            if (!gameType.equals(MenuScreen.GameType.Daily)) {
                if (width > 1900) {
                    game.monaco64.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
                    game.monaco64.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
                } else if (width > 1200) {
                    game.monaco48.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
                    game.monaco48.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
                } else {
                    game.monaco32.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
                    game.monaco32.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
                }
            }
        }
        gameOverTextBatch.end();


        Gdx.gl.glDisable(GL20.GL_BLEND);



        textBatch.begin();
        // The arrows appear only after 2 s of game over.
        if (timeSinceGameOver > 2) {
            arrowLeftSide.draw(textBatch);
            arrowRightSide.draw(textBatch);
        }
        if (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Challenge)) {
            yourDistanceSprite.draw(textBatch);
            dividerSprite.draw(textBatch);

        }
        if (!gameType.equals(MenuScreen.GameType.Tutorial))
            gameOverSprite.draw(textBatch);

        // drawMessages must run while textBatch is begun.
        drawMessages();

        textBatch.end();



        gameOverStage.act(Gdx.graphics.getDeltaTime());
        gameOverStage.draw();



        // This second text pass runs after the stage draws, so the locked note is drawn on top of
        // the buttons.
        gameOverTextBatch.begin();
        if (!game.isFV() && (gameType.equals(MenuScreen.GameType.Normal) || gameType.equals(MenuScreen.GameType.Daily))) {
            if (width > 1900) {
                game.monaco64.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
                game.monaco64.draw(gameOverTextBatch, tmpTextLocked, tmpTextLockedPositionX, tmpTextLockedPositionY);
            } else if (width > 1200) {
                game.monaco48.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
                game.monaco48.draw(gameOverTextBatch, tmpTextLocked, tmpTextLockedPositionX, tmpTextLockedPositionY);
            } else {
                game.monaco32.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
                game.monaco32.draw(gameOverTextBatch, tmpTextLocked, tmpTextLockedPositionX, tmpTextLockedPositionY);
            }

        }
        gameOverTextBatch.end();
        // The white flash is drawn last so it covers everything. It shows only between one flowDie
        // frame duration and 3 s.
        if (game.isScreenflashes()) {
            Gdx.gl.glEnable(GL20.GL_BLEND);

            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
            gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);

            if (timeSinceGameOver > flowDieAnimation.getFrameDuration() && timeSinceGameOver < 3) {
                gameOverRenderer.setColor(new Color(1, 1, 1, (tmpAlpha2 / 4)));
                gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
            }


            gameOverRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }


    }

    /**
     * Only INGAME, PAUSE and GAMEOVER draw anything. Any other state renders nothing.
     */
    public void render() {
        if (world.gameState == World.GameState.INGAME)
            renderIngame();
        else if (world.gameState == World.GameState.PAUSE)
            renderPause();
        else if (world.gameState == World.GameState.GAMEOVER)
            renderGameOver();
    }






    /**
     * Draws the game dimmed under a fixed 0.6 black overlay, with pulsing arrows and a pause/play
     * cross-fade.
     */
    private void renderPause() {

        renderIngame();

        // This frame's delta, shared by the arrow pulse and the button fades below.
        pauseDelta = Gdx.graphics.getDeltaTime();

        if (arrowAlpha == 1 || arrowAlpha == 0) {
            arrowAlphaUp = !arrowAlphaUp;
        }

        if (arrowAlphaUp) {
            if (arrowAlpha < 0.5f) {
                arrowAlpha += (pauseDelta * 2f);
            } else {
                arrowAlpha += pauseDelta;
            }
            if (arrowAlpha > 1)
                arrowAlpha = 1;
        } else {
            if (arrowAlpha < 0.5f) {
                arrowAlpha -= (pauseDelta * 2f);
            } else {
                arrowAlpha -= pauseDelta;
            }
            if (arrowAlpha < 0)
                arrowAlpha = 0;
        }
        arrowLeftSide.setColor(1, 1, 1, arrowAlpha);
        arrowRightSide.setColor(1, 1, 1, arrowAlpha);

        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
        gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
        gameOverRenderer.setColor(new Color(0, 0, 0, 0.6f));
        gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
        gameOverRenderer.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);
        // While pause or play is selected, or the last input point lies strictly inside the pause
        // bounds, pause fades out and play fades in at 2 alpha per second. Otherwise the reverse
        // happens.
        if (selectedItem.equals(pause) || selectedItem.equals(play) || (tmpX > pause.getX() && tmpX < pause.getRight() && tmpY > pause.getY() && tmpY < pause.getTop())) {
            if (pause.getColor().a > 0)
                pause.setColor(1, 1, 1, pause.getColor().a - pauseDelta * 2);
            if (play.getColor().a < 1)
                play.setColor(1, 1, 1, play.getColor().a + pauseDelta * 2);
        } else {
            if (play.getColor().a > 0)
                play.setColor(1, 1, 1, play.getColor().a - pauseDelta * 2);
            if (pause.getColor().a < 1)
                pause.setColor(1, 1, 1, pause.getColor().a + pauseDelta * 2);
        }

        theButtonStage.act(Gdx.graphics.getDeltaTime());
        theButtonStage.draw();


        textBatch.begin();
        arrowLeftSide.draw(textBatch);
        arrowRightSide.draw(textBatch);
        drawMessages();
        textBatch.end();
    }
}
