/*
 * Mutable settings for a dialog: a title, an optional message and confirm text, and two cancel
 * flags. Setters return the same instance, so calls can be chained after a constructor.
 */
package com.zennoria.meeting.app.ui.common;

final public class DialogParams {
    private String title;

    private String msg;

    private String confirmText;

    /**
     * Both cancel flags default to false unless a setter changes them.
     */
    private boolean cancelable;
    private boolean cancelOnTouchOutside;

    /**
     * With this constructor msg stays null; confirmText is null in either constructor until
     * setConfirmText is called.
     */
    public DialogParams(String title) {
        this.title = title;
    }

    public DialogParams(String title, String msg) {
        this.title = title;
        this.msg = msg;
    }

    public DialogParams setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public boolean isCancelOnTouchOutside() {
        return cancelOnTouchOutside;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public DialogParams setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogParams setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }
}
