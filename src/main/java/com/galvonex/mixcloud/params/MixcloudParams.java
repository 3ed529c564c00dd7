/*
 * Holds a set of settings read from a JSON object. Most are string flags such as "0" or "1", and a
 * few are ints. fromJson builds a new instance and fills each field from its own key, with a
 * default where the key is missing. The only field it rewrites is invitationFlag, which it reduces
 * to "0" or "1".
 */
package com.galvonex.mixcloud.params;

import org.json.JSONObject;

public class MixcloudParams {
    public String invitationFlag;
    public String defaultHidePhone;         //是否默认隐藏手机号
    public String integrationMode;          //是否是一体机模式
    public String inviteApprove;            //邀请同事是否需要审核
    public String contactStyle;
    public String autowifiEnable;           //WiFi自动打卡
    public String freeCallEnable;           //免费电话
    public String photoSigninEnable;
    /**
     * This default only matters for instances built with new. fromJson always overwrites it, with
     * "0" when the key is missing.
     */
    public String groupTalk = "0";
    public String redPackageEnable;
    public String fileShareEnable;
    public String longConnEnable;           //是否启用长链接
    public String custAuthEnable;
    public String enterVerified;
    public String waterMarkEnable;          //启用水印
    public String vipType;
    public int cloudLab;                    //是否使用云实验室
    public int upgradeType = 0;
    public String crmUserExtId;
    public int todoStyle = 0;
    public int todoNewStyle = 0;
    public int todoNewStyle2 = 0;
    public int pushConfig = 0;
    public String forceTopPubAcc;   //强制置顶的公众号ID

    public static MixcloudParams fromJson(JSONObject json) {
        MixcloudParams params = new MixcloudParams();
        // Kept in a local variable and reduced to invitationFlag at the end of the method, not
        // stored as read.
        String invitation = json.optString("invitation", "0");
        params.defaultHidePhone = json.optString("isDefaultHidePhone", "0");
        params.integrationMode = json.optString("isIntergrationMode", "0");
        params.inviteApprove = json.optString("isInviteApprove", "1");
        params.contactStyle = json.optString("contactStyle", "A");
        params.autowifiEnable = json.optString("autowifiEnable", "0");
        params.freeCallEnable = json.optString("freeCallEnable", "0");
        // Unlike most fields, this has no fallback. A missing key gives org.json's empty string,
        // not "0".
        params.photoSigninEnable = json.optString("photoSigninEnable");
        params.groupTalk = json.optString("groupTalk", "0");
        params.redPackageEnable = json.optString("redPackageEnable", "0");
        params.fileShareEnable = json.optString("fileShareEnable", "0");
        params.longConnEnable = json.optString("longConnEnable", "0");
        params.custAuthEnable = json.optString("custAuthEnable", "0");
        params.enterVerified = json.optString("enterVerified", "0");
        params.waterMarkEnable = json.optString("waterMarkEnable", "0");
        params.vipType = json.optString("vipType", "0");
        params.upgradeType = json.optInt("upgradleType", 0);
        params.crmUserExtId = json.optString("V8_CRM_UserExtId");
        params.todoStyle = json.optInt("todoStyle", 0);
        params.todoNewStyle = json.optInt("todoNewStyle", 0);
        params.todoNewStyle2 = json.optInt("todoNewStyle2", 0);
        params.pushConfig = json.optInt("pushConfig", 0);
        params.forceTopPubAcc = json.optString("forceTopPubAcc");
        // Defaults to 1, while every other int field here defaults to 0.
        params.cloudLab = json.optInt("cloudLab", 1);
        // Only an exact "0" or a missing key gives "0". Any other value, such as "2", "true" or
        // "", becomes "1".
        if ("0".equals(invitation)) {
            params.invitationFlag = "0";
        } else {
            params.invitationFlag = "1";
        }
        return params;
    }
}
