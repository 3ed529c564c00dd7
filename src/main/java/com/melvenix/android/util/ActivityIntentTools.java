package com.melvenix.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.melvenix.android.domain.Status;
import com.melvenix.android.domain.User;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

/** The older screens' ways to open another screen. */
public final class ActivityIntentTools {

    /** Shows an app's details (eclite's app detail screen, named so it is not linked). */
    private static final String APP_DETAIL = "com.dornemex.eas.eclite.ui.AppDetailActivity";

    /** The one-to-one chat (the im part's chat screen, named so it is not linked). */
    private static final String CHAT = "com.galvonex.im.chat.ui.ChatActivity";

    private static final String CREATE_TASK = "com.melvenix.android.ui.fragment.CreateTaskFragment";
    private static final String USER_INFO = "com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity";

    private ActivityIntentTools() {
    }

    /** Opens the screen and closes the current one. */
    public static void gotoActivity(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
        activity.finish();
    }

    public static void gotoActivityWithBundle(Activity activity, Class<?> target, Bundle bundle) {
        activity.startActivity(new Intent(activity, target).putExtras(bundle));
        activity.finish();
    }

    /** Opens the screen on top of the current one. */
    public static void gotoActivityNotFinish(Context context, Class<?> target) {
        gotoActivityNotFinishWithBundle(context, target, null);
    }

    public static void gotoActivityNotFinishWithBundle(Context context, Class<?> target, Bundle bundle) {
        Intent intent = new Intent(context, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void gotoActivityForResult(Activity activity, Class<?> target, int requestCode) {
        activity.startActivityForResult(new Intent(activity, target), requestCode);
    }

    public static void gotoActivityForResultWithBundle(Activity activity, Class<?> target, Bundle bundle, int requestCode) {
        activity.startActivityForResult(new Intent(activity, target).putExtras(bundle), requestCode);
    }

    public static void gotoAppDetailActivity(Activity activity, PortalModel portal) {
        Intent intent = new Intent().setClassName(activity, APP_DETAIL);
        intent.putExtra("portal", portal);
        activity.startActivityForResult(intent, 1);
    }

    /** Closes the waiting dialog and opens the one-to-one chat with the user (by the user's xt id). */
    public static void gotoMessageActivity(ProgressDialog dialog, Context context, User user) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Intent intent = new Intent().setClassName(context, CHAT);
        intent.putExtra("userId", user.getXtOpenId());
        intent.putExtra("title", user.getScreenName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The user's details screen, by the user's xt id and weibo id (XTUserInfoFragmentActivity). */
    public static void gotoUserInfoActivity(Context context, User user) {
        if (user == null) {
            return;
        }
        Intent intent = new Intent().setClassName(context, USER_INFO);
        intent.putExtra("userId", user.getXtOpenId());
        intent.putExtra(Properties.userID, user.getId());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A link of a message or card: app links open their screen, web pages the web screen. */
    public static void gotoTargetActivityByScheme(Context context, String url) {
        AppLinkUtils.openLink(context, url, null);
    }

    /** True when the company's organisation is kept by its own systems, so it is not edited here. */
    public static boolean isIntergrationMode() {
        return "1".equals(ShellSPConfigModule.getInstance().getIsIntergrationMode())
                || "true".equalsIgnoreCase(ShellSPConfigModule.getInstance().getIsIntergrationMode());
    }

    /** Forwards a chat message: the forward target picker, then the chosen chat. */
    public static void gotoPersonContactsSelectAndShare(Activity activity, RecMessageItem msg, Group group) {
        ActivityNavigator.forwardRecord(activity, msg, 0, group);
    }

    /** Shares a status into a chat: its text as a text message, through the forward target picker. */
    public static void gotoPersonContactsSelectAndShare(Activity activity, Status status) {
        SendMessageItem item = new SendMessageItem();
        item.msgType = 2;
        item.content = status.getText();
        ActivityNavigator.forwardMessage(activity, item, false, false);
    }

    /** Makes a task of the status: the task-creating screen, with the status's text. */
    public static void gotoTaskActivity(Context context, Status status) {
        Intent intent = new Intent().setClassName(context, CREATE_TASK);
        intent.putExtra("content", status.getText());
        intent.putExtra("statusId", status.id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A new chat: the person picker that starts it. */
    public static void gotoPersonSearchActivity(Activity activity) {
        ActivityNavigator.openContactSelectForChat(activity, false, true, false, false);
    }

    /** The one-to-one chat with the person (or with a public account, as one of its followers). */
    public static void gotoChatActivity(Activity activity, PersonDetail person) {
        ActivityNavigator.openChatWithPerson(activity, person, null, null);
    }

    /** A public account's conversations with its followers, for one who manages it. */
    public static void gotoPublicAccountChatActivity(Activity activity, String name, String publicId) {
        Intent intent = new Intent(activity, com.melvenix.android.ui.activity.NewMsgActivity.class);
        intent.putExtra("ShowType", 3);
        intent.putExtra("GroupName", name);
        intent.putExtra("PublicId", publicId);
        activity.startActivity(intent);
    }

    /** A public account's card. */
    public static void gotoPublicInfoActivity(Activity activity, String publicId, PersonDetail person) {
        ActivityNavigator.openPublicInfo(activity, publicId, person);
    }
}
