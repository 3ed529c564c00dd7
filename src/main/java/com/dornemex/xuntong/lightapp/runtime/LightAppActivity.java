/*
 * Hosts a light app in a WebView: subclasses provide the layout and view ids and implement the
 * native bridge operations, each receiving a LightAppNativeRequest and a LightAppNativeResponse.
 * onCreate inflates the layout, finds the WebView, bottom toolbar and progress bar, configures the
 * WebView, then calls initViewsEvent to wire the toolbar buttons, page listener, touch listener
 * and chrome client. The touch flag, the page-start and page-finish callbacks and mLastUrl
 * together build a list of visited URLs, and the back and forward buttons are refreshed after each
 * finished page. File chooser requests from the page go to the subclass through selectPicFile.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.ui.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 轻应用基础页面容器,完成轻应用跳转规范的定义
 */
public abstract class LightAppActivity extends SwipeBackActivity {

	/**
	 * 轻应用启动URL
	 * 
	 * @return
	 */
	public abstract String getStartUrl();

	/**
	 * 布局文件的id
	 * 
	 * @return
	 */
	public abstract int getLayoutId();

	/**
	 * webview的id
	 * 
	 * @return
	 */
	public abstract int getWebViewId();

	/**
	 * 底部工具栏布局文件的id
	 * 
	 * @return
	 */
	public abstract int getBottomOperationLayoutId();

	/**
	 * 返回按钮图片的id
	 * 
	 * @return
	 */
	public abstract int getBottomBackImageId();

	/**
	 * 前进按钮图片的id
	 * 
	 * @return
	 */
	public abstract int getBottomAheadImageId();

	/**
	 * 刷新按钮图片的id
	 * 
	 * @return
	 */
	public abstract int getBottomRefreshImageId();

	/**
	 * 设置loadingProgressBar的id
	 * 
	 * @return
	 */
	public abstract int getLoadingProgressBar();

	/**
	 * 上传文件的接口
	 */
	public abstract void selectFile(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * Bridge handler left to the subclass, taking the same request and response pair as the other
	 * handlers.
	 */
	public abstract void selectPic(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 关闭当前页面
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void closeWebView(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 获取当前用户的信息
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void personInfo(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 选择单个人员
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void selectPerson(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 选择多个人员
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void selectPersons(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 选择多个部门
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void selectDepts(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 选择组织树
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void selectOrg(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 轻应用切换至同事聊天界面
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void gotoChat(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 轻应用切换至其他轻应用
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void gotoApp(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 轻应用切换至本地功能
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void localFunction(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 扫码
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void scanQRCode(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 调用拨打功能
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void phoneCall(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 切换公司
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void gotoSwitchCompany(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 聊天
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void chat(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 加入企业
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void joinCompany(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 获取人员头像
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void fetchAvatar(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 分享
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void gotoShare(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 分享微信好友
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void WeChatShare(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 查看附件
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void showFile(LightAppNativeRequest request,
			LightAppNativeResponse response);

	/**
	 * 文件上传
	 * 
	 * @param callback
	 */
	public abstract void selectPicFile(ValueCallback<?> callback);

	/**
	 * 当前打开的轻应用webview
	 */
	protected WebView webview;
	/**
	 * Created once in onCreate through getWebViewClient; it later receives the back-key flag and
	 * the page listener, and its onDestroy runs from this activity's onDestroy.
	 */
	protected LightAppWebViewClient webviewClient;

	private RelativeLayout bottom_operation_layout;
	private ImageView backButton, forwardButton, refreshButton;
	private ProgressBar loadingProgressBar;
	public static final String TAG_WEB_UPLOADFILE = "yzj_webview_upload_";
	/**
	 * Pending callback from the single-Uri openFileChooser path; the subclass answers it after
	 * selectPicFile.
	 */
	protected ValueCallback<Uri> mUploadFileCallBack;

	/**
	 * Pending callback from onShowFileChooser; each new request answers the old one with null
	 * before replacing it.
	 */
	protected ValueCallback<Uri[]> mUploadFileCallBack_v500;

	/**
	 * Finished URLs recorded when a touched element starts a new load; the same URL is not added
	 * twice in a row.
	 */
	private List<String> historyUrls = new ArrayList<String>();
	/**
	 * Set by any touch on the WebView and cleared in onPageStarted once a hit-tested element
	 * starts a load.
	 */
	private boolean isUserClicked = false;
	/**
	 * URL of the most recently finished page, pushed to historyUrls when the next touch-started
	 * load begins.
	 */
	private String mLastUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the findViewById calls below, since every view is looked up in this
		// layout.
		setContentView(getLayoutId());
		initActionBar(this);

		// 设置webview的不同点,抽象出来
		webview = (WebView) findViewById(getWebViewId());
		// Passing true also clears cached files on disk, not only the in-memory resource cache.
		webview.clearCache(true);
		bottom_operation_layout = (RelativeLayout) findViewById(getBottomOperationLayoutId());
		backButton = (ImageView) findViewById(getBottomBackImageId());
		forwardButton = (ImageView) findViewById(getBottomAheadImageId());
		refreshButton = (ImageView) findViewById(getBottomRefreshImageId());
		loadingProgressBar = (ProgressBar) findViewById(getLoadingProgressBar());
		// getWebViewClient can be overridden, but its result must not be null: initViewsEvent and
		// onDestroy use it without a check.
		webviewClient = getWebViewClient();

		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(webviewClient);
		// Stays in place only until initViewsEvent installs its own LightAppWebViewChromeClient
		// subclass over it.
		webview.setWebChromeClient(getWebViewChromeClient());
		// Prefixes the default agent with app and device details, e.g. "Qing/0.9.1;Android
		// 9;brandX;modelY;" followed by the WebView's original user agent string.
		String ua = "Qing/0.9.1;Android " + android.os.Build.VERSION.RELEASE
				+ ";" + android.os.Build.BRAND + ";"
				+ android.os.Build.MODEL + ";"
				+ webview.getSettings().getUserAgentString();
		webview.getSettings().setUserAgentString(ua);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		// setDisplayZoomControls exists from API 11, the first level above GINGERBREAD_MR1; pinch
		// zoom stays on while the on-screen zoom buttons are hidden.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			webview.getSettings().setDisplayZoomControls(false);
		}

		// setMediaPlaybackRequiresUserGesture exists from API 17, the first level above
		// JELLY_BEAN; turning it off lets media start without a tap.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
			webview.getSettings().setMediaPlaybackRequiresUserGesture(false);// 视频播放
		}

		// Has to run after the views and webviewClient are assigned, because it registers
		// listeners on all of them.
		initViewsEvent();
	}

	/**
	 * 关闭当前页面
	 * 
	 * @param request
	 * @param response
	 */
	public void close(LightAppNativeRequest request,
			LightAppNativeResponse response) {
		finish();
	}

	/**
	 * 禁用webview宽广视图模式
	 * 
	 * @param request
	 * @param response
	 */
	public void disableUseWideViewPort(LightAppNativeRequest request,
			LightAppNativeResponse response) {
		if (webview != null) {
			webview.getSettings().setUseWideViewPort(false);
		}
	}

	/**
	 * 隐藏右上角菜单
	 * 
	 * @param request
	 * @param response
	 */
	public void hideOptionMenu(LightAppNativeRequest request,
			LightAppNativeResponse response) {
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

	/**
	 * 显示右上角选项菜单
	 */
	public void showOptionMenu(LightAppNativeRequest request,
			LightAppNativeResponse response) {
		mTitleBar.setRightBtnStatus(View.VISIBLE);
	}

	/**
	 * 获取webview
	 * 
	 */
	public WebView getWebview() {
		return webview;
	}

	/**
	 * 是否显示底部操作栏
	 */
	public void switchNavigationBar(int visibility) {
		// Takes a View visibility constant such as View.VISIBLE or View.GONE; the layout field is
		// only set in onCreate.
		bottom_operation_layout.setVisibility(visibility);
	}

	/**
	 * 获取WebViewClient
	 * 
	 * @return
	 */
	public LightAppWebViewClient getWebViewClient() {
		return new LightAppWebViewClient(this);
	}

	/**
	 * 设置 WebChromeClient
	 */
	public LightAppWebViewChromeClient getWebViewChromeClient() {
		return new LightAppWebViewChromeClient();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// webviewClient is used without a null check and relies on onCreate having assigned it.
		webviewClient.onDestroy();
	}

	/**
	 * 重写后退键，webview可后退时后退网页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isIntercept = false;// 是否拦截按键事件

		getStartUrl();

		// Only the back key is taken here, and only when the WebView has history: the client's
		// flag is set before goBack() runs, and returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			isIntercept = true;
			if (webviewClient != null) {
				webviewClient.setOnKeyBackFlag(isIntercept);
			}
			webview.goBack();
		} else {
			// Any other key, or back with no WebView history, goes to the default Activity
			// handling.
			isIntercept = super.onKeyDown(keyCode, event);
		}
		return isIntercept;
	}

	/**
	 * Back stays visible but is greyed and disabled with no history, while forward is removed from
	 * the layout with GONE when there is nothing ahead.
	 */
	private void setOperationImageStatus() {

		// 设置左侧的箭头.
		if (this.getWebview().canGoBack()) {
			backButton.setImageResource(R.drawable.selector_common_btn_back);
			backButton.setEnabled(true);
		} else {
			backButton.setImageResource(R.drawable.common_btn_back_disable);
			backButton.setEnabled(false);
		}
		// 设置右侧的箭头
		if (this.getWebview().canGoForward()) {
			forwardButton
					.setImageResource(R.drawable.selector_common_btn_ahead);
			forwardButton.setVisibility(View.VISIBLE);
		}

		else {
			forwardButton.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化底部操作栏及webview的事件处理
	 */
	private void initViewsEvent() {

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getWebview().canGoBack()) {
					getWebview().goBack();

					// onPageFinished refreshes the buttons again once the new page has loaded.
					setOperationImageStatus();

				}
			}
		});
		forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getWebview().canGoForward()) {
					getWebview().goForward();
					setOperationImageStatus();
				}
			}
		});
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWebview().reload();
			}
		});
		webviewClient.setmLightAppListener(new LightAppWebViewClient.LightAppListener() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// getHitTestResult describes the element last touched; a null result or type 0,
				// HitTestResult.UNKNOWN_TYPE, means no tapped element is known.
				WebView.HitTestResult hr = view.getHitTestResult();

				int type = 0;
				if (hr != null) {
					type = hr.getType();
				}

				// Example: page A finished, so mLastUrl is A; the user taps a link, onTouch sets
				// isUserClicked, and when B starts with a hit type above 0, A is added unless it
				// is already the last entry, then the flag is cleared.
				if (isUserClicked && type > 0) {

					if (hr != null && hr.getType() > 0
							&& mLastUrl != null
							&& (historyUrls.isEmpty() || !historyUrls.get(
									historyUrls.size() - 1).equals(mLastUrl))) {
						historyUrls.add(mLastUrl);
					}
					isUserClicked = false;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				setOperationImageStatus();
				// Saved only once the page finishes, so the next touch-started load records this
				// URL as the page being left.
				mLastUrl = url;
			}
		});
		// 记录浏览历史，处理默认后退操作
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isUserClicked = true;
				// Returning false leaves the event to the WebView, so scrolling and taps keep
				// working.
				return false;
			}
		});
		webview.setWebChromeClient(new LightAppWebViewChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				loadingProgressBar.setVisibility(View.VISIBLE);
				// Progress 0 to 99 is drawn on the bar; 100 or any other value hides it, and the
				// next progress event makes it visible again.
				if (newProgress >= 0 && newProgress < 100) {
					loadingProgressBar.setProgress(newProgress);
				} else {
					loadingProgressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadFile,
					String acceptType, String capture) {

				openFileChooser(uploadFile);
			}

			public void openFileChooser(ValueCallback<Uri> uploadFile,
					String acceptType) {

				openFileChooser(uploadFile);
			}

			// Both shorter openFileChooser overloads end here, so the callback is stored before
			// the subclass is asked to pick a file.
			public void openFileChooser(ValueCallback<Uri> uploadFile) {
				mUploadFileCallBack = uploadFile;
				selectPicFile(uploadFile);
			}

			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// A callback still pending from an earlier chooser is answered with null first, so
				// that request ends with no file before the new one is stored.
				if (mUploadFileCallBack_v500 != null) {
					mUploadFileCallBack_v500.onReceiveValue(null);// 上次的回调不做处理
				}
				mUploadFileCallBack_v500 = filePathCallback;
				selectPicFile(filePathCallback);
				// Returning true tells the WebView the chooser is handled; the page gets no result
				// until the subclass calls onReceiveValue on filePathCallback.
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Each title the WebView reports replaces the title bar text.
				mTitleBar.setTopTitle(title);
			}
		});
	}
}
