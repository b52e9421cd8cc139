/*
 * Shows one detail page (an article, a city guide or a record, chosen by the "type" extra) as a
 * pull-to-refresh list of comment pages under a header, with a reply bar that slides away while
 * the list scrolls. onCreate sends the comments request (flag 3) and, for type 2 only, the guide
 * request (flag 11). Both answers return through onResult2, which picks its branch by flag.
 * contentBottom is set once by the layout listener and read by onScrolling and onIdle.
 * guideDetail, filled by the guide answer, is what the share button needs.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.CommentNewVO;
import com.prinodor.mmbang.vo.GuideDetailVO;
import com.prinodor.mmbang.vo.KnowledgeVO;
import com.prinodor.mmbang.widget.BitmapTouchChecker;
import com.prinodor.mmbang.widget.DispatchLayout;
import com.prinodor.mmbang.widget.IrregularReleativeLayout;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

import unnamed.CommentListAdapter;
import unnamed.DensityUtil2;
import unnamed.GuideApi;
import unnamed.LogUtil;
import unnamed.ActivityLauncher;
import unnamed.ShareHelper;
import unnamed.ShareMetrics;
import unnamed.ViewMoveAnimation;
import unnamed.YuerApi;

public class DetailActivity extends BaseActivity implements PullListView.IPullListViewListener,
		PullListView.IPullListViewScrollingListener {

	private DispatchLayout dispatchLayout;
	private PullListView listView;
	private ArrayList<KnowledgeVO.KnowledgeDataVO.KnowledgeDataChapterVO> chapters;
	private CommentListAdapter adapter;
	private IrregularReleativeLayout replyLayout;
	private View headerView;
	/**
	 * Values 1, 2 and 3 choose the page name, the comment category sent to the server and the
	 * header layout.
	 */
	private int type;
	private int page = 1;
	private YuerApi infoRequest;
	private GuideApi cityGuideRequest;
	private String title;
	private int infoId = -1000;
	/**
	 * Resting top of the reply bar in pixels; stays 0 until the first layout pass has run.
	 */
	private int contentBottom = 0;
	private String cityCode;
	/**
	 * Copied from the newest comments page and passed to notifyLoadMore so the list knows whether
	 * to offer more.
	 */
	private boolean hasMore;
	/**
	 * One entry per loaded page, not per comment. The adapter is given this same list, so changes
	 * show after notifyDataSetChanged.
	 */
	private ArrayList<CommentNewVO> comments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_knowledge_detail);

		// getExtras() must not be null here. A missing "id" makes getInt return 0, replacing the
		// -1000 default.
		type = getIntent().getExtras().getInt("type");
		title = getIntent().getExtras().getString("title");
		infoId = getIntent().getExtras().getInt("id");
		cityCode = getIntent().getExtras().getString("city_code");

		cityGuideRequest = new GuideApi(channel);
		infoRequest = new YuerApi(channel);

		setCategoryFromType(type);
		initViews();
		// The list shows its loading state until finishLoading runs on a comments answer.
		showListLoading();

		// Only city guides request a header; type 3 fills its header from extras and the other
		// types keep theirs hidden.
		if (type == 2) {
			loadCityGuide(cityCode, infoId);
		}

		loadComments(infoId, type, page);
	}

	/**
	 * Any other value leaves pageName as the base class set it.
	 */
	private void setCategoryFromType(int mType) {
		if (mType == 1) {
			pageName = "knowledgedetail";
		} else if (mType == 2) {
			pageName = "cityguide";
		} else if (mType == 3) {
			pageName = "myrecord";
		}
	}

	private void initViews() {

		showTitle(title);
		setLeftButtonImages(R.drawable.navi_back,
				R.drawable.navi_back_pressed);
		setRightButtonImages(R.drawable.share_icon, R.drawable.share_icon_pressed);

		dispatchLayout = (DispatchLayout) findViewById(R.id.layout_dispatch);
		listView = (PullListView) findViewById(R.id.list_content);
		replyLayout = (IrregularReleativeLayout) findViewById(R.id.layout_reply);

		chapters = new ArrayList<KnowledgeVO.KnowledgeDataVO.KnowledgeDataChapterVO>();
		comments = new ArrayList<CommentNewVO>();

		// groupIndex picks a loaded page in comments and index picks a comment inside that page's
		// data.
		adapter = new CommentListAdapter(this, comments,
				new CommentListAdapter.OnCommentClickListener() {
			
					@Override
					public void onReplyClicked(int groupIndex, int index) {
						// Nothing happens unless checkLogin returns true.
						if (checkLogin()) {
							CommentNewVO commentNewVO = comments.get(groupIndex);
							if (commentNewVO != null) {
								CommentNewVO.CommentDataVO commentDataVO = commentNewVO.getData().get(index);
								if (commentDataVO != null) {
									Intent intent = new Intent();
									intent.setClass(DetailActivity.this, CreateTopicInputActivity.class);
									intent.putExtra("fromType", 8);
									intent.putExtra("article_id", String.valueOf(infoId));
									if (type == 1) {
										intent.putExtra("cat", "yuer");
									} else if (type == 2) {
										intent.putExtra("cat", "guide");
									} else if (type == 3) {
										intent.putExtra("cat", "record");
									}
									// quote_comment_id makes the input screen reply to this
									// comment; the user name goes along for display there.
									intent.putExtra("quote_comment_id", "" + commentDataVO.get_id());
									intent.putExtra("isReply", true);
									intent.putExtra("username", commentDataVO.getUser_name());
									// Request code 0; onActivityResult ignores the code and
									// reloads page 1 on RESULT_OK.
									startActivityForResult(intent, 0);
								}
							}
						}
					}

					@Override
					public void onCommentClick(int groupIndex, int index) {
						CommentNewVO commentNewVO = comments.get(groupIndex);
						if (commentNewVO != null) {
							CommentNewVO.CommentDataVO commentDataVO = commentNewVO.getData().get(index);
							if (commentDataVO != null) {
								Bundle bundle = new Bundle();
								bundle.putLong("userid", commentDataVO.getUser_id());
								bundle.putString("username", commentDataVO.getUser_name());
								bundle.putString("avatar_url", commentDataVO.getAvatar());
								ActivityLauncher.launchActivity(DetailActivity.this, PersonalActivityNew.class.getName(), bundle, false);
							}
						}
					}
				}, listView);

		// Type 3 shows its header at once from the "itemTitle" and "content" extras. The guide
		// header stays GONE until a successful flag 11 answer.
		if (type == 3) {
			headerView = View.inflate(this, R.layout.micro_comment_header, null);
			TextView tvItemTitle = (TextView)headerView.findViewById(R.id.tv_title);
			TextView tvContent = (TextView)headerView.findViewById(R.id.tv_content);
			tvItemTitle.setText(getIntent().getExtras().getString("itemTitle"));
			tvContent.setText(getIntent().getExtras().getString("content"));
			headerView.setVisibility(View.VISIBLE);
		} else {
			headerView = View.inflate(this,
					R.layout.layout_knowledge_detail_header, null);
			headerView.setVisibility(View.GONE);
		}
		// The header is added before setAdapter, which ListView required before API 19.
		listView.addHeaderView(headerView);

		listView.setAdapter(adapter);
		listView.setPullListViewListener(this);
		listView.setPullListViewScrollingListener(this);

		listView.supportFootHitRefersh(false);	
		listView.supportAutoLoad(true);

		// Waits for the first layout pass, since listView's bottom is not known before it.
		replyLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	/**
	 * Flag 11 routes the answer to the guide branch of onResult2.
	 */
	private void loadCityGuide(String city_code, int city_guides_id) {
		cityGuideRequest.fetchGuide(this, city_code,
				String.valueOf(city_guides_id), getDefaultHandler(),
				11);
	}

	/**
	 * cat falls back to "yuer" for any type other than 2 or 3. Flag 3 routes the answer to the
	 * comments branch.
	 */
	private void loadComments(int info_id, int type, int page) {
		String cat = "yuer";
		if (type == 2) {
			cat = "guide";
		} else if (type == 1) {
			cat = "yuer";
		} else if (type == 3) {
			cat = "record";
		}
		infoRequest.fetchComments(this, info_id, cat, page, getDefaultHandler(),
				3);
	}

	/**
	 * Starts a new top-level comment rather than a reply; only type 3 sends quote_comment_id "0".
	 */
	public void onReplyClicked(View v) {
		if (checkLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, CreateTopicInputActivity.class);
			intent.putExtra("fromType", 8);
			intent.putExtra("article_id", String.valueOf(infoId));
			if (type == 1) {
				intent.putExtra("cat", "yuer");
			} else if (type == 2) {
				intent.putExtra("cat", "guide");
			} else if (type == 3) {
				intent.putExtra("cat", "record");
				intent.putExtra("quote_comment_id", "0");
			}
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Any NullPointerException thrown while removing the listener is swallowed. Nulling the
		// field makes the removal run at most once.
		try {
			if (layoutListener != null) {
				replyLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
				layoutListener = null;
			}
		} catch (NullPointerException e) {

		}

		if (comments != null) {
			comments.clear();
			comments = null;
		}
		if (chapters != null) {
			chapters.clear();
			chapters = null;
		}
	}

	@Override
	protected void onListIdle() {
		super.onListIdle();
		// Redraws the comment rows whenever the base class reports the list has gone idle.
		adapter.notifyDataSetChanged();
		LogUtil.logError("updateListViewWhenIdle", "notifyDataSetChanged");
	}

	/**
	 * Stops both the refresh and load-more indicators, because either may have started the
	 * request.
	 */
	public void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		listView.notifyLoadMore(hasMore);
	}

	public void showListLoading() {
		listView.initLoading();
	}

	@Override
	public void onListViewRefresh() {
		// The answer's URL then contains "&page=1&", so onResult2 clears the old pages before
		// adding this one.
		page = 1;
		loadComments(infoId, type, page);
	}

	@Override
	public void onListViewLoadMore(int type) {
		// page is advanced on every load-more, but it is reset to 1 when nothing is loaded yet.
		page++;
        if (null == comments || comments.size() <= 0) {
            page = 1;
            loadComments(infoId, this.type, page);
            return;
        }
		if (comments != null) {
			// the next page number follows the count of pages already loaded
			if (comments.get(comments.size() - 1).isIs_more()) {
				// With 2 pages loaded and the last one marked is_more, page 3 is requested. When
				// is_more is false no request is sent.
				loadComments(infoId, this.type, comments.size() + 1);
			}
		}
	}

	/**
	 * Null until a successful guide answer; onRightNaviBtnClick shares nothing while it is null.
	 */
	GuideDetailVO guideDetail;

	@Override
	public void onScrolling() {
		dispatchLayout.setPullDirection(1);
		int h = DensityUtil2.dip2px(this, 53);
		int to_top = contentBottom + h
				- DensityUtil2.dip2px(this, 10);
		if (replyLayout.getTop() != to_top) {
			ViewMoveAnimation translateAnimation = new ViewMoveAnimation(
					replyLayout);
			translateAnimation.setAnimationBounds(0, contentBottom, 0, to_top,
					300);
			replyLayout.startAnimation(translateAnimation);
		}
	}

	@Override
	public void onIdle() {
		dispatchLayout.setPullDirection(2);
		int h = DensityUtil2.dip2px(this, 53);
		int from_top = contentBottom + h
				- DensityUtil2.dip2px(this, 10);
		if (replyLayout.getTop() != contentBottom) {
			ViewMoveAnimation translateAnimation = new ViewMoveAnimation(
					replyLayout);
			translateAnimation.setAnimationBounds(0, from_top, 0, contentBottom,
					300);
			replyLayout.startAnimation(translateAnimation);
		}
	}

	@Override
	public void onBottom() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted, so any result-OK return from the comment input reloads the
		// first page.
		if (resultCode == RESULT_OK) {
			loadComments(infoId, type, 1);
		}
	}

	/**
	 * Removes itself on its first call, so the measurements below are taken once, after the list
	 * has its final bottom.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			ViewTreeObserver obs = replyLayout.getViewTreeObserver();
			if (obs != null) {
				obs.removeGlobalOnLayoutListener(this);
			}

			// The bar rests 53dp above the list bottom, e.g. a list bottom at 1000px with density
			// 2 gives 894.
			contentBottom = listView.getBottom() - DensityUtil2.dip2px(DetailActivity.this, 53);
			replyLayout.setDrawingCacheEnabled(true);
			replyLayout.buildDrawingCache();
			// A bitmap of the bar's current drawing is handed to the bar as its touch checker.
			replyLayout.setTouchChecker(new BitmapTouchChecker(replyLayout.getDrawingCache()));
		}
	};

	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url,
			String jsonResult, boolean fromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		// The progress dialog is dismissed for every answer, whatever its flag.
		dismissProgressDialog();

		switch (flag) {
		case 3:
			try {
                CommentNewVO commentNewVO = CommentNewVO.buildFromJson(jsonResult);
                // A page with no data shows the server message, or a fixed text if nothing could
                // be parsed, and ends the loading state without changing the list.
                if (commentNewVO == null || commentNewVO.getData() == null) {
                    if (commentNewVO != null) {
                        showToast(commentNewVO.getMessage());
                    } else {
                        showToast("唉！失败喽！");
                    }
                    finishLoading();
                    break;
                }

                // Whether this is a first page is judged only from the request URL text.
                if (url.contains("&page=1&")) {
                    comments.clear();
                }

                hasMore = commentNewVO.isIs_more();

                comments.add(commentNewVO);

                adapter.notifyDataSetChanged();
                finishLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
			break;

		case 11:
			// Uses the same first-page URL test as the comments branch.
			if (url.contains("&page=1&")) {
				adapter.clear();
			}

			guideDetail = GuideDetailVO.buildFromJson(jsonResult);

			if (guideDetail != null) {
				if (guideDetail.success) {
					headerView.setVisibility(View.VISIBLE);

					// The light style is switched on before the guide is bound into headerView.
					if (!adapter.lightStyle) {
						adapter.lightStyle = true;
					}
					adapter.bindGuideHeader(guideDetail, headerView);

					// A non-empty category from the guide replaces the title that came in the
					// extras.
					if (!TextUtils.isEmpty(guideDetail.cat)) {
						showTitle(guideDetail.cat);
					}
				} else {
					showToast(guideDetail.message);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRightNaviBtnClick(View v) {
		super.onRightNaviBtnClick(v);

		// Shares the guide title and URL; the listener is tagged with pageName, infoId and 1.
		if (guideDetail != null) {
			ShareHelper.shareWithCopyLink(this, guideDetail.title, guideDetail.title
					+ "  @示例品牌 ", guideDetail.title + "  @示例品牌 ", guideDetail.url, null,
					ShareMetrics.createShareListener(pageName, ""+infoId, 1));
		}
	}
}
