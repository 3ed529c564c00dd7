/*
 * Receives the final outcome of a permission request: granted or denied.
 */
package com.galvonex.meeting.common.permission;

public interface PermissionCallback {
    /**
     * granted permission
     */
    void onPermissionGranted();

    /**
     * denied permission
     */
    void onPermissionDenied();
}
