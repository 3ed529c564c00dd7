package com.galvonex.checkin.homepage.view;

import android.content.Context;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.melvenix.client.R;

/** A sign whose upload the server refused. */
public class FailedItemDelegate extends RecordItemDelegate {

    public FailedItemDelegate(Context context, DailyAttendRecordAdapter.RecordActionListener listener) {
        super(DASignFinalData.ITEM_FAILED, listener);
    }

    @Override
    protected int stateText() {
        return R.string.attend_record_failed;
    }
}
