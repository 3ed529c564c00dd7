/*
 * Shows the list of authorization types returned by AppAuthModel.getAuthTypeList and lets the user
 * open one of them. onCreate inflates the layout, then runs findViews, setupList and bindListeners
 * in that order: setupList needs the views found first, and bindListeners needs the adapter that
 * setupList creates. When the request finishes, one callback makes exactly one of the list and the
 * empty box visible. Tapping a row starts AppPersonAuthActivity with the tapped AuthType under the
 * extra key "extra_auth_type", which that activity reads back in its handleIntent.
 */
package com.galvonex.ui.activity.lightapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.ui.adapter.AppPermissionSettingAdapter;
import com.galvonex.ui.model.AppAuthModel;

import java.util.ArrayList;
import java.util.List;

public class AppPermissionSettingActivity extends SwipeBackActivity {
    private RecyclerView authTypeList;
    private AppPermissionSettingAdapter adapter;
    private View emptyView;

    /**
     * The model issues the request, and both callbacks below run against the views and adapter set
     * up before it is called.
     */
    private AppAuthModel model = new AppAuthModel();

    private void findViews() {
        authTypeList = findViewById(R.id.rv_auth_type_list);
        emptyView = findViewById(R.id.ll_empty_box);
    }

    private void setupList() {
        titleBar.setTopTitle(R.string.app_permission_setting_1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        authTypeList.setLayoutManager(layoutManager);
        adapter = new AppPermissionSettingAdapter(this);
        authTypeList.setAdapter(adapter);

        // The request is sent only after the adapter is attached, so either callback can hand data
        // to it at once.
        model.getAuthTypeList(new Response.ResponseCallback<List<AppAuthTypeListRequest.AuthType>>() {
            @Override
            protected void onFail(NetworkException e) {
                // On failure the adapter gets an empty list, so its item count drops to zero, and
                // the empty box replaces the list.
                adapter.setData(new ArrayList<>());
                authTypeList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onSuccess(List<AppAuthTypeListRequest.AuthType> result) {
                adapter.setData(result);
                adapter.notifyDataSetChanged();
                // A null or zero-size result counts as empty. For example, an empty list hides the
                // RecyclerView and shows ll_empty_box; three types show the list and hide the box.
                if (result == null || result.size() == 0) {
                    authTypeList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    authTypeList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void bindListeners() {
        adapter.setListener(new AppPermissionSettingAdapter.ItemClickListener<AppAuthTypeListRequest.AuthType>() {
            @Override
            public void onItemClick(AppAuthTypeListRequest.AuthType authType) {
                Intent intent = new Intent();
                intent.setClass(AppPermissionSettingActivity.this, AppPersonAuthActivity.class);
                // The key must match the one AppPersonAuthActivity reads in handleIntent.
                // Otherwise that screen gets a null type and loads nothing.
                intent.putExtra("extra_auth_type", authType);
                AppPermissionSettingActivity.this.startActivity(intent);
            }
        });

    }

    private void handleIntent(Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_permission_setting);
        initActionBar(this);
        handleIntent(getIntent());
        findViews();

        setupList();

        bindListeners();
    }
}
