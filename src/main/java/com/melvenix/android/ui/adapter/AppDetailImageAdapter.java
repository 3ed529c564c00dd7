package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/** The screenshots of an app's detail page, one image a row (the row layout is an ImageView). */
public class AppDetailImageAdapter extends BaseAdapter {

    private final Context context;
    private final int layoutRes;
    private final List<String> imageUrls = new ArrayList<>();

    public AppDetailImageAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void setImageUrls(List<String> urls) {
        imageUrls.clear();
        if (urls != null) {
            imageUrls.addAll(urls);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        ImageLoader.displayImage(context, imageUrls.get(position), (ImageView) convertView,
                R.drawable.appstore_img_bannerplaceholder);
        return convertView;
    }
}
