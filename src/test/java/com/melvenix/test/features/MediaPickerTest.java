package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Part features, media picker: the chat's recent photo opens in the picker already chosen, and
 * sending hands it back as the picker's result; taking it out of the choice leaves nothing to send.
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
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, started).setup().get();
        picker.findViewById(R.id.tv_media_picker_send).performClick();

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<BMediaFile> files = (List<BMediaFile>) result.getSerializableExtra("EXTRA_MEDIA_PICK_DATA");
        assertEquals(photo.getAbsolutePath(), files.get(0).getPath());

        MediaPickerActivity again = Robolectric.buildActivity(MediaPickerActivity.class, started).setup().get();
        again.onItemClick(again.getSelectedFiles().get(0), 0, null);
        assertFalse(again.findViewById(R.id.tv_media_picker_send).isEnabled());
    }
}
