package com.galvonex.search.home.event;

/** A filter chosen on a search tab (type and value) for the search screen to apply. */
public class FilterEvent {
    public final String filterType;
    public final String filterValue;

    public FilterEvent(String filterType, String filterValue) {
        this.filterType = filterType;
        this.filterValue = filterValue;
    }
}
