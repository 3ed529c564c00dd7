package com.galvonex.imsdk.network.service;

import com.galvonex.imsdk.api.GroupService;
import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.entity.GroupListData;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.model.PagedResult;
import com.galvonex.imsdk.network.ImHttp;
import com.galvonex.imsdk.request.IncGroupListResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;

/**
 * Group lists from "group/list": {type: "inner"|"ext", lastUpdateTime, count} answers a page
 * (IncGroupListResponse). Pages are fetched one after another from the cursor of
 * the previous page; each page goes to the callback.
 */
public class HttpGroupService extends HttpService implements GroupService {
    static final int PAGE_SIZE = 200;

    public HttpGroupService(MarsServiceProxy link, ExecutorService executor) {
        super(link, executor);
    }

    @Override
    public void fetchAllInnerGroups(String eid, ImCallback callback) {
        fetch(false, eid, null, callback);
    }

    @Override
    public void fetchAllExtGroups(String eid, ImCallback callback) {
        fetch(true, eid, null, callback);
    }

    @Override
    public void fetchIncInnerGroups(String eid, String lastUpdateTime, ImCallback callback) {
        fetch(false, eid, lastUpdateTime, callback);
    }

    @Override
    public void fetchIncExtGroups(String eid, String lastUpdateTime, ImCallback callback) {
        fetch(true, eid, lastUpdateTime, callback);
    }

    private void fetch(final boolean isExt, final String eid, final String lastUpdateTime, final ImCallback callback) {
        run(new Runnable() {
            @Override
            public void run() {
                String cursor = lastUpdateTime;
                while (true) {
                    PagedResult<GroupListData> page = fetchPage(isExt, eid, cursor);
                    callback.onResult(page);
                    // A failed page, the last page or a cursor that does not move ends the fetch.
                    if (!page.isSuccess() || !page.isHasMore() || page.getUpdateTime() == null
                            || page.getUpdateTime().equals(cursor)) {
                        return;
                    }
                    cursor = page.getUpdateTime();
                }
            }
        });
    }

    PagedResult<GroupListData> fetchPage(boolean isExt, String eid, String lastUpdateTime) {
        JSONObject body = new JSONObject();
        try {
            body.put("type", isExt ? "ext" : "inner");
            body.put("eid", eid);
            body.put("lastUpdateTime", lastUpdateTime == null ? "" : lastUpdateTime);
            body.put("count", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ImHttp.Result result = post("group/list", body);
        JSONObject data = result.dataObject();
        if (result.success && data != null) {
            try {
                PagedResult<GroupListData> page = new IncGroupListResponse().parse(data.toString()).toPagedResult();
                page.setEid(eid);
                return page;
            } catch (JSONException e) {
                result.error = e.getMessage();
            }
        }
        PagedResult<GroupListData> page = new PagedResult<>();
        page.setEid(eid);
        page.setSuccess(false);
        page.setErrorCode(result.errorCode);
        page.setErrorMsg(result.error);
        return page;
    }
}
