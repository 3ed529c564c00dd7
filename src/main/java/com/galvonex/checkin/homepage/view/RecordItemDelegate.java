package com.galvonex.checkin.homepage.view;

import android.text.TextUtils;

import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.melvenix.client.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A row kind of the check-in record list, chosen by the row's item type: its time, place and
 * state; a tap highlights its point, the tip icon shows the record's tip, the detail and delete
 * actions go to the list's listener.
 */
abstract class RecordItemDelegate implements ItemViewDelegate<DASignFinalData> {

    protected final DailyAttendRecordAdapter.RecordActionListener listener;
    private final int itemType;

    RecordItemDelegate(int itemType, DailyAttendRecordAdapter.RecordActionListener listener) {
        this.itemType = itemType;
        this.listener = listener;
    }

    /** The state word of the row. */
    protected abstract int stateText();

    /** Whether the record can be opened and deleted (a record the server holds). */
    protected boolean isServerRecord() {
        return false;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_attend_record;
    }

    @Override
    public boolean isForViewType(DASignFinalData item, int position) {
        return item.getItemType() == itemType;
    }

    @Override
    public void convert(ViewHolder holder, final DASignFinalData data, final int position) {
        holder.setText(R.id.tv_record_time, data.getlTime() > 0
                ? new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(data.getlTime())) : "");
        String place = TextUtils.isEmpty(data.getFeature()) ? data.getFeatureDetail() : data.getFeature();
        holder.setText(R.id.tv_record_place, place == null ? "" : place);
        holder.setText(R.id.tv_record_state, stateText());
        holder.getConvertView().setSelected(data.isHighLight());
        holder.setOnClickListener(R.id.tv_record_place, v -> listener.onRecordClick(v, data, position));
        holder.setOnClickListener(R.id.tv_record_state, v -> listener.onRecordTip(position, v, data));
        holder.setVisible(R.id.tv_record_detail, isServerRecord());
        holder.setVisible(R.id.tv_record_delete, isServerRecord());
        holder.setOnClickListener(R.id.tv_record_detail, v -> listener.onRecordDetail(position, data));
        holder.setOnClickListener(R.id.tv_record_delete, v -> listener.onRecordDelete(position, data));
    }
}
