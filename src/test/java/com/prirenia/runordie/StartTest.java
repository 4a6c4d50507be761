package com.prirenia.runordie;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.prirenia.runordie.screens.MenuScreen;
import org.junit.Test;

import static com.prirenia.runordie.GameHarness.*;
import static org.junit.Assert.*;

/** From the launcher's start to the main menu, with the runner name asked for on the first visit. */
public class StartTest {

    @Test
    public void startsToTheMainMenuAndAsksForTheRunnerName() {
        start();
        assertEquals(MenuScreen.MenuType.Main, onRender(() -> game.getCurrentMenu()));
        waitFor(10, () -> game.getUserPwDia().getStage() != null);
        type("Mori");
        press(Keys.ENTER);
        waitFor(10, () -> "Mori".equals(Gdx.app.getPreferences("RunOrDiePrefs").getString("userName")));
        assertEquals("Mori", game.userName);
    }
}
