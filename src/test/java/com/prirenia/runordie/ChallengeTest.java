/*
 * End-to-end JUnit tests that drive a running game through the static GameHarness helpers: key
 * presses, reads of private fields, and calls run through onRender, whose return value is handed
 * back. The tests run in name order and share one game, so each one starts where the previous one
 * stopped. Test a ends inside a challenge run that b pauses, b ends on the Challenge menu where c
 * starts, and c and d each end by pausing their run and returning to that menu. Setup writes
 * edited copies of Custom Run 1 under challenges/, and teardown deletes them.
 */
package com.prirenia.runordie;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationLogger;
import com.prirenia.runordie.model.ButtonManager;
import com.prirenia.runordie.model.DashButtonActor;
import com.prirenia.runordie.model.EMPButtonActor;
import com.prirenia.runordie.model.IonButtonActor;
import com.prirenia.runordie.model.RocketJumpButtonActor;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.ChallengeModeSubScreen;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.LoadingScreen;
import com.prirenia.runordie.screens.MenuScreen;
import com.prirenia.runordie.screens.MenuScreen.GameType;
import com.prirenia.runordie.screens.MenuScreen.MenuType;
import com.prirenia.runordie.view.WorldRenderer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static com.prirenia.runordie.GameHarness.*;
import static org.junit.Assert.*;

/** Challenge maps by difficulty, the free version's locks and the purchase, and the Custom tab. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChallengeTest {

    /**
     * Relative path, resolved against the working directory the tests run from.
     */
    private static final File DIR = new File("challenges");

    @BeforeClass
    public static void startGame() throws IOException {
        // Written before the game starts, so the map is already on disk when the Custom tab first
        // lists the directory.
        copyCustomRun1("customMap", "dash,dive");
        start("userName", "Mori", "askedForTut", "true");
    }

    @AfterClass
    public static void removeMaps() {
        // delete's false result is ignored, since test e has already removed Gone.
        for (String name : new String[] { "customMap", "Gone", "Dash Only" }) new File(DIR, name + ".tmx").delete();
    }

    // job 11: ModeSelect > Challenge, tabs by LEFT/RIGHT, UP/DOWN, accept starts the map with its Skills and Speed
    @Test
    public void a_challengeMapsByDifficultyStartWithTheirSkillsAndSpeed() {
        waitForMenu(MenuType.Main);
        press(Keys.ENTER);
        waitForMenu(MenuType.ModeSelect);
        press(Keys.DOWN);
        press(Keys.ENTER);
        waitForMenu(MenuType.Challenge);
        // First difficulty tab in the free version: two open maps, then entries whose names carry
        // the -LOCKED suffix.
        assertEquals(Arrays.asList("Lazerly stroll", "Pogo", "Winter in Alice City-LOCKED", "Beam Up-LOCKED",
                "Platforms-LOCKED"), names());
        press(Keys.RIGHT);
        // One RIGHT from the first tab selects the NORMAL difficulty.
        assertEquals(ChallengeModeSubScreen.NORMAL, (int) onRender(() -> game.getChallengeDifficultySelected()));
        assertEquals("Decay", names().get(0));
        // RIGHT, LEFT, RIGHT nets one step right, which checks that LEFT undoes RIGHT and lands on
        // the tab after NORMAL.
        press(Keys.RIGHT);
        press(Keys.LEFT);
        press(Keys.RIGHT);
        assertEquals(Arrays.asList("Hangtime", "Rain in Alice City-LOCKED", "Up and Down-LOCKED", "6x1-LOCKED",
                "Danger Zone-LOCKED", "Remember-LOCKED"), names());
        // The selection, and with it mapToLoad, moves onto locked entries too, keeping the suffix.
        press(Keys.DOWN);
        assertEquals("Rain in Alice City-LOCKED", onRender(() -> game.getMapToLoad()));
        press(Keys.UP);
        assertEquals("Hangtime", onRender(() -> game.getMapToLoad()));
        // The first ENTER on an open map opens hero select; the second starts loading.
        press(Keys.ENTER);
        assertTrue(GameHarness.<Boolean>field(game.getScreen(), "heroSelect"));
        press(Keys.ENTER);
        assertEquals(GameType.Challenge, loading());
        waitFor(120, () -> game.getScreen() instanceof GameScreen);
        ButtonManager buttons = field(game.getScreen(), "buttonManager");
        // These slots and the speed of 14 come from the Hangtime map's own properties.
        assertTrue(buttons.slot1 instanceof DashButtonActor);
        assertTrue(buttons.slot2 instanceof EMPButtonActor);
        assertEquals(14, (int) onRender(() -> game.getMaximumSpeed()));
        assertTrue(onRender(() -> game.manager.isLoaded("challengeMode/Hangtime.tmx")));
    }

    // job 28: BuyFV in the pause menu (its dormant 1000-kimo trigger done by the test) answers unpaid; locked maps refused
    @Test
    public void b_buyButtonAnswersUnpaidAndLockedMapsAreRefused() {
        // Synchronized because the logger is called by the game while the test thread reads the
        // list.
        final List<String> billing = Collections.synchronizedList(new ArrayList<String>());
        onRender(() -> {
            Gdx.app.setApplicationLogger(new Lwjgl3ApplicationLogger() {
                @Override
                public void log(String tag, String message) {
                    // Only Billing-tagged messages are collected; every message still goes to the
                    // normal logger.
                    if ("Billing".equals(tag)) billing.add(message);
                    super.log(tag, message);
                }
            });
            return null;
        });
        pause();
        onRender(() -> {
            // The full-version screen is opened directly on the renderer instead of through
            // gameplay.
            GameHarness.<WorldRenderer>field(game.getScreen(), "renderer").showFVScreen();
            return null;
        });
        press(Keys.ENTER);
        // The harness answers unpaid by default, so exactly one unpaid message arrives and the
        // game stays free.
        assertEquals(Arrays.asList("purchase of the full version: unpaid"), billing);
        assertFalse(onRender(() -> game.isFV()));
        press(Keys.LEFT);
        press(Keys.ENTER);
        waitForMenu(MenuType.Challenge);
        // The menu reopens on the tab it was left on, where the second map is still locked.
        assertEquals("Rain in Alice City-LOCKED", names().get(1));
        final Screen menu = game.getScreen();
        press(Keys.DOWN);
        press(Keys.ENTER);
        press(Keys.ENTER);
        // ENTER on a locked map sets heroSelected, yet the assertSame below shows that no loading
        // screen replaces the menu.
        assertTrue(GameHarness.<Boolean>field(menu, "heroSelected"));
        assertSame(menu, onRender(() -> game.getScreen()));
        press(Keys.ESCAPE);
    }

    // issue 9: a purchase answered paid reaches the game: isFV() and the open challenge screen unlocked by ulFV()
    @Test
    public void c_paidPurchaseUnlocksTheOpenChallengeScreen() {
        // From here on, the harness answers purchases as paid.
        handler.answerPaid();
        onRender(() -> {
            game.getMyRequestHandler().purchaseFull();
            return null;
        });
        // The purchase is answered later, so the test waits for isFV instead of checking at once.
        waitFor(10, () -> game.isFV());
        press(Keys.LEFT);
        // The NORMAL tab, still open on the same screen, now lists its maps without the -LOCKED
        // suffix.
        assertEquals(Arrays.asList("Decay", "Hidden Lair", "Lights Out", "Momentum Cancel", "Nimble", "Ruins"), names());
        press(Keys.DOWN);
        press(Keys.ENTER);
        assertEquals(GameType.Challenge, loading());
        assertEquals("Hidden Lair", game.getMapToLoad());
        waitFor(120, () -> game.getScreen() instanceof GameScreen);
        pause();
        press(Keys.LEFT);
        press(Keys.ENTER);
        waitForMenu(MenuType.Challenge);
    }

    // job 12: the Custom tab lists challenges/*.tmx but customMap, ChallengeEnd, ChallengePrologue, and plays one
    @Test
    public void d_customTabListsUserMapsAndPlaysOne() {
        press(Keys.RIGHT);
        press(Keys.RIGHT);
        assertTrue(onRender(() -> game.isUserChallenge()));
        // Compared as sets, since the order of the directory listing is not fixed.
        assertEquals(new HashSet<String>(Arrays.asList("Custom Run 1", "Custom Run 2")), new HashSet<String>(names()));
        select("Custom Run 2");
        press(Keys.ENTER);
        press(Keys.ENTER);
        waitFor(120, () -> game.getScreen() instanceof GameScreen);
        ButtonManager buttons = field(game.getScreen(), "buttonManager");
        // Slots and speed 12 come from Custom Run 2's properties; the asset path shows user maps
        // load from challenges/.
        assertTrue(buttons.slot1 instanceof RocketJumpButtonActor);
        assertTrue(buttons.slot2 instanceof IonButtonActor);
        assertEquals(12, (int) onRender(() -> game.getMaximumSpeed()));
        assertTrue(onRender(() -> game.manager.isLoaded("challenges/Custom Run 2.tmx")));
        pause();
        press(Keys.LEFT);
        press(Keys.ENTER);
        waitForMenu(MenuType.Challenge);
    }

    // job 11/12 checks: a listed map whose .tmx is gone does nothing; a map without valid Skills returns to the menu
    @Test
    public void e_missingMapDoesNothingAndMapWithoutValidSkillsReturnsToChallengeMenu() throws IOException {
        // Dash Only gets a single skill, which makes it the map without valid Skills.
        copyCustomRun1("Gone", "dash,dive");
        copyCustomRun1("Dash Only", "dash");
        // The pair ends on the same tab; select then asserts Gone is listed, so the listing here
        // includes the copies made above.
        press(Keys.RIGHT);
        press(Keys.LEFT);
        select("Gone");
        // Deleted after it is listed, so the entry stays in the menu while its .tmx is missing.
        assertTrue(new File(DIR, "Gone.tmx").delete());
        final Screen menu = game.getScreen();
        press(Keys.ENTER);
        press(Keys.ENTER);
        assertSame(menu, onRender(() -> game.getScreen()));
        press(Keys.ESCAPE);
        // A one-element array lets the anonymous Runnable write the flag.
        final boolean[] sawMapError = { false };
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                if (game.getScreen() instanceof GameScreen) sawMapError[0] |= ((GameScreen) game.getScreen()).isChallengeMapError();
                // The runnable reposts itself every frame until a new MenuScreen is current, so it
                // sees the short-lived GameScreen before the game returns to the menu.
                if (!(game.getScreen() instanceof MenuScreen && game.getScreen() != menu)) Gdx.app.postRunnable(this);
            }
        });
        select("Dash Only");
        press(Keys.ENTER);
        waitFor(120, () -> game.getScreen() instanceof MenuScreen && game.getScreen() != menu);
        waitForMenu(MenuType.Challenge);
        assertTrue(sawMapError[0]);
    }

    /**
     * Copies the map text with its Skills property replaced; for example, ("Dash Only", "dash")
     * writes challenges/Dash Only.tmx with value="dash". The replace matches only the exact
     * dash,dive text, so any other source value is copied unchanged.
     */
    private static void copyCustomRun1(String name, String skills) throws IOException {
        String map = new String(Files.readAllBytes(new File(DIR, "Custom Run 1.tmx").toPath()), StandardCharsets.UTF_8);
        map = map.replace("name=\"Skills\" value=\"dash,dive\"", "name=\"Skills\" value=\"" + skills + "\"");
        File file = new File(DIR, name + ".tmx");
        // A fallback to removeMaps: the copy is deleted when the JVM exits even if teardown does
        // not run.
        file.deleteOnExit();
        Files.write(file.toPath(), map.getBytes(StandardCharsets.UTF_8));
    }

    private static List<String> names() {
        return onRender(() -> {
            List<String> names = new ArrayList<String>();
            ChallengeModeSubScreen challenge = ((MenuScreen) game.getScreen()).getChallengeModeSubScreen();
            // Reads the private mapList by reflection; element 0 of each entry is the name shown
            // in the menu.
            for (String[] map : GameHarness.<ArrayList<String[]>>field(challenge, "mapList")) names.add(map[0]);
            return names;
        });
    }

    private static GameType loading() {
        // Gives null when the current screen is not a LoadingScreen, so the assertEquals calls
        // fail if loading has not started or has already finished.
        return onRender(() -> game.getScreen() instanceof LoadingScreen
                ? GameHarness.<GameType>field(game.getScreen(), "gameType") : null);
    }

    private static void select(String map) {
        // Step count is the target's index minus the current selection's index; for example, 0 to
        // 2 gives two DOWN presses, and a negative count gives UP presses.
        int steps = names().indexOf(map) - names().indexOf(onRender(() -> game.getMapToLoad()));
        for (int i = 0; i < Math.abs(steps); i++) press(steps > 0 ? Keys.DOWN : Keys.UP);
        // Fails when the map is not listed, because indexOf then returns -1 and the steps miss it.
        assertEquals(map, onRender(() -> game.getMapToLoad()));
    }

    private static void pause() {
        long end = System.currentTimeMillis() + 60000;
        // The state is checked before each ESCAPE, so an already paused game gets no key, and the
        // loop gives up after 60 seconds.
        while (onRender(() -> GameHarness.<World>field(game.getScreen(), "world").gameState) != World.GameState.PAUSE) {
            assertTrue("game did not pause", System.currentTimeMillis() < end);
            press(Keys.ESCAPE);
        }
    }
}

