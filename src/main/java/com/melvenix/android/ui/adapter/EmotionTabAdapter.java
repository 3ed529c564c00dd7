package com.melvenix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.emotion.EmotionData;
import com.melvenix.android.data.emotion.EmotionTabItem;
import com.melvenix.android.data.emotion.RecentEmotionTabItem;
import com.melvenix.android.ui.viewholder.EmotionTabItemVH;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab row under the emotion pager: one icon a package, the selected one highlighted; with the
 * recent tab on, position 0 is "recently used" and the packages follow, as the pager's pages.
 */
public class EmotionTabAdapter extends RecyclerView.Adapter<EmotionTabItemVH> {

    public interface OnTabSelectListener {
        void onTabSelected(int index);
    }

    private final List<EmotionTabItem> data = new ArrayList<>();
    private final EmotionTabItem recentTab = new RecentEmotionTabItem(new ArrayList<EmotionData>());
    private boolean recentEnabled;
    private int selectedPosition;
    private OnTabSelectListener listener;

    public EmotionTabAdapter() {
        recentTab.setIconResource(R.drawable.framework_emoji_1);
    }

    public void setData(List<EmotionTabItem> tabs) {
        data.clear();
        if (tabs != null) {
            data.addAll(tabs);
        }
    }

    public void setRecentEnabled(boolean enabled) {
        recentEnabled = enabled;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private EmotionTabItem getItem(int position) {
        if (recentEnabled) {
            return position == 0 ? recentTab : data.get(position - 1);
        }
        return data.get(position);
    }

    @NonNull
    @Override
    public EmotionTabItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EmotionTabItemVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emotion_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final EmotionTabItemVH holder, int position) {
        holder.bind(getItem(position), position, selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size() + (recentEnabled ? 1 : 0);
    }
}
