package com.galvonex.accessibilitysdk.coverView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvonex.accessibilitysdk.ActivityRegistry;
import com.galvonex.accessibilitysdk.listener.ResultListener;

/**
 * Where the accessibility guide ends once the service is switched on: the result listener
 * registered under this screen's name hears that the permission was granted (the guide under it
 * cleans up when it comes back to the front).
 */
public class PermissionActivity extends BasePermissionActivity {

    private static final String ownClassName = PermissionActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultListener listener = ActivityRegistry.getInstance().getResultListener(ownClassName);
        if (listener != null) {
            listener.onResult(true);
        }
        finish();
    }

    @Override
    public void onSystemDialogReceived(Context context, Intent intent) {
    }
}
