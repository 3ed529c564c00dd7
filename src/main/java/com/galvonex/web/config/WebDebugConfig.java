package com.galvonex.web.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.PermissionRequest;

import androidx.core.content.ContextCompat;

import com.melvenix.android.config.MelvenixApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The web diagnostics settings (WebSettingActivity): web log, core info overlay and which web core
 * pages use (0 auto, 1 X5, 2 system). Kept in their own preferences, cleared on logout.
 */
public class WebDebugConfig {

    private static final String PREFS = "web_debug_config";
    private static final String KEY_LOG = "log_enabled";
    private static final String KEY_SHOW_CORE = "show_core_info";
    private static final String KEY_CORE_MODE = "core_mode";
    private static final String KEY_FILE_CHOOSE = "file_choose_enabled";

    /** What an h5 file input accepts when the team sets nothing else. */
    private static final String DEFAULT_H5_INPUT_ACCEPT = "image/*";

    private static volatile WebDebugConfig instance;

    private final SharedPreferences prefs;

    private WebDebugConfig(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static WebDebugConfig getInstance() {
        if (instance == null) {
            synchronized (WebDebugConfig.class) {
                if (instance == null) {
                    instance = new WebDebugConfig(MelvenixApplication.getContext());
                }
            }
        }
        return instance;
    }

    public static String getDefaultH5InputAccept() {
        return DEFAULT_H5_INPUT_ACCEPT;
    }

    public boolean isLogEnabled() {
        return prefs.getBoolean(KEY_LOG, false);
    }

    public void setLogEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_LOG, enabled).apply();
    }

    public boolean isShowCoreInfo() {
        return prefs.getBoolean(KEY_SHOW_CORE, false);
    }

    public void setShowCoreInfo(boolean show) {
        prefs.edit().putBoolean(KEY_SHOW_CORE, show).apply();
    }

    public int getCoreMode() {
        return prefs.getInt(KEY_CORE_MODE, 0);
    }

    public void setCoreMode(int mode) {
        prefs.edit().putInt(KEY_CORE_MODE, mode).apply();
    }

    /** The web core pages use: 0 auto (X5 where it loads), 1 X5, 2 system. */
    public int getEngineType() {
        return getCoreMode();
    }

    /** The X5 core runs only on ARM devices. */
    public boolean isX5DeviceSupported() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm")) {
                return true;
            }
        }
        return false;
    }

    /** In auto mode X5 is used only where the device supports it. */
    public boolean isX5Enabled() {
        return isX5DeviceSupported();
    }

    /** Whether a file input without accept types offers the file manager besides photos. */
    public boolean isFileChooseEnabled() {
        return prefs.getBoolean(KEY_FILE_CHOOSE, false);
    }

    public boolean isMediaPlaybackRequiresUserGesture() {
        return true;
    }

    /**
     * Grants the page the camera / microphone it asks for when the app holds the matching
     * permission, and denies the request otherwise.
     */
    public void onPermissionRequest(Activity activity, PermissionRequest request) {
        List<String> granted = new ArrayList<>();
        for (String resource : request.getResources()) {
            String permission = null;
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                permission = android.Manifest.permission.CAMERA;
            } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                permission = android.Manifest.permission.RECORD_AUDIO;
            }
            if (permission != null && ContextCompat.checkSelfPermission(activity, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                granted.add(resource);
            }
        }
        if (granted.isEmpty()) {
            request.deny();
        } else {
            request.grant(granted.toArray(new String[0]));
        }
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
