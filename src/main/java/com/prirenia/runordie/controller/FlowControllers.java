package com.prirenia.runordie.controller;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.utils.Array;

/**
 * The game's door to the connected gamepads; listeners and the pad list go to the library's
 * Controllers.
 */
public class FlowControllers {

	/**
	 * Each call goes straight to the library's Controllers, and nothing is cached here, so the
	 * result reflects the pads the library knows at that moment.
	 */
	public static Array<Controller> getControllers() {
		return Controllers.getControllers();
	}

	/**
	 * The listener is registered with the library itself, so it keeps receiving events until
	 * removeListener is called.
	 */
	public static void addListener(ControllerListener listener) {
		Controllers.addListener(listener);
	}

	public static void removeListener(ControllerListener listener) {
		Controllers.removeListener(listener);
	}

	/**
	 * The desktop controller manager already looks for newly plugged pads on every frame and
	 * reports them to the listeners, so there is nothing to rebuild here.
	 */
	public static void reInitialize() {
	}

}
