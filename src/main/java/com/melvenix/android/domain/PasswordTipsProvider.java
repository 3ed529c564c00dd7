package com.melvenix.android.domain;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.telnomex.forgetpassword.tip.TipMode;

import java.util.ArrayList;

/**
 * The tips shown under a password field: the rule that PasswordResetPresenter checks (6 to 18
 * characters), in the adapter's default color.
 */
public class PasswordTipsProvider {

    public static ArrayList<TipMode> createSetPasswordTips() {
        ArrayList<TipMode> tips = new ArrayList<>();
        tips.add(new TipMode(0, DeviceUtils.getStringById(R.string.act_xt_login_password_hint)));
        return tips;
    }
}
