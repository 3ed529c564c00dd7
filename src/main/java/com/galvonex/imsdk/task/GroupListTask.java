/*
 * Fetches group lists page by page. Each reply goes to the callback tagged with eid. When the
 * server reports more data, the task advances its request cursor, serializes the request again and
 * re-queues itself through ImService.addTask. Full listings page by offset; incremental ones page
 * by the last update time.
 */
package com.galvonex.imsdk.task;

import com.galvonex.imsdk.api.factory.BaseResultFactory;
import com.galvonex.imsdk.model.PagedResult;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.imsdk.entity.GroupListData;
import com.galvonex.imsdk.request.BaseFullGroupListRequest;
import com.galvonex.imsdk.request.BaseIncGroupListRequest;
import com.galvonex.imsdk.request.GroupListResponse;
import com.galvonex.imsdk.service.ImService;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

/**
 * 网络请求的回调封装
 */
public class GroupListTask extends CallbackTask<PagedResult<GroupListData>> {
    private Request request;
    private String eid;

    public GroupListTask(Request request, String eid) {
        super(request);
        this.priority = PRIORITY_NORMAL;
        this.request = request;
        this.eid = eid;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        PagedResult<GroupListData> result = BaseResultFactory.fromResponse(Response.error(new ServerException(errorCode, errorMessage)));
        result.setEid(eid);
        callback.onResult(result);
    }

    @Override
    public void onSuccess(String content) {
        Response<GroupListResponse> result = Response.success(new GroupListResponse().parseJson(content));
        if (result.isSuccess() && result.getResult() != null) {
            if (result.getResult().hasMore()) {
                // 如果有下一页（分页获取全量群组数据）
                if (request instanceof BaseFullGroupListRequest) {
                    BaseFullGroupListRequest theRequest = (BaseFullGroupListRequest) request;
                    // The offset moves past the groups just received: offset 0 with 200 groups
                    // returned becomes 200. Later pages ask for 200 at a time.
                    theRequest.setOffset(theRequest.getOffset() + result.getResult().getGroupList().size());
                    theRequest.setCount(200);
                } else if (request instanceof BaseIncGroupListRequest) { // 如果是增量获取群组数据
                    BaseIncGroupListRequest theRequest = (BaseIncGroupListRequest) request;
                    // Incremental paging continues from the update time the server returned.
                    theRequest.setLastUpdateTime(result.getResult().getUpdateTime());
                    theRequest.setCount(200);
                }

                // Without this step, the queued task would resend the earlier request bytes and
                // fetch the same page again.
                this.properties.putByteArray("request_byte", ImThreadPool.serialize(this.request));
                ImService.addTask(this);
            }

        }
        // The current page is delivered whether or not another fetch was queued, so the callback
        // runs once per page.
        PagedResult<GroupListData> r = BaseResultFactory.fromResponse(result);
        r.setEid(eid);
        callback.onResult(r);

    }

}
