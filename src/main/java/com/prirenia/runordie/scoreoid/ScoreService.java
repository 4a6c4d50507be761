/*
 * Sends leaderboard requests through a new HighscoreClient built for each call, which reports back
 * through the given game object. Fetches choose a leaderboard by numeric category. Posts submit a
 * score or a time for a game mode.
 */
package com.prirenia.runordie.scoreoid;

import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.screens.MenuScreen;

/**
 * The game's score service (RunOrDieGame.scoreImplementation). Categories: 1 all time, 2 week,
 * 3 month, 4 day (endless), 5 daily, 6 lab time.
 */
public class ScoreService {
    public void OpenHighScores(int type, RunOrDieGame callback) {
        JSONParser parser = new JSONParser();
        HighscoreClient client = new HighscoreClient(callback);
        // A category outside 1 to 6 matches no branch, so no request is sent.
        if (type == 1) {
            client.fetchEndlessScores();
        } else if (type == 4) {
            client.fetchDailyScores();
        } else if (type == 2) {
            client.fetchWeeklyScores();
        } else if (type == 3) {
            client.fetchMonthlyScores();
        } else if (type == 5) {
            client.fetchCurrentEventScores();
        } else if (type == 6) {
            client.fetchTimeScores();
        }
    }

    /**
     * Each post builds its own client, so separate calls never share a client instance.
     */
    public void PostHighScore(String name, int score, RunOrDieGame callback, MenuScreen.GameType mode) {
        new HighscoreClient(callback).submitScore(name, score, mode);
    }

    /**
     * Times use a separate submission call from scores but take the same name and mode arguments.
     */
    public void PostTime(String name, int time, RunOrDieGame callback, MenuScreen.GameType mode) {
        new HighscoreClient(callback).submitTime(name, time, mode);
    }
}
