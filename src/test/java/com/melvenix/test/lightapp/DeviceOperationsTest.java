package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AddCalendarEventOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ClipboardOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DateTimePickerOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GotoAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OrientationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PhoneCallOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PhoneOSInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowLoadingOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WiFiOperation;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The device actions of the JS bridge, each run from the message a page sends.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceOperationsTest {

    private Activity activity;
    private final List<JSONObject> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private JSONObject call(ActivityOperation operation, String action, String params) {
        return performed(answers, operation, action, params);
    }

    /** The page's message run by the operation; the bridge's answers go to answers, the last one given (null: none yet). */
    static JSONObject performed(List<JSONObject> answers, ActivityOperation operation, String action, String params) {
        JsRequest request = JsRequest.parse("xuntong:" + action + ":1" + (params == null ? "" : ":" + Uri.encode(params)));
        operation.perform(request, new BridgeCallback((id, response, keep) -> answers.add(response), "1"));
        ShadowLooper.idleMainLooper();
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    @Test
    public void clipBoardCopiesTheText() throws Exception {
        JSONObject answer = call(new ClipboardOperation(activity), "clipBoard", "{\"text\":\"order 42\"}");
        assertTrue(answer.getBoolean("success"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("order 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void clipBoardWithoutTextFails() throws Exception {
        assertFalse(call(new ClipboardOperation(activity), "clipBoard", "{}").getBoolean("success"));
    }

    @Test
    public void phoneCallOpensTheDialer() throws Exception {
        JSONObject answer = call(new PhoneCallOperation(activity), "phoneCall", "{\"phoneNumber\":\"10086\"}");
        assertTrue(answer.getBoolean("success"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getData().toString());
    }

    @Test
    public void gotoAppOpensTheAppLink() throws Exception {
        JSONObject answer = call(new GotoAppOperation(activity), "gotoApp", "{\"url\":\"weixin://dl/scan\"}");
        assertTrue(answer.getBoolean("success"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("weixin://dl/scan", open.getDataString());
    }

    @Test
    public void gotoAppWithAnAppNotInstalledFails() throws Exception {
        JSONObject answer = call(new GotoAppOperation(activity), "gotoApp", "{\"packageName\":\"com.example.none\"}");
        assertFalse(answer.getBoolean("success"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void phoneOSInfoDescribesTheDevice() throws Exception {
        JSONObject data = call(new PhoneOSInfoOperation(activity), "getPhoneOSInfo", null).getJSONObject("data");
        assertEquals("android", data.getString("os"));
        assertTrue(data.getInt("screenWidth") > 0);
        assertTrue(data.has("model"));
    }

    @Test
    public void getWiFiAnswersTheConnectedNetwork() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("office");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setNetworkId(3);
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        JSONObject data = call(new WiFiOperation(activity), "getWiFi", null).getJSONObject("data");
        assertEquals("office", data.getString("ssid"));
        assertEquals("00:11:22:33:44:55", data.getString("bssid"));
    }

    @Test
    public void getWiFiWithoutWiFiFails() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(-1);
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        assertFalse(call(new WiFiOperation(activity), "getWiFi", null).getBoolean("success"));
    }

    @Test
    public void rotateUIGoesToTheHost() throws Exception {
        String[] asked = {null};
        OrientationOperation.OrientationListener host = orientation -> asked[0] = orientation;
        JSONObject answer = call(new OrientationOperation(activity, host), "rotateUI", "{\"orientation\":\"landscape\"}");
        assertTrue(answer.getBoolean("success"));
        assertEquals("landscape", asked[0]);
    }

    @Test
    public void showLoadingShowsAndHidesOneDialog() throws Exception {
        call(new ShowLoadingOperation(activity), "showLoading", "{\"text\":\"loading\"}");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        call(new ShowLoadingOperation(activity), "showLoading", "{\"show\":false}");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dateTimePickerAnswersThePickedDate() throws Exception {
        assertNull(call(new DateTimePickerOperation(activity), "dateTimePicker",
                "{\"type\":\"date\",\"value\":\"2024-01-05\"}"));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2024, 1, 29);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        JSONObject answer = answers.get(0);
        assertTrue(answer.getBoolean("success"));
        assertEquals("2024-02-29", answer.getJSONObject("data").getString("value"));
    }

    @Test
    public void dateTimePickerCancelledFails() throws Exception {
        call(new DateTimePickerOperation(activity), "dateTimePicker", "{\"type\":\"date\"}");
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertFalse(answers.get(0).getBoolean("success"));
    }

    @Test
    public void addCalendarEventWithoutPermissionAsksForIt() throws Exception {
        JSONObject answer = call(new AddCalendarEventOperation(activity), "addCalendarEvent",
                "{\"title\":\"review\",\"startTime\":1700000000000,\"endTime\":1700003600000}");
        assertFalse(answer.getBoolean("success"));
        assertEquals(Manifest.permission.WRITE_CALENDAR,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
