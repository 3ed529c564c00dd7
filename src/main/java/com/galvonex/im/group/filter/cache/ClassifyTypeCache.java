package com.galvonex.im.group.filter.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Table of the user's group classifies: id, name, kind, order, and the groups in each.
 */
public class ClassifyTypeCache extends Store {
    public static final ClassifyTypeCache DUMY = new ClassifyTypeCache();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE ClassifyTypeCache (classifyId VARCHAR PRIMARY KEY NOT NULL, name VARCHAR, "
                + "type INTEGER, sort INTEGER, groupIds VARCHAR)";
    }
}
