package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.view.View;

import com.melvenix.android.domain.Dialog1Icon2Msg1BtnModel;
import com.melvenix.android.ui.baseview.BaseDataView;

/** Fills the dialog with one icon, two tip lines and one button; the button tells the listener. */
public class Dialog1Icon2Msg1BtnView extends BaseDataView<Dialog1Icon2Msg1BtnModel, Dialog1Icon2Msg1BtnHolderItem> {

    public interface Dialog1Icon2Msg1BtnListener {
        void onBtnClick();
    }

    private final Dialog1Icon2Msg1BtnListener listener;

    public Dialog1Icon2Msg1BtnView(Context ctx, View convertView, int currentLayoutId, Dialog1Icon2Msg1BtnListener listener) {
        super(ctx, convertView, currentLayoutId);
        this.listener = listener;
    }

    @Override
    public void initViewHolder(View convertView) {
        viewHolder.itemViews = new Dialog1Icon2Msg1BtnHolderItem(convertView);
    }

    @Override
    public View getDataView(Dialog1Icon2Msg1BtnModel model) {
        Dialog1Icon2Msg1BtnHolderItem views = viewHolder.itemViews;
        views.ivIcon.setImageResource(model.getIconRid());
        views.tvTips1.setText(model.getTips1());
        views.tvTips2.setText(model.getTips2());
        views.btn.setText(model.getBtnStr());
        views.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBtnClick();
                }
            }
        });
        return convertView;
    }
}
