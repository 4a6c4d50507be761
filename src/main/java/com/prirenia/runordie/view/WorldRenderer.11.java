package com.prirenia.runordie.view;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.primitives.MutableFloat;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.Doc;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.MrRumples;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.MenuScreen;
import java.util.Random;

public class WorldRenderer {
	public int CAMERA_WIDTH = 30;
	private final Sprite bobBlinkFrame;
	private boolean intelUpMessageShown;
	private float newSpeedUpAlpha;
	private Array<ParticleEffectPool.PooledEffect> effects;
	private Array<ParticleEffectPool.PooledEffect> lightEffects;
	private MutableFloat enFinBombAlpha;
	private MutableFloat enFinBombBlinkAlpha;
	private boolean enFinBobEndFrameReached;
	private float treadMillTime;
	private TextureRegion docFrame;
	private TextureRegion mrRumplesFrame;
	private Timeline effectTimeline;
	private MutableFloat camMapX;
	private MutableFloat camMapY;
	private MutableFloat camFlowX;
	private MutableFloat camFlowY;
	private float mrRIdleEarChance;
	private boolean firstTimeEndFin;
	private Random rndGen;

	private int suBaseSpeed;
	private float timeDelta;
	private MoveController controller;

	private final RunOrDieGame game;
	private final World world;
	private MenuScreen.GameType gameType;
	private Flow flow;
	private SpriteBatch spriteBatch;
	private Doc doc;
	private MrRumples mrRumples;
	private ParticleEffectPool.PooledEffect bobBombEffect;

	// flow
	private Animation<TextureRegion> bobRunAnimation;
	private Animation<TextureRegion> bobRollAnimation;
	private Animation<TextureRegion> bobFallAnimation;
	private Animation<TextureRegion> bobFallLoopAnimation;

	// Doc animations
	private Animation<TextureRegion> docGlassesAnimation;
	private Animation<TextureRegion> docTypingAnimation;
	private Animation<TextureRegion> docIdleBreathAnimation;
	private Animation<TextureRegion> docChinrubAnimation;
	private Animation<TextureRegion> docCoatAnimation;
	private Animation<TextureRegion> docThumbsAnimation;
	private Animation<TextureRegion> docThumbsIdleAnimation;

	// Mr Rumples Animations
	private Animation<TextureRegion> mrRRunAnimation;
	private Animation<TextureRegion> mrRJumpAnimation;
	private Animation<TextureRegion> mrRIdleAnimation;
	private Animation<TextureRegion> mrRIdleEarAnimation;
	private boolean mrRidleFirst;

	// Lab objects
	private float timeTotal;
	private Animation<TextureRegion> labMachinesAnimation;
	private Animation<TextureRegion> treadmillAnimation;
	private Sprite docsLab;
	private Sprite labPC;
	private Sprite labLight;

	// Var to check time for light line linger
	private float llTime;
	private boolean firstTimeAfterLight;
	private boolean labStuffOn;
	private boolean stillDrawLight;
	private float intelTimer;

	// endFinFall
	private Animation<TextureRegion> endRunAnimation;
	private Animation<TextureRegion> endRollAnimation;
	private Animation<TextureRegion> endFallAnimation;
	private Animation<TextureRegion> endFallLoopAnimation;

	// camera
	private boolean camGettingCentered;

	private float newSpeedUpTimer;

	/**
	 * Move the speed up letter and fade it out over time
	 *
	 * @param letter
	 */
	private void moveSuLetter(final Sprite letter) {
		// The letter moves seven times faster only while partly faded (alpha strictly between 0.05
		// and 0.95) and during the first 2 seconds; otherwise it drifts at base speed.
		if (letter.getColor().a > 0.05f && letter.getColor().a < 0.95f
				&& newSpeedUpTimer < 2f) {
			letter.setX(letter.getX() - timeDelta * suBaseSpeed * 7);
		} else {
			letter.setX(letter.getX() - timeDelta * suBaseSpeed);
		}
		// After 2.2 s alpha falls linearly at 2 per second, clamped to 0. For example, at 2.45 s
		// alpha = 1 - 0.25 * 2 = 0.5, and from 2.7 s on it is 0.
		if (newSpeedUpTimer > 2.2f) {
			newSpeedUpAlpha = 1 - (newSpeedUpTimer - 2.2f) * 2;
			if (newSpeedUpAlpha < 0) {
				newSpeedUpAlpha = 0;
			}
			letter.setColor(1, 1, 1, newSpeedUpAlpha);

		}
	}

	/**
	 * Animates the treadmill only once flow's hit box is within 4 units of it. Frame time advances
	 * by timeDelta scaled by (1 - speed/10), so at velocity 10 the belt stands still and at
	 * velocity 5 it runs at half rate.
	 */
	private void drawLabStuff() {
		// only move the treadmill once flow is near it
		if (flow.getBoundsHitBox().x > controller.getKimosToTreadMill()
				+ world.getEnFinX() - 4) {
			if (!flow.isStopInitiated()) {
				treadMillTime += timeDelta - flow.getVelocity().x / 10
						* timeDelta;
			} else if (!enFinBobEndFrameReached) {
				// While stopping, the scale is the stopping velocity over 10 instead, and the belt
				// freezes for good once flow's end frame is reached.
				treadMillTime += timeDelta
						- (1 - flow.getStoppingStateVel().floatValue() / 10) * timeDelta;
			}
		}

		spriteBatch.draw(docsLab, world.getEnFinX()
				+ controller.getKimosToTreadMill() - 12, world.getEnFinY(),
				31f, 12f);
		if (labStuffOn) {
			// machine
			spriteBatch.draw(
					labMachinesAnimation.getKeyFrame(timeTotal, true),
					world.getEnFinX() + controller.getKimosToTreadMill()
							+ 7.3125f, world.getEnFinY(), 7.5f, 3.5625f);

		}
		// treadmill
		spriteBatch.draw(
				treadmillAnimation.getKeyFrame(treadMillTime, true),
				world.getEnFinX() + controller.getKimosToTreadMill() - 1,
				world.getEnFinY() - 1, 6f, 1f);

	}

	/**
	 * draw the lab light and its effects
	 */
	private void drawLabLight() {
		if (labLight.getHeight() > 0) {

			llTime += timeDelta;

			// The light and its particles are shown for 5 seconds, counted only while the light
			// has a height above 0.
			if (llTime < 5f) {
				labLight.draw(spriteBatch);
				drawLightEffects();
			} else {
				// turnOffTheLight runs only while firstTimeAfterLight is set; stillDrawLight keeps
				// the light drawn after that point.
				if (firstTimeAfterLight) {
					stillDrawLight = true;
					turnOffTheLight();
				}

				if (stillDrawLight) {
					labLight.draw(spriteBatch);
				}

				// Effects are freed back to their pool before the array is cleared, and the array
				// is emptied so this happens only once.
				if (lightEffects.size > 0) {
					// return the light effects to their pool
					for (int i = lightEffects.size - 1; i >= 0; i--) {
						lightEffects.get(i).free();
					}
					lightEffects.clear();
				}
			}
		}
	}

	private void drawDoc() {
		// GLASSES plays twice and then switches to COATIDLE; CHINRUB and COAT play once and then
		// switch to COATIDLE as well.
		if (doc.getState().equals(Doc.State.GLASSES)) {
			docFrame = docGlassesAnimation.getKeyFrame(doc.getStateTime(),
					true);
			if (doc.getStateTime() > docGlassesAnimation.getAnimationDuration() * 2) {
				doc.setState(Doc.State.COATIDLE);
			}
		} else if (doc.getState().equals(Doc.State.IDLE)) {
			docFrame = docIdleBreathAnimation
					.getKeyFrame(doc.getStateTime(), true);
		} else if (doc.getState().equals(Doc.State.TYPING)) {
			docFrame = docTypingAnimation
					.getKeyFrame(doc.getStateTime(), true);
		} else if (doc.getState().equals(Doc.State.CHINRUB)) {
			docFrame = docChinrubAnimation.getKeyFrame(doc.getStateTime(),
					false);
			if (doc.getStateTime() > docChinrubAnimation.getAnimationDuration()) {
				doc.setState(Doc.State.COATIDLE);
			}
		} else if (doc.getState().equals(Doc.State.COAT)) {
			docFrame = docCoatAnimation
					.getKeyFrame(doc.getStateTime(), false);
			if (doc.getStateTime() > docCoatAnimation.getAnimationDuration()) {
				doc.setState(Doc.State.COATIDLE);
			}
		} else if (doc.getState().equals(Doc.State.COATIDLE)) {
			docFrame = docCoatAnimation
					.getKeyFrame(doc.getStateTime(), true);
		} else if (doc.getState().equals(Doc.State.THUMBSUPANDIDLE)) {
			// Plays the thumbs animation once, then loops the idle thumbs animation. It uses the
			// same state time, so the loop does not start from frame 0.
			if (doc.getStateTime() < docThumbsAnimation.getAnimationDuration()) {
				docFrame = docThumbsAnimation.getKeyFrame(doc.getStateTime(),
						false);
			} else {
				docFrame = docThumbsIdleAnimation.getKeyFrame(
						doc.getStateTime(), true);
			}

		}

		// docFrame is a shared TextureRegion, so flipping it changes every later use of that
		// frame; it is flipped here for drawing and flipped back below, and both flips must stay
		// paired.
		if (doc.isFacingLeft()) {
			docFrame.flip(true, false);
		}
		// In Challenge mode with hero 2 selected, Doc is not drawn.
		if (!gameType.equals(MenuScreen.GameType.Challenge) || game.getHeroSelected() != 2) {
			spriteBatch.draw(docFrame, doc.getPositionSprite().x, doc
					.getPositionSprite().y, 3f, 3f);

		}

		if (gameType.equals(MenuScreen.GameType.Normal)) {
			// PC
			spriteBatch.draw(labPC, world.getEnFinX()
					+ controller.getKimosToTreadMill() + 9.9f,
					world.getEnFinY(), 1.3125f, 2.0625f);

		}
		// Undoes the flip above so the shared frame is left unflipped for the next caller.
		if (doc.isFacingLeft()) {
			docFrame.flip(true, false);

		}

	}

	private void drawMrRumples() {
		if (mrRumples.getState().equals(MrRumples.State.WALKING)) {
			mrRumplesFrame = mrRRunAnimation.getKeyFrame(
					mrRumples.getStateTime(), true);
		} else if (mrRumples.getState().equals(MrRumples.State.IDLE)) {

			// On entering IDLE the ear chance resets to 0.7, so the first idle loop is likely to
			// twitch the ear.
			if (mrRidleFirst) {
				mrRidleFirst = false;
				mrRIdleEarChance = .7f;
			}

			if (mrRumples.getIdleState().equals(MrRumples.MrRIdleState.EAR)) {
				// if active
				if (mrRIdleEarAnimation.isAnimationFinished(mrRumples
						.getStateTime())) {
					mrRumples.setIdleState(MrRumples.MrRIdleState.IDLE);
					mrRumples.setStateTime(0);
					mrRumplesFrame = mrRIdleEarAnimation.getKeyFrame(0, false);
				} else {
					mrRumplesFrame = mrRIdleEarAnimation.getKeyFrame(
							mrRumples.getStateTime(), false);
				}
			} else if (mrRumples.getIdleState()
					.equals(MrRumples.MrRIdleState.IDLE)) {
				if (mrRIdleAnimation.isAnimationFinished(mrRumples
						.getStateTime())) {
					// After each finished idle loop the ear plays with probability
					// mrRIdleEarChance. A twitch drops it to 0.2, each loop without one raises it
					// by 0.2, so after 0.2 it reaches 1.0 within four misses and then always
					// fires.
					if (mrRIdleEarChance >= rndGen.nextFloat()) {
						mrRIdleEarChance = .2f;
						mrRumples.setIdleState(MrRumples.MrRIdleState.EAR);
						mrRumplesFrame = mrRIdleEarAnimation.getKeyFrame(0,
								false);
					} else {
						mrRIdleEarChance += .2f;
						mrRumplesFrame = mrRIdleAnimation
								.getKeyFrame(0, false);
					}
					// Resets state time in both branches so the next animation starts from its
					// first frame.
					mrRumples.setStateTime(0);
				} else {
					mrRumplesFrame = mrRIdleAnimation.getKeyFrame(
							mrRumples.getStateTime(), false);
				}

			}

		} else if (mrRumples.getState().equals(MrRumples.State.JUMPING)) {
			// A queued idle takes effect only once the current jump animation has finished, so a
			// jump is never cut short.
			if (mrRumples.isIdleQueued()
					&& mrRJumpAnimation.isAnimationFinished(mrRumples
							.getStateTime())) {
				mrRumples.setState(MrRumples.State.IDLE);
				mrRumplesFrame = mrRIdleAnimation.getKeyFrame(
						mrRumples.getStateTime(), true);
			} else {
				mrRumplesFrame = mrRJumpAnimation.getKeyFrame(
						mrRumples.getStateTime(), true);
			}
			// Restarts state time after each full jump so the looping jump and any queued idle
			// begin from zero.
			if (mrRJumpAnimation.isAnimationFinished(mrRumples.getStateTime())) {
				mrRumples.setStateTime(0);
			}
		}

		// Rearms the ear chance reset for the next time Mr Rumples goes idle.
		if (!mrRumples.getState().equals(MrRumples.State.IDLE) && !mrRidleFirst) {
			mrRidleFirst = true;
		}

		// Same paired flip as for Doc: mrRumplesFrame is shared and must be flipped back after
		// drawing.
		if (mrRumples.isFacingLeft()) {
			mrRumplesFrame.flip(true, false);
		}
		// In Challenge mode with hero 3 selected, Mr Rumples is not drawn.
		if (!gameType.equals(MenuScreen.GameType.Challenge)
				|| game.getHeroSelected() != 3) {
			spriteBatch.draw(mrRumplesFrame, mrRumples.getPositionSprite().x,
					mrRumples.getPositionSprite().y, 3f, 3f);

		}
		if (mrRumples.isFacingLeft()) {
			mrRumplesFrame.flip(true, false);
		}
	}


	/**
	 * Runs through a zero-delay tween call. The bomb starts at a tenth of the bomb colour alpha
	 * and the blink at 1, and both fade to 0 over 2 seconds. Any tween still running on the blink
	 * frame is killed first so it cannot override the fade.
	 */
	public void fadeOutBomb() {
		Tween.call(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				enFinBombAlpha.setValue(game.getBombColor().a * .1f);
				enFinBombBlinkAlpha.setValue(1);
				game.getTweenManager().killTarget(bobBlinkFrame);
				Tween.to(enFinBombAlpha, 0, 2f).target(0)
						.start(game.getTweenManager());
				Tween.to(enFinBombBlinkAlpha, 0, 2f).target(0)
						.start(game.getTweenManager());
			}
		}).delay(0).start(game.getTweenManager());

	}

	/**
	 * Snaps the camera values to flow's hit box centre (x + 1.5), placed CAMERA_WIDTH / 3.5 ahead
	 * (about 8.57 when the width is 30). It then tweens all four values by 2 units on each axis
	 * over 2 seconds. The map values subtract the offset of the active stage and are rounded to
	 * three decimals.
	 */
	public void centerCamForEnding() {
		camGettingCentered = true;
		float tweenTime = 2f;
		float camOffsetX = 2f;
		float camOffsetY = 2f;

		if (world.activeStage == 1) {
			camMapX.setValue((float) (Math
					.round((flow.getPositionHitBox().x + 3f / 2
							+ CAMERA_WIDTH / 3.5f - world.currentXOffsetAlpha) * 1000.0) / 1000.0));
			camMapY.setValue((float) (Math.round((flow.getPositionHitBox().y
					+ 3f / 2 - world.currentYOffsetAlpha) * 1000.0) / 1000.0));
			camFlowX.setValue(flow.getPositionHitBox().x + 3f / 2
					+ CAMERA_WIDTH / 3.5f);
			camFlowY.setValue(flow.getPositionHitBox().y + 3f / 2);
			Timeline
					.createParallel()
					.push(Tween
							.to(camMapX, 0, tweenTime)
							.target((float) (Math.round((flow.getPositionHitBox().x
									+ 3f / 2 + CAMERA_WIDTH / 3.5f - world.currentXOffsetAlpha) * 1000.0) / 1000.0)
									+ camOffsetX))
					.push(Tween.to(camMapY, 0, tweenTime).target(
							(float) (Math.round((flow.getPositionHitBox().y
									+ 3f / 2 - world.currentYOffsetAlpha) * 1000.0) / 1000.0)
									+ camOffsetY))
					.push(Tween.to(camFlowX, 0, tweenTime).target(
							flow.getPositionHitBox().x + camOffsetX
									+ 3f / 2 + CAMERA_WIDTH / 3.5f))
					.push(Tween.to(camFlowY, 0, tweenTime).target(
							flow.getPositionHitBox().y + camOffsetY
									+ 3f / 2)).start(game.getTweenManager());
		} else {
			camMapX.setValue((float) (Math
					.round((flow.getPositionHitBox().x + 3f / 2
							+ CAMERA_WIDTH / 3.5f - world.currentXOffsetBeta) * 1000.0) / 1000.0));
			camMapY.setValue((float) (Math.round((flow.getPositionHitBox().y
					+ 3f / 2 - world.currentYOffsetBeta) * 1000.0) / 1000.0));
			camFlowX.setValue(flow.getPositionHitBox().x + 3f / 2
					+ CAMERA_WIDTH / 3.5f);
			camFlowY.setValue(flow.getPositionHitBox().y + 3f / 2);
			Timeline.createParallel()
					.push(Tween
							.to(camMapX, 0, tweenTime)
							.target((float) (Math.round((flow.getPositionHitBox().x
									+ 3f / 2 + CAMERA_WIDTH / 3.5f - world.currentXOffsetBeta) * 1000.0) / 1000.0)
									+ camOffsetX))
					.push(Tween.to(camMapY, 0, tweenTime).target(
							(float) (Math.round((flow.getPositionHitBox().y
									+ 3f / 2 - world.currentYOffsetBeta) * 1000.0) / 1000.0)
									+ camOffsetY))
					.push(Tween.to(camFlowX, 0, tweenTime).target(
							flow.getPositionHitBox().x + camOffsetX
									+ 3f / 2 + CAMERA_WIDTH / 3.5f))
					.push(Tween.to(camFlowY, 0, tweenTime).target(
							flow.getPositionHitBox().y + camOffsetY
									+ 3f / 2)).start(game.getTweenManager());
		}

	}

	private void manageEndFin() {
		// Runs once: it places Doc and Mr Rumples relative to the treadmill and swaps flow's
		// animations for the ending set.
		if (firstTimeEndFin) {
			firstTimeEndFin = false;
			// endFin

			doc.placeDoc(world.getEnFinX()
					+ controller.getKimosToTreadMill() + 8, world.getEnFinY());
			// place MrR
			mrRumples.placeMrRumples(world.getEnFinX()
					+ controller.getKimosToTreadMill() - 120, world.getEnFinY());

			// set animations
			bobRollAnimation = endRollAnimation;
			bobRunAnimation = endRunAnimation;
			bobFallAnimation = endFallAnimation;
			bobFallLoopAnimation = endFallLoopAnimation;
		}

		// While the bomb is fading, the blink frame alpha and all four transparency bounds of the
		// first emitter follow the tweened values.
		if (enFinBombAlpha.floatValue() > 0) {
			// handles bobs final face

			bobBlinkFrame.setColor(bobBlinkFrame.getColor().r, bobBlinkFrame
					.getColor().g, bobBlinkFrame.getColor().b,
					enFinBombBlinkAlpha.floatValue());

			bobBombEffect.getEmitters().get(0).getTransparency()
					.setHighMax(enFinBombAlpha.floatValue());
			bobBombEffect.getEmitters().get(0).getTransparency()
					.setLowMax(enFinBombAlpha.floatValue());
			bobBombEffect.getEmitters().get(0).getTransparency()
					.setLow(enFinBombAlpha.floatValue());
			bobBombEffect.getEmitters().get(0).getTransparency()
					.setHigh(enFinBombAlpha.floatValue());
		}
	}

	private void advanceIntelUp() {
		intelTimer += timeDelta;
		// Hides the intel message once its timer passes 0.75 seconds; the timer itself is not
		// reset here.
		if (intelTimer > 0.75f) {
			intelUpMessageShown = false;
		}
	}

}
