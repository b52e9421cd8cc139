/*
 * Shows a one-page welcome pager whose page carries an image and an enter button; tapping the
 * button finishes the activity. finish is overridden to start MainActivity with the "fromtag"
 * extra, so any finish, including the back key, leads to the main screen. The page views are
 * inflated once in initPager, and the adapter reuses them by position.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager pager;
    /**
     * pageCount and imageIds must stay in step: each page index reads its image from imageIds, and
     * pageViews is sized from pageCount.
     */
    private int pageCount = 1;
    private List<View> pageViews = new ArrayList<View>(pageCount);
    private int[] imageIds = new int[]{R.drawable.welcome0};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initPager();
    }

    private void initPager() {
        pager = (ViewPager) findViewById(R.id.viewPager);

        // All page views are inflated up front and kept in pageViews; instantiateItem and
        // destroyItem only attach, fill and detach them.
        for (int i = 0; i < pageCount; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.include_welcome_image, null);
            pageViews.add(view);
        }

        // The activity itself is the click listener, so tapping the enter button goes to onClick
        // and then to finish.
        WelcomePagerAdapter adapter = new WelcomePagerAdapter(this);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void finish() {
        // Calls super first and then starts the main screen, so every path that finishes this
        // activity goes on to MainActivity.
        super.finish();
        enterMain();
    }

    private void enterMain() {
        Intent intent = getIntent();
        // With a null intent, no main screen is started.
        if (intent != null) {
            String fromTag = intent.getStringExtra("fromtag");
            MainActivity.startWithFromTag(this, fromTag);
            // The slide animation is applied right after the start call so that it covers the
            // switch to the main screen.
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    public void onClick(View v) {
        finish();
    }

    class WelcomePagerAdapter extends PagerAdapter {
        private View.OnClickListener clickListener;

        public WelcomePagerAdapter(View.OnClickListener l) {
            clickListener = l;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches because instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Clears the image before detaching, so the drawable is not held by a page that has
            // left the pager.
            View view = pageViews.get(position);
            ImageView imv = (ImageView) view.findViewById(R.id.image);
            imv.setImageDrawable(null);

            ((ViewPager) container).removeView(view);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = pageViews.get(position);
            ImageView imv = (ImageView) view.findViewById(R.id.image);
            // -1 marks no image: a position past the end of imageIds is caught and leaves -1, so
            // no image resource is set.
            int imgId = -1;
            try {
                imgId = imageIds[position];
            } catch (Exception e) {
            }

            if (imgId != -1) {
                imv.setImageResource(imgId);
            }

            if (position == 0) {
                showEnterButton(view, 0);
            } else {
                showEnterButton(view, 1);
            }

            ((ViewPager) container).addView(view, 0);
            return view;
        }

        /**
         * Hides enter0 and shows enter1 with the click listener attached.
         */
        private void showEnterButton(View parent, int showIndex) {
            View text0 = parent.findViewById(R.id.enter0);
            View text1 = parent.findViewById(R.id.enter1);
            text0.setVisibility(View.GONE);
            text1.setVisibility(View.VISIBLE);
            text1.setOnClickListener(clickListener);
        }
    }
}
