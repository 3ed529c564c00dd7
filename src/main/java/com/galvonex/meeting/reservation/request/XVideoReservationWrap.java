package com.galvonex.meeting.reservation.request;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * A reserved live as the server answers it for the viewer: who reserved it, when it starts, its
 * state, the live room it opened once started, and whether the viewer has signed up. It travels
 * in the reservation screen's Intent, so it stays Serializable.
 */
public class XVideoReservationWrap implements IProguardKeeper, Serializable {

    /** A reserved live shown as "starting soon" from this long before its start (ms). */
    private static final long START_CLOSE_MS = 10 * 60 * 1000L;

    /** Server states of a reservation. */
    private static final int STATE_RESERVED = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_ENDED = 2;
    private static final int STATE_CANCELLED = 3;

    public enum ReservationStatus {
        STATUS_NOT_START,
        STATUS_START_TIME_CLOSE,
        STATUS_START_TIME_OUT,
        STATUS_HAS_START,
        STATUS_HAS_END,
        STATUS_HAS_CANCEL
    }

    private String reservationId;
    private String description;
    private String creatorUid;
    private String liveYzjId;
    private int state;
    public String title;
    public long startTime;
    /** Whether the viewer has signed up to be reminded. */
    public boolean signup;
    /** The reservation as it is shared to a chat. */
    public XVideoReservation videoReservation;

    public String getReservationId() {
        return reservationId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    /** The live room that the reservation opened once started. */
    public String getLiveYzjId() {
        return liveYzjId;
    }

    public long getStartTime() {
        return startTime;
    }

    /** How long until the start (ms); negative once the start time has passed. */
    public long getStartTimeOffset() {
        return startTime - System.currentTimeMillis();
    }

    /** The state the screen shows: the server's state, and for a waiting one, how near its start is. */
    public ReservationStatus getStatus() {
        switch (state) {
            case STATE_STARTED:
                return ReservationStatus.STATUS_HAS_START;
            case STATE_ENDED:
                return ReservationStatus.STATUS_HAS_END;
            case STATE_CANCELLED:
                return ReservationStatus.STATUS_HAS_CANCEL;
            case STATE_RESERVED:
            default:
                long offset = getStartTimeOffset();
                if (offset < 0) {
                    return ReservationStatus.STATUS_START_TIME_OUT;
                }
                return offset <= START_CLOSE_MS ? ReservationStatus.STATUS_START_TIME_CLOSE
                        : ReservationStatus.STATUS_NOT_START;
        }
    }
}
