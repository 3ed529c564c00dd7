package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.chatfile.history.myallfile.MyAllFilesActivity;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.client.R;
import com.melvenix.test.im.GroupFileSearchTest;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A group's folder (ChatDirectoryDetailViewHolder): a file's owner deletes it from its row's menu, a file tapped opens its preview, its owner's name their files; an empty folder offers the upload link. */
@RunWith(RobolectricTestRunner.class)
public class GroupFolderRowMenuTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000002", "ben-pass-2");

    @Test
    public void theOwnerDeletesAFileFromItsRowsMenuInTheFolder() throws Exception {
        // Ben sends plan.docx to g1 and moves it into the group's folder Plans
        GroupFileSearchTest.sendFile("f-1", "plan.docx");
        String folderId = GroupFileSearchTest.folder("Plans");
        GroupFileSearchTest.moveInto("f-1", folderId);
        assertEquals(1, GroupFileSearchTest.inFolder(folderId).size());

        ChatDirectoryDetailActivity folder = openTheRootsOnlyFolder();

        // the file's row menu: delete
        RecyclerView rows = fileRows(folder);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.right_icon).performClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(folder.getString(R.string.delete), menu.getItems()[1].toString());
        menu.clickOnItem(1);

        awaitAdvancing(() -> GroupFileSearchTest.inFolder(folderId).isEmpty());
    }

    @Test
    public void aFileTappedInTheFolderOpensItsPreviewAndItsOwnersNameTheirFiles() throws Exception {
        GroupFileSearchTest.sendFile("f-1", "plan.docx");
        String folderId = GroupFileSearchTest.folder("Plans");
        GroupFileSearchTest.moveInto("f-1", folderId);
        KdFileInfo sent = GroupFileSearchTest.inFolder(folderId).get(0);
        ChatDirectoryDetailActivity folder = openTheRootsOnlyFolder();
        RecyclerView rows = fileRows(folder);

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.common_list_item).performClick();
        Intent preview = shadowOf(folder).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        KdFileInfo shown = (KdFileInfo) preview.getSerializableExtra("previewfile");
        assertEquals("f-1", shown.getFileId());
        assertEquals("g1", shown.getGroupId());

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_fileowner).performClick();
        Intent owners = shadowOf(folder).getNextStartedActivity();
        assertEquals(MyAllFilesActivity.class.getName(), owners.getComponent().getClassName());
        assertEquals(sent.getOwnerId(), owners.getStringExtra("extra_user_id"));
        assertEquals("g1", owners.getStringExtra("extra_groupid"));
    }

    @Test
    public void anEmptyFolderShowsItsUploadLinkWhichOpensMyFilesAndTheTitlesBackClosesIt() throws Exception {
        GroupFileSearchTest.folder("Empty");
        ChatDirectoryDetailActivity folder = openTheRootsOnlyFolder();
        View upload = folder.findViewById(R.id.tv_uploadfile);
        await(() -> upload.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, folder.findViewById(R.id.fag_nofile_view).getVisibility());
        assertEquals(View.GONE, folder.findViewById(R.id.content_layout).getVisibility());

        upload.performClick();
        Intent mine = shadowOf(folder).getNextStartedActivity();
        assertEquals(KdFileMainActivity.class.getName(), mine.getComponent().getClassName());

        folder.getTitleBar().getTopLeftBtn().performClick(); // the title's back closes the folder
        assertTrue(folder.isFinishing());
    }

    /** The group's files, the documents' tab, whose one row is a folder: the folder it opens. */
    private static ChatDirectoryDetailActivity openTheRootsOnlyFolder() throws InterruptedException {
        Intent intent = new Intent().putExtra("extra_groupid", "g1").putExtra("tab_position", 1)
                .putExtra("extra_group_isadmin", false);
        intent.setClassName("com.melvenix.client", ChatFilesActivity.class.getName());
        ChatFilesActivity files = Robolectric.buildActivity(ChatFilesActivity.class, intent).setup().get();
        RecyclerView list = files.findViewById(R.id.fileListRv);
        await(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 360, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.common_list_item).performClick();
        return Robolectric.buildActivity(ChatDirectoryDetailActivity.class,
                shadowOf(files).getNextStartedActivity()).setup().get();
    }

    /** The folder's list once it shows its one file (header and footer counted), laid out. */
    private static RecyclerView fileRows(ChatDirectoryDetailActivity folder) throws InterruptedException {
        RecyclerView rows = folder.findViewById(R.id.fileListRv);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        rows.measure(0, 0);
        rows.layout(0, 0, 360, 2000);
        return rows;
    }
}
