/*
 * Runs as a started service that downloads a new APK and shows its progress in one custom
 * notification. onStartCommand reads the URL from the "address" extra, posts the notification at
 * 0% using the updata_notification layout, and calls download. download takes its target path from
 * createDownFile and queues the request on the shared concurrent HTTP engine. The progress
 * listener and the success and failure callbacks all change the same levelNotification and repost
 * it under OWNNOTIFICATION, so onStartCommand must set up the manager and notification before
 * download runs. On success, tapping the notification opens the package installer on the saved
 * file.
 */
package com.melvenix.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDOutSideDowmLoadPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.UtilClass.GJHttpProgressListener;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.BusinessPacket;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.update.CheckNewVersion;
import com.melvenix.android.util.ToastUtils;

import java.io.File;
import java.io.IOException;

public class UpdateBarService extends Service {
	/**
	 * One notification id for every notify call here, so each update replaces the same entry
	 * instead of adding another.
	 */
	private static final Integer OWNNOTIFICATION = 123;
	File file;
	private int titleId = 0;
	private String urlAddress = "";
	private NotificationManager levelNotificationManager = null;
	private Notification levelNotification = null;
	private Intent updateIntent = null;
	int iCount = 0;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no URL, so nothing is downloaded or shown.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		titleId = intent.getIntExtra("titleId", 0);
		urlAddress = intent.getStringExtra("address");

		levelNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		levelNotification = new Notification(R.drawable.notif_icon,"正在下载" + getString(com.melvenix.lib.R.string.app_name) + "新版本...", System.currentTimeMillis());

		levelNotification.flags = Notification.FLAG_AUTO_CANCEL;
		RemoteViews view = new RemoteViews(getPackageName(), R.layout.updata_notification);
		levelNotification.contentView = view;

		updateIntent = new Intent(this, HomeMainFragmentActivity.class);
		levelNotification.contentIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		// Maximum 100 matches the whole-number percentages the progress listener computes.
		levelNotification.contentView.setProgressBar(R.id.update_notification_progressbar, 100, 0, false);
		levelNotification.contentView.setTextViewText(R.id.update_notification_title,getString(com.melvenix.lib.R.string.app_name) + " 新版本更新中，请稍后...");
		levelNotification.contentView.setTextViewText(R.id.update_notification_progresstext, "0%");
		levelNotification.number += 1;
		levelNotificationManager.notify(OWNNOTIFICATION, levelNotification);

		download(urlAddress);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void download(String url) {
		// Takes the text after the last slash, so "a/b/app.apk" gives "app.apk"; with no slash,
		// lastIndexOf returns -1 and the whole string is used.
		String filename = url.substring(url.lastIndexOf("/") + 1);
		final String targetFilePath = createDownFile(filename);
		// The target path goes into the packet, so the engine writes the response body to that
		// file.
		final HttpClientKDOutSideDowmLoadPacket out_packet =  BusinessPacket.downLoadOutSideFile(url, targetFilePath);
		HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(out_packet, MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDOutSideDowmLoadPacket>() {

			@Override
			public void onSuccess(int Id, HttpClientKDOutSideDowmLoadPacket packet) {
				// If no file is at the path, an empty one is created so the install Uri points at
				// something; an IOException only shows a toast and prints the trace, and the
				// notification is still switched to its finished state.
				File file = new File(targetFilePath);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						ToastUtils.showMessage(MelvenixApplication.getContext(), "下载APK出错");
						e.printStackTrace();
					}
				}
				levelNotification.flags = Notification.FLAG_AUTO_CANCEL;
				levelNotification.contentView.setTextViewText(R.id.update_notification_title, getString(com.melvenix.lib.R.string.app_name)+ ",点击安装新版本");
				levelNotification.contentView.setTextViewText(R.id.update_notification_progresstext, "下载完成！");
				// Hides the bar so only the finished text remains in the custom layout.
				levelNotification.contentView.setViewVisibility(R.id.update_notification_progressbar, View.GONE);
				levelNotification.defaults = R.raw.calypso;
				// ACTION_VIEW with the APK MIME type makes the tap open the package installer;
				// NEW_TASK is set because the activity starts from outside any activity.
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setDataAndType(Uri.fromFile(file.getAbsoluteFile()),"application/vnd.android.package-archive");
				PendingIntent contentIntent = PendingIntent.getActivity(UpdateBarService.this, 0, installIntent, 0);
				levelNotification.setLatestEventInfo(UpdateBarService.this, getString(com.melvenix.lib.R.string.app_name) + ",点击安装新版本", "下载完成！", contentIntent);
				levelNotificationManager.notify(OWNNOTIFICATION,levelNotification);

				stopService(updateIntent);
			}

			@Override
			public void onFail(int Id, HttpClientKDOutSideDowmLoadPacket packet, AbsException exception) {
				// On failure, tapping the notification just reopens the home activity, and the
				// progress layout keeps its last values.
				Intent nullIntent = new Intent(UpdateBarService.this,HomeMainFragmentActivity.class);
				nullIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent contentIntent = PendingIntent.getActivity(UpdateBarService.this, 0, nullIntent, 0);
				levelNotification.setLatestEventInfo(UpdateBarService.this,getString(com.melvenix.lib.R.string.app_name), "下载失败，请重试！", contentIntent);
				levelNotification.defaults = R.raw.calypso;
				levelNotificationManager.notify(OWNNOTIFICATION,levelNotification);

				stopService(updateIntent);
			}
		},new GJHttpProgressListener(){
			// Last posted percentage, kept in the listener so repeated callbacks within the same
			// percent do not repost the notification.
			int percentResult=0;

			@Override
			public void transferred(int id, Object object,GJHttpBasePacket packet, long hasPass, long sum) {
				// Multiplies before dividing, in long arithmetic, so fractions are not lost: 512
				// of 2048 bytes gives 51200 / 2048 = 25.
				int percent = (int) (hasPass * 100 / sum);
				if (percent != percentResult) {
					percentResult = percent;
					levelNotification.contentView.setProgressBar(R.id.update_notification_progressbar, 100, percentResult, false);
					levelNotification.contentView.setTextViewText(R.id.update_notification_progresstext, percentResult + "%");
					levelNotificationManager.notify(OWNNOTIFICATION,levelNotification);
				}

			}
			
		},null );
	}

	/**
	 * Returns an absolute path inside the external storage "download" folder, creating that folder
	 * if needed, or an empty string when CheckNewVersion.chekSDCardExist reports no card; the file
	 * itself is not created here.
	 */
	public String createDownFile(String fileName) {
		String path = "";
		if (CheckNewVersion.chekSDCardExist()) {
			File file = new File(Environment.getExternalStorageDirectory()
					.getPath(), "download");
			if (!file.exists() || !file.isDirectory()) {
				file.mkdirs();
			}
			file = new File(file, fileName);
			path = file.getAbsolutePath();
		}
		return path;
	}
}
