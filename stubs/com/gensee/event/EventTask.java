// Stand-in for the vendor SDK's answer to a class-event submit (code 200 = accepted).
package com.gensee.event;

public class EventTask {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
