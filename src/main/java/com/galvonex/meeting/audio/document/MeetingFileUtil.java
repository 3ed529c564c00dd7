/*
 * Guards a meeting feature behind an installed-app check and classifies file paths as presentation
 * documents. checkPermission gets the meeting name from the registry's activity binder and checks
 * whether that app is installed. If it is not, it shows a two-button dialog and returns false
 * without waiting for the user. isPptFile is a standalone suffix test.
 */
package com.galvonex.meeting.audio.document;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.meeting.audio.config.MeetingAudioRegistry;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

public class MeetingFileUtil {
    /**
     * finishOnFail decides whether either dialog button closes the calling activity; the return
     * value reflects only the install check, never the user's later button choice.
     */
    public static boolean checkPermission(final Activity activity, final boolean finishOnFail) {
        boolean isInstalled = DeviceUtils.isAppInstalled(activity, MeetingAudioRegistry.getInstance().getActivityBinder().getMeetingName());
        if (!isInstalled) {
            DialogFactory.show(activity,
                    DeviceUtils.getStringById(MeetingAudioRegistry.getInstance().getResources().getTitleRes()),
                    DeviceUtils.getFormattedString(MeetingAudioRegistry.getInstance().getResources().getMessageRes(), MeetingAudioRegistry.getInstance().getActivityBinder().getMeetingTag()),
                    DeviceUtils.getStringById(AudioMeetingConstants.StringResources.btn_dialog_cancel),
                    new MyDialogBase.DialogConfirmListener() {
                        @Override
                        public void onClick(View view) {
                            if (finishOnFail) {
                                activity.finish();
                            }
                        }
                    },
                    DeviceUtils.getStringById(AudioMeetingConstants.StringResources.btn_dialog_ok),
                    new MyDialogBase.DialogConfirmListener() {
                        @Override
                        public void onClick(View view) {
                            // The confirm button hands the activity to the registry's binder
                            // before any finish, so the binder receives the activity while it is
                            // still open.
                            MeetingAudioRegistry.getInstance().getActivityBinder().bindActivity(activity);
                            if (finishOnFail) {
                                activity.finish();
                            }
                        }
                    });
        }
        return isInstalled;
    }
    public static boolean isPptFile(String path) {
        if (!TextUtils.isEmpty(path) && path.contains(".")) {
            // The suffix is taken after the last dot and compared case-insensitively, so
            // "/a.dir/slides.PPTX" gives "PPTX" and matches, while "/a.dir/notes" gives
            // "dir/notes" and "deck." gives an empty suffix, both false.
            String suffix = path.substring(path.lastIndexOf(".") + 1);
            return "pptx".equalsIgnoreCase(suffix) || "ppt".equalsIgnoreCase(suffix)
                    || "pot".equalsIgnoreCase(suffix) || "potx".equalsIgnoreCase(suffix)
                    || "pps".equalsIgnoreCase(suffix) || "ppsx".equalsIgnoreCase(suffix)
                    || "dpt".equalsIgnoreCase(suffix) || "pptm".equalsIgnoreCase(suffix)
                    || "potm".equalsIgnoreCase(suffix);
        }
        return false;
    }
}
