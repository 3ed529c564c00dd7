/*
 * Declares the Retrofit POST calls for login, meeting-status subscription, meeting creation,
 * adding parties, budget checks and sending meeting info. Five of the six take a ready-made OkHttp
 * RequestBody and yield a raw Gson JsonObject. Only createMeeting takes a bean and yields a typed
 * bean, so its body and reply go through the converter Retrofit is built with.
 */
package com.galvonex.telnomex_263_meeting.net;

import com.google.gson.JsonObject;
import com.galvonex.telnomex_263_meeting.bean.CreateMeetingBean;
import com.galvonex.telnomex_263_meeting.bean.CreateMeetingRespBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit endpoints whose paths resolve against the Retrofit base URL; each call returns a lazy Observable
 * that sends nothing until subscribed.
 */
public interface MeetingApi {
    @POST("server/login")
    Observable<JsonObject> login(@Body RequestBody body);

    @POST("confManage/subscribeMeetingStautsNotice")
    Observable<JsonObject>subscribeMeetingStatusNotice(@Body RequestBody body);

    @POST("confManage/createMeeting")
    Observable<CreateMeetingRespBean>createMeeting(@Body CreateMeetingBean bean);

    @POST("confManage/addPartiesInMeeting")
    Observable<JsonObject>addPartiesInMeeting(@Body RequestBody body);

    /**
     * The two meeting-proxy calls also declare the JSON content type as an explicit request
     * header.
     */
    @Headers("Content-Type:application/json")
    @POST("meeting-proxy/check_budge")
    Observable<JsonObject>checkBudget(@Body RequestBody body);

    @Headers("Content-Type:application/json")
    @POST("meeting-proxy/send_meeting_info")
    Observable<JsonObject>sendMeetingInfo(@Body RequestBody body);

}
