package com.galvonex.chatfile.data.response;

import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/** One page of a search in a group's files (curPage counts from 1). */
public class GFSearchResult {

    public List<KdFileInfo> fileInfoList = new ArrayList<>();
    public boolean hasMore;
    public boolean needResetAll;
    public int curPage = 1;

    public List<KdFileInfo> getFileInfoList() {
        return fileInfoList;
    }

    public boolean isNeedResetAll() {
        return needResetAll;
    }
}
