/*
 * Builds the detail screen for a reservation that has not started yet, meaning status NOT_START or
 * START_TIME_CLOSE. For a null wrap or any other status, initView, setCreatorInfo and updateStatus
 * return at once and leave the screen to other controllers. initView inflates the check stub,
 * fills title, time and description, wires the buttons, and sets up the creator's cancel menu. It
 * then calls updateStatus to label the two bottom buttons. Clicks choose an action by comparing a
 * button's current label with string resources, so the labels set here and in setSignedUp decide
 * what a tap does.
 */
package com.galvonex.meeting.reservation.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.PopupMenuDialog;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.baseview.impl.PopupMenuItem;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.TimeFormatter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;

import java.util.Date;
import java.util.LinkedHashMap;

public class ReservationCheckController implements View.OnClickListener {

    private ReservationLiveController presenter;
    private ReservateLiveActivity activity;
    private XVideoReservationWrap wrap;

    private TextView primaryBtn;
    private TextView secondaryBtn;
    private boolean isUpcoming;

    public ReservationCheckController(ReservateLiveActivity activity, ReservationLiveController presenter, XVideoReservationWrap wrap) {
        this.activity = activity;
        this.presenter = presenter;
        this.wrap = wrap;

        // True only for a non-null wrap in one of the two pre-start states. This is the exact
        // complement, for a non-null wrap, of the flag in ReservationStatusController, so only one
        // of the two controllers fills the screen.
        isUpcoming = null != this.wrap
                && (XVideoReservationWrap.ReservationStatus.STATUS_NOT_START == this.wrap.getStatus()
                || XVideoReservationWrap.ReservationStatus.STATUS_START_TIME_CLOSE == this.wrap.getStatus());
    }


    /**
     * The creator's two labels swap by status: before start, share is primary and start-early is
     * secondary; close to start, start-early moves to primary. The block after the switch gives
     * non-creators the sign-up state on the primary button instead.
     */
    private void updateStatus(XVideoReservationWrap wrap) {
        if (!isUpcoming) {
            return;
        }

        switch (wrap.getStatus()) {
            case STATUS_NOT_START:
                TextView statusText = (TextView) activity.findViewById(R.id.reservation_check_status_tv);
                statusText.setText(R.string.reservation_not_start);

                if (Me.get().isCurrentMe(this.wrap.getCreatorUid())) {
                    primaryBtn.setText(R.string.reservation_continue_share);
                    secondaryBtn.setText(R.string.reservation_start_early);
                }
                break;
            case STATUS_START_TIME_CLOSE:
                statusText = (TextView) activity.findViewById(R.id.reservation_check_status_tv);
                // Rounds the offset down to whole minutes and adds one. For example, 150000 ms
                // gives 2 + 1 = 3 and 59000 ms gives 0 + 1 = 1, so the text never shows zero
                // minutes.
                statusText.setText(DeviceUtils.getFormattedString(R.string.reservation_start_in_xx,
                        new Object[]{(wrap.getStartTimeOffset() / (1000 * 60) + 1)}));

                if (Me.get().isCurrentMe(this.wrap.getCreatorUid())) {
                    secondaryBtn.setText(R.string.reservation_continue_share);
                    primaryBtn.setText(R.string.reservation_start_early);
                }
                break;
            default:
                break;
        }

        // Runs after the switch for every upcoming status. A non-creator who has already signed up
        // gets a disabled "has signed up" label, and anyone else gets an enabled sign-up button.
        if (!Me.get().isCurrentMe(this.wrap.getCreatorUid())) {
            if (this.wrap.signup) {
                primaryBtn.setText(R.string.reservation_has_signup);
                primaryBtn.setEnabled(false);
            } else {
                primaryBtn.setText(R.string.reservation_signup);
                primaryBtn.setEnabled(true);
            }
        }
    }

    /**
     * The popup's items are only set in initView for the creator; for everyone else the top-right
     * button that opens it is hidden.
     */
    private void showMorePopup() {
        activity.getTitleBar().getPopUpWindow().showBelow(activity.getTitleBar().getTopRightBtn());
    }

    protected void setCreatorInfo(PersonDetail p) {
        // Skips a null detail, and skips all work when this controller does not own the screen, so
        // its views are never looked up in that case.
        if (null == p || !isUpcoming) {
            return;
        }
        TextView nameText = (TextView) activity.findViewById(R.id.reservation_check_creator_name_tv);
        nameText.setText(p.name);

        ImageView avatarImage = (ImageView) activity.findViewById(R.id.reservation_check_creator_avater_im);
        ImageLoader.loadImage(MelvenixApplication.getContext(),
                ImageLoader.getSizedUrl(p.photoUrl, 180), avatarImage);
    }

    protected void initView() {
        if (!isUpcoming) {
            return;
        }
        activity.getTitleBar().setTitleBgColorAndStyle(R.color.fc6, false, true);
        activity.getTitleBar().setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        activity.getTitleBar().setRightBtnText(R.string.more);
        activity.getTitleBar().setRightBtnTextColor(R.color.fc1);
        // The creator's details are requested before the stub is inflated; setCreatorInfo fills
        // the name and avatar views.
        presenter.loadPersonDetail(wrap.getCreatorUid());

        ViewStub stub = (ViewStub) activity.findViewById(R.id.reservation_check_vs);
        // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so initView
        // must run a single time per activity.
        stub.inflate();

        TextView titleText = (TextView) activity.findViewById(R.id.reservation_check_title_tv);
        titleText.setText(wrap.getTitle());
        TextView timeText = (TextView) activity.findViewById(R.id.reservation_check_datetime_tv);
        timeText.setText(DateFormatUtils.formatDate(
                new Date(wrap.getStartTime()), TimeFormatter.DATE_FORMAT));
        // An empty or null description falls back to the "no more info" string.
        String text = TextUtils.isEmpty(wrap.getDescription())
                ? DeviceUtils.getStringById(R.string.no_more_info)
                : wrap.getDescription();
        TextView descriptionText = (TextView) activity.findViewById(R.id.reservation_check_descrip_tv);
        descriptionText.setText(text);

        // These fields are assigned only here, so updateStatus, setSignedUp and onClick all
        // require initView to have run for an upcoming reservation.
        primaryBtn = (TextView) activity.findViewById(R.id.reservation_check_bottom_tv1);
        secondaryBtn = (TextView) activity.findViewById(R.id.reservation_check_bottom_tv2);
        primaryBtn.setOnClickListener(this);
        secondaryBtn.setOnClickListener(this);
        activity.getTitleBar().getTopRightBtn().setOnClickListener(this);
        // Non-creators lose the secondary button and the more button. The creator gets a single
        // menu item, and choosing it closes the popup and asks the presenter for the cancel
        // dialog.
        if (!Me.get().isCurrentMe(wrap.getCreatorUid())) {
            secondaryBtn.setVisibility(View.GONE);
            activity.getTitleBar().getTopRightBtn().setVisibility(View.GONE);
        } else {
            LinkedHashMap<Integer, Integer> menus = new LinkedHashMap<>();
            menus.put(R.string.cancel_reservation, null);
            activity.getTitleBar().getPopUpWindow().setItemsFromMap(activity, menus, new PopupMenuDialog.PopupMenuListener() {
                @Override
                public void onItemAction(PopupMenuItem item, int clickIndex) {
                    activity.getTitleBar().getPopUpWindow().dismiss();
                    presenter.showCancelDialog(wrap.getReservationId());
                }
            });
            activity.getTitleBar().getPopUpWindow().setListBackgroundRes(R.drawable.message_bg_list);
            activity.getTitleBar().getPopUpWindow().setListMargins(
                    activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top),
                    activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right),
                    0);
        }
        // Called last because it writes to primaryBtn and secondaryBtn, which are assigned just
        // above.
        updateStatus(wrap);
    }

    /**
     * Does not check isUpcoming, so it needs primaryBtn to have been assigned by initView.
     */
    protected void setSignedUp() {
        primaryBtn.setText(R.string.reservation_has_signup);
        primaryBtn.setEnabled(false);
    }


    /**
     * The branches match on visible label text. The disabled "has signed up" label matches no
     * branch, and the secondary button has no sign-up branch because non-creators never see it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This is the title bar's top-right button; initView registers this listener on it.
            case R.id.btn_right:
                showMorePopup();
                break;
            case R.id.reservation_check_bottom_tv1:
                if (DeviceUtils.getStringById(R.string.reservation_continue_share)
                        .equals(primaryBtn.getText())) {
                    presenter.shareReservationWithTitle(wrap.getReservationId(), wrap.videoReservation);
                } else if (DeviceUtils.getStringById(R.string.reservation_start_early)
                        .equals(primaryBtn.getText())) {
                    presenter.showStartEarlyDialog(wrap.getReservationId());
                } else if (DeviceUtils.getStringById(R.string.reservation_signup)
                        .equals(primaryBtn.getText())) {
                    // Tapping the sign-up label asks the presenter for the start status instead of
                    // signing up directly.
                    presenter.loadStartStatus(wrap.getReservationId());
                }
                break;
            case R.id.reservation_check_bottom_tv2:
                if (DeviceUtils.getStringById(R.string.reservation_continue_share)
                        .equals(secondaryBtn.getText())) {
                    presenter.shareReservationWithTitle(wrap.getReservationId(), wrap.videoReservation);
                } else if (DeviceUtils.getStringById(R.string.reservation_start_early)
                        .equals(secondaryBtn.getText())) {
                    presenter.showStartEarlyDialog(wrap.getReservationId());
                }
                break;
            default:
                break;
        }
    }
}
