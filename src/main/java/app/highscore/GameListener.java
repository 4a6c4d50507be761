/*
 * Contract for reacting to a game starting, stopping and pausing.
 */
package app.highscore;

public interface GameListener {
    void onStart();

    void onStop();

    void setPaused(boolean paused);
}
