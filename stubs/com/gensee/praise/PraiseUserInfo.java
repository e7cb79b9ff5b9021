// Stand-in for the vendor SDK's medal/praise user with his count.
package com.gensee.praise;

public class PraiseUserInfo {
    private long userId;
    private String userName;
    private int count;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
