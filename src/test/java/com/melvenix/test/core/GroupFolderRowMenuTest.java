package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.dornemex.eas.eclite.ui.ChooseDirectoryActivity;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.chatfile.history.myallfile.MyAllFilesActivity;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.google.gson.JsonPrimitive;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.baseview.impl.PopupMenuItem;
import com.melvenix.client.R;
import com.melvenix.test.im.GroupFileSearchTest;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/** A group's folder (ChatDirectoryDetailViewHolder): a file's owner deletes it from its row's menu, a file tapped opens its preview, a picture the gallery, its owner's name their files; an empty folder offers the upload link, a refused list shows the no-file view; batch mode deletes a member's own file, or moves it and shows the folder picked. */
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

    /**
     * The owner moves a file from its row's menu in the folder: the folder picker's cancel moves nothing and leaves
     * the screen on its folder; the folder picked there gets the file, and the screen then shows that folder.
     */
    @Test
    public void theOwnerMovesAFileFromItsRowsMenuToThePickedFolder() throws Exception {
        GroupFileSearchTest.sendFile("f-1", "plan.docx");
        String plans = GroupFileSearchTest.folder("Plans");
        GroupFileSearchTest.moveInto("f-1", plans);
        ChatDirectoryDetailActivity folder = openTheRootsOnlyFolder();
        RecyclerView rows = fileRows(folder);
        String specs = GroupFileSearchTest.folder("Specs");

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.right_icon).performClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(folder.getString(R.string.move), menu.getItems()[2].toString());
        menu.clickOnItem(2);
        Intent pick = shadowOf(folder).getNextStartedActivity();

        ChooseDirectoryActivity cancelled = Robolectric.buildActivity(ChooseDirectoryActivity.class, pick).setup().get();
        cancelled.getTitleBar().getTopLeftBtn().performClick();
        assertTrue(cancelled.isFinishing());
        shadowOf(folder).receiveResult(pick, shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
        assertEquals(1, GroupFileSearchTest.inFolder(plans).size());
        assertEquals("Plans", folder.getTitleBar().getTopTitle());

        ChooseDirectoryActivity picker = Robolectric.buildActivity(ChooseDirectoryActivity.class, pick).setup().get();
        ListView folders = (ListView) picker.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        await(() -> folders.getCount() == 2); // the group's files and Specs: not Plans, which the file is in
        assertEquals("Specs", folders.getItemAtPosition(1));
        folders.setItemChecked(1, true);
        picker.getTitleBar().getTopRightBtn().performClick();
        await(picker::isFinishing);
        assertEquals("plan.docx", GroupFileSearchTest.inFolder(specs).get(0).getFileName());
        assertTrue(GroupFileSearchTest.inFolder(plans).isEmpty());
        shadowOf(folder).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Specs", folder.getTitleBar().getTopTitle());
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
        View noFile = folder.findViewById(R.id.fag_nofile_view);
        // a reload in between (showFileList) hides the no-file view before the empty answer shows it again
        await(() -> upload.getVisibility() == View.VISIBLE && noFile.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, folder.findViewById(R.id.content_layout).getVisibility());

        upload.performClick();
        Intent mine = shadowOf(folder).getNextStartedActivity();
        assertEquals(KdFileMainActivity.class.getName(), mine.getComponent().getClassName());

        folder.getTitleBar().getTopLeftBtn().performClick(); // the title's back closes the folder
        assertTrue(folder.isFinishing());
    }

    @Test
    public void aFolderListTheServerRefusesShowsTheNoFileView() throws Exception {
        GroupFileSearchTest.folder("Plans");
        // Ben is taken out of the group once its files are listed, before he opens the folder
        ChatDirectoryDetailActivity folder = openTheRootsOnlyFolder(() -> server.store.find("groups", "id", "g1")
                .getAsJsonArray("memberIds").remove(new JsonPrimitive("p2")));
        View noFile = folder.findViewById(R.id.fag_nofile_view);
        await(() -> noFile.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, folder.findViewById(R.id.content_layout).getVisibility());
    }

    @Test
    public void inBatchModeAMembersOwnFileMovesToThePickedFolderWhichTheScreenThenShows() throws Exception {
        GroupFileSearchTest.sendFile("f-1", "plan.docx");
        GroupFileSearchTest.sendFile("f-2", "notes.docx");
        String plans = GroupFileSearchTest.folder("Plans");
        GroupFileSearchTest.moveInto("f-1", plans);
        GroupFileSearchTest.moveInto("f-2", plans);
        ChatDirectoryDetailActivity folder = openTheRootsOnlyFolder();
        RecyclerView rows = fileRows(folder, 4);
        String specs = GroupFileSearchTest.folder("Specs");

        folder.getTitleBar().getTopRightBtn().performClick();
        ListView menu = (ListView) shadowOf(folder.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popwindow_list);
        assertEquals(folder.getString(R.string.bulk_operation), ((PopupMenuItem) menu.getAdapter().getItem(1)).mTitle.toString());
        menu.performItemClick(null, 1, 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 360, 2000);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.common_list_item).performClick(); // one of Ben's own files
        await(() -> folder.findViewById(R.id.move_btn).getWidth() > 0); // the batch bar's buttons carry their words
        assertEquals(folder.getString(R.string.move), Calls.wordOn(folder.findViewById(R.id.im_sendmsg)));
        assertEquals(folder.getString(R.string.delete), Calls.wordOn(folder.findViewById(R.id.img_delete)));
        assertEquals(folder.getString(R.string.ext_498), Calls.wordOn(folder.findViewById(R.id.iv_forward)));
        folder.findViewById(R.id.move_btn).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(folder.getString(R.string.tips_group_file_move_maybe_without_permission),
                ((TextView) warning.findViewById(R.id.mydialog_normal_content)).getText().toString());
        warning.findViewById(R.id.mydialog_normal_btn_right).performClick();

        Intent pick = shadowOf(folder).getNextStartedActivity();
        ChooseDirectoryActivity picker = Robolectric.buildActivity(ChooseDirectoryActivity.class, pick).setup().get();
        ListView folders = (ListView) picker.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        await(() -> folders.getCount() == 3);
        for (int i = 0; i < folders.getCount(); i++) {
            if ("Specs".equals(folders.getItemAtPosition(i))) {
                folders.setItemChecked(i, true);
            }
        }
        picker.getTitleBar().getTopRightBtn().performClick();
        await(picker::isFinishing);
        List<KdFileInfo> moved = GroupFileSearchTest.inFolder(specs);
        assertEquals(1, moved.size());

        shadowOf(folder).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Specs", folder.getTitleBar().getTopTitle());
        RecyclerView inSpecs = fileRows(folder, 3); // the screen now lists Specs: the moved file alone
        assertTrue(AppCenterTest.shows(inSpecs.findViewHolderForAdapterPosition(1).itemView, moved.get(0).getFileName()));
    }

    @Test
    public void aPictureTappedInTheFolderOpensInTheGallery() throws Exception {
        GroupFileSearchTest.sendFile("f-2", "view.jpg", "jpg", 4096);
        GroupFileSearchTest.moveInto("f-2", GroupFileSearchTest.folder("Photos"));
        ChatDirectoryDetailActivity folder = openTheRootsOnlyFolder();
        fileRows(folder).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.common_list_item).performClick();

        Intent gallery = shadowOf(folder).getNextStartedActivity();
        assertEquals(MultiImagesFrameActivity.class.getName(), gallery.getComponent().getClassName());
        List<ImageInfo> shown = (List<ImageInfo>) gallery.getSerializableExtra("extra_imageinfo_list");
        assertEquals("f-2", shown.get(gallery.getIntExtra("click_positon", -1)).fileId);
    }

    @Test
    public void inBatchModeAMembersOwnFileIsDeletedFromTheFolderOnceTheWarningIsConfirmed() throws Exception {
        batchDeleteInTheFolder(false, R.string.tips_group_file_delete_maybe_without_permission);
    }

    @Test
    public void inBatchModeAnAdminsPickedFileIsDeletedFromTheFolderOnceConfirmed() throws Exception {
        batchDeleteInTheFolder(true, R.string.tips_group_file_sure_delete);
    }

    /** In the folder opened as admin or member, batch mode, the folder's one file picked, deleted: the question asked before; the file gone. */
    private void batchDeleteInTheFolder(boolean admin, int question) throws Exception {
        GroupFileSearchTest.sendFile("f-1", "plan.docx");
        String plans = GroupFileSearchTest.folder("Plans");
        GroupFileSearchTest.moveInto("f-1", plans);
        ChatDirectoryDetailActivity folder = openTheRootsOnlyFolder(admin, () -> { });
        RecyclerView rows = fileRows(folder);

        GroupFileSearchTest.pickTheFirstFileInBatchMode(folder, rows); // Ben's own file
        GroupFileSearchTest.confirmInBatchMode(folder, R.id.delete_btn, question);
        awaitAdvancing(() -> GroupFileSearchTest.inFolder(plans).isEmpty());
    }

    @Test
    public void scrollingToTheEndOfAFullPageInTheFolderLoadsTheNextPage() throws Exception {
        String plans = GroupFileSearchTest.folder("Plans");
        for (int i = 1; i <= 22; i++) { // a full page (21) and one more
            GroupFileSearchTest.sendFile("f-" + i, "doc" + i + ".docx");
            GroupFileSearchTest.moveInto("f-" + i, plans);
        }
        RecyclerView rows = fileRows(openTheRootsOnlyFolder(), 23); // header, 21 files, footer
        GroupFileSearchTest.flingToTheFooter(rows);
        await(() -> rows.getAdapter().getItemCount() == 24); // the 22nd file appended
    }

    private static ChatDirectoryDetailActivity openTheRootsOnlyFolder() throws InterruptedException {
        return openTheRootsOnlyFolder(() -> { });
    }

    /** The group's files, the documents' tab, whose one row is a folder: the folder it opens (what happens first once the row shows). */
    private static ChatDirectoryDetailActivity openTheRootsOnlyFolder(Runnable beforeOpening) throws InterruptedException {
        return openTheRootsOnlyFolder(false, beforeOpening);
    }

    /** As openTheRootsOnlyFolder(beforeOpening), the screens opened as the group's admin or not. */
    private static ChatDirectoryDetailActivity openTheRootsOnlyFolder(boolean admin, Runnable beforeOpening) throws InterruptedException {
        Intent intent = new Intent().putExtra("extra_groupid", "g1").putExtra("tab_position", 1)
                .putExtra("extra_group_isadmin", admin);
        intent.setClassName("com.melvenix.client", ChatFilesActivity.class.getName());
        ChatFilesActivity files = Robolectric.buildActivity(ChatFilesActivity.class, intent).setup().get();
        RecyclerView list = files.findViewById(R.id.fileListRv);
        await(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 360, 2000);
        beforeOpening.run();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.common_list_item).performClick();
        return Robolectric.buildActivity(ChatDirectoryDetailActivity.class,
                shadowOf(files).getNextStartedActivity()).setup().get();
    }

    /** The folder's list once it shows its one file (header and footer counted), laid out. */
    private static RecyclerView fileRows(ChatDirectoryDetailActivity folder) throws InterruptedException {
        return fileRows(folder, 3);
    }

    /** The folder's list once it shows that many rows (header and footer counted), laid out. */
    private static RecyclerView fileRows(ChatDirectoryDetailActivity folder, int count) throws InterruptedException {
        RecyclerView rows = folder.findViewById(R.id.fileListRv);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
        rows.measure(0, 0);
        rows.layout(0, 0, 360, 2000);
        return rows;
    }
}
