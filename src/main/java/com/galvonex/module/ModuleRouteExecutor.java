/*
 * Routes a URI together with a bundle of extras, reporting the outcome through RouteCallback. When
 * the bundle has an "openId", it first asks the server for the matching persons on a background
 * request and continues on the main thread. It then writes their ids into the same bundle and
 * either navigates to the URI or, for the create-group URI, creates a group on the server and
 * opens its chat. The boolean returned by execute only says the input was accepted, not that
 * routing succeeded.
 */
package com.galvonex.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.framework.router.RouteBuilder;
import com.galvonex.framework.router.Router;
import com.galvonex.module.sdk.route.RouteCallback;
import com.galvonex.module.sdk.route.RouteExecutor;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * <pre>
 *     desc   : 路由执行器
 * </pre>
 */
public class ModuleRouteExecutor implements RouteExecutor {

    /**
     * synchronized covers only this call. The person request finishes later, outside the lock, so
     * two calls can still route concurrently.
     */
    @SuppressLint("CheckResult")
    @Override
    public synchronized boolean execute(final Context context, final String uri, final Bundle bundle, final RouteCallback listener) {
        boolean success = false;
        if (!TextUtils.isEmpty(uri) && bundle != null) {
            Log.d("RouteExecutor", bundle.toString());
            // The whole string is passed on unchanged as the request's oids value, without being
            // split.
            final String oids = bundle.getString("openId");
            if (!TextUtils.isEmpty(oids)) {
                SubstitutionPersonInfoRequest request = new SubstitutionPersonInfoRequest(oids);
                // Results are delivered on the main thread, so navigation and the listener
                // callbacks run there.
                NetworkClient.getInstance().rxRequest(request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Response<List<PersonDetail>>>() {
                            @Override
                            public void accept(Response<List<PersonDetail>> response) throws Exception {
                                // A failed response or an empty person list reports failure and
                                // does no routing at all.
                                if (!response.isSuccess() || CollectionUtils2.isEmpty(response.getResult())) {
                                    if (listener != null) {
                                        listener.onFail("获取人员数据失败！");
                                    }
                                    return;
                                }
                                routeWithPersons(context, uri, bundle, response.getResult(), listener);
                            }
                        });
            } else {
                // Without an openId, the bundle is routed as given and no person ids are added.
                routeWithPersons(context, uri, bundle, null, listener);
            }
            // Set to true even while the person request is still pending. The real outcome arrives
            // only through the listener.
            success = true;
        } else {
            // An empty URI or a null bundle returns false and reports failure straight away.
            Log.w("RouteExecutor", "ModuleRouteExecutor execute 数据异常！");
            if (listener != null) {
                listener.onFail("uri is null or bundle data is null！");
            }
        }
        return success;
    }

    private void routeWithPersons(Context context, String uri, Bundle bundle, List<PersonDetail> personDetails, RouteCallback listener) {
        if (!CollectionUtils2.isEmpty(personDetails)) {
            // This writes into the caller's bundle. One person sets "userId" and "personIds". Two
            // or more set "personIds" in the order the server returned them.
            if (personDetails.size() == 1) {
                bundle.putString("userId", personDetails.get(0).id);
                bundle.putStringArray("personIds", new String[]{personDetails.get(0).id});
            } else {
                String[] personIds = new String[personDetails.size()];
                for (int i = 0; i < personDetails.size(); i++) {
                    String id = personDetails.get(i).id;
                    personIds[i] = id;
                }
                bundle.putStringArray("personIds", personIds);
            }
        }
        // Built for every URI, but navigate is called only in the non-group branch below.
        RouteBuilder cRouter = Router.build(context, uri)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtras(bundle);
        //创建群聊
        if ("cloudhub://createGroup".equals(uri)) {
            // For this URI the builder above is never navigated. The chat screen is opened only
            // after the group is created.
            createGroupFromPersons(context, bundle, listener);
        } else {
            cRouter.navigate();
            if (listener != null) {
                // Reports success with an empty bundle once navigate has been called.
                listener.onSuccess(new Bundle());
            }
        }
    }

    /**
     * Needs "personIds" in the bundle. With no openId, the caller must have supplied them, or this
     * fails before any network call.
     */
    private void createGroupFromPersons(final Context context, final Bundle bundle, final RouteCallback listener) {
        String[] array = bundle.getStringArray("personIds");
        if (null == array || array.length == 0) {
            if (listener != null) {
                listener.onFail("获取人员数据失败！");
            }
            return;
        }
        // May be null when the caller set no "groupName". It is passed to the request unchanged.
        String name = bundle.getString("groupName");
        final CreateGroupRequest createJson = new CreateGroupRequest();
        CreateGroupResponse personsJson = new CreateGroupResponse();
        createJson.setGroupName(name);
        // Each id is added to both the request and the response object, in array order.
        for (String tmp : array) {
            createJson.addUserId(tmp);
            personsJson.addUserId(tmp);
        }
        // The context must be an Activity, because it is cast here.
        NetClient.send((Activity) context, createJson, personsJson, new SimpleCallback<com.dornemex.eas.eclite.support.net.BaseResponse>() {
            @Override
            public void onResult(com.dornemex.eas.eclite.support.net.BaseResponse result) {
                if (result.isSuccess()) {
                    // The cast relies on the result being the CreateGroupResponse passed as the
                    // second argument above.
                    Group group = ((CreateGroupResponse) result).getGroup();
                    // The group id and title are added to the caller's bundle. That same bundle
                    // opens the chat and is handed to onSuccess.
                    bundle.putString("groupId", group.groupId);
                    bundle.putString("title", group.groupName);
                    Router.build(context, "cloudhub://chat/activity")
                            .putExtras(bundle).navigate();
                    if (listener != null) {
                        listener.onSuccess(bundle);
                    }
                } else {
                    // The toast and the failure message both join the localised failure text with
                    // the server's error text.
                    DeviceUtils.showToast(DeviceUtils.getStringById(R.string.personcontact_select_create_fail) + result.getError());
                    if (listener != null) {
                        listener.onFail(DeviceUtils.getStringById(R.string.personcontact_select_create_fail) + result.getError());
                    }
                }
            }
        });
    }
}
