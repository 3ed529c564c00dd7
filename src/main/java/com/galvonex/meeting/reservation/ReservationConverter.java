package com.galvonex.meeting.reservation;

import com.google.gson.Gson;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.reservation.request.XVideoGroup;

/**
 * Turns the room that a started reservation opened into the live room model that the live screen
 * joins with; both carry the room under the same field names.
 */
public final class ReservationConverter {

    private static final Gson GSON = new Gson();

    private ReservationConverter() {
    }

    public static LiveCtoModel convert(XVideoGroup group) {
        return GSON.fromJson(GSON.toJson(group), LiveCtoModel.class);
    }
}
