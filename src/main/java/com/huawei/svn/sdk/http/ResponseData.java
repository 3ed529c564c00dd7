package com.huawei.svn.sdk.http;

/**
 * Filled in by the native send; fields keep their defaults (0, null) if it sets nothing.
 */
public class ResponseData {
	private long ulcode = 0;
	private String head = null;
	private byte[] rebody = null;
	
	/**
	 * Gets the err code of the response
	 */
	public long getCode() {
		return ulcode;
	}
	
	/**
	 * Gets the head of the response
	 */
	public String getHead() {
		return head;
	}
	
	/**
	 * Gets the body of the response
	 */
	public byte[] getRebody(){
		// Returns the stored array itself, not a copy.
		return rebody;
	}
	
	/**
	 * Sets the err code of the response
	 */
	public void setCode(long ulcode) {
		this.ulcode = ulcode;
	}
	
	/**
	 * Sets the head of the response
	 */
	public void setHead(String head) {
		this.head = head;
	}
	
	/**
	 * Sets the body of the response
	 */
	public void setRebody(byte[] rebody) {
		this.rebody = rebody;
	}
}
