/*
 * Builds a request to the "openaccess/user/getPersonsByOids" endpoint. Its JSON body carries the
 * app's open token and the given oids string. The response text is parsed as a JSON array of
 * person objects, each turned into a PersonDetail in array order.
 */
package com.galvonex.module;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.base.app.AppContext;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.parser.PersonJsonParser;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 根据openid获取用户信息
 * </pre>
 */
public class SubstitutionPersonInfoRequest extends PureJSONRequest<List<PersonDetail>> {
    private String oids;
    /**
     * The two constructors differ only in the callback. This one passes null, for callers that
     * read the result another way, such as the reactive request in ModuleRouteExecutor.
     */
    public SubstitutionPersonInfoRequest(String oids) {
        super(UrlUtils.buildUrl("openaccess/user/getPersonsByOids"), null);
        this.oids = oids;
    }
    public SubstitutionPersonInfoRequest(String oids, Response.ResponseCallback<List<PersonDetail>> callback) {
        super(UrlUtils.buildUrl("openaccess/user/getPersonsByOids"), callback);
        this.oids = oids;
    }
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt leaves out a key whose value is null. A missing token or oids is therefore
        // omitted from the body rather than sent as null.
        jsonObject.putOpt("token", AppContext.getInstance().getOpenToken());
        jsonObject.putOpt("oids", oids);
        return jsonObject.toString();
    }

    @Override
    protected List<PersonDetail> parse(String json) throws ParseException {
        List<PersonDetail> personDetails = new ArrayList<>();
        try {
            // The response must be a top-level JSON array. Any other text throws here and becomes
            // a ParseException.
            JSONArray jsonArray = new JSONArray(json);
            // An empty array skips the loop and ends at the final return with an empty list, so
            // both paths give the same kind of result.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    PersonDetail person = PersonJsonParser.json2PersonDetail(jsonObject);
                    personDetails.add(person);
                }
                return personDetails;
            }
        } catch (Exception e) {
            // One bad element discards the whole list. Nothing partial is returned.
            throw new ParseException(e);
        }
        return personDetails;
    }
}
