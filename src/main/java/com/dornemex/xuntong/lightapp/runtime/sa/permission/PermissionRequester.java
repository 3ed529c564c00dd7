package com.dornemex.xuntong.lightapp.runtime.sa.permission;

/**
 * An operation that needs runtime permissions: the bridge asks for them before running it.
 */
public interface PermissionRequester {

    String[] getPermissions();

    /**
     * Told of the permissions the user refused; returns true when the operation answers the page
     * itself, false to let the bridge fail the call.
     */
    boolean handlePermissionResult(String[] deniedPermissions);
}
