package com.galvonex.checkin.homepage.view;

import android.content.Context;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.melvenix.client.R;

/** A sign added afterwards (approved reissue). */
public class ReissueItemDelegate extends RecordItemDelegate {

    public ReissueItemDelegate(Context context, DailyAttendRecordAdapter.RecordActionListener listener) {
        super(DASignFinalData.ITEM_REISSUE, listener);
    }

    @Override
    protected int stateText() {
        return R.string.attend_record_reissue;
    }

    @Override
    protected boolean isServerRecord() {
        return true;
    }
}
