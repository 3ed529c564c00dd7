/*
 * About screen that shows the app version, offers rows for an update check and the new-feature
 * wizard, and opens a hidden bug-report screen after a quick burst of taps on another row.
 * onCreate inflates the layout, looks up the views and then attaches listeners; that order matters
 * because the listeners use the looked-up fields. onResume refreshes the version text each time
 * the screen returns. The update row goes through the Umeng update agent, showing and dismissing a
 * loading dialog via Handler messages. A separate CheckNewVersion path manages its own progress
 * dialog and upgrade dialog.
 */
package com.melvenix.android.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.Version;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.FunctionWizardActivity;
import com.melvenix.android.ui.activity.MelveNixAgreementActivity;
import com.melvenix.android.ui.push.FindBugsActivity;
import com.melvenix.android.update.CheckNewVersion;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class AboutFragment extends SwipeBackActivity{

	/**
	 * COUNT is static and not final, so the remaining tap count is shared by all instances of this
	 * screen and persists between visits.
	 */
	private static int COUNT = 5;
	/**
	 * Maximum gap in milliseconds between taps that still counts toward the burst.
	 */
	private static int CLICKDURINGTIME = 1000;
	Version cureVersion;
	File installFile;

	TextView melvenix_agreement_text;
	RelativeLayout layout_check, layout_tech, layout_new_feature;

	ProgressDialog mProgressDialog;
	Version version = null;
	String lastestVersion = "", lastestVersionDesc = "", lastestVersionNO = "";
	String fileUrl = "";
	AlertDialog alertDialog = null;
	TextView txtVersion;
	ImageView newsLevel;
	Boolean bNews = false;

	static final int OPERATION_SHOW_LOADING = 17;
	static final int OPERATION_DISM_LOADING = 18;

	private long clickTime = 0;
	private long tempTime = 0;

	/**
	 * Dialog show and dismiss requests arrive as messages and run on this handler's looper;
	 * OPERATION_SHOW_LOADING carries the dialog text in msg.obj.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPERATION_SHOW_LOADING:
				String message = String.valueOf(msg.obj);
				mProgressDialog = DialogFactory.getProgressDlg(AboutFragment.this, message);
				mProgressDialog.show();
				break;
			case OPERATION_DISM_LOADING:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initActionBar(this);
		initFindViews();
		initViewsEvent();
	}

	@Override
	protected void onResume() {
		initViewsValue();
		super.onResume();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("关于");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void initViewsValue() {
		// Reloaded from preferences on every resume, so a flag set by an earlier check is picked
		// up again.
		bNews = AppPrefs.getHas_new_level();
		txtVersion.setText(AndroidUtils.getVersionName());

	}

	public void initFindViews() {
		layout_check = (RelativeLayout) findViewById(R.id.layoutCheck);
		layout_tech = (RelativeLayout) findViewById(R.id.techListener);
		layout_new_feature = (RelativeLayout) findViewById(R.id.new_feature);
		txtVersion = (TextView) findViewById(R.id.version);
		newsLevel = (ImageView) findViewById(R.id.newsLevel);
	}

	public void initViewsEvent() {
		layout_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkTarget();

				TrackUtil.traceEvent(AboutFragment.this, "settings_about_checknewversion");
			}
		});

		layout_tech.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoFindBugs();
			}
		});
		newsLevel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		layout_new_feature.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The wizard is told it was opened by the user through the "IfByUser" flag.
				Bundle bundle = new Bundle();
				bundle.putBoolean("IfByUser", true);
				ActivityIntentTools.gotoActivityNotFinishWithBundle(AboutFragment.this, FunctionWizardActivity.class, bundle);

				TrackUtil.traceEvent(AboutFragment.this, "settings_newversionintroduction_open");
			}
		});
	}

	// Several quick taps in a row open the bug report screen
	private void gotoFindBugs() {
		// A tap within 1000 ms of the previous one decrements COUNT; a slower tap resets it to 5.
		// Because tempTime starts at 0, the first tap of a burst resets to 5, and four quick taps
		// then give 4, 3, 2, 1, so five taps open the bug screen.
		clickTime = System.currentTimeMillis();
		if (clickTime - tempTime <= CLICKDURINGTIME)
			--COUNT;
		else
			COUNT = 5;

		tempTime = clickTime;

		// Both the counter and the timestamps are reset, so the next burst has to start from
		// scratch.
		if (COUNT == 1) {
			COUNT = 5;
			clickTime = 0;
			tempTime = 0;
			ActivityIntentTools.gotoActivityNotFinish(this, FindBugsActivity.class);
		}
	}

	private void gotoMelvenixAgreementWebView() {
		Intent intent = new Intent();
		intent.setClass(this, MelveNixAgreementActivity.class);
		startActivity(intent);
	}

	/**
	 * With a null version, the upgrade details are rebuilt from the values stored in preferences.
	 */
	private void startCheckUpdate(Version newVersion) {
		if (newVersion == null) {

			newVersion = new Version();
			newVersion.commentUrl = AppPrefs.getComment_url();
			newVersion.lastestVersionCode = AppPrefs.getNew_version_code();
			newVersion.lastestVersionFileUrl = AppPrefs.getNew_version_url();
			newVersion.desc = AppPrefs.getNew_version_desc();
			newVersion.lastestVersion = AppPrefs.getNewVersion_name();
		}

		// Off Wi-Fi this only shows a warning; the upgrade dialog is shown in either case.
		if (!NetworkUtils.isWifiOpen(this)) {
			ToastUtils.showMessage(this, "检测到新版本，建议换成wifi或者去官网下载", Toast.LENGTH_LONG);
		}
		CheckNewVersion.showUpgradeDialog(this, newVersion);
	}

	/**
	 * Without a connection only a toast is shown. Otherwise a progress dialog stays up until one
	 * of the three callbacks dismisses it, and a new version also shows the badge and hands off to
	 * startCheckUpdate.
	 */
	private void realChekUpdate() {
		if (!NetworkUtils.isNetConnect(this)) {
			ToastUtils.showMessage(this, getString(R.string.no_connection), Toast.LENGTH_SHORT);
		} else {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("正在检查新版本，请稍候...");
			mProgressDialog.show();
			CheckNewVersion.check(this, new CheckNewVersion.CheckNewVersionListener() {

				@Override
				public void onFail() {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					ToastUtils.showMessage(AboutFragment.this, getString(R.string.conn_timeout), Toast.LENGTH_SHORT);
				}

				@Override
				public void noNewVersion() {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					newsLevel.setVisibility(View.GONE);
					ToastUtils.showMessage(AboutFragment.this, "当前已是最新版本");
				}

				@Override
				public void hasNewVerison(Version newVersion) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					bNews = true;
					newsLevel.setVisibility(View.VISIBLE);
					startCheckUpdate(newVersion);
				}
			});
		}
	}

	private void checkTarget() {

		// The loading dialog is requested through the handler rather than built directly, matching
		// how it is dismissed in the callback.
		mHandler.obtainMessage(OPERATION_SHOW_LOADING, "正在检查新版本\n请稍候...").sendToTarget();

		UmengUpdateAgent.setUpdateOnlyWifi(false); // 目前我们默认在Wi-Fi接入情况下才进行自动提醒。如需要在任意网络环境下都进行更新自动提醒，则请添加该行代码
		// With auto popup off, the listener below chooses what to show for each result.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// The loading dialog is dismissed first, whatever the status; a status outside 0
				// to 3 shows nothing further.
				mHandler.obtainMessage(OPERATION_DISM_LOADING).sendToTarget();
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(AboutFragment.this, updateInfo);
					break;
				case 1: // has no update
					showDialog("当前已是最新版本");
					break;
				case 2: // none wifi
					showDialog("没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					showDialog("连接超时");
					break;
				}
			}
		});
		// Delta updates are turned off, so the agent works with full packages.
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.update(this);

	}

	/**
	 * Plain alert whose only button closes it.
	 */
	private void showDialog(String message) {
		DialogFactory.showAlert(AboutFragment.this, message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, null);
	}
}
