/*
 * Shows the entries of an ordered map of app entities as a set of icon-and-name buttons. getView
 * finds the i-th map entry by walking the key set, loads its icon from a web URL or a local
 * resource name, and shows a badge dot for new apps or, behind a feature switch, for the
 * add-light-app entry. A click on a row hides its badge and passes the row container to the
 * listener given to the constructor. The container's tag is its BadgeView, and the BadgeView's tag
 * is the bound AppEntity.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.client.R;
import com.galvonex.domain.AppEntity;
import com.galvonex.utils.ResourceUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class SessionFuncAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    /**
     * The LinkedHashMap's iteration order sets the row order, and getCount is the map's size.
     */
    private LinkedHashMap appMap;
    private View.OnClickListener mOnClickListener;
    private Activity mActivity;
    private ColorStateList mColorStateList;

    public SessionFuncAdapter(Activity activity, LinkedHashMap<String, AppEntity> data, View.OnClickListener onClickListener) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        appMap = data;
        mOnClickListener = onClickListener;
        int normalColor = mActivity.getResources().getColor(R.color.session_message_function_text_normal);
        int pressColor = mActivity.getResources().getColor(R.color.session_message_function_text_press);
        // The pressed and normal text colours are combined into one state list for each adapter.
        mColorStateList = DisplayUtils.createColorStateList(pressColor, pressColor, normalColor, normalColor);
    }

    @Override
    public int getCount() {
        return appMap.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FuncItemHolder holder;
        BadgeView badgeView;
        // A new row gets one BadgeView anchored to its container. It is stored as the container's
        // tag so the click handler and later rebinds can reach it.
        if (view == null) {
            view = mInflater.inflate(R.layout.session_func_item, null);
            holder = new FuncItemHolder(view);
            badgeView = new BadgeView(mActivity, holder.container);
            badgeView.setBadgePosition(2);
            holder.container.setTag(badgeView);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BadgeView badgeView = (BadgeView) view.getTag();
                    if (badgeView != null) {
                        badgeView.hide();
                    }
                    // Forwards the container rather than the whole row, so the outer listener can
                    // read the entity from the BadgeView's tag.
                    SessionFuncAdapter.this.onClick(view);
                }
            });
            view.setTag(holder);
        } else {
            holder = (FuncItemHolder) view.getTag();
            badgeView = (BadgeView) holder.container.getTag();
        }
        int index = 0;
        // Walks the keys in order up to position i. With keys a, b, c and i = 2, a and b are
        // skipped and c is bound. If i is past the end, the reused view is returned unchanged.
        for (Iterator iterator = appMap.keySet().iterator(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            if (index == i) {
                Pair<String, AppEntity> pair = new Pair<String, AppEntity>(key, (AppEntity) appMap.get(key));
                holder.nameText.setText(pair.second.getAppName());
                // An icon string with an http or https scheme loads over the network, with the
                // default app image as placeholder. Any other string is looked up as a local
                // drawable name, and the default image is used when it is not found.
                if (pair.second.getIconUrl().startsWith("http://") || pair.second.getIconUrl().startsWith("https://")) {
                    ImageLoader.loadImage(MelvenixApplication.getContext(), pair.second.getIconUrl(), holder.icon, R.drawable.app_img_app_normal);
                } else {
                    try {
                        holder.icon.setBackgroundDrawable(ResourceUtils.getDrawable(pair.second.getIconUrl()));
                    } catch (Resources.NotFoundException exception) {
                        holder.icon.setImageResource(R.drawable.app_img_app_normal);
                    }
                }
                // A recycled row keeps the previous entry's dot, so it is cleared before the two
                // checks below may show it again.
                badgeView.hide();
                if (TextUtils.equals(pair.second.getAppName(), mActivity.getString(R.string.sessison_func_add_light_app))) {
                    if (FeatureSwitchUtil.isEnabled("first_manager_group_app")) {

                        badgeView.showDot(true, 9,  2);
                    }
                }
                if (pair.second.getIsNew() == 1) {

                    badgeView.showDot(true, 9,  2);
                }
                // Lets the click path recover the entity for this row.
                badgeView.setTag(pair.second);
                break;
            }
            index++;
        }
        return view;
    }

    private class FuncItemHolder {
        ImageView icon;
        TextView nameText;
        View container;

        public FuncItemHolder(View rootView) {
            icon = (ImageView) rootView.findViewById(R.id.session_func_item_icon);
            nameText = (TextView) rootView.findViewById(R.id.session_func_item_text);
            container = rootView.findViewById(R.id.ll_btn_item);
        }
    }


    @Override
    public void onClick(View view) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(view);
        }

    }
}
