/*
 * Handles the outcome of picking people for a group chat on the settings screen. Picks that are
 * not the current user and not already in the group either go straight to the server as additions
 * to the shown group, or are merged with the existing members and passed to a create-group page.
 * When that page returns, onActivityResult sends a create-group request built from its extras and
 * pushes the resulting group to the view. The outside contacts picked in the first step are held
 * in createOutContactIds until the new group exists. They are then invited and the field is
 * cleared. The caller therefore needs the order onMemberPicked, then the create page, then
 * onActivityResult.
 */
package com.galvonex.im.group.setting.member;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ObjectHolder;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.galvonex.account.share.AccountUtils;
import com.galvonex.im.group.CreateGroupSettingActivity;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateGroupRequestV3;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class GroupMemberPresenter {
    /**
     * Used to start the create page, to hop back to the UI thread after background work, to build
     * the error dialog, and to drop late server replies once the activity is finishing.
     */
    private Activity mActivity;

    private GroupView view;
    private ViewCallback callback;
    /** Outside contacts picked for the group the create-group page makes; invited once it exists. */
    private ArrayList<String> createOutContactIds;

    public GroupMemberPresenter(Activity activity, GroupView view, ViewCallback callback) {
        mActivity = activity;
        this.view = view;
        this.callback = callback;
    }

    /**
     * Only RESULT_OK results with data are handled. Types 3 and 4 send a create-group request from
     * the page's extras. Type 2 carries a finished group as a serializable extra. Any other type
     * is ignored.
     */
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            int resultType = data.getIntExtra("resultType", -1);
            if (resultType == 3 || resultType == 4) {
                ArrayList<String> personIds = data.getStringArrayListExtra("personIds");
                String groupName = data.getStringExtra("groupName");
                String groupClassifyId = data.getStringExtra("groupClassifyId");
                String customHeaderId = data.getStringExtra("customHeaderId");
                // When the page omits these two flags, both default to true.
                boolean onlyManagerAtAll = data.getBooleanExtra("onlyManagerAtAll", true);
                boolean allowNewMemberViewHistory = data.getBooleanExtra("allowNewMemberViewHistory", true);

                CreateGroupRequestV3 request = new CreateGroupRequestV3(groupName, personIds, groupClassifyId, customHeaderId, onlyManagerAtAll, allowNewMemberViewHistory, null, new Response.ResponseCallback() {
                    // A null body shows the failure toast with an empty detail. Otherwise parsing
                    // and caching run on the general pool, and the view is updated back on the UI
                    // thread.
                    protected void handleCreateResponse(final JSONObject node) {
                        if (node == null) {
                            view.showToast(String.format(DeviceUtils.getStringById(R.string.ext_217), ""));
                            return;
                        }

                        ImThreadPool.getGeneralPool().execute(() -> {
                            final Group group = CreateGroupRequestV3.parseAndCacheResponse(node);
                            mActivity.runOnUiThread(() -> {
                                // Outside contacts held since launchCreateGroupPage are invited
                                // into the new group once. Clearing the field keeps a later create
                                // from inviting them again.
                                if (group != null && createOutContactIds != null && !createOutContactIds.isEmpty()) {
                                    AccountUtils.inviteExtPersons(mActivity, null, createOutContactIds, group.groupId, null);
                                    createOutContactIds = null;
                                }
                                // The id is captured before updateGroup replaces the view's group.
                                // For example, with the old id "A" and the new id "B",
                                // onGroupChanged(resultType == 3) fires. If the id stays "A",
                                // onMembersUpdated fires instead.
                                String oldGroupId = view.getGroup() != null
                                        ? view.getGroup().groupId : null;
                                view.updateGroup(group);
                                if (view.getGroup() != null && !view.getGroup().groupId.equals(oldGroupId)) {
                                    callback.onGroupChanged(resultType == 3);
                                } else {
                                    callback.onMembersUpdated();
                                }
                            });
                        });
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        view.showToast(String.format(DeviceUtils.getStringById(R.string.ext_217), exception.getErrorMessage()));
                    }

                    @Override
                    protected void onSuccess(Object result) {
                        handleCreateResponse((JSONObject) result);
                    }

                });
                NetworkClient.getInstance().send(request);
            } else if (resultType == 2) {
                // Type 2 needs no request, and the change is reported with isOpenNewPage false.
                Group group = (Group) data.getSerializableExtra("group");
                view.updateGroup(group);
                callback.onGroupChanged(false);
            }
        }
    }

    /**
     * Builds the set of picked ids that are neither the current user nor already a participant.
     * For example, picks [me, p1, p2] in a group that holds p1 give {p2}. A non-empty set then
     * goes to addMembersToGroup or launchCreateGroupPage, depending on resultType and the create
     * flag.
     */
    public void onMemberPicked(Intent data, Group group, int resultType, String oldGroupId, boolean isNewPage) {
        String[] pids = new String[0];
        Set<String> groupMembers = new HashSet<>();
        if (data.hasExtra("personId")) {
            pids = data.getStringArrayExtra("personId");
            for (int i = 0; i < pids.length; i++) {
                if (!Me.get().isCurrentMe(pids[i])) {
                    boolean isNew = false;
                    // With no group or no participant list, every pick other than the current user
                    // counts as new.
                    if (group == null || group.paticipant == null) {
                        isNew = true;
                    } else {
                        isNew = true;
                        for (PersonDetail detail : group.paticipant) {
                            if (pids[i].equals(detail.id)) {
                                isNew = false;
                                break;
                            }
                        }
                    }

                    if (isNew) {
                        groupMembers.add(pids[i]);
                    }
                }
            }
        }
        // The picker's cached person details come through the ObjectHolder singleton. It is
        // cleared at once, before any early return, so the list is taken only once.
        ArrayList<String> outcontactids = (ArrayList<String>) data.getSerializableExtra("personIdOutContact");
        List<PersonDetail> detailList = (List<PersonDetail>) ObjectHolder.getInstance().getObject();
        ObjectHolder.getInstance().clear();

        // Picks were made, but each was the current user or an existing member. When no personId
        // extra came back, pids stays empty and the method ends without the toast.
        if (groupMembers.size() == 0 && pids.length > 0) {
            view.showToast(DeviceUtils.getStringById(R.string.ext_214));
            return;
        }

        if (groupMembers.size() > 0) {
            // Type 2 adds to the current group unless the create flag is present and true, in
            // which case it falls through to the create page like type 1. Other types stop here.
            if (resultType == 2) {
                //add online group user
                if (!data.hasExtra("intent_from_group_setting_need_create_group")
                        || !data.getBooleanExtra("intent_from_group_setting_need_create_group", false)
                ) {
                    String[] members = groupMembers.toArray(new String[0]);
                    addMembersToGroup(members, outcontactids, detailList);
                    return;
                }
            } else if (resultType != 1) {
                //ignore other types.
                return;
            }

            //create new group
            launchCreateGroupPage(group, oldGroupId, groupMembers, outcontactids);
        }
    }

    /**
     * Merges existing participants into the caller's set, which is modified in place. With no
     * group, oldGroupId itself is added as a member id. For example, a null group, oldGroupId "u9"
     * and picks {p2} pass [u9, p2] to the page, in HashSet order rather than pick order.
     */
    private void launchCreateGroupPage(Group group, String oldGroupId, Set<String> groupMembers, ArrayList<String> outcontactids) {
        if (group != null) {
            if (group.paticipant != null) {
                for (PersonDetail pd : group.paticipant) {
                    groupMembers.add(pd.id);
                }
            }
        } else if (!StringUtils.isBlank(oldGroupId)) {
            groupMembers.add(oldGroupId);
        }
        createOutContactIds = outcontactids;
        Intent intent = CreateGroupSettingActivity.newIntent(mActivity, new ArrayList<String>(groupMembers), null);

        // The page's result comes back to the host activity under request code 118.
        mActivity.startActivityForResult(intent, 118);
    }

    /**
     * Adds userIds to the view's current group and does nothing if the view has no group. On
     * success it appends the ids to the group's local lists. For the external-group error code it
     * creates an external group instead. Any other failure shows the server error in a dialog.
     */
    private void addMembersToGroup(final String[] userIds, final List<String> outContactIds, final List<PersonDetail> cachedDetails) {
        if (view.getGroup() == null) {
            return;
        }

        AddGroupUserRequest request = new AddGroupUserRequest();
        request.setGroupId(view.getGroup().groupId);
        for (String userId : userIds) {
            request.addUserId(userId);
        }

        NetClient.execute(mActivity, request, new AddGroupUserResponse(), new SimpleCallback() {
            @Override
            public void onResult(Object response) {
                handleResult((NetResponse) response);
            }

            public void handleResult(final NetResponse result) {
                // Drops replies that arrive after the activity is gone or finishing.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                if (result.isSuccess()) {
                    view.showToast(DeviceUtils.getStringById(R.string.ext_215));
                    // The loading dialog covers the background list update and is dismissed on the
                    // UI thread just before onMembersAdded.
                    LoadingDialogManager.getInstance().showLoading(mActivity, null, true, true);
                    ImThreadPool.getGeneralPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The picker's cached details are saved against the group before the
                            // per-id lookups below.
                            if (cachedDetails != null && cachedDetails.size() > 0) {
                                PersonCache.getInstance().savePersons(cachedDetails, view.getGroup());
                            }

                            for (String pid : userIds) {
                                PersonDetail pd = Cache.getPersonDetail(pid);
                                // An id missing from the cache still gets a placeholder holding
                                // only its id, so each added id produces one participant entry.
                                if (pd == null) {
                                    pd = new PersonDetail();
                                    pd.id = pid;
                                }
                                // Both lists are created on first use and appended together, one
                                // entry per added id.
                                if (view.getGroup().paticipant == null) {
                                    view.getGroup().paticipant = new ArrayList<>();
                                }
                                view.getGroup().paticipant.add(pd);

                                if (view.getGroup().paticipantIds == null) {
                                    view.getGroup().paticipantIds = new ArrayList<>();
                                }
                                view.getGroup().paticipantIds.add(pd.id);
                            }

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogManager.getInstance().dismissLoading();
                                    callback.onMembersAdded();
                                }
                            });
                        }
                    });

                } else if (ExceptionCodeMessage.isCreateExtGroup(result.getErrorCode())) {
                    // This error code leads to an external group being built from the current
                    // group plus userIds. On success the outside contacts are invited into the
                    // returned group, and the change is reported with isOpenNewPage true.
                    AccountUtils.createExtGroup(view.getGroup(), userIds, new AccountUtils.CreateExtGroupCallback() {
                        @Override
                        public void onFailed(String errorMsg) {
                            view.showToast(errorMsg);

                        }

                        @Override
                        public void onSuccess(Group group) {
                            if (outContactIds != null && !outContactIds.isEmpty()) {
                                AccountUtils.inviteExtPersons(mActivity, null, outContactIds, group.groupId, null);
                            }
                            view.onGroupCreated(group);
                            callback.onGroupChanged(true);
                        }
                    });
                } else {
                    // Any other failure shows the server's error text with a single OK button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(R.string.tip);
                    builder.setMessage(result.getError());
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.create().show();
                }
            }
        });
    }

    /**
     * onGroupChanged fires when a different group takes the view's place, onMembersAdded after a
     * direct add succeeds, and onMembersUpdated when a create response leaves the same group id.
     */
    public interface ViewCallback {
        void onGroupChanged(boolean isOpenNewPage);
        void onMembersAdded();
        void onMembersUpdated();
    }
}
