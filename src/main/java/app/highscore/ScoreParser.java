package app.highscore;

import java.util.ArrayList;
import java.util.Calendar;

import v1.JsonArray;
import v1.JsonException;
import v1.JsonObject;

public class ScoreParser {
    private String day = "";
    private String month = "";
    ArrayList<ScoreEntry> scores = new ArrayList<>();
    private String week = "";
    private String overall = "";

    public ArrayList<ScoreEntry> parseScores(String response) {
        this.scores.clear();
        if (response == null || response == "") {
            return this.scores;
        }
        try {
            JsonArray arr = new JsonArray(response);
            for (int i = 0; i < arr.length(); i++) {
                JsonObject jo = arr.getJsonObject(i);
                String name = jo.getString("name");
                String score = jo.getString("score");
                int rank = jo.getInt("rank");
                String date = jo.getString("time");
                String[] dateComps = date.split("T")[0].split("-");
                Calendar cal = Calendar.getInstance();
                cal.set(Integer.valueOf(dateComps[0]), Integer.valueOf(dateComps[1]) - 1, Integer.valueOf(dateComps[2]));
                this.scores.add(new ScoreEntry(rank, cal, name, Integer.valueOf(score)));
            }
            return this.scores;
        } catch (JsonException e) {
            return this.scores;
        }
    }

    public String[] parsePeriods(String input) {
        if (input == null) {
            return null;
        }
        try {
            JsonObject obj = new JsonObject(input);
            this.day = obj.getString("day");
            this.week = obj.getString("week");
            this.month = obj.getString("month");
            this.overall = obj.getString("overall");
        } catch (JsonException e) {
            System.out.println(input);
            e.printStackTrace();
        }
        return new String[]{this.day, this.week, this.month, this.overall};
    }
}
