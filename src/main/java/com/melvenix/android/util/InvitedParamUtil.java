package com.melvenix.android.util;

import com.melvenix.android.domain.UserByToken;

/**
 * What an invitation link brought along while the user signs up or logs in: who invited, whether
 * the app was opened from the invitation, the company to join by default.
 */
public final class InvitedParamUtil {

    /** The invitation names exactly one company. */
    public static boolean isOnlyOneCompany;
    /** The login after the invitation (into that one company) succeeded. */
    public static boolean inOnlyOneLoginSuccess;

    private static final InvitedParamUtil INSTANCE = new InvitedParamUtil();

    private UserByToken userByToken;
    private boolean fromInvited;
    private String defaultCompanyEid;

    private InvitedParamUtil() {
    }

    public static InvitedParamUtil get() {
        return INSTANCE;
    }

    public UserByToken getUserByToken() {
        return userByToken;
    }

    public void setUserByToken(UserByToken userByToken) {
        this.userByToken = userByToken;
    }

    public boolean isFromInvited() {
        return fromInvited;
    }

    public void setFromInvited(boolean fromInvited) {
        this.fromInvited = fromInvited;
    }

    public String getDefaultCompanyEid() {
        return defaultCompanyEid;
    }

    public void setDefaultCompanyEid(String eid) {
        this.defaultCompanyEid = eid;
    }
}
