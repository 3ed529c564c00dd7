/*
 * Defines the MCM.db SQLite file at schema version 1 and creates its seven tables.
 * SQLiteOpenHelper calls onCreate only when the file does not exist yet, so changes to the create
 * statements do not reach databases that are already installed. Three tables share one column set
 * for file entries, and four share another column set with remote path, MIME type, length,
 * timestamps, etag, permissions and remote id.
 */
package com.dortarex.emm.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

	private static final String DBNAME="MCM.db";  
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the file to decide whether
	 * to call onUpgrade.
	 */
	private static final int VERSION=1;  
	
	public MySQLiteHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * Each table has its own autoincrement _id key, separate from any id column copied from the
	 * entry. The first three tables use the same fields, in the same order, as the Data model.
	 * Their size and datetime columns are varchar text, matching the String fields in Data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {		
		//download Table 
		db.execSQL("create table MCMdownload(_id integer primary key autoincrement,id integer,name varchar(255),hierarchy integer,is_dir integer,"
									 +"type integer,status integer,permissions integer,path varchar(255),size varchar(255),create_datetime varchar(255),creator integer,update_datetime varchar(255),updator integer)");
		//downloading Table 
		db.execSQL("create table MCMdownloading(_id integer primary key autoincrement,id integer,name varchar(255),hierarchy integer,is_dir integer,"
									 +"type integer,status integer,permissions integer,path varchar(255),size varchar(255),create_datetime varchar(255),creator integer,update_datetime varchar(255),updator integer)");
		//downloading_other Table 
		db.execSQL("create table MCMdownloadingOther(_id integer primary key autoincrement,id integer,name varchar(255),hierarchy integer,is_dir integer,"
									 +"type integer,status integer,permissions integer,path varchar(255),size varchar(255),create_datetime varchar(255),creator integer,update_datetime varchar(255),updator integer)");
		//OC download Table
		db.execSQL("create table MCMOCdownload(_id integer primary key autoincrement,mRemotePath varchar(255),mMimeType varchar(255),mLength long,mCreationTimestamp long,"
									 +"mModifiedTimestamp long,mEtag varchar(255),mPermissions varchar(255),mRemoteId varchar(255))");
		//OC downloading Table
		db.execSQL("create table MCMOCdownloading(_id integer primary key autoincrement,mRemotePath varchar(255),mMimeType varchar(255),mLength long,mCreationTimestamp long,"
									 +"mModifiedTimestamp long,mEtag varchar(255),mPermissions varchar(255),mRemoteId varchar(255))");
		//OC downloading_other Table
		db.execSQL("create table MCMOCdownloadingOther(_id integer primary key autoincrement,mRemotePath varchar(255),mMimeType varchar(255),mLength long,mCreationTimestamp long,"
									 +"mModifiedTimestamp long,mEtag varchar(255),mPermissions varchar(255),mRemoteId varchar(255))");
		//OC uploading Table
		db.execSQL("create table MCMOCuploading(_id integer primary key autoincrement,mRemotePath varchar(255),mMimeType varchar(255),mLength long,mCreationTimestamp long,"
									 +"mModifiedTimestamp long,mEtag varchar(255),mPermissions varchar(255),mRemoteId varchar(255))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
