package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.message.CreateFolderRequest;
import com.dornemex.eas.eclite.message.CreateFolderResponse;
import com.dornemex.eas.eclite.message.DeleteFilesRequest;
import com.dornemex.eas.eclite.message.DeleteFilesResponse;
import com.dornemex.eas.eclite.message.FileListResponse;
import com.dornemex.eas.eclite.message.GroupFileListRequest;
import com.dornemex.eas.eclite.message.RenameFileRequest;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.message.SimpleResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A group's file space: files sent to the group, folders made in it, renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class GroupFilesTest {

    @Rule
    public final ServerRule server = new ServerRule().withToken("p2");

    private static FileListResponse documents() {
        GroupFileListRequest request = new GroupFileListRequest(0);
        request.groupId = "g1";
        request.limit = 21;
        return NetClient.send(request, new FileListResponse());
    }

    @Test
    public void sentFilesAndFoldersAreListedRenamedAndDeleted() {
        KdFileInfo file = new KdFileInfo("f-1", "plan.docx", "docx", 2048, "2026-12-01");
        SendMessageItem item = SendMessageItem.fromFileForShare(file);
        item.groupId = "g1";
        SendMessageRequest send = new SendMessageRequest();
        send.setMessage(item);
        assertTrue(NetClient.send(send, new SendMessageResponse()).isOk());
        CreateFolderRequest mkdir = new CreateFolderRequest();
        mkdir.groupId = "g1";
        mkdir.name = "Specs";
        CreateFolderResponse folder = NetClient.send(mkdir, new CreateFolderResponse("Specs"));
        assertTrue(folder.isOk());

        FileListResponse listed = documents();
        assertEquals(2, listed.fileList.size());
        assertTrue(listed.fileList.get(0).isFolder());
        assertEquals("plan.docx", listed.fileList.get(1).getFileName());
        assertEquals("Ben Ito", listed.fileList.get(1).getOwnerName());

        RenameFileRequest rename = new RenameFileRequest();
        rename.groupId = "g1";
        rename.fileId = "f-1";
        rename.newName = "plan-v2.docx";
        assertTrue(NetClient.send(rename, new SimpleResponse()).isOk());
        DeleteFilesRequest delete = new DeleteFilesRequest();
        delete.groupId = "g1";
        delete.ids = "[{\"fileId\":\"" + folder.folder.getFileId() + "\"}]";
        assertTrue(NetClient.send(delete, new DeleteFilesResponse()).isOk());

        listed = documents();
        assertEquals(1, listed.fileList.size());
        assertEquals("plan-v2.docx", listed.fileList.get(0).getFileName());
    }
}
