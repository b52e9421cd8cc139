/*
 * Fetches recommended-follow tags from the server and builds one swipeable fragment tab per tag,
 * logging which tab is viewed. onCreate sets up the views and starts the request with accessId 0;
 * onResult2 parses "data.items" into RecommendTag objects and calls setupTabs, while onErrorCode
 * offers a retry. Tab and page selection flow through PagerSlidingTabStrip to PageChangeListener,
 * which logs each selected position.
 */
package com.prinodor.mmbang.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.vo.RecommendTag;
import com.prinodor.mmbang.widget.NScrollViewPager;
import com.prinodor.mmbang.widget.pager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.JsonUtils;
import unnamed.RecommendFollowFragment;

public class RecommendFollowActivity extends BaseActivity implements
		PagerSlidingTabStrip.TabOnClickListener {

	private PagerSlidingTabStrip tabStrip;
	private NScrollViewPager viewPager;
	private TagPagerAdapter tagAdapter;
	/**
	 * Optional extra query parameters copied into each tag request; a retry clears them.
	 */
	private MoreParams moreParams;
	/**
	 * Container that the empty-state view is shown in when no tags come back.
	 */
	private ViewGroup loadingView2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_follow_v1);
		initViews();
		loadRecommendTags();
	}

	private void initViews() {
		showTitle("推荐关注");
		TextView tv = (TextView) findViewById(R.id.naviTitle);
		if (tv != null) {
			tv.setTextColor(Color.parseColor("#222222"));
		}
		setLeftButtonResource(R.drawable.ic_cost_back);
		loadingView2 = (ViewGroup) findViewById(R.id.loading_view);
		viewPager = (NScrollViewPager) findViewById(R.id.view_pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);
	}

	/**
	 * The adapter must be set on the pager before the strip is bound to it. Index 0 is logged
	 * directly, because selecting the page that is already current does not fire onPageSelected.
	 */
	private void setupTabs(List<RecommendTag> tags) {
		tagAdapter = new TagPagerAdapter(getSupportFragmentManager(), tags);
		viewPager.setAdapter(tagAdapter);
		tabStrip.setViewPager(viewPager);
		tabStrip.setTabOnClickListener(this);
		tabStrip.setAllowChangePage(true);
		tabStrip.setOnPageChangeListener(new PageChangeListener());
		final int selectIndex = 0;
		viewPager.setCurrentItem(selectIndex);
		logPageView(selectIndex);
		viewPager.setScrollble(true);
		viewPager.setOffscreenPageLimit(2);
		tagAdapter.notifyDataSetChanged();
	}

	private void logPageView(int selected) {
		int tagId = getTagId(selected);
		LogMetricsUtils.trackRecommendPersonTab(tagId, selected);
	}

	/**
	 * Position 0 always logs tag id 0, whatever that tag's own id is; other positions use the
	 * tag's id when in range, else 0. For example, index 2 of 5 tags gives tags.get(2).id.
	 */
	private int getTagId(int index) {
		int tagId = 0;
		switch (index) {
			case 0:
				tagId = 0;
				break;
			default:{
				if (index < tagAdapter.getCount()) {
					RecommendTag tag = tagAdapter.getTags().get(index);
					tagId = tag.id;
				}
				break;
			}
		}
		return tagId;
	}

	/**
	 * 标签
	 */
	public void loadRecommendTags() {
		// accessId 0 links this request to case 0 in onResult2 and onErrorCode; only String values
		// of moreParams reach the query, and no auth id is attached.
		showLoading();
		BaseRequestProxy request = new BaseRequestProxy(this);
		BaseResult result = new BaseResult();
		Bundle bundle = new Bundle();
		if (moreParams != null) {
			HashMap<String, String> map = moreParams.getMapParams();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (entry.getValue() instanceof String) {
					bundle.putString(entry.getKey(), entry.getValue());
				}
			}
		}
		String url = channel + ApiUrls.recommendedTagsUrl;
		Handler handler = getDefaultHandler();
		request.setAttachAuthId(false);
		request.requestGet(url, 0, bundle, result, handler);
	}

	@Override
	protected void onResult2(BaseResult baseResult, int accessId,
			String APIname, String bodyString, boolean isCache) {
		super.onResult2(baseResult, accessId, APIname, bodyString, isCache);
		hideLoadingView();
		try {
			// Each array element is turned back into a JSON string and parsed by JsonUtils. Any
			// parse error, or a missing "message" key, is caught and only logged.
			JSONObject json = new JSONObject(bodyString);
			boolean success = json.getBoolean("success");
			if (success) {
				switch (accessId) {
					case 0:
						/**
						 * 获得数据 默认展示
						 */
						List<RecommendTag> tags = new ArrayList<RecommendTag>();
						JSONArray followslistArray = json.getJSONObject("data")
								.getJSONArray("items");

						if (followslistArray.length() > 0) {
							for (int i = 0; i < followslistArray.length(); i++) {
								RecommendTag redtag = JsonUtils
										.fromJson(
												followslistArray.getString(i),
												RecommendTag.class);
								tags.add(redtag);
							}

							if (tags.size() > 0) {
								setupTabs(tags);
							}
							hideEmptyView();
						} else {
							// An empty item list shows the empty view instead of tabs.
							showEmptyView(loadingView2, "亲，没数据");
						}
						break;
					default:
						break;

				}

			}

			// A non-empty server message is toasted whether or not the request succeeded.
			if (!TextUtils.isEmpty(json.getString("message"))) {
				showToast(json.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onErrorCode(int accessId, int errCode) {
		super.onErrorCode(accessId, errCode);
		switch (accessId) {
			case 0:
				showErrorView(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The retry drops the extra parameters before reloading.
						moreParams = null;
						loadRecommendTags();
					}
				});

				break;
			default:
				break;
		}

	}

	/*-----------------组件-----------------*/
	public class TagPagerAdapter extends FragmentStatePagerAdapter {

		private List<RecommendTag> tags;

		TagPagerAdapter(FragmentManager fm, List<RecommendTag> tags) {
			super(fm);
			this.tags = tags;
		}

		public List<RecommendTag> getTags() {
			return tags;
		}

		@Override
		public Fragment getItem(int position) {
			return RecommendFollowFragment.newInstance(tags.get(position));
		}

		@Override
		public int getCount() {
			return tags.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tags.get(position).title;
		}

	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Each selected page is logged with its position and tag id.
			logPageView(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	@Override
	public void onClickBeforeChangePage(View v, int index, boolean needCheck) {
		// Each tab click re-enables page changes, so taps always switch pages.
		tabStrip.setAllowChangePage(true);
	}
}
