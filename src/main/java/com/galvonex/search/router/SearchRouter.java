package com.galvonex.search.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.home.SearchMainActivity;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.util.ActivityNavigator;

/** Where a search result or a search entry leads: the app's own screens, opened by kind. */
public final class SearchRouter {

    public static final String EXTRA_GROUP_ID = "extra_groupid";
    public static final String EXTRA_IS_ADMIN = "extra_is_admin";

    private SearchRouter() {
    }

    /** The search screen limited to one group (its messages and files). */
    public static void openGroupSearch(Activity activity, String groupId, String keyword, String searchType,
                                       boolean isAdmin, boolean fromFiles) {
        Intent intent = new Intent(activity, SearchMainActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_IS_ADMIN, isAdmin);
        intent.putExtra("extra_keyword", keyword);
        intent.putExtra("extra_search_type", searchType);
        intent.putExtra("extra_from_files", fromFiles);
        activity.startActivity(intent);
    }

    public static void openWebPage(Context context, String url, String title, String appId) {
        WebLauncher.openByAppIdNameUrl(context, appId, title, url);
    }

    public static void openWebPage(Context context, String url, String title, boolean showTitle, boolean closeable) {
        WebLauncher.openByUrlAndName(context, url, title);
    }

    public static void openMessage(Context context, String groupId, String msgId, String sendTime) {
        ActivityNavigator.openChatForMessage(context, groupId, msgId, sendTime);
    }

    public static void openPerson(Context context, PersonDetail person) {
        if (context instanceof Activity && person != null) {
            ActivityNavigator.openPersonInfo((Activity) context, person);
        }
    }

    public static void openGroup(Context context, Group group) {
        if (context instanceof Activity && group != null) {
            ActivityNavigator.openChatWithGroup((Activity) context, group, null, null, false);
        }
    }

    public static void openGroupDetail(Context context, Group group) {
        if (context instanceof Activity && group != null) {
            ActivityNavigator.openGroupChat((Activity) context, group.groupId);
        }
    }

    public static void openPortal(Context context, PortalModel portal) {
        if (context instanceof Activity && portal != null) {
            ActivityNavigator.openAppDetail((Activity) context, portal);
        }
    }

    /** A result of another kind: its person, else its group. */
    public static void openSearchInfo(Context context, SearchInfo info) {
        if (info == null) {
            return;
        }
        if (info.person != null) {
            openPerson(context, info.person);
        } else if (info.group != null) {
            openGroup(context, info.group);
        }
    }
}
