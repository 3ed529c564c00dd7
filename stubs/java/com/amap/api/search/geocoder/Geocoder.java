// Stand-in for the old AMap search SDK (com.amap.api.search, not served by any registry): finds
// the addresses near a point through Android's own Geocoder; a failure is an AMapException.
package com.amap.api.search.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.search.core.AMapException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Geocoder {
    private final android.location.Geocoder geocoder;

    public Geocoder(Context context) {
        geocoder = new android.location.Geocoder(context);
    }

    public List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws AMapException {
        try {
            List<Address> found = geocoder.getFromLocation(latitude, longitude, maxResults);
            return found == null ? new ArrayList<Address>() : new ArrayList<>(found);
        } catch (IOException | IllegalArgumentException e) {
            throw new AMapException(e.getMessage());
        }
    }
}
