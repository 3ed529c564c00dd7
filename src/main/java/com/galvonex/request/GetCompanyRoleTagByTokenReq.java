package com.galvonex.request;

import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The role tags of the user's company ("openaccess/company/roleTags", with the open token). */
public class GetCompanyRoleTagByTokenReq extends Request<List<CompanyRoleTagInfo>> {

    public GetCompanyRoleTagByTokenReq(Response.ResponseCallback<List<CompanyRoleTagInfo>> callback) {
        super(GET, "openaccess/company/roleTags", callback);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected List<CompanyRoleTagInfo> parse(String data) throws ParseException {
        try {
            return new Gson().fromJson(data, new TypeToken<List<CompanyRoleTagInfo>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            throw new ParseException(e);
        }
    }
}
