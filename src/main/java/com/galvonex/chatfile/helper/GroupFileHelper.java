package com.galvonex.chatfile.helper;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.chatfile.ui.action.GFArgs;
import com.galvonex.chatfile.ui.action.GroupFileTipDialogFragment;
import com.galvonex.chatfile.ui.adapter.GroupFilePageAdapter;
import com.galvonex.chatfile.ui.base.BaseGroupFileFragment;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import java.util.ArrayList;

/** The rules and small pieces the group file screens share: rights, tabs, file menus, names. */
public final class GroupFileHelper {

    /** The "more" menu of a screen whose tabs are all empty: nothing to manage in batch. */
    public static final int MENU_UPLOAD_ONLY = 0;
    public static final int MENU_FULL = 1;

    private static final String ILLEGAL_NAME_CHARS = "\\/:*?\"<>|";

    private GroupFileHelper() {
    }

    /** The group as cached; null where it isn't. */
    private static Group group(String groupId) {
        return TextUtils.isEmpty(groupId) ? null : GroupCacheItem.loadGroup(groupId);
    }

    public static boolean isGroupManager(String groupId) {
        Group group = group(groupId);
        return group != null && group.isGroupManagerIsMe();
    }

    /** Any member of a group the user is in may make folders. */
    public static boolean canCreateFolder(String groupId) {
        return group(groupId) != null;
    }

    /** Whether the user uploaded the file. */
    public static boolean isOwner(KdFileInfo file) {
        return file != null && !TextUtils.isEmpty(file.getOwnerId()) && Me.get().isCurrentMe(file.getOwnerId());
    }

    /** The owner and the group's managers manage a file or folder. */
    public static boolean canManage(KdFileInfo file, String groupId) {
        return isOwner(file) || isGroupManager(groupId);
    }

    /** The tabs of the group file screen, in the pager's order: files, then pictures and videos. */
    public static ArrayList<CustomTabEntity> getTabEntities() {
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new Tab(DeviceUtils.getStringById(R.string.gf_tab_files)));
        tabs.add(new Tab(DeviceUtils.getStringById(R.string.gf_tab_media)));
        return tabs;
    }

    public static void initTabs(CommonTabLayout tabLayout, ArrayList<CustomTabEntity> tabs) {
        tabLayout.setIndicatorWidth(24f);
    }

    /** The tab shown gets a bold title, the others a plain one. */
    public static void refreshTabStyle(CommonTabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView title = tabLayout.getTitleView(i);
            if (title != null) {
                title.setTypeface(i == tabLayout.getCurrentTab() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        }
    }

    /** MENU_FULL where some tab lists files (so batch management has something to act on). */
    public static int getMenuType(GroupFilePageAdapter pageAdapter) {
        if (pageAdapter != null) {
            for (int i = 0; i < pageAdapter.getCount(); i++) {
                BaseGroupFileFragment page = pageAdapter.getFragmentAt(i);
                if (page != null && !page.isListEmpty()) {
                    return MENU_FULL;
                }
            }
        }
        return MENU_UPLOAD_ONLY;
    }

    /** The action menu of a file or folder of the list. */
    public static void showFileMenu(Activity activity, KdFileInfo file, String groupId) {
        if (!(activity instanceof FragmentActivity) || file == null) {
            return;
        }
        FragmentActivity host = (FragmentActivity) activity;
        GroupFileViewModel viewModel = GroupFileViewModel.get(host);
        GFArgs args = new GFArgs(viewModel.getDataProvider().isGroupAdmin(), file, groupId);
        GroupFileTipDialogFragment.newInstance()
                .setViewModel(viewModel)
                .setTitle(args.getTitle())
                .setSource(args)
                .show(host.getSupportFragmentManager(), GroupFileTipDialogFragment.TAG);
    }

    /** Opens a file found by a search (its preview). */
    public static void openFile(Activity activity, KdFileInfo file, String groupId) {
        new com.galvonex.chatfile.model.GroupFileOperator().openFile(activity, groupId, file, null, 101);
    }

    /**
     * Whether a folder name may be used: not blank, none of \ / : * ? " < > |, at most 15
     * characters. A refused name is told with a toast.
     */
    public static boolean checkFolderName(Activity activity, String name) {
        int error = 0;
        if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
            error = R.string.directory_can_not_empty;
        } else if (name.length() > 15) {
            error = R.string.dir_can_not_more_than_15;
        } else {
            for (int i = 0; i < name.length(); i++) {
                if (ILLEGAL_NAME_CHARS.indexOf(name.charAt(i)) >= 0) {
                    error = R.string.dir_can_not_contain_illegal_string;
                    break;
                }
            }
        }
        if (error != 0) {
            ToastUtil.showToast(activity, error);
            return false;
        }
        return true;
    }

    private static class Tab implements CustomTabEntity {
        private final String title;

        Tab(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }
}
