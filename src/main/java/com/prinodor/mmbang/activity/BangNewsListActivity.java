/*
 * Shows one category's news in a pull-to-refresh list: a first page on start, then newer items at
 * the top and older items at the bottom, each found through a cursor the server supplies. loadNews
 * is the single entry point. It picks the cursor by type and sends the request, and its callback
 * updates the cursor flags, merges items into newsList and rebinds the adapter. A broadcast
 * receiver and onActivityResult keep like state in step with other screens. Every request's
 * onFinish resets the list's pull indicators through finishLoading.
 */
package com.prinodor.mmbang.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.entity.BangNewVO;
import com.prinodor.mmbang.parenting.BaseParentingActivity;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.BangNewsAdapter;
import unnamed.JsonResultHandler;
import unnamed.RequestUrl;
import unnamed.JsonUtils;

public class BangNewsListActivity extends BaseParentingActivity implements AdapterView.OnItemClickListener, PullListView.IPullListViewListener {
	/**
	 * Category taken from the launching intent; the like broadcast reloads this one.
	 */
	private String category;
	private String title;

	private PullListView listView;

	/**
	 * Single backing list: the adapter is built on it and later handed it again through setItems,
	 * so every merge changes this list in place.
	 */
	private List<BangNewVO> newsList;
	private BangNewsAdapter adapter;
	/**
	 * Cursor state for older pages (hasMore/moreParams) and newer pages (hasLess/lessParams). Both
	 * flags stay false until the first full reload answers, so an earlier pull returns at once.
	 */
	private boolean hasMore;
	private boolean hasLess;
	private MoreParams moreParams;
	private MoreParams lessParams;
	/**
	 * The cursor actually sent; it stays null for a full reload, which then asks for the first
	 * page.
	 */
	private MoreParams requestParams;

	private String currentCat;

	/**
	 * Any broadcast with the action registered in initViews2 triggers a full reload of the
	 * category, so like counts changed on other screens show up here.
	 */
	private BroadcastReceiver likeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if ("dian_zan".equals(intent.getAction())) {
				loadNews(0, category);
			}

		}
	};

	@Override
	protected void initViews2() {
		setContentView(R.layout.activity_bang_news_list);

		this.listView = (PullListView) findViewById(R.id.bangNewsPullListView);
		this.listView.setPullLoadEnable(true);
		this.listView.supportAutoLoad(true);
		this.listView.supportFootHitRefersh(true);
		this.listView.setHeaderBackgroundRes(R.drawable.state_bang_map);
		this.listView.setFooterBackgroundRes(R.drawable.state_bang_map);
		this.listView.setPullListViewListener(this);
		this.listView.setOnItemClickListener(this);

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("dian_zan");
		// unregisterReceiver in onDestroy throws if this registration has not happened, so the two
		// calls must stay paired.
		registerReceiver(likeReceiver, myIntentFilter);
	}

	@Override
	protected void initData() {
		this.currentCat = getIntent().getStringExtra("cat");
		this.category = currentCat;
		this.newsList = new ArrayList<BangNewVO>();
		// Type 0 is a full reload with the loading view and error screen.
		this.loadNews(0, currentCat);
	}

	// type: 0 = full reload, 1 = load newer items, 2 = load older items
	private void loadNews(final int type, String cat) {
		// A full reload drops both cursors and the request cursor, so it always asks for the
		// first page; the newer/older branches assign their own cursor.
		if (type == 0) {
			moreParams = null;
			lessParams = null;
			requestParams = null;
		} else if (type == 1) {
			// No request is sent here, so onFinish never runs; finishLoading is called directly to
			// stop the spinner the user just started.
			if (!hasLess) {
				finishLoading();
				return;
			}
			requestParams = lessParams;
		} else {
			if (!hasMore) {
				finishLoading();
				return;
			}
			requestParams = moreParams;
		}

		RequestUrl info = requestBuilder.createCatRequest(cat, requestParams);
		// The handler's second argument is -1 for full reloads and 0 for pulls.
		int i= type == 0?-1:0;
		httpHelper.get(info, new JsonResultHandler(this,i) {

			@Override
			public void onStart() {
				// Only a full reload covers the screen; pulls rely on the list's own header and
				// footer indicators.
				if (type == 0) {
					showLoading();
				}
			}

			@Override
			public void onJsonData(JSONObject jsonObject) {

				// Kept as the opened category, so the retry buttons below reload the same
				// category.
				currentCat = category;
				title = jsonObject.optString("title");
				setTitleText(title);
				ArrayList<BangNewVO> list = (ArrayList<BangNewVO>) JsonUtils.listFromJson(jsonObject.optString("items"), BangNewVO.class);
				// Example: a full reload returning 20 items replaces the list and resets both
				// cursors. A type 1 reply with 3 items then prepends them, giving 23 with the
				// newest first, and moves only the newer cursor. A type 2 reply appends and moves
				// only the older cursor.
				if (type == 0) {
					hasMore = jsonObject.optBoolean("is_more");
					moreParams = new MoreParams(jsonObject.optString("more_params"));
					hasLess = jsonObject.optBoolean("is_less");
					lessParams = new MoreParams(jsonObject.optString("less_params"));
					newsList.clear();
					newsList.addAll(list);
				}

				if (type == 1) {
					hasLess = jsonObject.optBoolean("is_less");
					lessParams = new MoreParams(jsonObject.optString("less_params"));
					newsList.addAll(0, list);
				}
				if (type == 2) {
					hasMore = jsonObject.optBoolean("is_more");
					moreParams = new MoreParams(jsonObject.optString("more_params"));
					newsList.addAll(list);
				}

				// The first successful reply creates the adapter; later replies only rebind it.
				if (adapter == null) {
					adapter = new BangNewsAdapter(BangNewsListActivity.this, newsList);
					listView.setAdapter(adapter);
				} else {
					adapter.setItems(newsList);
				}
			}

			@Override
			public void onFailed(JSONObject data) {
				// A failed pull shows no error view; onFinish still stops its indicator.
				if (type == 0) {
					showErrorView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadNews(0, currentCat);
						}
					});
				}
			}

			@Override
			public void onError(Exception e) {
				if (type == 0) {
					showErrorView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadNews(0, currentCat);
						}
					});
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingView();
				// Runs after every request, so the footer always reflects the latest hasMore.
				finishLoading();
			}
		});
	}

	/**
	 * Stops both pull indicators and tells the list whether older items remain to load.
	 */
	public void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.notifyLoadMore(hasMore);
	}

	@Override
	public void onListViewRefresh() {
		// Pull-down asks for newer items (type 1) and passes an empty category, unlike full
		// reloads, which pass the stored one.
		loadNews(1, "");
	}

	@Override
	public void onListViewLoadMore(int id) {
		loadNews(2, "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BangNewVO item = (BangNewVO) parent.getItemAtPosition(position);
		// A null item is ignored; otherwise the item's target_url opens with isFromHome set to
		// true.
		if (item != null) {
			HashMap<String, Object> extraDataMap = new HashMap<String, Object>();
			extraDataMap.put("isFromHome", true);
			UrlCtrlUtil.startActivity(this, item.target_url, null, extraDataMap);
		}
	}

	public void onLikeClick(final BangNewVO item, final BangNewsAdapter.NewsViewHolder holder) {
		if (!checkLogin()) {
			return;
		}
		// Logged in but with a user id of 0: the checkbox the user just toggled is flipped back,
		// so the UI does not show a like that was never sent.
		if (getApp().getUserInfo().user_id == 0) {
			// revert the checkbox state
			holder.likeCheckBox.setChecked(!holder.likeCheckBox.isChecked());
			return;
		}
		RequestUrl info = requestBuilder.createArticleLikeRequest(item);
		httpHelper.post(info, new JsonResultHandler(this) {
			@Override
			public void onStart() {
				showDefaultLoading();
			};
			@Override
			public void onJsonData(final JSONObject data) {
				super.onJsonData(data);
				// The count comes from the server, but the liked flag is flipped locally. onFinish
				// rebinds the list whether or not the post succeeded.
				item.likes = data.optString("likes");
				item.is_liked = !item.is_liked;
				holder.likeCheckBox.setText(" " + item.likes + "位妈妈赞过");
			};
			@Override
			public void onFinish() {
				dismissProgressDialog();
				adapter.setItems(newsList);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// Results for request code 101 carry an updated item. Only the first entry with the
			// same _id is patched, and the list is not rebound when all three compared fields
			// already match.
			if (requestCode == 101) {
				BangNewVO itemVO = (BangNewVO) data.getSerializableExtra("item_bang_new_vo");

				if (itemVO != null) {
					for (BangNewVO item : newsList) {
						if (item._id.equals(itemVO._id)) {
							if (item.is_liked == itemVO.is_liked && item.likes == itemVO.likes && item.is_favorited == itemVO.is_favorited) {
								return;
							}

							item.is_liked = itemVO.is_liked;
							item.likes = itemVO.likes;
							item.is_favorited = itemVO.is_favorited;
							adapter.setItems(newsList);
							return;
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (likeReceiver != null) {
			unregisterReceiver(likeReceiver);
		}
	}
}
