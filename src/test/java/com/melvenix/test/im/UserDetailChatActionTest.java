package com.melvenix.test.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.chat.ui.ChatActivity;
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

/**
 * User detail bottom actions (A7.42): on a colleague's page the bar shows, and its chat button
 * opens the chat with that person.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserDetailChatActionTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void theChatButtonOpensTheChatWithThePersonShown() {
        PersonDetail ben = new PersonDetail();
        ben.id = "p2";
        ben.name = "Ben Ito";
        ben.status = 1;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openUserInfoWithHeader(from, ben.id, ben);
        Intent opened = shadowOf(from).getNextStartedActivity();

        Activity page = Robolectric.buildActivity(XTUserInfoFragmentActivity.class, opened).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_ll).getVisibility());
        page.findViewById(R.id.move_btn).performClick();

        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("p2", chat.getStringExtra("userId"));
        assertEquals("Ben Ito", chat.getStringExtra("title"));
    }
}
