package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.client.R;

/**
 * The bar that tells the user the account is also signed in on a computer, on the home (inHome) or
 * the Me page. The state comes with the local broadcast ACTION_DESKTOP_LOGIN_CHANGE (extra "online")
 * and is kept for the process; tapping the bar opens the desktop login screen.
 */
public class DesktopLoginIndicator {

    public static final String ACTION_DESKTOP_LOGIN_CHANGE = "ACTION_DESKTOP_LOGIN_CHANGE";
    public static final String EXTRA_ONLINE = "online";

    private static final String STATUS_SCREEN = "com.galvonex.ui.activity.DesktopLoginStatusActivity";

    private static boolean desktopOnline;

    private final Activity activity;
    private final boolean inHome;
    private boolean enabled = true;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            desktopOnline = intent.getBooleanExtra(EXTRA_ONLINE, false);
            update();
        }
    };

    public DesktopLoginIndicator(Activity activity, boolean inHome) {
        this.activity = activity;
        this.inHome = inHome;
    }

    public void onCreate() {
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                new IntentFilter(ACTION_DESKTOP_LOGIN_CHANGE));
        update();
    }

    private final View.OnClickListener openStatus = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                activity.startActivity(new Intent().setClassName(activity, STATUS_SCREEN));
            } catch (ActivityNotFoundException e) {
                // the screen is not part of this build
            }
        }
    };

    /** The home hides the bar while its drawer is locked. */
    public void setEnable(boolean enable) {
        enabled = enable;
        update();
    }

    /** The status screen may have signed the computer out. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        update();
    }

    public void onDestroy() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    public boolean isShown() {
        return enabled && desktopOnline;
    }

    private void update() {
        // The Me page's bar is in the screen only once its view is attached, so it is bound here.
        View bar = activity.findViewById(R.id.desktop_login_bar);
        if (bar != null) {
            bar.setOnClickListener(openStatus);
            bar.setVisibility(isShown() ? View.VISIBLE : View.GONE);
        }
    }
}
