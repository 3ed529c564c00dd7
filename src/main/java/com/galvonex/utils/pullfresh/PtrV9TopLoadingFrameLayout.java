/*
 * Pull-to-refresh container that, while it is being built, creates one PtrV9TopLoadingHeader, sets
 * it as the header view and also registers it as a UI handler. The second step is what lets the
 * header receive the position and refresh callbacks. getHeader returns that same instance.
 */
package com.galvonex.utils.pullfresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 顶部V9样式刷新
 */

public class PtrV9TopLoadingFrameLayout extends PtrFrameLayout{

	private PtrV9TopLoadingHeader header;

	public PtrV9TopLoadingFrameLayout(Context context) {
		super(context);
		initViews();
	}

	public PtrV9TopLoadingFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PtrV9TopLoadingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		header = new PtrV9TopLoadingHeader(getContext());
		setHeaderView(header);
		addPtrUIHandler(header);
	}

	public PtrV9TopLoadingHeader getHeader() {
		return header;
	}
}
