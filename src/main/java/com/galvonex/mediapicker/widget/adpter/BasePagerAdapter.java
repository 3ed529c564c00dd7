/*
 * Base pager adapter that holds the media list, context and page listener for subclasses, which
 * build the page views. The ViewPager calls instantiateItem and destroyItem as pages come and go,
 * and calls setPrimaryItem when a page settles. This class turns setPrimaryItem into a single
 * onPageSelected call for each change of position.
 */
package com.galvonex.mediapicker.widget.adpter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.galvonex.mediapicker.bean.BMediaFile;

import java.util.List;

public class BasePagerAdapter extends PagerAdapter {
    /**
     * Null until the two-argument constructor or setData sets it, and getCount reads it directly,
     * so it must be set before the adapter is attached.
     */
    protected List<BMediaFile> mediaFiles = null;
    protected final Context mContext;
    /**
     * -1 matches no real page, so the first setPrimaryItem call always reports to the listener.
     */
    protected int mCurrentPosition = -1;
    protected OnPageEventListener pageListener;

    public BasePagerAdapter() {
        mContext = null;
    }

    public BasePagerAdapter(Context context, List<BMediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
        this.mContext = context;
    }

    public void setPageListener(OnPageEventListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public void finishUpdate(ViewGroup arg0) {
    }

    @Override
    public int getCount() {
        return mediaFiles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the page view itself, so a view matches only its own object.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void setData(List<BMediaFile> list) {
        // Only the reference is swapped; the pager shows the new list after notifyDataSetChanged.
        mediaFiles = list;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (mCurrentPosition == position) {
            return;
        }
        mCurrentPosition = position;
        if (pageListener != null) {
            pageListener.onPageSelected(mCurrentPosition);
        }
    }

    @Override
    public void startUpdate(ViewGroup arg0) {
    }

    public interface OnPageEventListener {

        //页面滑动
        void onPageSelected(int position);

        void onItemClick(int position, Object... obj);
    }
}
