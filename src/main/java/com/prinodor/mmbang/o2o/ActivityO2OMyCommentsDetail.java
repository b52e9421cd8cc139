/*
 * Shows one comment in detail: a header with cover image, author, a rating or like-feel block and
 * a body built from text, image and link pieces, above a pull-to-refresh list of replies. initData
 * reads the comment id from the intent and calls loadDetail. Its response sets moreParams,
 * hasMore, userId, sceneId and replyList, then bindDetail fills the header and refreshReplyList
 * creates or updates the adapter. Load-more sends moreParams as paging parameters and appends to
 * replyList, so it relies on a detail load having finished first. Like taps post to the server and
 * flip the selected state of the likes view, which back navigation reads to decide whether to
 * return the comment id as a result.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CreateTopicInputActivity;
import com.prinodor.mmbang.activity.PhotoViewActivity;
import com.prinodor.mmbang.o2o.vo.CommentDetailVO;
import com.prinodor.mmbang.o2o.vo.CommentDetailVO.CommentContentItemVO;
import com.prinodor.mmbang.o2o.vo.CommentDetailVO.CommentReplyItemVO;
import com.prinodor.mmbang.o2o.widget.O2OImageWallView;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.trialcenter.widget.SmallRedRatingBar;
import com.prinodor.mmbang.widget.JellyBeanSpanFixTextView;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.RequestInfo;
import unnamed.CommentReplyAdapter;
import unnamed.AppUtil;
import unnamed.UrlHandler;
import unnamed.TextFormatUtil;

/**
 * Acts as the click listener for the reply button, avatar, like count and reply count, and as the
 * pull list's refresh and load-more listener.
 */
public class ActivityO2OMyCommentsDetail extends BaseO2OActivity implements
		OnClickListener, PullListView.IPullListViewListener {

	private View rootView, headerView;
	private PullListView listView;
	private Button replyButton;

	private ImageView coverImageView;
	private RatioImageView avatarView;
	private TextView userNameView;
	private TextView timeView;// 发布时间
	private TextView scoreNumView;// 原有评分点数，如4.0
	private TextView likesView;
	private TextView replyView;
	private TextView sceneTitleView;

	private LinearLayout scoreLayout;// 评分容器
	private SmallRedRatingBar scoreRatingBar;// 显示星星数量的对象
	private LinearLayout likeLayout;// 点赞容器
	private ImageView likeIconView;
	private TextView likeTextView;

	private LinearLayout likeFeelsContainer;// 喜欢度
	private TextView likeFeelsText;// 内容，如232
	private TextView spotTitleView;// 游玩项目内容，如地空大炮

	private LinearLayout commentContentView;// 内容（主要是评论部分）

	private CommentReplyAdapter adapter;
	protected List<CommentReplyItemVO> replyList;

	/**
	 * Position of the tapped image across all image walls in the body. collectImageUrls writes it
	 * and the photo-viewer click reads it right after.
	 */
	private int selectedImageIndex;
	private int contentPadding;
	private int imageItemHeight; // 图片列表项的宽度高度
	private int imageItemWidth;
	private int commentId;// 评论Id
	protected long userId;// 文章作者
	protected int sceneId;
	private boolean fromScenic;// 是否从景区页过来
	/**
	 * Stays false until a response reports more replies, so load-more sends nothing before the
	 * first successful load.
	 */
	protected boolean hasMore;
	protected boolean isRefreshing = true;
	/**
	 * Paging parameters from the last response, merged into the next reply-list request.
	 */
	protected HashMap<String, String> moreParams;

	@Override
	protected void initViews() {
		rootView = LayoutInflater.from(this).inflate(
				R.layout.o2o_mycomments_detail, null);
		setContentView(rootView);
		listView = (PullListView) findViewById(R.id.listView);
		listView.setPullListViewListener(this);
		// Load-more is always enabled and may fire on its own; onListViewLoadMore decides from
		// hasMore whether a request goes out.
		listView.setPullLoadEnable(true);
		listView.supportAutoLoad(true);
		listView.setDivider(null);
		replyButton = (Button) findViewById(R.id.btnReply);
		replyButton.setOnClickListener(this);

		// header view
		headerView = LayoutInflater.from(this).inflate(
				R.layout.o2o_mycomments_detail_header, listView, false);
		commentContentView = (LinearLayout) headerView
				.findViewById(R.id.commentView);
		coverImageView = (ImageView) headerView
				.findViewById(R.id.o2o_mycomments_detail_image);
		likeFeelsContainer = (LinearLayout) headerView
				.findViewById(R.id.o2o_mycomments_detail_ll1);
		likeFeelsText = (TextView) headerView
				.findViewById(R.id.o2o_mycomments_detail_ll1_likefeels);
		sceneTitleView = (TextView) headerView
				.findViewById(R.id.o2o_mycomments_detail_rl1_title);
		spotTitleView = (TextView) headerView
				.findViewById(R.id.o2o_mycomments_detail_rl1_desc);
		avatarView = (RatioImageView) headerView.findViewById(R.id.avatar);
		avatarView.setOnClickListener(this);
		userNameView = (TextView) headerView.findViewById(R.id.user_name);
		timeView = (TextView) headerView.findViewById(R.id.time);// 发布时间
		likesView = (TextView) headerView.findViewById(R.id.likes);// 点赞
		replyView = (TextView) headerView.findViewById(R.id.reply);// 评论
		likesView.setOnClickListener(this);
		replyView.setOnClickListener(this);

		// 评分喜欢度
		scoreLayout = (LinearLayout) headerView.findViewById(R.id.score_ll);
		scoreRatingBar = (SmallRedRatingBar) headerView
				.findViewById(R.id.star_score);// 显示评分星数
		scoreNumView = (TextView) headerView.findViewById(R.id.num_score);
		likeLayout = (LinearLayout) headerView.findViewById(R.id.like_ll);
		likeIconView = (ImageView) headerView.findViewById(R.id.like_ll_image);
		likeTextView = (TextView) headerView.findViewById(R.id.like_ll_text);

		// The header is added here, before refreshReplyList first calls setAdapter, which the
		// platform required for header views before Android 4.4.
		listView.addHeaderView(headerView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@Override
	protected void initData() {
		// This 5dp value is the margin for every body element and the spacing passed to image
		// walls.
		contentPadding = AppUtil.dip2px(this, 5);
		// Four cells per row: screen width minus 55dp, divided by 4 with integer division. For
		// example, a 1080px screen at density 3 gives (1080 - 165) / 4 = 228px. The width below
		// uses the same formula, so cells are square.
		imageItemHeight = (AppUtil.getScreenWidth(this) - AppUtil.dip2px(this, 55)) / 4;
		imageItemWidth = (AppUtil.getScreenWidth(this) - AppUtil.dip2px(this, 55)) / 4;
		// Defaults to 0 when the extra is absent, and the request then asks for comment 0.
		commentId = getIntent().getIntExtra("comment_id", 0);
		fromScenic = getIntent().getBooleanExtra("from_scenic", false);
		// Type 0 is the first load. It shows the full-screen loading view, and on failure an error
		// view whose retry repeats type 0.
		loadDetail(0);
	}

	/**
	 * Creates the adapter on first use and passes later lists to setData. loadMoreReplies appends
	 * to replyList in place before calling this.
	 */
	private void refreshReplyList() {
		if (adapter == null) {
			adapter = new CommentReplyAdapter(this, replyList);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(replyList);
		}
	}

	/**
	 * Only type 0 shows the loading and error views. Other values, such as 1 from pull-to-refresh,
	 * load without them.
	 */
	private void loadDetail(final int type) {
		RequestInfo requestInfo = adapterHelper.buildCommentDetailRequest(AppUtil.getUserToken(this), commentId);
		o2oHelper.get(requestInfo.url, requestInfo.params, new HttpCallback(this) {
			@Override
			public void onStart() {
				if (type == 0) {
					showLoading();
				}
			}
			
			@Override
			protected void onJsonData(JSONObject jsonObject) {
				super.onJsonData(jsonObject);
				CommentDetailVO mCommentDetailVO = new CommentDetailVO(
						jsonObject);
				if (mCommentDetailVO != null) {
					// A reload replaces replyList and moreParams entirely, so reply paging
					// restarts from the first page.
					moreParams = mCommentDetailVO.more_params;
					hasMore = mCommentDetailVO.is_more;
					userId = mCommentDetailVO.user_id;
					sceneId = mCommentDetailVO.scene_id;
					replyList = mCommentDetailVO.commentReplyItemList;
					bindDetail(mCommentDetailVO,
							mCommentDetailVO.contentItemList);
				}
			}

			@Override
			public void onError(Exception e) {
				super.onError(e);
				if (type == 0) {
					showErrorView(new OnClickListener() {
						@Override
						public void onClick(View v) {
							loadDetail(0);
						}
					});
				}
			}

			@Override
			protected void onFailed(JSONObject jsonObject) {
				super.onFailed(jsonObject);
				if (type == 0) {
					showErrorView(new OnClickListener() {
						@Override
						public void onClick(View v) {
							loadDetail(0);
						}
					});
				}
			}

			@Override
			public void onFinish() {
				// Runs for first and refresh loads alike. It clears the loading view and the pull
				// indicators and updates the load-more footer from hasMore.
				hideLoadingView();
				stopPullLoading();
			};
		});
	}

	/**
	 * Builds the reply-list request and merges in moreParams so the server returns the next page.
	 * A null or empty map sends the base request.
	 */
	public void loadMoreReplies() {
		RequestInfo requestInfo = adapterHelper
				.buildReplyListRequest(AppUtil.getUserToken(this), commentId);
		if (moreParams != null && moreParams.size() > 0) {
			requestInfo.params.putAll(moreParams);
		}
		o2oHelper.get(requestInfo.url, requestInfo.params, new HttpCallback(this) {
			@Override
			protected void onJsonData(JSONObject jsonObject) {
				// Only the reply part is parsed here, through initReplyList, unlike the full
				// constructor used by loadDetail.
				CommentDetailVO mCommentDetailVO = new CommentDetailVO();
				mCommentDetailVO.initReplyList(jsonObject);
				if (mCommentDetailVO != null) {
					hasMore = mCommentDetailVO.is_more;
					moreParams = mCommentDetailVO.more_params;
					// Appends to the list the adapter already holds, so replyList must have been
					// set by loadDetail.
					replyList.addAll(mCommentDetailVO.commentReplyItemList);
					refreshReplyList();
				}
			}

			@Override
			public void onStart() {
				showDefaultLoading();
			}

			@Override
			public void onError(Exception e) {
				super.onError(e);
				stopPullLoading();
				dismissProgressDialog();
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
				stopPullLoading();
			}
		});
	}

	/**
	 * cat chooses the header block. A cat of 1 shows stars and a numeric score. A cat of 2 shows
	 * the like-feels count, the spot title and a like or heartbreak badge. Any other value leaves
	 * these views as the layout set them.
	 */
	private void bindDetail(CommentDetailVO mCommentDetailVO,
			List<CommentContentItemVO> contentItemList) {

		// 评分部分或喜欢部分
		if (mCommentDetailVO.cat == 1) {// 评分
			likeFeelsContainer.setVisibility(View.GONE);
			spotTitleView.setVisibility(View.GONE);
			scoreLayout.setVisibility(View.VISIBLE);
			// The bar gets twice the score, allowing half-star steps. A score of 4 gives progress
			// 8 and the text "4.0".
			scoreRatingBar.setProgress(mCommentDetailVO.score * 2);
			scoreNumView.setText(String.format("%.1f", (float) mCommentDetailVO.score));
			likeLayout.setVisibility(View.GONE);
		} else if (mCommentDetailVO.cat == 2) {// 喜欢度
			likeFeelsContainer.setVisibility(View.VISIBLE);
			likeFeelsText.setText("" + mCommentDetailVO.like_feels);

			spotTitleView.setVisibility(View.VISIBLE);
			spotTitleView.setText(mCommentDetailVO.spot_title);// 项目名称
			
			scoreLayout.setVisibility(View.GONE);
			likeLayout.setVisibility(View.VISIBLE);
			// A feel of 0 shows the heartbreak icon and 1 the like icon. Other values keep the
			// view's existing icon and text.
			if (mCommentDetailVO.feel == 0) {
				likeIconView.setImageResource(R.drawable.o2o_no_like);
				likeTextView.setText("心碎");
			} else if (mCommentDetailVO.feel == 1) {
				likeIconView.setImageResource(R.drawable.o2o_like);
				likeTextView.setText("喜欢");
			}
		}

		// The cover spans the full screen width at 2:1, e.g. 1080x540px, and the image is
		// requested at that same size.
		coverImageView.getLayoutParams().width = AppUtil.getScreenWidth(this);
		coverImageView.getLayoutParams().height = AppUtil.getScreenWidth(this) / 2;
		dialogHelper.displayImage(coverImageView, mCommentDetailVO.cover, AppUtil.getScreenWidth(this), AppUtil.getScreenWidth(this)/2,
				R.drawable.ic_default_large, R.drawable.ic_default_large);
		sceneTitleView.setText(mCommentDetailVO.scene_title);
		dialogHelper.displayImage(avatarView, mCommentDetailVO.user_icon, R.drawable.ic_default_small);
		userNameView.setText(mCommentDetailVO.user_name);
		timeView.setText(mCommentDetailVO.time);

		userNameView.setText(mCommentDetailVO.user_name);
		likesView.setText("" + mCommentDetailVO.likes);
		likesView.setSelected(mCommentDetailVO.is_liked);
		replyView.setText("" + mCommentDetailVO.replies);

		// 内容部分
		renderContent(commentContentView, contentItemList);
		// Replies are bound after the header views are filled.
		refreshReplyList();
	}

	public void renderContent(final LinearLayout mCommentContentView,
			List<CommentContentItemVO> mContentItemList) {
		// Clears the body before rebuilding it, so a reload doesn't stack duplicate content. Null
		// or empty input leaves the container empty.
		mCommentContentView.removeAllViews();

		if (mContentItemList == null || mContentItemList.size() <= 0) {
			return;
		}

		CharSequence data;
		LinearLayout.LayoutParams mLayoutPara;
		final int len = mContentItemList.size();
		for (int i = 0; i < len; i++) {
			CommentContentItemVO contentItem = mContentItemList.get(i);
			// Items are handled by their type string: text, image or link. Any other type adds
			// nothing.
			if (contentItem.type.equals("text")) {
				JellyBeanSpanFixTextView tvTitle = new JellyBeanSpanFixTextView(
						this);
				mLayoutPara = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mLayoutPara.setMargins(contentPadding, contentPadding,
						contentPadding, contentPadding);
				tvTitle.setLayoutParams(mLayoutPara);
				tvTitle.setGravity(Gravity.BOTTOM);
				tvTitle.setTextSize(16);
				// The formatter gets the same size 16 that the view uses.
				data = TextFormatUtil.format(contentItem.data, this, 16);
				tvTitle.setText(data);
				tvTitle.setTextColor(0xFF555555);
				tvTitle.setLineSpacing(5f, 1.2f);
				mCommentContentView.addView(tvTitle);
			}

			if (contentItem.type.equals("image")) {
				// Consecutive image items share one wall: if the last child is already a wall, the
				// image joins it, while text between images starts a new wall. With no children,
				// getChildAt(-1) returns null, which fails the instanceof check and creates the
				// first wall.
				int count = mCommentContentView.getChildCount();
				if (mCommentContentView.getChildAt(count - 1) instanceof O2OImageWallView) {
					final O2OImageWallView iwv = (O2OImageWallView) mCommentContentView
							.getChildAt(count - 1);
					iwv.addImage(contentItem.thumbUrl, contentItem.bigImgUrl, isScrollIdle);
				} else {
					final O2OImageWallView iwv = new O2OImageWallView(this);
					final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(contentPadding, contentPadding,
							contentPadding, contentPadding);
					iwv.setLayoutParams(lp);

					iwv.setParas(imageItemWidth, imageItemHeight, contentPadding,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									// The wall stores each image's index within itself under
									// tag_first. collectImageUrls runs inside the first putExtra,
									// turning that index into a position across all walls and
									// storing it in selectedImageIndex before the next line reads
									// it.
									int index = (Integer) v
											.getTag(R.id.tag_first);
									Intent i = new Intent();
									i.setClass(
											ActivityO2OMyCommentsDetail.this,
											PhotoViewActivity.class);
									i.putExtra(
											"imgUrlList",
											collectImageUrls(mCommentContentView,
													iwv, index));
									i.putExtra("selectIndex",
											selectedImageIndex);
									startActivity(i);
								}
							});

					iwv.addImage(contentItem.thumbUrl, contentItem.bigImgUrl, isScrollIdle);
					mCommentContentView.addView(iwv);
				}
			}

			if (contentItem.type.equals("link")) {
				TextView tvTitle = new TextView(this);
				mLayoutPara = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mLayoutPara.setMargins(contentPadding, contentPadding,
						AppUtil.dip2px(this, 15), contentPadding);
				tvTitle.setLayoutParams(mLayoutPara);
				tvTitle.setTag(-1);
				tvTitle.setTextSize(16);
				tvTitle.setTextColor(0xFF3B86C4);
				if (contentItem.linkTitle != null && contentItem.linkTitle.length() > 0) {
					tvTitle.setText(contentItem.linkTitle);
				} else {
					tvTitle.setText(contentItem.data);
				}
				// The raw data is kept as the tag, so a tap opens it even when a link title is
				// shown instead.
				tvTitle.setTag(contentItem.data);
				tvTitle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UrlHandler.open(ActivityO2OMyCommentsDetail.this,
								(String) v.getTag());
					}
				});
				mCommentContentView.addView(tvTitle);
			}
		}// end for
	}

	// 收集全部大图地址，同时记录所点图片在全部图片中的位置
	public ArrayList<String> collectImageUrls(ViewGroup vg,
			O2OImageWallView selectIw, int index) {
		// Walks the children in order and appends each wall's big-image URLs. selectIndex adds up
		// the child counts of earlier walls, so the tapped wall's offset plus index gives the
		// overall position. Example: a first wall with 3 children and a tap on index 1 of the
		// second wall give 3 + 1 = 4.
		ArrayList<String> list = new ArrayList<String>();
		int n = vg.getChildCount();
		View v;
		int selectIndex = 0;
		for (int i = 0; i < n; i++) {
			v = vg.getChildAt(i);
			if (v instanceof O2OImageWallView) {
				list.addAll(getBigImageList((O2OImageWallView) v));
				if (selectIw == v) {
					selectIndex += index;
					selectedImageIndex = selectIndex;
				}
				selectIndex += ((O2OImageWallView) v).getChildCount();
			}
		}
		return list;
	}

	public ArrayList<String> getBigImageList(O2OImageWallView iv) {
		return iv.getBigImgList();
	}

	/**
	 * Reloads the whole detail without the full-screen loading view, replacing both the header
	 * content and the reply list.
	 */
	@Override
	public void onListViewRefresh() {
		isRefreshing = true;
		loadDetail(1);
	}

	/**
	 * When no more replies were reported, only the indicators are reset and no request is sent.
	 */
	@Override
	public void onListViewLoadMore(int type) {
		isRefreshing = false;
		if (hasMore) {
			loadMoreReplies();
		} else {
			stopPullLoading();
		}
	}

	/**
	 * Ends both the refresh and load-more animations and tells the list whether load-more stays
	 * available.
	 */
	public void stopPullLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.notifyLoadMore(hasMore);
	}

	/**
	 * When opened from the scenic page, the title bar's back area acts like onBackPressed in that
	 * case: it may set the result, then opens the comment list for sceneId.
	 */
	@Override
	public void styleTitleBar() {
		super.styleTitleBar();
		setTitle("评论详情");
		if(fromScenic){
			navViews.leftContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!likesView.isSelected()){
						setResult(RESULT_OK,
								new Intent().putExtra("id", commentId));
					}
					openCommentsList();
				}
			});
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Returns the comment id with RESULT_OK only when the likes view isn't selected.
		if(!likesView.isSelected()){
			setResult(RESULT_OK,
					new Intent().putExtra("id", commentId));
		}
		if(fromScenic){
			openCommentsList();
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * CLEAR_TOP brings an existing comment list in the task to the front and drops activities
	 * above it. This screen then finishes with a slide animation. sceneId is sent as a string.
	 */
	private void openCommentsList(){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, ActivityO2OCommentsList.class);
		intent.putExtra("scene_id","" + sceneId);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// Both the reply button and the reply count open the same reply input for this comment,
		// with fromType 8 and cat "o2o".
		switch (v.getId()) {
		case R.id.btnReply:
			// 回复评论
			Intent intent = new Intent();
			intent.setClass(this, CreateTopicInputActivity.class);
			intent.putExtra("fromType", 8);
			intent.putExtra("cat", "o2o");
			intent.putExtra("article_id", "" + commentId);
			startActivity(intent);
			break;
		case R.id.likes:
			// Asks for the opposite of the current like state.
			toggleLike(!likesView.isSelected());
			break;
		case R.id.avatar:
			openUserPage(userId);
			break;
		case R.id.reply:
			Intent i = new Intent();
			i.setClass(this, CreateTopicInputActivity.class);
			i.putExtra("fromType", 8);
			i.putExtra("cat", "o2o");
			i.putExtra("article_id", "" + commentId);
			startActivity(i);
			break;
		}
	}

	/**
	 * An isChecked of true sends 0 as the last request argument, and false sends 1. On success,
	 * the count comes from the response's likes field, or 0 if it is missing, and the selected
	 * state is flipped.
	 */
	private void toggleLike(boolean isChecked) {
		RequestInfo requestInfo = adapterHelper.buildLikeRequest(commentId, 0, 0,
				isChecked ? 0 : 1);
		o2oHelper.post(requestInfo.url, requestInfo.params, new HttpCallback(this) {

			@Override
			protected void onJsonData(JSONObject jsonObject) {
				int likes = jsonObject.optInt("likes");
				likesView.setText("" + likes);
				if (likesView.isSelected()) {
					likesView.setSelected(false);
				} else {
					likesView.setSelected(true);
				}
			}

			@Override
			public void onStart() {
				showDefaultLoading();
			}

			@Override
			public void onError(Exception e) {
				super.onError(e);			
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
