/*
 * A horizontal strip of selected people's avatars, with a confirm button whose text and enabled
 * state follow the selection count. init sets up the views and a horizontal layout manager, but
 * the adapter exists only after setItems. So setItems must come before toggleItem, replaceItems,
 * refresh or any avatar tap. The list passed to setItems is changed in place: toggleItem adds to
 * the front or removes, a tap removes and reports to the remove listener, and replaceItems swaps
 * the contents. Every change notifies the adapter and then recomputes the confirm button.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 底部已选
 */
public class BottomSelectedLayout extends RelativeLayout {
    /**
     * The caller's selection list, which this view changes directly. It is null until setItems.
     */
    private List<PersonDetail> items;
    /**
     * 最大选中数
     */
    private int maxSelectedCount = 0;
    private RecyclerView recyclerView;
    private BottomSelectedAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView tvConfirm;
    /**
     * Starts with the two built-in string resources. setConfirmText swaps the config, but the
     * button text changes only at the next updateConfirmText.
     */
    private ConfirmTextConfig confirmText = new ConfirmTextConfig();
    private OnSelectedRemoveListener removeListener;
    /**
     * Kept so setupAdapter can remove the previous spacing decoration first. Without that, each
     * setItems call would stack one more gap between avatars.
     */
    private RecyclerView.ItemDecoration dividerDecoration;

    private void setupAdapter() {
        adapter = new BottomSelectedAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                removeItemAt(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        if (dividerDecoration != null) {
            recyclerView.removeItemDecoration(dividerDecoration);
        }
        dividerDecoration = new VerticalDividerItemDecoration.Builder(getContext())
                .sizeResId(R.dimen.common_margin_dz1)
                .colorResId(android.R.color.transparent)
                .build();
        recyclerView.addItemDecoration(dividerDecoration);
    }

    private void updateConfirmText() {
        // For example, with 3 selected the format resource is filled with 3 and the button is
        // enabled. An empty list shows the default text and disables the button.
        if (items.size() > 0) {
            tvConfirm.setText(DeviceUtils.getFormattedString(confirmText.formatResId, items.size()));
            tvConfirm.setEnabled(true);
        } else {
            tvConfirm.setText(confirmText.defaultResId);
            tvConfirm.setEnabled(false);
        }
    }

    public BottomSelectedLayout(Context context) {
        super(context);
        init(context, null);
    }


    public BottomSelectedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BottomSelectedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomSelectedLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.ly_merge_bottom_selected, this);
        setBackgroundResource(R.drawable.toolbar_tab_bg);

        recyclerView = findViewById(R.id.ly_merge_bottom_selected_rv);
        tvConfirm = (TextView) findViewById(R.id.ly_merge_bottom_selected_confirm);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 移除item,并通知adapter刷新
     */

    private void removeItemAt(int position) {
        // List.remove(int) returns the element that was at that position, so the null check skips
        // only a null entry. Unlike toggleItem, this path calls the remove listener, which tells
        // the owner about taps on avatars.
        PersonDetail personDetail = items.remove(position);
        if (personDetail != null) {
            adapter.notifyItemRemoved(position);

            updateConfirmText();
            if (removeListener != null) {
                removeListener.onSelectedRemoved(personDetail);
            }
        }
    }

    public void setItems(List<PersonDetail> items) {
        this.items = items;
        setupAdapter();
        updateConfirmText();
    }

    public boolean replaceItems(List<PersonDetail> personDetails) {
        // Copies the new people into the existing list instead of replacing the reference, so the
        // list given to setItems is the one that changes. If either list is null, nothing changes
        // and the method returns false.
        if (personDetails != null && items != null) {
            items.clear();
            items.addAll(personDetails);

            adapter.notifyDataSetChanged();
            updateConfirmText();
            return true;
        }
        return false;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public TextView getTvConfirm() {
        return tvConfirm;
    }

    /**
     * Redraws every row and recomputes the confirm button from the list as it is now. This picks
     * up changes made to the list from outside this view.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
        updateConfirmText();
    }

    /**
     * The pair of string resources for the confirm button: defaultResId when nothing is selected,
     * and formatResId filled with the count otherwise.
     */
    public static class ConfirmTextConfig {
        @StringRes
        private int defaultResId;
        @StringRes
        private int formatResId;

        public ConfirmTextConfig(@StringRes int defaultResId, @StringRes int formatResId) {
            this.defaultResId = defaultResId;
            this.formatResId = formatResId;
        }

        public ConfirmTextConfig() {
            formatResId = R.string.ext_528;
            defaultResId = R.string.ext_527;
        }
    }

    public void setConfirmText(ConfirmTextConfig confirmText) {
        this.confirmText = confirmText;
    }

    /**
     * A value of zero or less turns off the limit in toggleItem.
     */
    public void setMaxSelectedCount(int count) {
        this.maxSelectedCount = count;
    }

    public void setOnSelectedRemoveListener(OnSelectedRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * 切换item显示
     *
     * @return 切换成功返回true；反之返回false.
     */
    public boolean toggleItem(PersonDetail personDetail) {
        if (items == null) {
            return false;
        }

        // indexOf matches by equals, so a different PersonDetail object that is equal counts as
        // already selected and gets removed.
        int index = items.indexOf(personDetail);
        if (index < 0) {
            // For example, with a limit of 5 and 5 already selected, adding a sixth shows the
            // max-count toast and returns false without touching the list.
            if (maxSelectedCount > 0 && items.size() >= maxSelectedCount) {
                ToastUtil.showToast(getContext(), DeviceUtils.getFormattedString(R.string.tip_select_format_max_count, maxSelectedCount));
                return false;
            }
            // New selections go to the front, and the view scrolls to position 0 so the new avatar
            // is in view.
            items.add(0, personDetail);
            adapter.notifyItemInserted(0);
            layoutManager.scrollToPosition(0);
        } else {
            // Removing through this path does not call the remove listener.
            items.remove(index);
            adapter.notifyItemRemoved(index);
        }

        updateConfirmText();
        return true;
    }

    public interface OnSelectedRemoveListener {
        void onSelectedRemoved(PersonDetail personDetail);
    }
}
