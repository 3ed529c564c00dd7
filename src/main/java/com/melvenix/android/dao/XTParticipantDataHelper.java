package com.melvenix.android.dao;

import com.melvenix.android.data.database.StoreTable;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableDefinition;

import com.dornemex.eas.eclite.cache.ParticipantCacheItem;

/** The default network's group participants in the app database, shaped as the store's ParticipantCacheItem. */
public class XTParticipantDataHelper {

    public static final class XTParticipantTable implements TableDefinition {
        public static final Table TABLE = new StoreTable(ParticipantCacheItem.DUMY);
    }
}
