package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;

import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * Builds the app's two-button confirm dialog step by step (title, text, the left and right buttons
 * and what they do); create or show puts it up. Screens of different ages name the steps
 * differently, so both names are here.
 */
public class DialogBuilder {

    private Context context;
    private String title;
    private String message;
    private String leftText;
    private String rightText;
    private MyDialogBase.DialogConfirmListener leftListener;
    private MyDialogBase.DialogConfirmListener rightListener;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setContent(String content) {
        return setMessage(content);
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean outside) {
        this.canceledOnTouchOutside = outside;
        return this;
    }

    public DialogBuilder setLeftBtnText(String text) {
        this.leftText = text;
        return this;
    }

    public DialogBuilder setLeftButton(String text) {
        return setLeftBtnText(text);
    }

    public DialogBuilder setRightBtnText(String text) {
        this.rightText = text;
        return this;
    }

    public DialogBuilder setRightButton(String text) {
        return setRightBtnText(text);
    }

    public DialogBuilder setLeftBtnListener(MyDialogBase.DialogConfirmListener listener) {
        this.leftListener = listener;
        return this;
    }

    public DialogBuilder setRightBtnListener(MyDialogBase.DialogConfirmListener listener) {
        this.rightListener = listener;
        return this;
    }

    /** What the right (confirming) button does. */
    public DialogBuilder setListener(MyDialogBase.DialogConfirmListener listener) {
        return setRightBtnListener(listener);
    }

    public DialogBuilder attachTo(Context context) {
        this.context = context;
        return this;
    }

    /** Puts the dialog up over the context's screen and returns it. */
    public Dialog create(Context context) {
        this.context = context;
        return show();
    }

    public Dialog show() {
        return DialogFactory.showMyDialog(context, title, message, leftText, leftListener,
                rightText, rightListener, cancelable, canceledOnTouchOutside);
    }
}
