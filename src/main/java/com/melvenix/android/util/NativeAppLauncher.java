/*
 * Opens an external app described by the query of a nativeapp link. When the app is not installed
 * it offers its download page; otherwise it opens the app's scheme URL, optionally with an access
 * ticket from the server. handleNativeAppUri picks the path, and openUrlInBrowser starts the view
 * intent.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppAccessReq;

public class NativeAppLauncher {
	/**
	 * Adds NEW_TASK; any failure to start, such as no app for the URL, is printed and otherwise
	 * ignored.
	 */
	private void openUrlInBrowser(Activity activity, String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent  intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleNativeAppUri(Activity activity, String appId, String appName, Uri uri) {
		// The Android scheme wins; the "scheme" parameter is the fallback when it is missing or
		// empty.
		String scheme = uri.getQueryParameter("androidScheme");
		String ios = uri.getQueryParameter("scheme");
		if (TextUtils.isEmpty(scheme)) {
			scheme = ios;
		}
		// Auth stays on unless the link says otherwise, since a missing parameter defaults to
		// true.
		boolean isNeedAuth = uri.getBooleanQueryParameter("isNeedAuth", true);
		String androidDownloadUrl = uri.getQueryParameter("androidDownloadUrl");
		String packageName = uri.getQueryParameter("packageName");

		// The download prompt shows only when both a download URL and a package name are given and
		// that package is absent; in that case the scheme is not opened, even if present.
		if (androidDownloadUrl != null && (packageName != null && !DeviceUtils.isPackageExists(packageName))) {
			AlertDialog alertDialog = new AlertDialog.Builder(activity)
					.create();
			alertDialog.setTitle(R.string.tip);
			alertDialog.setCancelable(true);
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.setMessage("检测到你未安装" + appName + "，是否前往下载？");
			alertDialog.setButton(android.content.DialogInterface.BUTTON_POSITIVE, DeviceUtils.getStringById(R.string.download),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Uri video = Uri.parse(androidDownloadUrl);
							Intent intent = new Intent(Intent.ACTION_VIEW, video);
							activity.startActivity(intent);
						}
					});
			alertDialog.setButton(android.content.DialogInterface.BUTTON_NEGATIVE, DeviceUtils.getStringById(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			alertDialog.show();
		} else if (scheme != null) {
			if (isNeedAuth) {
				String baseUrl = scheme;
				LightAppAccessReq req = new LightAppAccessReq(new Response.ResponseCallback<LightAppAccessReq.LightAppAccessParam>() {
					@Override
					protected void onFailure(NetworkException e) {
						e.printStackTrace();
					}

					@Override
					protected void onSuccess(LightAppAccessReq.LightAppAccessParam result) {
						Uri uri = Uri.parse(result.getUrl());
						String ticket = uri.getQueryParameter("ticket");
						String targetUrl = baseUrl.contains("?") ? (baseUrl + "&" + "yzj_ticket=" + ticket) :
								(baseUrl + "?" + "yzj_ticket=" + ticket);
						openUrlInBrowser(activity, targetUrl);
					}
				});
				// The ticket is requested for the app id passed in from the portal model.
				req.setAppid(appId);
				NetworkClient.getInstance().send(req);
			} else {
				openUrlInBrowser(activity, scheme);
			}
		}
	}
}
