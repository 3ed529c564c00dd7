package com.galvonex.checkin.homepage.view;

import android.content.Context;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.melvenix.client.R;

/** A sign the server holds. */
public class NormalItemDelegate extends RecordItemDelegate {

    public NormalItemDelegate(Context context, DailyAttendRecordAdapter.RecordActionListener listener) {
        super(DASignFinalData.ITEM_NORMAL, listener);
    }

    @Override
    protected int stateText() {
        return R.string.attend_record_normal;
    }

    @Override
    protected boolean isServerRecord() {
        return true;
    }
}
