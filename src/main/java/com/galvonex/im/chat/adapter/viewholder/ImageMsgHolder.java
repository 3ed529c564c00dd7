/*
 * Binds a single chat image message to its row: picks a remote URL and chooses static or animated
 * handling, sizes the image view, and loads the picture with Glide. bindMessage does the
 * selection, computeImageSize turns the pixel size into bounded view dimensions, and loadImage
 * requests the file or URL. When width or height is unknown and no local file exists, a first
 * Glide load reads the real size, saveParamJson stores it in the message cache on an IO thread,
 * and then the sized load runs. Views are recycled, so the entity is kept as the view tag and
 * every async callback checks its msgId before touching the views.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.data.cache.DataCacheReset;
import com.melvenix.android.data.emotion.CustomEmotionTabItem;
import com.melvenix.android.data.emotion.EmotionTabItem;
import com.melvenix.android.data.emotion.EmotionData;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.adapter.action.ImageMsgHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.melvenix.android.util.ScreenUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import transformations.BubbleCornersTransformation;
import transformations.CenterCropTransformation;

/**
 * 单图消息ViewHolder
 */

public class ImageMsgHolder extends ContentHolder {

    /**
     * Its tag holds the bound ImageMsgEntity; Glide callbacks compare msgId against it so a late
     * result never lands in a recycled row.
     */
    private ImageView imageView;
    private CircleProgressView progressView;
    private View layout;
    private View placeholderView;
    private Activity activity;
    private int maxWidth;
    private int minWidth;
    private int maxHeight;
    private int minHeight;
    private ImageMsgHandler.ImageMsgListener clickListener;
    private int radius;

    /**
     * Request headers attached to every remote load that is not served from a local file; the map
     * starts empty.
     */
    private Map<String, String> headers = new HashMap<>();

    public ImageMsgHolder(Activity activity, View view, ImageMsgHandler.ImageMsgListener clickListener) {
        super(view);
        imageView = view.findViewById(R.id.chatting_msg_item_image);
        progressView = view.findViewById(R.id.circle_progress);
        layout = view.findViewById(R.id.image_layout);
        placeholderView = view.findViewById(R.id.placeholder_view);
        this.activity = activity;
        this.clickListener = clickListener;

        // Size bounds in pixels, used by computeImageSize: width is capped at screen width minus
        // 140dp and floored at 80dp, height kept between 70dp and 200dp.
        maxWidth = (ScreenUtils.getScreenWidth(activity) - DisplayUtils.dip2px(activity, 140));
        minWidth = DisplayUtils.dip2px(activity, 80);
        maxHeight = DisplayUtils.dip2px(activity, 200);
        minHeight = DisplayUtils.dip2px(activity, 70);

        radius = DisplayUtils.dip2px(activity, 12);
    }

    /**
     * Applies a {width, height} pair as produced by computeImageSize to the image view's layout
     * params.
     */
    private void setImageSize(int[] size) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = size[0];
        layoutParams.height = size[1];
        imageView.setLayoutParams(layoutParams);
        imageView.layout(0, 0, 0, 0);
    }

    @SuppressLint("CheckResult")
    private void saveParamJson(final ImageMsgEntity entity, final String cacheKey) {
        // Runs only with a non-empty cache key and an entity; the JSON merge and cache write
        // happen on Schedulers.io() and the result is ignored.
        if (!TextUtils.isEmpty(cacheKey) && entity != null) {
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    try {
                        // Merges the measured width and height into the message's param JSON,
                        // updates the entity in place and writes the same text to MsgCacheItem
                        // under the group key and msgId; JSON or runtime errors are only printed.
                        JSONObject jsonObject = new JSONObject(entity.paramJson);
                        jsonObject.put("width", entity.width);
                        jsonObject.put("height", entity.height);
                        entity.paramJson = jsonObject.toString();
                        MsgCacheItem.updateImageMsgParam(cacheKey, entity.msgId, jsonObject.toString());
                    } catch (JSONException | RuntimeException e) {
                        e.printStackTrace();
                    }
                    // The emitted value only completes the chain; the attached consumer does
                    // nothing with it.
                    emitter.onNext(new Object());
                }
            }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object t) throws Exception {
                }
            });
        }
    }

    /**
     * The progress ring is hidden first and shown again only for a right-side static image whose
     * status is 3 and whose percent is below 100; at 100 it stays hidden but still receives the
     * value.
     */
    private void updateProgress(boolean bitmap, ImageMsgEntity entity) {
        progressView.setVisibility(View.GONE);
        if (!entity.isLeftShow() && bitmap) {
            if (entity.status == 3) {
                //进度
                if (entity.percent < 100) {
                    progressView.setVisibility(View.VISIBLE);
                }
                progressView.setProgress(entity.percent);
            }
        }
    }


    /**
     * Loads into imageView at the given target size; a local path that no longer exists is blanked
     * so the URL is used instead.
     */
    private void loadImage(boolean bitmap, String url, String localPath, int width, int height, boolean isLeft, ImageMsgEntity entity) {
        if (!TextUtils.isEmpty(localPath) && !new File(localPath).exists()) {
            localPath = "";
        }
        if (bitmap) {
            //静态图片
            if (url != null && url.startsWith("http://")) {
                url = url.replace("http://", "https://");
            }
            File file = null;
            if (!TextUtils.isEmpty(localPath)) {
                file = new File(localPath);
                if (!file.exists()) {
                    file = null;
                }
            }
            // Corner style for BubbleCornersTransformation: 2 when the bubble is hidden, otherwise
            // 0 for left-side and 1 for right-side messages; it runs after the centre crop to the
            // computed size.
            int type = getFrameHolder().isBubbleHidden() ? 2 : isLeft ? 0 : 1;
            Transformation[] transformations = {new CenterCropTransformation(activity, width, height),
                    new BubbleCornersTransformation(activity, radius, type)};
            GlideUrl model = null;
            // A header-carrying GlideUrl is built only when no local file is used and the URL
            // starts with http; otherwise the raw URL string or the File is passed to Glide.
            if (file == null && headers != null && !TextUtils.isEmpty(url) && url.startsWith("http")) {
                LazyHeaders.Builder builder = new LazyHeaders.Builder();
                for (String key : headers.keySet()) {
                    builder.addHeader(key, headers.get(key));
                }
                LazyHeaders lazyHeaders = builder.build();
                model = new GlideUrl(url, lazyHeaders);
            }
            // Loads as a Bitmap with full disk caching and no placeholder drawable; the listener
            // returns false in both callbacks, so Glide's normal handling continues.
            Glide.with(activity)
                    .asBitmap()
                    .load(file == null ? (model != null ? model : url) : file)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(0)
                    .transform(transformations)
                    .listener(new RequestListener() {

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(new ImageViewTarget(imageView) {
                        protected void showBitmap(Bitmap bitmap) {
                            // Shows the bitmap only if the view is still bound to the same msgId;
                            // when the bubble is hidden the bubble background is removed, and the
                            // placeholder view is hidden.
                            ImageMsgEntity msgEntity = (ImageMsgEntity) imageView.getTag();
                            if (msgEntity != null && TextUtils.equals(msgEntity.msgId, entity.msgId)) {
                                if (getFrameHolder().isBubbleHidden()) {
                                    layout.setBackgroundResource(0);
                                }
                                placeholderView.setVisibility(View.GONE);
                                imageView.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        protected void setResource(Object resource) {
                            if (resource == null) {
                                return;
                            }
                            showBitmap((Bitmap) resource);
                        }
                    });

        } else {
            //动态图片
            GlideUrl model = null;
            // Animated path: the same source choice as above (existing file, then header GlideUrl,
            // then raw URL), but with no https rewrite and no crop or corner transformation.
            File file = null;
            if (!TextUtils.isEmpty(localPath)) {
                file = new File(localPath);
                if (!file.exists()) {
                    file = null;
                }
            }
            if (file == null && headers != null && !TextUtils.isEmpty(url) && url.startsWith("http")) {
                LazyHeaders.Builder builder = new LazyHeaders.Builder();
                for (String key : headers.keySet()) {
                    builder.addHeader(key, headers.get(key));
                }
                LazyHeaders lazyHeaders = builder.build();
                model = new GlideUrl(url, lazyHeaders);
            }
            // Loads as a Drawable without animation so that GIFs decode as GifDrawable.
            Glide.with(activity)
                    .load(file == null ? (model != null ? model : url) : file)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .placeholder(0)
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(new ImageViewTarget(imageView) {
                        protected void showDrawable(Drawable drawable) {
                            // Same msgId guard as the static path; the background is either
                            // removed or switched to the GIF bubble, and a GifDrawable is started
                            // explicitly here.
                            ImageMsgEntity msgEntity = (ImageMsgEntity) imageView.getTag();
                            if (msgEntity != null && TextUtils.equals(msgEntity.msgId, entity.msgId)) {
                                if (getFrameHolder().isBubbleHidden()) {
                                    layout.setBackgroundResource(0);
                                } else {
                                    layout.setBackgroundResource(R.drawable.bg_msg_bubble_gif_image_normal);
                                }
                                placeholderView.setVisibility(View.GONE);
                                imageView.setImageDrawable(drawable);
                                if (drawable instanceof GifDrawable) {
                                    GifDrawable drawable1 = (GifDrawable) drawable;
                                    drawable1.start();
                                }
                            }
                        }

                        @Override
                        protected void setResource(Object resource) {
                            if (resource == null) {
                                return;
                            }
                            showDrawable((Drawable) resource);
                        }
                    });
        }
    }

    /**
     * Worked example with imageHeight 140px and maxWidth 240px: a 400x200 static image is first
     * scaled to 280x140, then capped to 240 wide with height 140*240/280 = 120, and 120 already
     * lies within the height bounds, so the result is {240, 120}.
     */
    private int[] computeImageSize(boolean bitmap, int width, int height) {
        if (bitmap) {
            // Static images are first rescaled to a fixed 140dp height while keeping their aspect
            // ratio; animated images keep their own size.
            int imageHeight = DisplayUtils.dip2px(activity, 140);
            if (height != imageHeight) {
                width = (int) ((float) (width * imageHeight) / height);
                height = imageHeight;
            }
        }
        int actualWidth = width;
        int actualHeight = height;
        // Above the maximum width, the width is capped and the height scaled by the same factor.
        if (actualWidth > maxWidth && actualWidth >= 0) {
            actualHeight = (int) ((float) (actualHeight * maxWidth) / actualWidth);
            actualWidth = maxWidth;
        }
        // The minimum-width test uses the width before the cap; a width of 0 or less gets the
        // minimum width without changing the height.
        int minWidth = this.minWidth;
        if (width < minWidth) {
            if (width > 0) {
                actualHeight = (int) ((float) (height * minWidth) / width);
            }
            actualWidth = minWidth;
        }
        // Height is clamped to [minHeight, maxHeight] last, without adjusting the width, so the
        // aspect ratio can change here; the local variable minWidth is reused to hold minHeight.
        int maxHeight = this.maxHeight;
        if (actualHeight > maxHeight) {
            actualHeight = maxHeight;
        } else {
            minWidth = this.minHeight;
            if (actualHeight < minWidth) {
                actualHeight = minWidth;
            }
        }
        return new int[]{actualWidth, actualHeight};
    }

    /**
     * A null entity is ignored; otherwise the row is reset to the placeholder state before any
     * load starts, because the holder may still show an earlier message.
     */
    public void bindMessage(final ImageMsgEntity entity, final MsgDataSource dataSource) {
        if (entity == null) {
            return;
        }
        // Both views carry the entity: the click handler reads layout's tag when clicked, and the
        // load callbacks read imageView's tag.
        layout.setTag(entity);
        imageView.setTag(entity);
        entity.parseParam();
        String url = null;
        imageView.setImageDrawable(null);
        layout.setBackgroundResource(entity.isLeftShow() ? R.drawable.bg_msg_bubble_left_image_normal : R.drawable.bg_msg_bubble_right_image_normal);
        placeholderView.setVisibility(View.VISIBLE);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    ImageMsgEntity msgEntity = (ImageMsgEntity) layout.getTag();
                    clickListener.handleImageClick(msgEntity);
                }
            }
        });
        boolean bitmap = true;
        // Chooses URL and mode: with no fileId or no paramJson, url stays null and only a local
        // file can show; emoji or ftype 2 is animated; an ext other than gif is static; gif is
        // animated.
        if (TextUtils.isEmpty(entity.fileId) || entity.paramJson == null) {
            bitmap = true;
        } else if (entity.isOriginalEmoji() || entity.ftype == 2) {
            String localUrl = null;
            String fileId = entity.fileId;
            String baseUrl;

            // 表情消息优先从已有的表情包中查找地址
            for (EmotionTabItem emotionTabItem : DataCacheReset.getInstance().getEmotionTabs()) {
                // Custom emotion tabs are skipped; a match builds the URL from the tab's base URI
                // plus the emotion's relative path.
                if (emotionTabItem.getEmotions() != null && !(emotionTabItem instanceof CustomEmotionTabItem)) {
                    for (EmotionData emotionItem : emotionTabItem.getEmotions()) {
                        if (fileId.equals(emotionItem.getFileId())) {
                            baseUrl = emotionTabItem.getBaseUri();
                            localUrl = baseUrl + emotionItem.getRelativePath();
                            // The break leaves only the inner loop, so a match in a later tab
                            // replaces an earlier one.
                            break;
                        }
                    }
                }
            }
            // Without a match in the emotion tabs, the original-size download URL for the fileId
            // is used.
            url = localUrl != null ? localUrl : YzjRemoteUrlAssembler.buildDownloadUrl(fileId, YzjRemoteUrlAssembler.DownloadType.ORIGINAL, "xuntong");
            bitmap = false;
        } else if (!TextUtils.equals(entity.ext, "gif")) {
            // For msgType 4 the fileId is used directly as the URL; other static images use the
            // W280 download variant.
            url = entity.msgType == 4 ? entity.fileId : YzjRemoteUrlAssembler.buildDownloadUrl(entity.fileId, YzjRemoteUrlAssembler.DownloadType.W280, "xuntong");
            bitmap = true;
        } else {
            url = YzjRemoteUrlAssembler.buildDownloadUrl(entity.fileId, YzjRemoteUrlAssembler.DownloadType.ORIGINAL, "xuntong");
            bitmap = false;
        }
        //刷新progress
        updateProgress(bitmap, entity);

        // With an existing local file, a width of 0 is filled from the file's decoded size and
        // saved when a data source is present, then the file is loaded directly.
        if (!TextUtils.isEmpty(entity.localPath) && new File(entity.localPath).exists()) {
            if (entity.width == 0) {
                int[] size = DisplayUtils.getImageSize(entity.localPath);
                entity.width = size[0];
                entity.height = size[1];
                if (dataSource != null) {
                    saveParamJson(entity, dataSource.groupId);
                }
            }
            // A local file ending in .gif forces the animated path, even if the URL choice above
            // made it static.
            if (!TextUtils.isEmpty(entity.localPath) && entity.localPath.endsWith(".gif")) {
                bitmap = false;
            }
            int[] imgSize = computeImageSize(bitmap, entity.width, entity.height);
            setImageSize(imgSize);
            loadImage(bitmap, url, entity.localPath, imgSize[0], imgSize[1], entity.isLeftShow(), entity);
        } else {
            // When the size is unknown, a default frame of 181x140dp for static or 100x100dp for
            // animated is shown while the real size is fetched.
            if (entity.width == 0 || entity.height == 0) {
                if (bitmap) {
                    setImageSize(new int[]{DisplayUtils.dip2px(activity, 181), DisplayUtils.dip2px(activity, 140)});
                } else {
                    setImageSize(new int[]{DisplayUtils.dip2px(activity, 100), DisplayUtils.dip2px(activity, 100)});
                }
                // Without a fileId there is nothing to fetch, so the row stays at the default
                // frame with its placeholder.
                if (TextUtils.isEmpty(entity.fileId)) {
                    return;
                }
                final boolean isBitmap = bitmap;
                // First pass: downloads the image (https-rewritten) only to read its intrinsic
                // size; the result is not shown.
                final String thumbUrl = url != null && url.startsWith("http://") ? url.replace("http://", "https://") : url;
                Glide.with(activity)
                        .load(thumbUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Drawable>() {

                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                // If the row still shows this message, the intrinsic size is
                                // stored on the entity, persisted, and used for a second sized
                                // load of the same URL with no local path.
                                ImageMsgEntity msgEntity = (ImageMsgEntity) imageView.getTag();
                                if (msgEntity != null && TextUtils.equals(msgEntity.msgId, entity.msgId)) {
                                    entity.width = drawable.getIntrinsicWidth();
                                    entity.height = drawable.getIntrinsicHeight();

                                    if (dataSource != null) {
                                        saveParamJson(entity, dataSource.groupId);
                                    }
                                    //更新布局
                                    int[] imgSize = computeImageSize(isBitmap, entity.width, entity.height);
                                    setImageSize(imgSize);
                                    loadImage(isBitmap, thumbUrl, "", imgSize[0], imgSize[1], msgEntity.isLeftShow(), msgEntity);
                                }
                            }
                        });
            } else {
                // Known width and height: size the view and load straight away, preferring the
                // local path when it still exists.
                int[] imgSize = computeImageSize(bitmap, entity.width, entity.height);
                setImageSize(imgSize);
                loadImage(bitmap, url, entity.localPath, imgSize[0], imgSize[1], entity.isLeftShow(), entity);
            }
        }

    }
}
