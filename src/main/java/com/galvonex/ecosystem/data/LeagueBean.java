package com.galvonex.ecosystem.data;

import com.galvonex.request.IProguardKeeper;

/** A league (an alliance of enterprises) that the user's ecosystem group belongs to: its id and name, as the ecosystem server lists it. */
public class LeagueBean implements IProguardKeeper {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
