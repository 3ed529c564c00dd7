/*
 * Routes taps on portal apps and service accounts to the right screen and keeps some server-side
 * records in step. showAlter picks an action by app type and reports web launches through
 * LAppJumpFromServer. The service-account paths first look for a PersonDetail in PersonCacheItem
 * and, on a miss, fetch it from the server; isPublicOpenStyle then subscribes when needed and
 * opens a chat or info screen. filterStyle and TextClickableSpan turn a phrase into a link that,
 * after confirmation, calls sendAdminMessage, and the last helpers keep values in
 * AppSPConfigModule.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicAccountCacheItem;
import com.dornemex.eas.eclite.message.PersonIsManagerDetailResponse;
import com.dornemex.eas.eclite.message.PublicAccountRequest;
import com.dornemex.eas.eclite.message.openserver.AppConfigRequest;
import com.dornemex.eas.eclite.message.openserver.AppConfigResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SendAdminMessageRequest;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountRequest;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.net.message.mcloud.AppLightRequest;
import com.dornemex.emp.net.message.mcloud.AppLightResponse;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;

/**
 * 该类对应用事件进行统一处理
 */
public class AppOperationsUtil {
    /*
     * 0没有关注 1 打开服务号 2关注号 3打开服务号信息界面
     */
    public static final int PUBLIC_NONE = 0;
    /**
     * These states drive isPublicOpenStyle: any state other than PUBLIC_NONE and PUBLIC_INFO may
     * send a subscribe request, PUBLIC_OPEN and PUBLIC_INFO also navigate, and PUBLIC_ADD only
     * subscribes.
     */
    public static final int PUBLIC_OPEN = 1;
    public static final int PUBLIC_ADD = 2;
    public static final int PUBLIC_INFO = 3;


    /**
     * Chooses by getAppType. Type 2 reports with classify "3" and opens getWebURL; type 4 reports
     * with "1" and opens getAppDldURL with the login password appended. Type 5 opens the service
     * account named by getPid in PUBLIC_OPEN mode, and every other type goes to showInstallDialog.
     * A null item does nothing.
     */
    public static void showAlter(final Activity context, final PortalModel item) {
        if (item != null) {
            if (item.getAppType() == 2) {// 跳转网页
                // 跳转网页 并且上传到服务器
                LAppJumpFromServer(item, "3");
                LightAppJump.gotoNewsWebViewActivity(context, item.getWebURL(), "返回", item.getAppName());
            } else if (item.getAppType() == 4) {
                // 跳转网页 上传到服务器
                LAppJumpFromServer(item, "1");
                XtMenu xt = new XtMenu();
                // 地址后附加登录密码：
                if (item.getAppDldURL().contains("?")) {
                    xt.setUrl(item.getAppDldURL() + "&loginUserPsd=" + UserPrefs.getLoginUserPsd());
                } else {
                    xt.setUrl(item.getAppDldURL() + "?loginUserPsd=" + UserPrefs.getLoginUserPsd());
                }
                xt.setName(item.getAppName());
                xt.setAppid(String.valueOf(item.getAppId()));
                LightAppJump.gotoNewsWebViewActivity(context, xt, "返回");
            } else if (item.getAppType() == 5) {
                gotoPublicChatActivity(context, item.getPid(), PUBLIC_OPEN);
            } else {
                showInstallDialog(context, item);
            }
        }
    }

    /**
     * Reports an app launch to the server without waiting for the result. The request carries the
     * enterprise id and user name from Me, the current user from ShellContextParamsModule, a fixed
     * enterprise label and the caller's classify code.
     */
    public static void LAppJumpFromServer(final PortalModel item, String appclassify) {
        AppLightRequest request = new AppLightRequest();
        request.setEid(Me.get().open_eid);
        request.setFAppid(item.getAppId());
        request.setUserid(ShellContextParamsModule.getInstance().getCurUserName());
        request.setUsername(Me.get().name);
        request.setEidname("示例门户");
        request.setAppclassify(appclassify);

        // The callback is empty, so success and failure are both ignored and the caller carries on
        // at once.
        NetClient.doSimpleHttpRemoter(request, new AppLightResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {}
        });
    }

    // 打开服务号资料
    public static void gotoPublicInfoActivity(Activity context, String id) {
        // A cache hit opens the info screen directly. A miss fetches with PUBLIC_INFO, which makes
        // isPublicOpenStyle open the same screen after the fetch and never subscribe.
        PersonDetail person = PersonCacheItem.getPersonDetail(id);
        if (person == null) {
            getPublicById(context, id, PUBLIC_INFO);
        } else {
            ActivityIntentTools.gotoPublicInfoActivity(context, id, person);

        }
    }
    


    public static void gotoPublicChatActivity(Activity context, String id, int public_state) {
        gotoPublicLogic(context, id, public_state, null);
    }

    public static void gotoPublicChatActivity(Activity context, String id, int public_state, Callback c) {
        gotoPublicLogic(context, id, public_state, c);
    }

    /**
     * The order of steps differs by path. On a cache hit, navigation runs first and the callback
     * follows synchronously. On a miss, the callback fires inside getPublicById before caching and
     * navigation, and only if the fetch yields a person.
     */
    public static void gotoPublicLogic(Activity context, String id, int public_state, Callback c) {
        PersonDetail person = PersonCacheItem.getPersonDetail(id);
        if (person != null) {
            isPublicOpenStyle(context, person, public_state);
            if (c != null) {
                c.onSuccess(person);
            }
        } else {
            getPublicById(context, id, public_state, c);
        }
    }
    


    // 跳转到服务号聊天界面
    public static void getPublicById(final Activity context, String id, final int public_state) {
        getPublicById(context, id, public_state, null);
    }

    // 跳转到服务号聊天界面
    public static void getPublicById(final Activity context, String id, final int public_state,
            final Callback callback) {
        PublicAccountRequest request = new PublicAccountRequest(id);
        NetClient.doHttpRemote(context, request, new PersonIsManagerDetailResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                // A failed response or a null detail ends here: nothing opens, nothing is cached
                // and callback is never called.
                if (r.isOk()) {
                    PersonDetail person = ((PersonIsManagerDetailResponse) r).getPersonDetail();
                    if (person != null) {
                        if (callback != null)
                            callback.onSuccess(person);
                        // Only a person absent from the cache is inserted; an existing entry is
                        // not overwritten by the fresh response.
                        PersonDetail item = PersonCacheItem.getPersonDetail(person.id);
                        if (item == null) {
                            PersonCacheItem.insertOrUpdate(person);
                        }

                        isPublicOpenStyle(context, person, public_state);
                    }
                }
            }
        });
    }

    /**
     * Receives the resolved PersonDetail from gotoPublicLogic or getPublicById; it is not called
     * when the lookup fails.
     */
    public interface Callback {
        public void onSuccess(PersonDetail p);
    }
    
    /**
     * The subscribe request runs in the background and the screen opens without waiting for it.
     * With subscribe 1, PUBLIC_ADD only sends the request, and PUBLIC_OPEN sends it and opens the
     * chat at once. PUBLIC_INFO never subscribes and opens the info screen, and PUBLIC_NONE does
     * nothing.
     */
    public static void isPublicOpenStyle(final Activity context, final PersonDetail person, int public_state) {
        // 是服务号，并且是订阅状态，但是需要点击公众号，先要订阅，后打开
        if (person.subscribe == 1 && public_state != PUBLIC_NONE && PUBLIC_INFO != public_state) {
            remoteAttentionPublicAccount(context, person);
        }
        // 1 开服务号
        if (public_state == PUBLIC_OPEN) {

            // A manager value of 1 opens the account chat screen keyed by name and id; any other
            // value opens a one-to-one chat with the person.
            if (person.manager == 1) {
                // 服务号列表打开的是群聊天界面
                ActivityIntentTools.gotoPublicAccountChatActivity(context, person.name, person.id);
            } else {
                // 跳到服务号与联系人的私聊界面
                ActivityIntentTools.gotoChatActivity(context, person);
            }
        }
        // 跳到服务号对话资料
        else if (public_state == PUBLIC_INFO) {
            ActivityIntentTools.gotoPublicInfoActivity(context, person.id, person);
        }
        
    }

    /**
     * 关注公众号
     * 
     * @param context
     * @param person
     */
    private static void remoteAttentionPublicAccount(final Activity context, PersonDetail person) {
        final PersonDetail personDetail = person;
        SubscribePublicAccountRequest request = new SubscribePublicAccountRequest();
        request.setId(person.id);
        request.setData(1);
        SubscribePublicAccountResponse response = new SubscribePublicAccountResponse();
        NetClient.doHttpRemote(context, request, response, new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    // On success the caller's PersonDetail is changed in place and both caches are
                    // updated. A later isPublicOpenStyle for this account then sees 0 and sends no
                    // second request; a failure changes nothing.
                    personDetail.subscribe = 0;
                    PublicAccountCacheItem.changeSubscribe(personDetail);
                    PersonCacheItem.changeSubscribe(personDetail);
                }
            }
        });
    }

    /**
     * On confirm, the dialog only closes when both URLs are blank. Otherwise type 2 opens
     * getWebURL in a browser and every other type opens getAppDldURL. If starting the browser
     * throws, the dialog is dismissed.
     */
    public static void showInstallDialog(final Activity context, final PortalModel item) {
        if (item != null) {
            DialogFactory.showAlert(context, "你尚未安装" + item.getAppName() + ",是否下载安装",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (StringUtils.isBlank(item.getAppDldURL()) && StringUtils.isBlank(item.getWebURL())) {
                                dialog.dismiss();
                                return;
                            }
                            try {
                                if (item.getAppType() == 2)
                                    AndroidUtils.startBrowser(context, item.getWebURL());
                                else
                                    AndroidUtils.startBrowser(context, item.getAppDldURL());
                            } catch (Exception e) {
                                dialog.dismiss();
                            }
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }



    /**
     * On success it stores false for the update flag, so isAppConfigUpdate stops returning true;
     * this callback reads nothing else from the response. A failure leaves the flag as it was.
     */
    public static void remoteAppConfig() {

        NetClient.doSimpleHttpRemoter(new AppConfigRequest(), new AppConfigResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    AppOperationsUtil.setAppConfigIsUpdate(false);
                }
            }
        });
    }
    

    /**
     * The request carries type "1" and the enterprise id and name from Me, and a short toast
     * reports the outcome either way.
     */
    public static void sendAdminMessage(final Activity context) {
        SendAdminMessageRequest request = new SendAdminMessageRequest();
        request.setEid(Me.get().open_eid);
        request.setType("1");
        request.setUserName(Me.get().name);

        NetClient.doSimpleHttpRemoter(request, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                if (!r.isOk()) {
                    T.showShort(context, "通知失败");
                    return;
                }
                T.showShort(context, "已通知");
            }
        });
    }
    
    public static void init(final Activity context, TextView tv, Spanned spanned, final String regEx) {
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // The Spanned content is copied into a SpannableString because filterStyle needs a mutable
        // Spannable.
        SpannableString spannable = new SpannableString(spanned);
        filterStyle(context, spannable, regEx);

        // 在使用 SpannableString 赋值前必须设置setMovementMethod，否则不可点击
        tv.setText(spannable);
    }

    /**
     * For text that is already a SpannableString, the fixed phrase is marked through
     * ActivityUtils.makeHigthLightTaskText rather than filterStyle. A click asks for confirmation
     * before calling sendAdminMessage.
     */
    public static void init(final Activity context, TextView tv, SpannableString spannable, final String regEx) {
        // 添加点击事件
        ActivityUtils.makeHigthLightTaskText(tv, spannable, "通知管理员",
                new HightLightTaskClickSpan.HightLightTaskClickListener() {

            @Override
            public void onClick(String url) {
                DialogFactory.showAlert(context, "温馨提示", "你确认要发待办消息给管理员来设置组织架构吗？",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                AppOperationsUtil.sendAdminMessage(context);
                                dialogInterface.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * regEx is matched as literal text with indexOf, not as a regular expression, and only its
     * first occurrence is styled. For example, in "abcXYZabc" with "XYZ", start is 3 and end is 6,
     * so those three characters get click, underline, transparent background and #1a85ff spans.
     * The text must contain regEx, since a miss gives start -1, which setSpan rejects.
     */
    public static void filterStyle(final Activity context, Spannable spanned, final String regEx) {

        // 查找需要点击的文字
        String text = spanned.toString();
        int start = text.indexOf(regEx);
        int end = start + regEx.length();
        TextClickableSpan textClickableSpanField = new TextClickableSpan(context, spanned, start, end);

        spanned.setSpan(textClickableSpanField, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned.setSpan(new ForegroundColorSpan(Color.parseColor("#1a85ff")), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Holds the Spannable it is attached to and its range. A click puts a transparent background
     * back over that range and shows the same confirmation used by init.
     */
    public static class TextClickableSpan extends ClickableSpan {

        private Spannable s;
        private Activity context;
        private int start;
        private int end;

        public TextClickableSpan(Activity context, Spannable sources, int start, int end) {
            s = sources;
            this.context = context;
            this.start = start;
            this.end = end;
        }

        @Override
        public void onClick(View widget) {
            s.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            DialogFactory.showAlert(context, "温馨提示", "你确认要发待办消息给管理员来设置组织架构吗？", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    AppOperationsUtil.sendAdminMessage(context);
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Defaults to true when the key was never written, so this reports an update as due until
     * remoteAppConfig first succeeds.
     */
    public static boolean isAppConfigUpdate() {
        return AppSPConfigModule.getInstance().fetchBoolean("app_config_is_update_value", true);
    }

    public static void setAppConfigIsUpdate(boolean isUpdate) {
        AppSPConfigModule.getInstance().putBoolean("app_config_is_update_value", isUpdate);
    }

    /**
     * Keys are stored as given, with no prefix; getAppConfig reads them back through fetchString.
     */
    public static void setAppConfig(String key, String value) {
        AppSPConfigModule.getInstance().putString(key, value);
    }

    public static String getAppConfig(String key) {
        return AppSPConfigModule.getInstance().fetchString(key);
    }
}
