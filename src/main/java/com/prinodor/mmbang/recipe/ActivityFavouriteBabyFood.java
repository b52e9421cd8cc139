/*
 * Shows the signed-in user's favourite recipes in a pull-to-refresh list that loads one page at a
 * time. onCreate sets up the data, the title bar and the list, then requests page 1. Replies
 * arrive in onResult2, where the flag tells a fetched page (0) from a delete (1). Fetched rows are
 * gathered in the activity's foods list and copied into FoodAdapter, and loadingMore decides
 * whether a page is appended or replaces the list. A long press offers deletion, after which the
 * list reloads from page 1; a tap opens the detail screen.
 */
package com.prinodor.mmbang.recipe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageLoader2;
import unnamed.RecipeApi;
import unnamed.RecipeSummary;
import unnamed.ResponseChecker;

public class ActivityFavouriteBabyFood extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, PullListView.IPullListViewListener {
	private PullListView foodListView;
	private FoodAdapter foodAdapter;
	private RecipeApi favouriteApi;
	private long userId;
	private List<RecipeSummary> foods;
	/**
	 * Taken from the server's is_more value on each fetched page; load-more requests are only sent
	 * while it is true.
	 */
	private boolean hasMore;
	/**
	 * 1-based page number: refresh and delete reset it to 1, and load more increments it.
	 */
	private int page;
	/**
	 * True keeps the rows already shown when the next page is bound; false makes bindFoods clear
	 * them first.
	 */
	private boolean loadingMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourite_babyfood);
		initData();
		setupTitleBar();
		initListView();
		loadFavourites();
	}

	/**
	 * Must run before initListView, because the list view is given foodAdapter, which is
	 * created here.
	 */
	private void initData() {
		foodAdapter = new FoodAdapter(this);
		favouriteApi = new RecipeApi(this, getDefaultHandler());
		userId = app.getUserInfo().user_id;
		foods = new ArrayList<RecipeSummary>();
		page = 1;
	}

	/**
	 * Called after a page has been bound, so both the pull and the load-more indicators stop, and
	 * the footer is told whether more pages exist.
	 */
	private void stopListLoading() {
		foodListView.stopRefresh();
		foodListView.stopLoadMore();
		foodListView.setRefreshTime("刚刚");
		foodListView.notifyLoadMore(hasMore);
	}

	@Override
	public void onListViewRefresh() {
		page = 1;
		loadingMore = false;
		loadFavourites();
	}

	@Override
	public void onListViewLoadMore(int type) {
		// The footer is updated even when nothing is requested. Example: page 2 came back with
		// is_more true, so page 3 is requested with loadingMore set, and its rows are appended.
		foodListView.notifyLoadMore(hasMore);
		if (hasMore) {
			page++;
			loadingMore = true;
			loadFavourites();
		}
	}

	private void initListView() {
		foodListView = (PullListView) findViewById(R.id.lstViewFavFoods);
		foodListView.setOnItemLongClickListener(this);
		foodListView.setOnItemClickListener(this);
		foodListView.setAdapter(foodAdapter);
		foodListView.setPullListViewListener(this);
		setListView(foodListView);
	}

	@Override
	protected void onListIdle() {
		super.onListIdle();
		foodAdapter.notifyDataSetChanged();
	}

	private void setupTitleBar() {
		setLeftButtonResource(R.drawable.btn_navi_back);
		showTitle("辅食收藏");
	}

	private void loadFavourites() {
		showDefaultLoading();
		// The last argument is the flag value that onResult2 treats as a fetched page;
		// removeFavorite passes 1, which is the delete branch.
		favouriteApi.fetchFavorites(userId, page, 0);
	}

	private void deleteFavourite(int foodId) {
		showDefaultLoading();
		favouriteApi.removeFavorite(userId, foodId, 1);
	}

	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			// Replies that fail ResponseChecker reach neither branch, and a JSON parse error is
			// only printed.
			if (ResponseChecker.check(this, jsonObj, true)) {
				if (flag == 0) {
					dismissProgressDialog();
					// Read before binding, so that stopListLoading passes the new value to the
					// footer.
					hasMore = jsonObj.optJSONObject("data").optBoolean("is_more");
					bindFoods(jsonObj);
					stopListLoading();
				} else if (flag == 1) {
					// A successful delete reloads from the first page, so the fetched page replaces
					// the list instead of being appended to it.
					reloadAfterDelete(jsonObj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the full list in foods and then hands all of it to the adapter. Example: page 1 gave
	 * 10 rows and a load more returns 10 more, so 20 rows are passed to setFoods.
	 */
	private void bindFoods(JSONObject jsonObj) {
		if (!loadingMore) {
			foods.clear();
		}
		JSONArray jsonArray = jsonObj.optJSONObject("data").optJSONArray("result");
		int len = jsonArray.length();
		for (int i = 0; i < len; i++) {
			RecipeSummary foodVO = new RecipeSummary(jsonArray.optJSONObject(i));
			foods.add(foodVO);
		}
		foodAdapter.setFoods(foods);
	}

	private void reloadAfterDelete(JSONObject jsonObj) {
		// Pages fetched before the delete are dropped, and only page 1 is shown again.
		page = 1;
		loadingMore = false;
		loadFavourites();
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> adapterView, View view, final int position, long itemId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[] { "删除" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Looked up when the menu entry is picked, using the position captured at the long
				// press; which is ignored because the menu has a single entry.
				RecipeSummary food = (RecipeSummary) adapterView.getItemAtPosition(position);
				deleteFavourite(food.id);
			}
		}).create().show();
		// Returning true consumes the long press, so no click is delivered as well.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long item) {
		RecipeSummary foodVo = (RecipeSummary) adapterView.getItemAtPosition(position);
		// The detail screen gets the recipe id and title as extras; FLAG_ACTIVITY_CLEAR_TOP clears
		// any activities above an existing instance of that screen in the task.
		startActivity(new Intent(getApplicationContext(), ActivityBabyFoodDetail.class)
				.putExtra("DATA_FOOD_ID_KEY", foodVo.id)
				.putExtra("DATA_FOOD_NAME_KEY", foodVo.title)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * Keeps its own list, and setFoods copies the given contents into it, so later changes to the
	 * activity's list show only after setFoods is called again.
	 */
	public class FoodAdapter extends BaseAdapter {
		private boolean enabled = true;
		private Context context;
		private List<RecipeSummary> foods;

		public FoodAdapter(Context context) {
			this.context = context;
			foods = new ArrayList<RecipeSummary>();
		}

		public void setFoods(List<RecipeSummary> foods) {
			this.foods.clear();
			this.foods.addAll(foods);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return foods.size();
		}

		@Override
		public Object getItem(int itemId) {
			return foods.get(itemId);
		}

		@Override
		public long getItemId(int itemId) {
			// The row position is used as the id, not the recipe id.
			return itemId;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup container) {
			// The holder is only built when a view is inflated, and it is reused through the
			// view's tag. bindView sets every field, so a recycled row never keeps the previous
			// row's data.
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_list_baby_food, container, false);
				ViewHolder holder = new ViewHolder();
				holder.cover = (ImageView) convertView.findViewById(R.id.imgViewCover);
				holder.title = (TextView) convertView.findViewById(R.id.txtTitle);
				holder.description = (TextView) convertView.findViewById(R.id.txtDescription);
				holder.suitableAges = (TextView) convertView.findViewById(R.id.txtSuitableAges);
				convertView.setTag(holder);
			}
			bindView(convertView, position, container);
			return convertView;
		}

		private void bindView(View convertView, int position, ViewGroup containner) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			RecipeSummary foodVo = foods.get(position);
			viewHolder.title.setText(foodVo.title);
			viewHolder.description.setText(foodVo.summary);
			viewHolder.suitableAges.setText(foodVo.ages);
			// Loads the middle size of the cover photo into the row image and passes
			// ic_default_small to the loader.
			ImageLoader2.loadThumbnail(context, foodVo.coverPhoto.middle, viewHolder.cover,
					R.drawable.ic_default_small);
		}

		class ViewHolder {
			public ImageView cover;
			public TextView title;
			public TextView description;
			public TextView suitableAges;

			private ViewHolder() {
			}
		}
	}
}
