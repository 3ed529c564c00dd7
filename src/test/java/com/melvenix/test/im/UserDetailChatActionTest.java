package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.chat.ui.ChatActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * User detail bottom actions: on a colleague's page the bar shows, and its chat button
 * opens the chat with that person; an outside person's page offers to add them as a friend
 * (asked first, at once, or refused, as the server's canAdd answers).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserDetailChatActionTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void theChatButtonOpensTheChatWithThePersonShown() {
        Activity page = personPage("p2", "Ben Ito", 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_ll).getVisibility());
        page.findViewById(R.id.move_btn).performClick();

        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("p2", chat.getStringExtra("userId"));
        assertEquals("Ben Ito", chat.getStringExtra("title"));
    }

    /**
     * On the page of an outside person who isn't a friend yet, the add button asks the server;
     * told that a request must be sent, it offers one, and its send gives the server the request
     * with the message typed.
     */
    @Test
    public void addingAnOutsidePersonSendsAFriendRequestWithTheMessage() throws Exception {
        Activity page = outsidePersonsPage();
        assertEquals(View.GONE, page.findViewById(R.id.bottom_ll).getVisibility());

        page.findViewById(R.id.ll_add_extraf).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.mydialog_normal_input)).setText("Hi Olga, Ada from Acme");
        ask.findViewById(R.id.mydialog_normal_btn_right).performClick();

        await(() -> server.store.list("friendRequests").size() == 1);
        JsonObject request = server.store.list("friendRequests").get(0).getAsJsonObject();
        assertEquals("p1", request.get("from").getAsString());
        assertEquals("[\"p9_ext\"]", request.get("userIds").toString());
        assertEquals("Hi Olga, Ada from Acme", request.get("message").getAsString());
    }

    /**
     * An outside person who asked Ada first may be added at once: her add sends no message dialog,
     * the invite makes the two friends, and the page says so.
     */
    @Test
    public void anOutsidePersonWhoAskedFirstIsAddedAtOnce() throws Exception {
        JsonObject asked = new JsonObject();
        asked.addProperty("from", "p9_ext");
        asked.add("userIds", JsonParser.parseString("[\"p1\"]"));
        server.store.add("friendRequests", asked);
        Activity page = outsidePersonsPage();

        page.findViewById(R.id.ll_add_extraf).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.ext_171), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, server.store.list("friendRequests").size());
        assertEquals(1, server.store.where("extFriends", f -> "p1".equals(f.get("personId").getAsString())
                && "p9_ext".equals(f.get("friendId").getAsString())).size());
    }

    /** Without the right to add outside contacts, the add ends in the server's refusal, and nothing is sent. */
    @Test
    public void withoutTheRightToAddOutsideContactsTheAddIsRefused() throws Exception {
        server.store.find("persons", "id", "p1").addProperty("extCanAdd", false);
        Activity page = outsidePersonsPage();

        page.findViewById(R.id.ll_add_extraf).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.contact_add_extfriend_permission_error_title),
                ((TextView) refused.findViewById(R.id.mydialog_normal_title)).getText().toString());
        assertEquals("You may not add outside contacts",
                ((TextView) refused.findViewById(R.id.mydialog_normal_content)).getText().toString());
        assertEquals(0, server.store.list("friendRequests").size());
    }

    /**
     * Olga Nord's page (an outside person, not a friend), once its add button shows. The page's own load of the
     * person is posted 150 ms on and asks the stand-in for Olga, whom it doesn't keep (its failure toasts
     * 网络出现异常 and it opens the collect tips): the waits here don't move the clock, so only the add answers.
     */
    private static Activity outsidePersonsPage() throws InterruptedException {
        Activity page = personPage("p9_ext", "Olga Nord", 3);
        await(() -> page.findViewById(R.id.ll_add_extraf).getVisibility() == View.VISIBLE);
        return page;
    }

    /** The page of the person (id, name, status) as a list opens it, with the person shown at once. */
    static Activity personPage(String id, String name, int status) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        person.status = status;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openUserInfoWithHeader(from, person.id, person);
        return Robolectric.buildActivity(XTUserInfoFragmentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
