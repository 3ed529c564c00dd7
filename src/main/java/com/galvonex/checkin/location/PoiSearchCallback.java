package com.galvonex.checkin.location;

import com.galvonex.location.data.YZJLocation;

import java.util.List;

/** What PoiLocationSearcher reports: the places found near a point, the own fix, or why neither came. */
public interface PoiSearchCallback {

    /** source 1: the map's own search; 0: the server's, whose total is the count it holds. */
    void onPoisReceived(int totalCount, List<YZJLocation> pois, int source);

    void onSearchError(int code, String message, int source);

    void onLocationReceived(YZJLocation location, int locType);

    void onLocationError(int code, String message, int source);
}
