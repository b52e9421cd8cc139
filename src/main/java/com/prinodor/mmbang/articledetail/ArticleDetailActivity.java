/*
 * Shows one outside article as a scrolling page: a WebView header renders the article, a 10dp
 * spacer and a comment-title header follow, and the list below holds the comments with
 * pull-to-load-more paging. When the header's HTML template finishes loading, its callback calls
 * reloadArticle, which fetches the article detail (handed to the page as JSON plus the view size
 * in dp) and the first comment page at the same time. The comment list is owned here and shared
 * with the adapter, and the paging state (hasMoreComments, morePageParams) comes from the last
 * comment response. While the list scrolls, the header's scroll offset is sent to the page at most
 * every 300 ms, and the comment title bar moves into a floating container once it scrolls out of
 * view.
 */
package com.prinodor.mmbang.articledetail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CreateTopicInputActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.business.articledetail.model.GetOutsideArticleCommentsRequest;
import com.prinodor.mmbang.business.articledetail.model.GetOutsideArticleCommentsResponse;
import com.prinodor.mmbang.business.articledetail.model.GetOutsideArticleDetailRequest;
import com.prinodor.mmbang.business.articledetail.model.GetOutsideArticleDetailResponse;
import com.prinodor.mmbang.business.articledetail.model.model.ArticleDetailCommentItemVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommentAdapter;
import unnamed.WebViewLoadCallback;
import unnamed.OutsideArticleApi;
import unnamed.EmptyResultCallback;
import unnamed.DensityUtil2;
import unnamed.LogUtil;

public class ArticleDetailActivity extends BaseActivity implements PullListView.IPullListViewListener
{
	private PullListView listView;
	private ArticleDetailHeaderView headerView;
	private ArticleDetailCommentTitleHeaderView commentTitleHeaderView;
	private View commentLayout;
	private View commentEmptyView;

	private CommentAdapter commentAdapter;
	private List<ArticleDetailCommentItemVO> comments;
	private boolean hasMoreComments;
	/**
	 * Opaque paging parameters from the last comment response; they are sent back unchanged only
	 * when requesting the next page.
	 */
	private Map<String, String> morePageParams;

	/**
	 * Time in ms of the last scroll notification sent to the page, used to limit notifications to
	 * one per 300 ms.
	 */
	private long lastScrollTime;

	private ViewGroup rootView;
	private ViewGroup progressView;
	private ViewGroup floatHeaderView;

	private Button replyButton;

	/**
	 * Records which parent currently holds commentLayout, so the view is moved only when the
	 * scroll position crosses the threshold.
	 */
	private boolean floatHeaderShown;
	/**
	 * Root view size in px; it stays -1 until the post runnable in initViews measures it after
	 * layout.
	 */
	private int viewHeight =-1;
	private int viewWidth = -1;
	
	private int articleId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		pageName = "outside_article_detail";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail_layout);
		// articleId must be read from the intent before initViews builds the adapter and reply
		// button, which capture its value.
		readIntent();
		if (articleId <= 0)
		{
			finish();
		}
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews()
	{
		rootView = (ViewGroup) findViewById(R.id.rootView);
		progressView = (ViewGroup) findViewById(R.id.progressView);
		floatHeaderView = (ViewGroup) findViewById(R.id.ll_header_float);
		
		setLeftButtonResource(R.drawable.ic_cost_back);
		showTitle("");
		
		setNaviTitleColor(Color.BLACK);

		// This loading view is removed through hideLoadingView, either when the page reports it
		// has loaded (via the JS bridge) or from showError.
		showPageLoading();

		listView = (PullListView) findViewById(R.id.lv_article_detail);
		// Only load-more is enabled, so onListViewRefresh is left empty.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.supportAutoLoad(true);
		listView.setPullListViewListener(this);
		
		comments = new ArrayList<>();
		// The adapter keeps this same list instance, so comments is changed in place and then
		// notifyDataSetChanged is called; it must never be reassigned.
		commentAdapter = new CommentAdapter(this, articleId, comments);
		listView.setAdapter(commentAdapter);

		headerView = new ArticleDetailHeaderView(this);

		// The data requests wait until the template page has loaded, because loadData calls JS
		// functions that the page defines.
		headerView.setWebViewLoadCallback(new WebViewLoadCallback() {
			@Override
			public void onPageLoaded() {
				reloadArticle();
			}

			@Override
			public void onPageError() {
				showError("");
			}
		});
		listView.addHeaderView(headerView);

		View v = new View(this);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dipToPx(10));
		v.setLayoutParams(lp);
		listView.addHeaderView(v);

		commentTitleHeaderView = new ArticleDetailCommentTitleHeaderView(this);

		// commentLayout is moved between this header and floatHeaderView while scrolling;
		// commentEmptyView stays behind to hold its space.
		commentLayout = commentTitleHeaderView.findViewById(R.id.ll_header_comment);
		commentEmptyView = commentTitleHeaderView.findViewById(R.id.view_header_comment_empty);

		listView.addHeaderView(commentTitleHeaderView);
		
		replyButton =(Button) findViewById(R.id.btnReply);
		replyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (checkLogin())
				{
					Intent intent_createTopic = new Intent();
					intent_createTopic.setClass(ArticleDetailActivity.this, CreateTopicInputActivity.class);
					intent_createTopic.putExtra("fromType", 9);
					intent_createTopic.putExtra("article_id", articleId);
					// Request code 1 is matched in onActivityResult to reload the comments after a
					// reply.
					startActivityForResult(intent_createTopic, 1);
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogUtil.logError("ArticleDetailActivity","view_height : "+viewHeight);
				// Every scroll state does the same throttled update.
				switch (scrollState) {
					case SCROLL_STATE_IDLE:
						updateHeaderOnScroll();
						break;
					case SCROLL_STATE_TOUCH_SCROLL:
						updateHeaderOnScroll();
						break;
					case SCROLL_STATE_FLING:
						updateHeaderOnScroll();
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Positions 0-2 are the three headers (article, spacer, comment title), so an
				// index of 3 or more means the comment title has scrolled off the top.
				if (firstVisibleItem >= 3) {
					if (!floatHeaderShown) {
						floatHeaderShown = true;

						floatHeaderView.setVisibility(View.VISIBLE);
						// A view must be removed from its current parent before it is added to
						// another one, or addView throws IllegalStateException.
						commentTitleHeaderView.removeView(commentLayout);
						floatHeaderView.addView(commentLayout);
					}
				} else {
					if (floatHeaderShown) {
						floatHeaderShown = false;

						floatHeaderView.setVisibility(View.GONE);
						floatHeaderView.removeView(commentLayout);
						commentTitleHeaderView.addView(commentLayout);
					}
				}
			}
		});

		// The runnable runs after layout, so getHeight and getWidth return measured sizes; only
		// the first positive size is kept.
		rootView.post(new Runnable() {
			@Override
			public void run() {
				if(viewHeight<=0){
					viewHeight =rootView.getHeight();
					LogUtil.logError("ArticleDetailActivity","first view_height : "+viewHeight);
				}
				if (viewWidth <=0){
					viewWidth = rootView.getWidth();
					LogUtil.logError("ArticleDetailActivity","first view_width : "+viewWidth);
				}

				ViewGroup.LayoutParams lp = commentEmptyView.getLayoutParams();
				// Making the placeholder as tall as commentLayout keeps the header's height the
				// same while commentLayout floats elsewhere.
				lp.height = commentLayout.getHeight();
				commentEmptyView.setLayoutParams(lp);
			}
		});
	}

	private void showPageLoading() {
		progressView.setVisibility(View.VISIBLE);
		showLoadingIn(progressView);
	}

	private void readIntent() {
		if (getIntent() != null) {
			articleId = getIntent().getIntExtra("article_id", 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes reload with type 3, which shows the page loading view and replaces
		// the whole comment list.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == 1)
			{
				loadComments(3);
			}
			else if (requestCode == 2)
			{
				loadComments(3);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Releases the header's WebView before the activity is destroyed.
		headerView.destory();
		super.onDestroy();
	}

	@Override
	protected Map<String, Object> getMetricsParams()
	{
		Map<String, Object> options = new HashMap<String, Object>();
		options.put("article_id", articleId);
		return options;
	}

	private void loadArticle()
	{
		GetOutsideArticleDetailRequest request = new GetOutsideArticleDetailRequest();
		request.article_id = articleId;
		// onStart clears any earlier error view. A response with null data, or a failure, shows
		// the error view with retry; the server message is used when it is present.
		OutsideArticleApi.getOutsideArticleDetail(request, new EmptyResultCallback<GetOutsideArticleDetailResponse>()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				hideErrorView();
			}

			@Override
			public void onSuccess(GetOutsideArticleDetailResponse response)
			{
				super.onSuccess(response);
				if (response.data != null)
				{
					JSONObject parameter = new JSONObject();
					try {
						LogUtil.logError("ArticleDetailActivity","view_height--- : "+viewHeight);
						LogUtil.logError("ArticleDetailActivity","view_width--- : "+viewWidth);
						// The page gets the size in dp, not px, so it matches the scroll offsets
						// sent by updateHeaderOnScroll.
						parameter.put("viewheight",DensityUtil2.pxToDip(ArticleDetailActivity.this,viewHeight));
						parameter.put("viewwidth",DensityUtil2.pxToDip(ArticleDetailActivity.this,viewWidth));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					headerView.loadData(JSON.toJSONString(response.data),parameter.toString());
				} else
				{
					showError("");
				}
			}

			@Override
			public void onFailed(GetOutsideArticleDetailResponse response, Exception e)
			{
				super.onFailed(response, e);
				if (response != null && !TextUtils.isEmpty(response.message)) {
					showError(response.message);
				} else {
					showError("");
				}
			}
			
			@Override
			public void onFinish()
			{
				super.onFinish();
			}
		});
	}

	/**
	 * loadType: 0 refresh, 2 load the next page, 3 refresh showing the loading view
	 */
	private void loadComments(final int loadType)
	{
		GetOutsideArticleCommentsRequest request = new GetOutsideArticleCommentsRequest();
		request.article_id = articleId;
		// Types 0 and 3 leave more_params unset, so the server returns the first page.
		if (loadType == 2)
		{
			request.more_params = morePageParams;
		}
		
		OutsideArticleApi.getOutsideArticleComments(request, new EmptyResultCallback<GetOutsideArticleCommentsResponse>()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				if (loadType == 3)
				{
					showPageLoading();
				}
			}

			@Override
			public void onSuccess(GetOutsideArticleCommentsResponse response)
			{
				super.onSuccess(response);
				if (response.data == null)
				{
					return;
				}
				hasMoreComments = response.data.is_more;
				morePageParams = response.data.more_params;
				// Types 0 and 3 replace the list; type 2 appends the new page to what is already
				// loaded.
				if (loadType == 0 || loadType == 3)
				{
					comments.clear();
				}
				
				comments.addAll(response.data.items);
				// The title shows the server's total, not the number of comments loaded so far.
				commentTitleHeaderView.setCommentCount(response.data.total);

				finishLoading();
				commentAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(GetOutsideArticleCommentsResponse response, Exception e)
			{
				super.onFailed(response, e);
				finishLoading();
			}
			
			@Override
			public void onFinish()
			{
				super.onFinish();
				// Only type 3 showed the loading view in onStart, so only type 3 hides it here.
				if (loadType == 3)
				{
					hideLoadingView();
				}
				finishLoading();
			}
		});
	}

	/**
	 * Measures how far the article header's top lies from the bottom of the status bar plus the
	 * 48dp title bar, as an absolute px value. For example, with a 216 px bar area and the header
	 * top at -500 px, the result is |-500 - 216| = 716.
	 */
	private int getHeaderScrollY() {
		int location[] = new int[2];
		headerView.getLocationOnScreen(location);
		int scrollY = location[1] - (DensityUtil2.getStatusBarHeight() + DensityUtil2.dipToPx(48));
		scrollY = Math.abs(scrollY);
		LogUtil.logError("ArticleDetailActivity", "location y : " + location[1] + ", scroll y : " + scrollY);
		return scrollY;
	}

	private void updateHeaderOnScroll() {
		long current = System.currentTimeMillis();
		// Scroll events that come within 300 ms of the last notification are dropped.
		if (current - lastScrollTime > 300) {
			int y = getHeaderScrollY();
			headerView.notifyScrollStateChanged(DensityUtil2.pxToDip(this, y));
			lastScrollTime = current;
		}
	}

	/**
	 * 怎加点击刷新网络监听
     */
	private void showError(String tip)
	{
		// Both branches put the error into progressView with a retry listener that shows loading
		// again and reloads the article and comments; a non-empty tip is shown as the message.
		hideLoadingView();
		progressView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(tip))
		{
			showErrorViewWithTip(progressView, tip, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideErrorView();
					showPageLoading();
					reloadArticle();
				}
			});
		}
		else
		{
			showErrorViewIn(progressView, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideErrorView();
					showPageLoading();
					reloadArticle();
				}
			});
		}
	}

	/**
	 * Starts both requests at once; the comments use type 0, so the list is replaced without the
	 * full-page loading view.
	 */
	private void reloadArticle() {
		loadArticle();
		loadComments(0);
	}

	@Override
	public void onListViewRefresh() {
	}


	@Override
	public void onListViewLoadMore(int type) {
		// With no further page, only the footer state is reset and no request is made.
		if (!hasMoreComments) {
			finishLoading();
			return;
		}
		loadComments(2);
	}
	
	/**
	 * Stops both list indicators and tells the footer whether more comments can be loaded, using
	 * the latest hasMoreComments.
	 */
	private void finishLoading()
	{
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		listView.notifyLoadMore(hasMoreComments);
	}

}
