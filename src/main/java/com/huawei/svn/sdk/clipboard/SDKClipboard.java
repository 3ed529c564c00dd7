package com.huawei.svn.sdk.clipboard;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.Log;

/**
 * 
 * Clipboard Utils
 *
 */
public class SDKClipboard {

    /**
     * Held statically, so one stored value is shared by every caller and context in the process.
     */
    private static String text = null;

    private static String TAG = "SDKClipboard";

    /**
     * Moves the clipboard text into internal storage and clears the clipboard.
     *
     * @param context context used to reach the clipboard service
     */
    public static void SVN_API_Clipboard_FrontToBack(Context context) {
        if (null == context) {
            Log.e(TAG, " SVN_API_Clipboard_FrontToBack para is null ");
            return;
        }

        // The legacy android.text.ClipboardManager is used, so only plain text is moved.
        ClipboardManager ClipboardManagerVar = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // Any non-null clipboard text, even empty, replaces the stored value before the clipboard
        // is cleared.
        if (ClipboardManagerVar != null && null != ClipboardManagerVar.getText()) {
            text = ClipboardManagerVar.getText().toString();
            ClipboardManagerVar.setText("");
            Log.d(TAG, " SVN_API_Clipboard_FrontToBack ");
        }
    }

    /**
     * Restores the stored text to the clipboard if the clipboard is empty.
     *
     * @param context context used to reach the clipboard service
     */
    public static void SVN_API_Clipboard_BackToFront(Context context) {
        if (null == context) {
            Log.e(TAG, " SVN_API_Clipboard_BackToFront para is null ");
            return;
        }
        ClipboardManager ClipboardManagerVar = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // Restoring only happens when the clipboard has nothing new, so text copied since the move
        // is not overwritten.
        if (ClipboardManagerVar != null
                && (null == ClipboardManagerVar.getText() || "".equals(ClipboardManagerVar.getText()))) {
            // The stored text is kept after restoring, so later calls can restore it again.
            if (text != null && !text.equals("")) {
                ClipboardManagerVar.setText(text);
            }
            Log.d(TAG, " SVN_API_Clipboard_BackToFront ");

        }
    }

}
