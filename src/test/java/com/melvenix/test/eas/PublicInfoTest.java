package com.melvenix.test.eas;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.client.R;
import com.melvenix.test.im.ChatReceiveTest;
import com.melvenix.test.server.ServerRule;
import com.melvenix.server.StubServer;
import org.robolectric.shadows.ShadowToast;

import q.rorbin.badgeview.QBadgeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A public account opened from the app list shows its card, and following it is kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class PublicInfoTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Test
    public void theAccountsCardShowsAndFollowingItIsKept() throws Exception {
        JsonObject account = new JsonObject();
        account.addProperty("id", "pub1");
        account.addProperty("name", "Company News");
        account.addProperty("note", "News of the week");
        account.addProperty("canUnsubscribe", 1);
        server.store.add("publicAccounts", account);

        Activity apps = Robolectric.buildActivity(Activity.class).setup().get();
        AppOperationsUtil.gotoPublicInfoActivity(apps, "pub1");
        Intent opened = awaitValue(() -> shadowOf(apps).getNextStartedActivity());
        assertEquals(PublicInfoActivity.class.getName(), opened.getComponent().getClassName());

        PublicInfoActivity card = Robolectric.buildActivity(PublicInfoActivity.class, opened).setup().get();
        TextView name = card.findViewById(R.id.public_info_name);
        assertNotNull(awaitValue(() -> "Company News".equals(name.getText().toString())));
        assertEquals("News of the week", ((TextView) card.findViewById(R.id.portal_app_detail_con)).getText().toString());

        Button follow = card.findViewById(R.id.public_attention_unfollow_btn);
        assertEquals(card.getString(R.string.ext_559), follow.getText().toString());
        follow.performClick();
        assertNotNull(awaitValue(() -> card.getString(R.string.ext_558).equals(follow.getText().toString())));
        assertTrue(server.store.where("subscriptions", s -> "pub1".equals(s.get("pid").getAsString())).get(0)
                .get("subscribed").getAsBoolean());
    }

    /**
     * Opened from the account's chat, the card pins the chat, mutes it and turns the account's pushes
     * off, each kept by the server; the account's manager opens its messages from the card.
     */
    @Test
    public void theCardFromTheChatPinsMutesAndStopsPushes() throws Exception {
        JsonArray managers = new JsonArray();
        managers.add("p1");
        accountWithItsChat(server).add("managerIds", managers);

        ChatActivity chat = chatOpened("gpub");
        chat.getTitleBar().getTopRightBtn().performClick();
        Intent opened = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(PublicInfoActivity.class.getName(), opened.getComponent().getClassName());
        PublicInfoActivity card = cardShown(opened, "Company News");

        card.<SwitchCompat>findViewById(R.id.switch_top).performClick();
        card.<SwitchCompat>findViewById(R.id.switch_disturb).performClick();
        SwitchCompat push = card.findViewById(R.id.switch_push);
        assertTrue(push.isChecked());
        push.performClick();
        await(() -> !server.store.where("groupSettings", s -> s.has("top") && s.has("push")).isEmpty()
                && !server.store.where("pushRejections", r -> "XT-pub1".equals(r.get("pid").getAsString())).isEmpty());
        JsonObject setting = server.store.where("groupSettings", s -> "gpub".equals(s.get("groupId").getAsString())).get(0);
        assertEquals(1, setting.get("top").getAsInt());
        assertEquals(0, setting.get("push").getAsInt());
        assertFalse(push.isChecked());
        PublicInfoActivity again = cardShown(opened, "Company News");
        assertFalse(again.<SwitchCompat>findViewById(R.id.switch_push).isChecked());
        // Refused by the server, turning the pushes on again leaves the switch off, and the user is told.
        server.route("/openapi/client/v1/pubacc/push", call -> {
            throw new StubServer.Refused(500, "busy");
        });
        push.performClick();
        awaitAdvancing(() -> card.getString(R.string.request_no_network_1).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(push.isChecked());

        assertEquals(View.VISIBLE, card.findViewById(R.id.li_user_message).getVisibility());
        card.findViewById(R.id.li_user_message).performClick();
        Intent messages = shadowOf(card).getNextStartedActivity();
        assertEquals(NewMsgActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("XT-pub1", messages.getStringExtra("PublicId"));
    }

    /** While followers' messages wait unread, the manager's card from the chat marks its messages row. */
    @Test
    public void theManagersCardMarksFollowersUnreadMessages() throws Exception {
        JsonArray managers = new JsonArray();
        managers.add("p1");
        JsonObject account = accountWithItsChat(server);
        account.add("managerIds", managers);
        account.addProperty("followersUnread", true);
        server.store.find("groups", "id", "gpub").addProperty("updateTime", "2026-12-01 09:00:00");

        Activity host = ChatReceiveTest.launchAsAda();
        awaitAdvancing(() -> GroupCacheItem.loadGroup("gpub") != null);
        PortalModel app = new PortalModel();
        app.setAppId("601");
        app.setAppDldURL("");
        app.setAppType(5);
        app.setPid("XT-pub1");
        AppCacheUtil.openPortalApp(host, app, null, null, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, awaitValue(() -> shadowOf(host).getNextStartedActivity())).setup().get();
        awaitAdvancing(() -> lastChildOf(chat.getTitleBar().getTopRightBtn()) instanceof QBadgeView);
        chat.getTitleBar().getTopRightBtn().performClick();
        PublicInfoActivity card = cardShown(shadowOf(chat).getNextStartedActivityForResult().intent, "Company News");
        assertTrue(lastChildOf(card.findViewById(R.id.tv_badge_tag)) instanceof QBadgeView);
    }

    /** Unfollowing the account on the card from its chat closes that chat and drops it from the phone; the server keeps it. */
    @Test
    public void unfollowingOnTheCardFromTheChatClosesTheChat() throws Exception {
        accountWithItsChat(server);
        ChatActivity chat = chatOpened("gpub");
        chat.getTitleBar().getTopRightBtn().performClick();
        PublicInfoActivity card = Robolectric.buildActivity(PublicInfoActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        Button follow = card.findViewById(R.id.public_attention_unfollow_btn);
        // the layout's own text of the button is already "unfollow": wait for the account's card to show
        // (until then a tap is ignored); the close goes to the chat only for the group the card keeps
        await(() -> card.findViewById(R.id.ly_publicinfo).getVisibility() == View.VISIBLE);
        assertEquals(card.getString(R.string.ext_558), follow.getText().toString());
        assertNotNull(GroupCacheItem.loadGroup("gpub"));
        assertEquals("gpub", card.group.groupId);
        follow.performClick();
        await(() -> card.getString(R.string.ext_559).equals(follow.getText().toString()));
        assertFalse(server.store.find("subscriptions", "pid", "XT-pub1").get("subscribed").getAsBoolean());
        await(chat::isFinishing);
        assertNull(GroupCacheItem.loadGroup("gpub"));
        assertTrue(card.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(card.isFinishing());
    }

    /** A bot's chat opens the bot's card from the title bar: its name and description, and nothing to follow. */
    @Test
    public void aBotsChatOpensTheBotsCard() throws Exception {
        JsonObject robot = new JsonObject();
        robot.addProperty("robotId", "BOT-1");
        robot.addProperty("robotName", "Build Bot");
        robot.addProperty("robotDesc", "Posts the nightly builds");
        server.store.add("robots", robot);
        chatOfAda(server, "gbot", "Build Bot", "BOT-1");

        ChatActivity chat = chatOpened("gbot");
        chat.getTitleBar().getTopRightBtn().performClick();
        Intent opened = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("BOT-1", opened.getStringExtra("userId"));
        PublicInfoActivity card = cardShown(opened, "Build Bot");
        assertEquals("Posts the nightly builds", ((TextView) card.findViewById(R.id.portal_app_detail_con)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.public_attention_unfollow_btn).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.li_enable_push).getVisibility());
    }

    /** Ada's chat of that group opened as a message's tap opens it, its messages shown. */
    private static ChatActivity chatOpened(String groupId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, groupId, null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> chat.messageAdapter != null);
        return chat;
    }

    /** The card the intent opens, once it shows the account's (or bot's) name. */
    private static PublicInfoActivity cardShown(Intent opened, String name) throws Exception {
        PublicInfoActivity card = Robolectric.buildActivity(PublicInfoActivity.class, opened).setup().get();
        TextView shown = card.findViewById(R.id.public_info_name);
        await(() -> name.equals(shown.getText().toString()));
        return card;
    }

    /** The last view beside the given one (a badge bound to a view goes there). */
    private static View lastChildOf(View view) {
        ViewGroup frame = (ViewGroup) view.getParent();
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    /** The public account XT-pub1 that Ada follows, and its chat with her (gpub); answers the account. */
    public static JsonObject accountWithItsChat(ServerRule server) {
        JsonObject account = new JsonObject();
        account.addProperty("id", "XT-pub1");
        account.addProperty("name", "Company News");
        account.addProperty("canUnsubscribe", 1);
        server.store.add("publicAccounts", account);
        JsonObject subscription = new JsonObject();
        subscription.addProperty("personId", "p1");
        subscription.addProperty("pid", "XT-pub1");
        subscription.addProperty("subscribed", true);
        server.store.add("subscriptions", subscription);
        chatOfAda(server, "gpub", "Company News", "XT-pub1");
        return account;
    }

    /** Ada's chat (a public account's kind, group type 3) of that id and name with the other member. */
    private static void chatOfAda(ServerRule server, String id, String name, String other) {
        JsonObject chat = new JsonObject();
        chat.addProperty("id", id);
        chat.addProperty("name", name);
        chat.addProperty("groupType", 3);
        JsonArray members = new JsonArray();
        members.add("p1");
        members.add(other);
        chat.add("memberIds", members);
        server.store.add("groups", chat);
    }
}
