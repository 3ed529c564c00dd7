/*
 * Holds the views of one editable row: text fields for an app id and a path, a delete icon and a
 * selection checkbox. All of them are public so the adapter can bind them directly.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public class HybridSettingViewHolder extends RecyclerView.ViewHolder {

    public EditText appIdEdit;

    public ImageView deleteIcon;

    public EditText appPathEdit;

    public CheckBox selectBox;

    public HybridSettingViewHolder(View itemView) {
        super(itemView);
        deleteIcon = itemView.findViewById(R.id.iv_delete);
        appIdEdit = itemView.findViewById(R.id.et_app_id);
        appPathEdit = itemView.findViewById(R.id.et_app_path);
        selectBox = itemView.findViewById(R.id.cb_select);
    }
}
