package com.melvenix.test.eas;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A5.5: a shared text, its group chosen, is confirmed in the share dialog and reaches that group; the
 * forward screen it was picked from closes (please_finish_yourself).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareChoiceTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Test
    public void theSharedTextConfirmedReachesTheGroupChosen() throws Exception {
        PersonDetail ben = new PersonDetail();
        ben.id = "p2";
        ben.name = "Ben Ito";
        Group group = new Group();
        group.groupId = "g1";
        group.groupName = "Engineering";
        group.groupType = 2;
        group.paticipant = new ArrayList<>(Arrays.asList(ben));
        GroupCacheItem.insertOrUpdate(group);

        Intent share = new Intent().putExtra("is_from_forward", true)
                .putExtra("shareType", "text").putExtra("text", "Release notes are out");
        ForwardingSelectActivity forwarding = Robolectric.buildActivity(ForwardingSelectActivity.class, share).setup().get();
        GroupSelectListActivity picker = Robolectric.buildActivity(GroupSelectListActivity.class, share).setup().get();
        shadowOf((ListView) picker.findViewById(R.id.group_select_list)).performItemClick(0);
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(DialogShareChoiceActivity.class.getName(), opened.getComponent().getClassName());

        Robolectric.buildActivity(DialogShareChoiceActivity.class, opened).setup();
        ForwardDialog dialog = (ForwardDialog) ShadowDialog.getLatestDialog();
        dialog.getSendView().performClick();

        await(() -> server.store.find("messages", "content", "Release notes are out") != null);
        assertEquals("g1", server.store.find("messages", "content", "Release notes are out").get("groupId").getAsString());
        assertTrue(forwarding.isFinishing());
    }
}
