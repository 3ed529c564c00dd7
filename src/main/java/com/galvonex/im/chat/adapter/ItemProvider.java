/*
 * Base for the per-type row renderers that ChatAdapter looks up: each one creates holders for a
 * direction and binds items to them, either fully or with a payload.
 */
package com.galvonex.im.chat.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.chat.adapter.data.MsgDataSource;

public abstract class ItemProvider<T, V extends RecyclerView.ViewHolder> {
    /**
     * Overwritten by ChatAdapter.getProvider on each lookup with -1, 0 or 1, for left, middle or
     * right.
     */
    public int direction = -1;
    /**
     * Null until ChatAdapter.onCreateViewHolder first uses this provider, so getAdapter returns
     * null before then.
     */
    ChatAdapter adapter;

    protected abstract void bindViewHolder(@NonNull V holder, @NonNull T item, MsgDataSource dataSet);

    protected abstract void bindViewHolderWithPayload(@NonNull V holder, @NonNull T item, int position, Object payload);

    protected abstract
    @NonNull
    V createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int direction);

    protected final
    @NonNull
    ChatAdapter getAdapter() {
        return adapter;
    }

    protected final int getPosition(@NonNull RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

}
