// Stand-in for the multitype library's yzj.multitype.ItemViewBinder (not served by any registry):
// one kind of list item; makes its ViewHolder and binds an item to it.
package yzj.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewBinder {

    @NonNull
    protected abstract RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item);
}
