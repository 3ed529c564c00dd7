package com.melvenix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows of the team's enabled apps. Outside edit mode a row opens its app, its icon the app's
 * details and its button the app's permissions; in edit mode the user drags rows (long press) and
 * deletes them. The listener hears each of these with the row's position and item.
 */
public class DragRecyclerViewAdapter extends RecyclerView.Adapter<DragRecyclerViewAdapter.RowHolder> {

    public interface OnItemActionListener {
        void onItemMove(int fromPosition, int toPosition, Object item);

        void onItemOpen(int position, Object item);

        void onItemDelete(int position, Object item);

        void onItemClick(int position, Object item);

        void onItemStatusClick(int position, Object item);
    }

    private final List<EnterpriseSortItemWrapper> data = new ArrayList<>();
    private OnItemActionListener listener;
    private boolean editMode;

    public DragRecyclerViewAdapter(RecyclerView recyclerView) {
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean isLongPressDragEnabled() {
                return editMode;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                moveRow(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setData(List<EnterpriseSortItemWrapper> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** The rows in their shown order. */
    public List<EnterpriseSortItemWrapper> getDataList() {
        return new ArrayList<>(data);
    }

    public void updateItem(int position, EnterpriseSortItemWrapper item) {
        if (position >= 0 && position < data.size()) {
            data.set(position, item);
            notifyItemChanged(position);
        }
    }

    /** Puts the item at the position (where it is shown already, it moves there). */
    public void moveItem(int position, EnterpriseSortItemWrapper item) {
        int from = data.indexOf(item);
        if (from >= 0 && position >= 0 && position < data.size()) {
            data.add(position, data.remove(from));
            notifyItemMoved(from, position);
        }
    }

    public void removeItem(int position, EnterpriseSortItemWrapper item) {
        int at = position >= 0 && position < data.size() && data.get(position) == item ? position : data.indexOf(item);
        if (at >= 0) {
            data.remove(at);
            notifyItemRemoved(at);
        }
    }

    /** A drag step: the row at from now stands at to. */
    public void moveRow(int from, int to) {
        if (from < 0 || to < 0 || from >= data.size() || to >= data.size() || from == to) {
            return;
        }
        Collections.swap(data, from, to);
        notifyItemMoved(from, to);
        if (listener != null) {
            listener.onItemMove(from, to, data.get(to));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enterprise_sort, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RowHolder holder, int position) {
        PortalModel app = data.get(position).getPortalModel();
        holder.name.setText(app.getAppName());
        ImageLoader.displayImage(holder.itemView.getContext(), app.getAppLogo(), holder.icon, R.drawable.app_img_app_normal);
        holder.delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.drag.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.status.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (!editMode) {
                fire(holder, ACTION_CLICK);
            }
        });
        holder.icon.setOnClickListener(v -> {
            if (!editMode) {
                fire(holder, ACTION_OPEN);
            }
        });
        holder.status.setOnClickListener(v -> fire(holder, ACTION_STATUS));
        holder.delete.setOnClickListener(v -> fire(holder, ACTION_DELETE));
    }

    private static final int ACTION_CLICK = 0;
    private static final int ACTION_OPEN = 1;
    private static final int ACTION_STATUS = 2;
    private static final int ACTION_DELETE = 3;

    private void fire(RowHolder holder, int action) {
        int position = holder.getAdapterPosition();
        if (listener == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        Object item = data.get(position);
        if (action == ACTION_CLICK) {
            listener.onItemClick(position, item);
        } else if (action == ACTION_OPEN) {
            listener.onItemOpen(position, item);
        } else if (action == ACTION_STATUS) {
            listener.onItemStatusClick(position, item);
        } else {
            listener.onItemDelete(position, item);
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView delete;
        final ImageView icon;
        final TextView name;
        final TextView status;
        final ImageView drag;

        RowHolder(View itemView) {
            super(itemView);
            delete = itemView.findViewById(R.id.enterprise_sort_delete);
            icon = itemView.findViewById(R.id.enterprise_sort_icon);
            name = itemView.findViewById(R.id.enterprise_sort_name);
            status = itemView.findViewById(R.id.enterprise_sort_status);
            drag = itemView.findViewById(R.id.enterprise_sort_drag);
        }
    }
}
