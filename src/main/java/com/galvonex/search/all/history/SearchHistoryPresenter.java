/*
 * Loads the user's search history from SearchHistoryRepo, filtered by type codes chosen from
 * SearchConfig, prunes it and pushes the result into the host's adapter. init must run first: it
 * stores the host and config and starts loadHistories, whose lifecycle-bound observer calls
 * showHistories on every emission from the query. showHistories deletes stored entries with a null
 * SearchInfo or beyond the tenth, then keeps the rest in the histories field, which clearHistory
 * later empties after a storage delete. All repository deletes run on the io scheduler.
 */
package com.galvonex.search.all.history;

import android.annotation.SuppressLint;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.melvenix.android.util.TraceUtil;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.dao.history.SearchHistory;
import com.galvonex.search.dao.history.SearchHistoryRepo;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchHistoryPresenter {
    private HistoryHost view;
    private SearchConfig permissions;
    /**
     * The list last handed to the adapter; clearHistory empties this same list so the field and
     * the adapter stay in step.
     */
    private List<SearchHistory> histories;

    private void refreshAdapter() {
        view.getAdapter().notifyDataSetChanged();
    }

    public void showHistories(List<SearchHistory> historyList, boolean changeUI) {
        // Entries with no SearchInfo are deleted from storage and also removed through the
        // iterator, so the given list must support iterator removal.
        if (historyList.size() > 0) {
            Iterator<SearchHistory> iterator = historyList.iterator();
            while (iterator.hasNext()) {
                SearchHistory searchHistory = iterator.next();
                SearchInfo searchInfo = (SearchInfo) searchHistory.getSearchInfo();
                if (searchInfo == null) {
                    deleteHistory(searchHistory);
                    iterator.remove();
                }
            }
        }

        // 最多保留10条记录，多余的删除
        if (historyList.size() > 10) {
            // With 13 entries, indices 10 to 12 are submitted for deletion and the list becomes a
            // view of the first 10 entries.
            deleteHistories(historyList.subList(10, historyList.size()));
            historyList = historyList.subList(0, 10);
        }

        histories = historyList;
        // An empty result only turns loading off, leaving the adapter with whatever it showed
        // before.
        if (histories == null || histories.isEmpty()) {
            view.setLoading(false);
            return;
        }
        // changeUI is true on the load started by init, which sets loading on; otherwise the host
        // is told its history changed.
        if (changeUI) {
            view.setLoading(true);
        } else {
            view.onHistoryUpdated();
        }
        view.getAdapter().setHistories(histories);
        refreshAdapter();
    }

    public void init(HistoryHost host, SearchConfig permissions) {
        histories = new ArrayList<>();
        SearchHistoryPresenter.this.view = host;
        SearchHistoryPresenter.this.permissions = permissions;
        // Must come after the assignments above, because loadHistories reads both view and
        // permissions.
        loadHistories(true);
    }

    /**
     * Fire-and-forget: subscribed with no callbacks, so the caller learns nothing of completion or
     * errors.
     */
    public void deleteHistory(SearchHistory history) {
        SearchHistoryRepo
                .getInstance2()
                .deleteHistory(history)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    @SuppressLint("CheckResult")
    public void clearHistory() {
        TraceUtil.traceEvent("search_new_history_delete");
        // Only in the search-all case is every stored entry removed; otherwise the else branch
        // deletes just the loaded entries.
        if (permissions.isSearchAll()) {
            // 只有全部的时候才会清除记录
            SearchHistoryRepo
                    .getInstance2()
                    .clearAll()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            // The result arrives on the main thread and is dropped if the host or
                            // its activity is gone or finishing, so no UI is touched after it
                            // closes.
                            if (view == null || view.getActivity() == null || view
                                    .getActivity()
                                    .isFinishing()) {
                                return;
                            }
                            histories.clear();
                            view.getAdapter().setHistories(histories);
                            refreshAdapter();
                            view.setLoading(false);
                        }
                    });
        } else {
            // Outside search-all, only the currently loaded entries (at most 10) are deleted, so
            // stored entries of types not queried remain.
            if (histories == null || histories.size() <= 0) {
                return;
            }
            SearchHistoryRepo.getInstance2().deleteHistoryRx(histories)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            if (view == null || view.getActivity() == null || view
                                    .getActivity()
                                    .isFinishing()) {
                                return;
                            }
                            histories.clear();
                            view.getAdapter().setHistories(histories);
                            refreshAdapter();
                            view.setLoading(false);
                        }
                    });
        }
    }

    /**
     * Fire-and-forget, like deleteHistory.
     */
    public void deleteHistories(List<SearchHistory> searchHistories) {
        SearchHistoryRepo
                .getInstance2()
                .deleteHistories(searchHistories)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    @SuppressLint("CheckResult")
    public void loadHistories(final boolean changeUI) {
        // Type codes are added by group; with isSearchAll every group is added, giving 14 codes.
        List<Integer> typeList = new ArrayList<>();
        if (permissions.isSearchAll() || permissions.includesTypes400()) {
            typeList.add(Integer.valueOf(410));
            typeList.add(Integer.valueOf(420));
            typeList.add(Integer.valueOf(430));
            typeList.add(Integer.valueOf(440));
        }

        if (permissions.isSearchAll() || permissions.includesTypes100()) {
            typeList.add(Integer.valueOf(110));
            typeList.add(Integer.valueOf(120));
            typeList.add(Integer.valueOf(130));
            typeList.add(Integer.valueOf(140));
        }

        if (permissions.isSearchAll() || permissions.includesTypes200()) {
            typeList.add(Integer.valueOf(210));
            typeList.add(Integer.valueOf(220));
            typeList.add(Integer.valueOf(230));
        }

        if (permissions.isSearchAll() || permissions.includesTypes300()) {
            typeList.add(Integer.valueOf(310));
            typeList.add(Integer.valueOf(320));
            typeList.add(Integer.valueOf(330));
        }

        // The observer is bound to the host activity's lifecycle, so getActivity() must return a
        // LifecycleOwner or the cast throws; each emission reruns showHistories with the same
        // changeUI flag.
        SearchHistoryRepo.getInstance2()
                .queryHistory(Me.get().open_eid, Me.get().userId, typeList)
                .observe(((LifecycleOwner) view.getActivity()), new Observer<List<SearchHistory>>() {
                    @Override
                    public void onChanged(List<SearchHistory> searchHistories) {
                        if (view == null || view.getActivity() == null || view
                                .getActivity()
                                .isFinishing()) {
                            return;
                        }
                        showHistories(searchHistories, changeUI);
                    }
                });
    }

}
