package com.galvonex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dornemex.emp.data.app.AppStatusHelper;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The update check as the guide and about screens start it: the server's newer release is
 * offered, and accepting downloads it to the update folder, checked against the offered MD5.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aNewerReleaseIsOfferedAndDownloaded() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new UpdateChecker(activity).checkUpdate(false);
        Calls.await(() -> ShadowDialog.getLatestDialog() instanceof com.galvonex.utils.dialog.MyDialogNormal);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof com.galvonex.utils.dialog.MyDialogNormal);
        TextView title = offer.findViewById(R.id.mydialog_normal_title);
        assertTrue(title.getText().toString(), title.getText().toString().contains("1.1"));

        offer.findViewById(R.id.mydialog_normal_btn_right).performClick();
        File apk = new File(UpdateChecker.getApkPath("2"));
        Calls.await(() -> "2".equals(AppStatusHelper.getInstance().getDownloadedVersion("beta")));

        assertTrue(apk.exists());
        assertEquals("2", AppStatusHelper.getInstance().getDownloadedVersion("beta"));
        assertNotNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}
