/*
 * Manages app access for users: adding an app to the portal, opening it for a user, reading and
 * writing open-app authorization, and two static lookups for app authorization and company role
 * tags. Instance methods report outcomes to registered AppPermissionListener objects through
 * notifyUpdate and dispatchUpdate. getOpenAppAuthInfo, queryAppAuth and loadCompanyRoleTags report
 * only to the callback passed in. Most requests go through HttpRemoter with a SimpleCallback whose
 * onResult casts the result to BaseResponse and branches on isOk. The exceptions are
 * loadCompanyRoleTags, which uses NetworkClient, and addAppForUser, which goes through
 * AccountUtils.
 */
package com.melvenix.android.ui.model;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCacheDao;
import com.melvenix.android.util.ToastUtil;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthReq;
import com.dornemex.eas.eclite.message.openserver.QueryAppAuthRequest;
import com.dornemex.eas.eclite.message.openserver.QueryAppAuthResponse;
import com.dornemex.eas.eclite.message.openserver.CommonResponse;
import com.dornemex.eas.eclite.message.openserver.SetOpenAppAuthReq;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.BaseResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.emp.net.message.mcloud.OpenAppForUserRequest;
import com.galvonex.account.share.AccountUtils;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetCompanyRoleTagByTokenReq;

import java.util.List;

import org.json.JSONObject;

public class AppPermissionModel extends BaseModel<AppPermissionModel.AppPermissionListener, AppPermissionModel.UpdateType> {
    /**
     * Failure callbacks mostly carry nothing; only onSetOpenAppAuthFail receives the server error
     * code.
     */
    public interface AppPermissionListener {
        void onSetOpenAppAuthSuccess(String id);
        void onSetOpenAppAuthFail(int errorCode);
        void onGetOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams params);
        void onGetOpenAppAuthFail();
        void onOpenAppForUserSuccess();
        void onOpenAppForUserFail();
        void onAddAppForUserSuccess();
        void onAddAppForUserFail();
    }

    /**
     * Used by the static lookups; onFailure takes no details, so a caller cannot tell a network
     * failure from a rejected request.
     */
    public interface ResultCallback<T> {
        void onSuccess(T t);
        void onFailure();
    }

    /**
     * Unlike ResultCallback, failure here carries the server's error code and message.
     */
    public interface OpenAppAuthCallback {
        void onOpenAppAuthLoaded(GetOpenAppAuthResp.GetOpenAppAuthRespParams params);
        void onFail(int errorCode, String msg);
    }

    public enum UpdateType {
        SET_OPEN_APP_AUTH_SUCCESS,
        SET_OPEN_APP_AUTH_FAIL,
        GET_OPEN_APP_AUTH_SUCCESS,
        GET_OPEN_APP_AUTH_FAIL,
        OPEN_APP_FOR_USER_SUCCESS,
        OPEN_APP_FOR_USER_FAIL,
        ADD_APP_FOR_USER_SUCCESS,
        ADD_APP_FOR_USER_FAIL,
        GET_ORG_DETAIL_SUCCESS,
        GET_ORG_DETAIL_FAIL
    }

    @Override
    protected void dispatchUpdate(AppPermissionListener appPermissionListener, UpdateType updateType, Object... objects) {
        // Types sent without arguments read nothing from objects; the others cast objects[0] to
        // the argument the listener method takes.
        switch (updateType) {
            case SET_OPEN_APP_AUTH_SUCCESS:
                appPermissionListener.onSetOpenAppAuthSuccess((String) objects[0]);
                break;
            case SET_OPEN_APP_AUTH_FAIL:
                appPermissionListener.onSetOpenAppAuthFail((int) objects[0]);
                break;
            case GET_OPEN_APP_AUTH_SUCCESS:
                appPermissionListener.onGetOpenAppAuthSuccess((GetOpenAppAuthResp.GetOpenAppAuthRespParams) objects[0]);
                break;
            case GET_OPEN_APP_AUTH_FAIL:
                appPermissionListener.onGetOpenAppAuthFail();
                break;
            case OPEN_APP_FOR_USER_SUCCESS:
                appPermissionListener.onOpenAppForUserSuccess();
                break;
            case OPEN_APP_FOR_USER_FAIL:
                appPermissionListener.onOpenAppForUserFail();
                break;
            case ADD_APP_FOR_USER_SUCCESS:
                appPermissionListener.onAddAppForUserSuccess();
                break;
            case ADD_APP_FOR_USER_FAIL:
                appPermissionListener.onAddAppForUserFail();
                break;
        }
    }

    /**
     * portalModel must be non-null and is marked deleted before it is handed to
     * AccountUtils.addAppToPortal. Success or failure is decided only by the boolean that arrives
     * in onPortalResult.
     */
    public void addAppForUser(final PortalModel portalModel, String txt) {
        portalModel.setDeleted(true);
        Context context = MelvenixApplication.getContext();
        AppCacheDao appMemoryCacheDao = null;
        // A cache DAO is built only when txt is supplied; otherwise null is passed to
        // addAppToPortal.
        if (txt != null) {
            appMemoryCacheDao = new AppCacheDao(context, txt);
        }
        AccountUtils.getInstance().addAppToPortal(context, portalModel, appMemoryCacheDao, new AccountUtils.AppAccessCallback() {

            @Override
            public void onPortalAdded(SendMessageItem item) {

            }

            @Override
            public void onPortalResult(boolean isMobileAcount) {
                // true becomes ADD_APP_FOR_USER_SUCCESS and false becomes ADD_APP_FOR_USER_FAIL;
                // neither update carries the model.
                if (isMobileAcount) {
                    notifyUpdate(UpdateType.ADD_APP_FOR_USER_SUCCESS);
                } else {
                    notifyUpdate(UpdateType.ADD_APP_FOR_USER_FAIL);
                }
            }

            @Override
            public void onError(String msg) {
                // Errors on this path are shown as a toast only, and no listener update is sent.
                ToastUtil.show(MelvenixApplication.getContext(), msg);
            }
        });
    }

    /**
     * Static, so results go straight to the given callback instead of to listeners, and the
     * request is tied to the given Activity through sendRequestFromActivity. A null callback is
     * allowed; the request is still sent and the result dropped.
     */
    public static void queryAppAuth(Activity context, final List<String> appIds, final ResultCallback<? super QueryAppAuthResponse> callback) {
        QueryAppAuthRequest request = new QueryAppAuthRequest();
        request.setAppIds(appIds);
        HttpRemoter.sendRequestFromActivity(context, request, new QueryAppAuthResponse(), new SimpleCallback() {
            @Override
            public void onResult(Object o) {
                handleResponse((BaseResponse) o);
            }

            public void handleResponse(BaseResponse resultModel) {
                if (resultModel.isOk()) {
                    // The cast holds because the response object passed to sendRequestFromActivity
                    // is a QueryAppAuthResponse.
                    QueryAppAuthResponse rerult = (QueryAppAuthResponse) resultModel;
                    if (callback != null) callback.onSuccess(rerult);
                } else {
                    if (callback != null) callback.onFailure();
                }
            }
        });
    }

    /**
     * Static lookup of role tags through NetworkClient; a null list counts as failure, while an
     * empty list is passed to onSuccess.
     */
    public static void loadCompanyRoleTags(final ResultCallback<List<CompanyRoleTagInfo>> callback) {

        GetCompanyRoleTagByTokenReq req = new GetCompanyRoleTagByTokenReq(new Response.ResponseCallback<List<CompanyRoleTagInfo>>() {

            @Override
            protected void onSuccess(List<CompanyRoleTagInfo> list) {
                // With no callback the result is dropped, although the request has already been
                // enqueued.
                if (callback == null) return;
                if (list != null) {
                    callback.onSuccess(list);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) callback.onFailure();
            }
        });
        NetworkClient.getInstance().enqueue(req);
    }

    /**
     * Sends the same request as loadOpenAppAuth, but the result goes to the given callback instead
     * of to listeners, and failure includes the error code and message. A null callback still
     * sends the request and ignores the reply.
     */
    public void getOpenAppAuthInfo(String appId, final OpenAppAuthCallback closeAppAuthCallback) {
        GetOpenAppAuthReq request = new GetOpenAppAuthReq();
        request.setAppId(appId);

        // Kept in a final local so the handler reads the decoded params from this object, the one
        // passed to sendRequest, rather than from its own argument.
        final GetOpenAppAuthResp resp = new GetOpenAppAuthResp();
        HttpRemoter.sendRequest(request, resp, new SimpleCallback() {
            public void handleResponse(BaseResponse model) {
                if (closeAppAuthCallback != null) {
                    if (model.isOk()) {
                        closeAppAuthCallback.onOpenAppAuthLoaded(resp.getParams());
                    } else {
                        closeAppAuthCallback.onFail(model.getErrorCode(), model.getError());
                    }
                }
            }

            @Override
            public void onResult(Object o) {
                handleResponse((BaseResponse) o);
            }
        });
    }

    /**
     * 设置用户授权信息
     */
    public void setOpenAppAuth(String oId ,String eId ,String appId ,String deptId ,String personIds ,String roleIds,int state ,int operation){
        // Every argument is copied onto the request as given; this method does no checking of the
        // ids or of the state and operation values.
        SetOpenAppAuthReq request = new SetOpenAppAuthReq();
        request.setOId(oId);
        request.setEId(eId);
        request.setAppId(appId);
        request.setDeptId(deptId);
        request.setPersonIds(personIds);
        request.setRoleIds(roleIds);
        request.setState(state);
        request.setOperation(operation);

        final String openId = oId;
        // This response's decodeBody is empty, so only the base status and error fields decide the
        // outcome.
        HttpRemoter.sendRequest(request, new BaseResponse() {
            @Override
            protected void decodeBody(JSONObject json) throws Exception {
            }
        }, new SimpleCallback() {
            @Override
            public void onResult(Object o) {
                handleResponse((BaseResponse)o);
            }

            public void handleResponse(BaseResponse resultModel){
                if(resultModel.isOk()){
                    // The explicit Object[] becomes the varargs array itself, so dispatchUpdate
                    // reads objects[0] as the oId String.
                    notifyUpdate(UpdateType.SET_OPEN_APP_AUTH_SUCCESS, new Object[]{openId});
                }else{
                    // The int from getErrorCode is boxed to an Integer here and unboxed again by
                    // the (int) cast in dispatchUpdate.
                    notifyUpdate(UpdateType.SET_OPEN_APP_AUTH_FAIL,resultModel.getErrorCode());
                }
            }
        });
    }

    /**
     * Opens appId for the current user through the given Activity; success and failure carry no
     * payload.
     */
    public void openAppForUser(Activity activity, final String appId) {
        OpenAppForUserRequest request = new OpenAppForUserRequest();
        request.appId = appId;
        HttpRemoter.sendRequestFromActivity(activity, request, new CommonResponse(), new SimpleCallback() {
            @Override
            public void onResult(Object o) {
                handleResponse((BaseResponse) o);
            }

            public void handleResponse(BaseResponse resultModel) {
                if (resultModel.isOk()) {
                    notifyUpdate(UpdateType.OPEN_APP_FOR_USER_SUCCESS);
                } else {
                    notifyUpdate(UpdateType.OPEN_APP_FOR_USER_FAIL);
                }
            }
        });
    }

    /**
     * Listener-based counterpart of getOpenAppAuthInfo: success sends resp.getParams(), and
     * failure sends no details.
     */
    public void loadOpenAppAuth(String appId) {
        GetOpenAppAuthReq request = new GetOpenAppAuthReq();
        request.setAppId(appId);

        final GetOpenAppAuthResp resp = new GetOpenAppAuthResp();
        HttpRemoter.sendRequest(request, resp, new SimpleCallback() {

            public void handleResponse(BaseResponse model) {
                if (model.isOk()) {
                    notifyUpdate(UpdateType.GET_OPEN_APP_AUTH_SUCCESS, resp.getParams());
                } else {
                    notifyUpdate(UpdateType.GET_OPEN_APP_AUTH_FAIL);
                }
            }

            @Override
            public void onResult(Object o) {
                handleResponse((BaseResponse) o);
            }
        });
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }
}
