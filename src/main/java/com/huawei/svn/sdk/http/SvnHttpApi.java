/*
 * HTTP client operations on request handles, plus library init and cleanup; each operation returns
 * an int status.
 */
package com.huawei.svn.sdk.http;

public interface SvnHttpApi {
	int init();
	int cleanup();
	int createHandle(String url, short proxy);
	int setStartLine(long handle, String method ,String uri);
	int addHeadContent(long handle, String key, String value);
	int setBody(long handle, byte[] body);
	int reqsynsend(long handle, ResponseData response);
	int reqasynsend(long handle);
	int closehandle(long handle);
}
