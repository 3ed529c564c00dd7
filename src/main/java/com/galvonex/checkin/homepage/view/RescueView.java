package com.galvonex.checkin.homepage.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.DailyAttendRescueActivity;
import com.melvenix.client.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The rescue screen's list: one row a sign kept offline (time, place, state) with its own
 * upload button, and the empty text when none is left.
 */
public class RescueView extends BaseAdapter {

    private final DailyAttendRescueActivity activity;
    private final List<DASignOfflineData> items = new ArrayList<>();
    private Set<String> uploading;
    private final View uploadAll;

    public RescueView(DailyAttendRescueActivity activity) {
        this.activity = activity;
        ListView list = activity.findViewById(R.id.lv_rescue_records);
        list.setEmptyView(activity.findViewById(R.id.tv_rescue_empty));
        list.setAdapter(this);
        uploadAll = activity.findViewById(R.id.tv_rescue_upload_all);
    }

    public DailyAttendRescueActivity getActivity() {
        return activity;
    }

    public void showItems(List<DASignOfflineData> offline, Set<String> uploading) {
        items.clear();
        items.addAll(offline);
        this.uploading = uploading;
        uploadAll.setEnabled(!items.isEmpty());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DASignOfflineData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_daily_attend_rescue, parent, false);
        final DASignOfflineData item = getItem(position);
        boolean busy = uploading != null && uploading.contains(item.shootId);
        ((TextView) row.findViewById(R.id.tv_rescue_time)).setText(
                new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(item.time)));
        ((TextView) row.findViewById(R.id.tv_rescue_place)).setText(item.featureDetail);
        TextView state = row.findViewById(R.id.tv_rescue_state);
        state.setText(busy ? R.string.attend_rescue_uploading
                : item.failed ? R.string.attend_rescue_failed : R.string.attend_rescue_waiting);
        View retry = row.findViewById(R.id.tv_rescue_retry);
        retry.setEnabled(!busy);
        retry.setOnClickListener(v -> activity.retryUpload(item));
        return row;
    }
}
