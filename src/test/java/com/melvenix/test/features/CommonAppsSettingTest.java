package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.google.gson.JsonObject;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;
import com.telnomex.home.MoreServiceFragment;
import com.telnomex.home.SettingServiceActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * From the apps tab's setting, an app of the list tapped joins the common apps, saved on leaving; a common app
 * held and dragged to another place is saved in its new order.
 * An app opened from the apps tab is counted on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAppsSettingTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @After
    public void tearDown() {
        Me.get().id = null;
    }

    @Test
    public void anAppTappedIsSavedAsCommonOnLeaving() throws Exception {
        ActivityController<SettingServiceActivity> controller = openSettings("10104");
        RecyclerView all = controller.get().findViewById(R.id.recycler_all);
        all.findViewHolderForAdapterPosition(1).itemView.performClick();
        controller.pause();

        await(() -> server.store.find("workbenches", "personId", "p1") != null
                && server.store.find("workbenches", "personId", "p1").getAsJsonArray("appIds").size() == 1);
        assertEquals("10104", server.store.find("workbenches", "personId", "p1")
                .getAsJsonArray("appIds").get(0).getAsString());
    }

    /** An app tapped on the services page is counted: its hit (with the job number) and its statistic. */
    @Test
    public void anAppOpenedFromTheServicesPageIsCounted() throws Exception {
        UserPrefs.setInputUserName("a1001");
        // the person the home loaded
        Me.get().id = "p1";
        Me.get().open_eid = "102";
        RecyclerView sections = services().findViewById(R.id.recycler_view);
        tappableShown(sections, "Check-in").performClick();

        await(() -> !server.store.list("appHits").isEmpty() && !server.store.list("appStatistics").isEmpty());
        JsonObject hit = server.store.list("appHits").get(0).getAsJsonObject();
        assertEquals("10104", hit.get("appid").getAsString());
        assertEquals("Check-in", hit.get("appName").getAsString());
        assertEquals("A1001", hit.get("jobNo").getAsString());
        assertEquals("10104", server.store.list("appStatistics").get(0).getAsJsonObject().get("appid").getAsString());
    }

    /** A common app tapped in the upper grid is taken out, but not the last one; what is left is saved on leaving. */
    @Test
    public void aCommonAppTappedIsTakenOutButNotTheLast() throws Exception {
        ActivityController<SettingServiceActivity> controller = openSettings("10104", "10826");
        bothAppsTappedInTheLowerGrid(controller.get());
        RecyclerView used = controller.get().findViewById(R.id.recycler_used);
        for (int i = 0; i < 2; i++) {
            used.measure(0, 0);
            used.layout(0, 0, 1080, 1920);
            used.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
        assertEquals(1, used.getAdapter().getItemCount());
        controller.pause();

        await(() -> server.store.find("workbenches", "personId", "p1") != null
                && server.store.find("workbenches", "personId", "p1").getAsJsonArray("appIds").size() == 1);
        assertEquals("[\"10826\"]", server.store.find("workbenches", "personId", "p1").getAsJsonArray("appIds").toString());
    }

    /** The two apps of the lower grid (all apps, under their heading) tapped in turn. */
    private static void bothAppsTappedInTheLowerGrid(SettingServiceActivity settings) {
        RecyclerView all = settings.findViewById(R.id.recycler_all);
        for (int position = 1; position <= 2; position++) {
            all.measure(0, 0);
            all.layout(0, 0, 1080, 1920);
            all.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
    }

    /** A common app held (a long press) and dragged past the next one is saved after it on leaving. */
    @Test
    public void aCommonAppDraggedIsSavedInItsNewPlace() throws Exception {
        ActivityController<SettingServiceActivity> controller = openSettings("10104", "10826");
        bothAppsTappedInTheLowerGrid(controller.get());
        RecyclerView used = controller.get().findViewById(R.id.recycler_used);
        // laid out in the screen's window
        shadowOf(Looper.getMainLooper()).idle();
        View first = used.findViewHolderForAdapterPosition(0).itemView;
        float x = first.getWidth() / 2f;
        float y = first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        used.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // the first move takes the touch from the app's view to the list, the second drags
        for (int step = 1; step <= 2; step++) {
            long now = SystemClock.uptimeMillis();
            used.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x + first.getWidth() * 1.2f, y, 0));
        }
        long up = SystemClock.uptimeMillis();
        used.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x + first.getWidth() * 1.2f, y, 0));
        controller.pause();

        await(() -> server.store.find("workbenches", "personId", "p1") != null
                && server.store.find("workbenches", "personId", "p1").getAsJsonArray("appIds").size() == 2);
        assertEquals("[\"10826\",\"10104\"]", server.store.find("workbenches", "personId", "p1").getAsJsonArray("appIds").toString());
    }

    /** Opens the common apps setting from the services page, the apps of these ids (as the person the home loaded) listed. */
    private static ActivityController<SettingServiceActivity> openSettings(String... appIds) throws Exception {
        Me.get().id = "p1";
        Me.get().open_eid = "102";
        for (String appId : appIds) {
            PortalModel app = new PortalModel();
            app.setAppId(appId);
            app.setAppName("App " + appId);
            new PortalModelDao("").saveModel(app);
        }
        FragmentActivity home = services();
        home.findViewById(R.id.setting_tv).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingServiceActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<SettingServiceActivity> controller =
                Robolectric.buildActivity(SettingServiceActivity.class, opened).setup();
        RecyclerView all = controller.get().findViewById(R.id.recycler_all);
        await(() -> all.getAdapter().getItemCount() > appIds.length + 1);
        all.measure(0, 0);
        all.layout(0, 0, 1080, 1920);
        return controller;
    }

    /** The apps tab's page, in a screen of its own. */
    private static FragmentActivity services() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MoreServiceFragment()).commitNow();
        return home;
    }

    /** The view that takes the tap on the text, once the list, laid out on a 1080x1920 screen, shows it. */
    public static View tappableShown(ViewGroup list, String text) throws InterruptedException {
        return awaitValue(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return tappable(list, text);
        });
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
