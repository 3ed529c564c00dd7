/*
 * Shows the end screen of an audio meeting and fills the base end-screen template from the
 * XVoiceGroup passed in the intent. setupContent reads the model under CTO_MODEL, the key that
 * start writes. Every other override dereferences that model, so setupContent must run before
 * them.
 */
package com.galvonex.meeting.audio.baceui.end;

import android.content.Context;
import android.content.Intent;
import android.view.ViewStub;
import android.widget.TextView;

import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.end.AbsMeetingEndActivity;

public class AudioEndActivity extends AbsMeetingEndActivity {

    private XVoiceGroup xVoiceGroup;

    @Override
    protected void setupContent() {
        xVoiceGroup = (XVoiceGroup) getIntent().getSerializableExtra("CTO_MODEL");
    }

    @Override
    protected int getImageResId() {
        return AudioMeetingConstants.StyleResources.meeting_audio_end;
    }

    @Override
    protected int getButtonColorRes() {
        return AudioMeetingConstants.ColorResources.meeting_31d2ea;
    }

    @Override
    protected void setupViewStub(ViewStub stub) {
        stub.setLayoutResource(AudioMeetingConstants.LayoutResources.meeting_vs_audio_end);
        // The time view exists only after the stub is inflated, so the lookup below must follow
        // inflate().
        stub.inflate();
        TextView times = findViewById(AudioMeetingConstants.IdResources.meeting_vs_audio_end_time);
        times.setText(formatDuration(xVoiceGroup.getDuration()));
    }

    @Override
    protected String getCreatorUid() {
        return xVoiceGroup.callCreator;
    }

    @Override
    protected String getTitleText() {
        return xVoiceGroup.title;
    }

    @Override
    protected long getCreateTime() {
        return xVoiceGroup.createTime;
    }


    public static void start(Context context, XVoiceGroup cto) {
        Intent intent = new Intent(context, AudioEndActivity.class);
        // Stored under the same key that setupContent reads back with getSerializableExtra, so the
        // model must stay Serializable.
        intent.putExtra("CTO_MODEL", cto);
        context.startActivity(intent);
    }
}
