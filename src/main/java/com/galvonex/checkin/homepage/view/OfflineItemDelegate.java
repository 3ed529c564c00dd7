package com.galvonex.checkin.homepage.view;

import android.content.Context;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.melvenix.client.R;

/** A sign kept on the phone until it is uploaded. */
public class OfflineItemDelegate extends RecordItemDelegate {

    public OfflineItemDelegate(Context context, DailyAttendRecordAdapter.RecordActionListener listener) {
        super(DASignFinalData.ITEM_OFFLINE, listener);
    }

    @Override
    protected int stateText() {
        return R.string.attend_record_offline;
    }
}
