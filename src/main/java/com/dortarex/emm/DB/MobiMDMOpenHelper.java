package com.dortarex.emm.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns MobiMDM.db, the device-management records of MobiMDMDBAdapter: located positions
 * (mdmGPSInfo), watched installed apps (mdmInstallApps) and received notices (mdmNotifications).
 */
public class MobiMDMOpenHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "MobiMDM.db";
	private static final int VERSION = 1;


	public MobiMDMOpenHelper(MobiMDMDBAdapter adapter, Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table mdmGPSInfo(_id integer primary key autoincrement,longitude varchar(64),"
				+ "latitude varchar(64),address varchar(255),gpstime varchar(64))");
		db.execSQL("create table mdmInstallApps(_id integer primary key autoincrement,packageName varchar(255))");
		db.execSQL("create table mdmNotifications(_id integer primary key autoincrement,title varchar(255),"
				+ "content text,time varchar(64))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
