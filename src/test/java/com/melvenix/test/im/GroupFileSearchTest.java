package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.SimpleResponse;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.message.CreateFolderRequest;
import com.dornemex.eas.eclite.message.FileListRequest;
import com.dornemex.eas.eclite.message.GroupFileListRequest;
import com.dornemex.eas.eclite.message.FileListResponse;
import com.galvonex.chatfile.model.GroupFileOperator;
import com.galvonex.chatfile.ui.GFSearchActivity;
import com.galvonex.chatfile.ui.SelectMoveFolderActivity;
import com.galvonex.chatfile.data.request.MoveGroupFilesRequest;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.chatfile.ui.TabCommonFilePage;
import com.galvonex.chatfile.ui.adapter.GFSearchAdapter;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.baseview.impl.PopupMenuItem;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;
import com.google.gson.JsonPrimitive;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The search row of the group files screen opens the search, which finds the group's files by name.
 * Moving a file from the group files opens the folder picker, which moves it into the folder shown.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFileSearchTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000002", "ben-pass-2");

    /** Ben sends the file to the group g1, as the chat does. */
    public static void sendFile(String id, String name) {
        sendFile(id, name, "docx", 2048);
    }

    /** As sendFile(id, name), for a file of that type and size. */
    public static void sendFile(String id, String name, String ext, int size) {
        SendMessageItem item = SendMessageItem.fromFileForShare(new KdFileInfo(id, name, ext, size, "2026-12-01"));
        item.groupId = "g1";
        SendMessageRequest send = new SendMessageRequest();
        send.setMessage(item);
        assertTrue(NetClient.send(send, new SendMessageResponse()).isOk());
    }

    @Test
    public void theSearchFindsTheFileByName() throws Exception {
        sendFile("f-1", "plan.docx");
        sendFile("f-2", "budget.docx");
        GFSearchAdapter found = (GFSearchAdapter) ((RecyclerView) searchFor("bud").findViewById(R.id.gfSearchFileListRv)).getAdapter();
        await(() -> found.getDataSize() == 1);
        assertEquals("budget.docx", found.getDataList().get(0).getFileName());
    }

    /** A tap on a file found opens its preview. */
    @Test
    public void aTapOnAFileFoundOpensItsPreview() throws Exception {
        GFSearchActivity search = searchForBudget();
        budgetsRow(search).performClick();

        Intent preview = shadowOf(search).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("f-2", ((KdFileInfo) preview.getSerializableExtra("previewfile")).getFileId());
    }

    /** A long press on a file found opens its preview too, for a result (GFSearchActivity.showFileActions). */
    @Test
    public void aLongPressOnAFileFoundOpensItsPreviewForAResult() throws Exception {
        GFSearchActivity search = searchForBudget();
        budgetsRow(search).performLongClick();

        ShadowActivity.IntentForResult preview = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(FilePreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(101, preview.requestCode);
        assertEquals("f-2", ((KdFileInfo) preview.intent.getSerializableExtra("previewfile")).getFileId());
    }

    /** The cancel button closes the search with a fade, as it opened. */
    @Test
    public void theCancelButtonClosesTheSearchWithAFade() throws Exception {
        GFSearchActivity search = searchFor("bud");
        search.findViewById(R.id.search_in_group_cancel).performClick();
        assertTrue(search.isFinishing());
        assertEquals(R.anim.fade_in, shadowOf(search).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_out, shadowOf(search).getPendingTransitionExitAnimationResourceId());
    }

    /** A search with more than a page (20) of files found lists the next page when its last row shows. */
    @Test
    public void theLastRowFoundListsTheNextPage() throws Exception {
        for (int i = 1; i <= 21; i++) {
            sendFile("f-p" + i, "page" + i + ".docx");
        }
        RecyclerView list = searchFor("page").findViewById(R.id.gfSearchFileListRv);
        GFSearchAdapter found = (GFSearchAdapter) list.getAdapter();
        await(() -> found.getDataSize() == 20);
        list.scrollToPosition(19);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        await(() -> found.getDataSize() == 21);
    }

    /** The clear button empties the words and takes the files found off the screen. */
    @Test
    public void theClearButtonTakesTheFilesFoundAway() throws Exception {
        sendFile("f-2", "budget.docx");
        GFSearchActivity search = searchFor("bud");
        GFSearchAdapter found = (GFSearchAdapter) ((RecyclerView) search.findViewById(R.id.gfSearchFileListRv)).getAdapter();
        await(() -> found.getDataSize() == 1);

        search.findViewById(R.id.search_header_clear).performClick();
        await(() -> found.getDataSize() == 0);
        assertEquals(View.GONE, search.findViewById(R.id.ll_list).getVisibility());
    }

    /** Enter on the keyboard puts it away over the files found, which stay listed. */
    @Test
    public void enterPutsTheKeyboardAwayOverTheFilesFound() throws Exception {
        sendFile("f-2", "budget.docx");
        GFSearchActivity search = searchFor("bud");
        GFSearchAdapter found = (GFSearchAdapter) ((RecyclerView) search.findViewById(R.id.gfSearchFileListRv)).getAdapter();
        await(() -> found.getDataSize() == 1);
        EditText words = search.findViewById(R.id.search_in_group_et);
        InputMethodManager keyboard = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(words, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // the keyboard covers the window's lower half
        View screen = search.getWindow().getDecorView();
        Rect shown = new Rect();
        screen.getWindowVisibleDisplayFrame(shown);
        screen.layout(0, 0, shown.width(), shown.bottom * 2);

        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertEquals("budget.docx", found.getDataList().get(0).getFileName());
    }

    /** Ben sends budget.docx to the group and searches for "bud": the search, once the file's row shows. */
    private static GFSearchActivity searchForBudget() throws InterruptedException {
        sendFile("f-2", "budget.docx");
        GFSearchActivity search = searchFor("bud");
        await(() -> budgetsRow(search) != null);
        return search;
    }

    /** budget.docx's row among the files the search found. */
    private static View budgetsRow(GFSearchActivity search) {
        return AtMentionTest.rowShowing(search.findViewById(R.id.gfSearchFileListRv), "budget.docx");
    }

    /**
     * A search the server refuses (Ben taken out of the group) stops its progress and shows the no-result view
     * (GFSearchActivity.refreshFooter).
     */
    @Test
    public void aSearchTheServerRefusesShowsNoResult() throws Exception {
        sendFile("f-2", "budget.docx");
        server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").remove(new JsonPrimitive("p2"));
        GFSearchActivity search = searchFor("bud");
        View noResult = search.findViewById(R.id.gf_search_no_result);
        await(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.gf_search_progress).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_list).getVisibility());
    }

    /** The group files screen's search row opens the search, the words typed in it. */
    private static GFSearchActivity searchFor(String words) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupFileMainActivity.startForResult(host, "g1", false, 1, -1);
        GroupFileMainActivity files = Robolectric.buildActivity(GroupFileMainActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        for (Fragment page : files.getSupportFragmentManager().getFragments()) {
            if (page instanceof TabCommonFilePage) {
                page.getView().findViewById(R.id.ll_search).performClick();
            }
        }
        GFSearchActivity search = Robolectric.buildActivity(GFSearchActivity.class,
                shadowOf(files).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.search_in_group_et)).setText(words);
        return search;
    }

    @Test
    public void aFileInAFolderMovesBackToTheGroupRoot() throws Exception {
        sendFile("f-1", "plan.docx");
        String oldId = folder("Old");
        moveInto("f-1", oldId);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new GroupFileOperator().moveFiles(host, "g1", true, inFolder(oldId));
        SelectMoveFolderActivity picker = Robolectric.buildActivity(SelectMoveFolderActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView moveHere = picker.findViewById(R.id.tvBottomMoveHere);
        // the root shows its one folder: the button stands before, but moves nothing until then
        RecyclerView shown = picker.findViewById(R.id.fileListRv);
        await(() -> shown.getAdapter().getItemCount() == 1 && moveHere.isEnabled());
        moveHere.performClick();
        await(picker::isFinishing);

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("0", result.getStringExtra(SelectMoveFolderActivity.EXTRA_MOVE_TO_FOLDER_ID));
        assertTrue(inFolder(oldId).isEmpty());
    }

    /** A folder moved into another one: the picker hands back a folder move to the folder chosen, where the server now keeps it. */
    @Test
    public void aFolderMovesIntoAnotherFolder() throws Exception {
        String newId = folder("New");
        folder("Old");
        moveInto(folder("Inner"), newId); // a folder without folders shows no bar to move with
        java.util.List<KdFileInfo> old = root();
        old.removeIf(f -> !"Old".equals(f.getFileName()));
        SelectMoveFolderActivity picker = openPicker(old);
        RecyclerView shown = picker.findViewById(R.id.fileListRv);
        TextView moveHere = picker.findViewById(R.id.tvBottomMoveHere);
        await(() -> AtMentionTest.rowShowing(shown, "New") != null);
        AtMentionTest.rowShowing(shown, "New").performClick();
        await(() -> AtMentionTest.rowShowing(shown, "Inner") != null && moveHere.isEnabled());
        moveHere.performClick();
        await(picker::isFinishing);

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("move_folder", result.getStringExtra(SelectMoveFolderActivity.EXTRA_MOVE_TYPE));
        assertEquals(newId, result.getStringExtra(SelectMoveFolderActivity.EXTRA_MOVE_TO_FOLDER_ID));
        assertEquals("New", result.getStringExtra(SelectMoveFolderActivity.EXTRA_MOVE_TO_FOLDER_NAME));
        assertTrue(inFolder(newId).stream().anyMatch(f -> "Old".equals(f.getFileName())));
    }

    @Test
    public void theRootCrumbTakesThePickerBackFromAFolder() throws Exception {
        SelectMoveFolderActivity picker = pickerInTheEmptyFolderOld();
        RecyclerView shown = picker.findViewById(R.id.fileListRv);
        ViewGroup crumbs = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.folderNavCrumb)).getChildAt(0);
        await(() -> crumbs.getChildCount() == 2);

        crumbs.getChildAt(0).performClick();
        await(() -> crumbs.getChildCount() == 1 && AtMentionTest.rowShowing(shown, "Old") != null);
    }

    /** A group with no folder yet: the picker's "new folder" makes one on the server and lists it. */
    @Test
    public void aFolderMadeInTheMovePickerIsListedThere() throws Exception {
        sendFile("f-1", "plan.docx");
        SelectMoveFolderActivity picker = openPicker(root());
        View create = picker.findViewById(R.id.btnEmptyCreate);
        await(() -> create.getVisibility() == View.VISIBLE);
        create.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.mydialog_normal_input)).setText("Plans");
        ask.findViewById(R.id.mydialog_normal_btn_right).performClick();

        RecyclerView shown = picker.findViewById(R.id.fileListRv);
        await(() -> AtMentionTest.rowShowing(shown, "Plans") != null);
        assertTrue(root().stream().anyMatch(f -> f.isFolder() && "Plans".equals(f.getFileName())));
    }

    /** Back in the picker goes up from a folder to the root; back at the root closes it. */
    @Test
    public void backInThePickerGoesUpAFolderThenCloses() throws Exception {
        SelectMoveFolderActivity picker = pickerInTheEmptyFolderOld();
        RecyclerView shown = picker.findViewById(R.id.fileListRv);

        picker.onBackPressed();
        await(() -> AtMentionTest.rowShowing(shown, "Old") != null);
        assertFalse(picker.isFinishing());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    /** The move picker of g1's file plan.docx, opened into the group's empty folder "Old" by a tap on its row. */
    private static SelectMoveFolderActivity pickerInTheEmptyFolderOld() throws InterruptedException {
        sendFile("f-1", "plan.docx");
        folder("Old");
        java.util.List<KdFileInfo> plan = root();
        plan.removeIf(KdFileInfo::isFolder);
        SelectMoveFolderActivity picker = openPicker(plan);
        RecyclerView shown = picker.findViewById(R.id.fileListRv);
        await(() -> AtMentionTest.rowShowing(shown, "Old") != null);
        AtMentionTest.rowShowing(shown, "Old").performClick();
        await(() -> shown.getAdapter().getItemCount() == 0);
        return picker;
    }

    private static SelectMoveFolderActivity openPicker(java.util.List<KdFileInfo> files) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new GroupFileOperator().moveFiles(host, "g1", true, files);
        return Robolectric.buildActivity(SelectMoveFolderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** A folder made in the group's root; its id. */
    public static String folder(String name) {
        CreateFolderRequest create = new CreateFolderRequest();
        create.groupId = "g1";
        create.name = name;
        assertTrue(NetClient.send(create, new SimpleResponse()).isOk());
        String id = null;
        for (KdFileInfo file : root()) {
            id = file.isFolder() && name.equals(file.getFileName()) ? file.getFileId() : id;
        }
        return id;
    }

    /** Moves g1's file into its folder on the server. */
    public static void moveInto(String fileId, String folderId) {
        MoveGroupFilesRequest move = new MoveGroupFilesRequest();
        move.groupId = "g1";
        move.fileIds = fileId;
        move.folderId = folderId;
        assertTrue(NetClient.send(move, new SimpleResponse()).isOk());
    }

    public static java.util.List<KdFileInfo> root() {
        FileListResponse root = new FileListResponse();
        GroupFileListRequest rootList = new GroupFileListRequest(0);
        rootList.groupId = "g1";
        rootList.limit = 20;
        NetClient.send(rootList, root);
        return root.fileList;
    }

    public static java.util.List<KdFileInfo> inFolder(String folderId) {
        FileListRequest list = new FileListRequest();
        list.groupId = "g1";
        list.fileId = folderId;
        list.limit = 20;
        FileListResponse files = new FileListResponse();
        assertTrue(NetClient.send(list, files).isOk());
        return files.fileList;
    }

    /** Turns a group files screen's batch operation on (its title menu's second item) and picks the list's first file. */
    public static void pickTheFirstFileInBatchMode(MelveNixFragmentActivity screen, RecyclerView list) {
        screen.getTitleBar().getTopRightBtn().performClick();
        ListView menu = (ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popwindow_list);
        assertEquals(screen.getString(R.string.bulk_operation), ((PopupMenuItem) menu.getAdapter().getItem(1)).mTitle.toString());
        menu.performItemClick(null, 1, 1);
        list.measure(0, 0);
        list.layout(0, 0, 360, 2000); // the rows drawn again with their checks
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.common_list_item).performClick();
    }

    /** Taps the batch bar's button (move, delete) and confirms the question it asks. */
    public static void confirmInBatchMode(Activity screen, int buttonId, int question) {
        screen.findViewById(buttonId).performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(question), ((TextView) asked.findViewById(R.id.mydialog_normal_content)).getText().toString());
        asked.findViewById(R.id.mydialog_normal_btn_right).performClick();
    }

    /** Flings a laid-out file list down to its footer and lets it come to rest there. */
    public static void flingToTheFooter(RecyclerView list) {
        list.layout(0, 0, 360, 600);
        list.scrollBy(0, 100000); // down to the footer
        list.smoothScrollBy(0, 1); // a fling that stops there
        for (int i = 0; i < 50 && list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }
}
