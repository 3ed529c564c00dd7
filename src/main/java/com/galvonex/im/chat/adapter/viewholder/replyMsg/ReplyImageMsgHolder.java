/*
 * Shows a reply whose quoted message is an image. bindMessage labels the sender, loads a thumbnail
 * of the quoted image and renders the reply's own text with its tap, long-press and link actions.
 * It then sets click handlers on the image and the title bar. Each clickable view carries the
 * entity as its tag, and the handlers read it back from the view, so a reused holder acts on the
 * message bound last. Tapping the image goes through extractFileId, which decides between opening
 * the file by its server id and opening the raw URL.
 */
package com.galvonex.im.chat.adapter.viewholder.replyMsg;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.Transformation;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.view.TextActions;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.emp.base.app.AppContext;
import com.galvonex.im.chat.adapter.action.MsgActions;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.util.MsgContentUtils;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.utils.TextFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 回复的图片消息
 */
public class ReplyImageMsgHolder extends ContentHolder {
    private Activity activity;
    private View view;
    private ImageView imageView;
    private YZJTextView contentView;
    private View titleLayout;
    private TextView senderView;
    private MsgActions.MsgActionListener replyListener;
    /**
     * Filled once in the constructor with the open token available at that moment. bindMessage
     * appends these entries to the thumbnail URL only when its host matches the service host.
     */
    private Map<String, String> requestParams = new HashMap<>();

    public ReplyImageMsgHolder(Activity context, View itemView, MsgActions.MsgActionListener listener) {
        super(itemView);
        requestParams.put("openToken", AppContext.getInstance().getOpenToken());
        activity = context;
        replyListener = listener;
        view = itemView;
        imageView = itemView.findViewById(R.id.reply_img);
        contentView = itemView.findViewById(R.id.reply_content);
        senderView = itemView.findViewById(R.id.reply_sender);
        titleLayout = itemView.findViewById(R.id.rl_reply_title);
    }

    /**
     * Finds a server file id in an image URL, trying three forms in order: a fileId query
     * parameter, a path of docrest/file/downloadfile/{id}, then a path of microblog/filesvr/{id}.
     * Anything else yields null. Example: path /docrest/file/downloadfile/abc gives "abc",
     * /microblog/filesvr/xyz gives "xyz", and a ?fileId=q parameter wins over both.
     */
    @VisibleForTesting
    public static String extractFileId(String url) {
        Uri uri = Uri.parse(url);
        String fileId = uri.getQueryParameter("fileId");
        if (!TextUtils.isEmpty(fileId)) {
            return fileId;
        }
        List<String> pathSegments = uri.getPathSegments();
        // The size checks come before get(), so a shorter path such as /docrest/file cannot index
        // past its segments.
        if (pathSegments != null && pathSegments.size() > 3 && "docrest".equals(pathSegments.get(0))
                && "file".equals(pathSegments.get(1)) && "downloadfile".equals(pathSegments.get(2))) {
            return pathSegments.get(3);
        } else if (pathSegments != null && pathSegments.size() > 2 && "microblog".equals(pathSegments.get(0))
                && "filesvr".equals(pathSegments.get(1))) {
            return pathSegments.get(2);
        } else {
            return null;
        }
    }

    public void bindMessage(final TextMsgEntity entity, MsgDataSource dataSource) {
        if (entity == null) {
            return;
        }
        entity.parseParam();
        entity.isLeftShow();
        imageView.setOnLongClickListener(dataSource.longClickListener);
        imageView.setPadding(0, 0, 0, 0);
        // The label is the replied person's name followed by a localized suffix string.
        senderView.setText(entity.replyPersonName + activity.getString(R.string.reply_send_pic));
        Uri uri = Uri.parse(entity.replyImgUrl);
        // A thumbnail flag is appended and existing query parameters are kept. For example,
        // "…/img?id=1" becomes "…/img?id=1&w360=true". Only the preview uses this URL; tapping the
        // image opens the unmodified replyImgUrl. The open token kept in requestParams goes with it
        // only to the service's own address.
        Uri.Builder thumb = uri.buildUpon().appendQueryParameter("w360", "true");
        if (TextUtils.equals(uri.getHost(), Uri.parse(NetClient.getServerUrl(Request.TYPE_EMP)).getHost())) {
            for (Map.Entry<String, String> param : requestParams.entrySet()) {
                thumb.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        uri = thumb.build();
        String imgUrl = uri.toString();
        // No placeholder resource (0) and no transformations are passed.
        ImageLoader.loadImageWithTransforms((Context) activity, imgUrl, imageView, 0, (Transformation[]) null);
        // When there is no reply text, the else branch blanks the content view so a reused holder
        // does not keep an earlier message's text.
        if (!TextUtils.isEmpty(entity.content)) {
            SpannableString text = TextFormatter.toSpannable(MelvenixApplication.getContext(), entity.content);
            contentView.setOnLongClickListener(dataSource.longClickListener);

            SpannableString content = TextMsgHolder.buildContent(entity, text,
                    R.color.fc32, view.getContext().getResources(), replyListener);
            boolean markBlocksNull = entity.markBlocks == null;
            // The callbacks handle, in order, forward, long press, URL click, copy and link open.
            // The first four go to replyListener when it is set; the last opens the link directly
            // through AppLinkUtils.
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

            // The double-click handler reads the entity from this tag and shows its full content
            // as formatted by MsgContentUtils.
            contentView.setTag(entity);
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

        imageView.setTag(entity);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tagged entity is parsed again before replyMsgId and replyImgUrl are read;
                // without a replyMsgId the tap does nothing.
                TextMsgEntity entity = (TextMsgEntity) v.getTag();
                entity.parseParam();
                if (TextUtils.isEmpty(entity.replyMsgId)) {
                    return;
                }
                String rawImgId = extractFileId(entity.replyImgUrl);
                // An extractable id opens the multi-image viewer on a single server-side image at
                // index 0. Otherwise replyImgUrl itself is opened as a single picture.
                if (!TextUtils.isEmpty(rawImgId)) {
                    ArrayList<ImageInfo> images = new ArrayList<>();
                    ImageInfo image1 = new ImageInfo();
                    image1.fromServer = 1;
                    image1.idOnServer = rawImgId;
                    images.add(image1);
                    MultiImagesFrameActivity.launchInGroupWithColleague(activity, null, images, 0, false, null, false);
                } else {
                    MultiImagesFrameActivity.launchSinglePicture(activity, entity.replyImgUrl, true);
                }
            }
        });

        titleLayout.setTag(entity);
        // Tapping the title jumps to the quoted message through onReplyText, but only when a
        // listener is set and the entity has a replyMsgId.
        titleLayout.setOnClickListener(new View.OnClickListener() {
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
