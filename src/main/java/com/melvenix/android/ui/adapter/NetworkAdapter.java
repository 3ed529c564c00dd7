/*
 * Lists networks, showing each network's name, a badge of unread messages and a logo. getView
 * takes the row view and its holder from CommonMemberHolder, hides the department line and fills
 * the rest from the Network at that position.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.domain.Network;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.Utils;

import java.util.List;

public class NetworkAdapter extends BaseAdapter {
    public List<Network> mDatas;
    private Context ctx;
    private LayoutInflater mInflater;

    public NetworkAdapter(Context ctx, List<Network> datas) {
        this.ctx = ctx;
        this.mDatas = datas;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setDatas(List<Network> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = CommonMemberHolder.initConvertView(ctx, convertView);
        CommonMemberHolder holder = CommonMemberHolder.returnHolder(view);

        holder.tvDepartment.setVisibility(View.GONE);
        String community_name = mDatas.get(position).name;
        // A network whose isALLowInto is "0" gets a pending-review suffix added to its name.
        if (mDatas.get(position).isALLowInto.equals("0")) {
            community_name += "(审核中)";
        }
        holder.tvName.setText(community_name);
        long msg_count = mDatas.get(position).message_count.intValue();
        // Counts above 99 show "99+", 1 to 99 show the number, and zero or less hides the badge.
        // INVISIBLE keeps the badge's space in the row.
        if (msg_count > 99) {
            holder.tvCount.setText("99+");
            holder.tvCount.setVisibility(View.VISIBLE);
        } else if (msg_count > 0) {
            holder.tvCount.setText(msg_count + "");
            holder.tvCount.setVisibility(View.VISIBLE);
        } else {
            holder.tvCount.setVisibility(View.INVISIBLE);
        }
        String portraitUrl = mDatas.get(position).getLogo_url();
        // A non-empty logo URL is loaded with a group placeholder drawable; otherwise a fixed
        // group icon is set.
        if (!Utils.isEmptyString(portraitUrl)) {
            ImageLoaderUtils.displayImage(portraitUrl, holder.avatar,
                    R.drawable.common_img_grouppic_normal);
        } else {
            holder.avatar.setImageResource(R.drawable.group);
        }
        return view;
    }
}
