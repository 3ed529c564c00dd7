package com.dornemex.eas.eclite.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;

import java.io.Serializable;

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
	 * A list adapter whose rows (one layout) are filled by render.
	 */
	public static abstract class HeaderAdapter<T> extends CommonListAdapter<T> {

		public HeaderAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		protected void bindView(T item, View view, int position) {
			render(item, view, position);
		}

		protected abstract void render(T item, View convertView, int position);
	}
}
