package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.callback.ChatCallback;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.state.GroupState;
import com.galvonex.im.chat.app.GroupAppListCallback;
import com.galvonex.domain.AppEntity;
import com.galvonex.domain.AppInfo;

import java.util.List;

/**
 * Presenter contract for a chat screen. Its lifecycle comes from LifecyclePresenter.
 */
public interface ChatView extends LifecyclePresenter {
    int getViewType(final int position);

    void handleIntent(final Intent whereToOpen);

    void handleExtras(final Intent extras);

    void setGroupName(final String groupId, final String qunName);

    void setContext(final Context mContext);

    void setView(final ChatCallback view);

    void setGroup(final Group group);

    void openMessage(final RecMessageItem message, final Activity context, final String groupName);

    /**
     * Both anonymity and msgRich are int flags that are passed through as they are.
     */
    void sendMessage(final SendMessageItem message, final String content, final String atNames, final int anonymity, final int msgRich);

    void sendFile(final String groupId, final String fileName, final String filePath, final Activity activity);

    /**
     * Location is sent as two doubles together with the Wi-Fi SSID and MAC address.
     */
    void sendLocation(final double locationX, final double locationY, final String ssid, final String mac, final String locationName);

    void forwardMessages(final List<RecMessageItem> messages, final String groupName, final Context context, final String groupId);

    void addMessage(final SendMessageItem messageInfo);

    void setTitleInfo(final String currentUserNickInTitleName, final String qunName);

    void addFiles(final List<KdFileInfo> list);

    void updateGroupApp(final GroupState groupAppModel);

    /**
     * Tells whether every item in the list can be sent.
     */
    boolean isAllSendable(final List<SendMessageItem> items);

    void getAppList(final GroupAppListCallback callback);

    void removeMessage(final RecMessageItem message);

    // ---- what the chat screen asks besides ----

    /** Loads the chat of the group (or of the single chat with userId). */
    void initChat(String groupId, String userId);

    void sendCustomerServiceEvent(String groupId, String userId, String eventData, Activity activity);

    void deleteMessages(List<RecMessageItem> messages, String groupId, Activity activity, String publicId);

    void sendKdFiles(List<KdFileInfo> files);

    void forward(RecMessageItem message, Activity activity, String groupId);

    /** True when one of the apps is new to the user (the "more" button gets its mark). */
    boolean matchesDomains(List<AppEntity> apps);

    void refreshMessage(RecMessageItem message);

    /** The chat-files screen came back: messages may have been removed there. */
    void reloadFromResult(Intent data);

    /** The check-in remark screen came back with the place and the remark to send. */
    void handleQrCodeResult(Intent data);

    void updateApp(AppInfo app);

    void openApp(AppInfo app, String chatId, String othersId, int groupType, int memberCount);

    void updateExtendTime(String groupId, String extendUpdateTime);
}
