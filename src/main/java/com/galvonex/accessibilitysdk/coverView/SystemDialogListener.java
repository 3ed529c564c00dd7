package com.galvonex.accessibilitysdk.coverView;

import android.content.Context;
import android.content.Intent;

/** Told when the system closes its dialogs (ACTION_CLOSE_SYSTEM_DIALOGS, e.g. a Home press). */
public interface SystemDialogListener {
    void onSystemDialogReceived(Context context, Intent intent);
}
