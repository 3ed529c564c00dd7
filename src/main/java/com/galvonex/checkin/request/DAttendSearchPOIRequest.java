package com.galvonex.checkin.request;

import android.net.Uri;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's search of places around a point (used when the map's own search finds none): a
 * page of POIs and the total the server holds.
 */
public class DAttendSearchPOIRequest extends Request<DAttendSearchPOIRequest.SearchPoiResult> {

    private float accuracy;

    public DAttendSearchPOIRequest(String url, Response.ResponseCallback<SearchPoiResult> callback) {
        super(GET, url, callback);
    }

    public static String createUrl(YZJLocation location, int pageSize, int pageNum, String keyword, int radius) {
        return Uri.parse(UrlUtils.buildUrl("/attendance-mobile/poi/search")).buildUpon()
                .appendQueryParameter("latitude", String.valueOf(location.getLatitude()))
                .appendQueryParameter("longitude", String.valueOf(location.getLongitude()))
                .appendQueryParameter("pageSize", String.valueOf(pageSize))
                .appendQueryParameter("pageNum", String.valueOf(pageNum))
                .appendQueryParameter("keyword", keyword == null ? "" : keyword)
                .appendQueryParameter("radius", String.valueOf(radius))
                .build().toString();
    }

    /** Each POI found takes the accuracy of the searched fix. */
    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected SearchPoiResult parse(String data) throws ParseException {
        try {
            JSONObject json = new JSONObject(data);
            SearchPoiResult result = new SearchPoiResult();
            result.totalCount = json.optInt("total");
            JSONArray list = json.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                YZJLocation poi = new YZJLocation(item.optDouble("latitude"), item.optDouble("longitude"));
                poi.setFeatureName(item.optString("name"));
                poi.setAddress(item.optString("address"));
                poi.setAccuracy(accuracy);
                result.pois.add(poi);
            }
            return result;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    public static class SearchPoiResult {
        private int totalCount;
        private final List<YZJLocation> pois = new ArrayList<>();

        public int getTotalCount() {
            return totalCount;
        }

        public List<YZJLocation> getPois() {
            return pois;
        }
    }
}
