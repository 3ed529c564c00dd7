/*
 * Callback for a department screen: notice update results by org and group id, errors, and person
 * items loaded for a dexId or a department id.
 */
package com.melvenix.android.ui.callback;

import com.galvonex.userinfo.PersonItem;

import java.util.List;

public interface SonDeptView {
    void onNoticeUpdated(String orgId, String groupId, boolean update);
    void onErrorShown(String error);
    void onGroupsLoaded(String dexId, List<PersonItem> items);
    void onMembersLoaded(String deptId, List<PersonItem> entities);
}
