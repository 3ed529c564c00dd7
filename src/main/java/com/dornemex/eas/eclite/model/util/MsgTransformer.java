package com.dornemex.eas.eclite.model.util;

import android.content.Context;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.AdaptiveCardMsgEntity;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.JrmfRpMsgEntity;
import com.galvonex.im.chat.entity.MsgParams;
import com.galvonex.im.chat.entity.MultiImageTextMsgEntitiy;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyLinkMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Rules on stored and received messages: reading the parameters into attachments, and which
 * actions (copy, forward, reply, withdraw, collect ...) a message offers.
 */
public class MsgTransformer {

	/**
	 * Reads the message's parameters (paramJson) into its attachments by message type, and gives
	 * the message as the entity of its type that the chat's list shows (a type it has none for:
	 * the unknown one).
	 */
	public static RecMessageItem transMsg(RecMessageItem item) {
		if (item == null) {
			return null;
		}
		if (!TextUtils.isEmpty(item.paramJson) && !"null".equals(item.paramJson)) {
			try {
				RecMessageItem.readParam(item, new JSONObject(item.paramJson));
			} catch (Exception e) {
				// a message whose parameters do not parse keeps none
			}
		}
		return item.getClass() == RecMessageItem.class ? toEntity(item) : item;
	}

	/**
	 * The chat's entity of a message, by its msgType. CharExpr, SmartDocument and YZJCall entities are made by none:
	 * nothing in the code names the msgType (or the param field) that marks them.
	 */
	private static RecMessageItem toEntity(RecMessageItem item) {
		switch (item.msgType) {
			case 0:
			case 1:
				RecMessageItem notice = new SystemMsgEntity(item);
				notice.isMiddle = true;
				return notice;
			case 2:
				TextMsgEntity text = new TextMsgEntity(item);
				return !TextUtils.isEmpty(text.replyImgUrl) ? new ReplyImageMsgEntity(item)
						: TextUtils.isEmpty(text.replyURI) ? text : new ReplyLinkMsgEntity(item);
			case 3:
				return new VoiceMsgEntity(item);
			case 4:
				return new ImageMsgEntity(item);
			case 5:
				return new TextLinkMsgEntity(item);
			case 6:
				ImageTextMsgEntity news = new ImageTextMsgEntity(item);
				return news.model == 3 ? new MultiImageTextMsgEntitiy(item) : news;
			case 7:
				return MsgParams.of(item).has("extUserId") ? new BusinessCardMsgEntity(item) : new AppShareMsgEntity(item);
			case 8:
			case 15:
				return new FileMsgEntity(item);
			case 10:
				return new VideoMsgEntity(item);
			case 13:
				return new RedPacketMsgEntity(item);
			case 14:
				return new TracelessMsgEntity(item);
			case 16:
				return new MergeMsgEntitiy(item);
			case 19:
				return new JrmfRpMsgEntity(item);
			case 21:
				return new AdaptiveCardMsgEntity(item);
			case 22:
				return new MiniProgramMsgEntity(item);
			default:
				return new UnKnowMsgEntitiy(item);
		}
	}

	/** The text a message shows (and copies). */
	public static String getMsgContentForShowing(RecMessageItem item) {
		if (item.msgType == 3 && !TextUtils.isEmpty(item.translation)) {
			return item.translation;
		}
		return item.content == null ? "" : item.content;
	}

	/** A voice message whose text is known can be copied as text. */
	public static boolean isVoiceCanCopy(RecMessageItem item) {
		return item.msgType == 3 && !TextUtils.isEmpty(item.translation);
	}

	/** A voice message not yet turned into text offers that. */
	public static boolean isShowVoiceTrans(RecMessageItem item) {
		return item.msgType == 3 && TextUtils.isEmpty(item.translation);
	}

	public static boolean isOriginalEmoji(RecMessageItem item) {
		return "original".equalsIgnoreCase(MessageAttach.parseEmojiType(item.paramJson));
	}

	/** Replies are offered in plain chats on sent text, voice, image and file messages. */
	public static boolean isSupportReply(Context context, Group group, RecMessageItem item) {
		return group != null && group.isChatNormal() && item.status != 3 && item.status != 5
				&& (item.msgType == 2 || item.msgType == 3 || item.msgType == 4 || item.msgType == 8 || item.msgType == 21);
	}

	/** Files can be saved to the cloud disk. */
	public static boolean showCloudDisk(RecMessageItem item) {
		return item.msgType == 8;
	}

	public static boolean ifCanRelay(RecMessageItem item) {
		return item.ifCanRelay();
	}

	public static boolean ifCanShare(RecMessageItem item) {
		return item.ifCanShare();
	}

	public static boolean isCanMoveFile(RecMessageItem item) {
		return item.msgType == 8;
	}

	/** Text can be turned into a work plan. */
	public static boolean isShowWorkPlan(RecMessageItem item) {
		return item.msgType == 2 || item.msgType == 21;
	}

	public static boolean isCanCollection(RecMessageItem item) {
		return item.msgType == 2 || item.msgType == 4 || item.msgType == 6 || item.msgType == 7 || item.msgType == 8;
	}

	/** Reactions can be put on messages of plain chats, not on event notices. */
	public static boolean isSupportQuickExpr(RecMessageItem item, int groupType) {
		return (groupType == Group.TYPE_SINGLE || groupType == Group.TYPE_GROUP) && item.msgType != 9 && item.msgType != 0;
	}

	/** An event notice that withdraws another message. */
	public static boolean ifWithdrawMsg(RecMessageItem item) {
		if (item.msgType != 9 || TextUtils.isEmpty(item.paramJson)) {
			return false;
		}
		try {
			return new JSONObject(item.paramJson).has("withdrawMsgId");
		} catch (Exception e) {
			return false;
		}
	}

	/** A message (one's own, or another's for the group's manager) may be withdrawn within the limit (minutes) after it was sent. */
	public static boolean ifMsgCanWithdraw(RecMessageItem item, long limitMinutes) {
		if (item.status == 3 || item.status == 5 || TextUtils.isEmpty(item.sendTime)) {
			return false;
		}
		try {
			long sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(item.sendTime).getTime();
			return System.currentTimeMillis() - sent <= limitMinutes * 60 * 1000L;
		} catch (Exception e) {
			return false;
		}
	}
}
