/*
 * Hosts the screen listing people who have not joined a voice meeting, where the user can remind
 * them by message or phone. start packs the group, an id list and an optional full invitee list
 * into the intent. onCreate sets the layout and hands all loading and click handling to a
 * VoiceRemindHelper, which reads those extras back by the same keys.
 */
package com.galvonex.meeting.audio.ui.remindCall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒未入会人员的界面
 */
public class VoiceRemindActivity extends MelveNixFragmentActivity {

    private VoiceRemindHelper remindHelper;

    public static void start(Activity context, XVoiceGroup group, ArrayList<String> unInvites, List<String> invites) {
        Intent intent = new Intent();
        intent.setClass(context, VoiceRemindActivity.class);
        intent.putExtra("xcallgroup", group);
        intent.putStringArrayListExtra("meetingInList", unInvites);
        // When invites is null the extra is omitted, and the helper then requests the invitee ids
        // from the server.
        if (invites != null)
            intent.putStringArrayListExtra("meetingAllList", new ArrayList<String>(invites));
        context.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTitleBgColorAndStyle(R.color.titlebar_common_background,
                true, true);
        getTitleBar().setTopTextColor(R.color.black);
        getTitleBar().setTopTitle(R.string.voicemeeting_notin_person);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_voice_remind_layout);
        initActionBar(this);
        // The layout must already be set, because initViews looks up its views by id.
        remindHelper = new VoiceRemindHelper(this);
        remindHelper.initViews();

    }
}
