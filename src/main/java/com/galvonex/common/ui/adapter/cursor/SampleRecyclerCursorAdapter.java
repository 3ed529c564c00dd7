package com.galvonex.common.ui.adapter.cursor;

import android.database.Cursor;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over the rows of a cursor: a subclass makes the holders and binds each
 * row (the cursor is moved to it); a tap on a row hands the cursor, moved to that row, to the
 * item click listener.
 */
public abstract class SampleRecyclerCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Told which row was tapped. */
    public interface OnItemClickListener {
        void onItemClick(Cursor item);
    }

    private Cursor cursor;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /** Shows the rows of a new cursor; the old one is returned, not closed. */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return null;
        }
        Cursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        return old;
    }

    /** The cursor moved to the row, or null when there is no such row. */
    public Cursor getItem(int position) {
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return null;
        }
        return cursor;
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        Cursor item = getItem(position);
        if (item == null) {
            return;
        }
        onBindViewHolder(holder, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getBindingAdapterPosition();
                Cursor row = at == RecyclerView.NO_POSITION ? null : getItem(at);
                if (row != null && onItemClickListener != null) {
                    onItemClickListener.onItemClick(row);
                }
            }
        });
    }

    /** Binds the row that the cursor stands on. */
    public abstract void onBindViewHolder(VH holder, Cursor cursor);
}
