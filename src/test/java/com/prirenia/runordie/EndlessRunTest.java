package com.prirenia.runordie;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.World.GameState;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static com.prirenia.runordie.GameHarness.*;
import static org.junit.Assert.*;

/** An endless run from ModeSelect, its controls, pause and quick restart, and the game-over menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndlessRunTest {

    /**
     * These casts throw if another screen is showing, so call them only once the screen is known.
     */
    private static GameScreen screen() {
        return (GameScreen) game.getScreen();
    }

    private static MenuScreen menu() {
        return (MenuScreen) game.getScreen();
    }

    private static GameState state() {
        return onRender(() -> screen().getWorld().getGameState());
    }

    private static void waitForRunner(final Flow.State runnerState) {
        waitFor(30, () -> screen().getController().getBob().getState() == runnerState);
    }

    /** Waits until a (new) GameScreen runs with the runner on its feet. */
    private static GameScreen waitForRun(final GameScreen old) {
        // The runner must be RUNNING as well as INGAME, so a run that is still loading or starting
        // does not count. A non-null old excludes the screen being replaced, so a restart is not
        // mistaken for the dead run; null accepts any GameScreen.
        waitFor(120, () -> game.getScreen() instanceof GameScreen && game.getScreen() != old && screen().getWorld() != null
                && screen().getWorld().getGameState() == GameState.INGAME && screen().getController().getBob().getState() == Flow.State.RUNNING);
        return onRender(() -> screen());
    }

    /** Steps the game's tweens as a frame above 50 fps does in GAMEOVER (GameScreen.render steps them there only then). */
    private static void stepGameOverTweens() {
        // One 0.5 s step, because the test's frames may not reach the rate at which render would
        // step these tweens.
        onRender(() -> { game.getTweenManager().update(0.5f); return null; });
    }

    private static void waitForGameOverMenu() {
        // Keys are only sent after more than 1.2 s of game over.
        waitFor(300, () -> screen().getWorld().getGameState() == GameState.GAMEOVER && screen().getRenderer().getTimeSinceGameOver() > 1.2f);
    }

    // ModeSelect > Endless asks once for the Introduction; "no" goes to hero select, then the endless run starts.
    @Test
    public void a_endlessStartsAfterDecliningTheIntroduction() {
        start("userName", "Mori");
        waitFor(30, () -> menu().isSaveToSwap());
        press(Keys.ENTER);
        waitFor(30, () -> menu().getActiveSubScreen() == menu().getModeSelectSubScreen() && menu().isSaveToSwap());
        press(Keys.ENTER);
        waitFor(10, () -> menu().isDiaActive());
        // askedForTut is already saved while the question is open, before any answer.
        assertTrue(Gdx.app.getPreferences("RunOrDiePrefs").getBoolean("askedForTut"));
        // DOWN moves to "no".
        press(Keys.DOWN);
        press(Keys.ENTER);
        waitFor(10, () -> !menu().isDiaActive() && menu().isHeroSelect());
        press(Keys.ENTER);
        waitForRun(null);
        assertEquals(MenuScreen.GameType.Normal, screen().gameType);
        // A new Normal run starts with three continues.
        assertEquals(3, (int) onRender(() -> screen().getContinuesLeft()));
    }

    // Section 3: the jump and slide keys reach the runner through their button actors.
    @Test
    public void b_jumpAndSlideKeysMoveTheRunner() {
        // keyDown and keyUp are sent separately so the runner can be seen JUMPING while the key is
        // held. press() would release it after 80 ms.
        onRender(() -> Gdx.input.getInputProcessor().keyDown(Keys.UP));
        waitForRunner(Flow.State.JUMPING);
        onRender(() -> Gdx.input.getInputProcessor().keyUp(Keys.UP));
        waitForRunner(Flow.State.RUNNING);
        onRender(() -> Gdx.input.getInputProcessor().keyDown(Keys.DOWN));
        waitForRunner(Flow.State.SLIDING);
        onRender(() -> Gdx.input.getInputProcessor().keyUp(Keys.DOWN));
        waitForRunner(Flow.State.RUNNING);
    }

    // ESC and START pause, accept on Play and ESC resume, QUICKSTART restarts in a new GameScreen.
    @Test
    public void c_pauseResumeAndQuickRestart() {
        GameScreen first = onRender(() -> screen());
        press(Keys.ESCAPE);
        assertEquals(GameState.PAUSE, state());
        press(Keys.ENTER);
        assertEquals(GameState.INGAME, state());
        // The same key pauses again once the run is back on.
        press(Keys.ENTER);
        assertEquals(GameState.PAUSE, state());
        press(Keys.ESCAPE);
        assertEquals(GameState.INGAME, state());
        // DEL is the QUICKSTART key here, and it replaces the GameScreen.
        press(Keys.DEL);
        assertNotSame(first, waitForRun(first));
    }

    // Game over and the free version's ads: continue, the one-time quick-retry tip, retry, main menu; an ad on every second death.
    @Test
    public void d_gameOverContinueRetryMainMenu() {
        // Ads are counted from here because earlier tests may already have shown some.
        int ads = handler.getAdsShown();
        waitForGameOverMenu();
        stepGameOverTweens();
        // The first death shows no ad. The second does, and the third adds none, which gives one
        // ad every second death.
        assertEquals(ads, handler.getAdsShown());
        assertTrue(onRender(() -> screen().getRenderer().getSelectedItem() == screen().getRenderer().getContinueGameOverImage()));
        // X accepts the selected Continue, taking continues from 3 to 2.
        press(Keys.X);
        assertEquals(GameState.INGAME, state());
        assertEquals(2, (int) onRender(() -> screen().getContinuesLeft()));
        assertTrue(onRender(() -> screen().isContinueUsed()));
        // killBob ends the run at once instead of waiting for a hazard.
        onRender(() -> { screen().getController().killBob(); return null; });
        waitForGameOverMenu();
        stepGameOverTweens();
        assertEquals(ads + 1, handler.getAdsShown());
        GameScreen dead = onRender(() -> screen());
        // The first Retry shows the one-time quick-retry tip and stores ASKQR instead of
        // restarting, so the screen is still the dead one.
        press(Keys.DOWN);
        press(Keys.ENTER);
        assertTrue(Gdx.app.getPreferences("RunOrDiePrefs").getBoolean("ASKQR"));
        assertSame(dead, onRender(() -> game.getScreen()));
        // These two ENTERs close the tip and then retry.
        press(Keys.ENTER);
        press(Keys.ENTER);
        waitForRun(dead);
        // The retried run gets its three continues back.
        assertEquals(3, (int) onRender(() -> screen().getContinuesLeft()));

        onRender(() -> { screen().getController().killBob(); return null; });
        waitForGameOverMenu();
        stepGameOverTweens();
        assertEquals(ads + 1, handler.getAdsShown());
        // Two DOWNs from Continue reach Main Menu.
        press(Keys.DOWN);
        press(Keys.DOWN);
        press(Keys.ENTER);
        waitFor(30, () -> game.getScreen() instanceof MenuScreen && game.getCurrentMenu() == MenuScreen.MenuType.ModeSelect);
    }
}
