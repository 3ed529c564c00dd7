package com.dornemex.eas.eclite.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Avatars ("headers") of persons and groups: the photo fields a model carries, an in-memory
 * bitmap cache keyed by photo id or URL, and a list adapter base that renders rows from a layout.
 */
public class HeaderController {

	/**
	 * What has a photo: its id, its URL and, once loaded, the bitmap (not serialized).
	 */
	public static class Header implements Serializable {
		private static final long serialVersionUID = 1L;

		public String photoId;
		public String photoUrl;
		public transient Bitmap logoBitmap;
	}

	/**
	 * Loaded avatar bitmaps, keyed by photo id (else photo URL).
	 */
	public static class Cache {
		private static final LruCache<String, Bitmap> BITMAPS = new LruCache<String, Bitmap>(64);

		private static String keyOf(Header header) {
			if (header == null) {
				return null;
			}
			if (!TextUtils.isEmpty(header.photoId)) {
				return header.photoId;
			}
			return TextUtils.isEmpty(header.photoUrl) ? null : header.photoUrl;
		}

		public static Bitmap getFromCache(Header header) {
			String key = keyOf(header);
			return key == null ? null : BITMAPS.get(key);
		}

		public static void putToCache(Header header, Bitmap bitmap) {
			String key = keyOf(header);
			if (key != null && bitmap != null) {
				BITMAPS.put(key, bitmap);
			}
		}

		public static void clear() {
			BITMAPS.evictAll();
		}
	}

	/**
	 * A list adapter over dataList whose rows are inflated from one layout and filled by render.
	 */
	public static abstract class HeaderAdapter<T> extends BaseAdapter {
		protected final Context context;
		protected final int layoutId;
		protected List<T> dataList = new ArrayList<T>();

		public HeaderAdapter(Context context, int layoutId) {
			this.context = context;
			this.layoutId = layoutId;
		}

		/** Replaces the rows with a copy of the given list and redraws. */
		public void reload(List<T> data) {
			dataList = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
			notifyDataSetChanged();
		}

		public List<T> getDataList() {
			return dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			}
			render((T) getItem(position), convertView, position);
			return convertView;
		}

		protected abstract void render(T item, View convertView, int position);
	}
}
