package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.QuickExprStore;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.google.gson.JsonObject;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * A2.24 and A2.25: a long press on a message of the chat opens its menu; a reaction picked there
 * and a translation asked there go to the server and show on the message.
 */
@RunWith(RobolectricTestRunner.class)
// a phone's screen: on the default 320x470 the chat's other views leave its list no height
@Config(qualifiers = "w360dp-h800dp")
public class MessageMenuTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Ada opens the group's chat and sends the text; answers the message as the server keeps it.
     * The company's settings (reactions and translation on) come with the IM link's "mCloudParam".
     */
    private JsonObject sendInChat(ChatActivity[] chat, String text) throws Exception {
        chat[0] = ChatReceiveTest.openAsAda();
        awaitAdvancing(() -> chat[0].messageAdapter != null);
        awaitAdvancing(() -> TeamSettings.isQuickExpr() && TeamSettings.isTranslationEnabled());
        ((EditText) chat[0].findViewById(R.id.chat_bottom_edit_input)).setText(text);
        chat[0].findViewById(R.id.chat_bottom_btn_send).performClick();
        awaitAdvancing(() -> server.store.find("messages", "content", text) != null);
        JsonObject sent = server.store.find("messages", "content", text);
        awaitAdvancing(() -> row(chat[0], sent.get("msgId").getAsString()) != null);
        return sent;
    }

    /** The bubble of the message's row in the chat's list, or null. */
    private static View row(ChatActivity chat, String msgId) {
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
    }

    /** Ada sends the text, presses long on it and picks the menu's item with that label; answers the message's id. */
    private String pickOnText(ChatActivity[] chat, String text, int label) throws Exception {
        String msgId = sendInChat(chat, text).get("msgId").getAsString();
        View bubble = row(chat[0], msgId);
        ViewGroup grid = longPress(chat[0], bubble, bubble.findViewById(R.id.chatting_msg_item_tv_content)).findViewById(R.id.grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (chat[0].getString(label).equals(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
                grid.getChildAt(i).performClick();
            }
        }
        return msgId;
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
        View tag = chat[0].findViewById(R.id.collection_banner);
        String said = chat[0].getString(R.string.collection_succ);
        awaitAdvancing(() -> said.equals(((TextView) tag.findViewById(R.id.tv_left)).getText().toString()));
        assertEquals("p1", server.store.find("favorites", "msgId", msgId).get("personId").getAsString());
        tag.performClick();
        Intent page = shadowOf(chat[0]).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("10152", ((WebParams) page.getSerializableExtra("WebParams")).getAppId());
    }
}
