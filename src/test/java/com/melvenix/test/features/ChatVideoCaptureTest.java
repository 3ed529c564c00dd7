package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.camera.ui.activity.CameraCaptureActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * A7.30: the chat's video entry opens the capture screen through CameraPicker (type 1004, video);
 * the clip it hands back is sent to the group as a video message. Robolectric's MediaRecorder
 * writes no file, so the recorded clip is the test's own file, returned under the capture
 * screen's result names.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVideoCaptureTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    private static RecMessageItem video(ChatActivity chat) {
        for (RecMessageItem item : chat.messageAdapter.mMessages) {
            if (item.msgType == 8) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void theChatVideoEntryCapturesAClipThatIsSentToTheGroup() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> chat.messageAdapter != null);
        shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ViewGroup panel = chat.findViewById(R.id.chat_bottom_panel);
        GridView more = (GridView) panel.getChildAt(1);
        more.setVisibility(View.VISIBLE);
        panel.setVisibility(View.VISIBLE);
        more.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        more.layout(0, 0, 480, 800);
        int position = -1;
        for (int i = 0; i < more.getChildCount(); i++) {
            if (Integer.valueOf(R.string.multexpression_item_video).equals(((View) more.getChildAt(i).getTag()).getTag())) {
                position = i;
            }
        }
        more.performItemClick(more.getChildAt(position), position, position);

        Intent capture = shadowOf(chat).getNextStartedActivity();
        ResolveInfo screen = chat.getPackageManager().resolveActivity(capture, 0);
        assertEquals(CameraCaptureActivity.class.getName(), screen.activityInfo.name);
        assertEquals(CameraCaptureActivity.TYPE_VIDEO, capture.getIntExtra(CameraCaptureActivity.EXTRA_CAPTURE_TYPE, 0));

        File clip = new File(chat.getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[2048]);
        Intent result = new Intent()
                .putExtra(CameraCaptureActivity.RESULT_PATH, clip.getAbsolutePath())
                .putExtra(CameraCaptureActivity.RESULT_SIZE, clip.length())
                .putExtra(CameraCaptureActivity.RESULT_DURATION, 7);
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, result);

        await(() -> video(chat) != null);
        RecMessageItem sent = video(chat);
        assertEquals(chat.getString(R.string.small_video_content), sent.content);
        assertEquals(7, sent.msgLen);
        await(() -> server.store.find("messages", "content", sent.content) != null);
        assertEquals("g1", server.store.find("messages", "content", sent.content).get("groupId").getAsString());
    }
}
