package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.domain.AppEntity;
import com.galvonex.domain.AppInfo;
import com.galvonex.im.chat.app.GroupAppListCallback;
import com.galvonex.im.chat.state.GroupState;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.meeting.common.request.ObjectJsonListRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.callback.ChatCallback;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.client.R;
import com.tencent.wcdb.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The chat screen's presenter: it builds the messages that the screen then sends (through
 * ChatCallback.onMessageSent), keeps the local message store in step with what the screen removes
 * or changes, and gives the screen the group's apps (GroupAppListCacheItem) and opens them.
 */
public class ChatViewModelImpl implements ChatView {

    /** The longest voice recording, in seconds; its last ten seconds are counted down. */
    private static final int MAX_RECORD_SECONDS = 60;
    private static final int COUNTDOWN_SECONDS = 10;
    private static final Gson GSON = new Gson();

    private Context context;
    private ChatCallback view;
    private Group group;
    private String groupId;
    private String userId;
    private String groupName;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setView(ChatCallback view) {
        this.view = view;
    }

    @Override
    public void setGroup(Group group) {
        this.group = group;
        if (group != null && !TextUtils.isEmpty(group.groupId)) {
            groupId = group.groupId;
            groupName = group.groupName;
        }
    }

    @Override
    public void setGroupName(String groupId, String qunName) {
        if (TextUtils.equals(groupId, this.groupId)) {
            groupName = qunName;
        }
    }

    @Override
    public void setTitleInfo(String currentUserNickInTitleName, String qunName) {
        groupName = qunName;
        if (view != null && !TextUtils.isEmpty(currentUserNickInTitleName)) {
            view.showSubtitle(currentUserNickInTitleName);
        }
    }

    @Override
    public void initChat(String groupId, String userId) {
        this.groupId = groupId;
        this.userId = userId;
        if (group == null && !TextUtils.isEmpty(groupId)) {
            setGroup(GroupCacheItem.loadGroup(groupId));
        }
    }

    private String publicId() {
        return group != null && group.isPublicAccount() ? group.groupId : null;
    }

    /** A new message addressed to this chat. */
    private SendMessageItem newItem(int msgType, String content) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = userId;
        item.publicId = publicId();
        item.msgType = msgType;
        item.content = content;
        item.msgLen = content == null ? 0 : content.length();
        return item;
    }

    private void send(SendMessageItem item) {
        if (view != null && item != null) {
            view.onMessageSent(item);
        }
    }

    // ---- sending ----

    @Override
    public void sendMessage(SendMessageItem message, String content, String atNames, int anonymity, int msgRich) {
        SendMessageItem item = message != null ? message : newItem(2, content);
        if (message != null && content != null) {
            item.content = content;
            item.msgLen = content.length();
        }
        if (item.msgType == 0) {
            item.msgType = 2;
        }
        try {
            JSONObject param = TextUtils.isEmpty(item.param) ? new JSONObject() : new JSONObject(item.param);
            if (!TextUtils.isEmpty(atNames)) {
                param.put("atNames", atNames);
            }
            if (anonymity != 0) {
                param.put("anonymity", anonymity);
            }
            if (msgRich != 0) {
                param.put("msgRich", msgRich);
            }
            item.param = param.length() == 0 ? item.param : param.toString();
        } catch (JSONException e) {
            // the message goes without the extra flags
        }
        send(item);
    }

    @Override
    public void addMessage(SendMessageItem messageInfo) {
        send(messageInfo);
    }

    @Override
    public void sendFile(String groupId, String fileName, String filePath, Activity activity) {
        SendMessageItem item = newItem(8, fileName);
        item.groupId = groupId;
        item.name = fileName;
        item.localPath = filePath;
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        item.ext = dot < 0 ? "" : fileName.substring(dot + 1);
        send(item);
    }

    @Override
    public void sendKdFiles(List<KdFileInfo> files) {
        List<SendMessageItem> items = ActivityNavigator.buildFileMessages(files, publicId(), groupId, userId, null);
        if (items != null) {
            for (SendMessageItem item : items) {
                send(item);
            }
        }
    }

    @Override
    public void addFiles(List<KdFileInfo> list) {
        sendKdFiles(list);
    }

    @Override
    public void sendLocation(double latitude, double longitude, String name, String address, String picId) {
        SendMessageItem item = newItem(2, context.getString(R.string.core_chat_location,
                TextUtils.isEmpty(name) ? (address == null ? "" : address) : name));
        try {
            JSONObject param = new JSONObject();
            param.put("latitude", latitude);
            param.put("longitude", longitude);
            param.put("addressName", name);
            param.put("address", address);
            if (!TextUtils.isEmpty(picId)) {
                param.put("file_id", picId);
            }
            item.param = param.toString();
        } catch (JSONException e) {
            // the text alone still tells the place
        }
        send(item);
    }

    @Override
    public void handleQrCodeResult(Intent data) {
        String place = data.getStringExtra("mobile_sign_feature_name");
        String address = data.getStringExtra("mobile_sign_address");
        String remark = data.getStringExtra("mobile_sign_remark");
        SendMessageItem item = newItem(2, context.getString(R.string.core_chat_sign,
                TextUtils.isEmpty(place) ? (address == null ? "" : address) : place, remark == null ? "" : remark));
        try {
            JSONObject param = new JSONObject();
            param.put("latitude", data.getDoubleExtra("mobile_sign_latitude", 0));
            param.put("longitude", data.getDoubleExtra("mobile_sign_longitude", 0));
            param.put("addressName", place);
            param.put("address", address);
            param.put("remark", remark);
            item.param = param.toString();
        } catch (JSONException e) {
            // the text alone still tells the place
        }
        send(item);
    }

    @Override
    public void sendCustomerServiceEvent(String groupId, String userId, String eventData, Activity activity) {
        SendMessageItem item = newItem(2, "");
        item.groupId = groupId;
        item.toUserId = userId;
        try {
            JSONObject param = new JSONObject();
            param.put("appKey", AppLinkUtils.SEND_EVENT_ACTION);
            param.put(AppLinkUtils.PARAM_EVENT_DATA, eventData);
            item.param = param.toString();
        } catch (JSONException e) {
            return;
        }
        send(item);
    }

    /** Handles what another screen handed to the chat: a text, or a file to send. */
    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (!TextUtils.isEmpty(text)) {
            send(newItem(2, text));
        }
        if (stream != null && "file".equals(stream.getScheme()) && stream.getPath() != null) {
            String path = stream.getPath();
            sendFile(groupId, path.substring(path.lastIndexOf('/') + 1), path, null);
        }
    }

    @Override
    public void handleExtras(Intent extras) {
        handleIntent(extras);
    }

    @Override
    public boolean isAllSendable(List<SendMessageItem> items) {
        if (items == null) {
            return false;
        }
        for (SendMessageItem item : items) {
            if (item == null || (TextUtils.isEmpty(item.content) && TextUtils.isEmpty(item.param)
                    && TextUtils.isEmpty(item.localPath))) {
                return false;
            }
        }
        return true;
    }

    // ---- the messages already there ----

    @Override
    public void openMessage(RecMessageItem message, Activity context, String groupName) {
        if (message == null) {
            return;
        }
        String url = null;
        if (!TextUtils.isEmpty(message.paramJson)) {
            try {
                url = new JSONObject(message.paramJson).optString("url", null);
            } catch (JSONException e) {
                url = null;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            AppLinkUtils.openLink(context, url, null);
        }
    }

    @Override
    public void forward(RecMessageItem message, Activity activity, String groupId) {
        if (message == null) {
            return;
        }
        SendMessageItem item = SendMessageItem.fromRecMsgForShare(message, 0);
        ActivityNavigator.forwardMessage(activity, item, group != null && group.isExtGroup(), false);
    }

    @Override
    public void forwardMessages(List<RecMessageItem> messages, String groupName, Context context, String groupId) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        ActivityNavigator.forwardRecords(context, messages, 0, group);
    }

    @Override
    public void deleteMessages(List<RecMessageItem> messages, String groupId, Activity activity, String publicId) {
        if (messages == null) {
            return;
        }
        String id = TextUtils.isEmpty(groupId) ? publicId : groupId;
        for (RecMessageItem message : new ArrayList<>(messages)) {
            MsgCacheItem.deleteByMsgId(id, message.msgId);
        }
    }

    @Override
    public void removeMessage(RecMessageItem message) {
        if (message != null) {
            MsgCacheItem.deleteByMsgId(groupId, message.msgId);
        }
    }

    @Override
    public void refreshMessage(RecMessageItem message) {
        if (message == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        MsgCacheItem.insertOrUpdate(groupId, message, false);
        if (view != null) {
            view.onMessageReceived(message);
        }
    }

    /**
     * A screen came back to the chat: files picked in "My files" (MyFileActivity.RESULT_FILES) are
     * sent (the chat itself sends those picked on the device); otherwise (the chat-files screen)
     * the group and its latest message are read again, messages may have been removed there.
     */
    @Override
    public void reloadFromResult(Intent data) {
        if (data != null && data.hasExtra(MyFileActivity.RESULT_FILES)) {
            @SuppressWarnings("unchecked")
            List<KdFileInfo> picked = (List<KdFileInfo>) data.getSerializableExtra(MyFileActivity.RESULT_FILES);
            sendKdFiles(picked);
            return;
        }
        if (group != null && !TextUtils.isEmpty(group.groupId)) {
            Group stored = GroupCacheItem.loadGroup(group.groupId);
            if (stored != null) {
                setGroup(stored);
            }
        }
        if (view != null && !TextUtils.isEmpty(groupId)) {
            view.onMessageReceived(MsgCacheItem.queryLastestMsgItemByGroupId(groupId));
        }
    }

    @Override
    public int getViewType(int time) {
        int left = MAX_RECORD_SECONDS - time;
        return left >= 0 && left <= COUNTDOWN_SECONDS ? left : -1;
    }

    // ---- the group's apps ----

    private static List<AppEntity> loadApps(String groupId) {
        List<AppEntity> apps = new ArrayList<>();
        if (TextUtils.isEmpty(groupId)) {
            return apps;
        }
        Cursor c = StoreManager.getDefaultWritableDb().rawQuery(
                "SELECT json FROM GroupAppListCacheItem WHERE groupId=? ORDER BY seq", new String[]{groupId});
        try {
            while (c.moveToNext()) {
                AppEntity app = GSON.fromJson(c.getString(0), AppEntity.class);
                if (app != null) {
                    apps.add(app);
                }
            }
        } finally {
            c.close();
        }
        return apps;
    }

    @Override
    public void getAppList(GroupAppListCallback callback) {
        Group target = callback.getGroup() != null ? callback.getGroup() : group;
        final String id = target != null ? target.groupId : groupId;
        if (view != null) {
            view.showChatItems(loadApps(id));
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The group's apps as the server has them now are kept (an app already seen stays seen) and shown.
        new ObjectJsonListRequest<>("im/group/apps", new Response.ResponseCallback<List<AppEntity>>() {
            @Override
            protected void onSuccess(List<AppEntity> apps) {
                Set<String> seen = new HashSet<>();
                for (AppEntity stored : loadApps(id)) {
                    if (stored.getIsNew() == 0) {
                        seen.add(stored.getAppId());
                    }
                }
                StoreManager.getDefaultWritableDb().delete("GroupAppListCacheItem", "groupId=?", new String[]{id});
                for (int i = 0; apps != null && i < apps.size(); i++) {
                    JsonObject json = GSON.toJsonTree(apps.get(i)).getAsJsonObject();
                    if (seen.contains(apps.get(i).getAppId())) {
                        json.addProperty("isNew", 0);
                    }
                    ContentValues values = new ContentValues();
                    values.put("groupId", id);
                    values.put("appId", apps.get(i).getAppId());
                    values.put("seq", i);
                    values.put("json", json.toString());
                    StoreManager.getDefaultWritableDb().insert("GroupAppListCacheItem", null, values);
                }
                if (view != null) {
                    view.showChatItems(loadApps(id));
                }
            }

            @Override
            protected void onError(NetworkException exception) {
            }
        }, Collections.singletonMap("groupId", id), new TypeToken<List<AppEntity>>() {
        }).send();
    }

    @Override
    public void updateGroupApp(final GroupState state) {
        getAppList(new GroupAppListCallback() {
            @Override
            public Group getGroup() {
                return state.getGroup();
            }

            @Override
            public String getPublicId() {
                return publicId();
            }

            @Override
            public String getUserId() {
                return userId;
            }
        });
    }

    @Override
    public boolean matchesDomains(List<AppEntity> apps) {
        if (apps != null) {
            for (AppEntity app : apps) {
                if (app != null && app.getIsNew() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The app was seen: its "new" mark is dropped in the group's stored list. */
    @Override
    public void updateApp(AppInfo app) {
        if (app == null || TextUtils.isEmpty(app.getAppId()) || TextUtils.isEmpty(groupId)) {
            return;
        }
        for (AppEntity stored : loadApps(groupId)) {
            if (app.getAppId().equals(stored.getAppId())) {
                JsonObject seen = GSON.toJsonTree(stored).getAsJsonObject();
                seen.addProperty("isNew", app.getIsNew());
                ContentValues values = new ContentValues();
                values.put("json", seen.toString());
                StoreManager.getDefaultWritableDb().update("GroupAppListCacheItem", values, "groupId=? AND appId=?",
                        new String[]{groupId, stored.getAppId()});
            }
        }
    }

    /** Opens the app with the chat it was opened from (chat id, the other person, kind and size of the group). */
    @Override
    public void openApp(AppInfo app, String chatId, String othersId, int groupType, int memberCount) {
        if (app == null || TextUtils.isEmpty(app.getAppUrl())) {
            return;
        }
        Uri.Builder url = Uri.parse(app.getAppUrl()).buildUpon();
        if (!TextUtils.isEmpty(chatId)) {
            url.appendQueryParameter("chatId", chatId);
        }
        if (!TextUtils.isEmpty(othersId)) {
            url.appendQueryParameter("othersId", othersId);
        }
        url.appendQueryParameter("groupType", String.valueOf(groupType));
        url.appendQueryParameter("memberCount", String.valueOf(memberCount));
        Uri built = url.build();
        String link = built.toString();
        if (AppLinkUtils.isWebLink(link)) {
            WebLauncher.openByAppIdNameUrl(context, app.getAppId(), app.getAppName(), link);
        } else if (view != null && "lightapp".equals(built.getHost())) {
            // A light app of the group: the chat opens it (as a mini app when it is one) with the chat's parameters.
            XtMenu menu = new XtMenu();
            menu.setAppid(built.getQueryParameter("appid"));
            menu.setName(app.getAppName());
            view.showMenu(menu, built.getEncodedQuery());
        } else {
            AppLinkUtils.openLink(context, link, null);
        }
    }

    @Override
    public void updateExtendTime(String groupId, String extendUpdateTime) {
        Group stored = GroupCacheItem.loadGroup(groupId);
        if (stored == null || TextUtils.equals(stored.extendUpdateTime, extendUpdateTime)) {
            return;
        }
        stored.extendUpdateTime = extendUpdateTime;
        GroupCacheItem.insertOrUpdate(stored);
        if (group != null && TextUtils.equals(group.groupId, groupId)) {
            group.extendUpdateTime = extendUpdateTime;
        }
    }
}
