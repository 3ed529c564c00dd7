package com.telnomex.home.event;

/** Tells the home which kind of list changed (0 the services' settings, 2 the external groups), so it reloads it. */
public class TypeInfo {
    private final int type;

    public TypeInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
