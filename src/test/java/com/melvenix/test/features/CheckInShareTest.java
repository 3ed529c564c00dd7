package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.assertShowsWord;
import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.location.LocationStatusLogger;
import com.galvonex.utils.dialog.MyDialogNormal;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.util.PathConfig;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;
import com.telnomex.checkin.share.CheckInShareDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;

/** A sign whose answer carries the day's tip shows the share card; sharing it saves the card and opens the share page with it. A share part that cannot be drawn tells so and the card stays. A sign that earns a medal shows it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CheckInShareTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    @After
    public void tearDown() {
        LocationStatusLogger.getInstance().releaseAll();
    }

    private static JsonObject alert(String text) {
        JsonObject alert = new JsonObject();
        JsonArray ceil = new JsonArray();
        ceil.add("Mon");
        alert.add("ceilText", ceil);
        alert.addProperty("clockInTime", "09:00");
        alert.addProperty("tipsAuthor", "Ada");
        alert.addProperty("tipsText", text);
        return alert;
    }

    /** A sign that earns a medal tells so in a dialog; its "go see" opens the medal's app. */
    @Test
    public void aMedalEarnedByASignIsShownAndOpensItsApp() throws Exception {
        medal(1);
        DailyAttendHomePageActivity home = signAtTheOffice();
        openMedalsApp(home, "去看看");
    }

    /** A medal card (alert type 2) shows with the server's button texts; its right button opens the medal's app. */
    @Test
    public void aMedalCardEarnedByASignShowsTheServersButtons() throws Exception {
        JsonObject medal = medal(2);
        medal.addProperty("picUrl", "http://medals.test/early.png");
        medal.addProperty("leftBtnText", "Later");
        medal.addProperty("rightBtnText", "See my medal");
        DailyAttendHomePageActivity home = signAtTheOffice();
        openMedalsApp(home, "See my medal");
    }

    /** The company keeps a medal for the next sign, of the alert type given. */
    private JsonObject medal(int alertType) {
        JsonObject medal = new JsonObject();
        medal.addProperty("alert", true);
        medal.addProperty("alertType", alertType);
        medal.addProperty("title", "Early bird");
        medal.addProperty("content", "Ten signs before nine");
        medal.addProperty("detailAddress", "medal=early");
        medal.addProperty("appId", "10201");
        return server.store.add("attendMedals", medal);
    }

    /** The medal's dialog shows its title and text; its right button (labelled so) opens the medal's app. */
    private static void openMedalsApp(DailyAttendHomePageActivity home, String rightButton) throws Exception {
        MyDialogNormal shown = awaitValue(() -> ShadowDialog.getLatestDialog() instanceof MyDialogNormal
                ? (MyDialogNormal) ShadowDialog.getLatestDialog() : null);
        assertEquals("Early bird", ((TextView) shown.findViewById(R.id.mydialog_normal_title)).getText().toString());
        assertEquals("Ten signs before nine", ((TextView) shown.findViewById(R.id.mydialog_normal_content)).getText().toString());
        TextView right = shown.findViewById(R.id.mydialog_normal_btn_right);
        assertEquals(rightButton, right.getText().toString());
        right.performClick();

        Intent page = awaitValue(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("10201", ((WebParams) page.getSerializableExtra("WebParams")).getAppId());
    }

    /** Ben, allowed to locate and at the office, opens the check-in and signs. */
    private static DailyAttendHomePageActivity signAtTheOffice() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = Calls.locationOn(app);
        Location office = Calls.gpsFix(30.2705, 120.1502, 10f);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, office);

        DailyAttendHomePageActivity home = Robolectric.buildActivity(DailyAttendHomePageActivity.class).setup().get();
        office.setTime(System.currentTimeMillis()); // a fix older than ten seconds is not recent (LocationCache)
        shadowOf(locations).simulateLocation(office);
        awaitValue(() -> LocationStatusLogger.getInstance().getLastLocation());
        Calls.settle();
        home.getSignView().performClick();
        return home;
    }

    /** The server keeps a tip ("Early start") with that share part; Ben signs at the office and gets it. */
    private DailyAttendHomePageActivity signWithATipSharing(JsonObject share) throws Exception {
        JsonObject info = new JsonObject();
        info.add("alert", alert("Early start"));
        info.add("share", share);
        JsonObject tips = new JsonObject();
        tips.addProperty("thumbnailUrl", "http://tips.test/thumb.png");
        tips.add("alertInfo", info);
        server.store.add("attendTips", tips);
        return signAtTheOffice();
    }

    @Test
    public void theTipCardOfASignIsSharedAsAnImage() throws Exception {
        DailyAttendHomePageActivity home = signWithATipSharing(alert("Early start"));

        Dialog card = awaitValue(() -> ShadowDialog.getLatestDialog() instanceof CheckInShareDialog ? ShadowDialog.getLatestDialog() : null);
        assertNotNull(card);
        assertShowsWord(card.findViewById(R.id.close_iv), R.string.close);
        card.findViewById(R.id.btn_share).performClick();

        Intent page = awaitValue(() -> shadowOf(home).getNextStartedActivity());
        assertNotNull(page);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        String params = ((WebParams) page.getSerializableExtra("WebParams")).getUrlParams();
        assertTrue(params, params.startsWith("source=shareColleague&localIds="));
        String image = URLDecoder.decode(params.split("&")[1].substring("localIds=".length()), "UTF-8");
        assertTrue(new File(PathConfig.IMAGE_DIR + image).length() > 0);
    }

    /**
     * A tip whose share part has no saying cannot be drawn: the card tells that the picture failed and stays, its share
     * button usable again.
     */
    @Test
    public void aTipCardWhoseShareCannotBeDrawnTellsSoAndStays() throws Exception {
        JsonObject share = alert("Early start");
        share.remove("tipsText");
        DailyAttendHomePageActivity home = signWithATipSharing(share);
        Dialog card = awaitValue(() -> ShadowDialog.getLatestDialog() instanceof CheckInShareDialog ? ShadowDialog.getLatestDialog() : null);
        View button = card.findViewById(R.id.btn_share);
        button.performClick();

        await(() -> home.getString(R.string.ext_584).equals(ShadowToast.getTextOfLatestToast()));
        await(button::isEnabled);
        assertTrue(card.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
