package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.ui.ChatSettingGroupNameModifyActivity;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rename a group: the name shown is the group's; a blank one is refused, a new one returned. */
@RunWith(RobolectricTestRunner.class)
public class GroupNameModifyTest {

    @Test
    public void aNewNameIsReturnedAndABlankOneRefused() {
        Intent intent = new Intent().putExtra("groupname", "Engineering");
        ChatSettingGroupNameModifyActivity screen =
                Robolectric.buildActivity(ChatSettingGroupNameModifyActivity.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.group_name_editor);
        assertEquals("Engineering", name.getText().toString());
        // a moment after opening, the cursor stands after the name and the keyboard is up
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("Engineering".length(), name.getSelectionStart());
        assertTrue(shadowOf(screen.getSystemService(android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible());

        name.setText("   ");
        screen.getTitleBar().getTopRightBtn().performClick();
        assertFalse(screen.isFinishing());

        name.setText("Platform team");
        screen.getTitleBar().getTopRightBtn().performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Platform team", shadowOf(screen).getResultIntent().getStringExtra("groupname"));
    }

    /** The clear button shows once a name is typed and empties the field. */
    @Test
    public void theClearButtonEmptiesTheName() {
        ChatSettingGroupNameModifyActivity screen = Robolectric.buildActivity(ChatSettingGroupNameModifyActivity.class,
                new Intent().putExtra("groupname", "Engineering")).setup().get();
        EditText name = screen.findViewById(R.id.group_name_editor);
        View clear = screen.findViewById(R.id.search_header_clear);
        name.setText("Platform");
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        assertEquals("", name.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }
}
