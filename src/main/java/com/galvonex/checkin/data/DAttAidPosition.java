package com.galvonex.checkin.data;

import java.io.Serializable;

/** A helper position of a check-in group: a named place (by POI id) that counts as inside. */
public class DAttAidPosition implements Serializable {

    private String poiId;
    private String name;

    public String getPoiId() {
        return poiId;
    }

    public String getName() {
        return name;
    }
}
