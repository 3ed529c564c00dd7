/*
 * Renders a card that lists feature info entries in a nested vertical RecyclerView: binding sets
 * the header title, builds a FindFeatureInfoAdapter from the SCardTypeInfoListBean data and the
 * voice model when the content has that type, and binds the favor bar with the AssistantUi given
 * to the constructor.
 */
package com.galvonex.assistant.adapter.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;
import com.galvonex.assistant.adapter.FindFeatureInfoAdapter;
import com.galvonex.assistant.business.AssistantUi;
import com.galvonex.assistant.net.item.InfoListItem;
import com.galvonex.assistant.net.model.SCardTypeDataBase;
import com.galvonex.assistant.net.model.SCardTypeInfoListBean;
import com.galvonex.assistant.ui.BottomFavorBar;

import java.util.List;

import yzj.multitype.ItemViewBinder;

public class InfoListProvider extends ItemViewBinder {

    /**
     * Passed to every favor bar bind; set once in the constructor.
     */
    private AssistantUi business;

    public InfoListProvider(AssistantUi business) {
        this.business = business;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        // The casts assume this binder is paired with InfoListItem and with holders from its own
        // createViewHolder.
        bindInfoList((InfoListHolder) viewHolder, (InfoListItem) o);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected InfoListHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new InfoListHolder(inflater.inflate(R.layout.item_assistant_info_list, parent, false));
    }

    protected void bindInfoList(@NonNull InfoListHolder viewHolder, @NonNull InfoListItem item) {
        if (item.voiceModel != null) {
            viewHolder.titleView.setText(item.voiceModel.getTitle());

            // getCard() must be non-null once a model is present.
            SCardTypeDataBase dataBase = item.voiceModel.getCard().getContent();
            if (dataBase instanceof SCardTypeInfoListBean) {
                SCardTypeInfoListBean infoListBean = (SCardTypeInfoListBean) dataBase;
                List<SCardTypeInfoListBean.SFeatureInfo> infoList = infoListBean.getData();
                // A fresh adapter per bind replaces the one a recycled holder carried, so rows
                // from an earlier item are not shown for this one.
                FindFeatureInfoAdapter adapter = new FindFeatureInfoAdapter(infoList, item.voiceModel);
                viewHolder.infoList.setAdapter(adapter);
            }

            // Bound for any content type, unlike the nested list.
            bindFavorBar(viewHolder, item);
        }
    }

    private void bindFavorBar(@NonNull InfoListHolder viewHolder, @NonNull InfoListItem item) {
        viewHolder.favorBar.bind(item, business);
    }

    static final class InfoListHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private RecyclerView infoList;
        private BottomFavorBar favorBar;

        public InfoListHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            infoList = itemView.findViewById(R.id.infoListRV);

            // The nested list gets its vertical LinearLayoutManager once per holder; without a
            // layout manager RecyclerView lays out no rows.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());

            infoList.setLayoutManager(layoutManager);

            favorBar = itemView.findViewById(R.id.bottomFavorBar);
        }
    }

}
