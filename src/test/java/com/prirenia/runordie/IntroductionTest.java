package com.prirenia.runordie;

import aurelienribon.tweenengine.TweenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.prirenia.runordie.controller.MoveController;
import com.prirenia.runordie.model.Flow;
import com.prirenia.runordie.model.RocketJumpButtonActor;
import com.prirenia.runordie.model.StompButtonActor;
import com.prirenia.runordie.model.TutorialTextProvider;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.LoadingScreen;
import com.prirenia.runordie.screens.MainSubScreen;
import com.prirenia.runordie.screens.MenuScreen;
import com.prirenia.runordie.screens.ModeSelectSubScreen;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.Map;

import static com.prirenia.runordie.GameHarness.*;
import static org.junit.Assert.*;

/** The Introduction (tutorial), from the ModeSelect tile to the Complete menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IntroductionTest {

    // The Introduction tile starts the tutorial map with Flow, Leap and Dive.
    @Test
    public void a_introductionTileStartsTheTutorialMapWithFlowLeapAndDive() {
        // Only the SLOT1 binding is read back, through game.keyBindings. The jump text below must
        // name the bound JUMP key.
        start("userName", "Mori", "keyBindings", "{JUMP=51, SLIDE=47, SLOT1=52, SLOT2=31, QUICKSTART=67, START=66}");
        waitFor(30, () -> menuShows(MainSubScreen.class));
        press(Keys.ENTER);
        waitFor(30, () -> menuShows(ModeSelectSubScreen.class));
        // Hero 2 is set first. The tutorial then runs with hero 1, as asserted below.
        onRender(() -> { game.setHeroSelected(2); return null; });
        press(Keys.DOWN);
        press(Keys.RIGHT);
        // Only the press is sent, since ENTER leaves the menu.
        keyDown(Keys.ENTER);
        waitFor(30, () -> game.getScreen() instanceof LoadingScreen);
        assertEquals(MenuScreen.GameType.Tutorial, field(game.getScreen(), "gameType"));
        waitFor(120, () -> game.getScreen() instanceof GameScreen);
        assertEquals(MenuScreen.GameType.Tutorial, gameScreen().gameType);
        assertTrue(onRender(() -> game.manager.isLoaded("tmx/16prologueTutorial.tmx")));
        assertEquals(1, game.getHeroSelected());
        assertTrue(gameScreen().getButtonManager().slot1 instanceof RocketJumpButtonActor);
        assertTrue(gameScreen().getButtonManager().slot2 instanceof StompButtonActor);
        assertTrue(Gdx.app.getPreferences("RunOrDiePrefs").getBoolean("askedForTut"));
    }

    // Skill keys do nothing before x 650 and act once the skills are in (x > 700); a [PAUSE] text names the player's key and holds the run until a key.
    @Test
    public void b_skillKeysWaitForTheSkillsAndPauseTextsHoldTheRunUntilAKey() {
        // Before the skills are in, the slot key flags no controller key.
        assertFalse(slotKeyActs());
        runTo(205);
        tickUntil(() -> gameScreen().getRenderer().isTutTextPauseActive());
        assertTrue(onRender(() -> field(gameScreen().getRenderer(), "tmpTutFullText")).toString().contains("Press [#55ee55]W[WHITE] to jump"));
        float held = x();
        // Frame ids show that more than 10 frames pass while x stays put.
        long frame = onRender(() -> Gdx.graphics.getFrameId());
        waitFor(60, () -> Gdx.graphics.getFrameId() > frame + 10);
        assertEquals(held, x(), 0f);
        press(Keys.SPACE);
        assertFalse(onRender(() -> gameScreen().getRenderer().isTutTextPauseActive()));
        waitFor(120, () -> gameScreen().getController().getBob().getBoundsHitBox().x > held + 0.5f);
        runTo(710);
        // slot1 becoming touchable marks the skills as in.
        waitFor(60, () -> gameScreen().getButtonManager().slot1.getTouchable() == Touchable.enabled);
        assertTrue(slotKeyActs());
    }

    // Past x 3850 the Complete menu offers Start Game, which starts an endless Normal run.
    @Test
    public void c_theEndOffersStartGameIntoAnEndlessRun() {
        runTo(3851);
        waitFor(60, () -> gameScreen().getRenderer().isShowTutFinished());
        waitFor(60, () -> gameScreen().getRenderer().getTimeSinceGameOver() > 1f);
        press(Keys.UP);
        assertEquals(onRender(() -> gameScreen().getRenderer().getStartGameImage()), onRender(() -> gameScreen().getRenderer().getSelectedItem()));
        keyDown(Keys.ENTER);
        waitFor(30, () -> game.getScreen() instanceof LoadingScreen);
        assertEquals(MenuScreen.GameType.Normal, field(game.getScreen(), "gameType"));
        waitFor(120, () -> game.getScreen() instanceof GameScreen);
        assertEquals(MenuScreen.GameType.Normal, gameScreen().gameType);
    }

    /** Holds the upper skill key down for a few updates: true if it reached the skill. */
    private static boolean slotKeyActs() {
        // Down and up happen in one render call. controllerKeys is read in between, so true means
        // the key set some controller flag.
        return onRender(() -> {
            Gdx.input.getInputProcessor().keyDown(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1));
            Map<?, Boolean> keys = field(gameScreen().getController(), "controllerKeys");
            boolean acts = keys.containsValue(true);
            Gdx.input.getInputProcessor().keyUp(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1));
            return acts;
        });
    }

    /** One frame of the game's logic (GameScreen.render without the drawing), so the run is not bound to the software GL's frame rate. */
    private static boolean tick() {
        // Call only on the render thread.
        GameScreen g = gameScreen();
        game.manager.update();
        // Returns false, ending the batch, while time stop is active, outside INGAME, or once the
        // Complete menu shows.
        if (g.isTimeStopActive() || g.getWorld().gameState != World.GameState.INGAME || g.getRenderer().isShowTutFinished()) return false;
        // 0.02 s is one 50 fps frame.
        g.getController().update(0.02f);
        game.getTweenManager().update(0.02f);
        ((TweenManager) field(g.getRenderer(), "tweenManagerForTexts")).update(0.02f);
        return true;
    }

    private static void tickUntil(java.util.concurrent.Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 300000;
        while (!onRender(done)) {
            // Up to 10 ticks per render call, to cut the round trips.
            onRender(() -> { for (int i = 0; i < 10 && tick(); i++) ; return null; });
            assertTrue("run did not get there", System.currentTimeMillis() < end);
        }
    }

    /** Runs to x, moving Flow ahead within the stage chain (never past a stage that is not yet loaded and aligned, nor while a text types), and answers [PAUSE] texts with a key. */
    private static void runTo(float target) {
        long end = System.currentTimeMillis() + 600000;
        while (x() < target) {
            assertTrue("run did not get there", System.currentTimeMillis() < end);
            if (onRender(() -> gameScreen().getRenderer().isTutTextPauseActive())) press(Keys.SPACE);
            onRender(() -> {
                MoveController c = gameScreen().getController();
                World w = gameScreen().getWorld();
                Flow f = c.getBob();
                float x = f.getBoundsHitBox().x;
                // Jump target: 1 before the next stage if the next map is aligned, 36 before it if
                // only loaded, no move in a checkpoint stage, else 61 past the active stage's
                // offset. For example, with nextActiveStagePositionX 1000 and the map aligned, the
                // target is 999.
                float to = (Boolean) field(c, "nextMapAligned") ? w.nextActiveStagePositionX - 1
                        : (Boolean) field(c, "nextStageLoaded") ? w.nextActiveStagePositionX - 36
                        : c.isInCheckpointStage() ? x : (w.activeStage == 1 ? w.currentXOffsetAlpha : w.currentXOffsetBeta) + 61;
                to = Math.min(to, target);
                if (to > x && !gameScreen().isTimeStopActive() && !(Boolean) field(gameScreen().getRenderer(), "writingTut")) {
                    // Position and bounds hitboxes get the same x.
                    f.getPositionHitBox().x += to - x;
                    f.getBoundsHitBox().x = f.getPositionHitBox().x;
                    ((TutorialTextProvider) field(gameScreen().getRenderer(), "tutTxtProvider")).resetToPlace((int) to);
                }
                // After the jump, up to 10 normal ticks toward the target.
                for (int i = 0; i < 10 && f.getBoundsHitBox().x < target && tick(); i++) ;
                return null;
            });
        }
    }
}
