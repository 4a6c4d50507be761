package com.prirenia.runordie.view;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.primitives.MutableFloat;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.MenuScreen;

import java.text.DecimalFormat;
import java.util.Random;

public class WorldRenderer {

    private MutableFloat distanceAlpha;
    private Sprite distanceLeft, distanceMiddle, distanceRight, intelUI;

    private DecimalFormat dfDistance;

    private boolean loadingDistanceUI;
    private boolean distanceUILoaded;

    private Color intelUIColor;
    private boolean didUpdateIntelUI;
    private int collectedIntelShown;

    private float intelAlpha;

    // Effects

    private final Vector2 rocketJumpEffectAnimationPosition;
    private final Vector2 rocketJumpEffectAnimationSize;
    private final Vector2 dashEffectAnimationPosition;
    private final Vector2 dashEffectAnimationSize;
    private final Vector2 stompToGroundEffectAnimationPosition;
    private final Vector2 stompToGroundEffectAnimationSize;
    private final Vector2 stomp1EffectAnimationPosition;
    private final Vector2 stomp1EffectAnimationSize;
    private final Vector2 stomp2EffectAnimationPosition;
    private final Vector2 stomp2EffectAnimationSize;

    private float rocketJumpEffectAnimationStateTime;
    private Animation<TextureRegion> rocketJumpEffectAnimation;
    private float dashEffectAnimationStateTime;
    private Animation<TextureRegion> dashEffectAnimation;
    private float stompToGroundEffectAnimationStateTime;
    private Animation<TextureRegion> stompToGroundEffectAnimation;

    // Stomp effects
    private float stomp1EffectAnimationStateTime;
    private Animation<TextureRegion> stompStartEffectAnimation;
    private float stomp2EffectAnimationStateTime;
    private Animation<TextureRegion> stomp2EffectAnimation;

	private FrameBuffer m_fbo;

    private final ShapeRenderer gameOverRenderer;
    private ParallaxBackground rbg;

    // Challenge mode shows collected/total intel, the other scored modes show the distance run
    private void drawHUDText() {
        // Only Challenge mode rebuilds the text as intel counts. Training leaves the builder as it
        // is, and every other mode rewrites it each frame with the runner's x position.
        if (!gameType.equals(MenuScreen.GameType.Challenge)) {
            if (!gameType.equals(MenuScreen.GameType.Training)) {
                hudTextBuilder.delete(0, hudTextBuilder.length());
                hudTextBuilder.append(dfDistance.format(world.getBob().getPositionSprite().x));
            }
        } else {
            // Seeds a placeholder so Challenge mode has something to draw before the intel total
            // is known. It is written only while the builder is empty, so it never overwrites a
            // real count.
            if (hudTextBuilder.length() == 0) hudTextBuilder.append(" - ");

            // The first count is written once, on the first frame where the total is non-zero. The
            // flag stops it being rebuilt every frame after that; later rebuilds happen only when
            // the collected count changes.
            if (world.getTotalIntel() != 0 && !didUpdateIntelUI) {
                didUpdateIntelUI = true;

                hudTextBuilder.delete(0, hudTextBuilder.length());
                hudTextBuilder.append(collectedIntelShown);
                hudTextBuilder.append("/");
                hudTextBuilder.append(world.getTotalIntel());
            }

            // Rebuilding only on a change avoids reformatting the string every frame. For example,
            // after 3 of 10 intel are collected the builder holds "3/10" until the count moves
            // again.
            if (controller.getCollectedIntel() != collectedIntelShown) {
                collectedIntelShown = controller.getCollectedIntel();

                hudTextBuilder.delete(0, hudTextBuilder.length());
                hudTextBuilder.append(collectedIntelShown);
                hudTextBuilder.append("/");
                hudTextBuilder.append(world.getTotalIntel());
            }
        }

        // The text colour carries a fading alpha, so it is reset to opaque white after each draw.
        // Otherwise the next user of the shared font inherits the tint.
        if (gameType.equals(MenuScreen.GameType.Challenge)) {
            game.uiDistance.setColor(intelUIColor.r, intelUIColor.g, intelUIColor.b, intelAlpha);
            // The layout is measured first because its width is subtracted from the x position.
            // This right-aligns the text, so a longer count or distance grows to the left.
            distanceGlyl.setText(game.uiDistance, hudTextBuilder);
            // The text ends at 60% of the intel icon's width and sits at 20% of its height, lifted
            // by half a line height.
            game.uiDistance.draw(textBatch, hudTextBuilder, intelUI.getX() + intelUI.getWidth() * 0.6f - distanceGlyl.width, intelUI.getY() + intelUI.getHeight() * 0.2f + game.uiDistance.getLineHeight() / 2f);

            game.uiDistance.setColor(1, 1, 1, 1);
        } else if (distanceUILoaded && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Tutorial)) {
            game.uiDistance.setColor(1, 1, 1, distanceAlpha.floatValue());
            distanceGlyl.setText(game.uiDistance, hudTextBuilder);
            // The right edge is the end of the left and middle frame pieces, less 5% of the right
            // piece's width. The text is right-aligned against that point.
            game.uiDistance.draw(textBatch, hudTextBuilder, distanceLeft.getX() + distanceLeft.getWidth() + distanceMiddle.getWidth() - distanceRight.getWidth() * 0.05f - distanceGlyl.width, distanceLeft.getY() + distanceLeft.getHeight() * 0.23f + game.uiDistance.getLineHeight() / 2f);

            game.uiDistance.setColor(1, 1, 1, 1);
        } else if (loadingDistanceUI && !gameType.equals(MenuScreen.GameType.Training) && !gameType.equals(MenuScreen.GameType.Tutorial)) {
            game.uiDistance.setColor(1, 1, 1, distanceAlpha.floatValue());
            distanceGlyl.setText(game.uiDistance, hudTextBuilder);
            game.uiDistance.draw(textBatch, hudTextBuilder, distanceLeft.getX() + distanceLeft.getWidth() + distanceMiddle.getWidth() - distanceRight.getWidth() * 0.05f - distanceGlyl.width, distanceLeft.getY() + distanceLeft.getHeight() * 0.23f + game.uiDistance.getLineHeight() / 2f);

            game.uiDistance.setColor(1, 1, 1, 1);
        }
    }

    private final RunOrDieGame game;
    private final World world;
    private MoveController controller;
    private MenuScreen.GameType gameType;
    private SpriteBatch spriteBatch;
    private final SpriteBatch gameOverTextBatch;
    private final OrthogonalTiledMapRenderer stageRendererAlpha;
    private final OrthogonalTiledMapRenderer stageRendererBeta;
    private SpriteBatch textBatch;
    private final StringBuilder hudTextBuilder;

    private GlyphLayout distanceGlyl;

    private TweenManager tweenManagerForReadyGo;
    private TweenManager tweenManagerForTexts;

    private final Array<EffectAnimation> effectAnimations;

    private Stage pauseStage;
    private Stage gameOverStage;
    private Stage theButtonStage;


    private ParticleEffectPool speedEffectPool;
    private ParticleEffectPool stomp1EffectPool;
    private ParticleEffectPool glassEffectPool;
    private ParticleEffectPool snowEffectPool;
    private ParticleEffectPool rainEffectPool;
    private ParticleEffectPool bombEffectPool;

    private final Array<ParticleEffectPool.PooledEffect> weatherEffects;

    private ParticleEffectPool.PooledEffect bobBombEffect;

    /**
     * Releases GPU resources and stops running tweens. The frame buffer and parallax background
     * may be null and are checked first. Every other field used here must already be set, or this
     * throws.
     */
    public void dispose(){
		if(m_fbo != null)
			m_fbo.dispose();
		
        if (rbg != null) rbg.dispose();
        tweenManagerForTexts.killAll();
        tweenManagerForReadyGo.killAll();
        spriteBatch.dispose();
        textBatch.dispose();

        theButtonStage.dispose();
        pauseStage.dispose();
        gameOverStage.dispose();

        gameOverRenderer.dispose();
        gameOverTextBatch.dispose();

        stageRendererAlpha.dispose();
        stageRendererBeta.dispose();

        // Clearing the pools drops their cached effects. The effect held for the runner's bomb is
        // disposed separately below.
        effectAnimations.clear();

        glassEffectPool.clear();
        rainEffectPool.clear();
        weatherEffects.clear();
        stomp1EffectPool.clear();
        snowEffectPool.clear();
        speedEffectPool.clear();
        bombEffectPool.clear();

        bobBombEffect.dispose();
	}

    /**
     * Picks one of three messages at random. nextInt(3) only returns 0 to 2, so the default case
     * is never reached.
     */
    private String getAwesomeText() {
        String tmpString;
        switch (new Random().nextInt(3)) {
            case 0:
                tmpString = "you rock!";
                break;
            case 1:
                tmpString = "mastered!";
                break;
            case 2:
                tmpString = "you are unstoppable!";
                break;
            default:
                tmpString = "you are awesome!";
        }

        return tmpString;
    }

    /**
     * Draws the current frame and then advances its timer by delta. Each of these effect methods
     * follows this order, so the first frame shown is at time zero. Resetting the state time
     * restarts the animation.
     */
    private void drawRocketJumpEffect(final float delta) {
        spriteBatch.draw(rocketJumpEffectAnimation.getKeyFrame(rocketJumpEffectAnimationStateTime), rocketJumpEffectAnimationPosition.x, rocketJumpEffectAnimationPosition.y, rocketJumpEffectAnimationSize.x, rocketJumpEffectAnimationSize.y);
        rocketJumpEffectAnimationStateTime += delta;
    }

    private void drawDashEffect(final float delta) {
        spriteBatch.draw(dashEffectAnimation.getKeyFrame(dashEffectAnimationStateTime), dashEffectAnimationPosition.x, dashEffectAnimationPosition.y, dashEffectAnimationSize.x, dashEffectAnimationSize.y);
        dashEffectAnimationStateTime += delta;
    }

    private void drawStompToGroundEffect(final float delta) {
        spriteBatch.draw(stompToGroundEffectAnimation.getKeyFrame(stompToGroundEffectAnimationStateTime), stompToGroundEffectAnimationPosition.x, stompToGroundEffectAnimationPosition.y, stompToGroundEffectAnimationSize.x, stompToGroundEffectAnimationSize.y);
        stompToGroundEffectAnimationStateTime += delta;
    }

    private void drawStomp1Effect(final float delta) {
        spriteBatch.draw(stompStartEffectAnimation.getKeyFrame(stomp1EffectAnimationStateTime), stomp1EffectAnimationPosition.x, stomp1EffectAnimationPosition.y, stomp1EffectAnimationSize.x, stomp1EffectAnimationSize.y);
        stomp1EffectAnimationStateTime += delta;
    }

    private void drawStomp2Effect(final float delta) {
        spriteBatch.draw(stomp2EffectAnimation.getKeyFrame(stomp2EffectAnimationStateTime), stomp2EffectAnimationPosition.x, stomp2EffectAnimationPosition.y, stomp2EffectAnimationSize.x, stomp2EffectAnimationSize.y);
        stomp2EffectAnimationStateTime += delta;
    }

}
