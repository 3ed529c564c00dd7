/*
 * A room entered from an activity and known by its id. Exit takes a listener that signals when the
 * room has finished.
 */
package com.galvonex.meeting.common.room;

import android.app.Activity;

/**
 * 抽象的房间
 */
public interface MeetingRoom {

    /**
     * 进入房间
     */
    void enterRoom(Activity activity);

    /**
     * 退出房间
     */
    void exitRoom(RoomFinishListener finishListener);

    /**
     * 获取房间id
     */
    String getRoomId();

    /**
     * 房间销毁后的监听
     */
    interface RoomFinishListener {

        void onFinish();
    }
}
