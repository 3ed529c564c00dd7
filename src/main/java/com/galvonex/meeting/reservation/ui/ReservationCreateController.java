/*
 * Drives the create form, which is used only when there is no reservation wrap. initView inflates
 * the create stub, sets the title hint, wires the rows and the next button, and seeds a start time
 * one hour ahead. The chosen start time is kept in mStartTime, written only by setStartTime from
 * the defaults or from the picker. The next button, getTitle and buildShareText all read that
 * field and the title field, so initView must run before any of them.
 */
package com.galvonex.meeting.reservation.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.TimeFormatter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.DateTimePicker;

import java.util.Calendar;
import java.util.Date;

public class ReservationCreateController implements View.OnClickListener {

    private ReservationLiveController presenter;
    private ReservateLiveActivity activity;
    private XVideoReservationWrap wrap;

    private EditText titleEdit;
    private TextView startTimeText;
    private EditText descriptionEdit;

    /**
     * Epoch milliseconds of the chosen start. It stays 0 until initView seeds it.
     */
    private long mStartTime = 0;

    public ReservationCreateController(ReservateLiveActivity activity, ReservationLiveController presenter, XVideoReservationWrap wrap) {
        this.activity = activity;
        this.presenter = presenter;
        this.wrap = wrap;
    }

    private void showTimePicker() {
        DateTimePicker pickerDialog = new DateTimePicker(activity, 0);
        pickerDialog.setTextColor(activity.getResources().getColor(R.color.fc5));
        pickerDialog.setLineColor(activity.getResources().getColor(R.color.dividing_line));
        // Limits the picker to the current year and the next one.
        pickerDialog.setRange(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.YEAR) + 1);
        // Preselects the time one hour from now. Calendar months are zero-based, so one is added
        // to match the one-based month that setStartTime expects.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.HOUR_OF_DAY, 1);
        pickerDialog.setSelectedItem(next.get(Calendar.YEAR),
                next.get(Calendar.MONTH) + 1,
                next.get(Calendar.DAY_OF_MONTH),
                next.get(Calendar.HOUR_OF_DAY),
                next.get(Calendar.MINUTE));
        pickerDialog.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                setStartTime(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day),
                        Integer.parseInt(hour), Integer.parseInt(minute));
            }
        });
        pickerDialog.show();
    }

    /**
     * Takes a one-based month and subtracts one for Calendar. Seconds and milliseconds stay those
     * of the current instant, because the five-field set leaves them untouched.
     */
    private void setStartTime(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, hour, minute);

        mStartTime = c.getTimeInMillis();
        // Only a strictly future time is shown; an equal or earlier time goes to the fallback
        // below.
        if (mStartTime > System.currentTimeMillis()) {
            startTimeText.setText(
                    DateFormatUtils.formatDate(new Date(mStartTime), TimeFormatter.DATE_FORMAT));
        } else {
            // a past time falls back to one hour from now
            setStartTime(Calendar.getInstance().get(Calendar.YEAR),
                    Calendar.getInstance().get(Calendar.MONTH) + 1,
                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1,
                    Calendar.getInstance().get(Calendar.MINUTE));
        }
    }

    protected void initView() {
        // A non-null wrap means an existing reservation is being shown, so the create form stays
        // hidden.
        if (null != wrap) {
            return;
        }
        activity.getTitleBar().setTitleBgColorAndStyle(R.color.fc6, false, true);
        activity.getTitleBar().setTopTitle(R.string.reservation_live);
        activity.getTitleBar().setTopTextColor(R.color.fc1);
        activity.getTitleBar().setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");

        ViewStub stub = (ViewStub) activity.findViewById(R.id.reservation_create_vs);
        stub.inflate();

        titleEdit = (EditText) activity.findViewById(R.id.reservation_create_title_edt);
        String titleName = activity.getIntent().getStringExtra("titleName");
        // A non-empty "titleName" extra becomes the hint; otherwise the hint is built from the
        // current user's name.
        if (!TextUtils.isEmpty(titleName)) {
            titleEdit.setHint(titleName);
        } else {
            titleEdit.setHint(DeviceUtils.getFormattedString(R.string.live_title_xx,
                    new Object[]{Me.get().name}));
        }
        descriptionEdit = (EditText) activity.findViewById(R.id.reservation_create_add_description_edt);
        startTimeText = (TextView) activity.findViewById(R.id.reservation_create_start_time_select);

        activity.findViewById(R.id.reservation_create_next_tv).setOnClickListener(this);
        activity.findViewById(R.id.reservation_create_title_rl).setOnClickListener(this);
        activity.findViewById(R.id.reservation_create_start_time_rl).setOnClickListener(this);
        // Must follow the lookup of startTimeText, because setStartTime writes the formatted time
        // into it.
        setStartTime(Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1,
                Calendar.getInstance().get(Calendar.MINUTE));
    }

    /**
     * Produces two lines: the title with its hint fallback, then the start time formatted like the
     * on-screen value.
     */
    protected String buildShareText() {
        StringBuilder sbr = new StringBuilder();
        sbr.append(getTitle()).append("\n");
        sbr.append(DateFormatUtils.formatDate(new Date(mStartTime), TimeFormatter.DATE_FORMAT));
        return sbr.toString();
    }

    /**
     * A blank title field falls back to the hint set in initView, so the created or shared title
     * is never left empty once initView has run.
     */
    protected String getTitle() {
        String title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            title = titleEdit.getHint().toString();
        }
        return title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reservation_create_next_tv:
                String title = getTitle();
                String description = descriptionEdit.getText().toString();

                // The description may be an empty string; it is passed through unchanged.
                presenter.createReservation(title, description, mStartTime);
                break;
            case R.id.reservation_create_title_rl:
                titleEdit.performClick();
                break;
            case R.id.reservation_create_start_time_rl:
                showTimePicker();
                break;
            default:
                break;
        }
    }
}
