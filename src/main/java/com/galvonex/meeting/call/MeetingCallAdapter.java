/*
 * Binds each MeetingCallBean to one row of the call dialog list by setting only the row's label
 * from the bean's string resource. Click handling lives in CallDialogFragment.
 */
package com.galvonex.meeting.call;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MeetingCallAdapter extends CommonAdapter<MeetingCallBean> {

    public MeetingCallAdapter(Context context, List<MeetingCallBean> datas) {
        super(context, R.layout.meeting_call_item, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MeetingCallBean bean, int position) {
        holder.setText(R.id.meeting_call_item_name, bean.getTextResId());
    }
}
