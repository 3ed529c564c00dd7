package com.galvonex.chatfile.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvonex.chatfile.data.GroupTransfer;
import com.melvenix.client.R;

/**
 * A page of a group's files (the common files, the pictures and videos): it shows its layout,
 * lets the page find its views, and tells the page whose files they are and whether the person
 * manages the group (the "BUNDLE_GROUP_INFO" argument).
 */
public abstract class BaseGroupFileFragment extends Fragment {

    protected Activity mActivity;

    protected abstract int getLayoutId();

    protected abstract void initViews(View containerView);

    /** Shows the page's empty message (tvEmptyMsg) in place of its list (fileListRv) when empty. */
    protected void showOrHideEmptyView(boolean empty) {
        View root = getView();
        if (root == null) {
            return;
        }
        View emptyView = root.findViewById(R.id.tvEmptyMsg);
        View list = root.findViewById(R.id.fileListRv);
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        if (list != null) {
            list.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    /** Whether the page's list shows nothing (yet). */
    public abstract boolean isListEmpty();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    private GroupTransfer group() {
        return getArguments() == null ? null : (GroupTransfer) getArguments().getParcelable("BUNDLE_GROUP_INFO");
    }

    public String getGroupId() {
        GroupTransfer group = group();
        return group == null ? null : group.groupId;
    }

    public boolean isGroupAdmin() {
        GroupTransfer group = group();
        return group != null && group.isAdmin;
    }
}
