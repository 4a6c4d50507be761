package com.prirenia.runordie;

import com.badlogic.gdx.Input.Keys;
import com.prirenia.runordie.model.World;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static com.prirenia.runordie.GameHarness.*;
import static org.junit.Assert.*;

/** Choosing a hero before a run, and the hero unlocks the menu derives from the saved progress. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HeroSelectTest {

    // The first start request opens hero select; a locked hero is refused, an unlocked one starts the run.
    @Test
    public void a_choosesAnUnlockedHeroButNotALockedOne() {
        // All four trmp entries are true, which the menu reads as all training maps done.
        start("userName", "Mori",
                "trmp", "[1 - Dash Training, true, 2 - Leap and Dive Training, true, 3 - Ion and Leap Training, true, 4 - EMP and Dash Training, true]",
                "champ", "[Pogo, 1/1, true, Winter in Alice City, 0/2, true, Lazerly stroll, 2/2, true, Beam Up, 0/1, true, Platforms, 1/3, true]");
        waitForMenu(MenuScreen.MenuType.Main);
        // DEL on Main opens hero select on the first start request.
        press(Keys.DEL);
        waitFor(10, () -> menu().isHeroSelect());
        assertEquals(1, game.getHeroSelected());
        press(Keys.UP);
        assertEquals(2, game.getHeroSelected());
        press(Keys.ENTER);
        // Hero 2 is locked, so ENTER leaves it unselected and hero select stays open.
        assertFalse(onRender(() -> menu().isHeroSelected()));
        press(Keys.DOWN);
        press(Keys.DOWN);
        assertEquals(3, game.getHeroSelected());
        press(Keys.ENTER);
        waitFor(120, () -> game.getScreen() instanceof GameScreen);
        assertEquals(3, game.getHeroSelected());
    }

    // Mr Rumples unlocks with all training maps; Doc with all easy challenges, which a free version never lists.
    @Test
    public void b_derivesTheUnlocksFromTheSavedProgress() {
        assertTrue(game.isMrrUnlocked());
        assertFalse(game.isDocUnlocked());
        // Primes the handler so the purchase below completes.
        handler.answerPaid();
        onRender(() -> { game.getMyRequestHandler().purchaseFull(); return null; });
        waitFor(10, () -> game.isFV());
        // The purchase leads into a run. The test waits until it has loaded and is INGAME before
        // pausing.
        waitFor(120, () -> Boolean.TRUE.equals(field(game.getScreen(), "loadingFinished"))
                && ((GameScreen) game.getScreen()).getWorld().getGameState() == World.GameState.INGAME);
        // ESC pauses, then LEFT and ENTER leave for the menu, where the unlocks are read again.
        press(Keys.ESCAPE);
        press(Keys.LEFT);
        press(Keys.ENTER);
        waitFor(60, () -> game.getScreen() instanceof MenuScreen);
        assertTrue(game.isDocUnlocked());
    }

    private static MenuScreen menu() {
        return (MenuScreen) game.getScreen();
    }
}
