/*
 * Implements every HTTP client operation as a JNI native method, so each call throws
 * UnsatisfiedLinkError unless the native library that provides them has been loaded.
 */
package com.huawei.svn.sdk.http;

public class SvnHttpApiImpl implements SvnHttpApi {
	public native int init();
	public native int cleanup();
	public native int createHandle(String url, short proxy);
	public native int setStartLine(long handle, String method ,String uri);
	public native int addHeadContent(long handle, String key, String value);
	public native int setBody(long handle, byte[] body);
	public native int reqsynsend(long handle, ResponseData response);
	public native int reqasynsend(long handle);
	public native int closehandle(long handle);
}
