package com.galvonex.search;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.search.base.BaseSearchAdapter;
import com.galvonex.search.dao.history.SearchHistoryRepo;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.router.SearchRouter;

import io.reactivex.schedulers.Schedulers;

/**
 * A click on a search hit: keeps it in the search history under the current keyword, then opens
 * its person, group or chat.
 */
public class SearchItemClickListener implements AdapterView.OnItemClickListener {
    private final Activity activity;
    private final BaseSearchAdapter adapter;
    private final SearchConfig config;

    public SearchItemClickListener(Activity activity, BaseSearchAdapter adapter, SearchConfig config) {
        this.activity = activity;
        this.adapter = adapter;
        this.config = config;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchInfo info = adapter.getInfoAt(position);
        if (info == null) {
            return;
        }
        SearchHistoryRepo.getInstance2()
                .saveSearch(Me.get().open_eid, Me.get().userId, config.getKeyWord(), info)
                .subscribeOn(Schedulers.io())
                .subscribe();
        SearchRouter.openSearchInfo(activity, info);
    }
}
