package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;

import java.util.ArrayList;

/**
 * Shows the watermarked photo of a sign for the user to confirm. This one keeps the sign on the
 * phone (no network, or the sign failed before): the confirmed photos go back to the check-in
 * home, which keeps the sign for a later upload.
 */
public class MobileSignPictureActivity extends SwipeBackActivity {

    public static final String EXTRA_PHOTOS = "extra_sign_photos";
    public static final String EXTRA_UPLOAD = "extra_sign_upload";
    public static final String EXTRA_REMOVE_RECORD_ID = "extra_sign_remove_record_id";
    public static final String EXTRA_CONFIG_ID = "extra_sign_config_id";

    protected ArrayList<StatusAttachment> photos;

    public static void start(Activity activity, ArrayList<StatusAttachment> photos, int requestCode) {
        Intent intent = new Intent(activity, MobileSignPictureActivity.class);
        intent.putExtra(EXTRA_PHOTOS, photos);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_sign_picture);
        initActionBar(this);
        titleBar.setTopTitle(R.string.attend_picture_title);
        photos = DeviceUtils.cast(getIntent().getSerializableExtra(EXTRA_PHOTOS));
        if (photos == null) {
            photos = new ArrayList<>();
        }
        ImageView preview = findViewById(R.id.iv_sign_picture);
        if (!photos.isEmpty()) {
            preview.setImageBitmap(BitmapFactory.decodeFile(photos.get(0).getThumbUrl()));
        }
        TextView confirm = findViewById(R.id.tv_sign_picture_confirm);
        confirm.setText(confirmText());
        confirm.setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtras(getIntent());
            result.putExtra(EXTRA_UPLOAD, uploadsNow());
            setResult(RESULT_OK, result);
            finish();
        });
    }

    protected int confirmText() {
        return R.string.attend_picture_keep;
    }

    /** False: the sign is kept on the phone; the uploading screen says true. */
    protected boolean uploadsNow() {
        return false;
    }
}
