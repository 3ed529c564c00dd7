/*
 * Adapts a list of AppSortedEntity rows into two kinds of row. A section row hosts its own
 * four-column RecyclerView of apps, driven by an AppSortedSectionAdapter. A link row shows a title
 * and an edit entry. getItemViewType picks the kind, createItemHolder builds the nested grid and
 * its ItemTouchHelper once per holder, and bindData fills the row and rewires the section
 * adapter's callbacks to the listeners set here. The shared editMode flag reaches the nested
 * adapters on a full bind or on a payload bind.
 */
package com.melvenix.android.ui.adapter.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.ui.adapter.AppSortedSectionAdapter;
import com.melvenix.android.ui.adapter.BaseRecyclerAdapter;
import com.melvenix.android.ui.adapter.SimpleItemTouchHelperCallback;
import com.melvenix.android.ui.viewholder.AppSortedBottomViewHolder;
import com.melvenix.android.ui.viewholder.AppSortedViewHolder;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.client.R;

import java.util.List;

public class AppSortedAdapter extends BaseRecyclerAdapter<AppSortedEntity> {

    /**
     * 我的应用是否处于编辑模式
     */
    private boolean editMode = false;

    /**
     * View type returned for section rows; 0 is used for the header position, and createItemHolder
     * builds nothing for it.
     */
    private final int itemViewType = 2;

    /**
     * View type for rows whose entity has the LINK_SECTION view type.
     */
    private final int bottomViewType = 3;

    /**
     * Picks the row kind by the holder's class rather than the view type, so a holder of any other
     * class is left untouched.
     */
    @Override
    public void bindData(RecyclerView.ViewHolder h, final int position, final AppSortedEntity entity) {

        if (h instanceof AppSortedViewHolder) {

            AppSortedViewHolder holder = (AppSortedViewHolder) h;
            // The divider above a section is hidden only for position 0, so the first section has
            // no line above it.
            if (position == 0) {
                holder.sectionDivider.setVisibility(View.GONE);
            } else {
                holder.sectionDivider.setVisibility(View.VISIBLE);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.sectionList.getLayoutParams();
            // The horizontal margin splits the width left beside four 48-unit icons into ten
            // parts, matching the four-column grid; with a 1080 px screen and dip2px(48) returning
            // 144, this gives (1080 - 576) / 10 = 50.
            int left_right_margin = (ScreenUtils.getScreenWidth(MelvenixApplication.getContext()) - ScreenUtils.dip2px(MelvenixApplication.getContext(), 48) * 4) / 10;
            int top_margin = 0;

            //根据不同模式，调整标题显示和 top、left、right、bottom的边距
            if (entity.mode == AppSortedEntity.Mode.NORMAL_MODE) {
                holder.tagLayout.setVisibility(View.GONE);
                top_margin = ScreenUtils.dip2px(MelvenixApplication.getContext(), 17);
                layoutParams.setMargins(left_right_margin, top_margin, left_right_margin, ScreenUtils.dip2px(MelvenixApplication.getContext(), 12));

            } else if (entity.mode == AppSortedEntity.Mode.SORTED_MODE) {
                holder.tagLayout.setVisibility(View.VISIBLE);
                top_margin = ScreenUtils.dip2px(MelvenixApplication.getContext(), 12);
                layoutParams.setMargins(left_right_margin, top_margin, left_right_margin, ScreenUtils.dip2px(MelvenixApplication.getContext(), 12));

            } else {
                // Any other mode only shows the title and leaves the margins alone, so a recycled
                // holder keeps whatever margins its previous binding set.
                holder.tagLayout.setVisibility(View.VISIBLE);
            }

            holder.sectionName.setText(entity.mTag);

            // The cast relies on createItemHolder having installed an AppSortedSectionAdapter on
            // every section list.
            final AppSortedSectionAdapter adapter = (AppSortedSectionAdapter) holder.sectionList.getAdapter();

            //应用显示受控时，不允许拖动我的应用
            if (!TeamSettings.isAppDisplayControl()) {
                // Attaching again on each bind undoes a detach left by an earlier binding of this
                // recycled holder; passing null below detaches the helper so no drag can start.
                holder.itemTouchHelper.attachToRecyclerView(holder.sectionList);
            } else {
                holder.itemTouchHelper.attachToRecyclerView(null);
            }

            // The flag and the app list are copied into the nested adapter on every bind, and both
            // listeners are replaced so they capture this row's adapter.
            adapter.setEditMode(editMode);
            adapter.setAppList(entity.appList);
            adapter.setActionListener(new AppSortedSectionAdapter.ActionListener() {
                // Item clicks and footer binding reported through this listener are dropped; only
                // deletes are forwarded.
                @Override
                public void onItemClick(int position, Object item) {
                }

                @Override
                public void onFooterBound() {
                }

                @Override
                public void onDelete(int position, Object item) {
                    // sectionListener is read when the event fires, not at bind time, so a
                    // listener set after binding still receives it; with none set, the event is
                    // dropped.
                    if (sectionListener != null) {
                        sectionListener.onDeleteClick(position, item, adapter);
                    }
                }
            });
            adapter.setSectionItemListener(new AppSortedSectionAdapter.SectionItemListener() {
                @Override
                public void onSectionMore() {
                    if (sectionListener != null) {
                        sectionListener.onSectionMore();
                    }
                }

                @Override
                public void onItemClick(int infoPosition, Object object) {
                    if (sectionListener != null) {
                        sectionListener.onSectionItemClick(infoPosition, object, adapter);
                    }
                }

                @Override
                public void onItemMove(int position, Object object) {
                    if (sectionListener != null) {
                        sectionListener.onSectionItemMove(position, object);
                    }
                }
            });

        } else if (h instanceof AppSortedBottomViewHolder) {
            // Link rows hand the whole entity to the item listener, together with the position
            // captured at bind time.
            AppSortedBottomViewHolder holder = (AppSortedBottomViewHolder) h;

            holder.titleView.setText(entity.linkTitle);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onItemClick(position, entity);
                    }
                }
            });

            // Entry and arrow are shown and the tip hidden on every bind, so a recycled holder
            // loses any earlier state.
            holder.manageEntryView.setVisibility(View.VISIBLE);
            holder.manageArrowView.setVisibility(View.VISIBLE);
            holder.tipView.setVisibility(View.GONE);

            // The edit view appears only when the team setting asks for it, though its click
            // handler is set either way.
            if (TeamSettings.shouldShowLinkErpAndOaClose()) {
                holder.editView.setVisibility(View.VISIBLE);
            } else {
                holder.editView.setVisibility(View.GONE);
            }


            holder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemEdit(position, entity);
                    }
                }
            });

        }
    }


    /**
     * Callbacks for link rows: one for a tap on the row and one for a tap on its edit view, both
     * given the bound position and entity.
     */
    public interface AppSortedItemListener {
        void onItemClick(int position, AppSortedEntity data);

        void onItemEdit(int position, AppSortedEntity data);
    }

    private AppSortedItemListener itemListener;

    public void setItemListener(AppSortedItemListener itemListener) {
        this.itemListener = itemListener;
    }


    /** A section's events: a tap opens the app, a drag (long press) starts editing, delete hides it. */
    public interface AppSortedSectionListener {

        /**
         * No-op by default; called when the nested adapter reports its section-more action.
         */
        default void onSectionMore() {
        }

        /**
         * By default this drops the nested adapter and forwards to onItemClick.
         */
        default void onSectionItemClick(int position, Object data, AppSortedSectionAdapter adapter) {
            onItemClick(position, data);
        }

        /**
         * By default a move is treated as a long press, and position and data are ignored.
         */
        default void onSectionItemMove(int position, Object data) {
            onLongClick();
        }

        /**
         * Also receives the nested adapter that raised the delete.
         */
        void onDeleteClick(int position, Object data, AppSortedSectionAdapter adapter);

        void onLongClick();

        void onItemClick(int position, Object data);
    }


    private AppSortedSectionListener sectionListener;

    public void setSectionListener(AppSortedSectionListener sectionListener) {
        this.sectionListener = sectionListener;
    }


    public boolean isEditMode() {
        return editMode;
    }


    /**
     * Builds a section holder once: the grid spans the full screen width, uses four columns, and
     * gets its own section adapter plus a touch helper whose callback drives that adapter.
     * bindData later only attaches or detaches the helper. Any other view type, including the
     * header's 0, gets null here.
     */
    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        if (viewType == itemViewType) {
            View v = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.local_app_sorted_list_item_v8, null);
            AppSortedViewHolder itemHolder = new AppSortedViewHolder(v);

            itemHolder.sectionList.getLayoutParams().width = ScreenUtils.getScreenWidth(MelvenixApplication.getContext());
            AppSortedSectionAdapter appSortedSectionAdapter = new AppSortedSectionAdapter();
            GridLayoutManager gridLayout = new GridLayoutManager(MelvenixApplication.getContext(), 4);
            itemHolder.sectionList.setLayoutManager(gridLayout);
            itemHolder.sectionList.setItemAnimator(new DefaultItemAnimator());
            itemHolder.sectionList.setAdapter(appSortedSectionAdapter);

            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(appSortedSectionAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(itemHolder.sectionList);
            itemHolder.itemTouchHelper = itemTouchHelper;

            holder = itemHolder;

        } else if (viewType == bottomViewType) {
            View v = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.local_app_section_link_item, parent, false);
            AppSortedBottomViewHolder itemHolder = new AppSortedBottomViewHolder(v);
            holder = itemHolder;

        }

        return holder;
    }

    /**
     * When a header is set, position 0 is the header and later positions shift down by one to
     * index dataList; for example, position 3 reads dataList.get(2).
     */
    @Override
    public int getItemViewType(int position) {
        int dataPosition = position;
        if (getHeaderView() != null) {
            dataPosition = position - 1;
        }
        if (getHeaderView() != null && position == 0) {
            return 0;
        }
        // When dataList is null, every non-header position is treated as a section row.
        if (dataList != null && dataList.get(dataPosition).viewType == AppSortedEntity.ViewType.LINK_SECTION) {
            return bottomViewType;
        }
        return itemViewType;
    }


    /**
     * A non-empty payload means only edit mode changed. The section's nested adapter gets the flag
     * and refreshes all its items with payload 1 instead of a full rebind; link rows ignore
     * payload binds.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof AppSortedViewHolder) {
                AppSortedViewHolder sortedViewHolder = (AppSortedViewHolder) holder;
                AppSortedSectionAdapter appSortedSectionAdapter = (AppSortedSectionAdapter) sortedViewHolder.sectionList.getAdapter();

                appSortedSectionAdapter.setEditMode(editMode);
                appSortedSectionAdapter.notifyItemRangeChanged(0, appSortedSectionAdapter.getItemCount(), 1);
            }
        }

    }

    /**
     * Only stores the flag; rows see it after the adapter is notified, using a payload to take the
     * lightweight path in onBindViewHolder.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

}
