package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.ui.iflytek.VoiceChangeTextActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.filemanager.core.FileManagerHelper;
import com.melvenix.android.ui.model.EmotionEditModel;
import com.melvenix.client.R;
import com.melvenix.test.im.ChatReceiveTest;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Items of a message's long-press menu (ChatMsgLongClickMenu): on a file one sent to a group, the archive item opens
 * the group's folder picker with the file; on a voice message, the to-text item opens the voice's text page; the
 * group's manager withdraws another's message.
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

    /** A finger goes down on the chat's message of that type, once it shows, at that height, and stays: the bubble. */
    private static View fingerStaysOn(ChatActivity chat, int msgType, int y) throws Exception {
        awaitAdvancing(() -> bubble(chat, msgType) != null);
        View bubble = bubble(chat, msgType);
        long now = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, y, 0));
        return bubble;
    }

    /** Ada opens the group's chat, presses long on its message of that type and picks the menu's item with that label. */
    private static ChatActivity pickOnAdasMessage(int msgType, int label) throws Exception {
        ChatActivity chat = ChatReceiveTest.openAsAda();
        View bubble = fingerStaysOn(chat, msgType, 10);
        // a text is pressed on its text
        View pressed = bubble.findViewById(R.id.chatting_msg_item_tv_content);
        (pressed != null ? pressed : bubble).performLongClick();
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

    /** The cloud-disk item of a file Ben sent, which is on Ada's phone, opens it in a viewer of its type. */
    @Test
    public void theCloudDiskItemOfAFileOnThePhoneOpensItInAViewer() throws Exception {
        Calls.keepSession("13800000002", "ben-pass-2");
        KdFileInfo notes = new KdFileInfo("f-2", "notes.txt", "txt", 5, "2026-12-01");
        SendMessageItem item = SendMessageItem.fromFileForShare(notes);
        item.groupId = "g1";
        SendMessageRequest send = new SendMessageRequest();
        send.setMessage(item);
        assertTrue(NetClient.send(send, new SendMessageResponse()).isOk());
        File kept = new File(FileManagerHelper.getLocalFilePath(notes));
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        Calls.freshFileRoots();
        pickOnAdasMessage(8, R.string.longclick_menu_cloud_disk);

        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(view.getData())) {
            assertEquals("notes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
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

    /** Ada, the manager of g1, withdraws Ben's message there (her chat, opened before her sync, asks the server for the group). */
    @Test
    public void theGroupsManagerWithdrawsAnothersMessage() throws Exception {
        bensMessage(2, "Wrong group, sorry", null);
        JsonObject kept = server.store.find("messages", "content", "Wrong group, sorry");
        ChatActivity chat = pickOnAdasMessage(2, R.string.longclick_menu_withdraw);
        // another's message: she confirms
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();

        awaitAdvancing(() -> kept.get("msgType").getAsInt() == 0);
        assertEquals(chat.getString(R.string.ext_496), kept.get("content").getAsString());
    }

    /**
     * Ben's answer quoting a picture: a long press on its text opens the message's whole menu, as one on its picture
     * does (ReplyImageMsgHolder gives both the message's long press), not the one-item work plan menu.
     */
    @Test
    public void anAnswerQuotingAPictureHasTheMessagesMenuOnItsText() throws Exception {
        bensMessage(2, "Nice view", "{\"replyMsgId\":\"m-0\",\"replyPersonId\":\"p1\",\"replyPersonName\":\"Ada Stone\","
                + "\"replyImgUrl\":\"" + server.url() + "/pictures/view.jpg\"}");
        ChatActivity chat = ChatReceiveTest.openAsAda();
        View bubble = fingerStaysOn(chat, 2, 10);
        bubble.findViewById(R.id.reply_content).performLongClick();

        ViewGroup grid = chat.popupWindow.getContentView().findViewById(R.id.grid);
        assertTrue(grid.getChildCount() > 1);
        assertEquals(chat.getString(R.string.longclick_menu_copy), ((TextView) grid.getChildAt(0).findViewById(R.id.text)).getText().toString());
    }

    /** Ben sends the message of that type and param to g1. */
    private static void bensMessage(int msgType, String content, String param) throws Exception {
        Calls.keepSession("13800000002", "ben-pass-2");
        SendMessageItem item = new SendMessageItem();
        item.groupId = "g1";
        item.msgType = msgType;
        item.content = content;
        item.param = param;
        SendMessageRequest send = new SendMessageRequest();
        send.setMessage(item);
        assertTrue(NetClient.send(send, new SendMessageResponse()).isOk());
    }

    /**
     * A red packet Ben sent (type 13, shown as a message of unknown type) gets a menu with delete only
     * (ChatMsgLongClickMenu.showDeleteMenu); the delete takes it from Ada's chat and phone.
     */
    @Test
    public void aRedPacketsMenuOffersOnlyDeleteWhichTakesItAway() throws Exception {
        bensMessage(13, "[red packet]Happy new year", "{\"title\":\"Happy new year\"}");
        ChatActivity chat = ChatReceiveTest.openAsAda();
        // its text takes taps only: the finger stays on the bubble around it
        View bubble = fingerStaysOn(chat, 13, 10);
        bubble.performLongClick();
        ViewGroup grid = chat.popupWindow.getContentView().findViewById(R.id.grid);
        assertEquals(1, grid.getChildCount());
        assertEquals(chat.getString(R.string.longclick_menu_delete), ((TextView) grid.getChildAt(0).findViewById(R.id.text)).getText().toString());
        grid.getChildAt(0).performClick();
        String msgId = server.store.find("messages", "content", "[red packet]Happy new year").get("msgId").getAsString();
        awaitAdvancing(() -> bubble(chat, 13) == null && chat.messageAdapter.findMessageById(msgId) == null);
        assertNull(MsgCacheItem.loadMsg("g1", msgId));
    }

    /** The collect item of an original emoji Ben sent keeps it among Ada's own emotions. */
    @Test
    public void theCollectItemOfAnEmojiKeepsItAmongOnesOwn() throws Exception {
        bensMessage(4, "[emoji]", "{\"fileId\":\"f-wave\",\"name\":\"wave.gif\",\"ext\":\"gif\",\"emojiType\":\"original\"}");
        ChatActivity chat = pickOnAdasMessage(4, R.string.longclick_menu_collect_emotion);

        assertEquals(chat.getString(R.string.chat_emotion_kept), ShadowToast.getTextOfLatestToast());
        awaitAdvancing(() -> new EmotionEditModel().isSaved("f-wave"));
    }

    /** The close-sound item of a video opens the video's page muted. */
    @Test
    public void theCloseSoundItemOfAVideoOpensItMuted() throws Exception {
        bensMessage(10, "[video]", "{\"file_id\":\"f-clip\",\"name\":\"clip.mp4\",\"ext\":\"mp4\",\"size\":\"2097152\"}");
        ChatActivity chat = pickOnAdasMessage(10, R.string.longclick_close_sound_play);

        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(CompleteVideoActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra("extra_video_mute", false));
        assertEquals("f-clip", ((KdFileInfo) page.getSerializableExtra("extra_video_file")).getFileId());
    }

    /** The share-to-status item of a shared link opens the colleagues' app with the link. */
    @Test
    public void theShareToStatusItemOfALinkOpensTheColleaguesAppWithIt() throws Exception {
        bensMessage(7, "Release notes", "{\"title\":\"Release notes\",\"content\":\"What is new\",\"webpageUrl\":\"https://news.example.test/r1\"}");
        ChatActivity chat = pickOnAdasMessage(7, R.string.longclick_menu_sharetostatus);

        Intent opened = awaitValue(() -> {
            ShadowLooper.idleMainLooper();
            return shadowOf(chat).getNextStartedActivity();
        });
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        WebParams params = (WebParams) opened.getSerializableExtra("WebParams");
        assertEquals("10171", params.getAppId());
        assertTrue(params.getUrlParams(), params.getUrlParams().contains("webpageUrl=https%3A%2F%2Fnews.example.test%2Fr1"));
    }

    /**
     * On a message low on the screen the menu opens above it with the reactions' row below; the row's arrow opens the
     * full reaction list in place of the menu (and closes it again), and a reaction picked there reaches the server.
     */
    @Test
    public void theReactionRowsArrowOpensTheFullListWhoseReactionReachesTheServer() throws Exception {
        bensMessage(2, "Lunch at noon?", null);
        ChatActivity chat = ChatReceiveTest.openAsAda();
        awaitAdvancing(() -> bubble(chat, 2) != null && com.melvenix.android.data.team.TeamSettings.isQuickExpr());
        View bubble = fingerStaysOn(chat, 2, 700);
        bubble.findViewById(R.id.chatting_msg_item_tv_content).performLongClick();
        View menu = chat.popupWindow.getContentView();
        ViewGroup row = menu.findViewById(R.id.sgv_fix_top_exprs_down);
        assertEquals(View.VISIBLE, row.getVisibility());
        View arrow = row.getChildAt(5).findViewById(R.id.iv);
        View list = menu.findViewById(R.id.rview_expr);
        int listHeight = (int) (239 * chat.getResources().getDisplayMetrics().density + 0.5f);

        arrow.performClick();
        awaitAdvancing(() -> list.getLayoutParams().height == listHeight);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.grid).getVisibility());
        arrow.performClick();
        awaitAdvancing(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.grid).getVisibility());

        arrow.performClick();
        awaitAdvancing(() -> list.getLayoutParams().height == listHeight);
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(listHeight, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, listHeight);
        ((ViewGroup) list).getChildAt(5).findViewById(R.id.iv).performClick(); // [Heart], not in the row
        String msgId = ((RecMessageItem) bubble.getTag()).msgId;
        awaitAdvancing(() -> server.store.find("messages", "msgId", msgId).has("quickExprs"));
        assertEquals("[Heart]", server.store.find("messages", "msgId", msgId).getAsJsonArray("quickExprs")
                .get(0).getAsJsonObject().get("expr").getAsString());
    }
}
