package com.dornemex.eas.eclite.ui.widget;

/** Put on a title bar: a double tap on it scrolls the screen's list back to the top. */
public class ToolbarTouchListener extends DoubleTapDetector {

	public interface ScrollToTopCallback {
		void scrollToTop();
	}

	public void setScrollToTopCallback(final ScrollToTopCallback callback) {
		setOnDoubleTapListener(callback == null ? null : new OnDoubleTapListener() {
			@Override
			public void onDoubleTap() {
				callback.scrollToTop();
			}
		});
	}
}
