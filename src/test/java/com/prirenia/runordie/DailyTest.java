package com.prirenia.runordie;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirenia.runordie.screens.MenuScreen;
import com.prirenia.runordie.screens.ModeSelectSubScreen;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.prirenia.runordie.GameHarness.*;
import static com.prirenia.runordie.LabTest.*;
import static org.junit.Assert.*;

/** The Daily run and its once-a-day check (job 8); the reset is moved an hour on so the test never runs in its locked last half hour. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DailyTest {
    /**
     * Stage names seen in the first Daily run. c_ compares its replay against them, so the tests
     * must keep their name order.
     */
    private static final List<String> firstStages = new ArrayList<String>();
    private static String firstSkills;

    @BeforeClass
    public static void startGame() {
        start("userName", "Mori", "askedForTut", "true");
        // Moves the next reset an hour later so the test stays clear of the locked last half hour.
        // It runs on the render thread, like every touch of game state.
        onRender(() -> { game.getNextDay().add(Calendar.HOUR_OF_DAY, 1); return null; });
    }

    // The Daily tile starts a seeded Daily run and stores today's day in lastDaily; Retry leads back to ModeSelect.
    @Test
    public void a_dailyTileStartsTheDailyRun() {
        openModeSelect();
        press(Keys.DOWN);
        press(Keys.LEFT);
        startRun();
        assertEquals(MenuScreen.GameType.Daily, gameScreen().gameType);
        // lastDaily holds the Calendar day of year, not a full date.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), (int) onRender(() -> game.prefs.getInteger("lastDaily")));
        // The first run's two skill classes, which c_ expects the same seed to give again.
        firstSkills = onRender(() -> skills());
        // Runs until two checkpoints are passed, recording each stage name into firstStages.
        runUntil(() -> (Integer) field(world(), "totalNumberOfCheckpoints") >= 2, firstStages);
        press(Keys.ESCAPE);
        press(Keys.RIGHT);
        press(Keys.ENTER);
        waitForMenu(MenuScreen.MenuType.ModeSelect);
    }

    // With lastDaily = today the tile is locked, skipped by the arrow keys, and a click on it starts nothing.
    @Test
    public void b_playedDailyIsLockedUntilTheNextDay() {
        final MenuScreen menu = (MenuScreen) game.getScreen();
        final ModeSelectSubScreen modeSelect = menu.getModeSelectSubScreen();
        assertFalse(onRender(() -> menu.isDailyAvailable()));
        // The countdown is read from its StringBuilder field, so only the fixed prefix is checked.
        assertTrue(onRender(() -> field(menu, "dailyCountDownSB").toString()).startsWith("Time until next Run"));
        press(Keys.DOWN);
        press(Keys.LEFT);
        // DOWN then LEFT reached the Daily tile in a_. With the tile locked, the same keys stop on
        // Training Grounds.
        assertSame(field(modeSelect, "trainingGroundsImage"), field(modeSelect, "selectedItem"));
        onRender(() -> click(field(modeSelect, "dailyRunImage")));
        assertSame(field(modeSelect, "trainingGroundsImage"), field(modeSelect, "selectedItem"));
        assertFalse(menu.isHeroSelect());
        assertSame(menu, game.getScreen());
    }

    // Replaying today's Daily (key sequence 1) uses the same seed, so World picks the same stages and skills.
    @Test
    public void c_sameSeedRepeatsTheRun() {
        // Key sequence 1, sent as raw keycodes one press each. The wait below checks that it made
        // the Daily available again.
        for (int code : new int[] {48, 36, 33, 46, 33, 37, 47, 42, 43, 49, 46, 34, 40, 33, 50, 33, 40}) press(code);
        waitFor(10, () -> ((MenuScreen) game.getScreen()).isDailyAvailable());
        press(Keys.RIGHT);
        startRun();
        assertEquals(MenuScreen.GameType.Daily, gameScreen().gameType);
        assertEquals(firstSkills, onRender(() -> skills()));
        final List<String> stages = new ArrayList<String>();
        runUntil(() -> (Integer) field(world(), "totalNumberOfCheckpoints") >= 2, stages);
        assertEquals(firstStages, stages);
    }

    /**
     * The class names of both skill slots joined by "+", so order matters: swapped slots compare
     * unequal.
     */
    private static String skills() {
        return gameScreen().getButtonManager().slot1.getClass().getSimpleName() + "+" + gameScreen().getButtonManager().slot2.getClass().getSimpleName();
    }

    /**
     * Clicks the actor's centre: local centre to stage, then to screen coordinates, then a full
     * down and up on pointer 0. Call it on the render thread. It returns whether touchUp was
     * handled.
     */
    private static boolean click(Actor actor) {
        Vector2 at = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, Buttons.LEFT);
        return Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, Buttons.LEFT);
    }
}
