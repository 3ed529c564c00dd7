package com.galvonex.search.all.manager;

import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The hits of the current search-all round; released when a new round starts.
 */
public class AllSearchManager {
    private static final AllSearchManager INSTANCE = new AllSearchManager();
    private final List<SearchInfo> results = new ArrayList<>();

    public static AllSearchManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addResults(List<SearchInfo> list) {
        if (list != null) {
            results.addAll(list);
        }
    }

    public synchronized List<SearchInfo> getResults() {
        return new ArrayList<>(results);
    }

    public synchronized void release() {
        results.clear();
    }
}
