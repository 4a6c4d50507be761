/*
 * Sends score and time submissions to a leaderboard server and fetches ranked lists back into the
 * game. Each public fetch or submit method picks an action and a numeric period code, and
 * sendRequest turns those into one GET or POST through the libGDX network layer. Replies arrive on
 * a network thread; the client records the raw body, then posts every change to the game's lists,
 * screens and online flag as a runnable for the render thread. When the current daily's list
 * arrives, a second request for the daily before it follows, and its reply only fills that day's
 * top three.
 */
package com.prirenia.runordie.scoreoid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import com.prirenia.runordie.RunOrDieGame;
import com.prirenia.runordie.screens.GameScreen;
import com.prirenia.runordie.screens.MenuScreen;

import com.badlogic.gdx.net.HttpStatus;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the leaderboard server: GET /scores/{event} and /scores/{event}/{day|week|month} for
 * the lists, POST /scores for a score or a time. Events: "endless01", "day" + the daily's key
 * (year and day of year, unpadded) and "time02". The server is the address below unless the
 * system property runordie.scoreServer names another base URL (e.g. http://127.0.0.1:8123).
 * Replies reach the game on the render thread.
 */
public class HighscoreClient {
    /**
     * Prefix joined with a daily key to form a daily event name, both in URLs and in submitted
     * scores.
     */
    String dayPeriod = "day";
    String endlessEvent = "endless01";
    private final RunOrDieGame listener;
    private final JSONParser parser;
    /**
     * Body of the most recent reply, or "failed" after a connection error; it is written from the
     * network thread.
     */
    String lastResponse;
    String timeEvent = "time02";
    /**
     * Base URL with no trailing slash, since paths such as "/scores" are appended directly.
     */
    String server = System.getProperty("runordie.scoreServer", "https://api.leaderboard.example");

    /**
     * The game object is both the source of dates and app id and the target of every reply.
     */
    public HighscoreClient(RunOrDieGame callback) {
        this.parser = new JSONParser();
        this.listener = callback;
    }

    /**
     * Returns the lowercase hex SHA-256 of the UTF-8 bytes, or an empty string if the digest is
     * not available. An empty result never matches a 64-character expected hash.
     */
    public static String sha256Hex(String text) {
        try {
            return HighscoreClient.toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        }
        catch (Exception exception) {
            return "";
        }
    }

    /**
     * Adding 256 before formatting forces three hex digits, and dropping the first keeps two with
     * zero padding: byte 0x0a gives 266, "10a", then "0a".
     */
    private static String toHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        while (i < bytes.length) {
            buffer.append(Integer.toString((bytes[i] & 0xff) + 256, 16).substring(1));
            ++i;
        }
        return buffer.toString();
    }

    // A daily's key: the year and the day of the year, unpadded.
    private static String dayKey(Calendar day) {
        return String.valueOf(day.get(Calendar.YEAR)) + day.get(Calendar.DAY_OF_YEAR);
    }

    // Offset 0 is the current daily (the day before game.getNextDay()), -1 the one before it.
    private String dailyKey(int offset) {
        Calendar day = (Calendar) this.listener.getNextDay().clone();
        day.add(Calendar.DAY_OF_YEAR, offset - 1);
        return dayKey(day);
    }

    // Keeps the first three rows, as long as the list has any.
    private static void fillTop3(ArrayList<Score> top3, ArrayList<Score> scores) {
        if (!scores.isEmpty()) {
            top3.clear();
            for (int i = 0; i < scores.size() && i < 3; i++) {
                top3.add(scores.get(i));
            }
        }
    }

    private void sendRequest(final String action, List<Pair<String, String>> params, final int period) {
        // Worked out before sending so the reply handler knows whether this list is the current
        // daily. Only then does it also fill the top three and chain the request for the previous
        // daily.
        final boolean currentDaily = period == 5 && dayKey(this.listener.getDailyDay()).equals(dailyKey(0));
        JSONObject json;
        Map<String, String> headers = new HashMap();
        Net.HttpRequest builder = null;
        // Both POST actions share one body shape, {"hash": ..., "payload": {...}}, built from the
        // name/value pairs.
        if (action.equals("createScore") || action.equals("createTime")) {
            String j;
            json = new JSONObject();
            JSONObject payload = new JSONObject();
            JSONObject input = new JSONObject();
            try {
                for (Pair<String, String> param : params) {
                    try {
                        // The "score" value goes in as a JSON number; every other pair stays a
                        // string. The same applies to times, which are also sent under "score".
                        if (param.getFirst().equals("score")) {
                            payload.put(param.getFirst(), Integer.valueOf(param.getSecond()));
                        } else {
                            payload.put(param.getFirst(), param.getSecond());
                        }
                    } catch (JSONException  e) {
                        e.printStackTrace();
                    }
                }
                // The payload is signed with a salted hash that the server checks
                json.put("hash", HighscoreClient.sha256Hex(payload + "#HASH_SALT_PLACEHOLDER"));
                json.put("payload", payload);
            } catch (JSONException  e2) {
                e2.printStackTrace();
            }
            j = json.toString();
            builder = new Net.HttpRequest("POST");
            builder.setUrl(this.server + "/scores");
            builder.setHeader("Content-Type", "application/json");
            builder.setContent(j);
        } else if (action.equals("getBestScores")) {
            // Period codes for GET: 1 endless all-time, 2 week, 3 month, 4 day, 5 the daily set by
            // getDailyDay, 6 the time event, 7 the daily before the current one.
            if (period == 4) {
                builder = new Net.HttpRequest("GET");
                builder.setUrl(this.server + "/scores/endless01/day");
            } else if (period == 2) {
                builder = new Net.HttpRequest("GET");
                builder.setUrl(this.server + "/scores/endless01/week");
            } else if (period == 3) {
                builder = new Net.HttpRequest("GET");
                builder.setUrl(this.server + "/scores/endless01/month");
            } else if (period == 1) {
                builder = new Net.HttpRequest("GET");
                builder.setUrl(this.server + "/scores/endless01");
            } else if (period == 5) {
                builder = new Net.HttpRequest("GET");
                builder.setUrl(this.server + "/scores/" + this.dayPeriod + dayKey(this.listener.getDailyDay()));
            } else if (period == 7) {
                builder = new Net.HttpRequest("GET");
                builder.setUrl(this.server + "/scores/" + this.dayPeriod + dailyKey(-1));
            } else if (period == 6) {
                builder = new Net.HttpRequest("GET");
                builder.setUrl(this.server + "/scores/time02");
            }
        }
        // Five seconds, in milliseconds; a timeout ends in failed().
        builder.setTimeOut(5000);
        // These callbacks run off the render thread, so each change to game state is posted with
        // Gdx.app.postRunnable.
        Gdx.net.sendHttpRequest(builder, new Net.HttpResponseListener() {
            @Override
            public void failed(Throwable t) {
                HighscoreClient.this.lastResponse = "failed";
                System.out.println("Connection to Server Failed");
                System.out.println(t);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Set on the render thread so screens read a consistent flag.
                        HighscoreClient.this.listener.onlineAvailable = false;
                    }
                });
            }

            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // A connection that broke before any reply (a kept-alive one to a server that has
                // gone down) comes with status -1: that is a failure, not an answer.
                if (httpResponse.getStatus().getStatusCode() == -1) {
                    failed(new IOException("no reply from " + HighscoreClient.this.server));
                    return;
                }
                // The body is read once here and reused from lastResponse by the parsers below.
                HighscoreClient.this.lastResponse = httpResponse.getResultAsString();
                HttpStatus info = httpResponse.getStatus();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Any reply that arrived, error statuses included, marks the server as
                        // reachable.
                        HighscoreClient.this.listener.onlineAvailable = true;
                    }
                });
                if (action.equals("getBestScores")) {
                    // Parsing runs on the network thread; only the finished list is handed to the
                    // render thread.
                    final ArrayList<Score> scores = HighscoreClient.this.parser.parseScores(HighscoreClient.this.lastResponse);
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The daily before the current one only fills the last daily's top 3.
                            if (period == 7) {
                                HighscoreClient.fillTop3(listener.getTop3LastHighscores(), scores);
                                return;
                            }
                            // The list is emptied before the new one is set, so the old rows never
                            // mix with the new ones.
                            listener.getHighscoreList().clear();
                            listener.setHighscoreList(scores);
                            if (currentDaily) {
                                HighscoreClient.fillTop3(listener.getTop3Highscores(), scores);
                                // A fresh client sends the follow-up; its reply takes the period 7
                                // path above and leaves the main list untouched.
                                new HighscoreClient(listener).sendRequest("getBestScores", new ArrayList(), 7);
                            }
                            // The table is redrawn only while the menu is showing with its
                            // highscores sub-screen open.
                            if (listener.getScreen() instanceof MenuScreen && ((MenuScreen) listener.getScreen()).getHighscoresSubScreen() != null) {
                                ((MenuScreen) listener.getScreen()).getHighscoresSubScreen().updateHighscoreTable();
                            }
                        }
                    });
                } else if (action.equals("createScore")) {
                    // parsePeriods yields four strings that go to checkResults in order; whatever
                    // the status, they are delivered only while a GameScreen is current.
                    final String[] parts = HighscoreClient.this.parser.parsePeriods(HighscoreClient.this.lastResponse);
                    if (info.getStatusCode() == 201) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (HighscoreClient.this.listener.getScreen() instanceof GameScreen) {
                                    ((GameScreen) HighscoreClient.this.listener.getScreen()).checkResults(parts[0], parts[1], parts[2], parts[3]);
                                }
                            }
                        });
                    } else {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (HighscoreClient.this.listener.getScreen() instanceof GameScreen) {
                                    ((GameScreen) HighscoreClient.this.listener.getScreen()).checkResults(parts[0], parts[1], parts[2], parts[3]);
                                }
                            }
                        });
                    }
                } else {
                    action.equals("createTime");
                }
            }

            @Override
            public void cancelled() {
            }
        });
    }

    /**
     * All-time endless list, period 1.
     */
    public void fetchEndlessScores() {
        sendRequest("getBestScores", new ArrayList(), 1);
    }

    /**
     * List for the daily chosen by getDailyDay, period 5; when that is the current daily, the
     * previous daily's top three is fetched too.
     */
    public void fetchCurrentEventScores() {
        sendRequest("getBestScores", new ArrayList(), 5);
    }

    /**
     * Endless list for the month, period 3.
     */
    public void fetchMonthlyScores() {
        sendRequest("getBestScores", new ArrayList(), 3);
    }

    /**
     * Endless list for the week, period 2.
     */
    public void fetchWeeklyScores() {
        sendRequest("getBestScores", new ArrayList(), 2);
    }

    /**
     * Time-event list, period 6.
     */
    public void fetchTimeScores() {
        sendRequest("getBestScores", new ArrayList(), 6);
    }

    /**
     * Endless list for the day, period 4, not to be confused with the daily challenge.
     */
    public void fetchDailyScores() {
        sendRequest("getBestScores", new ArrayList(), 4);
    }

    /**
     * Daily games post to the current daily's event ("day" plus dailyKey(0)); every other mode
     * posts to the endless event. Period -1 keeps currentDaily false, since POSTs do not use the
     * period.
     */
    public void submitScore(String name, int score, MenuScreen.GameType mode) {
        String period = endlessEvent;
        if (mode.equals(MenuScreen.GameType.Daily)) {
            period = this.dayPeriod + dailyKey(0);
        }
        List<Pair<String, String>> params = new ArrayList();
        params.add(new Pair("name", name));
        params.add(new Pair("score", String.valueOf(score)));
        params.add(new Pair("event", period));
        // The app id is sent as a string under "steamid".
        params.add(new Pair("steamid", String.valueOf(this.listener.getSteamAppId())));
        sendRequest("createScore", params, -1);
    }

    /**
     * The mode argument is not read; every time goes to the time event, stored under the "score"
     * key so it is sent as a number.
     */
    public void submitTime(String name, int time, MenuScreen.GameType mode) {
        String period = this.timeEvent;
        List<Pair<String, String>> params = new ArrayList();
        params.add(new Pair("name", name));
        params.add(new Pair("score", String.valueOf(time)));
        params.add(new Pair("event", period));
        sendRequest("createTime", params, -1);
    }
}
