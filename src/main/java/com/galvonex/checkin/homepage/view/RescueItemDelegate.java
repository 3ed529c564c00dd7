package com.galvonex.checkin.homepage.view;

import android.content.Context;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.melvenix.client.R;

/** An offline sign that reached the server later. */
public class RescueItemDelegate extends RecordItemDelegate {

    public RescueItemDelegate(Context context, DailyAttendRecordAdapter.RecordActionListener listener) {
        super(DASignFinalData.ITEM_RESCUE, listener);
    }

    @Override
    protected int stateText() {
        return R.string.attend_record_rescue;
    }

    @Override
    protected boolean isServerRecord() {
        return true;
    }
}
