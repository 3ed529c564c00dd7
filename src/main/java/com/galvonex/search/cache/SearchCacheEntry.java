/*
 * Holds one cached page: a result list, recreated empty if it is ever null, and a has-more flag
 * that starts false.
 */
package com.galvonex.search.cache;

import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchCacheEntry {
    private List<SearchInfo> list = new ArrayList<>();
    private boolean hasMore;

    public List<SearchInfo> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
