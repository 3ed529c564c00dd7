/*
 * Holds one Wi-Fi network's SSID and MAC address as Strings, with plain accessors.
 */
package com.dortarex.emm.Model;

/** 
 * WIFI设备Model 
 */ 
public class MDMWifi
{
	private String ssid;    //wifi名称
	
	private String mac; //wifi MAC地址
	
	/**
	 * The accessor names use upper-case MAC and SSID, while the fields are lower case.
	 */
	public String getMAC() 
	{
		return mac;
	}
	
	public String getSSID() 
	{
		return ssid;
	}
	
	public void setMAC(String mac)
	{
		this.mac = mac;
	}
	
	public void setSSID(String ssid) 
	{
		this.ssid = ssid;
	}
}
