/*
 * Renders a flow card in the assistant list: when the item's card content is an SCardTypeFlowBean,
 * binding fills the card title, logo, info rows via CardBindHelper, an optional top-right image,
 * up to two action buttons and the favor bar. A button click either opens the bean's URL or is
 * turned into a ButtonClick and handed to the AssistantUi, optionally after passing it through
 * business.showTextThen first. The AssistantUi given to the constructor is the one target for
 * clicks and for favor bar binds.
 */
package com.galvonex.assistant.adapter.provider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.client.R;
import com.galvonex.assistant.util.CardBindHelper;
import com.galvonex.assistant.business.AssistantUi;
import com.galvonex.assistant.net.item.CardItem;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.CardClickTextBean;
import com.galvonex.assistant.net.model.SCardTypeDataBase;
import com.galvonex.assistant.net.model.SCardTypeFlowBean;
import com.galvonex.assistant.ui.BottomFavorBar;

import yzj.multitype.ItemViewBinder;

public class FlowCardProvider extends ItemViewBinder {

    /**
     * Receives button clicks and is handed to each favor bar bind; set once in the constructor.
     */
    private AssistantUi business;

    public FlowCardProvider(AssistantUi business) {
        this.business = business;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        bindFlowCard((ViewHolder) viewHolder, (CardItem) o);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_assistant_flow_card, parent, false));
    }

    protected void bindFlowCard(@NonNull ViewHolder viewHolder, @NonNull final CardItem item) {
        if (item.voiceModel != null) {
            // The status line is hidden for every card that has a model.
            viewHolder.statusView.setVisibility(View.GONE);

            final SCardTypeFlowBean flowBean;

            // getCard() is dereferenced without a check, so a model here must carry a card; the
            // type of its content decides what is bound below.
            SCardTypeDataBase dataBase = item.voiceModel.getCard().getContent();
            // Content of any other type skips the whole card section; only the header title at the
            // end is set.
            if (dataBase instanceof SCardTypeFlowBean) {
                flowBean = (SCardTypeFlowBean) dataBase;
                viewHolder.cardTitleView.setText(flowBean.getTitle());
                viewHolder.iconView.setVisibility(View.VISIBLE);
                // Loads the logo into iconView, passing R.drawable.assistant_icon_on_business
                // along as the default image.
                ImageLoader.loadImage(viewHolder.itemView.getContext(), flowBean.getLogo(), viewHolder.iconView, R.drawable.assistant_icon_on_business);
                // All five info rows are hidden before CardBindHelper.bindFlowInfo runs, so a row
                // left visible by an earlier bind of a recycled holder stays hidden unless that
                // call shows it again for this bean.
                viewHolder.info0Layout.setVisibility(View.GONE);
                viewHolder.info1Layout.setVisibility(View.GONE);
                viewHolder.info2Layout.setVisibility(View.GONE);
                viewHolder.info3Layout.setVisibility(View.GONE);
                viewHolder.info4Layout.setVisibility(View.GONE);
                CardBindHelper.bindFlowInfo(viewHolder, flowBean);

                // The top-right image is shown only when the bean gives a logo URL that is neither
                // null nor zero-length; otherwise it is hidden.
                if (!TextUtils.isEmpty(flowBean.getTopRightLogo())) {
                    viewHolder.sectionView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(viewHolder.itemView.getContext(), flowBean.getTopRightLogo(),  viewHolder.sectionView, R.drawable.assistant_icon_section_submitted);
                } else {
                    viewHolder.sectionView.setVisibility(View.GONE);
                }

                // A null or empty button list hides the whole button row.
                if (flowBean.getButton() == null || flowBean.getButton().size() == 0) {
                    viewHolder.buttonList.setVisibility(View.GONE);
                } else {
                    viewHolder.buttonList.setVisibility(View.VISIBLE);
                    // Two or more buttons fill both slots from indices 0 and 1; with three
                    // buttons, the one at index 2 is never shown.
                    if (flowBean.getButton().size() >= 2) {
                        CardClickTextBean clickBean = flowBean.getButton().get(0);
                        CardClickTextBean clickBean2 = flowBean.getButton().get(1);
                        bindTextButton(viewHolder.confirmButton, viewHolder, item, clickBean);
                        bindTextButton(viewHolder.confirmButton2, viewHolder, item, clickBean2);
                    } else {
                        // A single button goes into confirmButton2 and confirmButton is hidden, so
                        // the lone button takes the second slot.
                        CardClickTextBean clickBean = flowBean.getButton().get(0);
                        bindTextButton(viewHolder.confirmButton2, viewHolder, item, clickBean);
                        viewHolder.confirmButton.setVisibility(View.GONE);
                    }
                }

                // The favor bar is bound only when the content is a flow bean.
                bindFavorBar(viewHolder, item);
            }
            // Set for every item with a model, whatever its content type.
            viewHolder.titleView.setText(item.voiceModel.getTitle());
        }
    }

    /**
     * Makes the button visible with the bean's text and replaces any listener from an earlier
     * bind, so a click acts on the item and bean of the latest bind.
     */
    private void bindTextButton(@NonNull final TextView button, @NonNull final ViewHolder viewHolder,
                                @NonNull final CardItem item, final CardClickTextBean clickBean) {
        button.setText(clickBean.getText());
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTextClick(clickBean, item, viewHolder);
            }
        });
    }

    /**
     * A non-empty URL wins: the link is opened and no event is sent. Without a URL, a bean flagged
     * showSelectText hands the send to business.showTextThen as a Runnable together with the
     * button text; otherwise the event goes out at once.
     */
    private void handleTextClick(CardClickTextBean clickBean, @NonNull final CardItem item, @NonNull ViewHolder viewHolder) {
        if (TextUtils.isEmpty(clickBean.getUrl())) {
            if (clickBean.isShowSelectText()) {
                business.showTextThen(clickBean.getText(), new Runnable() {
                    @Override
                    public void run() {
                        sendButtonClick(clickBean, item);
                    }
                });
            } else {
                sendButtonClick(clickBean, item);
            }
        } else {
            AppLinkUtils.openUrl(viewHolder.itemView.getContext(), clickBean.getUrl(), null);
        }
    }

    /**
     * Copies event data, event type and the loading flag from the bean, and the id from the card's
     * voice model. needScroll is the inverse of showSelectText: a bean with showSelectText true
     * sends needScroll false, one with it false sends true.
     */
    private void sendButtonClick(CardClickTextBean clickBean, @NonNull final CardItem item) {
        ButtonClick buttonClick = new ButtonClick();
        buttonClick.setEventData(clickBean.getEventData());
        buttonClick.setEventType(clickBean.getEventType());
        buttonClick.setId(item.voiceModel.getId());
        buttonClick.setShowLoading(clickBean.isShowLoading());
        buttonClick.setNeedScroll(!clickBean.isShowSelectText());
        business.handleButtonClick(buttonClick);
    }

    private void bindFavorBar(@NonNull ViewHolder viewHolder, @NonNull CardItem item) {
        // BottomFavorBar.bind gets both the item and the shared AssistantUi.
        viewHolder.favorBar.bind(item, business);
    }

    /**
     * Public, like its info fields, so CardBindHelper.bindFlowInfo, which receives this holder,
     * can reach the info rows.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        TextView statusView;
        TextView titleView;
        TextView cardTitleView;
        private BottomFavorBar favorBar;
        ImageView iconView;
        ImageView sectionView;
        LinearLayout buttonList;
        TextView confirmButton;
        TextView confirmButton2;

        /**
         * Info rows 0 to 4: each is a RelativeLayout holding a first and a second TextView.
         */
        public RelativeLayout info0Layout;
        public TextView info0FirstView;
        public TextView info0SecondView;

        public RelativeLayout info1Layout;
        public TextView info1FirstView;
        public TextView info1SecondView;

        public RelativeLayout info2Layout;
        public TextView info2FirstView;
        public TextView info2SecondView;

        public RelativeLayout info3Layout;
        public TextView info3FirstView;
        public TextView info3SecondView;

        public RelativeLayout info4Layout;
        public TextView info4FirstView;
        public TextView info4SecondView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // All views are looked up once here; bindFlowCard only changes their content and
            // visibility.
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            cardTitleView = (TextView) itemView.findViewById(R.id.tv_card_title);
            favorBar = itemView.findViewById(R.id.bottomFavorBar);
            iconView = itemView.findViewById(R.id.iv_icon);
            sectionView = itemView.findViewById(R.id.iv_card_section);
            buttonList = itemView.findViewById(R.id.ll_btn_list);
            confirmButton = itemView.findViewById(R.id.btn_card_confirm);
            confirmButton2 = itemView.findViewById(R.id.btn_card_confirm2);

            info0FirstView = (TextView) itemView.findViewById(R.id.tv_info0_pair_first);
            info0SecondView = (TextView) itemView.findViewById(R.id.tv_info0_pair_second);

            info1FirstView = (TextView) itemView.findViewById(R.id.tv_info1_pair_first);
            info1SecondView = (TextView) itemView.findViewById(R.id.tv_info1_pair_second);

            info2FirstView = (TextView) itemView.findViewById(R.id.tv_info2_pair_first);
            info2SecondView = (TextView) itemView.findViewById(R.id.tv_info2_pair_second);

            info3FirstView = (TextView) itemView.findViewById(R.id.tv_info3_pair_first);
            info3SecondView = (TextView) itemView.findViewById(R.id.tv_info3_pair_second);

            info4FirstView = (TextView) itemView.findViewById(R.id.tv_info4_pair_first);
            info4SecondView = (TextView) itemView.findViewById(R.id.tv_info4_pair_second);

            info0Layout = (RelativeLayout) itemView.findViewById(R.id.rl_info0);
            info1Layout = (RelativeLayout) itemView.findViewById(R.id.rl_info1);
            info2Layout = (RelativeLayout) itemView.findViewById(R.id.rl_info2);
            info3Layout = (RelativeLayout) itemView.findViewById(R.id.rl_info3);
            info4Layout = (RelativeLayout) itemView.findViewById(R.id.rl_info4);
        }
    }
}
