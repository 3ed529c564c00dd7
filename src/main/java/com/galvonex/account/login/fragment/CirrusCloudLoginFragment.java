package com.galvonex.account.login.fragment;

import android.os.Bundle;

import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.galvonex.account.login.presenter2.BindPhoneView;

/**
 * Login with a cloud ERP account. The server may answer that such an account has no phone bound
 * yet; the bind-phone screen is opened then.
 */
public class CirrusCloudLoginFragment extends XTLoginFragment implements BindPhoneView {

    @Override
    public void showBindPhone() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_activity_from", "activity_login_third");
        ActivityNavigator.startActivityWithBundle(mActivity, MobileBindInputActivity.class, bundle);
    }
}
