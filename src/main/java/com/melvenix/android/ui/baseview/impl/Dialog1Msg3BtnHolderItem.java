/*
 * Caches the tip text, the three buttons and the diver image of a dialog layout by id when
 * constructed. They are held in package-private fields for binding code in this package, and a
 * view lacking these ids yields null fields.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.ui.baseview.HolderItemViews;

public class Dialog1Msg3BtnHolderItem extends HolderItemViews {
    public Dialog1Msg3BtnHolderItem(View convertView) {
        super(convertView);
        tvTips = (TextView) convertView.findViewById(R.id.tv_dialog_tips);
        btn1 = (Button) convertView.findViewById(R.id.btn_dialog1);
        btn2 = (Button) convertView.findViewById(R.id.btn_dialog2);
        diver = (ImageView) convertView.findViewById(R.id.diver_dialog);
        btn3 = (Button) convertView.findViewById(R.id.btn_dialog3);
    }

    TextView tvTips;
    Button btn1;
    Button btn2;
    ImageView diver;
    Button btn3;
}
