/*
 * Shared constants: two VPN login status codes, and the UDP port the server listens on, held as a
 * string.
 */
package com.huawei.svn.sdk.http;

public class Constant {

	/* 
	 *  Andriod虚拟服务连接成功状态
	 */
	public static final Short VPN_LOGIN_SUC_STATUS = 1;
	/* 
	 *  Andriod虚拟服务连接中状态
	 */
	public static final Short VPN_LOGIN_CONNECTING_STATUS = 2;

	/* 
	 * PP服务端监听的UDP端口
	 */
	public static final String UDP_SERVER_PORT = "443";

}
