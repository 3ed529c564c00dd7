// Stand-in for the secure gateway SDK's com.huawei.svn.sdk.socket.SvnSocket (a socket through the
// gateway's tunnel, in its native library): here a plain socket, and names are resolved by the
// system resolver.
package com.huawei.svn.sdk.socket;

import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class SvnSocket extends Socket {

    public static InetAddress getHostbyName(String host) throws UnknownHostException {
        return InetAddress.getByName(host);
    }
}
