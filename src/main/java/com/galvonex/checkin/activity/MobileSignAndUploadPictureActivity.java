package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.client.R;

import java.util.ArrayList;

/**
 * The confirm screen of a photo sign made online: the confirmed photos go back to the check-in
 * home, which uploads them and signs (replacing removeRecordId in composite mode).
 */
public class MobileSignAndUploadPictureActivity extends MobileSignPictureActivity {

    public static void start(Activity activity, ArrayList<StatusAttachment> photos, String removeRecordId,
                             String configId, int requestCode) {
        Intent intent = new Intent(activity, MobileSignAndUploadPictureActivity.class);
        intent.putExtra(EXTRA_PHOTOS, photos);
        intent.putExtra(EXTRA_REMOVE_RECORD_ID, removeRecordId);
        intent.putExtra(EXTRA_CONFIG_ID, configId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int confirmText() {
        return R.string.attend_picture_upload;
    }

    @Override
    protected boolean uploadsNow() {
        return true;
    }
}
