package com.melvenix.android.domain;

import java.io.Serializable;

/** An attendance group that the user's check-ins are shared with; id "-1" stands for the whole company. */
public class Group implements Serializable {

    private final String id;
    private final String name;

    public Group(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
