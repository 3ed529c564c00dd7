/*
 * Lists the holders of an app permission as mixed rows of tags, departments, members and roles,
 * each with its own layout and view holder. Items are appended through addItems and kept sorted by
 * their index. getItemViewType maps each wrapper's view type onto one of four integer constants;
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills it. Rows are
 * display-only: arrows, check marks and similar selection controls from the shared layouts are
 * hidden.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.viewholder.DepartmentViewHolder;
import com.melvenix.android.ui.viewholder.MemberViewHolder;
import com.melvenix.android.ui.viewholder.TagViewHolder;
import com.melvenix.client.R;
import com.galvonex.ui.adapter.viewholder.RoleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChangeAppPermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Kept in index order by addItems; starts empty, so the count is 0 before the first add.
     */
    private List<ChangeAppPermissionWrapper> items = new ArrayList<>();

    /**
     * These values pair getItemViewType with onCreateViewHolder and onBindViewHolder inside this
     * adapter, so they only need to be distinct.
     */
    private final int TYPE_TAG = 0;
    private final int TYPE_DEPARTMENT = 1;
    private final int TYPE_MEMBER = 2;
    private final int TYPE_ROLE = 3;

    public ChangeAppPermissionAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addItems(List<ChangeAppPermissionWrapper> items) {
        // New items are appended to the existing ones, and then the whole list is re-sorted
        // ascending by index. For example, current indexes 1 and 4 plus new 3 and 2 give 1, 2, 3,
        // 4, and equal indexes keep insertion order. Nothing is signalled, so the caller must
        // refresh the list afterwards.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        this.items.addAll(items);

        Collections.sort(this.items, new Comparator<ChangeAppPermissionWrapper>() {
            @Override
            public int compare(ChangeAppPermissionWrapper o1, ChangeAppPermissionWrapper o2) {
                return o1.getIndex() - o2.getIndex();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // ROLE, DEPARTMENT and MEMBER get their own types; every other view type, tags included,
        // falls back to TYPE_TAG.
        switch (items.get(position).getViewType()) {
            case ROLE:
                viewType = TYPE_ROLE;
                break;

            case DEPARTMENT:
                viewType = TYPE_DEPARTMENT;
                break;

            case MEMBER:
                viewType = TYPE_MEMBER;
                break;

            default:
                viewType = TYPE_TAG;
                break;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChangeAppPermissionWrapper wrapper = items.get(position);
        // Switches on the holder's own view type, which was set from getItemViewType for this
        // position when the holder was created.
        switch (holder.getItemViewType()) {
            case TYPE_TAG:
                ((TagViewHolder) holder).infoText.setText(wrapper.getAppId());
                break;

            case TYPE_ROLE:
                RoleViewHolder roleViewHolder = (RoleViewHolder) holder;
                roleViewHolder.arrowIcon.setVisibility(View.GONE);
                roleViewHolder.countText.setText(wrapper.getRoleData().memberCount);
                roleViewHolder.titleText.setText(wrapper.getRoleData().roleName);
                roleViewHolder.checkButton.setVisibility(View.GONE);
                break;

            case TYPE_MEMBER:
                MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
                // The member row hides the section title and the register reminder, the reminder
                // keeping its space. It always shows the job title and divider, and the portrait
                // falls back to the default people image while loading or on failure.
                memberViewHolder.mTitleLayout.setVisibility(View.GONE);
                memberViewHolder.nameText.setText(wrapper.getPersonDetail().name);
                memberViewHolder.jobTitleText.setVisibility(View.VISIBLE);
                memberViewHolder.jobTitleText.setText(wrapper.getPersonDetail().jobTitle);
                memberViewHolder.divider.setVisibility(View.VISIBLE);
                memberViewHolder.remindRegisterView.setVisibility(View.INVISIBLE);
                ImageLoader.loadImage(mContext, wrapper.getPersonDetail().photoUrl, memberViewHolder.portraitIcon, R.drawable.common_img_people);
                break;

            case TYPE_DEPARTMENT:
                DepartmentViewHolder departmentViewHolder = (DepartmentViewHolder) holder;
                departmentViewHolder.rightIcon.setVisibility(View.GONE);
                // Department rows prefer the org detail's name and fall back to the org info when
                // the detail is absent.
                if (wrapper.getOrgDetail() != null) {
                    departmentViewHolder.nameText.setText(wrapper.getOrgDetail().getName());
                } else {
                    departmentViewHolder.nameText.setText(wrapper.getOrgInfo().getName());
                }
                departmentViewHolder.checkIcon.setVisibility(View.INVISIBLE);
                departmentViewHolder.countText.setVisibility(View.GONE);
                departmentViewHolder.divider.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each of the four values getItemViewType can return has a case. Inflating with the parent
        // and false applies the parent's layout params without attaching the view, since
        // RecyclerView attaches it itself.
        switch (viewType) {
            case TYPE_TAG:
                View tagViewItem = LayoutInflater.from(mContext).inflate(R.layout.app_permission_tag,
                        parent, false);
                holder = new TagViewHolder(tagViewItem);
                break;

            case TYPE_DEPARTMENT:
                View departmentViewItem = LayoutInflater.from(mContext).inflate(R.layout.department_select_item,
                        parent, false);
                holder = new DepartmentViewHolder(departmentViewItem);
                break;

            case TYPE_MEMBER:
                View memberViewItem = LayoutInflater.from(mContext).inflate(R.layout.colleague_list_item_new,
                        parent, false);
                holder = new MemberViewHolder(memberViewItem);
                break;

            case TYPE_ROLE:
                View roleViewItem = LayoutInflater.from(mContext).inflate(R.layout.role_select_item,
                        parent, false);
                holder = new RoleViewHolder(roleViewItem);
                break;
        }

        return holder;
    }
}
