/*
 * Callback that receives an asynchronous response's code, header text, body and request handle.
 */
package com.huawei.svn.sdk.http;

public interface HttpAsyncCallBack {
	public void orderResponseData(long code, String head, byte[] rebody,long handle);

}
