/*
 * Declares a callback that receives a game session together with its result.
 */
package app.callback;

import c0.GameSession;
import r0.GameResult;

public interface Callback<T> {
    void deliver(GameSession session, GameResult result);
}
