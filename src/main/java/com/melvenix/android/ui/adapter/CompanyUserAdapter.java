package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.baseview.impl.UserHolder;
import com.melvenix.client.R;

import java.util.List;

/** The colleagues already in a company, as a row of avatars with their names. */
public class CompanyUserAdapter extends BaseAdapter {

    private final Context context;
    private final List<CompanyContactUser> users;

    public CompanyUserAdapter(Context context, List<CompanyContactUser> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public CompanyContactUser getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.company_user_item, parent, false);
            convertView.setTag(new UserHolder(convertView));
        }
        UserHolder holder = (UserHolder) convertView.getTag();
        CompanyContactUser user = users.get(position);
        ImageLoader.displayImage(context, user.photoUrl, holder.avatarImage, R.drawable.common_img_userpic_normal);
        holder.nameText.setText(user.name);
        return convertView;
    }
}
