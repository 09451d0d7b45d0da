package com.lanberio.android.jmgqycbfq.bean;

/**
 * An EventBus message: a value (1 asks MainActivity for an interstitial) and the name of the
 * screen it is meant for.
 */
public class IntEvent {
    private final int value;
    private final String type;

    public IntEvent(int value) {
        this(value, "");
    }

    public IntEvent(int value, String type) {
        this.value = value;
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
