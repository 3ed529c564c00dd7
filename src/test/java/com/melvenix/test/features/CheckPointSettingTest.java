package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.assertShowsWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.checkin.activity.MoBileSignSetCheckPointActivity;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import java.util.List;

/**
 * Check points: the check-point screen, opened to edit a point of the sign group,
 * saves the point's name, range and hours with the server and hands it back with its server id
 * (result 37).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CheckPointSettingTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Test
    public void savingAnEditedPointKeepsItWithTheServer() throws Exception {
        CheckPointInfo point = new CheckPointInfo();
        point.positionName = "Lake gate";
        point.address = "2 Lake Road";
        point.latitude = 30.271;
        point.longitude = 120.151;
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MoBileSignSetCheckPointActivity.class);
        intent.putExtra("fromWhere", "fromEdit");
        intent.putExtra("setcheckpointinfokey", point);

        ActivityController<MoBileSignSetCheckPointActivity> controller =
                Robolectric.buildActivity(MoBileSignSetCheckPointActivity.class, intent).setup();
        MoBileSignSetCheckPointActivity activity = controller.get();
        assertShowsWord(activity.findViewById(R.id.iv_checkin_times_question), R.string.checkin_word_explain);
        assertShowsWord(activity.findViewById(R.id.tv_setcheckpoint), R.string.mobilesign_setcheckpoint_address);
        assertShowsWord(activity.findViewById(R.id.tv_sign_bound), R.string.mobilesign_setcheckpoint_bound);
        assertShowsWord(((ViewGroup) activity.findViewById(R.id.layout_setcheckpoint_delete)).getChildAt(0), R.string.mobilesign_setcheckpoint_delete);
        RadioGroup times = activity.findViewById(R.id.rg_checkin_times);
        assertEquals(activity.getString(R.string.checkin_times_two), ((TextView) times.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.checkin_times_four), ((TextView) times.getChildAt(1)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_sign_remark)).setText("Gate");
        // the hours: an earlier start is taken, an end before the end's earliest time is refused
        pickTime(activity, R.id.tv_setcheckpoint_startfrom, 8, 30);
        pickTime(activity, R.id.tv_setcheckpoint_endto, 12, 30);
        activity.getTitleBar().getTopRightBtn().performClick();
        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(37, shadow.getResultCode());
        List<JsonObject> saved = server.store.where("attendCheckPoints", p -> true);
        assertEquals(1, saved.size());
        assertEquals("Gate", saved.get(0).get("positionNameRemark").getAsString());
        assertEquals("08:30", saved.get(0).get("startWorkBegin").getAsString());
        assertEquals("18:00", saved.get(0).get("endWorkEnd").getAsString());
        CheckPointInfo returned = (CheckPointInfo) shadow.getResultIntent().getSerializableExtra("setcheckpointinfokey");
        assertEquals(saved.get(0).get("id").getAsString(), returned.id);
        controller.pause().stop().destroy();
    }

    private static void pickTime(MoBileSignSetCheckPointActivity activity, int label, int hour, int minute) {
        activity.findViewById(label).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
