package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.widget.MenuPopupWindow;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.eas.PublicInfoTest;
import com.melvenix.test.server.ServerRule;
import com.melvenix.test.server.Calls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import q.rorbin.badgeview.QBadgeView;

/** A public account's chat shows the menu the server gives the account; a menu item with sub items opens them, a link item its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PublicAccountMenuTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void theMenuItemOpensItsSubItemsAndALinkItemItsPage() throws Exception {
        JsonObject account = new JsonObject();
        account.addProperty("id", "XT-pub1");
        account.addProperty("name", "Company News");
        account.add("menu", JsonParser.parseString("[{\"id\":\"m1\",\"name\":\"News\",\"type\":\"menu\",\"sub\":"
                + "[{\"id\":\"m2\",\"name\":\"This week\",\"type\":\"view\",\"url\":\"https://news.example/week\"}]}]"));
        server.store.add("publicAccounts", account);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatWithUserMenu(host, "XT-pub1");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ViewGroup bar = chat.findViewById(R.id.chat_bottom_ll_mainMenu);
        View news = awaitValue(() -> bar.getChildCount() == 1 ? bar.getChildAt(0).findViewById(R.id.menuBtnLayout) : null);
        // the item shows its name, over the whole item that takes the tap
        assertEquals("News", bar.getChildAt(0).<TextView>findViewById(R.id.menuBtn).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(news.isShown() && news.getWidth() > 0 && news.getHeight() > 0);
        Calls.assertShowsWord(chat.findViewById(R.id.chat_bottom_btn_mode), R.string.chat_btn_menu);
        news.performClick();

        PopupWindow shown = shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getLatestPopupWindow();
        assertTrue(shown instanceof MenuPopupWindow && shown.isShowing());
        Button week = shown.getContentView().findViewById(R.id.menuBtn);
        assertEquals("This week", week.getText().toString());

        // the sub item of type "view": its page opens in the app's browser and the sub items close
        week.performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://news.example/week", ((WebParams) opened.getSerializableExtra("WebParams")).getUrlParams());
        assertFalse(shown.isShowing());
    }

    /** A menu item of type "click" sends its event to the account's chat: a message of type 9 with the item's name and key. */
    @Test
    public void aClickItemSendsItsEventToTheAccount() throws Exception {
        PublicInfoTest.accountWithItsChat(server).add("menu", JsonParser.parseString("[{\"id\":\"m3\",\"name\":\"Contact us\",\"type\":\"click\",\"key\":\"K1\"}]"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatWithUserMenu(host, "XT-pub1");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ViewGroup bar = chat.findViewById(R.id.chat_bottom_ll_mainMenu);
        View item = awaitValue(() -> bar.getChildCount() == 1 && chat.messageAdapter != null ? bar.getChildAt(0).<View>findViewById(R.id.menuBtnLayout) : null);
        // the account takes replies: its chat's bottom bar, with the menu, shows
        assertTrue(item.isShown());
        item.performClick();

        JsonObject sent = awaitValue(() -> server.store.find("messages", "msgType", "9"));
        assertEquals("gpub/Contact us", sent.get("groupId").getAsString() + "/" + sent.get("content").getAsString());
        assertEquals("K1", sent.getAsJsonObject("param").getAsJsonObject("eventData").get("menuItem").getAsString());
    }

    /**
     * The manager of a public account opens it from the app list (an app of type 5): its chat opens
     * (the one kept on the phone) with its messages, and while followers' messages wait unread for the account's
     * managers, the card button on the title bar carries a badge.
     */
    @Test
    public void theManagerSeesABadgeWhileFollowersMessagesWaitUnread() throws Exception {
        JsonObject account = PublicInfoTest.accountWithItsChat(server);
        JsonArray managers = new JsonArray();
        managers.add("p1");
        account.add("managerIds", managers);
        account.addProperty("followersUnread", true);
        SendMessageItem said = new SendMessageItem();
        said.groupId = "gpub";
        ChatReceiveTest.send(said, "Is the canteen open today?");
        Activity host = ChatReceiveTest.launchAsAda();
        awaitValue(() -> GroupCacheItem.loadGroup("gpub"));

        PortalModel app = new PortalModel();
        app.setAppId("601");
        app.setAppName("Company News");
        app.setAppDldURL("");
        app.setAppType(5);
        app.setPid("XT-pub1");
        AppCacheUtil.openPortalApp(host, app, null, null, 0);
        Intent opened = awaitValue(() -> shadowOf(host).getNextStartedActivity());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        // the badge goes into a frame with the button, in the button's place
        awaitAdvancing(() -> {
            ViewGroup frame = (ViewGroup) chat.getTitleBar().getTopRightBtn().getParent();
            View last = frame.getChildAt(frame.getChildCount() - 1);
            return last instanceof QBadgeView && ((QBadgeView) last).getBadgeText() != null;
        });
        // the chat, opened by the account's id, shows the message sent before
        awaitAdvancing(() -> ChatReceiveTest.row(chat, "Is the canteen open today?") != null);
    }
}
