package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.mediapicker.MediaPicker;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.ui.MediaPickerActivity;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Media picker: the chat's recent photo opens in the picker already chosen, and
 * sending hands it back as the picker's result, not marked original-size unless "original" was ticked.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theRecentPhotoComesBackChosen() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(chat.getCacheDir(), "recent.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }

        MediaPicker.previewPhoto(chat, photo.getAbsolutePath(), 104);
        Intent started = shadowOf(chat).getNextStartedActivity();
        ActivityController<MediaPickerActivity> controller = Robolectric.buildActivity(MediaPickerActivity.class, started).setup();
        MediaPickerActivity picker = controller.get();
        assertTrue(picker.findViewById(R.id.tvSendImage).isEnabled());
        picker.findViewById(R.id.tvSendImage).performClick();

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<BMediaFile> files = (List<BMediaFile>) result.getSerializableExtra("EXTRA_MEDIA_PICK_DATA");
        assertEquals(1, files.size());
        assertEquals(photo.getAbsolutePath(), files.get(0).getPath());
        // "original" was not ticked: the photo goes back to be sent reduced
        assertFalse(result.getBooleanExtra("EXTRA_OPEN_ORIGIN", true));
        controller.destroy();
    }

    /** "Original" ticked in the picker: the chosen photo goes back marked to be sent at full size. */
    @Test
    public void aPhotoSentWithOriginalTickedGoesAtFullSize() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(chat.getCacheDir(), "recent.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        MediaPicker.previewPhoto(chat, photo.getAbsolutePath(), 104);
        ActivityController<MediaPickerActivity> controller =
                Robolectric.buildActivity(MediaPickerActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        MediaPickerActivity picker = controller.get();
        picker.findViewById(R.id.tvOriginal).performClick();
        picker.findViewById(R.id.tvSendImage).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("EXTRA_OPEN_ORIGIN", false));
        controller.destroy();
    }
}
