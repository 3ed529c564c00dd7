package com.galvonex.im.group.setting.member;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.galvonex.im.group.filter.cache.GroupClassifyCache;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.AsyncTaskUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupSettingLoader {

    private GroupView view;
    /**
     * Starts false and changes only when the server check succeeds. A failed or skipped check
     * leaves the last value in place.
     */
    private boolean spaceMainUser = false;

    public GroupSettingLoader(GroupView view) {
        this.view = view;
    }

    public boolean isSpaceMainUser() {
        return spaceMainUser;
    }

    /**
     * A group id takes precedence over a person id. When both are empty, nothing loads and no
     * loading indicator is shown.
     */
    public void loadGroupSetting(String groupId, final String personId, final String personName, final String photoUrl) {
        Consumer<Group> consumer = new Consumer<Group>() {
            @Override
            public void accept(Group group) throws Exception {
                onGroupReady(group);
            }

            // The view is reset before the new group is applied. The space-main-user check runs
            // only for type-1 external groups with at least one participant, and it uses the first
            // participant.
            public void onGroupReady(Group result) throws Exception {
                view.resetView();
                view.updateGroup(result);
                if (result != null && result.groupType == 1 && result.isExtGroup() && result.paticipant != null && result.paticipant.size() > 0) {
                    //获取用户信息
                    checkSpaceMainUser(result.paticipant.get(0));
                }
            }
        };

        if (!TextUtils.isEmpty(groupId)) {
            initGroupByGroupId(groupId, consumer);
        } else if (!TextUtils.isEmpty(personId)) {
            initGroupByUserId(personId, personName, photoUrl, consumer);
        }
    }

    @SuppressLint("CheckResult")
    private void initGroupByGroupId(String groupId, Consumer<Group> callback) {
        view.showLoading(DeviceUtils.getStringById(R.string.ext_503));

        Observable.create(new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                Group group = Cache.loadGroup(groupId);
                Logger.log("yzj-im", "SettingModel initGroupByGroupId, group loaded, group is null ? " + (group == null));
                if (group == null) {
                    group = new Group();
                    group.groupType = 2;
                    group.groupId = groupId;
                }
                emitter.onNext(group);
                emitter.onComplete();
            }
        }).flatMap(new Function<Group, ObservableSource<Group>>() {
            @Override
            public ObservableSource<Group> apply(final Group group) throws Exception {
                GroupClassifyEntity classify = GroupClassifyCache.getInstance().getClassifyByGroupId(group.groupId);
                view.setClassifyEntity(classify);
                // Re-emits the same group instance unchanged, so the flatMap only adds the
                // classify lookup.
                return Observable.create(new ObservableOnSubscribe<Group>() {
                    @Override
                    public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                        emitter.onNext(group);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    private void initGroupByUserId(final String userId, final String personName, final String photoUrl, Consumer<Group> callback) {
        view.showLoading(DeviceUtils.getStringById(R.string.ext_503));
        AsyncTaskUtils.runAsync(new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                PersonDetail pd = Cache.getPersonDetail(userId);
                List<PersonDetail> pdls;
                Group mCurGroup;
                if (pd != null) {
                    Logger.log("yzj-im", "SettingModel initGroupByUserId, person loaded, not null");
                    pdls = new ArrayList<>();
                    mCurGroup = new Group();
                    mCurGroup.groupType = 1;
                    mCurGroup.groupId = pd.id;
                    mCurGroup.headerUrl = pd.photoUrl;
                    pdls.add(pd);
                    mCurGroup.isFake = true;
                    mCurGroup.groupName = pd.name;

                    if (pdls.size() > 0) {
                        mCurGroup.paticipant = pdls;
                    }
                } else if (TextUtils.isEmpty(personName)) {
                    Logger.log("yzj-im", "SettingModel initGroupByUserId, db无人员数据，userName为空，构建一个假的无成员的群组");
                    Group emptyGroup = new Group();
                    emptyGroup.groupId = userId;
                    emptyGroup.groupType = 1;
                    emptyGroup.isFake = true;
                    // This path emits before the status assignment below, so the empty group keeps
                    // its default status.
                    emitter.onNext(emptyGroup);
                    return;
                } else {
                    Logger.log("yzj-im", "SettingModel initGroupByUserId, db无人员数据，userName不空，构建一个假的群组并携带成员");
                    PersonDetail newPerson = new PersonDetail();
                    newPerson.id = userId;
                    newPerson.name = personName;
                    newPerson.photoUrl = photoUrl;
                    newPerson.status = 3;

                    pdls = new ArrayList<>();
                    mCurGroup = new Group();
                    mCurGroup.groupType = 1;
                    mCurGroup.groupId = newPerson.id;
                    mCurGroup.headerUrl = newPerson.photoUrl;
                    pdls.add(newPerson);
                    mCurGroup.isFake = true;
                    mCurGroup.groupName = newPerson.name;

                    if (pdls.size() > 0) {
                        mCurGroup.paticipant = pdls;
                    }
                }

                mCurGroup.status = 35;
                emitter.onNext(mCurGroup);
            }
        }, callback);
    }

    /**
     * Prefers wbUserId and otherwise strips "_ext" from the person id, for example "abc_ext"
     * becomes "abc". replace removes each occurrence, so "a_extb_ext" gives "ab".
     */
    private void checkSpaceMainUser(PersonDetail personDetail) {
        String wbUserId = null;
        if (!TextUtils.isEmpty(personDetail.wbUserId)) {
            wbUserId = personDetail.wbUserId;
        } else if (!TextUtils.isEmpty(personDetail.id) && personDetail.id.endsWith("_ext")) {
            wbUserId = personDetail.id.replace("_ext", "");
        } else {
            wbUserId = null;
        }

        // No request is sent when neither source gives an id.
        if (wbUserId != null && !TextUtils.isEmpty(wbUserId)) {
            final IsSpaceMainUserRequest personInfoRequest = new IsSpaceMainUserRequest(wbUserId, new Response.ResponseCallback() {

                protected void onSpaceMainUserResult(Boolean isMain) {
                    spaceMainUser = isMain;
                }

                @Override
                protected void onFail(NetworkException exception) {
                    Logger.debug("SpacePersonInfo", "NetworkException");
                }

                @Override
                protected void onSuccess(Object result) {
                    onSpaceMainUserResult((Boolean) result);
                }
            });
            NetworkClient.getInstance().send(personInfoRequest);
        } else {
            Logger.debug("SpacePersonInfo", "WbUserId is null");
        }
    }

    /**
     * Fetches the group synchronously inside the background task and saves it to the store opened
     * with 0, and also to the store opened with 4 for external groups. It then emits what
     * Cache.loadGroup returns for the id after saving. A null server group completes without
     * updating the view.
     */
    public void refreshGroup(final String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        AsyncTaskUtils.runAsync(new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                GroupInfoRequest request = new GroupInfoRequest();
                request.setGroupId(groupId);
                GroupInfoResponse response = new GroupInfoResponse();
                NetClient.execute(request, response);

                Group group = response.getGroup();
                if (group == null) {
                    emitter.onComplete();
                    return;
                }

                group.paticipantIds = response.getGroup().paticipantIds;

                XTMessageDataHelper dataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
                dataHelper.saveGroup(group);
                if (group.isExtGroup()) {
                    XTMessageDataHelper extHelp = new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null);
                    extHelp.saveGroup(group);
                }

                List<Group> groupList = new ArrayList<>();
                groupList.add(group);
                dataHelper.saveGroups(groupList, true);

                emitter.onNext(Cache.loadGroup(group.groupId));
                emitter.onComplete();
            }
        }, new Consumer<Group>() {
            @Override
            public void accept(Group group) throws Exception {
                onGroupReady(group);
            }

            public void onGroupReady(Group result) throws Exception {
                view.updateGroup(result);
            }
        });
    }

    /**
     * Removes the group from both stores regardless of group type, on the calling thread.
     */
    public void deleteLocalRecords(final String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        XTMessageDataHelper dataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
        dataHelper.deleteGroup(groupId);

        XTMessageDataHelper extHelp = new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null);
        extHelp.deleteGroup(groupId);
    }

}
