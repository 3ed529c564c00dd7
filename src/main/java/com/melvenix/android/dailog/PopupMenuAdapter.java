/*
 * Adapts a list of PopupMenuItem objects to popup-menu rows, inflating one status_pop_item view
 * per entry. The list is held by reference, so a caller that changes it and then calls
 * notifyDataSetChanged sees the new rows; PopupMenuDialog shares its mActionItems this way. A null
 * entry, or one titled "header", is drawn as the current user's name and avatar instead of as a
 * menu action.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.baseview.impl.PopupMenuItem;
import com.melvenix.android.util.BitmapUtils;
import com.galvonex.common.res.ResourceIds;

import java.util.ArrayList;

public class PopupMenuAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PopupMenuItem> mActionItems;
    private LayoutInflater mInflater;

    public PopupMenuAdapter(Context context, ArrayList<PopupMenuItem> actions) {
        mContext = context;
        mActionItems = actions;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mActionItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mActionItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when one is given and reads its cached PopupViewHolder, so the
     * findViewById lookups run once per inflated row. Because rows are recycled, each bind sets
     * gravity, portrait visibility and red-dot visibility explicitly; leaving one out would carry
     * over state from the row the view showed last.
     */
    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        PopupViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(ResourceIds.layout.status_pop_item, null);
            holder = new PopupViewHolder();
            holder.usernameView = (TextView) convertView
                    .findViewById(ResourceIds.id.popup_username);
            holder.portraitView = (ImageView) convertView
                    .findViewById(ResourceIds.id.popup_portrait);
            holder.redCircle = convertView.findViewById(ResourceIds.id.red_circle);
            convertView.setTag(holder);
        } else {
            holder = (PopupViewHolder) convertView.getTag();
        }

        final PopupMenuItem action = mActionItems.get(position);
        // A null action skips the title check by short-circuit and falls into the header branch.
        // An action with no drawable hides the portrait and centres its text.
        if (action != null && !action.mTitle.toString().equals("header")) {
            holder.usernameView.setText(action.mTitle);
            holder.usernameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            if (action.mDrawable == null) {
                holder.portraitView.setVisibility(View.GONE);
                holder.usernameView.setGravity(Gravity.CENTER);
            } else {
                holder.portraitView.setVisibility(View.VISIBLE);
                holder.portraitView.setImageDrawable(action.mDrawable);
            }
        } else {// 更改顶部的头

            User user = UserPrefs.getCurrentUser();
            // The avatar URL gets the 180 spec parameter and then the "_roundcorner" suffix.
            // common_img_people is passed to ImageLoader as the placeholder.
            String profileImageUrl = BitmapUtils.withSpec180Param(user.profileImageUrl) + "_roundcorner";
            holder.usernameView.setText(user.screenName);
            holder.usernameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            holder.portraitView.setVisibility(View.VISIBLE);

            ImageLoader.load(mContext,profileImageUrl, holder.portraitView, ResourceIds.drawable.common_img_people);
        }

        // The red dot is reset to GONE for every row that does not ask for it, so a recycled view
        // never keeps a stale dot.
        if (action != null && action.showRedDot) {
            holder.redCircle.setVisibility(View.VISIBLE);
        } else {
            holder.redCircle.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class PopupViewHolder {
        public TextView usernameView;
        public ImageView portraitView;
        public View redCircle;
    }
}
