package com.dornemex.eas.eclite.commons.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.text.TextUtils;

import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.io.File;

/**
 * The open helper of the app's store databases: the database file lies in the given folder, or in
 * the app's own database folder when the folder is empty.
 */
public abstract class BaseDbOpenHelper extends SQLiteOpenHelper {

	public BaseDbOpenHelper(Context context, String folder, String name, CursorFactory factory, int version) {
		super(context, dbPath(folder, name), factory, version);
	}

	private static String dbPath(String folder, String name) {
		if (TextUtils.isEmpty(folder)) {
			return name;
		}
		File dir = new File(folder);
		dir.mkdirs();
		return new File(dir, name).getAbsolutePath();
	}
}
