package com.telnomex.home.convenientbanner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telnomex.home.convenientbanner.holder.Holder;

/**
 * A banner page that shows the picture at an address, filling the page.
 */
public class NetworkImageHolderView implements Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int position, String url) {
        Glide.with(context.getApplicationContext()).load(url).into(imageView);
    }
}
