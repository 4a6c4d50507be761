package com.prirenia.runordie.scoreoid;

import java.util.Calendar;

/**
 * One row of a highscore list: the place, the day it was run, the runner's name and the distance
 * in kimos (for the lab time, the negative milliseconds).
 */
public class Score {
    public int rank;
    /**
     * Only year, month and day come from the reply. The time of day is whatever it was when
     * JSONParser parsed it.
     */
    public Calendar date;
    public String runnerName;
    public int kimos;

    public Score(int rank, Calendar date, String runnerName, int kimos) {
        this.rank = rank;
        this.date = date;
        this.runnerName = runnerName;
        this.kimos = kimos;
    }
}
