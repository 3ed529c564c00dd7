package com.galvonex.checkin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvonex.checkin.data.DWifiAttendSetsBean;

import java.util.ArrayList;
import java.util.List;

/** The Wi-Fi list of a check-in group: a row a Wi-Fi, its name over its access point. */
public class DAttendWiFiListAdapter extends BaseAdapter {

    private final Context context;
    private final List<DWifiAttendSetsBean> wifiList = new ArrayList<>();

    public DAttendWiFiListAdapter(Context context) {
        this.context = context;
    }

    public void setWifiList(List<DWifiAttendSetsBean> list) {
        wifiList.clear();
        wifiList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wifiList.size();
    }

    @Override
    public DWifiAttendSetsBean getItem(int position) {
        return wifiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : android.view.LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        DWifiAttendSetsBean wifi = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(wifi.getSsid());
        ((TextView) row.findViewById(android.R.id.text2)).setText(wifi.getBssid());
        return row;
    }
}
