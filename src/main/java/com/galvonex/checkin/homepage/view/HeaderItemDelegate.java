package com.galvonex.checkin.homepage.view;

import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.melvenix.client.R;

/** The list's head: today's records. */
public class HeaderItemDelegate extends RecordItemDelegate {

    public HeaderItemDelegate(DailyAttendRecordAdapter.RecordActionListener listener) {
        super(DASignFinalData.ITEM_HEADER, listener);
    }

    @Override
    protected int stateText() {
        return R.string.attend_record_header;
    }
}
