// Stand-in for the vendor SDK's red packet grab: who, how much (fen), when (s) and whether it was the best one.
package com.gensee.hongbao;

public class GrabInfo {
    private long userId;
    private String userName;
    private int money;
    private long grabTime;
    private boolean best;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public long getGrabTime() {
        return grabTime;
    }

    public void setGrabTime(long grabTime) {
        this.grabTime = grabTime;
    }

    public boolean isBest() {
        return best;
    }

    public void setBest(boolean best) {
        this.best = best;
    }
}
