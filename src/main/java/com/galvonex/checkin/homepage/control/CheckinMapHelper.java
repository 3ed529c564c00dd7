/*
 * Wraps an AMap 2D map for the check-in screen. It holds the user's current position and a target
 * (record) position, draws one reusable marker for each, and animates the camera to either point.
 * The builder supplies only a starting location. init must run with a MapView first, because the
 * update, recenter and screenshot calls return early while the map is null. The helper registers
 * itself as the map's info-window adapter and camera listener, and relays camera events to one
 * optional outside listener.
 */
package com.galvonex.checkin.homepage.control;

import android.app.Activity;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.melvenix.client.R;
import com.galvonex.location.data.YZJLocation;

public class CheckinMapHelper implements AMap.InfoWindowAdapter, AMap.OnCameraChangeListener {
    /**
     * Outside listener that gets the relayed camera events; while it is null, those events are
     * dropped.
     */
    private AMap.OnCameraChangeListener cameraChangeListener;
    private MapView mapView;
    private AMap mAMap;
    /**
     * This marker and recordMarker are created on first show and then only moved and re-iconed, so
     * repeated updates reuse one marker each instead of stacking new ones.
     */
    private Marker innerMarker;
    private Marker recordMarker;
    /**
     * Starts as the builder's location. init replaces it when lastLocation has nonzero
     * coordinates, and updateCurrentLocation replaces it again.
     */
    private LatLng currentLocation;
    /**
     * Read by zoomToTarget and getMapScreenShot. Set by updateRecordMarker or setTargetLocation.
     */
    private LatLng targetLocation;

    private CheckinMapHelper(MapHelperBuilder builder) {
        currentLocation = builder.location;
    }

    private void moveCameraToCurrent(AMap aMap) {
        if (currentLocation != null) {
            LatLng target = new LatLng(currentLocation.latitude, currentLocation.longitude);
            // The CameraPosition arguments are target, zoom 16, tilt 0 and bearing 90, the same
            // framing zoomToTarget uses for the target point.
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(target, 16f, 0, 90)));
        }

    }

    private void showInnerMarker(AMap aMap, LatLng pos) {
        if (innerMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions().position(pos).title("").draggable(true);
            innerMarker = aMap.addMarker(markerOptions);
        }
        // The icon is applied on every call, not only on creation, so a marker created here always
        // carries the inner-position drawable.
        innerMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.checkin_marker_inner));
        innerMarker.setPosition(pos);
    }

    private void showRecordMarker(AMap aMap, LatLng pos) {
        if (recordMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions().position(pos).title("").draggable(true);
            recordMarker = aMap.addMarker(markerOptions);
        }
        recordMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.checkin_record_new_big));
        recordMarker.setPosition(pos);
    }

    /**
     * Unlike the two show methods, this keeps no reference, so each call leaves one more marker on
     * the map that this class cannot later move or remove.
     */
    private void addTempMarker(AMap aMap, LatLng pos) {
        MarkerOptions markerOptions = new MarkerOptions().position(pos).title("").draggable(true);
        Marker marker = aMap.addMarker(markerOptions);
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.checkin_record_new_big));
        marker.setPosition(pos);
    }

    /**
     * The MapView is stored on every call, but only the first call, while mAMap is still null,
     * configures the map. A zero latitude or zero longitude counts as no fix, so (0, 116.4) keeps
     * the builder's location instead.
     */
    public void init(MapView mapView, YZJLocation lastLocation) {
        this.mapView = mapView;
        if (mAMap != null) {
            return;
        }
        mAMap = this.mapView.getMap();
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.setInfoWindowAdapter(this);
        mAMap.setOnCameraChangeListener(this);
        if (lastLocation != null && lastLocation.getLongitude() != 0 && lastLocation.getLatitude() != 0) {
            currentLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        }
        if (currentLocation != null) {
            moveCameraToCurrent(mAMap);
        }
    }

    public void updateRecordMarker(MapHelperBuilder currentBuilder) {
        if (mAMap == null) {
            return;
        }
        // The target is assigned before the null check. A null location therefore clears the
        // target for zoomToTarget and screenshots, but leaves the record marker where it was.
        targetLocation = currentBuilder.location;
        if (targetLocation == null) {
            return;
        }
        showRecordMarker(mAMap, targetLocation);
    }

    public void recenterCamera() {
        if (mAMap == null) {
            return;
        }
        moveCameraToCurrent(mAMap);
    }

    public void zoomToTarget() {
        if (targetLocation != null && mAMap != null) {
            LatLng target = new LatLng(targetLocation.latitude, targetLocation.longitude);
            mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(target, 16f, 0, 90)));
        }

    }

    public void updateCurrentLocation(MapHelperBuilder currentBuilder) {
        if (mAMap == null) {
            return;
        }
        // As with the record marker, a null location clears the stored position and leaves the
        // inner marker drawn at its last place.
        currentLocation = currentBuilder.location;
        if (currentLocation == null) {
            return;
        }
        showInnerMarker(mAMap, currentLocation);
    }

    /**
     * Sets the target without drawing a marker; only updateRecordMarker draws one.
     */
    public void setTargetLocation(LatLng targetLocation) {
        this.targetLocation = targetLocation;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    public void getMapScreenShot(AMap.OnMapScreenShotListener listener) {
        if (mAMap == null) {
            return;
        }

        // The extra marker is added before the capture is requested so the target appears in the
        // image. If the map is not initialised, the listener is never called.
        if (targetLocation != null) {
            addTempMarker(mAMap, targetLocation);
        }
        mAMap.getMapScreenShot(listener);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }

    public void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    /**
     * Only location is read when building; the stored activity is not used by the helper.
     */
    public static final class MapHelperBuilder {
        private Activity activity = null;
        private LatLng location = null;

        public MapHelperBuilder() {
        }

        public MapHelperBuilder setActivity(final Activity activityParam) {
            this.activity = activityParam;
            return this;
        }

        public MapHelperBuilder setLocation(final LatLng input) {
            this.location = input;
            return this;
        }


        public CheckinMapHelper build() {
            return new CheckinMapHelper(this);
        }
    }
}
