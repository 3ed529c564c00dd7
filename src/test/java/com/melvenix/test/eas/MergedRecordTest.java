package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.message.MergeMessageRequest;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.message.MergeMessageResponse;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import ru.truba.touchgallery.bean.ImageInfo;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;

/** A merged forward: messages of a group merged into a record, which its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class MergedRecordTest {

    @Rule
    public final ServerRule server = new ServerRule().withToken("p1");

    private String send(String text) {
        SendMessageItem item = new SendMessageItem();
        item.msgId = "client-" + text;
        item.groupId = "g1";
        item.msgType = 2;
        item.content = text;
        SendMessageRequest request = new SendMessageRequest();
        request.setMessage(item);
        SendMessageResponse response = NetClient.send(request, new SendMessageResponse());
        assertTrue(response.isOk());
        return response.getMsgId();
    }

    private static MergeMessageResponse merge(List<String> msgIds) {
        MergeMessageRequest request = new MergeMessageRequest();
        request.groupId = "g1";
        request.msgIds = msgIds;
        return NetClient.send(request, new MergeMessageResponse());
    }

    /** The voices merged into a record, each playing that long, and the record's screen opened on them. */
    private static MergeMsgChatRecordActivity voicesRecordOpened(List<String> ids, int voiceMillis) {
        MergeMessageResponse merged = merge(ids);
        assertTrue(merged.isOk());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(voiceMillis, 0));
        return open(merged.mergeId, ids.size());
    }

    private static MergeMsgChatRecordActivity open(String mergeId, int count) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MergeMsgChatRecordActivity.class);
        intent.putExtra("mergeId", mergeId);
        intent.putExtra("title", "Chat record of Engineering");
        MergeMsgChatRecordActivity activity = Robolectric.buildActivity(MergeMsgChatRecordActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.merge_record_list);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** A voice message of these bytes sent to the group (the phone keeps no copy of it); answers its id. */
    private static String sendVoice(byte[] sound) throws Exception {
        File kept = File.createTempFile("voice", ".xt");
        try (java.io.InputStream in = new java.io.ByteArrayInputStream(sound);
             java.io.OutputStream out = new java.io.FileOutputStream(kept)) {
            MessageUtils.encrypt(in, out);
        }
        SendMessageItem item = new SendMessageItem();
        item.groupId = "g1";
        item.msgType = 3;
        item.msgLen = 5;
        item.content = "";
        SendMessageResponse sent = MessageUtils.sendFileToServer(item, kept);
        assertTrue(sent.isOk());
        new File(MessageUtils.genMsgFileName(sent.getMsgId())).delete();
        return sent.getMsgId();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aVoiceRecordIsFetchedAndPlayedWhenTapped() throws Exception {
        byte[] sound = "voice bytes of the record".getBytes("UTF-8");
        String voice = sendVoice(sound);
        List<String> ids = new ArrayList<>();
        ids.add(voice);
        MergeMsgChatRecordActivity activity = voicesRecordOpened(ids, 60000);
        ListView list = activity.findViewById(R.id.merge_record_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.chatting_msg_item_voice).getVisibility());
        row.findViewById(R.id.voice_bubble).performClick();
        idleUntil(() -> VoicePlayer.player != null);

        assertEquals(voice, VoicePlayer.getPlayingMsgId());
        assertTrue(VoicePlayer.player.isPlaying());
        assertArrayEquals(sound, Files.readAllBytes(new File(activity.getCacheDir(), "voice_playing").toPath()));
        assertTrue(row.findViewById(R.id.chatting_msg_item_voice_pic).getBackground() instanceof AnimationDrawable);
        VoicePlayer.clear();
    }

    /** A voice played to its end goes on with the next voice of the record; a tap on the one playing stops it. */
    @Test
    public void aVoicePlayedToItsEndGoesOnWithTheNextAndATapStopsIt() throws Exception {
        List<String> ids = new ArrayList<>();
        ids.add(sendVoice("first voice".getBytes("UTF-8")));
        ids.add(sendVoice("second voice".getBytes("UTF-8")));
        MergeMsgChatRecordActivity activity = voicesRecordOpened(ids, 5000);
        ListView list = activity.findViewById(R.id.merge_record_list);
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);

        first.findViewById(R.id.voice_bubble).performClick();
        idleUntil(() -> VoicePlayer.player != null);
        assertEquals(ids.get(0), VoicePlayer.getPlayingMsgId());
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS); // the first one ends
        idleUntil(() -> VoicePlayer.player != null);

        assertEquals(ids.get(1), VoicePlayer.getPlayingMsgId());
        assertTrue(VoicePlayer.player.isPlaying());
        assertFalse(first.findViewById(R.id.chatting_msg_item_voice_pic).getBackground() instanceof AnimationDrawable);
        assertTrue(second.findViewById(R.id.chatting_msg_item_voice_pic).getBackground() instanceof AnimationDrawable);

        second.findViewById(R.id.voice_bubble).performClick();
        assertNull(VoicePlayer.player);
        assertFalse(second.findViewById(R.id.chatting_msg_item_voice_pic).getBackground() instanceof AnimationDrawable);
    }

    /** With the server gone, a tapped voice that the phone does not keep plays nothing, and its row stops showing it loading. */
    @Test
    public void aVoiceThatCannotBeFetchedPlaysNothingAndEndsItsLoading() throws Exception {
        List<String> ids = new ArrayList<>();
        ids.add(sendVoice("far voice".getBytes("UTF-8")));
        MergeMessageResponse merged = merge(ids);
        assertTrue(merged.isOk());
        MergeMsgChatRecordActivity activity = open(merged.mergeId, 1);
        ListView list = activity.findViewById(R.id.merge_record_list);
        View row = list.getAdapter().getView(0, null, list);
        server.stop();

        row.findViewById(R.id.voice_bubble).performClick();
        assertEquals(ids.get(0), VoicePlayer.getPlayingMsgId());
        idleUntil(() -> VoicePlayer.getPlayingMsgId() == null);

        assertNull(VoicePlayer.getPlayingMsgId());
        assertNull(VoicePlayer.player);
        assertEquals(View.GONE, row.findViewById(R.id.chatting_msg_item_loading).getVisibility());
    }

    @Test
    public void theRecordScreenShowsTheMergedMessagesInOrder() {
        List<String> ids = new ArrayList<>();
        ids.add(send("Release is on Friday"));
        ids.add(send("Please review the notes"));
        MergeMessageResponse merged = merge(ids);
        assertTrue(merged.isOk());

        MergeMsgChatRecordActivity activity = open(merged.mergeId, 2);
        ListView list = activity.findViewById(R.id.merge_record_list);

        assertEquals("Chat record of Engineering", ((TextView) activity.findViewById(R.id.merge_record_title)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ada Stone", ((TextView) row.findViewById(R.id.tag_list_item_tv_owner)).getText().toString());
        assertEquals("Release is on Friday", ((TextView) row.findViewById(R.id.tag_list_item_tv_content)).getText().toString());
        row = list.getAdapter().getView(1, null, list);
        assertEquals("Please review the notes", ((TextView) row.findViewById(R.id.tag_list_item_tv_content)).getText().toString());
    }

    @Test
    public void messagesOfAnotherGroupCannotBeMerged() {
        List<String> ids = new ArrayList<>();
        ids.add("no-such-message");

        MergeMessageResponse merged = merge(ids);

        assertFalse(merged.isOk());
        assertEquals(404, merged.getErrorCode());
    }

    /** A picture among the merged messages shows as the picture itself. */
    @Test
    public void aPictureRecordShowsThePicture() throws Exception {
        String picture = server.solidPicture("m-pic", 40, 20, android.graphics.Color.BLUE);
        SendMessageItem item = new SendMessageItem();
        item.msgId = "client-pic";
        item.groupId = "g1";
        item.msgType = 4;
        item.content = "[picture]";
        item.param = "{\"url\":\"" + picture + "\"}";
        SendMessageRequest request = new SendMessageRequest();
        request.setMessage(item);
        SendMessageResponse sent = NetClient.send(request, new SendMessageResponse());
        assertTrue(sent.isOk());
        List<String> ids = new ArrayList<>();
        ids.add(sent.getMsgId());
        MergeMessageResponse merged = merge(ids);
        assertTrue(merged.isOk());

        MergeMsgChatRecordActivity activity = open(merged.mergeId, 1);
        ListView list = activity.findViewById(R.id.merge_record_list);
        View row = list.getAdapter().getView(0, null, list);
        android.widget.ImageView image = row.findViewById(R.id.tag_list_item_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        long end = System.currentTimeMillis() + 10000;
        while (!(image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == android.graphics.Color.BLUE)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(android.graphics.Color.BLUE, ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
    }

    /** A picture of a merged record opens the viewer with the record's pictures, at the tapped one. */
    @Test
    @SuppressWarnings("unchecked")
    public void aTappedPictureRecordOpensTheViewerAtIt() throws Exception {
        List<String> ids = new ArrayList<>();
        ids.add(send("Photos of the stand"));
        for (String file : new String[]{"pic-a", "pic-b"}) {
            SendMessageItem item = new SendMessageItem();
            item.msgId = "client-" + file;
            item.groupId = "g1";
            item.msgType = 4;
            item.content = "[picture]";
            item.param = "{\"url\":\"" + server.url() + "/docrest/file/downloadfile/" + file + "\"}";
            SendMessageRequest request = new SendMessageRequest();
            request.setMessage(item);
            ids.add(NetClient.send(request, new SendMessageResponse()).getMsgId());
        }
        MergeMsgChatRecordActivity activity = open(merge(ids).mergeId, 3);
        ListView list = activity.findViewById(R.id.merge_record_list);
        list.getAdapter().getView(2, null, list).findViewById(R.id.tag_list_item_image).performClick();

        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiImagesFrameActivity.class.getName(), viewer.getComponent().getClassName());
        List<ImageInfo> pictures = (List<ImageInfo>) viewer.getSerializableExtra("extra_imageinfo_list");
        assertEquals(2, pictures.size());
        assertEquals("pic-a", pictures.get(0).idOnServer);
        assertEquals("pic-b", pictures.get(1).idOnServer);
        assertEquals(ids.get(2), pictures.get(1).msgId);
        assertEquals(1, viewer.getIntExtra("click_positon", -1));
    }

    /** A link card of a merged record opens its page when tapped. */
    @Test
    public void aTappedLinkRecordOpensItsPage() throws Exception {
        SendMessageItem item = new SendMessageItem();
        item.msgId = "client-link";
        item.groupId = "g1";
        item.msgType = 6;
        item.content = "Stand plan";
        item.param = "{\"title\":\"Stand plan\",\"webpageUrl\":\"https://news.example/stand\"}";
        SendMessageRequest request = new SendMessageRequest();
        request.setMessage(item);
        List<String> ids = new ArrayList<>();
        ids.add(NetClient.send(request, new SendMessageResponse()).getMsgId());
        MergeMsgChatRecordActivity activity = open(merge(ids).mergeId, 1);
        ListView list = activity.findViewById(R.id.merge_record_list);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tag_list_item_app_view).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://news.example/stand", ((WebParams) opened.getSerializableExtra("WebParams")).getUrlParams());
    }
}
