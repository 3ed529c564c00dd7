/*
 * Creates and connects SvnSocket instances for plain, non-secure HTTP. createSocket makes an
 * unconnected SvnSocket. connectSocket resolves the host string through SvnSocket, binds to a
 * local address if one is requested, connects within the connection timeout and then sets the read
 * timeout. isSecure reports false for every socket.
 */
package com.huawei.svn.sdk.thirdpart;

import com.huawei.svn.sdk.socket.SvnSocket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

// 创建普通的SvnSocket
public class SvnHttpSocketFactory implements SocketFactory 
{
	
	/**
	 * @param sock 表示一条socket通道
	 * @param host ip地址
	 * @param port 目标端口
	 * @param localAddress 绑定的本地地址
	 * @param localPort 绑定本地端口
	 * @param params HTTP参数
	 */
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress,
			int localPort, HttpParams params) throws IOException, ConnectTimeoutException {
		int timeout = HttpConnectionParams.getConnectionTimeout(params); //获得连接Timeout参数
		int so = HttpConnectionParams.getSoTimeout(params);   //获得socket timeout参数
		InetAddress inetAddr = SvnSocket.getHostbyName(host);		
		InetSocketAddress target = new InetSocketAddress(inetAddr, port);
		// A socket passed in must be an SvnSocket or the cast throws ClassCastException; when null
		// is passed, a fresh one is created.
		SvnSocket socketSession = (SvnSocket)(sock ==null? createSocket():sock);
		if ((localAddress != null) || (localPort > 0))
		{
			// A negative local port is turned into 0, which lets the system pick any free port.
			if (localPort < 0) localPort = 0;
			InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
			socketSession.bind(isa);
		}
		socketSession.connect(target, timeout);
		// The read timeout is applied only after connect, so the connect wait is bounded by the
		// connection timeout alone.
		socketSession.setSoTimeout(so);
		return socketSession;
	}

	public Socket createSocket() throws IOException {
		return new SvnSocket();
	}

	public boolean isSecure(Socket sock) throws IllegalArgumentException {
		return false;
	}

}
