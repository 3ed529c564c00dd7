/*
 * Keeps one shared Object slot in a lazily created single instance, so code can hand an object on
 * to later code; setObject overwrites the slot and clear drops the reference.
 */
package com.melvenix.android.util;

public class ObjectHolder {
    private static ObjectHolder sInstance;
    private Object object;

    private ObjectHolder() {
    }

    public static ObjectHolder getInstance() {
        if (sInstance == null) {
            sInstance = new ObjectHolder();
        }
        return sInstance;
    }

    public void setObject(Object o) {
        this.object = o;
    }

    public Object getObject() {
        return this.object;
    }

    public void clear() {
        this.object = null;
    }
}
