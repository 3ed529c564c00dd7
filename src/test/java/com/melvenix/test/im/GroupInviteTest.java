package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.im.group.GroupInviteDetailActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A group manager opens a request to add people, sees who asked for whom, and agrees: the invitees join. */
@RunWith(RobolectricTestRunner.class)
public class GroupInviteTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Test
    public void theManagerAgreesAndTheInviteeJoinsTheGroup() throws Exception {
        GroupInviteDetailActivity screen = inviteShown();
        assertEquals(screen.getString(R.string.group_invite_detail_invite_desc1, 1),
                ((TextView) screen.findViewById(R.id.tv_invite_num)).getText().toString());

        screen.findViewById(R.id.btn_agree).performClick();
        await(screen::isFinishing);

        JsonObject invite = server.store.find("groupInvites", "requestId", "inv1");
        assertEquals(1, invite.get("status").getAsInt());
        assertEquals("p1", invite.get("operatorId").getAsString());
        assertTrue(server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").contains(new JsonPrimitive("p3")));
    }

    /**
     * A request already refused elsewhere while the screen shows it: the agree's refusal is told in a
     * dialog, and closing it shows the request as handled (who refused it), without its buttons.
     */
    @Test
    public void agreeingToARequestHandledElsewhereShowsItAsHandled() throws Exception {
        GroupInviteDetailActivity screen = inviteShown();
        synchronized (server.store) {
            JsonObject invite = server.store.find("groupInvites", "requestId", "inv1");
            invite.addProperty("status", 2);
            invite.addProperty("operatorId", "p1");
        }

        screen.findViewById(R.id.btn_agree).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("the request was already handled", shadowOf(told).getMessage().toString());
        told.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TextView footer = screen.findViewById(R.id.tv_bottom_handled);
        String refused = "Ada Stone " + screen.getString(R.string.refused);
        await(() -> refused.equals(footer.getText().toString()));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ll_btns).getVisibility());
        assertFalse(screen.isFinishing());
        assertFalse(server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").contains(new JsonPrimitive("p3")));
    }

    /** The manager's screen of Ben's request inv1 to add Cleo, once it shows who asked. */
    private static GroupInviteDetailActivity inviteShown() throws InterruptedException {
        GroupInviteDetailActivity screen = Robolectric.buildActivity(GroupInviteDetailActivity.class,
                GroupInviteDetailActivity.newIntent(ApplicationProvider.getApplicationContext(), "inv1")).setup().get();
        TextView inviter = screen.findViewById(R.id.tv_inviter);
        await(() -> "Ben Ito".equals(inviter.getText().toString()));
        return screen;
    }
}
