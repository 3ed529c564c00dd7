package com.dornemex.eas.eclite.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melvenix.client.R;

/**
 * Tells that a share from another app (a cloudhub://chat link with a token) reached the chat, and
 * offers to go back to that app or to stay.
 */
public class DialogShareSuccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(R.string.eas_share_success)
                .setPositiveButton(R.string.eas_share_back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The sharing app's task lies behind this one.
                        moveTaskToBack(true);
                        finish();
                    }
                })
                .setNegativeButton(R.string.eas_share_stay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
