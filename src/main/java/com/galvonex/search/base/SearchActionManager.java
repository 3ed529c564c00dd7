package com.galvonex.search.base;

/**
 * Where the search pages find the app's SearchDataProvider (contacts, chats, portals); the app sets
 * it once at start.
 */
public class SearchActionManager {
    private static SearchDataProvider dataProvider;

    public static void setDataProvider(SearchDataProvider provider) {
        dataProvider = provider;
    }

    public static SearchDataProvider getDataProvider() {
        return dataProvider;
    }
}
