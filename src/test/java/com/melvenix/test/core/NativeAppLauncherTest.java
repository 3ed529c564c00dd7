package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.util.NativeAppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A workbench app that is a partner's native app: opened by its scheme, or offered for download. */
@RunWith(RobolectricTestRunner.class)
public class NativeAppLauncherTest {

    @Test
    public void opensTheInstalledAppOrOffersItsDownload() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAppLauncher launcher = new NativeAppLauncher();

        launcher.handleNativeAppUri(activity, "9001", "Partner CRM",
                Uri.parse("cloudhub://nativeapp?androidScheme=partnercrm%3A%2F%2Fhome&isNeedAuth=false"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("partnercrm://home", opened.getDataString());

        launcher.handleNativeAppUri(activity, "9001", "Partner CRM", Uri.parse("cloudhub://nativeapp?androidScheme=partnercrm%3A%2F%2Fhome"
                + "&packageName=com.partner.crm&androidDownloadUrl=https%3A%2F%2Fdownloads.partner.test%2Fcrm.apk"));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        assertEquals("检测到你未安装Partner CRM，是否前往下载？", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://downloads.partner.test/crm.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
