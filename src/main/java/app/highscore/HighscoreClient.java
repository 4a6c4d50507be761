package app.highscore;

import b0.Gdx;
import b0.Net;

import com.prirenia.runordie.MainGame;

import g1.HttpStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.screen2.MainMenuScreen2;

import v1.JsonException;
import v1.JsonObject;

public class HighscoreClient {
    String dayPeriod = "day";
    String endlessEvent = "endless01";
    private final MainGame listener;
    private final ScoreParser parser;
    String lastResponse;
    String timeEvent = "time02";

    public HighscoreClient(MainGame callback) {
        this.parser = new ScoreParser();
        this.listener = callback;
    }

    private void sendRequest(final String action, List<Pair<String, String>> params, final int period) {
        JsonObject json;
        Map<String, String> headers = new HashMap();
        Net.HttpRequest builder = null;
        if (action.equals("createScore") || action.equals("createTime")) {
            String j;
            json = new JsonObject();
            JsonObject payload = new JsonObject();
            JsonObject input = new JsonObject();
            try {
                for (Pair<String, String> param : params) {
                    try {
                        if (param.getFirst().equals("score")) {
                            payload.put(param.getFirst(), Integer.valueOf(param.getSecond()));
                        } else {
                            payload.put(param.getFirst(), param.getSecond());
                        }
                    } catch (JsonException  e) {
                        e.printStackTrace();
                    }
                }
                // The payload is signed with a salted hash that the server checks
                json.put("hash", MainGame.sha256Hex(payload + "#HASH_SALT_PLACEHOLDER"));
                json.put("payload", payload);
            } catch (JsonException  e2) {
                e2.printStackTrace();
            }
            j = json.toString();
            builder = new Net.HttpRequest("POST");
            builder.setUrl("https://api.leaderboard.example/scores");
            builder.setHeader("Content-Type", "application/json");
            builder.setContent(j);
        } else if (action.equals("getBestScores")) {
            if (period == 4) {
                builder = new Net.HttpRequest("GET");
                builder.setUrl("https://api.leaderboard.example/scores/endless01/day");
            } else if (period == 2) {
                builder = new Net.HttpRequest("GET");
                builder.setUrl("https://api.leaderboard.example/scores/endless01/week");
            } else if (period == 3) {
                builder = new Net.HttpRequest("GET");
                builder.setUrl("https://api.leaderboard.example/scores/endless01/month");
            } else if (period == 1) {
                builder = new Net.HttpRequest("GET");
                builder.setUrl("https://api.leaderboard.example/scores/endless01");
            } else if (period == 5) {
                builder = new Net.HttpRequest("GET");
                builder.setUrl("https://api.leaderboard.example/scores/" + this.dayPeriod + this.listener.getTrainingIndex());
            } else if (period == 6) {
                builder = new Net.HttpRequest("GET");
                builder.setUrl("https://api.leaderboard.example/scores/time02");
            }
        }
        builder.setTimeOut(5000);
        Gdx.net.sendHttpRequest(builder, new Net.HttpResponseListener() {
            @Override
            public void failed(Throwable t) {
                HighscoreClient.this.lastResponse = "failed";
                System.out.println("Connection to Server Failed");
                System.out.println(t);
                HighscoreClient.this.listener.slotIndex = -1;
            }

            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                HighscoreClient.this.lastResponse = httpResponse.getResultAsString();
                HttpStatus info = httpResponse.getStatus();
                if (action.equals("getBestScores")) {
                    listener.getTrailSamples().clear();
                    listener.setHighscores(HighscoreClient.this.parser.parseScores(HighscoreClient.this.lastResponse));
                    listener.updateRunState();
                } else if (action.equals("createScore")) {
                    final String[] parts = HighscoreClient.this.parser.parsePeriods(HighscoreClient.this.lastResponse);
                    if (info.getStatusCode() == 201) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                HighscoreClient.this.listener.showSubmittedRanks(parts[0], parts[1], parts[2], parts[3]);
                            }
                        });
                    } else {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                HighscoreClient.this.listener.showSubmittedRanks(parts[0], parts[1], parts[2], parts[3]);
                            }
                        });
                    }
                } else {
                    action.equals("createTime");
                }
            }
        });
    }

    public void fetchEndlessScores() {
        sendRequest("getBestScores", new ArrayList(), 1);
    }

    public void fetchCurrentEventScores() {
        sendRequest("getBestScores", new ArrayList(), 5);
    }

    public void fetchMonthlyScores() {
        sendRequest("getBestScores", new ArrayList(), 3);
    }

    public void fetchWeeklyScores() {
        sendRequest("getBestScores", new ArrayList(), 2);
    }

    public void fetchTimeScores() {
        sendRequest("getBestScores", new ArrayList(), 6);
    }

    public void fetchDailyScores() {
        sendRequest("getBestScores", new ArrayList(), 4);
    }

    public void submitScore(String name, int score, MainMenuScreen2.GameMode mode) {
        String period = endlessEvent;
        if (mode.equals(MainMenuScreen2.GameMode.Daily)) {
            period = this.dayPeriod + this.listener.todayDateInt;
        }
        List<Pair<String, String>> params = new ArrayList();
        params.add(new Pair("name", name));
        params.add(new Pair("score", String.valueOf(score)));
        params.add(new Pair("event", period));
        params.add(new Pair("steamid", String.valueOf(this.listener.getSteamAppId())));
        sendRequest("createScore", params, -1);
    }

    public void submitTime(String name, int time, MainMenuScreen2.GameMode mode) {
        String period = this.timeEvent;
        List<Pair<String, String>> params = new ArrayList();
        params.add(new Pair("name", name));
        params.add(new Pair("score", String.valueOf(time)));
        params.add(new Pair("event", period));
        sendRequest("createTime", params, -1);
    }
}
