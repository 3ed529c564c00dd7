/*
 * Remote task preset to type 3, sub-type 0 and normal priority.
 */
package com.galvonex.imsdk.task;

public class TypedTask extends RemoteTask {
    public TypedTask() {
        super();
        setTypeAndSubType(3, 0);
        this.priority = PRIORITY_NORMAL;
    }

}
