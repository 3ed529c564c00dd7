package com.galvonex.filestore.database;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * The files the user downloaded in this team: where each one was saved, and when.
 */
public class FileDownloadStoreItem extends Store {

    private static final long serialVersionUID = 1L;

    public static final FileDownloadStoreItem DUMY = new FileDownloadStoreItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE FileDownloadStoreItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, fileId VARCHAR, fileName VARCHAR, localPath VARCHAR, fileSize INTEGER, downloadTime INTEGER)";
    }
}
