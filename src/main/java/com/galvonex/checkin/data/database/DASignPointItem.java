package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.commons.store.Store;

/** Check-in points (places where a check-in counts), one JSON row a point id. */
public class DASignPointItem extends Store {

    private static final long serialVersionUID = 1L;

    public static final DASignPointItem DUMY = new DASignPointItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " (id VARCHAR PRIMARY KEY, json TEXT)";
    }

    /** The check-in points keep the table name they always had. */
    @Override
    public String getStoreName() {
        return "checkinpointdb";
    }
}
