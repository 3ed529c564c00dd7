/*
 * Displays a section of portal apps as icons with names, drawing rows from the base adapter's
 * dataList, and supports reordering, deletion and an edit mode. Taps go to both an ActionListener
 * and a SectionItemListener when they are set, so one adapter can report to the screen and to an
 * enclosing list at the same time. Drag gestures arrive through onItemMove, which reorders
 * dataList in place and reports the new position. Edit mode only changes delete-button visibility,
 * and the payload form of onBindViewHolder lets a caller refresh just that without reloading
 * icons.
 */
package com.melvenix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.adapter.app.AppBoutiqueItemAdapter;
import com.melvenix.android.ui.viewholder.AppNormalSectionViewHolder;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

public class AppSortedSectionAdapter extends BaseRecyclerAdapter<PortalModel> implements ItemDragCallback {
    private ActionListener actionListener;
    private SectionItemListener sectionItemListener;
    private boolean editMode = false;

    @Override
    public void onBindFooter(RecyclerView.ViewHolder viewHolder) {
        if (actionListener != null) {
            actionListener.onFooterBound();
        }
        if (sectionItemListener != null) {
            sectionItemListener.onSectionMore();
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, PortalModel item) {
        if (holder instanceof AppNormalSectionViewHolder) {
            final AppNormalSectionViewHolder appHolder = (AppNormalSectionViewHolder) holder;
            // A non-null default drawable id is a resource id stored as a string and parsed to
            // int. It takes priority over the remote logo; otherwise the logo URL is loaded with a
            // placeholder.
            if (item.getDefaultDrawableId() != null) {
                appHolder.appIcon.setImageResource(Integer.parseInt(item.getDefaultDrawableId()));
            } else {
                ImageLoader.loadImage(MelvenixApplication.getContext(), item.getAppLogo(), appHolder.appIcon, R.drawable.app_img_app_normal);
            }
            AppBoutiqueItemAdapter.setAppNameText(appHolder.appName, item.getAppName());
            appHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onItemClick(position, item);
                    }
                    if (sectionItemListener != null) {
                        sectionItemListener.onItemClick(position, item);
                    }
                }
            });
            // INVISIBLE rather than GONE keeps the delete button's space, so icons stay in place
            // when edit mode toggles. The new-item badge uses GONE instead and frees its space.
            if (editMode) {
                appHolder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                appHolder.deleteButton.setVisibility(View.INVISIBLE);
            }
            if (item.isNew) {
                appHolder.addButton.setVisibility(View.VISIBLE);
            } else {
                appHolder.addButton.setVisibility(View.GONE);
            }
            appHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onDelete(position, item);
                    }
                }
            });
        }
    }

    public void setSectionItemListener(SectionItemListener listener) {
        this.sectionItemListener = listener;
    }

    /** The section's events for the list that holds it: the "more" footer, a tap, a drag. */
    public interface SectionItemListener {
        void onSectionMore();

        void onItemClick(int position, Object item);

        void onItemMove(int position, Object item);
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.local_app_normal_section_list_item_v8, null);
        return new AppNormalSectionViewHolder(view);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Negative positions are ignored. Example: with [A, B, C], moving 0 to 2 removes A to give
        // [B, C], then inserts it at 2 to give [B, C, A], and the listener receives 2 with A.
        if (fromPosition >= 0 && toPosition >= 0) {
            PortalModel item = dataList.remove(fromPosition);
            dataList.add(toPosition, item);
            notifyItemMoved(fromPosition, toPosition);
            if (sectionItemListener != null) {
                sectionItemListener.onItemMove(toPosition, item);
            }
        }
    }

    @Override
    public void onItemSelected(int position) {

    }

    public void removeItem(int position, PortalModel item) {
        // The row is found by comparing app ids. Only the first match is removed, and the removal
        // is signalled at the index where it was found.
        for (int i = 0; i < dataList.size(); i++) {
            PortalModel model = dataList.get(i);
            if (model.getAppId().equals(item.getAppId())) {
                dataList.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public interface ActionListener {
        void onItemClick(int position, Object item);

        void onFooterBound();

        void onDelete(int position, Object item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload, the full bind runs through the two-argument onBindViewHolder. Any
        // payload only re-applies the delete button's edit-mode visibility and leaves icon, name
        // and click listeners as they were.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof  AppNormalSectionViewHolder) {
                AppNormalSectionViewHolder appHolder = (AppNormalSectionViewHolder) holder;
                if (editMode) {
                    appHolder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    appHolder.deleteButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Only stores the flag. Rows change once they are rebound, for example through a payload
     * notification handled by the payload form of onBindViewHolder.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
