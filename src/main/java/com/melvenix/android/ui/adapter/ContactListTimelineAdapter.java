package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;

import java.util.List;

/**
 * The people of a timeline pick list (a group's participants): avatar, name and department, with a
 * tick on those in the selected list. singleChoice hides the ticks.
 */
public class ContactListTimelineAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<User> mUsers;
    private final List<User> mSelected;
    private final boolean singleChoice;

    public ContactListTimelineAdapter(Context context, List<User> users, List<User> selected, boolean singleChoice) {
        mContext = context;
        mUsers = users;
        mSelected = selected;
        this.singleChoice = singleChoice;
    }

    @Override
    public int getCount() {
        return mUsers == null ? 0 : mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = CommonMemberHolder.initConvertView(mContext, convertView);
        CommonMemberHolder holder = CommonMemberHolder.returnHolder(view);
        User user = mUsers.get(position);
        holder.tvName.setText(user.getScreenName());
        if (VerifyTools.isEmpty(user.department)) {
            holder.tvDepartment.setVisibility(View.GONE);
        } else {
            holder.tvDepartment.setVisibility(View.VISIBLE);
            holder.tvDepartment.setText(user.department);
        }
        ImageLoaderUtils.displayImage(ImageLoaderUtils.getResizeUrl(user.profileImageUrl, 180), holder.avatar,
                R.drawable.common_img_userpic_normal);
        if (singleChoice) {
            holder.leftIcon.setVisibility(View.GONE);
        } else {
            holder.leftIcon.setVisibility(View.VISIBLE);
            boolean selected = mSelected != null && mSelected.contains(user);
            holder.leftIcon.setImageResource(selected ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        }
        return view;
    }
}
