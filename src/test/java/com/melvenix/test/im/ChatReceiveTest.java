package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.app.Activity;
import android.database.Cursor;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.account.manager.HomeLauncher;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.chat.adapter.action.AudioPlayController;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.send.MessageSendQueue;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.request.ReadMsgListRequest;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.search.router.SearchRouter;
import com.galvonex.search.home.SearchMainActivity;
import com.galvonex.session.state.SessionState;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.dao.MsgSliceDao;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.PlayVideoActivity;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import ru.truba.touchgallery.bean.ImageInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * A message that someone else sent to the group shows, on the left, when the chat opens
 * after a login (the home's launch connects the IM link that the chat's opening fetch goes through);
 * the chat opens at the newest page, scrolling to its top fetches the older messages, and the
 * button at the bottom goes back to the newest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ChatReceiveTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000002", "ben-pass-2");

    @Test
    public void bensMessageShowsOnTheLeftInAdasChat() throws Exception {
        send("Lunch at noon");
        ChatActivity chat = openAsAda();

        awaitAdvancing(() -> row(chat, "Lunch at noon") != null);
        View row = row(chat, "Lunch at noon");
        // the left frame: Ben's avatar opens his details
        row.findViewById(R.id.iv_head).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals("p2", opened.getStringExtra("userId"));
    }

    /**
     * A message Ben sends while Ada's chat of g1 is open shows in it: the IM link's command
     * syncs her groups, and the sync tells the open chat that its group changed.
     */
    @Test
    public void bensMessageShowsInAdasOpenChat() throws Exception {
        send("Lunch at noon");
        Activity host = launchAsAda();
        synced();
        ChatActivity chat = open(host);
        awaitAdvancing(() -> row(chat, "Lunch at noon") != null);

        benSends("Coffee at three");
        awaitAdvancing(() -> row(chat, "Coffee at three") != null);
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    /**
     * Ben's message in an outside group (its id ends in "_ext") while Ada's IM link is on: its
     * "extMessage" command runs her first full sync of the outside groups, which keeps the group on
     * her phone, and its chat shows the message.
     */
    @Test
    public void bensMessageInAnOutsideGroupBringsTheGroupToAdasPhone() throws Exception {
        JsonObject partners = new JsonObject();
        partners.addProperty("id", "g7_ext");
        partners.addProperty("name", "Partners");
        partners.addProperty("groupType", 2);
        JsonArray members = new JsonArray();
        members.add("p1");
        members.add("p2");
        partners.add("memberIds", members);
        partners.add("managerIds", new JsonArray());
        server.store.add("groups", partners);
        Activity host = launchAsAda();
        awaitValue(() -> MarsServiceProxy.getInstance().isLongLinkConnected());
        try {
            Calls.signIn("13800000002", "ben-pass-2");
            SendMessageItem item = new SendMessageItem();
            item.groupId = "g7_ext";
            send(item, "Welcome, partners");
            Calls.signIn("13800000001", "ada-pass-1");
            Group kept = awaitValue(() -> GroupCacheItem.loadGroup("g7_ext"));
            assertEquals("Partners", kept.groupName);
            ActivityNavigator.openChatForMessage(host, "g7_ext", null, null);
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity())
                    .setup().get();
            awaitAdvancing(() -> row(chat, "Welcome, partners") != null);
            Calls.settle();
        } finally {
            GroupCacheItem.deleteGroup("g7_ext");
        }
    }

    /** Ben sends the text to g1; Ada is signed in again after. */
    private static void benSends(String text) {
        Calls.signIn("13800000002", "ben-pass-2");
        send(text);
        Calls.signIn("13800000001", "ada-pass-1");
    }

    /**
     * Ada has scrolled up in her open chat when Ben's message arrives: the list stays where
     * she is, the button at the bottom counts the one new message, and a tap on it shows it.
     */
    @Test
    public void bensMessageWhileAdaScrolledUpIsCountedOnTheButtonToTheBottom() throws Exception {
        ChatActivity chat = scrolledUpAsAda();

        benSends("Coffee at three");
        TextView toBottom = chat.findViewById(R.id.tv_bottom_new_msg);
        awaitAdvancing(() -> "1".contentEquals(toBottom.getText()));
        assertEquals(View.VISIBLE, toBottom.getVisibility());
        assertEquals(null, row(chat, "Coffee at three"));
        toBottom.performClick();
        awaitAdvancing(() -> row(chat, "Coffee at three") != null && toBottom.getVisibility() == View.GONE);
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    /**
     * While Ada is scrolled up, Ben sends more than a page (the chat keeps the newest page
     * apart from the one she reads), then one more message, which joins that page: the button at
     * the bottom brings in the page with his last message.
     */
    @Test
    public void moreThanAPageFromBenWhileAdaScrolledUpComesInWithTheButton() throws Exception {
        ChatActivity chat = scrolledUpAsAda();

        Calls.signIn("13800000002", "ben-pass-2");
        for (int i = 1; i <= 21; i++) {
            send("Reply " + i);
        }
        Calls.signIn("13800000001", "ada-pass-1");
        TextView toBottom = chat.findViewById(R.id.tv_bottom_new_msg);
        awaitAdvancing(() -> toBottom.getVisibility() == View.VISIBLE && "20".contentEquals(toBottom.getText()));
        benSends("Coffee at three");
        // the button counts the messages the phone has after the one she left: the page's 20 and the last
        awaitAdvancing(() -> "21".contentEquals(toBottom.getText()));
        assertEquals("Note 25", chat.messageAdapter.mMessages.get(chat.messageAdapter.mMessages.size() - 1).content);

        // the button takes her to the end of the page she reads; scrolling on joins the page kept apart
        toBottom.performClick();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        awaitAdvancing(() -> {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            return row(chat, "Coffee at three") != null;
        });
        List<RecMessageItem> shown = chat.messageAdapter.mMessages;
        int first = shown.size() - 22;
        for (int i = 1; i <= 21; i++) {
            assertEquals("Reply " + i, shown.get(first + i - 1).content);
        }
        assertEquals("Coffee at three", shown.get(shown.size() - 1).content);
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    /** Ada's chat of g1 on its newest page of Ben's 25 notes, after her sync, scrolled up off "Note 25". */
    private ChatActivity scrolledUpAsAda() throws InterruptedException {
        sendNotes();
        Activity host = launchAsAda();
        synced();
        ChatActivity chat = open(host);
        awaitAdvancing(() -> row(chat, "Note 25") != null);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        awaitAdvancing(() -> {
            list.scrollBy(0, -200);
            return row(chat, "Note 25") == null;
        });
        return chat;
    }

    @Test
    public void openingTheChatMarksBensAnswerRead() throws Exception {
        Calls.signIn("13800000001", "ada-pass-1");
        send("Are we meeting?");
        Calls.signIn("13800000002", "ben-pass-2");
        send("Yes, at two");
        String answer = server.store.find("messages", "content", "Yes, at two").get("msgId").getAsString();
        // Ada's phone syncs g1 (read up to her own question), then she opens its chat
        Activity host = launchAsAda();
        synced();
        ChatActivity chat = open(host);
        awaitAdvancing(() -> row(chat, "Yes, at two") != null);

        // the chat tells the server that Ada read up to Ben's answer: her unread count of g1 is 0 again
        JsonObject g1 = server.store.find("groups", "id", "g1");
        awaitAdvancing(() -> String.valueOf(g1.get("readMsgIds")).equals("{\"p1\":\"" + answer + "\"}"));
    }

    /**
     * In g1 of three, Ada's message that Ben read (his app's read mark) and Cleo did not shows
     * "1 unread" under it in Ada's chat: reopened on its kept page, the group chat asks how many have
     * not read her own last messages (a first open, with no page kept, does not ask).
     */
    @Test
    public void adasMessageShowsHowManyHaveNotReadIt() throws Exception {
        server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").add("p3");
        Calls.signIn("13800000001", "ada-pass-1");
        send("Lunch at noon");
        Calls.signIn("13800000002", "ben-pass-2");
        ReadMsgListRequest read = new ReadMsgListRequest(AppConfig.host + "/", null);
        read.setParam("g1", "", server.store.find("messages", "content", "Lunch at noon").get("msgId").getAsString());
        assertTrue(NetworkClient.getInstance().performSync(read).isSuccess());

        lunchSeenAndLeft();
        ChatActivity chat = reopened();
        String oneUnread = chat.getString(R.string.msg_unread_count, 1);
        awaitAdvancing(() -> row(chat, "Lunch at noon") != null
                && oneUnread.contentEquals(((TextView) row(chat, "Lunch at noon").findViewById(R.id.msg_read_state)).getText()));
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    @Test
    public void scrollingToTheTopLoadsTheOlderMessages() throws Exception {
        sendNotes();
        ChatActivity chat = openAsAda();
        awaitAdvancing(() -> row(chat, "Note 25") != null);
        assertEquals(20, chat.messageAdapter.mMessages.size());

        RecyclerView list = chat.findViewById(R.id.recyclerView);
        awaitAdvancing(() -> {
            list.smoothScrollToPosition(0);
            return row(chat, "Note 1") != null;
        });
        assertEquals(25, chat.messageAdapter.mMessages.size());

        // scrolled up: the button at the bottom takes the list back to the newest message
        View toBottom = chat.findViewById(R.id.tv_bottom_new_msg);
        awaitAdvancing(() -> toBottom.getVisibility() == View.VISIBLE);
        toBottom.performClick();
        awaitAdvancing(() -> row(chat, "Note 25") != null && row(chat, "Note 1") == null);
    }

    /**
     * Ada drags her chat of g1 while it is still empty; once Ben's 25 notes come in (the newest
     * page of them shows), scrolling to the top still loads the older ones.
     */
    @Test
    public void aChatDraggedWhileEmptyLoadsOlderMessagesLater() throws Exception {
        ChatActivity chat = openAsAda();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, 100, 400, 0));
        Calls.settle();

        sendNotes();
        awaitAdvancing(() -> row(chat, "Note 25") != null);
        awaitAdvancing(() -> {
            list.smoothScrollToPosition(0);
            return row(chat, "Note 1") != null;
        });
    }

    /** A chat opened at a message (a search hit, a push) shows that message, older than its newest page. */
    @Test
    public void aChatOpenedAtAnOlderMessageShowsIt() throws Exception {
        sendNotes();
        JsonObject first = server.store.find("messages", "content", "Note 1");
        Activity host = launchAsAda();
        ChatActivity chat = open(host, first);
        awaitAdvancing(() -> row(chat, "Note 1") != null);
    }

    /**
     * A chat opened at one of its last messages, with less than half a page from it on, shows
     * the page before it too, down to that message's newest.
     */
    @Test
    public void aChatOpenedNearItsNewestMessageShowsThePageBeforeIt() throws Exception {
        sendNotes();
        JsonObject near = server.store.find("messages", "content", "Note 20");
        Activity host = launchAsAda();
        ChatActivity chat = open(host, near);
        awaitAdvancing(() -> chat.messageAdapter != null && chat.messageAdapter.mMessages.size() == 25 && row(chat, "Note 20") != null);
        assertEquals("Note 1", chat.messageAdapter.mMessages.get(0).content);
        assertEquals("Note 25", chat.messageAdapter.mMessages.get(24).content);
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    /**
     * A tap on the quote of Ben's answer takes Ada's chat to his question, 40 notes up
     * (beyond the page before the newest): the question's page takes the list's place.
     */
    @Test
    public void aTapOnAQuoteFarAboveShowsTheQuotedMessage() throws Exception {
        ChatActivity chat = tapAFarQuote();
        assertEquals("Who has the notes?", chat.messageAdapter.mMessages.get(0).content);
        assertEquals(20, chat.messageAdapter.mMessages.size());
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    /** After the far jump, scrolling to the end of the question's page brings the newer notes and joins the newest page. */
    @Test
    public void scrollingDownAfterAFarJumpJoinsTheNewestPage() throws Exception {
        ChatActivity chat = tapAFarQuote();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        awaitAdvancing(() -> {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            return chat.messageAdapter.mMessages.size() == 42;
        });
        List<RecMessageItem> shown = chat.messageAdapter.mMessages;
        for (int i = 1; i <= 40; i++) {
            assertEquals("Note " + i, shown.get(i).content);
        }
        assertEquals("I have them", shown.get(41).content);
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    /**
     * Ben asks, sends 40 notes and answers his question quoting it; Ada's chat opens on the newest
     * page, she taps the quote, and the question shows.
     */
    private ChatActivity tapAFarQuote() throws InterruptedException {
        send("Who has the notes?");
        String question = server.store.find("messages", "content", "Who has the notes?").get("msgId").getAsString();
        sendNotes(40);
        SendMessageItem answer = new SendMessageItem();
        answer.groupId = "g1";
        answer.param = "{\"replyMsgId\":\"" + question + "\",\"replyPersonName\":\"Ben Ito\",\"replySummary\":\"Who has the notes?\"}";
        send(answer, "I have them");
        ChatActivity chat = openAsAda();
        awaitAdvancing(() -> row(chat, "I have them") != null);
        assertEquals(chat.getString(R.string.chat_btn_reply_jump), Calls.wordOn(row(chat, "I have them").findViewById(R.id.chatting_msg_item_iv_jump)));
        row(chat, "I have them").findViewById(R.id.chatting_msg_item_tv_reply).performClick();
        awaitAdvancing(() -> row(chat, "Who has the notes?") != null);
        return chat;
    }

    /**
     * Ada opens g1 with 25 unread notes of Ben's after her own question: the chat shows the
     * newest page and a tip of the 25 new messages; tapping it puts the unread ones before that
     * page, from the first unread one on (the jump's smooth scroll is not checked here).
     */
    @Test
    public void theUnreadTipBringsInTheUnreadMessages() throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatOfUnreadNotes()).setup().get();
        awaitAdvancing(() -> row(chat, "Note 25") != null);

        TextView tip = chat.findViewById(R.id.chat_unread);
        awaitAdvancing(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(chat.getString(R.string.chat_tips_new_unread, 25), tip.getText().toString());
        tip.performClick();
        // the unread notes join the newest page once each, in order, the first unread one on top
        awaitAdvancing(() -> chat.messageAdapter.mMessages.size() == 25);
        assertEquals("Note 1", chat.messageAdapter.mMessages.get(0).content);
        assertEquals("Note 25", chat.messageAdapter.mMessages.get(24).content);
    }

    /** The chat rebuilt (a turn of the phone) keeps the tip of the 25 unread notes, which still brings them in. */
    @Test
    public void theUnreadTipOutlastsATurn() throws Exception {
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, chatOfUnreadNotes()).setup();
        ChatActivity first = screen.get();
        awaitAdvancing(() -> row(first, "Note 25") != null && first.findViewById(R.id.chat_unread).getVisibility() == View.VISIBLE);

        ChatActivity chat = screen.recreate().get();
        TextView tip = chat.findViewById(R.id.chat_unread);
        awaitAdvancing(() -> row(chat, "Note 25") != null && tip.getVisibility() == View.VISIBLE);
        assertEquals(chat.getString(R.string.chat_tips_new_unread, 25), tip.getText().toString());
        tip.performClick();
        awaitAdvancing(() -> chat.messageAdapter.mMessages.size() == 25);
        assertEquals("Note 1", chat.messageAdapter.mMessages.get(0).content);
    }

    /**
     * Ben reacted to Ada's question, which 25 notes of hers have since pushed off the chat's
     * newest page: the chat opens with the tip that someone responded to her message (the group's
     * "quickExprReply"), and tapping it brings the question in.
     */
    @Test
    public void theReactionTipBringsInTheMessageBenReactedTo() throws Exception {
        Calls.signIn("13800000001", "ada-pass-1");
        send("Who has the notes?");
        sendNotes();
        Calls.signIn("13800000002", "ben-pass-2");
        RecMessageItem question = new RecMessageItem();
        question.groupId = "g1";
        question.msgId = server.store.find("messages", "content", "Who has the notes?").get("msgId").getAsString();
        MessageChangeDataHelper.toggleQuickExpr(question, "OK");
        awaitAdvancing(() -> server.store.find("messages", "msgId", question.msgId).has("quickExprs"));
        ChatActivity chat = openOnItsTip();
        TextView tip = chat.findViewById(R.id.chat_unread);
        // the tip first shows at the fetch's end; its reply text needs the list's last visible time, set by a later layout
        awaitAdvancing(() -> chat.getString(R.string.has_quick_expr_reply).contentEquals(tip.getText()));
        assertEquals(chat.getString(R.string.has_quick_expr_reply), tip.getText().toString());
        tip.performClick();
        // the question's page joins the list, the question on top, and the tip goes (the jump's smooth scroll is not checked here)
        awaitAdvancing(() -> chat.messageAdapter.findMessageById(question.msgId) != null && tip.getVisibility() == View.GONE);
        assertEquals("Who has the notes?", chat.messageAdapter.mMessages.get(0).content);
    }

    /**
     * Ben mentions Ada in g1 (the @ picker's mark block) before 25 more notes: Ada's chat
     * opens on the newest page with the tip of the message that mentions her, and tapping it
     * brings that message in.
     */
    @Test
    public void theAtTipBringsInTheMessageThatMentionsAda() throws Exception {
        Calls.signIn("13800000001", "ada-pass-1");
        send("Who has the notes?");
        Calls.signIn("13800000002", "ben-pass-2");
        mentionSent("@Ada the notes follow", 4, "p1");
        sendNotes();
        ChatActivity chat = openOnItsTip();
        TextView tip = chat.findViewById(R.id.chat_unread);
        assertEquals(chat.getString(R.string.x_at_msgs, 1), tip.getText().toString());
        tip.performClick();
        awaitAdvancing(() -> row(chat, "@Ada the notes follow") != null);
    }

    /** A mention whose range runs past the text (as another client may send it) still shows, its link cut at the text's end. */
    @Test
    public void aMentionPastTheTextIsLinkedToTheTextsEnd() throws Exception {
        Calls.signIn("13800000002", "ben-pass-2");
        mentionSent("@Ada", 10, "p1");
        ChatActivity chat = openAsAda();
        awaitAdvancing(() -> row(chat, "@Ada") != null);
        Spanned shown = (Spanned) ((TextView) row(chat, "@Ada").findViewById(R.id.chatting_msg_item_tv_content)).getText();
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(4, shown.getSpanEnd(links[0]));
    }

    @Test
    public void theChatReopensOnThePageItKept() throws Exception {
        send("Lunch at noon");
        lunchSeenAndLeft();

        // the page fetched is kept as a slice: reopened, the chat shows it from the phone's store
        JsonArray onServer = server.store.list("messages");
        while (onServer.size() > 0) {
            onServer.remove(0);
        }
        ChatActivity again = reopened();
        awaitAdvancing(() -> row(again, "Lunch at noon") != null);
        // the kept slice goes with the test (late answers first), so no later chat of g1 opens on it
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    /** Reopened on the page it kept, the chat adds what Ben sent since, after it. */
    @Test
    public void theChatReopenedOnItsKeptPageAddsWhatCameSince() throws Exception {
        send("Lunch at noon");
        lunchSeenAndLeft();

        send("Coffee at three");
        ChatActivity again = reopened();
        awaitAdvancing(() -> row(again, "Coffee at three") != null);
        assertEquals("Lunch at noon", again.messageAdapter.mMessages.get(0).content);
        assertEquals("Coffee at three", again.messageAdapter.mMessages.get(1).content);
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    /**
     * Ben recalled his message that Ada's phone keeps, then sent more than a page: reopened,
     * the chat fetches the newest page only, and the group's events since the kept message (the
     * recall) replace the kept message on the phone too.
     */
    @Test
    public void theChatReopenedAfterMoreThanAPageTakesInTheRecallOfAKeptMessage() throws Exception {
        send("Lunch at noon");
        String lunch = server.store.find("messages", "content", "Lunch at noon").get("msgId").getAsString();
        lunchSeenAndLeft();

        asBen(() -> {
            recall(lunch);
            for (int i = 1; i <= 25; i++) {
                send("Note " + i);
            }
        });
        ChatActivity again = reopened();
        awaitAdvancing(() -> row(again, "Note 25") != null);
        awaitAdvancing(() -> MsgCacheItem.loadMsg("g1", lunch).msgType == 0);
        // Ada reads who recalled it, where Ben's notice reads "you"
        assertEquals("Ben Ito撤回了一条消息", MsgCacheItem.loadMsg("g1", lunch).content);
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    @Test
    public void bensVoiceMessageStaysUnheardForAdaUntilSheHearsIt() throws Exception {
        sendVoice();
        ChatActivity chat = openAsAda();
        awaitAdvancing(() -> row(chat, "") != null);
        View row = row(chat, "");
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_voice_unread).getVisibility());

        // heard once: the server keeps it, and the next opening of the chat shows it heard
        play(row);
        JsonObject kept = server.store.find("messages", "msgType", "3");
        awaitAdvancing(() -> String.valueOf(kept.get("audioReadBy")).equals("[\"p1\"]"));
        ChatActivity again = openAsAda();
        awaitAdvancing(() -> row(again, "") != null);
        assertEquals(View.GONE, row(again, "").findViewById(R.id.iv_voice_unread).getVisibility());
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    /**
     * With the team's pre-pull on, Ada's sync fetches Ben's message ahead (kept marked so);
     * opening the chat tells the server she has read up to it, and the mark goes.
     */
    @Test
    public void aMessageFetchedAheadIsReportedReadWhenTheChatOpens() throws Exception {
        Activity host = lunchFetchedAhead();
        String lunch = server.store.find("messages", "content", "Lunch at noon").get("msgId").getAsString();

        openAndSeeItReportedRead(host, lunch);
    }

    /**
     * The server refuses the read report of a message fetched ahead: the phone marks the
     * message's report failed (preFetchFlag 2) and sends it again, which the server keeps.
     */
    @Test
    public void aMessageFetchedAheadWhoseReadReportIsRefusedIsReportedAgain() throws Exception {
        Activity host = lunchFetchedAhead();
        String lunch = server.store.find("messages", "content", "Lunch at noon").get("msgId").getAsString();
        // refused while the phone has not marked the report failed: only its retry of the marked message goes through
        StubServer.Handler[] read = new StubServer.Handler[1];
        read[0] = server.route("/im/msg/read", call -> {
            try (Cursor kept = DatabaseManager.getDatabase("g1", false).rawQuery(
                    "select preFetchFlag from MsgCacheItem where msgId = ?", new String[]{lunch})) {
                if (!kept.moveToFirst() || kept.getInt(0) != 2) {
                    throw new StubServer.Refused(500, "the server is down");
                }
            }
            return read[0].handle(call);
        });

        openAndSeeItReportedRead(host, lunch);
    }

    /**
     * With the team's pre-pull on, Ada signed in and Ben's "Lunch at noon" fetched ahead by her sync (kept marked
     * so); gives the screen her home opened from.
     */
    private Activity lunchFetchedAhead() throws Exception {
                server.store.company().getAsJsonObject("mCloudParams").addProperty("prePullMsg", 1);
        // no chat open (one left open by an earlier test would not be fetched ahead)
        SessionState.reset();
        send("Hello");
        Activity host = launchAsAda();
        awaitAdvancing(TeamSettings::isPrePullMsg);
        synced();
        asBen(() -> send("Lunch at noon"));
        String lunch = server.store.find("messages", "content", "Lunch at noon").get("msgId").getAsString();
        awaitAdvancing(() -> MsgCacheItem.queryPreFetch("g1", true, "9999").contains(lunch));
        return host;
    }

    /** The chat opened from the host: the server keeps Ada's read up to the message, and its fetched-ahead mark goes. */
    private void openAndSeeItReportedRead(Activity host, String msgId) throws Exception {
        open(host);
        JsonObject g1 = server.store.find("groups", "id", "g1");
        awaitAdvancing(() -> g1.has("readMsgIds") && msgId.equals(g1.getAsJsonObject("readMsgIds").get("p1").getAsString()));
        awaitAdvancing(() -> MsgCacheItem.queryPreFetch("g1", true, "9999").isEmpty());
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    /** When Ben's voice message that Ada plays ends, his next unheard one plays on: the server keeps both heard. */
    @Test
    public void theNextUnheardVoiceMessagePlaysWhenOneEnds() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        String first = sendVoice();
        String second = sendVoice();
        ChatActivity chat = openAsAda();
        awaitAdvancing(() -> chat.messageAdapter != null && chat.messageAdapter.findMessageById(second) != null && row(chat, "") != null);
        Calls.settle();
        // the older message is the first row of the list
        play(row(chat, ""));

        JsonObject kept = server.store.find("messages", "msgId", second);
        awaitAdvancing(() -> String.valueOf(kept.get("audioReadBy")).equals("[\"p1\"]"));
        assertEquals("[\"p1\"]", String.valueOf(server.store.find("messages", "msgId", first).get("audioReadBy")));
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    /** Ben recalls his voice message while Ada plays it: the playing stops. */
    @Test
    public void aVoiceMessageBeingPlayedStopsWhenRecalled() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        String voice = sendVoice();
        ChatActivity chat = openAsAda();
        awaitAdvancing(() -> row(chat, "") != null);
        Calls.settle();
        play(row(chat, ""));
        awaitAdvancing(() -> AudioPlayController.getInstance().isPlaying());

        asBen(() -> recall(voice));
        awaitAdvancing(() -> !AudioPlayController.getInstance().isPlaying());
        // the voice message's place in Ada's open chat reads who recalled it
        awaitAdvancing(() -> "Ben Ito撤回了一条消息".equals(chat.messageAdapter.findMessageById(voice).content));
        // a row in the middle as high as its text, with no resend mark
        awaitAdvancing(() -> row(chat, "Ben Ito撤回了一条消息") != null);
        View notice = row(chat, "Ben Ito撤回了一条消息");
        assertEquals(notice.findViewById(R.id.tv_system_content).getHeight() + notice.getPaddingTop() + notice.getPaddingBottom(),
                notice.getHeight());
        assertFalse(notice.findViewById(R.id.msg_status_failed).isShown());
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    /** A finger's tap on the middle of the view, given to the screen (the view under it that takes taps takes it). */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A tap on the voice message's bubble (its length's frame), which plays it. */
    private static void play(View row) {
        ((View) row.findViewById(R.id.tv_voice_length).getParent().getParent()).performClick();
    }

    /** Ben sends a voice message of 5 seconds to g1, with its file; answers its id. */
    static String sendVoice() throws Exception {
        SendMessageItem item = new SendMessageItem();
        item.groupId = "g1";
        item.msgType = 3;
        item.msgLen = 5;
        item.content = "";
        SendMessageResponse sent = MessageUtils.sendFileToServer(item, File.createTempFile("voice", ".xt"));
        assertTrue(sent.isOk());
        return sent.getMsgId();
    }

    /** A picture Ben sent shows in Ada's chat; a tap on it opens it in the picture viewer. */
    @Test
    @SuppressWarnings("unchecked")
    public void bensPictureOpensInTheViewerWhenTapped() throws Exception {
        String msgId = sendPicture();
        ChatActivity chat = openAsAda();
        // a file's message comes without a text
        awaitAdvancing(() -> row(chat, "") != null);
        tap(row(chat, "").findViewById(R.id.chatting_msg_item_image));

        Intent viewer = awaitValue(() -> {
            ShadowLooper.idleMainLooper();
            return shadowOf(chat).getNextStartedActivity();
        });
        assertEquals(MultiImagesFrameActivity.class.getName(), viewer.getComponent().getClassName());
        List<ImageInfo> shown = (List<ImageInfo>) viewer.getSerializableExtra("extra_imageinfo_list");
        assertEquals(msgId, shown.get(viewer.getIntExtra("click_positon", -1)).getMsgId());
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    /**
     * A GIF picture Ben sent from his chat (the send queue sends it with its file) shows in
     * Ada's chat as loaded from the server, at its own size.
     */
    @Test
    public void bensGifShowsInAdasChatLoadedFromTheServer() throws Exception {
        ChatActivity chat = bensPictureInAdasChat("gif", "");
        ImageView image = row(chat, "").findViewById(R.id.chatting_msg_item_image);
        // the bubble sized from the 8x6 picture (80dp wide at least, 70dp high at least; density 1 here), the picture filling its height
        assertEquals("80x70", image.getLayoutParams().width + "x" + image.getLayoutParams().height);
        assertEquals("93x70", image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight());
        assertEquals(View.GONE, row(chat, "").findViewById(R.id.placeholder_view).getVisibility());
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    /**
     * A plain picture Ben sent from his chat (the send queue sends it with its file, its
     * param as the chat writes it) shows in Ada's chat loaded from the server, at its own size.
     */
    @Test
    public void bensPictureShowsInAdasChatLoadedFromTheServer() throws Exception {
        ChatActivity chat = bensPictureInAdasChat("jpg", ",\"ftype\":1,\"msgType\":4");
        ImageView image = row(chat, "").findViewById(R.id.chatting_msg_item_image);
        // the bubble sized from the 8x6 picture (140dp high, its 4:3 kept; density 1 here), the picture filling it
        assertEquals("186x140", image.getLayoutParams().width + "x" + image.getLayoutParams().height);
        assertEquals("186x140", image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight());
        Calls.settle();
        // the row as high as the sender's name over the picture
        View row = row(chat, "");
        assertEquals(row.getPaddingTop() + row.findViewById(R.id.tv_msg_sender_name).getHeight() + 140 + row.getPaddingBottom(), row.getHeight());
        MsgSliceDao.deleteSlices("g1");
    }

    /**
     * Ben's chat sends an 8x6 picture in the format ext (its param: name, ext and the rest given) through the send
     * queue with its file, which then leaves his phone; answers Ada's chat once its row shows the picture.
     */
    private ChatActivity bensPictureInAdasChat(String ext, String moreParam) throws Exception {
        File picture = File.createTempFile("picture", "." + ext);
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), ext, picture);
        SendMessageItem item = new SendMessageItem();
        item.groupId = "g1";
        item.msgType = 4;
        item.localPath = picture.getAbsolutePath();
        item.param = "{\"name\":\"" + picture.getName() + "\",\"ext\":\"" + ext + "\"" + moreParam + "}";
        MessageSendQueue.getInstance().enqueue(item);
        awaitValue(() -> server.store.find("messages", "msgType", "4"));
        Calls.settle();
        // no copy on the phone: the picture can only come from the server
        assertTrue(picture.delete());

        ChatActivity chat = openAsAda();
        awaitAdvancing(() -> row(chat, "") != null);
        ImageView image = row(chat, "").findViewById(R.id.chatting_msg_item_image);
        awaitAdvancing(() -> image.getDrawable() != null);
        return chat;
    }

    /** A video Ben sent (msgType 10) shows in Ada's chat with its length and size; a tap on it opens the player. */
    @Test
    public void bensVideoShowsWithItsLengthAndOpensThePlayer() throws Exception {
        SendMessageItem video = new SendMessageItem();
        video.groupId = "g1";
        video.msgType = 10;
        video.msgLen = 65;
        video.content = "[video]";
        video.param = "{\"file_id\":\"f-clip\",\"previewId\":\"f-frame\",\"name\":\"clip.mp4\",\"ext\":\"mp4\",\"size\":\"2097152\"}";
        SendMessageRequest send = new SendMessageRequest();
        send.setMessage(video);
        assertTrue(NetClient.send(send, new SendMessageResponse()).isOk());
        ChatActivity chat = openAsAda();
        awaitAdvancing(() -> row(chat, "[video]") != null);
        View row = row(chat, "[video]");
        assertEquals("1:05", ((TextView) row.findViewById(R.id.video_len)).getText().toString());
        assertEquals("2.00 M", ((TextView) row.findViewById(R.id.video_size)).getText().toString());

        tap(row.findViewById(R.id.preview_image));
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        Calls.settle();
        MsgSliceDao.deleteSlices("g1");
    }

    /** The signed-in person (Ben unless a test signs in another) sends a picture (an 8x6 JPEG) to g1, with its file; answers its id. */
    public static String sendPicture() throws Exception {
        File picture = File.createTempFile("picture", ".jpg");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        SendMessageItem item = new SendMessageItem();
        item.groupId = "g1";
        item.msgType = 4;
        item.param = "{\"ext\":\"jpg\",\"name\":\"" + picture.getName() + "\"}";
        SendMessageResponse sent = MessageUtils.sendFileToServer(item, picture);
        assertTrue(sent.isOk());
        return sent.getMsgId();
    }

    /**
     * With the company's group search on (its cloud parameters, over the IM link), the
     * search button on the group chat's title bar opens the search within that group.
     */
    @Test
    public void theTitleBarsSearchLooksWithinTheGroup() throws Exception {
        server.store.company().getAsJsonObject("mCloudParams").addProperty("isGroupSearch", 1);
        Activity host = launchAsAda();
        awaitAdvancing(TeamSettings::isGroupSearchEnabled);
        ChatActivity chat = open(host);
        View search = chat.findViewById(R.id.titlebar).findViewById(R.id.announcement);
        // the button takes its search once the chat has its group (fetched as it opens); a tap before does nothing
        Intent opened = awaitValue(() -> {
            search.performClick();
            return shadowOf(chat).getNextStartedActivity();
        });
        Calls.assertShowsWord(search.findViewById(R.id.announcement_pic), R.string.search_btn);
        assertEquals(SearchMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("g1", opened.getStringExtra(SearchRouter.EXTRA_GROUP_ID));
    }

    /** Without group search, the same button drops the group's announcement down under the title bar. */
    @Test
    public void theTitleBarsAnnouncementButtonDropsTheAnnouncementDown() throws Exception {
        ChatActivity chat = openAsAda();
        View button = chat.findViewById(R.id.titlebar).findViewById(R.id.announcement);
        Application app = ApplicationProvider.getApplicationContext();
        // a tap drops the announcement down once the chat has its group (fetched as it opens); a tap before finds none
        awaitAdvancing(() -> {
            PopupWindow shown = shadowOf(app).getLatestPopupWindow();
            if (shown instanceof AnnouncementPopupWindow && shown.isShowing()) {
                return true;
            }
            if (button.getVisibility() == View.VISIBLE) {
                button.performClick();
            }
            return false;
        });
        Calls.assertShowsWord(button.findViewById(R.id.announcement_pic), R.string.chat_btn_announcement);
    }

    /** Ben's 25 notes after Ada's question, unread: her chat of g1 as the chat list opens it (handing on the unread count). */
    private Intent chatOfUnreadNotes() throws Exception {
        Calls.signIn("13800000001", "ada-pass-1");
        send("Who has the notes?");
        Calls.signIn("13800000002", "ben-pass-2");
        sendNotes();
        Activity host = launchAsAda();
        ActivityNavigator.openChat(host, synced(), null, null, 0);
        return shadowOf(host).getNextStartedActivity();
    }

    /** Ben sends "Note 1" to "Note 25" to g1; all its kept messages then lie a second apart, as sent over time. */
    private void sendNotes() {
        sendNotes(25);
    }

    /** Ben sends "Note 1" to "Note <count>" to g1; all its kept messages then lie a second apart, as sent over time. */
    private void sendNotes(int count) {
        for (int i = 1; i <= count; i++) {
            send("Note " + i);
        }
        List<JsonObject> kept = server.store.where("messages", m -> true);
        for (int i = 0; i < kept.size(); i++) {
            kept.get(i).addProperty("sendTime", String.format(Locale.US, "2026-12-01 10:00:%02d", i));
        }
    }

    /**
     * Ben's sends, his token only on the send's path (the older one): what Ada's sync asks meanwhile stays hers
     * (in his, he read the group and recalled its messages himself).
     */
    private void asBen(Runnable sends) {
        String ada = HttpRemoter.openToken;
        HttpRemoter.openToken = server.store.openSession(server.store.find("persons", "id", "p2"));
        sends.run();
        HttpRemoter.openToken = ada;
    }

    /** Ben's recall of his message of g1 (a withdraw event), as the chat's withdraw sends it; he is signed in. */
    public static void recall(String msgId) {
        SendMessageItem recall = new SendMessageItem();
        recall.groupId = "g1";
        recall.msgType = 9;
        recall.content = ApplicationProvider.getApplicationContext().getString(R.string.ext_496);
        recall.param = "{\"withdrawMsgId\":\"" + msgId + "\"}";
        SendMessageRequest request = new SendMessageRequest();
        request.setMessage(recall);
        assertTrue(NetClient.send(request, new SendMessageResponse()).isOk());
    }

    /** The person signed in on the older request path (Ben unless a test signs in another) sends the text to g1. */
    public static void send(String text) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = "g1";
        send(item, text);
    }

    /** The text sent to g1 (by whoever is signed in) with its first length characters marking the person (or robot) of that id as mentioned. */
    static void mentionSent(String text, int length, String id) {
        SendMessageItem mention = new SendMessageItem();
        mention.groupId = "g1";
        mention.markBlocks = MarkBlockHelper.parseMarkBlocksFromString("[{start:0,length:" + length + ",type:at,data:" + id + "}]");
        SendMessageItem.parseNotifyParamsByMarkBlocks(mention, "g1");
        send(mention, text);
    }

    /** The signed-in person's text to the item's group or person, as the server answered it. */
    static SendMessageResponse send(SendMessageItem item, String text) {
        item.msgType = 2;
        item.content = text;
        SendMessageRequest send = new SendMessageRequest();
        send.setMessage(item);
        SendMessageResponse answer = new SendMessageResponse();
        assertTrue(NetClient.send(send, answer).isOk());
        return answer;
    }

    /** Ada, after a login (the home's launch connects the IM link), opens the chat of g1 (no page of it kept on the phone). */
    public static ChatActivity openAsAda() {
        return open(launchAsAda());
    }

    /**
     * Ada signs in with no group g1 and no page of it kept on the phone; the home's launch syncs her
     * groups. The IM link of the session before (and a sync it has going, which may have asked
     * while Ben was signed in) ends first, as at a logout.
     */
    public static Activity launchAsAda() {
        IMClient.getInstance().release();
        GroupCacheItem.deleteGroup("g1");
        MsgSliceDao.deleteSlices("g1");
        Calls.keepSession("13800000001", "ada-pass-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeLauncher.getInstance().launch(host);
        shadowOf(host).getNextStartedActivity();
        return host;
    }

    /** Ada's chat of g1, opened after her sync on its newest page (up to "Note 25"), once its tip shows. */
    private ChatActivity openOnItsTip() throws InterruptedException {
        Activity host = launchAsAda();
        synced();
        ChatActivity chat = open(host);
        awaitAdvancing(() -> row(chat, "Note 25") != null);
        TextView tip = chat.findViewById(R.id.chat_unread);
        awaitAdvancing(() -> tip.getVisibility() == View.VISIBLE);
        return chat;
    }

    /**
     * g1 as Ada's phone keeps it once a sync brought it as the server has it now (its newest
     * message the last one sent): a group list asked for before that holds an older count.
     */
    private Group synced() throws InterruptedException {
        String newest = server.store.find("groups", "id", "g1").get("lastMsgId").getAsString();
        return awaitValue(() -> {
            Group g1 = GroupCacheItem.loadGroup("g1");
            return g1 != null && newest.equals(g1.lastMsgId) ? g1 : null;
        });
    }

    /** Ada's chat of g1 opened on its "Lunch at noon" and left (the page it fetched is kept). */
    private static void lunchSeenAndLeft() throws InterruptedException {
        ChatActivity first = openAsAda();
        awaitAdvancing(() -> row(first, "Lunch at noon") != null);
        first.finish();
    }

    /** Ada's chat of g1 opened again, from a new screen. */
    private static ChatActivity reopened() {
        return open(Robolectric.buildActivity(Activity.class).setup().get());
    }

    public static ChatActivity open(Activity host) {
        return open(host, null);
    }

    /** The chat of g1 opened from the host at the message (its newest page without one). */
    static ChatActivity open(Activity host, JsonObject at) {
        ActivityNavigator.openChatForMessage(host, "g1", at == null ? null : at.get("msgId").getAsString(),
                at == null ? null : at.get("sendTime").getAsString());
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The row of the chat's list whose message has that text, or null. */
    public static View row(ChatActivity chat, String text) {
        ViewGroup list = chat.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View bubble = list.getChildAt(i).findViewById(R.id.message_content);
            if (bubble != null && bubble.getTag() instanceof RecMessageItem
                    && text.equals(((RecMessageItem) bubble.getTag()).content)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
