package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.commons.store.Store;

/** Check-in records, one JSON row a record id. */
public class DASignItem extends Store {

    private static final long serialVersionUID = 1L;

    public static final DASignItem DUMY = new DASignItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " (id VARCHAR PRIMARY KEY, json TEXT)";
    }
}
