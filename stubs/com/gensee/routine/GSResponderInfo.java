// Stand-in for the vendor SDK's rush-to-answer notice (operatoin "publish", "success" or "close").
package com.gensee.routine;

public class GSResponderInfo {
    private String operatoin;
    private long ownerId;
    private long successId;
    private String successName;

    public String getOperatoin() {
        return operatoin;
    }

    public void setOperatoin(String operatoin) {
        this.operatoin = operatoin;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getSuccessId() {
        return successId;
    }

    public void setSuccessId(long successId) {
        this.successId = successId;
    }

    public String getSuccessName() {
        return successName;
    }

    public void setSuccessName(String successName) {
        this.successName = successName;
    }
}
