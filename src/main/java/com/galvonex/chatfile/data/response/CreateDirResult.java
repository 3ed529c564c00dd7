package com.galvonex.chatfile.data.response;

/** The answer to creating a folder among a group's files: the new folder. */
public class CreateDirResult {

    public String folderId;
    public String folderName;
}
