package com.galvonex.search;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.navorg.result.OrganSearchPersonsResult;
import com.galvonex.contact.request.OrganSearchGetPersonsRequest;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.base.SearchTabContract;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.FileSearchParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a search tab's searches: each keyword asks the server for the people who match it (the
 * company's contacts, search type 110) and hands the hits to the tab. Answers to a keyword that is
 * no longer current are dropped.
 */
public class SearchPresenter implements SearchTabContract.Callback {
    public static final int TYPE_PERSON = 110;

    private final SearchTabContract.Listener listener;
    private SearchConfig config;
    private FileSearchParam fileSearchParam;
    private String keyword;

    public SearchPresenter(SearchTabContract.Listener listener, SearchConfig config) {
        this.listener = listener;
        this.config = config;
    }

    /** Joins the tab to this presenter, and searches the keyword already set when there is one. */
    public void start() {
        listener.setPresenter(this);
        if (config.isAutoLoad() && config.getKeywordLength() > 0) {
            onSearch(config.getKeyWord());
        }
    }

    /** Forgets the current keyword, so answers still on the way are dropped. */
    public void reload() {
        keyword = null;
    }

    @Override
    public void onSearch(final String word) {
        if (TextUtils.isEmpty(word) || TextUtils.isEmpty(word.trim())) {
            return;
        }
        keyword = word.trim();
        config.setKeyWord(keyword);
        listener.onSearchStarted();
        final String asked = keyword;
        OrganSearchGetPersonsRequest request = new OrganSearchGetPersonsRequest("", asked, 1,
                new Response.ResponseCallback<OrganSearchPersonsResult>() {
                    @Override
                    protected void onSuccess(OrganSearchPersonsResult result) {
                        if (!TextUtils.equals(asked, keyword)) {
                            return;
                        }
                        List<SearchInfo> hits = new ArrayList<>();
                        if (result != null) {
                            for (PersonDetail person : result.getAllPersons()) {
                                SearchInfo info = new SearchInfo();
                                info.person = person;
                                info.searchType = TYPE_PERSON;
                                hits.add(info);
                            }
                        }
                        listener.onSearchResult(TYPE_PERSON, hits, asked, false);
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        Logger.e("SearchPresenter", "search failed: " + exception);
                        if (TextUtils.equals(asked, keyword)) {
                            listener.onSearchResult(TYPE_PERSON, new ArrayList<SearchInfo>(), asked, false);
                        }
                    }
                });
        if (config.getPageSize() > 0) {
            request.setCount(config.getPageSize());
        }
        NetworkClient.getInstance().enqueue(request);
    }

    @Override
    public void resetSearch(boolean detached) {
        keyword = null;
    }

    @Override
    public void onSearchParamChanged(SearchConfig config) {
        this.config = config;
        if (!TextUtils.isEmpty(keyword)) {
            onSearch(keyword);
        }
    }

    @Override
    public void onFileSearchParamChanged(FileSearchParam param) {
        this.fileSearchParam = param;
    }
}
