/*
 * Drives the chat message list: it holds RecMessageItem objects deduplicated by msgId and sorted
 * by sendTime, and binds each one to a recycled left or right row whose widgets are reset, then
 * filled by msgType. Most mutators end in the overridden notifyDataSetChanged, which sorts before
 * redrawing; insertToFront and markAllAsRead use the base call, and the NoNotify variants call
 * neither. The mapping from msgId to the last bound holder lets voice and image callbacks reach
 * the row still showing their message. Long presses build action menus that call back into
 * ChatActivity, and search hosts send taps to OnContentClickListener instead.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.BaseShareDialog;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.MsgShareDialog;
import com.melvenix.android.dailog.ShareDialogListener;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.domain.KdDocInfos;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.SearchConversationActivity;
import com.melvenix.android.ui.activity.SearchConversationInputActivity;
import com.melvenix.android.ui.baseview.impl.ChatingItemMsgTodo;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.android.util.GifExpressionUtil;
import com.melvenix.android.util.RegisterFlowUtil;
import com.melvenix.android.util.StatusUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.message.openserver.MyFileResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.image.lib.BitmapManager;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DensityUtil;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.PrettyDateFormat;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.widget.TimerCircleProgressView;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 消息列表适配器
 */
public class XTMessageAdapter extends BaseAdapter {
    private EditText et_sendmessage;
    /**
     * Host screen. Its runtime class (ChatActivity, SearchConversationActivity or
     * SearchConversationInputActivity) decides which listeners and callbacks each row gets and
     * where navigation requests go.
     */
    private Activity context;
    private LayoutInflater mInflater;

    /**
     * Set by initSensorManager. The proximity listener uses the audio manager and sensor to move
     * voice playback between speaker and earpiece.
     */
    private AudioManager mAudioManager = null;
    private SensorManager mSensorManager = null;
    private Sensor mSensor = null;

    /**
     * Called after every sorted redraw from the overridden notifyDataSetChanged. It is not called
     * by the base notify calls in insertToFront and markAllAsRead.
     */
    private NotifyListener mNotifyListener = null;

    /**
     * A blank value makes group come from Cache.loadGroup; any other value uses
     * PublicGroupCacheItem instead. The same choice is made in setGroupid.
     */
    private String publicId;

    /**
     * Stays null if the chosen cache has no entry for the id. Row code checks it before reading
     * groupType, but the news and link click handlers read group.groupName, so those taps need it
     * loaded.
     */
    private Group group;

    private String groupId;
    private String userId;

    /**
     * Used only by news buttons that carry an event. If it is unset, tapping such a button builds
     * the message and sends nothing.
     */
    private ChatActivity.MessageSender mMessageSender;

    /**
     * Id of the last image message bound by getView or showImageType. It is public so the host can
     * read it to find that row.
     */
    public String mScrolledImageId;

    /**
     * Id of the last non-image file message bound in getView, set when its file card is filled.
     */
    public String mScrolledFileId;

    /**
     * When true, the system-notice row at position 0 shows the set-group-name prompt. Tapping that
     * prompt sets it back to false so the prompt does not return.
     */
    private boolean isCreate = false;

    /**
     * Avatar URL used for a sender that Cache.getPersonDetail cannot find.
     */
    private String publicUserAvatar = null;

    /**
     * Created on the first share-to-status and reused afterwards. Its listener is replaced on each
     * call so that onOkClick posts the message of that call.
     */
    private BaseShareDialog shareDialog = null;

    /**
     * Receives taps on message content in the search screens, where rows do not run chat actions
     * themselves.
     */
    public static interface OnContentClickListener {
        public void onContentClick(RecMessageItem item);
    }

    /**
     * Set only by the five-argument constructor. The search-screen click handlers and the non-chat
     * file tap call it without a null check, so those screens need that constructor.
     */
    private OnContentClickListener mContentClickListener;

    /**
     * Informs the host after each sorted redraw, for example to adjust scrolling.
     */
    public static interface NotifyListener {
        public void onNotifyDataSetChanged();
    }

    /**
     * Shared parser and printer for sendTime and attachment dateTime strings. Locale.US keeps the
     * digits and field layout fixed whatever the device language is.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Formats row timestamps with one of two patterns. Which pattern applies is decided inside
     * PrettyDateFormat; the result is trimmed before display.
     */
    private static PrettyDateFormat prettyDateFormat = new PrettyDateFormat("# HH:mm", "yyyy年MM月dd日 HH:mm");

    /**
     * Parses the start time of timed text messages in showMsgTypeText. Unlike simpleDateFormat, it
     * uses the device's default locale.
     */
    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Orders items by plain string comparison of sendTime. With the zero-padded yyyy-MM-dd
     * HH:mm:ss form that append writes, string order equals time order, so 09:59:59 sorts before
     * 10:00:00 on the same day. Each item needs a non-null sendTime whenever a sort runs.
     */
    private static Comparator<RecMessageItem> RecMessageItemComparator = new Comparator<RecMessageItem>() {

        public int compare(RecMessageItem object1, RecMessageItem object2) {
            return object1.sendTime.compareTo(object2.sendTime);
        }
    };

    /**
     * Chat-screen constructor. It resolves the group from one of two caches depending on whether
     * publicId is blank, sizes voice bubbles, records the screen width for the slide-out animation
     * and sets up the proximity sensor. isNormalListStatus ends up true only when the host is
     * ChatActivity.
     */
    public XTMessageAdapter(Activity _context, String publicId, String groupid, String userid) {
        context = _context;
        mInflater = LayoutInflater.from(context);
        this.publicId = publicId;
        voiceMaxLenPX = DensityUtil.dip2px(_context, 150);
        voiceMinLenPX = DensityUtil.dip2px(_context, 30);
        group = null;
        groupId = groupid;
        userId = userid;
        if (StringUtils.isBlank(publicId)) {
            group = Cache.loadGroup(groupid);
        } else {
            group = PublicGroupCacheItem.loadGroup(groupid);
        }
        if(group != null){
            groupName = group.groupName;
        }
        // One shared listener serves every voice row; it keeps the message currently playing in
        // its own fields.
        voiceOnClickListener = new VoiceOnClickListener(publicId, groupid);

        // Screen width in pixels. The timed-message animation slides a row left by exactly this
        // distance.
        DisplayMetrics dm = new DisplayMetrics();
        _context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        initSensorManager();

        isNormalListStatus = context instanceof ChatActivity;
    }

    /**
     * Search-screen constructor taking the content click listener. It does not call
     * initSensorManager, so mSensorManager stays null and the sensor register and unregister
     * methods belong to the first constructor only; groupName also keeps its empty default.
     */
    public XTMessageAdapter(Activity _context, String publicId, String groupid, String userid, OnContentClickListener listener) {
        context = _context;
        mInflater = LayoutInflater.from(context);
        this.publicId = publicId;
        voiceMaxLenPX = DensityUtil.dip2px(_context, 150);
        voiceMinLenPX = DensityUtil.dip2px(_context, 30);
        group = null;
        groupId = groupid;
        userId = userid;
        if (StringUtils.isBlank(publicId)) {
            group = Cache.loadGroup(groupid);
        } else {
            group = PublicGroupCacheItem.loadGroup(groupid);
        }
        voiceOnClickListener = new VoiceOnClickListener(publicId, groupid);

        DisplayMetrics dm = new DisplayMetrics();
        _context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        isNormalListStatus = context instanceof ChatActivity;
        mContentClickListener = listener;
    }

    public void setNotifyListener(NotifyListener listener) {
        mNotifyListener = listener;
    }

    public void setIsCreate(boolean is) {
        this.isCreate = is;
    }

    public void setPublicUserAvatar(String publicUserAvatar) {
        this.publicUserAvatar = publicUserAvatar;
    }

    public void setEt_sendmessage(EditText et_sendmessage) {
        this.et_sendmessage = et_sendmessage;
    }

    /**
     * Second-level share menu with three labels. The tap handler matches the tapped label's text,
     * so the cancel entry passes both checks and does nothing. The bottom dialog is created once
     * and reused with fresh items on each call.
     */
    private void showShareMenuDialog(final RecMessageItem recMsg){
        if(mShareMenuDialog == null){
            mShareMenuDialog = new DialogBottom(context);
        }

        final ArrayList<String> items = new ArrayList<String>();
        items.add("分享到动态");
        items.add("分享到其他");
        items.add("取消");

        mShareMenuDialog.initItems(items, new DialogBottom.DialogBottomItemListener() {
            @Override
            public void onItemClick(int position) {
                String clickStr = items.get(position);
                if("分享到动态".equals(clickStr)){
                    shareToStatus(recMsg);
                }else if("分享到其他".equals(clickStr)){
                    showShareOtherDialog(recMsg, group);
                }
            }
        });
    }

    /**
     * Shares to other targets through a lazily created ShareOtherDialog with the SMS option
     * hidden. The setHideQQ flag is set to hidden for msgType 2 and shown for msgType 6; other
     * types keep whatever the previous call left. Nothing is filled in when getMediaMsgFromRecMsg
     * returns null.
     */
    private void showShareOtherDialog(RecMessageItem message, Group group) {
        if (message != null) {
            if (mShareOtherDialog == null) {
                mShareOtherDialog = new ShareOtherDialog(context);
                mShareOtherDialog.setHideSMS(true);
            }
            MediaMessage media = MediaMessage.getMediaMsgFromRecMsg(message, group);
            if (message.msgType == 2) {
                mShareOtherDialog.setHideQQ(true);
            } else if (message.msgType == 6) {
                mShareOtherDialog.setHideQQ(false);
            }
            if (media != null) {
                mShareOtherDialog.initShareDetails(media);
            }
        }
    }

    /**
     * Posts a message to the status feed through MsgShareDialog. For msgType 4 it first requires
     * the image URL to be in the image loader's disk cache; otherwise it shows a toast and stops.
     * The dialog is built once, then refilled from the message and shown.
     */
    private void shareToStatus(final RecMessageItem recMsg) {
        if(recMsg.msgType == 4){
            String imgUrl = SendMessageItem.getMsgImageUrl(recMsg);
            if(!ImageLoaderUtils.isExistedInDiskCache(imgUrl)){
                ToastUtils.showMessage(context, "未下载的资源不可分享");
                return;
            }
        }
        if(shareDialog == null){
            shareDialog = new MsgShareDialog(context);
        }
        shareDialog.setShareDialogListener(new ShareDialogListener(){
            @Override
            public void onOkClick() {
                StatusUtil.sendToStatus(context, recMsg, shareDialog.getEditTextString(), group);
            }

            @Override
            public void onCancelClick() {

            }

            @Override
            public void onDismissListener() {

            }
        });
        shareDialog.initShareContentByMsg(recMsg, group);
        shareDialog.show();
    }

    /**
     * 聊天区域长按出现的菜单
     *
     * @param tv_chat
     * @param recMsg
     */
    private void showLongClickMenu(TextView tv_chat, RecMessageItem recMsg) {
        showLongClickMenu(tv_chat, recMsg, false, false);

    }

    /**
     * Builds the long-press menu from the message state and host permissions, then runs the chosen
     * action. isTask yields only the relay-to-task entry and isTodoNotify only delete. Otherwise a
     * direction-1 message with status 5 gets delete and resend, and any other message gets copy,
     * relay, task, share and delete as its type and permissions allow. In both of these last cases
     * collect is added when ifFileCollection is true.
     */
    private void showLongClickMenu(final TextView tv_chat, final RecMessageItem recMsg, boolean isTask, boolean isTodoNotify) {
        final List<String> menuItems = new ArrayList<String>();
        if (recMsg != null) {
            //不能剪贴语音
            if (isTask) {
                menuItems.add(LONGCLICK_MENU_RELAYTOTASK);
            } else if (isTodoNotify) {
                menuItems.add(LONGCLICK_MENU_DELETE);
            } else {
                if (recMsg.direction == 1 && recMsg.status == 5) {
                    menuItems.add(LONGCLICK_MENU_DELETE);
                    menuItems.add(LONGCLICK_MENU_RESEND);
                } else {
                    if (recMsg.msgType == 2) {
                        //企业策略，如果禁止分享，则禁止复制
                        if (!"1".equals(ShellSPConfigModule.getInstance().getLimitMobileShare())) {
                            menuItems.add(LONGCLICK_MENU_COPY);
                        }
                        // The movement method is removed so this long press does not also open a
                        // link inside the text. The cancel and item handlers below put
                        // LinkMovementMethod back.
                        if (tv_chat != null) {
                            tv_chat.setMovementMethod(null);
                        }
                    }
                    //判断分享权限
                    if (context instanceof ChatActivity && ((ChatActivity) context).ifCanRelayOrShare()) {
                        if (recMsg.ifCanRelay()) {
                            menuItems.add(LONGCLICK_MENU_RELAY);
                        }
                    }
                    if (recMsg.msgType == 2) {
                        menuItems.add(LONGCLICK_MENU_RELAYTOTASK);
                    }

                    //判断分享权限
                    if (context instanceof ChatActivity && ((ChatActivity) context).ifCanRelayOrShare()) {
                        // A message limited to the status feed gets only that entry. Otherwise the
                        // general share entry appears when ifCanShare holds and the enterprise
                        // share limit is not "1".
                        if (recMsg.ifOnlyShareToStatus()) {
                            menuItems.add(LONGCLICK_MENU_SHARETOSTATUS);
                        } else if (recMsg.ifCanShare()) {
                            if (!"1".equals(ShellSPConfigModule.getInstance().getLimitMobileShare())) {
                                menuItems.add(LONGCLICK_MENU_SHARETO);
                            }
                        }
                    }

                    menuItems.add(LONGCLICK_MENU_DELETE);
                }
                    /*收藏文件*/
                if ((recMsg.ifFileCollection())) {
                    menuItems.add(LONGCLICK_MENU_COLLECTION);
                }
            }
            if (menuItems.size() == 0)
                return;
            AlertDialog.Builder adb = DialogFactory.getAlertDialogBuilder(context);
            adb.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (tv_chat != null) {
                        tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            });
            // Actions are chosen by comparing label text, so each menu constant must be distinct.
            // The link movement method is restored before the action runs.
            adb.setItems(menuItems.toArray(new String[menuItems.size()]), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (tv_chat != null) {
                        tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    String s = menuItems.get(which);
                    if (LONGCLICK_MENU_DELETE.equals(s)) {
                        // Delete, copy and resend are ChatActivity calls; under other hosts these
                        // entries do nothing.
                        if (context instanceof ChatActivity) {
                            ((ChatActivity) context).deleteMsg(recMsg);
                        }
                    } else if (LONGCLICK_MENU_COPY.equals(s)) {
                        if (context instanceof ChatActivity) {
                            ((ChatActivity) context).saveToClipboard(recMsg.content);
                        }
                    } else if (LONGCLICK_MENU_RESEND.equals(s)) {
                        if (context instanceof ChatActivity) {
                            ((ChatActivity) context).reSend(recMsg);
                        }
                    } else if (LONGCLICK_MENU_RELAY.equals(s)) {
                        ActivityIntentTools.gotoPersonContactsSelectAndShare(context, recMsg, group);
                        TrackUtil.traceEvent(context, "msg_forward");
                    } else if (LONGCLICK_MENU_SHARETOSTATUS.equals(s)) {
                        shareToStatus(recMsg);
                    } else if (LONGCLICK_MENU_RELAYTOTASK.equals(s)) {
                        ActivityIntentTools.gotoTaskActivity(context, recMsg);
                        TrackUtil.traceEvent(context, "msg_totask");
                    } else if (LONGCLICK_MENU_SHARETO.equals(s)) {
                        showShareMenuDialog(recMsg);
                    } else if(LONGCLICK_MENU_COLLECTION.equals(s)){
                        // Uses the first attachment's picUrl as the id of the file to collect.
                        try {
                            collectionFile(recMsg.param.get(0).picUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }).show();
        }
    }

    /**
     * 初始化距离传感器
     */
    private void initSensorManager() {
        // Looks up the proximity sensor and resets the audio mode to normal. Only the first
        // constructor runs this, and registerSensorListener depends on it.
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void setMessageSender(ChatActivity.MessageSender sender) {
        mMessageSender = sender;
    }

    /**
     * Adds one message unless its msgId is already held, then redraws sorted. A blank sendTime is
     * filled first from getLastMessageSendTimeDate, so the new item sorts at or after the current
     * last one.
     */
    public void append(RecMessageItem item) {
        if (StringUtils.isBlank(item.sendTime)) {
            Date date = this.getLastMessageSendTimeDate();
            item.sendTime = simpleDateFormat.format(date);
        }
        //去重复消息
        if (messageIdSet.add(item.msgId)) {
            messageList.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Same as append, without the redraw. The caller must call notifyDataSetChanged later so the
     * list is sorted before it is shown.
     */
    public void appendWithNoNotify(RecMessageItem item) {
        if (StringUtils.isBlank(item.sendTime)) {
            Date date = this.getLastMessageSendTimeDate();
            item.sendTime = simpleDateFormat.format(date);
        }
        //去重复消息
        if (messageIdSet.add(item.msgId)) {
            messageList.add(item);
        }
    }

    /**
     * Bulk add that skips ids already held, including repeats inside newMsgList itself. It redraws
     * once, and only if at least one item was new. Unlike append, it does not fill blank sendTime
     * values.
     */
    public void appendAll(List<RecMessageItem> newMsgList) {
        if (newMsgList != null) {
            boolean flag = false;
            for (RecMessageItem item : newMsgList) {
                if (messageIdSet.add(item.msgId)) {
                    messageList.add(item);
                    flag = true;
                }
            }
            if (flag) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the contents with newMsgList and keeps the first of any repeated ids. The adapter
     * keeps its own list object, so later changes to newMsgList do not reach it.
     */
    public void changeDataList(List<RecMessageItem> newMsgList) {
        messageList.clear();
        messageIdSet.clear();
        for (RecMessageItem item : newMsgList) {
            if (messageIdSet.add(item.msgId)) {
                messageList.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void clearAllData() {
        messageList.clear();
        messageIdSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the id from the set, then the same object from the list by equals. A null item or an
     * unknown id changes nothing and does not redraw.
     */
    public void deleteItem(RecMessageItem item) {
        if (item != null && messageIdSet.contains(item.msgId)) {
            if (messageIdSet.remove(item.msgId)) {
                messageList.remove(item);
                notifyDataSetChanged();
            }
        }
    }

    public void deleteImage(RecMessageItem item){
        try{
            List<MessageAttach> attachs = item.param;
            for (MessageAttach attach : attachs) {
            }
        }catch (Exception e){
            LogUtil.e("deleteImage: " + e.getMessage());
        }
    }

    /**
     * The set lookup skips the scan for unknown ids. The scan runs from the end because recent
     * messages sit there after sorting. Returns null when nothing matches.
     */
    public RecMessageItem findItem(String id) {
        RecMessageItem rtn = null;
        if (messageIdSet.contains(id)) {
            for (int i = messageList.size() - 1; i >= 0; i--) {
                final RecMessageItem item = messageList.get(i);
                if (item.msgId.equals(id)) {
                    rtn = item;
                    break;
                }
            }
        }
        return rtn;
    }

    /**
     * Sorted by sendTime on every overridden notify. It is a LinkedList, so add at index 0 in
     * insertToFront shifts no elements.
     */
    private List<RecMessageItem> messageList = new LinkedList<RecMessageItem>();
    /**
     * Mirrors the msgIds in messageList. Most add paths reject duplicates through Set.add
     * returning false, so the set and the list must be changed together.
     */
    private Set<String> messageIdSet = new HashSet<String>();
    /**
     * Remembers per msgId whether isShowTime decided to show the timestamp, so a row keeps its
     * decision while scrolling. The entry for the last row is dropped and recomputed each time.
     */
    private Map<String, Boolean> showMessageCache = new HashMap<String, Boolean>();
    /**
     * Maps msgId to the holder most recently bound for it. A holder reused for another message
     * stays under its old id too, so every user compares holder.messageId before touching the row.
     */
    private Map<String, XTViewHolder> mapping = new HashMap<String, XTViewHolder>();

    private BitmapManager bmpManager;
    /*长按菜单选项*/
    public static final String LONGCLICK_MENU_OUTBROSWER = "在浏览器中打开";
    private final String LONGCLICK_MENU_COPY = "复制";
    private final String LONGCLICK_MENU_RESEND = "重发";
    public static final String LONGCLICK_MENU_RELAY = "转发";
    private final String LONGCLICK_MENU_RELAYTOTASK = "转为任务";
    private final String LONGCLICK_MENU_DELETE = "删除";
    private final String LONGCLICK_MENU_COLLECTION = "收藏";
    public static final String LONGCLICK_MENU_SHARETOSTATUS = "分享到动态";
    private final String LONGCLICK_MENU_SHARETO = "分享到";
    public static final String LONGCLICK_MENU_SHARETOOTHER = "分享到其他";
    public static final String LONGCLICK_MENU_CANCEL = "取消";
    /**
     * Both share dialogs are created on first use and reused afterwards.
     */
    private DialogBottom mShareMenuDialog = null;
    private ShareOtherDialog mShareOtherDialog = null;

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id names a slot rather than a message and changes
        // after sorts or inserts.
        return position;
    }

    /**
     * Direction 1 uses the right-side layout (TYPE_ME) and any other value the left. The result
     * must stay within the two types declared by getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        RecMessageItem item = messageList.get(position);
        return item.direction == 1 ? TYPE_ME : TYPE_OTHER;
    }

    /**
     * Returns null for an empty list; otherwise the newest message after the last sort.
     */
    public RecMessageItem getLastMessage() {
        int len = messageList.size();
        return len > 0 ? messageList.get(len - 1) : null;
    }

    /**
     * Returns the later of now and the last message's sendTime plus one second, so a filled-in
     * stamp never sorts before the tail. Example: last stamp 10:00:05 with the clock at 10:00:02
     * gives 10:00:06, while a clock at 10:00:30 gives 10:00:30. An empty list or an unparsable
     * stamp gives now.
     */
    private Date getLastMessageSendTimeDate() {
        int len = this.getCount();
        Date date = new Date();
        if (len > 0) {
            try {
                Date d = simpleDateFormat.parse(messageList.get(len - 1).sendTime);
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                cal.add(Calendar.SECOND, 1);
                d = cal.getTime();
                if (d.after(date)) {
                    date = d;
                }
            } catch (Exception e) {
            }
        }
        return date;
    }


    /**
     * Removes the proximity listener added by registerSensorListener. Both calls need
     * mSensorManager, which only initSensorManager sets.
     */
    public void unRegisterSensorListener() {
        mSensorManager.unregisterListener(sensorEventListener);
    }

    public void registerSensorListener() {
        mSensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Proximity handling during voice playback. A reading at or above the sensor's maximum range
     * counts as far and routes sound to the speaker; anything nearer routes it to the earpiece and
     * restarts the clip. Both switches show a toast. Example: with a maximum range of 5, a reading
     * of 5 selects the speaker and 0 selects the earpiece. With nothing playing, it resets to
     * normal mode with the speaker on.
     */
    SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (VoicePlayer.player != null && VoicePlayer.player.isPlaying()) {
                float distance = event.values[0];
                String tip;

                if (distance >= mSensor.getMaximumRange()) {
                    mAudioManager.setMode(AudioManager.MODE_NORMAL);
                    mAudioManager.setSpeakerphoneOn(true);
                    VoicePlayer.setAudioManagerMode(AudioManager.MODE_NORMAL);
                    tip = "已切换到扬声器播放模式";
                } else {
                    Log.e("onSensorChanged", "seek start");
                    mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                    mAudioManager.setSpeakerphoneOn(false);
                    // Playback restarts from position 0 when switching to the earpiece, so the
                    // part already heard through the speaker is replayed.
                    VoicePlayer.player.seekTo(0);
                    VoicePlayer.setAudioManagerMode(AudioManager.MODE_IN_CALL);
                    tip = "已切换到听筒播放模式";
                }
                ToastUtils.showMessage(context, tip, Toast.LENGTH_SHORT);
            } else {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                mAudioManager.setSpeakerphoneOn(true);
                VoicePlayer.setAudioManagerMode(AudioManager.MODE_NORMAL);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Link taps for text-link rows. It reads three tags set in getView case 5: the plain tag is
     * the URL, the tag keyed by the view id is the appid and the tag keyed by id + 1 is the
     * message. The single-link branch sets no message tag, so recMsg stays null there. A missing
     * target app shows an alert.
     */
    View.OnClickListener attachOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String uri = (String) v.getTag();
            if (!StringUtils.isBlank(uri)) {
                try {
                    String appid = (String) v.getTag(v.getId());
                    Object tag = v.getTag(v.getId() + 1);
                    RecMessageItem recMsg = null;
                    if (tag != null && tag instanceof RecMessageItem) {
                        recMsg = (RecMessageItem) tag;
                    }

                    gotoNewsWebViewActivity(uri, "返回", group.groupName, appid, recMsg, group);
                } catch (ActivityNotFoundException e) {
                    DialogFactory.showAlert(context, "找不到对应的应用", null, null);
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Avatar tap opens the profile, only under ChatActivity. The tag is the sender id, and the
     * current user's own details come from Me instead of the cache.
     */
    View.OnClickListener logoOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String personid = (String) v.getTag();
            if (!StringUtils.isBlank(personid) && context instanceof ChatActivity) {
                // 点头像跳个人资料
                PersonDetail personDetail = null;
                if (Me.get().id.equals(personid)) {
                    personDetail = Me.get();
                } else {
                    personDetail = Cache.getPersonDetail(personid);
                }

                ((ChatActivity) context).gotoPersonInfoActivity(personid, personDetail);

            }
        }
    };
    View.OnLongClickListener logoOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            String personName = (String) v.getTag(v.getId());
            if (!StringUtils.isBlank(personName)) {
                ((ChatActivity) context).changeTextMode();
                String et_text = et_sendmessage.getText().toString();
                if (!et_text.contains("@" + personName)) {//不重复@
                    et_sendmessage.append("@" + personName + " ");

                }
            }
            return true;
        }
    };

    /**
     * Image tap: the tag holds the msgId, which ChatActivity uses to open the picture viewer.
     * Other hosts ignore the tap.
     */
    View.OnClickListener viewPicOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String msgid = (String) v.getTag();
            if (!StringUtils.isBlank(msgid) && context instanceof ChatActivity) {

                ((ChatActivity) context).gotoPicViewerActivity(msgid);
            }

        }
    };
    /**
     * These values must stay 0 and 1 because Android requires every getItemViewType result to be
     * below getViewTypeCount.
     */
    public static final int TYPE_ME = 0;
    public static final int TYPE_OTHER = 1;

    /**
     * Pixel bounds for voice bubble width, set in the constructors from 150 dp and 30 dp.
     */
    private int voiceMaxLenPX = 0;
    private int voiceMinLenPX = 0;

    /**
     * Passed as the group name to the file preview screen.
     */
    private String groupName = "";

    private int width;

    VoiceOnClickListener voiceOnClickListener = null;

    /**
     * One listener for all voice rows that also receives VoicePlayer's playback callbacks. It
     * tracks the message being played in item and its row in viewHolder, and each UI update first
     * checks that the row still shows that message, because rows are recycled. Status moves as set
     * here: 2 while downloading, 1 after, 4 while playing, back to 1 on completion or cancel, and
     * 5 on error.
     */
    class VoiceOnClickListener implements View.OnClickListener, VoicePlayer.OnPlayListener {
        private RecMessageItem item = null;
        private XTViewHolder viewHolder = null;
        /**
         * Whether the tapped message already had status 1. Only a tap on a message not yet at 1
         * lets playback continue into later unplayed voice messages.
         */
        private boolean isRead = false;
        private String groupid;
        private String publicId;

        public VoiceOnClickListener(String publicId, String groupid) {
            this.groupid = groupid;
            this.publicId = publicId;
        }

        /**
         * Receives the message being played and caches its current row. The row may be null if the
         * message was never bound.
         */
        @Override
        public void setRecMessageItem(RecMessageItem item) {
            this.item = item;
            viewHolder = mapping.get(item.msgId);
        }

        /**
         * True while the cached row still displays item, and false once it has been recycled for
         * another message. It needs a non-null row.
         */
        private boolean check() {
            return item.msgId.equals(viewHolder.messageId);
        }

        /**
         * Ends the playing state. Status 4 becomes 1; if the row is still bound, the animation
         * stops and the idle icon for the message's side returns.
         */
        private void completionState() {
            if (item.status == 4) {
                item.status = 1;
            }
            if (check()) {
                if (viewHolder.contentVoicePic.getBackground() instanceof AnimationDrawable) {
                    ((AnimationDrawable) viewHolder.contentVoicePic.getBackground()).stop();
                }
                if (item.direction == 1) {
                    viewHolder.contentVoicePic.setBackgroundResource(R.drawable.dm_img_voice2_normal);
                } else {
                    viewHolder.contentVoicePic.setBackgroundResource(R.drawable.dm_img_lvoice3_normal);
                }
            }
        }

        @Override
        public String getPublicId() {
            return publicId;
        }

        /**
         * Cancelled playback: restore speaker routing, release the player and reset the row,
         * without moving on to the next message.
         */
        @Override
        public void onCancel() {
            setSpeakerphoneon();
            VoicePlayer.clear();
            completionState();
        }

        /**
         * The row tag is the msgId. Only voice messages (msgType 3) react; isRead is recorded
         * before play changes the status.
         */
        @Override
        public void onClick(View v) {
            String msgId = (String) v.getTag();
            RecMessageItem item = findItem(msgId);
            if (item != null && item.msgType == 3) {
                isRead = item.status == 1;
                play(item);
            }
        }

        /**
         * Checks before playback. It needs a bound row that still shows this message, and a status
         * other than 3. A status-5 message sent by the current user is not played; one from
         * someone else hides its resend button and is played again.
         */
        private void play(RecMessageItem item) {
            XTViewHolder vh = mapping.get(item.msgId);
            if (vh == null || !vh.messageId.equals(item.msgId) || item.status == 3) {
                return;
            }
            if (item.status == 5) {
                if (Me.get().id.equals(item.fromUserId)) {
                    return;
                }
                // 不是自己发的则失败点后补发下载
                vh.resendBtn.setVisibility(View.GONE);
            }
            vh.statusImage.setVisibility(View.GONE);

            if (item.status == 0) {
                MessageUtils.clearFile(item.msgId);
            }
            // The message is marked 1 and saved before playback starts, so its unread dot is gone
            // on the next redraw even if playback later fails.
            item.status = 1;
            Cache.cacheMessage(groupid, item);
            Cache.updateVdCount(groupid);

            VoicePlayer.OtherPlayerManagerImpl.getInstance(context).pauseOtherPlayer();
            VoicePlayer.play(item, this, context);
        }

        /**
         * Runs after a clip ends: restore routing, release the player, reset the row, then look
         * for the next unplayed voice message after the current one. The backward scan stops at
         * the current message and keeps overwriting nextItem, so it ends on the nearest later
         * match. Example: [v1 playing, v2 unplayed, text, v3 unplayed] checks v3, text and v2,
         * then stops at v1, so v2 plays next. With no match, other players are resumed.
         */
        private void doAfterVoicePlayComplete() {
            setSpeakerphoneon();
            VoicePlayer.clear();
            completionState();
            RecMessageItem nextItem = null;
            for (int i = messageList.size() - 1; i >= 0; i--) {
                final RecMessageItem item = messageList.get(i);
                if (item.msgId.equals(this.item.msgId)) {
                    break;
                }
                if (!isRead && item != null && item.msgType == 3 && item.status == 0) {
                    nextItem = item;
                }
            }
            if (nextItem != null && nextItem.msgType == 3 && nextItem.status == 0) {
                play(nextItem);
            } else {
                System.out.println("pp noresource");
                VoicePlayer.OtherPlayerManagerImpl.getInstance(context).replyOtherPlayer();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            doAfterVoicePlayComplete();
        }

        /**
         * Download started: status 2 and the row's spinner, if the row is still bound.
         */
        @Override
        public void onDownloadBegin() {
            item.status = 2;
            if (check()) {
                viewHolder.loadingImage.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Download finished: status back to 1 and the spinner hidden, if the row is still bound.
         */
        @Override
        public void onDownloadEnd() {
            item.status = 1;
            if (check()) {
                viewHolder.loadingImage.setVisibility(View.GONE);
            }
        }

        /**
         * Marks status 5 and stores it. The row shows the resend button with no action attached,
         * and play hides it again on the next tap.
         */
        @Override
        public void onError() {
            setSpeakerphoneon();
            item.status = 5;
            Cache.cacheMessage(groupid, item);
            Cache.updateVdCount(groupid);

            if (check()) {
                viewHolder.resendBtn.setVisibility(View.VISIBLE);
                viewHolder.resendBtn.setOnClickListener(null);
            }
            VoicePlayer.clear();
        }

        /**
         * Restores the speaker after playback when isUseHeadPhone is set, no Bluetooth A2DP or
         * wired headset is active, and the speaker is off. Otherwise routing is left as it is.
         */
        private void setSpeakerphoneon() {
            AudioManager audioManager = (AudioManager) AndroidUtils.appCtx().getSystemService(Context.AUDIO_SERVICE);
            if (Cache.isUseHeadPhone() && !audioManager.isBluetoothA2dpOn() && !audioManager.isWiredHeadsetOn() && !audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
        }

        /**
         * Chooses routing before playback. With isUseHeadPhone set, no headset and the speaker on,
         * it switches to the earpiece in in-call mode with the voice-call volume stream. In every
         * other case it turns the speaker on with the music stream.
         */
        private void initSpeakerphone() {
            AudioManager audioManager = (AudioManager) AndroidUtils.appCtx().getSystemService(Context.AUDIO_SERVICE);
            if (Cache.isUseHeadPhone() && !audioManager.isBluetoothA2dpOn() && !audioManager.isWiredHeadsetOn() && audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
                context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            } else {
                audioManager.setSpeakerphoneOn(true);
                context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
        }

        /**
         * Playback started: set routing, mark status 4 and, if the row is still bound, start the
         * side-specific speaking animation.
         */
        @Override
        public void onPlayBegin(MediaPlayer mp) {
            initSpeakerphone();
            item.status = 4;
            if (check()) {
                if (item.direction == 1) {
                    viewHolder.contentVoicePic.setBackgroundResource(R.drawable.animation_dm_img_rvoice);
                } else {
                    viewHolder.contentVoicePic.setBackgroundResource(R.drawable.animation_dm_img_lvoice);
                }
                ((AnimationDrawable) viewHolder.contentVoicePic.getBackground()).start();
            }
        }

        @Override
        public void onReplay() {

        }

    }

    private boolean isNormalListStatus;//聊天时为true；搜索时为false

    /**
     * Shared long-press handler. The view's tag is the msgId; chatcontent_text is looked up inside
     * the view (null when the view has none) so link handling can pause while the menu is up.
     */
    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            String msgid = (String) v.getTag();
            RecMessageItem recMsg = findItem(msgid);
            TextView tv_chat = (TextView) v.findViewById(R.id.chatcontent_text);
            showLongClickMenu(tv_chat, recMsg);
            return true;
        }
    };

    /**
     * Resend tap for a failed message sent by the current user. It holds its own message and row
     * references, so it checks the row still shows that message before asking ChatActivity to
     * resend.
     */
    static class ResendOnClickListener implements View.OnClickListener {
        private RecMessageItem item = null;
        private XTViewHolder viewHolder = null;
        private Activity context;

        public ResendOnClickListener(Activity context, RecMessageItem item, XTViewHolder viewHolder) {
            this.context = context;
            this.item = item;
            this.viewHolder = viewHolder;
        }

        private boolean check() {
            return item.msgId.equals(viewHolder.messageId);
        }

        @Override
        public void onClick(View v) {
            if (check()) {
                if (context instanceof ChatActivity) {
                    ((ChatActivity) context).reSend(item);
                }
            }
        }
    }

    /*viewTypeCount重写，声明不同布局数量*/
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Prepends older messages. Walking items from the end and inserting each at index 0 keeps
     * their order, so [a, b, c] placed before [d] gives [a, b, c, d]. Ids already present are
     * skipped, and the return value counts the ones added. It uses the base notify, so no sort
     * runs and mNotifyListener is not told.
     */
    public int insertToFront(List<RecMessageItem> items) {
        int size = 0;
        RecMessageItem item = null;
        for (int i = items.size() - 1; i >= 0; i--) {
            item = items.get(i);
            if (messageIdSet.add(item.msgId)) {
                size++;
                messageList.add(0, item);
            }
        }
        if (size > 0) {
            super.notifyDataSetChanged();
        }
        return size;
    }

    /**
     * Linear scan over the list by msgId; unlike findItem, it does not consult the id set.
     */
    public boolean isContain(String msgid) {
        boolean bln = false;
        int len = messageList.size();
        for (int i = len - 1; i >= 0; i--) {
            RecMessageItem item = messageList.get(i);
            if (item.msgId.equals(msgid)) {
                bln = true;
                break;
            }
        }
        return bln;
    }


    /**
     * Cached child views of one row, stored as the row's tag. messageId names the message
     * currently bound and is what the voice, resend and image callbacks compare against.
     */
    public class XTViewHolder {
        public String messageId;
        public TextView tvSendTime;
        public TextView tvSystemMsg;
        public View layoutSetName;

        public ImageView logo;
        public View chatLayout;
        public View content;
        public TextView tvUserName;
        public ImageView statusImage;
        public ImageView loadingImage;
        public Button resendBtn;
        //文字
        public TextView contentText;
        //语音
        public View contentVoice;
        public TextView contentVoiceSeconds;
        public ImageView contentVoicePic;
        //图片
        public ImageView contentImage;
        //Textlink
        public View contentTextLink;
        public TextView contentTextLink_Title;
        public TextView contentTextLink_Text;
        public TextView contentTextLink_Link1;
        public TextView contentTextLink_Link2;
        //From
        public TextView from_what_software_text;
        //已开通应用的标示
        public ImageView userHasOpen;
        //已删除
        public View userDelete;
        //单聊阅后即焚
        public LinearLayout timerlayout;
        //share
        public View chatcontent_share_image;
        public View chatcontent_share_text;

        public View chatcontent_share_app;
        public TextView share_title, share_content;
        public ImageView share_app_img;
        public View share_img_lay;

        //share_text
        public TextView share_text;

        //view文件
        public LinearLayout layout_sharefile;
        public TextView fileName;
        public TextView fileSize;
        public ImageView fileIcon;
        public View news_img_text, news_img_lay, news_img_lay1;
        public View news_img_text2, news_img_lay2;
        public LinearLayout news_item_add;
        public View news_item;
        public View news_line_interval;
        public TextView news_title, news_datetime, news_content, news_title2, news_datetime2;
        public ImageView news_img1, news_img2;
        public View xtchating_item_msg_todo;

        //文字链的按钮区域
        public View btns_layout;
        public LinearLayout add_btns_ll;

    }

    /**
     * Binds one row. It inflates a holder for a new row, records the binding in mapping and resets
     * every optional widget, because the row may come from any message type. It then fills the
     * widgets for msgType and applies status indicators, avatar and name, and finally the
     * search-screen click overrides.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecMessageItem item = messageList.get(position);
        // A message with a notifyDesc still at notifyStatus 0 is marked 1 in storage, on a
        // background thread, once it is displayed.
        if (!StringUtils.isBlank(item.notifyDesc) && item.notifyStatus == 0) {
            MsgCacheItem.updateNotifyStatusInThread(item.msgId, 1);
        }
        // New rows are inflated from the side-specific layout. getItemViewType makes a recycled
        // row always come from the same side.
        if (convertView == null) {
            if (getItemViewType(position) == TYPE_ME) {
                convertView = mInflater.inflate(R.layout.fag_xt_chatting_item_msg_text_right, null);
            } else {
                convertView = mInflater.inflate(R.layout.fag_xt_chatting_item_msg_text_left, null);
            }
            XTViewHolder viewHolder = new XTViewHolder();
            viewHolder.timerlayout = (LinearLayout) convertView.findViewById(R.id.timerlayout);
            // assign widget
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvSystemMsg = (TextView) convertView.findViewById(R.id.tv_systemmsg);
            viewHolder.layoutSetName = (View) convertView.findViewById(R.id.layout_setname);
            viewHolder.chatLayout = (View) convertView.findViewById(R.id.chatlayout);
            viewHolder.content = (View) convertView.findViewById(R.id.layout_chatcontent);
            viewHolder.chatcontent_share_app = (View) convertView.findViewById(R.id.chatcontent_share_app);
            viewHolder.chatcontent_share_image = (View) convertView.findViewById(R.id.chatcontent_share_image);
            viewHolder.chatcontent_share_text = (View) convertView.findViewById(R.id.chatcontent_share_text);
            viewHolder.share_text = (TextView) convertView.findViewById(R.id.share_text);

            viewHolder.contentText = (TextView) convertView.findViewById(R.id.chatcontent_text);
            // Web addresses in plain text become links; they respond to taps only while
            // LinkMovementMethod is set.
            viewHolder.contentText.setAutoLinkMask(Linkify.WEB_URLS);
            viewHolder.from_what_software_text = (TextView) convertView.findViewById(R.id.from_what_software_text);

            viewHolder.contentVoice = (View) convertView.findViewById(R.id.chatcontent_voice);
            viewHolder.contentVoiceSeconds = (TextView) convertView.findViewById(R.id.chatcontent_voice_seconds);
            viewHolder.contentVoicePic = (ImageView) convertView.findViewById(R.id.chatcontent_voice_pic);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.tvUserName.setVisibility(View.GONE);

            viewHolder.logo = (ImageView) convertView.findViewById(R.id.photo);
            viewHolder.statusImage = (ImageView) convertView.findViewById(R.id.voice_unread);
            viewHolder.loadingImage = (ImageView) convertView.findViewById(R.id.loading);
            viewHolder.resendBtn = (Button) convertView.findViewById(R.id.resendBtn);
            viewHolder.contentImage = (ImageView) convertView.findViewById(R.id.chatcontent_image);
            viewHolder.userHasOpen = (ImageView) convertView.findViewById(R.id.person_available);
            viewHolder.userDelete = (View) convertView.findViewById(R.id.person_deleted);
            viewHolder.contentTextLink = (View) convertView.findViewById(R.id.textlinklayout);
            viewHolder.contentTextLink_Title = (TextView) convertView.findViewById(R.id.chatcontent_textlink_title);
            viewHolder.contentTextLink_Text = (TextView) convertView.findViewById(R.id.chatcontent_textlink_text);
            viewHolder.contentTextLink_Link1 = (TextView) convertView.findViewById(R.id.chatcontent_textlink_link1);
            viewHolder.contentTextLink_Link2 = (TextView) convertView.findViewById(R.id.chatcontent_textlink_link2);

            viewHolder.news_img_text = (View) convertView.findViewById(R.id.news_img_text);
            viewHolder.news_img_lay = (View) convertView.findViewById(R.id.news_img_lay);
            viewHolder.news_img_lay1 = (View) convertView.findViewById(R.id.news_img_lay1);
            viewHolder.news_img_text2 = (View) convertView.findViewById(R.id.news_img_text2);
            viewHolder.news_item_add = (LinearLayout) convertView.findViewById(R.id.news_item_add);
            viewHolder.news_img_lay2 = (View) convertView.findViewById(R.id.news_img_lay2);
            viewHolder.news_item = (View) convertView.findViewById(R.id.news_item);
            viewHolder.news_title = (TextView) convertView.findViewById(R.id.news_title);
            viewHolder.news_datetime = (TextView) convertView.findViewById(R.id.news_datetime);
            viewHolder.news_content = (TextView) convertView.findViewById(R.id.news_content);
            viewHolder.news_img1 = (ImageView) convertView.findViewById(R.id.news_img1);
            viewHolder.news_img2 = (ImageView) convertView.findViewById(R.id.news_img2);
            viewHolder.news_title2 = (TextView) convertView.findViewById(R.id.news_title2);
            viewHolder.news_datetime2 = (TextView) convertView.findViewById(R.id.news_datetime2);
            viewHolder.news_line_interval = convertView.findViewById(R.id.news_line_interval);
            viewHolder.xtchating_item_msg_todo = convertView.findViewById(R.id.xtchating_item_msg_todo);

            viewHolder.share_title = (TextView) convertView.findViewById(R.id.share_title);
            viewHolder.share_content = (TextView) convertView.findViewById(R.id.share_content);
            viewHolder.share_content.setAutoLinkMask(Linkify.WEB_URLS);
            viewHolder.share_app_img = (ImageView) convertView.findViewById(R.id.share_app_img);
            viewHolder.share_img_lay = (View) convertView.findViewById(R.id.share_img_lay);
            viewHolder.layout_sharefile = (LinearLayout) convertView.findViewById(R.id.layout_sharefile);
            viewHolder.fileName = (TextView) convertView.findViewById(R.id.fileName);
            viewHolder.fileSize = (TextView) convertView.findViewById(R.id.fileSize);
            viewHolder.fileIcon = (ImageView) convertView.findViewById(R.id.fileIcon);

            //添加的易掌通文字链与按钮的相关关联
            viewHolder.btns_layout = (View) convertView.findViewById(R.id.newsBtnLayout);
            viewHolder.add_btns_ll = (LinearLayout) convertView.findViewById(R.id.newsAllBtnLayout);

            convertView.setTag(viewHolder);
        }
        XTViewHolder viewHolder = (XTViewHolder) convertView.getTag();

        // The holder now belongs to this message, and mapping points the id at it for asynchronous
        // callbacks.
        viewHolder.messageId = item.msgId;
        mapping.put(item.msgId, viewHolder);

        // Falls back to the raw sendTime text when it does not parse.
        try {
            Date sendTime = simpleDateFormat.parse(item.sendTime);
            String sendTimeStr = prettyDateFormat.format(sendTime);
            viewHolder.tvSendTime.setText(sendTimeStr.trim());
        } catch (Exception e) {
            viewHolder.tvSendTime.setText(item.sendTime);
        }
        if (isShowTime(position)) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        // The click handler is cleared because the holder may still carry one from its previous
        // message; each type below sets its own.
        viewHolder.content.setOnClickListener(null);
        if (context instanceof ChatActivity) {
            viewHolder.content.setOnLongClickListener(onLongClickListener);
        }
        viewHolder.content.setTag(item.msgId);

        // Reset block: every optional part is hidden or cleared, so a recycled row shows nothing
        // of its previous message until the switch turns parts back on.
        viewHolder.statusImage.setVisibility(View.INVISIBLE);
        viewHolder.loadingImage.setVisibility(View.GONE);
        viewHolder.resendBtn.setVisibility(View.GONE);
        viewHolder.tvSystemMsg.setVisibility(View.GONE);
        viewHolder.layoutSetName.setVisibility(View.GONE);
        viewHolder.chatLayout.setVisibility(View.VISIBLE);
        viewHolder.tvUserName.setVisibility(View.GONE);
        viewHolder.userDelete.setVisibility(View.GONE);
        viewHolder.from_what_software_text.setVisibility(View.GONE);
        viewHolder.chatcontent_share_app.setVisibility(View.GONE);
        viewHolder.chatcontent_share_image.setVisibility(View.GONE);
        viewHolder.chatcontent_share_text.setVisibility(View.GONE);
        viewHolder.news_img_text.setVisibility(View.GONE);
        viewHolder.news_img_text2.setVisibility(View.GONE);
        if (context instanceof ChatActivity) {
            viewHolder.news_img_text.setOnLongClickListener(onLongClickListener);
        }
        viewHolder.news_img_text.setTag(item.msgId);
        if (context instanceof ChatActivity) {
            viewHolder.news_img_text2.setOnLongClickListener(onLongClickListener);
        }
        viewHolder.news_img_text2.setTag(item.msgId);
        if (context instanceof ChatActivity) {
            viewHolder.news_item.setOnLongClickListener(onLongClickListener);
        }
        viewHolder.news_item.setTag(item.msgId);
        viewHolder.news_line_interval.setVisibility(View.GONE);
        viewHolder.xtchating_item_msg_todo.setVisibility(View.GONE);
        viewHolder.timerlayout.setVisibility(View.GONE);

        viewHolder.contentText.setVisibility(View.GONE);
        viewHolder.contentVoice.setVisibility(View.GONE);
        viewHolder.contentVoiceSeconds.setText("");
        viewHolder.contentVoiceSeconds.setVisibility(View.INVISIBLE);
        viewHolder.contentImage.setVisibility(View.GONE);
        viewHolder.layout_sharefile.setVisibility(View.GONE);
        if (viewHolder.contentTextLink != null) {
            viewHolder.contentTextLink.setVisibility(View.GONE);
        }
        if (context instanceof ChatActivity) {
            viewHolder.contentTextLink.setOnLongClickListener(onLongClickListener);
        }
        viewHolder.contentTextLink.setTag(item.msgId);
        viewHolder.btns_layout.setVisibility(View.GONE);
        if (item.direction == 1) {
            viewHolder.content.setBackgroundResource(R.drawable.selector_dm_img_bubble2);
        } else {
            viewHolder.content.setBackgroundResource(R.drawable.selector_dm_img_bubble1);
        }
        SpannableString spannableString;
        String url = null;
        // Type dispatch: 0 and 1 render as system notices, 2 and unknown types as text, 3 as
        // voice, 4 as image, 5 as text with links, 6 as news, 7 as a shared-app card, 8 as a file
        // and 10 as an image attachment.
        switch (item.msgType) {
            case 0:
            case 1:
                String content = item.content;
                viewHolder.contentText.setVisibility(View.VISIBLE);
                viewHolder.contentText.setText(content);
                viewHolder.tvSystemMsg.setVisibility(View.VISIBLE);
                // Only the first row of a newly created group offers the set-name prompt. Tapping
                // it hides the prompt, clears isCreate and opens chat settings, with an empty id
                // when groupId is blank.
                if (isCreate && position == 0) {
                    viewHolder.layoutSetName.setVisibility(View.VISIBLE);
                    //for点击设置群名称
                    viewHolder.layoutSetName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            isCreate = false;
                            if (context instanceof ChatActivity) {
                                ((ChatActivity) context).gotoChatSettingActivity(StringUtils.isBlank(groupId) ? "" : groupId, userId, true);
                            }
                        }
                    });
                } else {
                    viewHolder.layoutSetName.setVisibility(View.GONE);
                }

                // System notices show only tvSystemMsg, not the bubble; their text is set after
                // the switch.
                viewHolder.chatLayout.setVisibility(View.GONE);
                break;
            case 2:
                showMsgTypeText(convertView, viewHolder, item, position);
                break;
            case 4:
                // Image message: it records itself as the last image bound, shows the image frame
                // and clears the frame background for the checks below.
                mScrolledImageId = item.msgId;
                viewHolder.contentImage.setVisibility(View.VISIBLE);
                viewHolder.chatcontent_share_image.setVisibility(View.VISIBLE);
                // An image without attachments gets the padded share background; one whose first
                // attachment has a name shows a "from" label.
                viewHolder.chatcontent_share_image.setBackgroundDrawable(null);

                List<MessageAttach> image_attach = item.param;
                if (image_attach != null && image_attach.size() > 0) {
                    final MessageAttach messageAttach = image_attach.get(0);
                    if (!StringUtils.isBlank(messageAttach.name)) {
                        viewHolder.from_what_software_text.setVisibility(View.VISIBLE);
                        viewHolder.from_what_software_text.setText("来自 : " + messageAttach.name);
                    }
                } else {
                    viewHolder.chatcontent_share_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.share_lay_bg_padding));
                }
                ImageController.Image img = new ImageController.Image();
                img.msgId = item.msgId;
                img.isGif = item.isGif;
                // bgType "1" draws the image with a transparent bubble and leaves the image size
                // unset. Other values request the ImageController small size.
                if ("1".equalsIgnoreCase(item.bgType)) {
                    viewHolder.content.setBackgroundColor(0);
                } else {
                    img.width = ImageController.SmallSize.x;
                    img.height = ImageController.SmallSize.y;
                }
                // Any status other than 3 or 5 is forced to 1, so only those two keep their
                // pending or failed indicators after the switch.
                if (item.status != 3 && item.status != 5) {
                    item.status = 1;
                }
                url = ImageUtils.makeImageUrl(img);
                // The URL is stored on the view and in the host activity's mapper. The load
                // callbacks look up whichever holder shows that URL when they fire, because this
                // holder may be reused before the load ends.
                if (url != null) {
                    viewHolder.contentImage.setTag(url);
                    if (context instanceof ChatActivity) {
                        ((ChatActivity) context).putViewHolderIntoMapper(viewHolder, url);
                    } else if (context instanceof SearchConversationActivity) {
                        ((SearchConversationActivity) context).putViewHolderIntoMapper(viewHolder, url);
                    }
                }
                int dRid;
                if (getItemViewType(position) == TYPE_ME) {
                    dRid = R.drawable.small_image_icon_r;
                } else {
                    dRid = R.drawable.small_image_icon;
                }
                // The spinner is shown until one of the load callbacks hides it.
                viewHolder.loadingImage.setVisibility(View.VISIBLE);
                ImageLoaderUtils.displayImage(url, viewHolder.contentImage, dRid, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed load hides the spinner on the holder currently mapped to this
                        // URL; the placeholder drawable stays in place.
                        if(imageUri != null) {
                            XTViewHolder viewHolder = null;
                            if (context instanceof ChatActivity) {
                                viewHolder = ((ChatActivity) context).getHolderFromMapper(imageUri);
                            } else if (context instanceof SearchConversationActivity) {
                                viewHolder = ((SearchConversationActivity) context).getHolderFromMapper(imageUri);
                            }
                            if (viewHolder != null) {
                                viewHolder.loadingImage.setVisibility(View.GONE);
                            }
                        }
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Skipped once the activity is finishing. Otherwise it rounds the corners
                        // with radius 5, saves the message to the group cache and hides the
                        // spinner on the mapped holder.
                        if(context != null && !context.isFinishing()) {
                            Bitmap bitmap = ImageUtils.toRoundCorner(loadedImage, 5);
                            ((ImageView) view).setImageBitmap(bitmap);
                            if (group != null) {
                                Cache.cacheMessage(group.groupId, item);
                            }
                            if(imageUri != null) {
                                XTViewHolder viewHolder = null;
                                if (context instanceof ChatActivity) {
                                    viewHolder = ((ChatActivity) context).getHolderFromMapper(imageUri);
                                } else if (context instanceof SearchConversationActivity) {
                                    viewHolder = ((SearchConversationActivity) context).getHolderFromMapper(imageUri);
                                }
                                if (viewHolder != null) {
                                    viewHolder.loadingImage.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
                viewHolder.content.setOnClickListener(viewPicOnclick);

                break;
            case 3:
                content = item.msgLen + "\"";
                viewHolder.contentVoice.setVisibility(View.VISIBLE);
                viewHolder.contentVoiceSeconds.setVisibility(View.VISIBLE);
                viewHolder.contentVoiceSeconds.setText(content);
                // Bubble width peaks near 61 seconds: width = max × (122 − len) × len / 3660, with
                // a floor at the minimum. Example with max 300 px and min 60 px: len 10 gives 300
                // × 112 × 10 / 3660 = 91 px, len 60 gives 304 px, and len 1 gives 9 px, raised to
                // 60. From 122 seconds on the product is zero or negative and is also raised to
                // the minimum.
                int len = (voiceMaxLenPX * (122 - item.msgLen) * item.msgLen) / (60 * 61);
                if (len < voiceMinLenPX) {
                    len = voiceMinLenPX;
                }
                viewHolder.contentVoiceSeconds.setWidth(len);
                if (item.direction == 1) {
                    viewHolder.contentVoicePic.setBackgroundResource(R.drawable.dm_img_voice2_normal);
                } else {
                    viewHolder.contentVoicePic.setBackgroundResource(R.drawable.dm_img_lvoice3_normal);
                }
                break;
            // Shared-app card built from the first attachment: title, text, an optional source
            // label and a picture. With no attachments, nothing of the card is shown.
            case 7:
                List<MessageAttach> share_attach = item.param;
                if (share_attach != null && share_attach.size() > 0) {
                    viewHolder.chatcontent_share_app.setVisibility(View.VISIBLE);
                    final MessageAttach messageAttach = share_attach.get(0);
                    viewHolder.share_title.setText(messageAttach.title);
                    viewHolder.share_content.setText(messageAttach.value);
                    if (!StringUtils.isBlank(messageAttach.name)) {
                        viewHolder.from_what_software_text.setVisibility(View.VISIBLE);
                        viewHolder.from_what_software_text.setText("来自 : " + messageAttach.name);
                    }
                    viewHolder.content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps open a valid webpageUrl in the web view. Otherwise, a card with
                            // the given title literal opens its URL as a scheme, but only after
                            // RegisterFlowUtil's connection check passes.
                            if (!StringUtils.isBlank(messageAttach.webpageUrl) && ImageUitls.formatURL(messageAttach.webpageUrl)) {
                                gotoNewsWebViewActivity(messageAttach.webpageUrl, "返回", "", messageAttach.appid, item, group);
                            } else if ("微博分享".equals(messageAttach.title) && RegisterFlowUtil.getInstance().checkIfMelveNixConnected(context, true)) {
                                //开通微博分享并且已导入微博
                                ActivityIntentTools.gotoTargetActivityByScheme(context, messageAttach.webpageUrl);
                            }
                        }
                    });

                    viewHolder.share_img_lay.setVisibility(View.GONE);
                    viewHolder.share_app_img.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayImage(messageAttach.picUrl, viewHolder.share_app_img, R.drawable.small_image_icon_r);

                }


                break;
            case 5:
                // Keeps only attachments of type "attach". With none, or without the text-link
                // view, the message falls back to plain text with expression spans.
                List<MessageAttach> attach = new LinkedList<MessageAttach>();
                if (item.param != null) {
                    for (MessageAttach ma : item.param) {
                        if ("attach".equals(ma.type)) {
                            attach.add(ma);
                        }
                    }
                }
                if (viewHolder.contentTextLink != null && attach.size() != 0) {
                    content = item.content;
                    String title;
                    // 第一行作为标题，其余作为正文
                    if (content.indexOf("\n") > 0) {
                        // Example: "Title\nBody" gives title "Title" and body "Body". "Title\n"
                        // keeps the whole string as the body because nothing follows the newline.
                        // A newline at index 0 fails the > 0 test, so the whole text becomes the
                        // title.
                        int enterLen = "\n".length();
                        title = content.substring(0, content.indexOf("\n"));
                        if (content.indexOf("\n") + enterLen < content.length()) {
                            content = content.substring(content.indexOf("\n") + enterLen, content.length());
                        }
                    } else {
                        title = content;
                    }
                    viewHolder.chatLayout.setVisibility(View.GONE);
                    viewHolder.contentTextLink.setVisibility(View.VISIBLE);
                    spannableString = ExpressionUtil.getExpressionString(context, content, "\\[\\S*?\\]");
                    viewHolder.contentTextLink_Title.setText(title);
                    viewHolder.contentTextLink_Text.setText(spannableString);
                    // A single link goes into the second slot. Two or more fill both slots from
                    // the first two attachments and ignore the rest; each slot carries URL and
                    // appid tags, and in the two-link case the message as well, for attachOnclick.
                    if (attach.size() == 1) {
                        viewHolder.contentTextLink_Link1.setVisibility(View.GONE);
                        viewHolder.contentTextLink_Link2.setVisibility(View.VISIBLE);
                        viewHolder.contentTextLink_Link2.setText(attach.get(0).name);
                        viewHolder.contentTextLink_Link2.setTag(attach.get(0).value);
                        viewHolder.contentTextLink_Link2.setTag(viewHolder.contentTextLink_Link2.getId(), attach.get(0).appid);
                    } else {
                        viewHolder.contentTextLink_Link1.setVisibility(View.VISIBLE);
                        viewHolder.contentTextLink_Link1.setText(attach.get(0).name);
                        viewHolder.contentTextLink_Link1.setTag(attach.get(0).value);
                        viewHolder.contentTextLink_Link1.setTag(viewHolder.contentTextLink_Link1.getId(), attach.get(0).appid);
                        viewHolder.contentTextLink_Link1.setTag(viewHolder.contentTextLink_Link1.getId() + 1, item);
                        viewHolder.contentTextLink_Link2.setVisibility(View.VISIBLE);
                        viewHolder.contentTextLink_Link2.setText(attach.get(1).name);
                        viewHolder.contentTextLink_Link2.setTag(attach.get(1).value);
                        viewHolder.contentTextLink_Link2.setTag(viewHolder.contentTextLink_Link2.getId(), attach.get(1).appid);
                        viewHolder.contentTextLink_Link2.setTag(viewHolder.contentTextLink_Link2.getId() + 1, item);
                    }
                    // Link taps and long presses on the links are wired only on the chat screen.
                    if (isNormalListStatus) {
                        viewHolder.contentTextLink_Link1.setOnClickListener(attachOnclick);
                        viewHolder.contentTextLink_Link2.setOnClickListener(attachOnclick);
                        viewHolder.contentTextLink_Link1.setOnLongClickListener(onLongClickListener);
                        viewHolder.contentTextLink_Link2.setOnLongClickListener(onLongClickListener);
                    }
                } else {
                    content = item.content;
                    viewHolder.contentText.setVisibility(View.VISIBLE);
                    spannableString = ExpressionUtil.getExpressionString(context, content, "\\[\\S*?\\]");
                    viewHolder.contentText.setText(spannableString);
                }
                break;
            case 6:
                showMsgTypeNews(convertView, viewHolder, item, position);
                break;
            // File message. If the first attachment's type is an image extension, the if is
            // skipped and control falls through into case 10, so the file is drawn as an image.
            // Otherwise a file card is shown, or plain text when there are no attachments.
            case 8:
                final List<MessageAttach> file_attach = item.param;
                if (file_attach == null || file_attach.size() == 0 || !ImageUitls.isImageByExt(file_attach.get(0).type)) {
                    if (file_attach != null && file_attach.size() != 0) {
                        if (isNormalListStatus) {
                            viewHolder.layout_sharefile.setOnLongClickListener(onLongClickListener);
                        }
                        viewHolder.fileName.setText(file_attach.get(0).name);
                        if (context instanceof SearchConversationInputActivity) {
                            Utils.textHighlight(context, viewHolder.fileName, null, ((SearchConversationInputActivity) context).getKeyWord());
                        }
                        // The size label comes from the attachment's value string.
                        viewHolder.fileSize.setText(StringUtils.getFileSize(file_attach.get(0).value));
                        viewHolder.fileIcon.setBackgroundResource(ImageUitls.getFileIconRes(file_attach.get(0).type, false));
                        mScrolledFileId = item.msgId;
                        viewHolder.layout_sharefile.setTag(item.msgId);
                        // On the chat screen, a tap builds a KdDocInfos from the first attachment,
                        // with picUrl as the file id and value parsed by Long.parseLong as the
                        // length, and opens FilePreviewActivity. On search screens the tap goes to
                        // mContentClickListener.
                        viewHolder.layout_sharefile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isNormalListStatus) {
                                    Intent viewFileIntent = new Intent(context, FilePreviewActivity.class);
                                    KdDocInfos fileInfos = new KdDocInfos();
                                    fileInfos.fileID = file_attach.get(0).picUrl;
                                    fileInfos.fileExt = file_attach.get(0).type;
                                    fileInfos.fileName = file_attach.get(0).name;
                                    fileInfos.length = Long.parseLong(file_attach.get(0).value);
                                    fileInfos.uploadDate = file_attach.get(0).dateTime;
                                    fileInfos.groupName = groupName;
                                    viewFileIntent.putExtra("previewfile", fileInfos);
                                    context.startActivity(viewFileIntent);
                                } else {
                                    mContentClickListener.onContentClick(item);
                                }
                            }
                        });
                        viewHolder.layout_sharefile.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.contentText.setVisibility(View.VISIBLE);
                        spannableString = ExpressionUtil.getExpressionString(context, item.content, "\\[\\S*?\\]");
                        viewHolder.contentText.setText(spannableString);
                    }
                    break;
                }
            case 10:
                List<MessageAttach> attach_image = item.param;
                showImageType(item, position, viewHolder, attach_image);
                break;
            default:
                showMsgTypeText(convertView, viewHolder, item, position);
                break;
        }
        // After the switch: system notices get their text, and every other message gets status
        // indicators, voice handling and the avatar.
        if (item.msgType == 1 || item.msgType == 0) {
            viewHolder.tvSystemMsg.setText(item.content);
        } else {
            // Status 2 and 3 show the spinner. Status 5 shows the resend button, which is live
            // only when the current user sent the message.
            if (item.status == 2 || item.status == 3) {
                viewHolder.loadingImage.setVisibility(View.VISIBLE);
            } else if (item.status == 5) {
                viewHolder.resendBtn.setVisibility(View.VISIBLE);
                if (Me.get().id.equals(item.fromUserId)) {
                    viewHolder.resendBtn.setOnClickListener(new ResendOnClickListener(context, item, viewHolder));
                } else {
                    viewHolder.resendBtn.setOnClickListener(null);
                }
            }
            // Voice rows: the unread dot appears on others' messages at status 0, taps go to the
            // shared voice listener, and a row bound while playing (status 4) restarts its
            // animation.
            if (item.msgType == 3) {
                if (!Me.get().id.equals(item.fromUserId)) {
                    viewHolder.statusImage.setVisibility(item.status == 0 ? View.VISIBLE : View.INVISIBLE);
                }
                viewHolder.content.setOnClickListener(voiceOnClickListener);
                if (item.status == 4) {
                    if (item.direction == 1) {
                        viewHolder.contentVoicePic.setBackgroundResource(R.drawable.animation_dm_img_rvoice);
                    } else {
                        viewHolder.contentVoicePic.setBackgroundResource(R.drawable.animation_dm_img_lvoice);
                    }
                    ((AnimationDrawable) viewHolder.contentVoicePic.getBackground()).start();
                }
            }
            // News messages (msgType 6) skip the avatar. The current user's photo comes from Me,
            // with the URL resized to 180.
            if (item.msgType != 6) {
                if (Me.get().id.equals(item.fromUserId)) {
                    String photoUrl = ImageLoaderUtils.getResizeUrl(Me.get().photoUrl, 180);
                    ImageLoaderUtils.displayImage(photoUrl, viewHolder.logo, R.drawable.common_img_userpic_normal);
                } else {
                	// XT-10000 的情形
                    if ("XT-10000".equals(item.fromUserId)) {
                        PersonDetail person = Cache.getPersonDetail(item.fromUserId);
                        String photoUrl = null;
                        if (person != null) {
                            photoUrl = ImageLoaderUtils.getResizeUrl(person.photoUrl, 180);
                        }
                        ImageLoaderUtils.displayImage(photoUrl, viewHolder.logo, R.drawable.common_img_userpic_normal);
                        viewHolder.userHasOpen.setVisibility(View.GONE);
                    } else {
                        PersonDetail person = Cache.getPersonDetail(item.fromUserId);
                        String photoUrl;
                        if (person != null) {
                            boolean isPhotoUrl = false;
                            // Bit 2 of hasOpened picks the photo URL: when set, the raw URL is
                            // used; otherwise the 180-size URL. Example: hasOpened 5 (binary 101)
                            // has bit 2 set, while 3 (011) does not. Negative values skip the
                            // test.
                            if (person.hasOpened >= 0) {
                                if (((person.hasOpened >> 2) & 0x1) == 1) {
                                    isPhotoUrl = true;
                                }
                            }
                            String portaitUrl = ImageLoaderUtils.getResizeUrl(person.photoUrl, 180);
                            if (isPhotoUrl) {
                                photoUrl = person.photoUrl;
                            } else {
                                photoUrl = portaitUrl;
                            }
                        } else {
                            // A sender missing from the cache gets the avatar set through
                            // setPublicUserAvatar.
                            photoUrl = publicUserAvatar;
                        }
                        ImageLoaderUtils.displayImage(photoUrl, viewHolder.logo, R.drawable.common_img_userpic_normal);
                        //设置用户名显示
                        if (group != null) {
                            // A name is shown when the sender is cached or the message carries a
                            // nickname. groupType 2 also enables the mention long press; 3 shows
                            // the name only for direction-1 messages from cached persons whose id
                            // starts with neither "XT-" nor "EXT_"; 4 and 6 always show it.
                            if (person != null || !StringUtils.isBlank(item.nickname)) {
                                if (group.groupType == 2) {
                                    viewHolder.tvUserName.setVisibility(View.VISIBLE);
                                    if (isNormalListStatus) {
                                        viewHolder.logo.setOnLongClickListener(logoOnLongClickListener);
                                    }
                                } else if (group.groupType == 3) {
                                    if (item.direction == 1) {
                                        // person is null when only a nickname is set.
                                        if (person != null && !person.id.startsWith("XT-") && !person.id.startsWith("EXT_")) {
                                            viewHolder.tvUserName.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else if (group.groupType == 4) {
                                    viewHolder.tvUserName.setVisibility(View.VISIBLE);
                                } else if (group.groupType == 6) {
                                    viewHolder.tvUserName.setVisibility(View.VISIBLE);
                                }

                                // A blank nickname here means person is non-null, by the test
                                // above. The chosen name is also tagged on the logo for the
                                // mention long press.
                                if (StringUtils.isBlank(item.nickname)) {
                                    viewHolder.tvUserName.setText(person.name);
                                    viewHolder.logo.setTag(viewHolder.logo.getId(), person.name);
                                } else {
                                    viewHolder.tvUserName.setText(item.nickname);
                                    viewHolder.logo.setTag(viewHolder.logo.getId(), item.nickname);
                                }
                            }
                        }
                        // The availability badge is hidden for uncached senders and for those with
                        // bit 2 set. hasOpened −1 also shows the deleted marker.
                        if (person == null || person.hasOpened >= 0 && ((person.hasOpened >> 2) & 0x1) == 1) {
                            viewHolder.userHasOpen.setVisibility(View.GONE);
                        }
                        if (person != null && person.hasOpened == -1) {
                            viewHolder.userHasOpen.setVisibility(View.GONE);
                            viewHolder.userDelete.setVisibility(View.VISIBLE);
                        }
                    }
                }
                viewHolder.logo.setTag(item.fromUserId);
                viewHolder.logo.setOnClickListener(logoOnClickListener);
            }
            // For every message that is not a system notice, the availability badge ends up hidden
            // here.
            if (viewHolder.userHasOpen != null) {
                viewHolder.userHasOpen.setVisibility(View.GONE);
            }
        }
        // Search screens replace the content and text taps with mContentClickListener, overriding
        // any type-specific handler set above.
        if (context instanceof SearchConversationActivity || context instanceof SearchConversationInputActivity) {
            viewHolder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContentClickListener.onContentClick(item);
                }
            });
            viewHolder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContentClickListener.onContentClick(item);
                }
            });
        }
        return convertView;
    }

    // for image loading
    private void showEmojiFromWeb(int position, XTViewHolder viewHolder, String emojiUri) {
        // Draws a downloadable emoji in the image frame with a transparent bubble and the side's
        // placeholder; tapping opens the picture viewer.
        viewHolder.chatcontent_share_image.setVisibility(View.VISIBLE);
        viewHolder.chatcontent_share_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.share_lay_bg_padding));
        viewHolder.contentImage.setVisibility(View.VISIBLE);
        int defaultRid;
        if (getItemViewType(position) == TYPE_ME) {
            defaultRid = R.drawable.small_image_icon_r;
        } else {
            defaultRid = R.drawable.small_image_icon;
        }
        viewHolder.content.setBackgroundColor(0);
        ImageLoaderUtils.displayImage(emojiUri, viewHolder.contentImage, defaultRid, false);
        viewHolder.content.setOnClickListener(viewPicOnclick);
    }

    // for image loading
    private void showImageType(final RecMessageItem message, int position, XTViewHolder viewHolder, List<MessageAttach> imageAttachs) {
        viewHolder.chatcontent_share_image.setVisibility(View.VISIBLE);
        viewHolder.chatcontent_share_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.share_lay_bg_padding));
        viewHolder.contentImage.setVisibility(View.VISIBLE);
        int defaultRid;
        if (getItemViewType(position) == TYPE_ME) {
            defaultRid = R.drawable.small_image_icon_r;
        } else {
            defaultRid = R.drawable.small_image_icon;
        }
        if (imageAttachs != null && imageAttachs.size() != 0 && imageAttachs.get(0).isOriginalEmoji()) {
            MessageAttach imageAttach = imageAttachs.get(0);
            String fileId = imageAttach.picUrl;
            String emojiUri = GifExpressionUtil.getPathWithFileId(fileId);
            viewHolder.content.setBackgroundColor(0);
            if (emojiUri == null) {
                String emojiUrl = ImageLoaderUtils.getDocumentPicUrl(fileId, null);
                ImageLoaderUtils.displayImage(emojiUrl, viewHolder.contentImage, defaultRid, false, 5);
            } else if (emojiUri.startsWith("assets://")) {
                ImageLoaderUtils.displayImage(emojiUri, viewHolder.contentImage, defaultRid, false, 5);
            } else {
                File file = new File(emojiUri);
                if (file.exists()) {
                    ImageLoaderUtils.displayImage(emojiUri, viewHolder.contentImage, defaultRid, false, 5);
                } else {
                    String emojiUrl = ImageLoaderUtils.getDocumentPicUrl(fileId, null);
                    ImageLoaderUtils.displayImage(emojiUrl, viewHolder.contentImage, defaultRid, false, 5);
                }
            }
        } else {
            String url = null;
            if (imageAttachs != null && imageAttachs.size() != 0) {
                url = ImageLoaderUtils.getDocumentPicUrl(imageAttachs.get(0).picUrl, null);
            }
            ImageLoaderUtils.displayImage(url, viewHolder.contentImage, defaultRid, false, 5);
            viewHolder.content.setOnClickListener(viewPicOnclick);
            mScrolledImageId = message.msgId;
        }
    }

    /**
     * 判断是否显示时间
     *
     * @param position
     * @return
     */
    private boolean isShowTime(int position) {
        // Shows the time on the first row, and on any row sent 60 or more seconds after the
        // previous one. Example: previous 10:00:00 and current 10:00:45 gives 45 s, so hidden;
        // current 10:01:30 gives 90 s, so shown. Unparsable times show the stamp.
        boolean rtn = false;
        if (position < 0) {
            rtn = true;
        } else if (position == 0) {
            RecMessageItem item2 = messageList.get(position);
            showMessageCache.put(item2.msgId, true);
            rtn = true;
        } else {
            RecMessageItem item1 = messageList.get(position - 1);
            RecMessageItem item2 = messageList.get(position);
            // position > size − 2 holds only for the last row, whose decision is recomputed
            // because its neighbour may have changed.
            if (position > messageList.size() - 2) {
                showMessageCache.remove(item2.msgId);
            }
            if (showMessageCache.containsKey(item2.msgId)) {
                rtn = showMessageCache.get(item2.msgId);
            } else {
                try {
                    Date sendTime1 = simpleDateFormat.parse(item1.sendTime);
                    Date sendTime2 = simpleDateFormat.parse(item2.sendTime);
                    long s = (sendTime2.getTime() - sendTime1.getTime()) / 1000;
                    if (s < 60) {
                        rtn = false;
                    } else {
                        rtn = true;
                    }
                    showMessageCache.put(item2.msgId, rtn);
                } catch (Exception e) {
                    rtn = true;
                }
            }
        }
        return rtn;
    }

    /**
     * Text rows. With an attachment the text goes into share_text with a source label, and may
     * carry a countdown after which the row slides out and is deleted. Without one, a [xl:...]
     * token renders as an emoji image and anything else as text with expression spans.
     */
    private void showMsgTypeText(final View animView, XTViewHolder viewHolder, final RecMessageItem item, int position) {
        SpannableString spannableString;
        String content = item.content;
        List<MessageAttach> text_attach = item.param;
        if (text_attach != null && text_attach.size() > 0) {
            final MessageAttach messageAttach = text_attach.get(0);
            if (!StringUtils.isBlank(messageAttach.name)) {
                viewHolder.from_what_software_text.setVisibility(View.VISIBLE);
                viewHolder.from_what_software_text.setText("来自 : " + messageAttach.name);
            }
            viewHolder.chatcontent_share_text.setVisibility(View.VISIBLE);
            spannableString = ExpressionUtil.getExpressionString(context, content, "\\[\\S*?\\]");
            // Time-of-day and meeting words are highlighted in orange; tapping one opens the menu
            // with only the relay-to-task entry.
            ActivityUtils.makeHigthLightTaskText(viewHolder.share_text, spannableString, "今天|明天|后天|早上|上午|中午|下午|晚上|开会", new HightLightTaskClickSpan.HightLightTaskClickListener() {
                @Override
                public void onClick(String text) {
                    showLongClickMenu(null, item, true, false);
                }
            }, R.color.text_highlight_orange);
            // On the search input screen, the search keyword is highlighted as well.
            if (context instanceof SearchConversationInputActivity) {
                Utils.textHighlight(context, viewHolder.share_text, spannableString, ((SearchConversationInputActivity) context).getKeyWord());
            }
            if (isNormalListStatus) {
                viewHolder.share_text.setOnLongClickListener(onLongClickListener);
            }

            viewHolder.share_text.setTag(item.msgId);
            // Timed message: value is the lifetime in seconds and dateTime the start. Example:
            // value 30 with a start 10 seconds ago leaves a 20-second timer; once the elapsed time
            // reaches the lifetime, no timer is added. While a timer runs, ChatActivity's
            // setEnableGetPsw is switched off.
            if (!StringUtils.isBlank(messageAttach.value) && !StringUtils.isBlank(messageAttach.dateTime)) {
                try {
                    long effectiveDuration = Integer.parseInt(messageAttach.value);
                    long validTime = (new Date().getTime() - fmt.parse(messageAttach.dateTime).getTime()) / 1000;
                    if (effectiveDuration > validTime) {
                        if (context instanceof ChatActivity) {
                            ((ChatActivity) context).setEnableGetPsw(false);
                        }
                        viewHolder.timerlayout.setVisibility(View.VISIBLE);
                        // Timer views left in a recycled row are removed before the new timer is
                        // added.
                        viewHolder.timerlayout.removeAllViews();
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        TimerCircleProgressView timer = new TimerCircleProgressView(context, null);
                        timer.setLayoutParams(lp);
                        viewHolder.timerlayout.addView(timer);
                        timer.setDuration((int) (effectiveDuration - validTime));
                        timer.setCallback(new TimerCircleProgressView.TimerFinishCallBack() {
                            @Override
                            public void finish() {
                                if (context instanceof ChatActivity) {
                                    ((ChatActivity) context).setEnableGetPsw(true);
                                }
                                // Slides the row left by the screen width over 500 ms. When the
                                // animation ends, the message is removed from this adapter and
                                // from ChatActivity.
                                TranslateAnimation tranAnimation = new TranslateAnimation(0, -width, 0, 0);
                                //设置动画时长
                                tranAnimation.setDuration(500);
                                //动画结束后不停留在结束状态
                                tranAnimation.setFillAfter(false);
                                //开始动画
                                animView.startAnimation(tranAnimation);
                                tranAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        RecMessageItem recMsg = findItem(item.msgId);
                                        deleteItem(recMsg);
                                        if (context instanceof ChatActivity) {
                                            ((ChatActivity) context).deleteMsg(recMsg);
                                        }
                                    }
                                });
                            }
                        });
                    }
                } catch (ParseException e) {
                }
            }
        } else {
            String emojiInfo;
            // Emoji tokens have the form [xl:...]; the captured info resolves to a path for
            // showEmojiFromWeb.
            if ((emojiInfo = GifExpressionUtil.findEmojiExpression(content, "\\[xl:(.*?)\\]")) != null) {
                String emojiUri = GifExpressionUtil.getPathWithInfo(emojiInfo);
                showEmojiFromWeb(position, viewHolder, emojiUri);
            } else {
                viewHolder.contentText.setVisibility(View.VISIBLE);
                spannableString = ExpressionUtil.getExpressionString(context, content, "\\[\\S*?\\]");
                ActivityUtils.makeHigthLightTaskText(viewHolder.contentText, spannableString, "今天|明天|后天|早上|上午|中午|下午|晚上|开会", new HightLightTaskClickSpan.HightLightTaskClickListener() {
                    @Override
                    public void onClick(String text) {
                        showLongClickMenu(null, item, true, false);
                    }
                }, R.color.text_highlight_orange);
                if (isNormalListStatus) {
                    viewHolder.contentText.setOnLongClickListener(onLongClickListener);
                }

                viewHolder.contentText.setTag(item.msgId);
                if (context instanceof SearchConversationInputActivity) {
                    Utils.textHighlight(context, viewHolder.contentText, spannableString, ((SearchConversationInputActivity) context).getKeyWord());
                }
            }
        }
    }

    private void showMsgTypeNews(View convertView, final XTViewHolder viewHolder, final RecMessageItem item, int position) {
        viewHolder.statusImage.setVisibility(View.GONE);
        viewHolder.chatLayout.setVisibility(View.GONE);
        viewHolder.userHasOpen.setVisibility(View.GONE);
        viewHolder.contentVoiceSeconds.setVisibility(View.GONE);
        List<MessageAttach> attachs = item.param;
        if (attachs != null && attachs.size() > 0) {
            String attachModel = attachs.get(0).type;
            if ("3".equals(attachModel)) {
                // Rows added for a previous message are cleared, because the holder may be
                // recycled.
                viewHolder.news_item_add.removeAllViews();
                viewHolder.news_img_text2.setVisibility(View.VISIBLE);
                viewHolder.news_img_lay2.setVisibility(View.VISIBLE);
                int size = attachs.size();
                final MessageAttach attach0 = attachs.get(0);
                try {
                    final View loadingView = viewHolder.news_img_lay2;
                    ImageUitls.ImageStatus status = ImageUitls.ImageStatus.NEWS;
                    if (!StringUtils.isBlank(attach0.picUrl)) {
                        // imageStatus tells getNewBitmap how to reshape the loaded bitmap; the
                        // reshaped result is stored in the memory cache under the same URI.
                        attach0.imageStatus = status;
                        ImageLoaderUtils.displayImage(attach0.imageUrl, viewHolder.news_img2, R.drawable.common_img_userpic_normal, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // The image view is hidden while loading, and the loading view is
                                // shown if loading fails.
                                if (view != null) {
                                    view.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                loadingView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                loadingView.setVisibility(View.GONE);
                                view.setVisibility(View.VISIBLE);
                                if (view != null && loadedImage != null) {
                                    try {
                                        // Recycled bitmaps are left untouched. When getNewBitmap
                                        // returns null, the original bitmap is shown instead.
                                        if (!loadedImage.isRecycled()) {
                                            Bitmap thumbdataBitmap = ImageUitls.getNewBitmap(attach0.imageStatus, context, loadedImage);
                                            if (thumbdataBitmap != null) {
                                                ((ImageView) view).setImageBitmap(thumbdataBitmap);
                                                ImageLoaderUtils.putBitmapInMemoryCache(imageUri, thumbdataBitmap);
                                            } else {
                                                ((ImageView) view).setImageBitmap(loadedImage);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
                    } else {
                        loadingView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.news_title2.setText(attach0.title);
                try {
                    // Parsing and then formatting with the same pattern normalises the text;
                    // anything that does not parse is shown as it is.
                    Date dateTime = simpleDateFormat.parse(attach0.dateTime);
                    String time = simpleDateFormat.format(dateTime);
                    viewHolder.news_datetime2.setText(time);
                } catch (Exception e) {
                    viewHolder.news_datetime2.setText(attach0.dateTime);
                }
                viewHolder.news_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!StringUtils.isBlank(attach0.value) && ImageUitls.formatURL(attach0.value)) {
                            gotoNewsWebViewActivity(attach0.value, "返回",
                                    !StringUtils.isBlank(group.groupName) ? group.groupName : "新闻内容", attach0.appid,
                                    item, group);
                        }
                    }
                });
                // Rows for attachments 2 to size. The counter starts at 1, so the first
                // attachment, already in the header, is skipped, and the last row gets the
                // bottom-rounded background. Example with size 3: i = 1 is skipped, i = 2 is
                // middle, i = 3 is bottom.
                if (size >= 2) {
                    viewHolder.news_line_interval.setVisibility(View.VISIBLE);
                    LinearLayout layout = new LinearLayout(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layout.setLayoutParams(params);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    int i = 1;
                    for (final MessageAttach messageAttach : attachs) {
                        if (i != 1) {
                            View view = LayoutInflater.from(context).inflate(R.layout.chatting_msg_news_item, null);
                            ImageView msg_news_item_img = (ImageView) view.findViewById(R.id.msg_news_item_img);
                            final View loadingView = (View) view.findViewById(R.id.msg_news_item_rel);
                            loadingView.setVisibility(View.VISIBLE);
                            TextView msg_news_item_con = (TextView) view.findViewById(R.id.msg_news_item_con);
                            TextView msg_news_item_datetime = (TextView) view.findViewById(R.id.msg_news_item_datetime);
                            try {
                                ImageUitls.ImageStatus status = ImageUitls.ImageStatus.NEWSITEM;
                                if (!StringUtils.isBlank(messageAttach.picUrl)) {
                                    messageAttach.imageStatus = status;
                                    ImageLoaderUtils.displayImage(messageAttach.imageUrl, msg_news_item_img, R.drawable.common_img_userpic_normal, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                            view.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            loadingView.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            loadingView.setVisibility(View.GONE);
                                            view.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                        }
                                    });
                                } else {
                                    loadingView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            msg_news_item_con.setText(messageAttach.name);
                            if (!StringUtils.isBlank(messageAttach.dateTime)) {
                                msg_news_item_datetime.setVisibility(View.VISIBLE);
                                try {
                                    Date dateTime = simpleDateFormat.parse(messageAttach.dateTime);
                                    String time = simpleDateFormat.format(dateTime);
                                    msg_news_item_datetime.setText(time);
                                } catch (Exception e) {
                                    msg_news_item_datetime.setText(messageAttach.dateTime);
                                }
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!StringUtils.isBlank(messageAttach.value) && ImageUitls.formatURL(messageAttach.value)) {
                                        gotoNewsWebViewActivity(messageAttach.value, "返回",
                                                !StringUtils.isBlank(group.groupName) ? group.groupName : "新闻内容",
                                                messageAttach.appid, item, group);
                                    }
                                }
                            });
                            if (isNormalListStatus) {
                                view.setOnLongClickListener(onLongClickListener);
                            }
                            view.setTag(item.msgId);
                            // the last item uses the bottom-round background, the others the middle one
                            if (i == size) {
                                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.news_bottom_round));
                            } else {
                                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.news_mid_round));
                            }
                            layout.addView(view);
                        }
                        i++;
                    }
                    viewHolder.news_item_add.addView(layout);
                }
            } else {
                final MessageAttach attach = attachs.get(0);
                // 待办展示
                if (group != null && group.groupType == 8) {
                    viewHolder.xtchating_item_msg_todo.setVisibility(View.VISIBLE);
                    viewHolder.tvSendTime.setVisibility(View.GONE);
                    RecMessageItem preItem = null;
                    if (position > 0) {
                        preItem = (RecMessageItem) this.getItem(position - 1);
                    }

                    ChatingItemMsgTodo.getInstance(viewHolder.xtchating_item_msg_todo).setMyTime(item, preItem);
                } else {
                    viewHolder.tvSendTime.setVisibility(View.VISIBLE);
                }
                if (attach.todoNotify) {
                    viewHolder.xtchating_item_msg_todo.setVisibility(View.VISIBLE);
                    ChatingItemMsgTodo.getInstance(viewHolder.xtchating_item_msg_todo).bindView(item);
                    viewHolder.xtchating_item_msg_todo.setTag(item.msgId);
                    ChatingItemMsgTodo.getInstance(viewHolder.xtchating_item_msg_todo).setOnTodoLongClickListener(new ChatingItemMsgTodo.onTodoLongClickListener() {

                        @Override
                        public boolean onLongClick(RecMessageItem data) {
                            showLongClickMenu(null, data, false, true);
                            return true;
                        }
                    });
                } else {
                    //文首图片
                    boolean img = "2".equals(attach.type);
                    //易掌通带按钮的显示样式
                    boolean img_btn = "4".equals(attach.type);

                    viewHolder.news_img_text.setVisibility(View.VISIBLE);
                    // The picture block shows only for types "2" and "4"; when picUrl is blank,
                    // the picture view is hidden as well.
                    viewHolder.news_img_lay.setVisibility(img || img_btn ? View.VISIBLE : View.GONE);
                    viewHolder.news_img_lay1.setVisibility(View.VISIBLE);
                    if (img || img_btn) {
                        try {
                            final View loadingView = viewHolder.news_img_lay1;
                            ImageUitls.ImageStatus status = ImageUitls.ImageStatus.NEWS;
                            if (!StringUtils.isBlank(attach.picUrl)) {
                                attach.imageStatus = status;
                                ImageLoaderUtils.displayImage(attach.imageUrl, viewHolder.news_img1, R.drawable.common_img_userpic_normal, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        view.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        loadingView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        loadingView.setVisibility(View.GONE);
                                        view.setVisibility(View.VISIBLE);
                                        if (view != null && loadedImage != null) {
                                            try {
                                                if (!loadedImage.isRecycled()) {
                                                    Bitmap thumbdataBitmap = ImageUitls.getNewBitmap(attach.imageStatus, context, loadedImage);
                                                    if (thumbdataBitmap != null) {
                                                        ((ImageView) view).setImageBitmap(thumbdataBitmap);
                                                        ImageLoaderUtils.putBitmapInMemoryCache(imageUri, thumbdataBitmap);
                                                    } else {
                                                        ((ImageView) view).setImageBitmap(loadedImage);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                    }
                                });
                            } else {
                                loadingView.setVisibility(View.GONE);
                                viewHolder.news_img1.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //易掌通带按钮显示样式的按钮初始化，采用动态布局
                        if (img_btn) {
                            List<ModelButton> buttons = attach.buttons;
                            // Buttons are rebuilt on every bind. A 1-px divider goes before each
                            // button except the first, and weight 1 splits the width equally.
                            // Example: three buttons give button, divider, button, divider,
                            // button.
                            viewHolder.add_btns_ll.removeAllViews();
                            //没有内容则不要显示该页
                            if (buttons != null && !buttons.isEmpty()) {
                                boolean first = true;
                                for (final ModelButton btn : buttons) {
                                    if (!first) {
                                        View divider = new View(context);
                                        LinearLayout.LayoutParams pms = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                                        divider.setBackgroundResource(R.drawable.dm_img_public_div_normal);
                                        viewHolder.add_btns_ll.addView(divider, pms);
                                    }
                                    TextView tv = new TextView(context);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    //设置按钮均分布局
                                    params.weight = 1;
                                    tv.setLayoutParams(params);
                                    tv.setGravity(Gravity.CENTER);
                                    tv.setText(btn.getTitle());
                                    tv.setTextColor(context.getResources().getColor(R.color.list_item_dept));
                                    //event处理
                                    if (!StringUtils.isBlank(btn.getEvent())) {
                                        tv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                SendMessageItem messageItem = new SendMessageItem();
                                                messageItem.groupId = groupId;
                                                messageItem.toUserId = userId;
                                                messageItem.msgType = 9;
                                                messageItem.content = btn.getTitle();
                                                String paras = String.format("{'eventKey':'click','eventData':'%s'}", btn.getEvent());
                                                messageItem.param = paras;
                                                if (mMessageSender != null) {
                                                    mMessageSender.send(messageItem);
                                                }
                                            }
                                        });
                                        //url处理
                                    } else if (!StringUtils.isBlank(btn.getUrl())) {
                                        tv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                try {
                                                    if (ImageUitls.formatURL(btn.getUrl())) {
                                                        gotoNewsWebViewActivity(btn.getUrl(), "返回",
                                                                !StringUtils.isBlank(attach.title) ? attach.title : btn.getTitle(),
                                                                btn.getAppid(), item, group);
                                                    } else {
                                                        ActivityIntentTools.gotoTargetActivityByScheme(context, btn.getUrl());
                                                    }
                                                } catch (Exception e) {
                                                    LogUtil.e("MessageAdapter" + e.getMessage());
                                                }
                                            }
                                        });
                                    }
                                    viewHolder.add_btns_ll.addView(tv);
                                    first = false;
                                }
                                // The button bar appears only when at least one button was added.
                                viewHolder.btns_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    viewHolder.news_title.setText(attach.title);
                    try {
                        Date dateTime = simpleDateFormat.parse(attach.dateTime);
                        String time = simpleDateFormat.format(dateTime);
                        viewHolder.news_datetime.setText(time);
                    } catch (Exception e) {
                        viewHolder.news_datetime.setText(attach.dateTime);
                    }
                    viewHolder.news_content.setText(attach.name);
                    // Tapping the article opens a valid URL in the web view, titled with the group
                    // name or a default title, and opens other values as a scheme; a blank value
                    // does nothing.
                    viewHolder.news_img_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!StringUtils.isBlank(attach.value)) {
                                try {
                                    if (ImageUitls.formatURL(attach.value)) {
                                        gotoNewsWebViewActivity(attach.value, "返回",
                                                !StringUtils.isBlank(group.groupName) ? group.groupName : "新闻内容",
                                                attach.appid, item, group);
                                    } else {
                                        ActivityIntentTools.gotoTargetActivityByScheme(context, attach.value);
                                    }
                                } catch (Exception e) {
                                    LogUtil.e("MessageAdapter" + e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Saves a file to the user's collection on the server. The request runs on the serial task
     * manager, keyed by fileId; success reports from resp.isOk, and a thrown AbsException reports
     * failure. resp starts as an empty response and is replaced in run.
     */
    private void collectionFile(String fileId) throws JSONException {
        TrackUtil.traceEvent(context, "\tdialog_filelpfavor");
        final MyFileRequest req = new MyFileRequest(MelvenixConfiguration.ip, "/docrest/doc/user/stowfile");
        req.setFileID(fileId);
        TaskManager.runInSerialTaskManager(fileId, new TaskManager.TaskRunnable<String>() {

            private MyFileResponse resp = new MyFileResponse();

            @Override
            public void success(String param) {
                if (resp.isOk()) {
                    Toast.makeText(context, "收藏成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "收藏失败", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void run(String param) throws AbsException {
                resp = (MyFileResponse) ActivityIntentTools.operationFile(context, req);
            }

            @Override
            public void fail(String me, AbsException e) {
                Toast.makeText(context, "收藏失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Turns every status 0 into 1 and redraws with the base notify, so no sort runs and
     * mNotifyListener is not called.
     */
    public void markAllAsRead() {
        for (RecMessageItem item : messageList) {
            if (item.status == 0) {
                item.status = 1;
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Sorts before redrawing so positions follow send time, then tells mNotifyListener.
     */
    @Override
    public void notifyDataSetChanged() {
        Collections.sort(messageList, RecMessageItemComparator);
        super.notifyDataSetChanged();
        if (mNotifyListener != null) {
            mNotifyListener.onNotifyDataSetChanged();
        }
    }

    /**
     * Adopts the given list object itself, so from now on the adapter sorts and changes the
     * caller's list. The id set is rebuilt, but repeated ids in the list all stay.
     */
    public void reload(List<RecMessageItem> messageList) {
        this.messageList = messageList;
        messageIdSet.clear();
        for (RecMessageItem item : messageList) {
            messageIdSet.add(item.msgId);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Replaces a message whose id changed, as long as the old id is held. If the new id is free,
     * the old object takes the new content in place through copy; if the new id is already
     * present, the old entry is dropped as a duplicate. Example: a local item A re-stamped as B
     * becomes B in place, unless B arrived first, in which case A is removed. Unknown old ids
     * change nothing.
     */
    public void updateItem(RecMessageItem oldItem, RecMessageItem newItem) {
        if (messageIdSet.remove(oldItem.msgId)) {
            if (messageIdSet.add(newItem.msgId)) {
                oldItem.copy(newItem);
            } else {
                messageList.remove(oldItem);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Same as updateItem, without redrawing.
     */
    public void updateItemWithNoNotify(RecMessageItem oldItem, RecMessageItem newItem) {
        if (messageIdSet.remove(oldItem.msgId)) {
            if (messageIdSet.add(newItem.msgId)) {
                oldItem.copy(newItem);
            } else {
                messageList.remove(oldItem);
            }
        }
    }

    /**
     * Reloads group from the cache chosen by publicId, and points the voice listener's cache
     * updates at the new id.
     */
    public void setGroupid(String groupid) {
        if (StringUtils.isBlank(publicId)) {
            group = Cache.loadGroup(groupid);
        } else {
            group = PublicGroupCacheItem.loadGroup(groupid);
        }
        this.voiceOnClickListener.groupid = groupid;
    }

    /**
     * Packs URL, title and appid into an XtMenu for ChatActivity's web view; under other hosts the
     * call does nothing.
     */
    private void gotoNewsWebViewActivity(String url, String backName, String titleName, String appid, RecMessageItem recMsg, Group group) {
        XtMenu menu = new XtMenu();
        menu.setUrl(url);
        menu.setName(titleName);
        menu.setAppid(appid);
        if (context instanceof ChatActivity){
            ((ChatActivity)context).gotoNewsWebViewActivity(menu, backName, recMsg, group);
        }
    }

}
