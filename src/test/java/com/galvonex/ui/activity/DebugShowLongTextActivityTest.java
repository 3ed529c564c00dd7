package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A long message text opened from the chat's debug menu is shown whole. */
@RunWith(RobolectricTestRunner.class)
public class DebugShowLongTextActivityTest {

    @Test
    public void showsTheTextItWasOpenedWith() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 500; i++) {
            text.append("line ").append(i).append('\n');
        }
        Intent intent = DebugShowLongTextActivity.createLaunchIntent(ApplicationProvider.getApplicationContext(), text.toString());

        DebugShowLongTextActivity activity = Robolectric.buildActivity(DebugShowLongTextActivity.class, intent).setup().get();

        assertEquals(text.toString(), ((TextView) activity.findViewById(R.id.tv)).getText().toString());
    }
}
