/*
 * Shows a paged, pull-to-refresh list of recipe summaries. The list header holds three filter
 * buttons (age, season, health), and tapping a recipe opens its detail screen. onCreate sends the
 * first request with isFilter 1, and a reply with flag 0 fills the three filter lists as well as
 * the recipes, while other flags fill only the recipes. Picking a filter in the popup, pulling to
 * refresh and scrolling to the end all go through loadFoods, which reads the shared pageNo,
 * isAppend and noFilter fields and the three selected values. Each reply is handled in onResult2,
 * where parseFoods updates hasMore and pageNo for the next page.
 */
package com.prinodor.mmbang.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.recipe.widget.MappingDataButton;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CartStorage;
import unnamed.CommonUtils;
import unnamed.FoodMapping;
import unnamed.ImageLoader2;
import unnamed.LogUtil;
import unnamed.MappingDataPopup;
import unnamed.RecipeApi;
import unnamed.RecipeSummary;
import unnamed.RequestState;

public class ActivityBabyFoodList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullListView.IPullListViewListener {

	private RecipeApi foodRequest;
	private MappingDataPopup filterDialog;
	/**
	 * 宝宝月龄列表
	 */
	private List<FoodMapping> ageList;
	/**
	 * 季节列表
	 */
	private List<FoodMapping> seasonList;
	/**
	 * 体质列表
	 */
	private List<FoodMapping> healthList;
	/**
	 * The activity's accumulated recipes across pages; the adapter only ever receives a copy of it
	 * through setFoods.
	 */
	private List<RecipeSummary> foodList;

	/**
	 * 选择选项
	 */
	private MappingDataButton ageButton, seasonButton, healthButton;
	/**
	 * 选择的宝宝月龄
	 */
	private String selectedAge;
	/**
	 * 选择的季节
	 */
	private String selectedSeason;
	/**
	 * 选择的体质
	 */
	private String selectedHealth;

	private FoodListAdapter foodAdapter;
	/**
	 * False makes the next reply replace foodList instead of appending to it; refresh and filter
	 * changes set it false, load-more sets it true.
	 */
	private boolean isAppend = true;
	/**
	 * Page number sent with the next request; reset to 1 on refresh or filter change and advanced
	 * by parseFoods when the server reports more.
	 */
	private int pageNo;
	private PullListView listView;
	/**
	 * Last is_more value from the server; load-more requests are only sent while it is true.
	 */
	private boolean hasMore;
	/**
	 * True while none of the three filters has a value, which routes loadFoods to the unfiltered
	 * request.
	 */
	private boolean noFilter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_foods);
		// initData must run before the first request, because it creates foodRequest, the lists
		// and the starting pageNo that the request and its reply rely on.
		initData();
		initViews();
		loadFoodsAndFilters();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the cart badge count each time the screen comes back to the foreground.
		setMessageCount(CartStorage.getCartNumber(this));
	}

	private void initViews() {

		listView = (PullListView) findViewById(R.id.lstViewFoods);
		foodAdapter = new FoodListAdapter(this);
		// The filter-button row is added as a list header, so recipe rows come after it in the
		// list's positions.
		View view = LayoutInflater.from(this).inflate(R.layout.select_mapping_data_buttons, null);
		listView.addHeaderView(view);
		listView.setAdapter(foodAdapter);
		setListView(listView);
		listView.setOnItemClickListener(this);
		listView.supportAutoLoad(true);
		listView.setPullListViewListener(this);

		ageButton = (MappingDataButton) findViewById(R.id.mdbtnAge);
		seasonButton = (MappingDataButton) findViewById(R.id.mdbtnSeason);
		healthButton = (MappingDataButton) findViewById(R.id.mdbtnHealth);
		ageButton.setText("阶段");
		seasonButton.setText("季节");
		healthButton.setText("体质");
		ageButton.setOnClickListener(this);
		seasonButton.setOnClickListener(this);
		healthButton.setOnClickListener(this);

		setLeftButtonResource(R.drawable.btn_navi_back);
		showTitle("食谱列表");
		setRightButtonImages(R.drawable.basket_icon_normal, R.drawable.basket_icon_pressed);
		setMessageCount(CartStorage.getCartNumber(this));
	}

	/**
	 * Compares each item's value with the stored selection and returns the first match, or -1 when
	 * nothing is selected or no item matches; for values "a", "b" and selection "b" it returns 1.
	 */
	private int indexOfSelected(List<FoodMapping> datas, String selectStr) {
		int position = -1;
		if (selectStr != null) {
			int length = datas.size();
			for (int i = 0; i < length; i++) {
				FoodMapping vo = datas.get(i);
				if (vo.value.equals(selectStr)) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	@Override
	public void onClick(final View v) {

		final MappingDataButton mdbButton = (MappingDataButton) v;
		// A non-null tag means this button's animation is still running, so repeated taps are
		// ignored until onAnimationEnd clears the tag.
		if (mdbButton.getTag() != null) {
			return;
		}

		// Maps the tapped button to the popup's tab: 0 for age, 1 for season, and 2 for health,
		// which is the default.
		int tempWhich = 2;
		if (mdbButton == ageButton) {
			tempWhich = 0;
		} else if (mdbButton == seasonButton) {
			tempWhich = 1;
		}
		final int whichButton = tempWhich;
		mdbButton.showAnimation(false, new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				Object obj = new Object();
				mdbButton.setTag(obj);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				mdbButton.setTag(null);
				// A new popup is built whenever no health value is selected; otherwise the one
				// made on an earlier click is reused, which exists because a health value can only
				// be set from a popup.
				if (selectedHealth == null) {
					filterDialog = new MappingDataPopup(ActivityBabyFoodList.this);
				}
				// Each list is passed with the index of its current selection, -1 when that filter
				// is unset.
				filterDialog.setData(ageList, indexOfSelected(ageList, selectedAge), seasonList,
						indexOfSelected(seasonList, selectedSeason), healthList, indexOfSelected(healthList,
								selectedHealth), whichButton);
				filterDialog.setVisibilityChangeListener(new MappingDataPopup.OnVisibilityChangeListener() {

					@Override
					public void onShow() {

					}

					@Override
					public void onSelected(FoodMapping selectedData, int which, boolean isChange) {
						// Calls showAnimation(true) each time the popup reports a choice, the
						// counterpart of the showAnimation(false) call that opened it.
						mdbButton.showAnimation(true, null);
						if (!isChange) {
							return;
						}
						String label = selectedData.title;
						// Choosing the 全部 item clears that filter and restores the button's
						// default label instead of showing the item title.
						if (label.equals("全部")) {
							if (mdbButton == ageButton) {
								label = "阶段";
								selectedAge = null;
							} else if (mdbButton == healthButton) {
								label = "体质";
								selectedHealth = null;
							} else if (mdbButton == seasonButton) {
								label = "季节";
								selectedSeason = null;
							}
							mdbButton.setText(label);
						} else {
							mdbButton.setText(label);
							if (mdbButton == ageButton) {
								selectedAge = selectedData.value;
							} else if (mdbButton == seasonButton) {
								selectedSeason = selectedData.value;
							} else if (mdbButton == healthButton) {
								selectedHealth = selectedData.value;
							}
						}
						// noFilter is recomputed from all three selections, so clearing the last
						// one goes back to the unfiltered request.
						if (selectedAge == null && selectedSeason == null && selectedHealth == null) {
							noFilter = true;
						} else {
							noFilter = false;
						}
						// A filter change always reloads from page 1 and replaces the list.
						isAppend = false;
						pageNo = 1;
						loadFoods();
					}
				});
				filterDialog.show(findViewById(R.id.view_anchor));
			}
		});
	}

	/**
	 * The lists start empty; the filter lists are only filled when a reply with flag 0 arrives.
	 */
	private void initData() {
		foodRequest = new RecipeApi(this, getDefaultHandler());
		seasonList = new ArrayList<FoodMapping>();
		ageList = new ArrayList<FoodMapping>();
		healthList = new ArrayList<FoodMapping>();
		foodList = new ArrayList<RecipeSummary>();
		pageNo = 1;
		noFilter = true;
	}

	private void loadFoodsAndFilters() {
		// isFilter 1 with no selections, which requestFoods turns into isfirst 0.
		requestFoods(1, null, null, null);
	}

	private void loadUnfilteredFoods() {
		requestFoods(0, null, null, null);
	}

	/**
	 * Only reached when noFilter is false, so at least one value is non-null and requestFoods
	 * sends isfirst 2.
	 */
	private void loadFilteredFoods() {
		requestFoods(0, selectedAge, selectedSeason, selectedHealth);
	}

	/**
	 * 发送请求
	 */
	private void loadFoods() {
		if (noFilter) {
			loadUnfilteredFoods();
		} else {
			loadFilteredFoods();
		}
	}

	/**
	 * Chooses isfirst from the arguments: 0 when isFilter is 1, otherwise 1 with no selections and
	 * 2 with any. For example, isFilter 0 with only an age gives 2. The current pageNo goes with
	 * the request, and the loading indicator stays up until onResult2 dismisses it.
	 */
	private void requestFoods(int isFilter, String age, String season, String health) {
		int isfirst = 2;
		if (isFilter == 1) {
			isfirst = 0;
		} else if (age == null && season == null && health == null) {
			isfirst = 1;
		}

		foodRequest.fetchFilteredRecipes(pageNo, isFilter, age, season, health, isfirst);
		showDefaultLoading();
	}

	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);

		dismissProgressDialog();

		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			RequestState requestState = new RequestState(jsonObj);
			// A non-zero code stops here, after the dialog is dismissed but before the lists or
			// the refresh state are touched.
			if (requestState.code != 0) {
				return;
			}

			// All three flags parse the recipes with the current isAppend value; only flag 0 fills
			// the filter lists first.
			if (flag == 0) {
				parseFilters(jsonObj);
				parseFoods(jsonObj, isAppend);
				finishRefresh();
			} else if (flag == 1) {
				parseFoods(jsonObj, isAppend);
				finishRefresh();
			} else if (flag == 2) {
				parseFoods(jsonObj, isAppend);
				finishRefresh();
			}
			saveLists();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onListIdle() {
		super.onListIdle();
		// isScrollIdle comes from the base class and is handed to the adapter on each idle event.
		foodAdapter.setLoadMore(isScrollIdle);
	}

	private void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		// Tells the list whether to keep offering load-more, using the hasMore value that
		// parseFoods has just set.
		listView.notifyLoadMore(hasMore);
	}

	/**
	 * Appends every item of the season, ages and health arrays under data.filter to the matching
	 * list; a missing key throws and is caught in onResult2.
	 */
	private void parseFilters(JSONObject jsonObj) throws Exception {
		JSONObject data = jsonObj.getJSONObject("data");
		JSONObject filters = data.getJSONObject("filter");
		JSONArray seasons = filters.getJSONArray("season");
		JSONArray ages = filters.getJSONArray("ages");
		JSONArray healths = filters.getJSONArray("health");

		int i = 0;
		int seasonsLength = seasons.length();
		for (; i < seasonsLength; i++) {
			JSONObject seasonObj = seasons.getJSONObject(i);
			FoodMapping mappintVO = new FoodMapping(seasonObj);
			seasonList.add(mappintVO);
		}

		int agesLength = ages.length();
		for (i = 0; i < agesLength; i++) {
			JSONObject ageObj = ages.getJSONObject(i);
			FoodMapping mappingVO = new FoodMapping(ageObj);
			ageList.add(mappingVO);
		}

		int healthLength = healths.length();
		for (i = 0; i < healthLength; i++) {
			JSONObject healthObj = healths.getJSONObject(i);
			FoodMapping mappingVO = new FoodMapping(healthObj);
			healthList.add(mappingVO);
		}

	}

	private void parseFoods(JSONObject jsonObj, boolean isAppendToList) throws Exception {
		JSONObject data = jsonObj.getJSONObject("data");
		JSONArray result = data.getJSONArray("result");
		// A true is_more advances pageNo so the next load-more asks for the following page; with
		// pageNo 1 and is_more true, the next request sends 2.
		hasMore = data.getBoolean("is_more");

		if (hasMore) {
			pageNo++;
		}

		// In replace mode the accumulated list is cleared before this page is added.
		if (!isAppendToList) {
			foodList.clear();
		}

		int resultLength = result.length();
		for (int i = 0; i < resultLength; i++) {
			JSONObject resultJSonObj = result.getJSONObject(i);
			RecipeSummary foodVo = new RecipeSummary(resultJSonObj);
			foodList.add(foodVo);

		}
		// The adapter copies the whole accumulated list on every call, not only the new page.
		foodAdapter.setFoods(foodList);
	}

	private void saveLists() {
		CommonUtils.printAll(ageList);
		CommonUtils.printAll(seasonList);
		CommonUtils.printAll(healthList);
		CommonUtils.printAll(foodList);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        RecipeSummary foodVo = (RecipeSummary) adapterView.getItemAtPosition(position);
		// Returns null for the header row added in initViews, so a tap on it is logged and
		// ignored.
		if (foodVo == null) {
			LogUtil.logDebug("mmbang", "postion-->" + position);
			return;
		}

		// Passes the recipe id and title as extras and sets FLAG_ACTIVITY_CLEAR_TOP on the detail
		// screen's Intent.
		startActivity(new Intent(getApplicationContext(), ActivityBabyFoodDetail.class).putExtra(
				"DATA_FOOD_ID_KEY", foodVo.id).putExtra(
				"DATA_FOOD_NAME_KEY", foodVo.title).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * Shows its own copy of the recipes, refilled by setFoods, and binds each row through a
	 * FoodViewHolder kept in the row's tag.
	 */
	public class FoodListAdapter extends BaseAdapter {

		private boolean loadMore = true;
		private List<RecipeSummary> foods;
		private Context context;

		public FoodListAdapter(Context context) {
			this.context = context;
			this.foods = new ArrayList<RecipeSummary>();
		}

		/**
		 * Copies the given list rather than keeping it, so later changes to foodList appear only
		 * after the next setFoods call.
		 */
		public void setFoods(List<RecipeSummary> foodsList) {
			foods.clear();
			foods.addAll(foodsList);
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
			return itemId;
		}

		public void setLoadMore(boolean isLoad) {
			loadMore = isLoad;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup containner) {
			// A new row is inflated only when no recycled view is given; its holder is stored in
			// the tag so bindView can reuse the views already found.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_list_baby_food, containner, false);
				FoodViewHolder holder = new FoodViewHolder();
				holder.cover = (ImageView) convertView.findViewById(R.id.imgViewCover);
				holder.title = (TextView) convertView.findViewById(R.id.txtTitle);
				holder.description = (TextView) convertView.findViewById(R.id.txtDescription);
				holder.suitableAges = (TextView) convertView.findViewById(R.id.txtSuitableAges);
				convertView.setTag(holder);
			}
			bindView(convertView, position, containner);
			return convertView;
		}

		private void bindView(View convertView, int position, ViewGroup containner) {

			FoodViewHolder viewHolder = (FoodViewHolder) convertView.getTag();
			RecipeSummary foodVo = foods.get(position);
			viewHolder.title.setText(foodVo.title);
			viewHolder.description.setText(foodVo.summary);
			viewHolder.suitableAges.setText(foodVo.ages);
            // foodVo.coverPhoto must not be null or this line throws while the row is drawn.
            ImageLoader2.loadThumbnail(context, foodVo.coverPhoto.middle, viewHolder.cover, R.drawable.default_doctor);
		}

		class FoodViewHolder {
			public ImageView cover;
			public TextView title;
			public TextView description;
			public TextView suitableAges;

			private FoodViewHolder() {
			}
		}

	}

	@Override
	public void onListViewRefresh() {
		// Pull-to-refresh restarts at page 1 and replaces the list while keeping the current
		// filters.
		pageNo = 1;
		isAppend = false;
		loadFoods();
	}

	@Override
	public void onListViewLoadMore(int type) {
		// Updates the footer first; no request goes out when the last reply said there is no more
		// data, and pageNo was already advanced by parseFoods.
		listView.notifyLoadMore(hasMore);
		if (hasMore) {
			isAppend = true;
			loadFoods();
		}
	}
	
	@Override
	public void onRightNaviBtnClick(View view) {
		// The cart opens only for a logged-in user; otherwise the login screen is shown.
		if(!isLogin()){
			goLogin();
			return;
		}
		Intent intent = new Intent(this, ActivityShoppingCart.class);
		startActivity(intent);
	}

}
