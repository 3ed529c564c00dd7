package com.galvonex.ecosystem.ui.common;

import com.galvonex.ecosystem.ui.main.EcoTagData;
import com.galvonex.request.IProguardKeeper;

/**
 * An item that can be picked in the ecosystem's member choice (a person, an organisation, a
 * space ...): its id and name, the tag it shows as when picked, and the item it was reached from
 * (its ancestral id).
 */
public abstract class AbsSpaceItemView implements IProguardKeeper {

    protected String id;
    protected String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract EcoTagData getEcoTagData();

    public abstract void setAncestralId(String ancestralId);
}
