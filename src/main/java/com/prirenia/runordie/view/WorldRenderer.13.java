package com.prirenia.runordie.view;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.MenuScreen;

public class WorldRenderer{

	// Main Game Stuff
	private final World world;
	private MoveController controller;
	private Flow flow;
	private final RunOrDieGame game;
	
	// UI BOUNDS AND ELEMENTS
	private SpriteBatch textBatch;


	// TextSprites
	private Sprite stompTextSpriteTop;
	private Sprite greyBarSpriteTop;
	private Sprite blueBarSpriteTop;
	private Sprite powerUpUiSprite;

	private Sprite stompTextSpriteBottom;
	private Sprite greyBarSpriteBottom;
	private Sprite blueBarSpriteBottom;

	private Sprite powerUpLoadingSpriteWord;
	private Sprite powerUpLoadingSpriteWordLOWVRAM;

	private Sprite powerUpBarOne;
	private Sprite powerUpBarTwo;
	private Sprite powerUpTextOne;
	private Sprite powerUpTextTwo;

	private Sprite dangerWarningBG;
	private Sprite warningSign;
	private Sprite dangerSign;

	private Sprite intelUI;

	private Animation<TextureRegion> powerUpUiSpriteTransitionInNewTop;
	private Animation<TextureRegion> powerUpUiSpriteTransitionOutNewTop;

	private Sprite powerUpTextOneOld;
	private Sprite powerUpTextTwoOld;
	private Animation<TextureRegion> powerUpTextOneAni;
	private Animation<TextureRegion> powerUpTextTwoAni;
	private Animation<TextureRegion> powerUpTextOneAniOld;
	private Animation<TextureRegion> powerUpTextTwoAniOld;

	private Animation<TextureRegion> loadingSpriteCompleteTop;

	private boolean loadingBar;
	private boolean newSkillsIn;

	private Vector2 scissorTwoPositionX;
	private int scissorTwoPositionY;
	private Vector2 scissorTwoWidth;
	private int scissorHeight;
	private int scissorOnePositionY;
	private Vector2 scissorOnePositionX;
	private Vector2 scissorOneWidth;
	private Vector2 powerUpPosition;
	private Vector2 powerUpPositionDL;
	private Vector2 powerUpPositionDR;
	private Vector2 powerUpPositionUL;
	private Vector2 powerUpPositionUR;
	private Vector2 powerUpSize;
	private Vector2 powerUpSizeHalf;
	private Vector2 powerUpTextPositionTop;
	private Vector2 powerUpTextPositionBottom;
	private Vector2 powerUpTextSize;

	private boolean transitionAccomplished;

	private boolean loadingBarIn;
	private boolean fadeInBlueBarTop;
	private Vector2 fadeInBlueBarTopAlpha;
	private boolean fadeInBlueBarBottom;
	private Vector2 fadeInBlueBarBottomAlpha;

	private Animation<TextureRegion> distanceUITransitionIn;
	private boolean distanceUILoaded;
	private boolean loadingDistanceUI;
	private float loadingDistanceUITimer;

	private Sprite distanceLeft;
	private Sprite distanceMiddle;
	private Sprite distanceRight;

	public boolean stompActive;
	private boolean kickOldPowerUpsOut;
	
	// VIEW COUNTER
	private MutableFloat enFinUIAlpha;
	private MutableFloat distanceUIAlpha;
	private MutableFloat powerUpUIAlpha;
	private MutableFloat powerUpTextAlpha;
	private MutableFloat loadingTextAlpha;
	private float tmpAnimationTimer;
	private float dangerWarningAlpha;
	private boolean dangerWarningAlphaUp;
	private boolean firstTimeLB;
	private Color intelUIColor;

	private boolean allIntelCollected;
	private float preKickOutTime;
	private boolean fadingUIOutForEnFin;
	private float dwSoundTimer;

	private boolean drawNewCountdown;

	private MenuScreen.GameType gameType;

	/**
	 * Draws the whole HUD in one batch pass. Branch order matters: only one of kick-out, loading
	 * bar or new-skills-in is drawn per frame, in that priority, and the scissored bars are drawn
	 * after them so they sit on top.
	 */
	private void drawUI(float delta){
		// Updating the power-up text alpha; failures are ignored
		try{
			updatePowerUpTextAlpha();
		}catch (Exception e){
		}

		textBatch.begin();

		// Drawing Countdown
		if(drawNewCountdown){
			drawNewCountdown();
		}
		// Draws the DistanceUI
		if(gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Training) || gameType.equals(MenuScreen.GameType.Challenge)){
			if(gameType.equals(MenuScreen.GameType.Challenge)){
				if(allIntelCollected){
					// The intel color is copied only when the red channel differs, and the
					// sprite's current alpha is kept.
					if(intelUI.getColor().r != intelUIColor.r)
					intelUI.setColor(intelUIColor.r,intelUIColor.g,intelUIColor.b,intelUI.getColor().a);
				}
				intelUI.draw(textBatch);
			}
		}else{
			if(distanceUILoaded){
				if(fadingUIOutForEnFin){
					distanceLeft.setColor(1,1,1, enFinUIAlpha.floatValue());
					distanceMiddle.setColor(1,1,1, enFinUIAlpha.floatValue());
					distanceRight.setColor(1,1,1, enFinUIAlpha.floatValue());
				}
				distanceLeft.draw(textBatch);
				distanceMiddle.draw(textBatch);
				distanceRight.draw(textBatch);
			}else{
				if(loadingDistanceUI){
					if(!game.isLowVram()){
						// The transition is stretched across the combined width of all three
						// distance pieces. Its timer advances only while loading.
						textBatch.draw(distanceUITransitionIn.getKeyFrame(loadingDistanceUITimer),
								distanceLeft.getX(),distanceLeft.getY(),
								distanceLeft.getWidth()+distanceMiddle.getWidth()+distanceRight.getWidth(), distanceLeft.getHeight());
					}else{
						distanceLeft.draw(textBatch, distanceUIAlpha.floatValue());
						distanceMiddle.draw(textBatch, distanceUIAlpha.floatValue());
						distanceRight.draw(textBatch, distanceUIAlpha.floatValue());
					}
					loadingDistanceUITimer += delta;
				}
			}
		}

		// Flushes before the scissor is turned on, because scissor state applies at draw time.
		// Without it, sprites already queued would be clipped by the next scissor rectangle.
		textBatch.flush();
		
		// Kicks out the old row of PowerUps and draws the new one
		if(kickOldPowerUpsOut){
			tmpAnimationTimer += delta;
			// Setting up the special scissor
			if(!game.isOldGpuFix()){
				Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
				// The height is scissorHeight*4 so that this one rectangle clips both grey bars
				// during the transition. The integer casts drop the fractional part of the stored
				// positions.
				Gdx.gl.glScissor((int)scissorTwoPositionX.x, scissorTwoPositionY, (int)scissorTwoWidth.x, scissorHeight*4);
			}
			greyBarSpriteTop.draw(textBatch);
			greyBarSpriteBottom.draw(textBatch);
			// The grey bars must be flushed while the scissor is still on. After the scissor is
			// disabled they would be drawn unclipped.
			textBatch.flush();
			if(!game.isOldGpuFix())
				Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);

			if(!game.isLowVram()){
				textBatch.draw(powerUpTextOneAniOld.getKeyFrame(tmpAnimationTimer,false),
						powerUpTextPositionTop.x,powerUpTextPositionTop.y,
						powerUpTextSize.x,powerUpTextSize.y);
				textBatch.draw(powerUpTextTwoAniOld.getKeyFrame(tmpAnimationTimer,false),
						powerUpTextPositionBottom.x,powerUpTextPositionBottom.y,
						powerUpTextSize.x,powerUpTextSize.y);
			}else{
				powerUpTextOneOld.draw(textBatch, powerUpTextAlpha.floatValue());
				powerUpTextTwoOld.draw(textBatch, powerUpTextAlpha.floatValue());
			}
			// For preKickOutTime seconds the old box stays static. After that the new box
			// animation runs from its own zero time, which is tmpAnimationTimer minus
			// preKickOutTime.
			if(tmpAnimationTimer>preKickOutTime){
				// Drawing the new ones
				if(!game.isLowVram()){
					// Bottom One
					textBatch.draw(powerUpUiSpriteTransitionOutNewTop.getKeyFrame(tmpAnimationTimer-preKickOutTime, false),
							powerUpPosition.x, powerUpPosition.y,
							powerUpSize.x, powerUpSizeHalf.y);
					// The key frame region is shared by every caller, so flipping it to draw the
					// mirrored top half must be undone right after. Without the second flip the
					// bottom half would be drawn upside down on the next frame.
					powerUpUiSpriteTransitionOutNewTop.getKeyFrame(tmpAnimationTimer-preKickOutTime,false).flip(false,true);
					// Draws the top one
					textBatch.draw(powerUpUiSpriteTransitionOutNewTop.getKeyFrame(tmpAnimationTimer-preKickOutTime,false),
							powerUpPosition.x, powerUpPositionUL.y,
							powerUpSize.x, powerUpSizeHalf.y);
					powerUpUiSpriteTransitionOutNewTop.getKeyFrame(tmpAnimationTimer-preKickOutTime,false).flip(false,true);

				}else{
					// Draws the LOW VRAM New SpriteBox
					powerUpUiSprite.draw(textBatch, powerUpUIAlpha.floatValue());
				}
			}else{
				powerUpUiSprite.draw(textBatch);
			}
		}
		// Draws the LoadingBar
		else if(loadingBarIn){
			// The alpha of both word variants is reset once per loading run, so a word left
			// visible from an earlier run does not flash.
			if(firstTimeLB){
				powerUpLoadingSpriteWord.setColor(1,1,1,0);
				powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,0);
				firstTimeLB = false;
			}
			tmpAnimationTimer += delta;
			if (!game.isLowVram()) {
				// Loading Word fadein time
				if(tmpAnimationTimer>0.04f && tmpAnimationTimer < 3.3f ){
					if(powerUpLoadingSpriteWord.getColor().a<0.95f)
					powerUpLoadingSpriteWord.setColor(1,1,1,loadingTextAlpha.floatValue());
				}
				if(tmpAnimationTimer > 3.3f && tmpAnimationTimer < 3.9f ){
					if(powerUpLoadingSpriteWord.getColor().a>0.05f){
						powerUpLoadingSpriteWord.setColor(1,1,1,powerUpLoadingSpriteWord.getColor().a-(2f*delta));
						if(powerUpLoadingSpriteWord.getColor().a<0.05f){
							powerUpLoadingSpriteWord.setColor(1,1,1,0);
						}
					}
				}
				// The word is drawn only from 0.4 to 3.9 seconds, even though its alpha starts
				// changing at 0.04.
				if(tmpAnimationTimer>0.4f && tmpAnimationTimer < 3.9f )
					powerUpLoadingSpriteWord.draw(textBatch);

				textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPositionDL.x,powerUpPositionDL.y,
						powerUpSizeHalf.x,powerUpSizeHalf.y);
				// One quarter graphic is flipped in place to make all four corners: DL unflipped,
				// DR flipped in x, UL flipped in x and y, UR flipped in y. The last flip restores
				// the region to its original orientation for the next frame.
				loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true,false);
				textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPositionDR.x,powerUpPositionDR.y,
						powerUpSizeHalf.x,powerUpSizeHalf.y);
				loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true,true);
				textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPositionUL.x,powerUpPositionUL.y,
						powerUpSizeHalf.x,powerUpSizeHalf.y);
				loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true,false);
				textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPositionUR.x,powerUpPositionUR.y,
						powerUpSizeHalf.x,powerUpSizeHalf.y);
				// This flip undoes the vertical flip left from the UL step, so the shared region
				// is unflipped again before the next frame.
				loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true,true);
			}else{
				// Loading Word fadein time
				if(tmpAnimationTimer>0.04f && tmpAnimationTimer < 3.3f ){
					if(powerUpLoadingSpriteWordLOWVRAM.getColor().a<0.95f)
					powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,loadingTextAlpha.floatValue());
				}
				if(tmpAnimationTimer > 3.3f && tmpAnimationTimer < 3.9f ){
					if(powerUpLoadingSpriteWordLOWVRAM.getColor().a>0.05f){
						powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,powerUpLoadingSpriteWordLOWVRAM.getColor().a-(2f*delta));
						if(powerUpLoadingSpriteWordLOWVRAM.getColor().a<0.05f){
							powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,0);
						}
					}
				}
				if(tmpAnimationTimer>0.4f && tmpAnimationTimer < 3.9f )
					powerUpLoadingSpriteWordLOWVRAM.draw(textBatch);
			}
		}
		else if(loadingBar){
			if(firstTimeLB){
				powerUpLoadingSpriteWord.setColor(1,1,1,0);
				powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,0);
				firstTimeLB = false;
			}
			tmpAnimationTimer += delta;
			if (!game.isLowVram()) {
				// Loading Word fadein time
				if(tmpAnimationTimer>0.04f && tmpAnimationTimer < 3.3f ){
					if(powerUpLoadingSpriteWord.getColor().a<0.95f)
					powerUpLoadingSpriteWord.setColor(1,1,1,loadingTextAlpha.floatValue());
				}
				if(tmpAnimationTimer > 3.3f && tmpAnimationTimer < 3.9f ){
					if(powerUpLoadingSpriteWord.getColor().a>0.05f){
						powerUpLoadingSpriteWord.setColor(1,1,1,powerUpLoadingSpriteWord.getColor().a-(2f*delta));
						if(powerUpLoadingSpriteWord.getColor().a<0.05f){
							powerUpLoadingSpriteWord.setColor(1,1,1,0);
						}
					}
				}
				if(tmpAnimationTimer>0.4f && tmpAnimationTimer < 3.9f )
					powerUpLoadingSpriteWord.draw(textBatch);

				textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPositionDL.x,powerUpPositionDL.y,
						powerUpSizeHalf.x,powerUpSizeHalf.y);
				loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true,false);
				textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPositionDR.x,powerUpPositionDR.y,
						powerUpSizeHalf.x,powerUpSizeHalf.y);
				loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true,true);
				textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPositionUL.x,powerUpPositionUL.y,
						powerUpSizeHalf.x,powerUpSizeHalf.y);
				loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true,false);
				textBatch.draw(loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPositionUR.x,powerUpPositionUR.y,
						powerUpSizeHalf.x,powerUpSizeHalf.y);
				loadingSpriteCompleteTop.getKeyFrame(tmpAnimationTimer, false).flip(true,true);
			}else{
				// Loading Word fadein time
				if(tmpAnimationTimer>0.04f && tmpAnimationTimer < 3.3f ){
					if(powerUpLoadingSpriteWordLOWVRAM.getColor().a<0.95f)
						powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,loadingTextAlpha.floatValue());
				}
				if(tmpAnimationTimer > 3.3f && tmpAnimationTimer < 3.9f ){
					if(powerUpLoadingSpriteWordLOWVRAM.getColor().a>0.05f){
						powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,powerUpLoadingSpriteWordLOWVRAM.getColor().a-(2f*delta));
						if(powerUpLoadingSpriteWordLOWVRAM.getColor().a<0.05f){
							powerUpLoadingSpriteWordLOWVRAM.setColor(1,1,1,0);
						}
					}
				}
				if(tmpAnimationTimer>0.4f && tmpAnimationTimer < 3.9f )
					powerUpLoadingSpriteWordLOWVRAM.draw(textBatch);
			}
		}
		// draws the New Skills In
		else if(newSkillsIn){
			tmpAnimationTimer += delta;
			if(!game.isOldGpuFix()){
				Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
				Gdx.gl.glScissor((int)scissorTwoPositionX.x, scissorTwoPositionY, (int)scissorTwoWidth.x, scissorHeight*4);
			}
			greyBarSpriteTop.draw(textBatch);
			greyBarSpriteBottom.draw(textBatch);
			textBatch.flush();
			if(!game.isOldGpuFix())
				Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
			if (!game.isLowVram()) {
				// Bottom One
				textBatch.draw(powerUpUiSpriteTransitionInNewTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPosition.x, powerUpPosition.y,
						powerUpSize.x, powerUpSizeHalf.y);
				// Same pairing as the kick-out branch: flip for the top half, then flip back, so
				// the shared region is left unflipped.
				powerUpUiSpriteTransitionInNewTop.getKeyFrame(tmpAnimationTimer, false).flip(false,true);
				// Draws the top one
				textBatch.draw(powerUpUiSpriteTransitionInNewTop.getKeyFrame(tmpAnimationTimer, false),
						powerUpPosition.x, powerUpPositionUL.y,
						powerUpSize.x, powerUpSizeHalf.y);
				powerUpUiSpriteTransitionInNewTop.getKeyFrame(tmpAnimationTimer, false).flip(false,true);
				// The texts start 0.5 seconds after the box, and their animation clock is shifted
				// by the same amount.
				if(tmpAnimationTimer>0.5f){
				textBatch.draw(powerUpTextOneAni.getKeyFrame(tmpAnimationTimer-0.5f, false),
						powerUpTextPositionTop.x,powerUpTextPositionTop.y,
						powerUpTextSize.x,powerUpTextSize.y);
				textBatch.draw(powerUpTextTwoAni.getKeyFrame(tmpAnimationTimer-0.5f, false),
						powerUpTextPositionBottom.x,powerUpTextPositionBottom.y,
						powerUpTextSize.x,powerUpTextSize.y);
				}
			} else {
				// Draws the LOW VRAM New SpriteBox
				powerUpUiSprite.draw(textBatch, powerUpUIAlpha.floatValue());
				powerUpTextOne.draw(textBatch, powerUpUIAlpha.floatValue());
				powerUpTextTwo.draw(textBatch, powerUpUIAlpha.floatValue());

			}
		}
		
		// Draws the default PowerUpUI
		if(transitionAccomplished){
			if(fadingUIOutForEnFin){
				powerUpUiSprite.setColor(1,1,1, enFinUIAlpha.floatValue());
			}
			powerUpUiSprite.draw(textBatch);
		}

		// Queued sprites must reach the GPU before the one-bar scissor is set, or the power-up UI
		// box would be clipped to the top bar.
		textBatch.flush();
		// Setting up the OneBar scissor
		if(!game.isOldGpuFix()){
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
			Gdx.gl.glScissor((int)scissorOnePositionX.x, scissorOnePositionY, (int)scissorOneWidth.x, scissorHeight);
		}

		// Draws Top Powerup Bar (only if no new skills are coming in)
		if(transitionAccomplished&&!newSkillsIn){
			if(fadingUIOutForEnFin){
				powerUpBarOne.setColor(1,1,1, enFinUIAlpha.floatValue());
			}
			powerUpBarOne.draw(textBatch);
		}
			
		// Draws the top blue or grey Bar (only if no new skills are coming in)
		if(fadeInBlueBarTop&&!newSkillsIn){
			// Java's && binds tighter than ||, so the grey bar shows either when stomp text is
			// present while stomp is inactive, or during the first 5 seconds of a checkpoint.
			if(powerUpTextOne==stompTextSpriteTop&&!stompActive||controller.isInCheckpointStage()&&controller.timeSpentInCheckpoint<5f){
				if(fadingUIOutForEnFin){
					greyBarSpriteTop.setColor(1,1,1, enFinUIAlpha.floatValue());
				}
				// The fade-in alpha is passed per draw. The setColor alpha only takes effect when
				// fading out for the end.
				greyBarSpriteTop.draw(textBatch, fadeInBlueBarTopAlpha.x);
			}else{
			if(fadingUIOutForEnFin){
				blueBarSpriteTop.setColor(1,1,1, enFinUIAlpha.floatValue());
			}
			blueBarSpriteTop.draw(textBatch, fadeInBlueBarTopAlpha.x);
			}
		}
		// Flushes the top bar while the top scissor is still active. The bottom bar then reuses
		// the same enabled scissor test with only a new rectangle.
		textBatch.flush();
			
		// Setting up the twoBar scissor
		if(!game.isOldGpuFix())
			Gdx.gl.glScissor((int)scissorTwoPositionX.x, scissorTwoPositionY, (int)scissorTwoWidth.x, scissorHeight);
		// Draws Bottom Powerup Bar (only if no new skills are coming in)
		if(transitionAccomplished&&!newSkillsIn){
			if(fadingUIOutForEnFin){
				powerUpBarTwo.setColor(1,1,1, enFinUIAlpha.floatValue());
			}
			powerUpBarTwo.draw(textBatch);
		}

		
		// Draws the bottom blue or grey Bar (only if no new skills are coming in)
		if(fadeInBlueBarBottom&&!newSkillsIn){
			if(powerUpTextTwo==stompTextSpriteBottom&&!stompActive||controller.isInCheckpointStage()&&controller.timeSpentInCheckpoint<5f){
				if(fadingUIOutForEnFin){
					greyBarSpriteBottom.setColor(1,1,1, enFinUIAlpha.floatValue());
				}
				greyBarSpriteBottom.draw(textBatch, fadeInBlueBarBottomAlpha.x);
			}else{
				if(fadingUIOutForEnFin){
					blueBarSpriteBottom.setColor(1,1,1, enFinUIAlpha.floatValue());
				}
				blueBarSpriteBottom.draw(textBatch, fadeInBlueBarBottomAlpha.x);
			}
		}
		// The last flush under the bottom scissor. The power-up texts drawn after this point are
		// not clipped.
		textBatch.flush();
		// Removing the scissor
		if(!game.isOldGpuFix())
			Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);

		if(transitionAccomplished){
			if(fadingUIOutForEnFin){
				powerUpTextOne.setColor(1,1,1, enFinUIAlpha.floatValue());
			}
			powerUpTextOne.draw(textBatch);
		}
		if(transitionAccomplished){
			if(fadingUIOutForEnFin){
				powerUpTextTwo.setColor(1,1,1, enFinUIAlpha.floatValue());
			}
			powerUpTextTwo.draw(textBatch);
		}
		// Drawing the DangerWarning if needed
		if(!world.isEnFinReached()&&flow.getVelocity().x<=8f&& flow.getVelocity().x>0&&!flow.willDie()){
			// Sound repeats faster the slower the flow is
			dwSoundTimer += ((1f/flow.getVelocity().x)*delta)*10f;
			if(dwSoundTimer>0.5f){
				if(!game.soundMuted){
					game.getIngameSoundDangerWarning().stop();
					game.getIngameSoundDangerWarning().play(game.soundVolume);
				}
				dwSoundTimer = 0;
			}
			// Warning alpha pulses between empty and full
			if(dangerWarningAlphaUp){
				// The alpha moves by 20*delta/speed per second. At speed 4 a full 0 to 1 sweep
				// takes 0.2 seconds. It is clamped at each end, and the direction reverses there.
				dangerWarningAlpha += ((1f/flow.getVelocity().x)*delta)*20f;
				if(dangerWarningAlpha>1f){
					dangerWarningAlpha = 1;
					dangerWarningAlphaUp = false;
				}
			}else{
				dangerWarningAlpha -= ((1f/flow.getVelocity().x)*delta)*20f;
				if(dangerWarningAlpha<0f){
					dangerWarningAlpha = 0;
					dangerWarningAlphaUp = true;
				}
			}
			warningSign.setColor(1,1,1,dangerWarningAlpha);
			dangerSign.setColor(1,1,1,dangerWarningAlpha);
			dangerWarningBG.draw(textBatch);
			// Slower flow shows the danger sign
			if(flow.getVelocity().x<=4f){
				dangerSign.draw(textBatch);
			}
			// Otherwise the warning sign
			else{
				warningSign.draw(textBatch);
			}
		}else{
			// When the warning ends, its state is primed so the next warning starts at full alpha
			// fading down. The sound timer at 1 makes the sound play on the first frame of the
			// next warning.
			if(dangerWarningAlpha!=0){
				dangerWarningAlpha = 1;
				dwSoundTimer = 1;
				dangerWarningAlphaUp = false;
			}
		}
		textBatch.end();
	}
}
