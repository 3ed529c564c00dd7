/*
 * Shows two kinds of dialog through one shared manager: one with an icon, two tips and a button,
 * and one with a tip and three buttons. Each kind keeps its own BaseDialog, created on first show
 * and reused afterwards, so the getters and dismiss methods act on the latest dialog of that kind.
 * A show call fills a fresh model, lets a fresh view bind it through getDataView, and hands that
 * view to the BaseDialog. Caller listeners are wrapped so the dialog closes before they run.
 */
package com.melvenix.android.ui.baseview.impl;

import android.content.Context;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.domain.Dialog1Icon2Msg1BtnModel;
import com.melvenix.android.domain.Dialog1Msg3BtnModel;

public class DialogManager {
    private static DialogManager instance = null;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    private BaseDialog dialog1Icon2Msg1Btn;

    public BaseDialog getDialog1Icon2Msg1Btn() {
        return dialog1Icon2Msg1Btn;
    }

    /**
     * Does nothing before the first show, since the dialog is created lazily.
     */
    public void dissmissDialog1Icon2Msg1Btn() {
        if (dialog1Icon2Msg1Btn != null) {
            dialog1Icon2Msg1Btn.dissmiss();
        }
    }

    private BaseDialog dialog1Msg3Btn;

    public BaseDialog getDialog1Msg3Btn() {
        return dialog1Msg3Btn;
    }

    public void dissmissDialog1Msg3Btn() {
        if (dialog1Msg3Btn != null) {
            dialog1Msg3Btn.dissmiss();
        }
    }

    public void showDialog1Icon2Msg1Btn(Context ctx, int iconRid,
                                        String tips1, String tips2, String btnStr,
                                        final Dialog1Icon2Msg1BtnView.Dialog1Icon2Msg1BtnListener myListner) {

        if (dialog1Icon2Msg1Btn == null) {
            dialog1Icon2Msg1Btn = new BaseDialog();
        }

        // A null caller listener leaves the view with a null listener, so no dismissing wrapper is
        // installed either.
        Dialog1Icon2Msg1BtnView.Dialog1Icon2Msg1BtnListener newDialogListner = null;
        if (myListner != null) {
            newDialogListner = new Dialog1Icon2Msg1BtnView.Dialog1Icon2Msg1BtnListener() {

                @Override
                public void onBtnClick() {
                    dialog1Icon2Msg1Btn.dissmiss();
                    myListner.onBtnClick();
                }
            };
        }

        // A new view object is built on each show, with null passed as its convertView.
        final Dialog1Icon2Msg1BtnView myDialog1Icon2Msg1BtnView = new Dialog1Icon2Msg1BtnView(ctx, null, R.layout.dialog_1icon_2msg_1btn, newDialogListner);
        Dialog1Icon2Msg1BtnModel dialog1Icon2Msg1BtnModel = new Dialog1Icon2Msg1BtnModel();
        dialog1Icon2Msg1BtnModel.setIconRid(iconRid);
        dialog1Icon2Msg1BtnModel.setTips1(tips1);
        dialog1Icon2Msg1BtnModel.setTips2(tips2);
        dialog1Icon2Msg1BtnModel.setBtnStr(btnStr);

        // This kind uses the four-argument showDialog with both flags false, unlike the
        // three-button kind below.
        dialog1Icon2Msg1Btn.showDialog(ctx, myDialog1Icon2Msg1BtnView.getDataView(dialog1Icon2Msg1BtnModel), false, false);
    }

    public void showDialog1Msg3Btn(Context ctx,
                                   String tips, String btnStr1, String btnStr2, String btnStr3,
                                   final Dialog1Msg3BtnView.Dialog1Msg3BtnListener myListener) {

        if (dialog1Msg3Btn == null) {
            dialog1Msg3Btn = new BaseDialog();
        }

        // Each button of the wrapper first dismisses the shared dialog and then forwards to the
        // same-numbered callback of the caller's listener.
        Dialog1Msg3BtnView.Dialog1Msg3BtnListener newDialogListener = null;
        if (myListener != null) {
            newDialogListener = new Dialog1Msg3BtnView.Dialog1Msg3BtnListener() {

                @Override
                public void onThirdBtnClick() {
                    dialog1Msg3Btn.dissmiss();
                    myListener.onThirdBtnClick();
                }

                @Override
                public void onSecondBtnClick() {
                    dialog1Msg3Btn.dissmiss();
                    myListener.onSecondBtnClick();
                }

                @Override
                public void onFirstBtnClick() {
                    dialog1Msg3Btn.dissmiss();
                    myListener.onFirstBtnClick();
                }
            };
        }

        final Dialog1Msg3BtnView myDialog1Msg3BtnView = new Dialog1Msg3BtnView(ctx, null, R.layout.dialog_1msg_3btn, newDialogListener);
        Dialog1Msg3BtnModel dialog1Msg3BtnModel = new Dialog1Msg3BtnModel();
        dialog1Msg3BtnModel.setTips(tips);
        dialog1Msg3BtnModel.setBtnStr1(btnStr1);
        dialog1Msg3BtnModel.setBtnStr2(btnStr2);
        dialog1Msg3BtnModel.setBtnStr3(btnStr3);

        dialog1Msg3Btn.showDialog(ctx, myDialog1Msg3BtnView.getDataView(dialog1Msg3BtnModel));
    }
}
