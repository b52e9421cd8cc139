/*
 * Builds the top header of a tab page with three optional blocks: an auto-scrolling banner pager,
 * a one-line notice and a toolbox. The constructor inflates the layout and wires the pager, its
 * indicator and the tracking listeners once; refresh then shows or hides each block from an
 * AlibcHomeData and reports whether any of it is visible. The banner adapter reads adItems, which
 * refresh clears, refills and then notifies. The notice is shown only when its text differs from
 * the one last saved for the tab, and refresh saves it. The host forwards onStop and onResume to
 * pause and restart scrolling.
 */
package com.prinodor.mmbang.thirdpart.alibc.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.LinePageIndicator;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.alibc.model.model.AlibcBannerVO;
import com.prinodor.mmbang.business.alibc.model.model.AlibcHomeData;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.widget.AutoScrollViewPager;
import com.prinodor.mmbang.widget.NewRatioImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlibcEventTracker;
import unnamed.AppPreferences;
import unnamed.DensityUtil2;
import unnamed.ImageLoadConfig;
import unnamed.ImageLoader2;
import unnamed.TrackingUtil;

/**
 * main header
 * 包括 广告banner广告，公告，工具箱
 *
 */
public class AlibcMainHeaderView extends LinearLayout {
    private final static String TAG = "AlibcMainHeaderView";

    /**
     * The delay before auto-scrolling starts and the gap between page flips are both three
     * seconds.
     */
    private final static int VP_START_DELAY_MS = 3 * 1000;
    private final static int VP_SCROLL_INTERVAL_MS = 3 * 1000;

    private Context mContext;
    /**
     * Tab used for notice history and tracking events; set in the constructor and replaced on
     * every refresh.
     */
    private int tabId;

    private View mainHeaderContainer;

    private View alibcAdvContaner;
    private AutoScrollViewPager mViewPager;
    private BannerPagerAdapter mAlibcAdvPagerAdapter;
    private LinePageIndicator mPageIndicator;
    /**
     * Backing list for BannerPagerAdapter, kept as the same instance and refilled so the adapter
     * and both page listeners read the current items.
     */
    private List<AlibcBannerVO.AlibcBannerItemVO> adItems = new ArrayList<AlibcBannerVO.AlibcBannerItemVO>();

    private View alibcNoticeContainer;
    private TextView alibcNoticeTitle;
    private AlibcToolboxView alibcToolboxView;

    /**
     * 有可能数据是空的
     * @param data
     */
    public boolean refresh(AlibcHomeData data, int tabId, boolean isTabMainPage) {
        // Stored before any helper runs because hasNotice looks up the last notice by this tab id.
        this.tabId = tabId;

        boolean isMainHeaderShow = true;

        // Since && binds tighter than ||, the header hides when data is null or all three checks
        // fail; the null test comes first so the helpers never receive null.
        if(data == null
                || !hasBanner(data)
                && !hasNotice(data)
                && !hasToolbox(data)) {
            mainHeaderContainer.setVisibility(View.GONE);
            isMainHeaderShow = false;

        }else {
            mainHeaderContainer.setVisibility(View.VISIBLE);

            if(hasBanner(data)) {
                alibcAdvContaner.setVisibility(View.VISIBLE);

                // Refills the shared list in place; because getItemPosition returns POSITION_NONE,
                // the notify call below makes the pager rebuild every page.
                adItems.clear();
                adItems.addAll(data.banner.items);

                mAlibcAdvPagerAdapter.notifyDataSetChanged();

                // A single banner has nothing to page through, so the indicator is hidden; with
                // two or more it is shown and laid out again for the new count.
                if(data.banner.items.size() == 1){
                    mPageIndicator.setVisibility(View.GONE);
                }else{
                    mPageIndicator.setVisibility(View.VISIBLE);
                    mPageIndicator.requestLayout();
                }

            }else{
                alibcAdvContaner.setVisibility(View.GONE);
            }

            if (hasNotice(data)) {
                alibcNoticeContainer.setVisibility(View.VISIBLE);
                alibcNoticeTitle.setText(data.notice.content);
                // Saving the shown text makes hasNotice return false for that same text later,
                // e.g. two refreshes carrying "Sale today" show it on the first and hide the
                // notice block on the second.
                AppPreferences.saveAlibcLastNotice(mContext, data.notice.content, tabId + "");
            }else {
                alibcNoticeContainer.setVisibility(View.GONE);
            }

            if(hasToolbox(data)) {
                alibcToolboxView.setVisibility(View.VISIBLE);
                alibcToolboxView.initTools(data.toolbox.items, tabId, isTabMainPage);
            }else{
                alibcToolboxView.setVisibility(View.GONE);
            }
        }

        return isMainHeaderShow;
    }

    /**
     * True only for non-empty notice text that differs from the text last saved under the current
     * tabId; a missing notice or empty content counts as no notice.
     */
    private boolean hasNotice(AlibcHomeData data) {
        boolean hasNewNotice = false;
        if(data.notice != null && !TextUtils.isEmpty(data.notice.content)){
            String lastShown = AppPreferences.getAlibcLastNotice(mContext, tabId + "");
            if(!data.notice.content.equals(lastShown)) {
                hasNewNotice = true;
            }
        }
        return hasNewNotice;
    }

    /**
     * Both section checks need a non-null section with a non-null, non-empty item list, so an
     * empty list is treated the same as an absent section.
     */
    private boolean hasToolbox(AlibcHomeData data) {
        return data.toolbox != null && data.toolbox.items != null && data.toolbox.items.size() > 0;
    }

    private boolean hasBanner(AlibcHomeData data) {
        return data.banner != null && data.banner.items != null && data.banner.items.size() > 0;
    }

    public AlibcMainHeaderView(Context context, int tabId) {
        super(context);
        this.tabId = tabId;

        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        setOrientation(VERTICAL);
        // AbsListView layout params let the header be added directly as a list child, full width
        // and as tall as its content.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        View.inflate(context, R.layout.alibc_main_header_view_layout, this);

        mainHeaderContainer = findViewById(R.id.ll_main_header_container);

        alibcAdvContaner = findViewById(R.id.alibc_adv_container);
        mViewPager = (AutoScrollViewPager) findViewById(R.id.alibc_adv_view_pager);
        mPageIndicator = (LinePageIndicator) findViewById(R.id.alibc_adv_indicator);
        // Indicator lines are drawn 4 dp thick.
        mPageIndicator.setStrokeWidth(DensityUtil2.dp(4));

        alibcNoticeContainer = findViewById(R.id.alibc_notice_container);
        alibcNoticeTitle = (TextView) findViewById(R.id.alibc_notice_title);

        alibcToolboxView = (AlibcToolboxView) findViewById(R.id.alibc_toolbox_view);

        mAlibcAdvPagerAdapter = new BannerPagerAdapter();
        mViewPager.setAdapter(mAlibcAdvPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Reports the banner shown on page selection with a 1-based position, e.g. page
                // index 0 is reported as 1.
                AlibcEventTracker.trackTabBannerShow(AlibcMainHeaderView.this.tabId, i + 1, adItems.get(i).target_url);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The indicator is bound to the pager here, and the exposure listener below is registered
        // on the indicator rather than on the pager itself.
        mPageIndicator.setViewPager(mViewPager);
        mViewPager.setInterval(VP_SCROLL_INTERVAL_MS);
        mViewPager.startAutoScroll(VP_START_DELAY_MS);
        mPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The bounds check stops a selection arriving after the list has shrunk from
                // indexing past its end.
                if(position < adItems.size()) {
                    TrackingUtil.trackExposure(adItems.get(position).tracking);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds one image page per entry of adItems, reading the outer view's list and context
     * directly.
     */
    class BannerPagerAdapter extends PagerAdapter {

        public BannerPagerAdapter() {

        }

        @Override
        public int getCount() {
            return adItems != null ? adItems.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as stale, so each notifyDataSetChanged destroys and
            // re-instantiates all pages instead of keeping old images.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Wraps the position into the list range, e.g. position 5 with 3 items selects item 2.
            int pos = position % getCount();
            // The cast requires the header to have been built with an Activity context.
            final Activity activity = (Activity) mContext;
            final AlibcBannerVO.AlibcBannerItemVO adItem = adItems.get(pos);
            NewRatioImageView imageView = new NewRatioImageView(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setRatio(0.44f);
            imageView.setLayoutParams(params);
            // The image is loaded and made clickable only when this check returns false; otherwise
            // an empty view is still added so the pager keeps a page at this position.
            if (!isActivityAlive(activity)) {
                ImageLoader2.loadWithConfigAndPlaceholder(mContext, adItem.pic, imageView, R.drawable.ic_default_large,
                        ImageLoadConfig.createThumbnailConfig());
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // A click opens the banner's target URL, then records the click with the
                        // item's own tracking data and as a tab banner click with a 1-based
                        // position.
                        UrlCtrlUtil.startActivity(mContext, adItem.target_url);
                        TrackingUtil.trackClick(adItem.tracking);

                        AlibcEventTracker.trackTabBannerClick(tabId, position + 1, adItems.get(position).target_url);
                    }
                });
            }
            container.addView(imageView, params);
            return imageView;
        }

        // true when the activity is finishing or already destroyed
        private boolean isActivityAlive(Activity activity) {
            // The isDestroyed call sits behind the API level test because Activity.isDestroyed
            // exists only from API 17.
            return activity.isFinishing() || Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
        }
    }

    /**
     * Stops the banner timer while the host is stopped; onResume restarts it after the same
     * three-second delay.
     */
    public void onStop() {
        mViewPager.stopAutoScroll();
    }

    public void onResume() {
        mViewPager.startAutoScroll(VP_START_DELAY_MS);
    }

    /**
     * Passes a red-dot change for one toolbox id on to the embedded toolbox view.
     */
    public void notifyToolboxRedpointChanged(String toolboxId) {
        alibcToolboxView.notifyRedpointChanged(toolboxId);
    }
}
