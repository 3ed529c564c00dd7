package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvonex.checkin.activity.DAttendSwitchMapActivity;
import com.galvonex.location.LocationStatusLogger;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.OnceLocationListener;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Daily attendance: the map switch marks the engine tapped and, on commit,
 * keeps it as the engine that the next location is asked of.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchMapTest {

    @Test
    public void theEngineCommittedIsTheOneTheNextLocationUses() {
        DAttendSwitchMapActivity screen = Robolectric.buildActivity(DAttendSwitchMapActivity.class).setup().get();
        screen.findViewById(R.id.gdContainer).performClick();
        assertTrue(screen.findViewById(R.id.gdContainer).isSelected());
        screen.findViewById(R.id.commitBtn).performClick();
        assertTrue(screen.isFinishing());

        LocationStatusLogger.getInstance().requestOnceDefault(new OnceLocationListener() {
            @Override
            public void onReceivedOnceLocation(int sdkType, LocationConfig config, YZJLocation location) {
            }

            @Override
            public void onError(int sdkType, LocationConfig config, int code, String desc) {
            }
        });
        ShadowLooper.idleMainLooper();
        LocationStatusLogger.getInstance().releaseAll();

        // the request located with the engine committed (the singleton AMap client of an earlier test may not answer)
        assertEquals(1, LocationStatusLogger.getLocationType());
    }
}
