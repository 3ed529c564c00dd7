package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.test.core.ScreenshotReportTest;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screenshot share (other com.telnomex): a screenshot the user takes on a web page
 * is offered to the apps that share images; a picture that is no screenshot is not. (Robolectric
 * keeps the files under a folder named after the test, so no test name here says "screenshot".)
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PageCaptureShareTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    /** A web page open, and a new picture of the name in the phone's image store. */
    private static WebActivity pictureTakenOnAPage(String name) throws Exception {
        Robolectric.setupContentProvider(ScreenshotReportTest.Gallery.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.Builder().setUrlParams("https://pages.example.test/report").setTitle("Report").build());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        shadowOf(page).clearNextStartedActivities();

        Date now = new Date();
        File picture = new File(page.getExternalFilesDir(null), name + new SimpleDateFormat("yyyyMMdd-HHmmss").format(now) + ".png");
        assertTrue(picture.createNewFile());
        ScreenshotReportTest.Gallery.picture = picture;
        ScreenshotReportTest.Gallery.added = now.getTime() / 1000;
        page.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), null);
        return page;
    }

    @Test
    public void aPageCaptureIsOfferedForSharing() throws Exception {
        WebActivity page = pictureTakenOnAPage("Screenshot_");

        awaitAdvancing(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void aPlainPictureIsNotOffered() throws Exception {
        WebActivity page = pictureTakenOnAPage("IMG_");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(page).peekNextStartedActivity());
    }
}
