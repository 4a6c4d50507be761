package com.prirenia.runordie.stubs;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;

/**
 * Stands in for a connected gamepad (a libGDX Controller), which this machine does not have.
 * Pressing a button marks it held and reports buttonDown to the listeners registered on this pad
 * and on Controllers, as the desktop controller manager does for a real pad. Its sticks,
 * D-pad, sliders and accelerometer stay at rest.
 */
public class StandInGamepad implements Controller {
    private final String name;
    private final IntSet held = new IntSet();
    private final Array<ControllerListener> listeners = new Array<ControllerListener>();

    public StandInGamepad(String name) {
        this.name = name;
    }

    /**
     * Presses the button: it is held from now on, and the pad's own listeners, then those on
     * Controllers, hear of it until one of each handles it (a copy is walked, as a listener may
     * remove itself).
     */
    public void pressButton(int buttonIndex) {
        // Buttons are never released and buttonUp is never reported, unlike a real pad, whose
        // button reads false again and reports buttonUp once let go.
        held.add(buttonIndex);
        for (ControllerListener listener : new Array<ControllerListener>(listeners)) {
            if (listener.buttonDown(this, buttonIndex)) break;
        }
        for (ControllerListener listener : new Array<ControllerListener>(Controllers.getListeners())) {
            if (listener.buttonDown(this, buttonIndex)) break;
        }
    }

    @Override
    public boolean getButton(int buttonCode) {
        return held.contains(buttonCode);
    }

    @Override
    public float getAxis(int axisCode) {
        return 0;
    }

    @Override
    public PovDirection getPov(int povCode) {
        return PovDirection.center;
    }

    @Override
    public boolean getSliderX(int sliderCode) {
        return false;
    }

    @Override
    public boolean getSliderY(int sliderCode) {
        return false;
    }

    @Override
    public Vector3 getAccelerometer(int accelerometerCode) {
        return Vector3.Zero;
    }

    @Override
    public void setAccelerometerSensitivity(float sensitivity) {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void addListener(ControllerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ControllerListener listener) {
        listeners.removeValue(listener, true);
    }
}
