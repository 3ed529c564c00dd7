package com.galvonex.ui.iflytek;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * Shows the text that a voice message was turned into ("extra_translate"; "extra_msgid" names
 * the message), large and selectable so it can be copied.
 */
public class VoiceChangeTextActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_text_page);
        ((TextView) findViewById(R.id.tv_text_page_title)).setText(R.string.voice_change_text_title);
        ((TextView) findViewById(R.id.tv_text_page_body)).setText(getIntent().getStringExtra("extra_translate"));
    }
}
