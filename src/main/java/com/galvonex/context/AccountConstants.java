package com.galvonex.context;

/**
 * Account id conventions: the id of a person's external-contact (cross-company) account is the
 * person's id with the suffix "_ext".
 */
public final class AccountConstants {

    public static final String EXT_ID_SUFFIX = "_ext";
    /** The suffix of the accounts meetings subscribe to (the external-contact ids). */
    public static final String ACCOUNT_SUFFIX = EXT_ID_SUFFIX;
    public static final String extSuffix = EXT_ID_SUFFIX;
    /** The mark on a chat partner's id that names the external-contact account (stripped to get the person id). */
    public static final String ID_MARK = EXT_ID_SUFFIX;

    private AccountConstants() {
    }
}
