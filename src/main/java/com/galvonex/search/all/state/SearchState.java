/*
 * Holds one process-wide search state: the result cache plus tab index, current page and total
 * pages. The instance is created lazily through double-checked locking on a volatile field.
 * release clears cached data and resets the tab to -1 and the page to 1, leaving totalPages
 * unchanged.
 */
package com.galvonex.search.all.state;

import com.galvonex.search.cache.SearchCache;

public class SearchState {
    private static volatile SearchState instance;
    private static final Object lock = new Object();
    /**
     * Static but assigned in the private constructor, which runs once, so it lives as long as the
     * singleton.
     */
    private static SearchCache dataStore;
    private int tabIndex = -1;
    private int esPageIndex = 1 ;
    private int totalPages = 1;

    private SearchState(){
        dataStore = new SearchCache();
    }

    public static SearchState getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SearchState();
                }
            }
        }
        return instance;
    }

    public SearchCache getDataStore(){
        return dataStore;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public int getPageIndex() {
        return esPageIndex;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void release(){
        if (dataStore != null){
            dataStore.clearAllData();
        }
        tabIndex = -1;
        esPageIndex = 1;
    }

    /**
     * Answers from the cache's hasMoreData for that result type.
     */
    public boolean containsItem(int resultType){
        return dataStore.hasMoreData(resultType);
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setPageIndex(int esPageIndex) {
        this.esPageIndex = esPageIndex;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
