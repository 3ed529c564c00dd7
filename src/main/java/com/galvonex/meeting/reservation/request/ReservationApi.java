package com.galvonex.meeting.reservation.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * The live reservation endpoints: reserve a live, look one up (for the "liveReservation" link),
 * sign up for its reminder, cancel it, and, once it has run, its statistics and its live room.
 * Each answers on the main thread through one RequestCallback: success, the result, the server's
 * message on failure.
 */
public class ReservationApi {

    private static final String BASE = "openapi/client/v1/livestream/api/reservation/";

    public interface RequestCallback<T> {
        void onResult(boolean success, T data, String msg);
    }

    public void create(String title, String description, long startTime, RequestCallback<String> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("title", title);
        body.put("description", description);
        body.put("startTime", startTime);
        send("create", body, String.class, callback);
    }

    public void queryReservation(String reservationId, RequestCallback<XVideoReservationWrap> callback) {
        send("query", idBody(reservationId), XVideoReservationWrap.class, callback);
    }

    /** Signs the viewer up to be reminded when the reserved live starts. */
    public void fetchStartState(String reservationId, RequestCallback<String> callback) {
        send("signup", idBody(reservationId), String.class, callback);
    }

    /** What the reservation's live came to, by the live's own id (the id the status page has). */
    public void fetchStat(String liveYzjId, RequestCallback<XVideoStat> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("liveYzjId", liveYzjId);
        send("stat", body, XVideoStat.class, callback);
    }

    public void cancel(String reservationId, RequestCallback<String> callback) {
        send("cancel", idBody(reservationId), String.class, callback);
    }

    public void fetchGroup(String reservationId, RequestCallback<XVideoGroup> callback) {
        send("group", idBody(reservationId), XVideoGroup.class, callback);
    }

    private static Map<String, Object> idBody(String reservationId) {
        Map<String, Object> body = new HashMap<>();
        body.put("reservationId", reservationId);
        return body;
    }

    private static <T> void send(String path, Object body, Class<T> type, final RequestCallback<T> callback) {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(BASE + path), new Response.ResponseCallback<T>() {
            @Override
            protected void onSuccess(T result) {
                callback.onResult(true, result, null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onResult(false, null, exception.getErrorMessage());
            }
        }, type, body).send();
    }
}
