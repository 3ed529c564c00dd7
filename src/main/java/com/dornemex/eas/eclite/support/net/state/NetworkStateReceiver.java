package com.dornemex.eas.eclite.support.net.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dornemex.eas.eclite.ui.EContactApplication;

/**
 * Follows connectivity changes (android.net.conn.CONNECTIVITY_CHANGE) and answers whether the
 * device is online; it hands each change on as com.dornemex.xt.net_state, on which screens show or
 * hide their "no network" bar.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

	private static volatile Boolean networkAvailable;

	@Override
	public void onReceive(Context context, Intent intent) {
		networkAvailable = query(context);
		context.sendBroadcast(new Intent("com.dornemex.xt.net_state"));
	}

	public static boolean isNetworkAvailable() {
		if (networkAvailable == null) {
			Context ctx = EContactApplication.getInstance();
			networkAvailable = ctx != null && query(ctx);
		}
		return networkAvailable;
	}

	private static boolean query(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
