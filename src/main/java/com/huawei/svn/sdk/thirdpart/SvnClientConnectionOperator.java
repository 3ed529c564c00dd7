/*
 * Opens HTTP client connections for the connection manager. openConnection looks up the Scheme for
 * the host's scheme name, takes its SocketFactory and resolves the target through resolveHostname,
 * then tries each address in turn. For each attempt it creates a socket, registers it with the
 * connection via opening, lets the factory connect it, applies the settings from prepareSocket and
 * finishes with openCompleted. New, unopened connection objects come from createConnection.
 */
package com.huawei.svn.sdk.thirdpart;

import android.util.Log;

import com.huawei.svn.sdk.socket.SvnSocket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.http.HttpHost;
import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.conn.DefaultClientConnection;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

// 具体操作网络连接的类
public class SvnClientConnectionOperator implements ClientConnectionOperator {
	/**
	 * Supplies the Scheme for each host's scheme name, and through it the socket factory and
	 * default port; it is set once in the constructor.
	 */
	protected final SchemeRegistry schemeRegistry;

	public SvnClientConnectionOperator(SchemeRegistry schreg) {
		super();
		this.schemeRegistry = schreg;
	}

	private SchemeRegistry getSchemeRegistry() {
		return this.schemeRegistry;
	}

	public OperatedClientConnection createConnection() {
		return new DefaultClientConnection();
	}

	/**
	 * 重载open连接方法
	 * @param host 目标主机的host Name
	 * @param address 表示本地socket通道绑定的ip地址
	 * @param context http上下文
	 * @param params http参数
	 */
	public void openConnection(OperatedClientConnection conn, HttpHost host,
			InetAddress address, HttpContext context, HttpParams params) throws IOException
	{
		Scheme schm = getSchemeRegistry().getScheme(host.getSchemeName());
		SocketFactory sf = schm.getSocketFactory();

		String targetname = host.getHostName(); // 获得目标主机host Name
		int port = host.getPort();

		// HttpHost reports -1 when no port was given, so the scheme's default port is used
		// instead.
		if (port == -1) {
			port = schm.getDefaultPort();
		}
		// resolveHostname here returns a single entry, so the loop makes one attempt unless a
		// subclass overrides it.
		InetSocketAddress remoteAddress[] = resolveHostname(targetname, port);
		Socket socket = null;
		for(int i=0;i<remoteAddress.length;i++)
		{
			InetSocketAddress targetAddress = remoteAddress[i];
			// 是否是最后一次循环?
			final boolean last = i == remoteAddress.length - 1;
			
			try {
				socket = sf.createSocket();
				conn.opening(socket, host);
				// Local port 0 lets the factory take any free port when a local address is given.
				Socket connected = sf.connectSocket(socket, targetAddress.getAddress().getHostAddress(), 
						targetAddress.getPort(), address, 0, params);
				// 工厂返回了新的socket时，关闭原socket并改用新socket
				if (socket != connected) {
					if (socket != null) 
					{
						try {
							socket.close();
						} catch (IOException x) {
							Log.i("SDK", "Socket close exception!");
						}
					}
					socket = connected;
					// opening is called again so the connection holds the socket that actually
					// connected, not the one just closed.
					conn.opening(socket, host);
				}
				prepareSocket(socket, context, params);
				conn.openCompleted(sf.isSecure(socket), params);
				// Stops at the first address that connects, so later addresses are not tried.
				break;
			} catch (IOException ex) {
				if (socket != null) 
				{
					try {
						socket.close();
					} catch (IOException x) {
						Log.i("SDK", "Socket close exception!");
					}
					// Cleared so the next attempt starts without the failed socket.
					socket = null;
				}
				// 最后一次循环失败时抛出异常，其他失败继续尝试下一个地址
				if (last) 
				{
					throw ex;
				}
			}
		}		
	}

	/**
	 * 重载prepare，对socket进行设置
	 * @param socket，表示一条socket通道
	 * @param context，http的上下文
	 * @param params，http的相关参数
	 */
	protected void prepareSocket(Socket socket, HttpContext context,
			HttpParams params) throws IOException {
		socket.setTcpNoDelay(HttpConnectionParams.getTcpNoDelay(params));
		socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));

		// A value of -1 leaves the socket's linger setting unchanged. A value of 0 turns linger
		// off, and 5, for example, enables it with a 5-second wait on close.
		int linger = HttpConnectionParams.getLinger(params);
		if (linger >= 0) {
			socket.setSoLinger(linger > 0, linger);
		}
	}

	protected InetSocketAddress[] resolveHostname(String hostname, int port) throws UnknownHostException {
		InetSocketAddress[] addrs = new InetSocketAddress[1];
		InetAddress targethost = SvnSocket.getHostbyName(hostname);
		addrs[0] = new InetSocketAddress(targethost, port);
		return addrs;
	}

	public void updateSecureConnection(OperatedClientConnection s, HttpHost host, HttpContext http, 
			HttpParams params) throws IOException {
	}
}
