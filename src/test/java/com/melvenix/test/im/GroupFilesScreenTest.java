package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.chatfile.ui.TabCommonFilePage;
import com.galvonex.chatfile.ui.adapter.CommonTabAdapter;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A2.12: the group files screen, opened as the chat opens it, lists the files sent to the group. */
@RunWith(RobolectricTestRunner.class)
public class GroupFilesScreenTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    @Test
    public void aFileSentToTheGroupIsListed() throws Exception {
        GroupFileSearchTest.sendFile("f-1", "plan.docx");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupFileMainActivity.startForResult(host, "g1", false, 1, -1);
        GroupFileMainActivity files = Robolectric.buildActivity(GroupFileMainActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = null;
        for (Fragment page : files.getSupportFragmentManager().getFragments()) {
            if (page instanceof TabCommonFilePage) {
                list = page.getView().findViewById(R.id.fileListRv);
            }
        }
        CommonTabAdapter documents = (CommonTabAdapter) list.getAdapter();
        await(() -> documents.getItems().size() == 1);
        assertEquals("plan.docx", documents.getItems().get(0).getFileName());
    }
}
