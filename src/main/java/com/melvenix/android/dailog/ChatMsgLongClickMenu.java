/*
 * Builds and shows the long-press popup menu for one chat message. A caller sets the message, and
 * optionally the group and the list index, through the setters, then calls one of the show
 * methods. Each show method clears the shared itemList, fills it through createMenuItem in display
 * order, hands it to a ChatMenuPopup and stores the built window on the host ChatActivity.
 * createMenuItem maps a label string resource to an icon and a click listener; many listeners call
 * back into ChatActivity and skip that call when the host is another Activity. Two static helpers
 * sort messages by send time and find an ancestor view by id.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.PopupWindow;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.ui.model.EmotionEditModel;
import com.melvenix.android.ui.model.TagViewModel;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.collection.CollectionHelper;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.EcliteUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.util.MsgTransformer;
import com.dornemex.eas.eclite.ui.utils.FileOpener;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.im.chat.MsgTranslationManager;
import com.galvonex.im.chat.util.MsgContentUtils;
import com.galvonex.im.chat.entity.CharExprMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.fetch.ChatCollectionHelper;
import com.galvonex.ui.activity.DebugShowLongTextActivity;
import com.galvonex.ui.fragment.MessageToScheduleDialogFragment;
import com.galvonex.utils.StorageUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Holds per-message state between the setter calls and the show call, so one instance can be
 * reused for successive long presses as long as the setters run again before each show.
 */
public class ChatMsgLongClickMenu {

    /**
     * Cleared and refilled by every show method; the order of add calls is the order handed to
     * ChatMenuPopup.
     */
    protected List<ShareOtherDialog.ShareItem> itemList = new ArrayList<ShareOtherDialog.ShareItem>();
    private Activity mAct;
    /**
     * Listeners read this field when they are clicked, not when they are created, so calling
     * setRecMsg again before a click makes an open menu act on the new message.
     */
    private RecMessageItem recMsg;
    /**
     * May stay null; showMessageMenu then leaves out the move-file, collection, merge and
     * quick-expression choices, and the withdraw check treats the chat as not banned.
     */
    private Group group;
    /**
     * Read only by the forward listener, which passes it to
     * ActivityNavigator.forwardRecordWithWarning.
     */
    private int index;

    public ChatMsgLongClickMenu(Activity act) {
        mAct = act;
    }

    /**
     * 将消息进行按照发送顺序进行排序
     */
    public static List<SendMessageItem> sortBySendTime(
            List<SendMessageItem> list) {

        // Null and empty input both return null rather than an empty list, so callers must
        // null-check the result.
        if (list == null || list.size() <= 0)
            return null;

        // Sorts the caller's list in place and returns that same list; every element needs a
        // non-null sendTime, since lhs.sendTime.compareTo is called directly and would throw on
        // null.
        Collections.sort(list, new Comparator<SendMessageItem>() {

            @Override
            public int compare(SendMessageItem lhs, SendMessageItem rhs) {
                return lhs.sendTime.compareTo(rhs.sendTime);
            }
        });

        return list;
    }

    /**
     * Checks root itself first, so a view that already has the id is returned unchanged; otherwise
     * it recurses up one parent at a time, and the recursion depth equals the number of levels
     * climbed.
     */
    public static View findAncestorWithId(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        ViewParent parent = root.getParent();
        // The topmost parent of a window's view tree is not a View, so the climb stops here and
        // returns null when no view on the path has the id.
        if (parent instanceof View) {
            return findAncestorWithId((View) parent, id);
        }
        return null;
    }

    /**
     * Returns a ShareItem whose icon and listener depend on labelRes; an unknown label falls to
     * the default branch and gets neither, only labelRes set. anchorView is used only by the
     * forward listener to locate the message's card view.
     */
    private ShareOtherDialog.ShareItem createMenuItem(
            final int labelRes,
            final View anchorView) {

        ShareOtherDialog.ShareItem item = new ShareOtherDialog.ShareItem();
        item.labelRes = labelRes;
        // Runs once for every item built, so a menu with five items can ask ChatActivity to
        // refresh its list five times.
        if (EcliteUtils.shouldRefreshChat() && mAct instanceof ChatActivity) {
            ((ChatActivity) mAct).notifyDataSetChanged();
        }

        final View.OnClickListener listener;

        switch (labelRes) {
            case R.string.longclick_menu_copy: {
                item.iconRes = R.drawable.chat_msg_long_click_copy;
                listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!(mAct instanceof ChatActivity)) {
                            return;
                        }
                        // Stays null when the message is neither type 2 nor copyable voice;
                        // showMessageMenu only offers this item under the same two conditions, so
                        // that path is not reached from that menu.
                        String clipboardText = null;
                        // Type 2 takes the display text from MsgTransformer; copyable voice
                        // messages copy the text recognised from the audio instead.
                        if (recMsg.msgType == 2) {
                            clipboardText = MsgTransformer.getMsgContentForShowing(recMsg);
                        } else if (MsgTransformer.isVoiceCanCopy(recMsg)) {
                            VoiceMsgEntity voiceMsg = new VoiceMsgEntity(recMsg);
                            clipboardText = voiceMsg.recognizedText;
                        }

                        // Formatting is skipped for null or empty text so that MsgContentUtils
                        // only sees real content.
                        if (!TextUtils.isEmpty(clipboardText)) {
                            clipboardText = MsgContentUtils.formatContent(clipboardText);
                        }
                        ((ChatActivity) mAct).copyText(clipboardText);
                    }
                };
            }
            break;
            case R.string.longclick_menu_withdraw: {
                item.iconRes = R.drawable.chat_msg_long_click_withdraw;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When isLeftShow is true the user must confirm in a dialog before
                        // withdrawMessage runs; otherwise the message is withdrawn at once without
                        // a prompt.
                        if (recMsg.isLeftShow()) {
                            DialogFactory.show(mAct, null, mAct.getString(R.string.msg_withdraw_by_manager_tip), mAct.getString(android.R.string.cancel), null
                                    , mAct.getString(R.string.longclick_menu_withdraw), new MyDialogBase.ConfirmListener() {
                                        @Override
                                        public void onConfirm(View v) {
                                            if (mAct instanceof ChatActivity) {
                                                ((ChatActivity) mAct).withdrawMessage(recMsg, false);
                                            }
                                        }
                                    });
                        } else {
                            if (mAct instanceof ChatActivity) {
                                ChatActivity chatAct = (ChatActivity) mAct;
                                chatAct.withdrawMessage(recMsg, false);
                            }
                        }
                    }
                };
            }
            break;
            case R.string.longclick_menu_delete:
                item.iconRes = R.drawable.chat_msg_long_click_delete;
                listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!(mAct instanceof ChatActivity)) {
                            return;
                        }
                        ((ChatActivity) mAct).deleteMessage(recMsg);
                    }
                };
                break;
            case R.string.longclick_menu_move_file:
                item.iconRes = R.drawable.chat_msg_long_click_archive;
                listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!(mAct instanceof ChatActivity)) {
                            return;
                        }
                        ((ChatActivity) mAct).moveFile(recMsg);
                    }
                };
                break;
            case R.string.longclick_menu_mark: {
                item.iconRes = R.drawable.chat_msg_long_click_later;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAct instanceof ChatActivity) {
                            ((ChatActivity) mAct).showBottomTag();
                        }
                        // Fills in a missing groupId from the current group before tagging, so
                        // TagViewModel.addTag receives the group id; an existing groupId is never
                        // overwritten.
                        if (TextUtils.isEmpty(recMsg.groupId) && group != null) {
                            recMsg.groupId = group.groupId;
                        }
                        TagViewModel.addTag(mAct, recMsg, false);
                        TraceUtil.traceEvent("mark_longpress", "msg");
                    }
                };
            }
            break;
            case R.string.longclick_menu_relay:
                item.iconRes = R.drawable.chat_msg_long_click_forward;
                listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A chat counts as community when a group is set and it is not an external
                        // group; with no group this is false.
                        boolean isCommmunity = group != null && !group.isExtGroup();
                        // Set to true only when the forward is deferred to the posted snapshot
                        // task, so the direct forward at the end does not run a second time.
                        boolean requestHandled = false;
                        // Type 21 messages are forwarded as an image: a cached PNG named after
                        // msgId is reused if present, otherwise one is rendered from the card view
                        // on screen.
                        if (recMsg.msgType == 21) {
                            String localImage = StorageUtil.getImageDir() + "adapcard_shot_" + recMsg.msgId + ".png";
                            if (new File(localImage).exists()) {
                                recMsg.localPath = localImage;
                            } else {
                                // Climbs from the long-pressed view to the message's root frame,
                                // then searches down for the card frame; if either is missing, the
                                // message is forwarded below without a local image path.
                                View root = findAncestorWithId(anchorView, R.id.message_frame_root);
                                if (root != null) {
                                    final View cardFrame = root.findViewById(R.id.fl_adaptive_card_outer_frame);
                                    if (cardFrame != null) {
                                        requestHandled = true;
                                        // Clears the selected state before the snapshot so the
                                        // captured image shows the card in its normal look rather
                                        // than its highlighted one.
                                        cardFrame.setSelected(false);
                                        // Snapshot the card into an image once it is laid out, then forward it
                                        cardFrame.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Bitmap bitmap = captureViewBitmap(cardFrame);
                                                // Writes the bitmap to the cache path, so a later
                                                // forward of the same msgId takes the file-exists
                                                // branch above and skips the capture.
                                                ImageCompressor.compress(bitmap, Bitmap.CompressFormat.PNG, localImage, 0);
                                                recMsg.localPath = localImage;
                                                ActivityNavigator.forwardRecordWithWarning(mAct, recMsg, index, group, isCommmunity);
                                                TraceUtil.traceClick("msg_forward");
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        // Covers every path that did not post a snapshot, including non-card
                        // messages, a cached PNG and a card view that could not be found.
                        if (!requestHandled) {
                            ActivityNavigator.forwardRecordWithWarning(mAct, recMsg, index, group, isCommmunity);
                            TraceUtil.traceClick("msg_forward");
                        }
                    }
                };
                break;
            case R.string.longclick_menu_shareto:
                item.iconRes = R.drawable.chat_msg_long_click_share;
                listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                };
                break;
            case R.string.longclick_menu_reply: {
                item.iconRes = R.drawable.chat_msg_long_click_reply;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!(mAct instanceof ChatActivity)) {
                            return;
                        }
                        ((ChatActivity) mAct).quoteMessage(recMsg);
                    }
                };
            }
            break;
            case R.string.longclick_menu_translate: {
                item.iconRes = R.drawable.chat_msg_long_click_translate;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!(mAct instanceof ChatActivity)) {
                            return;
                        }
                        // Requests translation of the raw content field; any result is handled by
                        // MsgTranslationManager, not by this menu.
                        MsgTranslationManager.getInstance().translate(recMsg.groupId, recMsg.msgId, recMsg.content);
                    }
                };
            }
            break;
            case R.string.longclick_menu_hide_translate: {
                item.iconRes = R.drawable.chat_msg_long_click_original;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!(mAct instanceof ChatActivity)) {
                            return;
                        }
                        // 隐藏翻译消息
                        MsgTranslationManager.getInstance().clearTranslation(recMsg.groupId, recMsg.msgId);
                    }
                };
            }
            break;
            case R.string.longclick_menu_collection: {
                item.iconRes = R.drawable.chat_msg_long_click_favor;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls CollectionHelper.collect first, then
                        // ChatCollectionHelper.collectMessage, whose callback shows the success
                        // notice only when the host is a ChatActivity.
                        CollectionHelper.collect(recMsg);
                        ChatCollectionHelper.collectMessage(mAct, recMsg, new ChatCollectionHelper.CollectionCallback() {
                            @Override
                            public void onCollected() {
                                if (mAct instanceof ChatActivity) {
                                    ((ChatActivity) mAct).showCollectionSuccess();
                                }
                            }
                        });
                    }
                };
            }
            break;
            case R.string.longclick_menu_sharetostatus:
                item.iconRes = R.drawable.chat_msg_long_click_share;
                listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (recMsg != null) {
                            ActivityNavigator.shareRecordMessage(mAct, recMsg, 0, group);
                        }
                    }
                };
                break;
            case R.string.longclick_menu_cloud_disk: {
                item.iconRes = R.drawable.chat_msg_long_click_cloud_disk;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies id, name and extension from the file message into a KdFileInfo
                        // before opening it.
                        FileMsgEntity fileMsg = new FileMsgEntity(recMsg);
                        KdFileInfo fileInfo = new KdFileInfo();
                        fileInfo.setFileId(fileMsg.fileId);
                        fileInfo.setFileName(fileMsg.name);
                        fileInfo.setFileExt(fileMsg.ext);
                        // An empty size gives a length of 0; a size that does not parse as a long
                        // is swallowed, leaving the length at whatever KdFileInfo holds by
                        // default.
                        if (!TextUtils.isEmpty(fileMsg.size)) {
                            try {
                                fileInfo.setFileLength(Long.parseLong(fileMsg.size));
                            } catch (Exception ignored) {
                            }
                        } else {
                            fileInfo.setFileLength(0L);
                        }
                        FileOpener.openFile(fileInfo);

                    }
                };
            }
            break;
            case R.string.longclick_menu_more: {
                // This trace fires when the item is built, each time the menu is shown with a
                // "more" entry, not when the item is clicked.
                TraceUtil.traceClick("msg_more");
                item.iconRes = R.drawable.chat_msg_long_click_select;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAct instanceof ChatActivity) {
                            ChatActivity chatActivity = (ChatActivity) mAct;
                            chatActivity.toggleMultiSelect(recMsg, false);
                        }
                    }
                };
            }
            break;
            case R.string.longclick_menu_show_source_code:
                item.iconRes = R.drawable.chat_msg_long_click_copy;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the message's toString output in a debug text screen rather than
                        // any parsed form.
                        String msgStr = recMsg.toString();
                        mAct.startActivity(DebugShowLongTextActivity.createLaunchIntent(mAct, msgStr));
                    }
                };
                break;
            case R.string.voice_trans_text: {
                item.iconRes = R.drawable.chat_msg_long_click_to_text;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VoiceMsgEntity msgEntity = new VoiceMsgEntity(recMsg);
                        // Hands the msgId and the text already recognised for the voice message to
                        // the voice-to-text screen.
                        ActivityNavigator.openVoiceChangeText(mAct, recMsg.msgId, msgEntity.recognizedText);
                    }
                };
            }
            break;
            case R.string.longclick_menu_collect_emotion: {
                item.iconRes = R.drawable.chat_msg_long_click_sticker;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAct instanceof ChatActivity) {
                            ((ChatActivity) mAct).addEmotion(recMsg);
                        }
                    }
                };
            }
            break;
            case R.string.longclick_menu_resend: {
                item.iconRes = R.drawable.chat_msg_long_click_reply;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAct instanceof ChatActivity) {
                            ((ChatActivity) mAct).resendMessage(recMsg);
                        }
                    }
                };
            }
            break;
            case R.string.longclick_menu_work_plan: {
                item.iconRes = R.drawable.chat_msg_long_click_schedule;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> traceParams = new HashMap<>();
                        // Records the trigger source with the event so this path can be told apart
                        // from other ways of turning a message into a task.
                        traceParams.put("source", "长按消息");
                        TraceUtil.traceWithParams("msg_totask", traceParams);
                        if (mAct instanceof ChatActivity) {
                            // The dialog is keyed by group and message id; group is dereferenced
                            // here, so this item must only be shown when a group has been set.
                            MessageToScheduleDialogFragment
                                    .newInstance(group.groupId, recMsg.msgId)
                                    .show(((ChatActivity) mAct).getSupportFragmentManager(), null);
                        }
                    }
                };
            }
            break;
            case R.string.longclick_close_sound_play: {
                item.iconRes = R.drawable.chat_msg_long_click_mute_play;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a KdFileInfo from the video message the same way as the
                        // cloud-disk case, including the 0 length for an empty size.
                        VideoMsgEntity msgEntity = new VideoMsgEntity(recMsg);
                        KdFileInfo kinfo = new KdFileInfo();
                        kinfo.setFileId(msgEntity.fileId);
                        kinfo.setFileName(msgEntity.name);
                        kinfo.setFileExt(msgEntity.ext);
                        if (!TextUtils.isEmpty(msgEntity.size)) {
                            try {
                                kinfo.setFileLength(Long.parseLong(msgEntity.size));
                            } catch (Exception ignored) {
                            }
                        } else {
                            kinfo.setFileLength(0L);
                        }
                        // Opens the full video screen with the duration turned into a string, the
                        // raw size string, and a remote URL built from the file id with download
                        // type W280.
                        CompleteVideoActivity.start(mAct, kinfo, "" + msgEntity.msgLen,
                                msgEntity.size, YzjRemoteUrlAssembler.assembleUrl(msgEntity.fileId, YzjRemoteUrlAssembler.DownloadType.W280, "xuntong"),
                                true);
                    }
                };
            }
            break;
            default:
                // Unknown labels return early, skipping the listener assignment below, so the item
                // has no click listener.
                return item;
        }
        item.clickListener = listener;

        return item;
    }


    /**
     * The view must already be laid out: a width or height of 0 makes Bitmap.createBitmap throw.
     * Using ARGB_8888 takes 4 bytes per pixel, so a 300 by 200 view needs 300 × 200 × 4 = 240,000
     * bytes.
     */
    private static Bitmap captureViewBitmap(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        // Paints the background drawable first, or solid white when there is none, so the PNG has
        // an opaque backdrop instead of transparent pixels; view.draw then paints the view on top.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        view.draw(c);
        return b;
    }


    public void setGroup(Group group) {
        this.group = group;
    }

    public void setRecMsg(RecMessageItem recMsg) {
        this.recMsg = recMsg;
    }

    /**
     * Single-item popup with only the work-plan entry and quick expressions turned off (mode 0);
     * it does nothing until setRecMsg has supplied a message.
     */
    public void showWorkPlanMenu(View anchor) {
        if (recMsg == null)
            return;

        itemList.clear();
        itemList.add(createMenuItem(
                R.string.longclick_menu_work_plan,
                anchor));
        PopupWindow pw = new ChatMenuPopup(mAct,
                0,
                anchor,
                recMsg,
                itemList)
                .buildWindow();
        // The built window is stored on ChatActivity so the activity keeps a reference to the menu
        // now showing.
        if (mAct instanceof ChatActivity) {
            ((ChatActivity) mAct).popupWindow = pw;
        }
    }

    /**
     * Same as showWorkPlanMenu but with the delete entry as the only item.
     */
    public void showDeleteMenu(View anchor) {
        if (recMsg == null)
            return;

        itemList.clear();
        itemList.add(createMenuItem(
                R.string.longclick_menu_delete,
                anchor));
        PopupWindow pw = new ChatMenuPopup(mAct,
                0,
                anchor,
                recMsg,
                itemList)
                .buildWindow();
        if (mAct instanceof ChatActivity) {
            ((ChatActivity) mAct).popupWindow = pw;
        }
    }

    /**
     * Builds the full menu. Each condition below adds at most one item, and the order of the
     * checks is the order the items appear in the popup.
     */
    public void showMessageMenu(View anchor) {
        if (recMsg == null) {
            return;
        }

        itemList.clear();
        // A message with direction 1 and status 5 gets only the delete item; all other choices and
        // the checks below are skipped for it.
        if (recMsg.direction == 1
                && recMsg.status == 5) {
            itemList.add(createMenuItem(
                    R.string.longclick_menu_delete,
                    anchor));
        } else {
            if (recMsg.isVideoMsg()) {
                itemList.add(createMenuItem(R.string.longclick_close_sound_play, anchor));
            }

            if (MsgTransformer.isShowVoiceTrans(recMsg)) {
                itemList.add(createMenuItem(
                        R.string.voice_trans_text,
                        anchor));
            }

            // Must match the two cases handled by the copy listener, or the item would copy null.
            if (recMsg.msgType == 2 || MsgTransformer.isVoiceCanCopy(recMsg)) {
                itemList.add(createMenuItem(
                        R.string.longclick_menu_copy,
                        anchor));
            }

            // Offers saving as a sticker only in a normal chat, for original emoji that are not
            // already saved under the message's file id.
            if (mAct instanceof ChatActivity && ((ChatActivity) mAct).isChatNormal()
                    && MsgTransformer.isOriginalEmoji(recMsg)) {
                FileMsgEntity fileMsgEntity = new FileMsgEntity(recMsg);
                if (!new EmotionEditModel().isSaved(fileMsgEntity.fileId) ) {
                    itemList.add(createMenuItem(
                            R.string.longclick_menu_collect_emotion,
                            anchor
                    ));
                }
            }

            if (MsgTransformer.isSupportReply(mAct, group, recMsg)) {
                itemList.add(createMenuItem(
                        R.string.longclick_menu_reply,
                        anchor));
            }

            // Cloud disk is added here for messages where isLeftShow is true and again further
            // down for the rest; only one of the two checks can pass, so the item appears once,
            // and its position depends on the side.
            if (recMsg.isLeftShow() && MsgTransformer.showCloudDisk(recMsg)) {
                itemList.add(createMenuItem(
                        R.string.longclick_menu_cloud_disk,
                        anchor));
            }

            if (recMsg.ifCanMark()) {
                //标记稍后处理
                itemList.add(createMenuItem(R.string.longclick_menu_mark, anchor));
            }

            // Forwarding needs both the activity's share permission for this message and
            // MsgTransformer's check on the message itself.
            if (mAct instanceof ChatActivity && ((ChatActivity) mAct).canShareMessage(recMsg)) {
                if (MsgTransformer.ifCanRelay(recMsg)) {
                    // 转发
                    itemList.add(createMenuItem(
                            R.string.longclick_menu_relay,
                            anchor));
                }
            }

            if (!recMsg.isLeftShow() && MsgTransformer.showCloudDisk(recMsg)) {
                itemList.add(createMenuItem(
                        R.string.longclick_menu_cloud_disk,
                        anchor));
            }

            // 文件归档
            if (group != null && !group.isPublicAccount()
                    && MsgTransformer.isCanMoveFile(recMsg)
                    && (group.isGroupManagerIsMe() || !recMsg.isLeftShow())) {
                // group 为 null，不添加文件归档
                itemList.add(createMenuItem(
                        R.string.longclick_menu_move_file,
                        anchor));
            }

            // isShowWorkPlan does not check group, but the work-plan listener reads group.groupId
            // when clicked.
            if (MsgTransformer.isShowWorkPlan(recMsg)) {
                itemList.add(createMenuItem(
                        R.string.longclick_menu_work_plan,
                        anchor));
            }

            // Withdraw needs a normal chat, a message where isLeftShow is false or a group managed
            // by the user, a message still inside the withdraw window from
            // AppConfig.getRefreshInterval, and a group that is either absent, not banned, or
            // banned but managed by the user.
            if (mAct instanceof ChatActivity && ((ChatActivity) mAct).isChatNormal()
                    && (!recMsg.isLeftShow() || (group != null && group.isGroupManagerIsMe()))
                    && MsgTransformer.ifMsgCanWithdraw(recMsg, AppConfig.getRefreshInterval())
                    && (group == null || !group.isGroupBanned() || (group.isGroupBanned() && group.isGroupManagerIsMe()))) {
                // 撤回
                itemList.add(createMenuItem(
                        R.string.longclick_menu_withdraw,
                        anchor));
            }

            // Translate and hide-translation share every condition except translationState: a
            // state of 2 offers only hide, any other state offers only translate, so at most one
            // of the two is added.
            if (TeamSettings.isTranslationEnabled() && recMsg.msgType == 2 && !(recMsg instanceof CharExprMsgEntity) && recMsg.translationState != 2) {
                itemList.add(createMenuItem(
                        R.string.longclick_menu_translate,
                        anchor));
            }

            if (TeamSettings.isTranslationEnabled() && recMsg.msgType == 2 && !(recMsg instanceof CharExprMsgEntity) && recMsg.translationState == 2) {
                itemList.add(createMenuItem(
                        R.string.longclick_menu_hide_translate,
                        anchor));
            }

            if (group != null) {
                if (MsgTransformer.isCanCollection(recMsg)) {
                    itemList.add(createMenuItem(R.string.longclick_menu_collection, anchor));
                }
            }

            // canShareText is called with an empty string as a check on the chat, not on any text;
            // the message itself is then checked by ifCanShare.
            if (mAct instanceof ChatActivity && ((ChatActivity) mAct).canShareText("")) {
                if (MsgTransformer.ifCanShare(recMsg)) {
                    // 分享动态
                    itemList.add(createMenuItem(
                            R.string.longclick_menu_sharetostatus,
                            anchor));
                }
            }

            // 删除
            itemList.add(createMenuItem(
                    R.string.longclick_menu_delete,
                    anchor)
            );


            // Multi-select is offered only with a group set, a message that can be merged for that
            // group type, and merging not limited by the activity.
            if (this.group != null && recMsg.isCanMerge(this.group.groupType) && !((ChatActivity) mAct).isMergeLimited()) {
                itemList.add(createMenuItem(
                        R.string.longclick_menu_more,
                        anchor));
            }
        }

        // Computed for both branches, so even the delete-only menu can open in quick-expression
        // mode (1) when the team setting, a set group and the message allow it; otherwise mode 0
        // is used.
        boolean supportQuickExpr = TeamSettings.isQuickExpr() && group != null && MsgTransformer.isSupportQuickExpr(recMsg, group.groupType);
        PopupWindow pw = new ChatMenuPopup(mAct,
                supportQuickExpr ? 1 : 0,
                anchor,
                recMsg,
                itemList
        ).buildWindow();
        if (mAct instanceof ChatActivity) {
            ((ChatActivity) mAct).popupWindow = pw;
        }
    }

    /**
     * Stored for the forward listener only; set it before showing the menu so forwarding reports
     * the right position.
     */
    public void setIndex(int index) {
        this.index = index;
    }

}
