package com.melvenix.android.ui.homemain.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.client.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bottom tab bar of the home screen: one cell per tab with its icon, title and unread badge.
 * Tapping another tab selects it; tapping the selected tab again reports a reselect.
 */
public class TabMenuAdapter extends RecyclerView.Adapter<TabMenuAdapter.Holder> {

    public interface OnMenuActionListener {
        void onMenuItemClick(int position);

        /** The selected tab was tapped again. */
        void onMenuItemCancel(int position);

        void onMenuItemLongClick(int position);
    }

    private final Context context;
    private final List<TabMenuItem> items;
    private final Map<String, Integer> unread = new HashMap<>();
    private OnMenuActionListener listener;
    private int selectedIndex;

    public TabMenuAdapter(Context context, List<TabMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setMenuListener(OnMenuActionListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void selectItem(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        int old = selectedIndex;
        selectedIndex = index;
        notifyItemChanged(old);
        notifyItemChanged(index);
    }

    public int indexOfMenuType(MenuType type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).menuType == type) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsMenuType(MenuType type) {
        return indexOfMenuType(type) >= 0;
    }

    /** Shows count on the tab at position (none for 0 or less). */
    public void updateUnreadCount(int position, int count) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        unread.put(items.get(position).getKey(), count);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.home_tab_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        TabMenuItem item = items.get(position);
        boolean selected = position == selectedIndex;
        holder.itemView.setSelected(selected);
        holder.icon.setImageResource(item.iconRes);
        holder.icon.setSelected(selected);
        if (item.title != null) {
            holder.title.setText(item.title);
        } else {
            holder.title.setText(item.titleRes);
        }
        holder.title.setSelected(selected);
        Integer stored = unread.get(item.getKey());
        int count = stored == null ? 0 : stored;
        holder.badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        holder.badge.setText(count > 99 ? "99+" : String.valueOf(count));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener == null || pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (pos == selectedIndex) {
                    listener.onMenuItemCancel(pos);
                } else {
                    listener.onMenuItemClick(pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onMenuItemLongClick(pos);
                }
                return true;
            }
        });
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView badge;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.home_tab_menu_icon);
            title = view.findViewById(R.id.home_tab_menu_title);
            badge = view.findViewById(R.id.home_tab_menu_badge);
        }
    }
}
