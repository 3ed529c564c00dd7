package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.message.CreateFolderRequest;
import com.dornemex.eas.eclite.message.CreateFolderResponse;
import com.dornemex.eas.eclite.message.FileListRequest;
import com.dornemex.eas.eclite.message.FileListResponse;
import com.dornemex.eas.eclite.message.GroupFileListRequest;
import com.dornemex.eas.eclite.message.MixedFileListResponse;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.message.SimpleResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.galvonex.chatfile.data.request.MoveGroupFilesRequest;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The menu of a file's row inside a group's folder (ChatDirectoryDetailViewHolder): its owner deletes the file there. */
@RunWith(RobolectricTestRunner.class)
public class GroupFolderRowMenuTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000002", "ben-pass-2");

    /** The files of g1's folder on the server. */
    private static int inFolder(String folderId) {
        FileListRequest request = new FileListRequest();
        request.groupId = "g1";
        request.fileId = folderId;
        request.limit = 20;
        return NetClient.send(request, new MixedFileListResponse()).fileList.size();
    }

    @Test
    public void theOwnerDeletesAFileFromItsRowsMenuInTheFolder() throws Exception {
        // Ben sends plan.docx to g1 and moves it into the group's folder Plans
        SendMessageItem item = SendMessageItem.fromFileForShare(new KdFileInfo("f-1", "plan.docx", "docx", 2048, "2026-12-01"));
        item.groupId = "g1";
        SendMessageRequest send = new SendMessageRequest();
        send.setMessage(item);
        assertTrue(NetClient.send(send, new SendMessageResponse()).isOk());
        CreateFolderRequest create = new CreateFolderRequest();
        create.groupId = "g1";
        create.name = "Plans";
        assertTrue(NetClient.send(create, new CreateFolderResponse("Plans")).isOk());
        GroupFileListRequest top = new GroupFileListRequest(0);
        top.groupId = "g1";
        top.limit = 20;
        MoveGroupFilesRequest move = new MoveGroupFilesRequest();
        move.groupId = "g1";
        for (KdFileInfo file : NetClient.send(top, new FileListResponse()).fileList) {
            if (file.isFolder()) {
                move.folderId = file.getFileId();
            } else {
                move.fileIds = file.getFileId();
            }
        }
        assertTrue(NetClient.send(move, new SimpleResponse()).isOk());
        assertEquals(1, inFolder(move.folderId));

        // the group's files, the documents' tab: the folder opens
        Intent intent = new Intent().putExtra("extra_groupid", "g1").putExtra("tab_position", 1)
                .putExtra("extra_group_isadmin", false);
        intent.setClassName("com.melvenix.client", ChatFilesActivity.class.getName());
        ChatFilesActivity files = Robolectric.buildActivity(ChatFilesActivity.class, intent).setup().get();
        RecyclerView list = files.findViewById(R.id.fileListRv);
        await(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 360, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.common_list_item).performClick();
        ChatDirectoryDetailActivity folder = Robolectric.buildActivity(ChatDirectoryDetailActivity.class,
                shadowOf(files).getNextStartedActivity()).setup().get();

        // the file's row menu: delete
        RecyclerView rows = folder.findViewById(R.id.fileListRv);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        rows.measure(0, 0);
        rows.layout(0, 0, 360, 2000);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.right_icon).performClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(folder.getString(R.string.delete), menu.getItems()[1].toString());
        menu.clickOnItem(1);

        awaitAdvancing(() -> inFolder(move.folderId) == 0);
    }
}
