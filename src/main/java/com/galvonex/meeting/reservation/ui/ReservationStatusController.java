/*
 * Shows the outcome screen for a reservation in a state other than NOT_START or START_TIME_CLOSE,
 * and does nothing for a null wrap. initView inflates the status stub, fills title and time, and
 * lets updateStatus pick the icon, text and bottom-bar layout from the status and whether the
 * current user is the creator. For an ended reservation it asks the presenter for stats, which
 * showStat renders as duration and viewer count. The creator detail passed to setCreatorInfo is
 * kept for the bottom button. That button starts a live for the creator or opens the creator's
 * profile for anyone else.
 */
package com.galvonex.meeting.reservation.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.TimeFormatter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;
import com.galvonex.meeting.reservation.request.XVideoStat;

import java.util.Date;

public class ReservationStatusController implements View.OnClickListener {

    private ReservationLiveController presenter;
    private ReservateLiveActivity activity;
    private XVideoReservationWrap wrap;

    private View bottomLayout;
    private View endInfoLayout;
    private ImageView statusImage;
    private TextView statusText;
    private TextView bottomBtn;
    private View spaceView;
    private PersonDetail creator;
    private boolean isUpcoming;

    public ReservationStatusController(ReservateLiveActivity activity, ReservationLiveController presenter, XVideoReservationWrap wrap) {
        this.activity = activity;
        this.presenter = presenter;
        this.wrap = wrap;

        // True only for a non-null wrap whose status is outside the two pre-start states, such as
        // time-out, cancelled or ended.
        isUpcoming = null != this.wrap
                && XVideoReservationWrap.ReservationStatus.STATUS_NOT_START != this.wrap.getStatus()
                && XVideoReservationWrap.ReservationStatus.STATUS_START_TIME_CLOSE != this.wrap.getStatus();
    }


    /**
     * Time-out shows the bottom bar to everyone, with text chosen by role. Cancelled and ended
     * show the bottom bar only to non-creators, and the spacer takes its place for the creator.
     * Only ended reveals the end-info block and requests stats by live id. Other statuses leave
     * the views as initView set them.
     */
    private void updateStatus(XVideoReservationWrap.ReservationStatus status, boolean isCreator) {

        switch (status) {
            case STATUS_START_TIME_OUT:
                statusImage.setImageResource(R.drawable.live_reservation_time_out);
                statusText.setText(isCreator ? R.string.reservation_guest_is_coming : R.string.reservation_master_is_coming);
                bottomLayout.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.GONE);
                break;
            case STATUS_HAS_CANCEL:
                statusImage.setImageResource(R.drawable.live_cancel_im);
                statusText.setText(R.string.reservation_has_cancel);
                bottomLayout.setVisibility(isCreator ? View.GONE : View.VISIBLE);
                spaceView.setVisibility(isCreator ? View.VISIBLE : View.GONE);
                break;
            case STATUS_HAS_END:
                statusImage.setImageResource(R.drawable.live_end_im);
                statusText.setText(R.string.reservation_has_end);
                endInfoLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(isCreator ? View.GONE : View.VISIBLE);
                spaceView.setVisibility(isCreator ? View.VISIBLE : View.GONE);
                presenter.loadStat(wrap.getLiveYzjId());
                break;
            default:
                break;
        }

        // Set for every status, so the label always matches the role that onBottomClick checks.
        bottomBtn.setText(isCreator ? R.string.live_start_live : R.string.connect_master);
    }

    private void onBottomClick() {
        if (Me.get().isCurrentMe(wrap.getCreatorUid())) {
            presenter.startLive(wrap.getReservationId());
        } else {
            // The profile opens only after the creator detail has arrived; before that a tap does
            // nothing.
            if (null != creator) {
                ActivityNavigator.openPersonInfo(activity, creator);
            }
        }
    }

    protected void setCreatorInfo(PersonDetail p) {
        // Stored before the checks, so onBottomClick can use it even when the views are not
        // filled.
        this.creator = p;
        if (null == p || !isUpcoming) {
            return;
        }
        TextView nameText = (TextView) activity.findViewById(R.id.reservation_status_creator_name_tv);
        nameText.setText(p.name);

        ImageView avatarImage = (ImageView) activity.findViewById(R.id.reservation_status_creator_avater_im);
        ImageLoader.loadImage(MelvenixApplication.getContext(),
                ImageLoader.getSizedUrl(p.photoUrl, 180), avatarImage);
    }

    protected void initView() {
        if (!isUpcoming) {
            return;
        }
        activity.getTitleBar().setTitleBgColorAndStyle(R.color.transparent, false, true);
        activity.getTitleBar().setLeftBtnIconAndText(R.drawable.selector_nav_btn_close_white, "");
        presenter.loadPersonDetail(wrap.getCreatorUid());

        ViewStub stub = (ViewStub) activity.findViewById(R.id.reservation_status_vs);
        stub.inflate();

        TextView titleText = (TextView) activity.findViewById(R.id.reservation_status_title_tv);
        titleText.setText(wrap.getTitle());
        TextView timeText = (TextView) activity.findViewById(R.id.reservation_status_datetime_tv);
        timeText.setText(DateFormatUtils.formatDate(
                new Date(wrap.getStartTime()), TimeFormatter.DATE_FORMAT));

        spaceView = activity.findViewById(R.id.reservation_status_space_view);
        endInfoLayout = activity.findViewById(R.id.reservation_status_end_info_rl);
        // Hidden by default; only the ended status makes it visible again.
        endInfoLayout.setVisibility(View.GONE);
        bottomLayout = activity.findViewById(R.id.reservation_status_bottom_ll);
        bottomBtn = (TextView) activity.findViewById(R.id.reservation_status_bottom_tv);
        bottomBtn.setOnClickListener(this);
        statusImage = (ImageView) activity.findViewById(R.id.reservation_status_live_status_im);
        statusText = (TextView) activity.findViewById(R.id.reservation_status_live_status_tv);
        updateStatus(wrap.getStatus(), Me.get().isCurrentMe(wrap.getCreatorUid()));
    }

    protected void showStat(XVideoStat stat) {
        TextView durationText = (TextView) activity.findViewById(R.id.reservation_status_duration_tv);
        // Rounds the live's length down to whole minutes and adds one. For example, 90000 ms gives
        // 1 + 1 = 2 and exactly 60000 ms also gives 2.
        long min = (stat.destroyTime - stat.createTime) / (1000 * 60) + 1;
        durationText.setText(DeviceUtils.getFormattedString(R.string.live_duration_xx, new Object[]{min}));
        TextView numText = (TextView) activity.findViewById(R.id.reservation_status_num_tv);
        numText.setText(DeviceUtils.getFormattedString(R.string.live_see_num_xx, new Object[]{stat.totalNumber}));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reservation_status_bottom_tv:
                onBottomClick();
                break;
            default:
                break;
        }
    }
}
