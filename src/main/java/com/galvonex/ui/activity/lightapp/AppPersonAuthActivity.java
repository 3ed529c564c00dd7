/*
 * Lists each app's permission state for one authorization type and lets the user toggle it. The
 * AuthType arrives through the "extra_auth_type" intent extra set by AppPermissionSettingActivity.
 * If the extra is missing, the title is left unchanged and no list is requested, so the list stays
 * empty. Loading goes through AppAuthModel.getPersonAuthList with the current user's ids from
 * Me.get(). A tap is handled in two places: AppPersonalAuthAdapter flips the item's status first,
 * then this activity redraws the row and sends the new status through AppAuthModel.updateAppAuth.
 */
package com.galvonex.ui.activity.lightapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.request.AppPersonAuthListReq;
import com.galvonex.ui.adapter.AppPersonalAuthAdapter;
import com.galvonex.ui.model.AppAuthModel;

import java.util.List;

/**
 * Description:个人权限
 *
 */
public class AppPersonAuthActivity extends SwipeBackActivity {
    private RecyclerView authTypeList;
    private AppPersonalAuthAdapter adapter;
    private View emptyView;
    /**
     * This is null when the extra is absent. Every use is either null-checked or reachable only
     * after the list has loaded, and loading also requires a non-null type.
     */
    private AppAuthTypeListRequest.AuthType authType;
    private AppAuthModel model = new AppAuthModel();

    private void findViews() {
        authTypeList = findViewById(R.id.rv_auth_type_list);
        emptyView = findViewById(R.id.ll_empty_box);
    }

    private void setupList() {
        if (authType != null) {
            titleBar.setTopTitle(authType.getName());
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        authTypeList.setLayoutManager(layoutManager);
        adapter = new AppPersonalAuthAdapter();
        authTypeList.setAdapter(adapter);
    }

    private void bindListeners() {
        adapter.setListener(new AppPersonalAuthAdapter.ItemClickListener<AppPersonAuthListReq.AppPersonAuthItem>() {
            @Override
            public void onItemClick(AppPersonAuthListReq.AppPersonAuthItem item) {
                // The adapter has already flipped the item's status before calling this, so the
                // refresh shows the switch in its new position before the server answers.
                adapter.notifyDataSetChanged();
                // This sends the status after it has been flipped. If the update fails, the status
                // is flipped back so the switch shows the saved state.
                model.updateAppAuth(Me.get().oId, item.getAppId(), Me.get().open_eid, authType.getType(), item.getStatus(), new Response.ResponseCallback<Object>() {
                    @Override
                    protected void onFail(NetworkException e) {
                        // Undo example: the tap turned 0 into 1 and sent 1; on failure 1 becomes 0
                        // again and the refresh redraws the switch as off.
                        item.setStatus(item.getStatus() == 1 ? 0 : 1);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onSuccess(Object result) {

                    }
                });
            }
        });

    }

    private void handleIntent(Intent intent) {
        // This returns null when the extra is absent. The cast requires the extra to be the
        // AuthType that AppPermissionSettingActivity put there.
        authType = (AppAuthTypeListRequest.AuthType) intent.getSerializableExtra("extra_auth_type");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_person_auth_list);
        initActionBar(this);
        // handleIntent must run before setupList, which reads authType for the title, and before
        // the request below.
        handleIntent(getIntent());
        findViews();

        setupList();

        bindListeners();

        if (authType != null) {
            // The type is sent as a string here, while updateAppAuth receives authType.getType()
            // unchanged.
            model.getPersonAuthList(Me.get().oId, Me.get().openId, authType.getType() + "", Me.get().open_eid, new Response.ResponseCallback<List<AppPersonAuthListReq.AppPersonAuthItem>>() {
                @Override
                protected void onFail(NetworkException e) {
                    // On failure the adapter keeps whatever data it had; only the list is hidden
                    // and the empty box shown.
                    authTypeList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

                @Override
                protected void onSuccess(List<AppPersonAuthListReq.AppPersonAuthItem> result) {
                    adapter.setData(result);
                    adapter.notifyDataSetChanged();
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
    }


}
