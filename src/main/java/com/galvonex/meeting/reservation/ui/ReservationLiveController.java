/*
 * Backs the screen for a scheduled live broadcast: it reads the reservation from the launching
 * intent, hands it to three helper controllers that own the views, and sends every network call
 * through one ReservationRequester whose results come back to the callbacks here. Results then go
 * to a helper, start sharing, open the live room or close the screen. Two fields carry state
 * between calls. reservationId, once a create succeeds, turns later create taps into re-shares of
 * the same reservation. abandonedCreates counts create requests the user stopped waiting for, so
 * their late results can be told apart from the current one.
 */
package com.galvonex.meeting.reservation.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.ui.viewholder.EmotionPanelBase;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.TimeFormatter;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.galvonex.meeting.audio.agora.AgoraManager2;
import com.galvonex.meeting.av.request.AVStartRequest;
import com.galvonex.meeting.live.busi.ing.home.LiveActivity;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.reservation.ReservationConverter;
import com.galvonex.meeting.reservation.request.XVideoGroup;
import com.galvonex.meeting.reservation.request.XVideoReservation;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;
import com.galvonex.meeting.reservation.request.XVideoStat;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.Date;

/**
 * @FileName:
 * com.galvonex.meeting.reservation.ui.ReservationLiveController.java
 *
 * @Description: 预约直播controller
 *
 */

public class ReservationLiveController extends EmotionPanelBase implements ReservationRequester.ReservationCallback {
    private ReservateLiveActivity activity;
    private ReservationCreateController shareHelper;
    private ReservationCheckController startHelper;
    private ReservationStatusController statHelper;
    /**
     * Read from the intent's "xvideoReservation" extra and given unchanged to all three helpers,
     * so a missing extra reaches them as null.
     */
    private XVideoReservationWrap reservationWrap;
    private ReservationRequester requester;
    // 记录预约id
    private String reservationId;

    /**
     * Number of creation requests whose loading dialog the user dismissed and whose result has
     * not arrived yet. Their results come before that of the latest request.
     */
    private int abandonedCreates;

    public ReservationLiveController(ReservateLiveActivity activity) {
        this.activity = activity;

        Intent intent = activity.getIntent();
        reservationWrap = (XVideoReservationWrap) intent.getSerializableExtra("xvideoReservation");

        // This controller is the requester's only callback target, so every request made through
        // it is answered by a method below.
        requester = new ReservationRequester(this);
        shareHelper = new ReservationCreateController(activity, this,reservationWrap);
        startHelper = new ReservationCheckController(activity, this,reservationWrap);
        statHelper = new ReservationStatusController(activity, this,reservationWrap);

    }

    @Override
    public void onShow() {
        // Each helper sets up its own views from the reservation it got in the constructor.
        shareHelper.initView();
        startHelper.initView();
        statHelper.initView();
    }

    /**
     * 创建预约，请求成功后进入分享
     */
    protected void createReservation(String title, String preText, long startTime) {
        // The reservation is created only once; after a success the stored id is shared again
        // instead of creating a duplicate.
        if (TextUtils.isEmpty(reservationId)) {
            // The loading dialog can be cancelled by the user; cancelling does not stop the
            // request, it only marks its result as unwanted.
            LoadingDialogManager.getInstance().show(activity, DeviceUtils.getStringById(R.string.please_waiting), true, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    abandonedCreates++;
                }
            });

            requester.createReservation(title, preText, startTime);
        } else {
            shareReservation(reservationId, shareHelper.buildShareText());
        }
    }

    void shareReservationWithTitle(String reservationId, XVideoReservation reservationWrap) {
        // The share text is the title, a line break, then the start time formatted as a date;
        // startTime is used as epoch milliseconds.
        String content = reservationWrap.title + "\n" + DateFormatUtils.format(new Date(reservationWrap.startTime), TimeFormatter.DATE_FORMAT);
        shareReservation(reservationId, content);

    }

    /**
     * 转发预约
     * @param reservationId
     */
    private void shareReservation(String reservationId, String shareText ) {
        String shareTitle = DeviceUtils.getStringById(R.string.live_share_reservatoin_title);
        String shareBody = DeviceUtils.getStringById(R.string.share_live_footer);
        String sessionTitle = DeviceUtils.getStringById(R.string.live_share_reservatoin_title);
        String sessionBody = shareText;
        // The preview icon is the current user's photo, not an image of the reservation.
        String sessionIcon = ImageCompressor.resolveImageUrl(Me.get().photoUrl);
        // The reservation id is appended to the link as is, with no URL encoding.
        String sessionUrl = "cloudhub://liveReservation?reservationId=" + reservationId;

        // Request code 10002 makes onActivityResult show the share-success toast when the share
        // screen returns.
        ActivityNavigator.forwardWebShare(activity, shareTitle, shareBody, sessionTitle, sessionBody, sessionUrl, sessionIcon, 10002);

    }

    @Override
    public void onReservationCreated(boolean result, String reservationId, String msg) {
        // The user gave up waiting, so a reservation created anyway is cancelled. Its id is not
        // stored and nothing is shared. A successful cancel then finishes the screen through
        // onReservationCancelled. The dialog is left alone, as it belongs to any newer request.
        if (abandonedCreates > 0) {
            // Worked case: request A is abandoned (count 1) and request B is sent. A's result
            // brings the count back to 0 and is cancelled if it succeeded; B's result then
            // dismisses the dialog and is shared.
            abandonedCreates--;
            if (result) {
                requester.cancelReservation(reservationId);
            }
            return;
        }
        // Reached only for the newest request, so it is this request's dialog that gets closed.
        LoadingDialogManager.getInstance().dismiss();
        if (result) {
            this.reservationId = reservationId;
            shareReservation(this.reservationId, shareHelper.buildShareText());
        } else {
            ToastUtil.show(MelvenixApplication.getContext(), msg);
        }
    }

    /**
     * 取消预约
     */
    protected void showCancelDialog(final String reservationId) {
        DialogFactory.showConfirm(activity, "", DeviceUtils.getStringById(R.string.reservation_sure_to_cancel),
                DeviceUtils.getStringById(R.string.btn_dialog_cancel), null,
                DeviceUtils.getStringById(R.string.btn_dialog_ok), new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // The dialog shown here is closed in onReservationCancelled, whatever the
                        // outcome.
                        LoadingDialogManager.getInstance().showSimple(activity, DeviceUtils.getStringById(R.string.please_waiting), true, false);
                        requester.cancelReservation(reservationId);
                    }
                });
    }

    @Override
    public void onReservationCancelled(boolean result, String reservationId, String msg) {
        LoadingDialogManager.getInstance().dismiss();

        if (result) {
            ToastUtil.show(MelvenixApplication.getContext(), R.string.reservation_has_cancel);
            activity.finish();
        } else {
            ToastUtil.show(MelvenixApplication.getContext(), msg);
        }
    }

    /**
     * 查询是否可以开始
     * @param reservationId
     */
    protected void loadStartStatus(String reservationId) {
        requester.loadStartState(reservationId);
    }

    /**
     * 查询是否报名
     * @param reservationId
     */
    protected void loadStat(String reservationId) {
        requester.loadStat(reservationId);
    }

    @Override
    public void onStartStateFetched(boolean result, String reservationId, String msg) {
        // A failed check is ignored, so the start view keeps its current state.
        if (result) {
            startHelper.setSignedUp();
        }
    }

    @Override
    public void onStatFetched(boolean result, XVideoStat stat, String msg) {
        if (result) {
            statHelper.showStat(stat);
        }
    }

    protected void showStartEarlyDialog(final String reservationId) {
        DialogFactory.showConfirm(activity, "", DeviceUtils.getStringById(R.string.reservation_sure_to_start_early),
                DeviceUtils.getStringById(R.string.btn_dialog_cancel), null,
                DeviceUtils.getStringById(R.string.btn_dialog_ok), new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onBtnClick(View view) {
                        startLive(reservationId);
                    }
                });
    }

    protected void startLive(String reservationId) {
        // A live broadcast cannot start while a voice channel is connected; the user is asked to
        // leave it first and no request is sent.
        if (AgoraManager2.isChannelConnectedStatic()) {
            ToastUtil.show(MelvenixApplication.getContext(), R.string.live_close_voice_first);
        } else {
            requester.fetchLiveGroup(reservationId);
        }
    }

    @Override
    public void onGroupFetched(boolean result, XVideoGroup group, String msg) {
        if (result && group != null) {
            LiveCtoModel liveCto = ReservationConverter.convert(group);
            // The provider SDK is set up from the converted group before LiveActivity opens, and
            // this screen closes once it has been launched.
            AVStartRequest.initSdk(liveCto.getProviderSDKAttrs());
            LiveActivity.start(activity, liveCto, false);
            activity.finish();
        } else {
            ToastUtil.show(MelvenixApplication.getContext(), msg);
        }
    }


    @Override
    public void onPersonDetail(PersonDetail detail) {
        startHelper.setCreatorInfo(detail);
        statHelper.setCreatorInfo(detail);
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Returning from request 10001 closes this screen; request 10002 toasts share success
        // whatever the result code.
        if (requestCode == 10001) {
            activity.finish();
        } else if (requestCode == 10002) {
            ToastUtil.show(MelvenixApplication.getContext(), R.string.live_share_succ);
        }
    }

    protected void loadPersonDetail(String creatorId) {
        requester.loadPersonDetail(creatorId);
    }

}
