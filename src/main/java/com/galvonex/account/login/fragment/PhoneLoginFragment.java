package com.galvonex.account.login.fragment;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.PhoneNumberFormatter;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;

/**
 * Phone number and password login, the first login screen after the guide. Only a phone number is
 * accepted as the account; a kick-out message comes under "ErrorMsg_Phone".
 */
public class PhoneLoginFragment extends XTLoginFragment {

    @Override
    protected String getErrorKey() {
        return "ErrorMsg_Phone";
    }

    @Override
    protected int getAccountHint() {
        return R.string.login_phone_hint_features;
    }

    @Override
    protected String checkAccount(String account) {
        if (StringUtils.isEmpty(account)) {
            return DeviceUtils.getStringById(R.string.login_phone_empty_features);
        }
        if (!PhoneNumberFormatter.isPhoneNumber(account)) {
            return DeviceUtils.getStringById(R.string.login_phone_invalid_features);
        }
        return null;
    }
}
