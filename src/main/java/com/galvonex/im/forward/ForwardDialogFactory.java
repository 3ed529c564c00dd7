package com.galvonex.im.forward;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Opens the forward confirmation for the screens that forward: to chosen targets, or to persons
 * that first become a new group. atRequestCode is the request code under which the activity hands
 * the @-member picker's answer back to the dialog (ForwardDialog.onResult).
 */
public final class ForwardDialogFactory {

    private ForwardDialogFactory() {
    }

    public static ForwardDialog create(Activity activity, List<ForwardTarget> targets, Intent intent, int atRequestCode) {
        ForwardDialog dialog = new ForwardDialog(activity, targets, null, intent, atRequestCode);
        dialog.show();
        return dialog;
    }

    /** null, and nothing shown, when there is no target. */
    public static ForwardDialog createDialog(Activity activity, List<ForwardTarget> targets, Intent intent,
                                             int atRequestCode, ForwardDialog.DismissListener dismissListener) {
        if (targets == null || targets.isEmpty()) {
            return null;
        }
        ForwardDialog dialog = new ForwardDialog(activity, targets, null, intent, atRequestCode);
        dialog.setDismissListener(dismissListener);
        dialog.show();
        return dialog;
    }

    public static ForwardDialog createDialogWithPersons(Activity activity, List<ForwardTarget> targets, Intent intent,
                                                        List<PersonDetail> persons, int atRequestCode,
                                                        ForwardDialog.CreateGroupCallback createGroupCallback,
                                                        ForwardDialog.DismissListener dismissListener) {
        ForwardDialog dialog = new ForwardDialog(activity, targets, persons, intent, atRequestCode);
        dialog.setCreateGroupCallback(createGroupCallback);
        dialog.setDismissListener(dismissListener);
        dialog.show();
        return dialog;
    }
}
