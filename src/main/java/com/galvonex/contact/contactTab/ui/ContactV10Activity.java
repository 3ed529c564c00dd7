package com.galvonex.contact.contactTab.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.melvenix.android.ui.SwipeBackActivity;

/** The contacts tab as a screen of its own. */
public class ContactV10Activity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.content + 1);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(root.getId(), createFragment())
                    .commit();
        }
    }

    protected Fragment createFragment() {
        return new XTColleagueFragmentFeatureV10();
    }
}
