/*
 * Debug screen that wires the thirteen buttons of zyf_debug_layout to separate actions. These
 * include clearing ERP sync time, opening the ERP app, resetting launcher aliases, following deep
 * links and opening message-module routes with fixed ids. Others convert an AMR recording to PCM
 * for speech translation, submit many tasks to a thread pool, pick a date range and clear the
 * secure window flag. onCreate builds the executor and translator that the click handlers use, and
 * onDestroy shuts the executor down. The translator reports back to this activity, whose listener
 * methods only log.
 */
package com.melvenix.android.ui.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.galvonex.common.util.DateUtils;
import com.galvonex.common.util.ExecutorFactory;
import com.galvonex.erp.launcher.LauncherAliasManager;
import com.galvonex.erp.model.ErpInfoHelper;
import com.galvonex.euterpelib.convert.AmrToPcmConverter;
import com.galvonex.euterpelib.convert.AudioConverter;
import com.galvonex.euterpelib.translate.SpeechTranslator;
import com.galvonex.euterpelib.translate.Translation;
import com.galvonex.euterpelib.util.AudioFileUtils;
import com.galvonex.func.calendar.RangeCalendarActivity;
import com.galvonex.module.ModuleClient;
import com.galvonex.module.sdk.ModuleSdk;
import com.galvonex.module.sdk.callback.ModuleCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;

public class ZyfAsosActivity extends SwipeBackActivity implements View.OnClickListener, Translation.Listener {

	/**
	 * Created in onCreate and shut down in onDestroy; the test10 handler submits to it.
	 */
	ExecutorService executor;
	/**
	 * Initialised in onCreate with this activity as its listener; test9's conversion callback
	 * hands it the PCM file.
	 */
	SpeechTranslator translator;
	ModuleClient moduleClient;

	/**
	 * Translation output only reaches the log under tag "asos"; nothing on screen changes.
	 */
	@Override
	public void onTranslateText(String text) {
		Log.e("asos", "TranslateText: " + text);
	}

	@Override
	public void onTranslateFinish(boolean success) {
		Log.e("asos", "TranslateFinish: " + success);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to the range calendar request is handled. Missing start or end
		// extras read as 0 and are formatted as 0.
		if (Activity.RESULT_OK == resultCode && RangeCalendarActivity.REQUEST_CODE == requestCode) {
			long startMillis = data.getLongExtra(RangeCalendarActivity.START_DATE, 0);
			long endMillis = data.getLongExtra(RangeCalendarActivity.END_DATE, 0);
			ToastUtil.show(this, DateUtils.formatDate(startMillis) + "==" + DateUtils.formatDate(endMillis));
		}
	}

	@Override
	public void onClick(View v) {
		// Ids test5 to test13 arrive here because onCreate registers this activity as their
		// listener; test1 to test4 have their own listeners.
		if (v.getId() == R.id.test5) {
			Bundle bundle = new Bundle();
			bundle.putString("openId", "5ac33536e4b02435310c4be0");
			// Opens the message module's chat route for one person by openId; test6 uses the same
			// route with a groupId instead.
			ModuleSdk.getInstance().getModule("message").open(this, "cloudhub://chat/activity", bundle);
		} else if (v.getId() == R.id.test6) {
			Bundle bundle = new Bundle();
			bundle.putString("groupId", "5d3bea60e4b0c18d92b58f92");
			ModuleSdk.getInstance().getModule("message").open(this, "cloudhub://chat/activity", bundle);
		} else if (v.getId() == R.id.test7) {
			Bundle bundle = new Bundle();
			bundle.putString("openId", "5ac33536e4b02435310c4be0");
			ModuleSdk.getInstance().getModule("message").open(this, "cloudhub://person/detail", bundle);
		} else if (v.getId() == R.id.test8) {
			Bundle bundle = new Bundle();
			// openId carries several ids joined by commas for the createGroup route, and the new
			// group's id comes back in the success bundle.
			bundle.putString("openId", "5ac33536e4b02435310c4be0,5a13c876e4b0b0bc6b55d1ba,569ddef9e4b05c28345c54b8");
			bundle.putString("groupName", "无双乱舞");
			ModuleSdk.getInstance().getModule("message").open(this, "cloudhub://createGroup", bundle, new ModuleCallback() {
				@Override
				public void onFail(String error) {

				}

				@Override
				public void onSuccess(Bundle bundle) {
					String groupId = bundle.getString("groupId");
				}
			});
		} else if (v.getId() == R.id.test9) {
			// Reads the AMR file from a 360 folder on external storage and writes test.pcm beside
			// it.
			String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/360";
			AmrToPcmConverter amirToPcmConvert = new AmrToPcmConverter(dir + File.separator + "FUp_3265986553317928109_upload.amr", dir + File.separator + "test.pcm", new AudioConverter.ConvertCallback() {
				@Override
				public void onConvertResult(int result) {
					// Result 0 means success and hands the PCM file to the translator. A result of
					// -1 also deletes test.pcm, while other failure codes leave the file in place.
					if (result == 0) {
						Log.e("asos", "转换Amr文件到Pcm文件成功");
						translator.translateFile(dir, "test.pcm");
					} else {
						Log.e("asos", "转换Amr文件到Pcm文件失败");
						if (result == -1) {
							AudioFileUtils.deleteFile(dir, "test.pcm");
						}
					}
				}
			});
			if (amirToPcmConvert.canConvert()) {
				amirToPcmConvert.convert();
			}
		} else if (v.getId() == R.id.test10) {
			// Submits 30 tasks to the pool built with 20; each task logs the name of the thread
			// that ran it, so the log shows how threads are shared.
			for (int i = 0; i < 30; i++) {
				executor.submit(new Runnable() {
					@Override
					public void run() {
						Log.i("zyfasos", "executor run " + Thread.currentThread().getName());
					}
				});
			}
		} else if (v.getId() == R.id.test11) {
			// The chosen range comes back through onActivityResult under REQUEST_CODE.
			startActivityForResult(new Intent(this, RangeCalendarActivity.class), RangeCalendarActivity.REQUEST_CODE);
		} else if (v.getId() == R.id.test12) {
			// Clearing FLAG_SECURE allows screenshots and screen recording of this window again.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		} else if (v.getId() == R.id.test13) {
			Intent intent = new Intent();
			// This is an implicit intent carrying only a URI, so the target is whichever activity
			// declares the cloudhub login scheme. startActivity throws ActivityNotFoundException
			// if none does.
			Uri uri = Uri.parse("cloudhub://login" + "?account=10000000000&password=PASSWORD_PLACEHOLDER");
			intent.setData(uri);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyf_debug_layout);

		// The pool is created before any listener is attached, so a test10 click always finds an
		// executor.
		executor = ExecutorFactory.newThreadPool(20, "zyf-asos-thread-%d");
		moduleClient = new ModuleClient();
		translator = new SpeechTranslator();
		// Passing this activity as the listener routes results to onTranslateText and
		// onTranslateFinish.
		translator.init(this, this);

		findViewById(R.id.test1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ErpInfoHelper.clearSyncTime();
			}
		});
		findViewById(R.id.test2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.openErpApp(ZyfAsosActivity.this, null);
			}
		});
		findViewById(R.id.test3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LauncherAliasManager.getInstance().reset();
			}
		});
		findViewById(R.id.test4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The inner URI is URL-encoded into the scheme parameter, read back out,
					// decoded, and then opened with ACTION_VIEW.
					Uri uri = Uri.parse("cloudhub://nativeapp" + "?scheme=" + URLEncoder.encode("yzjtest://yzjtest?yzj_ticket=TICKET_PLACEHOLDER", "utf-8"));
					String scheme = uri.getQueryParameter("scheme");
					scheme = URLDecoder.decode(scheme, "utf-8");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
					startActivity(intent);
				} catch (UnsupportedEncodingException e1) {
					// An encoding failure is only printed, and no activity starts.
					e1.printStackTrace();
				}
			}
		});
		findViewById(R.id.test5).setOnClickListener(this);
		findViewById(R.id.test6).setOnClickListener(this);
		findViewById(R.id.test7).setOnClickListener(this);
		findViewById(R.id.test8).setOnClickListener(this);
		findViewById(R.id.test9).setOnClickListener(this);
		findViewById(R.id.test10).setOnClickListener(this);
		findViewById(R.id.test11).setOnClickListener(this);
		findViewById(R.id.test12).setOnClickListener(this);
		findViewById(R.id.test13).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Shutdown refuses new submissions, while tasks already submitted still run.
		executor.shutdown();
		super.onDestroy();
	}
}
