/*
 * Binds app center rows from a database Cursor. Each row is read into a PortalModel and passed to
 * AppCenterNormalViewHolder.bindAppCenterItem. It is sent with the display mode, the row position,
 * whether PortalModelDao holds a local record and whether to draw a divider. The constructor
 * starts with no cursor, so rows appear only after the owner supplies one through the standard
 * CursorAdapter methods. Row actions go to a CenterItemListener if one is set, or else to an
 * AppCenterItemListener built around the screen's ItemListener.
 */
package com.melvenix.android.ui.adapter.app;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

import com.melvenix.android.dao.AppCacheDao;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

public class AppCenterAdapter extends CursorAdapter {

    private Activity mAct = null;
    private boolean selectable;
    private CenterItemListener listener;
    /**
     * Queried once per bound row to decide whether the app already exists locally.
     */
    private PortalModelDao appDao = new PortalModelDao("");
    private LayoutInflater mInflater;
    /**
     * Passed to the view holder unchanged on every bind; the holder decides what it means.
     */
    private int displayMode;

    public void setListener(CenterItemListener listener) {
        this.listener = listener;
    }

    /**
     * Passes a null cursor and autoRequery false to CursorAdapter, so the list is empty until a
     * cursor is swapped in.
     */
    public AppCenterAdapter(Activity act, AppCacheDao dataSource, int displayMode) {
        super(act, null, false);
        mAct = act;
        mInflater = LayoutInflater.from(act);
        this.appDataSource = dataSource;
        this.displayMode = displayMode;
    }

    private boolean showSeparator = true;

    /** Whether rows show their divider (never the last row). */
    public void setShowSeparator(boolean showSeparator) {
        this.showSeparator = showSeparator;
    }

    /** The screen's actions on a row, where no CenterItemListener is set. */
    public void setItemListener(final ItemListener itemListener) {
        // A null argument clears the wrapper. Several row actions share one screen handler: add
        // goes to open, set-personal goes to remove, edit goes to clear-cache and change-scope
        // goes to onItemAuth.
        this.itemListener = itemListener == null ? null : new AppCenterItemListener() {
            @Override
            public void onItemOpen(int position, PortalModel model) {
                itemListener.onItemOpen(position, model);
            }

            @Override
            public void onItemAdd(int position, PortalModel model) {
                itemListener.onItemOpen(position, model);
            }

            @Override
            public void onItemRemove(int position, PortalModel model) {
                itemListener.onItemRemove(position, model);
            }

            @Override
            public void onItemEdit(int position, PortalModel model) {
                itemListener.onItemClearCache(position, model);
            }

            @Override
            public void onItemDelete(int position, PortalModel model) {
                itemListener.onItemDelete(position, model);
            }

            @Override
            public void onItemSetPersonal(int position, PortalModel model) {
                itemListener.onItemRemove(position, model);
            }

            @Override
            public void onItemChangeScope(int position, PortalModel model) {
                itemListener.onItemAuth(position, model);
            }
        };
    }

    /**
     * Used by bindView only when listener is null.
     */
    private AppCenterItemListener itemListener;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * The holder is created once per row view and then kept in its tag, so recycled views skip the
     * lookup.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AppCenterNormalViewHolder viewHolder;
        if (view.getTag() == null) {
            viewHolder = new AppCenterNormalViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AppCenterNormalViewHolder) view.getTag();
        }
        int position = cursor.getPosition();
        PortalModel data = PortalModel.fromCursor(cursor);
        boolean existed = appDao.findModel(data.getAppId()) != null;  // 本地已有该应用记录
        // For a cursor of 5 rows, positions 0 to 3 get a divider and position 4 does not. With
        // showSeparator false, no row gets one.
        boolean showLine = showSeparator && position != (cursor.getCount() - 1);
        // A set CenterItemListener takes priority over the wrapped ItemListener.
        viewHolder.bindAppCenterItem(displayMode, mAct, data, position, existed, showLine, listener != null ? listener : itemListener);
    }

    private AppCacheDao appDataSource;

    /**
     * Negative positions return null. Any other position moves the adapter's shared cursor to that
     * row, so code reading mCursor afterwards sees this row.
     */
    @Override
    public Object getItem(int position) {
        if (position < 0)
            return null;
        mCursor.moveToPosition(position);
        return PortalModel.fromCursor(mCursor);
    }

    /**
     * A recycled view with a different root id is dropped, so CursorAdapter inflates a new row
     * through newView instead of reusing it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView || convertView.getId() != R.id.app_center_list_item) {
            convertView = null;
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view;
        view = mInflater.inflate(R.layout.app_center_normal_list_item, null);                  // 普通应用布局样式
        return view;
    }

    /** The actions on an app row of the app center (AppCenterNormalViewHolder's buttons and menu). */
    public interface AppCenterItemListener {
        void onItemOpen(int position, PortalModel model);

        void onItemAdd(int position, PortalModel model);

        void onItemRemove(int position, PortalModel model);

        void onItemEdit(int position, PortalModel model);

        void onItemDelete(int position, PortalModel model);

        void onItemSetPersonal(int position, PortalModel model);

        void onItemChangeScope(int position, PortalModel model);
    }

    /**
     * Adds five more row callbacks to AppCenterItemListener. When set through setListener,
     * bindView passes it to the holder in place of the wrapped ItemListener.
     */
    public interface CenterItemListener extends AppCenterItemListener {
        void onItemClick(int position, PortalModel appModel);

        void onOpenClick(int position, PortalModel appModel);

        void onAddClick(int position, PortalModel appModel);

        void onRemoveClick(int position, PortalModel appModel);

        void onMoveClick(int position, PortalModel appModel);
    }

    /** The actions of the app center screen on a row. */
    public interface ItemListener {
        void onItemDelete(int position, PortalModel model);

        /** Change who the app is opened to. */
        void onItemAuth(int position, PortalModel model);

        void onItemRemove(int position, PortalModel model);

        void onItemOpen(int position, PortalModel model);

        void onItemClearCache(int position, PortalModel model);
    }
}
