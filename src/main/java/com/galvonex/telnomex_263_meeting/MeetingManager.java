/*
 * Drives meeting creation and invitation against remote services through RxJava observables.
 * createMeeting first checks the budget on the host service, and only an approved result leads to
 * createMeetingWithSign. That method logs in for a userSign, creates the meeting, registers a
 * state callback and sends a meeting record. inviteParties logs in separately, then adds parties
 * and can post a notice. Static fields carry state between steps: the times and stored request id
 * from the budget check, and userSign and per-meeting links from creation, so overlapping
 * creations overwrite each other's values.
 */
package com.galvonex.telnomex_263_meeting;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.melvenix.android.data.team.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceHub;
import com.galvonex.telnomex_263_meeting.bean.CreateMeetingBean;
import com.galvonex.telnomex_263_meeting.bean.CreateMeetingRespBean;
import com.galvonex.telnomex_263_meeting.bean.PartyBean;
import com.galvonex.telnomex_263_meeting.net.MeetingApi;
import com.galvonex.telnomex_263_meeting.net.MeetingBodyFactory;
import com.galvonex.telnomex_263_meeting.rx.RetrofitClient;
import com.galvonex.telnomex_263_meeting.rx.RxHelper;
import com.galvonex.telnomex_263_meeting.rx.RxSubscriber;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingManager {

    /**
     * Set by createMeeting and read later by saveMeetingRecord, so a record uses the times of the
     * most recent createMeeting call.
     */
    private static long startTime;
    private static long endTime;
    private static String guestPassCode;//会议号
    private static String hostShortUrl;//主持短链
    /**
     * Maps a meeting id to {hostShortUrl, guestPassCode}; entries are added when a meeting is
     * created and read when inviting with a notice.
     */
    private static final Map<String, String[]> meetingLinks = Collections.synchronizedMap(new HashMap<String, String[]>());

    /**
     * Set from the login inside createMeetingWithSign and read by registerStateCallback;
     * inviteParties uses its own local sign instead.
     */
    public static String userSign;

    /**
     * 创建会议 入口
     */
    public static void createMeeting(final CreateMeetingBean meetingBean, final MeetingCallback<CreateMeetingRespBean> callback) {

        // The staff id is the part of the input user name before the first '@', for example
        // "u1@host" gives "u1"; a name without '@', or an empty or null one, is used as it is.
        String authName = UserPrefs.getInputUserName();
        String staffId;
        if (!TextUtils.isEmpty(authName) && authName.contains("@")) {
            staffId = authName.split("@")[0];
        } else {
            staffId = authName;
        }
        startTime = System.currentTimeMillis();
        // Adds 43200 seconds (12 hours) in milliseconds; the same 43200 is sent as
        // a separate field in saveMeetingRecord.
        endTime = startTime + 43200L * 1000L;
        // The budget check is sized by the party count and covers startTime to endTime.
        Observable<JsonObject> checkBudget = RetrofitClient.getInstance().createServiceForHost(MeetingApi.class)
                .checkBudget(MeetingBodyFactory.buildCheckBudgetBody(staffId, meetingBean.getPartyList().size(), startTime, endTime));
        RxHelper.getInstance().subscribeWithCallback(checkBudget, new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                handleResult(jsonObject);
            }

            public void handleResult(JsonObject jsonObject) throws Exception {
                // resultmsg is remapped to an internal code: "4" to 0, "3" to 1, "2" to 2, "1" to
                // 3, "0" to 4, "7" to 5, "6" to 6; any other value stays -1.
                String resultmsg = jsonObject.get("resultmsg").getAsString();
                String resultflag = jsonObject.get("resultflag").getAsString();
                int resultCode = -1;
                switch (resultmsg) {
                    case "0":
                        resultCode = 4;
                        break;
                    case "1":
                        resultCode = 3;
                        break;
                    case "2":
                        resultCode = 2;
                        break;
                    case "3":
                        resultCode = 1;
                        break;
                    case "4":
                        resultCode = 0;
                        break;
                    case "6":
                        resultCode = 6;
                        break;
                    case "7":
                        resultCode = 5;
                        break;
                }
                // Only code 0 goes on to create the meeting; every other code ends in
                // callback.fail. Codes 1 to 6 replace resultflag with a local string, while -1
                // passes the server's resultflag through, so resultmsg "5" fails with the server
                // text.
                switch (resultCode) {
                    case 0:
                        String requestId = jsonObject.get("mRequestId").getAsString();
                        if (requestId!=null){
                            // Stored in preferences so that saveMeetingRecord can send it after
                            // the meeting is created.
                            RequestIdStore.setRequestId(requestId);
                        }
                        //再调入参 billInfo
                        meetingBean.setBillInfo(buildBillInfos(jsonObject));
                        // Continues the chain; the callback is answered later by
                        // createMeetingWithSign, not here.
                        createMeetingWithSign(meetingBean, callback);
                        return;
                    case 1:
                        resultflag = ServiceHub.getInstance().getApplicationContext().getString(R.string.alm_lack_of_budget);
                        break;
                    case 2:
                        resultflag = ServiceHub.getInstance().getApplicationContext().getString(R.string.alm_no_money);
                        break;
                    case 3:
                    case 4:
                        resultflag = ServiceHub.getInstance().getApplicationContext().getString(R.string.alm_no_permission);
                        break;
                    case 5:
                        resultflag = ServiceHub.getInstance().getApplicationContext().getString(R.string.alm_no_bd);
                        break;
                    case 6:
                        resultflag = ServiceHub.getInstance().getApplicationContext().getString(R.string.alm_error);
                        break;
                }
                callback.fail(resultflag);
            }
        }, new RxSubscriber<JsonObject>() {
            @Override
            protected void handleError(Throwable t) {
                // A failed budget request reports the generic create_meeting_fail text instead of
                // the cause.
                callback.fail(ServiceHub.getInstance().getApplicationContext().getString(R.string.create_meeting_fail));
            }
        });
    }

    /**
     * Builds the two bill entries sent with the meeting: code "21" with bdname and "1", then "31"
     * with mRequestId and "2"; both fields must be present in the budget response.
     */
    private static List<CreateMeetingBean.BillInfo> buildBillInfos(JsonObject jsonObject) {
        String requestId = jsonObject.get("mRequestId").getAsString();
        String bdname = jsonObject.get("bdname").getAsString();
        List<CreateMeetingBean.BillInfo> billInfos = new ArrayList<>();
        CreateMeetingBean.BillInfo bdinfo = new CreateMeetingBean.BillInfo("21", bdname, "1");
        CreateMeetingBean.BillInfo requestInfo = new CreateMeetingBean.BillInfo("31", requestId, "2");
        billInfos.add(bdinfo);
        billInfos.add(requestInfo);
        return billInfos;
    }

    /**
     * 登录获取 userSign 后创建会议
     */
    private static void createMeetingWithSign(final CreateMeetingBean meetingBean, final MeetingCallback<CreateMeetingRespBean> callback) {

        // Each creation logs in again instead of reusing an earlier userSign.
        Observable<JsonObject> signObservable = fetchUserSign();
        Observable<CreateMeetingRespBean> createMeetingObservable = signObservable
                .flatMap(new Function<JsonObject, ObservableSource<CreateMeetingRespBean>>() {
                    @Override
                    public ObservableSource<CreateMeetingRespBean> apply(JsonObject jsonObject) throws Exception {
                        // A login errorCode other than "0" is thrown as MeetingException, which
                        // ends the chain in handleError instead of creating the meeting.
                        String errorCode = jsonObject.get("errorCode").getAsString();
                        if (TextUtils.equals(errorCode, "0")) { // userSign 登录成功
                            userSign = jsonObject.get("userSign").getAsString();
                            // The sign is also kept in the static field so that
                            // registerStateCallback can use it after creation.
                            meetingBean.setUserSign(userSign);
                            Observable<CreateMeetingRespBean> createMeeting =
                                    RetrofitClient.getInstance().createService(MeetingApi.class).createMeeting(meetingBean);
                            return createMeeting;
                        } else {
                            throw new MeetingException(errorCode);
                        }
                    }
                });
        RxHelper.getInstance().subscribeWithCallback(createMeetingObservable, new Consumer<CreateMeetingRespBean>() {
            @Override
            public void accept(CreateMeetingRespBean respBean) throws Exception {
                handleResult(respBean);
            }

            public void handleResult(CreateMeetingRespBean respBean) throws Exception {
                // On success the response gets the requested party list, and the links are saved
                // per meeting id for later invitations. The status callback is then registered and
                // the record sent before onSuccess; neither request reports back to the caller.
                if (respBean.getErrorCode().equals("0")) {
                    respBean.setPartyList(meetingBean.getPartyList());
                    guestPassCode = respBean.getGuestPassCode();
                    hostShortUrl = respBean.getHostShortUrl();
                    meetingLinks.put(respBean.getMeetingId(), new String[]{hostShortUrl, guestPassCode});
                    //注册状态回调
                    registerStateCallback(respBean.getMeetingId());

                    saveMeetingRecord(meetingBean.getConferenceName(), respBean.getMeetingId(), meetingBean.getPartyList().size());
                    callback.onSuccess(respBean);
                } else {
                    // A creation errorCode other than "0" is turned into text through
                    // MeetingException.
                    MeetingException meetingException = new MeetingException(respBean.getErrorCode());
                    callback.fail(meetingException.getErrorMsg());
                }
            }
        }, new RxSubscriber<CreateMeetingRespBean>() {
            @Override
            protected void handleError(Throwable t) {
                // Both a login failure thrown in flatMap and a request error arrive here and pass
                // t.getMessage() on.
                callback.fail(t.getMessage());
            }
        });
    }


    /**
     * Sends the meeting record to the host service, using the static times and the request id
     * stored by the budget check; startTime is sent both as text and as a number. Its result and
     * errors are both ignored.
     */
    private static void saveMeetingRecord(String conferenceName, String meetingId, int partySize) {
        // The staff id is derived the same way as in createMeeting.
        String authName = UserPrefs.getInputUserName();
        String staffId;
        if (!TextUtils.isEmpty(authName) && authName.contains("@")) {
            staffId = authName.split("@")[0];
        } else {
            staffId = authName;
        }
        Observable<JsonObject> requestCreateMeeting = RetrofitClient.getInstance().createServiceForHost(MeetingApi.class)
                .sendMeetingInfo(MeetingBodyFactory.buildCreateMeetingBody(
                        conferenceName, RequestIdStore.getRequestId(), "tel", "1", startTime + "", startTime, endTime, staffId, Me.get().defaultPhone, "43200", meetingId, partySize + ""
                ));
        RxHelper.getInstance().subscribeWithCallback(requestCreateMeeting, new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                handleResult(jsonObject);
            }

            public void handleResult(JsonObject jsonObject) throws Exception {
            }
        }, new RxSubscriber<JsonObject>() {
            @Override
            protected void handleError(Throwable t) {
            }
        });
    }

    /**
     * 添加 与会人
     */
    private static void addPartiesToMeeting(final String userSign,
                                            final String meetingId,
                                            final List<PartyBean> parties,
                                            final MeetingCallback callback,
                                            final boolean isNotice) {

        Observable<JsonObject> addPartiesObservable =
                RetrofitClient.getInstance().createService(MeetingApi.class)
                        .addPartiesInMeeting(MeetingBodyFactory.buildAddPartiesBody(userSign, meetingId, parties, 1));
        RxHelper.getInstance().subscribeWithCallback(addPartiesObservable, new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject addPartiesResultBean) throws Exception {
                handleResult(addPartiesResultBean);
            }

            public void handleResult(JsonObject addPartiesResultBean) throws Exception {
                String errorCode = addPartiesResultBean.get("errorCode").getAsString();
                if (TextUtils.equals(errorCode, "0")) {
                    // callback is a raw MeetingCallback, so onSuccess receives the errorCode
                    // string "0"; it runs before the notice is built.
                    callback.onSuccess(errorCode);
                    if (isNotice) {
                        StringBuffer stringBuffer = new StringBuffer();
                        for (PartyBean bean : parties) {
                            // Only ids longer than 12 characters are listed, joined by commas with
                            // the trailing comma removed; ids "42" and "1234567890123" yield
                            // "1234567890123".
                            if (!TextUtils.isEmpty(bean.getId()) && bean.getId().length() > 12) {
                                stringBuffer.append(bean.getId() + ",");
                            }
                        }
                        if (stringBuffer.length() > 0) {
                            stringBuffer.setLength(stringBuffer.length() - 1);
                        }
                        // No notice is sent when no id qualified.
                        if (stringBuffer.length() > 0) {
                            // Uses the host link and pass code saved for this meeting when it was
                            // created in this process; they are null if it was not.
                            String[] links = meetingLinks.get(meetingId);
                            // The title string is formatted with the current user's name, and the
                            // notice is tagged "invite".
                            MeetingHelper.reportMeetingStarted(ServiceHub.getInstance().getApplicationContext().getString(R.string.public_msg_title_meeting, Me.get().name), Me.get().id, stringBuffer.toString()
                                    , meetingId, links != null ? links[0] : null, links != null ? links[1] : null, "invite");
                        }
                    }
                } else {
                    MeetingException meetingException = new MeetingException(errorCode);
                    callback.fail(meetingException.getErrorMsg());
                }
            }
        }, new RxSubscriber<JsonObject>() {
            @Override
            protected void handleError(Throwable t) {
                // A MeetingException keeps its mapped text; any other error gives the generic
                // add_fail string.
                if (t instanceof MeetingException) {
                    callback.fail(((MeetingException) t).getErrorMsg());
                } else {
                    callback.fail(ServiceHub.getInstance().getApplicationContext().getString(R.string.add_fail));
                }
            }
        });
    }

    /**
     * 加入人员
     *
     * @param isNotice  是否通知: true-通知
     */
    public static void inviteParties(final String meetingId,
                                     final List<PartyBean> parties,
                                     final MeetingCallback<String> callback,
                                     final boolean isNotice) { //true-通知

        // Invitations log in on their own and pass the new sign straight to addPartiesToMeeting,
        // leaving the static userSign untouched.
        RxHelper.getInstance().subscribeWithCallback(fetchUserSign(), new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                handleResult(jsonObject);
            }

            public void handleResult(JsonObject signResult) throws Exception {
                String errorCode = signResult.get("errorCode").getAsString();
                if (TextUtils.equals(errorCode, "0")) { // userSign 登录成功
                    String userSign = signResult.get("userSign").getAsString();
                    addPartiesToMeeting(userSign, meetingId, parties, callback, isNotice);
                } else {
                    // A failed login is mapped to text the same way as creation errors.
                    MeetingException meetingException = new MeetingException(errorCode);
                    callback.fail(meetingException.getErrorMsg());
                }
            }
        }, new RxSubscriber<JsonObject>() {
            @Override
            protected void handleError(Throwable t) {
                callback.fail(t.getMessage());
            }
        });
    }


    /**
     * Returns the login request for a fixed account without subscribing to it; its response
     * carries errorCode and userSign, and each caller subscribes to its own request.
     */
    private static Observable<JsonObject> fetchUserSign() {
        Observable<JsonObject> loginObservable =
                RetrofitClient.getInstance().createService(MeetingApi.class)
                        .login(MeetingBodyFactory.buildLoginBody("meeting@company.example", "YOUR_MEETING_PASSWORD", "user"));
        return loginObservable;
    }

    /**
     * 注册状态回调
     */
    private static void registerStateCallback(String meetingId) {
        // The callback URL is built from the runtime service host plus a fixed path; the request
        // uses the static userSign, so it must follow the login in createMeetingWithSign.
        IRuntimeService service = (IRuntimeService) ServiceHub.getInstance().getService("runtime");
        Observable<JsonObject> registerStateCallback = RetrofitClient.getInstance().createService(MeetingApi.class)
                .subscribeMeetingStatusNotice(MeetingBodyFactory.buildSubscribeBody(userSign, meetingId,
                        service.host() + "/meeting-proxy/ecLite/convers/voiceMeeting/stateChangeCallback.action?")); //响应的url
        // Subscribed without any result handler here, so a failed registration is not reported to
        // the caller.
        RxHelper.getInstance().subscribeAsync(registerStateCallback);
    }
}
