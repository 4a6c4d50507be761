package com.prirenia.runordie;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;
import com.prirenia.runordie.stubs.LeaderboardServer;
import com.prirenia.runordie.stubs.StandInRequestHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.fail;

/** Starts the real game as DesktopLauncher does, in a window of its own (one per test JVM), and
 *  drives it from the test thread: everything that touches the game runs on the render thread. */
public class GameHarness {
    public static RunOrDieGame game;
    public static StandInRequestHandler handler;
    public static Thread appThread;
    public static LeaderboardServer server;

    /** Starts the game on a save holding only the given preferences (key, value, key, value ...;
     *  the prefs live in target/test-home), pointed at a stand-in leaderboard server on a free
     *  loopback port, and waits for the main menu. */
    public static synchronized RunOrDieGame start(String... prefs) {
        // There is one game per JVM. Later calls return it and ignore their prefs, so only the
        // first call in a JVM sets the save.
        if (game != null) return game;
        File file = new File(System.getProperty("user.home"), ".prefs/RunOrDiePrefs");
        // Any earlier save is removed so nothing carries over. With no prefs, the game starts on
        // an empty save.
        file.delete();
        if (prefs.length > 0) {
            Properties properties = new Properties();
            // Key and value pairs: an odd count throws ArrayIndexOutOfBoundsException. The pairs
            // are written as Properties XML.
            for (int i = 0; i < prefs.length; i += 2) properties.setProperty(prefs[i], prefs[i + 1]);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                properties.storeToXML(out, null);
            } catch (IOException e) { throw new RuntimeException(e); }
        }
        try {
            // Port 0 lets the OS pick a free port, which is read back with getPort.
            server = new LeaderboardServer(0);
        } catch (IOException e) { throw new RuntimeException(e); }
        server.start();
        // This is set before the game is constructed.
        System.setProperty("runordie.scoreServer", "http://127.0.0.1:" + server.getPort());
        handler = new StandInRequestHandler();
        game = new RunOrDieGame(handler);
        // Handler and game refer to each other, so the game is built on the handler first and then
        // handed back to it.
        handler.setGame(game);
        appThread = new Thread(new Runnable() {
            public void run() {
                Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
                config.setWindowedMode(960, 540);
                // The Lwjgl3Application constructor runs the main loop until the app exits, so it
                // gets a thread of its own.
                new Lwjgl3Application(game, config);
            }
        }, "game");
        appThread.start();
        long end = System.currentTimeMillis() + 60000;
        while (Gdx.app == null && System.currentTimeMillis() < end) sleep(100);
        waitFor(60, () -> game.getScreen() instanceof MenuScreen);
        return game;
    }

    /** Runs the call on the render thread and returns its result. */
    public static <T> T onRender(final Callable<T> call) {
        // Carries the result or the throwable back from the render thread. The latch marks that
        // the runnable has finished.
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        final CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                try { result.set(call.call()); } catch (Throwable t) { error.set(t); }
                done.countDown();
            }
        });
        try {
            // A render thread that never runs the call fails the test after 30 s instead of
            // blocking it.
            if (!done.await(30, TimeUnit.SECONDS)) fail("render thread did not answer");
        } catch (InterruptedException e) { throw new RuntimeException(e); }
        // An exception from the game is rethrown here as an AssertionError with the render
        // thread's cause.
        if (error.get() != null) throw new AssertionError(error.get());
        return result.get();
    }

    /** Waits until the condition, checked on the render thread, holds. */
    public static void waitFor(int seconds, Callable<Boolean> condition) {
        // seconds * 1000L is computed in long so large waits cannot overflow int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // Boolean.TRUE.equals treats a null result as false. Conditions are checked about
            // every 100 ms plus the round trip.
            if (Boolean.TRUE.equals(onRender(condition))) return;
            sleep(100);
        }
        fail("condition not met in " + seconds + " s");
    }

    /** Presses and releases a key through the input processor the game has set, a few frames apart
     *  (a key that switches screens may leave no processor for the release). */
    public static void press(final int keycode) {
        onRender(() -> Gdx.input.getInputProcessor().keyDown(keycode));
        // 80 ms apart, so down and up fall in different frames.
        sleep(80);
        // If the key switched screens and left no processor, the release is skipped.
        onRender(() -> Gdx.input.getInputProcessor() != null && Gdx.input.getInputProcessor().keyUp(keycode));
        sleep(80);
    }

    /** Presses a key without the release (for a key whose press leaves the screen). */
    public static void keyDown(final int keycode) {
        onRender(() -> Gdx.input.getInputProcessor().keyDown(keycode));
    }

    /** Waits until the menu shows the given sub-screen and takes the next switch. */
    public static void waitForMenu(final MenuScreen.MenuType type) {
        // isSaveToSwap must also hold, or the next key press may be lost while the menu is
        // switching.
        waitFor(60, () -> game.getScreen() instanceof MenuScreen && ((MenuScreen) game.getScreen()).isSaveToSwap()
                && game.getCurrentMenu() == type);
    }

    /** Whether the menu shows that sub-screen and takes the next switch. */
    public static boolean menuShows(Class<?> sub) {
        return game.getScreen() instanceof MenuScreen && sub.isInstance(((MenuScreen) game.getScreen()).getActiveSubScreen())
                && ((MenuScreen) game.getScreen()).isSaveToSwap();
    }

    /** The runner's x in the current run. */
    public static float x() {
        return onRender(() -> gameScreen().getController().getBob().getBoundsHitBox().x);
    }

    public static GameScreen gameScreen() {
        return (GameScreen) game.getScreen();
    }

    /** Types the text through the input processor the game has set. */
    public static void type(final String text) {
        for (final char c : text.toCharArray()) {
            // Only keyTyped is sent, one char every 20 ms, with no keyDown or keyUp.
            onRender(() -> Gdx.input.getInputProcessor().keyTyped(c));
            sleep(20);
        }
    }

    /** Reads a field of the game's objects that has no getter. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        // Walks up the class chain, since getDeclaredField sees only a class's own fields. The
        // first match wins, so a subclass field hides a superclass field of the same name.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                // Needed for private fields.
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) { throw new RuntimeException(e); }
        }
        throw new AssertionError("no field " + name);
    }

    public static void sleep(long millis) {
        try { Thread.sleep(millis); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
}
