package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.QuickExprStore;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.mediapicker.widget.KDGalleryView;
import com.galvonex.mediapicker.widget.MPTouchImageView;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.galvonex.web.view.SampleWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.galvonex.im.forward.ForwardDialog;
import com.melvenix.android.dao.MarkInfoDao;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.ui.model.TagViewModel;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.client.R;
import com.galvonex.common.util.DateUtils;
import com.melvenix.android.dao.MsgSliceDao;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ru.truba.touchgallery.bean.Picture;

/**
 * A long press on a message of the chat opens its menu; a reaction picked there
 * and a translation asked there go to the server and show on the message; its copy, delete, reply,
 * withdraw and multi-select do their work.
 */
@RunWith(RobolectricTestRunner.class)
// a phone's screen: on the default 320x470 the chat's other views leave its list no height
@Config(qualifiers = "w360dp-h800dp")
public class MessageMenuTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Ada's text that the server refuses (she is out of g1 for the while) shows the red failed
     * mark; back in the group, a tap on the mark sends it again: the mark goes and g1 has the text.
     */
    @Test
    public void aTapOnTheFailedMarkSendsTheTextAgain() throws Exception {
        ChatActivity chat = ChatReceiveTest.openAsAda();
        awaitAdvancing(() -> chat.messageAdapter != null);
        JsonArray members = server.store.find("groups", "id", "g1").getAsJsonArray("memberIds");
        members.remove(new JsonPrimitive("p1"));
        typeAndSend(chat, "Lunch at noon");
        awaitAdvancing(() -> failedMarkShown(chat, "Lunch at noon"));

        members.add("p1");
        failedMarkTappedUntilSent(chat, "Lunch at noon");
        assertEquals("g1", server.store.find("messages", "content", "Lunch at noon").get("groupId").getAsString());
    }

    /** A text the server refuses with a reason of its own (code 10001) shows the reason under the failed bubble. */
    @Test
    public void aRefusalWithAReasonShowsItUnderTheText() throws Exception {
        server.route("/ecLite/convers/send.action", call -> {
            throw new StubServer.Refused(10001, "Only managers speak here");
        });
        ChatActivity chat = ChatReceiveTest.openAsAda();
        awaitAdvancing(() -> chat.messageAdapter != null);
        typeAndSend(chat, "Lunch at noon");
        awaitAdvancing(() -> failedMarkShown(chat, "Lunch at noon"));
        View reason = ChatReceiveTest.row(chat, "Lunch at noon").findViewById(R.id.ll_system_msg);
        assertEquals(View.VISIBLE, reason.getVisibility());
        assertEquals("Only managers speak here", ((TextView) reason.findViewById(R.id.chatting_msg_item_tv_systemmsg)).getText().toString());
    }

    /**
     * A text the server refuses is kept on the phone as failed: the chat closed and opened
     * again shows it with its red mark, and a tap on the mark sends it to the group.
     */
    @Test
    public void aFailedTextStaysFailedWhenTheChatReopens() throws Exception {
        goodMorningFromBenAMinuteBack();
        StubServer.Handler send = sendsRefused();
        ChatActivity first = adasChatShowingGoodMorning();
        typeAndSend(first, "Lunch at noon");
        awaitAdvancing(() -> failedMarkShown(first, "Lunch at noon"));
        first.finish();

        ChatActivity again = chatOpenedAgain();
        awaitAdvancing(() -> failedMarkShown(again, "Lunch at noon"));
        server.route("/ecLite/convers/send.action", send);
        failedMarkTappedUntilSent(again, "Lunch at noon");
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    /**
     * A whole page (20) of texts the server refused is what the phone keeps newest in the chat:
     * reopened, the chat reads from the phone's store everything from its newest synced message
     * on, so the message received before them shows above the 20 failed ones.
     */
    @Test
    public void aPageOfFailedTextsReopensUnderTheLastReceivedMessage() throws Exception {
        goodMorningFromBenAMinuteBack();
        sendsRefused();
        ChatActivity first = adasChatShowingGoodMorning();
        for (int i = 1; i <= 20; i++) {
            typeAndSend(first, "Try " + i);
        }
        awaitAdvancing(() -> MsgCacheItem.loadGroupLatestMsgs("g1", 20).stream().filter(m -> m.status == 5).count() == 20);
        first.finish();

        // the server has nothing more to give: "Good morning" can come from the phone's store only
        JsonArray onServer = server.store.list("messages");
        while (onServer.size() > 0) {
            onServer.remove(0);
        }
        try {
            ChatActivity again = chatOpenedAgain();
            awaitAdvancing(() -> again.messageAdapter != null && again.messageAdapter.mMessages.size() == 21);
            List<RecMessageItem> shown = again.messageAdapter.mMessages;
            assertEquals("Good morning", shown.get(0).content);
            for (int i = 1; i <= 20; i++) {
                assertEquals(5, shown.get(i).status);
            }
        } finally {
            Calls.settle();
            MsgSliceDao.deleteSlices("g1");
        }
    }

    /**
     * A text still sending when the app stopped (no answer came) is kept as sending; the home's
     * start marks it failed, so the chat opened again shows it with its red mark.
     */
    @Test
    public void aTextStillSendingShowsFailedAfterTheHomeStartsAgain() throws Exception {
        goodMorningFromBenAMinuteBack();
        CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
        server.route("/ecLite/convers/send.action", call -> {
            asked.countDown();
            try {
                answer.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new StubServer.Refused(500, "the server is down");
        });
        try {
            ChatActivity first = adasChatShowingGoodMorning();
            typeAndSend(first, "Lunch at noon");
            await(() -> asked.getCount() == 0);
            first.finish();

            Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
            await(() -> MsgCacheItem.loadGroupLatestMsgs("g1", 20).stream().anyMatch(m -> "Lunch at noon".equals(m.content) && m.status == 5));
            ChatActivity again = chatOpenedAgain();
            awaitAdvancing(() -> failedMarkShown(again, "Lunch at noon"));
        } finally {
            answer.countDown();
            Calls.settle();
            MsgSliceDao.deleteSlices("g1");
        }
    }

    /** Ben's "Good morning" in g1, a minute back: a text Ada sends after it is the chat's newest, at the foot of its list. */
    private void goodMorningFromBenAMinuteBack() throws Exception {
        Calls.signIn("13800000002", "ben-pass-2");
        ChatReceiveTest.send("Good morning");
        server.store.find("messages", "content", "Good morning").addProperty("sendTime", DateUtils.formatTime(System.currentTimeMillis() - 60000));
    }

    /** The server refuses every text sent (it is down); gives the send handler it stands in for. */
    private StubServer.Handler sendsRefused() {
        return server.route("/ecLite/convers/send.action", call -> {
            throw new StubServer.Refused(500, "the server is down");
        });
    }

    /** Ada's chat of g1, once Ben's "Good morning" shows in it. */
    private static ChatActivity adasChatShowingGoodMorning() throws Exception {
        ChatActivity chat = ChatReceiveTest.openAsAda();
        awaitAdvancing(() -> ChatReceiveTest.row(chat, "Good morning") != null);
        return chat;
    }

    /** The chat of g1 opened again, from another screen. */
    private static ChatActivity chatOpenedAgain() throws Exception {
        return ChatReceiveTest.open(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** The text typed in the chat's input and sent with its button. */
    private static void typeAndSend(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).setText(text);
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();
    }

    /** A tap on the text's red failed mark sends it again: the server gets it, and its row shows without the mark. */
    private void failedMarkTappedUntilSent(ChatActivity chat, String text) throws Exception {
        View mark = ChatReceiveTest.row(chat, text).findViewById(R.id.msg_status_failed);
        assertEquals(chat.getString(R.string.chat_btn_resend), Calls.wordOn(mark));
        mark.performClick();
        awaitAdvancing(() -> server.store.find("messages", "content", text) != null
                && ChatReceiveTest.row(chat, text) != null && !failedMarkShown(chat, text));
    }

    private static boolean failedMarkShown(ChatActivity chat, String text) {
        View row = ChatReceiveTest.row(chat, text);
        return row != null && row.findViewById(R.id.msg_status_failed).getVisibility() == View.VISIBLE;
    }

    /**
     * Ada opens the group's chat and sends the text; answers the message as the server keeps it.
     * The company's settings (reactions and translation on) come with the IM link's "mCloudParam".
     */
    private JsonObject sendInChat(ChatActivity[] chat, String text) throws Exception {
        chatOpenAsAda(chat);
        return say(chat[0], text);
    }

    /** Ada opens the group's chat, with the company's settings in. */
    private static void chatOpenAsAda(ChatActivity[] chat) throws Exception {
        chat[0] = ChatReceiveTest.openAsAda();
        awaitAdvancing(() -> chat[0].messageAdapter != null);
        awaitAdvancing(() -> TeamSettings.isQuickExpr() && TeamSettings.isTranslationEnabled());
    }

    /** Ada sends the text in the open chat; answers the message as the server keeps it, once its row shows. */
    private JsonObject say(ChatActivity chat, String text) throws Exception {
        // Ada's first (full) sync of her groups is done: a sync asked while it runs is dropped, so the send's would not come
        awaitAdvancing(() -> UserPrefs.isInitGroup() && !IMClient.getInstance().innerFetching.get());
        typeAndSend(chat, text);
        awaitAdvancing(() -> server.store.find("messages", "content", text) != null);
        JsonObject sent = server.store.find("messages", "content", text);
        String msgId = sent.get("msgId").getAsString();
        awaitAdvancing(() -> row(chat, msgId) != null);
        // the sync of the send stores it with its group, and the open chat fetches it back: done before the test goes on
        awaitAdvancing(() -> msgId.equals(GroupCacheItem.loadGroup(sent.get("groupId").getAsString()).updateFlag));
        Calls.settle();
        return sent;
    }

    /** The bubble of the message's row in the chat's list, or null. */
    static View row(ChatActivity chat, String msgId) {
        ViewGroup list = chat.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View bubble = list.getChildAt(i).findViewById(R.id.message_content);
            if (bubble != null && bubble.getTag() instanceof RecMessageItem
                    && msgId.equals(((RecMessageItem) bubble.getTag()).msgId)) {
                return bubble;
            }
        }
        return null;
    }

    /** A finger goes down on the view and stays there: the message's menu opens. */
    private static View longPress(ChatActivity chat, View bubble, View pressed) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        bubble.dispatchTouchEvent(down);
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0);
        bubble.dispatchTouchEvent(cancel);
        pressed.performLongClick();
        assertTrue(chat.popupWindow.isShowing());
        return chat.popupWindow.getContentView();
    }

    @Test
    public void aReactionPickedOnAMessageReachesTheServerAndShowsOnIt() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        String msgId = sendInChat(chat, "Release on Friday").get("msgId").getAsString();

        View bubble = row(chat[0], msgId);
        View menu = longPress(chat[0], bubble, bubble);
        ViewGroup exprs = menu.findViewById(R.id.sgv_fix_top_exprs_up);
        if (exprs.getVisibility() != View.VISIBLE) {
            exprs = menu.findViewById(R.id.sgv_fix_top_exprs_down);
        }
        exprs.getChildAt(0).findViewById(R.id.iv).performClick();

        String ok = chat[0].getString(R.string.emj_108_shoudao);
        awaitAdvancing(() -> server.store.find("messages", "msgId", msgId).has("quickExprs"));
        JsonObject kept = server.store.find("messages", "msgId", msgId).getAsJsonArray("quickExprs").get(0).getAsJsonObject();
        assertEquals(ok, kept.get("expr").getAsString());
        assertEquals("p1", kept.get("personId").getAsString());
        awaitAdvancing(() -> row(chat[0], msgId).findViewById(R.id.flow_quick_expr).getVisibility() == View.VISIBLE);
        RecMessageItem stored = new RecMessageItem();
        stored.msgId = msgId;
        awaitAdvancing(() -> {
            QuickExprStore.getAndAttachToMsgList("g1", Collections.singletonList(stored));
            return stored.quickExprs != null && stored.quickExprs.contains(new MsgQuickExpr(ok, "p1"));
        });
    }

    @Test
    public void aTranslatedMessageShowsTheTranslationUnderItsText() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        String msgId = pickOnText(chat, "Bonjour tout le monde", R.string.longclick_menu_translate);

        awaitAdvancing(() -> {
            TextView shown = row(chat[0], msgId).findViewById(R.id.tv_translation);
            return shown.getVisibility() == View.VISIBLE && shown.getText().toString().equals("[en] Bonjour tout le monde");
        });
        assertEquals(2, chat[0].messageAdapter.findMessageById(msgId).translationState);

        // the menu then offers to hide it again
        pick(chat[0], msgId, R.string.longclick_menu_hide_translate);
        awaitAdvancing(() -> row(chat[0], msgId).findViewById(R.id.tv_translation).getVisibility() != View.VISIBLE);
        assertEquals(0, chat[0].messageAdapter.findMessageById(msgId).translationState);
    }

    /**
     * A translation the server can't give says so and marks the message failed; asked again, the
     * message goes to the server again and its translation shows.
     */
    @Test
    public void aFailedTranslationSaysSoAndCanBeAskedAgain() throws Exception {
        int[] asked = {0};
        server.route("/im/message/translate", call -> {
            if (asked[0]++ == 0) {
                throw new StubServer.Refused(503, "translation is not available now");
            }
            return "[" + call.require("to") + "] " + call.require("content");
        });
        ChatActivity[] chat = new ChatActivity[1];
        String msgId = pickOnText(chat, "Guten Morgen", R.string.longclick_menu_translate);

        String failed = chat[0].getString(R.string.chat_msg_translate_fail);
        awaitAdvancing(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, chat[0].messageAdapter.findMessageById(msgId).translationState);

        pick(chat[0], msgId, R.string.longclick_menu_translate);
        awaitAdvancing(() -> {
            TextView shown = row(chat[0], msgId).findViewById(R.id.tv_translation);
            return shown.getVisibility() == View.VISIBLE && shown.getText().toString().equals("[en] Guten Morgen");
        });
        assertEquals(2, asked[0]);
    }

    /** The menu's forward opens the screen that picks where to forward, with the message. */
    @Test
    public void forwardInTheMenuOpensTheTargetScreenWithTheMessage() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        pickOnText(chat, "Minutes attached", R.string.longclick_menu_relay);
        Intent opened = shadowOf(chat[0]).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Minutes attached", ((SendMessageItem) opened.getSerializableExtra("ShareMsg")).content);
    }

    /** Ada sends the text, presses long on it and picks the menu's item with that label; answers the message's id. */
    private String pickOnText(ChatActivity[] chat, String text, int label) throws Exception {
        String msgId = sendInChat(chat, text).get("msgId").getAsString();
        pick(chat[0], msgId, label);
        return msgId;
    }

    /** Ada presses long on the message and picks the menu's item with that label. */
    private static void pick(ChatActivity chat, String msgId, int label) {
        View bubble = row(chat, msgId);
        // a text is pressed on its text, a picture on its bubble
        View pressed = bubble.findViewById(R.id.chatting_msg_item_tv_content);
        ViewGroup grid = longPress(chat, bubble, pressed != null ? pressed : bubble).findViewById(R.id.grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (chat.getString(label).equals(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
                grid.getChildAt(i).performClick();
            }
        }
    }

    /**
     * A message collected from its menu is kept in Ada's collection on the server; the tag that
     * then shows under the chat opens her collection (app 10152) when tapped.
     */
    @Test
    public void aCollectedMessageIsKeptAndItsTagOpensTheCollection() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        String msgId = pickOnText(chat, "Keep this address", R.string.longclick_menu_collection);

        // the server's answer shows the tag for its animation's length (here the animation ends at once)
        View tag = tagSaying(chat[0], R.string.collection_succ);
        assertEquals("p1", server.store.find("favorites", "msgId", msgId).get("personId").getAsString());
        tag.performClick();
        Intent page = shadowOf(chat[0]).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("10152", ((WebParams) page.getSerializableExtra("WebParams")).getAppId());
    }

    /**
     * A message marked from its menu is kept among the phone's marks (what the marks list reads);
     * the tag under the chat opens the marks (the to-do screen's type 3).
     */
    @Test
    public void aMarkedMessageIsKeptAndTheTagOpensTheMarks() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        String msgId = pickOnText(chat, "Call the bank", R.string.longclick_menu_mark);
        MarkInfo mark = new MarkInfoDao(chat[0], TagViewModel.CATEGORY_MESSAGE).findMark(msgId);
        assertEquals("Call the bank", mark.media.text);
        assertEquals("g1", mark.media.uri);

        chat[0].findViewById(R.id.go_to_tag).performClick();
        Intent marks = shadowOf(chat[0]).getNextStartedActivity();
        assertEquals(TodoNoticeActivity.class.getName(), marks.getComponent().getClassName());
        assertEquals(3, marks.getIntExtra("intent_key_todo_type", 0));
    }

    /**
     * A text made a schedule entry from its menu is kept on the server; the tag that then shows
     * under the chat opens the entry's page of the schedule app, which shows the text.
     */
    @Test
    public void aMessageMadeAScheduleEntryOpensTheEntrysPage() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        String msgId = pickOnText(chat, "Review the budget", R.string.longclick_menu_work_plan);
        awaitAdvancing(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        View tag = tagSaying(chat[0], R.string.add_schedule_success);
        String entryId = server.store.find("schedules", "msgId", msgId).get("id").getAsString();
        tag.performClick();
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class,
                shadowOf(chat[0]).getNextStartedActivity()).setup();
        try {
            WebView web = (WebView) ((SampleWebView) page.get().findViewById(R.id.act_web_swv)).getWebControl().getWebView();
            String url = awaitValue(() -> shadowOf(web).getLastLoadedUrl());
            assertEquals(server.url() + "/apps/schedule?entryId=" + entryId + "&ticket="
                    + server.store.find("appTickets", "appId", "10185").get("ticket").getAsString(), url);
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<p>Review the budget</p>"));
            }
        } finally {
            page.pause().stop().destroy();
        }
    }

    @Test
    public void copyPutsTheMessagesTextOnTheClipboard() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        pickOnText(chat, "Room 4.12 at ten", R.string.longclick_menu_copy);
        assertEquals("Room 4.12 at ten", ((ClipboardManager) chat[0].getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    /** A tap on the phone number in a text asks first; the number reaches the clipboard only on the confirm. */
    @Test
    public void aTappedPhoneNumberIsCopiedOnlyOnTheConfirm() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        String msgId = sendInChat(chat, "Call me on 650-253-0000").get("msgId").getAsString();
        TextView text = row(chat[0], msgId).findViewById(R.id.chatting_msg_item_tv_content);
        Spanned shown = (Spanned) text.getText();
        ClickableSpan[] spans = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        ClipboardManager clipboard = (ClipboardManager) chat[0].getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText("before");
        spans[0].onClick(text);
        assertEquals("before", clipboard.getText().toString());

        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        assertEquals("650-253-0000", clipboard.getText().toString());
    }

    /** Ben's message, kept on Ada's phone by the chat's fetch, is deleted from her chat and her phone. */
    @Test
    public void aDeletedMessageLeavesTheChatAndThePhone() throws Exception {
        Calls.signIn("13800000002", "ben-pass-2");
        ChatReceiveTest.send("Cheap watches here");
        String msgId = server.store.find("messages", "content", "Cheap watches here").get("msgId").getAsString();
        ChatActivity chat = ChatReceiveTest.openAsAda();
        awaitAdvancing(() -> row(chat, msgId) != null && MsgCacheItem.loadMsg("g1", msgId) != null);
        pick(chat, msgId, R.string.longclick_menu_delete);
        awaitAdvancing(() -> row(chat, msgId) == null && chat.messageAdapter.findMessageById(msgId) == null);
        assertNull(MsgCacheItem.loadMsg("g1", msgId));
    }

    /** The answer sent after reply carries the quoted message and shows its text above its own. */
    @Test
    public void aReplyCarriesAndShowsTheQuotedMessage() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        String msgId = pickOnText(chat, "Who brings the cake?", R.string.longclick_menu_reply);
        JsonObject answer = say(chat[0], "I do");
        assertEquals(msgId, answer.getAsJsonObject("param").get("replyMsgId").getAsString());
        TextView quoted = row(chat[0], answer.get("msgId").getAsString()).findViewById(R.id.chatting_msg_item_tv_reply);
        assertEquals(View.VISIBLE, quoted.getVisibility());
        assertTrue(quoted.getText().toString().contains("Who brings the cake?"));
    }

    /**
     * The answer sent after reply to Ben's picture carries the picture, shows it above its own text
     * as Ben's picture with its thumbnail, and a tap on it opens the picture in the viewer, which
     * shows the original. A tap on the quote's title goes to the picture.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("unchecked")
    public void aReplyToAPictureShowsThePicture() throws Exception {
        Calls.signIn("13800000002", "ben-pass-2");
        String picture = ChatReceiveTest.sendPicture();
        ChatActivity chat = ChatReceiveTest.openAsAda();
        awaitAdvancing(() -> row(chat, picture) != null);
        pick(chat, picture, R.string.longclick_menu_reply);
        JsonObject answer = say(chat, "Nice one");
        assertEquals(picture, answer.getAsJsonObject("param").get("replyMsgId").getAsString());

        View reply = ChatReceiveTest.row(chat, "Nice one");
        assertEquals("Ben Ito" + chat.getString(R.string.reply_send_pic),
                ((TextView) reply.findViewById(R.id.reply_sender)).getText().toString());
        // the quoted picture's thumbnail, fetched with the open token, shows above the answer (the
        // native graphics decode only a real picture)
        ImageView thumbnail = reply.findViewById(R.id.reply_img);
        awaitAdvancing(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        thumbnail.performClick();
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(MultiImagesFrameActivity.class.getName(), viewer.getComponent().getClassName());
        List<Picture> shown = (List<Picture>) viewer.getSerializableExtra("pictures");
        assertTrue(shown.get(0).original_pic.endsWith("/ecLite/convers/getImage.action?msgId=" + picture));
        // the viewer, opened as the app opens it, loads that picture (with the token) into its page
        MultiImagesFrameActivity opened = Robolectric.buildActivity(MultiImagesFrameActivity.class, viewer).setup().get();
        KDGalleryView gallery = opened.findViewById(R.id.gallery);
        Bitmap original = awaitValue(() -> {
            MPTouchImageView page = (MPTouchImageView) gallery.getCurrentView();
            return page == null ? null : page.getImageBitmap();
        });
        assertEquals(8, original.getWidth());

        // a double tap on the answer's text shows it over the whole chat (ReplyImageMsgHolder's double tap); a tap closes it
        doubleTap(reply.findViewById(R.id.reply_content));
        View full = chat.findViewById(R.id.full_screen_layout);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals("Nice one", ((TextView) chat.findViewById(R.id.full_screen_content)).getText().toString());
        full.performClick();
        assertEquals(View.GONE, full.getVisibility());

        // a tap on the quote's title takes the chat to the picture, which flashes
        assertTrue(shadowOf(row(chat, picture)).getAnimations().isEmpty());
        reply.findViewById(R.id.rl_reply_title).performClick();
        awaitAdvancing(() -> row(chat, picture) != null && !shadowOf(row(chat, picture)).getAnimations().isEmpty());
    }

    /**
     * Ben's answer quoting a picture of another site: its thumbnail in Ada's chat and the picture
     * her tap opens in the viewer are fetched from that site without her open token.
     */
    @Test
    public void aQuotedPictureOfAnotherSiteGoesWithoutTheToken() throws Exception {
        List<StubServer.Call> asked = new CopyOnWriteArrayList<>();
        server.route("/elsewhere/view.jpg", call -> {
            asked.add(call);
            return new StubServer.Raw(new byte[0], "image/jpeg");
        });
        // the stand-in again, under a host name that is not the service's
        String elsewhere = server.url().replace("localhost", "127.0.0.1") + "/elsewhere/view.jpg";
        Calls.signIn("13800000002", "ben-pass-2");
        SendMessageItem answer = new SendMessageItem();
        answer.groupId = "g1";
        answer.param = "{\"replyMsgId\":\"m-0\",\"replyPersonName\":\"Ada Stone\",\"replyImgUrl\":\"" + elsewhere + "\"}";
        ChatReceiveTest.send(answer, "Nice view");
        ChatActivity chat = ChatReceiveTest.openAsAda();
        awaitAdvancing(() -> asked.size() == 1);

        ChatReceiveTest.row(chat, "Nice view").findViewById(R.id.reply_img).performClick();
        Robolectric.buildActivity(MultiImagesFrameActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        awaitAdvancing(() -> asked.size() == 2);
        for (StubServer.Call call : asked) {
            assertNull(call.params.get("openToken"));
            assertNull(call.headers.get("opentoken"));
        }
    }

    /**
     * The links in an answer to Ben's picture (ReplyImageMsgHolder's text): a phone number asks
     * first and reaches the clipboard only on the confirm; a web address opens its page.
     */
    @Test
    public void theLinksInAnAnswerToAPictureOpenOrCopy() throws Exception {
        Calls.signIn("13800000002", "ben-pass-2");
        String picture = ChatReceiveTest.sendPicture();
        ChatActivity chat = ChatReceiveTest.openAsAda();
        awaitAdvancing(() -> row(chat, picture) != null);
        pick(chat, picture, R.string.longclick_menu_reply);
        String said = "See https://intranet.example.com/plan or call 650-253-0000";
        say(chat, said);
        TextView text = ChatReceiveTest.row(chat, said).findViewById(R.id.reply_content);
        Spanned shown = (Spanned) text.getText();
        ClickableSpan[] spans = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        Arrays.sort(spans, (a, b) -> shown.getSpanStart(a) - shown.getSpanStart(b));

        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText("before");
        spans[1].onClick(text);
        assertEquals("before", clipboard.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        assertEquals("650-253-0000", clipboard.getText().toString());

        spans[0].onClick(text);
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://intranet.example.com/plan", ((WebParams) opened.getSerializableExtra("WebParams")).getUrlParams());
    }

    /** A tap on the quote above a reply takes the chat to the quoted message, which flashes. */
    @Test
    public void aTapOnTheQuoteFlashesTheQuotedMessage() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        String msgId = pickOnText(chat, "Who brings the cake?", R.string.longclick_menu_reply);
        JsonObject answer = say(chat[0], "I do");
        assertTrue(shadowOf(row(chat[0], msgId)).getAnimations().isEmpty());

        row(chat[0], answer.get("msgId").getAsString()).findViewById(R.id.chatting_msg_item_tv_reply).performClick();
        // the flash is an animation on the quoted message's bubble (the shadow keeps those it ran)
        awaitAdvancing(() -> row(chat[0], msgId) != null && !shadowOf(row(chat[0], msgId)).getAnimations().isEmpty());
    }

    /**
     * With a reply under way, the list made shorter (the keyboard coming up) keeps the quoted
     * message in view, its bottom at the list's bottom, instead of going to the newest message.
     */
    @Test
    public void theKeyboardLeavesTheQuotedMessageInView() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        sendInChat(chat, "Idea 0");
        // rows as high as their text: the talk before the quoted message fills the list
        for (int i = 0; i < 12; i++) {
            say(chat[0], "Line " + i);
        }
        String msgId = say(chat[0], "Who brings the cake?").get("msgId").getAsString();
        say(chat[0], "Idea 1");
        pick(chat[0], msgId, R.string.longclick_menu_reply);

        // the keyboard comes up: the window's content loses 150 px at its bottom
        View content = chat[0].findViewById(android.R.id.content);
        content.setPadding(0, 0, 0, 150);
        content.requestLayout();
        // the quoted message is the last one shown, its bottom at the list's; the one said after it is below
        RecyclerView list = chat[0].findViewById(R.id.recyclerView);
        awaitAdvancing(() -> {
            View quoted = ChatReceiveTest.row(chat[0], "Who brings the cake?");
            return quoted != null && quoted.getBottom() == list.getHeight() && ChatReceiveTest.row(chat[0], "Idea 1") == null;
        });
    }

    /**
     * With the keyboard up (shown by the input method), the face button puts it away; when nothing else reports it
     * gone (the window's inset stays), the emoji panel still opens 200 ms later, from the put-away's own answer.
     */
    @Test
    public void theEmojiPanelOpensAfterTheKeyboardIsPutAwayWithNoInsetChange() throws Exception {
        ChatActivity chat = ChatReceiveTest.openAsAda();
        await(() -> chat.messageAdapter != null);
        Calls.drain();
        InputMethodManager keyboard = (InputMethodManager) chat.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(chat.findViewById(R.id.chat_bottom_edit_input), 0);
        ViewCompat.dispatchApplyWindowInsets(chat.findViewById(R.id.chat_lay),
                new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(0, 0, 0, 800)).build());
        chat.findViewById(R.id.chat_bottom_btn_face).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        View pages = chat.findViewById(R.id.vp_emotion_packet);
        assertTrue(pages == null || !pages.isShown());

        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        View opened = chat.findViewById(R.id.vp_emotion_packet);
        assertTrue(opened != null && opened.isShown());
    }

    /** A double tap on a message's text shows it over the whole chat; a tap there closes it. */
    @Test
    public void aDoubleTappedTextShowsFullScreen() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        View shown = doubleTapped(chat, "The long plan");
        assertEquals("The long plan", ((TextView) chat[0].findViewById(R.id.full_screen_content)).getText().toString());
        // a long press there copies the text
        chat[0].findViewById(R.id.full_screen_content).performLongClick();
        assertEquals("The long plan", ((ClipboardManager) chat[0].getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        shown.performClick();
        assertEquals(View.GONE, shown.getVisibility());
    }

    /** Ada's text sent in her chat, double tapped there: the full-screen view it shows in. */
    private View doubleTapped(ChatActivity[] chat, String said) throws Exception {
        String msgId = sendInChat(chat, said).get("msgId").getAsString();
        doubleTap(row(chat[0], msgId).findViewById(R.id.chatting_msg_item_tv_content));
        View shown = chat[0].findViewById(R.id.full_screen_layout);
        assertEquals(View.VISIBLE, shown.getVisibility());
        return shown;
    }

    /** Two quick taps (120 ms apart) on a message's text. */
    private static void doubleTap(View text) {
        long now = SystemClock.uptimeMillis();
        for (long at : new long[]{now, now + 120}) {
            text.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
            text.dispatchTouchEvent(MotionEvent.obtain(at, at + 60, MotionEvent.ACTION_UP, 10, 10, 0));
        }
    }

    /** On the full-screen text, a quick tap (down and up at once) closes it. */
    @Test
    public void aQuickTapOnTheFullScreenTextClosesIt() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        View shown = doubleTapped(chat, "The short plan");
        long now = SystemClock.uptimeMillis();
        View full = chat[0].findViewById(R.id.full_screen_content);
        full.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        full.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.GONE, shown.getVisibility());
    }

    /**
     * Ben's message that mentions Ada offers her, under it, a "收到" reaction and a reply: the one
     * puts the reaction on the message at the server, the other quotes it in her next message.
     */
    @Test
    public void aMessageThatMentionsAdaOffersHerShoudaoAndAReply() throws Exception {
        Calls.signIn("13800000002", "ben-pass-2");
        String text = "@Ada check the build";
        ChatReceiveTest.mentionSent(text, 4, "p1");
        String msgId = server.store.find("messages", "content", text).get("msgId").getAsString();
        Activity host = ChatReceiveTest.launchAsAda();
        // the rows take the company's reactions setting as they bind: it comes with the IM link's "mCloudParam"
        awaitAdvancing(TeamSettings::isQuickExpr);
        ChatActivity chat = ChatReceiveTest.open(host);
        awaitAdvancing(() -> ChatReceiveTest.row(chat, text) != null
                && ChatReceiveTest.row(chat, text).findViewById(R.id.fl_reply).getVisibility() == View.VISIBLE);

        Calls.assertShowsWord(ChatReceiveTest.row(chat, text).findViewById(R.id.tv_reply), R.string.reply);
        Calls.assertShowsWord(ChatReceiveTest.row(chat, text).findViewById(R.id.ll_shoudao), R.string.chat_btn_shoudao);
        ChatReceiveTest.tap(ChatReceiveTest.row(chat, text).findViewById(R.id.ll_shoudao));
        awaitAdvancing(() -> server.store.find("messages", "msgId", msgId).has("quickExprs"));
        JsonObject kept = server.store.find("messages", "msgId", msgId).getAsJsonArray("quickExprs").get(0).getAsJsonObject();
        assertEquals(chat.getString(R.string.emj_108_shoudao), kept.get("expr").getAsString());
        assertEquals("p1", kept.get("personId").getAsString());

        ChatReceiveTest.tap(ChatReceiveTest.row(chat, text).findViewById(R.id.tv_reply));
        assertEquals(msgId, say(chat, "On it").getAsJsonObject("param").get("replyMsgId").getAsString());
    }

    /** Ada's withdrawn message: the server keeps the recall (the message is replaced), her chat shows the notice. */
    @Test
    public void aWithdrawnMessageIsRecalledOnTheServerAndInTheChat() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        String msgId = pickOnText(chat, "Wrong chat, sorry", R.string.longclick_menu_withdraw);
        JsonObject kept = server.store.find("messages", "msgId", msgId);
        awaitAdvancing(() -> kept.get("msgType").getAsInt() == 0);
        String notice = chat[0].getString(R.string.ext_496);
        assertEquals(notice, kept.get("content").getAsString());
        awaitAdvancing(() -> {
            RecMessageItem shown = chat[0].messageAdapter.findMessageById(msgId);
            return shown.msgType == 0 && notice.equals(shown.content);
        });
    }

    /**
     * A manager's withdraw of another's message that the server refuses: Ada, taken off the group's
     * managers since her phone synced it (a manager may withdraw any message, a member only their
     * own), withdraws Ben's message; the chat shows the server's reason and his message stays.
     */
    @Test
    public void aWithdrawTheServerRefusesShowsItsReason() throws Exception {
        Calls.signIn("13800000002", "ben-pass-2");
        ChatReceiveTest.send("Off topic");
        JsonObject bens = server.store.find("messages", "content", "Off topic");
        String msgId = bens.get("msgId").getAsString();
        Activity host = ChatReceiveTest.launchAsAda();
        // Ada opens the chat once her sync has kept the group (her phone knows she manages it)
        awaitAdvancing(() -> GroupCacheItem.loadGroup("g1") != null);
        ChatActivity chat = ChatReceiveTest.open(host);
        awaitAdvancing(() -> row(chat, msgId) != null);
        synchronized (server.store) {
            server.store.find("groups", "id", "g1").add("managerIds", new JsonArray());
        }
        pick(chat, msgId, R.string.longclick_menu_withdraw);
        // the manager's withdraw asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();

        awaitAdvancing(() -> {
            TextView said = ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_content);
            return said != null && "no such message".equals(said.getText().toString());
        });
        assertEquals("Off topic", bens.get("content").getAsString());
        assertEquals(2, bens.get("msgType").getAsInt());
    }

    /**
     * The names of those who reacted to a message share one line under it; when they overflow
     * it, the line ends in the count of them, and a tap there opens the reactions' sheet with all of them, each of whom opens their page there.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reactorsOverflowingTheirLineEndItInTheirCountWhichOpensTheSheet() throws Exception {
        JsonArray exprs = new JsonArray();
        String ok = RuntimeEnvironment.getApplication().getString(R.string.emj_108_shoudao);
        ChatActivity chat = reactedToByAll(exprs, i -> ok);
        TextView[] line = new TextView[1];
        String tail = chat.getString(R.string.total_x_persons, exprs.size());
        awaitAdvancing(() -> (line[0] = reactionLine(chat, 0)) != null && line[0].getText().toString().endsWith(tail));
        tapTheCount(line[0], tail);
        ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.view_pager);
        awaitAdvancing(() -> pager.getChildCount() > 0);
        RecyclerView people = (RecyclerView) pager.getChildAt(0);
        assertEquals(exprs.size(), people.getAdapter().getItemCount());
        // a tap on one of them there opens their page: the latest to react comes first
        people.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        people.layout(0, 0, 1080, 1920);
        people.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(exprs.get(exprs.size() - 1).getAsJsonObject().get("personId").getAsString(), page.getStringExtra("userId"));
    }

    /**
     * The count that ends the second reaction's overflowing line opens the reactions' sheet
     * on that reaction's page, its tab the one selected.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSecondReactionsCountOpensTheSheetOnItsPage() throws Exception {
        JsonArray exprs = new JsonArray();
        String ok = RuntimeEnvironment.getApplication().getString(R.string.emj_108_shoudao);
        ChatActivity chat = reactedToByAll(exprs, i -> i == 0 ? "[Thumbs]" : ok);
        TextView[] line = new TextView[1];
        String tail = chat.getString(R.string.total_x_persons, exprs.size() - 1);
        awaitAdvancing(() -> (line[0] = reactionLine(chat, 1)) != null && line[0].getText().toString().endsWith(tail));
        tapTheCount(line[0], tail);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ViewPager pager = sheet.findViewById(R.id.view_pager);
        ViewGroup tabs = sheet.findViewById(R.id.ll_tag_view_container);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
        // once the sheet is laid out, a page swiped to selects its tab
        ShadowLooper.idleMainLooper();
        pager.setCurrentItem(0);
        assertTrue(tabs.getChildAt(0).isSelected() && !tabs.getChildAt(1).isSelected());
        // its close, shown with its word, puts it away
        Calls.assertShowsWord(sheet.findViewById(R.id.iv_close), R.string.close);
        sheet.findViewById(R.id.iv_close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Six more people join g1 and Ben says "Ship it"; each member of g1 in turn reacts to it with
     * the expression exprOf gives for their index (kept in exprs); Ada's chat then opens on it
     * once her phone knows the group's people.
     */
    private ChatActivity reactedToByAll(JsonArray exprs, java.util.function.IntFunction<String> exprOf) throws Exception {
        String[] names = {"Dana Reyes", "Eli Novak", "Fay Moreno", "Gus Lindqvist", "Hana Okafor", "Ivo Marchetti"};
        JsonObject g1 = server.store.find("groups", "id", "g1");
        for (int i = 0; i < names.length; i++) {
            JsonObject person = server.store.find("persons", "id", "p2").deepCopy();
            person.addProperty("id", "p2" + i);
            person.addProperty("name", names[i]);
            person.addProperty("phone", "1390000000" + i);
            server.store.add("persons", person);
            synchronized (server.store) {
                g1.getAsJsonArray("memberIds").add("p2" + i);
            }
        }
        Calls.signIn("13800000002", "ben-pass-2");
        ChatReceiveTest.send("Ship it");
        JsonObject bens = server.store.find("messages", "content", "Ship it");
        synchronized (server.store) {
            for (JsonElement id : g1.getAsJsonArray("memberIds")) {
                JsonObject expr = new JsonObject();
                expr.addProperty("expr", exprOf.apply(exprs.size()));
                expr.addProperty("personId", id.getAsString());
                exprs.add(expr);
            }
            bens.add("quickExprs", exprs);
            bens.addProperty("chgTime", System.currentTimeMillis());
            g1.addProperty("msgChgUpdateTime", System.currentTimeMillis());
        }

        Activity host = ChatReceiveTest.launchAsAda();
        // Ada opens the chat once her phone knows the group's people (the sync after her sign-in)
        awaitAdvancing(() -> GroupCacheItem.loadPaticipant("g1").size() == names.length + 1);
        return ChatReceiveTest.open(host);
    }

    /** A tap on the count (the tail) that ends the line of names. */
    private static void tapTheCount(TextView line, String tail) {
        Spanned shown = (Spanned) line.getText();
        for (ClickableSpan span : shown.getSpans(0, shown.length(), ClickableSpan.class)) {
            if (shown.getSpanStart(span) == shown.length() - tail.length()) {
                span.onClick(line);
            }
        }
    }

    /** The names of the reaction's line (by its index) under "Ship it" in the chat, or null. */
    private static TextView reactionLine(ChatActivity chat, int index) {
        View row = ChatReceiveTest.row(chat, "Ship it");
        ViewGroup flow = row == null ? null : row.findViewById(R.id.flow_quick_expr);
        return flow == null || flow.getChildCount() <= index ? null : flow.getChildAt(index).findViewById(R.id.tv_names);
    }

    /**
     * Under Ben's message with his "收到", a tap on that reaction puts Ada's own on it (the
     * server keeps both and her name joins his there), a tap on his name opens his page, and a
     * second tap on the reaction takes hers off again.
     */
    @Test
    public void aTapOnAReactionAddsAdasAndOneOnANameOpensTheirPage() throws Exception {
        String ok = RuntimeEnvironment.getApplication().getString(R.string.emj_108_shoudao);
        ChatActivity chat = openOnBensReaction(ok);
        ViewGroup flow = ChatReceiveTest.row(chat, "Ship it").findViewById(R.id.flow_quick_expr);
        flow.getChildAt(0).findViewById(R.id.iv_expr).performClick();
        awaitAdvancing(() -> server.store.find("messages", "content", "Ship it").getAsJsonArray("quickExprs").size() == 2);
        JsonObject adas = server.store.find("messages", "content", "Ship it").getAsJsonArray("quickExprs").get(1).getAsJsonObject();
        assertEquals(ok + "/p1", adas.get("expr").getAsString() + "/" + adas.get("personId").getAsString());
        // the latest to react comes first
        awaitAdvancing(() -> reactionLine(chat, 0).getText().toString().equals("Ada Stone, Ben Ito"));

        Spanned names = (Spanned) reactionLine(chat, 0).getText();
        for (ClickableSpan span : names.getSpans(0, names.length(), ClickableSpan.class)) {
            if (names.getSpanStart(span) == "Ada Stone, ".length()) {
                span.onClick(reactionLine(chat, 0));
            }
        }
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("p2", page.getStringExtra("userId"));

        // a tap again on the reaction, hers now too, takes hers off
        ((ViewGroup) ChatReceiveTest.row(chat, "Ship it").findViewById(R.id.flow_quick_expr)).getChildAt(0).findViewById(R.id.iv_expr).performClick();
        awaitAdvancing(() -> server.store.find("messages", "content", "Ship it").getAsJsonArray("quickExprs").size() == 1);
    }

    /** The "+" after a message's reactions opens the row of reactions; one picked there reaches the server. */
    @Test
    public void thePlusAfterTheReactionsOpensThemAndOnePickedReachesTheServer() throws Exception {
        ChatActivity chat = openOnBensReaction("OK");
        ViewGroup flow = ChatReceiveTest.row(chat, "Ship it").findViewById(R.id.flow_quick_expr);
        View plus = flow.getChildAt(flow.getChildCount() - 1);
        // the finger goes down on the "+" in the text's bubble: the row of reactions opens beside it
        View bubble = ChatReceiveTest.row(chat, "Ship it").findViewById(R.id.message_content);
        long now = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        plus.performClick();
        assertTrue(chat.popupWindow.isShowing());
        ((ViewGroup) chat.popupWindow.getContentView().findViewById(R.id.sgv_fix_top_exprs_up)).getChildAt(1).findViewById(R.id.iv).performClick();

        String good = chat.getString(R.string.emj_67_good);
        awaitAdvancing(() -> server.store.find("messages", "content", "Ship it").getAsJsonArray("quickExprs").size() == 2);
        JsonObject adas = server.store.find("messages", "content", "Ship it").getAsJsonArray("quickExprs").get(1).getAsJsonObject();
        assertEquals(good + "/p1", adas.get("expr").getAsString() + "/" + adas.get("personId").getAsString());
    }

    /**
     * Ben says "Ship it" in g1 and reacts to it with the expression; Ada's chat, opened before her
     * phone has synced the group's people, shows his name under it once the sync brings them.
     */
    private ChatActivity openOnBensReaction(String expr) throws Exception {
        Calls.signIn("13800000002", "ben-pass-2");
        ChatReceiveTest.send("Ship it");
        RecMessageItem bens = new RecMessageItem();
        bens.groupId = "g1";
        bens.msgId = server.store.find("messages", "content", "Ship it").get("msgId").getAsString();
        MessageChangeDataHelper.toggleQuickExpr(bens, expr);
        awaitAdvancing(() -> server.store.find("messages", "msgId", bens.msgId).has("quickExprs"));

        ChatActivity chat = ChatReceiveTest.openAsAda();
        awaitAdvancing(() -> reactionLine(chat, 0) != null && "Ben Ito".equals(reactionLine(chat, 0).getText().toString()));
        return chat;
    }

    /** Multi-select from the menu: a tap adds a second message, the bottom bar deletes both. */
    @Test
    public void twoMessagesPickedInMultiSelectAreDeletedTogether() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        String[] picked = pickTwo(chat);
        chat[0].findViewById(R.id.delete_msg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        awaitAdvancing(() -> chat[0].messageAdapter.findMessageById(picked[0]) == null && chat[0].messageAdapter.findMessageById(picked[1]) == null);
    }

    /** Multi-select: the bottom bar's collect keeps both messages in Ada's collection as one entry and leaves the multi-select. */
    @Test
    public void twoMessagesPickedInMultiSelectAreCollectedTogether() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        String[] picked = pickTwo(chat);
        chat[0].findViewById(R.id.collection_msg).performClick();

        tagSaying(chat[0], R.string.collection_succ);
        JsonObject kept = server.store.find("favorites", "type", "merge");
        assertEquals("g1", kept.get("groupId").getAsString());
        assertTrue(kept.get("msgIds").getAsString().contains(picked[0]) && kept.get("msgIds").getAsString().contains(picked[1]));
        assertEquals(View.GONE, chat[0].findViewById(R.id.msg_more_bottom).getVisibility());
    }

    /** Multi-select with only the message it was opened from: the bottom bar's collect keeps that one message as itself, not as a merged entry, and leaves the multi-select. */
    @Test
    public void oneMessagePickedInMultiSelectIsCollectedAsItself() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        String msgId = pickOnText(chat, "Keep this address", R.string.longclick_menu_more);
        chat[0].findViewById(R.id.collection_msg).performClick();

        tagSaying(chat[0], R.string.collection_succ);
        assertEquals("message", server.store.find("favorites", "msgId", msgId).get("type").getAsString());
        assertEquals(View.GONE, chat[0].findViewById(R.id.msg_more_bottom).getVisibility());
    }

    /**
     * Multi-select: the bottom bar's merge forward sends the two messages to a chat picked in
     * the forward list as one merged record (kept on the server with both messages).
     */
    @Test
    public void twoMessagesPickedInMultiSelectAreForwardedAsOneRecord() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        String[] picked = pickTwo(chat);
        chat[0].findViewById(R.id.merge_msg).performClick();
        Intent toForward = shadowOf(chat[0]).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), toForward.getComponent().getClassName());
        ActivityController<ForwardingSelectActivity> screen = Robolectric.buildActivity(ForwardingSelectActivity.class, toForward).setup();
        try {
            ForwardTest.tapEngineering(screen.get());
            ((ForwardDialog) ShadowDialog.getLatestDialog()).getSendView().performClick();

            awaitAdvancing(() -> server.store.find("messages", "msgType", "16") != null);
            JsonObject sent = server.store.find("messages", "msgType", "16");
            assertEquals("g1", sent.get("groupId").getAsString());
            String mergeId = sent.getAsJsonObject("param").get("mergeId").getAsString();
            JsonArray kept = server.store.find("mergedRecords", "mergeId", mergeId).getAsJsonArray("messages");
            assertEquals(2, kept.size());
            assertTrue(kept.toString().contains(picked[0]) && kept.toString().contains(picked[1]));
        } finally {
            screen.destroy();
        }
    }

    /** Multi-select of Ada's text and Ben's voice message: collect asks first (the voice can't be kept); on yes the text alone is kept. */
    @Test
    public void collectWithAVoicePickedKeepsTheTextOnceConfirmed() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        String text = pickTextAndVoice(chat);
        chat[0].findViewById(R.id.collection_msg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        awaitAdvancing(() -> server.store.find("favorites", "msgId", text) != null);
        assertEquals("message", server.store.find("favorites", "msgId", text).get("type").getAsString());
    }

    /** The same pick: merge forward asks first (the voice can't go); on yes the text alone goes to the forward list. */
    @Test
    public void mergeWithAVoicePickedForwardsTheTextOnceConfirmed() throws Exception {
        ChatActivity[] chat = new ChatActivity[1];
        pickTextAndVoice(chat);
        chat[0].findViewById(R.id.merge_msg).performClick();
        assertNull(shadowOf(chat[0]).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        Intent toForward = shadowOf(chat[0]).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), toForward.getComponent().getClassName());
    }

    /** The tag under the chat once it reads that text (the server's answer shows it for its animation's length). */
    private static View tagSaying(ChatActivity chat, int said) throws InterruptedException {
        View tag = chat.findViewById(R.id.collection_banner);
        String text = chat.getString(said);
        awaitAdvancing(() -> text.equals(((TextView) tag.findViewById(R.id.tv_left)).getText().toString()));
        return tag;
    }

    /** Ben sends a voice message to g1; Ada sends a text and picks both in multi-select; answers the text's id. */
    private String pickTextAndVoice(ChatActivity[] chat) throws Exception {
        Calls.signIn("13800000002", "ben-pass-2");
        String voice = ChatReceiveTest.sendVoice();
        chatOpenAsAda(chat);
        // the chat's fetch of Ben's voice lands before Ada's text goes (its late sync would take the group's last mark)
        awaitAdvancing(() -> row(chat[0], voice) != null);
        String text = say(chat[0], "Keep the plan").get("msgId").getAsString();
        pick(chat[0], text, R.string.longclick_menu_more);
        RecyclerView list = chat[0].findViewById(R.id.recyclerView);
        awaitAdvancing(() -> {
            list.scrollToPosition(0);
            return row(chat[0], voice) != null;
        });
        row(chat[0], voice).performClick();
        return text;
    }

    /** Two messages sent in Ada's chat, both picked in the multi-select opened from the second's menu; their ids. */
    private String[] pickTwo(ChatActivity[] chat) throws Exception {
        String first = sendInChat(chat, "First draft").get("msgId").getAsString();
        String second = say(chat[0], "Second draft").get("msgId").getAsString();
        pick(chat[0], second, R.string.longclick_menu_more);
        assertEquals(View.VISIBLE, chat[0].findViewById(R.id.msg_more_bottom).getVisibility());
        ShadowLooper.idleMainLooper();
        assertEquals(chat[0].getString(R.string.delete), Calls.wordOn(chat[0].findViewById(R.id.delete_msg_image_view)));
        assertEquals(chat[0].getString(R.string.chat_btn_merge), Calls.wordOn(chat[0].findViewById(R.id.merge_msg_image_view)));
        assertEquals(chat[0].getString(R.string.longclick_menu_collection), Calls.wordOn(chat[0].findViewById(R.id.collection_msg_image_view)));
        // the rows are tall here: the first shows once the list is scrolled up
        RecyclerView list = chat[0].findViewById(R.id.recyclerView);
        awaitAdvancing(() -> {
            list.scrollToPosition(0);
            return row(chat[0], first) != null;
        });
        row(chat[0], first).performClick();
        return new String[]{first, second};
    }
}
