package com.prirenia.runordie;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.IonButtonActor;
import com.prirenia.runordie.model.RocketJumpButtonActor;
import com.prirenia.runordie.model.StompButtonActor;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.LoadingScreen;
import com.prirenia.runordie.screens.MainSubScreen;
import com.prirenia.runordie.screens.MenuScreen;
import com.prirenia.runordie.screens.ModeSelectSubScreen;
import com.prirenia.runordie.screens.TrainingModeSubScreen;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.ArrayList;
import java.util.List;

import static com.prirenia.runordie.GameHarness.*;
import static org.junit.Assert.*;

/** The Training maps, from the ModeSelect tile through the list, a run, Next Training and the last map. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrainingTest {

    // The Training list shows the four maps with their stars; UP/DOWN and accept start the chosen map, with Flow and the map's Skills.
    @Test
    public void a_trainingListStartsTheChosenMapWithItsSkills() {
        // Map 3 is saved as finished, so its row shows OOO where the others show 000.
        start("userName", "Mori", "askedForTut", "true", "trmp", "[3 - Ion and Leap Training, true]");
        waitFor(30, () -> menuShows(MainSubScreen.class));
        press(Keys.ENTER);
        waitFor(30, () -> menuShows(ModeSelectSubScreen.class));
        // DOWN, RIGHT, RIGHT reach the Training tile.
        press(Keys.DOWN);
        press(Keys.RIGHT);
        press(Keys.RIGHT);
        press(Keys.ENTER);
        waitFor(30, () -> menuShows(TrainingModeSubScreen.class));
        assertEquals("[ , 1 - Dash Training,  , 000,  , 2 - Leap and Dive Training,  , 000,  , 3 - Ion and Leap Training,  , OOO,  , 4 - EMP and Dash Training,  , 000]",
                onRender(() -> {
                    List<String> cells = new ArrayList<String>();
                    Table table = field(((MenuScreen) game.getScreen()).getTrainingModeSubScreen(), "mapTable");
                    for (Cell<?> cell : table.getCells()) cells.add(((Label) cell.getActor()).getText().toString());
                    return cells.toString();
                }));
        press(Keys.DOWN);
        press(Keys.DOWN);
        press(Keys.UP);
        assertEquals("2 - Leap and Dive Training", game.getMapToLoad());
        // Hero 2 is chosen but Training overrides it: the run uses hero 1 (Flow) and the map's own
        // skills.
        onRender(() -> { game.setHeroSelected(2); return null; });
        keyDown(Keys.ENTER);
        waitFor(30, () -> game.getScreen() instanceof LoadingScreen);
        assertEquals(MenuScreen.GameType.Training, field(game.getScreen(), "gameType"));
        waitFor(120, () -> game.getScreen() instanceof GameScreen);
        assertEquals(MenuScreen.GameType.Training, gameScreen().gameType);
        assertTrue(onRender(() -> game.manager.isLoaded("tmx/TrainingPrologue.tmx")));
        assertEquals(1, game.getHeroSelected());
        assertTrue(gameScreen().getButtonManager().slot1 instanceof RocketJumpButtonActor);
        assertTrue(gameScreen().getButtonManager().slot2 instanceof StompButtonActor);
    }

    // Finishing a map marks it in trmp and Next Training starts the following map.
    @Test
    public void b_finishingMarksTheMapAndNextTrainingStartsTheNextMap() {
        finish();
        // Each finished map is appended to trmp as a name and true pair.
        assertEquals("[3 - Ion and Leap Training, true, 2 - Leap and Dive Training, true]", Gdx.app.getPreferences("RunOrDiePrefs").getString("trmp"));
        press(Keys.UP);
        // On the Complete menu, UP selects the Retry slot, which here acts as Next Training.
        assertEquals(onRender(() -> gameScreen().getRenderer().getRetryGameOverImage()), onRender(() -> gameScreen().getRenderer().getSelectedItem()));
        keyDown(Keys.ENTER);
        waitFor(30, () -> game.getScreen() instanceof LoadingScreen);
        waitFor(120, () -> game.getScreen() instanceof GameScreen);
        assertEquals("3 - Ion and Leap Training", game.getMapToLoad());
        assertTrue(gameScreen().getButtonManager().slot1 instanceof RocketJumpButtonActor);
        assertTrue(gameScreen().getButtonManager().slot2 instanceof IonButtonActor);
    }

    // QUICKSTART and the pause menu's Retry both return to the last checkpoint passed.
    @Test
    public void c_quickstartAndRetryReturnToTheLastCheckpoint() {
        // 136 is past the checkpoint at 130, which both quickstart and Retry must return to.
        runTo(136);
        assertTrue(onRender(() -> gameScreen().getWorld().loadedCheckpoints.size() > 0));
        // DEL is the default QUICKSTART key.
        assertEquals(130f, keyThenX(Keys.DEL), 0.01f);
        runTo(133);
        press(Keys.ESCAPE);
        assertEquals(World.GameState.PAUSE, gameScreen().getWorld().gameState);
        long frame = onRender(() -> Gdx.graphics.getFrameId());
        // The pause menu takes keys only a few frames after pausing.
        waitFor(60, () -> Gdx.graphics.getFrameId() > frame + 3);
        press(Keys.RIGHT);
        assertEquals(onRender(() -> gameScreen().getRenderer().getRetry()), onRender(() -> gameScreen().getRenderer().getSelectedItem()));
        assertEquals(130f, keyThenX(Keys.ENTER), 0.01f);
        assertEquals(World.GameState.INGAME, gameScreen().getWorld().gameState);
    }

    // Map 4 offers no Next Training, so UP stays on Main menu and accept goes back to the Training list.
    @Test
    public void d_theLastMapOffersNoNextTraining() {
        finish();
        press(Keys.UP);
        keyDown(Keys.ENTER);
        waitFor(120, () -> game.getScreen() instanceof GameScreen && "4 - EMP and Dash Training".equals(game.getMapToLoad()));
        finish();
        assertTrue(Gdx.app.getPreferences("RunOrDiePrefs").getString("trmp").contains("4 - EMP and Dash Training, true"));
        press(Keys.UP);
        // On map 4, UP selects the Main menu image instead.
        assertEquals(onRender(() -> gameScreen().getRenderer().getMainMenuGameOverImage()), onRender(() -> gameScreen().getRenderer().getSelectedItem()));
        keyDown(Keys.ENTER);
        waitFor(60, () -> menuShows(TrainingModeSubScreen.class));
    }

    /** Presses and releases the key within one frame and returns Flow's x right after. */
    private static float keyThenX(int key) {
        return onRender(() -> {
            // Press, release and read happen in one frame, so no game step moves Flow in between.
            Gdx.input.getInputProcessor().keyDown(key);
            Gdx.input.getInputProcessor().keyUp(key);
            return gameScreen().getController().getBob().getBoundsHitBox().x;
        });
    }

    /** Runs past the map's finish line (it moves on as the map loads) and waits until the Complete menu takes keys. */
    private static void finish() {
        while (!onRender(() -> gameScreen().getRenderer().isShowTutFinished())) runTo(onRender(() -> gameScreen().getWorld().getTrainingWidthToFinish()) + 1);
        // The Complete menu is treated as ready for keys once more than 1 s has passed since game
        // over.
        waitFor(60, () -> gameScreen().getRenderer().getTimeSinceGameOver() > 1f);
    }

    /** One frame of the game's logic (GameScreen.render without the drawing), so the run is not bound to the software GL's frame rate. */
    private static boolean tick() {
        GameScreen g = gameScreen();
        // Loading keeps going even on frames that do not step the run, so the next stage can
        // arrive.
        game.manager.update();
        // false ends the caller's batch while time is stopped, outside INGAME, or once the finish
        // is shown.
        if (g.isTimeStopActive() || g.getWorld().gameState != World.GameState.INGAME || g.getRenderer().isShowTutFinished()) return false;
        // Fixed 0.02 s steps: 10 ticks in one frame are 0.2 s of game time.
        g.getController().update(0.02f);
        game.getTweenManager().update(0.02f);
        return true;
    }

    /** Runs to x, moving Flow ahead within the stage chain (never past a stage that is not yet loaded and aligned). */
    private static void runTo(float target) {
        long end = System.currentTimeMillis() + 300000;
        while (x() < target) {
            // Five-minute budget.
            assertTrue("run did not get there", System.currentTimeMillis() < end);
            onRender(() -> {
                MoveController c = gameScreen().getController();
                World w = gameScreen().getWorld();
                Flow f = c.getBob();
                float x = f.getBoundsHitBox().x;
                // Flow may jump ahead to 1 short of the next stage once it is aligned, to 36 short
                // once it is loaded, and otherwise only 61 past the active stage's offset. For
                // example, offset 200 with nothing loaded allows up to 261.
                float to = (Boolean) field(c, "nextMapAligned") ? w.nextActiveStagePositionX - 1
                        : (Boolean) field(c, "nextStageLoaded") ? w.nextActiveStagePositionX - 36
                        : (w.activeStage == 1 ? w.currentXOffsetAlpha : w.currentXOffsetBeta) + 61;
                to = Math.min(to, target);
                if (to > x && !gameScreen().isTimeStopActive()) {
                    // The position and the bounds are moved together so they agree before the next
                    // step.
                    f.getPositionHitBox().x += to - x;
                    f.getBoundsHitBox().x = f.getPositionHitBox().x;
                }
                // Then up to 10 real ticks run, stopping at the target or when tick refuses.
                for (int i = 0; i < 10 && f.getBoundsHitBox().x < target && tick(); i++) ;
                return null;
            });
        }
    }
}
