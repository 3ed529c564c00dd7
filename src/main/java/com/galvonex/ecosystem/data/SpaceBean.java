package com.galvonex.ecosystem.data;

import com.galvonex.request.IProguardKeeper;

/** A link space (service circle) of the ecosystem group: its id and name, as the server lists it. */
public class SpaceBean implements IProguardKeeper {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
