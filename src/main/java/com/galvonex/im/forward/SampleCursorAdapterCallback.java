package com.galvonex.im.forward;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.galvonex.common.ui.adapter.cursor.SampleRecyclerCursorAdapter;
import com.melvenix.android.dao.XTMessageDataHelper;

/**
 * Loads the chats of a message store into a cursor adapter: the store's loader gives the cursor,
 * which the adapter shows until the loader is reset.
 */
public class SampleCursorAdapterCallback implements LoaderManager.LoaderCallbacks<Cursor> {

    private final XTMessageDataHelper source;
    private final SampleRecyclerCursorAdapter<?> adapter;

    public SampleCursorAdapterCallback(XTMessageDataHelper source, SampleRecyclerCursorAdapter<?> adapter) {
        this.source = source;
        this.adapter = adapter;
    }

    /** The store's loader gives its own cursors, which are Android cursors too. */
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return (Loader<Cursor>) (Loader<?>) source.getCursorLoader();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.changeCursor(null);
    }
}
