package com.prirenia.runordie.view;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;

public class WorldRenderer {

    private float arrowAlpha;
    private Sprite arrowLeftSide;
    private Sprite arrowRightSide;
    private ParticleEffectPool box1EffectPool;
    private int collectedIntel;
    private MoveController controller;
    private Animation<TextureRegion> destroyTileAnimation;
    private Sprite dividerSprite;
    private Animation<TextureRegion> explosionWallAnimation;
    private Animation<TextureRegion> flowDieAnimation;
    private Sprite gameOverSprite;
    private Stage gameOverStage;
    private ParticleEffectPool glassEffectPool;
    private Animation<TextureRegion> intelAnimation;
    private Sprite intelUI;
    private Image mainMenuGameOverImage;
    private Image quitGameGameOverImage;
    private ParticleEffectPool rainEffectPool;
    private Image retryGameOverImage;
    private int runDistance;
    private ParticleEffectPool snowEffectPool;
    private Sprite star1Sprite;
    private Sprite star2Sprite;
    private Sprite star3Sprite;
    private TextureAtlas.AtlasRegion starTextureRegion;
    private Sprite starUILeftSprite;
    private Sprite starUIRightSprite;
    private Image startGameImage;
    private ParticleEffectPool stomp1EffectPool;
    private Image submitScoreGameOverImage;
    private SpriteBatch textBatch;
    private float tmpAlpha;
    private float tmpAlpha2;
    private float tmpAlphaText;
    private String tmpText;
    private String tmpTextCurrentHS;
    private float tmpTextCurrentHSPositionX;
    private float tmpTextCurrentHSPositionY;
    private float tmpTextPositionX;
    private float tmpTextPositionY;
    private Sprite yourDistanceSprite;
    private final ShapeRenderer gameOverRenderer;
    private float timeSinceGameOver;
    private boolean arrowAlphaUp;
    private int numberOfEffectAnimationsOccuring;
    private final Array<EffectAnimation> effectAnimations;
    private final Array<ParticleEffectPool.PooledEffect> particleEffects;
    private final Array<ParticleEffectPool.PooledEffect> weatherEffects;
    private boolean gameOverFirst;
    private float intelAlpha;
    private final RunOrDieGame game;
    private final World world;
    private MenuScreen.GameType gameType;
    private GameScreen gameScreen;
    private Flow flow;
    private int width;
    private int height;
    private final OrthographicCamera gameOverCam;
    private SpriteBatch spriteBatch;
    private final SpriteBatch gameOverTextBatch;

    public void drawWeatherParticles(float deltaTime) {

        if (world.isWeatherParticlesOccuring()) {

            for (int[] weatherPosition : world.getWeatherStack()) {
                int stageWidth = weatherPosition[0];

                int lengthOfRain = stageWidth;
                // Example: with stageWidth 100 and a max velocity of 10, the duration is 100 * 10
                // * 10 - 500 = 9500. A higher max velocity gives a shorter duration, and small
                // widths or high velocities can make it zero or negative.
                int durationOfRain = (int) (stageWidth * (100f / controller.getCurrentMaxVel()) * 10 - 500);

                int absoluteXPositionOfRainStart = weatherPosition[1];

                // The rain sound is prepared once per stack entry, and only for type 1. Type 2
                // gets no sound, and any other type also renders as rain but stays silent.
                if (weatherPosition[3] == 1 && !game.soundMuted) {
                    controller.prepareRainSound(absoluteXPositionOfRainStart, absoluteXPositionOfRainStart + stageWidth);
                }

                // Spawns one emitter every 10 units, walking from the far end of the stage back to
                // its start. Because the decrement runs before the position is set, the first
                // emitter sits at start + width - 10 and the last one sits exactly at start. A
                // width of 0 or less spawns nothing.
                while (lengthOfRain > 0) {
                    lengthOfRain -= 10;
                    ParticleEffectPool.PooledEffect effect;

                    if (weatherPosition[3] == 1) {
                        effect = rainEffectPool.obtain();
                    } else if (weatherPosition[3] == 2) {
                        effect = snowEffectPool.obtain();
                    } else {
                        effect = rainEffectPool.obtain();
                    }
                    effect.setPosition(absoluteXPositionOfRainStart + lengthOfRain, flow.getBoundsHitBox().y + 18);

                    ((ParticleEmitter) effect.getEmitters().first()).getDuration().setLow(durationOfRain, durationOfRain);
                    ((ParticleEmitter) effect.getEmitters().first()).duration = durationOfRain;

                    weatherEffects.add(effect);
                }
            }

            // Clearing the stack and resetting the flag means each queued entry is turned into
            // emitters only once. Without this, emitters would pile up again on every frame.
            world.getWeatherStack().clear();
            world.setWeatherParticlesOccuring(false);
        }

        boolean rainInc = false;
        // Iterating backwards lets removeIndex(i) run without skipping the next element.
        for (int i = weatherEffects.size - 1; i >= 0; i--) {
            ParticleEffectPool.PooledEffect effect = weatherEffects.get(i);

            int emitterX = (int) ((ParticleEmitter) effect.getEmitters().first()).getX();
            int bobX = (int) world.getBob().getPositionHitBox().x;

            // The rain follows the flow's vertical position while the flow is alive. During DYING
            // the emitters stay at their last height.
            if (!flow.getState().equals(Flow.State.DYING)) {
                ((ParticleEmitter) effect.getEmitters().first()).setPosition(((ParticleEmitter) effect.getEmitters().first()).getX(), flow.getBoundsHitBox().y + 18);
            }

            // Once any emitter at or behind bobX + 30 has been seen in this backward pass, rainInc
            // stays true. Every emitter visited after it then keeps advancing even when it is not
            // drawn.
            if (emitterX < (bobX + 30)) {
                rainInc = true;
            }

            // Only emitters between bobX - 15 and bobX + 35 are drawn. Drawing also advances their
            // simulation, so update() is not called for these.
            if (emitterX < (bobX + 35) && emitterX > bobX - 15) {
                effect.draw(spriteBatch, deltaTime);

            } else if (rainInc) { //affects particles not close by. Apply time to particle to keep cycle going
                effect.update(deltaTime);
            }

            // Emitters that fall more than 15 units behind bob are returned to their pool. They
            // never come back into view.
            if (emitterX < (bobX) - 15) {
                effect.free();
                weatherEffects.removeIndex(i);
            }
        }
    }


    private void drawParticleEffects(float deltaTime) {
        if (world.isParticleEffectsOccuring()) {

            int particleType = -1;
            for (Vector3 particlePosition : world.getParticleEffectStack()) {

                // The z component carries the effect type. Only 100, 110 and 120 spawn anything,
                // and other values are ignored.
                particleType = (int) particlePosition.z;
                switch (particleType) {
                    case 100:
                        ParticleEffectPool.PooledEffect effectGlass = glassEffectPool.obtain();
                        effectGlass.setPosition(particlePosition.x, particlePosition.y);
                        particleEffects.add(effectGlass);
                        break;

                    case 110:
                        ParticleEffectPool.PooledEffect effectStomp = stomp1EffectPool.obtain();
                        effectStomp.setPosition(particlePosition.x, particlePosition.y);
                        particleEffects.add(effectStomp);
                        break;

                    case 120:
                        ParticleEffectPool.PooledEffect effectBox1 = box1EffectPool.obtain();
                        effectBox1.setPosition(particlePosition.x, particlePosition.y);
                        particleEffects.add(effectBox1);
                        break;
                    default:
                        break;
                }



            }
            world.getParticleEffectStack().clear();
            world.setParticleEffectsOccuring(false);

            // Only the type of the last stack entry decides the sound, so a whole batch plays at
            // most one sound. An empty stack leaves the type at -1, and nothing plays.
            if (!game.soundMuted) {
                switch (particleType) {
                    case 100:
                        game.getIngameSoundGlass1().play(game.soundVolume);
                        break;

                    case 120:
                        game.getIngameSoundExplosion1().play(game.soundVolume);
                        break;
                    default:
                        break;
                }

            }
        }


        for (int i = particleEffects.size - 1; i >= 0; i--) {
            ParticleEffectPool.PooledEffect effect = particleEffects.get(i);
            // draw() both advances and renders the effect. A completed effect is still drawn once
            // on the frame it is freed.
            effect.draw(spriteBatch, deltaTime);
            if (effect.isComplete()) {
                effect.free();
                particleEffects.removeIndex(i);
            }
        }
    }

    public void startIntelPickupAnimation(float x, float y, int z) {
        effectAnimations.add(new EffectAnimation(new Vector3(x, y, z)));
        // The counter has to rise together with each add, because drawEffectsAnimations only draws
        // while the counter is above zero.
        numberOfEffectAnimationsOccuring++;
    }

    private void drawEffectsAnimations(float deltaTime) {

        if (world.isGeneralEffectsOccuring()) {
            int lastTypeParam = -1;
            for (Vector3 effectParams : world.getGeneralEffectStack()) {
                effectAnimations.add(new EffectAnimation(new Vector3(effectParams.x, effectParams.y, effectParams.z)));
                numberOfEffectAnimationsOccuring++;
                lastTypeParam = (int) effectParams.z;
            }
            // As with particles, the sound follows only the last queued effect type, so types 1
            // and 10 give a single explosion per batch.
            if (!game.soundMuted) {
                switch (lastTypeParam) {
                    case 1:
                        game.getIngameSoundExplosion1().play(game.soundVolume);
                        break;
                    case 10:
                        game.getIngameSoundExplosion1().play(game.soundVolume);
                        break;
                    default:
                        break;
                }

            }
            world.setGeneralEffectsOccuring(false);
            world.getGeneralEffectStack().clear();
        }

        // The counter mirrors the size of effectAnimations. If the two fall out of step,
        // animations are either skipped or never drawn.
        if (numberOfEffectAnimationsOccuring > 0) {

            int i = 0;
            for (EffectAnimation effectAnimation : effectAnimations) {

                // the z component of the position holds the effect type
                Animation<TextureRegion> tmpAnimation;
                // Types 1 and 10 share the tile animation, 130 is the intel pickup, and every
                // other value falls back to the wall explosion.
                switch ((int) effectAnimation.getPosition().z) {
                    case 1:
                        tmpAnimation = destroyTileAnimation;
                        break;
                    case 10:
                        tmpAnimation = destroyTileAnimation;
                        break;
                    case 130:
                        tmpAnimation = intelAnimation;
                        break;
                    default:
                        tmpAnimation = explosionWallAnimation;
                        break;
                }

                float frameTimeSinceStart = effectAnimation.getKeyFrameTime();
                TextureRegion tmpRegion = tmpAnimation.getKeyFrame(frameTimeSinceStart, false);

                // Draws a region 1 by 1 in size, so positions here are in world units rather than
                // pixels.
                spriteBatch.draw(tmpRegion,
                        effectAnimation.getPosition().x,
                        effectAnimation.getPosition().y,
                        1,
                        1);

                // The finished animation is removed at index i while the loop goes on, and i is
                // still incremented. The item that moves into slot i is not visited this frame,
                // and a later removal in the same frame can hit the wrong index.
                if (frameTimeSinceStart >= tmpAnimation.getAnimationDuration()) {
                    numberOfEffectAnimationsOccuring --;
                    effectAnimations.removeIndex(i);
                }

                // Time is added after the duration check, so the last frame is shown at least once
                // before removal.
                effectAnimation.addKeyFrameTime(deltaTime);

                i++;
            }
        }
    }

    private void renderTutorialFinished() {
        // gameOverFirst makes the layout, texts, star regions and tweens run only on the first
        // frame of the game-over screen. Later frames only animate and draw.
        if (gameOverFirst) {
            runDistance = (int) world.getBob().getPositionSprite().x;

            // Training and Tutorial show the awesome text instead of the disk count.
            if(!gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Tutorial)){
                tmpText = "disks collected: " + collectedIntel + "/" + world.getTotalIntel();
            } else {
                tmpText = getAwesomeText();
            }

            GlyphLayout glyl = new GlyphLayout(game.gameOverDistanceOnlyFont, tmpText);
            tmpTextPositionX = (width / 2.0f) - (glyl.width / 2.0f);


            // Stars: all disks give three, any disks give two, and none gives one. If total intel
            // is 0, the first branch is taken and counts as a perfect run.
            if(collectedIntel == world.getTotalIntel()){
                setMouseOverToNoSound(mainMenuGameOverImage);
                tmpTextCurrentHS = "Perfect Run!";
                star1Sprite.setRegion(starTextureRegion);
                star2Sprite.setRegion(starTextureRegion);
                star3Sprite.setRegion(starTextureRegion);
            } else if (collectedIntel > 0){
                setMouseOverToNoSound(retryGameOverImage);
                tmpTextCurrentHS = "Great Run!";
                star1Sprite.setRegion(starTextureRegion);
                star2Sprite.setRegion(starTextureRegion);
            } else {
                setMouseOverToNoSound(retryGameOverImage);
                tmpTextCurrentHS = "Good Run!";
                star1Sprite.setRegion(starTextureRegion);
            }

            // Reads the first character of the map name as a digit. This throws if the name is
            // empty or does not start with a digit.
            if(gameScreen.gameType.equals(MenuScreen.GameType.Training) && Integer.parseInt(game.getMapToLoad().substring(0,1)) != 4){
                setMouseOverToNoSound(retryGameOverImage);
            }
            // The font size is chosen by screen width. These thresholds must match the ones used
            // when drawing below, or the centring will be wrong.
            if (width > 1900) {
                glyl.setText(game.monaco64, tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = (width / 2.0f) - (glyl.width / 2.0f);
            } else if (width > 1200) {
                glyl.setText(game.monaco48, tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = (width / 2.0f) - (glyl.width / 2.0f);
            } else {
                glyl.setText(game.monaco32, tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = (width / 2.0f) - (glyl.width / 2.0f);
            }

            tmpTextPositionY = gameOverSprite.getY() + (gameOverSprite.getHeight() * 0.05f) - (height / 50.0f);
            tmpTextCurrentHSPositionY = star1Sprite.getY() - (height / 40.0f);

            yourDistanceSprite.setPosition((width / 2.0f) - (yourDistanceSprite.getWidth() / 2), tmpTextPositionY - yourDistanceSprite.getHeight());

            gameOverFirst = false;


            // Everything starts fully transparent so the parallel timeline can fade it to alpha 1
            // over tta seconds.
            startGameImage.getColor().a = 0f;
            retryGameOverImage.getColor().a = 0f;
            submitScoreGameOverImage.getColor().a = 0f;
            mainMenuGameOverImage.getColor().a = 0f;
            quitGameGameOverImage.getColor().a = 0f;

            gameOverSprite.setColor(1, 1, 1, 0);
            yourDistanceSprite.setColor(1, 1, 1, 0);
            dividerSprite.setColor(1, 1, 1, 0);

            star1Sprite.setColor(1, 1, 1, 0);
            star2Sprite.setColor(1, 1, 1, 0);
            star3Sprite.setColor(1, 1, 1, 0);
            starUILeftSprite.setColor(1, 1, 1, 0);
            starUIRightSprite.setColor(1, 1, 1, 0);

            //sequenceTimeline
            float tta = 3f;
            if(!gameType.equals(MenuScreen.GameType.Tutorial)){
                // All tweens run in parallel on the all-time tween manager, which keeps them
                // running even if the gameplay tween manager is paused. intelUI fades out while
                // everything else fades in.
                Timeline.createParallel()
                        .push(Tween.to(starUIRightSprite, 0, tta).target(1))
                        .push(Tween.to(starUILeftSprite, 0, tta).target(1))
                        .push(Tween.to(star3Sprite, 0, tta).target(1))
                        .push(Tween.to(star2Sprite, 0, tta).target(1))
                        .push(Tween.to(star1Sprite, 0, tta).target(1))
                        .push(Tween.to(yourDistanceSprite, 0, tta).target(1))
                        .push(Tween.to(gameOverSprite, 0, tta).target(1))
                        .push(Tween.to(retryGameOverImage, 0, tta).target(1))
                        .push(Tween.to(mainMenuGameOverImage, 0, tta).target(1))
                        .push(Tween.to(quitGameGameOverImage, 0, tta).target(1))
                        .push(Tween.to(intelUI, 0, tta).target(0))
                        .start(game.getTweenManagerAllTime());
            } else {
                Timeline.createParallel()
                        .push(Tween.to(gameOverSprite, 0, tta).target(1))
                        .push(Tween.to(mainMenuGameOverImage, 0, tta).target(1))
                        .push(Tween.to(startGameImage, 0, tta).target(1))
                        .start(game.getTweenManagerAllTime());
            }
        }

        // In Challenge mode intelAlpha only ever follows intelUI's alpha downward.
        if(gameType.equals(MenuScreen.GameType.Challenge) && intelAlpha > intelUI.getColor().a){
            intelAlpha = intelUI.getColor().a;
        }

        // The direction flips only when alpha hits exactly 0 or 1. The clamps below make sure
        // those exact values are reached.
        if (arrowAlpha == 1f || arrowAlpha == 0) {
            arrowAlphaUp = !arrowAlphaUp;
        }
        if (arrowAlphaUp) {
            //split for slower interp
            if (arrowAlpha < 0.5f) {
                // Below 0.5 the alpha changes at twice the rate, so the pulse lingers near full
                // brightness.
                arrowAlpha += Gdx.graphics.getDeltaTime() * 2;
            } else {
                arrowAlpha += Gdx.graphics.getDeltaTime();
            }
            if (arrowAlpha > 1f) {
                arrowAlpha = 1f;
            }
        } else {
            if (arrowAlpha < 0.5f) {
                arrowAlpha -= Gdx.graphics.getDeltaTime() * 2;
            } else {
                arrowAlpha -= Gdx.graphics.getDeltaTime();
            }
            if (arrowAlpha < 0f) {
                arrowAlpha = 0f;
            }
        }
        arrowLeftSide.setColor(1, 1, 1, arrowAlpha);
        arrowRightSide.setColor(1, 1, 1, arrowAlpha);

        //fade in the black overlay
        if (timeSinceGameOver < 3f) {
            timeSinceGameOver += Gdx.graphics.getDeltaTime();
        }
        // After 3 seconds: the overlay reaches alpha 0.5 and the text reaches 1. The timer stops
        // advancing at 3 seconds.
        tmpAlpha = (timeSinceGameOver / 3f) * 0.5f;
        // This falls off as 1/(4t). At t = 0 it divides by zero and gives Infinity, and at t = 0.5
        // it is 0.5.
        tmpAlpha2 = (1f / (timeSinceGameOver * 4)) * 1f;
        tmpAlphaText = (timeSinceGameOver / 3f) * 1f;

        //darken the screen and draw the result texts
        Gdx.gl.glEnable(GL20.GL_BLEND);
        // Standard alpha blending is needed here, because otherwise the translucent black overlay
        // would draw as opaque.
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
        gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
        gameOverRenderer.setColor(new Color(0, 0, 0, tmpAlpha));
        // The rectangle is centred on the origin, which assumes the game-over camera is centred at
        // (0, 0).
        gameOverRenderer.rect(-width / 2.0f, -height / 2.0f, width, height);
        gameOverRenderer.end();

        gameOverTextBatch.begin();
        if(!gameType.equals(MenuScreen.GameType.Tutorial)){
            // The text alpha follows the main menu button's tween, so the text fades in together
            // with the buttons.
            game.gameOverDistanceOnlyFont.setColor(1, 1, 1, mainMenuGameOverImage.getColor().a);
            game.gameOverDistanceOnlyFont.draw(gameOverTextBatch, tmpText, tmpTextPositionX, tmpTextPositionY);
        }

        if(!gameType.equals(MenuScreen.GameType.Daily) && !gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training)){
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
        gameOverTextBatch.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);


        //delay arrows for a bit. Sprites drawn on top of shapeRenderer
        textBatch.begin();
        // The arrows stay hidden for the first 2 seconds.
        if(timeSinceGameOver > 2f){
            arrowLeftSide.draw(textBatch);
            arrowRightSide.draw(textBatch);
        }
        starUILeftSprite.draw(textBatch);
        starUIRightSprite.draw(textBatch);

        star1Sprite.draw(textBatch);
        star2Sprite.draw(textBatch);
        star3Sprite.draw(textBatch);

        gameOverSprite.draw(textBatch);
        yourDistanceSprite.draw(textBatch);
        dividerSprite.draw(textBatch);

        drawMessages();
        textBatch.end();


        // The stage draws after the text batch ends, so its buttons sit above the sprites.
        gameOverStage.act(Gdx.graphics.getDeltaTime());
        gameOverStage.draw();

        if(gameType.equals(MenuScreen.GameType.Challenge) || gameType.equals(MenuScreen.GameType.Training)){
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            if(game.isScreenflashes()){
                //white flash on top of everything
                gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
                gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
            // The flash starts after one frame of the dying animation and lasts until 3 seconds.
            // Because tmpAlpha2 / 2 decays, the flash fades out.
            if (timeSinceGameOver > flowDieAnimation.getFrameDuration() && timeSinceGameOver < 3f) {
                gameOverRenderer.setColor(new Color(1, 1, 1, tmpAlpha2 / 2));
                gameOverRenderer.rect(-width / 2.0f, -height / 2.0f, width, height);
            }
                gameOverRenderer.end();
            }

        }
    }

}
