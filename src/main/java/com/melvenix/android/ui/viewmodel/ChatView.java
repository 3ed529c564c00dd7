package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.iview.IChatView;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.state.GroupState;
import com.galvonex.im.chat.app.GroupAppListCallback;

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

    void setView(final IChatView view);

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
}
