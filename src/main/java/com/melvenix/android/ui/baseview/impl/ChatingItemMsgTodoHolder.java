/*
 * Looks up the to-do row's card, date header, avatar, title, time and content views by id, once
 * per row view. It keeps them in package-private fields that ChatingItemMsgTodo reads when
 * binding; the card is held as a plain View because only its visibility and listeners are used.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.ui.baseview.HolderItemViews;

public class ChatingItemMsgTodoHolder extends HolderItemViews {
    public ChatingItemMsgTodoHolder(View convertView) {
        super(convertView);
        itemDetail = convertView.findViewById(R.id.xtchating_item_msg_todo_detail);

        tvMsgDate = (TextView) convertView.findViewById(R.id.xtchating_item_msg_todo_tv_msgdate);
        avatar = (ImageView) convertView.findViewById(R.id.xtchating_item_msg_todo_avatar);
        tvTitle = (TextView) convertView.findViewById(R.id.xtchating_item_msg_todo_tv_title);
        tvTime = (TextView) convertView.findViewById(R.id.xtchating_item_msg_todo_tv_time);
        tvContent = (TextView) convertView.findViewById(R.id.xtchating_item_msg_todo_tv_content);
    }

    View itemDetail;
    TextView tvMsgDate;
    ImageView avatar;
    TextView tvTitle;
    TextView tvTime;
    TextView tvContent;
}
