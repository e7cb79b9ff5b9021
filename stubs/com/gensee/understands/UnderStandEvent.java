// Stand-in for the vendor SDK's "did you understand" prompt: its id and how long to answer (s, 0 = default).
package com.gensee.understands;

public class UnderStandEvent {
    private String understandId;
    private int confirm;

    public String getUnderstandId() {
        return understandId;
    }

    public void setUnderstandId(String understandId) {
        this.understandId = understandId;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }
}
