package com.galvonex.android.storage;

import com.melvenix.android.dao.DatabaseManager;

/**
 * Where the storage layer's DAOs find their database: the app's own database helper.
 */
public final class StorageHub {

    private static final StorageHub INSTANCE = new StorageHub();

    private StorageHub() {
    }

    public static StorageHub getInstance() {
        return INSTANCE;
    }

    public DatabaseManager.MelvenixDbHelper getDbHelper() {
        return DatabaseManager.getHelper();
    }
}
