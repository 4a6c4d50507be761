package com.prirenia.runordie.view;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.Doc;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.MrRumples;
import com.prirenia.runordie.model.TutorialTextProvider;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;

public class WorldRenderer {

    private final RunOrDieGame game;
    private final World world;
    private MenuScreen.GameType gameType;
    private GameScreen gameScreen;
    public int CAMERA_WIDTH = 30;
    private Flow flow;
    private Stage theButtonStage;
    private final OrthographicCamera camAlpha;
    private final OrthographicCamera camBeta;
    private final OrthographicCamera camBob;

    private final OrthogonalTiledMapRenderer stageRendererAlpha;
    private final OrthogonalTiledMapRenderer stageRendererBeta;
    private SpriteBatch spriteBatch;
    private SpriteBatch textBatch;

    private ParallaxBackground rbg;
    private float timeTotal;
    private float timeDelta;

    private final int[] layersBehind;
    private final int[] layersInterior;
    private final int[] layersBetween;
    private final int[] layersInFront;

    private boolean m_fboEnabled;
    private FrameBuffer m_fbo;
    private TextureRegion m_fboRegion;

    private TweenManager tweenManagerForTexts;
    private TweenManager tweenManagerForReadyGo;
    private boolean drawNewCountdown;
    private Sprite gameModeSprite;
    private Sprite safezoneFull;
    private Sprite safezoneFullFront;
    private Sprite blueBarSpriteTop;
    private Sprite blueBarSpriteBottom;
    private Vector2 powerUpPosition;
    private Sprite powerUpBarOne;
    private Sprite powerUpBarTwo;
    private Sprite powerUpTextOne;
    private Sprite powerUpTextTwo;
    private MutableFloat powerUpTextOneAlpha;
    private MutableFloat powerUpTextTwoAlpha;
    private Sprite greyBarSpriteTop;
    private Sprite greyBarSpriteBottom;
    private Sprite stompTextSpriteTop;
    private Sprite stompTextSpriteBottom;
    private Vector2 scissorOnePositionX;
    private Vector2 scissorTwoPositionX;
    private int scissorOneStartPositionX;
    private int scissorTwoStartPositionX;
    private int scissorOneEndPositionX;
    private int scissorTwoEndPositionX;
    private int scissorOnePositionY;
    private int scissorTwoPositionY;
    private Vector2 scissorOneWidth;
    private Vector2 scissorTwoWidth;
    private float empEffectAnimationStateTime;
    private float rocketJumpEffectAnimationStateTime;
    private float ionCannonEffectAnimationStateTime;
    private float stomp1EffectAnimationStateTime;
    private float stomp2EffectAnimationStateTime;

    private TutorialTextProvider tutTxtProvider;

    private float safezoneTimeTotal;
    private boolean showNewSafezone;

    private float newSafezoneTimer;
    private Sprite szS;
    private Sprite szA;
    private Sprite szF;
    private Sprite szE1;
    private Sprite szZ;
    private Sprite szO;
    private Sprite szN;
    private Sprite szE2;

    private Sprite suS;
    private Sprite suP1;
    private Sprite suE1;
    private Sprite suE2;
    private Sprite suD;
    private Sprite suU;
    private Sprite suP2;

    private float newSpeedUpTimeTotal;
    private float newSpeedUpTimer;

    private Sprite fadeInSprite;

    private ParticleEffectPool.PooledEffect bobBombEffect;

    private Array<ParticleEffectPool.PooledEffect> effects;

    private boolean showIonCannon;
    private boolean showStompToGroundEffectAnimation;
    private boolean showStomp1EffectAnimation;
    private boolean showStomp2EffectAnimation;
    private boolean showDashEffectAnimation;
    private boolean showRocketJumpEffectAnimation;

    private float timeSinceTutMsgStarted;
    private boolean showTutMsg;

    private boolean writingTut;
    private int numberOfMessages;
    private int lastLetterNumber;

    private Vector2 safeZoneFlashFloat;

    private boolean gameOverFirst;

    private boolean fadingIn;

    private boolean tutorialPowerUpsShown;
    private boolean showTutFinished;

    private final ShapeRenderer gameOverRenderer;
    private float timeSinceGameOver;
    private float totalTimeSinceGameOver;

    private final OrthographicCamera gameOverCam;
    private final OrthographicCamera bgCam;

    private int height;
    private int width;

    private MutableFloat camMapX;
    private MutableFloat camMapY;

    private MutableFloat camFlowX;
    private MutableFloat camFlowY;

    private boolean camGettingCentered;

    private Doc doc;
    private MrRumples mrRumples;

    private boolean enFinBobEndFrameReached;

    private boolean intelUpMessageShown;

    private boolean fadingUIOutForEnFin;
    private MutableFloat enFinUIAlpha;
    private boolean enFinDiaActivated;

    private boolean showNewSpeedUp;

    private boolean tutTextPauseActive;

    private final StringBuilder tutTextBuilder;
    private final StringBuilder markUpTextBuilder;

    private Label tutTextPauseLabel;

    private MoveController controller;

    private boolean isIngame;

    /**
     * Returns the view to the state it had at the last checkpoint. Running effects, tutorial text,
     * scissor masks and power-up bars are all cleared, so nothing from the failed attempt carries
     * into the retry.
     */
    public void resetToLastCheckpoint() {

        startBlinking();

        Gdx.input.setCursorCatched(true);

        // Reset bob bomb if used
        ((ParticleEmitter) bobBombEffect.getEmitters().first()).reset();

        if (gameType.equals(MenuScreen.GameType.Tutorial) && controller.isInCheckpointStage()) {
            loadNewSkillsIn();
        }

        tweenManagerForTexts.killAll();
        // The ready-go tweens are killed only in the tutorial. In other modes a countdown already
        // running keeps going through the reset.
        if (gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)) {
            tweenManagerForReadyGo.killAll();
            drawNewCountdown = false;
            controller.stopReadyGo();
        }

        timeSinceGameOver = 0;
        totalTimeSinceGameOver = 0;
        showTutMsg = false;
        timeSinceTutMsgStarted = 0;
        lastLetterNumber = 0;
        writingTut = false;

        ionCannonEffectAnimationStateTime = 0;
        rocketJumpEffectAnimationStateTime = 0;
        stomp1EffectAnimationStateTime = 0;
        stomp2EffectAnimationStateTime = 0;
        empEffectAnimationStateTime = 0;

        showDashEffectAnimation = false;
        showIonCannon = false;
        showRocketJumpEffectAnimation = false;
        showStomp1EffectAnimation = false;
        showStomp2EffectAnimation = false;
        showStompToGroundEffectAnimation = false;

        // Reset scissors positions
        scissorOnePositionX = new Vector2(scissorOneStartPositionX, 0);
        scissorOnePositionY = (int) powerUpPosition.y;
        scissorTwoPositionX = new Vector2(scissorTwoStartPositionX, 0);
        scissorTwoPositionY = (int) powerUpPosition.y;

        // If stomp the background is grey
        if (powerUpTextOne != null && powerUpTextOne.equals(stompTextSpriteTop)) {
            powerUpBarOne.set(greyBarSpriteTop);
        } else if (powerUpTextOne != null) {
            powerUpBarOne.set(blueBarSpriteTop);
        }

        if (powerUpTextTwo != null && powerUpTextTwo.equals(stompTextSpriteBottom)) {
            powerUpBarTwo.set(greyBarSpriteBottom);
        } else if (powerUpTextTwo != null) {
            powerUpBarTwo.set(blueBarSpriteBottom);
        }

        // The tween targets and the sprite colours are both set back to fully opaque. Setting only
        // one would let the next tween start from a faded value.
        powerUpTextOneAlpha.setValue(1f);
        powerUpTextTwoAlpha.setValue(1f);
        if (powerUpTextOne != null) {
            powerUpTextOne.setColor(1f, 1f, 1f, 1f);
        }
        if (powerUpTextTwo != null) {
            powerUpTextTwo.setColor(1f, 1f, 1f, 1f);
        }

        // Reset scissors
        scissorOneWidth = new Vector2(scissorOneEndPositionX - scissorOneStartPositionX, 0);
        scissorTwoWidth = new Vector2(scissorTwoEndPositionX - scissorTwoStartPositionX, 0);

        tutTextBuilder.delete(0, tutTextBuilder.length());
        markUpTextBuilder.delete(0, markUpTextBuilder.length());
        numberOfMessages = 0;

        // Marks that the next game over is the first one since this reset.
        gameOverFirst = true;

        removePauseMenu();

        // Tutorial messages restart from Flow's current X, so messages before the checkpoint are
        // not shown again.
        tutTxtProvider.resetToPlace((int) flow.getBoundsHitBox().x);
    }

    public void playReadyGoPart2() {
        // Old countdown tweens are killed before new ones are built. Otherwise both sets would
        // drive the same sprites.
        tweenManagerForReadyGo.killAll();
        setupNewCountDown();
        startNewCountdown();
    }

    private void renderIngame() {
        isIngame = world.getGameState().equals(World.GameState.INGAME);

        // Game over uses the real, unclamped delta so its animations run at normal speed even
        // after a frame hitch.
        if (world.getGameState().equals(World.GameState.GAMEOVER)) {
            timeDelta = Gdx.graphics.getDeltaTime();
            timeTotal += timeDelta;
        } else if (!isIngame) {
            timeDelta = 0;
        } else if (gameScreen.isTimeStopActive()) {
            timeDelta = 0;
            tweenManagerForReadyGo.update(Gdx.graphics.getDeltaTime());
        } else {
            timeDelta = Gdx.graphics.getDeltaTime();

            // Long frames are capped at 0.02 s. After a stall, the world advances at most that
            // much per frame instead of jumping ahead.
            if (timeDelta > 0.02f) {
                timeDelta = 0.02f;
            }

            timeTotal += timeDelta;
        }

        if (world.isEnFinReached()) {
            manageEndFin();
            if (enFinDiaActivated) {
                manageEndFinDia();
            }
        }

        // Set camera positions, centered on Flow's hitbox (size 3)
        if (flow.willDie()) {
            // While Flow is about to die, only X follows Flow and Y stays where it was, so the
            // camera stops tracking the fall. The 3f / 2 is half the hitbox. CAMERA_WIDTH / 3.5f
            // puts Flow left of centre: with a width of 30, the view looks about 8.57 units ahead.
            camAlpha.position.set(flow.getPositionHitBox().x + 3f / 2
                    + CAMERA_WIDTH / 3.5f - world.currentXOffsetAlpha, camAlpha.position.y, 0);
            camBeta.position.set(flow.getPositionHitBox().x + 3f / 2
                    + CAMERA_WIDTH / 3.5f - world.currentXOffsetBeta, camBeta.position.y, 0);
            camBob.position.set(flow.getPositionHitBox().x + 3f / 2
                    + CAMERA_WIDTH / 3.5f, camBob.position.y, 0);
        } else {
            if (!camGettingCentered) {
                // Map camera positions are rounded to three decimals, for example 12.34567 becomes
                // 12.346. camBob is left unrounded.
                camAlpha.position.set((float) (Math.round((flow.getPositionHitBox().x + 3f / 2
                        + CAMERA_WIDTH / 3.5f - world.currentXOffsetAlpha) * 1000d) / 1000d),
                        (float) (Math.round((flow.getPositionHitBox().y + 3f / 2
                                - world.currentYOffsetAlpha) * 1000d) / 1000d), 0);
                camBeta.position.set((float) (Math.round((flow.getPositionHitBox().x + 3f / 2
                        + CAMERA_WIDTH / 3.5f - world.currentXOffsetBeta) * 1000d) / 1000d),
                        (float) (Math.round((flow.getPositionHitBox().y + 3f / 2
                                - world.currentYOffsetBeta) * 1000d) / 1000d), 0);
                camBob.position.set(flow.getPositionHitBox().x + 3f / 2
                        + CAMERA_WIDTH / 3.5f, flow.getPositionHitBox().y + 3f / 2, 0);
            } else {
                // While centering, only the active stage's map camera follows the tweened values.
                // The other map camera keeps its last position.
                if (world.activeStage == 1) {
                    camAlpha.position.set(camMapX.floatValue(),
                            camMapY.floatValue(), 0);
                    camBob.position.set(camFlowX.floatValue(), camFlowY.floatValue(), 0);
                } else {
                    camBeta.position.set(camMapX.floatValue(),
                            camMapY.floatValue(), 0);
                    camBob.position.set(camFlowX.floatValue(), camFlowY.floatValue(), 0);
                }
            }
        }

        camAlpha.update();
        camBeta.update();
        camBob.update();
        stageRendererAlpha.setView(camAlpha);
        stageRendererBeta.setView(camBeta);

        // Set texts
        if (gameType.equals(MenuScreen.GameType.Tutorial)) {
            checkForNextTutorialText();
        }

        // Render frame buffer
        if (m_fboEnabled) {
            if (m_fbo == null) {
                // The buffer is created once, on first use. It is 960 wide, and its height keeps
                // the screen ratio at twice 480 scaled. For example, a 1280x720 screen gives 480 *
                // 0.5625 * 2 = 540.
                m_fbo = new FrameBuffer(Pixmap.Format.RGB888, 3 * 320,
                        (int) (480f * ((float) height / width) * 2f), false);
                m_fboRegion = new TextureRegion(m_fbo.getColorBufferTexture());
                m_fboRegion.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
                // The frame buffer texture is upside down relative to the sprite batch, so the
                // region is flipped once here.
                m_fboRegion.flip(false, true);
            }
            m_fbo.begin();
        }

        rbg.render(timeDelta);

        if (m_fbo != null) {
            m_fbo.end();
            spriteBatch.setProjectionMatrix(bgCam.combined);
            spriteBatch.begin();
            // The low-resolution background is stretched over the whole screen, centred on bgCam.
            // Nearest filtering keeps its pixels sharp.
            spriteBatch.draw(m_fboRegion, -width / 2, -height / 2, width, height);
            spriteBatch.end();
        }

        // Weather
        spriteBatch.setProjectionMatrix(camBob.combined);
        spriteBatch.begin();
        drawWeatherParticles(timeDelta);
        spriteBatch.end();

        // Render maps
        stageRendererAlpha.render(layersBehind);

        // The second stage is drawn only when stagesToRender is 3.
        if (world.stagesToRender == 3) {
            stageRendererBeta.render(layersBehind);
        }

        // Reset
        stageRendererAlpha.getBatch().setColor(1f, 1f, 1f, 1f);
        stageRendererBeta.getBatch().setColor(1f, 1f, 1f, 1f);

        stageRendererAlpha.render(layersInterior);

        if (world.stagesToRender == 3) {
            stageRendererBeta.render(layersInterior);
        }

        // For the between layers, beta is drawn before alpha, the reverse of the earlier passes,
        // so alpha's between layer ends up on top.
        if (world.stagesToRender == 3) {
            stageRendererBeta.render(layersBetween);
        }
        stageRendererAlpha.render(layersBetween);

        spriteBatch.setProjectionMatrix(camBob.combined);
        spriteBatch.begin();
        drawObjects();
        drawSpherions(timeDelta);
        drawLasers();

        if (gameType.equals(MenuScreen.GameType.Challenge)) {
            drawIntel();
        }

        if (game.drawTraces) {
            drawSpeedTrace();
            drawTrace();
        }

        if (world.isEnFinReached()) {
            doc.update(timeDelta);
            mrRumples.update(timeDelta);
            if (enFinBobEndFrameReached) {
                flow.update(timeDelta);
            }
            drawLabStuff();
            drawDoc();
            drawMrRumples();
        } else {
            if (gameType.equals(MenuScreen.GameType.Challenge)) {
                doc.update(timeDelta);
                mrRumples.update(timeDelta);
                drawDoc();
                drawMrRumples();
            }
        }

        drawFlow();

        if (world.isEnFinReached()) {
            drawLabLight();
        }

        drawBombParticle();

        if (showRocketJumpEffectAnimation) {
            drawRocketJumpEffect(timeDelta);
        }

        if (showDashEffectAnimation) {
            drawDashEffect(timeDelta);
        }

        if (showStompToGroundEffectAnimation) {
            drawStompToGroundEffect(timeDelta);
        }

        if (showIonCannon) {
            drawIonBeam(timeDelta);
        }

        if (showStomp1EffectAnimation) {
            drawStomp1Effect(timeDelta);
        }

        if (showStomp2EffectAnimation) {
            drawStomp2Effect(timeDelta);
        }

        drawEffectsAnimations(timeDelta);
        drawParticleEffects(timeDelta);
        drawSpeedEffects();

        // The sprite batch has to be closed here because the map renderers use their own batch for
        // the front layers.
        spriteBatch.end();

        if (world.stagesToRender == 3) {
            stageRendererBeta.render(layersInFront);
        }

        stageRendererAlpha.render(layersInFront);

        if (!game.isxRDisabled()) {
            renderXRay(timeDelta);
        }

        if (controller.isEmpActive()) {
            drawEmpEffect();
        }

        tryToGrowDistance();

        if (isIngame || world.getGameState().equals(World.GameState.PAUSE)) {
            drawUI(timeDelta);
        }

        // These tweens advance with the game delta. They freeze when the game is not in play and
        // follow the 0.02 s cap.
        tweenManagerForTexts.update(timeDelta);
        tweenManagerForReadyGo.update(timeDelta);

        drawCooldowns();

        if (fadingUIOutForEnFin) {
            // Fading for the ending only changes the game-mode sprite's alpha; the tween sets the
            // value.
            gameModeSprite.setColor(1f, 1f, 1f, enFinUIAlpha.floatValue());
        }

        textBatch.begin();
        if (!game.isMobileVersion()) {
            gameModeSprite.draw(textBatch);
        }

        // Draw safezone message
        drawNewSafezone();
        drawNewSpeedUp();

        // textBatch must end before ShapeRenderer begins. The screen is dimmed with 40% black,
        // then the batch is reopened so the label and later text draw on top.
        if (tutTextPauseActive) {
            textBatch.end();
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
            gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
            gameOverRenderer.setColor(new Color(0, 0, 0, .4f));
            gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
            gameOverRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
            textBatch.begin();
            tutTextPauseLabel.draw(textBatch, 1f);
        }

        // Draw tutorial text
        if (isIngame || world.getGameState().equals(World.GameState.PAUSE)) {
            if (showTutMsg) {
                drawTutMsg();
            }

            if (!gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training)) {
                if (gameType.equals(MenuScreen.GameType.Challenge)) {
                    drawHUDText();
                } else {
                    drawHUDText();
                }
            }
        }

        drawMessages();
        textBatch.end();

        if (isIngame) {
            theButtonStage.act(timeDelta);
            if (game.isMobileVersion()) {
                theButtonStage.draw();
            }
        }

        if (fadingIn) {
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            textBatch.begin();
            // Each solid rect is placed against the edge of the opposite fade rect, so the
            // loader's bars stay joined as the fade rects move.
            world.loader.getUpperRect().setX(world.loader.getLowerFadeRect().getX() - world.loader.getUpperRect().getWidth());
            world.loader.getLowerRect().setX(world.loader.getUpperFadeRect().getX() + world.loader.getUpperFadeRect().getWidth());
            world.loader.getLowerFadeRect().draw(textBatch);
            world.loader.getUpperFadeRect().draw(textBatch);
            world.loader.getLowerRect().draw(textBatch);
            world.loader.getUpperRect().draw(textBatch);
            world.loader.getLine().draw(textBatch);
            world.loader.getLine2().draw(textBatch);
            textBatch.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        } else if (fadeInSprite != null) {
        }

        if (intelUpMessageShown) {
            advanceIntelUp();
        }

        manageAnimatedTriggerObjects();

        // The power-up tutorial starts once Flow passes X 700; before that, skill buttons stay
        // disabled. At exactly 700 neither branch runs.
        if (gameType.equals(MenuScreen.GameType.Tutorial) && !tutorialPowerUpsShown
                && flow.getBoundsHitBox().x > 700) {
            showTutorialPowerUps();
            gameScreen.getButtonManager().enableSkillButtonsOnly();
        } else if (gameType.equals(MenuScreen.GameType.Tutorial) && !tutorialPowerUpsShown
                && flow.getBoundsHitBox().x < 700) {
            gameScreen.getButtonManager().disableSkillButtonsOnly();
        }

        if (showTutFinished) {
            renderTutorialFinished();
        }
    }

    private void drawNewSafezone() {
        if (showNewSafezone) {
            // The timer uses the game delta, so the message stays on screen while time is frozen.
            newSafezoneTimer += timeDelta;

            szS.draw(textBatch);
            szA.draw(textBatch);
            szF.draw(textBatch);
            szE1.draw(textBatch);
            szZ.draw(textBatch);
            szO.draw(textBatch);
            szN.draw(textBatch);
            szE2.draw(textBatch);
            safezoneFull.draw(textBatch);
            safezoneFullFront.draw(textBatch);

            // The flash needs ShapeRenderer, so the text batch is ended and reopened around it.
            // Callers can keep drawing to textBatch afterwards.
            if (game.isScreenflashes()) {
                textBatch.end();

                Gdx.gl.glEnable(GL20.GL_BLEND);
                Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
                gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
                gameOverRenderer.setColor(new Color(1, 1, 1, safeZoneFlashFloat.x));
                gameOverRenderer.rect(-width / 2f, -height / 2f, width, height);
                gameOverRenderer.end();
                Gdx.gl.glDisable(GL20.GL_BLEND);

                textBatch.begin();
            }

            // The check is strict, so the message lasts at least safezoneTimeTotal seconds.
            if (newSafezoneTimer > safezoneTimeTotal) {
                showNewSafezone = false;
            }
        }
    }

    private void drawNewSpeedUp() {
        if (showNewSpeedUp) {
            newSpeedUpTimer += timeDelta;

            moveSuLetter(suS);
            moveSuLetter(suP1);
            moveSuLetter(suE1);
            moveSuLetter(suE2);
            moveSuLetter(suD);
            moveSuLetter(suU);
            moveSuLetter(suP2);

            suS.draw(textBatch);
            suP1.draw(textBatch);
            suE1.draw(textBatch);
            suE2.draw(textBatch);
            suD.draw(textBatch);
            suU.draw(textBatch);
            suP2.draw(textBatch);

            if (newSpeedUpTimer > newSpeedUpTimeTotal) {
                showNewSpeedUp = false;

                // Pooled effects are handed back to their pool before the list is cleared. The
                // clear keeps any effect from being freed twice.
                for (int i = effects.size - 1; i >= 0; i--) {
                    ParticleEffectPool.PooledEffect effect = effects.get(i);
                    effect.free();
                }

                effects.clear();
            }
        }
    }

}
