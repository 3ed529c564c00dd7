/*
 * Keeps keyword search history in the SearchHistory table, scoped by the open_eid from Me.get()
 * and a type string. saveKeyword tries to update the row with the same keyword, eid and type to a
 * fresh millisecond timestamp, and inserts only when no row changed, so each combination keeps one
 * row. getRecentKeywords reads rows newest first by update_time. deleteByType clears one type for
 * the current eid.
 */
package com.galvonex.search.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.dao.BaseDao;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.TableProvider;
import com.melvenix.android.data.database.TableSchema;
import com.melvenix.android.data.database.TableSchemaBuilder;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.tencent.wcdb.Cursor;
import com.melvenix.android.dao.DatabaseManager;
import com.galvonex.search.entity.SearchKeyword;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao extends BaseDao<SearchKeyword> {
    /**
     * Static, so every instance shares it, but only deleteByType synchronizes on it; saves and
     * reads do not wait for it.
     */
    private static final Object lock = new Object();

    public SearchHistoryDao() {
        super("");
    }

    /**
     * Returns the number of rows deleted. Type must match exactly, so rows whose type is null are
     * not removed by a non-null argument.
     */
    public int deleteByType(String mSearchType) {
        synchronized (lock) {
            int count = DatabaseManager.getHelper().getWritableDatabase().delete("SearchHistory", "eid = ? and type = ?", new String[]{
                    Me.get().open_eid, mSearchType});
            return count;
        }
    }

    public List<SearchKeyword> getRecentKeywords(int n,String searchType) {
        if (n <= 0) return null;
        Cursor cursor = null;
        // Type "0" selects every type except "1", null included: rows typed "0", "2" and null are
        // returned, "1" is not. Any other value matches only that type.
        if ("0".equals(searchType)){
            cursor = queryWithLimit("SearchHistory", null, "eid = ? and (type <> ? or type is null)", new String[] { Me.get().open_eid,"1" }, "update_time DESC", String.valueOf(n));
        }else {
            cursor = queryWithLimit("SearchHistory", null, "eid = ? and type =  ?", new String[] { Me.get().open_eid,searchType }, "update_time DESC", String.valueOf(n));
        }
        List<SearchKeyword> list =null;
        // With no matching rows, as with n <= 0 above, the caller gets null rather than an empty
        // list.
        if(cursor.moveToFirst()){
            list = new ArrayList();
            while(!cursor.isAfterLast()) {
                SearchKeyword kw = new SearchKeyword();
                kw.keyWord = cursor.getString(cursor.getColumnIndex("key_word"));
                kw.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
                kw.eid = cursor.getString(cursor.getColumnIndex("eid"));
                kw.type= cursor.getString(cursor.getColumnIndex("type"));
                list.add(kw);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    public void saveKeyword(String kw,String searchType) {
        if(TextUtils.isEmpty(kw))return;
        ContentValues values = new ContentValues();
        values.put("key_word", kw);
        values.put("update_time", String.valueOf(System.currentTimeMillis()));
        values.put("type",searchType);
        // With an empty open_eid the eid column is left out, so an inserted row stores null there.
        if (!StringUtils.isEmpty(Me.get().open_eid)) {
            values.put("eid", Me.get().open_eid);
        }
        // Rows are matched by key_word, eid and type, so the same keyword saved under another eid
        // or type gets its own row.
        String eid = Me.get().open_eid;
        // ifnull turns stored nulls into '', and null arguments are passed as '', so a null eid or
        // type matches rows saved with null or ''. A hit refreshes update_time, moving the keyword
        // to the top of getRecentKeywords.
        int n = this.update("SearchHistory", values, "key_word =? and ifnull(eid, '') = ? and ifnull(type, '') = ?",
                new String[] { kw, eid == null ? "" : eid, searchType == null ? "" : searchType });
        if (n <= 0)
            this.insert("SearchHistory", values);
    }

    public static final class SearchHistoryTable implements TableProvider {
        /**
         * Columns read and written by name in the queries above; all are TEXT, including
         * update_time.
         */
        public static final TableSchema TABLE = new TableSchemaBuilder("SearchHistory")
                .addColumn("key_word", Column.DataType.TEXT)
                .addColumn("update_time", Column.DataType.TEXT)
                .addColumn("eid", Column.DataType.TEXT)
                .addColumn("type", Column.DataType.TEXT);
    }


}
