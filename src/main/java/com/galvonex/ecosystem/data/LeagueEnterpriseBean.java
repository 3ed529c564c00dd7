package com.galvonex.ecosystem.data;

import com.galvonex.request.IProguardKeeper;

/** An enterprise of a league: its id and name, as the ecosystem server lists it. */
public class LeagueEnterpriseBean implements IProguardKeeper {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
