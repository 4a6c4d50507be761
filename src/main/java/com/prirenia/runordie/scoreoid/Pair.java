/*
 * Holds two values of independent types, set at construction and read through getters, with no
 * setters.
 */
package com.prirenia.runordie.scoreoid;

public class Pair<L, R> {
    private L first;
    private R second;

    public Pair(L f, R s) {
        this.first = f;
        this.second = s;
    }

    public L getFirst() {
        return this.first;
    }

    public R getSecond() {
        return this.second;
    }
}
