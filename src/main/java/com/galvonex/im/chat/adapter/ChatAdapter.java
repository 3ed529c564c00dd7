/*
 * Drives a RecyclerView of RecMessageItem rows by handing each row to an ItemProvider found
 * through an ItemProviderRegistry. getItemViewType turns the item's class into the provider's
 * registry index and shifts it by 1000 to record whether the message shows on the left or right.
 * getProvider undoes the shift, sets the provider's direction and returns it for both creation and
 * binding. Full binds pass the shared MsgDataSource, while payload binds hand the provider only
 * the first payload for a partial refresh.
 */
package com.galvonex.im.chat.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.MsgDataSource;

import java.util.List;

import yzj.multitype.ProviderNotFoundException;
import yzj.multitype.TypeMapper;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemProviderRegistry, TypeMapper {

    /**
     * List containing the items to display.
     */
    @NonNull
    protected List<RecMessageItem> items;
    protected @Nullable
    LayoutInflater inflater;
    @NonNull
    private ItemProviderRegistry registry;
    @Nullable
    private TypeMapper typeMapper;

    /**
     * Passed to every full bind; a value set through setDataSet takes effect on the next bind.
     */
    private MsgDataSource dataSet = new MsgDataSource();

    public ChatAdapter(@NonNull List<RecMessageItem> items) {
        this(items, new DefaultItemProviderRegistry(), null);
    }

    /**
     * Constructs the adapter with the given items.
     *
     * @param items  a list of items to display in the RecyclerView
     * @param mapper ignored; an internal mapper for RecMessageItem is always used
     */
    public ChatAdapter(@NonNull List<RecMessageItem> items,
                       @NonNull ItemProviderRegistry registry,
                       @Nullable TypeMapper mapper) {
        this.items = items;
        this.registry = registry;
        // Since this field is always set here, getItemClass and getItemData go through this
        // mapper: a RecMessageItem maps to its own runtime class and to itself, anything else to
        // null.
        typeMapper = new TypeMapper() {
            @Override
            public
            @NonNull
            Class mapClass(@NonNull Object item) {
                if (item instanceof RecMessageItem) {
                    return item.getClass();
                }
                return null;
            }

            @NonNull
            @Override
            public Object mapItem(@NonNull Object item) {
                if (item instanceof RecMessageItem) {
                    return item;
                }
                return null;
            }
        };

    }

    @Override
    public int getProviderIndex(@NonNull Class<?> clazz) throws ProviderNotFoundException {
        int index = registry.getProviderIndex(clazz);
        // The registry reports a missing class as a negative index; turning it into
        // ProviderNotFoundException stops getItemViewType from going on with that index.
        if (index < 0) throw new ProviderNotFoundException(clazz);
        return index;
    }

    public void setDataSet(MsgDataSource set) {
        dataSet = set;
    }

    @Override
    public void registerProvider(@NonNull Class<?> clazz, @NonNull ItemProvider provider) {
        registry.registerProvider(clazz, provider);
    }

    @NonNull
    Class getItemClass(@NonNull Object item) {
        if (typeMapper != null) return typeMapper.mapClass(item);
        else return mapClass(item);
    }

    @NonNull
    Object getItemData(@NonNull Object item) {
        if (typeMapper != null) return typeMapper.mapItem(item);
        else return mapItem(item);
    }

    @NonNull
    @Override
    public Class mapClass(@NonNull Object item) {
        return item.getClass();
    }

    @NonNull
    @Override
    public Object mapItem(@NonNull Object item) {
        return item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Shift that encodes direction in the view type; getProvider decodes it exactly only while
     * provider indexes stay below 1000.
     */
    private final int viewTypeOffset = 1000;

    @Override
    public int getItemViewType(int position) {
        RecMessageItem item = items.get(position);
        // Example: a provider at index 3 gives 3 for a middle item, -997 for a left item and 1003
        // for a right one.
        int viewType = getProviderIndex(getItemClass(item));
        if (item.isMiddle) {
            return viewType;
        }
        boolean isLeft = item.isLeftShow();
        if (isLeft) {
            viewType -= viewTypeOffset;
        } else {
            viewType += viewTypeOffset;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecMessageItem item = items.get(position);
        // The view type is recomputed from the item, so the provider's direction is reset to match
        // this position before binding.
        ItemProvider provider = getProvider(getItemViewType(position));
        provider.bindViewHolder(holder, getItemData(item), dataSet);
    }

    /**
     * 刷新某一条item的刷新，和notifyItemChanged联用
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            this.onBindViewHolder(holder, position);
        } else {
            RecMessageItem item = items.get(position);
            if (item == null) return;
            // Only the first payload is used; any later ones queued for the same refresh are
            // ignored.
            Object o = payloads.get(0);
            if (o == null) return;
            ItemProvider provider = getProvider(getItemViewType(position));
            provider.bindViewHolderWithPayload(holder, item, position, o);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        ItemProvider itemProvider = getProvider(viewType);
        // The provider gets its back reference to the adapter before creating the holder, and it
        // reads the direction that getProvider has just set on it.
        itemProvider.adapter = this;
        return itemProvider.createViewHolder(inflater, parent, itemProvider.direction);
    }

    @Override
    @NonNull
    public ItemProvider getProvider(int viewType) {
        // Example: 1003 decodes to direction 1 and index 3, -997 to direction -1 and index 3, and
        // 3 to direction 0. The direction is written on the shared provider instance, so it
        // reflects the most recent lookup.
        int direction = 0;
        if (viewType >= viewTypeOffset) {
            direction = 1;
            viewType -= viewTypeOffset;
        } else if (viewType < 0) {
            direction = -1;
            viewType += viewTypeOffset;
        }
        ItemProvider provider = registry.getProvider(viewType);
        provider.direction = direction;
        return provider;
    }

    public RecMessageItem getItem(int position) {
        // A negative position returns null, while a position at or past the end still throws from
        // List.get.
        if (position >= 0 && items != null) {
            return items.get(position);
        }
        return null;
    }

}
