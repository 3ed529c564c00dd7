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

import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.im.chat.ui.ChatActivity;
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

import java.util.List;

/**
 * The long-press menu of a file message (ChatMsgLongClickMenu): on a file one sent to a group, its archive item opens
 * the group's folder picker with the file.
 */
@RunWith(RobolectricTestRunner.class)
// a phone's screen: on the default 320x470 the chat's other views leave its list no height
@Config(qualifiers = "w360dp-h800dp")
public class ChatFileMenuTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The bubble of the chat's file message, or null. */
    private static View fileBubble(ChatActivity chat) {
        ViewGroup list = chat.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View bubble = list.getChildAt(i).findViewById(R.id.message_content);
            if (bubble != null && bubble.getTag() instanceof RecMessageItem && ((RecMessageItem) bubble.getTag()).msgType == 8) {
                return bubble;
            }
        }
        return null;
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
        ChatActivity chat = ChatReceiveTest.openAsAda();
        awaitAdvancing(() -> fileBubble(chat) != null);

        // a finger goes down on the file and stays: its menu opens
        View bubble = fileBubble(chat);
        long now = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        bubble.performLongClick();
        while (shadowOf(chat).getNextStartedActivityForResult() != null) {
            // what the chat started on its own is not the menu's
        }
        ViewGroup grid = chat.popupWindow.getContentView().findViewById(R.id.grid);
        String archive = chat.getString(R.string.longclick_menu_move_file);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (archive.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText())) {
                grid.getChildAt(i).performClick();
            }
        }

        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("com.galvonex.chatfile.ui.SelectMoveFolderActivity", picker.getComponent().getClassName());
        assertEquals("g1", picker.getStringExtra("EXTRA_GROUP_ID"));
        @SuppressWarnings("unchecked")
        List<KdFileInfo> files = (List<KdFileInfo>) picker.getSerializableExtra("EXTRA_FILE_LIST");
        assertEquals("f-1", files.get(0).getFileId());
    }
}
