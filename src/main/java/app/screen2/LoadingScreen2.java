/*
 * Shows a loading screen that starts the game's asset loading, draws a logo whose filled part
 * grows with progress, then plays a logo animation and switches to the main menu. Each render call
 * advances the three loaders by one step, averages their progress and limits how fast the shown
 * value may rise. Running out of memory while loading puts the game into low-memory mode. A switch
 * that comes due while the screen is paused is remembered so that resume completes it. show must
 * run before render, since render uses the batch, textures and spinner animation that show
 * creates.
 */
package app.screen2;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.glutils.h_2;
import com.prirenia.runordie.MainGame;
import core.Gdx;
import render.Batch2;
import render.Frame;
import texture.Texture;
import util.EngineException;

public class LoadingScreen2 extends BaseScreen {
	/**
	 * Four-frame spinner built in show and looped by elapsed time.
	 */
	Animation<Frame> loadingAnimation;
	/**
	 * Set once a low-memory restart has happened; when swapping is disabled, it blocks the final
	 * switch to the menu.
	 */
	private boolean restarted;
	Batch2 batch4;
	Texture logoBase, logoLoaded;
	Animation<Frame> logoAnimation;
	/**
	 * elapsed counts time since the first render; animTime counts time since the logo animation
	 * began and decides when the screen is left.
	 */
	float elapsed, animTime = 0;
	boolean started = false;
	/**
	 * Both start at 1 so that the first frame whose real progress is below 1 can be detected and
	 * reset to zero.
	 */
	float progress = 1, prevProgress = 1;
	/**
	 * Turns true on the first frame with progress below 1; until then no bar is drawn and the logo
	 * animation cannot start.
	 */
	boolean progressFilled = false;
	boolean logoAnimStarted = false;
	/**
	 * Alpha of the spinner while the logo animation plays, falling from 1 to 0 in half a second.
	 */
	float fadeAlpha = 1f;
	private boolean hidden = false;
	/**
	 * hidden holds between pause and resume; pendingSwitch records that loading finished, so
	 * resume can make the switch that was skipped while hidden.
	 */
	private boolean pendingSwitch = false;

	public LoadingScreen2(final MainGame game) {
		super(game);
	}

	/**
	 * Runs after an OutOfMemoryError or EngineException during loading, and from testMemory.
	 */
	private void restartLowMemory() {
		System.gc();
		restarted = true;
		game.setLowMemoryMode(true);
		game.clearTextureCache();
	}

	private void switchToMenu() {
		game.setScreen(new MainMenuScreen2(game,false,MainMenuScreen2.MenuState.Main));
		game.queueLoadTextures();
	}

	@Override
	public boolean scrolled(float x, float y) {
		return false;
	}

	@Override
	public void dispose() {
		try {
			super.dispose();
		} catch (Exception e) {
			// errors while disposing are ignored
		}

	}

	@Override
	public void pause() {
		super.pause();
		hidden = true;
	}

	@Override
	public void resume() {
		super.hide();

		if (hidden) {
			hidden = false;

			// Completes the menu switch that render deferred while the screen was paused.
			if (pendingSwitch) {
				switchToMenu();
			}
		}
	}

	@Override
	public void show() {
		super.show();
		batch4 = new Batch2();
		logoBase = new Texture("images/logoBase.png");
		logoLoaded = new Texture("images/logoLoaded.png");
		logoBase.setFilter(Texture.Filter.Linear, Texture.Filter.Linear);
		logoLoaded.setFilter(Texture.Filter.Linear, Texture.Filter.Linear);
		// Loads loading1.png to loading4.png into slots 0 to 3; at 0.5 s per frame the spinner
		// loops every 2 s.
		Frame[] frames2 = new Frame[4];
		for (int i = 1; i < 5; i++) {
			String nr = String.valueOf(i);
			frames2[i - 1] = new Frame(new Texture("images/loading" + nr + ".png"));
		}
		loadingAnimation = new Animation<>(0.5f, frames2);
	}

	@Override
	public void render(float delta) {
		elapsed += delta;

		// Loading is started once, after just over 0.1 s; started also gates the final switch.
		if (elapsed > 0.1 && !started) {
			started = true;
			game.startLoading();
		}

		// Plain average of the three loaders, e.g. 1, 0.5 and 0 give 0.5.
		progress = (game.uiTextures.getProgress()
				+ game.stageTextures.getProgress()
				+ game.soundAssets.getProgress()) / 3f;

		// On the first frame below 1, the shown progress restarts from 0 instead of jumping to the
		// real value.
		if (!progressFilled && progress < 1) {
			progressFilled = true;
			progress = 0;
		}

		// Caps the rise at delta/5 per frame, i.e. 0.2 per second, so the bar needs at least 5 s
		// to fill; e.g. prev 0.5, delta 0.016 and real 0.9 give 0.5032.
		if (progress > prevProgress + delta / 5)
			progress = prevProgress + delta / 5;

		Gdx.gl20.glClearColor(39f / 255, 39f / 255, 48f / 255, 1f);
		// clear the color buffer
		Gdx.gl20.glClear(16384);

		//Base logo
		if (progress < 1) {
			batch4.begin();
			// The logo is drawn at 1.5 scale only when music is on and the width is above 1200
			// pixels; the same test picks the size for every draw below.
			if (game.isMusicOn() && Gdx.graphics.getWidth() > 1200)
				batch4.draw(logoBase, Gdx.graphics.getWidth() / 2 - (logoBase.getWidth() * 1.5f) / 2, Gdx.graphics.getHeight() / 2 - (logoBase.getHeight() * 1.5f) / 2, logoBase.getWidth() * 1.5f, logoBase.getHeight() * 1.5f);
			else
				batch4.draw(logoBase, Gdx.graphics.getWidth() / 2 - logoBase.getWidth() / 2, Gdx.graphics.getHeight() / 2 - logoBase.getHeight() / 2, logoBase.getWidth(), logoBase.getHeight());
			batch4.flush();

			if (progressFilled) {
				//Estimated progress bar
				if (game.isMusicOn() && Gdx.graphics.getWidth() > 1200) {
					// The fourth argument is 15% of the logo height plus 70% scaled by progress;
					// with height 200 and progress 0.5 that is 30 + 70 = 100.
					h_2.a((int) (Gdx.graphics.getWidth() / 2 - (logoLoaded.getWidth() * 1.5f) / 2), (int) (Gdx.graphics.getHeight() / 2 - (logoLoaded.getHeight() * 1.5f) / 2), (int) (logoLoaded.getWidth() * 1.5f), (int) ((logoLoaded.getHeight() * 1.5f) * 0.15f + (logoLoaded.getHeight() * 1.5f * 0.7f) * progress));
					batch4.draw(logoLoaded, Gdx.graphics.getWidth() / 2 - (logoLoaded.getWidth() * 1.5f) / 2, Gdx.graphics.getHeight() / 2 - (logoLoaded.getHeight() * 1.5f) / 2, logoLoaded.getWidth() * 1.5f, logoLoaded.getHeight() * 1.5f);
				} else {
					h_2.a(Gdx.graphics.getWidth() / 2 - logoLoaded.getWidth() / 2, Gdx.graphics.getHeight() / 2 - logoLoaded.getHeight() / 2, logoLoaded.getWidth(), (int) (logoLoaded.getHeight() * 0.15f + (logoLoaded.getHeight() * 0.7f) * progress));
					batch4.draw(logoLoaded, Gdx.graphics.getWidth() / 2 - logoLoaded.getWidth() / 2, Gdx.graphics.getHeight() / 2 - logoLoaded.getHeight() / 2, logoLoaded.getWidth(), logoLoaded.getHeight());
				}

				batch4.flush();

				// The spinner is centred horizontally and drawn at the size of its first frame.
				if (game.isMusicOn() && Gdx.graphics.getWidth() > 1200)
					batch4.drawRegion(loadingAnimation.getKeyFrame(elapsed, true), Gdx.graphics.getWidth() / 2 - loadingAnimation.getKeyFrame(0f).getRegionWidth() / 2f, Gdx.graphics.getHeight() / 2 - (logoLoaded.getHeight() * 1.2f) / 2, loadingAnimation.getKeyFrame(0f).getRegionWidth(), loadingAnimation.getKeyFrame(0f).getRegionHeight());
				else
					batch4.drawRegion(loadingAnimation.getKeyFrame(elapsed, true), Gdx.graphics.getWidth() / 2 - loadingAnimation.getKeyFrame(0f).getRegionWidth() / 2f, Gdx.graphics.getHeight() / 2 - logoLoaded.getHeight() / 2, loadingAnimation.getKeyFrame(0f).getRegionWidth(), loadingAnimation.getKeyFrame(0f).getRegionHeight());
			}
			batch4.end();
		} else {//after loading

			// After progress reaches 1, nothing but the clear colour shows until the logo
			// animation is prepared below.
			if (progressFilled && logoAnimStarted) {
				//LOGO anim
				batch4.begin();
				if (game.isMusicOn() && Gdx.graphics.getWidth() > 1200)
					batch4.drawRegion(logoAnimation.getKeyFrame(animTime), Gdx.graphics.getWidth() / 2 - (logoLoaded.getWidth() * 1.5f) / 2, Gdx.graphics.getHeight() / 2 - (logoLoaded.getHeight() * 1.5f) / 2, logoLoaded.getWidth() * 1.5f, logoLoaded.getHeight() * 1.5f);
				else
					batch4.drawRegion(logoAnimation.getKeyFrame(animTime), Gdx.graphics.getWidth() / 2 - logoLoaded.getWidth() / 2, Gdx.graphics.getHeight() / 2 - logoLoaded.getHeight() / 2, logoLoaded.getWidth(), logoLoaded.getHeight());

				batch4.setColor(1f, 1f, 1f, fadeAlpha);

				if (game.isMusicOn() && Gdx.graphics.getWidth() > 1200)
					batch4.drawRegion(loadingAnimation.getKeyFrame(elapsed, true), Gdx.graphics.getWidth() / 2 - loadingAnimation.getKeyFrame(0f).getRegionWidth() / 2f, Gdx.graphics.getHeight() / 2 - (logoLoaded.getHeight() * 1.2f) / 2, loadingAnimation.getKeyFrame(0f).getRegionWidth(), loadingAnimation.getKeyFrame(0f).getRegionHeight());
				else
					batch4.drawRegion(loadingAnimation.getKeyFrame(elapsed, true), Gdx.graphics.getWidth() / 2 - loadingAnimation.getKeyFrame(0f).getRegionWidth() / 2f, Gdx.graphics.getHeight() / 2 - logoLoaded.getHeight() / 2, loadingAnimation.getKeyFrame(0f).getRegionWidth(), loadingAnimation.getKeyFrame(0f).getRegionHeight());

				batch4.setColor(1f, 1f, 1f, 1f);
				batch4.end();
				// Alpha drops by 2 per second; one frame may leave it slightly below zero before
				// the next frame sets it to 0.
				if(fadeAlpha > 0) fadeAlpha -= delta*2;
				else fadeAlpha = 0;
				animTime += delta;
			}
		}

		// One loading step per loader each frame, sound first; both caught errors lead to the
		// low-memory restart, and loading goes on next frame.
		try {
			game.soundAssets.loadNext();
			game.uiTextures.loadNext();
			game.stageTextures.loadNext();
		} catch(OutOfMemoryError t) {
			t.printStackTrace();
			System.out.println("Too little RAM/VRAM. Restarting With low VRAM Version");
			restartLowMemory();
		} catch (EngineException re) {
			re.printStackTrace();
			System.out.println("Too little RAM/VRAM. Restarting With low VRAM Version");
			restartLowMemory();
		}

		// Built once, only after the bar is filled and sounds are fully loaded, since the end
		// music is played here.
		if(progressFilled && progress >= 1 && !logoAnimStarted && game.soundAssets.getProgress() >= 1) {
			game.prepareLogo();
			Frame[] logo2Frames = new Frame[80];
			// Regions PrireNiaLogo90 to PrireNiaLogo169 fill indices 0 to 79; at 0.03 s each the
			// 80 frames last 2.4 s, and the non-looping getKeyFrame keeps showing the last one.
			for (int i = 90; i < 170; i++) {
				String nr = String.valueOf(i);
				logo2Frames[i - 90] = new Frame(game.getAtlas().findRegion("PrireNiaLogo" + nr));
				logo2Frames[i - 90].getTexture().setFilter(Texture.Filter.Linear, Texture.Filter.Linear);
			}
			logoAnimation = new Animation<>(0.03f, logo2Frames);//Logo anim speed
			logoAnimStarted = true;
			if(!game.soundMuted) game.getEndMusic().play(game.soundVolume);
		}

		// 5 is delay in secs before switching to Main Menu
		if (animTime > 5 && started && game.uiTextures.getProgress() >= 1 && game.stageTextures.getProgress() >= 1 && game.soundAssets.getProgress() >= 1) {
			// The memory test runs only when requested by key and not already in low-memory mode.
			try {
				if (!game.isLowMemory() && game.oomTestRequested)
					testMemory();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// With swapping disabled, the switch happens only if no low-memory restart occurred;
			// otherwise the screen stays.
			if (!game.isSwapDisabled()) {
				game.finishLoading();
				// Set before the hidden check so resume can switch if the screen is paused now.
				pendingSwitch = true;

				if (!hidden) {
					switchToMenu();
				}
			} else {
				if (!restarted) {
					System.out.println("OOM,but reloaded");
					game.finishLoading();
					pendingSwitch = true;

					if (!hidden) {
						switchToMenu();
					}
				}
			}
		}

		// The limited value is kept so the next frame's cap builds on what was shown.
		prevProgress = progress;
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Textures and the animation are rebuilt at the new size; the previous ones are
		// disposed first.
		disposeLoadingAssets();
		// show recreates the batch, textures and spinner.
		show();
	}

	private void disposeLoadingAssets() {
		// Nothing to release before show has run.
		if (batch4 == null) return;
		batch4.dispose();
		logoBase.dispose();
		logoLoaded.dispose();
		// Each spinner frame has its own texture created in show, so each is disposed.
		for (Frame f : loadingAnimation.getKeyFrames())
			f.getTexture().dispose();
	}

	@Override
	public boolean keyUp(int keycode) {
		// this key requests the memory test
		if (keycode == 45)
			game.oomTestRequested = true;

		// The key sets the flag that render checks before switching to the menu.
		return super.keyUp(keycode);
	}

	@Override
	public void hide() {
		super.hide();
	}

	/**
	 * Allocates int arrays over 19 iterations, each five times larger than the last starting at 20
	 * (20, 100, 500, ...), printing free memory and sleeping 0.5 s between; an OutOfMemoryError
	 * triggers restartLowMemory instead of propagating.
	 */
	public void testMemory() throws InterruptedException {
		try {
			System.out.println("\n=================> OOM test started..\n");
			int size = 20;
			int mem = 2;
			for (int i = 1; i < 20; i++) {
				System.out.println("Iteration " + i + " Free Mem: " + Runtime.getRuntime().freeMemory());
				int[] array = new int[size];
				// Writes indices 2 and 1, so each new array is touched.
				for (int j = mem; j > 0; j--)
					array[j] = 0;
				size *= 5;
				System.out.println("\nRequired Memory for next loop: " + size);
				Thread.sleep(500);//0.5sec
			}
		} catch (OutOfMemoryError e) {
			System.out.println("Restart after OOM");
			restartLowMemory();
		}
	}
}
