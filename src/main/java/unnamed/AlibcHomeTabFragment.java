/*
 * Builds a home screen with a tabbed pager. Its tag list comes first from a cache, then from a
 * bundled asset, and is later refreshed from the network. The shared tags list is the single
 * source for the pager adapter, the tab titles, master-tab selection and page-change tracking.
 * onCreateView fixes the order: find views, load cached tags, build the pager, then start the
 * asynchronous fetch. When the fetch returns, onTagsFetched compares the result with the current
 * list and either only caches it or rebuilds the pager. The pages report their data back, and this
 * updates the shared search hint and seckill icon.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.alibc.model.AlibcTagListRequest;
import com.prinodor.mmbang.business.alibc.model.AlibcTagListResponse;
import com.prinodor.mmbang.business.alibc.model.model.AlibcHomeData;
import com.prinodor.mmbang.business.alibc.model.model.AlibcTagItemVO;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.thirdpart.alibc.AlibcCategoryProductListActivity;
import com.prinodor.mmbang.thirdpart.alibc.AlibcSearchProductListActivity;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.widget.NScrollViewPager;
import com.prinodor.mmbang.widget.pager.PagerSlidingTabStrip;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlibcHomeTabFragment extends BaseFragment2 {

    private View contentView;
    private ImageView categoryIcon;
    private TextView searchTitleView;
    private ImageView seckillIcon;
    private NScrollViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private HomeTabPagerAdapter pagerAdapter;
    /**
     * Stays 0 until the first request starts, and refreshIfStale reads 0 as "never fetched". It is
     * set when a request starts, not when one succeeds.
     */
    private long lastFetchTime = 0;
    /**
     * Holds the last non-empty search keyword reported by a page, and is forwarded to the search
     * screen as hint_text.
     */
    private String searchHint = "";
    private List<AlibcTagItemVO> tags = new ArrayList<>();

    public static AlibcHomeTabFragment newInstance(boolean isTitleVisible) {
        AlibcHomeTabFragment fragment = new AlibcHomeTabFragment();
        Bundle bundle = new Bundle();
        // setupTitleBar reads this flag. Without arguments the nav bar keeps whatever visibility
        // the layout gives it.
        bundle.putBoolean("show_title_bar", isTitleVisible);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(R.layout.alibc_fragment_alibc_home_tab_layout, container, false);
        initViews(contentView);
        // loadTags must run before setupViewPager, because the adapter count, the titles and
        // selectMasterTab all read tags. fetchTags runs last, and its reply arrives later.
        loadTags();
        setupViewPager();
        fetchTags();
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-fetches only when a previous fetch started at least one hour ago. The event posted
        // next carries the new hidden state in its enabled field.
        refreshIfStale();
        ToggleFlag toggleFlag = new ToggleFlag();
        toggleFlag.enabled = hidden;
        EventBus.getDefault().post(toggleFlag);
    }

    private void refreshIfStale() {
        // 60*60*1000 is 3,600,000 ms, one hour. For example, a fetch started at t=0 and a
        // visibility change at t=3,600,000 triggers a new fetch, while one at t=3,599,999 does
        // not.
        if (lastFetchTime != 0 && System.currentTimeMillis() - lastFetchTime >= 60 * 60 * 1000) {
            fetchTags();
        }
    }

    private void initViews(View view) {
        setupTitleBar(view);

        categoryIcon = (ImageView) view.findViewById(R.id.iv_category_icon);
        categoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mBaseActivity, AlibcCategoryProductListActivity.class);
                startActivity(intent);
                LogMetricsUtils.reportMetric(getString(R.string.mt_alibc_home_category));
            }
        });

        searchTitleView = (TextView) view.findViewById(R.id.alibc_search_title);
        searchTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mBaseActivity, AlibcSearchProductListActivity.class);
                // An empty searchHint leaves the extra out entirely. searchHint keeps its old
                // value when a page later reports no keyword, and that old value is still
                // forwarded here.
                if (!TextUtils.isEmpty(searchHint)) {
                    intent.putExtra("hint_text", searchHint);
                }
                startActivity(intent);
                LogMetricsUtils.reportMetric(getString(R.string.mt_alibc_home_search));
            }
        });

        seckillIcon = (ImageView) view.findViewById(R.id.iv_seckill);
        viewPager = (NScrollViewPager) view.findViewById(R.id.view_pager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tab_strip);
    }

    private void loadTags() {
        // The cache is tried first. The asset copy is written back to the cache so that later
        // loads skip the asset read.
        String tagsStr = CacheUtils.getString(mBaseActivity, "alibc_tags");
        try {
            if (TextUtils.isEmpty(tagsStr)) {
                tagsStr = readTagsFromAssets(mBaseActivity);
                CacheUtils.putString("alibc_tags", tagsStr);
            }
            // If reading or parsing throws, the exception is logged and tags keeps its previous
            // value, which is initially an empty list.
            tags = JSON.parseArray(tagsStr, AlibcTagItemVO.class);
        } catch (Exception e) {
            LogUtil.logException("AlibcHomeTabFragment", e);
        }
    }

    private static String readTagsFromAssets(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open("alibc_tags.json");
            // readLine strips line terminators, so the lines are joined with no separator. JSON
            // needs no newlines between tokens, so this is fine for JSON.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuffer tagsBuffer = new StringBuffer();
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    tagsBuffer.append(line);
                } else {
                    return tagsBuffer.toString();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.logException("getTagsFromFile", e);
                }
            }
        }
        // Reached only when opening or reading the asset threw an IOException. An empty string
        // then goes on to the cache and parser.
        return "";
    }

    private void setupViewPager() {
        // A fresh adapter is created on every call, including the rebuild in onTagsFetched, so old
        // page fragments are dropped with the old adapter.
        pagerAdapter = new HomeTabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTabOnClickListener(new PagerSlidingTabStrip.TabOnClickListener() {
            @Override
            public void onClickBeforeChangePage(View view, int currentPosition, boolean isTrackLog) {
                tabStrip.setAllowChangePage(true);
            }
        });
        tabStrip.setAllowChangePage(true);
        selectMasterTab();
        viewPager.setScrollble(true);
        // Keeps one page on each side of the current one alive. Each new page fragment registers a
        // listener that overwrites the shared hint and seckill state.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reports the tag id of the selected page, with the index converted to one-based.
                // tags must still match the adapter contents when this fires.
                AlibcEventTracker.trackTabClick(tags.get(position)._id, position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pagerAdapter.notifyDataSetChanged();
    }

    private void selectMasterTab() {
        // Selects the first tag flagged is_master, or falls back to page 0. It returns without
        // selecting anything when tags is null or empty.
        if (tags == null || tags.size() <= 0) return;
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).is_master) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
        viewPager.setCurrentItem(0);
    }

    private void setupTitleBar(View v) {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        boolean showHeader = args.getBoolean("show_title_bar");
        if (showHeader) {
            v.findViewById(R.id.nav).setVisibility(View.VISIBLE);
            v.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBaseActivity.finish();
                }
            });
        } else {
            v.findViewById(R.id.nav).setVisibility(View.GONE);
        }
    }

    private void fetchTags() {
        AlibcTagListRequest request = new AlibcTagListRequest();
        AlibcApi.loadTagList(request, new EmptyResultCallback<AlibcTagListResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                // Stamped at request start, so a failed request still resets the one-hour
                // staleness window.
                lastFetchTime = System.currentTimeMillis();
            }

            @Override
            public void onSuccess(AlibcTagListResponse response) {
                super.onSuccess(response);
                // A null or empty item list is ignored, and the current tags and cache stay as
                // they are.
                if (response.data.items != null && response.data.items.size() > 0) {
                    onTagsFetched(response.data.items);
                }
            }
        });
    }

    private void onTagsFetched(List<AlibcTagItemVO> updatedTags) {
        // When the reply has more tags than are shown, it is only cached and the screen is not
        // rebuilt. For example, with 3 shown and 5 fetched, the 5 appear the next time loadTags
        // runs.
        if (tags.size() < updatedTags.size()) {
            CacheUtils.putString("alibc_tags", JSON.toJSONString(updatedTags));
        } else {
            // This path covers equal or smaller replies. A smaller reply counts as changed because
            // the sizes differ, and it replaces the list straight away.
            boolean isTagsChanged = isTagsChanged(updatedTags);
            if (isTagsChanged) {
                tags.clear();
                tags.addAll(updatedTags);
                setupViewPager();
                // setupViewPager already selects the master tab, and this call repeats that
                // selection after notifyDataSetChanged.
                selectMasterTab();
                CacheUtils.putString("alibc_tags", JSON.toJSONString(updatedTags));
            }
        }
    }

    private boolean isTagsChanged(List<AlibcTagItemVO> updatedTags) {
        if (updatedTags == null || updatedTags.size() <= 0) {
            return false;
        }
        // Lists of different sizes are always treated as changed, with no item-by-item check.
        if (updatedTags.size() != tags.size()) {
            return true;
        }

        boolean isTagsTotallyEqual = true;

        for (int i = 0; i < tags.size(); i++) {
            AlibcTagItemVO originTag = tags.get(i);
            AlibcTagItemVO updateTag = updatedTags.get(i);
            // Tags are compared position by position on _id, name and is_master. Two lists holding
            // the same tags in a different order count as changed.
            if (originTag._id != updateTag._id || !originTag.name.equals(updateTag.name) || originTag.is_master != updateTag.is_master) {
                isTagsTotallyEqual = false;
                break;
            }
        }

        return !isTagsTotallyEqual;
    }

    class HomeTabPagerAdapter extends FragmentStatePagerAdapter {

        HomeTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is created from its tag's id and master flag. The listener below lets the
            // page push its loaded data into this fragment's shared header views.
            final AlibcTagItemVO tagItemVO = tags.get(position);
            HomeTabFragment homeTabFragment = HomeTabFragment.newInstance(tagItemVO._id, tagItemVO.is_master);
            homeTabFragment.setDataChangedListener(new HomeTabFragment.OnDataChangedListener() {
                @Override
                public void onDataChanged(final AlibcHomeData data) {
                    // Only a non-empty keyword replaces searchHint. Otherwise the visible hint is
                    // cleared but searchHint is left as it was.
                    if (data.search != null && !TextUtils.isEmpty(data.search.keyword)) {
                        searchHint = data.search.keyword;
                        searchTitleView.setHint(data.search.keyword);
                    } else {
                        searchTitleView.setHint("");
                    }

                    // The icon is shown only when a target URL exists. The click handler checks
                    // the URL again before opening it, but tracks the click either way.
                    if (data.seckill != null && !TextUtils.isEmpty(data.seckill.target_url)) {
                        seckillIcon.setVisibility(View.VISIBLE);
                        ImageLoader2.loadAdaptive(mBaseActivity, data.seckill.pic, seckillIcon, R.drawable.ic_default_small);
                        seckillIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(data.seckill.target_url)) {
                                    UrlCtrlUtil.startActivity(mBaseActivity, data.seckill.target_url);
                                }
                                AlibcEventTracker.trackSeckillClick(data.seckill.target_url);
                            }
                        });
                    } else {
                        seckillIcon.setVisibility(View.GONE);
                    }
                }
            });
            return homeTabFragment;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).name;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged,
            // so pages are rebuilt from the current tags.
            return POSITION_NONE;
        }
    }

}
