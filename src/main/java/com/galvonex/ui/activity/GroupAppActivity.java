/*
 * Shows a screen with a vertical RecyclerView filled by GroupAppAdapter under a title bar set up
 * in setupTitleBar.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.galvonex.ui.adapter.GroupAppAdapter;

public class GroupAppActivity extends SwipeBackActivity {

    private RecyclerView mRecyclerView;
    private GroupAppAdapter appAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_app);
        initActionBar(this);
        initView();
    }

    /**
     * A vertical, non-reversed LinearLayoutManager lists the adapter's items top to bottom.
     */
    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        appAdapter = new GroupAppAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(appAdapter);

    }

    /**
     * Adds the title and the pop-up button's text from string resources after the base title bar
     * is set up.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(getString(R.string.group_app));
        titleBar.setPopUpBtnStatus(0);
        titleBar.setPopUpBtnText(getString(R.string.group_app_manager));
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }
}
