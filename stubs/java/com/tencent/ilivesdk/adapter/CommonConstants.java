// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.adapter.CommonConstants, served by no
// registry).
package com.tencent.ilivesdk.adapter;

public class CommonConstants {
    public enum E_ChannelMode {
        E_ChannelIMSDK, E_ChannelIMRestAPI
    }

    public static final int Const_Screen_SD = 1;
    public static final int Const_Screen_HD = 2;
    public static final int Const_Screen_Super_HD = 3;
}
