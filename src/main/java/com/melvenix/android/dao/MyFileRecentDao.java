/*
 * Caches recent files as JSON rows in myfile_recent, scoped by network, category and file type.
 * saveRecents passes non-empty lists to insertMissing. insertMissing reads the stored ids for the
 * type through getRecentFiles and inserts only files whose id is not yet stored; existing rows are
 * left unchanged by this path.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableDefinition;
import com.melvenix.android.domain.KdFileInfo;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.List;

public class MyFileRecentDao extends BaseDao<KdFileInfo>
{
    public MyFileRecentDao(String category)
    {
        super(category);
    }
    
    /**
     * The whole object is kept as JSON, while id and myfile_type are stored separately so queries
     * can filter on them.
     */
    private ContentValues toValues(KdFileInfo info)
    {
        ContentValues values = new ContentValues();
        values.put("network", this.mNetwork);
        values.put("category", this.mCategory);
        values.put("json", info.toJson());
        values.put("id", info.getFileId());
        values.put("myfile_type", info.getFileType());
        return values;
    }
    
    /**
     * fileType picks which stored ids are checked, while each row's type comes from the file
     * itself. Ids repeated within data are all inserted, because dbIds is not extended during the
     * loop.
     */
    public void insertMissing(List<KdFileInfo> data, String fileType)
    {
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        List<KdFileInfo> dbData = getRecentFiles(fileType);
        List<String> dbIds = new ArrayList<String>();
        for (int i = 0; i < dbData.size(); i++)
        {
            dbIds.add(dbData.get(i).getFileId());
        }
        for (KdFileInfo info : data)
        {
            if (!dbIds.contains(info.getFileId()))
            {
                list.add(toValues(info));
            }
        }
        
        bulkInsert("myfile_recent", list.toArray(new ContentValues[list.size()]));
    }
    
    public void saveRecents(List<KdFileInfo> member, String fileType)
    {
        if (member != null && member.size() > 0)
        {
            insertMissing(member, fileType);
        }
    }
    
    public List<KdFileInfo> getRecentFiles(String fileType)
    {
        List<KdFileInfo> list = new ArrayList<KdFileInfo>();
        
        // No order is given, so rows come back in the database's order.
        Cursor c = query("myfile_recent", null, "network=? AND category=? AND myfile_type=?",
            new String[] {this.mNetwork, this.mCategory, fileType}, null);
        if (c != null && c.getCount() > 0)
        {
            while (c.moveToNext())
            {
                list.add(fromCursor(c));
            }
        }
        c.close();
        
        return list;
    }
    
    /**
     * Rebuilds the file from the json column alone.
     */
    public KdFileInfo fromCursor(android.database.Cursor c)
    {
        String json = c.getString(c.getColumnIndex("json"));
        
        return new KdFileInfo(json);
    }
    
    public static final class MyFileRecentTable implements TableDefinition
    {
        /**
         * Only myfile_type is added here.
         */
        public static final Table TABLE = new TableBuilder("myfile_recent").addColumn("myfile_type", Column.DataType.TEXT);
    }
    
}
