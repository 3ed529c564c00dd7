/*
 * Opens a chat from a bridge request, picking the target by openId or, when openId is empty, by
 * groupId. Ids ending in EXT_ID_SUFFIX are looked up in PersonCache, "XT-" ids go through
 * loadPersonDetailById to a person info page, and other openIds are resolved on the server into a
 * PersonDetail for openChat. Group chats start only after GroupChecker accepts the groupId. With
 * isPopToRoot the chat starts for a result under RequestCodes.OPEN_CHAT, which onActivityResult
 * answers by opening the home screen.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.openserver.GetPersonByOpenIdRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonByOpenIdResponse;
import com.dornemex.eas.eclite.message.person.PersonInfoRequest;
import com.dornemex.eas.eclite.message.person.PersonInfoResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.emp.data.prefs.AppPrefs;
import com.dornemex.xuntong.lightapp.runtime.BooleanCallback;
import com.dornemex.xuntong.lightapp.runtime.GroupChecker;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;
import com.galvonex.im.chat.ui.ChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenChatOperation extends ActivityOperation implements ActivityResultListener {

    public OpenChatOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, final BridgeCallback callback)
            throws Exception {
        JSONObject data = request.getData();
        // Without request data the call fails before setAsync is called, so unlike the branches
        // below this path never calls complete().
        if (data == null) {
            callback.setSuccess(false);
            callback.setError(DeviceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        // Marked async before any branch, so every path below must call complete() itself or leave
        // the callback pending.
        callback.setAsync(true);
        // optString returns an empty string for a missing key, so the StringUtils.isEmpty checks
        // below treat absent and empty ids alike.
        final String openId = data.optString("openId");
        final String groupId = data.optString("groupId");
        final boolean isPopToRoot = data.optBoolean("isPopToRoot", false);//是否清空聊天窗口上级Activity:true-是
        final String draft = data.optString("draft");
        final String msgId = data.optString("msgId");//消息Id
        if (!StringUtils.isEmpty(openId)) {
            // For external ids, a cached person marked as an external friend gets a chat, while
            // anyone else, a cache miss included, gets the user info page; success is reported in
            // both cases.
            if (openId.endsWith(AppConfig.EXT_ID_SUFFIX)) {
                PersonDetail person = PersonCache.getInstance().getById(openId);
                if (person != null && person.isExtFriend()) {
                    if (isPopToRoot){
                        openChat(person, draft, msgId,true);
                    }else {
                        openChat(person, draft, msgId,false);
                    }
                } else {
                	ActivityNavigator.openUserInfoWithHeader(mActivity, openId, (HeaderController.Header) null);
                }
                callback.setSuccess(true);
                callback.complete();
            } else if (openId.startsWith("XT-")) {
                // The lookup runs asynchronously and its outcome never reaches the callback:
                // success is completed at once, before any person info page opens.
                loadPersonDetailById(openId);
                callback.setSuccess(true);
                callback.complete();
                return;
            } else {
                // Any other openId is resolved by the server using the stored open token, and the
                // callback is completed from the response handler instead of here.
                GetPersonByOpenIdRequest request2 = new GetPersonByOpenIdRequest();
                request2.setOpenId(openId);
                request2.setToken(AppPrefs.getInstance().getOpenToken());

                NetClient.send(request2, new GetPersonByOpenIdResponse(), new SimpleCallback() {
                    @Override
                    public void onResult(Object object) {
                        Response bonObjRep = (Response) object;
                        handleResponse(bonObjRep);
                    }

                    public void handleResponse(Response response) {
                        // If the activity is no longer valid the handler returns without setting a
                        // result, leaving the callback pending.
                        if (ActivityGuard.isActivityInvalid(mActivity)) {
                            return;
                        }
                        if (response.isOk()) {
                            PersonDetail openPerson = ((GetPersonByOpenIdResponse) response).getPersonDetail();
                            if (openPerson == null) {
                                callback.setSuccess(false);
                                callback.setError(DeviceUtils.getStringById(R.string.js_bridge_3));
                                callback.complete();
                                return;
                            }
                            // When Me's open_eid equals the person's eid, the PersonDetail
                            // returned by the server is used for the chat as it is.
                            if (TextUtils.equals(Me.get().open_eid, openPerson.eid)) {
                                if (isPopToRoot){
                                    openChat(openPerson, draft, msgId,true);
                                }else {
                                    openChat(openPerson, draft, msgId,false);
                                }
                                // 成功, 完成事件
                                callback.setSuccess(true);
                            } else {
                                // Otherwise a chat is possible only through wbUserId: a new
                                // PersonDetail gets the id wbUserId plus EXT_ID_SUFFIX, the same
                                // suffix the first branch recognises, and its name falls back to
                                // name when userName is empty.
                                if (!StringUtils.isEmpty(openPerson.wbUserId)) {
                                    PersonDetail detail = new PersonDetail();
                                    detail.id = openPerson.wbUserId + AppConfig.EXT_ID_SUFFIX;
                                    detail.name = StringUtils.isEmpty(openPerson.userName) ? openPerson.name : openPerson.userName;
                                    detail.photoUrl = openPerson.photoUrl;
                                    detail.status = openPerson.status;
                                    detail.jobTitle = openPerson.jobTitle;
                                    detail.defaultPhone = openPerson.defaultPhone;
                                    detail.department = openPerson.department;
                                    // This path completes the callback itself before returning.
                                    openChat(detail, draft, msgId, isPopToRoot);
                                    callback.setSuccess(true);
                                    callback.complete();
                                    return;
                                } else {
                                    // A missing wbUserId gives the same js_bridge_3 error as a
                                    // missing person; complete() is called after the if/else.
                                    callback.setSuccess(false);
                                    callback.setError(DeviceUtils.getStringById(R.string.js_bridge_3));
                                }
                            }
                            // Reached only when response.isOk(); a failed response is completed
                            // as a failure below.
                            callback.complete();
                        } else {
                            // A failed response forwards the response's own error text.
                            callback.setSuccess(false);
                            callback.setError(response.getError());
                            callback.complete();
                        }
                    }
                });
            }
        } else if (!StringUtils.isEmpty(groupId)) {
            //判断群是否解散
            new GroupChecker(new BooleanCallback() {
                @Override
                public void onResult(boolean success) {
                    // Only a true result from GroupChecker starts ChatActivity; false reports
                    // js_bridge_4, and complete() runs after either outcome.
                    if (success) {
                        //群没有解散
                        Intent openChat = new Intent(mActivity, ChatActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing ChatActivity in the task
                        // forward and closes the activities above it; person chats started by
                        // openChat do not set this flag.
                        openChat.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        openChat.putExtra("groupId", groupId);
                        if (!StringUtils.isEmpty(draft)) {
                            openChat.putExtra("draft", draft);
                        }
                        if (!TextUtils.isEmpty(msgId)) {
                            openChat.putExtra("msgId", msgId);
                        }
                        if (isPopToRoot){
                            // Same launch rule as openChat: only the for-result start lets
                            // onActivityResult react when this chat returns.
                            mActivity.startActivityForResult(openChat, RequestCodes.OPEN_CHAT);
                        }else{
                            mActivity.startActivity(openChat);
                        }
                        callback.setSuccess(true);
                    } else {
                        callback.setSuccess(false);
                        callback.setError(DeviceUtils.getStringById(R.string.js_bridge_4));
                    }
                    callback.complete();
                }
            }, groupId).checkGroup(groupId);
        } else {
            // With neither id present the request fails with js_bridge_5.
            callback.setSuccess(false);
            callback.setError(DeviceUtils.getStringById(R.string.js_bridge_5));
            callback.complete();
        }
    }

    /**
     * Resolves a person by id and opens their person info page, trying PersonCache first and the
     * server second; a cache hit returns before the network call and before anything is saved.
     */
    private void loadPersonDetailById(final String id) {
        ApiClient.runAsync(null, new ApiClient.RequestCallback<Object>() {
            // Set in run and read in onSuccess; it stays null when neither the cache nor the
            // server yields a matching id, and then nothing opens.
            PersonDetail person = null;

            @Override
            public void run(Object status) throws AbsException {
                final PersonDetail detail = PersonCache.getInstance().getById(id);
                if (detail != null) {
                    person = detail;
                    return;
                }
                PersonInfoRequest requestPerson = new PersonInfoRequest();
                JSONArray ids = new JSONArray();
                ids.put(id);
                // The request takes the ids as a JSON array string, so id XT-12 becomes ["XT-12"].
                requestPerson.ids = ids.toString();
                PersonInfoResponse responseJson = new PersonInfoResponse();

                NetClient.send(requestPerson, responseJson);
                // The server may return several persons; the first one whose id equals the
                // requested id is chosen.
                if (responseJson.persons != null && !responseJson.persons.isEmpty()) {
                    for (int i = 0; i < responseJson.persons.size(); i++) {
                        if (responseJson.persons.get(i).id.equals(id)) {
                            person = responseJson.persons.get(i);
                            break;
                        }
                    }
                }
                // Every returned person is passed to saveAll, not just the match.
                PersonCache.getInstance().saveAll(responseJson.persons, false);
            }

            @Override
            public void onSuccess(Object status) {
                if (person != null) {
                    ActivityNavigator.openPersonInfoWithSource(mActivity, person, "");
                }
            }

            // Errors are dropped: no page opens and the bridge callback never hears of it, since
            // execute has already completed it.
            @Override
            public void onError(Object status, AbsException exception) {
            }
        });
    }

    /**
     * Builds the ChatActivity intent for one person: the PersonDetail itself travels as the header
     * extra beside its id, name, hasOpened flag and default phone, while draft and msgId are added
     * only when non-empty. isPopToRoot chooses startActivityForResult under OPEN_CHAT over a plain
     * start.
     */
    private void openChat(PersonDetail detail, String draft, String msgId,boolean isPopToRoot) {
        Intent openChat = new Intent();
        openChat.putExtra("userId", detail.id);
        openChat.putExtra("header", detail);
        openChat.putExtra("title", detail.name);
        openChat.putExtra("hasOpened", detail.hasOpened());
        openChat.putExtra("defaultPhone", detail.defaultPhone);
        if (!StringUtils.isEmpty(draft)) {
            openChat.putExtra("draft", draft);
        }
        if (!TextUtils.isEmpty(msgId)) {
            openChat.putExtra("msgId", msgId);//消息Id
        }
        openChat.setClass(mActivity, ChatActivity.class);
        if (isPopToRoot){
            mActivity.startActivityForResult(openChat, RequestCodes.OPEN_CHAT);
        }else {
            mActivity.startActivity(openChat);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OPEN_CHAT results navigate to home with no uri, and false is returned whatever the
        // request code.
        if (requestCode == RequestCodes.OPEN_CHAT) {
            //返回首页
            ActivityNavigator.openHomeWithUri(mActivity, (Uri) null);
            return false;
        }
        return false;
    }
}
