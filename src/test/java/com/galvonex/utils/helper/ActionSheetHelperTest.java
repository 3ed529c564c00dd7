package com.galvonex.utils.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** A picture picked from the album arrives as the app's own copy; other results are left alone. */
@RunWith(RobolectricTestRunner.class)
public class ActionSheetHelperTest {

    @Test
    public void albumPick_isCopiedAndDelivered_otherRequestsAreNotTaken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(bytes);
        }
        final File[] delivered = {null};
        ActionSheetHelper helper = new ActionSheetHelper(activity);
        helper.setOnFileSelectedListener(file -> delivered[0] = file);

        assertFalse(helper.onActivityResult(1001, new Intent()));
        assertTrue(helper.onActivityResult(ActionSheetHelper.REQUEST_ALBUM, new Intent().setData(Uri.fromFile(picked))));

        assertNotEquals(picked.getAbsolutePath(), delivered[0].getAbsolutePath());
        assertArrayEquals(bytes, Files.readAllBytes(delivered[0].toPath()));
    }
}
