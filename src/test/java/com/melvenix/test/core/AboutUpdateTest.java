package com.melvenix.test.core;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.galvonex.utils.dialog.MyDialogNormal;
import com.melvenix.android.ui.fragment.AboutActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The about screen: its update row asks the server for a newer version and offers it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AboutUpdateTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    /** "check for a new version" offers the server's release 1.1 in a dialog. */
    @Test
    public void theUpdateRowOffersTheNewerVersion() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.layoutCheck).performClick();
        Dialog offer = Calls.awaitValue(() -> ShadowDialog.getLatestDialog() instanceof MyDialogNormal ? ShadowDialog.getLatestDialog() : null);
        String title = ((TextView) offer.findViewById(R.id.mydialog_normal_title)).getText().toString();
        assertTrue(title, title.contains("1.1"));
    }
}
