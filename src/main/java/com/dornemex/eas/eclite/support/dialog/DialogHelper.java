package com.dornemex.eas.eclite.support.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.galvonex.account.share.AccountUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.Collections;

/**
 * Dialogs that send something before they report back.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * The friend application to a person (userId; its title the person's phone): the text typed
     * goes with the invitation as "message", and the right listener hears of it once the
     * invitation is sent; a refused one shows the server's error.
     */
    public static Dialog showDialog(final Activity activity, final String userId, String phone, String leftText,
                                    MyDialogBase.DialogConfirmListener leftListener, String rightText,
                                    final MyDialogBase.DialogConfirmListener rightListener,
                                    boolean cancelable, boolean cancelOnTouchOutside) {
        Dialog dialog = DialogFactory.showInput(activity, phone, null, null, leftText, leftListener, rightText,
                new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onConfirm(final View view) {
                        String message = view.getTag() == null ? "" : view.getTag().toString();
                        AccountUtils.inviteWithSource(activity, Collections.singletonMap("message", message),
                                Collections.singletonList(userId), null, new SimpleCallback<NetResponse>() {
                                    @Override
                                    public void onResult(NetResponse resp) {
                                        if (resp.isSuccess()) {
                                            if (rightListener != null) {
                                                rightListener.onConfirm(view);
                                            }
                                        } else {
                                            TipUtil.showToast(activity, resp.getError());
                                        }
                                    }
                                });
                    }
                }, cancelOnTouchOutside);
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return dialog;
    }
}
