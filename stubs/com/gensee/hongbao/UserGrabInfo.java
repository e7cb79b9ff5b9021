// Stand-in for the vendor SDK's record of a red packet I grabbed: whose packet, how much (fen), when (s), whether the best.
package com.gensee.hongbao;

public class UserGrabInfo {
    private String userName;
    private int money;
    private long grabTime;
    private boolean best;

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
