/*
 * Shows each media file as a zoomable image page and tracks which page is in front.
 * instantiateItem builds an MPTouchImageView for each file, gives it the shared edit map and image
 * loader, wires taps, starts loading and adds it to the pager; destroyItem recycles it.
 * setPrimaryItem first lets the base class notify the page listener, then records the front view
 * and points a ScaleViewPager at the visible child.
 */
package com.galvonex.mediapicker.widget.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.github.chrisbanes.photoview.ScaleViewPager;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.widget.MPTouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.TouchView.GalleryTapListener;

public class KDUrlPagerAdapter extends BasePagerAdapter {
    public boolean enabled = true;
    /**
     * Kept separately from the base class's mCurrentPosition, so the view update below runs once
     * per position change, apart from the listener call.
     */
    private int currentPosition = -1;
    private View currentView;
    /**
     * One map instance is handed to every page this adapter creates.
     */
    private Map<String,String> imageEditMap =new HashMap<>();
    private ImageLoader imageLoader;

    public KDUrlPagerAdapter(Context context, List<BMediaFile> uris) {
        super(context, uris);
    }

    /** The loader of the pages' pictures; null leaves them to Glide. */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Releases the page's resources before the base class detaches it.
        if (object instanceof MPTouchImageView) {
            ((MPTouchImageView) object).recycle();
        }
        super.destroyItem(container, position, object);
    }

    public View getCurrentView() {
        return currentView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // list passed to setData is shown in full.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BMediaFile item = getItem(position);
        if (item != null) {
            MPTouchImageView rl = new MPTouchImageView(mContext,item,container,position);
            rl.setImageEditMap(imageEditMap);
            rl.setImageLoader(imageLoader);
            rl.setItemClickListener(new GalleryTapListener() {
                @Override
                public void onLongPress(int id, Object... obj) {
                    if (pageListener != null) {
                        // Only the position is reported to the listener; no extra objects are
                        // passed on.
                        pageListener.onItemClick(position);
                    }
                }

                @Override
                public void onSingleTap(int id, Object... obj) {
                    // A single tap closes the screen when the adapter was built with an Activity;
                    // with any other context the tap does nothing.
                    if(mContext instanceof Activity){
                        Activity context = (Activity) mContext;
                        context.finish();
                    }

                }
            });
            rl.loadImage();
            rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(rl, 0);
            return rl;
        } else {
            return super.instantiateItem(container, position);
        }
    }

    public BMediaFile getItem(int position) {
        // List.get throws for a position outside the list; a null item comes back only if the list
        // itself holds null.
        return mediaFiles.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (currentPosition == position) {
            return;
        }
        currentPosition = position;
        if (object == null) {
            return;
        }
        // The object is the page that instantiateItem returned, cast back to its view type.
        MPTouchImageView rl = (MPTouchImageView) object;
        currentView = rl;
        if (container instanceof ScaleViewPager) {
            ScaleViewPager vp = (ScaleViewPager) container;
            if (rl.contentView != null && rl.contentView.getVisibility() == View.VISIBLE) {
                vp.setCurrentShowView(rl.contentView);
            }
            // This check runs after the contentView check, so when both children are visible the
            // imageView ends up as the pager's current view.
            if (rl.imageView != null && rl.imageView.getVisibility() == View.VISIBLE) {
                vp.setCurrentShowView(rl.imageView);
            }
        }
    }
}
