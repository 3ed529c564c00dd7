package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.galvonex.checkin.activity.DAttendPhotoWaterMarkActivity;
import com.galvonex.checkin.utils.CheckinUtils;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Photo sign watermark: the check-in's photo is marked with the sign's
 * address and time, written back over the photo, and handed back to the check-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhotoWatermarkTest {

    @Test
    public void thePhotoIsMarkedAndHandedBack() throws Exception {
        Activity checkIn = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(checkIn.getCacheDir(), "sign.jpg");
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        byte[] taken = Files.readAllBytes(photo.toPath());

        CheckinUtils.applyWatermark(checkIn, photo.getPath(), "9 Harbor Road");
        ShadowActivity.IntentForResult started = shadowOf(checkIn).getNextStartedActivityForResult();
        assertEquals(64, started.requestCode);
        ActivityController<DAttendPhotoWaterMarkActivity> screen =
                Robolectric.buildActivity(DAttendPhotoWaterMarkActivity.class, started.intent).setup();
        DAttendPhotoWaterMarkActivity mark = screen.get();
        for (int i = 0; i < 200 && !mark.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(mark).getResultCode());
        ImageUrl back = (ImageUrl) shadowOf(mark).getResultIntent().getSerializableExtra("extra_sign_watermark_photo_source");
        assertEquals(photo.getPath(), back.getThumbUrl());
        assertFalse(Arrays.equals(taken, Files.readAllBytes(photo.toPath())));

        // closed, the screen lets the marked picture go
        ImageView shown = mark.findViewById(R.id.imgPicFilter);
        Bitmap marked = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        screen.pause().stop().destroy();
        assertNull(shown.getDrawable());
        assertTrue(marked.isRecycled());
    }
}
