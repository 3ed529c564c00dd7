package com.galvonex.imsdk.api;

import com.galvonex.imsdk.core.ImCallback;

/**
 * Group (conversation) lists of the server. Each page is handed to the callback as a
 * PagedResult of GroupListData; full fetches go on until the last page.
 */
public interface GroupService {
    void fetchAllInnerGroups(String eid, ImCallback callback);

    void fetchAllExtGroups(String eid, ImCallback callback);

    /**
     * Groups changed since lastUpdateTime.
     */
    void fetchIncInnerGroups(String eid, String lastUpdateTime, ImCallback callback);

    void fetchIncExtGroups(String eid, String lastUpdateTime, ImCallback callback);
}
