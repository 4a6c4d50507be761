package com.prirenia.runordie;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.prirenia.runordie.screens.MenuScreen;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static com.prirenia.runordie.GameHarness.*;
import static org.junit.Assert.*;

/** From the launcher's start to the main menu, with the runner name asked for on the first visit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @Test
    public void startsToTheMainMenuAndAsksForTheRunnerName() {
        // Starting with no preferences means there is no runner name, so the name dialog must
        // open.
        start();
        assertEquals(MenuScreen.MenuType.Main, onRender(() -> game.getCurrentMenu()));
        // The dialog counts as shown while it is attached to a stage.
        waitFor(10, () -> game.getUserPwDia().getStage() != null);
        type("Mori");
        press(Keys.ENTER);
        // The name is checked in Preferences, so it must have been saved, not just set.
        waitFor(10, () -> "Mori".equals(Gdx.app.getPreferences("RunOrDiePrefs").getString("userName")));
        assertEquals("Mori", game.userName);
    }

    // A blank runner name is saved as "Flow".
    @Test
    public void takesABlankRunnerNameAsFlow() {
        waitFor(10, () -> game.getUserPwDia().getStage() == null);
        // The dialog is reopened on the render thread.
        onRender(() -> { game.showUserPwDialog(); return null; });
        type("   ");
        press(Keys.ENTER);
        waitFor(10, () -> "Flow".equals(Gdx.app.getPreferences("RunOrDiePrefs").getString("userName")));
        assertEquals("Flow", game.userName);
    }

    // Exit selected (ESC moves the cursor there) and accepted ends the application.
    @Test
    public void thenExitQuitsTheGame() throws InterruptedException {
        waitFor(10, () -> game.getUserPwDia().getStage() == null);
        // ESC moves the cursor to Exit, and ENTER accepts it.
        press(Keys.ESCAPE);
        onRender(() -> Gdx.input.getInputProcessor().keyDown(Keys.ENTER));
        // Waits up to 60 s for the application thread to end.
        appThread.join(60000);
        assertFalse(appThread.isAlive());
    }
}
