// Stand-in for the vendor SDK's publish/record state: the byte value travels to the holders.
package com.gensee.routine;

public enum State {
    S_STOPPED((byte) 0), S_RUNNING((byte) 1), S_PAUSED((byte) 3);

    private final byte value;

    State(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
