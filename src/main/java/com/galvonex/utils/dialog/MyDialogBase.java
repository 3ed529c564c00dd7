package com.galvonex.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Base of the app's own dialogs: a subclass names its layout (getLayoutId) and finds its views
 * (initView); the dialog has no system title.
 */
public abstract class MyDialogBase extends Dialog {

    protected TextView contentText;

    public MyDialogBase(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        initView();
    }

    /**
     * What a dialog button does. The dialog calls onBtnClick; unless overridden it goes on to
     * onClick, then onConfirm, then onButtonClick, so a listener overrides whichever one it likes.
     * The other listener names below are the same thing.
     */
    public abstract static class DialogConfirmListener {
        public void onBtnClick(View v) {
            onClick(v);
        }

        public void onClick(View v) {
            onConfirm(v);
        }

        public void onConfirm(View v) {
            onButtonClick(v);
        }

        public void onButtonClick(View v) {
        }
    }

    public abstract static class DialogClickListener extends DialogConfirmListener {
    }

    public abstract static class OnButtonClickListener extends DialogConfirmListener {
    }

    public abstract static class ButtonListener extends DialogConfirmListener {
    }

    public abstract static class ConfirmListener extends DialogConfirmListener {
    }

    public abstract static class Callback extends DialogConfirmListener {
    }

    public abstract static class OnDialogButtonClick extends DialogConfirmListener {
    }

    public abstract static class OnBtnClickListener extends DialogConfirmListener {
    }
}
