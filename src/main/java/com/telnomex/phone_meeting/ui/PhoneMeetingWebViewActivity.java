/*
 * Hosts a phone meeting page in the shared web activity and bridges it to native code through a
 * JavaScript interface named meeting. The page can ask for contacts, picked from the phone book or
 * from the app's own picker. These are turned into JSON by MeetingHelper and pushed back by
 * calling a page function. When the activity finishes other than by the title-bar close button or
 * the page's closeMeetingRoom call, or when the home key is pressed, the meeting id and URL go to
 * VoiceFloatBallManager to show a float ball. A non-empty meetingId is required by every
 * float-ball path.
 */
package com.telnomex.phone_meeting.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.telnomex.phone_meeting.PhoneMeetingHelper;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ObjectHolder;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.android.service.base.ServiceHub;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.galvonex.telnomex_263_meeting.MeetingCallback;
import com.galvonex.telnomex_263_meeting.MeetingHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.sys.SysWebView;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.galvonex.web.view.WebProgressListener;
import com.galvonex.web.x5.X5WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhoneMeetingWebViewActivity extends WebActivity {

    private String meetingId;
    private String meetingUrl;
    /**
     * Registered in onCreate and unregistered by whichever of finish or closeMeetingRoom runs
     * first; nulling it keeps the other from unregistering a second time.
     */
    private HomeKeyReceiver homeKeyReceiver;
    /**
     * Set only by the title-bar close button; true makes finish skip the float ball.
     */
    private boolean closedByUser = false;
    /**
     * Key and value checked on ACTION_CLOSE_SYSTEM_DIALOGS broadcasts to tell a home-key press
     * apart from other reasons for closing system dialogs.
     */
    private final String reasonExtraKey = "reason";
    private final String homeKeyValue = "homekey";

    private void showFloatBall(){
        VoiceFloatBallManager.getInstance().setMeetingId(meetingId);
        VoiceFloatBallManager.getInstance().setUrl(meetingUrl);
        VoiceFloatBallManager.getInstance().setShowFloatBall(true);
    };

    public static void start(Context context, WebParams.Builder builder, String meetingId, String webUrl, boolean isFromVoiceFloatBall) {
        Intent intent = new Intent(context, PhoneMeetingWebViewActivity.class);
        WebParams params = builder.build();
        intent.putExtra("WebParams", params);
        intent.putExtra("meetingId", meetingId);
        intent.putExtra("meetingUrl", webUrl);
        intent.putExtra("isFromVoiceFloatBall", isFromVoiceFloatBall);

        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. An Activity
        // context starts it for a result when WebParams carries a request code other than -1.
        if (context instanceof Activity) {
            if (params.getStartReqCode() != -1) {
                ((Activity) context).startActivityForResult(intent, params.getStartReqCode());
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void chooseContacts() {
        // The chosen label is matched by text against the two choose_contact strings, so a label
        // equal to neither does nothing.
        final String[] items = MelvenixApplication.getContext().getResources().getStringArray(R.array.menu_muti_choose_contact);
        // the page's bridge calls this on its own thread; the dialog is built and shown on the main one
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(PhoneMeetingWebViewActivity.this)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (items[which].equals(ServiceHub.getInstance().getApplicationContext().getString(R.string.choose_contact_phone))) {
                                    Intent myContacts = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                                    // The system phone picker's result returns to onActivityResult
                                    // under request code 1002.
                                    PhoneMeetingWebViewActivity.this.startActivityForResult(myContacts, 1002);
                                } else if (items[which].equals(ServiceHub.getInstance().getApplicationContext().getString(R.string.choose_contact_telnomex))) {
                                    pickAppContacts();
                                }
                            }
                        }).create();
                dialog.show();
            }
        });
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void closeMeetingRoom() {
        Log.e("电话会议", "会议结束");
        // Calls super.finish() directly, bypassing this class's finish, so a close from the page
        // never shows the float ball; that is why the receiver must be unregistered here.
        if(homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
        super.finish();
    }

    @Override
    public void finish() {
        super.finish();
        if(homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
        // The float ball appears only for a meeting with an id that the user did not leave through
        // the close button, for example pressing back during a meeting.
        if(!closedByUser && !TextUtils.isEmpty(meetingId)) {
            showFloatBall();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && data != null) {

            // readContact returns the picked contact as name then phone, and that single person is
            // sent to the page as a one-item list.
            String[] name_phone = MeetingHelper.readContact(this, data.getData());
            PersonDetail member = new PersonDetail();
            member.name = name_phone[0];
            member.defaultPhone = name_phone[1];
            List<PersonDetail> list = new ArrayList<>();
            list.add(member);
            sendContactsToWeb(list);
        }
        // The chosen people are expected as a PersonDetail list in ObjectHolder, the same hand-off
        // PhoneMeetingSelectMemberActivity uses. It is cleared once the ids are copied.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            List<PersonDetail> selectedList = (List<PersonDetail>) ObjectHolder.getInstance().getObject();
            List<String> ids = new ArrayList<>();
            for (PersonDetail detail : selectedList) {
                ids.add(detail.id);
            }
            ObjectHolder.getInstance().clear();
            PhoneMeetingHelper.queryPersonInfos(this, ids, new Response.ResponseCallback<List<PersonInfo>>() {
                @Override
                protected void onFail(NetworkException e) {

                }

                @Override
                protected void onSuccess(List<PersonInfo> data) {
                    if(data == null || data.size() == 0) {
                        return;
                    }
                    // The server's PersonInfo list replaces the picked details and leaves out the
                    // current user; a failed or empty query sends nothing to the page.
                    selectedList.clear();
                    for (PersonInfo p : data) {
                        if (!p.id.equals(Me.get().id)) {
                            selectedList.add(p.parserToPerson(null));
                        }

                    }
                    sendContactsToWeb(selectedList);
                }
            });
        }
    }

    /**
     * Opens the in-app contact picker; its result comes back under request code 1003.
     */
    private void pickAppContacts() {
        Intent intent = new Intent();
        intent.setClass(PhoneMeetingWebViewActivity.this, PersonContactsSelectActivity.class);
        startActivityForResult(intent, 1003);
    }

    private void sendContactsToWeb(List<PersonDetail> contacts) {
        JSONObject json = MeetingHelper.buildPartiesJson(contacts);
        // The JSON object is inlined as the argument of the page's callParticipantContacts
        // function, as in javascript:callParticipantContacts({...}).
        this.getWebControl().getWebView().loadUrl("javascript:callParticipantContacts(" + json + ")");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bound after the web page's title bar is set up, which binds its own close
        titleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the close as deliberate before finish runs, so no float ball is shown.
                closedByUser = true;
                PhoneMeetingWebViewActivity.this.finish();
            }
        });
        // Dismissed by the progress listener at full load, or by pollMeetingStatus once a state
        // arrives.
        LoadingDialogManager.getInstance().showLoadingDialog(this, R.string.loading_into_meeting_webs, false, false);

        meetingId = getIntent().getStringExtra("meetingId");
        meetingUrl = getIntent().getStringExtra("meetingUrl");
        VoiceFloatBallManager.getInstance().setInMeeting(true);

        // When opened from the float ball, the URL is loaded here and the state is checked once,
        // so a meeting already in state "2" goes straight to the end screen.
        if(getIntent().getBooleanExtra("isFromVoiceFloatBall", false)) {
            meetingUrl = getIntent().getStringExtra("meetingUrl");
            this.getWebControl().getWebView().loadUrl(meetingUrl);
            pollMeetingStatus();
        }

        homeKeyReceiver = new HomeKeyReceiver();
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        this.getWebControl().addProgressListener(new WebProgressListener() {

            @Override
            public void onProgressChanged(int newProgress) {
                // At full load the page is told to show its add-contacts control; the title is
                // replaced only when there is a meetingId, so the plain download page keeps its
                // own.
                if (newProgress >= 100) {
                    getWebControl().getWebView().loadUrl("javascript:showAddContacts(true)");
                    if(LoadingDialogManager.getInstance().isShowing()) {
                        LoadingDialogManager.getInstance().dismissLoading();
                    }

                    if(!TextUtils.isEmpty(meetingId)) {
                        titleBar.setTopTitle("示例电话会议");
                    }
                }
            }
        });
        // Either WebView type gets this activity under the name meeting, which gives the page
        // access to chooseContacts and closeMeetingRoom.
        if (this.getWebControl().getWebView() instanceof X5WebView) {
            ((X5WebView) this.getWebControl().getWebView()).addJavascriptInterface(this, "meeting");
        } else {
            ((SysWebView) this.getWebControl().getWebView()).addJavascriptInterface(this, "meeting");
        }
    }

    // 按下 Home 键时显示悬浮球
    class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Pages opened without a meetingId never show the float ball on a home-key press.
            if(TextUtils.isEmpty(meetingId)){
                return;
            }
            if (null != intent && homeKeyValue.equalsIgnoreCase(intent.getStringExtra(reasonExtraKey))) {
                showFloatBall();
            }
        }
    }

    /**
     * Runs a single state query; failures are ignored.
     */
    private void pollMeetingStatus(){
        MeetingHelper.queryMeetingState(meetingId, new MeetingCallback<String>() {
            @Override
            public void onSuccess(String s) {
                onPollStatus(s);
            }

            @Override
            public void fail(String reason) {

            }

            public void onPollStatus(String status) {
                if(LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismissLoading();
                }

                // State "2" replaces this page with the end screen. finish goes through this
                // class's override, which shows the float ball unless closedByUser is set.
                if(TextUtils.equals(status, "2")) {
                    openEndActivity();
                    PhoneMeetingWebViewActivity.this.finish();
                }
            }
        });
    }

    /**
     * Passes only meetingStatus true, so PhoneMeetingEndActivity takes its end-layout branch; its
     * other extras are unset and read as null or false.
     */
    private void openEndActivity() {
        Intent intent = new Intent();
        intent.putExtra("meetingStatus", true);
        intent.setClass(PhoneMeetingWebViewActivity.this, PhoneMeetingEndActivity.class);
        startActivity(intent);
    }
}
