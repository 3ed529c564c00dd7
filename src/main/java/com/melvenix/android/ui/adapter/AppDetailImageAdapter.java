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

/** The pictures of an app's detail page (its introduction or its cases), one a row of the given layout. */
public class AppDetailImageAdapter extends BaseAdapter {

    private final Context context;
    private final int itemLayout;
    private final List<String> imageUrls = new ArrayList<>();

    /** itemLayout: a row whose root is the ImageView that shows the picture. */
    public AppDetailImageAdapter(Context context, int itemLayout) {
        this.context = context;
        this.itemLayout = itemLayout;
    }

    /** Shows these pictures in place of the ones before. */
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
    public String getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemLayout, parent, false));
        ImageLoader.loadImage(context, imageUrls.get(position), image, R.drawable.common_img_place_pic);
        return image;
    }
}
