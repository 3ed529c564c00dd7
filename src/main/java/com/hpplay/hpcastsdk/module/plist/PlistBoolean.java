package com.hpplay.hpcastsdk.module.plist;

/**
 * A true/false value of a property list.
 */
public class PlistBoolean extends PlistObject {
    private final boolean value;

    public PlistBoolean(boolean value) {
        this.value = value;
    }

    public boolean booleanValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
