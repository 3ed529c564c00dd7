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

import com.google.gson.JsonObject;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.NativeAppLauncher;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** A workbench app that is a partner's native app: opened by its scheme, or offered for download. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NativeAppLauncherTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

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

    /**
     * A partner's app on the workbench that needs the user's authorisation: its scheme opens with
     * the ticket the server gave for this opening of the app (the lightapp access answer's address).
     */
    @Test
    public void anAuthorisedPartnersAppOpensWithTheServersTicket() throws Exception {
        JsonObject crm = new JsonObject();
        crm.addProperty("appId", "9001");
        crm.addProperty("appName", "Partner CRM");
        crm.addProperty("appType", 3);
        crm.addProperty("webURL", "cloudhub://nativeapp?androidScheme=" + Uri.encode("partnercrm://home?tab=1"));
        server.store.add("apps", crm);
        WorkbenchAppsTest.keepWorkbench(server, "p1", "9001");

        HomeMainFragmentActivity home = WorkbenchAppsTest.openWorkbench();
        WorkbenchAppsTest.appOnTheGrid(home, "Partner CRM").performClick();
        Intent opened = Calls.started(home);
        JsonObject ticket = server.store.find("appTickets", "appId", "9001");
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("partnercrm://home?tab=1&yzj_ticket=" + ticket.get("ticket").getAsString(), opened.getDataString());
    }
}
