package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.account.manager.HomeLauncher;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.test.im.ChatReceiveTest;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** A1.3: a chat deleted from the conversation list's long-press menu leaves the list, and the server hides it for the user. */
@RunWith(RobolectricTestRunner.class)
public class ChatListDeleteTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    @Test
    public void aDeletedChatLeavesTheListAndIsHiddenOnTheServer() throws Exception {
        GroupCacheItem.deleteGroup("g1");
        ChatReceiveTest.send("Budget is in");
        Calls.keepSession("13800000001", "ada-pass-1");
        HomeLauncher.getInstance().launch(Robolectric.buildActivity(Activity.class).setup().get());
        awaitValue(() -> GroupCacheItem.loadGroup("g1"));
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        try {
            ListView list = home.get().findFragmentByKey("message").getView().findViewById(R.id.list_group);
            int first = list.getHeaderViewsCount();
            awaitAdvancing(() -> list.getCount() > first + list.getFooterViewsCount()
                    && "g1".equals(((Group) list.getItemAtPosition(first)).groupId));

            list.getOnItemLongClickListener().onItemLongClick(list, null, first, 0);
            ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf(home.get().getString(R.string.grouplist_menu_delete)));

            awaitAdvancing(() -> server.store.where("groupSettings", s -> "p1".equals(s.get("personId").getAsString())
                    && "g1".equals(s.get("groupId").getAsString()) && s.has("show")).size() == 1);
            awaitAdvancing(() -> list.getCount() == first + list.getFooterViewsCount());
            assertEquals(0, server.store.where("groupSettings", s -> "p1".equals(s.get("personId").getAsString())
                    && "g1".equals(s.get("groupId").getAsString())).get(0).get("show").getAsInt());
        } finally {
            home.destroy();
            Calls.settle();
            GroupCacheItem.deleteGroup("g1");
        }
    }
}
