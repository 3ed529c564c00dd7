package com.galvonex.chatfile.data.response;

import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/** One page of a group's file list: its files, whether more pages follow, and whether it replaces the list shown. */
public class ListFileResult {

    public List<KdFileInfo> fileList = new ArrayList<>();
    public boolean hasMore;
    public boolean needResetAll;
    public int pageSize;

    public List<KdFileInfo> getFileList() {
        return fileList;
    }

    public boolean isNeedResetAll() {
        return needResetAll;
    }

    /** Whether a page follows page pageNo. */
    public boolean isHasMore(int pageNo) {
        return hasMore;
    }
}
