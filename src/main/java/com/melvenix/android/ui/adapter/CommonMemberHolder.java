package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * The views of one row of the common member list (layout common_member_item): avatar, name,
 * department, a count, and the icons beside them. The row's holder is kept in its tag.
 */
public class CommonMemberHolder {

    public final ImageView avatar;
    public final TextView tvName;
    public final TextView tvDepartment;
    public final TextView tvCount;
    public final ImageView vipIcon;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final ImageView openedHintIcon;

    public CommonMemberHolder(View row) {
        avatar = row.findViewById(R.id.common_member_item_iv_avatar);
        tvName = row.findViewById(R.id.common_member_item_tv_name);
        tvDepartment = row.findViewById(R.id.common_member_item_tv_department);
        tvCount = row.findViewById(R.id.common_member_item_tv_count);
        vipIcon = row.findViewById(R.id.common_member_item_iv_vip);
        leftIcon = row.findViewById(R.id.common_member_item_iv_check);
        rightIcon = row.findViewById(R.id.common_member_item_iv_righticon);
        openedHintIcon = row.findViewById(R.id.common_member_item_iv_opened_hint);
    }

    /** The row to show: the recycled one, or a new row with its holder in its tag. */
    public static View initConvertView(Context context, View convertView) {
        if (convertView != null && convertView.getTag() instanceof CommonMemberHolder) {
            return convertView;
        }
        View row = LayoutInflater.from(context).inflate(R.layout.common_member_item, null);
        row.setTag(new CommonMemberHolder(row));
        return row;
    }

    public static CommonMemberHolder returnHolder(View row) {
        return (CommonMemberHolder) row.getTag();
    }
}
