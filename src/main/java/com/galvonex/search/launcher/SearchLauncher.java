package com.galvonex.search.launcher;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.search.SearchParam;
import com.galvonex.search.home.SearchMainActivity;

/**
 * Opens the global search, telling it whether groups and external friends are searched too.
 */
public final class SearchLauncher {

    public static final String EXTRA_SEARCH_PARAM = "search_param";

    private SearchLauncher() {
    }

    public static void startSearch(Activity activity, boolean showGroups, boolean searchExtFriend) {
        SearchParam param = new SearchParam();
        param.setShowGroups(showGroups);
        param.setSearchExtFriend(searchExtFriend);
        Intent intent = new Intent(activity, SearchMainActivity.class);
        intent.putExtra(EXTRA_SEARCH_PARAM, param);
        activity.startActivity(intent);
    }
}
