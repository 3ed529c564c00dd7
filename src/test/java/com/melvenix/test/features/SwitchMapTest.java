package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvonex.checkin.activity.DAttendSwitchMapActivity;
import com.galvonex.location.LocationStatusLogger;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Part features, daily attendance (A7.10): the map switch marks the engine tapped and, on commit,
 * keeps it as the location type that the check-in locates with.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchMapTest {

    @Test
    public void committingKeepsTheEngineTapped() {
        DAttendSwitchMapActivity screen = Robolectric.buildActivity(DAttendSwitchMapActivity.class).setup().get();
        screen.findViewById(R.id.tcContainer).performClick();
        assertTrue(screen.findViewById(R.id.tcContainer).isSelected());

        screen.findViewById(R.id.commitBtn).performClick();

        assertEquals(3, LocationStatusLogger.getLocationType());
        assertTrue(screen.isFinishing());
    }
}
