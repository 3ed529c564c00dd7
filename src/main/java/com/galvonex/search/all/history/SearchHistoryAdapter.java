/*
 * Lists plain search keywords in a RecyclerView. setKeywords replaces the list, and each bound row
 * shows a keyword and stores it as the row view's tag. A click passes that view to the optional
 * ItemClickListener, which can read the keyword back from the tag.
 */
package com.galvonex.search.all.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.res.search.R;
import com.galvonex.search.entity.SearchKeyword;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>搜索历史adapter</p>
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter {

    private List<SearchKeyword> keywordList = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public SearchHistoryAdapter() {
    }

    public HistoryViewHolder createHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    public void bindHolder(final HistoryViewHolder holder, int i) {
        if (holder == null) {
            return;
        }
        // Positions beyond the list are ignored, and with an empty list nothing is bound.
        if (keywordList.size() > 0 && keywordList.size() > i) {
            // Appending "" turns a null keyWord into the text "null".
            holder.keywordView.setText(keywordList.get(i).keyWord + "");
            // The listener only receives the view, so this tag is how it learns which keyword was
            // clicked.
            holder.itemView.setTag(keywordList.get(i).keyWord);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.itemView);
                    }
                }
            });
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Copies the given collection into the adapter's list without notifying the RecyclerView; a
     * null argument makes addAll throw.
     */
    public void setKeywords(List<SearchKeyword> historySet) {
        this.keywordList.clear();
        this.keywordList.addAll(historySet);
    }

    @Override
    public int getItemCount() {
        return keywordList == null ? 0 : keywordList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        this.bindHolder((HistoryViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return this.createHolder(viewGroup, i);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView keywordView;

        public HistoryViewHolder(View view) {
            super(view);
            keywordView = (TextView) view.findViewById(R.id.search_history_item_text);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v);
    }

}
