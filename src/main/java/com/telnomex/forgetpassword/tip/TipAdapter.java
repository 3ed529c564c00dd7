/*
 * Fills a list with tip rows, one per TipMode entry. getView inflates tip_item only for a new row
 * and keeps a TipViewHolder in the row's tag, so later binds reuse the dot and text views it
 * already found. Each bind sets visibility, text and color again, because a recycled row still
 * shows the previous entry's state.
 */
package com.telnomex.forgetpassword.tip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;

import java.util.ArrayList;

public class TipAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<TipMode> tips;

    public TipAdapter(Context mContext, ArrayList<TipMode> tips) {
        super();
        this.mContext = mContext;
        this.tips = tips;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public Object getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not stay with its tip when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TipViewHolder tipViewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tip_item, parent, false);
            tipViewHolder = new TipViewHolder();
            tipViewHolder.dotView = (ImageView) convertView
                    .findViewById(R.id.tip_dot);
            tipViewHolder.contentView = (TextView) convertView
                    .findViewById(R.id.tip_content);
            convertView.setTag(tipViewHolder);
        } else {
            tipViewHolder = (TipViewHolder) convertView.getTag();
        }
        TipMode tipMode = tips.get(position);
        // An empty tip, as StringUtils.isEmpty judges it, hides both the text and its bullet dot,
        // so the row never shows a dot with no text.
        if (!StringUtils.isEmpty(tipMode.getTip())) {
            tipViewHolder.contentView.setVisibility(View.VISIBLE);
            tipViewHolder.dotView.setVisibility(View.VISIBLE);
            tipViewHolder.contentView.setText(tipMode.getTip());
        } else {
            tipViewHolder.contentView.setVisibility(View.GONE);
            tipViewHolder.dotView.setVisibility(View.GONE);
        }
        // The color is a resource id resolved through the context's resources, not a packed ARGB
        // value. A value of 0 means unset and falls back to R.color.fc2. The else branch is needed
        // so a recycled row does not keep the previous entry's color.
        if (tipMode.getColor() != 0) {
            tipViewHolder.contentView.setTextColor(mContext.getResources()
                    .getColor(tipMode.getColor()));
        } else {
            tipViewHolder.contentView.setTextColor(mContext.getResources()
                    .getColor(R.color.fc2));
        }
        return convertView;
    }

    public static class TipViewHolder {
        public TextView contentView;
        public ImageView dotView;
    }
}
