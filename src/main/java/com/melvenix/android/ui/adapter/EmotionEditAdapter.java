package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.viewholder.EmotionEditItemViewHolder;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/** The grid of the emotion edit screen: the "add" tile and the user's emotions, checkable in edit mode. */
public class EmotionEditAdapter extends RecyclerView.Adapter<EmotionEditItemViewHolder> {

    /** Told of a tapped tile; a tile whose check changed counts as tapped. */
    public interface EmotionEditListener {
        void onItemClick(Object item);

        default void onItemCheckChanged(EmotionEditListItem item) {
            onItemClick(item);
        }
    }

    private final Context context;
    private final List<EmotionEditListItem> data = new ArrayList<>();
    private EmotionEditListener listener;

    public EmotionEditAdapter(Context context) {
        this.context = context;
    }

    public void setListener(EmotionEditListener listener) {
        this.listener = listener;
    }

    public void setData(List<EmotionEditListItem> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
    }

    public List<EmotionEditListItem> getData() {
        return data;
    }

    @NonNull
    @Override
    public EmotionEditItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EmotionEditItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_emotion_edit, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull EmotionEditItemViewHolder holder, int position) {
        holder.bind(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
