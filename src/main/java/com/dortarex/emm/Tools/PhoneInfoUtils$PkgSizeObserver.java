package com.dortarex.emm.Tools;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 异步获取APP 大小
 * 
 * 
 */
public class PhoneInfoUtils$PkgSizeObserver extends IPackageStatsObserver.Stub {

	private Handler handler;

	public PhoneInfoUtils$PkgSizeObserver(Handler handler) {
		this.handler = handler;
	}

	// 得到应用的缓存大小
	@Override
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
		Message message = handler.obtainMessage(PhoneInfoUtils.MSGWHAT_GETSTATS);
		Bundle bundle = new Bundle();
		bundle.putParcelable("PackageStats", pStats);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
