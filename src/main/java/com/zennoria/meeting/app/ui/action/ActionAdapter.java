/*
 * Binds each ActionModel to a row of the action list, showing its title in its color.
 */
package com.zennoria.meeting.app.ui.action;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.R;

import java.util.List;

public class ActionAdapter extends CommonAdapter<ActionModel> {

    /**
     * The layout is fixed, so every action row uses the same item view.
     */
    public ActionAdapter(Context context, List<ActionModel> data) {
        super(context, R.layout.meeting_item_action, data);
    }

    @Override
    protected void convert(ViewHolder holder, ActionModel o, int position) {
        holder.setTextColorRes(R.id.meeting_item_action_text, o.getColorRes())
                .setTextRes(R.id.meeting_item_action_text, o.getTitleRes());
    }
}
