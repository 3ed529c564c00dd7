package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.galvonex.erp.model.ErpInfoHelper;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.galvonex.account.manager.HomeLauncher;
import com.melvenix.test.ReadOnlyProvider;
import com.melvenix.test.im.ChatReceiveTest;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The unread count on the home's messages tab, and on a Huawei phone of a company with an ERP: the
 * home fetches the person's ERP (its symbol picks the launcher icon), and the chats' sync puts the
 * unread count on that icon. On an "ereneben" phone the count goes to its launcher by broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ErpLauncherBadgeTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** Stands in for the Huawei launcher: keeps the badges it is asked to show. */
    public static class HuaweiLauncher extends ReadOnlyProvider {
        final List<Bundle> badges = new CopyOnWriteArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if ("change_badge".equals(method)) {
                badges.add(extras);
            }
            return null;
        }
    }

    @Test
    public void theUnreadCountGoesOnTheIconOfTheCompanysErp() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        HuaweiLauncher launcher = Robolectric.setupContentProvider(HuaweiLauncher.class, "com.huawei.android.launcher.settings");
        // Ada's company works with the ERP "101" (its symbol: the first launcher alias)
        server.store.find("erpRoles", "personId", "p1").addProperty("erpId", "101");
        // Ben writes twice to g1 while Ada is away
        GroupCacheItem.deleteGroup("g1");
        Calls.signIn("13800000002", "ben-pass-2");
        ChatReceiveTest.send("Budget is in");
        ChatReceiveTest.send("Please check it");

        Calls.keepSession("13800000001", "ada-pass-1");
        try {
            Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
            awaitAdvancing(() -> "101".equals(Me.get().erpId));
            HomeLauncher.getInstance().launch(Robolectric.buildActivity(Activity.class).setup().get());

            // the chats' sync that brings g1 sets its count (Ben's two messages) on the launcher
            Bundle badge = awaitValue(() -> launcher.badges.isEmpty() ? null : launcher.badges.get(0));
            assertEquals("com.melvenix.android.ui.activity.StartActivity_YunXingKong", badge.getString("class"));
            assertEquals("com.melvenix.client", badge.getString("package"));
            assertEquals(2, badge.getInt("badgenumber"));
        } finally {
            ErpInfoHelper.clear();
        }
    }

    /** On an "ereneben" phone the chats' sync tells its launcher the unread count, naming the app's start screen. */
    @Test
    public void onAnErenebenPhoneTheUnreadCountIsBroadcastToItsLauncher() throws Exception {
        ShadowBuild.setManufacturer("ereneben");
        GroupCacheItem.deleteGroup("g1");
        Calls.signIn("13800000002", "ben-pass-2");
        ChatReceiveTest.send("Budget is in");
        ChatReceiveTest.send("Please check it");

        Calls.keepSession("13800000001", "ada-pass-1");
        HomeLauncher.getInstance().launch(Robolectric.buildActivity(Activity.class).setup().get());

        Intent badge = awaitValue(() -> {
            for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("ebensz.intent.action.ACTION_UPDATE_UNREADITEMS".equals(sent.getAction()) && sent.getIntExtra("count", 0) == 2) {
                    return sent;
                }
            }
            return null;
        });
        assertEquals("com.melvenix.android.ui.activity.StartActivity", badge.getStringExtra("name"));
    }

    @Test
    public void theMessagesTabShowsTheUnreadCount() throws Exception {
        GroupCacheItem.deleteGroup("g1");
        Calls.signIn("13800000002", "ben-pass-2");
        ChatReceiveTest.send("Budget is in");

        Calls.keepSession("13800000001", "ada-pass-1");
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        try {
            HomeLauncher.getInstance().launch(Robolectric.buildActivity(Activity.class).setup().get());
            // the chats' sync that brings g1 tells the home (Otto's ScreenUtils), which sets the count on the messages tab
            RecyclerView tabs = home.get().findViewById(R.id.footer_grid_menu);
            TextView badge = awaitValue(() -> {
                tabs.measure(0, 0);
                tabs.layout(0, 0, 1080, 120);
                TextView shown = tabs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.home_tab_menu_badge);
                return shown.getVisibility() == View.VISIBLE ? shown : null;
            });
            assertEquals("1", badge.getText().toString());
        } finally {
            home.destroy();
        }
    }
}
