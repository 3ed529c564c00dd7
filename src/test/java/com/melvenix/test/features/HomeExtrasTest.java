package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.utils.dialog.MyDialogNormal;
import com.google.gson.JsonObject;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;
import com.telnomex.tip.HomeMainPopWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The home's own extras: the tip overlay of the first home, the day's login report
 * and the schedule sync, whose notices the to-do screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeExtrasTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    /** The first home shows its tip over the whole screen; a tap on it closes it for good. */
    @Test
    public void theFirstHomeShowsItsTipUntilTapped() throws Exception {
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        try {
            awaitAdvancing(() -> shadowOf(home.get().getApplication()).getLatestPopupWindow() instanceof HomeMainPopWindow);
            PopupWindow tip = shadowOf(home.get().getApplication()).getLatestPopupWindow();
            assertTrue(tip.isShowing());
            assertTrue(UserPrefs.isHomeTipsShown());
            tip.getContentView().performClick();
            assertFalse(tip.isShowing());
        } finally {
            home.destroy();
        }
    }

    /** The day's first home reports the login with the person's job number and department. */
    @Test
    public void theDaysFirstHomeReportsTheLogin() throws Exception {
        UserPrefs.setInputUserName("a1001");
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        try {
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            awaitAdvancing(() -> today.equals(UserPrefs.getWakeUpTime()));
            JsonObject login = server.store.list("loginStatistics").get(0).getAsJsonObject();
            assertEquals("A1001", login.get("jobNo").getAsString());
            assertEquals("Northwind Works/Head Office", login.get("longorgname").getAsString());
        } finally {
            home.destroy();
        }
    }

    /** The home syncs the schedule of a user with a work mail; its entries come back as to-do notices. */
    @Test
    public void theHomesScheduleSyncBringsTheEntriesAsNotices() throws Exception {
        UserPrefs.setWorkMail("ada@northwind.test");
        JsonObject entry = new JsonObject();
        entry.addProperty("personId", "p1");
        entry.addProperty("content", "Budget review at 3pm");
        server.store.add("schedules", entry);
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        try {
            awaitAdvancing(() -> entry.has("noticed"));
        } finally {
            home.destroy();
        }
        // as the message list's to-do row opens it
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), TodoNoticeActivity.class);
        TodoNoticeActivity screen = Robolectric.buildActivity(TodoNoticeActivity.class, open).setup().get();
        ListView todos = (ListView) ((ViewGroup) screen.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(0);
        Calls.await(() -> todos.getCount() == 3);
        assertTrue(todos.getItemAtPosition(0).toString().startsWith("Budget review at 3pm"));
    }

    /**
     * The home of a beta build offers the server's newer release; "update now" downloads its
     * package and opens the installer on it.
     */
    @Test
    public void aBetaHomeOffersTheNewerReleaseAndInstallsItsDownload() throws Exception {
        Calls.freshFileRoots();
        System.setProperty("melvenix.beta.enabled", "true");
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        try {
            MyDialogNormal offer = awaitValue(() -> (MyDialogNormal) ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d instanceof MyDialogNormal && d.isShowing()
                            && "Faster check-in".contentEquals(((MyDialogNormal) d).getContentText().getText()))
                    .findFirst().orElse(null));
            offer.findViewById(R.id.mydialog_normal_btn_right).performClick();

            // the screens the home opens at its start go before the installer
            Intent install = awaitValue(() -> {
                Intent next = shadowOf(home.get().getApplication()).getNextStartedActivity();
                return next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
            });
            assertEquals("application/vnd.android.package-archive", install.getType());
            try (InputStream in = home.get().getContentResolver().openInputStream(install.getData())) {
                assertEquals("release 2 1.1", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            System.clearProperty("melvenix.beta.enabled");
            home.destroy();
        }
    }
}
