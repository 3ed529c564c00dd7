package com.galvonex.checkin.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.galvonex.checkin.data.DAFaceEnrollWrapper;
import com.melvenix.client.R;

/** The first-sign-in guide: how to sign, and that a face is enrolled first where the group asks. */
public class SignInGuideOne extends DialogFragment {

    private DAFaceEnrollWrapper faceEnrollWrapper;

    public void setFaceEnrollWrapper(DAFaceEnrollWrapper faceEnrollWrapper) {
        this.faceEnrollWrapper = faceEnrollWrapper;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean face = faceEnrollWrapper != null && faceEnrollWrapper.needFaceRecognition;
        return new AlertDialog.Builder(requireActivity())
                .setMessage(face ? R.string.checkin_guide_face : R.string.checkin_guide_sign)
                .setPositiveButton(R.string.got_it, null)
                .create();
    }
}
