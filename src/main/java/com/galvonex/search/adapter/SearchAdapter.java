package com.galvonex.search.adapter;

import com.galvonex.search.entity.SearchInfo;

import java.util.List;

/**
 * What the search data provider hands the search pages to show its own hits with.
 */
public interface SearchAdapter {
    List<SearchInfo> getDataList();
}
