package com.melvenix.android.exception;

/**
 * Error codes the server answers with ("errorCode" of a refused request) that the app handles
 * itself rather than only showing the message.
 */
public class ExceptionCodeMessage {

    /** Sign-in: no account with this name. */
    public static final int ERR_CODE_ACCOUNT_NOTEXIST = 1001;
    /** Sign-in: wrong password. */
    public static final int ERR_CODE_INVALID_PWD = 1002;
    /** Sign-in: the account exists but was never activated. */
    public static final int ERR_CODE_ACCOUNT_NOTACTIVATED = 1003;
    /** Sign-in: the account belongs to no company yet. */
    public static final int ERR_CODE_NO_ENTERPRISE = 1004;
    /** Domain sign-in: a phone number must be bound first. */
    public static final int ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE = 1005;
    /** Domain sign-in: the password must be changed first. */
    public static final int ERR_CODE_DOMAIN_AUTHENTICATION_NEED_MODIFY_PWD = 1006;
    /** Third-party sign-in: a phone number must be bound first. */
    public static final int ERR_CODE_THIRD_BIND_PHONE = 1007;
    /** Partner sign-in: the phone number is bound to no account. */
    public static final int ERR_CODE_JDY_PHONE_NOT_BIND = 1008;
    /** Any request: the session's token is no longer valid (the session ended on the server). */
    public static final int ERR_CODE_SESSION_ENDED = 1009;
    /** Sending a message: the event it belongs to failed. */
    public static final int CODE_EVENT_ERROR = 1010;
    /** Adding members: some are outside the company, so an external group must be made. */
    private static final int CODE_NEED_EXT_GROUP = 1011;

    public static boolean isCreateExtGroup(int errorCode) {
        return errorCode == CODE_NEED_EXT_GROUP;
    }
}
