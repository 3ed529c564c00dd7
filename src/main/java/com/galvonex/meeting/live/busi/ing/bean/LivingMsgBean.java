/*
 * Builds the chat-list messages of a live room, each pairing a fixed MsgType with a title and a
 * text. The constructor is private, so the static factories are the only way to create a message.
 * System tips and notices take their text from string resources when they are created, while TEXT,
 * LIKE and member-entry messages take a title from the caller. The type cannot change after
 * creation, but title and text stay settable, so a consumer branches on getMsgType and renders
 * title and text to match.
 */
package com.galvonex.meeting.live.busi.ing.bean;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.meeting.live.LiveResource;

/**
 * description：消息，包括系统和用户
 */
public class LivingMsgBean {
    /**
     * Set only by the constructor and never reassigned.
     */
    private MsgType msgType;
    /**
     * Stays null for every SYS_TIP and SYS_NOTICE factory; only the TEXT, LIKE and SYS_MEMBER
     * paths fill it.
     */
    private String title;
    private String msg;

    public static enum MsgType {
        TEXT, LIKE, SYS_MEMBER, SYS_NOTICE, SYS_TIP
    }

    private LivingMsgBean(MsgType msgType) {
        this.msgType = msgType;
    }

    public static LivingMsgBean createOpenScreenMsg() {
        // The text is looked up once here, so a later language change does not alter a message
        // that already exists.
        LivingMsgBean msgBean = new LivingMsgBean(MsgType.SYS_TIP);
        msgBean.setMsg(DeviceUtils.getStringById(LiveResource.LiveString.meeting_msg_open_screen));
        return msgBean;
    }

    public static LivingMsgBean createCloseScreenMsg() {
        LivingMsgBean msgBean = new LivingMsgBean(MsgType.SYS_TIP);
        msgBean.setMsg(DeviceUtils.getStringById(LiveResource.LiveString.meeting_msg_close_screen));
        return msgBean;
    }

    public static LivingMsgBean createSysNoticeMsg() {
        LivingMsgBean msgBean = new LivingMsgBean(MsgType.SYS_NOTICE);
        msgBean.setMsg(DeviceUtils.getStringById(LiveResource.LiveString.meeting_msg_sys_notice));
        return msgBean;
    }

    public static LivingMsgBean createRequestMicMsg() {
        LivingMsgBean msgBean = new LivingMsgBean(MsgType.SYS_TIP);
        msgBean.setMsg(DeviceUtils.getStringById(LiveResource.LiveString.meeting_msg_request_mic));
        return msgBean;
    }

    public static LivingMsgBean createOffMicMsg() {
        LivingMsgBean msgBean = new LivingMsgBean(MsgType.SYS_TIP);
        msgBean.setMsg(DeviceUtils.getStringById(LiveResource.LiveString.meeting_msg_off_mic));
        return msgBean;
    }

    public static LivingMsgBean createResetMasterMsg() {
        LivingMsgBean msgBean = new LivingMsgBean(MsgType.SYS_TIP);
        msgBean.setMsg(DeviceUtils.getStringById(LiveResource.LiveString.meeting_msg_reset_master));
        return msgBean;
    }

    /**
     * Private because member entry is the only SYS_MEMBER case offered, through createMemberInMsg.
     */
    private static LivingMsgBean createSysMemberMsg(String title, String msg) {
        LivingMsgBean msgBean = new LivingMsgBean(MsgType.SYS_MEMBER);
        msgBean.setTitle(title);
        msgBean.setMsg(msg);
        return msgBean;
    }

    public static LivingMsgBean createTextMsg(String title, String msg) {
        LivingMsgBean msgBean = new LivingMsgBean(MsgType.TEXT);
        msgBean.setTitle(title);
        msgBean.setMsg(msg);
        return msgBean;
    }

    public static LivingMsgBean createLikeMsg(String title, String msg) {
        LivingMsgBean msgBean = new LivingMsgBean(MsgType.LIKE);
        msgBean.setTitle(title);
        msgBean.setMsg(msg);
        return msgBean;
    }

    /**
     * The member name becomes the title and a fixed resource string becomes the text, e.g. name
     * "A" gives title "A" with the entered-room text.
     */
    public static LivingMsgBean createMemberInMsg(String memberName) {
        return createSysMemberMsg(memberName,
                DeviceUtils.getStringById(LiveResource.LiveString.meeting_msg_member_in));
    }

    /**
     * The name is passed as the single format argument of the resource pattern, and a null name is
     * handed to the formatter unchanged.
     */
    public static LivingMsgBean createOffMicFormatMsg(String name) {
        LivingMsgBean msgBean = new LivingMsgBean(MsgType.SYS_TIP);
        msgBean.setMsg(DeviceUtils.getFormattedString(
                LiveResource.LiveString.meeting_msg_format_off_mic, new Object[]{name}));
        return msgBean;
    }

    public static LivingMsgBean createMasterFormatMsg(String name) {
        LivingMsgBean msgBean = new LivingMsgBean(MsgType.SYS_TIP);
        msgBean.setMsg(DeviceUtils.getFormattedString(
                LiveResource.LiveString.meeting_msg_format_master, new Object[]{name}));
        return msgBean;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "LivingMsgBean{" +
                "msgType=" + msgType +
                ", title='" + title + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

}
