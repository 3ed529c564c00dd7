package com.galvonex.accessibilitysdk.coverView;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.galvonex.accessibilitysdk.rom.RomPermissionConfig;

/**
 * Opens a ROM-specific auto-start settings screen with no cover. It tears down only its own
 * registry entry.
 */
public class AutoStartupActivity extends BasePermissionActivity {

    private static final String ownClassName = AutoStartupActivity.class.getCanonicalName();

    private void finishAndCleanup() {
        finish(); // 关闭具体实现类的activity
        unregisterActivity(ownClassName);
    }

    private void fallbackAndClose() {
        unregisterActivity(ownClassName);
        finish(); // 关闭具体实现类的activity
    }

    /**
     * Both names stay null unless the ROM config has a startup entry, and then they fall into the
     * close path below.
     */
    private void launchVendorStartup() {
        String packageName = null;
        String className = null;
        if (RomPermissionConfig.hasStartupConfig()) {
            packageName = RomPermissionConfig.getStartupPackageName();
            className = RomPermissionConfig.getStartupClassName();
        }
        startVendorComponent(packageName, className);
    }

    private void startVendorComponent(String packageName, String className) {
        // With no target the kill relaunch is sent, not fallbackAndClose. That relaunch starts
        // ManualStartupActivity.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            relaunchWithKillAction(this);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        PackageManager packageManager = getPackageManager();
        // A failed resolve or a non-exported target calls fallbackAndClose, but does not return.
        // The start attempt still follows, and any exception it throws leads to fallbackAndClose
        // again.
        if (intent.resolveActivity(packageManager) == null) {
            fallbackAndClose();
        }
        ActivityInfo activityInfo = intent.resolveActivityInfo(packageManager, intent.getFlags());
        if (activityInfo != null) {
            if (!activityInfo.exported) {
                fallbackAndClose();
            }
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            fallbackAndClose();
        } catch (Exception exception) {
            fallbackAndClose();
        }
    }

    /**
     * Starts ManualStartupActivity, not this class, in a cleared new task with the kill action.
     */
    public static void relaunchWithKillAction(Context context) {
        try {
            Intent intent = new Intent();
            intent.putExtra("extra_action", "kill_guide_permission_activity_task");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(context, ManualStartupActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleIntent(Intent intent) {
        //注意，intent读取数据在此处
        String action = null;
        int type = 0;
        if (intent != null && intent.getExtras() != null) {
            action = intent.getStringExtra("extra_action");
            type = intent.getIntExtra("extra_type", 0);
        }
        if (isActionEqual(action, "kill_guide_permission_activity_task")) {
            finishAndCleanup();
        } else {
            // A type of 0 does nothing. Any other value opens the vendor screen.
            if (type != 0) {
                launchVendorStartup();
            }
        }
    }

    @Override
    public void onSystemDialogReceived(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(reasonKey);
            if (TextUtils.equals(reason, homekeyValue)) {
                relaunchWithKillAction(context);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        relaunchWithKillAction(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerSystemDialogListener(ownClassName, this);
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
