package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.ui.activity.focuspush.FocusPushPrefs;
import com.galvonex.ui.activity.focuspush.FocusPushSettingActivity;
import com.galvonex.ui.activity.focuspush.detail.FocusPushDetailActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * While the user's notifications are muted (focus push, kept on the server) the messages tab shows the
 * do-not-disturb banner, which opens the mute's details; turned off, the banner goes. Offline, the banner follows the
 * mute kept on the phone. The "+" menu's mute item mutes for an hour from its dialog (whose settings link opens the
 * mute's settings), or, while muted, turns the mute off.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FocusBannerTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    private HomeMainFragmentActivity home;
    private View banner;

    /** Ada's notifications are muted for an hour on the server; the home opens and its banner shows. */
    private void openTheHomeMuted() throws Exception {
        JsonObject mute = new JsonObject();
        mute.addProperty("personId", "p1");
        mute.addProperty("state", "focus");
        mute.addProperty("time", System.currentTimeMillis() + 3600_000L);
        server.store.add("focusPush", mute);
        TemplateCacheManager.markStartPrivacyShown();
        home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        banner = home.findFragmentByKey("message").getView().findViewById(R.id.ll_non_disturb_open);
        await(() -> banner.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theBannerOpensTheMutesDetails() throws Exception {
        openTheHomeMuted();
        banner.performClick();
        assertEquals(FocusPushDetailActivity.class.getName(), Calls.started(home).getComponent().getClassName());
    }

    @Test
    public void theBannerGoesWhenTheMuteIsTurnedOff() throws Exception {
        openTheHomeMuted();
        FocusPushManager.getInstance().setState("none", null);
        awaitAdvancing(() -> banner.getVisibility() == View.GONE);
        assertEquals("none", server.store.find("focusPush", "personId", "p1").get("state").getAsString());
    }

    /** Offline, the banner follows the mute the phone kept from the server (here muted outside working hours). */
    @Test
    public void offlineTheBannerFollowsTheMuteKeptOnThePhone() throws Exception {
        FocusPushPrefs.saveState("schedule");
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TemplateCacheManager.markStartPrivacyShown();
        home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            banner = home.findFragmentByKey("message").getView().findViewById(R.id.ll_non_disturb_open);
            assertEquals(View.VISIBLE, banner.getVisibility());
        } finally {
            // the network receiver keeps the state for the process: online again for the next test
            Calls.onWifi();
            home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the messages tab's "+" menu's mute item (the fifth). */
    private void tapTheMenusMuteItem() {
        ((NewMsgFragment) home.findFragmentByKey("message")).titleBar.getHomeMainTitleHolder().getMenuButton().performClick();
        PopupWindow menu = shadowOf(home.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMenusMuteItemMutesForAnHour() throws Exception {
        TemplateCacheManager.markStartPrivacyShown();
        home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tapTheMenusMuteItem();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.focus_push_one_hour).performClick();
        awaitAdvancing(() -> !dialog.isShowing());

        JsonObject mute = server.store.find("focusPush", "personId", "p1");
        assertEquals("focus", mute.get("state").getAsString());
        long left = mute.get("time").getAsLong() - System.currentTimeMillis();
        assertTrue(left > 3500_000L && left <= 3600_000L);
        View banner = home.findFragmentByKey("message").getView().findViewById(R.id.ll_non_disturb_open);
        awaitAdvancing(() -> banner.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theMuteDialogsSettingsLinkOpensTheMutesSettings() throws Exception {
        TemplateCacheManager.markStartPrivacyShown();
        home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home started on its own is not the dialog's
        }
        tapTheMenusMuteItem();
        ShadowDialog.getLatestDialog().findViewById(R.id.focus_push_settings).performClick();
        assertEquals(FocusPushSettingActivity.class.getName(), Calls.started(home).getComponent().getClassName());
    }

    @Test
    public void whileMutedTheMenusMuteItemTurnsTheMuteOff() throws Exception {
        openTheHomeMuted();
        tapTheMenusMuteItem();
        awaitAdvancing(() -> banner.getVisibility() == View.GONE);
        assertEquals("none", server.store.find("focusPush", "personId", "p1").get("state").getAsString());
    }
}
