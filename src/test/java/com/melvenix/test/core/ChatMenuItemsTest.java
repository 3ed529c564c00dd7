package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.ui.iflytek.VoiceChangeTextActivity;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.client.R;
import com.melvenix.test.im.ChatReceiveTest;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * Items of a message's long-press menu (ChatMsgLongClickMenu): on a file one sent to a group, the archive item opens
 * the group's folder picker with the file; on a voice message, the to-text item opens the voice's text page.
 */
@RunWith(RobolectricTestRunner.class)
// a phone's screen: on the default 320x470 the chat's other views leave its list no height
@Config(qualifiers = "w360dp-h800dp")
public class ChatMenuItemsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The bubble of the chat's message of that type, or null. */
    private static View bubble(ChatActivity chat, int msgType) {
        ViewGroup list = chat.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View bubble = list.getChildAt(i).findViewById(R.id.message_content);
            if (bubble != null && bubble.getTag() instanceof RecMessageItem && ((RecMessageItem) bubble.getTag()).msgType == msgType) {
                return bubble;
            }
        }
        return null;
    }

    /** Ada opens the group's chat, presses long on its message of that type and picks the menu's item with that label. */
    private static ChatActivity pickOnAdasMessage(int msgType, int label) throws Exception {
        ChatActivity chat = ChatReceiveTest.openAsAda();
        awaitAdvancing(() -> bubble(chat, msgType) != null);
        // a finger goes down on the message and stays: its menu opens
        View bubble = bubble(chat, msgType);
        long now = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        bubble.performLongClick();
        while (shadowOf(chat).getNextStartedActivityForResult() != null | shadowOf(chat).getNextStartedActivity() != null) {
            // what the chat started on its own (either list) is not the menu's
        }
        ViewGroup grid = chat.popupWindow.getContentView().findViewById(R.id.grid);
        String text = chat.getString(label);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText())) {
                grid.getChildAt(i).performClick();
            }
        }
        return chat;
    }

    @Test
    public void theArchiveItemOfOnesOwnFileOpensTheGroupsFolderPickerWithIt() throws Exception {
        // Ada sends plan.docx to the group g1
        Calls.keepSession("13800000001", "ada-pass-1");
        SendMessageItem item = SendMessageItem.fromFileForShare(new KdFileInfo("f-1", "plan.docx", "docx", 2048, "2026-12-01"));
        item.groupId = "g1";
        SendMessageRequest send = new SendMessageRequest();
        send.setMessage(item);
        assertTrue(NetClient.send(send, new SendMessageResponse()).isOk());
        ChatActivity chat = pickOnAdasMessage(8, R.string.longclick_menu_move_file);

        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("com.galvonex.chatfile.ui.SelectMoveFolderActivity", picker.getComponent().getClassName());
        assertEquals("g1", picker.getStringExtra("EXTRA_GROUP_ID"));
        @SuppressWarnings("unchecked")
        List<KdFileInfo> files = (List<KdFileInfo>) picker.getSerializableExtra("EXTRA_FILE_LIST");
        assertEquals("f-1", files.get(0).getFileId());
    }

    @Test
    public void theToTextItemOfAVoiceMessageOpensItsTextPage() throws Exception {
        // Ada sends a voice of 5 s to the group g1
        Calls.keepSession("13800000001", "ada-pass-1");
        SendMessageItem item = new SendMessageItem();
        item.groupId = "g1";
        item.msgType = 3;
        item.msgLen = 5;
        item.content = "";
        assertTrue(MessageUtils.sendFileToServer(item, File.createTempFile("voice", ".xt")).isOk());
        ChatActivity chat = pickOnAdasMessage(3, R.string.voice_trans_text);

        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(VoiceChangeTextActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(((RecMessageItem) bubble(chat, 3).getTag()).msgId, page.getStringExtra("extra_msgid"));
    }
}
