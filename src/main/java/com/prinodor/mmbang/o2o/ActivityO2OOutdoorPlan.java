/*
 * Plans routes from the user's start point to a scenic spot, offering bus, driving and walking
 * tabs, and opens a detail screen for a chosen plan. The spot's first location sets the end point,
 * and a location fix or a start chosen on the search screen sets the start point. requestRoute
 * re-runs the search for whichever tab routeType names. Each asynchronous RouteSearch callback
 * turns the returned paths into plan items, one per path, for that tab's list. onItemClick then
 * looks up the path at the same index and passes it on.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.o2o.vo.OutdoorplanItemVO;
import com.prinodor.mmbang.o2o.vo.ScenicDetailVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DensityUtil;
import unnamed.LocatorHelper;
import unnamed.PlanItemAdapter;
import unnamed.ToastUtil;

/**
 * 定制出行方案
 */
@SuppressLint("UseSparseArrays")
public class ActivityO2OOutdoorPlan extends BaseO2OActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        RouteSearch.OnRouteSearchListener {
	/**
	 * The three lists sit in the same area; the tab methods make exactly one of them visible at a
	 * time.
	 */
	private ListView busListView;//公交List
	private ListView drivingListView;//驾车List
	private ListView walkListView;//步行List
	private TextView startText;//起点
	private TextView endText;//终点
	private Button transitButton;//公交
	private Button drivingButton;//驾车
	private Button walkButton;//步行
	/**
	 * Each list is rebuilt in its search callback with one item per returned path, in path order,
	 * so a list position is also an index into the matching path list.
	 */
	private List<OutdoorplanItemVO> busPlanItems;//公交内容Items;
	private ArrayList<OutdoorplanItemVO> walkPlanItems; //步行内容
	private ArrayList<OutdoorplanItemVO> drivePlanItems;//驾车内容
	private PlanItemAdapter busPlanAdapter; //公交内容适配器
	private PlanItemAdapter walkPlanAdapter; //步行内容适配器
	private PlanItemAdapter drivePlanAdapter;//驾车内容适配器
	private ScenicDetailVO sceneDetail;//景点详细信息
	private LocatorHelper locator;//定位

	private LinearLayout upContent;//上方内容
	/**
	 * Kept so the detail screen can receive the whole result alongside the selected path.
	 */
	private BusRouteResult busRouteResult;// 公交模式查询结果
	private DriveRouteResult driveRouteResult;// 驾车模式查询结果
	private WalkRouteResult walkRouteResult;// 步行模式查询结果
	private BusPath selectedBusPath;//公交成路线
	private WalkPath selectedWalkPath;//步行成路线
	private DrivePath selectedDrivePath;//驾车成路线
	/**
	 * Stays null until a location fix or a start chosen on the search screen; the tab buttons do
	 * nothing while either point is null.
	 */
	private LatLonPoint startPoint;//起点经纬度
	private LatLonPoint endPoint;//终点经纬度
	private List<DrivePath> drivePaths;//驾车内容items
	private List<WalkPath> walkPaths;//步行内容items
	private List<BusPath> busPaths;//公交内容items
	private MyApplication app;//application
	private String sceneId;//景点id
	// 初始化公交模式
	private int busStrategy = 0;
	// 驾车模式
	private int drivingStrategy = 0;
	// 步行模式
	private int walkStrategy = 0;
	/**
	 * Read by searchRoute to pick the query kind, by requestRoute to repeat the current tab, and
	 * by onItemClick to pick which path list to index.
	 */
	private int routeType = 1; // 1代表公交模式，2代表驾车模式，3代表步行
	/**
	 * These must match the codes used with the start search screen, or onActivityResult ignores
	 * its reply.
	 */
	private int searchResultCode=10003;//搜索结果resultCode
	private int searchRequestCode=10000;//搜索结果requestCode

	private RouteSearch routeSearch;
	/**
	 * Set on the first fix; onRetry checks it so the locator is not restarted once a position is
	 * known.
	 */
	private boolean located;
	/**
	 * On message 0 it shows a toast asking the user to tap their start point on the map.
	 */
	private Handler messageHandler = new Handler (){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0){
				ToastUtil.show(getApplicationContext(), "在地图上点击您的起点");
			}
			
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * The views are bound here; initData writes into endText and the list views, so it depends on
	 * findViews having run.
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_outdoorplan);
		initTitle();//初始化title
		findViews();//初始化控件
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		startText = (TextView) findViewById(R.id.tv_start);
		endText = (TextView) findViewById(R.id.tv_end);
		transitButton =
		        (Button) findViewById(R.id.imagebtn_roadsearch_tab_transit);
		drivingButton =
		        (Button) findViewById(R.id.imagebtn_roadsearch_tab_driving);
		walkButton = (Button) findViewById(R.id.imagebtn_roadsearch_tab_walk);
		busListView = (ListView) findViewById(R.id.lv_bus);
		drivingListView = (ListView) findViewById(R.id.lv_driving);
		walkListView = (ListView) findViewById(R.id.lv_walk);
		upContent = (LinearLayout) findViewById(R.id.ll_upcontent);

		transitButton.setOnClickListener(this);
		drivingButton.setOnClickListener(this);
		walkButton.setOnClickListener(this);
		busListView.setOnItemClickListener(this);
		drivingListView.setOnItemClickListener(this);
		walkListView.setOnItemClickListener(this);
		startText.setOnClickListener(this);
	}

	/**
	 * 初始化title
	 */
	private void initTitle() {
		navViews.titleText.setText("定制出行方案");
	}

	/**
	 * Reads the spot id and detail from the intent, sets the end point and starts locating, then
	 * builds the search object and the three empty list adapters.
	 */
	@Override
	protected void initData() {
		app=(MyApplication) getApplicationContext();
		// The int extra is turned into a string, so a missing id becomes "-1", which the check
		// below treats as invalid and closes the screen.
		sceneId=getIntent().getIntExtra("scene_id", -1)+"";//景点id
		sceneDetail=(ScenicDetailVO)getIntent().getSerializableExtra("scene_detail");//景点详细信息
		if("-1".equals(sceneId)||sceneDetail==null){
			finish();
			return ;
		}
		else{
           // Only the first location item is used as the destination.
           List<ScenicDetailVO.Locations.LocationItem> items=sceneDetail.mLocations.items;
           if(items.size()==0)
        	   return ;
           ScenicDetailVO.Locations.LocationItem item=items.get(0);
           double endLat=item.lat;
           double endLng=item.lng;
           String endAddress=item.address;//景点地址
           endText.setText(endAddress);		   
		   endPoint =new LatLonPoint(endLat,endLng);
		   startLocating();// 开始定位	
		}	
		// Results arrive asynchronously in onBusRouteSearched, onDriveRouteSearched or
		// onWalkRouteSearched.
		routeSearch =new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);

		// 初始化listview
		busPlanItems = new ArrayList<OutdoorplanItemVO>();
		busPlanAdapter = new PlanItemAdapter(this, busPlanItems);
		busListView.setAdapter(busPlanAdapter);

		// 初始化listview
		drivePlanItems = new ArrayList<OutdoorplanItemVO>();
		drivePlanAdapter = new PlanItemAdapter(this, drivePlanItems);
		drivingListView.setAdapter(drivePlanAdapter);

		// 初始化listview
		walkPlanItems = new ArrayList<OutdoorplanItemVO>();
		walkPlanAdapter = new PlanItemAdapter(this, walkPlanItems);
		walkListView.setAdapter(walkPlanAdapter);
	}
	/**
	 * 开始定位
	 */
	private void startLocating(){		
			// Without a network only a toast is shown, and the start point stays unset.
			if (!DensityUtil.isNetworkAvailable(this)) {
			ToastUtil.show(getApplicationContext(), "网络加载失败");
			} else {
				startText.setText("正在定位...");
				locator = new LocatorHelper(new LocatorHelper.Callback() {
					
					@Override
					public void onRetry() {
						// Retries reuse the same two timing values as the first start, and only
						// while no fix has arrived.
						if (!located)
							locator.start(2 *1000, 5 *1000);
						
					}
					
					@Override
					public void onLocationChanged(AMapLocation amapLocation) {
						// The first non-null fix stops the locator, becomes the start point and
						// triggers a route search for the current tab.
						if (amapLocation != null) {
							Log.v("log", "定位一次");
							located=true;
							locator.stop();
							float geoLa = (float) amapLocation.getLatitude();//获取纬度
							float geoLng = (float) amapLocation.getLongitude();//获取经度
							Log.v("log", "geoLa" + geoLa + "/geoLng="+ geoLng);
							// The fix is also stored on the application object as latitude and longitude.
							app.latitude=geoLa;
							app.longitude=geoLng;
							startPoint=new LatLonPoint(geoLa, geoLng);
							locator.stop();
							startText.setText("我的位置");
							requestRoute();
						}
						
					}
					
					public void onError() {
					}
				});
				// Locating starts here, and the result comes back through the callback above.
				locator.start(2 * 1000, 5 * 1000);		
			}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The locator may never have been created if the network check failed, hence the null
		// test.
		if(locator != null) {
			locator.stop();
		}
		selectedBusPath=null;
		selectedWalkPath=null;
		selectedDrivePath=null;
		busRouteResult=null;
		walkRouteResult=null;
		driveRouteResult=null;
	}
	/**
	 * 请求路线
	 */
	public void requestRoute() {
		// With no destination there is nothing to search, and routeType defaults to 1, so the
		// first search is a bus search.
		if (endPoint == null)
			return;
		switch (routeType) {
		case 1:
			selectBusTab();
			break;
		case 2:
			selectDrivingTab();
			break;
		case 3:
			selectWalkTab();
			break;
		}
	}
	/**
	 * 公交路线查询回调
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// rCode 0 means success; an empty or null path list shows the no-result toast, and 27 and
		// 32 get their own messages. On any failure the old list items are left in place, because
		// the list is cleared only on success.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				// Cleared before rebuilding so a new search replaces the old plans rather than
				// adding to them.
				busPlanItems.clear();
				busRouteResult = result;
				busPaths = busRouteResult.getPaths();
				for (int i= 0; i<busPaths.size();i++) {
					BusPath busPath = busPaths.get(i);
					Log.v("line", "line=" + (i+1));
					OutdoorplanItemVO item = new OutdoorplanItemVO();
					// Plan numbers are padded to two digits: index 0 gives "01", index 8 gives
					// "09", and index 9 gives "10".
					if( i+1 >= 10) {
						item.setPlanNum(""+(i+1));
					} else {
						item.setPlanNum("0" + (i+1));
					}
					List<BusStep> buses = busPaths.get(i).getSteps();
					StringBuilder sb = new StringBuilder();
					List<Map<String, Object>> allSteps = new ArrayList<Map<String, Object>>();
					for (int j=0;j<buses.size() ;j++) {
						// A step can hold a walking part, a bus line, or both; each present part
						// adds its own entry to the step list.
						if(buses.get(j).getWalk() != null ) {
							// The walk is named after its first step's assistant action: an empty
							// action is shown as the destination, otherwise the first two
							// characters are removed.
							WalkStep walkStep = buses.get(j).getWalk().getSteps().get(0);
							String stepName = walkStep.getAssistantAction();
							if("".equals(stepName)) {
								stepName = "目的地";
							} else {
								stepName = stepName.substring(2, stepName.length());
							}
							Log.v("line", "步行至" + stepName + "," + buses.get(j).getWalk().getDistance() + "米");
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("description", "步行至" + stepName + "," + buses.get(j).getWalk().getDistance() + "米");
							map.put("icon", R.drawable.o2o_outdoorplandetail_walk);
							map.put("type", "walk");
							allSteps.add(map);
						}
						if(buses.get(j).getBusLine() != null ) {
							Log.v("line", "乘坐" + buses.get(j).getBusLine().getBusLineName());
							// The passed-station count is shown plus one, so a count of 3 is shown
							// as 4 stops.
							Log.v("line", "途径" + (buses.get(j).getBusLine().getPassStationNum() +1) + "站");
							Log.v("line", "在" + buses.get(j).getBusLine().getArrivalBusStation().getBusStationName() + "下车");

							String line = buses.get(j).getBusLine().getBusLineName();
							String lineType = buses.get(j).getBusLine().getBusLineType();
							Map<String, Object> map = new HashMap<String, Object>();
							// Metro and light rail lines get the subway icon and ordinary bus
							// lines get the bus icon; any other line type adds no step entry, but
							// its name still joins the summary line below.
							if("地铁线路".equals(lineType) || "轻轨线路".equals(lineType)) {
								map.put("type", "metro");
								map.put("description", "乘坐" + buses.get(j).getBusLine().getBusLineName() + "," + "途径" +(buses.get(j).getBusLine().getPassStationNum() +1) + "站" + "," +"在" + buses.get(j).getBusLine().getArrivalBusStation().getBusStationName() + "下车");
								map.put("icon", R.drawable.o2o_outdoorplandetail_subway);
								allSteps.add(map);
							}
							if("普通公交线路".equals(lineType)) {
								map.put("type", "bus");
								map.put("description", "乘坐" + buses.get(j).getBusLine().getBusLineName() + "," + "途径" +(buses.get(j).getBusLine().getPassStationNum() +1) + "站" + "," +"在" + buses.get(j).getBusLine().getArrivalBusStation().getBusStationName() + "下车");
								map.put("icon",R.drawable.o2o_outdoorplandetail_bus);
								allSteps.add(map);
							}

							// 去掉线路名中括号里的方向部分
							int bracketIndex = line.indexOf("(");
							if (bracketIndex >= 0) {
								line = line.substring(0, bracketIndex);
							}
							sb.append(line + " - ");
						}
					}
					item.setAllLines(sb.length() >= 3 ? sb.substring(0, sb.length() - 3).toString() : sb.toString());
					long time = busPath.getDuration();
					// The duration is in seconds: 3900 gives 1 hour and (3900 - 3600) / 60 = 5
					// minutes, while 2700 gives 45 minutes.
					if(time/3600 >= 1 ) {
						int hour = (int) (time/3600);
						int min = (int) ((time - (hour * 60 *60))/60);
						item.setTotalTime( hour + "小时" + min + "分钟");
					} else {
						item.setTotalTime((busPath.getDuration()/60) + "分钟");
					}
					// Meters are divided by 1000 and truncated, so 2500 shows 2 and anything under
					// 1000 shows 0.
					item.setTotalDistance((int)(busPaths.get(i).getDistance()/1000.0F) + "公里");
					item.setTotalWalkDistance(busPaths.get(i).getWalkDistance() +"米");
					item.setAllStepsList(allSteps);
					item.setRouteType(1);
					busPlanItems.add(item);
				}
				// Each success path closes the loading dialog opened in searchRoute.
				busPlanAdapter.notifyDataSetChanged();
				hideRouteLoading();
			} else {
				hideLoadingAfterError();
				ToastUtil.show(this, R.string.no_result);
			}
		} else if (rCode == 27) {
			// Each failure branch also closes the dialog, so it never stays open after a callback.
			hideLoadingAfterError();
			ToastUtil.show(this, R.string.error_network);
		} else if (rCode == 32) {
			hideLoadingAfterError();
			ToastUtil.show(this, R.string.error_key);
		} else {
			hideLoadingAfterError();
			ToastUtil.show(this,
			        getString(R.string.error_other) + rCode);
		}
	}
	/**
	 * 驾车 路线查询回调
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Same result-code handling as the bus callback; each drive step becomes one entry with
		// its instruction text.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				drivePlanItems.clear();
				driveRouteResult = result;
				drivePaths = driveRouteResult.getPaths();
				for (int i= 0;i < drivePaths.size(); i++) {
					DrivePath drivePath = drivePaths.get(i);
					
					Log.v("line", "line=" + (i+1));
					OutdoorplanItemVO item = new OutdoorplanItemVO();
					if( i+1 >= 10) {
						item.setPlanNum(""+(i+1));
					} else {
						item.setPlanNum("0" + (i+1));
					}
					List<DriveStep> driveSteps = drivePath.getSteps();
					List<Map<String, Object>> allSteps = new ArrayList<Map<String, Object>>();
					StringBuilder sb = new StringBuilder();
					List<String> dlist = new ArrayList<String>();
					for (int j = 0; j < driveSteps.size(); j++) {
						Map<String, Object> map = new HashMap<String, Object>();
						DriveStep driveStep=driveSteps.get(j);
						String lu = driveStep.getRoad();
						// At most two distinct, non-empty road names go into the summary, joined
						// by " 和 ", and the trailing joiner is trimmed below.
						if(!"".equals(lu) && !dlist.contains(lu) && dlist.size() < 2) {
								dlist.add(lu);
								sb.append( lu+ " 和 ");
						}
						map.put("type", "drive");
						map.put("description",driveStep.getInstruction());
						map.put("icon", R.drawable.o2o_outdoorplandetail_driving);
						allSteps.add(map);
					}
					// With no named roads the summary is just the "途经" prefix.
					item.setAllLines("途经" + (sb.length() >= 3 ? sb.substring(0, sb.length() -3).toString() : sb.toString()));
					long time = drivePath.getDuration();
					if(time/3600 >= 1 ) {
						int hour = (int) (time/3600);
						int min = (int) ((time - (hour * 60 *60))/60);
						item.setTotalTime( hour + "小时" + min + "分钟");
					} else {
						item.setTotalTime((drivePath.getDuration()/60) + "分钟");
					}
					item.setTotalDistance((int)(drivePath.getDistance()/1000.0F) + "公里");
				
					item.setAllStepsList(allSteps);
					item.setRouteType(2);
					drivePlanItems.add(item);
				}
				drivePlanAdapter.notifyDataSetChanged();
				hideRouteLoading();
			} else {
				hideLoadingAfterError();
				ToastUtil.show(this, R.string.no_result);
			}
		} else if (rCode == 27) {
			hideLoadingAfterError();
			ToastUtil.show(this, R.string.error_network);
		} else if (rCode == 32) {
			hideLoadingAfterError();
			ToastUtil.show(this, R.string.error_key);
		} else {
			hideLoadingAfterError();
			ToastUtil.show(this,
			        getString(R.string.error_other) + rCode);
		}
	}
	/**
	 * 步行 路线查询回调
	 */
	
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		// Same shape as the drive callback, using walk steps and the walk icon.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				walkPlanItems.clear();
				walkRouteResult = result;
				walkPaths = walkRouteResult.getPaths();
				for (int i = 0; i < walkPaths.size(); i++) {
					WalkPath walkPath = walkPaths.get(i);
					Log.v("line", "line=" + (i+1));
					OutdoorplanItemVO item = new OutdoorplanItemVO();
					if( i+1 >= 10) {
						item.setPlanNum(""+(i+1));
					} else{
						item.setPlanNum("0" + (i+1));
					}
					List<WalkStep> walkSteps = walkPath.getSteps();
					List<Map<String, Object>> allSteps = new ArrayList<Map<String, Object>>();
					StringBuilder sb = new StringBuilder();
					List<String> dlist = new ArrayList<String>();
					for (int j = 0; j < walkSteps.size(); j++) {
						Map<String, Object> map = new HashMap<String, Object>();
						WalkStep walkStep=walkSteps.get(j);
						String lu = walkStep.getRoad();
						// Collects up to two distinct, non-empty road names, as the drive callback
						// does.
						if(!"".equals(lu) && !dlist.contains(lu) && dlist.size() < 2) {
								dlist.add(lu);
								sb.append( lu + " 和 ");	
						}
						map.put("description", walkStep.getInstruction());
						map.put("type", "walk");
						map.put("icon", R.drawable.o2o_outdoorplandetail_walk);
						allSteps.add(map);
					}
					item.setAllLines( "途经" + (sb.length() >= 3 ? sb.substring(0, sb.length() - 3).toString() : sb.toString()));
					long time = walkPath.getDuration();
					if(time/3600 >= 1 ) {
						int hour = (int) (time/3600);
						int min = (int) ((time - (hour * 60 *60))/60);
						item.setTotalTime( hour + "小时" + min + "分钟");
					} else {
						item.setTotalTime((walkPath.getDuration()/60) + "分钟");
					}
					// Truncated to whole kilometers, as in the other callbacks.
					item.setTotalDistance((int)(walkPath.getDistance()/1000.0F) + "公里");
					
					item.setAllStepsList(allSteps);
					item.setRouteType(3);
					walkPlanItems.add(item);
				}
				walkPlanAdapter.notifyDataSetChanged();
				hideRouteLoading();
			} else {
				hideLoadingAfterError();
				ToastUtil.show(this, R.string.no_result);
			}
		} else if (rCode == 27) {
			hideLoadingAfterError();
			ToastUtil.show(this, R.string.error_network);
		} else if (rCode == 32) {
			hideLoadingAfterError();
			ToastUtil.show(this, R.string.error_key);
		} else {
			hideLoadingAfterError();
			ToastUtil.show(this,
			        getString(R.string.error_other) + rCode);
		}
	}


	/**
	 * 点击回调函数
	 */
	@Override
	public void onClick(View v) {
		// The start label opens the start search at any time, while the tab buttons need both
		// points set.
		switch (v.getId()) {
			case R.id.tv_start://点击起点
				openStartSearch();
				break;
			case R.id.imagebtn_roadsearch_tab_transit://点击公交
				if(startPoint!=null&&endPoint!=null)
					selectBusTab();
				break;
			case R.id.imagebtn_roadsearch_tab_driving://点击驾车
				if(startPoint!=null&&endPoint!=null)
					selectDrivingTab();
				break;
			case R.id.imagebtn_roadsearch_tab_walk://点击步行
				if(startPoint!=null&&endPoint!=null)
					selectWalkTab();
				break;
			default:
				break;
		}
	}
	/**
	 * 打开起点搜索
	 */
	private void openStartSearch() {

		// The current start label is passed along so the search screen can show it.
		Intent intent=new Intent(ActivityO2OOutdoorPlan.this, ActivityOutDoorPlanSearch.class);
		intent.putExtra("startName", startText.getText());
		startActivityForResult(intent, searchRequestCode);
	}
	/**
	 * listview点击回调函数
	 */
	@Override
	public void onItemClick(AdapterView<?> adaptorView, View view, int position,
            long viewId) {
		// The list position indexes the path list of the active mode, which works because each
		// list holds one item per path, in order. Coordinates and route type travel as strings.
		Intent intent=new Intent(ActivityO2OOutdoorPlan.this, ActivityO2OOutDoorPlanDetail.class);
		OutdoorplanItemVO item=(OutdoorplanItemVO) adaptorView.getItemAtPosition(position);
		intent.putExtra("item", item);
		intent.putExtra("end_address", endText.getText());	
		intent.putExtra("scene_id", sceneId);
		intent.putExtra("route_type", ""+routeType);
		intent.putExtra("start_lat", ""+startPoint.getLatitude());
		intent.putExtra("start_lng", ""+startPoint.getLongitude());
		intent.putExtra("end_lat", ""+endPoint.getLatitude());
		intent.putExtra("end_lng", ""+endPoint.getLongitude());
		switch (routeType) {
		case 1:		
			// Only the extras for the active mode are added; the other modes' paths are not sent.
			if (busPaths != null&&busPaths.size()>0) {
				selectedBusPath=busPaths.get(position);
			}
			intent.putExtra("busPath", (Parcelable) selectedBusPath);
			intent.putExtra("busRouteResult", (Parcelable) busRouteResult);
			
			break;
		case 2:
			if (drivePaths != null&&drivePaths.size()>0) {
				selectedDrivePath=drivePaths.get(position);
			}
			intent.putExtra("drivePath", (Parcelable) selectedDrivePath);
			intent.putExtra("driveRouteResult", (Parcelable) driveRouteResult);
			break;
		case 3:
			if (walkPaths != null&&walkPaths.size()>0) {
			selectedWalkPath=walkPaths.get(position);
			}
			intent.putExtra("walkPath", (Parcelable) selectedWalkPath);
			intent.putExtra("walkRouteResult", (Parcelable) walkRouteResult);
			break;

		default:
			break;
		}
			startActivity(intent);
	}
	/**
	 * 选择公交方式
	 */
	private void selectBusTab() {
		// Each tab method sets routeType, highlights its own button, shows its own list and then
		// searches again.
		routeType = 1;
		busStrategy = 0;// 初始化公交模式
		transitButton
		        .setBackgroundResource(R.drawable.o2o_outdoorplan_bus_on);
		drivingButton
		        .setBackgroundResource(R.drawable.o2o_outdoorplan_driving_off);
		walkButton.setBackgroundResource(R.drawable.o2o_outdoorplan_walk_off);
		busListView.setVisibility(View.VISIBLE);
		drivingListView.setVisibility(View.INVISIBLE);
		walkListView.setVisibility(View.INVISIBLE);
		searchRoute(startPoint,endPoint);
	}

	/**
	 * 选择驾车方式
	 */
	private void selectDrivingTab() {
		routeType = 2;
		// The driving and walking tabs set strategy 1, while the bus tab resets its strategy to 0.
		drivingStrategy = 1;
		transitButton.setBackgroundResource(R.drawable.o2o_outdoorplan_bus_off);
		drivingButton
		        .setBackgroundResource(R.drawable.o2o_outdoorplan_driving_on);
		walkButton.setBackgroundResource(R.drawable.o2o_outdoorplan_walk_off);
		busListView.setVisibility(View.INVISIBLE);
		drivingListView.setVisibility(View.VISIBLE);
		walkListView.setVisibility(View.INVISIBLE);
		searchRoute(startPoint,endPoint);
	}

	/**
	 * 选择步行方式
	 */
	private void selectWalkTab() {
		routeType = 3;
		walkStrategy = 1;// 步行模式
		transitButton.setBackgroundResource(R.drawable.o2o_outdoorplan_bus_off);
		drivingButton
		        .setBackgroundResource(R.drawable.o2o_outdoorplan_driving_off);
		walkButton.setBackgroundResource(R.drawable.o2o_outdoorplan_walk_on);
		busListView.setVisibility(View.INVISIBLE);
		drivingListView.setVisibility(View.INVISIBLE);
		walkListView.setVisibility(View.VISIBLE);
		searchRoute(startPoint,endPoint);

	}
	
	/**
	 * 开始路线搜索
	 */
	public void searchRoute(LatLonPoint mStartPoint, LatLonPoint mEndPoint) {
		// The loading dialog opened here is closed in whichever callback answers the query.
		showRouteLoading();
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint,
		        mEndPoint);
		if (routeType == 1) {// 公交路径查询

			RouteSearch.BusRouteQuery busQuery = new RouteSearch.BusRouteQuery( fromAndTo, busStrategy, "021", 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
			routeSearch.calculateBusRouteAsyn(busQuery);// 异步路径规划公交模式查询
		} else if (routeType == 2) {// 驾车路径查询

			RouteSearch.DriveRouteQuery driveQuery = new RouteSearch.DriveRouteQuery(
			        fromAndTo, drivingStrategy, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(driveQuery);// 异步路径规划驾车模式查询
		} else if (routeType == 3) {// 步行路径查询

			RouteSearch.WalkRouteQuery walkQuery =
					new RouteSearch.WalkRouteQuery(
					fromAndTo, walkStrategy);// 第一个参数表示路径规划的起点和终点，第二个参数表示步行模式
			routeSearch.calculateWalkRouteAsyn(walkQuery);// 异步路径规划步行模式查询
		}

	}
	/**
	 * 显示提示框
	 */
	private void showRouteLoading() {
		showDefaultLoading();
	}
	/**
	 * 隐藏加载框
	 */
	private void hideLoadingAfterError() {
		// Both hide helpers close the same dialog and differ only in which callback paths use
		// them.
		dismissProgressDialog();
	}
	/**
	 * 隐藏提示框
	 */
	private void hideRouteLoading() {
		dismissProgressDialog();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The search screen replies with a type: "mylocation" starts locating again, while
		// "mapchoose" and "searchkey" bring their own coordinates and name.
		if(requestCode==searchRequestCode && resultCode==searchResultCode){
			String type=data.getStringExtra("type");
			if("mylocation".equals(type))
				startLocating();
			if("mapchoose".equals(type)||"searchkey".equals(type)){
				String doubleLat=data.getStringExtra("lat");
				String doubleLng=data.getStringExtra("lng");
				String address=data.getStringExtra("startName");
				startText.setText(address);
			    // The coordinates come back as strings and are parsed with Double.valueOf, so both
			    // extras must hold numeric text for this line to succeed.
			    startPoint=new LatLonPoint(Double.valueOf(doubleLat), Double.valueOf(doubleLng));
				requestRoute();
			}	       
		}
	}
}
