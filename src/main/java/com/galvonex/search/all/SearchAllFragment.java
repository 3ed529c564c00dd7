/*
 * Sets up the all-in-one search screen. It fills a SearchConfig with fixed limits, hands it to a
 * new SearchPresenter and starts it. It also resets the shared SearchState singleton whenever
 * results are cleared or the fragment detaches.
 */
package com.galvonex.search.all;

import com.galvonex.search.SearchConfig;
import com.galvonex.search.SearchPresenter;
import com.galvonex.search.all.history.HistoryHost;
import com.galvonex.search.all.state.SearchState;
import com.galvonex.search.base.SearchBaseFragment;

/**
 * <p>全局搜索</p>
 *
 */

public class SearchAllFragment extends SearchBaseFragment implements HistoryHost {

    /**
     * <p>全局搜索</p>
     * @param position 位置
     * @return 全局搜索fragment
     */
    public static SearchAllFragment newInstance(int position){
        SearchAllFragment fragment = new SearchAllFragment();
        fragment.mPosition = position;
        return fragment;
    }

    /**
     * 子类初始化搜索参数
     */
    @Override
    protected void initSearchParam() {
        // The presenter is built and started only after every setting has been copied into
        // searchParam, including autoLoad and loaded from the base class.
        maxRequestCount = 8;
        searchParam = new SearchConfig();
        searchParam.setSearchEnabled(true);
        searchParam.setMaxTabs(3);
        searchParam.setPageSize(10);
        searchParam.setShowKeywordHistory(true);
        searchParam.setShowLocalResult(false);
        searchParam.setShowRecommend(true);
        searchParam.setRefreshable(true);


        searchParam.setAutoLoad(autoLoad);
        searchParam.setLoaded(loaded);
        searchPresenter = new SearchPresenter(this, searchParam);
        searchPresenter.start();
    }

    @Override
    protected void clearSearchData(){
        clearView();
        searchPresenter.reload();
        // Releasing the shared state drops cached results and resets the tab and page index, so
        // the next search starts from page 1.
        SearchState.getInstance().release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SearchState.getInstance().release();
    }


}
