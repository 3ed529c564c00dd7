/*
 * Hosts the full-screen shared-PPT viewer for one meeting channel and hands view setup and page
 * display to a SharePPTPresenter built in onCreate. start packs the channel id, PPT info and two
 * flags into the launching Intent. An Otto subscriber is registered after the presenter exists and
 * unregistered before it is released. It turns page-update events for the matching channel into
 * presenter calls, shows a confirm dialog that closes the screen when the share is stopped, and
 * finishes on any EmptyAudioState event. Orientation changes are forwarded to the presenter.
 */
package com.galvonex.meeting.audio.ui.sharePPT;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.squareup.otto.Subscribe;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.EventBusHelper;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.model2.EmptyAudioState;
import com.galvonex.meeting.audio.model2.PptEvent;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

public class SharePPTActivity extends MelveNixFragmentActivity {
    public static String CHANNEL_ID = "channelId";
    public static String EXTRA_PPT_INFO = "ppt_info";
    public static String EXTRA_IS_CONTROLLER = "is_controller";
    public static String EXTRA_IS_FIRST = "is_first";
    private SharePPTPresenter pptController;

    public static void start(Activity activity, String channelId, PPTInfoBean pptInfo, boolean isController, boolean isFirst) {
        Intent intent = new Intent();
        intent.setClass(activity, SharePPTActivity.class);
        intent.putExtra(CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_PPT_INFO, pptInfo);
        intent.putExtra(EXTRA_IS_CONTROLLER, isController);
        intent.putExtra(EXTRA_IS_FIRST, isFirst);
        activity.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // pptController is assigned in onCreate, which runs before any configuration change
        // reaches the activity.
        pptController.rotate(newConfig.orientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        // Window flags are set before super.onCreate and setContentView, so the window is full
        // screen and kept awake from its first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(com.galvonex.meeting.audio.AudioMeetingConstants.LayoutResources.meetting_share_ppt_layout);
        // Built after setContentView so that initViews works on the inflated layout.
        pptController = new SharePPTPresenter(this);
        pptController.initViews();
        // Registered last because both handlers dereference pptController.
        EventBusHelper.register(eventSubscriber);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps events from reaching the presenter after it is released.
        EventBusHelper.unregister(eventSubscriber);
        pptController.release();
        super.onDestroy();
    }

    private PPTEventSubscriber eventSubscriber = new PPTEventSubscriber();

    private class PPTEventSubscriber {
        @Subscribe
        public void onPPTPageUpdateEvent(PptEvent event) {
            // Events for other channels are ignored; the channel id is read from the presenter
            // here, not from the Intent.
            if (!pptController.channelId.equals(event.getChannelId())) {
                return;
            }

            if (event.getStatus() == 4) {//update
                pptController.scheduleSync();
                pptController.updatePage(event.getFileId(), event.getCurrentPageIndex(), event.getUpdateTime());
            } else if (event.getStatus() == 5) {//close
                // Falls back to the ext_56 string when the sender is not found or has an empty
                // name.
                String name = DeviceUtils.getStringById(com.galvonex.meeting.audio.AudioMeetingConstants.StringResources.ext_56);
                PersonDetail personDetail = MeetingCallbackRegistry.getInstance().getPersonRepository().getPerson(event.getFromUserId());
                if (personDetail != null && !TextUtils.isEmpty(personDetail.name)) {
                    name = personDetail.name;
                }
                DialogFactory.showDialog(SharePPTActivity.this, "",
                        DeviceUtils.getFormattedString(com.galvonex.meeting.audio.AudioMeetingConstants.StringResources.ppt_share_stop, name),
                        DeviceUtils.getStringById(com.galvonex.meeting.audio.AudioMeetingConstants.StringResources.ppt_ok),
                        new MyDialogBase.DialogConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                SharePPTActivity.this.finish();
                            }
                        }, false, false);
            }
        }

        @Subscribe
        public void onPPTCloseEvent(EmptyAudioState audioState) {
            // There is no channel check, so any EmptyAudioState posted on the bus closes this
            // screen.
            SharePPTActivity.this.finish();
        }
    }
}
