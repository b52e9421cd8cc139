/*
 * Shows bangs grouped by province in an expandable list inside BangMapActivity. The list is loaded
 * from the all-city endpoint when the view is first built, after a manual login, and on resume
 * when needsRefresh is set. Network replies come back through updateUi and onDataError tagged with
 * a request type: 0 for the list load and 2 for a join started by joinBang. groupTitles and groups
 * are parallel lists shared with the adapter, so index i of one titles the bangs at index i of the
 * other. They are cleared and refilled in place rather than replaced, so the adapter keeps reading
 * the same objects. Join state also changes through JoinEvent posts from the EventBus.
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
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangProvinceFragment extends BaseFragment2 {
	private ExpandableListView listView;
	private ArrayList<String> groupTitles;
	private ArrayList<ArrayList<BangItemVO>> groups;
	private BangProvinceAdapter adapter;
	private View rootView;
	private BangMapActivity mapActivity;
	/**
	 * Package-private flag; when true, the next onResume reloads the list once and resets it to
	 * false.
	 */
	boolean needsRefresh;
	/**
	 * Maps each name in the reply's "municipality" array to its position in that array and is
	 * handed to the adapter after each load; entries are added by every load and never removed
	 * here.
	 */
	public HashMap<String, Integer> municipalityIndex = new HashMap<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached rootView means the fragment outlived its previous view; the view must be
		// detached from its old parent because a view that still has a parent cannot be added to
		// the new container. Only the first creation inflates, builds the adapter and starts a
		// load.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(
					R.layout.activity_bang_map_same_city_list1, null);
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
				for (BangItemVO bangItemVO : bangItemVOList) {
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
		// Registration survives view recreation in onCreateView, so it is released only when the
		// fragment itself is destroyed.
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
		// The cast throws ClassCastException for any other host, so this fragment must be attached
		// to BangMapActivity.
		mapActivity = (BangMapActivity) activity;
	}

	@Override
	public void doRefershByMaualLogin() {
		super.doRefershByMaualLogin();
		this.loadBangs();
	}

	/**
	 * Must run after rootView is inflated. The adapter gets the same groupTitles and groups lists
	 * that updateUi later clears and refills, which is why notifyDataSetChanged alone refreshes
	 * the screen. The activity's rootView is also pointed at this layout's bang_content view.
	 */
	public void initViews() {
		groupTitles = new ArrayList();
		groups = new ArrayList();
		listView = (ExpandableListView) rootView.findViewById(R.id.listView);
		this.mBaseActivity.rootView = (ViewGroup) rootView
				.findViewById(R.id.bang_content);
		this.adapter = new BangProvinceAdapter(this.mBaseActivity, groupTitles,
				groups, listView);
		this.listView.setAdapter(adapter);
		this.listView.setGroupIndicator(null);

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				adapter.notifyDataSetChanged();
				// Returning false lets ExpandableListView handle the click itself, so the group
				// still expands or collapses after the redraw.
				return false;
			}
		});
	}

	public void loadBangs() {
		// When the view is attached, a progress view is shown over its parent. Otherwise the
		// activity's loading indicator is used, as on the first load from onCreateView, before the
		// view is added. rootView is dereferenced, so this must not run before onCreateView.
		if (this.rootView.getParent() != null) {
			this.showProgressView((ViewGroup) this.rootView.getParent());
		} else {
			this.mBaseActivity.showLoading();
		}

		BaseRequestProxy request = new BaseRequestProxy(this.mBaseActivity);
		BaseResult result = new BaseResult();
		Bundle param = new Bundle();
		String api = AppConfig2.getInstance(this.mBaseActivity).getHostUrl() + ApiUrls.allCityBangsUrl;
		Handler defaultHandler = this.getDefaultNetworkHandler();
		request.setAttachAuthId(false);
		// Type 0 routes the reply to the list-rebuild branch of updateUi and a failure to the
		// retry branch of onDataError.
		request.requestGet(api, 0, param, result, defaultHandler);
	}

	public void joinBang(BangItemVO bi) {

		// Nothing is sent unless checkLogin returns true.
		if (this.mBaseActivity.checkLogin()) {
			this.mBaseActivity.showDefaultLoading();
			BaseRequestProxy request = new BaseRequestProxy(this.mBaseActivity);
			BaseResult result = new BaseResult();
			Bundle param = new Bundle();
			// updateUi reads this bang_id back from the request url to find the item to mark as
			// joined.
			param.putString("bang_id", String.valueOf(bi._id));
			String api = AppConfig2.getInstance(this.mBaseActivity).getHostUrl() + ApiUrls.joinBangUrl;
			Handler defaultHandler = this.getDefaultNetworkHandler();
			request.setAttachAuthId(false);

			request.requestGet(api, 2, param, result, defaultHandler);
			LogMetricsUtils.trackBangMapJoin("" + bi._id);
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
		LogMetricsUtils.trackBangMapDetail("" + bi._id);
	}

	@Override
	protected void onDataError(int requestType, int errorType) {
		super.onDataError(requestType, errorType);

		this.mBaseActivity.dismissProgressDialog();
		this.mBaseActivity.hideLoadingView();

		// A failed join only shows a toast; any other failed request puts up a retry view whose
		// tap hides it and reloads the list.
		if (requestType == 2) {
			this.toastDefaultError(errorType);
		} else {
			this.showRefreshView((ViewGroup) this.rootView.getParent(),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							BangProvinceFragment.this.hideRefreshView();
							BangProvinceFragment.this.loadBangs();
						}
					});
		}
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
			// A successful join marks the first item whose id equals the url's bang_id as joined
			// and hands the groups back to the adapter. It then refetches the user's bangs and
			// saves them to preferences only when the reply has both data and items. An
			// unsuccessful reply changes nothing beyond the hidden loaders.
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
					this.adapter.setChildData(this.groups);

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
				// Both lists are emptied before success is checked, so an unsuccessful reply
				// leaves them empty while the toast shows the server message.
				this.groupTitles.clear();
				this.groups.clear();
				boolean success = json.getBoolean("success");
				if (success) {
					JSONObject dataJson = json.getJSONObject("data");

					// group order comes from the "citys" list; titles are filled in below
					HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
					// One empty slot is created per "citys" entry, so provinces appear in that
					// order whatever order keys() returns them in. For example, citys ["A","B"]
					// gives slots 0 and 1 with blank titles.
					if (dataJson.has("citys")) {
						JSONArray jsonCitys = dataJson.getJSONArray("citys");
						int size = jsonCitys.length();
						for (int i = 0; i < size; i++) {
							String s = jsonCitys.getString(i);
							indexMap.put(s, i);
							this.groupTitles.add("");
							this.groups.add(new ArrayList<BangItemVO>());
						}
					}

					if (dataJson.has("municipality")) {
						JSONArray jsonCitys = dataJson
								.getJSONArray("municipality");
						int size = jsonCitys.length();
						for (int i = 0; i < size; i++) {
							String s = jsonCitys.getString(i);
							this.municipalityIndex.put(s, i);
						}
					}

					Iterator iter = dataJson.keys();
					while (iter.hasNext()) {
						String province = iter.next().toString();
						if (!province.equals("citys") && !province.equals("municipality")) {
							// A key not listed in "citys" is given a new group at the end of the
							// list.
							Integer listedPos = indexMap.get(province);
							// Continuing the example, a key "C" not in citys is appended as slot
							// 2. A city listed in citys with no key of its own keeps a blank title
							// and an empty list.
							if (listedPos == null) {
								listedPos = this.groups.size();
								indexMap.put(province, listedPos);
								this.groupTitles.add("");
								this.groups.add(new ArrayList<BangItemVO>());
							}
							int pos = listedPos;
							// Each placeholder is filled with the province name and, after
							// parsing, its list; titles and groups were added in pairs, so they
							// stay the same length.
							this.groupTitles.set(pos, province);

							JSONArray jsonBangs = dataJson
									.getJSONArray(province);
							int size = jsonBangs.length();
							ArrayList<BangItemVO> bangList = new ArrayList();
							for (int j = 0; j < size; j++) {
								JSONObject bang = jsonBangs.getJSONObject(j);
								BangItemVO bi = new BangItemVO();
								// topics, title, _id, members, icons and desc are required. A
								// missing one throws JSONException, caught below after the lists
								// were partly refilled and before the adapter is notified. online,
								// w100, w64, is_join and can_join are optional and, when absent,
								// leave the fields of the new BangItemVO unassigned.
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
									// Any is_join value other than 1 counts as not joined.
									bi.isJoined = (isJoin == 1) ? true : false;
								}

								if (bang.has("can_join")) {
									bi.canJoin = bang.getInt("can_join");
								}

								bi.desc = bang.getString("desc");
								bangList.add(bi);
							}
							this.groups.set(pos, bangList);
						}
					}

					// The adapter receives the map filled by this load together with entries kept
					// from earlier loads.
					this.adapter.setMunicipalityMap(municipalityIndex);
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
