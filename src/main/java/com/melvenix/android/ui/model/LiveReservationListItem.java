package com.melvenix.android.ui.model;

import com.galvonex.meeting.reservation.request.XVideoReservation;

/** A reserved live meeting as a row (type 11). */
public class LiveReservationListItem extends ListItem {

    private final XVideoReservation reservation;

    public LiveReservationListItem(XVideoReservation reservation) {
        super(11);
        this.reservation = reservation;
    }

    public XVideoReservation getReservation() {
        return reservation;
    }
}
