/*
 * A PagerAdapter over a fixed list of ready-made views. Each page's key object is the view itself,
 * so pages are never rebuilt, only attached and detached.
 */
package com.calrevan.sdk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the image preview: one prepared view per image.
 */
public class PreviewImageByViewPagerAdapter extends PagerAdapter {
    private final List<View> views;

    public PreviewImageByViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view still attached to another parent is detached first, because addView throws for a
        // view that already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
