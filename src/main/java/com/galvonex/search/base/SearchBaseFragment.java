/*
 * Base fragment for one search tab. It turns typed text into debounced searches, gathers each
 * search's responses into one list adapter, and switches between the result list, the history
 * panel, a searching label and the empty view. Keystrokes go through afterTextChanged into a 500
 * ms debounce, then onKeywordChanged and search, which hands the keyword to the tab callback.
 * Results return through onSearchResult or onResultsLoaded. requestCount against maxRequestCount
 * marks the last response of a search, and the empty-state and pending-scroll steps wait for it.
 * Subclasses supply the config in initSearchParam and the clearing in clearSearchData.
 */
package com.galvonex.search.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.DeviceUtils;
import com.galvonex.common.util.KeyboardUtils;
import com.galvonex.common.util.NetworkUtil;
import com.galvonex.common.util.ViewUtil;
import com.galvonex.module.res.AppResource;
import com.galvonex.logging.Logger;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.SearchItemClickListener;
import com.galvonex.search.SearchListAdapter;
import com.galvonex.search.SearchPresenter;
import com.galvonex.search.all.history.HistoryHost;
import com.galvonex.search.all.history.NewSearchHistoryAdapter;
import com.galvonex.search.all.history.SearchHistoryPresenter;
import com.galvonex.search.all.manager.AllSearchManager;
import com.galvonex.search.deserializer.ResultDeserializer;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.FileSearchParam;
import com.galvonex.search.file.model.FileSearchModel;
import com.galvonex.search.home.SearchMainActivity;
import com.galvonex.search.home.event.FeedbackEvent;
import com.galvonex.search.home.event.FilterEvent;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 搜索主框架
 */
public abstract class SearchBaseFragment extends KDBaseFragment implements HistoryHost, SearchTabController, SearchTabContract.Listener {
    /**
     * Tab index. onSearchResult and updateLoadingFlag treat positions 0, 1 and 3 differently from
     * the others.
     */
    protected int mPosition;
    private boolean isVisibleToUser;
    protected SearchTabContract.Callback searchCallback;
    protected ListView mListView;
    protected TextView noResultTv;
    protected TextView feedbackTv;
    protected TextView searchingTv;
    protected View mEmptyView;
    protected String currentKeyword;
    protected BaseSearchAdapter resultAdapter;
    /**
     * Search type to scroll to once the last response of a search arrives. It is reset to NO_TYPE
     * after one attempt, whether or not a row matched.
     */
    public int pendingSearchType=NO_TYPE;
    /**
     * Sentinel meaning no scroll is pending.
     */
    public static int NO_TYPE=-100;
    protected boolean autoLoad=true;
    protected boolean loaded=false;
    protected ViewStub historyViewStub;
    protected View historyLayout;
    private NewSearchHistoryAdapter historyAdapter;
    private SearchHistoryPresenter historyHelper;
    protected SearchConfig searchParam;
    protected SearchPresenter searchPresenter;
    /**
     * Number of responses a search is expected to produce. When requestCount reaches this value,
     * the current response counts as the last.
     */
    protected volatile int maxRequestCount=1;
    /**
     * Counts responses to the current search. onSearchStarted and clearView set it to 0, and
     * onSearchResult increments it.
     */
    protected AtomicInteger requestCount = new AtomicInteger(1);
    /**
     * Size of the last batch given to onResultsLoaded, not the total number of rows shown.
     */
    protected int resultCount = 0;
    /**
     * Set by updateLoadingFlag for each non-empty batch. When true, onSearchResult reorders the
     * whole list with ResultDeserializer after appending.
     */
    private AtomicBoolean hasMoreFlag=new AtomicBoolean(false);
    /**
     * Optional view that setResultVisibility shows or hides 200 ms after the list.
     */
    protected View resultDelayView;

    //关键字输入的订阅
    private Disposable keywordSubscription;
    /**
     * Emitter of the debounce pipeline. It is null until the first afterTextChanged and again
     * after onDetach, so the next keystroke builds a new pipeline.
     */
    private Emitter<Editable> keywordEmitter;

    protected View rootView;

    protected int getLayoutId(){
        return AppResource.layout.fag_search_tab_common;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so the init steps run once per fragment instance. The
        // config comes first because initListView and initHistoryView pass searchParam on.
        // initListView's setResultVisibility runs before historyLayout exists, so it does not
        // toggle history.
        if (rootView==null){
            rootView = inflater.inflate(getLayoutId(), null);
            initSearchParam();
            initEmptyView(rootView);
            initListView(rootView);
            initHistoryView(rootView);
        }
        return rootView;
    }

    protected abstract void initSearchParam();

    @SuppressLint("ClickableViewAccessibility")
    protected void initHistoryView(final View view) {
        historyHelper = new SearchHistoryPresenter();
        // The presenter is bound to this fragment as its HistoryHost and to the current config, so
        // searchParam must already be set.
        historyHelper.init(this, searchParam);
        historyLayout = ViewUtil.findView(view, AppResource.id.search_history_layout);
        ViewUtil.findView(view, AppResource.id.clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyHelper.clearHistory();
            }
        });
        RecyclerView recycler = (RecyclerView) ViewUtil.findView(view, AppResource.id.search_history_recycler);
        historyAdapter = new NewSearchHistoryAdapter(getActivity());
        historyAdapter.setClickListener(new NewSearchHistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (getActivity()!=null&& KeyboardUtils.isSoftInputShowing(getActivity())){
                    KeyboardUtils.hideSoftInput(getActivity());
                }
            }
        });
        recycler.setAdapter(historyAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Returning false lets the RecyclerView go on handling the touch; the listener only hides
        // the keyboard.
        recycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity()!=null&&KeyboardUtils.isSoftInputShowing(getActivity())){
                    KeyboardUtils.hideSoftInput(getActivity());
                }
                return false;
            }
        });
    }
    @Override
    public NewSearchHistoryAdapter getAdapter() {
        return historyAdapter;
    }

    @Override
    public void onHistoryUpdated() {
        if (historyLayout != null) {
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isFileMode() {
        return false;
    }

    protected void resetKeyword() {
        if (searchParam!=null){
            searchParam.setKeyWord("");
        }
    }

    protected String getCurrentKeyword() {
        if (getActivity() != null) {
            // The host must be SearchMainActivity; any other activity makes this cast throw
            // ClassCastException.
            return ((SearchMainActivity) getActivity()).getSearchKeyword();
        } else {
            return null;
        }
    }

    public void setSearchCallback(SearchTabContract.Callback callback) {
        this.searchCallback = callback;
    }

    @Override
    public void setPresenter(Object listener) {
        setSearchCallback((SearchTabContract.Callback) listener);
    }

    @Override
    public void onSearchStarted() {
        // Starting a search sets the response count to 0, so the next onSearchResult counts as the
        // first response.
        AllSearchManager.getInstance().release();
        hasMoreFlag.set(false);
        requestCount.set(0);
        if (resultAdapter!=null){
            resultAdapter.reset();
        }
        mListView.setSelection(0);
        // These visibility changes are posted to the views' message queues instead of being
        // applied here.
        searchingTv.post(new Runnable() {
            @Override
            public void run() {
                searchingTv.setVisibility(View.VISIBLE);
                if (historyLayout!=null){
                    historyLayout.setVisibility(View.GONE);
                }
            }
        });
        mEmptyView.post(new Runnable() {
            @Override
            public void run() {
                mEmptyView.setVisibility(View.GONE);
            }
        });
    }

    public void refreshResultVisibility() {
        setResultVisibility(resultAdapter !=null&& resultAdapter.getCount()>0?View.VISIBLE:View.GONE);
    }

    /**
     * Returns the tab to its idle state: an empty list, the empty-view tip and reloaded history.
     * View changes are skipped until onCreateView has run, but the counters are reset either way.
     */
    protected void clearView() {
        if (resultAdapter !=null) {
            resultAdapter.reset();
        }
        if (rootView != null) {
            setResultVisibility(View.GONE);
            noResultTv.setText(AppResource.string.search_main_empty_tips);
            mEmptyView.setVisibility(View.VISIBLE);
            if (searchingTv != null) searchingTv.setVisibility(View.GONE);
        }
        requestCount.set(0);
        hasMoreFlag.set(false);
        if (historyHelper!=null){
            historyHelper.loadHistories(true);
        }
    }

    public void postFilterEvent(String filterType, String filterValue) {
        FilterEvent event = new FilterEvent(filterType, filterValue);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onFooterStateChanged(LoadingFooter.State state) {

    }

    public void setAutoLoad(boolean autoLoad){
        this.autoLoad=autoLoad;
    }

    public void setLoaded(boolean loaded){
        this.loaded=loaded;
    }
    @Override
    public synchronized void onSearchResult(int searchType, List<SearchInfo> list, String keyword, boolean isLoading) {
        if (getActivity()==null||getActivity().isFinishing()){
            return;
        }
        // Responses that arrive after the keyword was cleared are dropped, except on position 3.
        if (TextUtils.isEmpty(currentKeyword)&&mPosition!= 3){
            return;
        }
        // An empty response on any position other than 0 and 3 clears ifNextUpToLimit on the rows
        // of that search type already shown.
        boolean clearHasMore=mPosition!=0&&mPosition!=3&&(list==null||list.size()<=0);
        if (clearHasMore){
            clearTypeHasMore(searchType);
        }

        Logger.d("asos", "searchType = "+searchType+" refreshCallCount count :" + requestCount.get());
        // Example with maxRequestCount 3: after onSearchStarted sets 0, responses move the count
        // to 1, 2 and 3, and only the third runs the pending scroll and the empty-state check.
        // With the default of 1, a second response makes the count 2, which wraps back to 1, so
        // every response counts as the last.
        requestCount.incrementAndGet();
        if (requestCount.intValue()>maxRequestCount){
            requestCount.set(1);
        }
        if (resultAdapter!=null){
            if (list!=null&&list.size()>0){
                updateLoadingFlag(searchType);


                // While the flag is set, notification waits until ResultDeserializer has
                // rearranged the live list from getDataList, so the list view redraws once in the
                // final order.
                if (hasMoreFlag.get()){
                    resultAdapter.appendData(list,false);
                    ResultDeserializer.arrangeResults(resultAdapter.getDataList());

                    resultAdapter.notifyDataSetChanged();
                }else{
                    resultAdapter.appendData(list,true);
                }
            }

            scrollToPendingType();
            // The no-result text appears only when the last expected response leaves the adapter
            // empty. Earlier empty responses keep the searching label visible.
            if (requestCount.get()==maxRequestCount&&resultAdapter.getCount()<=0){
                if (!TextUtils.isEmpty(keyword)) {
                    noResultTv.setText(DeviceUtils.getFormattedString(AppResource.string.search_main_no_result_tips, new Object[]{keyword}));
                } else {
                    noResultTv.setText(DeviceUtils.getStringById(AppResource.string.search_main_no_related_results));
                }
                mEmptyView.setVisibility(View.VISIBLE);
                setResultVisibility(View.GONE);
                searchingTv.setVisibility(View.GONE);
            }else if (resultAdapter.getCount()>0){
                searchingTv.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                setResultVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs only on the last response. It selects the first row whose searchType matches and clears
     * the pending type even when nothing matches, so a missing type is not retried.
     */
    private void scrollToPendingType() {
        if (pendingSearchType==NO_TYPE||requestCount.get()!=maxRequestCount){
            return;
        }else{
            List<SearchInfo> originList = resultAdapter.getDataList();
            for (int i=0;i<originList.size();i++){
                if (originList.get(i).searchType==pendingSearchType){
                    mListView.setSelection(i);
                    pendingSearchType=NO_TYPE;
                    return;
                }
            }
            pendingSearchType=NO_TYPE;
            return;
        }
    }

    /**
     * Resets the flag, then sets it only for search types 110 and 120 on positions 0 and 1. Every
     * other non-empty batch is appended with immediate notification.
     */
    private void updateLoadingFlag(int searchType) {
        hasMoreFlag.set(false);
        if (searchType==120||searchType==110){
            if (mPosition==0||mPosition==1){
                hasMoreFlag.set(true);
            }
        }
    }

    /**
     * Rows are changed in place in the adapter's live list; an empty adapter leaves nothing to
     * clear.
     */
    private void clearTypeHasMore(int searchType) {
        if (resultAdapter!=null&&resultAdapter.getDataList()!=null&&resultAdapter.getCount()>0){
            List<SearchInfo> list = resultAdapter.getDataList();
            for (SearchInfo info:list){
                if (info.searchType==searchType){
                    info.ifNextUpToLimit=false;
                }
            }
            resultAdapter.notifyDataSetChanged();
        }
    }


    protected void onKeywordSet(String keyword) {

    }

    @Override
    public void onResultsLoaded(final List<SearchInfo> results, String keyword) {
        if (results != null && results.size() > 0) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    searchingTv.setVisibility(View.GONE);
                    resultAdapter.appendData(results, true);
                    mEmptyView.setVisibility(View.GONE);
                    setResultVisibility(View.VISIBLE);
                    resultCount = results.size();
                    mListView.setSelection(0);
                }
            });
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (searchParam!=null) {
            if (historyLayout != null && mListView.getVisibility() != View.VISIBLE) {
                historyLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
                mEmptyView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            }
        }else{
            onHistoryUpdated();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initListView(View view) {
        mListView = (ListView) view.findViewById(AppResource.id.search_listview);
        setResultVisibility(View.GONE);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity()!=null&& KeyboardUtils.isSoftInputShowing(getActivity())){
                    KeyboardUtils.hideSoftInput(getActivity());
                }
                return false;
            }
        });
        // The adapter and the item click listener get the same config object; onFilterChanged
        // later calls setSearchParam on the adapter.
        resultAdapter = new SearchListAdapter(getActivity(), searchParam);
        mListView.setAdapter(resultAdapter);
        SearchItemClickListener itemClickListener = new SearchItemClickListener(getActivity(), resultAdapter, searchParam);
        mListView.setOnItemClickListener(itemClickListener);
    }
    protected void initEmptyView(View view) {
        mEmptyView = ViewUtil.findView(view,AppResource.id.search_common_noresult);
        mEmptyView.setVisibility(View.VISIBLE);
        feedbackTv=(TextView)ViewUtil.findView(view,AppResource.id.search_main_empty_feedback_tv);
        noResultTv=(TextView)ViewUtil.findView(view,AppResource.id.search_main_no_results_tv);
        searchingTv = (TextView) view.findViewById(AppResource.id.search_searching_tv);
        feedbackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FeedbackEvent());
            }
        });
        View feedBackLay = ViewUtil.findView(view, AppResource.id.search_no_result_feedback_lay);
        feedBackLay.setVisibility(View.GONE);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser=isVisibleToUser;
        if (isVisibleToUser){
            String keyword = getCurrentKeyword();
            if (!TextUtils.isEmpty(keyword)){
                String currentKeyword = searchParam.getKeyWord();
                if (!TextUtils.isEmpty(currentKeyword)&&currentKeyword.equals(keyword)){
                    return;
                }
                if (isFileMode()){
                    mEmptyView.setVisibility(View.GONE);
                    searchParam.setKeyWord(keyword);
                    // This local searchParam is the shared FileSearchParam and shadows the field.
                    // In file mode both receive the keyword, but no search starts here.
                    FileSearchParam searchParam = FileSearchModel.getInstance().getSearchParam();
                    searchParam.keyWord=keyword;
                }else{
                    search(getCurrentKeyword());
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (keywordEmitter==null){
            startDebouncedSearch(s);

        }else{
            keywordEmitter.onNext(s);
        }
    }

    private void startDebouncedSearch(Editable s) {
        // subscribeOn trampoline runs subscribe on the calling thread, so keywordEmitter is set
        // and the first text emitted before this method returns.
        keywordSubscription = Observable.create(new ObservableOnSubscribe<Editable>() {
            @Override
            public void subscribe(ObservableEmitter<Editable> emitter) {
                keywordEmitter=emitter;
                if (s!=null){
                    keywordEmitter.onNext(s);
                }
            }
        }).debounce(500, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.trampoline()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Editable>() {
            @Override
            public void accept(Editable editable) throws Exception {
                // Debounced text is dropped while searchPresenter is null.
                if (searchPresenter!=null){
                    onKeywordChanged(editable);
                }
            }
        });
    }
    private void onKeywordChanged(Editable s) {
        // Empty text clears the data and the keyword and resets the tab callback. Whitespace-only
        // text is not cleared here, but it trims to empty below and starts no search.
        if (s.length()==0){
            clearSearchData();
            if (searchParam!=null){
                searchParam.setKeyWord("");
            }
            if (searchCallback!=null){
                searchCallback.resetSearch(false);
            }
        }
        currentKeyword=s.toString().trim();
        // A hidden tab only stores the keyword. setUserVisibleHint later searches the host's
        // keyword when the tab is shown.
        if (isVisibleToUser){
            Logger.d("SearchBase", "position = "+mPosition +" currentKeyword = " + currentKeyword);
            Logger.d("SearchBase", "actionTextChangedSearch currentTimeMillis = " + System.currentTimeMillis());

                if (!TextUtils.isEmpty(currentKeyword)){
                    searchCurrentKeyword();
                }
        }

    }

    protected abstract void clearSearchData();

    private void searchCurrentKeyword() {
        // Results and history are hidden first, then the subclass hook sees the keyword before the
        // search is sent.
        hideResultViews();
        onKeywordSet(currentKeyword);
        search(currentKeyword);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The list changes at once and resultDelayView after 200 ms. The history panel and its stub
     * take the opposite state, so hiding results shows history.
     */
    protected void setResultVisibility(final int v) {
        mListView.setVisibility(v);
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (resultDelayView!=null){
                    resultDelayView.setVisibility(v);
                }
            }
        },200);
        if (historyLayout != null) {
            historyLayout.setVisibility(v == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (historyViewStub != null) {
                historyViewStub.setVisibility(v == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void hideResultViews() {
        refreshResultVisibility();
        setResultVisibility(View.GONE);
        // setResultVisibility(GONE) has just made history visible, so it is hidden again here to
        // leave the area blank while searching.
        if (historyLayout != null) {
            historyLayout.setVisibility(View.GONE);
            if (historyViewStub != null) {
                historyViewStub.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching resets the counters, calls resetSearch(true) on the callback and disposes the
        // debounce pipeline. Clearing keywordEmitter makes the next afterTextChanged build a new
        // pipeline.
        requestCount.set(0);
        hasMoreFlag.set(false);
        if (searchCallback!=null){
            searchCallback.resetSearch(true);
        }
        if (keywordSubscription!=null){
            keywordSubscription.dispose();
        }
        keywordEmitter=null;
    }

    @Override
    public void onFilterChanged(int type) {

        // Without a network connection the filter is not applied: a toast is shown and the config
        // stays unchanged.
        if (!NetworkUtil.isConnected()) {
            Toast.makeText(mActivity, AppResource.string.search_toast_tips_net_available, Toast.LENGTH_SHORT).show();
            return;
        }


        // Each known filter code checks exactly one option in the current mode's group and
        // unchecks the rest; for example, code 140 in message-source mode leaves only the mobile
        // source checked. Unknown codes leave the flags as they were, but the config is still
        // passed on below.
        if (searchParam.isMsgSourceMode()) {
            switch (type) {
                case 120:
                    searchParam.setSourceAppChecked(true);
                    searchParam.setSourceMobileChecked(false);
                    searchParam.setSourcePcChecked(false);
                    break;
                case 140:
                    searchParam.setSourceAppChecked(false);
                    searchParam.setSourceMobileChecked(true);
                    searchParam.setSourcePcChecked(false);
                    break;
                case 130:
                    searchParam.setSourceAppChecked(false);
                    searchParam.setSourceMobileChecked(false);
                    searchParam.setSourcePcChecked(true);
                default:
                    break;
            }
        } else if (searchParam.isChatRecordMode()){
            switch (type) {
                case 210:
                    searchParam.setChatSecretaryChecked(true);
                    searchParam.setChatFileChecked(false);
                    searchParam.setChatImChecked(false);
                    break;
                case 220:
                    searchParam.setChatSecretaryChecked(false);
                    searchParam.setChatFileChecked(true);
                    searchParam.setChatImChecked(false);
                    break;
                case 230:
                    searchParam.setChatSecretaryChecked(false);
                    searchParam.setChatFileChecked(false);
                    searchParam.setChatImChecked(true);
                default:
                    break;
            }
        } else if (searchParam.isFileBoundaryMode()){
            switch (type) {
                case 410:
                    searchParam.setBoundaryDefaultChecked(false);
                    searchParam.setBoundaryPublicChecked(true);
                    searchParam.setBoundaryEntChecked(false);
                    searchParam.setBoundaryCloudChecked(false);
                    searchParam.setBoundaryGroupChecked(false);
                    break;
                case 420:
                    searchParam.setBoundaryDefaultChecked(false);
                    searchParam.setBoundaryPublicChecked(false);
                    searchParam.setBoundaryEntChecked(true);
                    searchParam.setBoundaryCloudChecked(false);
                    searchParam.setBoundaryGroupChecked(false);
                    break;
                case 430:
                    searchParam.setBoundaryDefaultChecked(false);
                    searchParam.setBoundaryPublicChecked(false);
                    searchParam.setBoundaryEntChecked(false);
                    searchParam.setBoundaryCloudChecked(true);
                    searchParam.setBoundaryGroupChecked(false);
                    break;
                case 440:
                    searchParam.setBoundaryDefaultChecked(false);
                    searchParam.setBoundaryPublicChecked(false);
                    searchParam.setBoundaryEntChecked(false);
                    searchParam.setBoundaryCloudChecked(false);
                    searchParam.setBoundaryGroupChecked(true);
                default:
                    break;
            }
        } else if (searchParam.isFileTypeMode()){
            switch (type) {
                case 310:
                    searchParam.setFileTypeAllChecked(true);
                    searchParam.setFileTypeDocChecked(false);
                    searchParam.setFileTypeResourceChecked(false);
                    break;
                case 320:
                    searchParam.setFileTypeAllChecked(false);
                    searchParam.setFileTypeDocChecked(true);
                    searchParam.setFileTypeResourceChecked(false);
                    break;
                case 330:
                    searchParam.setFileTypeAllChecked(false);
                    searchParam.setFileTypeDocChecked(false);
                    searchParam.setFileTypeResourceChecked(true);
                default:
                    break;
            }
        }
        // searchCallback must already be set through setSearchCallback or setPresenter, and
        // resultAdapter through initListView.
        searchCallback.onSearchParamChanged(searchParam);
        resultAdapter.setSearchParam(searchParam);

        FileSearchParam fileSearchParam;
        // File-type mode reuses the shared FileSearchParam; other modes get a new one built from
        // the current keyword.
        if (searchParam.isFileTypeMode()){
            fileSearchParam = FileSearchModel.getInstance().getSearchParam();
        }else{
            fileSearchParam=new FileSearchParam(searchParam.getKeyWord());
        }
        searchCallback.onFileSearchParamChanged(fileSearchParam);
    }



    @Override
    public void search(@NonNull String keyword) {
        // The keyword is cleared and then set, and the tab callback starts the search, so
        // searchCallback must be non-null.
        resetKeyword();
        searchParam.setKeyWord(keyword);
        searchCallback.onSearch(keyword);
    }
}
