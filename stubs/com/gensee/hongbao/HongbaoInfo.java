// Stand-in for the vendor SDK's red packet as announced to the room (type 3 = for one person).
package com.gensee.hongbao;

public class HongbaoInfo {
    private String hongbaoId;
    private int type;
    private String userName;
    private String comment;

    public String getHongbaoId() {
        return hongbaoId;
    }

    public void setHongbaoId(String hongbaoId) {
        this.hongbaoId = hongbaoId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
