/*
 * Pages through media files in a ViewPager, building one zoomable MPTouchImageView per page and
 * recycling it when the page is destroyed. Single taps and long presses on a page are forwarded to
 * a ResultCallback along with the page's file. setPrimaryItem tracks the shown page in
 * currentPosition and, inside a ScaleViewPager, tells the pager which of the page's views is
 * visible. replacePath swaps a file for one at a new path and rebuilds all pages, because
 * getItemPosition reports every page as gone.
 */
package com.galvonex.mediapicker.ui.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.ScaleViewPager;
import com.melvenix.android.util.DeviceUtils;
import com.galvonex.common.util.FileUtils;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.callback.ResultCallback;
import com.galvonex.mediapicker.widget.MPTouchImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.TouchView.GalleryTapListener;

public class MediaPreviewAdapter extends PagerAdapter {
    private List<BMediaFile> mediaFiles;
    private HashMap<String, String> extraParams = new HashMap<>();
    private ResultCallback pageListener;
    private Activity mAct;

    public MediaPreviewAdapter(Activity act, List<BMediaFile> files) {
        this.mAct = act;
        this.mediaFiles = files;
    }

    public void setPageListener(ResultCallback listener) {
        this.pageListener = listener;
    }

    /**
     * Stays -1 until a page becomes primary; getCurrentFile treats -1 as index 0.
     */
    private int currentPosition = -1;

    public BMediaFile getCurrentFile() {
        if (DeviceUtils.isEmpty(mediaFiles)) {
            return null;
        }
        int index = Math.max(currentPosition, 0);
        return mediaFiles.get(index);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page's image view is recycled before it is detached from the container.
        if (object instanceof MPTouchImageView) {
            ((MPTouchImageView) object).recycle();
        }
        container.removeView((View) object);
    }

    public void replacePath(String srcPath, String desPath) {
        if (DeviceUtils.isEmpty(mediaFiles)) {
            return;
        }
        // Only the first file whose path equals srcPath is replaced.
        long dateToken = -1;
        int replaceIndex = -1;
        for (int i = 0; i < mediaFiles.size(); i++) {
            BMediaFile mediaFile = mediaFiles.get(i);
            if (TextUtils.equals(mediaFile.getPath(), srcPath)) {
                dateToken = mediaFile.getDateToken();
                replaceIndex = i;
                break;
            }
        }
        if (replaceIndex != -1) {
            PictureFile newMedia = new PictureFile();
            newMedia.setPath(desPath);
            long sTime = FileUtils.getLastModified(desPath);
            // The original date token is kept when it is positive; if it was 0 or less, the
            // last-modified time of the file at desPath is used instead.
            dateToken = dateToken <= 0 ? sTime : dateToken;
            newMedia.setDateToken(dateToken);
            // The replacement is always a PictureFile, whatever the class of the file it replaces.
            mediaFiles.set(replaceIndex, newMedia);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return DeviceUtils.isEmpty(mediaFiles) ? 0 : mediaFiles.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all pages,
        // so a replaced file appears at once.
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // No pager state is saved, so restoreState has nothing to restore.
        return null;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final BMediaFile mediaFile = getFile(position);
        if (mediaFile != null) {
            MPTouchImageView imgView = new MPTouchImageView(mAct, mediaFile, container, position);
            imgView.setItemClickListener(new GalleryTapListener() {
                @Override
                public void onLongPress(int i, Object... objects) {
                    if (pageListener != null) {
                        // A long press reaches onError with the page position captured when the
                        // page was built, while a single tap reaches onResult with the index the
                        // tap listener supplies.
                        pageListener.onError(position, mediaFile);
                    }
                }

                @Override
                public void onSingleTap(int i, Object... objects) {
                    if (pageListener != null) {
                        pageListener.onResult(i, mediaFile);
                    }
                }
            });
            imgView.initView();
            imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The pager matches pages to their objects through isViewFromObject, so inserting at
            // child index 0 does not affect which page is which.
            container.addView(imgView, 0);
            return imgView;
        }

        return super.instantiateItem(container, position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void onRelease() {
        if (null != extraParams) {
            extraParams.clear();
            extraParams = null;
        }
        // Clears the list object passed to the constructor, so the caller's reference is emptied
        // too.
        if (this.mediaFiles != null) {
            this.mediaFiles.clear();
            this.mediaFiles = null;
        }
    }

    public BMediaFile getFile(int position) {
        if (DeviceUtils.isEmpty(mediaFiles)) {
            return null;
        }
        return mediaFiles.get(position);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setExtras(Map<String, String> extras) {
        if (null != extras) {
            // A null map is ignored; otherwise the given extras replace the held ones rather than
            // merging with them.
            extraParams.clear();
            extraParams.putAll(extras);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Acts only when the primary page changes, since the pager calls this repeatedly for the
        // same page.
        if (this.currentPosition == position) {
            return;
        }
        this.currentPosition = position;
        // The cast relies on instantiateItem returning an MPTouchImageView for each page it
        // builds.
        MPTouchImageView imageView = (MPTouchImageView) object;
        if (container instanceof ScaleViewPager) {
            ScaleViewPager viewPager = (ScaleViewPager) container;
            if (imageView.largeImageView != null && imageView.largeImageView.getVisibility() == View.VISIBLE) {
                viewPager.setCurrentShowView(imageView.largeImageView);
            }
            // When both views are visible, imageView is set last and so becomes the current show
            // view.
            if (imageView.imageView != null && imageView.imageView.getVisibility() == View.VISIBLE) {
                viewPager.setCurrentShowView(imageView.imageView);
            }
        }
    }
}
