/*
 * Shows the bangs of one category in an expandable list hosted by BangMapActivity. The category id
 * comes from setBangId and is sent as catid to the all-bangs endpoint. The reply's data array
 * holds objects whose keys become group titles, each with its parsed bangs. Request type 0 is a
 * list load and 2 a join, both answered through updateUi or onDataError. JoinEvent posts from the
 * EventBus update join state in place.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.bang.activity.BangItemListActivityNew;
import com.prinodor.mmbang.bang.activity.BangMapActivity;
import com.prinodor.mmbang.business.bang.model.GetMyBangRequest;
import com.prinodor.mmbang.business.bang.model.GetMyBangResponse;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.JoinEvent;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangSameCityFragment extends BaseFragment2 {
	private ExpandableListView listView;
	private ArrayList<String> groupTitles;
	private ArrayList<ArrayList<BangItemVO>> groups;
	private BangSameCityAdapter adapter;
	private View rootView;
	private BangMapActivity mapActivity;
	boolean needsRefresh;

	/**
	 * Arguments survive the system recreating the fragment, unlike a plain field; loadBangs reads
	 * the value back on every load.
	 */
	public void setBangId(String bangId) {
		Bundle args = new Bundle();
		args.putString("bangId", bangId);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached rootView is detached from its old parent so it can be returned again; only the
		// first creation inflates, builds the adapter and loads.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.activity_bang_map_same_city_list1, null);
			initViews();
			this.loadBangs();
		}

		// the view may be created again while the fragment stays alive
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return this.rootView;
	}
 
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(JoinEvent event) {
		if (groups != null && groups.size() > 0) {
			for (int i = 0; i < groups.size(); i++) {
				ArrayList<BangItemVO> bangItemVOList = groups.get(i);
				for(BangItemVO bangItemVO : bangItemVOList) {
					if (bangItemVO._id == event.id) {
						bangItemVO.isJoined = event.joined;
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needsRefresh) {
			loadBangs();
			needsRefresh = false;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host is BangMapActivity.
		mapActivity = (BangMapActivity)activity;
	}

	@Override
	public void doRefershByMaualLogin() {
		super.doRefershByMaualLogin();
		this.loadBangs();
	}

	public void initViews() {
		// Must run after rootView is inflated; the adapter shares the groupTitles and groups lists
		// that updateUi clears and refills.
		groupTitles = new ArrayList();
		groups = new ArrayList();
		listView = (ExpandableListView) rootView.findViewById(R.id.listView);
		this.mBaseActivity.rootView = (ViewGroup) rootView.findViewById(R.id.bang_content);
		this.adapter = new BangSameCityAdapter(this.mBaseActivity, groupTitles,
				groups, listView);
		this.listView.setAdapter(adapter);
		this.listView.setGroupIndicator(null);

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				adapter.notifyDataSetChanged();
				// Returning false keeps the default expand and collapse behaviour.
				return false;
			}
		});
	}

	public void loadBangs() {
		// Uses the parent-level progress view when attached, otherwise the activity's loader, as
		// on the first load from onCreateView; rootView must already exist.
		if (this.rootView.getParent() != null) {
			this.showProgressView((ViewGroup) this.rootView.getParent());
		} else {
			this.mBaseActivity.showLoading();
		}

		BaseRequestProxy request = new BaseRequestProxy(this.mBaseActivity);
		BaseResult result = new BaseResult();
		// Without a bangId argument, catid is sent as an empty string.
		String bangId = "";
		Bundle args = this.getArguments();
		if(args != null && args.containsKey("bangId")) {
			bangId = args.getString("bangId");
		}

		Bundle param = new Bundle();
		param.putString("catid", bangId);
		String api = AppConfig2.getInstance(this.mBaseActivity).getHostUrl() + ApiUrls.allBangsUrl;
		Handler defaultHandler = this.getDefaultNetworkHandler();
		request.setAttachAuthId(false);
		request.requestGet(api, 0, param, result, defaultHandler);
	}

	public void joinBang(BangItemVO bi) {

		// Only a logged-in user triggers the type-2 join request.
		if (this.mBaseActivity.checkLogin()) {
			this.mBaseActivity.showDefaultLoading();
			BaseRequestProxy request = new BaseRequestProxy(this.mBaseActivity);
			BaseResult result = new BaseResult();
			Bundle param = new Bundle();
			// Read back from the url in updateUi to locate the joined item.
			param.putString("bang_id", String.valueOf(bi._id));
			String api = AppConfig2.getInstance(this.mBaseActivity).getHostUrl() + ApiUrls.joinBangUrl;
			Handler defaultHandler = this.getDefaultNetworkHandler();
			request.setAttachAuthId(false);

			request.requestGet(api, 2, param, result, defaultHandler);
			LogMetricsUtils.trackBangMapJoin(""+bi._id);
		}
	}

	public void openBangList(BangItemVO bi) {
		Intent i = new Intent();
		i.setClass(this.mBaseActivity, BangItemListActivityNew.class);
		i.putExtra("bangId", String.valueOf(bi._id));
		i.putExtra("bangTitle", bi.title);
		i.putExtra("bangIsJoined", bi.isJoined);
		i.putExtra("fromType", 0);
		startActivity(i);
		LogMetricsUtils.trackBangMapDetail(""+bi._id);
	}

	@Override
	protected void onDataError(int requestType, int errorType) {
		super.onDataError(requestType, errorType);
		// Every failed request, including a join of type 2, shows a retry view whose tap hides it
		// and reloads the whole list.
		this.showRefreshView((ViewGroup) this.rootView.getParent(),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BangSameCityFragment.this.hideRefreshView();
						BangSameCityFragment.this.loadBangs();
					}
				});
	}

	@Override
	protected void updateUi(BaseResult baseResult, int type, String url,
			String jsonData, boolean fromCache) {
		super.updateUi(baseResult, type, url, jsonData, fromCache);

		this.mBaseActivity.dismissProgressDialog();
		this.mBaseActivity.hideLoadingView();
		this.hideProgressView();

		switch (type) {
		case 2:// 加入帮
			// On success, the first item whose id equals the url's bang_id is marked joined, the
			// groups are handed back to the adapter, and the user's bangs are refetched and saved
			// to preferences when data and items are present.
			try {
				JSONObject json = new JSONObject(jsonData);
				boolean success = json.getBoolean("success");
				if (success) {
					this.showToast("已成功加入帮!");
					String bang_id = StringUtil.getQueryParam(url, "bang_id");
					boolean isFinish = false;
					if (!TextUtils.isEmpty(bang_id)) {
						for (int i = 0; i < this.groups.size(); i++) {
							for (BangItemVO item : this.groups.get(i)) {
								if (String.valueOf(item._id).equals(bang_id)) {
									item.isJoined = true;
									isFinish = true;
									break;
								}
							}
							if (isFinish)
								break;
						}
					}
					this.adapter.setGroups(this.groups);

					GetMyBangRequest request = new GetMyBangRequest();
					BangApi.getMyBang(request, new EmptyResultCallback<GetMyBangResponse>(){
                        @Override
                        public void onSuccess(GetMyBangResponse result) {
                            if (result.data == null) {
                                return;
                            }
                            if (result.data.items == null) {
                                return;
                            }
                            AppPreferences.saveBangList(mBaseActivity, result.data.items);
                        }
                    });
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		default:
			try {
				JSONObject json = new JSONObject(jsonData);
				// Emptied before success is checked, so an unsuccessful reply leaves the lists
				// empty.
				this.groupTitles.clear();
				this.groups.clear();
				boolean success = json.getBoolean("success");
				if (success) {
					JSONArray dataJson = json.getJSONArray("data");
					
					int size = dataJson.length();
					// Each element of data is an object, and each of its keys becomes one group in
					// the order keys() returns them. For example,
					// [{"X":[...],"Y":[...]},{"Z":[...]}] yields titles X, Y, Z, with each list in
					// the matching slot.
					for (int i = 0; i < size; i++) {
						
						JSONObject jsonObj = dataJson.getJSONObject(i);
						Iterator iter = jsonObj.keys();
						while (iter.hasNext()) {
							String groupTitle = iter.next().toString();
							// The title is added before its bangs are parsed, so a JSONException
							// in the inner loop leaves groupTitles one longer than groups, and the
							// adapter is not notified.
							this.groupTitles.add(groupTitle);
							JSONArray jsonBangs = jsonObj
									.getJSONArray(groupTitle);
							int bangCount = jsonBangs.length();
							ArrayList<BangItemVO> bangList = new ArrayList();							
							for (int j = 0; j < bangCount; j++) {
								JSONObject bang = jsonBangs.getJSONObject(j);
								BangItemVO bi = new BangItemVO();
								// topics, title, _id, members, icons and desc are required, and
								// any one missing aborts the parse; online, w100, w64, is_join and
								// can_join are read only when present.
								bi.topics = bang.getInt("topics");
								bi.title = bang.getString("title");
								bi._id = bang.getInt("_id");
								bi.members = bang.getInt("members");
								if(bang.has("online")) {
									bi.online= bang.getInt("online");
								}
								
								JSONObject jsonIcon = bang
										.getJSONObject("icons");
								if (jsonIcon.has("w100"))
									bi.icons100 = jsonIcon.getString("w100");
								if (jsonIcon.has("w64"))
									bi.icons64 = jsonIcon.getString("w64");
								if (bang.has("is_join")) {
									int isJoin = bang.getInt("is_join");
									// Any is_join value other than 1 means not joined.
									bi.isJoined = (isJoin == 1) ? true : false;
								}

								if (bang.has("can_join")) {
									bi.canJoin = bang.getInt("can_join");
								}

								bi.desc = bang.getString("desc");
								bangList.add(bi);
							}
							this.groups.add(bangList);
						}
					}
					// A single notify after every group is added redraws the list from the shared
					// lists.
					this.adapter.notifyDataSetChanged();
				} else {
					this.showToast(json.getString("message"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}

	}

}
