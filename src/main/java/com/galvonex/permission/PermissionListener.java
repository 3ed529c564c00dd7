package com.galvonex.permission;

/**
 * A PermissionCallback by the name the activity helpers take.
 */
public interface PermissionListener extends PermissionCallback {
}
