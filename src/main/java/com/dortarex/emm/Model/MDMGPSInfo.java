/*
 * Holds one GPS record as four Strings. MobiMDMDBAdapter stores these values unchanged in the
 * longitude, latitude, address and gpstime columns and reads them back the same way.
 */
package com.dortarex.emm.Model;

public class MDMGPSInfo {
	
	// GPS 经度
	private String longitude;
	
	//GPS 纬度
	private String latitude;
	
	//GPS 地址
	private String address;
	
	//GPS 记录时间
	private String time;

	public String getAddress() {
		return address;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	/**
	 * Stored in the gpstime column of mdmGPSInfo.
	 */
	public String getTime() {
		return time;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	
}
