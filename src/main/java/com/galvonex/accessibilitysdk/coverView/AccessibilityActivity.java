package com.galvonex.accessibilitysdk.coverView;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galvonex.accessibilitysdk.AccessibilityResources;
import com.galvonex.accessibilitysdk.accessibility.AccessibilityStateWatcher;
import com.galvonex.accessibilitysdk.coverViewManager.FloatToastManager;

/**
 * Transparent host activity that floats a cover hint over the system accessibility settings and
 * watches for the service to be switched on. It registers and unregisters itself under the
 * PermissionActivity name, not its own.
 */
public class AccessibilityActivity extends BasePermissionActivity {

    private static final String permissionActivityName = PermissionActivity.class.getCanonicalName();

    private WindowManager windowManager = null;
    private FloatToastManager floatToast = null;
    private AccessibilityStateWatcher stateWatcher = null;

    private View mView = null;

    /**
     * Used for the kill action. The activity is finished first and its overlay and registry entry
     * are removed afterwards.
     */
    private void finishAndCleanup() {
        finish(); // 关闭具体实现类的activity
        removeCoverWindow();
        unregisterActivity(permissionActivityName);
    }

    private void openAccessibilitySettings() {
        startAccessibilitySettings();
    }

    private void startAccessibilitySettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            fallbackAndClose();
        }
    }

    /**
     * Used when settings cannot be opened. The overlay is removed before finishing so it does not
     * stay on screen after the activity is gone.
     */
    private void fallbackAndClose() {
        removeCoverWindow();
        unregisterActivity(permissionActivityName);
        finish(); // 关闭具体实现类的activity
    }

    /**
     * Reuses one watcher per instance, so repeated intents do not create a second watcher.
     * startWatching is still called each time.
     */
    private void startStateWatcher() {
        if (stateWatcher == null) {
            stateWatcher = new AccessibilityStateWatcher(new Runnable() {
                @Override
                public void run() {
                    removeCoverWindow();
                    launchAccessibilityOpened(mActivity);
                }
            });
        }
        stateWatcher.startWatching(this);
    }

    private void showCoverWindow() {
        // The application context is used, so the inflated cover is not tied to this activity's
        // window.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        mView = inflater.inflate(AccessibilityResources.layout.accessibility_coverwindow_layout, null);
        /**
         * 用于关闭覆盖层
         */
        mView.findViewById(AccessibilityResources.id.permission_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing by hand only hides the toast. floatToast stays set, so removeCoverWindow
                // can still dismiss it later.
                floatToast.dismiss();
                mView = null;
            }
        });
        // Not focusable, so touches and keys still reach the settings screen underneath.
        this.floatToast = new FloatToastManager(mView.getContext());
        this.floatToast.setFocusable(false);
        this.floatToast.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.floatToast.setGravity(Gravity.BOTTOM, 0, 0);
        this.floatToast.show(mView);
    }

    /**
     * Safe to call repeatedly. Each branch nulls what it released, so a second call does nothing.
     */
    private void removeCoverWindow() {
        if (windowManager != null) {
            if (mView != null) {
                windowManager.removeView(mView);
                mView = null;
            }
            windowManager = null;
        }
        if (this.floatToast != null) {
            this.floatToast.dismiss();
            this.floatToast = null;
            mView = null;
        }
    }

    /**
     * Extras are read only when a bundle exists. A bare intent leaves action null and type 0,
     * which does nothing.
     */
    private void handleIntent(Intent intent) {
        String action = null;
        int type = 0;

        if (intent != null && intent.getExtras() != null) {
            action = intent.getStringExtra("extra_action");
            debugMode = intent.getBooleanExtra("extra_debug", false);
            type = intent.getIntExtra("extra_type", 0);
        }

        // Action matching is case-insensitive and never matches null or empty, as in
        // isActionEqual.
        if (isActionEqual(action, "kill_guide_permission_activity_task")) {
            finishAndCleanup();
        } else if (isActionEqual(action, "accessibility_state_open")) {
            //无障碍服务打开成功
            launchPermissionActivity(this);
        } else {
            // A type of 0 means no guide is requested. Any non-zero value shows the cover, opens
            // settings and starts watching, in that order, so the cover is already up when
            // settings come to the front.
            if (type != 0) {
                showCoverWindow();
                openAccessibilitySettings();
                startStateWatcher();
            }
        }
    }


    /**
     * Re-enters this activity with the kill action. CLEAR_TOP delivers it to the existing
     * instance, which then finishes and cleans up. Failures to start are only printed.
     */
    public void relaunchWithKillAction(Context context) {
        try {
            Intent intent = new Intent();
            intent.putExtra("extra_action", "kill_guide_permission_activity_task");
            intent.putExtra("extra_debug", debugMode);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setClass(context, AccessibilityActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void launchAccessibilityOpened(Context context) {
        try {
            Intent intent = new Intent();
            intent.putExtra("extra_action", "accessibility_state_open");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("extra_debug", debugMode);
            intent.setClass(context, AccessibilityActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands off to PermissionActivity in a new task and carries the debug flag along.
     */
    public void launchPermissionActivity(Context context) {
        try {
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("extra_debug", debugMode);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set from the "extra_debug" extra in handleIntent and passed on in every intent this class
     * builds.
     */
    private boolean debugMode = false;

    @Override
    public void onSystemDialogReceived(Context context, Intent intent) {
        removeCoverWindow();
        relaunchWithKillAction(context);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        relaunchWithKillAction(this);
    }

    protected Activity mActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under the PermissionActivity name so finishAndCleanup's unregister removes
        // this same entry.
        registerSystemDialogListener(permissionActivityName, this);
        this.mActivity = this;
        // An empty root keeps the activity itself blank while the cover shows over other apps.
        LinearLayout rootView = new LinearLayout(this);
        rootView.setGravity(Gravity.TOP);
        setContentView(rootView);
        handleIntent(this.getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            relaunchWithKillAction(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest intent for later reads.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finishAndCleanup();
    }
}
