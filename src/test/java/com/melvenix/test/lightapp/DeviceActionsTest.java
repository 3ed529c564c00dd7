package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.speech.RecognizerIntent;

import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.checkin.homepage.DailyAttendRescueActivity;
import com.galvonex.location.LocationStatusLogger;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.client.R;
import com.melvenix.test.ReadOnlyProvider;
import com.melvenix.test.server.Calls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The page's JS-bridge actions that reach the phone (calendar, speech input, screen cast) or open
 * the app's own screens from the page, each sent as the page sends it to a WebActivity's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceActionsTest extends WebPageBridge {

    /** The phone's calendar store: its tables, queried as the system's calendar provider does. */
    public static class CalendarBook extends ReadOnlyProvider {
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT, calendar_displayName TEXT)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER)");
            db.execSQL("INSERT INTO calendars VALUES (1, 'ada@example.test', 'com.example', 'Work')");
            db.execSQL("INSERT INTO events VALUES (7, 1, 'Review', 'Q3', 'Room 2', 1700000000000, 1700003600000)");
            db.execSQL("INSERT INTO events VALUES (8, 1, 'Next week', '', '', 1700600000000, 1700603600000)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sortOrder);
        }
    }

    private void openTheCalendar() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        Robolectric.setupContentProvider(CalendarBook.class, CalendarContract.AUTHORITY);
    }

    @Test
    public void queryCalenderAccountsListsThePhonesCalendars() throws Exception {
        openTheCalendar();
        JSONObject calendar = call("queryCalenderAccounts", null).getJSONObject("data").getJSONArray("accounts").getJSONObject(0);
        assertEquals(1, calendar.getLong("calendarId"));
        assertEquals("ada@example.test", calendar.getString("accountName"));
        assertEquals("Work", calendar.getString("displayName"));
    }

    @Test
    public void getCalenderEventAnswersTheEventsStartingInTheWindow() throws Exception {
        openTheCalendar();
        JSONArray events = call("getCalenderEvent", "{\"startTime\":1699990000000,\"endTime\":1700100000000}")
                .getJSONObject("data").getJSONArray("events");
        assertEquals(1, events.length());
        assertEquals("Review", events.getJSONObject(0).getString("title"));
        assertEquals("Room 2", events.getJSONObject(0).getString("location"));
        assertEquals(1700003600000L, events.getJSONObject(0).getLong("endTime"));
    }

    @Test
    public void getLocationAnswersThePhonesPosition() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Calls.locatedAt(activity, 30.25, 120.15, 15f);
        try {
            JSONObject data = call("getLocation", "{\"enableHighAccuracy\":true}").getJSONObject("data");
            assertEquals(30.25, data.getDouble("latitude"), 1e-9);
            assertEquals(120.15, data.getDouble("longitude"), 1e-9);
        } finally {
            LocationStatusLogger.getInstance().releaseAll();
        }
    }

    @Test
    public void getLocationWithEveryPositioningSourceOffAnswersAFailure() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        try {
            JSONObject answer = call("getLocation", null);
            assertFalse(answer.getBoolean("success"));
            assertEquals(activity.getString(R.string.js_bridge_11), answer.getString("error"));
        } finally {
            LocationStatusLogger.getInstance().releaseAll();
        }
    }

    @Test
    public void voiceRecognizeAnswersWhatWasSaid() throws Exception {
        call("voiceRecognize", null);
        ShadowActivity.IntentForResult listening = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listening.intent.getAction());
        shadowOf(activity).receiveResult(listening.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("book room two", "look room two"))));
        assertEquals("book room two", answer().getJSONObject("data").getString("text"));
    }

    @Test
    public void voiceAssistantOpensTheAssistant() throws Exception {
        assertTrue(call("voiceAssistant", null).getBoolean("success"));
        assertEquals(AssistantActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startSignFeedbackOpensTheAttendanceRescue() throws Exception {
        assertTrue(call("startSignFeedback", null).getBoolean("success"));
        assertEquals(DailyAttendRescueActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The cast SDK's key check stays in force: the page's cast is refused and the user told. */
    @Test
    public void screenShareIsRefusedByTheCastKeyCheck() throws Exception {
        call("screenShare", null);
        assertTrue(ShadowToast.showedToast("EVENT_HAPPYCAST_SDK_AUTH_CHECK_FAILED"));
    }

    @Test
    public void getMobileContactIsSwitchedOff() throws Exception {
        JSONObject answer = call("getMobileContact", null);
        assertFalse(answer.getBoolean("success"));
        assertEquals(activity.getString(R.string.tip_local_contact_js_api_off), answer.getString("error"));
    }

    @Test
    public void joinBandCallbackSwitchesToTheJoinedCompanyAndClosesThePage() throws Exception {
        call("joinBandCallback", "{\"success\":true,\"data\":{\"eId\":\"n205\"}}");
        Intent switching = shadowOf(activity).getNextStartedActivity();
        assertEquals(SwitchCompanyActivity.class.getName(), switching.getComponent().getClassName());
        assertEquals("n205", switching.getStringExtra("networkid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invoiceWithoutWeChatIsRefused() throws Exception {
        JSONObject answer = call("invoice", "{\"appId\":\"wx7\",\"cardSign\":\"s1\",\"timeStamp\":\"1700000000\",\"nonceStr\":\"n1\"}");
        assertFalse(answer.getBoolean("success"));
        assertEquals(activity.getString(R.string.toast_56), answer.getString("error"));
    }
}
