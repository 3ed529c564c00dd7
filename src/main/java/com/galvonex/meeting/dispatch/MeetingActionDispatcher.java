/*
 * Routes meeting-related entry points to handlers registered in MeetingCallbackRegistry. URI
 * hosts, group actions and JSON actions each go to the first registered handler that reports
 * support. The boolean result tells the caller whether the action was consumed. A URI with host
 * liveReservation that no handler claims is resolved here: the reservation is queried, and then
 * either the live session is joined or its reservation page opens.
 */
package com.galvonex.meeting.dispatch;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.telnomex.permission.PermissionHelper;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.galvonex.meeting.common.action.AppCallback;
import com.galvonex.meeting.common.action.MeetingUriHandler;
import com.galvonex.meeting.common.action.PersonListener;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.live.unify.LiveUnifyJoiner;
import com.galvonex.meeting.reservation.request.ReservationApi;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;
import com.galvonex.meeting.reservation.ui.ReservateLiveActivity;

import org.json.JSONObject;

/**
 * 会议相关的跳转分发器
 */
public class MeetingActionDispatcher {

    /**
     * 分发uri跳转事件
     */
    public static boolean dispatchUri(String host, FragmentActivity activity, Uri data) {
        // Registered handlers take precedence: the first match handles the URI, and later handlers
        // are not asked.
        for (MeetingUriHandler item : MeetingCallbackRegistry.getInstance().getStatusCallbacks()) {
            if (item.isSupported(host)) {
                item.perform(activity, data);
                return true;
            }
        }
        if (TextUtils.equals(host, "liveReservation")) {
            // The loading dialog stays up until the query returns, and it is dismissed on every
            // result.
            LoadingDialogManager.getInstance().show(activity, DeviceUtils.getStringById(R.string.please_waiting), true, false);
            // The id comes from the reservationId query parameter. true is returned at once,
            // before the result arrives.
            new ReservationApi().queryReservation(data.getQueryParameter("reservationId"), new ReservationApi.RequestCallback<XVideoReservationWrap>() {
                @Override
                public void onResult(boolean success, XVideoReservationWrap data, String errorMsg) {
                    LoadingDialogManager.getInstance().dismiss();
                    // Inside the callback, data is the reservation, not the Uri. A failed or empty
                    // query only dismisses the dialog. A started reservation joins the live
                    // session by its live id; any other status opens the reservation page.
                    if (success && data != null) {
                        if (XVideoReservationWrap.ReservationStatus.STATUS_HAS_START == data.getStatus()) {
                            new LiveUnifyJoiner().join(activity, data.getLiveYzjId(), IJoinMeeting.FromType.OTHER);
                        } else {
                            ReservateLiveActivity.start(activity, data);
                        }
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 分发群动作
     */
    public static boolean dispatchGroupAction(String host, FragmentActivity activity, Group group, final String appId) {
        for (AppCallback item : MeetingCallbackRegistry.getInstance().getAppCallbacks()) {
            if (item.isSupported(host)) {
                // Without permission, a tip is shown instead, and true is still returned because
                // the host was matched.
                if (PermissionHelper.hasPermission()) {
                    item.perform(activity, group, appId);
                } else {
                    TipUtil.show(activity, "您的权限无法使用此功能");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 分发普通动作
     */
    public static boolean dispatchJsonAction(Activity activity, final String action, final JSONObject json) {
        for (PersonListener item : MeetingCallbackRegistry.getInstance().getPersonCallbacks()) {
            if (item.isSupported(action)) {
                // The activity must be a FragmentActivity; the cast runs only when a listener
                // matches.
                item.perform((FragmentActivity) activity, json);
                return true;
            }
        }
        return false;
    }

}
