/*
 * Search tab contract: takes text as a TextWatcher, runs searches, applies filter codes.
 */
package com.galvonex.search.base;

import android.text.TextWatcher;

import androidx.annotation.NonNull;

public interface SearchTabController extends TextWatcher {
    void search(@NonNull String keyword);
    void onFilterChanged(int filterType);
    boolean isFileMode();
}
