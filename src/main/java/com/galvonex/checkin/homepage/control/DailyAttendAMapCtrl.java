/*
 * Draws the user's check-in position and the company check-in areas on an AMap 2D map, and turns
 * the user's marker toward the phone's compass heading. A caller builds it with the nested
 * builder, binds a MapView, and forwards the host's pause, resume, destroy and save-state calls.
 * updateCompanyCircles must run before relocate, because relocate corrects the user's point
 * against the company settings that method stores. Accelerometer and magnetometer readings go
 * through updateAzimuth and updateDirectionLabel into a rate-limited rotation of the user's
 * marker. Each company circle keeps an inside flag that picks between a highlighted style and a
 * plain style.
 */
package com.galvonex.checkin.homepage.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleObserver;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.telnomex.compat.ViewTransformCompat;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.client.R;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.homepage.model.CheckInModel;
import com.galvonex.checkin.utils.CheckinLocationUtils;
import com.galvonex.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DailyAttendAMapCtrl implements LifecycleObserver, AMap.InfoWindowAdapter, AMap.OnMapScreenShotListener {

    /**
     * Pixel sizes and colours are read once, at class load, through the application context, so
     * they do not follow a later theme or density change.
     */
    private static final int EDGE_STROKE_WIDTH = ScreenUtils.dip2px(MelvenixApplication.getContext(), 1.0f);
    private static final int COLOR_COMPANY_FILL = MelvenixApplication.getContext().getResources().getColor(R.color.checkin_company_fill);
    private static final int COLOR_COMPANY_STROKE = MelvenixApplication.getContext().getResources().getColor(R.color.checkin_company_stroke);
    private static final int COLOR_COMPANY_SIGNOUT = MelvenixApplication.getContext().getResources().getColor(R.color.checkin_company_signout);
    private Activity activity;
    private MapView mapView;
    private AMap mAMap;
    /**
     * Synchronized lists, because sensor callbacks and map callbacks may reach this object while
     * the UI thread rebuilds the overlays.
     */
    private List<Marker> companyMarkers = Collections.synchronizedList(new ArrayList<>());
    private List<CompanyCircleHolder> companyCircles = Collections.synchronizedList(new ArrayList<>());
    private List<DGpsAttendSetsBean> companySettings = Collections.synchronizedList(new ArrayList<>());
    /**
     * Created on the first showCustomerMarker call and reused after that, so the map holds at most
     * one user marker.
     */
    private Marker customerMarker;
    private LatLng customerLocation;
    private boolean showInfoWindow;
    private View infoView;
    private SensorManager sensorManager;
    /**
     * Latest accelerometer reading; updateAzimuth combines it with the latest magnetic reading,
     * which stays all zeros until the first magnetic event arrives.
     */
    private float[] gravityValues = new float[3];
    private float[] geomagneticValues = new float[3];
    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int arg1) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only accelerometer events trigger a heading update, using whatever magnetic values
            // were stored last. Magnetic events just refresh the stored values.
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    System.arraycopy(event.values, 0, gravityValues, 0, 3);
                    updateAzimuth();
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    System.arraycopy(event.values, 0, geomagneticValues, 0, 3);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Axis pair for remapCoordinateSystem. It is set once from the display rotation when the
     * sensors start, and is not updated if the screen rotates later.
     */
    private int axisX;
    private int axisY;

    /**
     * Starts at -1 and 0 so the first heading that differs enough passes the checks in
     * rotateCustomerMarker.
     */
    private int lastAngle = -1;
    private long lastRotateTime = 0;


    /**
     * The activity must be set on the builder before build, because initSensors reads the window
     * manager through it.
     */
    private DailyAttendAMapCtrl(DailyAttendAMapCtrlBuilder builder) {
        this.activity = builder.activity;
        this.customerLocation = builder.location;
        this.showInfoWindow = builder.showInfo;
        this.infoView = builder.infoView;
        initSensors();
    }

    /**
     * Returns the point as corrected by CheckinLocationUtils against the stored company settings.
     * relocate treats an unchanged result as being inside a company range.
     */
    private LatLng adjustToCompanyRange(LatLng latLng, Activity activity) {
        return CheckinLocationUtils.correctLocation(companySettings, latLng, activity, true);
    }

    /**
     * Icon, position, anchor and info-window state are applied again on every call, so a reused
     * marker always matches the current settings.
     */
    private void showCustomerMarker(AMap aMap, LatLng latLng) {
        Logger.d("AMapCtrl", "addCustomerLocationToMap.");
        if (customerMarker == null) {
            MarkerOptions options = new MarkerOptions().position(latLng).title("").draggable(true);
            customerMarker = aMap.addMarker(options);
        }
        customerMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.checkin_marker_inner));
        customerMarker.setPosition(latLng);
        customerMarker.setAnchor(0.5f, 0.5f);
        if (showInfoWindow) {
            customerMarker.showInfoWindow();
        } else {
            customerMarker.hideInfoWindow();
        }
    }

    private void addCompanyCircleToMap(AMap aMap, LatLng latLng, double radius, float strokeWidth, int strokeColor, int fillColor, boolean companyMark) {
        Logger.d("AMapCtrl", "addCompanyCircleToMap.");
        // The guard checks the bound map, not the aMap argument, so no circle is added before
        // bindMapView has obtained a map.
        if (mAMap == null || mapView == null) return;
        Circle circle = aMap.addCircle(new CircleOptions()
                .center(latLng)
                .radius(radius)
                .strokeColor(strokeColor)
                .fillColor(fillColor)
                .strokeWidth(strokeWidth));
        CompanyCircleHolder holder = new CompanyCircleHolder();
        holder.circle = circle;
        // Records whether the circle was drawn in the highlighted style, so updateCompanyInside
        // can change only the circles whose state differs.
        holder.inside = companyMark;
        companyCircles.add(holder);
    }

    private void initSensors() {
        sensorManager = (SensorManager) MelvenixApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor aSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Sensor oSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            sensorManager.registerListener(sensorListener, aSensor, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(sensorListener, mSensor, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(sensorListener, oSensor, SensorManager.SENSOR_DELAY_UI);

            // The display rotation is read only when the sensor service is available, because the
            // axes matter only for sensor updates.
            updateDisplayRotation();
        }
    }

    private void updateDisplayRotation() {
        WindowManager wManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wManager.getDefaultDisplay();
        if (null == display) return;
        int displayRotation = display.getRotation();
        // Example: with the screen rotated 90 degrees, device Y becomes the world X axis and
        // device minus X becomes the world Y axis, so the heading still follows the top of the
        // screen.
        if (displayRotation == Surface.ROTATION_90) {
            axisX = SensorManager.AXIS_Y;
            axisY = SensorManager.AXIS_MINUS_X;
        } else if (displayRotation == Surface.ROTATION_180) {
            axisX = SensorManager.AXIS_X;
            axisY = SensorManager.AXIS_MINUS_Y;
        } else if (displayRotation == Surface.ROTATION_270) {
            axisX = SensorManager.AXIS_MINUS_Y;
            axisY = SensorManager.AXIS_X;
        } else {
            axisX = SensorManager.AXIS_X;
            axisY = SensorManager.AXIS_Y;
        }
    }

    private void updateAzimuth() {
        float[] temp_r = new float[9];
        // Builds the rotation matrix from gravity and geomagnetic vectors, remaps it to the screen
        // orientation, and takes azimuth from orientation values[0], which is in radians from -pi
        // to pi.
        SensorManager.getRotationMatrix(temp_r, null, gravityValues, geomagneticValues);
        float[] values = new float[3];
        float[] r2 = new float[9];
        SensorManager.remapCoordinateSystem(temp_r, axisX, axisY, r2);
        SensorManager.getOrientation(r2, values);
        int azimuth = (int) Math.toDegrees(values[0]);
        // Brings the heading into 0..359. For example, -90 degrees becomes 270, which is west.
        if (azimuth < 0) {
            azimuth += 360;
        }
        updateDirectionLabel(azimuth);
    }

    private void unregisterSensors() {
        // Exceptions from unregistering are logged and swallowed, so onDestroy can still finish.
        try {
            if (sensorManager != null) sensorManager.unregisterListener(sensorListener);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Only empties the lists; the overlays stay on the map. It runs in onDestroy after the map
     * view itself has been destroyed.
     */
    private void clearCompanyData() {
        if (companySettings != null && companyCircles != null && companyMarkers != null) {
            companySettings.clear();
            companyCircles.clear();
            companyMarkers.clear();
        }
    }

    private void addCompanyToMap(AMap aMap, LatLng latLng, double d) {
        logAndAddCompanyMarker(aMap, latLng);
        // The circle is highlighted only when a nonzero user location lies closer than d meters to
        // the company point. Example: with an offset of 100, a user 80 m away gets the stroked
        // fill style and inside=true; at 150 m the circle gets the sign-out colour with no stroke.
        if (customerLocation != null && latLng != null && customerLocation.longitude != 0 && customerLocation.latitude != 0 && AMapUtils.calculateLineDistance(customerLocation, latLng) < d) {
            addCompanyCircleToMap(aMap, latLng, d, EDGE_STROKE_WIDTH, COLOR_COMPANY_STROKE, COLOR_COMPANY_FILL, true);
        } else {
            addCompanyCircleToMap(aMap, latLng, d, 0, COLOR_COMPANY_SIGNOUT, COLOR_COMPANY_SIGNOUT, false);
        }
    }

    private View createInfoWindowView() {
        View inflate;
        // The smaller info-window layout is used only when the feature switch is on and its level
        // is above 1.
        boolean b = FeatureSwitchUtil.isSwitchOn();
        if (FeatureSwitchUtil.getSwitchLevel() > 1 && b) {
            inflate = activity.getLayoutInflater().inflate(R.layout.layout_amap_custom_info_window_small, null);

        } else {
            inflate = activity.getLayoutInflater().inflate(R.layout.layout_amap_custom_info_window, null);
        }
        return inflate;
    }

    private void refreshCustomerMarker() {
        Logger.d("AMapCtrl", "refreshCustomerToMap.");
        if (customerLocation != null) {
            showCustomerMarker(mAMap, customerLocation);
        }
    }

    private void logAndAddCompanyMarker(AMap aMap, LatLng latLng) {
        Logger.d("AMapCtrl", "addCompanyToMap.");
        addCompanyMarkerToMap(aMap, latLng);
    }

    /**
     * Unlike clearCompanyData, this removes each marker and circle from the map before the lists
     * are cleared, so redrawing does not leave stale overlays.
     */
    private void clearMapOverlays() {
        companySettings.clear();

        for (Marker marker : companyMarkers) {
            if (marker != null) marker.remove();
        }
        companyMarkers.clear();

        for (CompanyCircleHolder circleHolder : companyCircles) {
            if (circleHolder.circle != null) circleHolder.circle.remove();
        }
        companyCircles.clear();
    }

    private void addCompanyMarkerToMap(AMap aMap, LatLng latLng) {
        Logger.d("AMapCtrl", "addCompanyMarkerToMap.");
        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.checkin_marker))
                .anchor(.5f, .5f)
                .position(latLng).draggable(true);
        Marker marker = aMap.addMarker(options);
        companyMarkers.add(marker);
    }

    private void rotateCustomerMarker(int angle) {
        if (customerMarker == null) return;
        long cutTime = System.currentTimeMillis();
        // Rotation happens only when the heading changed by at least 30 degrees and more than 1000
        // ms have passed since the last rotation. Example: after a rotation to 45, a reading of 90
        // one second and a half later rotates the marker, while 60 does not. The angle is negated
        // to turn the marker against the map.
        if (Math.abs(lastAngle - angle) >= 30 && (cutTime - lastRotateTime) > 1000) {
            customerMarker.setRotateAngle(-angle);
            lastAngle = angle;
            lastRotateTime = cutTime;
            Logger.d("AMapCtrl", "设置当前的定位角度:" + lastAngle);
        }
    }

    private void updateDirectionLabel(int azimuth) {
        // Snaps the integer azimuth to the nearest of eight 45-degree steps. For example, 100
        // falls between 67.5 and 112.5, so the marker rotates to 90.
        int rotateAngle = 0;
        String direction = "";
        if (azimuth < 22.5 || azimuth > 337.5) {
            // 正北
            direction = "北";
            rotateAngle = 0;
        } else if (azimuth > 22.5 && azimuth < 67.5) {
            // 东北
            direction = "东北";
            rotateAngle = 45;
        } else if (azimuth > 67.5 && azimuth < 112.5) {
            // 正东
            direction = "东";
            rotateAngle = 90;
        } else if (azimuth > 112.5 && azimuth < 157.5) {
            // 东南
            direction = "东南";
            rotateAngle = 135;
        } else if (azimuth > 157.5 && azimuth < 202.5) {
            // 正南
            direction = "南";
            rotateAngle = 180;
        } else if (azimuth > 202.5 && azimuth < 247.5) {
            // 西南
            direction = "西南";
            rotateAngle = 225;
        } else if (azimuth > 247.5 && azimuth < 292.5) {
            // 正西
            direction = "西";
            rotateAngle = 270;
        } else if (azimuth > 292.5 && azimuth < 337.5) {
            // 西北
            direction = "西北";
            rotateAngle = 315;
        } else {
            return;
        }
        // The resolved direction is only logged; the snapped angle is what reaches the marker.
        Logger.d("AMapCtrl", "手机顶部当前方位：\u3000" + direction);
        rotateCustomerMarker(rotateAngle);
    }

    public void bindMapView(MapView mapView) {
        this.mapView = mapView;
        // The AMap is fetched only on the first successful bind. A later call with a different
        // MapView keeps the earlier map, but it still reapplies the UI settings and the adapter.
        if (this.mapView != null && mAMap == null) {
            this.mAMap = this.mapView.getMap();
        }
        if (mAMap != null) {
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            mAMap.setInfoWindowAdapter(this);
        }
    }

    /**
     * Replaces the user point as given, without range correction or camera movement, unlike
     * relocate.
     */
    public void updateCustomer(DailyAttendAMapCtrlBuilder builder) {
        Logger.d("AMapCtrl", "updateCustomerToAMap.");
        if (mAMap == null || mapView == null) return;
        this.customerLocation = builder.location;
        this.showInfoWindow = builder.showInfo;
        this.infoView = builder.infoView;
        refreshCustomerMarker();
    }

    public void relocate(DailyAttendAMapCtrlBuilder builder, CheckInModel.SignPositionCallback callback) {
        Logger.d("AMapCtrl", "relocation.");
        if (mAMap == null || mapView == null) return;
        // The builder's location must not be null. It is cloned so the corrected value can be
        // compared with the original.
        LatLng latLng = builder.location.clone();
        customerLocation = this.adjustToCompanyRange(latLng, activity);
        // Inside means the correction left the point unchanged. A null or moved result reports
        // outside, and the callback receives the corrected point.
        boolean isInside = customerLocation != null && customerLocation.equals(latLng);
        this.showInfoWindow = builder.showInfo;
        this.infoView = builder.infoView;
        refreshCustomerMarker();
        moveToCustomerLocation(false);
        if (callback != null) callback.onPositionResolved(isInside, customerLocation);
    }

    public void updateCompanyCircles(List<DGpsAttendSetsBean> setsBean) {
        Logger.d("AMapCtrl", "updateCompanyToAMap.");
        if (mAMap == null || mapView == null) return;
        // Existing overlays and settings are removed first, so an empty or null list leaves a map
        // with no company areas.
        clearMapOverlays();
        if (!DeviceUtils.isEmpty(setsBean)) {
            companySettings.clear();
            companySettings.addAll(setsBean);
            for (DGpsAttendSetsBean ele : setsBean) {
                LatLng point = new LatLng(ele.getLat(), ele.getLng());
                addCompanyToMap(mAMap, point, ele.getOffset());
            }
        }
        mAMap.invalidate();
    }


    /**
     * A null point clears every highlight. Otherwise only the circles whose centre exactly equals
     * the point are highlighted, and all others are cleared.
     */
    public void updateCompanyInside(LatLng latLng) {
        Logger.d("AMapCtrl", "updateCompanyInside.");
        if (mAMap == null || mapView == null) return;
        if (latLng == null) {
            for (CompanyCircleHolder holder : companyCircles) {
                if (holder.inside) {
                    holder.inside = false;
                    holder.circle.setStrokeWidth(0);
                    holder.circle.setStrokeColor(COLOR_COMPANY_SIGNOUT);
                    holder.circle.setFillColor(COLOR_COMPANY_SIGNOUT);
                }
            }
            mAMap.invalidate();
            return;
        }
        boolean refreshMap = false;
        for (CompanyCircleHolder holder : companyCircles) {
            if (holder.circle == null) continue;
            LatLng companyPoint = holder.circle.getCenter();
            if (companyPoint == null) continue;
            // Exact double comparison: the point must be the same company coordinate that was used
            // to draw the circle, not just a nearby position.
            if (companyPoint.latitude == latLng.latitude && companyPoint.longitude == latLng.longitude) {
                if (!holder.inside) {
                    holder.circle.setStrokeWidth(ScreenUtils.dip2px(MelvenixApplication.getContext(), 1.0f));
                    holder.circle.setStrokeColor(COLOR_COMPANY_STROKE);
                    holder.circle.setFillColor(COLOR_COMPANY_FILL);
                    holder.inside = true;
                    refreshMap = true;
                }
            } else {
                if (holder.inside) {
                    holder.circle.setStrokeWidth(0);
                    holder.circle.setStrokeColor(COLOR_COMPANY_SIGNOUT);
                    holder.circle.setFillColor(COLOR_COMPANY_SIGNOUT);
                    holder.inside = false;
                    refreshMap = true;
                }
            }
        }
        // The map is redrawn only when at least one circle changed style.
        if (refreshMap) mAMap.invalidate();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflates a new view for every info-window request, choosing the layout through
        // createInfoWindowView.
        return createInfoWindowView();

    }

    public void moveToCustomerLocation(boolean animated) {
        Logger.d("AMapCtrl", "moveToCustomerLocation.");
        if (customerLocation == null || mAMap == null || mapView == null) return;
        // The camera is centred on the user at zoom 16, with fixed tilt and bearing values.
        LatLng latLng = new LatLng(customerLocation.latitude + 0, customerLocation.longitude);
        if (animated) {
            mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 90)), new AMap.CancelableCallback() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onFinish() {
                    // After the camera reaches the user, it scrolls by half the info view's
                    // vertical translation, so the marker is not hidden behind that view.
                    if (infoView != null)
                        mAMap.moveCamera(CameraUpdateFactory.scrollBy(0, ViewTransformCompat.getTranslationY(infoView) / 2));
                }
            });
        } else {
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 90)));
            if (infoView != null)
                mAMap.moveCamera(CameraUpdateFactory.scrollBy(0, ViewTransformCompat.getTranslationY(infoView) / 2));
        }
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {

    }

    /**
     * Pairs a drawn circle with its current highlight state.
     */
    public class CompanyCircleHolder {
        Circle circle;
        boolean inside;
    }

    public static final class DailyAttendAMapCtrlBuilder {
        private Activity activity = null;
        private LatLng location = null;
        private boolean showInfo;
        private View infoView;

        public DailyAttendAMapCtrl build() {
            return new DailyAttendAMapCtrl(this);
        }

        /**
         * Unlike the other setters, this one returns nothing, so it cannot be chained.
         */
        public void setShowInfo(boolean showInfo) {
            this.showInfo = showInfo;
        }

        public DailyAttendAMapCtrlBuilder setInfoView(View infoView) {
            this.infoView = infoView;
            return this;
        }

        public DailyAttendAMapCtrlBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public DailyAttendAMapCtrlBuilder setLocation(LatLng location) {
            this.location = location;
            return this;
        }
    }

    /**
     * Forwards the pause call to the bound MapView; without it, map rendering does not follow the
     * host's lifecycle.
     */
    public void onPause() {
        Logger.d("AMapCtrl", "onPause.");
        if (this.mapView != null) this.mapView.onPause();
    }

    public void onResume() {
        Logger.d("AMapCtrl", "onResume.");
        if (this.mapView != null) this.mapView.onResume();
    }

    /**
     * Destroys the map view, drops the stored overlays and settings, and stops the sensor
     * listener, so compass updates no longer reach the marker.
     */
    public void onDestroy() {
        Logger.d("AMapCtrl", "onDestroy.");
        if (this.mapView != null) this.mapView.onDestroy();
        clearCompanyData();
        unregisterSensors();
    }

    public void onSaveInstanceState(Bundle outState) {
        Logger.d("AMapCtrl", "onSaveInstanceState.");
        if (this.mapView != null) this.mapView.onSaveInstanceState(outState);
    }
}
