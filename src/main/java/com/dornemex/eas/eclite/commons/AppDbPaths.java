package com.dornemex.eas.eclite.commons;

import com.dornemex.eas.eclite.ui.EContactApplication;

import java.io.File;

/**
 * Where the app keeps its databases and recordings: under the app's own files folder.
 */
public class AppDbPaths {

	public static final String DATA_PATH = EContactApplication.getInstance() == null ? ""
			: EContactApplication.getInstance().getFilesDir().getParent();

	/** The folder of the cache database ("" is the app's default database folder). */
	public static String getDbFolder() {
		return "";
	}

	/** Where voice recordings are written (created on demand). */
	public static String getRecordDir() {
		File dir = new File(EContactApplication.getInstance().getFilesDir(), "record");
		dir.mkdirs();
		return dir.getPath();
	}
}
