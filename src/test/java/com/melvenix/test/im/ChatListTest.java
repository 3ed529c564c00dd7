package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.account.manager.HomeLauncher;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.imsdk.mars.remote.MarsCallback;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.google.gson.JsonArray;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

/** A chat marked read from the conversation list's long-press menu stays read through the next sync of the groups: only newer messages count as unread. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    @Test
    public void aChatMarkedReadInTheListCountsOnlyNewerMessagesAfterTheNextSync() throws Exception {
        GroupCacheItem.deleteGroup("g1");
        ChatReceiveTest.send("Budget is in");
        String bensToken = HttpRemoter.openToken;
        ActivityController<HomeMainFragmentActivity> home = openListAsAda(1);
        try {
            ListView list = home.get().findFragmentByKey("message").getView().findViewById(R.id.list_group);
            chooseInMenu(home.get(), list, 0, R.string.grouplist_menu_read);
            awaitAdvancing(() -> GroupCacheItem.loadGroup("g1").unreadCount == 0);

            // Ben writes again: the sync that brings it counts only his new message
            String adasToken = HttpRemoter.openToken;
            HttpRemoter.openToken = bensToken;
            ChatReceiveTest.send("Please check it");
            HttpRemoter.openToken = adasToken;
            String again = server.store.find("messages", "content", "Please check it").get("msgId").getAsString();
            awaitAdvancing(() -> again.equals(GroupCacheItem.loadGroup("g1").lastMsgId));
            Calls.settle();
            assertEquals(1, GroupCacheItem.loadGroup("g1").unreadCount);
        } finally {
            home.destroy();
            Calls.settle(); // g1 as this test left it goes with it
            GroupCacheItem.deleteGroup("g1");
        }
    }

    /** The lower of two chats, set on top from the list's long-press menu, moves above the newer one and stays there when the newer one gets another message. */
    @Test
    public void aChatSetOnTopInTheListMovesAboveANewerChat() throws Exception {
        String bensToken = HttpRemoter.openToken;
        withTwoChats((home, list, first, single) -> {
            chooseInMenu(home, list, 1, R.string.grouplist_menu_settop);
            awaitAdvancing(() -> "g1".equals(((Group) list.getItemAtPosition(first)).groupId));

            // Ben writes again in the single chat: the sync that brings it keeps g1 on top
            String adasToken = HttpRemoter.openToken;
            HttpRemoter.openToken = bensToken;
            sendToAda("Still hungry?");
            HttpRemoter.openToken = adasToken;
            String again = server.store.find("messages", "content", "Still hungry?").get("msgId").getAsString();
            awaitAdvancing(() -> again.equals(GroupCacheItem.loadGroup(single).lastMsgId));
            Calls.settle();
            assertEquals("g1", ((Group) list.getItemAtPosition(first)).groupId);

            // The first row's menu takes it off the top again
            chooseInMenu(home, list, 0, R.string.grouplist_menu_canceltop);
            awaitAdvancing(() -> single.equals(((Group) list.getItemAtPosition(first)).groupId));
        });
    }

    /** A chat deleted from the list's long-press menu leaves the list, and the server takes it off Ada's list. */
    @Test
    public void aChatDeletedInTheListLeavesIt() throws Exception {
        withTwoChats((home, list, first, single) -> {
            chooseInMenu(home, list, 0, R.string.grouplist_menu_delete_single);
            awaitAdvancing(() -> "g1".equals(((Group) list.getItemAtPosition(first)).groupId));
            awaitAdvancing(() -> !server.store.where("groupSettings", s -> single.equals(s.get("groupId").getAsString())
                    && "p1".equals(s.get("personId").getAsString()) && s.has("show") && s.get("show").getAsInt() == 0).isEmpty());
        });
    }

    /** Ben's single chat, opened from Ada's list, has a phone button in its title bar that dials his number. */
    @Test
    public void aSingleChatOpenedFromTheListDialsThePersonFromItsTitleBar() throws Exception {
        withTwoChats((home, list, first, single) -> {
            // a tap a second after the home's own tab switch at its start (taps closer than that are dropped)
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            list.performItemClick(null, first, 0);
            Intent open = shadowOf(home).getNextStartedActivity();
            while (!open.hasExtra("groupId")) { // the home's own screens opened at its start
                open = shadowOf(home).getNextStartedActivity();
            }
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
            TitleBar bar = chat.findViewById(R.id.titlebar);
            awaitAdvancing(() -> bar.getRightBtnIconTwo().hasOnClickListeners());
            Calls.assertShowsWord(bar.getRightBtnIconTwo(), R.string.contact_phone);
            bar.getRightBtnIconTwo().performClick();
            Intent dial = shadowOf(chat).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:13800000002", dial.getDataString());
        });
    }

    /**
     * The IM link's query gets no answer in time: the poll that stands in for the link
     * brings Ben's message to Ada's groups, and the link stays in polling mode.
     */
    @Test
    public void aMessageComesByThePollWhenTheLinksQueryTimesOut() throws Exception {
        GroupCacheItem.deleteGroup("g1");
        ChatReceiveTest.send("Budget is in");
        String sent = server.store.find("messages", "content", "Budget is in").get("msgId").getAsString();
        // the link's queries bring nothing: only the poll can
        server.route("/im/session/query", call -> new JsonArray());
        Calls.onWifi();
        Calls.keepSession("13800000001", "ada-pass-1");
        HomeLauncher.getInstance().launch(Robolectric.buildActivity(Activity.class).setup().get());
        awaitValue(() -> MarsServiceProxy.getInstance().isLongLinkConnected());
        Calls.settle();
        assertNull(GroupCacheItem.loadGroup("g1"));

        // the IM SDK tells that a query timed out
        ((MarsCallback) YunIM.getInstance()).onNotify(0, MarsCallback.NOTIFY_TIMEOUT);
        awaitAdvancing(() -> GroupCacheItem.loadGroup("g1") != null && sent.equals(GroupCacheItem.loadGroup("g1").lastMsgId));
        assertTrue(MarsServiceProxy.getInstance().isPollingMode());
        GroupCacheItem.deleteGroup("g1");
    }

    /** What a test does with Ada's list of two chats, the single one with Ben first. */
    private interface TwoChats {
        void check(HomeMainFragmentActivity home, ListView list, int first, String single) throws Exception;
    }

    /** Ben writes in g1 and then to Ada alone; Ada's list shows their single chat first for the check; both chats go after. */
    private static void withTwoChats(TwoChats check) throws Exception {
        GroupCacheItem.deleteGroup("g1");
        ChatReceiveTest.send("Budget is in");
        String single = sendToAda("Lunch?");
        ActivityController<HomeMainFragmentActivity> home = openListAsAda(2);
        try {
            ListView list = home.get().findFragmentByKey("message").getView().findViewById(R.id.list_group);
            int first = list.getHeaderViewsCount();
            assertEquals(single, ((Group) list.getItemAtPosition(first)).groupId);
            check.check(home.get(), list, first, single);
        } finally {
            home.destroy();
            Calls.settle();
            GroupCacheItem.deleteGroup("g1");
            GroupCacheItem.deleteGroup(single);
        }
    }

    /** Ben's message to Ada alone; answers the id of their single chat. */
    private static String sendToAda(String text) {
        SendMessageItem item = new SendMessageItem();
        item.toUserId = "p1";
        return ChatReceiveTest.send(item, text).getGroupId();
    }

    /** Ada signs in, her groups sync, and the home opens on the message list once it shows the chats. */
    private static ActivityController<HomeMainFragmentActivity> openListAsAda(int chats) throws InterruptedException {
        Calls.keepSession("13800000001", "ada-pass-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeLauncher.getInstance().launch(host);
        awaitValue(() -> GroupCacheItem.loadGroup("g1"));
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        ListView list = home.get().findFragmentByKey("message").getView().findViewById(R.id.list_group);
        awaitAdvancing(() -> list.getCount() >= list.getHeaderViewsCount() + list.getFooterViewsCount() + chats);
        return home;
    }

    /** Long-presses the row'th chat of the list and chooses the menu's item. */
    private static void chooseInMenu(Activity home, ListView list, int row, int item) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + row, 0);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf(home.getString(item)));
    }
}
