package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.commons.store.Store;

/** The check-in configuration kept for offline check-in, one JSON row a config id. */
public class DASignConfigOfflineItem extends Store {

    private static final long serialVersionUID = 1L;

    public static final DASignConfigOfflineItem DUMY = new DASignConfigOfflineItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " (id VARCHAR PRIMARY KEY, json TEXT)";
    }
}
