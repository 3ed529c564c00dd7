/*
 * Shows either a waiting layout or an end layout for a phone meeting, chosen in onCreate from the
 * meetingStatus intent extra. In the waiting layout, the join button queries the meeting state
 * through MeetingHelper, and queryStatusCallback handles the reply. A manager is then sent to
 * PhoneMeetingWebViewActivity. Anyone else goes through fetchMyPhoneNumber, which asks the server
 * for their contacts and passes a phone value to addSelfAsParticipant so they invite themselves.
 * The intent extras are read once into fields that the click handlers and callbacks use later.
 */
package com.telnomex.phone_meeting.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.PhoneNumberFormatter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.emp.base.app.AppContext;
import com.galvonex.account.login.LoginContact;
import com.galvonex.telnomex_263_meeting.MeetingCallback;
import com.galvonex.telnomex_263_meeting.MeetingHelper;
import com.galvonex.telnomex_263_meeting.MeetingManager;
import com.galvonex.telnomex_263_meeting.MeetingToast;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPersonInfoRequest;
import com.galvonex.web.ui.WebParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PhoneMeetingEndActivity extends SwipeBackActivity {

    private String meetingTheme;
    private String meetingId;
    private String meetingPwd;
    private String webViewUrl;
    /**
     * Filled from the meetingStatus extra, false when it is absent; true selects the end layout
     * and false the waiting layout.
     */
    private Boolean meetingStarted;
    /**
     * Read from the isManager extra, false when it is absent. It picks the button labels and
     * decides whether joining opens the control page or invites this user by phone.
     */
    private Boolean isManager;
    /**
     * The two layouts are toggled as a pair, one VISIBLE and one GONE, both in onCreate and when a
     * state query returns "2".
     */
    private View endLayout;
    private View waitLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_meeting_end);
        initActionBar(this);

        meetingId = getIntent().getStringExtra("meetingId");
        meetingTheme = getIntent().getStringExtra("meetingTheme");
        meetingStarted = getIntent().getBooleanExtra("meetingStatus", false);
        meetingPwd = getIntent().getStringExtra("meetingPwd");
        webViewUrl = getIntent().getStringExtra("webviewUrl");
        isManager = getIntent().getBooleanExtra("isManager", false);

        endLayout = findViewById(R.id.end_layout);
        waitLayout = findViewById(R.id.wait_meeting_layout);

        // Waiting branch: shows the password, copy, download-link and join controls, and wires
        // each to its handler.
        if (!meetingStarted) {
            endLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.VISIBLE);

            TextView meetingPwdTv = findViewById(R.id.tv_meeting_pwd);
            meetingPwdTv.setText(getString(R.string.add_meeting_tips5, meetingPwd));

            titleBar.setTopTitle(meetingTheme);
            TextView tv_add_meeting = (TextView)findViewById(R.id.tv_add_meeting);
            TextView tv_add_method_title = findViewById(R.id.tv_func_info_2);
            TextView tv_add_method_title_tips = findViewById(R.id.tv_func_title_2);

            findViewById(R.id.tv_copy_meeting_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyMeetingInfo();
                    MeetingToast.showToastMsg(PhoneMeetingEndActivity.this, getString(R.string.meeting_info_success));
                }
            });

            // Managers only get different labels here; their different click behaviour comes
            // later, in onQueryStatus.
            if(isManager) {
                tv_add_meeting.setText(R.string.into_meeting_contral);
                tv_add_method_title_tips.setText(R.string.add_meeting_method_2_manager);
                tv_add_method_title.setText(R.string.add_meeting_tips6_manager);
            }
            TextView tv_link = findViewById(R.id.tv_link);

            // Shows the download-page text with part of it highlighted in high_text_color by
            // PhoneNumberFormatter; tapping it opens the same page in PhoneMeetingWebViewActivity.
            tv_link.setText(PhoneNumberFormatter.highlight(getString(R.string.add_meeting_tips4, "http://www.263.net/263/download/access2.html"),
                "5", getResources().getColor(R.color.high_text_color)));
            tv_add_meeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading dialog shown here is dismissed by queryStatusCallback on both
                    // success and failure.
                    LoadingDialogManager.getInstance().showLoading(PhoneMeetingEndActivity.this, R.string.dialog_query_meeting_statue);
                    MeetingHelper.queryMeetingState(meetingId, queryStatusCallback);
                }
            });
            tv_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty meetingId makes the web activity's finish and home-key handling
                    // skip the float ball, and keeps its title unchanged, for this plain page.
                    PhoneMeetingWebViewActivity.start(PhoneMeetingEndActivity.this, new
                            WebParams.Builder().setUrlParams("http://www.263.net/263/download/access2.html"), "", "", false);
                }
            });
        } else {
            // Started branch: only the end layout is shown, titled with the meeting theme.
            endLayout.setVisibility(View.VISIBLE);
            waitLayout.setVisibility(View.GONE);
            TextView meetingTitleTv = findViewById(R.id.reservation_status_title_tv);
            meetingTitleTv.setText(meetingTheme);
        }
    }

    /**
     * Copies a five-line plain-text invitation to the system clipboard: four fixed strings, with
     * the download page in the fourth, then the password line, joined by "\n". The caller shows
     * the success toast.
     */
    private void copyMeetingInfo(){
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", getString(R.string.add_meeting_tips1)+"\n"+ getString(R.string.add_meeting_tips2)+"\n"+getString(R.string.add_meeting_tips3)+"\n"+getString(R.string.add_meeting_tips4, "http://www.263.net/263/download/access2.html")+"\n"+getString(R.string.add_meeting_tips5, meetingPwd));
        cm.setPrimaryClip(mClipData);
    }

    /**
     * Turns the state reply into navigation: a manager opens the meeting page, any other user
     * invites themselves, and state "2" switches to the end layout.
     */
    private MeetingCallback<String> queryStatusCallback = new MeetingCallback<String>() {
        @Override
        public void onSuccess(String s) {
            onQueryStatus(s);
        }

        @Override
        public void fail(String reason) {
            LoadingDialogManager.getInstance().dismissLoading();
            Log.e("PhoneMeetingEndActivity", "查询会议状态：" + reason);
            MeetingToast.showToastRes(PhoneMeetingEndActivity.this, R.string.add_in_meeting_fail);
        }

        public void onQueryStatus(String status) {
            LoadingDialogManager.getInstance().dismissLoading();
            // Any state other than "2", null included, leads into the meeting; "2" switches the
            // screen to the end layout instead of joining.
            if (!TextUtils.equals(status, "2")) {
                if(isManager) {
                    openMeetingWebView();
                }else{
                    fetchMyPhoneNumber();
                }
            } else {
                endLayout.setVisibility(View.VISIBLE);
                waitLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Passes the meeting id and URL, so leaving that page other than by its close button shows the
     * float ball.
     */
    private void openMeetingWebView() {
        WebParams.Builder builder = new WebParams.Builder().setTitle(getString(R.string.phone_meeting_title))
                .setUrlParams(webViewUrl);
        PhoneMeetingWebViewActivity.start(PhoneMeetingEndActivity.this, builder, meetingId, webViewUrl, false);
    }

    /**
     * Reports the result of inviting this user. Success logs the returned status and shows a
     * toast, and neither path changes the layout.
     */
    private MeetingCallback<String> addMemberCallback = new MeetingCallback<String>() {
        @Override
        public void onSuccess(String s) {
            onAddMemberStatus(s);
        }

        @Override
        public void fail(String reason) {
            Log.e("PhoneMeetingEndActivity", "添加会中参与人错误码：" + reason);
            MeetingToast.showToastRes(PhoneMeetingEndActivity.this, R.string.add_in_meeting_fail);
        }

        public void onAddMemberStatus(String status) {
            Log.e("PhoneMeetingEndActivity", "添加会中参与人状态码：" + status);
            MeetingToast.showToastRes(PhoneMeetingEndActivity.this, R.string.add_meeting_success);
        }
    };

    /**
     * Builds a one-item invite list from the current user's PersonDetail. The given phone is first
     * written into its defaultPhone, so the party bean carries that number.
     */
    private void addSelfAsParticipant(String phoneNumber) {
        List<PersonDetail> participants = new ArrayList<>();

        PersonDetail me = Me.get().getMe();
        me.defaultPhone = phoneNumber;
        participants.add(me);
        MeetingManager.inviteParties(meetingId, MeetingHelper.toPartyBeans(participants, false), addMemberCallback, false);
    }

    /**
     * 需要把自己添加到参与的成员中去
     */
    public void fetchMyPhoneNumber() {
        // The request takes a JSON array of person ids; with one id the params become a
        // single-element array such as ["u1"].
        ArrayList<String> parties = new ArrayList<>();
        parties.add(Me.get().id);
        GetPersonInfoRequest request =
                new GetPersonInfoRequest(new Response.ResponseCallback<List<PersonInfo>>() {
                @Override
                protected void onFail(NetworkException e) {
                    MeetingToast.showToastMsg(PhoneMeetingEndActivity.this, "获取手机号失败");
                }

                @Override
                protected void onSuccess(List<PersonInfo> data) {
                    // Empty data ends the flow silently: no invite is sent and no toast is shown.
                    if (data.size() == 0) {
                        return;
                    }

                    PersonInfo info = data.get(0);
                    List<LoginContact> contactList = info.getAllContacts();

                    // Only the first contact of type "P" is used; if there is none, no invite goes
                    // out.
                    for (int i = 0; i < contactList.size(); i++) {
                        LoginContact contact = contactList.get(i);
                        if("P".equals(contact.type)) {
                            addSelfAsParticipant(contact.value);
                            break;
                        }
                    }
                }
            });
        // The open token and the id array are set before the request is queued; the callbacks
        // above run when it completes.
        request.setParams(AppContext.getInstance().getOpenToken(), new JSONArray(parties).toString());
        NetworkClient.getInstance().enqueue(request);
    }
}
