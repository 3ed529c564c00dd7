/*
 * Persists MarkInfo entries for one category through a content provider, with rows keyed by
 * category and tagId. Writes are upserts: bulkInsert tries an update for each entry and inserts
 * only those that matched no row. deleteMore trims the category to a fixed number of tagIds by
 * _id. The cursor loader lists one row per tagId, newest updateTime first.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.domain.MarkInfo;
import com.dornemex.eas.eclite.cache.TagRingCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MarkInfoDao extends AbstractDataHelper {
	public MarkInfoDao(Context context, String category) {
		super(context, category);
	}

	/**
	 * Media columns are put only when media is non-null, so an update without media leaves those
	 * stored columns unchanged.
	 */
	private ContentValues toValues(MarkInfo mark) {
		ContentValues values = new ContentValues();
		values.put("tagId", mark.tagId);
		values.put("category", mCategory);
		values.put("title", mark.title);
		values.put("titleDesc", mark.titleDesc);
		values.put("headUrl", mark.headUrl);
		if (mark.media != null) {
			values.put("type", mark.media.type);
			values.put("text", mark.media.text);
			values.put("imgUrl", mark.media.imgUrl);
			values.put("icon", mark.media.icon);
			values.put("header", mark.media.header);
			values.put("uri", mark.media.uri);
		}
		values.put("createTime", mark.createTime);
		values.put("updateTime", mark.updateTime);
		values.put("calendarId", mark.calendarId);
		return values;
	}

	/**
	 * Returns the number of rows changed; bulkInsert treats 0 as meaning no row exists yet.
	 */
	public int updateMark(MarkInfo mark) {
		return update(toValues(mark), "category=? AND tagId=?", new String[] { mCategory, mark.tagId });
	}

	@Override
	public void bulkInsert(List mList) {
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();
		// Each entry first gets its calendarId from the tag ring cache, so both the update and the
		// insert carry it. An entry whose update hits at least one row is not inserted again.
		for (Iterator it = mList.iterator(); it.hasNext();) {
			MarkInfo info = (MarkInfo) it.next();
			info.calendarId = TagRingCacheItem.getCalendarIdByTagId(info.tagId);
			ContentValues values = toValues(info);
			if (updateMark(info) == 0) {
				list.add(values);
			}
		}
		bulkInsert(list.toArray(new ContentValues[list.size()]));
	}

	public int deleteMark(MarkInfo value) {
		return delete("category=? AND tagId=? ", new String[] { mCategory, value.tagId });
	}

	@Override
	public int delelteItem(Object value) {
		return deleteMark((MarkInfo) value);
	}

	@Override
	public int deleteAll() {
		synchronized (DatabaseManager.DBLock) {
			return delete("category=? ", new String[] { mCategory });
		}
	}

	@Override
	public int deleteMore(int totalCount) {
		if (totalCount < 1) {
			return 0;
		}
		String lastId = null;
		int deleteNum = 0;
		// Yields one _id per tagId in ascending order, at most totalCount rows; the last of them
		// becomes the cutoff.
		String sql = "select _id from TagCacheItem where category=? group by tagId order by _id asc limit " + totalCount;
		synchronized (DatabaseManager.DBLock) {
			Cursor c = StoreManager.getDefaultWritableDb().rawQuery(sql, new String[] { mCategory });
			if (c != null) {
				// Trims only when the category already holds totalCount tagIds. For example, with
				// totalCount 3 and returned _ids 2, 5 and 9, every row of the category with _id
				// above 9 is deleted; if fewer than 3 rows come back, nothing is deleted.
				if (c.getCount() == totalCount && c.moveToLast()) {
					lastId = c.getString(0);
				}
				c.close();
			}
			if (lastId != null) {
				deleteNum = delete("category=? AND _id>?", new String[] { mCategory, lastId });
			}
		}
		return deleteNum;
	}

	public MarkInfo findMark(String groupId) {
		MarkInfo mark = null;
		Cursor c = query(null, "category=? AND tagId= ?", new String[] { mCategory, groupId }, null);
		if (c != null && c.moveToFirst()) {
			mark = MarkInfo.fromCursor(c);
		}
		if (c != null) {
			c.close();
		}
		return mark;
	}

	@Override
	protected Uri getContentUri() {
		return XTMelvenixProvider.TAG_CACHE_URI;
	}

	@Override
	public CursorLoader getCursorLoader() {
		// The subquery keeps the smallest _id of each tagId, so a tagId with several rows appears
		// once.
		return new CursorLoader(getContext(), getContentUri(), null, "category=? AND _id in (select min(_id) from TagCacheItem where category=?  group by tagId)", new String[] { mCategory, mCategory }, "updateTime desc ");
	}

	@Override
	public Object query(String where) {
		return findMark(where);
	}

	@Override
	public int update(Object obj) {
		return updateMark((MarkInfo) obj);
	}
}
