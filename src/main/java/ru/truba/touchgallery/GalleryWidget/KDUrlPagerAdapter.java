package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/** A page a picture: a local one by its path, else the server's by its address. */
public class KDUrlPagerAdapter extends BasePagerAdapter {

    private ImageLoader mImageLoader;

    public KDUrlPagerAdapter(Context context, List<ImageInfo> resources, ImageLoader imageLoader) {
        super(context, resources);
        mImageLoader = imageLoader;
    }

    /** The pages built from now on load with this loader. */
    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView page = new ImageView(mContext);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageInfo info = mResources.get(position);
        String uri = !TextUtils.isEmpty(info.localPath) ? "file://" + info.localPath : info.mUrl;
        if (uri != null && !uri.contains("://")) {
            uri = "file://" + uri;
        }
        mImageLoader.displayImage(uri, page);
        container.addView(page, 0);
        return page;
    }
}
