package com.melvenix.test.framework;

import static com.melvenix.test.server.Calls.assertShowsWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvonex.ui.activity.DesktopLoginStatusActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.fragment.MeFragment;
import com.melvenix.android.ui.homemain.DesktopLoginIndicator;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Desktop login status: the Me page's bar, shown while the account is
 * signed in on a computer, opens the status screen; signing the computers out ends their sessions
 * on the server and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DesktopLoginStatusTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");
    private FragmentActivity home;

    @After
    public void tearDown() {
        if (home == null) {
            return;
        }
        LocalBroadcastManager.getInstance(home).sendBroadcastSync(new Intent(DesktopLoginIndicator.ACTION_DESKTOP_LOGIN_CHANGE)
                .putExtra(DesktopLoginIndicator.EXTRA_ONLINE, false));
    }

    /** A computer signed in with the user's account (as a scanned login code does). */
    private void aComputerSignedIn() {
        JsonObject desktop = server.store.find("sessions", "token", server.store.openSession(server.store.find("persons", "id", "p1")));
        desktop.addProperty("deviceType", "pc");
        desktop.addProperty("desktopId", "desk-9");
        desktop.addProperty("deviceName", "PC");
    }

    @Test
    public void theComputersAreSignedOutFromTheStatusScreen() throws Exception {
        aComputerSignedIn();

        home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment()).commitNow();
        LocalBroadcastManager.getInstance(home).sendBroadcastSync(new Intent(DesktopLoginIndicator.ACTION_DESKTOP_LOGIN_CHANGE)
                .putExtra(DesktopLoginIndicator.EXTRA_ONLINE, true));
        shadowOf(home.getApplication()).checkActivities(true); // the status screen is declared
        home.findViewById(R.id.desktop_login_bar).performClick();
        shadowOf(home.getApplication()).checkActivities(false);
        Intent status = shadowOf(home).getNextStartedActivity();
        assertEquals(DesktopLoginStatusActivity.class.getName(), status.getComponent().getClassName());

        DesktopLoginStatusActivity screen = Robolectric.buildActivity(DesktopLoginStatusActivity.class, status).setup().get();
        View exit = screen.findViewById(R.id.tv_exit_desktops);
        assertEquals(screen.getString(R.string.desktop_word_exit), ((TextView) exit).getText().toString());
        assertEquals(screen.getString(R.string.close), ((TextView) screen.findViewById(R.id.tv_close)).getText().toString());
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            if (exit.isEnabled()) {
                exit.performClick();
            }
        }

        assertTrue(screen.isFinishing());
        assertTrue(server.store.where("sessions", s -> s.has("desktopId")).isEmpty());
    }

    /** The phone's push, on at first, is switched off from the screen, and the server keeps it off. */
    @Test
    public void thePhonesPushIsSwitchedOffFromTheStatusScreen() throws Exception {
        DesktopLoginStatusActivity screen = Robolectric.buildActivity(DesktopLoginStatusActivity.class).setup().get();
        View mute = screen.findViewById(R.id.iv_phone_mute);
        Calls.await(mute::isEnabled);
        assertFalse(mute.isSelected());
        assertShowsWord(mute, R.string.desktop_word_mute_phone);
        mute.performClick();
        Calls.await(mute::isEnabled);
        assertTrue(mute.isSelected());
        assertShowsWord(mute, R.string.desktop_word_mute_phone);
        assertFalse(server.store.find("persons", "id", "p1").getAsJsonObject("settings").get("mobilePush").getAsBoolean());
    }

    /**
     * With the server gone once the screen has loaded, signing the computers out and switching the push both fail:
     * the screen stays open with each button usable again, the failure is told, and the push shows as before.
     */
    @Test
    public void withTheServerGoneTheStatusScreenStaysAndTellsTheFailures() throws Exception {
        aComputerSignedIn();
        DesktopLoginStatusActivity screen = Robolectric.buildActivity(DesktopLoginStatusActivity.class).setup().get();
        View mute = screen.findViewById(R.id.iv_phone_mute);
        Calls.await(mute::isEnabled);
        Calls.drain();
        server.stop();

        View exit = screen.findViewById(R.id.tv_exit_desktops);
        exit.performClick();
        assertFalse(exit.isEnabled());
        Calls.await(exit::isEnabled);
        assertFalse(screen.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        mute.performClick();
        Calls.await(mute::isEnabled);
        assertFalse(mute.isSelected());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendFileOpensTheUsersFiles() {
        DesktopLoginStatusActivity screen = Robolectric.buildActivity(DesktopLoginStatusActivity.class).setup().get();
        screen.findViewById(R.id.tv_send_file).performClick();
        assertEquals(MyFileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
