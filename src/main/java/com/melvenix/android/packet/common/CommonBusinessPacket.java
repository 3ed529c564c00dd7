/*
 * Builds request packets for the client's server calls. Each public static method creates a new
 * GET or POST packet, copies its arguments into the packet's mHttpParameters map under the
 * server's field names, sets mInterfaceUrl to a relative endpoint path, and returns the packet
 * without sending it. The only state these methods use besides their arguments is the work mail,
 * which sign and updateSign read from UserPrefs at build time. The caller owns each returned
 * packet and decides when and how to send it.
 */
package com.melvenix.android.packet.common;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.DeviceToken;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpClientKDOutSideGetLeastVersionInfoPacket;
import com.melvenix.android.util.StringUtils;

public class CommonBusinessPacket {

	/**
	 * Private so that the class is used only through its static builders and is never
	 * instantiated.
	 */
	private CommonBusinessPacket() {

	}

	/**
	 * 获取邀请同事的地址
	 * @param openId
	 * @param eid
	 * @param deviceId
	 * @param deviceType
	 * @return
	 */
	public static HttpClientKDCommonGetPacket getInviteUrl(String openId, String eid,
			String deviceId, String deviceType) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();

		packet.mHttpParameters.put("openid", openId);
		packet.mHttpParameters.put("eid", eid);
		// Here the key names differ from the argument names: deviceId is sent as "type" and
		// deviceType as "source_type". Swapping the two arguments therefore changes what the
		// server receives under each key.
		packet.mHttpParameters.put("type", deviceId);
		packet.mHttpParameters.put("source_type", deviceType);

		packet.mInterfaceUrl = "/invite/getShortLink.json";
		// Only the two invite builders, getInviteUrl and getQrcodeUrl, call
		// setRemoveNetworkType(true). Every other packet here keeps the default.
		packet.setRemoveNetworkType(true);

		return packet;
	}
	
	
	/**
	 * 获取二维码加入团队的地址
	 * @param openId
	 * @param eid
	 * @param deviceId
	 * @param ticket
	 * @return
	 */
	public static HttpClientKDCommonGetPacket getQrcodeUrl(String openId, String eid,
			String deviceId, String ticket) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();

		packet.mHttpParameters.put("openid", openId);
		packet.mHttpParameters.put("eid", eid);
		packet.mHttpParameters.put("type", deviceId);
		// Uses the same key layout as getInviteUrl, except that the ticket takes the place of
		// source_type and the path is /invite/add.json.
		packet.mHttpParameters.put("ticket", ticket);

		packet.mInterfaceUrl = "/invite/add.json";
		packet.setRemoveNetworkType(true);

		return packet;
	}

	//反馈签到日志
	public static HttpClientKDCommonPostPacket feedBackSignLog(String content, String email,
			String deviceId) {

		// Every POST builder in this class passes true to this constructor, so all POST packets
		// here start from the same setup.
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(true);

		packet.mHttpParameters.put("content", content);
		packet.mHttpParameters.put("deviceId", deviceId);
		packet.mHttpParameters.put("email", email);
		packet.mInterfaceUrl = "/attendance/save_sign_abnormal.json";

		return packet;

	}

	/**
	 * 获取收件箱
	 * @param type
	 * @param since_time
	 * @return
	 */
	public static HttpClientKDCommonGetPacket getInboxRefreshList(String type,
			Long since_time) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();

		packet.mHttpParameters.put("type", type);
		// String.valueOf on a Long gives its decimal digits, so 1500L becomes "1500". A null
		// since_time resolves to the Object overload and is sent as the text "null".
		packet.mHttpParameters.put("since_time", String.valueOf(since_time));

		packet.mInterfaceUrl = "/inbox/messages.json";

		return packet;
	}

	/**
	 * 获取更多收件箱消息
	 * @param type
	 * @param max_time
	 * @return
	 */
	public static HttpClientKDCommonGetPacket getInboxMoreList(String type,
			Long max_time) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();

		packet.mHttpParameters.put("type", type);
		// Uses the same endpoint as getInboxRefreshList. The two requests differ only in which
		// time key they set: max_time here, since_time there.
		packet.mHttpParameters.put("max_time", String.valueOf(max_time));

		packet.mInterfaceUrl = "/inbox/messages.json";

		return packet;

	}

	/**
	 * 提交用户反馈
	 * @param title
	 * @param content
	 * @param subtype
	 * @return
	 */
	public static HttpClientKDCommonPostPacket feedback(String title, String content,
			String subtype) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(true);

		packet.mHttpParameters.put("title", title);
		packet.mHttpParameters.put("content", content);

		// subType is added only when StringUtils.hasText returns true. Otherwise the key is left
		// out of the request entirely rather than sent with no value.
		if (StringUtils.hasText(subtype)) {
			packet.mHttpParameters.put("subType", subtype);
		}

		packet.mInterfaceUrl = "/users/feedback.json";

		return packet;

	}

	/**
	 * 获得应用外最新版本信息
	 * @return
	 */
	public static HttpClientKDOutSideGetLeastVersionInfoPacket getLastestVersionInfo() {
		// Unlike the other builders, this one sets no parameters or path. The packet is returned
		// exactly as its own constructor leaves it.
		HttpClientKDOutSideGetLeastVersionInfoPacket packet = new HttpClientKDOutSideGetLeastVersionInfoPacket();
		return packet;
	}

	/**
	 * 获取签到列表
	 * @return
	 */
	public static HttpClientKDCommonGetPacket getSignsList() {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/attendance/list_sign.json";

		return packet;
	}

	/**
	 * 判断是否设置签到位置
	 * @return
	 */
	public static HttpClientKDCommonGetPacket isSettedSignLocation() {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/attendance/check_has_set_point.json";

		return packet;
	}

	/**
	 * 签到
	 * @param latitude
	 * @param longitude
	 * @param org_latitude
	 * @param org_longitude
	 * @param featurename
	 * @param deviceToken
	 * @param time
	 * @param deviceId
	 * @return
	 */
	public static HttpClientKDCommonPostPacket sign(double latitude,
			double longitude, double org_latitude, double org_longitude,
			String featurename, String deviceToken, String time, String deviceId) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(true);

		// Coordinates are converted with String.valueOf(double), so 31.2 becomes "31.2". Very
		// small values come out in exponent form, for example 0.00001 becomes "1.0E-5".
		packet.mHttpParameters.put("latitude", String.valueOf(latitude));
		packet.mHttpParameters.put("longitude", String.valueOf(longitude));
		packet.mHttpParameters.put("org_latitude", String.valueOf(org_latitude));
		packet.mHttpParameters.put("org_longitude", String.valueOf(org_longitude));
		packet.mHttpParameters.put("featurename", featurename);
		packet.mHttpParameters.put("deviceToken", deviceToken);
		packet.mHttpParameters.put("deviceId", deviceId);
		// The work mail is read from UserPrefs when the packet is built, so a later change to it
		// does not reach an already built packet.
		packet.mHttpParameters.put("email", UserPrefs.getWorkMail());
		// newFlag carries a fixed value, equal to its own key, on both sign and updateSign
		// requests.
		packet.mHttpParameters.put("newFlag", "newFlag");

		// time goes into the URL query string, not into mHttpParameters, and is concatenated
		// exactly as given. For example, time "0900" yields /attendance/sign.json?time=0900.
		packet.mInterfaceUrl = "/attendance/sign.json?time=" + time;

		return packet;
	}

	/**
	 * 删除已提交的签到
	 * @param id
	 * @return
	 */
	public static HttpClientKDCommonPostPacket delSign(String id) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(true);

		packet.mHttpParameters.put("id", id);

		packet.mInterfaceUrl = "/attendance/del_sign.json";

		return packet;
	}

	/**
	 * 修改签到地址
	 * @param id
	 * @param latitude
	 * @param longitude
	 * @param org_latitude
	 * @param org_longitude
	 * @param featurename
	 * @param remark
	 * @param detail_address
	 * @param deviceId
	 * @return
	 */
	public static HttpClientKDCommonPostPacket updateSign(String id,
			double latitude, double longitude, double org_latitude,
			double org_longitude, String featurename, String remark,
			String detail_address, String deviceId) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(true);

		packet.mHttpParameters.put("id", id);
		packet.mHttpParameters.put("latitude", String.valueOf(latitude));
		packet.mHttpParameters.put("longitude", String.valueOf(longitude));
		packet.mHttpParameters.put("org_latitude", String.valueOf(org_latitude));
		packet.mHttpParameters.put("org_longitude",
				String.valueOf(org_longitude));
		packet.mHttpParameters.put("featurename", featurename);
		// detail_address is sent under featurenamedetail, alongside the short featurename. This is
		// the only builder that sends remark.
		packet.mHttpParameters.put("featurenamedetail", detail_address);
		packet.mHttpParameters.put("remark", remark);
		packet.mHttpParameters.put("deviceId", deviceId);
		packet.mHttpParameters.put("email", UserPrefs.getWorkMail());
		packet.mHttpParameters.put("newFlag", "newFlag");

		packet.mInterfaceUrl = "/attendance/update_sign.json";

		return packet;
	}

	/**
	 * 获取部门
	 * @return
	 */
	public static HttpClientKDCommonGetPacket getNetworkList() {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/network/tree_list.json";

		return packet;
	}

	/**
	 * 获取考勤分组
	 * @return
	 */
	public static HttpClientKDCommonGetPacket getAttendanceGroup() {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/attendance/list_group.json";

		return packet;
	}

	/**
	 * 获取已选的考勤分组
	 * @return
	 */
	public static HttpClientKDCommonGetPacket getAttendancedGroup() {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/attendance/user_selected_groups.json";

		return packet;
	}

	/**
	 * 添加考勤分组
	 * @param groups
	 * @return
	 */
	public static HttpClientKDCommonPostPacket updateAttendanceGroup(String groups) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(true);

		packet.mInterfaceUrl = "/attendance/update/user_group.json";
		// groups is passed through as a single string, so any joining of several groups into it is
		// up to the caller.
		packet.mHttpParameters.put("groups", groups);

		return packet;
	}

	/**
	 * 删除考勤分组
	 * @param group
	 * @return
	 */
	public static HttpClientKDCommonPostPacket deleteAttendancedGroup(String group) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(true);

		packet.mInterfaceUrl = "/attendance/delete/user_group.json";
		// Uses the singular key "group", unlike the plural "groups" key in updateAttendanceGroup.
		packet.mHttpParameters.put("group", group);

		return packet;
	}

	/**
	 * 注册设备Token到服务器
	 * @param deviceToken
	 * @return
	 */
	public static HttpClientKDCommonPostPacket storeDeviceToken(DeviceToken deviceToken) {
		// deviceToken must not be null, because its getters are called below without any check.
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(true);

		packet.mInterfaceUrl = "/client/store_device.json";
		// alert, sound, badge and product go through String.valueOf, so whatever type their
		// getters return is sent as its text form. For example, a badge of 3 is sent as "3".
		packet.mHttpParameters.put("alert", String.valueOf(deviceToken.getAlert()));
		packet.mHttpParameters.put("sound", String.valueOf(deviceToken.getSound()));
		packet.mHttpParameters.put("badge", String.valueOf(deviceToken.getBadge()));
		packet.mHttpParameters.put("device_token", deviceToken.getAppDeviceToken());
		packet.mHttpParameters.put("app_version", deviceToken.getAppVersion());
		packet.mHttpParameters.put("app_buildno", deviceToken.getAppBuildno());
		packet.mHttpParameters.put("product", String.valueOf(deviceToken.getProduct()));

		return packet;
	}

	/**
	 * 清空已注册设备
	 * @return
	 */
	public static HttpClientKDCommonPostPacket removeDeviceToken() {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(true);

		packet.mInterfaceUrl = "/client/remove_device.json";

		// product is always the literal "true" here, whereas storeDeviceToken sends
		// String.valueOf(deviceToken.getProduct()).
		packet.mHttpParameters.put("product", "true");

		return packet;
	}

	/**
	 * 获得用户权限应用列表
	 * @param mobileType
	 * @return
	 */
	public static HttpClientKDCommonGetPacket getUserApplicationList(String mobileType){
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/client/user_applications.json";
		// mobileType is forwarded as given, with no null or empty check.
		packet.mHttpParameters.put("mobileType",mobileType);
		return packet;
	}

	/**
	 * 获得每个应用的用户凭证st
	 * @param target_key
	 * @return
	 */
	public static HttpClientKDCommonGetPacket getApplicationAuth (String target_key) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/client/fire_invoke_url.json";
		// target_key is the only parameter and is forwarded unchanged.
		packet.mHttpParameters.put("target_key", target_key);
		return packet;
	}
}
