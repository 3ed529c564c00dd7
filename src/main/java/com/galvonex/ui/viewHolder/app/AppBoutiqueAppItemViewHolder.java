/*
 * Holds the views of one boutique app tile, found once by id when the holder is created so that
 * binding a recycled tile only sets content: the logo, name, add button and the LinearLayout with
 * id rl_content.
 */
package com.galvonex.ui.viewHolder.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public class AppBoutiqueAppItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView appLogo;//应用Logo
    public TextView appName;//应用名称
    public TextView addButton;//添加按钮
    public LinearLayout mContent;

    public AppBoutiqueAppItemViewHolder(View view) {
        super(view);
        appLogo = (ImageView) view.findViewById(R.id.iv_app_logo);
        appName = (TextView) view.findViewById(R.id.tv_app_name);
        addButton = (TextView) view.findViewById(R.id.tv_add_btn);
        mContent = (LinearLayout) view.findViewById(R.id.rl_content);

    }
}
