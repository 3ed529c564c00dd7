package com.galvonex.checkin.event;

import com.galvonex.checkin.data.database.DASignOfflineData;

/** Posted on EventBus when an offline sign was uploaded (success) or failed again. */
public class RescueUploadEvent {

    public final DASignOfflineData item;
    public final boolean success;

    public RescueUploadEvent(DASignOfflineData item, boolean success) {
        this.item = item;
        this.success = success;
    }
}
