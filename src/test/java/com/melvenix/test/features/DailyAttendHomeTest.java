package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.amap.api.maps2d.model.Marker;
import com.dornemex.xuntong.lightapp.runtime.AppRouter;
import com.galvonex.checkin.activity.DAttendPhotoWaterMarkActivity;
import com.galvonex.checkin.activity.MobileSignPictureActivity;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.galvonex.location.LocationStatusLogger;
import com.galvonex.web.ui.WebParams;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Daily attendance: the check-in home (through CheckInModel) loads the user's sign
 * group, locates the phone inside the group's office point and signs there; the server keeps the
 * sign at the office and the home lists it. Where the group asks for a photo at the office, the sign
 * goes through the camera and the photo's watermark, and the server keeps it with the uploaded photo.
 * In a composite group a sign soon after the last may replace it. A sign tapped before any fix waits for one.
 * A sign's row may be deleted; its place, tapped, marks its point's row; a sign the server refuses for the phone's clock tells so; the company's
 * bonus card after a sign opens its page and is not handed out again; a sign with the location off tells
 * that locating failed, and the fourth such sign goes by a photo that the phone keeps. A locating cancelled with back
 * signs nothing, the next tap locates again; the map's marker of the user turns with the phone's compass. A page's sign-in action for a one-key sign opens the home, which signs by itself (even when the list of signs cannot be fetched).
 * Opened with no network, the home asks for no list and the signs kept on the phone stay.
 * Far from every point of a composite group the home offers the field sign (an inner one where the group allows anywhere).
 * A group with no sign point, located with Wi-Fi around, tips that the phone is outside the sign range.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DailyAttendHomeTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    @After
    public void tearDown() {
        LocationStatusLogger.getInstance().releaseAll();
    }

    /** The phone's location on, with the check-in's permissions granted. */
    private static LocationManager locationOn() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locations;
    }

    /** A fix at the sign group's office point. */
    private static Location office() {
        Location office = new Location(LocationManager.GPS_PROVIDER);
        office.setLatitude(30.2705);
        office.setLongitude(120.1502);
        office.setAccuracy(10f);
        office.setTime(System.currentTimeMillis());
        return office;
    }

    /** Opens the home with the phone at the office point, once the group's config and today's list are in. */
    static ActivityController<DailyAttendHomePageActivity> openAtTheOffice() throws Exception {
        return openAtTheOffice(new Intent(ApplicationProvider.getApplicationContext(), DailyAttendHomePageActivity.class));
    }

    /** As openAtTheOffice, the home opened with the intent. */
    private static ActivityController<DailyAttendHomePageActivity> openAtTheOffice(Intent intent) throws Exception {
        return openAt(office(), intent);
    }

    /** Opens the home with the intent, the phone at that place, once the group's config and today's list are in. */
    private static ActivityController<DailyAttendHomePageActivity> openAt(Location place, Intent intent) throws Exception {
        LocationManager locations = locationOn();
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, place);

        ActivityController<DailyAttendHomePageActivity> controller =
                Robolectric.buildActivity(DailyAttendHomePageActivity.class, intent).setup();
        place.setTime(System.currentTimeMillis()); // a fix older than ten seconds is not recent (LocationCache)
        shadowOf(locations).simulateLocation(place);
        await(() -> LocationStatusLogger.getInstance().getLastLocation() != null);
        // the sign group's config and today's (empty) list come back from the server
        Calls.settle();
        return controller;
    }

    /** A tap on the sign button, once the sign shows in the home's list: the list's adapter. */
    private static DailyAttendRecordAdapter signs(DailyAttendHomePageActivity activity) throws InterruptedException {
        activity.getSignView().performClick();
        DailyAttendRecordAdapter adapter = (DailyAttendRecordAdapter) ((RecyclerView) activity.findViewById(R.id.rv_attend_records)).getAdapter();
        await(() -> !adapter.getRecords().isEmpty());
        return adapter;
    }

    /** The list laid out on the screen: the shown view of this id in one of its rows. */
    private static View shownInTheList(DailyAttendHomePageActivity activity, int id) {
        RecyclerView records = activity.findViewById(R.id.rv_attend_records);
        records.measure(0, 0);
        records.layout(0, 0, 1080, 1920);
        View shown = null;
        for (int i = 0; i < records.getChildCount(); i++) {
            View row = records.getChildAt(i).findViewById(id);
            if (row != null && row.getVisibility() == View.VISIBLE) {
                shown = row;
            }
        }
        return shown;
    }

    @Test
    public void signingInsideTheOfficePointListsTheSignThere() throws Exception {
        ActivityController<DailyAttendHomePageActivity> controller = openAtTheOffice();
        DailyAttendHomePageActivity activity = controller.get();
        DailyAttendRecordAdapter adapter = signs(activity);

        List<JsonObject> signs = server.store.where("attendSigns", s -> "p2".equals(s.get("personId").getAsString()));
        assertEquals(1, signs.size());
        assertEquals("Northwind office", signs.get(0).get("featureDetail").getAsString());
        List<DASignFinalData> listed = adapter.getRecords();
        assertEquals(1, listed.size());
        assertEquals(signs.get(0).get("recordId").getAsString(), listed.get(0).getRecordId());
        assertNotNull(activity.getSignRecordId());
        controller.pause().stop().destroy();
    }

    /** The home opened again with no network asks the server for no list, and the signs kept on the phone stay kept. */
    @Test
    public void theHomeOpenedOfflineAsksForNoListAndKeepsTheStoredSigns() throws Exception {
        ActivityController<DailyAttendHomePageActivity> first = openAtTheOffice();
        String recordId = signs(first.get()).getRecords().get(0).getRecordId();
        first.pause().stop().destroy();

        int[] asked = {0};
        server.route("/attendance-mobile/sign/list", call -> {
            asked[0]++;
            return null;
        });
        ConnectivityManager connectivity = (ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<DailyAttendHomePageActivity> again = openAtTheOffice();

        assertEquals(0, asked[0]);
        List<DASignData> kept = new DailyAttendPersistenceModel(again.get()).getSignData();
        assertEquals(1, kept.size());
        assertEquals(recordId, kept.get(0).recordId);
        again.pause().stop().destroy();
    }

    /** A page's sign-in action asking for a one-key sign opens the check-in home, which signs at the office with no tap. */
    @Test
    public void aPagesOneKeySignOpensTheHomeThatSignsWithoutATap() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.handleBridgeAction(page, "signin", new JSONObject().put("type", "autosign"));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(DailyAttendHomePageActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<DailyAttendHomePageActivity> controller = openAtTheOffice(opened);
        awaitAdvancing(() -> server.store.find("attendSigns", "personId", "p2") != null);
        assertEquals("Northwind office", server.store.find("attendSigns", "personId", "p2").get("featureDetail").getAsString());
        controller.pause().stop().destroy();
    }

    /**
     * The one-key sign still signs, with no tap, when the home's list of signs cannot be fetched (the connection drops
     * once the phone is located).
     */
    @Test
    public void aOneKeySignSignsEvenWhenTheSignListCannotBeFetched() throws Exception {
        CountDownLatch located = new CountDownLatch(1);
        server.route("/attendance-mobile/sign/list", call -> {
            try {
                located.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new IllegalStateException("connection dropped");
        });
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.handleBridgeAction(page, "signin", new JSONObject().put("type", "autosign"));

        ActivityController<DailyAttendHomePageActivity> controller = openAtTheOffice(shadowOf(page).getNextStartedActivity());
        assertNull(server.store.find("attendSigns", "personId", "p2"));
        located.countDown();
        awaitAdvancing(() -> server.store.find("attendSigns", "personId", "p2") != null);
        assertEquals("Northwind office", server.store.find("attendSigns", "personId", "p2").get("featureDetail").getAsString());
        controller.pause().stop().destroy();
    }

    /** A sign's row deleted in the home's list: the server drops the sign and the list no longer holds it. */
    @Test
    public void aSignDeletedFromTheListGoesFromTheServerAndTheList() throws Exception {
        ActivityController<DailyAttendHomePageActivity> controller = openAtTheOffice();
        DailyAttendHomePageActivity activity = controller.get();
        DailyAttendRecordAdapter adapter = signs(activity);
        View delete = shownInTheList(activity, R.id.tv_record_delete);
        assertNotNull(delete);
        delete.performClick();
        await(() -> adapter.getRecords().isEmpty());
        assertTrue(server.store.where("attendSigns", s -> "p2".equals(s.get("personId").getAsString())).isEmpty());
        controller.pause().stop().destroy();
    }

    /** A sign's row whose delete gets no answer (the connection drops) tells the delete failed and stays listed. */
    @Test
    public void aSignsDeleteWithNoAnswerTellsItFailedAndKeepsTheRow() throws Exception {
        server.route("/attFinance/deleteClockInIncrement", call -> {
            throw new IllegalStateException("connection dropped");
        });
        ActivityController<DailyAttendHomePageActivity> controller = openAtTheOffice();
        DailyAttendHomePageActivity activity = controller.get();
        DailyAttendRecordAdapter adapter = signs(activity);
        View delete = shownInTheList(activity, R.id.tv_record_delete);
        delete.performClick();
        await(() -> "签到记录删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(adapter.getRecords().isEmpty());
        controller.pause().stop().destroy();
    }

    /** A sign's row's detail opens the check-in records app (10097). */
    @Test
    public void aSignsDetailOpensTheCheckInRecords() throws Exception {
        ActivityController<DailyAttendHomePageActivity> controller = openAtTheOffice();
        DailyAttendHomePageActivity activity = controller.get();
        signs(activity);
        View detail = shownInTheList(activity, R.id.tv_record_detail);
        assertNotNull(detail);
        detail.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("10097", ((WebParams) opened.getSerializableExtra("WebParams")).getAppId());
        controller.pause().stop().destroy();
    }

    /** A day of four signs opens folded to the last three under a "Show all" row, which, tapped, lists all four. */
    @Test
    public void aDayOfFourSignsOpensFoldedUntilShowAll() throws Exception {
        for (int i = 1; i <= 4; i++) {
            JsonObject sign = new JsonObject();
            sign.addProperty("recordId", "r" + i);
            sign.addProperty("personId", "p2");
            sign.addProperty("day", java.time.LocalDate.now().toString());
            sign.addProperty("time", System.currentTimeMillis() - (5 - i) * 3_600_000L);
            sign.addProperty("clockInType", 0);
            sign.addProperty("featureDetail", "Northwind office " + i);
            server.store.add("attendSigns", sign);
        }
        ActivityController<DailyAttendHomePageActivity> controller = openAtTheOffice();
        RecyclerView records = controller.get().findViewById(R.id.rv_attend_records);
        await(() -> records.getAdapter().getItemCount() == 5);
        records.measure(0, 0);
        records.layout(0, 0, 1080, 1920);
        assertNull(textIn(records, "Northwind office 1"));
        assertNotNull(textIn(records, "Northwind office 4"));

        textIn(records, "Show all").performClick();
        records.measure(0, 0);
        records.layout(0, 0, 1080, 1920);
        assertNotNull(textIn(records, "Northwind office 1"));
        assertNull(textIn(records, "Show all"));
        controller.pause().stop().destroy();
    }

    /** A sign's place tapped in the list marks the row of its check point. */
    @Test
    public void aSignsPlaceTappedMarksItsPointsRow() throws Exception {
        JsonObject sign = new JsonObject();
        sign.addProperty("recordId", "r1");
        sign.addProperty("personId", "p2");
        sign.addProperty("day", java.time.LocalDate.now().toString());
        sign.addProperty("time", System.currentTimeMillis() - 3_600_000L);
        sign.addProperty("featureDetail", "Lake gate");
        sign.addProperty("pointId", "cp1");
        sign.addProperty("pointIndex", 1);
        server.store.add("attendSigns", sign);
        ActivityController<DailyAttendHomePageActivity> controller = openAtTheOffice();
        RecyclerView records = controller.get().findViewById(R.id.rv_attend_records);
        await(() -> records.getAdapter().getItemCount() == 2);
        records.measure(0, 0);
        records.layout(0, 0, 1080, 1920);
        View place = textIn(records, "Lake gate");
        assertFalse(((View) place.getParent()).isSelected());

        place.performClick();
        records.measure(0, 0);
        records.layout(0, 0, 1080, 1920);
        assertTrue(((View) textIn(records, "Lake gate").getParent()).isSelected());
        controller.pause().stop().destroy();
    }

    /** After a sign the company's bonus card shows; its button opens the card's page and the card is not handed out again. */
    @Test
    public void theBonusCardAfterASignOpensItsPageAndIsNotHandedOutAgain() throws Exception {
        JsonObject bonus = com.google.gson.JsonParser.parseString("{\"id\": \"bn1\", \"picId\": \"pic-bn1\", \"buttons\": ["
                + "{\"location\": 1, \"text\": {\"content\": \"See the prize\"},"
                + " \"appendage\": {\"title\": \"Prize\", \"url\": \"https://intranet.example/prize\"}}]}").getAsJsonObject();
        server.store.add("attendBonus", bonus);
        ActivityController<DailyAttendHomePageActivity> controller = openAtTheOffice();
        DailyAttendHomePageActivity activity = controller.get();
        activity.getSignView().performClick();

        View prize = Calls.<View>awaitValue(() -> ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_left));
        assertEquals("See the prize", ((android.widget.TextView) prize).getText().toString());
        prize.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://intranet.example/prize", ((WebParams) page.getSerializableExtra("WebParams")).getUrlParams());
        awaitValue(() -> server.store.find("attendBonusBlocked", "adId", "bn1"));
        controller.pause().stop().destroy();
    }

    /** A sign the server refuses because the phone's clock is off tells the user to set the clock; the list stays empty. */
    @Test
    public void aSignRefusedForThePhonesClockTellsToSetTheClock() throws Exception {
        server.route("/attendance-mobile/sign/in", call -> {
            throw new StubServer.Refused(1006, "time out of range");
        });
        ActivityController<DailyAttendHomePageActivity> controller = openAtTheOffice();
        DailyAttendHomePageActivity activity = controller.get();
        activity.getSignView().performClick();
        String tip = activity.getString(R.string.mobilesign_time_wrong);
        await(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView records = activity.findViewById(R.id.rv_attend_records);
        assertTrue(((DailyAttendRecordAdapter) records.getAdapter()).getRecords().isEmpty());
        controller.pause().stop().destroy();
    }

    /** A sign whose request gets no answer (the connection drops) tells the network's error; the list stays empty. */
    @Test
    public void aSignWithNoAnswerTellsTheNetworksError() throws Exception {
        server.route("/attendance-mobile/sign/in", call -> {
            throw new IllegalStateException("connection dropped");
        });
        ActivityController<DailyAttendHomePageActivity> controller = openAtTheOffice();
        DailyAttendHomePageActivity activity = controller.get();
        activity.getSignView().performClick();
        await(() -> "Network unavailable".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView records = activity.findViewById(R.id.rv_attend_records);
        assertTrue(((DailyAttendRecordAdapter) records.getAdapter()).getRecords().isEmpty());
        controller.pause().stop().destroy();
    }

    /** A sign tapped before the phone's first fix waits for one location and signs there. */
    @Test
    public void aSignBeforeTheFirstFixWaitsForOneAndSignsThere() throws Exception {
        LocationManager locations = locationOn();
        ActivityController<DailyAttendHomePageActivity> controller =
                Robolectric.buildActivity(DailyAttendHomePageActivity.class).setup();
        Calls.settle();
        // no fix within the first locate's 6 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        controller.get().getSignView().performClick();

        shadowOf(locations).simulateLocation(office());
        JsonObject sign = awaitValue(() -> server.store.find("attendSigns", "personId", "p2"));
        assertEquals("Northwind office", sign.get("featureDetail").getAsString());
        controller.pause().stop().destroy();
    }

    /** Opens the home with the phone some 6 km from the group's office point, once the config and list are in. */
    private static ActivityController<DailyAttendHomePageActivity> openFarFromTheOffice() throws Exception {
        Location away = office();
        away.setLatitude(30.31);
        away.setLongitude(120.21);
        return openAt(away, new Intent(ApplicationProvider.getApplicationContext(), DailyAttendHomePageActivity.class));
    }

    /**
     * Far from every point of a composite group the home offers the field (outer) sign; the sign
     * goes with the phone's position and no office place. Where the group allows signing anywhere,
     * the same place is an inner sign.
     */
    @Test
    public void farFromTheOfficeTheHomeOffersTheFieldSignUnlessTheGroupAllowsAnywhere() throws Exception {
        server.store.find("attendGroups", "id", "ag1").addProperty("composite", true);
        ActivityController<DailyAttendHomePageActivity> controller = openFarFromTheOffice();
        DailyAttendHomePageActivity activity = controller.get();
        TextView state = activity.findViewById(R.id.tv_checkin_state);
        assertEquals(activity.getString(R.string.title_outer_on_work), state.getText().toString());

        activity.getSignView().performClick();
        JsonObject sign = awaitValue(() -> server.store.find("attendSigns", "personId", "p2"));
        assertEquals(30.31, sign.get("latitude").getAsDouble(), 1e-6);
        assertEquals(120.21, sign.get("longitude").getAsDouble(), 1e-6);
        assertEquals("", sign.get("featureDetail").getAsString());
        controller.pause().stop().destroy();
        LocationStatusLogger.getInstance().releaseAll();

        server.store.find("attendGroups", "id", "ag1").addProperty("allowAnywhere", true);
        ActivityController<DailyAttendHomePageActivity> again = openFarFromTheOffice();
        TextView stateAgain = again.get().findViewById(R.id.tv_checkin_state);
        assertEquals(activity.getString(R.string.title_inner_on_work), stateAgain.getText().toString());
        again.pause().stop().destroy();
    }

    /** A group with no sign point, located with Wi-Fi seen around: the home tips that the phone is outside the sign range. */
    @Test
    public void aGroupWithNoSignPointTipsOutOfRangeWhereWifiIsAround() throws Exception {
        JsonObject group = server.store.find("attendGroups", "id", "ag1");
        group.add("gpsAttendSets", new com.google.gson.JsonArray());
        group.add("wifiAttendSets", new com.google.gson.JsonArray());
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager)
                ApplicationProvider.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(java.util.Collections.singletonList(
                org.robolectric.shadows.ShadowScanResult.newInstance("cafe", "66:77:88:99:aa:bb", "[ESS]", -60, 2412)));
        ActivityController<DailyAttendHomePageActivity> controller = openFarFromTheOffice();
        DailyAttendHomePageActivity activity = controller.get();

        TextView tip = activity.findViewById(R.id.tv_sign_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getString(R.string.attend_tip_out_of_range), tip.getText().toString());
        controller.pause().stop().destroy();
    }

    /** The locating dialog cancelled with back: the fix that comes after signs nothing; the next tap locates again and signs. */
    @Test
    public void aLocatingCancelledWithBackSignsNothingAndTheNextTapLocatesAgain() throws Exception {
        LocationManager locations = locationOn();
        ActivityController<DailyAttendHomePageActivity> controller =
                Robolectric.buildActivity(DailyAttendHomePageActivity.class).setup();
        Calls.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        DailyAttendHomePageActivity activity = controller.get();
        activity.getSignView().performClick();
        android.app.Dialog locating = ShadowDialog.getLatestDialog();
        assertTrue(locating.isShowing());
        locating.onBackPressed();
        assertFalse(locating.isShowing());

        shadowOf(locations).simulateLocation(office());
        Calls.settle();
        assertTrue(server.store.where("attendSigns", s -> "p2".equals(s.get("personId").getAsString())).isEmpty());

        activity.getSignView().performClick();
        shadowOf(locations).simulateLocation(office());
        JsonObject sign = awaitValue(() -> server.store.find("attendSigns", "personId", "p2"));
        assertEquals("Northwind office", sign.get("featureDetail").getAsString());
        controller.pause().stop().destroy();
    }

    /** The map's marker of the user turns with the phone: flat with its top to the east, a quarter turn. */
    @Test
    @Config(shadows = TurnedMarker.class)
    public void theUsersMarkerTurnsWithThePhone() throws Exception {
        SensorManager sensors = compass();
        ActivityController<DailyAttendHomePageActivity> controller = openAtTheOffice();
        // the field's north lies to the phone's left
        heading(sensors, -20f, 0f);
        assertEquals(-90f, TurnedMarker.angle, 0f);
        controller.pause().stop().destroy();
    }

    /** Turned to landscape, the home is rebuilt and its compass reads the top of the turned screen. */
    @Test
    @Config(shadows = TurnedMarker.class)
    public void turnedToLandscapeTheCompassReadsTheScreensTop() throws Exception {
        SensorManager sensors = compass();
        ActivityController<DailyAttendHomePageActivity> controller = openAtTheOffice();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        controller.recreate();
        shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(office());
        Calls.settle();
        // the phone's top points south (upright, half a turn); turned counter-clockwise, the screen's
        // top is the phone's right side, which points west
        heading(sensors, 0f, -20f);
        assertEquals(-270f, TurnedMarker.angle, 0f);
        controller.pause().stop().destroy();
    }

    /** The phone's accelerometer and magnetic sensor, for the map's compass. */
    private static SensorManager compass() {
        TurnedMarker.angle = Float.NaN;
        SensorManager sensors = (SensorManager) ApplicationProvider.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        return sensors;
    }

    /** The phone lying flat in a field of the given x and y (and a downward part). */
    private static void heading(SensorManager sensors, float x, float y) {
        Sensor magnetic = sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor gravity = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{x, y, -40f}).build(), magnetic);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0f, 0f, 9.8f}).build(), gravity);
    }

    /** The map's markers, keeping the last turn asked of one (the map draws it, no getter tells it). */
    @Implements(Marker.class)
    public static class TurnedMarker {
        static float angle;

        @Implementation
        protected void setRotateAngle(float rotateAngle) {
            angle = rotateAngle;
        }
    }

    /** A sign tapped while the phone's location is off tells that locating failed; nothing is signed. */
    @Test
    public void aSignWithTheLocationOffTellsLocatingFailed() throws Exception {
        shadowOf(locationOn()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<DailyAttendHomePageActivity> controller =
                Robolectric.buildActivity(DailyAttendHomePageActivity.class).setup();
        Calls.settle();
        controller.get().getSignView().performClick();

        String told = controller.get().getString(R.string.checkin_dialog_location_error_msg);
        assertNotNull(awaitValue(() -> ShadowDialog.getLatestDialog() == null ? null
                : textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), told)));
        assertTrue(server.store.where("attendSigns", s -> "p2".equals(s.get("personId").getAsString())).isEmpty());
        controller.pause().stop().destroy();
    }

    /** Opened with the location off, the home takes the phone's fix turned on later once its locating restarts (15 s without news). */
    @Test
    public void theLocationTurnedOnAfterOpeningReachesTheHomeWhenLocatingRestarts() throws Exception {
        LocationManager locations = locationOn();
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<DailyAttendHomePageActivity> controller =
                Robolectric.buildActivity(DailyAttendHomePageActivity.class).setup();
        Calls.settle();

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location office = office();
        office.setLatitude(30.2706);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, office);
        shadowOf(locations).simulateLocation(office);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(fixAt(office));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(fixAt(office));
        controller.pause().stop().destroy();
    }

    /** The location's last fix is this fix (the kept last fix outlives the tests). */
    private static boolean fixAt(Location fix) {
        com.galvonex.location.data.YZJLocation last = LocationStatusLogger.getInstance().getLastLocation();
        return last != null && last.getTime() == fix.getTime() && last.getLatitude() == fix.getLatitude();
    }

    /** Refused the location at the home's ask, the tip bar tells to turn location on. */
    @Test
    public void theLocationRefusedAtTheAskTellsToTurnItOn() throws Exception {
        ActivityController<DailyAttendHomePageActivity> controller = askingForTheLocation();
        DailyAttendHomePageActivity activity = controller.get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] refused = new int[asked.length];
        java.util.Arrays.fill(refused, android.content.pm.PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(100, asked, refused);

        TextView tip = activity.findViewById(R.id.tv_sign_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getString(R.string.attend_tip_no_location), tip.getText().toString());
        controller.pause().stop().destroy();
    }

    /** Allowed the location at the home's ask, the home locates once the question has gone. */
    @Test
    public void theLocationAllowedAtTheAskLocates() throws Exception {
        ActivityController<DailyAttendHomePageActivity> controller = askingForTheLocation();
        DailyAttendHomePageActivity activity = controller.get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(100, asked, new int[asked.length]);
        controller.pause().resume();

        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(office());
        await(() -> LocationStatusLogger.getInstance().getLastLocation() != null);
        controller.pause().stop().destroy();
    }

    /** The home opened with the location on but not yet allowed to the app: it asks for it. */
    private static ActivityController<DailyAttendHomePageActivity> askingForTheLocation() throws Exception {
        locationOn();
        shadowOf((Application) ApplicationProvider.getApplicationContext()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<DailyAttendHomePageActivity> controller =
                Robolectric.buildActivity(DailyAttendHomePageActivity.class).setup();
        Calls.settle();
        assertEquals(100, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        return controller;
    }

    /** The view under root that shows text, or null. */
    private static View textIn(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = textIn(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** In a composite group, a sign soon after the last asks first; "replace" puts the new sign in the last one's place. */
    @Test
    public void aSecondSignSoonAfterInACompositeGroupReplacesTheFirstWhenAsked() throws Exception {
        server.store.find("attendGroups", "id", "ag1").addProperty("composite", true);
        ActivityController<DailyAttendHomePageActivity> controller = openAtTheOffice();
        DailyAttendHomePageActivity activity = controller.get();
        activity.getSignView().performClick();
        String first = awaitValue(() -> server.store.find("attendSigns", "personId", "p2")).get("recordId").getAsString();
        await(() -> first.equals(activity.getSignRecordId()));

        activity.getSignView().performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        awaitAdvancing(() -> server.store.find("attendSigns", "recordId", first) == null
                && server.store.find("attendSigns", "personId", "p2") != null);
        assertEquals(1, server.store.where("attendSigns", s -> "p2".equals(s.get("personId").getAsString())).size());
        controller.pause().stop().destroy();
    }

    @Test
    public void anOfficeSignThatNeedsAPhotoGoesWithTheMarkedPhoto() throws Exception {
        server.store.find("attendGroups", "id", "ag1").addProperty("needPhotoInner", true);
        Calls.freshFileRoots();
        ActivityController<DailyAttendHomePageActivity> controller = openAtTheOffice();
        DailyAttendHomePageActivity activity = controller.get();

        activity.getSignView().performClick();
        // the first photo sign tells that a photo goes with it
        Calls.<View>awaitValue(() -> ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right)).performClick();
        photographs(activity);

        JsonObject sign = awaitValue(() -> server.store.find("attendSigns", "personId", "p2"));
        assertEquals("Northwind office", sign.get("featureDetail").getAsString());
        assertNotNull(server.store.find("files", "id", sign.get("photoIds").getAsString()));
        controller.pause().stop().destroy();
    }

    /** The camera the home opened takes a photo, and the photo's watermark screen hands it back. */
    private static void photographs(DailyAttendHomePageActivity activity) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        try (OutputStream out = activity.getContentResolver().openOutputStream(
                (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult marking = shadowOf(activity).getNextStartedActivityForResult();
        DAttendPhotoWaterMarkActivity mark = Robolectric.buildActivity(DAttendPhotoWaterMarkActivity.class, marking.intent).setup().get();
        awaitAdvancing(mark::isFinishing);
        shadowOf(activity).receiveResult(marking.intent, shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
    }

    /** After three signs whose locating failed, the fourth opens the camera; the photo's sign is kept on the phone and listed. */
    @Test
    public void theFourthSignWithoutALocationGoesByAPhotoKeptOnThePhone() throws Exception {
        shadowOf(locationOn()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Calls.freshFileRoots();
        ActivityController<DailyAttendHomePageActivity> controller =
                Robolectric.buildActivity(DailyAttendHomePageActivity.class).setup();
        DailyAttendHomePageActivity activity = controller.get();
        Calls.settle();
        String told = activity.getString(R.string.checkin_dialog_location_error_msg);
        for (int i = 0; i < 3; i++) {
            activity.getSignView().performClick();
            android.app.Dialog failed = awaitValue(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()
                    && textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), told) != null
                    ? ShadowDialog.getLatestDialog() : null);
            failed.dismiss();
        }
        activity.getSignView().performClick();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        photographs(activity);

        ShadowActivity.IntentForResult keeping = shadowOf(activity).getNextStartedActivityForResult();
        MobileSignPictureActivity keep = Robolectric.buildActivity(MobileSignPictureActivity.class, keeping.intent).setup().get();
        keep.findViewById(R.id.tv_sign_picture_confirm).performClick();
        shadowOf(activity).receiveResult(keeping.intent, shadowOf(keep).getResultCode(), shadowOf(keep).getResultIntent());
        DailyAttendRecordAdapter adapter = (DailyAttendRecordAdapter) ((RecyclerView) activity.findViewById(R.id.rv_attend_records)).getAdapter();
        await(() -> !adapter.getRecords().isEmpty());
        assertTrue(adapter.getRecords().get(0).isSignOffline());
        assertEquals(1, new DailyAttendPersistenceModel(activity).getOfflineSigns().size());
        assertTrue(server.store.where("attendSigns", s -> "p2".equals(s.get("personId").getAsString())).isEmpty());
        // the kept row's state, tapped, tells why
        RecyclerView records = activity.findViewById(R.id.rv_attend_records);
        records.measure(0, 0);
        records.layout(0, 0, 1080, 1920);
        textIn(records, activity.getString(R.string.attend_record_offline)).performClick();
        PopupWindow tip = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals("Kept on the phone, not uploaded yet", ((TextView) tip.getContentView()).getText().toString());
        controller.pause().stop().destroy();
    }
}
