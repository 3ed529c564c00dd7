package com.galvonex.mediapicker.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of the picker: a media bucket, or one of the "all" folders (ALL_MEDIA, ALL_VIDEO,
 * ALL_IMAGE). The cover is a file path; coverType 4097 picture, 4098 video. Folders of higher
 * rank are listed first.
 */
public class MediaFolder {
    private final String folderId;
    private final String folderName;
    private final String folderCover;
    private List<BMediaFile> mediaFileList;
    private int coverType;
    private int rank;

    public MediaFolder(String folderId, String folderName, String folderCover, List<BMediaFile> mediaFileList) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderCover = folderCover;
        this.mediaFileList = mediaFileList;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderCover() {
        return folderCover;
    }

    public List<BMediaFile> getMediaFileList() {
        return mediaFileList;
    }

    public void setMediaFileList(List<BMediaFile> mediaFileList) {
        this.mediaFileList = mediaFileList;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /** The same folder over its own copy of the file list, so later pages don't change it. */
    public MediaFolder copy() {
        MediaFolder copy = new MediaFolder(folderId, folderName, folderCover,
                mediaFileList == null ? null : new ArrayList<>(mediaFileList));
        copy.coverType = coverType;
        copy.rank = rank;
        return copy;
    }
}
