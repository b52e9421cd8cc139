/*
 * Builds a list header that stacks an auto-scrolling banner carousel above a two-column grid of
 * ads, and hides either part or the whole view when its data is missing. The constructor inflates
 * the layout and wires up the pager, page indicator and grid. refresh then copies new Banner and
 * Ad items into bannerItems and adItems, which both inner adapters read. The banner adapter
 * reports a near-endless page count and folds each position back onto the list with modulo, so the
 * carousel loops. Callers start and stop paging through startAutoScroll and stopAutoScroll, and
 * refresh stops paging itself before it rebuilds the pager.
 */
package com.prinodor.mmbang.bang.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.LinePageIndicator;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.bang.model.model.Ad;
import com.prinodor.mmbang.business.bang.model.model.Banner;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.widget.AutoScrollViewPager;
import com.prinodor.mmbang.widget.NewRatioImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BangTracker;
import unnamed.DensityUtil2;
import unnamed.ImageLoader2;
import unnamed.ScreenUtil;
import unnamed.TrackingUtil;

public class BangAdHeadView extends LinearLayout {
	private static final String TAG = "BangAdHeadView";
	private LinePageIndicator mPageIndicator;
	private AutoScrollViewPager mViewPager;
	private GridView mAdGridView;
	private BannerPagerAdapter mBannerPagerAdapter;
	private AdAdapter mAdAdapter;

	/**
	 * Shared with BannerPagerAdapter and AdAdapter. refresh refills these lists in place and never
	 * swaps in new list objects, so both adapters keep reading the same instances.
	 */
	private List<Banner.BannerItem> bannerItems = new ArrayList<Banner.BannerItem>();
	private List<Ad.AdItem> adItems = new ArrayList<Ad.AdItem>();
	private Context mContext;
	private RelativeLayout mRlBannerContainer;
	private static final int VP_START_DELAY_MS = 3000;
	private static final int VP_SCROLL_INTERVAL_MS = 3000;

	public BangAdHeadView(Context context) {
		super(context);
		initViews(context);
		initViewPager();
		initGridView();
	}

	/**
	 * The view is shown only when at least one part passes its check, and a part that fails is
	 * hidden. The lists are refilled whenever items is non-null, so an empty banner list still
	 * clears the old banners.
	 */
	public void refresh(Banner banner, Ad ad) {
		boolean bannerStatus = checkBanner(banner);
		// checkAd may remove the last element from ad.items, so it runs before that list is copied
		// below.
		boolean adStatus = checkAd(ad);
		if (!bannerStatus && !adStatus) {
			setVisibility(View.GONE);
		} else {
			if (!bannerStatus) {
				mRlBannerContainer.setVisibility(View.GONE);
			} else {
				mRlBannerContainer.setVisibility(View.VISIBLE);
			}

			if (!adStatus) {
				// With no ad grid beneath it, the banner container gets a bottom padding of
				// dp2px(10) so it does not end flush. When ads are shown, that padding drops to
				// zero.
				mRlBannerContainer.setPadding(mRlBannerContainer.getPaddingLeft(), mRlBannerContainer.getPaddingTop(), mRlBannerContainer.getPaddingRight(),
						DensityUtil2.dp2px(10));
				mAdGridView.setVisibility(View.GONE);
			} else {
				mRlBannerContainer.setPadding(mRlBannerContainer.getPaddingLeft(), mRlBannerContainer.getPaddingTop(), mRlBannerContainer.getPaddingRight(), DensityUtil2.dp2px(0));
				mAdGridView.setVisibility(View.VISIBLE);
			}
			setVisibility(View.VISIBLE);

			if (banner != null && banner.items != null) {
				bannerItems.clear();
				bannerItems.addAll(banner.items);
				int actualSize = bannerItems.size();
				// Paging is stopped and a new adapter is installed before the page is set, so the
				// pager rebuilds its pages for the new list.
				stopAutoScroll();
				initViewPager();
				mPageIndicator.setActualCount(actualSize);

				if (actualSize > 0) {
					// start far from zero so the endless pager can be swiped both ways
					int position = 32767;
					// Rounding down to a multiple of the size makes the start page land on the
					// first banner. With 3 banners, 32767 % 3 = 1, so the pager opens at 32766,
					// and 32766 % 3 = 0. With one banner the adapter count is 1, and ViewPager
					// clamps the item to 0.
					position = position - position % actualSize;
					mViewPager.setCurrentItem(position);
				}

				// A single banner neither scrolls nor shows the indicator, which matches getCount
				// returning 1 for it.
				if (actualSize <= 1) {
					mPageIndicator.setVisibility(View.GONE);
				} else {
					mPageIndicator.setVisibility(View.VISIBLE);
					startAutoScroll();
				}

				// Each banner is logged with its list index once per refresh.
				for (int i = 0; i < actualSize; i++) {
					Banner.BannerItem item = banner.items.get(i);
					LogMetricsUtils.trackBangHomeAd(mContext, item._id, item.target_url, i);
				}
			}

			if (ad != null && ad.items != null) {
				adItems.clear();
				adItems.addAll(ad.items);
				// Unlike the pager, the grid keeps its adapter and picks up the new list through
				// notifyDataSetChanged.
				mAdAdapter.notifyDataSetChanged();
			}
		}
	}

	private boolean checkBanner(Banner banner) {
		return banner != null && banner.items != null && banner.items.size() > 0;

	}

	/**
	 * Returns true for a non-empty list. An odd count has its last item removed from the caller's
	 * own ad.items, so a list of 5 ads becomes 4 and fills two full rows.
	 */
	private boolean checkAd(Ad ad) {
		if (ad == null || ad.items == null) {
			return false;
		}

		int adSize = ad.items.size();
		if (adSize <= 0) {
			return false;
		}

		// the grid shows two ads per row, so drop an odd last one
		if (adSize % 2 != 0) {
			ad.items.remove(adSize - 1);
			if (ad.items.size() < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Paging begins after VP_START_DELAY_MS. Pages then advance every VP_SCROLL_INTERVAL_MS, as
	 * set in initViews.
	 */
	public void startAutoScroll() {
		if (mViewPager != null) {
			mViewPager.startAutoScroll(VP_START_DELAY_MS);
		}
	}

	public void stopAutoScroll() {
		if (mViewPager != null) {
			mViewPager.stopAutoScroll();

		}
	}

	/**
	 * Must run first, because it inflates the layout into this view and looks up the pager and
	 * indicator that initViewPager and refresh depend on.
	 */
	private void initViews(Context context) {
		mContext = context;
		setOrientation(VERTICAL);
		View.inflate(context, R.layout.bang_ad_head_view_layout, this);
		mRlBannerContainer = (RelativeLayout) findViewById(R.id.rl_banner_container);
		mViewPager = (AutoScrollViewPager) findViewById(R.id.bang_ad_viewpager);
		mPageIndicator = (LinePageIndicator) findViewById(R.id.bang_ad_indicator);
		mPageIndicator.setStrokeWidth(DensityUtil2.dp2px(4));
		mViewPager.setInterval(VP_SCROLL_INTERVAL_MS);

		mPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The indicator reports the raw pager position, which runs far past the list, so it
				// is folded with modulo as in instantiateItem.
				if (bannerItems.size() > 0) {
					TrackingUtil.trackExposure(bannerItems.get(position % bannerItems.size()).tracking);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Called from the constructor and again on every refresh that has banners. Each call attaches
	 * a new BannerPagerAdapter, rebinds the indicator to the pager and sizes the pager with
	 * computeHeight.
	 */
	private void initViewPager() {
		mBannerPagerAdapter = new BannerPagerAdapter();
		mViewPager.setAdapter(mBannerPagerAdapter);
		mPageIndicator.setViewPager(mViewPager);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.height = computeHeight();
		mViewPager.setLayoutParams(lp);
	}

	private void initGridView() {
		mAdGridView = (GridView) findViewById(R.id.gv_ads);
		mAdAdapter = new AdAdapter();
		mAdGridView.setAdapter(mAdAdapter);
	}

	/**
	 * Creates one image page per position from bannerItems. For two or more banners the count is
	 * Integer.MAX_VALUE and positions are folded with modulo, so swiping never reaches an end.
	 */
	class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			if (bannerItems == null || bannerItems.size() == 0) {
				return 0;
			} else if (bannerItems.size() == 1) {
				return 1;
			} else {
				return Integer.MAX_VALUE;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate every page when the data changes, so
			// no stale images are kept.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// For example, with 4 banners, page 32770 shows item 32770 % 4 = 2.
			final Banner.BannerItem bannerItem = bannerItems.get(position % bannerItems.size());
			NewRatioImageView imageView = new NewRatioImageView(mContext);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// This uses the same 0.3 factor as computeHeight, so the image height matches the
			// pager height.
			imageView.setRatio(0.3f);
			imageView.setLayoutParams(lp);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UrlCtrlUtil.startActivity(mContext, bannerItem.target_url);
					TrackingUtil.trackClick(bannerItem.tracking);
					// position is the raw pager position, so it is folded to the list index before
					// logging.
					LogMetricsUtils.trackBangHomeAd(bannerItem._id, position % bannerItems.size());
				}
			});
			ImageLoader2.loadImage(mContext, bannerItem.pic, imageView, R.drawable.ic_default_large);
			container.addView(imageView);
			return imageView;
		}
	}

	/**
	 * Feeds adItems to the two-column grid. getView needs mContext to be an Activity, because it
	 * casts it to get the layout inflater.
	 */
	class AdAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return adItems == null ? 0 : adItems.size();
		}

		@Override
		public Object getItem(int position) {
			return adItems == null ? null : adItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows cannot be told apart by id.
			return 0l;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Ad.AdItem adItem = adItems.get(position);

			AdViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.bang_home_ad_item_layout, null);

				viewHolder = new AdViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (AdViewHolder) convertView.getTag();
			}

			// Even positions form the left column: they show the vertical separator and indent the
			// bottom separator 15 from the left. Odd positions form the right column, whose bottom
			// separator is indented from the right instead.
			if (position % 2 == 0) {
				viewHolder.verticalSeparator.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.horizontalSeparator.getLayoutParams();
				lp.leftMargin = DensityUtil2.dp2px(15);
			} else {
				viewHolder.verticalSeparator.setVisibility(View.GONE);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.horizontalSeparator.getLayoutParams();
				lp.rightMargin = DensityUtil2.dp2px(15);
			}

			// checkAd keeps the count even, so the last two positions always form the final row,
			// and their bottom separator is hidden.
			int itemCount = adItems.size();
			if (position == itemCount - 1 || position == itemCount - 2) {
				viewHolder.horizontalSeparator.setVisibility(View.GONE);
			}

			ImageLoader2.loadThumbnail(mContext, adItem.icon, viewHolder.adImage, R.drawable.ic_default_small);
			viewHolder.titleText.setText(adItem.title);
			viewHolder.descText.setText(adItem.desc);

			// The listener is set again on every bind, so a recycled row opens the target_url of
			// the item it now shows.
			viewHolder.itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UrlCtrlUtil.startActivity(mContext, adItem.target_url);
					BangTracker.trackBangUnitExposure(adItem.target_url, position);
				}
			});

			BangTracker.trackBangUnitClick(adItem.target_url, position);
			return convertView;
		}
	}

	/**
	 * Holds the row's child views so a recycled convertView can skip findViewById.
	 */
	class AdViewHolder {
		public View itemView;
		public ImageView adImage;
		public TextView titleText;
		public TextView descText;
		public View verticalSeparator;
		public View horizontalSeparator;

		public AdViewHolder(View itemView) {
			this.itemView = itemView;
			this.adImage = (ImageView) itemView.findViewById(R.id.iv_ad_img);
			this.titleText = (TextView) itemView.findViewById(R.id.tv_ad_title);
			this.descText = (TextView) itemView.findViewById(R.id.tv_ad_desc);
			this.verticalSeparator = itemView.findViewById(R.id.vertical_seperator);
			this.horizontalSeparator = itemView.findViewById(R.id.horizontal_seperator);
		}
	}

	/**
	 * Gives the pager a height of 0.3 times the screen width less 30 dp. On a 1080 px screen where
	 * dp2px(30) returns 90, the height is (1080 - 90) * 0.3 = 297 px.
	 */
	private int computeHeight() {
		int screenWidth = ScreenUtil.getScreenWidth(mContext);
		int viewWidth = screenWidth - DensityUtil2.dp2px(30);
		return (int) (viewWidth * 0.3);
	}
}
