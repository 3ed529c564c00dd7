package com.dornemex.eas.eclite.cache;

import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.emp.core.config.AppConfigManager;
import com.dornemex.emp.core.config.EmpClient;
import com.galvonex.im.msgslice.MsgSliceInfo;
import com.galvonex.utils.NetworkPermissionUtil;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.dao.MsgSliceDao;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The signed-in user's cache of groups, persons and messages (in the database of the cache
 * items), the sync points of the message list, the chat's audio and caller-card settings and the
 * camera's files.
 */
public class Cache {

	private static final String KEY_LAST_UPDATE_TIME = "cache_lastUpdateTime";
	private static final String KEY_GROUP_LAST_UPDATE_TIME = "cache_groupLastUpdateTime";
	private static final String KEY_PUBLIC_UPDATE_TIME = "cache_publicUpdateTime_";
	private static final String KEY_USE_HEADPHONE = "cache_useHeadPhone";
	private static final String KEY_AUDIO_ROUTE_SWITCH = "cache_audioRouteSwitch";
	private static final String KEY_PHOTO_RECEIVER = "cache_enablePhotoReceiver";
	private static final String KEY_OID = "cache_oid_";
	private static final String KEY_CAMERA_PATH = "cache_cameraImagePath";
	private static final String KEY_LAST_PHOTO = "cache_lastPhotoPath";

	private static AppConfigManager store() {
		return AppConfigManager.getInstance();
	}

	/** A key of the signed-in user's scope. */
	private static String userKey(String key) {
		return EmpClient.getInstance().getCacheKey() + "_" + key;
	}

	// ------------------------------------------------------------------ state

	/** A user is signed in (the session has a user id). */
	public static boolean isUserReady() {
		return !TextUtils.isEmpty(store().getString("userId"));
	}

	/** The signed-in user's cache can be read: a user is signed in and the groups have synced once. */
	public static boolean isCacheReady() {
		return isUserReady() && !TextUtils.isEmpty(getGroupLastUpdateTime(EmpClient.getInstance().getCacheKey()));
	}

	/** The session token of the user with this key, or "" for another user. */
	public static String getAuthToken(String userKey) {
		return TextUtils.equals(userKey, EmpClient.getInstance().getCurrentUserKey()) ? store().getOpenToken() : "";
	}

	// ------------------------------------------------------------------ groups

	public static Group loadGroup(String groupId) {
		return GroupCacheItem.loadGroup(groupId);
	}

	/** The single chat with the person. */
	public static Group loadGroupById(String personId) {
		String groupId = getGroupIdByUserId(personId);
		return groupId == null ? null : loadGroup(groupId);
	}

	public static void cacheGroup(Group group) {
		GroupCacheItem.insertOrUpdate(group);
	}

	public static String getGroupIdByUserId(String userId) {
		return userId == null ? null : GroupCacheItem.findSingleChatGroupId(userId);
	}

	/** A group the person (or public account) takes part in, or null. */
	public static String findGroupIdByPersonId(String personId) {
		if (personId == null) {
			return null;
		}
		List<String> ids = ParticipantCacheItem.loadGroupIds(personId);
		return ids.isEmpty() ? null : ids.get(0);
	}

	/** The conversation in which an app's messages arrive (the app takes part in it by its id). */
	public static String getGroupIdByAppId(String appId) {
		return findGroupIdByPersonId(appId);
	}

	/** The conversation of a public account. */
	public static String getGroupId(String publicId) {
		return findGroupIdByPersonId(publicId);
	}

	/** The open id's organisation id (oid) as the sign-in gave it. */
	public static String loadOid(String openId) {
		return store().getString(KEY_OID + openId);
	}

	public static void saveOid(String openId, String oid) {
		store().putString(KEY_OID + openId, oid);
	}

	// ------------------------------------------------------------------ persons

	public static PersonDetail getPersonDetail(String personId) {
		return PersonCacheItem.getPersonDetail(personId);
	}

	public static PersonDetail getPerson(String personId) {
		return getPersonDetail(personId);
	}

	public static PersonDetail getPersonById(String personId) {
		return getPersonDetail(personId);
	}

	public static void updatePersonCache(PersonDetail person) {
		PersonCacheItem.insertOrUpdate(person);
	}

	/** Persons the user was last in touch with, newest first. */
	public static List<PersonDetail> getCommonNewPerson() {
		return PersonCacheItem.query("lastUseTime IS NOT NULL AND lastUseTime != ''", null, "lastUseTime DESC");
	}

	/** The user's favorite persons (status bit 4). */
	public static List<PersonDetail> getFavoriteNewPerson() {
		return PersonCacheItem.query("(status >> 2) & 1 = 1", null, "name");
	}

	/** Every cached, not deleted person, by name; scene names the screen asking. */
	public static List<PersonDetail> getAllPersonList(String scene) {
		return PersonCacheItem.query("hasOpened >= 0", null, "name");
	}

	// ------------------------------------------------------------------ messages

	public static void cacheMessage(String groupId, RecMessageItem msg) {
		MsgCacheItem.insertOrUpdate(groupId, msg, false);
	}

	public static void saveMessage(String groupId, RecMessageItem msg) {
		MsgCacheItem.insertOrUpdate(groupId, msg, true);
	}

	/**
	 * Stores a fetched page of messages and keeps the span it covers as a message slice: a page
	 * fetched "new"/"newest" after endMsgId joins the slice ending there, one fetched "old" before
	 * it the slice beginning there; an empty endMsgId joins nothing (a gap stays open). Pages of
	 * no direction (event messages) are stored without a slice.
	 */
	public static void saveMessages(String groupId, String direction, String endMsgId, List<RecMessageItem> messages) {
		if (messages == null) {
			return;
		}
		for (RecMessageItem msg : messages) {
			MsgCacheItem.insertOrUpdate(groupId, msg, true);
		}
		if (messages.isEmpty() || TextUtils.isEmpty(direction)) {
			return;
		}
		boolean older = "old".equals(direction);
		boolean middle = "middle".equals(direction);
		MsgSliceDao.saveSlice(null, new MsgSliceInfo(messages, groupId),
				older || middle ? null : endMsgId, older ? endMsgId : null);
	}

	/** Recounts the group's unread received messages (after one was read). */
	public static void updateVdCount(String groupId) {
		Cursor c = DatabaseManager.getDatabaseByMode(groupId, false).rawQuery(
				"SELECT count(*) FROM MsgCacheItem WHERE groupId=? AND direction=0 AND status=0", new String[]{groupId});
		try {
			GroupCacheItem.updateUnreadCount(groupId, c.moveToFirst() ? c.getInt(0) : 0);
		} finally {
			c.close();
		}
	}

	// ------------------------------------------------------------------ sync points

	public static String getLastUpdateTime() {
		return store().getString(userKey(KEY_LAST_UPDATE_TIME));
	}

	/** The message sync point of a company. */
	public static String getLastUpdateTime(String companyId) {
		return store().getString(KEY_LAST_UPDATE_TIME + "_" + companyId);
	}

	public static String getGroupLastUpdateTime(String cacheKey) {
		return store().getString(cacheKey + "_" + KEY_GROUP_LAST_UPDATE_TIME);
	}

	public static void setGroupLastUpdateTime(String time) {
		store().putString(EmpClient.getInstance().getCacheKey() + "_" + KEY_GROUP_LAST_UPDATE_TIME, time);
	}

	public static String getPublicUpdateTime(String publicId) {
		return store().getString(userKey(KEY_PUBLIC_UPDATE_TIME + publicId));
	}

	public static void setPublicUpdateTime(String publicId, String time) {
		store().putString(userKey(KEY_PUBLIC_UPDATE_TIME + publicId), time);
	}

	// ------------------------------------------------------------------ settings

	/** Voice messages play through the earpiece. */
	public static boolean isUseHeadPhone() {
		return store().getBoolean(KEY_USE_HEADPHONE, false);
	}

	/** Playback switches to the earpiece when the phone is held to the ear. */
	public static boolean isAudioRouteSwitchEnabled() {
		return store().getBoolean(KEY_AUDIO_ROUTE_SWITCH, true);
	}

	/** A colleague's card is shown on an incoming call. */
	public static boolean isEnablePhotoReceiver() {
		return store().getBoolean(KEY_PHOTO_RECEIVER, true);
	}

	// ------------------------------------------------------------------ camera

	/** A new file name for a photo to take, remembered as the camera's current file. */
	public static String createImageFileName() {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/melvenix");
		dir.mkdirs();
		String path = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
				+ ".jpg").getPath();
		store().putString(KEY_CAMERA_PATH, path);
		return path;
	}

	public static String getCameraImagePath() {
		return store().getString(KEY_CAMERA_PATH);
	}

	/** Records the photo the camera takes (its name in the camera folder) as the camera's current file. */
	public static void addCameraFile(String path) {
		String file = NetworkPermissionUtil.getCameraFilePath(path);
		store().putString(KEY_LAST_PHOTO, file);
		store().putString(KEY_CAMERA_PATH, file);
	}

	public static String getLastPhotoPath() {
		return store().getString(KEY_LAST_PHOTO);
	}
}
