package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.galvonex.web.view.SampleWebView;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.test.ReadOnlyProvider;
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
 * The screenshot watch (ScreenShotModel): a screenshot the user takes on a light app's page that asked to record
 * screenshots (recordScreenshotsInfo) is reported to the server with the app's id, as a light app's.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScreenshotReportTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    /** The phone's image store, whose newest picture is the screenshot just taken. */
    public static class Gallery extends ReadOnlyProvider {
        public static File picture;
        public static long added;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Images.ImageColumns.DATA:
                        row[i] = picture.getPath();
                        break;
                    case MediaStore.Images.ImageColumns.DISPLAY_NAME:
                        row[i] = picture.getName();
                        break;
                    case MediaStore.Images.ImageColumns.DATE_ADDED:
                    case MediaStore.Images.ImageColumns.DATE_MODIFIED:
                    case MediaStore.Images.ImageColumns.DATE_TAKEN:
                        row[i] = added;
                        break;
                    default:
                        row[i] = 0;
                }
            }
            rows.addRow(row);
            return rows;
        }
    }

    @Test
    public void aScreenshotOfARecordingPageIsReported() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.Builder().setUrlParams("https://pages.example.test/app").setAppId("app-1").setTitle("App").build());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        SampleWebView web = page.findViewById(R.id.act_web_swv);
        assertTrue(web.getWebControl().getJsBridge().parse("xuntong:recordScreenshotsInfo:1:" + Uri.encode("{\"enable\":true}")));

        Date now = new Date();
        Gallery.picture = new File(page.getExternalFilesDir(null), "Screenshot_" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(now) + ".png");
        assertTrue(Gallery.picture.createNewFile());
        Gallery.added = now.getTime() / 1000;
        page.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), null);

        awaitAdvancing(() -> server.store.list("screenshots").size() > 0);
        JsonObject report = server.store.list("screenshots").get(0).getAsJsonObject();
        assertEquals("p1", report.get("personId").getAsString());
        assertEquals("app-1", report.get("appId").getAsString());
        assertEquals("1", report.get("lightApp").getAsString());
    }
}
