/*
 * Caches the icon, the two tip texts and the single button of a dialog layout by id, once per
 * inflated view. The package-private fields let classes in this package fill them without repeated
 * findViewById calls.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.ui.baseview.HolderItemViews;

public class Dialog1Icon2Msg1BtnHolderItem extends HolderItemViews {
    public Dialog1Icon2Msg1BtnHolderItem(View convertView) {
        super(convertView);
        ivIcon = (ImageView) convertView.findViewById(R.id.iv_dialog_tips);
        tvTips1 = (TextView) convertView.findViewById(R.id.tv_dialog_tips1);
        tvTips2 = (TextView) convertView.findViewById(R.id.tv_dialog_tips2);
        btn = (Button) convertView.findViewById(R.id.btn_dialog_ok);
    }

    ImageView ivIcon;
    TextView tvTips1;
    TextView tvTips2;
    Button btn;
}
