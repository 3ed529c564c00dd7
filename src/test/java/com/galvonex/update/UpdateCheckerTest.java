package com.galvonex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.dornemex.emp.data.app.AppStatusHelper;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The update check as the guide and about screens start it: the server's newer release is
 * offered, and accepting downloads it to the update folder, checked against the offered MD5.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private static void waitFor(BooleanSupplier done) {
        long end = SystemClock.uptimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (SystemClock.uptimeMillis() > end) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void aNewerReleaseIsOfferedAndDownloaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new UpdateChecker(activity).checkUpdate(false);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.galvonex.utils.dialog.MyDialogNormal);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof com.galvonex.utils.dialog.MyDialogNormal);
        TextView title = offer.findViewById(R.id.mydialog_normal_title);
        assertTrue(title.getText().toString(), title.getText().toString().contains("1.1"));

        offer.findViewById(R.id.mydialog_normal_btn_right).performClick();
        File apk = new File(UpdateChecker.getApkPath("2"));
        waitFor(() -> "2".equals(AppStatusHelper.getInstance().getDownloadedVersion("beta")));

        assertTrue(apk.exists());
        assertEquals("2", AppStatusHelper.getInstance().getDownloadedVersion("beta"));
        assertNotNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}
