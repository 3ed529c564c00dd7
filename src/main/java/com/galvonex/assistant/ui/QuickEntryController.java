/*
 * Manages the horizontal strip of quick-entry shortcuts for the assistant screen. The constructor
 * finds the strip and attaches an adapter that receives the AssistantUi. updateEntries replaces
 * the entries with each robot reply and hides the strip when it ends up empty.
 * addCustomerServiceEntry appends a single shortcut, and updateLayoutAnchor moves the strip
 * between voice and keyboard layouts.
 */
package com.galvonex.assistant.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.galvonex.assistant.adapter.QuickEntryAdapter;
import com.galvonex.assistant.business.AssistantUi;
import com.galvonex.assistant.net.model.CardClickTextBean;
import com.galvonex.assistant.net.model.SVoiceModel;

import java.util.List;

/**
 * 快捷键滚动
 */
class QuickEntryController {

    private QuickEntryAdapter quickEntryAdapter;
    private AssistantActivity activity;
    private View quickEntryView;
    private AssistantUi presenter;

    QuickEntryController(AssistantActivity activity, AssistantUi presenter) {
        this.activity = activity;
        this.presenter = presenter;
        this.initView();
    }

    private void initView() {
        // The strip container is kept for later visibility and layout changes; the list itself is
        // only needed here.
        quickEntryView = activity.findViewById(R.id.rl_quick_entry);
        RecyclerView quickEntryRV = activity.findViewById(R.id.quickEntryRV);
        LinearLayoutManager quickEntryLayoutManager = new LinearLayoutManager(activity);
        quickEntryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        quickEntryRV.setLayoutManager(quickEntryLayoutManager);
        quickEntryAdapter = new QuickEntryAdapter(presenter);
        quickEntryRV.setAdapter(quickEntryAdapter);
    }

    // 添加客服快捷键
    void addCustomerServiceEntry(String logo, String title, String url) {
        CardClickTextBean quickEntry = new CardClickTextBean();
        // An empty title falls back to a string resource and an empty logo to a default icon code;
        // the url is stored unchanged.
        quickEntry.setText(TextUtils.isEmpty(title) ? DeviceUtils.getStringById(R.string.tip_call_customer_service) : title);
        quickEntry.setLogo(TextUtils.isEmpty(logo) ? "defaultKeFuIconCode" : logo);
        quickEntry.setUrl(url);
        quickEntryAdapter.addEntry(quickEntry);
    }

    /**
     * 设置/隐藏快捷键
     */
    void updateEntries(List<CardClickTextBean> cards, SVoiceModel voiceModel) {
        quickEntryAdapter.setData(cards, voiceModel);
        // INVISIBLE keeps the strip's space in the layout when there are no entries.
        quickEntryView.setVisibility(quickEntryAdapter.getItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 切换到底部的时候
     */
    void updateLayoutAnchor(boolean keyboardMode) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) quickEntryView.getLayoutParams();
        // addRule with 0 removes a rule, so each branch first clears the other mode's rule:
        // keyboard mode sits above the bottom bar, and voice mode aligns its top with the voice
        // layout.
        if (keyboardMode) {
            params.addRule(RelativeLayout.ALIGN_TOP, 0);
            params.addRule(RelativeLayout.ABOVE, R.id.rl_bottom_bar);
        } else {
            params.addRule(RelativeLayout.ABOVE, 0);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.act_assistant_rl_bottom);
        }
        quickEntryView.setLayoutParams(params);
    }

}
