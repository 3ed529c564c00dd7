package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.client.R;
import com.melvenix.test.im.ChatReceiveTest;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The picture viewer opened from a chat: the sender's withdraw of the picture shown tells the viewer, which closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PictureWithdrawnTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000002", "ben-pass-2");

    @Test
    public void thePictureShownIsWithdrawnAndTheViewerSaysSoAndCloses() throws Exception {
        String picture = ChatReceiveTest.sendPicture();
        MultiImagesFrameActivity viewer = viewerOf(picture);

        withdraw(picture);

        Dialog tip = awaitValue(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() ? shown : null;
        });
        assertEquals(viewer.getString(R.string.message_has_withdraw),
                ((TextView) tip.findViewById(R.id.mydialog_normal_content)).getText().toString());
        tip.findViewById(R.id.mydialog_normal_btn_right).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** An earlier picture of the chat withdrawn: it leaves the viewer, which stays on the picture shown (the last). */
    @Test
    public void anotherPictureWithdrawnLeavesTheViewer() throws Exception {
        String other = ChatReceiveTest.sendPicture();
        MultiImagesFrameActivity viewer = viewerOf(ChatReceiveTest.sendPicture());
        TextView indicator = viewer.findViewById(R.id.tv_indicator);
        assertEquals("2/2", indicator.getText().toString());

        withdraw(other);
        awaitAdvancing(() -> "1/1".equals(indicator.getText().toString()));
        assertFalse(viewer.isFinishing());
    }

    /** The picture viewer opened at the chat's row of that picture. */
    private static MultiImagesFrameActivity viewerOf(String picture) throws Exception {
        ChatActivity chat = ChatReceiveTest.open(ChatReceiveTest.launchAsAda());
        ViewGroup list = chat.findViewById(R.id.recyclerView);
        View row = awaitValue(() -> {
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                View bubble = list.getChildAt(i).findViewById(R.id.message_content);
                if (bubble != null && bubble.getTag() instanceof RecMessageItem && picture.equals(((RecMessageItem) bubble.getTag()).msgId)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        row.findViewById(R.id.image_layout).performClick();
        Intent opened = awaitValue(() -> {
            ShadowLooper.idleMainLooper();
            return shadowOf(chat).getNextStartedActivity();
        });
        return Robolectric.buildActivity(MultiImagesFrameActivity.class, opened).setup().get();
    }

    /** Ben withdraws the picture. */
    private static void withdraw(String picture) throws Exception {
        Calls.signIn("13800000002", "ben-pass-2");
        ChatReceiveTest.recall(picture);
        Calls.signIn("13800000001", "ada-pass-1");
    }
}
