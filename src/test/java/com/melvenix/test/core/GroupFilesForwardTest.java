package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.robolectric.Shadows.shadowOf;

import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.melvenix.client.R;
import com.melvenix.test.im.GroupFilesScreenTest;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The group's files screen: a file picked in batch mode is forwarded (ActivityNavigator.forwardFiles) as a file message. */
@RunWith(RobolectricTestRunner.class)
public class GroupFilesForwardTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000002", "ben-pass-2");

    @Test
    public void aFilePickedInBatchModeIsForwardedToTheFileHelper() throws Exception {
        GroupFileMainActivity files = GroupFilesScreenTest.screenWithFileSent("f-6", "deck.docx");
        GroupFilesScreenTest.pickedInBatchMode(files);
        files.findViewById(R.id.forward_btn).performClick();

        ActivityController<ForwardingSelectActivity> picker = Robolectric.buildActivity(ForwardingSelectActivity.class,
                shadowOf(files).getNextStartedActivity()).setup();
        try {
            picker.get().findViewById(R.id.message_lxr_filehelper_layout).performClick();
            ((ForwardDialog) ShadowDialog.getLatestDialog()).getSendView().performClick();

            // the file message again, now in Ben's chat with the file helper
            awaitAdvancing(() -> server.store.where("messages", m -> m.get("msgType").getAsInt() == 8
                    && !"g1".equals(m.get("groupId").getAsString())
                    && m.toString().contains("f-6")).size() == 1);
        } finally {
            picker.destroy();
        }
    }
}
