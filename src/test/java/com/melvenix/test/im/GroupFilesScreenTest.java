package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.galvonex.account.manager.HomeLauncher;
import com.galvonex.chatfile.ui.SelectMoveFolderActivity;
import com.galvonex.chatfile.ui.TabCommonFilePage;
import com.galvonex.chatfile.ui.TabMediaFilePage;
import com.galvonex.chatfile.ui.action.GroupFileTipDialogFragment;
import com.galvonex.chatfile.ui.adapter.CommonTabAdapter;
import com.galvonex.chatfile.ui.view.GFPullRefreshHeader;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;
import com.melvenix.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The group files screen, opened as the chat opens it, lists the files sent to the group;
 * a file's long-press menu acts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFilesScreenTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000002", "ben-pass-2");

    /** Sends the file to the group g1 and opens its files screen as the chat opens it. */
    public static GroupFileMainActivity screenWithFileSent(String id, String name) throws Exception {
        GroupFileSearchTest.sendFile(id, name);
        return opened();
    }

    /** The files screen of g1 opened as the chat opens it. */
    private static GroupFileMainActivity opened() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupFileMainActivity.startForResult(host, "g1", false, 1, -1);
        return Robolectric.buildActivity(GroupFileMainActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView documentsOf(GroupFileMainActivity files) {
        return listOf(files, TabCommonFilePage.class);
    }

    /** The file list of the screen's tab page of that class (the last one), or null. */
    private static RecyclerView listOf(GroupFileMainActivity files, Class<? extends Fragment> tab) {
        RecyclerView list = null;
        for (Fragment page : files.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(page)) {
                list = page.getView().findViewById(R.id.fileListRv);
            }
        }
        return list;
    }

    @Test
    public void aFilePickedInTheChatIsListed() throws Exception {
        ChatSendTest.filePicked(ChatSendTest.open(), server, "plan.txt", "Week 1\n");
        GroupFileMainActivity files = opened();
        CommonTabAdapter documents = (CommonTabAdapter) documentsOf(files).getAdapter();
        await(() -> documents.getItems().size() == 1);
        assertEquals("plan.txt", documents.getItems().get(0).getFileName());
        // as a user sees it: the tabs above the pages, which fill the screen
        assertTrue(files.findViewById(R.id.gf_common_tab).getHeight() > 0);
        assertTrue(files.findViewById(R.id.gf_viewpager).getHeight() > files.getWindow().getDecorView().getHeight() / 2);
    }

    /** Closed, the files screen lets its pages go (GroupFileMainActivity.onDestroy, the tab pages' onDetach): they no longer follow the file changes other screens announce. */
    @Test
    public void aClosedFilesScreensPagesNoLongerFollowFileChanges() throws Exception {
        GroupFileSearchTest.sendFile("f-1", "plan.docx");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupFileMainActivity.startForResult(host, "g1", false, 1, -1);
        ActivityController<GroupFileMainActivity> screen =
                Robolectric.buildActivity(GroupFileMainActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        CommonTabAdapter documents = (CommonTabAdapter) documentsOf(screen.get()).getAdapter();
        await(() -> documents.getItems().size() == 1);
        List<Fragment> pages = screen.get().getSupportFragmentManager().getFragments();
        assertTrue(pages.stream().anyMatch(p -> p instanceof TabCommonFilePage) && pages.stream().anyMatch(p -> p instanceof TabMediaFilePage));
        for (Fragment page : pages) {
            assertTrue(EventBus.getDefault().isRegistered(page));
        }

        screen.pause().stop().destroy();
        for (Fragment page : pages) {
            assertFalse(EventBus.getDefault().isRegistered(page));
        }
    }

    /** A tap on a listed file opens its preview. */
    @Test
    public void aTapOnAFileOpensItsPreview() throws Exception {
        GroupFileMainActivity files = screenWithFileSent("f-6", "report.docx");
        RecyclerView documents = documentsOf(files);
        await(() -> documents.getAdapter().getItemCount() == 1);
        documents.measure(0, 0);
        documents.layout(0, 0, 1080, 1920);
        documents.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent preview = shadowOf(files).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("f-6", ((KdFileInfo) preview.getSerializableExtra("previewfile")).getFileId());
    }

    /** A tap on the documents' tab (the screen opened on the media tab) turns the pager to them; a swipe back selects the media tab. */
    @Test
    public void aTapOnTheDocumentsTabShowsThem() throws Exception {
        GroupFileMainActivity files = screenWithFileSent("f-8", "tab.docx");
        CommonTabLayout tabs = files.findViewById(R.id.gf_common_tab);
        ViewPager pager = files.findViewById(R.id.gf_viewpager);
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Typeface.DEFAULT_BOLD, tabs.getTitleView(0).getTypeface());
        pager.setCurrentItem(1); // where a swipe back to the media page ends
        assertEquals(1, tabs.getCurrentTab());
    }

    /** A pull on the list loads it again: a file sent since it was shown is listed. */
    @Test
    public void aPullOnTheListShowsAFileSentSince() throws Exception {
        GroupFileMainActivity files = screenWithFileSent("f-4", "old.docx");
        RecyclerView list = documentsOf(files);
        CommonTabAdapter documents = (CommonTabAdapter) list.getAdapter();
        await(() -> documents.getItems().size() == 1);
        GroupFileSearchTest.sendFile("f-5", "new.docx");

        ((TwinklingRefreshLayout) ((View) list.getParent()).findViewById(R.id.rl_twink)).startRefresh();
        await(() -> documents.getItems().size() == 2);
    }

    /**
     * A pull whose listing the server refuses leaves the "refreshing" header up; 2 s later the list closes it
     * itself (GroupFileListController's timer), so the next pull loads again and lists a file sent since.
     */
    @Test
    public void aPullTheServerRefusesClosesAfterTwoSecondsAndTheNextLoads() throws Exception {
        GroupFileMainActivity files = screenWithFileSent("f-4", "old.docx");
        RecyclerView list = documentsOf(files);
        CommonTabAdapter documents = (CommonTabAdapter) list.getAdapter();
        await(() -> documents.getItems().size() == 1);
        AtomicInteger refused = new AtomicInteger();
        StubServer.Handler listing = server.route("/ecLite/groupfile/list.action", call -> {
            refused.incrementAndGet();
            throw new StubServer.Refused(500, "the server is down");
        });
        TwinklingRefreshLayout refresh = ((View) list.getParent()).findViewById(R.id.rl_twink);
        TextView header = null;
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof GFPullRefreshHeader) {
                header = (TextView) refresh.getChildAt(i);
            }
        }
        refresh.startRefresh();
        await(() -> refused.get() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(files.getString(R.string.gf_refreshing), header.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, header.getVisibility());
        server.route("/ecLite/groupfile/list.action", listing);
        GroupFileSearchTest.sendFile("f-5", "new.docx");
        refresh.startRefresh();
        await(() -> documents.getItems().size() == 2);
    }

    /** A pull up under a full page of documents (20) lists the next page. */
    @Test
    public void aPullUpUnderAFullPageListsTheNextOne() throws Exception {
        for (int i = 1; i <= 20; i++) {
            GroupFileSearchTest.sendFile("f-p" + i, "page" + i + ".docx");
        }
        GroupFileMainActivity files = screenWithFileSent("f-last", "last.docx");
        RecyclerView list = documentsOf(files);
        CommonTabAdapter documents = (CommonTabAdapter) list.getAdapter();
        await(() -> documents.getItems().size() == 20);

        ((TwinklingRefreshLayout) ((View) list.getParent()).findViewById(R.id.rl_twink)).startLoadMore();
        await(() -> documents.getItems().size() == 21);
    }

    @Test
    public void theSenderDeletesAFileFromItsLongPressMenu() throws Exception {
        GroupFileMainActivity files = screenWithFileSent("f-2", "notes.txt");
        RecyclerView documents = documentsOf(files);
        RecyclerView actions = longPressMenuOfTheFile(files);
        // the sender's own file: move, forward, delete
        assertEquals(3, actions.getAdapter().getItemCount());
        actions.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        await(() -> documents.getAdapter().getItemCount() == 0);
    }

    /** The new-folder button (a member of a group his phone keeps) asks for a name; the folder made on the server is listed at once. */
    @Test
    public void aFolderMadeWithTheNewFolderButtonIsListed() throws Exception {
        GroupFileSearchTest.sendFile("f-2", "notes.txt");
        HomeLauncher.getInstance().launch(Robolectric.buildActivity(Activity.class).setup().get());
        awaitValue(() -> GroupCacheItem.loadGroup("g1"));
        Calls.settle();
        try {
            GroupFileMainActivity files = opened();
            RecyclerView documents = documentsOf(files);
            await(() -> documents.getAdapter().getItemCount() == 1);
            View newFolder = null;
            for (Fragment page : files.getSupportFragmentManager().getFragments()) {
                newFolder = page instanceof TabCommonFilePage ? page.getView().findViewById(R.id.ivNewDir) : newFolder;
            }
            assertEquals(files.getString(R.string.gf_new_dir), Calls.wordOn(newFolder));
            newFolder.performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            ((EditText) ask.findViewById(R.id.mydialog_normal_input)).setText("Plans");
            ask.findViewById(R.id.mydialog_normal_btn_right).performClick();

            await(() -> AtMentionTest.rowShowing(documents, "Plans") != null);
            assertTrue(GroupFileSearchTest.root().stream().anyMatch(f -> f.isFolder() && "Plans".equals(f.getFileName())));
        } finally {
            GroupCacheItem.deleteGroup("g1");
        }
    }

    /** A folder's long-press menu (rename, move, delete) renames it: the list shows the new name. */
    @Test
    public void aFolderRenamedFromItsLongPressMenuIsListedSo() throws Exception {
        GroupFileSearchTest.folder("Old");
        GroupFileMainActivity files = opened();
        RecyclerView actions = longPressMenuOfTheFile(files);
        assertEquals(3, actions.getAdapter().getItemCount());
        actions.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.mydialog_normal_input)).setText("Archive");
        ask.findViewById(R.id.mydialog_normal_btn_right).performClick();

        RecyclerView documents = documentsOf(files);
        await(() -> AtMentionTest.rowShowing(documents, "Archive") != null);
        assertTrue(GroupFileSearchTest.root().stream().anyMatch(f -> f.isFolder() && "Archive".equals(f.getFileName())));
    }

    @Test
    public void aFilePickedInBatchModeIsDeletedFromTheBottomBar() throws Exception {
        GroupFileMainActivity files = screenWithFileSent("f-3", "batch.txt");
        RecyclerView documents = pickedInBatchMode(files);

        files.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        await(() -> documents.getAdapter().getItemCount() == 0);
    }

    /** The first back leaves batch mode (its bottom bar goes, the screen stays); the next one leaves the screen. */
    @Test
    public void backInBatchModeLeavesItFirst() throws Exception {
        GroupFileMainActivity files = screenWithFileSent("f-3", "batch.txt");
        pickedInBatchMode(files);
        assertEquals(View.VISIBLE, files.findViewById(R.id.ll_bottom).getVisibility());

        files.onBackPressed();
        assertFalse(files.isFinishing());
        assertEquals(View.GONE, files.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, files.findViewById(R.id.gf_nav_more).getVisibility());
        files.onBackPressed();
        assertTrue(files.isFinishing());
    }

    /**
     * The bottom bar's move opens the folder picker for the file picked; moved into a folder there,
     * the files screen tells where the file went.
     */
    @Test
    public void moveInBatchModeOpensThePickerForThePickedFile() throws Exception {
        GroupFileMainActivity files = screenWithFileSent("f-3", "batch.txt");
        // on the documents' tab (the screen opens on the media tab): the screen hands a result to the tab shown
        ((CommonTabLayout) files.findViewById(R.id.gf_common_tab)).getChildAt(0).performClick();
        pickedInBatchMode(files);
        // a folder with something in it (the picker shows no bar to move with in an empty one)
        GroupFileSearchTest.moveInto(GroupFileSearchTest.folder("Inner"), GroupFileSearchTest.folder("Old"));
        files.findViewById(R.id.move_btn).performClick();

        Intent started = shadowOf(files).getNextStartedActivity();
        assertEquals(SelectMoveFolderActivity.class.getName(), started.getComponent().getClassName());
        List<?> moved = (List<?>) started.getSerializableExtra("EXTRA_FILE_LIST");
        assertEquals("batch.txt", ((KdFileInfo) moved.get(0)).getFileName());

        SelectMoveFolderActivity picker = Robolectric.buildActivity(SelectMoveFolderActivity.class, started).setup().get();
        // its title bar's close and title read on the bar
        ViewGroup bar = (ViewGroup) picker.findViewById(R.id.fd_nav_close).getParent();
        float barLight = Color.luminance(((ColorDrawable) bar.getBackground()).getColor());
        for (int i = 0; i < 2; i++) {
            assertTrue(Math.abs(Color.luminance(((TextView) bar.getChildAt(i)).getCurrentTextColor()) - barLight) > 0.5f);
        }
        RecyclerView shown = picker.findViewById(R.id.fileListRv);
        TextView moveHere = picker.findViewById(R.id.tvBottomMoveHere);
        await(() -> AtMentionTest.rowShowing(shown, "Old") != null);
        AtMentionTest.rowShowing(shown, "Old").performClick();
        await(() -> AtMentionTest.rowShowing(shown, "Inner") != null && moveHere.isEnabled());
        // the leaf folder Inner (nothing to show) has no bar; back in Old, its "move here" shows
        AtMentionTest.rowShowing(shown, "Inner").performClick();
        await(() -> picker.findViewById(R.id.rl_move_folder_empty).isShown());
        assertFalse(moveHere.isShown());
        picker.onBackPressed();
        await(() -> moveHere.isShown() && moveHere.isEnabled());
        moveHere.performClick();
        await(picker::isFinishing);
        shadowOf(files).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(ShadowToast.showedToast(files.getString(R.string.gf_move_file_to) + "Old"));
    }

    /** The media tab lays out a picture sent to the group in its grid; a tap on the cell opens its preview. */
    @Test
    public void theMediaTabShowsAPictureSentToTheGroup() throws Exception {
        GroupFileSearchTest.sendFile("f-7", "view.jpg", "jpg", 4096);
        GroupFileMainActivity files = opened();
        RecyclerView media = listOf(files, TabMediaFilePage.class);
        await(() -> media.getAdapter().getItemCount() == 1);
        media.measure(0, 0);
        media.layout(0, 0, 1080, 1920);
        View cell = media.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("view.jpg", ((TextView) cell.findViewById(R.id.gf_item_name)).getText().toString());
        cell.performClick();

        Intent preview = shadowOf(files).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("f-7", ((KdFileInfo) preview.getSerializableExtra("previewfile")).getFileId());
    }

    /** The "more" menu's upload opens the file picker; an upload done there closes the group files with its result. */
    @Test
    public void theMoreMenusUploadOpensTheFilePicker() throws Exception {
        GroupFileMainActivity files = screenWithFileSent("f-3", "batch.txt");
        await(() -> documentsOf(files).getAdapter().getItemCount() == 1);
        // the button reads its word, its new-menu dot beside the word and smaller than its letters
        TextView button = files.findViewById(R.id.gf_nav_more);
        assertTrue(button.isShown());
        assertEquals(files.getString(R.string.more), button.getText().toString());
        assertTrue(button.getCompoundDrawables()[2].getBounds().height() < button.getTextSize());
        button.performClick();
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().getItem(0));

        ShadowActivity.IntentForResult upload = shadowOf(files).getNextStartedActivityForResult();
        assertEquals(KdFileMainActivity.class.getName(), upload.intent.getComponent().getClassName());
        shadowOf(files).receiveResult(upload.intent, Activity.RESULT_OK, new Intent());
        assertTrue(files.isFinishing());
    }

    /** The documents' one file, picked in batch mode (the "more" menu's second item); the documents' list. */
    public static RecyclerView pickedInBatchMode(GroupFileMainActivity files) throws Exception {
        RecyclerView documents = documentsOf(files);
        await(() -> documents.getAdapter().getItemCount() == 1);
        files.findViewById(R.id.gf_nav_more).performClick();
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().getItem(1));
        documents.measure(0, 0);
        documents.layout(0, 0, 1080, 1920);
        documents.findViewHolderForAdapterPosition(0).itemView.performClick();
        return documents;
    }

    /** The long-press menu's rows are drawn with each action's name in the middle of its row (DrawableCenterTextView). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLongPressMenuDrawsEachActionsNameInTheMiddleOfItsRow() throws Exception {
        GroupFileMainActivity files = screenWithFileSent("f-2", "notes.txt");
        RecyclerView actions = longPressMenuOfTheFile(files);

        TextView forward = (TextView) actions.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(files.getString(R.string.gf_menu_forward), forward.getText().toString());
        Bitmap row = Bitmap.createBitmap(forward.getWidth(), forward.getHeight(), Bitmap.Config.ARGB_8888);
        forward.draw(new Canvas(row));
        int paper = row.getPixel(0, 0);
        int left = row.getWidth(), right = -1, top = row.getHeight(), bottom = -1;
        for (int y = 0; y < row.getHeight(); y++) {
            for (int x = 0; x < row.getWidth(); x++) {
                if (row.getPixel(x, y) != paper) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        assertTrue("nothing drawn", right > left);
        assertTrue(left + ".." + right + " of " + row.getWidth(), Math.abs(left - (row.getWidth() - 1 - right)) <= 4);
        assertTrue(top + ".." + bottom + " of " + row.getHeight(), Math.abs(top - (row.getHeight() - 1 - bottom)) <= 8);
    }

    /** The actions of the long-press menu of the screen's one document, laid out. */
    private static RecyclerView longPressMenuOfTheFile(GroupFileMainActivity files) throws Exception {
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
        return actions;
    }
}
