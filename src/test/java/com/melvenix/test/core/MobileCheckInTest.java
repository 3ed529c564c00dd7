package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.assertShowsWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.galdarix.melvenix.client.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.dao.SignDaoHelper;
import com.melvenix.android.domain.Sign;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.service.SignRemind_Receiver;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MobileCheckInActivity;
import com.melvenix.android.ui.activity.MobileCheckInSetupActivity;
import com.melvenix.android.ui.activity.MobileSignRepeatActivity;
import com.melvenix.android.ui.activity.MobileSignScopeActivity;
import com.melvenix.android.ui.activity.StatusNewActivity;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;
import com.melvenix.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The older field check-in (opened by the news web view's "signin"): pressing the button
 * signs at the phone's position; the server keeps the sign, the list and its title show it and the
 * local SQLite list holds it (offline, it says so and signs nothing); a sign deleted from the list (its row's delete) leaves the server, the list
 * and the title's count. Its settings (the title bar's right button) switch the start-of-work
 * reminder: a time is picked and the reminder receiver is woken each minute until it is off again;
 * the repeat row's days picked show and are kept as day numbers; their device-id row shows the phone's id (OK closes it) and copies it; a group the signs are shared with is taken
 * off by its row's delete, and with none left the signs go to the company's hall.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MobileCheckInTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** GPS on, with a fresh fix at 31.23, 121.47. */
    private static void fixAtTheOffice(Context context) {
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The check-in screen, opened on its own (as the news web view's "signin" opens it). */
    private static ActivityController<MobileCheckInActivity> checkInOpened() {
        Context context = ApplicationProvider.getApplicationContext();
        return Robolectric.buildActivity(MobileCheckInActivity.class, new Intent(context, MobileCheckInActivity.class)).setup();
    }

    /** The server keeps a sign of Ben's (p2's), made now at this place; gives the kept sign. */
    private JsonObject signKept(String place) {
        JsonObject sign = new JsonObject();
        sign.addProperty("personId", "p2");
        sign.addProperty("featurename", place);
        sign.addProperty("time", System.currentTimeMillis());
        server.store.add("signs", sign);
        return sign;
    }

    @Test
    public void pressingCheckInSignsAtThePhonesPosition() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        fixAtTheOffice(context);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName()
                + "/" + R.raw.calypso), new ShadowMediaPlayer.MediaInfo(500, 0));

        ActivityController<MobileCheckInActivity> controller = checkInOpened();
        MobileCheckInActivity activity = controller.get();
        idle(20);
        TextView title = activity.findViewById(R.id.txtTitle);
        assertEquals(activity.getString(R.string.mobile_mycheckin, 0), title.getText().toString());
        ListView list = activity.findViewById(R.id.listView);
        TextView none = (TextView) ((ViewGroup) list.getChildAt(0).findViewById(R.id.null_content_layout)).getChildAt(0);
        assertShowsWord(none, R.string.core_checkin_empty);

        activity.findViewById(R.id.checkin).performClick();
        List<Sign> stored = null;
        for (int i = 0; i < 200; i++) {
            idle(1);
            stored = new SignDaoHelper("").queryAll();
            if (!stored.isEmpty()) {
                break;
            }
        }

        assertEquals(1, stored.size());
        assertEquals("31.23", String.valueOf(stored.get(0).latitude));
        assertNotNull(stored.get(0).id);
        assertEquals(activity.getString(R.string.mobile_mycheckin, 1), title.getText().toString());
        assertEquals(stored.get(0).id, ((Sign) list.getAdapter().getItem(0)).id);
        controller.pause().stop().destroy();
    }

    @Test
    public void aCheckInWithoutAFixOffersToTryAgainWhichSigns() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName()
                + "/" + R.raw.calypso), new ShadowMediaPlayer.MediaInfo(500, 0));
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused"}) {
            shadowOf(locations).setProviderEnabled(provider, false);
        }
        ActivityController<MobileCheckInActivity> controller = checkInOpened();
        MobileCheckInActivity activity = controller.get();
        idle(20);

        activity.findViewById(R.id.checkin).performClick(); // no provider on: the location fails
        AlertDialog failed = Calls.awaitValue(() -> {
            AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
            Button retry = shown == null || !shown.isShowing() ? null : shown.getButton(DialogInterface.BUTTON_POSITIVE);
            return retry != null && "再试一次".contentEquals(retry.getText()) ? shown : null;
        });
        fixAtTheOffice(context);
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "再试一次"

        List<Sign> stored = Calls.awaitValue(() -> {
            List<Sign> signs = new SignDaoHelper("").queryAll();
            return signs.isEmpty() ? null : signs;
        });
        assertEquals("31.23", String.valueOf(stored.get(0).latitude));
        controller.pause().stop().destroy();
    }

    /** Cancelled while it locates, the check-in is on again and a fix coming later signs nothing. */
    @Test
    public void aCheckInCancelledWhileLocatingSignsNothing() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true); // on, no fix yet
        ActivityController<MobileCheckInActivity> controller = checkInOpened();
        idle(20);
        View checkin = controller.get().findViewById(R.id.checkin);
        checkin.performClick();
        Dialog locating = ShadowDialog.getLatestDialog();
        assertTrue(locating.isShowing());
        locating.cancel();
        idle(2);
        assertTrue(checkin.isEnabled());

        fixAtTheOffice(context);
        Location here = locations.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        shadowOf(locations).simulateLocation(here);
        idle(20);
        assertTrue(new SignDaoHelper("").queryAll().isEmpty());
        controller.pause().stop().destroy();
    }

    /** Cancelled while the sign is on its way, the check-in is on again and the server's late answer is not listed. */
    @Test
    public void aCheckInCancelledWhileSendingListsNoSign() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        fixAtTheOffice(context);
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        StubServer.Handler[] signs = new StubServer.Handler[1];
        signs[0] = server.route("/attendance/sign.json", call -> {
            asked.countDown();
            try {
                answer.await(10, TimeUnit.SECONDS); // held until the test lets it go
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return signs[0].handle(call);
        });
        ActivityController<MobileCheckInActivity> controller = checkInOpened();
        MobileCheckInActivity activity = controller.get();
        idle(20);
        View checkin = activity.findViewById(R.id.checkin);
        checkin.performClick();
        Calls.await(() -> asked.getCount() == 0);
        ProgressDialog sending = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在签到，请稍候...", shadowOf(sending).getMessage().toString());
        sending.cancel();
        idle(2);
        assertTrue(checkin.isEnabled());

        answer.countDown();
        Calls.await(() -> !server.store.list("signs").isEmpty());
        idle(20);
        assertTrue(new SignDaoHelper("").queryAll().isEmpty());
        assertEquals(activity.getString(R.string.mobile_mycheckin, 0), ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        controller.pause().stop().destroy();
    }

    /** Pressed while the phone is offline, the check-in says so and signs nothing: the button stays on. */
    @Test
    public void aCheckInOfflineSaysSoAndSignsNothing() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        fixAtTheOffice(context);
        ActivityController<MobileCheckInActivity> controller = checkInOpened();
        MobileCheckInActivity activity = controller.get();
        idle(20);

        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        try {
            shadowOf(connectivity).setActiveNetworkInfo(null);
            activity.findViewById(R.id.checkin).performClick();
            AlertDialog said = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("当前网络不可用，请检查您的网络设置", shadowOf(said).getMessage().toString());
            said.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            idle(5);
            assertFalse(said.isShowing());
        } finally {
            Calls.onWifi(); // online again, as the next tests expect the phone
        }
        assertTrue(activity.findViewById(R.id.checkin).isEnabled());
        assertTrue(new SignDaoHelper("").queryAll().isEmpty());
        assertEquals(0, server.store.list("signs").size());
        controller.pause().stop().destroy();
    }

    /** Ben's session ended meanwhile: the server refuses what the screen asks. */
    private void sessionEnds() {
        server.store.list("sessions").remove(server.store.find("sessions", "personId", "p2"));
    }

    /** A sign the server refuses offers to try again; a list it refuses to load says so, and the button stays on. */
    @Test
    public void aSignOrAListTheServerRefusesSaysSo() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        fixAtTheOffice(context);
        ActivityController<MobileCheckInActivity> controller = checkInOpened();
        MobileCheckInActivity activity = controller.get();
        idle(20);
        sessionEnds();

        activity.findViewById(R.id.checkin).performClick();
        AlertDialog failed = Calls.awaitValue(() -> {
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            return shown != null && shown.isShowing()
                    && "由于网络信号较弱或不稳定,签到失败".contentEquals(shadowOf(shown).getMessage()) ? shown : null;
        });
        assertTrue(activity.findViewById(R.id.checkin).isEnabled());
        failed.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // "取消"
        assertTrue(new SignDaoHelper("").queryAll().isEmpty());

        ShadowToast.reset();
        activity.onRefreshStarted(null);
        Calls.await(() -> activity.getString(R.string.conn_timeout).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.mobile_mycheckin, 0),
                ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void deletingASignFromTheListDropsItAndTheTitlesCount() throws Exception {
        signKept("North Gate");
        signKept("Dock 4");
        ActivityController<MobileCheckInActivity> controller = checkInOpened();
        MobileCheckInActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.txtTitle);
        ListView list = activity.findViewById(R.id.listView);
        activity.onRefreshStarted(null);
        Calls.await(() -> activity.getString(R.string.mobile_mycheckin, 2).equals(title.getText().toString()));

        list.getAdapter().getView(1, null, list).findViewById(R.id.del_checkin).performClick();
        Calls.await(() -> activity.getString(R.string.mobile_mycheckin, 1).equals(title.getText().toString()));

        assertEquals(1, server.store.list("signs").size());
        assertEquals("North Gate", ((Sign) list.getAdapter().getItem(0)).featureName);
        assertEquals(3, list.getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    /** The check-in screen listing Ben's one sign, at "Dock 4", from the server. */
    private ActivityController<MobileCheckInActivity> listingASignAtDock4() throws InterruptedException {
        signKept("Dock 4");
        ActivityController<MobileCheckInActivity> controller = checkInOpened();
        MobileCheckInActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.txtTitle);
        activity.onRefreshStarted(null);
        Calls.await(() -> activity.getString(R.string.mobile_mycheckin, 1).equals(title.getText().toString()));
        return controller;
    }

    /** A sign's open menu closes when the list is swiped up or down by more than 100 px; a shorter move keeps it. */
    @Test
    public void aSwipeOverTheListClosesASignsOpenMenu() throws Exception {
        ActivityController<MobileCheckInActivity> controller = listingASignAtDock4();
        ListView list = controller.get().findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.item_layout).performClick();
        View menu = row.findViewById(R.id.menu_layout);
        assertEquals(View.VISIBLE, menu.getVisibility());

        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 90, 0));
        assertEquals(View.VISIBLE, menu.getVisibility());
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 160, 0));
        assertEquals(View.INVISIBLE, menu.getVisibility());
        controller.pause().stop().destroy();
    }

    /** A sign whose deletion the server refuses says so and stays on the list and the server. */
    @Test
    public void aSignTheServerRefusesToDeleteStays() throws Exception {
        ActivityController<MobileCheckInActivity> controller = listingASignAtDock4();
        MobileCheckInActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.txtTitle);
        ListView list = activity.findViewById(R.id.listView);
        sessionEnds();

        list.getAdapter().getView(0, null, list).findViewById(R.id.del_checkin).performClick();
        Calls.await(() -> activity.getString(R.string.conn_timeout).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.mobile_mycheckin, 1), title.getText().toString());
        assertEquals("Dock 4", ((Sign) list.getAdapter().getItem(0)).featureName);
        assertEquals(1, server.store.list("signs").size());
        controller.pause().stop().destroy();
    }

    /** A sign's row opens its delete menu on a tap; its share closes the menu and writes a status at the sign's place. */
    @Test
    public void aSignSharedFromItsRowBecomesAStatusAtItsPlace() throws Exception {
        JsonObject sign = signKept("Dock 4");
        sign.addProperty("latitude", 31.23);
        sign.addProperty("longitude", 121.47);
        ActivityController<MobileCheckInActivity> controller = checkInOpened();
        MobileCheckInActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.listView);
        activity.onRefreshStarted(null);
        Calls.await(() -> list.getAdapter() != null && !list.getAdapter().isEmpty() && list.getAdapter().getItem(0) != null);

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.item_layout).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.menu_layout).getVisibility());
        row.findViewById(R.id.send_status).performClick();
        assertEquals(View.INVISIBLE, row.findViewById(R.id.menu_layout).getVisibility());

        Intent share = shadowOf(activity).getNextStartedActivity();
        StatusNewActivity status = Robolectric.buildActivity(StatusNewActivity.class, share).setup().get();
        ((EditText) status.findViewById(R.id.status_new_text)).setText("At the dock");
        status.getTitleBar().getTopRightBtn().performClick();
        Calls.await(status::isFinishing);
        JsonObject kept = server.store.list("statuses").get(0).getAsJsonObject();
        assertEquals("At the dock", kept.get("text").getAsString());
        assertEquals("Dock 4", kept.get("featurename").getAsString());
        assertEquals("31.23", kept.get("lat").getAsString());
        controller.pause().stop().destroy();
    }

    @Test
    public void theSettingsScheduleTheStartOfWorkReminder() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ActivityController<MobileCheckInActivity> checkIn = checkInOpened();
        Calls.assertShowsWord(checkIn.get().getTitleBar().getTopLeftBtn(), R.string.nav_back);
        Calls.assertShowsWord(checkIn.get().getTitleBar().getTopRightBtn(), R.string.mobile_setting);
        checkIn.get().getTitleBar().getTopRightBtn().performClick();
        Intent open = shadowOf(checkIn.get()).getNextStartedActivity();
        MobileCheckInSetupActivity setup = Robolectric.buildActivity(MobileCheckInSetupActivity.class, open).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertNull(alarms.getNextScheduledAlarm());

        setup.findViewById(R.id.choosedtime_on).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);

        assertEquals("08:30", ((TextView) setup.findViewById(R.id.startwork_time)).getText().toString());
        assertEquals("08:30", UserPrefs.ms_getStartworkTime());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(60000, alarm.getIntervalMs());
        assertEquals(SignRemind_Receiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        setup.findViewById(R.id.choosedtime_on).performClick();
        assertNull(alarms.getNextScheduledAlarm());
        checkIn.pause().stop().destroy();
    }

    /** The reminder's repeat row picks the weekdays; the settings show them and keep their numbers (Sunday 1) for the receiver. */
    @Test
    public void theRepeatDaysPickedShowAndAreKeptAsDayNumbers() throws Exception {
        ActivityController<MobileCheckInSetupActivity> setup = settingsOpened();
        try {
            pickedThroughItsRow(setup, R.id.repeat_layout, MobileSignRepeatActivity.class, days -> {
                for (int i = 0; i < days.getCount(); i++) {
                    days.setItemChecked(i, i == 1 || i == 3);
                }
            });

            assertEquals("周一、周三", ((TextView) setup.get().findViewById(R.id.days_detail)).getText().toString());
            assertEquals("2,4", UserPrefs.ms_getDaysNumber());
        } finally {
            setup.pause().stop().destroy();
        }
    }

    /** The settings' device-id row shows the phone's id; the dialog's OK just closes it, its "copy" puts the id on the clipboard. */
    @Test
    public void theDeviceIdRowCopiesThePhonesId() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ActivityController<MobileCheckInSetupActivity> setup = settingsOpened();
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            setup.get().findViewById(R.id.deviceid_layout).performClick();
            AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("a1b2c3d4", shadowOf(shown).getMessage().toString());
            shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(1);
            assertFalse(shown.isShowing());
            assertFalse(clipboard.hasText());

            setup.get().findViewById(R.id.deviceid_layout).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle(1);
            assertEquals("a1b2c3d4", clipboard.getText().toString());
        } finally {
            setup.pause().stop().destroy();
        }
    }

    /** The scope row's screen lists the company's groups; the one chosen is kept by the server, shown in the settings and checked again. */
    @Test
    public void aScopeChosenIsKeptShownAndCheckedAgain() throws Exception {
        ActivityController<MobileCheckInSetupActivity> setup = settingsOpened();
        try {
            Intent open = pickedThroughItsRow(setup, R.id.checkin_layout, MobileSignScopeActivity.class, groups -> {
                Calls.await(() -> groups.getCount() == 2);
                groups.setItemChecked(1, true);
            });

            assertEquals("Service engineers", ((TextView) setup.get().findViewById(R.id.checkin_text_1)).getText().toString());
            assertEquals("[\"ag2\"]", server.store.find("persons", "id", "p2").get("attendGroups").toString());
            ListView again = Robolectric.buildActivity(MobileSignScopeActivity.class, open).setup().get().findViewById(R.id.mobile_sign_list);
            Calls.await(() -> again.getCount() == 2 && again.isItemChecked(1));
            assertFalse(again.isItemChecked(0));
        } finally {
            setup.pause().stop().destroy();
        }
    }

    /** Picks on the list of the screen a settings row opens for a result: its title bar's right button confirms (the
     *  screen finishes once done) and the settings get its result. Gives the intent that opened it. */
    private static Intent pickedThroughItsRow(ActivityController<MobileCheckInSetupActivity> setup, int row,
            Class<? extends SwipeBackActivity> screen, Picking pick) throws InterruptedException {
        setup.get().findViewById(row).performClick();
        ShadowActivity.IntentForResult open = shadowOf(setup.get()).getNextStartedActivityForResult();
        SwipeBackActivity picker = Robolectric.buildActivity(screen, open.intent).setup().get();
        pick.on(picker.findViewById(R.id.mobile_sign_list));
        picker.getTitleBar().getTopRightBtn().performClick();
        Calls.await(picker::isFinishing);
        shadowOf(setup.get()).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return open.intent;
    }

    private interface Picking {
        void on(ListView list) throws InterruptedException;
    }

    /** The check-in settings screen, opened on its own (no extras). */
    private static ActivityController<MobileCheckInSetupActivity> settingsOpened() {
        Context context = ApplicationProvider.getApplicationContext();
        return Robolectric.buildActivity(MobileCheckInSetupActivity.class, new Intent(context, MobileCheckInSetupActivity.class)).setup();
    }

    /** The server keeps the signed-in colleague's (p2's) shared check-in groups as these; gives its kept list. */
    private JsonArray sharedGroupsKept(String... groupIds) {
        JsonArray chosen = new JsonArray();
        for (String id : groupIds) {
            chosen.add(id);
        }
        server.store.find("persons", "id", "p2").add("attendGroups", chosen);
        return chosen;
    }

    /** Settings whose shared groups the server refuses to give say so; a group it refuses to take off stays. */
    @Test
    public void sharedGroupsTheServerRefusesToGiveOrTakeOffSaySo() throws Exception {
        JsonArray chosen = sharedGroupsKept("ag2");
        Context context = ApplicationProvider.getApplicationContext();
        ActivityController<MobileCheckInSetupActivity> setup = settingsOpened();
        try {
            TextView first = setup.get().findViewById(R.id.checkin_text_1);
            Calls.await(() -> "Service engineers".contentEquals(first.getText()));
            sessionEnds();

            setup.get().findViewById(R.id.checkin_delete_1).performClick();
            Calls.await(() -> context.getString(R.string.conn_timeout).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Service engineers", first.getText().toString());
            assertEquals(1, chosen.size());
        } finally {
            setup.pause().stop().destroy();
        }
        ShadowToast.reset();
        ActivityController<MobileCheckInSetupActivity> again = settingsOpened();
        try {
            Calls.await(() -> context.getString(R.string.conn_timeout).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", ((TextView) again.get().findViewById(R.id.checkin_text_1)).getText().toString()); // no group named
        } finally {
            again.pause().stop().destroy();
        }
    }

    @Test
    public void aSharedGroupTakenOffLeavesTheServerAndTheLastLeavesTheCompanysHall() throws Exception {
        JsonArray chosen = sharedGroupsKept("ag1", "ag2");
        Context context = ApplicationProvider.getApplicationContext();
        ActivityController<MobileCheckInSetupActivity> setup = settingsOpened();
        try {
            TextView first = setup.get().findViewById(R.id.checkin_text_1);
            TextView second = setup.get().findViewById(R.id.checkin_text_2);
            Calls.await(() -> "Service engineers".contentEquals(second.getText()));
            shadowOf(Looper.getMainLooper()).idle();
            assertShowsWord(setup.get().findViewById(R.id.checkin_delete_1), R.string.delete);
            assertShowsWord(setup.get().findViewById(R.id.checkin_delete_2), R.string.delete);

            setup.get().findViewById(R.id.checkin_delete_2).performClick();
            Calls.await(() -> chosen.size() == 1 && setup.get().findViewById(R.id.checkin_layout2).getVisibility() != View.VISIBLE);
            assertEquals("ag1", chosen.get(0).getAsString());
            assertEquals("Sales field team", first.getText().toString());

            setup.get().findViewById(R.id.checkin_delete_1).performClick();
            Calls.await(() -> "公司大厅".contentEquals(first.getText()));
            assertEquals(0, chosen.size());
            assertEquals("无发送范围，将默认发公司大厅", ShadowToast.getTextOfLatestToast());
        } finally {
            setup.pause().stop().destroy();
        }
    }
}
