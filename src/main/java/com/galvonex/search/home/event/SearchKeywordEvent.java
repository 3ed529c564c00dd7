package com.galvonex.search.home.event;

/** Asks the search screen to search the keyword again under the given search type. */
public class SearchKeywordEvent {
    public final int searchType;
    public final String keyword;

    public SearchKeywordEvent(int searchType, String keyword) {
        this.searchType = searchType;
        this.keyword = keyword;
    }
}
