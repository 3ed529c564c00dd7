/*
 * Hosts a light-app web page in a WebView and answers the native requests the page sends through
 * the LightAppActivity bridge: opening apps, sharing, calling, chatting, and picking people,
 * departments, files, pictures or QR codes. onCreate reads the start URL and the message, group
 * and inviter extras from the launching intent, configures storage and cache paths, then loads the
 * URL. Requests that need a user choice store req and resp in fields, switch the inherited web
 * client to asynchronous results and start a picker for a result. onActivityResult turns the
 * returned data into JSON and callBack hands it back to the page. Picture flows share the file
 * field across capture, crop and upload, and file-chooser uploads use the inherited upload
 * callbacks instead of callBack.
 */
package com.dornemex.eas.eclite.ui;

import com.galvonex.im.chat.ui.ChatActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.zxing.view.CaptureActivity;
import com.galdarix.melvenix.client.R;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.MsgShareDialog;
import com.melvenix.android.dailog.ShareDialogListener;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.JSFileInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.domain.UserByToken;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.MobileCheckInActivity;
import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.InvitedParamUtil;
import com.melvenix.android.util.KLog;
import com.melvenix.android.util.SharedHelp;
import com.melvenix.android.util.StatusUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.message.openserver.Enterprise;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.invites.InvitedElistNoNetwork;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.CacheUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsWebViewActivity extends LightAppActivity {

	/**
	 * Bundle keys shared with the department and person pickers: the blacklist and whitelist lists
	 * go into the pickers, and the whitelist key is also read back from their results in
	 * onActivityResult.
	 */
	public static final String EXTRA_BLACKLIST_LIGHT = "extra_blacklist_lightapp";
	public static final String EXTRA_WHITELIST_LIGHT = "extra_whitelist_lightapp";
	/**
	 * Result extra under which the person pickers return the chosen PersonDetail list.
	 */
	public static final String GET_EXCUTOR_RESULT_KEY = "get_excutor_result_key";
	public static final String IS_MULTIPLE_CHOICE = "is_multiple_choice";
	/**
	 * Result extra that onActivityResult reads the scanned text from for REQ_QRCODE_FROM.
	 */
	public static final String QRCODE_STRING_DATA = "qrcode_string_data";

	/**
	 * Handler message code that gotoApp sends when the target app cannot be started.
	 */
	private static final int UNINSTALL_APP = 2;

	private static final String TAG = NewsWebViewActivity.class.getSimpleName();

	private String url;
	private String backName;
	// 轻应用标题
	private String titleName;

	private RecMessageItem recMsg = null;
	private Group group = null;
	private UserByToken mUser;// 邀请人
	private ArrayList<Enterprise> enterprises;
	private ArrayList<Enterprise> enteringprises;

	/**
	 * Holds the id returned by TaskManager for the most recent background image or file job
	 * started in onActivityResult.
	 */
	private int mTaskId = -1;

	/**
	 * Alias of this activity, used as the Context and Activity argument for the navigation helpers
	 * and picker launches.
	 */
	private Activity mAct = this;

	private int times = 0;
	/**
	 * Stays "valid" until onDestroy sets it to "invalid"; showProgressDialog checks it so a dialog
	 * is not shown once the activity is being torn down.
	 */
	String mActivityState = "valid";

	/**
	 * Request codes passed to startActivityForResult; onActivityResult dispatches on these values,
	 * so each one must stay distinct from the others and from REQ_PHOTO_FILTER.
	 */
	private final int REQ_SELECTED_FROM = 1;// 通信录联系人选择跳转
	private final int REQ_GETPHOTO = 2;// 图片集选照片后裁剪跳转
	private final int REQ_CUTPHOTO = 3;// 裁剪调用返回跳转
	private final int REQ_SHAREFILE_INFO = 4;// 文件选择跳转
	private final int REQ_QRCODE_FROM = 5;// 扫码
	private final int REQ_DEPARTMENT_FROM = 6;// 组织选择
	private final int REQ_GETPHOTO_NOT_CUT = 7;// 图片集选图后不进行裁剪
	private final int REQ_TAKEPHOTO = 8;// 拍照后裁剪
	private final int REQ_TAKEPHOTO_NOT_CUT = 9;// 拍照后不进行裁剪
	private final int REQ_DEPARTMENT_FROM_BLACK = 11;// 组织选择带白名单
	private final int REQ_SELECTED_FROM_BLACK = 12;// 联系人带白名单
	
	/**
	 * 拍照回调,存放拍照生成的图片文件
	 */
	File file;
	/**
	 * Gallery URI of the picked image, used as the crop source in the REQ_GETPHOTO branch.
	 */
	private Uri uri = null;

	/**
	 * Always true in this class, so onCreate never installs the listener that swallows long
	 * presses.
	 */
	private boolean mSupportLongtouchMenu = true;
	
	/**
	 * Mode values passed to gotoSetPic, not request codes: REQ_GET_PIC selects the no-crop capture
	 * and gallery codes, any other value selects the cropping ones.
	 */
	private final int REQ_GET_PIC = 1; //从应用内部获取图片
	private final int REQ_GET_PHOTO = 2; //从应用内部获取照片
	/**
	 * Request code for PhotoFilterActivity, started by gotoPhotoFilter and handled in
	 * onActivityResult.
	 */
	private final static int REQ_PHOTO_FILTER = 10; //图片滤镜

	/**
	 * The pending bridge call that callBack completes; each asynchronous request overwrites both
	 * fields, so only the most recently started call can receive a result.
	 */
	private LightAppNativeRequest req = null; //lightapp原生接口调用请求对象
	private LightAppNativeResponse resp = null; //lightapp原生接口调用响应返回对象

	/**
	 * Carries the app name and download URL from gotoApp's failure path to the handler's install
	 * dialog.
	 */
	class AppInfo {
		private String appName;
		private String url;
	}

	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that builds the
	 * activity; gotoApp, WeChatShare, selectPic and selectPicFile post through it to do UI work
	 * there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only UNINSTALL_APP is handled; its dialog offers to open the download URL carried in
			// msg.obj.
			if (msg.what == UNINSTALL_APP) {
				final AppInfo appInfo = (AppInfo) msg.obj;
				DialogFactory.showAlert(NewsWebViewActivity.this,
						String.format("您尚未安装%s,是否下载安装?", appInfo.appName), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, int which) {
								dialog.dismiss();
								// Opens the app's download URL in a browser, with a right-to-left
								// slide transition afterwards.
								AndroidUtils.startBrowser(NewsWebViewActivity.this, appInfo.url);
								NewsWebViewActivity.this.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								dialog.dismiss();
							}
						});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Listens for connectivity changes and the "light_app_share" action, but the receiver only
		// reacts to the latter. Registration here is paired with unregisterReceiver in onDestroy,
		// so both must stay matched.
		IntentFilter myIntent = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		myIntent.addAction("light_app_share");
		registerReceiver(myBroadcastReceiver, myIntent);

		// Takes the "webviewUrl" extra and URL-decodes it; a missing intent or extra yields an
		// empty string rather than null.
		url = URLDecoder.decode(getIntent() == null ? "" : getIntent().getStringExtra("webviewUrl") == null ? "" : getIntent().getStringExtra("webviewUrl"));
		// Fallback to the intent's data URI: the path loses its first character (the leading
		// slash) and is decoded, so a path "/abc%20d" becomes "abc d".
		if ((url == null || "".equals(url)) && getIntent().getData() != null) {
			url = getIntent().getData().getPath();
			url = url == null?"":URLDecoder.decode(url.substring(1, url.length()));
			// Pages opened from a data URI get no "more" button, so the share menu cannot be
			// reached.
			mTitleBar.setRightBtnStatus(View.INVISIBLE);
		}
		KLog.d("webview","URL:"+url);
		backName = getIntent().getStringExtra("backName");
		titleName = getIntent().getStringExtra("titleName");
		
		// These serializable extras may each be null: recMsg shapes the share menu, group controls
		// the right button in onResume, and mUser and the two enterprise lists are read by
		// joinCompany.
		recMsg = (RecMessageItem) getIntent().getSerializableExtra("RecMessageItem");
		group = (Group) getIntent().getSerializableExtra("Group");
		mUser = (UserByToken) getIntent().getSerializableExtra("inviter_user_info");// 获取邀请人
		enterprises = (ArrayList<Enterprise>) getIntent().getSerializableExtra("enterprises");
		enteringprises = (ArrayList<Enterprise>) getIntent().getSerializableExtra("enteringprises");
		// Downloads are not handled in-app; the download URL is handed to whatever activity
		// handles ACTION_VIEW for it.
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
		});
		if (!mSupportLongtouchMenu) {
			// 长按屏幕失效
			webview.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					return true;
				}
			});
		}

		if (!StringUtils.isBlank(titleName)) {
			mTitleBar.setTopTitle(titleName);
		}
		final WebSettings ws = webview.getSettings();
		// Font floor of 8 and defaults of 16 (proportional) and 13 (fixed) for the page text.
		ws.setMinimumFontSize(8);
		ws.setMinimumLogicalFontSize(8);
		ws.setDefaultFontSize(16);
		ws.setDefaultFixedFontSize(13);
		// 启动h5中db缓存
		ws.setDomStorageEnabled(true);
		// App cache limit of 1024 * 1024 * 10 = 10,485,760 bytes.
		ws.setAppCacheMaxSize(1024 * 1024 * 10);

		// 设置缓存和默认数据库文件目录
		String appCacheDir = this.getApplicationContext()
				.getDir("lightapp", Context.MODE_PRIVATE).getPath();
		String cacheDirPath = appCacheDir + File.separator + "cache";
		ws.setAppCachePath(cacheDirPath);
		ws.setAllowFileAccess(true);
		ws.setAppCacheEnabled(true);
		ws.setDatabaseEnabled(true);
		String databaseDirPath = appCacheDir + File.separator + "database";
		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath(databaseDirPath);
		// The page is loaded only after every setting above, so the first load already uses them.
		handleBusiness();
		
	}


	/**
	 * Hides the right title button when the group's first participant cannot share. Only the first
	 * participant is checked, and this method never makes the button visible again.
	 */
	private void initTitleMenuByGroup(Group g) {
		if (g != null) {
			List<PersonDetail> paticipant = g.paticipant;
			if (paticipant != null && !paticipant.isEmpty()) {
				PersonDetail person = paticipant.get(0);
				if (person != null && !person.isCanShare())
					mTitleBar.setRightBtnStatus(View.INVISIBLE);
			}

		}

	}

	@Override
	protected void onPause() {
	    super.onPause();
	    // 只暂停当前WebView
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	webview.onPause();
	    }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Calls a public no-argument WebView method by name through reflection; lookup, access and
	 * invocation failures are only logged.
	 */
	private void callHiddenWebViewMethod(String name){
	    if(webview != null){
	       try {
	            Method method = WebView.class.getMethod(name);
	            method.invoke(webview);
	        } catch (NoSuchMethodException e) {
	            Log.i("No such method: " + name, e.toString());
	        } catch (IllegalAccessException e) {
	            Log.i("Illegal Access: " + name, e.toString());
	        } catch (InvocationTargetException e) {
	            Log.d("Invocation Target Exception: " + name, e.toString());
	        }
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		initTitleMenuByGroup(group);
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        webview.onResume();
	    }
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 处理业务逻辑
	 * 
	 */
	private void handleBusiness() {
		webview.loadUrl(url);
	}

	private ProgressDialog mProgressDialog;

	/**
	 * Replaces any dialog already showing with a new cancelable one; it is built even when the
	 * activity is "invalid" but then never shown.
	 */
	private void showProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}

		mProgressDialog = DialogFactory.getProgressDlg(this, "正在加载，请稍等...");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		if (!mActivityState.equals("invalid")) {
			mProgressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		unregisterReceiver(myBroadcastReceiver);
		mActivityState = "invalid";
		InvitedParamUtil.get().setUserByToken(null);
		webview.destroy();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public String getStartUrl() {
		return url;
	}

	@Override
	public int getWebViewId() {
		return R.id.app_detaill_wv;
	}

	@Override
	public int getLoadingProgressBar() {
		return R.id.webview_progressbar;
	}


	@Override
	public int getBottomOperationLayoutId() {
		return R.id.bottom_operation_layout;
	}

	@Override
	public int getBottomBackImageId() {
		return R.id.bottom_back_imageview;
	}

	@Override
	public int getBottomAheadImageId() {
		return R.id.bottom_ahead_imageview;
	}

	@Override
	public int getBottomRefreshImageId() {
		return R.id.bottom_refresh_imageview;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fag_xtshell_app_detail;
	}



	private DialogBottom mShareMenuDialog = null; //分享对话框弹出菜单对象

	
	/**
	 * Rebuilds the bottom menu on each call, reusing one DialogBottom. The forward item appears
	 * only when a received message exists; the others are always present. Clicks act only when
	 * there is no title bar or its right button is visible, and each branch is chosen by comparing
	 * the label text, so labels and comparisons must be changed together.
	 */
	private void showShareMenuDialog(final RecMessageItem recMsg){

		if (mShareMenuDialog == null) {
			mShareMenuDialog = new DialogBottom(this);
		}

		final ArrayList<String> items = new ArrayList<String>();
		if(this.recMsg != null){
			items.add("转发");
		}
		items.add("分享到动态");
		items.add("在浏览器中打开");
		items.add("取消");

		mShareMenuDialog.initItems(items,new DialogBottom.DialogBottomItemListener() {
			@Override
			public void onItemClick(int position) {

				if(mTitleBar == null || mTitleBar.getTopRightBtn().getVisibility() == View.VISIBLE){
					String clickStr = items.get(position);
					if("分享到动态".equals(clickStr)){
						shareToStatus(recMsg);
					}else if("分享到其他".equals(clickStr)){
						showShareOtherDialog(recMsg, group);
					}else if("在浏览器中打开".equals(clickStr)){
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							// The ticket parameter is stripped before the URL leaves the app; any
							// failure to start a browser shows a toast instead.
							String url_browser = removeTicketParam(NewsWebViewActivity.this.url);
							Uri content_url = Uri.parse(url_browser);
							intent.setData(content_url);
							startActivity(intent);
						} catch (Exception e) {
							ToastUtils.showMessage(NewsWebViewActivity.this, "请安装第三方浏览器后打开!");
						}
					}else if("转发".equals(clickStr)){
						// Forwards the received message through the contact picker together with
						// its group.
						ActivityIntentTools.gotoPersonContactsSelectAndShare(NewsWebViewActivity.this, recMsg, group);
					}
				}
			}
		});

	}

	private MsgShareDialog shareDialog = null; //分享对话框对象
	/**
	 * 主动分享到动态
	 */
	private void shareToStatus() {

		if (shareDialog == null) {
			shareDialog = new MsgShareDialog(this);
		}

		shareDialog.setShareDialogListener(new ShareDialogListener() {
			@Override
			public void onOkClick() {

				StatusUtil.sendNewsToStatus(NewsWebViewActivity.this, titleName,
						url);

			}

			@Override
			public void onDismissListener() {
			}

			@Override
			public void onCancelClick() {

			}
		});

		shareDialog.initShareNews(titleName,url);// 设置对话框图片标题内容
		shareDialog.show();
	}

	/**
	 * 主动分享到动态
	 */
	private void shareToStatus(final RecMessageItem recMsg) {
		// With no message the page is shared as news; otherwise the message is shared with the
		// text typed into the dialog.
		if(recMsg == null){
			shareToStatus();
		}else {
			//图片资源，未下载是不可分享的
			if(recMsg.msgType == 4){
				String imgUrl = SendMessageItem.getMsgImageUrl(recMsg);
				if(!ImageLoaderUtils.isExistedInDiskCache(imgUrl)){
					ToastUtils.showMessage(this, "未下载的资源不可分享");
					return;
				}
			}
			if (shareDialog == null) {
				shareDialog = new MsgShareDialog(this);
			}
			// The listener is replaced on every call, so the reused dialog always sends the
			// message passed this time.
			shareDialog.setShareDialogListener(new ShareDialogListener() {
				@Override
				public void onOkClick() {

					StatusUtil.sendToStatus(NewsWebViewActivity.this, recMsg,
							shareDialog.getEditTextString(), group);

				}

				@Override
				public void onDismissListener() {
				}

				@Override
				public void onCancelClick() {

				}
			});

			shareDialog.initShareContentByMsg(recMsg, group);// 设置对话框图片标题内容
			shareDialog.show();

		}
	}

	private ShareOtherDialog mShareOtherDialog = null; //第三方分享对话框对象
	
	/**
	 * 分享到其他
	 */
	private void showShareOtherDialog() {

		if (mShareOtherDialog == null) {
			mShareOtherDialog = new ShareOtherDialog(this);
			mShareOtherDialog.setHideSMS(true);
		}
		MediaMessage media = new MediaMessage();
		media.shareIconUrl = "http://im.example/images/app/app-icon.png";
		media.shareTitle = titleName;
		media.shareContent = titleName;
		media.shareUrl = url;

		mShareOtherDialog.initShareDetails(media);
	}

	/**
	 * 主动分享到微信、QQ等其他第三方
	 */
	private void showShareOtherDialog(final RecMessageItem recMsg, final Group group) {
		if(recMsg == null){
			showShareOtherDialog();
		}else {

			if (mShareOtherDialog == null) {
				mShareOtherDialog = new ShareOtherDialog(this);
				mShareOtherDialog.setHideSMS(true);
			}

			MediaMessage media = MediaMessage.getMediaMsgFromRecMsg(recMsg,group);

			// 文件类型时隐藏QQ分享
			if (recMsg.msgType == 2) {
				mShareOtherDialog.setHideQQ(true);
			}else if (recMsg.msgType == 6){//链接支持至QQ
				mShareOtherDialog.setHideQQ(false);
			}
			if(media != null){
				mShareOtherDialog.initShareDetails(media);
			}
		}

	}


	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_more);
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareMenuDialog(recMsg);
			}
		});
	}

	/**
	 * 移除链接中ticket参数
	 */
	 private String removeTicketParam(String url){
			String result = "";
			if( url != null){
				int index = url.lastIndexOf("ticket=");
				int end = index > 0 ? url.indexOf('&', index) : -1;
				if( end >= 0){
					result = url.substring(0, index) + url.substring(end + 1);
				}
				else if( index > 0){
					result = url.substring(0, index - 1);
				}
				else {
					result = url;
				}
			}
			
			
			return result;
	}
	
	@Override
	public void gotoApp(LightAppNativeRequest req, LightAppNativeResponse resp) {
		JSONObject json = req.getParams();
		if (json == null) {
			resp.setSuccess(false);
			resp.setError("解析参数异常");
			return;
		}

		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Map<String, String> param = null;
		try {
			param = CacheUtils.parseParams(json.getString("data"));
			for (String key : param.keySet())
				intent.putExtra(key, param.get(key));
			intent.setData(Uri.parse(json.getString("data").substring(0,
					json.getString("data").indexOf("p?"))));
			startActivity(intent);
		} catch (JSONException e) {
			resp.setSuccess(false);
			resp.setError("解析参数异常");
			e.printStackTrace();
		} catch (StringIndexOutOfBoundsException e) {
			resp.setSuccess(false);
			resp.setError("解析参数异常");
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			try {
				final String url = json.getString("data");
				final String pkg = url.split("://")[0];
				final String className = url.split("://")[1].substring(
						0,
						url.split("://")[1].indexOf("?") == -1 ? url.split("://")[1]
								.length() : url.split("://")[1].indexOf("?"));
				ComponentName com = new ComponentName(pkg, className.startsWith(".")?className:"."
						+ className);
				intent.setComponent(com);
				startActivity(intent);
			} catch (Exception e1) {
				resp.setSuccess(false);
				resp.setError(String.format("您尚未安装%s", param.get("appName")));
				AppInfo appInfo = new AppInfo();
				appInfo.appName = param.get("appName");
				appInfo.url = param.get("url");

				Message msg = handler.obtainMessage();
				msg.what = UNINSTALL_APP;
				msg.obj = appInfo;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void gotoShare(LightAppNativeRequest req, LightAppNativeResponse resp) {
		JSONObject json = req.getParams();
		if(json == null){
			resp.setSuccess(false);
			resp.setError("解析参数异常");
			return ;
		}

		json.optString("personIds");
		String theme = json.optString("theme");
		String text = json.optString("text");
		String imageData = json.optString("imageData");
		String lightAppId = json.optString("lightAppId");
		String shareType = json.optString("shareType");
		String appId = json.optString("appId");
		String appName = json.optString("appName");
		String titlie = json.optString("title");
		String content = json.optString("content");
		String thumbData = json.optString("thumbData");
		String webpageUrl = json.optString("webpageUrl");
		String cellContent = json.optString("cellContent");
		String sharedObject = json.optString("sharedObject");
		String callbackUrl = json.optString("callbackUrl");


		Bundle bundle = new Bundle();
		bundle.putString("shareType",shareType);
		bundle.putString("appId",appId);
		bundle.putString("appName",appName);
		bundle.putString("title",titlie);
		bundle.putString("content",content);
		bundle.putString("thumbData",thumbData);
		bundle.putString("webpageUrl",webpageUrl);
		bundle.putString("cellContent",cellContent);
		bundle.putString("sharedObject",sharedObject);
		bundle.putString("callbackUrl",callbackUrl);

		bundle.putString("lightAppId",lightAppId);
		bundle.putString("text",text);
		bundle.putString("imageData",imageData);
		bundle.putString("theme",theme);


		ActivityIntentTools.gotoActivityNotFinishWithBundle(this, PersonContactsSelectActivity.class,bundle);


	}

	@Override
	public void phoneCall(LightAppNativeRequest req, LightAppNativeResponse resp) {
		JSONObject json = req.getParams();
		if(json == null){
			resp.setSuccess(false);
			resp.setError("解析参数异常");
			return ;
		}

		String phoneNumber = json.optString("phone");
		if(!StringUtils.isStickBlank(phoneNumber)){
			IntentUtils.dialUp(this, phoneNumber);
		}
		else {
			resp.setSuccess(false);
			resp.setError("电话号码为空");
		}

	}

	@Override
	public void gotoChat(LightAppNativeRequest req, LightAppNativeResponse resp) {
		JSONObject json = req.getParams();
		if(json == null){
			resp.setSuccess(false);
			resp.setError("解析参数异常");
			return ;
		}

		String userId = json.optString("userId");
		if(!StringUtils.isStickBlank(userId)){
			PersonDetail item = PersonCacheItem.getPersonDetail(userId);
			if (item != null) {
				gotoChatActivity(item);
			}
			else {
				resp.setSuccess(false);
				resp.setError("用户不存在");
			}
		}
		else{
			resp.setSuccess(false);
			resp.setError("解析参数异常");
		}
	}

	/**
	 * Opens a one-to-one chat, passing the cached person and its display fields as extras.
	 */
	private void gotoChatActivity(PersonDetail item) {
		Intent intent = new Intent();
		intent.putExtra("userId", item.id);
		intent.putExtra("header", item);
		intent.putExtra("title", item.name);
		intent.putExtra("hasOpened", item.hasOpened());
		intent.putExtra("defaultPhone", item.defaultPhone);
		intent.setClass(this, ChatActivity.class);
		startActivity(intent);
	}

	@Override
	public void gotoSwitchCompany(LightAppNativeRequest req, LightAppNativeResponse resp) {
		JSONObject json = req.getParams();
		if(json == null){
			resp.setSuccess(false);
			resp.setError("解析参数异常");
			return ;
		}

		String eid = json.optString("eid");
		if(!StringUtils.isStickBlank(eid)){
			ActivityNavigator.switchCompany(this, eid);
			HomeMainFragmentActivity.finishHomeMain();
		}
		else {
			resp.setSuccess(false);
			resp.setError("解析参数异常");
		}
	}

	@Override
	public void personInfo(LightAppNativeRequest req, LightAppNativeResponse resp) {
		JSONObject json = req.getParams();
		if(json == null){
			resp.setSuccess(false);
			resp.setError("解析参数异常");
			return ;
		}

		String oId = json.optString("openId");
		if(!StringUtils.isStickBlank(oId)){
			GetPersonsByOidsRequest request = new GetPersonsByOidsRequest();
			request.setOId(oId);
			request.setToken(HttpRemoter.openToken);

			NetClient.doSimpleHttpRemoter(request, new GetPersonsByOidsResponse(), new AsynCallback<Response>() {
				@Override
				public void callback(Response r) {
					if (r.isOk()) {
						GetPersonsByOidsResponse response = (GetPersonsByOidsResponse) r;
						PersonDetail detail = response.getPersonDetail();
						ActivityNavigator.openPersonInfoSimple(NewsWebViewActivity.this, detail);
					}
				}
			});
		}
		else {
			resp.setSuccess(false);
			resp.setError("解析参数异常");
		}
	}

	@Override
	public void chat(LightAppNativeRequest req, final LightAppNativeResponse resp) {
		JSONObject json = req.getParams();
		if(json == null){
			resp.setSuccess(false);
			resp.setError("解析参数异常");
			return ;
		}

		String oId = json.optString("openId");
		if(!StringUtils.isStickBlank(oId)){
			GetPersonsByOidsRequest request = new GetPersonsByOidsRequest();
			request.setOId(oId);
			request.setToken(HttpRemoter.openToken);

			NetClient.doSimpleHttpRemoter(request, new GetPersonsByOidsResponse(), new AsynCallback<Response>() {
				@Override
				public void callback(Response r) {
					if (r.isOk()) {
						GetPersonsByOidsResponse response = (GetPersonsByOidsResponse)r;
						PersonDetail detail = response.getPersonDetail();
						if(detail != null)
							gotoChatActivity(detail);
						else {
							resp.setSuccess(false);
							resp.setError("用户不存在");
						}
					}
				}
			});
		}
		else {
			resp.setSuccess(false);
			resp.setError("解析参数异常");
		}
	}

	@Override
	public void selectPerson(LightAppNativeRequest req, LightAppNativeResponse resp) {
		JSONObject json = req.getParams();
		if(json == null){
			resp.setSuccess(false);
			resp.setError("解析参数异常");
			return ;
		}

		this.req = req;
		this.resp = resp;
		webviewClient.setAsynLoadUrl(true);
		boolean isMult = json.optBoolean("isMulti");
		Bundle bundle = new Bundle();
		bundle.putString("intent_is_from_type_key", "is_from_lightapp");
		bundle.putBoolean(IS_MULTIPLE_CHOICE, isMult);
		ActivityIntentTools.gotoActivityForResultWithBundle(mAct,
				PersonContactsSelectActivity.class, bundle, REQ_SELECTED_FROM);
	}

	@Override
	public void fetchAvatar(LightAppNativeRequest req, LightAppNativeResponse resp) {
		this.req = req;
		this.resp = resp;
		webviewClient.setAsynLoadUrl(true);

		getPicFromContent();
	}

	@Override
	public void joinCompany(LightAppNativeRequest req, LightAppNativeResponse resp) {

		JSONObject json = req.getParams();
		boolean joinSuc = json.optBoolean("success");

		String error = json.optString("error");
		int errorCode = json.optInt("errorCode");
		if (mUser == null)
			mUser = InvitedParamUtil.get().getUserByToken();
		if (mUser != null && InvitedParamUtil.isOnlyOneCompany
				&& InvitedParamUtil.get().isFromInvited()&& InvitedParamUtil.inOnlyOneLoginSuccess) {
			InvitedParamUtil.get().setFromInvited(false);
			ActivityIntentTools.gotoActivity(mAct,
					HomeMainFragmentActivity.class);
			return;
		}

		if(joinSuc){
			String eid = json.optJSONObject("data").optString("eId");
			if(!StringUtils.isStickBlank(eid)){
				HomeMainFragmentActivity.finishHomeMain();
				ActivityNavigator.switchCompany(this, eid);
			}
			mAct.finish();
		}
		else {
			if(errorCode == 2050){
				Bundle bundle = new Bundle();
				bundle.putString("from", "invite");
				ActivityIntentTools.gotoActivityWithBundle(mAct,
						HomeMainFragmentActivity.class, bundle);
			}else if(errorCode == 2051 || errorCode == 2055){
				if ((enterprises != null && !enterprises.isEmpty()) || mUser == null) {
					Bundle bundle = new Bundle();
					bundle.putString("from", "invite");
					ActivityIntentTools.gotoActivityWithBundle(mAct,
							HomeMainFragmentActivity.class, bundle);
				} else {

					if (TextUtils.isEmpty(error)) {

					}
					mAct.finish();
					InvitedElistNoNetwork.actionElist(mAct, mUser, null, this.enteringprises,false);
				}
			}


		}

	}

	@Override
	public void WeChatShare(LightAppNativeRequest req, LightAppNativeResponse resp) {
		final JSONObject json = req.getParams();
		if(json == null){
			resp.setSuccess(false);
			resp.setError("解析参数异常");
		}
		else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					doWXShare(json);
				}
			});
		}
	}


	/**
	 * The "shareContent" param is itself a JSON string, parsed here. Image and thumbnail arrive
	 * Base64 encoded and are decoded to bytes. A shareWay of "moments" targets the circle, and
	 * shareType picks the content: 1 text, 2 image, 3 rich text with thumbnail and page URL,
	 * anything else nothing. A parse failure is only logged, and the switch still runs with the
	 * default empty values.
	 */
	private void doWXShare(JSONObject json) {
		SharedHelp mSharedUtil = new SharedHelp(this);
		mSharedUtil.setActivity(this);
		String shareWay = json.optString("shareWay");
		int shareType = json.optInt("shareType");
		String shareContent = json.optString("shareContent");
		String text = "";
		String title = "";
		String description = "";
		String webpageUrl = "";
		String byteData;
		byte[] imageData = null;
		byte[] thumbData = null;
		try {
			JSONObject j = new JSONObject(shareContent);

			text = j.optString("text");
			imageData = Base64.decode(j.optString("imageData"));

			title = j.optString("title");
			description = j.optString("description");
			byteData = j.optString("thumbData");
			thumbData = Base64.decode(byteData);
			webpageUrl = j.optString("webpageUrl");


		} catch (JSONException e) {
			e.printStackTrace();
		}
		boolean shareToCirecle;
		if ("moments".equals(shareWay)) {
			shareToCirecle = true;
		}else {
			shareToCirecle = false;
		}

		switch (shareType){
			case 1:
				mSharedUtil.shareText2WX(shareToCirecle,text);
				break;

			case 2:
				mSharedUtil.shareImg2WX(shareToCirecle,imageData);
				break;

			case 3:
				mSharedUtil.shareRichText2WX(shareToCirecle,title,description,thumbData,webpageUrl);
				break;

				default:

					break;

		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Every non-OK result ends here, whatever the request code, so the branches below only
			// run with RESULT_OK. A waiting file chooser gets null and is cleared; when none is
			// waiting, the pending bridge call is failed instead.
			if(resultCode != RESULT_OK){
				if(mUploadFileCallBack == null && mUploadFileCallBack_v500 == null) {
					callBack(null);
				}
				if(mUploadFileCallBack != null) {
					mUploadFileCallBack.onReceiveValue(null);
					mUploadFileCallBack = null;
				}

				if(mUploadFileCallBack_v500 != null) {
					mUploadFileCallBack_v500.onReceiveValue(null);
					mUploadFileCallBack_v500 = null;
				}
			}
			else if(requestCode == REQ_SELECTED_FROM){

				if(resultCode == Activity.RESULT_OK){

					@SuppressWarnings("unchecked")
					List<PersonDetail> selectedPersonsFrom = (List<PersonDetail>) data.getSerializableExtra(GET_EXCUTOR_RESULT_KEY);
					if(selectedPersonsFrom != null && selectedPersonsFrom.size() > 0){
						toJumpSelectPerson(selectedPersonsFrom);
					}
					else {
						callBack(null);
					}
				}
				else {
					callBack(null);
				}
			}
			else if (requestCode == REQ_SELECTED_FROM_BLACK) {

				if (resultCode == Activity.RESULT_OK) {

					@SuppressWarnings("unchecked")
					List<PersonDetail> selectedPersonsFrom = (List<PersonDetail>) data.getSerializableExtra(GET_EXCUTOR_RESULT_KEY);
					// Whitelisted ids chosen in the picker are appended to the reply as bare
					// openId entries.
					List<String> whiteList = (List<String>) data.getSerializableExtra(EXTRA_WHITELIST_LIGHT);
					if (selectedPersonsFrom != null && selectedPersonsFrom.size() > 0) {
						toJumpSelectPersons(selectedPersonsFrom, whiteList);
					} else {
						callBack(null);
					}
				} else {
					callBack(null);
				}
			}
			else if(requestCode == REQ_GETPHOTO_NOT_CUT){
				if(resultCode == Activity.RESULT_OK){
					// Resolves the gallery URI to a file path; an empty path ends this branch
					// without any reply.
					final String originalUrl = Utils
							.getRealPathFromURI(mAct, data.getData());
					if(com.melvenix.android.util.StringUtils.hasText(originalUrl)){
						// With no file chooser waiting, the image goes to the photo filter first;
						// otherwise it is saved to a new file and returned to whichever upload
						// callback is set.
						if(mUploadFileCallBack == null && mUploadFileCallBack_v500 == null)
							gotoPhotoFilter(mAct, originalUrl);
						else{
							// run writes a copy of the picked image at quality 80 and keeps its
							// path; success hands that file's URI to the older single-URI callback
							// or the newer array callback, and fail gives null to both.
							mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

								private String tempPath;

								@Override
								public void success(String data) {
									File filet = new File(tempPath);
									if (mUploadFileCallBack != null) {
										mUploadFileCallBack.onReceiveValue(Uri.fromFile(filet));
										mUploadFileCallBack = null;
									} else if (mUploadFileCallBack_v500 != null) {
										mUploadFileCallBack_v500.onReceiveValue(new Uri[]{Uri.fromFile(filet)});
										mUploadFileCallBack_v500 = null;
									}

								}

								@Override
								public void run(String data) throws AbsException {
									tempPath = ImageUtils.saveImageFile(false, originalUrl,
											false, 80);
								}

								@Override
								public void fail(String data, AbsException exception) {
									if(mUploadFileCallBack != null) {
										mUploadFileCallBack.onReceiveValue(null);
										mUploadFileCallBack = null;
									}
									if(mUploadFileCallBack_v500 != null) {
										mUploadFileCallBack_v500.onReceiveValue(null);
										mUploadFileCallBack_v500 = null;
									}
								}
							});
						}
					}

				}
				else {
					callBack(null);
				}
			}
			else if (requestCode == REQ_GETPHOTO) {
				if (resultCode == Activity.RESULT_OK) {
					// A fresh empty target file receives the crop output, and the crop result
					// comes back under REQ_CUTPHOTO.
					createFilePhoto();
					uri = data.getData();
					Intent intent = Utils.cameraCrop(this.getApplicationContext(), this.file, uri, false);
					startActivityForResult(intent, REQ_CUTPHOTO);
				} else {
					callBack(null);
				}
			}
			else if(requestCode == REQ_TAKEPHOTO_NOT_CUT){
				if (resultCode == Activity.RESULT_OK) {
					// The camera wrote into the file prepared by getPicFromCapture; it is first
					// turned upright from its EXIF tag, then returned as Base64 or handed to the
					// waiting upload callback.
					rotatePicAndSave(file);
					if(file != null){
						if(mUploadFileCallBack == null && mUploadFileCallBack_v500 == null)
							toJumpFetchAvatar(file);
						else{
							mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

								private String tempPath;

								@Override
								public void success(String data) {
									File filet = new File(tempPath);
									if (mUploadFileCallBack != null) {
										mUploadFileCallBack.onReceiveValue(Uri.fromFile(filet));
										mUploadFileCallBack = null;
									} else if (mUploadFileCallBack_v500 != null) {
										mUploadFileCallBack_v500.onReceiveValue(new Uri[]{Uri.fromFile(filet)});
										mUploadFileCallBack_v500 = null;
									}
								}

								@Override
								public void run(String data) throws AbsException {
									// Reads from the activity's file field, which still points at
									// the captured photo while this task runs.
									tempPath = ImageUtils.saveImageFile(false, NewsWebViewActivity.this.file.getAbsolutePath(),
											false, 80);
								}

								@Override
								public void fail(String data, AbsException exception) {
									if(mUploadFileCallBack != null) {
										mUploadFileCallBack.onReceiveValue(null);
										mUploadFileCallBack = null;
									}
									if(mUploadFileCallBack_v500 != null) {
										mUploadFileCallBack_v500.onReceiveValue(null);
										mUploadFileCallBack_v500 = null;
									}
								}
							});
						}

					}
					else {
						callBack(null);
					}

				}
			}
			else if(requestCode == REQ_TAKEPHOTO){
				if (resultCode == Activity.RESULT_OK) {
					// The upright photo is renamed to a ".tmp" sibling, e.g. "x.jpg" becomes
					// "x.jpg.tmp". createFilePhoto then sets a new empty output file, so the crop
					// reads from the .tmp file and writes to this.file.
					rotatePicAndSave(file);
					File filebg = new File(file.getAbsolutePath() + ".tmp");
					file.renameTo(filebg);
					createFilePhoto();
					Intent intent = Utils.cameraCrop(this.getApplicationContext(), this.file, Uri.fromFile(filebg), true);
					startActivityForResult(intent, REQ_CUTPHOTO);
				}
			}
			else if (requestCode == REQ_PHOTO_FILTER) {
				// -1 is RESULT_OK; only the thumbnail path of the first filtered image is sent
				// back.
				if (-1 == resultCode) {
					ArrayList<ImageUrl> modfyArrayList = (ArrayList<ImageUrl>) data
							.getSerializableExtra("sl");
					if(modfyArrayList != null && modfyArrayList.size() > 0){
						String sendingFilePath = modfyArrayList.get(0).getThumbUrl(); //取第一张
						File file = null;
						if (com.melvenix.android.util.StringUtils.hasText(sendingFilePath)) {
							file = new File(sendingFilePath);
						}

						if (file != null) {
							toJumpFetchAvatar(file);
						} else {
							callBack(null);
						}
					}
				}
			}
			else if(requestCode == REQ_CUTPHOTO){
				if(resultCode == Activity.RESULT_OK){

					// this.file holds the crop output written by the crop activity.
					if(this.file != null)
						toJumpFetchAvatar(this.file);
					else {
						callBack(null);
					}

				}
				else {
					callBack(null);
				}
			}
			else if(requestCode == REQ_QRCODE_FROM){
				if(resultCode == Activity.RESULT_OK){
					// A blank scan result sends nothing, leaving the call unanswered.
					String qrcodeStr = data.getStringExtra(NewsWebViewActivity.QRCODE_STRING_DATA);
					if(!StringUtils.isStickBlank(qrcodeStr)){
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("qrcode_str",qrcodeStr);
						callBack(jsonObject);
					}
				}
				else {
					callBack(null);
				}
			}
			else if(requestCode == REQ_DEPARTMENT_FROM){
				if(resultCode == Activity.RESULT_OK){
					// Ids from the returned OrgInfo list go into "orgids"; if the list is empty
					// the single department_id is used instead, and if both are missing no reply
					// is sent.
					ArrayList<OrgInfo> orgList = (ArrayList<OrgInfo>) data.getSerializableExtra("department_names_list");
					String department_id = data.getStringExtra("department_id");
					data.getStringExtra("department_name");
					JSONObject jsonObject = null;
					JSONArray jsonArray = null;

					if(orgList != null && !orgList.isEmpty()){
						jsonObject = new JSONObject();
						jsonArray = new JSONArray();
						for (OrgInfo info : orgList){
							if(!StringUtils.isStickBlank(info.id)){
								jsonArray.put(info.id);
							}
						}
					}
					else if(!StringUtils.isStickBlank(department_id)) {
						jsonObject = new JSONObject();
						jsonArray = new JSONArray();
						jsonArray.put(department_id);
					}
					if(jsonArray != null && jsonObject != null){
						jsonObject.put("orgids",jsonArray);
						callBack(jsonObject);
					}
				}
				else {
					callBack(null);
				}
			}
			else if (requestCode == REQ_DEPARTMENT_FROM_BLACK) {

				if (resultCode == Activity.RESULT_OK) {
					// Each department becomes an {orgId, name} object under "persons", and
					// returned whitelist ids are appended with orgId only. The reply is built only
					// when the list or department_id produced an object, so a result carrying only
					// whitelist ids sends nothing.
					ArrayList<OrgInfo> orgList = (ArrayList<OrgInfo>) data.getSerializableExtra("department_names_list");
					ArrayList<String> whiteList = (ArrayList<String>) data.getSerializableExtra(EXTRA_WHITELIST_LIGHT);
					String department_id = data.getStringExtra("department_id");
					String department_name = data.getStringExtra("department_name");
					JSONObject jsonObject = null;
					JSONArray jsonArray = null;

					if (orgList != null && !orgList.isEmpty()) {
						jsonObject = new JSONObject();
						jsonArray = new JSONArray();
						for (OrgInfo info : orgList) {
							if (!StringUtils.isStickBlank(info.id)) {
								JSONObject jo = new JSONObject();
								jo.put("orgId", info.id);
								jo.put("name", info.name);
								jsonArray.put(jo);
							}
						}
					} else if (!StringUtils.isStickBlank(department_id)) {
						jsonObject = new JSONObject();
						JSONObject jo = new JSONObject();
						jo.put("orgId", department_id);
						jo.put("name", department_name);
						jsonArray = new JSONArray();
						jsonArray.put(jo);
					}

					if (whiteList != null && !whiteList.isEmpty()) {
						if (jsonArray == null) {
							jsonArray = new JSONArray();
						}

						for (String info : whiteList) {
							if (!StringUtils.isStickBlank(info)) {
								JSONObject jo = new JSONObject();
								jo.put("orgId", info);
								jsonArray.put(jo);
							}
						}
					}

					if (jsonArray != null && jsonObject != null) {
						jsonObject.put("persons", jsonArray);
						callBack(jsonObject);
					}
				} else {
					callBack(null);
				}
			}
			else if(requestCode == REQ_SHAREFILE_INFO){
				// The chosen files are converted to JSON off the calling path; a result with no
				// files sends nothing.
				@SuppressWarnings("unchecked")
				List<KdFileInfo> resultFileList = (List<KdFileInfo>) data
						.getSerializableExtra(MyFileActivity.RESULT_FILES);
				if (resultFileList != null && resultFileList.size() > 0) {
					mTaskId = TaskManager.getInstance().runInConcurrentTaskManager(
							resultFileList, new TaskManager.TaskRunnable<List<KdFileInfo>>() {
								JSFileInfo jsFile = null;
								ArrayList<JSFileInfo> fileList = null;

								JSONArray jsonArray = null;

								@Override
								public void success(List<KdFileInfo> data) {
									// The reply is dropped if the activity has gone away while the
									// task ran.
									if (mAct == null || mAct.isFinishing()) {
										return;
									}

									if (fileList != null) {

										try {
											if(jsonArray != null){
												JSONObject jsonObject = new JSONObject();
												jsonObject.put("files",jsonArray);
												callBack(jsonObject);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

										if (fileList != null) {

											fileList.clear();
											fileList = null;
										}
									}
								}

								@Override
								public void run(List<KdFileInfo> data) throws AbsException {
									// Builds one JSFileInfo per non-null file and then a JSON
									// array of their toJson output; a file whose toJson throws is
									// logged and left out.
									fileList = new ArrayList<JSFileInfo>(data.size());
									for (KdFileInfo fileInfos : data) {
										if (fileInfos != null) {
											jsFile = JSFileInfo.construct(fileInfos);
											fileList.add(jsFile);
										}
									}

									if (fileList != null) {

										jsonArray = new JSONArray();
										for (JSFileInfo file : fileList){
											try {
												jsonArray.put(file.toJson());
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}

								}

								@Override
								public void fail(List<KdFileInfo> data,
												 AbsException exception) {

									if (data != null) {
										data.clear();
									}
								}
							});
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "onActivityResult:" + e.getMessage());
			if(mUploadFileCallBack == null && mUploadFileCallBack_v500 == null) {
				callBack(null);
			}
		}

	}


	/**
	 * 轻应用用户选择跳转
	 * @param personDetails 用户选择列表
	 */
	private void toJumpSelectPerson(List<PersonDetail> personDetails){
		JSONArray arr = new JSONArray();
		JSONObject data;
		try {
			for(PersonDetail personDetail : personDetails){

				String personId = personDetail.id;
				String personName = personDetail.name;
				String avatarUrl = personDetail.photoUrl;

				if(!StringUtils.isStickBlank(personId)){
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("personId",personId);
					jsonObject.put("personName",personName);
					jsonObject.put("avatarUrl",avatarUrl);
					arr.put(jsonObject);
				}

			}
			data = new JSONObject();
			data.put("persons",arr);
			if(data != null){
				callBack(data);
			}

		} catch (Exception e) {
			LogUtil.e(TAG, "toJumpSelectPerson:" + e.getMessage());
		}
	}

	/**
	 * Like toJumpSelectPerson but keyed by oid as openId with a "name" field, followed by
	 * whitelist ids as bare openId entries. Example: two people plus one whitelist id gives three
	 * entries; an empty array fails the call as a cancel.
	 */
	private void toJumpSelectPersons(List<PersonDetail> personDetails, List<String> datas) {
		JSONArray arr = new JSONArray();
		JSONObject data;
		try {
			for (PersonDetail personDetail : personDetails) {

				String openId = personDetail.oid;
				String personName = personDetail.name;
				String avatarUrl = personDetail.photoUrl;

				if (!StringUtils.isStickBlank(openId)) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("openId", openId);
					jsonObject.put("name", personName);
					jsonObject.put("avatarUrl", avatarUrl);
					arr.put(jsonObject);
				}
			}

			if (datas != null && !datas.isEmpty()) {
				for (String info : datas) {
					if (!StringUtils.isStickBlank(info)) {
						JSONObject jo = new JSONObject();
						jo.put("openId", info);
						arr.put(jo);
					}
				}
			}

			if (arr != null && arr.length() > 0) {
				data = new JSONObject();
				data.put("persons", arr);
				if (data != null) {
					callBack(data);
				}
			} else {
				callBack(null);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "toJumpSelectPerson:" + e.getMessage());
		}
	}


	/**
	 * Decodes the image, encodes its bytes as Base64 and replies with
	 * {"fileExt":"jpg","fileData":...} from a new worker thread, so callBack runs off the main
	 * thread here. Errors are only logged.
	 */
	private void toJumpFetchAvatar(final File file) {
		new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					Bitmap imgBitmap = ImageUtils
							.getBitmapByOptions(file.getAbsolutePath(), null);
					byte[] imageByte = ImageUitls.bitmap2bytes(imgBitmap);
					String imageBase64 = Base64.encode(imageByte);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("fileExt","jpg");
					jsonObject.put("fileData",imageBase64);
					if(jsonObject != null){
						callBack(jsonObject);
					}

				} catch (Exception e) {

					e.printStackTrace();
					LogUtil.e(TAG, "toJumpFetchAvatar:" + e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * 轻应用返回内容
	 * @param jsonObject 轻应用客户端返回内容
	 */
	private void callBack(JSONObject jsonObject){
		if(resp != null && req != null){
			if(jsonObject != null){
				resp.setData(jsonObject);
			}
			else {
				resp.setSuccess(false);
				resp.setError("用户取消操作");
			}

			webviewClient.AsynloadResult(req,resp,true);
		}
	}


	/**
	 * Opens the gallery under REQ_GETPHOTO; if Utils returns no intent, nothing starts and the
	 * call stays pending.
	 */
	private void getPicFromContent() {
		Intent intent = Utils.getPicFromSDCard(mAct);

		if (intent != null) {
			startActivityForResult(intent, REQ_GETPHOTO);
		}
	}

	//生成照片文件
	public void createFilePhoto() {
		file = new File(FileUtils.IMAGE_PATH, Utils.getPhotoFileName());
		if(file.exists()){
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (Exception e) {
			LogUtil.e(TAG, "createFilePhoto:" + e.getMessage()); 
		}
	}

	@Override
	public void closeWebView(LightAppNativeRequest req,
							 LightAppNativeResponse resp) {
		//此接口没有参数，只需关闭页面即可
		finish();
	}

	@Override
	public void localFunction(LightAppNativeRequest req,
							  LightAppNativeResponse resp) {
		JSONObject json = req.getParams();
		if(json == null){
			resp.setSuccess(false);
			resp.setError("解析参数异常");
			return ;
		}

		String optName = json.optString("name");

		if(mAct != null && !mAct.isFinishing()){
			if(!StringUtils.isStickBlank(optName)){
				if(optName.equals("signin")){ //签到
					Intent intent = new Intent(mAct, MobileCheckInActivity.class);
					mAct.startActivity(intent);
				}
				else if(optName.equals("createChat")){ //新建聊天
					ActivityIntentTools.gotoPersonSearchActivity(mAct);
				}
				else if(optName.equals("invite")){ //邀请同事
					ActivityIntentTools.gotoActivityNotFinish(mAct, InviteColleagueActivity.class);
				}
			}
			else {
				resp.setSuccess(false);
				resp.setError("解析参数异常");
			}
		}
	}

	@Override
	public void selectFile(LightAppNativeRequest req, LightAppNativeResponse resp) {
		this.req = req;
		this.resp = resp;
		webviewClient.setAsynLoadUrl(true);
		Intent intentFile = new Intent(mAct, MyFileActivity.class);
		intentFile.putExtra("titleName", "选择文件");
		startActivityForResult(intentFile, REQ_SHAREFILE_INFO);
	}

	@Override
	public void showFile(LightAppNativeRequest req, LightAppNativeResponse resp) {
		JSONObject json = req.getParams();
		if(json == null){
			resp.setSuccess(false);
			resp.setError("解析参数异常");
			return ;
		}
		JSFileInfo jsFile = JSFileInfo.constructFromJson(json);
		if(jsFile != null){
			Intent previewActivity = new Intent(mAct, com.dornemex.eas.eclite.ui.FilePreviewActivity.class);
			previewActivity.putExtra("previewfile", jsFile.toKdDocInfo());
			startActivity(previewActivity);
		}
		else {
			resp.setSuccess(false);
			resp.setError("解析参数异常");
		}

	}

	@Override
	public void scanQRCode(LightAppNativeRequest req, LightAppNativeResponse resp) {
		JSONObject json = req.getParams();
		if(json == null){
			resp.setSuccess(false);
			resp.setError("解析参数异常");
			return ;
		}
		int needResult = json.optInt("needResult");

		if(needResult == 1){
			this.req = req;
			this.resp = resp;
			webviewClient.setAsynLoadUrl(true);
			new Bundle();
		}
		if (needResult == 1) {
			ActivityIntentTools.gotoActivityForResult(mAct, CaptureActivity.class, REQ_QRCODE_FROM);
		} else {
			ActivityIntentTools.gotoActivityNotFinish(mAct,CaptureActivity.class);
		}
	}

	@Override
	public void selectOrg(LightAppNativeRequest req, LightAppNativeResponse resp) {
		JSONObject json = req.getParams();
		if(json == null){
			resp.setSuccess(false);
			resp.setError("解析参数异常");
			return ;
		}
		this.req = req;
		this.resp = resp;
		webviewClient.setAsynLoadUrl(true);
		boolean isMult = json.optBoolean("isMulti");
		Bundle bundle = new Bundle();
		bundle.putBoolean(IS_MULTIPLE_CHOICE, isMult);
		ActivityIntentTools.gotoActivityForResultWithBundle(mAct, DepartmentSelectActivity.class, bundle, REQ_DEPARTMENT_FROM);
	}


	@Override
	public void selectDepts(LightAppNativeRequest req,
							LightAppNativeResponse resp) {
		JSONObject json = req.getParams();
		if(json == null){
			resp.setSuccess(false);
			resp.setError("解析参数异常");
			return ;
		}

		this.req = req;
		this.resp = resp;
		webviewClient.setAsynLoadUrl(true);

		boolean isMult = json.optBoolean("isMulti");
		JSONArray ja = json.optJSONArray("blacklist");
		ArrayList<String> blacklist = null;
		ArrayList<String> whitelist = null;

		if (ja != null) {
			blacklist = new ArrayList<String>();
			for (int i = 0; i < ja.length(); i++) {
				String value = ja.optString(i);
				if (!StringUtils.isStickBlank(value)) {
					blacklist.add(value);
				}
			}
		}
		ja = json.optJSONArray("whitelist");
		if (ja != null) {
			whitelist = new ArrayList<String>();
			for (int i = 0; i < ja.length(); i++) {
				String value = ja.optString(i);
				if (!StringUtils.isStickBlank(value)) {
					whitelist.add(value);
				}
			}
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean(IS_MULTIPLE_CHOICE, isMult);

		if (blacklist != null && !blacklist.isEmpty())
			bundle.putStringArrayList(EXTRA_BLACKLIST_LIGHT, blacklist);

		if (whitelist != null && !whitelist.isEmpty())
			bundle.putStringArrayList(EXTRA_WHITELIST_LIGHT, whitelist);

		ActivityIntentTools.gotoActivityForResultWithBundle(mAct, DepartmentSelectActivity.class, bundle, REQ_DEPARTMENT_FROM_BLACK);

	}

	@Override
	public void selectPersons(LightAppNativeRequest req,
							  LightAppNativeResponse resp) {
		JSONObject json = req.getParams();
		if(json == null){
			resp.setSuccess(false);
			resp.setError("解析参数异常");
			return ;
		}
		this.req = req;
		this.resp = resp;
		webviewClient.setAsynLoadUrl(true);
		boolean isMult = json.optBoolean("isMulti");
		JSONArray ja = json.optJSONArray("blacklist");
		ArrayList<String> blacklist = null;
		ArrayList<String> whitelist = null;

		if (ja != null) {
			blacklist = new ArrayList<String>();
			for (int i = 0; i < ja.length(); i++) {
				String value = ja.optString(i);
				if (!StringUtils.isStickBlank(value)) {
					blacklist.add(value);
				}
			}
		}
		ja = json.optJSONArray("whitelist");
		if (ja != null) {
			whitelist = new ArrayList<String>();
			for (int i = 0; i < ja.length(); i++) {
				String value = ja.optString(i);
				if (!StringUtils.isStickBlank(value)) {
					whitelist.add(value);
				}
			}
		}

		Bundle bundle = new Bundle();
		bundle.putString("intent_is_from_type_key","is_from_lightapp");
		bundle.putBoolean(IS_MULTIPLE_CHOICE, isMult);
		if (blacklist != null && !blacklist.isEmpty())
			bundle.putStringArrayList(EXTRA_BLACKLIST_LIGHT,
					blacklist);

		if (whitelist != null && !whitelist.isEmpty())
			bundle.putStringArrayList(EXTRA_WHITELIST_LIGHT,
					whitelist);

		ActivityIntentTools.gotoActivityForResultWithBundle(mAct,
				PersonContactsSelectActivity.class, bundle, REQ_SELECTED_FROM_BLACK);

	}

	@Override
	public void selectPic(final LightAppNativeRequest req, LightAppNativeResponse resp) {
		this.req = req;
		this.resp = resp;
		webviewClient.setAsynLoadUrl(true);

		handler.post(new Runnable() {
			@Override
			public void run() {
				gotoSetPic(REQ_GET_PIC);
			}
		});
	}

	/**
	 * Cancelling the dialog gives null to any waiting upload callback; the pending bridge call is
	 * not answered there. Example: REQ_GET_PIC maps "take photo" to code 9 and "choose photo" to
	 * code 7; any other mode maps them to 8 and 2, which crop.
	 */
	private void gotoSetPic(final int req_type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mUploadFileCallBack != null) {
					mUploadFileCallBack.onReceiveValue(null);
					mUploadFileCallBack = null;
				}
				
				if(mUploadFileCallBack_v500 != null) {
					mUploadFileCallBack_v500.onReceiveValue(null);
					mUploadFileCallBack_v500 = null;
				}
			}
		});
		 String[] menu = {"拍照", "选择照片"};
		  builder.setTitle("请你选择要进行的操作").setItems(menu,new DialogInterface.OnClickListener() {  
	  
	            @Override
	            public void onClick(DialogInterface dialog, int which) { 
	            	switch(which){
	            	case 0:
	            		//拍照, REQ_GET_PIC时不裁剪
						getPicFromCapture(req_type == REQ_GET_PIC ? REQ_TAKEPHOTO_NOT_CUT : REQ_TAKEPHOTO);
	            		break;
	            	case 1:
	            		//选择图片, REQ_GET_PIC时不裁剪
						getPicFromContent(req_type == REQ_GET_PIC ? REQ_GETPHOTO_NOT_CUT : REQ_GETPHOTO);
	            		break;
	            	default:
	            		break;
	            	}
	            }  
	        });  
	        AlertDialog dialog = builder.create();
	        dialog.show();
	}

	//从相机获取图片
		private void getPicFromCapture(int type) {
			// The target file must exist before the camera starts, since the capture result
			// branches read it from this.file.
			createFilePhoto();
			Utils.openCameraCapture(this, type, file);
		}
		
		private void getPicFromContent(int type) {
			// Same gallery launch as getPicFromContent() but with a caller-chosen request code.
			Intent intent = Utils.getPicFromSDCard(mAct);

			if (intent != null) {
				startActivityForResult(intent, type);
			}
		}

    /**
     * Wraps the single image with its EXIF rotation and sends it to PhotoFilterActivity; the
     * result comes back under REQ_PHOTO_FILTER.
     */
    private void gotoPhotoFilter(Activity activity, String originalUrl) {
        ArrayList<ImageUrl> originalPhotos = new ArrayList<ImageUrl>();
        int rotateDegree = ImageUtils.readPictureDegree(originalUrl);
        ImageUrl imageUrl = new ImageUrl(originalUrl);
        imageUrl.setThumbUrl(originalUrl);
        imageUrl.setRotateDegree(rotateDegree);
        originalPhotos.add(imageUrl);
        Intent intent = new Intent();
        intent.setClass(mAct, PhotoFilterActivity.class);
        intent.putExtra("sl", originalPhotos);
        activity.startActivityForResult(intent, REQ_PHOTO_FILTER);
    }


		//对旋转的图片进行矫正
		private void rotatePicAndSave(File file){
			if(file != null){
				final String imagePath = file.getAbsolutePath();
				int degree = ImageUtils.readPictureDegree(imagePath);
				if(degree%360 != 0){
					Bitmap mBitmap = ImageUtils.getSuitableBigBitmap(mAct, imagePath);
					mBitmap = ImageUtils.rotate(degree, mBitmap);
					FileOutputStream mFos = null;
					try {
						if (mBitmap != null) {
							mFos = new FileOutputStream(file);
							if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 100,mFos))
								ImageUtils.savePictureDegree(imagePath, 0);
							mFos.flush();
						}
					} catch(OutOfMemoryError err){
						err.printStackTrace();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					} finally {
						if (mFos != null) {
							try {
								mFos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// Recycled after the stream is closed, since the bitmap is not used again.
					if (mBitmap != null) {
						mBitmap.recycle();
					}
					
				}
			}
		}
		
		
		@Override
		public void selectPicFile(ValueCallback<?> uploadFile) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					gotoSetPic(REQ_GET_PIC);
				}
			});
		}

	/**
	 * 收到轻应用分享广播时关闭页面
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("light_app_share")) {

				if(!isFinishing()){
					finish();
				}
			}
		}

	};

}
