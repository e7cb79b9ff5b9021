// Stand-in for the vendor SDK's payment order for a tip (amount in fen), handed to the host app to pay.
package com.gensee.entity;

public class PayInfo {
    private int money;
    private String desc;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
