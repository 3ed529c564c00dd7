/*
 * Shows the screen after a meeting ends: the creator's avatar and name, an image and title for the
 * end reason, the start time, and a ViewStub that the subclass fills. Subclasses supply the data
 * through the abstract getters and prepare it in setupContent, which onCreate runs before any view
 * is bound. The creator's profile loads asynchronously through MeetingEndViewModel, and its
 * LiveData drives the avatar, the name and the chat button. formatDuration is a helper for
 * subclasses that turns a millisecond span into a localized string of seconds, minutes, or hours
 * and minutes.
 */
package com.galvonex.meeting.common.end;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.flyco.roundview.RoundTextView;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DeviceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.galvonex.meeting.common.MeetingR;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.utils.ClickUtils;

public abstract class AbsMeetingEndActivity extends SwipeBackActivity {

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        mTitleBar.setTitleBgColorAndStyle(android.R.color.white, true, true);
        mTitleBar.setLeftBtnIconAndText(MeetingR.Drawable2.selector_nav_btn_close_v8, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MeetingR.Layout2.meeting_act_end);
        initActionBar(this);
        // setupContent must run before bindViews, because bindViews at once reads getCreatorUid,
        // getCreateTime, getImageResId and getTitleText; subclasses must have that data ready when
        // setupContent returns.
        setupContent();
        bindViews();
    }

    private void bindViews() {
        final RoundTextView endChatButton = findViewById(MeetingR.Id.meeting_act_end_chat);
        // The ViewModel is scoped to this activity, so the same instance and its LiveData survive
        // configuration changes.
        MeetingEndViewModel model = MeetingEndViewModel.obtain(this);
        // The observer is bound to this activity's lifecycle, so it gets the person only while the
        // activity is started and is dropped on destroy.
        model.getPersonLiveData().observe(this, new Observer<PersonDetail>() {
            @Override
            public void onChanged(final PersonDetail person) {
                ImageView imageView = findViewById(MeetingR.Id.meeting_act_end_avatar);
                // Asks ImageLoader for a photo URL resized to 180; common_img_people is the
                // placeholder drawable.
                String url = ImageLoader.getResizedUrl(person.getPhotoUrl(), 180);
                ImageLoader.displayImage(AbsMeetingEndActivity.this, url, imageView,
                        MeetingR.Drawable2.common_img_people);

                TextView textView = findViewById(MeetingR.Id.meeting_act_end_name);
                textView.setText(person.name);

                // The creator viewing their own meeting gets no chat button; INVISIBLE rather than
                // GONE keeps its space in the layout.
                if (Me.get().isCurrentMe(getCreatorUid())) {
                    endChatButton.setVisibility(View.INVISIBLE);
                } else {
                    // Both the stroke and the text take their color from getButtonColorRes.
                    endChatButton.getDelegate().setStrokeColor(ContextCompat.getColor(getApplicationContext(), getButtonColorRes()));
                    endChatButton.setTextColor(ContextCompat.getColor(getApplicationContext(), getButtonColorRes()));
                    endChatButton.setVisibility(View.VISIBLE);
                    // The listener captures this person, so each new LiveData value installs a
                    // listener for the latest profile.
                    ClickUtils.setClickListener(endChatButton, new ClickUtils.ClickListener() {
                        @Override
                        public void onClick() {
                            MeetingCallbackRegistry.getInstance().getPersonActionHandler().showPerson(AbsMeetingEndActivity.this, person);
                        }
                    });
                }
            }
        });
        // The load starts after the observer is registered, so the result reaches it; the views
        // below are filled synchronously from the subclass getters.
        model.loadPerson(getCreatorUid());

        ImageView imageReasonView = findViewById(MeetingR.Id.meeting_act_end_image);
        imageReasonView.setImageResource(getImageResId());

        TextView reasonView = findViewById(MeetingR.Id.meeting_act_end_title);
        reasonView.setText(getTitleText());

        TextView startTxv = findViewById(MeetingR.Id.meeting_act_end_start);
        startTxv.setText(DateFormatUtils.formatDateTime(getCreateTime()));

        ViewStub viewStub = findViewById(MeetingR.Id.meeting_act_end_vs);
        // Runs last, after every fixed view is set, so the subclass can inflate or hide the stub
        // freely.
        setupViewStub(viewStub);
    }

    protected abstract void setupViewStub(ViewStub viewStub);

    protected abstract void setupContent();

    protected abstract long getCreateTime();

    protected abstract String getCreatorUid();

    @DrawableRes
    protected abstract int getImageResId();

    protected abstract String getTitleText();

    @ColorRes
    protected abstract int getButtonColorRes();

    /**
     * Rounds up at each step, so any partial second or minute counts as a whole one. Examples: 0
     * or negative gives 1 second; 90500 ms gives ceil(90.5)=91 s, then ceil(91/60)=2 minutes;
     * 3601000 ms gives 3601 s, then ceil(60.02)=61 minutes, shown as 1 hour and 1 minute.
     */
    protected String formatDuration(long time) {
        int sec = (int) Math.ceil(time / 1000.0);
        // Only a zero or negative time reaches this branch, and it shows one second rather than
        // zero.
        if (sec <= 0) {
            return DeviceUtils.getFormattedString(MeetingR.StringIds.meeting_end_format_second, new Object[]{1});
        }
        if (sec < 60) {
            return DeviceUtils.getFormattedString(MeetingR.StringIds.meeting_end_format_second, new Object[]{sec});
        }

        // From 60 seconds up, minutes are also rounded up, so 61 s already shows as 2 minutes.
        int min = (int) Math.ceil(sec / 60.0);
        if (min < 60) {
            return DeviceUtils.getFormattedString(MeetingR.StringIds.meeting_end_format_minute, new Object[]{min});
        }
        // min / 60 and min % 60 split the rounded minutes into hours and leftover minutes; for
        // example 125 gives 2 and 5.
        return DeviceUtils.getFormattedString(MeetingR.StringIds.meeting_end_format_minute_hour,
                new Object[]{min / 60,
                min % 60});
    }
}
