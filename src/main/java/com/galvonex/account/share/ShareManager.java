package com.galvonex.account.share;

import android.app.Activity;

/**
 * Ends a login that was asked for by someone else: when the login screen was started for a
 * result (another app or screen signing in through this one), the caller hears whether the login
 * succeeded and the screen closes. A login of the app's own start is left alone.
 */
public class ShareManager {

    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    private ShareManager() {
    }

    public void finishLogin(Activity activity, boolean succeeded) {
        if (activity == null || activity.getCallingActivity() == null) {
            return;
        }
        activity.setResult(succeeded ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }
}
