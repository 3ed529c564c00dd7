/*
 * Shows a reply whose quoted message is a link. bindMessage builds a one-line header of sender,
 * title and summary and renders the reply's own text with the same action callbacks as the image
 * reply holder. It then wires the header and the jump icon. Tapping the header opens the quoted
 * link's URI, while the jump icon navigates to the quoted message itself. The handlers read the
 * entity back from each view's tag, so they follow the message bound last when the holder is
 * reused.
 */
package com.galvonex.im.chat.adapter.viewholder.replyMsg;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.view.TextActions;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.MsgActions;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.util.MsgContentUtils;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.utils.TextFormatter;

/**
 * 回复执行的link消息
 */
public class ReplyLinkMsgHolder extends ContentHolder {

    private View view;
    private Activity activity;
    private View replyLayout;
    private TextView replyTitleView;
    private YZJTextView contentView;
    private View jumpView;
    private MsgActions.MsgActionListener replyListener;

    public ReplyLinkMsgHolder(Activity context, View itemView, MsgActions.MsgActionListener listener) {
        super(itemView);
        replyListener = listener;
        activity = context;
        view = itemView;
        replyLayout = itemView.findViewById(R.id.reply_layout);
        replyTitleView = itemView.findViewById(R.id.reply_title);
        contentView = itemView.findViewById(R.id.reply_content);
        jumpView = itemView.findViewById(R.id.chatting_msg_item_iv_jump);

    }

    public void bindMessage(final TextMsgEntity entity, MsgDataSource dataSource) {
        if (entity == null) {
            return;
        }
        entity.isLeftShow();
        entity.parseParam();

        // Only the title-and-summary part is colored, with the span starting at the full length
        // minus the text length. Example: name P, title T and summary S give "P : T S" (7 chars)
        // and text "T S" (3), so [4, 7) is colored with fc32.
        String text = entity.replyTitle + " " + entity.replySummary;
        Spannable messageChars = new SpannableString(entity.replyPersonName + " : " + text);
        messageChars.setSpan(new ForegroundColorSpan(
                activity.getResources().getColor(R.color.fc32)),
                messageChars.length() - text.length(), messageChars.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        replyTitleView.setText(messageChars);
        // Empty reply text blanks the content view in the else branch, so text from an earlier
        // bind is not left behind.
        if (!TextUtils.isEmpty(entity.content)) {
            SpannableString string = TextFormatter.toSpannable(MelvenixApplication.getContext(), entity.content);

            SpannableString content = TextMsgHolder.buildContent(entity, string,
                    R.color.fc32, view.getContext().getResources(), replyListener);
            boolean markBlocksNull = entity.markBlocks == null;
            // Forward, long press, URL click and copy go to replyListener when it is set; the last
            // callback opens the link through AppLinkUtils.
            ActivityGuard.setTextWithActions(activity, contentView, content, new TextActions.ClickCallback() {
                @Override
                public void onTextClick(String text) {
                    if (replyListener != null) {
                        replyListener.onForward(text);
                    }
                }
            }, ActivityGuard.DEFAULT_ACTION, new TextActions.ClickCallback() {
                @Override
                public void onTextClick(String text) {
                    if (replyListener != null) {
                        replyListener.onLongPress(entity, view);
                    }
                }
            }, R.color.fc32, markBlocksNull, new TextActions.ClickCallback() {
                @Override
                public void onTextClick(String text) {
                    if (replyListener != null) {
                        replyListener.onUrlClick(text, null);
                    }
                }
            }, new TextActions.ClickCallback() {
                @Override
                public void onTextClick(String text) {
                    if (replyListener != null) {
                        replyListener.onCopy(text);
                    }
                }
            }, new TextActions.ClickCallback() {
                @Override
                public void onTextClick(String text) {
                    AppLinkUtils.openLink(activity, text, null);
                }
            });

            contentView.setTag(entity);
            contentView.setOnLongClickListener(dataSource.longClickListener);
            // A double-click shows the full formatted content of the tagged entity.
            contentView.setDoubleClickCallBack(new YZJTextView.DoubleClickCallback() {
                @Override
                public void onDoubleClick(View v) {
                    TextMsgEntity entityTag = (TextMsgEntity) v.getTag();
                    replyListener.onShowDetail(MsgContentUtils.formatContent(entityTag.content));
                }
            });
        } else {
            contentView.setText("");
        }

        replyLayout.setTag(entity);
        replyLayout.setOnLongClickListener(dataSource.longClickListener);
        // The click opens replyURI only when a listener is set and the URI is non-empty after
        // re-parsing; the listener itself is not called here.
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    TextMsgEntity entity = (TextMsgEntity) v.getTag();
                    entity.parseParam();
                    if (!TextUtils.isEmpty(entity.replyURI)) {
                        AppLinkUtils.openLink(activity, entity.replyURI, null);
                    }
                }
            }
        });
        jumpView.setTag(entity);
        // Jumps to the quoted message through onReplyText; without a replyMsgId the tap does
        // nothing.
        jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    TextMsgEntity entity = (TextMsgEntity) v.getTag();
                    entity.parseParam();
                    if (TextUtils.isEmpty(entity.replyMsgId)) {
                        return;
                    }
                    replyListener.onReplyText(entity.replyMsgId, false);
                }
            }
        });
    }
}
