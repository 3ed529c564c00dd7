/*
 * A company (network) record parsed from server JSON, plus static helpers. The constructor reads
 * the fields and keeps users and managers both as raw JSON text and as parsed lists. It sets
 * selected to 1 when networkId equals the current network id in UserPrefs, and turns the verified
 * and defNetwork booleans into 0/1. The helpers build a list from a JSON array, join up to three
 * names, map source constants to string resources and join user ids with commas.
 */
package com.melvenix.android.domain;

import android.text.TextUtils;

import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业的详情对象;公司名称的封装类
 *
 */
public class CompanyContact implements Serializable {

    /**
     * Fixed so serialized instances stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = -3123056183948168265L;

    public static final String BUNDLE_MYCOMPANY_IFNEEDREFRESH = "BUNDLE_MYCOMPANY_IFNEEDREFRESH";
    public static final String BUNDLE_MYCOMPANY_FROMME = "BUNDLE_MYCOMPANY_FROMMe";
    public static final String BUNDLE_CREATE_COMPANY_NAME = "BUNDLE_CREATE_COMPANY_NAME";
    //公司详情界面,展示时或者类型时 对应的来源界面或者显示的是什么
    public static final String BUNDLE_COMPANY_DETAILS_FROMWHERE = "BUNDLE_COMPANY_DETAILS_FROMWHERE";
    //公司详情界面,展示时或者类型时 对应的来源界面--我的公司
    public static final String COMPANY_DETAILS_FROMWHERE_MYCOMPANY = "MYCOMPANY";
    //公司详情界面,展示时或者类型时 对应的来源界面--设置公司页面
    public static final String COMPANY_DETAILS_FROMWHERE_SETCOMPANY = "SETCOMPANY";
    public static final String NETWORK_TYPE_SPACE = "SPACE";
    public static final String NETWORK_TYPE_TEAM = "TEAM";   //团队
    //公司详情页面
    public static final String BUNDLE_COMPANYCONTACT = "BUNDLE_COMPANYCONTACT";
    public static final String COMPANY_SEARCH_VALUES = "company_search_values";
    public static final String IS_FIRST_GO_TO = "ISFIRSTGOTO";
    public static final String BUNDLE_COME_FROM_LOGIN = "BUNDLE_COM_FROM_LOGIN";

    public static final String COMPANY_DETAILS_FROM_CREATEENTERPREISE_FIRST = "company_details_from_createenterpreise_first";


    //公司详情界面,公司来源的key
    public static final String BUNDLE_FROM_TYPE = "BUNDLE_FROM_TYPE";

    //统计使用
    public static final int FROM_TYPE_MY_COMPANY = 0;
    public static final int FROM_TYPE_MATCH_CONTACTS = 1;
    public static final int FROM_TYPE_SEARCH_COMPANY = 2;

    public static final String SPLIT_MATCH = "|";

    /**
     * Resolved once when the class is initialised, so it keeps the text from the resources at that
     * moment.
     */
    public static final String SPLIT_STRING = DeviceUtils.getStringById(R.string.contact_or);
    //公司状态
    public static final String STATUS_JOINED = "JOINED";
    public static final String STATUS_APPLYED = "APPLYED";
    public static final String STATUS_OTHER = "OTHER";

    /**
     * 1 when this company is the current network, set by the JSON constructor.
     */
    public int selected = 0;
    public int verified;
    public int vipType;
    public String networkId;
    public String eid;
    public String networkPhotoUrl;
    public String networkName;
    public String creatorId;
    public String creatorName;
    public String networkSubType;
    public String managersJson;
    public String usersJson;
    public List<CompanyContactUser> managers;
    public List<CompanyContactUser> users;
    public String applydata;
    public String sendmsguserids;
    public String usercount;
    public int hitcount;
    public boolean joinable;
    public String regdate;
    public String unstatus;
    /**
     * 1 when the JSON marks it as the default network, else 0.
     */
    public int defNetwork = 0;
    public boolean isCanChangeCompanyName = false;
    public boolean hasBind = false;
    public String applyExtraContent;
    // 是否需要显示该团队的人数
    public boolean allowMemberCount = true;

    // 企业冻结状态 0 正常 1 冻结
    public int networkStatus;



    public CompanyContact() {

    }

    public CompanyContact(JSONObject resultJson) {
        if (resultJson != null) {
            networkId = resultJson.optString("networkid");
            eid = resultJson.optString("eid");
            networkPhotoUrl = resultJson.optString("networkphotourl");
            networkName = resultJson.optString("networkname");
            creatorId = resultJson.optString("creatorId");
            creatorName = resultJson.optString("creatorName");
            networkSubType = resultJson.optString("networkSubType");
            JSONArray userJsons = resultJson.optJSONArray("users");
            // The raw text is kept only when the array is present; getUsers is called either way.
            if (userJsons != null) usersJson = userJsons.toString();
            users = CompanyContactUser.getUsers(userJsons);
            JSONArray managerJsons = resultJson.optJSONArray("managers");
            if (managerJsons != null) managersJson = managerJsons.toString();
            managers = CompanyContactUser.getUsers(managerJsons);
            applydata = resultJson.optString("applydata");
            sendmsguserids = resultJson.optString("sendmsguserids");
            hitcount = resultJson.optInt("hitcount");
            usercount = resultJson.optString("usercount");
            joinable = resultJson.optBoolean("joinable");
            regdate = resultJson.optString("regdate");
            unstatus = resultJson.optString("unstatus");
            String curNetworkId = UserPrefs.getNetworkId();
            // With no current network id, selected stays 0.
            if(curNetworkId!=null) selected = (curNetworkId.equals(networkId))?1:0;
            boolean verifiedBool = resultJson.optBoolean("verified");
            if (verifiedBool)
                verified = 1;
            else
                verified = 0;
            vipType = resultJson.optInt("vipType");
            defNetwork = resultJson.optBoolean("defNetwork") ? 1 : 0;
            // A missing key counts as allowed, so member counts show by default.
            allowMemberCount = resultJson.optBoolean("allowMemberCount", true);

            // Read by isFrozenCompany, where 1 means frozen.
            networkStatus = resultJson.optInt("networkStatus");
        }
    }

    public static List<CompanyContact> getCompanyContacts(JSONArray jsonArray) {
        // Returns null, not an empty list, for a null or empty array, so callers must handle null.
        if (jsonArray != null && jsonArray.length() > 0) {
            List<CompanyContact> companyContacts = new ArrayList<CompanyContact>();
            CompanyContact companyContact = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject gives null for non-object elements, which leaves networkId null.
                // The check below therefore drops such entries.
                companyContact = new CompanyContact(jsonArray.optJSONObject(i));
                if (companyContact.networkId != null)
                    companyContacts.add(companyContact);
            }
            return companyContacts;
        }
        return null;
    }

    /**
     * Takes at most the first three non-empty names. Removing one final character strips the
     * trailing split when split is one character long. Example: names A, B, null, C, D with split
     * "," give "A,B,C...". Exactly A, B, C also give "A,B,C...", because the flag is set on the
     * third name before the end is known. A null or empty list returns "".
     */
    public static String getManagersOrUsersStrs(List<CompanyContactUser> managers, String split) {
        if (managers != null && !managers.isEmpty()) {
            boolean bool = false;
            StringBuffer sb = new StringBuffer();
            int count = 0;
            for (int i = 0; i < managers.size(); i++) {
                if (managers.get(i) != null && !TextUtils.isEmpty(managers.get(i).name)) {
                    sb.append(managers.get(i).name);
                    sb.append(split);
                    count++;
                    if (count >= 3) {
                        bool = true;
                        break;
                    }
                }
            }
            String resultStr = null;
            if (sb.length() > 0) {
                resultStr = sb.substring(0, sb.length() - 1);
                if (bool) {
                    resultStr += "...";
                }
            }
            return resultStr == null ? "" : resultStr;
        }
        return "";
    }

    /**
     * 根据fromType获取在统计中对应的String
     */
    public static String getStatisticsSourceByFromType(int fromType) {
        int strId = 0;
        switch (fromType) {
            case FROM_TYPE_MY_COMPANY:
                strId = R.string.contact_my_company;
                break;
            case FROM_TYPE_MATCH_CONTACTS:
                strId = R.string.contact_matching_company;
                break;
            case FROM_TYPE_SEARCH_COMPANY:
                strId = R.string.contact_search_company;
                break;
            default:
                // Unknown types return the literal "unknown" instead of a resource string.
                return "unknown";
        }
        return DeviceUtils.getStringById(strId);
    }

    public String getSendMsgUserIds() {
        // Returns null when there are no users. Null entries are skipped, and the trailing comma
        // is removed.
        if (this.users != null && !this.users.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (CompanyContactUser user : this.users) {
                if (user != null) {
                    sb.append(user.userId);
                    sb.append(",");
                }
            }
            if (sb.length() > 0) return sb.substring(0, sb.length() - 1).toString();
        }
        return null;
    }

    /**
     * 企业是否被冻结
     */
    public boolean isFrozenCompany() {
        // Only 1 counts as frozen; the default 0 and any other value do not.
        return networkStatus == 1;
    }
}
