/*
 * List result for group queries that adds a has-more flag, the returned count and a group id to
 * BaseResult's list payload.
 */
package com.galvonex.imsdk.model;

import java.util.List;

public class GroupListResult<T> extends BaseResult<List<T>> {
    /** 列表是否有更多数据 */
    public boolean hasMore;
    /** 本次返回列表数量 */
    public int count;
    public String groupId;

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
