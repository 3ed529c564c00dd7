package com.galvonex.checkin.homepage.view;

import android.content.Context;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.melvenix.client.R;

/** A check point of the day not signed yet. */
public class PointItemDelegate extends RecordItemDelegate {

    public PointItemDelegate(Context context, DailyAttendRecordAdapter.RecordActionListener listener) {
        super(DASignFinalData.ITEM_POINT, listener);
    }

    @Override
    protected int stateText() {
        return R.string.attend_record_point;
    }
}
