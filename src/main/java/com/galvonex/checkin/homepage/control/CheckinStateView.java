/*
 * Drives the check-in button's state area inside a caller-supplied RelativeLayout: the title, an
 * optional time text, a live clock, the background and the icon. create starts from a
 * LocationAutoState, and bind must run before update or setStateText because those write to the
 * views that bind looks up. The StateData subclasses differ only in their fallback title resource
 * and type code. In update the type picks the background, green for 2 and blue otherwise, while
 * the icon is the same for every type.
 */
package com.galvonex.checkin.homepage.control;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.ui.view.TimerTextView;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;

import java.util.Calendar;

public class CheckinStateView {
    private RelativeLayout container;

    private ImageView stateIcon;
    private TextView stateText;
    private TimerTextView timeText;

    private StateData data;

    /**
     * mTitle and mTime are copies of the initial data that only bind reads; update takes title and
     * time from its new StateData directly.
     */
    private String mTitle;
    private String mTime;

    private CheckinStateView(StateData data) {
        this.mTitle = data.title;
        this.mTime = data.time;
        this.data = data;
    }

    public static CheckinStateView create(String title) {
        StateData data = new LocationAutoState(title);

        return new CheckinStateView(data);
    }

    /**
     * A null container returns before any view is looked up, so update and setStateText still need
     * a later bind with a real container.
     */
    public void bind(RelativeLayout container) {
        if (container == null)
            return;

        this.container = container;

        stateIcon = (ImageView) container.findViewById(R.id.iv_checkin_state);
        stateText = (TextView) container.findViewById(R.id.tv_checkin_state);
        timeText = (TimerTextView) container.findViewById(R.id.tv_checkin_time);

        stateText.setText(mTitle);
        // An empty time leaves whatever the layout already shows rather than clearing it.
        if (!TextUtils.isEmpty(mTime)) {
            timeText.setText(mTime);
        }
        timeText.setFormatStr("HH:mm", "HH:mm");
        Calendar now = Calendar.getInstance();
        // Seconds since midnight for the clock start; at 09:30:15 this gives 9*3600 + 30*60 + 15 =
        // 34215.
        int time = now.get(Calendar.HOUR_OF_DAY) * 3600 +
                now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        timeText.setSecondsOfDay(time);

        // bind always applies the blue background and the GPS icon whatever the data's type; only
        // update applies type-specific styling.
        this.container.setBackgroundResource(R.drawable.checkin_homepage_btn_circle_blue_select);
        stateIcon.setImageResource(R.drawable.checkin_btn_gps);
    }

    // as a state definition
    public static class StateData {
        /**
         * Private but still readable by the outer class, which reads title, time and type in
         * update.
         */
        private String title;
        private String time;
        /**
         * Codes set by the subclasses shown here are 1, 3, 5 and 6. None of them sets 2, the only
         * value updateBackground treats specially.
         */
        private int type;
        private StateExtra extra;

        StateData() {
        }

        public void setExtra(StateExtra extra) {
            this.extra = extra;
        }

        public StateExtra getExtra() {
            return this.extra;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static final class DefaultSignState extends StateData {
        public DefaultSignState(String title) {
            // A null or empty title falls back to the string resource. The same rule, with a
            // different resource per class, appears in every subclass below.
            String toSet = TextUtils.isEmpty(title) ? DeviceUtils.getStringById(R.string.mobilesign_checkin) : title;
            setTitle(toSet);
            setType(1);
        }

    }

    public static final class BasicSignState extends StateData {
        public BasicSignState(String title) {
            String toSet = TextUtils.isEmpty(title) ? DeviceUtils.getStringById(R.string.mobilesign_checkin) : title;
            setTitle(toSet);
            setType(3);
        }

    }

    public static final class GeneralSignState extends StateData {

        public GeneralSignState(String title) {
            String toSet = TextUtils.isEmpty(title) ? DeviceUtils.getStringById(R.string.mobilesign_checkin) : title;
            setTitle(toSet);
            setType(3);
        }
    }

    public static final class LocationAutoState extends StateData {

        /**
         * Package-private, unlike its siblings; create uses it for the initial state.
         */
        LocationAutoState(String title) {
            String toSet = TextUtils.isEmpty(title) ? DeviceUtils.getStringById(R.string.checkin_homepage_location) : title;
            setTitle(toSet);
            setType(3);
        }

    }

    public static final class LocationState extends StateData {

        public LocationState(String title) {
            String toSet = TextUtils.isEmpty(title) ? DeviceUtils.getStringById(R.string.checkin_homepage_location) : title;
            setTitle(toSet);
            setType(3);
        }

    }

    public static final class ScheduledSignState extends StateData {

        public ScheduledSignState(String title) {
            String toSet = TextUtils.isEmpty(title) ? DeviceUtils.getStringById(R.string.mobilesign_checkin) : title;
            setTitle(toSet);
            setType(5);
        }
    }

    public static final class ExtraReminderState extends StateData {
        public ExtraReminderState(String title, StateExtra extra) {
            init(title);
            setExtra(extra);
        }

        /**
         * Sets title and type 6; the constructor adds the extra after this runs.
         */
        void init(String input) {
            String toSet = TextUtils.isEmpty(input) ? DeviceUtils.getStringById(R.string.mobilesign_checkin) : input;
            setTitle(toSet);
            setType(6);
        }
    }

    public static class StateExtra {
        public String value;

        public StateExtra(String value) {
            this.value = value;
        }
    }

    /**
     * type is ignored, so every state shows the GPS icon.
     */
    private void updateIcon(int type) {
        stateIcon.setImageResource(R.drawable.checkin_btn_gps);
    }

    private void updateBackground(int type) {
        if (type == 2) {
            container.setBackgroundResource(R.drawable.checkin_homepage_btn_circle_green_select);
        } else {
            container.setBackgroundResource(R.drawable.checkin_homepage_btn_circle_blue_select);
        }
    }

    public StateData getData() {
        return data;
    }

    /**
     * The new data replaces the stored one, so getData returns it afterwards. An empty time keeps
     * the previous time text.
     */
    public void update(StateData data) {
        this.data = data;
        stateText.setText(data.title);
        if (!TextUtils.isEmpty(data.time)) {
            timeText.setText(data.time);
        }

        updateBackground(data.type);
        updateIcon(data.type);
    }

    public void setStateText(String text) {
        stateText.setText(text);
    }
}
