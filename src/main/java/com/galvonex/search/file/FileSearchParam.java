package com.galvonex.search.file;

/**
 * What a file search looks for: the keyword typed in the search box.
 */
public class FileSearchParam {
    public String keyWord;

    public FileSearchParam(String keyWord) {
        this.keyWord = keyWord;
    }
}
