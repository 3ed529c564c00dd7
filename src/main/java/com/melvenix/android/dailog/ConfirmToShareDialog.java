package com.melvenix.android.dailog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.client.R;

import java.util.List;

/**
 * Asks the user to confirm sharing to the picked people before the picker returns. The confirm
 * button runs the listener given through {@link #initConfirmClickListener}.
 */
public class ConfirmToShareDialog {
    private final Context context;
    private final List<PersonDetail> persons;
    private DialogInterface.OnClickListener confirmListener;

    public ConfirmToShareDialog(Context context, List<PersonDetail> persons) {
        this.context = context;
        this.persons = persons;
    }

    public void initConfirmClickListener(DialogInterface.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void showConfirmShareDialog(String title, String content) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(R.string.core_share_cancel, null)
                .setPositiveButton(context.getString(R.string.core_share_confirm_count, persons == null ? 0 : persons.size()),
                        confirmListener)
                .show();
    }
}
