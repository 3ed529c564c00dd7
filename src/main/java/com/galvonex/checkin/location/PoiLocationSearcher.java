/*
 * Finds points of interest around a location, first through the map SDK's asynchronous PoiSearch
 * and, when that yields nothing usable, through a DAttendSearchPOIRequest to the server.
 * startLocate obtains one fix. When searchOnline is set without offline mode, it feeds that fix
 * straight into searchAround; otherwise the fix goes to the callback. searchAround saves the
 * location, keyword and paging values in fields, because onPoiSearched reads them for the server
 * fallback. Both paths fill the single pois list passed to the callback, with a last argument of 1
 * for SDK results and 0 for server results.
 */
package com.galvonex.checkin.location;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.galvonex.checkin.request.DAttendSearchPOIRequest;
import com.galvonex.checkin.utils.CheckinLocationUtils;
import com.galvonex.location.LocationStatusLogger;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.OnceLocationListener;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

public class PoiLocationSearcher implements PoiSearch.OnPoiSearchListener {

    Context mContext;
    PoiSearchCallback listener;
    /**
     * The same list instance is passed to every onPoisReceived call, so its contents keep changing
     * after delivery.
     */
    List<YZJLocation> pois;
    private boolean mEnableOffline;
    private boolean highAccuracy;
    private boolean searchOnline;

    public PoiLocationSearcher(Context context, PoiSearchCallback callback, int radius) {

        mContext = context;
        listener = callback;

        pois = new ArrayList<>();

        // A zero or negative radius falls back to 500; the same radius bounds both the SDK search
        // and the server search.
        this.radius = radius <= 0 ? 500 : radius;
    }

    int radius = 0;

    private void doPoiSearch(YZJLocation location, String keyword) {
        // The categories are joined with "|" as the PoiSearch type filter, and up to 200 results
        // from page 0 are requested at once.
        String cates =
                "公司企业|政府机构及社会团体|商务住宅|" + "科教文化服务|金融保险服务|医疗保健服务|生活服务|" + "体育休闲服务|购物服务|住宿服务|"
                        + "风景名胜|餐饮服务|交通设施服务|" + "道路附属设施|地名地址信息|汽车服务|汽车销售|汽车维修|摩托车服务|公共设施";
        PoiSearch.Query query = new PoiSearch.Query(keyword, cates, "");
        query.setPageSize(200);
        query.setPageNum(0);
        query.setLimitDiscount(false);
        query.setLimitGroupbuy(false);
        PoiSearch poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(this);
        // A location with a zero latitude or longitude gets no search bound, so the query is not
        // limited to the radius.
        if (location.getLatitude() != 0 && location.getLongitude() != 0) {
            poiSearch.setBound(
                    new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), radius,
                            true));
        }
        poiSearch.searchPOIAsyn();
    }

    /**
     * In the server fallback, clearBeforeSearch replaces the list; otherwise each page is appended
     * to earlier results.
     */
    private void requestNearbyPois(final YZJLocation location, final String keyword, int pageNum, int pageSize,
                                   final boolean clearBeforeSearch) {

        if (location == null) {
            if (listener != null) {
                listener.onSearchError(0, DeviceUtils.getStringById(R.string.location_can_not_empty), 0);
            }
            return;
        }
        this.keyword = keyword;

        String url = DAttendSearchPOIRequest.createUrl(location, pageSize, pageNum, keyword, radius);
        DAttendSearchPOIRequest request = new DAttendSearchPOIRequest(url, new Response.ResponseCallback(){
            protected void handleResult(DAttendSearchPOIRequest.SearchPoiResult result) {
                if (clearBeforeSearch && pois != null) {
                    pois.clear();
                }
                if (pois != null) {
                    pois.addAll(result.getPois());
                }
                if (listener != null) {
                    listener.onPoisReceived(result.getTotalCount(), pois, 0);
                }
            }

            @Override
            protected void onError(NetworkException e) {
                // On failure, earlier results are dropped only for a fresh search, and appended
                // pages are kept. Error code -2 marks a server failure, while 0 marks a missing
                // location.
                if (pois != null && !pois.isEmpty() && clearBeforeSearch) {
                    pois.clear();
                }
                if (listener != null) {
                    listener.onSearchError(-2, DeviceUtils.getStringById(R.string.checkin_5), 0);
                }
            }

            @Override
            protected void onSuccess(Object result) {
                handleResult((DAttendSearchPOIRequest.SearchPoiResult)result);
            }
        });
        request.setAccuracy(location.getAccuracy());
        NetworkClient.getInstance().execute(request);
    }

    @Override public void onPoiSearched(final PoiResult poiResult, int rCode) {

        List<PoiItem> searchPois;

        // Result codes 0 and 1000 count as success; any other code, or an empty list, falls
        // through to the server request.
        if (rCode == 0 || rCode == 1000) {
            searchPois = poiResult.getPois();
            if (searchPois != null && !searchPois.isEmpty()) {
                // SDK results always replace the list, whatever clearBeforeSearch says.
                if ((pois != null && !pois.isEmpty())) {
                    pois.clear();
                }
                for (int i = 0; i < searchPois.size(); i++) {
                    YZJLocation userPositionInfo = CheckinLocationUtils.fromPoiItem(searchPois.get(i));
                    if (lastLocation != null) {
                        // Each POI inherits the accuracy of the fix it was searched around.
                        userPositionInfo.setAccuracy(lastLocation.getAccuracy());
                    }
                    String address = userPositionInfo.getAddress();
                    String featureName = userPositionInfo.getFeatureName();
                    // Example: keyword K becomes K plus the direction suffix. A POI whose address
                    // and feature name both equal that string is skipped.
                    if (!StringUtils.isBlank(keyword)) {
                        String tempKeyword = keyword;
                        if (!keyword.endsWith(mContext.getString(R.string.mobilecheckin_area_direction))) {
                            tempKeyword += mContext.getString(R.string.mobilecheckin_area_direction);
                        }
                        if (TextUtils.equals(tempKeyword, address) && TextUtils.equals(tempKeyword, featureName)) {
                            continue;
                        }
                    }
                    pois.add(userPositionInfo);

                }
                if (listener != null) {
                    listener.onPoisReceived(0, pois, 1);
                }
                return;
            }
        }
        if (listener != null) {
            // The fallback reuses the parameters saved by searchAround and runs only when a
            // callback exists.
            requestNearbyPois(lastLocation, lastKeyword, pageNum, pageSize, clearBeforeSearch);
        }
    }

    @Override public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }

    /**
     * highAccuracy false turns on low-accuracy mode; configure must be called first for these
     * flags to take effect.
     */
    public void startLocate() {
        LocationConfig config = new LocationConfig();
        config.setEnableLowAccuracy(!highAccuracy);
        config.setEnableOffline(mEnableOffline);
        LocationStatusLogger.getInstance().requestOnceLocation(config, new OnceLocationListener() {
            @Override public void onError(int locType, LocationConfig locationConfig, int errorCode, String errorInfo) {
                if (listener != null) {
                    listener.onLocationError(0, errorInfo, 0);
                }
            }

            @Override
            public void onReceivedOnceLocation(int locType, LocationConfig locationConfig, YZJLocation location) {
                if (searchOnline && !mEnableOffline) {
                    // The automatic search uses an empty keyword, page 1 and five results,
                    // replacing any previous list.
                    searchAround(location, "", 1, 5, true);
                } else {
                    if (listener != null) {
                        listener.onLocationReceived(location, locType);
                    }
                }
            }
        });
    }

    /**
     * The last search parameters, written by searchAround and read by onPoiSearched for the server
     * fallback.
     */
    private YZJLocation lastLocation;
    private String keyword;
    private String lastKeyword = "";
    private int pageSize = 10;
    private int pageNum = 1;
    private boolean clearBeforeSearch;

    public void searchAround(final YZJLocation location, final String keyword, int pageNum, int pageSize,
                             final boolean clearBeforeSearch) {

        if (location == null) {
            if (listener != null) {
                listener.onSearchError(0, DeviceUtils.getStringById(R.string.location_can_not_empty), 0);
            }
            return;
        }

        this.keyword = keyword;
        this.lastLocation = location;
        this.lastKeyword = keyword;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.clearBeforeSearch = clearBeforeSearch;

        doPoiSearch(location, keyword);

    }

    public void stop() {
        if (pois != null && !pois.isEmpty()) {
            pois.clear();
        }
    }

    /**
     * Returns this so it can be chained after the constructor; the values apply to the next
     * startLocate call.
     */
    public PoiLocationSearcher configure(boolean highAccuracy, boolean enableOffline, boolean searchOnline) {
        this.highAccuracy = highAccuracy;
        mEnableOffline = enableOffline;
        this.searchOnline = searchOnline;
        return this;
    }


}
