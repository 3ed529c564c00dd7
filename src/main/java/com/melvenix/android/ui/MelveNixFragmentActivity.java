package com.melvenix.android.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import androidx.appcompat.app.AppCompatActivity;

import com.melvenix.android.ui.view.TitleBar;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionConstants;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.utils.StatusBarHelper;
import com.melvenix.client.R;

/**
 * Base of the app's screens. Screens are held upright unless a page asked for its own orientation
 * (a light app's setOrientation, or the manifest).
 */
public class MelveNixFragmentActivity extends AppCompatActivity {

    private static final int REQUEST_STORAGE = 0x5701;

    private boolean orientationRequested;
    /** The callbacks of the permission requests still waiting for the user's answer. */
    private final SparseArray<PermissionCallback> permissionCallbacks = new SparseArray<>();

    /** The screen's title bar (the view titlebar of its layout), once one of the init calls found it. */
    protected TitleBar titleBar;
    /** The same bar, under the name that older screens use. */
    protected TitleBar mTitleBar;
    /** The same bar again, under the name that the group screens use. */
    protected TitleBar topBar;
    /** The text that older screens keep for their back button. */
    protected String mBackBtnText;

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /** Screens call one of these three after setContentView; each finds the bar and sets it up. */
    protected void initActionBar(Activity activity) {
        bindTitleBar(activity);
    }

    protected void initTitleBar(Activity activity) {
        bindTitleBar(activity);
    }

    protected void setupTitleBar(Activity activity) {
        bindTitleBar(activity);
    }

    /** Finds the screen's title bar only; the screen sets it up itself afterwards. */
    protected void setupStatusBar(Activity activity) {
        titleBar = activity.findViewById(R.id.titlebar);
        mTitleBar = titleBar;
        topBar = titleBar;
    }

    private void bindTitleBar(Activity activity) {
        titleBar = activity.findViewById(R.id.titlebar);
        mTitleBar = titleBar;
        topBar = titleBar;
        initTitleBar();
        setupTitleBar();
        initTopBar();
    }

    /** The bar's left button closes the screen; screens add their title and buttons after super. */
    protected void initTitleBar() {
        titleBar.setTopLeftClickListener(v -> finish());
    }

    protected void setupTitleBar() {
    }

    protected void initTopBar() {
    }

    /** Hides (true) or shows again the status bar over this screen. */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setOrientationRequested(boolean requested) {
        orientationRequested = requested;
    }

    /** The enter and exit animations of the screen change just started or finished. */
    public void applyTransition(int enterAnim, int exitAnim) {
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!orientationRequested && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Asks for runtime permissions; the callback hears the granted and the refused ones (at once
     * when all are held already).
     */
    public void requestPermission(int requestCode, PermissionCallback callback, String... permissions) {
        if (PermissionUtils.hasPermissions(this, permissions)) {
            callback.onGranted(requestCode, java.util.Arrays.asList(permissions));
            return;
        }
        permissionCallbacks.put(requestCode, callback);
        PermissionUtils.requestPermissions(this, requestCode, permissions);
    }

    /** Asks for the storage permissions (read and write). */
    public void requestStoragePermission(PermissionCallback callback) {
        requestPermission(REQUEST_STORAGE, callback, PermissionConstants.STORAGE);
    }

    /** Lets the screen draw under a transparent status bar (true), or keeps it below the bar. */
    public void setTranslucentStatusBar(boolean translucent) {
        StatusBarHelper helper = new StatusBarHelper(this).setTranslucentStatusBar(translucent);
        if (translucent) {
            helper.setStatusBarColor(Color.TRANSPARENT);
        }
        helper.apply(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        if (callback != null) {
            permissionCallbacks.remove(requestCode);
            PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
        }
    }
}
