package com.hpplay.hpcastsdk.module.plist;

/**
 * A string value of a property list.
 */
public class PlistString extends PlistObject {
    private final String value;

    public PlistString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
