/*
 * Drives Android's WifiManager through static state, so code can switch Wi-Fi on and off, add,
 * connect, disconnect or remove networks, and check the current connection against SSID and MAC
 * lists. initWifi fetches the WifiManager from the given Context and snapshots the connection info
 * and configured networks into static fields. The static entry points call it first. The instance
 * methods use fields that earlier calls set: a static entry point for wifiManager, StartScan for
 * scanResults, CreatWifiLock for the lock. The Get readers report that snapshot, not live state.
 */
package com.dortarex.emm.Tools;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WiFiTools {
	private static WifiManager wifiManager;
	/**
	 * Connection snapshot from initWifi; it does not change until the next initWifi call.
	 */
	private static WifiInfo wifiInfo;
	static WifiManager.WifiLock wifiLock;
	/**
	 * Raw list of ScanResult objects, filled only by StartScan and null before that.
	 */
	private static List scanResults;
	/**
	 * Set by initWifi and StartScan; ConnectConfiguration indexes into this list.
	 */
	private static List configuredNetworks;

	/**
	 * Returns the first configured network whose stored SSID equals the given name wrapped in
	 * double quotes, or null when there is no list or no match. Example: ssid MyNet matches a
	 * stored SSID of "MyNet" including the quotes.
	 */
	private static WifiConfiguration findConfigurationBySsid(String ssid)
	{
		List configurations = wifiManager.getConfiguredNetworks();
		if (configurations == null)
			return null;
		Iterator iterator = configurations.iterator();
		WifiConfiguration configuration;
		do
		{
			if (!iterator.hasNext())
				return null;
			configuration = (WifiConfiguration)iterator.next();
		}
		while (!configuration.SSID.equals("\"" + ssid + "\""));
		return configuration;
	}

	private static void initWifi(Context context)
	{
		// "wifi" is the value of Context.WIFI_SERVICE.
		wifiManager = (WifiManager)context.getSystemService("wifi");
		wifiInfo = wifiManager.getConnectionInfo();
		configuredNetworks = wifiManager.getConfiguredNetworks();
	}

	public static void CloseWifi(Context context)
	{
		initWifi(context);
		if (wifiManager.isWifiEnabled())
			wifiManager.setWifiEnabled(false);
	}

	/**
	 * Removes the currently connected network when its SSID, quotes stripped, is in ssids or the
	 * MAC from GetMacAddress is in macAddresses.
	 */
	public static void ExecuteWifiblackList(Context context, Set<String> ssids, Set<String> macAddresses)
	{
		initWifi(context);
		// A null set becomes a one-entry set so the contains checks below need no null guard.
		if (ssids == null)
		{
			ssids = new HashSet<String>();
			ssids.add("");
		}
		if (macAddresses == null)
		{
			macAddresses = new HashSet<String>();
			macAddresses.add("");
		}
		// getSSID wraps a readable name in double quotes, so they are stripped before lookup; for
		// example "Office" with quotes matches an entry Office.
		if ((ssids.contains(GetSSID().replaceAll("\"", ""))) || (macAddresses.contains(GetMacAddress())))
			if (GetNetworkId() != -1)
				wifiManager.removeNetwork(GetNetworkId());
	}

	/**
	 * Inverse rule: the current network is removed unless its SSID or the MAC is listed, and a
	 * match on either keeps it.
	 */
	public static void ExecuteWifiwhiteList(Context context, Set<String> ssids, Set<String> macAddresses)
	{
		initWifi(context);
		if (ssids == null)
		{
			ssids = new HashSet<String>();
			ssids.add("");
		}
		if (macAddresses == null)
		{
			macAddresses = new HashSet<String>();
			macAddresses.add("");
		}
		if ((!ssids.contains(GetSSID().replaceAll("\"", ""))) && (!macAddresses.contains(GetMacAddress())))
			if (GetNetworkId() != -1)
				wifiManager.removeNetwork(GetNetworkId());
	}

	/**
	 * Returns the text NULL rather than null when no connection info has been loaded.
	 */
	public static String GetMacAddress()
	{
		if (wifiInfo == null)
			return "NULL";
		return wifiInfo.getMacAddress();
	}

	public static int GetNetworkId()
	{
		if (wifiInfo == null)
			return 0;
		return wifiInfo.getNetworkId();
	}

	public static String GetSSID()
	{
		if (wifiInfo == null)
			return "NULL";
		return wifiInfo.getSSID();
	}

	public static void OpenWiFiTools(Context context)
	{
		initWifi(context);
	}

	public static void OpenWifi(Context context)
	{
		initWifi(context);
		if ((!wifiManager.isWifiEnabled()) && (!wifiManager.isWifiEnabled()))
			wifiManager.setWifiEnabled(true);
	}

	/**
	 * wifiLock is null until CreatWifiLock has run, so that call must come first.
	 */
	public void AcquireWifiLock()
	{
		wifiLock.acquire();
	}

	/**
	 * enable must equal the string true exactly; any other value, such as True, only adds the
	 * network without connecting.
	 */
	public void AddNetwork(WifiConfiguration configuration, String enable)
	{
		int networkId = wifiManager.addNetwork(configuration);
		if (enable.equals("true"))
			wifiManager.enableNetwork(networkId, true);
	}

	/**
	 * index is zero-based into the last loaded list, and values past its end are ignored;
	 * enableNetwork with true also disables the other networks.
	 */
	public void ConnectConfiguration(int index)
	{
		if (index < configuredNetworks.size())
			wifiManager.enableNetwork(((WifiConfiguration)configuredNetworks.get(index)).networkId, true);
	}

	public void CreatWifiLock()
	{
		wifiLock = wifiManager.createWifiLock("Test");
	}

	/**
	 * Builds a configuration for ssid: type 1 is open, 2 is WEP with shared-key auth, 3 is
	 * WPA-PSK, and any other type leaves only the quoted SSID. As a side effect, any stored
	 * network with the same SSID is removed from the system. The result is not added here;
	 * AddNetwork does that.
	 */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type)
	{
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		// The platform expects SSIDs and text keys in double quotes; for example ssid Home becomes
		// "Home".
		config.SSID = ("\"" + ssid + "\"");
		WifiConfiguration existing = findConfigurationBySsid(ssid);
		if (existing != null)
			wifiManager.removeNetwork(existing.networkId);
		if (type == 1)
		{
			config.wepKeys[0] = "";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}
		if (type == 2)
		{
			config.hiddenSSID = true;
			config.wepKeys[0] = "\"" + password + "\"";
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}
		if (type == 3)
		{
			config.preSharedKey = ("\"" + password + "\"");
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.status = WifiConfiguration.Status.ENABLED;
		}
		return config;
	}

	/**
	 * disableNetwork stops the given network being chosen, then disconnect drops the current
	 * association.
	 */
	public void DisconnectWifi(int networkId)
	{
		wifiManager.disableNetwork(networkId);
		wifiManager.disconnect();
	}

	public String GetBSSID()
	{
		if (wifiInfo == null)
			return "NULL";
		return wifiInfo.getBSSID();
	}

	public List GetConfiguration()
	{
		return configuredNetworks;
	}

	public int GetIPAddress()
	{
		if (wifiInfo == null)
			return 0;
		return wifiInfo.getIpAddress();
	}

	public String GetWifiInfo()
	{
		if (wifiInfo == null)
			return "NULL";
		return wifiInfo.toString();
	}

	public List GetWifiList()
	{
		return scanResults;
	}

	/**
	 * Numbers entries from 1; for example two results give lines Index_1:... and Index_2:..., each
	 * ending in a newline. StartScan must have run first.
	 */
	public StringBuilder LookUpScan()
	{
		StringBuilder builder = new StringBuilder();
		for (int i = 0;i < scanResults.size(); i++)
		{
			builder.append("Index_" + new Integer(i + 1).toString() + ":");
			builder.append(((ScanResult)scanResults.get(i)).toString());
			builder.append("\n");
		}
		return builder;
	}

	public void ReleaseWifiLock()
	{
		// The isHeld guard avoids releasing a lock that is not held, which the platform rejects
		// with an exception.
		if (wifiLock.isHeld())
			wifiLock.release();
	}

	/**
	 * startScan only requests a scan, so getScanResults returns the latest completed results,
	 * which may predate this request.
	 */
	public void StartScan()
	{
		wifiManager.startScan();
		scanResults = wifiManager.getScanResults();
		configuredNetworks = wifiManager.getConfiguredNetworks();
	}
}
