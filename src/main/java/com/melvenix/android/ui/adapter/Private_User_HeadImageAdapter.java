package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvenix.android.domain.User;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.util.List;

/**
 * The avatars of the people picked so far, one cell each; a null entry is the empty slot that
 * ends the row.
 */
public class Private_User_HeadImageAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<User> mUsers;

    public Private_User_HeadImageAdapter(Context context, List<User> users) {
        mContext = context;
        mUsers = users;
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
        ImageView avatar = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        int size = AndroidUtils.Screen.dp2pix(47);
        avatar.setLayoutParams(new AbsListView.LayoutParams(size, size));
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        User user = mUsers.get(position);
        if (user == null) {
            avatar.setImageResource(R.drawable.common_select_uncheck);
        } else {
            ImageLoaderUtils.displayImage(ImageLoaderUtils.getResizeUrl(user.profileImageUrl, 180), avatar,
                    R.drawable.common_img_userpic_normal);
        }
        return avatar;
    }
}
