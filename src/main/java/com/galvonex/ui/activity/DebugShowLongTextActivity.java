/*
 * Shows a string passed in through the launch intent in one text view, so long debug text can be
 * read in full.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvenix.client.R;

public class DebugShowLongTextActivity extends AppCompatActivity {

    /**
     * Builds the intent that onCreate reads back, so the extra key "text" must match on both
     * sides; a null text shows an empty view.
     */
    public static Intent createLaunchIntent(Context context, String text) {
        Intent intent = new Intent(context, DebugShowLongTextActivity.class);
        intent.putExtra("text", text);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_show_msg_detail);
        String text = getIntent().getStringExtra("text");
        TextView tv = findViewById(R.id.tv);
        tv.setText(text);
    }
}
