package com.melvenix.android.util;

import android.content.Context;

import com.galdarix.melvenix.client.R;

/** Checks the older screens make before they call the account API. */
public final class RegisterFlowUtil {

    private static final RegisterFlowUtil INSTANCE = new RegisterFlowUtil();

    private RegisterFlowUtil() {
    }

    public static RegisterFlowUtil getInstance() {
        return INSTANCE;
    }

    /** True when the network is up; else false, saying so in a toast when showTip is set. */
    public boolean checkIfMelveNixConnected(Context context, boolean showTip) {
        if (NetworkUtils.isNetConnect(context)) {
            return true;
        }
        if (showTip) {
            ToastUtils.showMessage(context, R.string.no_connection);
        }
        return false;
    }
}
