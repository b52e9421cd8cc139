/*
 * Shows a paged list of events fetched from the server in a pull-to-refresh list, and swaps in an
 * empty-state text when the list has nothing to show. onCreateView inflates the layout once and
 * reuses it on later calls; on first creation initViews wires the list and initData builds the
 * request helpers and adapter and starts the first load. loadEvents(0) replaces the items and
 * loadEvents(1) appends a page, sending the paging parameters from the previous response. Each
 * parsed response updates hasMore and moreParams, which onListViewLoadMore reads before asking for
 * another page. Item taps open the event's target URL.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.vo.EventVO;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类作用: 活动列表，支持下拉刷新和加载更多
 *
 */
public class EventListFragment extends BaseFragment2 implements AdapterView.OnItemClickListener, PullListView.IPullListViewListener {

	private View rootView;
	private BaseActivity activity;
	private PullListView listView;
	private TextView emptyView;
	
	/** 数据 */
	private List<EventVO> events;
	private EventListAdapter eventAdapter;
	
	public HttpClient2 eventRequest;
	public ApiRequestFactory eventApi;
	/** 分页额外请求参数 */
	private Map<String, String> moreParams = new HashMap<String, String>();
	protected boolean hasMore;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept across onCreateView calls; on reuse it is detached from its old parent
		// first, because Android refuses to add a view that already has a parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			if (activity == null) {
				activity = (BaseActivity) getActivity();
			}
			// Inflated with a null root, so the XML root's layout params are not resolved against
			// a container.
			rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_events_list, null);
			initViews();
			initData();
		}
		
		return rootView;
	}

	private void initViews() {
		listView = (PullListView) rootView.findViewById(R.id.list_view);
		setPullListView(listView);
		listView.setPullListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.supportAutoLoad(true);
		listView.initLoading();
		listView.setOnItemClickListener(this);
		emptyView=(TextView) rootView.findViewById(R.id.list_empty);
	}
	
	private void initData() {
		events = new ArrayList<EventVO>();
		eventRequest = new HttpClient2(activity);
		eventApi = new ApiRequestFactory(activity);
		eventAdapter = new EventListAdapter((BaseActivity) getActivity(), events);
		listView.setAdapter(eventAdapter);
		// Type 0 is the first-page load, which replaces any existing items.
		loadEvents(0);
	}
	
	/**
	 * 加载数据
	 * 
	 * @param loadType
	 *            0 首次加载，1 加载更多
	 */
	private void loadEvents(final int loadType) {
		RequestUrl info = eventApi.buildScreenSizeRequest(DensityUtil2.getScreenSize(getActivity()));
		// Only load-more requests add the paging parameters from the last response; a refresh
		// sends the base screen-size parameters alone.
		if( loadType == 1 ) {
			info.params.putAll(moreParams);
		}
		eventRequest.request(info.url, info.params, new JsonResultHandler(activity) {

			@Override
			public void onStart() {
			}

			@Override
			public void onJsonData(JSONObject json) {
				ArrayList<EventVO> temp = new ArrayList<EventVO>();
				try {
					// If is_more is missing, getBoolean throws and the catch skips everything
					// below, so moreParams and the shown items stay as they were.
					hasMore = json.getBoolean("is_more");
					// moreParams is replaced, not merged, on every parsed response; it is exactly
					// what the next loadEvents(1) sends.
					moreParams = new MoreParams((json.optString("more_params"))).getMapParams();
					JSONArray array = json.getJSONArray("items");
					for (int i = 0; i < array.length(); i++) {
						EventVO vo = new EventVO(array.optJSONObject(i));
						temp.add(vo);
					}
					// Type 0 swaps in the new list object; type 1 appends to the current one, e.g.
					// 20 shown items plus a 10-item page gives 30.
					switch( loadType ) {
					/** 首次加载 */
					case 0:
						events = temp;
						break;
					case 1:
						events.addAll(temp);
						break;
					}
					eventAdapter.setItems(events);
					// The empty state follows the adapter count, so a refresh that returns zero
					// items hides the list and shows emptyView.
					if( eventAdapter.getCount() == 0){
						emptyView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}else {
						emptyView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception error) {
				super.onError(error);
			}

			@Override
			public void onFinish() {
				finishLoading();
			}
		});
	}
	
	/**
	 * Called from onFinish after success or error; notifyLoadMore uses the hasMore from the latest
	 * successful parse to decide whether the list offers further pages.
	 */
	public void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		listView.notifyLoadMore(hasMore);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onListViewRefresh() {
		loadEvents(0);
	}

	@Override
	public void onListViewLoadMore(int index) {
		// With no more pages, no request is sent; the indicators are just cleared and load-more is
		// turned off.
		if (hasMore) {
			loadEvents(1);
		} else {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.notifyLoadMore(hasMore);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter through the list, and a null item opens nothing.
		EventVO vo = (EventVO) parent.getItemAtPosition(position);
		if (vo !=null) {
			UrlCtrlUtil.startActivity(activity,vo.target_url);
		}
	}

}
