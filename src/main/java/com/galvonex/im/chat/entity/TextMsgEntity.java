package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.AtItem;
import com.galvonex.im.MarkBlockHelper;

import org.json.JSONObject;

import java.util.List;

/**
 * A text message (msgType 2): its @ and link marks, and when it quotes or forwards another
 * message, who and what.
 */
public class TextMsgEntity extends RecMessageItem {
    public List<AtItem> markBlocks;
    /** @all */
    public boolean notifyToAll;
    public String replyMsgId;
    public String replyPersonId;
    public String replyPersonName;
    public String replyTitle;
    public String replySummary;
    public String replyURI;
    public String replyImgUrl;
    public String forwardPersonId;
    public String forwardPersonName;
    public String forwardGroupName;
    public String forwardSendTime;
    public long forwardSendTimestamp;

    public TextMsgEntity() {
    }

    public TextMsgEntity(RecMessageItem item) {
        copy(item);
        parseParam();
    }

    public void parseParam() {
        JSONObject param = MsgParams.of(this);
        markBlocks = MarkBlockHelper.parseMarkBlocks(param.optJSONArray("markBlocks"));
        notifyToAll = param.optBoolean("notifyToAll");
        replyMsgId = MsgParams.string(param, "replyMsgId");
        replyPersonId = MsgParams.string(param, "replyPersonId");
        replyPersonName = MsgParams.string(param, "replyPersonName");
        replyTitle = MsgParams.string(param, "replyTitle");
        replySummary = MsgParams.string(param, "replySummary");
        replyURI = MsgParams.string(param, "replyURI");
        replyImgUrl = MsgParams.string(param, "replyImgUrl");
        forwardPersonId = MsgParams.string(param, "forwardPersonId");
        forwardPersonName = MsgParams.string(param, "forwardPersonName");
        forwardGroupName = MsgParams.string(param, "forwardGroupName");
        forwardSendTime = MsgParams.string(param, "forwardSendTime");
        forwardSendTimestamp = param.optLong("forwardSendTimestamp");
    }

    public boolean isReplyMsg() {
        return replyMsgId != null && replyMsgId.length() > 0;
    }

    public String getReplyPersonName() {
        return replyPersonName == null ? "" : replyPersonName;
    }

    /**
     * The quoted text: the summary of the quoted message, else its title.
     */
    public String getMsgReplyForShowing() {
        if (replySummary != null && replySummary.length() > 0) {
            return replySummary;
        }
        return replyTitle == null ? "" : replyTitle;
    }
}
