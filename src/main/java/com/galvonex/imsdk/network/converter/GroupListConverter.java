package com.galvonex.imsdk.network.converter;

import com.galvonex.imsdk.entity.GroupListData;
import com.galvonex.imsdk.model.PagedResult;
import com.galvonex.imsdk.request.IncGroupListResponse;
import com.galvonex.networksdk.network.Response;

/**
 * Turns the answer of a group-list request into the SDK's page result.
 */
public class GroupListConverter {
    public static PagedResult<GroupListData> toResult(Response<IncGroupListResponse> response) {
        if (response != null && response.isSuccess() && response.getResult() != null) {
            return response.getResult().toPagedResult();
        }
        PagedResult<GroupListData> page = new PagedResult<>();
        page.setSuccess(false);
        if (response != null && response.getError() != null) {
            page.setErrorCode(response.getError().getErrorCode());
            page.setErrorMsg(response.getError().getErrorMessage());
        }
        return page;
    }
}
