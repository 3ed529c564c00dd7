/*
 * Renders a smart FAQ answer card: when the card content is an SCardTypeSmartFaqBean, binding
 * shows its answer text, an optional guess list of recommended entries in a nested RecyclerView,
 * and then hands the holder to CardBindHelper.initExpandState. Clicks on the expand row are
 * handled by the holder's onClick, which reads the current label to decide the direction before
 * calling CardBindHelper.switchExpandState. The favor bar and header title are bound for any
 * content type, and the AssistantUi from the constructor goes to both the favor bar and the guess
 * adapter.
 */
package com.galvonex.assistant.adapter.provider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.galvonex.assistant.util.CardBindHelper;
import com.galvonex.assistant.adapter.FaqGuessAdapter;
import com.galvonex.assistant.business.AssistantUi;
import com.galvonex.assistant.net.item.SmartFaqItem;
import com.galvonex.assistant.net.model.CardClickTextBean;
import com.galvonex.assistant.net.model.CardRecommend;
import com.galvonex.assistant.net.model.SCardTypeDataBase;
import com.galvonex.assistant.net.model.SCardTypeSmartFaqBean;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.galvonex.assistant.ui.BottomFavorBar;

import java.util.List;

import yzj.multitype.ItemViewBinder;

public class SmartFaqProvider extends ItemViewBinder {

    /**
     * Shared with every favor bar bind and every FaqGuessAdapter this provider builds.
     */
    private AssistantUi business;

    public SmartFaqProvider(AssistantUi business) {
        this.business = business;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        bindSmartFaq((ViewHolder) viewHolder, (SmartFaqItem) o);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_assistant_smart_faq, parent, false));
    }

    protected void bindSmartFaq(@NonNull ViewHolder viewHolder, @NonNull final SmartFaqItem item) {
        if (item.voiceModel != null) {
            final SCardTypeSmartFaqBean faqBean;
            // getCard() must be non-null whenever a model is present.
            SCardTypeDataBase dataBase = item.voiceModel.getCard().getContent();

            if (dataBase instanceof SCardTypeSmartFaqBean) {
                faqBean = (SCardTypeSmartFaqBean) dataBase;

                String content = faqBean.getContent();
                viewHolder.contentView.setText(content);

                CardRecommend recommend = faqBean.getRecommend();

                // A null recommend hides the guess section; otherwise it is shown and refilled for
                // this item.
                if (recommend != null) {
                    viewHolder.guessLayout.setVisibility(View.VISIBLE);
                    bindGuessList(item.voiceModel, viewHolder, recommend);
                } else {
                    viewHolder.guessLayout.setVisibility(View.GONE);
                }

                // Runs after the text and guess section are set, handing CardBindHelper the whole
                // holder with its public expand views.
                CardBindHelper.initExpandState(viewHolder);
            }
            bindFavorBar(viewHolder, item);
            viewHolder.titleView.setText(item.voiceModel.getTitle());
        }
    }

    /**
     * Builds a new FaqGuessAdapter per bind from the recommend list, the voice model and business,
     * replacing whatever adapter a recycled holder had, then sets the section heading from the
     * recommend title.
     */
    private void bindGuessList(SVoiceModel model, ViewHolder viewHolder,
                               CardRecommend recommend) {
        List<CardClickTextBean> list = recommend.getList();
        FaqGuessAdapter adapter = new FaqGuessAdapter(list, model, business);
        viewHolder.guessList.setAdapter(adapter);
        viewHolder.guessView.setText(recommend.getTitle());
    }

    private void bindFavorBar(@NonNull ViewHolder viewHolder, @NonNull SmartFaqItem item) {
        viewHolder.favorBar.bind(item, business);
    }

    /**
     * Public, with public expand fields, so CardBindHelper can work on it; its onClick reacts to
     * the expand row only.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView contentView;
        private TextView guessView;
        private View guessLayout;
        private TextView titleView;
        RecyclerView guessList;
        private BottomFavorBar favorBar;

        /**
         * Public views passed along with the holder to CardBindHelper's expand methods.
         */
        public View cardContainer;

        public View moreLayout;
        public View guessGap;
        public View expandLayout;
        public TextView expandText;
        public ImageView expandIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
            guessView = itemView.findViewById(R.id.tv_guess);
            titleView = itemView.findViewById(R.id.tv_title);
            guessLayout = itemView.findViewById(R.id.ll_guess);
            moreLayout = itemView.findViewById(R.id.ll_more);
            expandText = itemView.findViewById(R.id.tv_expand);
            guessList = itemView.findViewById(R.id.guessRV);
            favorBar = itemView.findViewById(R.id.bottomFavorBar);
            guessGap = itemView.findViewById(R.id.guessGap);
            cardContainer = itemView.findViewById(R.id.rl_card_container);
            expandLayout = itemView.findViewById(R.id.ll_expand);
            expandIcon = itemView.findViewById(R.id.iv_expand);

            // Vertical layout for the guess list, set once per holder.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            guessList.setLayoutManager(layoutManager);
        }

        @Override
        public void onClick(View v) {
            // Clicks on any view other than the expand row are ignored.
            if (v == expandLayout) {
                String strExpand = expandText.getText().toString();
                String strCollapse = DeviceUtils.getStringById(R.string.xlistview_footer_hint_normal);

                // The expand state is read from the label rather than stored: if the label equals
                // the xlistview_footer_hint_normal string, isExpand is true; any other label gives
                // false. Changing that string or the label text elsewhere changes which way the
                // next click goes.
                boolean isExpand = TextUtils.equals(strExpand, strCollapse);

                CardBindHelper.switchExpandState(isExpand, this);
            }
        }

    }
}
