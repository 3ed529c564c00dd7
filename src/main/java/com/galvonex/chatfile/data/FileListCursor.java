package com.galvonex.chatfile.data;

import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.chatfile.data.response.ListFileResult;

/** Where the next page of a file list starts: the page last loaded, its size, and whether more follow. */
public class FileListCursor {

    public int curPage;
    public int pageSize;
    public boolean hasMore;

    public FileListCursor(int curPage, int pageSize, boolean hasMore) {
        this.curPage = curPage;
        this.pageSize = pageSize;
        this.hasMore = hasMore;
    }

    public static FileListCursor create(GFSearchResult result, int pageSize) {
        return new FileListCursor(result.curPage, pageSize, result.hasMore);
    }

    public static FileListCursor from(ListFileResult result, int pageNo) {
        return new FileListCursor(pageNo, result.pageSize, result.isHasMore(pageNo));
    }

    /** The tag a list keeps for the page it has asked for; equals() matches a cursor to it. */
    public String toTag() {
        return "page:" + curPage + ":" + pageSize;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof String) {
            return toTag().equals(o);
        }
        if (!(o instanceof FileListCursor)) {
            return false;
        }
        FileListCursor other = (FileListCursor) o;
        return curPage == other.curPage && pageSize == other.pageSize && hasMore == other.hasMore;
    }

    @Override
    public int hashCode() {
        return toTag().hashCode();
    }
}
