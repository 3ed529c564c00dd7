/*
 * Holds process-wide references to the connected, requesting and over lists of people and to a set
 * of ignored people, through a lazily created singleton. setLists keeps the over list free of
 * anyone who also appears in the other two lists, and destroy empties every collection before
 * dropping the instance.
 */
package com.galvonex.meeting.live.busi.inviteconnect;

import com.galvonex.meeting.common.live.LivePerson;

import java.util.List;
import java.util.Set;

public class MicConnectStore {
    private List<LivePerson> connectedList;
    private List<LivePerson> requestList;
    private List<LivePerson> overList;
    private Set<LivePerson> ignoredSet;

    private static MicConnectStore instance;

    public static MicConnectStore getInstance() {
        if (instance == null) {
            instance = new MicConnectStore();
        }
        return instance;
    }

    /**
     * Empties the collections themselves rather than just dropping them, so callers that still
     * hold these lists see them empty. Null checks cover collections that were never set.
     */
    private void clear() {
        if (connectedList != null) {
            connectedList.clear();
        }
        if (requestList != null) {
            requestList.clear();
        }
        if (overList != null) {
            overList.clear();
        }
        if (ignoredSet != null) {
            ignoredSet.clear();
        }
    }

    public static void destroy() {
        if (instance != null) {
            instance.clear();
            instance = null;
        }
    }

    public void setLists(List<LivePerson> connectedList, List<LivePerson> requestList, List<LivePerson> overList) {
        this.connectedList = connectedList;
        this.requestList = requestList;
        this.overList = overList;
        // Edits the given over list in place using equals. Example: over [A, B, C], connected [B]
        // and request [C] leave over as [A].
        this.overList.removeAll(connectedList);
        this.overList.removeAll(requestList);
    }

    public List<LivePerson> getConnectedList() {
        return connectedList;
    }

    public List<LivePerson> getRequestList() {
        return requestList;
    }

    public List<LivePerson> getOverList() {
        return overList;
    }

    public Set<LivePerson> getIgnoredSet() {
        return ignoredSet;
    }

    public void setIgnoredSet(Set<LivePerson> ignoredSet){
        // When a different set is passed, its contents are copied into the existing set, so
        // holders of the old reference see the update. Passing the same set, or setting a set for
        // the first time, simply stores the reference.
        if(this.ignoredSet!=null && this.ignoredSet!=ignoredSet){
            this.ignoredSet.clear();
            this.ignoredSet.addAll(ignoredSet);
        }else{
            this.ignoredSet=ignoredSet;
        }
    }
}
