package com.galvonex.search.home;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galvonex.search.all.SearchAllFragment;
import com.melvenix.android.ui.SwipeBackActivity;

/** The global search screen: a keyword box above the "all" search tab, which searches the typed keyword. */
public class SearchMainActivity extends SwipeBackActivity {

    private EditText keywordInput;
    private SearchAllFragment allFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        keywordInput = new EditText(this);
        keywordInput.setSingleLine(true);
        root.addView(keywordInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.content + 1);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        if (savedInstanceState == null) {
            allFragment = SearchAllFragment.newInstance(0);
            getSupportFragmentManager().beginTransaction().add(content.getId(), allFragment).commit();
        } else {
            allFragment = (SearchAllFragment) getSupportFragmentManager().findFragmentById(content.getId());
        }
        // The "all" tab is the one shown; it takes the typed keyword as its text watcher.
        allFragment.setUserVisibleHint(true);
        keywordInput.addTextChangedListener(allFragment);
    }

    public String getSearchKeyword() {
        return keywordInput == null ? "" : keywordInput.getText().toString().trim();
    }
}
