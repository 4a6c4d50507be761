package com.prirenia.runordie.scoreoid;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the leaderboard server's replies: a list of scores (an array of objects with "name",
 * "score" as a string, "rank" and "time", an ISO date) and the places of a posted score (an
 * object with "day", "week", "month" and "overall" as strings).
 */
public class JSONParser {
    private String day = "";
    private String month = "";
    /**
     * One list is reused by every call and cleared first, so a list returned earlier changes when
     * parseScores runs again.
     */
    ArrayList<Score> scores = new ArrayList<>();
    private String week = "";
    private String overall = "";

    public ArrayList<Score> parseScores(String response) {
        this.scores.clear();
        if (response == null || response == "") {
            return this.scores;
        }
        try {
            JSONArray arr = new JSONArray(response);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jo = arr.getJSONObject(i);
                String name = jo.getString("name");
                String score = jo.getString("score");
                int rank = jo.getInt("rank");
                String date = jo.getString("time");
                // Keeps the part before "T" and splits it on "-" into year, month and day.
                String[] dateComps = date.split("T")[0].split("-");
                Calendar cal = Calendar.getInstance();
                // Calendar months start at 0, so a month field of "03" becomes index 2. The time
                // of day stays at the moment of parsing.
                cal.set(Integer.valueOf(dateComps[0]), Integer.valueOf(dateComps[1]) - 1, Integer.valueOf(dateComps[2]));
                this.scores.add(new Score(rank, cal, name, Integer.valueOf(score)));
            }
            return this.scores;
        } catch (JSONException e) {
            return this.scores;
        }
    }

    public String[] parsePeriods(String input) {
        if (input == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(input);
            this.day = obj.getString("day");
            this.week = obj.getString("week");
            this.month = obj.getString("month");
            this.overall = obj.getString("overall");
        } catch (JSONException e) {
            System.out.println(input);
            e.printStackTrace();
        }
        // The order is always day, week, month, overall.
        return new String[]{this.day, this.week, this.month, this.overall};
    }
}
