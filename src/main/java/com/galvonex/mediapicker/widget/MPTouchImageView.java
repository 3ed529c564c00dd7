package com.galvonex.mediapicker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Map;

import ru.truba.touchgallery.TouchView.GalleryTapListener;

/**
 * One page of the picture galleries: the picture of a media file, local or on the server (loaded
 * with the file's request headers), fitted to the page, with a spinner while it loads. A single
 * tap and a long press go to the page's listener, with the page's position.
 */
public class MPTouchImageView extends RelativeLayout {

    /** The page's content: the frame around the picture. */
    public FrameLayout contentView;
    public ImageView imageView;
    /** Shown instead of imageView for a picture too large to fit; this page fits every picture. */
    public View largeImageView;

    private final BMediaFile mediaFile;
    private final int position;
    private ProgressBar progressView;
    private GalleryTapListener itemClickListener;
    private Map<String, String> imageEditMap;
    private String originalPath;
    /** The gallery's loader; without one the page loads with Glide. */
    private ImageLoader imageLoader;

    public MPTouchImageView(Context context, BMediaFile mediaFile, ViewGroup container, int position) {
        super(context);
        this.mediaFile = mediaFile;
        this.position = position;
    }

    public void setItemClickListener(GalleryTapListener listener) {
        this.itemClickListener = listener;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** Original path to edited path, shared by the pages of one gallery. */
    public void setImageEditMap(Map<String, String> imageEditMap) {
        this.imageEditMap = imageEditMap;
    }

    /** Builds the page's views and loads its picture. */
    public void initView() {
        if (contentView != null) {
            return;
        }
        contentView = new FrameLayout(getContext());
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        contentView.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressView = new ProgressBar(getContext());
        contentView.addView(progressView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onSingleTap(position, mediaFile);
                }
            }
        });
        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onLongPress(position, mediaFile);
                    return true;
                }
                return false;
            }
        });
        show(currentPath());
    }

    public void loadImage() {
        if (contentView == null) {
            initView();
        } else {
            show(currentPath());
        }
    }

    /** The downloaded original replaces the picture shown. */
    public void setOriginalPath(File file) {
        if (file == null) {
            return;
        }
        originalPath = file.getAbsolutePath();
        if (contentView != null) {
            show(originalPath);
        }
    }

    /** The picture shown, or null while it loads or when it failed. */
    public Bitmap getImageBitmap() {
        if (imageView == null) {
            return null;
        }
        Drawable drawable = imageView.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public void recycle() {
        if (imageView != null && imageLoader != null) {
            imageLoader.cancelDisplayTask(imageView);
            imageView.setImageDrawable(null);
        } else if (imageView != null) {
            Glide.with(getContext().getApplicationContext()).clear(imageView);
            imageView.setImageDrawable(null);
        }
    }

    private String currentPath() {
        if (!TextUtils.isEmpty(originalPath)) {
            return originalPath;
        }
        String path = mediaFile == null ? null : mediaFile.getPath();
        if (path != null && imageEditMap != null && imageEditMap.containsKey(path)) {
            return imageEditMap.get(path);
        }
        return path;
    }

    private void show(String path) {
        if (TextUtils.isEmpty(path)) {
            progressView.setVisibility(GONE);
            return;
        }
        boolean remote = path.startsWith("http://") || path.startsWith("https://");
        String headers = mediaFile instanceof PictureFile ? ((PictureFile) mediaFile).getHeaders() : null;
        progressView.setVisibility(VISIBLE);
        if (imageLoader != null) {
            // The token goes to the loader's downloader as the request's extra.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).extraForDownloader(TextUtils.isEmpty(headers) ? null : headers).build();
            imageLoader.displayImage(remote ? path : ImageDownloader.Scheme.FILE.wrap(path), imageView, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String uri, View view, FailReason failReason) {
                            progressView.setVisibility(GONE);
                        }

                        @Override
                        public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                            progressView.setVisibility(GONE);
                        }
                    });
            return;
        }
        Object model;
        if (remote) {
            model = TextUtils.isEmpty(headers) ? path
                    : new GlideUrl(path, new LazyHeaders.Builder().addHeader("openToken", headers).build());
        } else {
            model = new File(path);
        }
        Glide.with(getContext().getApplicationContext()).load(model)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object m, Target<Drawable> target, boolean isFirstResource) {
                        progressView.setVisibility(GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object m, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressView.setVisibility(GONE);
                        return false;
                    }
                })
                .into(imageView);
    }
}
