package com.galvonex.chatfile.data.response;

/** One page of a folder's content, with the folder it lists ("0" is the group's root). */
public class FolderResult extends ListFileResult {

    public String folderId = "0";
    public String folderName;
}
