package com.melvenix.android.service;

import com.dornemex.eas.eclite.event.MessageListener;
import com.dornemex.eas.eclite.event.MessageSender;
import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.ImRefreshEvent;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.group.event.GroupReinitEvent;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.mixcloud.params.MixcloudParamsParser;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.GroupChangeEvent;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.EventBusHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries out the syncs that the server's commands ask for (group lists, unread states, mixed-cloud
 * parameters, persons, to-dos) and hands a synced group list on to the screens. The IM client does
 * the fetching; this keeps the sync points and tells the lists to reload. Called off the main thread.
 */
public class RemoteSyncManager {

    private static final RemoteSyncManager INSTANCE = new RemoteSyncManager();

    public static RemoteSyncManager getInstance() {
        return INSTANCE;
    }

    private RemoteSyncManager() {
    }

    /** The group whose chat is open (its messages are not announced), as the chat screen recorded it. */
    public String getCurrentGroupId() {
        return UserPrefs.getCurrentGroupId();
    }

    /** The inner groups changed since the last sync point. */
    public void syncGroupList() {
        IMClient.getInstance().syncGroups(false, Cache.getLastUpdateTime());
    }

    /** The external groups (and their people's states) changed since the last sync point. */
    public void syncGroupListExt() {
        IMClient.getInstance().syncGroups(true, Cache.getLastUpdateTime());
    }

    /** The groups of a public account since its own sync point. */
    public void syncPublicAccountGroups(String publicId, String timeStamp) {
        IMClient.getInstance().syncGroups(false, timeStamp);
    }

    /** A page of the group list was stored: the conversation lists reload (all of it after a full sync), a changed group's open chat fetches. */
    public void dispatchSyncResult(GroupListResponse resp, boolean isFull, boolean isExt) {
        if (resp == null || !resp.isOk()) {
            return;
        }
        if (isFull && !resp.isMore()) {
            EventBusHelper.post(new GroupReinitEvent());
        }
        EventBusHelper.post(new ImRefreshEvent());
        // An incremental page holds the groups changed since the last sync point: an open chat of
        // one of them fetches what came (a full sync lists every group, and the lists reload).
        if (!isFull && resp.getGroups() != null) {
            for (Group group : resp.getGroups()) {
                GroupChangeEvent changed = new GroupChangeEvent();
                changed.group = group;
                EventBusHelper.post(changed);
            }
        }
        MessageSender.notifyListeners(MessageListener.TYPE_GROUP_LIST, resp);
    }

    /** The server's settings changed: new messages and commands are fetched. */
    public void syncXTMessages() {
        IMClient.getInstance().pollOnce("sync");
    }

    /** Messages were read elsewhere: the unread states are fetched again. */
    public void syncUnreadMessages() {
        IMClient.getInstance().pollOnce("read");
    }

    /** New messages are flagged for the user (notices): they are fetched. */
    public void syncUnreadMessagesFlagged() {
        IMClient.getInstance().pollOnce("notice");
    }

    /** The organisation changed: the group lists load again from the store. */
    public void refreshGroupCache() {
        EventBusHelper.post(new GroupReinitEvent());
    }

    /**
     * The mixed-cloud parameters changed: they are fetched (the parser applies the team settings
     * they carry and reads the domains again) and, once fetched, the sync point is kept.
     */
    public void syncMCloudParams(String lastUpdateTime) {
        final MixcloudParamsParser parser = new MixcloudParamsParser();
        NetClient.execute(openRequest("openaccess/company/mcloudParams"), new Response() {
            @Override
            protected void decodeBody(JSONObject body) {
                parser.decodeBody(body);
            }
        });
        if (parser.getParams() != null) {
            UserPrefs.setMCloudParamLastUpdateTime(lastUpdateTime);
        }
    }

    /** The company's feature switches and configs: fetched and kept where their readers read them. */
    public void syncFeatureSwitches() {
        NetClient.execute(openRequest("openaccess/company/featureSwitches"), new Response() {
            @Override
            protected void decodeBody(JSONObject body) {
                JSONObject data = body.optJSONObject("data");
                if (data != null) {
                    FeatureSwitchUtil.saveSwitches(data.optJSONObject("switches"));
                    FeatureConfigsManager.getInstance().saveConfigs(data.optJSONObject("configs"));
                    FeatureSwitchUtil.setSwitchesLoaded(true);
                }
            }
        });
    }

    /** A request of the open API, with no parameters, to action. */
    private static Request openRequest(final String action) {
        return new Request() {
            @Override
            public Pair[] getParams() {
                return new Pair[0];
            }

            @Override
            public void genMetaData() {
                setTypeAndAction(TYPE_OPEN, action);
            }
        };
    }

    /** The persons named in extra (a JSON array of ids) changed: they are fetched and cached. */
    public void syncPersonsByIds(String updateTime, String extra) {
        List<String> ids = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(extra);
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (Exception e) {
            return;
        }
        if (ActivityNavigator.fetchPersons(ids) != null) {
            UserPrefs.setPublicAccountLastUpdateTime(updateTime);
        }
    }

    /** The to-do notices changed at time: the sync point is kept and the message list (which shows them) reloads. */
    public void syncTodoNotice(long time) {
        TeamSettings.putLong("todo_notice_updatetime", time);
        EventBusHelper.post(new ImRefreshEvent());
    }

    /** A person met in a group: the profile, told which group (a linked space's group shows it so). */
    public void openPersonInfoFromGroup(Activity activity, String personId, Group group) {
        if (activity == null || TextUtils.isEmpty(personId)) {
            return;
        }
        PersonDetail person = PersonCache.getInstance().getPersonDetail(personId);
        if (person == null) {
            person = new PersonDetail();
            person.id = personId;
        }
        ActivityNavigator.openPersonInfoLinked(activity, person, group != null && group.isLinkSpaceGroup());
    }
}
