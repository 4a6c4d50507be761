package app.highscore;

import com.prirenia.runordie.MainGame;

import app.screen2.MainMenuScreen2;

public class ScoreService {
    public void dispatch(int type, MainGame callback) {
        ScoreParser parser = new ScoreParser();
        HighscoreClient client = new HighscoreClient(callback);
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

    public void submitScore(String name, int score, MainGame callback, MainMenuScreen2.GameMode mode) {
        new HighscoreClient(callback).submitScore(name, score, mode);
    }

    public void submitTime(String name, int time, MainGame callback, MainMenuScreen2.GameMode mode) {
        new HighscoreClient(callback).submitTime(name, time, mode);
    }
}
