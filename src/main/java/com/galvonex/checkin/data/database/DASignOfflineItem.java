package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.commons.store.Store;

/** Check-ins made offline and not yet sent, one JSON row a record id. */
public class DASignOfflineItem extends Store {

    private static final long serialVersionUID = 1L;

    public static final DASignOfflineItem DUMY = new DASignOfflineItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " (id VARCHAR PRIMARY KEY, json TEXT)";
    }
}
