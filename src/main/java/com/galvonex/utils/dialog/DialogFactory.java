package com.galvonex.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.galvonex.utils.dialog.MyDialogBase.DialogConfirmListener;
import com.melvenix.android.util.V9LoadingDialog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the app's standard dialogs (MyDialogNormal). The many names are the callers' own; they
 * come in a few shapes:
 * one button (context, title, message, buttonText, listener[, cancelable, cancelOnTouchOutside]),
 * two buttons (context, title, message, leftText, leftListener, rightText, rightListener
 * [, cancelable, cancelOnTouchOutside]), and short forms without a title. Nothing is shown, and
 * null is returned, when the context's activity is finishing or destroyed.
 */
public final class DialogFactory {

    /** The dialog each activity shows last, for isDialogShowing. */
    private static final Map<Activity, Dialog> SHOWN = new WeakHashMap<>();

    private DialogFactory() {
    }

    private static Dialog display(Context context, String title, String message, String[] texts,
                                  DialogConfirmListener[] listeners, boolean cancelable,
                                  boolean cancelOnTouchOutside, boolean withInput, String hint, String text) {
        if (isActivityDestroyed(context)) {
            return null;
        }
        MyDialogNormal dialog = new MyDialogNormal(context, title, message, texts, listeners, withInput, hint, text);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        Activity activity = findActivity(context);
        if (activity != null) {
            SHOWN.put(activity, dialog);
        }
        return dialog;
    }

    private static Dialog oneButton(Context context, String title, String message, String buttonText,
                                    DialogConfirmListener listener, boolean cancelable, boolean outside) {
        return display(context, title, message, new String[]{null, null, buttonText},
                new DialogConfirmListener[]{null, null, listener}, cancelable, outside, false, null, null);
    }

    private static Dialog twoButtons(Context context, String title, String message, String leftText,
                                     DialogConfirmListener leftListener, String rightText,
                                     DialogConfirmListener rightListener, boolean cancelable, boolean outside) {
        return display(context, title, message, new String[]{leftText, null, rightText},
                new DialogConfirmListener[]{leftListener, null, rightListener}, cancelable, outside, false, null, null);
    }

    /** A dialog with two buttons, made but not shown yet (the caller shows it). */
    public static Dialog createTwoButtonDialog(Context context, String title, String message, String leftText,
                                               DialogConfirmListener leftListener, String rightText,
                                               DialogConfirmListener rightListener, boolean cancelable,
                                               boolean cancelOnTouchOutside) {
        MyDialogNormal dialog = new MyDialogNormal(context, title, message, new String[]{leftText, null, rightText},
                new DialogConfirmListener[]{leftListener, null, rightListener}, false, null, null);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }

    /**
     * An input dialog with a picture code beside the input (MyDialogBtnEdit); the clicked button's
     * tag holds the text typed. Null when the context's activity is gone.
     */
    public static MyDialogBtnEdit showEditDialog(Activity activity, String title, String hint, String text,
                                                 String leftText, DialogConfirmListener leftListener,
                                                 String rightText, DialogConfirmListener rightListener,
                                                 boolean cancelable) {
        if (isActivityDestroyed(activity)) {
            return null;
        }
        MyDialogBtnEdit dialog = new MyDialogBtnEdit(activity, title, hint, text, leftText, leftListener, rightText, rightListener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        SHOWN.put(activity, dialog);
        return dialog;
    }

    // ---------------------------------------------------------------- two buttons

    public static Dialog showDialog(Context context, String title, String message, String leftText,
                                    DialogConfirmListener leftListener, String rightText, DialogConfirmListener rightListener) {
        return twoButtons(context, title, message, leftText, leftListener, rightText, rightListener, true, true);
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String leftText,
                                           DialogConfirmListener leftListener, String rightText, DialogConfirmListener rightListener) {
        return twoButtons(context, title, message, leftText, leftListener, rightText, rightListener, true, true);
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String leftText,
                                           DialogConfirmListener leftListener, String rightText, DialogConfirmListener rightListener,
                                           boolean cancelable, boolean cancelOnTouchOutside) {
        return twoButtons(context, title, message, leftText, leftListener, rightText, rightListener, cancelable, cancelOnTouchOutside);
    }

    public static Dialog show(Context context, String title, String message, String leftText,
                              DialogConfirmListener leftListener, String rightText, DialogConfirmListener rightListener) {
        return twoButtons(context, title, message, leftText, leftListener, rightText, rightListener, true, true);
    }

    public static Dialog showTwoButtonDialog(Context context, String title, String message, String leftText,
                                             DialogConfirmListener leftListener, String rightText, DialogConfirmListener rightListener) {
        return twoButtons(context, title, message, leftText, leftListener, rightText, rightListener, true, true);
    }

    public static Dialog showTwoButtonDialog(Context context, String title, String message, String leftText,
                                             DialogConfirmListener leftListener, String rightText, DialogConfirmListener rightListener,
                                             boolean cancelable, boolean cancelOnTouchOutside) {
        return twoButtons(context, title, message, leftText, leftListener, rightText, rightListener, cancelable, cancelOnTouchOutside);
    }

    public static Dialog showConfirm(Context context, String title, String message, String leftText,
                                     DialogConfirmListener leftListener, String rightText, DialogConfirmListener rightListener) {
        return twoButtons(context, title, message, leftText, leftListener, rightText, rightListener, true, true);
    }

    public static Dialog showMyDialog(Context context, String title, String message, String leftText,
                                      DialogConfirmListener leftListener, String rightText, DialogConfirmListener rightListener,
                                      boolean cancelable, boolean cancelOnTouchOutside) {
        return twoButtons(context, title, message, leftText, leftListener, rightText, rightListener, cancelable, cancelOnTouchOutside);
    }

    public static Dialog showTipDialog(Context context, String title, String message, String leftText,
                                       DialogConfirmListener leftListener, String rightText, DialogConfirmListener rightListener,
                                       boolean cancelable, boolean cancelOnTouchOutside) {
        return twoButtons(context, title, message, leftText, leftListener, rightText, rightListener, cancelable, cancelOnTouchOutside);
    }

    public static Dialog showDialogWithCancel(Context context, String title, String message, String leftText,
                                              DialogConfirmListener leftListener, String rightText, DialogConfirmListener rightListener,
                                              boolean cancelable, boolean cancelOnTouchOutside) {
        return twoButtons(context, title, message, leftText, leftListener, rightText, rightListener, cancelable, cancelOnTouchOutside);
    }

    /** Three buttons, left to right; back and a touch outside close it. */
    public static Dialog showDialog(Context context, String title, String message,
                                    String leftText, DialogConfirmListener leftListener,
                                    String middleText, DialogConfirmListener middleListener,
                                    String rightText, DialogConfirmListener rightListener) {
        return showMultiBtnDialog(context, title, message, leftText, leftListener, middleText, middleListener,
                rightText, rightListener, true, true);
    }

    /** Three buttons, left to right. */
    public static Dialog showMultiBtnDialog(Context context, String title, String message,
                                            String leftText, DialogConfirmListener leftListener,
                                            String middleText, DialogConfirmListener middleListener,
                                            String rightText, DialogConfirmListener rightListener,
                                            boolean cancelable, boolean cancelOnTouchOutside) {
        return display(context, title, message, new String[]{leftText, middleText, rightText},
                new DialogConfirmListener[]{leftListener, middleListener, rightListener},
                cancelable, cancelOnTouchOutside, false, null, null);
    }

    /** An input box with two buttons; the clicked button's tag is the text typed. */
    public static Dialog showInput(Context context, String title, String hint, String text, String leftText,
                                   DialogConfirmListener leftListener, String rightText, DialogConfirmListener rightListener,
                                   boolean cancelOnTouchOutside) {
        return display(context, title, null, new String[]{leftText, null, rightText},
                new DialogConfirmListener[]{leftListener, null, rightListener}, true, cancelOnTouchOutside, true, hint, text);
    }

    // ---------------------------------------------------------------- one button

    public static Dialog showDialog(Context context, String title, String message, String buttonText,
                                    DialogConfirmListener listener) {
        return oneButton(context, title, message, buttonText, listener, true, true);
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String buttonText,
                                           DialogConfirmListener listener) {
        return oneButton(context, title, message, buttonText, listener, true, true);
    }

    public static Dialog show(Context context, String title, String message, String buttonText,
                              DialogConfirmListener listener) {
        return oneButton(context, title, message, buttonText, listener, true, true);
    }

    public static Dialog showTipDialog(Context context, String title, String message, String buttonText,
                                       DialogConfirmListener listener) {
        return oneButton(context, title, message, buttonText, listener, true, true);
    }

    public static Dialog showDialog(Context context, String title, String message, String buttonText,
                                    DialogConfirmListener listener, boolean cancelable, boolean cancelOnTouchOutside) {
        return oneButton(context, title, message, buttonText, listener, cancelable, cancelOnTouchOutside);
    }

    public static Dialog showTipDialog(Context context, String title, String message, String buttonText,
                                       DialogConfirmListener listener, boolean cancelable, boolean cancelOnTouchOutside) {
        return oneButton(context, title, message, buttonText, listener, cancelable, cancelOnTouchOutside);
    }

    public static Dialog showTipDialog(Context context, String message, String buttonText, DialogConfirmListener listener) {
        return oneButton(context, null, message, buttonText, listener, true, true);
    }

    public static Dialog showAlert(Context context, String message, String buttonText, DialogConfirmListener listener) {
        return oneButton(context, null, message, buttonText, listener, true, true);
    }

    public static Dialog showSingleButtonDialog(Context context, String title, String message, String buttonText,
                                                DialogConfirmListener listener) {
        return oneButton(context, title, message, buttonText, listener, true, true);
    }

    public static Dialog showSingleButtonDialog(Context context, String title, String message, String buttonText,
                                                DialogConfirmListener listener, boolean cancelable, boolean cancelOnTouchOutside) {
        return oneButton(context, title, message, buttonText, listener, cancelable, cancelOnTouchOutside);
    }

    public static Dialog showOneButtonDialog(Context context, String title, String message, String buttonText,
                                             DialogConfirmListener listener) {
        return oneButton(context, title, message, buttonText, listener, true, true);
    }

    public static Dialog showOneButtonDialog(Context context, String message, String buttonText,
                                             DialogConfirmListener listener, boolean cancelable, boolean cancelOnTouchOutside) {
        return oneButton(context, null, message, buttonText, listener, cancelable, cancelOnTouchOutside);
    }

    public static Dialog showTip(Context context, String title, String message, String buttonText,
                                 DialogConfirmListener listener, boolean cancelable, boolean cancelOnTouchOutside) {
        return oneButton(context, title, message, buttonText, listener, cancelable, cancelOnTouchOutside);
    }

    public static Dialog showErrorDialog(Context context, String title, String message, String buttonText,
                                         DialogConfirmListener listener) {
        return oneButton(context, title, message, buttonText, listener, true, true);
    }

    public static Dialog showMessageDialog(Context context, String title, String message, String buttonText,
                                           DialogConfirmListener listener) {
        return oneButton(context, title, message, buttonText, listener, true, true);
    }

    // ---------------------------------------------------------------- loading

    /** A spinner with the message; not shown yet, not cancelable by touching outside. */
    public static V9LoadingDialog createLoadingDialog(Context context, String message) {
        V9LoadingDialog dialog = new V9LoadingDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    // ---------------------------------------------------------------- state

    /** True when the context's activity is finishing or destroyed (or there is none). */
    public static boolean isActivityDestroyed(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return context == null;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityFinished(Activity activity) {
        return isActivityDestroyed(activity);
    }

    public static boolean isFinishing(Activity activity) {
        return isActivityDestroyed(activity);
    }

    /** True while the last dialog this factory showed for the activity is on screen. */
    public static boolean isDialogShowing(Activity activity) {
        Dialog dialog = SHOWN.get(activity);
        return dialog != null && dialog.isShowing();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
