/*
 * Opens from a deep link and starts the kind of meeting named by the link's "type" query
 * parameter. It picks a matching creation helper, starts it, and closes itself when the helper
 * reports it is done. Missing link data or an unknown type closes the screen at once.
 */
package com.galvonex.meeting.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;
import com.galvonex.meeting.call.CallMeetingHub;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.zennoria.meeting.app.unify.VideoMeeting;

public class MeetingSchemeActivity extends MelveNixFragmentActivity {

    public static void start(Context context, Intent intent) {
        // The incoming intent is copied, so its data URI and extras reach this activity, and only
        // its target class changes.
        Intent starter = new Intent(intent);
        starter.setClass(context, MeetingSchemeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_meeting_scheme);

        // A tap anywhere on the root layout closes the screen.
        findViewById(R.id.act_meeting_scheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Uri data = getIntent().getData();
        if (data == null) {
            finish();
            return;
        }
        String type = data.getQueryParameter("type");
        if (TextUtils.isEmpty(type)) {
            // An empty or missing type falls back to "1"; for example "type=2" picks a live
            // meeting and "type=4" closes the screen.
            type = "1";
        }

        AbsCreateMeetingImpl createHelper;
        switch (type) {
            case "1":
                createHelper = CallMeetingHub.INSTANCE.createAudioMeeting();
                break;
            case "2":
                createHelper = CallMeetingHub.INSTANCE.createLiveMeeting();
                break;
            case "3":
                createHelper = new VideoMeeting();
                break;
            default:
                createHelper = null;
                break;
        }

        if (createHelper == null) {
            finish();
            return;
        }

        // The listener is set before starting, so completion always finishes this activity.
        createHelper.setResultListener(new AbsCreateMeetingImpl.DoneCallback() {
            @Override
            public void onDone() {
                finish();
            }
        });

        createHelper.startFromDeepLink(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
