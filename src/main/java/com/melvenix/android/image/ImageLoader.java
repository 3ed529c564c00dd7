package com.melvenix.android.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.config.MelvenixApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads pictures (urls, local paths, resources) into image views through Glide. A placeholder of
 * 0 means none. A skipCache flag is for a local file that may change under the same path.
 */
public class ImageLoader {

    /** Options of an app's icon: fitted in the view, kept in the disk cache. */
    public static final RequestOptions APP_ICON_OPTIONS = new RequestOptions()
            .fitCenter()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<String>());

    public interface LoadCallback {
        void onLoaded(Bitmap bitmap);

        void onError(String errorCode);
    }

    /** Receives the downloaded file of a picture. */
    public abstract static class FileCallback extends CustomTarget<File> {
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }

        /** The file is there; a subclass takes it from here. */
        @Override
        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        }
    }

    public interface SizeListener {
        void onSize(int width, int height, int borderColor, int borderSize);
    }

    public interface DownloadListener2 {
        void onStart();

        void onProgress(long progress, long total);

        void onFailed();

        void onComplete();

        /** The downloaded original file. */
        void onResourceReady(File file, Transition<? super File> transition);
    }

    // ---- urls of sized pictures ----

    /** The url of the picture scaled by the server to size pixels (e.g. 180). */
    public static String getSizedUrl(String url, int size) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "spec=" + size;
    }

    public static String getResizedUrl(String url, int size) {
        return getSizedUrl(url, size);
    }

    public static String getSizedImageUrl(String url, int size) {
        return getSizedUrl(url, size);
    }

    public static String getSizedPhotoUrl(String url, int size) {
        return getSizedUrl(url, size);
    }

    public static String getThumbUrl(String url, int size) {
        return getSizedUrl(url, size);
    }

    public static String getThumbnailUrl(String url, int size) {
        return getSizedUrl(url, size);
    }

    public static String resizeUrl(String url, int size) {
        return getSizedUrl(url, size);
    }

    public static String thumbUrl(String url, int size) {
        return getSizedUrl(url, size);
    }

    // ---- the one loader ----

    private static boolean canLoad(Context context) {
        return context != null && !(context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()));
    }

    private static Object model(String url) {
        if (url != null && url.startsWith("/")) {
            return new File(url);
        }
        return url;
    }

    private static RequestListener<Drawable> recorder(final String key) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                if (key != null) {
                    loaded.add(key);
                }
                return false;
            }
        };
    }

    @SafeVarargs
    private static void into(Context context, Object model, ImageView view, int placeholder, boolean skipCache,
                             RequestOptions extra, Transformation<Bitmap>... transforms) {
        if (view == null || !canLoad(context)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        if (skipCache) {
            options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (transforms != null && transforms.length > 0) {
            options = options.transform(transforms);
        }
        if (extra != null) {
            options = options.apply(extra);
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(model).apply(options);
        if (model instanceof String) {
            request = request.listener(recorder((String) model));
        }
        request.into(view);
    }

    // ---- into an image view ----

    public static void loadImage(Context context, String url, ImageView view) {
        into(context, model(url), view, 0, false, null);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        into(context, model(url), view, placeholder, false, null);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder, boolean skipCache) {
        into(context, model(url), view, placeholder, skipCache, null);
    }

    /** A video's preview: the local file when it is there, else the url. */
    public static void loadImage(Context context, String url, String localPath, ImageView view, int placeholder,
                                 int error, Transformation<Bitmap> transform) {
        Object model = !TextUtils.isEmpty(localPath) && new File(localPath).exists() ? new File(localPath) : model(url);
        RequestOptions extra = error != 0 ? new RequestOptions().error(error) : null;
        if (transform != null) {
            into(context, model, view, placeholder, false, extra, transform);
        } else {
            into(context, model, view, placeholder, false, extra);
        }
    }

    @SafeVarargs
    public static void loadImageWithTransforms(Context context, String url, ImageView view, int placeholder,
                                               Transformation<Bitmap>... transforms) {
        into(context, model(url), view, placeholder, false, null, transforms);
    }

    /** Into the view, telling the listener when loading starts, ends or fails. */
    public static void loadImage(Context context, final String url, final ImageView view, int placeholder,
                                 final com.attosoft.imagechoose.compat.ImageLoadListener listener) {
        if (!canLoad(context)) {
            return;
        }
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        if (listener != null) {
            listener.onLoadingStarted(url, view);
        }
        Glide.with(context).asBitmap().load(model(url)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                view.setImageBitmap(resource);
                if (listener != null) {
                    listener.onLoadingComplete(url, view, resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) {
                    listener.onLoadingFailed(url, view);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                if (listener != null) {
                    listener.onLoadingCancelled(url, view);
                }
            }
        });
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView view, int placeholder) {
        loadImage(context, url, view, placeholder);
    }

    public static void loadImageWithListener(Context context, String url, ImageView view, int placeholder) {
        loadImage(context, url, view, placeholder);
    }

    /** As displayImage with an error image; the listener hears when the image is in. */
    public static void loadImageWithListener(Context context, String url, ImageView view, int placeholder, int error,
                                             ImageLoadListener listener) {
        display(context, url, view, placeholder, error, listener);
    }

    public static void loadUriImage(Context context, Uri uri, ImageView view, int placeholder) {
        into(context, uri, view, placeholder, false, null);
    }

    /** With an error picture of its own, shown when the picture can't be loaded. */
    public static void loadUriImage(Context context, Uri uri, ImageView view, int placeholder, int error) {
        into(context, uri, view, placeholder, false, error != 0 ? new RequestOptions().error(error) : null);
    }

    public static void loadImage(Context context, Uri uri, ImageView view, int placeholder, int error) {
        loadUriImage(context, uri, view, placeholder, error);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder, int error) {
        into(context, model(url), view, placeholder, false, error != 0 ? new RequestOptions().error(error) : null);
    }

    /** A picture that may be a GIF: animated when animate is set, else its first frame. */
    public static void loadGifImage(Context context, boolean animate, String path, ImageView view, int placeholder) {
        if (view == null || !canLoad(context)) {
            return;
        }
        RequestOptions options = placeholder != 0 ? new RequestOptions().placeholder(placeholder).error(placeholder) : new RequestOptions();
        if (animate) {
            Glide.with(context).asGif().load(model(path)).apply(options).into(view);
        } else {
            Glide.with(context).asBitmap().load(model(path)).apply(options).into(view);
        }
    }

    public static void load(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public static void load(Context context, String url, ImageView view, int placeholder) {
        loadImage(context, url, view, placeholder);
    }

    public static void load(Context context, String url, int placeholder, ImageView view) {
        loadImage(context, url, view, placeholder);
    }

    public static void display(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public static void display(Context context, ImageView view, String url) {
        loadImage(context, url, view);
    }

    public static void display(Context context, String url, ImageView view, int placeholder) {
        loadImage(context, url, view, placeholder);
    }

    public static void display(Context context, String url, ImageView view, int placeholder, boolean skipCache) {
        loadImage(context, url, view, placeholder, skipCache);
    }

    /** With rounded corners of radiusPx pixels. */
    public static void display(Context context, String url, ImageView view, int placeholder, int radiusPx) {
        if (radiusPx > 0) {
            into(context, model(url), view, placeholder, false, null, new RoundedCorners(radiusPx));
        } else {
            loadImage(context, url, view, placeholder);
        }
    }

    /** A bitmap already in memory (a page's favicon), with rounded corners of radiusPx pixels. */
    public static void display(Context context, Bitmap bitmap, ImageView view, int placeholder, int radiusPx) {
        if (radiusPx > 0) {
            into(context, bitmap, view, placeholder, false, null, new RoundedCorners(radiusPx));
        } else {
            into(context, bitmap, view, placeholder, false, null);
        }
    }

    public static void displayImage(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public static void displayImage(Context context, ImageView view, String url) {
        loadImage(context, url, view);
    }

    public static void displayImage(Context context, String url, ImageView view, int placeholder) {
        loadImage(context, url, view, placeholder);
    }

    public static void displayImage(Context context, int drawableId, ImageView view, int placeholder) {
        into(context, drawableId, view, placeholder, false, null);
    }

    public static void displayImage(Context context, String url, ImageView view, int placeholder, boolean skipCache) {
        loadImage(context, url, view, placeholder, skipCache);
    }

    public static void displayImage(Context context, String url, ImageView view, int placeholder, boolean skipCache,
                                    RequestOptions options) {
        into(context, model(url), view, placeholder, skipCache, options);
    }

    /** With an error picture of its own; the listener hears the start, the failure and the picture loaded. */
    public static void display(Context context, final String url, final ImageView view, int placeholder, int error,
                               final ImageLoadListener listener) {
        if (view == null || !canLoad(context)) {
            return;
        }
        if (listener != null) {
            listener.onLoadingStarted(url, view);
        }
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        if (error != 0 || placeholder != 0) {
            options = options.error(error != 0 ? error : placeholder);
        }
        Glide.with(context).load(model(url)).apply(options).listener(recorder(url))
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadingFailed(url, view);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            Bitmap bitmap = resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap() : null;
                            listener.onLoadingComplete(url, view, bitmap);
                        }
                        return false;
                    }
                }).into(view);
    }

    public static void displayImage(Context context, String url, ImageView view, int placeholder, int error,
                                    ImageLoadListener listener) {
        display(context, url, view, placeholder, error, listener);
    }

    /**
     * A portrait: corners of radiusDp, loaded at sizeDp square, and the label (when given) on its
     * bottom band. labelTextSize is the caller's wish; the band sizes its text to the image.
     */
    public static void displayImage(Context context, String url, ImageView view, int placeholder, boolean skipCache,
                                    String label, int radiusDp, int labelTextSize, int sizeDp) {
        float density = context.getResources().getDisplayMetrics().density;
        int radius = Math.max((int) (radiusDp * density + 0.5f), 1);
        int size = (int) (sizeDp * density + 0.5f);
        RequestOptions sized = size > 0 ? new RequestOptions().override(size) : null;
        if (TextUtils.isEmpty(label)) {
            into(context, model(url), view, placeholder, skipCache, sized, new RoundedCorners(radius));
        } else {
            into(context, model(url), view, placeholder, skipCache, sized, new RoundedCorners(radius), new CornerLabel(label));
        }
    }

    public static void displayAvatar(Context context, String url, ImageView view, int placeholder, boolean skipCache) {
        loadImage(context, url, view, placeholder, skipCache);
    }

    public static void displayAppIcon(Context context, String url, ImageView view, int placeholder) {
        into(context, model(url), view, placeholder, false, APP_ICON_OPTIONS);
    }

    /** skipCache: fetched again rather than taken from the cache. */
    public static void displayAppIcon(Context context, String url, ImageView view, int placeholder, boolean skipCache) {
        into(context, model(url), view, placeholder, skipCache, APP_ICON_OPTIONS);
    }

    public static void loadAppIcon(Context context, String url, ImageView view, int placeholder) {
        displayAppIcon(context, url, view, placeholder);
    }

    public static void loadAppLogo(Context context, String url, ImageView view, int placeholder) {
        displayAppIcon(context, url, view, placeholder);
    }

    public static void loadAppLogo(Context context, String url, ImageView view, int placeholder, boolean skipCache) {
        displayAppIcon(context, url, view, placeholder, skipCache);
    }

    public static void loadAvatar(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public static void loadAvatar(Context context, String url, ImageView view, int placeholder) {
        loadImage(context, url, view, placeholder);
    }

    public static void loadNetworkPhoto(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public static void loadNetworkPhoto(Context context, String url, ImageView view, int placeholder) {
        loadImage(context, url, view, placeholder);
    }

    /** An app logo with corners of radiusDp and, when given, a label drawn on its corner. */
    public static void loadImageWithLabel(Context context, int radiusDp, String url, ImageView view, int placeholder,
                                          String label) {
        int radius = (int) (radiusDp * context.getResources().getDisplayMetrics().density + 0.5f);
        if (TextUtils.isEmpty(label)) {
            into(context, model(url), view, placeholder, false, null, new RoundedCorners(Math.max(radius, 1)));
        } else {
            into(context, model(url), view, placeholder, false, null, new RoundedCorners(Math.max(radius, 1)),
                    new CornerLabel(label));
        }
    }

    public static void loadLabeledImage(Context context, int radiusDp, String url, ImageView view, int placeholder) {
        loadImageWithLabel(context, radiusDp, url, view, placeholder, null);
    }

    public static void loadWithCornerLabel(Context context, int radiusDp, String url, ImageView view, int placeholder,
                                           String label) {
        loadImageWithLabel(context, radiusDp, url, view, placeholder, label);
    }

    /**
     * Loads the picture and tells its size before it is shown; square pictures get no border,
     * others a light grey one of 1px.
     */
    public static void loadImageWithSize(Context context, String url, final ImageView view, boolean skipCache,
                                         final SizeListener listener) {
        if (!canLoad(context)) {
            return;
        }
        RequestOptions options = skipCache
                ? new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                : new RequestOptions();
        Glide.with(context).asBitmap().load(model(url)).apply(options).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int w = resource.getWidth();
                int h = resource.getHeight();
                boolean square = w == h;
                if (listener != null) {
                    listener.onSize(w, h, square ? Color.TRANSPARENT : Color.LTGRAY, square ? 0 : 1);
                }
                view.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    // ---- without a view ----

    /** The bitmap of the url, for sharing; errors are told by code ("load_failed"). */
    public static void load(String url, final LoadCallback callback) {
        Context context = MelvenixApplication.getContext();
        if (TextUtils.isEmpty(url)) {
            callback.onError("empty_url");
            return;
        }
        Glide.with(context).asBitmap().load(model(url)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onError("load_failed");
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public static void loadFile(Context context, String url, FileCallback callback) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).downloadOnly().load(model(url)).into(callback);
    }

    /** Downloads the full picture (no resizing) into the disk cache. */
    public static void loadOriginal(Context context, final String url, final DownloadListener2 listener) {
        listener.onStart();
        Glide.with(context).downloadOnly().load(model(url)).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                loaded.add(url);
                listener.onProgress(resource.length(), resource.length());
                listener.onResourceReady(resource, transition);
                listener.onComplete();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                listener.onFailed();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** Fetches the picture into the disk cache ahead of its first showing. */
    public static void preloadImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(MelvenixApplication.getContext()).load(model(url)).listener(recorder(url)).preload();
        }
    }

    /** The loader of the picture gallery (Universal Image Loader, started on first use). */
    public static com.nostra13.universalimageloader.core.ImageLoader getGalleryLoader() {
        return ImageLoaderUtils.getImageLoader();
    }

    /** True once the picture has been loaded in this run (so it can be saved or forwarded). */
    public static boolean isCached(String url) {
        return url != null && (loaded.contains(url) || (url.startsWith("/") && new File(url).exists()));
    }

    /** The picture as a file on this device when it is one, else null (it must be downloaded). */
    public static File getCachedFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = path.startsWith("file://") ? new File(Uri.parse(path).getPath()) : new File(path);
        return file.isFile() ? file : null;
    }

    /** Draws a label on a coloured band along the bottom of the picture. */
    private static final class CornerLabel extends BitmapTransformation {
        private final String label;

        CornerLabel(String label) {
            this.label = label;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap result = toTransform.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            int band = Math.max(result.getHeight() / 4, 1);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xCCFF8A00);
            canvas.drawRect(0, result.getHeight() - band, result.getWidth(), result.getHeight(), paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(band * 0.7f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label, result.getWidth() / 2f, result.getHeight() - band * 0.25f, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(("corner_label_" + label).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CornerLabel && ((CornerLabel) o).label.equals(label);
        }

        @Override
        public int hashCode() {
            return label.hashCode();
        }
    }
}
