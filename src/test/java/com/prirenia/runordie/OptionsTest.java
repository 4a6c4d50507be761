/*
 * Drives the Options menu with key presses, taps and pad events, and checks each setting both in
 * the running game and in the preferences file on disk. The tests run in name order on one game
 * started by the first, and each begins where the previous one left the menu. Later tests build on
 * earlier state: the pad set in c_bindGamepadButton, the J key bound in b_rebindKey and the quick
 * start toggle from d_quickStartDefaultToggle are all used again. Private fields are read with
 * field, mostly inside onRender on the render thread.
 */
package com.prirenia.runordie;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.prirenia.runordie.RunOrDieGame.GameKeys;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.ControllerOptionsSubScreen;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;
import com.prirenia.runordie.stubs.StandInGamepad;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import static com.prirenia.runordie.GameHarness.*;
import static org.junit.Assert.*;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsTest {
    /**
     * This pad is used from c_bindGamepadButton onward; its name is what the controls label is
     * expected to show.
     */
    static final StandInGamepad pad = new StandInGamepad("Stand-in Pad");

    private static MenuScreen menu() {
        return (MenuScreen) game.getScreen();
    }

    private static ControllerOptionsSubScreen options() {
        return menu().getOptionsSubScreen();
    }

    /**
     * Reads a private field of the options sub screen on the render thread; the caller's target
     * type fixes T, so a type mismatch fails with a ClassCastException at the call site.
     */
    private static <T> T opt(String name) {
        return onRender(() -> field(options(), name));
    }

    /**
     * Reads the preferences file from disk as XML properties, so a check passes only once a value
     * has been flushed; an absent key gives null, which j_clearSaveNeedsTwoClicks relies on.
     */
    private static String saved(String key) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(System.getProperty("user.home"), ".prefs/RunOrDiePrefs"))) {
            properties.loadFromXML(in);
        } catch (IOException e) { throw new RuntimeException(e); }
        return properties.getProperty(key);
    }

    private static void mainToOptions() {
        waitForMenu(MenuScreen.MenuType.Main);
        // UP then DOWN from the main menu's current item is expected to land on Options before
        // accepting.
        press(Keys.UP);
        press(Keys.DOWN);
        press(Keys.ENTER);
        waitForMenu(MenuScreen.MenuType.Options);
    }

    private static String text(String button) {
        return onRender(() -> ((TextButton) field(options(), button)).getText().toString());
    }

    private static void touch(Actor actor, float across) {
        onRender(() -> {
            // across is the fraction of the width to hit at mid height, e.g. 0.75 on a slider 200
            // wide hits x 150; the point is converted from local to stage to screen coordinates,
            // and down and up in one frame make a tap.
            Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() * across, actor.getHeight() / 2));
            actor.getStage().stageToScreenCoordinates(at);
            Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, 0);
            Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, 0);
            return null;
        });
    }

    private static void pressUntilSelected(int key, String item) {
        // The check comes before each press, so no key is sent when the item is already selected;
        // after 12 presses assertSame reports both items.
        for (int i = 0; i < 12 && !(boolean) onRender(() -> field(options(), "selectedItem") == field(options(), item)); i++) press(key);
        assertSame(opt(item), opt("selectedItem"));
    }

    // Persistence: bindings saved in Hashtable.toString() form are read back at start; missing ones get defaults.
    @Test
    public void a_savedBindingsAreReadBackAndMissingOnesGetDefaults() {
        // Bindings are seeded in Hashtable.toString form; QUICKSTART and every other absent
        // binding must come back with its default.
        start("userName", "Mori", "askedForTut", "true", "HFE", "true", "keyBindings", "{SLOT1=54, SLOT2=47}", "cbt", "{JUMP=0, SLIDE=0}", "cb", "{JUMP=9}");
        assertEquals(Integer.valueOf(Keys.Z), game.keyBindings.get(GameKeys.SLOT1));
        assertEquals(Integer.valueOf(Keys.S), game.keyBindings.get(GameKeys.SLOT2));
        assertEquals(Integer.valueOf(Keys.UP), game.keyBindings.get(GameKeys.JUMP));
        assertEquals(Integer.valueOf(Keys.DEL), game.keyBindings.get(GameKeys.QUICKSTART));
        assertEquals("9", game.controllerBindings.get(GameKeys.JUMP));
        assertEquals(Integer.valueOf(0), game.controllerBindingTypes.get(GameKeys.JUMP));
        // SLIDE has no entry in cb, so both its binding and its type take defaults, even though
        // cbt gives SLIDE=0.
        assertEquals("1:1", game.controllerBindings.get(GameKeys.SLIDE));
        assertEquals(Integer.valueOf(1), game.controllerBindingTypes.get(GameKeys.SLIDE));
        // The file holds the same toString form, so the merged maps are written back at start.
        assertEquals(game.keyBindings.toString(), saved("keyBindings"));
        assertEquals(game.controllerBindings.toString(), saved("cb"));
    }

    // A binding clicked in the Key Bindings dialog takes the next key, shows its name and is saved.
    @Test
    public void b_rebindKey() {
        mainToOptions();
        pressUntilSelected(Keys.DOWN, "showControlsDialogButton");
        press(Keys.ENTER);
        press(Keys.DOWN);
        // DOWN and accept in the Key Bindings dialog pick the jump binding, which then waits for
        // the next key.
        press(Keys.ENTER);
        assertTrue(opt("gettingKey"));
        press(Keys.J);
        assertEquals(Integer.valueOf(Keys.J), game.keyBindings.get(GameKeys.JUMP));
        assertEquals("J", text("jumpButton"));
        assertEquals(game.keyBindings.toString(), saved("keyBindings"));
        assertTrue(saved("keyBindings").contains("JUMP=" + Keys.J));
        press(Keys.ESCAPE);
        press(Keys.ESCAPE);
        // Waits until the options screen can open a dialog again before the next test sends keys.
        waitFor(10, () -> options().isSafeToDia());
    }

    // With a pad connected, the dialog's controller listener binds the first pad button past the stick dead zone.
    @Test
    public void c_bindGamepadButton() {
        onRender(() -> {
            game.setGamePad(pad);
            // The labels are rebuilt on the render thread after the pad is set, so they show its
            // name and the JUMP binding 9 seeded by the first test.
            options().setControllerLabels();
            return null;
        });
        assertEquals("Stand-in Pad", onRender(() -> ((Label) field(options(), "controlsLabel")).getText().toString()));
        assertEquals("Button 9", text("jumpButton"));
        press(Keys.ENTER);
        press(Keys.DOWN);
        press(Keys.RIGHT);
        // Reopens the dialog and picks the upper skill binding, which is SLOT1.
        press(Keys.ENTER);
        ControllerListener listener = opt("optionsControllerListener");
        assertTrue(onRender(() -> Controllers.getListeners().contains(listener, true)));
        // A stick at 0.5 must not bind anything: gettingKey stays true afterwards.
        onRender(() -> listener.axisMoved(pad, 3, 0.5f));
        assertTrue(opt("gettingKey"));
        // A button press does bind: SLOT1 becomes button 11 with type 0, and the listener is
        // removed from Controllers.
        onRender(() -> { pad.pressButton(11); return null; });
        assertEquals("11", game.controllerBindings.get(GameKeys.SLOT1));
        assertEquals("Button 11", text("upperSkillButton"));
        assertTrue(saved("cb").contains("SLOT1=11"));
        assertTrue(saved("cbt").contains("SLOT1=0"));
        assertFalse(onRender(() -> Controllers.getListeners().contains(listener, true)));
        press(Keys.ESCAPE);
        press(Keys.ESCAPE);
        waitFor(10, () -> options().isSafeToDia());
    }

    // The Quick Start Default toggle applies to the game at once and is saved on each click.
    @Test
    public void d_quickStartDefaultToggle() {
        pressUntilSelected(Keys.UP, "quickStartDefaultToggle");
        // Each RIGHT flips the toggle, starting from on, and each flip is on disk at once.
        press(Keys.RIGHT);
        assertFalse(game.isQuickStartDefault());
        assertEquals("false", saved("quickStartDefault"));
        press(Keys.RIGHT);
        assertTrue(game.isQuickStartDefault());
        assertEquals("true", saved("quickStartDefault"));
    }

    // vSync applies at once; Apply sets and saves the window (borderless at screen size), pad keys wait 1 s, No reverts.
    @Test
    public void e_videoSettings() {
        pressUntilSelected(Keys.UP, "systemTab");
        press(Keys.RIGHT);
        pressUntilSelected(Keys.DOWN, "resSelectedLabel");
        press(Keys.ENTER);
        // These keys choose the 1280 wide mode and switch vSync on, which is saved and set on the
        // window config before Apply is pressed.
        press(Keys.RIGHT);
        press(Keys.DOWN);
        press(Keys.DOWN);
        press(Keys.RIGHT);
        assertEquals("true", saved("vSync"));
        assertTrue(onRender(() -> field(field(field(Gdx.graphics, "window"), "config"), "vSyncEnabled")));
        press(Keys.UP);
        // Apply replaces the menu screen, so the wait below first looks for a different screen
        // with the video dialog up.
        MenuScreen before = menu();
        press(Keys.ENTER);
        boolean[] timerRunning = {false};
        waitFor(30, () -> {
            if (game.getScreen() == before || !(boolean) field(options(), "videoDiaActive")) return false;
            timerRunning[0] = field(options(), "disableTimer");
            // Pad button 0 is pressed while disableTimer runs; the dialog must still be open
            // afterwards, so pad input is ignored during the timer.
            pad.pressButton(0);
            return true;
        });
        assertTrue(timerRunning[0]);
        assertTrue(opt("videoDiaActive"));
        assertEquals(1280, Gdx.graphics.getWidth());
        assertEquals("1280", saved("screenWidth"));
        assertEquals("720", saved("screenHeight"));
        assertEquals("true", saved("hideHUD"));
        // No is tapped only after the timer has run out; it reverts the window to 960 wide and
        // closes the dialog.
        waitFor(10, () -> !(boolean) field(options(), "disableTimer"));
        touch(opt("noImage"), 0.5f);
        waitFor(30, () -> Gdx.graphics.getWidth() == 960 && !(boolean) field(options(), "videoDiaActive")
                && options().isSafeToDia() && (boolean) field(menu(), "safeToSwap"));
        assertEquals("960", saved("screenWidth"));
    }

    // The BGM and SFX sliders set the volumes live (music included), accept toggles mute, and leaving saves them.
    @Test
    public void f_soundAndMusic() {
        pressUntilSelected(Keys.DOWN, "musicVolumeSlider");
        press(Keys.RIGHT);
        // One RIGHT sets the music slider to 0.35; polled until the playing menu music reports
        // that volume.
        waitFor(10, () -> Math.abs(game.getMenuMusicStart().getVolume() - 0.35f) < 0.001f);
        assertEquals(0.35f, game.musicVolume, 0.001f);
        press(Keys.ENTER);
        assertTrue(game.musicMuted);
        press(Keys.DOWN);
        press(Keys.LEFT);
        // LEFT lowers the SFX slider to 0.25, and accept mutes sound.
        press(Keys.ENTER);
        assertTrue(game.soundMuted);
        waitFor(10, () -> Math.abs(game.soundVolume - 0.25f) < 0.001f);
        // DEL leaves Options; the volumes and mute flags are expected on disk only after that.
        press(Keys.DEL);
        waitForMenu(MenuScreen.MenuType.Main);
        assertEquals(0.35f, Float.parseFloat(saved("musicVolume")), 0.001f);
        assertEquals(0.25f, Float.parseFloat(saved("soundVolume")), 0.001f);
        assertEquals("true", saved("musicMuted"));
        assertEquals("true", saved("soundMuted"));
    }

    // The colour chooser ignores keys while sliding, then saves the chosen colour; the sliders are saved on leaving.
    @Test
    public void g_bombColour() {
        mainToOptions();
        pressUntilSelected(Keys.LEFT, "systemTab");
        pressUntilSelected(Keys.DOWN, "chooseBombColorButton");
        // A keyDown without keyUp opens the colour chooser; the wait then sends a full ENTER while
        // its buttons are still sliding in.
        onRender(() -> Gdx.input.getInputProcessor().keyDown(Keys.ENTER));
        waitFor(10, () -> {
            if (!(boolean) field(menu(), "buttonsMoving")) return false;
            Gdx.input.getInputProcessor().keyDown(Keys.ENTER);
            Gdx.input.getInputProcessor().keyUp(Keys.ENTER);
            return true;
        });
        // That ENTER is ignored: the chooser stays open and red is still 0.23.
        assertTrue(onRender(() -> field(menu(), "colorChooseActive")));
        assertEquals(0.23f, game.getBombColor().r, 0.01f);
        waitFor(10, () -> !(boolean) field(menu(), "buttonsMoving"));
        // Accepting after the sliding has stopped saves all four channels of the chosen colour.
        press(Keys.ENTER);
        assertEquals(0.05f, Float.parseFloat(saved("BOMBCOLORR")), 0.001f);
        assertEquals(0.84f, Float.parseFloat(saved("BOMBCOLORG")), 0.001f);
        assertEquals(0.99f, Float.parseFloat(saved("BOMBCOLORB")), 0.001f);
        assertEquals(0.8f, Float.parseFloat(saved("BOMBCOLORA")), 0.001f);
        waitFor(10, () -> !(boolean) field(menu(), "colorChooseActive"));
        // A tap at 75% across the red slider sets red above 0.5; the slider value is saved only on
        // leaving with DEL.
        touch(opt("redSlider"), 0.75f);
        waitFor(10, () -> game.getBombColor().r > 0.5f);
        float red = game.getBombColor().r;
        press(Keys.DEL);
        waitForMenu(MenuScreen.MenuType.Main);
        assertEquals(red, Float.parseFloat(saved("BOMBCOLORR")), 0.001f);
    }

    // A start from ModeSelect takes the fast lane by the Quick Start Default, and the rebound key jumps.
    @Test
    public void h_aRunUsesTheSettings() {
        press(Keys.UP);
        press(Keys.ENTER);
        waitForMenu(MenuScreen.MenuType.ModeSelect);
        press(Keys.ENTER);
        press(Keys.ENTER);
        waitFor(60, () -> game.getScreen() instanceof GameScreen);
        // The fast lane follows from the Quick Start Default that d_quickStartDefaultToggle left
        // on.
        assertTrue(game.isFastLane());
        GameScreen run = (GameScreen) game.getScreen();
        waitFor(60, () -> run.getWorld().getGameState() == World.GameState.INGAME
                && run.getController().getBob().getState() == Flow.State.RUNNING);
        waitFor(60, () -> run.getButtonManager().getJumpActor().getTouchable() == Touchable.enabled
                && !run.getController().buttonsDisabled);
        // J jumps because b_rebindKey bound it to JUMP; the jump button has to be enabled before
        // the key is sent.
        onRender(() -> Gdx.input.getInputProcessor().keyDown(Keys.J));
        waitFor(10, () -> run.getController().getBob().getState() == Flow.State.JUMPING);
        onRender(() -> Gdx.input.getInputProcessor().keyUp(Keys.J));
        press(Keys.ESCAPE);
        // ESC, three LEFTs and accept leave the run and return to ModeSelect.
        for (int i = 0; i < 3; i++) press(Keys.LEFT);
        press(Keys.ENTER);
        waitForMenu(MenuScreen.MenuType.ModeSelect);
        press(Keys.ESCAPE);
    }

    // Restore Defaults resets window, sound, bomb colour, quick start and the key and pad bindings, and saves them.
    @Test
    public void i_restoreDefaults() {
        mainToOptions();
        pressUntilSelected(Keys.DOWN, "restoreDefaultButton");
        press(Keys.ENTER);
        // Defaults restore a 960 by 540 window; the wait covers both the saved width and the real
        // height.
        waitFor(30, () -> "960".equals(saved("screenWidth")) && Gdx.graphics.getHeight() == 540);
        assertEquals(Integer.valueOf(Keys.UP), game.keyBindings.get(GameKeys.JUMP));
        assertEquals(Integer.valueOf(Keys.X), game.keyBindings.get(GameKeys.SLOT1));
        assertEquals(game.keyBindings.toString(), saved("keyBindings"));
        assertEquals("2", game.controllerBindings.get(GameKeys.SLOT1));
        assertEquals("0", game.controllerBindings.get(GameKeys.JUMP));
        assertEquals(game.controllerBindings.toString(), saved("cb"));
        assertFalse(game.isQuickStartDefault());
        assertEquals("false", saved("quickStartDefault"));
        assertFalse(game.musicMuted);
        assertEquals("false", saved("musicMuted"));
        assertEquals(0.3f, Float.parseFloat(saved("musicVolume")), 0.001f);
        assertEquals(0.3f, Float.parseFloat(saved("soundVolume")), 0.001f);
        assertEquals("1.0", saved("BOMBCOLORR"));
        assertEquals("0.0", saved("BOMBCOLORB"));
        assertEquals("false", saved("vSync"));
        assertEquals("false", saved("hideHUD"));
        waitForMenu(MenuScreen.MenuType.Options);
    }

    // Clear Save File asks "Really Clear?" first; the second click wipes the save, re-locks the heroes and restores defaults.
    @Test
    public void j_clearSaveNeedsTwoClicks() {
        assertTrue(game.isDocUnlocked());
        pressUntilSelected(Keys.DOWN, "clearSaveButton");
        // The first accept only relabels the button; the save is untouched, as userName shows.
        press(Keys.ENTER);
        assertEquals("Really Clear?", text("clearSaveButton"));
        assertEquals("Mori", saved("userName"));
        press(Keys.ENTER);
        assertEquals("Clear Save File", text("clearSaveButton"));
        // The second accept removes saved keys, so getProperty gives null, yet the default key
        // bindings are still written.
        assertNull(saved("userName"));
        assertNull(saved("askedForTut"));
        assertEquals("", game.userName);
        // The doc unlock that was checked true above is cleared along with the other hero.
        assertFalse(game.isDocUnlocked());
        assertFalse(game.isMrrUnlocked());
        assertEquals(game.keyBindings.toString(), saved("keyBindings"));
    }
}
