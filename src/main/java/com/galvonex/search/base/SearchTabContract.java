package com.galvonex.search.base;

import com.melvenix.android.ui.view.LoadingFooter;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.FileSearchParam;

import java.util.List;

/**
 * Between a search tab (Listener) and the presenter that runs its searches (Callback).
 */
public interface SearchTabContract {

    interface Listener {
        /** Hands the tab its presenter, a Callback. */
        void setPresenter(Object presenter);

        void onSearchStarted();

        void onFooterStateChanged(LoadingFooter.State state);

        void onSearchResult(int searchType, List<SearchInfo> list, String keyword, boolean isLoading);

        void onResultsLoaded(List<SearchInfo> results, String keyword);
    }

    interface Callback {
        void onSearch(String keyword);

        /** detached: the tab is going away. */
        void resetSearch(boolean detached);

        void onSearchParamChanged(SearchConfig config);

        void onFileSearchParamChanged(FileSearchParam param);
    }
}
