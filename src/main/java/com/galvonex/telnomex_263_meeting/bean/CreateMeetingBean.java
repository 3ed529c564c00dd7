/*
 * Serializable request model for creating a meeting: conference name, login name, user sign, two
 * int settings, the participant list, billing entries and a short-URL type. Each field is set
 * through its own setter; fields never set stay null or 0, apart from shortUrlPtType. BillInfo
 * groups an id, name and type for one bill entry and is held in a list.
 */
package com.galvonex.telnomex_263_meeting.bean;

import java.io.Serializable;
import java.util.List;

public class CreateMeetingBean implements Serializable {

    /**
     * 账单信息
     */
    private List<BillInfo> billInfo;
    /**
     * Reads as 0 until setConfType is called; outBound behaves the same way.
     */
    private int confType;
    /**
     * 会议名称
     */
    private String conferenceName;
    /**
     * 邮箱地址/手机号码/账号
     */
    private String loginName;
    private int outBound;

    /**
     * 与会人员
     */
    private List<PartyBean> partyList;

    /**
     * 生成的url类型，默认为1
     */
    private int shortUrlPtType = 1;
    private String userSign;

    public List<BillInfo> getBillInfo() {
        return billInfo;
    }

    public int getConfType() {
        return confType;
    }

    public String getConferenceName() {
        return conferenceName;
    }

    public String getLoginName() {
        return loginName;
    }

    public int getOutBound() {
        return outBound;
    }

    public List<PartyBean> getPartyList() {
        return partyList;
    }

    public int getShortUrlPtType() {
        return shortUrlPtType;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setBillInfo(List<BillInfo> billInfo) {
        this.billInfo = billInfo;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }

    public void setConferenceName(String conferenceName) {
        this.conferenceName = conferenceName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setOutBound(int outBound) {
        this.outBound = outBound;
    }

    public void setPartyList(List<PartyBean> partyList) {
        this.partyList = partyList;
    }

    public void setShortUrlPtType(int shortUrlPtType) {
        this.shortUrlPtType = shortUrlPtType;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    /**
     * Static, so entries are created without an enclosing CreateMeetingBean; with no no-argument
     * constructor, each entry gets all three strings in one call.
     */
    public static class BillInfo {
        /**
         * 账单id
         */
        private String billId;

        /**
         * Argument order is id, name, type; all three are Strings, so a swapped order still
         * compiles.
         */
        public BillInfo(String billId, String billName, String billType) {
            this.billId = billId;
            this.billName = billName;
            this.billType = billType;
        }

        private String billName;
        /**
         * 账单类型
         */
        private String billType;

        public String getBillId() {
            return billId;
        }

        public String getBillName() {
            return billName;
        }

        public String getBillType() {
            return billType;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public void setBillName(String billName) {
            this.billName = billName;
        }

        public void setBillType(String billType) {
            this.billType = billType;
        }
    }

}
