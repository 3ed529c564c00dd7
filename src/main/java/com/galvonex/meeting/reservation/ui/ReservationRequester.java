/*
 * Turns the untyped results of ReservationApi and PersonDetailLoader into typed calls on one
 * ReservationCallback fixed at construction. Each public method sends exactly one request and
 * gives it an anonymous callback that casts the result data to the type its method expects, then
 * forwards it. Forwarding is skipped when the callback is null. For stat and group results it is
 * also skipped when the data is null. The requester keeps no state between requests apart from its
 * single ReservationApi instance.
 */
package com.galvonex.meeting.reservation.ui;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.reservation.request.ReservationApi;
import com.galvonex.meeting.reservation.request.XVideoGroup;
import com.galvonex.meeting.reservation.request.XVideoStat;
import com.galvonex.utils.PersonDetailLoader;

public class ReservationRequester {
    private ReservationApi api
            = new ReservationApi();
    private ReservationCallback callback;

    public ReservationRequester(ReservationCallback callback) {
        this.callback = callback;
    }

    public void createReservation(String title, String preText, long startTime) {
        api.create(title, preText, startTime, new ReservationApi.RequestCallback() {
            @Override
            public void onResult(boolean result, Object data, String msg) {
                // data must be a String id here; any other non-null type throws ClassCastException
                // inside the callback.
                onCreated(result, (String) data, msg);
            }

            public void onCreated(boolean result, String reservationId, String msg){
                if (callback != null) {
                    callback.onReservationCreated(result, reservationId, msg);
                }
            }
        });
    }

    public void loadStartState(String reservationId) {
        api.fetchStartState(reservationId, new ReservationApi.RequestCallback(){
            @Override
            public void onResult(boolean result, Object data, String msg) {
                // The String result is passed on as the second argument of onStartStateFetched.
                onStartStateLoaded(result, (String) data, msg);
            }
            public void onStartStateLoaded(boolean result, String groupId, String msg){
                if (callback != null) {
                    callback.onStartStateFetched(result, groupId, msg);
                }
            }
        });
    }

    public void loadStat(String reservationId) {
        api.fetchStat(reservationId, new ReservationApi.RequestCallback() {
            @Override
            public void onResult(boolean result, Object data, String msg) {
                onStatLoaded(result, (XVideoStat) data, msg);
            }

            public void onStatLoaded(boolean result, XVideoStat stat, String msg){
                // A null stat means the callback is not called at all for that response, so the
                // caller gets neither success nor failure.
                if (callback != null && stat != null) {
                    callback.onStatFetched(result, stat, msg);
                }
            }
        });
    }

    public void loadPersonDetail(String creatorId) {
        // Person lookups go through PersonDetailLoader, not the reservation API, and report no
        // success flag; the returned id is dropped.
        PersonDetailLoader.load(creatorId, new PersonDetailLoader.Callback() {

            @Override
            public void onLoaded(String id, PersonDetail person) {
                if (callback != null) {
                    callback.onPersonDetail(person);
                }
            }
        });
    }

    public void cancelReservation(String reservationId) {
        api.cancel(reservationId, new ReservationApi.RequestCallback(){
            @Override
            public void onResult(boolean result, Object data, String msg) {
                onCancelled(result, (String) data, msg);
            }
            public void onCancelled(boolean result, String reservationId, String msg){
                if (callback != null) {
                    callback.onReservationCancelled(result, reservationId, msg);
                }
            }
        });
    }

    public void fetchLiveGroup(String reservationId) {
        api.fetchGroup(reservationId, new ReservationApi.RequestCallback() {
            @Override
            public void onResult(boolean result, Object data, String msg) {
                onGroupLoaded(result, (XVideoGroup) data, msg);
            }

            public void onGroupLoaded(boolean result, XVideoGroup xVideoGroup, String msg){
                // As with stats, a response with no group is never forwarded, so onGroupFetched
                // only ever receives a non-null group.
                if (callback != null && xVideoGroup != null) {
                    callback.onGroupFetched(result, xVideoGroup, msg);
                }
            }
        });
    }

    /**
     * One method for each request type above; each is called only from that request's result
     * callback.
     */
    public interface ReservationCallback {
        void onReservationCreated(boolean result, String reservationId, String msg);
        void onStartStateFetched(boolean result, String reservationId, String msg);
        void onStatFetched(boolean result, XVideoStat stat, String msg);
        void onPersonDetail(PersonDetail detail);
        void onGroupFetched(boolean result, XVideoGroup group, String msg);
        void onReservationCancelled(boolean result, String reservationId, String msg);
    }
}
