package com.galvonex.account.login.presenter2;

/**
 * A LoginCallback that can open the bind-phone screen when the server says the account has no
 * phone bound.
 */
public interface BindPhoneView {

    void showBindPhone();
}
