package com.melvenix.android.util;

import android.media.MediaPlayer;

import com.dornemex.eas.eclite.ui.EContactApplication;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Where the app keeps its own files (taken pictures, images, downloaded attachments) under the
 * app's files folder, and the small file facts the screens show: a video's length and a file's size.
 */
public class FileUtils {

	private static final String ROOT = EContactApplication.getInstance() == null ? "melvenix"
			: EContactApplication.getInstance().getFilesDir().getPath() + "/melvenix";

	public static String IMAGE_PATH = ROOT + "/image/";
	public static String SDCARD_IMAGE_STORE_DIR = ROOT + "/camera/";
	/** Ends with a slash: callers append the file name. */
	public static String ATTACHMENT_PATH = ROOT + "/attachment/";

	static {
		new File(IMAGE_PATH).mkdirs();
		new File(SDCARD_IMAGE_STORE_DIR).mkdirs();
		new File(ATTACHMENT_PATH).mkdirs();
	}

	public static boolean isAttachmentFileExist(String fileName) {
		return fileName != null && new File(ATTACHMENT_PATH + fileName).isFile();
	}

	/** Size of the file as text ("1.5KB"), "0B" when it is missing. */
	public static String getFileSize(String path) {
		long bytes = path == null ? 0 : new File(path).length();
		return StringUtils.getStringBySize(bytes);
	}

	/** Length of the prepared video as mm:ss (hh:mm:ss from an hour on). */
	public static String getVideoFileTime(MediaPlayer player, String path) {
		int seconds = 0;
		try {
			seconds = Math.max(0, player.getDuration() / 1000);
		} catch (IllegalStateException e) {
			// not prepared: the length stays 0
		}
		int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
				: String.format(Locale.US, "%02d:%02d", m, s);
	}

	/** Hex MD5 of the text, used as a file name for a downloaded picture. */
	public static String getMD5Hash(String text) {
		if (text == null) {
			text = "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			return String.valueOf(text.hashCode());
		}
	}
}
