package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.web.ui.WebLauncher;
import com.melvenix.client.R;

/**
 * The one-time guide to "My files", shown the first time the user opens them; its button goes on
 * to the file page itself.
 */
public class MyFileTmpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = getResources().getDimensionPixelSize(R.dimen.core_myfile_guide_padding);
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(this);
        text.setText(R.string.core_myfile_guide);
        text.setGravity(Gravity.CENTER);
        root.addView(text);
        Button open = new Button(this);
        open.setText(R.string.core_myfile_guide_open);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebLauncher.openByAppIdAndUrl(MyFileTmpActivity.this, "101091498", "to=yzj_file");
                finish();
            }
        });
        root.addView(open);
        setContentView(root);
        setTitle(R.string.myfile);
    }
}
