/*
 * Caches search results by page start, each page holding an accumulated result list and a has-more
 * flag in a SearchCacheEntry. addResults appends to an existing page or creates one, and
 * getPageResults returns the stored list itself; both hold a lock that is static, so every
 * instance shares it.
 */
package com.galvonex.search.cache;

import android.util.SparseArray;

import com.galvonex.search.entity.SearchInfo;

import java.util.List;

/**
 * 对数据进行缓存
 */
public class SearchCache {

    private SparseArray<SearchCacheEntry> entries = new SparseArray<>();
    private static final Object lock = new Object();

    public void clearAllData() {
        if (entries != null) {
            entries.clear();
        }
    }

    /**
     * A page that was never added reports no more data.
     */
    public boolean hasMoreData(int pageStart) {
        SearchCacheEntry searchCacheEntry = entries.get(pageStart);
        if (searchCacheEntry == null) {
            return false;
        }
        return searchCacheEntry.isHasMore();
    }

    public List<SearchInfo> getPageResults(int pageStart) {
        synchronized (lock) {
            if (entries == null || entries.get(pageStart) == null) {
                return null;
            }
            // Returns the live list, so callers see later appends to this page.
            return entries.get(pageStart).getList();
        }
    }

    public void removePage(int pageStart) {
        if (entries != null) {
            entries.remove(pageStart);
        }
    }

    public void addResults(int pageStart, List<SearchInfo> results, boolean hasMore) {
        synchronized (lock) {
            // For an existing page only results are appended and the first call's hasMore is kept;
            // adding 20 then 15 results to page 0 gives 35 items with the first flag.
            if (entries != null && entries.get(pageStart) != null) {
                entries.get(pageStart).getList().addAll(results);
            } else {
                SearchCacheEntry entry = new SearchCacheEntry();
                entry.getList().addAll(results);
                entry.setHasMore(hasMore);
                entries.append(pageStart, entry);
            }
        }
    }
}
