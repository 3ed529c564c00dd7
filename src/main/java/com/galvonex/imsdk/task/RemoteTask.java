/*
 * Base task that holds a priority and a Bundle of properties, which getProperties exposes. The
 * Bundle holds type, sub_type and, in subclasses, the serialized request. Tasks are ordered by
 * priority.
 */
package com.galvonex.imsdk.task;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.galvonex.imsdk.ITaskService;

/**
 * 远程任务
 */
public abstract class RemoteTask extends ITaskService.TaskStub implements Comparable {
    /**
     * 高优先级，数值越小优先级越高，如：发消息。
     */
    public static int PRIORITY_HIGH = 1;
    /**
     * 常规优先级。
     */
    public static int PRIORITY_NORMAL = 50;
    /**
     * 最低优先级，如：同步拉取消息。
     */
    public static int PRIORITY_LOW = 100;
    public static int ERROR_CODE_EXCEPTION = 233;
    /**
     * 任务优先级
     */
    public int priority = 0;
    /**
     * 任务属性
     */
    public Bundle properties = new Bundle();

    @Override
    public void onResponse(byte[] bytes) throws RemoteException {

    }


    public void setTypeAndSubType(int type, int subType) {
        this.properties.putInt("type", type);
        this.properties.putInt("sub_type", subType);
    }

    /**
     * Sorts ascending, so PRIORITY_HIGH (1) comes before PRIORITY_NORMAL (50). A task that never
     * sets a priority keeps 0 and sorts ahead of both.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        RemoteTask o1 = (RemoteTask) o;
        return this.priority > o1.priority ? 1 : (this.priority < o1.priority ? -1 : 0);
    }

    @Override
    public Bundle getProperties() {
        return this.properties;
    }
}
