package com.galvonex.chatfile.contract;

import java.util.List;

/** Pages a group's file list in: each loaded page (R) goes to the list, as its files (T). */
public interface GroupFileListLoader<R, T> {

    void onFileListLoaded(int pageNo, R result);

    List<T> extractFiles(R result);

    void finishLoadMore();

    void finishRefresh(boolean hasPermission);
}
