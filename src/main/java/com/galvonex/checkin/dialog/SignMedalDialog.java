package com.galvonex.checkin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.galvonex.checkin.domain.SignMedal;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

/** A medal card (alertType 2): its title and text; the right button opens the medal's page. */
public final class SignMedalDialog {

    private SignMedalDialog() {
    }

    public static Dialog show(final Activity activity, final SignMedal medal) {
        return DialogFactory.showTwoButtonDialog(activity, medal.title, medal.content, medal.leftBtnText, null,
                medal.rightBtnText, new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onClick(View view) {
                        WebLauncher.openByAppIdAndUrl(activity, medal.appId, medal.detailAddress);
                    }
                });
    }
}
