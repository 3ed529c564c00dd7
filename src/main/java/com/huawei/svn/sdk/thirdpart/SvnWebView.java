/*
 * Declares native static calls that register and unregister L4VPN use.
 */
package com.huawei.svn.sdk.thirdpart;

public class SvnWebView {
    public static native void registerUseL4VPN();
    public static native void unregisterUseL4VPN();
}
