// Stand-in for the multitype library's yzj.multitype.MultiTypeAdapter (not served by any registry):
// a RecyclerView adapter over a list of items of several kinds; each item's class picks the
// ItemViewBinder registered for it, which makes and binds the row.
package yzj.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Object> items;
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewBinder> binders = new ArrayList<>();

    public MultiTypeAdapter(@NonNull List<Object> items) {
        this.items = items;
    }

    public void register(@NonNull Class<?> clazz, @NonNull ItemViewBinder binder) {
        classes.add(clazz);
        binders.add(binder);
    }

    @NonNull
    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int index = classes.indexOf(items.get(position).getClass());
        if (index < 0) {
            throw new ProviderNotFoundException(items.get(position).getClass());
        }
        return index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        binders.get(getItemViewType(position)).onBindViewHolder(holder, items.get(position));
    }
}
