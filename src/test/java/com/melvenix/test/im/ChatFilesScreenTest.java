package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.keepSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.message.GroupFileListRequest;
import com.dornemex.eas.eclite.message.FileListResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.dornemex.eas.eclite.ui.ChooseDirectoryActivity;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.chatfile.history.myallfile.MyAllFilesActivity;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.google.gson.JsonPrimitive;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.baseview.impl.PopupMenuItem;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/** The older chat files screen lists a group's documents, opens its pictures in the gallery; its folder picker moves a file into a folder. */
@RunWith(RobolectricTestRunner.class)
public class ChatFilesScreenTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    @Before
    public void setUp() throws Exception {
        GroupFileSearchTest.sendFile("f-1", "plan.docx");
    }

    @Test
    public void theDocumentTabListsTheFileSentToTheGroup() throws Exception {
        ChatFilesActivity files = filesScreen(1, false);
        RecyclerView list = files.findViewById(com.melvenix.client.R.id.fileListRv);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = list.getAdapter();
        // header, the file's row, footer
        await(() -> rows.getItemCount() == 3);
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(list, rows.getItemViewType(1));
        rows.onBindViewHolder(row, 1);
        assertTrue(AtMentionTest.shows(row.itemView, "plan.docx"));
    }

    /** The group's files screen opened on the tab, for an admin of the group or a member. */
    private static ChatFilesActivity filesScreen(int tab, boolean admin) {
        Intent intent = new Intent().putExtra("extra_groupid", "g1").putExtra("tab_position", tab)
                .putExtra("extra_group_isadmin", admin);
        intent.setClassName("com.melvenix.client", ChatFilesActivity.class.getName());
        return Robolectric.buildActivity(ChatFilesActivity.class, intent).setup().get();
    }

    /** Opens the screen on the tab, taps that view of the tab's one row (between header and footer); the screen it opened. */
    private static Intent tapTheOnlyRow(int tab, int viewId) throws InterruptedException {
        ChatFilesActivity files = filesScreen(tab, false);
        RecyclerView list = files.findViewById(com.melvenix.client.R.id.fileListRv);
        await(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 360, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(viewId).performClick();
        return shadowOf(files).getNextStartedActivity();
    }

    /** Opens the documents' tab as Ben (the member, not an admin) once it lists rows (header and footer counted). */
    private static RecyclerView documentsTab(int rows) throws InterruptedException {
        ChatFilesActivity files = filesScreen(1, false);
        RecyclerView list = files.findViewById(com.melvenix.client.R.id.fileListRv);
        await(() -> list.getAdapter().getItemCount() == rows);
        list.measure(0, 0);
        list.layout(0, 0, 360, 2000);
        return list;
    }

    /** Types the name into the shown input dialog and taps its confirm button. */
    private static void typeAndConfirm(String name) {
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(com.melvenix.client.R.id.mydialog_normal_input)).setText(name);
        ask.findViewById(com.melvenix.client.R.id.mydialog_normal_btn_right).performClick();
    }

    private static boolean rootHasFolder(String name) {
        for (KdFileInfo file : GroupFileSearchTest.root()) {
            if (file.isFolder() && name.equals(file.getFileName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theNewFolderRowMakesTheFolderNamedInItsDialogAndListsIt() throws Exception {
        RecyclerView list = documentsTab(3);
        list.findViewById(com.melvenix.client.R.id.item_add_directory).performClick();
        typeAndConfirm("a/b"); // a name with a slash is refused: a notice, nothing made
        TextView notice = ShadowDialog.getLatestDialog().findViewById(com.melvenix.client.R.id.mydialog_normal_content);
        assertEquals(list.getContext().getString(com.melvenix.client.R.string.dir_can_not_contain_illegal_string),
                notice.getText().toString());
        assertTrue(!rootHasFolder("a/b"));
        ShadowDialog.getLatestDialog().dismiss();

        list.findViewById(com.melvenix.client.R.id.item_add_directory).performClick();
        typeAndConfirm("Specs");
        await(() -> rootHasFolder("Specs"));
        // the list is loaded again: header, the folder, the file, footer
        await(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aFoldersRowMenuRenamesIt() throws Exception {
        GroupFileSearchTest.folder("Plans");
        RecyclerView list = documentsTab(4);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(com.melvenix.client.R.id.right_icon).performClick();
        // a folder's menu: rename, cancel
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        typeAndConfirm("Specs");
        await(() -> rootHasFolder("Specs"));
        assertTrue(!rootHasFolder("Plans"));
    }

    @Test
    public void theTitlesMoreMenuUploadsFromMyFilesAndBackClosesTheScreen() throws Exception {
        ChatFilesActivity files = (ChatFilesActivity) documentsTab(3).getContext();
        files.getTitleBar().getTopRightBtn().performClick();
        ListView menu = (ListView) shadowOf(files.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.melvenix.client.R.id.popwindow_list);
        assertEquals(files.getString(com.melvenix.client.R.string.ext_181), ((PopupMenuItem) menu.getAdapter().getItem(0)).mTitle.toString());
        menu.performItemClick(null, 0, 0);
        assertEquals(KdFileMainActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());

        files.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(files.isFinishing());
    }

    @Test
    public void anEmptyTabShowsTheNoFileViewWhoseUploadLinkOpensMyFiles() throws Exception {
        RecyclerView list = documentsTab(3);
        ChatFilesActivity files = (ChatFilesActivity) list.getContext();
        View noFile = files.findViewById(com.melvenix.client.R.id.fag_nofile_view);
        View upload = files.findViewById(com.melvenix.client.R.id.tv_uploadfile);
        assertEquals(View.GONE, noFile.getVisibility());

        files.findViewById(com.melvenix.client.R.id.search_img).performClick(); // the group has no picture
        await(() -> noFile.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, upload.getVisibility());
        upload.performClick();
        assertEquals(KdFileMainActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());

        files.findViewById(com.melvenix.client.R.id.search_doc).performClick(); // back to the kept documents
        assertEquals(View.GONE, noFile.getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void inBatchModeAMembersOwnPickedFileIsDeletedOnceTheWarningIsConfirmed() throws Exception {
        keepSession("13800000002", "ben-pass-2"); // Ben, not an admin, picks the file he sent
        RecyclerView list = documentsTab(3);
        ChatFilesActivity files = (ChatFilesActivity) list.getContext();
        GroupFileSearchTest.pickTheFirstFileInBatchMode(files, list);

        GroupFileSearchTest.confirmInBatchMode(files, com.melvenix.client.R.id.delete_btn,
                com.melvenix.client.R.string.tips_group_file_delete_maybe_without_permission);
        await(() -> GroupFileSearchTest.root().isEmpty());
        keepSession("13800000001", "ada-pass-1"); // Ada's again, as the next tests' sign-in has it
    }

    @Test
    public void inBatchModeAMembersOwnFileMovesToThePickedFolderWhichThenOpens() throws Exception {
        keepSession("13800000002", "ben-pass-2"); // Ben, not an admin, picks the file he sent
        RecyclerView list = documentsTab(3);
        ChatFilesActivity files = (ChatFilesActivity) list.getContext();
        String specs = GroupFileSearchTest.folder("Specs");
        GroupFileSearchTest.pickTheFirstFileInBatchMode(files, list);
        await(() -> files.findViewById(com.melvenix.client.R.id.move_btn).getWidth() > 0); // the batch bar's buttons carry their words
        assertEquals(files.getString(com.melvenix.client.R.string.move), Calls.wordOn(files.findViewById(com.melvenix.client.R.id.im_sendmsg)));
        assertEquals(files.getString(com.melvenix.client.R.string.delete), Calls.wordOn(files.findViewById(com.melvenix.client.R.id.img_delete)));
        assertEquals(files.getString(com.melvenix.client.R.string.ext_498), Calls.wordOn(files.findViewById(com.melvenix.client.R.id.iv_forward)));
        GroupFileSearchTest.confirmInBatchMode(files, com.melvenix.client.R.id.move_btn,
                com.melvenix.client.R.string.tips_group_file_move_maybe_without_permission);

        Intent pick = shadowOf(files).getNextStartedActivity();
        assertEquals(ChooseDirectoryActivity.class.getName(), pick.getComponent().getClassName());
        ChooseDirectoryActivity picker = Robolectric.buildActivity(ChooseDirectoryActivity.class, pick).setup().get();
        ListView folders = (ListView) picker.getSupportFragmentManager().findFragmentById(com.melvenix.client.R.id.fragment).getView();
        await(() -> folders.getCount() == 2);
        folders.setItemChecked(1, true);
        picker.getTitleBar().getTopRightBtn().performClick();
        await(picker::isFinishing);
        assertEquals("f-1", GroupFileSearchTest.inFolder(specs).get(0).getFileId());

        shadowOf(files).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent opened = shadowOf(files).getNextStartedActivity(); // the folder the file went to
        assertEquals(ChatDirectoryDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(specs, opened.getStringExtra("extra_fileid"));
        assertEquals(files.getString(com.melvenix.client.R.string.move2dir) + " Specs", opened.getStringExtra("extra_title"));
        assertEquals(View.GONE, files.findViewById(com.melvenix.client.R.id.bottom_ll).getVisibility()); // batch mode left
        keepSession("13800000001", "ada-pass-1"); // Ada's again, as the next tests' sign-in has it
    }

    @Test
    public void theRecentTabListsTheGroupsFilesAndOneTappedOpensItsPreview() throws Exception {
        GroupFileSearchTest.folder("Plans"); // a folder is no recent file
        Intent opened = tapTheOnlyRow(0, com.melvenix.client.R.id.common_list_item);
        assertEquals(FilePreviewActivity.class.getName(), opened.getComponent().getClassName());
        KdFileInfo shown = (KdFileInfo) opened.getSerializableExtra("previewfile");
        assertEquals("f-1", shown.getFileId());
        assertEquals("g1", shown.getGroupId());
        assertTrue(!opened.getBooleanExtra("startDownload", true));
    }

    @Test
    public void aFileListTheServerRefusesShowsTheNoFileViewWithItsUploadLinkOnlyOffTheDocumentTab() throws Exception {
        server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").remove(new JsonPrimitive("p2")); // Ben taken out
        for (int tab : new int[]{0, 1}) {
            ChatFilesActivity files = filesScreen(tab, false);
            View noFile = files.findViewById(com.melvenix.client.R.id.fag_nofile_view);
            await(() -> noFile.getVisibility() == View.VISIBLE);
            assertEquals(tab == 0 ? View.VISIBLE : View.GONE, files.findViewById(com.melvenix.client.R.id.tv_uploadfile).getVisibility());
        }
    }

    @Test
    public void anAdminsBatchDeleteTakesThePickedFileOnceConfirmed() throws Exception {
        ChatFilesActivity files = filesScreen(1, true);
        RecyclerView list = files.findViewById(com.melvenix.client.R.id.fileListRv);
        await(() -> list.getAdapter().getItemCount() == 3);
        GroupFileSearchTest.pickTheFirstFileInBatchMode(files, list);

        GroupFileSearchTest.confirmInBatchMode(files, com.melvenix.client.R.id.delete_btn,
                com.melvenix.client.R.string.tips_group_file_sure_delete);
        await(() -> GroupFileSearchTest.root().isEmpty());
    }

    @Test
    public void scrollingToTheEndOfAFullPageLoadsTheNextPage() throws Exception {
        for (int i = 2; i <= 22; i++) { // 22 documents: a full page (21) and one more
            GroupFileSearchTest.sendFile("f-" + i, "doc" + i + ".docx");
        }
        RecyclerView list = documentsTab(23); // header, 21 files, footer
        GroupFileSearchTest.flingToTheFooter(list);
        await(() -> list.getAdapter().getItemCount() == 24); // the 22nd file appended
    }

    @Test
    public void aFilesOwnerNameOpensTheirFilesInTheGroup() throws Exception {
        Intent opened = tapTheOnlyRow(1, com.melvenix.client.R.id.tv_fileowner);
        assertEquals(MyAllFilesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(GroupFileSearchTest.root().get(0).getOwnerId(), opened.getStringExtra("extra_user_id"));
        assertEquals("g1", opened.getStringExtra("extra_groupid"));
    }

    @Test
    public void aPictureTappedOpensInTheGallery() throws Exception {
        GroupFileSearchTest.sendFile("f-2", "view.jpg", "jpg", 4096);

        Intent opened = tapTheOnlyRow(2, com.melvenix.client.R.id.item_image);
        assertEquals(MultiImagesFrameActivity.class.getName(), opened.getComponent().getClassName());
        List<ImageInfo> shown = (List<ImageInfo>) opened.getSerializableExtra("extra_imageinfo_list");
        assertEquals("f-2", shown.get(opened.getIntExtra("click_positon", -1)).fileId);
    }

    @Test
    public void aFileRowsMenuDeletesTheFile() throws Exception {
        keepSession("13800000002", "ben-pass-2"); // the menu offers delete to the file's sender (Me)
        tapTheOnlyRow(1, com.melvenix.client.R.id.right_icon);
        // the sender's own file: forward, delete, move, cancel
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        GroupFileListRequest top = new GroupFileListRequest(0);
        top.groupId = "g1";
        top.limit = 20;
        await(() -> NetClient.send(top, new FileListResponse()).fileList.isEmpty());
        keepSession("13800000001", "ada-pass-1"); // Ada's again, as the next tests' sign-in has it
    }

    @Test
    public void theFolderPickedTakesTheFile() throws Exception {
        String folderId = GroupFileSearchTest.folder("Plans");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseDirectoryActivity.startMultiple(host, new String[]{"f-1"}, "g1", new String[]{"m-1"}, false, 101);
        ChooseDirectoryActivity picker = Robolectric.buildActivity(ChooseDirectoryActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView folders = (ListView) picker.getSupportFragmentManager().findFragmentById(com.melvenix.client.R.id.fragment).getView();
        await(() -> folders.getCount() == 2);
        folders.setItemChecked(1, true);
        picker.getTitleBar().getTopRightBtn().performClick();
        await(picker::isFinishing);

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(folderId, result.getStringExtra("direct_directory_id"));
        assertEquals("Plans", result.getStringExtra("direct_directory_name"));
        List<KdFileInfo> moved = GroupFileSearchTest.inFolder(folderId);
        assertEquals(1, moved.size());
        assertEquals("f-1", moved.get(0).getFileId());
    }

    @Test
    public void aFolderTappedOpensWithItsFiles() throws Exception {
        GroupFileSearchTest.moveInto("f-1", GroupFileSearchTest.folder("Plans"));

        Intent opened = tapTheOnlyRow(1, com.melvenix.client.R.id.common_list_item);
        assertEquals(ChatDirectoryDetailActivity.class.getName(), opened.getComponent().getClassName());
        ChatDirectoryDetailActivity folder = Robolectric.buildActivity(ChatDirectoryDetailActivity.class, opened).setup().get();
        RecyclerView inFolder = folder.findViewById(com.melvenix.client.R.id.fileListRv);
        await(() -> inFolder.getAdapter() != null && inFolder.getAdapter().getItemCount() == 3);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = inFolder.getAdapter();
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(inFolder, rows.getItemViewType(1));
        rows.onBindViewHolder(row, 1);
        assertTrue(AtMentionTest.shows(row.itemView, "plan.docx"));
    }
}
