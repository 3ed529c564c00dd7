/*
 * Shares a live room according to the type carried in the share model. Type 0 hands the room
 * details and a deep link to the app's file uploader. Type 1 downloads the share image and then
 * uploads it with the page details. Type 5 copies the page URL and shows a toast. isShareableType
 * reports exactly these three types, so callers can tell which types the switch handles.
 */
package com.galvonex.meeting.live.busi.ing.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.galvonex.context.AppContextHolder;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.live.LiveResource;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * description：直播分享
 */
public class LiveShareHelper {
    /**
     * Kept in step with the cases of share, so a new case needs adding here too.
     */
    private static Set<Integer> shareableTypes = new HashSet<>();

    static {
        shareableTypes.add(0);
        shareableTypes.add(1);
        shareableTypes.add(5);
    }


    /**
     * 按分享类型分享：0 链接，1 图片，5 复制链接
     */
    public static void share(final Activity activity, final LiveShareCtoModel model, int shareWeekChatId) {
        switch (model.getType()) {
            case 0:
                // shareWeekChatId is used only in this branch, and the link carries the room id
                // from the model.
                MeetingCallbackRegistry.getInstance().getFileUploader()
                        .uploadFileWithName(activity, model.getTitle(), model.getAppName(), model.getTitle(),
                                model.getContent(), "cloudhub://live?yzjRoomId=" + model.getYzjRoomId(),
                                model.getCreatorPhotoUrl(), shareWeekChatId);
                break;
            case 1:
                // The upload waits for the image file to be ready, so nothing is shared if the
                // file never becomes ready.
                ImageLoader.loadFile(activity, model.getImgUrl(), new ImageLoader.FileCallback() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        super.onResourceReady(resource, transition);
                        //强制切换回竖屏
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        // Portrait is forced on the passed activity before the upload starts.
                        MeetingCallbackRegistry.getInstance().getFileUploader()
                                .uploadFile(activity, model.getWebPageUrl(), model.getMiniWeChatType(),
                                        model.getUserName(), model.getPath(), model.getTitle(),
                                        model.getContent(), resource);
                    }
                });
                break;
            case 5:
                // Uses the application context, so the copy does not depend on the activity.
                DeviceUtils.copyToClipboard(AppContextHolder.getApplication(), model.getWebPageUrl());
                ToastUtil.showToast(AppContextHolder.getApplication(), LiveResource.LiveString.meeting_tip_copy_success);
                break;
            // Any other type is ignored silently.
            default:
                break;
        }
    }

    public static boolean isShareableType(int type) {
        return shareableTypes.contains(type);
    }
}
