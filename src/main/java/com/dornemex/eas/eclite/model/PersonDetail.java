/*
 * Models a person or account as the contact and forward screens use them. `company` holds JSON
 * text that the VIP and authentication helpers parse on demand. Equality and hashing use `id`
 * first and `wbUserId` second. `status` is a bit set read by the flag methods, and
 * `setPersonContactsByType` splits `contacts` into the mobile, phone and e-mail lists. The
 * forward-target methods expose the photo URL, the id and the fake flag.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.melvenix.android.util.PhoneNumberFormatter;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.galvonex.context.AccountConstants;
import com.galvonex.im.forward.ForwardTarget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonDetail extends HeaderController.Header implements ForwardTarget
{

	public int reply;
	public int hasOpened;
	public int gender;
	/**
	 * Read by `isCanShare` and `isPubSafeMode`, and only for public accounts: 1 allows sharing, 0
	 * means safe mode.
	 */
	public int share = 1;
	public int fold = 0;
	public int sychFlag;
	public int manager = 0;
	// 外部联系人状态
	public int extstatus;

	/**
	 * JSON text; `vipType` and `isAuth` are read from it.
	 */
	public String company;

	public String menuStr; // 用户所拥有的菜单信息
	public List<XtMenu> menu = new ArrayList<XtMenu>();
	// 名片上的联系方式与部门
	public List<Contact> contacts = new ArrayList<Contact>();
	public List<String> depts = new ArrayList<String>();
	/** The contacts by type, as setPersonContactsByType sorts them. */
	public List<String> mobilePhone = new ArrayList<String>();
	public List<String> phone = new ArrayList<String>();
	public List<String> email = new ArrayList<String>();

	/**
	 * Bit flags: bit 0 active, bit 1 opened, bit 2 favorited, bit 3 public account.
	 */
	public int status;

	private static final long serialVersionUID = 1L;

	public String department;

	public String identity_postion = null;

	// 个性备注名
	public String remark_name;

	public String remark_companyname;

	// /////////////////////////通讯录的一些字段//////////////////////////////////////////////////////////////////////////

	// 通讯录显示用的
	public String contactName;

	public String contactNamePY;

	public String contactUserStatus;

	public String jobTitle;

	public String userId;// 可能为空

	public String eName;

	public String company_name;

	public String remark;

	public String clientId;
	public String pinyin;
	public String[] pinyins;
	public String note;
	public String lastUseTime; // 最近联系时间

	public String remindRegisterTime; // 最后一次信息提醒的时间
	public String sortLetter; // 联系人的汉字首字母
	public String recommend; // 个人的推荐度

	public String stort = "";
	public boolean isFirstAlphabet = false;

	public int greeted = 0; // 是否已经打过招呼

	public boolean isShowInSelectViewBottm = true; // 选择联系人中的右面显示框

	public boolean isFake = false;
	public boolean isNotShowJob = false;
	public String id;
	public String name;
	public String userName;
	public String wbUserId;
	public String eid;
	public String picId;
	public String defaultPhone;
	public String oid;

	public String friendRemarks; // 好友备注

	public int ctFlag = 0; // 通讯录标记
	public boolean isContactFriend = false; // 是否为通讯录好友
	public String longOrgIdsStr; // 联系人最新的层级
	public String activeTime;
	public int childPosition;
	public int groupPosition;

	public String i18nNames; // 国际化的名字
	public List<String> roleInfo;
	public String roleInfoStr;
	public int isHidePhone;
	public String hideType;
	public int isAdminRight;
	public boolean reject; // 拒绝接听状态
	// 响应联系人在线状态
	public boolean pcOnline;
	public int canUnsubscribe; // 是否可以取消关注

	/**
	 * Reads the argument, not this object. Missing or non-numeric `vipType` gives 0, and malformed
	 * JSON gives 0 after printing the stack trace. For example, {"vipType":2} gives 2.
	 */
	public int getExtPersonCompanyVipType(PersonDetail personDetail) {
		if (personDetail == null)
			return 0;
		int viptype = 0;
		String company = personDetail.company;
		if (StringUtils.isBlank(company))
			return viptype;
		try {
			JSONObject json = new JSONObject(company);
			viptype = json.optInt("vipType");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return viptype;
	}

	public boolean isExtFriendCompanyVip(PersonDetail personDetail) {
		return getExtPersonCompanyVipType(personDetail) > 0;
	}

	/**
	 * A blank company, malformed JSON or a missing `isAuth` all give false.
	 */
	public boolean isExtPersonCompanyAuth(PersonDetail personDetail) {
		if (personDetail == null)
			return false;
		boolean isAuth = false;
		String company = personDetail.company;
		if (StringUtils.isBlank(company))
			return isAuth;
		try {
			JSONObject json = new JSONObject(company);
			isAuth = json.optBoolean("isAuth");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAuth;
	}

	/**
	 * Returns "" rather than null when there is no person or `wbUserId` is blank.
	 */
	public String getPersonExtId(PersonDetail personDetail) {
		if (personDetail == null)
			return "";
		if (StringUtils.isBlank(personDetail.wbUserId))
			return "";
		return personDetail.wbUserId + AccountConstants.EXT_ID_SUFFIX;
	}

	public boolean isExtPerson() {
		return id != null && id.endsWith(AccountConstants.EXT_ID_SUFFIX);
	}

	public boolean isExtFriend() {
		return extstatus == 1;
	}

	/**
	 * For an external person with no `wbUserId`, strips the last suffix occurrence from `id`. For
	 * example, "abc" followed by the suffix gives "abc".
	 */
	public String getExtPersonWbUserId() {
		if (!isExtPerson()) {
			return wbUserId;
		}
		String wbUserId = this.wbUserId;
		if (PhoneNumberFormatter.isEmpty(wbUserId)) {
			if (id != null && id.contains(AccountConstants.EXT_ID_SUFFIX)) {
				wbUserId = id.substring(0, id.lastIndexOf(AccountConstants.EXT_ID_SUFFIX));
			}
		}
		return wbUserId;
	}

	/**
	 * Matches `equals`: two objects equal by `id` hash by that `id`, and those equal by `wbUserId`
	 * with empty ids hash by `wbUserId`.
	 */
	public int hashCode() {
		if (!TextUtils.isEmpty(id)) {
			return id.hashCode();
		}
		else if (!TextUtils.isEmpty(wbUserId)) {
			return wbUserId.hashCode();
		}
		else {
			return super.hashCode();
		}
	}

	/**
	 * A non-empty equal `id` is a match. When both ids are empty, an equal non-empty `wbUserId` is
	 * a match. Every other case, including different non-empty ids, goes to the superclass check.
	 */
	public boolean equals(Object o1) {
		if (o1 instanceof PersonDetail) {
			PersonDetail obj = (PersonDetail) o1;
			if (!TextUtils.isEmpty(id) && id.equals(obj.id)) {
				return true;
			}
			else if (TextUtils.isEmpty(id) && TextUtils.isEmpty(obj.id) && wbUserId != null && wbUserId.equals(obj.wbUserId)) {
				return !StringUtils.isEmpty(wbUserId);
			}
		}
		return super.equals(o1);
	}

	/** Sorts the values of the contacts into the mobile, phone and e-mail lists. */
	public void setPersonContactsByType() {
		// Cleared first so repeated calls do not duplicate entries.
		mobilePhone.clear();
		phone.clear();
		email.clear();
		for (Contact contact : contacts) {
			// Null or empty values are skipped, and types other than the three listed are ignored.
			if (contact == null || contact.value == null || contact.value.length() == 0) {
				continue;
			}
			if (contact.type == Contact.TYPE_MOBILE) {
				mobilePhone.add(contact.value);
			} else if (contact.type == Contact.TYPE_PHONE) {
				phone.add(contact.value);
			} else if (contact.type == Contact.TYPE_EMAIL) {
				email.add(contact.value);
			}
		}
	}

	public boolean hasOpened() {
		// For example, status 5 (binary 101) gives false here but true for `isAcitived` and
		// `isFavorited`.
		return (status >> 1 & 1) == 1;
	}

	public boolean isAcitived() {
		return (status & 1) == 1;
	}

	public boolean isFavorited() {
		return (status >> 2 & 1) == 1;
	}

	public boolean isPublicAccount() {
		return (status >> 3 & 1) == 1;
	}

	public boolean isPubAccSubscribed() {

		// True when either field is 0, so both default to true and only two non-zero values give
		// false.
		return subscribe == 0 || canUnsubscribe == 0;
	}

	// 是否为安全模式
	public boolean isPubSafeMode() {
		if (isPublicAccount())
			return share == 0;
		return false;
	}

	public int subscribe;
	public String workStatus;
	public String workStatusJson;

	public boolean isCanShare() {
		return isCanShare("");
	}

	public boolean isCanShare(String shareFlag) {
		// The result depends only on the public-account bit and `share`: non-public accounts give
		// true, and public ones give true only when `share` is 1.
		if (isPublicAccount()) {
			return share == 1;
		}
		return true;
	}

	@Override
	public String getPhotoUrl() {
		return photoUrl;
	}

	@Override
	public String getTargetId() {
		return id;
	}

	@Override
	public boolean isFake() {
		return isFake;
	}
}
