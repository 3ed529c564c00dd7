/*
 * Static helpers that the app's screens call for four kinds of work: opening other activities with
 * the extras those activities read, sharing and forwarding chat messages, starting background
 * syncs, and clearing user data. Most navigation methods build an Intent, fill keys such as
 * groupId, userId, header and title, and start it from the given Activity or Context, finishing
 * the caller where asked. Sharing goes through shareMessages or shareMessagesToUser. These send
 * one item with sendShareMessage or sendShareMessageToUser, or merge several through
 * sendMergeMessages; items with local files first pass through prepareVideoShare and an upload
 * before sendAndOpenChat sends them. Background work uses ApiClient.runAsync: run does the
 * blocking call, then onResult or onError follows, reading state that the callback object keeps in
 * its own fields. The class keeps no state of its own; what it shares lives in UserPrefs,
 * TeamSettings, the caches and the event bus.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvenix.android.config.ClientConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ChatMsgLongClickMenu;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.RobotCacheDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.team.AppPreferences;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.data.e.prefs.UserSessionPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.CompanyRefreshEvent;
import com.melvenix.android.domain.ExtPersonResult;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.event.ColleagueUnreadEvent;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.event.share.ShareMessageEvent;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.service.RemoteSyncManager;
import com.melvenix.android.ui.activity.FindCompanyActivity;
import com.melvenix.android.ui.activity.FindCompanySearchActivity;
import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.melvenix.android.ui.activity.MyCompanyActivity;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.android.ui.activity.TeamAssociatedActivity;
import com.melvenix.android.ui.activity.TeamAssociatedIntroduceActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.XTColleagueOrgNullActivity;
import com.melvenix.android.ui.homemain.menu.cache.MenuCache;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.AppDbPaths;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.message.MergeMessageRequest;
import com.dornemex.eas.eclite.message.MergeMessageResponse;
import com.dornemex.eas.eclite.message.MessageSyncStatus;
import com.dornemex.eas.eclite.message.SendFileMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.message.openserver.GetExtPersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.GetExtPersonsByIdsResponse;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByIdsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.ui.AppDetailActivity;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.dornemex.eas.eclite.ui.utils.CacheUtils;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.dornemex.emp.common.config.AccountConfig;

import com.dornemex.emp.core.config.AppConfigManager;
import com.galvonex.MixedConfig;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.XTLoginFragment;
import com.galvonex.account.share.AccountUtils;
import com.galvonex.account.manager.HomeLauncher;
import com.galvonex.checkin.activity.MobileSetCheckPointMapActivity;
import com.galvonex.checkin.activity.WifiAutoSignSettingActivity;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.model.DailyCheckInModel;
import com.galvonex.checkin.request.DAttendSignGroupCountRequest;
import com.galvonex.common.utils.CloseableUtils;
import com.galvonex.common.utils.DateUtils;
import com.galvonex.contact.RecommendFamousUsersActivity;
import com.galvonex.contact.dialog.EmptyCompanyDialog;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.galvonex.erp.config.ErpConfig;
import com.galvonex.erp.model.ErpInfoHelper;
import com.galvonex.erp.model.info.ErpIdParser;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.event.SingleChatRefreshEvent;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.im.group.event.GroupDisplayNumberEvent;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.logging.Logger;
import com.galvonex.mixcloud.MixCloudManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.publicaccounts.PublicAccountTracker;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.common.IdTypeUtils;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.session.state.SessionState;
import com.galvonex.ui.activity.CompanyIntroduceActivity;
import com.galvonex.ui.iflytek.VoiceChangeTextActivity;
import com.galvonex.utils.AsyncTaskUtils;
import com.galvonex.utils.ChatUtils;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.utils.StorageUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.web.ui.WebLauncher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, and each member is a static method, so callers use it without making an
 * instance.
 */
public class ActivityNavigator {

    /**
     * Shows the introduction screen only once. The feature flag is cleared before the launch, so
     * every later call goes straight to the team screen. startActivityNewTask adds
     * FLAG_ACTIVITY_NEW_TASK only for a non-Activity context, and the argument here is always an
     * Activity.
     */
    public static void openTeamAssociated(Activity activity) {
        Class cls;
        if (FeatureSwitchUtil.isShowTeamIntroduce()) {
            FeatureSwitchUtil.setShowTeamIntroduce(false);
            cls = TeamAssociatedIntroduceActivity.class;
        } else {
            cls = TeamAssociatedActivity.class;
        }
        startActivityNewTask(activity, cls);
    }

    /**
     * Checks updateTime against the cached last update time on a worker and broadcasts the
     * recent-contacts action only when needsCompanyUpdate says yes. An empty or null updateTime
     * does nothing at all, and an error from the check is dropped without a message.
     */
    public static void syncRecentContacts(final Context context, String updateTime) {
        if (StringUtils.isEmpty(updateTime)) {
            return;
        }
        ApiClient.runAsync(updateTime, new ApiClient.RequestCallback<String>() {
            // Written by run on the worker and read by onResult on the same callback object
            // afterwards; it stays false unless run completes the check with a true answer.
            private boolean needsUpdate = false;

            @Override
            public void run(String time) throws AbsException {
                needsUpdate = ActivityNavigator.needsCompanyUpdate(context, time);
            }

            @Override
            public void onResult(String aVoid) {
                if (needsUpdate) {
                    ActivityNavigator.sendRecentContactsBroadcast(context);
                }
            }

            @Override
            public void onError(String result, AbsException exception) {
            }
        });

    }

    /**
     * Opens the company list in its after-login form and asks it to refresh. CLEAR_TOP removes any
     * screens above an existing MyCompanyActivity in the task instead of stacking a second one.
     * The calling activity is finished right after the start, so it is no longer in the back
     * stack.
     */
    public static void openMyCompanyFromLogin(Activity activity) {
        Intent intent = new Intent(activity, MyCompanyActivity.class);
        intent.putExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", true);
        intent.putExtra("BUNDLE_MYCOMPANY_FROMMe", false);
        intent.putExtra("BUNDLE_COM_FROM_LOGIN", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Returns true only when cid is newer than the cached last update time and MessageSyncStatus
     * reports no pending work. The comparison is lexical String.compareTo, so both values must
     * share one fixed-width format for it to follow time: "0005" against a cached "0004" gives a
     * positive result and so true, while "0004" against "0004" gives false. With no cached time,
     * only the pending count decides. A null cid with a cached time throws NullPointerException.
     */
    public static boolean needsCompanyUpdate(Context _context, String cid) {
        String cached = Cache.getLastUpdateTime();
        if (StringUtils.isEmpty(cached)) {
            return MessageSyncStatus.getPendingCount() == 0;
        }
        return cid.compareTo(cached) > 0
                && MessageSyncStatus.getPendingCount() == 0;
    }

    /**
     * Restarts LoginActivity on the XT login fragment. The extras of the current intent are kept
     * so they reach the new screen; a missing intent or missing extras gives a fresh Bundle.
     * startActivityAndFinish then finishes the current activity.
     */
    public static void openLoginFragment(Activity _act) {
        Bundle bundle = null;
        if (_act.getIntent() != null) {
            bundle = _act.getIntent().getExtras();
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("extra_show_fagment", XTLoginFragment.class.getSimpleName());

        ActivityNavigator.startActivityAndFinish(_act, LoginActivity.class, bundle);
    }

    /**
     * Hands updateTime to saveMCloudParamTime on a worker thread. Empty input does nothing, and
     * both the result and any error are ignored.
     */
    public static void syncMCloudParam(Context context, String updateTime) {
        if (StringUtils.isEmpty(updateTime)) {
            return;
        }
        ApiClient.runAsync(updateTime, new ApiClient.RequestCallback<String>() {
            @Override
            public void run(String updateTime) throws AbsException {
                saveMCloudParamTime(updateTime);
            }

            @Override
            public void onResult(String aVoid) {

            }

            @Override
            public void onError(String result, AbsException exception) {
            }
        });
    }

    /**
     * A dialog with a single positive button. Touching outside does not close it; pressing the
     * button dismisses it and submits the operation code "2" through AppCacheUtil.
     */
    public static void showInviteDialog(final Activity activity) {
        AlertDialog dialog = (new AlertDialog.Builder(activity))
                .setMessage(DeviceUtils.getStringById(R.string.intent_tools_3))
                .setPositiveButton(DeviceUtils.getStringById(R.string.intent_tools_4),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                AppCacheUtil.submitAppOperation(activity, "2");
                            }
                        }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Opens url with an ACTION_VIEW intent in the DEFAULT category and reports whether the start
     * went through. Any exception, such as no installed app able to handle the URI, is caught and
     * gives false instead of propagating; a null url gives false at once.
     */
    public static boolean openUrlInBrowser(Context _context, String url) {
        if (url == null) {
            return false;
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(url));
                _context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Syncs the company contacts on a worker, then either shows the empty-company dialog or opens
     * the company list in its after-login form. An error in the sync also shows the dialog.
     */
    public static void checkJoinedCompany(final Activity activity) {
        ApiClient.runAsync(null, new ApiClient.RequestCallback<String>() {
            // Starts as true, so the dialog is the outcome unless syncCompanyContacts returns
            // false; it is set in run and read in onResult on the same object.
            private boolean noJoinedCompany = true;

            @Override
            public void run(String param) throws AbsException {
                noJoinedCompany = AccountUtils.getInstance().syncCompanyContacts(activity);
            }

            @Override
            public void onError(String result, AbsException exception) {
                ActivityNavigator.showEmptyCompanyDialog(activity);
            }

            @Override
            public void onResult(String result) {
                if (noJoinedCompany) {
                    ActivityNavigator.showEmptyCompanyDialog(activity);
                } else {
                    TraceUtil.traceLogin("登录返回无已加入");
                    ActivityNavigator.openMyCompanyFromLogin(activity);
                }
            }
        });
    }

    public static void handlePayDone(Context _context, String url) {
        String type = Uri.parse(url).getQueryParameter("type");
        TextUtils.equals("done", type);
    }

    /**
     * 跳转到contact选择页面
     */
    public static void openContactSelect(Context context, String params) {
        // params is parsed as a URI and given to the picker as the intent data, so the picker's
        // options travel inside that URI rather than as separate extras.
        Intent intent = new Intent();
        intent.setClass(context, PersonContactsSelectActivity.class);
        intent.setData(Uri.parse(params));
        context.startActivity(intent);
    }

    /**
     * Returns true after showing the tip when the account is restricted. Callers such as
     * openInviteColleague use the result as a guard and stop. For other accounts it returns false
     * and shows nothing.
     */
    public static boolean showNotSupportedDialog(Activity _activity) {
        if (isRestrictedAccount()) {
            DialogFactory.showTipDialog(_activity, null, DeviceUtils.getStringById(R.string.intent_tools_1),
                    DeviceUtils.getStringById(R.string.btn_dialog_ok), null);
            return true;
        }
        return false;
    }

    /**
     * 跳转到filepreview页面
     */
    public static void openFilePreview(Context context, String params) {
        // As in openContactSelect, the preview target reaches the screen only as the intent data
        // parsed from params.
        Intent intent = new Intent();
        intent.setClass(context, FilePreviewActivity.class);
        intent.setData(Uri.parse(params));

        context.startActivity(intent);
    }

    /**
     * 跳转到WifiSign页面
     */
    public static void openWifiSignSetting(Context context, String params) {
        // The settings screen gets its arguments only from the data URI parsed from params; no
        // extras are added.
        Intent intent = new Intent();
        intent.setClass(context, WifiAutoSignSettingActivity.class);
        intent.setData(Uri.parse(params));

        context.startActivity(intent);
    }

    /** The message list shows the bar back to the own company: the switch into the related team is done. */
    public static void onRelationBackShown() {
        UserPrefs.setChgRelation(false);
    }

    /**
     * Opens SwitchCompanyActivity for networkId with fromWhere 1. The calling activity is finished
     * 200 ms later on the main looper rather than at once; a non-Activity context is left as it
     * is.
     */
    public static void switchCompany(final Context context, String networkId) {
        Bundle bundle = new Bundle();
        bundle.putString("networkid", networkId);
        bundle.putInt("fromWhere", 1);
        ActivityNavigator.startActivityWithBundle(context, SwitchCompanyActivity.class, bundle);
        if (context instanceof Activity) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    ((Activity) context).finish();
                }
            }, 200);
        }
    }

    public static void openAppStore(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            Intent it = new Intent("android.intent.action.VIEW");
            it.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(it);
        } catch (Exception e) {
            if ("cn.norvavio.moffice_eng".equals(packageName)) {
                // 手机上没有安装应用市场
                DeviceUtils.openUrl(context, "http://mo.norvavio.cn");
            }
        }
    }

    /**
     * Looks up a dimension among the platform's own resources (package "android") by name and
     * returns it in pixels. getIdentifier returns 0 when no such resource exists, so the method
     * then returns 0; getStatusBarHeight relies on this.
     */
    public static int getDimensionByName(Resources resources, String name) {
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Builds the one message that stands for a merged forward: type 16, a fixed content string,
     * and a JSON param holding the server's mergeId, a title and a preview. toUserId is set to the
     * current user and groupId to the group's id when there is one; the send method that receives
     * the message then writes the real target over them.
     */
    private static SendMessageItem buildMergeMessage(Group group, String param, MergeMessageResponse responseData,
                                                     List<SendMessageItem> msgList, int groupType) {
        SendMessageItem message = new SendMessageItem();
        if (group != null) {
            message.groupId = group.groupId;
        }
        message.toUserId = Me.get().userId;
        message.msgType = 16;
        message.content = DeviceUtils.getStringById(R.string.ext_345);
        //设置合并消息的参数
        try {
            JSONObject json = new JSONObject();
            json.put("mergeId", responseData.mergeId);

            // For groupType 1 the title format takes param and the current user's name; for other
            // types it takes only param. param is the helper string passed down from
            // sendMergeMessages, the group name in the forwardRecords path.
            String title;
            if (groupType == 1) {
                title = String.format(DeviceUtils.getStringById(R.string.ext_346), param, Me.get().name);
            } else {
                title = String.format(DeviceUtils.getStringById(R.string.ext_348), param);
            }

            json.put("title", title);
            //合并转发里面的前三条消息
            String content = "";
            // Only the first three messages make the preview, one line each in the form name:
            // content. A message with no name gets the current user's name, and newlines inside a
            // content are removed so each message stays on one line. For example five messages
            // give three lines, each ending in a newline. The name and content changes are written
            // back into the items of msgList.
            for (int i = 0; i < msgList.size() && i < 3; i++) {
                if (TextUtils.isEmpty(msgList.get(i).name)) {
                    msgList.get(i).name = Me.get().name;
                }
                msgList.get(i).content = msgList.get(i).content.replace("\n", "");
                content += msgList.get(i).name + ": " + msgList.get(i).content + "\n";
            }

            json.put("content", content);

            message.param = json.toString();
        } catch (JSONException e) {

        }
        // If building the JSON failed, param stays unset and the message still goes out with only
        // its fixed content.
        return message;
    }

    /**
     * Uploads the files of a video share and maps the server's answer to the list of messages to
     * send. On a null or failed response, the original item is addressed and sent as it is through
     * sendAndOpenChat, and an empty list is emitted so the subscriber sends nothing more. On
     * success with at least two files, the second describes the video and the first file's id goes
     * with it; with fewer files an empty list comes out.
     */
    private static Observable<List<SendMessageItem>> uploadShareFiles(SendShareLocalFileRequest request,
                                                                      final String publicId, final String groupId,
                                                                      final String toUserId, final SendMessageItem item,
                                                                      final Activity activity,
                                                                      final Group group,
                                                                      final String userId,
                                                                      final boolean isCreate) {
        return NetworkClient.getInstance().rxRequest(request)
                .flatMap(new Function<Response<List<KdFileInfo>>, ObservableSource<List<SendMessageItem>>>() {
                    @Override
                    public ObservableSource<List<SendMessageItem>> apply(@io.reactivex.annotations.NonNull Response<List<KdFileInfo>> response) throws Exception {
                        List<SendMessageItem> messageItems = new ArrayList<SendMessageItem>();
                        if (response == null || !response.isSuccess()) {
                            SendMessageResponse responseData = new SendMessageResponse();
                            // The item gets the address worked out by prepareVideoShare before the
                            // direct send, since the upload answer gave nothing to build a new
                            // message from.
                            item.publicId = publicId;
                            item.groupId = groupId;
                            item.toUserId = toUserId;
                            responseData.setMessage(item);
                            responseData.setGroupId(groupId);
                            responseData.setMessage(item);
                            sendAndOpenChat(item, activity, group, userId, isCreate);
                            return Observable.fromArray(messageItems);
                        }

                        KdFileInfo fileInfo = null;
                        List<KdFileInfo> files = response.getResult();
                        if (files.size() > 1) {
                            fileInfo = files.get(1);
                            // The picture stored under the file's name in the big-picture folder
                            // is copied to the local path that StorageUtil derives from the file
                            // info and the mixed setting.
                            String seePath = StorageUtil.getSeePath();
                            String bigPicPath = StorageUtil.getBigPicDir() + fileInfo.getFileName();
                            String localFilePathFactory = "";

                            localFilePathFactory = StorageUtil.getLocalFilePath(MixedConfig.isMixed(), seePath, fileInfo);

                            FileUtils2.copyFile(bigPicPath, localFilePathFactory);

                            // The 3 is passed as given to fromVideoForShare. The new message built
                            // from the uploaded files takes the same public id, group and user as
                            // the original item.
                            SendMessageItem messageItem = SendMessageItem.fromVideoForShare(
                                    files.get(1), files.get(0).getFileId(), 3, item);
                            messageItem.publicId = publicId;
                            messageItem.groupId = groupId;
                            messageItem.toUserId = toUserId;
                            messageItems.add(messageItem);
                            return Observable.fromArray(messageItems);
                        } else {
                            return Observable.fromArray(messageItems);
                        }
                    }
                });
    }

    /**
     * Returns the path of an encrypted copy of file under the encrypt folder, named after the
     * message id and the maximum image size. The copy is made only if that path does not exist
     * yet. For msgId m1 and a size of 800 by 600 the name would be m1_800_600.xt. A null message
     * or file gives null, and so does a failed encryption.
     */
    public static String buildEncryptedPath(Context context, RecMessageItem msg, File file) {
        if (msg == null || file == null) {
            return null;
        }
        String photoEncryptPath = StorageUtil.getEncryptDir() + msg.msgId + "_" + ImageController.MAX_IMAGE_SIZE.x + "_" + ImageController.MAX_IMAGE_SIZE.y + ".xt";
        return copyFileIfAbsent(file.getAbsolutePath(), photoEncryptPath);
    }

    /**
     * Turns each uploaded file into one share message built from item, keeping the order of
     * fileInfos, and addresses all of them to the given public id, group and user. A null list
     * gives null; an empty list gives an empty list.
     */
    public static List<SendMessageItem> buildFileMessages(List<KdFileInfo> fileInfos, String publicId,
                                                          String groupId, String toUserId, SendMessageItem item) {
        if (fileInfos == null) {
            return null;
        }

        List<SendMessageItem> messageItems = new ArrayList<SendMessageItem>();
        for (int i = 0; i < fileInfos.size(); i++) {
            SendMessageItem messageItem = SendMessageItem.fromFileForShare(
                    fileInfos.get(i), item);
            messageItem.publicId = publicId;
            messageItem.groupId = groupId;
            messageItem.toUserId = toUserId;
            messageItems.add(messageItem);
        }
        return messageItems;
    }

    /**
     * Opens the conversation list of the given kind; publicId is stored under the networkId key,
     * next to the list kind and the group name.
     */
    public static void openNewMsgWithGroup(Activity context, int showType, String groupName,
                                           String publicId) {
        Bundle extras = new Bundle();
        extras.putInt("ShowType", showType);
        extras.putString("GroupName", groupName);
        extras.putString("networkId", publicId);
        ActivityNavigator.startActivityWithBundle(context,
                NewMsgActivity.class, extras);
    }

    /**
     * With a URI, the home screen receives it as its intent data; without one, HomeLauncher
     * decides how the home starts. In both cases the calling activity is finished afterwards.
     */
    public static void openHomeWithUri(Activity context, Uri data) {
        if (null != data) {
            Intent intent = new Intent(context, HomeMainFragmentActivity.class);
            intent.setData(data);
            context.startActivity(intent);
        } else {
            HomeLauncher.getInstance().launch(context);
        }
        context.finish();
    }

    public static void openCheckPointMap(Activity context,
                                         Bundle data, String countId, List<SignPointInfo> list, int requestCode) {
        MobileSetCheckPointMapActivity.start(context, data, countId, list, requestCode);
    }

    /**
     * Does nothing for a null company. The statistics source derived from fromType is traced
     * first; then the company is passed whole as a Serializable extra along with fromType and
     * fromWhere.
     */
    public static void openCompanyIntroduce(Activity context,
                                            CompanyContact company, int fromType, String fromWhere) {
        if (company == null) {
            return;
        }
        TraceUtil.traceCompanySource(CompanyContact.getStatisticsSourceByFromType(fromType));
        Bundle extras = new Bundle();
        extras.putInt("BUNDLE_FROM_TYPE", fromType);
        extras.putString("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromWhere);
        extras.putSerializable("BUNDLE_COMPANYCONTACT", company);
        ActivityNavigator.startActivityWithBundle(context,
                CompanyIntroduceActivity.class, extras);
    }

    /**
     * Reuses the calling activity's own intent object, so every extra it already carries also
     * reaches DialogShareChoiceActivity, and that activity's intent is changed in place. userId is
     * reset to empty and set again only when the group has exactly one participant. The result
     * returns with request code 1; group and its participant list must not be null.
     */
    public static void openShareChoice(Activity activity, Group group) {
        if (activity == null)
            return;
        Intent intentSend = activity.getIntent();
        intentSend.putExtra("userId", "");
        intentSend.putExtra("groupId", group.groupId);
        if (group.paticipant.size() == 1) {
            intentSend.putExtra("userId", group.paticipant.get(0).id);
        }
        intentSend.setClass(activity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intentSend, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Opens a chat for group, first starting a background clear of its unread count when a data
     * helper is given and something is unread. The mode i changes the launch: any value other than
     * 3 adds CLEAR_TOP, 3 marks a manager chat, and 1 asks for the menu. A public account also
     * gets the menu, and an entry event is tracked after the start.
     */
    public static void openChatCreated(final Activity activity, Group group,
                                       final XTMessageDataHelper dataHelper, String publicOpenId, int i) {
        if (group == null) {
            return;
        }
        // The clear is only started, not awaited, so ChatActivity may open before the count is
        // cleared; the unread count still travels in the intent.
        if (dataHelper != null && group.unreadCount > 0) {
            ApiClient.runAsync(group.groupId, new ApiClient.RequestCallback<String>() {

                @Override
                public void run(String groupId) throws AbsException {
                    dataHelper.clearUnreadCount(groupId);
                }

                @Override
                public void onResult(String aVoid) {

                }

                @Override
                public void onError(String result, AbsException exception) {
                }
            });
        }
        Intent intent = new Intent();
        if (i != 3)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity, ChatActivity.class);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("groupUnreadCount", group.unreadCount);

        // The header, title and publicId extras are set only when the group has an id; a group
        // without one opens with just its unread count and the mode extras.
        if (group.groupId != null) {
            if (!TextUtils.isEmpty(publicOpenId)) {
                intent.putExtra("extra_show_input", true);
            }
            // 设置公共号id
            intent.putExtra("publicId", publicOpenId);
            // 公共号
            intent.putExtra("header", group);
            intent.putExtra("title", group.groupName);
        }
        // A given public open id wins over the participants as the chat's userId. Otherwise, for a
        // public account, a missing participant list is loaded from the database and stored back
        // into group, and userId is set only when exactly one participant is found.
        if (!StringUtils.isEmpty(publicOpenId)) {
            //公众号名片入口
            intent.putExtra("userId", publicOpenId);
            if (group.headerUrl != null) {
                intent.putExtra("publicUserAvatar", group.headerUrl);
            }
        } else if (group.isPublicAccount()) {
            //公众号入口
            if (group.paticipant == null || group.paticipant.size() == 0) {
                group.paticipant = XTMessageDataHelper
                        .loadPaticipant(group.groupId);
                if (group.paticipant != null
                        && group.paticipant.size() == 1) {
                    intent.putExtra("userId", group.paticipant.get(0).id);
                }
            } else if (group.paticipant.size() == 1) {
                intent.putExtra("userId", group.paticipant.get(0).id);
            }
            intent.putExtra("showMenu", true);
        }
        if (i == 3) {
            intent.putExtra("isManagerChat", true);
        } else if (i == 1) {
            intent.putExtra("showMenu", true);
        }

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
        if (group.isPublicAccount()) {
            PublicAccountTracker.trackEvent("enter_pubAcc", PublicAccountTracker.getTrackParam(group.groupId), null, null);
        }
    }

    /** A chat of the conversation list (showType is the list's kind) opens with its group. */
    public static void openChat(Activity activity, Group group, XTMessageDataHelper dataHelper, String publicId, int showType) {
        openChatWithGroup(activity, group, dataHelper, publicId, false);
    }

    /**
     * A list of conversations of its own kind (showType 5: a related company's groups, whose
     * network the group id names), titled with the group's name.
     */
    public static void startMsgList(Activity activity, int showType, String groupName, String groupId) {
        Intent intent = new Intent(activity, com.melvenix.android.ui.activity.NewMsgActivity.class);
        intent.putExtra("ShowType", showType);
        intent.putExtra("GroupName", groupName);
        intent.putExtra("networkId", groupId);
        activity.startActivity(intent);
    }

    /**
     * Works like openChatCreated, but always with CLEAR_TOP and with an isCreate extra; it adds no
     * mode extras, no menu and no tracking.
     */
    public static void openChatWithGroup(final Activity activity, Group group,
                                         final XTMessageDataHelper dataHelper, final String publicOpenId, boolean isCreate) {
        if (group == null) {
            return;
        }
        if (dataHelper != null && group.unreadCount > 0) {
            ApiClient.runAsync(group.groupId, new ApiClient.RequestCallback<String>() {

                @Override
                public void run(String groupId) throws AbsException {
                    // The half-second pause runs on the worker used by runAsync, not on the thread
                    // that opens the chat.
                    SystemClock.sleep(500);
                    dataHelper.clearUnreadCount(groupId);
                }

                @Override
                public void onResult(String aVoid) {

                }

                @Override
                public void onError(String result, AbsException exception) {
                }
            });
        }

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity, ChatActivity.class);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("groupUnreadCount", group.unreadCount);

        if (group.groupId != null) {
            if (!TextUtils.isEmpty(publicOpenId)) {
                intent.putExtra("extra_show_input", true);
            }

            // 设置公共号id
            intent.putExtra("publicId", publicOpenId);
            // 公共号
            intent.putExtra("header", group);
            intent.putExtra("title", group.groupName);
        }

        if (!StringUtils.isEmpty(publicOpenId)) {
            intent.putExtra("userId", publicOpenId);
            if (group.headerUrl != null) {
                intent.putExtra("publicUserAvatar", group.headerUrl);
            }
        } else if (group.isPublicAccount()) {
            //公众号入口
            if (group.paticipant == null || group.paticipant.size() == 0) {
                group.paticipant = XTMessageDataHelper
                        .loadPaticipant(group.groupId);
                if (group.paticipant != null
                        && group.paticipant.size() == 1) {
                    intent.putExtra("userId", group.paticipant.get(0).id);
                }
            } else if (group.paticipant.size() == 1) {
                intent.putExtra("userId", group.paticipant.get(0).id);
            }
        }
        intent.putExtra("isCreate", isCreate);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    /**
     * Goes through openPersonInfoWithSource, so the person's chat in ChatActivity is what opens,
     * with no customer-service source.
     */
    public static void openPersonInfo(Activity activity,
                                      PersonDetail personDetail) {
        openPersonInfoWithSource(activity, personDetail, null);
    }

    /**
     * Opens the user info screen for a result. Nothing happens for a null person, an empty id, an
     * id with either excluded prefix, or a hasOpened value below zero. Otherwise the two trace
     * events are sent after the start.
     */
    public static void openPersonInfoForResult(Activity activity,
                                               PersonDetail personDetail, int requestCode) {
        if (personDetail != null && !StringUtils.isNullOrEmpty(personDetail.id)) {
            if (personDetail.id.startsWith("XT-") || personDetail.id.startsWith("EXT_")) // 如果用户的id以XT-或EXT_开头，那么不能打开个人详细信息界面
                return;
            if (personDetail.hasOpened < 0)
                return;
            Intent intent = new Intent();
            intent.setClass(activity, XTUserInfoFragmentActivity.class);
            intent.putExtra("userId", personDetail.id);
            intent.putExtra("header", personDetail);
            activity.startActivityForResult(intent, requestCode);
            TraceUtil.traceEvent("contact_personinfo");
            TraceUtil.traceEvent("contact_total");
        }
    }

    /**
     * The target is ChatActivity, reached through openChatWithPerson without a share object.
     */
    public static void openPersonInfoWithSource(Activity activity,
                                                PersonDetail personDetail, String source) {
        openChatWithPerson(activity, personDetail, source, null);
    }

    /**
     * Opens the chat with a person and carries the whole PersonDetail, plus its name, default
     * phone, menu and opened state, as extras. A non-empty source marks the chat as coming from
     * customer service. personDetail must not be null, since its fields are read at once; menu is
     * put as a Serializable.
     */
    public static void openChatWithPerson(Activity activity,
                                          PersonDetail personDetail, String source, ArrayList<Object> shareObject) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(source)) {
            intent.putExtra("intent_eventdata_from_customer_service", source);
            intent.putExtra("intent_is_from_customer_service", true);
        }
        intent.putExtra("userId", personDetail.id);
        intent.putExtra("personDetail", personDetail);
        intent.putExtra("title", personDetail.name);
        intent.putExtra("hasOpened", personDetail.hasOpened());
        intent.putExtra("defaultPhone", personDetail.defaultPhone);
        intent.putExtra("menu", (Serializable) personDetail.menu);
        if (shareObject != null) {
            intent.putExtra("shareObject", shareObject);
        }

        intent.setClass(activity, ChatActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same checks as openPersonInfoForResult, but started without a result and with the
     * isLinkSpaceGroup flag passed on.
     */
    public static void openPersonInfoLinked(Activity activity,
                                            PersonDetail personDetail, boolean isLinkSpaceGroup) {
        if (personDetail != null && !StringUtils.isNullOrEmpty(personDetail.id)) {
            if (personDetail.id.startsWith("XT-") || personDetail.id.startsWith("EXT_")) // 如果用户的id以XT-或EXT_开头，那么不能打开个人详细信息界面
                return;
            if (personDetail.hasOpened < 0)
                return;

            Intent intent = new Intent();
            intent.setClass(activity, XTUserInfoFragmentActivity.class);
            intent.putExtra("userId", personDetail.id);
            intent.putExtra("header", personDetail);
            intent.putExtra("isLinkSpaceGroup", isLinkSpaceGroup);
            activity.startActivity(intent);
            TraceUtil.traceEvent("contact_personinfo");
            TraceUtil.traceEvent("contact_total");
        }
    }

    /**
     * Both app detail helpers start AppDetailActivity for a result with request code 1; the
     * category variant adds one more extra.
     */
    public static void openAppDetail(Activity activity, PortalModel portal) {
        Intent intent = new Intent();
        intent.putExtra("portal", portal);
        intent.setClass(activity, AppDetailActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    public static void openAppDetailWithCategory(Activity activity,
                                                 PortalModel portal, String category) {
        Intent intent = new Intent();
        intent.putExtra("portal", portal);
        intent.putExtra("category", category);
        intent.setClass(activity, AppDetailActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Does nothing for a null record; otherwise SharedUtil handles the share, with null passed for
     * its third argument.
     */
    public static void shareRecordMessage(Activity activity, RecMessageItem rec,
                                          int groupType, Group group) {
        if (rec == null) {
            return;
        }
        SharedUtil.shareMessageItem(activity, rec, null, groupType,
                group);
    }

    /**
     * Picks how to share. A single message wins when given. Otherwise a one-item list is sent as
     * that item, and two or more items are merged into one message by sendMergeMessages. Nothing
     * is sent when there is neither a message nor a non-empty list. In the forwardRecords path,
     * param is the source group's id and helper its name.
     */
    public static void shareMessages(Activity activity, SendMessageItem message,
                                     Group group, List<SendMessageItem> msgList, String param, String helper,
                                     int groupType, boolean isCreate) {
        if (message == null && (msgList == null || msgList.size() <= 0)) {
            return;
        }

        if (message != null) {
            sendShareMessage(activity, message, group, isCreate);
        } else if (msgList.size() == 1) {
            sendShareMessage(activity, msgList.get(0), group, isCreate);
        } else {// 合并转发
            sendMergeMessages(activity, msgList, group, param,
                    (String) null, helper, groupType);
        }
    }

    /**
     * Sends one shared message to group; when the send works, it opens the chat and closes the
     * share flow. prepareVideoShare takes over items that need an upload and returns false for
     * them, so the method stops here and the upload path sends them instead.
     */
    public static void sendShareMessage(final Activity activity, final SendMessageItem item,
                                        final Group group, final boolean isCreate) {
        if (!prepareVideoShare(activity, item, group, "", isCreate)) {
            return;
        }
        ApiClient.runAsync(null, new ApiClient.RequestCallback<Object>() {
            // One response object per share: run fills it on the worker, and onResult reads it
            // afterwards.
            SendMessageResponse response = new SendMessageResponse();

            @Override
            public void run(Object param) throws AbsException {
                // The address comes from the target group the user picked; a group with a single
                // participant also sets toUserId to that person.
                item.groupId = group.groupId;
                if (group.paticipant.size() == 1) {
                    item.toUserId = group.paticipant.get(0).id;
                }

                // Type 3 sends a file from the Voice path in the item's bundle, falling back to
                // localPath; type 4 sends localPath as a file. Any other type needs at least one
                // of group, user or public id. Without one, only a tip is shown and no request
                // goes out.
                if (item.msgType == 0x03) {
                    String fPath = item.getBundle().getString("Voice");
                    if (TextUtils.isEmpty(fPath)) {
                        fPath = item.localPath;
                    }
                    SendFileMessageRequest request = new SendFileMessageRequest(item, fPath);

                    NetClient.execute(request, response);
                } else if (item.msgType == 4) {
                    SendFileMessageRequest request = new SendFileMessageRequest(item, item.localPath);

                    NetClient.execute(request, response);
                } else if (!StringUtils.isBlank(item.groupId) || !StringUtils.isBlank(item.toUserId) || !StringUtils.isBlank(item.publicId)) {
                    SendMessageRequest request = new SendMessageRequest();
                    request.setMessage(item);
                    NetClient.execute(request, response);
                } else {
                    TipUtil.showTip(EContactApplication.getInstance().getApplicationContext(),
                            DeviceUtils.getStringById(R.string.ext_272));
                }
                response.setMessage(item);
            }

            @Override
            public void onError(Object param, AbsException exception) {
                ToastUtil.showToast(activity, activity.getString(R.string.toast_48));
            }

            @Override
            public void onResult(Object aVoid) {
                // Stops when ActivityGuard reports the activity finished, so nothing is started
                // from or shown on a closed share screen.
                if (ActivityGuard.isFinished(activity)) {
                    return;
                }
                // The share event is posted whatever the outcome, before the response is checked.
                ShareMessageEvent event = new ShareMessageEvent();
                event.setMessage(item);
                EventBusHelper.post(event);
                if (response.isOk()) {
                    // When the chat was created as part of this share, no chat is opened here.
                    // Otherwise it opens through the home screen when HomeMainFragmentActivity has
                    // no live instance, or directly with CLEAR_TOP when it has one.
                    if (!isCreate) {
                        Intent intent = new Intent();
                        intent.putExtra("groupId", group.groupId);
                        intent.putExtra("header", group);
                        intent.putExtra("title", group.groupName);
                        if (group.paticipant.size() == 1) {
                            intent.putExtra("userId", group.paticipant.get(0).id);
                        }
                        if (HomeMainFragmentActivity.getActivity() == null) {
                            openHomeWithIntent(activity, intent);
                        } else {
                            intent.setClass(activity, ChatActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    }
                    // On success the sharing activity returns RESULT_OK and finishes, and two
                    // broadcasts ask the other screens of the flow to close as well.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));//分享或转发成功后把activity关掉
                    DeviceUtils.getContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
                } else {
                    // A banned group gets its own failure text; any other failure gets the generic
                    // one.
                    String errorMsg = activity.getString(R.string.ext_351);
                    if (group != null && group.isGroupBanned()) {
                        errorMsg = activity.getString(R.string.ext_352);
                    }
                    ToastUtil.showToast(activity, errorMsg);
                }
            }
        });
    }

    /**
     * Same choice as shareMessages, aimed at one user. Nothing happens without a toUserId, or when
     * both message and list are null.
     */
    public static void shareMessagesToUser(Activity activity,
                                           SendMessageItem message, String toUserId, List<SendMessageItem> msgList,
                                           String param, String helper, int groupType, boolean isCreate) {
        if (toUserId == null) {
            return;
        }
        if (message == null && msgList == null) {
            return;
        }
        if (message != null) {
            sendShareMessageToUser(activity, message, toUserId, isCreate);
        } else if (msgList.size() == 1) {
            sendShareMessageToUser(activity, msgList.get(0), toUserId,
                    isCreate);
        } else {// 合并转发
            sendMergeMessages(activity, msgList, null, param,
                    toUserId, helper, groupType);
        }
    }

    /**
     * User-target form of sendShareMessage. The item is addressed to toUserId, and on success the
     * chat opens with the group id the server returned and the person's cached details.
     */
    private static void sendShareMessageToUser(final Activity activity, final SendMessageItem item,
                                               final String toUserId, final boolean isCreate) {
        if (!prepareVideoShare(activity, item, null, toUserId, isCreate)) {
            return;
        }
        ApiClient.runAsync(null, new ApiClient.RequestCallback<Object>() {
            SendMessageResponse response = new SendMessageResponse();

            @Override
            public void run(Object param) throws AbsException {
                // Only toUserId is set here; a group id already on the item is kept and goes into
                // the request with it.
                item.toUserId = toUserId;
                if (item.msgType == 0x03) {
                    String fPath = item.getBundle().getString("Voice");
                    if (TextUtils.isEmpty(fPath)) {
                        fPath = item.localPath;
                    }
                    SendFileMessageRequest request = new SendFileMessageRequest(item, fPath);
                    NetClient.execute(request, response);
                } else if (item.msgType == 4) {
                    SendFileMessageRequest request = new SendFileMessageRequest(item, item.localPath);
                    NetClient.execute(request, response);
                } else if (!StringUtils.isBlank(item.groupId) || !StringUtils.isBlank(item.toUserId) || !StringUtils.isBlank(item.publicId)) {
                    SendMessageRequest request = new SendMessageRequest();
                    request.setMessage(item);
                    NetClient.execute(request, response);
                } else {
                    TipUtil.showTip(EContactApplication.getInstance().getApplicationContext(),
                            DeviceUtils.getStringById(R.string.ext_272));
                }
                response.setMessage(item);
            }

            @Override
            public void onError(Object param, AbsException exception) {
                ToastUtil.showToast(activity, activity.getString(R.string.toast_49));
            }

            @Override
            public void onResult(Object aVoid) {
                if (ActivityGuard.isFinished(activity)) {
                    return;
                }
                ShareMessageEvent event = new ShareMessageEvent();
                event.setMessage(item);
                EventBusHelper.post(event);
                if (response.isOk()) {
                    if (!isCreate) {
                        Intent intent = new Intent();
                        // A cache miss leaves header null and leaves out title, hasOpened and the
                        // default phone.
                        PersonDetail personDetail = Cache.getPersonDetail(toUserId);
                        intent.putExtra("groupId", response.getGroupId());
                        intent.putExtra("userId", toUserId);
                        intent.putExtra("header", personDetail);
                        if (personDetail != null) {
                            intent.putExtra("title", personDetail.name);
                            intent.putExtra("hasOpened", personDetail.hasOpened);
                            intent.putExtra("defaultPhone", personDetail.defaultPhone);
                        }
                        if (HomeMainFragmentActivity.getActivity() == null) {
                            openHomeWithIntent(activity, intent);
                        } else {
                            intent.setClass(activity, ChatActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    }
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));//分享或转发成功后把activity关掉
                    DeviceUtils.getContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
                } else {
                    String errorMsg = DeviceUtils.getStringById(R.string.ext_351);
                    ToastUtil.showToast(activity, errorMsg);
                }
            }
        });
    }

    public static void startActivityClassForResult(Activity activity, Class cls, int requestCode) {
        activity.startActivityForResult(
                new Intent(activity, cls), requestCode);
    }

    public static void startActivityBundleForResult(Activity activity,
                                                    Class<?> activitySource, Bundle data, int requestCode) {
        Intent intent = new Intent(activity, activitySource);
        intent.putExtras(data);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Decides where attendance goes. A new user with more than one company launches the check-in
     * model and returns. A new user with at most one company, and an admin whose company has no
     * sign group, both end on the guide web page; for the admin, the guide is first marked as
     * shown. Everyone else opens the attendance home with source as its tab.
     */
    private static void openCheckinOrGuide(Activity activity, String source,
                                           MyCompanyDataHelper dbHelper) {
        if (UserPrefs.isNewUser()) {
            if (dbHelper.queryAll().size() > 1) {
                DailyCheckInModel.launch(activity);
                return;
            }
        } else if (Me.get().isAdmin() && TeamSettings.hasNoSignGroup()) {
            UserPrefs.setCheckinGuideShown(true);
        } else {
            ActivityNavigator.openDailyAttendHome(activity, source);
            return;
        }
        WebLauncher.openByAppIdNameUrl(activity, "10710", activity.getString(R.string.mobile_checkin), UrlUtils.buildUrl("/attendance-mobile/guide"));
    }

    /**
     * Tells the outcome of an invitation by the code of its answer (AddFriendResponse.code): 1 the
     * person was added at once, any other code the request was sent and waits for the other side.
     */
    public static void openWithCode(Activity activity, int code) {
        ToastUtil.showToast(activity, activity.getString(code == 1 ? R.string.ext_171 : R.string.status_new_sent));
    }

    /**
     * Opens the user info screen for userId with the given header. It is skipped for an empty id,
     * either excluded prefix, or a header that is a PersonDetail with hasOpened below zero; header
     * kinds other than PersonDetail are not checked.
     */
    public static void openUserInfoWithHeader(Activity context,
                                              String userId, HeaderController.Header header) {
        if (StringUtils.isNullOrEmpty(userId)) {
            return;
        }
        if (userId.startsWith("XT-") || userId.startsWith("EXT_")) // 如果用户的id以XT-或EXT_开头，那么不能打开个人详细信息界面
            return;
        if (header instanceof PersonDetail) {
            PersonDetail personDetail = (PersonDetail) header;
            if (personDetail.hasOpened < 0)
                return;
        }
        Intent intent = new Intent();
        intent.setClass(context, XTUserInfoFragmentActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("header", header);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    /**
     * Needs a non-blank openId; when a person detail is given, it is passed as the header.
     */
    public static void openPublicInfo(Activity activity, String openId,
                                      PersonDetail personDetail) {
        if (StringUtils.isBlank(openId)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, PublicInfoActivity.class);
        intent.putExtra("userId", openId);
        if (personDetail != null) {
            intent.putExtra("header", personDetail);
        }
        activity.startActivity(intent);
    }

    /**
     * Builds a type 7 share message whose param is a JSON object of app name, description (under
     * the content key), title, page URL and thumbnail URL. It then opens the forwarding picker for
     * a result with request code its. A JSONException is only logged, so param then holds just the
     * keys added before it.
     */
    public static void forwardWebShare(Activity activity, String content,
                                       String appName, String title, String desc, String clickUrl,
                                       String imgUrl, int its) {
        Intent intent = new Intent(activity, ForwardingSelectActivity.class);
        SendMessageItem sendMessageItem = new SendMessageItem();
        sendMessageItem.msgType = 7;
        sendMessageItem.content = content;

        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("appName", appName);
            paramsObj.put("content", desc);
            paramsObj.put("title", title);
            paramsObj.put("webpageUrl", clickUrl);
            paramsObj.put("thumbUrl", imgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendMessageItem.param = paramsObj.toString();
        intent.putExtra("ShareMsg", sendMessageItem);
        intent.putExtra("ActionType", 1);
        intent.putExtra("not_finish_itself", true);
        activity.startActivityForResult(intent, its);
    }

    /**
     * Asks the server to merge the messages, then shares the one merged message. The ids go to the
     * server in the order of msgList, while the preview uses the copy sorted by send time. A
     * non-null userId sends to that user; null sends to group. Both paths pass isCreate as false,
     * so a successful send opens the chat.
     */
    public static void sendMergeMessages(final Activity activity, List<SendMessageItem> msgList,
                                         final Group group, final String param, final String userId, final String helper,
                                         final int groupType) {
        final List<String> msgIds = new ArrayList<String>();
        final List<SendMessageItem> mergeItems = ChatMsgLongClickMenu.sortBySendTime(msgList);
        for (int i = 0; i < msgList.size(); i++) {
            msgIds.add(msgList.get(i).msgId);
        }

        ApiClient.runAsync(null, new ApiClient.RequestCallback<Object>() {
            MergeMessageResponse response = new MergeMessageResponse();

            @Override
            public void run(Object value) throws AbsException {
                MergeMessageRequest request = new MergeMessageRequest();
                // param, not group, names the source group in the merge request.
                request.groupId = param;
                request.msgIds = msgIds;
                NetClient.execute(request, response);
            }

            @Override
            public void onError(Object value, AbsException exception) {
                // On failure the toast shows the error text that the response object holds.
                ToastUtil.showToast(activity, response.getError());
            }

            @Override
            public void onResult(Object aVoid) {
                if (ActivityGuard.isFinished(activity)) {
                    return;
                }
                if (response.isOk()) {
                    if (userId != null) {
                        sendShareMessageToUser(activity,
                                buildMergeMessage(group, helper, response, mergeItems, groupType), userId,
                                false);
                    } else {
                        sendShareMessage(activity,
                                buildMergeMessage(group, helper, response, mergeItems, groupType), group,
                                false);
                    }
                } else {
                    ToastUtil.showToast(activity, response.getError());
                }
            }
        });
    }

    /**
     * 启动组织架构容错界面
     */
    public static void openColleagueOrgNull(Activity activity, boolean isAdmin, String idParent) {
        // Nothing happens for a finished activity. from_activity carries the caller's simple class
        // name, next to the admin flag and the parent org id.
        if (ActivityGuard.isFinished(activity)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, XTColleagueOrgNullActivity.class);
        intent.putExtra("IsAdmin", isAdmin);
        intent.putExtra("ParentOrgId", idParent);
        if (activity.getClass() != null) {
            intent.putExtra("from_activity", activity.getClass().getSimpleName());
        }
        activity.startActivity(intent);
    }

    /**
     * 启动组织架构容错界面，带提示文案
     */
    public static void openColleagueOrgNullWithTips(Activity activity, boolean isAdmin, String idParent, String tipsContent) {
        // Same as openColleagueOrgNull, with the tip text added under TipsContent.
        if (ActivityGuard.isFinished(activity)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, XTColleagueOrgNullActivity.class);
        intent.putExtra("IsAdmin", isAdmin);
        intent.putExtra("ParentOrgId", idParent);
        intent.putExtra("TipsContent", tipsContent);
        if (activity.getClass() != null) {
            intent.putExtra("from_activity", activity.getClass().getSimpleName());
        }
        activity.startActivity(intent);
    }


    /**
     * 启动我的工作圈界面
     */
    public static void openMyCompany(Activity activity, boolean isNeedRefresh, boolean isNeedFinish) {
        // Called with isMeFragment false, so no refresh event is posted and the screen does not
        // get the from-me flag.
        openMyCompanyRefresh(activity, isNeedRefresh, isNeedFinish, false);
    }

    /**
     * From the me page, a CompanyRefreshEvent is posted before the screen starts. CLEAR_TOP brings
     * an existing MyCompanyActivity in the task forward instead of stacking a second one. The
     * caller is finished only when isNeedFinish is true.
     */
    public static void openMyCompanyRefresh(Activity activity, boolean isNeedRefresh, boolean isNeedFinish, boolean isMeFragment) {
        if (isMeFragment) {
            EventBusHelper.getBus().post(new CompanyRefreshEvent());
        }
        Intent intent = new Intent(activity, MyCompanyActivity.class);
        intent.putExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", isNeedRefresh);
        intent.putExtra("BUNDLE_MYCOMPANY_FROMMe", isMeFragment);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        if (isNeedFinish) {
            activity.finish();
        }
    }

    /**
     * 启动我的工作圈界面
     */
    public static void openMyCompanyForResult(Activity activity, boolean isNeedRefresh, boolean isNeedFinish, boolean isMeFragment, String metitleRightName, int requestCode) {
        // Result form without CLEAR_TOP; the caller stays open, and the right title text goes
        // along as mefragment_right_name.
        Intent intent = new Intent(activity, MyCompanyActivity.class);
        intent.putExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", isNeedRefresh);
        intent.putExtra("BUNDLE_MYCOMPANY_FROMMe", isMeFragment);
        intent.putExtra("mefragment_right_name", metitleRightName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 选人页面
     */
    public static void openContactSelectForChat(Activity activity, boolean isExtFriend,
                                                boolean isShowDeptChat, boolean isCreateExtGroup, boolean isShowExtRecentList) {
        // Opens the person picker in create-chat mode. The result type object asks for the
        // business back operation and travels as a Serializable inside an extra Bundle.
        Intent intent = new Intent();
        intent.setClass(activity, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_extfriend", isExtFriend);
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("intent_is_show_dept_chat", isShowDeptChat);
        intent.putExtra("intent_extra_create_extgroup",
                isCreateExtGroup);
        intent.putExtra("is_show_ext_recent_list", isShowExtRecentList);
        intent.putExtra("grouplist", "create");
        Bundle bundle = new Bundle();
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedOperateBusinessBack(true);
        bundle.putSerializable("personcontactselect_needresult_type",
                personContactResultBackType);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * A null file does nothing; otherwise the file becomes a share message and goes to
     * forwardMessage with both flags.
     */
    public static void forwardFile(Context context, KdFileInfo file,
                                   boolean hasExtPerson, boolean isExtJoinGroup) {
        if (file == null) return;
        forwardMessage(context, SendMessageItem.fromFileForShare(file), hasExtPerson, isExtJoinGroup);
    }

    /**
     * When partId is empty, the public account id to show is found from group: its first
     * participant, loaded from the database when the group has none in memory and stored back into
     * group. group must not be null in that case. The list then opens with ShowType 3 and the
     * current group.
     */
    public static void openNewMsgPublic(Context context, Group group, String partId) {
        if (StringUtils.isEmpty(partId)) {
            if (group.paticipant == null || group.paticipant.size() == 0) {
                group.paticipant = XTMessageDataHelper
                        .loadPaticipant(group.groupId);
                if (group.paticipant != null
                        && group.paticipant.size() > 0) {
                    partId = group.paticipant.get(0).id;
                }
            } else {
                partId = group.paticipant.get(0).id;
            }
        }
        Bundle extras = new Bundle();
        extras.putInt("ShowType", 3);
        extras.putString("PublicId", partId);
        if (group != null) {
            extras.putSerializable("CurrentGroup", group);
            extras.putString("GroupName", group.groupName);
        }
        ActivityNavigator.startActivityWithBundle(context,
                NewMsgActivity.class, extras);
    }

    public static void forwardRecord(Context context,
                                     final RecMessageItem recMessage, int viewPos, Group group) {
        // Forwards one record with the picker's warning turned off.
        forwardRecordWithWarning(context, recMessage, viewPos, group, false);
    }

    /**
     * Turns a received message into a share message and opens the forwarding picker. Type 6
     * records go through fromNewsForShare with the group name, or an empty name without a group;
     * other records go through fromRecMsgForShare.
     */
    public static void forwardRecordWithWarning(Context context,
                                                final RecMessageItem recMessage, int viewPos, Group group, boolean isExtJoinGroup) {
        if (recMessage == null) {
            return;
        }
        SendMessageItem sendMessageItem;
        if (recMessage.msgType == 6) {
            sendMessageItem = SendMessageItem.fromNewsForShare(
                    group != null ? group.groupName : "", recMessage, viewPos,
                    group);
        } else {
            sendMessageItem = SendMessageItem.fromRecMsgForShare(recMessage,
                    viewPos);

            // A converted item of type 4 stops here and is not forwarded; the toast appears only
            // when its image is not in the loader's cache.
            if (sendMessageItem.msgType == 4) {
                String imgUrl = SendMessageItem.getMsgImageUrl(recMessage);
                if (!ImageLoader.isCached(imgUrl)) {
                    ToastUtil.showToast(context,
                            context.getString(R.string.toast_46));
                }
                return;
            }
        }

        Intent sendIntent = new Intent(context, ForwardingSelectActivity.class);

        sendIntent.putExtra("grouplist", "create");
        sendIntent.putExtra("intent_extra_from_chatting", true);
        sendIntent.putExtra("ActionType", 1);
        sendIntent.putExtra("is_show_forward_warning", isExtJoinGroup);
        if (group != null) {
            sendIntent.putExtra("shareMergeMsgGroupId", group.groupId);
        }
        // attachRobotName may set intent_extra_extfriend on sendIntent, so it runs on the intent
        // before the start, and the item goes in after its param has been rewritten.
        attachRobotName(context, sendMessageItem, group, recMessage, sendIntent);
        sendIntent.putExtra("ShareMsg", sendMessageItem);
        context.startActivity(sendIntent);
        // For a public account message with a param, the page URL is read from that param for
        // tracking; a param that is not valid JSON leaves url null.
        if (group != null && group.isPublicAccount() && !TextUtils.isEmpty(sendMessageItem.param)) {
            String url = null;
            try {
                JSONObject json = new JSONObject(sendMessageItem.param);
                url = json.optString("webpageUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PublicAccountTracker.trackArticle("list_article_transmit_click", recMessage, url);
        }
    }

    /**
     * 附加转发来源信息（发送人、群名、时间）
     */
    private static void attachRobotName(Context context, SendMessageItem sendMessageItem, Group group, final RecMessageItem recMessage, @Nullable Intent sendIntent) {
        // Only types 2 and 21 are attributed, and only with non-empty content, a group, and a
        // normal chat or robot public group; anything else leaves the item unchanged.
        boolean canForward = sendMessageItem.msgType == 2 || sendMessageItem.msgType == 21;
        if (canForward && !TextUtils.isEmpty(recMessage.content) && group != null && (group.isChatNormal() || group.isRobotPublicGroup())) {
            // A blank group id, or an id containing one fixed value, also gets no attribution.
            if (TextUtils.isEmpty(group.groupId) || group.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                return;
            }
            TextMsgEntity textMsgEntity = new TextMsgEntity(recMessage);
            // A message that was already forwarded keeps its first attribution and is not
            // rewritten. When a bot forwarded it, a cached robot of type 0 or 1 clears
            // intent_extra_extfriend on the picker intent.
            if (!TextUtils.isEmpty(textMsgEntity.forwardPersonName)) {
                //再次转发，修改是否是机器人的判断
                if (sendIntent != null && IdTypeUtils.isBotId(textMsgEntity.forwardPersonId)) {
                    RobotCtoModel robotCtoModel = RobotCacheDao.getRobot(group.groupId, textMsgEntity.forwardPersonId);
                    if (robotCtoModel != null && (robotCtoModel.type == 0 || robotCtoModel.type == 1)) {
                        sendIntent.putExtra("intent_extra_extfriend", false);
                    }
                }
                return;
            }
            String person;
            String personId = null;
            // A bot sender other than one fixed id is named from the group's robot cache; a robot
            // that is missing from the cache or is of type 0 or 1 clears intent_extra_extfriend.
            // Other senders are named from the person cache. Without a name, nothing is attached.
            if (IdTypeUtils.isBotId(recMessage.fromUserId)
                    && !"BOT-11000".equals(recMessage.fromUserId)) {
                RobotCtoModel robotCtoModel = RobotCacheDao.getRobot(group.groupId, recMessage.fromUserId);
                person = robotCtoModel != null ? robotCtoModel.robotName : null;
                personId = robotCtoModel != null ? robotCtoModel.getRobotId() : null;
                if (sendIntent != null) {
                    if (robotCtoModel == null || robotCtoModel.type == 0 || robotCtoModel.type == 1) {
                        sendIntent.putExtra("intent_extra_extfriend", false);
                    }
                }
            } else {
                PersonDetail personDetail = Cache.getPersonDetail(recMessage.fromUserId);
                person = personDetail != null ? personDetail.name : null;
                personId = personDetail != null ? personDetail.id : null;
            }
            if (TextUtils.isEmpty(person)) {
                return;
            }
            String groupName = group.groupName;
            // In a groupType 1 chat, the source name is formatted from the group name and the
            // current user's name.
            if (group.groupType == 1) {
                String format = context.getString(R.string.forward_from_single_chat);
                groupName = String.format(format, groupName, Me.get().name);
            }

            sendMessageItem.forwardPersonName = person;
            sendMessageItem.forwardGroupName = groupName;
            sendMessageItem.forwardSendTime = recMessage.sendTime;
            // A -1 from parseTimestamp is not written: forwardSendTimestamp is added below only
            // for other values.
            final long timestamp = DateUtils.parseTimestamp(recMessage.sendTime);

            //转发复制内容
            JSONObject tmpObj = null;
            // param is rebuilt from an empty object. Of the old param only desc, isAI and aiResult
            // are copied over, so any other key the item's param had is dropped when the forward
            // fields are added.
            JSONObject param = new JSONObject();
            if (!TextUtils.isEmpty(sendMessageItem.param)) {
                try {
                    tmpObj = new JSONObject(sendMessageItem.param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (tmpObj != null) {
                JSONArray descs = tmpObj.optJSONArray("desc");
                boolean isAI = tmpObj.optBoolean("isAI");
                String aiResult = tmpObj.optString("aiResult");
                try {
                    param.put("desc", descs);
                    param.put("isAI", isAI);
                    param.put("aiResult", aiResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            try {
                param.put("forwardPersonName", sendMessageItem.forwardPersonName);
                param.put("forwardGroupName", sendMessageItem.forwardGroupName);
                param.put("forwardSendTime", sendMessageItem.forwardSendTime);
                if (timestamp != -1) {
                    param.put("forwardSendTimestamp", timestamp);
                }
                param.put("forwardPersonId", personId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMessageItem.param = param.toString();
        }
    }

    /**
     * Opens the forwarding picker for one ready item. hasExtPerson and isExtJoinGroup become the
     * picker's extfriend and warning flags, and a null item does nothing.
     */
    public static void forwardMessage(Context context, SendMessageItem item,
                                      boolean hasExtPerson, boolean isExtJoinGroup) {
        if (item == null) return;
        Intent intent = new Intent(context, ForwardingSelectActivity.class);
        intent.putExtra("grouplist", "create");
        intent.putExtra(
                "intent_extra_extfriend",
                hasExtPerson);
        intent.putExtra("ShareMsg", item);
        intent.putExtra("ActionType", 1);
        intent.putExtra("is_show_forward_warning", isExtJoinGroup);
        context.startActivity(intent);
    }

    /**
     * An Activity starts the target and then finishes itself. Any other Context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity and has nothing to finish. extras may be null.
     */
    public static void startActivityAndFinish(Context context,
                                              Class<?> clz, Bundle extras) {
        Intent intent = new Intent(context, clz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
            ((Activity) context).finish();
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void runCallback(Context _context, String url, AppLinkUtils.Callback callback, boolean first, boolean second) {
        callback.onCallback();
    }

    /**
     * 以此userId为聊天项来进入聊天页面
     */
    public static void openChatWithUser(Context context, String userId,
                                        PersonDetail personDetail) {
        // The chat opens for userId even without a PersonDetail; with one, the header, title and
        // phone extras are taken from it.
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        if (personDetail != null) {
            intent.putExtra("header", personDetail);
            intent.putExtra("title", personDetail.name);
            intent.putExtra("defaultPhone", personDetail.defaultPhone);
        }
        intent.setClass(context, ChatActivity.class);
        context.startActivity(intent);
    }

    /**
     * 转发选择项
     */
    public static void forwardRecords(Context context,
                                      final List<RecMessageItem> recMessageList, int viewPos, Group group) {

        // Does nothing without a context, records or a group. context must be an Activity, because
        // it is cast for shareMessages.
        if (context == null || recMessageList == null
                || recMessageList.size() <= 0) {
            return;
        }
        if (group == null) return;
        // A single record is shared straight to group without the picker; a single type 3 record
        // is refused with a toast.
        if (recMessageList.size() == 1) {
            if (recMessageList.get(0).msgType == 3) {
                ToastUtil
                        .showToast(context, context
                                .getString(R.string.single_voice_msg_cannot_forward));
                return;
            }
            RecMessageItem recMessage = recMessageList.get(0);
            SendMessageItem sendMessageItem;
            if (recMessage.msgType == 6) {
                sendMessageItem = SendMessageItem.fromNewsForShare(group.groupName, recMessage, viewPos, group);
            } else {
                sendMessageItem = SendMessageItem.fromRecMsgForShare(recMessage, viewPos);
                // As in forwardRecordWithWarning, a type 4 item stops here, with a toast only when
                // its image is not cached.
                if (sendMessageItem.msgType == 4) {
                    if (!ImageLoader.isCached(SendMessageItem.getMsgImageUrl(recMessage))) {
                        ToastUtil.showToast(context, context.getString(R.string.toast_47));
                    }
                    return;
                }
            }
            // No intent is passed, so the attribution only changes the item.
            attachRobotName(context, sendMessageItem, group, recMessage, null);
            // The group's id goes in as param and its name as helper, which the merged title uses.
            shareMessages((Activity) context, sendMessageItem, group, null,
                    group.groupId, group.groupName, group.groupType, false);
        } else {
            // Two or more records become bare send items holding content, type, id, sender
            // nickname and time, and shareMessages merges them.
            ArrayList<SendMessageItem> msgList = new ArrayList<SendMessageItem>();
            SendMessageItem item;
            RecMessageItem rec;
            for (int index = 0; index < recMessageList.size(); index++) {
                item = new SendMessageItem();
                rec = recMessageList.get(index);
                item.content = rec.content;
                item.msgType = rec.msgType;
                item.msgId = rec.msgId;
                item.name = rec.nickname;
                item.sendTime = rec.sendTime;
                msgList.add(item);
            }
            shareMessages((Activity) context, null, group, msgList,
                    group.groupId, group.groupName, group.groupType, false);
        }

    }

    /**
     * Each file becomes a share message, and the whole list reaches the picker as a single
     * Serializable extra.
     */
    public static void forwardFiles(Context context,
                                    List<KdFileInfo> fileList, boolean isExtPerson,
                                    boolean isExtJoinGroup) {
        if (fileList == null) return;
        ArrayList<SendMessageItem> itemList = new ArrayList<SendMessageItem>();
        for (KdFileInfo kdFile : fileList) {
            itemList.add(SendMessageItem.fromFileForShare(kdFile));
        }
        forwardManyMessages(context, itemList, isExtPerson, isExtJoinGroup);
    }

    /**
     * Fragment form of openPersonInfoForResult: same skips, with the result returned to the
     * fragment.
     */
    public static void openPersonInfoFromFragment(Fragment fragment, PersonDetail personDetail, int requestCode) {
        if (personDetail != null && !StringUtils.isNullOrEmpty(personDetail.id)) {
            if (personDetail.id.startsWith("XT-") || personDetail.id.startsWith("EXT_")) // 如果用户的id以XT-或EXT_开头，那么不能打开个人详细信息界面
                return;
            if (personDetail.hasOpened < 0)
                return;

            Intent intent = new Intent();
            intent.setClass(fragment.getActivity(), XTUserInfoFragmentActivity.class);
            intent.putExtra("userId", personDetail.id);
            intent.putExtra("header", personDetail);
            fragment.startActivityForResult(intent, requestCode);
            TraceUtil.traceEvent("contact_personinfo");
            TraceUtil.traceEvent("contact_total");
        }
    }

    /**
     * Sends item with a blocking network call on the calling thread, then, unless the activity is
     * finished, opens the chat or shows the error. On success the chat opens with CLEAR_TOP unless
     * isCreate is true, and in both cases the activity is finished and the finish broadcast is
     * sent.
     */
    private static void sendAndOpenChat(SendMessageItem item, Activity activity,
                                        Group group, String userId, boolean isCreate) {
        SendMessageRequest request = new SendMessageRequest();
        request.setMessage(item);
        SendMessageResponse response = new SendMessageResponse();
        NetClient.execute(request, response);
        response.setMessage(item);
        if (ActivityGuard.isFinished(activity)) {
            return;
        }
        if (response.isOk()) {
            if (!isCreate) {
                Intent intent = new Intent();
                intent.setClass(activity, ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // With no group, the target is a person looked up in the cache. On a cache miss
                // the person's name and details are left out.
                if (group == null) {
                    PersonDetail personDetail = Cache.getPersonDetail(userId);
                    intent.putExtra("groupId", response.getGroupId());
                    intent.putExtra("userId", userId);
                    intent.putExtra("header", personDetail);
                    if (personDetail != null) {
                        intent.putExtra("title", personDetail.name);
                        intent.putExtra("hasOpened", personDetail.hasOpened);
                        intent.putExtra("defaultPhone", personDetail.defaultPhone);
                    }
                } else {
                    // With a group, the chat intent gets isCreate as true whatever the caller
                    // passed, because this branch runs only when isCreate was false.
                    intent.putExtra("isCreate", true);
                    intent.putExtra("groupId", group.groupId);
                    intent.putExtra("header", group);
                    intent.putExtra("title", group.groupName);
                    if (group.paticipant.size() == 1) {
                        intent.putExtra("userId", group.paticipant.get(0).id);
                    }
                }
                activity.startActivity(intent);
            }
            activity.finish();
            MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));//分享或转发成功后把activity关掉
        } else {
            String errorMsg = activity.getString(R.string.ext_351);
            if (group != null && group.isGroupBanned()) {
                errorMsg = activity.getString(R.string.ext_352);
            }
            ToastUtil.showToast(activity, errorMsg);
        }

    }

    /**
     * Requires a non-blank msgId. The keyboard is hidden before the settings screen opens for a
     * result with request code 11.
     */
    public static void openGroupSetting(ChatActivity activity, String groupId, String userId, boolean isSetName,
                                        String msgId) {
        if (StringUtils.isBlank(msgId)) {
            return;
        }
        ActivityGuard.hideKeyboard(activity);
        Intent intent = new Intent();
        intent.setClass(activity, GroupSettingActivity.class);
        intent.putExtra("intent_is_from_saveto_importantgroup_by_message", true);//区分是不是从重要消息详情中点击的消息而进入聊天设置
        intent.putExtra("intent_msgid", msgId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", userId);
        intent.putExtra("IsSetName", isSetName);
        activity.startActivityForResult(intent, 11);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Uploads fPaths with the mixed-cloud info, then sends what comes back. For a video, every
     * returned message is sent, unless the original item has no group, user or public id at all.
     * Otherwise each uploaded file comes through as its own item and is sent when it has at least
     * one of those ids.
     */
    private static void uploadLocalFiles(List<String> fPaths, final String publicId,
                                         final String groupId, final String toUserId, final boolean isVideo,
                                         final SendMessageItem item, final Activity activity,
                                         final Group group, final String userId, final boolean isCreate) {
        // 获取混合型CloudInfo
        String cloudInfo = MixCloudManager
                .getInstance()
                .getCloudInfo(
                        MixedConfig.isMixed(),
                        "xuntong");
        // 上传
        SendShareLocalFileRequest shareRequest = new SendShareLocalFileRequest(
                null, cloudInfo);
        shareRequest.setFilePaths(fPaths);
        shareRequest.setBizType("xuntong");
        if (isVideo) {
            uploadShareFiles(shareRequest, publicId, groupId, toUserId, item, activity, group, userId, isCreate)
                    .subscribe(new Consumer<List<SendMessageItem>>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull List<SendMessageItem> sendMessageItems) throws Exception {
                            if (sendMessageItems != null && sendMessageItems.size() > 0) {
                                if (StringUtils.isBlank(item.groupId) && StringUtils.isBlank(item.toUserId) && StringUtils.isBlank(item.publicId)) { // 直接返回
                                    return;
                                }
                                for (int i = 0; i < sendMessageItems.size(); i++) {
                                    sendAndOpenChat(sendMessageItems.get(i), activity, group, userId, isCreate);
                                }
                            }
                        }
                    });
        } else {
            uploadShareFileItems(shareRequest, publicId, groupId, toUserId, item, activity, group, userId, isCreate)
                    .subscribe(new Consumer<SendMessageItem>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull SendMessageItem sendMessageItem) throws Exception {
                            if (sendMessageItem == null) return;
                            if (!StringUtils.isBlank(sendMessageItem.groupId)
                                    || !StringUtils.isBlank(sendMessageItem.toUserId)
                                    || !StringUtils.isBlank(sendMessageItem.publicId)) {
                                sendAndOpenChat(sendMessageItem, activity, group, userId, isCreate);
                            }
                        }
                    });
        }
    }

    /**
     * Returns true when the item needs no upload, so the caller sends it the usual way. Returns
     * false after handing the item to uploadLocalFiles, which then sends it. Type 4 uploads its
     * localPath as the single file. Type 8 with isVideo uploads its filePath list, but returns
     * true when that list is null.
     */
    private static boolean prepareVideoShare(Activity activity, SendMessageItem item,
                                             Group group,
                                             String userId,
                                             boolean isCreate) {
        List<String> fPaths = null;
        String publicId = null;
        String groupId = null;
        String toUserId = null;
        boolean isVideo = false;
        if (item.msgType == 4) {
            // toUserId holds the local path only while the list is built; it is replaced by the
            // item's own toUserId a few lines below.
            toUserId = item.localPath;
            fPaths = new ArrayList<String>();
            fPaths.add(toUserId);
            item.filePath = fPaths;
            fPaths = item.filePath;
            publicId = item.publicId;
            groupId = item.groupId;
            toUserId = item.toUserId;
        } else if (item.msgType == 8
                && item.isVideo) {
            if (item.filePath != null) {
                fPaths = item.filePath;
                publicId = item.publicId;
                groupId = item.groupId;
                toUserId = item.toUserId;
                isVideo = item.isVideo;
            } else {
                return true;
            }
        } else {
            return true;
        }
        // the item is addressed only later on the other paths: the chat it goes to is the one picked
        if (group != null) {
            // The picked group wins over the item's group id. With no group, a non-blank userId
            // replaces toUserId; with neither, the item's own address stays.
            groupId = group.groupId;
        } else if (!StringUtils.isBlank(userId)) {
            toUserId = userId;
        }
        uploadLocalFiles(fPaths, publicId, groupId, toUserId, isVideo, item, activity, group, userId, isCreate);
        return false;
    }

    //退出清数据
    public static void logoutClearData(){
        // Clears caches, the loaded mark of the feature switches, the IM connection, the ERP id
        // and the menu cache. Unlike clearAppData, it keeps preferences, databases and files.
        CacheUtils.clearCache();//清除一些数据缓存
        FeatureSwitchUtil.setSwitchesLoaded(false);//退出时候清除所有的功能开关。
        IMClient.getInstance().disconnect();
        ErpInfoHelper.clear();//退出登录的时候清除erpId
        MenuCache.getInstance().clear();
    }

    public static boolean isRestrictedAccount() {// 是否是受限账号
        // The account is restricted only when the config flag is exactly "1"; null or any other
        // value counts as unrestricted.
        return "1".equals(AccountConfig.getInstance().getRestrictedFlag());
    }

    public static void refreshCompanyInfo() {
        // Syncs the group list on a worker; errors are dropped, and nothing is posted when it
        // ends.
        ApiClient.runAsync(null, new ApiClient.RequestCallback<String>() {

            @Override
            public void run(String param) throws AbsException {
                RemoteSyncManager.getInstance().syncGroupList();
            }

            @Override
            public void onResult(String aVoid) {

            }

            @Override
            public void onError(String result, AbsException exception) {
            }
        });
    }

    //    同步联系人状态信息
    public static void refreshUserStatus() {
        // Same pattern with the extended group-list sync.
        ApiClient.runAsync(null, new ApiClient.RequestCallback<String>() {

            @Override
            public void run(String param) throws AbsException {
                RemoteSyncManager.getInstance().syncGroupListExt();
            }

            @Override
            public void onResult(String aVoid) {
            }

            @Override
            public void onError(String result, AbsException exception) {
            }
        });
    }

    public static void checkMCloudParam() {
        // Syncs the cloud parameters with "1" only when no last update time is stored; once a time
        // exists, saveMCloudParamTime handles later updates.
        ApiClient.runAsync(null, new ApiClient.RequestCallback<String>() {

            @Override
            public void run(String param) throws AbsException {
                String time = UserPrefs.getMCloudParamLastUpdateTime();
                Logger.i("getMCloudParamLastUpdateTime", "getMCloudParamLastUpdateTime == " + time);
                if (StringUtils.isEmpty(time)) {
                    RemoteSyncManager.getInstance().syncMCloudParams("1");
                }
            }

            @Override
            public void onResult(String aVoid) {
            }

            @Override
            public void onError(String result, AbsException exception) {
            }
        });
    }


    /** The company's feature switches, fetched at the home's launch while not loaded (after a sign-in or a log-out). */
    public static void checkFeatureSwitches() {
        ApiClient.runAsync(null, new ApiClient.RequestCallback<String>() {

            @Override
            public void run(String param) throws AbsException {
                // Skips the sync once the switches are marked loaded; logoutClearData resets that
                // mark.
                if (!FeatureSwitchUtil.isSwitchesLoaded()) {
                    RemoteSyncManager.getInstance().syncFeatureSwitches();
                }
            }

            @Override
            public void onResult(String aVoid) {
            }

            @Override
            public void onError(String result, AbsException exception) {
            }
        });
    }

    /**
     * 刷新配置项数据
     */
    public static void refreshConfig() {
        // Runs on the calling thread, unlike the neighbouring refresh methods that go through
        // ApiClient.runAsync.
        RemoteSyncManager.getInstance().syncXTMessages();
    }

    public static void refreshOrgData() {
        ApiClient.runAsync(null, new ApiClient.RequestCallback<String>() {

            @Override
            public void run(String param) throws AbsException {
                RemoteSyncManager.getInstance().refreshGroupCache();
            }

            @Override
            public void onResult(String aVoid) {
            }

            @Override
            public void onError(String result, AbsException exception) {
            }
        });
    }

    /**
     * Encrypts srcPath into dstPath through MessageUtils.encrypt unless dstPath already exists; in
     * that case the existing path is returned and nothing is written. On failure the output stream
     * is closed before the partial file is deleted, and null is returned. The finally block closes
     * both streams again.
     */
    private static String copyFileIfAbsent(String srcPath, String dstPath) {
        if (srcPath == null || dstPath == null) {
            return null;
        }

        File dst = new File(dstPath);
        if (dst.exists()) {
            return dstPath;
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcPath);
            fos = new FileOutputStream(dstPath);
            MessageUtils.encrypt(fis, fos);
            return dstPath;
        } catch (Exception e) {
            Logger.i("getEncryptPath", e.getMessage(), e);
            CloseableUtils.closeQuietly(fos);
            dst.delete();
            return null;
        } finally {
            CloseableUtils.closeQuietly(fis);
            CloseableUtils.closeQuietly(fos);
        }
    }

    /**
     * 比较更新时间后异步同步
     */
    public static void saveTimestampAsync(String updateTime, final String extra) {
        // Runs saveTimestamp on a worker only when both updateTime and extra are non-empty.
        if (!StringUtils.isEmpty(updateTime) && !StringUtils.isEmpty(extra)) {
            ApiClient.runAsync(updateTime, new ApiClient.RequestCallback<String>() {

                @Override
                public void run(String time) throws AbsException {
                    saveTimestamp(time, extra);
                }

                @Override
                public void onResult(String aVoid) {
                }

                @Override
                public void onError(String result, AbsException exception) {
                }
            });
        }
    }

    /**
     * Syncs persons when no public account update time is stored, or when updateTime is lexically
     * greater, for example "0005" over "0004". The stored time is not written here.
     */
    public static void saveTimestamp(String updateTime, String extra) {
        String lastTime = UserPrefs.getPublicAccountLastUpdateTime();
        if (StringUtils.isEmpty(lastTime) || updateTime.compareTo(lastTime) > 0) {
            RemoteSyncManager.getInstance().syncPersonsByIds(updateTime, extra);
        }
    }

    /**
     * Non-video form of uploadShareFiles: it emits one message per uploaded file through
     * fromIterable. On a null or failed response, the original item is addressed and sent as it
     * is, and nothing is emitted.
     */
    public static Observable<SendMessageItem> uploadShareFileItems(SendShareLocalFileRequest request,
                                                                   final String publicId, final String groupId,
                                                                   final String toUserId, final SendMessageItem item,
                                                                   final Activity activity,
                                                                   final Group group,
                                                                   final String userId,
                                                                   final boolean isCreate) {
        return NetworkClient.getInstance().rxRequest(request).flatMap(new Function<Response<List<KdFileInfo>>, ObservableSource<SendMessageItem>>() {
            @Override
            public ObservableSource<SendMessageItem> apply(@io.reactivex.annotations.NonNull Response<List<KdFileInfo>> response) throws Exception {
                List<SendMessageItem> messageItems = new ArrayList<>();
                if (response == null || !response.isSuccess()) {
                    SendMessageResponse responseData = new SendMessageResponse();
                    item.publicId = publicId;
                    item.groupId = groupId;
                    item.toUserId = toUserId;
                    responseData.setMessage(item);
                    responseData.setGroupId(groupId);
                    responseData.setMessage(item);
                    sendAndOpenChat(item, activity, group, userId, isCreate);
                } else {
                    messageItems = buildFileMessages(response.getResult(), publicId, groupId, toUserId, item);
                }
                return Observable.fromIterable(messageItems);
            }
        });
    }

    /** Back to the login screen on a task of its own (the session is over); extras, if any, go along. */
    public static void toLogin(Context context, Bundle extras) {
        // NEW_TASK together with CLEAR_TASK empties the task before the login screen starts, so it
        // is the only screen left in it.
        Intent intent = new Intent(context, LoginActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the home after a login (with the link that started the app, if any), then tells the
     * caller. finish: the caller is finished here; clearTop: the home's task is started afresh.
     */
    public static void navigateToMain(Activity activity, Uri data, AppLinkUtils.NavigateCallback callback,
                                      boolean finish, boolean clearTop) {
        // The callback runs after startActivity and before the caller is finished. clearTop adds
        // both CLEAR_TOP and SINGLE_TOP, so a home already in the task is reused and receives the
        // new intent instead of being recreated.
        Intent intent = new Intent(activity, HomeMainFragmentActivity.class);
        if (data != null) {
            intent.setData(data);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
        if (callback != null) {
            callback.onNavigated();
        }
        if (finish) {
            activity.finish();
        }
    }

    /**
     * A null intent is replaced by an empty one. The intent's target class is set to the home
     * screen and share_from_outer is added, so the extras set by the share methods reach the home
     * instead of ChatActivity.
     */
    public static void openHomeWithIntent(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, HomeMainFragmentActivity.class);
        intent.putExtra("share_from_outer", true);
        context.startActivity(intent);
    }

    /**
     * Same checks as openPersonInfoForResult, started without a result.
     */
    public static void openPersonInfoSimple(Activity activity, PersonDetail personDetail) {
        if (personDetail != null && !StringUtils.isNullOrEmpty(personDetail.id)) {
            if (personDetail.id.startsWith("XT-") || personDetail.id.startsWith("EXT_")) // 如果用户的id以XT-或EXT_开头，那么不能打开个人详细信息界面
                return;
            if (personDetail.hasOpened < 0)
                return;

            Intent intent = new Intent();
            intent.setClass(activity, XTUserInfoFragmentActivity.class);
            intent.putExtra("userId", personDetail.id);
            intent.putExtra("header", personDetail);
            activity.startActivity(intent);
            TraceUtil.traceEvent("contact_personinfo");
            TraceUtil.traceEvent("contact_total");
        }
    }

    /**
     * Only the id checks apply, since there is no PersonDetail to read hasOpened from.
     */
    public static void openPersonInfoById(Activity activity, String userId, int requestCode) {
        if (StringUtils.isNullOrEmpty(userId) || userId.startsWith("XT-") || userId.startsWith("EXT_")) // 如果用户的id以XT-或EXT_开头，那么不能打开个人详细信息界面
            return;
        Intent intent = new Intent();
        intent.setClass(activity, XTUserInfoFragmentActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivityForResult(intent, requestCode);
        TraceUtil.traceEvent("contact_personinfo");
        TraceUtil.traceEvent("contact_total");
    }

    /**
     * Fills the create-enterprise screen with the bound phone, or with the login account when no
     * phone is bound, and with the stored password. The company name is added only when it is
     * non-empty.
     */
    public static void openCreateCompany(Activity activity, String companyName, String fromWhere) {
        Bundle bundle = new Bundle();
        String mPhone = UserPrefs.getBindPhone();
        bundle.putString("mPhone", StringUtils.isEmpty(mPhone) ? UserPrefs.getLoginAccount() : mPhone);
        bundle.putString("password", UserSessionPrefs.getPassword());
        bundle.putString("is_first_create", "first");
        if (!TextUtils.isEmpty(companyName)) {
            bundle.putString("BUNDLE_CREATE_COMPANY_NAME", companyName);
        }
        bundle.putString("INTENT_FROMWHERE", fromWhere);
        startActivityWithBundle(activity, CreateEnterpriseActivity.class, bundle);
    }

    /**
     * The user counts as admin only when Me's isAdmin field equals 1. The org fallback screen then
     * opens for companyId, and the caller is finished through ActivityGuard when asked.
     */
    public static void openCompanyAdmin(Activity activity, String companyId, boolean isFinish) {
        boolean isAdmin = (Me.get().isAdmin == 1);
        openColleagueOrgNull(activity, isAdmin, companyId);
        if (isFinish) {
            ActivityGuard.finish(activity);
        }
    }

    public static void openMyCompanyNoFinish(Activity activity, boolean isNeedRefresh, boolean isMeFragment) {
        openContactSelectForChat(activity, isNeedRefresh, isMeFragment, false, false);
    }

    /**
     * Same as startActivityAndFinish, without extras.
     */
    public static void startActivityFinishOrNew(Context context,
                                                Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
            ((Activity) context).finish();
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Starts activityClass with extras from either an Activity or another Context; unlike
     * startActivityAndFinish, no NEW_TASK flag is added for a non-Activity context.
     */
    public static void startActivityWithBundle(Context context,
                                               Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtras(extras);
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Puts the whole list as one Serializable extra and turns multi-forwarding off in the picker;
     * a null list does nothing.
     */
    private static void forwardManyMessages(Context context,
                                            List<SendMessageItem> sendMessageItemList, boolean hasExtPerson,
                                            boolean isExtJoinGroup) {
        if (sendMessageItemList == null) return;
        Intent intent = new Intent(context, ForwardingSelectActivity.class);
        intent.putExtra("grouplist", "create");
        intent.putExtra(
                "intent_extra_extfriend",
                hasExtPerson);
        intent.putExtra("BundleShareManyMsgAlone",
                (Serializable) sendMessageItemList);
        intent.putExtra("ActionType", 1);
        intent.putExtra("is_show_forward_warning", isExtJoinGroup);
        intent.putExtra("is_show_multi_forwarding", false);
        context.startActivity(intent);
    }

    /**
     * A null or empty list does nothing. A single record goes through forwardRecord with view
     * position 0, and a lone type 3 record is refused. Several records become bare items handed to
     * the picker as the merge list, along with the group's name, id and type.
     */
    public static void forwardMergeRecords(Context context,
                                           List<RecMessageItem> recList, int viewPos, Group group) {
        if (recList != null && recList.size() > 0) {
            if (recList.size() == 1) {
                if (recList.get(0).msgType == 3) {
                    ToastUtil.showToast(context, context
                            .getString(R.string.single_voice_msg_cannot_forward));
                    return;
                }
                RecMessageItem recMessage = recList.get(0);
                forwardRecord(context, recMessage, 0, group);
            } else {
                Intent sendIntent = new Intent(context, ForwardingSelectActivity.class);
                sendIntent.putExtra("grouplist", "create");
                ArrayList<SendMessageItem> msgList = new ArrayList<SendMessageItem>();
                SendMessageItem item;
                RecMessageItem rec;
                for (int index = 0; index < recList.size(); index++) {
                    item = new SendMessageItem();
                    rec = recList.get(index);
                    item.content = rec.content;
                    item.msgType = rec.msgType;
                    item.msgId = rec.msgId;
                    item.name = rec.nickname;
                    item.sendTime = rec.sendTime;
                    msgList.add(item);
                }
                // group must not be null in this branch. An external group also sets
                // intent_extra_extfriend.
                if (group != null && group.isExtGroup()) {
                    sendIntent.putExtra(
                            "intent_extra_extfriend",
                            group.isExtGroup());
                }
                sendIntent.putExtra("ShareMergeMsgs", (Serializable) msgList);
                sendIntent.putExtra("ShareMergeMsgGroupName", group.groupName);
                sendIntent.putExtra("shareMergeMsgGroupId", group.groupId);
                sendIntent.putExtra("shareMergeMsgGroupType", group.groupType);
                sendIntent.putExtra("ActionType", 1);
                context.startActivity(sendIntent);
            }
        }
    }

    /**
     * Unlike openPersonInfoFromFragment, hasOpened is not checked, so persons with a negative
     * value still open.
     */
    public static void openPersonInfoFromFragmentNoSource(Fragment fragment, PersonDetail personDetail, int requestCode) {
        if (personDetail != null && !StringUtils.isNullOrEmpty(personDetail.id)) {
            if (personDetail.id.startsWith("XT-") || personDetail.id.startsWith("EXT_")) // 如果用户的id以XT-或EXT_开头，那么不能打开个人详细信息界面
                return;
            Intent intent = new Intent();
            intent.setClass(fragment.getContext(), XTUserInfoFragmentActivity.class);
            intent.putExtra("userId", personDetail.id);
            intent.putExtra("header", personDetail);
            fragment.startActivityForResult(intent, requestCode);
            TraceUtil.traceEvent("contact_personinfo");
            TraceUtil.traceEvent("contact_total");
        }
    }


    /**
     * Fetches the given persons with a blocking call and saves them in PersonCache. The ids are
     * sent as one JSON array string, for example ["a","b"]. Null entries in the answer are
     * skipped, and nothing is saved when the call fails or returns no persons. loadGroupPersons
     * calls this with at most 50 ids at a time.
     */
    public static void loadPersonDetails(Group group, List<String> personIds) {
        if (personIds == null || personIds.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray(personIds);
        if (array.length() <= 0) return;
        Request request;
        GetPersonsByIdsResponse response;
        // When ChatUtils sees the group's id as external, the external request, response and ids
        // field are used, and the persons are saved as external.
        if (ChatUtils.isExtGroup(group.groupId)) {
            request = new GetExtPersonsByIdsRequest();
            response = new GetExtPersonsByIdsResponse();
            ((GetExtPersonsByIdsRequest) request).extids = array.toString();
        } else {
            request = new GetPersonsByIdsRequest();
            response = new GetPersonsByIdsResponse();
            ((GetPersonsByIdsRequest) request).ids = array.toString();
        }
        NetClient.execute(request, response);
        if (response.isOk() && (response.persons != null && !response.persons.isEmpty())) {
            List<PersonDetail> personDetails = new ArrayList<PersonDetail>();
            for (PersonInfo personInfo : response.persons) {
                if (personInfo != null) {
                    personDetails.add(personInfo.parserToPerson(null));
                }
            }
            PersonCache.getInstance().saveAll(personDetails, ChatUtils.isExtGroup(group.groupId));
        }
    }

    /**
     * 同步获取联系人信息
     *
     * @param personIds
     * @return 返回查询成功或者失败
     */
    public static boolean loadPersonsSync(List<String> personIds) {
        // Always uses the external request and saves the persons as external. Returns true when
        // there is nothing to fetch, or when the call succeeds, even with no persons; returns
        // false only when the call fails.
        if (personIds == null || personIds.isEmpty()) {
            return true;
        }
        JSONArray array = new JSONArray(personIds);
        if (array.length() <= 0) return true;
        GetExtPersonsByIdsRequest request = new GetExtPersonsByIdsRequest();
        GetPersonsByIdsResponse response = new GetExtPersonsByIdsResponse();
        request.extids = array.toString();
        NetClient.execute(request, response);
        if (response.isOk()) {
            if (CollectionUtils.isNotEmpty(response.persons)) {
                List<PersonDetail> personDetails = new ArrayList<PersonDetail>();
                for (PersonInfo personInfo : response.persons) {
                    if (personInfo != null) {
                        personDetails.add(personInfo.parserToPerson(null));
                    }
                }
                PersonCache.getInstance().saveAll(personDetails, true);
            }
            return true;
        }
        return false;
    }

    /**
     * 在线获取PersonDetail，并写入cache
     *
     * @param personIds
     * @return
     */
    public static List<PersonDetail> fetchPersons(List<String> personIds) {
        // Plain, non-external fetch that saves and returns the persons. Returns null when nothing
        // was asked, when the call failed, or when no persons came back.
        if (personIds == null || personIds.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray(personIds);
        if (array.length() <= 0) return null;
        GetPersonsByIdsRequest request = new GetPersonsByIdsRequest();
        GetPersonsByIdsResponse response = new GetPersonsByIdsResponse();
        request.ids = array.toString();
        NetClient.execute(request, response);
        if (response.isOk() && (response.persons != null && !response.persons.isEmpty())) {
            List<PersonDetail> personDetails = new ArrayList<PersonDetail>();
            for (PersonInfo personInfo : response.persons) {
                if (personInfo != null) {
                    personDetails.add(personInfo.parserToPerson(null));
                }
            }
            PersonCache.getInstance().saveAll(personDetails, false);
            return personDetails;
        }
        return null;
    }

    /**
     * Finishes the context only when it is an Activity; null and other contexts are ignored.
     */
    public static void finishActivity(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void openVoiceChangeText(Activity context, String msgId, String translate) {
        Intent i = new Intent();
        i.putExtra("extra_msgid", msgId);
        i.putExtra("extra_translate", translate);
        i.setClass(context, VoiceChangeTextActivity.class);
        context.startActivity(i);
    }

    /**
     * 如果context不是activity就创建一个新栈
     */
    public static void startActivityNewTask(Context context, Class clz) {
        Intent intent = new Intent(context, clz);
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        } else {
            //不是activity启动会有问题，对于非activity启动activity添加这个flag
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 如dialog使用是使用，防止clz 已经启动，会造成点击无效
     */
    public static void startActivityClearTop(Context context, Class clz, Bundle bundle) {
        // Only FLAG_ACTIVITY_SINGLE_TOP is added, so an instance already on top receives the
        // intent instead of a new one starting. An instance lower in the stack is not brought
        // forward.
        Intent intent = new Intent(context, clz);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Opens a chat with the first result only, and only when it has an extId. When the result also
     * carries person info, that info is parsed into a new PersonDetail whose id comes from the
     * info, while the chat's userId stays the extId. Any exception along the way is swallowed.
     */
    public static void openFirstPerson(Context context, List<ExtPersonResult> personDetailList) {
        if (personDetailList == null || personDetailList.isEmpty()) {
            return;
        }
        try {
            ExtPersonResult p = personDetailList.get(0);
            if (p == null) return;
            if (!TextUtils.isEmpty(p.extId)) {
                PersonInfo personInfo = p.personInfo;
                PersonDetail personDetail = null;
                String userId = p.extId;
                if (personInfo != null) {
                    personDetail = new PersonDetail();
                    personDetail.id = personInfo.id;
                    personDetail = personInfo.parserToPerson(personDetail);
                    userId = p.extId;
                }
                openChatWithUser(context, userId, personDetail);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Like openPersonInfoFromFragmentNoSource, with the bottom operation bar of the user info
     * screen turned on.
     */
    public static void openPersonInfoWithOperation(Fragment fragment, PersonDetail personDetail, int requestCode) {
        if (personDetail != null && !StringUtils.isNullOrEmpty(personDetail.id)) {
            if (personDetail.id.startsWith("XT-") || personDetail.id.startsWith("EXT_")) // 如果用户的id以XT-或EXT_开头，那么不能打开个人详细信息界面
                return;
            Intent intent = new Intent();
            intent.setClass(fragment.getContext(), XTUserInfoFragmentActivity.class);
            intent.putExtra("userId", personDetail.id);
            intent.putExtra("header", personDetail);
            intent.putExtra("intent_is_show_userinfo_bottom_operation", true);
            fragment.startActivityForResult(intent, requestCode);
            TraceUtil.traceEvent("contact_personinfo");
            TraceUtil.traceEvent("contact_total");
        }
    }

    /**
     * Syncs the to-do notice when no time is stored (zero or less) or when the given time is
     * newer. The stored time is read here but not written.
     */
    public static void refreshTodoNotice(long time) {
        long lastTime = TeamSettings.getLongPref("todo_notice_updatetime");
        if (lastTime <= 0) {
            RemoteSyncManager.getInstance().syncTodoNotice(time);
        } else if (time > lastTime) {
            RemoteSyncManager.getInstance().syncTodoNotice(time);
        }
    }

    /**
     * Posts a GroupDisplayNumberEvent when no time is stored or the time is newer, and stores the
     * given time every time. With 100 stored, time 150 posts the event and stores 150; time 90
     * posts nothing but still stores 90.
     */
    public static void refreshGroupUnread(long time) {
        long lastTime = UserPrefs.getYzjDisplayNumberUpdateTime();
        if (lastTime <= 0) {
            GroupDisplayNumberEvent event = new GroupDisplayNumberEvent();
            EventBusHelper.post(event);
        } else if (time > lastTime) {
            GroupDisplayNumberEvent event = new GroupDisplayNumberEvent();
            EventBusHelper.post(event);
        }
        UserPrefs.setYzjDisplayNumberUpdateTime(time);
    }

    /**
     * Runs refreshTodoNotice on a worker for a positive time; zero or a negative time does
     * nothing.
     */
    public static void refreshTodoByTime(long time) {
        if (time <= 0) return;
        ApiClient.runAsync(time, new ApiClient.RequestCallback<Long>() {
            @Override
            public void run(Long value) throws AbsException {
                refreshTodoNotice(value);
            }

            @Override
            public void onResult(Long aVoid) {

            }

            @Override
            public void onError(Long value, AbsException exception) {
            }
        });
    }

    /**
     * Wipes the user's data: caches, switches, config, preferences, team settings, the saved
     * password, the IM connection, the context cache and the client config. It then closes the
     * database helper and resets the session before DataCleaner deletes files under the data path.
     * The mixed-cloud flag is read first and written back last, so it survives the clear.
     */
    public static void clearAppData(Context context) {
        int lastMCloud = FeatureSwitchUtil.getMixCloudFlag();//缓存混合云利用
        CacheUtils.clearCache();
        FeatureSwitchUtil.clear();
        AppConfigManager.getInstance().clear();
        AppConfigManager.getInstance().clear();
        AppPreferences.getInstance().clear();
        TeamSettings.clear();
        UserSessionPrefs.setPassword("");
        IMClient.getInstance().disconnect();
        CacheUtils.clearContextCache(context);
        ClientConfig.reset(context);
        DatabaseManager.closeHelper();
        SessionState.reset();

        DataCleaner.clear(context, AppDbPaths.DATA_PATH);
        FeatureSwitchUtil.setMixCloudFlag(lastMCloud);//恢复混合云利用
    }

    public static void sendRecentContactsBroadcast(Context context) {
        Intent intent = new Intent("com.dornemex.xt.recent_contacts");
        context.sendBroadcast(intent);
    }

    /**
     * Reads the top running task from ActivityManager and checks that the package of its top
     * activity starts with this app's package name. Any exception, including an
     * IndexOutOfBoundsException from an empty list, gives false.
     */
    public static boolean isClientTopActivity(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
            if (taskInfos != null) {
                ComponentName topActivy = taskInfos.get(0).topActivity;
                if (topActivy.getPackageName().startsWith(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("EContactApplication", "isClientTopActivy");
        }
        return false;
    }

    /**
     * Same lookup, returning the top activity's class name, or an empty string on any exception.
     */
    public static String getTopActivityName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
            if (taskInfos != null) {
                ComponentName topActivy = taskInfos.get(0).topActivity;
                return topActivy.getClassName();
            }
        } catch (Exception e) {
            Log.e("EContactApplication", "isClientTopActivy");
        }
        return "";
    }

    /**
     * 同步远端未读信息
     */
    public static void refreshUnreadInfo(final Context context) {
        // Syncs unread messages on a worker and posts UnreadChangedEvent only when the sync ends
        // without an error.
        ApiClient.runAsync(null, new ApiClient.RequestCallback<String>() {
            @Override
            public void run(String param) throws AbsException {
                RemoteSyncManager.getInstance().syncUnreadMessages();
            }

            @Override
            public void onResult(String aVoid) {
                UnreadChangedEvent event = new UnreadChangedEvent();
                EventBusHelper.post(event);
            }

            @Override
            public void onError(String result, AbsException exception) {
            }
        });
    }

    public static void refreshNewMsgInfo(final Context context) {
        // Same as refreshUnreadInfo, using the flagged unread sync.
        ApiClient.runAsync(null, new ApiClient.RequestCallback<String>() {
            @Override
            public void run(String param) throws AbsException {
                RemoteSyncManager.getInstance().syncUnreadMessagesFlagged();
            }

            @Override
            public void onResult(String aVoid) {
                UnreadChangedEvent event = new UnreadChangedEvent();
                EventBusHelper.post(event);
            }

            @Override
            public void onError(String result, AbsException exception) {
            }
        });
    }

    /**
     * context must be an Activity for both choices of the dialog: creating a company casts it, and
     * the recommend screen casts it for its transition.
     */
    public static void showEmptyCompanyDialog(final Context context) {
        EmptyCompanyDialog dialog = new EmptyCompanyDialog(context, new EmptyCompanyDialog.Callback() {
            @Override
            public void onCreateCompany() {
                //创建企业
                ActivityNavigator.openCreateCompany((Activity) context, "", "IS_FROM_EMPTY_COMPANY");
            }

            @Override
            public void onRecommend() {
                openRecommendUsers(context);
            }
        });
        dialog.show();
    }

    /**
     * context must be an Activity, since it is cast for the transition after the start.
     */
    public static void openRecommendUsers(Context context) {
        Intent recommend = new Intent();
        recommend.setClass(context,
                RecommendFamousUsersActivity.class);
        context.startActivity(recommend);
        ((Activity) context).overridePendingTransition(
                R.anim.activity_in_from_right, R.anim.hold);
    }

    public static void openNewMsgWithType(Activity context, int showType) {
        Bundle extras = new Bundle();
        extras.putInt("ShowType", showType);
        ActivityNavigator.startActivityWithBundle(context,
                NewMsgActivity.class, extras);
    }

    /** Opens the list of a folded row's conversations (FoldedGroupType.getType). */
    public static void openFoldedGroup(Activity context, int type) {
        openNewMsgWithType(context, type);
    }

    /**
     * Returns editable unchanged, and shows a tip dialog first when it is false; callers can write
     * if (!checkEditable(...)) return.
     */
    public static boolean checkEditable(Activity activity, boolean editable) {
        if (!editable) {
            DialogFactory.showTipDialog(activity, null,
                    DeviceUtils.getStringById(R.string.not_support_change),
                    DeviceUtils.getStringById(R.string.confirm), null);
        }
        return editable;
    }

    /**
     * Opens the ERP app component. The component name starts as entry 0 of
     * ErpConfig.COMPONENT_NAMES and is replaced by the entry for the user's ERP type when the
     * erpId parses and that type is supported. The intent uses NEW_TASK, and the caller is
     * finished afterwards if it is an Activity.
     */
    public static void openErpApp(Context context, Uri uri) {
        int erpType = 0;
        String componentName = ErpConfig.COMPONENT_NAMES[erpType];

        Intent go = new Intent();
        if (uri != null) {
            go.setData(uri);
        }

        if (!TextUtils.isEmpty(Me.get().erpId)) {
            ErpIdParser.ErpInfo erp = ErpIdParser.parse(Me.get().erpId);
            if (erp != null && ErpConfig.getInstance().isSupported(erp.type)) {
                componentName = ErpConfig.COMPONENT_NAMES[erp.type];
            }
        }
        ComponentName cmn = new ComponentName(context, componentName);
        go.setComponent(cmn);
        go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(go);
        ActivityNavigator.finishActivity(context);
    }

    public static void openChatForMessage(Context context, String groupId, String msgId, String sendTime) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("groupId", groupId);
        intent.putExtra("msgId", msgId);
        intent.putExtra("msgSendTime", sendTime);
        context.startActivity(intent);
    }

    /**
     * Hands the home screen the kick-out extras. CLEAR_TOP with SINGLE_TOP reuses a running home
     * and removes the screens above it; NEW_TASK lets a non-Activity context start it.
     */
    public static void openHomeKickOut(Context context, String message, boolean isUserInfoWiped) {
        Intent intent = new Intent(context, HomeMainFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(
                "bad_token_kick_out", true);
        intent.putExtra("bad_token_kick_out_error", message);
        intent.putExtra("bad_token_kick_out_is_user_info_wiped", isUserInfoWiped);
        context.startActivity(intent);
    }

    /**
     * Works like refreshGroupUnread: the count is saved and a sticky ColleagueUnreadEvent is
     * posted only when no time is stored or the time is newer, while the time is stored every
     * time.
     */
    public static void updateColleagueUnread(long time, int count) {
        long lastTime = TeamSettings.getLongPref("colleague_unread_update_time");
        if (lastTime <= 0) {
            TeamSettings.putInt("colleague_unread_count", count);
            ColleagueUnreadEvent event = new ColleagueUnreadEvent();
            EventBusHelper.postSticky(event);
        } else if (time > lastTime) {
            TeamSettings.putInt("colleague_unread_count", count);
            ColleagueUnreadEvent event = new ColleagueUnreadEvent();
            EventBusHelper.postSticky(event);
        }
        TeamSettings.putLong("colleague_unread_update_time", time);
    }

    /**
     * Traces the entry point for the two known fromWhere values; any other value is passed on
     * without a trace.
     */
    public static void openFindCompany(Activity context, String fromWhere) {
        if ("MYCOMPANY".equals(fromWhere)) {
            TraceUtil.traceFindCompany("我的工作圈右上角");
        } else if ("SETCOMPANY".equals(fromWhere)) {
            TraceUtil.traceFindCompany("添加工作圈");
        }
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromWhere);
        ActivityNavigator.startActivityWithBundle(context,
                FindCompanyActivity.class, bundle);
    }

    /**
     * Works like switchCompany, with the login flag added. context must be an Activity, since it
     * is cast for the transition before the delayed finish.
     */
    public static void switchCompanyWithLogin(final Context context, String networkId,
                                              boolean isLogin) {
        Bundle bundle = new Bundle();
        bundle.putString("networkid", networkId);
        bundle.putBoolean("BUNDLE_COM_FROM_LOGIN", isLogin);
        bundle.putInt("fromWhere", 1);
        ActivityNavigator.startActivityWithBundle(context,
                SwitchCompanyActivity.class, bundle);
        ((Activity) context).overridePendingTransition(
                R.anim.activity_in_from_right, R.anim.hold);
        if (context instanceof Activity) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    ((Activity) context).finish();
                }
            }, 200);
        }
    }

    public static void openFindCompanySearch(Activity context, String fromWhere) {
        TraceUtil.traceEvent("invite_company_search_search");
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_COMPANY_DETAILS_FROMWHERE", fromWhere);
        ActivityNavigator.startActivityWithBundle(context,
                FindCompanySearchActivity.class, bundle);
    }

    /**
     * Opens company creation with companyName filled in and an empty source.
     */
    public static void openCompanyById(Activity context, String companyName) {
        openCreateCompany(context, companyName, "");
    }

    /**
     * Stops on a restricted account. A non-admin may invite only when the invite flag is "1";
     * otherwise the invite dialog is shown instead of the invite screen.
     */
    public static void openInviteColleague(Activity context, String fromWhere) {
        if (ActivityNavigator.showNotSupportedDialog(context)) {
            return;
        }
        final boolean isAdmin = Me.get().isAdmin();
        String allowInvite = AppConfigManager.getInstance().getInviteFlag();
        if (!isAdmin && !"1".equals(allowInvite)) {
            // 非管理员且不允许邀请时弹出提示
            ActivityNavigator.showInviteDialog(context);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsAdmin", Me.get().isAdmin());
            bundle.putString("fromwhere", fromWhere);
            ActivityNavigator.startActivityWithBundle(context,
                    InviteColleagueActivity.class, bundle);
        }
    }

    /**
     * Runs two background jobs for one group id: one clears its unread count after a 500 ms pause,
     * and the other looks the group up in the cache. The chat opens only when the cache has the
     * group, so an unknown group leaves the screen as it is. A null id does nothing.
     */
    public static void openGroupChat(final Activity activity, final String openGroupId) {
        if (openGroupId == null) {
            return;
        }
        ApiClient.runAsync(openGroupId, new ApiClient.RequestCallback<String>() {
            @Override
            public void run(String groupId) throws AbsException {
                SystemClock.sleep(500);
                new XTMessageDataHelper(activity, 0, null).clearUnreadCount(groupId);
            }

            @Override
            public void onResult(String aVoid) {

            }

            @Override
            public void onError(String result, AbsException exception) {
            }
        });

        AsyncTaskUtils.runAsync(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Boolean> e) throws Exception {
                boolean hasGroup = Cache.loadGroup(openGroupId) != null;
                e.onNext(hasGroup);
                e.onComplete();
            }
        }, new Consumer<Boolean>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Boolean hasGroup) throws Exception {
                // 如果群已经存在，就直接跳转到群聊页面
                if (hasGroup) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ChatActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("groupId", openGroupId);
                    activity.startActivity(intent);
                }
            }
        });
    }

    public static void startIntentIfNotNull(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Syncs cloud parameters for lastUpdateTime when none is stored or it is lexically greater,
     * for example "0005" over "0004"; the stored time is not written here.
     */
    public static void saveMCloudParamTime(String lastUpdateTime) {
        String time = UserPrefs.getMCloudParamLastUpdateTime();
        if (StringUtils.isEmpty(time) || lastUpdateTime.compareTo(time) > 0) {
            RemoteSyncManager.getInstance().syncMCloudParams(lastUpdateTime);
        }
    }

    /**
     * Builds the multi-forward picker intent and carries the original intent as forward_intent.
     * For a user who is not new, it is started here with CLEAR_TOP. For a new user it is only
     * marked intent_is_confirm_to_end and returned, so the caller must start it. A null context
     * gives null.
     */
    public static Intent buildMultiForwardIntent(Context context, Intent intent) {
        if (context == null) return null;
        Intent i = new Intent();
        i.putExtra("forward_multi_send", true);
        i.setClass(context, PersonContactsSelectActivity.class);
        i.putExtra(
                "intent_extra_extfriend", true);
        i.putExtra("forward_multi_mode", true);
        i.putExtra("share_to_other", true);
        i.putExtra(
                "intent_extra_from_chatting", true);
        i.putExtra("forward_intent", intent);
        i.putExtra("multi_forward_and_finish", true);
        if (!UserPrefs.isNewUser()) {
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } else {
            i.putExtra("intent_is_confirm_to_end", true);
        }
        return i;
    }


    /**
     * 打开单聊页面并显示菜单
     * @param activity
     * @param targetId
     */
    public static void openChatWithUserMenu(Activity activity, String targetId) {
        Intent intent = new Intent();
        intent.setClass(activity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //chatting fragment 此处为item的userId
        intent.putExtra("userId", targetId);
        //该字段用于关注号是用来显示推荐选项
        intent.putExtra("showMenu", true);
        activity.startActivity(intent);
    }

    /**
     * Wraps groupName in a new Group with no id and no participants, and opens the public list
     * with networkId as its public id.
     */
    public static void openCompanyByName(Context context, String groupName, String networkId) {
        Group group = new Group();
        group.groupName = groupName;
        ActivityNavigator.openNewMsgPublic(context, group, networkId);
    }

    /**
     * Opens the user info screen and finishes the caller 200 ms later on the main looper, after
     * the transition has started.
     */
    public static void openUserInfoAndFinish(final Activity activity, String userId) {
        if (StringUtils.isNullOrEmpty(userId) || userId.startsWith("XT-") || userId.startsWith("EXT_")) // 如果用户的id以XT-或EXT_开头，那么不能打开个人详细信息界面
            return;
        Intent intent = new Intent();
        intent.setClass(activity, XTUserInfoFragmentActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
        if (activity instanceof Activity) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    activity.finish();
                }
            }, 200);
        }
    }

    //打开应用详情
    public static void openAppDetailById(Context activity, String appId, String appName) {
        Intent intent = new Intent();
        intent.putExtra("extra_appId", appId);
        intent.putExtra("extra_appName", appName);
        intent.setClass(activity, AppDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开签到首页
     *
     * @param activity
     */
    private static void openDailyAttendHome(Activity activity, String tab) {
        // The autosign extra is true only when tab equals "autosign"; a null tab gives false.
        Intent intent = new Intent(activity, DailyAttendHomePageActivity.class);
        intent.putExtra("autosign", TextUtils.equals(tab, "autosign"));
        activity.startActivity(intent);
    }

    /**
     * 考勤流程
     * 需要刷新签到组时，先查询当前工作圈的签到组数量，再决定进入签到首页还是引导页
     *
     * @param activity
     * @param mCurrentTab
     */
    public static void openMyCompanyChecked(final Activity activity, final String mCurrentTab) {
        // The force-refresh flag works once: it is cleared before anything else, so only this call
        // refreshes. A new user goes straight to the decision. Others first reset the
        // no-sign-group mark, then ask the server for the sign-group count and store whether it is
        // zero, then decide. On a network error they decide with the mark still false, which leads
        // to the attendance home.
        final MyCompanyDataHelper dbHelper = new MyCompanyDataHelper(activity);
        if (UserPrefs.isForceRefreshSignGroup()) {
            UserPrefs.setForceRefreshSignGroup(false);
            if (UserPrefs.isNewUser()) {
                openCheckinOrGuide(activity, mCurrentTab, dbHelper);
            } else {
                //获取是否有签到组
                TeamSettings.setCurrentCompanyHasNoSignGroup(false);
                DAttendSignGroupCountRequest request = new DAttendSignGroupCountRequest(new Response.ResponseCallback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        handleResponse(result);
                        openCheckinOrGuide(activity, mCurrentTab, dbHelper);
                    }

                    protected void handleResponse(JSONObject result) {
                        // Only a response with success true and a data object changes the mark. A
                        // groupCount of 0, or a missing one since optInt then gives 0, sets it.
                        if (result != null && result.optBoolean("success")) {
                            try {
                                JSONObject data = result.getJSONObject("data");
                                if (data != null) {
                                    TeamSettings.setCurrentCompanyHasNoSignGroup(data.optInt("groupCount") == 0);
                                }
                            } catch (Exception e) {
                                Logger.e(e.getMessage());
                            }
                        }
                    }

                    @Override
                    protected void onError(NetworkException error) {
                        openCheckinOrGuide(activity, mCurrentTab, dbHelper);
                    }
                });
                NetworkClient.getInstance().send(request);
            }
        } else {
            openCheckinOrGuide(activity, mCurrentTab, dbHelper);
        }
    }

    //群成员详情
    public static void openPersonInfoTracked(Activity activity, String userId) {
        // Only the id checks apply; the two trace events follow the start.
        if (StringUtils.isNullOrEmpty(userId) || userId.startsWith("XT-") || userId.startsWith("EXT_")) // 如果用户的id以XT-或EXT_开头，那么不能打开个人详细信息界面
            return;
        Intent intent = new Intent();
        intent.setClass(activity, XTUserInfoFragmentActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
        TraceUtil.traceEvent("contact_personinfo");
        TraceUtil.traceEvent("contact_total");
    }

    /**
     * On a worker, finds participants with no name and fetches them, loading the participant list
     * from the database first when the group has none. group is changed in place, since its
     * participant list may be replaced.
     */
    public static void loadGroupPersons(Group group) {
        if (group == null) {
            return;
        }
        ApiClient.runAsync(group, new ApiClient.RequestCallback<Group>() {
            @Override
            public void run(Group group) throws AbsException {
                List<String> personIdsNeedFetch = new ArrayList<String>();
                // 如果群成员为空，从数据库再加载一次
                if (group.paticipant == null || group.paticipant.isEmpty()) {
                    group.paticipant = XTMessageDataHelper.loadPaticipant(group.groupId);
                }
                if (group.paticipant != null && !group.paticipant.isEmpty()) {
                    for (PersonDetail personDetail : group.paticipant) {
                        if (personDetail != null && personDetail.id != null && TextUtils.isEmpty(personDetail.name)) {
                            personIdsNeedFetch.add(personDetail.id);
                        }
                    }
                    if (personIdsNeedFetch.size() <= 50) {
                        loadPersonDetails(group, personIdsNeedFetch);
                    } else {
                        //如果人超级多，那么每次只获取50个人
                        int personCount = 50;
                        // Batches of at most 50 ids: for 120 ids the ranges are 0 to 50, 50 to 100
                        // and 100 to 120, and each one is a separate blocking fetch.
                        for (int i = 0; i < personIdsNeedFetch.size(); i += personCount) {
                            int end = i + personCount;
                            if (end > personIdsNeedFetch.size()) {
                                end = personIdsNeedFetch.size();
                            }
                            loadPersonDetails(group, personIdsNeedFetch.subList(i, end));
                        }
                    }

                }
            }

            @Override
            public void onResult(Group group) {
                // After the fetch, a groupType 1 chat whose first participant is cached as not
                // active but with a name posts SingleChatRefreshEvent.
                if (group.groupType == 1 && group.paticipantIds != null) {
                    if (group.paticipantIds.size() > 0) {
                        PersonDetail leader = PersonCache.getInstance().getPersonDetail(group.paticipantIds.get(0));
                        // 处理当收到一个群但是点击进入单聊时的刷新单聊界面操作
                        if (leader != null && !leader.isAcitived() && !TextUtils.isEmpty(leader.name)) {
                            EventBusHelper.getBus().post(new SingleChatRefreshEvent());
                        }
                    }
                }
            }

            @Override
            public void onError(Group group, AbsException exception) {
            }
        });
    }

    public static boolean isGifUri(Context _context, String path) {
        if (path == null) {
            return false;
        } else if (path.startsWith("content://")) {
            Uri uri = Uri.parse(path);
            Cursor cursor = _context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int dataIndex = cursor.getColumnIndex("_data");
                path = dataIndex >= 0 ? cursor.getString(dataIndex) : null;
                // The cursor is closed here and again below. The "_data" column may be missing or
                // null on newer providers, and then the path does not count as a GIF.
                cursor.close();
                if (path != null && path.toLowerCase().endsWith(".gif")) {
                    return true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } else if (path.toLowerCase().endsWith(".gif")) {
            return true;
        }

        return false;
    }

    /**
     * Returns 0 when the platform has no status_bar_height dimension.
     */
    public static int getStatusBarHeight(Activity _act) {
        int height = getDimensionByName(_act.getResources(), "status_bar_height");
        return height;
    }

}
