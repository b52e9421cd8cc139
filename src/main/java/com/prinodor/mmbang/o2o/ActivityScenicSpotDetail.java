/*
 * Shows one scenic spot. initData fetches the spot by the "id" extra, and applySpotDetail fills
 * the header images, the attribute rows, the footprint counts and a picture wall, then opens the
 * first of three fragment tabs. The picture wall is built in two passes: layoutPicWall scales each
 * row the server defines to the screen width, and buildPicWallRows turns the rows into views. Both
 * passes run again for each page that loadMorePictures fetches with the moreParams map left by the
 * previous response, and loadVisiblePictures loads or releases images by scroll position. A popup
 * panel of operation buttons animates open and closed from the add button, while the title bar,
 * back key and handler share the collected, fromScenic and footprintStatus state to decide
 * favourites, footprints and where the activity returns.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.o2o.vo.Cover;
import com.prinodor.mmbang.o2o.vo.Gallery;
import com.prinodor.mmbang.o2o.vo.ImageBox;
import com.prinodor.mmbang.o2o.vo.ItemPicWall;
import com.prinodor.mmbang.o2o.vo.Param;
import com.prinodor.mmbang.o2o.vo.Preview;
import com.prinodor.mmbang.o2o.vo.ScenicSpotCommentVO;
import com.prinodor.mmbang.o2o.vo.ScenicSpotDetailVO;
import com.prinodor.mmbang.o2o.vo.Share;
import com.prinodor.mmbang.o2o.widget.PicWallScrollView;
import com.prinodor.mmbang.o2o.widget.UpAndDownSlidinglayout;
import com.prinodor.mmbang.o2o.widget.VerticalScrollView;
import unnamed.ShareEngine;
import com.prinodor.mmbang.sdk.share.ShareSDKParam;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.RequestInfo;
import unnamed.ImageLoader;
import unnamed.IntroFragment;
import unnamed.HappyTimeFragment;
import unnamed.PicListFragment;
import unnamed.ImageBoxFragment;
import unnamed.AppUtil;
import unnamed.JsonParser;
import unnamed.AppPreferences;
import unnamed.StatisticsUtil;
import unnamed.ToastUtil;

public class ActivityScenicSpotDetail extends BaseO2OActivity implements
		View.OnClickListener {
	private ImageButton up;
	private ImageButton down;
	private ScenicSpotDetailVO detail;
	private ImageView header;
	private ImageView upContentImageView;
	private ImageView firstHeaderImageView;
	private LinearLayout picWall;
	private LinearLayout pattrs;
	private PicWallScrollView pwscrollview;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private View vertical;
	/**
	 * Values sent with the next picture page request; replaced by readPreviewParams and
	 * readMoreParams, and not set before either has run.
	 */
	private Map<String, Object> moreParams;

	/**
	 * Every loaded picture in position order; the image box and loadVisiblePictures both index
	 * into it with a picture's position.
	 */
	private ArrayList<ItemPicWall> items;
	private Preview preview;
	private int sceneId;
	private Share share;
	public Gallery gallery;
	private HappyTimeFragment fragment2;
	/**
	 * hasMore comes from the server; noMoreData records that one request was already made after
	 * hasMore turned false; loadingMore drops bottom hits while a page request is in flight.
	 */
	private boolean hasMore;
	private boolean unusedFlag = false;
	private boolean noMoreData = false;
	private boolean loadingMore = false;
	public ScenicSpotCommentVO comment;

	private IntroFragment fragment1;

	private PicListFragment fragment3;

	public UpAndDownSlidinglayout slidingLayout;
	public int currentTab;
	private RelativeLayout operationRootView;
	private FrameLayout firstButtonContainers;
	private FrameLayout secondButtonContainers;
	private ImageView addRotationImageView;
	private RelativeLayout rl_want_go;
	private RelativeLayout rl_already_go;
	private TextView addCommentsTextView;
	private TextView addPicTextView;
	private TextView wantGoAgainTextView;
	private PopupWindow popup;
	private View addView;
	private View rootView;
	private TextView tv_want_to_go;
	private TextView tv_already_go;
	/**
	 * True until the first open of the panel sizes the popup and records popupTop.
	 */
	private boolean isFristLoad;
	private int popupTop;
	private String spotTitle;
	private String sceneTile;
	public FrameLayout fragmentContainer;
	/**
	 * Screen height minus 50 dp, set by the runnable posted in findViews once the container has
	 * been laid out.
	 */
	public int contentHeight;
	private ImageView addImageView;
	private TextView tab1TextView;
	private TextView tab2TextView;
	private TextView tab3TextView;
	private View coverBg;
	private VerticalScrollView scrollView;
	private LinearLayout tab1Button;
	private LinearLayout tab2Button;
	private LinearLayout tab3Button;
	public View bottomView;
	private ShareEngine shareSDKEngine;
	private int loadOffset = 0;
	/**
	 * Scratch rects reused by animateOperationPanel through measureRelativeRect, so each animation
	 * overwrites them.
	 */
	private RectF buttonRect = new RectF();
	private RectF containerRect = new RectF();
	private boolean fromScenic;
	/**
	 * Sources of the pictures in items, appended in the same order by layoutPicWall.
	 */
	private ArrayList<String> picSources;
	private int toPlayCount = 0;
	private int playedCount = 0;
	/**
	 * Footprint status from the server, moved by one on each want-again tap; onClick maps it to
	 * the selected state of that button.
	 */
	private int footprintStatus;
	/**
	 * Tab fragments by key, so every tab switch can hide all of them before showing one.
	 */
	private HashMap<String, Fragment> fragments = new HashMap<String, Fragment>();

	private ImageView guideHandImageView;
	private RelativeLayout guideOverlayLayout;
	private ImageView guideTextImageView;

	private int screenHeight;

	private String unusedText = null;

	@Override
	protected void initViews() {
		// rootView is kept because animateOperationPanel anchors the popup to it. slidingLayout,
		// which initData hides, is looked up in findViews.
		this.rootView = getLayoutInflater().inflate(
				R.layout.activity_scenicspotdetail, null);
		displayHeight = getResources().getDisplayMetrics().heightPixels;
		sceneId = getIntent().getIntExtra("scene_id", -1);
		setContentView(this.rootView);
		initTitleBar();
		findViews();
		initPopupWindow();
	}

	@Override
	protected void initData() {
		shareSDKEngine = new ShareEngine(ActivityScenicSpotDetail.this);
		isFristLoad = true;
		// The id extra is turned into a string, so a missing extra becomes "-1" and the activity
		// finishes without sending any request.
		String id = "" + getIntent().getIntExtra("id", -1);
		fromScenic = getIntent().getBooleanExtra("from_scenic", false);
		if ("-1".equals(id)) {
			finish();
		} else {
			// Fresh lists are made on every call, including a retry from the error view, so
			// picture positions start at 0 for the first page.
			picSources = new ArrayList<String>();
			items = new ArrayList<ItemPicWall>();
			slidingLayout.setVisibility(View.INVISIBLE);

			// moreParams is whatever readPreviewParams last stored; it is still null on the first
			// call because only the JSON readers assign it.
			RequestInfo info = adapterHelper.spotDetailRequest(this, id, moreParams);
			o2oHelper.get(info.url, info.params, new HttpCallback(this) {
				@Override
				public void onStart() {
					showLoadingWithTip(null, "正在加载，请稍候...");
				}

				@Override
				protected void onJsonData(JSONObject jsonObject) {
					hideAllStatusViews();
					// The detail is applied before slidingLayout is made visible, so the content
					// appears fully built.
					applySpotDetail(jsonObject);
					slidingLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError(Exception e) {
					super.onError(e);
					// Both an error and a failed reply replace the page with a retry view whose
					// button simply runs initData again.
					showErrorViewWithTip(null, "点击按钮，重新加载", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							initData();
						}
					});
				}

				@Override
				public void onFailed(JSONObject jsonObject) {
					showErrorViewWithTip(null, "点击按钮，重新加载", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							initData();
						}
					});
				}

				@Override
				public void onFinish() {
					hideLoadingView();
				}
			});
		}
	}

	protected void fillParamViews() {
		// Each Param appends one inflated row to pattrs, in the order the server lists them.
		if (this.detail != null) {
			tv1.setText(detail.getTitle());
			List<Param> params = detail.getParams();
			for (Param param : params) {
				// Type 3 is drawn as a score, so its value must parse as a float or parseFloat
				// throws. With "4.5" the text reads 4.5 and the progress is 45; the "#.0" pattern
				// prints 0.5 as .5. Every other type shows key and value as plain text.
				if (param.getType() == 3) {
					LinearLayout ll_type3 = (LinearLayout) View.inflate(
							getApplicationContext(),
							R.layout.o2o_spotdetail_content_param_progress,
							null);
					TextView tv1_type3 = (TextView) ll_type3
							.findViewById(R.id.tv1_type3);
					ProgressBar progressBar = (ProgressBar) ll_type3
							.findViewById(R.id.progress);
					TextView tv2_type3 = (TextView) ll_type3
							.findViewById(R.id.tv2_type3);
					DecimalFormat df = new DecimalFormat("#.0");
					tv1_type3.setText(param.getKey());
					tv2_type3.setText(df.format(Float.parseFloat(param
							.getValue())));
					progressBar.setProgress((int) (Float.parseFloat(param
							.getValue()) * 10));
					pattrs.addView(ll_type3);
				} else {
					LinearLayout ll_type = (LinearLayout) View.inflate(
							getApplicationContext(),
							R.layout.o2o_spotdetail_content_param_text, null);
					TextView tv1_type = (TextView) ll_type
							.findViewById(R.id.tv1_type);
					TextView tv2_type = (TextView) ll_type
							.findViewById(R.id.tv2_type);
					tv1_type.setText(param.getKey());
					tv2_type.setText(param.getValue());
					pattrs.addView(ll_type);
				}
			}
		}

	}

	private void readPreviewParams(JSONObject jsonObject) {
		// If preview or more_params is missing, get throws, the trace is printed and moreParams
		// keeps its previous value.
		try {
			JSONObject previewParams = (JSONObject) ((JSONObject) jsonObject
					.get("preview")).get("more_params");
			Iterator<String> keys = previewParams.keys();
			moreParams = new HashMap<String, Object>();
			while (keys.hasNext()) {
				String json_key = keys.next();
				Object json_value = previewParams.get(json_key);
				if (json_value == null) {
					json_value = "";
				}
				moreParams.put(json_key, json_value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void readMoreParams(JSONObject jsonObject) {
		try {
			// Same copy as readPreviewParams, but from the top-level more_params of a load-more
			// reply, so each page request sends the values the previous page returned.
			JSONObject previewParams = (JSONObject) jsonObject.get("more_params");
			Iterator<String> keys = previewParams.keys();
			moreParams = new HashMap<String, Object>();
			while (keys.hasNext()) {
				String json_key = keys.next();
				Object json_value = previewParams.get(json_key);
				if (json_value == null) {
					json_value = "";
				}
				moreParams.put(json_key, json_value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按分隔位置把图片分行，每行图片缩放到同一高度并铺满屏宽
	 */
	private List<ItemPicWall> layoutPicWall(List<Integer> dividers,
			List<ItemPicWall> picWallItems) {

		// 新图片的位置接在已加载的图片之后
		int total = items.size();
		// Numbering continues from items.size(), so each new picture's position is its index in
		// items.
		for (int i = 0; i < picWallItems.size(); i++) {
			ItemPicWall item = picWallItems.get(i);
			item.setPosition(i + total);
			picSources.add(item.getSource());
			items.add(item);
		}
		int top = 0;
		int bottom = 0;
		List<ItemPicWall> picWallItemsWithType = new ArrayList<ItemPicWall>();

		// Each entry of dividers is the start index of a row within this batch; a row ends at the
		// next divider or, for the last row, at the end of the batch.
		for (int i = 0; i < dividers.size(); i++) {
			top = dividers.get(i);
			bottom = 0;

			if (i + 1 == dividers.size()) {
				bottom = picWallItems.size();
			} else {
				bottom = dividers.get(i + 1);
			}

			float whscall = 0;
			int sw = 0;
			for (int j = top; j < bottom; j++) {
				Resources r = this.getResources();
				// The width left for pictures is the screen width minus 2 pixels per neighbouring
				// pair. Dividing it by the sum of width/height ratios gives one common row height
				// whose scaled widths add up to that width. Example: on a 1080-pixel screen a row
				// of 400x300 and 300x300 gets sw 1078 and a ratio sum of 2.333, so the height is
				// 462 and the widths are 616 and 462.
				sw = r.getDisplayMetrics().widthPixels - (bottom - top - 1) * 2;
				ItemPicWall item = picWallItems.get(j);
				int w = item.getW();
				int h = item.getH();
				whscall += ((float) (w) / h);
			}

			float perLineHeight = sw / whscall;
			for (int j = top; j < bottom; j++) {
				ItemPicWall item = picWallItems.get(j);
				int w = item.getW();
				int h = item.getH();
				whscall = (float) (w) / h;
				float newWidth = perLineHeight * whscall;

				item.setW2(newWidth);
				item.setH2(perLineHeight);
				// The row index is stored as the type; buildPicWallRows closes a row wherever this
				// value changes between neighbours.
				item.setType(i);
				picWallItemsWithType.add(item);
			}
		}

		return picWallItemsWithType;
	}

	protected void buildPicWallRows(List<ItemPicWall> picWallItemsWithType) {
		// Rows are recognised only by a change in type between neighbours, and the last item is
		// given a next type one higher, so the final row always closes. Each closed row goes in
		// after a fresh 2-pixel horizontal cutline, so picWall reads cutline, row, cutline, row,
		// and ll is reset for the next row.
		if (picWallItemsWithType.size() > 0) {
			Resources r = this.getResources();
			displayWidth = r.getDisplayMetrics().widthPixels;
			int itemType = -1;
			int nextItemType = 0;

			LinearLayout ll = null;

			for (int i = 0; i < picWallItemsWithType.size(); i++) {
				ItemPicWall item = picWallItemsWithType.get(i);
				itemType = picWallItemsWithType.get(i).getType();
				if (i + 1 == picWallItemsWithType.size()) {
					nextItemType = itemType + 1;
				} else {
					nextItemType = picWallItemsWithType.get(i + 1).getType();
				}

				if (itemType == nextItemType) {
					ll = addPicWallItem(picWallItemsWithType, displayWidth, ll, i, item);
				} else {
					// 一行结束，先加分隔线再加这一行
					ll = addPicWallItem(picWallItemsWithType, displayWidth, ll, i, item);
					LinearLayout.LayoutParams viewparams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 2);
					horitical = View.inflate(getApplicationContext(),
							R.layout.picwall_cutline_horitical, null);
					horitical.setLayoutParams(viewparams);
					picWall.addView(horitical);
					picWall.addView(ll);
					ll = null;
				}
			}
		}
	}

	private LinearLayout addPicWallItem(List<ItemPicWall> picWallItemsWithType, int sw,
			LinearLayout ll, int i, final ItemPicWall itemPicWall) {
		// A row layout is inflated only when ll is null, as at the start of each row; the row
		// built so far is returned so the caller keeps filling it.
		if (ll == null)
			ll = (LinearLayout) View.inflate(getApplicationContext(),
					R.layout.item_picwall_more, null);
		ImageView img = new ImageView(getApplicationContext());
		img.setBackgroundResource(R.drawable.o2o_scenicspotdetail_picwall_background);
		float h = picWallItemsWithType.get(i).getH2();
		float w = picWallItemsWithType.get(i).getW2();
		// Width is rounded to the nearest pixel and height is truncated, so 616.4 by 462.7 becomes
		// 616 by 462.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (0.5f + w), (int) h);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setLayoutParams(params);
		// The tag is the picture's position in items; loadVisiblePictures looks the item up by it,
		// and the image box's ViewFinder finds the view again with findViewWithTag.
		img.setTag(itemPicWall.getPosition());
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageBox box = new ImageBox(v);
				box.imgs = ActivityScenicSpotDetail.this.items;
				box.index = itemPicWall.getPosition();
				ImageBoxFragment.show(ActivityScenicSpotDetail.this, box,
						new ImageBoxFragment.ViewFinder() {

							@Override
							public View findView(int index) {
								return picWall.findViewWithTag(index);
							}
						});
			}
		});

		// A picture whose scaled width equals the screen width, as a single-picture row can, gets
		// the full picture; narrower ones get the thumbnail.
		if (picWallItemsWithType.get(i).getW2() == sw) {
			dialogHelper.displayImage(img, picWallItemsWithType.get(i).getPic());
		} else {
			dialogHelper.displayImage(img, picWallItemsWithType.get(i).getThumb());
		}

		// Registering the view in picImageViews lets loadVisiblePictures load or release it later;
		// each image is followed by a 2-pixel vertical cutline of the same height.
		picImageViews.add(img);
		ll.addView(img);
		LinearLayout.LayoutParams viewparams = new LinearLayout.LayoutParams(2, (int) h);
		vertical = View.inflate(getApplicationContext(), R.layout.picwall_cutline_vertical, null);
		vertical.setLayoutParams(viewparams);
		ll.addView(vertical);
		return ll;
	}

	private void initPopupWindow() {
		// The popup spans the screen width; its height is set on the first open in onClick, once
		// scrollView has been measured.
		popup = new PopupWindow(this);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setWidth(AppUtil.getScreenWidth(this));

		popup.setOutsideTouchable(false);
		popup.setFocusable(false);
		initOperationView();
	}

	/**
	 * Every panel button sends its click to this activity's onClick, which tells them apart by
	 * view identity. The first containers are laid out two to a row and the second three to a row.
	 */
	private void initOperationView() {
		addView = getLayoutInflater().inflate(
				R.layout.o2o_add_operation_spot, null);
		operationRootView = (RelativeLayout) addView
				.findViewById(R.id.add_operation_rl);
		operationRootView.setOnClickListener(ActivityScenicSpotDetail.this);
		addRotationImageView = (ImageView) addView
				.findViewById(R.id.add_rotation_iv);
		firstButtonContainers = (FrameLayout) addView
				.findViewById(R.id.first_button_containers);
		secondButtonContainers = (FrameLayout) addView
				.findViewById(R.id.second_button_containers);
		rl_want_go = (RelativeLayout) addView.findViewById(R.id.rl_want_go);
		rl_already_go = (RelativeLayout) addView
				.findViewById(R.id.rl_already_go);
		tv_want_to_go = (TextView) addView.findViewById(R.id.tv_want_go_num);
		tv_already_go = (TextView) addView.findViewById(R.id.tv_already_go_num);
		addCommentsTextView = (TextView) addView
				.findViewById(R.id.add_comments);
		addPicTextView = (TextView) addView.findViewById(R.id.add_pic);
		wantGoAgainTextView = (TextView) addView
				.findViewById(R.id.want_go_again);
		rl_want_go.setOnClickListener(ActivityScenicSpotDetail.this);
		rl_already_go.setOnClickListener(ActivityScenicSpotDetail.this);
		addCommentsTextView.setOnClickListener(ActivityScenicSpotDetail.this);
		addPicTextView.setOnClickListener(ActivityScenicSpotDetail.this);
		wantGoAgainTextView.setOnClickListener(ActivityScenicSpotDetail.this);
		coverBg = addView.findViewById(R.id.cover_bg);
		firstButtonContainers.setOnClickListener(ActivityScenicSpotDetail.this);
		secondButtonContainers
				.setOnClickListener(ActivityScenicSpotDetail.this);
		addRotationImageView.setOnClickListener(ActivityScenicSpotDetail.this);

		popup.setContentView(addView);
		layoutOperationButtons(2, firstButtonContainers);
		layoutOperationButtons(3, secondButtonContainers);

	}

	/**
	 * 按每行最多 maxRowChild 个把按钮等间距排成网格
	 */
	private void layoutOperationButtons(final int maxRowChild,
			FrameLayout containers) {
		// Spacing assumes every child has the size of child 0, so there must be at least one
		// child. Each row fits min(count, maxRowChild) buttons and splits the leftover width into
		// one more gap than buttons. Example: on a 1080-pixel screen with 200-pixel buttons, three
		// per row, each gap is (1080 - 600) / 4 = 120, giving left margins of 120, 440 and 760.
		final int count = containers.getChildCount();

		int rawChilds = 0;
		int marginLeft = 0;
		int childHeight = 0;
		int childWidth = AppUtil.measureWidth(containers.getChildAt(0));

		FrameLayout.LayoutParams childParams;
		childHeight = AppUtil.measureHeight(containers.getChildAt(0));
		if (count <= maxRowChild) {
			rawChilds = count;
			int averageBlankSpace = AppUtil.getScreenWidth(this)
					- (childWidth * count);
			marginLeft = averageBlankSpace / (count + 1);
		} else {
			rawChilds = maxRowChild;
			int averageBlankSpace = AppUtil.getScreenWidth(this)
					- (childWidth * maxRowChild);
			marginLeft = averageBlankSpace / (maxRowChild + 1);
		}

		int cellX = 0;
		int cellY = 0;

		for (int i = 0; i < count; i++) {
			View child = containers.getChildAt(i);
			cellX = i % rawChilds;
			cellY = i / rawChilds;
			childParams = (FrameLayout.LayoutParams) child.getLayoutParams();
			// Rows are stacked 20 dp plus one child height apart; with five buttons at three per
			// row, the fourth and fifth go to cellY 1.
			childParams.leftMargin = cellX * childWidth + (cellX + 1)
					* marginLeft;
			childParams.topMargin = (AppUtil.dip2px(this, 20) + childHeight)
					* cellY;
			childParams.gravity = Gravity.LEFT;
			child.setLayoutParams(childParams);
		}

		RelativeLayout.LayoutParams containersRL = (RelativeLayout.LayoutParams) containers
				.getLayoutParams();
		// cellY still holds the row of the last child, so the height is 180 dp for one row and 230
		// dp for two.
		containersRL.height = AppUtil.dip2px(this, cellY * 50 + 180);
		containers.setLayoutParams(containersRL);
		containers.invalidate();
		containers.requestLayout();

	}

	private void initTitleBar() {
		navViews.titleText.setText("项目详情");
		titleContainer.setPadding(0, 0, 0, 0);
		navViews.rightIcon.setImageResource(R.drawable.o2o_scenicspot_detail_collect);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) navViews.rightIcon
				.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		navViews.rightIcon.setLayoutParams(params);
		navViews.rightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_o2o_share, 0, 0, 0);
		navViews.rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing to share until the spot has loaded, nor when it has no share.
				if (share != null) {
					shareSpot();
				}
			}
		});
		// 收藏
		navViews.rightIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// collected mirrors the spot data from applySpotDetail and then the last
				// successful requestCollect.
				if (collected) {
					// 取消收藏
					requestCollect(navViews.rightIcon, false);
				} else {
					// 添加收藏
					requestCollect(navViews.rightIcon, true);
				}
			}
		});
		navViews.leftIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When fromScenic is set, leaving starts the recommend activity with the current
				// sceneId. Otherwise, if the spot is not a favourite, the result carries spotId
				// before finishing. onKeyDown repeats the same choice for the back key.
				if (fromScenic) {
					// 返回我为你推荐
					Intent intent = new Intent(ActivityScenicSpotDetail.this,
							ActivityO2ORecommendForYou.class);
					intent.putExtra("scene_id", sceneId);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
					finish();
				} else {
					if (!collected) {
						setResult(RESULT_OK,
								new Intent().putExtra("id", spotId));
					}
					finish();
				}
			}
		});
	}

	private LinearLayout contentll;

	/**
	 * Set in initViews; loadVisiblePictures uses it for its half-screen margins.
	 */
	private int displayHeight;

	private int displayWidth;

	private void findViews() {
		this.contentll = (LinearLayout) this.findViewById(R.id.content);
		// Scrolling back from the up menu to the content triggers a visibility pass over the
		// picture wall.
		this.slidingLayout = (UpAndDownSlidinglayout) this
				.findViewById(R.id.updown_sliding_layout);
		this.slidingLayout
				.setOnScrollToContentFromUpMenuListener(new UpAndDownSlidinglayout.OnScrollToContentFromUpMenuListener() {

					@Override
					public void onScrollToContentFromUpMenu() {
						loadVisiblePictures();
					}
				});
		this.up = (ImageButton) this.findViewById(R.id.up);
		this.down = (ImageButton) this.findViewById(R.id.down);
		this.header = (ImageView) this.findViewById(R.id.iv_header);

		this.upContentImageView = (ImageView) this
				.findViewById(R.id.iv_upcontent);
		this.firstHeaderImageView = (ImageView) this
				.findViewById(R.id.iv_header_first);

		this.picWall = (LinearLayout) this.findViewById(R.id.ll_picwall);
		this.pattrs = (LinearLayout) this.findViewById(R.id.contentll);
		pwscrollview = (PicWallScrollView) this.findViewById(R.id.pwscrollview);
		// After the finger lifts, the wall may still be flinging, so the listener polls scrollY
		// until two readings match and only then loads the visible pictures. Returning false
		// leaves the touch to the scroll view itself.
		pwscrollview.setOnTouchListener(new View.OnTouchListener() {
			private int lastScrollY = 0;
			private int scrollMessage = -9983761;
			int unusedValue = 0;
			// 抬手后轮询滚动位置，停止滚动时再加载可见图片
			Handler scrollHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;

					// Other message codes are ignored. While scrollY is still moving, the new
					// value is recorded and the next poll is sent 1 ms later.
					if (msg.what == scrollMessage) {
						if (lastScrollY == scroller.getScrollY()) {
							Log.v("log", "lastY" + lastScrollY);
							loadVisiblePictures();
						} else {
							scrollHandler.sendMessageDelayed(scrollHandler
									.obtainMessage(scrollMessage, scroller), 1);
							lastScrollY = scroller.getScrollY();
						}
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();
				int i = (int) event.getRawY();
				switch (eventAction) {

				case MotionEvent.ACTION_UP:
					Log.v("log", "ACTION_UP");
					// The first poll runs 5 ms after the lift and carries the scrolled view as its
					// message object.
					scrollHandler.sendMessageDelayed(scrollHandler
							.obtainMessage(scrollMessage, v), 5);
					break;
				default:
					break;
				}
				return false;
			}
		});
		this.scrollView = (VerticalScrollView) this.findViewById(R.id.vscrollview);

		horitical = View.inflate(getApplicationContext(), R.layout.picwall_cutline_horitical,
				null);
		pwscrollview.setPicWallScrollBottomListener(new PicWallScrollView.PicWallScrollBottomListener() {

			@Override
			public void onBottomReached() {
				// Once the server reports no more pictures, the first bottom hit still sets
				// noMoreData and sends one request, and later hits only show a toast. loadingMore,
				// which loadMorePictures clears in onFinish, blocks a second request while one is
				// running.
				if (!hasMore) {
					if (noMoreData) {
						ToastUtil.show(getApplicationContext(), "亲，没有更多数据了");
						return;
					} else {
						noMoreData = true;
					}

				}

				if (loadingMore) {
					return;
				}
				loadingMore = true;
				loadMorePictures();
			}

		});
		tv1 = (TextView) this.findViewById(R.id.tv1);
		tv2 = (TextView) this.findViewById(R.id.tv2);
		tv3 = (TextView) this.findViewById(R.id.tv3);
		tv4 = (TextView) this.findViewById(R.id.tv4);
		slidingLayout.setScrollEvent(this.contentll);
		addImageView = (ImageView) this.findViewById(R.id.add_iv);
		addImageView.setOnClickListener(ActivityScenicSpotDetail.this);

		tab1TextView = (TextView) this.findViewById(R.id.tab1);
		tab2TextView = (TextView) this.findViewById(R.id.tab2);
		tab3TextView = (TextView) this.findViewById(R.id.tab3);
		fragmentContainer = (FrameLayout) this.findViewById(R.id.fl_container);
		tab1Button = (LinearLayout) this.findViewById(R.id.ll_tab1);
		tab2Button = (LinearLayout) this.findViewById(R.id.ll_tab2);
		tab3Button = (LinearLayout) this.findViewById(R.id.ll_tab3);

		tab1Button.setOnClickListener(ActivityScenicSpotDetail.this);
		tab2Button.setOnClickListener(ActivityScenicSpotDetail.this);
		tab3Button.setOnClickListener(ActivityScenicSpotDetail.this);
		// Posted so it runs after layout, when scrollView knows its screen height. The tab
		// container is sized to that height and contentHeight to that height less 50 dp; the tab
		// methods later set the container back to WRAP_CONTENT.
		fragmentContainer.post(new Runnable() {

			@Override
			public void run() {
				screenHeight = scrollView.mScreenHeight;
				fragmentContainer.getLayoutParams().height = screenHeight;
				contentHeight = screenHeight
						- AppUtil.dip2px(ActivityScenicSpotDetail.this, 50);
			}
		});
		initGuideOverlay();
		bottomView = this.findViewById(R.id.view_bottom);
	}

	public int spotId;
	private View horitical;
	private List<ImageView> picImageViews = new ArrayList<ImageView>();

	/**
	 * 只为屏幕附近的图片加载图片，其余的释放
	 */
	private void loadVisiblePictures() {
		// A picture is loaded when its top or bottom edge lies within half a screen above or below
		// the display, for example from -960 to 2880 on a 1920-pixel screen, and any pending load
		// on the view is cancelled first. Every other picture has its bitmap dropped and its old
		// drawable's callback cleared.
		Resources r;
		r = this.getResources();
		int sw = r.getDisplayMetrics().widthPixels;
		for (int i = 0; i < picImageViews.size(); i++) {
			ImageView imageView = picImageViews.get(i);
			ItemPicWall pic = items.get((Integer) imageView.getTag());
			int[] location = new int[2];
			imageView.getLocationOnScreen(location);
			// Despite its name, top holds the bottom edge of the view on screen.
			int top = location[1] + imageView.getHeight();
			if ((location[1] >= -displayHeight / 2 && location[1] <= displayHeight
					+ displayHeight / 2)
					|| (top >= -displayHeight / 2 && top <= displayHeight
							+ displayHeight / 2)) {
				if (items != null && items.size() > 0) {
					if (pic.getW2() == sw) {
						// 加载大图
						dialogHelper.cancelImage(imageView);
						dialogHelper.displayImage(imageView, pic.getPic());
					} else {
						// 加载缩略图
						dialogHelper.cancelImage(imageView);
						dialogHelper.displayImage(imageView, pic.getThumb());
					}
				}

			} else {
				Drawable drawable = imageView.getDrawable();
				imageView.setImageBitmap(null);
				if (drawable != null) {
					drawable.setCallback(null);
				}
			}
		}
	}

	private void initGuideOverlay() {
		guideOverlayLayout = (RelativeLayout) this.findViewById(R.id.rl_guide);
		guideHandImageView = (ImageView) this.findViewById(R.id.image_hander);
		guideTextImageView = (ImageView) this.findViewById(R.id.image_text);
		guideOverlayLayout.setOnClickListener(this);

		// A null "guide" preference means the overlay has not been dismissed yet, and onClick
		// stores a value when it is tapped. The hand sits half a screen width from the left and
		// the top, and the text image sits above it, right-aligned, with a 120 dp top margin.
		String isAlreadyShowGuide = AppPreferences.getString(
				getApplicationContext(), "guide");
		if (isAlreadyShowGuide == null) {
			int sw = this.getResources().getDisplayMetrics().widthPixels;
			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
					guideHandImageView.getLayoutParams());

			margin.setMargins(sw / 2, sw / 2, margin.rightMargin,
					margin.bottomMargin);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					margin);
			guideHandImageView.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideTextImageView
					.getLayoutParams();
			params.addRule(RelativeLayout.ABOVE, R.id.image_hander);
			params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.image_hander);

			ViewGroup.MarginLayoutParams margin2 = new ViewGroup.MarginLayoutParams(params);

			int marginTop = AppUtil.dip2px(getApplicationContext(),
					120);
			params.setMargins(margin2.leftMargin, marginTop,
					margin2.rightMargin, 1);
			guideTextImageView.setLayoutParams(params);

			guideOverlayLayout.setVisibility(View.VISIBLE);
		} else {
			guideOverlayLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 操作切换点击事件
	 * 
	 * @param v
	 */
	public void change(View v) {
		// Dispatches by view id: rl and up return to the content, while down logs a statistics
		// event, pins the content to the bottom, makes the up menu visible and scrolls to it.
		switch (v.getId()) {
		case R.id.rl:
		case R.id.up:
			slidingLayout.scrollToContentFromUpMenu();
			break;

		case R.id.down:
			StatisticsUtil.onEvent(getApplicationContext(),
					"TrackingO2OSpot_PicList");
			resetContentLayout();
			slidingLayout.getUpMenuLayout().setVisibility(View.VISIBLE);
			slidingLayout.scrollToUpMenu();
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 closes the panel by dismissing the popup and re-enabling the add buttons; the
			// back handling sends it, and the collapse animation sends it after a delay. Code 2
			// animates the second containers, opening them when the panel is hidden and closing
			// them when it is shown.
			switch (msg.what) {
			case 1:
				if (popup.isShowing()) {
					popup.dismiss();
				}
				enableOperationButtons();
				break;
			case 2:
				boolean indicator = addView.isShown() ? false : true;
				animateOperationPanel(secondButtonContainers, false,
						indicator ? 1 : 0);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onBackPressed() {
		// While the panel is on screen, back closes it instead of leaving.
		if (addView.isShown()) {
			handler.sendEmptyMessage(1);
		} else {
			super.onBackPressed();
		}
	}

	private boolean collected = false;

	private void applySpotDetail(JSONObject jsonObject) {
		// moreParams is read first, so the first loadMorePictures call sends the values from this
		// preview.
		readPreviewParams(jsonObject);
		String jsString = jsonObject.toString();
		this.detail = JsonParser.parse(jsString, ScenicSpotDetailVO.class);
		spotId = detail.getId();
		sceneId = detail.scene_id;
		spotTitle = detail.getTitle();
		sceneTile = detail.getScene_title();
		// detail.footprint must be present; its counts fill the panel's two numbers, and its
		// status drives the want-again toggle in onClick.
		toPlayCount = detail.footprint.to_play;
		playedCount = detail.footprint.played;
		footprintStatus = detail.footprint.status;
		tv_want_to_go.setText("" + toPlayCount);
		tv_already_go.setText("" + playedCount);
		share = detail.getShare();
		// hasMore decides how onBottomReached treats the end of the wall, and collected seeds the
		// favourite toggle.
		hasMore = detail.getPreview().isIs_more();
		collected = detail.is_favorited;
		navViews.rightIcon.setSelected(collected);

		gallery = this.detail.getGallery();
		comment = this.detail.getComment();
		Cover previewHeader = this.detail.getPreview().getHeader();
		int sw = this.getResources().getDisplayMetrics().widthPixels;
		// All three header images use a 2:1 box as wide as the screen, for example 1080 by 540.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sw,
				sw / 2);
		header.setLayoutParams(params);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(sw,
				sw / 2);
		upContentImageView.setLayoutParams(params2);
		firstHeaderImageView.setLayoutParams(params2);
		ImageLoader imageLoader = new ImageLoader(getApplicationContext());
		imageLoader.display(header, previewHeader.getPic(),
				R.drawable.ic_default_large);
		imageLoader.display(upContentImageView, previewHeader.getPic(),
				R.drawable.ic_default_large);
		imageLoader.display(firstHeaderImageView, previewHeader.getPic(),
				R.drawable.ic_default_large);

		// The first page goes through the same two passes as later pages, appending after any
		// pictures already in items.
		List<Integer> dividers = this.detail.getPreview().getDividers();
		List<ItemPicWall> picWallItems = this.detail.getPreview().getItems();
		List<ItemPicWall> picWallItemsWithType = layoutPicWall(dividers, picWallItems);
		buildPicWallRows(picWallItemsWithType);
		fillParamViews();
		// The intro tab is shown first, and then the content is pinned to the bottom.
		showFirstTab();

		resetContentLayout();
	}

	/**
	 * 分享
	 */
	private void shareSpot() {
		// The text passed is the title and the description on two lines; title, description, link
		// and thumbnail are also passed separately. It is only called when share is non-null.
		String content = share.title + "\n" + share.desc;
		ShareSDKParam shareSDKParam = new ShareSDKParam();
		shareSDKParam.startShare(content, share.title, share.desc, share.url,
				share.thumb, shareSDKEngine);
	}

	/**
	 * 添加评论和照片动画效果
	 * 
	 * @param containers
	 */
	private void animateOperationPanel(FrameLayout containers,
			boolean isFirst, int show) {
		// After this, exactly one of the two containers is visible, chosen by isFirst. The popup
		// opens when show is 1, before the buttons animate. show 0 collapses the panel and 1
		// expands it; any other value only changes visibility.
		if (isFirst) {
			// 显示第一个containers，隐藏第二个containers
			firstButtonContainers.setVisibility(View.VISIBLE);
			secondButtonContainers.setVisibility(View.INVISIBLE);
		} else {
			// 显示第二个containers，隐藏第一个containers
			secondButtonContainers.setVisibility(View.VISIBLE);
			firstButtonContainers.setVisibility(View.INVISIBLE);
		}
		if (show == 1) {
			popup.showAtLocation(this.rootView, Gravity.TOP | Gravity.LEFT, 0, popupTop);
		}
		switch (show) {
		case 0:
			// 按钮收回动画
			AnimationSet animationSet;
			RotateAnimation ratationAnm;
			AlphaAnimation alphaAnimation;
			AlphaAnimation alpanimation;

			// buttonRect holds the add button moved into the container's coordinates by
			// subtracting the container's top. Each child slides from its place to the add
			// button's centre, since -(-b + c) equals b - c: with a button centre at x 540 and a
			// child centre at x 200, the child moves 340 pixels right, fades out and stays there.
			measureRelativeRect(buttonRect, addRotationImageView,
					containers.getTop());
			for (int i = 0; i < containers.getChildCount(); i++) {
				View view = containers.getChildAt(i);
				measureRelativeRect(containerRect, view, 0);
				animationSet = new AnimationSet(true);

				TranslateAnimation translate = new TranslateAnimation(0, -(-getRectCenter(
						buttonRect, true) + getRectCenter(containerRect, true)),
						0, -(-getRectCenter(buttonRect, false) + getRectCenter(
								containerRect, false)));
				translate.setDuration(250);
				animationSet.addAnimation(translate);
				alpanimation = new AlphaAnimation(1f, 0f);
				alpanimation.setDuration(250);
				animationSet.addAnimation(alpanimation);
				animationSet.setFillAfter(true);
				view.startAnimation(animationSet);
				animationSet.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Each child's animation end re-enables the buttons that onClick disabled.
						enableOperationButtons();
					}
				});

			}
			// 旋转扩展按钮
			ratationAnm = new RotateAnimation(0, -135, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ratationAnm.setDuration(200);
			ratationAnm.setFillAfter(true);
			addRotationImageView.startAnimation(ratationAnm);
			alphaAnimation = new AlphaAnimation(1f, 0.2f);
			alphaAnimation.setDuration(250);
			coverBg.startAnimation(alphaAnimation);
			if (addView.isShown()) {
				// The popup is dismissed through message 1 after 250 ms, the length of the slide
				// and fade.
				handler.sendEmptyMessageDelayed(1, 250);
			}

			break;
		case 1:
			// The reverse of case 0 with the rect roles swapped: containerRect now holds the add
			// button and buttonRect each child. Each child starts at the offset to the button's
			// centre and slides back to 0 while fading from 0.2 to 1; the add button rotates from
			// -135 back to 0 and the cover fades in.
			measureRelativeRect(containerRect, addRotationImageView,
					containers.getTop());
			for (int i = 0; i < containers.getChildCount(); i++) {
				View view = containers.getChildAt(i);
				measureRelativeRect(buttonRect, view, 0);
				animationSet = new AnimationSet(true);

				TranslateAnimation translate = new TranslateAnimation(
						-getRectCenter(buttonRect, true)
								+ getRectCenter(containerRect, true), 0,
						-getRectCenter(buttonRect, false)
								+ getRectCenter(containerRect, false), 0);
				translate.setDuration(250);
				animationSet.addAnimation(translate);
				alpanimation = new AlphaAnimation(0.2f, 1f);
				alpanimation.setDuration(250);
				animationSet.addAnimation(alpanimation);
				view.startAnimation(animationSet);

			}
			// 旋转扩展按钮
			ratationAnm = new RotateAnimation(-135, 0, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ratationAnm.setDuration(200);
			ratationAnm.setFillAfter(true);
			addRotationImageView.startAnimation(ratationAnm);
			alphaAnimation = new AlphaAnimation(0f, 1f);
			alphaAnimation.setDuration(250);
			coverBg.startAnimation(alphaAnimation);
			break;
		default:
			break;
		}

	}

	/**
	 * 重新启用操作按钮
	 */
	private void enableOperationButtons() {
		// operationRootView is null until initOperationView has run, so this guards any call made
		// before the panel is built.
		if (operationRootView != null) {
			operationRootView.setEnabled(true);
			addRotationImageView.setEnabled(true);
			addImageView.setEnabled(true);
		}
	}

	private RectF measureRelativeRect(RectF rect, View view, int parentTop) {
		// Overwrites and returns the caller's rect, and parentTop shifts both vertical edges into
		// the parent's coordinate space.
		rect.set(view.getLeft(), view.getTop() - parentTop, view.getRight(),
				view.getBottom() - parentTop);
		return rect;
	}

	private float getRectCenter(RectF rect, boolean isX) {
		if (isX) {
			return (rect.left + rect.right) / 2f;
		} else {
			return (rect.top + rect.bottom) / 2f;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks fall into three groups. The panel's comment, picture and want-again items each
		// toggle the panel and then act; the root, add and rotation views open or close the panel.
		// Every click then passes the tab and guide checks, which is how tab buttons, matching
		// neither group, switch tabs.
		if (v != operationRootView && v != addImageView && v != addRotationImageView) {
			if (v == addCommentsTextView) {
				Log.v("log", "add_comments");
				int show = addView.isShown() ? 0 : 1;
				boolean isFirst = false;
				FrameLayout containers = secondButtonContainers;
				if (show == 0 && secondButtonContainers.getVisibility() == View.VISIBLE) {
					containers = secondButtonContainers;
					isFirst = false;
				}

				animateOperationPanel(containers, isFirst, show);
				// The comment input receives the scene title, the spot title and spotId as a
				// string.
				ActivitySpotCommentInput.start(this, sceneTile, spotTitle, spotId + "");
			} else if (v == addPicTextView) {
				Log.v("log", "add_pic");
				int show = addView.isShown() ? 0 : 1;
				boolean isFirst = false;
				FrameLayout containers = secondButtonContainers;
				if (show == 0 && secondButtonContainers.getVisibility() == View.VISIBLE) {
					containers = secondButtonContainers;
					isFirst = false;
				}

				animateOperationPanel(containers, isFirst, show);
				ActivityImgCommentInput.startWithSpotId(this, spotId + "");
			} else if (v == wantGoAgainTextView) {
				Log.v("log", "want_go_again");
				int show = addView.isShown() ? 0 : 1;
				boolean isFirst = false;
				FrameLayout containers = secondButtonContainers;
				if (show == 0 && secondButtonContainers.getVisibility() == View.VISIBLE) {
					containers = secondButtonContainers;
					isFirst = false;
				}

				animateOperationPanel(containers, isFirst, show);
				// The local status moves by one before the request is sent, and
				// requestFootprintUpdate ignores the reply: status 2, unselected, becomes 3, and
				// 3, selected, becomes 2.
				boolean selected = wantGoAgainTextView.isSelected();
				if (selected) {
					footprintStatus--;
				} else {
					footprintStatus++;
				}
				requestFootprintUpdate(sceneId, footprintStatus);
			}
		} else {
			// On the first open only, the popup height becomes scrollView's height plus 48 dp, and
			// popupTop becomes the top of the visible window frame, where animateOperationPanel
			// places the popup.
			if (isFristLoad) {
				popup.setHeight(this.scrollView.getHeight()
						+ AppUtil.dip2px(this, 48));
				Rect frame = new Rect();
				getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(frame);
				popupTop = frame.top;
				isFristLoad = false;
			}
			// The clicked view is disabled here; enableOperationButtons, run when a collapse ends
			// or by message 1, enables it again.
			v.setEnabled(false);
			int show = addView.isShown() ? 0 : 1;
			boolean isFirst = false;
			FrameLayout containers = secondButtonContainers;
			// Statuses 0 and 2 leave want-again unselected and 1 and 3 select it, so the toggle in
			// the first branch moves between these pairs.
			switch (footprintStatus) {

			case 0:
			case 2:
				wantGoAgainTextView.setSelected(false);
				break;

			case 1:
			case 3:
				wantGoAgainTextView.setSelected(true);
				break;
			default:
				break;
			}
			if (show == 0 && secondButtonContainers.getVisibility() == View.VISIBLE) {
				containers = secondButtonContainers;
				isFirst = false;
			}

			animateOperationPanel(containers, isFirst, show);
		}
		switch (v.getId()) {
		case R.id.ll_tab1:
			showFirstTab();
			break;

		case R.id.ll_tab2:
			showSecondTab();
			break;

		case R.id.ll_tab3:
			showThirdTab();
			break;

		default:
			break;
		}

		if (v == guideOverlayLayout) {
			guideOverlayLayout.setVisibility(View.GONE);
			// Stores a value under "guide", so initGuideOverlay keeps the overlay hidden from then
			// on.
			AppPreferences.putString(getApplicationContext(),
					"guide", "show_already");
		}
	}

	/**
	 * Each tab method hides every fragment in the map, then either adds its own fragment under a
	 * fixed key on the first visit or shows the stored one. It commits once, sets the container to
	 * WRAP_CONTENT and pins the content to the bottom. This tab logs no statistics event.
	 */
	private void showThirdTab() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		tab1TextView.setSelected(false);
		tab2TextView.setSelected(false);
		tab3TextView.setSelected(true);
		currentTab = 3;
		for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
			ft.hide(entry.getValue());
		}
		fragment3 = (PicListFragment) fragments.get("fragment3");
		if (fragment3 == null) {
			fragment3 = new PicListFragment();
			ft.add(R.id.fl_container, fragment3);
			fragments.put("fragment3", fragment3);
			ft.commit();
			fragmentContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			resetContentLayout();
		} else {
			ft.show(fragment3);
			ft.commit();
			fragmentContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			resetContentLayout();
		}
	}

	/**
	 * 重置内容布局，使其贴底显示
	 */
	private void resetContentLayout() {
		RelativeLayout.LayoutParams contentLayoutParams = slidingLayout.getContentLayoutParams();
		// addRule with 0 removes the top alignment, so only the bottom rule applies.
		contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slidingLayout.getContentLayout().setLayoutParams(contentLayoutParams);
	}

	private void showSecondTab() {
		// Logs the happy-time statistics event, then follows the same hide and add-or-show steps
		// as showThirdTab.
		StatisticsUtil.onEvent(getApplicationContext(),
				"TrackingO2OSpot_Happytime");
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		tab1TextView.setSelected(false);
		tab2TextView.setSelected(true);
		tab3TextView.setSelected(false);
		currentTab = 2;
		for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
			ft.hide(entry.getValue());
		}
		fragment2 = (HappyTimeFragment) fragments.get("fragment2");
		if (fragment2 == null) {
			fragment2 = new HappyTimeFragment();
			ft.add(R.id.fl_container, fragment2);
			fragments.put("fragment2", fragment2);
			ft.commit();
			fragmentContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			resetContentLayout();
		} else {
			ft.show(fragment2);
			ft.commit();
			fragmentContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			resetContentLayout();
		}
	}

	private void showFirstTab() {
		// The same steps for the intro tab, which applySpotDetail shows first.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		StatisticsUtil.onEvent(getApplicationContext(),
				"TrackingO2OSpot_Intro");
		tab1TextView.setSelected(true);
		tab2TextView.setSelected(false);
		tab3TextView.setSelected(false);
		currentTab = 1;
		for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
			ft.hide(entry.getValue());
		}

		fragment1 = (IntroFragment) fragments.get("fragment1");
		if (fragment1 == null) {
			fragment1 = new IntroFragment();
			ft.add(R.id.fl_container, fragment1);
			fragments.put("fragment1", fragment1);
			ft.commit();
			fragmentContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			resetContentLayout();
		} else {
			ft.show(fragment1);
			ft.commit();
			fragmentContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			resetContentLayout();
		}
	}

	/**
	 * 加载更多图片
	 */
	private void loadMorePictures() {
		// Sends the moreParams stored by the last reader; the reply refreshes them, updates
		// hasMore and appends its rows to the wall.
		RequestInfo info = adapterHelper.morePicturesRequest(this, moreParams);
		o2oHelper.get(info.url, info.params, new HttpCallback(this) {

			@Override
			protected void onJsonData(JSONObject jsonObject) {
				dismissProgressDialog();
				// 更新moreParams
				readMoreParams(jsonObject);
				String jsString = jsonObject.toString();
				preview = JsonParser.parse(jsString, Preview.class);
				hasMore = preview.isIs_more();
				List<Integer> dividers = preview.getDividers();
				List<ItemPicWall> picWallItems = preview.getItems();
				List<ItemPicWall> picWallItemsWithType = layoutPicWall(dividers, picWallItems);
				buildPicWallRows(picWallItemsWithType);
			}

			@Override
			public void onError(Exception e) {
				super.onError(e);
			}

			@Override
			public void onFailed(JSONObject jsonObject) {
				// A failed reply shows the no-more-data toast without touching hasMore.
				ToastUtil.show(getApplicationContext(), "亲，没有更多数据了");
			};

			@Override
			public void onFinish() {
				// Clearing loadingMore on every outcome lets the next bottom hit send a request
				// again.
				loadingMore = false;
				super.onFinish();
			}
		});
	}

	/**
	 * 收藏和取消收藏
	 * 
	 * @param iv
	 * @param isCollect
	 */
	private void requestCollect(final ImageView iv, final boolean isCollect) {
		// The final flag is 0 to add to favourites and 1 to remove. The toast and the selected
		// state change only on success.
		RequestInfo requestInfo = adapterHelper.favoriteRequest(0, spotId, 0, 0, 0,
				isCollect ? 0 : 1);
		// A loading view shows on start and is dismissed in onFinish; a successful reply also
		// clears the status views before updating the icon.
		o2oHelper.post(requestInfo.url, requestInfo.params, new HttpCallback(this) {

			@Override
			public void onStart() {
				showDefaultLoading();
			}

			@Override
			protected void onJsonData(JSONObject jsonObject) {
				hideAllStatusViews();
				if (isCollect) {
					navViews.rightIcon.setSelected(isCollect);
					collected = isCollect;
					ToastUtil.show(getApplicationContext(), "已收藏");
				} else {
					navViews.rightIcon.setSelected(isCollect);
					collected = isCollect;
					ToastUtil.show(getApplicationContext(), "已取消");
				}
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * 更新足迹
	 * 
	 * @param scene_id
	 * @param status
	 */
	private void requestFootprintUpdate(int scene_id, int status) {
		// Both callbacks are empty, so footprintStatus, already changed by onClick, is kept
		// whatever the reply.
		RequestInfo requestInfo = adapterHelper.footprintRequest(scene_id, status);
		o2oHelper.post(requestInfo.url, requestInfo.params, new HttpCallback(this) {

			@Override
			protected void onJsonData(JSONObject jsonObject) {
			}

			@Override
			public void onFinish() {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After the base teardown, the content is replaced with the view_null layout.
		setContentView(R.layout.view_null);
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// A first back press, not a repeat, closes the panel when it is shown. Otherwise the image
		// box fragment gets the press first, and only when that fragment is absent, hidden or
		// declines does the activity leave the same way as the title bar's back. Such back presses
		// report as handled; other keys and repeated back events go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0 && addView.isShown()) {
			handler.sendEmptyMessage(1);
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(
					"tag_imgbox_fragment");
			if (fragment == null || !fragment.isVisible() || !(fragment instanceof ImageBoxFragment)
					|| !((ImageBoxFragment) fragment).handleBackPressed()) {
				if (fromScenic) {
					// 返回我为你推荐
					Intent intent = new Intent(ActivityScenicSpotDetail.this,
							ActivityO2ORecommendForYou.class);
					intent.putExtra("scene_id", sceneId);
					startActivity(intent);
					// 添加过渡动画
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
					finish();
				} else {
					if (!collected) {
						setResult(RESULT_OK,
								new Intent().putExtra("id", spotId));
					}
					finish();
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
