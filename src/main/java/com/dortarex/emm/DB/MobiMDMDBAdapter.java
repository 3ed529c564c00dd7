/*
 * Wraps a SQLite database from MobiMDMOpenHelper and offers reads and writes on the tables
 * mdmGPSInfo, mdmInstallApps and mdmNotifications. The constructor only builds the helper, and the
 * database field is set only in openDB, so openDB must run before any query method and closeDB
 * after the last one. GPS rows go in and out as MDMGPSInfo objects, and installed apps are kept as
 * bare package-name rows.
 */
package com.dortarex.emm.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortarex.emm.Model.MDMGPSInfo;
import com.dortarex.emm.Tools.Utils;

import java.util.ArrayList;

public class MobiMDMDBAdapter 
{	
	/**
	 * Built once in the constructor; openDB gets the database from it and closeDB closes it.
	 */
	private MobiMDMOpenHelper dbHelper;	
	
	static final String TAG = Utils.getTag(MobiMDMDBAdapter.class);
	private final Context context;
	
	/**
	 * Null until openDB is called; every query method uses it directly, so calling one earlier
	 * throws NullPointerException.
	 */
	private SQLiteDatabase database;

	public MobiMDMDBAdapter(Context cxt)
	{
		context = cxt;
		dbHelper = new MobiMDMOpenHelper(this, context);
	}
	
	//数据库是否有数据
	public boolean IsGpsItemExist()
	{
		boolean result = true;
		
		String sql = "select * from mdmGPSInfo";
		// Reads every GPS row only to count them; the result is true when the count is at least
		// one.
		Cursor cursor = database.rawQuery(sql, null);
		if(cursor.getCount() > 0)
		{
			result = true;
			cursor.close();			
		}
		else {
			result = false;
			cursor.close();	
		}
		return result;
	}
	
	// 添加一个app包名
	public long addAppPkg(String mPkgName)
	{
		long mRowId = -1;
		
		ContentValues values = new ContentValues();
				
		values.put("packageName", mPkgName);
		// SQLiteDatabase.insert returns the new row id, or -1 on error, and that value is passed
		// straight back.
		mRowId = database.insert("mdmInstallApps", null, values);
		
		return mRowId;		
	}
	
	public void addMDMGPSInfo(MDMGPSInfo gpsInfo)
	{
		// All four values are bound as strings in column order, so they are stored exactly as the
		// MDMGPSInfo getters return them.
		database.execSQL("insert into mdmGPSInfo(longitude,latitude,address,gpstime) values(?,?,?,?)",new String[]{gpsInfo.getLongitude(),
				gpsInfo.getLatitude(),gpsInfo.getAddress(),gpsInfo.getTime()});
	}
	
	public void clearAllGPS(){
		
		try {
			// A null where clause deletes every row; any exception is printed and not rethrown, so
			// the caller cannot tell whether the delete failed.
			database.delete("mdmGPSInfo", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 关闭数据库
	public boolean closeDB()
	{		
		dbHelper.close();
		// Returns false whether or not the close succeeded.
		return false;
	}
	
	// 通过包名删除一个条目
	public boolean deleteAppPkgByPkgname(String mPkgName)
	{
		// True when at least one row matched; if the name was stored more than once, every copy is
		// deleted.
		return database.delete("mdmInstallApps", "packageName=?", new String[]{ mPkgName }) > 0;
	}
	
	public void deleteNotify(Integer id){
		database.execSQL("delete from mdmNotifications where _id=?",new Object[]{id});
		
	}
	
	public ArrayList getAllGPSInfo(){
		// Returns an empty list, not null, when the table has no rows.
		ArrayList arrays=new ArrayList();
		
		String sql = "select longitude,latitude,address,gpstime from mdmGPSInfo";
		Cursor cursor = database.rawQuery(sql,null);
		while(cursor.moveToNext()){
			
			MDMGPSInfo gpsInfo=new MDMGPSInfo();
			gpsInfo.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
			gpsInfo.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
			gpsInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			gpsInfo.setTime(cursor.getString(cursor.getColumnIndex("gpstime")));
			arrays.add(gpsInfo);
		}	
		cursor.close();
		
		return arrays;
	}
	
	// 返回所有已经安装的app包名列表
	public ArrayList getInstallApps()
	{
		ArrayList mInstallAppsPkgList = null;
		String	mPkgName = null;
		
		// Fetches only the packageName column of every row, with no filter or ordering.
		Cursor cursor = database.query("mdmInstallApps", 
									   new String[]{"packageName"}, 
									   null, 
									   null, 
									   null, 
									   null, 
									   null);
		if( null != cursor )
		{
			// When the table is empty the list is never created, so callers get null rather than
			// an empty list.
			if( cursor.getCount() > 0 )
			{
				mInstallAppsPkgList = new ArrayList<String>();
				
				// The do-while reads the current row before advancing, so the cursor must first be
				// placed on row one.
				cursor.moveToFirst();
				
				do 
				{					
					mPkgName = cursor.getString(cursor.getColumnIndex("packageName"));
					mInstallAppsPkgList.add(mPkgName);					
				}
				while( cursor.moveToNext() );			
			}
			cursor.close();
		}
		return mInstallAppsPkgList;
	}
	
	// 该包名已经添加过
	public boolean isAlreadyAddThisPkg(String mPkgName)
	{
		boolean mIsAlreadyAddThisPkg = false;
		
		Cursor cursor = database.query("mdmInstallApps", 
									   null, 
									   "packageName=?", 
									   new String[]{ mPkgName }, 
									   null, 
									   null, 
									   null);
		if( null != cursor )
		{
			// Any number of matching rows, including duplicates, gives true.
			mIsAlreadyAddThisPkg = (cursor.getCount() > 0);

			cursor.close();			
		}
		return mIsAlreadyAddThisPkg;
	}

	// 打开数据库
	public boolean openDB()
	{		
		database = dbHelper.getWritableDatabase();
		// Returns false whether or not the database opened.
		return false;
	}
}
