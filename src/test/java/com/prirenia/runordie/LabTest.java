/*
 * Checks that an Endless run reaching the lab runs the ending, unlocks True Endless and posts the
 * time, that True Endless then keeps the lab out of the stage queue, and that the typed code
 * brings the lab sooner without posting a time. The tests run in name order on one game started
 * once, so each relies on the menu position, preferences and server scores that the one before
 * left. runUntil drives the run on the render thread and records each newly queued stage name;
 * jumpOverPits runs before every step and holds UP over empty columns ahead.
 */
package com.prirenia.runordie;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;
import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static com.prirenia.runordie.GameHarness.*;
import static org.junit.Assert.*;

/** Endless "Reach the Lab" and True Endless (jobs 6, 7): runs step their own MoveController up to 1000 times a frame, jumping pits. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LabTest {
    /**
     * Steps since jumpOverPits pressed UP, or 0 while UP is up. It is set to 1 on the press and
     * raised once per step, so it reaches 16 on the fifteenth step after the press, which releases
     * UP; while it is above 0 no new pit check runs.
     */
    private static int jumpHeld;

    @BeforeClass
    public static void startGame() {
        start("userName", "Mori", "askedForTut", "true");
    }

    // Before the lab has been reached, LEFT/RIGHT on the Endless tile leave True Endless off.
    @Test
    public void a_trueEndlessToggleIsLockedBeforeTheLab() {
        openModeSelect();
        press(Keys.LEFT);
        press(Keys.RIGHT);
        assertFalse(game.isTrueEndless());
        assertFalse(onRender(() -> game.prefs.contains("TE")));
    }

    // After 8 checkpoints the final stages are queued; reaching them runs the ending, unlocks and posts the time.
    @Test
    public void b_reachTheLab() throws Exception {
        startRun();
        final List<String> queued = new ArrayList<String>();
        // Waits for both World's isEnFinReached and the controller's enFinEndPosReached flag, so
        // the ending has run before its effects are checked.
        runUntil(() -> world().isEnFinReached() && (Boolean) field(controller(), "enFinEndPosReached"), queued);
        // queued holds each nextStageName once per change, so the entries before 16nEnLast show
        // how many checkpoint stretches came ahead of it, and the entry right after it must be
        // 16nEnFin.
        int last = queued.indexOf("16nEnLast");
        assertEquals(8, count(queued.subList(0, last), "16nCheckpoint"));
        assertEquals("16nEnFin", queued.get(last + 1));
        assertTrue(game.isFinishedEndless());
        assertTrue(game.isDocUnlocked());
        assertTrue(game.isTrueEndless());
        assertTrue(onRender(() -> game.prefs.getBoolean("HFE") && game.prefs.getBoolean("TE")));
        assertTrue((Boolean) field(gameScreen().getRenderer(), "enFinDiaActivated"));
        assertTrue((Boolean) field(controller(), "docInitiated"));
        assertTrue((Boolean) field(controller(), "mrRInitiated"));
        // The round time is negated, multiplied by 1000 and truncated, e.g. -83.5 gives 83500; the
        // server must store the same number as the score.
        final int time = onRender(() -> (int) (-controller().getTimeThisRound() * 1000));
        // The score may reach the server after this frame, so its list is polled until it holds
        // this one entry.
        waitFor(30, () -> times().length() == 1);
        assertEquals("Mori", times().getJSONObject(0).getString("name"));
        assertEquals(String.valueOf(time), times().getJSONObject(0).getString("score"));
    }

    // The toggle now switches True Endless and saves TE; with it on, the lab is never queued.
    @Test
    public void c_trueEndlessNeverQueuesTheLab() {
        backToModeSelect();
        // After the lab True Endless starts on, so LEFT turns it off and RIGHT turns it back on,
        // with TE saved each time.
        press(Keys.LEFT);
        assertFalse(game.isTrueEndless());
        assertFalse(onRender(() -> game.prefs.getBoolean("TE")));
        press(Keys.RIGHT);
        assertTrue(game.isTrueEndless());
        assertTrue(onRender(() -> game.prefs.getBoolean("TE")));
        startRun();
        final List<String> queued = new ArrayList<String>();
        runUntil(() -> (Integer) field(world(), "totalNumberOfCheckpoints") > 8, queued);
        assertFalse(queued.contains("16nEnLast"));
    }

    // The typed iwngtf code brings the lab after 4 checkpoints, and then no time is posted.
    @Test
    public void d_iwngtfNeedsFourCheckpointsAndPostsNoTime() throws Exception {
        backToModeSelect();
        press(Keys.LEFT);
        for (int code : new int[] {37, 51, 37, 40, 40, 35, 33, 48, 48, 36, 33, 46, 33}) press(code);
        assertTrue(game.isIwngtf());
        startRun();
        final List<String> queued = new ArrayList<String>();
        runUntil(() -> world().isEnFinReached() && (Boolean) field(controller(), "enFinEndPosReached"), queued);
        assertEquals(4, count(queued.subList(0, queued.indexOf("16nEnLast")), "16nCheckpoint"));
        // With the code on no time is submitted, so the server still holds only the entry from
        // b_reachTheLab, which must run first.
        assertFalse((Boolean) field(gameScreen(), "timeSubmitted"));
        assertEquals(1, times().length());
    }

    private static void backToModeSelect() {
        press(Keys.ESCAPE);
        press(Keys.LEFT);
        press(Keys.ENTER);
        waitForMenu(MenuScreen.MenuType.ModeSelect);
    }

    static void openModeSelect() {
        waitForMenu(MenuScreen.MenuType.Main);
        press(Keys.ENTER);
        waitForMenu(MenuScreen.MenuType.ModeSelect);
    }

    static void startRun() {
        press(Keys.ENTER);
        waitFor(10, () -> ((MenuScreen) game.getScreen()).isHeroSelect());
        press(Keys.ENTER);
        // Stepping begins only once the run is in play and the screen counts exactly ten good
        // updates.
        waitFor(120, () -> game.getScreen() instanceof GameScreen && world().gameState == World.GameState.INGAME
                && (Integer) field(gameScreen(), "numberOfGoodUpdates") == 10);
    }

    static void runUntil(final Callable<Boolean> done, final List<String> queued) {
        long end = System.currentTimeMillis() + 600000;
        while (System.currentTimeMillis() < end) {
            boolean reached = onRender(() -> {
                // Up to 1000 steps of 0.02 per render frame, so at most 20 time units per frame; a
                // batch also stops when done holds, when manager.update returns false because
                // assets are still loading, or when the run leaves INGAME.
                for (int i = 0; i < 1000 && !done.call() && game.manager.update() && world().gameState == World.GameState.INGAME; i++) {
                    jumpOverPits();
                    controller().update(0.02f);
                    game.getTweenManager().update(0.02f);
                    String next = gameScreen().getLoader().nextStageName;
                    // Consecutive repeats are dropped, so queued keeps stage names in the order
                    // they were chosen.
                    if (queued.isEmpty() || !queued.get(queued.size() - 1).equals(next)) queued.add(next);
                }
                return done.call();
            });
            if (reached) return;
            // A batch that stopped without reaching done is allowed only while still INGAME;
            // otherwise the run ended, and the message lists what was queued.
            assertEquals("run ended after " + queued, World.GameState.INGAME, onRender(() -> world().gameState));
            sleep(5);
        }
        fail("not reached: " + queued);
    }

    private static void jumpOverPits() {
        World w = world();
        if (jumpHeld > 0 && ++jumpHeld > 15) {
            Gdx.input.getInputProcessor().keyUp(Keys.UP);
            jumpHeld = 0;
        }
        TiledMapTileLayer blocks = (TiledMapTileLayer) (w.activeStage == 1 ? w.getStageAlpha() : w.getStageBeta()).getLayers().get(2);
        // The column three ahead of the hit box in that stage's grid; e.g. x 130.6 with offset 100
        // gives 130 - 100 + 3 = 33.
        int col = (int) controller().getBob().getBoundsHitBox().x - (w.activeStage == 1 ? w.currentXOffsetAlpha : w.currentXOffsetBeta) + 3;
        if (jumpHeld > 0 || col >= blocks.getWidth()) return;
        // Any block in the column counts as ground, so UP is pressed only over a column that is
        // empty from bottom to top.
        for (int y = 0; y < blocks.getHeight(); y++) if (blocks.getCell(col, y) != null) return;
        Gdx.input.getInputProcessor().keyDown(Keys.UP);
        jumpHeld = 1;
    }

    private static int count(List<String> list, String name) {
        int n = 0;
        for (String s : list) if (s.equals(name)) n++;
        return n;
    }

    private static JSONArray times() throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/scores/time02").openStream()) {
            // The \A delimiter makes next() return the whole response body, which is parsed as a
            // JSON array of score entries.
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    static World world() {
        return gameScreen().getWorld();
    }

    static com.prirenia.runordie.controller.MoveController controller() {
        return gameScreen().getController();
    }
}
