package overlay;

import anim.AnimatedFloat;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.prirenia.runordie.MainGame;
import core.Gdx;
import g2d.AnimationSet;
import g2d.Batch2;
import g2d.Font;
import g2d.Frame;
import g2d.Sprite;
import g2d.TextLayout;
import graphics.Tint;
import graphics.ViewCamera;
import java.util.Hashtable;
import listeners.ClickListener;
import math.Bounds;
import math.Vector2;
import model.CharacterModel;
import scene.Actor;
import scene.InputEvent;
import scene.InputListener;
import scene.Stage;
import app.screen.GameWorld;
import app.screen2.MainMenuScreen2;
import app.screen2.MainMenuScreen2.GameMode;
import tween.Timeline;
import tween.Tween;
import ui.CameraTarget;
import ui.ImageActor;
import ui.Label;
import app.hud.Level;
import app.hud.Runner;

public class GameScreen {
    private ImageActor retryButton;
    private ImageActor reviveButton;
    private ImageActor tutorialDoneButton;
    private Animation<Frame> overlayActors;
    private Sprite backdrop;
    private int disksCollected;
    private Animation<Frame> fgSprites;
    private Sprite resultsIcon;
    private Sprite anchor;
    private Sprite diskIcon;
    private Sprite backgroundLeftSprite;
    private Batch2 spriteBatch;
    private Bounds bounds;
    private Sprite starLeft;
    private Sprite backgroundRightSprite;
    private AnimationSet.Region altRegion;
    private Sprite starMiddle;
    private Sprite starRight;
    private Animation<Frame> bladeSprites;
    private AnimationSet.Region fullStarRegion;
    private ImageActor shareButton;
    private GameWorld levelState;
    private Sprite backgroundSprite;
    private float resultX;
    private float resultY;
    private Animation<Frame> actors;
    private String resultText;
    private Sprite completeSprite;
    private Sprite logoImage;
    private Animation<Frame> buttonActors;
    private Sprite iconReference;
    private Animation<Frame> fallbackDuration;
    private Sprite hitFlash;
    private Animation<Frame> hitAnimation;
    private Label.LabelStyle labelStyle;
    private Animation<Frame> pulseActors;
    private ImageActor continueButton;
    private Sprite scoreBackground;
    private Sprite scoreEnd;
    private int stateIndex;
    private Sprite fadeSprite;
    private float dimAlpha;
    private Sprite pulseLeft;
    private float flashAlpha;
    private Sprite pulseRight;
    private float statusX;
    private Vector2 startPoint;
    private float pulseAlpha;
    private float statusY;
    private Vector2 endPoint;
    private String statusText;
    private Stage stage;
    private ImageActor pauseMenuButton;
    private ImageActor pauseRetryButton;
    private ImageActor pauseResumeButton;
    private Sprite resultsTitle;
    private Sprite resultsFrame;
    private Sprite resultsPanel;
    private ImageActor adButton;
    private ImageActor menuButton;
    private float fadeStep = 0.1F;
    private float offsetX = 0.0F;
    private float offsetY = 0.0F;
    private float stateTime = 0.0F;
    private final int[] jumpLevels = {5};
    private final ShapeRenderer shapeRenderer = new ShapeRenderer();
    private float elapsed = 0.0F;
    private boolean flagV = false;
    private boolean flagY = false;
    private boolean flagZ = false;
    private final AnimatedFloat rightScale = new AnimatedFloat(1.0F);
    private int timeoutMs2 = 1000;
    private boolean pulseRising = true;
    private final Hashtable<String, Frame> actorsByName = new Hashtable<>();
    private boolean ballLaunched;
    private float characterAlpha;
    private boolean bonusActive;
    private boolean fadingIn;
    private boolean resultsPending;
    private float minFadeAlpha;
    private boolean popupClosable;
    private final MainGame game;
    private final Runner runner;
    private GameMode gameMode;
    private final screen2.GameScreen saveData;
    private Level level;
    private final StringBuilder textBuilder;
    private int screenWidth;
    private int screenHeight;
    private final ViewCamera mainCamera;
    private final ViewCamera bgCamera;
    private final ViewCamera uiCamera;
    private final Batch2 textBatch;
    private CameraTarget cameraFocus;
    private final CharacterModel characterModel;
    private final CharacterModel partnerModel;

    // Draws the end-of-run screen; the first call after a run ends also lays out the results and starts their fade-in.
    private void renderGameOver() {
        if (resultsPending) {
            float playerSpeed = runner.getPlayer().getMotion().speed;
            statusText = !gameMode.equals(GameMode.Training) && !gameMode.equals(GameMode.Tutorial)
                    ? "disks collected: " + disksCollected + "/" + runner.getTotalDisks() : randomPraise();
            TextLayout layout = new TextLayout(game.statusFont, statusText);
            statusX = screenWidth / 2.0F - layout.width / 2.0F;
            Frame earnedStar;
            // A run that collects every disk gets three stars, some disks get two, and none gets
            // one. When the level has zero disks, zero collected equals the total and counts as a
            // perfect run.
            if (disksCollected == runner.getTotalDisks()) {
                setFocusActor(menuButton);
                resultText = "Perfect Run!";
                starLeft.setRegion(fullStarRegion);
                starMiddle.setRegion(fullStarRegion);
                earnedStar = starRight;
            } else if (disksCollected > 0) {
                setFocusActor(retryButton);
                resultText = "Great Run!";
                starLeft.setRegion(fullStarRegion);
                earnedStar = starMiddle;
            } else {
                setFocusActor(retryButton);
                resultText = "Good Run!";
                earnedStar = starLeft;
            }
            // Stars to the left of the earned one were already filled above. This fills the last
            // one, so the count of full stars matches the result.
            earnedStar.setRegion(fullStarRegion);
            if (saveData.mode.equals(GameMode.Training) && Integer.parseInt(game.getVersionName().substring(0, 1)) != 4) {
                setFocusActor(retryButton);
            }
            int width = screenWidth;
            // These width thresholds match the font choice in the drawing code below. Both must
            // change together, or the text is centred using a different font than the one it is
            // drawn with.
            layout.setText(width > 1900 ? game.largeFont : width > 1200 ? game.mediumFont : game.smallFont, resultText);
            resultX = screenWidth / 2.0F - layout.width / 2.0F;
            statusY = resultsPanel.getY() + resultsPanel.getHeight() * 0.05F - screenHeight / 50.0F;
            resultY = starLeft.getY() - screenHeight / 40.0F;
            resultsTitle.setPosition(screenWidth / 2.0F - resultsTitle.getWidth() / 2.0F, statusY - resultsTitle.getHeight());
            // Cleared here so the layout and tween setup run only once per results screen; every
            // later frame just draws.
            resultsPending = false;
            // Every element starts invisible so the tweens below can fade it in from zero.
            tutorialDoneButton.getColor().alpha = 0.0F;
            retryButton.getColor().alpha = 0.0F;
            adButton.getColor().alpha = 0.0F;
            menuButton.getColor().alpha = 0.0F;
            resultsPanel.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            resultsTitle.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            resultsFrame.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            starLeft.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            starMiddle.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            starRight.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            resultsIcon.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            diskIcon.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            Timeline sequence;
            Tween lastTween;
            // Elements fade in one after another, three seconds each. The menu button comes late
            // in the sequence, and the text alpha below follows it.
            if (!gameMode.equals(GameMode.Tutorial)) {
                sequence = Timeline.createSequence().push(Tween.to(diskIcon, 0, 3.0F).target(1.0F))
                        .push(Tween.to(resultsIcon, 0, 3.0F).target(1.0F))
                        .push(Tween.to(starRight, 0, 3.0F).target(1.0F))
                        .push(Tween.to(starMiddle, 0, 3.0F).target(1.0F))
                        .push(Tween.to(starLeft, 0, 3.0F).target(1.0F))
                        .push(Tween.to(resultsTitle, 0, 3.0F).target(1.0F))
                        .push(Tween.to(resultsPanel, 0, 3.0F).target(1.0F))
                        .push(Tween.to(retryButton, 0, 3.0F).target(1.0F))
                        .push(Tween.to(menuButton, 0, 3.0F).target(1.0F));
                // The final step fades the fade sprite out to transparent, after all results are
                // visible.
                lastTween = Tween.to(fadeSprite, 0, 3.0F).target(0.0F);
            } else {
                sequence = Timeline.createSequence().push(Tween.to(resultsPanel, 0, 3.0F).target(1.0F))
                        .push(Tween.to(menuButton, 0, 3.0F).target(1.0F));
                // Tutorial runs show only the panel, the menu button and the done button.
                lastTween = Tween.to(tutorialDoneButton, 0, 3.0F).target(1.0F);
            }
            sequence.push(lastTween).start(game.getTweenManager());
        }
        // In Challenge mode this keeps the lowest alpha the fade sprite has reached so far.
        if (gameMode.equals(GameMode.Challenge) && minFadeAlpha > fadeSprite.getColor().alpha) {
            minFadeAlpha = fadeSprite.getColor().alpha;
        }
        // Pulse the blinking sprites between fully transparent and fully opaque
        float alpha = pulseAlpha;
        // The direction flips only when the alpha sits exactly on 0 or 1. The clamps below force
        // it onto those values, so they must stay or the pulse would stop reversing.
        if (alpha == 1.0F || alpha == 0.0F) {
            pulseRising = !pulseRising;
        }
        if (pulseRising) {
            // Below half opacity the alpha moves at 2 per second, above it at 1 per second. A full
            // rise takes 0.25 s + 0.5 s = 0.75 s, so the sprite spends longer near opaque.
            pulseAlpha = alpha + (alpha < 0.5F ? Gdx.graphics.getDeltaTime() * 2.0F : Gdx.graphics.getDeltaTime());
            if (pulseAlpha > 1.0F) {
                pulseAlpha = 1.0F;
            }
        } else {
            pulseAlpha = alpha - (alpha < 0.5F ? Gdx.graphics.getDeltaTime() * 2.0F : Gdx.graphics.getDeltaTime());
            if (pulseAlpha < 0.0F) {
                pulseAlpha = 0.0F;
            }
        }
        pulseLeft.setColor(1.0F, 1.0F, 1.0F, pulseAlpha);
        pulseRight.setColor(1.0F, 1.0F, 1.0F, pulseAlpha);
        if (elapsed < 3.0F) {
            elapsed = elapsed + Gdx.graphics.getDeltaTime();
        }
        // The dim overlay ramps from 0 to 0.5 alpha over three seconds, e.g. elapsed 1.5 gives
        // 0.25. The last step can push elapsed a little past 3, so the dim can end slightly above
        // 0.5.
        dimAlpha = elapsed / 3.0F * 0.5F;
        // Falls off as 1 / (4 × elapsed): elapsed 0.5 gives 0.5 and elapsed 2 gives 0.125. The
        // flash is drawn at half this value.
        flashAlpha = 1.0F / (elapsed * 4.0F) * 1.0F;
        // GL_BLEND with GL_SRC_ALPHA / GL_ONE_MINUS_SRC_ALPHA
        Gdx.gl.glEnable(3042);
        Gdx.gl.glBlendFunc(770, 771);
        shapeRenderer.setProjectionMatrix(uiCamera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(new Tint(0.0F, 0.0F, 0.0F, dimAlpha));
        shapeRenderer.rect(-screenWidth / 2.0F, -screenHeight / 2.0F, screenWidth, screenHeight);
        shapeRenderer.end();
        textBatch.begin();
        if (!gameMode.equals(GameMode.Tutorial)) {
            // The text borrows the menu button's alpha, so it appears together with the buttons.
            game.statusFont.setColor(1.0F, 1.0F, 1.0F, menuButton.getColor().alpha);
            game.statusFont.draw(textBatch, statusText, statusX, statusY);
        }
        if (!gameMode.equals(GameMode.Daily) && !gameMode.equals(GameMode.Tutorial) && !gameMode.equals(GameMode.Training)) {
            Font resultFont;
            if (screenWidth > 1900) {
                game.largeFont.setColor(1.0F, 1.0F, 1.0F, menuButton.getColor().alpha);
                resultFont = game.largeFont;
            } else if (screenWidth > 1200) {
                game.mediumFont.setColor(1.0F, 1.0F, 1.0F, menuButton.getColor().alpha);
                resultFont = game.mediumFont;
            } else {
                game.smallFont.setColor(1.0F, 1.0F, 1.0F, menuButton.getColor().alpha);
                resultFont = game.smallFont;
            }
            resultFont.draw(textBatch, resultText, resultX, resultY);
        }
        textBatch.end();
        Gdx.gl.glDisable(3042);
        spriteBatch.begin();
        // The pulsing sprites only appear after two seconds, once the dim overlay has mostly built
        // up.
        if (elapsed > 2.0F) {
            pulseLeft.draw(spriteBatch);
            pulseRight.draw(spriteBatch);
        }
        resultsIcon.draw(spriteBatch);
        diskIcon.draw(spriteBatch);
        starLeft.draw(spriteBatch);
        starMiddle.draw(spriteBatch);
        starRight.draw(spriteBatch);
        resultsPanel.draw(spriteBatch);
        resultsTitle.draw(spriteBatch);
        resultsFrame.draw(spriteBatch);
        drawExtraSprites();
        spriteBatch.end();
        // The stage is drawn after the sprite batch, so its buttons render on top of the results
        // panel.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        if (gameMode.equals(GameMode.Challenge) || gameMode.equals(GameMode.Training)) {
            Gdx.gl.glEnable(3042);
            Gdx.gl.glBlendFunc(770, 771);
            if (game.isFlashEnabled()) {
                shapeRenderer.setProjectionMatrix(uiCamera.combined);
                shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                // White flash that fades out until three seconds have passed
                if (elapsed > fallbackDuration.b() && elapsed < 3.0F) {
                    shapeRenderer.setColor(new Tint(1.0F, 1.0F, 1.0F, flashAlpha / 2.0F));
                    shapeRenderer.rect(-screenWidth / 2.0F, -screenHeight / 2.0F, screenWidth, screenHeight);
                }
                shapeRenderer.end();
            }
        }
    }

    // Scales the sprite to the reference height, keeping its aspect ratio, and hides it.
    private void fitToReferenceHeight(Sprite sprite) {
        // Width is scaled by the sprite's own aspect ratio. A 200×100 sprite with a reference
        // height of 50 becomes 100×50.
        sprite.setSize(iconReference.getHeight() * (sprite.getWidth() / sprite.getHeight()), iconReference.getHeight());
        sprite.setColor(1.0F, 1.0F, 1.0F, 0.0F);
    }

    /**
     * Wires every overlay button. The enter handlers move the cursor to the hovered button, and
     * most actions branch on the current game mode.
     */
    private void addButtonListeners() {
        menuButton.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                placeCursor(menuButton);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Returns to the menu page that matches the mode that was being played.
                if (gameMode.equals(GameMode.Challenge)) {
                    game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.Challenge));
                } else if (gameMode.equals(GameMode.Training)) {
                    game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.Training));
                } else {
                    game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.ModeSelect));
                }
                super.clicked(event, x, y);
            }
        });
        shareButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                placeCursor(shareButton);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.getShareHandler().share();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        continueButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Tutorial always restarts in place. In Training, a finished run restarts the same
                // level, and a run still in progress starts a new one.
                if (!gameMode.equals(GameMode.Tutorial)) {
                    if (gameMode.equals(GameMode.Training)) {
                        if (runner.state == Runner.State.GAMEOVER) {
                            runner.reset();
                            levelState.restart();
                        } else {
                            levelState.startNewRun();
                        }
                    } else if (gameMode.equals(GameMode.Daily)) {
                        game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.ModeSelect));
                    } else if (gameMode.equals(GameMode.Normal) && saveData.getReviveCount() > 0 && !game.isReviveBlocked()
                            && !runner.hasRevived()) {
                        levelState.revive();
                    } else {
                        levelState.startNewRun();
                    }
                } else {
                    runner.reset();
                    levelState.restart();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        reviveButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // The cursor moves to the revive button only while the player has revives left.
                if (saveData.getReviveCount() > 0) {
                    placeCursor(reviveButton);
                }
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                levelState.revive();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        retryButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                placeCursor(retryButton);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!gameMode.equals(GameMode.Tutorial)) {
                    if (!gameMode.equals(GameMode.Training)) {
                        if (gameMode.equals(GameMode.Daily)) {
                            game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.ModeSelect));
                        } else {
                            levelState.startNewRun();
                        }
                    } else if (runner.state != Runner.State.GAMEOVER) {
                        levelState.finishTraining();
                    } else {
                        runner.reset();
                        levelState.restart();
                    }
                } else {
                    runner.reset();
                    levelState.restart();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        adButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (game.adsEnabled && !saveData.isAdWatched()) {
                    placeCursor(adButton);
                }
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The ad is only shown when one has loaded and the player has not already watched
                // one.
                if (game.isAdLoaded() && !saveData.isAdWatched()) {
                    saveData.watchAd();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        cameraFocus.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks on the camera target close a popup only while a closable popup is up.
                if (popupClosable) {
                    levelState.closePopup();
                }
                super.clicked(event, x, y);
            }
        });
        pauseMenuButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                placeCursor(pauseMenuButton);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The pause buttons act only in the PAUSE state, so a stray touch during play or
                // after game over does nothing.
                if (runner.state == Runner.State.PAUSE) {
                    if (gameMode.equals(GameMode.Challenge)) {
                        game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.Challenge));
                    } else if (gameMode.equals(GameMode.Training)) {
                        game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.Training));
                    } else {
                        game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.ModeSelect));
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        pauseRetryButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                placeCursor(pauseRetryButton);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (runner.state == Runner.State.PAUSE) {
                    // Tutorial and Training restart the same level, Daily returns to mode select,
                    // and the other modes start a new run.
                    if (!gameMode.equals(GameMode.Tutorial) && !gameMode.equals(GameMode.Training)) {
                        if (gameMode.equals(GameMode.Daily)) {
                            game.setScreen(new MainMenuScreen2(game, false, MainMenuScreen2.Page.ModeSelect));
                        } else {
                            levelState.startNewRun();
                        }
                    } else {
                        runner.reset();
                        levelState.restart();
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        pauseResumeButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                placeCursor(pauseResumeButton);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Resume is ignored unless the runner is actually paused.
                if (runner.state == Runner.State.PAUSE) {
                    levelState.resume();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        tutorialDoneButton.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                placeCursor(tutorialDoneButton);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                levelState.finishTutorial();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    // Fades the character models out while the level is paused and back in afterwards.
    private void updateCharacterAlpha(float delta) {
        // While paused the models fade out at 1.75 alpha per second, reaching zero in about 0.57
        // s. Afterwards they fade back in at the same rate.
        if (levelState.isPaused()) {
            float alpha = characterAlpha;
            if (alpha > 0.0F) {
                characterAlpha = alpha - delta * 1.75F;
            }
            if (characterAlpha < 0.0F) {
                characterAlpha = 0.0F;
            }
        }
        if (!levelState.isPaused()) {
            float alpha = characterAlpha;
            // The assignment inside the condition advances the alpha, and the clamp applies only
            // when that step overshoots 1.
            if (alpha < 1.0F && (characterAlpha = alpha + delta * 1.75F) > 1.0F) {
                characterAlpha = 1.0F;
            }
        }
        // Rig lookups and updates may throw. Any exception is swallowed so a missing part cannot
        // interrupt the frame.
        try {
            // The partner model is faded only for character type 3.
            if (runner.characterType == 3 && partnerModel.getRig().getParts().size() > 3) {
                partnerModel.getRig().getParts().get(5).setAlpha(characterAlpha);
                // The parts listed in jumpLevels are refreshed so the new alpha takes effect.
                partnerModel.refreshParts(jumpLevels);
            }
        } catch (Exception ignored) {
            // failures here are ignored
        }
        try {
            if (characterModel.getRig().getParts().size() > 3) {
                characterModel.getRig().getParts().get(5).setAlpha(characterAlpha);
                characterModel.refreshParts(jumpLevels);
            }
        } catch (Exception ignored) {
            // failures here are ignored
        }
    }

    // Widens the score background each time the distance passes the next power of ten.
    private void updateScoreBackground() {
        // The threshold starts at 1000 and is multiplied by ten each time it is passed (1000,
        // 10000, 100000 …). Each new digit of distance widens the background once.
        if (level.getStats().distance > timeoutMs2) {
            Sprite background = scoreBackground;
            // The added width is 1.3 times the current width, so each step makes it 2.3 times
            // wider, e.g. 100 becomes 230.
            background.setSize(background.getWidth() + scoreBackground.getWidth() * 1.3F, scoreBackground.getHeight());
            // The end cap is re-anchored to the new right edge so it stays flush with the widened
            // background.
            scoreEnd.setPosition(scoreBackground.getX() + scoreBackground.getWidth(), scoreBackground.getY());
            timeoutMs2 *= 10;
        }
    }
}
