package com.galvonex.checkin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.galvonex.checkin.domain.CheckinAd;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.util.List;

/**
 * The bonus ad after a sign-in, as a dialog with the ad's first two buttons: a button opens its
 * page (if it has one) and reports the ad to the listener, so it is not handed out again.
 */
public final class CheckinAdDialog {

    public interface OnButtonClickListener {
        void onButtonClick(String adId);
    }

    private CheckinAdDialog() {
    }

    public static Dialog show(final Activity activity, final CheckinAd ad, final OnButtonClickListener listener) {
        List<CheckinAd.Button> buttons = ad.buttons;
        final CheckinAd.Button left = buttons != null && buttons.size() > 0 ? buttons.get(0) : null;
        final CheckinAd.Button right = buttons != null && buttons.size() > 1 ? buttons.get(1) : null;
        return DialogFactory.showTwoButtonDialog(activity, ad.title, ad.content,
                left == null || left.text == null ? null : left.text.content, click(activity, ad, left, listener),
                right == null || right.text == null ? null : right.text.content, click(activity, ad, right, listener));
    }

    private static MyDialogBase.DialogConfirmListener click(final Activity activity, final CheckinAd ad,
                                                            final CheckinAd.Button button,
                                                            final OnButtonClickListener listener) {
        return new MyDialogBase.DialogConfirmListener() {
            @Override
            public void onClick(View view) {
                if (button != null && button.appendage != null && !TextUtils.isEmpty(button.appendage.url)) {
                    WebLauncher.openByUrlAndName(activity, button.appendage.url, button.appendage.title);
                }
                if (listener != null) {
                    listener.onButtonClick(ad.id);
                }
            }
        };
    }
}
