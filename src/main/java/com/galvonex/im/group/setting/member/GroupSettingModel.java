/*
 * Sends group-setting changes to the server: toggling a status key, renaming, removing one member
 * and clearing message history. Each outcome is reported through ModelCallback on the main thread.
 * Empty ids end a call early without any callback, except a missing group id in switchSetting,
 * which calls onSwitchError directly. clearGroupRecord also wipes the locally stored messages, but
 * only after the server reports success.
 */
package com.galvonex.im.group.setting.member;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DelGroupRecordRequest;
import com.galvonex.request.DelGroupUserRequest;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.request.UpdateGroupNameRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class GroupSettingModel {
    private ModelCallback callback;

    public GroupSettingModel(ModelCallback callback) {
        this.callback = callback;
    }

    /**
     * Requests the opposite of originalStatus: true sends 0 and false sends 1. On success the
     * callback gets the server's status. On failure it gets the original value, so originalStatus
     * false with a failed request reports 0.
     */
    public void switchSetting(boolean originalStatus, String statusKey, String groupId) {
        if (TextUtils.isEmpty(statusKey)) {
            Logger.log("chatsetting", "error: *RequestModel* switchSetting key is null");
            return;
        }

        if (TextUtils.isEmpty(groupId)) {
            Logger.log("chatsetting", "error: *RequestModel* switchSetting groupId is null");
            callback.onSwitchError();
            return;
        }

        SetGroupStatusRequest param = new SetGroupStatusRequest(null);
        param.setParams(groupId, statusKey, originalStatus ? 0 : 1);
        NetworkClient
                .getInstance()
                .sendObservable(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SetGroupStatusRequest.Result>>() {
                    @Override
                    public void accept(Response<SetGroupStatusRequest.Result> response) throws Exception {
                        int status = originalStatus ? 1 : 0;
                        if (response.isSuccess()) {
                            SetGroupStatusRequest.Result result = response.getResult();
                            status = result.status;
                        }
                        Logger.log("chatsetting", "pro: *RequestModel* switchSetting network finish");
                        callback.onSwitchSettingChanged(response.isSuccess(), statusKey, status);
                    }
                });
    }

    /**
     * newName is not checked and is echoed back to the callback as given.
     */
    public void updateGroupName(String groupId, String newName) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        UpdateGroupNameRequest param = new UpdateGroupNameRequest(null);
        param.setParam(groupId, newName);
        NetworkClient.getInstance().sendObservable(param).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<UpdateGroupNameRequest.Result>>() {
            @Override
            public void accept(Response<UpdateGroupNameRequest.Result> response) throws Exception {
                callback.onGroupNameUpdated(response.isSuccess(), newName);
            }
        });
    }

    /**
     * The single id is wrapped in a list because the request takes a list of person ids.
     */
    public void removeMember(final String personId, final String groupId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(personId)) {
            return;
        }

        DelGroupUserRequest param = new DelGroupUserRequest(null);
        List<String> personIds = new ArrayList<>();
        personIds.add(personId);
        param.setParam(groupId, personIds);
        NetworkClient.getInstance().sendObservable(param).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<DelGroupUserRequest.Result>>() {
            @Override
            public void accept(Response<DelGroupUserRequest.Result> response) throws Exception {
                callback.onMemberRemoved(response.isSuccess(), personId);
            }
        });
    }

    /**
     * The server response is mapped to a success flag. On success the local messages for the group
     * are cleared through the store opened with 0 and through MsgCacheItem, and both run before
     * the switch to the main thread.
     */
    public void clearGroupRecord(final String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        DelGroupRecordRequest param = new DelGroupRecordRequest(null);
        param.setParam(groupId);
        NetworkClient.getInstance().sendObservable(param)
                .map(new Function<Response<DelGroupRecordRequest.Result>, Object>() {
                    @Override
                    public Object apply(Response<DelGroupRecordRequest.Result> response) throws Exception {
                        return parseDeleteResult(response);
                    }

                    private Boolean parseDeleteResult(Response<DelGroupRecordRequest.Result> response) throws Exception {
                        return response.isSuccess();
                    }
                }).map(new Function<Object, Boolean>() {
            @Override
            public Boolean apply(Object object) throws Exception {
                return deleteRecordsIfSuccess(object);
            }

            private Boolean deleteRecordsIfSuccess(Object object) throws Exception {
                Boolean result = (Boolean) object;
                if (result) {
                    XTMessageDataHelper xtMessageDataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
                    xtMessageDataHelper.clearMessages(groupId);

                    MsgCacheItem.delMessage(groupId);
                }
                return result;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                onRecordDeleted(aBoolean);
            }

            public void onRecordDeleted(Boolean result) throws Exception {
                callback.onRecordCleared(result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.log("chatsetting", "error: *RequestModel* clearGroupRecord failed");
                callback.onRecordCleared(false);
            }
        });
    }

    /**
     * Result callbacks arrive on the main thread, while onSwitchError is called synchronously from
     * switchSetting.
     */
    public interface ModelCallback {
        void onGroupNameUpdated(boolean isSuccess, String newName);

        void onMemberRemoved(boolean isSuccess, String pid);

        void onRecordCleared(boolean isSuccess);

        void onSwitchSettingChanged(boolean isSuccess, String key, int newStatus);

        void onSwitchError();
    }

}
