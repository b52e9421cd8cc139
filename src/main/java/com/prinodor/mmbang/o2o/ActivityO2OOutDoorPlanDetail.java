/*
 * Shows one outdoor route plan on an AMap 2D map, with a sliding panel that lists the plan's steps
 * and offers buttons to save or cancel the plan. initData reads the route paths, the route results
 * and the plan fields from the launching Intent, draws the overlay that matches the plan's route
 * type, and fills the panel. Whether a plan counts as saved is decided by comparing an MD5 of
 * userId + sceneId + route_data with the single "savelinemd5" preference, which the save and
 * cancel callbacks rewrite. After the map loads, RouteCameraHandler runs in order: it pans to the
 * route start, opens the panel once, and only then lets location updates move the camera.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SimpleAdapter;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.o2o.vo.OutdoorplanItemVO;
import com.prinodor.mmbang.o2o.widget.MySlidingView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.RequestInfo;
import unnamed.BitmapCache;
import unnamed.OutdoorPlanRequester;
import unnamed.DensityUtil;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import unnamed.LocationHelper;
import unnamed.ToastUtil;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;

/**
 * Gives the map its info-window adapter, its click listeners and its location source, all of which
 * are wired up in initMap and setMapListeners.
 */
public class ActivityO2OOutDoorPlanDetail extends BaseO2OActivity implements
		AMap.InfoWindowAdapter, AMap.OnMapLoadedListener, AMap.OnMapClickListener,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, LocationSource {
	private MapView mapView;
	private AMap aMap;

	/**
	 * Centre of the first camera position, used until drawRoute's zoomToSpan refits the view to
	 * the route.
	 */
	private LatLng defaultLatLng;

	private MySlidingView slidingView;
	private OutdoorplanItemVO outdoorPlan;

	/**
	 * Set once the intro animation has opened the panel, so a repeated message 0 neither opens the
	 * panel again nor schedules message 1 again.
	 */
	private boolean ropeClicked = false;
	/**
	 * Stays false until handler message 1 runs; until then, location fixes are only recorded, so
	 * they do not pull the camera away from the route start.
	 */
	private boolean locationReady = false;
	/**
	 * Filled by drawRoute from the route result's start position and read by handler message 0; it
	 * stays null if the route type is not 1, 2 or 3.
	 */
	private LatLng routeStartLatLng;
	private LatLng routeEndLatLng;
	/**
	 * Parcelable extras from the Intent; only the pair that matches the plan's route type is read,
	 * and that pair must be non-null.
	 */
	private DrivePath drivePath;
	private DriveRouteResult driveRouteResult;
	private WalkPath walkPath;
	private WalkRouteResult walkRouteResult;
	private BusPath busPath;
	private BusRouteResult busRouteResult;
	private RouteCameraHandler cameraHandler;

	private Bundle savedState;

	/**
	 * The map's location consumer, handed over in activate and cleared in onPause so that later
	 * fixes are no longer pushed to it.
	 */
	private LocationSource.OnLocationChangedListener locationListener;
	private LocationHelper locationHelper;
	/**
	 * Newest fix from LocationHelper, replayed by handler message 1 once the intro animation has
	 * finished.
	 */
	private AMapLocation lastLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Kept in a field so findViews can pass it to mapView.onCreate. It is assigned before
		// super.onCreate runs.
		savedState = savedInstanceState;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_outdoorplandetail);

		// Sends the save and cancel HTTP requests; planRequester only builds their URL and
		// parameters.
		requester = new BitmapCache(this);
		planRequester = new OutdoorPlanRequester(this);

		initTitle();
		// Must run before initData, because drawRoute and the panel setup there use aMap and
		// slidingView.
		findViews();
	}

	private void findViews() {
		mapView = (MapView) findViewById(R.id.map);
		slidingView = (MySlidingView) findViewById(R.id.myslidingview);

		// MapView requires its lifecycle calls to be forwarded, and onCreate must come before
		// getMap in initMap.
		mapView.onCreate(savedState);

		initMap();

		// 保存路线
		slidingView.tv_saveplan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks do nothing when the Intent carried no "item", because buildPlanJson
				// dereferences outdoorPlan.
				if (outdoorPlan != null) {
					try {
						JSONObject savePlanData = buildPlanJson();
						RequestInfo info = planRequester.getSavePlanRequest(
								getApplicationContext(), savePlanData);
						requester.request(info.url, info.params, new HttpCallback(
								ActivityO2OOutDoorPlanDetail.this) {
							@Override
							protected void onJsonData(JSONObject respObj) {
								Log.v("log", "已保存");
								ToastUtil.show(getApplicationContext(), "已保存");
	
								String route_data = null;
								try {
									route_data = savePlanData
											.getString("route_data").toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Hashes the same userId + sceneId + route_data string that
								// initData checks, so reopening this plan later shows the cancel
								// button; only one hash is stored, so saving another plan replaces
								// it.
								String beforeMD5 = userId + sceneId + route_data;
								String afterMD5 = DensityUtil.md5(beforeMD5);
								SharedPreferences.Editor editor = preferences
										.edit();
								editor.putString("savelinemd5", afterMD5);
								editor.commit();
	
								// Swaps the buttons so that only cancel is offered for a plan that
								// has just been saved.
								slidingView.tv_saveplan.setVisibility(View.INVISIBLE);
								slidingView.tv_cancelplan.setVisibility(View.VISIBLE);
							}
	
							@Override
							public void onFailed(JSONObject respObj) {
								ToastUtil.show(getApplicationContext(), "保存失败");
							}

							@Override
							public void onError(Exception ex) {
								ToastUtil.show(getApplicationContext(), "保存失败");
								super.onError(ex);
							}
						});
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		});

		// 取消收藏规划路线 
		slidingView.tv_cancelplan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (outdoorPlan != null) {
					try {
						JSONObject plandata = buildPlanJson();
						// The plan is cancelled by scene id alone, which buildPlanJson turns into
						// "" when the extra was absent.
						String scene_id = plandata.getString("scene_id");
						RequestInfo info = planRequester.getCancelPlanRequest(
								getApplicationContext(), scene_id);
						requester.request(info.url, info.params, new HttpCallback(ActivityO2OOutDoorPlanDetail.this) {
							@Override
							protected void onJsonData(JSONObject respObj) {
								Log.v("log", "已取消");
								ToastUtil.show(getApplicationContext(), "已取消");
								SharedPreferences.Editor editor = preferences
										.edit();
								// Overwrites the stored hash, so on the next visit the plan's hash
								// no longer matches and the save button comes back.
								editor.putString("savelinemd5", "");
								editor.commit();
								slidingView.tv_saveplan.setVisibility(View.VISIBLE);
								slidingView.tv_cancelplan.setVisibility(View.INVISIBLE);
							}
	
							@Override
							public void onFailed(JSONObject respObj) {
								ToastUtil.show(getApplicationContext(), "取消失败");
							}

							@Override
							public void onError(Exception ex) {
								ToastUtil.show(getApplicationContext(), "取消失败");
								super.onError(ex);
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Builds the request body for saving; its "route_data" part is also the input to the
	 * saved-state hash, so any change to what goes in here changes the hash and makes plans saved
	 * earlier look unsaved.
	 */
	private JSONObject buildPlanJson() throws JSONException {
		// 外层JSON obj
		JSONObject planLineObj = new JSONObject();
		// Each top-level field is sent as "" rather than left out when the Intent extra was null
		// or empty.
		planLineObj.put("end_address",
				TextUtils.isEmpty(endAddress) ? "" : endAddress);
		planLineObj
				.put("route_type", TextUtils.isEmpty(routeType) ? "" : routeType);
		planLineObj.put("scene_id", TextUtils.isEmpty(sceneId) ? "" : sceneId);
		planLineObj
				.put("start_lat", TextUtils.isEmpty(startLat) ? "" : startLat);
		planLineObj
				.put("start_lng", TextUtils.isEmpty(startLng) ? "" : startLng);
		planLineObj.put("end_lat", TextUtils.isEmpty(endLat) ? "" : endLat);
		planLineObj.put("end_lng", TextUtils.isEmpty(endLng) ? "" : endLng);

		// route_data
		JSONObject routeData = new JSONObject();
		routeData.put(
				"name",
				TextUtils.isEmpty(outdoorPlan.getAllLines()) ? "" : outdoorPlan
						.getAllLines());
		// For example, time "25分钟", distance "3.2公里" and walk distance "500米" give "25分钟   3.2公里
		// 500米", with three spaces between the parts.
		routeData.put("detail", outdoorPlan.getTotalTime() + "   "
				+ outdoorPlan.getTotalDistance() + "   "
				+ outdoorPlan.getTotalWalkDistance());

		// steps Array
		JSONArray stepsData = new JSONArray();
		List<Map<String, Object>> allStepsList = outdoorPlan.getAllStepsList();
		for (Map<String, Object> map : allStepsList) {
			// steps单个元素
			JSONObject step = new JSONObject();
			String value;
			Set<String> keySet = map.keySet();
			for (Iterator<String> iterator = keySet.iterator(); iterator
					.hasNext();) {
				String key = iterator.next();
				// The icon entry is a display resource for the list row, so it is left out of the
				// request.
				if (!"icon".equals(key)) {
					// Every other value in a step map must be a String, otherwise this cast throws
					// ClassCastException.
					value = (String) map.get(key);
					step.put(key, value);
				}
			}
			stepsData.put(step);
		}
		routeData.put("steps", stepsData);
		planLineObj.put("route_data", routeData);
		return planLineObj;
	}

	private void initMap() {
		// Guarded by the null check, so setup runs only the first time it is called.
		if (aMap == null) {
			aMap = mapView.getMap();

			MyLocationStyle myLocationStyle = new MyLocationStyle();

			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.location_marker));
			myLocationStyle.strokeColor(Color.BLACK);
			myLocationStyle.strokeWidth(1.0f);
			aMap.setMyLocationStyle(myLocationStyle);

			// Registering this activity as the location source makes the map call activate and
			// deactivate as the my-location layer is switched on and off.
			aMap.setLocationSource(this);

			aMap.getUiSettings().setMyLocationButtonEnabled(true);
			aMap.setMyLocationEnabled(true);

			setMapListeners();

			// Latitude 31.227, longitude 121.481 at zoom 12.
			defaultLatLng = new LatLng(31.227, 121.481);
			CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(defaultLatLng, 
					12f);
			aMap.moveCamera(cu);
		}
	}

	private void setMapListeners() {
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnInfoWindowClickListener(this);
	}

	private void initTitle() {
		navViews.titleText.setText("路线详情");
	}

	@Override
	protected void initData() {
		drivePath = (DrivePath) getIntent().getParcelableExtra("drivePath");
		driveRouteResult = (DriveRouteResult) getIntent().getParcelableExtra(
				"driveRouteResult");
		walkPath = (WalkPath) getIntent().getParcelableExtra("walkPath");
		walkRouteResult = (WalkRouteResult) getIntent().getParcelableExtra(
				"walkRouteResult");
		busPath = (BusPath) getIntent().getParcelableExtra("busPath");
		busRouteResult = (BusRouteResult) getIntent().getParcelableExtra(
				"busRouteResult");
		// Holds only a weak reference to the activity, so delayed messages do not keep it alive.
		cameraHandler = new RouteCameraHandler(this);

		preferences = getSharedPreferences("my_preferences", MODE_PRIVATE);
		// Read once here; later saves and cancels write the preference and toggle the buttons
		// themselves without re-reading it.
		savedMd5 = preferences.getString("savelinemd5", "");

		MyApplication application = (MyApplication) getApplicationContext();
		userId = application.getUserInfo().user_id;

		endAddress = getIntent().getStringExtra("end_address");
		sceneId = getIntent().getStringExtra("scene_id");
		routeType = getIntent().getStringExtra("route_type");
		startLat = getIntent().getStringExtra("start_lat");
		startLng = getIntent().getStringExtra("start_lng");
		endLat = getIntent().getStringExtra("end_lat");
		endLng = getIntent().getStringExtra("end_lng");

		// Without this extra, no route is drawn and the panel and buttons are left as the layout
		// defines them.
		outdoorPlan = (OutdoorplanItemVO) getIntent().getSerializableExtra(
				"item");
		if (outdoorPlan != null) {
			
			drawRoute(outdoorPlan);

			slidingView.tv1.setText(outdoorPlan.getAllLines());
			slidingView.tv2.setText(outdoorPlan.getTotalTime());
			slidingView.tv3.setText(outdoorPlan.getTotalDistance());

			List<Map<String, Object>> allStepsList = outdoorPlan
					.getAllStepsList();
			// Binds each step map's "icon" and "description" to the row's icon and text views.
			SimpleAdapter adapter = new SimpleAdapter(this, allStepsList,
					R.layout.o2o_outdoorplandetail_stepitem, new String[] {
							"icon", "description" }, new int[] { R.id.icon,
							R.id.desc });
			slidingView.lv.setAdapter(adapter);
			
			//是否保存
			try {
				// Rebuilds the same JSON that a save would send and hashes it the same way, so a
				// match means this exact plan for this user and scene was the last one saved.
				JSONObject planLineObj = buildPlanJson();
				String route_data = planLineObj.getString("route_data").toString();
				String beforeMD5 = userId + sceneId + route_data;
				String afterMD5 = DensityUtil.md5(beforeMD5);

				if (savedMd5.equals(afterMD5)) {
					slidingView.tv_cancelplan.setVisibility(View.VISIBLE);
					slidingView.tv_saveplan.setVisibility(View.INVISIBLE);
				} else {
					slidingView.tv_cancelplan.setVisibility(View.INVISIBLE);
					slidingView.tv_saveplan.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Chooses the overlay by the plan's integer route type: 1 bus, 2 car, 3 walk. Any other value
	 * draws nothing and leaves routeStartLatLng null.
	 */
	private void drawRoute(OutdoorplanItemVO item) {
		int routeType = item.getRouteType();

		switch (routeType) {
		case 1: { // bus
			BusPath busPath = this.busPath;
			BusRouteResult busRouteResult = this.busRouteResult;

			routeStartLatLng = new LatLng(busRouteResult.getStartPos().getLatitude(),
					busRouteResult.getStartPos().getLongitude());
			routeEndLatLng = new LatLng(busRouteResult.getTargetPos().getLatitude(),
					busRouteResult.getTargetPos().getLongitude());

			// Clears everything from the map, including any earlier overlay, before the new route
			// is added.
			aMap.clear();
			BusRouteOverlay busRouteOverlay = new BusRouteOverlay(this, aMap,
					busPath, busRouteResult.getStartPos(), busRouteResult.getTargetPos());
			busRouteOverlay.removeFromMap();
			busRouteOverlay.addToMap();
			// Fits the camera to the whole route; handler message 0 later pans to the start point.
			busRouteOverlay.zoomToSpan();
		}
			break;
		case 2: { // car
			DrivePath drivePath = this.drivePath;
			DriveRouteResult driveRouteResult = this.driveRouteResult;

			routeStartLatLng = new LatLng(driveRouteResult.getStartPos().getLatitude(),
					driveRouteResult.getStartPos().getLongitude());
			routeEndLatLng = new LatLng(driveRouteResult.getTargetPos().getLatitude(),
					driveRouteResult.getTargetPos().getLongitude());

			aMap.clear();
			DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
					this, aMap, drivePath, driveRouteResult.getStartPos(),
					driveRouteResult.getTargetPos());
			drivingRouteOverlay.removeFromMap();
			drivingRouteOverlay.addToMap();
			drivingRouteOverlay.zoomToSpan();
		}
			break;
		case 3: { // walk
			WalkRouteResult walkRouteResult = this.walkRouteResult;
			WalkPath walkPath = this.walkPath;

			routeStartLatLng = new LatLng(walkRouteResult.getStartPos().getLatitude(),
					walkRouteResult.getStartPos().getLongitude());
			routeEndLatLng = new LatLng(walkRouteResult.getTargetPos().getLatitude(),
					walkRouteResult.getTargetPos().getLongitude());

			aMap.clear();
			WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap,
					walkPath, walkRouteResult.getStartPos(), walkRouteResult.getTargetPos());
			walkRouteOverlay.removeFromMap();
			walkRouteOverlay.addToMap();
			walkRouteOverlay.zoomToSpan();
		}
			break;
		}
	}

	/**
	 * Returning null from both adapter methods leaves the map to use its default info window.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public void onMapClick(LatLng point) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Toggles the marker's info window on each tap.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		// Returning false leaves the event unconsumed, so the map's default marker handling still
		// runs.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

		// Cleared before stopping so that callbacks arriving afterwards find no listener and skip
		// the map update.
		locationListener = null;
		locationHelper.stop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

    /**
     * Steps through the intro sequence: what 0 pans to the route start and then opens the panel,
     * and what 1 hands control of the camera to location updates.
     */
    static class RouteCameraHandler extends Handler {
        WeakReference<ActivityO2OOutDoorPlanDetail> activityRef;

        RouteCameraHandler(ActivityO2OOutDoorPlanDetail activity) {
            activityRef = new WeakReference<ActivityO2OOutDoorPlanDetail>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already be gone when a delayed message arrives.
            if(activityRef.get()==null)
                return;

            if (msg.what == 0) {
                CameraUpdate cu = CameraUpdateFactory.changeLatLng(activityRef.get().routeStartLatLng);
                activityRef.get().aMap.animateCamera(cu,1000,new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        // Example: with the map loading at time t, the pan starts at t+500, runs
                        // for 1000, and message 1 is posted 500 after it finishes.
                        if (!activityRef.get().ropeClicked) {
                            activityRef.get().slidingView.onRopeClick();
                            activityRef.get().ropeClicked = true;
                            activityRef.get().cameraHandler.sendEmptyMessageDelayed(1, 500);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            if (msg.what == 1) {
                // Replays the fix that arrived during the intro, because LocationHelper dropped it
                // while locationReady was still false.
                if (activityRef.get().locationListener!=null&&activityRef.get().lastLocation!=null) {
                    activityRef.get().locationListener.onLocationChanged(activityRef.get().lastLocation);
                    double latitude = activityRef.get().lastLocation.getLatitude();
                    double longtitude = activityRef.get().lastLocation.getLongitude();
                    LatLng latLng = new LatLng(latitude, longtitude);
                    CameraUpdate cu = CameraUpdateFactory.changeLatLng(latLng);

                    activityRef.get().aMap.animateCamera(cu,1000,new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                // Set even when there is no fix or no listener, so the next fix still moves the
                // camera.
                activityRef.get().locationReady = true;
            }
        }
    }

	@Override
	public void onMapLoaded() {
		// Starts the intro sequence 500 after the map has loaded.
		cameraHandler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		locationListener = listener;
		// A new helper is created on each activate call and is stopped in onPause.
		locationHelper = new LocationHelper(new LocationHelper.LocationHelperListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {
                // Recorded before the readiness check, so handler message 1 can replay it.
                lastLocation = loc;
                if (!locationReady)
                    return;
                // A null fix, or a listener cleared by onPause, skips both the dot update and the
                // camera move.
                if (locationListener != null && loc != null){
                    locationListener.onLocationChanged(loc);

                    double latitude = loc.getLatitude();
                    double longtitude = loc.getLongitude();
                    LatLng latLng = new LatLng(latitude, longtitude);
                    CameraUpdate cu = CameraUpdateFactory.changeLatLng(latLng);

                    aMap.animateCamera(cu,1000,new AMap.CancelableCallback() {//动画移动
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }

            public void onStart() {

            }

            public void onFinish() {

            }
        });
		locationHelper.start(2000);
	}

	@Override
	public void deactivate() {
	}

	/**
	 * Opened with the name "my_preferences"; it holds only the hash of the last saved plan.
	 */
	private SharedPreferences preferences;
	private String savedMd5;
	/**
	 * Taken from the application's user info and used as the first part of the saved-state hash.
	 */
	private long userId;
	private String endAddress;
	private String routeType;
	private String sceneId;
	private String startLat;
	private String startLng;
	private String endLat;
	private String endLng;
	private OutdoorPlanRequester planRequester;
	protected BitmapCache requester;
}
