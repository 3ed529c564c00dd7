package com.galvonex.checkin.homepage.view;

import android.content.Context;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.melvenix.client.R;

/** The row shown when the day has no record. */
public class EmptyItemDelegate extends RecordItemDelegate {

    public EmptyItemDelegate(Context context, DailyAttendRecordAdapter.RecordActionListener listener) {
        super(DASignFinalData.ITEM_EMPTY, listener);
    }

    @Override
    protected int stateText() {
        return R.string.attend_records_empty;
    }
}
