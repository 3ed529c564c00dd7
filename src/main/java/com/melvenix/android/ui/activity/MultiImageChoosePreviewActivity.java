/*
 * Shows a swipeable full-screen preview of images and lets the user check or uncheck each one into
 * the selection list kept statically on MultiImageChooseActivity, capped at max. The images come
 * either from that activity's static imageInfos or from a serialized list in the intent, and the
 * page opens at the POSITION extra. The checkbox handler and the page listener both read and write
 * that shared list, and initSelected reflects its size on the title-bar send button. Send returns
 * RESULT_OK, while back returns RESULT_CANCELED, so the caller decides what to do with the list.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.KDUrlPagerAdapter;
import ru.truba.touchgallery.bean.ImageInfo;

public class MultiImageChoosePreviewActivity extends SwipeBackActivity
		implements OnClickListener {
	public static final String DATAS = "datas";
	public static final String POSITION = "position";
	public static final String EXTRA_IS_ALL = "extra_all_images";
	private GalleryViewPager galleryViewPager;
	private Button sendText;
	private CheckBox cb;
	/**
	 * Upper bound on the shared selection size; defaults to 9 and is replaced by the "max" intent
	 * extra.
	 */
	private int max = 9;
	private boolean isAllImgs = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_multi_image_choose_preview);
		initActionBar(this);
		setSwipeBackEnable(false);
		int position = getIntent().getIntExtra(POSITION, 0);
		max = getIntent().getIntExtra("max", 9);
		isAllImgs = getIntent().getBooleanExtra(EXTRA_IS_ALL, false);
		// When true, the pager shows the chooser's own static imageInfos, so no image list has to
		// travel in the intent.
		if (isAllImgs) {
			initView(MultiImageChooseActivity.imageInfos, position);
		} else {
			ArrayList<ImageInfo> items = (ArrayList<ImageInfo>) getIntent()
					.getSerializableExtra(DATAS);
			initView(items, position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			// RESULT_OK tells the caller to send the shared selection; back returns
			// RESULT_CANCELED instead.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The shared selection is not rolled back here, so checks made in the preview stay in
		// MultiImageChooseActivity.choosedImgList.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	private void initView(final ArrayList<ImageInfo> imageInfos, int position) {
		// With a null or empty list or an out-of-range position, nothing is bound: no adapter, no
		// title count and no checkbox listener (cb stays null).
		if (null == imageInfos || imageInfos.size() <= 0 || position >= imageInfos.size()) {
			return;
		}
		galleryViewPager = (GalleryViewPager) findViewById(R.id.gallery);
		final KDUrlPagerAdapter adapter = new KDUrlPagerAdapter(this,
				imageInfos, ImageLoaderUtils.getImageLoader());
		galleryViewPager.setAdapter(adapter);
		galleryViewPager.setCurrentItem(position);
		// The title uses a 1-based index, e.g. position 0 of 5 images shows "预览(1/5)".
		mTitleBar.setTopTitle("预览" + "(" + (position + 1) + "/" + imageInfos.size()
				+ ")");
		initSelected();
		cb = (CheckBox) findViewById(R.id.bottom_check);
		cb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the adapter's current page rather than the initial position, so the toggle
				// acts on whatever image is on screen.
				ImageUrl imageUrl = new ImageUrl(imageInfos.get(
						adapter.getCurrentPosition()).mUrl);
				imageUrl.mContentType = imageInfos.get(
						adapter.getCurrentPosition()).mContentType;

				if (cb.isChecked()) {
					// Blocks growing past max, e.g. with max 9 and 9 already chosen, checking a
					// tenth shows the toast and reverts the checkbox.
					if (MultiImageChooseActivity.choosedImgList.size() >= max) {
						Toast.makeText(MultiImageChoosePreviewActivity.this,
								"最多只能选" + max + "张图", Toast.LENGTH_LONG).show();
						cb.setChecked(false);
						return;
					}
					MultiImageChooseActivity.choosedImgList.add(imageUrl);
				} else {
					// List.remove and the contains checks below rely on ImageUrl equality, so
					// matching depends on how ImageUrl compares instances.
					MultiImageChooseActivity.choosedImgList.remove(imageUrl);
				}
				initSelected();
			}
		});

		// Sets the checkbox for the opening page, since onPageSelected only runs after a page
		// change.
		ImageUrl imageUrl = new ImageUrl(imageInfos.get(position).mUrl);
		if ((MultiImageChooseActivity.choosedImgList != null)
				&& (MultiImageChooseActivity.choosedImgList
						.contains(imageUrl))) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
		galleryViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each page change refreshes the counter and syncs the checkbox with the shared
				// list for the new image.
				mTitleBar.setTopTitle("预览" + "(" + (position + 1) + "/"
						+ imageInfos.size() + ")");
				System.out.println(imageInfos.get(position).mUrl);
				ImageUrl imageUrl = new ImageUrl(imageInfos.get(position).mUrl);
				if ((MultiImageChooseActivity.choosedImgList != null)
						&& (MultiImageChooseActivity.choosedImgList
								.contains(imageUrl))) {
					cb.setChecked(true);
				} else {
					cb.setChecked(false);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initSelected() {
		// An empty list disables send; otherwise the label shows count and cap, e.g. 3 of 9 gives
		// "发送(3/9)".
		if (MultiImageChooseActivity.choosedImgList != null) {
			int count = MultiImageChooseActivity.choosedImgList.size();
			if(count == 0){
				sendText.setEnabled(false);
				sendText.setText("发送");
			}else{
				if(sendText.isEnabled() == false){
					sendText.setEnabled(true);
				}
				sendText.setText("发送" + "("
						+ MultiImageChooseActivity.choosedImgList.size() + "/" + max + ")");
			}
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnText("发送");
		// sendText is assigned only here, and initSelected dereferences it, so this must run
		// before initView.
		sendText = (Button) mTitleBar.findViewById(R.id.btn_right);
		sendText.setEnabled(false);
		sendText.setOnClickListener(this);
		sendText.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// Returning true consumes the long press, so it triggers neither a click nor any
				// other action.
				return true;
			}
		});

	}
}
