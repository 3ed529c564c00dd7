package com.galvonex.meeting.live.busi.end;

import android.content.Context;
import android.content.Intent;
import android.view.ViewStub;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.meeting.common.end.AbsMeetingEndActivity;
import com.galvonex.meeting.live.LiveResource;
import com.galvonex.meeting.live.request.model.LiveStateCtoModel;

/**
 * The screen of a live meeting that has ended (joined after its end): who held it, its title,
 * when it started and how long it ran.
 */
public class LiveEndActivity extends AbsMeetingEndActivity {

    private LiveStateCtoModel stateCtoModel;

    public static void start(Context context, LiveStateCtoModel cto) {
        Intent intent = new Intent(context, LiveEndActivity.class);
        intent.putExtra("CTO_MODEL", cto);
        context.startActivity(intent);
    }

    @Override
    protected void setupContent() {
        stateCtoModel = (LiveStateCtoModel) getIntent().getSerializableExtra("CTO_MODEL");
    }

    @Override
    protected int getImageResId() {
        return LiveResource.LiveDrawable.vector_drawable_meeting_live_message_tip;
    }

    @Override
    protected int getButtonColorRes() {
        return LiveResource.LiveColor.meeting_f59c25;
    }

    @Override
    protected void setupViewStub(ViewStub stub) {
        stub.setLayoutResource(R.layout.meeting_vs_audio_end);
        stub.inflate();
        TextView times = findViewById(R.id.meeting_vs_audio_end_time);
        times.setText(formatDuration(stateCtoModel.getDuration()));
    }

    @Override
    protected String getCreatorUid() {
        return stateCtoModel.getCreatorUid();
    }

    @Override
    protected String getTitleText() {
        return stateCtoModel.getTitle();
    }

    @Override
    protected long getCreateTime() {
        return stateCtoModel.getCreateTime();
    }
}
