package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.galvonex.contact.contactTab.ui.XTColleagueFragmentFeatureV10;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.ui.fragment.FellowFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.MeFragment;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.ui.homemain.CustomLightAppFragment;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.event.MenuInfoEvent;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;
import com.telnomex.home.MoreServiceFragment;
import com.telnomex.home.NewWorkBenchFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Part core, the start: a user signed in before who opens the app from its launcher is sent to the
 * home screen, whose tabs (the company's menu) each show their page; the feed tab fetches its page's tag.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeStartTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void aSignedInUserStartsOnTheHomeAndSwitchesItsTabs() throws Exception {
        TemplateCacheManager.markStartPrivacyShown();

        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity start = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), next.getComponent().getClassName());

        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(home, "message", NewMsgFragment.class);

        List<TabMenuItem> menu = new ArrayList<>();
        MenuType[] types = {MenuType.MESSAGE, MenuType.WORKBENCH, MenuType.FEED, MenuType.CONTACTS,
                MenuType.APPLICATION, MenuType.ME, MenuType.CUSTOM, MenuType.LIGHT};
        for (MenuType type : types) {
            menu.add(new TabMenuItem(type, R.string.home_tab_message, R.drawable.home_tab_icon));
        }
        menu.get(6).setAppId("10826");
        menu.get(7).setAppId("10104");
        EventBus.getDefault().post(new MenuInfoEvent(menu));
        shadowOf(Looper.getMainLooper()).idle();

        tap(home, 1);
        assertShown(home, "workbench", NewWorkBenchFragment.class);
        tap(home, 2);
        assertShown(home, "feed", FellowFragment.class);
        for (int i = 0; i < 100 && TeamSettings.getFellowCacheEtag().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(TeamSettings.getFellowCacheEtag().startsWith("\""));
        tap(home, 3);
        assertShown(home, "contacts", XTColleagueFragmentFeatureV10.class);
        tap(home, 4);
        assertShown(home, "application", MoreServiceFragment.class);
        tap(home, 5);
        assertShown(home, "me", MeFragment.class);
        tap(home, 6);
        assertShown(home, "10826", CustomLightAppFragment.class);
        tap(home, 7);
        Intent light = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), light.getComponent().getClassName());
        tap(home, 0);
        assertShown(home, "message", NewMsgFragment.class);
    }

    private static void tap(HomeMainFragmentActivity home, int position) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        RecyclerView tabs = home.findViewById(R.id.footer_grid_menu);
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1080, 120);
        tabs.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertShown(HomeMainFragmentActivity home, String key, Class<? extends Fragment> page) {
        Fragment shown = home.findFragmentByKey(key);
        assertEquals(page, shown.getClass());
        assertFalse(shown.isHidden());
        assertNotNull(shown.getView());
    }
}
