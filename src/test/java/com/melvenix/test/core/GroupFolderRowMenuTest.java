package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.melvenix.client.R;
import com.melvenix.test.im.GroupFileSearchTest;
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

    @Test
    public void theOwnerDeletesAFileFromItsRowsMenuInTheFolder() throws Exception {
        // Ben sends plan.docx to g1 and moves it into the group's folder Plans
        GroupFileSearchTest.sendFile("f-1", "plan.docx");
        String folderId = GroupFileSearchTest.folder("Plans");
        GroupFileSearchTest.moveInto("f-1", folderId);
        assertEquals(1, GroupFileSearchTest.inFolder(folderId).size());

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

        awaitAdvancing(() -> GroupFileSearchTest.inFolder(folderId).isEmpty());
    }
}
