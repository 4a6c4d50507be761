package com.prirenia.runordie.view;

import aurelienribon.tweenengine.primitives.MutableFloat;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.Spherion;
import com.prirenia.runordie.model.World;

public class WorldRenderer  {

	private final World world;
	private Flow flow;
	private MoveController controller;
	private SpriteBatch spriteBatch;
	private boolean isIngame;
	private final OrthogonalTiledMapRenderer stageRendererBeta;

	private final OrthogonalTiledMapRenderer stageRendererAlpha;
	private float timeTotal;

	private Animation<TextureRegion> spherionDestroyAnimation;

	private boolean intelUpMessageShown;
	private boolean achievementMessageShown;

	private Label achievementTextMessagePartOne ;
	private Label achievementTextMessagePartTwo ;

	private Label achievementMessagePartOne ;
	private Label achievementMessagePartTwo ;

	private Image intelUpMessage ;

	private Rectangle tmp;
	private float timeDelta= 0;
	private float xRayAlpha=0.0f;

	private boolean drawNewCountdown;
	private MutableFloat stripesAlpha;
	private Vector2 ncdRodSize;
	private Vector2 ncdRodPosition;
	private Vector2 ncdRodBorderSize;
	private Vector2 ncdRodBorderPosition;

	private TextureRegion ncdRodTR;
	private TextureRegion ncdRodBorderTR;
	private MutableFloat ncdRodX;
	private MutableFloat ncdRodBorderX;

	private int soundCounter = 0;

	private Sprite goStay;
	private Sprite goGo;
	private Sprite readyTwo;
	private Sprite readyOne;
	private Sprite readyFinal;
	private SpriteBatch textBatch;
	private final int[] layersXRay;

	private Animation<TextureRegion> ionCannonEffectAnimation;
	private float ionCannonEffectAnimationStateTime ;
	private final Vector2 lastIonPos;


	private void drawNewCountdown(){
		// Stripe rods use the tweened alpha; the colour is set back to opaque before the sprites
		// so they are not faded too.
		textBatch.setColor(1f, 1f, 1f, stripesAlpha.floatValue());
		// Five rods and eight border pieces are laid side by side, each offset by its own width
		// from the tweened x.
		for(int i=0; i<5;i++) {
			 textBatch.draw(ncdRodTR, ncdRodX.floatValue()+ncdRodSize.x*i, ncdRodPosition.y,
					 ncdRodSize.x, ncdRodSize.y);
		}
		for(int i=0; i<8;i++) {
			textBatch.draw(ncdRodBorderTR , ncdRodBorderX.floatValue()+ncdRodBorderSize.x*i, ncdRodBorderPosition.y,
					ncdRodBorderSize.x, ncdRodBorderSize.y);
		}
		textBatch.setColor(1f, 1f, 1f, 1f);
		readyOne.draw(textBatch);
		readyTwo.draw(textBatch);
		readyFinal.draw(textBatch);
		goStay.draw(textBatch);
		goGo.draw(textBatch);
	}

	private void manageAnimatedTriggerObjects() {
		if(!world.getActiveAnimationObjectsAlpha().isEmpty()){
			for(RectangleMapObject rmo: world.getActiveAnimationObjectsAlpha()){
				// Each active trigger's timer is stored as a property and advanced by this frame's
				// delta; it must already hold a parseable number or this throws.
				rmo.getProperties().put("triggerTimer", timeDelta+
						Float.parseFloat(rmo.getProperties().get("triggerTimer").toString()));
			}
		}
		if(!world.getActiveAnimationObjectsBeta().isEmpty()){
			for(RectangleMapObject rmo: world.getActiveAnimationObjectsBeta()){
				rmo.getProperties().put("triggerTimer", timeDelta+
						Float.parseFloat(rmo.getProperties().get("triggerTimer").toString()));
			}
		}
	}


	public float getTimeTotal() {
		return timeTotal;
	}


	public void setTimeTotal(float timeTotal) {
		this.timeTotal=timeTotal;
	}


	public  boolean isIngame() {
		return isIngame;
	}

	public  void setIngame(boolean isIngame) {
		this.isIngame = isIngame;
	}



	private void drawCooldowns() {
	}

	private void drawIonBeam(float delta) {
		// The ion hitbox is moved to 1.75 hitbox widths right of bob's left edge on every call,
		// whether or not the effect is still drawn.
		controller.getIonHitBox().setX(controller.getBob().getBoundsHitBox().x+controller.getBob().getBoundsHitBox().width*1.75f);
		// For the first 0.6 s of the effect the beam follows the flow hitbox, one hitbox width to
		// its left; after that it stays at the last recorded position.
		if(ionCannonEffectAnimationStateTime< 0.6f) {
			// Draw size divides the first frame's pixel size by 16, so every frame uses the same
			// world size; a 64 px region becomes 4 units.
			spriteBatch.draw(ionCannonEffectAnimation.getKeyFrame(ionCannonEffectAnimationStateTime),
					flow.getBoundsHitBox().x - flow.getBoundsHitBox().width, flow.getBoundsHitBox().y,
					ionCannonEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f,
					ionCannonEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);
			lastIonPos.set(flow.getBoundsHitBox().x - flow.getBoundsHitBox().width,  flow.getBoundsHitBox().y);
		}else {
			spriteBatch.draw(ionCannonEffectAnimation.getKeyFrame(ionCannonEffectAnimationStateTime),
					lastIonPos.x, lastIonPos.y,
					ionCannonEffectAnimation.getKeyFrame(0f).getRegionWidth() / 16f,
					ionCannonEffectAnimation.getKeyFrame(0f).getRegionHeight() / 16f);
		}
		// State time grows with no reset or upper bound here, so whoever starts the effect must
		// reset it.
		ionCannonEffectAnimationStateTime += delta;
	}

	private void drawMessages() {
		final boolean isIngame = world.getGameState().equals(World.GameState.INGAME);
		if (isIngame) {
			// While an achievement message is also shown, the intel-up message drops to half
			// opacity so the two do not compete.
			if (intelUpMessageShown) {
				if (achievementMessageShown) {
					intelUpMessage.draw(textBatch, .5f);
				} else {
					intelUpMessage.draw(textBatch, 1);
				}
			}
		}
		// Achievement labels are drawn in any game state, not only in-game.
		if (achievementMessageShown) {
			achievementMessagePartOne.draw(textBatch, 1);
			achievementMessagePartTwo.draw(textBatch, 1);
			achievementTextMessagePartOne.draw(textBatch, 1);
			achievementTextMessagePartTwo.draw(textBatch, 1);
		}
	}

	private void renderXRay(float delta) {

		if( controller.isxRTurnedOn()) {
			// X-ray on fades the layer out at 1.75 per second, so full to zero takes about 0.57 s;
			// the clamp keeps a large delta from going negative.
			if(xRayAlpha > 0f) xRayAlpha -= 1.75f*delta;
			if(xRayAlpha < 0f) xRayAlpha=0f;

		}
		if( !controller.isxRTurnedOn()) {
			// X-ray off fades the layer back in at the same rate, clamped at full opacity.
			if(xRayAlpha< 1f) {
				xRayAlpha += 1.75f*delta;
				if(xRayAlpha >1f) xRayAlpha = 1f;
			}
		}

		try {
			// Both blocks require layer index 5 to exist; a map with 4 or 5 layers passes the
			// count check, then get(5) throws and the x-ray pass is silently skipped by the catch.
			if (world.stagesToRender == 3 &&
					stageRendererBeta.getMap().getLayers().getCount()>3) {
				stageRendererBeta.getMap().getLayers().get(5).setOpacity(xRayAlpha);
				stageRendererBeta.render(layersXRay);
			}
		}catch (Exception e){
			// x-ray rendering failures are ignored
		}


		try {

			if(stageRendererAlpha.getMap().getLayers().getCount()>3) {
				stageRendererAlpha.getMap().getLayers().get(5).setOpacity(xRayAlpha);
				stageRendererAlpha.render(layersXRay);

			}
		}catch (Exception e){
			// x-ray rendering failures are ignored
		}

	}

	private void drawSpherions(float delta) {
		if(!world.getDestroyedSpherions().isEmpty()){
			for(Spherion spherion: world.getDestroyedSpherions()){
				tmp=spherion.getHitbox();
				// Once the destroy animation is done the spherion is neither drawn nor advanced,
				// so its time stops near the animation's duration.
				if(spherion.getTimeSinceDestruction()<spherionDestroyAnimation.getAnimationDuration()){

					spriteBatch.draw(spherionDestroyAnimation.getKeyFrame(spherion.
									getTimeSinceDestruction(),false),
							tmp.x,tmp.y, tmp.width, tmp.height);

					spherion.setTimeSinceDestruction(spherion.getTimeSinceDestruction() + delta);
				}
			}
		}

		// The counter is cleared before the loaded spherions are processed so each frame counts
		// from zero.
		soundCounter = 0;
		if(!world.getLoadedSpherionsAlpha().isEmpty()){
			for(Spherion spherion: world.getLoadedSpherionsAlpha()){
				sphereonMiniFunc(spherion, delta) ;
			}
		}
		if(!world.getLoadedSpherionsBeta().isEmpty()){
			for(Spherion spherion: world.getLoadedSpherionsBeta()){
				sphereonMiniFunc(spherion, delta) ;
			}
		}
	}

}
