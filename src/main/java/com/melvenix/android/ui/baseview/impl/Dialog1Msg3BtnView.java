package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.Dialog1Msg3BtnModel;
import com.melvenix.android.ui.baseview.BaseDataView;

/**
 * Fills the dialog with one tip and three buttons; each button tells the listener. A third button
 * without text is hidden with its divider.
 */
public class Dialog1Msg3BtnView extends BaseDataView<Dialog1Msg3BtnModel, Dialog1Msg3BtnHolderItem> {

    public interface Dialog1Msg3BtnListener {
        void onFirstBtnClick();

        void onSecondBtnClick();

        void onThirdBtnClick();
    }

    private final Dialog1Msg3BtnListener listener;

    public Dialog1Msg3BtnView(Context ctx, View convertView, int currentLayoutId, Dialog1Msg3BtnListener listener) {
        super(ctx, convertView, currentLayoutId);
        this.listener = listener;
    }

    @Override
    public void initViewHolder(View convertView) {
        viewHolder.itemViews = new Dialog1Msg3BtnHolderItem(convertView);
    }

    @Override
    public View getDataView(Dialog1Msg3BtnModel model) {
        final Dialog1Msg3BtnHolderItem views = viewHolder.itemViews;
        views.tvTips.setText(model.getTips());
        views.btn1.setText(model.getBtnStr1());
        views.btn2.setText(model.getBtnStr2());
        views.btn3.setText(model.getBtnStr3());
        boolean third = !TextUtils.isEmpty(model.getBtnStr3());
        views.btn3.setVisibility(third ? View.VISIBLE : View.GONE);
        views.diver.setVisibility(third ? View.VISIBLE : View.GONE);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (v == views.btn1) {
                    listener.onFirstBtnClick();
                } else if (v == views.btn2) {
                    listener.onSecondBtnClick();
                } else {
                    listener.onThirdBtnClick();
                }
            }
        };
        views.btn1.setOnClickListener(click);
        views.btn2.setOnClickListener(click);
        views.btn3.setOnClickListener(click);
        return convertView;
    }
}
