/*
 * Shows the team's enabled apps in a list that an app manager can reorder by dragging, delete and
 * open, and whose status action can be started. The title's right button switches edit mode and
 * saves the order when leaving it. In edit mode the back key asks to save or discard a changed
 * order. Outside edit mode it sends a forced app-list refresh broadcast before closing. The
 * presenter changes the list only through the EnterpriseSortView methods, which forward to
 * DragRecyclerViewAdapter. The editMode and sortChanged flags, shared by the title bar, item
 * listener and back handler, decide what leaving edit mode does.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dailog.DialogBuilder;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.DragRecyclerViewAdapter;
import com.melvenix.android.ui.contract.EnterpriseSortView;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.melvenix.android.ui.viewmodel.EnterpriseSortPresenter;
import com.melvenix.android.ui.viewmodel.EnterpriseSortPresenter2;
import com.melvenix.android.util.AppListCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.stat.StatHelper;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.List;

public class EnterpriseSortActivity extends SwipeBackActivity
        implements EnterpriseSortView {

    private EnterpriseSortPresenter2 presenter;

    private DragRecyclerViewAdapter adapter;
    private boolean editMode = false;

    private RecyclerView recyclerView;

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.enterprise_app_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DragRecyclerViewAdapter(recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setListener(itemListener);
    }

    /**
     * Stores the flag and passes it to the adapter before updating the title bar. Entering edit
     * mode clears sortChanged, so only drags made in this edit session trigger the save prompt.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;

        adapter.setEditMode(editMode);
        if (EnterpriseSortActivity.this.editMode) {
            sortChanged = false;
            mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark,
                    getResources().getString(R.string.nav_back));
            mTitleBar.setRightBtnText(getString(R.string.enterprise_done));
        } else {
            mTitleBar.setRightBtnText(R.string.enterprise_edit_sort);
            mBackBtnText = getString(R.string.nav_back);
            // Outside edit mode the back button shows the caller's BUNDLE_TITLEBAR_TITLE extra if
            // it is non-empty, otherwise the standard back text.
            if (getIntent() != null) {
                String title = getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
                if (!TextUtils.isEmpty(title))
                    mBackBtnText = title;
            }
            mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, mBackBtnText);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.enterprise_enable);
        // Only app managers see the edit or done button. INVISIBLE keeps its space in the title
        // bar.
        mTitleBar.setRightBtnStatus(TeamSettings.isAppManager() ? View.VISIBLE : View.INVISIBLE);
        mTitleBar.setRightBtnText(R.string.enterprise_edit_sort);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EnterpriseSortActivity.this.editMode) {
                    // Leaving edit mode saves the adapter's current order. Entering it only logs a
                    // trace event.
                    presenter.saveOrder(adapter.getDataList());
                } else {
                    TraceUtil.onEvent("app_companyopenedapp_edit");
                }
                // This is read before the toggle below, so entering edit mode calls
                // setLoading(true) and leaving it calls setLoading(false).
                presenter.setLoading(!editMode);
                setEditMode(!EnterpriseSortActivity.this.editMode);
            }
        });
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private ProgressDialog mProgressDialog;

    @Override
    public void showBaseError(String msg) {

    }

    @Override
    public void hideLoading() {
        // Closes only the ProgressDialog created by showSortError, if it is showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        LoadingDialogManager.getInstance().dismissLoading();
    }

    @Override
    public void updateSortItem(int position, EnterpriseSortItemWrapper var) {
        adapter.updateItem(position, var);
    }

    @Override
    public void showAuthResult(GetOpenAppAuthResp.GetOpenAppAuthRespParams auth, PortalModel var) {
        // Opens DredgeAppActivity with the app and its permission detail under the two extra keys
        // that activity reads.
        Intent intent = new Intent();
        intent.setClass(EnterpriseSortActivity.this, DredgeAppActivity.class);
        intent.putExtra("extra_app_portal", var);
        intent.putExtra("extra_app_permission_detail", auth);
        startActivity(intent);
    }

    @Override
    public void showSortItems(List<EnterpriseSortItemWrapper> list) {
        adapter.setData(list);
    }

    @Override
    public void moveSortItem(int position, EnterpriseSortItemWrapper var) {
        adapter.moveItem(position, var);
    }

    @Override
    public void removeItem(int position, EnterpriseSortItemWrapper var) {
        adapter.removeItem(position, var);
    }

    @Override
    public void showSortError(String message) {
        // Created once and reused for later messages. It cannot be cancelled by an outside touch;
        // hideLoading or onDestroy dismisses it.
        if (mProgressDialog == null)
            mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    @Override
    public void showSortMessage(String message) {
        LoadingDialogManager.getInstance().showLoading(this, message);
    }

    @Override
    public void showBaseMessage(String message) {
        if (message != null)
            ToastUtil.showToast(EnterpriseSortActivity.this, message);
    }


    private boolean adminFlag = false;

    /**
     * Built when the activity object is created, before presenter is set. Each callback reads
     * presenter only when an item event occurs after onCreate.
     */
    private DragRecyclerViewAdapter.OnItemActionListener itemListener = new DragRecyclerViewAdapter.OnItemActionListener() {

        @Override
        public void onItemMove(int currentPosition, int lastPosition, Object item) {
            presenter.moveItem(currentPosition, lastPosition, (EnterpriseSortItemWrapper) item);

            // Marks the order as changed, so leaving edit mode with back will ask whether to save.
            sortChanged = true;
            bChanged = true;
        }

        @Override
        public void onItemOpen(int position, Object o) {
            // The trace event is tagged with one of two role labels, depending on whether the user
            // is an app manager.
            TraceUtil.traceEvent("app_detail_open", TeamSettings.isAppManager() ? "应用管理员" : "普通用户");
            presenter.openItem(position, (EnterpriseSortItemWrapper) o);
        }

        @Override
        public void onItemDelete(final int position, final Object object) {
            // Nothing is removed until the user confirms. The title names the app through the
            // enterprise_is_delete format string, and cancel or an outside touch leaves the list
            // unchanged.
            new DialogBuilder()
                    .setTitle(String.format(getString(R.string.enterprise_is_delete), ((EnterpriseSortItemWrapper) object).getPortalModel().getAppName()))
                    .setMessage(getString(R.string.remove_app_warm)).setCancelable(true).setCanceledOnTouchOutside(true)
                    .setLeftBtnText(EnterpriseSortActivity.this.getResources().getString(R.string.btn_cancel))
                    .setRightBtnText(getString(R.string.timeline_menu_delete))
                    .setRightBtnListener(new MyDialogBase.DialogConfirmListener() {
                        @Override
                        public void onConfirm(View dialogInterface) {
                            bChanged = true;
                            presenter.removeItem(position, (EnterpriseSortItemWrapper) object);
                        }
                    })
                    .create(EnterpriseSortActivity.this)
                    .show();

        }

        @Override
        public void onItemClick(int position, Object o) {
            final EnterpriseSortItemWrapper item = (EnterpriseSortItemWrapper) o;
            // The StatHelper record runs only for reqStatus 0 or 3, but every click still reaches
            // presenter.clickItem.
            if (item.getPortalModel().reqStatus == 0
                    || item.getPortalModel().reqStatus == 3) {
                StatHelper.record("应用行");
            }

            presenter.clickItem(position, item);
        }

        @Override
        public void onItemStatusClick(final int position, Object var) {
            EnterpriseSortItemWrapper item = (EnterpriseSortItemWrapper) var;
            // The status control hands the wrapped item to the presenter's dredge handling,
            // without a position.
            presenter.handleDredge(item);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes a result with request code 1 that carries a non-null serializable "portal" extra.
        // It wraps the app as view type 1 and lets the presenter add it to the list.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data.hasExtra("portal")
                    && data.getSerializableExtra("portal") != null) {
                PortalModel portalModel = (PortalModel) data.getSerializableExtra("portal");
                EnterpriseSortItemWrapper var = new EnterpriseSortItemWrapper();
                var.setPortalModel(portalModel);
                var.setViewType(1);
                presenter.addItem(var);
            }
        }
    }

    private boolean sortChanged = false;
    private boolean bChanged = false;

    @Override
    public void onBackPressed() {
        // In edit mode back only leaves edit mode and never closes the screen. With a changed
        // order the dialog decides: discard reloads the data from the presenter so the local drag
        // order is dropped, and save sends the adapter's order. With no change it simply leaves
        // edit mode.
        if (editMode) {
            if (sortChanged) {
                new DialogBuilder()
                        .setMessage(getString(R.string.enterprise_save_sort)).setCancelable(true).setCanceledOnTouchOutside(true)
                        .setLeftBtnText(getString(R.string.enterprise_discard))
                        .setRightBtnText(getString(R.string.enterprise_save))
                        .setLeftBtnListener(new MyDialogBase.DialogConfirmListener() {
                            @Override
                            public void onConfirm(View dialogInterface) {
                                presenter.setLoading(false);
                                presenter.loadData();
                                setEditMode(false);
                            }
                        })
                        .setRightBtnListener(new MyDialogBase.DialogConfirmListener() {
                            @Override
                            public void onConfirm(View dialogInterface) {
                                presenter.saveOrder(adapter.getDataList());
                                presenter.setLoading(false);
                                setEditMode(false);
                            }
                        })
                        .create(this).show();
            } else {
                presenter.setLoading(false);
                setEditMode(false);
            }
        } else {
            // When closing normally, a forced refresh broadcast is sent first so app lists built
            // elsewhere from AppListCache are rebuilt.
            AppListCache.sendForceRefreshBroadcast();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set from the team's enter-verified setting equal to "1".
        adminFlag = "1".equals(TeamSettings.getEnterVerified());
        // The layout must be set before setupTitleBar and initViews, since both look up views in
        // it. The presenter gets its view before its own onCreate runs.
        setContentView(R.layout.act_app_enterprise_sort);
        setupTitleBar(this);

        initViews();

        presenter = new EnterpriseSortPresenter(this);
        presenter.setView(this);
        presenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog before the activity is torn down, so it is not left
        // attached to a destroyed window.
        hideLoading();
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }
}
