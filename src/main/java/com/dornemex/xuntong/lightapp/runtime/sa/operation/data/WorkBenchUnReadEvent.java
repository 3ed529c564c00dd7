package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * The workbench's unread count changed; the tabs show it as a badge on the avatar.
 */
public class WorkBenchUnReadEvent {
    public int mUnReadCount;

    public WorkBenchUnReadEvent(int unReadCount) {
        this.mUnReadCount = unReadCount;
    }
}
