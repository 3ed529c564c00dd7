package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.melvenix.android.domain.User;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.activity.StatusNewActivity;
import com.melvenix.android.ui.fragment.MyInfoFragment;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Following a colleague on the older account API: after Ben follows Ada the friendship exists, and
 * Ada's followers tab of MyInfoFragment lists Ben. A status Ben writes is listed on his statuses tab.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserFollowTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    private static GJHttpBasePacket run(GJHttpBasePacket packet) throws Exception {
        final boolean[] done = new boolean[1];
        final AbsException[] failure = new AbsException[1];
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet,
                ApplicationProvider.getApplicationContext(), new GJHttpCallBack<GJHttpBasePacket>() {
                    @Override
                    public void onSuccess(int id, GJHttpBasePacket p) {
                        done[0] = true;
                    }

                    @Override
                    public void onFail(int id, GJHttpBasePacket p, AbsException e) {
                        failure[0] = e;
                        done[0] = true;
                    }
                });
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", done[0]);
        assertNull(failure[0]);
        return packet;
    }

    @Test
    public void aFollowIsKeptAndListedAmongTheFollowers() throws Exception {
        run(AccountBusinessPacket.createFriendship("p1"));
        assertTrue(run(AccountBusinessPacket.existsFriendship("p2", "p1")).mJsonObject.getBoolean("friends"));

        ListView list = tab("p1", 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ben Ito", list.getAdapter().getItem(0));
    }

    @Test
    public void aStatusWrittenIsListedOnTheStatusesTab() throws Exception {
        StatusNewActivity write = Robolectric.buildActivity(StatusNewActivity.class).setup().get();
        ((EditText) write.findViewById(R.id.status_new_text)).setText("Shipping the #launch# today");
        write.getTitleBar().getTopRightBtn().performClick();
        for (int i = 0; i < 200 && !write.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = tab("p2", 2);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Shipping the #launch# today", list.getAdapter().getItem(0));
    }

    /** The user's tab of MyInfoFragment once its rows have come. */
    private static ListView tab(String userId, int position) throws InterruptedException {
        User user = new User();
        user.id = userId;
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MyInfoFragment.class)
                .putExtra("user_weibo_bundle", user).putExtra("position", position);
        MyInfoFragment screen = Robolectric.buildActivity(MyInfoFragment.class, intent).setup().get();
        ListView list = findList((ViewGroup) screen.getWindow().getDecorView());
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) {
                return (ListView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                ListView found = findList((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
