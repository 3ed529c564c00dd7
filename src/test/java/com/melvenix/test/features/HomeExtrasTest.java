package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.google.gson.JsonObject;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;
import com.telnomex.home.MoreServiceFragment;
import com.telnomex.tip.HomeMainPopWindow;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The home's own extras for a user who signed in with a job number: the tip overlay of the first
 * home (A6.12), the day's login report (A6.11), and the statistics of an app opened (A6.14).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeExtrasTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @After
    public void tearDown() {
        Me.get().id = null;
    }

    /** A6.12: the first home shows its tip over the whole screen; a tap on it closes it for good. */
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

    /** A6.11: the day's first home reports the login with the person's job number and department. */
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

    /** A6.14: an app tapped on the services page is counted: its hit (with the job number) and its statistic. */
    @Test
    public void anAppOpenedFromTheServicesPageIsCounted() throws Exception {
        UserPrefs.setInputUserName("a1001");
        // the person the home loaded
        Me.get().id = "p1";
        Me.get().open_eid = "102";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MoreServiceFragment()).commitNow();
        RecyclerView sections = host.findViewById(R.id.recycler_view);
        View[] app = new View[1];
        await(() -> {
            sections.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            sections.layout(0, 0, 1080, 1920);
            app[0] = tappable(sections, "Check-in");
            return app[0] != null;
        });
        app[0].performClick();

        await(() -> !server.store.list("appHits").isEmpty() && !server.store.list("appStatistics").isEmpty());
        JsonObject hit = server.store.list("appHits").get(0).getAsJsonObject();
        assertEquals("10104", hit.get("appid").getAsString());
        assertEquals("Check-in", hit.get("appName").getAsString());
        assertEquals("A1001", hit.get("jobNo").getAsString());
        assertEquals("10104", server.store.list("appStatistics").get(0).getAsJsonObject().get("appid").getAsString());
    }

    /** The view that takes the tap on the text shown in it, or null. */
    private static View tappable(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View tapped = view;
            while (tapped != null && !tapped.hasOnClickListeners()) {
                tapped = tapped.getParent() instanceof View ? (View) tapped.getParent() : null;
            }
            return tapped;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tappable(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
