package com.melvenix.test.framework;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvonex.ui.activity.DebugSqliteActivity;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Debug SQL console (A7.20): a statement typed against the chosen database runs there, and a
 * select prints its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugSqliteConsoleTest {

    @Test
    public void aTableMadeInTheConsoleIsReadBackByASelect() {
        DebugSqliteActivity console = Robolectric.buildActivity(DebugSqliteActivity.class).setup().get();
        ((RadioGroup) console.findViewById(R.id.rg)).check(R.id.rb_xt);
        EditText sql = console.findViewById(R.id.et_sql);
        sql.setText("CREATE TABLE probe(word TEXT)");
        console.onClickExecuteSql(null);
        sql.setText("INSERT INTO probe VALUES('kept')");
        console.onClickExecuteSql(null);
        sql.setText("select word from probe");
        console.onClickExecuteSql(null);

        String result = ((TextView) console.findViewById(R.id.tv_result)).getText().toString();
        assertTrue(result, result.contains("word=kept"));
    }
}
