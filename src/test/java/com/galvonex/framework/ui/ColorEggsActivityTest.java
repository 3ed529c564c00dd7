package com.galvonex.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.client.R;
import com.galvonex.ui.activity.ColorEggsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The hidden debugging page: its switch row turns the web pages' remote debugging on and off. */
@RunWith(RobolectricTestRunner.class)
public class ColorEggsActivityTest {

    @Test
    public void tappingTheRowFlipsRemoteDebuggingAndItsSwitch() {
        TeamSettings.setWebViewRemoteDebug(false);
        ActivityController<ColorEggsActivity> controller = Robolectric.buildActivity(ColorEggsActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.color_eggs_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        RadioButton switchBox = row.itemView.findViewById(R.id.switch_call_remind);

        assertEquals(controller.get().getString(R.string.framework_color_eggs_web_debug),
                ((TextView) row.itemView.findViewById(R.id.left_text)).getText().toString());
        assertFalse(switchBox.isChecked());
        row.itemView.performClick();
        assertTrue(TeamSettings.isWebViewRemoteDebugOpen());
        assertTrue(switchBox.isChecked());
        row.itemView.performClick();
        assertFalse(TeamSettings.isWebViewRemoteDebugOpen());
    }
}
