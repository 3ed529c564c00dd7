package com.galvonex.im.chat.dialog;

import android.content.Context;

import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.melvenix.client.R;

/**
 * Asks once before the chat shares the person's location: cancel does nothing, confirm runs the
 * listener.
 */
public final class ConfirmDialogHelper {

    private ConfirmDialogHelper() {
    }

    public static void show(Context context, MyDialogBase.DialogConfirmListener onConfirm) {
        DialogFactory.showConfirmDialog(context, null, context.getString(R.string.chat_location_send_confirm),
                context.getString(R.string.cancel), null, context.getString(R.string.sure), onConfirm);
    }
}
