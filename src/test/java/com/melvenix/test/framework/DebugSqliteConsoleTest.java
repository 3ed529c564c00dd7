package com.melvenix.test.framework;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.ui.activity.DebugSqliteActivity;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Debug SQL console: a statement typed against the chosen database runs there, and a
 * select prints its rows; the other button clears cached messages.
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

    /** "Other" offers bulk clears; clearing one group's messages leaves the other groups' ones. */
    @Test
    public void clearingAGroupsMessagesLeavesTheOtherGroups() {
        for (String group : new String[]{"g-clear", "g-keep"}) {
            RecMessageItem message = new RecMessageItem();
            message.msgId = group + "-m1";
            message.groupId = group;
            MsgCacheItem.insertOrUpdate(group, message, false);
        }
        DebugSqliteActivity console = Robolectric.buildActivity(DebugSqliteActivity.class).setup().get();
        console.findViewById(R.id.btn_other).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) ask.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("g-clear");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(MsgCacheItem.loadMsg("g-clear", "g-clear-m1"));
        assertNotNull(MsgCacheItem.loadMsg("g-keep", "g-keep-m1"));
    }
}
