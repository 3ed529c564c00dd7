package com.galvonex.checkin.homepage.view;

import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.melvenix.client.R;

/** The list's foot: shows every record of the day again. */
public class FooterItemDelegate extends RecordItemDelegate {

    public FooterItemDelegate(DailyAttendRecordAdapter.RecordActionListener listener) {
        super(DASignFinalData.ITEM_FOOTER, listener);
    }

    @Override
    protected int stateText() {
        return R.string.attend_record_footer;
    }

    @Override
    public void convert(com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder holder, DASignFinalData data,
                        int position) {
        super.convert(holder, data, position);
        holder.setOnClickListener(R.id.tv_record_state, v -> listener.onRefresh());
    }
}
