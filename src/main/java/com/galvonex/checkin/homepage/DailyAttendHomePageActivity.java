package com.galvonex.checkin.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.event.FaceVerifyEvent;
import com.galvonex.checkin.homepage.control.CheckinStateView;
import com.galvonex.checkin.homepage.control.DailyAttendAMapCtrl;
import com.galvonex.checkin.homepage.control.DailyAttendRecordCtrl;
import com.galvonex.checkin.homepage.control.UploadTipController;
import com.galvonex.checkin.homepage.model.CheckInModel;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.location.data.YZJLocation;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The daily attendance home: the map with the user's position and the group's sign points, the
 * sign button in the state CheckInModel works out (inner, outer, offline, locating), the tip bar,
 * the banner of signs kept offline and today's records. Opened from the workbench, the reminder
 * notification and the check-in shortcut; the extra "autosign" asks for a one-key sign.
 */
public class DailyAttendHomePageActivity extends SwipeBackActivity implements DailyAttendView {

    public static final String EXTRA_AUTO_SIGN = "autosign";

    private RelativeLayout signView;
    private CheckinStateView stateView;
    private View faceVerifyView;
    private DailyAttendRecordCtrl recordCtrl;
    private UploadTipController uploadTipController;
    private DailyAttendAMapCtrl mapCtrl;
    private MapView mapView;
    private CheckInModel checkInModel;
    private String signRecordId;
    private boolean compositeOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_daily_attend_home);
        initActionBar(this);
        titleBar.setTopTitle(R.string.attend_home_title);
        TextView dateView = (TextView) findViewById(R.id.tv_attend_date);
        dateView.setText(new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.getDefault()).format(new Date()));
        faceVerifyView = findViewById(R.id.tv_attend_face_verify);

        signView = (RelativeLayout) findViewById(R.id.rl_checkin_state);
        stateView = CheckinStateView.create(null);
        stateView.bind(signView);

        recordCtrl = new DailyAttendRecordCtrl();
        recordCtrl.init(this, (RecyclerView) findViewById(R.id.rv_attend_records), this);

        uploadTipController = new UploadTipController((RelativeLayout) findViewById(R.id.rl_upload_tip), this);
        uploadTipController.onCreate();

        mapView = (MapView) findViewById(R.id.mv_attend_map);
        mapView.onCreate(savedInstanceState);
        mapCtrl = new DailyAttendAMapCtrl.DailyAttendAMapCtrlBuilder().setActivity(this).build();
        mapCtrl.bindMapView(mapView);

        checkInModel = new CheckInModel(this, this);
        checkInModel.registerCallbacks(getIntent().getBooleanExtra(EXTRA_AUTO_SIGN, false));
        signView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInModel.startSignIn(v, signRecordId, true);
            }
        });
        EventBus.getDefault().register(this);
        checkInModel.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapCtrl.onResume();
        checkInModel.onResume();
        uploadTipController.onResume();
    }

    @Override
    protected void onPause() {
        checkInModel.onPause();
        mapCtrl.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        checkInModel.onDestroy();
        mapCtrl.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapCtrl.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        checkInModel.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        checkInModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** The face screen's comparison (posted when it passed): the sign goes on with it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceCompared(FaceCompareWrapper wrapper) {
        checkInModel.sendFaceCompareResult(wrapper);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceVerify(FaceVerifyEvent event) {
        checkInModel.updateFaceVerify(event);
    }

    /** The sign button; the check-in model signs through it. */
    public View getSignView() {
        return signView;
    }

    /** Id of the last sign record of today, null before the first sign-in. */
    public String getSignRecordId() {
        return signRecordId;
    }

    /**
     * Positions come from the phone's own location service (WGS-84) and are sent as they are, so
     * no conversion to the map's coordinate system is needed.
     */
    public boolean needsCoordinateConvert() {
        return false;
    }

    /** An offline sign (kept by its shoot id) joined the list: the offline banner counts again. */
    public void handleOfflineSign(String shootId) {
        uploadTipController.onCreate();
        uploadTipController.onResume();
    }

    /** After a sign of a composite point: out is true for every point but the start of work. */
    public void refreshCompositeState(boolean out) {
        compositeOut = out;
        checkInModel.updateSignTitle(!out);
    }

    /** Reads today's records again (after a refused or outdoor sign). */
    public void refreshRecords() {
        checkInModel.reloadSignConfig();
    }

    @Override
    public void setControlState(CheckinStateView.StateData state) {
        stateView.update(state);
    }

    @Override
    public void setSignTitle(String title) {
        stateView.setStateText(title);
    }

    @Override
    public void setMapCenter(LatLng center) {
        mapCtrl.updateCompanyInside(center);
    }

    @Override
    public void updateLocation(boolean moveCamera, YZJLocation location, int signType) {
        showLocation(location, signType);
        if (moveCamera) {
            mapCtrl.moveToCustomerLocation(false);
        }
    }

    @Override
    public void showLocation(YZJLocation location, int signType) {
        if (location != null) {
            mapCtrl.updateCustomer(new DailyAttendAMapCtrl.DailyAttendAMapCtrlBuilder()
                    .setLocation(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    @Override
    public void drawGpsPoints(List<DGpsAttendSetsBean> gpsAttendSets) {
        mapCtrl.updateCompanyCircles(gpsAttendSets);
    }

    @Override
    public void locateWithCallback(YZJLocation location, int signType, CheckInModel.SignPositionCallback callback) {
        mapCtrl.relocate(new DailyAttendAMapCtrl.DailyAttendAMapCtrlBuilder()
                .setLocation(new LatLng(location.getLatitude(), location.getLongitude())), callback);
    }

    @Override
    public void setFaceVerifyVisible(boolean visible) {
        faceVerifyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearSignList() {
        recordCtrl.updateRecords(new ArrayList<DASignFinalData>(), new ArrayList<PointBean>(), null);
    }

    @Override
    public void showSignRecords(List<DASignFinalData> records, List<PointBean> points, int currentPage,
                                SparseBooleanArray highlightedPoints) {
        recordCtrl.updateRecords(records, points, highlightedPoints);
        if (!records.isEmpty()) {
            signRecordId = records.get(records.size() - 1).getRecordId();
        }
    }

    @Override
    public void addSignRecord(DASignFinalData record, String removeRecordId, int signMode) {
        if (!record.isSignOffline()) {
            record.setRemoveRecordId(removeRecordId);
            signRecordId = record.getRecordId();
            checkInModel.saveRecordId(signRecordId);
        }
        recordCtrl.onSignCompleted(record, removeRecordId);
    }

    @Override
    public void showDetail(DASignFinalData record) {
        checkInModel.openSignRecordPage();
    }

    @Override
    public void onRecordDeleted(DASignFinalData record, int position) {
        recordCtrl.updateRecord(record, position);
    }

    @Override
    public void onDuplicateRecord() {
        ToastUtil.show(this, getString(R.string.attend_record_duplicate));
    }

    @Override
    public void uploadAllOffline() {
        DailyAttendRescueActivity.start(this);
    }
}
