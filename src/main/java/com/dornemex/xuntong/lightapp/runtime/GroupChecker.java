/*
 * Decides whether a group is known to the current user and reports the answer through a
 * BooleanCallback. checkGroup answers at once from the cache. Otherwise it registers a listener
 * and asks the IM client to sync groups. The listener then answers from the refreshed cache or
 * from the returned group list. After the sync, both checks use the groupId given at construction,
 * not the oids passed to checkGroup.
 */
package com.dornemex.xuntong.lightapp.runtime;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.event.MessageListener;
import com.dornemex.eas.eclite.event.MessageSender;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.emp.common.config.UserConfig;
import com.galvonex.im.client.IMClient;

public class GroupChecker {
    BooleanCallback callback;
    private String groupId;

    public GroupChecker(BooleanCallback callback, String groupId) {
        this.callback = callback;
        this.groupId = groupId;
    }

    public void checkGroup(String oids) {
        // An empty oids reports false at once, without any sync.
        if (StringUtils.isEmpty(oids)) {
            callback.onResult(false);
            return;
        }
        Group group = Cache.loadGroup(oids);
        if (group != null) {
            callback.onResult(true);
        } else {
            // 缓存中没有该群组时先注册监听，再同步群组列表
            MessageSender.addListener(loadListener);
            // The listener is added before the sync request, so it is in place when a response
            // arrives. The sync flag is true when oids ends with the configured group suffix.
            String oid = Cache.loadOid(UserConfig.getInstance().getOpenId());
            IMClient.getInstance().syncGroups(oids.endsWith(AppConfig.GROUP_SUFFIX), oid);
        }
    }

    private MessageListener loadListener = new MessageListener() {

        @Override
        public int getType() {
            return 10;
        }

        @Override
        public void onResponse(Response result) {
            Group group = Cache.loadGroup(groupId);
            if (group != null) {
                callback.onResult(true);
            } else {
                // The list is scanned only when the cache still lacks the group. Entries with
                // empty ids are skipped and the first match stops the loop. A null or empty list
                // reports false.
                boolean isInGroupList = false;
                GroupListResponse response = (GroupListResponse) result;
                if (response != null && response.getGroupList() != null && response.getGroupList().size() > 0) {
                    for (int i = 0; i < response.getGroupList().size(); i++) {
                        if (StringUtils.isEmpty(response.getGroupList().get(i).groupId))
                            continue;
                        if (groupId.equals(response.getGroupList().get(i).groupId)) {
                            isInGroupList = true;
                            break;
                        }
                    }
                }
                callback.onResult(isInGroupList);
            }
        }
    };
}
