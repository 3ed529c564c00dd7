/*
 * Implements the callbacks a message row raises on top of the owning ChatContext: reply text, long
 * press, URL tap, named action, full-text view, forward and copy. Each callback first checks that
 * the owner's activity exists and is not finishing, and does nothing otherwise. Named actions open
 * a user, a robot or a URL; mention lookups run on a background database pool and come back to the
 * UI thread. URL taps pass through UrlChecker, and each of its three outcomes opens the returned
 * address as a web page.
 */
package com.galvonex.im.chat.adapter.action;

import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.RobotCacheDao;
import com.melvenix.android.service.RemoteSyncManager;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.UrlChecker;
import com.melvenix.client.R;
import com.melvenix.android.util.ActivityUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.common.IdTypeUtils;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.logging.Logger;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

public class MsgActions {
    private ChatContext owner;

    public MsgActions(ChatContext owner) {
        this.owner = owner;
    }

    public MsgActionListener actionListener = new MsgActionListener() {
        @Override
        public void onReplyText(String txt, boolean isReplace) {
            if (!isActive()) {
                return;
            }

            // The reply is sent through ChatActivity.sendText, so this path needs a ChatActivity
            // host.
            ChatActivity chatActivity = (ChatActivity) owner.mActivity;
            chatActivity.sendText(txt);
            // The trace tag is "title" when isReplace is true and "icon" otherwise.
            TraceUtil.traceEvent("reply_return_text", isReplace ? "title" : "icon");
        }

        @Override
        public void onLongPress(RecMessageItem item, View v) {
            if (!isActive()) {
                return;
            }

            // Rows on this path always get the work-plan menu at index 0 (isPlan true, forwarding
            // not disabled).
            owner.showBubbleMenu(item, true, false, 0, v);
        }

        @Override
        public void onUrlClick(String url, String title) {
            if (!isActive()) {
                return;
            }

            checkAndOpenUrl(url, title);
        }

        @Override
        public void onAction(String action, String param, boolean isYzAction) {
            if (!isActive()) {
                return;
            }

            // Action names not listed here do nothing.
            switch (action) {
                case "at":
                    // A mention is ignored for isYzAction, for an empty id and for "all". The
                    // cache lookups below run on the database pool, and each screen is opened back
                    // on the UI thread.
                    if (!isYzAction && !TextUtils.isEmpty(param) && !param.equals("all")) {
                        ImThreadPool.getDbPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // A bot id opens the robot group when the robot is cached for this
                                // group, and the robot detail page otherwise.
                                if (IdTypeUtils.isBotId(param)) {
                                    final RobotCtoModel robot = RobotCacheDao.getRobot(owner.chatData.groupId, param);
                                    if (robot != null) {
                                        owner.mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ChatActivity.openRobotGroup(owner.mActivity, robot, owner.chatData);
                                            }
                                        });
                                    } else {
                                        owner.mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ChatActivity.openRobotDetail(owner.mActivity, param, owner.chatData);
                                            }
                                        });
                                    }
                                } else {
                                    // The person must be in PersonCache under either flag value;
                                    // if neither lookup finds it, the tap is dropped without
                                    // feedback.
                                    if (PersonCache.getInstance().getPerson(param, false) == null
                                            && PersonCache.getInstance().getPerson(param, true) == null) return;
                                    owner.mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ChatActivity) owner.mActivity).openUserInfo(param, null);
                                        }
                                    });
                                }
                            }
                        });
                    }
                    break;
                // Same bot and person routing as a mention, but it runs on the calling thread and
                // skips the person cache check.
                case "__android_local_reply":
                    if (IdTypeUtils.isBotId(param)) {
                        RobotCtoModel ro = RobotCacheDao.getRobot(owner.chatData.groupId, param);
                        if (ro == null) {
                            ChatActivity.openRobotDetail(owner.mActivity, param, owner.chatData);
                        } else {
                            ChatActivity.openRobotGroup(owner.mActivity, ro, owner.chatData);
                        }
                    } else {
                        ((ChatActivity) owner.mActivity).openUserInfo(param, null);
                    }
                    break;
                // Opens param as a URL through AppLinkUtils.
                case "link": {
                    AppLinkUtils.openUrl(owner.mActivity, param, null);
                }
                break;
            }
        }

        @Override
        public void onShowDetail(String content) {
            if (!isActive()) {
                return;
            }

            // Full-screen text needs a ChatActivity host; any other host ignores the request.
            if (owner.mActivity instanceof ChatActivity) {
                ((ChatActivity) owner.mActivity).showFullScreenText(content);
            }
        }

        @Override
        public void onForward(String id) {
            if (!isActive()) {
                return;
            }

            // Opens the person's profile in the context of the current chat group.
            RemoteSyncManager.getInstance().openPersonInfoFromGroup(owner.mActivity, id, owner.chatData.group);
        }

        @Override
        public void onCopy(String txt) {
            if (!isActive()) {
                return;
            }

            // Asks first: the text is the dialog body, and it is copied only when the confirm
            // button is pressed. Cancel does nothing.
            DialogFactory.showTwoButtonDialog(owner.mActivity, "", txt, DeviceUtils.getStringById(R.string.cancel),
                    null, DeviceUtils.getStringById(R.string.ext_353),
                    new MyDialogBase.DialogConfirmListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityUtils.copyText(owner.mActivity, txt);
                        }
                    });
        }
    };

    /**
     * True only while the owner and its activity exist and the activity is not finishing.
     */
    private boolean isActive() {
        return owner == null ? false : owner.mActivity != null && !owner.mActivity.isFinishing();
    }

    /**
     * Passes url to UrlChecker. Whichever outcome it reports, a non-empty result string opens with
     * the given title: through ChatActivity.openWebPage when the host is a ChatActivity, and
     * through WebLauncher otherwise. Empty results open nothing.
     */
    private void checkAndOpenUrl(String url, String title) {
        new UrlChecker(owner.mActivity, new UrlChecker.CheckListener() {
            @Override
            public void onOpenWebUrl(String resultUrl) {
                Logger.d("asos", "checkUrl==>openWebUrl");

                if (!StringUtils.isEmpty(resultUrl)) {
                    if (owner.mActivity instanceof ChatActivity) {
                        ((ChatActivity) owner.mActivity).openWebPage(resultUrl, title);
                    } else {
                        WebLauncher.openByUrlAndName(owner.mActivity, resultUrl, title);
                    }
                }
            }

            @Override
            public void onLoadUrl(String loadUrl) {
                Logger.d("asos", "checkUrl==>loadUrl");
                if (!StringUtils.isEmpty(loadUrl)) {
                    if (owner.mActivity instanceof ChatActivity) {
                        ((ChatActivity) owner.mActivity).openWebPage(loadUrl, title);
                    } else {
                        WebLauncher.openByUrlAndName(owner.mActivity, loadUrl, title);
                    }
                }
            }

            @Override
            public void onError(String qrHtml) {
                Logger.d("asos", "checkUrl==>Error");
                if (!StringUtils.isEmpty(qrHtml)) {
                    if (owner.mActivity instanceof ChatActivity) {
                        ((ChatActivity) owner.mActivity).openWebPage(qrHtml, title);
                    } else {
                        WebLauncher.openByUrlAndName(owner.mActivity, qrHtml, title);
                    }
                }
            }
        }).check(url);
    }

    /**
     * In the shown implementation the boolean of onReplyText only selects the trace tag.
     */
    public interface MsgActionListener {
        void onReplyText(String txt, boolean fromMoreList);

        void onLongPress(RecMessageItem item, View v);

        void onUrlClick(String url, String title);

        void onAction(String action, String param, boolean isYzAction);

        void onShowDetail(String content);

        void onForward(String id);

        void onCopy(String txt);
    }
}
