package com.dortarex.emm.Tools;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Files of the app's private folder (its sandbox).
 */
public class FileUtils {

	public static boolean writeFilesInSandbox(Context context, String fileName, String content, int mode) {
		return writeFilesInSandbox(context, fileName, content == null ? new byte[0]
				: content.getBytes(StandardCharsets.UTF_8), mode);
	}

	/** Writes the bytes to the file (mode as Context.openFileOutput); false where that fails. */
	public static boolean writeFilesInSandbox(Context context, String fileName, byte[] content, int mode) {
		FileOutputStream os = null;
		try {
			os = context.openFileOutput(fileName, mode);
			os.write(content);
			return true;
		} catch (IOException e) {
			Log.e("FileUtils", "writeFilesInSandbox", e.getMessage());
			return false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException ignored) {
					// nothing more to do
				}
			}
		}
	}
}
