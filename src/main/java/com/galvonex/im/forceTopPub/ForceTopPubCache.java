package com.galvonex.im.forceTopPub;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Table of the public accounts the company pins to the top of the conversation list, with the
 * group of each.
 */
public class ForceTopPubCache extends Store {
    public static final ForceTopPubCache DUMY = new ForceTopPubCache();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE ForceTopPubCache (publicId VARCHAR PRIMARY KEY NOT NULL, groupId VARCHAR)";
    }
}
