// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.ILiveMemStatusLisenter, served by no
// registry). Event ids: 3/4 camera video on/off, 5/6 audio on/off, 7/8 screen on/off, 9/10 media
// file on/off.
package com.tencent.ilivesdk;

public interface ILiveMemStatusLisenter {
    boolean onEndpointsUpdateInfo(int eventid, String[] updateList);
}
