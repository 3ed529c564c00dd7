/*
 * Debug screen that runs hand-typed SQL against one of the app's databases and offers preset
 * deletes of cached message data. The radio group picks the database. Text with a select prefix
 * runs as a query whose rows are dumped into the result view, and any other text runs as a
 * statement. The views are looked up in onCreate, and both click handlers rely on them.
 */
package com.galvonex.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.context.AccountConstants;

public class DebugSqliteActivity extends AppCompatActivity {
    RadioGroup databaseSelector;
    EditText sqlInput;
    TextView resultView;


    public void onClickExecuteSql(View view) {
        SQLiteDatabase db = null;
        // The first two buttons both open the writable database of DatabaseManager's helper, and
        // the third opens the default store database; with no button checked, db stays null and
        // the toast below reports the failure.
        switch (databaseSelector.getCheckedRadioButtonId()) {
            case R.id.rb_melvenix: {
                db = DatabaseManager.getHelper().getWritableDatabase();
            }
            break;
            case R.id.rb_yzj: {
                db = DatabaseManager.getHelper().getWritableDatabase();
            }
            break;
            case R.id.rb_xt: {
                db = StoreManager.getDefaultWritableDb();
            }
            break;
        }

        if (db == null) {
            Toast.makeText(this, "获取db失败", Toast.LENGTH_SHORT).show();
            return;
        }

        String sql = sqlInput.getText().toString();
        // Only these three exact spellings at the very start count as a query; leading spaces or
        // mixed case such as "sElect" send the text to execSQL, which returns no rows.
        if (sql.startsWith("select") || sql.startsWith("SELECT") || sql.startsWith("Select")) {
            try {
                // The cursor is closed once dumpCursorToString has read every row into the
                // returned string.
                Cursor cursor = db.rawQuery(sql, null);
                // Any exception from the query is caught below and shown as a toast, so a bad
                // statement leaves the previous result text in place.
                String result = DatabaseUtils.dumpCursorToString(cursor);
                cursor.close();
                resultView.setText(result);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // Only SQLException is caught here, while the query branch catches every
                // Exception.
                db.execSQL(sql);
            } catch (SQLException e) {
                e.printStackTrace();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_sqlite);
        databaseSelector = findViewById(R.id.rg);
        sqlInput = findViewById(R.id.et_sql);
        resultView = findViewById(R.id.tv_result);
    }

    public void onClickOther(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Item positions map to the switch cases below: 0 clears the default store's message
        // tables, 1 clears them in the database got for AccountConstants.EXT_ID_SUFFIX, and 2 asks
        // for a group id.
        builder.setItems(new String[]{
                "清空当前personId的全部内部消息数据",
                "清空全部外部消息数据",
                "清空某个group的消息数据"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // MsgCacheItem and MsgSlice are emptied with no WHERE clause, so every row
                        // goes, and the toast follows only if neither call throws.
                        StoreManager.getDefaultWritableDb().execSQL("DELETE FROM MsgCacheItem");
                        StoreManager.getDefaultWritableDb().execSQL("DELETE FROM MsgSlice");
                        Toast.makeText(DebugSqliteActivity.this, "done", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        DatabaseManager.getDatabase(AccountConstants.EXT_ID_SUFFIX, true).execSQL("DELETE FROM MsgCacheItem");
                        DatabaseManager.getDatabase(AccountConstants.EXT_ID_SUFFIX, true).execSQL("DELETE FROM MsgSlice");
                        Toast.makeText(DebugSqliteActivity.this, "done", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        AlertDialog.Builder builder = new AlertDialog.Builder(DebugSqliteActivity.this);
                        final EditText input = new EditText(DebugSqliteActivity.this);
                        builder.setView(input);
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String groupId = input.getText().toString();
                                if (TextUtils.isEmpty(groupId)) {
                                    Toast.makeText(DebugSqliteActivity.this, "groupId empty", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The group id both picks the database through getDatabase and is
                                // bound as the WHERE parameter, so only that group's rows in
                                // MsgCacheItem and MsgSlice are removed.
                                DatabaseManager.getDatabase(groupId, true).execSQL("delete from MsgCacheItem where groupId = ?", new String[]{groupId});
                                DatabaseManager.getDatabase(groupId, true).execSQL("delete from MsgSlice where groupId = ?", new String[]{groupId});
                                Toast.makeText(DebugSqliteActivity.this, "done", Toast.LENGTH_SHORT).show();
                            }
                        });
                        builder.show();
                        break;
                }
            }
        });
        builder.show();
    }
}
