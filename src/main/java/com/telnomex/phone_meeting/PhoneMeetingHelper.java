/*
 * Helpers for the phone-meeting flow. One fetches person records for a list of user ids and
 * reports them through a ResponseCallback; the other opens the meeting-end screen from a push
 * message. The lookup answers only while the calling activity is still alive, and openMeetingEnd
 * copies the push's meeting id, password and URL into intent extras.
 */
package com.telnomex.phone_meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telnomex.phone_meeting.ui.PhoneMeetingEndActivity;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetPersonInfosRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonInfosResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import java.util.List;

import org.json.JSONArray;

public class PhoneMeetingHelper {
    public static void queryPersonInfos(final Activity activity, List<String> userIds, final Response.ResponseCallback<List<PersonInfo>> callback) {
        GetPersonInfosRequest request = new GetPersonInfosRequest();
        GetPersonInfosResponse response = new GetPersonInfosResponse();
        // The ids go to the server as one JSON array string, e.g. ["u1","u2"].
        request.ids = new JSONArray(userIds).toString();
        NetClient.sendRequest(request, response, new SimpleCallback<NetResponse>() {
            @Override
            public void onResult(NetResponse result) {
                // If the activity is finishing, the result is dropped and neither callback method
                // runs, so the caller gets no answer at all.
                if (ActivityGuard.isActivityFinishing(activity)) {
                    return;
                }
                GetPersonInfosResponse queryResult = (GetPersonInfosResponse) result;

                // A null or empty list is reported as a failure with an empty message, so a
                // success always carries at least one PersonInfo.
                if (queryResult.personInfos == null || queryResult.personInfos.isEmpty()) {
                    callback.notifyFailure("", new NetworkException());
                    return;
                }

                callback.notifySuccess("", queryResult.personInfos);
            }
        });
    }

    public static void openMeetingEnd(Context context, boolean meetingStatus, PushMessage pushMessage) {
        Intent intent = new Intent();
        intent.putExtra("meetingStatus", meetingStatus);
        intent.putExtra("meetingId", pushMessage.meetingId);
        intent.putExtra("meetingTheme", context.getString(R.string.phone_meeting_title));
        intent.putExtra("meetingPwd", pushMessage.meetingPwd);
        intent.putExtra("webviewUrl", pushMessage.meetingUrl);
        // TextUtils.equals compares the current user's id with the push's manager id; two nulls
        // also count as equal.
        intent.putExtra("isManager", TextUtils.equals(Me.get().id, pushMessage.manageId));
        intent.setClass(context, PhoneMeetingEndActivity.class);
        context.startActivity(intent);
    }
}
