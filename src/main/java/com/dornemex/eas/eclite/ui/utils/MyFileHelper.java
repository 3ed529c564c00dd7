package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;
import android.net.Uri;

import com.galvonex.web.ui.WebLauncher;

/** Opens the user's files in the document app: the whole tree, or one category of it. */
public final class MyFileHelper {

    static final String FILE_APP_ID = "101091498";

    private MyFileHelper() {
    }

    public static void openMyComputer(Activity act) {
        WebLauncher.openByAppIdAndName(act, FILE_APP_ID, "to=yzj_file");
    }

    public static void openCategory(Activity act, String categoryName) {
        WebLauncher.openByAppIdNameUrl(act, FILE_APP_ID, categoryName,
                "to=yzj_file&category=" + Uri.encode(categoryName));
    }
}
