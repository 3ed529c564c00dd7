package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.melvenix.android.service.UpdateBarService;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The update service downloads the package with a progress notification, then offers its install. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UpdateDownloadTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void thePackageIsDownloadedAndOfferedForInstall() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = ApplicationProvider.getApplicationContext();
        Intent start = new Intent(context, UpdateBarService.class).putExtra("address", server.url() + "/personPublish/apk/2");
        Robolectric.buildService(UpdateBarService.class, start).create().startCommand(0, 1);

        File apk = new File(new File(Environment.getExternalStorageDirectory(), "download"), "2");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Notification shown = shadowOf(nm).getNotification(123);
            Intent opens = shown == null ? null : shadowOf(shown.contentIntent).getSavedIntent();
            install = opens != null && Intent.ACTION_VIEW.equals(opens.getAction()) ? opens : null;
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals("release 2 1.1", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }
}
