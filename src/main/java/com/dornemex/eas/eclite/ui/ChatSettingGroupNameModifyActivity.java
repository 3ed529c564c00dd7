/*
 * Edits a group name and hands it back to the caller. onCreate fills the field from the
 * "groupname" extra, and 200 ms later puts the cursor at the end and asks for the soft keyboard. A
 * text watcher shows or hides the clear button. The title bar's right button returns the text with
 * RESULT_OK, or shows a tip dialog when the text is blank. finish() adds an exit animation on
 * every close path.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.galvonex.utils.dialog.DialogFactory;

public class ChatSettingGroupNameModifyActivity extends SwipeBackActivity {

    EditText groupNameEditText;
    private View clearButton;

    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setTopTitle(R.string.ext_522);
        titleBar.setRightBtnText(getString(R.string.ext_523));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check trims, so "   " is rejected, but the untrimmed text is returned: "
                // Team " comes back with its spaces.
                if (!StringUtils.isEmpty(groupNameEditText.getText().toString().trim())) {
                    Intent intent = new Intent();
                    // The caller reads the new name from the "groupname" extra of the result
                    // intent.
                    intent.putExtra("groupname", groupNameEditText.getText().toString());
                    setResult(RESULT_OK, intent);
                    ChatSettingGroupNameModifyActivity.this.finish();
                } else {
                    // When the text is blank the activity stays open and no result is set.
                    DialogFactory.showTipDialog(ChatSettingGroupNameModifyActivity.this, null,
                            ChatSettingGroupNameModifyActivity.this.getString(R.string.ext_524),
                            ChatSettingGroupNameModifyActivity.this.getString(R.string.sure), null);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // This is called after super.finish() so that it applies to this exit; it runs for both
        // the save path and any other close.
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.chat_setting_groupname_editor_activity);
        initActionBar(this);
        // This requires the launching intent to carry extras.
        String groupname = getIntent().getExtras().getString("groupname");
        groupNameEditText = (EditText) findViewById(R.id.group_name_editor);
        groupNameEditText.setText(groupname);

        // This runs 200 ms after onCreate, on the view's own queue.
        groupNameEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                String queryText = groupNameEditText.getText().toString();
                // Moves the cursor to the end of the text; for "Team" the selection is 4.
                groupNameEditText.setSelection(queryText.length());
                // The keyboard is only requested if the field actually took focus.
                if (groupNameEditText.requestFocus()) {
                    InputMethodManager inputManager =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(groupNameEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);

        clearButton = findViewById(R.id.search_header_clear);

        groupNameEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // The watcher is added after the initial setText, so the button's first visibility
            // comes from the layout, not from this code.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String contentString = groupNameEditText.getText().toString();
                if (null != contentString && contentString.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // setText("") also fires the watcher, which sets GONE again; hiding here first is
                // immediate.
                clearButton.setVisibility(View.GONE);
                groupNameEditText.setText("");
            }
        });
    }
}
