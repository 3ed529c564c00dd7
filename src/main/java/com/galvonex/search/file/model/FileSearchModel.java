package com.galvonex.search.file.model;

import com.galvonex.search.file.FileSearchParam;

/**
 * Holds the one file-search parameter object that the file tabs share.
 */
public class FileSearchModel {
    private static final FileSearchModel INSTANCE = new FileSearchModel();
    private final FileSearchParam searchParam = new FileSearchParam("");

    public static FileSearchModel getInstance() {
        return INSTANCE;
    }

    public FileSearchParam getSearchParam() {
        return searchParam;
    }
}
