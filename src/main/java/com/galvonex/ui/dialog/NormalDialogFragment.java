package com.galvonex.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A plain dialog without a title, whose content a subclass inflates and sets in onCreateDialog.
 */
public class NormalDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /** The layout inflated for this dialog's content, not yet attached. */
    protected View inflateContentView(@LayoutRes int layoutId) {
        return LayoutInflater.from(requireContext()).inflate(layoutId, null, false);
    }
}
