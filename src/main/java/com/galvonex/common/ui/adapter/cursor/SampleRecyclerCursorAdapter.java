package com.galvonex.common.ui.adapter.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

/**
 * A RecyclerView adapter over the rows of a Cursor: one item a row, bound from the cursor moved to
 * that row, a tap handing the listener the cursor at the tapped row. When the adapter sits inside
 * a HeaderAndFooterWrapper, changes are announced to the wrapper and taps are mapped past its
 * headers.
 */
public abstract class SampleRecyclerCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(Cursor item);
    }

    protected final Context context;
    private Cursor cursor;
    private OnItemClickListener onItemClickListener;
    private HeaderAndFooterWrapper wrapper;

    public SampleRecyclerCursorAdapter(Context context) {
        this.context = context;
    }

    protected abstract void onBindViewHolder(VH holder, Cursor cursor);

    public void setWrapper(HeaderAndFooterWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Shows the rows of the new cursor and closes the old one. */
    public void changeCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return;
        }
        Cursor old = cursor;
        cursor = newCursor;
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
        if (old != null && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        if (!cursor.moveToPosition(position)) {
            return;
        }
        onBindViewHolder(holder, cursor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int row = holder.getAdapterPosition() - (wrapper != null ? wrapper.getHeadersCount() : 0);
                if (onItemClickListener != null && cursor != null && cursor.moveToPosition(row)) {
                    onItemClickListener.onItemClick(cursor);
                }
            }
        });
    }
}
