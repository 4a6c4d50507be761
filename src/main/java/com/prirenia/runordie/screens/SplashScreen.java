/*
 * Shows a splash screen while the game's three asset managers load, then plays an intro logo
 * animation and switches to the main menu. show creates the batch, two logo textures and a
 * four-frame looping spinner. Each render call starts boot-up once after 0.1 s and averages the
 * managers' progress. As that progress rises, render reveals the loaded logo from the bottom up
 * through a scissor rectangle. Once loading is complete, render builds an 80-frame intro animation
 * and fades the spinner out, then after five seconds hands over to the menu; errors during manager
 * updates go to handleOOM, which flags the game and restarts it.
 */
package com.prirenia.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.prirenia.runordie.RunOrDieGame;

public class SplashScreen extends AbstractScreen {
	 
	SpriteBatch batch;
	Texture splashTexture;
	Texture splashTextureLoaded;
	Animation<TextureRegion> splashAnimation;
	Animation<TextureRegion> loadingAnimation;
	float time;
	float timeSinceLoaded = 0;
	boolean loaded = false;
	float colorFloat = 0;
	Sprite menuBG;
	/**
	 * Starts at 1, so no value is shown until progress is first seen below 1, at which point it is
	 * reset to 0.
	 */
	float loadingPercent = 1;
	float lastLoadingPercent = 1;
	/**
	 * Set once the averaged progress has been seen below 1; both the progress bar and the intro
	 * animation wait for it.
	 */
	boolean hasBeenZero = false;
	boolean animationLoaded = false;
	/**
	 * Alpha of the spinner during the intro animation; it drops by 2 per second, so the spinner is
	 * gone after about 0.5 s.
	 */
	float tmpAlpha = 1;
	private int teamflowplayed = 0;
	/**
	 * Set by handleOOM so that render does not switch to the menu on its own while a restart is
	 * pending.
	 */
	private boolean needsRestart;

	
	public SplashScreen(RunOrDieGame game) {
		super(game);
	}
	
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// The batch is null only before the first show; otherwise the previous batch, both logos
		// and each spinner frame's own texture are released before show recreates them.
		if (batch != null) {
			batch.dispose();
			splashTexture.dispose();
			splashTextureLoaded.dispose();
			for (TextureRegion frame : loadingAnimation.getKeyFrames()) {
				frame.getTexture().dispose();
			}
		}
		this.show();
	}
	@Override
	public void show() {
		super.show();
		batch = new SpriteBatch();
		
		splashTexture = new Texture("images/logoBase.png");
		splashTextureLoaded = new Texture("images/logoLoaded.png");
		splashTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		splashTextureLoaded.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		
		
		int numberOfFrames = 4;
		TextureRegion [] splashAnimationFrames = new TextureRegion[numberOfFrames];

		// Files loading1.png to loading4.png fill slots 0 to 3.
		for (int j = 1; j < 5; j++) {
			
	
			String tmpNumber = String.valueOf(j);
			
			splashAnimationFrames [j-1] = new TextureRegion(new Texture("images/loading" + tmpNumber + ".png"));
		}
		
		
		
		// At 0.5 s per frame and looped in render, one spinner cycle lasts 2 s.
		loadingAnimation = new Animation<>(0.5f, splashAnimationFrames);
		
		
	}

	@Override
	public void render(float delta) {
		time += delta;
		// Boot-up runs exactly once, on the first frame where the accumulated time exceeds 0.1 s.
		if((time)>0.1&&loaded == false){
			loaded = true;
			game.bootUp();
		}
		// Plain average of the three managers' progress values.
		loadingPercent = (game.textureManager.getProgress()+game.manager.getProgress()+game.soundManager.getProgress())/3;
		// The first value below 1 is forced to 0, so the bar starts empty.
		if(!hasBeenZero&&loadingPercent<1){
			hasBeenZero = true;
			loadingPercent = 0;
		}
		// Growth is capped at delta/5 per frame, so going from 0 to 1 takes at least 5 s; at 60
		// fps that is about 0.0033 per frame.
		if(loadingPercent>lastLoadingPercent+delta/5) loadingPercent = lastLoadingPercent+delta/5;
		Gdx.gl20.glClearColor(0.15294118f, 0.15294118f, 0.18823529f, 1);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if(loadingPercent<1){
			batch.begin();
	        
			// Screens wider than 1200 on the mobile version draw the logo at 1.5x size, centred.
			if(game.isMobileVersion()&&Gdx.graphics.getWidth()>1200){
				batch.draw(splashTexture,(Gdx.graphics.getWidth()/2-splashTexture.getWidth()*1.5f/2),(Gdx.graphics.getHeight()/2-splashTexture.getHeight()*1.5f/2),(splashTexture.getWidth()*1.5f),(splashTexture.getHeight()*1.5f));
			}else{
				batch.draw(splashTexture,(Gdx.graphics.getWidth()/2-splashTexture.getWidth()/2),(Gdx.graphics.getHeight()/2-splashTexture.getHeight()/2),(splashTexture.getWidth()),(splashTexture.getHeight()));
			}
			
			// This flush draws the base logo before the scissor test is enabled, so the base logo
			// is not clipped.
			batch.flush();
			if (hasBeenZero) {
				Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
				if(game.isMobileVersion()&&Gdx.graphics.getWidth()>1200){
					// The visible height is 15% of the logo plus 70% scaled by progress; at 0.5
					// progress the lower 50% of the logo shows (0.15 + 0.35), and at 1 the lower
					// 85% shows.
					Gdx.gl.glScissor((int)(Gdx.graphics.getWidth()/2-splashTextureLoaded.getWidth()*1.5f/2), (int)(Gdx.graphics.getHeight()/2-splashTextureLoaded.getHeight()*1.5f/2), (int)(splashTextureLoaded.getWidth()*1.5f), (int) (splashTextureLoaded.getHeight()*1.5f*0.15f+(splashTextureLoaded.getHeight()*1.5f*0.7f*loadingPercent)));
					batch.draw(splashTextureLoaded,(Gdx.graphics.getWidth()/2-splashTextureLoaded.getWidth()*1.5f/2),(Gdx.graphics.getHeight()/2-splashTextureLoaded.getHeight()*1.5f/2),(splashTextureLoaded.getWidth()*1.5f),(splashTextureLoaded.getHeight()*1.5f));
				} else {
					Gdx.gl.glScissor(Gdx.graphics.getWidth()/2-splashTextureLoaded.getWidth()/2, (Gdx.graphics.getHeight()/2-splashTextureLoaded.getHeight()/2), splashTextureLoaded.getWidth(), (int) (splashTextureLoaded.getHeight()*0.15f+(splashTextureLoaded.getHeight()*0.7f*loadingPercent)));
					batch.draw(splashTextureLoaded,(Gdx.graphics.getWidth()/2-splashTextureLoaded.getWidth()/2),(Gdx.graphics.getHeight()/2-splashTextureLoaded.getHeight()/2),(splashTextureLoaded.getWidth()),(splashTextureLoaded.getHeight()));
				}
				// Flushing while the scissor is still enabled clips the loaded logo; disabling it
				// afterwards keeps the spinner from being clipped.
				batch.flush();
				Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
				if(game.isMobileVersion()&&Gdx.graphics.getWidth()>1200){	
					batch.draw(loadingAnimation.getKeyFrame(time, true), Gdx.graphics.getWidth()/2 - loadingAnimation.getKeyFrame(0).getRegionWidth()/2F, (Gdx.graphics.getHeight()/2-splashTextureLoaded.getHeight()*1.2f/2),loadingAnimation.getKeyFrame(0).getRegionWidth(),loadingAnimation.getKeyFrame(0).getRegionHeight());
				} else {
					batch.draw(loadingAnimation.getKeyFrame(time, true), Gdx.graphics.getWidth()/2 - loadingAnimation.getKeyFrame(0).getRegionWidth()/2F, (Gdx.graphics.getHeight()/2-splashTextureLoaded.getHeight()/2),loadingAnimation.getKeyFrame(0).getRegionWidth(),loadingAnimation.getKeyFrame(0).getRegionHeight());
				}
			}
			
			batch.end();
			
		}else if(hasBeenZero&&animationLoaded){
			batch.begin();
			if(game.isMobileVersion()&&Gdx.graphics.getWidth()>1200){
				// Without looping, the animation holds its last frame after 2.4 s.
				batch.draw(splashAnimation.getKeyFrame(timeSinceLoaded), Gdx.graphics.getWidth()/2 - splashTextureLoaded.getWidth()*1.5f/2, Gdx.graphics.getHeight()/2 - splashTextureLoaded.getHeight()*1.5f/2,(splashTextureLoaded.getWidth()*1.5f),(splashTextureLoaded.getHeight()*1.5f));
			}else{
				batch.draw(splashAnimation.getKeyFrame(timeSinceLoaded), Gdx.graphics.getWidth()/2 - splashTextureLoaded.getWidth()/2, Gdx.graphics.getHeight()/2 - splashTextureLoaded.getHeight()/2,(splashTextureLoaded.getWidth()),(splashTextureLoaded.getHeight()));
			}
			batch.setColor(1, 1, 1, tmpAlpha);
			if(game.isMobileVersion()&&Gdx.graphics.getWidth()>1200){
				batch.draw(loadingAnimation.getKeyFrame(time, true), Gdx.graphics.getWidth()/2 - loadingAnimation.getKeyFrame(0).getRegionWidth()/2F, (Gdx.graphics.getHeight()/2-splashTextureLoaded.getHeight()*1.2f/2),loadingAnimation.getKeyFrame(0).getRegionWidth(),loadingAnimation.getKeyFrame(0).getRegionHeight());
			} else {		
				batch.draw(loadingAnimation.getKeyFrame(time, true), Gdx.graphics.getWidth()/2 - loadingAnimation.getKeyFrame(0).getRegionWidth()/2F, (Gdx.graphics.getHeight()/2-splashTextureLoaded.getHeight()/2),loadingAnimation.getKeyFrame(0).getRegionWidth(),loadingAnimation.getKeyFrame(0).getRegionHeight());
			}
			// Resets the tint so that later draws are not faded.
			batch.setColor(1, 1, 1, 1);
			batch.end();
			if(tmpAlpha>0){
				tmpAlpha -=2*delta;
			}else{
				tmpAlpha = 0;
			}
			timeSinceLoaded += delta;
		}
		// Each frame advances the three managers here; any OutOfMemoryError or GdxRuntimeException
		// is handled as a lack of memory.
		try{
			game.soundManager.update();
			game.textureManager.update();
			game.manager.update();
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			System.out.println("Too little RAM/VRAM. Restarting With low VRAM Version");
			handleOOM();	
		}catch(GdxRuntimeException e){
			e.printStackTrace();
			System.out.println("Too little RAM/VRAM. Restarting With low VRAM Version");
			handleOOM();
		}
		// Runs once, because animationLoaded blocks any repeat. It also waits for the sound
		// manager to finish so the intro sound can play.
		if (hasBeenZero&&loadingPercent>=1&&!animationLoaded&&game.soundManager.getProgress()>=1) {
			game.finishLoadingIntro();
			int numberOfFrames = 80;
			TextureRegion [] splashAnimationFrames = new TextureRegion[numberOfFrames];
			// Regions PrireNiaLogo90 to PrireNiaLogo169 map to slots 0 to 79, about 2.4 s at 0.03
			// s per frame.
			for (int j = 90; j < 170; j++) {
				
		
				String tmpNumber = String.valueOf(j);
				
				splashAnimationFrames [j-90] = new TextureRegion(game.getAtlasForIntro().findRegion("PrireNiaLogo" + tmpNumber));
				// Linear filtering is set on each region's backing texture.
				splashAnimationFrames [j-90].getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
				
			}
			splashAnimation = new Animation<>(0.03f, splashAnimationFrames);
			animationLoaded = true;
			if(!game.soundMuted)
			game.getMenuSoundIntro().play(game.soundVolume);
		}

		// The handover needs more than 5 s of intro playback and full progress from all three
		// managers.
		if (timeSinceLoaded > 5&&loaded&&game.textureManager.getProgress()>=1&&game.manager.getProgress()>=1&&game.soundManager.getProgress()>=1) {
			try {
					// The memory test runs only when the game is not in low-VRAM mode and Q has
					// armed runOOM.
					if((!game.isLowVram())&&game.runOOM == true){
						generateOOM();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(!game.isOutOfMem()){
				game.finishUpLoading();
				game.setScreen(new MenuScreen(game,false,MenuScreen.MenuType.Main));
				game.unloadLoadingIntro();
			}else{
				// If the game is flagged out of memory but this screen has not requested a
				// restart, it still proceeds to the menu.
				if(!needsRestart){
					System.out.println("OOM,but reloaded");
					game.finishUpLoading();
					game.setScreen(new MenuScreen(game,false,MenuScreen.MenuType.Main));
					game.unloadLoadingIntro();
				}
			} 
		}
		// The capped value becomes the base for the next frame's growth limit.
		lastLoadingPercent = loadingPercent;
	}
	
	// Allocates ever larger arrays to provoke an OutOfMemoryError and trigger the restart path
	public void generateOOM() throws InterruptedException{
		try {
			// The array size starts at 20 ints and grows fivefold each iteration (20, 100, 500,
			// and so on), with a 0.5 s pause between iterations.
			int iteratorValue = 20;
			System.out.println("\n=================> OOM test started..\n");

			for (int outerIterator = 1; outerIterator < 20; outerIterator++) {
				System.out.println("Iteration " + outerIterator + " Free Mem: "
						+ Runtime.getRuntime().freeMemory());
				// Allocate an int array with the current size
				int loop1 = 2;
				int[] memoryFillIntVar = new int[iteratorValue];

				// Touch a few entries so the allocation is actually used
				do {
					// Writes index 2 and then index 1, so the first array must hold at least 3
					// entries, which 20 satisfies.
					memoryFillIntVar[loop1] = 0;
				} while (--loop1 > 0);
				iteratorValue *= 5;
				System.out.println("\nRequired Memory for next loop: "
						+ iteratorValue);
				Thread.sleep(500);

			}
		} catch (OutOfMemoryError e) {
			System.out.println("Restart after OOM");
			handleOOM();
		}
	}
		private void handleOOM() {
			// Requests garbage collection, then marks needsRestart so render skips its own menu
			// switch before the game is flagged and restarted.
			System.gc();
			needsRestart = true;
			game.setOutOfMem(true);
			game.restart();
		}
	@Override
	public boolean keyDown(int keycode) {
		// Q arms the memory test, which render checks at the menu handover.
		if(keycode == Keys.Q){
			game.runOOM = true;
		}
		return super.keyDown(keycode);
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
