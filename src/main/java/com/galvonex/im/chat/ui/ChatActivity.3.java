package com.galvonex.im.chat.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.telnomex.phone_meeting.ui.PhoneMeetingWebViewActivity;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.callback.ChatCallback;
import com.melvenix.android.ui.view.BottomPanel;
import com.melvenix.android.ui.viewmodel.ChatView;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.stats.SendMessageStats;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.utils.CacheUtils;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.checkin.activity.ChatSelectLocationActivity;
import com.galvonex.common.IdTypeUtils;
import com.galvonex.common.util.DateUtils;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.send.MessageSendQueue;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.logging.Logger;
import com.galvonex.telnomex_263_meeting.bean.CreateMeetingRespBean;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.ui.callback.PageCallback;
import com.galvonex.utils.StorageUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.NetworkPermissionUtil;
import com.galvonex.web.ui.WebParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话
 */
public class ChatActivity extends SwipeBackActivity implements
        ChatCallback, MarkBlockHelper.MarkBlockHost, PageCallback {
    public ChatAdapterWrapper messageAdapter;
    public int groupUnreadCount = 0;
    public Map<String, PersonDetail> mentionDetails = new HashMap<>();
    private Group group;
    private PersonDetail personDetail;
    private ChatView chatViewModel;
    private String groupId;
    private int groupType = -1;
    private List<XtMenu> menu;

    private RelativeLayout collectionBanner;

    private Map<String, String> extras;
    private String personId;
    private String publicId;
    private String userId;

    private String cameraFilePath = "";

    private String groupLastReadMsgId;

    private BottomPanel bottomPanel2;

    private Boolean isTyping = null;

    private void buildAndInsertMessage(SendMessageItem message, boolean forward) {

        Logger.debug("yzj-im", "ChatActivity sendMessage start，这个方法拼装发送中状态的内存msg插入list");
        message.publicId = publicId;
        message.groupId = groupId;
        message.toUserId = personId;

        SendMessageItem msgSend = SendMessageItem.buildSendMessageItemParam(message, forward, true);
        //这个msg是内存(空气)msg
        RecMessageItem msgRec = msgSend.changeToRec(null);
        msgRec.groupId = groupId;
        msgRec.syncFlag = 0;

        // Without an adapter the method returns before enqueueing, so nothing is queued or
        // recorded.
        if (messageAdapter == null) {
            return;
        }
        // An equivalent message already in the list is replaced in place and keeps its send time,
        // so the list order does not change. Otherwise the message is appended.
        final RecMessageItem recMessage = messageAdapter.findEquivalentMessage(msgRec);
        // Messages of type 9 are not inserted into the list but are still queued below.
        if (msgRec.msgType != 9) {
            if (null == recMessage) {
                // Only a blank send time is filled in, using the adapter's next time. The send
                // item gets the same value so both copies agree.
                if (StringUtils.isBlank(msgRec.sendTime)) {
                    msgRec.sendTime = DateUtils.formatTime(messageAdapter.computeNextTime().getTime());
                    msgSend.sendTime = msgRec.sendTime;
                }
                Logger.debug("yzj-im", "ChatActivity sendMessage，mChatWrapper.appendWithNoNotify");
                this.messageAdapter.addMessage(msgRec);
            } else {
                msgRec.sendTime = recMessage.sendTime;
                msgSend.sendTime = recMessage.sendTime;
                Logger.debug("yzj-im", "ChatActivity sendMessage，mChatWrapper.updateItemWithNoNotify");
                this.messageAdapter.replaceItem(recMessage, msgRec);
            }
            // Forwarded messages skip the refresh here.
            if (!forward)
                refreshMessageList();
        }
        //添加消息到队列，并发送
        MessageSendQueue.getInstance().enqueue(msgSend);//这个 msg 是空气 msg
        SendMessageStats.record(userId, msgSend);

    }


    /**
     * 执行menu
     */
    private void handleMenuItem(XtMenu menu) {
        String url = menu.getAndroid();
        String menuName = menu.getName();
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // A URL without "?" is only ever opened as a non-blocked app link. Any other such URL
            // returns here without starting anything.
            if (url != null && !url.contains("?")) {
                if (AppLinkUtils.isAppLink(url)) {
                    if (!StringUtils.isBlockedLink(url)) {
                        AppLinkUtils.openAppLink(this, url, null);
                    }
                }
                return;
            }
            Map<String, String> result = CacheUtils.parseParams(url);
            if (url != null && url.startsWith("cloudhub://local")) {
                String param = result.get("func");
                if (param == null) {
                    return;
                }
                if (param.equals("camera")) {
                    openCamera();
                } else if (param.equals("gallery")) {
                    startActivityForResult(
                            DisplayUtils.buildGalleryIntent(this),
                            1);
                }
                return;
            }
            for (String keystr : result.keySet()) {
                intent.putExtra(keystr, result.get(keystr));
            }
            intent.setData(Uri.parse(url));
            startMenuActivity(intent);
        } catch (Exception e) {
            try {
                // A blank Android URL returns here, so no dialog is shown for it.
                if (StringUtils.isBlank(menu.getAndroid())) {
                    return;
                }
                String scheme = url.split("://")[0];
                intent.setComponent(new ComponentName(scheme, url
                        .replace("://", "")));
                startMenuActivity(intent);
            } catch (Exception e1) {
                // The last resort offers to open the menu's web URL after the user confirms.
                DialogFactory.showDialog(this,
                        DeviceUtils.getStringById(R.string.warm_tips_im),
                        String.format(getString(R.string.ext_488),
                                menuName), DeviceUtils
                                .getStringById(R.string.cancel), null,
                        DeviceUtils.getStringById(R.string.sure),
                        new MyDialogBase.DialogConfirmListener() {
                            @Override
                            public void onClick(View v) {
                                DeviceUtils.openUrl(ChatActivity.this,
                                        menu.getUrl());
                            }
                        });
            }
        }
    }

    private void startMenuActivity(Intent intent) {
        ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
        // A menu target that resolves to a non-exported activity of this app is refused with
        // ActivityNotFoundException. handleMenuItem catches it and goes on to the component
        // fallback and then the dialog.
        if (info != null && info.activityInfo != null && !info.activityInfo.exported
                && getPackageName().equals(info.activityInfo.packageName)) {
            throw new ActivityNotFoundException(intent.toString());
        }
        startActivity(intent);
    }

    private void startPhoneMeeting(CreateMeetingRespBean meeting) {
        WebParams.Builder builderC = new WebParams.Builder()
                .setTitle(getString(R.string.phone_meeting_title))
                .setUrlParams(meeting.getHostShortUrl());
        PhoneMeetingWebViewActivity.start(this, builderC, meeting.getMeetingId(), meeting.getHostShortUrl(), false);
    }

    private void sendVideo(final VideoFile media) {
        // A thumbnail is looked up by id first. If none is found, one is made from the video file.
        String thumbPath = ru.truba.touchgallery.a.a_2.e(
                this, media.getVideoThumbId());
        Runnable sendVideoRunnable;
        if (TextUtils.isEmpty(thumbPath)) {
            try {
                // get() blocks until a 300x300 frame is decoded. The frame is saved as a JPEG at
                // quality 80 under a unique temp name.
                Bitmap bitmap = Glide.with(this)
                        .load(Uri.fromFile(new File(media.getPath()))).asBitmap()
                        .into(300, 300).get();

                File thumbSaveFile = new File(StorageUtil.getTempDir(),
                        "video_thumb_" + System.currentTimeMillis() + ".jpg");
                OutputStream out = new BufferedOutputStream(
                        new FileOutputStream(thumbSaveFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
                bitmap.recycle();
                thumbPath = thumbSaveFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If no thumbnail could be made, a one-pixel black PNG is used. It is copied into the
            // temp dir once and reused on later sends.
            if (TextUtils.isEmpty(thumbPath)) {
                File thumbSaveFile = new File(StorageUtil.getTempDir(), "one_px_pure_black.png");
                if (!thumbSaveFile.exists()) {
                    InputStream in = getResources().openRawResource(R.raw.one_px_pure_black);
                    try {
                        FileUtils.copyInputStreamToFile(in, thumbSaveFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                thumbPath = thumbSaveFile.getAbsolutePath();
            }
            // The duration is read as milliseconds, and only its minute and second fields are
            // taken, so msgLen stays within 0–3599. For example, 95,000 ms gives 1 min 35 s, which
            // is 95.
            Date date = new Date(media.getDuration());
            final int msgLen = date.getMinutes() * 60 + date.getSeconds();
            final Bundle extras = new Bundle();
            extras.putBoolean("extra_video_need_compress", true);
            extras.putSerializable("extra_media_item", media);

            final String thumbPathTemp = thumbPath;
            sendVideoRunnable = new Runnable() {

                @Override
                public void run() {
                    sendVideoMessage(media.getPath(), thumbPathTemp, media.getSize(), msgLen, extras);
                }
            };

        } else {
            Date date = new Date(media.getDuration());
            final int msgLen = date.getMinutes() * 60 + date.getSeconds();
            final Bundle extras = new Bundle();
            extras.putBoolean("extra_video_need_compress", true);
            extras.putSerializable("extra_media_item", media);
            final String finalThumbPath = thumbPath;
            sendVideoRunnable = new Runnable() {

                @Override
                public void run() {
                    sendVideoMessage(media.getPath(), finalThumbPath, media.getSize(), msgLen, extras);
                }
            };
        }

        // Both branches build the same runnable, and the actual send always happens on the UI
        // thread.
        runOnUiThread(sendVideoRunnable);
    }

    private void showBottomTag(String typeName, View.OnClickListener listener) {
        resetBottomTag();
        collectionBanner.setVisibility(View.VISIBLE);
        TextView rightTv = (TextView) collectionBanner.findViewById(R.id.tv_left);
        rightTv.setText(typeName);
        collectionBanner.setOnClickListener(listener);
        // The banner is visible only while the show animation runs. When the animation ends it is
        // cleared and hidden again.
        final Animation translateAnimation = AnimationUtils.loadAnimation(this,
                R.anim.chat_bottom_tag_show);
        collectionBanner.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                collectionBanner.clearAnimation();
                collectionBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    private void sendVideoMessage(String uri, String thumbPath, long size,
                                  int duration, Bundle extras) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.publicId = publicId;
        item.toUserId = userId;
        List<String> files = new ArrayList<String>();
        // Order matters here: the thumbnail comes first and the video second. The same order is
        // written to the JSON filePath array, and localPath points at the thumbnail.
        files.add(thumbPath);
        files.add(uri);
        item.filePath = files;
        item.localPath = thumbPath;
        item.msgType = 8;
        item.isVideo = true;
        item.msgLen = duration;
        item.size = String.valueOf(size);
        item.content = ChatActivity.this.getString(R.string.small_video_content);
        item.getBundle().putAll(extras);
        int whs[] = DisplayUtils.getImageSize(thumbPath);
        try {
            JSONObject param = new JSONObject();
            param.put("isEncrypted", false);
            JSONArray jsonFiles = new JSONArray();
            for (int i = 0; i < files.size(); i++) {
                jsonFiles.put(i, files.get(i));
            }
            param.put("filePath", jsonFiles);
            // The extension is the text after the last dot, e.g. "clip.v2.mp4" gives "mp4". It is
            // omitted when the path has no dot.
            if (!TextUtils.isEmpty(uri) && uri.contains(".")) {
                String temp[] = uri.split("\\.");
                param.put("ext", temp[temp.length - 1]);
            }
            param.put("size", size);
            param.put("ftype", 3);
            param.put("isVideo", true);
            // Width and height are sent only when both exceed 1. This leaves them out for the
            // one-pixel fallback thumbnail.
            if (whs[0] > 1 && whs[1] > 1) {
                param.put("picWidth", whs[0]);
                param.put("picHeight", whs[1]);
            }
            item.param = param.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendItem(item);
    }

    private void openCamera() {
        requestCameraPermission(new PermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> perms) {
                // The file name is kept in the field and registered in Cache before the camera
                // starts, so the capture result can be located afterwards.
                cameraFilePath = NetworkPermissionUtil.createCameraFileName(null);
                Cache.addCameraFile(cameraFilePath);
                String path2 = NetworkPermissionUtil.getCameraFilePath(cameraFilePath);
                DisplayUtils.startCamera(ChatActivity.this,
                        2, new File(path2),
                        true, 0);
            }

            @Override
            public void onDenied(int requestCode, List<String> perms) {

            }
        });
    }

    /**
     * 底部加载更多的记录
     */
    private void loadMoreMessages() {
        if (messageAdapter != null)
            messageAdapter.fetchJumpTarget(groupLastReadMsgId,
                    Math.min(groupUnreadCount, 20), 1);
    }

    private void onSoftKeyboardShow() {
        Logger.debug("Chat_SoftKB", "onSoftKeyboardShow");
        this.isTyping = true;
        if (bottomPanel2 != null) {
            bottomPanel2.hide();
            bottomPanel2.resetState();
        }
        if (messageAdapter != null) {
            messageAdapter.resetTitleBar();
        }
    }

    // 定位功能
    private void openLocationPicker() {
        Intent intent = new Intent();
        intent.putExtra("fromwhere", "fromchat");
        intent.setClass(this, ChatSelectLocationActivity.class);
        startActivityForResultWithAnim(intent, 19,
                R.anim.activity_in_from_right, R.anim.hold);

    }

    /**
     * This runs on the IM thread pool and sets fields from there. onPersonAndGroupLoaded is then
     * posted back to the UI thread.
     */
    private void loadPersonAndGroup() {
        ImThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The person is looked up by id and then by alias. An alias hit replaces userId
                // with the real id, so later lookups use the id.
                if (null == personDetail && null != userId) {
                    personDetail = PersonCache.getInstance().getPersonById(userId);
                    if (null == personDetail) {
                        personDetail = PersonCache.getInstance().getPersonByAlias(userId);
                        if (null != personDetail) {
                            userId = personDetail.id;
                        }
                    }
                }

                if (personDetail != null) {
                    menu = personDetail.menu;
                }
                // Blank ids become "", so the code below never sees null for them.
                if (StringUtils.isBlank(publicId)) {
                    publicId = "";
                }
                if (StringUtils.isBlank(userId)) {
                    userId = "";
                }
                try {
                    if (StringUtils.isBlank(publicId)) {
                        // 一对一聊天check是否为一个应用
                        if (StringUtils.isBlank(groupId)) {
                            groupId = Cache.getGroupIdByUserId(userId);

                            if (!TextUtils.isEmpty(userId)
                                    && (IdTypeUtils.isAppId(userId) || IdTypeUtils
                                    .isPublicAccountId(userId))) {
                                groupType = 3;
                            } else {
                                groupType = 1;
                            }
                        }

                        if (null == group && !StringUtils.isBlank(groupId)) {
                            group = XTMessageDataHelper.queryGroup(groupId,
                                    null, false);
                            // On a local miss, the group is fetched from the server on this pool
                            // thread and then stored locally.
                            if (group == null) {
                                fetchGroupFromServer();
                            }
                        }
                    } else {
                        if (null == group) {
                            group = PublicGroupCacheItem.loadGroup(groupId);
                        }
                    }

                    if (chatViewModel != null)
                        chatViewModel.setGroup(group);

                } catch (Exception e) {
                    Logger.e("ChatActivity", "取Group抱错", e);
                    // The activity closes only when a group id was known but no group could be
                    // loaded. Otherwise loading continues with what is there.
                    if (null != groupId && null == group) {
                        finish();
                        return;
                    }
                }

                // Participant names for mentions are built only for group types 1 and 2. For any
                // other type, extras stays as it was.
                if (null != group
                        && (group.groupType == 2 || group.groupType == 1)) {

                    List<PersonDetail> participantList = XTMessageDataHelper
                            .loadPaticipant(group.groupId);
                    extras = MarkBlockHelper.buildUserNameMap(participantList, mentionDetails);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPersonAndGroupLoaded();
                    }
                });
            }

        });
    }


    private void fetchGroupFromServer() {
        GroupInfoRequest request = new GroupInfoRequest();
        request.setGroupId(groupId);
        GroupInfoResponse response = new GroupInfoResponse();
        NetClient.execute(request, response);
        // The fetched group is written both through updateGroup and saveGroups, so the next
        // queryGroup finds it locally.
        group = response.getGroup();
        group.paticipantIds = response.getGroup().paticipantIds;
        XTMessageDataHelper helper = new XTMessageDataHelper(this);
        helper.updateGroup(group);
        List<Group> ga = new ArrayList<Group>();
        ga.add(group);
        helper.saveGroups(ga, true);
    }

}
