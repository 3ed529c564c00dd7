package com.galvonex.accessibilitysdk.coverView;

import android.app.Activity;
import android.text.TextUtils;

import com.galvonex.accessibilitysdk.ActivityRegistry;
import com.galvonex.accessibilitysdk.listener.ResultListener;

/**
 * Shared base for the guide activities. Listeners are keyed in ActivityRegistry by activity name,
 * so register and unregister must use the same string.
 */
public abstract class BasePermissionActivity extends Activity implements SystemDialogListener {

    /**
     * Extra key and value of the close-system-dialogs broadcast that mark a Home press.
     */
    protected String reasonKey = "reason";
    protected String homekeyValue = "homekey";

    public void registerResultListener(String activityName, ResultListener resultListener) {
        ActivityRegistry.getInstance().addResultListener(activityName, resultListener);
    }

    public void registerSystemDialogListener(String activityName, SystemDialogListener dialogListener) {
        ActivityRegistry.getInstance().addSystemDialogListener(activityName, dialogListener);
    }

    /**
     * Null-safe and case-insensitive. An empty or null first argument is always false, for example
     * ("", "") is false and ("ABC", "abc") is true.
     */
    public boolean isActionEqual(String srtA, String srtB) {
        return !TextUtils.isEmpty(srtA) && srtA.equalsIgnoreCase(srtB);
    }

    public void unregisterActivity(String activityName) {
        ActivityRegistry.getInstance().unregisterActivity(activityName);
    }

    public void unregisterActivityByName(String activityName) {
        ActivityRegistry.getInstance().unregisterActivityByName(activityName);
    }
}
