package com.prirenia.runordie.view;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.World;
import java.util.Random;

public class WorldRenderer {

	private final RunOrDieGame game;
	// * * * * * * * * * * * * BUSINESS * * * * * * * * * * * *
	private final World world;
	private Flow flow;
	private Vector2 suStartPos;
	private boolean showNewSafezone;
	private int suBaseSpeed;

	// * * * * * * * * * * * * SPEEDUP * * * * * * * * * * * *
	private float suLetterHeight;
	private Sprite suS, suP1, suE1, suE2, suD, suU, suP2;
	private float suLetterDuration;

	// * * * * * * * * * * * * SAFEZONE * * * * * * * * * * * *
	
	private Sprite szS, szA, szF, szE1, szZ, szO, szN, szE2;
	private Sprite safezoneFull, safezoneFullFront;
	private float szPushAmount;
	private float szLetterDuration;
	private float fullszWidth;

	// * * * * * * * *     * * NEW COUNTDOWN * * * * * * * * * * *
	
	private TextureRegion ncdRodTR, ncdRodBorderTR;
	
	private Image play;

	private float safezoneTimeTotal;

	private Sprite readyOne, readyTwo, readyFinal;
	private Sprite goGo, goStay;

	private ParticleEffectPool speedEffectPool;
	private Array<ParticleEffectPool.PooledEffect> effects;
	private Vector2 safeZoneFlashFloat;

	private boolean showNewSpeedUp;
	private float newSpeedUpTimer;
	private float newSpeedUpTimeTotal;

	private float newSafezoneTimer;
	
	public void startNewSafezone(){
		// Reset must run first so every letter is transparent and pushed off the baseline before
		// the new letter tweens start.
		resetNewSafezone();

		// Must be set before the startLetter calls, because startLetter reads szLetterDuration for
		// each tween's length.
		szLetterDuration = 0.15f;
		showNewSafezone = true;
		newSafezoneTimer = 0f;
		safezoneTimeTotal = 5f;
		
		if (!game.soundMuted){
			game.getIngameSoundSafezone().play(game.soundVolume);
		}
		
		// Flashes the value up to 0.8 in 0.1s, then back to 0 over 0.3s.
		Timeline.createSequence()
				.push(Tween.to(safeZoneFlashFloat, 0, 0.1f).target(0.8f))
				.push(Tween.to(safeZoneFlashFloat, 0, 0.3f).target(0f))
				.start(game.getTweenManager());
		
		// Letters after the first are offset by an extra 0.7 slot, except szA, which gets only 0.7
		// slot; with 0.15s slots szA starts at 0.105s and szF at 0.255s, so the first two letters
		// land close together.
		startLetter(szS, 0f);
		startLetter(szA, szLetterDuration * 1.0f*0.7f);
		// Each letter starts one slot after the previous one plus the 0.7 slot offset, e.g. szF at
		// 0.15 + 0.105 = 0.255s.
		startLetter(szF, szLetterDuration * 1.0f + szLetterDuration * 0.7f);
		startLetter(szE1,szLetterDuration * 2f + szLetterDuration * 0.7f);
		startLetter(szZ, szLetterDuration * 3f + szLetterDuration * 0.7f);
		startLetter(szO, szLetterDuration * 4f + szLetterDuration * 0.7f);
		startLetter(szN, szLetterDuration * 5f + szLetterDuration * 0.7f);
		startLetter(szE2,szLetterDuration * 6f + szLetterDuration * 0.7f);

		// Hides every letter at 8 x 0.15 x 1.15 = 1.38s, after the last letter (started at 6.7 x
		// 0.15 = 1.005s) has finished its 0.15s tween.
		Tween.call(new TweenCallback() {
			public void onEvent(int type, BaseTween<?> source) {
				szS.setColor(1f, 1f, 1f, 0f);
				szA.setColor(1f, 1f, 1f, 0f);
				szF.setColor(1f, 1f, 1f, 0f);
				szE1.setColor(1f, 1f, 1f, 0f);
				szZ.setColor(1f, 1f, 1f, 0f);
				szO.setColor(1f, 1f, 1f, 0f);
				szN.setColor(1f, 1f, 1f, 0f);
				szE2.setColor(1f, 1f, 1f, 0f);
			}
		}).delay(szLetterDuration * 8f * 1.15f).start(game.getTweenManager());
	
		float extrudeDuration = 0.5f;
		
		// Starts just before the hide callback (8 letter slots x 1.05 vs x 1.15), so the full
		// banner is already set to opaque when the individual letters are set back to transparent.
		Timeline.createSequence().delay(szLetterDuration * 8f * 1.05f) 
										.beginParallel()
												//set opacity
												.push(Tween.set(safezoneFull, 0).target(1f))
												.push(Tween.set(safezoneFullFront, 0).target(1f))
												//tween
												.push(Tween.to(safezoneFullFront, 0, extrudeDuration).target(0f))
												.push(Tween.to(safezoneFullFront, 5, extrudeDuration).target(safezoneFullFront.getWidth() * 2f))
												.push(Tween.to(safezoneFullFront, 6, extrudeDuration).target(safezoneFullFront.getHeight() * 2f))
												.push(Tween.to(safezoneFullFront, 1, extrudeDuration).target((width / 2f) - (safezoneFullFront.getWidth() * 2f / 2f)))
												.push(Tween.to(safezoneFullFront, 2, extrudeDuration).target((height / 2f) - (safezoneFullFront.getHeight() * 2f / 2f)))
										.end()
									.start(game.getTweenManager());
		
		// Fades the full banner over one second, beginning one second after the extrude sequence
		// starts; the 0.5s extrude has finished by then.
		Tween.to(safezoneFull, 0, 1f).target(0f).delay((szLetterDuration * 8f * 1.05f) + 1f).start(game.getTweenManager());
	}
	
	private void setupNewCountDown() {
		Random rndGen = new Random();
		// Atlas regions and sprites are created only on the first call; later calls only resize
		// and reposition them.
		if (ncdRodTR == null ){
			ncdRodTR = new TextureRegion(game.getAtlasForUI().findRegion("RGrod"));
			ncdRodBorderTR = new TextureRegion(game.getAtlasForUI().findRegion("RGedges"));
			
			readyOne = new Sprite(game.getAtlasForUI().createSprite("RGready_flat"));
			readyTwo = new Sprite(game.getAtlasForUI().createSprite("RGready_flat"));
			readyFinal = new Sprite(game.getAtlasForUI().createSprite("RGready"));
			goStay = new Sprite(game.getAtlasForUI().createSprite("RGgo"));
			goGo = new Sprite(game.getAtlasForUI().createSprite("RGgo"));
		}
		
		//set size
		ncdRodSize = new Vector2(width / 2f, (width / 2f) * ((float)ncdRodTR.getRegionHeight() / (float)ncdRodTR.getRegionWidth()));
		// Scale from atlas pixels to screen size, so the border keeps the same scale as the rod.
		float tmpMp = (ncdRodSize.x / ncdRodTR.getRegionWidth());
		
		//set position
		ncdRodPosition = new Vector2(0f, (height / 2f) - (ncdRodSize.y / 2f));
		// Starts the rod up to one rod width to the left of zero, at a random offset each time the
		// countdown is set up.
		ncdRodX = new MutableFloat((-0) - (rndGen.nextFloat() * ncdRodSize.x));
		
		ncdRodBorderSize = new Vector2(ncdRodBorderTR.getRegionWidth() * tmpMp, ncdRodBorderTR.getRegionHeight() * tmpMp);
		ncdRodBorderPosition = new Vector2(0f, (height / 2f) - (ncdRodBorderSize.y / 2f));
		// Starts the border between two and three border widths to the left of zero.
		ncdRodBorderX = new MutableFloat((-ncdRodBorderSize.x * 2f) - (rndGen.nextFloat() * ncdRodBorderSize.x));
		
		// GET READY !!
		stripesAlpha = new MutableFloat(0f);
		
		//set size
		readyOne.setSize(width * 0.51f, (width * 0.51f) * (readyOne.getHeight() / readyOne.getWidth()) );
		// Both other ready sprites copy readyOne's size, so readyOne must be sized first.
		readyTwo.setSize(readyOne.getWidth(),readyOne.getHeight());
		readyFinal.setSize(readyOne.getWidth(), readyOne.getHeight());
		
		// readyOne starts above the top of the screen and readyTwo below the bottom, both half
		// transparent.
		readyOne.setPosition(((width / 2f) - (readyOne.getWidth() / 2f)), height + (readyOne.getHeight()));
		readyTwo.setPosition(((width / 2f) - (readyTwo.getWidth() / 2f)), -readyTwo.getHeight());
		readyFinal.setPosition((width / 2f) - readyFinal.getWidth() / 2f, (height / 2f) - (readyFinal.getHeight() / 2f));
		
		readyOne.setColor(1f, 1f, 1f, 0.5f);
		readyTwo.setColor(1f, 1f, 1f, 0.5f);
		readyFinal.setColor(1f, 1f, 1f, 0f);
		
		// GO GO GO !!
		// set size
		goStay.setSize(width * 0.3625f, (width * 0.3625f) * (goStay.getHeight() / goStay.getWidth()) );
		goGo.setSize(goStay.getWidth(), goStay.getHeight());
		
		goStay.setPosition(((width / 2f) - (goStay.getWidth() / 2f)), (height / 2f) - (goStay.getHeight() / 2f));
		goGo.setPosition(goStay.getX(), goStay.getY());
		
		goStay.setColor(1f, 1f, 1f, 0f);
		goGo.setColor(1f, 1f, 1f, 0f);
	}
	
	/**
	 * Setup the new style safezone entry
	 */
	private void setupNewSafezone() {
		szS = game.getAtlasForUI().createSprite("sz_s");
		szA = game.getAtlasForUI().createSprite("sz_a");
		szF = game.getAtlasForUI().createSprite("sz_f");
		szE1 = game.getAtlasForUI().createSprite("sz_e1");
		szZ = game.getAtlasForUI().createSprite("sz_z");
		szO = game.getAtlasForUI().createSprite("sz_o");
		szN = game.getAtlasForUI().createSprite("sz_n");
		szE2 = game.getAtlasForUI().createSprite("sz_e2");
		safezoneFull = game.getAtlasForUI().createSprite("safezoneFull");
		// The front copy is made from the already created banner sprite so that it shares the same
		// region.
		safezoneFullFront = new Sprite(safezoneFull);
		
		// Push and banner width come from the screen size when setup runs, so a later resize keeps
		// the old values until setup is called again.
		szPushAmount = Gdx.graphics.getHeight() * 0.10f;     //10% of height
		fullszWidth = Gdx.graphics.getWidth() * 0.7f;        //70% of width
		// Needs safezoneFull and every letter sprite created above, because reset reads their
		// sizes and positions.
		resetNewSafezone();
	}
	
	private void szHelpPush(Sprite szLetter, boolean up) {
		if (up) szLetter.setY(szLetter.getY() + szPushAmount);
		else szLetter.setY(szLetter.getY() - szPushAmount);
	}

	private void szHelpPos(Sprite szLetterBefore, Sprite szLetterAfter) {
		// Places the next letter at the right edge of the one before and aligns it to the banner's
		// Y; any extra overlap is applied by the caller afterwards.
		szLetterAfter.setPosition(szLetterBefore.getX() + szLetterBefore.getWidth(), safezoneFull.getY());
	}

	private void szHelpSize(Sprite szLetter) {
		// Scales the letter to the banner height while keeping its own aspect ratio.
		szLetter.setSize(safezoneFull.getHeight()*(szLetter.getWidth() / szLetter.getHeight()), safezoneFull.getHeight());
		szLetter.setColor(1f, 1f, 1f, 0f);
	}

	private void resetNewSafezone() {
		// set size / position / color
		safezoneFull.setSize(fullszWidth, fullszWidth * (safezoneFull.getHeight() / safezoneFull.getWidth()));
		safezoneFull.setPosition(Gdx.graphics.getWidth() / 2f - safezoneFull.getWidth() / 2f, Gdx.graphics.getHeight() / 2f - safezoneFull.getHeight() / 2f);
		
		safezoneFullFront.setSize(fullszWidth, fullszWidth * (safezoneFull.getHeight() / safezoneFull.getWidth()));
		safezoneFullFront.setPosition(Gdx.graphics.getWidth() / 2f - safezoneFull.getWidth() / 2f, Gdx.graphics.getHeight() / 2f - safezoneFull.getHeight() / 2f);
		
		safezoneFull.setColor(1f, 1f, 1f, 0f);
		safezoneFullFront.setColor(1f, 1f, 1f, 0f);
		
		// Letters are placed before they are resized, so the gaps use the atlas widths rather than
		// the scaled widths.
		szS.setPosition(safezoneFull.getX(), safezoneFull.getY());
		szHelpPos(szS, szA);
		//overlap a bit
		szA.setX(szA.getX() - (szS.getWidth() * 0.28f));
		szHelpPos(szA, szF);
		
		szHelpPos(szF, szE1);
		szE1.setX(szE1.getX() - (szF.getWidth() * 0.39f));
		
		szHelpPos(szE1, szZ);
		szZ.setX(szZ.getX() - (szE1.getWidth() * 0.175f));
		
		szHelpPos(szZ, szO);
		szHelpPos(szO, szN);
		szHelpPos(szN, szE2);
		szHelpSize(szS);
		szHelpSize(szA);
		szHelpSize(szF);
		szHelpSize(szE1);
		szHelpSize(szZ);
		szHelpSize(szO);
		szHelpSize(szN);
		szHelpSize(szE2);
		//up/down push
		szHelpPush(szS, true);
		szHelpPush(szA, false);
		szHelpPush(szF, true);
		szHelpPush(szE1, false);
		szHelpPush(szZ, true);
		szHelpPush(szO, false);
		szHelpPush(szN, true);
		szHelpPush(szE2, false);
	}
	
	private void startLetter(Sprite szLetter, float delay) {
		// tween params
		Timeline.createParallel()
				.delay(delay)
				.push(Tween.to(szLetter, 0, szLetterDuration).target(1f))                               // opacity
				.push(Tween.to(szLetter, 2, szLetterDuration).target(safezoneFull.getY()))  // position
				.start(game.getTweenManager());
	}

	private void setupNewSpeedUp() {
		suS = game.getAtlasForUI().createSprite("su_s");
		suP1 = game.getAtlasForUI().createSprite("su_p");
		suE1 = game.getAtlasForUI().createSprite("su_e");
		suE2 = game.getAtlasForUI().createSprite("su_e2");
		suD = game.getAtlasForUI().createSprite("su_d");
		suU = game.getAtlasForUI().createSprite("su_u");
		suP2 = game.getAtlasForUI().createSprite("su_p2");
		// Letter height is 10% of the screen height; every speed-up letter is scaled from it.
		suLetterHeight = Gdx.graphics.getHeight() / 10f;      //very dependent on Gdx.graphics.getHeight()!
			
		if (game.isMobileVersion()) {
			suStartPos = new Vector2(Gdx.graphics.getWidth() * 0.50f, Gdx.graphics.getHeight() * 0.6f - suLetterHeight);
		} else {
			suStartPos = new Vector2(Gdx.graphics.getWidth() * 0.65f, Gdx.graphics.getHeight() * 0.8f - suLetterHeight);
		}
		
		suBaseSpeed = 90;
		
		suHelpSize(suS);
		suHelpSize(suP1);
		suHelpSize(suE1);
		suHelpSize(suE2);
		suHelpSize(suD);
		suHelpSize(suU);
		suHelpSize(suP2);

		// suLetterDuration is set after this reset, which does not read it.
		resetNewSpeedUp();
		suLetterDuration = 0.25f;
	}
	
	public void startNewSpeedUp() {
		resetNewSpeedUp();
		showNewSpeedUp = true;
		newSpeedUpTimer = 0f;
		newSpeedUpTimeTotal = 2.8f;
		
		if (!game.soundMuted){
			game.getIngameSoundSpeedUp().play(game.soundVolume);
		}
		
		// play gfx at player's position
		ParticleEffectPool.PooledEffect effect = speedEffectPool.obtain();
		effect.setPosition(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y);
		// Faster top speed gives a shorter particle effect.
		if (world.getCurrentMaxVel() > 10f) {
			effect.setDuration(900);
		} else {
			effect.setDuration(1300);
		}
		effects.add(effect);

		// Letters start every 0.4 slot, 0.1s apart with a 0.25s slot, so their fades overlap.
		startSuLetter(suS, suLetterDuration * 0f);
		startSuLetter(suP1, suLetterDuration * 1f * 0.4f);
		startSuLetter(suE1, suLetterDuration * 2f * 0.4f);
		startSuLetter(suE2, suLetterDuration * 3f * 0.4f);
		startSuLetter(suD, suLetterDuration * 4f * 0.4f);
		startSuLetter(suU, suLetterDuration * 5f * 0.4f);
		startSuLetter(suP2, suLetterDuration * 6f * 0.4f);
	}

	private void startSuLetter(final Sprite szLetter, float delay) {
		Timeline.createSequence()
				.pushPause(delay)
				.push(Tween.to(szLetter, 0, suLetterDuration).target(1f))
				.setCallback(new TweenCallback() {
					public void onEvent(int type, BaseTween<?> source) {
						szLetter.setColor(1f, 1f, 1f, 1f);
					}
				})
		.start(game.getTweenManager());
	}
	
	/**
	 * Needs setupNewSpeedUp to have sized the letters and set suStartPos first.
	 */
	private void resetNewSpeedUp() {
		suS.setPosition(suStartPos.x, suStartPos.y);
		suS.setColor(1f, 1f, 1f, 0f);

		suP1.setColor(1f, 1f, 1f, 0f);
		suE1.setColor(1f, 1f, 1f, 0f);
		suE2.setColor(1f, 1f, 1f, 0f);
		suD.setColor(1f, 1f, 1f, 0f);
		suU.setColor(1f, 1f, 1f, 0f);
		suP2.setColor(1f, 1f, 1f, 0f);
		
		suHelpPos(suS, suP1);
		// Adds extra spacing after P and after U beyond the usual 0.85 letter-width step.
		suP1.setX(suP1.getX() + suP1.getWidth() * 0.2f);
		suHelpPos(suP1, suE1);
		suHelpPos(suE1, suE2);
		suHelpPos(suE2, suD);
		suHelpPos(suD, suU);
		suU.setX(suU.getX() + suU.getWidth() * 0.7f);
		suHelpPos(suU, suP2);
	}

	private void suHelpPos(Sprite szLetterBefore, Sprite szLetterAfter) {
		// Steps 85% of the previous letter's width, so neighbouring letters overlap slightly.
		szLetterAfter.setPosition(szLetterBefore.getX() + (szLetterBefore.getWidth() * 0.85f), suStartPos.y);
	}

	private void suHelpSize(Sprite szLetter) {
		szLetter.setSize(suLetterHeight * (szLetter.getWidth() / szLetter.getHeight()), suLetterHeight);
		szLetter.setColor(1f, 1f, 1f, 0f);
	}
	
	// * * * * * * * * * * * * CORE * * * * * * * * * * * *
	private MutableFloat stripesAlpha;
	private Vector2 ncdRodSize;
	private Vector2 ncdRodPosition;
	private MutableFloat ncdRodX;
	private Vector2 ncdRodBorderSize;
	private Vector2 ncdRodBorderPosition;
	private MutableFloat ncdRodBorderX;

	private int width;
	private int height;
}
