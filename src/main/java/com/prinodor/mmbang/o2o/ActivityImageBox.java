/*
 * A full-screen image viewer that grows a tapped thumbnail from its on-screen rectangle to screen
 * size, then hands over to a ViewPager of zoomable pages, and on closing shrinks the current image
 * back onto its thumbnail before finishing. The start rectangle, image list and start index arrive
 * in an ImageBox intent extra, while the way back asks the static thumbProvider for the thumbnail
 * view. The animating flag makes zoomOut ignore calls while a zoom is running. Top and bottom bars
 * are inflated lazily from a ViewStub when the start page's image loads or fails, or on a tap, and
 * the like checkbox sends a request and reverts itself on error.
 */
package com.prinodor.mmbang.o2o;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.o2o.vo.BaseItemPicWall;
import com.prinodor.mmbang.o2o.vo.ImageBox;
import com.prinodor.mmbang.widget.RoundProgressBar;
import com.prinodor.mmbang.widget.photoview.PhotoView;

import java.util.List;

import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.RequestInfo;
import unnamed.ImageLoader;
import unnamed.BitmapCache;
import unnamed.RequestBuilder;
import unnamed.AppUtil;
import unnamed.LogUtil;
import com.prinodor.mmbang.widget.photoview.PhotoViewAttacher;
import unnamed.ProgressRequest;
import unnamed.ImageDisplayer;

public class ActivityImageBox extends BaseActivity implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Static, so it is shared by every instance; zoomOut asks it for the thumbnail view at
	 * currentIndex, and when it is null closing just finishes without the shrink animation.
	 */
	private static ThumbProvider thumbProvider;
	private ImageBox imageBox;
	private ViewPager viewPager;
	private View photoLayout;
	private FrameLayout contentLayout;
	private ImageView zoomImage;
	/**
	 * True from the start of zoomIn until its end handler, and from the start of zoomOut until it
	 * finishes; zoomOut returns early while it is set, so repeated back or close presses cannot
	 * start a second animation.
	 */
	private boolean animating;
	private int statusBarHeight;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Page being shown, updated by onPageSelected and set when zoomIn ends; zoomOut uses it to
	 * find the matching thumbnail.
	 */
	private int currentIndex;
	/**
	 * The bars stay uninflated until showBars first makes this stub visible; a null bottomBar is
	 * how the rest of the code detects that.
	 */
	private ViewStub ctrlStub;
	private View topBar, bottomBar;
	private ImageView gotoButton, closeButton;
	private TextView indexText, titleText, descText, gotoText;
	private CheckBox likeBox, collectBox, shareBox;
	private BitmapCache networkHelper;
	private RequestBuilder requestBuilder;
	private String sceneId, spotId;
	private ImageDisplayer imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initData();
	}

	private void initViews() {
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activity_img_box);
		contentLayout = (FrameLayout) findViewById(R.id.img_box_content);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		photoLayout = findViewById(R.id.photo_layout);
		ctrlStub = (ViewStub) findViewById(R.id.img_box_ctrl_viewstub);
	}

	/**
	 * Must run after initViews, because zoomIn immediately uses contentLayout, viewPager and
	 * photoLayout.
	 */
	private void initData() {
		networkHelper = new BitmapCache(this);
		requestBuilder = new RequestBuilder(this);
		imageLoader = new ImageDisplayer(this);

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		statusBarHeight = AppUtil.getStatusBarHeight(this);
		screenHeight = AppUtil.getScreenHeight(this);

		LogUtil.logDebug("bacy", statusBarHeight + "," + screenHeight);

		// 获取需要展示的图片集
		imageBox = (ImageBox) getIntent().getSerializableExtra("img_box");
		// 景点id
		sceneId = getIntent().getStringExtra("scene_id");
		spotId = getIntent().getStringExtra("spot_id");
		// The intent must carry an ImageBox, since zoomIn dereferences it at once.
		zoomIn(imageBox);
	}

	/**
	 * 显示放大图片的动画
	 */
	public void zoomIn(ImageBox imageBox) {
		// Lays a plain ImageView exactly over the thumbnail, scales it uniformly to fit the screen
		// and moves its centre to the screen centre; only when the animation ends is the pager
		// given its adapter and shown.
		animating = true;
		this.imageBox = imageBox;
		int normalWidth = imageBox.right - imageBox.left;
		int normalHeight = imageBox.bottom - imageBox.top;

		BaseItemPicWall currentItem = imageBox.getCurImgData();
		// Height the thumbnail width would have at the image's real aspect: width 200 with w=800,
		// h=600 gives 150. If the thumbnail rectangle's height differs from this by more than 10
		// px, the full picture is loaded instead of the thumb, and the overlay takes the 150
		// height so the image is not cropped while it grows.
		int picHeight = (int) ((float) normalWidth * currentItem.h / currentItem.w);
		boolean needChangeSize = Math.abs(normalHeight - picHeight) > 10; // 判断是否需要改变显示图片尺寸
		LogUtil.logDebug("bacy", "needChangeSize->" + needChangeSize);
		normalHeight = picHeight;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(normalWidth, normalHeight, Gravity.LEFT);
		// Converts the thumbnail's window y into contentLayout coordinates by removing the status
		// bar height.
		lp.topMargin = imageBox.top - statusBarHeight;
		lp.leftMargin = imageBox.left;

		// A second zoomIn drops the earlier overlay first so only one overlay exists.
		if (zoomImage != null) {// 如果放大过一次
			contentLayout.removeView(zoomImage);
		}

		zoomImage = new ImageView(this);
		zoomImage.setLayoutParams(lp);
		contentLayout.addView(zoomImage);
		// Kept invisible until the end handler gives it an adapter, so the overlay is the only
		// thing seen during the zoom.
		viewPager.setVisibility(View.INVISIBLE);

		// 以需要的尺寸加载图片
		imageLoader.displayImage(zoomImage, needChangeSize ? imageBox.getCurImgData().pic : imageBox.getCurImgData().thumb);

		// Both axes take the smaller ratio so the whole image fits: a 1080x1920 screen and a
		// 200x150 view give 5.4 and 12.8, so both become 5.4 and the image ends at 1080x810.
		float scaleX = (float) screenWidth / normalWidth;
		float scaleY = (float) screenHeight / normalHeight;
		if (scaleX > scaleY) {
			scaleX = scaleY;
		} else {
			scaleY = scaleX;
		}

		// 放大并且平移到屏幕中心位置的动画效果
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, scaleX, 1f, scaleY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Each distance is from the view's margin to where a centred box of the same size would
		// sit, divided by the scale because in the combined set the translation is multiplied by
		// it. With left margin 40 and width 200 on a 1080 screen: (440 - 40) / 5.4 ≈ 74.1, which
		// becomes 400 px and puts the view's centre at 540.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, (((screenWidth - normalWidth) / 2) - lp.leftMargin) / scaleX, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, (((screenHeight - normalHeight) / 2) - lp.topMargin) / scaleY);
		set.addAnimation(translateAnimation);
		set.addAnimation(scaleAnimation);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.setDuration(300);
		// Fill-after keeps the overlay enlarged after the animation, so it covers the pager until
		// the start page's load listener removes it.
		set.setFillAfter(true);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Reads imageBox through the outer instance, the same object zoomIn just stored.
				viewPager.setAdapter(new ImagePagerAdapter(ActivityImageBox.this, ActivityImageBox.this.imageBox.imgs));
				viewPager.setOnPageChangeListener(ActivityImageBox.this);
				viewPager.setCurrentItem(ActivityImageBox.this.imageBox.index);
				viewPager.setVisibility(View.VISIBLE);
				currentIndex = ActivityImageBox.this.imageBox.index;
				animating = false;
			}
		});
		zoomImage.startAnimation(set);
		// 其他控件显示的动画
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(300);
		alphaAnimation.setInterpolator(new DecelerateInterpolator());
		// The rest of the photo layout fades in over the same 300 ms as the zoom.
		photoLayout.startAnimation(alphaAnimation);
	}

	/**
	 * 缩小并返回的动画
	 */
	public void zoomOut() {
		// Mirrors zoomIn: the cached bitmap of the current page is centred at its fit-to-screen
		// size, then shrunk and moved onto the thumbnail's rectangle, and the activity finishes
		// when that ends. With no cached bitmap or no thumbnail view it finishes at once.
		if (animating) {
			return;
		}
		animating = true;
		hideBars(false);
		viewPager.setVisibility(View.INVISIBLE);

		// 获取当前打开的原图
		if (zoomImage != null) {// 如果放大过一次
			contentLayout.removeView(zoomImage);
		}

		// 从缓存中获取
		Bitmap currentBitmap = imageLoader.getCachedBitmap(imageBox.imgs.get(viewPager.getCurrentItem()).pic);
		View currentView = thumbProvider != null ? thumbProvider.getThumbView(currentIndex) : null;
		if (currentBitmap == null || currentView == null) {
			animating = false;
			finish();
			return;
		}

		Rect thumbRect = new Rect();
		int[] location = new int[2];
		// Window coordinates, so the vertical target below has the status bar height removed.
		currentView.getLocationInWindow(location);
		thumbRect.left = location[0];
		thumbRect.right = location[0] + currentView.getMeasuredWidth();
		thumbRect.bottom = location[1] + currentView.getMeasuredHeight();
		thumbRect.top = location[1];

		zoomImage = new ImageView(this);
		zoomImage.setImageBitmap(currentBitmap);
		// 取得图片实际显示在屏幕上的区域
		int targetWidth;
		int targetHeight;
		// 计算图片的宽高比和屏幕得宽高比
		float radio = (float) screenWidth / screenHeight * currentBitmap.getHeight() / currentBitmap.getWidth();
		if (radio < 1) {
			// 宽度填满
			targetWidth = screenWidth;
		} else {
			// 高度填满
			targetWidth = (int) ((float) screenHeight * currentBitmap.getWidth() / currentBitmap.getHeight());// 计算出图片真实显示的宽度
		}
		if (radio < 1) {
			// 宽度填满
			targetHeight = (int) ((float) screenWidth * currentBitmap.getHeight() / currentBitmap.getWidth());// 计算出图片真实显示的高度
		} else {
			// 高度填满
			targetHeight = screenHeight;

		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(targetWidth, targetHeight, Gravity.CENTER);
		zoomImage.setLayoutParams(lp);
		contentLayout.addView(zoomImage);

		int normalWidth = thumbRect.right - thumbRect.left;
		int normalHeight = thumbRect.bottom - thumbRect.top;

		// The scale is taken from widths alone, so the image lands at the thumbnail's width and
		// its height follows the image's aspect.
		float scaleX = (float) normalWidth / targetWidth;
		float scaleY = scaleX;

		// 缩小并平移到指定图片位置的动画效果
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, scaleX, 1f, scaleY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// The overlay starts centred by Gravity.CENTER, so each distance runs from a centred box
		// of thumbnail size to the thumbnail's position, divided by the scale as in zoomIn.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, (thumbRect.left - ((screenWidth - normalWidth) / 2)) / scaleX, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, ((thumbRect.top - statusBarHeight) - ((screenHeight - normalHeight) / 2)) / scaleY);
		set.addAnimation(translateAnimation);
		set.addAnimation(scaleAnimation);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.setDuration(300);
		set.setFillAfter(true);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Fill-after holds the shrunken state until this handler removes the overlay and
				// closes.
				animating = false;
				contentLayout.removeView(zoomImage);
				finish();
			}
		});

		zoomImage.startAnimation(set);

		// 其他控件淡出的动画
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(300);
		alphaAnimation.setInterpolator(new DecelerateInterpolator());
		photoLayout.startAnimation(alphaAnimation);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int postion) {
		// The bar texts are only refreshed once the bars exist; before that initBars sets them.
		BaseItemPicWall item = this.imageBox.imgs.get(postion);
		if (indexText != null) {
			indexText.setText((postion + 1) + "/" + imageBox.imgs.size());
			titleText.setText(item.title);
			descText.setText(item.desc);
		}

		currentIndex = postion;
	}

	/**
	 * 显示上下bars
	 */
	private void showBars(boolean ainmating) {
		// The first call inflates the stub; later calls apply to the already inflated layout.
		ctrlStub.setVisibility(View.VISIBLE);
		if (bottomBar == null) {
			initBars();
		}

		// Cancels a slide still running so a quick second tap starts cleanly.
		topBar.clearAnimation();
		bottomBar.clearAnimation();

		if (ainmating) {
			// Top bar slides down from one own height above its place, bottom bar up from one
			// height below.
			TranslateAnimation topAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			topAnimation.setDuration(400);
			topAnimation.setInterpolator(new DecelerateInterpolator());
			topAnimation.setFillAfter(true);
			topBar.startAnimation(topAnimation);

			TranslateAnimation bottomAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			bottomAnimation.setDuration(400);
			bottomAnimation.setFillAfter(true);
			bottomAnimation.setInterpolator(new DecelerateInterpolator());
			bottomBar.startAnimation(bottomAnimation);
		}

		topBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏上下bars
	 */
	private void hideBars(boolean ainmating) {

		// Does nothing before the bars are inflated, which is the case when zoomOut runs before
		// any image loaded.
		if (bottomBar == null) {// 没初始化
			return;
		}

		topBar.clearAnimation();
		bottomBar.clearAnimation();

		if (ainmating) {
			TranslateAnimation topAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, -1);
			topAnimation.setDuration(400);
			topAnimation.setInterpolator(new AccelerateInterpolator());
			topAnimation.setFillAfter(true);
			topBar.startAnimation(topAnimation);

			TranslateAnimation bottomAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1);
			bottomAnimation.setDuration(400);
			bottomAnimation.setFillAfter(true);
			bottomAnimation.setInterpolator(new AccelerateInterpolator());
			bottomBar.startAnimation(bottomAnimation);
		}

		topBar.setVisibility(View.INVISIBLE);
		bottomBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化上下两个头条
	 */
	private void initBars() {
		// These views live in the layout the stub inflated, so they can only be found after
		// showBars made it visible.
		topBar = findViewById(R.id.img_box_top_bar);
		bottomBar = findViewById(R.id.img_box_bottom_bar);

		closeButton = (ImageView) findViewById(R.id.img_box_close);

		gotoButton = (ImageView) findViewById(R.id.img_box_goto);
		gotoText = (TextView) findViewById(R.id.img_box_goto_text);

		indexText = (TextView) findViewById(R.id.img_index_text);
		titleText = (TextView) findViewById(R.id.img_title_text);
		descText = (TextView) findViewById(R.id.img_desc_text);

		likeBox = (CheckBox) findViewById(R.id.img_box_like);
		collectBox = (CheckBox) findViewById(R.id.img_box_collect);
		shareBox = (CheckBox) findViewById(R.id.img_box_share);

		likeBox.setOnCheckedChangeListener(this);
		collectBox.setOnCheckedChangeListener(this);
		shareBox.setOnCheckedChangeListener(this);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomOut();
			}
		});

		// The goto button appears only if either id was passed; when both are present the scene id
		// wins.
		if (TextUtils.isEmpty(sceneId) && TextUtils.isEmpty(spotId)) {
			gotoButton.setVisibility(View.GONE);
			gotoText.setVisibility(View.GONE);
		} else {
			AppUtil.setClickEffect(gotoButton);
			gotoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(sceneId)) {
						Intent intent = new Intent(ActivityImageBox.this, ActivityScenicDetail.class);// 转到景区页
						intent.putExtra("scene_id", sceneId);
						// If the target activity is already in the task, the activities above it
						// are cleared.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						Intent intent = new Intent(ActivityImageBox.this, ActivityScenicSpotDetail.class);// 转到景点页
						intent.putExtra("id", spotId);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}

				}
			});
		}

		// Initial texts come from the start index.
		indexText.setText((imageBox.index + 1) + "/" + imageBox.imgs.size());
		titleText.setText(imageBox.getCurImgData().title);
		descText.setText(imageBox.getCurImgData().desc);
	}

	/**
	 * Each page inflates its own layout and loads the full picture with a progress ring; the page
	 * at the start index, once loaded or failed, removes the zoom overlay and shows the bars,
	 * completing the handover from zoomIn.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private Context context;
		List<? extends BaseItemPicWall> images;

		public ImagePagerAdapter(Context ctx, List<? extends BaseItemPicWall> list) {
			this.context = ctx;
			this.images = list;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		public View createPage(final ViewGroup container, final int position) {
			FrameLayout pageView = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.item_img_view, null);
			final PhotoView view = (PhotoView) pageView.findViewById(R.id.photoview);

			view.setTag(position);
			// 加载大图
			final RoundProgressBar prsbar = (RoundProgressBar) pageView.findViewById(R.id.prsbar);

			final String url = images.get(position).pic;

			imageLoader.loadImage(view, url, new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Skipped once the activity is finishing so views are not touched during
					// closing.
					if (response.getBitmap() != null && !isFinishing()) {
						view.setImageBitmap(response.getBitmap());
						prsbar.setVisibility(View.GONE);
						if (position == imageBox.index) {
							contentLayout.removeView(zoomImage);
							showBars(true);
						}

					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					if (!isFinishing()) {
						prsbar.setVisibility(View.GONE);
						zoomImage.setVisibility(View.GONE);
						if (position == imageBox.index) {
							contentLayout.removeView(zoomImage);
							showBars(true);
						}
					}
				}
			}, new ProgressRequest.ProgressListener() {
				@Override
				public void onProgress(long total, long loaded) {
					prsbar.setVisibility(View.VISIBLE);
					// Percentage of bytes loaded: 512 of 2048 gives 25.
					prsbar.setProgress((int) ((float) loaded * 100f / (float) total));
				}
			});

			view.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					// A tap toggles the bars; before they are inflated bottomBar is null, so the
					// tap shows them.
					if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
						hideBars(true);
					} else {
						showBars(true);
					}
				}

			});
			container.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return pageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the very view instantiateItem returned.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPage(container, position);
		}
	}

	/**
	 * Supplies the view currently showing the thumbnail for an image index; returning null makes
	 * closing skip the shrink animation.
	 */
	public interface ThumbProvider {
		View getThumbView(int index);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the like box sends a request; collect and share toggle without one.
		switch (buttonView.getId()) {
		case R.id.img_box_like:
			requestLike(isChecked);
			break;
		}
	}

	private void requestLike(boolean isChecked) {
		// Targets the image on the pager's current page; the last argument is 0 when the box was
		// just checked and 1 when cleared.
		RequestInfo info = requestBuilder.buildLikeRequest(0, 0, imageBox.imgs.get(viewPager.getCurrentItem())._id, isChecked ? 0 : 1);
		networkHelper.request(info.url, info.params, new HttpCallback(this) {

			@Override
			public void onStart() {
				ActivityImageBox.this.showLoading();
			}

			@Override
			protected void onJsonData(JSONObject json) {
				json.optInt("likes");
			}

			@Override
			public void onError(Exception e) {
				super.onError(e);
				// Restores the previous state with the listener detached, so this programmatic
				// change does not send another request.
				likeBox.setOnCheckedChangeListener(null);
				likeBox.setChecked(!likeBox.isChecked());
				likeBox.setOnCheckedChangeListener(ActivityImageBox.this);
			}

			@Override
			public void onFinish() {
				// Hides the loading view shown in onStart, whether the request succeeded or
				// failed.
				ActivityImageBox.this.hideLoadingView();
			}

		});
	}

	@Override
	public void onBackPressed() {
		// Back never calls the default handler: it goes through zoomOut, which animates or
		// finishes, and is ignored while an animation runs.
		overridePendingTransition(0, 0);
		zoomOut();
	}

}
