package com.prirenia.runordie;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.prirenia.runordie.stubs.StandInRequestHandler;

/** Starts the game in a desktop window; run it with assets/ as the working directory. */
public class DesktopLauncher {
	public static void main(String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Run or Die");
		config.setWindowedMode(960, 540);
		config.useVsync(true);
		StandInRequestHandler handler = new StandInRequestHandler();
		RunOrDieGame game = new RunOrDieGame(handler);
		// Game and handler refer to each other, so the handler gets the game once both exist and
		// before the application starts.
		handler.setGame(game);
		new Lwjgl3Application(game, config);
	}
}
