package com.galvonex.assistant.util;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.galvonex.assistant.adapter.AssistantAdapter;
import com.galvonex.assistant.adapter.provider.FlowCardProvider;
import com.galvonex.assistant.adapter.provider.SmartFaqProvider;
import com.galvonex.assistant.net.message.AssistantRequest;
import com.galvonex.assistant.net.message.TextMessage;
import com.galvonex.assistant.net.message.WelcomeMessage;
import com.galvonex.assistant.net.model.SCardTypeFlowBean;

import java.util.List;

/**
 * Puts messages into the assistant's chat and scrolls them into view, and fills the parts of the
 * card rows that several cards share (flow card rows, the FAQ answer's expand state).
 */
public final class CardBindHelper {

    /** Type of a text reply: the user's line. */
    public static final String TYPE_USER = "user";
    /** Type of a text reply: the robot's line. */
    public static final String TYPE_ROBOT = "robot";

    /** A FAQ answer longer than this is shown folded first. */
    private static final int FOLD_LENGTH = 80;
    private static final int FOLDED_LINES = 3;

    private CardBindHelper() {
    }

    /**
     * Adds the message and scrolls it to the top of the list; atHead puts it before the other
     * lines (the greeting heads the chat even when it comes after the first question).
     */
    public static void bind(AssistantAdapter adapter, AssistantRequest message,
                            HeaderAndFooterRecyclerViewAdapter footerAdapter, LinearLayoutManager layoutManager,
                            boolean atHead) {
        int index = atHead ? adapter.insertMessage(0, message) : adapter.addMessage(message);
        layoutManager.scrollToPositionWithOffset(index + footerAdapter.getHeaderViewsCount(), 0);
    }

    /** A text reply of the given type (TYPE_USER or TYPE_ROBOT), appended and scrolled into view. */
    public static void bind(AssistantAdapter adapter, String type, String content,
                            HeaderAndFooterRecyclerViewAdapter footerAdapter, LinearLayoutManager layoutManager) {
        AssistantRequest message = TYPE_USER.equals(type) ? new TextMessage(content) : new WelcomeMessage(content);
        bind(adapter, message, footerAdapter, layoutManager, false);
    }

    /** Shows the flow card's label/value rows, up to five; the rows were all hidden before. */
    public static void bindFlowInfo(FlowCardProvider.ViewHolder holder, SCardTypeFlowBean flowBean) {
        List<SCardTypeFlowBean.InfoPair> info = flowBean.getInfo();
        if (info == null) {
            return;
        }
        RelativeLayout[] layouts = {holder.info0Layout, holder.info1Layout, holder.info2Layout, holder.info3Layout, holder.info4Layout};
        TextView[] firsts = {holder.info0FirstView, holder.info1FirstView, holder.info2FirstView, holder.info3FirstView, holder.info4FirstView};
        TextView[] seconds = {holder.info0SecondView, holder.info1SecondView, holder.info2SecondView, holder.info3SecondView, holder.info4SecondView};
        for (int i = 0; i < info.size() && i < layouts.length; i++) {
            layouts[i].setVisibility(View.VISIBLE);
            firsts[i].setText(info.get(i).getFirst());
            seconds[i].setText(info.get(i).getSecond());
        }
    }

    /** A long answer starts folded, with the expand switch shown; a short one shows whole. */
    public static void initExpandState(SmartFaqProvider.ViewHolder holder) {
        TextView content = holder.cardContainer.findViewById(R.id.tv_content);
        boolean longAnswer = content.getText() != null && content.getText().length() > FOLD_LENGTH;
        holder.moreLayout.setVisibility(longAnswer ? View.VISIBLE : View.GONE);
        holder.expandLayout.setOnClickListener(holder);
        switchExpandState(longAnswer, holder);
    }

    /** isExpand: the answer shows whole now and is folded (and the other way round). */
    public static void switchExpandState(boolean isExpand, SmartFaqProvider.ViewHolder holder) {
        TextView content = holder.cardContainer.findViewById(R.id.tv_content);
        content.setMaxLines(isExpand ? FOLDED_LINES : Integer.MAX_VALUE);
        holder.expandText.setText(isExpand ? DeviceUtils.getStringById(R.string.assistant_expand)
                : DeviceUtils.getStringById(R.string.xlistview_footer_hint_normal));
        holder.expandIcon.setRotation(isExpand ? 0 : 180);
        holder.guessGap.setVisibility(isExpand ? View.GONE : View.VISIBLE);
    }

}
