package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.DailyAttendRescueActivity;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.galvonex.location.LocationStatusLogger;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Daily attendance rescue: a sign kept on the phone while offline is counted on the
 * check-in home's offline banner, whose "upload all" opens the rescue screen that lists it; there
 * "upload all" sends it as the sign it was and the list empties, the home's banner gone on return; a photo kept on the phone is uploaded first.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DailyAttendRescueTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000003", "cleo-pass-3");

    @After
    public void tearDown() {
        LocationStatusLogger.getInstance().releaseAll();
    }

    @Test
    public void uploadAllSendsTheOfflineSign() throws Exception {
        DailyAttendPersistenceModel store = new DailyAttendPersistenceModel(ApplicationProvider.getApplicationContext());
        DASignOfflineData kept = new DASignOfflineData();
        kept.shootId = "shoot-1";
        kept.time = System.currentTimeMillis() - 600000L;
        kept.latitude = 30.2701;
        kept.longitude = 120.1501;
        kept.featureDetail = "Lake gate";
        kept.photoIds = "";
        store.saveOffline(kept);

        ActivityController<DailyAttendHomePageActivity> home = Robolectric.buildActivity(DailyAttendHomePageActivity.class).setup();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.rl_upload_tip).getVisibility());
        assertEquals(home.get().getString(R.string.tip_not_all_daily_attend_success, "1"),
                ((TextView) home.get().findViewById(R.id.tv_upload_tip)).getText().toString());
        home.get().findViewById(R.id.tv_upload_all).performClick();
        ActivityController<DailyAttendRescueActivity> controller = Robolectric.buildActivity(
                DailyAttendRescueActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        DailyAttendRescueActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.lv_rescue_records);
        assertEquals(1, list.getAdapter().getCount());

        activity.findViewById(R.id.tv_rescue_upload_all).performClick();
        for (int i = 0; i < 200 && list.getAdapter().getCount() > 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(0, list.getAdapter().getCount());
        assertTrue(store.getOfflineSigns().isEmpty());
        List<JsonObject> signs = server.store.where("attendSigns", s -> "p3".equals(s.get("personId").getAsString()));
        assertEquals(1, signs.size());
        assertEquals("Lake gate", signs.get(0).get("featureDetail").getAsString());
        assertEquals(30.2701, signs.get(0).get("latitude").getAsDouble(), 1e-9);
        controller.pause().stop().destroy();
        // back on the home, its banner no longer counts the uploaded sign
        home.pause().resume();
        assertEquals(View.GONE, home.get().findViewById(R.id.rl_upload_tip).getVisibility());
        home.pause().stop().destroy();
    }

    /** A photo sign kept with the photo on the phone: the rescue's upload sends the photo first, then the sign with its id. */
    @Test
    public void uploadAllSendsTheKeptPhotoThenTheSign() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "sign-1.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        DailyAttendPersistenceModel store = new DailyAttendPersistenceModel(ApplicationProvider.getApplicationContext());
        DASignOfflineData kept = new DASignOfflineData();
        kept.shootId = "shoot-2";
        kept.time = System.currentTimeMillis() - 600000L;
        kept.latitude = 30.2701;
        kept.longitude = 120.1501;
        kept.featureDetail = "Lake gate";
        kept.photoIds = photo.getAbsolutePath();
        store.saveOffline(kept);

        ActivityController<DailyAttendRescueActivity> controller = Robolectric.buildActivity(DailyAttendRescueActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.lv_rescue_records);
        controller.get().findViewById(R.id.tv_rescue_upload_all).performClick();
        for (int i = 0; i < 200 && list.getAdapter().getCount() > 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(store.getOfflineSigns().isEmpty());
        JsonObject sign = server.store.find("attendSigns", "personId", "p3");
        assertEquals("sign-1.jpg", server.store.find("files", "id", sign.get("photoIds").getAsString()).get("name").getAsString());
        controller.pause().stop().destroy();
    }
}
