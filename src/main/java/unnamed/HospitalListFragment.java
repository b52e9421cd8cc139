/*
 * Shows a paged, sortable list of hospitals near a location and lets the user join a hospital's
 * circle or set it as their chanjian hospital. readArguments reads the values stored by
 * putArguments while the views are built. loadHospitalList sends the list request, and joinCircle
 * and setChanjianHospital send the two actions, all through BaseRequestProxy with a flag (0 list,
 * 1 join, 2 set). The replies come back through the base class into updateUi or onDataError, which
 * branch on that flag. EventBus join events and a local location-failed broadcast keep the rows
 * and the failure tip current.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.HospitalDetailActivitGroup;
import com.prinodor.mmbang.activity.HospitalListTabActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.HospitalJoinEvent;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalListFragment extends BaseFragment2 implements PullListView.IPullListViewListener {

    public PullListView listView;
    public ArrayList<HospitalVO> hospitals;
    public HospitalAdapter adapter;

    /**
     * Set from the is_more field of each successful list reply; once false, load-more calls send
     * no request.
     */
    public boolean hasMore;
    /**
     * One-based page of the current list request; raised before a load-more and lowered again if
     * that request fails.
     */
    public int page = 1;
    public double latitude;
    public double longitude;
    /**
     * Sent as the sort parameter and mapped in updateUi to the adapter type: grade 0, distance 1,
     * popularity 2.
     */
    public String sortType = "grade";
    /**
     * Chooses what a row tap does: 0 and 1 open the hospital detail screen, 2 opens the row's
     * guide_target_url; it is also handed to the adapter.
     */
    public int mode = 0;
    public boolean isInlay;
    private TextView locationFailedTips;// 定位失败提示

    // 从JS跳转而来时，设置产检医院成功后回传结果并关闭页面
    private boolean isFromJs;
    public boolean pendingRefresh = false;
    private LocalBroadcastManager broadcastManager;
    public String cityCode = "";
    /**
     * Single slot for the row targeted by the latest join or set request. updateUi reads it when
     * the reply arrives, so a second request sent before the first reply makes both replies act on
     * the second row.
     */
    private int clickedPosition;

    /**
     * The keys written here are the ones readArguments reads back, so the two must change
     * together.
     */
    public void putArguments(String currentSort, String cityCode, double dlat, double dlng, int currentMode,
            boolean isFromJs, boolean isInlay) {
        Bundle bundle = new Bundle();
        bundle.putString("current_sort", currentSort);
        bundle.putString("code", cityCode);
        bundle.putDouble("dlat", dlat);
        bundle.putDouble("dlng", dlng);
        bundle.putInt("current_mode", currentMode);
        bundle.putBoolean("is_from_js", isFromJs);
        bundle.putBoolean("isInlay", isInlay);
        setArguments(bundle);
    }

    @Override
    public void onListViewRefresh() {
        // Resetting to page 1 makes updateUi clear the old rows when the reply arrives, because
        // the request url then contains "page=1&".
        page = 1;
        loadHospitalList(cityCode, latitude, longitude);
    }

    @Override
    public void onListViewLoadMore(int pageIndex) {
        // With no further pages the indicators are stopped and no request is sent.
        if (!hasMore) {
            finishLoading();
            return;
        }
        // Incremented before sending; onDataError undoes it on failure, e.g. 2 becomes 3 and falls
        // back to 2.
        page++;
        loadHospitalList(cityCode, latitude, longitude);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseActivity = (BaseActivity) getActivity();
        LogUtil.logInfo("", "onCreate");
        // Keeps this instance, with its list and page state, across configuration changes of the
        // activity.
        setRetainInstance(true);
        EventBus.getDefault().register(this);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // The receiver and the EventBus subscription are both removed in onDestroy, so each must
        // stay paired with this callback.
        broadcastManager.registerReceiver(locationFailedReceiver, new IntentFilter(
                "com.iyaya.mmbang.bangmap.location.failed"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtil.logInfo("", "onCreateView");
        // An existing view is returned as is; only a fresh inflate runs initViews, which also
        // reads the arguments.
        View contentView = getView();
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.activity_hospital_sub_list, null);
            initViews(contentView);
        }
        return contentView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HospitalJoinEvent event) {
        // Only the first row with the event's circle_id is updated, then the loop stops.
        if (hospitals != null && hospitals.size() > 0) {
            for (int i = 0; i < hospitals.size(); i++) {
                HospitalVO item = hospitals.get(i);
                if (item.circle_id.equals(event.circle_id)) {// 加入或者加入取消
                    item.is_joined = event.joined;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The location failure tip is cleared whenever the fragment is shown or hidden.
        locationFailedTips.setVisibility(View.GONE);
    }

    /**
     * 获取列表是否为空
     */
    public boolean isListEmpty() {
        return hospitals == null || hospitals.size() <= 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(locationFailedReceiver);
        EventBus.getDefault().unregister(this);
    }

    public void initViews(View contentView) {
        // The adapter is given this same list object, so the adds and clears in updateUi act on
        // its data directly.
        hospitals = new ArrayList<HospitalVO>();
        listView = (PullListView) contentView.findViewById(R.id.listView);
        setPullListView(listView);
        adapter = new HospitalAdapter(getActivity(), hospitals, listView, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted down by one, so position 0 is ignored and position 3 maps
                // to hospitals[2]; anything outside the list is dropped.
                position = position - 1;
                if (hospitals != null && position >= 0 && position < hospitals.size()) {
                    HospitalVO hv = hospitals.get(position);
                    switch (mode) {
                        case 0:
                        case 1:
                            Intent i = new Intent();
                            i.setClass(getActivity(), HospitalDetailActivitGroup.class);
                            i.putExtra("hvo", hv);
                            startActivity(i);
                            // Only mode 0 records the detail-view metric.
                            if (mode == 0) {
                                // 埋点
                                LogMetricsUtils.trackBangMapDetail(hv.circle_id);
                            }
                            break;
                        case 2:
                            UrlCtrlUtil.startActivity(mBaseActivity, hv.guide_target_url);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        setPullListView(listView);
        listView.setPullListViewListener(this);
        listView.supportAutoLoad(true);

        locationFailedTips = (TextView) contentView.findViewById(R.id.locationFailedTips);

        // Runs last because it uses listView and adapter, which are created above.
        readArguments();
    }

    /**
     * Stops both the pull-to-refresh and the load-more indicators, whichever was active, and tells
     * the list whether more pages can be loaded.
     */
    public void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
        listView.notifyLoadMore(hasMore);
    }

    public void readArguments() {
        // With no arguments every field keeps its default, and initLoading and setMode are not
        // called.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cityCode = bundle.getString("code");
            latitude = bundle.getDouble("dlat");
            longitude = bundle.getDouble("dlng");
            sortType = bundle.getString("current_sort");
            mode = bundle.getInt("current_mode");
            isFromJs = bundle.getBoolean("is_from_js");
            isInlay = bundle.getBoolean("isInlay");
            listView.initLoading();
            adapter.setMode(mode);
        }
    }

    @Override
    protected void updateListViewWhenIdle() {
        super.updateListViewWhenIdle();
        adapter.notifyDataSetChanged();
    }

    /**
     * The city code and coordinates are stored so refresh and load-more can repeat the request;
     * lat and lng go out as decimal text such as "31.23".
     */
    public void loadHospitalList(String cityCode, double latitude, double longitude) {
        this.cityCode = cityCode;
        this.latitude = latitude;
        this.longitude = longitude;
        locationFailedTips.setVisibility(View.GONE);
        BaseRequestProxy proxy = new BaseRequestProxy(getActivity());
        BaseResult result = new BaseResult();
        Bundle param = new Bundle();
        param.putString("city_code", cityCode);
        param.putString("lat", "" + latitude);
        param.putString("lng", "" + longitude);
        param.putString("sort", sortType);
        param.putString("page", String.valueOf(page));
        // The url starts with the activity's channel, not a host from configuration.
        String url = mBaseActivity.channel + ApiUrls.hospitalListUrl;
        Handler handler = getDefaultNetworkHandler();
        proxy.setAttachAuthId(false);
        // Flag 0 marks this as a list request when the reply reaches updateUi or onDataError.
        proxy.requestGet(url, 0, param, result, handler);
    }

    public void joinCircle(final int position) {
        // Without a login nothing is sent.
        boolean loggedIn = mBaseActivity.checkLogin();
        if (!loggedIn) {
            return;
        }
        // hospitals.get throws for a position outside the list, so callers must pass a valid row
        // index.
        HospitalVO hv = hospitals.get(position);
        if (hv != null) {
            mBaseActivity.showDefaultLoading();
            BaseRequestProxy proxy = new BaseRequestProxy(getActivity());
            BaseResult result = new BaseResult();
            Bundle param = new Bundle();
            param.putString("id", String.valueOf(hv.circle_id));
            param.putString("position", "" + position);
            // Remembered so updateUi can tell which row to mark joined.
            clickedPosition = position;
            String url = mBaseActivity.channel + ApiUrls.joinCircleUrl;
            Handler handler = getDefaultNetworkHandler();
            proxy.setAttachAuthId(false);
            // Flag 1 routes the reply to the join branch of updateUi; the join metric below is
            // recorded right after sending, before the server answers.
            proxy.requestGet(url, 1, param, result, handler);

            // 埋点
            LogMetricsUtils.trackBangMapJoin(hv.circle_id);
        }

    }

    /**
     * 设置产检医院
     */
    public void setChanjianHospital(int position) {
        boolean loggedIn = mBaseActivity.checkLogin();
        if (!loggedIn) {
            return;
        }
        // Same login check and row lookup as joinCircle; flag 2 routes the reply to the
        // set-hospital branch of updateUi.
        HospitalVO hv = hospitals.get(position);
        if (hv != null) {
            mBaseActivity.showDefaultLoading();
            BaseRequestProxy proxy = new BaseRequestProxy(getActivity());
            BaseResult result = new BaseResult();
            Bundle param = new Bundle();
            param.putString("hospital_id", String.valueOf(hv.id));
            clickedPosition = position;
            String url = mBaseActivity.channel + ApiUrls.setChanjianHospitalUrl;
            Handler handler = getDefaultNetworkHandler();
            proxy.setAttachAuthId(false);
            proxy.requestGet(url, 2, param, result, handler);
        }

    }

    @Override
    protected void onDataError(int whatFlag, int failType) {
        super.onDataError(whatFlag, failType);
        // The loading dialog is dismissed whichever request failed.
        mBaseActivity.dismissProgressDialog();
        if (whatFlag == 0) {
            // A failed page request rolls page back so the next load-more asks for the same page
            // again; page 1 stays at 1.
            if (page > 1) {
                page--;
            }
            finishLoading();
        }
        if (whatFlag == 1 || whatFlag == 2) {
            // Join and set failures show a message only when the device has no network; other
            // causes show nothing here.
            if (!NetworkUtils.isNetworkConnected(mBaseActivity)) {
                Toast.makeText(mBaseActivity, "无网络连接", 3000).show();
            }
        }
    }

    @Override
    protected void updateUi(BaseResult baseResult, int whatFlag, String url, String dataStr, boolean isCach) {
        super.updateUi(baseResult, whatFlag, url, dataStr, isCach);
        mBaseActivity.dismissProgressDialog();

        // In each branch a JSON error is printed and the rest of that branch is skipped.
        if (whatFlag == 0) {
            try {
                JSONObject json = new JSONObject(dataStr);
                if (json.getBoolean("success")) {
                    hasMore = json.getBoolean("is_more");
                    JSONArray jrr = json.getJSONArray("data");
                    final int length = jrr.length();
                    // 判断类型
                    int type = 0;
                    // Any other sort value leaves type at 0.
                    if (sortType.equals("grade")) {
                        type = 0;
                    } else if (sortType.equals("distance")) {
                        type = 1;
                    } else if (sortType.equals("popularity")) {
                        type = 2;
                    }

                    // Only a page-1 request replaces the list, and other pages append; the
                    // trailing "&" keeps page 10 or 11 from matching.
                    if (url.contains("page=1&")) {
                        hospitals.clear();
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject hos = jrr.getJSONObject(i);
                        HospitalVO hv = new HospitalVO();
                        hv.name = hos.getString("title");
                        hv.city_code = hos.getString("city_code");
                        hv.city_title = hos.getString("city_title");
                        hv.distance = hos.getString("distance_desc");
                        hv.level = hos.getString("level");
                        // The fields read with getString or getInt must be present in each item;
                        // the opt calls fall back to empty or 0 when a field is absent.
                        hv.logoUrl = UserInfoParser.pickAvatar100(hos.optJSONObject("pics"));
                        hv.is_joined = (hos.getInt("is_join") == 1);
                        hv.id = hos.getInt("id");
                        hv.circle_id = hos.getString("circle_id");
                        hv.members = hos.getInt("members");
                        hv.guide_target_url = hos.optString("guide_target_url");
                        hv.is_chanjian_hospital = hos.optInt("is_chanjian_hospital") == 1;
                        hospitals.add(hv);
                    }
                    adapter.setType(type);
                    adapter.setHospitals(hospitals);
                    adapter.notifyDataSetChanged();
                    finishLoading();
                    if (pendingRefresh) {
                        pendingRefresh = false;
                    }
                } else {
                    showToast(json.optString("message"));
                    finishLoading();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (whatFlag == 1) {
            try {
                JSONObject json = new JSONObject(dataStr);
                if (json.getBoolean("success")) {
                    // Uses the row saved when the request was sent, not a position taken from the
                    // reply.
                    int position = clickedPosition;
                    HospitalVO hv = hospitals.get(position);
                    if (hv != null) {
                        // Join and leave both use flag 1, so the url decides which one this reply
                        // answers.
                        if (url.contains("join_circle")) {
                            showToast("加入成功!");
                            hv.is_joined = true;
                            getMyApplication().getJoinedHospitals().add(hv);
                        } else {
                            showToast("退出成功!");
                            hv.is_joined = false;
                            getMyApplication().getJoinedHospitals().add(hv);
                            getMyApplication().removeUnjoinedHospitals();
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(json.optString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (whatFlag == 2) {
            try {
                JSONObject json = new JSONObject(dataStr);
                if (json.getBoolean("success")) {
                    int position = clickedPosition;
                    HospitalVO hv = hospitals.get(position);
                    if (hv != null) {
                        showToast("设置成功!");
                        // Every row is cleared first, so only the chosen hospital ends up marked.
                        for (HospitalVO item : hospitals) {
                            item.is_chanjian_hospital = false;
                        }
                        hv.is_chanjian_hospital = true;
                        adapter.notifyDataSetChanged();

                        // When the screen was opened from JS, the chosen id and name are cached as
                        // JSON for HospitalListTabActivity and the activity is finished; errors
                        // while building that JSON are ignored.
                        if (isFromJs) {
                            try {
                                JSONObject _json = new JSONObject();
                                _json.put("hospital_id", "" + hv.id);
                                _json.put("hospital_name", hv.name);
                                HospitalListTabActivity.setCachedResult(_json.toString());
                                mBaseActivity.finish();
                            } catch (Exception e) {
                            }
                        }
                        // The application's user info is updated as well, even after finish has
                        // been requested.
                        MyApplication.getInstance().userInfo.chanjian_hospital.id = hv.id;
                        MyApplication.getInstance().userInfo.chanjian_hospital.name = hv.name;
                        MyApplication.getInstance().isLoggedOut = true;
                    }
                } else {
                    showToast(json.optString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment; used only for the delayed tip
     * below.
     */
    private Handler handler = new Handler();

    private BroadcastReceiver locationFailedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh indicator stops at once, while the tip appears 700 ms later.
            listView.stopRefresh();

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    locationFailedTips.setVisibility(View.VISIBLE);
                }
            }, 700);
        }
    };
}
