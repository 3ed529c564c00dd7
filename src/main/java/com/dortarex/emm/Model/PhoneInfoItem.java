/*
 * Holds basic device facts, model, device, product, brand and version, as Strings, plus the SDK
 * level as an int, each with a plain getter and setter.
 */
package com.dortarex.emm.Model;

public class PhoneInfoItem {
	/**
	 * 设备型号。
	 */
	private String model;

	/*
	 * 设备名称。
	 */
	private String device;
	/**
	 * 产品名称。
	 */
	private String product;
	/**
	 * 品牌。
	 */
	private String brand;

	/*
	 * 版本
	 */
	private String version;

	/**
	 * SDK版本号。
	 */

	private int sdkInt;

	public String getModel() {
		return model;
	}

	public String getDevice() {
		return device;
	}

	public String getProduct() {
		return product;
	}

	public String getBrand() {
		return brand;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * The accessor pair is named Sdk_int, while the field is sdkInt; it returns 0 until set.
	 */
	public int getSdk_int() {
		return sdkInt;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setSdk_int(int sdkInt) {
		this.sdkInt = sdkInt;
	}

}
