/*
 * Groups account-related helpers: sharing a portal app as a chat message, logging in, inviting
 * people, keeping the ordering and membership of portal apps in step with the server, building and
 * extending groups, leaving a company and checking the current user. Most server calls pass an
 * anonymous ApiClient.RequestCallback to ApiClient.request. Its run step sends through
 * NetClient.send and keeps the response in the callback's own fields, and onSuccess or onFailure
 * later read those fields to tell the caller. The rest go through LoginHelper, NetClient.execute
 * or NetworkClient with a Response.ResponseCallback. The constructor is private, so callers
 * outside the class reach the instance methods only through getInstance.
 */
package com.galvonex.account.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCacheDao;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.InviteResult;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppListCache;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.GroupMembersResponse;
import com.dornemex.eas.eclite.message.openserver.CompanyCancelRequest;
import com.dornemex.eas.eclite.message.openserver.CompanyCancelResponse;
import com.dornemex.eas.eclite.message.openserver.CompanyListRequest;
import com.dornemex.eas.eclite.message.openserver.CompanyListResponse;
import com.dornemex.eas.eclite.message.openserver.InviteMembersRequest;
import com.dornemex.eas.eclite.message.openserver.InviteMembersResponse;
import com.dornemex.eas.eclite.message.openserver.SimpleResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.support.net.NetTask;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.eas.eclite.ui.utils.Base64Utils;
import com.dornemex.emp.login.LoginHelper;
import com.dornemex.emp.net.message.mcloud.AppAccessRequest;
import com.dornemex.emp.net.message.mcloud.AppAccessResponse;
import com.dornemex.emp.net.message.mcloud.PortalOrderRequest;
import com.galvonex.networksdk.exception.ConnectionException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.TimeoutException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.InviteRequest;
import com.galvonex.utils.BitmapThumbUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-call state of its own: the static methods work only on their arguments, and the
 * instance methods read only shared stores such as UserPrefs, AppConfig2 and Me.
 */
public class AccountUtils {
    /**
     * Created lazily by getInstance on first use and then kept for the life of the process.
     */
    private static AccountUtils instance;

    private AccountUtils() {

    }

    /**
     * Builds the share item and also forwards it at once through ActivityNavigator.forwardMessage,
     * so every caller triggers the forward screen as well as getting the item back. A null bitmap
     * falls back to the bundled people image. The image is shrunk by BitmapThumbUtil.compress and
     * Base64-encoded, and the text is the app name and FProfile on two lines.
     */
    private static SendMessageItem buildAppShareItem(Activity activity,
                                                     Bitmap bitmap,
                                                     String shareTitle,
                                                     PortalModel model) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(
                    MelvenixApplication.getContext().getResources(),
                    R.drawable.common_img_people);
        }

        String img = Base64Utils.encode(BitmapThumbUtil.compress(bitmap));
        String content = model.getAppName() + "\n" + model.FProfile;
        SendMessageItem item = SendMessageItem.fromWebForShare("cloudhub://appdetail?appid=" + model.getAppId() + "&appname=" + model
                .getAppName(), shareTitle, content, img, model.getAppName());
        ActivityNavigator.forwardMessage(activity, item, false, false);
        return item;
    }

    /**
     * Shows a confirm dialog whose message comes from resId and whose buttons come from account_60
     * and account_61. The item is built and shared only when the user confirms; dismissing the
     * dialog does nothing and the callback is never called.
     */
    public static void shareAppWithDialog(final Activity activity,
                                          final PortalModel model,
                                          final String title,
                                          int resId,
                                          final ShareCallback callback) {
        DialogFactory.showDialog(activity, null, MelvenixApplication
                .getContext().getString(resId), DeviceUtils.getStringById(R.string.account_60), null,
                DeviceUtils.getStringById(R.string.account_61), new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onConfirm(View v) {
                        shareAppItem(activity, model, title, callback);
                    }
                });
    }

    /**
     * Delivers the built item to the callback once, either right away when there is no logo URL or
     * after Glide finishes loading the logo. In both cases buildAppShareItem has already opened
     * the forward screen.
     */
    public static void shareAppItem(final Activity activity,
                                    final PortalModel model,
                                    final String title,
                                    final ShareCallback callback) {
        if (TextUtils.isEmpty(model.getAppLogo())) {
            SendMessageItem item = buildAppShareItem(activity, null, title, model);
            if (callback != null) {
                callback.onShareItemReady(item);
            }
            return;
        }

        // Uses the application context, so the load follows the application lifecycle and not the
        // activity's; the activity passed in is used only for forwarding.
        Glide.with(MelvenixApplication.getContext())
                .asBitmap()
                .load(model.getAppLogo())
                .placeholder(R.drawable.app_img_app_normal)
                .error(R.drawable.app_img_app_normal)
                .listener(new RequestListener<Bitmap>() {
                    // On a failed load the item is built with the default image here, because the
                    // SimpleTarget below only handles success. Returning false lets Glide go on to
                    // its normal error handling.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object url, Target<Bitmap> target, boolean isFirstResource) {
                        SendMessageItem item = buildAppShareItem(activity, null, title, model);
                        if (callback != null) {
                            callback.onShareItemReady(item);
                        }
                        return false;
                    }

                    // Returns false so Glide still hands the bitmap to the target below, which is
                    // where the success item is built; returning true would stop the callback from
                    // ever firing on success.
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource
                            isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                Transition<? super Bitmap> glideAnimation) {
                        SendMessageItem item = buildAppShareItem(activity, resource, title, model);
                        if (callback != null) {
                            callback.onShareItemReady(item);
                        }
                    }
                });
    }

    /**
     * 获取单例实例，避免重复实例化
     *
     * @return AccountUtils单例
     */
    public static AccountUtils getInstance() {
        // Not synchronized, so two threads calling this at the same moment can each see null and
        // create an instance.
        if (instance == null) {
            instance = new AccountUtils();
        }
        return instance;
    }

    /**
     * 是否登录
     *
     * @return true登录, false没登录
     */
    public static boolean isLoggedIn() {
        // When the feature switch is off this always reports logged out, whatever tokens are
        // stored; when it is on, both the token and its secret must be non-empty.
        if (FeatureSwitchUtil.isFeatureEnabled()) {
            String token = UserPrefs.getToken();
            String tk = UserPrefs.getTokenSecret();
            return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(tk);
        }
        return false;
    }

    /**
     * Returns the task from LoginHelper.login so the caller can keep hold of it. Each listener
     * hook returns true, and isLoading is fixed to true. A successful auth calls onLoginSuccess;
     * onAuthResponse reports only responses that are not successful.
     */
    public NetTask loginWithCallback(final Activity activity, final String net, final String account, final LoginCallback
            loginCallback) {
        return LoginHelper.login(activity, new LoginHelper.LoginListener() {
            @Override
            public boolean onAuthSuccess() {
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess();
                }
                return true;

            }

            @Override
            public boolean onAuthResponse(Response response) {
                // Successful responses are ignored here because success is already reported
                // through onAuthSuccess.
                if (!response.isSuccess()) {
                    if (loginCallback != null) {
                        loginCallback.onLoginFailed(response);
                    }
                }
                return true;
            }

            @Override
            public boolean isLoading() {
                return true;
            }
        }, net, account);
    }

    /**
     * Same as loginWithCallback but also passes phone and password through to LoginHelper.login.
     */
    public NetTask loginWithCallbackExtra(final Activity activity,
                                          final String net,
                                          final String account,
                                          final String phone,
                                          final String pwd,
                                          final LoginCallback loginCallback) {
        return LoginHelper.login(activity, new LoginHelper.LoginListener() {
            @Override
            public boolean onAuthSuccess() {
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess();
                }
                return true;
            }

            @Override
            public boolean onAuthResponse(Response response) {
                if (!response.isSuccess()) {
                    if (loginCallback != null) {
                        loginCallback.onLoginFailed(response);
                    }
                }
                return true;
            }

            @Override
            public boolean isLoading() {
                return true;
            }
        }, net, account, phone, pwd);
    }

    /**
     * Unlike the other login helpers, this returns nothing and clears every table through
     * DatabaseManager before the login starts, so local data is wiped even if the login then
     * fails.
     */
    public void loginWithCallbackFull(final Activity activity, final String net, final String account, final String
            phone, final String pwd, final String countryCode, final String corpId, final LoginCallback loginCallback) {
        DatabaseManager.clearAllTables();
        LoginHelper.login(activity, new LoginHelper.LoginListener() {
            @Override
            public boolean onAuthSuccess() {
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess();
                }
                return true;
            }

            @Override
            public boolean onAuthResponse(Response response) {
                if (!response.isSuccess()) {
                    if (loginCallback != null) {
                        loginCallback.onLoginFailed(response);
                    }
                }
                return true;
            }

            // Keeps the listener's default loading behaviour, where the other two login helpers
            // force true.
            @Override
            public boolean isLoading() {
                return super.isLoading();
            }
        }, net, account, phone, pwd, countryCode, corpId);
    }

    /**
     * Sets source from the from argument, type from extra and inviteFrom to the fixed value
     * "Android". With a callback the request runs tied to the activity, and the
     * InviteMembersResponse result is passed on. Without one it runs through the overload that
     * takes no activity, with a plain SimpleResponse, and the result is read but nothing is done
     * with it.
     */
    public static void inviteWithFrom(Activity activity,
                                      Map<String, String> params,
                                      List<String> userIds,
                                      String from,
                                      String extra,
                                      final SimpleCallback<NetResponse> callback) {
        InviteMembersRequest req = new InviteMembersRequest();
        req.params = params;
        req.userIds = userIds;
        req.source = from;
        req.type = extra;
        req.inviteFrom = "Android";
        final InviteMembersResponse resp = new InviteMembersResponse();

        if (callback != null) {
            NetClient.execute(activity, req, resp, new SimpleCallback<NetResponse>() {
                @Override
                public void onResult(NetResponse i) {
                    // Repeats the outer null check; callback is already known to be non-null in
                    // this branch.
                    if (callback != null) {
                        callback.onResult(i);
                    }
                }
            });
        } else {
            NetClient.execute(req, new SimpleResponse(), new SimpleCallback<NetResponse>() {
                @Override
                public void onResult(NetResponse i) {
                    i.isSuccess();
                }
            });
        }
    }

    /**
     * Shortcut for inviteWithFrom with the type fixed to "other".
     */
    public static void invite(Activity activity, Map<String, String> params, List<String> userIds,
                              String from, SimpleCallback<NetResponse> callback) {
        inviteWithFrom(activity, params, userIds, from, "other", callback);
    }

    /** Invites outside contacts (their ids) into the group groupId, which the server gets as a parameter. */
    public static void inviteExtPersons(Activity activity, Map<String, String> params, List<String> userIds,
                                        String groupId, SimpleCallback<NetResponse> callback) {
        // Copies the map so the caller's map is never changed; a null map becomes an empty one. A
        // groupId key already present is overwritten, and the invite is sent with from "group".
        Map<String, String> all = params == null ? new java.util.HashMap<String, String>() : new java.util.HashMap<String, String>(params);
        all.put("groupId", groupId);
        invite(activity, all, userIds, "group", callback);
    }

    /**
     * Shortcut for inviteWithSourceAndType with an empty type.
     */
    public static void inviteWithSource(Activity activity, Map<String, String> params, List<String> userIds,
                                        String from, SimpleCallback<NetResponse> callback) {
        inviteWithSourceAndType(activity, params, userIds, from, "", callback);
    }

    /**
     * Maps its arguments differently from inviteWithFrom: the from value goes into req.type,
     * falling back to "other" when empty (for example a null from sends type "other"). The type
     * argument goes into req.extra, inviteFrom is empty, and req.source is left unset. The
     * callback handling matches inviteWithFrom.
     */
    public static void inviteWithSourceAndType(Activity activity, Map<String, String> params, List<String> userIds,
                                               String from, String type, SimpleCallback<NetResponse> callback) {
        InviteMembersRequest req = new InviteMembersRequest();
        req.params = params;
        req.userIds = userIds;
        req.type = StringUtils.isEmpty(from) ? "other" : from;
        req.inviteFrom = "";
        req.extra = type;
        final InviteMembersResponse resp = new InviteMembersResponse();

        if (callback != null) {
            NetClient.execute(activity, req, resp, new SimpleCallback<NetResponse>() {
                @Override
                public void onResult(NetResponse i) {
                    if (callback != null) {
                        callback.onResult(i);
                    }
                }
            });
        } else {
            NetClient.execute(req, new SimpleResponse(), new SimpleCallback<NetResponse>() {
                @Override
                public void onResult(NetResponse i) {
                    i.isSuccess();
                }
            });
        }
    }

    /**
     * Passes a null model to ApiClient.request. The run step only clears the given cache, or does
     * nothing when the cache is null, and the success and failure handlers are empty.
     */
    public static void refreshLocalData(final AppCacheDao cache) {
        ApiClient.request(null, new ApiClient.RequestCallback<String>() {
            public void handleFailure(String model, AbsException e) {

            }

            public void handleSuccess(String s) {
            }

            @Override
            public void run(String model) throws AbsException {
                doRequest(model);
            }

            private void doRequest(String model) throws AbsException {
                if (cache != null) {
                    cache.clearCache();
                }
            }

            @Override
            public void onSuccess(String data) {
                handleSuccess(data);
            }

            @Override
            public void onFailure(String model, AbsException e) {
                handleFailure(model, e);
            }
        });
    }

    /**
     * Does nothing for a null or empty list. Otherwise the run step writes the new sequence to the
     * local PortalModelDao and then sends the same list with the given style as a
     * PortalOrderRequest. On success a forced refresh broadcast is sent so app lists reload.
     */
    public static void syncPortalOrder(final List<PortalModel> items, final int style) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // Copies the list so later changes the caller makes do not reach the list being stored and
        // sent.
        final List<PortalModel> list = new ArrayList<PortalModel>();
        list.addAll(items);

        ApiClient.request(list, new ApiClient.RequestCallback<List<PortalModel>>() {
            public void handleFailure(List<PortalModel> items, AbsException e) {

            }

            public void handleSuccess(List<PortalModel> items) {
                AppListCache.sendForceRefreshBroadcast();
            }

            @Override
            public void run(List<PortalModel> items) throws AbsException {
                doRequest(items);
            }

            private void doRequest(List<PortalModel> items) throws AbsException {
                // The local order is written before the server call, so it is already stored by
                // the time the request is sent.
                new PortalModelDao("").updateSeq(items);

                PortalOrderRequest req = new PortalOrderRequest();
                req.setData(items);
                req.setStyle(style);
                SimpleResponse resp = new SimpleResponse();
                NetClient.send(req, resp);
            }

            @Override
            public void onSuccess(List<PortalModel> data) {
                handleSuccess(data);
            }

            @Override
            public void onFailure(List<PortalModel> model, AbsException e) {
                handleFailure(model, e);
            }
        });
    }

    /**
     * Groups the apps by entity. A null model is passed because run ignores its argument and reads
     * the entities list from the enclosing call. An empty or null entities list returns before any
     * request.
     */
    public static void syncSortedApps(final List<AppSortedEntity> entities, final int style) {
        if (entities == null || entities.isEmpty()) {
            return;
        }

        ApiClient.request(null, new ApiClient.RequestCallback<List<PortalModel>>() {
            @Override
            public void run(List<PortalModel> items) throws AbsException {
                doRequest(items);
            }

            @Override
            public void onSuccess(List<PortalModel> data) {
                handleSuccess(data);
            }

            @Override
            public void onFailure(List<PortalModel> model, AbsException e) {
                handleFailure(model, e);
            }

            public void handleFailure(List<PortalModel> items, AbsException e) {

            }

            public void handleSuccess(List<PortalModel> items) {
                AppListCache.sendForceRefreshBroadcast();
            }

            private void doRequest(List<PortalModel> items) throws AbsException {

                final PortalModelDao dao = new PortalModelDao("");

                List<PortalModel> models = new ArrayList<PortalModel>();
                // Numbers gseq by position inside each entity's own appList, starting from zero
                // for each entity: lists [A,B] and [C] give A=0, B=1, C=0. Every app is then
                // gathered into one list for a single updateSeq call.
                for (AppSortedEntity entity : entities) {
                    for (int i = 0; i < entity.appList.size(); i++) {
                        entity.appList.get(i).gseq = i;
                    }

                    models.addAll(entity.appList);
                }

                dao.updateSeq(models);

                PortalOrderRequest req = new PortalOrderRequest();
                // Sends the grouped entities, not the flattened models, so the server gets the
                // per-group structure.
                req.setSortedEntities(entities);
                req.setStyle(style);
                SimpleResponse resp = new SimpleResponse();
                NetClient.send(req, resp);

                resp.isOk();
            }
        });
    }

    /**
     * Does nothing for a null model. The run step fills success, errorCode and errorMsg, which
     * handleSuccess then reads on the result side to choose which callback to call.
     */
    public static void addAppToPortal(final Context context,
                                      final PortalModel model,
                                      final AppCacheDao cache,
                                      final AppAccessCallback accessCallback) {
        if (model == null) {
            return;
        }

        ApiClient.request(model, new ApiClient.RequestCallback<PortalModel>() {
            // Written in doRequest and read afterwards in handleSuccess; they carry the outcome of
            // the access request between the two steps.
            private boolean success = false;
            private int errorCode = 0;
            private String errorMsg = "";

            public void handleFailure(PortalModel m, AbsException e) {
                if (accessCallback != null) {
                    accessCallback.onPortalResult(false);
                }
            }

            // Three outcomes: granted calls onPortalResult(true). Code 4001 shows the share
            // dialog, so context must then be an Activity, and passes the built item to
            // onPortalAdded. Any other result, including a failed response where errorCode stays
            // 0, calls onError with errorMsg.
            public void handleSuccess(PortalModel m) {
                if (accessCallback != null) {
                    if (success) {
                        accessCallback.onPortalResult(success);
                    } else if (errorCode == 4001) {
                        shareAppWithDialog((Activity) context, model, MelvenixApplication
                                .getContext().getString(R.string.apply_dredge_app_content_user), R
                                .string.add_app_permission_error_msg, new ShareCallback() {
                            @Override
                            public void onShareItemReady(SendMessageItem item) {
                                accessCallback.onPortalAdded(item);
                            }
                        });
                    } else {
                        accessCallback.onError(errorMsg);
                    }
                }
            }

            @Override
            public void run(PortalModel m) throws AbsException {
                doRequest(m);
            }

            private void doRequest(PortalModel m) throws AbsException {
                AppAccessRequest req = new AppAccessRequest();
                req.setAppIds(m.getAppId());
                AppAccessResponse resp = new AppAccessResponse();
                NetClient.send(req, resp);

                // An ok response with code 4001 counts as a refusal and stores only the message.
                // Any other ok code saves the app locally at the next free seq and sets reqStatus
                // to 2. A response that is not ok sets reqStatus to 3.
                if (resp.isOk()) {
                    if (resp.getCode() != 4001) {
                        success = true;
                        PortalModelDao dao = new PortalModelDao("");
                        m.seq = dao.getNextSeq();
                        dao.saveModel(m);
                        m.reqStatus = 2;
                    } else {
                        success = false;
                        errorCode = 4001;
                        errorMsg = resp.getMsg();
                    }
                } else {
                    m.reqStatus = 3;
                    errorMsg = resp.getError();
                }

                // Runs on all three paths, so the cache keeps the model with whatever reqStatus
                // and seq it ended up with.
                if (cache != null) {
                    cache.save(m);
                }
            }

            @Override
            public void onSuccess(PortalModel data) {
                handleSuccess(data);
            }

            @Override
            public void onFailure(PortalModel model, AbsException e) {
                handleFailure(model, e);
            }
        });
    }

    /**
     * Makes an external group of the group's members and the given people (the server asks for one
     * when some of them are outside the company); the callback hears the new group or the error.
     */
    public static void createExtGroup(Group group, String[] userIds, final CreateExtGroupCallback callback) {
        // Merges without duplicates and keeps the order: participants [a,b] and userIds [b,c] give
        // [a,b,c]. userIds must not be null, and callback is called without a null check.
        List<String> personIds = new ArrayList<>();
        if (group != null && group.paticipantIds != null) {
            personIds.addAll(group.paticipantIds);
        }
        for (String userId : userIds) {
            if (!personIds.contains(userId)) {
                personIds.add(userId);
            }
        }
        String groupName = group != null ? group.groupName : null;
        NetworkClient.getInstance().send(new com.galvonex.request.CreateGroupRequestV3(groupName, personIds, null, null,
                false, true, null, new Response.ResponseCallback<org.json.JSONObject>() {
            @Override
            protected void onSuccess(org.json.JSONObject result) {
                // A response that parses to no group is reported as failure with the
                // account_ext_group_failed string, even though the network call succeeded.
                Group created = com.galvonex.request.CreateGroupRequestV3.parseAndCacheResponse(result);
                if (created != null) {
                    callback.onSuccess(created);
                } else {
                    callback.onFailed(DeviceUtils.getStringById(R.string.account_ext_group_failed));
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onFailed(exception.getErrorMessage());
            }
        }));
    }

    /**
     * When group is null no group id is set on the request. Each user id is added to both the
     * request and the response, and the response field is filled in run and then read by
     * handleSuccess.
     */
    public static void addMembersToGroup(Group group,
                                         String[] userIds,
                                         final GroupCallback callback) {
        ApiClient.request(null, new ApiClient.RequestCallback<String>() {
            GroupMembersResponse response = null;

            public void handleFailure(String item, AbsException e) {
                if (callback != null) {
                    callback.onGroupError(e.getMsg());
                }
            }

            public void handleSuccess(String item) {
                // A response that is not ok takes the error branch and reports the server's error
                // text, while a failure thrown during the request reports the exception message
                // through handleFailure.
                if (response != null && response.isOk()) {
                    if (callback != null) {
                        callback.onGroupLoaded(response.getGroup());
                    }
                } else {
                    if (callback != null) {
                        callback.onGroupError(response.getError());
                    }
                }
            }

            @Override
            public void run(String item) throws AbsException {
                doRequest(item);
            }

            private void doRequest(String item) throws AbsException {
                AddGroupUserRequest req = new AddGroupUserRequest();
                response = new GroupMembersResponse();

                if (group != null) {
                    req.setGroupId(group.groupId);
                }

                for (int i = 0; i < userIds.length; ++i) {
                    req.addUserId(userIds[i]);
                    response.addUserId(userIds[i]);
                }

                NetClient.send(req, response);
            }

            @Override
            public void onSuccess(String data) {
                handleSuccess(data);
            }

            @Override
            public void onFailure(String model, AbsException e) {
                handleFailure(model, e);
            }
        });
    }

    /**
     * Does nothing for a null company. A loading dialog shows while the request runs and is
     * dismissed on both success and failure. context must be an Activity, because the success
     * dialog casts it.
     */
    public void cancelJoinCompany(final Context context, final CompanyContact company, final boolean finishAfter) {
        if (company == null) {
            return;
        }

        LoadingDialogManager.get().show(context, DeviceUtils.getStringById(R.string.account_59));
        ApiClient.request(null, new ApiClient.RequestCallback<String>() {
            CompanyCancelResponse response = null;

            public void handleFailure(String item, AbsException e) {
                LoadingDialogManager.get().dismiss();
            }

            public void handleSuccess(String item) {
                LoadingDialogManager.get().dismiss();

                // A successful cancel shows a confirm dialog naming the company; confirming closes
                // the activity only when finishAfter is true. Otherwise the server error is shown
                // as a toast.
                if (response.isOk()) {
                    DialogFactory.showConfirmDialog((Activity) context, context.getString(R.string.company_cancel_dialog_title), context
                                    .getString(R.string
                                    .company_validate_dialog_tips_cancel, company.networkName),
                            DeviceUtils.getStringById(R.string.btn_dialog_ok),
                            new MyDialogBase.DialogConfirmListener() {
                                @Override
                                public void onConfirm(View v) {
                                    if (finishAfter) {
                                        ActivityNavigator.finishActivity(context);
                                    }
                                }
                            });
                } else {
                    ToastUtil.show(context, response.getError());
                }
            }

            @Override
            public void run(String item) throws AbsException {
                doRequest(item);
            }

            private void doRequest(String item) throws AbsException {
                CompanyCancelRequest req = new CompanyCancelRequest();
                req.networkId = company.networkId;
                response = new CompanyCancelResponse();
                NetClient.send(req, response);

                // The company is saved locally only after the server accepts the cancel, and this
                // happens in the run step, before the dialog appears.
                if (response.isOk()) {
                    MyCompanyDataHelper helper = new MyCompanyDataHelper(context);
                    helper.saveCompany(company);
                }
            }

            @Override
            public void onSuccess(String data) {
                handleSuccess(data);
            }

            @Override
            public void onFailure(String model, AbsException e) {
                handleFailure(model, e);
            }
        });
    }

    /**
     * Shortcut with no source or source extra, so the result must carry a URL to count as a
     * success.
     */
    public void sendInviteRequest(String contentType,
                                  String content,
                                  InviteCallback inviteCallBack) {
        sendInviteRequestWithSource(contentType, content, null, null, inviteCallBack);
    }

    public void sendInviteRequestWithSource(String contentType,
                                            String content,
                                            String source,
                                            String sourceExtra,
                                            InviteCallback callback) {
        InviteRequest request = new InviteRequest(new Response.ResponseCallback<InviteResult>() {
            @Override
            protected boolean isCanceled() {
                // Reports the request as cancelled when there is no callback. The other handlers
                // call the callback without checking it for null.
                return callback == null;
            }

            @Override
            protected void onSuccess(InviteResult data) {
                handleResult(data);
            }

            @Override
            protected void onFailure(NetworkException e) {
                // Code 5017 passes only the server message to onInviteError and skips
                // onInviteFailed. Every other failure calls onInviteError first, with the raw
                // message for connection and timeout errors or the generic invite_error string
                // otherwise, and then onInviteFailed with the code as a string.
                if (e.getErrorCode() == 5017) {
                    callback.onInviteError(e.getErrorMessage());

                } else {
                    if ((e instanceof ConnectionException) || (e instanceof TimeoutException)) {
                        callback.onInviteError(e.getErrorMessage());

                    } else {
                        callback.onInviteError(DeviceUtils.getStringById(R.string.invite_error));
                    }

                    callback.onInviteFailed(String.valueOf(e.getErrorCode()), e.getErrorMessage());
                }
            }

            // With a source set, any result counts as success. Without one, the result must carry
            // a non-empty url, or the ext_311 error string is reported.
            protected void handleResult(InviteResult result) {
                if (!TextUtils.isEmpty(source)) {
                    callback.onInviteSuccess(result);

                } else {
                    if (TextUtils.isEmpty(result.url)) {
                        callback.onInviteError(DeviceUtils.getStringById(R.string.ext_311));

                    } else {
                        callback.onInviteSuccess(result);
                    }
                }
            }
        });

        // Identifies the sender by the current user's openId and open_eid from Me, followed by the
        // content, the source fields and a final null.
        request.setParams(
                Me.get().openId,
                Me.get().open_eid,
                contentType,
                content,
                source,
                sourceExtra,
                null);
        NetworkClient.getInstance().execute(request);
    }

    /**
     * An empty net always counts as a match. Otherwise net is compared with the stored token and
     * account with the user domain from AppConfig2, and a missing token or domain means no match.
     */
    public boolean isCurrentUser(String net, String account) {
        if (TextUtils.isEmpty(net)) {
            return true;
        }

        final String token = UserPrefs.getToken();
        final String sessionId = AppConfig2.getUserDomain();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(sessionId)) {
            return false;
        }

        return token.equals(net) && sessionId.equals(account);
    }

    /**
     * Sends the request directly rather than through ApiClient.request. When the server returns a
     * non-empty list, the stored companies are deleted and replaced with it, and the method
     * returns false. A failed response or an empty list leaves the stored companies untouched and
     * returns true.
     */
    public boolean syncCompanyContacts(Context context) {
        CompanyListRequest request = new CompanyListRequest();
        CompanyListResponse response = new CompanyListResponse();
        NetClient.send(request, response);

        if (response.isOk()) {
            if (response.companies != null && !response.companies.isEmpty()) {
                MyCompanyDataHelper helper = new MyCompanyDataHelper(context);
                helper.deleteAll();
                helper.bulkInsert(response.companies);
                return false;
            }
        }
        return true;
    }

    /**
     * Receives the share item once it is built, which is after the forward screen has already been
     * opened.
     */
    public interface ShareCallback {
        void onShareItemReady(SendMessageItem item);
    }

    /**
     * Used by addAppToPortal: onPortalResult(true) when access is granted and false when the
     * request fails; onPortalAdded after the code 4001 share dialog is confirmed; onError for any
     * other refusal.
     */
    public interface AppAccessCallback {
        void onPortalAdded(SendMessageItem item);

        void onError(String msg);

        void onPortalResult(boolean success);
    }

    /**
     * onLoginFailed gets the raw response, and only for responses that are not successful.
     */
    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginFailed(Response response);
    }

    /**
     * Both methods are always called on a non-null instance, because createExtGroup does not check
     * the callback for null.
     */
    public interface CreateExtGroupCallback {
        void onFailed(String errorMsg);

        void onSuccess(Group group);
    }

    public interface GroupCallback {
        void onGroupLoaded(Group group);

        void onGroupError(String msg);
    }

    /**
     * For a failed invite other than code 5017, onInviteError is called first and onInviteFailed
     * second; code 5017 calls only onInviteError.
     */
    public interface InviteCallback {
        void onInviteSuccess(InviteResult result);

        void onInviteFailed(String errorCode, String errorMsg);

        void onInviteError(String info);
    }
}
