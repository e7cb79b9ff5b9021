// Stand-in for the vendor SDK's tip notice: who tipped and how much (fen).
package com.gensee.entity;

public class RewardResult {
    private long userId;
    private String name;
    private int total;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
