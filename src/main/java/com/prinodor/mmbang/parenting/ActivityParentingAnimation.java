/*
 * Shows one parenting animation as pages turned with a curl effect. initViews2 creates two
 * screen-sized bitmaps with canvases; PageCurl draws pages into them and FlipWidget shows and
 * animates them. initData reads the item from the intent, and loadAnimation fetches its JSON, then
 * rebuilds the page data and the episode list in the sliding drawer. onTouch runs each gesture: a
 * press redraws the current page, and a move past 50 px starts a flip if PageCurl allows that
 * direction. A release completes the flip, toggles the drawer, shares, or offers the previous or
 * next episode after a blocked drag.
 */
package com.prinodor.mmbang.parenting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.parenting.vo.AnimationVo;
import com.prinodor.mmbang.parenting.vo.ParentingItemVO;
import com.prinodor.mmbang.parenting.widget.FlipWidget;
import com.prinodor.mmbang.parenting.widget.MultiDirectionSlidingDrawer;
import unnamed.ShareEngine;
import com.prinodor.mmbang.sdk.share.ShareSDKParam;

import org.json.JSONObject;

import unnamed.AnimationListAdapter;
import unnamed.JsonRequestCallback;
import unnamed.PageCurl;
import unnamed.RequestInfo;
import unnamed.StatisticsUtil;
import unnamed.AppPreferences;

/**
 * 育儿动画详细
 * 
 */
public class ActivityParentingAnimation extends BaseParentingActivity implements View.OnTouchListener,
		AdapterView.OnItemClickListener, PageCurl.Callback {

	private PageCurl pageCurl;

	/**
	 * Set once the finger moves more than 50 px from the press point; reset on every ACTION_DOWN.
	 */
	private boolean dragStarted;

	/**
	 * Set when a started drag points where PageCurl cannot flip; from then on the gesture is not
	 * forwarded to the widget, and the release may offer another episode.
	 */
	private boolean dragBlocked;

	/**
	 * Slide distance for every drawer show/hide animation.
	 */
	private int swingHeight;

	private LayoutInflater inflater;

	/**
	 * Raw screen coordinates; the x values of downPoint and upPoint decide the swipe direction
	 * when another episode is offered.
	 */
	private PointF downPoint = new PointF();

	private PointF upPoint = new PointF();

	private ParentingItemVO.PhotoItemVO photoItem;

	private String detailUrl;

	private AnimationVo animationData;

	private ListView listView;

	private TextView emptyView;

	private AnimationListAdapter adapter;

	// sharesdk sdk启动类
	private ShareEngine shareEngine;

	private FlipWidget flipWidget;

	private FrameLayout rootLayout;

	private Bitmap frontBitmap;

	private Bitmap backBitmap;

	private Canvas frontCanvas;

	private Canvas backCanvas;

	private MultiDirectionSlidingDrawer drawer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate because requestWindowFeature has to run before any content
		// view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		StatisticsUtil.trackEvent(ActivityParentingAnimation.this, "TrackingKnowledge_Page_Cartoon");
	}

	@Override
	protected void initViews2() {
		shareEngine = new ShareEngine(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		// init pagecurl bitmap
		frontBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		backBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		// init flip widget
		flipWidget = new FlipWidget(this, w, h, pageCurl);
		// Until data arrives, the widget shows the front bitmap on both sides.
		flipWidget.setBitmaps(frontBitmap, frontBitmap);
		// init pagecurl
		frontCanvas = new Canvas();
		frontCanvas.setBitmap(frontBitmap);
		backCanvas = new Canvas();
		backCanvas.setBitmap(backBitmap);
		pageCurl = new PageCurl(w, h, this);
		pageCurl.setCallback(this);
		pageCurl.drawPage(frontCanvas, true, null);
		// add pagecurl view
		inflater = LayoutInflater.from(this);
		rootLayout = (FrameLayout)inflater.inflate(R.layout.activity_parenting_animation, null);
		rootLayout.addView(flipWidget, 0);
		// First launch remind
		boolean isRemind = AppPreferences.hasShownAnimationRemind(this);
		// On first launch an overlay covers the page and flipping is disabled; OK removes the
		// overlay, re-enables flipping and stores the flag so the overlay is not shown again.
		if (!isRemind) {
			final View remindView = inflater.inflate(R.layout.parenting_animation_remind, null);
			remindView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						rootLayout.removeView(remindView);
						flipWidget.setEnabled(true);
						AppPreferences.setAnimationRemindShown((Context) ActivityParentingAnimation.this, true);
					}
				});
			flipWidget.setEnabled(false);
			rootLayout.addView(remindView);
		}

		setContentView(rootLayout);

		drawer = (MultiDirectionSlidingDrawer)rootLayout.findViewById(R.id.overflow_rl);
		rootLayout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView)rootLayout.findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		
		emptyView = (TextView)rootLayout.findViewById(R.id.empty_view);

		flipWidget.setOnTouchListener(this);
		swingHeight = getResources().getDrawable(R.drawable.im_swing).getIntrinsicHeight();
	}

	@Override
	public boolean shouldShowTitle() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back closes an expanded drawer first; otherwise the activity finishes without calling
		// super.
		if (drawer != null && drawer.mExpanded) {
			drawer.close();
		} else {
			finish();
		}
	}

	@Override
	protected void initData() {
		// Expects a PhotoItemVO under this extra; its detailUrl and userSeq feed every later load.
		photoItem = (ParentingItemVO.PhotoItemVO)getIntent().getSerializableExtra("parenting_item_vo");

		detailUrl = photoItem.detailUrl;
		loadAnimation(detailUrl);
	}

	private void loadAnimation(String url) {

		RequestInfo requestInfo = new RequestInfo();
		requestInfo.url = url;
		// 把userId带入请求地址中
		requestInfo.params.put("user_seq", photoItem.userSeq + "");

		httpHelper.get(requestInfo.url, requestInfo.params, new JsonRequestCallback(this) {

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			protected void onJsonData(JSONObject data) {
				// One AnimationVo is kept for the activity's lifetime; later responses refill it
				// through initData.
				if (animationData == null) {
					animationData = new AnimationVo(data);
				} else {
					animationData.initData(data);
				}
				// Cache and state are reset before the new data is set, so pages from the previous
				// episode are not reused.
				pageCurl.clearCache();
				pageCurl.resetState();
				pageCurl.setData(animationData);
				refreshPages();
				
				if (adapter == null) {
					adapter = new AnimationListAdapter(ActivityParentingAnimation.this, animationData.mItems);
					listView.setAdapter(adapter);
				} else {
					adapter.updateItems(animationData.mItems);
				}
				listView.setEmptyView(emptyView);
			}

			@Override
			public void onError(Exception e) {
				super.onError(e);
				// The default page is drawn only if nothing has loaded yet; a failed episode
				// switch leaves the current pages showing.
				if (animationData == null) {
					if(pageCurl!=null){
						pageCurl.drawDefaultPage(frontCanvas);
					}
				}
			}

			@Override
			public void onFinish() {
				hideLoadingView();
			}
		});
	}

	/**
	 * Draws the current page into both canvases, then hands both bitmaps to the widget.
	 */
	private void refreshPages() {
		if (pageCurl != null) {
			pageCurl.drawPage(frontCanvas, true, null);
			pageCurl.drawPage(backCanvas, true, null);
			flipWidget.setBitmaps(frontBitmap, backBitmap);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consume = true;
		// Before data loads, touches only toggle the drawer on release, and every event is
		// consumed.
		if (animationData == null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (drawer.getVisibility() == View.VISIBLE) {
					slideDrawer(false);
				} else if ((!dragStarted && drawer.getVisibility() == View.GONE)
						|| (!dragBlocked && pageCurl.hasNextPage())) {
					slideDrawer(true);
				}
			}
			return consume;
		}
		// Flipping works only for touches on the flip widget while the drawer is not expanded.
		if (v == flipWidget && !drawer.getViewExpandState() && animationData != null) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downPoint.set(event.getRawX(), event.getRawY());
					dragStarted = false;
					dragBlocked = false;
					flipWidget.setRefresh(false);
					pageCurl.drawPage(frontCanvas, false, backBitmap);
				break;
				case MotionEvent.ACTION_MOVE:
					if (!dragStarted && !dragBlocked) {
						// Straight-line distance; for example, 30 px across and 40 px down gives
						// exactly 50, which is not yet a drag.
						float moveDis = (float)Math.sqrt((event.getRawX() - downPoint.x)
								* (event.getRawX() - downPoint.x) + (event.getRawY() - downPoint.y)
								* (event.getRawY() - downPoint.y));
						if (moveDis > 50.0f) {
							dragStarted = true;
							// The direction comes from the raw x at the moment the threshold is
							// crossed; calcCornerXY then lets the widget's DragToRight decide
							// which PageCurl check applies.
							boolean dragLeft = event.getRawX() - downPoint.x < 0;
							flipWidget.calcCornerXY(event.getX(), event.getY(), dragLeft);
							boolean dragToRight = flipWidget.DragToRight();
							if (dragToRight) {
								if (pageCurl.canFlipLeft()) {
									flipWidget.setRefresh(true);
									flipWidget.abortAnimation();
									pageCurl.drawPage(backCanvas, true, null);
								} else {
									flipWidget.setRefresh(false);
									dragBlocked = true;
									// dragBlocked stays set, so later moves skip this check and
									// nothing reaches the widget until the next press.
									return false;
								}
							} else {
								if (pageCurl.canFlipRight()) {
									flipWidget.setRefresh(true);
									flipWidget.abortAnimation();
									pageCurl.drawPage(backCanvas, true, null);
								} else {
									flipWidget.setRefresh(false);
									dragBlocked = true;
									return false;
								}
							}
						}
					}
				break;
				case MotionEvent.ACTION_UP:
					upPoint.set(event.getRawX(), event.getRawY());
					// When a live drag ends and the widget reports it cannot drag over, the back
					// page is redrawn if PageCurl allows that direction, then both pages are
					// refreshed.
					if (!dragBlocked && dragStarted && !flipWidget.canDragOver()) {
						if (flipWidget.DragToRight()) {
							if (pageCurl.canFlipRight()) {
								pageCurl.drawPage(backCanvas, true, null);
							}
						} else {
							if (pageCurl.canFlipLeft()) {
								pageCurl.drawPage(backCanvas, true, null);
							}
						}
						refreshPages();
					}
					if (!dragBlocked && dragStarted) {
						flipWidget.setRefresh(true);
					} else {
						flipWidget.setRefresh(false);
					}

					// Release priority: a tap in PageCurl's corner while a next page exists
					// shares; otherwise a visible drawer hides; otherwise the drawer shows after a
					// tap with it hidden, or after an unblocked drag while a next page exists.
					if (pageCurl.hasNextPage() && !dragStarted && pageCurl.isPointInCorner(event.getRawX(), event.getRawY())) {
						shareAnimation();
					} else if (drawer.getVisibility() == View.VISIBLE) {
						slideDrawer(false);
					} else if ((!dragStarted && drawer.getVisibility() == View.GONE)
							|| (!dragBlocked && pageCurl.hasNextPage())) {
						slideDrawer(true);
					}

					// After a blocked drag, the neighbouring episode is looked up; an out-of-range
					// index only shows a toast matching the finger's direction.
					if (dragStarted && dragBlocked) {
						boolean dragToRight = flipWidget.DragToRight();
						int idx = findReleaseIndex(dragToRight);
						if (idx < 0 || idx >= animationData.mRelease.size()) {
							if (pageCurl.hasPrevPage() && downPoint.x < upPoint.x) {
								Toast.makeText(this, getString(R.string.no_pre_anim), Toast.LENGTH_SHORT).show();
							} else if (pageCurl.hasNextPage() && downPoint.x > upPoint.x) {
								Toast.makeText(this, getString(R.string.no_next_anim), Toast.LENGTH_SHORT).show();
							}
							break;
						}

						// The dialog appears only when the finger's direction agrees with
						// PageCurl's prev/next flag, and its message names the previous or next
						// episode.
						if ((pageCurl.hasPrevPage() && downPoint.x < upPoint.x)
								|| (pageCurl.hasNextPage() && downPoint.x > upPoint.x)) {
							AnimationVo.Episode i = animationData.mRelease.get(idx);
							String msg = null;
							if (pageCurl.hasPrevPage() && downPoint.x < upPoint.x) {
								msg = "上一期：" + i.title;
							} else {
								msg = "下一期：" + i.title;
							}
							showReleaseDialog(msg, i.url);
						}
					}

				break;
				default:
				break;
			}

			// Forward the drag to the flip widget
			if (dragStarted && !dragBlocked) {
				flipWidget.doTouchEvent(event);
			}

		}
		return consume;
	}

	private void showReleaseDialog(String msg, final String url) {
		AlertDialog dlg = new AlertDialog.Builder(this).setMessage(msg)
				.setPositiveButton(R.string.go_see, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								loadAnimation(url);
							}
						}).setNegativeButton(R.string.no_see, null).create();
		// The positive button loads the chosen episode's url; the negative button and an outside
		// touch just dismiss the dialog.
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
	}

	/**
	 * find pre/next animation url
	 * 
	 * @return -1, no pre/next animation, or index in mRelease
	 * @param dragToRight
	 */
	private int findReleaseIndex(boolean dragToRight) {
		if (animationData != null) {
			// check for pre/next animation data
			for (int i = 0; i < animationData.mRelease.size(); i++) {
				AnimationVo.Episode release = animationData.mRelease.get(i);
				if (animationData._id == release.id) {
					// now, found the index
					return dragToRight ? i - 1 : i + 1;
				}
			}
		}
		return -1;
	}

	/**
	 * 分享
	 */
	private void shareAnimation() {

		StatisticsUtil.trackEvent(ActivityParentingAnimation.this, "TrackingKnowledge_Btn_CartoonShare");
		// Nothing is shared without data or with an empty image list; the title is used as both
		// title and content, and the thumb as the image.
		if (animationData == null || animationData.images.size() == 0) {
			return;
		}

		String urlImage = animationData.thumb;

		String content = animationData.title;
		new ShareSDKParam().startShare(animationData.title, content, "", animationData.share_url, urlImage, shareEngine);
	}

	private void slideDrawer(boolean expand) {
		TranslateAnimation autoTranslateAnm = null;
		// Visibility changes at once, then a 200 ms slide moves the drawer by swingHeight: down
		// into place when expanding, up out of view when collapsing.
		if (expand) {
			drawer.setVisibility(View.VISIBLE);
			autoTranslateAnm = new TranslateAnimation(0, 0, -swingHeight, 0);
			autoTranslateAnm.setDuration(200);
			drawer.startAnimation(autoTranslateAnm);
		} else {
			drawer.setVisibility(View.GONE);
			autoTranslateAnm = new TranslateAnimation(0, 0, 0, -swingHeight);
			autoTranslateAnm.setDuration(200);
			drawer.startAnimation(autoTranslateAnm);
		}
	}

	@Override
	public void onPageDraw(Canvas canvas) {
		if (flipWidget != null) {
			// PageCurl callback after a page draw; it re-sends both bitmaps so the widget shows
			// the new content.
			flipWidget.setBitmaps(frontBitmap, backBitmap);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		AnimationVo.Episode item = (AnimationVo.Episode)parent.getItemAtPosition(position);
		// Only released entries (noticeType 0) with a url can be opened.
		if (item.url != null && item.noticeType == 0) {
			loadAnimation(item.url);
			// After loading the tapped episode, the drawer is closed if expanded and hidden with
			// the same slide-up as slideDrawer(false).
			if (null != drawer && drawer.mExpanded) {
				drawer.close();
			}
			drawer.setVisibility(View.GONE);
			TranslateAnimation autoTranslateAnm = new TranslateAnimation(0, 0, 0, -swingHeight);
			autoTranslateAnm.setDuration(200);
			drawer.startAnimation(autoTranslateAnm);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// PageCurl is released and its cache cleared before the bitmaps it draws into are
		// recycled.
		if (pageCurl != null) {
			pageCurl.release();
			pageCurl.clearCache();
		}
		if (frontBitmap != null) {
			frontBitmap.recycle();
		}
		if (backBitmap != null) {
			backBitmap.recycle();
		}
	}
}
