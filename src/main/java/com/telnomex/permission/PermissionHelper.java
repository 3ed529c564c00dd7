package com.telnomex.permission;

import com.galvonex.account.share.AccountUtils;

/**
 * Whether the user may use the group actions that start meetings: only with a signed-in account
 * (a session token, with sign-in on for this install).
 */
public class PermissionHelper {

    public static boolean hasPermission() {
        return AccountUtils.isLoggedIn();
    }
}
