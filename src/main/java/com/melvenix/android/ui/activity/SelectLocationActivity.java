/*
 * Lets the user pick a nearby place and returns it to the caller as an activity result.
 * Coordinates, an optional address list and the caller type arrive in the launching intent. When
 * both coordinates are nonzero, initDatas runs a task that reverse-geocodes them into list rows; a
 * passed-in list skips the geocoding. Without coordinates, a one-shot location fix is requested
 * first, and its callback feeds the same task. On screens below the pixel threshold the map is
 * never started or shown, only the list; tapping a row or the title bar's right button packs the
 * chosen address into the result.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.galdarix.melvenix.client.R;
import com.melvenix.android.localTask.GJBaseTaskPacket;
import com.melvenix.android.location.BaiduLocationManager;
import com.melvenix.android.location.KDLocation;
import com.melvenix.android.location.LocationCallback;
import com.melvenix.android.location.LocationManager;
import com.melvenix.android.location.LocationManagerFactory;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectLocationAddressAdapter;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class SelectLocationActivity extends SwipeBackActivity implements
		View.OnClickListener {

	/**
	 * Starts at -1, but onCreate overwrites both from the intent with a default of 0; zero is what
	 * hasAddress treats as no position.
	 */
	private double mLat = -1;
	private double mLon = -1;
	/**
	 * Maximum number of geocoder results requested; initViewsValue sets it to 60 for the mobile
	 * sign-in caller and 10 otherwise.
	 */
	private int count = 10;
	/**
	 * Position in mAddress of the chosen row; send reads the address here, and
	 * notifyDataSetChanged may move it to the row whose feature name equals feature_name.
	 */
	private int index = 0;
	private ListView wg_listview;
	private SelectLocationAddressAdapter aAdapter;
	private MapView mMapView;
	private AMap aMap;
	private LocationManager locationManager;
	private LinearLayout loadingLayout;
	private LinearLayout refreshLayout;
	private LinearLayout loading_detail_map;
	/**
	 * Screen display array from AndroidUtils.Screen.getDisplay; isLowResolution multiplies its
	 * first two entries.
	 */
	private int[] display;
	/**
	 * Pixel-count threshold of 640 × 600 = 384000; a screen whose product is smaller counts as low
	 * resolution and gets no map.
	 */
	private int screenSize = 640 * 600;
	private Geocoder coder;
	private boolean isLowResolution = false;

	public static final String SELECTLOCATION_LAT_KEY = "mLat";
	public static final String SELECTLOCATION_LON_KEY = "mLon";
	public static final String MOBILE_SIGN = "MOBILE_SIGN";
	public static final String SELECTLOCATION_DELETE_KEY = "delete";
	public static final String SELECTLOCATION_ADDRESS_KEY = "address";
	public static final String SELECTLOCATION_ADDRESS_DETAIL_KEY = "address_detail";
	/**
	 * come_from selects the behaviour: MOBILE_SIGN raises the result count and hides the right
	 * button, and PRIVATE_MESSAGE shows a confirm button and makes row taps only select. An empty
	 * or null value makes the right button return with the delete flag true.
	 */
	public static final String SELECTLOCATION_COME_FROM = "come_from";// 类型
	public static final String SELECTLOCATION_FEATURE_NAME = "feature_name";// 地理名称
	public static final String PRIVATE_MESSAGE = "DM";// 私信

	private String come_from = "";
	private String feature_name = "";

	/**
	 * Replaced by the intent extra in onCreate, so it can be null until the geocoding task or its
	 * fallback fills it.
	 */
	private ArrayList<Address> mAddress = new ArrayList<Address>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_location);

		Intent intent = getIntent();
		mLat = intent.getDoubleExtra(SELECTLOCATION_LAT_KEY, 0);
		mLon = intent.getDoubleExtra(SELECTLOCATION_LON_KEY, 0);
		// doTask geocodes only while this is null, so a list passed in here is shown as-is.
		mAddress = intent.getParcelableArrayListExtra("address");
		feature_name = intent.getStringExtra(SELECTLOCATION_FEATURE_NAME);
		come_from = intent.getStringExtra(SELECTLOCATION_COME_FROM);

		// Runs before the views are set up because initViewsValue and initDatas branch on the
		// flag; display is still null here, so isLowResolution fetches it itself.
		isLowResolution = isLowResolution();
		coder = new Geocoder(this);
		display = AndroidUtils.Screen.getDisplay();
		initActionBar(this);
		initFindViews();
		initViewsValue();
		initViewsEvent();
		initLocation();
		initTitleBar();

		if (!isLowResolution) {
			mMapView.onCreate(savedInstanceState);
		}
		// Without coordinates, location is started only when the network check passes; its
		// callback sets mLat and mLon and then calls initDatas.
		if (!hasAddress()) {
			// 没有地址信息情况
			if (NetworkUtils.isNetConnectCMWAP(this)) {
				enableMyLocation();
			}
		} else {
			initDatas();
		}
	}

	private boolean hasAddress() {
		// A latitude or longitude of exactly 0 counts as missing, so a point on the equator or the
		// prime meridian is treated as no position.
		return mLat != 0 && mLon != 0;
	}

	public void initFindViews() {
		mMapView = (MapView) findViewById(R.id.mapView);
		wg_listview = (ListView) findViewById(R.id.list_address);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		refreshLayout = (LinearLayout) findViewById(R.id.refreshLayout);
		loading_detail_map = (LinearLayout) findViewById(R.id.loading_detail_map);
	}

	public void initViewsValue() {
		loadingLayout.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		if (!isLowResolution) {
			// Without coordinates, a placeholder replaces the map until initDatas succeeds; with
			// coordinates, the marker is placed right away.
			if (!hasAddress()) {
				mMapView.setVisibility(View.GONE);
				loading_detail_map.setVisibility(View.VISIBLE);
			} else {
				mMapView.setVisibility(View.VISIBLE);
				loading_detail_map.setVisibility(View.GONE);
				setUpMapIfNeeded();
			}
		} else {
			mMapView.setVisibility(View.GONE);
			loading_detail_map.setVisibility(View.GONE);
		}
		if (MOBILE_SIGN.equals(come_from)) {
			count = 60;
		} else {
			count = 10;
		}
		initTitleBar();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("我的位置");
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		// Private-message callers get a confirm button that stays invisible until coordinates
		// exist; onSuccess calls initTitleBar again so the button can appear.
		if (PRIVATE_MESSAGE.equals(come_from)) {
			mTitleBar.setRightBtnText("确定");
			if (!hasAddress()) {
				mTitleBar.setRightBtnStatus(View.INVISIBLE);
			}
		} else if (MOBILE_SIGN.equals(come_from)) {
			mTitleBar.setRightBtnStatus(View.INVISIBLE);
		} else {
			mTitleBar.setRightBtnText("清除");
		}
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent while the list is empty, since send reads mAddress.get(index).
				if (mAddress == null || mAddress.isEmpty()) {
					return;
				}
				// An empty come_from returns the selection with the delete flag true; other
				// callers return it with false, and only once coordinates exist.
				if (Utils.isEmptyString(come_from)) {
					send(true);
				} else {
					if (hasAddress()) {
						if (index == 0) {
							send(false);
						} else {
							send(false);
						}
					}
				}
			}
		});
	}

	public void initViewsEvent() {
		wg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or beyond the address count are ignored.
				if (position < mAddress.size()) {
					index = position;
					aAdapter.setCurrent(position);
					aAdapter.notifyDataSetChanged();
					// For private messages a tap only moves the selection and the title bar button
					// sends it; other callers return the tapped address at once.
					if (!PRIVATE_MESSAGE.equals(come_from)) {
						if (position == 0) {
							send(false);
						} else {
							send(false);
						}
					}
				}
			}
		});
		refreshLayout.setOnClickListener(this);
	}

	private void loadDatas() {
		aAdapter = new SelectLocationAddressAdapter(SelectLocationActivity.this,
				mAddress);
		aAdapter.setCurrent(index);
		wg_listview.setAdapter(aAdapter);
	}

	/**
	 * Finds the list's adapter, unwrapping it when the list view wraps it, and preselects the row
	 * matching feature_name. It then either builds a fresh adapter or pushes mAddress into the
	 * existing one.
	 */
	public void notifyDataSetChanged() {

		SelectLocationAddressAdapter realAdapter = null;
		ListAdapter adapter = wg_listview.getAdapter();

		if (adapter instanceof SelectLocationAddressAdapter) {
			realAdapter = (SelectLocationAddressAdapter) adapter;
		} else if (adapter instanceof WrapperListAdapter) {
			realAdapter = (SelectLocationAddressAdapter) ((WrapperListAdapter) adapter)
					.getWrappedAdapter();
		}

		// Example: with feature_name "Park" and rows [A, A, Park], index becomes 2; with no match,
		// index keeps its earlier value.
		if (!Utils.isEmptyString(feature_name) && mAddress != null
				&& mAddress.size() > 0) {
			for (int i = 0; i < mAddress.size(); i++) {
				if (feature_name.equals(mAddress.get(i).getFeatureName())) {
					index = i;
					break;
				}
			}
		}

		if (realAdapter == null) {
			loadDatas();
		} else {
			// A null or empty list leaves the existing adapter's rows unchanged.
			if (mAddress != null && !mAddress.isEmpty()) {
				realAdapter.setDataSet(mAddress);
				realAdapter.setCurrent(index);
				realAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Shows the loading row and queues a task on the shared concurrent engine: doTask fills
	 * mAddress, then onSuccess or onFail updates the views. The refresh row and the location
	 * callback also call it.
	 */
	private void initDatas() {
		loadingLayout.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		GJBaseTaskPacket<Object> task = new GJBaseTaskPacket<Object>(null) {

			@Override
			public void onSuccess(int Id, Object data) {
				loadingLayout.setVisibility(View.GONE);
				if (!isLowResolution) {
					mMapView.setVisibility(View.VISIBLE);
					setUpMapIfNeeded();
				}
				initTitleBar();
				loading_detail_map.setVisibility(View.GONE);
				notifyDataSetChanged();

				// Fallback when geocoding gave nothing: one address is built from the location
				// manager's stored text and the current coordinates, so the list gets a row while
				// that text exists.
				if ((mAddress == null || mAddress.isEmpty()))
					if (BaiduLocationManager.mLocationAddress != null) {
						Address addr = new Address(Locale.getDefault());
						addr.setFeatureName(BaiduLocationManager.mLocationAddress);
						addr.setLatitude(mLat);
						addr.setLongitude(mLon);
						addr.setAdminArea(BaiduLocationManager.mLocationAddress);
						if (mAddress == null)
							mAddress = new ArrayList<Address>(1);
						mAddress.add(addr);
						notifyDataSetChanged();
					}
			}

			@Override
			public void onFail(int Id, Object data, AbsException exception) {
				loadingLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
				ToastUtils.showMessage(getApplicationContext(),
						getString(R.string.get_near_build_fail),
						Toast.LENGTH_LONG);
			}

			@Override
			public void doTask(Object data, Context context)
					throws AbsException {
				try {
					// Geocodes only while mAddress is null, so an intent-supplied list, or one
					// from an earlier successful run, is reused.
					if (mAddress == null) {
						mAddress = (ArrayList<Address>) coder.getFromLocation(
								mLat, mLon, count);
						if (mAddress != null && !mAddress.isEmpty()) {
							// The first result is inserted again at position 0, so results [A, B]
							// become [A, A, B] and the default index 0 picks A.
							Address add = mAddress.get(0);
							mAddress.add(0, add);
						}
					}
				} catch (AMapException e) {
					// Geocoder failures become the task's exception type, so onFail shows the
					// refresh row and a toast.
					throw new AbsException("", 0);
				}
			}
		};
		TaskManager
				.getInstance()
				.getConcurrentEngineManager()
				.putHttpEngine(task,
						this.getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		if (v.equals(refreshLayout)) {
			initDatas();
		}
	}

	/**
	 * Returns the feature name, formatted address and coordinates of mAddress at index, plus the
	 * delete flag, then finishes. Callers must make sure a row exists at index.
	 */
	public void send(boolean delete) {
		Intent intent = new Intent();
		intent.putExtra(SELECTLOCATION_DELETE_KEY, delete);
		Address address = mAddress.get(index);
		intent.putExtra(SELECTLOCATION_ADDRESS_KEY, mAddress.get(index)
				.getFeatureName());
		intent.putExtra(SELECTLOCATION_ADDRESS_DETAIL_KEY,
				Utils.formatAddress(address));
		intent.putExtra(SELECTLOCATION_LAT_KEY, mAddress.get(index)
				.getLatitude());
		intent.putExtra(SELECTLOCATION_LON_KEY, mAddress.get(index)
				.getLongitude());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates are stopped before the map view is released.
		disableMyLocation();
		mMapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 开启定位
	 */
	public void enableMyLocation() {
		locationManager.startLocation();
	}

	/**
	 * 关闭定位
	 */
	public void disableMyLocation() {
		locationManager.stopLocation();
	}

	/**
	 * Fetches the map once; later calls do nothing while aMap is set. If getMap runs out of
	 * memory, the view is hidden and aMap stays null, so no marker is placed.
	 */
	private void setUpMapIfNeeded() {
		if (aMap == null) {
			try {
				aMap = mMapView.getMap();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				mMapView.setVisibility(View.GONE);
			}
			if (checkReady(this, aMap)) {
				setUpMap();
			}
		}
	}

	public static boolean checkReady(Context context, AMap aMap) {
		if (aMap == null) {
			return false;
		}
		return true;
	}

	private void setUpMap() {
		// Places one marker at the current coordinates and centres the camera there at zoom level
		// 17.
		LatLng latLng = new LatLng(mLat, mLon);
		// 地图上添加一个marker添加标记
		MarkerOptions mo = new MarkerOptions();
		mo.position(latLng).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.location_3));
		aMap.addMarker(mo);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
	}

	private boolean isLowResolution() {
		boolean lowResolution = true;
		if (display == null) {
			display = AndroidUtils.Screen.getDisplay();
		}
		// Example: 480 × 800 = 384000 equals the threshold and is not low resolution; 480 × 640 =
		// 307200 is.
		lowResolution = !(display[0] * display[1] >= screenSize);
		return lowResolution;
	}

	/**
	 * A successful fix becomes the new coordinates, starts loading and stops location. On failure
	 * the error is reported and shown in a toast, and the activity closes without setting a
	 * result.
	 */
	private void initLocation() {
		locationManager = LocationManagerFactory.getLoactionManager(this
				.getApplicationContext());
		locationManager.setLocationCallback(new LocationCallback() {

			@Override
			public void locationSuccess(KDLocation location) {
				mLat = location.getLatitude();
				mLon = location.getLongitude();
				initDatas();
				disableMyLocation();
			}

			@Override
			public void locationFail(int errorCode, String errorMessage) {
				String error = "Android签到定位失败#errorCode :"
						+ errorCode + ";errorMessage :" + errorMessage;
				TrackUtil.reportErrorToSelfServer(SelectLocationActivity.this,
						"Android签到定位反馈", error);
				ToastUtils.showMessage(getApplicationContext(), SelectLocationActivity.this
						.getString(R.string.location_fail), Toast.LENGTH_LONG);
				disableMyLocation();
				finish();
			}
		});
	}
}
