/*
 * A plain value holder for a name, a count and a user id; only the name can change after
 * construction.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

/**
 * Medals one user has received; a userid of 0 means nothing is known yet.
 */
public class MedalCount {
    private String name;
    /**
     * Stored as given; MedalPraiseCountHolder clamps negatives when it shows one.
     */
    private int count;
    private long userid;

    public MedalCount(String name, int count, long userid) {
        this.name = name;
        this.count = count;
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public long getUserid() {
        return userid;
    }
}
