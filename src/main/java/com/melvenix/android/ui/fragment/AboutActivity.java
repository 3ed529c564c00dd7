/*
 * Shows the about screen. On create it inflates the layout, sets up the title bar, finds the views
 * and hides those the configuration turns off, then attaches click handlers for the update check,
 * the guide, the agreement pages, log upload and a hidden tap counter on the version text. Quick
 * taps on the version text count down in a static counter and open a separate page once enough
 * arrive in a row. Each resume rewrites the version text from the device's version name.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.melvenix.android.config.ClientConfig;
import com.galvonex.MixedConfig;
import com.galvonex.guide.GuideActivity;
import com.galvonex.log.XlogUploadManager;
import com.galvonex.ui.activity.ColorEggsActivity;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.update.UpdateChecker;
import com.galvonex.web.ui.WebLauncher;

/**
 * 关于界面
 */
public class AboutActivity extends SwipeBackActivity {
	/**
	 * Static, so one countdown is shared by all instances of this screen in the process. A count
	 * left partway survives leaving and reopening the screen, and it goes back to 5 on a slow tap
	 * or after the page opens.
	 */
	private static int COUNT = 5;
	/**
	 * Longest gap in milliseconds between two version taps that still counts as consecutive; a gap
	 * of exactly 1000 still counts.
	 */
	private static int clickIntervalMs =1000;

	Boolean checkedFlag = false;

	View checkLayout;

	View welcomeLayout;

	TextView versionText;
	View userProtocolView;
	private View privacyAgreementView;

	TextView companyText;
	ImageView logoImageView;

	private CommonListItem devLogItem; //发送开发日志


	/**
	 * Both start at 0, so the first tap after the screen is created, or after a reset, always
	 * looks slow and only resets the counter.
	 */
	private long clickTime = 0;
	private long lastClickTime = 0;

	private String userProtocolUrl = "http://www.terms.example/public/cloudhome/client-agreement.html";
	private String privacyAgreementUrl = "https://www.terms.example/public/agreement/privacy.html";

	/**
	 * Counts quick taps down from 5. Starting fresh, tap one resets to 5 because the gap to 0 is
	 * huge. Taps two to five, each within 1000 ms of the one before, take the count to 4, 3, 2 and
	 * 1 and show a toast with each value. The fifth tap then opens the page. A slower tap anywhere
	 * in the run starts the count over at 5.
	 */
	private void onVersionTapped(){
		clickTime = System.currentTimeMillis();
		if (clickTime-lastClickTime <=clickIntervalMs){ //两次点击间隔不超过1秒才计数
			COUNT--;
			ToastUtil.showToast(AboutActivity.this,
					getString(R.string.contact_develop_setting_count_down,COUNT));
		}else{
			COUNT = 5;
		}
		lastClickTime = clickTime;
		// Reaching 1 means four quick decrements after a reset tap. The times are cleared so the
		// next tap begins a fresh run.
		if (COUNT==1) //连续快速点击5次后打开彩蛋页面
		{
			COUNT = 5;
			clickTime = 0;
			lastClickTime = 0;
			// Stores the open flag in team settings before starting the page in a new task.
			TeamSettings.setColorEggsActivityOpen(true);
			ActivityNavigator.startActivityNewTask(AboutActivity.this, ColorEggsActivity.class);
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setTitleBgColorAndStyle(R.color.theme_fc18, false, true);
		titleBar.setTopTitle(R.string.ext_319);
		titleBar.setRightBtnStatus(View.INVISIBLE);
		titleBar.setSystemStatusBg(this);
	}

	public void initViews() {
		checkLayout = findViewById(R.id.layoutCheck);
		welcomeLayout = findViewById(R.id.layout_about_welcome);

		versionText = (TextView) findViewById(R.id.tv_yzjversion);
		userProtocolView = findViewById(R.id.about_user_protocol_ll);
		privacyAgreementView = findViewById(R.id.about_privacy_agreement);
		companyText = (TextView)this.findViewById(R.id.yzj_company_text);
		devLogItem = (CommonListItem)this.findViewById(R.id.layout_send_dev_log);
		// The log-upload row is always hidden here, though a listener is still attached to it
		// below.
		devLogItem.setVisibility(View.GONE);
		logoImageView = findViewById(R.id.logo_iv);
		if (MixedConfig.isMixed()) {
            companyText.setVisibility(View.GONE);
        }
        this.findViewById(R.id.yzj_copyright_text).setVisibility(View.GONE);

        // Replaces the field defaults for both agreement pages. The user-protocol row is hidden
        // just below, so only the privacy address can be opened by a tap.
        if (!TextUtils.isEmpty("https://hao.360.com/?a1004")) {
            userProtocolUrl = "https://hao.360.com/?a1004";
        }
        if (!TextUtils.isEmpty("https://app.partner.example/PartnerPrivacyPolicy.html")) {
            privacyAgreementUrl = "https://app.partner.example/PartnerPrivacyPolicy.html";
        }
        userProtocolView.setVisibility(View.GONE);

        privacyAgreementView.setVisibility(View.VISIBLE);

		// Only the row's visibility changes; its click listener is still attached in
		// initListeners.
		if (ClientConfig.isUpdateCheckHidden()) {
			checkLayout.setVisibility(View.GONE);
		}
	}

	public void initListeners() {
		checkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new UpdateChecker(AboutActivity.this).checkUpdate(true);
				// Records the tap as a trace event after the check starts.
				TraceUtil.recordEvent("settings_about_checknewversion");
			}
		});
		versionText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onVersionTapped();
			}
		});
		welcomeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuideActivity.launch(AboutActivity.this, true, false);
			}
		});

		userProtocolView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebLauncher.openByUrlAndName(AboutActivity.this, userProtocolUrl, DeviceUtils.getStringById(R.string.ext_320));
			}
		});
		privacyAgreementView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the privacy page in the in-app web screen, titled with the localized
				// privacy string.
				WebLauncher.openByUrlAndName(AboutActivity.this, privacyAgreementUrl, getString(R.string.privacy_agreement_text));
			}
		});

		devLogItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XlogUploadManager.getInstance().uploadAllXlogs(AboutActivity.this);
			}
		});
		
	}

	public void refreshVersionText() {
		// Fills the current version name into the localized template each time it is called.
		versionText.setText(String.format(getString(R.string.ext_321), DeviceUtils.getVersionName()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, whose findViewById calls would find nothing
		// without it. initListeners must come after initViews because it attaches to the fields
		// that initViews fills.
		setContentView(R.layout.about);
		initActionBar(this);
		initViews();
		initListeners();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, not only on create, and before the superclass call.
		refreshVersionText();
		super.onResume();
	}
}
