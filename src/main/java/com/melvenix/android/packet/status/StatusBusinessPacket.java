package com.melvenix.android.packet.status;

import com.melvenix.android.domain.Paging;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;

/**
 * Request packets of the older status API (topics). Each method builds the packet without sending
 * it.
 */
public class StatusBusinessPacket {

    private StatusBusinessPacket() {
    }

    /** The topics the user has used, a page at a time. */
    public static HttpClientKDCommonGetPacket getTrends(String userId, Paging paging) {
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
        packet.mHttpParameters.put("user_id", userId);
        putPaging(packet, paging);
        packet.mInterfaceUrl = "/trends.json";
        return packet;
    }

    /** The most used topics of the last seven days, a page at a time. */
    public static HttpClientKDCommonGetPacket getHotTrendsInWeek(Paging paging) {
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
        putPaging(packet, paging);
        packet.mInterfaceUrl = "/trends/weekly.json";
        return packet;
    }

    /** The statuses that name the topic (#name#), newest first. */
    public static HttpClientKDCommonGetPacket getTopicTimeline(String name) {
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
        packet.mHttpParameters.put("trend_name", name);
        packet.mInterfaceUrl = "/trends/statuses.json";
        return packet;
    }

    /** Keeps the status as one of the user's favourites (create) or lets it go. */
    public static HttpClientKDCommonPostPacket favorite(String statusId, boolean create) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket();
        packet.mHttpParameters.put("id", statusId);
        packet.mInterfaceUrl = create ? "/favorites/create.json" : "/favorites/destroy.json";
        return packet;
    }

    /** Deletes one of the user's own statuses. */
    public static HttpClientKDCommonPostPacket destroyStatus(String statusId) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket();
        packet.mHttpParameters.put("id", statusId);
        packet.mInterfaceUrl = "/statuses/destroy.json";
        return packet;
    }

    private static void putPaging(HttpClientKDCommonGetPacket packet, Paging paging) {
        if (paging != null) {
            packet.mHttpParameters.put("count", String.valueOf(paging.getCount()));
            packet.mHttpParameters.put("page", String.valueOf(paging.getPage()));
        }
    }
}
