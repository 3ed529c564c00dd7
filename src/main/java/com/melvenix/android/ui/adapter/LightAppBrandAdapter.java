package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.LightAppBrand;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/** The sub-categories (brands) of an app-center category: banner and name a row. */
public class LightAppBrandAdapter extends BaseAdapter {

    private final Context context;
    private final List<LightAppBrand> items = new ArrayList<>();

    public LightAppBrandAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<LightAppBrand> brands) {
        items.clear();
        if (brands != null) {
            items.addAll(brands);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_light_app_brand, parent, false);
        }
        LightAppBrand brand = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_brand_name)).setText(brand.brandName);
        ImageLoader.displayImage(context, brand.bannerPath, (ImageView) convertView.findViewById(R.id.iv_brand_banner),
                R.drawable.appstore_img_bannerplaceholder);
        return convertView;
    }
}
