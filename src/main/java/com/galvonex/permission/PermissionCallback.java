package com.galvonex.permission;

import java.util.List;

/**
 * The outcome of a runtime permission request. PermissionUtils calls onGranted with the
 * permissions granted and onDenied with those refused; by default each goes on to the
 * onPermission(s)... method of the same meaning, so an implementation overrides whichever name
 * it uses.
 */
public interface PermissionCallback {

    default void onGranted(int requestCode, List<String> permissions) {
        if (permissions != null && permissions.contains(android.Manifest.permission.RECORD_AUDIO)) {
            onAudioPermissionGranted();
        }
        onPermissionGranted(requestCode, permissions);
    }

    /** The microphone is among the permissions just granted (told before the granted list). */
    default void onAudioPermissionGranted() {
    }

    default void onPermissionGranted(int requestCode, List<String> permissions) {
        onPermissionsGranted(requestCode, permissions);
    }

    default void onPermissionsGranted(int requestCode, List<String> permissions) {
    }

    default void onDenied(int requestCode, List<String> permissions) {
        onPermissionDenied(requestCode, permissions);
    }

    default void onPermissionDenied(int requestCode, List<String> permissions) {
        onPermissionsDenied(requestCode, permissions);
    }

    default void onPermissionsDenied(int requestCode, List<String> permissions) {
    }
}
