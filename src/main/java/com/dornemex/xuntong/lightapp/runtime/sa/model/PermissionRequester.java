package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for runtime permissions on behalf of the web layer and answers once the user decided; the
 * page's activity hands its permission results on to {@link #onRequestPermissionsResult}.
 */
public class PermissionRequester {

    public interface Callback {
        void onSuccess();

        void onDenied();
    }

    private static final PermissionRequester INSTANCE = new PermissionRequester();

    private final SparseArray<Callback> pending = new SparseArray<>();

    public static PermissionRequester getInstance() {
        return INSTANCE;
    }

    /** Calls back at once when every permission is held, otherwise after the user answered. */
    public void request(Activity activity, int requestCode, Callback callback, String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            callback.onSuccess();
            return;
        }
        synchronized (pending) {
            pending.put(requestCode, callback);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Returns true when the result belonged to a request made here. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Callback callback;
        synchronized (pending) {
            callback = pending.get(requestCode);
            pending.remove(requestCode);
        }
        if (callback == null) {
            return false;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.onSuccess();
        } else {
            callback.onDenied();
        }
        return true;
    }
}
