package com.galvonex.im.group.filter;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.galvonex.im.ImRefreshEvent;
import com.galvonex.im.group.filter.event.ClassifyTypeChangeEvent;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter of the message list: which conversations it shows (all, the unread ones, or one
 * classify of the ClassifyTypeCache), chosen from the panel that the title opens, kept in
 * GroupFilterUtils and named in the title.
 */
public class GroupFilterHelper {

    private final BaseFragmentHomeMainFeature fragment;
    private final XTMessageDataHelper dataHelper;
    private GroupFilterPopup popup;

    public GroupFilterHelper(BaseFragmentHomeMainFeature fragment, XTMessageDataHelper dataHelper) {
        this.fragment = fragment;
        this.dataHelper = dataHelper;
    }

    /** Applies the saved choice to the list. */
    public void init() {
        dataHelper.setClassify(GroupFilterUtils.getClassifyType(), GroupFilterUtils.getClassifyId());
    }

    /** Classifies were switched on or off; off shows all again. */
    public void refreshClassify(boolean enabled) {
        boolean changed = GroupFilterUtils.isClassifyEnabled() != enabled;
        GroupFilterUtils.setClassifyEnabled(enabled);
        if (!enabled && changed) {
            select(GroupFilterUtils.TYPE_ALL, null);
        }
    }

    /** The title opens the filter panel. */
    public void refreshFilterBar() {
        if (fragment.titleBar == null) {
            return;
        }
        fragment.titleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilter();
            }
        });
    }

    /** The title names the shown choice. */
    public void refreshTitle() {
        if (fragment.titleBar == null || fragment.getActivity() == null) {
            return;
        }
        String classifyId = GroupFilterUtils.getClassifyId();
        if (GroupFilterUtils.getClassifyType() == GroupFilterUtils.TYPE_UNREAD) {
            fragment.titleBar.setTitle(R.string.core_filter_unread);
        } else if (!TextUtils.isEmpty(classifyId)) {
            String name = classifyName(classifyId);
            fragment.titleBar.setTitle(name != null ? name : fragment.getString(R.string.core_filter_all));
        } else {
            fragment.titleBar.setTitle(R.string.core_filter_all);
        }
    }

    public void showFilter() {
        if (fragment.getActivity() == null || fragment.titleBar == null) {
            return;
        }
        final List<String> ids = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        names.add(fragment.getString(R.string.core_filter_all));
        ids.add(null);
        names.add(fragment.getString(R.string.core_filter_unread));
        ids.add(null);
        if (GroupFilterUtils.isClassifyEnabled()) {
            loadClassifies(ids, names);
        }
        int selected = 0;
        if (GroupFilterUtils.getClassifyType() == GroupFilterUtils.TYPE_UNREAD) {
            selected = 1;
        } else if (GroupFilterUtils.getClassifyId() != null) {
            selected = Math.max(0, ids.indexOf(GroupFilterUtils.getClassifyId()));
        }
        if (popup == null) {
            popup = new GroupFilterPopup(fragment);
        }
        popup.show(fragment.titleBar, names, selected, new GroupFilterPopup.OnChoiceListener() {
            @Override
            public void onChoice(int index) {
                if (index == 1) {
                    select(GroupFilterUtils.TYPE_UNREAD, null);
                } else {
                    select(GroupFilterUtils.TYPE_ALL, ids.get(index));
                }
            }
        });
    }

    /** A classify chosen elsewhere (e.g. after adding groups to it). */
    public void selectClassify(String classifyId) {
        select(GroupFilterUtils.TYPE_ALL, classifyId);
    }

    public void onClassifyTypeChangeEvent(ClassifyTypeChangeEvent event) {
        select(event.classifyType, event.classifyId);
    }

    /** Closes the open panel; true when it was open. */
    public boolean onBackPressed() {
        if (popup != null && popup.isShow()) {
            popup.dismiss();
            return true;
        }
        return false;
    }

    public void release() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    private void select(int classifyType, String classifyId) {
        GroupFilterUtils.saveClassify(classifyType, classifyId);
        dataHelper.setClassify(classifyType, classifyId);
        refreshTitle();
        EventBusHelper.post(new ImRefreshEvent());
    }

    private static void loadClassifies(List<String> ids, List<String> names) {
        Cursor c = StoreManager.getDefaultWritableDb().rawQuery("SELECT classifyId, name FROM ClassifyTypeCache ORDER BY sort", null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
                names.add(c.getString(1));
            }
        } finally {
            c.close();
        }
    }

    private static String classifyName(String classifyId) {
        Cursor c = StoreManager.getDefaultWritableDb().rawQuery("SELECT name FROM ClassifyTypeCache WHERE classifyId=?", new String[]{classifyId});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
