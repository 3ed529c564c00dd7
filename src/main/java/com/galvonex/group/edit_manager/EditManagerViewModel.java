/*
 * Holds one group's manager list and changes it through group requests. loadManagers reads the
 * group from the cache off the main thread, parses its stored manager ids, resolves them to people
 * and posts that list. delete and addManagers send requests; on success they update managerIds,
 * save them into the group as JSON, and report through removedIdLiveData, selfRemovedLiveData or
 * addedLiveData. openSelector opens the add-manager picker through the Router with the current
 * count and passes its result to addManagers. loadManagers sets group and managerIds, which the
 * other actions read.
 */
package com.galvonex.group.edit_manager;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.framework.router.Router;
import com.galvonex.framework.router.RouterCallback;
import com.galvonex.group.request.GroupRequest;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.utils.AsyncTaskUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 描述：群管理员管理ViewModel
 */
public class EditManagerViewModel extends AndroidViewModel {
    private Group group;
    /**
     * Ids of the current managers, saved back into group.managerIds after each successful change.
     */
    private List<String> managerIds;
    private MutableLiveData<List<PersonDetail>> membersLiveData;
    private MutableLiveData<Boolean> selfRemovedLiveData;
    private MutableLiveData<String> removedIdLiveData;
    private MutableLiveData<List<PersonDetail>> addedLiveData;

    /**
     * Writes the changed group back to local storage.
     */
    private XTMessageDataHelper messageHelper;

    public EditManagerViewModel(@NonNull Application application) {
        super(application);
        managerIds = new ArrayList<>();
        membersLiveData = new MutableLiveData<>();
        selfRemovedLiveData = new MutableLiveData<>();
        removedIdLiveData = new MutableLiveData<>();
        addedLiveData = new MutableLiveData<>();

        messageHelper = new XTMessageDataHelper(application);
    }

    public static EditManagerViewModel of(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(EditManagerViewModel.class);
    }

    public MutableLiveData<List<PersonDetail>> getMembersLiveData() {
        return membersLiveData;
    }

    public MutableLiveData<Boolean> getSelfRemovedLiveData() {
        return selfRemovedLiveData;
    }

    public MutableLiveData<String> getRemovedIdLiveData() {
        return removedIdLiveData;
    }

    public MutableLiveData<List<PersonDetail>> getAddedLiveData() {
        return addedLiveData;
    }

    public void loadManagers(String groupId) {
        AsyncTaskUtils.execute(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // When the group is not cached, nothing is posted and the list stays empty.
                group = Cache.loadGroup(groupId);
                if (group == null) {
                    return; //群为空
                }
                String managers = group.managerIds;
                if (managers.contains("[")) {  // a JSON array of ids, otherwise a single id
                    managerIds = JsonUtils.getGson().fromJson(managers, new TypeToken<List<String>>() {
                    }.getType());
                } else {
                    // Wrapped in an ArrayList so that later add and remove calls work, since a
                    // singletonList is fixed-size.
                    managerIds = new ArrayList<>(Collections.singletonList(managers));
                }

                LinkedList<PersonDetail> managerPersons = PersonCache.getInstance().queryPersons(group, managerIds);
                // postValue is used because this runs on the background worker, not the main
                // thread.
                membersLiveData.postValue(managerPersons);

                emitter.onComplete();
            }
        });
    }

    public void delete(final String removedId) {
        String managerId = removedId;
        if (Me.get().isCurrentMe(removedId) && group.isExtGroup()) { //在外部群这要使用extid 作为身份标识
            managerId = Me.get().getExtId();
        }

        // The callbacks compare against the id actually sent, which for the user in an external
        // group is the ext id.
        final String removedId2 = managerId;

        GroupRequest.removeMember(group.groupId, managerId, new CommonRequestCallback() {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                // The stored ids are rewritten only when the removed id was in the list.
                if (managerIds.remove(removedId2)) {
                    saveManagerIds(managerIds);
                }

                // Removing oneself is signalled on its own LiveData so the screen can close
                // instead of dropping a row.
                if (Me.get().isCurrentMe(removedId2)) {
                    selfRemovedLiveData.setValue(true);
                } else {
                    removedIdLiveData.setValue(removedId2);
                }

            }
        });
    }

    public void openSelector() {
        Bundle args = new Bundle();
        args.putString("groupId", group.groupId);
        // The picker uses this count to work out how many more managers can be chosen.
        args.putInt("managerSize", managerIds.size());
        Router.navigate(getApplication(), "cloudhub://group_person_manager/select/data/back")
                .withExtras(args)
                .forResult(new RouterCallback<List<PersonDetail>>() {
                    @Override
                    public void onOpen(Object result) {
                    }

                    @Override
                    public void onResult(boolean success, List<PersonDetail> data) {
                        if (success) {
                            addManagers(data);
                        }
                    }
                });
    }

    public void addManagers(List<PersonDetail> details) {
        // A set drops duplicate ids before the request, so two picks of the same person send one
        // id.
        Set<String> memberIds = new HashSet<>();
        for (PersonDetail personDetail: details) {
            memberIds.add(personDetail.id);
        }

        GroupRequest.addMembers(group.groupId, memberIds, new CommonRequestCallback() {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                if (managerIds.addAll(memberIds)) {
                    saveManagerIds(managerIds);
                }
                // The screen receives the picked people as given, not the set of ids that was
                // sent.
                addedLiveData.setValue(details);
            }
        });

    }

    private void saveManagerIds(List<String> managerIds) {
        // Saved as a JSON array, which loadManagers reads back through its "[" branch.
        group.managerIds = JsonUtils.getGson().toJson(managerIds);
        messageHelper.updateGroup(group);
    }
}
