/*
 * Reads and switches the device's mobile data, Wi-Fi and Bluetooth through static helpers. Mobile
 * data is reached through ConnectivityManager methods that are looked up by name with reflection.
 * One static ConnectivityManager is cached by whichever of setGprsEnable or isGprsEnable runs
 * first, and callBooleanMethod then uses it, so one of those two must be called before it. The
 * Wi-Fi helpers fetch a WifiManager on every call. The Bluetooth helpers use the default adapter
 * and do nothing when there is none.
 */
package com.dortarex.emm.Tools;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

public class NetControlUtils {
	
	/**
	 * Shared cache, filled from the Context given to the first setGprsEnable or isGprsEnable call;
	 * callBooleanMethod dereferences it without a null check.
	 */
	private static ConnectivityManager connectivityManager;
	/**
	 * 动态设置数据连接的打开或关闭
	 * （可直接动态设置，也可以先获取当前网络连接状态）
	 * @param enabled
	 */
	public static void setGprsEnable(Context context,boolean enabled) {
		
		if(connectivityManager==null){
			connectivityManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		// If the reflective read fails, this is false, so mobile data is treated as off.
		boolean connectionState = callBooleanMethod("getMobileDataEnabled");
		// After this inversion the setter runs only when the requested state differs from the
		// current one. Example: data is on and enabled=false, so the inverted value is false and
		// equals enabled, and the setter is called. If data is already off, the inverted value is
		// true, and nothing is done.
		connectionState=connectionState==true?false:true;
		if(connectionState==enabled){
			Class<? extends ConnectivityManager> clazz=connectivityManager.getClass();
			Method setGprsEnableIMtd;
			try {
				setGprsEnableIMtd = clazz.getMethod("setMobileDataEnabled",new Class[]{boolean.class});
				// Any lookup or invoke failure is only printed, and the caller gets no signal that
				// the state did not change.
				setGprsEnableIMtd.invoke(connectivityManager, enabled);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 通过反射调用ConnectivityManager的无参布尔方法
	 * @param methodName
	 * @return
	 */
	private static boolean callBooleanMethod(String methodName) {
		// Stays false when the method is missing or the invoke throws.
		Boolean defRes=false;
		Class<? extends ConnectivityManager> clazz=connectivityManager.getClass();
		Method getGprsStateMtd;
		try {
			// Null parameter types and null arguments select and call a no-argument method.
			getGprsStateMtd = clazz.getMethod(methodName,null);
			defRes = (Boolean) getGprsStateMtd.invoke(connectivityManager, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defRes;
	}

	/**
	 * 只需要获得现在的连接状态
	 * @param context
	 * @return
	 */
	public static boolean isGprsEnable(Context context) {
		if(connectivityManager==null){
			connectivityManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return callBooleanMethod("getMobileDataEnabled");
	 }
	
	
	/**
	 * 判断WIFI是否处于开启状态！！
	 * @param context
	 * @return
	 */
	public static boolean isWifiEnable(Context context)
	{
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
	/**
	 * 动态控制WIFI是否开启！！
	 * @param context
	 * @param isenable
	 * @return
	 */
	public static boolean setWifiEnable(Context context, boolean isenable)
	{
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.setWifiEnabled(isenable);
	}	
	/**
	 * 判断是否连接上WIFI
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) 
	{	
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Both the enabled flag and the exact WIFI_STATE_ENABLED state must hold before the
		// connection is checked; either failing returns false early.
		if (!wifiManager.isWifiEnabled()) {
			return false;
		}
		
		if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
			return false;
		}
		
		ConnectivityManager connManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// Connected means the Wi-Fi NetworkInfo reports CONNECTED; states such as CONNECTING count
		// as false.
		return wifiNetInfo.getState() == NetworkInfo.State.CONNECTED;
	}
	
	public static boolean isBluetoothEnabled(){
		 
		boolean enabl = false;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A null adapter means the device has no Bluetooth, which reports false.
		if (bluetoothAdapter != null){
			enabl =  bluetoothAdapter.isEnabled();
		}
		return enabl;
	}
	
	public static void setBluetooth(boolean enabled ){
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter, the call does nothing. The enable and disable results are ignored, so
		// the caller cannot tell if the request was accepted.
		if (bluetoothAdapter != null){
			if(enabled){
				bluetoothAdapter.enable();
			}else{
				bluetoothAdapter.disable();
			}
		}
	}
}
