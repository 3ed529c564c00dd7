package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.galvonex.checkin.activity.DAttendWiFiListActivity;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Daily attendance: the Wi-Fi list of a check-in group shows each Wi-Fi
 * where a sign counts, by name over access point, and its button opens the device's Wi-Fi settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInWifiListTest {

    private static DWifiAttendSetsBean wifi(String ssid, String bssid) {
        // the bean comes to the screen only through a parcel
        Parcel parcel = Parcel.obtain();
        parcel.writeString(ssid);
        parcel.writeString(bssid);
        parcel.setDataPosition(0);
        DWifiAttendSetsBean bean = DWifiAttendSetsBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return bean;
    }

    @Test
    public void theGroupsWifisAreListedAndTheButtonOpensTheWifiSettings() {
        ArrayList<DWifiAttendSetsBean> wifis = new ArrayList<>();
        wifis.add(wifi("Northwind-Office", "a4:2b:b0:11:22:33"));
        wifis.add(wifi("Northwind-Lab", "a4:2b:b0:44:55:66"));
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), DAttendWiFiListActivity.class)
                .putParcelableArrayListExtra("checkin_group_wifi_list", wifis);
        DAttendWiFiListActivity screen = Robolectric.buildActivity(DAttendWiFiListActivity.class, open).setup().get();

        ListView list = screen.findViewById(R.id.lv_wifi_list);
        assertEquals(2, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("Northwind-Lab", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("a4:2b:b0:44:55:66", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        screen.findViewById(R.id.btn_set_wifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
