/*
 * Shows the managers of one group and lets the user add or remove them. It reads the group id from
 * its intent, asks EditManagerViewModel to load the managers, and then applies four kinds of
 * update: the full list, added people, a removed id, and the user removing themself, which closes
 * the screen. Edit mode is toggled from the title bar or by a long press; it shows the adapter's
 * check views and disables the add button. Deletes need confirmation and are refused when one
 * manager is left. The header shows the count against Group.MAX_MANAGER_COUNT.
 */
package com.galvonex.group.edit_manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.DividerFactory;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.List;

public class EditManagerActivity extends SwipeBackActivity {

    private TextView addButton;
    private TextView titleView;

    EditManagerViewModel viewModel;
    private EditManagerAdapter adapter;

    /**
     * True while the adapter's check views are shown; only toggleEditMode changes it.
     */
    private boolean editMode;

    /**
     * Opened for a result, so the caller hears back under requestCode when this screen closes.
     */
    public static void start(Activity activity, String groupId, int requestCode) {
        Intent intent = new Intent(activity, EditManagerActivity.class);
        intent.putExtra("groupId", groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_group_managers);
        initActionBar(this);
        initView();

        // Observing must follow initView, because the observers write to adapter and titleView.
        observeViewModel();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        topBar.setTopTitle(getString(R.string.chat_setting_changer_manager));
        topBar.setRightBtnText(R.string.edit);
        topBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
                TraceUtil.traceEvent("session_settings_manager_edit", "TitleBar");
            }
        });
    }

    private void initView() {
        addButton = findViewById(R.id.act_edit_group_manager_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view model reads the group that loadManagers cached, so this relies on
                // loading having finished.
                viewModel.openSelector();
                TraceUtil.trackEvent("session_settings_manager_add");
            }
        });

        titleView = findViewById(R.id.act_edit_group_manager_title);

        RecyclerView recyclerView = findViewById(R.id.act_edit_group_manager_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EditManagerAdapter(this);
        recyclerView.addItemDecoration(DividerFactory.createDefaultDivider(this));
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new AbsGroupMemberAdapter.ItemClickListener() {
            @Override
            public void onItemClick(PersonDetail personDetail, int position, int viewType) {
                ActivityNavigator.openPersonInfoSimple(EditManagerActivity.this, personDetail);
            }
        });


        adapter.setItemLongClickListener(new AbsGroupMemberAdapter.ItemLongClickListener() {
            @Override
            public boolean onItemLongClick(PersonDetail personDetail, int position, int viewType) {
                toggleEditMode();
                TraceUtil.traceEvent("session_settings_manager_edit", "LongClick");
                return true;
            }
        });

        adapter.setDeleteListener(new EditManagerAdapter.DeleteListener() {
            @Override
            public void onDelete(final PersonDetail personDetail) {
                // The last manager cannot be removed, so a one-button notice shows instead of the
                // confirmation.
                if (adapter.getDatas().size() <= 1){
                    DialogFactory.showDialog(EditManagerActivity.this, "", getString(R.string.manager_min_tips), getString(R.string.sure), null);
                }else{
                    DialogFactory.showTwoButtonDialog(EditManagerActivity.this, "", getString(R.string.delete_manager_tips), getString(R.string.cancel), null, getString(R.string.sure), new MyDialogBase.DialogConfirmListener() {
                        @Override
                        public void onConfirm(View btn) {
                            // The request goes out only after confirmation, and the row disappears
                            // when the view model reports the removed id.
                            viewModel.delete(personDetail.id);
                        }
                    });
                }
            }
        });
    }

    private void observeViewModel() {
        viewModel = EditManagerViewModel.of(this);
        viewModel.getMembersLiveData().observe(this, new Observer<List<PersonDetail>>() {
            @Override
            public void onChanged(List<PersonDetail> members) {
                // Full replacement: the adapter list is cleared and refilled from the loaded
                // managers.
                adapter.getDatas().clear();
                adapter.getDatas().addAll(members);
                adapter.notifyDataSetChanged();
                updateTitle();
            }
        });
        viewModel.getSelfRemovedLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // The screen closes once the user's own manager entry has been removed.
                finish();
            }
        });
        viewModel.getAddedLiveData().observe(this, new Observer<List<PersonDetail>>() {
            @Override
            public void onChanged(List<PersonDetail> details) {
                // Added people are appended to the list already shown.
                adapter.getDatas().addAll(details);
                adapter.notifyDataSetChanged();
                updateTitle();
            }
        });
        viewModel.getRemovedIdLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                adapter.removeById(s);
                updateTitle();
            }
        });
        viewModel.loadManagers(getIntent().getStringExtra("groupId"));
    }

    private void toggleEditMode() {
        editMode = !editMode;
        topBar.setRightBtnText(editMode ? R.string.done : R.string.edit);
        // The adapter redraws only when the mode actually changes.
        adapter.setEditMode(editMode);
        updateAddButton();
    }

    private void updateTitle() {
        // The adapter has no header rows, so its item count equals the number of managers.
        titleView.setText(DeviceUtils.getFormattedString(R.string.manager_im_format, adapter.getItemCount(), Group.MAX_MANAGER_COUNT));
        updateAddButton();
    }

    private void updateAddButton() {
        // Adding is blocked in edit mode and once the list reaches the maximum, so at the maximum
        // the button stays disabled even after edit mode ends.
        if (editMode || adapter.getItemCount() >= Group.MAX_MANAGER_COUNT) {
            addButton.setEnabled(false);
            addButton.setTextColor(getResources().getColor(R.color.fc3));
        } else {
            addButton.setEnabled(true);
            addButton.setTextColor(getResources().getColor(R.color.fc5));
        }
    }
}
