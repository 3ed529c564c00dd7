package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.accessibilitysdk.coverView.CalendarActivity;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * Calendar permission guide: the guide lays its hint over the phone's own
 * calendar-permission screen that the settings name (here one of this app's exported screens
 * stands for it) and opens that screen; with no such screen named it closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarPermissionGuideTest {

    private static final String TARGET = "com.melvenix.android.ui.activity.StartActivity";

    @After
    public void tearDown() {
        System.clearProperty("melvenix.accessibility.calendar.package");
        System.clearProperty("melvenix.accessibility.calendar.class");
        System.clearProperty("melvenix.accessibility.calendar.text");
    }

    @Test
    public void theGuideOpensTheCalendarScreenUnderItsHint() {
        Application app = ApplicationProvider.getApplicationContext();
        System.setProperty("melvenix.accessibility.calendar.package", app.getPackageName());
        System.setProperty("melvenix.accessibility.calendar.class", TARGET);
        System.setProperty("melvenix.accessibility.calendar.text", "Allow the calendar here");

        Intent intent = new Intent(app, CalendarActivity.class).putExtra("extra_type", 1);
        CalendarActivity guide = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();

        assertEquals(TARGET, shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        boolean hinted = false;
        for (View window : windows) {
            TextView text = window.findViewById(R.id.permission_text);
            hinted |= text != null && "Allow the calendar here".equals(text.getText().toString());
        }
        assertTrue(hinted);
    }

    @Test
    public void withNoCalendarScreenNamedTheGuideCloses() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(app, CalendarActivity.class).putExtra("extra_type", 1);
        CalendarActivity guide = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();

        assertNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(guide.isFinishing());
    }
}
