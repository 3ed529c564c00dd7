/*
 * Binds a text chat message into a list item. It first shows one of three headers: a
 * forwarded-message header, a reply quote header, or no header. It then builds the body as a
 * spannable with clickable at/link spans and an optional reply prefix, and passes it to
 * ActivityGuard.setLinkifiedText with listeners that route taps to the MsgActionListener. Next it
 * reconciles the entity's translation state with MsgTranslationManager, saving any correction on
 * the manager's executor, and toggles the translation views. It finishes by setting the body's
 * minimum width from the frame width.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.view.LinkSpan;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.galvonex.common.util.DateUtils;
import com.galvonex.im.AtItem;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.MsgTranslationManager;
import com.galvonex.im.chat.adapter.action.MsgActions.MsgActionListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.util.MsgContentUtils;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.logging.Logger;
import com.galvonex.utils.DateFormats;
import com.galvonex.utils.TextFormatter;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Views are looked up once in the constructor and reused on every bind. activity and contentText
 * are protected so a subclass such as YZJCallMsgHolder can reach them after calling super.bind.
 */
public class TextMsgHolder extends ContentHolder {
    protected YZJTextView contentText;
    private View view;
    private MsgActionListener listener;
    private TextView replyText;
    private ImageView replyJumpIcon;
    private View replyLine;
    private View headerView;
    private View topLayout;

    private TextView forwardPersonText;
    private TextView forwardGroupText;
    private TextView forwardTimeText;

    private View translationDivider;
    private View translationDivider2;
    private TextView translationText;
    private TextView translationStatusText;
    private View translationStatusContainer;
    private View translatingAnim;
    protected Activity activity;

    public TextMsgHolder(Activity activity, View view, MsgActionListener listener) {
        super(view);
        this.view = view;
        contentText = view.findViewById(R.id.chatting_msg_item_tv_content);
        replyText = view.findViewById(R.id.chatting_msg_item_tv_reply);
        replyJumpIcon = view.findViewById(R.id.chatting_msg_item_iv_jump);
        replyLine = view.findViewById(R.id.chatting_msg_item_reply_line);
        headerView = view.findViewById(R.id.text_msg_header);
        topLayout = view.findViewById(R.id.rl_top);

        forwardPersonText = view.findViewById(R.id.forward_person);
        forwardGroupText = view.findViewById(R.id.forward_group_name);
        forwardTimeText = view.findViewById(R.id.forward_time);

        translationDivider = view.findViewById(R.id.divider_translation);
        translationDivider2 = view.findViewById(R.id.divider_translation_2);
        translationText = view.findViewById(R.id.tv_translation);
        translationStatusText = view.findViewById(R.id.tv_translation_status);
        translationStatusContainer = view.findViewById(R.id.ll_translation_status_container);
        translatingAnim = view.findViewById(R.id.lt_translating_anim);

        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Static, so it depends only on its arguments. baseSp is modified in place: it gets a LinkSpan
     * for each non-null mark block whose type MarkBlockHelper.isAtOrLinkType accepts. The returned
     * value is a new SpannableString holding the optional reply prefix followed by baseSp. Tapping
     * a block span calls onAction with the block's type and data, plus whether the message is
     * forwarded (non-empty forwardPersonName). With a null listener, taps do nothing.
     */
    public static SpannableString buildContent(final TextMsgEntity entity, SpannableString baseSp, int linkColorResId, Resources resources, MsgActionListener listener) {
        CharSequence replySp = null;
        if (entity.markBlocks != null) {
            for (int i = 0; i < entity.markBlocks.size(); i++) {
                final AtItem item = entity.markBlocks.get(i);
                if (item != null && MarkBlockHelper.isAtOrLinkType(item.getType())) {
                    final String type = item.getType();
                    final String data = item.getData();


                    LinkSpan.LinkListener linkListener = new LinkSpan.LinkListener() {
                        @Override
                        public void onLinkClick(String url) {
                            if (listener != null) {
                                listener.onAction(type, data, !TextUtils.isEmpty(entity.forwardPersonName));
                            }
                        }
                    };

                    LinkSpan span = new LinkSpan(null, resources.getColor(linkColorResId), linkListener, false);

                    // setSpan throws when a block's range falls outside baseSp, for example start
                    // 8 with length 5 on a 10-character text. The error is logged and the same
                    // range is passed to MarkBlockHelper.safeSetSpan instead.
                    try {
                        baseSp.setSpan(span, item.getStart(), item.getStart() + item.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.log("yzj-im", Log.getStackTraceString(e), e);
                        MarkBlockHelper.safeSetSpan(baseSp, span, item.getStart(), item.getStart() + item.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
            }

        }

        // The prefix is the reply string followed by "@name : ". If the reply string is 5
        // characters and the name is Ann, the span covers indexes 5 to 9, which is "@Ann".
        if (entity.isReplyMsg()) {
            String replayStr = resources.getString(R.string.reply);
            String name = "@" + entity.getReplyPersonName();
            SpannableString replySpan = new SpannableString(replayStr + name + " : ");
            // The reply name becomes clickable only when markBlocks is non-null; otherwise the
            // prefix stays plain text.
            if (entity.markBlocks != null) {
                LinkSpan.LinkListener linkListener;
                LinkSpan sp;
                // With a replyPersonId, the span's url is that id and a tap goes to onAction with
                // the "__android_local_reply" type. Without one, the url is the "@name" text and a
                // tap goes to onForward.
                if (!TextUtils.isEmpty(entity.replyPersonId)) {
                    linkListener = new LinkSpan.LinkListener() {
                        @Override
                        public void onLinkClick(String url) {
                            if (listener != null) {
                                listener.onAction("__android_local_reply", url, !TextUtils.isEmpty(entity.forwardPersonName));
                            }
                        }
                    };
                    sp = new LinkSpan(entity.replyPersonId, resources.getColor(linkColorResId), linkListener, false);
                } else {
                    linkListener = new LinkSpan.LinkListener() {
                        @Override
                        public void onLinkClick(String url) {
                            if (listener != null) {
                                listener.onForward(url);
                            }
                        }
                    };
                    sp = new LinkSpan(name, resources.getColor(linkColorResId), linkListener, false);
                }
                replySpan.setSpan(sp, replayStr.length(), replayStr.length() + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            replySp = replySpan;
        }

        // An empty prefix keeps the builder below valid, so a non-reply message returns just
        // baseSp's text and spans, copied into a new SpannableString.
        if (replySp == null) {
            replySp = "";
        }

        CharSequence cs = new SpannableStringBuilder(replySp).append(baseSp);

        SpannableString sp = new SpannableString(cs);

        return sp;
    }

    /**
     * parseParam runs before any of the entity's forward, reply or param fields are read.
     */
    public void bind(final TextMsgEntity entity, MsgDataSource source) {

        entity.parseParam();
        entity.isLeftShow();

        // Forward takes precedence over reply. A forwarded message that is also a reply shows only
        // the forward header: the reply text and jump icon are hidden while the separator line
        // stays visible.
        if (!TextUtils.isEmpty(entity.forwardPersonName)) {

            topLayout.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);

            forwardPersonText.setVisibility(View.VISIBLE);
            forwardGroupText.setVisibility(View.VISIBLE);
            forwardTimeText.setVisibility(View.VISIBLE);

            replyText.setVisibility(View.GONE);
            replyJumpIcon.setVisibility(View.GONE);
            replyLine.setVisibility(View.VISIBLE);

            forwardPersonText.setText(entity.forwardPersonName);

            // The time comes from forwardSendTimestamp when it is positive (treated as epoch
            // milliseconds). Otherwise forwardSendTime is normalized by DateUtils and parsed with
            // DateFormats.parseFormat, and a parse error leaves date null.
            Date date = null;
            if (entity.forwardSendTimestamp > 0) {
                date = new Date(entity.forwardSendTimestamp);
            } else {
                String formatDate = DateUtils.normalize(entity.forwardSendTime);
                if (!TextUtils.isEmpty(formatDate)) {
                    SimpleDateFormat format = DateFormats.parseFormat();
                    try {
                        date = format.parse(formatDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Falls back to the raw forwardSendTime string when no date was obtained or when
            // display formatting throws.
            if (date != null) {
                try {
                    String formatTime = DateFormats.displayFormat().format(date);
                    forwardTimeText.setText(formatTime.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    forwardTimeText.setText(entity.forwardSendTime);
                }
            } else {
                forwardTimeText.setText(entity.forwardSendTime);
            }

            forwardGroupText.setText(TextUtils.isEmpty(entity.forwardGroupName) ? "" : entity.forwardGroupName);

        } else if (entity.isReplyMsg()) {
            topLayout.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);

            replyText.setVisibility(View.VISIBLE);
            replyJumpIcon.setVisibility(View.VISIBLE);
            replyLine.setVisibility(View.VISIBLE);

            forwardPersonText.setVisibility(View.GONE);
            forwardGroupText.setVisibility(View.GONE);
            forwardTimeText.setVisibility(View.GONE);

            // Both reply views carry replyMsgId as their tag. clickListener reads it back and
            // tells onReplyText which of the two views was tapped.
            replyText.setTag(entity.replyMsgId);
            replyJumpIcon.setTag(entity.replyMsgId);

            replyText.setOnLongClickListener(source.longClickListener);
            replyJumpIcon.setOnLongClickListener(source.longClickListener);

            replyText.setOnClickListener(clickListener);
            replyJumpIcon.setOnClickListener(clickListener);

            // The quoted reply text gets the same fc32 colour that the body links use, applied
            // through MsgContentUtils.applyColor.
            SpannableString spText = TextFormatter.toSpannable(MelvenixApplication.getContext(), entity.getMsgReplyForShowing());

            SpannableStringBuilder sp1 = new SpannableStringBuilder(spText);

            MsgContentUtils.applyColor(activity, sp1, spText, R.color.fc32, null);

            replyText.setText(sp1);

        } else {
            topLayout.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);

            replyText.setVisibility(View.GONE);
            replyJumpIcon.setVisibility(View.GONE);
            replyLine.setVisibility(View.GONE);
        }


        final SpannableString baseSp = TextFormatter.toSpannable(MelvenixApplication.getContext(), entity.content);
        SpannableString sp = buildContent(entity, baseSp, R.color.fc32, view.getContext().getResources(), listener);


        // This flag is true exactly when buildContent added no spans of its own, since it adds
        // them only when markBlocks is non-null.
        boolean userLinkSpan = entity.markBlocks == null;
        // The five listeners are, in order: forward, long press, url click, copy, and app-link
        // opening. Which tapped link reaches which listener is decided inside setLinkifiedText.
        ActivityGuard.setLinkifiedText(activity, contentText, sp, new LinkSpan.LinkListener() {
            @Override
            public void onLinkClick(String url) {
                if (listener != null) {
                    listener.onForward(url);
                }
            }
        }, ActivityGuard.DEFAULT_OPTION, new LinkSpan.LinkListener() {
            @Override
            public void onLinkClick(String url) {
                if (listener != null) {
                    listener.onLongPress(entity, view);
                }
            }
        }, R.color.fc32, userLinkSpan, new LinkSpan.LinkListener() {
            @Override
            public void onLinkClick(final String url) {
                if (listener != null) {
                    listener.onUrlClick(url, null);
                }
            }
        }, new LinkSpan.LinkListener() {
            @Override
            public void onLinkClick(final String url) {
                if (listener != null) {
                    listener.onCopy(url);
                }
            }
        }, new LinkSpan.LinkListener() {
            @Override
            public void onLinkClick(final String url) {

                // The url is resolved through AppLinkUtils.openLink. A parsed url that
                // UrlUtils.isWebUrl accepts opens in WebLauncher at once. Any other url first
                // shows a confirm dialog and opens only when the user taps sure.
                AppLinkUtils.openLink(activity, url, new AppLinkUtils.LinkCallback() {
                    @Override
                    public void onLinkParsed(final String parseUrl, String atEid, String type) {
                        if (UrlUtils.isWebUrl(parseUrl)) {
                            WebLauncher.openByUrl(activity, parseUrl);
                        } else {
                            DialogFactory.showDialog(activity, parseUrl, activity.getString(R.string.open_outter_url_tips),
                                    activity.getString(R.string.cancel), null,
                                    activity.getString(R.string.sure), new MyDialogBase.DialogConfirmListener() {
                                        @Override
                                        public void onClick(View v) {
                                            WebLauncher.openByUrl(activity, parseUrl);
                                        }
                                    });
                        }
                    }
                });
            }
        });
        // The entity is stored as the tag so the double-click callback can read it back. Each bind
        // overwrites it, so a recycled view refers to its current message.
        contentText.setTag(entity);
        contentText.setOnLongClickListener(source.longClickListener);
        contentText.setDoubleClickCallBack(new YZJTextView.DoubleClickCallback() {
            @Override
            public void onDoubleClick(View view) {
                TextMsgEntity tMsgEntity = (TextMsgEntity) view.getTag();
                // Opens the detail view with the tagged entity's content, formatted by
                // MsgContentUtils.
                listener.onShowDetail(MsgContentUtils.formatContent(tMsgEntity.content));
            }
        });

        // 待翻译和初次检测为翻译中
        if (entity.translationState != 1 && MsgTranslationManager.getInstance().isTranslating(entity.msgId)) {
            entity.translationState = 1;
        }
        // 数据库中标注为翻译中，而实际不是，则修正为翻译失败
        if (entity.translationState == 1 && !MsgTranslationManager.getInstance().isTranslating(entity.msgId)) {
            // The in-memory entity changes immediately, so this same bind already shows the hidden
            // state. The database write is done on the manager's executor, away from the UI
            // thread, keyed by groupId and msgId.
            entity.translationState = 3;
            MsgTranslationManager.getInstance().getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    MsgCacheItem.updateMsgTranslationState(entity.groupId, entity.msgId, 3);
                }
            });
        }

        // 处理翻译显示
        switch (entity.translationState) {
            // State 2 shows the translated text from entity.translation, both dividers and the
            // status label, without the animation. State values outside 0 to 3 match no case and
            // leave the views as a previous bind set them.
            case 2:
                translationDivider.setVisibility(View.VISIBLE);
                translationText.setVisibility(View.VISIBLE);
                translationDivider2.setVisibility(View.VISIBLE);
                translationStatusText.setVisibility(View.VISIBLE);
                Spannable sps = TextFormatter.toSpannable(MelvenixApplication.getContext(), entity.translation);
                translationText.setText(sps);
                translationStatusText.setText(R.string.xiaoyun_translation);
                translationStatusContainer.setVisibility(View.VISIBLE);
                translatingAnim.setVisibility(View.GONE);
                break;
            // State 1 shows only the status row with its animation; the translation text and its
            // divider are hidden.
            case 1:
                translationDivider2.setVisibility(View.VISIBLE);
                translationStatusText.setVisibility(View.VISIBLE);
                translationStatusText.setText(R.string.xiaoyun_translation_ing);
                translationStatusContainer.setVisibility(View.VISIBLE);
                translatingAnim.setVisibility(View.VISIBLE);
                translationDivider.setVisibility(View.GONE);
                translationText.setVisibility(View.GONE);
                break;
            case 0:
            case 3:
                translationDivider.setVisibility(View.GONE);
                translationText.setVisibility(View.GONE);
                translationDivider2.setVisibility(View.GONE);
                translationStatusText.setVisibility(View.GONE);
                translationStatusContainer.setVisibility(View.GONE);
                translatingAnim.setVisibility(View.GONE);
                break;
        }

        // For example, a frame 600 px wide with 24 dp equal to 72 px at 3x density gives a minimum
        // width of 528. A frame width of 0, or one not larger than the padding, resets the minimum
        // to 0 so a recycled view does not keep an old value.
        int frameWidth = getFrameHolder().getFrameWidth();
        int cardPadding = 0;
        if (frameWidth > 0) {
            // 内容区撑满卡片宽度（减去卡片内边距）
            cardPadding = ScreenUtils.dpToPx(activity, 24);
            if (frameWidth > cardPadding) {
                contentText.setMinWidth(frameWidth - cardPadding);
            } else {
                contentText.setMinWidth(0);
            }
        } else {
            contentText.setMinWidth(0);
        }
    }

    /**
     * One listener instance is shared by both reply views. It casts the tag to String, relying on
     * the replyMsgId tags set in the reply branch of bind.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String tagDetailId = (String) v.getTag();
            listener.onReplyText(tagDetailId, v.getId() == R.id.chatting_msg_item_tv_reply);
        }
    };
}
