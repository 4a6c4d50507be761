/*
 * Drives the running game through the highscore menu and the game-over screen against the loopback
 * leaderboard server that GameHarness.start opens. Scores reach the server either directly over
 * HTTP through post, or through the game's own client, and are read back with held. The menu's
 * table is read through reflection in rows. The methods run in name order and share one game and
 * one server: b expects the two endless01 scores that a posts, and c adds a hundred more before
 * stopping the server.
 */
package com.prirenia.runordie;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.scoreoid.HighscoreClient;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.HighscoresSubScreen;
import com.prirenia.runordie.screens.HighscoresSubScreen.Cat;
import com.prirenia.runordie.screens.MenuScreen;
import com.prirenia.runordie.screens.MenuScreen.MenuType;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import static com.prirenia.runordie.GameHarness.*;
import static org.junit.Assert.*;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HighscoresTest {

    /**
     * Posts one score as a body of the form {hash, payload} and fails the test at once unless the
     * server answers 201.
     */
    private static void post(String name, int score, String event) throws Exception {
        JSONObject payload = new JSONObject().put("name", name).put("score", score).put("event", event);
        // The hashed string is the payload's toString text followed by a fixed suffix, and that
        // same object is then nested as the payload.
        JSONObject body = new JSONObject().put("hash", HighscoreClient.sha256Hex(payload + "#HASH_SALT_PLACEHOLDER")).put("payload", payload);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/scores").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
        assertEquals(201, c.getResponseCode());
    }

    /**
     * Reads the whole response body as one token, since the \A delimiter never matches inside it.
     * The tests rely on the array's length and order.
     */
    private static JSONArray held(String event) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/scores/" + event).openStream()) {
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /**
     * The name is "day", then the year, then the unpadded day of the year. An offset of -1 gives
     * the previous day, and Calendar rolls the year back when needed.
     */
    private static String dailyEvent(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, offset);
        return "day" + day.get(Calendar.YEAR) + day.get(Calendar.DAY_OF_YEAR);
    }

    private static HighscoresSubScreen hs() {
        return ((MenuScreen) game.getScreen()).getHighscoresSubScreen();
    }

    /**
     * Waits until no load is pending, so the table holds the finished list and not the previous
     * one.
     */
    private static List<String> rows() {
        waitFor(20, () -> !(Boolean) field(hs(), "loadingScores"));
        return onRender(() -> {
            Table table = field(hs(), "highscoreTable");
            List<String> rows = new ArrayList<String>();
            // Cells come in groups of five. The first cell of each group is skipped and the next
            // four are joined with spaces, so ten cells give two rows, taken from cells 1 to 4 and
            // 6 to 9. A trailing partial group is ignored.
            for (int i = 0; i + 4 < table.getCells().size; i += 5) {
                rows.add(((Label) table.getCells().get(i + 1).getActor()).getText() + " " + ((Label) table.getCells().get(i + 2).getActor()).getText()
                        + " " + ((Label) table.getCells().get(i + 3).getActor()).getText() + " " + ((Label) table.getCells().get(i + 4).getActor()).getText());
            }
            return rows;
        });
    }

    /**
     * Starts a run from whichever menu is up and kills the runner. keyDown is used without a
     * release because the key leaves the screen.
     */
    private static void runAndDie() {
        waitFor(60, () -> game.getScreen() instanceof MenuScreen && ((MenuScreen) game.getScreen()).isSaveToSwap());
        keyDown(Keys.DEL);
        // Hero select may or may not open, so the wait accepts either outcome, and ENTER is sent
        // only if a MenuScreen is still showing.
        waitFor(30, () -> !(game.getScreen() instanceof MenuScreen) || ((MenuScreen) game.getScreen()).isHeroSelect());
        if (onRender(() -> game.getScreen() instanceof MenuScreen)) keyDown(Keys.ENTER);
        waitFor(90, () -> game.getScreen() instanceof GameScreen && gameScreen().getWorld().gameState == World.GameState.INGAME);
        onRender(() -> { gameScreen().getController().killBob(); return null; });
        waitFor(30, () -> gameScreen().getWorld().gameState == World.GameState.GAMEOVER && gameScreen().getRenderer().getTimeSinceGameOver() > 1f);
    }

    /**
     * Moves the game-over selection down until it rests on Main Menu, then accepts it with X.
     */
    private static void toMainMenu() {
        while (onRender(() -> gameScreen().getRenderer().getSelectedItem() != gameScreen().getRenderer().getMainMenuGameOverImage())) press(Keys.DOWN);
        press(Keys.X);
        waitForMenu(MenuType.ModeSelect);
    }

    // Main > Highscores lists the server's scores per category, switched with LEFT/RIGHT and the daily's date keys.
    @Test
    public void a_listsWhatTheServerHoldsPerCategory() throws Exception {
        start("userName", "Mori", "askedForTut", "true");
        post("Anna", 1200, "endless01");
        post("Mori", 800, "endless01");
        post("Ben", 500, dailyEvent(0));
        post("Cleo", 700, dailyEvent(-1));
        // These go through the game's own client rather than post. The rows expected later show
        // them as 1:23.456 and 1:35.7.
        onRender(() -> { game.scoreImplementation.PostTime("Anna", -83456, game, MenuScreen.GameType.Normal); return null; });
        onRender(() -> { game.scoreImplementation.PostTime("Mori", -95007, game, MenuScreen.GameType.Normal); return null; });
        waitFor(20, () -> held("time02").length() == 2);

        // From Main, two DOWN presses and ENTER open Highscores.
        waitForMenu(MenuType.Main);
        press(Keys.DOWN);
        press(Keys.DOWN);
        press(Keys.ENTER);
        waitFor(20, () -> game.getCurrentMenu() == MenuType.Highscores);
        Calendar now = Calendar.getInstance();
        // Every row shows today's date because every score was posted in this run. The date is
        // written as year, English month abbreviation and unpadded day, joined by dots.
        String today = now.get(Calendar.YEAR) + "." + new SimpleDateFormat("MMM", Locale.ENGLISH).format(now.getTime()) + "." + now.get(Calendar.DAY_OF_MONTH);
        List<String> endless = Arrays.asList("1. " + today + " Anna 1200", "2. " + today + " Mori 800");
        assertEquals(endless, rows());
        assertEquals(Cat.ENWEEK, game.highscoreCat);
        // Cell 8 holds the name in the second row, Mori, which matches the saved userName. It must
        // carry the style tableLabelStyle2b.
        assertSame(onRender(() -> field(hs(), "tableLabelStyle2b")), onRender(() -> ((Label) ((Table) field(hs(), "highscoreTable")).getCells().get(8).getActor()).getStyle()));

        // Each step gives a key, the category it must lead to, and the rows expected, or null to
        // skip the row check. RIGHT cycles through the categories ENMONTH, ENALL, DAILY,
        // TIMEATTACK and ENDAY. On DAILY, 10002 shows yesterday's Cleo and 10003 returns to
        // today's Ben.
        Object[][] ring = {{Keys.RIGHT, Cat.ENMONTH, endless}, {Keys.RIGHT, Cat.ENALL, endless},
                {Keys.RIGHT, Cat.DAILY, Arrays.asList("1. " + today + " Ben 500")}, {10002, Cat.DAILY, Arrays.asList("1. " + today + " Cleo 700")},
                {10003, Cat.DAILY, Arrays.asList("1. " + today + " Ben 500")},
                {Keys.RIGHT, Cat.TIMEATTACK, Arrays.asList("1. " + today + " Anna 1:23.456", "2. " + today + " Mori 1:35.7")},
                {Keys.RIGHT, Cat.ENDAY, endless}, {Keys.LEFT, Cat.TIMEATTACK, null}};
        for (Object[] step : ring) {
            press((Integer) step[0]);
            List<String> shown = rows();
            assertEquals(step[1], game.highscoreCat);
            if (step[2] != null) assertEquals(step[2], shown);
        }
        // RIGHT and LEFT arrive in one frame. The assertions show that the LEFT, coming while
        // ENDAY's list loads, leaves the category on ENDAY.
        onRender(() -> { Gdx.input.getInputProcessor().keyDown(Keys.RIGHT); return Gdx.input.getInputProcessor().keyDown(Keys.LEFT); });
        assertEquals(endless, rows());
        assertEquals(Cat.ENDAY, game.highscoreCat);
        // A date key pressed again while the day's list loads leaves the day as loaded.
        press(Keys.LEFT);
        rows();
        press(Keys.LEFT);
        rows();
        // Two presses of 10002 in one frame move back only one day, to Cleo's list.
        onRender(() -> { Gdx.input.getInputProcessor().keyDown(10002); return Gdx.input.getInputProcessor().keyDown(10002); });
        assertEquals(Arrays.asList("1. " + today + " Cleo 700"), rows());
        press(10003);
        assertEquals(Arrays.asList("1. " + today + " Ben 500"), rows());

        press(Keys.ESCAPE);
        waitFor(20, () -> game.getCurrentMenu() == MenuType.Main);
        // Back on Main, the latest scores are shown: Cleo is first in getTop3LastHighscores, and
        // Ben sits in cell 2 of the main table.
        waitFor(10, () -> "Cleo".equals(game.getTop3LastHighscores().get(0).runnerName));
        waitFor(10, () -> "Ben".equals(((Label) ((Table) field(((MenuScreen) game.getScreen()).getMainSubScreen(), "highscoreTable")).getCells().get(2).getActor()).getText().toString()));
    }

    // After a run, Submit Score posts nothing in the free version; in the full version it posts once and shows the placement.
    @Test
    public void b_postedScoreShowsItsPlacementInTheFullVersionOnly() throws Exception {
        runAndDie();
        // The score expected on the server later is this x, truncated to an int.
        int distance = onRender(() -> (int) gameScreen().getController().getBob().getPositionHitBox().x);
        // UP moves from the default item to Submit Score, as the next assertion checks.
        press(Keys.UP);
        assertSame(onRender(() -> gameScreen().getRenderer().getSubmitScoreGameOverImage()), onRender(() -> gameScreen().getRenderer().getSelectedItem()));
        press(Keys.X);
        // Nothing can be waited for when no post happens, so a fixed pause gives a stray post time
        // to arrive. The count stays at a's two scores.
        sleep(1500);
        assertEquals(2, held("endless01").length());
        assertFalse(onRender(() -> (Boolean) field(gameScreen(), "diaActive")));

        // answerPaid followed by purchaseFull switches the game to the full version, which the
        // wait confirms through isFV.
        handler.answerPaid();
        handler.purchaseFull();
        waitFor(10, () -> game.isFV());
        press(Keys.X);
        waitFor(20, () -> (Boolean) field(gameScreen(), "diaActive"));
        // The new score ranks third in every period, below Anna's 1200 and Mori's 800, so it is
        // stored at index 2.
        assertEquals("Today: 3. This Week: 3. This Month: 3. All Time: 3.", onRender(() -> ((Label) field(gameScreen(), "todayLabel")).getText() + " "
                + ((Label) field(gameScreen(), "weekLabel")).getText() + " " + ((Label) field(gameScreen(), "monthLabel")).getText() + " " + ((Label) field(gameScreen(), "allTimeLabel")).getText()));
        JSONObject third = held("endless01").getJSONObject(2);
        assertEquals("Mori " + distance, third.getString("name") + " " + third.getString("score"));

        // A second submit after closing the dialog adds nothing, so the count stays at three.
        press(Keys.ENTER);
        waitFor(10, () -> !(Boolean) field(gameScreen(), "diaActive"));
        press(Keys.UP);
        press(Keys.X);
        sleep(1500);
        assertEquals(3, held("endless01").length());
    }

    // A place beyond 100 shows "Unranked"; a server that does not answer sets onlineAvailable false and the list stays empty.
    @Test
    public void c_unrankedAndServerDown() throws Exception {
        // A hundred scores from 5000 to 5099 push this run's score beyond 100th place, so it shows
        // as Unranked.
        for (int i = 0; i < 100; i++) post("Runner" + i, 5000 + i, "endless01");
        toMainMenu();
        runAndDie();
        press(Keys.UP);
        press(Keys.X);
        waitFor(20, () -> (Boolean) field(gameScreen(), "diaActive"));
        assertEquals("Today: Unranked. All Time: Unranked.", onRender(() -> ((Label) field(gameScreen(), "todayLabel")).getText() + " " + ((Label) field(gameScreen(), "allTimeLabel")).getText()));
        press(Keys.ENTER);
        waitFor(10, () -> !(Boolean) field(gameScreen(), "diaActive"));

        // With the server stopped, returning to the menu makes the game set onlineAvailable to
        // false.
        server.stop();
        toMainMenu();
        waitFor(20, () -> !game.onlineAvailable);
        press(Keys.ESCAPE);
        waitForMenu(MenuType.Main);
        press(Keys.DOWN);
        press(Keys.DOWN);
        press(Keys.ENTER);
        waitForMenu(MenuType.Highscores);
        // After the pause, RIGHT leaves a load pending, keeps the list's scroll pane off the stage
        // and keeps the category at ENWEEK.
        sleep(2000);
        press(Keys.RIGHT);
        assertTrue(onRender(() -> (Boolean) field(hs(), "loadingScores")));
        assertNull(onRender(() -> ((ScrollPane) field(hs(), "highscoreListSP")).getStage()));
        assertEquals(Cat.ENWEEK, game.highscoreCat);
        press(Keys.ESCAPE);
        waitFor(20, () -> game.getCurrentMenu() == MenuType.Main);
    }
}
