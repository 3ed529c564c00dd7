/*
 * Pull-down refresh header that shows one of three view groups, all inflated from one layout: a
 * pulling arrow with text, a looping Lottie refresh animation with text, or a success icon with
 * text. The container's PtrUIHandler callbacks drive it. Reset shows the pulling group with the
 * first string, and crossing the refresh offset while touched swaps the pulling text. Refresh
 * begin starts the animation, and completion shows success. Each show method sets the visibility
 * of all six views, so exactly one group is visible afterwards. initViews must have run before any
 * show method, because the view fields are null until then.
 */
package com.galvonex.utils.pullfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.galvonex.common.ui.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**下拉刷新头部的view，
 * 包括4种状态，
 * 需要继承FrameLayout类
 * 以及实现PtrUIHandler接口
 */

public class PtrV9TopLoadingHeader extends FrameLayout implements PtrUIHandler{

	private TextView refreshText;
	private TextView arrowText;
	private ImageView successIcon = null;
	private TextView successText = null;
	private LottieAnimationView refreshAnimation = null;
	private LottieAnimationView arrowAnimation = null;

	public PtrV9TopLoadingHeader(@NonNull Context context) {
		super(context);
		initViews();
	}

	public PtrV9TopLoadingHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PtrV9TopLoadingHeader(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}


	@Override
	public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
		final int mOffsetToRefresh = ptrFrameLayout.getOffsetToRefresh();
		final int currentPos = ptrIndicator.getCurrentPosY();
		final int lastPos = ptrIndicator.getLastPosY();
		// The text changes only when the drag crosses the refresh offset between the last and
		// current position. With an offset of 120, going from 130 to 110 is an upward crossing
		// that shows the first string; going from 110 to 130 shows the second. A current position
		// exactly equal to the offset matches neither branch.
		if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
			// Both crossings act only while a finger is down and status equals 2; otherwise the
			// arrow text is left as it was.
			if (isUnderTouch && status == 2) {
				showPulling(getContext().getString(R.string.v9loading_text1));
			}
		} else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
			if (isUnderTouch && status == 2) {
				showPulling(getContext().getString(R.string.v9loading_text2));
			}
		}
	}

	@Override
	public void onUIReset(PtrFrameLayout ptrFrameLayout) {
		// Resetting returns the header to the pulling group with the first string, so the next
		// drag starts from the arrow state.
		showPulling(getContext().getString(R.string.v9loading_text1));
	}

	/**
	 * Nothing changes here; the pulling state set by reset or initViews stays in place until
	 * refresh begins.
	 */
	@Override
	public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {

	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
		showRefreshing(getContext().getString(R.string.v9loading_text3));
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
		showSuccess();
	}

	protected void initViews() {
		// Inflating with this as the root attaches the layout to the header itself, so the
		// returned view is this FrameLayout and the lookups below search its children.
		View header = LayoutInflater.from(getContext()).inflate(R.layout.v9_layout_refresh_header, this);
		arrowAnimation = (LottieAnimationView)header.findViewById(R.id.lt_pulldown_arrow);
		arrowText = (TextView) header.findViewById(R.id.tv_pulldown_arrow);
		refreshText = (TextView) header.findViewById(R.id.tv_pulldown_refresh);
		refreshAnimation = (LottieAnimationView)header.findViewById(R.id.lt_pulldown_refresh);
		successIcon = (ImageView)header.findViewById(R.id.iv_refresh_success);
		successText = (TextView) header.findViewById(R.id.tv_refresh_success);
		// Starting in the pulling state means the header shows a consistent group before the
		// container sends any callback.
		showPulling(getContext().getString(R.string.v9loading_text1));
	}

	/**
	 * 显示刷新的UI
	 */
	public void showRefreshing(String refresh) {
		refreshAnimation.setVisibility(VISIBLE);
		refreshText.setVisibility(VISIBLE);
		arrowAnimation.setVisibility(GONE);
		arrowText.setVisibility(GONE);
		successIcon.setVisibility(GONE);
		successText.setVisibility(GONE);
		refreshText.setText(refresh);
		// The animation is reloaded from the asset on every call and repeats without end, so it
		// keeps running until showPulling or showSuccess cancels it.
		refreshAnimation.setAnimation("top_data.json");
		refreshAnimation.setRepeatCount(com.airbnb.lottie.LottieDrawable.INFINITE);
		refreshAnimation.playAnimation();
	}

	/**
	 * 显示下拉箭头的UI
	 */
	public void showPulling(String pulling) {
		//停止动画
		refreshAnimation.cancelAnimation();
		//暂停的状态下需要隐藏成功和刷新的UI
		refreshAnimation.setVisibility(GONE);
		refreshText.setVisibility(GONE);
		//显示下拉箭头
		arrowAnimation.setVisibility(VISIBLE);
		arrowText.setVisibility(VISIBLE);
		successIcon.setVisibility(GONE);
		successText.setVisibility(GONE);
		// Only arrowText receives the string; refreshText keeps its last value while it is hidden.
		arrowText.setText(pulling);
	}

	/**
	 * 显示刷新成功的UI
	 */
	public void showSuccess() {
		//停止动画
		refreshAnimation.cancelAnimation();
		//显示成功的UI，隐藏刷新的UI
		refreshAnimation.setVisibility(GONE);
		refreshText.setVisibility(GONE);
		arrowAnimation.setVisibility(GONE);
		arrowText.setVisibility(GONE);
		// successText gets no text here, so it shows whatever the layout gives it.
		successIcon.setVisibility(VISIBLE);
		successText.setVisibility(VISIBLE);
		refreshAnimation.cancelAnimation();
	}
}
