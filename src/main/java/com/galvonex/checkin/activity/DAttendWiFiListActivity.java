/*
 * Shows the Wi-Fi entries of a check-in group, passed in through the launching intent, as a list.
 * It also offers a button that opens the system Wi-Fi settings. onCreate wires the views first and
 * then loads the list, because loading needs the list view that initViews looks up.
 */
package com.galvonex.checkin.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.galvonex.checkin.adapter.DAttendWiFiListAdapter;
import com.galvonex.checkin.data.DWifiAttendSetsBean;

import java.util.ArrayList;

/**
 * 打卡组，wifi列表
 */
public class DAttendWiFiListActivity extends SwipeBackActivity {

    private ListView wifiListView;
    private ArrayList<DWifiAttendSetsBean> wifiList;

    private void loadWifiList() {
        if (getIntent() != null) {
            // Reads the parcelable list under the "checkin_group_wifi_list" key; the result stays
            // null if the extra is absent.
            wifiList = getIntent().getParcelableArrayListExtra("checkin_group_wifi_list");
        }
        DAttendWiFiListAdapter adapter = new DAttendWiFiListAdapter(this);
        // The adapter is attached even with no data, so an empty or missing list still leaves the
        // ListView with an adapter.
        wifiListView.setAdapter(adapter);
        if (wifiList != null && wifiList.size() > 0)
            adapter.setWifiList(wifiList);
    }

    private void initViews() {
        initActionBar(this);
        TextView setWifiBtn = (TextView) findViewById(R.id.btn_set_wifi);
        wifiListView = (ListView) findViewById(R.id.lv_wifi_list);
        setWifiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no activity handles the settings action, the exception is only logged and
                // the tap does nothing visible.
                try {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.checkin_group_show_wifi_list_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_group_wi_fi_list);
        initViews();
        // Has to come after initViews, which assigns wifiListView.
        loadWifiList();

    }
}
