/*
 * Shows a list of bang items loaded from the network, opens a detail screen when a row is tapped,
 * and sends join requests. onCreateView inflates the view only once, then initViews wires the
 * adapter to the shared bangItems list and loadBangs fetches it. loadBangs and joinBang pass
 * request codes 0 and 2 to requestGet, and updateUi switches on those same values as its flag,
 * while onDataError handles failures. JoinEvent posts on the EventBus update the joined state of
 * matching rows. The host activity must be a BangMapActivity because onAttach casts to it.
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
import android.widget.AdapterView;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.bang.activity.BangItemListActivityNew;
import com.prinodor.mmbang.bang.activity.BangMapActivity;
import com.prinodor.mmbang.business.bang.model.GetMyBangRequest;
import com.prinodor.mmbang.business.bang.model.GetMyBangResponse;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.JoinEvent;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangListFragment extends BaseFragment2 {
	/**
	 * The adapter holds this same list instance, so it is cleared and refilled in place and the
	 * adapter is notified, never replaced.
	 */
	private ArrayList<BangItemVO> bangItems;
	private BangListAdapter adapter;
	private View rootView;
	private BangMapActivity bangMapActivity;
	private PullListView pullListView;
	private boolean isInlay;
	/**
	 * When true, the next onResume reloads the list once and resets it.
	 */
	private boolean reloadOnResume=false;

	/**
	 * Stores the keys that initViews ("isInlay") and loadBangs ("bangId") read back from the
	 * arguments.
	 */
	public void setBangArguments(String bangId,boolean isInlay){
		Bundle bundle=new Bundle();
		bundle.putString("bangId",bangId);
		bundle.putBoolean("isInlay",isInlay);
		setArguments(bundle);
	}

	/**
	 * MAIN thread mode keeps adapter notification on the UI thread, whichever thread posted the
	 * event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(JoinEvent event) {
		if(bangItems!=null&&bangItems.size()>0){
			for(int i=0;i<bangItems.size();i++){
				BangItemVO item=bangItems.get(i);
				// Ids are compared as ints, and every matching row is updated, not just the first.
				if(item._id==event.id){
					item.isJoined=event.joined;
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// On a repeat call the cached view is detached from its old parent first, because a View
		// can have only one parent, and the list is not loaded again.
		if(rootView!=null){
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if(parent!=null){
				parent.removeView(rootView);
			}
		}else{
			rootView = inflater.inflate(R.layout.activity_bang_map_list1, null);
			initViews();
		    loadBangs();
		}
		// The view may be recreated while the fragment stays alive; register only once
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		return rootView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering in onDestroy rather than when the view is destroyed matches the once-only
		// registration that survives view recreation.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(reloadOnResume){
			loadBangs();
			reloadOnResume=false;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is any other activity.
		bangMapActivity = (BangMapActivity) activity;
	}


	@Override
	public void doRefershByMaualLogin() {
		super.doRefershByMaualLogin();
		// Refetches the list after a manual login.
		loadBangs();
	}

	private void initViews() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			if(bundle.containsKey("isInlay")){
				// Defaults to false when the argument is missing.
				isInlay=bundle.getBoolean("isInlay", false);
			}
		}
		bangItems = new ArrayList<BangItemVO>();
		pullListView = (PullListView) rootView.findViewById(R.id.listView);
		mBaseActivity.rootView = (ViewGroup) rootView.findViewById(R.id.bang_content);
		adapter = new BangListAdapter(mBaseActivity, bangItems);
		adapter.setShowCounts(true);
		adapter.setShowJoin(true);
		adapter.setInlay(isInlay);
		pullListView.setAdapter(adapter);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// position includes the list header
				BangItemVO bi = adapter.getBangItem(position - 1);
				if (bi != null) {
					LogMetricsUtils.trackBangMapDetail("" + bi._id);
					Intent i = new Intent();
					i.setClass(mBaseActivity, BangItemListActivityNew.class);
					i.putExtra("bangId", String.valueOf(bi._id));
					i.putExtra("bangTitle", bi.title);
					i.putExtra("bangIsJoined", bi.isJoined);
					i.putExtra("fromType", 0);
					startActivity(i);
				}

			}
		});
		// Both pull gestures are off, so reloads come only from the refresh view, a manual login
		// or onResume.
		pullListView.setPullLoadEnable(false);
		pullListView.setPullRefreshEnable(false);
		setPullListView(pullListView);
	}

	@Override
	protected void updateListViewWhenIdle() {
		super.updateListViewWhenIdle();
		adapter.notifyDataSetChanged();
	}

	private void loadBangs() {
		// On the first load, called from onCreateView, the freshly inflated view has no parent
		// yet, so the activity's loading indicator is used instead.
		if(rootView.getParent()!=null){
			showProgressView((ViewGroup)rootView.getParent());
		}else{
			mBaseActivity.showLoading();
		}
		BaseRequestProxy request = new BaseRequestProxy(mBaseActivity);
		BaseResult result = new BaseResult();
		// Without a "bangId" argument, an empty catid is sent.
		String bangId="";
		Bundle arguments = getArguments();
		if (arguments != null) {
			if(arguments.containsKey("bangId")){
				bangId=arguments.getString("bangId");
			}
		}
		Bundle bundle = new Bundle();
		bundle.putString("catid", bangId);
		String url = mBaseActivity.channel + ApiUrls.allBangsUrl;
		Handler handler = getDefaultNetworkHandler();
		request.setAttachAuthId(false);
		request.requestGet(url, 0, bundle, result, handler);
	}

	public void joinBang(int pos) {
		// Only the upper bound is checked, and login is also required. Example: with 5 items, pos
		// 5 sends nothing.
		if (pos < bangItems.size() && mBaseActivity.checkLogin()) {
			mBaseActivity.showDefaultLoading();
			BaseRequestProxy request = new BaseRequestProxy(mBaseActivity);
			BaseResult result = new BaseResult();
			Bundle bundle = new Bundle();
			BangItemVO bi = bangItems.get(pos);
			bundle.putString("bang_id", String.valueOf(bi._id));
			String url = mBaseActivity.channel + ApiUrls.joinBangUrl;
			Handler handler = getDefaultNetworkHandler();
			request.setAttachAuthId(false);
			request.requestGet(url, 2, bundle, result, handler);
			LogMetricsUtils.trackBangMapJoin("" + bi._id);
	}
	}

	@Override
	protected void onDataError(int requestCode, int errorCode) {
		super.onDataError(requestCode, errorCode);
		mBaseActivity.dismissProgressDialog();
		mBaseActivity.hideLoadingView();
		hideProgressView();

		// The no-network toast is only for failed joins; every other failure shows a refresh view
		// whose click reloads the list rather than retrying the join.
		if (requestCode == 2 && !NetworkUtils.isNetworkAvailable(mBaseActivity)) {
			Toast.makeText(mBaseActivity, "无网络连接",
					Toast.LENGTH_LONG).show();
		} else {
			showRefreshView((ViewGroup)rootView.getParent(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideRefreshView();
					loadBangs();
				}
			});
		}
	}

	@Override
	protected void updateUi(BaseResult baseResult, int flag, String url,
			String jsonResult, boolean fromCache) {
		super.updateUi(baseResult, flag, url, jsonResult, fromCache);

		mBaseActivity.dismissProgressDialog();
		mBaseActivity.hideLoadingView();
		hideProgressView();

		// flag 0: bang list loaded, flag 2: join request answered
		switch (flag) {
		case 0:
			try {
				JSONObject json = new JSONObject(jsonResult);
				// Rows are replaced only on success; on failure the old rows stay and the server
				// message is toasted.
				if (json.getBoolean("success")) {
					bangItems.clear();
					JSONArray bangArray = json.getJSONArray("data");
					int size = bangArray.length();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							JSONObject bang = bangArray.getJSONObject(i);
							BangItemVO bi = new BangItemVO();
							// topics, title, _id, members, icons and desc are required; a missing
							// key throws JSONException, which ends parsing with only the rows
							// already added.
							bi.topics = bang.getInt("topics");
							bi.title = bang.getString("title");
							bi._id = bang.getInt("_id");
							bi.members = bang.getInt("members");
							if (bang.has("online")) {
								bi.online = bang.getInt("online");
							}
							JSONObject jsonIcon = bang.getJSONObject("icons");
							if (jsonIcon.has("w100")) {
								bi.icons100 = jsonIcon.getString("w100");
							}
							if (jsonIcon.has("w64")) {
								bi.icons64 = jsonIcon.getString("w64");
							}
							if(bang.has("is_join")){
								int isJoin=bang.getInt("is_join");
								// Only 1 counts as joined; if the key is absent the item keeps its
								// default.
								bi.isJoined=(isJoin==1)?true:false;
							}

							if(bang.has("can_join")){
								bi.canJoin = bang.getInt("can_join");
							}

							bi.desc = bang.getString("desc");
							bangItems.add(bi);
						}
						adapter.notifyDataSetChanged();

					} else {
						// An empty data array shows this refresh view over rootView, and tapping
						// it reloads.
						showRefreshView((ViewGroup) rootView, "无更多数据", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								hideRefreshView();
								loadBangs();
							}
						});
					}
				} else {

					showToast(json.getString("message"));
				}

			} catch (JSONException e) {
				// Parse errors are only logged, so the list keeps whatever state it reached.
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				JSONObject json = new JSONObject(jsonResult);
				// message is read before success is checked, so a response without it throws and
				// shows no toast at all.
				String message = json.getString("message");
				if (json.getBoolean("success")) {
					if (!TextUtils.isEmpty(message)) {
						showToast(message);
					} else {
						showToast("已成功加入帮!");
					}
					// The joined id is taken back from the request URL. Example: bang_id=42 marks
					// the first item whose _id is 42.
					String bang_id = StringUtil.getQueryParam(url, "bang_id");
					if (!TextUtils.isEmpty(bang_id)) {
						for (BangItemVO item : bangItems) {
							if (String.valueOf(item._id).equals(bang_id)) {
								item.isJoined = true;
								break;
							}
						}
					}
					// The same list is passed back in to refresh the adapter.
					adapter.setItems(bangItems);

					// Refetches the user's bangs and saves them to preferences, only when data and
					// items are both non-null; only onSuccess is overridden.
					GetMyBangRequest request = new GetMyBangRequest();
					BangApi.getMyBang(request, new EmptyResultCallback<GetMyBangResponse>() {
						@Override
						public void onSuccess(GetMyBangResponse response) {
							if (response.data != null && response.data.items != null) {
								AppPreferences.saveBangList(mBaseActivity, response.data.items);
							}
						}
					});

				} else {
					if (!TextUtils.isEmpty(message)) {
						showToast(message);
					} else {
						// Fallback text used when the failed response has an empty message.
						showToast("加入帮失败!");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

	}

}
