package com.dornemex.eas.eclite.ui.image.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.melvenix.client.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Locale;

/**
 * Image helpers of the EAS screens: what an image-bearing model carries, file-type icons by
 * extension, bitmap to bytes.
 */
public class ImageUitls {

	/** How a loaded image is to be shown. */
	public enum ImageStatus {
		IMAGELOGO, IMAGEDATA, NEWS, NEWSITEM
	}

	/** A model with an image that is loaded later: its cache id, its URL and how it is shown. */
	public static class AsynImageSupport implements Serializable {
		private static final long serialVersionUID = 1L;

		public String imageID;
		public String imageUrl;
		public ImageStatus imageStatus;
	}

	public static class PathConfig {
		public static final String IMAGE_CACHE_DIR = Environment.getExternalStorageDirectory().getPath()
				+ "/melvenix/images/cache/";
	}

	private static final String[] IMAGE_EXTS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
	private static final String[] VIDEO_EXTS = {"mp4", "3gp", "mov", "avi", "mkv", "wmv", "rmvb"};

	/** Whether the text is a web address. */
	public static boolean formatURL(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String u = url.trim().toLowerCase(Locale.US);
		return u.startsWith("http://") || u.startsWith("https://");
	}

	public static boolean isImageByExt(String ext) {
		return inList(ext, IMAGE_EXTS);
	}

	public static boolean isImageExt(String ext) {
		return isImageByExt(ext);
	}

	public static boolean isImage(String ext) {
		return isImageByExt(ext);
	}

	/** A web address whose path ends with an image extension. */
	public static boolean isImageUrl(String url) {
		if (!formatURL(url)) {
			return false;
		}
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		int dot = path.lastIndexOf('.');
		return dot >= 0 && isImageByExt(path.substring(dot + 1));
	}

	public static boolean isVideoExt(String ext) {
		return inList(ext, VIDEO_EXTS);
	}

	private static boolean inList(String ext, String[] list) {
		if (TextUtils.isEmpty(ext)) {
			return false;
		}
		String e = ext.trim().toLowerCase(Locale.US);
		if (e.startsWith(".")) {
			e = e.substring(1);
		}
		for (String s : list) {
			if (s.equals(e)) {
				return true;
			}
		}
		return false;
	}

	public static byte[] bitmap2bytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		return bos.toByteArray();
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		return bitmap2bytes(bitmap);
	}

	/**
	 * The icon of a file by its extension; a directory gets the folder icon, an encrypted file the
	 * lock icon.
	 */
	public static int getFileTypeIcon(String ext, boolean isDirectory, boolean isEncrypted, boolean isSmartDoc) {
		if (isDirectory) {
			return R.drawable.v10_file_icon_folder;
		}
		if (isEncrypted) {
			return R.drawable.v10_file_icon_encrypted;
		}
		if (isSmartDoc) {
			return R.drawable.v10_file_icon_doc;
		}
		return getFileIconResId(ext, false);
	}

	public static int getFileIconRes(String ext, boolean big, boolean isEncrypted, boolean isSmartDoc) {
		return getFileTypeIcon(ext, false, isEncrypted, isSmartDoc);
	}

	public static int getFileIconRes(String ext, boolean big) {
		return getFileIconResId(ext, big);
	}

	public static int getFileIcon(String ext, boolean big) {
		return getFileIconResId(ext, big);
	}

	public static int getFileResId(String ext, boolean big) {
		return getFileIconResId(ext, big);
	}

	public static int getFileIconResId(String ext, boolean big) {
		if (isImageByExt(ext)) {
			return R.drawable.v10_file_icon_image;
		}
		if (isVideoExt(ext)) {
			return R.drawable.v10_file_icon_video;
		}
		String e = ext == null ? "" : ext.trim().toLowerCase(Locale.US);
		if (e.startsWith(".")) {
			e = e.substring(1);
		}
		switch (e) {
			case "doc":
			case "docx":
			case "wps":
				return R.drawable.v10_file_icon_doc;
			case "xls":
			case "xlsx":
			case "et":
				return R.drawable.v10_file_icon_xls;
			case "ppt":
			case "pptx":
			case "dps":
				return R.drawable.v10_file_icon_ppt;
			case "pdf":
				return R.drawable.v10_file_icon_pdf;
			case "txt":
				return R.drawable.v10_file_icon_txt;
			case "zip":
			case "rar":
			case "7z":
				return R.drawable.v10_file_icon_zip;
			case "mp3":
			case "amr":
			case "wav":
			case "m4a":
				return R.drawable.v10_file_icon_audio;
			default:
				return R.drawable.v10_file_icon_unknown;
		}
	}

	/**
	 * A bundled icon by its drawable name; where there is none, the group or person icon.
	 */
	public static int getAppIconResId(String icon, boolean isGroupIcon) {
		Context ctx = com.dornemex.eas.eclite.ui.EContactApplication.getInstance();
		if (ctx != null && !TextUtils.isEmpty(icon)) {
			int id = ctx.getResources().getIdentifier(icon, "drawable", ctx.getPackageName());
			if (id != 0) {
				return id;
			}
		}
		return isGroupIcon ? R.drawable.v10_file_icon_group : R.drawable.v10_file_icon_person;
	}

	/**
	 * The loaded image fitted to how it is shown: a news cover spans the screen width, a news item
	 * thumbnail and a logo are square.
	 */
	public static Bitmap getNewBitmap(ImageStatus status, Context context, Bitmap bitmap) {
		if (bitmap == null || status == null) {
			return bitmap;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (status == ImageStatus.NEWS) {
			int target = context.getResources().getDisplayMetrics().widthPixels;
			if (width <= 0 || target <= 0) {
				return bitmap;
			}
			return Bitmap.createScaledBitmap(bitmap, target, Math.max(1, height * target / width), true);
		}
		if (status == ImageStatus.NEWSITEM || status == ImageStatus.IMAGELOGO) {
			int side = Math.min(width, height);
			return Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
		}
		return bitmap;
	}

	/**
	 * Decodes the image at uri no larger than maxWidth x maxHeight and writes it to file as JPEG of
	 * the given quality (PNG where keepAlpha).
	 */
	public static void compressImage(Context context, Uri uri, File file, int maxWidth, int maxHeight, int quality,
			boolean keepAlpha) throws Exception {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, bounds);
		in.close();
		int sample = 1;
		while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		in = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		if (bitmap == null) {
			return;
		}
		OutputStream os = new FileOutputStream(file);
		bitmap.compress(keepAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, os);
		os.close();
		bitmap.recycle();
	}

	/** Frees the decoded thumbnails kept for the chat list. */
	public static void releaseCache() {
		com.dornemex.eas.eclite.controller.HeaderController.Cache.clear();
	}
}
