/*
 * Confirmation screen shown after a QR code is scanned; the scanned URL arrives as the "result"
 * intent extra. Pressing submit shows a progress dialog through mHandler. A worker thread then
 * sends request parameters to that URL through ScanCaptureUtil, dismisses the dialog and closes
 * the screen. Vendor login URLs get a user name and an MD5 token. Any other URL gets an encrypted
 * customer number and the current open token, and the request is sent only if its host matches
 * AppConfig.host.
 */
package com.google.zxing.view;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.DESUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.ScanCaptureUtil;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.LinkedList;
import java.util.List;

public class ScanActivity extends SwipeBackActivity {

	private String result;
	private Button web_pager_cancel, web_pager_submit;
	private TextView web_pager_text;
	private int identity = 0;
	private ProgressDialog loadingDialog = null;
	private ImageView scan_background;
	private static ShellContextParamsModule shellContext=ShellContextParamsModule.getInstance();

	/**
	 * Message codes handled by mHandler. Worker threads post them so the dialog is only touched
	 * from the handler's thread.
	 */
	static final int OPERATION_DIALOG_SHOW = 16;
	static final int OPERATION_DIALOG_DISMISS = 17;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.qr_scan_web_page);
		initActionBar(this);
		initControls();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The field initializer runs while the activity is constructed, so this Handler is bound to
	 * that thread's Looper. That is where the dialog is shown and dismissed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case OPERATION_DIALOG_SHOW: {
					// The dialog is created lazily. DISMISS sets it back to null, so the next SHOW
					// builds a fresh dialog.
					if (loadingDialog == null) {
						loadingDialog = DialogFactory
								.getProgressDlg(
										ScanActivity.this,
										AndroidUtils
												.s(R.string.gzit_loading_dialog_content));
					}
					loadingDialog.show();
				}
					break;
				case OPERATION_DIALOG_DISMISS: {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
					break;
	
				default:
					break;
				}
			} catch (Exception e) {
				LogUtil.d(getClass().getName(),
						"Handler Exception");
			}
		}
	};

	private void initControls() {
		scan_background = (ImageView) findViewById(R.id.scan_background);
		web_pager_submit = (Button) findViewById(R.id.web_pager_submit);
		web_pager_cancel = (Button) findViewById(R.id.web_pager_cancel);
		web_pager_text = (TextView) findViewById(R.id.web_pager_text);
		web_pager_text.setVisibility(View.GONE);

		// result may be null. isVendorLoginUrl returns false for null, so a missing extra takes
		// the non-vendor path.
		result = getIntent().getStringExtra("result");
		// Vendor login URLs get their own submit label and background image.
		if (isVendorLoginUrl(result)) {
			web_pager_submit
					.setText(R.string.scan_web_pager_submit_kingdee);
			scan_background
					.setBackgroundResource(R.drawable.scan_operating_picture_kingdee);
		}
		web_pager_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// The dialog is requested before the worker thread starts. Each thread posts
					// DISMISS once its request has finished.
					mHandler.obtainMessage(OPERATION_DIALOG_SHOW)
							.sendToTarget();
					if (isVendorLoginUrl(result)) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								List<NameValuePair> params = new LinkedList<NameValuePair>();
								params.add(new BasicNameValuePair("client",
										"xt"));
								String oId = Me.get().oId;
								params.add(new BasicNameValuePair("userName",
										oId));
								// The token is the lowercased MD5 of the user's oId, "xt" and a
								// fixed salt, joined in that order.
								String token = MD5.toMD5(
										String.format("%s%s%s", oId, "xt",
												"TOKEN_SALT_PLACEHOLDER")).toLowerCase();
								params.add(new BasicNameValuePair("token",
										token));
								params.add(new BasicNameValuePair("dc", "1"));
								ScanCaptureUtil.getSuccessful(result, params);
								mHandler.obtainMessage(
										OPERATION_DIALOG_DISMISS)
										.sendToTarget();
								finish();
							}
						}).start();
					} else {
						// The customer number is encoded as UTF-8, DES-encrypted, then
						// Base64-encoded. This runs on the click thread, so a failure here lands
						// in the catch below and no thread is started.
						String cust3gNo =  Base64.encode(DESUtils.encrypt(shellContext.getCurCust3gNo().getBytes("UTF-8"), "DES_KEY_PLACEHOLDER"));
						
						// Captured when the button is clicked, so a later change to
						// HttpRemoter.openToken does not affect this request.
						final String token = HttpRemoter.openToken;
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								Looper.prepare();
								List<NameValuePair> params = new LinkedList<NameValuePair>();
								params.add(new BasicNameValuePair("type", "2"));
								params.add(new BasicNameValuePair("3gNo", cust3gNo));
								params.add(new BasicNameValuePair("token", token));
								if (result != null && Uri.parse(AppConfig.host).getHost().equalsIgnoreCase(Uri.parse(result).getHost())) {
									ScanCaptureUtil.getSuccessful(result,params);
								}
								mHandler.obtainMessage(
										OPERATION_DIALOG_DISMISS)
										.sendToTarget();
								ScanActivity.this.finish();
							}
						}).start();
					}
				} catch (Exception e) {
					LogUtil.e("ScanActivity", e.getMessage(), e);
				}
			}
		});
		web_pager_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private static boolean isVendorLoginUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		return "login.vendor.example".equalsIgnoreCase(uri.getHost())
				&& path != null && path.startsWith("/qrcode");
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is overridden right after finish, so closing plays the slide-out
		// animations instead of the default.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears both message types so a queued SHOW or DISMISS is not handled after the activity
		// is destroyed.
		if(mHandler != null){
			mHandler.removeMessages(OPERATION_DIALOG_DISMISS);
			mHandler.removeMessages(OPERATION_DIALOG_SHOW);
		}
	}
}
