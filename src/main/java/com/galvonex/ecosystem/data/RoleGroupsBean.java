package com.galvonex.ecosystem.data;

import com.galvonex.request.IProguardKeeper;

/** A role group of a space (its partners are grouped by role): its id and name, as the ecosystem server lists it. */
public class RoleGroupsBean implements IProguardKeeper {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
