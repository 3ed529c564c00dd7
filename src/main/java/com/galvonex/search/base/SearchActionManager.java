package com.galvonex.search.base;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.search.router.SearchRouter;

/**
 * Where the search pages find the app's SearchDataProvider (contacts, chats, portals); the app sets
 * it once at start. Also opens and adds the apps that a search finds.
 */
public class SearchActionManager {
    private static final SearchActionManager INSTANCE = new SearchActionManager();
    private static SearchDataProvider dataProvider;

    public static SearchActionManager getInstance() {
        return INSTANCE;
    }

    public static void setDataProvider(SearchDataProvider provider) {
        dataProvider = provider;
    }

    public static SearchDataProvider getDataProvider() {
        return dataProvider;
    }

    /** An app behind access control opens at its access control page. */
    public void openAccessControlApp(Activity activity, PortalModel model) {
        SearchRouter.openWebPage(activity, model.accessControlIndexUrl, model.getAppName(), model.getAppId());
    }

    /** Adds (opens) the app for the user; the outcome comes through the callback. */
    public void addApp(Activity activity, PortalModel model, SearchDataProvider.SearchResultCallback callback) {
        dataProvider.openPortalWithCallback(activity, model, callback);
    }

    public void openApp(Activity activity, PortalModel model) {
        dataProvider.openPortalInApp(activity, model);
    }
}
