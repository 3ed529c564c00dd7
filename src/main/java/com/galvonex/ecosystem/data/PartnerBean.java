package com.galvonex.ecosystem.data;

import com.galvonex.request.IProguardKeeper;

/** A partner (an outside enterprise or person) of a space: its id and name, as the ecosystem server lists it. */
public class PartnerBean implements IProguardKeeper {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
