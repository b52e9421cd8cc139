/*
 * Supplies banner pages to a ViewPager from a fixed list of views and reports an effectively
 * endless page count, so the pager can keep scrolling. Each requested position maps onto one of
 * those views by modulo. The same View objects are reused for many positions, so instantiateItem
 * detaches a view from any earlier parent before adding it. The banner bean list is read only for
 * its size.
 */
package com.calrevan.sdk.ui.main.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.calrevan.sdk.ui.main.bean.HomeBannerBean;

import java.util.List;

/**
 * 功能描述：ViewPager--Adapter
 */
public class HomeBannerAdapter extends PagerAdapter {

    private List<HomeBannerBean> mListArtcles;

    private List<View> views;

    private Activity activity;

    public HomeBannerAdapter(List<View> views, Activity activity, List<HomeBannerBean> mListArtcles) {
        super();
        this.views = views;
        this.activity = activity;
        this.mListArtcles = mListArtcles;
    }

    /**
     * Views are left attached here; instantiateItem detaches a reused view when it is needed
     * again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let positions keep growing while only views.size() distinct
        // views exist.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        int size = views.size();
        // Wraps the position onto the view list, e.g. size 3 and position 7 give index 1. The
        // views list must be non-empty, since a size of zero makes the modulo throw
        // ArithmeticException.
        final int index = position % size;
        View v = views.get(index < 0 ? index + size : index);
        ViewParent vp = v.getParent();
        // A View can have only one parent, and addView throws IllegalStateException for an
        // attached child, so the view is removed from its previous container first.
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(v);
        }
        container.addView(v);
        // With exactly two articles, index is already below views.size(), so this branch returns the
        // same view as the other one.
        if (2 == mListArtcles.size() && 2 <= views.size()) {
            size = index % views.size();
            return views.get(size < 0 ? size + views.size() : size);
        } else {
            return views.get(index < 0 ? index + views.size() : index);
        }
    }

}
