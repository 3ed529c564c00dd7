package com.galvonex.im.chat.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.util.MsgTransformer;
import com.galvonex.domain.ExtGroupInfo;
import com.galvonex.domain.ShareImageBean;
import com.melvenix.android.util.DisplayUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the messages the chat screen sends from what the person did: a recorded voice, a reply,
 * a re-sent copy, the files and pictures chosen for forwarding; and tells which selected messages
 * can take part in a merged forward or a collection.
 */
public final class ChatMessageFactory {

    private ChatMessageFactory() {
    }

    /**
     * For a merged forward (extra false) the message itself when it may be forwarded; for a
     * collection (extra true) a copy when it may be collected. null when it may not.
     */
    public static RecMessageItem getOperableItem(RecMessageItem item, boolean extra) {
        if (item == null) {
            return null;
        }
        if (!extra) {
            return item.ifCanRelay() ? item : null;
        }
        if (!MsgTransformer.isCanCollection(item)) {
            return null;
        }
        RecMessageItem copy = new RecMessageItem();
        copy.copy(item);
        return copy;
    }

    /** A voice message (type 3) of the recorded file, with the text recognized from it. */
    public static SendMessageItem createVoiceMessage(String path, String recognizedText, int msgLen, String msgId) {
        SendMessageItem item = new SendMessageItem();
        item.msgType = 3;
        item.localPath = path;
        item.msgLen = msgLen;
        item.msgId = msgId;
        JSONObject param = new JSONObject();
        try {
            if (!TextUtils.isEmpty(recognizedText)) {
                param.put("recognizedText", recognizedText);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.param = param.toString();
        return item;
    }

    /** The message sent again as a new message, with new text when some is given. */
    public static SendMessageItem createForward(RecMessageItem item, String content) {
        SendMessageItem msg = SendMessageItem.changeFromRecMessageItem(item);
        if (msg == null) {
            msg = new SendMessageItem();
            msg.msgType = 2;
        }
        msg.msgId = null;
        msg.sendTime = null;
        if (!TextUtils.isEmpty(content)) {
            msg.content = content;
        }
        return msg;
    }

    /**
     * A text reply to the message: who wrote it, a summary of it, its type and picture; for an
     * external sender the team name (from the chat's team map) is the reply title.
     */
    public static SendMessageItem createReplyItem(RecMessageItem item, Map<String, ExtGroupInfo> teams) {
        SendMessageItem reply = new SendMessageItem();
        reply.msgType = 2;
        reply.replyMsgId = item.msgId;
        reply.replyPersonId = item.fromUserId;
        reply.replyPersonName = item.nickname;
        reply.replySummary = MsgTransformer.getMsgContentForShowing(item);
        reply.replyType = item.msgType;
        if (item.msgType == 4) {
            reply.replyImgUrl = SendMessageItem.getMsgImageUrl(item);
        }
        ExtGroupInfo team = teams == null || item.fromUserId == null ? null : teams.get(item.fromUserId);
        if (team != null) {
            reply.replyTitle = team.teamName;
        }
        return reply;
    }

    /**
     * One message a picture (ShareImageBean) or file (Uri) chosen for forwarding, to be uploaded
     * from its local path; anything else, or a file that can't be found, is skipped.
     */
    public static List<SendMessageItem> createItems(List<Object> datas, Context context) {
        List<SendMessageItem> items = new ArrayList<>();
        for (Object data : datas) {
            String path = null;
            boolean image = false;
            if (data instanceof ShareImageBean) {
                path = ((ShareImageBean) data).getPath();
                image = true;
            } else if (data instanceof Uri) {
                path = DisplayUtils.getPath(context, (Uri) data);
            }
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                continue;
            }
            File file = new File(path);
            SendMessageItem item = new SendMessageItem();
            item.msgType = image ? 4 : 8;
            item.localPath = path;
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            item.ext = dot < 0 ? "" : name.substring(dot + 1);
            JSONObject param = new JSONObject();
            try {
                param.put("name", name);
                param.put("ext", item.ext);
                param.put("size", String.valueOf(file.length()));
                param.put("ftype", image ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            item.param = param.toString();
            item.content = name;
            items.add(item);
        }
        return items;
    }
}
