/*
 * Shows a list of image paths or URLs as full-screen, zoomable pages, in one of three modes set by
 * the "type" extra: 0 views and saves, 1 deletes, and 2 selects up to a cap. The activity and
 * ImagePagerAdapter share the same imageUrls list, so a removal made by the activity changes the
 * page count the adapter reports. Each page resolves a network URL to a cached local file when one
 * exists, then loads it through Glide with a round progress bar. Results go back under
 * "selectedList" through setResult. SaveImageTask fetches the file in the background, then copies
 * it to the camera directory and asks the media scanner to index it.
 */
package com.prinodor.mmbang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.widget.RoundProgressBar;
import com.prinodor.mmbang.widget.photoview.PhotoView;
import com.prinodor.mmbang.widget.photoview.PhotoViewAttacher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import unnamed.ModelProgressTarget;
import unnamed.BitmapWriter;
import unnamed.DateUtils;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import unnamed.FileTypeUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import unnamed.ImagePaths;
import com.bumptech.glide.request.target.Target;
import unnamed.LogUtil;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * 图片预览页面
 *
 */
public class PhotoViewActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backButton;
	private ImageView controlButton;
	private ImageView selectButton;
	private TextView finishButton;
	private ImagePagerAdapter imageAdapter;
	private ViewPager viewPager;
	private TextView pageStateText;// 分页状态
	private ArrayList<String> imageUrls;
	private ArrayList<String> selectedUrls;
	private int selectIndex;
	private int maxAllow;

	private int viewType;
	private int fromType;
	private int actionType;

	private View headerView;// 头部视图
	private View bottomBarView;// 底部工具条视图

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before super.onCreate and setContentView, because
		// Android rejects window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		// "selectedList" may be absent and leave selectedUrls null; "type" picks the mode, and
		// "maxAllow" (default 6) caps how many images can be selected.
		this.imageUrls = intent
				.getStringArrayListExtra("imgUrlList");
		this.selectIndex = intent.getIntExtra("selectIndex", 0);
		this.maxAllow = intent.getIntExtra("maxAllow", 6);
		this.viewType = intent.getIntExtra("type", 0);
		this.fromType = intent.getIntExtra("from", 0);
		this.actionType = intent.getIntExtra("action", 0);
		selectedUrls = intent.getStringArrayListExtra("selectedList");
		initViews();
	}

	/**
	 * 初始化状态
	 */
	private void initViews() {
		headerView = findViewById(R.id.rl_header);
		bottomBarView = findViewById(R.id.rl_bottombar);

		backButton = (ImageView) findViewById(R.id.iv_back);
		controlButton = (ImageView) findViewById(R.id.ctrlBtn);
		selectButton = (ImageView) findViewById(R.id.btn_select);
		finishButton = (TextView) findViewById(R.id.tv_finish);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter gets the same ArrayList reference as imageUrls, so deletions in
		// onBottomButtonClick change its getCount without copying.
		imageAdapter = new ImagePagerAdapter(PhotoViewActivity.this, imageUrls);
		viewPager.setAdapter(imageAdapter);
		// With fromType 1, two pages on each side stay alive instead of one.
		viewPager.setOffscreenPageLimit(fromType == 1 ? 2 : 1);
		viewPager.setCurrentItem(selectIndex, true);
		this.pageStateText = (TextView) findViewById(R.id.pageStateTxt);
		// The page counter is 1-based, so it takes selectIndex + 1.
		updatePageState(selectIndex + 1);

		// 设置页面切换监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Modes 0 and 1 show the position; mode 2 re-syncs the select icon with the new
				// page and shows the position only when actionType is 2.
				if (viewType == 0 || viewType == 1) {
					updatePageState(index + 1);
				}
				if (viewType == 2) {
					boolean isSelected = isCurrentSelected();
					setSelectIcon(isSelected);
					if (actionType == 2) {
						PhotoViewActivity.this.updatePageState(index + 1);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

		backButton.setOnClickListener(this);
		controlButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		// Mode 1 turns the control button into delete; mode 2 swaps it for the select and finish
		// buttons; any other type gets a transparent header, no back button and a save control.
		if (viewType == 1) {
			controlButton.setImageResource(R.drawable.pic_delete);
		} else if (viewType == 2) {
			controlButton.setVisibility(View.GONE);
			selectButton.setVisibility(View.VISIBLE);
			setSelectIcon(false);
			finishButton.setVisibility(View.VISIBLE);
		} else {
			headerView.setBackgroundColor(0);
			backButton.setVisibility(View.GONE);
			bottomBarView.setBackgroundResource(R.drawable.bg_view_pic_bt);
			controlButton.setImageResource(R.drawable.pic_save);
		}
		// The icon was first reset to unselected, and here it is corrected for the starting page.
		if (viewType == 2) {
			boolean isSelected = isCurrentSelected();
			setSelectIcon(isSelected);
		}
	}

	/**
	 * In mode 2 the numerator is the page only for actionType 2, otherwise it is the selected
	 * count, and the denominator is maxAllow. For example, with 3 selected and maxAllow 6 this
	 * shows "3 / 6" whatever the argument is; other modes show page / total.
	 */
	private void updatePageState(int index) {
		int count = 0;
		if (viewType == 2) {
			index = (actionType == 2) ? index : selectedUrls.size();
			count = maxAllow;
		} else if (imageUrls != null) {
			count = imageUrls.size();
		}
		pageStateText.setText(String.format("%d / %d", index, count));
	}

	/**
	 * 当前图片是否已在选中列表中
	 */
	private boolean isCurrentSelected() {
		// Linear scan by equals of the current page's path against the selection; false when there
		// is no selection list or the index is out of range.
		boolean loadSelected = false;
		int index = 0;
		if (selectedUrls != null) {
			index = viewPager.getCurrentItem();
			if (index >= 0 && index < imageUrls.size()) {
				String picPath = imageUrls.get(index);
				for (String inPicPath : selectedUrls) {
					if (inPicPath != null && inPicPath.equals(picPath)) {
						loadSelected = true;
						break;
					}
				}
			}
		}
		return loadSelected;
	}

	/**
	 * 显示或隐藏头部和底部工具条
	 */
	private void toggleBars() {
		// Only the header's visibility decides the direction; the bottom bar simply follows it,
		// each with its own pull-in or pull-out animation.
		if (headerView.getVisibility() == View.INVISIBLE) {
			headerView.setVisibility(View.VISIBLE);
			Animation animationPull = AnimationUtils.loadAnimation(this,
					R.anim.pic_header_pull_in);
			headerView.startAnimation(animationPull);
			bottomBarView.setVisibility(View.VISIBLE);
			Animation bar = AnimationUtils.loadAnimation(this,
					R.anim.pic_footer_pull_in);
			bottomBarView.startAnimation(bar);
		} else {
			headerView.setVisibility(View.INVISIBLE);
			Animation animationPull = AnimationUtils.loadAnimation(this,
					R.anim.pic_header_pull_out);
			headerView.startAnimation(animationPull);
			bottomBarView.setVisibility(View.INVISIBLE);
			Animation bar = AnimationUtils.loadAnimation(this,
					R.anim.pic_footer_pull_out);
			bottomBarView.startAnimation(bar);
		}
	}

	/**
	 * 切换当前图片的选中状态
	 */
	private void toggleSelectState(boolean refreshState) {
		// The tag is the Boolean written by setSelectIcon; an untagged button does nothing. The
		// identity test against Boolean.TRUE holds because autoboxing a boolean yields the
		// canonical Boolean constants.
		Object obj = selectButton.getTag();
		if (obj != null) {
			boolean select = obj == Boolean.TRUE ? true : false;
			// Only adding is blocked at the cap; unselecting is always allowed. With maxAllow 6
			// and 6 selected, tapping an unselected page shows the toast, while tapping a selected
			// one unselects it.
			if (!select && selectedUrls.size() >= maxAllow) {
				showToast(getString(R.string.upload_select_max, maxAllow));
			} else {
				setSelectIcon(!select);
				if (refreshState) {
					updateSelectedUrls(!select);
				}
			}
		}
	}

	private void setSelectIcon(boolean select) {
		// The tag stores the state that toggleSelectState reads back.
		selectButton.setTag(select);
		selectButton.setImageResource(select ? R.drawable.ic_selected
				: R.drawable.ic_unselect);
	}

	/**
	 * buttom button
	 */
	private void onBottomButtonClick(View v) {
		// The same button does different things by mode: delete the current page, toggle its
		// selection, or save it.
		int index = viewPager.getCurrentItem();
		if (viewType == 1) {
			// The removal goes through the shared list. The adapter is then set again, because a
			// PagerAdapter that keeps the default getItemPosition does not drop existing page
			// views on notifyDataSetChanged alone.
			this.imageUrls.remove(index);
			this.imageAdapter.notifyDataSetChanged();
			int count = imageUrls.size();
			if (count == 0) {
				finishWithResult(true);
			} else {
				viewPager.setAdapter(this.imageAdapter);
				// The view moves to the previous page, or stays at 0. For example, deleting index
				// 2 of 5 shows index 1 and "2 / 4".
				index = (index == 0 ? 0 : index - 1);
				viewPager.setCurrentItem(index);// 前一个
				updatePageState(index + 1);
			}
		} else if (viewType == 2) {
			toggleSelectState(true);
		} else {
			String src = imageUrls.get(index);
			new SaveImageTask(this).execute(src);
		}
	}

	/**
	 * The selection changes by value, so removal drops the first equal path. The counter is
	 * refreshed only when it shows the selected count (actionType not 2); the 0 passed in is
	 * ignored in that case.
	 */
	private void updateSelectedUrls(boolean add) {
		int index = viewPager.getCurrentItem();
		if (index >= 0 && index < imageUrls.size()) {
			String picPath = imageUrls.get(index);
			if (add) {
				selectedUrls.add(picPath);
			} else {
				selectedUrls.remove(picPath);
			}
		}
		if (actionType != 2) {
			updatePageState(0);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both the control and select buttons go through one handler, and the mode decides the
		// action.
		if (id == R.id.ctrlBtn || id == R.id.btn_select) {
			onBottomButtonClick(v);
		} else if (id == R.id.tv_finish) {
			// Same payload as finishWithResult in mode 2, plus a "finish" flag that the back paths
			// do not set.
			Intent intent = new Intent();
			intent.putExtra("selectedList", selectedUrls);
			intent.putExtra("finish", true);
			setResult(RESULT_OK, intent);
			finish();
		} else if (id == R.id.iv_back) {
			finishWithResult(true);
		}
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity, so
		// finishWithResult runs with finish false.
		finishWithResult(false);
		super.onBackPressed();
	}

	/**
	 * Mode 2 returns the selection and mode 1 returns the remaining images, both under
	 * "selectedList"; mode 0 sets no result.
	 */
	private void finishWithResult(boolean finish) {
		if (viewType == 2) {
			Intent intent = new Intent();
			intent.putExtra("selectedList", selectedUrls);
			setResult(RESULT_OK, intent);
		} else if (viewType == 1) {
			Intent intent = new Intent();
			intent.putExtra("selectedList", imageUrls);
			setResult(RESULT_OK, intent);
		}
		if (finish) {
			finish();
		}
	}

	// 网络图片若已缓存到本地则返回本地路径
	private String resolveLocalPath(String url) {
		// An empty input gives ""; a network URL becomes the hashed file name under the topic
		// reply image directory if that file exists, and stays unchanged otherwise; local paths
		// pass through.
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String result = url;
		if (URLUtil.isNetworkUrl(url)) {
			String name = ImagePaths.hashUrl(url);
			String directory = ImagePaths.getTopicReplyImageDir(PhotoViewActivity.this);
			String src = directory + "/" + name;
			if (src != null) {
				File file = null;
				try {
					file = new File(src);
				} catch (Exception e) {
					file = null;
				}
				if (file != null && file.exists()) {
					result = src;
					LogUtil.logDebug("", "src is network url, revert to localUrl="
							+ result);
				}
			} else {
				return null;
			}
		}
		return result;
	}

	/*---------------组件-----------------*/
	public class ImagePagerAdapter extends PagerAdapter {

		/**
		 * imageUrls is the activity's list, not a copy, so its size can change between calls.
		 */
		private Context context;
		ArrayList<String> imageUrls;

		public ImagePagerAdapter(Context context, ArrayList<String> imageUrls) {
			this.context = context;
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages rather than failing.
			return imageUrls == null ? 0 : imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object for each page is its inflated view, as returned by createPageView.
			return (view == object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPageView(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		/**
		 * Picks one of three loaders: remote (or empty) URLs with download progress, local GIFs,
		 * and local still images with a size check.
		 */
		public View createPageView(ViewGroup container, int position) {
			View convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.item_photo_view, null);
			final PhotoView photoView = (PhotoView) convertView.findViewById(R.id.photoview);
			photoView.setMaxScale(10);
			final RoundProgressBar prsbar = (RoundProgressBar) convertView.findViewById(R.id.prsbar);
			String url = imageUrls.get(position);
			PhotoViewActivity act = (PhotoViewActivity) context;
			photoView.setImageBitmap(null);
			// In view mode, creating the page of a non-network path hides the save control.
			if (viewType == 0) {
				if (!URLUtil.isNetworkUrl(url)) {
					controlButton.setVisibility(View.GONE);
				}
			}
			url = resolveLocalPath(url);
			// The ProgressTarget wraps a SimpleTarget so the bar follows the download; setModel
			// ties progress to this URL.
			if (TextUtils.isEmpty(url) || URLUtil.isNetworkUrl(url)) {
				final String temUrl = url;
				final ModelProgressTarget<String, GlideDrawable> targetLister = new ProgressTarget<GlideDrawable>(new SimpleTarget() {
					@Override
					public void onResourceReady(Object obj, GlideAnimation animation) {
						GlideDrawable resource = (GlideDrawable) obj;
						prsbar.setVisibility(View.GONE);
						if (resource != null) {
							int width = resource.getIntrinsicWidth();
							int height = resource.getIntrinsicHeight();
							// FileTypeUtils decides from the decoded drawable's size whether the
							// view falls back to a software layer.
							if (FileTypeUtils.shouldDisableHardwareAccel(true,
									width, height)) {
								LogUtil.logDebug("", "load url from "
										+ temUrl + ", disHardwareAccelerated");
								photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							}
							photoView.setImageDrawable(resource);

							// Glide GIF drawables stay still until started.
							if (resource instanceof GifDrawable) {
								GifDrawable animate = (GifDrawable) resource;
								animate.start();
							}
						}
					}

					@Override
					public void onLoadFailed(Exception e, Drawable resource) {
						super.onLoadFailed(e, resource);
						prsbar.setVisibility(View.GONE);
					}
				}, prsbar);
				targetLister.setModel(url);
				Glide.with(context).load(url).into(targetLister);
			} else {
				// Local files have no download to track, so the bar is shown at 100 while decoding
				// runs.
				if (FileTypeUtils.isGif(url)) {
					prsbar.setVisibility(View.VISIBLE);
					prsbar.setProgress(100);
					Glide.with(context).load(url)
							.diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget() {
								@Override
								public void onResourceReady(Object resource, GlideAnimation animation) {
									GifDrawable drawable = (GifDrawable) resource;

									photoView.setImageDrawable(drawable);
									drawable.start();
									prsbar.setVisibility(View.GONE);
								}

								@Override
								public void onLoadFailed(Exception e, Drawable resource) {
									super.onLoadFailed(e, resource);
									prsbar.setVisibility(View.GONE);
								}
							});
				} else {
					prsbar.setVisibility(View.VISIBLE);
					prsbar.setProgress(100);
					LogUtil.logDebug("", "load url from file=" + url);
					// whs holds width and height. Integer.MIN_VALUE is Glide's original-size
					// request. Only when hardware acceleration stays on and FileTypeUtils reports
					// the image beyond 4096 is it scaled to fit 3000×3000.
					int[] whs = FileTypeUtils.getImageSize(url);
					int target_size = Integer.MIN_VALUE;
					if (FileTypeUtils.shouldDisableHardwareAccel(true, whs[0], whs[1])) {
						LogUtil.logDebug("", "load url from file=" + url + ", disHardwareAccelerated");
						photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					} else {
						if (FileTypeUtils.exceedsSize(whs[0], whs[1], 4096)) {
							target_size = 3000;
						}
					}
					Glide.with(context).load(url).override(target_size, target_size)
							.diskCacheStrategy(DiskCacheStrategy.RESULT).into(new GlideDrawableImageViewTarget(photoView) {
								@Override
								protected void setResource(GlideDrawable resource) {
									super.setResource(resource);
									prsbar.setVisibility(View.GONE);
								}

								@Override
								public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
									setResource(resource);
								}

								@Override
								public void onLoadFailed(Exception e, Drawable resource) {
									// A failed load shows the default large placeholder instead of
									// an empty view.
									Drawable drawable = ContextCompat.getDrawable(PhotoViewActivity.this, R.drawable.ic_default_large);
									super.onLoadFailed(e, drawable);
									prsbar.setVisibility(View.GONE);
								}
							});
				}

			}

			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					// In modes 1 and 2 a tap toggles the bars; in view mode it closes the
					// activity.
					if (viewType == 1 || viewType == 2) {
						toggleBars();
					} else {
						finish();
					}
				}
			});

			// The page must be attached here, and the same view returned, for isViewFromObject to
			// match it.
			container.addView(convertView,
					ViewPager.LayoutParams.MATCH_PARENT,
					ViewPager.LayoutParams.MATCH_PARENT);
			return convertView;
		}

	}

	/**
	 * Mirrors download progress of the wrapped target on the round bar, reporting in steps of 0.1
	 * granularity.
	 */
	static class ProgressTarget<Z> extends ModelProgressTarget<String, Z> {
		private final RoundProgressBar progressBar;

		public ProgressTarget(Target<Z> target, RoundProgressBar prsbar) {
			super(target);
			progressBar = prsbar;
		}


		@Override
		public float getGranularity() {
			return 0.1f;
		}

		@Override
		public void onUnknownLength() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onProgressUpdate(long progress, long total) {
			// The product is taken in long before the division, so the percentage is not cut to 0:
			// 512 of 2048 bytes gives 25.
			int p = (int) (100 * progress / total);
			LogUtil.logDebug("", "load url, progress=" + p);
			progressBar.setProgress(p);
		}

		@Override
		public void onComplete() {
			progressBar.setProgress(100);
		}

		@Override
		public void onReset() {
			// A reset hides the bar.
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs downloadOnly on the worker thread, which returns Glide's cached file, then copies it
	 * into the gallery on the main thread.
	 */
	public class SaveImageTask extends AsyncTask<String, Void, File> {
		private final Context context;
		private String imagePath;

		public SaveImageTask(Context context) {
			this.context = context;
		}

		@Override
		protected File doInBackground(String... params) {
			return download(params);
		}

		@Override
		protected void onPostExecute(File result) {
			saveToGallery(result);
		}

		protected File download(String... params) {
			// The path is resolved first so a cached local copy is used, and imagePath is kept for
			// choosing the suffix in onPostExecute.
			imagePath = resolveLocalPath(params[0]);
			File resassetFile = null;
			try {
				resassetFile = Glide.with(context)
						.load(imagePath)
						.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
			} catch (Exception e) {
				// On failure null is returned, and saveToGallery then does nothing.
				e.printStackTrace();
			}
			return resassetFile;
		}

		protected void saveToGallery(File result) {
			if (result != null) {
				String picPath = result.getPath();
				if (!TextUtils.isEmpty(picPath)) {
					String subfix;
					// The extension comes from FileTypeUtils.isGif on the source path, and
					// anything else is saved as .jpeg; the name is a yyyyMMddHHmmss timestamp.
					if (!TextUtils.isEmpty(imagePath) && FileTypeUtils.isGif(imagePath)) {
						subfix = ".gif";
					} else {
						subfix = ".jpeg";
					}
					String path = BaseConst.cameraDir.getPath();
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
					String str = DateUtils.formatWith(format, new Date());
					String output = path + "/" + str + subfix;
					BitmapWriter.copyFile(picPath, output);
					// The scan broadcast makes the copied file appear in the device gallery.
					PhotoViewActivity.this.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + output)
					));
					showToast("图片已经成功保存到:" + output);
				}
			}
		}
	}
}
