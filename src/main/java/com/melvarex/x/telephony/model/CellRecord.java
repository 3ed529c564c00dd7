/*
 * Holds one serializable key/value pair of strings, with the value parameters marked by the
 * StringTag annotation.
 */
package com.melvarex.x.telephony.model;

import java.io.Serializable;

/**
 * Cell记录类
 */
public class CellRecord implements Serializable {
    /**
     * Has no members or retention policy, so it marks the value parameters for readers and tools
     * only.
     */
    @interface StringTag {}

    public static final String TYPE_1 = "1";

    public static final String TYPE_2 = "2";

    public static final String TYPE_3 = "3";

    public static final String TYPE_22 = "22";

    private String key;

    private String value;

    /**
     * Nothing is checked; either field may be null.
     */
    public CellRecord(String key, @StringTag String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(@StringTag String value) {
        this.value = value;
    }
}
