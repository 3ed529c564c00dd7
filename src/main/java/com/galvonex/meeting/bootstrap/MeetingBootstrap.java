/*
 * Connects the host app to the meeting module by handing app-side implementations to the module's
 * registries and then starting the meeting services. init fills the callback registry with person
 * lookup and selection, large-group confirmation, group size, ringing, profile opening, app info,
 * sharing and file picking. It then sets the live feature checker and fills the audio registry
 * with title, file, app-launch, resource and policy providers. Only after that does it call the
 * UnifyMeetingManager and CallMeetingHub init methods.
 */
package com.galvonex.meeting.bootstrap;

import android.content.Context;

import com.galvonex.meeting.audio.config.MeetingAudioRegistry;
import com.galvonex.meeting.adapter.LiveFeatureImpl;
import com.galvonex.meeting.adapter.MeetingRouterImpl;
import com.galvonex.meeting.adapter.MeetingShareImpl;
import com.galvonex.meeting.bootstrap.audio.AudioAppLauncher;
import com.galvonex.meeting.bootstrap.audio.AudioCapabilities;
import com.galvonex.meeting.bootstrap.audio.AudioFileHandler;
import com.galvonex.meeting.bootstrap.audio.AudioNameProvider;
import com.galvonex.meeting.bootstrap.audio.AudioResourceIds;
import com.galvonex.meeting.bootstrap.common.AppInfoProvider;
import com.galvonex.meeting.bootstrap.common.FileSharePickerLauncher;
import com.galvonex.meeting.bootstrap.common.GroupMemberCountProvider;
import com.galvonex.meeting.bootstrap.common.MeetingPreferenceSetter;
import com.galvonex.meeting.bootstrap.common.PersonDetailDisplay;
import com.galvonex.meeting.bootstrap.common.PersonDetailLoader;
import com.galvonex.meeting.bootstrap.common.PersonSelectLauncher;
import com.galvonex.meeting.bootstrap.common.ReservationPromptHandler;
import com.galvonex.meeting.call.CallMeetingHub;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.live.config.LiveConfig;
import com.zennoria.meeting.app.unify.UnifyMeetingManager;

/**
 * 初始化音视频会议
 */
public class MeetingBootstrap {

    /**
     * The context is used only by UnifyMeetingManager, and each call creates new handler instances
     * for every registry.
     */
    public static void init(Context context){

        // The setters are chained on the one registry instance; each call returns the registry for
        // the next setter.
        MeetingCallbackRegistry.getInstance()

                //人员选择
                .setMemberLoader(new PersonSelectLauncher())
                //人员信息获取
                .setPersonRepository(new PersonDetailLoader())
                //人数较多时的提醒确认
                .setConfirmHandler(new ReservationPromptHandler())
                //获取群聊成员数
                .setRoomCallback(new GroupMemberCountProvider())
                //铃声开关
                .setToggleListener(new MeetingPreferenceSetter())
                //打开个人详情
                .setPersonActionHandler(new PersonDetailDisplay())
                // 配置APP信息，用于显示APP图标和APP名称
                .setAppHost(new AppInfoProvider())
                //分享回调
                .setShareHandler(new MeetingRouterImpl())
                .setFileUploader(new MeetingShareImpl())
                //会议中选择文件
                .setLauncher(new FileSharePickerLauncher());


        //直播配置设置
        LiveConfig.getInstance().setEnableChecker(new LiveFeatureImpl());

        //会议音频配置
        MeetingAudioRegistry.getInstance()
                .setTitleProvider(new AudioNameProvider())
                .setFileActions(new AudioFileHandler())
                .setActivityBinder(new AudioAppLauncher())
                .setResources(new AudioResourceIds())
                .setPolicy(new AudioCapabilities());

        // These calls run after all the registries are filled, so anything they read from the
        // registries finds the app's implementations.
        UnifyMeetingManager.instance.init(context);
        CallMeetingHub.INSTANCE.init();

          MeetingCallbackRegistry.getInstance();
    }

}
