package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.ui.fragment.MeFragment;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

/** A1.35: the Me tab's profile row opens the user details page, which shows the person as the server has them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserDetailsTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Test
    public void theProfileRowOpensThePersonsDetails() throws Exception {
        Me.get().id = "p1";
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment()).commitNow();
        home.findViewById(R.id.me_row_profile).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();

        XTUserInfoFragmentActivity screen = Robolectric.buildActivity(XTUserInfoFragmentActivity.class, open).setup().get();
        TextView name = screen.findViewById(R.id.user_name);
        for (int i = 0; i < 200 && !"Ada Stone".contentEquals(name.getText()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("Ada Stone", name.getText().toString());
        ListView list = screen.findViewById(R.id.user_info_listview);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
    }
}
