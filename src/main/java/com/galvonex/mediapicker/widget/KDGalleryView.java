/*
 * Full-screen pager for browsing media items, with a position indicator, a save action and a
 * swipe-to-close gesture. onCreate runs from every constructor. It inflates the layout, wires the
 * pager to a KDUrlPagerAdapter built on this view's own list, and hooks page events so that
 * currentIndex and the indicator follow the selected page. Callers supply data through setData or
 * setDataAndIndex and move between pages with setCurrentIndex. saveCurrentImage uses currentIndex
 * to pick the item, downloads it off the main thread when it is not already in the save directory,
 * hands it to the album and reports the outcome in a toast.
 */
package com.galvonex.mediapicker.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.attosoft.imagechoose.compat.DefaultPathResolver;
import com.attosoft.imagechoose.compat.PathResolver;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.BaseAnimCloseViewPager;
import com.github.chrisbanes.photoview.HackyViewPager;
import com.galvonex.common.util.PathUtils;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.widget.adpter.BasePagerAdapter;
import com.galvonex.mediapicker.widget.adpter.KDUrlPagerAdapter;
import com.galvonex.ui.resource.UiResourceIds.AnimIds;
import com.galvonex.ui.resource.UiResourceIds.ElementIds;
import com.galvonex.ui.resource.UiResourceIds.LayoutIds;
import com.galvonex.ui.resource.UiResourceIds.StringIds;
import com.galvonex.utils.NetworkPermissionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KDGalleryView extends RelativeLayout {

	public TextView indicatorText;//当前图片位置
	public TextView originalText;//原图
	public TextView saveText;//保存图片
	public ImageView goToGroupIcon;

	private HackyViewPager viewPager;//图片滑动
	private RelativeLayout multiImagesFrameRoot;
	private RelativeLayout topContainer;
	private String mSavePath;//保存路径
	private Context mContext;

	/**
	 * The view owns this list, and the adapter is created around this same instance. setData and
	 * setDataAndIndex copy new items into it rather than replacing it.
	 */
	private ArrayList<BMediaFile> list=new ArrayList<>();//图片组
	/**
	 * This index is zero-based. Page selection and setCurrentIndex update it, and saveCurrentImage
	 * reads it.
	 */
	private int currentIndex;//当前第几张图片索引
	Toast toast;
	public KDUrlPagerAdapter pagerAdapter;
	private OnItemChangeListener itemChangeListener;

	/**
	 * This resolver turns a media path into the file name looked up under mSavePath, and
	 * setPathResolver can replace it.
	 */
	PathResolver pathResolver = new DefaultPathResolver();


	public KDGalleryView(Context context) {
		super(context);
		onCreate(context);
	}

	public KDGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onCreate(context);
	}

	public KDGalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onCreate(context);
	}
	private void showToast(String text, int duration) {
		// A single Toast is created once and reused for every message after that. Any exception
		// from showing it is only printed.
		synchronized (this) {
			try {
				if (toast == null) {
					toast = Toast.makeText(mContext, text, duration);
				}
				toast.setText(text);
				toast.setDuration(duration);
				toast.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private String buildSavePath(File file, String mimeType) {
		// equalsIgnoreCase lets image/gif match in any letter case, while a null or any other MIME
		// type gets a .jpg name. The string returned by saveToAlbum counts as success when it is
		// non-empty.
		return NetworkPermissionUtil.saveToAlbum(file.getAbsolutePath()
				, createFileName(mimeType != null && mimeType.equalsIgnoreCase("image/gif")));
	}
	private static String createFileName(boolean isGif) {
		Date curData = new Date(System.currentTimeMillis());
		// The quoted part is literal, so a save at 14:03:07.045 produces
		// IMG_export_yyyyMMdd_140307045 with the day filled in.
		SimpleDateFormat tempDate = new SimpleDateFormat("'IMG_export'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
		return isGif ? tempDate.format(curData) + ".gif" : tempDate.format(curData) + ".jpg";
	}

	public KDGalleryView setPathResolver(PathResolver pathResolver) {
		this.pathResolver = pathResolver;
		return this;
	}

	/** The pictures' pages load with this loader; pages already shown are built again. */
	public KDGalleryView setImageLoader(ImageLoader imageLoader) {
		// onCreate has already created pagerAdapter, so this can be called right after
		// construction.
		pagerAdapter.setImageLoader(imageLoader);
		pagerAdapter.notifyDataSetChanged();
		return this;
	}

	public void saveCurrentImage() {
		// If external storage is not mounted, nothing is attempted and the first message is shown.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      showToast(mContext.getApplicationContext().getString(StringIds.gallery_view_1), Toast.LENGTH_SHORT);
			return;
		}
		// currentIndex must lie inside list, otherwise get throws IndexOutOfBoundsException. An
		// empty list therefore throws for index 0.
		final BMediaFile media = list.get(currentIndex);
		if (media != null) {
			final String fileName = pathResolver.resolveFileName(media.getPath());
			// An empty file name skips the task and falls through to the failure toast at the end
			// of the method.
			if (!TextUtils.isEmpty(fileName)) {
				new AsyncTask() {
					String url = "";
					// These fields are initialised on the calling thread when the task is built.
					// file first points at a possible earlier copy in the save directory.
					String path = mSavePath + File.separator + fileName;
					File file = new File(path);

					@Override
					protected Object doInBackground(Object[] objects) {
						try {
							if (file == null || !file.exists()) {
								// Integer.MIN_VALUE for width and height is Glide's original-size
								// marker. get() blocks, which is why this runs in doInBackground.
								// The result is Glide's downloaded copy of the file.
								file = Glide.with(mContext).downloadOnly().load(media.getPath())
										.submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
										.get();
							}
						} catch (OutOfMemoryError e) {
							//内存不足时忽略
						} catch (Exception e) {
							e.printStackTrace();
						}
						// On any failure, file keeps pointing at the path that does not exist, and
						// onPostExecute treats that as a failed save.
						return null;
					}
					@Override
					protected void onPostExecute(Object o) {
						// This runs on the main thread. A save succeeds only with an existing file
						// and a non-empty path from buildSavePath; anything else shows the failure
						// message.
						if (file != null && file.exists()) {
							url = buildSavePath(file, media.getMime());
						}
            if (!TextUtils.isEmpty(url))
              showToast(mContext.getApplicationContext().getString(StringIds.gallery_view_2), Toast.LENGTH_SHORT);
            else
              showToast(mContext.getApplicationContext().getString(StringIds.gallery_view_3), Toast.LENGTH_SHORT);
						super.onPostExecute(o);
					}
				}.execute();
				return;
			}
		}
    // Execution reaches this line when the item is null or its file name is empty.
    showToast(mContext.getApplicationContext().getString(StringIds.gallery_view_3), Toast.LENGTH_SHORT);
	}

	public int getCurrentItem() {
		return viewPager.getCurrentItem();
	}

	/**
	 * The result is null when there is no adapter, otherwise it is whatever the adapter reports as
	 * its current page.
	 */
	public View getCurrentView() {
		if (this.pagerAdapter != null)
			return this.pagerAdapter.getCurrentView();
		return null;
	}
	/**
	 * This returns the live list, not a copy.
	 */
	public List<BMediaFile> getData() {
		return list;
	}
	public RelativeLayout getMulti_images_frame_root() {
		return multiImagesFrameRoot;
	}

	/**
	 * A bitmap comes back only when the adapter's current page is an MPTouchImageView. Any other
	 * page, or no page, gives null.
	 */
	public Bitmap getPrimaryImage() {
		if(null!=this.pagerAdapter
				&&null!=this.pagerAdapter.getCurrentView()
				&&this.pagerAdapter.getCurrentView() instanceof MPTouchImageView){
			MPTouchImageView primaryItem=(MPTouchImageView)this.pagerAdapter.getCurrentView();
			if(null!=primaryItem){
				return primaryItem.getImageBitmap();
			}
		}
		return null;
	}

	/**
	 * The caller's list goes to the adapter as given, while this view's copy drives the indicator
	 * and saveCurrentImage. Neither the indicator text nor currentIndex changes here.
	 */
	public void setData(List<BMediaFile> list) {
		if (this.list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		pagerAdapter.setData(list);
		pagerAdapter.notifyDataSetChanged();

    }
	/**
	 * Each constructor calls this method while mSavePath is still null, so mSavePath always takes
	 * the default image save directory.
	 */
	public void onCreate(Context context){

		this.mContext = context;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(LayoutIds.multi_images_frame, this);
		if (TextUtils.isEmpty(mSavePath)) {
			mSavePath = PathUtils.getImageSaveDir(mContext).getAbsolutePath();
		}
		multiImagesFrameRoot = (RelativeLayout) view.findViewById(ElementIds.multi_images_frame_root);
		indicatorText = (TextView) view.findViewById(ElementIds.tv_indicator);
		viewPager = (HackyViewPager) view.findViewById(ElementIds.viewer);
		saveText = (TextView) view.findViewById(ElementIds.btIvSave);
		goToGroupIcon = (ImageView) view.findViewById(ElementIds.go_to_group_pic);
		// Scaling during the swipe-to-close gesture fades the overlay controls together. Releasing
		// finishes the host Activity with a downward exit animation, and with a non-Activity
		// context the release does nothing.
		viewPager.setiAnimClose(new BaseAnimCloseViewPager.IAnimClose() {
			@Override
			public void onPictureScale(float v) {
				indicatorText.setAlpha(v);
				// originalText is looked up at the end of onCreate, which happens before any
				// gesture can call this method.
				originalText.setAlpha(v);
				saveText.setAlpha(v);
				goToGroupIcon.setAlpha(v);
			}

			@Override
			public void onPictureRelease(View child) {
				if (mContext instanceof Activity){
					((Activity)mContext).finish();
					((Activity)mContext).overridePendingTransition(-1, AnimIds.down_out);
				}
			}

			@Override
			public void onPictureClick() {

			}
		});
		pagerAdapter=new KDUrlPagerAdapter(mContext, list);
		pagerAdapter.setPageListener(new BasePagerAdapter.OnPageEventListener() {
			@Override
			public void onItemClick(int position, Object... objects) {
				if (itemChangeListener != null) {
					itemChangeListener.onPageClick(position);
				}

			}
			@Override
			public void onPageSelected(int position) {
				// Page selection is where currentIndex follows the user's swipes. The indicator
				// shows positions counting from 1, so position 0 of 5 reads 1/5.
				currentIndex=position;
				String text = (currentIndex+1)+"/"+list.size();
				indicatorText.setText(text);
				if (itemChangeListener != null) {
				itemChangeListener.onPageSelected(position);
			}
			}
		});
		viewPager.setAdapter(pagerAdapter);
		// The pager keeps two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCurrentItem(currentIndex);
		// The list is still empty during construction, so the indicator reads 1/0 until data
		// arrives.
		String text = (currentIndex+1)+"/"+list.size();
		indicatorText.setText(text);
		originalText = (TextView) view.findViewById(ElementIds.tv_original);
		topContainer = (RelativeLayout) view.findViewById(ElementIds.multi_images_frame_top_container);
	}
	
	

    public interface OnItemChangeListener{
        void onPageSelected(int position);
        void onPageClick(int position);
    }
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		if (indicatorText == null)
			throw new IllegalStateException("The mIndifyTv not initialized.");
		if (viewPager == null)
			throw new IllegalStateException("The mGalleryViewPager not initialized.");
		// Any index of list.size() or higher throws IllegalStateException; for example, index 5
		// with 5 items throws.
		if (list.size() < this.currentIndex + 1)
			throw new IllegalStateException("The value of currentIndex must be less than list.size().");
		viewPager.setCurrentItem(this.currentIndex);
		indicatorText.setText((this.currentIndex + 1) + "/" + list.size());
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		this.itemChangeListener = listener;
	}

	public void setTopPaddingTop(int heightTop){
		// This replaces all padding of the top container, putting heightTop at the top and zero on
		// the other sides.
		topContainer.setPadding(0,heightTop,0,0);
	}

	public void setDataAndIndex(List<BMediaFile> list, int prePosition) {
		// A null list is ignored. Passing this.list itself skips the clear, which would otherwise
		// empty the list before it could be copied.
		if (list == null) return;
		if (list != this.list) {
			this.list.clear();
			this.list.addAll(list);
		}
		pagerAdapter.setData(this.list);
		String text = (prePosition + 1) + "/" + this.list.size();
		indicatorText.setText(text);
		// The adapter is set again before notifying and selecting prePosition, so the pager
		// rebuilds its pages from the new data. currentIndex is not assigned here; only the
		// adapter's page-selected callback or setCurrentIndex changes it.
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(prePosition);
	}
}
