package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.ChatImgListItem;
import com.melvenix.client.R;

/**
 * List row of a folder of a group's file space (view type 6): folder icon, name, owner, the menu
 * button (rename) and an arrow; tapping the row opens the folder.
 */
public class ChatDirectryItemHolder extends ChatFileItemHolder {

    public ChatDirectryItemHolder(Activity act, ViewGroup parent, ItemClickListener clickListener) {
        super(act, parent, clickListener);
    }

    @Override
    protected void bindKind(ChatImgListItem row, KdFileInfo file) {
        infoHolder.setLeftIcon(R.drawable.v10_file_icon_folder);
        infoHolder.setFileSizeVisibility(View.GONE);
        infoHolder.rightIcon.setImageResource(R.drawable.detail_icon_more);
        infoHolder.setRightIconVisibility(row.isCheckable() ? View.GONE : View.VISIBLE);
        infoHolder.setRightArrowVisibility(View.VISIBLE);
    }
}
