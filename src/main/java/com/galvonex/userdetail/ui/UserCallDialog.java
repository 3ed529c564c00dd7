package com.galvonex.userdetail.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galvonex.account.login.LoginContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways to call a person from the user detail page, one row each (the entries' names); a tap
 * hands the row's index to the listener and closes the dialog.
 */
public class UserCallDialog extends DialogFragment {

    public interface CallTypeListener {
        void onCallTypeSelected(int index);
    }

    private CallTypeListener listener;
    private List<LoginContact> items = new ArrayList<>();

    public static UserCallDialog newInstance() {
        return new UserCallDialog();
    }

    public UserCallDialog setListener(CallTypeListener listener) {
        this.listener = listener;
        return this;
    }

    public UserCallDialog setItems(List<LoginContact> items) {
        this.items = items;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).name;
        }
        return new AlertDialog.Builder(requireContext())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCallTypeSelected(which);
                        }
                    }
                })
                .create();
    }
}
