// Stand-in for the vendor SDK's tip request: amount (fen), comment and description.
package com.gensee.entity;

public class Reward {
    private int money;
    private String comment;
    private String desc;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
