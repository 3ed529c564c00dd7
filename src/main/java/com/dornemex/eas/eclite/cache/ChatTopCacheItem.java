package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.galvonex.domain.ChatBannerBean;
import com.tencent.wcdb.Cursor;

/**
 * The pinned items at the top of a group chat: the banner and the group announcement, each kept
 * as its source id and JSON param.
 */
public class ChatTopCacheItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final ChatTopCacheItem DUMY = new ChatTopCacheItem();

	private static final int TYPE_BANNER = 0;
	private static final int TYPE_ANNOUNCEMENT = 1;

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE ChatTopCacheItem (groupId VARCHAR NOT NULL, type INTEGER NOT NULL, sourceId VARCHAR, "
				+ "param VARCHAR, deleted INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (groupId, type))";
	}

	/** The group's pinned banner, or null. */
	public static ChatBannerBean getChatBanners(String groupId) {
		return load(groupId, TYPE_BANNER);
	}

	/** The group's announcement, or null. */
	public static ChatBannerBean getAnnouncement(String groupId) {
		return load(groupId, TYPE_ANNOUNCEMENT);
	}

	private static ChatBannerBean load(String groupId, int type) {
		Cursor c = StoreManager.getInstance().getReadableDatabase().rawQuery(
				"SELECT sourceId, param, deleted FROM ChatTopCacheItem WHERE groupId=? AND type=?",
				new String[]{groupId, String.valueOf(type)});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			ChatBannerBean bean = new ChatBannerBean();
			bean.groupId = groupId;
			bean.sourceId = c.getString(0);
			bean.param = c.getString(1);
			bean.deleted = c.getInt(2) == 1;
			bean.parseParam();
			return bean;
		} finally {
			c.close();
		}
	}
}
