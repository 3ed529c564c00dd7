package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.account.manager.AccountManager;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.chatfile.ui.TabCommonFilePage;
import com.galvonex.chatfile.ui.action.GroupFileTipDialogFragment;
import com.galvonex.chatfile.ui.adapter.CommonTabAdapter;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * A2.12: the group files screen, opened as the chat opens it, lists the files sent to the group;
 * a file's long-press menu acts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFilesScreenTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        NetClient.setHost(null);
        AccountManager.getInstance().keepSession(Calls.signIn("13800000002", "ben-pass-2").result);
    }

    @After
    public void tearDown() {
        Me.get().id = null;
        server.stop();
    }

    /** Sends the file to the group g1 and opens its files screen as the chat opens it. */
    private static GroupFileMainActivity screenWithFileSent(KdFileInfo file) throws Exception {
        SendMessageItem item = SendMessageItem.fromFileForShare(file);
        item.groupId = "g1";
        SendMessageRequest send = new SendMessageRequest();
        send.setMessage(item);
        assertTrue(NetClient.send(send, new SendMessageResponse()).isOk());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupFileMainActivity.startForResult(host, "g1", false, 1, -1);
        return Robolectric.buildActivity(GroupFileMainActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView documentsOf(GroupFileMainActivity files) {
        RecyclerView list = null;
        for (Fragment page : files.getSupportFragmentManager().getFragments()) {
            if (page instanceof TabCommonFilePage) {
                list = page.getView().findViewById(R.id.fileListRv);
            }
        }
        return list;
    }

    @Test
    public void aFileSentToTheGroupIsListed() throws Exception {
        GroupFileMainActivity files = screenWithFileSent(new KdFileInfo("f-1", "plan.docx", "docx", 2048, "2026-12-01"));
        CommonTabAdapter documents = (CommonTabAdapter) documentsOf(files).getAdapter();
        await(() -> documents.getItems().size() == 1);
        assertEquals("plan.docx", documents.getItems().get(0).getFileName());
    }

    @Test
    public void theSenderDeletesAFileFromItsLongPressMenu() throws Exception {
        GroupFileMainActivity files = screenWithFileSent(new KdFileInfo("f-2", "notes.txt", "txt", 512, "2026-12-02"));
        RecyclerView documents = documentsOf(files);
        await(() -> documents.getAdapter().getItemCount() == 1);
        documents.measure(0, 0);
        documents.layout(0, 0, 1080, 1920);
        documents.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();

        GroupFileTipDialogFragment menu = (GroupFileTipDialogFragment) files.getSupportFragmentManager()
                .findFragmentByTag(GroupFileTipDialogFragment.TAG);
        RecyclerView actions = menu.getView().findViewById(R.id.gf_dialog_action_rv);
        actions.measure(0, 0);
        actions.layout(0, 0, 1080, 1920);
        // the sender's own file: move, forward, delete
        assertEquals(3, actions.getAdapter().getItemCount());
        actions.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        await(() -> documents.getAdapter().getItemCount() == 0);
    }
}
