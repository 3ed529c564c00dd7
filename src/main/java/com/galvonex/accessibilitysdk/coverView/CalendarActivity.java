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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.accessibilitysdk.AccessibilityResources;
import com.galvonex.accessibilitysdk.coverViewManager.FloatToastManager;
import com.galvonex.accessibilitysdk.permissionManager.PermissionDirector;

/**
 * Shows a configurable cover hint and opens the ROM calendar permission screen named by
 * PermissionDirector.
 */
public class CalendarActivity extends BasePermissionActivity {

    private static final String ownClassName = CalendarActivity.class.getCanonicalName();

    private WindowManager windowManager = null;
    private FloatToastManager floatToast = null;

    private View mView = null;

    private void finishAndCleanup() {
        finish(); // 关闭具体实现类的activity
        removeCoverWindow();
        unregisterActivity(ownClassName);
    }

    private void fallbackAndClose() {
        removeCoverWindow();
        unregisterActivity(ownClassName);
        finish(); // 关闭具体实现类的activity
    }

    private void showCoverWindow() {
        LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
        mView = inflater.inflate(AccessibilityResources.layout.startup_permission_coverwindow_layout, null);

        /**
         * 用于关闭覆盖层
         */
        mView.findViewById(AccessibilityResources.id.permission_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatToast.dismiss();
                mView = null;
            }
        });
        ((ImageView) mView.findViewById(AccessibilityResources.id.permission_open_icon)).setImageResource(getCoverImageRes());
        ((TextView) mView.findViewById(AccessibilityResources.id.permission_text)).setText(getCoverText());
        // Not focusable, so input still reaches the calendar screen under the cover.
        this.floatToast = new FloatToastManager(mView.getContext());
        this.floatToast.setFocusable(false);
        this.floatToast.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int coverGravity = getCoverGravity();
        this.floatToast.setGravity(coverGravity, 0, 0);
        this.floatToast.show(mView);
    }

    /**
     * "top" and "center" match in any case. Empty, null or any other value gives BOTTOM, so "Left"
     * becomes BOTTOM.
     */
    private int getCoverGravity() {
        int coverGravity;
        String gravityStr = PermissionDirector.getInstance().getCalendarGravity();
        if (TextUtils.isEmpty(gravityStr)) {
            coverGravity = Gravity.BOTTOM;
        } else {
            if (gravityStr.equalsIgnoreCase("top")) {
                coverGravity = Gravity.TOP;
            } else if (gravityStr.equalsIgnoreCase("center")) {
                coverGravity = Gravity.CENTER;
            } else {
                coverGravity = Gravity.BOTTOM;
            }
        }
        return coverGravity;
    }

    /**
     * Only "blue" picks the blue drawable. Empty, "green" or anything else gives guide_open.
     */
    private int getCoverImageRes() {
        int coverImageId;
        String imgStr = PermissionDirector.getInstance().getCalendarImageView();
        if (TextUtils.isEmpty(imgStr)) {
            coverImageId = AccessibilityResources.drawable.guide_open;
        } else {
            if (imgStr.equalsIgnoreCase("green")) {
                coverImageId = AccessibilityResources.drawable.guide_open;
            } else if (imgStr.equalsIgnoreCase("blue")) {
                coverImageId = AccessibilityResources.drawable.guide_open_blue;
            } else {
                coverImageId = AccessibilityResources.drawable.guide_open;
            }
        }
        return coverImageId;
    }

    /**
     * Configured text wins. Empty or null falls back to the built-in startup cover string.
     */
    private String getCoverText() {
        String coverTxt;
        String tmpTxt = PermissionDirector.getInstance().getCalendarText();
        if (TextUtils.isEmpty(tmpTxt)) {
            coverTxt = getResources().getString(AccessibilityResources.string.startup_permission_setting_cover);
        } else {
            coverTxt = tmpTxt;
        }
        return coverTxt;
    }

    /**
     * Idempotent. It releases whichever of the window view and the toast is held and nulls it.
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

    private void loadCalendarComponent() {
        String packageName = null;
        String className = null;
        // Key 7 selects the calendar entry in the ROM config. Without it both names stay null and
        // the activity closes.
        if (PermissionDirector.getInstance().hasPermissionRomConfig(7)) {
            packageName = PermissionDirector.getInstance().getCalendarPackageName();
            className = PermissionDirector.getInstance().getCalendarClassName();
        }
        startCalendarComponent(packageName, className);
    }

    private void startCalendarComponent(String packageName, String className) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            fallbackAndClose();
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        PackageManager packageManager = getPackageManager();
        // Failed checks call fallbackAndClose without returning. startActivity is still tried
        // afterwards, and an exception there calls fallbackAndClose again.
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
     * Re-enters this class with the kill action in a cleared new task, so the fresh instance
     * finishes at once.
     */
    public static void relaunchWithKillAction(Context context) {
        try {
            Intent intent = new Intent();
            intent.putExtra("extra_action", "kill_guide_permission_activity_task");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(context, CalendarActivity.class);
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
            // The cover is shown before the calendar screen starts, so it is in place when that
            // screen appears. A type of 0 does nothing.
            if (type != 0) {
                showCoverWindow();
                loadCalendarComponent();
            }
        }
    }

    @Override
    public void onSystemDialogReceived(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(reasonKey);
            if (TextUtils.equals(reason, homekeyValue)) {
                removeCoverWindow();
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
