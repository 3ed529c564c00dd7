/*
 * Holds the signed-in user's profile in one shared static instance, `ref`, which `get()` fills
 * from user preferences the first time it runs while `id` is empty. Later calls return the cached
 * fields. The static `put`, `putOpenInfo`, `putGender` and `putPhotoUrl` only write preferences
 * and leave `ref` as it is. The instance setters update both a field and its preference key.
 * Identity helpers compare ids against the shared instance, and some build an external id by
 * appending `AccountConstants.EXT_ID_SUFFIX` to the user id.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.emp.config.prefs.AppPreferences;
import com.dornemex.emp.config.prefs.UserPreferences;
import com.galvonex.context.AccountConstants;

public class Me extends HeaderController.Header {

	/**
	 * Reloads only while `ref.id` is empty. Once a non-empty id has been read, every field stays
	 * cached until something changes it directly. If the stored id is empty, each call rereads
	 * every key. `defaultPhone` and `email` come from the bound phone and e-mail in `UserPrefs`,
	 * not from the `xt_me_` keys that `put` writes.
	 */
	public static Me get() {
		if (StringUtils.isEmpty(ref.id)) {
			ref.id = UserPreferences.getInstance().getString("xt_me_id");
			ref.userId = UserPreferences.getInstance().getString("xt_me_userId");
			ref.name = UserPreferences.getInstance().getString("xt_me_name");
			ref.userName = UserPreferences.getInstance().getString("xt_me_user_name");
			ref.identityType = UserPreferences.getInstance().getInt("xt_me_identity_type");
			ref.petName = UserPreferences.getInstance().getString("xt_me_petName");
			ref.photoId = UserPreferences.getInstance().getString("xt_me_photoId");
			ref.photoUrl = UserPreferences.getInstance().getString("xt_me_photoUrl");
			ref.department = UserPreferences.getInstance().getString("xt_me_department");
			ref.defaultPhone = UserPrefs.getBindPhone();
			ref.jobNo = UserPreferences.getInstance().getString("xt_me_jobNo");
			ref.jobTitle = UserPreferences.getInstance().getString("xt_me_jobTitle");
			ref.email = UserPrefs.getBindEmail();
			ref.allEmail = UserPreferences.getInstance().getString("xt_me_allEmail");
			ref.isAdmin = UserPreferences.getInstance().getInt("xt_me_isAdmin");
			ref.gender = UserPreferences.getInstance().getInt("xt_me_gender");
			ref.openId = UserPreferences.getInstance().getString("xt_openId");
			ref.orgId = UserPreferences.getInstance().getString("open_orgId");
			ref.oId = UserPreferences.getInstance().getString("open_oId");
			// With no stored `open_oId`, `oId` takes the `openId` value instead.
			if (StringUtils.isEmpty(ref.oId)) {
				ref.oId = ref.openId;
			}
			ref.open_eid = UserPreferences.getInstance().getString("open_eid");
			ref.open_bizId = UserPreferences.getInstance().getString("open_bizId");
			ref.open_name = UserPreferences.getInstance().getString("open_name");
			ref.open_photoUrl = UserPreferences.getInstance().getString("open_photoUrl");
			ref.open_gender = UserPreferences.getInstance().getString("open_gender");
			ref.open_companyName = UserPreferences.getInstance().getString("open_companyname");
			ref.birthday = UserPreferences.getInstance().getString("xt_me_birthday");
			ref.workStatus = UserPreferences.getInstance().getString("CurrentWorkStatus");
			ref.workStatusJson = UserPreferences.getInstance()
					.getString("CurrentWorkStatusJson");
			ref.erpId = UserPreferences.getInstance().getString("erpId");
			ref.erpName = UserPreferences.getInstance().getString("erpName");
			ref.erpRoleId = UserPreferences.getInstance().getString("erpRoleId");
			ref.erpRoleName = UserPreferences.getInstance().getString("erpRoleName");
		}
		return ref;
	}

	/**
	 * Writes to the shared instance, whichever instance it is called on. Null or empty values are
	 * ignored, and nothing is persisted.
	 */
	public void setOrgId(String orgId) {
		if (StringUtils.isNotEmpty(orgId)) {
			ref.orgId = orgId;
		}
	}

	/**
	 * The one instance that `get()` fills and returns.
	 */
	private static Me ref = new Me();

	public String id;
	public String userId;
	public String name;
	public String userName;
	public int identityType;
	public String oId;

	public String petName;
	public String department;
	public String defaultPhone;
	public String workStatus;
	public String workStatusJson;

	public String jobNo;
	public String jobTitle;
	public String email;
	public String allEmail;

	public String birthday;

	public String gNo;

	public int isAdmin;

	public int gender;

	public boolean hasOpened;

	public String subType;
	public String openId;
	public String orgId;
	/**
	 * Declared volatile, so a write from one thread is visible to reads on others. No other field
	 * has that guarantee.
	 */
	public volatile String open_eid;
	public String open_bizId;
	public String open_name;
	public String open_photoUrl;
	public String open_gender;
	public String open_companyName;

	public String erpId;
	public String erpName;
	public String erpRoleId;
	public String erpRoleName;

	/**
	 * Both conditions must hold: the flag must be exactly "1" and the bound phone must be
	 * non-empty. For example, a flag of "1" with no bound phone gives false.
	 */
	public static boolean isFreeCallEnable() {
		return "1".equals(AppPreferences.getInstance().getFreeCallFlag())
				&& !TextUtils.isEmpty(Me.get().defaultPhone);
	}

	public String getCurrentCompanyName() {
		return open_companyName;
	}

	/**
	 * Skips `birthday` when it is null, so a previously stored birthday survives. Open-platform
	 * fields are left to `putOpenInfo`.
	 */
	public static void put(Me me) {
		UserPreferences.getInstance().putString("xt_me_id", me.id);
		UserPreferences.getInstance().putString("xt_me_userId", me.userId);
		UserPreferences.getInstance().putString("xt_me_name", me.name);
		UserPreferences.getInstance().putString("xt_me_user_name", me.userName);
		UserPreferences.getInstance().putString("xt_me_petName", me.petName);
		UserPreferences.getInstance().putString("xt_me_photoId", me.photoId);
		UserPreferences.getInstance().putString("xt_me_photoUrl", me.photoUrl);
		UserPreferences.getInstance().putString("xt_me_department", me.department);
		UserPreferences.getInstance().putString("xt_me_defaultPhone", me.defaultPhone);
		UserPreferences.getInstance().putString("xt_me_jobTitle", me.jobTitle);
		UserPreferences.getInstance().putString("xt_me_jobNo", me.jobNo);
		UserPreferences.getInstance().putString("xt_me_email", me.email);
		UserPreferences.getInstance().putString("xt_me_allEmail", me.allEmail);
		UserPreferences.getInstance().putInt("xt_me_identity_type", me.identityType);
		UserPreferences.getInstance().putInt("xt_me_isAdmin", me.isAdmin);
		UserPreferences.getInstance().putInt("xt_me_gender", me.gender);
		if (me.birthday != null) {
			UserPreferences.getInstance().putString("xt_me_birthday", me.birthday);
		}
	}

	public static void putGender(int gender) {
		UserPreferences.getInstance().putInt("xt_me_gender", gender);
	}

	/**
	 * Also writes `xt_me_user_name` and `xt_me_department`, which `put` writes too, so whichever
	 * of the two runs last decides those values.
	 */
	public static void putOpenInfo(Me me) {
		UserPreferences.getInstance().putString("open_orgId", me.orgId);
		UserPreferences.getInstance().putString("open_eid", me.open_eid);
		UserPreferences.getInstance().putString("open_bizId", me.open_bizId);
		UserPreferences.getInstance().putString("open_name", me.open_name);
		UserPreferences.getInstance().putString("open_photoUrl", me.open_photoUrl);
		UserPreferences.getInstance().putString("open_gender", me.open_gender);
		UserPreferences.getInstance().putString("xt_openId", me.openId);
		UserPreferences.getInstance().putString("open_oId", me.oId);
		UserPreferences.getInstance().putString("open_companyname", me.open_companyName);
		UserPreferences.getInstance().putString("xt_me_user_name", me.userName);
		UserPreferences.getInstance().putString("xt_me_department", me.department);
	}

	/**
	 * 更新缓存头像
	 */
	public static void putPhotoUrl(String photoUrl) {
		UserPreferences.getInstance().putString("xt_me_photoUrl", photoUrl);
	}

	public String getMeName(boolean isUserNameType) {
		return (isUserNameType) ? userName : name;
	}

	/**
	 * Appends the suffix, so "u1" becomes "u1" followed by `EXT_ID_SUFFIX`. A null or empty id
	 * gives null.
	 */
	public static String getExtId(String userId) {
		if (!StringUtils.isEmpty(userId))
			return userId + AccountConstants.EXT_ID_SUFFIX;

		return null;
	}

	/**
	 * Falls back from `userId` to the stored wb user id, then to `openId`, and keeps the result in
	 * `userId`. Later calls therefore skip the fallbacks, but the result can still be empty if all
	 * three sources are.
	 */
	public String getUserId() {
		if (StringUtils.isEmpty(userId)) {
			userId = UserPrefs.getWbUserId();
			if (StringUtils.isEmpty(userId)) {
				userId = openId;
			}
		}
		return userId;
	}

	public boolean isAdmin() {
		return isAdmin == 1;
	}

	/**
	 * An id carrying the external suffix is matched only against the shared instance's external
	 * id. Any other id matches if it equals either `id` or the resolved user id.
	 */
	public boolean isCurrentMe(String personId) {
		if (personId == null)
			return false;
		if (personId.endsWith(AccountConstants.EXT_ID_SUFFIX)) {
			return personId.equals(Me.get().getExtId());
		}
		return personId.equals(Me.get().id)
				|| personId.equals(Me.get().getUserId());
	}

	public String getPersonIdOrExtId(boolean isExtPerson) {
		return isExtPerson ? getExtId() : id;
	}

	/**
	 * Compares the shared instance's department, not this one's. It is false when either
	 * department is null.
	 */
	public boolean isSameDepartment(PersonDetail personDetail1) {
		if (personDetail1 == null)
			return false;
		if (Me.get().department != null)
			return Me.get().department.equals(personDetail1.department);
		return false;
	}

	public void setDepartment(String department) {
		this.department = department;
		// The field is set on this instance, while `get()` returns `ref`, so the change shows up
		// there only when this is `ref` or after a reload.
		UserPreferences.getInstance().putString("xt_me_department", department);
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
		UserPreferences.getInstance().putString("xt_me_birthday", birthday);
	}

	/**
	 * Copies from the shared instance. `status` 3 is binary 11, so the result reports both active
	 * (bit 0) and opened (bit 1), and neither favorited nor public account.
	 */
	public PersonDetail getMe() {
		Me me = Me.get();
		PersonDetail pd = new PersonDetail();
		pd.id = me.id;
		pd.userId = me.userId;
		pd.name = me.name;
		pd.userName = me.userName;
		pd.photoId = me.photoId;
		pd.photoUrl = me.photoUrl;
		pd.hasOpened = 1;
		pd.logoBitmap = me.logoBitmap;
		pd.status = 3;
		pd.gender = me.gender;
		pd.defaultPhone = me.defaultPhone;
		pd.oid = me.oId;
		pd.department = me.department;
		pd.jobTitle = me.jobTitle;
		return pd;
	}

	/**
	 * Gives null when no user id can be resolved through `getUserId`.
	 */
	public String getExtId() {
		return getExtId(getUserId());
	}

	/**
	 * set company name when change company, and need update the company name in
	 * preference immediately
	 */
	public void setCurrentCompanyName(String companyName) {
		UserPreferences.getInstance().putString("open_companyname", companyName);
		this.open_companyName = companyName;
	}

	@Deprecated
	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
		UserPreferences.getInstance().putString("CurrentWorkStatus", workStatus);
	}

	/**
	 * `get()` reads the same key back on a fresh load.
	 */
	public void setWorkStatusJson(String workStatusJson) {
		this.workStatusJson = workStatusJson;
		UserPreferences.getInstance().putString("CurrentWorkStatusJson", workStatusJson);
	}

	/**
	 * The signed-in user's ways of contact as the card shows them: the default phone (type 1)
	 * and the e-mail (type 3), each where set.
	 */
	public static java.util.List<Contact> getContacts(android.content.Context context) {
		Me me = get();
		java.util.List<Contact> contacts = new java.util.ArrayList<Contact>();
		// Phone is checked before e-mail, so the list holds zero, one or two entries in that
		// order; a null value counts as empty.
		if (!TextUtils.isEmpty(me.defaultPhone)) {
			Contact phone = new Contact();
			phone.text = "电话";
			phone.type = Contact.TYPE_MOBILE;
			phone.value = me.defaultPhone;
			contacts.add(phone);
		}
		if (!TextUtils.isEmpty(me.email)) {
			Contact mail = new Contact();
			mail.text = "邮箱";
			mail.type = Contact.TYPE_EMAIL;
			mail.value = me.email;
			contacts.add(mail);
		}
		return contacts;
	}
}
