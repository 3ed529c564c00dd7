/*
 * Builds a person record from a server JSON object into public fields. When a key is missing it
 * falls back to another key, it splits contact entries into login and other lists, and it turns
 * nested arrays into typed lists. parserToPerson then copies those fields onto a PersonDetail
 * taken from Cache or newly created, trimming text and picking a default phone from the contacts
 * when none is set. equals matches two records on id first and then on a non-empty wbUserId.
 * Fields are public and set directly, and parserToPerson also writes its chosen phone back into
 * this object's defaultPhone.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.AssignLeaderInfo;
import com.melvenix.android.domain.DefaultLeaderInfo;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.galvonex.account.login.LoginContact;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.telnomex_263_meeting.MeetingHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so when an instance is serialized, every field value it holds, including the
 * elements of its lists, must be serializable too.
 */
public class PersonInfo implements Serializable {
    public String birthday;
    public boolean isLunar;
    public String phone;//（老版手机号）
    public String fullPinyinCode;
    public String lastUpdateTime;
    public String eid;//用户所属网络的eid
    public String phones;
    public int gender;//（1为男，2为女）
    public String friendRemarks;
    public String firstPinyin;
    public String officePhone2;
    public String officePhone1;
    public String orgInfoId;
    public String emails;
    public String weights;
    public String email;
    public String activeTime;
    public int isAdmin;   //0为非管理员，1为管理员 , 2为超级管理员
    public String wbNetworkId;
    public String oId;//(userId)
    public int orgUserType;//((2为离职)
    public String openId; //opid
    public String id;// syId
    public String name;//员工姓名
    public String userName; //微博昵称

    public String jobTitle; //职务 岗位
    public String jobNo; //工号
    public String department;//当前部门
    public String fulldepartment;
    /**
     * 个人主页相关 代表个人人员变更时的唯一标识
     */
    public String photoId;
    public String photoUrl;
    public String picId;
    public String defaultPhone;
    public String fullPinyin;
    public String orgId;
    public String eName;
    public int isHidePhone;
    public int isAdminRight;
    public String identityId;// syUserId
    public String hireDate;
    public String positiveDate;
    public List<LoginContact> mLoginContacts;
    public List<LoginContact> mOtherContacts;
    public List<ParttimeJob> mParttimeJobs;
    public String remark;//已经设置成员的属性
    public RemarkBean remarkBean;
    public String company;//已经设置成人的属性
    public String company_name;

    public List<PersonOrgInfo> mPersonOrgInfo;

    public String wbUserId;//微博用户id
    public List<DefaultLeaderInfo> defaultLeaderList;//默认上级
    public List<AssignLeaderInfo> assignLeaderList;//分配上级

    public List<String> roleInfo;//角色信息
    public String roleInfoStr;
    public String customRemarkStr;
    public List<LoginContact> customRemarks;
    public List<String> extTags;
    public String crmCompany;
    public String crmType;
    public boolean move;
    public String customerId;

    /**
     * Defaults to 0 (has an account); the JSON constructor also gives 0 when the key is absent,
     * because optInt falls back to 0.
     */
    public int status = 0;  // 0 : 有账号 ；1 : 没账号
    public int extStatus = 0; // 0 : 还未 验证激活 ；1 : 验证激活
    public boolean isContactFriend = false;
    public String contactName;//手机联系人姓名

    public String selectEid;
    public String hideType;//隐藏手机号的状态

    public int permission = 0; // 成员权限
    public boolean verified = false; // 是否已通过身份认证

    /**
     * Leaves every list, remarkBean and every unassigned string null, unlike the JSON constructor,
     * which fills string fields with optString results.
     */
    public PersonInfo() {

    }

    /**
     * Reads each scalar with opt* calls, so a missing key gives an empty string, 0 or false
     * instead of throwing; only the nested lists and objects stay null when their keys are absent.
     */
    public PersonInfo(JSONObject json) {
        birthday = json.optString("birthday");
        isLunar = json.optBoolean("isLunar", false);
        phone = json.optString("phone");
        fullPinyinCode = json.optString("fullPinyinCode");
        lastUpdateTime = json.optString("lastUpdateTime");
        eid = json.optString("eid");
        phones = json.optString("phones");
        gender = json.optInt("gender");
        friendRemarks = json.optString("description");
        firstPinyin = json.optString("firstPinyin");
        officePhone2 = json.optString("officePhone2");
        officePhone1 = json.optString("officePhone1");
        orgInfoId = json.optString("orgInfoId");
        emails = json.optString("emails");
        weights = json.optString("weights");
        email = json.optString("email");
        activeTime = json.optString("activeTime");
        isAdmin = json.optInt("isAdmin");
        wbNetworkId = json.optString("wbNetworkId");
        oId = json.optString("oId");
        // Accepts both spellings of the key: when "oId" is missing or empty, the lowercase "oid"
        // is used instead.
        if (TextUtils.isEmpty(oId)) {
            oId = json.optString("oid");
        }
        orgUserType = json.optInt("orgUserType");
        openId = json.optString("openId");
        id = json.optString("id");
        name = json.optString("name");
        userName = json.optString("userName");
        jobTitle = json.optString("jobTitle");
        jobNo = json.optString("jobNo");
        department = json.optString("department");
        fulldepartment = json.optString("fulldepartment");
        photoId = json.optString("photoId");
        photoUrl = json.optString("photoUrl");
        picId = json.optString("picId");
        defaultPhone = json.optString("defaultPhone");
        fullPinyin = json.optString("fullPinyin");
        status = json.optInt("status");
        extStatus = json.optInt("extStatus");
        orgId = json.optString("orgId");
        eName = json.optString("eName");
        // An empty "eName" falls back to "companyName", so eName holds whichever of the two the
        // server sent.
        if (TextUtils.isEmpty(eName)) {
            eName = json.optString("companyName");
        }
        isHidePhone = json.optInt("isHidePhone");
        isAdminRight = json.optInt("isAdminRight");
        identityId = json.optString("identityId");
        hireDate = json.optString("hireDate");
        positiveDate = json.optString("positiveDate");
        hideType = json.optString("hideType");

        // "contact" arrives either as a JSON array or as a string holding an object with a
        // "publicContact" array; an empty or malformed string, or one without that key, is caught
        // here and leaves contactlist null.
        JSONArray contactlist = json.optJSONArray("contact");
        if (contactlist == null) {
            String contactStr = json.optString("contact");

            try {
                JSONObject contactObj = new JSONObject(contactStr);
                contactlist = contactObj.getJSONArray("publicContact");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Both contact lists are created together, so they are either both null (no contact data)
        // or both non-null, possibly empty.
        if (contactlist != null) {
            mLoginContacts = new ArrayList<>();
            mOtherContacts = new ArrayList<>();
            int len = contactlist.length();
            JSONObject obj;
            for (int i = 0; i < len; i++) {
                obj = contactlist.optJSONObject(i);
                if (obj != null) {
                    LoginContact contact = LoginContact.parse(obj);
                    if (contact != null) {
                        List<LoginContact> list;
                        // Only type "O" counts as an other contact; any other type, including a
                        // null type, goes to the login list.
                        if ("O".equals(contact.type)) {
                        	list = mOtherContacts;
                        } else {
                        	list = mLoginContacts;
                        }
                        list.add(contact);
                    }
                }
            }

        }


        JSONArray parttimeJobList = json.optJSONArray("parttimejob");
        if (parttimeJobList != null) {
            mParttimeJobs = ParttimeJob.getParttimejobFromJson(parttimeJobList);
        }

        // Keeps both the raw JSON text and the parsed bean; parserToPerson copies remark only when
        // remarkBean is non-null.
        JSONObject remarkObj = json.optJSONObject("remark");
        if (remarkObj != null) {
            remark = remarkObj.toString();
            remarkBean = RemarkBean.parse(remarkObj);
        }
        // company_name becomes an empty string when the object has no "name" key, and it stays
        // null only when "company" is not an object.
        JSONObject companyObj = json.optJSONObject("company");
        if (companyObj != null) {
            company = companyObj.toString();
            company_name = companyObj.optString("name");
        }


        // Each entry is read inside its own try, so a non-object element throws, is printed and
        // skipped while the rest are still parsed; the entry is looked up a second time for
        // parseFromJson.
        JSONArray InfoJSONArray = json.optJSONArray("orgInfo");
        if (InfoJSONArray != null && InfoJSONArray.length() > 0) {
            int len = InfoJSONArray.length();
            this.mPersonOrgInfo = new ArrayList<PersonOrgInfo>(len);
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject json2 = InfoJSONArray.getJSONObject(i);
                    if (json2 != null) {
                        PersonOrgInfo task = PersonOrgInfo.parseFromJson(InfoJSONArray
                                .getJSONObject(i));
                        this.mPersonOrgInfo.add(task);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        wbUserId = json.optString("wbUserId");
        JSONArray defaultParent = json.optJSONArray("defaultParentList");
        // The list is created whenever the JSON array is non-empty, so it may end up empty if
        // getDefaultLeaderList returns null or nothing.
        if (defaultParent != null && defaultParent.length() > 0) {
            defaultLeaderList = new ArrayList<>();
            List<DefaultLeaderInfo> leaderInfoList = DefaultLeaderInfo.getDefaultLeaderList(defaultParent);
            if (leaderInfoList != null && leaderInfoList.size() > 0) {
                defaultLeaderList.addAll(leaderInfoList);
            }
        }

        JSONArray assignParent = json.optJSONArray("assignParentList");
        if (assignParent != null && assignParent.length() > 0) {
            assignLeaderList = new ArrayList<>();
            List<AssignLeaderInfo> leaderInfoList = AssignLeaderInfo.getAssignLeaderList(assignParent);
            if (leaderInfoList != null && leaderInfoList.size() > 0) {
                assignLeaderList.addAll(leaderInfoList);
            }
        }

        // Every element is stored as its string form, and the joined display text is built only
        // when at least one role exists, so roleInfoStr stays null otherwise.
        JSONArray roleDefault = json.optJSONArray("roleInfo");
        if (roleDefault != null && roleDefault.length() > 0) {
            roleInfo = new ArrayList<>();
            for (int i = 0; i < roleDefault.length(); i++) {
                roleInfo.add(roleDefault.optString(i));
            }
            roleInfoStr = changeRoleInfoToStr(roleInfo);
        }


        // customRemarkStr keeps the whole raw array, while customRemarks keeps only the entries
        // that LoginContact.parse turns into non-null contacts.
        JSONArray remarkArray = json.optJSONArray("customRemark");
        if (remarkArray != null && remarkArray.length() > 0) {
            customRemarkStr = remarkArray.toString();
            customRemarks = new ArrayList<>();
            for (int i = 0; i < remarkArray.length(); i++) {
                JSONObject customRemarkInfo = remarkArray.optJSONObject(i);
                LoginContact contact = LoginContact.parse(customRemarkInfo);
                if (contact != null) {
                    customRemarks.add(contact);
                }
            }
        }

        JSONArray tagsArray = json.optJSONArray("tags");
        if (tagsArray != null && tagsArray.length() > 0) {
            extTags = new ArrayList<>();
            for (int i = 0; i < tagsArray.length(); i++) {
                // Each tag is stored as the toString text of its JSON value, so numbers and
                // booleans become their text form.
                extTags.add(tagsArray.opt(i).toString());
            }
        }

        crmCompany = json.optString("crmCompany");
        crmType = json.optString("crmType");
        move = json.optBoolean("move", false);
        customerId = json.optString("customerId");

        // The flag is true only when the value is exactly 1; any other number, or a missing key,
        // gives false.
        isContactFriend = json.optInt("isContactFriend", 0) == 1;//是否是手机联系人
        contactName = json.optString("contactName");//手机联系人名字

        permission = json.optInt("permission", 0);
        verified = json.optBoolean("verified", false);
        selectEid = json.optString("selectEid", "");
    }

    /**
     * Joins the items with "、" between them and not after the last, so ["A","B","C"] becomes
     * "A、B、C"; a null or empty list gives "".
     */
    private String changeRoleInfoToStr(List<String> list) {
        StringBuilder builder = new StringBuilder();
        if (list == null || list.size() <= 0) {
            return "";
        }
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
            if (i != list.size() - 1) {
                builder.append("、");
            }
        }
        return builder.toString();
    }

    /**
     * A matching non-null id is enough for equality, so two records that both have an empty id
     * from the JSON constructor compare equal. Matching wbUserIds decide the result directly: true
     * when non-empty, false when empty. In every other case Object identity applies.
     */
    @Override
    public boolean equals(Object o) {//新版通过id来判断 ，旧版数据通过id重复性较高，通过wbUserId判断
        if (o instanceof PersonInfo) {
            PersonInfo other = (PersonInfo) o;
            if (this.id != null) {
                if (this.id.equals(other.id)) {
                    return true;
                }
            }
            if (this.wbUserId != null) {
                if (this.wbUserId.equals(other.wbUserId)) {
                    return !StringUtils.isEmpty(this.wbUserId);
                }
            }
        }
        return super.equals(o);
    }


    /**
     * 获取人员的所有联系方式
     */
    public List<LoginContact> getAllContacts() {
        // Returns the mLoginContacts or mOtherContacts field itself when only one is non-empty, so
        // changes to the result change this object. A new list, with login contacts first and then
        // others, is built only when both have entries; the result is null when mLoginContacts is
        // empty and mOtherContacts is null.
        List<LoginContact> broadContactInfoList = mLoginContacts;
        if (broadContactInfoList != null && !broadContactInfoList.isEmpty()) {
            List<LoginContact> others = mOtherContacts;
            if (others != null && !others.isEmpty()) {
                broadContactInfoList = new ArrayList<>(broadContactInfoList);
                broadContactInfoList.addAll(others);
            }
        } else {
            broadContactInfoList = mOtherContacts;

        }
        return broadContactInfoList;
    }

    /**
     * Checks only the given name, not this object's fields; a null or blank name gives false,
     * otherwise the answer is whether it ends with AppConfig.EXT_PERSON_SUFFIX.
     */
    public boolean isExtPerson(String personName) {
        if (StringUtils.isBlank(personName)) {
            return false;
        }
        return personName.endsWith(AppConfig.EXT_PERSON_SUFFIX);
    }

    /**
     * Updates the PersonDetail that Cache returns for this id instead of building a separate one,
     * so fields not set below keep their cached values; pd supplies only eid and
     * remindRegisterTime.
     */
    public PersonDetail parserToPerson(PersonDetail pd) {
        PersonDetail personDetail = Cache.getPersonDetail(id);
        if (personDetail == null) {
            personDetail = new PersonDetail();
        }
        personDetail.id = id;
        // Null text becomes an empty string and other text is trimmed, so these PersonDetail
        // fields are never null after this call.
        personDetail.name = name == null ? "" : name.trim();
        personDetail.pinyin = fullPinyin;
        personDetail.defaultPhone = defaultPhone == null ? "" : defaultPhone.trim();
        personDetail.department = department == null ? "" : department.trim();
        personDetail.jobTitle = jobTitle == null ? "" : jobTitle.trim();
        personDetail.photoUrl = photoUrl;
        personDetail.manager = isAdmin;
        personDetail.gender = gender;
        personDetail.friendRemarks = friendRemarks;
        personDetail.wbUserId = wbUserId;
        // photoId is recomputed as an MD5 string of photoUrl only when photoUrl is non-null;
        // otherwise the cached photoId is kept.
        if (photoUrl != null) {
            personDetail.photoId = EncryptUtils.encryptMD5ToString(photoUrl);
        }
        personDetail.oid = oId;
        // Remark fields are copied only when a remark object was parsed, so a cached remark is not
        // cleared by a record without one.
        if (remarkBean != null) {
            personDetail.remark = remark;
            personDetail.remark_name = remarkBean.name;
            personDetail.remark_companyname = remarkBean.companyName;
        }
        personDetail.extstatus = extStatus;
        personDetail.status = status;
        personDetail.isHidePhone = isHidePhone;
        personDetail.isAdminRight = isAdminRight;
        // Without pd the eid is not set here at all; with pd, an empty pd.eid falls back to this
        // person's own eid.
        if (pd != null) {
            personDetail.eid = pd.eid;
            if (TextUtils.isEmpty(personDetail.eid)) {
                personDetail.eid = this.eid;
            }
            personDetail.remindRegisterTime = pd.remindRegisterTime;

        }
        // Both company fields are copied together, and only when a company object was parsed.
        if (company_name != null) {
            personDetail.company_name = company_name;
            personDetail.company = company;
        }

        personDetail.roleInfo = roleInfo;
        personDetail.roleInfoStr = roleInfoStr;

        personDetail.picId = picId;
        personDetail.isContactFriend = isContactFriend;
        personDetail.contactName = contactName;
        personDetail.hideType = hideType;
        
		// When no default phone is set, scans the login contacts in order. An untyped entry whose
		// value MeetingHelper.isValidPhone accepts is used and the method returns at once.
		// Otherwise the first "P" entry ends the scan. For example, an untyped invalid value
		// followed by a "P" entry picks the "P" value.
		if(TextUtils.isEmpty(personDetail.defaultPhone)){
			if(mLoginContacts!=null&& mLoginContacts.size()>0){
				for (int i = 0; i < mLoginContacts.size(); i++) {
					LoginContact login = mLoginContacts.get(i);
					if(TextUtils.isEmpty(login.type)){
						String value = login.value;
						if(!TextUtils.isEmpty(value)){
							if(MeetingHelper.isValidPhone(value)){
								defaultPhone = value;
								personDetail.defaultPhone =value;
								return personDetail;
							}
						}
					}
					// The first "P" entry is taken even if its value is empty; in that case the
					// check below still falls back to the legacy phone.
					if("P".equals(login.type)){
						defaultPhone = login.value;
						personDetail.defaultPhone = login.value;
						break;
					}
				}
				
			}
		}
        // Last fallback: the legacy phone field, used when neither defaultPhone nor the contact
        // scan gave a non-empty number.
        if (TextUtils.isEmpty(personDetail.defaultPhone)) {
            personDetail.defaultPhone = phone;
        }

        return personDetail;
    }


}
