package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.ui.activity.focuspush.detail.FocusPushDetailActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * A1.3: while the user's notifications are muted (focus push, kept on the server) the messages tab shows the
 * do-not-disturb banner, which opens the mute's details; turned off, the banner goes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FocusBannerTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    private HomeMainFragmentActivity home;
    private View banner;

    @Before
    public void openTheHomeMuted() throws Exception {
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
        banner.performClick();
        assertEquals(FocusPushDetailActivity.class.getName(), Calls.started(home).getComponent().getClassName());
    }

    @Test
    public void theBannerGoesWhenTheMuteIsTurnedOff() throws Exception {
        FocusPushManager.getInstance().setState("none", null);
        awaitAdvancing(() -> banner.getVisibility() == View.GONE);
        assertEquals("none", server.store.find("focusPush", "personId", "p1").get("state").getAsString());
    }
}
