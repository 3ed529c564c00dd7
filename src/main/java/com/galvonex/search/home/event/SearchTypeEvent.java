package com.galvonex.search.home.event;

/** Asks the search screen to switch to the results of one search type ("more" of a section). */
public class SearchTypeEvent {
    public final int searchType;

    public SearchTypeEvent(int searchType) {
        this.searchType = searchType;
    }
}
