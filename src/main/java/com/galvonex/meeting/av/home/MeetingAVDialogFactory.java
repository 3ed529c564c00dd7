/*
 * Builds the confirmation dialogs of the audio/video meeting screen from a single Builder, with
 * one layout for each CommonDialogType. Each case sets the title, the tip and the button text, and
 * adds click listeners that call back into the passed view model, the activity that owns the
 * dialog, the registered app host or the shared engine holder. initFailTip is read only for
 * INIT_FAIL. hostName is read only by the cases whose title is a format string. A type with no
 * case of its own reaches builder.create() with nothing set.
 */
package com.galvonex.meeting.av.home;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.engine.MeetingEngineHolder;
import com.galvonex.meeting.av.R;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.galvonex.ui.dialog.MeetingDialogFragment.Builder;

public class MeetingAVDialogFactory {
    /**
     * Each case only configures the builder, and every path ends at the single create call.
     * viewModel is captured by the INIT_FAIL, EXIT and DESTROY listeners, so it must be non-null
     * for those types.
     */
    public static MeetingDialogFragment createDialog(final AbsAVDataInstance.CommonDialogType dialogType,
                                                     String initFailTip, final IAVViewModel viewModel,
                                                     String hostName) {
        Builder builder = new Builder();
        switch (dialogType) {
            case INIT_FAIL://初始化失败

                builder.setTitle(R.string.meeting_av_dialog_init_fail_title);
                // The left button gives up on a failed init: it closes the view model first and
                // then finishes the activity that hosts the dialog.
                builder.setLeft(R.string.meeting_av_dialog_init_fail_left);
                builder.setTip(initFailTip);
                builder.setOnLeftClickListener(new Builder.OnDialogClickListener() {
                    @Override
                    public void onClick(MeetingDialogFragment meetingDialog) {
                        viewModel.close();
                        Activity activity = meetingDialog.getActivity();
                        activity.finish();
                    }
                });
                builder.setRight(R.string.meeting_av_dialog_init_fail_right);
                builder.setOnRightClickListener(new Builder.OnDialogClickListener() {
                    @Override
                    public void onClick(MeetingDialogFragment meetingDialog) {
                        // The right button retries by logging in and joining again, and leaves the
                        // screen open.
                        viewModel.loginAndJoin();
                    }
                });
                // Back is switched off here and in the two SINGLE cases, while EXIT, DESTROY and
                // UPGRADE_REMIND leave it as the Builder sets it.
                builder.setDisableBack(true);
                break;
            case EXIT:
                // hostName fills the title's format placeholder. No button text is set for EXIT,
                // so both buttons use whatever the Builder provides.
                builder.setTitle(DeviceUtils.getFormattedString(R.string.meeting_av_dialog_format_exit_title, hostName));
                builder.setOnRightClickListener(new Builder.OnDialogClickListener() {
                    @Override
                    public void onClick(MeetingDialogFragment meetingDialog) {
                        viewModel.close();
                        Activity activity = meetingDialog.getActivity();
                        activity.finish();
                    }
                });
                break;
            case DESTROY:
                builder.setTitle(DeviceUtils.getFormattedString(R.string.meeting_av_dialog_format_destroy_title, hostName));
                builder.setTip(R.string.meeting_av_dialog_destroy_tip);
                builder.setOnRightClickListener(new Builder.OnDialogClickListener() {
                    @Override
                    public void onClick(MeetingDialogFragment meetingDialog) {
                        // Unlike EXIT, this listener only closes the view model and does not
                        // finish the activity.
                        viewModel.close();
                    }
                });
                break;
            case UPGRADE_REMIND: //更新提醒
                builder.setTitle(DeviceUtils.getFormattedString(R.string.meeting_av_dialog_format_upgrade_title, hostName));
                builder.setTip(R.string.meeting_av_dialog_upgrade_content);
                builder.setLeft(R.string.meeting_av_dialog_upgrade_left);
                builder.setRight(R.string.meeting_av_dialog_upgrade_right);
                builder.setOnRightClickListener(new Builder.OnDialogClickListener() {
                    @Override
                    public void onClick(@NonNull MeetingDialogFragment meetingDialog) {
                        // Opens the app through the registered app host, with the dialog's
                        // activity as context. No left listener is set for this type.
                        MeetingCallbackRegistry.getInstance().getAppHost().openApp(meetingDialog.getActivity());
                    }
                });
                break;
            case ROOM_DISCONNECT:
                // SINGLE dialogs take their action from setOnSureClickListener rather than from
                // left/right listeners.
                builder.setProcessType(MeetingDialogFragment.ProcessType.SINGLE);
                builder.setTitle(R.string.meeting_av_dialog_room_disconnect_title);
                builder.setOnSureClickListener(new Builder.OnDialogClickListener() {
                    @Override
                    public void onClick(@NonNull MeetingDialogFragment meetingDialog) {
                        // Finishes the activity and then releases the shared engine holder.
                        // ASKED_EXIT uses the same order.
                        meetingDialog.getActivity().finish();
                        MeetingEngineHolder.getInstance().release();
                    }
                });
                builder.setDisableBack(true);
                break;
            case ASKED_EXIT:
                builder.setProcessType(MeetingDialogFragment.ProcessType.SINGLE);
                // Same single-button flow as ROOM_DISCONNECT, except that the title is formatted
                // with hostName.
                builder.setTitle(DeviceUtils.getFormattedString(R.string.meeting_av_dialog_format_asked_exit_title, hostName));
                builder.setOnSureClickListener(new Builder.OnDialogClickListener() {
                    @Override
                    public void onClick(@NonNull MeetingDialogFragment meetingDialog) {
                        meetingDialog.getActivity().finish();
                        MeetingEngineHolder.getInstance().release();
                    }
                });
                builder.setDisableBack(true);
                break;
            // Any other type leaves the builder untouched.
            default:
                break;
        }
        return builder.create();
    }
}
