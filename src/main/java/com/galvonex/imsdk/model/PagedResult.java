/*
 * Page of a list query layered on BaseResult's list payload, with a total, a count, an eid, the
 * ids on the page, a has-more flag and the page's update time.
 */
package com.galvonex.imsdk.model;

import java.util.List;

/**
 * 分页查询结果
 */
public class PagedResult<T> extends BaseResult<List<T>> {

    private String eid;
    /**
     * total and count start at 0, so a result that is never filled reads as an empty page.
     */
    private int total = 0;
    private int count = 0;
    private List<String> ids;
    private boolean hasMore;
    /** 列表更新当前页的最新时间 */
    private String updateTime;

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }

    public String getEid() {
        return eid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCount(int count) {
        this.count = count;

    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
