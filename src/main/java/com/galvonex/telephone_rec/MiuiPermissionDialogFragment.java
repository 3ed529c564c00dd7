/*
 * Shows a non-cancelable permission explanation dialog with two buttons. The negative button
 * records through FeatureSwitchUtil that the prompt was dismissed, and the positive button tries
 * to open the system app-permission editor for this package. newInstance creates it with an empty
 * argument bundle.
 */
package com.galvonex.telephone_rec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.KingdeeDialogFragment;

import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.client.R;

/**
 * 描 述：弹窗
 */
public class MiuiPermissionDialogFragment extends KingdeeDialogFragment {

    public static MiuiPermissionDialogFragment newInstance() {
        Bundle args = new Bundle();

        MiuiPermissionDialogFragment fragment = new MiuiPermissionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Because setCancelable is false, back presses and outside taps do not close the dialog,
        // so the user has to pick one of the two buttons.
        return new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle(R.string.common_util_permission_request_title).setMessage(R.string.telephone_tip_permission_miui_message).setNegativeButton(R.string.telephone_tip_permission_miui_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Storing the dismissal makes TelephonePermissionHelper.showMiuiPermissionDialog,
                // which checks isMiuiPermissionDismissed, stop showing this dialog.
                FeatureSwitchUtil.markMiuiPermissionDismissed();
            }
        }).setPositiveButton(R.string.telephone_tip_permission_miui_go, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If no activity handles this custom action, startActivity throws. Any exception
                // here is caught and printed, so the click does not crash the app.
                try {
                    Intent intent = new Intent();
                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.putExtra("extra_pkgname", getActivity().getPackageName());
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).create();
    }
}
